// Stand-in (stubs/): plays Minecraft's TagParser (SNBT text to tags).
package net.minecraft.nbt;

import com.mojang.brigadier.*;
import com.mojang.brigadier.exceptions.*;
import java.util.*;
import java.util.regex.*;

public class TagParser {
    private static final Pattern INTEGER =
            Pattern.compile("([-+]?(?:0|[1-9][0-9]*))([bsl]?)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DECIMAL =
            Pattern.compile("([-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?)([fd]?)", Pattern.CASE_INSENSITIVE);
    private final StringReader reader;

    private TagParser(String snbt) { this.reader = new StringReader(snbt); }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser parser = new TagParser(snbt);
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != c) throw error("Expected '" + c + "'");
        reader.skip();
    }

    // Skips a ',' and the whitespace around it; false when there is none, or the closing bracket follows it.
    private boolean next(char close) {
        reader.skipWhitespace();
        if (!reader.canRead() || reader.peek() != ',') return false;
        reader.skip();
        reader.skipWhitespace();
        return reader.canRead() && reader.peek() != close;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        char c = reader.canRead() ? reader.peek() : ' ';
        if (c == '{') return readStruct();
        if (c == '[') {
            boolean array = reader.canRead(3) && reader.peek(2) == ';';
            return array && !StringReader.isQuotedStringStart(reader.peek(1)) ? readArray() : readList();
        }
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(reader.readQuotedString());
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw error("Expected value");
        return typed(text);
    }

    // Numbers by suffix (none: int, or double with a '.' or exponent), true/false as bytes, else a string.
    private static Tag typed(String text) {
        try {
            Matcher m = INTEGER.matcher(text);
            if (m.matches()) {
                return switch (m.group(2).toLowerCase(Locale.ROOT)) {
                    case "b" -> ByteTag.m_128266_(Byte.parseByte(m.group(1)));
                    case "s" -> ShortTag.m_129258_(Short.parseShort(m.group(1)));
                    case "l" -> LongTag.m_128882_(Long.parseLong(m.group(1)));
                    default -> IntTag.m_128679_(Integer.parseInt(m.group(1)));
                };
            }
        } catch (NumberFormatException ignored) {
            // out of range: stays a string
        }
        Matcher m = DECIMAL.matcher(text);
        // Text with an exponent but no '.' and no suffix, such as 1e5, becomes a double here,
        // while Minecraft's parser keeps it as a string.
        if (m.matches() && (!m.group(2).isEmpty() || text.matches(".*[.eE].*"))) {
            return m.group(2).equalsIgnoreCase("f") ? FloatTag.m_128566_(Float.parseFloat(m.group(1)))
                    : DoubleTag.m_128500_(Double.parseDouble(m.group(1)));
        }
        boolean bool = text.equalsIgnoreCase("true");
        return bool || text.equalsIgnoreCase("false") ? ByteTag.m_128273_(bool) : StringTag.m_129297_(text);
    }

    private CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() != '}') {
            do {
                int start = reader.getCursor();
                String key = reader.readString();
                // An empty quoted key such as "" moves the cursor and is accepted here, while
                // Minecraft rejects any empty key.
                if (reader.getCursor() == start) throw error("Expected key");
                expect(':');
                tag.m_128365_(key, readValue());
            } while (next('}'));
        }
        expect('}');
        return tag;
    }

    // Reads "[a,b,...]" after the opening bracket (and array prefix); only tags of one type are allowed.
    private List<Tag> readElements(int type) throws CommandSyntaxException {
        List<Tag> tags = new ArrayList<>();
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() != ']') {
            do {
                int start = reader.getCursor();
                Tag tag = readValue();
                if (type == 0) type = tag.getId();
                if (tag.getId() != type) {
                    reader.setCursor(start);
                    throw error("Can't insert tag of type " + tag.getId() + " into a list of " + type);
                }
                tags.add(tag);
            } while (next(']'));
        }
        expect(']');
        return tags;
    }

    private ListTag readList() throws CommandSyntaxException {
        expect('[');
        ListTag list = new ListTag();
        list.addAll(readElements(0));
        return list;
    }

    private Tag readArray() throws CommandSyntaxException {
        expect('[');
        char kind = Character.toUpperCase(reader.read());
        reader.skip();
        int type = kind == 'B' ? Tag.TAG_BYTE : kind == 'I' ? Tag.TAG_INT : kind == 'L' ? Tag.TAG_LONG : 0;
        if (type == 0) {
            reader.setCursor(reader.getCursor() - 2);
            throw error("Invalid array type '" + kind + "'");
        }
        List<NumericTag> numbers = readElements(type).stream().map(NumericTag.class::cast).toList();
        if (type == Tag.TAG_INT) return new IntArrayTag(numbers.stream().mapToInt(NumericTag::getAsInt).toArray());
        if (type == Tag.TAG_LONG) return new LongArrayTag(numbers.stream().mapToLong(NumericTag::getAsLong).toArray());
        byte[] bytes = new byte[numbers.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = numbers.get(i).getAsByte();
        return new ByteArrayTag(bytes);
    }
}
