// Stand-in (stubs/): plays Minecraft's StringTag.
package net.minecraft.nbt;

import java.io.*;

public class StringTag implements Tag {
    private final String data;
    private StringTag(String data) { this.data = data; }

    /**
     * No null check here, while Minecraft's StringTag rejects a null string with
     * NullPointerException when it is built.
     */
    public static StringTag m_129297_(String data) { return new StringTag(data); }

    // Quotes with " (or ' when the text holds " but no '), escaping the quote and backslashes.
    public static String quoteAndEscape(String text) {
        StringBuilder builder = new StringBuilder(" ");
        char quote = 0;
        for (char c : text.toCharArray()) {
            if (c == '\\') {
                builder.append('\\');
            } else if (c == '"' || c == '\'') {
                if (quote == 0) quote = c == '"' ? '\'' : '"';
                if (quote == c) builder.append('\\');
            }
            builder.append(c);
        }
        quote = quote == 0 ? '"' : quote;
        builder.setCharAt(0, quote);
        return builder.append(quote).toString();
    }

    public byte getId() { return TAG_STRING; }
    public Tag copy() { return this; }
    public String getAsString() { return data; }
    public void write(DataOutput output) throws IOException { output.writeUTF(data); }
    public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }
    public int hashCode() { return data.hashCode(); }
    public String toString() { return quoteAndEscape(data); }
}
