package com.example.villagerecruits.npcgroups;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Whether a village is being attacked.
 */
public final class VillageUnderAttack {

    private VillageUnderAttack() {}

    /** Whether the faction's village at {@code center} is under attack right now. */
    public static boolean isUnderAttack(ServerLevel level, String factionId, BlockPos center) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
