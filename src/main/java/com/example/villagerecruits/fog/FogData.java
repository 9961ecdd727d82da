package com.example.villagerecruits.fog;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.network.VRQueries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The fog-of-war memory: what each player has seen of each settlement, and the settlements that
 * count as seen without a first sighting. Saved on the overworld as {@value #DATA_NAME}.
 *
 * <p>{@link #see} runs while the faction lock is held, so nothing here takes another lock; the
 * maps are concurrent instead.
 */
public final class FogData {

    /**
     * Name of the saved-data file. Changing it orphans existing saves.
     */
    public static final String DATA_NAME = "village_fog";

    /** Player -&gt; centre key -&gt; what the player last saw there. */
    static final Map<UUID, Map<Long, VillageSighting>> SIGHTINGS = new ConcurrentHashMap<>();
    /** Centre keys of settlements recorded as seen the first time anybody looks them up. */
    static final Set<Long> GRANDFATHERED = ConcurrentHashMap.newKeySet();

    /** Ticks between two looks around by every player. */
    public static final int SIGHT_INTERVAL_TICKS = 20;
    /** Horizontal blocks within which a player sees a settlement's centre. */
    public static final double SIGHT_RADIUS = 64.0;

    private FogData() {}

    /**
     * Loads the saved fog memory of the running server. The storage keeps the loaded instance, so
     * only the first call of a server reads the save.
     */
    public static void ensureLoaded(ServerLevel level) {
        if (level == null) return;
        // The store is loaded or created as a side effect; the returned store is not needed here.
        store(level);
    }

    /** What {@code player} last saw at the centre, or null when they never saw it. */
    public static VillageSighting sighting(UUID player, long centerKey) {
        if (player == null) return null;
        Map<Long, VillageSighting> seen = SIGHTINGS.get(player);
        // The per-player map is created lazily by see, so a player who never saw anything has no
        // entry.
        return seen == null ? null : seen.get(centerKey);
    }

    /** Whether the settlement counts as seen without a first sighting. */
    public static boolean isGrandfathered(long centerKey) {
        return GRANDFATHERED.contains(centerKey);
    }

    /** Records that {@code player} sees the settlement now, as it stands, and saves. */
    public static void see(ServerLevel level, UUID player, long centerKey, BlockPos center, String factionId,
                           int recruitCount, boolean capital) {
        if (level == null || player == null) return;
        // Loaded before the change, or a later first load would replace it with the saved maps.
        ensureLoaded(level);
        // computeIfAbsent on a ConcurrentHashMap creates the inner map atomically, so two first
        // sightings for one player cannot lose each other. A newer sighting of the same centre
        // replaces the older one.
        SIGHTINGS.computeIfAbsent(player, k -> new ConcurrentHashMap<>())
                .put(centerKey, new VillageSighting(factionId, level.m_46467_(), recruitCount, capital, center));
        store(level).m_77762_();
    }

    /** Every player in {@code level} sees the settlements within {@link #SIGHT_RADIUS} of them. */
    public static void seeAround(ServerLevel level) {
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            if (p.m_9236_() == level) seeCenters(level, p, p.m_20183_(), SIGHT_RADIUS);
        }
    }

    /**
     * Records for {@code player} every settlement centre within {@code radius} blocks of
     * {@code from} horizontally, as it stands now; returns how many.
     */
    public static int seeCenters(ServerLevel level, ServerPlayer player, BlockPos from, double radius) {
        List<VillageFaction> factions;
        synchronized (VillageFactionManager.FACTION_LOCK) {
            // Copied under the lock, so the walk below does not hold it while see() writes, and
            // registrations meanwhile cannot break the iteration.
            factions = new ArrayList<>(VillageFactionManager.getAllFactions());
        }
        int seen = 0;
        for (VillageFaction f : factions) {
            // Takes the lock again briefly for each faction. A faction removed after the copy is
            // still seen on this pass.
            for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) {
                // Height is ignored. With radius 64 (limit 4096), a centre 40 east and 50 south
                // (4100) is out, and one 40 and 40 away (3200) is in.
                double dx = c.m_123341_() - from.m_123341_(), dz = c.m_123343_() - from.m_123343_();
                // A centre exactly on the radius counts as seen.
                if (dx * dx + dz * dz > radius * radius) continue;
                // Every centre in range goes through see, which saves separately each time.
                see(level, player.m_20148_(), VillageFaction.centerKey(c), c, f.id,
                        VRQueries.countLoadedRecruitsAtCenter(level, f.id, c), VRQueries.isCapital(f.id, c));
                seen++;
            }
        }
        return seen;
    }

    private static Store store(ServerLevel level) {
        // Always the overworld's storage, so every level shares one memory.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(Store::load,
                () -> { // no fog data yet: nobody has seen anything, but the centres the world
                    // already holds stay visible, and are saved as such.
                    SIGHTINGS.clear();
                    GRANDFATHERED.clear();
                    // Only centres present when the data is first created are grandfathered;
                    // centres founded later need a real sighting.
                    for (BlockPos c : VillageClaimIntegration.getAllCentersWithFactions(level).keySet()) {
                        GRANDFATHERED.add(VillageFaction.centerKey(c));
                    }
                    Store made = new Store();
                    made.m_77762_();
                    return made;
                }, DATA_NAME);
    }

    /**
     * The saved form of the static maps above; it writes from and loads into them.
     */
    public static final class Store extends SavedData {

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // One flat entry per player and centre; load regroups them by player.
            ListTag sightings = new ListTag();
            for (Map.Entry<UUID, Map<Long, VillageSighting>> e : SIGHTINGS.entrySet()) {
                for (Map.Entry<Long, VillageSighting> s : e.getValue().entrySet()) {
                    VillageSighting v = s.getValue();
                    CompoundTag t = new CompoundTag();
                    t.m_128362_("Player", e.getKey());
                    t.m_128356_("Key", s.getKey());
                    // Null is written as an empty string because the tag needs a non-null value.
                    t.m_128359_("Faction", v.factionId == null ? "" : v.factionId);
                    t.m_128356_("Seen", v.lastSeen);
                    t.m_128405_("Recruits", v.recruitCount);
                    t.m_128379_("Capital", v.capital);
                    // Written only when known; load reads a missing Center back as null.
                    if (v.center != null) t.m_128356_("Center", v.center.m_121878_());
                    sightings.add(t);
                }
            }
            tag.m_128365_("Sightings", sightings);
            // Copied first, because the set may grow while the array is filled.
            List<Long> grandfathered = new ArrayList<>(GRANDFATHERED);
            long[] keys = new long[grandfathered.size()];
            for (int i = 0; i < keys.length; i++) keys[i] = grandfathered.get(i);
            // Stored as a long array, one packed centre key per settlement.
            tag.m_128388_("Grandfathered", keys);
            return tag;
        }

        public static Store load(CompoundTag tag) {
            // Clearing first makes loading replace the memory rather than merge into stale data.
            SIGHTINGS.clear();
            GRANDFATHERED.clear();
            // Type 10 is the NBT compound tag. A list of any other type reads as empty.
            ListTag sightings = tag.m_128437_("Sightings", 10);
            for (int i = 0; i < sightings.size(); i++) {
                CompoundTag t = sightings.m_128728_(i);
                // Entries without a player id are dropped.
                if (!t.m_128403_("Player")) continue;
                String faction = t.m_128461_("Faction");
                BlockPos center = t.m_128441_("Center") ? BlockPos.m_122022_(t.m_128454_("Center")) : null;
                // An empty faction string reads back as null, undoing the substitution made when
                // writing.
                SIGHTINGS.computeIfAbsent(t.m_128342_("Player"), k -> new ConcurrentHashMap<>())
                        .put(t.m_128454_("Key"), new VillageSighting(faction.isEmpty() ? null : faction,
                                t.m_128454_("Seen"), t.m_128451_("Recruits"), t.m_128471_("Capital"), center));
            }
            for (long k : tag.m_128467_("Grandfathered")) GRANDFATHERED.add(k);
            // The returned Store holds no data of its own; it only writes out the static maps.
            return new Store();
        }
    }
}
