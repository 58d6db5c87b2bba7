/*
 * Operator command tree for the hub island's possible spawn points. Every branch first resolves
 * the hub team through requireHubTeam. set, add, here, remove and reset each build a fresh Set of
 * TeamSpawn and hand it to applyAndSave, which stores it on the team, calls m_77762_ on the saved
 * data, and then resyncs the spawn exclusion zone from the team. list only reports the current
 * spawns, and tp moves the caller to the hub island. Where no direction is given, SOUTH is used.
 */
package com.syderio.commands.operator;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.syderio.team.HubSpawnConfigWriter;
import com.syderio.team.PermissionManager;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;
import com.syderio.world.SpawnExclusionZone;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Operator command {@code hubspawn}: lists, sets, adds, removes and resets
 * the possible spawn points of the hub island.
 */
public class HubSpawnCommand {

	/**
	 * Thrown by remove when deleting a spawn would leave the hub with none, so the set is never
	 * saved empty that way.
	 */
	private static final SimpleCommandExceptionType NEED_ONE = new SimpleCommandExceptionType(
			Component.m_237115_("syderio.command.error.hubspawn_need_one")
	);

	/**
	 * Lets set and add share one x/y/z/[dir] argument chain while each supplies its own action.
	 * The executor receives the position and direction already parsed.
	 */
	private interface CoordExecutor {
		int run(
				CommandContext<CommandSourceStack> ctx,
				BlockPos pos,
				WorldUtil.SpawnDirection direction
		) throws CommandSyntaxException;
	}

	/**
	 * The resulting syntax is hubspawn list | reset | tp | here [dir] | set x y z [dir] | add x y
	 * z [dir] | remove x y z. The requires check guards every branch. remove takes no direction
	 * because it matches by position only.
	 */
	public static ArgumentBuilder<CommandSourceStack, ?> register() {
		return Commands.m_82127_("hubspawn")
				.requires(PermissionManager.INSTANCE::mayExecuteOpCommand)
				.then(Commands.m_82127_("list")
						.executes(ctx -> list(ctx.getSource())))
				.then(Commands.m_82127_("reset")
						.executes(ctx -> reset(ctx.getSource())))
				.then(Commands.m_82127_("tp")
						.executes(ctx -> tp(ctx.getSource())))
				.then(Commands.m_82127_("here")
						.executes(ctx -> setHere(ctx.getSource(), WorldUtil.SpawnDirection.SOUTH))
						.then(directionArg("here_dir", ctx -> setHere(ctx.getSource(),
								HubSpawnConfigWriter.parseDirection(StringArgumentType.getString(ctx, "here_dir"))))))
				.then(Commands.m_82127_("set")
						.then(coordsArg("set", (ctx, pos, dir) -> setOne(ctx.getSource(), pos, dir, true))))
				.then(Commands.m_82127_("add")
						.then(coordsArg("add", (ctx, pos, dir) -> setOne(ctx.getSource(), pos, dir, false))))
				.then(Commands.m_82127_("remove")
						.then(Commands.m_82129_("x", IntegerArgumentType.integer())
								.then(Commands.m_82129_("y", IntegerArgumentType.integer())
										.then(Commands.m_82129_("z", IntegerArgumentType.integer())
												.executes(ctx -> remove(ctx.getSource(),
														argPos(ctx, "x", "y", "z")))))));
	}

	/**
	 * The prefix keeps argument names unique per branch, e.g. "set_x", "set_y", "set_z",
	 * "set_dir". The same prefixed names must be used when reading them back through argPos.
	 * Stopping after z runs the executor with SOUTH.
	 */
	private static ArgumentBuilder<CommandSourceStack, ?> coordsArg(String prefix, CoordExecutor exec) {
		return Commands.m_82129_(prefix + "_x", IntegerArgumentType.integer())
				.then(Commands.m_82129_(prefix + "_y", IntegerArgumentType.integer())
						.then(Commands.m_82129_(prefix + "_z", IntegerArgumentType.integer())
								.executes(ctx -> exec.run(ctx,
										argPos(ctx, prefix + "_x", prefix + "_y", prefix + "_z"),
										WorldUtil.SpawnDirection.SOUTH))
								.then(directionArg(prefix + "_dir", ctx -> exec.run(ctx,
										argPos(ctx, prefix + "_x", prefix + "_y", prefix + "_z"),
										HubSpawnConfigWriter.parseDirection(
												StringArgumentType.getString(ctx, prefix + "_dir")))))));
	}

	/**
	 * Suggestions only help with typing. The argument is a free word, and whatever is typed
	 * reaches the command as written.
	 */
	private static ArgumentBuilder<CommandSourceStack, ?> directionArg(String name, Command<CommandSourceStack> command) {
		return Commands.m_82129_(name, StringArgumentType.word())
				.suggests((ctx, builder) -> {
					// Lowercasing with Locale.ROOT makes the prefix match case-insensitive
					// regardless of the default locale. For example, "N" suggests "north", and an
					// empty input suggests all four directions.
					String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
					for (String d : new String[] { "south", "north", "east", "west" }) {
						if (d.startsWith(remaining)) {
							builder.suggest(d);
						}
					}
					return builder.buildFuture();
				})
				.executes(command);
	}

	/**
	 * The integer arguments have no bounds, so any int value is accepted for each axis.
	 */
	private static BlockPos argPos(CommandContext<CommandSourceStack> ctx, String x, String y, String z) {
		return new BlockPos(
				IntegerArgumentType.getInteger(ctx, x),
				IntegerArgumentType.getInteger(ctx, y),
				IntegerArgumentType.getInteger(ctx, z)
		);
	}

	/**
	 * Returns data.getSpawn(), the team this command treats as the hub. WorldUtil.checkSkyblock
	 * runs before the saved data is read.
	 */
	private static Team requireHubTeam(CommandSourceStack source) throws CommandSyntaxException {
		WorldUtil.checkSkyblock(source);
		SkyblockSavedData data = SkyblockSavedData.get(source.m_81372_());
		return data.getSpawn();
	}

	/**
	 * The order matters: the exclusion sync reads the team, so it must run after setPossibleSpawns
	 * has stored the new set.
	 */
	private static void applyAndSave(CommandSourceStack source, Team hub, Set<TeamSpawn> worldSpawns) {
		hub.setPossibleSpawns(worldSpawns);
		SkyblockSavedData.get(source.m_81372_()).m_77762_();
		SpawnExclusionZone.syncHubExclusionFromTeam(hub);
	}

	private static int setOne(CommandSourceStack source, BlockPos pos, WorldUtil.SpawnDirection dir, boolean replace)
			throws CommandSyntaxException {
		Team hub = requireHubTeam(source);
		// With replace, the set starts empty, so the hub ends up with exactly the new spawn. With
		// add, the existing spawns are copied first. Either way, the team's set only changes
		// through applyAndSave.
		Set<TeamSpawn> spawns = new HashSet<>(replace ? Set.of() : hub.getPossibleSpawns());
		spawns.add(new TeamSpawn(pos, dir));
		applyAndSave(source, hub, spawns);
		String worldId = source.m_81372_().m_46472_().m_135782_().toString();
		// The message key depends on replace. The direction is printed lowercased, e.g. SOUTH as
		// "south".
		source.m_288197_(() -> Component.m_237110_(replace
						? "syderio.command.success.hubspawn_set"
						: "syderio.command.success.hubspawn_add",
				pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), dir.name().toLowerCase(Locale.ROOT), worldId), true);
		return 1;
	}

	/**
	 * Always replaces every hub spawn with the caller's current block position.
	 */
	private static int setHere(CommandSourceStack source, WorldUtil.SpawnDirection dir) throws CommandSyntaxException {
		ServerPlayer player = source.m_81375_();
		return setOne(source, player.m_20183_(), dir, true);
	}

	private static int remove(CommandSourceStack source, BlockPos pos) throws CommandSyntaxException {
		Team hub = requireHubTeam(source);
		Set<TeamSpawn> spawns = new HashSet<>(hub.getPossibleSpawns());
		// Matches on position alone, so every spawn at pos is removed whatever its direction.
		boolean removed = spawns.removeIf(s -> s.pos().equals(pos));
		// Nothing is saved when no spawn matched, and 0 signals failure to the command dispatcher.
		if (!removed) {
			source.m_81352_(Component.m_237115_("syderio.command.error.remove_spawn1"));
			return 0;
		}
		// Checked before saving, so removing the only spawn throws and leaves the team unchanged.
		if (spawns.isEmpty()) {
			throw NEED_ONE.create();
		}
		applyAndSave(source, hub, spawns);
		String worldId = source.m_81372_().m_46472_().m_135782_().toString();
		source.m_288197_(() -> Component.m_237110_("syderio.command.success.hubspawn_remove",
				pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), worldId), true);
		return 1;
	}

	private static int list(CommandSourceStack source) throws CommandSyntaxException {
		Team hub = requireHubTeam(source);
		BlockPos islandCenter = hub.getIsland().getCenter();
		// Only the X and Z of the exclusion centre are printed, together with the exclusion
		// radius.
		BlockPos exclusionCenter = SpawnExclusionZone.resolveHubExclusionCenter(hub);
		String worldId = source.m_81372_().m_46472_().m_135782_().toString();
		source.m_288197_(() -> Component.m_237110_("syderio.command.info.hubspawn_world", worldId), false);
		source.m_288197_(() -> Component.m_237110_("syderio.command.info.hubspawn_header",
				islandCenter.m_123341_(), islandCenter.m_123342_(), islandCenter.m_123343_()), false);
		source.m_288197_(() -> Component.m_237110_("syderio.command.info.hubspawn_exclusion_center",
				exclusionCenter.m_123341_(), exclusionCenter.m_123343_(), SpawnExclusionZone.getExclusionRadius()), false);
		// Spawns are numbered from 1. index is a per-iteration copy because the message lambda
		// needs an effectively final value.
		int i = 0;
		for (TeamSpawn spawn : hub.getPossibleSpawns()) {
			BlockPos p = spawn.pos();
			BlockPos rel = p.m_121996_(islandCenter);
			i++;
			int index = i;
			source.m_288197_(() -> Component.m_237110_("syderio.command.info.hubspawn_line",
					index,
					p.m_123341_(), p.m_123342_(), p.m_123343_(),
					rel.m_123341_(), rel.m_123342_(), rel.m_123343_(),
					spawn.direction().name().toLowerCase(Locale.ROOT)), false);
		}
		// i stays 0 only when the hub has no possible spawns.
		if (i == 0) {
			source.m_288197_(() -> Component.m_237115_("syderio.command.info.hubspawn_empty"), false);
		}
		return 1;
	}

	private static int reset(CommandSourceStack source) throws CommandSyntaxException {
		Team hub = requireHubTeam(source);
		// TemplateLoader.updateTemplates runs before the spawn template is fetched.
		TemplateLoader.updateTemplates();
		ConfiguredTemplate template = TemplateLoader.getSpawnTemplate();
		// Without a spawn template, the command reports an error and returns 0, leaving the
		// current spawns untouched.
		if (template == null) {
			source.m_81352_(Component.m_237115_("syderio.command.error.hubspawn_no_template"));
			return 0;
		}
		// The spawns are recomputed from the island centre and the template. The alignment is
		// logged before the result is saved.
		BlockPos corner = hub.getIsland().getCenter();
		Set<TeamSpawn> spawns = SkyblockSavedData.initialPossibleSpawns(corner, template);
		SkyblockSavedData.logHubSpawnAlignment(source.m_81372_(), corner, template, spawns);
		applyAndSave(source, hub, spawns);
		source.m_288197_(() -> Component.m_237110_("syderio.command.success.hubspawn_reset",
				source.m_81372_().m_46472_().m_135782_().toString()), true);
		return 1;
	}

	/**
	 * Moves the executing player to the hub island without changing any spawn points.
	 */
	private static int tp(CommandSourceStack source) throws CommandSyntaxException {
		Team hub = requireHubTeam(source);
		ServerPlayer player = source.m_81375_();
		WorldUtil.teleportToIsland(player, hub);
		source.m_288197_(() -> Component.m_237115_("syderio.command.success.hubspawn_tp"), true);
		return 1;
	}
}
