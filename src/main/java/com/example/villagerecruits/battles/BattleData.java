package com.example.villagerecruits.battles;

import com.example.villagerecruits.faction.VillageFaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * The running battles, the cooldown of each pair of factions and the siege blocks. Memory only:
 * nothing of it survives a restart.
 */
public final class BattleData {

    /** Battles being fought; the battle tick removes the finished ones. */
    public static final List<Battle> ACTIVE = new ArrayList<>();

    /** Unordered faction pair -&gt; game time before which the pair may not clash again. */
    private static final Map<Pair, Long> COOLDOWNS = new HashMap<>();

    /** Attacker and defender centre -&gt; game time before which that attacker may not besiege it. */
    private static final Map<SiegeKey, Long> SIEGE_BLOCKS = new HashMap<>();

    private BattleData() {}

    /** Forgets every battle, cooldown and siege block, as a server stop must. */
    public static void clearAll() {
        // The maps are static, so without this they would outlive a server stop inside the same
        // JVM.
        ACTIVE.clear();
        COOLDOWNS.clear();
        SIEGE_BLOCKS.clear();
    }

    /** True while the faction fights, on either side, in a battle that is not over. */
    public static boolean isEngaged(String factionId) {
        if (factionId == null) return false;
        // Finished battles stay in ACTIVE until the tick removes them, hence the isOver check.
        for (Battle b : ACTIVE) {
            if (!b.isOver() && (factionId.equals(b.attackerFactionId) || factionId.equals(b.defenderFactionId))) {
                return true;
            }
        }
        return false;
    }

    /** True while the two factions, in either order, may not clash again. */
    public static boolean onCooldown(String attackerId, String defenderId, long now) {
        Long until = COOLDOWNS.get(Pair.of(attackerId, defenderId));
        // The bar ends at untilTick itself: now == until is no longer on cooldown.
        return until != null && now < until;
    }

    /** Bars the two factions, in either order, from clashing again before {@code untilTick}. */
    public static void setCooldown(String attackerId, String defenderId, long untilTick) {
        // Overwrites any earlier bar for the pair, even a longer one.
        COOLDOWNS.put(Pair.of(attackerId, defenderId), untilTick);
    }

    /**
     * Bars {@code attackerFactionId} from besieging the settlement at {@code defenderCenter}
     * before {@code untilTick}. The block is on the centre, not on the defending faction.
     */
    public static void blockSiege(String attackerFactionId, BlockPos defenderCenter, long untilTick) {
        if (defenderCenter == null) return;
        // Keyed on the centre, so the attacker may still besiege the faction's other centres.
        SIEGE_BLOCKS.put(new SiegeKey(attackerFactionId, VillageFaction.centerKey(defenderCenter)), untilTick);
    }

    /** True while {@code attackerId} may not besiege the settlement at {@code center}. */
    public static boolean isSiegeBlocked(String attackerId, BlockPos center, long now) {
        if (center == null) return false;
        Long until = SIEGE_BLOCKS.get(new SiegeKey(attackerId, VillageFaction.centerKey(center)));
        return until != null && now < until;
    }

    /** The tracked battle {@code recruit} fights in, or null. */
    public static Battle battleOf(UUID recruit) {
        if (recruit == null) return null;
        for (Battle b : ACTIVE) {
            // This does not check isOver: a finished battle still claims its troops until it is
            // removed. The first battle in list order wins.
            if (b.attackers.contains(recruit) || b.defenders.contains(recruit)) return b;
        }
        return null;
    }

    /** Two faction ids in a fixed order, so (a, b) and (b, a) are the same key. */
    private record Pair(String first, String second) {
        static Pair of(String a, String b) {
            // Null becomes "", so a null id and an empty id give the same key.
            String x = a == null ? "" : a;
            String y = b == null ? "" : b;
            // Pair.of("b", "a") and Pair.of("a", "b") both give ("a", "b").
            return x.compareTo(y) <= 0 ? new Pair(x, y) : new Pair(y, x);
        }
    }

    /**
     * Record equality over both fields makes this a usable map key.
     */
    private record SiegeKey(String attackerId, long centerKey) {}
}
