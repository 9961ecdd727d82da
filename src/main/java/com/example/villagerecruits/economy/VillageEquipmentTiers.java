package com.example.villagerecruits.economy;

import com.example.villagerecruits.faction.VillageFaction;

/**
 * The best armor tier a faction can equip its recruits with.
 */
public final class VillageEquipmentTiers {

    private VillageEquipmentTiers() {}

    /** The faction's best armor tier, 0 or more. */
    public static int bestTierFor(VillageFaction f) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
