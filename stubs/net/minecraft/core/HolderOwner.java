// Stand-in (stubs/): plays Minecraft's HolderOwner (what a registry reference belongs to).
package net.minecraft.core;

public interface HolderOwner<T> {
}
