package com.example.villagerecruits.contracts;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Everything a player does with contracts, validated on the server.
 */
public final class ContractActions {

    private ContractActions() {}

    /** Outcome of an action: whether it succeeded, and the line to tell the player. */
    public record Result(boolean ok, String message) {}

    /** Takes the offer {@code contractId} from {@code village}'s board. */
    public static Result accept(ServerLevel level, ServerPlayer player, NobleVillage village, UUID contractId) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Drops the player's contract {@code contractId}. */
    public static Result abandon(ServerLevel level, ServerPlayer player, UUID contractId) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Hands in items from the player's inventory towards {@code contractId}. */
    public static Result deliver(ServerLevel level, ServerPlayer player, UUID contractId) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Turns in the completed contract {@code contractId} at {@code village} for its reward. */
    public static Result collect(ServerLevel level, ServerPlayer player, NobleVillage village, UUID contractId) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Sells the player intel at {@code village}. */
    public static Result buyIntel(ServerLevel level, ServerPlayer player, NobleVillage village) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Whether {@code viewer} may deal with contract boards at all. */
    public static boolean mayUseBoard(ServerPlayer viewer) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Contract hook run after {@code player} has joined {@code factionId}. */
    public static void onJoinedFaction(ServerLevel level, ServerPlayer player, String factionId) {
        // Loaded before the change, or a later first load would replace it with the saved maps.
        ContractData.ensureLoaded(level);
        var held = ContractData.ACTIVE.get(player.m_20148_());
        // A raid's target is the enemy faction it strikes at, now the player's own.
        if (held != null && held.removeIf(c -> c.type == ContractType.RAID && factionId.equals(c.target))) {
            ContractData.markDirty(level);
        }
    }
}
