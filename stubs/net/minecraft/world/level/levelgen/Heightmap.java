// Stand-in (stubs/): plays Minecraft's Heightmap types; the stand-in scans columns instead of keeping maps.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
