// Stand-in (stubs/): plays Minecraft's LevelReader.
package net.minecraft.world.level;

import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends LevelHeightAccessor {
    boolean m_5776_();

    /** The y just above the highest block of the column that the heightmap type counts. */
    int m_6924_(Heightmap.Types type, int x, int z);
}
