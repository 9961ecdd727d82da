package com.example.villagerecruits.contracts;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;

/**
 * Each player's standing with each faction, and the reasons it moved. Saved with the contract
 * data ({@link ContractData}); readers call {@link ContractData#ensureLoaded} first.
 */
public final class FactionReputation {

    /** Lowest standing a player can have. */
    public static final int MIN = -10000;
    /** Highest standing a player can have. */
    public static final int MAX = 10000;

    /** Player -&gt; faction -&gt; standing. */
    static final Map<UUID, Map<String, Integer>> STANDING = new ConcurrentHashMap<>();
    /** Player -&gt; faction -&gt; net change per reason. */
    static final Map<UUID, Map<String, Map<RepReason, Integer>>> LEDGER = new ConcurrentHashMap<>();

    private FactionReputation() {}

    /** The player's standing with the faction; 0 when none is recorded. */
    public static int get(UUID player, String factionId) {
        // Null player or faction counts as no standing rather than an error.
        if (player == null || factionId == null) return 0;
        Map<String, Integer> all = STANDING.get(player);
        Integer v = all == null ? null : all.get(factionId);
        return v == null ? 0 : v;
    }

    /** Every faction that has an opinion of the player, as a copy; never null. */
    public static Map<String, Integer> allFor(UUID player) {
        Map<String, Integer> all = player == null ? null : STANDING.get(player);
        return all == null ? new LinkedHashMap<>() : new LinkedHashMap<>(all);
    }

    /** The net change of the standing per reason, as a copy; never null. */
    public static Map<RepReason, Integer> ledgerFor(UUID player, String factionId) {
        Map<RepReason, Integer> out = new EnumMap<>(RepReason.class);
        if (player == null || factionId == null) return out;
        Map<String, Map<RepReason, Integer>> byFaction = LEDGER.get(player);
        Map<RepReason, Integer> ledger = byFaction == null ? null : byFaction.get(factionId);
        if (ledger != null) out.putAll(ledger);
        return out;
    }

    /**
     * Sets the standing, clamped to [{@link #MIN}, {@link #MAX}], books the difference as an
     * operator's decree and saves. Returns the value stored, which may differ from {@code value}.
     */
    public static int set(ServerLevel level, UUID player, String factionId, int value) {
        if (player == null || factionId == null) return 0;
        // Loaded before the current standing is read, or the difference is taken from stale maps.
        ContractData.ensureLoaded(level);
        int target = clamp(value);
        // Booked as the difference, so the ledger still sums to the standing. Example: standing
        // 200, value 20000 stores 10000 and books 9800 under ADMIN.
        return add(level, player, factionId, target - get(player, factionId), RepReason.ADMIN);
    }

    /**
     * Moves the standing by {@code delta}, clamped to [{@link #MIN}, {@link #MAX}], books the
     * change actually made under {@code reason} and saves. Returns the new standing.
     */
    public static int add(ServerLevel level, UUID player, String factionId, int delta, RepReason reason) {
        if (player == null || factionId == null) return 0;
        // Loaded before the change, or a later first load would replace it with the saved maps.
        ContractData.ensureLoaded(level);
        int before = get(player, factionId);
        // Summed as a long so a huge delta cannot wrap before it is clamped.
        int after = clamp((long) before + delta);
        // Insertion-ordered, so a player's standings list in the order the factions met them.
        STANDING.computeIfAbsent(player, k -> new LinkedHashMap<>()).put(factionId, after);
        int applied = after - before;
        // A change that the clamp cancels, or one made with a null reason, moves the standing
        // without booking anything.
        if (applied != 0 && reason != null) {
            LEDGER.computeIfAbsent(player, k -> new LinkedHashMap<>())
                    .computeIfAbsent(factionId, k -> new EnumMap<>(RepReason.class))
                    .merge(reason, applied, Integer::sum);
        }
        ContractData.markDirty(level);
        return after;
    }

    /** Forgets every standing and ledger. */
    static void clear() {
        STANDING.clear();
        LEDGER.clear();
    }

    private static int clamp(long value) {
        // Takes a long, so a sum already past the int range is clamped before it is narrowed.
        return (int) Math.max(MIN, Math.min(MAX, value));
    }
}
