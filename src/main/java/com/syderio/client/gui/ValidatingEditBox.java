package com.syderio.client.gui;

import javax.annotation.Nonnull;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Edit box that reports every change of its text and can show whether its contents are valid.
 * The green or red outline is only drawn while the screen asks for it, e.g. while the button
 * that uses the value is hovered.
 */
public class ValidatingEditBox extends EditBox {
    private static final int VALID_COLOR = 0xFF27A749;
    private static final int INVALID_COLOR = 0xFFFC5454;

    private boolean valid = true;
    private boolean renderOutline = false;

    /**
     * onChange is the box's responder, so it also runs for text set through m_94144_, including
     * before the owning screen has built its other widgets.
     */
    public ValidatingEditBox(Font font, int x, int y, int width, int height, Component message, Runnable onChange) {
        super(font, x, y, width, height, message);
        this.m_94151_(text -> onChange.run());
    }

    public void setValid() {
        this.valid = true;
    }

    public void setInvalid() {
        this.valid = false;
    }

    public void updateOutlineRendering(boolean renderOutline) {
        this.renderOutline = renderOutline;
    }

    @Override
    public void m_87963_(@Nonnull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(g, mouseX, mouseY, partialTick);
        // The outline sits 1 px outside the box so it does not cover the box's own border.
        if (this.renderOutline)
            g.m_280637_(this.m_252754_() - 1, this.m_252907_() - 1, this.f_93618_ + 2, this.f_93619_ + 2,
                    this.valid ? VALID_COLOR : INVALID_COLOR);
    }
}
