package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Stand-in for Minecraft's ItemLike (host: Minecraft 1.20.1). */
public interface ItemLike {
    /** asItem. */
    Item m_5456_();
}
