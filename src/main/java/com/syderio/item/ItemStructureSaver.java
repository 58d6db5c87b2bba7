package com.syderio.item;

import com.syderio.client.gui.ExportTemplateScreen;

import javax.annotation.Nonnull;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The structure saver: using it opens the template export screen. The export itself goes through
 * that screen and its packets, so the server side only reports success.
 */
public class ItemStructureSaver extends Item {

    public ItemStructureSaver() {
        super(new Item.Properties().m_41487_(1));
    }

    @Nonnull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, Player player, @Nonnull InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.m_5776_())
            ExportTemplateScreen.open();
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
