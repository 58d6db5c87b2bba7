package com.syderio.world.archipelago;

import java.util.List;

/**
 * Полный результат генерации одного архипелага: метаданные + список суб-островов.
 *
 * Объекты иммутабельны после создания → безопасны для конкурентных чтений из
 * worker-потоков генерации чанков.
 */
public final class ArchipelagoData {

    // ── Метаданные архипелага ─────────────────────────────────────────────────
    public final int  centerX;
    public final int  centerZ;
    /** Радиус в блоках (горизонтальный). */
    public final int  radius;
    public final long seed;

    // ── Суб-острова ───────────────────────────────────────────────────────────
    public final List<ArchipelagoSubIsland> subIslands;

    // ── Конструктор ───────────────────────────────────────────────────────────
    public ArchipelagoData(int centerX, int centerZ, int radius,
                           long seed, List<ArchipelagoSubIsland> subIslands) {
        // List.copyOf throws on a null list or null elements. Later changes to the caller's list
        // are not seen here.
        this.centerX    = centerX;
        this.centerZ    = centerZ;
        this.radius     = radius;
        this.seed       = seed;
        // Защитная иммутабельная копия
        this.subIslands = List.copyOf(subIslands);
    }

    // ── Геометрические утилиты ────────────────────────────────────────────────

    /** Попадает ли точка в горизонтальный радиус архипелага (квадрированный расчёт). */
    public boolean inRange(int wx, int wz) {
        long dx = wx - centerX, dz = wz - centerZ;
        // The product is widened to long so that squaring the radius cannot overflow int.
        return dx*dx + dz*dz <= (long) radius * radius;
    }

    /**
     * Расширенный горизонтальный радиус с учётом размаха суб-островов
     * (углов их смещённых AABB), плюс запас.
     */
    public int effectiveHorizontalRadius() {
        long maxSq = (long) radius * radius;
        for (ArchipelagoSubIsland sub : subIslands) {
            int[] lxs = { sub.bboxMinX + sub.offsetX, sub.bboxMaxX + sub.offsetX };
            int[] lzs = { sub.bboxMinZ + sub.offsetZ, sub.bboxMaxZ + sub.offsetZ };
            for (int lx : lxs) for (int lz : lzs) {
                // centerX + lx - centerX is just lx, so each corner of the offset box is measured
                // from the archipelago centre.
                long dx = (long)(centerX + lx) - centerX;
                long dz = (long)(centerZ + lz) - centerZ;
                maxSq = Math.max(maxSq, dx*dx + dz*dz);
            }
        }
        // For example, radius 200 with a farthest corner at (250, 0) gives 250 + 24 = 274.
        return (int) Math.ceil(Math.sqrt(maxSq)) + 24; // запас
    }

    /** Попадает ли точка на суб-остров или в пределы effectiveHorizontalRadius? */
    public boolean inTerritory(int wx, int wz) {
        if (getSubIslandContaining(wx, wz) != null) return true;
        long dx = wx - centerX, dz = wz - centerZ;
        // The radius is recomputed on every call, which loops over all sub-islands.
        int effR = effectiveHorizontalRadius();
        return dx*dx + dz*dz <= (long) effR * effR;
    }

    /**
     * Возвращает суб-остров, в который попадает мировая точка (XZ),
     * или {@code null} если точка вне всех суб-островов.
     */
    public ArchipelagoSubIsland getSubIslandContaining(int wx, int wz) {
        for (ArchipelagoSubIsland sub : subIslands) {
            // Быстрая проверка по удвоенному приблизительному радиусу
            int dx = wx - sub.worldCX, dz = wz - sub.worldCZ;
            int approxR = sub.approximateRadius();
            // Islands whose centre is more than 2 * approxR away are skipped. With approxR 30,
            // that means beyond 60 blocks. The first island in list order that contains the point
            // wins.
            if (dx*dx + dz*dz > (long) approxR * approxR * 4L) continue;
            if (sub.containsWorld(wx, wz)) return sub;
        }
        return null;
    }

    /** Находит ближайший суб-остров к точке (может быть null только если список пуст). */
    public ArchipelagoSubIsland findNearestSubIsland(int wx, int wz) {
        ArchipelagoSubIsland nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (ArchipelagoSubIsland sub : subIslands) {
            double dx = wx - sub.worldCX, dz = wz - sub.worldCZ;
            double d  = dx*dx + dz*dz;
            // Distance is compared squared. On ties the earlier island is kept, and an empty list
            // returns null.
            if (d < nearestDist) { nearestDist = d; nearest = sub; }
        }
        return nearest;
    }

    @Override
    public String toString() {
        return String.format("ArchipelagoData{center=(%d,%d) radius=%d subIslands=%d}",
                centerX, centerZ, radius, subIslands.size());
    }
}
