// Stand-in (stubs/): plays Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    public Item(Properties properties) {
    }

    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** Right click with the item in hand; the base item does nothing. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    public static class Properties {
        /** Stacks are not modelled in the stand-in: a hand holds one item. */
        public Properties m_41487_(int size) {
            return this;
        }
    }
}
