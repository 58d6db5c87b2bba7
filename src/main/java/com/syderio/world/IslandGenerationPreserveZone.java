package com.syderio.world;

import com.syderio.world.archipelago.ArchipelagoData;
import com.syderio.world.archipelago.ArchipelagoManager;

/**
 * Coordinates that must remain complete during chunk generation (noise, surface, carvers).
 *
 * <ul>
 *   <li><b>In range</b> — within an Archipelago's territory <i>or</i> a procedural island's
 *       horizontal footprint.</li>
 *   <li><b>Out of range / void</b> — in neither.</li>
 * </ul>
 *
 * <p>The <i>union</i> of both areas is the in-range / preserve zone.</p>
 */
public final class IslandGenerationPreserveZone {

    private IslandGenerationPreserveZone() {}

    /** Inside the territory of the Archipelago containing this position. */
    public static boolean inArchipelagoTerritory(int worldX, int worldZ) {
        ArchipelagoData arch = ArchipelagoManager.getArchipelagoContaining(worldX, worldZ);
        // The containing Archipelago alone is not enough. The position must also lie inside its
        // territory.
        return arch != null && arch.inTerritory(worldX, worldZ);
    }

    /**
     * Inside a procedural island's horizontal disc.
     *
     * <p>Falls back to {@link IslandManager#findNearestIsland}, which does not skip Archipelago
     * regions, so discs lying inside an Archipelago are detected as well.</p>
     */
    public static boolean inProceduralIslandDisc(int worldX, int worldZ) {
        IslandData island = IslandManager.getIslandContaining(worldX, worldZ);
        if (island == null) {
            // The fallback takes the nearest centre within 7×7 cells and applies the same
            // inclusive radius test as contains.
            island = IslandManager.findNearestIsland(worldX, worldZ);
            if (island == null) {
                return false;
            }
            return Math.sqrt(island.distanceSq(worldX, worldZ)) <= island.radius();
        }
        return true;
    }

    /** In-range zone = Archipelago territory OR procedural disc. */
    public static boolean inGenerationRange(int worldX, int worldZ) {
        return inArchipelagoTerritory(worldX, worldZ) || inProceduralIslandDisc(worldX, worldZ);
    }

    /**
     * Whether strict island carving should be skipped in this column.
     *
     * @return {@code true} in Archipelago territory or inside a procedural disc that
     *         {@link IslandManager#getIslandContaining} does not report; {@code false} otherwise.
     */
    public static boolean skipStrictIslandCarverColumn(int worldX, int worldZ) {
        // Territory is tested first, so this returns true even where an island is also reported.
        if (inArchipelagoTerritory(worldX, worldZ)) {
            return true;
        }
        if (IslandManager.getIslandContaining(worldX, worldZ) != null) {
            return false;
        }
        // Procedural disc not reported by getIslandContaining — skip strict carving there.
        return inProceduralIslandDisc(worldX, worldZ);
    }

    /**
     * Whether a block must not be replaced by generic ground strip: in generation range
     * and above the ground level.
     */
    public static boolean preservesSurfaceBlock(int worldX, int worldY, int worldZ, int groundY) {
        if (!inGenerationRange(worldX, worldZ)) {
            return false;
        }
        // The comparison is strict, so a block at groundY itself is not preserved.
        return worldY > groundY;
    }
}
