// Stand-in (stubs/): plays Minecraft's ParticleOptions.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
