/*
 * Drives armory edits through C2SArmoryAction sent on VRNetwork's channel, reading the chat
 * replies and the S2CArmoryData rows cached on the client. The first test sets weapon, armour cap,
 * shield, enchantments and item pins for several ranks. It then checks the cached rows, the stored
 * loadouts across a restart, and a reset of every rank. The second test checks that each refusal
 * leaves the stored loadout and its cached pins unchanged: a non-leader, a faction without village
 * data, unknown ranks, slots and items, and a locked gun. Research then unlocks the gun.
 */
package com.example.villagerecruits.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.armory.ArmoryAccess;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.C2SArmoryAction.Field;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Job 1: the leader edits the armory through C2SArmoryAction, as the client sends it. */
class ArmoryActionTest {

    /** Sends the action as the client does; returns the chat reply, checking whether a snapshot followed. */
    private static List<String> send(ServerPlayer p, boolean answered, Field field, String rank, String slot, String value) {
        // hasArmory is cleared before sending, so answered shows whether this action alone brought
        // a snapshot back.
        int before = p.messages().size();
        VRClientCache.hasArmory = false;
        VRNetwork.CHANNEL.sendToServer(new C2SArmoryAction(field, rank, slot, value));
        assertEquals(answered, VRClientCache.hasArmory);
        return TestHost.said(p).subList(before, p.messages().size());
    }

    /**
     * Finds the cached row for a rank name and throws if the snapshot lacks it.
     */
    private static S2CArmoryData.Row row(String rank) {
        return VRClientCache.armoryRows.stream().filter(r -> r.rank().equals(rank)).findFirst().orElseThrow();
    }

    @Test
    void leaderEditsKnobsAndPinsAndTheyPersist() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0);
            VillageFaction f = host.village("village_oak", 0, 0, ann);
            host.client(ann);

            // Rank names are accepted in any case: veteran is stored as VETERAN.
            assertEquals(List.of("[Armory] Veteran: weapon = bow"), send(ann, true, Field.WEAPON, "veteran", "", "bow"));
            send(ann, true, Field.ARMOR_TIER, "VETERAN", "", "2");
            send(ann, true, Field.SHIELD, "VETERAN", "", "never");
            send(ann, true, Field.ENCHANTS, "VETERAN", "", "offense");
            send(ann, true, Field.ARMOR_TIER, "ELITE", "", "4");
            send(ann, true, Field.SET_ITEM, "RECRUIT", "MELEE", "minecraft:iron_sword");
            // Pinning a second melee item adds to the first rather than replacing it, and slot
            // names are case-insensitive here too.
            assertEquals(List.of("[Armory] Recruit: Melee weapon += minecraft:iron_axe  (2 alternatives)"),
                    send(ann, true, Field.SET_ITEM, "RECRUIT", "melee", "minecraft:iron_axe"));
            send(ann, true, Field.SET_ITEM, "RECRUIT", "MELEE", "minecraft:stone_sword");
            // After stone_sword was added the slot held three items; removing iron_sword leaves
            // the two shown in the pins check.
            assertEquals(List.of("[Armory] Recruit: removed minecraft:iron_sword from Melee weapon."),
                    send(ann, true, Field.REMOVE_ITEM, "RECRUIT", "MELEE", "minecraft:iron_sword"));
            send(ann, true, Field.SET_ITEM, "RECRUIT", "HEAD", "minecraft:iron_helmet");
            // Clearing the helmet removes the HEAD pin, so the pins later list only MELEE.
            assertEquals(List.of("[Armory] Recruit: Helmet cleared."), send(ann, true, Field.CLEAR_ITEM, "RECRUIT", "HEAD", ""));

            // The client cache holds every rank, leader first, as the server stored it; tier 4 is Auto.
            assertEquals(List.of("LEADER", "ELITE", "VETERAN", "RECRUIT"),
                    VRClientCache.armoryRows.stream().map(S2CArmoryData.Row::rank).toList());
            S2CArmoryData.Row vet = row("VETERAN");
            assertEquals(List.of("BOW", 2, "NEVER", "OFFENSE"), List.of(vet.weapon(), vet.armorTierCap(), vet.shield(), vet.enchants()));
            // The 4 sent for ELITE is cached as -1.
            assertEquals(-1, row("ELITE").armorTierCap());
            assertEquals(Map.of("MELEE", List.of("minecraft:iron_axe", "minecraft:stone_sword")), row("RECRUIT").pins());
            // Captures the text of the loadouts map plus the RECRUIT item pins, to compare with
            // what the restart loads.
            String stored = f.loadouts.toString() + ArmoryAccess.loadoutFor(f, TroopClass.RECRUIT).items;

            host.restart();
            VillageFaction back = VillageFactionManager.getFaction("village_oak");
            assertEquals(stored, back.loadouts.toString() + ArmoryAccess.loadoutFor(back, TroopClass.RECRUIT).items);

            // After the restart the team is added again and Ann rejoins as a new player object, so
            // she can act for village_oak before the reset.
            host.server.getScoreboard().addPlayerTeam("village_oak");
            host.join(ann = host.player("Ann", 0, 0), "village_oak");
            host.client(ann);
            assertEquals(List.of("[Armory] Armory reset — every rank back to Auto."), send(ann, true, Field.RESET_ALL, "", "", ""));
            // The reset empties the faction's loadout map and the RECRUIT pins in the new
            // snapshot.
            assertTrue(back.loadouts.isEmpty());
            assertEquals(Map.of(), row("RECRUIT").pins());
        }
    }

    @Test
    void refusalsLeaveTheLoadoutUnchanged() {
        try (TestHost host = new TestHost()) {
            ServerPlayer ann = host.player("Ann", 0, 0), bob = host.player("Bob", 1, 0), cat = host.player("Cat", 2, 0);
            VillageFaction f = host.village("village_oak", 0, 0, ann);
            host.join(bob, "village_oak");
            host.client(ann);
            send(ann, true, Field.SET_ITEM, "RECRUIT", "RANGED", "minecraft:bow");
            // This is the saved form of the RECRUIT loadout after one bow pin, and every refusal
            // below must leave it as it is.
            String stored = ArmoryAccess.loadoutFor(f, TroopClass.RECRUIT).save().toString();

            host.client(bob);
            // Bob is a member but not the leader, so he gets the refusal and no snapshot.
            assertEquals(List.of("[Armory] Only the faction leader can change the Armory."),
                    send(bob, false, Field.WEAPON, "RECRUIT", "", "SWORD"));
            // A leader whose Recruits faction has no village record.
            FactionEvents.recruitsFactionManager.addFaction(new RecruitsFaction("lone", "Lone", cat.m_20148_(), 20));
            host.server.getScoreboard().addPlayerTeam("lone");
            host.join(cat, "lone");
            host.client(cat);
            assertEquals(List.of("[Armory] Your faction has no village data yet."), send(cat, false, Field.RESET_ALL, "", "", ""));

            host.client(ann);
            // An unknown rank or slot gets no chat reply but still gets a snapshot.
            assertEquals(List.of(), send(ann, true, Field.WEAPON, "GENERAL", "", "SWORD"));
            assertEquals(List.of(), send(ann, true, Field.SET_ITEM, "RECRUIT", "BELT", "minecraft:iron_sword"));
            // Ids not found in the item registry, including a display name, are reported as
            // unknown.
            assertEquals(List.of("[Armory] Unknown item: minecraft:laser_sword"),
                    send(ann, true, Field.SET_ITEM, "RECRUIT", "MELEE", "minecraft:laser_sword"));
            assertEquals(List.of("[Armory] Unknown item: Iron Sword"),
                    send(ann, true, Field.SET_ITEM, "RECRUIT", "MELEE", "Iron Sword"));
            // Warium's guns stay locked until Firearm Machining is researched.
            assertEquals(List.of("[Armory] Locked: crusty_chunks:lever_rifle requires the Firearm Machining technology."),
                    send(ann, true, Field.SET_ITEM, "RECRUIT", "RANGED", "crusty_chunks:lever_rifle"));

            assertEquals(stored, ArmoryAccess.loadoutFor(f, TroopClass.RECRUIT).save().toString());
            // The cached pins still hold only the bow.
            assertEquals(Map.of("RANGED", List.of("minecraft:bow")), row("RECRUIT").pins());
            // Once Firearm Machining is researched, the same lever rifle pin is accepted beside
            // the bow.
            f.techLevels.put(Technology.FIREARM_MACHINING, 1);
            assertEquals(List.of("[Armory] Recruit: Ranged weapon += crusty_chunks:lever_rifle  (2 alternatives)"),
                    send(ann, true, Field.SET_ITEM, "RECRUIT", "RANGED", "crusty_chunks:lever_rifle"));
        }
    }
}
