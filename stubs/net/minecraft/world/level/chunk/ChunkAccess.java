// Stand-in (stubs/): plays Minecraft's ChunkAccess (a column of sections).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final LevelHeightAccessor heightAccessor;
    private final LevelChunkSection[] sections;
    /** Set once blocks change after generation, so the chunk must be saved. */
    public boolean unsaved;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.pos = pos;
        this.heightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.getSectionsCount()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    @Override
    public int getHeight() {
        return heightAccessor.getHeight();
    }

    @Override
    public int m_141937_() {
        return heightAccessor.m_141937_();
    }

    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return sections[m_151564_(pos.m_123342_())].getBlockState(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15);
    }

    /**
     * Ignores isMoving and never sets unsaved, while Minecraft's chunks mark themselves unsaved on
     * a change and update their heightmaps.
     */
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean isMoving) {
        if (m_151570_(pos)) return null;
        return sections[m_151564_(pos.m_123342_())].m_62991_(pos.m_123341_() & 15, pos.m_123342_() & 15, pos.m_123343_() & 15, state, false);
    }

    /** Scans the column down from the top: one above the highest non-air block, or the bottom. */
    public int getHeight(int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (!m_8055_(p.m_142448_(y)).m_60795_()) return y + 1;
        }
        return m_141937_();
    }
}
