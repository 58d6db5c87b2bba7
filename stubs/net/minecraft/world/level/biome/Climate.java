// Stand-in (stubs/): plays Minecraft's Climate; the stand-in's biome sources need no climate values.
package net.minecraft.world.level.biome;

public class Climate {
    public static class Sampler {
    }
}
