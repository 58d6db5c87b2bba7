/*
 * Lists the archipelagos a given world seed produces, without running a game. It writes the seed
 * into both managers, sets the spawn exclusion defaults and clears the layout cache, and only then
 * scans. The scan covers every grid cell in the square from -range to range. It counts the cells
 * that intend an archipelago and keeps the non-null results, sorted by distance from the origin.
 * It prints a table, then teleport commands for the nearest eight.
 */
package com.syderio.tools;

import com.syderio.world.IslandManager;
import com.syderio.world.SpawnExclusionZone;
import com.syderio.world.archipelago.ArchipelagoData;
import com.syderio.world.archipelago.ArchipelagoManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Offline listing of Archipelagos for a given seed.
 *
 * <p>Arguments: {@code <seed> [range]}. Output is sorted by distance from world origin.
 */
public final class ArchipelagoProbe {

    private ArchipelagoProbe() {}

    public static void main(String[] args) throws Exception {
        // A missing seed argument throws. The default range of 30 scans 61×61 = 3721 cells.
        long seed = Long.parseLong(args[0]);
        int range = args.length > 1 ? Integer.parseInt(args[1]) : 30;

        // Writes the static field directly, bypassing IslandManager.setWorldSeed and its log line.
        setSeedQuiet(ArchipelagoManager.class, seed);
        setSeedQuiet(IslandManager.class, seed);
        SpawnExclusionZone.setProbeDefaults(20, 21, 1500);
        ArchipelagoManager.clearLayoutCache();

        int attempted = 0;
        List<ArchipelagoData> found = new ArrayList<>();
        for (int gx = -range; gx <= range; gx++) {
            for (int gz = -range; gz <= range; gz++) {
                // attempted counts intending cells, so success can be lower when getArchipelagoAt
                // returns null.
                if (!ArchipelagoManager.cellIntendsArchipelago(gx, gz)) continue;
                attempted++;
                ArchipelagoData arch = ArchipelagoManager.getArchipelagoAt(gx, gz);
                if (arch != null) found.add(arch);
            }
        }
        found.sort(Comparator.comparingDouble((ArchipelagoData a) -> Math.hypot(a.centerX, a.centerZ)));

        System.out.println("Seed: " + seed);
        System.out.println("MC 1.20.1 SydeRio | spacing=" + IslandManager.getGridSpacing()
            + " hub_exclusion=1500 @ (0,0)");
        System.out.printf("Scan grid [%d,%d] -> attempted=%d success=%d%n%n",
            -range, range, attempted, found.size());

        for (int i = 0; i < found.size(); i++) {
            ArchipelagoData arch = found.get(i);
            // The cell is recomputed from the centre with floorDiv, so centerX -100 at spacing 800
            // gives -1, not 0.
            int gx = Math.floorDiv(arch.centerX, IslandManager.getGridSpacing());
            int gz = Math.floorDiv(arch.centerZ, IslandManager.getGridSpacing());
            double dist = Math.hypot(arch.centerX, arch.centerZ);
            System.out.printf("%3d. grid(%4d,%4d)  center X=%7d Z=%7d  R=%d effR=%d  subs=%d  dist=%.0fm%n",
                i + 1, gx, gz, arch.centerX, arch.centerZ, arch.radius,
                arch.effectiveHorizontalRadius(), arch.subIslands.size(), dist);
        }

        System.out.println("\n--- Nearest 8 (teleport) ---");
        // The min bound keeps this safe when fewer than eight were found.
        for (int i = 0; i < Math.min(8, found.size()); i++) {
            ArchipelagoData arch = found.get(i);
            int gx = Math.floorDiv(arch.centerX, IslandManager.getGridSpacing());
            int gz = Math.floorDiv(arch.centerZ, IslandManager.getGridSpacing());
            System.out.printf("/tp @s %d 120 %d   # grid(%d,%d) subs=%d%n",
                arch.centerX, arch.centerZ, gx, gz, arch.subIslands.size());
        }
    }

    /**
     * The target must declare a static long field named worldSeed, or this throws.
     */
    private static void setSeedQuiet(Class<?> clazz, long seed) throws Exception {
        Field field = clazz.getDeclaredField("worldSeed");
        field.setAccessible(true);
        field.setLong(null, seed);
    }
}
