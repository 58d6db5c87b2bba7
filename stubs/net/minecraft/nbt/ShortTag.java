// Stand-in (stubs/): plays Minecraft's ShortTag.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) { super(value); }
    /**
     * Always a new tag here; Minecraft reuses cached tags for small values.
     */
    public static ShortTag m_129258_(short value) { return new ShortTag(value); }
    public byte getId() { return TAG_SHORT; }
}
