/*
 * Drives Recruits' faction screen and this mod's leader screens through the test client while the
 * integrated server answers over the network channel. Each test builds a world with TestHost and
 * makes a player the client's player through factionScreen. It then presses buttons by label with
 * press, or clicks at fixed coordinates. Finally it reads back both server state and the text
 * returned by draw. Every helper acts on whichever screen is open on the shared client, so each
 * call sees the screen the previous click left behind.
 */
package com.example.villagerecruits.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.armory.ArmoryAccess;
import com.example.villagerecruits.armory.ArmorySlot;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.armory.WeaponChoice;
import com.example.villagerecruits.battles.Battle;
import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.battles.BattleKind;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.fog.FogData;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.technology.TechState;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.client.gui.faction.FactionInspectionScreen;
import com.talhanation.recruits.world.RecruitsDiplomacyManager.DiplomacyStatus;

import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The leader screens, driven through the stand-in client with the integrated server behind the channel. */
class LeaderScreensTest {
    private final Minecraft mc = Minecraft.m_91087_();

    /** Makes {@code p} the client's player, syncs Recruits' factions and opens Recruits' faction screen. */
    private Screen factionScreen(TestHost host, ServerPlayer p) {
        host.client(p);
        FactionEvents.recruitsFactionManager.broadcastFactionsToAll(host.level);
        Screen s = new FactionInspectionScreen();
        mc.m_91152_(s);
        return s;
    }

    /**
     * Reads each child of the open screen as a widget's label; a child that is not an
     * AbstractWidget makes the cast throw.
     */
    private List<String> labels() {
        return mc.f_91080_.children().stream().map(c -> ((AbstractWidget) c).getMessage().getString()).toList();
    }

    private boolean click(AbstractWidget w) {
        // Clicks one pixel inside the widget's top-left corner with button 0 and returns whether
        // the screen handled the click.
        return mc.f_91080_.m_6375_(w.x + 1, w.y + 1, 0);
    }

    /** Clicks the open screen's first widget labelled {@code label}. */
    private void press(String label) {
        // A missing label gives index -1, so get throws before the assertion runs. The label
        // doubles as the assertion's message.
        assertTrue(click((AbstractWidget) mc.f_91080_.children().get(labels().indexOf(label))), label);
    }

    private List<String> draw() {
        // A fresh GuiGraphics on each call, so the returned texts hold only this frame's drawing.
        GuiGraphics g = new GuiGraphics();
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        return g.texts();
    }

    @Test
    void onlyTheLeaderGetsTheButtonsAndEachOpensItsScreenWithTheServersReply() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0), bob = host.player("Bob", 2, 0), cid = host.player("Cid", 4, 0);
            host.village("kingdom", 0, 0, ann);
            host.join(bob, "kingdom");
            // Bob is a member and Cid an outsider; neither sees any leader button.
            for (ServerPlayer p : List.of(bob, cid)) {
                factionScreen(host, p);
                assertEquals(List.of(), labels());
            }
            Screen faction = factionScreen(host, ann);
            assertEquals(List.of("Armory", "Command", "Research"), labels());
            press("Armory");
            assertInstanceOf(FactionArmoryScreen.class, mc.f_91080_);
            // The cache flag shows the server's reply had arrived by the time the screen opened.
            assertTrue(VRClientCache.hasArmory);
            press("Back");
            // Back returns to the very faction screen instance, not a new one.
            assertSame(faction, mc.f_91080_);
            press("Command");
            assertInstanceOf(FactionOverviewScreen.class, mc.f_91080_);
            // Command needs both the overview reply and the materials reply.
            assertTrue(VRClientCache.hasOverview && VRClientCache.hasMaterials);
            press("Back");
            press("Research");
            assertInstanceOf(FactionTechScreen.class, mc.f_91080_);
            assertTrue(VRClientCache.hasTech);
        }
    }

    @Test
    void commandScreenShowsTheLeadersOverviewMaterialsAndWarMap() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0);
            VillageFaction own = host.village("kingdom", 0, 0, ann);
            // A negative expansion balance is shown as it stands, as "-4", per the assertion
            // below.
            own.economyPoints = 12;
            own.expansionPoints = -4;
            own.materials.put(ResourceFamily.WOOD, 120);
            own.oreCounts.put("iron_ingot", 7);
            // An ore count of zero is left out, so the equipment line lists only iron_ingot 7.
            own.oreCounts.put("diamond", 0);
            VillageFaction enemy = host.village("village_b", 300, 0, null);
            host.village("village_c", -300, 0, null);
            VillageFaction neutral = host.village("village_d", 0, 300, null);
            FactionEvents.recruitsDiplomacyManager.setRelation("kingdom", "village_b", DiplomacyStatus.ENEMY);
            FactionEvents.recruitsDiplomacyManager.setRelation("kingdom", "village_c", DiplomacyStatus.ALLY);
            // Ann saw the enemy an hour ago and the neutral village just now.
            FogData.see(host.level, ann.m_20148_(), VillageFaction.centerKey(enemy.center), enemy.center, "village_b", 3, true);
            // 72000 ticks at 20 ticks per second are the 3600 seconds the enemy row reports.
            for (int i = 0; i < 72000; i++) host.level.tick();
            FogData.see(host.level, ann.m_20148_(), VillageFaction.centerKey(neutral.center), neutral.center, "village_d", 0, true);
            // Five of eight attackers and two of six defenders stay alive. The screen's line reads
            // "5/8 vs 2/6" and marks the defenders routed.
            Battle battle = new Battle(BattleKind.BATTLEFIELD, "kingdom", "village_b", new BlockPos(150, TestHost.Y, 0),
                    own.center, enemy.center, 0, 100000);
            battle.attackerStart = 8;
            battle.attackersAlive = 5;
            battle.defenderStart = 6;
            battle.defendersAlive = 2;
            BattleData.ACTIVE.add(battle);
            try {
                // Opened directly rather than through Command, the screen shows Loading... in
                // place of the overview.
                mc.m_91152_(new FactionOverviewScreen(null));
                assertTrue(draw().contains("Loading..."));

                factionScreen(host, ann);
                press("Command");
                List<String> t = draw();
                assertTrue(t.containsAll(List.of("Villages: 1", "Economy points: 12", "Expansion points: -4",
                        "Wood 120 / " + VillageMaterialStock.capFor(host.level, own), "Equipment: iron_ingot 7",
                        "[Enemy] village_b  300, 0  3 recruits  capital  seen 3600s ago",
                        "Battle: kingdom vs village_b  150, 0  5/8 vs 2/6  defenders routed")), t.toString());
                // None of these rows carries a "seen" age. That includes the neutral village,
                // whose sighting is from the current tick.
                for (String row : List.of("[Own] kingdom  0, 0  ", "[Ally] village_c  -300, 0  ", "[Neutral] village_d  0, 300  ")) {
                    assertTrue(t.stream().anyMatch(s -> s.startsWith(row) && !s.contains("seen")), row);
                }
            } finally {
                // The battle list is static, so it is cleared even when an assertion fails;
                // otherwise this battle would show up in later tests.
                BattleData.ACTIVE.clear();
            }
        }
    }

    @Test
    void armoryCyclesCellsOnTheServerPinsAndClearsItemsAndIsReadOnlyForMembers() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0), bob = host.player("Bob", 2, 0);
            VillageFaction own = host.village("kingdom", 0, 0, ann);
            host.join(bob, "kingdom");
            factionScreen(host, ann);
            // Puts a stack into inventory slot 9, the slot the item picker shows in its first
            // cell.
            mc.f_91074_.m_150109_().m_6836_(9, new ItemStack(Items.f_42415_));
            press("Armory");
            assertTrue(draw().containsAll(List.of("Weapon", "Armor", "Shield", "Enchants", "Leader", "Elite", "Veteran", "Recruit")));
            // The first child is the leader row's weapon cell.
            AbstractWidget leaderWeapon = (AbstractWidget) mc.f_91080_.children().get(0);
            assertTrue(click(leaderWeapon));
            // The click changes the loadout on the server at once, moving one step from its
            // starting choice to SWORD.
            assertEquals(WeaponChoice.SWORD, ArmoryAccess.loadoutFor(own, TroopClass.LEADER).weapon);
            // The button's label follows the server's state, so it reads Sword only after a client
            // tick.
            mc.tick();
            assertEquals("Sword", leaderWeapon.getMessage().getString());

            press("Gear");
            assertInstanceOf(ArmoryLoadoutScreen.class, mc.f_91080_);
            press("+ Add");
            assertInstanceOf(ArmoryItemPicker.class, mc.f_91080_);
            // Inventory slot 9 is the picker's first cell, at the grid's top left.
            assertTrue(mc.f_91080_.m_6375_(160, 90, 0));
            assertInstanceOf(ArmoryLoadoutScreen.class, mc.f_91080_);
            // Picking the cell pins that stack's item to the leader's melee slot and returns to
            // the loadout screen.
            assertEquals(List.of("minecraft:diamond"), ArmoryAccess.loadoutFor(own, TroopClass.LEADER).pins(ArmorySlot.MELEE));
            assertTrue(draw().contains("diamond"));
            press("Clear");
            assertTrue(ArmoryAccess.loadoutFor(own, TroopClass.LEADER).pins(ArmorySlot.MELEE).isEmpty());
            // After Clear, seven entries read Automatic.
            assertEquals(7, Collections.frequency(draw(), "Automatic"));

            host.client(bob);
            // Bob is only a member, so the armory opens for him read-only.
            mc.m_91152_(new FactionArmoryScreen(null));
            mc.tick();
            assertTrue(draw().contains("Read-only — only the faction leader can edit."));
            // The click is refused and the leader's weapon stays SWORD.
            assertFalse(click((AbstractWidget) mc.f_91080_.children().get(0)));
            assertEquals(WeaponChoice.SWORD, ArmoryAccess.loadoutFor(own, TroopClass.LEADER).weapon);
        }
    }

    @Test
    void researchScreenStartsFollowsCancelsAndTogglesResearchOnTheServer() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0);
            VillageFaction own = host.village("kingdom", 0, 0, ann);
            // 2000 of every material, so cost holds no research back.
            for (ResourceFamily f : ResourceFamily.values()) own.materials.put(f, 2000);
            // Shield Breaking at level 1 gives the owner a technology to switch off and on.
            own.techLevels.put(Technology.SHIELD_BREAKING, 1);
            factionScreen(host, ann);
            press("Research");
            List<String> t = draw();
            assertTrue(t.containsAll(List.of("Military", "Logistics", "Idle", "Militia", "Select a technology.")), t.toString());
            assertFalse(t.contains("Bow Charge"));

            // Military's roots stand in the first column: Militia on top, Shield Breaking below.
            assertTrue(mc.f_91080_.m_6375_(60, 60, 0));
            // With Militia selected, the Research button starts it on the server.
            press("Research");
            assertEquals(Technology.MILITIA, TechState.researching(own));
            // Server ticks advance the progress, and the client ticks after them let the screen
            // show it.
            host.tick(400);
            for (int i = 0; i < 20; i++) mc.tick();
            // Rebuilds the percentage the way the row shows it: progress over required, capped at
            // 1, with required floored at 1 so zero cannot divide, then truncated to an int. For
            // example, 30 of 120 gives 25.
            int pct = (int) (Math.min(1f, TechState.progress(own) / (float) Math.max(1, TechState.required(own))) * 100f);
            assertTrue(pct > 0 && draw().contains("Militia  " + pct + "%"));
            press("Cancel research");
            assertNull(TechState.researching(own));

            // Selects Shield Breaking, below Militia in the first column.
            assertTrue(mc.f_91080_.m_6375_(60, 86, 0));
            press("Switch OFF");
            assertTrue(TechState.isDisabledByOwner(own, Technology.SHIELD_BREAKING));
            // The toggle's label flips only after a client tick brings the new state.
            mc.tick();
            press("Switch ON");
            assertFalse(TechState.isDisabledByOwner(own, Technology.SHIELD_BREAKING));
        }
    }
}
