/*
 * Checks the hub spawn from end to end: the default config files and templates written at setup,
 * the hub island placed in a new world with its spawn points, and the /syderio hubspawn
 * subcommands list, set, add, remove, here, tp and reset, plus their permission check and
 * direction suggestions. One game is started for the whole class and every test shares it. Chat is
 * cleared before each test, so chatContains only sees that test's output. Each test that moves the
 * hub runs reset in a finally block, so the tests after it still find DEFAULT.
 */
package com.syderio.commands;

import static com.syderio.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.syderio.TestGame;
import com.syderio.config.SydeRioConfig;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;
import com.syderio.team.WorldUtil.SpawnDirection;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.template.ConfiguredTemplate;
import com.syderio.team.template.TemplateLoader;
import com.syderio.world.SpawnExclusionZone;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HubSpawnTest {
    /**
     * Suffix on each hubspawn change message, naming the dimension the change applied to.
     */
    static final String WORLD = " in minecraft:overworld.";
    /**
     * Expected hub spawn after setup or a reset: the template's relative spawn (20, 6, 21) plus
     * the island corner (0, 63, 0), so y is 6 + 63 = 69.
     */
    static final TeamSpawn DEFAULT = new TeamSpawn(new BlockPos(20, 69, 21), SpawnDirection.SOUTH);
    static Main game;
    static ServerLevel level;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        // The level that every assertion reads the hub data and blocks from.
        level = game.server.m_129783_();
    }

    @BeforeEach
    void clearChat() {
        TestGame.CHAT.clear();
    }

    /**
     * Read from the live saved data on each call, so an assertion sees the effect of the command
     * just run.
     */
    static Set<TeamSpawn> spawns() {
        return SkyblockSavedData.get(level).getSpawn().getPossibleSpawns();
    }

    /** The block name a template holds at a position relative to its corner. */
    static String templateBlock(ConfiguredTemplate t, BlockPos rel) {
        // A linear scan of the structure's "blocks" list; each entry holds a three-int "pos" and a
        // "state" index into "palette".
        ListTag blocks = t.getTemplateTag().m_128437_("blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            ListTag p = b.m_128437_("pos", Tag.TAG_INT);
            // All three coordinates must match; the entry's state index then picks the palette
            // compound whose "Name" is returned.
            if (p.m_128763_(0) == rel.m_123341_() && p.m_128763_(1) == rel.m_123342_() && p.m_128763_(2) == rel.m_123343_())
                return t.getTemplateTag().m_128437_("palette", Tag.TAG_COMPOUND).m_128728_(b.m_128451_("state")).m_128461_("Name");
        }
        // A position with no entry reads as air, the same as an explicit air block.
        return "minecraft:air";
    }

    @Test
    void setupWritesDefaultFilesAndLoadsTemplates() {
        // Default files are written under the game folder in config/syderio.
        Path dir = FMLPaths.GAMEDIR.get().resolve("config/syderio");
        for (String f : List.of("templates.json5", "moban.nbt", "default.nbt", "two.nbt", "chushi.nbt"))
            assertTrue(Files.isRegularFile(dir.resolve(f.endsWith(".nbt") ? "templates/islands/" + f : f)), f);
        ConfiguredTemplate spawn = TemplateLoader.getSpawnTemplate();
        assertEquals("moban", spawn.getName());
        assertEquals(List.of(new TeamSpawn(new BlockPos(20, 6, 21), SpawnDirection.SOUTH)), spawn.getSpawns());
        // The spawn template "moban" is not among the selectable names, and the order of the names
        // is checked too.
        assertEquals(List.of("default", "two", "chushi"), TemplateLoader.getTemplateNames());
        ConfiguredTemplate two = TemplateLoader.getConfiguredTemplate("two", true);
        assertEquals(List.of(new TeamSpawn(new BlockPos(6, 1, 5), SpawnDirection.SOUTH)), two.getSpawns());
        // For both templates, the first spawn needs a non-air ground block with air at the spawn
        // and at its other neighbour, so a player placed there is not stuck in a block.
        for (ConfiguredTemplate t : List.of(spawn, two)) {
            BlockPos s = t.getSpawns().get(0).pos();
            assertNotEquals("minecraft:air", templateBlock(t, s.m_7495_()), t.getName() + " ground");
            assertEquals("minecraft:air", templateBlock(t, s));
            assertEquals("minecraft:air", templateBlock(t, s.m_7494_()));
        }
    }

    @Test
    void newWorldHasTheHubIslandAndPlayersArriveThere() {
        ConfiguredTemplate template = TemplateLoader.getSpawnTemplate();
        BlockPos corner = SkyblockSavedData.get(level).getSpawn().getIsland().getCenter();
        // The stored island center is the template offset raised by 63, and it serves as the
        // origin when world positions are mapped back to template positions.
        assertEquals(template.getOffset().m_7918_(0, 63, 0), corner);
        assertEquals(Set.of(DEFAULT), spawns());
        for (TeamSpawn s : spawns()) {
            assertTrue(WorldUtil.isValidSpawn(level, s.pos()), s.toString());
            String below = BuiltInRegistries.f_256975_.getKey(level.m_8055_(s.pos().m_7495_()).m_60734_()).toString();
            // Each placed ground block must equal the template's block at the same position taken
            // relative to the corner, which shows the island was pasted at that corner.
            assertEquals(templateBlock(template, s.pos().m_7495_().m_121996_(corner)), below);
        }
        // The exclusion zone is centred on the default spawn's x and z (20, 21), not on the island
        // corner.
        assertEquals(20, SpawnExclusionZone.getHubCenterX());
        assertEquals(21, SpawnExclusionZone.getHubCenterZ());

        // A player logging in for the first time must land in the hub level at exactly the default
        // spawn.
        run("login Newcomer");
        var player = game.server.m_6846_().m_11255_("Newcomer");
        assertSame(level, player.m_9236_());
        assertEquals(DEFAULT.pos(), player.m_20183_());
    }

    @Test
    void operatorListsTheHub() {
        run("/syderio hubspawn list");
        assertTrue(TestGame.chatContains("Dev: World: minecraft:overworld"));
        assertTrue(TestGame.chatContains("Dev: Hub island center: 0, 63, 0"));
        assertTrue(TestGame.chatContains("Dev: Exclusion zone center: 20, 21, radius 1500"));
        // The relative form is the absolute spawn minus the corner: 20, 69, 21 minus 0, 63, 0
        // gives 20, 6, 21.
        assertTrue(TestGame.chatContains("Dev: 1. 20, 69, 21 (relative 20, 6, 21) facing south"));
    }

    @Test
    void setAddRemoveAndReset() {
        BlockPos b = new BlockPos(23, 69, 24), c = new BlockPos(21, 69, 22);
        try {
            // set replaces every hub spawn with one; the mixed-case "North" is accepted and
            // reported in lowercase.
            run("/syderio hubspawn set 23 69 24 North");
            assertEquals(Set.of(new TeamSpawn(b, SpawnDirection.NORTH)), spawns());
            assertTrue(TestGame.chatContains("Dev: Hub spawn set to 23, 69, 24 facing north" + WORLD));
            // The exclusion centre follows the spawn that was set, so x moves from 20 to 23.
            assertEquals(23, SpawnExclusionZone.getHubCenterX());

            // add without a direction falls back to south.
            run("/syderio hubspawn add 21 69 22");
            assertEquals(Set.of(new TeamSpawn(b, SpawnDirection.NORTH), new TeamSpawn(c, SpawnDirection.SOUTH)), spawns());
            assertTrue(TestGame.chatContains("Dev: Hub spawn added at 21, 69, 22 facing south" + WORLD));

            // Removing a position that holds no spawn only reports it and leaves the set
            // unchanged.
            run("/syderio hubspawn remove 5 5 5");
            assertTrue(TestGame.chatContains("Dev: There is no hub spawn at that position."));
            run("/syderio hubspawn remove 21 69 22");
            assertEquals(Set.of(new TeamSpawn(b, SpawnDirection.NORTH)), spawns());
            assertTrue(TestGame.chatContains("Dev: Hub spawn at 21, 69, 22 removed" + WORLD));

            // Removing the last spawn is refused, so the set keeps b.
            run("/syderio hubspawn remove 23 69 24");
            assertTrue(TestGame.chatContains("Dev: The hub must keep at least one spawn."));
            assertEquals(Set.of(new TeamSpawn(b, SpawnDirection.NORTH)), spawns());
        } finally {
            // Reset runs even when an assertion fails, so later tests do not see a moved hub.
            run("/syderio hubspawn reset");
        }
        assertEquals(Set.of(DEFAULT), spawns());
        assertTrue(TestGame.chatContains("Dev: Hub spawns reset from the spawn template" + WORLD));
        // Reset also moves the exclusion centre x back to 20.
        assertEquals(20, SpawnExclusionZone.getHubCenterX());
    }

    @Test
    void hereSetsThePlayersPositionAndTpGoesToTheHub() {
        var dev = game.mc.getServerPlayer();
        try {
            // here takes the position of the player running the command, so the preceding tp
            // decides it.
            run("tp 23 69 24", "/syderio hubspawn here west");
            assertEquals(Set.of(new TeamSpawn(new BlockPos(23, 69, 24), SpawnDirection.WEST)), spawns());
            assertTrue(TestGame.chatContains("Dev: Hub spawn set to 23, 69, 24 facing west" + WORLD));

            run("tp 500 100 500", "/syderio hubspawn tp");
            // tp puts the player exactly on the spawn, with a yaw of 90 for the west direction.
            assertEquals(new BlockPos(23, 69, 24), dev.m_20183_());
            assertEquals(90f, dev.getYRot());
            assertTrue(TestGame.chatContains("Dev: Teleported to the hub."));
        } finally {
            run("/syderio hubspawn reset");
        }
    }

    @Test
    void nonOperatorsCannotRunIt() {
        // Nemo runs below the operator level, so both commands are refused and the spawns stay
        // DEFAULT.
        run("login Nemo", "switch Nemo");
        try {
            run("/syderio hubspawn set 1 70 1", "/syderio hubspawn list");
            assertEquals(Set.of(DEFAULT), spawns());
            assertFalse(TestGame.chatContains("Nemo: World:"));
            // With the minimum level lowered to 0, the same player may list, so this config value
            // alone decides.
            SydeRioConfig.MIN_LEVEL_OP_COMMANDS.set(0);
            run("/syderio hubspawn list");
            assertTrue(TestGame.chatContains("Nemo: World: minecraft:overworld"), "min_level_op_commands decides");
        } finally {
            // Restored to 4 and switched back to Dev, so the later tests run as an operator.
            SydeRioConfig.MIN_LEVEL_OP_COMMANDS.set(4);
            run("switch Dev");
        }
    }

    /** Direction suggestions are a case-insensitive prefix match; empty input offers all four. */
    @Test
    void directionSuggestionsMatchThePrefix() {
        CommandDispatcher<CommandSourceStack> dispatcher = game.server.getCommands().getDispatcher();
        CommandSourceStack source = CommandSourceStack.of(game.mc.getServerPlayer());
        // Parses the partial input as the executing player and collects the completion texts a
        // client would be offered at the end of it.
        java.util.function.Function<String, List<String>> suggest = input -> dispatcher
                .getCompletionSuggestions(dispatcher.parse(input, source)).join().getList().stream()
                .map(Suggestion::getText).toList();
        // The upper-case "N" still matches only north.
        assertEquals(List.of("north"), suggest.apply("syderio hubspawn here N"));
        // The trailing space leaves an empty direction token, so all four directions are offered
        // in alphabetical order.
        assertEquals(List.of("east", "north", "south", "west"), suggest.apply("syderio hubspawn add 1 2 3 "));
    }
}
