// Stand-in (stubs/): plays Minecraft's ByteTag.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) { super(value); }
    /**
     * Always makes a new tag here; Minecraft hands out one cached tag per byte value.
     */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }
    public static ByteTag m_128273_(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    public byte getId() { return TAG_BYTE; }
}
