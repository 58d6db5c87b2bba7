// Stand-in (stubs/): plays Minecraft's TagKey; the stand-in keeps each tag's members on the key.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    private final ResourceLocation location;
    final Set<T> members = new HashSet<>();

    TagKey(ResourceLocation location) {
        this.location = location;
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    @Override
    public String toString() {
        return "TagKey[" + location + "]";
    }
}
