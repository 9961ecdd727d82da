/*
 * Checks which faction centres the war map lists under fog of war. It asks the way the Command
 * screen does and reads the markers that the client cache receives. A centre is listed when it is
 * Ann's own, allied to hers, or has been seen. One that is out of sight is kept from memory along
 * with the seconds since it was seen. Turning fog off lists every centre, and a world restarted
 * with no fog data of its own lists its centres too.
 */
package com.example.villagerecruits.fog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.Marker;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The war map under fog of war, as the Command screen asks for it. */
class FogWarMapTest {

    /**
     * Sends the request and reads VRClientCache straight afterwards, so the reply must already
     * have reached the cache; stale markers carry their age in seconds.
     */
    private static List<String> map() {
        VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
        return VRClientCache.markers.stream()
                .map(m -> m.factionId + (m.stale ? " seen " + m.secondsSinceSeen + "s ago" : "")).toList();
    }

    @Test
    void mapShowsOwnAlliedAndSeenCentresStaleOnesFromMemory() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 1, 1);
            host.village("oak", 0, 0, ann);
            host.village("ash", 300, 0, null);
            host.village("elm", 600, 0, null);
            host.village("fir", 900, 0, null);
            FactionEvents.recruitsDiplomacyManager.setRelation("oak", "ash", DiplomacyStatus.ALLY);
            host.client(ann);
            // At x 880.5 Ann is 20 blocks from fir's centre and 280 from elm's; after 20 ticks
            // only fir has been seen.
            ann.m_6034_(880.5, TestHost.Y, 0.5);
            host.tick(20);
            assertEquals(List.of("oak", "ash", "fir"), map());

            ann.m_6034_(1.5, TestHost.Y, 1.5);
            // 1300 ticks at 20 per second gives the 65 seconds in the stale label once Ann has
            // walked back home.
            host.tick(1300);
            assertEquals(List.of("oak", "ash", "fir seen 65s ago"), map());

            // The fog flag is shared config, so the finally block turns it back on even when the
            // assertion fails.
            VRConfig.COMMON.FOG_ENABLED.set(false);
            try {
                assertEquals(List.of("oak", "ash", "elm", "fir"), map());
            } finally {
                VRConfig.COMMON.FOG_ENABLED.set(true);
            }
        }
    }

    @Test
    void aWorldSavedBeforeTheFogShowsItsCentresOnceLookedUp() {
        try (TestHost host = new TestHost()) {
            host.village("ash", 300, 0, null);
            host.village("elm", 600, 0, null);
            // Saved as by a version without fog: the factions are written, no fog data is.
            host.level.m_8895_().m_164861_(FogData.Store::load, FogData.Store::new, FogData.DATA_NAME).saveFresh();
            host.restart();
            host.client(host.player("Ann", 1, 1));
            // Ann stands 300 blocks from the nearest listed centre, yet both centres appear
            // although she has seen neither, and neither is marked stale.
            assertEquals(List.of("ash", "elm"), map());
        }
    }
}
