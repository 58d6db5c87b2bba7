package com.syderio.team.events;

import com.syderio.team.data.Team;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the Forge bus before a player changes a team setting. A listener may deny the change
 * (setResult(Result.DENY)) or replace the proposed value.
 */
public abstract class SkyblockManageTeamEvent extends Event {
    private final ServerPlayer player;
    private final Team team;

    protected SkyblockManageTeamEvent(ServerPlayer player, Team team) {
        this.player = player;
        this.team = team;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Team getTeam() {
        return team;
    }

    /** A proposed value for one of the team's flags. */
    public abstract static class ToggleFlag extends SkyblockManageTeamEvent {
        private boolean value;

        protected ToggleFlag(ServerPlayer player, Team team, boolean value) {
            super(player, team);
            this.value = value;
        }

        public boolean getValue() {
            return value;
        }

        public void setValue(boolean value) {
            this.value = value;
        }
    }

    public static class ToggleVisits extends ToggleFlag {
        public ToggleVisits(ServerPlayer player, Team team, boolean allowVisits) {
            super(player, team, allowVisits);
        }
    }

    public static class ToggleRequests extends ToggleFlag {
        public ToggleRequests(ServerPlayer player, Team team, boolean allowRequests) {
            super(player, team, allowRequests);
        }
    }
}
