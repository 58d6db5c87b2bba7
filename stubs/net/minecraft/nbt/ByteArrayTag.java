// Stand-in (stubs/): plays Minecraft's ByteArrayTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

public class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }
    public byte getId() { return TAG_BYTE_ARRAY; }
    public Tag copy() { return new ByteArrayTag(data.clone()); }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        output.write(data);
    }

    public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "[B;", "]");
        // The suffix is lowercase b here; Minecraft prints [B;1B,2B].
        for (byte b : data) joiner.add(b + "b");
        return joiner.toString();
    }
}
