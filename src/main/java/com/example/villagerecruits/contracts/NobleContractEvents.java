package com.example.villagerecruits.contracts;

import com.talhanation.recruits.entities.VillagerNobleEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Player dealings with a Noble Villager's contract board.
 */
public final class NobleContractEvents {

    private NobleContractEvents() {}

    /** Opens {@code noble}'s contract board for {@code player}. */
    public static void openBoard(ServerLevel level, ServerPlayer player, VillagerNobleEntity noble) {
        throw new UnsupportedOperationException("gap: contracts");
    }
}
