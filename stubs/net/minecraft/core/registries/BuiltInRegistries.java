// Stand-in (stubs/): plays Minecraft's built-in registries (blocks, items, codecs, worldgen data).
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = create("block");
    public static final Registry<Item> ITEM = create("item");
    public static final Registry<EntityType<?>> ENTITY_TYPE = create("entity_type");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.f_279569_);
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = new Registry<>(Registries.f_256783_);
    public static final Registry<Codec<? extends BiomeSource>> BIOME_SOURCE = create("worldgen/biome_source");
    /**
     * Minecraft has no built-in biome or noise-settings registries; those are loaded per world
     * from data packs, not fixed maps like these.
     */
    public static final Registry<Biome> BIOME = create("worldgen/biome");
    public static final Registry<NoiseGeneratorSettings> NOISE_SETTINGS = create("worldgen/noise_settings");

    /** In the order Forge fires their registry events: blocks before items. */
    public static final List<Registry<?>> ALL = List.of(f_256975_, ITEM, ENTITY_TYPE, CREATIVE_MODE_TAB, CHUNK_GENERATOR);

    private static <T> Registry<T> create(String name) {
        return new Registry<>(ResourceKey.createRegistryKey(new ResourceLocation(name)));
    }
}
