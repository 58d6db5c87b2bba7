// Stand-in (stubs/): plays Minecraft's BlockState; a block has one state, without properties.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;
    private final BlockBehaviour.Properties properties;

    public BlockState(Block block, BlockBehaviour.Properties properties) {
        this.block = block;
        this.properties = properties;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60795_() {
        return properties.air;
    }

    public boolean m_60815_() {
        return properties.occludes;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(block);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
