package com.syderio.team;

import com.syderio.config.SydeRioConfig;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Permission levels (0-4, as for operators) that the config sets for each kind of permission.
 */
public class PermissionManager {
    public static final PermissionManager INSTANCE = new PermissionManager();

    public enum Permission {
        BYPASS(SydeRioConfig.MIN_LEVEL_BYPASS),
        BYPASS_LIMITS(SydeRioConfig.MIN_LEVEL_BYPASS_LIMITS),
        OP_COMMANDS(SydeRioConfig.MIN_LEVEL_OP_COMMANDS);

        private final ForgeConfigSpec.IntValue minLevel;

        Permission(ForgeConfigSpec.IntValue minLevel) {
            this.minLevel = minLevel;
        }

        public int minLevel() {
            return minLevel.get();
        }
    }

    public boolean mayExecuteOpCommand(CommandSourceStack source) {
        return source.m_6761_(Permission.OP_COMMANDS.minLevel());
    }

    /** Players at or above min_level_bypass are not held by spawn protection. */
    public boolean mayBypass(Player player) {
        return player.m_20310_(Permission.BYPASS.minLevel());
    }
}
