package com.example.villagerecruits.contracts;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The reputation shop of a contract board: gear bought with standing.
 */
public final class RepShop {

    private RepShop() {}

    /**
     * One stock entry: {@code cost} is in reputation with the village's faction, {@code tier} the
     * minimum contract tier needed to buy it.
     */
    public record Entry(String id, String display, int cost, int tier) {}

    /** The stock on offer. */
    public static List<Entry> catalogue() {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Sells the entry {@code stockId} to {@code player} at {@code village}. */
    public static ContractActions.Result buy(ServerLevel level, ServerPlayer player, NobleVillage village, String stockId) {
        throw new UnsupportedOperationException("gap: contracts");
    }
}
