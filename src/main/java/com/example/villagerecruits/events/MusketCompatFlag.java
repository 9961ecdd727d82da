package com.example.villagerecruits.events;

import net.minecraftforge.fml.ModList;

/**
 * Whether the musket mod (mod id {@code musketmod}) is loaded; it gates the Musketry technology.
 */
public final class MusketCompatFlag {

    /** The musket mod is loaded. */
    public static final boolean MUSKET_MOD_PRESENT = isLoaded("musketmod");

    private MusketCompatFlag() {}

    /**
     * Called only from the static initialiser. If the mod list is missing at that moment, the flag
     * stays false for the whole run.
     */
    private static boolean isLoaded(String modId) {
        // Without a mod list (nothing loaded yet) the mod counts as absent.
        ModList list = ModList.get();
        return list != null && list.isLoaded(modId);
    }
}
