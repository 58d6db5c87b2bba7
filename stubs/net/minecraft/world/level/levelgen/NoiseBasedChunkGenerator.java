// Stand-in (stubs/): plays Minecraft's NoiseBasedChunkGenerator ("minecraft:noise") with a plain
// height-noise fill, a grass-and-dirt surface and ore veins as decoration.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    public static final Codec<NoiseBasedChunkGenerator> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource),
            NoiseGeneratorSettings.f_64431_.fieldOf("settings").forGetter(g -> g.settings)
    ).apply(instance, instance.stable(NoiseBasedChunkGenerator::new)));

    static {
        BuiltInRegistries.CHUNK_GENERATOR.register(new ResourceLocation("noise"), CODEC);
    }

    /** Ore, its deepslate form, veins per chunk, vein size, lowest and highest y. */
    private static final Object[][] ORES = {
            {Blocks.f_49997_, Blocks.f_152469_, 20, 8, 0, 128},
            {Blocks.f_49996_, Blocks.f_152468_, 14, 6, -64, 72},
            {Blocks.f_152505_, Blocks.f_152506_, 10, 6, -16, 96},
            {Blocks.f_49995_, Blocks.f_152467_, 4, 5, -64, 32},
            {Blocks.f_50173_, Blocks.f_152473_, 4, 5, -64, 16},
            {Blocks.f_50059_, Blocks.f_152472_, 2, 5, -64, 64},
            {Blocks.f_50089_, Blocks.f_152474_, 2, 4, -64, 16},
            {Blocks.f_50264_, Blocks.f_152479_, 1, 2, -16, 96},
    };

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState randomState,
            StructureManager structureManager, ChunkAccess chunk) {
        // Fills the chunk at once on the calling thread and ignores the executor, blender and
        // structures; Minecraft runs this on the executor and adds caves, aquifers and water below
        // sea level.
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState deepslate = Blocks.f_152550_.m_49966_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                int top = surfaceY(x, z, randomState.seed());
                for (int y = chunk.m_141937_(); y < top; y++) {
                    chunk.m_6978_(pos.m_122178_(x, y, z), y < 0 ? deepslate : stone, false);
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    /** Turns the top stone of each column into grass over three layers of dirt. */
    @Override
    public void m_214194_(WorldGenRegion level, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // Ignores the region and biomes; Minecraft builds the surface from the settings' surface
        // rules, which also place bedrock.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                int top = chunk.getHeight(x, z) - 1;
                for (int depth = 0; depth < 4; depth++) {
                    if (chunk.m_8055_(pos.m_122178_(x, top - depth, z)).m_60734_() != Blocks.f_50069_) break;
                    chunk.m_6978_(pos, (depth == 0 ? Blocks.f_50440_ : Blocks.DIRT).m_49966_(), false);
                }
            }
        }
    }

    /** Places ore veins into stone and deepslate, the same ones for the same seed and chunk. */
    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        // Ores go in here, where Minecraft's version places every feature of the chunk's biomes.
        Random random = new Random(level.m_7328_() ^ chunk.m_7697_().m_45588_() * 341873128712L);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int minX = chunk.m_7697_().m_45604_();
        int minZ = chunk.m_7697_().m_45605_();
        for (Object[] ore : ORES) {
            for (int vein = 0; vein < (int) ore[2]; vein++) {
                int x = minX + random.nextInt(16);
                int y = (int) ore[4] + random.nextInt((int) ore[5] - (int) ore[4]);
                int z = minZ + random.nextInt(16);
                for (int i = 0; i < (int) ore[3]; i++) {
                    Block found = chunk.m_8055_(pos.m_122178_(x, y, z)).m_60734_();
                    if (found == Blocks.f_50069_) chunk.m_6978_(pos, ((Block) ore[0]).m_49966_(), false);
                    if (found == Blocks.f_152550_) chunk.m_6978_(pos, ((Block) ore[1]).m_49966_(), false);
                    x = Math.min(minX + 15, Math.max(minX, x + random.nextInt(3) - 1));
                    y += random.nextInt(3) - 1;
                    z = Math.min(minZ + 15, Math.max(minZ, z + random.nextInt(3) - 1));
                }
            }
        }
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        // Ignores the heightmap type and level and gives the noise height; Minecraft's answer
        // depends on the type.
        return surfaceY(x, z, randomState.seed());
    }

    @Override
    public int getSeaLevel() {
        return settings.value().seaLevel();
    }

    /** Rolling land around y 64: two octaves of value noise, 64 and 16 blocks wide. */
    private static int surfaceY(int x, int z, long seed) {
        return 64 + (int) Math.round(10 * valueNoise(x / 64.0, z / 64.0, seed) + 3 * valueNoise(x / 16.0, z / 16.0, seed + 1));
    }

    private static double valueNoise(double x, double z, long seed) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        double fx = smooth(x - x0);
        double fz = smooth(z - z0);
        double top = lerp(fx, corner(x0, z0, seed), corner(x0 + 1, z0, seed));
        double bottom = lerp(fx, corner(x0, z0 + 1, seed), corner(x0 + 1, z0 + 1, seed));
        return lerp(fz, top, bottom);
    }

    private static double corner(int x, int z, long seed) {
        long h = seed ^ x * 0x9E3779B97F4A7C15L ^ z * 0xC2B2AE3D27D4EB4FL;
        h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L;
        return ((h ^ (h >>> 29)) >>> 11) / (double) (1L << 53) * 2 - 1;
    }

    private static double smooth(double t) {
        return t * t * (3 - 2 * t);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }
}
