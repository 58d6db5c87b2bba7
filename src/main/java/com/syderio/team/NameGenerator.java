package com.syderio.team;

import java.util.Random;

/**
 * Team names for a blank name box: an adjective and a noun, e.g. "Misty Harbor".
 */
public class NameGenerator {
    private static final String[] ADJECTIVES = {
            "Misty", "Golden", "Silent", "Windy", "Hidden", "Floating", "Mossy", "Sunny",
            "Frozen", "Crimson", "Ancient", "Lonely", "Bright", "Stormy", "Velvet", "Amber"
    };
    private static final String[] NOUNS = {
            "Harbor", "Meadow", "Cliff", "Grove", "Haven", "Peak", "Hollow", "Reef",
            "Garden", "Rock", "Lagoon", "Summit", "Orchard", "Isle", "Nest", "Ridge"
    };

    private NameGenerator() {
    }

    /**
     * Name collisions are not checked here; the server refuses a taken name.
     */
    public static String randomName(Random random) {
        return ADJECTIVES[random.nextInt(ADJECTIVES.length)] + " " + NOUNS[random.nextInt(NOUNS.length)];
    }
}
