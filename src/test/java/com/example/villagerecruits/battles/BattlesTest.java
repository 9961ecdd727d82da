/*
 * Runs field battles between the two enemy villages through server ticks and the /vrbattles
 * command. Each test builds a new host with four recruits per village and a watcher standing on
 * the battle site; config values it changes are recorded and set back to their defaults after the
 * host stops. The tests cover how a battle erupts and musters, what keeps one from starting, the
 * three ways one ends, how losses are counted, joining by command, and the clearing of battle
 * state on stop and of stale tags.
 */
package com.example.villagerecruits.battles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.RecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.common.ForgeConfigSpec.ConfigValue;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Field battles between two enemy villages, run from the server tick, and /vrbattles. Ash (z 15)
 * and Yew (z 112) claim 5 by 5 chunks; the first free site between them is z 48.
 */
class BattlesTest {
    /**
     * Config values are shared by all tests; each one changed through set is listed here so stop
     * can restore its default.
     */
    private final List<ConfigValue<?>> changed = new ArrayList<>();
    private TestHost host;
    private VillageFaction ash, yew;
    private final List<RecruitEntity> ashes = new ArrayList<>(), yews = new ArrayList<>();
    private ServerPlayer watcher;

    @BeforeEach
    void world() {
        host = new TestHost();
        set(VRConfig.COMMON.ATTACK_MIN_GARRISON, 1);
        set(VRConfig.COMMON.BATTLEFIELD_CHANCE, 1.0);   // every roll a battlefield unless a test says otherwise
        set(VRConfig.COMMON.SKIRMISH_CHANCE, 0.0);
        ash = host.village("village_ash", 0, 15, null);
        yew = host.village("village_yew", 0, 112, null);
        // Four recruits per village, at x 0, 2, 4 and 6 on the village's own z.
        for (int i = 0; i < 4; i++) {
            ashes.add(host.recruit(new RecruitEntity(host.level), ash, i * 2, 15));
            yews.add(host.recruit(new RecruitEntity(host.level), yew, i * 2, 112));
        }
        FactionEvents.recruitsDiplomacyManager.setRelation(ash.id, yew.id, RecruitsDiplomacyManager.DiplomacyStatus.ENEMY);
        // Standing on the site puts the watcher among those told of the battle; the far player in
        // the first test shows that others are not.
        watcher = host.player("Watcher", 0, 48);
    }

    @AfterEach
    void stop() {
        host.close();                                   // the mod's stop handler clears the battles
        changed.forEach(BattlesTest::reset);
    }

    @Test
    void aSkirmishEruptsMustersTagsAndAnnounces() {
        set(VRConfig.COMMON.BATTLEFIELD_CHANCE, 0.0);   // the roll lands in the skirmish band
        set(VRConfig.COMMON.SKIRMISH_CHANCE, 1.0);
        ServerPlayer far = host.player("Far", 0, 2000);
        // Forty ticks are enough for a battle to have started, so the tests step in blocks of
        // forty.
        host.tick(40);

        Battle b = BattleData.ACTIVE.get(0);
        assertEquals(BattleKind.SKIRMISH, b.kind);
        assertEquals(new BlockPos(0, TestHost.Y, 48), b.site);
        // With a minimum garrison of 1, three of the four Ash recruits march, the first three in
        // list order, and the fourth stays home untagged.
        assertEquals(List.of(ashes.get(0).m_20148_(), ashes.get(1).m_20148_(), ashes.get(2).m_20148_()), b.attackers);
        assertEquals(3, b.defenders.size());
        // The defender sent out carries the same VR_Battle and VR_Attacker tags as the attackers,
        // and its VR_AttackCZ holds 48, the site's z.
        CompoundTag sent = yews.get(0).getPersistentData(), home = ashes.get(3).getPersistentData();
        assertTrue(sent.m_128471_("VR_Battle") && sent.m_128471_("VR_Attacker"));
        assertEquals(48, sent.m_128451_("VR_AttackCZ"));
        assertFalse(home.m_128471_("VR_Battle") || home.m_128471_("VR_Attacker"));
        assertEquals(List.of("[War] A skirmish has broken out between Village village_ash and Village village_yew."),
                TestHost.said(watcher));
        // The player 2000 blocks away is told nothing of the skirmish.
        assertTrue(far.messages().isEmpty());
    }

    @Test
    void noBattleOffBandDisabledEngagedOnCooldownOrShortOfTroops() {
        set(VRConfig.COMMON.BATTLEFIELD_CHANCE, 0.0);
        // Each block of forty ticks tries one blocker in turn, and each must on its own keep the
        // pair from fighting: the roll, the disabled switch, a cooldown, then too few Yew troops.
        host.tick(40);                                  // the roll falls past both bands
        set(VRConfig.COMMON.BATTLEFIELD_CHANCE, 1.0);
        set(VRConfig.COMMON.BATTLES_ENABLED, false);
        host.tick(40);
        reset(VRConfig.COMMON.BATTLES_ENABLED);
        // Setting the cooldown with the ids swapped still blocks, so a cooldown covers the pair in
        // either order.
        BattleData.setCooldown(yew.id, ash.id, 1000);   // the pair in the other order
        host.tick(40);
        BattleData.setCooldown(ash.id, yew.id, 0);
        yews.get(0).m_21153_(0f);
        yews.get(1).m_21153_(0f);                       // two left: one spare, two wanted
        host.tick(40);
        // After all four tries there is no battle, the first Ash recruit is untagged and nobody
        // was told anything.
        assertTrue(BattleData.ACTIVE.isEmpty());
        assertFalse(ashes.get(0).getPersistentData().m_128471_("VR_Battle"));
        assertTrue(watcher.messages().isEmpty());

        // A battle between Yew and a third village is already running; once Yew has its four
        // troops back it still starts no second battle, and the running one is left alone.
        Battle other = new Battle(BattleKind.SKIRMISH, "village_elm", yew.id, yew.center, yew.center, yew.center, 0, 100000);
        other.attackers.add(UUID.randomUUID());         // unloaded troops count as alive
        other.defenders.add(UUID.randomUUID());
        BattleData.ACTIVE.add(other);
        yews.get(0).m_21153_(20f);
        yews.get(1).m_21153_(20f);
        host.tick(40);
        assertEquals(List.of(other), BattleData.ACTIVE);
    }

    /**
     * Three rounds on one pair: an attacker win, a hold to the 200-tick deadline, and a mutual
     * wipe, each followed by the pair's cooldown.
     */
    @Test
    void ticksDecideWinHoldAndMutualWipe() {
        set(VRConfig.COMMON.BATTLEFIELD_DURATION_TICKS, 200);
        host.tick(40);
        ashes.get(0).m_21153_(0f);
        host.tick(40);                                  // two attackers left: below 3, they glow
        assertTrue(ashes.get(1).m_21023_(MobEffects.f_19619_));
        assertFalse(yews.get(1).m_21023_(MobEffects.f_19619_));
        yews.forEach(r -> r.m_21153_(0f));
        host.tick(40);
        // Losses read attackers first: Ash lost one recruit, Yew all three it sent.
        assertEquals("[War] Village village_ash has won the battle against Village village_yew (1 lost against 3).", last());
        assertFalse(yews.get(0).getPersistentData().m_128471_("VR_Battle"));
        // The won battlefield opens the assault: the attacker's spare troops march on Yew's centre.
        assertEquals(112, ashes.get(1).getPersistentData().m_128451_("VR_AttackCZ"));
        assertTrue(BattleData.ACTIVE.isEmpty() && BattleData.onCooldown(ash.id, yew.id, host.level.m_46467_()));

        again();
        // The battle starts within the first forty ticks and lasts the 200 ticks set above, so 240
        // reaches its deadline with nobody lost.
        host.tick(240);                                 // started, then held to the deadline
        assertEquals("[War] Village village_yew has held the field against Village village_ash (0 lost against 0).", last());
        // A held field blocks Ash's siege of Yew's centre, and Ash's first recruit is left with no
        // attack target.
        assertTrue(BattleData.isSiegeBlocked(ash.id, yew.center, host.level.m_46467_()));
        assertFalse(ashes.get(0).getPersistentData().m_128441_("VR_AttackCZ"));
        assertTrue(BattleData.onCooldown(ash.id, yew.id, host.level.m_46467_()));

        again();
        host.tick(40);
        ashes.forEach(r -> r.m_21153_(0f));
        yews.forEach(r -> r.m_21153_(0f));
        // With both sides wiped out in the same pass neither side wins, and the pair still goes on
        // cooldown.
        host.tick(40);
        assertEquals("[War] The battle between Village village_ash and Village village_yew has ended with nobody left standing.", last());
        assertTrue(BattleData.ACTIVE.isEmpty() && BattleData.onCooldown(ash.id, yew.id, host.level.m_46467_()));
    }

    @Test
    void slainTroopsRemovedFromTheLevelCountAsLost() {
        host.tick(40);
        yews.forEach(r -> {
            r.die(new DamageSource(ashes.get(0)));
            r.m_146870_();                              // the body is gone before the next pass
        });
        host.tick(40);
        assertEquals("[War] Village village_ash has won the battle against Village village_yew (0 lost against 3).", last());
    }

    @Test
    void vrbattlesListsAliveStrengthsAndJoinsOwnSide() {
        ServerPlayer ann = host.player("Ann", 0, 600), bob = host.player("Bob", 0, 600);
        ServerPlayer loner = host.player("Loner", 0, 600), carl = host.player("Carl", 3000, 3000);
        host.join(ann, ash.id);
        host.join(bob, yew.id);
        host.village("village_elm", 3000, 3000, carl);
        host.tick(40);
        ashes.get(0).m_21153_(0f);
        host.tick(40);

        // Each side shows alive over mustered: Ash has 2 of 3 after its one loss, Yew 3 of 3,
        // after the site's x and z.
        assertEquals(List.of("  battle: Village village_ash vs Village village_yew  [0, 48]  2/3 vs 3/3"),
                host.run(watcher, "/vrbattles"));
        assertEquals(List.of("You join the battle against Village village_yew."), host.run(ann, "/vrbattles join"));
        // A joining player is placed 24 blocks from the site toward their own village: Ash lies at
        // lower z, so 48 minus 24 gives z 24, and Yew's side gives 72.
        assertEquals(new BlockPos(0, TestHost.Y, 24), ann.m_20183_());
        host.run(bob, "/vrbattles join");
        assertEquals(new BlockPos(0, TestHost.Y, 72), bob.m_20183_());

        CommandSourceStack console = host.server.createCommandSourceStack();
        // A command from the server console has no player to move and is refused.
        host.server.runCommand(console, "/vrbattles join");
        assertEquals("Only a player can join a battle.", console.messages().get(0).getString());
        assertTrue(host.run(loner, "/vrbattles join").get(0).startsWith("You belong to no faction."));
        assertEquals(List.of("Your faction is not fighting a battle right now."), host.run(carl, "/vrbattles join"));
        // The refused join leaves this player where they stood, at z 600.
        assertEquals(new BlockPos(0, TestHost.Y, 600), loner.m_20183_());
    }

    @Test
    void aStopLeavesNoBattleCooldownOrSiegeBlockToTheNextWorld() {
        host.tick(40);                                  // a battle breaks out
        BattleData.setCooldown(ash.id, yew.id, 1000);
        BattleData.blockSiege(ash.id, yew.center, 1000);
        host.close();
        host = new TestHost();
        assertEquals(List.of("No battles are being fought."), host.run(host.player("Ann", 0, 0), "/vrbattles"));
        assertFalse(BattleData.onCooldown(ash.id, yew.id, 0) || BattleData.isSiegeBlocked(ash.id, yew.center, 0));
    }

    @Test
    void cullOrphansClearsTagsOfBattlesThatAreGone() {
        host.tick(40);
        // Emptying the list leaves troops tagged for a battle that no longer exists; with the
        // chance at 0 no new battle starts, and the next pass strips VR_Battle and VR_Attacker but
        // keeps VR_AttackCZ.
        BattleData.ACTIVE.clear();                      // as after a restart
        set(VRConfig.COMMON.BATTLEFIELD_CHANCE, 0.0);
        host.tick(40);
        CompoundTag data = ashes.get(0).getPersistentData();
        assertFalse(data.m_128471_("VR_Battle") || data.m_128471_("VR_Attacker"));
        assertEquals(48, data.m_128451_("VR_AttackCZ"));
    }

    /** Clears the pair's cooldown and brings everybody back to life for the next battle. */
    private void again() {
        BattleData.setCooldown(ash.id, yew.id, 0);
        ashes.forEach(r -> r.m_21153_(20f));
        yews.forEach(r -> r.m_21153_(20f));
    }

    /**
     * The newest message the watcher got, which is where each battle result lands.
     */
    private String last() {
        List<Component> m = watcher.messages();
        return m.get(m.size() - 1).getString();
    }

    private <T> void set(ConfigValue<T> v, T value) {
        changed.add(v);
        v.set(value);
    }

    private static <T> void reset(ConfigValue<T> v) {
        v.set(v.getDefault());
    }
}
