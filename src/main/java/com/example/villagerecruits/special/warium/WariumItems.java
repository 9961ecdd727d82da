package com.example.villagerecruits.special.warium;

import net.minecraft.world.item.Item;

/**
 * Ammunition items of the optional Warium mod (namespace {@code crusty_chunks}).
 */
public final class WariumItems {

    private WariumItems() {}

    /** The ammunition of {@code gun}, or null. */
    public static Item ammoForGun(Item gun) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** The generic ammunition of tier 1 to 3, or null. */
    public static Item ammoForTier(int tier) {
        throw new UnsupportedOperationException("gap: armory");
    }
}
