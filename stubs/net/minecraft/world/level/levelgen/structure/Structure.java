// Stand-in (stubs/): plays Minecraft's Structure (type and the records its generation point search uses).
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class Structure {
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, LevelHeightAccessor f_226629_) {
    }

    public record GenerationStub(BlockPos f_226669_) {
    }
}
