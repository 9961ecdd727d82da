package net.minecraft.nbt;

/**
 * Stand-in for Minecraft's NBT element (host: Minecraft 1.20.1). Type ids as in the game:
 * 1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int array, 12 long array.
 */
public interface Tag {
    /** getId: the element's type id. */
    byte m_7060_();

    /** copy: a deep copy. */
    Tag m_6426_();
}
