package com.example.villagerecruits.economy;

import com.example.villagerecruits.faction.VillageFaction;

/**
 * Spending a faction's money.
 */
public final class VillageEconomySpend {

    private VillageEconomySpend() {}

    /** Takes {@code cost} from the faction; false, with nothing taken, when it cannot pay. */
    public static boolean spend(VillageFaction f, int cost) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
