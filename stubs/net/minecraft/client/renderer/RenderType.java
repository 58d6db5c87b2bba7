// Stand-in (stubs/): plays Minecraft's RenderType; nothing is drawn.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType();

    private RenderType() {
    }

    public static RenderType m_110504_() {
        return LINES;
    }
}
