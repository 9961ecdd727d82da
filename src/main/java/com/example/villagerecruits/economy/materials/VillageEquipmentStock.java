package com.example.villagerecruits.economy.materials;

import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.server.level.ServerLevel;

/**
 * A faction's equipment materials (ingots, gems) by item key. Keys are used as written, so every
 * check and spend of one material must spell its key the same way.
 */
public final class VillageEquipmentStock {

    private VillageEquipmentStock() {}

    /** Units held under {@code key}. */
    public static int get(VillageFaction f, String key) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Units under {@code key} that may be spent. */
    public static int spendable(VillageFaction f, String key) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Whether {@code amount} units under {@code key} can be paid; always true for 0 or less. */
    public static boolean canAfford(VillageFaction f, String key, int amount) {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Takes {@code amount} units under {@code key} and saves the change. */
    public static void spend(ServerLevel level, VillageFaction f, String key, int amount) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
