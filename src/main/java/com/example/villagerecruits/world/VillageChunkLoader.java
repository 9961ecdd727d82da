package com.example.villagerecruits.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps the chunks around places the mod is busy at loaded; a hold runs out on its own.
 */
public final class VillageChunkLoader {

    private VillageChunkLoader() {}

    /** Keeps the chunks around {@code pos} loaded for {@code amount}, tagged with {@code reason}. */
    public static void hold(ServerLevel level, BlockPos pos, int amount, String reason) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
