package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Assaults of one settlement on another.
 */
public final class AssaultManager {

    private AssaultManager() {}

    /**
     * Launches an assault of {@code attacker} from {@code attackerCenter} on the settlement at
     * {@code defenderCenter}, with {@code commanded} troops; {@code afterBattle} is true when it
     * follows a won battlefield.
     */
    public static void launch(ServerLevel level, VillageFaction attacker, BlockPos attackerCenter,
                              VillageFaction defender, BlockPos defenderCenter,
                              boolean afterBattle, int commanded) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
