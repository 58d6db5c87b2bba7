// Stand-in (stubs/): plays Minecraft's LongTag.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) { super(value); }
    /**
     * Always a new tag here; Minecraft reuses cached tags for small values.
     */
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    public byte getId() { return TAG_LONG; }
}
