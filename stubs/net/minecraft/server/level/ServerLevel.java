// Stand-in (stubs/): plays Minecraft's ServerLevel.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    /**
     * The spawn is fixed here, while Minecraft keeps it in the level data, where it can be
     * changed.
     */
    private final BlockPos sharedSpawn = new BlockPos(0, 64, 0);
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, ChunkGenerator generator, long seed, Path dir) {
        super(dimension);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, dir.resolve("chunks"));
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public void tick() {
        // Here a tick only advances the game time, while Minecraft's level tick also runs weather,
        // block and entity updates.
        gameTime++;
    }

    public BlockPos m_220360_() {
        return sharedSpawn;
    }

    public int m_5736_() {
        return chunkSource.m_8481_().getSeaLevel();
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return chunkSource.m_7587_(chunkX, chunkZ, ChunkStatus.f_62326_, true);
    }

    @Override
    public boolean m_5776_() {
        return false;
    }

    /** Biomes come from the generator's biome source at quart (4-block) resolution. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return chunkSource.m_8481_().getBiomeSource().m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2,
                pos.m_123343_() >> 2, chunkSource.m_214994_().sampler());
    }
}
