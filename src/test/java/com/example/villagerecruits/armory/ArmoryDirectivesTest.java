/*
 * Checks how a faction's loadouts become equipment directives for its live recruits. The first
 * test builds one village with recruits of several levels, a commander record and an id with no
 * entity, then checks the equipping order, the weapon choice, the armor tier cap, pinned and
 * backup items and the already-worn check. The second checks the weapon and slot compatibility
 * tables and which item ids need a technology.
 */
package com.example.villagerecruits.armory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.data.CommanderSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 2: equipment directives from a faction's loadouts for live recruits, and the rules under them. */
class ArmoryDirectivesTest {

    /**
     * Registers a plain item under the id only the first time, so every call for one id returns
     * the same instance and the item comparisons below hold.
     */
    private static Item item(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(rl)) ForgeRegistries.ITEMS.register(rl, new Item());
        return ForgeRegistries.ITEMS.getValue(rl);
    }

    /**
     * Sets the level and, when held is not null, puts that item in the main hand; returns the
     * recruit so it can go straight into host.recruit.
     */
    private static <T extends AbstractRecruitEntity> T xp(T r, int level, String held) {
        r.setXpLevel(level);
        if (held != null) r.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item(held)));
        return r;
    }

    @Test
    void directivesFollowRankLoadoutAndTechGate() {
        // Cleared here and again in the finally block, so commander records cannot leak from one
        // test into another.
        CommanderSaveData.reset();
        try (TestHost host = new TestHost()) {
            ServerLevel lv = host.level;
            VillageFaction f = host.village("village_oak", 0, 0, null);
            // An id in the faction's list with no entity behind it; the queue must still hold it,
            // at the very end.
            UUID gone = UUID.randomUUID();
            f.recruits.add(gone);
            RecruitEntity rookie = host.recruit(xp(new RecruitEntity(lv), 1, null), f, 1, 0);
            RecruitEntity armedVet = host.recruit(xp(new RecruitEntity(lv), 4, "minecraft:iron_sword"), f, 2, 0);
            ItemStack helmet = new ItemStack(item("minecraft:iron_helmet"));
            armedVet.m_8061_(EquipmentSlot.HEAD, helmet);
            // Level 3 with an empty hand: it shares a rank with the level 4 recruit but is queued
            // before it, as the less equipped.
            RecruitEntity bareVet = host.recruit(xp(new RecruitEntity(lv), 3, null), f, 3, 0);
            BowmanEntity elite = host.recruit(xp(new BowmanEntity(lv), 7, "minecraft:bow"), f, 4, 0);
            // Only level 1, yet the commander record on the next line puts this recruit first in
            // the queue, ahead of the level 7 elite.
            RecruitEntity captain = host.recruit(xp(new RecruitEntity(lv), 1, null), f, 5, 0);
            CommanderSaveData.records(f.center.m_121878_()).add(new CommanderSaveData.Rec(captain.m_20148_(), 0, 0L));

            // Rank first (a commander leads), the least equipped first within a rank, unresolved last.
            assertEquals(List.of(captain.m_20148_(), elite.m_20148_(), bareVet.m_20148_(), armedVet.m_20148_(),
                    rookie.m_20148_(), gone), EquipmentPriority.orderedQueue(lv, f));

            Loadout vet = ArmoryAccess.editable(f, TroopClass.VETERAN);
            vet.weapon = WeaponChoice.AXE;
            vet.addPin(ArmorySlot.MELEE, "minecraft:iron_axe");
            // With best tier 3 the auto cap gives 3, 2, 1 and 0 for commander, elite, veteran and
            // recruit; the elite cap of 1 set here overrides its 2, so the expected tiers are 3,
            // 1, 1, 0.
            Loadout el = ArmoryAccess.editable(f, TroopClass.ELITE);
            el.weapon = WeaponChoice.SWORD;
            el.armorTierCap = 1;
            el.addPin(ArmorySlot.RANGED, "crusty_chunks:lever_rifle");
            el.addPin(ArmorySlot.RANGED, "minecraft:crossbow");
            el.addPin(ArmorySlot.MELEE, "minecraft:iron_sword");

            // The sword-holding veteran is switched to the axe of the veteran loadout.
            assertEquals(WeaponChoice.AXE, ArmoryAccess.resolveWeapon(lv, f, armedVet));
            assertEquals(WeaponChoice.AUTO, ArmoryAccess.resolveWeapon(lv, f, bareVet), "empty hand is left alone");
            assertEquals(WeaponChoice.AUTO, ArmoryAccess.resolveWeapon(lv, f, elite), "a bowman takes no sword");

            // Auto cap: the best tier less one per rank below the leader; an explicit cap wins.
            assertEquals(List.of(3, 1, 1, 0),
                    Stream.of(captain, elite, armedVet, rookie).map(r -> ArmoryAccess.armorTierFor(lv, f, r, 3)).toList());

            assertEquals(item("minecraft:iron_axe"), ArmoryAccess.pinnedItemFor(lv, f, armedVet, ArmorySlot.MELEE).m_41720_());
            assertTrue(ArmoryAccess.pinnedItemFor(lv, f, armedVet, ArmorySlot.RANGED).m_41619_());
            // The Warium rifle stays locked without Firearm Machining, so every elite gets the crossbow.
            assertEquals(item("minecraft:crossbow"), ArmoryAccess.pinnedItemFor(lv, f, elite, ArmorySlot.RANGED).m_41720_());
            // A bowman's melee pin is not served in the melee slot; backupMeleeFor hands out that
            // sword instead, while the melee veteran gets no backup.
            assertTrue(ArmoryAccess.pinnedItemFor(lv, f, elite, ArmorySlot.MELEE).m_41619_());
            assertEquals(item("minecraft:iron_sword"), ArmoryAccess.backupMeleeFor(lv, f, elite).m_41720_());
            assertTrue(ArmoryAccess.backupMeleeFor(lv, f, armedVet).m_41619_());

            // True only while the head slot already holds the pinned helmet; the bare recruit
            // wears nothing there.
            assertTrue(ArmoryAccess.alreadyWearingPin(armedVet, ArmorySlot.HEAD, helmet));
            assertFalse(ArmoryAccess.alreadyWearingPin(bareVet, ArmorySlot.HEAD, helmet));
        } finally {
            CommanderSaveData.reset();
        }
    }

    @Test
    void compatibilityAndTechTableRules() {
        try (TestHost host = new TestHost()) {
            RecruitEntity foot = new RecruitEntity(host.level);
            CrossBowmanEntity xbow = new CrossBowmanEntity(host.level);
            // Results follow the declaration order of WeaponChoice: a foot recruit takes the first
            // three choices, a crossbowman only the first and the last.
            assertEquals(List.of(true, true, true, false, false), Stream.of(WeaponChoice.values()).map(w -> w.isCompatibleWith(foot)).toList());
            assertEquals(List.of(true, false, false, false, true), Stream.of(WeaponChoice.values()).map(w -> w.isCompatibleWith(xbow)).toList());
            assertEquals(List.of(false, true, false, true), Stream.of(ArmorySlot.MELEE, ArmorySlot.RANGED, ArmorySlot.SHIELD,
                    ArmorySlot.FEET).map(s -> s.appliesTo(xbow)).toList());
            // A null recruit is classed as RECRUIT rather than failing.
            assertEquals(TroopClass.RECRUIT, TroopClass.of(host.level, null));

            // The first id carries a leading space and still resolves; a vanilla id and a string
            // that is no id need no technology and give null.
            assertEquals(Arrays.asList(Technology.PRECISION_FIREARMS, Technology.MUSKETS, null, null),
                    Stream.of(" tacz:ak47", "musketmod:musket", "minecraft:crossbow", "not an id").map(TechRequirements::requiredFor).toList());
            assertTrue(TechRequirements.isWeaponUnlocked(null, null), "an unknown pin needs no tech");
            // With no faction to hold research, an item that needs a technology stays locked.
            assertFalse(TechRequirements.isWeaponUnlocked(null, item("crusty_chunks:lever_rifle")));
        }
    }
}
