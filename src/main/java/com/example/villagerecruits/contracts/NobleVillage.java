package com.example.villagerecruits.contracts;

import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The village a Noble Villager hosts the contract board for: its owning faction and its centre.
 */
public record NobleVillage(String factionId, BlockPos center) {

    public NobleVillage {
        // The board is keyed by the centre, so a village without one could not have a board.
        Objects.requireNonNull(center, "center");
    }

    /** The village {@code noble} belongs to, or null when it belongs to none. */
    public static NobleVillage of(ServerLevel level, VillagerNobleEntity noble) {
        throw new UnsupportedOperationException("gap: contracts");
    }

    /** Key of the village's board, the centre key every per-village store uses. */
    public long centerKey() {
        return VillageFaction.centerKey(center);
    }
}
