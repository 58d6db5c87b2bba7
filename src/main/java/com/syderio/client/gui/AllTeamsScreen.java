package com.syderio.client.gui;

import com.syderio.network.ClientNetworkHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.team.data.SkyMeta;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * The team list the ALL_TEAMS key opens. One row per team, the spawn team left out: the team's
 * name, which opens the settings of one's own team and is inactive for the others, then visit and
 * ask-to-join. Below the list: create a team, home, spawn, invitations and refresh.
 */
public class AllTeamsScreen extends BaseScreen {
    private static final int LIST_TOP = 25;
    private static final int ROW = 24;

    private final List<Team> teams = new ArrayList<>();
    @Nullable
    private Team ownTeam;

    public AllTeamsScreen() {
        super(Component.m_237115_("screen.syderio.title.all_teams"), 245, 140);
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new AllTeamsScreen());
    }

    @Override
    protected void m_7856_() {
        // Read on every run, so the list is current after a data update re-runs this method. The
        // panel grows with the list and must be sized before super centres it.
        SkyblockSavedData data = SkyblockSavedData.get(Minecraft.m_91087_().f_91073_);
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        ownTeam = player == null ? null : data.getTeamFromPlayer(player);
        if (ownTeam != null && ownTeam.isSpawn())
            ownTeam = null;
        teams.clear();
        for (Team team : data.getTeams()) {
            if (!team.isSpawn())
                teams.add(team);
        }
        teams.sort(Comparator.comparing(Team::getName, String.CASE_INSENSITIVE_ORDER));
        this.ySize = LIST_TOP + Math.max(1, teams.size()) * ROW + 58;
        super.m_7856_();

        int y = y(LIST_TOP);
        for (Team team : teams) {
            boolean own = ownTeam != null && ownTeam.getId().equals(team.getId());
            Button name = this.m_142416_(Button.m_253074_(Component.m_237113_(team.getName()),
                            button -> this.minecraft.m_91152_(new TeamEditScreen(team, this)))
                    .m_257505_(own ? Tooltip.m_257550_(OPEN_NEW_SCREEN) : null)
                    .m_252987_(x(10), y, 110, 20).m_253136_());
            name.f_93623_ = own;
            // Visits go to other teams only, and only to those that allow them.
            Button visit = this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.visit"),
                            button -> teleport(team.getId(), SkyMeta.TeleportType.VISIT))
                    .m_252987_(x(125), y, 53, 20).m_253136_());
            visit.f_93623_ = !own && team.allowsVisits();
            // Only a player without a team may ask, and only teams that allow requests.
            Button join = this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.join"), button -> {
                        NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RequestToJoinPacket(team.getId()));
                        this.minecraft.m_91152_(null);
                    })
                    .m_252987_(x(183), y, 53, 20).m_253136_());
            join.f_93623_ = ownTeam == null && team.allowsJoinRequests();
            y += ROW;
        }

        Button create = this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.create_team"),
                        button -> CreateTeamScreen.open())
                .m_252987_(x(10), y(ySize - 54), 72, 20).m_253136_());
        create.f_93623_ = ownTeam == null;
        Button home = this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.home"),
                        button -> teleport(ownTeam.getId(), SkyMeta.TeleportType.HOME))
                .m_252987_(x(87), y(ySize - 54), 72, 20).m_253136_());
        home.f_93623_ = ownTeam != null;
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.spawn"),
                        button -> teleport(SkyblockSavedData.SPAWN_ID, SkyMeta.TeleportType.SPAWN))
                .m_252987_(x(164), y(ySize - 54), 72, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.invitations"),
                        button -> HandleInvitationsScreen.open())
                .m_257505_(Tooltip.m_257550_(OPEN_NEW_SCREEN))
                .m_252987_(x(10), y(ySize - 30), 110, 20).m_253136_());
        // The answer re-runs this method, so nothing else is done here.
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.refresh"),
                        button -> NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.RequestDataUpdatePacket()))
                .m_252987_(x(126), y(ySize - 30), 110, 20).m_253136_());
    }

    /**
     * The screen closes once the request is sent; the server decides whether the teleport happens.
     */
    private void teleport(UUID teamId, SkyMeta.TeleportType type) {
        NetworkRegistry.CHANNEL.sendToServer(new ClientNetworkHandler.TeleportToTeamPacket(teamId, type));
        this.minecraft.m_91152_(null);
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
        if (teams.isEmpty())
            g.m_280614_(this.f_96547_, Component.m_237115_("screen.syderio.text.no_teams"),
                    x(10), y(LIST_TOP + 6), Color.DARK_GRAY.getRGB(), false);
    }
}
