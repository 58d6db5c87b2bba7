/*
 * Holds static team rules: who counts as a team's leader, whether a position falls within the
 * configured radius of the island center, and moving a team's base to where its leader stands.
 * Relocation relies on the leader check and then updates the island center, the spawn set and the
 * placement cache together.
 */
package com.syderio.team;

import com.syderio.config.SydeRioConfig;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import java.util.Set;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public final class TeamManagement {

    private TeamManagement() {
    }

    /**
     * Reads the config on every call, so a changed radius applies without a restart.
     */
    public static int spawnRadius() {
        return SydeRioConfig.TEAM_SPAWN_RADIUS.get();
    }

    public static boolean isLeader(Team team, UUID playerId) {
        // The spawn team has no leader, so nobody passes this check for it.
        if (team == null || team.isSpawn()) {
            return false;
        }
        UUID leader = team.getLeaderId();
        // A null leader, or one equal to Util.f_137441_, matches no player.
        return leader != null && !leader.equals(Util.f_137441_) && leader.equals(playerId);
    }

    public static boolean isLeader(Team team, ServerPlayer player) {
        // A null player is never a leader.
        return player != null && isLeader(team, player.m_20148_());
    }

    public static boolean isWithinBaseRadius(BlockPos base, BlockPos spawn) {
        double dx = spawn.m_123341_() - base.m_123341_();
        double dz = spawn.m_123343_() - base.m_123343_();
        int r = spawnRadius();
        // Only X and Z count; height is ignored, and the boundary is inclusive. Example: r=50,
        // dx=30, dz=40 gives 900+1600=2500 ≤ 2500, so it passes. The long cast keeps r*r from
        // overflowing int.
        return dx * dx + dz * dz <= (long) r * r; // squared check
    }

    public static boolean isValidSpawnLocation(Team team, BlockPos spawn) {
        // Radius check around the island center
        return isWithinBaseRadius(team.getIsland().getCenter(), spawn);
    }

    public static boolean relocateBaseToLeader(Team team, ServerPlayer leader, SkyblockSavedData data) {
        if (!isLeader(team, leader) || team.isSpawn()) {
            return false;
        }
        BlockPos newBase = leader.m_20183_();
        team.getIsland().setCenter(newBase);
        // Set the new teleport spawn based on leader's facing
        WorldUtil.SpawnDirection dir = WorldUtil.SpawnDirection.fromDirection(leader.m_6350_());
        // Set.of replaces every earlier spawn with exactly one, at the new center.
        team.setPossibleSpawns(Set.of(new TeamSpawn(newBase, dir)));
        if (data != null) {
            // The cache is rebuilt only after the center changes, so it sees the new position; a
            // null data skips the rebuild.
            data.rebuildTeamPlacementCache();
        }
        team.updateLastChanged();
        return true;
    }
}
