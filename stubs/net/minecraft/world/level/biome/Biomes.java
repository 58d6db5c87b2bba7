// Stand-in (stubs/): plays Minecraft's Biomes and registers the stand-in's biomes.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two biomes exist here, unlike Minecraft's full set.
 */
public class Biomes {
    public static final ResourceKey<Biome> f_48173_ = register("the_void");

    static {
        register("plains");
    }

    private static ResourceKey<Biome> register(String name) {
        return BuiltInRegistries.BIOME.register(new ResourceLocation(name), new Biome()).key();
    }
}
