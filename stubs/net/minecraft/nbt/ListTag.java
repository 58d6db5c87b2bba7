// Stand-in (stubs/): plays Minecraft's ListTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;

/**
 * Only add, get and size are overridden, so set and remove fall through to AbstractList and throw
 * UnsupportedOperationException, unlike Minecraft's ListTag, which supports both.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getElementType() { return type; }
    public Tag get(int index) { return list.get(index); }
    public int size() { return list.size(); }

    public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    private void checkType(Tag tag) {
        if (tag.getId() == TAG_END || type != TAG_END && tag.getId() != type) {
            throw new UnsupportedOperationException(
                    String.format("Trying to add tag of type %d to list of %d", tag.getId(), type));
        }
        type = tag.getId();
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public int m_128763_(int index) {
        return index >= 0 && index < size() && get(index) instanceof IntTag tag ? tag.getAsInt() : 0;
    }

    public String m_128778_(int index) {
        if (index < 0 || index >= size()) return "";
        Tag tag = get(index);
        return tag.getId() == TAG_STRING ? tag.getAsString() : tag.toString();
    }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    public Tag copy() { return m_6426_(); }
    public byte getId() { return TAG_LIST; }

    public void write(DataOutput output) throws IOException {
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) tag.write(output);
    }

    public String toString() {
        StringJoiner joiner = new StringJoiner(",", "[", "]");
        list.forEach(tag -> joiner.add(tag.toString()));
        return joiner.toString();
    }
}
