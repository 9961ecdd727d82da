package com.example.villagerecruits.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists each village's commander records across a game restart, keyed by the village's center
 * key. A center with no records stores nothing.
 */
public class CommanderSaveData extends SavedData {

    /**
     * Name of the saved-data file. Changing it orphans existing saves.
     */
    public static final String DATA_NAME = "village_commanders";

    /** One commander's persisted state. */
    public static final class Rec {
        public UUID uuid;
        public int index;
        public long deadSince;
        /** Packed position of the last known position (0 = none). */
        public long lastPos;

        public Rec(UUID uuid, int index, long deadSince) {
            // lastPos starts at 0, which means no known position.
            this.uuid = uuid; this.index = index; this.deadSince = deadSince; this.lastPos = 0L;
        }
    }

    /** centerKey → that village's commander records. In-memory cache; {@link #markDirty} flushes to disk. */
    public static final Map<Long, List<Rec>> BY_CENTER = new ConcurrentHashMap<>();

    /** Clears the in-memory records. */
    public static void reset() {
        BY_CENTER.clear();
    }

    /** The record list for a center, creating it on first use. */
    public static List<Rec> records(long centerKey) {
        // The returned list is the live stored list. Callers must call markDirty after changing
        // it, or the change is not saved.
        return BY_CENTER.computeIfAbsent(centerKey, k -> new ArrayList<>());
    }

    /** Flush to disk after changing a village's commander records. */
    public static void markDirty(ServerLevel anyLevel) {
        get(anyLevel).m_77762_();
    }

    /** Drop a village's stored commander records. A no-op if none. */
    public static void removeCenter(ServerLevel anyLevel, long centerKey) {
        // Only marks dirty when a record list was actually present.
        if (BY_CENTER.remove(centerKey) != null) markDirty(anyLevel);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag centers = new ListTag();
        for (var e : BY_CENTER.entrySet()) {
            // Empty lists are not written, so they are gone after a reload.
            if (e.getValue().isEmpty()) continue;
            CompoundTag c = new CompoundTag();
            c.m_128356_("Center", e.getKey());
            ListTag recs = new ListTag();
            for (Rec r : e.getValue()) {
                CompoundTag t = new CompoundTag();
                // A null uuid is omitted, and load turns the missing key back into null.
                if (r.uuid != null) t.m_128362_("Uuid", r.uuid);
                t.m_128405_("Idx", r.index);
                t.m_128356_("Dead", r.deadSince);
                // Pos is omitted when 0. load reads a missing long as 0, so "none" round-trips.
                if (r.lastPos != 0L) t.m_128356_("Pos", r.lastPos);
                recs.add(t);
            }
            c.m_128365_("Recs", recs);
            centers.add(c);
        }
        tag.m_128365_("Centers", centers);
        return tag;
    }

    public static CommanderSaveData load(CompoundTag tag) {
        // Clearing first makes loading replace the cache rather than merge into stale records.
        reset();
        // Type 10 is the NBT compound tag. A list of any other type reads as empty.
        ListTag centers = tag.m_128437_("Centers", 10);
        for (int i = 0; i < centers.size(); i++) {
            CompoundTag c = centers.m_128728_(i);
            long center = c.m_128454_("Center");
            List<Rec> list = new ArrayList<>();
            ListTag recs = c.m_128437_("Recs", 10);
            for (int j = 0; j < recs.size(); j++) {
                CompoundTag t = recs.m_128728_(j);
                UUID u = t.m_128403_("Uuid") ? t.m_128342_("Uuid") : null;
                Rec r = new Rec(u, t.m_128451_("Idx"), t.m_128454_("Dead"));
                r.lastPos = t.m_128454_("Pos");
                list.add(r);
            }
            BY_CENTER.put(center, list);
        }
        return new CommanderSaveData();
    }

    public static CommanderSaveData get(ServerLevel anyLevel) {
        // Either path leaves BY_CENTER holding exactly this world's records.
        return anyLevel.m_8895_().m_164861_(CommanderSaveData::load,
                () -> { // fresh world: start from empty records
                    reset();
                    return new CommanderSaveData();
                }, DATA_NAME);
    }
}
