package com.example.villagerecruits.events;

import com.example.villagerecruits.contracts.ContractManager;
import com.example.villagerecruits.data.VillageFactionSaveData;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The mod's server-side driver on the Forge bus. Registered as an instance, so only its
 * non-static handlers receive events.
 */
public class RecruitVillageEvents {

    public RecruitVillageEvents() {}

    /**
     * Loads the faction registry as soon as the server is up, so factions exist before any
     * player, packet or command asks for them.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;
        VillageFactionSaveData.get(server.m_129783_());
    }

    /** The server's periodic work, once per tick after the levels have ticked. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        // Contract boards and fog-of-war sightings.
        ContractManager.tick(event.getServer().m_129783_());
    }
}
