// Stand-in (stubs/): plays Minecraft's GameRenderer; only the camera is kept.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera camera = new Camera();

    public Camera m_109153_() {
        return camera;
    }
}
