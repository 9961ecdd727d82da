/*
 * Builds the server-to-client payloads for a player's village panels and map: overview counts,
 * material stock, armory rows, tech rows, and settlement and battle markers. Most builders start
 * from the viewer's faction id, taken from the player's team, and return zeroed or empty payloads
 * when there is no id or no VillageFaction. Settlement centers come from two sources, claim
 * integration and the faction registry, and are merged by one horizontal distance rule,
 * DEDUP_DIST_SQ. That rule is shared by sameCenter, countDistinctCenters, addMarker and isCapital.
 * Scans of the faction registry run under VillageFactionManager.FACTION_LOCK.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.armory.ArmoryAccess;
import com.example.villagerecruits.armory.ArmorySlot;
import com.example.villagerecruits.armory.EquipmentPriority;
import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.battles.Battle;
import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.battles.BattleKind;
import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.VillageEquipmentTiers;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageEquipmentStock;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.entities.ai.FactionTargeting;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.fog.FogAccess;
import com.example.villagerecruits.fog.FogData;
import com.example.villagerecruits.fog.VillageSighting;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.example.villagerecruits.technology.TechAccess;
import com.example.villagerecruits.technology.TechCosts;
import com.example.villagerecruits.technology.TechManager;
import com.example.villagerecruits.technology.TechState;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.workers.entities.AbstractWorkerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Team;

/**
 * Server-side queries that build the data sent to a player's village panels and map overlay.
 */
public final class VRQueries {

    /** Radius for the muster's physical count. */
    private static final double LOCAL_RECRUIT_RADIUS = 48.0;

    /**
     * Holds only static members and is never instantiated.
     */
    private VRQueries() {
    }

    /** The viewer's faction id (their team id), or {@code null} off a live player. */
    public static String viewerId(ServerPlayer player) {
        // A player with no team also yields null, which the builders below treat as having no
        // faction.
        if (player == null) return null;
        Team team = player.m_5647_();
        return team != null ? team.m_5758_() : null;
    }

    /**
     * Recruits of {@code factionId} the settlement at {@code center} is mustering.
     *
     * <p>Takes the higher of the village-group count and the physical count nearby, then adds the
     * faction's pending recruits for this center.
     */
    public static int countRecruitsAtCenter(ServerLevel level, String factionId, BlockPos center) {
        // The group lookup searches 24 blocks around the center, half the 48-block radius of the
        // physical count below.
        VillageNPCGroupManager.NPCGroup group = VillageNPCGroupManager.findVillageGroupNear(level, factionId, center, 24.0);
        int grouped = 0;
        if (group != null) {
            grouped = VillageNPCGroupManager.pruneAndCountMembers(level, group);
        }
        // The wider of the two counts of the same soldiers wins; `pending` then tops it up.
        int physical = countRecruitsPhysicallyNear(level, factionId, center, LOCAL_RECRUIT_RADIUS);
        VillageFaction fief = VillageFactionManager.getFaction(factionId);
        int pending = fief != null ? fief.getPendingRecruits(center) : 0;
        // Example: a group count of 5, 7 recruits found nearby and 2 pending gives max(5, 7) + 2 =
        // 9.
        return Math.max(grouped, physical) + pending;
    }

    /**
     * Recruits of {@code factionId} physically within the muster radius of {@code center}, in loaded
     * chunks only.
     */
    public static int countLoadedRecruitsAtCenter(ServerLevel level, String factionId, BlockPos center) {
        // Unlike countRecruitsAtCenter, missing arguments yield 0 here instead of reaching the
        // search.
        if (level == null || factionId == null || center == null) return 0;
        return countRecruitsPhysicallyNear(level, factionId, center, LOCAL_RECRUIT_RADIUS);
    }

    private static int countRecruitsPhysicallyNear(ServerLevel level, String factionId, BlockPos center, double radius) {
        // The search area is an axis-aligned box built from the center block and the radius, so it
        // is not a circular range.
        AABB box = new AABB(center).m_82400_(radius);
        return level.m_6443_(AbstractRecruitEntity.class, box, r -> {
            if (r == null || !r.m_6084_()) return false;
            // Workers, raid attackers and recruits with a real owner are not part of the garrison.
            if (r instanceof AbstractWorkerEntity
                    || r.getPersistentData().m_128471_("VR_Attacker")
                    || FactionTargeting.realOwnerOf(r) != null) return false;
            // Membership is decided by the team found for the recruit: a recruit with no team, or
            // with a team whose id differs from factionId, is not counted.
            Team team = level.m_6188_().m_83500_(r.m_6302_());
            return team != null && factionId.equals(team.m_5758_());
        }).size();
    }

    /** Whether {@code player} is the team leader of their recruits faction. */
    public static boolean isTeamLeader(ServerPlayer player) {
        // Every missing link (player, team, recruits faction, leader UUID) gives false; only an
        // exact UUID match with the leader passes.
        if (player == null) return false;
        Team team = player.m_5647_();
        if (team == null) return false;
        RecruitsFaction faction = FactionEvents.recruitsFactionManager.getFactionByStringID(team.m_5758_());
        if (faction == null) return false;
        UUID leader = faction.getTeamLeaderUUID();
        return leader != null && leader.equals(player.m_20148_());
    }

    /**
     * Example of the merge: a claim center at (0, 0) and a registry center at (10, 10) are 200
     * squared blocks apart, under 576, so they count as one.
     */
    public static S2COverviewData buildOverview(ServerLevel level, String viewerId) {
        if (viewerId == null) return new S2COverviewData(0, 0, 0);
        List<BlockPos> centers = new ArrayList<>(ownCenters(level, viewerId));
        int economy = 0;
        int expansion = 0;
        VillageFaction fief = VillageFactionManager.getFaction(viewerId);
        // Without a registered VillageFaction the points stay 0, but the center count can still
        // come from claim centers.
        if (fief != null) {
            economy = fief.economyPoints;
            expansion = fief.expansionPoints;
        }
        return new S2COverviewData(countDistinctCenters(centers),
                economy, expansion);
    }

    public static S2CMaterialsData buildMaterials(ServerLevel level, String viewerId) {
        // Both early returns give an all-zero payload with an empty equipment map.
        if (viewerId == null) return new S2CMaterialsData(0, 0, 0, 0, 0, Collections.emptyMap());
        VillageFaction fief = VillageFactionManager.getFaction(viewerId);
        if (fief == null) return new S2CMaterialsData(0, 0, 0, 0, 0, Collections.emptyMap());
        int wood = VillageMaterialStock.get(fief, ResourceFamily.WOOD);
        int stone = VillageMaterialStock.get(fief, ResourceFamily.STONE);
        int sand = VillageMaterialStock.get(fief, ResourceFamily.SAND);
        int wool = VillageMaterialStock.get(fief, ResourceFamily.WOOL);
        int cap = VillageMaterialStock.capFor(level, fief);
        // Copy of the non-zero ore counts.
        Map<String, Integer> equipment = new LinkedHashMap<>();
        // Null and zero counts are skipped, and the LinkedHashMap keeps the iteration order of
        // oreCounts.
        for (Map.Entry<String, Integer> e : fief.oreCounts.entrySet()) {
            if (e.getValue() != null && e.getValue() != 0) equipment.put(e.getKey(), e.getValue());
        }
        return new S2CMaterialsData(wood, stone, sand, wool, cap, equipment);
    }

    /**
     * One row per troop class, in priority order, with its loadout and live head count.
     */
    public static S2CArmoryData buildArmory(ServerLevel level, ServerPlayer viewer) {
        String viewerId = viewerId(viewer);
        VillageFaction fief = viewerId == null ? null : VillageFactionManager.getFaction(viewerId);
        // canEdit is worked out before the faction check, so a team leader with no VillageFaction
        // still receives it alongside an empty row list.
        boolean canEdit = isTeamLeader(viewer);
        if (fief == null) return new S2CArmoryData(List.of(), 0, canEdit);
        int bestTier = VillageEquipmentTiers.bestTierFor(fief);

        // Count only recruits that are still alive, per troop class.
        EnumMap<TroopClass, Integer> counts = new EnumMap<>(TroopClass.class);
        // fief.recruits stores UUIDs; liveRecruit resolves each one against the level, and those
        // it returns null for are left out of every count.
        for (UUID id : fief.recruits) {
            AbstractRecruitEntity recruit = EquipmentPriority.liveRecruit(level, id);
            if (recruit == null) continue;
            counts.merge(TroopClass.of(level, recruit), 1, Integer::sum);
        }

        List<S2CArmoryData.Row> rows = new ArrayList<>();
        // Every class from byPriority gets a row, even one with no live recruits, which shows a
        // count of 0.
        for (TroopClass rank : TroopClass.byPriority()) {
            Loadout l = ArmoryAccess.loadoutFor(fief, rank);
            Map<String, List<String>> pins = new LinkedHashMap<>();
            // Each non-empty pinned slot with a copy of its item ids.
            for (Map.Entry<ArmorySlot, List<String>> pin : l.items.entrySet()) {
                if (pin.getValue() == null || pin.getValue().isEmpty()) continue;
                pins.put(pin.getKey().name(), new ArrayList<>(pin.getValue()));
            }
            // The effective tier is derived from the class and the faction's best tier, computed
            // once above for all rows.
            rows.add(new S2CArmoryData.Row(
                    rank.name(), l.weapon.name(), l.armorTierCap, l.shield.name(), l.enchants.name(),
                    counts.getOrDefault(rank, 0), l.effectiveTier(rank, bestTier), pins));
        }
        return new S2CArmoryData(rows, bestTier, canEdit);
    }

    public static S2CTechData buildTech(ServerLevel level, String viewerId) {
        // The tree flag is read before the faction check, so the client learns whether the tree is
        // enabled even for a viewer with no faction.
        boolean enabled = TechAccess.treeEnabled();
        VillageFaction fief = viewerId == null ? null : VillageFactionManager.getFaction(viewerId);
        if (fief == null) {
            // The -1 in the ticks-remaining slot marks the no-faction payload.
            return new S2CTechData(enabled, List.of(), "", 0, 0, -1, Collections.emptyMap());
        }
        List<S2CTechData.Row> rows = new ArrayList<>();
        for (Technology t : TechAccess.offered()) {
            int techLevel = TechState.level(fief, t);
            // At max level, affordability is reported as false and every price field as 0,
            // although nextLevelPrice is still called.
            boolean atMax = techLevel >= t.maxLevel;
            TechCosts.Price price = TechCosts.nextLevelPrice(fief, t);
            rows.add(new S2CTechData.Row(
                    t.key, techLevel, TechState.isDisabledByOwner(fief, t), TechAccess.isDisabledByAdmin(t),
                    TechState.prerequisitesMet(fief, t), !atMax && TechCosts.canAfford(fief, t),
                    atMax ? 0 : price.materials().get(ResourceFamily.WOOD),
                    atMax ? 0 : price.materials().get(ResourceFamily.STONE),
                    atMax ? 0 : price.materials().get(ResourceFamily.SAND),
                    atMax ? 0 : price.materials().get(ResourceFamily.WOOL),
                    atMax ? 0 : price.ingots(), atMax ? 0 : price.research()));
        }
        Technology researching = TechState.researching(fief);
        Map<String, Integer> stock = new LinkedHashMap<>();
        // The stock map has one entry per ResourceFamily name plus an "iron_ingot" entry, giving
        // the client the amounts it can spend on prices.
        for (ResourceFamily f : ResourceFamily.values()) stock.put(f.name(), VillageMaterialStock.spendable(fief, f));
        stock.put("iron_ingot", VillageEquipmentStock.spendable(fief, "iron_ingot"));
        // An empty key means nothing is being researched.
        return new S2CTechData(enabled, rows,
                researching == null ? "" : researching.key,
                TechState.progress(fief), TechState.required(fief),
                TechManager.ticksRemaining(fief), stock);
    }

    /** Is {@code pos} one of {@code factionId}'s own centers? */
    public static boolean isOwnCenter(ServerLevel level, String factionId, BlockPos pos) {
        if (factionId == null || pos == null) return false;
        // ownCenters may hold near-duplicate centers; for a membership test that does not matter,
        // since any match is enough.
        for (BlockPos c : ownCenters(level, factionId)) {
            if (sameCenter(c, pos)) return true;
        }
        return false;
    }

    /**
     * Which faction owns the settlement centered at {@code pos}, or {@code null} when no known
     * center stands there. Claim centers are checked first, then the faction registry.
     */
    public static String factionIdAtCenter(ServerLevel level, BlockPos pos) {
        if (pos == null) return null;
        // Claim centers are checked before the registry, and the first center within the dedup
        // radius decides the owner, so among nearby claim centers the map's iteration order picks
        // the result.
        for (var e : VillageClaimIntegration.getAllCentersWithFactions(level).entrySet()) {
            if (sameCenter(e.getKey(), pos)) return e.getValue();
        }
        // The registry is scanned under FACTION_LOCK, the same lock used by ownCenters and
        // buildMarkers.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            for (VillageFaction f : VillageFactionManager.getAllFactions()) {
                for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) {
                    if (sameCenter(c, pos)) return f.id;
                }
            }
        }
        return null;
    }

    /** Two centers closer than {@link #DEDUP_DIST_SQ} horizontally count as one settlement. */
    private static boolean sameCenter(BlockPos a, BlockPos b) {
        if (a == null || b == null) return false;
        // The coordinate differences are int subtractions widened to long, so the squares and
        // their sum are taken in long arithmetic. The Y axis is ignored.
        long dx = a.m_123341_() - b.m_123341_();
        long dz = a.m_123343_() - b.m_123343_();
        // The comparison is strict: centers 24 blocks apart on one axis give 576, which is not
        // below 576, so they stay separate, while 23 blocks (529) merge.
        return dx * dx + dz * dz < DEDUP_DIST_SQ;
    }

    /** The faction's claim centers plus its registered centers. */
    private static List<BlockPos> ownCenters(ServerLevel level, String factionId) {
        // Claim centers come first, then registry centers; duplicates are not removed here, which
        // is left to the callers.
        List<BlockPos> list = new ArrayList<>(VillageClaimIntegration.getCentersForFaction(level, factionId));
        synchronized (VillageFactionManager.FACTION_LOCK) {
            VillageFaction fief = VillageFactionManager.getFaction(factionId);
            if (fief != null) list.addAll(VillageFactionManager.getAllCentersOfFaction(fief));
        }
        return list;
    }

    private static int countDistinctCenters(List<BlockPos> centers) {
        // Quadratic in the number of centers, as each candidate is compared with every kept one.
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos candidate : centers) {
            if (candidate == null) continue;
            boolean duplicate = false;
            for (BlockPos existing : result) {
                long dx = existing.m_123341_() - candidate.m_123341_();
                long dz = existing.m_123343_() - candidate.m_123343_();
                // A center within 24 blocks horizontally of one already kept is a duplicate. Later
                // candidates are compared only against kept ones, so input order decides which
                // representative survives.
                if (dx * dx + dz * dz < DEDUP_DIST_SQ) {
                    duplicate = true;
                    break;
                }
            }
            if (!duplicate) result.add(candidate);
        }
        return result.size();
    }

    /**
     * Settlement markers and battle markers for the viewer's map. Centers closer than the dedup
     * radius horizontally are drawn once.
     */
    public static S2CMarkerData buildMarkers(ServerLevel level, ServerPlayer viewer) {
        String viewerId = viewerId(viewer);
        List<Marker> result = new ArrayList<>();
        // processed is shared by both loops, so a claim center suppresses any registry center
        // within the dedup radius.
        List<BlockPos> processed = new ArrayList<>();

        // Claim centers first, then the faction registry's centers.
        for (var entry : VillageClaimIntegration.getAllCentersWithFactions(level).entrySet()) {
            addMarker(level, viewer, viewerId, result, processed, entry.getKey(), entry.getValue());
        }

        synchronized (VillageFactionManager.FACTION_LOCK) {
            for (VillageFaction fief : VillageFactionManager.getAllFactions()) {
                for (BlockPos center : VillageFactionManager.getAllCentersOfFaction(fief)) {
                    addMarker(level, viewer, viewerId, result, processed, center, fief.id);
                }
            }
        }
        // Battle markers do not depend on the viewer and skip the fog rules.
        return new S2CMarkerData(result, buildBattleMarkers());
    }

    /** A marker for every battle that is not over yet. */
    private static List<Marker.BattleMarker> buildBattleMarkers() {
        List<Marker.BattleMarker> out = new ArrayList<>();
        // The configured threshold is passed to both routed checks for every battle.
        int glowUpBelow = VRConfig.COMMON.BATTLE_GLOW_BELOW.get();
        for (Battle b : BattleData.ACTIVE) {
            if (b.isOver()) continue;
            out.add(new Marker.BattleMarker(
                    b.site, b.attackerFactionId, b.defenderFactionId,
                    b.kind == BattleKind.BATTLEFIELD,
                    b.attackersAlive, b.defendersAlive,
                    b.attackerStart, b.defenderStart,
                    b.attackersRouted(glowUpBelow), b.defendersRouted(glowUpBelow)));
        }
        return out;
    }

    private static void addMarker(ServerLevel level, ServerPlayer viewer, String viewerId,
                                  List<Marker> result, List<BlockPos> processed,
                                  BlockPos center, String factionId) {
        // A center or faction id that is null is dropped without a marker.
        if (center == null || factionId == null) return;

        // A rebel faction is only drawn while it still holds the claim at this center.
        if (factionId.startsWith("village_rebel_")
                && !factionId.equals(VillageClaimIntegration.getFactionIdAtClaimCenter(level, center))) {
            return;
        }

        // Only centers already drawn are in processed, so a center skipped by fog does not block a
        // nearby center from the other source.
        for (BlockPos back : processed) {
            long dx = back.m_123341_() - center.m_123341_();
            long dz = back.m_123343_() - center.m_123343_();
            if (dx * dx + dz * dz < DEDUP_DIST_SQ) return;
        }

        String shown = factionId;
        boolean stale = false;
        int age = 0;
        // The fog path applies only with fog enabled, a real viewer, and a faction that is not
        // always visible to this viewer; otherwise live data is shown.
        if (FogAccess.enabled() && viewer != null && !FogAccess.alwaysVisible(viewerId, factionId)) {
            // Sightings are stored per viewer UUID and per center key.
            long key = VillageFaction.centerKey(center);
            VillageSighting s = FogData.sighting(viewer.m_20148_(), key);
            // Grandfathered centers are recorded as seen the first time they are looked up.
            if (s == null && FogData.isGrandfathered(key)) {
                // The first lookup records the current recruit count and capital flag, and the
                // sighting is then read back so the freshness check below applies to it.
                FogData.see(level, viewer.m_20148_(), key, center, factionId,
                        countRecruitsAtCenter(level, factionId, center), isCapital(factionId, center));
                s = FogData.sighting(viewer.m_20148_(), key);
            }
            // A center this viewer has never seen gets no marker at all.
            if (s == null) return;
            if (!FogAccess.isFresh(level, s)) {
                shown = s.factionId;
                stale = true;
                // Example: lastSeen 1000 and a current value of 3400 give (3400 - 1000) / 20 =
                // 120; the max with 0 keeps a lastSeen ahead of the current value from going
                // negative.
                age = (int) Math.max(0L, (level.m_46467_() - s.lastSeen) / 20L);
                // A stale marker shows the sighted faction, recruit count and capital flag instead
                // of live values.
                result.add(new Marker(center, shown, s.recruitCount, relationOf(viewerId, shown),
                        s.capital, true, age));
                processed.add(center);
                return;
            }
        }

        // Live values are used when fog does not apply or the sighting is fresh, with stale false
        // and age 0.
        int recruits = countRecruitsAtCenter(level, factionId, center);
        boolean capital = isCapital(factionId, center);
        result.add(new Marker(center, shown, recruits, relationOf(viewerId, shown),
                capital, stale, age));
        processed.add(center);
    }

    /** Relation code, one of the {@code Marker.REL_*} constants. */
    private static byte relationOf(String viewerId, String factionId) {
        // Missing ids give neutral, and matching ids give own before diplomacy is consulted; any
        // status other than ENEMY or ALLY falls through to neutral.
        if (viewerId == null || factionId == null) return Marker.REL_NEUTRAL;
        if (factionId.equals(viewerId)) return Marker.REL_OWN;
        RecruitsDiplomacyManager.DiplomacyStatus status =
                FactionEvents.recruitsDiplomacyManager.getRelation(viewerId, factionId);
        if (status == RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) return Marker.REL_ENEMY;
        if (status == RecruitsDiplomacyManager.DiplomacyStatus.ALLY) return Marker.REL_ALLY;
        return Marker.REL_NEUTRAL;
    }

    /** Whether {@code center} is the faction's main center, within the dedup radius. */
    public static boolean isCapital(String factionId, BlockPos center) {
        // Only the faction's main center field is compared, using the same 24-block horizontal
        // rule as sameCenter.
        VillageFaction fief = VillageFactionManager.getFaction(factionId);
        if (fief == null || fief.center == null || center == null) return false;
        long dx = fief.center.m_123341_() - center.m_123341_();
        long dz = fief.center.m_123343_() - center.m_123343_();
        return dx * dx + dz * dz < DEDUP_DIST_SQ;
    }

    /** Squared horizontal distance under which two centers are the same settlement. */
    private static final long DEDUP_DIST_SQ = 24L * 24L;
}
