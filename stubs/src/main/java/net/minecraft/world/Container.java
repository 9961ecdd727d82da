package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's Container (host: Minecraft 1.20.1): numbered item slots. */
public interface Container {
    /** getItem. */
    ItemStack m_8020_(int slot);
    /** setItem. */
    void m_6836_(int slot, ItemStack stack);
}
