// Stand-in (stubs/): plays Minecraft's BiomeSource with plain square-ring biome searches.
package net.minecraft.world.level.biome;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;

public abstract class BiomeSource {
    /** Picks the biome source codec registered under the "type" field. */
    public static final Codec<BiomeSource> f_47888_ = BuiltInRegistries.BIOME_SOURCE.byNameCodec()
            .dispatch("type", BiomeSource::m_5820_, Function.identity());

    private Set<Holder<Biome>> possibleBiomes;

    protected abstract Codec<? extends BiomeSource> m_5820_();

    protected abstract Stream<Holder<Biome>> m_274359_();

    public Set<Holder<Biome>> m_207840_() {
        if (possibleBiomes == null) {
            possibleBiomes = m_274359_().collect(Collectors.toCollection(LinkedHashSet::new));
        }
        return possibleBiomes;
    }

    /** Biome at quart (4-block) coordinates. */
    public abstract Holder<Biome> m_203407_(int x, int y, int z, Climate.Sampler sampler);

    /** Nearest matching column ring by ring, checking every verticalStep blocks of the level's height. */
    public Pair<BlockPos, Holder<Biome>> m_214004_(BlockPos origin, int radius, int horizontalStep, int verticalStep,
            Predicate<Holder<Biome>> biome, Climate.Sampler sampler, LevelReader level) {
        // Checks heights from the level's bottom upward, where the game searches outward from the
        // origin's height and returns null at once when none of the possible biomes passes the
        // test.
        for (int r = 0; r <= radius; r += horizontalStep) {
            for (int dx = -r; dx <= r; dx += horizontalStep) {
                for (int dz = -r; dz <= r; dz += horizontalStep) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    int x = origin.m_123341_() + dx;
                    int z = origin.m_123343_() + dz;
                    for (int y = level.m_141937_(); y < level.m_151558_(); y += verticalStep) {
                        Holder<Biome> found = m_203407_(x >> 2, y >> 2, z >> 2, sampler);
                        if (biome.test(found)) return Pair.of(new BlockPos(x, y, z), found);
                    }
                }
            }
        }
        return null;
    }

    /** The closest match at height y, or a random one of all matches when findClosest is false. */
    public Pair<BlockPos, Holder<Biome>> m_213971_(int x, int y, int z, int radius, int step, Predicate<Holder<Biome>> biome,
            RandomSource random, boolean findClosest, Climate.Sampler sampler) {
        List<Pair<BlockPos, Holder<Biome>>> matches = new ArrayList<>();
        // Steps, radius and returned positions are in blocks here, where the game steps in 4-block
        // quart cells and returns positions at cell corners.
        for (int r = 0; r <= radius; r += step) {
            for (int dx = -r; dx <= r; dx += step) {
                for (int dz = -r; dz <= r; dz += step) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                    Holder<Biome> found = m_203407_((x + dx) >> 2, y >> 2, (z + dz) >> 2, sampler);
                    if (!biome.test(found)) continue;
                    Pair<BlockPos, Holder<Biome>> match = Pair.of(new BlockPos(x + dx, y, z + dz), found);
                    if (findClosest) return match;
                    matches.add(match);
                }
            }
        }
        return matches.isEmpty() ? null : matches.get(random.nextInt(matches.size()));
    }

    public Pair<BlockPos, Holder<Biome>> m_220570_(int x, int y, int z, int radius, Predicate<Holder<Biome>> biome,
            RandomSource random, Climate.Sampler sampler) {
        return m_213971_(x, y, z, radius, 1, biome, random, false, sampler);
    }
}
