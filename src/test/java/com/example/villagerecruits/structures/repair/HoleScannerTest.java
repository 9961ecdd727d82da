/*
 * Digs dips by clearing columns of the host's terrain and checks HoleScanner against them. isSeed
 * tells whether a column starts a dip in natural ground. planFill lists the cells to fill from
 * that seed, lowest layer first, limited to a given number of layers, skipping the positions a
 * predicate excludes, and cut at a size cap. stillFillable rechecks one position just before it is
 * filled.
 */
package com.example.villagerecruits.structures.repair;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Finding dips in natural ground and planning their fill, on terrain made here. */
class HoleScannerTest {

    /**
     * Turns a block id such as "dirt" into the block state the test places or expects.
     */
    static BlockState block(String id) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_();
    }

    /** Clears the columns x0..x1, z0..z1 from y {@code bottom} up to the grass, leaving a dip. */
    static void dig(ServerLevel level, int x0, int x1, int z0, int z1, int bottom) {
        // Every cell from bottom up to GROUND inclusive becomes air; a dig from 61 leaves three
        // empty layers, 61 to 63, as the trench plan shows.
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = bottom; y <= ServerLevel.GROUND; y++) level.setBlock(new BlockPos(x, y, z), block("air"));
    }

    static List<String> blocks(List<HoleScanner.FillCell> cells) {
        // Gives each cell as one coordinate and its block, e.g. "61 minecraft:dirt", so plans can
        // be compared as plain strings.
        return cells.stream().map(c -> c.pos().m_123342_() + " " + c.state()).toList();
    }

    @Test
    void shallowDipIsFilledLowestFirstWithTreesAndPlantsPassable() {
        try (TestHost host = new TestHost()) {
            ServerLevel level = host.level;
            // A trench: its end columns have three higher neighbours, its middle only two.
            dig(level, 100, 100, 99, 101, 61);
            // A log and a plant on the dip's floor do not stop the fill: both cells still appear
            // as dirt at 61 in the plan.
            level.setBlock(new BlockPos(100, 61, 100), block("oak_log"));
            level.setBlock(new BlockPos(100, 61, 101), block("grass"));
            assertTrue(HoleScanner.isSeed(level, 100, 99));
            assertFalse(HoleScanner.isSeed(level, 100, 100));
            // The limit of 4 covers all three dug layers, and p -> false excludes no position.
            List<HoleScanner.FillCell> cells = HoleScanner.planFill(level, 100, 99, 4, p -> false);
            // The plan starts at the seed column's lowest empty cell.
            assertEquals(new BlockPos(100, 61, 99), cells.get(0).pos());
            // All three columns of one layer come before any cell of the layer above: 61, then 62,
            // then 63.
            assertEquals(List.of("61 minecraft:dirt", "61 minecraft:dirt", "61 minecraft:dirt", "62 minecraft:dirt",
                    "62 minecraft:dirt", "62 minecraft:dirt", "63 minecraft:dirt", "63 minecraft:dirt",
                    "63 minecraft:dirt"), blocks(cells));

            // A dip floored with a built block is no seed and is not planned.
            dig(level, 200, 200, 100, 100, 61);
            // The cobblestone lies one below the cleared cells, as the dip's floor.
            level.setBlock(new BlockPos(200, 60, 100), block("cobblestone"));
            assertFalse(HoleScanner.isSeed(level, 200, 100));
            // A column that is no seed gives an empty list, not null.
            assertEquals(List.of(), HoleScanner.planFill(level, 200, 100, 4, p -> false));
        }
    }

    @Test
    void deepColumnsGetTheirTopTwoLayersWithSandstoneUnderSand() {
        try (TestHost host = new TestHost()) {
            ServerLevel level = host.level;
            dig(level, 99, 100, 100, 100, 61);
            // The two dug columns are in different biomes, so each gets its own colour of sand.
            level.setBiome(99, 100, "desert");
            level.setBiome(100, 100, "badlands");
            // With a limit of 2, only layers 62 and 63 are planned and 61 stays empty. Each column
            // gets sand on top with matching sandstone under it. The list is sorted because the
            // order within a layer is not under test.
            assertEquals(List.of("62 minecraft:red_sandstone", "62 minecraft:sandstone",
                            "63 minecraft:red_sand", "63 minecraft:sand"),
                    blocks(HoleScanner.planFill(level, 100, 100, 2, p -> false)).stream().sorted().toList());
        }
    }

    @Test
    void fluidExcludedAndUnloadedColumnsAreSkipped() {
        try (TestHost host = new TestHost()) {
            ServerLevel level = host.level;
            // A 3 by 3 dip covering x -1 to 1 and z 100 to 102.
            dig(level, -1, 1, 100, 102, 61);
            level.setBlock(new BlockPos(1, 62, 100), block("water"));
            // Chunk -1,6 holds the whole x = -1 row of the dip, since -1 / 16 rounds down to -1
            // and 100 to 102 / 16 to 6.
            level.setChunkLoaded(-1, 6, false);
            // The unloaded neighbour also keeps (0, 101) from being a seed.
            assertFalse(HoleScanner.isSeed(level, 0, 101));
            // The predicate excludes column 1,102. The water column 1,100 and the three unloaded
            // columns are skipped as well, which leaves four.
            List<HoleScanner.FillCell> cells = HoleScanner.planFill(level, 0, 101, 4,
                    p -> p.m_123341_() == 1 && p.m_123343_() == 102);
            assertEquals(List.of("0 100", "0 101", "0 102", "1 101"), cells.stream()
                    .map(c -> c.pos().m_123341_() + " " + c.pos().m_123343_()).distinct().sorted().toList());
            // Four columns of three layers each give 12 cells.
            assertEquals(12, cells.size());
        }
    }

    @Test
    void planStopsAtItsCap() {
        try (TestHost host = new TestHost()) {
            // 81 columns, 9 by 9, dug from 56 to the surface at 63 would need 648 cells; the plan
            // is cut at 600.
            dig(host.level, 96, 104, 96, 104, 56);
            assertEquals(600, HoleScanner.planFill(host.level, 100, 100, 20, p -> false).size());
        }
    }

    @Test
    void stillFillableRechecksLoadBorderAndBlock() {
        try (TestHost host = new TestHost()) {
            ServerLevel level = host.level;
            level.setBlock(new BlockPos(3, 64, 3), block("oak_leaves"));
            // Leaves count as fillable, as does the air at 20,64,3.
            assertTrue(HoleScanner.stillFillable(level, new BlockPos(3, 64, 3)));
            assertTrue(HoleScanner.stillFillable(level, new BlockPos(20, 64, 3)));
            // The ground at 63 is not fillable.
            assertFalse(HoleScanner.stillFillable(level, new BlockPos(3, 63, 3)));
            // Once the border is set to 32, x 20 falls outside it and is refused, while 3,64,3 is
            // refused only after chunk 0,0 unloads.
            level.m_6857_().setSize(32);
            assertFalse(HoleScanner.stillFillable(level, new BlockPos(20, 64, 3)));
            level.setChunkLoaded(0, 0, false);
            assertFalse(HoleScanner.stillFillable(level, new BlockPos(3, 64, 3)));
        }
    }
}
