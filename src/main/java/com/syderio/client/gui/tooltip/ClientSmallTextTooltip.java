package com.syderio.client.gui.tooltip;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.network.chat.Component;

/**
 * Draws a SmallTextTooltip at SCALE of the normal text size. Width and height are the font's
 * measures times SCALE, rounded up, so the tooltip box fits the smaller text.
 */
public class ClientSmallTextTooltip implements ClientTooltipComponent {
    private static final float SCALE = 0.75f;
    private static final int COLOR = 0xFFAAAAAA;

    private final Component text;

    public ClientSmallTextTooltip(SmallTextTooltip tooltip) {
        this.text = tooltip.text();
    }

    /**
     * One line of scaled text plus 1 px below it.
     */
    @Override
    public int m_142103_() {
        return (int) Math.ceil(Minecraft.m_91087_().f_91062_.f_92710_ * SCALE) + 1;
    }

    @Override
    public int m_142069_(@Nonnull Font font) {
        return (int) Math.ceil(font.m_92895_(this.text.getString()) * SCALE);
    }

    /**
     * The text is drawn at 0, 0 inside a translated and scaled pose, so x and y stay unscaled.
     */
    @Override
    public void m_183452_(@Nonnull Font font, int x, int y, @Nonnull GuiGraphics g) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85837_(x, y, 0);
        g.m_280168_().m_85841_(SCALE, SCALE, 1.0f);
        g.m_280614_(font, this.text, 0, 0, COLOR, false);
        g.m_280168_().m_85849_();
    }
}
