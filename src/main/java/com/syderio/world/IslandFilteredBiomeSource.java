package com.syderio.world;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.syderio.world.archipelago.ArchipelagoBiomeFilter;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderOwner;
import net.minecraft.core.Registry;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Biome source wrapper that returns the void biome outside procedural islands and outside
 * Archipelago sub-islands, and restricts biome searches to positions on an island.
 */
public class IslandFilteredBiomeSource extends BiomeSource {

    private final BiomeSource delegate;
    /** Void biome holder returned outside islands; injected or looked up lazily. */
    private volatile Holder<Biome> outsideHolder = null;

    public IslandFilteredBiomeSource(BiomeSource delegate) {
        this.delegate = delegate;
    }

    public void injectOutsideHolder(Holder<Biome> voidHolder) {
        this.outsideHolder = voidHolder;
    }

    @Nonnull
    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        return delegate.m_207840_().stream();
    }

    @Nonnull
    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        // The codec encodes nothing and always decodes to this same instance.
        return Codec.unit(this);
    }

    @Override
    @Nonnull
    public Holder<Biome> m_203407_(int x, int y, int z, @Nonnull Climate.Sampler sampler) {
        // Shifting left by 2 multiplies by 4, so x = 10 becomes 40. The Archipelago range is
        // tested on these shifted values, while isInSubIsland receives the unshifted x and z.
        int worldX = x << 2;
        int worldZ = z << 2;
        // Inside Archipelago range, sub-island positions always use the delegate. Elsewhere,
        // positions get the void holder when one can be found. With no void holder, the delegate's
        // biome is returned instead of failing.
        if (ArchipelagoBiomeFilter.isInArchipelagoRange(worldX, worldZ)) {
            if (!ArchipelagoBiomeFilter.isInSubIsland(x, z)) {
                Holder<Biome> outside = outsideHolder;
                if (outside != null) {
                    return outside;
                }
                outside = tryGetVoidHolderViaReflection();
                if (outside != null) {
                    return outside;
                }
            }
            return delegate.m_203407_(x, y, z, sampler);
        }
        if (IslandManager.getIslandContaining(worldX, worldZ) == null) {
            Holder<Biome> outside = outsideHolder;
            if (outside != null) {
                return outside;
            }
            outside = tryGetVoidHolderViaReflection();
            if (outside != null) {
                return outside;
            }
        }
        return delegate.m_203407_(x, y, z, sampler);
    }

    /**
     * Fallback when no void holder was injected: take the registry that owns the first
     * reference holder of the delegate and look up the void biome there, caching the result.
     */
    @Nullable
    private Holder<Biome> tryGetVoidHolderViaReflection() {
        // Only the first Reference holder is examined. Every path inside that branch returns, so
        // later holders are never tried.
        for (Holder<Biome> holder : delegate.m_207840_()) {
            if (holder instanceof Holder.Reference<Biome> ref) {
                try {
                    // The field is matched by type rather than by name, so its name does not
                    // matter.
                    for (Field field : Holder.Reference.class.getDeclaredFields()) {
                        // The reference's owner field; for registry-backed holders it is the Registry
                        if (HolderOwner.class.isAssignableFrom(field.getType())) {
                            field.setAccessible(true);
                            Object owner = field.get(ref);
                            if (owner instanceof Registry<?> rawReg) {
                                @SuppressWarnings("unchecked")
                                Registry<Biome> reg = (Registry<Biome>) rawReg;
                                Optional<Holder.Reference<Biome>> opt =
                                    reg.m_203636_(Biomes.f_48173_);
                                if (opt.isPresent()) {
                                    // The result is cached so later calls skip reflection.
                                    outsideHolder = opt.get();
                                    return outsideHolder;
                                }
                            }
                        }
                    }
                    return null; // no owning registry with the void biome
                } catch (Exception ignored) {
                    return null;
                }
            }
        }
        return null; // no reference holder in the delegate
    }

    @Nullable
    @Override
    public Pair<BlockPos, Holder<Biome>> m_214004_(@Nonnull BlockPos origin, int radius,
        int horizontalStep, int verticalStep, @Nonnull Predicate<Holder<Biome>> biome,
        @Nonnull Climate.Sampler sampler, @Nonnull LevelReader levelReader
    ) {
        // The delegate's search runs first. Its hit is kept only if the column lies in a
        // procedural island. Hits inside Archipelagos are therefore dropped, because
        // getIslandContaining reports nothing there.
        Pair<BlockPos, Holder<Biome>> result = delegate.m_214004_(origin, radius, horizontalStep,
            verticalStep, biome, sampler, levelReader);
        if (result == null) return null;

        BlockPos pos = result.getFirst();
        int rx = pos.m_123341_();
        int rz = pos.m_123343_();
        IslandData island = IslandManager.getIslandContaining(rx, rz);
        if (island == null) return null;

        // If the found column has no surface above the world bottom, walk toward the
        // island center in 4-block steps to find land.
        try {
            int surfaceY = levelReader.m_6924_(Heightmap.Types.WORLD_SURFACE, rx, rz);
            int minY     = levelReader.m_141937_();
            // A surface at minY or minY + 1 is treated as an empty column.
            if (surfaceY <= minY + 1) {
                // No surface at the returned column — step toward center
                BlockPos landPos = findNearestLandInIsland(island, rx, rz, levelReader, minY);
                // The delegate's biome holder is kept even when the position moves toward the
                // centre.
                return landPos != null ? Pair.of(landPos, result.getSecond()) : null;
            }
            return Pair.of(new BlockPos(rx, surfaceY, rz), result.getSecond());
        } catch (Exception ignored) {
            return result;
        }
    }

    @Nullable
    @Override
    public Pair<BlockPos, Holder<Biome>> m_213971_(int x, int y, int z, int radius, int step,
        @Nonnull Predicate<Holder<Biome>> biome, @Nonnull RandomSource random,
        boolean findClosest, @Nonnull Climate.Sampler sampler
    ) {
        // Only the island check is applied here, with no surface adjustment.
        return filterToIsland(delegate.m_213971_(x, y, z, radius, step, biome, random, findClosest, sampler));
    }

    @Nullable
    @Override
    public Pair<BlockPos, Holder<Biome>> m_220570_(int x, int y, int z, int radius,
        @Nonnull Predicate<Holder<Biome>> biome, @Nonnull RandomSource random,
        @Nonnull Climate.Sampler sampler
    ) {
        return filterToIsland(delegate.m_220570_(x, y, z, radius, biome, random, sampler));
    }

    /**
     * Walk from (startX, startZ) toward the island center at 4-block resolution and return
     * the first position inside the island that has a valid surface above minY+1.
     */
    @Nullable
    private static BlockPos findNearestLandInIsland(IslandData island,
                                                     int startX, int startZ,
                                                     LevelReader levelReader,
                                                     int minY) {
        int cx = island.centerX();
        int cz = island.centerZ();
        double dx = cx - startX, dz = cz - startZ;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Coordinates are integers, so this holds only when the start equals the centre. This read
        // is not wrapped in a try, so a failure propagates to the caller's catch.
        if (dist < 1.0) {
            // Already basically at the center — just find the surface
            int y = levelReader.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz);
            return y > minY + 1 ? new BlockPos(cx, y, cz) : null;
        }
        // Step toward center at 4-block resolution
        double ux = dx / dist, uz = dz / dist;
        // For dist 10, steps = 2 + 1 = 3, sampling 4, 8 and 12 blocks along the direction. The
        // last sample can pass the centre by up to 4 blocks.
        int steps = (int)(dist / 4.0) + 1;
        for (int i = 1; i <= steps; i++) {
            int tx = startX + (int)(ux * i * 4);
            int tz = startZ + (int)(uz * i * 4);
            // Samples outside the radius are skipped, not treated as the end of the walk.
            if (!island.contains(tx, tz)) continue;  // still outside island radius
            try {
                int y = levelReader.m_6924_(Heightmap.Types.WORLD_SURFACE, tx, tz);
                if (y > minY + 1) return new BlockPos(tx, y, tz);
            } catch (Exception ignored) {}
        }
        // Last-resort: fall back to the island center
        try {
            int y = levelReader.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz);
            return y > minY + 1 ? new BlockPos(cx, y, cz) : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    @Nullable
    private static Pair<BlockPos, Holder<Biome>> filterToIsland(@Nullable Pair<BlockPos, Holder<Biome>> result) {
        if (result == null) {
            return null;
        }
        BlockPos pos = result.getFirst();
        return IslandManager.getIslandContaining(pos.m_123341_(), pos.m_123343_()) != null
            ? result
            : null;
    }
}
