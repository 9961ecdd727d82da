/*
 * Runs /vrbuilddiag and checks its chat lines. Each builder centre gets a header with its faction,
 * a line saying whether its chunk is loaded, materials against the cap, and ground repairs. It
 * also checks which centres a radius takes in and in what order. Finally it checks the replies to
 * a player with no centre near and to radii out of bounds.
 */
package com.example.villagerecruits.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** {@code /vrbuilddiag [radius]}: which centres it diagnoses and what it says of them. */
class VrBuildDiagCommandTest {

    @Test
    void diagnosesTheNearestCentresOnceNearestFirst() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0);
            VillageFaction a = host.village("village_a", 10, 0, null);
            VillageFaction b = host.village("village_b", -40, 0, null);
            // Village_b's first expansion sits on village_a's centre, so that spot is reported
            // once, under village_a.
            b.expansionCenters.add(new BlockPos(10, TestHost.Y, 0));
            b.expansionCenters.add(new BlockPos(0, TestHost.Y, 100));
            host.village("village_c", 0, 150, null);
            host.village("village_e", 0, -180, null);
            // Chunk 0, 9 spans z 144 to 159 and holds village_c's centre, which then reports as
            // not loaded.
            host.level.setChunkLoaded(0, 9, false);
            a.materials.put(ResourceFamily.WOOD, 600);
            // A one-column hole, three deep, inside village_a; the same hole outside any village.
            for (int y = 61; y <= ServerLevel.GROUND; y++) {
                host.level.setBlock(new BlockPos(20, y, 5), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("air")).m_49966_());
                host.level.setBlock(new BlockPos(30, y, 20), ForgeRegistries.BLOCKS.getValue(new ResourceLocation("air")).m_49966_());
            }

            List<String> nearest = host.run(ann, "/vrbuilddiag");
            assertEquals("\u00a76Builder at 10, 64, 0\u00a7r, faction village_a", nearest.get(0));
            assertEquals("Loaded: yes", nearest.get(1));
            // Wood at 600 is below the cap of 1000 yet not marked short. The families at 0 are
            // marked short.
            assertEquals("Materials (cap 1000): wood 600 stone 0 \u00a7c(short)\u00a7r sand 0 \u00a7c(short)\u00a7r"
                    + " wool 0 \u00a7c(short)\u00a7r", nearest.get(2));
            assertEquals(List.of("Ground repairs: 1 dips, 3 blocks to fill"), nearest.subList(3, nearest.size()));

            // Within 200 blocks the centres come nearest first, at 10, 40, 100 and 150 blocks.
            // Village_e at 180 is in range yet not listed, so the list stops at four.
            List<String> four = host.run(ann, "/vrbuilddiag 200");
            assertEquals(List.of("\u00a76Builder at 10, 64, 0\u00a7r, faction village_a",
                    "\u00a76Builder at -40, 64, 0\u00a7r, faction village_b",
                    "\u00a76Builder at 0, 64, 100\u00a7r, faction village_b",
                    "\u00a76Builder at 0, 64, 150\u00a7r, faction village_c"),
                    four.stream().filter(l -> l.contains("Builder")).toList());
            assertTrue(four.contains("Loaded: \u00a7cno"));

            // Bob at 1000, 1000 has no centre within the default 128 blocks.
            ServerPlayer far = host.player("Bob", 1000, 1000);
            host.run(far, "/vrbuilddiag");
            host.run(far, "/vrbuilddiag 15");
            // 15 and 2001 fall outside the radius argument's bounds of 16 to 2000.
            host.run(far, "/vrbuilddiag 2001");
            assertEquals(List.of("\u00a7cNo village center within 128 blocks. Stand closer to the village, or pass a bigger radius.",
                    "Integer must not be less than 16, found 15", "Integer must not be more than 2000, found 2001"),
                    TestHost.said(far));
            // The second reply, the lower-bound error, is red.
            assertEquals(ChatFormatting.RED, ((MutableComponent) far.messages().get(1)).color());
        }
    }
}
