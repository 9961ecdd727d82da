package com.example.villagerecruits.events;

import com.example.villagerecruits.battles.Battle;
import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.battles.BattleManager;
import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.contracts.ContractManager;
import com.example.villagerecruits.data.CommanderSaveData;
import com.example.villagerecruits.data.PlayerVillagePermissionsSaveData;
import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.fog.FogData;
import com.example.villagerecruits.technology.TechManager;
import com.example.villagerecruits.technology.VillageAutoResearch;
import com.example.villagerecruits.world.VillageChunkLoader;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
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
        // Faction registry first: fog data created below grandfathers whatever centres exist at
        // that moment.
        VillageFactionSaveData.get(server.m_129783_());
        // The other saves kept in static maps load here too: nothing else reads them before
        // writing, and a fresh world must not keep the previous world's records.
        CommanderSaveData.get(server.m_129783_());
        PlayerVillagePermissionsSaveData.get(server.m_129783_());
        // After the factions: a world without fog data yet grandfathers the centres it holds.
        FogData.ensureLoaded(server.m_129783_());
    }

    /** The periodic server-side work, once per server tick after the levels have ticked. */
    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Both START and END fire every tick; without the phase check every step below would run
        // twice per tick.
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) return;
        ServerLevel level = event.getServer().m_129783_();
        long now = level.m_46467_();
        // Research advances in batches of TECH_RESEARCH_INTERVAL_TICKS, the unit researchRate
        // counts in; the AI planner throttles itself with its own cooldown.
        if (now % Math.max(1, VRConfig.COMMON.TECH_RESEARCH_INTERVAL_TICKS.get()) == 0) TechManager.tick(level);
        VillageAutoResearch.tick(level);
        // Chunk holds run out on their own.
        VillageChunkLoader.tick();
        // Contract boards and fog-of-war sightings, each at its own interval.
        ContractManager.tick(level);
        // Field battles: advance the running ones, clear orphaned battle tags, roll new clashes.
        if (now % BattleManager.INTERVAL_TICKS == 0) {
            // New clashes are rolled last, so a battle created this pass is not advanced until the
            // next interval.
            BattleManager.tick(level);
            BattleManager.cullOrphans(level);
            rollBattles(level);
        }
    }

    /** Notes a battle participant's death: once its body is removed it looks like an unloaded one. */
    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // Every living death passes through here; only entities taking part in a battle are noted.
        Battle b = BattleData.battleOf(event.getEntity().m_20148_());
        if (b != null) b.fallen.add(event.getEntity().m_20148_());
    }

    /**
     * Rolls a clash of every settlement against each settlement of a faction it is ENEMY with in
     * Recruits' diplomacy whose centre lies within the attack radius, read as
     * {@code VillageSituation} reads war targets. The settlement rolling is the attacker.
     */
    private static void rollBattles(ServerLevel level) {
        // Until Recruits' diplomacy manager exists there are no enemies, so no battles are rolled.
        RecruitsDiplomacyManager dm = FactionEvents.recruitsDiplomacyManager;
        if (dm == null) return;
        // Squared once so it can be compared with the squared distance below; a radius of 100
        // gives 10000.
        double attackRSq = VRConfig.COMMON.ATTACK_RADIUS.get() * VRConfig.COMMON.ATTACK_RADIUS.get();
        for (VillageFaction a : VillageFactionManager.getAllFactions()) {
            for (VillageFaction d : VillageFactionManager.getAllFactions()) {
                // Pairs are ordered, so (a, d) and (d, a) are checked separately, each with its
                // own relation lookup. A faction never fights itself, and factions without an id
                // are skipped.
                if (a.id == null || d.id == null || a.id.equals(d.id)
                        || dm.getRelation(a.id, d.id) != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) continue;
                for (BlockPos ac : VillageClaimIntegration.getCentersForFaction(level, a.id)) {
                    for (BlockPos dc : VillageClaimIntegration.getCentersForFaction(level, d.id)) {
                        if (ac.m_123331_(dc) <= attackRSq) BattleManager.maybeFight(level, a, ac, d, dc);
                    }
                }
            }
        }
    }
}
