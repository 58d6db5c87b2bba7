/*
 * Pairs a block position with a spawn direction and converts single spawns and lists of them to
 * and from NBT, in the same shape template files use.
 */
package com.syderio.team;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public record TeamSpawn(BlockPos pos, WorldUtil.SpawnDirection direction) {

    /** posX/posY/posZ plus Direction, as template files store their spawns. */
    public CompoundTag toTag() {
        CompoundTag tag = WorldUtil.blockPosToTag(pos);
        // The direction is stored by its enum name, and fromTag reverses this with valueOf.
        tag.m_128359_("Direction", direction.name());
        return tag;
    }

    public static TeamSpawn fromTag(CompoundTag tag) {
        // valueOf throws IllegalArgumentException if the stored Direction string matches no
        // SpawnDirection constant.
        return new TeamSpawn(WorldUtil.blockPosFromTag(tag), WorldUtil.SpawnDirection.valueOf(tag.m_128461_("Direction")));
    }

    public static ListTag listToTag(Collection<TeamSpawn> spawns) {
        ListTag list = new ListTag();
        spawns.forEach(spawn -> list.add(spawn.toTag()));
        return list;
    }

    public static List<TeamSpawn> listFromTag(ListTag list) {
        List<TeamSpawn> spawns = new ArrayList<>();
        // Keeps the tag order, and returns a fresh mutable list that callers may change.
        for (int i = 0; i < list.size(); i++) spawns.add(fromTag(list.m_128728_(i)));
        return spawns;
    }
}
