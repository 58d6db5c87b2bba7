/*
 * Declares the item and creative tab deferred registers, adds the structure_saver item, and builds
 * one creative tab listing that item and the spawn block. The tab's contents reach into ModBlocks,
 * so the ModBlocks registers must be registered too for the tab to fill.
 */
package com.syderio.registry;

import com.syderio.item.ItemStructureSaver;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "syderio");

    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "syderio");

    public static final RegistryObject<ItemStructureSaver> STRUCTURE_SAVER =
            ITEMS.register("structure_saver", ItemStructureSaver::new);

    /**
     * The icon and the display items are suppliers, resolved only when the tab is built or shown,
     * after registration. withTabsBefore orders this tab after the tab it is given.
     */
    public static final RegistryObject<CreativeModeTab> CREATIVE_TAB =
            CREATIVE_TABS.register("syderio", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.syderio.main"))
                    .withTabsBefore(CreativeModeTabs.f_256797_)
                    .m_257737_(() -> STRUCTURE_SAVER.get().m_7968_())
                    .m_257501_((params, output) -> {
                        output.m_246326_(STRUCTURE_SAVER.get());
                        // A Block is accepted here as an item-like, so this lists the spawn_block
                        // BlockItem registered in ModBlocks.
                        output.m_246326_(ModBlocks.SPAWN_BLOCK.get());
                    })
                    .m_257652_());
}
