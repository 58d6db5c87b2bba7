// Stand-in (stubs/): plays Minecraft's WorldGenRegion: the level as seen while one chunk is generated.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) {
        this.level = level;
        this.center = center;
    }

    private boolean inCenter(int x, int z) {
        ChunkPos pos = center.m_7697_();
        return x >> 4 == pos.f_45578_ && z >> 4 == pos.f_45579_;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Here writes outside the centre chunk go straight to the level, while Minecraft's region
        // only writes within its generation radius.
        if (!inCenter(pos.m_123341_(), pos.m_123343_())) return level.m_7731_(pos, state, flags);
        center.m_6978_(pos, state, false);
        return true;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return inCenter(x, z) ? center.getHeight(x, z) : level.m_6924_(type, x, z);
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    @Override
    public long m_7328_() {
        return level.m_7328_();
    }

    @Override
    public int getHeight() {
        return level.getHeight();
    }

    @Override
    public int m_141937_() {
        return level.m_141937_();
    }
}
