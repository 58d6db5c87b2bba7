// Stand-in (stubs/): plays Minecraft's FixedBiomeSource ("minecraft:fixed"): one biome everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps the base searches, which scan cells, where the game's fixed source overrides them to test
 * its one biome once.
 */
public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> CODEC =
            Biome.CODEC.fieldOf("biome").xmap(FixedBiomeSource::new, s -> s.biome).codec();

    static {
        BuiltInRegistries.BIOME_SOURCE.register(new ResourceLocation("fixed"), CODEC);
    }

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) {
        this.biome = biome;
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return Stream.of(biome);
    }

    @Override
    public Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler) {
        return biome;
    }
}
