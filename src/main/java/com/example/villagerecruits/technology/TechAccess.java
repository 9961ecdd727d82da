package com.example.villagerecruits.technology;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.events.FirearmModFlags;
import com.example.villagerecruits.events.MusketCompatFlag;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.scores.Team;

/**
 * The tech gate — the one place consumers ask "is this faction's tech active,
 * and at what level?". A tech is active when the tree is enabled, the tech is
 * available on this pack, it isn't disabled by the admin or the faction owner,
 * and it's researched to at least level 1.
 *
 * <p>All methods are null-safe: an unknown faction / null tech is inactive,
 * never an exception.
 */
public final class TechAccess {
    private TechAccess() {}

    /** Gate by faction object. */
    public static boolean isActive(VillageFaction faction, Technology tech) {
        // Every overload reduces to a level check, so all gate paths share the same refusal rules.
        return effectiveLevel(faction, tech) > 0;
    }

    /** 0 = OFF. */
    public static int effectiveLevel(VillageFaction faction, Technology tech) {
        if (faction == null || tech == null) return 0;
        // global refusals first, per-faction last
        if (!treeEnabled()) return 0;
        if (!isAvailable(tech)) return 0;
        if (isDisabledByAdmin(tech)) return 0;
        if (TechState.isDisabledByOwner(faction, tech)) return 0;
        return TechState.level(faction, tech);
    }

    /**
     * Can this tech exist on this pack? MUSKETS needs the musket mod,
     * FIREARM_MACHINING needs Warium, PRECISION_FIREARMS needs TaCZ; the rest
     * are always available.
     */
    public static boolean isAvailable(Technology tech) {
        if (tech == null) return false;
        return switch (tech) {
            case MUSKETS -> MusketCompatFlag.MUSKET_MOD_PRESENT;
            case FIREARM_MACHINING -> FirearmModFlags.WARIUM_PRESENT;
            case PRECISION_FIREARMS -> FirearmModFlags.TACZ_PRESENT;
            default -> true;
        };
    }

    /**
     * Techs that have a mechanism reading their level directly.
     */
    private static final EnumSet<Technology> WIRED = EnumSet.of(
            Technology.CAPACITY, Technology.SHIELD_BREAKING, Technology.NEUTRAL_MOBS,
            Technology.NAVY_SEALS, Technology.HORSES, Technology.GOLDEN_FOODS,
            Technology.MUSKETS,
            Technology.FIREARM_MACHINING,
            Technology.PRECISION_FIREARMS
    );
    /**
     * Compared by reference against the live config list, never by contents.
     */
    private static List<? extends String> disabledSource; // identity of the last parsed config list
    /** Whether the tech is in the wired set. */
    public static boolean isWired(Technology tech) {
        return tech != null && WIRED.contains(tech);
    }

    /**
     * Is the tech offered? It must be available and either wired directly or a
     * prerequisite (transitively) of some available, wired tech. The recursion is
     * cycle-guarded.
     */
    public static boolean isOffered(Technology tech) {
        if (tech == null) return false;
        if (!isAvailable(tech)) return false; // pack can't field the content (mod compat)
        if (isWired(tech)) return true;
        // A fresh seen set per query, so results never carry over between calls.
        return unlocksSomethingOffered(tech, EnumSet.noneOf(Technology.class));
    }

    private static boolean unlocksSomethingOffered(Technology tech, EnumSet<Technology> seen) {
        // A tech seen before returns false; a prerequisite cycle then ends instead of recursing
        // without bound.
        if (!seen.add(tech)) return false;
        for (Technology other : Technology.values()) {
            if (other == tech) continue;
            // An unavailable dependent never makes its prerequisite offered, even if it is wired.
            if (other.prerequisites().contains(tech) && isAvailable(other)
                    && (isWired(other) || unlocksSomethingOffered(other, seen))) return true;
        }
        return false;
    }

    /**
     * The offered techs in declaration order.
     */
    public static List<Technology> offered() {
        List<Technology> out = new ArrayList<>();
        for (Technology t : Technology.values()) if (isOffered(t)) out.add(t);
        return out;
    }

    /** Gate by faction id. */
    public static boolean isActive(String factionId, Technology tech) {
        return effectiveLevel(factionId, tech) > 0;
    }

    public static int effectiveLevel(String factionId, Technology tech) {
        if (factionId == null || factionId.isEmpty()) return 0;
        return effectiveLevel(VillageFactionManager.getFaction(factionId), tech);
    }

    /**
     * Gate by entity: the faction id is the name of the entity's scoreboard team.
     */
    public static boolean isActive(Entity entity, Technology tech) {
        return effectiveLevel(entity, tech) > 0;
    }

    public static int effectiveLevel(Entity entity, Technology tech) {
        if (entity == null) return 0;
        Team team = entity.m_5647_();
        if (team == null) return 0;
        // The team name is used as the faction id, so an entity on an unrelated team resolves to
        // no faction and reads 0.
        return effectiveLevel(team.m_5758_(), tech);
    }

    /**
     * The server-wide master toggle: false makes every tech read level 0.
     */
    public static boolean treeEnabled() {
        try {
            return VRConfig.COMMON.TECH_ENABLED.get();
        } catch (Throwable ignored) {
            // config not readable yet — fail open (tree on)
            return true;
        }
    }


    private static Set<String> disabledCache = Set.of();

    /**
     * The admin per-tech kill list: {@code TECH_DISABLED_LIST} is a string list,
     * parsed to trimmed, lowercased keys. A null tech counts as disabled.
     */
    public static boolean isDisabledByAdmin(Technology tech) {
        if (tech == null) return true;
        // Keys are compared lowercased, so tech.key must itself be lowercase to match.
        return adminDisabledKeys().contains(tech.key);
    }

    /**
     * Re-parses only when the config list's identity changes, so repeated reads
     * are a single reference compare. Locked, so no reader pairs a new list with the old set.
     */
    @SuppressWarnings("unchecked")
    private static synchronized Set<String> adminDisabledKeys() {
        List<? extends String> raw;
        try {
            raw = VRConfig.COMMON.TECH_DISABLED_LIST.get();
        } catch (Throwable ignored) {
            return Set.of(); // config not readable yet — nothing disabled
        }
        if (raw == disabledSource) return disabledCache;
        Set<String> parsed = new HashSet<>();
        for (String s : raw) if (s != null && !s.isBlank()) parsed.add(s.trim().toLowerCase(Locale.ROOT));
        disabledSource = raw;
        disabledCache = parsed;
        return parsed;
    }

    /** Forces the next read to re-parse the admin list. */
    public static synchronized void invalidateAdminCache() {
        disabledSource = null;
        disabledCache = Set.of();
    }
}
