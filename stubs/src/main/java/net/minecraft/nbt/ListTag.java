package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Stand-in for Minecraft's list NBT element (host: Minecraft 1.20.1), type 9: a plain list of
 * elements of one type.
 */
public final class ListTag extends ArrayList<Tag> implements Tag {

    /** getCompound: the compound at {@code i}, or an empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < size() && get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString: the string at {@code i}, or "". */
    public String m_128778_(int i) {
        return i >= 0 && i < size() && get(i) instanceof StringTag s ? s.m_7916_() : "";
    }

    /** The type id of the elements, 0 when empty. */
    byte elementType() {
        // Mixed element types are accepted here; the game rejects them.
        return isEmpty() ? 0 : get(0).m_7060_();
    }

    @Override public byte m_7060_() { return 9; }

    @Override
    public Tag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }
}
