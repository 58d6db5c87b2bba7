package com.syderio.client.gui;

import java.awt.Color;
import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Confirmation dialog. Confirm runs the action, which decides itself which screen comes next;
 * cancel returns to prev without running it.
 */
public class YouSureScreen extends BaseScreen {
    private static final int LINE_HEIGHT = 12;

    private final BaseScreen prev;
    private final List<Component> lines;
    private final Runnable onConfirm;

    public YouSureScreen(BaseScreen prev, List<Component> lines, Runnable onConfirm) {
        super(Component.m_237115_("screen.syderio.title.you_sure"), 200, 70 + lines.size() * LINE_HEIGHT);
        this.prev = prev;
        this.lines = lines;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void m_7856_() {
        // The panel widens to the longest line, keeping 10 px on each side. It has to be set
        // before super centres the panel.
        for (Component line : lines)
            this.xSize = Math.max(this.xSize, this.f_96547_.m_92895_(line.getString()) + 20);
        super.m_7856_();
        int half = (this.xSize - 25) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.confirm"), button -> onConfirm.run())
                .m_252987_(x(10), y(ySize - 30), half, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("screen.syderio.button.abort"), button -> this.minecraft.m_91152_(prev))
                .m_252987_(x(15 + half), y(ySize - 30), half, 20).m_253136_());
    }

    @Override
    public void m_280273_(@Nonnull GuiGraphics g) {
        super.m_280273_(g);
        this.renderTitle(g);
        int y = y(25);
        for (Component line : lines) {
            g.m_280614_(this.f_96547_, line, x(10), y, Color.DARK_GRAY.getRGB(), false);
            y += LINE_HEIGHT;
        }
    }
}
