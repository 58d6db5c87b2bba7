package com.syderio.world;

import com.syderio.world.archipelago.ArchipelagoManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Carves island terrain into a flat-top, inverted-cone shape with a rounded bottom.
 *
 * Strategy (fast path first, per-column fallback):
 *   - If the chunk's centre column is deep inside a single island (distance from centre < radius - MARGIN),
 *     the chunk is entirely within one island. Use a uniform radius everywhere and skip per-column island lookups.
 *   - Otherwise fall back to per-column island detection (edge chunks where multiple islands overlap).
 *   - Sections that contain only air are skipped entirely.
 */
public final class IslandShapeCarver {

    /** Y levels of the vertical island profile. */
    public static final int UPPER_BOT = 30;
    private static final int UPPER_TOP = 320;  // hard cutoff - nothing of the island remains above this
    private static final int MID_BOT   = -30;
    private static final int LOWER_BOT = -64;
    private static final double MID_BOT_F = 0.55;

    /**
     * If the chunk centre is at least this many blocks inside the island boundary,
     * we can use a single uniform radius for the whole chunk without per-column checks.
     */
    private static final double SAFE_MARGIN = 14.0;

    /**
     * Connection range in blocks (edge gap between islands).
     */
    public static final double CONNECT_THRESHOLD = 75.0;

    private IslandShapeCarver() {}

    private static boolean skipStrictColumn(int wx, int wz) {
        return IslandGenerationPreserveZone.skipStrictIslandCarverColumn(wx, wz);
    }

    /** Columns in archipelago territory are skipped by the regular carving passes. */
    private static boolean isArchipelagoManagedColumn(int wx, int wz) {
        return IslandGenerationPreserveZone.inArchipelagoTerritory(wx, wz);
    }

    /**
     * Carve terrain to match island shape.
     *
     * Fast path: when the chunk centre is deep inside a single island (shape margin), skip all per-column
     * island lookups and use uniform radius.
     *
     * Fallback path: per-column detection for edge chunks and multi-island overlap.
     */
    public static void carveIslandShape(ChunkAccess chunk) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        int minY = chunk.m_141937_();
        int maxY = chunk.m_151558_();

        // The +8 offset picks a centre column. Every column of the chunk lies within about 11.3
        // blocks of it (at most 8 on each axis), and the margin and slack tests below rely on
        // that.
        int cx = minX + 8, cz = minZ + 8;
        IslandData centreIsland = IslandManager.getIslandContaining(cx, cz);
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        if (centreIsland == null) {
            // Chunk centre is outside all islands. Check if any connected island is near enough
            // that this chunk might contain a bridge arm. Use the same fallback as per-column
            // processing: skip processing only when the chunk doesn't intersect any potential bridge.
            IslandData nearest = IslandManager.findNearestIsland(cx, cz);
            // An island that cannot connect gets no bridge allowance, so only its own radius plus
            // the 16-block slack counts.
            double threshold = nearest != null && nearest.canConnect() ? CONNECT_THRESHOLD : 0.0;
            // The 16-block slack covers columns up to about 11.3 blocks from the centre column.
            // Example: radius 100 with connections gives a cutoff of 191 blocks. The test is
            // written as a negated greater-than, so a NaN distance also takes the per-column pass.
            if (nearest != null && !(Math.sqrt(nearest.distanceSq(cx, cz)) > nearest.radius() + threshold + 16.0)) {
                // Close enough to the nearest island (or its bridge range) for a per-column pass.
                carvePerColumn(chunk, pos, minX, minZ, minY, maxY, air);
            } else {
                // clearBySections does not test archipelago territory. Any chunk touching an
                // archipelago therefore goes per-column, where those columns are skipped instead
                // of wiped.
                if (ArchipelagoManager.chunkIntersectsArchipelago(minX, minZ)) {
                    carvePerColumn(chunk, pos, minX, minZ, minY, maxY, air);
                } else {
                    // No nearby island or archipelago can own a column here, so every non-air
                    // block in the chunk is removed.
                    clearBySections(chunk, minX, minZ, minY, maxY, air, pos);
                }
            }
        } else {
            double distCentre = Math.sqrt(centreIsland.distanceSq(cx, cz));
            double margin = centreIsland.radius() - distCentre;
            // With the centre at least 14 blocks inside and no column more than about 11.3 blocks
            // from it, every column is within the radius. Example: radius 100 and centre distance
            // 86 give margin 14, so the farthest column is at most about 97.3 from the island
            // centre. Overlap with other islands is not checked on this path.
            if (margin >= SAFE_MARGIN) {
                // All columns definitely inside this single island — use uniform shape
                carveUniform(chunk, pos, minX, minZ, minY, maxY, centreIsland, air);
            } else {
                // Near an island boundary - may overlap multiple islands. Full per-column pass
                // is needed for correct union/bridge geometry.
                carvePerColumn(chunk, pos, minX, minZ, minY, maxY, air);
            }
        }
    }

    /**
     * Strict path: avoids coarse/fast carving. Every column is processed through per-column
     * membership + vertical profile, and preserved surface blocks are left in place.
     */
    public static void carveIslandShapeStrict(ChunkAccess chunk) {
        // Sections that contain only air are skipped entirely.
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        int minY = chunk.m_141937_();
        int maxY = chunk.m_151558_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = minX + lx;
                int wz = minZ + lz;

                // Strict carving consults only this skip test, not the archipelago-territory test
                // used by the regular passes.
                if (skipStrictColumn(wx, wz)) continue;

                IslandData island = IslandManager.getIslandContaining(wx, wz);
                if (island == null) {
                    boolean inConnection = false;
                    IslandData nearest = IslandManager.findNearestIsland(wx, wz);
                    if (nearest != null && nearest.canConnect()) {
                        double nearDist = Math.sqrt(nearest.distanceSq(wx, wz));
                        if (nearDist <= nearest.radius() + CONNECT_THRESHOLD) {
                            inConnection = true;
                            // The nearest island's profile is applied to this column. Unlike
                            // carveColumn, no bulge-circle check is made on this path.
                            island = nearest;
                        }
                    }
                    if (!inConnection) {
                        clearColumn(chunk, pos, wx, wz, minY, maxY, air);
                        continue;
                    }
                }

                double dist = Math.sqrt(island.distanceSq(wx, wz));
                double radius = island.radius();
                // Ground height is estimated before any block in this column is removed, so the
                // preserve test below sees the uncarved terrain.
                int groundY = estimateGroundY(chunk, pos, wx, wz, minY, maxY, island, dist, radius);

                var sections = chunk.m_7103_();
                for (int si = 0; si < sections.length; si++) {
                    var sec = sections[si];
                    if (sec == null || sec.m_188008_()) continue;
                    // Shifting left by 4 multiplies by 16, the section height in blocks.
                    int secMinY = chunk.m_151568_(si) << 4;
                    int secMaxY = secMinY + 16;
                    // Sections wholly outside the chunk's height range are skipped, and the rest
                    // are clamped to it.
                    if (secMaxY <= minY || secMinY >= maxY) continue;
                    int yLo = Math.max(secMinY, minY), yHi = Math.min(secMaxY, maxY);
                    for (int y = yLo; y < yHi; y++) {
                        pos.m_122178_(wx, y, wz);
                        if (chunk.m_8055_(pos).m_60795_()) continue;
                        // Preserved blocks stay even when they lie outside the profile.
                        if (IslandGenerationPreserveZone.preservesSurfaceBlock(wx, y, wz, groundY)) {
                            continue;
                        }
                        double effR = effectiveRadius(y, radius);
                        // A zero radius (above 320 or below -64) removes the block at any
                        // distance.
                        if (effR <= 0 || dist > effR) {
                            setBlock(chunk, pos, air);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans down from the top and returns the highest non-air block that lies inside the profile
     * at this distance. Returns minY when no block qualifies, including in an all-air column.
     * Unlike the carving loops, it reads every height, not only non-empty sections.
     */
    private static int estimateGroundY(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                       int wx, int wz, int minY, int maxY,
                                       IslandData island, double dist, double radius) {
        for (int y = maxY - 1; y >= minY; y--) {
            pos.m_122178_(wx, y, wz);
            if (chunk.m_8055_(pos).m_60795_()) {
                continue;
            }
            double effR = effectiveRadius(y, radius);
            if (effR > 0 && dist <= effR) {
                return y;
            }
        }
        return minY;
    }

    /**
     * Clears every non-air block in the chunk, skipping sections that contain only air.
     */
    private static void clearBySections(ChunkAccess chunk, int minX, int minZ, int minY, int maxY,
                                        BlockState air, BlockPos.MutableBlockPos pos) {
        var sections = chunk.m_7103_();
        for (int si = 0; si < sections.length; si++) {
            var sec = sections[si];
            if (sec == null || sec.m_188008_()) continue;
            int secMinY = chunk.m_151568_(si) << 4;
            int secMaxY = secMinY + 16;
            if (secMaxY <= minY || secMinY >= maxY) continue;
            int yLo = Math.max(secMinY, minY), yHi = Math.min(secMaxY, maxY);
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int y = yLo; y < yHi; y++) {
                        pos.m_122178_(minX + lx, y, minZ + lz);
                        if (!chunk.m_8055_(pos).m_60795_()) {
                            setBlock(chunk, pos, air);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fast path: chunk is entirely inside one island.
     * Uses a fixed radius and a per-height-band effective radius (no per-column island lookup).
     */
    private static void carveUniform(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                     int minX, int minZ, int minY, int maxY,
                                     IslandData island, BlockState air) {
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = minX + lx, wz = minZ + lz;
                // Archipelago territory is left untouched even in the fast path.
                if (isArchipelagoManagedColumn(wx, wz)) continue;
                carveColumn(chunk, pos, wx, wz, minY, maxY, island, air);
            }
        }
    }

    /**
     * Slow path: per-column for edge chunks.
     * Uses getIslandContaining for each column and falls back to a bridge check for columns outside all islands.
     */
    private static void carvePerColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                       int minX, int minZ, int minY, int maxY, BlockState air) {
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = minX + lx, wz = minZ + lz;
                if (isArchipelagoManagedColumn(wx, wz)) continue;
                IslandData island = IslandManager.getIslandContaining(wx, wz);
                if (island == null) {
                    // Column is outside every island circle — still check if it falls inside a connection bridge.
                    IslandData nearest = IslandManager.findNearestIsland(wx, wz);
                    if (nearest != null && nearest.canConnect()) {
                        double nearDist = Math.sqrt(nearest.distanceSq(wx, wz));
                        // The allowance is measured from the nearest island's centre, so it
                        // reaches CONNECT_THRESHOLD blocks past that island's edge.
                        if (nearDist <= nearest.radius() + CONNECT_THRESHOLD) {
                            // carveColumn repeats the radius test and then tries the bulge circles
                            // toward neighbouring islands before keeping anything.
                            carveColumn(chunk, pos, wx, wz, minY, maxY, nearest, air);
                            continue;
                        }
                    }
                    clearColumn(chunk, pos, wx, wz, minY, maxY, air);
                } else {
                    carveColumn(chunk, pos, wx, wz, minY, maxY, island, air);
                }
            }
        }
    }

    /** Carve a single column to match island shape. Clears the whole column when it lies outside the island. */
    private static void carveColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                    int wx, int wz, int minY, int maxY,
                                    IslandData island, BlockState air) {
        double dx = wx - island.centerX(), dz = wz - island.centerZ();
        double dist = Math.sqrt(dx*dx + dz*dz);
        double radius = island.radius();

        // Primary check: column is inside the island's own circle.
        boolean inIsland = dist <= radius;

        // Secondary check: column falls between two connected islands and is inside an inscribed
        // circle that bulges into open space along the connection axis, producing a smooth dome.
        if (!inIsland && island.canConnect()) {
            // Neighbours are looked up in grid cells up to 2 away on each axis (a 5x5 area).
            // Islands farther apart in grid terms never produce a bulge.
            int gx = Math.floorDiv(wx, IslandManager.getGridSpacing());
            int gz = Math.floorDiv(wz, IslandManager.getGridSpacing());
            // The loop conditions stop at the first circle that contains the column.
            for (int ddx = -2; ddx <= 2 && !inIsland; ddx++) {
                for (int ddz = -2; ddz <= 2 && !inIsland; ddz++) {
                    IslandData other = IslandManager.getIslandAt(gx + ddx, gz + ddz);
                    if (other == null || !other.canConnect()) continue;
                    // Matching centres identify the island itself.
                    if (other.centerX() == island.centerX() && other.centerZ() == island.centerZ()) continue;
                    double edgeGap = island.edgeGapTo(other);
                    if (edgeGap > CONNECT_THRESHOLD) continue;
                    // Skip islands that overlap deeper than this island's radius
                    if (edgeGap < -radius) continue;
                    double centreDist = Math.sqrt(island.distanceSq(other.centerX(), other.centerZ()));
                    // Guards the division below against near-coincident centres.
                    if (centreDist < 1) continue;
                    // Small circle bulging into the gap, forming a small rounded dome
                    double minR = Math.min(radius, other.radius());
                    // edgeGap is at most 75 here, so gapFrac runs from 0 to 1, and the bulge
                    // shrinks from 30% to 15% of the smaller radius. Example: radii 100 and 80
                    // with gap 37.5 give gapFrac 0.5 and a bulge radius of 80 × 0.225 = 18.
                    double gapFrac = Math.max(0, edgeGap) / CONNECT_THRESHOLD;
                    double inscribedR = minR * (0.30 - 0.15 * gapFrac);
                    double dirX = (other.centerX() - island.centerX()) / centreDist;
                    double dirZ = (other.centerZ() - island.centerZ()) / centreDist;
                    // Place circle centre just outside this island's edge, facing the other island
                    double inscribedCx = island.centerX() + dirX * (radius + inscribedR);
                    double inscribedCz = island.centerZ() + dirZ * (radius + inscribedR);
                    double idx = wx - inscribedCx, idz = wz - inscribedCz;
                    if (idx * idx + idz * idz <= inscribedR * inscribedR) {
                        inIsland = true;
                    }
                }
            }
        }

        if (!inIsland) {
            clearColumn(chunk, pos, wx, wz, minY, maxY, air);
            return;
        }

        var sections = chunk.m_7103_();
        for (int si = 0; si < sections.length; si++) {
            var sec = sections[si];
            if (sec == null || sec.m_188008_()) continue;
            int secMinY = chunk.m_151568_(si) << 4;
            int secMaxY = secMinY + 16;
            if (secMaxY <= minY || secMinY >= maxY) continue;
            int yLo = Math.max(secMinY, minY), yHi = Math.min(secMaxY, maxY);
            for (int y = yLo; y < yHi; y++) {
                pos.m_122178_(wx, y, wz);
                if (chunk.m_8055_(pos).m_60795_()) continue;
                double effR = effectiveRadius(y, radius);
                if (effR <= 0 || dist > effR) {
                    setBlock(chunk, pos, air);
                }
            }
        }
    }

    /**
     * Clear all non-air blocks for a column that doesn't belong to any island. Fast section-based pass.
     */
    private static void clearColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
                                    int wx, int wz, int minY, int maxY, BlockState air) {
        var sections = chunk.m_7103_();
        for (int si = 0; si < sections.length; si++) {
            var sec = sections[si];
            if (sec == null || sec.m_188008_()) continue;
            int secMinY = chunk.m_151568_(si) << 4;
            int secMaxY = secMinY + 16;
            if (secMaxY <= minY || secMinY >= maxY) continue;
            int yLo = Math.max(secMinY, minY), yHi = Math.min(secMaxY, maxY);
            for (int y = yLo; y < yHi; y++) {
                pos.m_122178_(wx, y, wz);
                if (!chunk.m_8055_(pos).m_60795_()) {
                    setBlock(chunk, pos, air);
                }
            }
        }
    }

    /**
     * Returns the effective maximum dome radius at terrain height y for a given island.
     * Returns 0 above UPPER_TOP (hard cutoff — nothing carved above this height).
     */
    public static double effectiveRadius(int y, double radius) {
        // Band edges line up: y = 30 gives the full radius in both formulas, -30 gives 0.55 ×
        // radius, and -64 gives 0. The 200 and 120 in the top band assume UPPER_TOP is 320.
        // Changing one without the other leaves a step at the top.
        if (y >= UPPER_BOT) {
            // Nothing above the hard top cutoff
            if (y > UPPER_TOP) return 0.0;
            // Upper dome: full radius up to 200, then quadratic taper to 0 at UPPER_TOP
            if (y > 200) { double t = (y - 200) / 120.0; return radius * (1.0 - t*t); }
            // Between 30 and 200 inclusive the full radius applies.
            return radius;
        } else if (y >= MID_BOT) {
            // Middle band UPPER_BOT..MID_BOT: S-curve taper from full radius to MID_BOT_F
            double t = (UPPER_BOT - y) / (double)(UPPER_BOT - MID_BOT);
            // Smoothstep: 3t² − 2t³ eases from 0 to 1 with zero slope at both ends. Example: y = 0
            // gives t = 0.5, s = 0.5 and 0.775 × radius.
            double s = t * t * (3.0 - 2.0 * t);
            return radius * (1.0 - s * (1.0 - MID_BOT_F));
        } else if (y >= LOWER_BOT) {
            // Lower band MID_BOT..LOWER_BOT: S-curve taper from MID_BOT_F to 0
            double t = (MID_BOT - y) / (double)(MID_BOT - LOWER_BOT);
            double s = t * t * (3.0 - 2.0 * t);
            // Example: y = -47 gives t = 0.5, s = 0.5 and 0.275 × radius.
            return radius * MID_BOT_F * (1.0 - s);
        }
        // Below -64 the profile is empty.
        return 0.0;
    }

    private static void setBlock(ChunkAccess chunk, BlockPos pos, BlockState state) {
        // A failing write is dropped, and the rest of the pass continues.
        try { chunk.m_6978_(pos, state, false); } catch (Exception ignored) {}
    }
}
