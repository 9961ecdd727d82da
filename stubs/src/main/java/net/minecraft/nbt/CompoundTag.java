package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Minecraft's compound NBT element (host: Minecraft 1.20.1), type 10: named
 * elements. Reads of a missing or mistyped key give the game's defaults (0, "", empty).
 */
public final class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here; the game's compound uses a hash map, so its key order is not
     * insertion order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /** putString. */
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    /** putInt. */
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }
    /** putLong. */
    public void m_128356_(String key, long value) { tags.put(key, new NumericTag((byte) 4, value)); }
    /** putBoolean (a byte, as in the game). */
    public void m_128379_(String key, boolean value) { tags.put(key, new NumericTag((byte) 1, value ? 1 : 0)); }
    /** putUUID (four ints, as in the game). */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }
    /** putLongArray. */
    public void m_128388_(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }
    /** put. */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    /** getString. */
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.m_7916_() : ""; }
    /** getInt. */
    public int m_128451_(String key) { return (int) number(key); }
    /** getLong. */
    public long m_128454_(String key) { return number(key); }
    /** getBoolean. */
    public boolean m_128471_(String key) { return number(key) != 0; }
    /** hasUUID. */
    public boolean m_128403_(String key) { return tags.get(key) instanceof IntArrayTag t && t.m_128648_().length == 4; }
    /** getUUID. */
    public UUID m_128342_(String key) {
        int[] a = ((IntArrayTag) tags.get(key)).m_128648_();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }
    /** getLongArray. */
    public long[] m_128467_(String key) { return tags.get(key) instanceof LongArrayTag t ? t.data.clone() : new long[0]; }
    /** getCompound. */
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: the list under {@code key} if its elements have {@code type} (or it is empty). */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }
    /** contains. */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains with a type id (99 = any number). */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        return t != null && (t.m_7060_() == type || type == 99 && t instanceof NumericTag);
    }
    /** getAllKeys. */
    public Set<String> m_128431_() { return tags.keySet(); }
    /** remove. */
    public void m_128473_(String key) { tags.remove(key); }

    private long number(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0L; }

    @Override public byte m_7060_() { return 10; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.toString(); }
}
