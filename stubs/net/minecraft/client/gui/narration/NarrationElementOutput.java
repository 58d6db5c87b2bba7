// Stand-in (stubs/): plays Minecraft's NarrationElementOutput; there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
