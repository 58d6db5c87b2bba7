package com.syderio.world.archipelago;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Shared placement policy for ordinary structures on archipelago terrain.
 *
 * <p>Outside archipelago territory every structure is allowed. Inside it, a
 * structure must sit on a sub-island with its whole footprint disc on
 * sub-island terrain and must not float too far above the surface.
 */
public final class ArchipelagoStructureGuard {
    private static final int SURFACE_CLEARANCE = 12;
    private static final int ISLAND_FOOTPRINT_RADIUS = 12;

    private ArchipelagoStructureGuard() {}

    /**
     * Returns whether a non-spawn structure may be generated at the supplied
     * reference origin.
     */
    public static boolean allowsWorldGenerationStructure(Structure.GenerationContext context, BlockPos structurePos) {
        // Cheapest checks come first. Columns outside any territory skip the per-block footprint
        // scan.
        int x = structurePos.m_123341_();
        int z = structurePos.m_123343_();
        if (!ArchipelagoManager.isInAnyArchipelago(x, z)) return true;
        if (!ArchipelagoManager.isOnSubIsland(x, z)) return false;
        if (!footprintOnSubIsland(x, z)) return false;

        // Height is taken from the WORLD_SURFACE heightmap at the reference column only.
        int surfaceY = context.f_226622_().m_214096_(
                x,
                z,
                Heightmap.Types.WORLD_SURFACE,
                context.f_226629_(),
                context.f_226624_()
        );
        // The origin may sit at most 12 blocks above the surface, so a surface of 70 allows Y up
        // to 82.
        return structurePos.m_123342_() <= surfaceY + SURFACE_CLEARANCE;
    }

    /**
     * Returns whether a non-spawn map structure may be generated at the
     * supplied XYZ site.
     */
    public static boolean allowsMapStructure(int x, int z, int structureY) {
        if (!ArchipelagoManager.isInAnyArchipelago(x, z)) return true;
        if (!ArchipelagoManager.isOnSubIsland(x, z)) return false;
        if (!footprintOnSubIsland(x, z)) return false;
        // Without a generation context, a fixed height cap stands in for the surface check.
        return structureY <= 160;
    }

    /**
     * Every block column in the radius-12 disc must be on a sub-island, so any gap or edge within
     * 12 blocks rejects the site.
     */
    private static boolean footprintOnSubIsland(int centerX, int centerZ) {
        int rSq = ISLAND_FOOTPRINT_RADIUS * ISLAND_FOOTPRINT_RADIUS;
        for (int dx = -ISLAND_FOOTPRINT_RADIUS; dx <= ISLAND_FOOTPRINT_RADIUS; dx++) {
            for (int dz = -ISLAND_FOOTPRINT_RADIUS; dz <= ISLAND_FOOTPRINT_RADIUS; dz++) {
                if (dx * dx + dz * dz > rSq) continue;
                if (!ArchipelagoManager.isOnSubIsland(centerX + dx, centerZ + dz)) return false;
            }
        }
        return true;
    }
}
