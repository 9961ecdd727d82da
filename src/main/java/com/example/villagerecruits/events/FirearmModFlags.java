package com.example.villagerecruits.events;

import net.minecraftforge.fml.ModList;

/**
 * Which optional firearm mods are loaded: Warium (mod id {@code crusty_chunks}) and TACZ
 * ({@code tacz}). Read once, when the class is first used; the mod list does not change while the
 * game runs.
 */
public final class FirearmModFlags {

    /** Warium is loaded. */
    public static final boolean WARIUM_PRESENT = isLoaded("crusty_chunks");
    /** TACZ is loaded. */
    public static final boolean TACZ_PRESENT = isLoaded("tacz");

    private FirearmModFlags() {}

    /** Whether the village AI may arm recruits with Warium guns. */
    public static boolean wariumUsableByAi() {
        // Currently true exactly when Warium is loaded; no other setting is consulted.
        return WARIUM_PRESENT;
    }

    /** Whether the village AI may arm recruits with TACZ guns. */
    public static boolean taczUsableByAi() {
        // Currently true exactly when TACZ is loaded; no other setting is consulted.
        return TACZ_PRESENT;
    }

    /**
     * Called only from the static initialisers, so it runs once per class load. If the mod list is
     * missing at that moment, the flag stays false for the whole run.
     */
    private static boolean isLoaded(String modId) {
        // Without a mod list (nothing loaded yet) the mod counts as absent.
        ModList list = ModList.get();
        return list != null && list.isLoaded(modId);
    }
}
