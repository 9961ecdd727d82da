package com.example.villagerecruits.armory;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * A class loadout: the directives that drive what a recruit is expected to wield/wear.
 * Everything defaults to "no opinion" ({@code AUTO}).
 *
 * <p>NBT-serializable via {@link #save()} and {@link #load(CompoundTag)}.
 */
public final class Loadout {

    /** Sentinel for {@link #armorTierCap}: no explicit cap. */
    public static final int TIER_AUTO = -1;

    /** What shields this class should carry. */
    public enum ShieldRule {
        AUTO("Auto"),
        ALWAYS("Always"),
        NEVER("Never");

        public final String display;
        ShieldRule(String display) { this.display = display; }

        public static ShieldRule byName(String s) {
            if (s == null) return AUTO;
            // Matching ignores case and surrounding spaces; any unknown or empty name falls back
            // to AUTO rather than failing the load.
            for (ShieldRule r : values()) if (r.name().equalsIgnoreCase(s.trim())) return r;
            return AUTO;
        }
    }

    /** Enchant stance for this class's gear. */
    public enum EnchantPref {
        AUTO("Auto"),
        NONE("None"),
        OFFENSE("Offense"),
        DEFENSE("Defense");

        public final String display;
        EnchantPref(String display) { this.display = display; }

        public static EnchantPref byName(String s) {
            if (s == null) return AUTO;
            for (EnchantPref p : values()) if (p.name().equalsIgnoreCase(s.trim())) return p;
            return AUTO;
        }
    }

    /** Preferred weapon class; {@link WeaponChoice#AUTO} = no directive. */
    public WeaponChoice weapon = WeaponChoice.AUTO;

    /**
     * Explicit armor tier ceiling; {@link #TIER_AUTO} = derive from the faction's best tier
     * via {@link TroopClass#defaultTierOffset}.
     */
    public int armorTierCap = TIER_AUTO;

    /** Shield directive. */
    public ShieldRule shield = ShieldRule.AUTO;

    /** Enchant stance. */
    public EnchantPref enchants = EnchantPref.AUTO;

    /**
     * The pin map: {@link ArmorySlot} → ordered list of item ids for that slot. One entry is
     * picked per recruit ({@link ArmoryAccess#pickFor}). Absent = unpinned.
     */
    public final EnumMap<ArmorySlot, List<String>> items = new EnumMap<>(ArmorySlot.class);

    public Loadout() {}

    public Loadout(WeaponChoice weapon, int armorTierCap, ShieldRule shield, EnchantPref enchants) {
        this.weapon = weapon != null ? weapon : WeaponChoice.AUTO;
        this.armorTierCap = armorTierCap;
        this.shield = shield != null ? shield : ShieldRule.AUTO;
        this.enchants = enchants != null ? enchants : EnchantPref.AUTO;
    }

    /** True when nothing here asks the recruit to actually do anything. */
    public boolean isUntouched() {
        // The shared instance and emptied slots count as untouched; setLoadout relies on this to
        // drop the entry and keep the faction map sparse.
        return weapon == WeaponChoice.AUTO && armorTierCap == TIER_AUTO
                && shield == ShieldRule.AUTO && enchants == EnchantPref.AUTO && items.isEmpty();
    }

    /** The pin list for {@code slot} (empty when unpinned). */
    public List<String> pins(ArmorySlot slot) {
        if (slot == null) return List.of();
        List<String> l = items.get(slot);
        // Returns the live stored list when non-empty, so callers can modify the pins through it.
        return l != null && !l.isEmpty() ? l : List.of();
    }

    /** The first pinned item id for {@code slot} (empty when unpinned). */
    public String pinned(ArmorySlot slot) {
        List<String> l = pins(slot);
        return l.isEmpty() ? "" : l.get(0);
    }

    /** Adds {@code itemId} to {@code slot}'s pin list (deduped, order preserved). Blank = no-op. */
    public void addPin(ArmorySlot slot, String itemId) {
        if (slot == null || itemId == null || itemId.isBlank()) return;
        String id = itemId.trim();
        List<String> l = items.computeIfAbsent(slot, k -> new ArrayList<>());
        // Duplicates are skipped so a repeated pin cannot skew the per-recruit pick toward one
        // item.
        if (!l.contains(id)) l.add(id);
    }

    /** Removes {@code itemId} from {@code slot}'s pin list, dropping the slot entry when emptied. */
    public void removePin(ArmorySlot slot, String itemId) {
        if (slot == null || itemId == null) return;
        List<String> l = items.get(slot);
        if (l == null) return;
        l.remove(itemId.trim());
        // Dropping the emptied slot keeps isUntouched true once all pins are removed.
        if (l.isEmpty()) items.remove(slot);
    }

    /** Clears every pin on {@code slot}. */
    public void clearPins(ArmorySlot slot) {
        if (slot != null) items.remove(slot);
    }

    /**
     * Sets {@code itemId} as {@code slot}'s single pin, replacing the whole list. Clears when
     * blank.
     */
    public void pin(ArmorySlot slot, String itemId) {
        if (slot == null) return;
        // Clearing first means a blank id leaves the slot unpinned instead of keeping the old
        // list.
        items.remove(slot);
        addPin(slot, itemId);
    }

    /** A deep copy, so edits don't alias what's stored. */
    public Loadout copy() {
        Loadout c = new Loadout(weapon, armorTierCap, shield, enchants);
        for (Map.Entry<ArmorySlot, List<String>> e : items.entrySet())
            c.items.put(e.getKey(), new ArrayList<>(e.getValue()));
        return c;
    }

    /**
     * Resolves the effective armor tier for {@code cls} given the faction's best tier.
     * An explicit {@link #armorTierCap} wins (clamped to the best tier); otherwise the rank's
     * default offset is subtracted. The result is clamped to {@code [0, factionBestTier]}.
     */
    public int effectiveTier(TroopClass cls, int factionBestTier) {
        int base = (armorTierCap == TIER_AUTO)
                ? factionBestTier - cls.defaultTierOffset()
                : Math.min(armorTierCap, factionBestTier);
        // Clamped to [0, best]: e.g. best 2 with offset 3 gives -1, raised to 0; a cap of 5 with
        // best 3 gives 3.
        return Math.max(0, Math.min(factionBestTier, base));
    }

    /* --------------------------------------------------------------------- *
     * NBT (de)serialization
     * --------------------------------------------------------------------- */

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Weapon", weapon.name());
        tag.m_128405_("ArmorTierCap", armorTierCap);
        tag.m_128359_("Shield", shield.name());
        tag.m_128359_("Enchants", enchants.name());
        CompoundTag pins = new CompoundTag();
        for (Map.Entry<ArmorySlot, List<String>> e : items.entrySet()) {
            // Empty slots and blank ids are skipped on save, and the Items compound is written
            // even when empty.
            if (e.getValue() == null || e.getValue().isEmpty()) continue;
            ListTag l = new ListTag();
            for (String id : e.getValue()) if (id != null && !id.isBlank()) l.add(StringTag.m_129297_(id));
            if (!l.isEmpty()) pins.m_128365_(e.getKey().name(), l);
        }
        tag.m_128365_("Items", pins);
        return tag;
    }

    public static Loadout load(CompoundTag tag) {
        Loadout l = new Loadout();
        if (tag == null) return l;
        l.weapon = WeaponChoice.byName(tag.m_128461_("Weapon"));
        // A missing cap key means AUTO, not 0, which would otherwise read as an explicit
        // lowest-tier cap.
        l.armorTierCap = tag.m_128441_("ArmorTierCap") ? tag.m_128451_("ArmorTierCap") : TIER_AUTO;
        l.shield = ShieldRule.byName(tag.m_128461_("Shield"));
        l.enchants = EnchantPref.byName(tag.m_128461_("Enchants"));
        if (tag.m_128441_("Items")) {
            CompoundTag pins = tag.m_128469_("Items");
            for (String key : pins.m_128431_()) {
                // Unknown slot names are skipped so a renamed or removed slot does not abort the
                // whole load.
                ArmorySlot s = ArmorySlot.byName(key);
                if (s == null) continue;
                // A list entry is read as strings; any other tag type falls to the single-string
                // branch, which handles older one-pin saves.
                if (pins.m_128425_(key, 9 /* TAG_LIST */)) {
                    ListTag list = pins.m_128437_(key, 8 /* TAG_STRING */);
                    for (int i = 0; i < list.size(); i++) l.addPin(s, list.m_128778_(i));
                } else {
                    // Single-string pin — becomes a one-entry list.
                    l.addPin(s, pins.m_128461_(key));
                }
            }
        }
        return l;
    }

    @Override
    public String toString() {
        return "Loadout{" + weapon + ", tierCap=" + armorTierCap + ", shield=" + shield
                + ", ench=" + enchants + "}";
    }
}
