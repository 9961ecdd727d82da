package com.example.villagerecruits.faction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The registry of every {@link VillageFaction}, by id, in registration order. The state is static
 * and belongs to the running server: {@code VillageFactionSaveData} fills it on load and
 * {@link #clearAll} empties it when the server stops.
 */
public final class VillageFactionManager {

    /**
     * Monitor held by every mutator, and by readers that walk the factions together with their
     * centres so both are read in one consistent state.
     */
    public static final Object FACTION_LOCK = new Object();

    /**
     * Guarded by FACTION_LOCK. LinkedHashMap keeps registration order, and replacing a faction
     * under an existing id keeps that id's original place.
     */
    private static final Map<String, VillageFaction> FACTIONS = new LinkedHashMap<>();

    /** Read-only live view of {@link #FACTIONS}'s values. */
    private static final Collection<VillageFaction> ALL = Collections.unmodifiableCollection(FACTIONS.values());

    private VillageFactionManager() {}

    /** The faction with this id, or null when none is registered (or the id is null). */
    public static VillageFaction getFaction(String factionId) {
        if (factionId == null) return null;
        synchronized (FACTION_LOCK) {
            return FACTIONS.get(factionId);
        }
    }

    /**
     * Every registered faction, as a live read-only view in registration order. Callers that may
     * register or remove factions while walking it iterate a copy.
     */
    public static Collection<VillageFaction> getAllFactions() {
        // No lock is taken here; the caller decides whether to hold FACTION_LOCK or take a copy.
        return ALL;
    }

    /**
     * The faction's centres: the main centre first, then its expansion centres. Never null and
     * holds no null; a null faction has none.
     */
    public static List<BlockPos> getAllCentersOfFaction(VillageFaction f) {
        List<BlockPos> out = new ArrayList<>();
        if (f == null) return out;
        // Java monitors are reentrant, so callers that already hold FACTION_LOCK, such as
        // getFactionOwningNearestCenter, can call this.
        synchronized (FACTION_LOCK) {
            if (f.center != null) out.add(f.center);
            for (BlockPos c : f.expansionCenters) {
                if (c != null) out.add(c);
            }
        }
        return out;
    }

    /** True for factions run by the village AI, whose ids start with {@code village_}. */
    public static boolean isAiVillageFaction(String factionId) {
        // Rebel factions ("village_rebel_...") share the prefix and are AI factions too.
        return factionId != null && factionId.startsWith("village_");
    }

    /**
     * The faction whose main centre is nearest {@code pos} horizontally, or null when no faction
     * has a centre. There is no distance limit; callers apply their own.
     */
    public static VillageFaction getNearestFaction(ServerLevel level, BlockPos pos) {
        if (pos == null) return null;
        VillageFaction best = null;
        // Starts at Long.MAX_VALUE so the first faction with a centre always becomes the best so
        // far.
        long bestSq = Long.MAX_VALUE;
        synchronized (FACTION_LOCK) {
            for (VillageFaction f : FACTIONS.values()) {
                if (f == null || f.center == null) continue;
                long d = horizontalDistSq(f.center, pos);
                // Strict less-than: on a tie the faction registered first wins.
                if (d < bestSq) {
                    bestSq = d;
                    best = f;
                }
            }
        }
        return best;
    }

    /**
     * The owner of the centre nearest {@code pos} horizontally, counting every centre of every
     * faction, expansions included; null when there is no centre at all.
     */
    public static VillageFaction getFactionOwningNearestCenter(ServerLevel level, BlockPos pos) {
        if (pos == null) return null;
        VillageFaction best = null;
        long bestSq = Long.MAX_VALUE;
        synchronized (FACTION_LOCK) {
            for (VillageFaction f : FACTIONS.values()) {
                if (f == null) continue;
                for (BlockPos c : getAllCentersOfFaction(f)) {
                    long d = horizontalDistSq(c, pos);
                    // Strict less-than: on a tie the earlier faction wins, and within one faction
                    // its main centre beats its expansions.
                    if (d < bestSq) {
                        bestSq = d;
                        best = f;
                    }
                }
            }
        }
        return best;
    }

    /**
     * Adds {@code f} under its id, replacing any faction registered with that id. The caller marks
     * {@code VillageFactionSaveData} dirty when the change must be saved. A faction without an id
     * is ignored.
     */
    public static void register(VillageFaction f) {
        if (f == null || f.id == null) return;
        synchronized (FACTION_LOCK) {
            FACTIONS.put(f.id, f);
        }
    }

    /** Forgets every faction, so the next world starts from none. */
    public static void clearAll() {
        synchronized (FACTION_LOCK) {
            // The ALL view remains usable after clearing, since it views this same map.
            FACTIONS.clear();
        }
    }

    private static long horizontalDistSq(BlockPos a, BlockPos b) {
        // Widened to long before squaring so far-apart coordinates cannot overflow.
        long dx = (long) a.m_123341_() - b.m_123341_();
        long dz = (long) a.m_123343_() - b.m_123343_();
        // Height is ignored: (0, 64, 0) and (3, 10, 4) give 3*3 + 4*4 = 25.
        return dx * dx + dz * dz;
    }
}
