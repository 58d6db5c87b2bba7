/*
 * Holds the SydeRio-prefixed key strings as shared constants, so every user spells them the same
 * way.
 */
package com.syderio.registry;

public class ModDataComponents {
	public static final String POSITIONS_KEY          = "SydeRioPositions";
	public static final String PREVIOUS_POSITIONS_KEY = "SydeRioPreviousPositions";
	public static final String STRUCTURE_SAVER_TYPE_KEY     = "SydeRioType";
	public static final String STRUCTURE_SAVER_SETTINGS_KEY = "SydeRioSettings";
}
