/*
 * Models one island of an archipelago as a square occupancy grid of cells, each step blocks wide
 * and shifted by halfGrid so the local origin sits mid-grid, plus a bounding box and a depth limit
 * set by its size. World queries subtract the archipelago centre plus offset to get local
 * coordinates, then containsLocal tests the box and the grid bit. edgeDistLocal turns the distance
 * to the nearest non-island cell into a 0..1 interior score. shouldKeepBottom compares that score
 * with a threshold that rises with depth, so deeper layers survive only nearer the middle. Config
 * reads fall back to defaults when they throw.
 */
package com.syderio.world.archipelago;

import com.syderio.config.SydeRioConfig;

import java.util.BitSet;
import java.util.function.Supplier;

/**
 * A single land mass within an archipelago.
 */
public final class ArchipelagoSubIsland {

    public enum SizeClass { TINY, SMALL, MEDIUM, LARGE }

    public final int index;
    public final SizeClass size;
    public final int areaBlocks;
    public final int localCX; // local centre X (relative to archipelago centre)
    public final int localCZ;
    /**
     * Bounding box in local coordinates, inclusive at both ends, checked before the grid.
     */
    public final int bboxMinX, bboxMinZ, bboxMaxX, bboxMaxZ;
    public final int offsetX, offsetY, offsetZ;
    /**
     * The world centre includes the offset, so worldCX - localCX equals archCenterX + offsetX, the
     * origin that world queries subtract.
     */
    public final int worldCX;
    public final int worldCZ;
    public final long islandSeed;
    /**
     * Row-major occupancy of a gridW by gridW grid: bit gi * gridW + gj is set for island cells.
     */
    final BitSet cellBits;
    final int gridW;
    final int halfGrid;
    final int step;
    public final int maxDepth;

    ArchipelagoSubIsland(int index, SizeClass size, int areaBlocks,
                          int localCX, int localCZ,
                          int bboxMinX, int bboxMinZ, int bboxMaxX, int bboxMaxZ,
                          int offsetX, int offsetY, int offsetZ,
                          int archCenterX, int archCenterZ,
                          long islandSeed,
                          BitSet cellBits, int gridW, int halfGrid, int step) {
        this.index = index;
        this.size = size;
        this.areaBlocks = areaBlocks;
        this.localCX = localCX;
        this.localCZ = localCZ;
        this.bboxMinX = bboxMinX;
        this.bboxMinZ = bboxMinZ;
        this.bboxMaxX = bboxMaxX;
        this.bboxMaxZ = bboxMaxZ;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.worldCX = archCenterX + localCX + offsetX;
        this.worldCZ = archCenterZ + localCZ + offsetZ;
        this.islandSeed = islandSeed;
        this.cellBits = cellBits;
        this.gridW = gridW;
        this.halfGrid = halfGrid;
        this.step = step;
        int maxDepthCfg;
        // LARGE falls to the default branch; each size reads its own configured depth and uses the
        // listed number if the read throws.
        switch (size) {
            case TINY:   maxDepthCfg = getConfigInt(() -> SydeRioConfig.ARCH_MAX_DEPTH_TINY.get(), 12); break;
            case SMALL:  maxDepthCfg = getConfigInt(() -> SydeRioConfig.ARCH_MAX_DEPTH_SMALL.get(), 22); break;
            case MEDIUM: maxDepthCfg = getConfigInt(() -> SydeRioConfig.ARCH_MAX_DEPTH_MEDIUM.get(), 38); break;
            default:     maxDepthCfg = getConfigInt(() -> SydeRioConfig.ARCH_MAX_DEPTH_LARGE.get(), 55); break;
        }
        this.maxDepth = maxDepthCfg;
    }

    public boolean containsWorld(int wx, int wz) {
        // For example, archCenterX 100, offsetX 5 and wx 110 give lx 5.
        int lx = wx - (worldCX - localCX);
        int lz = wz - (worldCZ - localCZ);
        return containsLocal(lx, lz);
    }

    public boolean containsLocal(int lx, int lz) {
        if (lx < bboxMinX || lx > bboxMaxX || lz < bboxMinZ || lz > bboxMaxZ) return false;
        // floorDiv rounds negatives down, so with step 4, lx -1 maps to cell halfGrid - 1 rather
        // than halfGrid.
        int gi = Math.floorDiv(lx, step) + halfGrid;
        int gj = Math.floorDiv(lz, step) + halfGrid;
        // The box can reach past the grid, so the indices are still range-checked.
        if (gi < 0 || gi >= gridW || gj < 0 || gj >= gridW) return false;
        return cellBits.get(gi * gridW + gj);
    }

    public double edgeDistWorld(int wx, int wz) {
        int lx = wx - (worldCX - localCX);
        int lz = wz - (worldCZ - localCZ);
        return edgeDistLocal(lx, lz);
    }

    /**
     * Returns 0 outside the island; inside, it scans a square window of cells for the nearest cell
     * that is off-grid or unset.
     */
    public double edgeDistLocal(int lx, int lz) {
        if (!containsLocal(lx, lz)) return 0.0;

        int gi = Math.floorDiv(lx, step) + halfGrid;
        int gj = Math.floorDiv(lz, step) + halfGrid;

        int cellCount = cellBits.cardinality();
        // The window grows with island size: 400 cells gives 1.2 * sqrt(400 / π) ≈ 13.5, truncated
        // to 13, and the result is always clamped to 6..32.
        int maxScan = Math.max(6, Math.min(32, (int)(1.2 * Math.sqrt(cellCount / Math.PI))));

        int minDsq = Integer.MAX_VALUE;

        for (int di = -maxScan; di <= maxScan; di++) {
            for (int dj = -maxScan; dj <= maxScan; dj++) {
                int ni = gi + di, nj = gj + dj;
                if (ni < 0 || ni >= gridW || nj < 0 || nj >= gridW
                        || !cellBits.get(ni * gridW + nj)) {
                    int dsq = di * di + dj * dj;
                    if (dsq < minDsq) minDsq = dsq;
                }
            }
        }

        // Reached only when every cell in the window is island, so the point counts as fully
        // interior.
        if (minDsq == Integer.MAX_VALUE) return 1.0; // 极度罕见情况

        double minD = Math.sqrt(minDsq) * step;

        // The second pass recovers the first cell at the minimum squared distance. The query cell
        // itself is island, so a match always differs from (gi, gj) and the outer break fires.
        int bestNi = gi, bestNj = gj;
        for (int di = -maxScan; di <= maxScan; di++) {
            for (int dj = -maxScan; dj <= maxScan; dj++) {
                int ni = gi + di, nj = gj + dj;
                boolean isEdge = ni < 0 || ni >= gridW || nj < 0 || nj >= gridW
                        || !cellBits.get(ni * gridW + nj);
                if (isEdge) {
                    int dsq = di * di + dj * dj;
                    if (dsq == minDsq) {
                        bestNi = ni; bestNj = nj; break;
                    }
                }
            }
            if (bestNi != gi || bestNj != gj) break;
        }

        // Distance runs from the block to the edge cell's centre; half a cell is then subtracted
        // and the result divided by (maxScan - 1) * step. With step 4, maxScan 6 and preciseD 12,
        // (12 - 2) / 20 gives 0.5, clamped to 0..1.
        double edgeCx = (bestNi - halfGrid) * step + step * 0.5;
        double edgeCz = (bestNj - halfGrid) * step + step * 0.5;
        double preciseD = Math.sqrt((lx - edgeCx) * (lx - edgeCx) + (lz - edgeCz) * (lz - edgeCz));

        double maxDist = (maxScan - 1) * step;
        return Math.max(0.0, Math.min(1.0, (preciseD - step * 0.5) / maxDist));
    }

    /**
     * Depth 0 or less always keeps; beyond maxDepth never keeps. The threshold rises with t =
     * depth / maxDepth in three smoothstep ramps: up to 0.60 it grows from 0 to topEdgeCut * 0.40
     * (0 for TINY), by 0.85 it reaches midThreshold, and by 1.0 it reaches 1.
     */
    public boolean shouldKeepBottom(int depth, double edgeDist) {
        if (depth <= 0) return true;
        if (depth > maxDepth) return false;
        double t = (double) depth / maxDepth;

        // Config is reread on every call, so changed values apply to later calls.
        double topEdgeCutLM = getConfigDouble(() -> SydeRioConfig.ARCH_TOP_EDGE_CUT_LM.get(), 0.25);
        double topEdgeCutS = getConfigDouble(() -> SydeRioConfig.ARCH_TOP_EDGE_CUT_S.get(), 0.12);
        double midThreshold = getConfigDouble(() -> SydeRioConfig.ARCH_MID_THRESHOLD.get(), 0.55);

        double threshold;

        if (t <= 0.60) {
            double topEdgeCut;
            switch (size) {
                case TINY   -> topEdgeCut = 0.00;
                case SMALL  -> topEdgeCut = topEdgeCutS;
                case MEDIUM -> topEdgeCut = topEdgeCutLM;
                default     -> topEdgeCut = topEdgeCutLM;
            }
            double tt = t / 0.60;
            double ss = tt * tt * (3.0 - 2.0 * tt);
            // MEDIUM with the default maxDepth 38 at depth 19 gives t 0.5, tt 0.833, ss ≈ 0.926
            // and threshold 0.25 * 0.926 * 0.40 ≈ 0.093.
            threshold = topEdgeCut * ss * 0.40;
        } else if (t <= 0.85) {
            double topEnd;
            switch (size) {
                case TINY   -> topEnd = 0.00;
                case SMALL  -> topEnd = topEdgeCutS * 0.40;
                case MEDIUM -> topEnd = topEdgeCutLM * 0.40;
                default     -> topEnd = topEdgeCutLM * 0.40;
            }
            double tt = (t - 0.60) / 0.25;
            double ss = tt * tt * (3.0 - 2.0 * tt);
            threshold = topEnd + (midThreshold - topEnd) * ss;
        } else {
            double tt = (t - 0.85) / 0.15;
            double ss = tt * tt * (3.0 - 2.0 * tt);
            threshold = midThreshold + (1.0 - midThreshold) * ss;
        }

        return edgeDist >= threshold;
    }

    /**
     * Any exception thrown while reading the supplier yields the default.
     */
    private static int getConfigInt(Supplier<Integer> supplier, int defaultVal) {
        try { return supplier.get(); } catch (Exception e) { return defaultVal; }
    }

    private static double getConfigDouble(Supplier<Double> supplier, double defaultVal) {
        try { return supplier.get(); } catch (Exception e) { return defaultVal; }
    }

    /**
     * Half the larger box span plus one cell: box X -20..30 with step 4 gives 50 / 2 + 4 = 29.
     */
    public int approximateRadius() {
        int dx = bboxMaxX - bboxMinX;
        int dz = bboxMaxZ - bboxMinZ;
        return Math.max(dx, dz) / 2 + step;
    }

    @Override
    public String toString() {
        return String.format("[%d] %s area=%d world=(%d,%d) off=(%d,%d,%d)",
                index, size, areaBlocks, worldCX, worldCZ, offsetX, offsetY, offsetZ);
    }
}
