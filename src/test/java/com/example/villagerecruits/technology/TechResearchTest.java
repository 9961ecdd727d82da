/*
 * Drives research from client packets through server ticks. Actions arrive as C2STechAction
 * packets from the player set with host.client, replies are read from that player's chat, and
 * S2CTechData rows land in VRClientCache. The tests cover refusals, charging and refunds, the
 * 100-tick batches that advance progress, the AI village's choice and cooldown, and prices per
 * level. They also cover admin disabling through the static VRConfig, which is restored after each
 * test.
 */
package com.example.villagerecruits.technology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.network.C2STechAction;
import com.example.villagerecruits.network.C2STechAction.Action;
import com.example.villagerecruits.network.S2CTechData;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Research through the packets and ticks: start, cancel, toggle, progress, AI research. */
class TechResearchTest {

    @AfterEach
    void restoreConfig() {
        VRConfig.COMMON.TECH_ENABLED.set(true);
        VRConfig.COMMON.TECH_DISABLED_LIST.set(List.of());
    }

    private static void stock(VillageFaction f, int each, int iron) {
        // Every resource family gets the same amount, while ingots are kept apart under
        // "iron_ingot" in the ore counts.
        for (ResourceFamily fam : ResourceFamily.values()) f.materials.put(fam, each);
        f.oreCounts.put("iron_ingot", iron);
    }

    private static String stockOf(VillageFaction f) {
        // A snapshot of both stores, compared before and after to show that a refusal charged
        // nothing and a refund restored everything.
        return f.materials + " " + f.oreCounts;
    }

    /** Sends an action as the client's player and returns the last thing that player was told. */
    private static String send(ServerPlayer p, Action a, String key) {
        VRNetwork.CHANNEL.sendToServer(new C2STechAction(a, key));
        // The player must have been told at least one thing, or the index -1 throws.
        List<String> said = TestHost.said(p);
        return said.get(said.size() - 1);
    }

    private static S2CTechData.Row row(String key) {
        // Gives null when the client was sent no row for the key, that is, when the tech is not
        // offered.
        return VRClientCache.techRows.stream().filter(r -> r.key().equals(key)).findFirst().orElse(null);
    }

    @Test
    void leaderStartsAffordableResearchAndEveryRefusalChargesNothing() {
        try (TestHost host = new TestHost()) {
            ServerPlayer lea = host.player("Lea", 0, 0);
            VillageFaction f = host.village("lea_land", 0, 0, lea);
            host.client(lea);
            // With nothing in stock, the cost check alone refuses Militia.
            assertEquals("[Research] Not enough materials to research Militia.", send(lea, Action.START, "militia"));
            stock(f, 1000, 100);
            f.techLevels.put(Technology.CARROT_FARMING, 1);
            // The snapshot is taken after stocking, so every refusal below must leave exactly
            // this.
            String before = stockOf(f);
            assertEquals("[Research] War Formations still needs its prerequisites.", send(lea, Action.START, "formations"));
            // Level 1 is already Carrot Farming's top level.
            assertEquals("[Research] Carrot Farming is already fully researched.", send(lea, Action.START, "carrot_farming"));
            // Neither the musket mod nor TACZ is loaded: their techs are not offered.
            assertEquals("[Research] Musketry is disabled on this server.", send(lea, Action.START, "muskets"));
            for (String k : List.of("muskets", "precision_firearms")) assertNull(row(k));
            // Spaces and capitals in an entry still match the key "militia".
            VRConfig.COMMON.TECH_DISABLED_LIST.set(List.of(" Militia "));
            assertEquals("[Research] Militia is disabled on this server.", send(lea, Action.START, "militia"));
            VRConfig.COMMON.TECH_DISABLED_LIST.set(List.of());
            VRConfig.COMMON.TECH_ENABLED.set(false);
            // Switching the whole feature off gives the same reply as disabling the one tech.
            assertEquals("[Research] Militia is disabled on this server.", send(lea, Action.START, "militia"));
            VRConfig.COMMON.TECH_ENABLED.set(true);

            ServerPlayer sam = host.player("Sam", 3, 3);
            host.join(sam, "lea_land");
            host.client(sam);
            assertEquals("[Research] Only the faction leader can manage research.", send(sam, Action.START, "militia"));
            ServerPlayer nod = host.player("Nod", 9, 9);
            // A recruits faction with a scoreboard team but no village data behind it.
            FactionEvents.recruitsFactionManager.addFaction(new RecruitsFaction("nodata", "No data", nod.m_20148_(), 5));
            host.server.getScoreboard().addPlayerTeam("nodata");
            host.join(nod, "nodata");
            host.client(nod);
            assertEquals("[Research] Your faction has no village data yet.", send(nod, Action.START, "militia"));
            assertEquals(before, stockOf(f));
            assertNull(f.researchingTech);

            host.client(lea);
            // Militia costs 240 wood and 120 stone, so 1000 of each becomes 760 and 880.
            assertEquals("[Research] Research started: Militia.", send(lea, Action.START, "militia"));
            assertEquals(760, f.materials.get(ResourceFamily.WOOD));
            assertEquals(880, f.materials.get(ResourceFamily.STONE));
            assertEquals("militia", VRClientCache.techResearching);
            // The client also learns that 600 points are needed, and the stock left after
            // charging.
            assertEquals(600, VRClientCache.techRequired);
            assertEquals(760, VRClientCache.techStock.get("WOOD"));
            S2CTechData.Row militia = row("militia");
            assertEquals(List.of(240, 120, 0, 0, 0, 600), List.of(militia.costWood(), militia.costStone(),
                    militia.costSand(), militia.costWool(), militia.costIngots(), militia.researchPoints()));
            String charged = stockOf(f);
            // Only one research runs at a time, and the refused second start charges nothing.
            assertEquals("[Research] Your faction is already researching something.", send(lea, Action.START, "capacity"));
            assertEquals(charged, stockOf(f));
        }
    }

    @Test
    void cancelRefundsTheFullCostAndToggleSwitchesAResearchedTech() {
        try (TestHost host = new TestHost()) {
            ServerPlayer lea = host.player("Lea", 0, 0);
            VillageFaction f = host.village("lea_land", 0, 0, lea);
            host.client(lea);
            stock(f, 1000, 100);
            String before = stockOf(f);
            // Warium is loaded, so Firearm Machining is offered once Gunpowder is researched.
            f.techLevels.put(Technology.GUNS, 1);
            assertEquals("[Research] Research started: Firearm Machining.", send(lea, Action.START, "firearm_machining"));
            // Firearm Machining costs 80 ingots, so 100 becomes 20.
            assertEquals(20, f.oreCounts.get("iron_ingot"));
            host.tick(300);
            assertTrue(f.researchProgress > 0);
            // The refund is the full price even after progress was made.
            assertEquals("[Research] Cancelled Firearm Machining. Materials refunded.", send(lea, Action.CANCEL, ""));
            assertEquals(before, stockOf(f));
            // The client cache shows that nothing is being researched as an empty string, not
            // null.
            assertEquals("", VRClientCache.techResearching);
            assertEquals("[Research] Nothing is being researched.", send(lea, Action.CANCEL, ""));

            // A tech can only be toggled once it has been researched.
            assertEquals("[Research] Shield Breaking has not been researched yet.", send(lea, Action.TOGGLE, "shield_breaking"));
            f.techLevels.put(Technology.SHIELD_BREAKING, 1);
            // Switching a tech off keeps its level, but TechAccess treats it as inactive and its
            // client row is flagged as disabled by the owner.
            assertEquals("[Research] Shield Breaking switched OFF.", send(lea, Action.TOGGLE, "shield_breaking"));
            assertFalse(TechAccess.isActive(f, Technology.SHIELD_BREAKING));
            assertTrue(row("shield_breaking").disabledByOwner());
            assertEquals("[Research] Shield Breaking switched ON.", send(lea, Action.TOGGLE, "shield_breaking"));
            assertTrue(TechAccess.isActive(f, Technology.SHIELD_BREAKING));
        }
    }

    @Test
    void serverTicksAdvanceResearchUntilItCompletesAndTellTheMembers() {
        try (TestHost host = new TestHost()) {
            ServerPlayer lea = host.player("Lea", 0, 0);
            ServerPlayer out = host.player("Out", 5, 5);
            VillageFaction f = host.village("lea_land", 0, 0, lea);
            stock(f, 1000, 100);
            // 1 + 0.1 x 38 workers = 4.8 points a second, 24 per 100-tick batch: 25 batches for 600.
            f.workers = 38;
            assertEquals(TechManager.StartResult.OK, TechManager.startResearch(host.level, f, Technology.MILITIA));
            host.tick(100);
            assertEquals(24, f.researchProgress);
            // 2300 more ticks make 24 batches in all: 24 x 24 = 576, still short of 600.
            host.tick(2300);
            assertEquals(576, f.researchProgress);
            assertEquals(0, TechState.level(f, Technology.MILITIA));
            // The 25th batch reaches 600, so level 1 is granted, the research slot is cleared and
            // progress is reset to 0.
            host.tick(100);
            assertEquals(1, TechState.level(f, Technology.MILITIA));
            assertNull(f.researchingTech);
            assertEquals(0, f.researchProgress);
            assertEquals("[Research] Militia level 1 researched.", TestHost.said(lea).get(TestHost.said(lea).size() - 1));
            // Out never joined the faction, so only members hear of the result.
            assertTrue(TestHost.said(out).isEmpty());
        }
    }

    @Test
    void aiVillageStartsItsBestChoiceOnceItsCooldownAllowsAndPlayerFactionsAreLeftAlone() {
        try (TestHost host = new TestHost()) {
            VillageFaction ai = host.village("village_oak", 0, 0, null);
            VillageFaction player = host.village("lea_land", 500, 0, host.player("Lea", 500, 0));
            stock(player, 500, 100);
            // The first AI evaluation happens on this tick, while the AI village still has no
            // stock.
            host.tick(1);
            // First evaluation found nothing affordable; stock arriving now waits out the cooldown.
            stock(ai, 500, 100);
            // 1199 more ticks are not enough; research starts on the evaluation 1200 ticks after
            // the first.
            host.tick(1199);
            assertNull(ai.researchingTech);
            host.tick(1);
            // No villagers, no soldiers, stock below 85 % of the cap: the frontier, Horsemanship first.
            assertEquals(Technology.HORSES, ai.researchingTech);
            // Horsemanship took 350 wood, bringing 500 down to 150.
            assertEquals(150, ai.materials.get(ResourceFamily.WOOD));
            // The player faction is stocked too, yet no research is started for it.
            assertNull(player.researchingTech);
        }
    }

    @Test
    void choiceFollowsTheBranchTheVillageNeeds() {
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("village_oak", 0, 0, null);
            stock(f, 500, 100);
            // A bare village starts with Horsemanship.
            assertEquals(Technology.HORSES, VillageAutoResearch.choose(host.level, f));
            // 40 villagers counted at one centre turn the choice to Shield Breaking.
            f.centerVillagerLedger.put(1L, 40);
            assertEquals(Technology.SHIELD_BREAKING, VillageAutoResearch.choose(host.level, f));
            // 14 recruits turn it to Carrot Farming.
            for (int i = 0; i < 14; i++) f.recruits.add(UUID.randomUUID());
            assertEquals(Technology.CARROT_FARMING, VillageAutoResearch.choose(host.level, f));
            // One village has a cap of 1000, since two give 2000 in the price test, so 850 sand
            // reaches 85 % and the choice turns to Warehousing.
            f.materials.put(ResourceFamily.SAND, 850);
            assertEquals(Technology.CAPACITY, VillageAutoResearch.choose(host.level, f));
            stock(f, 0, 0);
            // With an empty stock nothing is affordable, so there is no choice.
            assertNull(VillageAutoResearch.choose(host.level, f));
        }
    }

    @Test
    void pricesRiseWithTheLevelAndOnlyACoveredPriceIsCharged() {
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("lea_land", 0, 0, null);
            f.techLevels.put(Technology.SHIELD_BREAKING, 1);
            // This is the price of level 2, since level 1 is already held.
            TechCosts.Price p = TechCosts.nextLevelPrice(f, Technology.SHIELD_BREAKING);
            assertEquals(Map.of(ResourceFamily.WOOD, 240, ResourceFamily.STONE, 360, ResourceFamily.SAND, 0,
                    ResourceFamily.WOOL, 0), p.materials());
            assertEquals(16, p.ingots());
            assertEquals(1100, p.research());
            f.materials.put(ResourceFamily.WOOD, 240);
            f.materials.put(ResourceFamily.STONE, 360);
            // Being one ingot short is enough to refuse, and a refused charge leaves the stock as
            // it was.
            f.oreCounts.put("iron_ingot", 15);
            assertFalse(TechCosts.canAfford(f, Technology.SHIELD_BREAKING));
            assertFalse(TechCosts.charge(host.level, f, Technology.SHIELD_BREAKING));
            assertEquals("{WOOD=240, STONE=360} {iron_ingot=15}", stockOf(f));
            f.oreCounts.put("iron_ingot", 16);
            // Being one stone short is refused the same way.
            f.materials.put(ResourceFamily.STONE, 359);
            assertFalse(TechCosts.canAfford(f, Technology.SHIELD_BREAKING));
            f.materials.put(ResourceFamily.STONE, 360);
            assertTrue(TechCosts.charge(host.level, f, Technology.SHIELD_BREAKING));
            // Paying exactly the price leaves zero entries in the maps rather than removing them.
            assertEquals("{WOOD=0, STONE=0} {iron_ingot=0}", stockOf(f));

            // Each Warehousing level raises what every village adds to the cap, while it is switched on.
            f.expansionCenters.add(new BlockPos(300, 0, 0));
            // Two villages, the base and one expansion centre, add 1000 each.
            assertEquals(2000, VillageMaterialStock.capFor(host.level, f));
            f.techLevels.put(Technology.CAPACITY, 2);
            // At Warehousing level 2, each village adds 2000.
            assertEquals(4000, VillageMaterialStock.capFor(host.level, f));
            f.techDisabled.add(Technology.CAPACITY);
            // A level the owner has disabled no longer counts.
            assertEquals(2000, VillageMaterialStock.capFor(host.level, f));
        }
    }

    @Test
    void researchOfAnAdminDisabledTechIsCancelledWithARefundOnTheNextBatch() {
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("lea_land", 0, 0, null);
            stock(f, 1000, 100);
            String before = stockOf(f);
            TechManager.startResearch(host.level, f, Technology.CAPACITY);
            host.tick(100);
            // With no workers the rate is 1 point a second, so one 100-tick batch gives 5.
            assertEquals(5, f.researchProgress);
            VRConfig.COMMON.TECH_DISABLED_LIST.set(List.of("capacity"));
            // The config is only read at the next batch, so research still runs 99 ticks later.
            host.tick(99);
            assertEquals(Technology.CAPACITY, f.researchingTech);
            host.tick(1);
            // On that batch the research is cancelled and the full price refunded.
            assertNull(f.researchingTech);
            assertEquals(before, stockOf(f));
        }
    }
}
