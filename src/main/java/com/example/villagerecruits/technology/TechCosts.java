package com.example.villagerecruits.technology;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageEquipmentStock;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.faction.VillageFaction;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * What a technology level costs and how a faction pays for it. Level N costs N times the tech's
 * base prices; materials are paid from {@link VillageMaterialStock}, ingots from
 * {@link VillageEquipmentStock} under "iron_ingot".
 */
public final class TechCosts {

    /** The equipment stock key ingot prices are paid under, as the tech screen lists it. */
    private static final String INGOT_KEY = "iron_ingot";

    private TechCosts() {}

    /**
     * The price of one level: material units per family (an entry for every family, 0 when free),
     * iron ingots and research points.
     */
    public record Price(Map<ResourceFamily, Integer> materials, int ingots, int research) {}

    /** Whether the faction can pay for the next level of {@code t}. */
    public static boolean canAfford(VillageFaction f, Technology t) {
        // A missing faction or tech can never afford anything, so charge refuses it too.
        if (f == null || t == null) return false;
        Price p = nextLevelPrice(f, t);
        for (ResourceFamily fam : ResourceFamily.values()) {
            // The price holds an entry for every family, so this never unboxes null; a 0 entry
            // always passes.
            if (VillageMaterialStock.spendable(f, fam) < p.materials().get(fam)) return false;
        }
        return VillageEquipmentStock.canAfford(f, INGOT_KEY, p.ingots());
    }

    /** Takes the next level's price; false, with nothing taken, when it cannot be paid. */
    public static boolean charge(ServerLevel level, VillageFaction f, Technology t) {
        // Checked in full before anything is taken, so a refused charge changes nothing.
        if (!canAfford(f, t)) return false;
        // Same price as the check above, because nothing between them changes the level.
        Price p = nextLevelPrice(f, t);
        // Materials go first, then ingots; both were checked together, so neither can fall short
        // halfway.
        move(level, f, p, -1);
        VillageEquipmentStock.spend(level, f, INGOT_KEY, p.ingots());
        return true;
    }

    /** Gives back the full price charged for the level being researched. */
    public static void refund(ServerLevel level, VillageFaction f, Technology t) {
        if (f == null || t == null) return;
        // The level only rises on completion, so the next level's price is what was charged.
        Price p = nextLevelPrice(f, t);
        move(level, f, p, 1);
        // Ingots go straight back into the equipment stock under the same key charge spent them
        // from.
        if (p.ingots() > 0) f.oreCounts.put(INGOT_KEY, VillageEquipmentStock.get(f, INGOT_KEY) + p.ingots());
    }

    /** Research points needed to reach {@code targetLevel} of {@code t}. */
    public static int researchPoints(Technology t, int targetLevel) {
        // Linear in the target level: base 10 needs 30 points for level 3; a missing tech needs 0.
        return t == null ? 0 : t.baseResearch * targetLevel;
    }

    /** The price of the faction's next level of {@code t}. */
    public static Price nextLevelPrice(VillageFaction f, Technology t) {
        // A faction at level 2 pays for level 3: base 4 units of a family cost 12.
        int next = TechState.level(f, t) + 1;
        Map<ResourceFamily, Integer> materials = new EnumMap<>(ResourceFamily.class);
        for (ResourceFamily fam : ResourceFamily.values()) materials.put(fam, t.baseUnits(fam) * next);
        return new Price(materials, t.baseIngots * next, researchPoints(t, next));
    }

    /** Adds ({@code sign} 1) or takes ({@code sign} -1) the price's materials and saves the change. */
    private static void move(ServerLevel level, VillageFaction f, Price p, int sign) {
        for (Map.Entry<ResourceFamily, Integer> e : p.materials().entrySet()) {
            // Free families are skipped, so no zero entry is written for them; sign -1 subtracts.
            if (e.getValue() != 0) f.materials.put(e.getKey(), VillageMaterialStock.get(f, e.getKey()) + sign * e.getValue());
        }
        // With no level the stock still changes, but the save data is not touched.
        if (level != null) VillageFactionSaveData.get(level).m_77762_();
    }
}
