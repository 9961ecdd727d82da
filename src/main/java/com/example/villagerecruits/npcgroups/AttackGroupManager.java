package com.example.villagerecruits.npcgroups;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Sends recruits out to fight away from home.
 */
public final class AttackGroupManager {

    private AttackGroupManager() {}

    /** Sends {@code troops} of {@code factionId} to march on and fight at {@code target}. */
    public static void deployAsAttackers(ServerLevel level, String factionId, List<UUID> troops, BlockPos target) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
