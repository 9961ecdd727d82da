package com.example.villagerecruits.fog;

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

    private FogData() {}

    /**
     * Loads the saved fog memory of the running server. The storage keeps the loaded instance, so
     * only the first call of a server reads the save.
     */
    public static void ensureLoaded(ServerLevel level) {
        if (level == null) return;
        store(level);
    }

    /** What {@code player} last saw at the centre, or null when they never saw it. */
    public static VillageSighting sighting(UUID player, long centerKey) {
        if (player == null) return null;
        Map<Long, VillageSighting> seen = SIGHTINGS.get(player);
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
        SIGHTINGS.computeIfAbsent(player, k -> new ConcurrentHashMap<>())
                .put(centerKey, new VillageSighting(factionId, level.m_46467_(), recruitCount, capital, center));
        store(level).m_77762_();
    }

    private static Store store(ServerLevel level) {
        // Always the overworld's storage, so every level shares one memory.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(Store::load,
                () -> { // fresh world: nobody has seen anything yet
                    SIGHTINGS.clear();
                    GRANDFATHERED.clear();
                    return new Store();
                }, DATA_NAME);
    }

    /**
     * The saved form of the static maps above; it writes from and loads into them.
     */
    public static final class Store extends SavedData {

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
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
                    if (v.center != null) t.m_128356_("Center", v.center.m_121878_());
                    sightings.add(t);
                }
            }
            tag.m_128365_("Sightings", sightings);
            // Copied first, because the set may grow while the array is filled.
            List<Long> grandfathered = new ArrayList<>(GRANDFATHERED);
            long[] keys = new long[grandfathered.size()];
            for (int i = 0; i < keys.length; i++) keys[i] = grandfathered.get(i);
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
                if (!t.m_128403_("Player")) continue;
                String faction = t.m_128461_("Faction");
                BlockPos center = t.m_128441_("Center") ? BlockPos.m_122022_(t.m_128454_("Center")) : null;
                SIGHTINGS.computeIfAbsent(t.m_128342_("Player"), k -> new ConcurrentHashMap<>())
                        .put(t.m_128454_("Key"), new VillageSighting(faction.isEmpty() ? null : faction,
                                t.m_128454_("Seen"), t.m_128451_("Recruits"), t.m_128471_("Capital"), center));
            }
            for (long k : tag.m_128467_("Grandfathered")) GRANDFATHERED.add(k);
            return new Store();
        }
    }
}
