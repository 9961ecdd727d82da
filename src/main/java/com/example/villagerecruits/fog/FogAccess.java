package com.example.villagerecruits.fog;

import com.example.villagerecruits.config.VRConfig;

import net.minecraft.server.level.ServerLevel;

/**
 * The fog-of-war rules: whether fog is on, whose settlements are never fogged, and how long a
 * sighting stays live.
 */
public final class FogAccess {

    private FogAccess() {}

    /** Whether fog of war is on. */
    public static boolean enabled() {
        return VRConfig.COMMON.FOG_ENABLED.get();
    }

    /** Whether {@code factionId}'s settlements are always visible to {@code viewerFactionId} (may be null). */
    public static boolean alwaysVisible(String viewerFactionId, String factionId) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Whether the sighting is recent enough to show live data. */
    public static boolean isFresh(ServerLevel level, VillageSighting sighting) {
        throw new UnsupportedOperationException("gap: contracts");
    }
}
