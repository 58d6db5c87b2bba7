// Stand-in (stubs/): plays Minecraft's EntityType (type only; the mod registers none).
package net.minecraft.world.entity;

public class EntityType<T> {
}
