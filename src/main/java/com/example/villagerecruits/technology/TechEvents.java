package com.example.villagerecruits.technology;

import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.server.level.ServerLevel;

/**
 * What happens when a research completes.
 */
public final class TechEvents {

    private TechEvents() {}

    /** Called once the faction has reached {@code newLevel} of {@code t}. */
    public static void onResearchCompleted(ServerLevel level, VillageFaction f, Technology t, int newLevel) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
