// Stand-in (stubs/): plays Forge's IForgeRegistry; in the stand-in every registry is a net.minecraft.core.Registry.
package net.minecraftforge.registries;

public interface IForgeRegistry<T> {
}
