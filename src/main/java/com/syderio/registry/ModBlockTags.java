package com.syderio.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Block tag keys in the "syderio" namespace. Data-pack tag files at these ids decide which
 * blocks they contain.
 */
public class ModBlockTags {
    public static final TagKey<Block> ADDITIONAL_VALID_SPAWN =
            BlockTags.create(new ResourceLocation("syderio", "additional_valid_spawn"));
    public static final TagKey<Block> PREVENT_SCHEDULED_TICK =
            BlockTags.create(new ResourceLocation("syderio", "prevent_scheduled_tick"));
}
