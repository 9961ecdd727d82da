package com.example.villagerecruits.entities.ai;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.UUID;

/**
 * Who a recruit really fights for.
 */
public final class FactionTargeting {

    /**
     * Static helper only; no instance is ever made.
     */
    private FactionTargeting() {}

    /** The player who owns {@code recruit}, or null when it is village-owned. */
    public static UUID realOwnerOf(AbstractRecruitEntity recruit) {
        // Village recruits have no owner; an owner is always a player.
        return recruit == null ? null : recruit.getOwnerUUID();
    }
}
