package com.example.villagerecruits.armory;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * The seven equipment slots an armory loadout can pin items to. The declaration order is the row
 * order of the loadout screen.
 */
public enum ArmorySlot {
    /**
     * MELEE and RANGED both use the main hand; appliesTo gives a troop only one of the two.
     */
    MELEE("Melee weapon", EquipmentSlot.MAINHAND),
    RANGED("Ranged weapon", EquipmentSlot.MAINHAND),
    SHIELD("Shield", EquipmentSlot.OFFHAND),
    HEAD("Helmet", EquipmentSlot.HEAD),
    CHEST("Chestplate", EquipmentSlot.CHEST),
    LEGS("Leggings", EquipmentSlot.LEGS),
    FEET("Boots", EquipmentSlot.FEET);

    /** Row title shown to players. */
    public final String label;
    private final EquipmentSlot vanillaSlot;

    ArmorySlot(String label, EquipmentSlot vanillaSlot) {
        this.label = label;
        this.vanillaSlot = vanillaSlot;
    }

    /** The vanilla slot that holds this slot's item. */
    public EquipmentSlot vanillaSlot() {
        return vanillaSlot;
    }

    /**
     * Whether this slot's pin applies to {@code r}: the melee weapon and the shield to melee troops,
     * the ranged weapon to ranged troops (a ranged troop's melee pin is its backup, see
     * {@link ArmoryAccess#backupMeleeFor}), armour to everyone.
     */
    public boolean appliesTo(AbstractRecruitEntity r) {
        // No slot applies to a missing recruit.
        if (r == null) return false;
        return switch (this) {
            case MELEE, SHIELD -> !WeaponChoice.isRangedType(r);
            case RANGED -> WeaponChoice.isRangedType(r);
            default -> true;
        };
    }

    /** Lookup by constant name (trimmed, case-insensitive), or null when unknown. */
    public static ArmorySlot byName(String s) {
        if (s == null) return null;
        String name = s.trim();
        // Matches the constant name, not the label: "head" finds HEAD, "Helmet" finds nothing.
        for (ArmorySlot slot : values()) if (slot.name().equalsIgnoreCase(name)) return slot;
        return null;
    }
}
