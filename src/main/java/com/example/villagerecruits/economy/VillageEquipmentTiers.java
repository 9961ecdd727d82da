package com.example.villagerecruits.economy;

import com.example.villagerecruits.economy.materials.VillageEquipmentStock;
import com.example.villagerecruits.faction.VillageFaction;

/**
 * The best armor tier a faction can equip its recruits with.
 */
public final class VillageEquipmentTiers {

    /**
     * The equipment stock key that unlocks each tier above 0, lowest first, spelled as the rest of
     * the mod spells it; tier 0 needs nothing.
     */
    private static final String[] TIER_MATERIALS = {"gold_ingot", "iron_ingot", "minecraft:diamond"};

    private VillageEquipmentTiers() {}

    /** The faction's best armor tier, 0 or more. */
    public static int bestTierFor(VillageFaction f) {
        // The highest tier whose material the faction holds any of.
        for (int tier = TIER_MATERIALS.length; tier > 0; tier--) {
            // A faction holding iron but no diamond gets tier 2, whatever gold it also holds.
            if (VillageEquipmentStock.spendable(f, TIER_MATERIALS[tier - 1]) > 0) return tier;
        }
        return 0;
    }
}
