package com.example.villagerecruits.armory;

import com.example.villagerecruits.data.VillageFactionSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.firearms.FirearmArsenal;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Façade that turns a per-faction {@link Loadout} into the directives used for equipping
 * recruits: weapon choice, armor tier and pinned items per slot.
 *
 * <p>Reading is null-safe and falls back to a shared default loadout.
 */
public final class ArmoryAccess {

    private ArmoryAccess() {}

    /** Shared "no opinion" loadout returned when the faction is unknown or untouched. */
    private static final Loadout DEFAULT = new Loadout();

    /* ----------------------------- loadout lookup ----------------------------- */

    /** The loadout for {@code cls}, else {@link #DEFAULT}. Null-safe. */
    public static Loadout loadoutFor(VillageFaction faction, TroopClass cls) {
        // A null faction or class yields the shared default, which callers must treat as read-only
        // since every unknown lookup returns the same instance.
        if (faction == null || cls == null) return DEFAULT;
        Loadout c = faction.loadouts.get(cls);
        return c != null ? c : DEFAULT;
    }

    /** Convenience: resolves the class of {@code recruit} first. */
    public static Loadout loadoutFor(ServerLevel level, VillageFaction faction, AbstractRecruitEntity recruit) {
        return loadoutFor(faction, TroopClass.of(level, recruit));
    }

    /** Full resolution from a recruit, by looking up its owning faction through its team. */
    public static Loadout loadoutFor(ServerLevel level, AbstractRecruitEntity recruit) {
        if (recruit == null) return DEFAULT;
        // The owning faction is found through the recruit's scoreboard team name; a recruit with
        // no team gets the default loadout.
        Team team = recruit.m_5647_();
        if (team == null) return DEFAULT;
        return loadoutFor(level, VillageFactionManager.getFaction(team.m_5758_()), recruit);
    }

    /* ----------------------------- resolution ----------------------------- */

    /**
     * Decides which weapon this recruit should wield, or {@link WeaponChoice#AUTO} to leave its
     * existing equipment alone.
     *
     * <p>A concrete {@link WeaponChoice} is returned only when the loadout is touched, the recruit
     * already holds something in its mainhand, a non-auto weapon is set, and that weapon is
     * compatible with the recruit.
     */
    public static WeaponChoice resolveWeapon(AbstractRecruitEntity recruit, Loadout loadout) {
        if (recruit == null) return WeaponChoice.AUTO;
        Loadout lo = (loadout != null) ? loadout : DEFAULT;

        if (lo.isUntouched()) return WeaponChoice.AUTO;                        // no opinion → fully default
        // A recruit with nothing in its mainhand is left alone even when a weapon is pinned, so
        // the directive only swaps an existing weapon.
        if (recruit.m_21205_().m_41619_()) return WeaponChoice.AUTO;           // empty mainhand → leave him
        if (lo.weapon == WeaponChoice.AUTO) return WeaponChoice.AUTO;          // weapon "Auto" → leave him
        // The pinned weapon must fit this recruit; otherwise leave him fully default.
        if (!lo.weapon.isCompatibleWith(recruit)) return WeaponChoice.AUTO;
        return lo.weapon;
    }

    /** Context-aware overload: resolves the faction's loadout for this class, then the directive. */
    public static WeaponChoice resolveWeapon(ServerLevel level, VillageFaction faction, AbstractRecruitEntity recruit) {
        return resolveWeapon(recruit, loadoutFor(level, faction, recruit));
    }

    /**
     * The highest armor tier this recruit should be kitted in, derived from its class loadout and
     * the faction's best tier.
     */
    public static int armorTierFor(ServerLevel level, VillageFaction faction, AbstractRecruitEntity recruit, int factionBestTier) {
        TroopClass cls = TroopClass.of(level, recruit);
        // Tier is resolved per class: e.g. with no cap and best tier 4, a class offset of 1 gives
        // tier 3.
        return loadoutFor(faction, cls).effectiveTier(cls, factionBestTier);
    }

    /**
     * The item that <i>should</i> be in {@code pinned} according to this faction's loadout pin, or
     * {@link ItemStack#EMPTY} when nothing usable is pinned or the slot doesn't apply to this recruit.
     * Pins are gated against the faction's tech unlocks.
     */
    public static ItemStack pinnedItemFor(ServerLevel level, VillageFaction faction, AbstractRecruitEntity recruit, ArmorySlot pinned) {
        if (faction == null || recruit == null || pinned == null) return ItemStack.f_41583_;
        if (!pinned.appliesTo(recruit)) return ItemStack.f_41583_;
        return resolvePin(faction, recruit, loadoutFor(level, faction, recruit), pinned);
    }

    /**
     * The pinned MELEE item a ranged recruit carries as its backup weapon, or
     * {@link ItemStack#EMPTY} when unpinned or the recruit isn't a ranged type.
     */
    public static ItemStack backupMeleeFor(ServerLevel level, VillageFaction faction, AbstractRecruitEntity recruit) {
        if (faction == null || recruit == null) return ItemStack.f_41583_;
        // Only a ranged recruit carries a backup melee weapon.
        if (!WeaponChoice.isRangedType(recruit)) return ItemStack.f_41583_;
        return resolvePin(faction, recruit, loadoutFor(level, faction, recruit), ArmorySlot.MELEE);
    }

    /**
     * Resolves a slot's pins to one item: each pin is gated against the tech tree, then one of the
     * unlocked pins is picked deterministically per recruit.
     *
     * @return the item, or {@link ItemStack#EMPTY} when unpinned, not unlocked, unknown, or a bare
     *         TACZ gun item
     */
    private static ItemStack resolvePin(VillageFaction faction, AbstractRecruitEntity recruit, Loadout loadout, ArmorySlot slot) {
        List<String> pins = loadout.pins(slot);
        if (pins.isEmpty()) return ItemStack.f_41583_;
        // Weapon slots are gated by weapon unlocks, other slots by item id unlocks.
        boolean weaponSlot = (slot == ArmorySlot.MELEE || slot == ArmorySlot.RANGED);
        List<String> eligible = new ArrayList<>(pins.size());
        for (String id : pins) {
            // Registry lookups for an unknown id may return null or a default item; the weapon
            // unlock check receives whatever the registry returns.
            boolean unlocked = weaponSlot
                    ? TechRequirements.isWeaponUnlocked(faction, ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id)))
                    : TechRequirements.isUnlocked(faction, id);
            if (unlocked) eligible.add(id);
        }
        if (eligible.isEmpty()) return ItemStack.f_41583_;
        // Only the chosen id is resolved to an item, so an unknown id among several eligible pins
        // yields EMPTY for just the recruits that pick it.
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(pickFor(recruit, eligible)));
        if (item == null) return ItemStack.f_41583_;
        // A bare TACZ gun item is never handed out.
        if (FirearmArsenal.isBareTaczGunItem(item)) return ItemStack.f_41583_;
        return new ItemStack(item);
    }

    /**
     * Which of the pinned {@code candidates} this recruit should get, chosen deterministically from
     * the recruit's uuid so a multi-pin spreads across the squad. A single pin or a null recruit
     * returns the first entry; an empty list returns "".
     */
    public static String pickFor(AbstractRecruitEntity recruit, List<String> candidates) {
        if (candidates.isEmpty()) return "";
        if (candidates.size() == 1 || recruit == null) return candidates.get(0);
        // floorMod keeps the index non-negative for negative hash codes; e.g. hash -7 with 3
        // candidates gives index 2. The same uuid always gets the same pin while the eligible list
        // is unchanged.
        int idx = Math.floorMod(recruit.m_20148_().hashCode(), candidates.size());
        return candidates.get(idx);
    }

    /**
     * True when the recruit already wears the exact pinned item in {@code slot}.
     */
    public static boolean alreadyWearingPin(AbstractRecruitEntity recruit, ArmorySlot slot, ItemStack pinned) {
        if (recruit == null || slot == null || pinned.m_41619_()) return false;
        ItemStack cur = recruit.m_6844_(slot.vanillaSlot());
        // Compares item type only; count, damage and enchantments are ignored.
        return !cur.m_41619_() && cur.m_41720_() == pinned.m_41720_();
    }

    /* ----------------------------- editing ----------------------------- */

    /** Get-or-create the editable loadout for a class. */
    public static Loadout editable(VillageFaction faction, TroopClass cls) {
        if (faction == null || cls == null) return new Loadout();
        // The returned loadout is the stored one, so edits take effect immediately but are not
        // saved until markDirty is called.
        return faction.loadouts.computeIfAbsent(cls, c -> new Loadout());
    }

    /**
     * Replaces a class's loadout and marks the save dirty. Untouched loadouts are removed so the
     * map stays sparse.
     */
    public static void setLoadout(ServerLevel level, VillageFaction faction, TroopClass cls, Loadout loadout) {
        if (faction == null || cls == null) return;
        // Storing a copy keeps later edits to the caller's loadout from changing saved state
        // without a dirty mark.
        if (loadout == null || loadout.isUntouched()) faction.loadouts.remove(cls);
        else faction.loadouts.put(cls, loadout.copy());
        markDirty(level);
    }

    /** Drops every class override for a faction. */
    public static void reset(ServerLevel level, VillageFaction faction) {
        if (faction == null) return;
        faction.loadouts.clear();
        markDirty(level);
    }

    /**
     * Marks the {@link VillageFactionSaveData} dirty so loadout edits are saved. No-op for a null
     * level.
     */
    public static void markDirty(ServerLevel level) {
        if (level == null) return;
        // Without this dirty mark the edit lives only in memory and is lost on world save and
        // reload.
        VillageFactionSaveData.get(level).m_77762_();
    }
}
