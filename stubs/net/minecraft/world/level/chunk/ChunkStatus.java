// Stand-in (stubs/): plays Minecraft's ChunkStatus; the stand-in hands out only finished chunks.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
