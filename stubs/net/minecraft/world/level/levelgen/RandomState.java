// Stand-in (stubs/): plays Minecraft's RandomState (the seeded noise of a level).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public class RandomState {
    private final long seed;
    private final Climate.Sampler sampler = new Climate.Sampler();

    public RandomState(long seed) {
        this.seed = seed;
    }

    public long seed() {
        return seed;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
