package com.syderio.world.archipelago;

/**
 * 2-D split mask for {@link ArchipelagoLayout}: two octaves of seeded value noise,
 * contrast-stretched and multiplied by a smooth radial falloff.
 *
 * <p>Pure functions only (no shared state), so it is safe on any worldgen thread.
 */
final class ArchipelagoNoise {

    /** Wavelength of the base octave in blocks. */
    private static final double SCALE = 140.0;

    private ArchipelagoNoise() {}

    /** Mask in [0,1] at archipelago-local (lx, lz); exactly 0 at or beyond innerRadius. */
    static double splitMask(double lx, double lz, long archSeed, int innerRadius) {
        double r = Math.sqrt(lx * lx + lz * lz) / Math.max(1, innerRadius);
        if (r >= 1.0) return 0.0;
        // Full strength up to 40% of the radius, then a smoothstep down to 0 at the edge.
        double fall = 1.0 - smooth((r - 0.40) / 0.60);

        double n = 0.65 * value(lx / SCALE, lz / SCALE, archSeed)
                 + 0.35 * value(lx / (SCALE * 0.5), lz / (SCALE * 0.5), archSeed ^ 0x5851F42D4C957F2DL);
        // Stretch so that only the upper part of the noise clears the layout threshold.
        return smooth((n - 0.52) / 0.30) * fall;
    }

    /** Smoothly interpolated lattice noise in [0,1). */
    private static double value(double x, double z, long seed) {
        long ix = (long) Math.floor(x), iz = (long) Math.floor(z);
        double fx = smooth(x - ix), fz = smooth(z - iz);
        double a = lattice(ix, iz, seed), b = lattice(ix + 1, iz, seed);
        double c = lattice(ix, iz + 1, seed), d = lattice(ix + 1, iz + 1, seed);
        double top = a + (b - a) * fx;
        return top + (c + (d - c) * fx - top) * fz;
    }

    private static double lattice(long ix, long iz, long seed) {
        long h = sm64(seed ^ ix * 0x9E3779B97F4A7C15L);
        h = sm64(h ^ iz * 0xC2B2AE3D27D4EB4FL);
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Clamped smoothstep 3t^2 - 2t^3. */
    private static double smooth(double t) {
        t = Math.max(0.0, Math.min(1.0, t));
        return t * t * (3.0 - 2.0 * t);
    }

    /** SplitMix64 finaliser, as in the layout and managers. */
    private static long sm64(long x) {
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }
}
