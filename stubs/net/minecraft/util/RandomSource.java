// Stand-in (stubs/): plays Minecraft's RandomSource over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    /**
     * Only bounded nextInt is offered here, while Minecraft's RandomSource also has nextFloat,
     * nextDouble, nextLong and more.
     */
    public int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
