package com.syderio.world;

import net.minecraft.core.BlockPos;

/**
 * Runtime descriptor for a single procedural floating island.
 *
 * {@code centerX,centerZ} — island centre.
 * {@code radius} — horizontal footprint radius.
 * {@code size} — {@link IslandSize} (SMALL / MEDIUM / LARGE).
 * {@code type} — {@link IslandType} of the island.
 * {@code seed} — per-cell seed the island was derived from.
 */
public record IslandData(
    int centerX,
    int centerZ,
    int radius,
    IslandSize size,
    IslandType type,
    long seed
) {
    /**
     * Y is always 63 here, whatever the island's actual surface height.
     */
    public BlockPos centerPos() { return new BlockPos(centerX, 63, centerZ); }

    /** True if the 2-D world coordinate lies inside or on the edge of the island footprint. */
    public boolean contains(int x, int z) {
        long dx = x - centerX;
        long dz = z - centerZ;
        // Use long arithmetic so radius*radius never overflows.
        long rr = (long) radius * radius;
        // The edge is inclusive. With radius 100 at (0,0), (100,0) is inside, but (71,71) gives
        // 10082 > 10000 and is outside.
        return dx * dx + dz * dz <= rr;
    }

    /**
     * True if the 3-D block coordinate is inside the carved island volume (column + 3D shape).
     */
    public boolean contains3d(int x, int y, int z) {
        if (!contains(x, z)) {
            return false;
        }
        // The 2-D disc test runs first, so the shape carver is only consulted inside the column. A
        // non-positive effective radius means no volume at that Y, even at the centre.
        double dist = Math.sqrt(distanceSq(x, z));
        double effR = IslandShapeCarver.effectiveRadius(y, radius);
        return effR > 0 && dist <= effR;
    }

    /** Squared distance to a 2-D column centre (avoids sqrt when you only need comparison). */
    public double distanceSq(int x, int z) {
        double dx = x - centerX;
        double dz = z - centerZ;
        return dx * dx + dz * dz;
    }

    /** Squared distance from centre to a block position (Y ignored). */
    public double distanceSq(BlockPos pos) {
        return distanceSq(pos.m_123341_(), pos.m_123343_());
    }

    /** Squared distance as a long so the squared sum doesn't overflow an int. */
    public long distanceSqLong(int x, int z) {
        long dx = x - centerX;
        long dz = z - centerZ;
        return dx * dx + dz * dz;
    }

    /**
     * 2-D gap between this island's edge and another's edge.
     *
     * <pre>
     *   edgeGap = √((cx₁−cx₂)² + (cz₁−cz₂)²) − r₁ − r₂
     * </pre>
     *
     * Positive → space between the islands.
     * Zero     → edges touch.
     * Negative → footprints overlap.
     */
    public double edgeGapTo(IslandData other) {
        // Centres 500 apart with radii 200 and 250 give a gap of 50. Radii 300 and 250 give -50,
        // an overlap.
        double centreDist = Math.sqrt(distanceSq(other.centerX(), other.centerZ()));
        return centreDist - radius - other.radius();
    }

    /** True only for Overworld Medium/Large islands. */
    public boolean canConnect() {
        return type == IslandType.OVERWORLD
            && (size == IslandSize.MEDIUM || size == IslandSize.LARGE);
    }
}
