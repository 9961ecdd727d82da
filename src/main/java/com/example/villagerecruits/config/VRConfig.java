package com.example.villagerecruits.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The mod's configuration, split over six files under {@code village_recruits/} (see
 * {@code VillageRecruitsMod}). Every value lives on the one holder {@link #COMMON}, whatever file
 * it is written to, so callers read {@code VRConfig.COMMON.X.get()} without knowing the file.
 */
public final class VRConfig {

    /** Every configuration value, spread over the six specs below. */
    public static final Common COMMON;

    /** {@code village_recruits/economy.toml}: prices. */
    public static final ForgeConfigSpec ECONOMY_SPEC;
    /** {@code village_recruits/military.toml}: battles, garrisons and firearms. */
    public static final ForgeConfigSpec MILITARY_SPEC;
    /** {@code village_recruits/politics.toml}: contracts, reputation and fog of war. */
    public static final ForgeConfigSpec POLITICS_SPEC;
    /** {@code village_recruits/building.toml}: no value is read from it yet. */
    public static final ForgeConfigSpec BUILDING_SPEC;
    /** {@code village_recruits/general.toml}: no value is read from it yet. */
    public static final ForgeConfigSpec GENERAL_SPEC;
    /** {@code village_recruits/technology.toml}: the tech tree and research. */
    public static final ForgeConfigSpec TECHNOLOGY_SPEC;

    static {
        // There is one builder per file, and each spec holds only the values defined on its own
        // builder.
        ForgeConfigSpec.Builder economy = new ForgeConfigSpec.Builder();
        ForgeConfigSpec.Builder military = new ForgeConfigSpec.Builder();
        ForgeConfigSpec.Builder politics = new ForgeConfigSpec.Builder();
        ForgeConfigSpec.Builder building = new ForgeConfigSpec.Builder();
        ForgeConfigSpec.Builder general = new ForgeConfigSpec.Builder();
        ForgeConfigSpec.Builder technology = new ForgeConfigSpec.Builder();
        // The holder defines its values on the builders, so it must exist before any spec is
        // built; a spec built first would miss every value.
        COMMON = new Common(economy, military, politics, building, general, technology);
        ECONOMY_SPEC = economy.build();
        MILITARY_SPEC = military.build();
        POLITICS_SPEC = politics.build();
        BUILDING_SPEC = building.build();
        GENERAL_SPEC = general.build();
        TECHNOLOGY_SPEC = technology.build();
    }

    /**
     * All access is static, so the class is never instantiated.
     */
    private VRConfig() {}

    /** Holder of every value; each constructor argument is the builder of one file. */
    public static final class Common {

        // ----- economy -------------------------------------------------------------------------

        /** Iron ingots per firearm cost unit (a heavy gun takes four units). */
        public final ForgeConfigSpec.IntValue FIREARM_COST_IRON;
        /** Gold ingots per firearm cost unit. */
        public final ForgeConfigSpec.IntValue FIREARM_COST_GOLD;
        /** Diamonds per firearm cost unit. */
        public final ForgeConfigSpec.IntValue FIREARM_COST_DIAMOND;
        /** Economy points per firearm cost unit when a gun is bought with money. */
        public final ForgeConfigSpec.IntValue FIREARM_COST_MONEY;

        // ----- military ------------------------------------------------------------------------

        /** Master switch for field battles. */
        public final ForgeConfigSpec.BooleanValue BATTLES_ENABLED;
        /** Chance per roll that a feud turns into a battlefield. */
        public final ForgeConfigSpec.DoubleValue BATTLEFIELD_CHANCE;
        /** Chance per roll, after the battlefield band, that a feud turns into a skirmish. */
        public final ForgeConfigSpec.DoubleValue SKIRMISH_CHANCE;
        /** Troops wanted per side in a battlefield. */
        public final ForgeConfigSpec.IntValue BATTLEFIELD_TROOPS;
        /** Troops wanted per side in a skirmish. */
        public final ForgeConfigSpec.IntValue SKIRMISH_TROOPS;
        /** A battle does not start when either side musters fewer troops than this. */
        public final ForgeConfigSpec.IntValue BATTLE_MIN_TROOPS;
        /** Ticks a battlefield lasts before the defender is declared to have held it. */
        public final ForgeConfigSpec.IntValue BATTLEFIELD_DURATION_TICKS;
        /** Ticks a skirmish lasts before the defender is declared to have held it. */
        public final ForgeConfigSpec.IntValue SKIRMISH_DURATION_TICKS;
        /** Blocks from the defender's centre towards the attacker where a battlefield site is sought first. */
        public final ForgeConfigSpec.DoubleValue BATTLEFIELD_DISTANCE;
        /** Blocks from the defender's centre towards the attacker where a skirmish site is sought first. */
        public final ForgeConfigSpec.DoubleValue SKIRMISH_DISTANCE;
        /** Warriors a settlement always keeps at home. */
        public final ForgeConfigSpec.IntValue ATTACK_MIN_GARRISON;
        /** A side with fewer troops alive than this glows; 0 turns glowing off. */
        public final ForgeConfigSpec.IntValue BATTLE_GLOW_BELOW;
        /** Length of that glow in ticks; 0 turns glowing off. */
        public final ForgeConfigSpec.IntValue BATTLE_GLOW_TICKS;
        /** Ticks before the same pair of factions may clash again. */
        public final ForgeConfigSpec.IntValue BATTLE_COOLDOWN_TICKS;
        /** Ticks an attacker that lost a battlefield may not besiege that defender's centre. */
        public final ForgeConfigSpec.IntValue BATTLE_SIEGE_BLOCK_TICKS;
        /** Troops added to the assault launched after a battlefield is won. */
        public final ForgeConfigSpec.IntValue BATTLEFIELD_SIEGE_BONUS;
        /** Players within this many blocks of a battle site hear its announcements. */
        public final ForgeConfigSpec.DoubleValue BATTLE_ANNOUNCE_RADIUS;
        /** Enemy centres within this many blocks of a village count as its war targets. */
        public final ForgeConfigSpec.DoubleValue ATTACK_RADIUS;
        /** Whether the village AI may issue firearms at all. */
        public final ForgeConfigSpec.BooleanValue FIREARMS_AI_ENABLED;
        /** Every recruit type may carry a gun; otherwise only bowmen and crossbowmen. */
        public final ForgeConfigSpec.BooleanValue FIREARMS_ALL_RECRUIT_TYPES;
        /** Full item ids ({@code ns:path}) allowed even when the deny list matches them. */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> FIREARMS_ALLOW_EXTRA;
        /** Item id substrings of guns that are never issued. */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> FIREARMS_DENY;

        // ----- politics ------------------------------------------------------------------------

        /** Half the side of the cube scanned for monsters around a village centre. */
        public final ForgeConfigSpec.IntValue CONTRACT_MOB_RADIUS;
        /** Upper bound of a village's stored mob pressure. */
        public final ForgeConfigSpec.IntValue CONTRACT_MOB_PRESSURE_CAP;
        /** Pressure removed per sample that finds no monster. */
        public final ForgeConfigSpec.IntValue CONTRACT_MOB_PRESSURE_DECAY;
        /** A building family is short below this fraction of the stockpile cap. */
        public final ForgeConfigSpec.DoubleValue CONTRACT_SHORTAGE_BUILD_FRACTION;
        /** An equipment resource is short below this many units. */
        public final ForgeConfigSpec.IntValue CONTRACT_SHORTAGE_WEAPON_UNITS;
        /** Contracts one player may hold at a time. */
        public final ForgeConfigSpec.IntValue CONTRACT_MAX_ACTIVE;
        /** Fog of war on the war map. */
        public final ForgeConfigSpec.BooleanValue FOG_ENABLED;
        /** Villages sell intel about other settlements. */
        public final ForgeConfigSpec.BooleanValue FOG_SELL_INTEL_ENABLED;
        /** Minimum reputation contract tier to buy intel. */
        public final ForgeConfigSpec.IntValue FOG_SELL_INTEL_MIN_TIER;
        /** Price of intel. */
        public final ForgeConfigSpec.IntValue FOG_SELL_INTEL_COST;
        /** The reputation shop is offered on contract boards. */
        public final ForgeConfigSpec.BooleanValue REP_SHOP_ENABLED;

        // ----- technology ----------------------------------------------------------------------

        /** Master switch for the tech tree. */
        public final ForgeConfigSpec.BooleanValue TECH_ENABLED;
        /** Technology keys switched off on this server. */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> TECH_DISABLED_LIST;
        /** Research points per second every researching faction gets. */
        public final ForgeConfigSpec.DoubleValue TECH_RESEARCH_BASE_RATE;
        /** Research points per second per villager of the faction. */
        public final ForgeConfigSpec.DoubleValue TECH_RESEARCH_PER_VILLAGER;
        /** Research points per second per worker of the faction. */
        public final ForgeConfigSpec.DoubleValue TECH_RESEARCH_PER_WORKER;
        /** Ticks between research batches. */
        public final ForgeConfigSpec.IntValue TECH_RESEARCH_INTERVAL_TICKS;
        /** Village AI factions start research on their own. */
        public final ForgeConfigSpec.BooleanValue TECH_AI_RESEARCH_ENABLED;
        /** Ticks between two research decisions of one AI faction. */
        public final ForgeConfigSpec.IntValue TECH_AI_COOLDOWN_TICKS;

        /**
         * Defines every value on the builder of its file. Building and general get no value yet,
         * so those files stay empty.
         */
        public Common(ForgeConfigSpec.Builder economy, ForgeConfigSpec.Builder military,
                      ForgeConfigSpec.Builder politics, ForgeConfigSpec.Builder building,
                      ForgeConfigSpec.Builder general, ForgeConfigSpec.Builder technology) {
            // Every push is matched by a pop before the next section starts; otherwise later keys
            // would nest under this section.
            economy.push("firearms");
            // Costs are per unit; a gun class multiplies them (sidearm 1 iron, heavy 4 iron, 2
            // gold and 1 diamond), so the default iron cost of 3 makes a heavy gun cost 12 iron.
            FIREARM_COST_IRON = economy.comment("Iron ingots per firearm cost unit.")
                    .defineInRange("costIron", 3, 0, 1000);
            // With the default of 1, the gold cost equals the number of gold units of the gun
            // class.
            FIREARM_COST_GOLD = economy.comment("Gold ingots per firearm cost unit.")
                    .defineInRange("costGold", 1, 0, 1000);
            FIREARM_COST_DIAMOND = economy.comment("Diamonds per firearm cost unit.")
                    .defineInRange("costDiamond", 1, 0, 1000);
            // A heavy gun takes four units, so the default of 20 makes it cost 80 economy points.
            FIREARM_COST_MONEY = economy.comment("Economy points per firearm cost unit when bought with money.")
                    .defineInRange("costMoney", 20, 0, 100000);
            economy.pop();

            // "enabled" is also a key under fog and under research. The pushed section name keeps
            // them apart.
            military.push("battles");
            BATTLES_ENABLED = military.comment("Feuding settlements fight field battles.")
                    .define("enabled", true);
            // The two chances are consecutive bands of one roll, so their sum should stay at or
            // below 1; with 0.1 and 0.2, seven rolls in ten bring no fight.
            BATTLEFIELD_CHANCE = military.comment("Chance per roll that a feud becomes a battlefield.")
                    .defineInRange("battlefieldChance", 0.1, 0.0, 1.0);
            SKIRMISH_CHANCE = military.comment("Chance per roll that a feud becomes a skirmish.")
                    .defineInRange("skirmishChance", 0.2, 0.0, 1.0);
            // These are the troops sought per side. A side mustering fewer than minTroops (default
            // 2) stops the battle from starting.
            BATTLEFIELD_TROOPS = military.comment("Troops wanted per side in a battlefield.")
                    .defineInRange("battlefieldTroops", 12, 1, 200);
            SKIRMISH_TROOPS = military.comment("Troops wanted per side in a skirmish.")
                    .defineInRange("skirmishTroops", 5, 1, 200);
            BATTLE_MIN_TROOPS = military.comment("A battle does not start when either side musters fewer troops.")
                    .defineInRange("minTroops", 2, 1, 200);
            // At 20 ticks a second, 6000 ticks is 5 minutes and 2400 ticks is 2 minutes. The
            // bounds run from 10 seconds (200 ticks) to 24 hours (1728000 ticks).
            BATTLEFIELD_DURATION_TICKS = military.comment("Ticks before the defender holds a battlefield by default.")
                    .defineInRange("battlefieldDurationTicks", 6000, 200, 1728000);
            SKIRMISH_DURATION_TICKS = military.comment("Ticks before the defender holds a skirmish by default.")
                    .defineInRange("skirmishDurationTicks", 2400, 200, 1728000);
            // Six candidate sites are tried, 32 blocks apart, so the default 64 searches 64..224
            // blocks from the defender.
            BATTLEFIELD_DISTANCE = military.comment("Blocks from the defender towards the attacker of the first battlefield site tried.")
                    .defineInRange("battlefieldDistance", 64.0, 0.0, 1024.0);
            SKIRMISH_DISTANCE = military.comment("Blocks from the defender towards the attacker of the first skirmish site tried.")
                    .defineInRange("skirmishDistance", 32.0, 0.0, 1024.0);
            // At 0, a settlement may send every warrior away.
            ATTACK_MIN_GARRISON = military.comment("Warriors a settlement always keeps at home.")
                    .defineInRange("minGarrison", 3, 0, 200);
            // With the default of 3, a side glows once 2 or fewer of its troops are alive.
            BATTLE_GLOW_BELOW = military.comment("A side with fewer troops alive than this glows; 0 = never.")
                    .defineInRange("glowBelow", 3, 0, 200);
            // Battles advance every 40 ticks and re-apply the glow each time, so a glow a little
            // longer than that stays lit while the side is routed and fades soon after.
            BATTLE_GLOW_TICKS = military.comment("Length of the routed glow in ticks; 0 = never.")
                    .defineInRange("glowTicks", 60, 0, 72000);
            // 24000 ticks is one in-game day, so by default the same two factions clash at most
            // once a day.
            BATTLE_COOLDOWN_TICKS = military.comment("Ticks before the same two factions may clash again.")
                    .defineInRange("cooldownTicks", 24000, 0, Integer.MAX_VALUE);
            // 48000 ticks is two in-game days.
            BATTLE_SIEGE_BLOCK_TICKS = military.comment("Ticks an attacker that lost a battlefield may not besiege that centre.")
                    .defineInRange("siegeBlockTicks", 48000, 0, Integer.MAX_VALUE);
            BATTLEFIELD_SIEGE_BONUS = military.comment("Troops added to the assault launched after a battlefield is won.")
                    .defineInRange("siegeBonus", 2, 0, 200);
            // The upper bound of 30,000,000 blocks matches the largest distance from the world's
            // centre to its border.
            BATTLE_ANNOUNCE_RADIUS = military.comment("Players within this many blocks of a battle hear its news.")
                    .defineInRange("announceRadius", 256.0, 0.0, 30000000.0);
            military.pop();

            // This is a separate section in the same file, so the key is war.attackRadius.
            military.push("war");
            ATTACK_RADIUS = military.comment("Enemy centres within this many blocks of a village are its war targets.")
                    .defineInRange("attackRadius", 100.0, 0.0, 30000000.0);
            military.pop();

            // Economy.toml also has a "firearms" section, but it is a different file, so the keys
            // never clash.
            military.push("firearms");
            FIREARMS_AI_ENABLED = military.comment("The village AI may issue firearms.")
                    .define("aiEnabled", true);
            FIREARMS_ALL_RECRUIT_TYPES = military.comment("Every recruit type may carry a gun, not only bowmen and crossbowmen.")
                    .define("allRecruitTypes", false);
            // Each entry must be a string to pass the element check.
            FIREARMS_ALLOW_EXTRA = military.comment("Full item ids (namespace:path) issued even when the deny list matches them.")
                    .defineList("allowExtra", List.of(), o -> o instanceof String);
            // The default list is empty.
            FIREARMS_DENY = military.comment("Item id substrings of guns never issued.")
                    .defineList("deny", List.of(), o -> o instanceof String);
            military.pop();

            politics.push("contracts");
            // The scan is a cube, so the default 16 covers 33 x 33 x 33 blocks around the centre.
            CONTRACT_MOB_RADIUS = politics.comment("Half the side of the cube scanned for monsters around a village.")
                    .defineInRange("mobRadius", 16, 1, 128);
            // At 0, stored pressure can never rise above zero.
            CONTRACT_MOB_PRESSURE_CAP = politics.comment("Upper bound of a village's mob pressure.")
                    .defineInRange("mobPressureCap", 100, 0, 100000);
            // At 0, pressure stays where it is when a sample finds no monster.
            CONTRACT_MOB_PRESSURE_DECAY = politics.comment("Mob pressure lost per sample with no monster around.")
                    .defineInRange("mobPressureDecay", 1, 0, 100000);
            // With the default of 0.25, a stockpile cap of 400 makes a family short below 100.
            CONTRACT_SHORTAGE_BUILD_FRACTION = politics.comment("A building family is short below this fraction of the stockpile cap.")
                    .defineInRange("shortageBuildFraction", 0.25, 0.0, 1.0);
            CONTRACT_SHORTAGE_WEAPON_UNITS = politics.comment("An equipment resource is short below this many units.")
                    .defineInRange("shortageWeaponUnits", 8, 0, 100000);
            // The lower bound of 1 lets every player hold at least one contract.
            CONTRACT_MAX_ACTIVE = politics.comment("Contracts one player may hold at a time.")
                    .defineInRange("maxActive", 3, 1, 50);
            REP_SHOP_ENABLED = politics.comment("Contract boards offer the reputation shop.")
                    .define("repShopEnabled", true);
            politics.pop();

            politics.push("fog");
            FOG_ENABLED = politics.comment("Settlements a player has not seen are hidden on the war map.")
                    .define("enabled", true);
            FOG_SELL_INTEL_ENABLED = politics.comment("Villages sell intel about other settlements.")
                    .define("sellIntel", true);
            // Contract tiers run from 1 (neutral) to 4 (exalted); tier 0 means no dealings at all.
            FOG_SELL_INTEL_MIN_TIER = politics.comment("Minimum reputation contract tier to buy intel.")
                    .defineInRange("sellIntelMinTier", 2, 1, 4);
            FOG_SELL_INTEL_COST = politics.comment("Price of intel.")
                    .defineInRange("sellIntelCost", 16, 0, 100000);
            politics.pop();

            technology.push("research");
            // Read inside a try that fails open, so the default must be on as well.
            TECH_ENABLED = technology.comment("Master switch for the tech tree.")
                    .define("enabled", true);
            // The default list is empty, so nothing is switched off.
            TECH_DISABLED_LIST = technology.comment("Technology keys switched off on this server.")
                    .defineList("disabled", List.of(), o -> o instanceof String);
            // With the defaults, a village of 6 villagers and 2 workers researches at
            // 1.0 + 0.05 x 6 + 0.1 x 2 = 1.5 points per second.
            TECH_RESEARCH_BASE_RATE = technology.comment("Research points per second of every researching faction.")
                    .defineInRange("baseRate", 1.0, -1000.0, 1000.0);
            TECH_RESEARCH_PER_VILLAGER = technology.comment("Research points per second per villager.")
                    .defineInRange("perVillager", 0.05, -1000.0, 1000.0);
            TECH_RESEARCH_PER_WORKER = technology.comment("Research points per second per worker.")
                    .defineInRange("perWorker", 0.1, -1000.0, 1000.0);
            // 100 ticks is 5 seconds. The lower bound of 1 runs a batch every tick.
            TECH_RESEARCH_INTERVAL_TICKS = technology.comment("Ticks between research batches.")
                    .defineInRange("intervalTicks", 100, 1, 72000);
            TECH_AI_RESEARCH_ENABLED = technology.comment("Village AI factions start research on their own.")
                    .define("aiEnabled", true);
            // 1200 ticks is one minute. The lower bound of 20 ticks is one second.
            TECH_AI_COOLDOWN_TICKS = technology.comment("Ticks between two research decisions of one AI faction.")
                    .defineInRange("aiCooldownTicks", 1200, 20, 1728000);
            technology.pop();
        }
    }
}
