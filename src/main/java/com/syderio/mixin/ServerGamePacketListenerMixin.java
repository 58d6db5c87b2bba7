package com.syderio.mixin;

import com.syderio.world.IslandData;
import com.syderio.world.IslandManager;

import java.lang.reflect.Field;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Safety net for teleport packets.
// If the target Y looks ungrounded (near the build ceiling or at the floor),
// snap to the containing island's safe position when possible, otherwise to the
// nearest island sharing the target's biome.
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerMixin {

    /**
     * Takes the first declared field whose type is ServerPlayer or a subtype. Returns null if
     * there is none or reflection throws, and the caller then leaves the teleport alone.
     */
    private ServerPlayer getPlayer() {
        try {
            // Locate the player field by type
            for (Field f : ServerGamePacketListenerImpl.class.getDeclaredFields()) {
                if (ServerPlayer.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (ServerPlayer) f.get(this);
                }
            }
        } catch (Exception ignored) {}
        return null;
    }

    @Inject(
        method = "teleport(DDDFFLjava/util/Set;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void syderio_fixTeleportTarget(double x, double y, double z,
                                               float yaw, float pitch,
                                               Set<RelativeMovement> relatives,
                                               CallbackInfo ci) {
        ServerPlayer player = getPlayer();
        if (player == null) return;

        // Only server levels are handled; anything else passes through unchanged.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (level.m_46472_() == Level.f_46430_) return; // the End is left alone

        // Math.floor keeps negative coordinates in the right block: -0.5 gives -1, where a plain
        // cast gives 0.
        int ix = (int) Math.floor(x);
        int iz = (int) Math.floor(z);

        // Only intervene when Y is near the build height ceiling or at/below the floor
        int maxY = level.m_151558_();
        int minY = level.m_141937_();
        // Acts only at y >= maxY - 10 or y <= minY + 1. With maxY 320 and minY -64, that is y >=
        // 310 or y <= -63.
        if (y < maxY - 10 && y > minY + 1) return;  // in-range targets are fine

        IslandData island = IslandManager.getIslandContaining(ix, iz);
        if (island != null) {
            double safeY = IslandManager.findSafeY(level, ix, iz);
            // If findSafeY finds nothing above the floor, the original teleport runs unchanged.
            if (safeY > minY + 1) {
                ci.cancel();
                ((ServerGamePacketListenerImpl)(Object)this)
                    .m_9780_(ix + 0.5, safeY, iz + 0.5, yaw, pitch, relatives);
            }
            // Targets inside an island never fall through to the biome search, even when no safe Y
            // was found.
            return;
        }

        // Any exception here leaves the original teleport in place.
        try {
            Holder<Biome> targetBiome = level.m_204166_(new BlockPos(ix, 64, iz));
            IslandData targetIsland = findIslandWithBiome(level, ix, iz, targetBiome, minY);
            if (targetIsland != null) {
                int tx = targetIsland.centerX();
                int tz = targetIsland.centerZ();
                double safeY = IslandManager.findSafeY(level, tx, tz);
                if (safeY > minY + 1) {
                    ci.cancel();
                    ((ServerGamePacketListenerImpl)(Object)this)
                        .m_9780_(tx + 0.5, safeY, tz + 0.5, yaw, pitch, relatives);
                }
            }
        } catch (Exception ignored) {
            // lookup failed, leave position alone
        }
    }

    /** Search islands for one whose column matches the target biome. Returns null if none found. */
    private static IslandData findIslandWithBiome(ServerLevel level,
                                                   int originX, int originZ,
                                                   Holder<Biome> targetBiome,
                                                   int minY) {
        int spacing = IslandManager.getGridSpacing();
        // Origin in grid coords
        int gx = Math.floorDiv(originX, spacing);
        int gz = Math.floorDiv(originZ, spacing);

        IslandData best = null;
        double bestDist = Double.MAX_VALUE;

        // Search a wide area around origin for islands with matching biome
        for (int dx = -10; dx <= 10; dx++) {
            for (int dz = -10; dz <= 10; dz++) {
                IslandData candidate = IslandManager.getIslandAt(gx + dx, gz + dz);
                if (candidate == null) continue;
                int cx = candidate.centerX();
                int cz = candidate.centerZ();
                boolean found = checkBiomeMatch(level, cx, cz, targetBiome);
                if (!found) {
                    // Sample the inner half of the island on a coarse grid
                    int r = candidate.radius() / 2;
                    outer:
                    for (int sx = -r; sx <= r; sx += Math.max(16, r / 4)) {
                        for (int sz = -r; sz <= r; sz += Math.max(16, r / 4)) {
                            int px = cx + sx, pz = cz + sz;
                            // Sample points outside the island's own shape are ignored.
                            if (candidate.contains(px, pz) && checkBiomeMatch(level, px, pz, targetBiome)) {
                                found = true;
                                break outer;
                            }
                        }
                    }
                }
                if (found) {
                    // Verify the island center has solid ground
                    double safeY = IslandManager.findSafeY(level, cx, cz);
                    // A biome match is dropped when the island centre has no ground above the
                    // floor.
                    if (safeY <= level.m_141937_() + 1) continue; // not solid here, skip

                    double dist = candidate.distanceSq(originX, originZ);
                    // The strict comparison keeps the first candidate found when distances tie.
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = candidate;
                    }
                }
            }
        }
        return best;
    }

    private static boolean checkBiomeMatch(ServerLevel level, int x, int z, Holder<Biome> target) {
        // Any exception counts as no match.
        try {
            Holder<Biome> biome = level.m_204166_(new BlockPos(x, 80, z));
            return biome.m_203565_(target.m_203543_().orElse(null));
        } catch (Exception ignored) {
            return false;
        }
    }
}
