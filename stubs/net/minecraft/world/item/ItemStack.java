// Stand-in (stubs/): plays Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(ItemLike item) {
        this.item = item == null ? null : item.m_5456_();
    }

    public Item getItem() {
        // An empty stack gives null here, where Minecraft gives the air item.
        return item;
    }

    public boolean isEmpty() {
        return item == null;
    }
}
