package com.example.villagerecruits.network;

import net.minecraft.core.BlockPos;

/**
 * One party/village marker for the war map: its position plus what is known about that
 * party or village.
 */
public class Marker {
    /**
     * These relation codes are bytes carried in the relation field.
     */
    public static final byte REL_OWN = 0, REL_ENEMY = 1, REL_NEUTRAL = 2, REL_ALLY = 3;

    /**
     * A party battle: site, both factions, current and starting strengths and routing states.
     */
    public record BattleMarker(BlockPos site, String attackerFactionId, String defenderFactionId,
                                boolean battlefield,
                                int attackers, int defenders,
                                int attackersStart, int defendersStart,
                                boolean attackersRouted, boolean defendersRouted) {}

    public final BlockPos center;
    public final String factionId;
    public final int recruitCount;
    public final byte relation;       // one of the REL_* constants
    public final boolean capital;
    /**
     * When stale is set, secondsSinceSeen tells how old the information is.
     */
    public final boolean stale;
    public final int secondsSinceSeen;

    /**
     * This shorthand constructor creates a non-capital, fresh marker with secondsSinceSeen set to
     * 0.
     */
    public Marker(BlockPos center, String factionId, int recruitCount, byte relation) {
        this(center, factionId, recruitCount, relation, false, false, 0);
    }

    public Marker(BlockPos center, String factionId, int recruitCount, byte relation, boolean capital) {
        this(center, factionId, recruitCount, relation, capital, false, 0);
    }

    public Marker(BlockPos center, String factionId, int recruitCount, byte relation, boolean capital,
                  boolean stale, int secondsSinceSeen) {
        this.center = center;
        this.factionId = factionId;
        this.recruitCount = recruitCount;
        this.relation = relation;
        this.capital = capital;
        this.stale = stale;
        this.secondsSinceSeen = secondsSinceSeen;
    }
}
