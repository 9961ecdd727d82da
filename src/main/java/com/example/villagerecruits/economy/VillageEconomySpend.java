package com.example.villagerecruits.economy;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Spending a faction's money.
 */
public final class VillageEconomySpend {

    private VillageEconomySpend() {}

    /** Takes {@code cost} from the faction; false, with nothing taken, when it cannot pay. */
    public static boolean spend(VillageFaction f, int cost) {
        // The faction may spend down to exactly 0, never below.
        if (f == null || f.economyPoints < cost) return false;
        f.economyPoints -= cost;
        // No level is passed in, so the save is reached through the running server.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // With no running server the deduction stays in memory only and is not marked for saving.
        if (server != null) VillageFactionSaveData.get(server.m_129783_()).m_77762_();
        return true;
    }
}
