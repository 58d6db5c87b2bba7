package com.syderio.world;

import com.syderio.config.SydeRioConfig;

import java.util.Random;

/**
 * Island size categories
 */
public enum IslandSize {
    SMALL,
    MEDIUM,
    LARGE;

    /**
     * Config values are diameters. Integer division truncates, so a diameter of 61 becomes radius
     * 30. Any exception while reading the config yields the built-in defaults instead.
     */
    public int getMinRadius() {
        try {
            // Config values are diameter, convert to radius
            return switch (this) {
                case SMALL -> SydeRioConfig.SMALL_ISLAND_MIN.get() / 2;
                case MEDIUM -> SydeRioConfig.MEDIUM_ISLAND_MIN.get() / 2;
                case LARGE -> SydeRioConfig.LARGE_ISLAND_MIN.get() / 2;
            };
        } catch (Exception e) {
            // Fallback defaults if the config cannot be read (diameter divided by 2)
            return switch (this) {
                case SMALL -> 30;   // 60 diameter / 2
                case MEDIUM -> 100; // 200 diameter / 2
                case LARGE -> 375;  // 750 diameter / 2
            };
        }
    }

    public int getMaxRadius() {
        try {
            // Config values are diameter, convert to radius
            return switch (this) {
                case SMALL -> SydeRioConfig.SMALL_ISLAND_MAX.get() / 2;
                case MEDIUM -> SydeRioConfig.MEDIUM_ISLAND_MAX.get() / 2;
                case LARGE -> SydeRioConfig.LARGE_ISLAND_MAX.get() / 2;
            };
        } catch (Exception e) {
            // Fallback defaults if the config cannot be read (diameter divided by 2)
            return switch (this) {
                case SMALL -> 150;   // 300 diameter / 2
                case MEDIUM -> 375;  // 750 diameter / 2
                case LARGE -> 750;   // 1500 diameter / 2
            };
        }
    }

    public int getWeight() {
        try {
            return switch (this) {
                case SMALL -> SydeRioConfig.SMALL_ISLAND_WEIGHT.get();
                case MEDIUM -> SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
                case LARGE -> SydeRioConfig.LARGE_ISLAND_WEIGHT.get();
            };
        } catch (Exception e) {
            // Fallback defaults if the config cannot be read
            return switch (this) {
                case SMALL -> 60;
                case MEDIUM -> 30;
                case LARGE -> 10;
            };
        }
    }

    public static IslandSize randomWithRng(Random rng) {
        int smallWeight, mediumWeight, largeWeight;
        
        try {
            smallWeight = SydeRioConfig.SMALL_ISLAND_WEIGHT.get();
            mediumWeight = SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
            largeWeight = SydeRioConfig.LARGE_ISLAND_WEIGHT.get();
        } catch (Exception e) {
            // Fallback defaults if the config cannot be read
            smallWeight = 60;
            mediumWeight = 30;
            largeWeight = 10;
        }
        
        // The ranges are cumulative: with 60/30/10, a roll of 0-59 is SMALL, 60-89 MEDIUM and
        // 90-99 LARGE.
        int totalWeight = smallWeight + mediumWeight + largeWeight;
        // Math.max keeps the bound of nextInt positive. With every weight zero, the roll is 0 and
        // LARGE is returned.
        int roll = rng.nextInt(Math.max(1, totalWeight));

        if (roll < smallWeight) return SMALL;
        if (roll < smallWeight + mediumWeight) return MEDIUM;
        return LARGE;
    }
}
