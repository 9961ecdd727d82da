package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

/** Stand-in for Minecraft's Item (host: Minecraft 1.20.1); compared by identity. */
public class Item implements ItemLike {
    @Override public Item m_5456_() { return this; }
}
