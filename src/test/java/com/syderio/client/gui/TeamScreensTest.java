/*
 * Exercises the team screens end to end on TestGame's shared game: tests log in named players,
 * switch the client between them, open the team list with the key binding and press or type into
 * widgets, then check the server's Team and SkyblockSavedData state and the recorded chat. Every
 * test in the class runs in one world, so teams from earlier tests stay around; each test
 * therefore uses its own player and team names and finds rows by name instead of expecting an
 * empty list. Steps that address widgets by number, such as type 0, type 7 or click 2, depend on
 * the order in which each screen adds its widgets.
 */
package com.syderio.client.gui;

import static com.syderio.TestGame.chatContains;
import static com.syderio.TestGame.data;
import static com.syderio.TestGame.player;
import static com.syderio.TestGame.run;
import static org.junit.jupiter.api.Assertions.*;

import com.syderio.TestGame;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;
import com.syderio.team.WorldUtil.SpawnDirection;
import com.syderio.team.data.SkyMeta.TeleportType;
import com.syderio.team.data.Team;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The team features as a player drives the screens from the team list key. */
class TeamScreensTest {
    /**
     * Set once in start(); every test shares this game and its world.
     */
    static Main game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
    }

    /**
     * Null when no screen is open, which is how tests see that an action closed the GUI.
     */
    static Screen screen() {
        return game.mc.f_91080_;
    }

    static List<AbstractWidget> widgets() {
        return screen().children();
    }

    static AbstractWidget w(int i) {
        return widgets().get(i);
    }

    /** The widget after the team's name button in the team list (1 visit, 2 ask to join). */
    static AbstractWidget row(String team, int offset) {
        return w(widgets().indexOf(TestGame.widget(team)) + offset);
    }

    /** Presses the widget (by index, as the click verb reads a leading number as an index). */
    static void click(AbstractWidget widget) {
        run("click " + widgets().indexOf(widget));
    }

    /** A new player presses V and creates a team through CreateTeamScreen. */
    static Team create(String player, String name, boolean visits, boolean requests) {
        // On the create screen the name box is widget 0.
        run("login " + player, "switch " + player, "key syderio.key.all_teams_screen", "click Create team", "type 0 " + name);
        // Widget 2 is the visit checkbox and widget 3 the join-request one, as the flags asserted
        // after create() show.
        if (visits) run("click 2");
        if (requests) run("click 3");
        // The two ticks let the server act on the request before the team is looked up; a creation
        // that did not happen shows up as a null team.
        run("click Create", "tick 2");
        return data().getTeamFromPlayer(player(player));
    }

    /** The client plays as the player and opens the settings of its own team. */
    static void edit(String player, Team team) {
        // Only the player's own team has an active name button, so this lands on TeamEditScreen.
        run("switch " + player, "key syderio.key.all_teams_screen", "click " + team.getName());
        assertInstanceOf(TeamEditScreen.class, screen());
    }

    static BlockPos at(String player) {
        return player(player).m_20183_();
    }

    static BlockPos firstSpawn(Team team) {
        return team.getPossibleSpawns().iterator().next().pos();
    }

    /** The player stands on the column of the team's first spawn. */
    static void assertAtSpawnOf(Team team, String player) {
        // Only x and z are compared, so a teleport that lands at another height still passes.
        BlockPos spawn = firstSpawn(team), pos = at(player);
        assertEquals(spawn.m_123341_(), pos.m_123341_(), player + " at " + pos + ", spawn " + spawn);
        assertEquals(spawn.m_123343_(), pos.m_123343_(), player + " at " + pos + ", spawn " + spawn);
    }

    static String pos(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    @Test
    void keyOpensTheTeamListWithCurrentTeamsButNotTheSpawn() {
        // Makes sure at least one other team has a row, whatever earlier tests created.
        create("Kai", "Keyland", false, false);
        run("login Kaz", "switch Kaz", "key syderio.key.all_teams_screen");
        assertInstanceOf(AllTeamsScreen.class, screen());
        List<String> names = data().getTeams().stream().filter(t -> !t.isSpawn()).map(Team::getName).collect(Collectors.toList());
        assertTrue(names.contains("Keyland"));
        // three buttons per team row, five below the list; the spawn team has no row
        assertEquals(names.size() * 3 + 5, widgets().size());
        // Kaz is in no team, which decides all three button states checked here.
        assertFalse(TestGame.widget("Keyland").f_93623_, "only one's own team opens its settings");
        assertTrue(TestGame.widget("Create team").f_93623_);
        assertFalse(TestGame.widget("Home").f_93623_, "no home without a team");
    }

    @Test
    void whatWasTypedAndTickedStaysWhenDataArrives() {
        // Vi types a name and ticks the visit box, then Vo logs in, which is the data arrival the
        // test is named for; the open CreateTeamScreen must keep both.
        run("login Vi", "switch Vi", "key syderio.key.all_teams_screen", "click Create team", "type 0 Keepers", "click 2", "login Vo");
        assertEquals("Keepers", ((EditBox) w(0)).m_94155_());
        assertTrue(((SizeableCheckbox) w(2)).selected);
    }

    @Test
    void createWithTypedNameAndWithBlankName() {
        Team alpha = create("Ann", "Alpha", true, false);
        assertEquals("Alpha", alpha.getName());
        assertEquals(player("Ann").m_20148_(), alpha.getLeaderId());
        assertTrue(alpha.allowsVisits());
        assertFalse(alpha.allowsJoinRequests());
        assertAtSpawnOf(alpha, "Ann");
        assertTrue(WorldUtil.isValidSpawn(game.server.m_129783_(), at("Ann")), "standing on the placed template");
        assertTrue(data().getTeams().stream().filter(t -> t != alpha && !t.isSpawn())
                .noneMatch(t -> t.getIsland().getCenter().equals(alpha.getIsland().getCenter())), "an island of its own");
        // Reopening the list as a member flips all three buttons compared with the teamless case
        // in the first test.
        run("key syderio.key.all_teams_screen");
        assertFalse(TestGame.widget("Create team").f_93623_, "a member cannot create another team");
        assertTrue(TestGame.widget("Alpha").f_93623_);
        assertTrue(TestGame.widget("Home").f_93623_);

        // A name of one space counts as blank.
        Team random = create("Abe", " ", false, false);
        assertNotNull(random, "a blank name gets a random one");
        assertFalse(random.getName().isBlank());
        assertAtSpawnOf(random, "Abe");
    }

    @Test
    void visitOnlyTeamsThatAllowVisits() {
        create("Cal", "Closedisle", false, false);
        Team open = create("Col", "Openisle", true, false);
        run("login Cid", "switch Cid", "key syderio.key.all_teams_screen");
        // Offset 1 is the visit button; Closedisle has visits off.
        assertFalse(row("Closedisle", 1).f_93623_);
        assertAtSpawnOf(data().getSpawn(), "Cid");
        // The visit is expected to be stamped at the game time read here, so no tick may pass
        // between reading it and clicking.
        long time = game.server.m_129783_().m_46467_();
        click(row("Openisle", 1));
        assertNull(screen());
        assertAtSpawnOf(open, "Cid");
        assertEquals(time, data().getOrCreateMetaInfo(player("Cid")).getLastTeleport(TeleportType.VISIT));
        assertNull(data().getTeamFromPlayer(player("Cid")), "a visit does not join");
        // Going to spawn and back to the list without ticks makes the second visit fall inside the
        // cooldown of the first.
        run("key syderio.key.all_teams_screen", "click Spawn", "key syderio.key.all_teams_screen");
        click(row("Openisle", 1));
        assertAtSpawnOf(data().getSpawn(), "Cid");
        assertEquals(time, data().getOrCreateMetaInfo(player("Cid")).getLastTeleport(TeleportType.VISIT), "a visit waits out its cooldown");
        run("switch Col", "key syderio.key.all_teams_screen");
        assertFalse(row("Openisle", 1).f_93623_, "no visit to one's own team");
    }

    @Test
    void homeAndSpawnTeleportsRecordTheirTimes() {
        Team team = create("Hal", "Homestead", false, false);
        // Three ticks here and five more below keep the spawn and home stamps apart, so each field
        // is matched to its own teleport.
        run("tick 3");
        long spawnTime = game.server.m_129783_().m_46467_();
        run("key syderio.key.all_teams_screen", "click Spawn");
        assertAtSpawnOf(data().getSpawn(), "Hal");
        run("tick 5");
        long homeTime = game.server.m_129783_().m_46467_();
        run("key syderio.key.all_teams_screen", "click Home");
        assertAtSpawnOf(team, "Hal");
        assertEquals(spawnTime, data().getOrCreateMetaInfo(player("Hal")).getLastTeleport(TeleportType.SPAWN));
        assertEquals(homeTime, data().getOrCreateMetaInfo(player("Hal")).getLastTeleport(TeleportType.HOME));
        assertEquals(-1, data().getOrCreateMetaInfo(player("Hal")).getLastTeleport(TeleportType.VISIT));
    }

    @Test
    void leaveThroughTheConfirmation() {
        Team team = create("Lou", "Leavers", false, false);
        edit("Lou", team);
        run("click Leave team");
        assertInstanceOf(YouSureScreen.class, screen());
        run("click Cancel");
        assertInstanceOf(TeamEditScreen.class, screen());
        assertTrue(team.hasPlayer(player("Lou")), "cancel leaves nothing");
        // Confirm runs the leave, closes the GUI and sends Lou back to the hub.
        run("click Leave team", "click Confirm");
        assertNull(screen());
        assertNull(data().getTeamFromPlayer(player("Lou")));
        assertAtSpawnOf(data().getSpawn(), "Lou");
    }

    @Test
    void inviteFromTheScreenThenAcceptAndDecline() {
        Team team = create("Ida", "Inviters", false, false);
        run("login Ivy", "login Ike");
        edit("Ida", team);
        run("click Invite");
        assertInstanceOf(InvitablePlayersScreen.class, screen());
        // TestGame.widget throws AssertionError when no widget has that label, so assertThrows
        // checks that Ida is not listed.
        assertThrows(AssertionError.class, () -> TestGame.widget("Ida"), "members are not offered");
        // Ivy and Ike are ticked first; the final Invite sends both invitations and returns to the
        // edit screen.
        run("click Ivy", "click Ike", "click Invite");
        assertInstanceOf(TeamEditScreen.class, screen());
        // Each chat line starts with the receiving player's name, so these check who got which
        // message.
        assertTrue(chatContains("Ivy: Ida invited you to join Inviters."));
        assertTrue(chatContains("Ida: Invited Ike to Inviters."));
        run("click Invite");
        assertThrows(AssertionError.class, () -> TestGame.widget("Ivy"), "invited players are not offered again");

        run("switch Ivy", "key syderio.key.all_teams_screen", "click Invitations");
        assertInstanceOf(HandleInvitationsScreen.class, screen());
        // ✓ accepts the Inviters invitation; the ✗ below declines it.
        run("click Inviters ✓");
        assertTrue(team.hasPlayer(player("Ivy")));
        assertAtSpawnOf(team, "Ivy");
        assertTrue(chatContains("Ivy: You joined Inviters."));

        run("switch Ike", "key syderio.key.all_teams_screen", "click Invitations", "click Inviters ✗");
        assertNull(data().getTeamFromPlayer(player("Ike")));
        assertTrue(data().getInvites(player("Ike")).isEmpty());
        assertTrue(chatContains("Ike: You declined the invitation from Inviters."));
        run("key syderio.key.all_teams_screen", "click Invitations");
        assertEquals(1, widgets().size(), "only Back is left");
    }

    @Test
    void askToJoinATeamThatAllowsRequests() {
        Team open = create("Jay", "Joinable", false, true);
        create("Jed", "Nojoin", false, false);
        run("login Jim", "switch Jim", "key syderio.key.all_teams_screen");
        // Offset 2 is the ask-to-join button; Nojoin has requests off.
        assertFalse(row("Nojoin", 2).f_93623_);
        // Sending closes the GUI at once; the request then shows up in the team's set and in both
        // players' chat.
        click(row("Joinable", 2));
        assertNull(screen());
        assertTrue(open.getJoinRequests().contains(player("Jim").m_20148_()));
        assertTrue(chatContains("Jim: Your request to join Joinable was sent."));
        assertTrue(chatContains("Jay: Jim asks to join Joinable."));
        run("switch Jay", "key syderio.key.all_teams_screen");
        assertFalse(row("Nojoin", 2).f_93623_, "a member may not ask");
    }

    @Test
    void eachToggleCheckboxFlipsItsSetting() {
        Team team = create("Mia", "Toggles", false, false);
        edit("Mia", team);
        // The name box, widget 1, is typed into before toggling to check that the refresh after
        // the toggle keeps unsaved text.
        run("type 1 Miaville", "click Visits: not allowed");
        assertTrue(team.allowsVisits());
        // The checkbox label carries the value, so after the flip it is found under its new text.
        assertTrue(((SizeableCheckbox) TestGame.widget("Visits: allowed")).selected, "the screen shows the new value");
        assertEquals("Miaville", ((EditBox) w(1)).m_94155_(), "and keeps the typed name");
        run("click Join requests: not allowed");
        assertTrue(team.allowsJoinRequests());
        run("click Visits: allowed", "click Join requests: allowed");
        assertFalse(team.allowsVisits());
        assertFalse(team.allowsJoinRequests());
    }

    @Test
    void addTypedSpawnSetSpawnHereAndRemoveTickedSpawns() {
        Team team = create("Ned", "Spawners", false, false);
        BlockPos base = team.getIsland().getCenter();
        int spawns = team.getPossibleSpawns().size();
        edit("Ned", team);
        // create() left Ned on a spawn, so this button starts inactive.
        assertFalse(TestGame.widget("Add spawn at my position").f_93623_, "standing on a spawn already");
        // typed is the island center shifted by (5, 2, -4) and goes into the position box, widget
        // 7.
        BlockPos typed = base.m_7918_(5, 2, -4);
        run("type 7 " + pos(typed), "click South", "click Add");
        assertTrue(team.getPossibleSpawns().contains(new TeamSpawn(typed, SpawnDirection.WEST)), team.getPossibleSpawns().toString());

        BlockPos here = base.m_7918_(-6, 3, 7);
        // Escape closes the screen, and reopening it picks up Ned's new position.
        run("tp " + pos(here), "esc", "key syderio.key.all_teams_screen", "click Spawners", "click Add spawn at my position");
        assertTrue(team.getPossibleSpawns().stream().anyMatch(s -> s.pos().equals(here)));
        assertTrue(chatContains("Ned: Spawn added at " + here.m_123341_() + ", " + here.m_123342_() + ", " + here.m_123343_() + "."));
        assertEquals(spawns + 2, team.getPossibleSpawns().size());

        run("click Remove");
        assertInstanceOf(EditSpawnsScreen.class, screen());
        // firstSpawn is evaluated once for both list slots, so its box is clicked twice and ends
        // unticked; only typed and here are deleted.
        for (BlockPos p : List.of(typed, here, firstSpawn(team), firstSpawn(team)))
            click(TestGame.widget(pos(p)));
        run("click Delete");
        assertInstanceOf(TeamEditScreen.class, screen());
        assertEquals(spawns, team.getPossibleSpawns().size(), "the unticked spawn stays");
        assertTrue(team.getPossibleSpawns().stream().noneMatch(s -> s.pos().equals(typed) || s.pos().equals(here)));
    }

    @Test
    void renameAlsoToATakenNameAndRelocate() {
        create("Pat", "Patfield", false, false);
        Team team = create("Ola", "Olaview", false, false);
        edit("Ola", team);
        // The trailing space does not make a new name: the typed text still matches the current
        // one.
        run("type 1 Olaview ");
        assertFalse(TestGame.widget("Rename").f_93623_, "same name");
        run("type 1  ");
        assertFalse(TestGame.widget("Rename").f_93623_, "blank name");
        // Names clash regardless of case, so PATFIELD is refused and the name stays.
        run("type 1 PATFIELD", "click Rename");
        assertTrue(chatContains("Ola: A team named PATFIELD already exists."));
        assertEquals("Olaview", team.getName());
        run("type 1 Olavista", "click Rename");
        assertEquals("Olavista", team.getName());
        assertNull(data().getTeam("Olaview"));
        assertTrue(chatContains("Ola: Your team is now called Olavista."));
        // The clash check skips the team's own name, so a new capitalisation is accepted.
        run("type 1 OLAVISTA", "click Rename");
        assertEquals("OLAVISTA", team.getName(), "another capitalisation of its own name");

        // moved is the center shifted by (40, 5, -30); Ola teleports there before pressing Move
        // base here.
        BlockPos moved = team.getIsland().getCenter().m_7918_(40, 5, -30);
        run("tp " + pos(moved), "esc", "key syderio.key.all_teams_screen", "click OLAVISTA", "click Move base here");
        assertEquals(moved, team.getIsland().getCenter());
        // Moving the base replaces all spawns with a single one at the new center.
        assertEquals(List.of(moved), team.getPossibleSpawns().stream().map(TeamSpawn::pos).collect(Collectors.toList()));
        assertTrue(chatContains("Ola: Your team's base was moved to your position."));
    }

    @Test
    void membersListShowsEveryMember() {
        Team team = create("Quin", "Members", false, false);
        // The command runs while the client still plays Quin, so Quin invites Ray, who then
        // accepts on the invitations screen.
        run("login Ray", "/syderio invite Ray", "switch Ray", "key syderio.key.all_teams_screen", "click Invitations", "click Members ✓");
        edit("Quin", team);
        List<AbstractWidget> shows = widgets().stream().filter(w -> w.m_6035_().getString().equals("Show")).collect(Collectors.toList());
        // The edit screen has more than one Show button; the second opens the member list.
        click(shows.get(1));
        assertInstanceOf(TeamPlayersScreen.class, screen());
        // Quin, who created the team, comes before Ray, and Back ends the list.
        assertEquals(List.of("Quin", "Ray", "Back"), widgets().stream().map(w -> w.m_6035_().getString()).collect(Collectors.toList()));
        run("click Back");
        assertInstanceOf(TeamEditScreen.class, screen());
    }

    @Test
    void positionValidationChecksFormatHeightDuplicateAndRadius() {
        Team team = create("Uma", "Checks", false, false);
        // After a teleport to -20.5, 70, -20.5 the box shows the block position -21 70 -21, since
        // the block under a negative half coordinate is one lower.
        run("tp -20.5 70 -20.5");
        edit("Uma", team);
        assertEquals("-21 70 -21", ((EditBox) w(7)).m_94155_(), "the player's block");
        BlockPos c = team.getIsland().getCenter();
        // The spawn radius comes from the config, so the edge cases below follow whatever value it
        // holds.
        int x = c.m_123341_(), z = c.m_123343_(), r = com.syderio.config.SydeRioConfig.TEAM_SPAWN_RADIUS.get();
        int min = game.mc.f_91073_.m_141937_(), max = game.mc.f_91073_.m_151558_();
        // Cases in order: a valid position, a missing coordinate, a double space, a non-number,
        // the lowest and highest allowed heights each with one block beyond, an existing spawn,
        // and a point exactly r blocks east of the center against one that is also one block
        // south; the last is refused, so the radius is not a per-axis limit.
        String[][] cases = {
                {x + " 80 " + z, "true"}, {x + " 80", "false"}, {x + "  80 " + z, "false"}, {"a 80 " + z, "false"},
                {x + " " + min + " " + z, "true"}, {x + " " + (min - 1) + " " + z, "false"},
                {x + " " + max + " " + z, "true"}, {x + " " + (max + 1) + " " + z, "false"},
                {pos(firstSpawn(team)), "false"},
                {(x + r) + " 80 " + z, "true"}, {(x + r) + " 80 " + (z + 1), "false"}};
        for (String[] c2 : cases) {
            run("type 7 " + c2[0]);
            assertEquals(Boolean.parseBoolean(c2[1]), TestGame.widget("Add").f_93623_, c2[0]);
        }
    }

    @Test
    void onlyTheLeaderGetsTheEditingControls() {
        Team team = create("Sam", "Leaders", false, false);
        run("login Tia", "/syderio invite Tia", "switch Tia", "key syderio.key.all_teams_screen", "click Invitations", "click Leaders ✓");
        // Tia joined through the invitation, so she is a member but not the leader.
        edit("Tia", team);
        for (String leaderOnly : new String[] {"Move base here", "Rename", "Add spawn at my position"})
            assertThrows(AssertionError.class, () -> TestGame.widget(leaderOnly));
        // Without the three leader-only widgets, the position box sits at widget 4 rather than 7.
        run("type 4 " + pos(team.getIsland().getCenter().m_7918_(2, 1, 2)));
        assertFalse(TestGame.widget("Add").f_93623_);
        assertFalse(TestGame.widget("Remove").f_93623_);
        // The checkbox exists for a member, but the server leaves the flag as it was.
        run("click Visits: not allowed");
        assertFalse(team.allowsVisits(), "the server ignores a member's toggle");
        assertTrue(TestGame.widget("Show").f_93623_);
        assertTrue(TestGame.widget("Invite").f_93623_);
    }
}
