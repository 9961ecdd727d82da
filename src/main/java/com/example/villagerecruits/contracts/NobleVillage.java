package com.example.villagerecruits.contracts;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The village a Noble Villager hosts the contract board for: its owning faction and its centre.
 */
public record NobleVillage(String factionId, BlockPos center) {

    /**
     * The faction id is not checked here. of() is what keeps it non-null.
     */
    public NobleVillage {
        // The board is keyed by the centre, so a village without one could not have a board.
        Objects.requireNonNull(center, "center");
    }

    /**
     * The village {@code noble} belongs to: the owned claim it stands in, or null when it stands in
     * none.
     */
    public static NobleVillage of(ServerLevel level, VillagerNobleEntity noble) {
        // Null arguments give "no village" rather than throwing.
        if (level == null || noble == null) return null;
        BlockPos center = VillageClaimIntegration.getClaimCenterAt(level, noble.m_20183_());
        // The faction is looked up only when the noble stands inside a claim.
        String factionId = center == null ? null : VillageClaimIntegration.getFactionIdAtClaimCenter(level, center);
        // A claim that no faction owns gives no village, just like no claim at all.
        return factionId == null ? null : new NobleVillage(factionId, center);
    }

    /** Key of the village's board, the centre key every per-village store uses. */
    public long centerKey() {
        // Must match the key other stores use for this centre, or the board loses its entries.
        return VillageFaction.centerKey(center);
    }
}
