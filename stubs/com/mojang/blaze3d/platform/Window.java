// Stand-in (stubs/): plays Minecraft's Window; there is no native window.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * No native window exists. GLFW is never initialised in the stand-in, so GLFW calls made with
     * this placeholder handle answer as for a window without input (e.g. glfwGetKey gives RELEASE).
     */
    private static final long NO_WINDOW = 1L;

    public long m_85439_() {
        return NO_WINDOW;
    }

    public int getGuiScaledWidth() {
        return 480;
    }

    public int getGuiScaledHeight() {
        return 270;
    }
}
