/*
 * Lists players who could be invited to the given team and sends an invite command for each one
 * ticked. Building the widgets first empties both collections. It then gathers candidate UUIDs
 * from the current connection's player list, or from GameProfileCache when there is no connection,
 * and adds one SizeableCheckbox per named candidate whose callback keeps toInvite in step with its
 * tick. The invite button turns each chosen id into a name through getPlayerName, sends it as a
 * chat command and returns to prev. The render method shows placeholder text when no candidate was
 * found.
 */
package com.syderio.client.gui;

import com.syderio.team.GameProfileCache;
import com.syderio.team.data.SkyblockSavedData;
import com.syderio.team.data.Team;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

public class InvitablePlayersScreen extends BaseScreen {

    private final Team team;
    private final BaseScreen prev;
    /**
     * Filled and emptied only by the checkbox callbacks and read by the invite button; as a set it
     * holds each ticked id once.
     */
    private final Set<UUID> toInvite = new HashSet<>();

    /**
     * Candidates in the order they were gathered; the checkbox rows follow this order, and an
     * empty list makes the render method draw the no-players text.
     */
    private final List<UUID> invitablePlayers = new ArrayList<>();

    public InvitablePlayersScreen(Team team, BaseScreen prev) {
        super(Component.m_237115_("screen.syderio.title.invite_players"), 200, 230);
        this.team = team;
        this.prev = prev;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Emptied first so that building the widgets again starts from fresh lists instead of
        // appending to the previous ones.
        invitablePlayers.clear();
        toInvite.clear();

        SkyblockSavedData data = SkyblockSavedData.get(minecraft.f_91073_);

        // Build candidate list
        if (minecraft.f_91074_ != null && minecraft.f_91074_.f_108617_ != null) {
            // Use the tab player list of the current connection
            for (UUID id : minecraft.f_91074_.f_108617_.m_105143_()) {
                // A connected player is offered only if they are not in this team, not in any team
                // according to the saved data, and not already invited by this team.
                if (!team.hasPlayer(id) && !data.hasPlayerTeam(id) && !data.hasInviteFrom(team, id)) {
                    invitablePlayers.add(id);
                }
            }
        } else {
            // No connection available: fall back to the cached profiles
            for (UUID id : GameProfileCache.getAll()) {
                // The cache branch checks team membership only, and it drops profiles whose cached
                // name is empty because they could not be invited by name.
                if (!team.hasPlayer(id) && !data.hasPlayerTeam(id)) {
                    String name = GameProfileCache.getName(id);
                    if (!name.isEmpty()) invitablePlayers.add(id);
                }
            }
        }

        // Rows start 30 below the panel top and step down 14 each, so the fifth checkbox sits at
        // y(86).
        int y = y(30);
        for (UUID id : invitablePlayers) {
            // Name lookup: online info if available, cache otherwise
            String name = getPlayerName(id);
            // A candidate whose name cannot be resolved gets no row, so it can never be ticked or
            // invited.
            if (name.isEmpty()) continue;

            m_142416_(new SizeableCheckbox(x(10), y, 10, false, Component.m_237113_(name),
                    (cb, v) -> { if (v) toInvite.add(id); else toInvite.remove(id); }));
            y += 14;
        }

        m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.text.invite"), button -> {
            // The command takes a player name rather than a UUID, so each id is resolved again at
            // click time.
            for (UUID id : toInvite) {
                String name = getPlayerName(id);
                if (!name.isEmpty() && minecraft.f_91074_ != null)
                    minecraft.f_91074_.f_108617_.m_246623_("syderio invite " + name);
            }
            minecraft.m_91152_(prev);
        }).m_252987_(x(10), y(ySize - 50), 85, 20).m_253136_());

        m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT, button ->
                minecraft.m_91152_(prev)).m_252987_(x(10), y(ySize - 25), 180, 20).m_253136_());
    }

    /**
     * Prefers the live connection's profile and falls back to GameProfileCache; callers treat an
     * empty string as an unknown player.
     */
    private String getPlayerName(UUID id) {
        if (minecraft.f_91074_ != null && minecraft.f_91074_.f_108617_ != null) {
            PlayerInfo info = minecraft.f_91074_.f_108617_.m_104949_(id);
            if (info != null) return info.m_105312_().getName();
        }
        return GameProfileCache.getName(id);
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        renderTitle(g);

        if (invitablePlayers.isEmpty()) {
            g.m_280614_(f_96547_, Component.m_237115_("screen.syderio.text.no_players_to_invite"), x(10), y(30), Color.DARK_GRAY.getRGB(), false);
        }
    }
}
