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
        // teleportTo leaves any vehicle and crosses dimensions; the player keeps looking the same way.
        player.m_8999_(level, x, y, z, player.m_146908_(), player.m_146909_());
    }
}
