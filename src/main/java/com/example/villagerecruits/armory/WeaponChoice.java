package com.example.villagerecruits.armory;

import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;

/**
 * A rank's preferred weapon class. {@link #AUTO} comes first: it means no directive, and the armory
 * screen's cycle restarts there.
 */
public enum WeaponChoice {
    /**
     * AUTO must stay first: it is the no-directive default and the start of the screen's cycle.
     */
    AUTO("Auto"),
    SWORD("Sword"),
    AXE("Axe"),
    BOW("Bow"),
    CROSSBOW("Crossbow");

    /** Short label shown in the armory table. */
    public final String display;

    WeaponChoice(String display) {
        this.display = display;
    }

    /**
     * Whether {@code r}'s type can use this weapon class: a bow only a bowman, a crossbow only a
     * crossbowman, a sword or an axe only a melee troop; Auto suits everyone.
     */
    public boolean isCompatibleWith(AbstractRecruitEntity r) {
        if (r == null) return false;
        return switch (this) {
            case AUTO -> true;
            // Neither ranged type may take a sword or an axe.
            case SWORD, AXE -> !isRangedType(r);
            case BOW -> r instanceof BowmanEntity;
            // Bowmen and crossbowmen do not share weapons: a crossbowman is not BOW-compatible.
            case CROSSBOW -> r instanceof CrossBowmanEntity;
        };
    }

    /** Whether {@code r} is a ranged troop type: a bowman or a crossbowman. */
    public static boolean isRangedType(AbstractRecruitEntity r) {
        return r instanceof BowmanEntity || r instanceof CrossBowmanEntity;
    }

    /** Lookup by constant name (trimmed, case-insensitive); never null, {@link #AUTO} when unknown. */
    public static WeaponChoice byName(String s) {
        // Unlike the other byName lookups this never returns null. An unknown or missing name
        // falls back to no directive.
        if (s == null) return AUTO;
        String name = s.trim();
        for (WeaponChoice w : values()) if (w.name().equalsIgnoreCase(name)) return w;
        return AUTO;
    }
}
