// Stand-in (stubs/): plays authlib's GameProfile.
package com.mojang.authlib;

import java.util.*;

public class GameProfile {
    private final UUID id;
    private final String name;

    /**
     * Takes any id and name, nulls included, unlike authlib, which rejects a profile with neither.
     */
    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }

    public boolean equals(Object o) {
        return o instanceof GameProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name);
    }

    public int hashCode() { return Objects.hash(id, name); }
    public String toString() { return "GameProfile[id=" + id + ", name=" + name + "]"; }
}
