/*
 * Draws a square toggle whose side is size, with an optional label to its right, and reports each
 * click to a callback. The press handler flips the public selected flag and then passes the new
 * value to OnValueChange. The shorter constructors supply an empty label, a callback that does
 * nothing, or both. Rendering reads selected on every draw, so code that sets the field directly
 * changes the look without firing the callback.
 */
package com.syderio.client.gui;

import java.awt.Color;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class SizeableCheckbox extends AbstractButton {

    /**
     * Public so owning screens can sync it from team data; writing it directly skips
     * onValueChange.
     */
    public boolean selected;
    private final OnValueChange onValueChange;

    public SizeableCheckbox(int x, int y, int size, boolean selected) {
        this(x, y, size, selected, Component.m_237119_(), (cb, v) -> {});
    }

    public SizeableCheckbox(int x, int y, int size, boolean selected, OnValueChange onValueChange) {
        this(x, y, size, selected, Component.m_237119_(), onValueChange);
    }

    public SizeableCheckbox(int x, int y, int size, boolean selected, Component message) {
        this(x, y, size, selected, message, (cb, v) -> {});
    }

    /**
     * The checkbox will be of dimensions: {@code size * size}
     */
    public SizeableCheckbox(int x, int y, int size, boolean selected, Component message, OnValueChange onValueChange) {
        super(x, y, size, size, message);
        this.selected = selected;
        this.onValueChange = onValueChange;
    }

    @Override
    public void m_5691_() {
        // The flag is flipped before the callback runs, so the callback receives the new state and
        // also sees it on the checkbox.
        selected = !selected;
        onValueChange.onValueChange(this, selected);
    }

    @Override
    public void m_87963_(@Nonnull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Colours
        int borderColor = this.f_93622_ ? 0xFFFFFFFF : 0xFFAAAAAA;
        // The fill follows selected and the border follows the widget's f_93622_ flag; both are
        // read again on each draw. With size 10, the label and check glyph are placed (10 - 8) / 2
        // = 1 pixel below the top edge.
        int fillColor   = selected ? 0xFF5555DD : 0xFF333333;

        // Draw
        // Fill the checkbox's interior
        g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, fillColor);

        // Draw 1px outline around the checkbox
        g.m_280637_(this.m_252754_(), this.m_252907_(), f_93618_, f_93619_, borderColor);

        // If selected, draw a checkmark (✓) in the centre.
        if (selected) g.m_280056_(Minecraft.m_91087_().f_91062_, "\u2713", this.m_252754_() + this.f_93618_ / 2 - 3, this.m_252907_() + (this.f_93619_ - 8) / 2, Color.BLACK.getRGB(), false);

        // Render the label, if any
        if (!this.m_6035_().getString().isEmpty()) g.m_280430_(Minecraft.m_91087_().f_91062_, this.m_6035_(), this.m_252754_() + this.f_93618_ + 2, this.m_252907_() + (this.f_93619_ - 8) / 2, 0xFFFFFF);
    }

    @Override
    protected void m_168797_(@Nonnull NarrationElementOutput output) {
        this.m_168802_(output);
    }

	/**
	 * Receives the checkbox that was clicked together with its value after the flip.
	 */
	public interface OnValueChange {
        void onValueChange(SizeableCheckbox checkbox, boolean newValue);
    }
}
