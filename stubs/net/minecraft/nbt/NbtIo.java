// Stand-in (stubs/): plays Minecraft's NbtIo (binary NBT, optionally gzipped).
package net.minecraft.nbt;

import java.io.*;
import java.util.zip.*;

public class NbtIo {
    public static CompoundTag m_128939_(InputStream input) throws IOException {
        return read(new DataInputStream(new BufferedInputStream(new GZIPInputStream(input))));
    }

    // Finishes the gzip stream but leaves the caller's stream open.
    public static void m_128947_(CompoundTag tag, OutputStream output) throws IOException {
        // Minecraft's version closes the stream it is given once the tag is written.
        GZIPOutputStream gzip = new GZIPOutputStream(output);
        DataOutputStream data = new DataOutputStream(new BufferedOutputStream(gzip));
        write(tag, data);
        data.flush();
        gzip.finish();
    }

    // The root is a compound named "".
    public static CompoundTag read(DataInput input) throws IOException {
        if (input.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        input.readUTF();
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, input, 0);
    }

    public static void write(CompoundTag tag, DataOutput output) throws IOException {
        output.writeByte(Tag.TAG_COMPOUND);
        output.writeUTF("");
        tag.write(output);
    }

    private static Tag readPayload(int type, DataInput in, int depth) throws IOException {
        // Too deep nesting throws IOException here, while Minecraft throws a RuntimeException for
        // it.
        if (depth > 512) throw new IOException("NBT tag nested deeper than 512");
        switch (type) {
            case Tag.TAG_BYTE: return ByteTag.m_128266_(in.readByte());
            case Tag.TAG_SHORT: return ShortTag.m_129258_(in.readShort());
            case Tag.TAG_INT: return IntTag.m_128679_(in.readInt());
            case Tag.TAG_LONG: return LongTag.m_128882_(in.readLong());
            case Tag.TAG_FLOAT: return FloatTag.m_128566_(in.readFloat());
            case Tag.TAG_DOUBLE: return DoubleTag.m_128500_(in.readDouble());
            case Tag.TAG_STRING: return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_BYTE_ARRAY:
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                return new ByteArrayTag(bytes);
            case Tag.TAG_INT_ARRAY:
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                return new IntArrayTag(ints);
            case Tag.TAG_LONG_ARRAY:
                long[] longs = new long[in.readInt()];
                for (int i = 0; i < longs.length; i++) longs[i] = in.readLong();
                return new LongArrayTag(longs);
            case Tag.TAG_LIST:
                ListTag list = new ListTag();
                byte elementType = in.readByte();
                for (int i = in.readInt(); i > 0; i--) list.add(readPayload(elementType, in, depth + 1));
                return list;
            case Tag.TAG_COMPOUND:
                CompoundTag compound = new CompoundTag();
                for (byte id = in.readByte(); id != Tag.TAG_END; id = in.readByte()) {
                    compound.m_128365_(in.readUTF(), readPayload(id, in, depth + 1));
                }
                return compound;
            default:
                throw new IOException("Invalid tag id: " + type);
        }
    }
}
