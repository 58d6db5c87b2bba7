// Stand-in (stubs/): plays Minecraft's NumericTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private static final String[] SUFFIXES = {"", "b", "s", "", "L", "f", "d"};
    private final Number value;

    NumericTag(Number value) { this.value = value; }

    /**
     * For float and double tags these truncate toward zero, unlike Minecraft, which floors: -1.5
     * gives -1 here but -2 there.
     */
    public long getAsLong() { return value.longValue(); }
    public int getAsInt() { return value.intValue(); }
    public short getAsShort() { return value.shortValue(); }
    public byte getAsByte() { return value.byteValue(); }
    public double getAsDouble() { return value.doubleValue(); }
    public float getAsFloat() { return value.floatValue(); }
    public Tag copy() { return this; }

    public void write(DataOutput output) throws IOException {
        switch (getId()) {
            case TAG_BYTE -> output.writeByte(getAsByte());
            case TAG_SHORT -> output.writeShort(getAsShort());
            case TAG_INT -> output.writeInt(getAsInt());
            case TAG_LONG -> output.writeLong(getAsLong());
            case TAG_FLOAT -> output.writeFloat(getAsFloat());
            default -> output.writeDouble(getAsDouble());
        }
    }

    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.getId() == getId() && t.value.equals(value);
    }

    public int hashCode() { return value.hashCode(); }
    public String toString() { return value + SUFFIXES[getId()]; }
}
