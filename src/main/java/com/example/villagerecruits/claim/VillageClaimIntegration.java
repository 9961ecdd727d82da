package com.example.villagerecruits.claim;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Village claims: the chunks around each faction centre belong to that faction.
 */
public final class VillageClaimIntegration {

    private VillageClaimIntegration() {}

    /** Centre of the claim containing {@code pos}, or null when it lies in no claim. */
    public static BlockPos getClaimCenterAt(ServerLevel level, BlockPos pos) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** Owner of the claim centred on {@code center}, or null. */
    public static String getFactionIdAtClaimCenter(ServerLevel level, BlockPos center) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** Owner of the claim covering {@code pos}, or null when it is unclaimed. */
    public static String getFactionIdAt(ServerLevel level, BlockPos pos) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** Every claim centre with its owner. */
    public static Map<BlockPos, String> getAllCentersWithFactions(ServerLevel level) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** The claim centres of one faction; never null. */
    public static List<BlockPos> getCentersForFaction(ServerLevel level, String factionId) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
