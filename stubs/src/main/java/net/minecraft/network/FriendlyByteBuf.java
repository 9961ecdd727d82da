package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import net.minecraft.core.BlockPos;

/**
 * Stand-in for Minecraft's FriendlyByteBuf (host: Minecraft 1.20.1): the game's wire encodings
 * (var-ints, UTF-8 strings, enums, block positions) over a netty buffer. It wraps the buffer and
 * passes on the netty methods the mod uses, instead of extending ByteBuf.
 */
public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;

    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    /** writeVarInt: seven bits a byte, low bits first. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt: at most five bytes. */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; ; i++) {
            if (i >= 5) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 127) << i * 7;
            if ((b & 128) == 0) return value;
        }
    }

    /** writeUtf: the byte length, then UTF-8. */
    public FriendlyByteBuf m_130070_(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Only the byte length is checked; the game also rejects more than 32767 characters, with
        // an EncoderException.
        if (bytes.length > MAX_STRING * 3) throw new IllegalArgumentException("String too big");
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readUtf: at most 32767 characters. */
    public String m_130277_() {
        int len = m_130242_();
        // The game throws DecoderException here, not IllegalStateException.
        if (len < 0 || len > MAX_STRING * 3 || len > buf.readableBytes()) throw new IllegalStateException("Bad string length " + len);
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.skipBytes(len);
        if (s.length() > MAX_STRING) throw new IllegalStateException("String too long");
        return s;
    }

    /** writeEnum: the ordinal. */
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }

    /** readEnum. */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeBlockPos. */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        buf.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos. */
    public BlockPos m_130135_() { return BlockPos.m_122022_(buf.readLong()); }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
    public FriendlyByteBuf writeByte(int v) { buf.writeByte(v); return this; }
    public byte readByte() { return buf.readByte(); }
    public int readableBytes() { return buf.readableBytes(); }
    public FriendlyByteBuf skipBytes(int n) { buf.skipBytes(n); return this; }
}
