package com.example.villagerecruits.fog;

import com.example.villagerecruits.config.VRConfig;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import net.minecraft.server.level.ServerLevel;

/**
 * The fog-of-war rules: whether fog is on, whose settlements are never fogged, and how long a
 * sighting stays live.
 */
public final class FogAccess {

    /** Ticks a sighting stays live after it was taken: one minute. */
    public static final long FRESH_TICKS = 1200L;

    private FogAccess() {}

    /** Whether fog of war is on. */
    public static boolean enabled() {
        return VRConfig.COMMON.FOG_ENABLED.get();
    }

    /** Whether {@code factionId}'s settlements are always visible to {@code viewerFactionId} (may be null). */
    public static boolean alwaysVisible(String viewerFactionId, String factionId) {
        if (viewerFactionId == null || factionId == null) return false;
        // A faction always sees its own settlements. This is checked before diplomacy, so it works
        // without Recruits.
        if (viewerFactionId.equals(factionId)) return true;
        RecruitsDiplomacyManager dm = FactionEvents.recruitsDiplomacyManager;
        // Only ALLY lifts the fog; neutral and enemy settlements stay fogged. Without a diplomacy
        // manager, only the viewer's own faction is visible.
        return dm != null && dm.getRelation(viewerFactionId, factionId) == RecruitsDiplomacyManager.DiplomacyStatus.ALLY;
    }

    /** Whether the sighting is recent enough to show live data. */
    public static boolean isFresh(ServerLevel level, VillageSighting sighting) {
        // Inclusive: a sighting taken at tick 1000 is fresh through tick 2200 and stale from 2201.
        return sighting != null && level.m_46467_() - sighting.lastSeen <= FRESH_TICKS;
    }
}
