package net.minecraft.nbt;

import java.util.Arrays;

/** Stand-in for Minecraft's int-array NBT element (host: Minecraft 1.20.1), type 11. */
public final class IntArrayTag implements Tag {
    private final int[] data;

    /**
     * Copies in and out; the game's tag shares its array.
     */
    public IntArrayTag(int[] data) { this.data = data.clone(); }

    /** getAsIntArray. */
    public int[] m_128648_() { return data.clone(); }

    @Override public byte m_7060_() { return 11; }
    @Override public Tag m_6426_() { return new IntArrayTag(data); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(t.data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
}
