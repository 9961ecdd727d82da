package com.example.villagerecruits.claim;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Village claims: the chunks around each faction centre belong to that faction.
 */
public final class VillageClaimIntegration {

    /**
     * Chunks a centre claims on each side of its own chunk: 2 gives a 5 by 5 chunk claim. The
     * claims come from the mod's faction registry, so every centre of a faction claims alike.
     */
    public static final int CLAIM_RADIUS_CHUNKS = 2;

    private VillageClaimIntegration() {}

    /** Centre of the claim containing {@code pos}, or null when it lies in no claim. */
    public static BlockPos getClaimCenterAt(ServerLevel level, BlockPos pos) {
        Map.Entry<BlockPos, String> claim = claimAt(level, pos);
        return claim == null ? null : claim.getKey();
    }

    /** Owner of the claim centred on {@code center}, or null. */
    public static String getFactionIdAtClaimCenter(ServerLevel level, BlockPos center) {
        // Exact match only: a position inside a claim that is not its centre gives null.
        return center == null ? null : getAllCentersWithFactions(level).get(center);
    }

    /** Owner of the claim covering {@code pos}, or null when it is unclaimed. */
    public static String getFactionIdAt(ServerLevel level, BlockPos pos) {
        Map.Entry<BlockPos, String> claim = claimAt(level, pos);
        return claim == null ? null : claim.getValue();
    }

    /** Every claim centre with its owner. */
    public static Map<BlockPos, String> getAllCentersWithFactions(ServerLevel level) {
        // Registration order, so callers that keep the first of two close centres keep the older.
        Map<BlockPos, String> out = new LinkedHashMap<>();
        // The registry is read under its lock, and a new map is built on every call.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            for (VillageFaction f : VillageFactionManager.getAllFactions()) {
                // A faction without an id owns nothing, so its centres claim nothing.
                if (f == null || f.id == null) continue;
                // putIfAbsent: a centre listed by two factions stays with the earlier one.
                for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) out.putIfAbsent(c, f.id);
            }
        }
        return out;
    }

    /** The claim centres of one faction; never null. */
    public static List<BlockPos> getCentersForFaction(ServerLevel level, String factionId) {
        return VillageFactionManager.getAllCentersOfFaction(VillageFactionManager.getFaction(factionId));
    }

    /**
     * The claim covering {@code pos}: of the centres whose claim holds its chunk, the one nearest
     * horizontally, the older one on a tie. Null when none does.
     */
    private static Map.Entry<BlockPos, String> claimAt(ServerLevel level, BlockPos pos) {
        if (pos == null) return null;
        Map.Entry<BlockPos, String> best = null;
        long bestSq = Long.MAX_VALUE;
        // Rebuilds the full centre map on every query, so its cost grows with the number of
        // centres.
        for (Map.Entry<BlockPos, String> e : getAllCentersWithFactions(level).entrySet()) {
            BlockPos c = e.getKey();
            // Chunk coordinates: the claim is a square of chunks, not a circle of blocks.
            if (Math.abs((c.m_123341_() >> 4) - (pos.m_123341_() >> 4)) > CLAIM_RADIUS_CHUNKS
                    || Math.abs((c.m_123343_() >> 4) - (pos.m_123343_() >> 4)) > CLAIM_RADIUS_CHUNKS) continue;
            // Long, so squaring a large distance cannot overflow int: 50000 squared is 2.5
            // billion.
            long dx = (long) c.m_123341_() - pos.m_123341_();
            long dz = (long) c.m_123343_() - pos.m_123343_();
            // Strictly less, so on a tie the earlier, older centre stays.
            if (dx * dx + dz * dz < bestSq) {
                bestSq = dx * dx + dz * dz;
                best = e;
            }
        }
        return best;
    }
}
