// Stand-in (stubs/): plays Minecraft's CompoundTag.
package net.minecraft.nbt;

import java.io.*;
import java.util.*;
import java.util.regex.Pattern;

public class CompoundTag implements Tag {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    /**
     * Insertion order is kept here; Minecraft backs compounds with a HashMap, so its key order
     * when writing is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag value) {
        if (value == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, value);
    }

    public void m_128359_(String key, String value) { m_128365_(key, StringTag.m_129297_(value)); }
    public void m_128379_(String key, boolean value) { m_128365_(key, ByteTag.m_128273_(value)); }
    public void m_128405_(String key, int value) { m_128365_(key, IntTag.m_128679_(value)); }
    public void m_128356_(String key, long value) { m_128365_(key, LongTag.m_128882_(value)); }
    public void m_128385_(String key, int[] value) { m_128365_(key, new IntArrayTag(value)); }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        m_128385_(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public boolean m_128425_(String key, int type) {
        int actual = tags.containsKey(key) ? tags.get(key).getId() : TAG_END;
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    public int m_128451_(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) ? ((NumericTag) tags.get(key)).getAsInt() : 0;
    }

    public long m_128454_(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) ? ((NumericTag) tags.get(key)).getAsLong() : 0L;
    }

    public boolean m_128471_(String key) {
        return m_128425_(key, TAG_ANY_NUMERIC) && ((NumericTag) tags.get(key)).getAsByte() != 0;
    }

    public String m_128461_(String key) { return m_128425_(key, TAG_STRING) ? tags.get(key).getAsString() : ""; }

    public int[] m_128465_(String key) {
        return m_128425_(key, TAG_INT_ARRAY) ? ((IntArrayTag) tags.get(key)).getAsIntArray() : new int[0];
    }

    public CompoundTag m_128469_(String key) {
        return m_128425_(key, TAG_COMPOUND) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (m_128425_(key, TAG_LIST)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.getElementType() == elementType) return list;
        }
        return new ListTag();
    }

    public boolean m_128403_(String key) { return m_128425_(key, TAG_INT_ARRAY) && m_128465_(key).length == 4; }

    public UUID m_128342_(String key) {
        if (!m_128403_(key)) {
            throw new IllegalArgumentException("Expected UUID-Tag to be an int array of length 4: " + key);
        }
        int[] a = m_128465_(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void m_128473_(String key) { tags.remove(key); }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    public Tag copy() { return m_6426_(); }
    public byte getId() { return TAG_COMPOUND; }

    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(TAG_END);
    }

    public boolean equals(Object o) { return o instanceof CompoundTag t && t.tags.equals(tags); }
    public int hashCode() { return tags.hashCode(); }

    public String toString() {
        // Keys print in insertion order here; Minecraft's text form sorts them alphabetically.
        StringJoiner joiner = new StringJoiner(",", "{", "}");
        tags.forEach((key, tag) -> joiner.add(
                (SIMPLE_KEY.matcher(key).matches() ? key : StringTag.quoteAndEscape(key)) + ":" + tag));
        return joiner.toString();
    }
}
