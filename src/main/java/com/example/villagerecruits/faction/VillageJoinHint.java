package com.example.villagerecruits.faction;

import java.util.UUID;

/**
 * The "say the phrase to enlist" hint shown to factionless players near a village.
 */
public final class VillageJoinHint {

    private VillageJoinHint() {}

    /** Drops the hint state of a player who has joined a faction. */
    public static void forget(UUID player) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
