// Stand-in (stubs/): plays Minecraft's ChunkSource.
package net.minecraft.world.level.chunk;

public abstract class ChunkSource {
    public abstract ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean load);
}
