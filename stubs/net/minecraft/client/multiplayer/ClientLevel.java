// Stand-in (stubs/): plays Minecraft's ClientLevel; client and server share one process, so it reads the server's chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.m_46472_());
        this.serverLevel = serverLevel;
    }

    @Override
    public long m_46467_() {
        return serverLevel.m_46467_();
    }

    @Override
    public int m_5736_() {
        return serverLevel.m_5736_();
    }

    @Override
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return serverLevel.getChunk(chunkX, chunkZ);
    }

    @Override
    public boolean m_5776_() {
        return true;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return serverLevel.m_204166_(pos);
    }
}
