package com.syderio.world.archipelago;

import com.syderio.SydeRio;
import com.syderio.config.SydeRioConfig;
import com.syderio.world.IslandData;
import com.syderio.world.IslandManager;
import com.syderio.world.SpawnExclusionZone;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Central coordinator for archipelago groups.
 *
 * <p>Archipelagoes are deterministic groups of sub-islands derived per grid
 * cell from the world seed. A cell whose roll selects an archipelago gets its
 * layout computed on demand by {@link #getArchipelagoAt(int,int)} and cached.
 *
 * <h3>Footprint expectations</h3>
 * The outer radius of an archipelago lies in the 550–750 range. Cells whose
 * territory or sub-islands overlap the {@link SpawnExclusionZone} hub
 * exclusion, or that come too close to neighbouring islands or archipelagoes,
 * produce no archipelago.
 */
public final class ArchipelagoManager {

    /** Minimum outer radius of an archipelago. */
    public static final int ARCH_MIN_RADIUS = 550;
    /** Maximum outer radius of an archipelago. */
    public static final int ARCH_MAX_RADIUS = 750;
    /**
     * MIN_DIST_FROM_SPAWN is not read anywhere in this class.
     */
    public static final int MIN_DIST_FROM_SPAWN = 200;
    public static final int MIN_GAP_FROM_ISLAND = 100;
    public static final int MIN_GAP_ARCHIPELAGO = 80;

    /**
     * Every cached layout is derived from this seed, so any change to it must be followed by
     * clearing layoutCache.
     */
    private static volatile long             worldSeed    = 0L;
    /**
     * Values are either ArchipelagoData or NO_ARCHIPELAGO. ConcurrentHashMap cannot store null, so
     * a marker records cells that produced nothing.
     */
    private static final ConcurrentHashMap<Long, Object>        layoutCache = new ConcurrentHashMap<>();
    /**
     * Generation lock, so that concurrent worldgen threads never produce two
     * different ArchipelagoData instances for the same cell.
     *
     * <p>It is one lock for all cells, because a cell's spacing check reads the
     * layouts its neighbours have cached.
     */
    private static final Object generationLock = new Object();

    /** Marker value cached for grid cells that produced no archipelago
     *  (so we don't recompute the layout). */
    private static final Object NO_ARCHIPELAGO = new Object();

    private ArchipelagoManager() {}

    public static void init() {
        layoutCache.clear();
        // The cache is cleared but the seed is kept, so init() before setWorldSeed() logs the
        // previous or default seed.
        SydeRio.LOGGER.info("[SydeRio] ArchipelagoManager ready. seed={}", worldSeed);
    }

    public static void setWorldSeed(long seed) {
        worldSeed = seed;
        // Layouts cached under the old seed would be wrong for the new one.
        clearLayoutCache();
        SydeRio.LOGGER.info("[SydeRio] ArchipelagoManager seed set to {}.", seed);
    }

    public static void clearLayoutCache() {
        layoutCache.clear();
    }

    /** True if the block column is anywhere in the territory of an archipelago. */
    public static boolean isInAnyArchipelago(int worldX, int worldZ) {
        return getArchipelagoContaining(worldX, worldZ) != null;
    }

    /**
     * True if the block column is on any sub-island terrain of an archipelago.
     */
    public static boolean isOnSubIsland(int worldX, int worldZ) {
        return getSubIslandContaining(worldX, worldZ) != null;
    }

    /**
     * Returns the archipelago whose territory contains the column, or null.
     * Searches the 7×7 grid neighbourhood so the territory disc from a
     * neighbouring cell can reach into the current cell. An archipelago with
     * a sub-island on the column is preferred over a plain territory match.
     */
    public static ArchipelagoData getArchipelagoContaining(int worldX, int worldZ) {
        int spacing = IslandManager.getGridSpacing();
        int gx = Math.floorDiv(worldX, spacing);
        int gz = Math.floorDiv(worldZ, spacing);
        // The first pass looks only for sub-island hits, so a sub-island from any cell in the 7×7
        // neighbourhood wins over a territory disc found earlier in scan order.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                ArchipelagoData arch = getArchipelagoAt(gx + dx, gz + dz);
                if (arch != null && arch.getSubIslandContaining(worldX, worldZ) != null) {
                    return arch;
                }
            }
        }
        // Fall back to territory match (cells with no sub-island for the
        // exact column but with archipelago territory nearby).
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                ArchipelagoData arch = getArchipelagoAt(gx + dx, gz + dz);
                if (arch != null && arch.inTerritory(worldX, worldZ)) {
                    return arch;
                }
            }
        }
        return null;
    }

    /** Returns the cached or generated ArchipelagoData for a grid cell, or null. */
    public static ArchipelagoData getArchipelagoAt(int gridX, int gridZ) {
        long key = cellKey(gridX, gridZ);
        // Lock-free fast path. Cached results are never replaced until the cache is cleared.
        Object cached = layoutCache.get(key);
        if (cached == NO_ARCHIPELAGO) return null;
        if (cached instanceof ArchipelagoData cachedArch) return cachedArch;

        // Serialize generation so two concurrent threads can't each produce a
        // different ArchipelagoData, nor two neighbours that miss each other.
        synchronized (generationLock) {
            // Re-check under the lock, because another thread may have finished this cell while we
            // waited.
            cached = layoutCache.get(key);
            if (cached == NO_ARCHIPELAGO) return null;
            if (cached instanceof ArchipelagoData cachedArch) return cachedArch;

            ArchipelagoData arch = generateArchipelago(gridX, gridZ);
            // Failures are cached too, so a rejected cell is not regenerated on every query.
            layoutCache.put(key, arch != null ? arch : NO_ARCHIPELAGO);
            return arch;
        }
    }

    /** Returns the sub-island containing (worldX, worldZ) or null. */
    public static ArchipelagoSubIsland getSubIslandContaining(int worldX, int worldZ) {
        int spacing = IslandManager.getGridSpacing();
        int gx = Math.floorDiv(worldX, spacing);
        int gz = Math.floorDiv(worldZ, spacing);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                ArchipelagoData arch = getArchipelagoAt(gx + dx, gz + dz);
                if (arch == null) continue;
                ArchipelagoSubIsland sub = arch.getSubIslandContaining(worldX, worldZ);
                if (sub != null) return sub;
            }
        }
        return null;
    }

    /** Returns true if any 4-aligned sample of the chunk lands in some archipelago's territory. */
    public static boolean chunkIntersectsArchipelago(int minBlockX, int minBlockZ) {
        int maxX = minBlockX + 15;
        int maxZ = minBlockZ + 15;
        // Samples at offsets 0, 4, 8 and 12 on each axis, which gives 16 columns per 16×16 chunk.
        for (int x = minBlockX; x <= maxX; x += 4) {
            for (int z = minBlockZ; z <= maxZ; z += 4) {
                if (isInAnyArchipelago(x, z)) return true;
            }
        }
        return isInAnyArchipelago(minBlockX + 8, minBlockZ + 8);
    }

    /**
     * True if a normal island at the given centre and radius would come closer
     * than {@link #MIN_GAP_FROM_ISLAND} to an archipelago of a neighbouring
     * cell. Uncached cells that roll an archipelago are checked against an
     * estimated envelope instead of generating their layout.
     */
    public static boolean terrainConflictsWithIsland(int islandCX, int islandCZ, int islandR,
            int islandGridX, int islandGridZ) {
        int spacing = IslandManager.getGridSpacing();
        int gx0 = Math.floorDiv(islandCX, spacing);
        int gz0 = Math.floorDiv(islandCZ, spacing);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                int ogx = gx0 + dx;
                int ogz = gz0 + dz;
                // The island's own cell is skipped so it is not tested against itself.
                if (ogx == islandGridX && ogz == islandGridZ) continue;
                long key = cellKey(ogx, ogz);
                Object cached = layoutCache.get(key);
                if (cached instanceof ArchipelagoData arch) {
                    double gap = edgeGap(islandCX, islandCZ, islandR,
                                         arch.centerX, arch.centerZ, arch.effectiveHorizontalRadius());
                    if (gap < MIN_GAP_FROM_ISLAND) return true;
                } else if (cached != NO_ARCHIPELAGO && rollsArchipelagoCell(ogx, ogz)) {
                    int[] center = computeArchipelagoCenter(ogx, ogz);
                    if (center == null) continue;
                    // The estimate is the nominal radius plus 180, for example 600 becomes 780.
                    int envelopeR = estimateArchipelagoEnvelope(center[2]);
                    double gap = edgeGap(islandCX, islandCZ, islandR, center[0], center[1], envelopeR);
                    if (gap < MIN_GAP_FROM_ISLAND) return true;
                }
            }
        }
        return false;
    }

    /**
     * True if a template placed at (worldX, worldZ) with the given clearance
     * radius would touch an archipelago. Uncached cells that roll an
     * archipelago are checked against a worst-case envelope.
     */
    public static boolean blocksTemplatePlacement(int worldX, int worldZ, int clearanceRadius) {
        int spacing = IslandManager.getGridSpacing();
        int gx = Math.floorDiv(worldX, spacing);
        int gz = Math.floorDiv(worldZ, spacing);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                int ogx = gx + dx;
                int ogz = gz + dz;
                long key = cellKey(ogx, ogz);
                Object cached = layoutCache.get(key);
                if (cached instanceof ArchipelagoData arch) {
                    if (templateConflictsWithArchipelago(worldX, worldZ, clearanceRadius, arch)) return true;
                } else if (cached != NO_ARCHIPELAGO && rollsArchipelagoCell(ogx, ogz)) {
                    int[] center = computeArchipelagoCenter(ogx, ogz);
                    if (center == null) continue;
                    int envelopeR = conservativeTemplateEnvelope(center[2]);
                    double edgeDist = Math.hypot(worldX - center[0], worldZ - center[1]) - envelopeR;
                    if (edgeDist < clearanceRadius) return true;
                }
            }
        }
        return false;
    }

    private static boolean templateConflictsWithArchipelago(int wx, int wz, int clearance, ArchipelagoData arch) {
        for (ArchipelagoSubIsland sub : arch.subIslands) {
            if (sub.containsWorld(wx, wz)) return true;
            // The edge distance is negative once the point lies inside the approximate disc.
            double edgeDist = Math.hypot(wx - sub.worldCX, wz - sub.worldCZ) - sub.approximateRadius();
            if (edgeDist < clearance) return true;
        }
        int effR = arch.effectiveHorizontalRadius();
        double territoryEdge = Math.hypot(wx - arch.centerX, wz - arch.centerZ) - effR;
        return territoryEdge < clearance;
    }

    /**
     * True if any 4-aligned sample of the chunk lands on a sub-island TERRAIN
     * footprint (not just the territory disc).
     */
    public static boolean chunkHasSubIslandTerrain(int minBlockX, int minBlockZ) {
        int maxX = minBlockX + 15;
        int maxZ = minBlockZ + 15;
        for (int x = minBlockX; x <= maxX; x += 4) {
            for (int z = minBlockZ; z <= maxZ; z += 4) {
                if (isOnSubIsland(x, z)) return true;
            }
        }
        return isOnSubIsland(minBlockX + 8, minBlockZ + 8);
    }

    // =========================================================================
    // IslandManager hooks
    // =========================================================================

    /**
     * Returns true when the given deterministic grid cell's roll selects an
     * archipelago, regardless of whether archipelago generation for the cell
     * actually succeeds.
     */
    static boolean cellRollsArchipelago(int gridX, int gridZ) {
        return rollsArchipelagoCell(gridX, gridZ);
    }

    /**
     * Public re-export of {@link #rollsArchipelagoCell}. Returns true when the
     * deterministic per-cell roll lands inside the
     * {@link SydeRioConfig#ARCHIPELAGO_WEIGHT} band, regardless of whether
     * {@link #getArchipelagoAt} would subsequently produce a non-null
     * layout.
     */
    public static boolean cellIntendsArchipelago(int gridX, int gridZ) {
        return rollsArchipelagoCell(gridX, gridZ);
    }

    static boolean rollsArchipelagoCell(int gridX, int gridZ) {
        long h = worldSeed + 0x9e3779b97f4a7c15L;
        // The int is widened to long before multiplying, so the product is taken in 64 bits.
        h ^= gridX * 0x6c62272e07bb0142L;
        h ^= gridZ * 0x94d049bb133111ebL;
        h = sm64(h);
        h = sm64(h);
        int sw, mw, lw, aw;
        try {
            sw = SydeRioConfig.SMALL_ISLAND_WEIGHT.get();
            mw = SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
            lw = SydeRioConfig.LARGE_ISLAND_WEIGHT.get();
            aw = SydeRioConfig.ARCHIPELAGO_WEIGHT.get();
        } catch (Exception e) { sw = 40; mw = 25; lw = 10; aw = 25; }
        // The floor of 1 keeps the rolls defined when every weight is zero.
        int totalWeight = Math.max(1, sw + mw + lw + aw);
        // The top 7 bits give 0..127. Scaling by totalWeight and shifting right by 7 maps this to
        // 0..totalWeight-1. For example, 100 * 100 >> 7 = 78.
        int firstRoll = ((int)(h >>> 57) & 0x7F) * totalWeight >> 7;
        // A first roll in the archipelago band selects an archipelago; only first rolls below
        // sw + mw + lw go on to the second roll.
        if (firstRoll >= sw + mw + lw) return true;
        // Re-derive the rolled value at this offset so we can inspect aw.
        long hCheck = h;
        // The second roll uses the hash after seven more mixing steps, so it is independent of the
        // first roll's bits.
        for (int i = 0; i < 6; i++) hCheck = sm64(hCheck);
        hCheck = sm64(hCheck);
        int rollArch = ((int)(hCheck >>> 57) & 0x7F) * totalWeight >> 7;
        return rollArch < aw;
    }

    /**
     * Deterministic per-cell carve. Returns {@code null} when the cell does
     * not roll an archipelago or its territory overlaps the hub exclusion;
     * otherwise a {@code {centerX, centerZ, outerRadius}} int triple. Does not
     * invoke the sub-island layout pipeline.
     */
    static int[] computeArchipelagoCenter(int gridX, int gridZ) {
        if (!rollsArchipelagoCell(gridX, gridZ)) return null;
        int spacing = IslandManager.getGridSpacing();
        // This must match the hash prefix in rollsArchipelagoCell and generateArchipelago, so the
        // roll, centre and layout of a cell stay consistent.
        long h = worldSeed + 0x9e3779b97f4a7c15L;
        h ^= gridX * 0x6c62272e07bb0142L;
        h ^= gridZ * 0x94d049bb133111ebL;
        // Same two mixing steps as rollsArchipelagoCell.
        h = sm64(h);
        h = sm64(h);
        // With spacing 1000, margin is 200 and jitter is 600, so the centre falls 200..799 blocks
        // into the cell on each axis.
        int margin = spacing / 5;
        int jitter = Math.max(1, spacing - 2 * margin);
        h = sm64(h);
        // The unsigned shift makes the value non-negative before the modulo.
        int jx = (int) ((h >>> 1) % jitter);
        h = sm64(h);
        int jz = (int) ((h >>> 1) % jitter);
        int centerX = gridX * spacing + margin + jx;
        int centerZ = gridZ * spacing + margin + jz;
        // Outer radius deterministic from the same seed mix.
        h = sm64(h);
        // The modulo uses 201 values, so the radius is 550..750 inclusive.
        int radius = ARCH_MIN_RADIUS + (int) ((h >>> 1) % Math.max(1, ARCH_MAX_RADIUS - ARCH_MIN_RADIUS + 1));
        // Cells whose territory disc overlaps the hub exclusion yield no archipelago.
        if (SpawnExclusionZone.overlapsHubExclusion(centerX, centerZ, radius)) {
            return null;
        }
        return new int[]{centerX, centerZ, radius};
    }

    /** Conservative outer radius used for overlap checks against cells whose layout isn't cached. */
    static int estimateArchipelagoEnvelope(int nominalRadius) {
        // Estimate used for island spacing checks against cells whose layout is not yet cached.
        return nominalRadius + 180;
    }

    /**
     * Worst-case footprint radius used by template-placement guards.
     */
    static int conservativeTemplateEnvelope(int nominalRadius) {
        // Ignores a smaller rolled radius and always assumes at least the maximum.
        int base = Math.max(nominalRadius, ARCH_MAX_RADIUS);
        return base + 300;
    }

    // =========================================================================
    // Generation
    // =========================================================================

    private static ArchipelagoData generateArchipelago(int gridX, int gridZ) {
        int[] center = computeArchipelagoCenter(gridX, gridZ);
        if (center == null) return null;
        int centerX = center[0];
        int centerZ = center[1];
        int radius  = center[2];

        // Build the layout seed and compute the sub-island layout; an empty
        // layout means the cell gets no archipelago.
        long archSeed = worldSeed + 0x9e3779b97f4a7c15L;
        archSeed ^= gridX * 0x6c62272e07bb0142L;
        archSeed ^= gridZ * 0x94d049bb133111ebL;
        archSeed = sm64(archSeed);
        // Addition binds tighter than ^, so the constant plus 14 is XORed in. This seed has only
        // one mixing step, unlike the roll hash.
        long layoutSeed = sm64(archSeed ^ 0xDEADC0DE_BEEF0000L + 14L);

        List<ArchipelagoSubIsland> subIslands =
                ArchipelagoLayout.computeLayout(layoutSeed, radius, centerX, centerZ);
        if (subIslands.isEmpty()) return null;

        // Each sub-island is checked separately, because sub-islands can reach the hub even when
        // the territory disc clears it.
        for (ArchipelagoSubIsland sub : subIslands) {
            int subR = approximateSubHorizontalRadius(sub);
            if (SpawnExclusionZone.overlapsHubExclusion(sub.worldCX, sub.worldCZ, subR)) {
                return null;
            }
        }

        ArchipelagoData arch = new ArchipelagoData(centerX, centerZ, radius, layoutSeed, subIslands);

        int effR = arch.effectiveHorizontalRadius();
        // Reject the archipelago if its envelope comes too close to a
        // neighbouring normal island or an already generated archipelago.
        if (overlapsAnyNormalIsland(gridX, gridZ, centerX, centerZ, effR)) return null;
        if (overlapsAnyCommittedArchipelago(gridX, gridZ, centerX, centerZ, effR)) return null;

        return arch;
    }

    private static boolean overlapsAnyNormalIsland(
            int selfGridX, int selfGridZ,
            int archCX, int archCZ, int archEnvelopeR) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                int ogx = selfGridX + dx;
                int ogz = selfGridZ + dz;
                if (ogx == selfGridX && ogz == selfGridZ) continue;
                // Cells that roll an archipelago are treated as having no normal island, even if
                // their own generation fails.
                if (rollsArchipelagoCell(ogx, ogz)) continue;
                IslandData island = IslandManager.probeIslandForOverlap(ogx, ogz);
                if (island == null) continue;
                double gap = edgeGap(archCX, archCZ, archEnvelopeR,
                                     island.centerX(), island.centerZ(), island.radius());
                if (gap < MIN_GAP_FROM_ISLAND) return true;
            }
        }
        return false;
    }

    private static boolean overlapsAnyCommittedArchipelago(
            int selfGridX, int selfGridZ,
            int archCX, int archCZ, int archEnvelopeR) {
        int spacing = IslandManager.getGridSpacing();
        // The neighbourhood is centred on the cell containing the archipelago centre, which can
        // differ from selfGrid.
        int gx0 = Math.floorDiv(archCX, spacing);
        int gz0 = Math.floorDiv(archCZ, spacing);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                int ogx = gx0 + dx;
                int ogz = gz0 + dz;
                if (ogx == selfGridX && ogz == selfGridZ) continue;
                Object cached = layoutCache.get(cellKey(ogx, ogz));
                if (!(cached instanceof ArchipelagoData other)) continue;
                double gap = edgeGap(archCX, archCZ, archEnvelopeR,
                                     other.centerX, other.centerZ, other.effectiveHorizontalRadius());
                if (gap < MIN_GAP_ARCHIPELAGO) return true;
            }
        }
        return false;
    }

    private static double edgeGap(int cx1, int cz1, int r1, int cx2, int cz2, int r2) {
        // Returns the distance between disc edges, which is negative when the discs overlap. For
        // example, centres 1000 apart with radii 550 and 300 give 150.
        return Math.hypot(cx1 - cx2, cz1 - cz2) - r1 - r2;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    private static long cellKey(int gridX, int gridZ) {
        // Keys stay distinct only while gridZ stays within about ±1,000,001. Beyond that,
        // neighbouring gridX rows share keys.
        return gridX * 2_000_003L + gridZ;
    }

    private static int approximateSubHorizontalRadius(ArchipelagoSubIsland sub) {
        // Each side is at least 8. A 40×30 box gives a diagonal of 50, which becomes 25 + 16 = 41.
        int dx = Math.max(8, sub.bboxMaxX - sub.bboxMinX);
        int dz = Math.max(8, sub.bboxMaxZ - sub.bboxMinZ);
        // Half the bounding-box diagonal plus a 16-block pad.
        return (int) Math.ceil(Math.hypot(dx, dz) * 0.5) + 16;
    }

    /**
     * Pure 64-bit mixing step. Every derived value depends on the exact constants and call count
     * used here.
     */
    private static long sm64(long x) {
        x += 0x9e3779b97f4a7c15L;
        x = (x ^ (x >>> 30)) * 0xbf58476d1ce4e5b9L;
        x = (x ^ (x >>> 27)) * 0x94d049bb133111ebL;
        return x ^ (x >>> 31);
    }
}
