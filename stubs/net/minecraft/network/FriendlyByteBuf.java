// Stand-in (stubs/): plays Minecraft's FriendlyByteBuf over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private final ByteBuf buf;

    public FriendlyByteBuf() {
        this(Unpooled.buffer());
    }

    public FriendlyByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public FriendlyByteBuf writeInt(int value) {
        buf.writeInt(value);
        return this;
    }

    public int readInt() {
        return buf.readInt();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        buf.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return buf.readBoolean();
    }

    public int readableBytes() {
        return buf.readableBytes();
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalStateException("VarInt too big");
        }
    }

    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.writeLong(((long) pos.m_123341_() & 0x3FFFFFF) << 38 | ((long) pos.m_123343_() & 0x3FFFFFF) << 12 | (pos.m_123342_() & 0xFFF));
        return this;
    }

    public BlockPos m_130135_() {
        long packed = buf.readLong();
        return new BlockPos((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    public FriendlyByteBuf m_130070_(String text) {
        // Nothing checks the length on write here, while Minecraft's writeUtf throws when the
        // string exceeds its limit.
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    public String m_130277_() {
        // Only the encoded byte count is checked, while Minecraft also rejects a decoded string
        // longer than 32767 chars.
        return new String(m_130101_(32767 * 3), StandardCharsets.UTF_8);
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(buf.readLong(), buf.readLong());
    }

    /** A null tag is written as a lone end-tag byte. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            buf.writeByte(0);
            return this;
        }
        try {
            NbtIo.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public CompoundTag m_130260_() {
        // Minecraft's readNbt caps how many bytes the tag may account for, but here the tag is
        // read with no size limit.
        if (buf.getByte(buf.readerIndex()) == 0) {
            buf.readByte();
            return null;
        }
        try {
            return NbtIo.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130087_(byte[] bytes) {
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public byte[] m_130101_(int maxLength) {
        int length = readVarInt();
        if (length > maxLength) throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return bytes;
    }
}
