package com.example.villagerecruits.technology;

import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * What a technology level costs and how a faction pays for it.
 */
public final class TechCosts {

    private TechCosts() {}

    /**
     * The price of one level: material units per family (an entry for every family, 0 when free),
     * iron ingots and research points.
     */
    public record Price(Map<ResourceFamily, Integer> materials, int ingots, int research) {}

    /** Whether the faction can pay for the next level of {@code t}. */
    public static boolean canAfford(VillageFaction f, Technology t) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Takes the next level's price; false, with nothing taken, when it cannot be paid. */
    public static boolean charge(ServerLevel level, VillageFaction f, Technology t) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Gives back the full price charged for the level being researched. */
    public static void refund(ServerLevel level, VillageFaction f, Technology t) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Research points needed to reach {@code targetLevel} of {@code t}. */
    public static int researchPoints(Technology t, int targetLevel) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** The price of the faction's next level of {@code t}. */
    public static Price nextLevelPrice(VillageFaction f, Technology t) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
