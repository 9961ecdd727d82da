package net.minecraft.nbt;

/** Stand-in for Minecraft's numeric NBT elements (host: Minecraft 1.20.1): byte, int and long. */
public final class NumericTag implements Tag {
    /**
     * The game has separate ByteTag, IntTag and LongTag classes instead.
     */
    final byte type;
    final long value;

    NumericTag(byte type, long value) {
        this.type = type;
        this.value = value;
    }

    @Override public byte m_7060_() { return type; }
    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof NumericTag n && n.type == type && n.value == value; }
    @Override public int hashCode() { return Long.hashCode(value) * 31 + type; }
    @Override public String toString() { return Long.toString(value); }
}
