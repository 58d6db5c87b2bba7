// Stand-in (stubs/): plays Minecraft's HolderSet (type only).
package net.minecraft.core;

public interface HolderSet<T> {
}
