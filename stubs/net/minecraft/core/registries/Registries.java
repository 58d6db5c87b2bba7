// Stand-in (stubs/): plays Minecraft's Registries (registry keys).
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class Registries {
    public static final ResourceKey<Registry<Codec<? extends ChunkGenerator>>> f_256783_ =
            ResourceKey.createRegistryKey(new ResourceLocation("worldgen/chunk_generator"));
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ =
            ResourceKey.createRegistryKey(new ResourceLocation("creative_mode_tab"));
}
