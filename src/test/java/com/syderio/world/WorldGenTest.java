/*
 * Tests world generation on one started server: islands on a seeded grid with void between,
 * archipelagos and their sub-islands, ore buds that depend on the ore multiplier, the radius
 * profile used to carve islands, the hub exclusion zone, biome searches, map-structure placement
 * on archipelagos and the ArchipelagoProbe tool's output. start fixes the island spacing before
 * the level loads, then keeps the level, one island found by a ring search and a point inside the
 * hub exclusion in static fields the tests read. Tests that change config or the world seed put
 * them back in finally blocks, and some also clear ArchipelagoManager's layout cache.
 */
package com.syderio.world;

import static org.junit.jupiter.api.Assertions.*;

import com.syderio.TestGame;
import com.syderio.config.SydeRioConfig;
import com.syderio.tools.ArchipelagoProbe;
import com.syderio.world.archipelago.ArchipelagoData;
import com.syderio.world.archipelago.ArchipelagoManager;
import com.syderio.world.archipelago.ArchipelagoStructureGuard;
import com.syderio.world.archipelago.ArchipelagoSubIsland;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class WorldGenTest {
    static ServerLevel level;
    static IslandData island;
    static int farX, farZ;

    @BeforeAll
    static void start() throws Exception {
        SydeRioConfig.ISLAND_SPACING.set(1000); // not the default, so the level load must hand it over
        level = TestGame.start().server.m_129783_();
        // Searches square rings of grid cells with r = 1, 2 and so on: r = 1 checks the 9 cells
        // from -1 to 1, r = 2 the 25 from -2 to 2, rechecking the inner ones. The first island
        // whose own centre getIslandContaining also reports is kept.
        for (int r = 1; island == null; r++)
            for (int gx = -r; gx <= r && island == null; gx++)
                for (int gz = -r; gz <= r && island == null; gz++) {
                    IslandData i = IslandManager.getIslandAt(gx, gz);
                    if (i != null && IslandManager.getIslandContaining(i.centerX(), i.centerZ()) != null) island = i;
                }
        farX = SpawnExclusionZone.getHubCenterX() + 700; // inside the hub exclusion, off the hub template
        farZ = SpawnExclusionZone.getHubCenterZ();
    }

    static String biome(int x, int z) {
        // Looks up the biome at height 70 and returns its registry id as text, such as
        // "minecraft:plains"; orElseThrow throws if the holder has no key.
        return level.m_204166_(new BlockPos(x, 70, z)).m_203543_().orElseThrow().m_135782_().toString();
    }

    @Test
    void presetWorldHasGroundOnIslandsAndVoidElsewhere() {
        int cx = island.centerX(), cz = island.centerZ();
        // The WORLD_SURFACE height at the centre must be above 30, and the block just below it
        // must be f_50440_.
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz);
        assertTrue(top > 30, "ground at island centre " + cx + "," + cz);
        assertSame(Blocks.f_50440_, level.m_8055_(new BlockPos(cx, top - 1, cz)).m_60734_());
        assertEquals("minecraft:plains", biome(cx, cz));
        // farX & ~15 rounds down to a multiple of 16, e.g. 1700 to 1696 and -5 to -16, so the
        // loops cover the whole chunk holding the far point; each column's surface height must
        // equal the level's m_141937_ value.
        for (int x = farX & ~15; x < (farX & ~15) + 16; x++)
            for (int z = farZ & ~15; z < (farZ & ~15) + 16; z++)
                assertEquals(level.m_141937_(), level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z), "air at " + x + "," + z);
        assertEquals("minecraft:the_void", biome(farX, farZ));
    }

    /**
     * Islands come from the level's seed and the configured spacing, and the same seed gives the
     * same islands and archipelagos. (Which cells win where archipelagos and islands compete
     * depends on what the layout cache already holds, by the manager's own design, so layout()
     * asks for the cells in one fixed order.)
     */
    @Test
    void islandsAndArchipelagosComeFromTheLevelSeedAndConfiguredSpacing() {
        assertEquals(1000, IslandManager.getGridSpacing());
        // game holds the layout for the test seed; another seed must change it, and after the seed
        // is restored in finally a fresh layout must match it exactly.
        String game = layout();
        assertTrue(game.contains("ArchipelagoData{"));
        try {
            IslandManager.setWorldSeed(TestGame.SEED + 1);
            assertNotEquals(game, layout());
        } finally {
            IslandManager.setWorldSeed(TestGame.SEED);
        }
        assertEquals(game, layout());
    }

    @Test
    void firstRollsInTheArchipelagoBandGiveArchipelagos() {
        int small = SydeRioConfig.SMALL_ISLAND_WEIGHT.get(), medium = SydeRioConfig.MEDIUM_ISLAND_WEIGHT.get();
        int large = SydeRioConfig.LARGE_ISLAND_WEIGHT.get(), arch = SydeRioConfig.ARCHIPELAGO_WEIGHT.get();
        try {
            SydeRioConfig.SMALL_ISLAND_WEIGHT.set(1);
            SydeRioConfig.MEDIUM_ISLAND_WEIGHT.set(1);
            SydeRioConfig.LARGE_ISLAND_WEIGHT.set(1);
            SydeRioConfig.ARCHIPELAGO_WEIGHT.set(1000); // first rolls fall in the island band 3 times in 1003
            // Splitting on the marker gives one more piece than it has matches, e.g. "a X{b X{c"
            // gives 3 pieces for 2 archipelagos.
            int archipelagos = layout().split("ArchipelagoData\\{").length - 1;
            assertTrue(archipelagos >= 10, archipelagos + " archipelagos");
        } finally {
            SydeRioConfig.SMALL_ISLAND_WEIGHT.set(small);
            SydeRioConfig.MEDIUM_ISLAND_WEIGHT.set(medium);
            SydeRioConfig.LARGE_ISLAND_WEIGHT.set(large);
            SydeRioConfig.ARCHIPELAGO_WEIGHT.set(arch);
            // Clearing here keeps layouts built under these weights from being reused after the
            // weights are restored.
            ArchipelagoManager.clearLayoutCache();
        }
    }

    /**
     * Counts every block in the chunk's 16 x 16 columns from y -64 to 319 whose registry path ends
     * in _ore, e.g. minecraft:iron_ore, so deepslate variants count too; local offsets 0..15 are
     * added to the chunk's base block coordinates.
     */
    static int ores(ChunkAccess chunk) {
        int n = 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) for (int y = -64; y < 320; y++) {
            p.m_122178_(chunk.m_7697_().m_45604_() + x, y, chunk.m_7697_().m_45605_() + z);
            if (BuiltInRegistries.f_256975_.getKey(chunk.m_8055_(p).m_60734_()).getPath().endsWith("_ore")) n++;
        }
        return n;
    }

    @Test
    void oreBudsOnlyAboveMultiplierOne() throws Exception {
        var gen = level.m_7726_().m_8481_();
        // The island centre shifted right by 4 gives its chunk coordinate, e.g. 1000 >> 4 = 62.
        int cx = island.centerX() >> 4, cz = island.centerZ() >> 4;
        int[] counts = new int[2];
        ServerLevel other = null;
        try {
            for (int i = 0; i < 2; i++) {
                SydeRioConfig.ORE_MULTIPLIER.set(i == 0 ? 1.0 : 3.0);
                // Each new level shares the main level's generator and seed but has its own
                // dimension key, test:ores0 or test:ores1, and a temporary folder, so the island's
                // chunk is generated in it anew, once at multiplier 1.0 and once at 3.0.
                other = new ServerLevel(level.m_7654_(), Level.dimension(new ResourceLocation("test:ores" + i)), gen,
                        TestGame.SEED, Files.createTempDirectory("ores"));
                counts[i] = ores(other.getChunk(cx, cz));
            }
        } finally {
            SydeRioConfig.ORE_MULTIPLIER.set(1.2);
        }
        // the same chunk through the generator's steps alone, with no chunk-load event
        LevelChunk raw = new LevelChunk(new ChunkPos(cx, cz), other);
        var rs = other.m_7726_().m_214994_();
        StructureManager sm = new StructureManager();
        // The three generator calls run in this order on a chunk no level has loaded; join waits
        // for the first call's future before the next two run, and other is the multiplier-3.0
        // level from the loop.
        gen.m_213974_(Runnable::run, new Blender(), rs, sm, raw).join();
        gen.m_214194_(new WorldGenRegion(other, raw), sm, rs, raw);
        gen.m_213609_(new WorldGenRegion(other, raw), raw, sm);
        // base is the count from the generator steps alone, so counts[0] equal to it and counts[1]
        // above it show buds only at the higher multiplier.
        int base = ores(raw);
        assertTrue(base > 0);
        assertEquals(base, counts[0], "no buds at multiplier 1");
        assertTrue(counts[1] > base, "buds at multiplier 3: " + counts[1] + " vs " + base);
    }

    @Test
    void probeListsArchipelagosNearestFirst() throws Exception {
        int hx = SpawnExclusionZone.getHubCenterX(), hz = SpawnExclusionZone.getHubCenterZ();
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // System.out is swapped for a buffer while the probe runs and is always put back in
        // finally, where setProbeDefaults also gets back the hub centre read before the run.
        System.setOut(new PrintStream(buf, true));
        try {
            ArchipelagoProbe.main(new String[] {"" + TestGame.SEED, "6"});
        } finally {
            System.setOut(out);
            SpawnExclusionZone.setProbeDefaults(hx, hz, -1);
        }
        // A matching line looks like "grid( 2, -1) center X= 2100 Z= -900 ... subs=3 dist=2300m":
        // groups 1 and 2 are the grid cell, 3 and 4 the centre, 5 the sub-island count and 6 the
        // distance.
        Matcher m = Pattern.compile("grid\\(\\s*(-?\\d+),\\s*(-?\\d+)\\)\\s+center X=\\s*(-?\\d+) Z=\\s*(-?\\d+).*subs=(\\d+)\\s+dist=(\\d+)m")
                .matcher(buf.toString());
        double last = -1;
        int found = 0, maxSubs = 0;
        while (m.find()) {
            found++;
            double dist = Double.parseDouble(m.group(6));
            // Distances may repeat but never fall; last starts at -1, so the first line always
            // passes.
            assertTrue(dist >= last, "nearest first: " + buf);
            last = dist;
            maxSubs = Math.max(maxSubs, Integer.parseInt(m.group(5)));
            int x = Integer.parseInt(m.group(1)), z = Integer.parseInt(m.group(2));
            // The probe's centre X for a cell must match the archipelago the running world itself
            // gives for that cell.
            assertEquals(m.group(3), "" + ArchipelagoManager.getArchipelagoAt(x, z).centerX, "the world's own archipelago");
        }
        assertTrue(found >= 2 && maxSubs >= 2, "several archipelagos with several sub-islands: " + buf);
    }

    @Test
    void effectiveRadiusBands() {
        // Each pair is a y and the expected radius for a base radius of 100: 100 at y 30 and 200,
        // 0 at 320 and above and at -64 and below, and values between such as 77.5 at y 0 and 27.5
        // at y -47, compared within 1e-9.
        double[][] cases = {{321, 0}, {320, 0}, {260, 75}, {200, 100}, {30, 100}, {0, 77.5}, {-30, 55}, {-47, 27.5}, {-64, 0}, {-65, 0}};
        for (double[] c : cases) assertEquals(c[1], IslandShapeCarver.effectiveRadius((int) c[0], 100), 1e-9, "y=" + c[0]);
        // Just outside the full band, at 201 and 29, the radius must already be below 100.
        assertTrue(IslandShapeCarver.effectiveRadius(201, 100) < 100 && IslandShapeCarver.effectiveRadius(29, 100) < 100);
        assertTrue(IslandShapeCarver.effectiveRadius(-31, 100) < 55 && IslandShapeCarver.effectiveRadius(319, 100) > 0);
    }

    @Test
    void noIslandOrSubIslandOverlapsTheHubExclusion() {
        int hx = SpawnExclusionZone.getHubCenterX(), hz = SpawnExclusionZone.getHubCenterZ();
        int ex = SpawnExclusionZone.getExclusionRadius();
        // A centre ex + 100 away with radius 100 puts the edge exactly ex from the hub, which is
        // allowed; ex + 99 puts it at ex - 1, which overlaps.
        assertFalse(SpawnExclusionZone.overlapsHubExclusion(hx + ex + 100, hz, 100), "edge exactly at the radius is allowed");
        assertTrue(SpawnExclusionZone.overlapsHubExclusion(hx, hz + ex + 99, 100));
        int near = 0;
        // Every island and sub-island in the 9 x 9 cells from -4 to 4 must keep its edge at least
        // the exclusion radius from the hub.
        for (int gx = -4; gx <= 4; gx++)
            for (int gz = -4; gz <= 4; gz++) {
                IslandData i = IslandManager.getIslandAt(gx, gz);
                if (i != null) assertTrue(SpawnExclusionZone.edgeDistanceFromHub(i.centerX(), i.centerZ(), i.radius()) >= ex, i.toString());
                ArchipelagoData a = ArchipelagoManager.getArchipelagoAt(gx, gz);
                if (a != null) for (ArchipelagoSubIsland s : a.subIslands)
                    assertTrue(SpawnExclusionZone.edgeDistanceFromHub(s.worldCX, s.worldCZ, s.approximateRadius()) >= ex, s.toString());
            }
        try {
            // With the radius at 0 the 3 x 3 cells around the origin must hold at least one
            // island, so the checks above do not pass only because that area is empty.
            SydeRioConfig.HUB_EXCLUSION_RADIUS.set(0);
            for (int gx = -1; gx <= 1; gx++) for (int gz = -1; gz <= 1; gz++) if (IslandManager.getIslandAt(gx, gz) != null) near++;
        } finally {
            // The radius is put back and the layout cache cleared so later layouts use the
            // restored radius.
            SydeRioConfig.HUB_EXCLUSION_RADIUS.set(ex);
            ArchipelagoManager.clearLayoutCache();
        }
        assertTrue(near > 0, "without the exclusion, cells by the hub have islands");
    }

    /** Every cell of an 11x11 area, asked for in one order from an empty cache. */
    static String layout() {
        ArchipelagoManager.clearLayoutCache();
        List<String> cells = new ArrayList<>();
        for (int c = 0; c < 121; c++) {
            // c / 11 - 5 and c % 11 - 5 walk gx outer and gz inner: c = 0 is -5,-5, c = 12 is
            // -4,-4 and c = 120 is 5,5; each line joins the cell, its island, its archipelago and
            // each sub-island's text.
            int gx = c / 11 - 5, gz = c % 11 - 5;
            ArchipelagoData a = ArchipelagoManager.getArchipelagoAt(gx, gz);
            StringBuilder s = new StringBuilder(gx + "," + gz + " " + IslandManager.getIslandAt(gx, gz) + " " + a);
            if (a != null) a.subIslands.forEach(sub -> s.append(' ').append(sub));
            cells.add(s.toString());
        }
        return String.join("\n", cells);
    }

    @Test
    void biomeSearchesDropResultsOffIslands() {
        BiomeSource source = level.m_7726_().m_8481_().getBiomeSource();
        Climate.Sampler sampler = level.m_7726_().m_214994_().sampler();
        RandomSource random = level.m_213780_();
        int cx = island.centerX(), cz = island.centerZ();
        // The predicate accepts every biome, so a null below comes from the search dropping its
        // result, not from a biome mismatch; on the island the first search must return the centre
        // with y set to its WORLD_SURFACE height.
        var hit = source.m_214004_(new BlockPos(cx, 0, cz), 0, 1, 64, b -> true, sampler, level);
        assertEquals(new BlockPos(cx, level.m_6924_(Heightmap.Types.WORLD_SURFACE, cx, cz), cz), hit.getFirst());
        assertNotNull(source.m_213971_(cx, 64, cz, 0, 1, b -> true, random, true, sampler));
        assertNotNull(source.m_220570_(cx, 64, cz, 0, b -> true, random, sampler));
        // At the far point, which lies in the void, all three searches must return null.
        assertNull(source.m_214004_(new BlockPos(farX, 0, farZ), 0, 1, 64, b -> true, sampler, level));
        assertNull(source.m_213971_(farX, 64, farZ, 0, 1, b -> true, random, true, sampler));
        assertNull(source.m_220570_(farX, 64, farZ, 0, b -> true, random, sampler));
    }

    @Test
    void mapStructuresOnArchipelagosNeedSolidSubIslandFootprint() {
        // The far point lies outside every archipelago, so even 300 as the third argument is
        // allowed.
        assertTrue(ArchipelagoStructureGuard.allowsMapStructure(farX, farZ, 300), "outside archipelagos anything goes");
        ArchipelagoSubIsland sub = null;
        // Scans the same 121 cells as layout() and keeps the first sub-island whose centre allows
        // 100.
        for (int g = 0; sub == null && g < 121; g++) {
            ArchipelagoData a = ArchipelagoManager.getArchipelagoAt(g / 11 - 5, g % 11 - 5);
            if (a != null) for (ArchipelagoSubIsland s : a.subIslands)
                if (sub == null && ArchipelagoStructureGuard.allowsMapStructure(s.worldCX, s.worldCZ, 100)) sub = s;
        }
        assertNotNull(sub, "a sub-island with room for a structure");
        int x = sub.worldCX, z = sub.worldCZ;
        // At that centre 160 is allowed and 161 refused.
        assertTrue(ArchipelagoStructureGuard.allowsMapStructure(x, z, 160));
        assertFalse(ArchipelagoStructureGuard.allowsMapStructure(x, z, 161));
        while (ArchipelagoManager.isOnSubIsland(x + 1, z)) x++;
        assertFalse(ArchipelagoStructureGuard.allowsMapStructure(x, z, 100), "footprint over the edge");
        assertTrue(ArchipelagoManager.isInAnyArchipelago(x + 1, z) && !ArchipelagoManager.isOnSubIsland(x + 1, z));
        assertFalse(ArchipelagoStructureGuard.allowsMapStructure(x + 1, z, 100), "archipelago water gap");
    }
}
