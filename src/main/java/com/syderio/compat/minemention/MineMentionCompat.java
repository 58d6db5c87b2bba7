/*
 * Tells an optional mention API that a player's availability changed. It reaches that API only
 * through reflection, so this class loads without it present.
 */
package com.syderio.compat.minemention;

import java.lang.reflect.Method;

import com.syderio.SydeRio;

import net.minecraft.server.level.ServerPlayer;

public class MineMentionCompat {

    public static void updateMentions(ServerPlayer player) {
        if (player == null) return;

        try {
            Class<?> specialMentionsClass = Class.forName("io.github.noeppi_noeppi.mods.minemention.api.SpecialMentions");
            Method notifyMethod = specialMentionsClass.getMethod("notifyAvailabilityChange", ServerPlayer.class);
            // The target is static, so the receiver is null. A missing class, a missing method or
            // an exception thrown inside is swallowed, which makes the call a no-op.
            notifyMethod.invoke(null, player);
        } catch (Exception ignored) {
        }
    }

    public static void register() {
        SydeRio.LOGGER.info("MineMention compat: skipping registration (reflection-only mode)");
    }
}
