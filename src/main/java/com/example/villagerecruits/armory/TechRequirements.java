package com.example.villagerecruits.armory;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.technology.TechAccess;
import com.example.villagerecruits.technology.Technology;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Which items a faction's research unlocks for its armory.
 */
public final class TechRequirements {

    private TechRequirements() {}

    /**
     * Item namespace -&gt; the technology that unlocks it: each firearm mod's items are unlocked by
     * the technology that names that mod. Everything else is free.
     */
    private static final Map<String, Technology> BY_NAMESPACE = Map.of(
            "musketmod", Technology.MUSKETS,
            "crusty_chunks", Technology.FIREARM_MACHINING,
            "tacz", Technology.PRECISION_FIREARMS);

    /**
     * Whether the faction may pin this weapon; {@code item} may be null. An item the registry does
     * not know needs no technology, so it stays eligible and fails later as an unknown item.
     */
    public static boolean isWeaponUnlocked(VillageFaction f, Item item) {
        ResourceLocation id = item == null ? null : ForgeRegistries.ITEMS.getKey(item);
        // A null or unregistered item becomes a null id, which requiredFor treats as free.
        return isUnlocked(f, id == null ? null : id.toString());
    }

    /** Whether the faction may pin the item {@code itemId}. */
    public static boolean isUnlocked(VillageFaction f, String itemId) {
        return blockingTech(f, itemId) == null;
    }

    /** The technology the faction still lacks for {@code itemId}, or null when it is allowed. */
    public static Technology blockingTech(VillageFaction f, String itemId) {
        Technology need = requiredFor(itemId);
        // TechAccess also refuses a technology whose mod is absent, so that mod's items stay locked.
        return need == null || TechAccess.isActive(f, need) ? null : need;
    }

    /** The technology that gates {@code itemId} for any faction, or null; usable on the client. */
    public static Technology requiredFor(String itemId) {
        // Trimmed so surrounding spaces do not change the lookup. When no id results, nothing
        // gates the item.
        ResourceLocation id = itemId == null ? null : ResourceLocation.m_135820_(itemId.trim());
        return id == null ? null : BY_NAMESPACE.get(id.m_135827_());
    }
}
