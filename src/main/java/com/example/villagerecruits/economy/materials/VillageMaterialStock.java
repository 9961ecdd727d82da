package com.example.villagerecruits.economy.materials;

import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.server.level.ServerLevel;

/**
 * A faction's building materials, pooled per {@link ResourceFamily} over all its villages.
 */
public final class VillageMaterialStock {

    private VillageMaterialStock() {}

    /** Units of {@code family} the faction holds. */
    public static int get(VillageFaction f, ResourceFamily family) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** The stockpile cap, which applies to each family separately. */
    public static int capFor(ServerLevel level, VillageFaction f) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Units of {@code family} that may be spent on research. */
    public static int spendable(VillageFaction f, ResourceFamily family) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
