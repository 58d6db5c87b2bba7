// Stand-in (stubs/): plays Minecraft's ChunkGenerator; the stand-in world has no features or structures.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;

public abstract class ChunkGenerator {
    /** Picks the generator codec registered under the "type" field. */
    public static final Codec<ChunkGenerator> CODEC = BuiltInRegistries.CHUNK_GENERATOR.byNameCodec()
            .dispatch("type", ChunkGenerator::m_6909_, Function.identity());

    protected final BiomeSource biomeSource;

    protected ChunkGenerator(BiomeSource biomeSource) {
        this.biomeSource = biomeSource;
    }

    public BiomeSource getBiomeSource() {
        return biomeSource;
    }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();

    /**
     * Fixed at 63 here; in Minecraft each generator type supplies its own sea level.
     */
    public int getSeaLevel() {
        return 63;
    }

    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk);

    public abstract void m_214194_(WorldGenRegion level, StructureManager structureManager, RandomState randomState, ChunkAccess chunk);

    /**
     * Empty here, so a generator without an override places nothing; Minecraft's version places
     * the biomes' features.
     */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
    }

    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState);

    /** No structures exist in the stand-in world, so no search finds one. */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
            int searchRadius, boolean skipKnownStructures) {
        return null;
    }
}
