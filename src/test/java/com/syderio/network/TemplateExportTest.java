/*
 * Exercises template export end to end in one running game that every test shares. The structure
 * saver opens ExportTemplateScreen, an ExportTemplatePacket makes the server write the region into
 * SkyPaths.ISLANDS_DIR, and that template then builds a new team's island. Other tests push a
 * template larger than two 512 KiB chunks from server to client, send raw packets to probe the
 * server's checks and the client's file-name check, and step the TemplateSelection singleton
 * through its states. start wraps the client chat once so SHOWN records every line, and idle
 * resets the screen, the selection and SHOWN before each test.
 */
package com.syderio.network;

import static com.syderio.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import com.syderio.TestGame;
import com.syderio.client.ClientTemplateCache;
import com.syderio.client.gui.CreateTeamScreen;
import com.syderio.client.gui.ExportTemplateScreen;
import com.syderio.client.selection.TemplateSelection;
import com.syderio.client.selection.TemplateSelection.State;
import com.syderio.team.SkyPaths;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.template.TemplateLoader;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TemplateExportTest {
    /**
     * Started once in start and shared by every test; its mc and server fields give the client and
     * server sides.
     */
    static Main game;
    /** Every line the local player's chat shows, client-only ones included. */
    static final List<String> SHOWN = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        // The previous consumer is captured before the field is replaced and is still called after
        // each line is recorded, so lines keep reaching the real chat; getString() stores the
        // plain text the assertions compare.
        Consumer<Component> chat = game.mc.chat;
        game.mc.chat = c -> {
            SHOWN.add(c.getString());
            chat.accept(c);
        };
    }

    @BeforeEach
    void idle() {
        // "esc" leaves any open screen and the selection singleton is reset; SHOWN is cleared
        // last, so lines produced by these steps never reach the test's assertions.
        run("esc");
        TemplateSelection.get().reset();
        SHOWN.clear();
    }

    @Test
    void structureSaverExportsARegionThatBecomesATeamIsland() throws Exception {
        // The stone at 20 69 21 lies inside the region exported below (16..25, 68..70, 17..26), so
        // it must reappear on the island.
        run("place 20 69 21 minecraft:stone", "hold syderio:structure_saver", "use");
        assertInstanceOf(ExportTemplateScreen.class, game.mc.f_91080_);
        // The Export widget's f_93623_ flag is the gate checked here: it stays false while the
        // name and corners are incomplete or invalid.
        assertFalse(TestGame.widget("Export").f_93623_, "nothing typed yet");
        // Box 0 takes the name and boxes 1 and 2 the corners; each check follows one tick, so the
        // flag is read after the game has ticked with the new text.
        run("type 0 hut", "type 1 15 67 16", "type 2 15 67 16", "tick 1");
        assertFalse(TestGame.widget("Export").f_93623_, "same corner twice");
        // 15 67 16 and 16 70 20 differ by one on x, so no block lies strictly between them on that
        // axis.
        run("type 2 16 70 20", "tick 1");
        assertFalse(TestGame.widget("Export").f_93623_, "one block apart");
        // 26 71 27 leaves an inner region from 16 68 17 to 25 70 26, 10 x 3 x 10 blocks, which the
        // loops below compare block by block.
        run("type 2 26 71 27", "tick 1", "click Export");
        Path file = SkyPaths.ISLANDS_DIR.resolve("hut.nbt");
        assertTrue(Files.isRegularFile(file));
        // The message carries the full resolved path, so it is built from file rather than from
        // the name alone; SHOWN is printed if the assertion fails.
        assertTrue(SHOWN.contains("Template hut saved to " + file + "."), SHOWN.toString());
        assertTrue(TemplateLoader.getTemplateNames().contains("hut"));

        run("key syderio.key.all_teams_screen", "click Create team");
        assertInstanceOf(CreateTeamScreen.class, game.mc.f_91080_);
        // Child 1 of the create screen is the template button, and each click moves it to another
        // name. The loop is bounded by the number of template names, so if hut never shows it
        // stops after one full cycle and the assertEquals below fails instead of looping forever.
        AbstractWidget button = game.mc.f_91080_.children().get(1);
        for (int i = TemplateLoader.getTemplateNames().size(); i > 0 && !button.m_6035_().getString().equals("hut"); i--) run("click 1");
        assertEquals("hut", button.m_6035_().getString());
        run("type 0 Hutters", "click Create", "tick 5");

        ServerLevel level = game.server.m_129783_();
        // The position getCenter returns is treated as the template's minimum corner: offset x y z
        // from it must hold the same block as 16+x 68+y 17+z in the exported region.
        BlockPos corner = SkyblockSavedData.get(level).getTeam("Hutters").getIsland().getCenter();
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 3; y++)
                for (int z = 0; z < 10; z++)
                    assertEquals(level.m_8055_(new BlockPos(16 + x, 68 + y, 17 + z)).m_60734_(),
                            level.m_8055_(corner.m_7918_(x, y, z)).m_60734_(), x + " " + y + " " + z);
        // The placed block at 20 69 21 is offset 4 1 4 from the region's minimum 16 68 17.
        assertSame(Blocks.f_50069_, level.m_8055_(corner.m_7918_(4, 1, 4)).m_60734_(), "the placed stone");
    }

    @Test
    void templateLargerThanOneChunkArrivesWhole() throws Exception {
        CompoundTag tag;
        // Uses the existing moban.nbt as a base; the read throws if it is absent.
        try (var in = Files.newInputStream(SkyPaths.ISLANDS_DIR.resolve("moban.nbt"))) {
            tag = NbtIo.m_128939_(in);
        }
        // 1,200,000 bytes from Random(7) give the same big.nbt on every run, and random bytes stay
        // large even if the tag is written compressed.
        byte[] pad = new byte[1_200_000];
        new Random(7).nextBytes(pad);
        tag.m_128365_("Pad", new ByteArrayTag(pad));
        Path file = SkyPaths.ISLANDS_DIR.resolve("big.nbt");
        try (OutputStream out = Files.newOutputStream(file)) {
            NbtIo.m_128947_(tag, out);
        }
        // 2 * 512 * 1024 is 1,048,576 bytes, so a larger file needs at least three 512 KiB chunks.
        assertTrue(Files.size(file) > 2 * 512 * 1024, "three chunks");
        // Checked first, so has("big") becoming true later can only come from this request.
        assertFalse(ClientTemplateCache.has("big"));

        NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RequestTemplatePacket("big"));
        game.flush(); // waits for the client's save thread too
        // The client's copy must equal the server file byte for byte, which fails if any chunk is
        // lost, repeated or out of order.
        assertArrayEquals(Files.readAllBytes(file),
                Files.readAllBytes(SkyPaths.TEMPLATE_SERVER_DIR.resolve("big.nbt")));
        assertTrue(ClientTemplateCache.has("big"));
    }

    @Test
    void serverRefusesBadRegionsAndNamesAreSanitised() {
        BlockPos a = new BlockPos(0, 64, 0);
        export("  ", a, new BlockPos(5, 66, 5));
        assertTrue(TestGame.chatContains("Dev: The template needs a name."));
        export("same", a, a);
        assertTrue(TestGame.chatContains("Dev: The corners must be different blocks."));
        // Along x, 0 and 130 leave 129 blocks strictly between, one over the 128 limit, which is
        // the 129 the message reports.
        export("wide", a, new BlockPos(130, 64, 0));
        assertTrue(TestGame.chatContains("Dev: The region is too large (129 x 1 x 1); at most 128 blocks per side."));
        assertFalse(Files.exists(SkyPaths.ISLANDS_DIR.resolve("same.nbt")));
        assertFalse(Files.exists(SkyPaths.ISLANDS_DIR.resolve("wide.nbt")));
        // 1 66 5 is one block from 0 on x, so nothing lies between; only the absence of a file is
        // checked, not a chat line.
        export("thin", a, new BlockPos(1, 66, 5));
        assertFalse(Files.exists(SkyPaths.ISLANDS_DIR.resolve("thin.nbt")), "one block apart leaves nothing between");
        // Eve is logged in and made the acting player for one export, then Dev is restored before
        // the check so later exports run as Dev again.
        run("login Eve", "switch Eve");
        export("eves", a, new BlockPos(5, 66, 5));
        run("switch Dev");
        assertFalse(Files.exists(SkyPaths.ISLANDS_DIR.resolve("eves.nbt")), "only operators export");

        // 0 and 129 leave 128 blocks between on x, exactly at the limit, and the space and the !
        // in the name each become _.
        export("my hut!", a, new BlockPos(129, 64, 0));
        assertTrue(Files.isRegularFile(SkyPaths.ISLANDS_DIR.resolve("my_hut_.nbt")), "128 wide is allowed");
        // Each of the three characters . . / becomes _, giving ___up, and nothing is written as
        // up.nbt in TEMPLATES_DIR.
        export("../up", a, new BlockPos(2, 66, 2));
        assertTrue(Files.isRegularFile(SkyPaths.ISLANDS_DIR.resolve("___up.nbt")));
        assertFalse(Files.exists(SkyPaths.TEMPLATES_DIR.resolve("up.nbt")));
        // -50 to 79 leaves 128 blocks between on every axis, 2,097,152 blocks in all.
        export("whole", new BlockPos(-50, -10, -50), new BlockPos(79, 119, 79));
        assertTrue(Files.isRegularFile(SkyPaths.ISLANDS_DIR.resolve("whole.nbt")), "128 on every side, more than a packet holds");
    }

    /**
     * Sends the export straight to the server, skipping the screen's own checks, so the server's
     * checks decide; one tick follows before the caller asserts.
     */
    static void export(String name, BlockPos p1, BlockPos p2) {
        NetworkRegistry.CHANNEL.sendToServer(new ExportTemplatePacket(name, p1, p2, null));
        run("tick 1");
    }

    @Test
    void selectionStatesAndCancelCooldown() throws Exception {
        TemplateSelection sel = TemplateSelection.get();
        BlockPos a = new BlockPos(15, 67, 16);
        sel.startSelecting();
        sel.setPos1(a);
        assertEquals(State.SELECTING, sel.getState());
        // A pick cannot be cancelled right after it is made; the cooldown is checked again after
        // the sleep below.
        assertFalse(sel.canCancelPos1(), "just picked");
        sel.setPos2(a);
        assertEquals(State.SELECTING, sel.getState(), "same block twice");
        // a plus 131 on x leaves 130 blocks between, over the 128 limit.
        sel.setPos2(a.m_7918_(131, 0, 0));
        assertEquals(State.SELECTING, sel.getState(), "too wide");
        // a plus 1 on x leaves no block between on that axis.
        sel.setPos2(a.m_7918_(1, 4, 4));
        assertEquals(State.SELECTING, sel.getState(), "one block apart");
        sel.setPos2(new BlockPos(26, 71, 27));
        assertEquals(State.DONE, sel.getState());
        // The export bounds lie one block inside each corner: 15+1, 67+1, 16+1 and 26-1, 71-1,
        // 27-1.
        assertEquals(new BlockPos(16, 68, 17), sel.getExportMin());
        assertEquals(new BlockPos(25, 70, 26), sel.getExportMax());

        sel.startSpawnSelecting();
        assertEquals(State.SPAWN_SELECTING, sel.getState());
        assertEquals(a, sel.getPos1());
        sel.setSpawnPos(new BlockPos(20, 69, 20));
        assertEquals(State.DONE, sel.getState());
        assertFalse(sel.canCancelSpawn());
        // 650 ms must outlast every cancel cooldown; a cooldown longer than that would fail the
        // next assertion.
        Thread.sleep(650);
        assertTrue(sel.canCancelPos1() && sel.canCancelPos2() && sel.canCancelSpawn());

        // The picks fill the screen that the saver opens.
        run("hold syderio:structure_saver", "use", "tick 1");
        // Box 1 is filled from pos1 when the saver opens the screen, and text typed afterwards
        // replaces it.
        assertEquals("15 67 16", ((EditBox) game.mc.f_91080_.children().get(1)).m_94155_());
        run("type 1 10 60 10", "tick 1");
        assertEquals("10 60 10", ((EditBox) game.mc.f_91080_.children().get(1)).m_94155_(), "typed over the picks");

        // Clearing pos1 returns to SELECTING, and startSelecting then leaves pos2 and the spawn
        // null.
        sel.setPos1(null);
        assertEquals(State.SELECTING, sel.getState());
        sel.startSelecting();
        assertNull(sel.getSpawnPos());
        assertNull(sel.getPos2());
    }

    @Test
    void syncRefusesFileNameOutsideItsFolder() {
        // The server sends this player a file name that climbs out of its folder: "../evil.nbt"
        // resolved in TEMPLATE_SERVER_DIR lands at that folder's sibling evil.nbt, the path
        // checked below, and the cache must not list it either.
        NetworkRegistry.CHANNEL.send(PacketDistributor.PLAYER.with(game.mc::getServerPlayer),
                new ClientNetworkHandler.SendTemplatePacket("evil", "../evil.nbt", new byte[] {1, 2, 3}, 0, 1));
        game.flush();
        assertFalse(Files.exists(SkyPaths.TEMPLATE_SERVER_DIR.resolveSibling("evil.nbt")));
        assertFalse(ClientTemplateCache.has("evil"));
    }
}
