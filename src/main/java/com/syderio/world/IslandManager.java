package com.syderio.world;

import com.syderio.SydeRio;
import com.syderio.config.SydeRioConfig;
import com.syderio.world.archipelago.ArchipelagoManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Procedural island grid — computes {@link IslandData} on demand from the world seed.
 *
 * <p>Cells whose island would overlap the spawn hub exclusion, or conflict with
 * Archipelago terrain, produce no island.
 */
public final class IslandManager {

    private IslandManager() {}

    /** Default grid cell size in blocks. */
    public static final int DEFAULT_GRID_SPACING = 800;

    /**
     * Generation threads read this field. ArchipelagoProbe also writes it by name via reflection,
     * so the name and the long type must stay.
     */
    private static volatile long worldSeed = 0L;
    private static volatile int  gridSpacing = DEFAULT_GRID_SPACING;

    public static void init() {
        ArchipelagoManager.init();

        // Log seed and spacing so a bad run can be reproduced exactly.
        SydeRio.LOGGER.info("[SydeRio] IslandManager ready. seed={} spacing={}",
            worldSeed, gridSpacing);
    }

    public static void setWorldSeed(long seed) {
        worldSeed = seed;
        ArchipelagoManager.setWorldSeed(seed);
        SydeRio.LOGGER.info("[SydeRio] Seed set to {}.", seed);
    }

    /**
     * Non-positive values are ignored, because zero would make floorDiv throw. Changing the
     * spacing moves every island.
     */
    public static void setGridSpacing(int spacing) { if (spacing > 0) gridSpacing = spacing; }
    public static int getGridSpacing()             { return gridSpacing; }

    // ── Island generation ─────────────────────────────────────────────────────

    /**
     * Compute the island for grid cell (gridX, gridZ) in overlap-probe mode.
     *
     * <p>Rejects cells whose footprint overlaps the spawn hub exclusion or that conflict
     * with Archipelago terrain.</p>
     */
    public static IslandData probeIslandForOverlap(int gridX, int gridZ) {
        return computeIsland(gridX, gridZ, true);
    }

    /**
     * Get the island (if any) whose jittered footprint contains a world position.
     * Checks the surrounding 5×5 grid cells.
     * Returns <b>null</b> immediately if the position is inside any Archipelago.
     */
    public static IslandData getIslandContaining(int worldX, int worldZ) {
        // No procedural island is reported inside Archipelago regions.
        if (ArchipelagoManager.isInAnyArchipelago(worldX, worldZ)) return null;

        int gx = Math.floorDiv(worldX, gridSpacing);
        int gz = Math.floorDiv(worldZ, gridSpacing);
        // At 800 spacing with radii up to the 240 cap, a disc reaches at most 80 blocks past its
        // own cell, within this 5×5 scan.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                IslandData isl = computeIsland(gx + dx, gz + dz, false);
                // The first match in scan order is returned, not the nearest, where discs overlap.
                if (isl != null && isl.contains(worldX, worldZ)) return isl;
            }
        }
        return null;
    }

    /**
     * Get the nearest island centre within the surrounding 7×7 grid-cell neighbourhood.
     */
    public static IslandData findNearestIsland(int worldX, int worldZ) {
        int gx = Math.floorDiv(worldX, gridSpacing);
        int gz = Math.floorDiv(worldZ, gridSpacing);
        IslandData nearest = null;
        double nearestD = Double.MAX_VALUE;
        // Nearest is measured by centre, not edge. The result is null when none of the 49 cells
        // yields an island.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                IslandData isl = computeIsland(gx + dx, gz + dz, false);
                if (isl == null) continue;
                double d = isl.distanceSq(worldX, worldZ);
                if (d < nearestD) { nearest = isl; nearestD = d; }
            }
        }
        return nearest;
    }

    public static IslandData getIslandAt(int gridX, int gridZ) {
        return computeIsland(gridX, gridZ, false);
    }

    /**
     * Find a safe Y to spawn a player at column (x, z).
     *
     * <p>Primary: checks {@code WORLD_SURFACE} heightmap — if the chunk is already generated,
     * returns surface Y + 0.5.
     *
     * <p>Fallback: asks the chunk generator for the base height of the column.
     *
     * <p>Returns -1.0 if no solid surface is found.
     */
    public static double findSafeY(ServerLevel level, int x, int z) {
        int minY = level.m_141937_();

        // Primary: trust the WORLD_SURFACE heightmap if the column is already generated
        try {
            int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
            if (surfaceY > minY + 1) return surfaceY + 0.5;
        } catch (Exception ignored) {}

        // Fallback: chunk generator's base height estimate
        int baseY;
        try {
            baseY = level.m_7726_().m_8481_().m_214096_(
                x, z,
                Heightmap.Types.WORLD_SURFACE,
                level,
                level.m_7726_().m_214994_());
            // -1.0 is a sentinel value, so callers must check for it before using the result as a
            // height.
            if (baseY <= minY + 1) return -1.0;
        } catch (Exception e) {
            return -1.0;
        }
        return baseY + 0.5;
    }

    private static IslandData computeIsland(int gridX, int gridZ, boolean overlapProbe) {
        // The result depends only on the seed and the cell, and nothing is cached. Every call
        // recomputes the same island.
        long h = worldSeed + 0x9E3779B97F4A7C15L;
        h ^= (long) gridX * 0x6C62272E07BB0142L;
        h ^= (long) gridZ * 0x94D049BB133111EBL;
        h  = sm64(h);
        long cellSeed = h;

        // Archipelago reservation: roll ARCHIPELAGO_WEIGHT/total.
        // Procedural island takes remaining weight.
        {
            int sw, mw, lw, aw;
            try {
                sw = SydeRioConfig.SMALL_ISLAND_WEIGHT.get();
                mw = SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
                lw = SydeRioConfig.LARGE_ISLAND_WEIGHT.get();
                aw = SydeRioConfig.ARCHIPELAGO_WEIGHT.get();
            } catch (Exception e) { sw=40; mw=25; lw=10; aw=25; }
            // The top 7 bits scale to 0..total-1. With total 100, bits 127 give 127*100 >> 7 = 99.
            int total = Math.max(1, sw + mw + lw + aw);
            h = sm64(h);
            int bits7 = (int)(h >>> 57) & 0x7F;
            int firstRoll = (bits7 * total) >> 7;
            // With the default weights, rolls 75..99 produce no island. If the three island
            // weights sum to zero, every cell returns here.
            if (firstRoll >= sw + mw + lw) return null;
            // Separate hash chain for the archipelago roll
            long hArch = h;
            for (int i = 0; i < 6; i++) hArch = sm64(hArch);
            hArch = sm64(hArch);
            int bits7Arch = (int)(hArch >>> 57) & 0x7F;
            int rollArch  = (bits7Arch * total) >> 7;
            // This second roll is independent of the first. A cell returns null only when the roll
            // lands under aw and an Archipelago exists at that cell.
            if (rollArch < aw) {
                if (ArchipelagoManager.getArchipelagoAt(gridX, gridZ) != null) return null;
            }
        }

        // 2-component jitter: margin = spacing / 5, range = remaining span.
        // 800-block spacing → margin 160, range 480.
        int margin = gridSpacing / 5;
        int jitter = Math.max(1, gridSpacing - 2 * margin);
        // Shifting right by 1 keeps the value non-negative before %. At 800 spacing each offset is
        // 0..479, so centres fall 160..639 blocks into the cell.
        h  = sm64(h); int jx = (int)((h >>> 1) % jitter);
        h  = sm64(h); int jz = (int)((h >>> 1) % jitter);

        int centerX = gridX * gridSpacing + margin + jx;
        int centerZ = gridZ * gridSpacing + margin + jz;

        h = sm64(h);
        IslandSize size = pickSize((int)(h >>> 57) & 0x7F);

        h = sm64(h);
        int minR = size.getMinRadius();
        int maxR = size.getMaxRadius();
        // Cap radius by the minimum centre gap; a few islands may use the larger cap
        int minCentreGap = (int)(gridSpacing * 0.6);
        int maxNormal = Math.max(minR, (minCentreGap - 100) / 2);
        int maxLarge = Math.max(minR, minCentreGap / 2);
        h = sm64(h);
        // The shifted value is 0..127. Values 0..7 and 100..107 pass, which is 16 of 128 values.
        boolean useLargeRadius = (int)(h >>> 57) % 100 < 8;
        maxR = Math.min(maxR, useLargeRadius ? maxLarge : maxNormal);
        // This keeps minR ≤ maxR, so the modulus below is at least 1.
        minR = Math.min(minR, maxR);
        h = sm64(h);
        // The radius falls in [minR, maxR].
        int radius = minR + (int)((h >>> 1) % Math.max(1, maxR - minR + 1));

        // The hub check runs before the Archipelago terrain check, and either rejection leaves the
        // cell empty.
        if (SpawnExclusionZone.overlapsHubExclusion(centerX, centerZ, radius)) return null;

        // Reject islands that would conflict with Archipelago terrain.
        if (ArchipelagoManager.terrainConflictsWithIsland(centerX, centerZ, radius, gridX, gridZ)) {
            return null;
        }

        // cellSeed is the hash taken before any weight or jitter draw.
        return new IslandData(centerX, centerZ, radius, size, IslandType.OVERWORLD, cellSeed);
    }

    // ── SplitMix64 hash ───────────────────────────────────────────────────────

    private static long sm64(long x) {
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }

    private static IslandSize pickSize(int bits7) {
        // Weights are configurable via SydeRioConfig; falls back to defaults if the config can't be read
        int sw, mw, lw;
        try {
            sw = SydeRioConfig.SMALL_ISLAND_WEIGHT.get();
            mw = SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
            lw = SydeRioConfig.LARGE_ISLAND_WEIGHT.get();
        } catch (Exception e) {
            sw = 40; mw = 25; lw = 10;
        }
        // This total excludes the Archipelago weight and uses a fresh draw. A zero total cannot
        // reach here, because computeIsland already returned null.
        int total = sw + mw + lw;
        // With defaults, total is 75 and rolls are 0..74: SMALL is 0..39, MEDIUM is 40..64, LARGE
        // is 65..74.
        int roll = (bits7 * total) >> 7;
        if (roll < sw)           return IslandSize.SMALL;
        if (roll < sw + mw)      return IslandSize.MEDIUM;
        return IslandSize.LARGE;
    }
}
