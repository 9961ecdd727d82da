/*
 * Runs field battles between two village factions, from the first roll to the result. maybeFight
 * checks the config, engagement and the pair's cooldown, then rolls a battle kind. start picks an
 * unclaimed site between the two centres, musters troops from each side's nearby group, sends them
 * to the site, tags them and registers the battle in BattleData.ACTIVE. tick then calls advance on
 * each active battle, which recounts survivors and hands a decided battle to resolve; resolve
 * clears tags, sets the pair's cooldown, announces the result and either launches an assault or
 * blocks a siege. cullOrphans later removes battle tags that outlived their battle.
 */
package com.example.villagerecruits.battles;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.diplomacy.AssaultManager;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.world.VillageChunkLoader;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.workers.entities.AbstractWorkerEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Starts, advances and resolves field battles between feuding settlements.
 * Each battle musters troops from both sides' nearest garrisons and sends them
 * to an unclaimed site between the two settlements.
 */
public final class BattleManager {

    public static final int INTERVAL_TICKS = 40;

    /** Search radius for the village group that supplies a side's troops. */
    private static final double GARRISON_RADIUS = 120.0;

    /**
     * Holds only static methods; battle state lives in BattleData.
     */
    private BattleManager() {}

    // ---------------------------------------------------------------------
    // Initiation
    // ---------------------------------------------------------------------

    /**
     * Rolls for a clash between two feuding settlements and starts the battle if
     * one erupts. Nothing happens while either side is already engaged or the
     * pair is on cooldown.
     */
    public static boolean maybeFight(ServerLevel level, VillageFaction attacker, BlockPos attackerCenter,
                                     VillageFaction defender, BlockPos defenderCenter) {
        if (!VRConfig.COMMON.BATTLES_ENABLED.get()) return false;
        if (level == null || attacker == null || defender == null) return false;

        long now = level.m_46467_();
        // A faction already listed in a running battle cannot start a second one, as attacker or
        // as defender.
        if (BattleData.isEngaged(attacker.id) || BattleData.isEngaged(defender.id)) return false;
        if (BattleData.onCooldown(attacker.id, defender.id, now)) return false;

        // The two chances form back-to-back bands on one roll: with BATTLEFIELD_CHANCE 0.1 and
        // SKIRMISH_CHANCE 0.2, a roll of 0.05 gives a battlefield, 0.25 gives a skirmish and 0.5
        // gives nothing.
        double roll = level.f_46441_.m_188500_();
        BattleKind kind;
        if (roll < VRConfig.COMMON.BATTLEFIELD_CHANCE.get()) {
            kind = BattleKind.BATTLEFIELD;
        } else if (roll < VRConfig.COMMON.BATTLEFIELD_CHANCE.get() + VRConfig.COMMON.SKIRMISH_CHANCE.get()) {
            kind = BattleKind.SKIRMISH;
        } else {
            return false;
        }
        // Reports true only when start actually mustered a battle; a failed muster leaves no trace
        // and sets no cooldown.
        return start(level, kind, attacker, attackerCenter, defender, defenderCenter) != null;
    }

    /** Starts a battle between two settlements, or returns null if it cannot muster one. */
    public static Battle start(ServerLevel level, BattleKind kind,
                               VillageFaction attacker, BlockPos attackerCenter,
                               VillageFaction defender, BlockPos defenderCenter) {
        // Every check that can abort comes before the first change to shared state, so a null
        // return leaves entities and BattleData untouched.
        BlockPos site = chooseSite(level, kind, attackerCenter, defenderCenter);
        if (site == null) return null;

        int wanted = kind == BattleKind.BATTLEFIELD
                ? VRConfig.COMMON.BATTLEFIELD_TROOPS.get()
                : VRConfig.COMMON.SKIRMISH_TROOPS.get();
        // Each side draws from its own centre independently, so one side may fill its quota while
        // the other falls below the minimum.
        List<UUID> att = pickTroops(level, attacker.id, attackerCenter, wanted);
        List<UUID> def = pickTroops(level, defender.id, defenderCenter, wanted);

        int min = VRConfig.COMMON.BATTLE_MIN_TROOPS.get();
        // Both sides must reach BATTLE_MIN_TROOPS; an empty list from pickTroops fails here
        // whenever that minimum is above zero.
        if (att.size() < min || def.size() < min) return null;

        long now = level.m_46467_();
        int duration = kind == BattleKind.BATTLEFIELD
                ? VRConfig.COMMON.BATTLEFIELD_DURATION_TICKS.get()
                : VRConfig.COMMON.SKIRMISH_DURATION_TICKS.get();
        Battle b = new Battle(kind, attacker.id, defender.id, site,
                attackerCenter, defenderCenter, now, now + duration);
        b.attackers.addAll(att);
        b.defenders.addAll(def);
        // The start counts are kept apart from the alive counts so resolve can report losses as
        // start minus survivors.
        b.attackerStart = att.size();
        b.defenderStart = def.size();
        b.attackersAlive = att.size();
        b.defendersAlive = def.size();

        // Point both groups at the same site.
        AttackGroupManager.deployAsAttackers(level, attacker.id, att, site);
        AttackGroupManager.deployAsAttackers(level, defender.id, def, site);

        // Tag every participant as being in a battle.
        for (UUID id : b.everyone()) {
            if (level.m_8791_(id) instanceof AbstractRecruitEntity r) {
                // This tag is removed again by release when the battle resolves, or by cullOrphans
                // if the battle is gone.
                r.getPersistentData().m_128379_("VR_Battle", true);
            }
        }

        // Registered before hold and announce run, so the battle is already active if either of
        // them fails.
        BattleData.ACTIVE.add(b);

        hold(level, b);
        announce(level, b, "A " + kind.key() + " has broken out between "
                + name(level, attacker.id) + " and " + name(level, defender.id) + ".");
        return b;
    }

    private static BlockPos chooseSite(ServerLevel level, BattleKind kind,
                                       BlockPos attackerCenter, BlockPos defenderCenter) {
        double from = kind == BattleKind.BATTLEFIELD
                ? VRConfig.COMMON.BATTLEFIELD_DISTANCE.get()
                : VRConfig.COMMON.SKIRMISH_DISTANCE.get();
        double dx = attackerCenter.m_123341_() - defenderCenter.m_123341_();
        double dz = attackerCenter.m_123343_() - defenderCenter.m_123343_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // Both centres share a column, so there is no direction to step along and no site is
        // chosen.
        if (len < 1) return null;

        // Step out from the defender towards the attacker, looking for an
        // unclaimed spot to fight in.
        for (int step = 0; step < 6; step++) {
            // Six tries at 32-block steps along the line from defender to attacker, at distances
            // from to from+160; the distance is not capped at len. Example: defender at (0,64,0),
            // attacker at (300,y,400), from 100: len 500, direction (0.6,0.8), first candidate
            // (60,64,80), second (79,64,106).
            double d = from + step * 32.0;
            int x = defenderCenter.m_123341_() + (int) Math.round(dx / len * d);
            int z = defenderCenter.m_123343_() + (int) Math.round(dz / len * d);
            // The candidate keeps the defender's Y.
            BlockPos candidate = new BlockPos(x, defenderCenter.m_123342_(), z);
            if (VillageClaimIntegration.getFactionIdAt(level, candidate) == null) return candidate;
        }
        return null;
    }

    /**
     * Takes up to {@code wanted} warriors from the settlement's nearest garrison,
     * always leaving the minimum garrison behind. An empty list means the
     * settlement cannot spare anybody.
     */
    private static List<UUID> pickTroops(ServerLevel level, String factionId, BlockPos center, int wanted) {
        // An empty list is returned when no group of this faction lies within GARRISON_RADIUS of
        // the centre.
        List<UUID> out = new ArrayList<>();
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findVillageGroupNear(level, factionId, center, GARRISON_RADIUS);
        if (g == null) return out;

        int keep = VRConfig.COMMON.ATTACK_MIN_GARRISON.get();
        List<UUID> available = new ArrayList<>();
        for (UUID id : g.members) {
            // The leader is never sent out; unloaded members fail the instanceof test and are
            // skipped too.
            if (id.equals(g.leader)) continue;
            Entity e = level.m_8791_(id);
            if (!(e instanceof AbstractRecruitEntity r) || r.m_21224_()) continue;
            // Worker entities are left out, so only recruits fight.
            if (r instanceof AbstractWorkerEntity) continue;
            available.add(id);
        }
        // keep counts against the usable troops only. Example: 10 usable, keep 4, wanted 8: spare
        // is 6, so the first 6 in member order go; with 3 usable, spare is 0 and nobody goes.
        int spare = Math.max(0, available.size() - keep);
        for (int i = 0; i < Math.min(wanted, spare); i++) out.add(available.get(i));
        return out;
    }

    // ---------------------------------------------------------------------
    // Resolution
    // ---------------------------------------------------------------------

    /** Advances every running battle and retires the finished ones. */
    public static void tick(ServerLevel level) {
        if (!VRConfig.COMMON.BATTLES_ENABLED.get()) return;
        if (BattleData.ACTIVE.isEmpty()) return;

        long now = level.m_46467_();
        Iterator<Battle> it = BattleData.ACTIVE.iterator();
        while (it.hasNext()) {
            Battle b = it.next();
            // A battle that was already over on entry is not advanced, only removed.
            if (!b.isOver()) advance(level, b, now);
            // Checked after advance so a battle resolved in this pass leaves ACTIVE at once;
            // Iterator.remove keeps the iteration valid while the list shrinks.
            if (b.isOver()) it.remove();
        }
    }

    private static void advance(ServerLevel level, Battle b, long now) {
        // Keep the battle site loaded.
        hold(level, b);

        // The fresh counts are stored on the battle so the rout checks in lightUpTheRouted read
        // this pass's numbers.
        int att = countAlive(level, b.attackers, b.fallen);
        int def = countAlive(level, b.defenders, b.fallen);
        b.attackersAlive = att;
        b.defendersAlive = def;

        // Decide as soon as one side is gone.
        if (att <= 0 && def <= 0) { resolve(level, b, Battle.State.EXPIRED); return; }
        if (def <= 0) { resolve(level, b, Battle.State.ATTACKER_WON); return; }
        if (att <= 0) { resolve(level, b, Battle.State.DEFENDER_WON); return; }

        // Only reached while both sides still have troops.
        lightUpTheRouted(level, b);

        // Past the deadline the defenders count as having held the field.
        if (now >= b.deadline) resolve(level, b, Battle.State.DEFENDER_WON);
    }

    /**
     * Makes a side glow once it has been routed below the configured threshold.
     * The effect is re-applied every pass while the condition holds.
     */
    private static void lightUpTheRouted(ServerLevel level, Battle b) {
        // A threshold or duration of zero or less turns the effect off entirely.
        int threshold = VRConfig.COMMON.BATTLE_GLOW_BELOW.get();
        if (threshold <= 0) return;
        int ticks = VRConfig.COMMON.BATTLE_GLOW_TICKS.get();
        if (ticks <= 0) return;
        if (b.attackersRouted(threshold)) glow(level, b.attackers, ticks);
        if (b.defendersRouted(threshold)) glow(level, b.defenders, ticks);
    }

    private static void glow(ServerLevel level, List<UUID> ids, int ticks) {
        for (UUID id : ids) {
            // Reaches only loaded recruits that pass the m_21224_ check; unloaded participants get
            // nothing.
            if (level.m_8791_(id) instanceof AbstractRecruitEntity r && !r.m_21224_()) {
                r.m_7292_(new MobEffectInstance(MobEffects.f_19619_, ticks, 0, false, false, true));
            }
        }
    }

    /**
     * A loaded entity that is not a recruit adds nothing to the count.
     */
    private static int countAlive(ServerLevel level, List<UUID> ids, Set<UUID> fallen) {
        int n = 0;
        for (UUID id : ids) {
            Entity e = level.m_8791_(id);
            // An unloaded participant that was not seen dying keeps its side alive; a battle whose
            // troops all unload is decided only by the deadline.
            if (e == null && !fallen.contains(id)) n++;   // not loaded — counted as alive
            else if (e instanceof AbstractRecruitEntity r && !r.m_21224_()) n++;
        }
        return n;
    }

    private static void resolve(ServerLevel level, Battle b, Battle.State state) {
        // Setting the state first makes the battle count as over, so tick removes it in the same
        // pass.
        b.state = state;
        long now = level.m_46467_();
        // Tags are cleared only on loaded participants; unloaded ones keep them until cullOrphans
        // finds them.
        release(level, b);
        // The cooldown covers the faction pair and starts from the resolution time, not from the
        // start of the battle.
        BattleData.setCooldown(b.attackerFactionId, b.defenderFactionId,
                now + VRConfig.COMMON.BATTLE_COOLDOWN_TICKS.get());

        // Losses reuse countAlive, so unloaded participants not in fallen count as survivors.
        // Example: 8 started and 3 counted alive gives 5 lost.
        int attLost = b.attackerStart - countAlive(level, b.attackers, b.fallen);
        int defLost = b.defenderStart - countAlive(level, b.defenders, b.fallen);

        switch (state) {
            case ATTACKER_WON -> {
                announce(level, b, name(level, b.attackerFactionId) + " has won the "
                        + b.kind.key() + " against " + name(level, b.defenderFactionId)
                        + " (" + attLost + " lost against " + defLost + ").");
                if (b.kind == BattleKind.BATTLEFIELD) onBattlefieldWon(level, b);
            }
            case DEFENDER_WON -> {
                announce(level, b, name(level, b.defenderFactionId) + " has held the field against "
                        + name(level, b.attackerFactionId) + " (" + defLost + " lost against "
                        + attLost + ").");
                // A lost battlefield blocks the attacker from besieging the
                // defender for a while.
                if (b.kind == BattleKind.BATTLEFIELD) {
                    BattleData.blockSiege(b.attackerFactionId, b.defenderCenter,
                            now + VRConfig.COMMON.BATTLE_SIEGE_BLOCK_TICKS.get());
                }
            }
            // Only EXPIRED reaches this branch, because advance never resolves with another state.
            default -> announce(level, b, "The " + b.kind.key() + " between "
                    + name(level, b.attackerFactionId) + " and "
                    + name(level, b.defenderFactionId) + " has ended with nobody left standing.");
        }
    }

    /**
     * The attacker took the field: launch an assault on the defender's
     * settlement, sized from the defending group plus the configured bonus.
     */
    private static void onBattlefieldWon(ServerLevel level, Battle b) {
        VillageFaction attacker = VillageFactionManager.getFaction(b.attackerFactionId);
        VillageFaction defender = VillageFactionManager.getFaction(b.defenderFactionId);
        // Either faction may have been removed while the battle ran; then no assault follows.
        if (attacker == null || defender == null) return;

        VillageNPCGroupManager.NPCGroup dg = VillageNPCGroupManager.findVillageGroupNear(level, b.defenderFactionId,
                b.defenderCenter, GARRISON_RADIUS);
        // The assault size follows the defender's whole group, leader included. Example: 12
        // members and a bonus of 5 commands 17; with no group found it is 1 plus the bonus.
        int defenders = Math.max(1, dg != null ? dg.members.size() : 1);
        int commanded = defenders + VRConfig.COMMON.BATTLEFIELD_SIEGE_BONUS.get();

        AssaultManager.launch(level, attacker, b.attackerCenter,
                defender, b.defenderCenter, true, commanded);
    }

    /** Clears the battle and attack tags from every loaded participant. */
    private static void release(ServerLevel level, Battle b) {
        for (UUID id : b.everyone()) {
            if (level.m_8791_(id) instanceof AbstractRecruitEntity r) {
                CompoundTag data = r.getPersistentData();
                data.m_128473_("VR_Battle");
                data.m_128473_("VR_Attacker");
                data.m_128473_("VR_AttackCX");
                data.m_128473_("VR_AttackCY");
                data.m_128473_("VR_AttackCZ");
            }
        }
    }

    private static void hold(ServerLevel level, Battle b) {
        // Keeps a 160-block area around the site held under the "battle" label; any failure is
        // swallowed so start and advance carry on.
        try { VillageChunkLoader.hold(level, b.site, 160, "battle"); }
        catch (Throwable ignored) {}
    }

    private static void announce(ServerLevel level, Battle b, String text) {
        try {
            double radius = VRConfig.COMMON.BATTLE_ANNOUNCE_RADIUS.get();
            // Players are filtered by squared block distance to the site, which avoids a square
            // root for each player.
            double radiusSq = radius * radius;
            Component msg = Component.m_237113_("[War] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW));
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                // Players in other levels never hear about the battle, however close their
                // coordinates are.
                if (p.m_9236_() != level) continue;
                if (p.m_20183_().m_123331_(b.site) > radiusSq) continue;
                p.m_213846_(msg);
            }
        } catch (Throwable ignored) {}
    }

    private static String name(ServerLevel level, String factionId) {
        return Contract.factionDisplay(level, factionId);
    }

    // ---------------------------------------------------------------------
    // Housekeeping
    // ---------------------------------------------------------------------

    /**
     * Clears the battle tags from recruits near players whose battle no longer
     * exists.
     */
    public static void cullOrphans(ServerLevel level) {
        if (!VRConfig.COMMON.BATTLES_ENABLED.get()) return;
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_9236_() != level) continue;
            // Only recruits within 160 blocks of a player in this level are checked, so orphans
            // far from every player keep their tags until one comes near.
            AABB box = p.m_20191_().m_82400_(160);
            for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, box,
                    e -> e.getPersistentData().m_128471_("VR_Battle"))) {
                // A recruit that BattleData still maps to a battle is left alone.
                if (BattleData.battleOf(r.m_20148_()) != null) continue;
                CompoundTag data = r.getPersistentData();
                // Only the battle and attacker tags are removed here; the attack coordinates that
                // release also clears are left as they are.
                data.m_128473_("VR_Battle");
                data.m_128473_("VR_Attacker");
            }
        }
    }
}
