package com.example.villagerecruits.structures.workers;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The village builders.
 */
public final class VillageBuilderManager {

    private VillageBuilderManager() {}

    /** Chat lines describing the builder of the village at {@code center}; never null. */
    public static List<String> diagnose(ServerLevel level, BlockPos center) {
        throw new UnsupportedOperationException("gap: builder");
    }
}
