package com.example.villagerecruits.util;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finding safe places to stand.
 */
public final class VRSpawn {

    /** How far above and below {@code y} a spot is looked for. */
    private static final int SEARCH = 8;

    private VRSpawn() {}

    /**
     * A feet position with solid ground below and room above, in column {@code x}/{@code z} near
     * height {@code y}; null when there is none.
     */
    public static BlockPos groundSpotNearHeight(ServerLevel level, int x, int y, int z) {
        // Nearest heights first: y, y-1, y+1, y-2, ...
        for (int i = 0; i <= 2 * SEARCH; i++) {
            // Heights alternate around y: i 0,1,2,3 give y, y-1, y+1, y-2; i 16 gives y+8.
            BlockPos feet = new BlockPos(x, y + (i % 2 == 0 ? i / 2 : -(i + 1) / 2), z);
            // Ground, feet and head are all tested, so a spot needs a solid block and two free
            // blocks above it.
            if (isSolid(level.m_8055_(feet.m_7495_())) && isRoom(level.m_8055_(feet)) && isRoom(level.m_8055_(feet.m_7494_()))) {
                return feet;
            }
        }
        return null;
    }

    private static boolean isSolid(BlockState state) {
        // A block holding fluid is neither solid nor room.
        return !state.m_60795_() && !state.m_247087_() && state.m_60819_().m_76178_();
    }

    /** Air or a soft plant, but no fluid to stand in. */
    private static boolean isRoom(BlockState state) {
        return (state.m_60795_() || state.m_247087_()) && state.m_60819_().m_76178_();
    }
}
