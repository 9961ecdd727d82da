/*
 * Checks claim lookups against three centres in one level: oak's first centre, oak's expansion,
 * then elm's centre. A block belongs to a centre when its chunk is at most two chunks from the
 * centre's chunk on each axis. Where two claims overlap, the nearer centre wins. It also checks
 * that centre lookups accept only exact centre positions, and that listings keep insertion order:
 * oak's centre, then its expansion, then elm's centre.
 */
package com.example.villagerecruits.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.faction.VillageFaction;

import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Claims: every centre of a faction claims the chunks within two of its own. */
class VillageClaimIntegrationTest {

    @Test
    void lookupsFollowTheChunkSquareTheNearestCentreAndOwnership() {
        try (TestHost host = new TestHost()) {
            // Oak's centre is in chunk 0, its expansion in chunk 12; elm's centre in chunk 4.
            VillageFaction oak = host.village("village_oak", 8, 8, null);
            BlockPos expansion = new BlockPos(200, TestHost.Y, 8);
            oak.expansionCenters.add(expansion);
            VillageFaction elm = host.village("village_elm", 72, 8, null);
            int y = TestHost.Y;

            // x = -32 lies in chunk -2, two chunks from oak's chunk 0. x = -33 lies in chunk -3,
            // one chunk too far, and so does z = -40 below.
            assertEquals("village_oak", VillageClaimIntegration.getFactionIdAt(host.level, new BlockPos(-32, y, 8)));
            assertNull(VillageClaimIntegration.getFactionIdAt(host.level, new BlockPos(-33, y, 8)));
            assertNull(VillageClaimIntegration.getClaimCenterAt(host.level, new BlockPos(8, y, -40)));
            // x = 230 is in chunk 14, two chunks from the expansion's chunk 12, so the expansion
            // is returned rather than oak's first centre.
            assertEquals(expansion, VillageClaimIntegration.getClaimCenterAt(host.level, new BlockPos(230, y, 8)));
            // Chunk 2 is in both claims: the nearer centre wins, the older one on a tie.
            assertEquals("village_oak", VillageClaimIntegration.getFactionIdAt(host.level, new BlockPos(40, y, 8)));
            assertEquals(elm.center, VillageClaimIntegration.getClaimCenterAt(host.level, new BlockPos(41, y, 8)));

            assertEquals("village_oak", VillageClaimIntegration.getFactionIdAtClaimCenter(host.level, expansion));
            // A block inside oak's claim that is not itself a centre gives null.
            assertNull(VillageClaimIntegration.getFactionIdAtClaimCenter(host.level, new BlockPos(9, y, 8)));
            assertEquals(List.of(oak.center, expansion, elm.center),
                    List.copyOf(VillageClaimIntegration.getAllCentersWithFactions(host.level).keySet()));
            assertEquals(List.of(oak.center, expansion), VillageClaimIntegration.getCentersForFaction(host.level, "village_oak"));
            assertTrue(VillageClaimIntegration.getCentersForFaction(host.level, "nobody").isEmpty());
        }
    }
}
