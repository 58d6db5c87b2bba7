/*
 * Finds the sky-islands level and moves players onto their team's island. A level counts as
 * skyblock only when its chunk generator is a SydeRioChunkGenerator, and that test backs the
 * command guard, the player guard and the spawn-protection check. Teleporting picks a stored spawn
 * or the island center, preloads chunks around it, searches for a standable block, then moves the
 * player and may set their spawn. The class also converts block positions to and from NBT and
 * computes a spawn height by scanning a column.
 */
package com.syderio.team;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.syderio.SydeRio;
import com.syderio.config.SydeRioConfig;
import com.syderio.registry.ModBlockTags;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;
import com.syderio.world.IslandManager;
import com.syderio.world.SydeRioChunkGenerator;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class WorldUtil {
	@Nullable
	public static ServerLevel resolveSkyblockLevel(MinecraftServer server) {
		// The server's first-returned level is checked before scanning the rest. Returns null when
		// no level uses SydeRioChunkGenerator.
		if (isSkyblock(server.m_129783_())) {
			return server.m_129783_();
		}
		for (ServerLevel level : server.m_129785_()) {
			if (isSkyblock(level)) {
				return level;
			}
		}
		return null;
	}

	public static void teleportToIsland(ServerPlayer player, Team team) {
		MinecraftServer server = player.m_20194_();
		if (server == null) {
			return;
		}
		// When leaving to the overworld is enabled and the target is the spawn team, a player with
		// no team or on the spawn team is sent to the server's first level at its shared spawn. In
		// that case no island lookup happens.
		if (SydeRioConfig.LEAVE_TO_OVERWORLD.get() && team.isSpawn()) {
			Team playersTeam = SkyblockSavedData.get(player.m_284548_()).getTeamFromPlayer(player);
			if (playersTeam == null || playersTeam.isSpawn()) {
				ServerLevel hub = server.m_129783_();
				BlockPos worldSpawn = hub.m_220360_();
				player.m_8999_(hub, worldSpawn.m_123341_(), worldSpawn.m_123342_(), worldSpawn.m_123343_(), 0.0F, 0.0F);
				return;
			}
		}
		SkyblockSavedData data = SkyblockSavedData.get(player.m_284548_());
		ServerLevel level = data.getLevel();
		// The level stored in saved data is preferred, and the scan over all server levels is only
		// a fallback.
		if (level == null) {
			level = resolveSkyblockLevel(server);
		}
		if (level == null) {
			SydeRio.LOGGER.warn("[SydeRio] No sky-islands world loaded; cannot teleport {}.",
					player.m_36316_().getName());
			return;
		}
		// Only the first stored spawn and its facing are used. With no stored spawns, the island
		// center is used, facing south.
		SpawnDirection spawnDir = SpawnDirection.SOUTH;
		BlockPos baseSpawn;
		if (!team.getPossibleSpawns().isEmpty()) {
			TeamSpawn first = team.getPossibleSpawns().iterator().next();
			baseSpawn = first.pos();
			spawnDir = first.direction();
		} else {
			baseSpawn = team.getIsland().getCenter();
		}
		int minY = level.m_141937_();
		int maxY = level.m_151558_();
		// Chunks are loaded before the safe-spot search below reads any block states.
		TemplateChunkPrep.ensureTeleportChunks(level, baseSpawn);
		BlockPos spawnPos;
		// A spawn at the bottom of the world means no real height was stored; search the column instead.
		if (baseSpawn.m_123342_() <= minY + 1) {
			double safeY = IslandManager.findSafeY(level, baseSpawn.m_123341_(), baseSpawn.m_123343_());
			// A findSafeY result at or below minY+1 is replaced by minY+2. With minY -64, for
			// example, the fallback height is -62.
			int y = safeY > minY + 1 ? (int) safeY : minY + 2;
			spawnPos = new BlockPos(baseSpawn.m_123341_(), y, baseSpawn.m_123343_());
		} else {
			spawnPos = findSafeSpawnNear(level, baseSpawn, minY, maxY);
		}
		// Adding 0.5 centers the player in the block, and adding 0.2 lifts them slightly off the
		// floor.
		player.m_8999_(
				level,
				spawnPos.m_123341_() + 0.5,
				spawnPos.m_123342_() + 0.2,
				spawnPos.m_123343_() + 0.5,
				spawnDir.getYRot(),
				0.0F);
		// Runs only for members of this team and only while that lookup is null, so an existing
		// value is kept. The position and facing used here are the same as the teleport's.
		if (player.m_8961_() == null && team.hasPlayer(player)) {
			player.m_9158_(level.m_46472_(), spawnPos, spawnDir.getYRot(), true, false);
		}
		if (SydeRioConfig.NEGATE_FALL_DAMAGE.get()) {
			// Clearing the accumulated fall value after the move stops it from carrying over
			// through the teleport.
			player.f_19789_ = 0;
		}
	}

	/**
	 * When deferral is enabled, the teleport is queued with server.execute, so it runs after the
	 * current work, such as placement, finishes. A null server goes straight to the direct call.
	 */
	public static void teleportToIslandAfterPlacement(ServerPlayer player, Team team) {
		MinecraftServer server = player.m_20194_();
		if (server == null) {
			teleportToIsland(player, team);
			return;
		}
		if (SydeRioConfig.DEFER_TELEPORT_AFTER_PLACE.get()) {
			server.execute(() -> teleportToIsland(player, team));
		} else {
			teleportToIsland(player, team);
		}
	}

	@Nullable
	public static TeamSpawn defaultSpawnPointForLevel(Team team) {
		// Default spawns win over other stored spawns. The method returns null when the team has
		// neither.
		if (!team.getDefaultPossibleSpawns().isEmpty()) {
			return team.getDefaultPossibleSpawns().iterator().next();
		}
		if (!team.getPossibleSpawns().isEmpty()) {
			return team.getPossibleSpawns().iterator().next();
		}
		return null;
	}

	/**
	 * Tries the base first, then up to 20 blocks upward (stopping above maxY-2), then up to 30
	 * blocks downward (stopping at minY+1). If nothing is valid, the base is returned unchanged.
	 * Upward wins: with base 70 invalid and both 71 and 69 valid, the result is 71.
	 */
	private static BlockPos findSafeSpawnNear(ServerLevel level, BlockPos base, int minY, int maxY) {
		if (isValidSpawn(level, base)) {
			return base;
		}
		for (int dy = 1; dy <= 20; dy++) {
			BlockPos up = base.m_6630_(dy);
			if (up.m_123342_() > maxY - 2) {
				break;
			}
			if (isValidSpawn(level, up)) {
				return up;
			}
		}
		for (int dy = 1; dy <= 30; dy++) {
			BlockPos down = base.m_6625_(dy);
			if (down.m_123342_() <= minY + 1) {
				break;
			}
			if (isValidSpawn(level, down)) {
				return down;
			}
		}
		return base;
	}

	public enum SpawnDirection {
		/**
		 * Yaw in degrees, where SOUTH is 0 and each step of 90 turns through WEST, NORTH and EAST.
		 */
		NORTH(180),
		EAST(270),
		SOUTH(0),
		WEST(90);

		private final int yRot;

		SpawnDirection(int yRot) {
			this.yRot = yRot;
		}

		public int getYRot() {
			return yRot;
		}

		/**
		 * UP and DOWN, like SOUTH, fall to the default and map to SOUTH.
		 */
		public static SpawnDirection fromDirection(Direction dir) {
			return switch (dir) {
				case NORTH -> NORTH;
				case EAST -> EAST;
				case WEST -> WEST;
				default -> SOUTH;
			};
		}
	}

	public static boolean isSkyblock(Level level) {
		if (level instanceof ServerLevel sl) {
			return sl.m_7726_().m_8481_() instanceof SydeRioChunkGenerator;
		}
		return false;
	}

	public static void checkSkyblock(CommandSourceStack source) throws CommandSyntaxException {
		// Uses the entity's level when the source has an entity, otherwise the source's own level.
		Level level = source.m_81373_() != null ? source.m_81373_().m_9236_() : source.m_81372_();
		if (!isSkyblock(level)) {
			throw new SimpleCommandExceptionType(Component.m_237115_("syderio.error.no_skyblock")).create();
		}
	}

	/**
	 * Returns true after messaging the player when they are outside a skyblock level, so callers
	 * can stop there.
	 */
	public static boolean rejectIfNotSkyblock(ServerPlayer player) {
		if (isSkyblock(player.m_9236_())) {
			return false;
		}
		player.m_213846_(SkyComponents.NO_SKYBLOCK);
		return true;
	}

	/**
	 * A position is valid when it lies within the level's height range and the block below passes
	 * the state test or carries the ADDITIONAL_VALID_SPAWN tag. The block at the position and the
	 * one above must both fail that test, which leaves two blocks of room.
	 */
	public static boolean isValidSpawn(Level level, BlockPos pos) {
		return pos.m_123342_() >= level.m_141937_()
				&& pos.m_123342_() <= level.m_151558_()
				&& (level.m_8055_(pos.m_7495_()).m_60815_() || level.m_8055_(pos.m_7495_()).m_204336_(ModBlockTags.ADDITIONAL_VALID_SPAWN))
				&& !level.m_8055_(pos).m_60815_()
				&& !level.m_8055_(pos.m_7494_()).m_60815_();
	}

	/**
	 * Scans down from y 319 to the first valid spot. Reaching minY without one resets the height
	 * to 319. The result is at least minY+1, so with minY -64 a valid spot found at -64 returns
	 * -63.
	 */
	public static int calcSpawnHeight(Level level, int x, int z) {
		int top = 319;
		BlockPos.MutableBlockPos spawn = new BlockPos.MutableBlockPos(x, top, z);
		while (!isValidSpawn(level, spawn)) {
			if (spawn.m_123342_() <= level.m_141937_()) {
				spawn.m_142448_(top);
				break;
			}
			spawn.m_122175_(Direction.DOWN, 1);
		}
		return Math.max(level.m_141937_() + 1, spawn.m_123342_());
	}

	/**
	 * The keys must match those read in blockPosFromTag, where a missing key reads as 0.
	 */
	public static CompoundTag blockPosToTag(BlockPos pos) {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("posX", pos.m_123341_());
		tag.m_128405_("posY", pos.m_123342_());
		tag.m_128405_("posZ", pos.m_123343_());
		return tag;
	}

	public static BlockPos blockPosFromTag(CompoundTag tag) {
		return new BlockPos(tag.m_128451_("posX"), tag.m_128451_("posY"), tag.m_128451_("posZ"));
	}

	/**
	 * Protects chunks whose coordinates are both strictly below the radius in absolute value.
	 * Radius 2, for example, gives chunks -1 to 1 on each axis, a 3x3 area. The final level check
	 * on the position must also return false.
	 */
	public static boolean isOnSpawn(Level level, BlockPos pos) {
		if (!(level instanceof ServerLevel)) {
			return false;
		}
		if (!isSkyblock(level)) {
			return false;
		}
		int radius = SydeRioConfig.SPAWN_PROTECTION_RADIUS.get();
		if (radius <= 0) {
			return false;
		}
		ChunkPos cp = new ChunkPos(pos);
		return Math.abs(cp.f_45578_) < radius
				&& Math.abs(cp.f_45579_) < radius
				&& !level.m_151570_(pos);
	}
}
