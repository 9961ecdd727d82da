/*
 * Keeps a faction's tech data in four of its fields: the level map, the owner-disabled set, the
 * in-flight tech and its progress points. Reads clamp or default stored values rather than
 * trusting them. Research runs in a fixed order: beginResearch, repeated addProgress, an
 * isComplete check, then addLevel and clearResearch. Each write marks the save data dirty through
 * markDirty, which does nothing when the level is null.
 */
package com.example.villagerecruits.technology;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.server.level.ServerLevel;

/**
 * Reads and writes a faction's tech levels, owner disables and in-flight
 * research; writes dirty the saved data. Pure static, server-side only.
 */
public final class TechState {
    private TechState() {}

    // ── Levels ────────────────────────────────────────────────────────────
    /** 0..tech.maxLevel; absent = 0. */
    public static int level(VillageFaction faction, Technology tech) {
        if (faction == null || tech == null) return 0;
        // Stored values outside the range are clamped on read: with maxLevel 3, a raw 7 reads as 3
        // and a raw -2 reads as 0.
        int raw = faction.techLevels.getOrDefault(tech, 0);
        return Math.max(0, Math.min(tech.maxLevel, raw));
    }

    public static boolean isResearched(VillageFaction faction, Technology tech) {
        return level(faction, tech) > 0;
    }

    public static boolean isMaxed(VillageFaction faction, Technology tech) {
        return tech != null && level(faction, tech) >= tech.maxLevel;
    }

    /** Sets a level (clamped to [0, maxLevel]); 0 clears the entry. Dirties save data. */
    public static void setLevel(ServerLevel level, VillageFaction faction, Technology tech, int value) {
        if (faction == null || tech == null) return;
        int clamped = Math.max(0, Math.min(tech.maxLevel, value));
        // Removing the entry instead of storing 0 gives the same result on read, since level()
        // treats an absent entry as 0.
        if (clamped <= 0) faction.techLevels.remove(tech);
        else faction.techLevels.put(tech, clamped);
        markDirty(level);
    }

    public static int addLevel(ServerLevel level, VillageFaction faction, Technology tech) {
        // At maxLevel, next goes one past the cap and setLevel clamps it back, so a maxed tech
        // keeps its level.
        int next = level(faction, tech) + 1;
        setLevel(level, faction, tech, next);
        // Re-reads so the caller gets the stored, clamped level rather than next.
        return level(faction, tech);
    }

    /** True when every {@link Technology#prerequisites()} prereq is researched. */
    public static boolean prerequisitesMet(VillageFaction faction, Technology tech) {
        if (tech == null) return false;
        for (Technology need : tech.prerequisites()) {
            // A tech with an empty prerequisite list always passes.
            if (level(faction, need) <= 0) return false;
        }
        return true;
    }

    // ── Per-faction disable ───────────────────────────────────────────────
    public static boolean isDisabledByOwner(VillageFaction faction, Technology tech) {
        return faction != null && tech != null && faction.techDisabled.contains(tech);
    }

    public static void setDisabledByOwner(ServerLevel level, VillageFaction faction, Technology tech, boolean disabled) {
        if (faction == null || tech == null) return;
        if (disabled) faction.techDisabled.add(tech);
        else faction.techDisabled.remove(tech);
        markDirty(level);
    }

    // ── In-flight research ────────────────────────────────────────────────
    public static Technology researching(VillageFaction faction) {
        return faction == null ? null : faction.researchingTech;
    }

    public static int progress(VillageFaction faction) {
        return faction == null ? 0 : Math.max(0, faction.researchProgress);
    }

    public static int required(VillageFaction faction) {
        Technology tech = researching(faction);
        if (tech == null) return 0;
        // The requirement is the cost of the level after the current one. At level 1 it asks
        // researchPoints(tech, 2), so it moves once addLevel runs, and completion has to be
        // checked before the level is raised.
        return TechCosts.researchPoints(tech, level(faction, tech) + 1);
    }

    public static void beginResearch(ServerLevel level, VillageFaction faction, Technology tech) {
        if (faction == null || tech == null) return;
        faction.researchingTech = tech;
        faction.researchProgress = 0;
        markDirty(level);
    }

    public static void clearResearch(ServerLevel level, VillageFaction faction) {
        if (faction == null) return;
        faction.researchingTech = null;
        faction.researchProgress = 0;
        markDirty(level);
    }

    /** Adds work toward the in-flight research, capped at the requirement. */
    public static void addProgress(ServerLevel level, VillageFaction faction, int points) {
        if (faction == null || faction.researchingTech == null || points <= 0) return;
        int req = required(faction);
        // Negative stored progress counts as 0 before adding. With progress 90, 25 points and a
        // requirement of 100, progress becomes 100, not 115.
        faction.researchProgress = Math.min(req, Math.max(0, faction.researchProgress) + points);
        markDirty(level);
    }

    public static boolean isComplete(VillageFaction faction) {
        Technology tech = researching(faction);
        if (tech == null) return false;
        // If required returns 0, any progress, including 0, counts as complete.
        return progress(faction) >= required(faction);
    }

    private static void markDirty(ServerLevel level) {
        if (level == null) return;
        VillageFactionSaveData.get(level).m_77762_();
    }
}
