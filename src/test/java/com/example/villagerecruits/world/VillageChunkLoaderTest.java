/*
 * Checks three things about a hold: it force-loads the 3 by 3 chunks around a position for a
 * number of ticks, a new hold before expiry restarts the count, and on expiry it releases only the
 * chunks it forced itself.
 */
package com.example.villagerecruits.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;

import java.util.Set;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Chunk holds run out on their own, and never release a chunk someone else forced. */
class VillageChunkLoaderTest {

    @Test
    void aHoldKeepsTheChunksAroundLoadedUntilItRunsOut() {
        try (TestHost host = new TestHost()) {
            host.level.m_8602_(2, 2, true);
            host.level.setChunkLoaded(4, 4, false);
            // Block 56 lies in chunk 3, so chunks 2 to 4 on each axis are held, including the
            // already forced 2,2 and the unloaded 4,4.
            VillageChunkLoader.hold(host.level, new BlockPos(56, TestHost.Y, 56), 160, "battle");
            assertEquals(9, host.level.m_8902_().size());
            assertTrue(host.level.m_7232_(4, 4));
            host.tick(100);
            // The second hold, made at tick 100, runs until tick 260.
            VillageChunkLoader.hold(host.level, new BlockPos(56, TestHost.Y, 56), 160, "battle");
            host.tick(159);
            assertEquals(9, host.level.m_8902_().size());
            host.tick(1);
            // Chunk 2,2, packed as x << 32 | z, stays forced because it was forced before the
            // hold.
            assertEquals(Set.of(2L << 32 | 2L), host.level.m_8902_());
        }
    }
}
