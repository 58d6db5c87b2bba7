// Stand-in (stubs/): plays Minecraft's Biome (identified by its registry name only).
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

public class Biome {
    public static final Codec<Holder<Biome>> CODEC = BuiltInRegistries.BIOME.holderByNameCodec();
}
