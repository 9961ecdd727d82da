package com.example.villagerecruits.armory;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Arrays;
import java.util.Comparator;

import net.minecraft.server.level.ServerLevel;

/**
 * A recruit's rank for equipment purposes. A lower {@link #priority} is served first.
 */
public enum TroopClass {
    LEADER("Leader", 0),
    ELITE("Elite", 1),
    VETERAN("Veteran", 2),
    RECRUIT("Recruit", 3);

    /** Name shown to players. */
    public final String display;
    /** Equipment order; the lowest is served first. */
    public final int priority;

    TroopClass(String display, int priority) {
        this.display = display;
        this.priority = priority;
    }

    /** Tiers below the faction's best this rank gets when its armor cap is Auto. */
    public int defaultTierOffset() {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** The rank of {@code r}; never null. */
    public static TroopClass of(ServerLevel level, AbstractRecruitEntity r) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Lookup by constant name (trimmed, case-insensitive), or null when unknown. */
    public static TroopClass byName(String s) {
        if (s == null) return null;
        String name = s.trim();
        for (TroopClass c : values()) if (c.name().equalsIgnoreCase(name)) return c;
        return null;
    }

    /** Every rank by ascending priority, leader first, as a new array. */
    public static TroopClass[] byPriority() {
        TroopClass[] sorted = values();
        // values() hands out a fresh copy, so sorting it leaves the enum untouched.
        Arrays.sort(sorted, Comparator.comparingInt(c -> c.priority));
        return sorted;
    }
}
