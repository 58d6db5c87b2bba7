/*
 * Team settings panel whose contents depend on whether the local player leads the team. The
 * constructor decides isLeader once and takes every vertical position from a Layout record; a
 * static helper computes the panel height the same way because the height must be passed to super
 * first. Building the widgets adds leader-only controls (base relocation, rename, set spawn at the
 * player) and shared ones (spawn entry, members, invite, toggles, leave, back), then runs the
 * validation helpers that enable buttons from the typed text and the team data. Actions go to the
 * server as packets, and showTeamData refreshes the toggles when new team data arrives.
 */
package com.syderio.client.gui;

import com.syderio.network.ClientNetworkHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.team.RandomUtility;
import com.syderio.team.TeamManagement;
import com.syderio.team.TeamSpawn;
import com.syderio.team.WorldUtil;
import com.syderio.team.data.Team;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.Vec3;

public class TeamEditScreen extends BaseScreen {

    /**
     * Spacing shared by widget placement and Layout: ROW is the button height, GAP the space
     * between rows and LABEL_GAP the step from a label down to its control.
     */
    private static final int LEFT_PADDING = 10;
    private static final int CONTENT_WIDTH = 226;
    private static final int ROW = 20;
    private static final int GAP = 6;
    private static final int LABEL_GAP = 13;

    private static final Component BASE_POS = Component.m_237115_("screen.syderio.text.team_base");
    private static final Component TEAM_NAME = Component.m_237115_("screen.syderio.text.team_name");
    private static final Component SPAWNS = Component.m_237115_("screen.syderio.text.spawns");
    private static final Component MEMBERS = Component.m_237115_("screen.syderio.text.members");
    private static final Component ADD = Component.m_237115_("screen.syderio.text.add");
    private static final Component REMOVE = Component.m_237115_("screen.syderio.text.remove");
    private static final Component SHOW = Component.m_237115_("screen.syderio.text.show");
    private static final Component INVITE = Component.m_237115_("screen.syderio.text.invite");
    private static final Component ALLOW_VISITS = Component.m_237115_("screen.syderio.text.allow_visits");
    private static final Component ALLOW_REQUESTS = Component.m_237115_("screen.syderio.text.allow_requests");
    /**
     * Label prefixes for the two toggles; the trailing space separates them from the ALLOWED or
     * DISALLOWED suffix appended at build and sync time.
     */
    private static final MutableComponent VISIT_BASE = Component.m_237115_("screen.syderio.button.allow_visits").m_7220_(Component.m_237113_(" "));
    private static final MutableComponent REQUEST_BASE = Component.m_237115_("screen.syderio.button.allow_requests").m_7220_(Component.m_237113_(" "));
    private static final Component ALLOWED = Component.m_237115_("screen.syderio.text.allowed").m_130940_(ChatFormatting.GREEN);
    private static final Component DISALLOWED = Component.m_237115_("screen.syderio.text.disallowed").m_130940_(ChatFormatting.RED);

    private final Team team;
    private final BaseScreen prev;
    /**
     * Source of the particle scatter and velocities in showSpawns.
     */
    private final Random random = new Random();

    /**
     * Fixed at construction together with layout, so the panel keeps this shape until a new screen
     * is made.
     */
    private final boolean isLeader;

    // Layout — computed per-leader in Layout.forLeader
    private final Layout layout;

    private ValidatingEditBox posBox;
    private EditBox nameBox;

    private SizeableCheckbox visitsBox;
    private SizeableCheckbox requestsBox;

    private Button addButton;
    private Button removeButton;
    private Button renameButton;
    private Button setSpawnHereButton;
    private CycleButton<WorldUtil.SpawnDirection> dirButton;

    /**
     * Result of the last updatePositionValidation run; getPos and the add button rely on it
     * instead of checking the text again.
     */
    private boolean posValid;

    public TeamEditScreen(Team team, BaseScreen prev) {
        super(Component.m_237113_(team.getName()), 245,
                panelHeightFor(team));
        this.team = team;
        this.prev = prev;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Leadership is decided from the local player's UUID; with no player the screen uses the
        // non-leader layout.
        this.isLeader = player != null && TeamManagement.isLeader(team, player.m_20148_());
        this.layout = Layout.forLeader(isLeader);
    }

    /**
     * Repeats the leader test because super needs the height before isLeader can be assigned; both
     * tests must agree, or the panel size would not match the positions in layout.
     */
    private static int panelHeightFor(Team team) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean leader = player != null && TeamManagement.isLeader(team, player.m_20148_());
        return Layout.forLeader(leader).panelHeight;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        if (isLeader) {
            m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.relocate_base"),
                            button -> NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RelocateTeamBasePacket()))
                    .m_252987_(x(LEFT_PADDING), y(layout.relocateY), CONTENT_WIDTH, ROW).m_253136_());

            // Team name field + rename button
            nameBox = new EditBox(f_96547_, x(LEFT_PADDING), y(layout.nameFieldY), 145, 18, Component.m_237113_(team.getName()));
            nameBox.m_94144_(team.getName());
            nameBox.m_94199_(64);
            // Every edit to the name text re-evaluates the rename button.
            nameBox.m_94151_(s -> updateRenameButton());
            m_142416_(nameBox);

            renameButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.rename_team"), button -> {
                        // Trimmed before comparing, so an empty or unchanged name sends nothing;
                        // this repeats the button's own enable rule in case the click arrives
                        // anyway.
                        String newName = nameBox.m_94155_().trim();
                        if (!newName.isEmpty() && !newName.equals(team.getName())) {
                            NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RenameTeamGuiPacket(newName));
                        }
                    })
                    .m_252987_(x(160), y(layout.nameFieldY - 1), 70, ROW).m_253136_());
        }

        // Shows the team's spawns from the client's copy of the team without contacting the
        // server.
        m_142416_(Button.m_253074_(SHOW, button -> showSpawns())
                .m_252987_(x(LEFT_PADDING), y(layout.spawnButtonY), 70, ROW).m_253136_());

        // Spawn direction picker
        dirButton = m_142416_(CycleButton.m_168894_((WorldUtil.SpawnDirection d) -> Component.m_237115_("screen.syderio.text." + d.name().toLowerCase()))
                .m_168961_(WorldUtil.SpawnDirection.values()).m_168948_(WorldUtil.SpawnDirection.SOUTH).m_168929_()
                .m_168930_(x(160), y(layout.posBoxY - 1), 70, ROW, Component.m_237119_()));

        // The spawn is sent with the direction currently shown on the direction picker, which
        // starts at SOUTH and sits on the same row as the position box.
        addButton = m_142416_(Button.m_253074_(ADD, button -> {
                    BlockPos pos = getPos();
                    // posValid is read at click time, and getPos returns null whenever it is
                    // false, so unchecked text is never sent.
                    if (posValid && pos != null) {
                        NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.EditSpawnsPacket(ClientNetworkHandler.EditSpawnsPacket.EditType.ADD, pos, dirButton.m_168883_()));
                    }
                })
                .m_252987_(x(85), y(layout.spawnButtonY), 70, ROW).m_253136_());

        // Removing spawns happens on a separate EditSpawnsScreen that gets this screen to return
        // to.
        removeButton = m_142416_(Button.m_253074_(REMOVE, button -> minecraft.m_91152_(new EditSpawnsScreen(team, this)))
                .m_257505_(Tooltip.m_257550_(OPEN_NEW_SCREEN)).m_252987_(x(160), y(layout.spawnButtonY), 70, ROW).m_253136_());

        // The position field is prefilled from the local player, so this point expects a player to
        // exist.
        assert minecraft.f_91074_ != null;
        Vec3 playerPos = minecraft.f_91074_.m_20182_();
        // Rounded down to the player's block: x = -3.7 becomes -4.
        String posStr = (int) Math.floor(playerPos.f_82479_) + " " + (int) Math.floor(playerPos.f_82480_) + " " + (int) Math.floor(playerPos.f_82481_);
        // The text is later read as three space-separated integers by updatePositionValidation and
        // getPos, which is the format the prefilled string uses.
        posBox = new ValidatingEditBox(f_96547_, x(LEFT_PADDING), y(layout.posBoxY), 145, 18, Component.m_237113_(posStr),
                this::updatePositionValidation);
        posBox.m_94144_(posStr);
        posBox.m_94199_(Short.MAX_VALUE);
        m_142416_(posBox);

        if (isLeader) {
            // The packet carries only the direction and no position; updateSpawnHereButton enables
            // it by testing the player's own block.
            setSpawnHereButton = m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.set_spawn_at_leader"), button ->
                            NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.SetSpawnAtLeaderPacket(dirButton.m_168883_())))
                    .m_252987_(x(LEFT_PADDING), y(layout.setSpawnY), CONTENT_WIDTH, ROW).m_253136_());
        }

        // Both member buttons open a child screen and pass this screen as the one to go back to.
        m_142416_(Button.m_253074_(SHOW, button -> minecraft.m_91152_(new TeamPlayersScreen(team, this)))
                .m_252987_(x(LEFT_PADDING), y(layout.membersButtonY), 90, ROW).m_253136_());

        m_142416_(Button.m_253074_(INVITE, button -> minecraft.m_91152_(new InvitablePlayersScreen(team, this)))
                .m_252987_(x(105), y(layout.membersButtonY), 90, ROW).m_253136_());

        // Toggles
        visitsBox = m_142416_(new SizeableCheckbox(x(LEFT_PADDING), y(layout.visitY), 10, team.allowsVisits(),
                VISIT_BASE.m_6881_().m_7220_(team.allowsVisits() ? ALLOWED : DISALLOWED),
                (cb, v) -> NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.ToggleStatePacket(team.getId(), ClientNetworkHandler.ToggleStatePacket.ToggleType.VISITS))));
        // Each toggle only sends a ToggleStatePacket naming the setting; its label keeps the old
        // suffix until showTeamData rebuilds it from the team.
        requestsBox = m_142416_(new SizeableCheckbox(x(LEFT_PADDING), y(layout.requestY), 10, team.allowsJoinRequests(),
                REQUEST_BASE.m_6881_().m_7220_(team.allowsJoinRequests() ? ALLOWED : DISALLOWED),
                (cb, v) -> NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.ToggleStatePacket(team.getId(), ClientNetworkHandler.ToggleStatePacket.ToggleType.JOIN_REQUEST))));

        // Leave Team button
        m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.leave_team"), button -> minecraft.m_91152_(new YouSureScreen(this,
                        List.of(Component.m_237115_("screen.syderio.text.you_sure_leave0"), Component.m_237115_("screen.syderio.text.you_sure_leave1")), () -> {
                            // Sends the leave request with the local player's UUID, then sets the
                            // screen to null instead of going back to prev.
                            NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.LeaveTeamPacket(minecraft.f_91074_.m_20148_()));
                            minecraft.m_91152_(null);
                        })))
                .m_252987_(x(LEFT_PADDING), y(layout.leaveY), CONTENT_WIDTH, ROW).m_253136_());

        m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT, button -> minecraft.m_91152_(prev))
                .m_252987_(x(LEFT_PADDING), y(layout.backY), CONTENT_WIDTH, ROW).m_253136_());

        // Non-leaders cannot edit spawns
        if (!isLeader) {
            // Non-leaders get f_93623_ false on both spawn buttons; updatePositionValidation
            // writes the same values on each run, so the two rules must agree.
            addButton.f_93623_ = false;
            removeButton.f_93623_ = false;
        }

        // Run once every widget exists, because both helpers return early while their widgets are
        // still null.
        updatePositionValidation();
        updateRenameButton();
    }

    /**
     * Shows team data that just arrived without building the widgets again, so the typed name and
     * position stay: the toggles take the team's values and the buttons are checked again.
     */
    public void showTeamData() {
        // Setting selected directly does not fire the toggle callbacks, so syncing sends no packet
        // back to the server.
        visitsBox.selected = team.allowsVisits();
        visitsBox.m_93666_(VISIT_BASE.m_6881_().m_7220_(team.allowsVisits() ? ALLOWED : DISALLOWED));
        requestsBox.selected = team.allowsJoinRequests();
        requestsBox.m_93666_(REQUEST_BASE.m_6881_().m_7220_(team.allowsJoinRequests() ? ALLOWED : DISALLOWED));
        // Checked again because newly arrived spawns may duplicate the typed position, or the team
        // name may now equal the typed one.
        updatePositionValidation();
        updateRenameButton();
    }

    private void showSpawns() {
        // The heading is sent only when there is at least one spawn; the loop below then lists
        // each one.
        if (!team.getPossibleSpawns().isEmpty() && minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_213846_(Component.m_237110_("syderio.command.info.show_team_spawns", team.getName()));
        }
        for (TeamSpawn spawn : team.getPossibleSpawns()) {
            BlockPos pos = spawn.pos();
            // Adding 0.5 centres the particles in the block; each spawn gets five particles with
            // 0.1 positional scatter and velocities scaled by 5.
            double x = pos.m_123341_() + 0.5;
            double y = pos.m_123342_() + 0.5;
            double z = pos.m_123343_() + 0.5;
            if (minecraft.f_91073_ != null) {
                for (int i = 0; i < 5; i++) {
                    minecraft.f_91073_.m_6493_(ParticleTypes.f_123748_, false, x + random.nextGaussian() * 0.1, y + random.nextGaussian() * 0.1, z + random.nextGaussian() * 0.1,
                            random.nextGaussian() * 5, random.nextGaussian() * 5, random.nextGaussian() * 5);
                }
            }
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_213846_(Component.m_237113_(" - ").m_7220_(RandomUtility.getFormattedPos(pos)));
            }
        }
        m_7379_();
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        renderTitle(g);

        if (isLeader) {
            // Only leaders see the base position and the name label, which matches the zero
            // offsets that Layout gives non-leaders for those rows.
            BlockPos base = team.getIsland().getCenter();
            g.m_280614_(f_96547_, BASE_POS, x(LEFT_PADDING), y(layout.baseLabelY), Color.DARK_GRAY.getRGB(), false);
            g.m_280614_(f_96547_, RandomUtility.getFormattedPos(base), x(LEFT_PADDING), y(layout.baseCoordY), Color.BLACK.getRGB(), false);

            g.m_280614_(f_96547_, TEAM_NAME, x(LEFT_PADDING), y(layout.nameLabelY), Color.DARK_GRAY.getRGB(), false);
        }

        g.m_280614_(f_96547_, SPAWNS, x(LEFT_PADDING), y(layout.spawnLabelY), Color.DARK_GRAY.getRGB(), false);

        g.m_280614_(f_96547_, MEMBERS, x(LEFT_PADDING), y(layout.membersLabelY), Color.DARK_GRAY.getRGB(), false);

        // The null checks cover frames drawn before the widgets exist.
        if (posBox != null) posBox.updateOutlineRendering(addButton != null && addButton.m_274382_());
    }

    private void updatePositionValidation() {
        // Both widgets must exist because the result is written into them.
        if (posBox == null || addButton == null) return;
        // Accepts exactly three integers separated by single spaces: "10 64 -3" passes, while "10
        // 64 -3" splits into four parts, one of them empty, and fails.
        String[] args = posBox.m_94155_().split(" ");
        posValid = args.length == 3 && Arrays.stream(args).allMatch(s -> {
            try { Integer.parseInt(s); return true; } catch (NumberFormatException e) { return false; }
        });
        // With no level loaded, the height and duplicate checks are skipped and the parse result
        // stands.
        if (posValid && minecraft.f_91073_ != null) {
            int yVal = Integer.parseInt(args[1]);
            // Y must lie between the level's m_141937_() and m_151558_() values, both ends
            // inclusive.
            posValid = yVal >= minecraft.f_91073_.m_141937_() && yVal <= minecraft.f_91073_.m_151558_();
            if (posValid) {
                BlockPos newPos = new BlockPos(Integer.parseInt(args[0]), yVal, Integer.parseInt(args[2]));
                // A position already used by one of the team's spawns is rejected, so the same
                // spawn cannot be added twice.
                posValid = team.getPossibleSpawns().stream().map(TeamSpawn::pos).noneMatch(p -> p.equals(newPos));
                // Only leaders get the TeamManagement rule check; for others the add button stays
                // off regardless.
                if (posValid && isLeader) posValid = TeamManagement.isValidSpawnLocation(team, newPos);
            }
        }
        if (posValid) posBox.setValid(); else posBox.setInvalid();
        // Add needs both a valid position and a leader, while remove depends on leadership alone.
        addButton.f_93623_ = posValid && isLeader;
        if (removeButton != null) removeButton.f_93623_ = isLeader;
        updateSpawnHereButton();
    }

    private void updateRenameButton() {
        if (renameButton == null || nameBox == null) return;
        String trimmed = nameBox.m_94155_().trim();
        // The 64 limit matches the field's own length limit; an unchanged name keeps the button
        // off, so a rename that changes nothing is not offered.
        renameButton.f_93623_ = !trimmed.isEmpty() && !trimmed.equals(team.getName()) && trimmed.length() <= 64;
    }

    private void updateSpawnHereButton() {
        // The button is null for non-leaders, so nothing is computed for them.
        if (setSpawnHereButton == null || minecraft.f_91074_ == null) return;
        // Tests the player's current block rather than the typed position; this runs only from
        // updatePositionValidation, so moving without editing does not update the button.
        BlockPos here = minecraft.f_91074_.m_20183_();
        boolean duplicate = team.getPossibleSpawns().stream().anyMatch(s -> s.pos().equals(here));
        setSpawnHereButton.f_93623_ = !duplicate && TeamManagement.isValidSpawnLocation(team, here);
    }

    @Nullable
    private BlockPos getPos() {
        // Relies on posValid, which guarantees the text splits into three integers; otherwise the
        // result is null.
        if (!posValid) return null;
        String[] args = posBox.m_94155_().split(" ");
        return new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]));
    }

    /**
     * Computes vertical layout for the panel.
     * <p>
     * For leaders all sections are visible; for non-leaders the Name / Base / Set-Spawn
     * sections collapse so spawn lists + action buttons start higher up.
     */
    private record Layout(int panelHeight,
                          int baseLabelY, int baseCoordY, int relocateY,

                          int nameLabelY, int nameFieldY,

                          int spawnLabelY, int spawnButtonY, int posBoxY, int setSpawnY,
                          int membersLabelY, int membersButtonY,
                          int visitY, int requestY,
                          int leaveY, int backY) {

        /**
         * Non-leaders get fixed offsets, with 0 for the rows they never draw; leaders get rows
         * stacked with a running y.
         */
        static Layout forLeader(boolean leader) {
            // Example: spawn label at 30, spawn buttons at 43 and position box at 69; the back
            // button at 205 ends at 225, inside the 235 height.
            if (!leader) {
                // Non-leaders: skip Name/Base/SetSpawn sections, start Spawns at top-ish
                int spawnLabel = 30;
                int spawnButton = spawnLabel + LABEL_GAP;
                int posBox = spawnButton + ROW + GAP;
                int membersLabel = 100;
                int membersButton = membersLabel + LABEL_GAP;
                int visit = 147;
                int request = visit + 15;
                int leave = 178;
                int back = 205;
                return new Layout(235,
                        0, 0, 0, 0, 0,
                        spawnLabel, spawnButton, posBox, 0,
                        membersLabel, membersButton, visit, request, leave, back);
            }

            // Each row takes the current y and then advances it by its own height plus spacing;
            // traced through, the spawn label lands at 113, the back button at 316 and the height
            // at 344.
            int y = 18;
            int baseLabel = y; y += 12;
            int baseCoord = y; y += 12;
            int relocate = y; y += ROW + GAP + 4;

            int nameLabel = y; y += LABEL_GAP;
            int nameField = y; y += 18 + GAP + 4;

            int spawnLabel = y; y += LABEL_GAP;
            int spawnButton = y; y += ROW + GAP;
            int posBox = y; y += 18 + GAP;
            int setSpawn = y; y += ROW + GAP + 4;

            int membersLabel = y; y += LABEL_GAP;
            int membersButton = y; y += ROW + GAP + 8;
            int visit = y; y += 15;
            int request = y; y += 18;
            int leave = y; y += ROW + GAP + 4;
            int back = y;
            // Leaves room for the back button's ROW plus an 8-pixel margin below it.
            int height = y + ROW + 8;

            return new Layout(height,
                    baseLabel, baseCoord, relocate,
                    nameLabel, nameField,
                    spawnLabel, spawnButton, posBox, setSpawn,
                    membersLabel, membersButton, visit, request, leave, back);
        }
    }
}
