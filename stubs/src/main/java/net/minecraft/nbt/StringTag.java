package net.minecraft.nbt;

/** Stand-in for Minecraft's string NBT element (host: Minecraft 1.20.1), type 8. */
public final class StringTag implements Tag {
    private final String value;

    /**
     * No null check; the game's StringTag rejects null at once.
     */
    private StringTag(String value) { this.value = value; }

    /** valueOf. */
    public static StringTag m_129297_(String value) { return new StringTag(value); }

    /** getAsString. */
    public String m_7916_() { return value; }

    @Override public byte m_7060_() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public boolean equals(Object o) { return o instanceof StringTag s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    @Override public String toString() { return '"' + value + '"'; }
}
