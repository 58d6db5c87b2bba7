// Stand-in (stubs/): plays Minecraft's ClientLevel; client and server share one process, so it reads the server's chunks.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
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
    public ChunkAccess getChunk(int chunkX, int chunkZ) {
        return serverLevel.getChunk(chunkX, chunkZ);
    }

    @Override
    public boolean m_5776_() {
        return true;
    }
}
