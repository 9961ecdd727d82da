package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for Minecraft's long-array NBT element (host: Minecraft 1.20.1), type 12. */
public final class LongArrayTag implements Tag {
    final long[] data;

    /**
     * Copies here; the game's tag keeps the given array.
     */
    public LongArrayTag(long[] data) { this.data = data.clone(); }

    @Override public byte m_7060_() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(data); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
