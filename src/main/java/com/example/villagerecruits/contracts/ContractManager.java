package com.example.villagerecruits.contracts;

import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.fog.FogAccess;
import com.example.villagerecruits.fog.FogData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The contract board's lifecycle and its chat voice.
 */
public final class ContractManager {

    /** Ticks between two board upkeeps: ten seconds. */
    public static final int UPKEEP_INTERVAL_TICKS = 200;
    /** Ticks an offer stays on the board, and a holder has to finish it: one in-game day each. */
    static final long OFFER_TICKS = 24000L;
    /**
     * Counted from acceptance, so a contract taken late in an offer's life still gets the full
     * day.
     */
    static final long DURATION_TICKS = 24000L;
    /** Items a delivery asks for. */
    static final int DELIVERY_GOAL = 16;
    /** Most monsters a hunt asks for; fewer when the pressure is lower. */
    static final int HUNT_GOAL_MAX = 10;
    /** Attackers a defence, and enemy soldiers a raid, ask for. */
    static final int FIGHT_GOAL = 5;
    /** Rewards per tier of the contract's type, so harder contracts pay more. */
    static final int EMERALDS_PER_TIER = 5;
    static final int REP_PER_TIER = 20;

    private ContractManager() {}

    /** A contracts chat line in {@code color}. */
    public static Component line(ChatFormatting color, String text) {
        return Component.m_237113_(text).m_130940_(color);
    }

    /**
     * The server tick's share for contracts and fog: both stores are loaded before anything reads
     * them, sightings are taken every {@link FogData#SIGHT_INTERVAL_TICKS} and the boards kept
     * every {@link #UPKEEP_INTERVAL_TICKS}.
     */
    public static void tick(ServerLevel level) {
        if (level == null) return;
        ContractData.ensureLoaded(level);
        FogData.ensureLoaded(level);
        long now = level.m_46467_();
        // Runs only on ticks whose time is an exact multiple of the interval.
        if (FogAccess.enabled() && now % FogData.SIGHT_INTERVAL_TICKS == 0) FogData.seeAround(level);
        if (now % UPKEEP_INTERVAL_TICKS == 0) upkeep(level);
    }

    /**
     * Drops expired offers, posts the offers each loaded centre's situation calls for and fails
     * overdue contracts.
     */
    static void upkeep(ServerLevel level) {
        long now = level.m_46467_();
        List<VillageFaction> factions;
        // Copied under the lock, because situations are read outside it.
        synchronized (VillageFactionManager.FACTION_LOCK) {
            factions = new ArrayList<>(VillageFactionManager.getAllFactions());
        }
        // Expired offers go first, so an offer lapsing now is posted again while the need remains.
        for (List<Contract> board : ContractData.BOARDS.values()) board.removeIf(c -> c.offerExpiresAt <= now);
        for (VillageFaction vf : factions) {
            for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(vf)) {
                // An unloaded village has nobody around to post or read its board.
                if (!level.m_143340_(c)) continue;
                VillageSituation.sampleMonsters(level, c, VillageFaction.centerKey(c));
                post(VillageSituation.read(level, vf, c), now);
            }
        }
        for (List<Contract> held : ContractData.ACTIVE.values()) {
            // Iterates a copy because failed contracts are removed from the list itself.
            for (Contract c : new ArrayList<>(held)) {
                // A complete contract waits for its holder to collect it, however late.
                if (c.isComplete() || c.deadline > now) continue;
                held.remove(c);
                // Failing costs the same as abandoning: half the contract's standing reward.
                FactionReputation.add(level, c.owner, c.factionId, -ContractActions.penalty(c), RepReason.CONTRACT_FAILED);
            }
        }
        // Marked every upkeep, whether or not anything changed.
        ContractData.markDirty(level);
    }

    /** The offers a situation calls for: a delivery per shortage, a hunt, a defence, a raid per war target. */
    static void post(VillageSituation s, long now) {
        for (String token : s.shortages()) {
            // Only a token that names an item can be delivered.
            ResourceLocation item = ResourceLocation.m_135820_(familyItem(token));
            if (item != null && ForgeRegistries.ITEMS.containsKey(item)) {
                offer(s, ContractType.DELIVERY, item.toString(), DELIVERY_GOAL, now);
            }
        }
        // Example: pressure 3 asks for 3 kills, pressure 25 for the maximum of 10.
        if (s.mobPressure() > 0) offer(s, ContractType.HUNT, "", Math.min(HUNT_GOAL_MAX, s.mobPressure()), now);
        if (s.underAttack()) offer(s, ContractType.DEFEND, "", FIGHT_GOAL, now);
        // One raid per enemy; the enemy's faction id becomes the target that onJoinedFaction
        // matches.
        for (String enemy : s.warTargets()) offer(s, ContractType.RAID, enemy, FIGHT_GOAL, now);
    }

    /**
     * The item a building family's token (its lower-case name, as MerchantResources keys it) is
     * delivered as; any other token names its item itself.
     */
    private static String familyItem(String token) {
        for (ResourceFamily f : ResourceFamily.values()) {
            if (!f.name().equalsIgnoreCase(token)) continue;
            // A switch over the enum with no default, so adding a ResourceFamily fails to compile
            // until it gets an item here.
            return switch (f) {
                case WOOD -> "oak_log";
                case STONE -> "cobblestone";
                case SAND -> "sand";
                case WOOL -> "white_wool";
            };
        }
        return token;
    }

    /** Puts an offer on the board, unless one of the same type and target is already there. */
    private static void offer(VillageSituation s, ContractType type, String target, int goal, long now) {
        List<Contract> board = ContractData.BOARDS.computeIfAbsent(s.centerKey(), k -> new ArrayList<>());
        // Hunts and defences use an empty target, so at most one of each stands on a board at a
        // time.
        for (Contract c : board) if (c.type == type && target.equals(c.target)) return;
        Contract c = new Contract();
        c.id = UUID.randomUUID();
        c.type = type;
        c.factionId = s.factionId();
        c.centerKey = s.centerKey();
        c.target = target;
        c.goal = goal;
        // Example: a raid (tier 3) pays 15 emeralds and 60 standing; a delivery (tier 1) pays 5
        // and 20.
        c.rewardEmeralds = EMERALDS_PER_TIER * type.tier();
        c.rewardRep = REP_PER_TIER * type.tier();
        c.offerExpiresAt = now + OFFER_TICKS;
        c.durationTicks = DURATION_TICKS;
        board.add(c);
    }
}
