package com.example.villagerecruits.structures.repair;

import com.example.villagerecruits.structures.RoadGround;
import com.example.villagerecruits.util.VRWorldBorder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds small dips in natural ground and plans the blocks needed to fill them
 * back up to the surrounding grade. Reads only the live world (surface heights,
 * columns, biome) and returns the cells to fill.
 *
 * <p>Only natural, loaded, fluid-free columns whose fill space is passable
 * (air, replaceable blocks or trees) are filled.
 */
public final class HoleScanner {
    private HoleScanner() {}

    private static final int WINDOW_RADIUS = 5;
    /** Minimum grade-to-surface depth before a dip is treated as a hole. */
    private static final int MIN_DEPTH = 2;
    /** Hard cap on cells per hole. */
    private static final int MAX_CELLS = 600;

    public record FillCell(BlockPos pos, BlockState state) {}

    /**
     * Single-column seed test: a loaded, natural column with at least three of its
     * four horizontal neighbours at least {@link #MIN_DEPTH} blocks higher.
     */
    public static boolean isSeed(ServerLevel level, int x, int z) {
        // Chunk coordinates are block coordinates shifted right by 4; the arithmetic shift also
        // maps negative blocks correctly (x = -1 gives chunk -1).
        if (!level.m_7232_(x >> 4, z >> 4)) return false;
        if (!RoadGround.surfaceIsNatural(level, x, z)) return false;
        int s = RoadGround.surfaceYNoTrees(level, x, z);
        int higher = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            int nx = x + d.m_122429_(), nz = z + d.m_122431_();
            // Any unloaded neighbour rejects the seed outright, so a dip on a chunk edge is not
            // reported until both chunks are loaded.
            if (!level.m_7232_(nx >> 4, nz >> 4)) return false; // unknown neighbour → not a seed
            if (RoadGround.surfaceYNoTrees(level, nx, nz) >= s + MIN_DEPTH) higher++;
        }
        // Three of four lets one side open to lower ground, such as a dip that drains toward a
        // slope, and still counts.
        return higher >= 3;
    }

    /**
     * Computes the connected fillable pit containing (seedX, seedZ), or empty
     * if the seed isn't an eligible fillable dip. Stops at {@link #MAX_CELLS} cells.
     */
    public static List<FillCell> planFill(ServerLevel level, int seedX, int seedZ, int maxDepth, Predicate<BlockPos> excludedColumn) {
        // Sample a (2·WINDOW_RADIUS+1)² grid of surface heights centred on the seed;
        // unloaded columns are marked with Integer.MIN_VALUE.
        int r = WINDOW_RADIUS;
        // With WINDOW_RADIUS 5 the window is 11 × 11 columns, and the rim holds 40 of them.
        int size = r * 2 + 1;
        int[][] surf = new int[size][size];
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                int x = seedX + dx, z = seedZ + dz;
                surf[dx + r][dz + r] = level.m_7232_(x >> 4, z >> 4)
                        ? RoadGround.surfaceYNoTrees(level, x, z) : Integer.MIN_VALUE;
            }
        }

        // Collect the heights of the loaded, natural columns on the window's rim.
        List<Integer> rim = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Skips interior cells; only cells with |dx| or |dz| equal to r lie on the rim.
                if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                int s = surf[dx + r][dz + r];
                if (s != Integer.MIN_VALUE && RoadGround.surfaceIsNatural(level, seedX + dx, seedZ + dz)) {
                    rim.add(s);
                }
            }
        }
        // Too few usable rim samples to judge the surrounding ground.
        if (rim.size() < 8) return List.of();
        // Sorting puts the median at size / 2, the upper middle value for an even count. One tall
        // tree-free spike or a single deep gap on the rim cannot move the grade much.
        Collections.sort(rim);
        // Rim median = the surrounding ground level.
        int grade = rim.get(rim.size() / 2);
        // No real dip at the seed itself → nothing to fill.
        if (grade - surf[r][r] < MIN_DEPTH) return List.of();

        // in marks columns accepted into the pit; seen stops a column from being pushed twice, so
        // each column is tested at most once.
        boolean[][] in = new boolean[size][size];
        boolean[][] seen = new boolean[size][size];
        // iterative DFS from the seed over the connected low region
        Deque<int[]> stack = new ArrayDeque<>();
        stack.push(new int[]{0, 0});
        seen[r][r] = true;
        while (!stack.isEmpty()) {
            int[] c = stack.pop();
            int dx = c[0], dz = c[1];
            int x = seedX + dx, z = seedZ + dz;
            int s = surf[dx + r][dz + r];
            // Unloaded columns and columns less than MIN_DEPTH below grade end the search on that
            // branch, which bounds the pit by the surrounding ground.
            if (s == Integer.MIN_VALUE || grade - s < MIN_DEPTH) continue;
            // Exclusion is checked at grade height, so the caller decides by the column's fill
            // top, not its floor.
            if (excludedColumn.test(new BlockPos(x, grade, z))) continue;
            if (!RoadGround.surfaceIsNatural(level, x, z)) continue;
            if (!columnFillable(level, x, z, s, grade, maxDepth)) continue;
            in[dx + r][dz + r] = true;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                int ndx = dx + d.m_122429_(), ndz = dz + d.m_122431_();
                // The search never leaves the window, so a pit wider than 11 columns is cut at the
                // rim.
                if (Math.abs(ndx) > r || Math.abs(ndz) > r) continue;
                if (!seen[ndx + r][ndz + r]) {
                    seen[ndx + r][ndz + r] = true;
                    stack.push(new int[]{ndx, ndz});
                }
            }
        }

        // Emit cells per in-column up to the grade. Shallow columns are filled from just
        // above the surface; columns deeper than maxDepth only get their top two layers.
        List<FillCell> cells = new ArrayList<>();
        outer:
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (!in[dx + r][dz + r]) continue;
                int x = seedX + dx, z = seedZ + dz;
                int s = surf[dx + r][dz + r];
                // Deep columns get only the two layers grade-1 and grade. With grade 70, surface
                // 62 and maxDepth 4 the column is deep, and y 69 and 70 are filled. A shallow
                // column at surface 67 is filled at y 68, 69 and 70.
                boolean deep = grade - s > maxDepth;
                int bottom = deep ? grade - 1 : s + 1;
                // Chosen once per column from the biome at grade height, so every layer of a
                // column shares one fill block.
                Block fill = fillBlockFor(level, new BlockPos(x, grade, z));
                for (int y = bottom; y <= grade; y++) {
                    Block b = fill;
                    if (deep && y == bottom) {
                        // the bottom layer of a deep column uses the matching sandstone for sand fills
                        if (fill == Blocks.f_49992_) b = Blocks.f_50062_;
                        else if (fill == Blocks.f_49993_) b = Blocks.f_50394_;
                    }
                    cells.add(new FillCell(new BlockPos(x, y, z), b.m_49966_()));
                    // The cap is checked after every cell, so the plan stops mid-column at exactly
                    // MAX_CELLS. Because emission goes dx then dz, the cut favours the low-x side
                    // of the window.
                    if (cells.size() >= MAX_CELLS) break outer;
                }
            }
        }
        // lowest layer first; within a layer, nearest to the seed first
        cells.sort((a, b) -> {
            // Sorting by y first places lower layers before higher ones, so no cell is planned in
            // mid-air above an unfilled one.
            int y = Integer.compare(a.pos().m_123342_(), b.pos().m_123342_());
            if (y != 0) return y;
            long da = sqDistXZ(a.pos(), seedX, seedZ), db = sqDistXZ(b.pos(), seedX, seedZ);
            return Long.compare(da, db);
        });
        return cells;
    }


    /**
     * A column is fillable when every cell to be filled is fluid-free and passable
     * (air, replaceable or tree). For shallow columns the surface block itself must
     * also hold no fluid.
     */
    private static boolean columnFillable(ServerLevel level, int x, int z, int surfY, int grade, int maxDepth) {
        boolean deep = grade - surfY > maxDepth;
        // Must match the bottom computed in planFill, or cells would be emitted that were never
        // checked.
        int bottom = deep ? grade - 1 : surfY + 1;
        BlockPos.MutableBlockPos c = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = bottom; y <= grade; y++) {
            c.m_142448_(y);
            BlockState st = level.m_8055_(c);
            // Any fluid in the fill range, even a waterlogged block, rejects the whole column.
            if (!st.m_60819_().m_76178_()) return false; // submerged column
            if (st.m_60795_() || st.m_247087_()
                    || RoadGround.isTree(st, st.m_60734_())) continue; // passable: nothing to patch
            return false;
        }
        if (!deep) {
            c.m_142448_(surfY);
            // A shallow fill rests on the surface block, so fluid there rejects the column. Deep
            // columns skip this because their fill hangs above open space.
            if (!level.m_6425_(c).m_76178_()) return false;
        }
        return true;
    }

    /**
     * Re-check at build time: the chunk is loaded, building is allowed there, and
     * the cell is still air, replaceable or a tree.
     */
    public static boolean stillFillable(ServerLevel level, BlockPos pos) {
        if (!level.m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4)) return false;
        // Unlike planFill, this also applies the world-border build rule, because the plan can be
        // built well after it was made.
        if (!VRWorldBorder.canBuildAt(level, pos)) return false;
        BlockState st = level.m_8055_(pos);
        return st.m_60795_() || st.m_247087_() || RoadGround.isTree(st, st.m_60734_());
    }

    /** Picks the fill block from the biome name: badlands/mesa, sandy biomes, or the default. */
    public static Block fillBlockFor(ServerLevel level, BlockPos pos) {
        // An unregistered biome yields an empty path, which matches no keyword and falls through
        // to the default block.
        String path = level.m_204166_(pos).m_203543_()
                .map(k -> k.m_135782_().m_135815_()).orElse("");
        if (path.contains("badlands") || path.contains("mesa")) return Blocks.f_49993_;
        if (path.contains("desert") || path.contains("beach") || path.contains("sand")) return Blocks.f_49992_;
        return Blocks.f_50493_;
    }

    private static long sqDistXZ(BlockPos p, int x, int z) {
        // Widened to long before multiplying, so large coordinate offsets do not overflow int.
        long dx = p.m_123341_() - x, dz = p.m_123343_() - z;
        return dx * dx + dz * dz;
    }
}
