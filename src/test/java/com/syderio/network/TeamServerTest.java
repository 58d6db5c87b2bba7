/*
 * Drives the team server with real packets on the mod's channel and with console commands run by
 * TestGame, then reads the server's saved data directly. One game serves all tests. Each test logs
 * in its own players and names its own teams, so the tests do not collide, and any config value a
 * test changes is restored in a finally block. send ties each packet to a server tick, so its
 * effect is visible to the next assertion. The restart test launches a second JVM on the same game
 * folder and checks the screen and chat lines that it prints.
 */
package com.syderio.network;

import static com.syderio.TestGame.chatContains;
import static com.syderio.TestGame.data;
import static com.syderio.TestGame.player;
import static com.syderio.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import com.syderio.TestGame;
import com.syderio.config.SydeRioConfig;
import com.syderio.network.ClientNetworkHandler.*;
import com.syderio.team.GameProfileCache;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil.SpawnDirection;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;
import com.syderio.team.events.SkyblockManageTeamEvent;
import com.syderio.team.template.TemplateLoader;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's own rules that the screens cannot reach, and the features without a screen: toggles by
 * command with their hook, the invite command's rules, spawn protection, persistence and data sync.
 * Packets go through the channel as the local player.
 */
class TeamServerTest {
    static Main game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
    }

    /** Sends the packet as the player the client plays as and lets the server handle it. */
    static void send(Object packet) {
        // Sending only queues the packet; the tick that follows lets the server handle it before
        // the caller asserts.
        NetworkRegistry.CHANNEL.sendToServer(packet);
        run("tick 1");
    }

    /** A new player creates a team by packet and now plays. */
    static Team create(String player, String name) {
        // After logging in and switching, the new player is the sender of the creation packet; the
        // first listed template is used.
        run("login " + player, "switch " + player);
        send(new CreateTeamPacket(name, TemplateLoader.getTemplateNames().get(0), Optional.empty(), false, false));
        // Two more ticks pass before the team is looked up by name.
        run("tick 2");
        return data().getTeam(name);
    }

    /** The invited player joins by the command and its answer, and the client plays as it. */
    static void join(String leader, String member, Team team) {
        // The invite is run while the client plays as the leader, then the client switches so that
        // the answer comes from the invitee.
        run("login " + member, "switch " + leader, "/syderio invite " + member, "switch " + member);
        send(new AnswerInvitationPacket(team.getName(), true));
        // Fails here at once if the join did not take effect, so callers can rely on membership.
        assertTrue(team.hasPlayer(player(member)));
    }

    static String pos(BlockPos p) {
        // Space-separated "x y z" for tp, break and place commands, unlike the comma form used in
        // chat.
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    @Test
    void spawnPacketsOutOfRangeAreRefusedAndSingleRemoveWorks() {
        Team team = create("Sol", "Rangers");
        BlockPos base = team.getIsland().getCenter();
        int r = SydeRioConfig.TEAM_SPAWN_RADIUS.get();
        // An offset of r on x plus 1 on z is refused below, so this point counts as beyond the
        // configured team spawn radius.
        BlockPos far = base.m_7918_(r, 0, 1);
        send(new EditSpawnsPacket(EditSpawnsPacket.EditType.ADD, far, SpawnDirection.NORTH));
        assertTrue(chatContains("Sol: That spawn is too far from your team's base."));
        assertTrue(team.getPossibleSpawns().stream().noneMatch(s -> s.pos().equals(far)));

        // Clears the chat so that the second refusal is checked on its own, not matched by the
        // first message.
        TestGame.CHAT.clear();
        run("tp " + pos(far));
        send(new SetSpawnAtLeaderPacket(SpawnDirection.EAST));
        assertTrue(chatContains("Sol: That spawn is too far from your team's base."));
        assertTrue(team.getPossibleSpawns().stream().noneMatch(s -> s.pos().equals(far)));

        BlockPos first = team.getPossibleSpawns().iterator().next().pos();
        run("tp " + pos(first));
        int size = team.getPossibleSpawns().size();
        send(new SetSpawnAtLeaderPacket(SpawnDirection.EAST));
        // Setting a spawn at a position that already holds one, even with another direction, adds
        // no entry, so the count stays the same.
        assertEquals(size, team.getPossibleSpawns().size(), "no second spawn at the same position");
        send(new EditSpawnsPacket(EditSpawnsPacket.EditType.REMOVE, first, SpawnDirection.SOUTH));
        // REMOVE with SOUTH still deletes the spawn at that position, because removal matches on
        // position only.
        assertTrue(team.getPossibleSpawns().stream().noneMatch(s -> s.pos().equals(first)), "removed whatever its direction");
    }

    @Test
    void aMembersEditingPacketsChangeNothing() {
        Team team = create("Lea", "Ruled");
        join("Lea", "Max", team);
        BlockPos base = team.getIsland().getCenter();
        // A copy, so later changes to the live set cannot alter the expected value.
        Set<TeamSpawn> spawns = Set.copyOf(team.getPossibleSpawns());
        // Max stands on the island near the base, so the refusals below come from his role, not
        // from range.
        run("tp " + pos(base.m_7918_(3, 2, 3)));
        send(new EditSpawnsPacket(EditSpawnsPacket.EditType.ADD, base.m_7918_(1, 1, 1), SpawnDirection.NORTH));
        send(new RemoveSpawnsPacket(Set.of(spawns.iterator().next().pos())));
        send(new SetSpawnAtLeaderPacket(SpawnDirection.NORTH));
        send(new RenameTeamGuiPacket("Maxland"));
        send(new RelocateTeamBasePacket());
        // None of the five editing packets from a non-leader changed spawns, name, base or leader.
        assertEquals(spawns, Set.copyOf(team.getPossibleSpawns()));
        assertEquals("Ruled", team.getName());
        assertEquals(base, team.getIsland().getCenter());
        assertEquals(player("Lea").m_20148_(), team.getLeaderId());
    }

    @Test
    void renameRefusesEmptyAndOverlongNamesAndTrims() {
        Team team = create("Ren", "Renamed");
        send(new RenameTeamGuiPacket("   "));
        // Whitespace-only input is trimmed to empty before the length check, so the message quotes
        // "".
        assertTrue(chatContains("Ren: The name \"\" must be 1 to 64 characters long."));
        send(new RenameTeamGuiPacket("x".repeat(65)));
        // 65 characters is one over the limit of 64, and the name stays unchanged.
        assertTrue(chatContains("Ren: The name \"" + "x".repeat(65) + "\" must be 1 to 64 characters long."));
        assertEquals("Renamed", team.getName());
        send(new RenameTeamGuiPacket("  Trimmed  "));
        // An accepted name is stored trimmed.
        assertEquals("Trimmed", team.getName());
    }

    @Test
    void createRefusesATakenOrBlankNameAndAnUnknownTemplate() {
        create("Cyd", "Taken");
        int teams = data().getTeams().size();
        run("login Cob", "switch Cob");
        String template = TemplateLoader.getTemplateNames().get(0);
        // "TAKEN" differs from "Taken" only in case and is still refused, so the name check
        // ignores case.
        send(new CreateTeamPacket("TAKEN", template, Optional.empty(), false, false));
        send(new CreateTeamPacket("  ", template, Optional.empty(), false, false));
        send(new CreateTeamPacket("Nowhere", "no_such_template", Optional.empty(), false, false));
        run("tick 2");
        assertEquals(teams, data().getTeams().size());
        // After all three refusals, no team was added and Cob is still without a team.
        assertNull(data().getTeamFromPlayer(player("Cob")));
    }

    @Test
    void answersAndRequestsNeedAnInvitationOrPermission() {
        Team team = create("Ora", "Guarded");
        run("login Oz", "switch Oz");
        send(new AnswerInvitationPacket("Guarded", true));
        // Answering without an invitation is refused and does not add the player.
        assertTrue(chatContains("Oz: You have no invitation from Guarded."));
        assertFalse(team.hasPlayer(player("Oz")));
        send(new RequestToJoinPacket(team.getId()));
        // A new team does not accept join requests until it is toggled, so no request is stored.
        assertTrue(chatContains("Oz: Guarded does not accept join requests."));
        assertTrue(team.getJoinRequests().isEmpty());
    }

    @Test
    void leavingHandsTheLeadOnAndAnEmptyTeamIsDeletedWhenConfigured() {
        Team team = create("Gil", "Fading");
        join("Gil", "Gus", team);
        // Gwen is invited while the team still exists, so the last assertion can check that the
        // invitation is removed along with the team.
        run("login Gwen", "switch Gil", "/syderio invite Gwen");
        send(new LeaveTeamPacket(player("Gil").m_20148_()));
        // The leader leaving hands the lead to the remaining member, Gus.
        assertEquals(player("Gus").m_20148_(), team.getLeaderId());
        run("tp 300 90 300");
        send(new LeaveTeamPacket(player("Gil").m_20148_()));
        // Gil now has no team, so a second leave packet must not teleport him.
        assertEquals(new BlockPos(300, 90, 300), player("Gil").m_20183_(), "leaving without a team sends nowhere");
        SydeRioConfig.DELETE_TEAMS_AUTOMATICALLY.set(true);
        try {
            run("switch Gus");
            // Gus is the last member, so with automatic deletion on, his leaving deletes the team.
            send(new LeaveTeamPacket(player("Gus").m_20148_()));
        } finally {
            SydeRioConfig.DELETE_TEAMS_AUTOMATICALLY.set(false);
        }
        assertNull(data().getTeam("Fading"));
        assertTrue(data().getInvites(player("Gwen")).isEmpty(), "invitations of a deleted team go too");
    }

    @Test
    void toggleCommandsFlipAndReportAndAHookMayDenyOrReplace() {
        // These listeners stay on the global bus for the rest of the run; they act only on a team
        // named "Vetoed", so other tests' teams are not affected.
        MinecraftForge.EVENT_BUS.addListener((SkyblockManageTeamEvent.ToggleVisits e) -> {
            if (e.getTeam().getName().equals("Vetoed")) e.setResult(Event.Result.DENY);
        });
        MinecraftForge.EVENT_BUS.addListener((SkyblockManageTeamEvent.ToggleRequests e) -> {
            // Replacing the value makes the requests toggle on Vetoed end false instead of true.
            if (e.getTeam().getName().equals("Vetoed")) e.setValue(false);
        });
        Team team = create("Tom", "Toggled");
        run("/syderio toggle visits");
        // A new team starts with visits off, so one toggle turns them on.
        assertTrue(team.allowsVisits());
        assertTrue(chatContains("Tom: Tom changed whether visits are allowed."));
        run("/syderio toggle requests");
        assertTrue(team.allowsJoinRequests());
        assertTrue(chatContains("Tom: Tom changed whether join requests are allowed."));

        Team vetoed = create("Ted", "Vetoed");
        run("/syderio toggle visits", "/syderio toggle requests");
        assertTrue(chatContains("Ted: Changing visits was denied for Ted."));
        assertFalse(vetoed.allowsVisits());
        assertFalse(vetoed.allowsJoinRequests(), "the hook's value is applied");

        run("login Tex", "switch Tex", "/syderio toggle visits");
        // Toggling without a team is refused.
        assertTrue(chatContains("Tex: You are not in a team."));
    }

    @Test
    void inviteCommandRules() {
        Team team = create("Ina", "Inviting");
        run("login Ian");
        create("Ida", "Idaland");
        // Ian is online but has no team, so his invite fails first.
        run("switch Ian", "/syderio invite Ida");
        assertTrue(chatContains("Ian: You are not in a team."));
        run("switch Ina", "/syderio invite Nobody");
        assertTrue(chatContains("Ina: Nobody is not online."));
        run("/syderio invite Ida");
        assertTrue(chatContains("Ina: Ida is already in a team."));
        // The second invite of Ian is refused, leaving exactly one invitation, which points at
        // this team.
        run("/syderio invite Ian", "/syderio invite Ian");
        assertTrue(chatContains("Ina: Invited Ian to Inviting."));
        assertTrue(chatContains("Ian: Ina invited you to join Inviting."));
        assertTrue(chatContains("Ina: Ian has already been invited."));
        assertEquals(1, data().getInvites(player("Ian")).size());
        assertEquals(team.getId(), data().getInvites(player("Ian")).get(0));
    }

    @Test
    void spawnProtectionRefusesNonOperatorsNearTheHubOnly() {
        // The block under the first hub spawn; its name is saved so it can be put back afterwards.
        BlockPos ground = data().getSpawn().getPossibleSpawns().iterator().next().pos().m_7495_();
        String block = block(ground);
        // Five blocks above the ground, where placing is tested in open air.
        int y = ground.m_123342_() + 5;
        // With this radius, x 47 lies inside and x 48 outside at z 0, as the assertions below pin
        // down.
        SydeRioConfig.SPAWN_PROTECTION_RADIUS.set(3);
        try {
            run("login Pia", "switch Pia", "break " + pos(ground), "place 47 " + y + " 0 minecraft:netherrack",
                    "place 48 " + y + " 0 minecraft:netherrack");
            assertEquals(block, block(ground), "a non-operator cannot break on the hub");
            assertEquals("minecraft:air", block(new BlockPos(47, y, 0)), "nor place within 3 chunks");
            assertEquals("minecraft:netherrack", block(new BlockPos(48, y, 0)), "but beyond");
            run("switch Dev", "place 47 " + y + " 0 minecraft:netherrack", "break " + pos(ground));
            assertEquals("minecraft:netherrack", block(new BlockPos(47, y, 0)), "an operator may place");
            assertEquals("minecraft:air", block(ground), "and break");
        } finally {
            // Radius back to 0, and the ground block restored as the operator.
            SydeRioConfig.SPAWN_PROTECTION_RADIUS.set(0);
            run("switch Dev", "place " + pos(ground) + " " + block);
        }
    }

    static String block(BlockPos pos) {
        return BuiltInRegistries.f_256975_.getKey(game.server.m_129783_().m_8055_(pos).m_60734_()).toString();
    }

    /**
     * Starts the game again in a new JVM on the same game folder, as a second run of the start
     * command does, with the console lines on its input; returns what it printed.
     */
    static String restart(String username, String... lines) throws Exception {
        // Uses this JVM's java binary and classpath and the same game folder, so the second game
        // loads the world saved here.
        Process second = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main.class.getName(),
                "--gameDir", FMLPaths.GAMEDIR.get().toString(), "--username", username).redirectErrorStream(true).start();
        // Closing the stream after writing tells the second game that no input follows the last
        // line.
        try (OutputStream in = second.getOutputStream()) {
            in.write(String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        }
        // All output, with errors merged in, is read before waiting, so the child cannot block on
        // a full pipe.
        String out = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails with the whole output as the message.
        assertEquals(0, second.waitFor(), out);
        return out;
    }

    @Test
    void teamsSettingsInvitesSpawnsAndMemberNamesComeBackAfterARestart() throws Exception {
        Team team = create("Per", "Persisted");
        join("Per", "Moe", team);
        run("switch Per", "/syderio toggle visits", "login Pim", "/syderio invite Pim");
        BlockPos extra = team.getIsland().getCenter().m_7918_(4, 1, 4);
        send(new EditSpawnsPacket(EditSpawnsPacket.EditType.ADD, extra, SpawnDirection.WEST));
        // Saving first makes the second game load the state built above.
        game.server.save();

        // The script opens the team list as Per, then as Pim opens the invitations list; the
        // second game prints the screens and chat with "[screen]" and "[chat]" prefixes.
        String out = restart("Per", "key syderio.key.all_teams_screen", "click Persisted", "screen", "click 9", "screen",
                "esc", "key syderio.key.all_teams_screen", "click Persisted", "click Show",
                "login Pim", "switch Pim", "key syderio.key.all_teams_screen", "click Invitations", "screen");
        assertTrue(out.contains("[screen] 11 SizeableCheckbox \"Visits: allowed\""), out);
        // Moe is offline in the second game, yet his name must still be shown.
        assertTrue(out.contains("[screen] 0 Button \"Moe\" (inactive)\n[screen] 1 Button \"Per\" (inactive)"), "an offline member's name: " + out);
        assertTrue(out.contains("[chat] Spawns of Persisted:"), out);
        // The created spawn plus the extra one; each must appear in the spawn list printed after
        // the restart.
        assertEquals(2, team.getPossibleSpawns().size());
        for (TeamSpawn spawn : team.getPossibleSpawns())
            assertTrue(out.contains("[chat]  - " + spawn.pos().m_123341_() + ", " + spawn.pos().m_123342_() + ", " + spawn.pos().m_123343_()), out);
        // The check mark on Pim's invitations screen shows that the invitation survived the
        // restart.
        assertTrue(out.contains("[screen] 0 Button \"Persisted ✓\""), out);
    }

    @Test
    void theClientCopyAndProfilesFollowTheServer() {
        Team team = create("Syd", "Synced");
        run("/syderio toggle requests", "login Sue", "switch Syd", "/syderio invite Sue");
        send(new EditSpawnsPacket(EditSpawnsPacket.EditType.ADD, team.getIsland().getCenter().m_7918_(2, 0, 2), SpawnDirection.EAST));
        // The client's copy of the data is a separate object whose serialized NBT must equal the
        // server's, which shows it was synced.
        SkyblockSavedData client = SkyblockSavedData.get(game.mc.f_91073_);
        assertNotSame(data(), client);
        assertEquals(data().m_7176_(new CompoundTag()), client.m_7176_(new CompoundTag()));
        assertTrue(client.getTeam("Synced").allowsJoinRequests());
        // The profile cache resolves both players' ids to their names.
        assertEquals("Sue", GameProfileCache.getName(player("Sue").m_20148_()));
        assertEquals("Syd", GameProfileCache.getName(player("Syd").m_20148_()));
    }
}
