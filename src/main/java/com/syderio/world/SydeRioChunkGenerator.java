/*
 * Generates noise terrain but keeps it only where islands or archipelago sub-islands are. The
 * parent generator gets the given biome source wrapped in IslandFilteredBiomeSource, while the
 * codec stores the unwrapped source. Each stage first asks ArchipelagoManager about archipelago
 * geometry and then IslandManager about island membership or nearness. Chunks that pass run the
 * parent stage, and carvers trim terrain back to island shape after the noise fill and again after
 * decoration. Height queries and map structure searches report void or no result outside island
 * and archipelago land.
 */
package com.syderio.world;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Chunk generator that wraps the noise-based generator but only keeps
 * terrain within sky islands. Everything outside island bounds is air/void.
 */
public class SydeRioChunkGenerator extends NoiseBasedChunkGenerator {

    /**
     * Serializes the unwrapped biome source, so decoding goes through the constructor, which adds
     * the wrapper exactly once.
     */
    public static final Codec<SydeRioChunkGenerator> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.getOriginalBiomeSource()),
                    NoiseGeneratorSettings.f_64431_.fieldOf("settings").forGetter(g -> g.getSettings())
            ).apply(instance, instance.stable(SydeRioChunkGenerator::new))
    );

    private final Holder<NoiseGeneratorSettings> settings;
    /**
     * Kept because the parent only ever sees the wrapped source.
     */
    private final BiomeSource originalBiomeSource;

    public SydeRioChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(new IslandFilteredBiomeSource(biomeSource), settings);
        this.settings = settings;
        this.originalBiomeSource = biomeSource;
    }

    private Holder<NoiseGeneratorSettings> getSettings() {
        return this.settings;
    }

    private BiomeSource getOriginalBiomeSource() {
        return this.originalBiomeSource;
    }

    @Nonnull
    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Nonnull
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(@Nonnull Executor executor, @Nonnull Blender blender, @Nonnull RandomState randomState, @Nonnull StructureManager structureManager, @Nonnull ChunkAccess chunk) {
        // Carving runs on the filled chunk inside the future's continuation; archipelago carving
        // is limited to chunks that intersect an archipelago, but island carving runs on every
        // chunk.
        return super.m_213974_(executor, blender, randomState, structureManager, chunk)
                .thenApply(filledChunk -> {
                    int minX = filledChunk.m_7697_().m_45604_();
                    int minZ = filledChunk.m_7697_().m_45605_();
                    if (com.syderio.world.archipelago.ArchipelagoManager.chunkIntersectsArchipelago(minX, minZ)) {
                        com.syderio.world.archipelago.ArchipelagoChunkCarver.carveArchipelagoShape(filledChunk);
                    }
                    IslandShapeCarver.carveIslandShape(filledChunk);
                    return filledChunk;
                });
    }

    @Override
    public void m_214194_(@Nonnull WorldGenRegion level, @Nonnull StructureManager structureManager,
                          @Nonnull RandomState randomState, @Nonnull ChunkAccess chunk) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        // Chunks holding sub-island terrain get a surface without any island distance test.
        if (com.syderio.world.archipelago.ArchipelagoManager.chunkHasSubIslandTerrain(minX, minZ)) {
            super.m_214194_(level, structureManager, randomState, chunk);
            return;
        }
        // Island tests use the chunk's middle column, eight blocks in from its minimum corner.
        int cx = minX + 8;
        int cz = minZ + 8;
        boolean chunkInOrNearIsland = IslandManager.getIslandContaining(cx, cz) != null;
        if (!chunkInOrNearIsland) {
            IslandData nearest = IslandManager.findNearestIsland(cx, cz);
            if (nearest != null) {
                double dist = Math.sqrt(nearest.distanceSq(cx, cz));
                // The surface bound is generous: for an island of radius 40 a chunk center
                // qualifies within 80 + CONNECT_THRESHOLD + 32 blocks of its center, and
                // canConnect is not consulted here.
                if (dist <= nearest.radius() * 2 + IslandShapeCarver.CONNECT_THRESHOLD + 32) {
                    chunkInOrNearIsland = true;
                }
            }
        }

        if (chunkInOrNearIsland) {
            super.m_214194_(level, structureManager, randomState, chunk);
        }
        // Chunks not on/near any island get no surface.
    }

    /** Decorates only chunks on or near islands; the island shape is re-applied afterwards. */
    @Override
    public void m_213609_(@Nonnull WorldGenLevel level, @Nonnull ChunkAccess chunk, @Nonnull StructureManager structureManager) {
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        int cx = minX + 8;
        int cz = minZ + 8;
        // For archipelago chunks, decoration runs only where sub-island terrain exists, but both
        // strict carvers always run and the method returns before the island proximity test.
        if (com.syderio.world.archipelago.ArchipelagoManager.chunkIntersectsArchipelago(minX, minZ)) {
            if (com.syderio.world.archipelago.ArchipelagoManager.chunkHasSubIslandTerrain(minX, minZ)) {
                super.m_213609_(level, chunk, structureManager);
            }
            com.syderio.world.archipelago.ArchipelagoChunkCarver.carveArchipelagoShapeStrict(chunk);
            IslandShapeCarver.carveIslandShapeStrict(chunk);
            return;
        }
        boolean chunkInOrNearIsland = IslandManager.getIslandContaining(cx, cz) != null;
        if (!chunkInOrNearIsland) {
            IslandData nearest = IslandManager.findNearestIsland(cx, cz);
            // Decoration uses a tighter bound than the surface stage: the island must allow
            // connecting, and the chunk center must lie within radius + CONNECT_THRESHOLD.
            if (nearest != null && nearest.canConnect()) {
                double dist = Math.sqrt(nearest.distanceSq(cx, cz));
                if (dist <= nearest.radius() + IslandShapeCarver.CONNECT_THRESHOLD) {
                    chunkInOrNearIsland = true;
                }
            }
        }
        if (chunkInOrNearIsland) {
            super.m_213609_(level, chunk, structureManager);
            // Re-apply the island shape after decoration.
            IslandShapeCarver.carveIslandShapeStrict(chunk);
        } else {
            // Undecorated chunks are still carved strictly, so nothing left from earlier stages
            // survives outside island shapes.
            IslandShapeCarver.carveIslandShapeStrict(chunk);
        }
    }

    @Override
    public int m_214096_(int x, int z, @Nonnull Heightmap.Types heightmapType,
                         @Nonnull LevelHeightAccessor level, @Nonnull RandomState randomState) {
        // A point that is both on a sub-island and inside an archipelago gets the parent's height
        // only because this check comes before the archipelago test.
        if (com.syderio.world.archipelago.ArchipelagoManager.isOnSubIsland(x, z)) {
            return super.m_214096_(x, z, heightmapType, level, randomState);
        }
        if (com.syderio.world.archipelago.ArchipelagoManager.isInAnyArchipelago(x, z)) {
            // Archipelago columns that are not on a sub-island, and columns outside every island,
            // report the accessor's m_141937_ value instead of a terrain height.
            return level.m_141937_();
        }
        IslandData island = IslandManager.getIslandContaining(x, z);
        if (island == null) {
            return level.m_141937_();
        }
        return super.m_214096_(x, z, heightmapType, level, randomState);
    }

    /**
     * Post-correction safety net for map-based structure search.
     */
    @Nullable
    @Override
    public Pair<BlockPos, Holder<Structure>> m_223037_(@Nonnull ServerLevel level, @Nonnull HolderSet<Structure> structureSet,
                                                       @Nonnull BlockPos pos, int searchRadius, boolean skipKnownStructures) {
        // The parent's result is vetoed first by ArchipelagoStructureGuard and then kept only if
        // it lies on a sub-island, inside archipelago territory, inside an island, or within the
        // nearest island's radius; otherwise the search reports nothing.
        Pair<BlockPos, Holder<Structure>> result = super.m_223037_(level, structureSet, pos, searchRadius, skipKnownStructures);
        if (result == null) {
            return null;
        }
        BlockPos structurePos = result.getFirst();
        int sx = structurePos.m_123341_();
        int sz = structurePos.m_123343_();
        int sy = structurePos.m_123342_();
        if (!com.syderio.world.archipelago.ArchipelagoStructureGuard.allowsMapStructure(sx, sz, sy)) {
            return null;
        }
        if (com.syderio.world.archipelago.ArchipelagoManager.isOnSubIsland(sx, sz)) {
            return result;
        }
        var arch = com.syderio.world.archipelago.ArchipelagoManager.getArchipelagoContaining(sx, sz);
        if (arch != null && arch.inTerritory(sx, sz)) {
            return result;
        }
        if (IslandManager.getIslandContaining(sx, sz) != null) {
            return result;
        }
        IslandData nearest = IslandManager.findNearestIsland(sx, sz);
        // Catches positions within the nearest island's radius of its center even when
        // getIslandContaining returned null for them.
        if (nearest != null && Math.sqrt(nearest.distanceSq(sx, sz)) <= nearest.radius()) {
            return result;
        }
        return null;
    }
}
