package com.syderio.commands;

import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;
import com.syderio.team.template.TemplateLoader;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

/**
 * Brigadier suggestion providers shared by the command trees.
 */
public class Suggestions {

    /**
     * Suggests only teams that can be visited.
     * The spawn team is excluded, and teams that do not allow visits
     * are hidden so their names never auto-complete.
     */
    public static final SuggestionProvider<CommandSourceStack> VISIT_TEAMS = (ctx, builder) -> {
        SkyblockSavedData data = SkyblockSavedData.get(ctx.getSource().m_81372_());
        // The team list is read from saved data on every completion request. A team must be
        // non-spawn and allow visits to be offered.
        return SharedSuggestionProvider.m_82981_(
                data.getTeams().stream()
                        .filter(team -> !team.isSpawn() && team.allowsVisits())
                        .map(Team::getName),
                builder);
    };

    /**
     * Suggests every non-spawn team regardless of the visit toggle.
     */
    public static final SuggestionProvider<CommandSourceStack> ALL_TEAMS = (ctx, builder) -> {
        SkyblockSavedData data = SkyblockSavedData.get(ctx.getSource().m_81372_());
        // Only the spawn team is filtered out here. The visit toggle is ignored.
        return SharedSuggestionProvider.m_82981_(
                data.getTeams().stream()
                        .filter(team -> !team.isSpawn())
                        .map(Team::getName),
                builder);
    };

    /** Suggests all available island template names. */
    public static final SuggestionProvider<CommandSourceStack> TEMPLATE_NAMES = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(TemplateLoader.getTemplateNames(), builder);
}
