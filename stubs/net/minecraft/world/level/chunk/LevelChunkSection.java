// Stand-in (stubs/): plays Minecraft's LevelChunkSection (16x16x16 block states).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private final BlockState[] states = new BlockState[4096];
    private int nonAir;

    public BlockState getBlockState(int x, int y, int z) {
        BlockState state = states[(y << 8) | (z << 4) | x];
        return state == null ? AIR : state;
    }

    /**
     * useLocks is ignored; Minecraft's section takes its lock when it is true.
     */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean useLocks) {
        int i = (y << 8) | (z << 4) | x;
        BlockState old = getBlockState(x, y, z);
        nonAir += (state.m_60795_() ? 0 : 1) - (old.m_60795_() ? 0 : 1);
        states[i] = state;
        return old;
    }

    public boolean m_188008_() {
        return nonAir == 0;
    }
}
