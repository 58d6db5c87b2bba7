/*
 * Declares the mod's deferred block and block-item registers. It puts one block, spawn_block, into
 * them, with a matching BlockItem under the same id.
 */
package com.syderio.registry;

import com.syderio.block.SpawnBlock;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "syderio");

    public static final DeferredRegister<Item> BLOCK_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "syderio");

    public static final RegistryObject<SpawnBlock> SPAWN_BLOCK = BLOCKS.register("spawn_block",
            () -> new SpawnBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_()));

    static {
        // The supplier calls SPAWN_BLOCK.get() only when the item register fires. It relies on
        // blocks being registered before items, so the block already exists by then.
        BLOCK_ITEMS.register("spawn_block",
                () -> new BlockItem(SPAWN_BLOCK.get(), new Item.Properties()));
    }
}
