// Stand-in (stubs/): plays Minecraft's KeyMapping; the host presses the registered ones by name.
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
    }

    public String getName() {
        return name;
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
