/*
 * Builds the "invite" branch of the command tree and runs it. Suggestions offer online players who
 * are in no team. invite checks in turn the sender's team, that the target is online, that the
 * target has no team, and that the invitation is new, then records it and messages both players.
 * Every failed check returns 0.
 */
package com.syderio.commands.team;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syderio.commands.CommandUtil;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Subcommand "invite <player>": a player in a team invites an online player who is in no team.
 * Both are told; the invited player answers in the invitations screen.
 */
public class InviteCommand {

    public static ArgumentBuilder<CommandSourceStack, ?> register() {
        return Commands.m_82127_("invite")
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .suggests((ctx, builder) -> {
                            // Team data is read on each suggestion request, so players who have
                            // since joined a team are left out.
                            SkyblockSavedData data = SkyblockSavedData.get(ctx.getSource().m_81372_());
                            return SharedSuggestionProvider.m_82981_(ctx.getSource().m_81372_().m_7654_().m_6846_().m_11314_().stream()
                                    .filter(p -> !data.hasPlayerTeam(p.m_20148_()))
                                    .map(p -> p.m_36316_().getName()), builder);
                        })
                        .executes(ctx -> invite(ctx.getSource(), StringArgumentType.getString(ctx, "player"))));
    }

    private static int invite(CommandSourceStack source, String name) throws CommandSyntaxException {
        CommandUtil.ValidationResult validation = CommandUtil.validatePlayerTeam(source);
        // A null result ends the command with 0; no message is sent from here.
        if (validation == null) return 0;
        Team team = validation.team();
        // The typed name is looked up among online players only, so an offline or unknown name
        // fails here.
        ServerPlayer invited = source.m_81372_().m_7654_().m_6846_().m_11255_(name);
        if (invited == null) {
            source.m_81352_(Component.m_237110_("syderio.error.player_offline", name));
            return 0;
        }
        SkyblockSavedData data = SkyblockSavedData.get(invited.m_9236_());
        if (data.hasPlayerTeam(invited.m_20148_())) {
            source.m_81352_(Component.m_237110_("syderio.error.player_has_team", invited.m_5446_()));
            return 0;
        }
        // A false result from invite is reported as a repeated invitation, and the invited player
        // is told nothing.
        if (!data.invite(team, invited)) {
            source.m_81352_(Component.m_237110_("syderio.error.already_invited", invited.m_5446_()));
            return 0;
        }
        source.m_288197_(() -> Component.m_237110_("syderio.success.invited", invited.m_5446_(), team.getName()), false);
        invited.m_213846_(Component.m_237110_("syderio.info.invited", validation.player().m_5446_(), team.getName()));
        // 1 means an invitation was recorded; every other path returns 0.
        return 1;
    }
}
