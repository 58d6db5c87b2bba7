// Stand-in (stubs/): plays Minecraft's Block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    private final BlockState defaultState;
    public Item item;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, properties);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    /**
     * Returns the item field, which is null until set; Minecraft looks up the block's item
     * instead.
     */
    @Override
    public Item m_5456_() {
        return item;
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.getKey(this) + "}";
    }
}
