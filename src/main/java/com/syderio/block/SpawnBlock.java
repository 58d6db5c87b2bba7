package com.syderio.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * The registered "spawn_block". Its behaviour (no collision, breaks at once) comes from the
 * properties ModBlocks passes in.
 */
public class SpawnBlock extends Block {

    public SpawnBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
