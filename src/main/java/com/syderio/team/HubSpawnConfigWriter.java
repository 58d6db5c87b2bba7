/*
 * Turns the direction word typed in a command into a WorldUtil.SpawnDirection constant, and
 * reports text that names no constant as a translatable command syntax error.
 */
package com.syderio.team;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public class HubSpawnConfigWriter {
    private static final SimpleCommandExceptionType INVALID_DIRECTION =
            new SimpleCommandExceptionType(Component.m_237115_("syderio.command.error.invalid_direction"));

    /**
     * Reads south, north, east or west in any case; anything else is a command error.
     */
    public static WorldUtil.SpawnDirection parseDirection(String direction) throws CommandSyntaxException {
        try {
            // Locale.ROOT keeps the upper-casing independent of the server's default locale, so
            // "west" becomes "WEST" everywhere.
            return WorldUtil.SpawnDirection.valueOf(direction.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // The IllegalArgumentException from valueOf becomes a CommandSyntaxException, so the
            // command fails with the message.
            throw INVALID_DIRECTION.create();
        }
    }
}
