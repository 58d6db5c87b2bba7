// Stand-in (stubs/): plays Minecraft's AbstractWidget; drawing and narration do nothing.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int f_93618_;
    protected int f_93619_;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean visible = true;
    /**
     * Final here, so the position cannot change; Minecraft's widget has setters.
     */
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public boolean m_274382_() {
        return f_93622_;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Hover is set even when hidden; Minecraft's render sets it, draws and updates the tooltip
        // only when visible.
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        if (visible) {
            m_87963_(g, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    protected void m_168797_(NarrationElementOutput output) {
    }

    protected void m_168802_(NarrationElementOutput output) {
    }

    public void onClick(double mouseX, double mouseY) {
    }
}
