package com.syderio.team;

import net.minecraft.core.BlockPos;

/**
 * Equal when both pos and direction match, so a Set holds each pair once.
 */
public record TeamSpawn(BlockPos pos, WorldUtil.SpawnDirection direction) {
}
