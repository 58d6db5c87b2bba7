package com.syderio.client.gui;

import java.awt.Color;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Common base of the mod's screens: a panel of xSize by ySize centred on the screen. Subclasses
 * place widgets and labels relative to its top-left corner through x(n) and y(n), and draw their
 * labels in m_280273_ after calling super, so they land on top of the panel.
 */
public class BaseScreen extends Screen {
    public static final Component PREV_SCREEN_COMPONENT = Component.m_237115_("screen.syderio.button.back");
    public static final Component OPEN_NEW_SCREEN = Component.m_237115_("screen.syderio.tooltip.open_new_screen");

    private static final int PANEL_COLOR = 0xFFC6C6C6;
    private static final int BORDER_COLOR = 0xFF555555;

    protected int relX;
    protected int relY;
    protected int xSize;
    protected int ySize;
    /**
     * Set in m_7856_, so it is null until the screen is first shown.
     */
    protected Minecraft minecraft;

    protected BaseScreen(Component title, int xSize, int ySize) {
        super(title);
        this.xSize = xSize;
        this.ySize = ySize;
    }

    /**
     * Shows data that just changed. The team list, the invitations and the members screens only
     * list data, so they are built again (setting the same screen re-runs its init). The team
     * settings update their toggles in place; the other screens keep their widgets, so what the
     * player typed or ticked stays.
     */
    public static void refreshOpenScreen() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        if (mc.f_91080_ instanceof TeamEditScreen screen) {
            screen.showTeamData();
        } else if (mc.f_91080_ instanceof AllTeamsScreen || mc.f_91080_ instanceof HandleInvitationsScreen
                || mc.f_91080_ instanceof TeamPlayersScreen) {
            mc.m_91152_(mc.f_91080_);
        }
    }

    /**
     * Panel-relative X to screen X.
     */
    public int x(int n) {
        return this.relX + n;
    }

    /**
     * Panel-relative Y to screen Y.
     */
    public int y(int n) {
        return this.relY + n;
    }

    /**
     * Runs again whenever the screen is set anew or resized, so relX and relY always match the
     * current screen size. A panel larger than the screen starts at its top or left edge rather
     * than off screen.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.relX = Math.max(0, (this.f_96543_ - this.xSize) / 2);
        this.relY = Math.max(0, (this.f_96544_ - this.ySize) / 2);
        this.minecraft = Minecraft.m_91087_();
    }

    /**
     * The base Screen's render draws only the widgets, so the background and panel are drawn
     * first here.
     */
    @Override
    public void m_88315_(@Nonnull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        g.m_280509_(this.relX, this.relY, this.relX + this.xSize, this.relY + this.ySize, PANEL_COLOR);
        g.m_280637_(this.relX, this.relY, this.xSize, this.ySize, BORDER_COLOR);
    }

    /**
     * Draws the title centred across the panel, 7 px below its top edge.
     */
    public void renderTitle(GuiGraphics g) {
        int width = this.f_96547_.m_92895_(this.f_96539_.getString());
        g.m_280614_(this.f_96547_, this.f_96539_, x((this.xSize - width) / 2), y(7), Color.DARK_GRAY.getRGB(), false);
    }
}
