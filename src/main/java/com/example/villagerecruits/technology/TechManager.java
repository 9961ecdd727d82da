package com.example.villagerecruits.technology;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

/**
 * Research lifecycle: start / tick / cancel / complete. Server-side.
 *
 * <p>One active research per faction at a time.
 */
public final class TechManager {
    private TechManager() {}

    public enum StartResult { OK, DISABLED, MAXED, MISSING_PREREQ, BUSY, CANNOT_AFFORD, INVALID }

    /**
     * Tries to start researching {@code tech}, charging its cost on success.
     */
    public static StartResult startResearch(ServerLevel level, VillageFaction faction, Technology tech) {
        if (level == null || faction == null || tech == null) return StartResult.INVALID;
        // Checked before isOffered so the admin and master switches report DISABLED whether or not
        // the tech is offered.
        if (!TechAccess.treeEnabled() || TechAccess.isDisabledByAdmin(tech)) {
            return StartResult.DISABLED;
        }
        if (!TechAccess.isOffered(tech)) return StartResult.DISABLED;
        if (TechState.researching(faction) != null) return StartResult.BUSY;
        if (TechState.isMaxed(faction, tech)) return StartResult.MAXED;
        if (!TechState.prerequisitesMet(faction, tech)) return StartResult.MISSING_PREREQ;
        // Affordability is checked before charge, but charge can still fail; either way no
        // research begins.
        if (!TechCosts.canAfford(faction, tech)) return StartResult.CANNOT_AFFORD;
        // treat a refused charge as unaffordable
        if (!TechCosts.charge(level, faction, tech)) return StartResult.CANNOT_AFFORD;
        TechState.beginResearch(level, faction, tech);
        return StartResult.OK;
    }

    /**
     * Cancels the faction's in-progress research and refunds its cost. Returns
     * the cancelled tech, or null if nothing was researching.
     */
    public static Technology cancelResearch(ServerLevel level, VillageFaction faction) {
        Technology tech = TechState.researching(faction);
        if (tech == null) return null;
        // The refund is the tech's cost, not a share of progress, so cancelling late still returns
        // the full charge.
        TechCosts.refund(level, faction, tech);
        TechState.clearResearch(level, faction);
        return tech;
    }

    /** Scheduler tick — advances every faction's research. */
    public static void tick(ServerLevel level) {
        if (level == null || !TechAccess.treeEnabled()) return;
        // snapshot the researching subset first, then advance
        List<VillageFaction> researching = new ArrayList<>();
        for (VillageFaction faction : VillageFactionManager.getAllFactions()) {
            if (faction != null && TechState.researching(faction) != null) researching.add(faction);
        }
        if (researching.isEmpty()) return;

        // research of an admin-disabled tech is cancelled with a refund
        for (VillageFaction faction : researching) {
            Technology tech = TechState.researching(faction);
            // Read again because the state may have changed since the snapshot.
            if (tech == null) continue;
            if (TechAccess.isDisabledByAdmin(tech)) {
                cancelResearch(level, faction);
                continue;
            }
            TechState.addProgress(level, faction, researchRate(faction));
            // Completion is checked in the same tick as the progress that reaches the requirement.
            if (TechState.isComplete(faction)) complete(level, faction, tech);
        }
    }

    private static void complete(ServerLevel level, VillageFaction faction, Technology tech) {
        int newLevel = TechState.addLevel(level, faction, tech);
        TechState.clearResearch(level, faction);
        TechEvents.onResearchCompleted(level, faction, tech, newLevel);
    }

    /**
     * Research points per {@code TECH_RESEARCH_INTERVAL_TICKS} batch, from a
     * per-second rate of {@code base + perVillager·ledgerVillagers + perWorker·workers}.
     * Always at least 1 for a non-null faction.
     */
    public static int researchRate(VillageFaction faction) {
        if (faction == null) return 0;
        double base = VRConfig.COMMON.TECH_RESEARCH_BASE_RATE.get();
        double perVillager = VRConfig.COMMON.TECH_RESEARCH_PER_VILLAGER.get();
        double perWorker = VRConfig.COMMON.TECH_RESEARCH_PER_WORKER.get();
        double perSecond = base + perVillager * countLedgerVillagers(faction)
                + perWorker * Math.max(0, faction.workers);
        // points per second × seconds in the batch
        int interval = Math.max(1, VRConfig.COMMON.TECH_RESEARCH_INTERVAL_TICKS.get());
        // 20 ticks make a second. A rate of 1.5/s with a 100-tick interval gives 1.5 × 5 = 7.5,
        // which rounds to 8 points.
        double perTickWindow = perSecond * (interval / 20.0);
        // The floor of 1 keeps research advancing even when the config rates are zero or negative.
        return Math.max(1, (int) Math.round(perTickWindow));
    }

    /**
     * Sum of the positive entries in the faction's villager ledger.
     */
    public static int countLedgerVillagers(VillageFaction faction) {
        if (faction == null) return 0;
        int total = 0;
        for (int pop : faction.centerVillagerLedger.values()) {
            if (pop > 0) total += pop; // zero and negative entries don't count
        }
        return total;
    }

    /**
     * Projected ticks until the active research completes at the current rate, or
     * -1 when there's no active research or the rate can't progress it.
     */
    public static int ticksRemaining(VillageFaction faction) {
        Technology tech = TechState.researching(faction);
        if (tech == null) return -1;
        int rate = researchRate(faction);
        if (rate <= 0) return -1;
        int left = TechState.required(faction) - TechState.progress(faction);
        // Progress is capped at the requirement, so left can reach 0 while completion is still
        // pending.
        if (left <= 0) return 0;
        // batches left, converted to ticks by the same interval tick() runs on
        int interval = Math.max(1, VRConfig.COMMON.TECH_RESEARCH_INTERVAL_TICKS.get());
        // Rounds up to whole batches. With 50 points left at rate 8, that is 7 batches, or 700
        // ticks at a 100-tick interval.
        return (int) Math.ceil((double) left / rate) * interval;
    }
}
