// Stand-in (stubs/): plays Minecraft's Font; every character is 6 px wide.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return 6 * text.length();
    }
}
