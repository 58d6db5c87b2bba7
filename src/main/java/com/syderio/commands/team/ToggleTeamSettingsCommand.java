/*
 * Registers a "toggle" subcommand with "visits" and "requests" branches, each flipping one team
 * setting. Both handlers take the same path. They check that the source is a player on a team,
 * then ask SkyblockHooks whether the flip may go ahead and with what value. They then either
 * report the denial, or store the hook's value and send an info message.
 */
package com.syderio.commands.team;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.syderio.team.CommandUtil;
import com.syderio.team.SkyComponents;
import com.syderio.team.events.SkyblockHooks;
import com.syderio.team.events.SkyblockManageTeamEvent;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.apache.commons.lang3.tuple.Pair;

public class ToggleTeamSettingsCommand {

    /**
     * Returns a builder rather than a finished command, so the caller must attach it under a
     * parent command node.
     */
    public static ArgumentBuilder<CommandSourceStack, ?> register() {
        return Commands.m_82127_("toggle")
                .then(Commands.m_82127_("visits")
                        .executes(ctx -> toggleVisits(ctx.getSource()))
                ).then(Commands.m_82127_("requests")
                        .executes(ctx -> toggleRequests(ctx.getSource()))
                );
    }

    private static int toggleVisits(CommandSourceStack source) throws CommandSyntaxException {
        CommandUtil.ValidationResult validation = CommandUtil.validatePlayerTeam(source);
        // A null validation ends the command with result 0 and sends no further message from here.
        if (validation == null) return 0;
        ServerPlayer player = validation.player();

        // The proposed value is the negation of the current flag. For example, if visits are
        // currently allowed, this proposes false. The hook returns both its verdict and the value
        // to apply.
        Pair<SkyblockManageTeamEvent.Result, Boolean> result = SkyblockHooks.onToggleVisits(player, validation.team(), !validation.team().allowsVisits());
        // Only DENY is handled, so every other result falls through and applies the value.
        switch (result.getLeft()) {
            case DENY -> {
                source.m_81352_(SkyComponents.DENIED_TOGGLE_VISITS.apply(player.m_5446_()));
                return 0;
            }
        }

        // Applies the hook's boolean rather than the proposed negation, so a hook can override the
        // new state.
        validation.team().setAllowVisit(result.getRight());
        source.m_288197_(() -> SkyComponents.INFO_TOGGLE_VISIT.apply(player.m_5446_()), true);
        // Returns 1 on success, and 0 on denial or failed validation.
        return 1;
    }

    private static int toggleRequests(CommandSourceStack source) throws CommandSyntaxException {
        CommandUtil.ValidationResult validation = CommandUtil.validatePlayerTeam(source);
        if (validation == null) return 0;
        ServerPlayer player = validation.player();

        // Mirrors toggleVisits for join requests. It proposes the opposite of allowsJoinRequests
        // and applies whatever boolean the hook returns, unless the hook denies.
        Pair<SkyblockManageTeamEvent.Result, Boolean> result = SkyblockHooks.onToggleRequests(player, validation.team(), !validation.team().allowsJoinRequests());
        switch (result.getLeft()) {
            case DENY -> {
                source.m_81352_(SkyComponents.DENIED_TOGGLE_REQUESTS.apply(player.m_5446_()));
                return 0;
            }
        }

        validation.team().setAllowJoinRequest(result.getRight());
        source.m_288197_(() -> SkyComponents.INFO_TOGGLE_REQUEST.apply(player.m_5446_()), true);
        return 1;
    }
}
