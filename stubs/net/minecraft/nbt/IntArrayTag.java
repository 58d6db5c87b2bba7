// Stand-in (stubs/): plays Minecraft's IntArrayTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.Arrays;
import java.util.stream.Collectors;

public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data; }
    public int[] getAsIntArray() { return data; }
    public byte getId() { return TAG_INT_ARRAY; }
    public Tag copy() { return new IntArrayTag(data.clone()); }

    public void write(DataOutput output) throws IOException {
        output.writeInt(data.length);
        for (int i : data) output.writeInt(i);
    }

    public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    public int hashCode() { return Arrays.hashCode(data); }

    public String toString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }
}
