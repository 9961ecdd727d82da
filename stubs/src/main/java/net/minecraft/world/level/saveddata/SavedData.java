package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Stand-in for Minecraft's SavedData (host: Minecraft 1.20.1): world data written on save. */
public abstract class SavedData {
    private boolean dirty;

    /** save: fills and returns {@code tag}. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty. */
    public void m_77762_() { dirty = true; }

    /** isDirty. */
    public boolean m_77764_() { return dirty; }

    /** Saves into a fresh tag and clears the dirty flag. */
    public CompoundTag saveFresh() {
        CompoundTag tag = m_7176_(new CompoundTag());
        dirty = false;
        return tag;
    }
}
