/*
 * Defines the fixed catalogue of technologies as enum constants, each carrying a lookup key, a
 * display name, a branch, a tier, a level count, a description and six base prices. When the class
 * initializes, the constants are built first. The prerequisite map is then filled from the require
 * calls, and the key index from values(), so both tables are ready before any method can run.
 * prerequisites, byKey, inCategory and baseUnits answer their questions from those tables and from
 * the constant fields.
 */
package com.example.villagerecruits.technology;

import com.example.villagerecruits.economy.materials.ResourceFamily;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The full tech catalogue: branch, tier, level count, description and the
 * base material and research prices of every technology, plus the
 * prerequisite graph between them.
 */
public enum Technology {
    // =========================================================================
    // MILITARY
    // =========================================================================
    MILITIA("militia", "Militia", TechCategory.MILITARY, 1, 3,
            "Under attack, a share of the villagers temporarily take up arms. Survivors go back to their old job; the fallen do not come back.",
            240, 120, 0, 0, 0, 600),
    /**
     * After the description, the arguments run wood, stone, sand, wool, ingots, research. This
     * tier-1 tech has two levels and base prices of 180 wood, 60 stone, 4 ingots and 500 research
     * points, with no sand or wool.
     */
    BOW_CHARGE("bow_charge", "Bow Charge", TechCategory.MILITARY, 1, 2,
            "Bowmen draw longer against distant targets: slower shots, far more accurate, and they break shields (no penetration).",
            180, 60, 0, 0, 4, 500),
    SHIELD_BREAKING("shield_breaking", "Shield Breaking", TechCategory.MILITARY, 1, 2,
            "Normal melee attacks gain a chance to break shields, like axes do.",
            120, 180, 0, 0, 8, 550),
    CROSSBOW_CHARGE("crossbow_charge", "Crossbow Charge", TechCategory.MILITARY, 2, 2,
            "The same charged shot for crossbows: slower, far more accurate, breaks shields.",
            220, 90, 0, 0, 10, 800),
    FORMATIONS("formations", "War Formations", TechCategory.MILITARY, 2, 2,
            "Unlocks additional formations for village commanders to lead patrols and coordinated attacks in.",
            260, 200, 0, 0, 6, 850),
    GARRISONS("garrisons", "Garrisons", TechCategory.MILITARY, 2, 2,
            "Unlocks garrison posts: recruits hold fixed defensive positions in the village instead of only patrolling.",
            300, 400, 0, 0, 12, 900),
    /**
     * This is one of three entries with a wool price, the others being FLOWER_FARMING and HORSES.
     * With a single level, isSingleLevel is true for it.
     */
    DOWNED_REVIVE("downed_revive", "Field Medicine", TechCategory.MILITARY, 3, 1,
            "A falling recruit goes DOWN instead of dying. With no enemy nearby it revives at half a heart after a while; with enemies around it defects to their faction.",
            400, 250, 0, 120, 16, 1600),
    WALLS("walls", "Fortifications", TechCategory.MILITARY, 3, 2,
            "Unlocks walls: the village build-out starts enclosing itself with real defences.",
            350, 900, 0, 0, 10, 1400),
    SIEGE_WEAPONS("siege_weapons", "Siege Weapons", TechCategory.MILITARY, 3, 1,
            "Unlocks siege weapons for attacks on enemy villages.",
            600, 500, 0, 0, 30, 1800),
    TURRETS("turrets", "Turrets", TechCategory.MILITARY, 4, 1,
            "Engineers place turrets near buildings (requires craftable turrets to be available).",
            500, 700, 0, 0, 40, 2200),
    NAVY_SEALS("navy_seals", "Special Forces", TechCategory.MILITARY, 4, 3,
            "Every recruit level-up — yours included — carries a small chance to promote straight to ELITE instead.",
            450, 350, 0, 0, 35, 2400),
    MERCENARIES("mercenaries", "Mercenaries", TechCategory.MILITARY, 4, 3,
            "Buy ELITE recruits outright from leaders for extra emeralds. They leave after a kill quota, a death, or an hour — each level raises the quota and the timer.",
            400, 300, 0, 0, 25, 2600),

    // =========================================================================
    // LOGISTICS
    // =========================================================================
    CAPACITY("capacity", "Warehousing", TechCategory.LOGISTICS, 1, 3,
            "Raises the material stockpile cap every village of the faction contributes.",
            200, 300, 100, 0, 0, 500),
    /**
     * Its only prerequisite, set in the static block, is CAPACITY at tier 1, so a prerequisite
     * need not sit exactly one tier below.
     */
    LOCKPICKER("lockpicker", "Lockpicking", TechCategory.LOGISTICS, 3, 1,
            "Lets you slowly open chests and wooden doors belonging to factions you are at war with. Requires wealth taken by conquest.",
            450, 400, 0, 0, 30, 2000),

    // =========================================================================
    // AGRICULTURE
    // =========================================================================
    CARROT_FARMING("carrot_farming", "Carrot Farming", TechCategory.AGRICULTURE, 1, 1,
            "Unlocks carrot farming for village farms.",
            150, 50, 0, 0, 0, 400),
    MUSHROOM_FARMING("mushroom_farming", "Mushroom Farming", TechCategory.AGRICULTURE, 2, 1,
            "Unlocks mushroom farming and mushroom stew.",
            200, 100, 0, 0, 0, 700),
    FLOWER_FARMING("flower_farming", "Flower Farming", TechCategory.AGRICULTURE, 2, 1,
            "Unlocks flower farming for suspicious stew — some village-made batches carry longer-lasting effects than normal.",
            200, 80, 0, 60, 0, 700),
    GOLDEN_FOODS("golden_foods", "Golden Harvest", TechCategory.AGRICULTURE, 3, 1,
            "Unlocks golden apples and golden carrots.",
            300, 200, 0, 0, 24, 1500),

    // =========================================================================
    // FRONTIER
    // =========================================================================
    HORSES("horses", "Horsemanship", TechCategory.FRONTIER, 1, 2,
            "Unlocks horses and stables, and with them horseman and nomad recruits.",
            350, 150, 0, 100, 10, 900),
    /**
     * No require call names this tech, so prerequisites() returns an empty list for it.
     */
    NEUTRAL_MOBS("neutral_mobs", "Wild Accord", TechCategory.FRONTIER, 1, 1,
            "Every overworld hostile except zombie-types ignores you and your recruits unless provoked first.",
            250, 250, 0, 0, 0, 1000),
    GUNS("guns", "Gunpowder", TechCategory.FRONTIER, 2, 2,
            "Unlocks gunpowder weapons for the faction's recruits.",
            400, 350, 0, 0, 40, 2000),
    /**
     * MUSKETS, FIREARM_MACHINING and PRECISION_FIREARMS each list GUNS as their sole direct
     * prerequisite.
     */
    MUSKETS("muskets", "Musketry", TechCategory.FRONTIER, 3, 2,
            "Unlocks muskets and the drilled line infantry that carry them.",
            450, 400, 0, 0, 60, 2600),
    FIREARM_MACHINING("firearm_machining", "Firearm Machining", TechCategory.FRONTIER, 3, 1,
            "Machine-tooled rifling and cartridge presses. Unlocks the faction's smiths to build and issue Warium firearms.",
            500, 450, 0, 0, 80, 3000),
    PRECISION_FIREARMS("precision_firearms", "Precision Firearms Production", TechCategory.FRONTIER, 4, 1,
            "Machined tolerances, optics and modern ammunition. Unlocks the faction's smiths to build and issue TACZ firearms.",
            600, 550, 0, 0, 120, 3600);

    /**
     * This is the lowercase identifier indexed by BY_KEY. Every key in the catalogue is distinct
     * and already lowercase, and byKey relies on that when it lowercases its input.
     */
    public final String key;
    public final String display;
    public final TechCategory category;
    /**
     * Across this catalogue the tier ranges from 1 to 4.
     */
    public final int tier;
    /**
     * This ranges from 1 to 3 here, and isSingleLevel treats any value up to 1 as an on/off tech.
     */
    public final int maxLevel;
    public final String description;

    /** Base material prices. */
    public final int baseWood;
    public final int baseStone;
    public final int baseSand;
    public final int baseWool;
    /**
     * Unlike the four prices above it, baseUnits has no case that returns this one.
     */
    public final int baseIngots;
    /** Base research-point price. */
    public final int baseResearch;

    /**
     * The parameter order must match the constant arguments above, because all six prices are
     * plain ints and a swap would still compile.
     */
    Technology(String key, String display, TechCategory category, int tier, int maxLevel,
               String description, int baseWood, int baseStone, int baseSand, int baseWool,
               int baseIngots, int baseResearch) {
        this.key = key;
        this.display = display;
        this.category = category;
        this.tier = tier;
        this.maxLevel = maxLevel;
        this.description = description;
        this.baseWood = baseWood;
        this.baseStone = baseStone;
        this.baseSand = baseSand;
        this.baseWool = baseWool;
        this.baseIngots = baseIngots;
        this.baseResearch = baseResearch;
    }

    // --- prerequisites -------------------------------------------------------

    private static final Map<Technology, List<Technology>> PREREQS = new HashMap<>();

    /**
     * Stores the direct prerequisites as an immutable List.of of the varargs. A second call for
     * the same tech replaces the earlier list, and a null argument makes List.of throw during
     * class initialization.
     */
    private static void require(Technology tech, Technology... needed) {
        PREREQS.put(tech, List.of(needed));
    }

    static {
        // Static initializers run in textual order, so this block runs after the PREREQS field
        // exists; placed above that declaration it would call put on a null map. The chains cross
        // tiers, for example TURRETS (4) needs WALLS (3), which needs GARRISONS (2), which needs
        // MILITIA (1).
        require(CROSSBOW_CHARGE, BOW_CHARGE);
        require(FORMATIONS, MILITIA);
        require(GARRISONS, MILITIA);
        require(DOWNED_REVIVE, MILITIA);
        require(WALLS, GARRISONS);
        require(SIEGE_WEAPONS, FORMATIONS);
        require(TURRETS, WALLS);
        require(NAVY_SEALS, FORMATIONS);
        require(MERCENARIES, GARRISONS);
        require(LOCKPICKER, CAPACITY);
        require(MUSHROOM_FARMING, CARROT_FARMING);
        require(FLOWER_FARMING, CARROT_FARMING);
        require(GOLDEN_FOODS, CARROT_FARMING);
        require(MUSKETS, GUNS);
        require(FIREARM_MACHINING, GUNS);
        require(PRECISION_FIREARMS, GUNS);
    }

    /**
     * Only direct prerequisites come back, so a caller checking a whole chain must walk each
     * entry's own prerequisites. Techs absent from the map, such as MILITIA or HORSES, get an
     * immutable empty list, not null.
     */
    public List<Technology> prerequisites() {
        return PREREQS.getOrDefault(this, Collections.emptyList());
    }

    // --- lookup --------------------------------------------------------------

    private static final Map<String, Technology> BY_KEY = new HashMap<>();

    static {
        // This runs once the constants exist, so values() is complete, and because every key is
        // distinct each constant gets its own entry.
        for (Technology t : values()) {
            BY_KEY.put(t.key, t);
        }
    }

    /** Lookup by key (trimmed, case-insensitive), or null when unknown. */
    public static Technology byKey(String key) {
        // A null key yields null without touching the map. Otherwise " Guns " trims and lowercases
        // to "guns" and returns GUNS, and Locale.ROOT keeps the case mapping independent of the
        // server's default locale.
        return key == null ? null : BY_KEY.get(key.trim().toLowerCase(Locale.ROOT));
    }

    /** Every tech of one branch. */
    public static List<Technology> inCategory(TechCategory category) {
        // Scans values() in declaration order, so MILITARY yields MILITIA through MERCENARIES in
        // catalogue order. Stream.toList gives an unmodifiable list, which is empty when no tech
        // has that branch.
        return Arrays.stream(values()).filter(t -> t.category == category).toList();
    }

    /** Base price in material units for one resource family. */
    public int baseUnits(ResourceFamily family) {
        // This switch expression names no default, so it compiles only while WOOD, STONE, SAND and
        // WOOL cover every family constant. For example, CAPACITY with SAND returns 100.
        return switch (family) {
            case WOOD -> baseWood;
            case STONE -> baseStone;
            case SAND -> baseSand;
            case WOOL -> baseWool;
        };
    }

    /** True for techs with a single level that only switches on. */
    public boolean isSingleLevel() {
        // Using <= means a maxLevel of 0 would also count as single-level. In this catalogue it is
        // true for the maxLevel 1 entries, such as CARROT_FARMING.
        return maxLevel <= 1;
    }

    /**
     * EnumSet iterates in declaration order, so a loop over ALL visits MILITIA first and
     * PRECISION_FIREARMS last.
     */
    public static final EnumSet<Technology> ALL = EnumSet.allOf(Technology.class);
}
