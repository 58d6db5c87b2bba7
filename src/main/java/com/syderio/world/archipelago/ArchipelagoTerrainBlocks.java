/*
 * Separates generated terrain from other blocks so archipelago code can tell whether a column
 * holds content that must be preserved. isNaturalTerrainBlock tests a block state against a fixed
 * set of block tags and blocks. isPlacedContentBlock treats anything that fails both that test and
 * the m_60795_ check as placed content. findNaturalGroundY finds the highest natural block in a
 * column, and columnHasProtectedSurfaceContent scans for placed content from FOUNDATION_BAND
 * blocks below that height up to the top. Both column methods overwrite the caller's mutable
 * position.
 */
package com.syderio.world.archipelago;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Classifies ordinary generated terrain separately from user-placed or mod-placed
 * content.
 */
public final class ArchipelagoTerrainBlocks {

    /**
     * Depth below natural ground that is still searched, so content sunk into the ground is found.
     */
    public static final int FOUNDATION_BAND = 6;

    private ArchipelagoTerrainBlocks() {
    }

    /**
     * True when the state has any of the listed tags or is one of the listed blocks; every other
     * state counts as placed content unless the m_60795_ check excludes it.
     */
    public static boolean isNaturalTerrainBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_204336_(BlockTags.f_13029_)
                || state.m_204336_(BlockTags.f_13061_)
                || state.m_204336_(BlockTags.f_144266_)
                || state.m_204336_(BlockTags.f_144267_)
                || state.m_204336_(BlockTags.f_13047_)
                || state.m_204336_(BlockTags.f_144279_)
                || state.m_204336_(BlockTags.f_198156_)
                || state.m_60734_() == Blocks.f_50440_
                || state.m_60734_() == Blocks.f_50195_
                || state.m_60734_() == Blocks.f_50599_
                || state.m_60734_() == Blocks.f_152549_
                || state.m_60734_() == Blocks.f_220864_
                || state.m_60734_() == Blocks.f_220834_
                || state.m_60734_() == Blocks.f_49994_
                || state.m_60734_() == Blocks.f_50129_
                || state.m_60734_() == Blocks.f_50546_
                || state.m_60734_() == Blocks.f_50135_
                || state.m_60734_() == Blocks.f_50136_
                || state.m_60734_() == Blocks.f_50134_
                || state.m_60734_() == Blocks.f_50137_
                || state.m_60734_() == Blocks.f_50730_
                || state.m_60734_() == Blocks.f_50259_
                || state.m_60734_() == Blocks.f_152497_
                || state.m_60734_() == Blocks.f_152496_
                || state.m_60734_() == Blocks.f_152537_
                || state.m_60734_() == Blocks.f_152544_
                || state.m_60734_() == Blocks.f_220843_;
    }

    public static boolean isPlacedContentBlock(BlockState state) {
        return !state.m_60795_() && !isNaturalTerrainBlock(state);
    }

    public static int findNaturalGroundY(ChunkAccess chunk, BlockPos.MutableBlockPos pos,
            int wx, int wz, int minY, int maxY) {
        // Scans downward from maxY - 1, so maxY is exclusive and the first natural hit is the
        // topmost one.
        for (int y = maxY - 1; y >= minY; y--) {
            pos.m_122178_(wx, y, wz);
            BlockState bs = chunk.m_8055_(pos);
            if (!bs.m_60795_() && isNaturalTerrainBlock(bs)) {
                return y;
            }
        }
        // Also returned when nothing natural is found, so the result cannot tell an empty column
        // from ground at minY.
        return minY;
    }

    public static boolean columnHasProtectedSurfaceContent(ChunkAccess chunk,
            BlockPos.MutableBlockPos pos, int wx, int wz, int minY, int maxY) {
        int naturalGroundY = findNaturalGroundY(chunk, pos, wx, wz, minY, maxY);
        // With ground at 64 the scan covers 58 up to maxY - 1, and it never starts below minY.
        int protectMinY = Math.max(minY, naturalGroundY - FOUNDATION_BAND);
        for (int y = protectMinY; y < maxY; y++) {
            pos.m_122178_(wx, y, wz);
            if (isPlacedContentBlock(chunk.m_8055_(pos))) {
                // Stops at the first placed block found.
                return true;
            }
        }
        return false;
    }
}
