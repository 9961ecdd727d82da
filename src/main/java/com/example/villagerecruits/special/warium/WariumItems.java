package com.example.villagerecruits.special.warium;

import com.example.villagerecruits.events.FirearmModFlags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ammunition items of the optional Warium mod (namespace {@code crusty_chunks}).
 */
public final class WariumItems {

    private WariumItems() {}

    private static final String NAMESPACE = "crusty_chunks";
    /** The generic rounds by tier, lightest first. */
    private static final String[] TIER_AMMO = {"light_ammo", "medium_ammo", "heavy_ammo"};

    /**
     * The ammunition of {@code gun}, or null. A gun with rounds of its own has them registered
     * under its name, without the "_animated" of animated models, plus "_ammo".
     */
    public static Item ammoForGun(Item gun) {
        ResourceLocation id = gun == null ? null : ForgeRegistries.ITEMS.getKey(gun);
        if (id == null || !NAMESPACE.equals(id.m_135827_())) return null;
        // Every "_animated" in the path is removed, not only a trailing one; for example,
        // crusty_chunks:foo_animated looks up crusty_chunks:foo_ammo.
        return item(id.m_135815_().replace("_animated", "") + "_ammo");
    }

    /** The generic ammunition of tier 1 to 3, or null. */
    public static Item ammoForTier(int tier) {
        // Tier 1 gives light_ammo and tier 3 heavy_ammo; 0, 4 or any negative tier gives null.
        return tier < 1 || tier > TIER_AMMO.length ? null : item(TIER_AMMO[tier - 1]);
    }

    /** A Warium item from the registry, or null when Warium or the item is absent. */
    private static Item item(String path) {
        ResourceLocation id = new ResourceLocation(NAMESPACE, path);
        // The flag is checked first, so without Warium every lookup returns null before the
        // registry is asked.
        return FirearmModFlags.WARIUM_PRESENT && ForgeRegistries.ITEMS.containsKey(id)
                ? ForgeRegistries.ITEMS.getValue(id) : null;
    }
}
