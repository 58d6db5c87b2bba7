// Stand-in (stubs/): plays Minecraft's BlockTags with their vanilla members among the stand-in's blocks.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockTags {
    public static final TagKey<Block> f_144274_ = tag("dirt", Blocks.DIRT, Blocks.f_50440_, Blocks.f_50599_, Blocks.f_50546_,
            Blocks.f_50195_, Blocks.f_152549_, Blocks.f_152544_, Blocks.f_220864_, Blocks.f_220834_);
    public static final TagKey<Block> f_13029_ = tag("sand", Blocks.SAND);
    public static final TagKey<Block> f_13061_ = tag("base_stone_overworld", Blocks.f_50069_, Blocks.f_152496_, Blocks.f_152550_);
    public static final TagKey<Block> f_144266_ = tag("stone_ore_replaceables", Blocks.f_50069_);
    public static final TagKey<Block> f_144267_ = tag("deepslate_ore_replaceables", Blocks.f_152550_, Blocks.f_152496_);
    public static final TagKey<Block> f_13047_ = tag("ice");
    public static final TagKey<Block> f_144279_ = tag("snow");
    public static final TagKey<Block> f_198156_ = tag("terracotta");

    /** Forge's helper for a tag in another namespace; data-pack files would fill it, and the stand-in loads none. */
    public static TagKey<Block> create(ResourceLocation location) {
        return new TagKey<>(location);
    }

    private static TagKey<Block> tag(String name, Block... members) {
        TagKey<Block> key = create(new ResourceLocation(name));
        key.members.addAll(List.of(members));
        return key;
    }
}
