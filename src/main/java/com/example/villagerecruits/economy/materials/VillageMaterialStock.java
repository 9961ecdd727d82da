package com.example.villagerecruits.economy.materials;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.technology.TechAccess;
import com.example.villagerecruits.technology.Technology;

import net.minecraft.server.level.ServerLevel;

/**
 * A faction's building materials, pooled per {@link ResourceFamily} over all its villages.
 */
public final class VillageMaterialStock {

    /** Cap every village of the faction contributes before any Warehousing. */
    private static final int CAP_PER_VILLAGE = 1000;
    /** What each active Warehousing (CAPACITY) level adds to every village's contribution. */
    private static final int CAP_PER_CAPACITY_LEVEL = 500;

    private VillageMaterialStock() {}

    /** Units of {@code family} the faction holds. */
    public static int get(VillageFaction f, ResourceFamily family) {
        // A null faction or family reads as holding nothing.
        if (f == null || family == null) return 0;
        Integer n = f.materials.get(family);
        return n == null ? 0 : n;
    }

    /** The stockpile cap, which applies to each family separately. */
    public static int capFor(ServerLevel level, VillageFaction f) {
        // Every centre is a village contributing its share; the level is not needed to count them.
        int villages = VillageFactionManager.getAllCentersOfFaction(f).size();
        // With 3 villages and CAPACITY at level 2, the cap is 3 × (1000 + 1000) = 6000 per family.
        // A faction with no centres gets a cap of 0.
        return villages * (CAP_PER_VILLAGE + CAP_PER_CAPACITY_LEVEL * TechAccess.effectiveLevel(f, Technology.CAPACITY));
    }

    /** Units of {@code family} that may be spent on research. */
    public static int spendable(VillageFaction f, ResourceFamily family) {
        // No reserve is kept back; a negative stock has nothing to spend.
        return Math.max(0, get(f, family));
    }
}
