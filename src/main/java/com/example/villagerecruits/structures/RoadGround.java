package com.example.villagerecruits.structures;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Terrain helpers shared by the builders: the natural ground of a column.
 */
public final class RoadGround {

    private RoadGround() {}

    /** Whether the column's top ground block is natural terrain, not a built one. */
    public static boolean surfaceIsNatural(ServerLevel level, int x, int z) {
        throw new UnsupportedOperationException("gap: builder");
    }

    /** Y of the column's topmost ground block, trees ignored. */
    public static int surfaceYNoTrees(ServerLevel level, int x, int z) {
        throw new UnsupportedOperationException("gap: builder");
    }

    /** Whether the state is part of a tree; {@code block} is its block. */
    public static boolean isTree(BlockState state, Block block) {
        throw new UnsupportedOperationException("gap: builder");
    }
}
