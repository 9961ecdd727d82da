package com.example.villagerecruits.technology;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;

/**
 * The village AI's research planner: a periodic evaluation, per AI faction
 * and throttled by a cooldown, that starts the single most desirable
 * technology the faction can afford whenever it is not already researching.
 */
public final class VillageAutoResearch {
    private VillageAutoResearch() {}

    /**
     * Keyed by faction id; entries for factions that disappear stay until reset is called.
     */
    private static final Map<String, Long> LAST_EVAL = new HashMap<>();

    public static void reset() {
        LAST_EVAL.clear();
    }

    public static void tick(ServerLevel level) {
        if (level == null) return;
        if (!TechAccess.treeEnabled()) return;
        if (!VRConfig.COMMON.TECH_AI_RESEARCH_ENABLED.get()) return;
        long now = level.m_46467_();
        // A configured cooldown below 20 ticks is raised to 20, so each faction is evaluated at
        // most once a second of game time.
        long cooldown = Math.max(20, VRConfig.COMMON.TECH_AI_COOLDOWN_TICKS.get());
        // Iterates a copy so that starting research can add or remove factions without breaking
        // the loop.
        for (VillageFaction faction : new ArrayList<>(VillageFactionManager.getAllFactions())) {
            if (faction == null || faction.id == null) continue;
            if (!VillageFactionManager.isAiVillageFaction(faction.id)) continue;
            // A faction that is researching skips both the cooldown check and the timestamp
            // update, so it is evaluated on the first tick after its research ends.
            if (TechState.researching(faction) != null) continue; // already on it
            Long last = LAST_EVAL.get(faction.id);
            if (last != null && now - last < cooldown) continue;
            // The timestamp is written before choosing, so a faction with nothing affordable still
            // waits a full cooldown before the next try.
            LAST_EVAL.put(faction.id, now);

            Technology pick = choose(level, faction);
            if (pick != null) TechManager.startResearch(level, faction, pick);
        }
    }

    /**
     * The scoring heuristic: prefer the branch the village most needs right
     * now, lean to lower tiers and to techs already in progress, and never
     * pick something unaffordable. Techs disabled by the admin or not offered
     * are skipped.
     */
    public static Technology choose(ServerLevel level, VillageFaction faction) {
        List<Technology> candidates = new ArrayList<>();
        for (Technology tech : Technology.ALL) {
            if (TechAccess.isDisabledByAdmin(tech)) continue;
            if (!TechAccess.isOffered(tech)) continue;
            if (TechState.isMaxed(faction, tech)) continue;
            if (!TechState.prerequisitesMet(faction, tech)) continue;
            if (!TechCosts.canAfford(faction, tech)) continue;
            candidates.add(tech);
        }
        // Null means nothing passes every filter; the caller then starts nothing.
        if (candidates.isEmpty()) return null;

        TechCategory favoured = favouredBranch(level, faction);
        Technology best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (Technology tech : candidates) {
            double score = score(faction, tech, favoured);
            // Strict comparison keeps the first tech on a tie, which is the earliest in
            // declaration order since ALL is an EnumSet.
            if (score > bestScore) {
                bestScore = score;
                best = tech;
            }
        }
        return best;
    }

    /** Which branch the village most needs, from live signals. */
    private static TechCategory favouredBranch(ServerLevel level, VillageFaction faction) {
        int villagers = TechManager.countLedgerVillagers(faction);
        int soldiers = faction.recruits.size();
        // A village thin on defenders researches for them first.
        if (villagers > 0 && soldiers * 3 < villagers) return TechCategory.MILITARY;
        // A nearly full stockpile favours logistics.
        if (stockpileIsFull(level, faction)) return TechCategory.LOGISTICS;
        // A big village looks to its food.
        if (villagers >= 40) return TechCategory.AGRICULTURE;
        // Otherwise the frontier once soldiers are at least as many as villagers.
        return soldiers >= villagers ? TechCategory.FRONTIER : TechCategory.MILITARY;
    }

    private static boolean stockpileIsFull(ServerLevel level, VillageFaction faction) {
        int cap = VillageMaterialStock.capFor(level, faction);
        // A zero or negative cap would make every family count as full, so it is read as not full
        // instead.
        if (cap <= 0) return false;
        for (ResourceFamily family : ResourceFamily.values()) {
            // Any single family at 85 percent is enough; with a cap of 1000, 850 wood counts as
            // full.
            if (VillageMaterialStock.get(faction, family) >= cap * 0.85) return true;
        }
        return false;
    }

    private static double score(VillageFaction faction, Technology tech, TechCategory favoured) {
        double score = 0.0;
        // The branch bonus of 100 outweighs up to eight tiers of the 12-per-tier penalty, so a
        // favoured candidate nearly always beats others.
        if (tech.category == favoured) score += 100;
        score -= tech.tier * 12.0;
        if (TechState.level(faction, tech) > 0) score += 20; // finish what was begun
        // Cheaper next levels score higher.
        score -= TechCosts.researchPoints(tech, TechState.level(faction, tech) + 1) / 200.0;
        return score;
    }
}
