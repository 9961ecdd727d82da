package com.example.villagerecruits.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The world-border build rule.
 */
public final class VRWorldBorder {

    private VRWorldBorder() {}

    /** Whether the mod may place blocks at {@code pos}. */
    public static boolean canBuildAt(ServerLevel level, BlockPos pos) {
        // Positions outside the level's world border are refused.
        return level.m_6857_().m_61937_(pos);
    }
}
