package com.syderio.team.events;

import com.syderio.team.data.Team;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Posts the team events and returns each event's result with the value to apply, which a listener
 * may have changed.
 */
public class SkyblockHooks {

    public static Pair<SkyblockManageTeamEvent.Result, Boolean> onToggleVisits(ServerPlayer player, Team team, boolean allowVisits) {
        return post(new SkyblockManageTeamEvent.ToggleVisits(player, team, allowVisits));
    }

    public static Pair<SkyblockManageTeamEvent.Result, Boolean> onToggleRequests(ServerPlayer player, Team team, boolean allowRequests) {
        return post(new SkyblockManageTeamEvent.ToggleRequests(player, team, allowRequests));
    }

    private static Pair<SkyblockManageTeamEvent.Result, Boolean> post(SkyblockManageTeamEvent.ToggleFlag event) {
        MinecraftForge.EVENT_BUS.post(event);
        return Pair.of(event.getResult(), event.getValue());
    }
}
