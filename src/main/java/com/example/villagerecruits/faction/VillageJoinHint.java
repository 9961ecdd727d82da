package com.example.villagerecruits.faction;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The "say the phrase to enlist" hint shown to factionless players near a village.
 */
public final class VillageJoinHint {

    /** Players who have been shown the hint. */
    static final Set<UUID> HINTED = ConcurrentHashMap.newKeySet();

    private VillageJoinHint() {}

    /** Drops the hint state of a player who has joined a faction. */
    public static void forget(UUID player) {
        // Checked because the concurrent key set throws on a null element.
        if (player != null) HINTED.remove(player);
    }
}
