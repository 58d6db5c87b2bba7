package com.syderio.team;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Client-side cache of player names by id, filled from the profiles the server sends. Entries are
 * added or replaced, never removed, so players who went offline keep their names.
 */
public class GameProfileCache {
    private static final Map<UUID, String> NAMES = new HashMap<>();

    private GameProfileCache() {
    }

    /**
     * Profiles without an id or a name are skipped.
     */
    public static void addProfiles(Set<GameProfile> profiles) {
        for (GameProfile profile : profiles) {
            if (profile.getId() != null && profile.getName() != null)
                NAMES.put(profile.getId(), profile.getName());
        }
    }

    /**
     * A copy, so callers may iterate while new profiles arrive.
     */
    public static Collection<UUID> getAll() {
        return new ArrayList<>(NAMES.keySet());
    }

    /**
     * Never null: "" when the id is unknown.
     */
    public static String getName(UUID id) {
        return NAMES.getOrDefault(id, "");
    }
}
