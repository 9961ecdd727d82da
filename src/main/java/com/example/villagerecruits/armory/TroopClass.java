package com.example.villagerecruits.armory;

import com.example.villagerecruits.data.CommanderSaveData;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/**
 * A recruit's rank for equipment purposes. A lower {@link #priority} is served first.
 */
public enum TroopClass {
    /**
     * Priority equals declaration order, and defaultTierOffset returns it, so the leader gets 0
     * tiers below best and a recruit 3.
     */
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

    /** Recruits' experience level from which a recruit counts as a veteran. */
    private static final int VETERAN_LEVEL = 3;
    /** Recruits' experience level from which a recruit counts as elite. */
    private static final int ELITE_LEVEL = 5;

    /**
     * Tiers below the faction's best this rank gets when its armor cap is Auto: one per step down
     * from the leader, so the leader wears the best and a recruit three tiers below it.
     */
    public int defaultTierOffset() {
        // For example, an elite gets 1: one tier under the faction's best.
        return priority;
    }

    /**
     * The rank of {@code r}; never null. A recruit on a village's commander records is a leader;
     * the others rank by their experience level, and anything unknown is a plain recruit.
     */
    public static TroopClass of(ServerLevel level, AbstractRecruitEntity r) {
        if (r == null) return RECRUIT;
        UUID id = r.m_20148_();
        // The commander check comes first, so a leader ranks LEADER at any level. It scans every
        // centre's records; the level argument is unused.
        for (List<CommanderSaveData.Rec> recs : CommanderSaveData.BY_CENTER.values()) {
            for (CommanderSaveData.Rec rec : recs) if (id.equals(rec.uuid)) return LEADER;
        }
        int xp = r.getXpLevel();
        // Level 5 and up is elite, 3 to 4 veteran, 0 to 2 a recruit.
        return xp >= ELITE_LEVEL ? ELITE : xp >= VETERAN_LEVEL ? VETERAN : RECRUIT;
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
