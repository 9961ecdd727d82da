/*
 * Checks two things in a TestHost world. First, a village group is made of one faction's recruits
 * and workers near its centre, is led by the commander from the saved records, and loses members
 * that can no longer be found when pruned. Second, an assault sends only the raider's spare
 * fighters to the defender's centre, and does nothing while a siege block is in force.
 */
package com.example.villagerecruits.npcgroups;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.data.CommanderSaveData;
import com.example.villagerecruits.diplomacy.AssaultManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.workers.entities.FarmerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Village groups derived from a faction's recruits around a centre, and assaults sent from them. */
class VillageGroupsTest {

    @Test
    void aGroupIsTheTeamAroundTheNearestCentreLedByItsCommanderAndPruningDropsTheGone() {
        // The host is closed when the block ends, even after a failed assertion, so its world
        // state does not carry into the next test.
        try (TestHost host = new TestHost()) {
            VillageFaction oak = host.village("village_oak", 0, 0, null);
            List<UUID> ids = new ArrayList<>();
            UUID commander = UUID.randomUUID();
            // The commander's id goes first because the member list is compared in order and
            // starts with the leader, who has no entity here.
            ids.add(commander);
            // Recruits at 40 blocks and one in chunk 1,1, a worker; not one 60 out, one of elm, nor a player's own.
            RecruitEntity dead = host.recruit(new RecruitEntity(host.level), oak, 0, 40);
            RecruitEntity removed = host.recruit(new RecruitEntity(host.level), oak, 1, 40);
            ids.addAll(List.of(dead.m_20148_(), removed.m_20148_(),
                    host.recruit(new RecruitEntity(host.level), oak, 2, 40).m_20148_(),
                    host.recruit(new RecruitEntity(host.level), oak, 20, 20).m_20148_(),
                    host.recruit(new FarmerEntity(host.level), oak, 5, 5).m_20148_()));
            // These three are left out of ids because the test expects none of them in the group:
            // this one is 60 blocks out, the next has a player owner, and the last belongs to elm,
            // whose centre is 200 blocks east.
            host.recruit(new RecruitEntity(host.level), oak, 0, 60);
            host.recruit(new RecruitEntity(host.level), oak, 1, 1).setOwnerUUID(UUID.randomUUID());
            host.recruit(new RecruitEntity(host.level), host.village("village_elm", 200, 0, null), 2, 2);
            // The records list for oak's centre key is changed in place. Of the two records, the
            // test expects the second, the commander's, to lead, and the other's id to appear
            // nowhere in the group.
            List<CommanderSaveData.Rec> recs = CommanderSaveData.records(VillageFaction.centerKey(oak.center));
            recs.add(new CommanderSaveData.Rec(UUID.randomUUID(), 0, 500L));
            recs.add(new CommanderSaveData.Rec(commander, 1, 0L));

            // A point 30 blocks from oak's centre is outside the 24-block search radius, so no
            // group is found; the next query, 20 blocks away, is inside it.
            assertNull(VillageNPCGroupManager.findVillageGroupNear(host.level, "village_oak", new BlockPos(30, TestHost.Y, 0), 24.0));
            // An unknown faction name gives null rather than a group.
            assertNull(VillageNPCGroupManager.findVillageGroupNear(host.level, "nobody", oak.center, 24.0));
            VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findVillageGroupNear(host.level, "village_oak",
                    new BlockPos(20, TestHost.Y, 0), 24.0);
            assertEquals(commander, g.leader);
            // The list holds the leader, then each member in the order it was spawned.
            assertEquals(ids, g.members);

            dead.m_21153_(0f);
            removed.m_146870_();
            // Chunk 1,1 holds the recruit at 20,20, since 20 / 16 rounds down to 1.
            host.level.setChunkLoaded(1, 1, false);
            // The dead, the removed, the unloaded and the commander who is nowhere to be found go.
            assertEquals(2, VillageNPCGroupManager.pruneAndCountMembers(host.level, g));
            // The survivors keep their relative order.
            assertEquals(List.of(ids.get(3), ids.get(5)), g.members);
        }
    }

    @Test
    void anAssaultDeploysSpareFightersAtTheDefendersCentreUnlessTheSiegeIsBlocked() {
        try (TestHost host = new TestHost()) {
            // The target centre lies 80 blocks east of the raider's.
            VillageFaction raider = host.village("village_assault_raider", 3000, 0, null);
            VillageFaction target = host.village("village_assault_target", 3080, 0, null);
            List<RecruitEntity> troops = new ArrayList<>();
            for (int i = 0; i < 5; i++) troops.add(host.recruit(new RecruitEntity(host.level), raider, 3000 + i, 3));
            host.recruit(new FarmerEntity(host.level), raider, 3000, 6);

            // The block's last argument, 100, matches the 100 ticks waited below, after which the
            // same launch goes ahead.
            BattleData.blockSiege(raider.id, target.center, 100);
            AssaultManager.launch(host.level, raider, raider.center, target, target.center, true, 10);
            // While the siege is blocked, launching tags no troop at all.
            assertTrue(troops.stream().allMatch(r -> r.getPersistentData().m_128431_().isEmpty()));
            host.tick(100);
            AssaultManager.launch(host.level, raider, raider.center, target, target.center, true, 10);
            // Five fighters, three kept at home: two march, the worker stays.
            assertEquals(troops.subList(0, 2), troops.stream().filter(r -> r.getPersistentData().m_128471_("VR_Attacker")).toList());
            for (RecruitEntity r : troops.subList(0, 2)) {
                var tag = r.getPersistentData();
                // Each marcher stores the target centre as three integer tags and is sent to that
                // same centre.
                assertEquals(List.of(3080, TestHost.Y, 0, target.center), List.of(tag.m_128451_("VR_AttackCX"),
                        tag.m_128451_("VR_AttackCY"), tag.m_128451_("VR_AttackCZ"), r.getMovePos()));
            }
            // Only the defender counts as under attack at the target centre; the raider's id there
            // does not.
            assertTrue(VillageUnderAttack.isUnderAttack(host.level, target.id, target.center));
            assertFalse(VillageUnderAttack.isUnderAttack(host.level, raider.id, target.center));
        }
    }
}
