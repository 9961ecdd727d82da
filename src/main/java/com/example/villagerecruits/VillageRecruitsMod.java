package com.example.villagerecruits;

import com.example.villagerecruits.claim.PlayerLoginEvacuation;
import com.example.villagerecruits.commands.ClimbTestCommand;
import com.example.villagerecruits.commands.DebugBuildCommand;
import com.example.villagerecruits.commands.DebugCombatCommand;
import com.example.villagerecruits.commands.DebugGroupTpCommand;
import com.example.villagerecruits.commands.DebugRecruitCommand;
import com.example.villagerecruits.commands.ForceAttackCommand;
import com.example.villagerecruits.commands.ForceExpansionCommand;
import com.example.villagerecruits.commands.ForceRebellionCommand;
import com.example.villagerecruits.commands.GivePointsCommand;
import com.example.villagerecruits.commands.JoinAssaultCommand;
import com.example.villagerecruits.commands.JoinDefenseCommand;
import com.example.villagerecruits.commands.SpawnerCommandEvents;
import com.example.villagerecruits.commands.SquadDebugCommand;
import com.example.villagerecruits.commands.VRBoostCommand;
import com.example.villagerecruits.commands.VRBuildConsentCommand;
import com.example.villagerecruits.commands.VRBuildFastCommand;
import com.example.villagerecruits.commands.VRBuildTurboCommand;
import com.example.villagerecruits.commands.VRCentersCommand;
import com.example.villagerecruits.commands.VRTestCommand;
import com.example.villagerecruits.commands.VRVerifyCheckCommand;
import com.example.villagerecruits.commands.VillageCenterCommand;
import com.example.villagerecruits.commands.VillageEconomyCommand;
import com.example.villagerecruits.commands.VillageEvolutionCommand;
import com.example.villagerecruits.commands.VillageLeaderCommand;
import com.example.villagerecruits.commands.VillageStatusCommand;
import com.example.villagerecruits.commands.VillagerStatusCommand;
import com.example.villagerecruits.commands.VrAutoSellCommand;
import com.example.villagerecruits.commands.VrBattlesCommand;
import com.example.villagerecruits.commands.VrBuildDiagCommand;
import com.example.villagerecruits.commands.VrCommandersCommand;
import com.example.villagerecruits.commands.VrContractsCommand;
import com.example.villagerecruits.commands.VrDebugDumpCommand;
import com.example.villagerecruits.commands.VrFactionCommand;
import com.example.villagerecruits.commands.VrFixAnimalCapCommand;
import com.example.villagerecruits.commands.VrFixExpansionDistCommand;
import com.example.villagerecruits.commands.VrIntelCommand;
import com.example.villagerecruits.commands.VrProfilerCommand;
import com.example.villagerecruits.commands.VrPurgeGhostsCommand;
import com.example.villagerecruits.commands.VrSetStorageCommand;
import com.example.villagerecruits.commands.VrSpawnProtectCommand;
import com.example.villagerecruits.commands.VrSpecialCommand;
import com.example.villagerecruits.commands.VrStockCommand;
import com.example.villagerecruits.commands.VrStructureCommand;
import com.example.villagerecruits.commands.VrTechCommand;
import com.example.villagerecruits.commands.VrVersionCommand;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.config.VRConfigMigration;
import com.example.villagerecruits.diplomacy.EmbargoEventHandler;
import com.example.villagerecruits.diplomacy.PlayerDiplomacyInitiator;
import com.example.villagerecruits.diplomacy.WartimePeaceLock;
import com.example.villagerecruits.events.AnimalCapWarning;
import com.example.villagerecruits.events.DatapackReloadEvents;
import com.example.villagerecruits.events.DatapackVerificationWarning;
import com.example.villagerecruits.events.ExpansionDistanceWarning;
import com.example.villagerecruits.events.ExtraClassesStatusMessage;
import com.example.villagerecruits.events.ModIntegrityStatusMessage;
import com.example.villagerecruits.events.RecruitFallDamageFix;
import com.example.villagerecruits.events.RecruitVillageEvents;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.VRNetwork;
import com.example.villagerecruits.util.ModIntegrityCheck;
import com.example.villagerecruits.world.BuiltinDatapacks;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VillageRecruitsMod.MODID)
public class VillageRecruitsMod {
    public static final String MODID = "village_recruits";

    /**
     * Mod entry point: wires registries, configs, network and Forge event listeners once, at load
     * time, in the order below.
     */
    public VillageRecruitsMod(FMLJavaModLoadingContext context) {

        // Runs the mod integrity check once
        ModIntegrityCheck.runOnce();

        // Initializes the content registry
        IEventBus bus = context.getModEventBus();
        // Deferred registers must be attached to the mod event bus inside this constructor, before
        // registry events fire; registering them later means the blocks, items and block entities
        // never appear.
        ModBlocks.BLOCKS.register(bus);
        ModItems.ITEMS.register(bus);
        ModBlockEntities.BLOCK_ENTITIES.register(bus);

        // Registers the built-in datapacks (see BuiltinDatapacks).
        bus.register(BuiltinDatapacks.class);

        // 0) Migrate any legacy config into the split layout.
        VRConfigMigration.runOnce();

        // 1) Register the split config files.
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.ECONOMY_SPEC,    "village_recruits/economy.toml");
        // Each config spec gets its own file under the village_recruits folder; the migration step
        // above runs first so a legacy file is split before these paths are read.
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.MILITARY_SPEC,   "village_recruits/military.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.POLITICS_SPEC,   "village_recruits/politics.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.BUILDING_SPEC,   "village_recruits/building.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.GENERAL_SPEC,    "village_recruits/general.toml");
        context.registerConfig(ModConfig.Type.COMMON, VRConfig.TECHNOLOGY_SPEC, "village_recruits/technology.toml");

        // 2) Register the network (packets, etc.).
        VRNetwork.register();

        // 3) Register the event listeners.
        MinecraftForge.EVENT_BUS.register(new RecruitVillageEvents());
        // Each listener is a fresh instance registered on the Forge game bus, so only its
        // non-static @SubscribeEvent methods receive events.
        MinecraftForge.EVENT_BUS.register(new SpawnerCommandEvents());
        MinecraftForge.EVENT_BUS.register(new EmbargoEventHandler());

        MinecraftForge.EVENT_BUS.register(new ExtraClassesStatusMessage());
        MinecraftForge.EVENT_BUS.register(new ModIntegrityStatusMessage());

        // 4) Register fall-damage fix for recruits.
        MinecraftForge.EVENT_BUS.register(new RecruitFallDamageFix());

        // 5) Register datapack reload events.
        MinecraftForge.EVENT_BUS.register(new DatapackReloadEvents());
        MinecraftForge.EVENT_BUS.register(new DatapackVerificationWarning());

        // 6) Register expansion distance warning system.
        MinecraftForge.EVENT_BUS.register(new ExpansionDistanceWarning());

        // 7) Register animal cap warning system.
        MinecraftForge.EVENT_BUS.register(new AnimalCapWarning());

        // 8) Register the login-time evacuation.
        MinecraftForge.EVENT_BUS.register(new PlayerLoginEvacuation());

        // 9) Register the wartime peace-lock.
        MinecraftForge.EVENT_BUS.register(new WartimePeaceLock());

        // 10) Register the player diplomacy initiator.
        MinecraftForge.EVENT_BUS.register(new PlayerDiplomacyInitiator());

        // Register this instance's handlers (server stop, commands)
        MinecraftForge.EVENT_BUS.register(this);

        System.out.println("[VillageRecruits] Mod initialized.");
    }

    // Clears faction state on server stop
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        // Faction state is static, so it must be cleared when a server stops; otherwise a second
        // world opened in the same game session would inherit the previous world's factions.
        VillageFactionManager.clearAll();
    }

    /**
     * Fires on every command dispatcher rebuild, including datapack reloads, so each register call
     * must be safe to repeat.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        VillageCenterCommand.register(event);
        ForceAttackCommand.register(event);
        JoinAssaultCommand.register(event);
        JoinDefenseCommand.register(event);
        VillageLeaderCommand.register(event);
        ForceExpansionCommand.register(event);
        ForceRebellionCommand.register(event);
        DebugRecruitCommand.register(event);
        DebugCombatCommand.register(event);
        // These two commands take the dispatcher directly rather than the event; both forms
        // register into the same dispatcher.
        VRCentersCommand.register(event.getDispatcher());
        VrVersionCommand.register(event);
        VrPurgeGhostsCommand.register(event);
        VrContractsCommand.register(event);
        VrIntelCommand.register(event);
        VrBattlesCommand.register(event);
        VillageEconomyCommand.register(event);
        VillageEvolutionCommand.register(event.getDispatcher());
        ClimbTestCommand.register(event);
        DebugGroupTpCommand.register(event);
        DebugBuildCommand.register(event);
        GivePointsCommand.register(event);
        VrStockCommand.register(event);
        VRTestCommand.register(event);
        VRBuildFastCommand.register(event);
        VRBuildTurboCommand.register(event);
        VRVerifyCheckCommand.register(event);
        VRBuildConsentCommand.register(event);
        VrSetStorageCommand.register(event);
        SquadDebugCommand.register(event);
        VrBuildDiagCommand.register(event);
        VrCommandersCommand.register(event);
        VrProfilerCommand.register(event);
        VrSpawnProtectCommand.register(event);
        VrTechCommand.register(event);
        VrAutoSellCommand.register(event);
        VrDebugDumpCommand.register(event);
        VillagerStatusCommand.register(event);
        VillageStatusCommand.register(event);
        VRBoostCommand.register(event);
        VrSpecialCommand.register(event);
        VrFactionCommand.register(event);
        VrStructureCommand.register(event);
        VrFixExpansionDistCommand.register(event);
        VrFixAnimalCapCommand.register(event);
    }
}
