// Stand-in (stubs/): plays Minecraft's FloatTag.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) { super(value); }
    /**
     * Always a new tag here; Minecraft reuses one tag for 0.0.
     */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }
    public byte getId() { return TAG_FLOAT; }
}
