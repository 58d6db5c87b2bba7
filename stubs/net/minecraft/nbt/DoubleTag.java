// Stand-in (stubs/): plays Minecraft's DoubleTag.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(value); }
    /**
     * Always a new tag here; Minecraft reuses one tag for 0.0.
     */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    public byte getId() { return TAG_DOUBLE; }
}
