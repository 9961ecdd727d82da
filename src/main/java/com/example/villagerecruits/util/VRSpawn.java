package com.example.villagerecruits.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Finding safe places to stand.
 */
public final class VRSpawn {

    private VRSpawn() {}

    /**
     * A feet position with solid ground below and room above, in column {@code x}/{@code z} near
     * height {@code y}; null when there is none.
     */
    public static BlockPos groundSpotNearHeight(ServerLevel level, int x, int y, int z) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
