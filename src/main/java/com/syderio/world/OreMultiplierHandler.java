/*
 * Adds extra ore to newly generated island chunks. On a server-side load of a new chunk whose
 * centre lies in an island or archipelago sub-island, each ore block found is rolled against the
 * configured multiplier minus one. Each hit copies that ore's block state into one stone neighbour
 * inside the same chunk. onChunkLoad scans the sections and placeNeighbor picks the neighbour,
 * while isOre and isStone decide which blocks take part.
 */
package com.syderio.world;

import com.syderio.config.SydeRioConfig;
import com.syderio.world.archipelago.ArchipelagoManager;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ore Multiplier Handler
 * 
 * Makes island terrain richer in ores by adding small "buds" of ore blocks
 * adjacent to existing ore blocks. The multiplier controls how often these buds are added.
 */
@Mod.EventBusSubscriber(modid = "syderio")
public class OreMultiplierHandler {

    /**
     * Blocks are matched by identity against a fixed list of constants, so any block not listed
     * never counts as ore and never grows a bud.
     */
    private static boolean isOre(Block block) {
        return block == Blocks.f_49997_ || block == Blocks.f_152469_
                || block == Blocks.f_49996_ || block == Blocks.f_152468_
                || block == Blocks.f_152505_ || block == Blocks.f_152506_
                || block == Blocks.f_49995_ || block == Blocks.f_152467_
                || block == Blocks.f_50173_
                || block == Blocks.f_152473_ || block == Blocks.f_50059_
                || block == Blocks.f_152472_ || block == Blocks.f_50089_
                || block == Blocks.f_152474_ || block == Blocks.f_50264_
                || block == Blocks.f_152479_ || block == Blocks.f_50331_
                || block == Blocks.f_49998_ || block == Blocks.f_50722_;
    }

    /**
     * Only blocks in this list can be replaced by a bud, so ore never spreads into air or other
     * blocks.
     */
    private static boolean isStone(Block block) {
        return block == Blocks.f_50069_ || block == Blocks.f_152550_
                || block == Blocks.f_50134_ || block == Blocks.f_50259_;
    }

    /**
     * Run when a chunk is loaded. Adds ore buds to newly generated island chunks.
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only process newly generated chunks (skip already loaded chunks)
        if (!event.isNewChunk()) return;
        // Server-side processing only
        if (event.getLevel().m_5776_()) return;

        ChunkAccess chunk = event.getChunk();
        int chunkMinX = chunk.m_7697_().m_45604_();
        int chunkMinZ = chunk.m_7697_().m_45605_();

        // Check whether the chunk centre lies inside an island or sub-island.
        boolean inIsland = IslandManager.getIslandContaining(chunkMinX + 8, chunkMinZ + 8) != null;
        // The sub-island lookup only runs when the island lookup misses. Both tests sample just
        // the chunk centre, so an edge chunk is enriched or skipped as a whole.
        boolean inArchipelago = !inIsland && ArchipelagoManager.getSubIslandContaining(chunkMinX + 8, chunkMinZ + 8) != null;

        if (!inIsland && !inArchipelago) return;

        // Read multiplier
        double oreMultiplierValue;
        try {
            oreMultiplierValue = SydeRioConfig.ORE_MULTIPLIER.get();
        } catch (Exception e) {
            // This fallback is used when the config cannot be read and gives an extra chance of
            // 0.2 per ore block.
            oreMultiplierValue = 1.2;
        }

        // A multiplier of 1.0 or below would give a chance of zero or less, so the whole scan is
        // skipped.
        if (oreMultiplierValue <= 1.0) return; // nothing to do

        // Convert multiplier to a probability added per ore block (e.g. 1.2 -> 0.2 chance)
        double extraChance = oreMultiplierValue - 1.0D;

        // Deterministic RNG for this chunk
        long seed = chunk.m_7697_().m_45588_() * 0x9E3779B97F4A7C15L;
        // The seed comes only from the chunk position, so a given chunk with the same config
        // always gets the same sequence of rolls in scan order.
        Random rng = new Random(seed);

        // Skip sections that contain only air.
        var sections = chunk.m_7103_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos neighborPos = new BlockPos.MutableBlockPos();
        int chunkMinY = chunk.m_141937_();
        int chunkMaxY = chunk.m_151558_();
        for (int si = 0; si < sections.length; si++) {
            LevelChunkSection sec = sections[si];
            if (sec == null || sec.m_188008_()) continue;
            int secMinY = chunk.m_151568_(si) << 4;
            int secMaxY = secMinY + 16;
            if (secMaxY <= chunkMinY || secMinY >= chunkMaxY) continue;
            int yLo = Math.max(secMinY, chunkMinY), yHi = Math.min(secMaxY, chunkMaxY);
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int y = yLo; y < yHi; y++) {
                        pos.m_122178_(chunkMinX + lx, y, chunkMinZ + lz);
                        BlockState state = chunk.m_8055_(pos);
                        Block block = state.m_60734_();
                        if (!isOre(block)) continue;
                        // nextDouble lies in [0,1), so with extraChance 0.2 about one ore in five
                        // grows a bud. A multiplier of 2.0 or more makes every roll succeed.
                        if (rng.nextDouble() >= extraChance) continue;
                        placeNeighbor(chunk, pos, neighborPos, state, rng, chunkMinY, chunkMaxY);
                    }
                }
            }
        }
    }

    /** Six-connected offsets for an ore bud. */
    private static final int[][] OFFSETS = {{1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{0,1,0},{0,-1,0}};

    private static void placeNeighbor(ChunkAccess chunk, BlockPos.MutableBlockPos orePos,
                                      BlockPos.MutableBlockPos neighborPos, BlockState oreState,
                                      Random rng, int chunkMinY, int chunkMaxY) {
        // Starting at a random index and wrapping with modulo tries all six directions in rotated
        // order. For example, start 4 tries up, down, +x, -x, +z, -z.
        int start = rng.nextInt(6);
        for (int i = 0; i < 6; i++) {
            int[] off = OFFSETS[(start + i) % 6];
            int nx = orePos.m_123341_() + off[0];
            int ny = orePos.m_123342_() + off[1];
            int nz = orePos.m_123343_() + off[2];
            // Verify neighbor is within this chunk's horizontal bounds (and y bounds)
            int chunkMinX = chunk.m_7697_().m_45604_();
            int chunkMinZ = chunk.m_7697_().m_45605_();
            // Neighbours past the chunk border or outside its height range are skipped rather than
            // written, because only this chunk's sections are edited.
            if (nx < chunkMinX || nx >= chunkMinX + 16 || nz < chunkMinZ || nz >= chunkMinZ + 16) continue;
            if (ny < chunkMinY || ny >= chunkMaxY) continue;
            neighborPos.m_122178_(nx, ny, nz);
            BlockState ns = chunk.m_8055_(neighborPos);
            if (isStone(ns.m_60734_())) {
                try {
                    int secIdx = chunk.m_151564_(ny);
                    LevelChunkSection sec = chunk.m_7103_()[secIdx];
                    // The write goes straight into the section, with local coordinates masked to
                    // 0–15. A null section or any exception leaves the neighbour unchanged.
                    if (sec != null) sec.m_62991_(nx & 15, ny & 15, nz & 15, oreState, false);
                } catch (Exception ignored) {
                }
                // Each successful roll places at most one bud, because the loop stops at the first
                // stone neighbour even when the write was skipped.
                break;
            }
        }
    }
}
