package com.example.villagerecruits.armory;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

/**
 * A rank's preferred weapon class. {@link #AUTO} comes first: it means no directive, and the armory
 * screen's cycle restarts there.
 */
public enum WeaponChoice {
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

    /** Whether {@code r}'s type can use this weapon class. */
    public boolean isCompatibleWith(AbstractRecruitEntity r) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Whether {@code r} is a ranged troop type. */
    public static boolean isRangedType(AbstractRecruitEntity r) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Lookup by constant name (trimmed, case-insensitive); never null, {@link #AUTO} when unknown. */
    public static WeaponChoice byName(String s) {
        if (s == null) return AUTO;
        String name = s.trim();
        for (WeaponChoice w : values()) if (w.name().equalsIgnoreCase(name)) return w;
        return AUTO;
    }
}
