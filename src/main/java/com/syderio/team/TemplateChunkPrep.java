/*
 * Loads the chunks around a structure placement or a teleport target before either is used. A
 * structure's block box, widened by a margin, is turned into a range of chunks. A teleport instead
 * covers a square of chunks around the spawn, with a half-width taken from config. Both paths end
 * in the same single-chunk request on the level's chunk source.
 */
package com.syderio.team;

import com.syderio.config.SydeRioConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class TemplateChunkPrep {

    private TemplateChunkPrep() {}

    /**
     * Bounds are inclusive, hence the minus one. For example, corner 0 with size 16 and margin 2
     * spans -2 to 17 on that axis.
     */
    public static void ensureStructureChunks(ServerLevel level, BlockPos corner, Vec3i size, int margin) {
        int minX = corner.m_123341_() - margin;
        int minY = corner.m_123342_() - margin;
        int minZ = corner.m_123343_() - margin;
        int maxX = corner.m_123341_() + size.m_123341_() - 1 + margin;
        int maxY = corner.m_123342_() + size.m_123342_() - 1 + margin;
        int maxZ = corner.m_123343_() + size.m_123343_() - 1 + margin;
        ensureBoxChunks(level, new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ));
    }

    public static void ensureTeleportChunks(ServerLevel level, BlockPos spawn) {
        int radius = SydeRioConfig.TEMPLATE_PRELOAD_CHUNK_RADIUS.get();
        // A radius of zero or less replaces the square with one call for the spawn position
        // itself.
        if (radius <= 0) {
            level.m_46745_(spawn);
            return;
        }
        ChunkPos center = new ChunkPos(spawn);
        // Covers (2r+1) squared chunks, so radius 2 requests 25.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                loadFullChunk(level, center.f_45578_ + dx, center.f_45579_ + dz);
            }
        }
    }

    private static void ensureBoxChunks(ServerLevel level, BoundingBox box) {
        // Shifting right by 4 floors block coordinates to chunk coordinates, so block -1 maps to
        // chunk -1 and block 31 to chunk 1. The loops include both end chunks.
        int minChunkX = box.m_162395_() >> 4;
        int maxChunkX = box.m_162399_() >> 4;
        int minChunkZ = box.m_162398_() >> 4;
        int maxChunkZ = box.m_162401_() >> 4;
        for (int cx = minChunkX; cx <= maxChunkX; cx++) {
            for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
                loadFullChunk(level, cx, cz);
            }
        }
    }

    private static void loadFullChunk(ServerLevel level, int chunkX, int chunkZ) {
        level.m_7726_().m_7587_(chunkX, chunkZ, ChunkStatus.f_62326_, true);
    }
}
