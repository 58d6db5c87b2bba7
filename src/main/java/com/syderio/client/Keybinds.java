/*
 * Holds the ALL_TEAMS key mapping, V by default in the Sky Islands category, registered by
 * ClientSetup and polled in ClientInputHandler.
 */
package com.syderio.client;

import net.minecraft.client.KeyMapping;

import org.lwjgl.glfw.GLFW;

/**
 * Keybinding definitions for the mod.
 */
public class Keybinds {

    public static final KeyMapping ALL_TEAMS = new KeyMapping(
            "syderio.key.all_teams_screen",
            GLFW.GLFW_KEY_V,
            "Sky Islands"
    );
}
