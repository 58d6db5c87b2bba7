package com.syderio.client.gui;

import com.syderio.team.GameProfileCache;
import com.syderio.team.data.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/**
 * Read-only list of a team's members, one inactive button per name, sorted by name.
 */
public class TeamPlayersScreen extends BaseScreen {
    private static final int ROW = 22;

    private final Team team;
    private final BaseScreen prev;

    public TeamPlayersScreen(Team team, BaseScreen prev) {
        super(Component.m_237115_("screen.syderio.title.team_players"), 200, 100);
        this.team = team;
        this.prev = prev;
    }

    @Override
    protected void m_7856_() {
        // Members are read on every run, so a data update that re-runs this shows the current
        // team. The panel grows with the list; it must be sized before super centres it.
        List<String> names = new ArrayList<>();
        for (UUID id : team.getPlayers())
            names.add(getPlayerName(id));
        names.sort(String.CASE_INSENSITIVE_ORDER);
        this.ySize = Math.max(100, 60 + names.size() * ROW);
        super.m_7856_();

        int y = y(25);
        for (String name : names) {
            Button row = this.m_142416_(Button.m_253074_(Component.m_237113_(name), button -> {})
                    .m_252987_(x(10), y, 180, 20).m_253136_());
            row.f_93623_ = false;
            y += ROW;
        }
        this.m_142416_(Button.m_253074_(PREV_SCREEN_COMPONENT, button -> this.minecraft.m_91152_(prev))
                .m_252987_(x(10), y(ySize - 25), 180, 20).m_253136_());
    }

    /**
     * Prefers the cached profile and falls back to the connection's player info. A member known
     * to neither is shown by id rather than left out.
     */
    private String getPlayerName(UUID id) {
        // Called before super.m_7856_ has set the minecraft field, so the instance is fetched here.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        String name = GameProfileCache.getName(id);
        if (name.isEmpty() && player != null && player.f_108617_ != null) {
            PlayerInfo info = player.f_108617_.m_104949_(id);
            if (info != null)
                name = info.m_105312_().getName();
        }
        return name.isEmpty() ? id.toString() : name;
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
    }
}
