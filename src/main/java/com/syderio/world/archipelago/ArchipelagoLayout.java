package com.syderio.world.archipelago;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

/**
 * Вычисляет список суб-островов одного архипелага по двумерной noise-маске.
 *
 * <p>Алгоритм:
 * <ol>
 *   <li>Дискретизируем круг архипелага шагом {@value #STEP} блоков;</li>
 *   <li>Для каждой ячейки считаем {@code splitMask};</li>
 *   <li>Порог {@value #SPLIT_THRESHOLD}: выше — ячейка острова, иначе — разрыв;</li>
 *   <li>Связные компоненты 4-связно + BFS — каждая = суб-остров;</li>
 *   <li>Маленькие (&lt; {@value #MIN_CELLS} ячеек) отбрасываются;</li>
 *   <li>Размер даётся {@link ArchipelagoSubIsland.SizeClass} (по площади в блоках);</li>
 *   <li>XZ-offset подбирается так, чтобы ячейки не пересекались с уже размещёнными
 *       островами; не размещённые за 60 попыток острова отбрасываются;</li>
 *   <li>Y-offset — ±maxY по размеру класса.</li>
 * </ol>
 */
public final class ArchipelagoLayout {

    /** Шаг выборки в блоках. Меньше = детальнее, больше = быстрее. */
    public static final int STEP = 4;

    /** Отступ от края архипелага для внутреннего радиуса маски. */
    public static final int BORDER = 60;

    /** Минимум ячеек в компоненте, иначе это шум а не остров. */
    public static final int MIN_CELLS = 20;

    /** Порог splitMask, выше которого ячейка считается частью острова. */
    public static final double SPLIT_THRESHOLD = 0.46;

    private static final int OXZ_TINY = 120, OXZ_SMALL = 90, OXZ_MEDIUM = 55, OXZ_LARGE = 25;
    private static final int OY_TINY = 50,   OY_SMALL = 35,   OY_MEDIUM = 20,  OY_LARGE = 8;

    private ArchipelagoLayout() {}

    /**
     * Главная точка. Возвращает реальные суб-острова на основе 2D-noise маски.
     *
     * @param archSeed    детерминированный seed архипелага (влияет на форму)
     * @param archRadius  радиус архипелага (выборка density)
     * @param archCenterX мировой X центра
     * @param archCenterZ мировой Z центра
     */
    public static List<ArchipelagoSubIsland> computeLayout(long archSeed, int archRadius,
                                                           int archCenterX, int archCenterZ) {
        // Шаг 1: установим bitmap выборки (cells вокруг центра по сетке STEP).
        int innerRadius = Math.max(40, archRadius - BORDER);
        // For example, archRadius 200 gives innerRadius 140, halfGrid 52 and gridW 105, which is
        // 11025 cells. Any archRadius up to 100 gives innerRadius 40.
        int halfGrid = archRadius / STEP + 2;        // +2: снизу/сверху ещё пара ячеек
        int gridW    = 2 * halfGrid + 1;             // грид гарантированно включает center

        BitSet islandBits = new BitSet(gridW * gridW);
        for (int gi = 0; gi < gridW; gi++) {
            for (int gj = 0; gj < gridW; gj++) {
                // gi runs along X and gj along Z. Every cell is encoded as gi * gridW + gj, and
                // later code decodes it with / and %.
                double lx = (gi - halfGrid) * STEP;
                double lz = (gj - halfGrid) * STEP;
                if (ArchipelagoNoise.splitMask(lx, lz, archSeed, innerRadius)
                        > SPLIT_THRESHOLD) {
                    islandBits.set(gi * gridW + gj);
                }
            }
        }

        // Шаг 2: BFS 4-связный.
        BitSet visited = new BitSet(gridW * gridW);
        List<int[]> regions = new ArrayList<>();
        // A cell is marked visited when it is queued, so it is queued at most once. gridW * gridW
        // slots therefore always suffice, and the tail guard never drops a cell.
        int[] bfsQ = new int[gridW * gridW];

        for (int start = islandBits.nextSetBit(0); start >= 0; start = islandBits.nextSetBit(start + 1)) {
            if (visited.get(start)) continue;
            int head = 0, tail = 0;
            bfsQ[tail++]   = start;
            visited.set(start);
            int[] cells    = new int[256];
            int   sz       = 0;

            while (head < tail) {
                int cur = bfsQ[head++];
                // The cell buffer doubles when it is full, so component size is not capped at 256.
                if (sz >= cells.length) cells = Arrays.copyOf(cells, cells.length * 2);
                cells[sz++] = cur;
                int gi = cur / gridW, gj = cur % gridW;
                int[] di = {-1, 1, 0, 0};
                int[] dj = {0, 0, -1, 1};
                for (int k = 0; k < 4; k++) {
                    int ni = gi + di[k], nj = gj + dj[k];
                    if (ni < 0 || ni >= gridW || nj < 0 || nj >= gridW) continue;
                    int ne = ni * gridW + nj;
                    if (islandBits.get(ne) && !visited.get(ne)) {
                        visited.set(ne);
                        if (tail < bfsQ.length) bfsQ[tail++] = ne;
                    }
                }
            }
            // 20 cells of 4x4 blocks is 320 square blocks. Smaller components are dropped and get
            // no index.
            if (sz >= MIN_CELLS) {
                regions.add(Arrays.copyOf(cells, sz));
            }
        }

        // Шаг 3: сортируем от большего к меньшему.
        regions.sort((a, b) -> Integer.compare(b.length, a.length));

        // Шаг 4: строим ArchipelagoSubIsland.
        List<ArchipelagoSubIsland> result = new ArrayList<>();
        // Regions are sorted largest first and the sort is stable. idx is this rank, so each
        // island's seed and its first pick of offsets depend on it.
        for (int idx = 0; idx < regions.size(); idx++) {
            int[] cells  = regions.get(idx);
            int   cellCount = cells.length;
            int   area   = cellCount * STEP * STEP;

            // собираем локальный AABB
            int minGi = Integer.MAX_VALUE, maxGi = Integer.MIN_VALUE;
            int minGj = Integer.MAX_VALUE, maxGj = Integer.MIN_VALUE;
            long sumGi = 0, sumGj = 0;
            BitSet cb = new BitSet(gridW * gridW);
            for (int enc : cells) {
                int gi = enc / gridW, gj = enc % gridW;
                cb.set(enc);
                if (gi < minGi) minGi = gi;
                if (gi > maxGi) maxGi = gi;
                if (gj < minGj) minGj = gj;
                if (gj > maxGj) maxGj = gj;
                sumGi += gi; sumGj += gj;
            }
            // The centroid is the truncated mean of the grid indices. These indices are never
            // negative, so it rounds down.
            int localCX = ((int)(sumGi / cellCount) - halfGrid) * STEP;
            int localCZ = ((int)(sumGj / cellCount) - halfGrid) * STEP;
            int bboxMinX = (minGi - halfGrid) * STEP;
            int bboxMinZ = (minGj - halfGrid) * STEP;
            // STEP - 1 extends the box to the last block of the last cell. For example, cell
            // halfGrid + 1 spans local 4..7.
            int bboxMaxX = (maxGi - halfGrid) * STEP + STEP - 1;
            int bboxMaxZ = (maxGj - halfGrid) * STEP + STEP - 1;

            // Area is cells * 16. So 25 cells (400) is SMALL, 125 cells (2000) is MEDIUM, and 500
            // cells (8000) is LARGE.
            ArchipelagoSubIsland.SizeClass sizeClass =
                    area >= 8000 ? ArchipelagoSubIsland.SizeClass.LARGE :
                    area >= 2000 ? ArchipelagoSubIsland.SizeClass.MEDIUM :
                    area >= 400  ? ArchipelagoSubIsland.SizeClass.SMALL :
                                   ArchipelagoSubIsland.SizeClass.TINY;

            // Multiplication binds before XOR, so the seed is archSeed ^ (idx * constant). Index 0
            // gives sm64(archSeed).
            long iseed = sm64(archSeed ^ idx * 0x6C62272E07BB0142L);

            // All offsets start at zero here and are replaced in assignOffsets.
            result.add(new ArchipelagoSubIsland(
                    idx, sizeClass, area,
                    localCX, localCZ,
                    bboxMinX, bboxMinZ, bboxMaxX, bboxMaxZ,
                    0, 0, 0,
                    archCenterX, archCenterZ,
                    iseed,
                    cb, gridW, halfGrid, STEP));
        }

        // Шаг 5: окончательные XZ/Y оффсеты без пересечения ячеек в XZ.
        return assignOffsets(result, archSeed, archCenterX, archCenterZ);
    }

    // ── Финальный XZ/Y расчёт ────────────────────────────────────────────────
    private static List<ArchipelagoSubIsland> assignOffsets(List<ArchipelagoSubIsland> islands,
                                                            long seed, int archCenterX, int archCenterZ) {
        List<ArchipelagoSubIsland> placed = new ArrayList<>();
        List<ArchipelagoSubIsland> result = new ArrayList<>();

        for (ArchipelagoSubIsland isl : islands) {
            // Smaller size classes may move farther. TINY moves up to ±120 and LARGE up to ±25.
            int mxz = getMaxXZ(isl.size);
            int my  = getMaxY(isl.size);

            long h = isl.islandSeed;
            int bestOX = 0, bestOZ = 0;
            boolean found = false;

            for (int attempt = 0; attempt < 60; attempt++) {
                h = sm64(h);
                long hx = h;
                h = sm64(h);
                long hz = h;
                // >>> 1 makes the value non-negative, so the result lies in [-mxz, mxz]. For
                // example, mxz 25 gives 51 values.
                int ox = (int)((hx >>> 1) % (2*mxz+1)) - mxz;
                int oz = (int)((hz >>> 1) % (2*mxz+1)) - mxz;

                if (!xzOverlapsAny(isl, ox, oz, placed)) {
                    bestOX = ox; bestOZ = oz; found = true; break;
                }
            }
            // An island with no free spot in 60 tries is left out of the result and blocks no
            // later island. The surviving indices may then have gaps.
            if (!found) continue;

            // Y comes from the same hash chain after the XZ tries. Changing the try count
            // therefore shifts Y as well. Y offsets are never checked against each other.
            h = sm64(h);
            long hy = h;
            int oy = (int)((hy >>> 1) % (2*my+1)) - my;

            ArchipelagoSubIsland placedIsland = new ArchipelagoSubIsland(
                    isl.index, isl.size, isl.areaBlocks,
                    isl.localCX, isl.localCZ,
                    isl.bboxMinX, isl.bboxMinZ, isl.bboxMaxX, isl.bboxMaxZ,
                    bestOX, oy, bestOZ,
                    archCenterX, archCenterZ,
                    isl.islandSeed,
                    isl.cellBits, isl.gridW, isl.halfGrid, isl.step);
            placed.add(placedIsland);
            result.add(placedIsland);
        }
        return result;
    }

    /**
     * Проверяет, пересекаются ли ячейки кандидата (со смещением {@code ox/oz})
     * с ячейками уже размещённых островов. Расширенный на STEP AABB служит
     * быстрым предварительным фильтром.
     */
    private static boolean xzOverlapsAny(ArchipelagoSubIsland isl, int ox, int oz,
                                          List<ArchipelagoSubIsland> placed) {
        int ax1 = isl.bboxMinX + ox - STEP, ax2 = isl.bboxMaxX + ox + STEP;
        int az1 = isl.bboxMinZ + oz - STEP, az2 = isl.bboxMaxZ + oz + STEP;

        for (ArchipelagoSubIsland other : placed) {
            int bx1 = other.bboxMinX + other.offsetX, bx2 = other.bboxMaxX + other.offsetX;
            int bz1 = other.bboxMinZ + other.offsetZ, bz2 = other.bboxMaxZ + other.offsetZ;
            // Есть ли XZ-пересечение AABB?
            if (ax2 < bx1 || ax1 > bx2 || az2 < bz1 || az1 > bz2) continue;

            // AABB пересекаются — проверяем реальное пересечение cell-bitmask двух островов
            // в зоне перекрытия, переводя точки в локальные координаты каждого острова.
            int overlapX1 = Math.max(ax1 + STEP, bx1), overlapX2 = Math.min(ax2 - STEP, bx2);
            int overlapZ1 = Math.max(az1 + STEP, bz1), overlapZ2 = Math.min(az2 - STEP, bz2);
            // The scan covers only the overlap of the candidate's unexpanded box with the other
            // box. The STEP margin just decides which islands get scanned.
            for (int wx = overlapX1; wx <= overlapX2; wx += STEP) {
                for (int wz = overlapZ1; wz <= overlapZ2; wz += STEP) {
                    int lxA = wx - ox, lzA = wz - oz;
                    int lxB = wx - other.offsetX, lzB = wz - other.offsetZ;
                    // Overlapping boxes are allowed. Only a point that both islands' cells cover
                    // counts as a collision.
                    if (isl.containsLocal(lxA, lzA) && other.containsLocal(lxB, lzB)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int getMaxXZ(ArchipelagoSubIsland.SizeClass sz) {
        return switch (sz) {
            case TINY   -> OXZ_TINY;
            case SMALL  -> OXZ_SMALL;
            case MEDIUM -> OXZ_MEDIUM;
            // LARGE, and any class not listed, gets the smallest spread.
            default     -> OXZ_LARGE;
        };
    }
    private static int getMaxY(ArchipelagoSubIsland.SizeClass sz) {
        return switch (sz) {
            case TINY   -> OY_TINY;
            case SMALL  -> OY_SMALL;
            case MEDIUM -> OY_MEDIUM;
            default     -> OY_LARGE;
        };
    }

    /** Битмикс без коллизий. */
    static long sm64(long x) {
        // Each step is invertible, so distinct inputs always give distinct outputs.
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }
}
