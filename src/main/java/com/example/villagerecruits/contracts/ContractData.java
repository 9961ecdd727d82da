package com.example.villagerecruits.contracts;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The contract store: each village's board, each player's accepted contracts and each village's
 * mob pressure. Saved on the overworld as {@value #DATA_NAME}, together with
 * {@link FactionReputation}'s maps.
 */
public final class ContractData {

    /**
     * Name of the saved-data file. Changing it orphans existing saves.
     */
    public static final String DATA_NAME = "village_contracts";

    /** Centre key -&gt; offers on that village's board. */
    static final Map<Long, List<Contract>> BOARDS = new ConcurrentHashMap<>();
    /** Player -&gt; contracts the player holds, running or complete. */
    static final Map<UUID, List<Contract>> ACTIVE = new ConcurrentHashMap<>();
    /** Centre key -&gt; stored mob pressure; absent means 0. */
    static final Map<Long, Integer> PRESSURE = new ConcurrentHashMap<>();

    private ContractData() {}

    /**
     * Loads the saved contracts and standings of the running server. The storage keeps the loaded
     * instance, so only the first call of a server reads the save; later calls cost one lookup.
     */
    public static void ensureLoaded(ServerLevel level) {
        // A null level does nothing and reads no save.
        if (level == null) return;
        store(level);
    }

    /** The player's contracts with {@code factionId}, as a copy; never null. */
    public static List<Contract> activeFor(UUID player, String factionId) {
        List<Contract> out = new ArrayList<>();
        // Null player or faction yields an empty list, not an error.
        if (player == null || factionId == null) return out;
        for (Contract c : active(player)) {
            if (factionId.equals(c.factionId)) out.add(c);
        }
        return out;
    }

    /** Every contract the player holds, as a copy; never null. */
    public static List<Contract> active(UUID player) {
        List<Contract> held = player == null ? null : ACTIVE.get(player);
        return held == null ? new ArrayList<>() : new ArrayList<>(held);
    }

    /** The offers on a village's board, as a copy; never null. */
    public static List<Contract> board(long centerKey) {
        List<Contract> offers = BOARDS.get(centerKey);
        return offers == null ? new ArrayList<>() : new ArrayList<>(offers);
    }

    /** A village's stored mob pressure; 0 when none is stored. */
    public static int pressure(long centerKey) {
        Integer p = PRESSURE.get(centerKey);
        return p == null ? 0 : p;
    }

    /** Moves a village's mob pressure by {@code delta}, kept within [0, cap], and saves. */
    public static void addPressure(ServerLevel level, long centerKey, int delta, int cap) {
        // Loaded before the change, or a later first load would replace it with the saved maps.
        ensureLoaded(level);
        // Summed as a long so neither a huge delta nor a huge cap can wrap.
        long next = Math.max(0L, Math.min(Math.max(0, cap), (long) pressure(centerKey) + delta));
        // Zero is stored as absence, which keeps the map to villages that have pressure.
        if (next == 0) PRESSURE.remove(centerKey);
        else PRESSURE.put(centerKey, (int) next);
        // Marked even when the value did not move.
        markDirty(level);
    }

    /** Flags the contract save for writing after a change. No-op for a null level. */
    public static void markDirty(ServerLevel level) {
        if (level == null) return;
        // Marking the store also covers FactionReputation's maps, since one store writes both.
        store(level).m_77762_();
    }

    /** Forgets every board, contract, pressure and standing. */
    public static void clear() {
        BOARDS.clear();
        ACTIVE.clear();
        PRESSURE.clear();
        FactionReputation.clear();
    }

    /**
     * The maps are static, so they outlive any one world in the same process; the store is what
     * ties them to the save.
     */
    private static Store store(ServerLevel level) {
        // Always the overworld's storage, so every level shares one store.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(Store::load,
                () -> { // fresh world: start from an empty board
                    // Cleared so a world with no save starts empty, rather than keeping what the
                    // last world left in the static maps.
                    clear();
                    return new Store();
                }, DATA_NAME);
    }

    /**
     * The saved form of the static maps above. Like {@code PlayerVillagePermissionsSaveData} it
     * owns no copy: it writes from and loads into them.
     */
    public static final class Store extends SavedData {

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag boards = new ListTag();
            for (Map.Entry<Long, List<Contract>> e : BOARDS.entrySet()) {
                // Empty boards are not written, so they are gone after a reload.
                if (e.getValue() == null || e.getValue().isEmpty()) continue;
                CompoundTag b = new CompoundTag();
                b.m_128356_("Center", e.getKey());
                b.m_128365_("Contracts", writeContracts(e.getValue()));
                boards.add(b);
            }
            tag.m_128365_("Boards", boards);

            // Held contracts carry their owner, so one flat list restores the per-player map.
            List<Contract> held = new ArrayList<>();
            // A list may hold complete contracts too; they are written like running ones and still
            // wait to be collected.
            for (List<Contract> list : ACTIVE.values()) {
                if (list != null) held.addAll(list);
            }
            tag.m_128365_("Active", writeContracts(held));

            ListTag pressure = new ListTag();
            // Every stored pressure is above 0, because addPressure removes zeros; a zero written
            // by hand is skipped on load.
            for (Map.Entry<Long, Integer> e : PRESSURE.entrySet()) {
                CompoundTag p = new CompoundTag();
                p.m_128356_("Center", e.getKey());
                p.m_128405_("Value", e.getValue());
                pressure.add(p);
            }
            tag.m_128365_("Pressure", pressure);

            ListTag standing = new ListTag();
            // One entry per player and faction pair, so a nested map is flattened into a single
            // list.
            for (Map.Entry<UUID, Map<String, Integer>> e : FactionReputation.STANDING.entrySet()) {
                for (Map.Entry<String, Integer> f : e.getValue().entrySet()) {
                    CompoundTag s = new CompoundTag();
                    s.m_128362_("Player", e.getKey());
                    s.m_128359_("Faction", f.getKey());
                    s.m_128405_("Value", f.getValue());
                    standing.add(s);
                }
            }
            tag.m_128365_("Reputation", standing);

            ListTag ledger = new ListTag();
            for (Map.Entry<UUID, Map<String, Map<RepReason, Integer>>> e : FactionReputation.LEDGER.entrySet()) {
                for (Map.Entry<String, Map<RepReason, Integer>> f : e.getValue().entrySet()) {
                    for (Map.Entry<RepReason, Integer> r : f.getValue().entrySet()) {
                        CompoundTag l = new CompoundTag();
                        l.m_128362_("Player", e.getKey());
                        l.m_128359_("Faction", f.getKey());
                        // The reason is saved by its enum name, so renaming a RepReason constant
                        // drops its booked entries on the next load.
                        l.m_128359_("Reason", r.getKey().name());
                        l.m_128405_("Value", r.getValue());
                        ledger.add(l);
                    }
                }
            }
            tag.m_128365_("Ledger", ledger);
            return tag;
        }

        /**
         * Also runs when the game finds a save; the maps it fills are the live ones, not a copy
         * held by the store.
         */
        public static Store load(CompoundTag tag) {
            // Clearing first makes loading replace the maps rather than merge into stale data.
            clear();
            // Type 10 is the NBT compound tag. A list of any other type reads as empty.
            ListTag boards = tag.m_128437_("Boards", 10);
            for (int i = 0; i < boards.size(); i++) {
                CompoundTag b = boards.m_128728_(i);
                List<Contract> offers = readContracts(b.m_128437_("Contracts", 10));
                // Empty boards are not restored, matching the save, which never writes them.
                if (!offers.isEmpty()) BOARDS.put(b.m_128454_("Center"), offers);
            }
            for (Contract c : readContracts(tag.m_128437_("Active", 10))) {
                // A held contract without an owner has nobody to return to, so it is dropped.
                if (c.owner != null) ACTIVE.computeIfAbsent(c.owner, k -> new ArrayList<>()).add(c);
            }
            ListTag pressure = tag.m_128437_("Pressure", 10);
            for (int i = 0; i < pressure.size(); i++) {
                CompoundTag p = pressure.m_128728_(i);
                // A missing value reads as 0 and is skipped, so absence still means no pressure.
                int value = p.m_128451_("Value");
                if (value > 0) PRESSURE.put(p.m_128454_("Center"), value);
            }
            ListTag standing = tag.m_128437_("Reputation", 10);
            for (int i = 0; i < standing.size(); i++) {
                CompoundTag s = standing.m_128728_(i);
                // Entries lacking a player id or a faction name cannot be keyed, so they are
                // skipped.
                if (!s.m_128403_("Player") || s.m_128461_("Faction").isEmpty()) continue;
                FactionReputation.STANDING.computeIfAbsent(s.m_128342_("Player"), k -> new LinkedHashMap<>())
                        .put(s.m_128461_("Faction"), s.m_128451_("Value"));
            }
            ListTag ledger = tag.m_128437_("Ledger", 10);
            for (int i = 0; i < ledger.size(); i++) {
                CompoundTag l = ledger.m_128728_(i);
                RepReason reason = reasonOf(l.m_128461_("Reason"));
                // Entries of a reason that no longer exists are dropped.
                if (reason == null || !l.m_128403_("Player") || l.m_128461_("Faction").isEmpty()) continue;
                FactionReputation.LEDGER.computeIfAbsent(l.m_128342_("Player"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(l.m_128461_("Faction"), k -> new EnumMap<>(RepReason.class))
                        .put(reason, l.m_128451_("Value"));
            }
            // Holds no data itself: the maps above were just filled.
            return new Store();
        }

        private static ListTag writeContracts(List<Contract> contracts) {
            ListTag list = new ListTag();
            for (Contract c : contracts) {
                // A contract without an id could not be found again, so it is not written.
                if (c != null && c.id != null) list.add(c.save());
            }
            return list;
        }

        private static List<Contract> readContracts(ListTag list) {
            List<Contract> out = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Contract.load returns null for a contract it cannot read; that contract is left
                // out.
                Contract c = Contract.load(list.m_128728_(i));
                if (c != null) out.add(c);
            }
            return out;
        }

        private static RepReason reasonOf(String name) {
            // Unlike valueOf, an unknown name returns null instead of throwing, so one stale entry
            // does not stop the load.
            for (RepReason r : RepReason.values()) if (r.name().equals(name)) return r;
            return null;
        }
    }
}
