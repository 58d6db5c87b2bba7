// Stand-in (stubs/): plays Minecraft's Blender (type only; nothing is blended).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
}
