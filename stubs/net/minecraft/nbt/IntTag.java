// Stand-in (stubs/): plays Minecraft's IntTag.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) { super(value); }
    /**
     * Always a new tag here; Minecraft reuses cached tags for small values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    public byte getId() { return TAG_INT; }
}
