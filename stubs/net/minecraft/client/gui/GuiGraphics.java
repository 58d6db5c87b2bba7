// Stand-in (stubs/): plays Minecraft's GuiGraphics; drawing does nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();

    /**
     * Color and shadow are ignored, unlike Minecraft; this returns x plus the stub font width.
     */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280056_(font, text.getString(), x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
    }

    public PoseStack m_280168_() {
        return pose;
    }
}
