/*
 * Shows accept and decline buttons for each team that invited the local player, using invites and
 * teams read from SkyblockSavedData. Either button sends the team name and the answer to the
 * server, then closes the screen. The back button opens a new AllTeamsScreen, and a notice is
 * drawn when there are no invitations.
 */
package com.syderio.client.gui;

import com.syderio.network.ClientNetworkHandler;
import com.syderio.network.NetworkRegistry;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class HandleInvitationsScreen extends BaseScreen {
    private final SkyblockSavedData data;
    private final List<Team> invitingTeams = new ArrayList<>();

    public HandleInvitationsScreen() {
        super(Component.m_237115_("screen.syderio.title.handle_invitations"), 200, 180);
        // The saved data is fetched once, for the client level, and reused on every widget
        // rebuild.
        data = SkyblockSavedData.get(Minecraft.m_91087_().f_91073_);
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new HandleInvitationsScreen());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Cleared first so a rebuild does not list teams twice; invite ids with no matching team
        // are skipped.
        invitingTeams.clear();
        List<UUID> invites = data.getInvites(this.minecraft.f_91074_);
        for (UUID id : invites) {
            Team team = data.getTeam(id);
            if (team != null)
                invitingTeams.add(team);
        }
        int y = y(30);
        for (Team team : invitingTeams) {
            // Each row pairs an accept button at x(10) with a decline button at x(100), rows 24
            // pixels apart; each lambda captures its own team, whose name identifies it in the
            // packet.
            this.m_142416_(Button.m_253074_(Component.m_237113_(team.getName() + " ✓"), b -> {
                        NetworkRegistry.CHANNEL.sendToServer(
                                new ClientNetworkHandler.AnswerInvitationPacket(team.getName(), true));
                        minecraft.m_91152_(null);
                    })
                    .m_252987_(x(10), y, 85, 20).m_253136_());
            this.m_142416_(Button.m_253074_(Component.m_237113_(team.getName() + " ✗"), b -> {
                        NetworkRegistry.CHANNEL.sendToServer(
                                new ClientNetworkHandler.AnswerInvitationPacket(team.getName(), false));
                        minecraft.m_91152_(null);
                    })
                    .m_252987_(x(100), y, 85, 20).m_253136_());
            y += 24;
        }
        // Back always opens a fresh AllTeamsScreen rather than a stored previous screen.
        this.m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT, b -> minecraft.m_91152_(new AllTeamsScreen()))
                .m_252987_(x(10), y(ySize - 30), 180, 20).m_253136_());
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
        // The notice sits at y(30), where the first row would otherwise be.
        if (invitingTeams.isEmpty())
            g.m_280614_(f_96547_, Component.m_237115_("screen.syderio.text.no_invitations"),
                    x(10), y(30), Color.DARK_GRAY.getRGB(), false);
    }

}
