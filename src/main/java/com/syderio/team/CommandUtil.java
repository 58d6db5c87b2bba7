package com.syderio.team;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class CommandUtil {

    public record ValidationResult(ServerPlayer player, Team team) {
    }

    /**
     * The source must be a player in a sky-islands world who belongs to a team other than the
     * spawn team. Otherwise the source is told why and the result is null.
     */
    @Nullable
    public static ValidationResult validatePlayerTeam(CommandSourceStack source) throws CommandSyntaxException {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(SkyComponents.ERROR_PLAYER_ONLY);
            return null;
        }
        if (!WorldUtil.isSkyblock(player.m_9236_())) {
            source.m_81352_(SkyComponents.NO_SKYBLOCK);
            return null;
        }
        Team team = SkyblockSavedData.get(player.m_9236_()).getTeamFromPlayer(player);
        if (team == null || team.isSpawn()) {
            source.m_81352_(SkyComponents.ERROR_NO_TEAM);
            return null;
        }
        return new ValidationResult(player, team);
    }
}
