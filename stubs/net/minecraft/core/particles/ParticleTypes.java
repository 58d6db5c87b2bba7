// Stand-in (stubs/): plays Minecraft's ParticleTypes.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final ParticleOptions f_123748_ = new ParticleOptions() {
        @Override
        public String toString() {
            return "minecraft:happy_villager";
        }
    };
}
