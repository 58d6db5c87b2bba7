// Stand-in (stubs/): plays Minecraft's BlockItem.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        // Here the block is linked to its item at construction, while Minecraft records the link
        // at registration.
        block.item = this;
    }
}
