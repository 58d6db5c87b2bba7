// Stand-in (stubs/): plays Minecraft's EditBox; drawing does nothing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_94144_(String text) {
        String cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Minecraft's setValue also checks a filter and calls the responder on every accepted set;
        // this stub calls it only on change.
        boolean changed = !cut.equals(value);
        value = cut;
        if (changed && responder != null) {
            responder.accept(value);
        }
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public Component getHint() {
        return hint;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }
}
