package com.example.villagerecruits.data;

import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.technology.Technology;

import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists every {@link VillageFaction} with all its fields across a game restart. Like
 * {@link PlayerVillagePermissionsSaveData} it owns no copy of the data: it writes from and loads
 * into the static {@link VillageFactionManager} registry.
 */
public class VillageFactionSaveData extends SavedData {

    /**
     * Name of the saved-data file. Changing it orphans existing saves.
     */
    public static final String DATA_NAME = "village_factions";

    /**
     * Writes the whole registry on every save, not just the factions that changed.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag factions = new ListTag();
        // Written under the registry lock so a faction and its centres are saved in one state.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            for (VillageFaction f : VillageFactionManager.getAllFactions()) {
                // A faction without an id could not be registered again, so it is not written.
                if (f == null || f.id == null) continue;
                factions.add(write(f));
            }
        }
        tag.m_128365_("Factions", factions);
        return tag;
    }

    private static CompoundTag write(VillageFaction f) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Id", f.id);
        // No key at all means no centre, so a centre at 0,0,0 (packed 0) still round-trips.
        if (f.center != null) t.m_128356_("Center", f.center.m_121878_());
        ListTag expansions = new ListTag();
        // Null expansion centres are dropped, so the list can come back shorter than it was.
        for (BlockPos c : f.expansionCenters) {
            if (c == null) continue;
            CompoundTag e = new CompoundTag();
            e.m_128356_("Pos", c.m_121878_());
            expansions.add(e);
        }
        t.m_128365_("Expansions", expansions);

        // Two longs per recruit (most/least significant bits), in faction order.
        long[] flat = new long[f.recruits.size() * 2];
        int n = 0;
        for (UUID u : f.recruits) {
            if (u == null) continue;
            flat[n++] = u.getMostSignificantBits();
            flat[n++] = u.getLeastSignificantBits();
        }
        // Trimmed to n, so null recruits leave no zero pair that would load as a UUID.
        long[] recruits = new long[n];
        System.arraycopy(flat, 0, recruits, 0, n);
        t.m_128388_("Recruits", recruits);

        CompoundTag loadouts = new CompoundTag();
        for (Map.Entry<TroopClass, Loadout> e : f.loadouts.entrySet()) {
            // Keys are enum names, and on load TroopClass.byName must accept them. Null loadouts
            // are left out.
            if (e.getValue() != null) loadouts.m_128365_(e.getKey().name(), e.getValue().save());
        }
        t.m_128365_("Loadouts", loadouts);

        // Technologies are keyed by their stable key rather than the constant name.
        CompoundTag levels = new CompoundTag();
        for (Map.Entry<Technology, Integer> e : f.techLevels.entrySet()) {
            if (e.getValue() != null) levels.m_128405_(e.getKey().key, e.getValue());
        }
        t.m_128365_("TechLevels", levels);
        ListTag disabled = new ListTag();
        for (Technology tech : f.techDisabled) disabled.add(StringTag.m_129297_(tech.key));
        t.m_128365_("TechDisabled", disabled);
        // An empty key means nothing is being researched.
        t.m_128359_("Researching", f.researchingTech == null ? "" : f.researchingTech.key);
        // Written even when idle. On load it is then read as 0.
        t.m_128405_("ResearchProgress", f.researchProgress);

        t.m_128405_("Workers", f.workers);
        t.m_128405_("EconomyPoints", f.economyPoints);
        t.m_128405_("ExpansionPoints", f.expansionPoints);
        // Each entry pairs a packed centre key with its count.
        t.m_128365_("VillagerLedger", writeCenterCounts(f.centerVillagerLedger));
        t.m_128365_("PendingRecruits", writeCenterCounts(f.pendingRecruits));

        // A list rather than a compound, because a compound does not keep the order the keys were
        // stocked in.
        ListTag ores = new ListTag();
        // Entries with a null key or count are dropped.
        for (Map.Entry<String, Integer> e : f.oreCounts.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            CompoundTag o = new CompoundTag();
            o.m_128359_("Key", e.getKey());
            o.m_128405_("Count", e.getValue());
            ores.add(o);
        }
        t.m_128365_("OreCounts", ores);

        CompoundTag materials = new CompoundTag();
        for (Map.Entry<ResourceFamily, Integer> e : f.materials.entrySet()) {
            // Keys are ResourceFamily constant names. Load reads only current names, so renaming a
            // constant drops that family's stock.
            if (e.getValue() != null) materials.m_128405_(e.getKey().name(), e.getValue());
        }
        t.m_128365_("Materials", materials);
        return t;
    }

    private static ListTag writeCenterCounts(Map<Long, Integer> counts) {
        ListTag list = new ListTag();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) continue;
            CompoundTag c = new CompoundTag();
            c.m_128356_("Center", e.getKey());
            c.m_128405_("Count", e.getValue());
            list.add(c);
        }
        return list;
    }

    /**
     * Load replaces the live static registry as a side effect. The returned object carries no
     * data.
     */
    public static VillageFactionSaveData load(CompoundTag tag) {
        // Clearing first makes loading replace the registry rather than merge into stale factions.
        VillageFactionManager.clearAll();
        // Type 10 is the NBT compound tag. A list of any other type reads as empty.
        ListTag factions = tag.m_128437_("Factions", 10);
        for (int i = 0; i < factions.size(); i++) {
            VillageFaction f = read(factions.m_128728_(i));
            // Entries that read as null are skipped rather than registered.
            if (f != null) VillageFactionManager.register(f);
        }
        return new VillageFactionSaveData();
    }

    private static VillageFaction read(CompoundTag t) {
        String id = t.m_128461_("Id");
        // An entry without an id cannot be looked up, so it is dropped.
        if (id.isEmpty()) return null;
        // An absent key means no centre, matching how write leaves it out.
        BlockPos center = t.m_128441_("Center") ? BlockPos.m_122022_(t.m_128454_("Center")) : null;
        VillageFaction f = new VillageFaction(id, center);
        // Expansion entries are read without a null check. A missing Pos reads as packed 0.
        ListTag expansions = t.m_128437_("Expansions", 10);
        for (int i = 0; i < expansions.size(); i++) {
            f.expansionCenters.add(BlockPos.m_122022_(expansions.m_128728_(i).m_128454_("Pos")));
        }

        // A missing tag reads as an empty array, so no recruits are added.
        long[] recruits = t.m_128467_("Recruits");
        // Reads pairs only. A trailing odd long is ignored rather than read past the end.
        for (int i = 0; i + 1 < recruits.length; i += 2) {
            f.recruits.add(new UUID(recruits[i], recruits[i + 1]));
        }

        CompoundTag loadouts = t.m_128469_("Loadouts");
        for (String key : loadouts.m_128431_()) {
            // Unknown ranks are skipped so a renamed or removed rank does not abort the load.
            TroopClass cls = TroopClass.byName(key);
            // A known rank overwrites whatever loadout the new faction started with.
            if (cls != null) f.loadouts.put(cls, Loadout.load(loadouts.m_128469_(key)));
        }

        CompoundTag levels = t.m_128469_("TechLevels");
        for (String key : levels.m_128431_()) {
            Technology tech = Technology.byKey(key);
            int level = levels.m_128451_(key);
            // Unknown techs are dropped, and level 0 stays absent as TechState expects.
            if (tech != null && level > 0) f.techLevels.put(tech, level);
        }
        // Type 8 is the NBT string tag.
        ListTag disabled = t.m_128437_("TechDisabled", 8);
        for (int i = 0; i < disabled.size(); i++) {
            Technology tech = Technology.byKey(disabled.m_128778_(i));
            if (tech != null) f.techDisabled.add(tech);
        }
        // A research whose tech no longer exists reads as idle.
        f.researchingTech = Technology.byKey(t.m_128461_("Researching"));
        // Progress is zeroed when nothing is being researched, so a stale value never carries over
        // to the next research.
        f.researchProgress = f.researchingTech == null ? 0 : t.m_128451_("ResearchProgress");

        f.workers = t.m_128451_("Workers");
        f.economyPoints = t.m_128451_("EconomyPoints");
        f.expansionPoints = t.m_128451_("ExpansionPoints");
        readCenterCounts(t.m_128437_("VillagerLedger", 10), f.centerVillagerLedger);
        readCenterCounts(t.m_128437_("PendingRecruits", 10), f.pendingRecruits);

        ListTag ores = t.m_128437_("OreCounts", 10);
        for (int i = 0; i < ores.size(); i++) {
            CompoundTag o = ores.m_128728_(i);
            String key = o.m_128461_("Key");
            // Entries with an empty key are skipped. Insertion order follows the saved list order.
            if (!key.isEmpty()) f.oreCounts.put(key, o.m_128451_("Count"));
        }

        CompoundTag materials = t.m_128469_("Materials");
        // Only families present in the tag are set. A missing family stays absent, which get()
        // reads as 0.
        for (ResourceFamily family : ResourceFamily.values()) {
            if (materials.m_128441_(family.name())) f.materials.put(family, materials.m_128451_(family.name()));
        }
        return f;
    }

    private static void readCenterCounts(ListTag list, Map<Long, Integer> into) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.m_128728_(i);
            // If a centre appears twice, the later count wins.
            into.put(c.m_128454_("Center"), c.m_128451_("Count"));
        }
    }

    /**
     * The save of the running server. It always resolves on the overworld, so every level passed
     * in shares one instance and one registry.
     */
    public static VillageFactionSaveData get(ServerLevel level) {
        // Always reads the overworld's storage, so a save from any dimension marks the same file
        // dirty.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(VillageFactionSaveData::load,
                () -> { // fresh world: start from no factions
                    // The registry is static. Without this, a world opened after another in the
                    // same game would start with the previous world's factions.
                    VillageFactionManager.clearAll();
                    return new VillageFactionSaveData();
                }, DATA_NAME);
    }
}
