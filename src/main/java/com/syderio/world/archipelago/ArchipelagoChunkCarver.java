/*
 * Carves air out of chunk columns that lie inside archipelago territory, following the sub-island
 * shapes that ArchipelagoManager reports. Each of the chunk's 16x16 columns is handled on its own.
 * The normal pass trims sub-island columns by depth below the top block and fully clears territory
 * columns that no sub-island covers. The strict pass only removes natural terrain at or below
 * natural ground, and skips gap columns and columns with protected surface content. Both passes
 * write through iterateSections, which visits only non-air blocks and applies any non-null
 * replacement the column action returns.
 */
package com.syderio.world.archipelago;

import com.syderio.world.IslandGenerationPreserveZone;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Вырезание воздуха по реальной форме архипелага (маске из {@link ArchipelagoLayout}).
 *
 * <ul>
 *   <li>{@link #carveArchipelagoShape} — вырезает форму суб-островов и очищает колонки
 *       между ними;</li>
 *   <li>{@link #carveArchipelagoShapeStrict} — вырезает только натуральные блоки рельефа,
 *       декоративные блоки и колонки между суб-островами не трогает.</li>
 * </ul>
 */
public final class ArchipelagoChunkCarver {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private ArchipelagoChunkCarver() {}

    /**
     * Обычный проход вырезания.
     */
    public static void carveArchipelagoShape(ChunkAccess chunk) {
        int baseX = chunk.m_7697_().m_45604_();
        int baseZ = chunk.m_7697_().m_45605_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        int minY = chunk.m_141937_();
        int maxY = chunk.m_151558_();

        // baseX and baseZ are the chunk's world origin, so wx and wz run over the chunk's 16 world
        // columns on each axis.
        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = baseX + lx, wz = baseZ + lz;
                // Columns outside archipelago territory are left untouched, so chunks away from
                // archipelagos pass through unchanged.
                if (!IslandGenerationPreserveZone.inArchipelagoTerritory(wx, wz)) continue;

                ArchipelagoSubIsland sub = ArchipelagoManager.getSubIslandContaining(wx, wz);
                if (sub != null) {
                    carveColumn(chunk, mpos, wx, wz, minY, maxY, sub, air);
                } else {
                    // Inside territory but on no sub-island: this is a gap between sub-islands, so
                    // every non-air block in the column becomes air.
                    clearColumn(chunk, mpos, wx, wz, minY, maxY, air);
                }
            }
        }
    }

    /**
     * Строгий проход вырезания: трогает только натуральные блоки рельефа.
     */
    public static void carveArchipelagoShapeStrict(ChunkAccess chunk) {
        int baseX = chunk.m_7697_().m_45604_();
        int baseZ = chunk.m_7697_().m_45605_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        int minY = chunk.m_141937_();
        int maxY = chunk.m_151558_();

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                int wx = baseX + lx, wz = baseZ + lz;
                if (!IslandGenerationPreserveZone.inArchipelagoTerritory(wx, wz)) continue;

                ArchipelagoSubIsland sub = ArchipelagoManager.getSubIslandContaining(wx, wz);
                // Gap columns get no else branch here, so strict mode keeps the fill between
                // sub-islands.
                if (sub != null) {
                    // НЕ трогаем колонку, если в ней есть защищённое содержимое поверхности
                    if (ArchipelagoTerrainBlocks.columnHasProtectedSurfaceContent(
                            chunk, mpos, wx, wz, minY, maxY)) continue;
                    // The protected-content check runs first, so a column with protected surface
                    // content keeps even its natural terrain blocks.
                    carveColumnStrict(chunk, mpos, wx, wz, minY, maxY, sub, air);
                }
                // Между суб-островами — НЕ трогаем fill layer
            }
        }
    }

    // ── Внутренние помощники ───────────────────────────────────────────────────

    private static void carveColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mpos,
                                    int wx, int wz, int minY, int maxY,
                                    ArchipelagoSubIsland sub, BlockState air) {
        double edgeDist = sub.edgeDistWorld(wx, wz);
        // surfaceY is read before any block is removed, so depth is measured from the column's
        // original top. With surfaceY 70 and y 62, depth is 8.
        int surfaceY = findSurfaceY(chunk, mpos, wx, wz, minY, maxY);

        iterateSections(chunk, mpos, wx, wz, minY, maxY, y -> {
            int depth = surfaceY - y;
            // A null return keeps the block. Air is returned only where shouldKeepBottom rejects
            // that depth at this edge distance.
            if (!sub.shouldKeepBottom(depth, edgeDist)) {
                return air;
            }
            return null; // no change
        });
    }

    /** Удаляет только натуральные блоки рельефа не выше натуральной поверхности. */
    private static void carveColumnStrict(ChunkAccess chunk, BlockPos.MutableBlockPos mpos,
                                          int wx, int wz, int minY, int maxY,
                                          ArchipelagoSubIsland sub, BlockState air) {
        // Глубина считается от натуральной поверхности, а не от текущего (декорированного) верха.
        double edgeDist = sub.edgeDistWorld(wx, wz);
        int naturalGroundY = ArchipelagoTerrainBlocks.findNaturalGroundY(chunk, mpos, wx, wz, minY, maxY);

        iterateSections(chunk, mpos, wx, wz, minY, maxY, y -> {
            // mpos is shared with iterateSections, which writes through it after this action
            // returns. Setting it to (wx, y, wz) again keeps that write on the same block.
            mpos.m_122178_(wx, y, wz);
            BlockState cur = chunk.m_8055_(mpos);

            if (!ArchipelagoTerrainBlocks.isNaturalTerrainBlock(cur)) return null; // декорация — не трогаем
            // A natural block at y 75 over a naturalGroundY of 70 is kept.
            if (y > naturalGroundY) return null; // выше натуральной поверхности — не трогаем

            int depth = naturalGroundY - y;
            if (!sub.shouldKeepBottom(depth, edgeDist)) {
                return air; // вырезаем воздух
            }
            return null; // сохраняем нижние опоры
        });
    }

    private static void clearColumn(ChunkAccess chunk, BlockPos.MutableBlockPos mpos,
                                    int wx, int wz, int minY, int maxY, BlockState air) {
        // The action ignores y, but air blocks never reach it, so only solid blocks are rewritten.
        iterateSections(chunk, mpos, wx, wz, minY, maxY, y -> air);
    }

    /**
     * Обходит все секции колонки и вызывает {@code action} для каждого блока,
     * который не воздух. Если action вернул не null — устанавливает замену.
     */
    private static void iterateSections(ChunkAccess chunk, BlockPos.MutableBlockPos mpos,
                                        int wx, int wz, int minY, int maxY,
                                        ColumnBlockAction action) {
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int si = 0; si < sections.length; si++) {
            LevelChunkSection sec = sections[si];
            // Null or empty sections hold no non-air blocks, so they are skipped without reading
            // any block.
            if (sec == null || sec.m_188008_()) continue;
            // The shift multiplies by 16: a value of -4 gives secMinY -64, and the section covers
            // -64 to -49.
            int secMinY = chunk.m_151568_(si) << 4;
            int secMaxY = secMinY + 16;
            // Sections wholly outside [minY, maxY) are skipped, and yLo/yHi clamp the rest to that
            // half-open range.
            if (secMaxY <= minY || secMinY >= maxY) continue;
            int yLo = Math.max(secMinY, minY);
            int yHi = Math.min(secMaxY, maxY);
            for (int y = yLo; y < yHi; y++) {
                mpos.m_122178_(wx, y, wz);
                if (chunk.m_8055_(mpos).m_60795_()) continue;
                BlockState replacement = action.apply(y);
                if (replacement != null) {
                    setBlock(chunk, mpos, replacement);
                }
            }
        }
    }

    /**
     * Scans down from maxY - 1 and returns the first non-air Y. An all-air column yields minY, but
     * such a column has no blocks for the action to visit anyway.
     */
    private static int findSurfaceY(ChunkAccess chunk, BlockPos.MutableBlockPos mpos,
                                    int wx, int wz, int minY, int maxY) {
        for (int y = maxY - 1; y >= minY; y--) {
            mpos.m_122178_(wx, y, wz);
            if (!chunk.m_8055_(mpos).m_60795_()) return y;
        }
        return minY;
    }

    private static void setBlock(ChunkAccess chunk, BlockPos pos, BlockState state) {
        try {
            // Any exception from the write is swallowed, so the block stays as it was and the
            // column loop carries on.
            chunk.m_6978_(pos, state, false);
        } catch (Exception ignored) {}
    }

    @FunctionalInterface
    private interface ColumnBlockAction {
        /** Вернуть null = не изменять блок. */
        BlockState apply(int y);
    }
}
