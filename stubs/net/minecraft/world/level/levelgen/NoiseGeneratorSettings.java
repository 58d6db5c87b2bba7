// Stand-in (stubs/): plays Minecraft's NoiseGeneratorSettings; only the sea level is kept.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class NoiseGeneratorSettings {
    public static final Codec<Holder<NoiseGeneratorSettings>> f_64431_ = BuiltInRegistries.NOISE_SETTINGS.holderByNameCodec();

    static {
        BuiltInRegistries.NOISE_SETTINGS.register(new ResourceLocation("overworld"), new NoiseGeneratorSettings(63));
    }

    private final int seaLevel;

    public NoiseGeneratorSettings(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    public int seaLevel() {
        return seaLevel;
    }
}
