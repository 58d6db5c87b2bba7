/*
 * Holds two kinds of chat text. Fixed components are built once when the class loads and are then
 * shared by every caller. The lambdas and the one method build a new translatable component on
 * each call, with their arguments passed to the translation.
 */
package com.syderio.team;

import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Chat texts of the team features. Each is a translation key of the lang file; the functions fill
 * in a team name or a player's display name.
 */
public class SkyComponents {
    /**
     * Each of these four takes no arguments, so one instance serves every message.
     */
    public static final Component NO_SKYBLOCK = Component.m_237115_("syderio.error.no_skyblock");
    public static final Component ERROR_SPAWN_OUT_OF_RANGE = Component.m_237115_("syderio.error.spawn_out_of_range");
    public static final Component ERROR_NO_TEAM = Component.m_237115_("syderio.error.no_team");
    public static final Component ERROR_PLAYER_ONLY = Component.m_237115_("syderio.error.player_only");
    /**
     * Each apply makes a fresh component whose only argument is the given string, shown as plain
     * text rather than looked up as a key.
     */
    public static final Function<String, Component> ERROR_NAME_LENGTH =
            name -> Component.m_237110_("syderio.error.name_length", name);
    public static final Function<String, Component> ERROR_TEAM_ALREADY_EXIST =
            name -> Component.m_237110_("syderio.error.team_already_exist", name);
    public static final Function<String, Component> SUCCESS_RENAME_TEAM =
            name -> Component.m_237110_("syderio.success.rename_team", name);
    public static final Component SUCCESS_RELOCATE_BASE = Component.m_237115_("syderio.success.relocate_base");
    /**
     * Takes a Component rather than a String, so a styled display name keeps its formatting inside
     * the message.
     */
    public static final Function<Component, Component> DENIED_TOGGLE_VISITS =
            player -> Component.m_237110_("syderio.denied.toggle_visits", player);
    public static final Function<Component, Component> INFO_TOGGLE_VISIT =
            player -> Component.m_237110_("syderio.info.toggle_visit", player);
    public static final Function<Component, Component> DENIED_TOGGLE_REQUESTS =
            player -> Component.m_237110_("syderio.denied.toggle_requests", player);
    public static final Function<Component, Component> INFO_TOGGLE_REQUEST =
            player -> Component.m_237110_("syderio.info.toggle_request", player);

    /**
     * A method rather than a Function because it needs three values; for example, (10, 64, -3)
     * passes 10, 64 and -3 as the translation arguments in that order.
     */
    public static Component SUCCESS_SPAWN_ADDED(int x, int y, int z) {
        return Component.m_237110_("syderio.success.spawn_added", x, y, z);
    }
}
