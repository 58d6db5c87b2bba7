// Stand-in (stubs/): plays Minecraft's Level over chunks made on demand.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46430_ = dimension(new ResourceLocation("the_end"));

    private final ResourceKey<Level> dimension;
    private final RandomSource random = RandomSource.create(System.nanoTime());

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public static ResourceKey<Level> dimension(ResourceLocation name) {
        return ResourceKey.create(ResourceKey.createRegistryKey(new ResourceLocation("dimension")), name);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract long m_46467_();

    public abstract ChunkAccess getChunk(int chunkX, int chunkZ);

    public ChunkAccess m_46745_(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public RandomSource m_213780_() {
        return random;
    }

    @Override
    public int getHeight() {
        // Height and floor are fixed for every dimension here, where Minecraft reads them from the
        // dimension type.
        return 384;
    }

    @Override
    public int m_141937_() {
        return -64;
    }

    public BlockState m_8055_(BlockPos pos) {
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here, so no neighbour updates, client sync or block callbacks follow,
        // as they would in Minecraft.
        ChunkAccess chunk = m_46745_(pos);
        BlockState old = chunk.m_6978_(pos, state, false);
        if (old == null || old == state) return false;
        chunk.unsaved = true;
        return true;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(x, z);
    }

    /** Particles are only drawn, and the stand-in draws nothing. */
    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }
}
