package com.example.villagerecruits.armory;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.technology.Technology;

import net.minecraft.world.item.Item;

/**
 * Which items a faction's research unlocks for its armory.
 */
public final class TechRequirements {

    private TechRequirements() {}

    /** Whether the faction may pin this weapon; {@code item} may be null. */
    public static boolean isWeaponUnlocked(VillageFaction f, Item item) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Whether the faction may pin the item {@code itemId}. */
    public static boolean isUnlocked(VillageFaction f, String itemId) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** The technology the faction still lacks for {@code itemId}, or null when it is allowed. */
    public static Technology blockingTech(VillageFaction f, String itemId) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** The technology that gates {@code itemId} for any faction, or null; usable on the client. */
    public static Technology requiredFor(String itemId) {
        throw new UnsupportedOperationException("gap: armory");
    }
}
