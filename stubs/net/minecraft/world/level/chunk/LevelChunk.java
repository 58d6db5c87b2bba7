// Stand-in (stubs/): plays Minecraft's LevelChunk.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;

/**
 * Takes a height accessor, where the game's constructor takes a Level.
 */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        super(pos, heightAccessor);
    }
}
