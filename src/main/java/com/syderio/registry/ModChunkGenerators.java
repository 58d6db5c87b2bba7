/*
 * Holds the deferred register for chunk generator codecs in the syderio namespace and adds
 * SydeRioChunkGenerator's codec to it.
 */
package com.syderio.registry;

import com.mojang.serialization.Codec;
import com.syderio.world.SydeRioChunkGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModChunkGenerators {

    /**
     * Registers the codec rather than a generator instance. Dimension data refers to it as
     * "syderio:sky_islands".
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, "syderio");

    /**
     * The supplier returns the same static CODEC, so the registry entry and the generator class
     * share one codec instance.
     */
    public static final RegistryObject<Codec<SydeRioChunkGenerator>> SKY_ISLANDS =
            CHUNK_GENERATORS.register("sky_islands", () -> SydeRioChunkGenerator.CODEC);
}
