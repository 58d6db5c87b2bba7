/*
 * Two Forge block-event handlers cancel breaking and placing whenever the shared isProtected check
 * holds. The handlers are instance methods, so an instance, not the class, has to be registered on
 * the event bus.
 */
package com.syderio.team;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Spawn protection: within spawn_protection_radius chunks of the origin of a sky-islands world,
 * players below min_level_bypass can neither break nor place blocks.
 */
public class SpawnProtectionEvents {

    @SubscribeEvent
    public void onBreak(BlockEvent.BreakEvent event) {
        if (isProtected(event.getLevel(), event.getPos(), event.getPlayer())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Placement events can come from other entities; only players are checked, so other
        // entities' placements are never cancelled here.
        if (event.getEntity() instanceof Player player && isProtected(event.getLevel(), event.getPos(), player)) {
            event.setCanceled(true);
        }
    }

    private static boolean isProtected(LevelAccessor level, BlockPos pos, Player player) {
        // The Level pattern is needed because isOnSpawn takes a Level. The permission lookup comes
        // last, so it runs only for positions on spawn.
        return player != null && level instanceof Level l && WorldUtil.isOnSpawn(l, pos)
                && !PermissionManager.INSTANCE.mayBypass(player);
    }
}
