// Stand-in (stubs/): plays Minecraft's LongArrayTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;
import java.util.stream.Collectors;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) { this.data = data; }
    public byte getId() { return TAG_LONG_ARRAY; }
    public Tag copy() { return new LongArrayTag(data.clone()); }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (long l : data) output.writeLong(l);
    }

    public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        return Arrays.stream(data).mapToObj(l -> l + "L").collect(Collectors.joining(",", "[L;", "]"));
    }
}
