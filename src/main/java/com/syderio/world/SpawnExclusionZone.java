/*
 * Keeps one process-wide hub center and exclusion radius, and decides whether an island of a given
 * horizontal radius centred at a world position would come too close to the hub. The center comes
 * from a team's spawn or island, from probe defaults, or lazily from the spawn template's offset
 * (else the origin) on first read. Every explicit setter clears the archipelago layout cache, and
 * the runtime ones also clear the island cache, so cached layouts are rebuilt around the new
 * center. Distance is measured edge to edge.
 */
package com.syderio.world;

import com.syderio.SydeRio;
import com.syderio.config.SydeRioConfig;
import com.syderio.team.IslandPos;
import com.syderio.team.TeamSpawn;
import com.syderio.team.data.Team;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/**
 * Hub exclusion zone: islands may not overlap it (edge-based distance).
 */
public final class SpawnExclusionZone {

    /**
     * Sentinel for "not yet resolved". Only hubCenterX is tested against it, so hubCenterZ is
     * written first.
     */
    private static final int UNSET = Integer.MIN_VALUE;

    private static volatile int hubCenterX = UNSET;
    private static volatile int hubCenterZ = UNSET;
    /**
     * A negative value means no probe override; any value of zero or more, including zero,
     * replaces the configured radius.
     */
    private static volatile int probeExclusionRadius = -1;

    private SpawnExclusionZone() {
    }

    /**
     * Resetting to UNSET makes the next read re-resolve the center from the spawn template through
     * ensureHubCenter.
     */
    public static void invalidateHubCenter() {
        hubCenterX = UNSET;
        hubCenterZ = UNSET;
        IslandPos.clearIslandCache();
        com.syderio.world.archipelago.ArchipelagoManager.clearLayoutCache();
    }

    public static void setRuntimeHubCenter(int worldX, int worldZ) {
        hubCenterZ = worldZ;
        hubCenterX = worldX;
        IslandPos.clearIslandCache();
        com.syderio.world.archipelago.ArchipelagoManager.clearLayoutCache();
    }

    public static void setProbeDefaults(int worldX, int worldZ, int exclusionRadius) {
        hubCenterZ = worldZ;
        hubCenterX = worldX;
        probeExclusionRadius = exclusionRadius;
        com.syderio.world.archipelago.ArchipelagoManager.clearLayoutCache();
    }

    public static BlockPos resolveHubExclusionCenter(Team hub) {
        // Uses whichever spawn the collection's iterator yields first, and falls back to the
        // island center when there are no spawns.
        TeamSpawn primary = hub.getPossibleSpawns().isEmpty() ? null : hub.getPossibleSpawns().iterator().next();
        if (primary != null) {
            return primary.pos();
        }
        return hub.getIsland().getCenter();
    }

    public static void syncHubExclusionFromTeam(Team hub) {
        BlockPos center = resolveHubExclusionCenter(hub);
        setRuntimeHubCenter(center.m_123341_(), center.m_123343_());
        // The logged radius comes from getExclusionRadius, so it shows the probe radius when one
        // is set.
        SydeRio.LOGGER.info("[SydeRio] Hub exclusion center at ({}, {}), radius {} blocks (edge-based).",
                center.m_123341_(), center.m_123343_(), getExclusionRadius());
    }

    public static int getHubCenterX() {
        ensureHubCenter();
        return hubCenterX;
    }

    public static int getHubCenterZ() {
        ensureHubCenter();
        return hubCenterZ;
    }

    public static int getExclusionRadius() {
        if (probeExclusionRadius >= 0) {
            return probeExclusionRadius;
        }
        return SydeRioConfig.HUB_EXCLUSION_RADIUS.get();
    }

    public static double edgeDistanceFromHub(int worldX, int worldZ, int islandHorizontalRadius) {
        ensureHubCenter();
        // Example: hub at (0, 0), island center at (30, 40) with radius 12 gives a center distance
        // of 50 and an edge distance of 38, which overlaps a radius of 40; a negative island
        // radius counts as 0.
        double centerDist = Math.hypot(worldX - hubCenterX, worldZ - hubCenterZ);
        return centerDist - Math.max(0, islandHorizontalRadius);
    }

    public static boolean overlapsHubExclusion(int worldX, int worldZ, int islandHorizontalRadius) {
        return edgeDistanceFromHub(worldX, worldZ, islandHorizontalRadius) < getExclusionRadius();
    }

    public static boolean isTemplatePlacementAllowed(int centerWorldX, int centerWorldZ, ConfiguredTemplate template) {
        return !overlapsHubExclusion(centerWorldX, centerWorldZ, horizontalRadius(template));
    }

    public static int horizontalRadius(ConfiguredTemplate template) {
        Vec3i size = template.getTemplate().m_163801_();
        // Rounds half the size up with a floor of 1: a size of 7 gives 4, and a size of 0 gives 1;
        // the margin is then added to the larger half.
        int halfX = Math.max(1, (size.m_123341_() + 1) / 2);
        int halfZ = Math.max(1, (size.m_123343_() + 1) / 2);
        return Math.max(halfX, halfZ) + template.getSurroundingMargin();
    }

    private static void ensureHubCenter() {
        if (hubCenterX != UNSET) {
            return;
        }
        // With no spawn template loaded, the hub sits at the world origin.
        ConfiguredTemplate spawnTemplate = TemplateLoader.getSpawnTemplate();
        if (spawnTemplate != null) {
            var offset = spawnTemplate.getOffset();
            hubCenterZ = offset.m_123343_();
            hubCenterX = offset.m_123341_();
        } else {
            hubCenterZ = 0;
            hubCenterX = 0;
        }
    }
}
