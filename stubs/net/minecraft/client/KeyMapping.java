// Stand-in (stubs/): plays Minecraft's KeyMapping; the host presses keys by name.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new HashMap<>();

    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        ALL.put(name, this);
    }

    public static KeyMapping get(String name) {
        return ALL.get(name);
    }

    public String getName() {
        return name;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void click() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
