package com.example.villagerecruits.economy.materials;

import com.example.villagerecruits.data.VillageFactionSaveData;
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
        // A null faction or key reads as holding nothing.
        if (f == null || key == null) return 0;
        Integer n = f.oreCounts.get(key);
        return n == null ? 0 : n;
    }

    /** Units under {@code key} that may be spent. */
    public static int spendable(VillageFaction f, String key) {
        // No reserve is kept back; a negative stock has nothing to spend.
        return Math.max(0, get(f, key));
    }

    /** Whether {@code amount} units under {@code key} can be paid; always true for 0 or less. */
    public static boolean canAfford(VillageFaction f, String key, int amount) {
        // Holding 5 can pay 5 but not 6. Paying 0 always succeeds, even with a negative stock.
        return amount <= 0 || spendable(f, key) >= amount;
    }

    /** Takes {@code amount} units under {@code key} and saves the change. */
    public static void spend(ServerLevel level, VillageFaction f, String key, int amount) {
        // The caller checks canAfford first; nothing to take leaves the stock and its save alone.
        if (f == null || key == null || amount <= 0) return;
        // The count is not clamped. Taking more than is held leaves a negative count, which
        // spendable treats as 0.
        f.oreCounts.put(key, get(f, key) - amount);
        // With a null level the change is kept in memory but not marked for saving.
        if (level != null) VillageFactionSaveData.get(level).m_77762_();
    }
}
