/*
 * Chooses a firearm for a village faction's recruit and hands it over with spare ammo. Payment is
 * either in the faction's stocked iron, gold and diamond (tryArm) or in money within a budget
 * (tryArmForMoney). Both go through choose. It clears an unusable TACZ gun from the recruit's hand
 * and checks the config and research gates. It then gathers Warium and TACZ candidates, keeps only
 * those the caller can pay for, and picks one from the recruit's UUID hash. issue then equips the
 * weapon, switches the recruit to ranged mode and fills ammo slots. purchasableGuns builds a
 * similar pool without the research or cost filters, for stocking. An optional StringBuilder
 * collects one diagnostic line per outcome.
 */
package com.example.villagerecruits.firearms;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.VillageEconomySpend;
import com.example.villagerecruits.economy.materials.VillageEquipmentStock;
import com.example.villagerecruits.events.FirearmModFlags;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.special.warium.WariumItems;
import com.example.villagerecruits.technology.TechAccess;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.CrossBowmanEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class FirearmArsenal {

    private FirearmArsenal() {}

    /**
     * Each constant multiplies the configured base costs: iron, gold and diamond for material
     * payment, mult for money. For example, if the iron base is 5, a SIDEARM costs 5 iron, a RIFLE
     * 10 and a HEAVY 20, while only HEAVY needs a diamond.
     */
    public enum Cls {
        SIDEARM(1, 0, 0, 1),
        RIFLE(2, 1, 0, 2),
        HEAVY(4, 2, 1, 4);

        public final int iron, gold, diamond, mult;

        Cls(int iron, int gold, int diamond, int mult) {
            this.iron = iron;
            this.gold = gold;
            this.diamond = diamond;
            this.mult = mult;
        }
    }

    /**
     * Keys are item paths under the crusty_chunks namespace. The table drives both which Warium
     * guns can be issued and which held Warium guns count as already armed, so an unlisted Warium
     * gun is neither issued nor recognised.
     */
    private static final Map<String, Cls> WARIUM_GUNS = Map.ofEntries(
            Map.entry("auto_pistol", Cls.SIDEARM),
            Map.entry("semi_automatic_pistol_animated", Cls.SIDEARM),
            Map.entry("stealth_pistol", Cls.SIDEARM),
            Map.entry("revolver_animated", Cls.SIDEARM),
            Map.entry("flare_pistol", Cls.SIDEARM),

            Map.entry("lever_rifle", Cls.RIFLE),
            Map.entry("breech_rifle", Cls.RIFLE),
            Map.entry("single_shot_rifle", Cls.RIFLE),
            Map.entry("bolt_action_rifle_animated", Cls.RIFLE),
            Map.entry("machine_carbine", Cls.RIFLE),
            Map.entry("smg_animated", Cls.RIFLE),
            Map.entry("burst_rifle", Cls.RIFLE),
            Map.entry("semi_automatic_rifle_animated", Cls.RIFLE),
            Map.entry("break_action_shotgun_animated", Cls.RIFLE),
            Map.entry("pump_action_shotgun_animated", Cls.RIFLE),
            Map.entry("automatic_rifle", Cls.RIFLE),
            Map.entry("battle_rifle", Cls.RIFLE),

            Map.entry("grenade_launcher", Cls.HEAVY),
            Map.entry("smoke_launcher", Cls.HEAVY)
    );

    /**
     * Substring hints used by classify for TACZ gun paths; heavy hints are tested before sidearm
     * hints.
     */
    private static final String[] HEAVY_HINTS =
            {"rpg", "launcher", "m320", "at4", "javelin"};

    private static final String[] SIDEARM_HINTS =
            {"pistol", "glock", "m1911", "deagle", "revolver",
             "p320", "cz75", "m9a4", "rhino", "taurus", "mk23", "b93r"};

    /**
     * The size of each ammo stack placed in a recruit's inventory, for both mods.
     */
    private static final int SPARE_ROUNDS = 64;

    /**
     * Returns true when a gun was bought and issued, or when no candidate was chosen but the
     * recruit already holds a recognised firearm. Affordability is tested in choose and again in
     * pay, and the weapon is built before paying, so a failed build spends nothing.
     */
    public static boolean tryArm(ServerLevel level, VillageFaction f,
                                 AbstractRecruitEntity r, StringBuilder sb) {
        if (level == null) return false;
        Candidate c = choose(f, r, x -> canAfford(f, x), sb);
        if (c == null) return alreadyArmed(r);
        ItemStack weapon = c.build();
        if (weapon == null || weapon.m_41619_()) return false;
        if (!pay(level, f, c.cls)) return false;
        issue(r, c, weapon, sb, c.cls.toString());
        return true;
    }

    /**
     * Returns the money spent, or 0 on any failure, including when the recruit is already armed.
     * For example, with a money base of 10 and a budget of 25, SIDEARM (10) and RIFLE (20) qualify
     * but HEAVY (40) does not. If spend fails, nothing is issued.
     */
    public static int tryArmForMoney(VillageFaction f, AbstractRecruitEntity r,
                                     int budget, StringBuilder sb) {
        Candidate c = choose(f, r, x -> money(x) <= budget, sb);
        if (c == null) return 0;
        ItemStack weapon = c.build();
        if (weapon == null || weapon.m_41619_()) return 0;
        int cost = money(c.cls);
        if (!VillageEconomySpend.spend(f, cost)) return 0;
        issue(r, c, weapon, sb, c.cls + ", cost " + cost);
        return cost;
    }

    private static Candidate choose(VillageFaction f, AbstractRecruitEntity r,
                                    Predicate<Cls> canBuy, StringBuilder sb) {
        if (f == null || r == null) return null;

        // Runs before the config gate, so unusable TACZ guns are stripped even while firearm AI is
        // disabled.
        sanitizeHeldGun(r);

        if (!VRConfig.COMMON.FIREARMS_AI_ENABLED.get()) return null;
        // A recruit already holding a recognised firearm gets no new one.
        if (isAdvancedFirearm(r.m_21205_())) return null;

        boolean wariumOk = FirearmModFlags.wariumUsableByAi()
                   && TechAccess.isActive(f, Technology.FIREARM_MACHINING);
        boolean taczOk = FirearmModFlags.taczUsableByAi()
                   && TechAccess.isActive(f, Technology.PRECISION_FIREARMS);
        if (!wariumOk && !taczOk) {
            note(sb, "firearm: locked (Warium usable="
                    + FirearmModFlags.wariumUsableByAi()
                    + "/researched=" + TechAccess.isActive(f, Technology.FIREARM_MACHINING)
                    + ", TACZ usable=" + FirearmModFlags.taczUsableByAi()
                    + "/researched=" + TechAccess.isActive(f, Technology.PRECISION_FIREARMS) + ")");
            return null;
        }

        List<Candidate> all = new ArrayList<>();
        if (wariumOk) collectWarium(all);
        if (taczOk) TaczBridge.collect(all);
        if (all.isEmpty()) {
            note(sb, "firearm: no gun in the allowed pool (deny list, or the mod ships none)");
            return null;
        }

        List<Candidate> ok = new ArrayList<>(all.size());
        for (Candidate c : all) if (canBuy.test(c.cls)) ok.add(c);
        if (ok.isEmpty()) {
            note(sb, "firearm: cannot afford any of " + all.size()
                    + " guns (cheapest is " + iron(Cls.SIDEARM) + " iron)");
            return null;
        }

        // Stable pick per recruit
        int idx = Math.floorMod(r.m_20148_().hashCode(), ok.size());
        return ok.get(idx);
    }

    private static void note(StringBuilder sb, String msg) {
        if (sb != null) sb.append("  · ").append(msg).append('\n');
    }

    private static boolean alreadyArmed(AbstractRecruitEntity r) {
        return r != null && isAdvancedFirearm(r.m_21205_());
    }

    /**
     * Sets the weapon before the ammo, and a failure in setShouldRanged is swallowed so the weapon
     * and ammo are still given.
     */
    private static void issue(AbstractRecruitEntity r, Candidate c,
                              ItemStack weapon, StringBuilder sb, String detail) {
        r.m_21008_(InteractionHand.MAIN_HAND, weapon);
        try {
            r.setShouldRanged(true);
        } catch (Throwable ignored) {}
        c.giveAmmo(r);
        if (sb != null) {
            sb.append("  + firearm -> ").append(c.label)
              .append(" (").append(detail).append(")\n");
        }
    }

    /**
     * Clears the main hand only when it holds a TACZ gun item that cannot be resolved. While the
     * bridge index is not ready the gun is left alone, so it is not removed before it can be
     * checked.
     */
    public static void sanitizeHeldGun(AbstractRecruitEntity r) {
        if (r == null) return;
        ItemStack main = r.m_21205_();
        if (main.m_41619_()) return;
        if (!TaczBridge.isGun(main.m_41720_())) return;
        if (!TaczBridge.indexReady()) return;
        if (TaczBridge.isResolvableGun(main)) return;
        r.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
    }

    /**
     * The config switch lets every recruit type carry a gun; if reading it throws, only bowmen and
     * crossbowmen qualify.
     */
    public static boolean mayCarryFirearm(AbstractRecruitEntity r) {
        if (r == null) return false;
        try {
            if (VRConfig.COMMON.FIREARMS_ALL_RECRUIT_TYPES.get()) return true;
        } catch (Throwable ignored) {}
        return r instanceof BowmanEntity || r instanceof CrossBowmanEntity;
    }

    public static boolean isBareTaczGunItem(Item item) {
        return TaczBridge.isGun(item);
    }

    /**
     * A TACZ gun counts only if it resolves. Any other item counts only if its id is in the
     * crusty_chunks namespace and its path is a key of WARIUM_GUNS.
     */
    public static boolean isAdvancedFirearm(ItemStack s) {
        if (s == null || s.m_41619_()) return false;
        if (TaczBridge.isGun(s.m_41720_())) {
            return TaczBridge.isResolvableGun(s);
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(s.m_41720_());
        return id != null && "crusty_chunks".equals(id.m_135827_())
                && WARIUM_GUNS.containsKey(id.m_135815_());
    }

    /**
     * Skips ids on the deny list and ids absent from the item registry, so only installed, allowed
     * Warium guns become candidates.
     */
    private static void collectWarium(List<Candidate> out) {
        for (var e : WARIUM_GUNS.entrySet()) {
            String full = "crusty_chunks:" + e.getKey();
            if (denied(full)) continue; // admin deny list
            ResourceLocation id = ResourceLocation.m_135820_(full);
            if (!ForgeRegistries.ITEMS.containsKey(id)) continue; // gun not present → skip
            Item it = ForgeRegistries.ITEMS.getValue(id);
            out.add(Candidate.warium(it, e.getValue(), full));
        }
    }

    /**
     * A null path becomes "" and so RIFLE. Heavy hints win over sidearm hints: "pistol_launcher"
     * is HEAVY, "m1911_custom" is SIDEARM and "m4a1" falls through to RIFLE.
     */
    static Cls classify(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.ROOT);
        for (String h : HEAVY_HINTS)   if (p.contains(h)) return Cls.HEAVY;
        for (String h : SIDEARM_HINTS) if (p.contains(h)) return Cls.SIDEARM;
        return Cls.RIFLE;
    }

    /**
     * An exact match on the allow list wins over the deny list, while deny entries match as
     * substrings. A deny entry "pistol" blocks "crusty_chunks:auto_pistol" unless that full id is
     * allowed. Blank deny entries are skipped because every id contains "". A null id or any error
     * while reading the config counts as denied.
     */
    static boolean denied(String fullId) {
        if (fullId == null) return true;
        String id = fullId.toLowerCase(Locale.ROOT);
        try {
            for (String a : VRConfig.COMMON.FIREARMS_ALLOW_EXTRA.get()) {
                if (a != null && id.equals(a.trim().toLowerCase(Locale.ROOT))) return false;
            }
            for (String d : VRConfig.COMMON.FIREARMS_DENY.get()) {
                if (d != null && !d.isBlank()
                        && id.contains(d.trim().toLowerCase(Locale.ROOT))) return true;
            }
        } catch (Throwable ignored) {
            return true; // fail closed
        }
        return false;
    }

    private static int iron(Cls c)    { return VRConfig.COMMON.FIREARM_COST_IRON.get() * c.iron; }
    private static int gold(Cls c)    { return VRConfig.COMMON.FIREARM_COST_GOLD.get() * c.gold; }
    private static int diamond(Cls c) { return VRConfig.COMMON.FIREARM_COST_DIAMOND.get() * c.diamond; }
    private static int money(Cls c)   { return VRConfig.COMMON.FIREARM_COST_MONEY.get() * c.mult; }

    private static boolean canAfford(VillageFaction f, Cls c) {
        return VillageEquipmentStock.canAfford(f, "iron_ingot", iron(c))
            && VillageEquipmentStock.canAfford(f, "gold_ingot", gold(c))
            && VillageEquipmentStock.canAfford(f, "minecraft:diamond", diamond(c));
    }

    /**
     * Checks all three amounts before spending any of them, so a faction short of one material
     * spends nothing.
     */
    private static boolean pay(ServerLevel level, VillageFaction f, Cls c) {
        if (!canAfford(f, c)) return false;
        VillageEquipmentStock.spend(level, f, "iron_ingot", iron(c));
        VillageEquipmentStock.spend(level, f, "gold_ingot", gold(c));
        VillageEquipmentStock.spend(level, f, "minecraft:diamond", diamond(c));
        return true;
    }

    /**
     * Exactly one of wariumItem and taczGun is set, chosen by the factory used, and build and the
     * ammo methods branch on which one it is.
     */
    static final class Candidate {
        final Cls cls;
        final String label;
        private final Item wariumItem;
        private final ResourceLocation taczGun;

        private Candidate(Cls cls, String label, Item wariumItem, ResourceLocation taczGun) {
            this.cls = cls;
            this.label = label;
            this.wariumItem = wariumItem;
            this.taczGun = taczGun;
        }

        static Candidate warium(Item it, Cls cls, String label) {
            return new Candidate(cls, label, it, null);
        }

        static Candidate tacz(ResourceLocation gun, Cls cls) {
            return new Candidate(cls, gun.toString(), null, gun);
        }

        ItemStack build() {
            if (wariumItem != null) return new ItemStack(wariumItem);
            return TaczBridge.build(taczGun);
        }

        /**
         * TACZ ammo goes into inventory index 6. A Warium gun with matching ammo also uses index
         * 6. Otherwise stacks for tiers 1 to 3 go into indexes 6, 7 and 8, skipping any tier with
         * no item. Errors from the Warium helpers are swallowed, leaving the recruit without ammo.
         */
        void giveAmmo(AbstractRecruitEntity r) {
            if (taczGun != null) {
                ItemStack ammo = TaczBridge.buildAmmo(taczGun, SPARE_ROUNDS);
                if (!ammo.m_41619_()) r.getInventory().m_6836_(6, ammo);
                return;
            }
            if (wariumItem == null) return;
            try {
                Item ammo = WariumItems.ammoForGun(wariumItem);
                if (ammo != null) {
                    r.getInventory().m_6836_(6, new ItemStack(ammo, SPARE_ROUNDS));
                    return;
                }
                for (int t = 1; t <= 3; t++) {
                    Item i = WariumItems.ammoForTier(t);
                    if (i != null) r.getInventory().m_6836_(5 + t, new ItemStack(i, SPARE_ROUNDS));
                }
            } catch (Throwable ignored) {}
        }

        /**
         * Unlike giveAmmo, there is no tier fallback: a Warium gun without matching ammo gives an
         * empty stack.
         */
        ItemStack ammoStack() {
            if (taczGun != null) return TaczBridge.buildAmmo(taczGun, SPARE_ROUNDS);
            if (wariumItem == null) return ItemStack.f_41583_;
            try {
                Item a = WariumItems.ammoForGun(wariumItem);
                if (a != null) return new ItemStack(a, SPARE_ROUNDS);
            } catch (Throwable ignored) {}
            return ItemStack.f_41583_;
        }
    }

    /**
     * The label is the full gun id, and the class comes from classify on its path, for example a
     * path containing "rpg" becomes HEAVY.
     */
    static void addTacz(List<Candidate> out, ResourceLocation gun) {
        out.add(Candidate.tacz(gun, classify(gun.m_135815_())));
    }

    /** One purchasable gun with its ammo. */
    public record Purchasable(String label, Cls cls, ItemStack weapon, ItemStack ammo) {}

    /**
     * Every gun that is both allowed and resolvable right now, warium and TACZ
     * mixed, as ready-to-stock stacks. Read-only, it changes nothing about which
     * gun gets issued.
     */
    public static List<Purchasable> purchasableGuns() {
        // Gated only by the mods' usability flags, not by research or cost, so this list can
        // contain guns that tryArm would not issue to a given faction.
        List<Candidate> pool = new ArrayList<>();
        if (FirearmModFlags.wariumUsableByAi()) collectWarium(pool);
        if (FirearmModFlags.taczUsableByAi()) TaczBridge.collect(pool);
        List<Purchasable> out = new ArrayList<>();
        for (Candidate c : pool) {
            ItemStack weapon;
            try {
                weapon = c.build();
            } catch (Throwable t) {
                continue;
            }
            if (weapon == null || weapon.m_41619_()) continue;
            out.add(new Purchasable(c.label, c.cls, weapon, c.ammoStack()));
        }
        return out;
    }
}
