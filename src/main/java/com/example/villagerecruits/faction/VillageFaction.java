package com.example.villagerecruits.faction;

import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.technology.Technology;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/**
 * One faction run by the mod: its centres, recruits, armory, research and stock. Every field is
 * saved by {@code VillageFactionSaveData}; whoever changes a field marks that save dirty.
 */
public class VillageFaction {

    /** The faction id, which is also the Recruits faction id and the scoreboard team name. */
    public String id;
    /** The main centre, the faction's capital; null when the faction has none. */
    public BlockPos center;
    /**
     * Secondary centres, in the order they were founded. Read through
     * {@link VillageFactionManager#getAllCentersOfFaction}.
     */
    public final List<BlockPos> expansionCenters = new ArrayList<>();
    /**
     * UUIDs of the faction's recruits, dead or unloaded ones included; the order is kept because
     * equipment is handed out in it.
     */
    public final List<UUID> recruits = new ArrayList<>();
    /** Armory overrides per rank; a rank with no entry uses the defaults. */
    public final EnumMap<TroopClass, Loadout> loadouts = new EnumMap<>(TroopClass.class);
    /** Researched level per technology; absent means 0, and 0 is never stored. */
    public final EnumMap<Technology, Integer> techLevels = new EnumMap<>(Technology.class);
    /** Researched technologies the owner switched off. */
    public final EnumSet<Technology> techDisabled = EnumSet.noneOf(Technology.class);
    /** The research in progress, or null when idle. */
    public Technology researchingTech;
    /** Points gathered towards {@link #researchingTech}. */
    public int researchProgress;
    /** Workers (Workers mod) the faction employs. */
    public int workers;
    /** Centre key -&gt; villagers living at that centre. */
    public final Map<Long, Integer> centerVillagerLedger = new LinkedHashMap<>();
    /** Economy point balance. */
    public int economyPoints;
    /** Expansion point balance. */
    public int expansionPoints;
    /** Equipment stock by item key, in the order the keys were first stocked. */
    public final Map<String, Integer> oreCounts = new LinkedHashMap<>();
    /** Building material stock per family, pooled over all the faction's centres. */
    public final Map<ResourceFamily, Integer> materials = new EnumMap<>(ResourceFamily.class);
    /** Centre key -&gt; recruits hired for that centre that have not turned up yet. */
    public final Map<Long, Integer> pendingRecruits = new LinkedHashMap<>();

    public VillageFaction(String id, BlockPos center) {
        this.id = id;
        // Only the id and centre are set here. Every collection starts empty, every count at 0,
        // and researchingTech null.
        this.center = center;
    }

    /** Recruits pending for {@code center}; 0 when none are, or for a null centre. */
    public int getPendingRecruits(BlockPos center) {
        // Reads the argument, not this faction's own center field. A null argument has no key,
        // since centerKey needs a position.
        if (center == null) return 0;
        Integer n = pendingRecruits.get(centerKey(center));
        // A negative entry would lower the muster count below what is physically there, so it
        // reads as none.
        return n == null ? 0 : Math.max(0, n);
    }

    /**
     * The key every store keyed by a settlement uses: the packed position of its centre. Equal
     * positions give equal keys. {@code center} must not be null.
     */
    public static long centerKey(BlockPos center) {
        // These keys are written into saves (fog sightings store them), so a different packing
        // would detach every saved entry from its centre.
        return center.m_121878_();
    }
}
