package com.example.villagerecruits.structures;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Terrain helpers shared by the builders: the natural ground of a column.
 */
public final class RoadGround {

    private RoadGround() {}

    /** Vanilla ids of the ground the world generates; paths, planks, bricks and the like are built. */
    private static final Set<String> NATURAL = Set.of("grass_block", "dirt", "coarse_dirt", "podzol",
            "rooted_dirt", "mycelium", "mud", "clay", "sand", "red_sand", "gravel", "stone", "granite",
            "diorite", "andesite", "deepslate", "tuff");

    /** Whether the column's top ground block is natural terrain, not a built one. */
    public static boolean surfaceIsNatural(ServerLevel level, int x, int z) {
        Block top = level.m_8055_(new BlockPos(x, surfaceYNoTrees(level, x, z), z)).m_60734_();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(top);
        // Only the path is compared, not the namespace. A block with no registry id counts as
        // built.
        return id != null && NATURAL.contains(id.m_135815_());
    }

    /** Y of the column's topmost ground block, trees ignored. */
    public static int surfaceYNoTrees(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos(x, 0, z);
        // Starts one block below the WORLD_SURFACE height, the highest place a non-air block can
        // be.
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
        // Air, plants, snow layers and fluids are replaceable and lie on the ground, not in it: the
        // ground under a pond is its bed, so the hole planner sees the water in the fill range.
        for (; y > level.m_141937_(); y--) {
            BlockState st = level.m_8055_(c.m_142448_(y));
            if (!st.m_247087_() && !isTree(st, st.m_60734_())) break;
        }
        return y;
    }

    /** Whether the state is part of a tree; {@code block} is its block. */
    public static boolean isTree(BlockState state, Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) return false;
        String path = id.m_135815_();
        // Logs (stripped ones too), bark blocks and leaves of every wood type.
        return path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_leaves");
    }
}
