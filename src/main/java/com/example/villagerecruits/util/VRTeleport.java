package com.example.villagerecruits.util;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Moving players regardless of what they are doing.
 */
public final class VRTeleport {

    private VRTeleport() {}

    /** Moves {@code player} to the given spot in {@code level}, whatever they ride or carry. */
    public static void hardTeleport(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
