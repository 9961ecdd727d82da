/*
 * Forge entry point for the mod: the constructor registers six common config files, the network
 * and a global event listener, then subscribes this instance so it clears faction, auto-research
 * and battle state when the server stops and adds three commands whenever commands are registered.
 */
package com.example.villagerecruits;

import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.commands.VrBattlesCommand;
import com.example.villagerecruits.commands.VrBuildDiagCommand;
import com.example.villagerecruits.commands.VrContractsCommand;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.events.RecruitVillageEvents;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.VRNetwork;
import com.example.villagerecruits.technology.VillageAutoResearch;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VillageRecruitsMod.MODID)
public class VillageRecruitsMod {
    public static final String MODID = "village_recruits";

    /**
     * Runs once when Forge loads the mod, in order: config files, then network, then listeners.
     */
    public VillageRecruitsMod(FMLJavaModLoadingContext context) {

        // 1) Register the split config files.
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.ECONOMY_SPEC,    "village_recruits/economy.toml");
        // Each config spec gets its own file under the village_recruits folder.
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.MILITARY_SPEC,   "village_recruits/military.toml");
        // All specs use the COMMON type, so each file is shared by client and server rather than
        // stored per world.
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.POLITICS_SPEC,   "village_recruits/politics.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.BUILDING_SPEC,   "village_recruits/building.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.GENERAL_SPEC,    "village_recruits/general.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.TECHNOLOGY_SPEC, "village_recruits/technology.toml");

        // 2) Register the network (packets, etc.).
        VRNetwork.register();

        // 3) Register the event listeners.
        MinecraftForge.EVENT_BUS.register(new RecruitVillageEvents());

        // Register this instance's handlers (server stop, commands)
        MinecraftForge.EVENT_BUS.register(this);

        System.out.println("[VillageRecruits] Mod initialized.");
    }

    // Clears faction state on server stop
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // These managers are reached through static calls, so without this reset one world's state
        // would carry into the next world opened in the same game session.
        VillageFactionManager.clearAll();
        VillageAutoResearch.reset();
        BattleData.clearAll();
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Forge fires this event on server start and again on reload, so each register method may
        // run more than once per session.
        VrContractsCommand.register(event);
        VrBattlesCommand.register(event);
        VrBuildDiagCommand.register(event);
    }
}
