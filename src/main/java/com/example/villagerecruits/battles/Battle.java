package com.example.villagerecruits.battles;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * One running field battle between two settlements. Kept in memory only ({@link BattleData}), so
 * battles end with the server.
 */
public class Battle {

    /** How a battle stands. */
    public enum State {
        /** Still being fought. */
        FIGHTING,
        /** The defenders are gone. */
        ATTACKER_WON,
        /** The attackers are gone, or the defenders held until the deadline. */
        DEFENDER_WON,
        /** Both sides were wiped out. */
        EXPIRED
    }

    public final BattleKind kind;
    public final String attackerFactionId;
    public final String defenderFactionId;
    /** Where the troops of both sides meet. */
    public final BlockPos site;
    public final BlockPos attackerCenter;
    public final BlockPos defenderCenter;
    /** Game time the battle started. */
    public final long startedAt;
    /** Game time at which the defenders are declared to have held the field. */
    public final long deadline;

    /** Attacking troops sent, never pruned. */
    public final List<UUID> attackers = new ArrayList<>();
    /** Defending troops sent, never pruned. */
    public final List<UUID> defenders = new ArrayList<>();
    /** Participants seen dying, so a body removed from the level is not taken for an unloaded one. */
    public final Set<UUID> fallen = new HashSet<>();
    /**
     * Sizes at the start; the war map shows the alive counts against these.
     */
    public int attackerStart;
    public int defenderStart;
    /** Attackers counted alive at the last pass (unloaded ones count as alive). */
    public int attackersAlive;
    /** Defenders counted alive at the last pass (unloaded ones count as alive). */
    public int defendersAlive;
    public State state = State.FIGHTING;

    public Battle(BattleKind kind, String attackerFactionId, String defenderFactionId, BlockPos site,
                  BlockPos attackerCenter, BlockPos defenderCenter, long startedAt, long deadline) {
        this.kind = kind;
        this.attackerFactionId = attackerFactionId;
        this.defenderFactionId = defenderFactionId;
        this.site = site;
        this.attackerCenter = attackerCenter;
        this.defenderCenter = defenderCenter;
        this.startedAt = startedAt;
        this.deadline = deadline;
    }

    /** Every participant, attackers first, as a new list. */
    public List<UUID> everyone() {
        // Sized for both lists up front, so adding them never grows the array.
        List<UUID> all = new ArrayList<>(attackers.size() + defenders.size());
        all.addAll(attackers);
        all.addAll(defenders);
        return all;
    }

    /** True once the battle has an outcome. */
    public boolean isOver() {
        return state != State.FIGHTING;
    }

    /**
     * True when fewer attackers than {@code threshold} are alive. A threshold of 0 or less never
     * routes anybody.
     */
    public boolean attackersRouted(int threshold) {
        // With threshold 3, two attackers alive is a rout; three is not.
        return threshold > 0 && attackersAlive < threshold;
    }

    /**
     * True when fewer defenders than {@code threshold} are alive. A threshold of 0 or less never
     * routes anybody.
     */
    public boolean defendersRouted(int threshold) {
        return threshold > 0 && defendersAlive < threshold;
    }
}
