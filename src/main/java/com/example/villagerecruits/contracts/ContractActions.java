package com.example.villagerecruits.contracts;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.fog.FogAccess;
import com.example.villagerecruits.fog.FogData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything a player does with contracts, validated on the server.
 */
public final class ContractActions {

    private ContractActions() {}

    /** Outcome of an action: whether it succeeded, and the line to tell the player. */
    public record Result(boolean ok, String message) {}

    /** Takes the offer {@code contractId} from {@code village}'s board. */
    public static Result accept(ServerLevel level, ServerPlayer player, NobleVillage village, UUID contractId) {
        // Loaded before the board is read, or a later first load would replace the maps and undo
        // the acceptance.
        ContractData.ensureLoaded(level);
        // Checked before anything is looked up, so a dead or absent player gets this answer even
        // for a stale id.
        if (!mayUseBoard(player)) return fail("You may not take contracts.");
        // A village with no board yet gives null here; find turns that into the "no longer on the
        // board" answer.
        List<Contract> board = ContractData.BOARDS.get(village.centerKey());
        Contract c = find(board, contractId);
        if (c == null) return fail("That offer is no longer on the board.");
        // The same lock the board shows: the standing with the village's faction.
        if (c.type.tier() > allowedTier(player, village.factionId())) {
            return fail("Your standing is too low for this contract.");
        }
        int max = VRConfig.COMMON.CONTRACT_MAX_ACTIVE.get();
        // The count includes complete contracts that have not been collected, so an uncollected
        // reward still takes a slot.
        if (ContractData.active(player.m_20148_()).size() >= max) return fail("You hold as many contracts as you may (" + max + ").");
        // Taken off the board before it is handed out, so the same offer cannot be accepted twice.
        board.remove(c);
        c.owner = player.m_20148_();
        // Same clock as the upkeep's overdue check. With the day-long duration, accepting at 5000
        // gives a deadline of 29000.
        c.deadline = level.m_46467_() + c.durationTicks;
        ContractData.ACTIVE.computeIfAbsent(c.owner, k -> new ArrayList<>()).add(c);
        ContractData.markDirty(level);
        return ok("Contract accepted: " + c.title() + ".");
    }

    /** Drops the player's contract {@code contractId}. */
    public static Result abandon(ServerLevel level, ServerPlayer player, UUID contractId) {
        ContractData.ensureLoaded(level);
        Contract c = held(player, contractId);
        if (c == null) return fail("You hold no such contract.");
        // No separate save here: FactionReputation.add marks the store dirty, which also writes
        // this removal.
        ContractData.ACTIVE.get(c.owner).remove(c);
        // Example: a raid (reward 60) costs 30 standing when dropped, the same as letting it run
        // out.
        FactionReputation.add(level, c.owner, c.factionId, -penalty(c), RepReason.CONTRACT_ABANDONED);
        return ok("Contract abandoned: " + c.title() + ".");
    }

    /** Hands in items from the player's inventory towards {@code contractId}. */
    public static Result deliver(ServerLevel level, ServerPlayer player, UUID contractId) {
        ContractData.ensureLoaded(level);
        Contract c = held(player, contractId);
        if (c == null) return fail("You hold no such contract.");
        if (c.type != ContractType.DELIVERY) return fail("This contract takes no deliveries.");
        if (c.isComplete()) return fail("Nothing more is needed.");
        // A target that does not parse gives a null item; take then hands over nothing, and the
        // player gets the failure below.
        ResourceLocation id = ResourceLocation.m_135820_(c.target);
        // Capped at what is still missing, so progress never passes the goal. Goal 16 with
        // progress 10 takes at most 6.
        int given = take(player.m_150109_(), id == null ? null : ForgeRegistries.ITEMS.getValue(id), c.goal - c.progress);
        if (given == 0) return fail("You carry nothing this contract asks for.");
        c.progress += given;
        ContractData.markDirty(level);
        return ok("Delivered " + given + ".");
    }

    /** Turns in the completed contract {@code contractId} at {@code village} for its reward. */
    public static Result collect(ServerLevel level, ServerPlayer player, NobleVillage village, UUID contractId) {
        ContractData.ensureLoaded(level);
        Contract c = held(player, contractId);
        if (c == null) return fail("You hold no such contract.");
        if (!c.isComplete()) return fail("The contract is not complete yet.");
        // Checked before anything is removed, so trying at the wrong village loses nothing.
        if (c.centerKey != village.centerKey()) return fail("Collect the reward from the village that offered it.");
        // Taken out of the held list before the reward is paid, so a second collect finds nothing
        // to pay.
        ContractData.ACTIVE.get(c.owner).remove(c);
        if (c.rewardEmeralds > 0) give(player, new ItemStack(Items.f_42616_, c.rewardEmeralds));
        FactionReputation.add(level, c.owner, c.factionId, c.rewardRep, RepReason.CONTRACT_DONE);
        return ok("Contract done: " + c.rewardEmeralds + " emeralds and " + c.rewardRep + " standing.");
    }

    /**
     * Sells the player intel at {@code village}: a sighting of every settlement, for emeralds. The
     * gate is the one the board shows the intel offer behind.
     */
    public static Result buyIntel(ServerLevel level, ServerPlayer player, NobleVillage village) {
        ContractData.ensureLoaded(level);
        if (!mayUseBoard(player) || !VRConfig.COMMON.FOG_SELL_INTEL_ENABLED.get() || !FogAccess.enabled()) {
            return fail("No intel is for sale here.");
        }
        if (allowedTier(player, village.factionId()) < VRConfig.COMMON.FOG_SELL_INTEL_MIN_TIER.get()) {
            return fail("Your standing is too low to buy intel.");
        }
        int cost = VRConfig.COMMON.FOG_SELL_INTEL_COST.get();
        Inventory inv = player.m_150109_();
        // Counted before anything is taken, so a player who is short keeps the emeralds they have.
        if (count(inv, Items.f_42616_) < cost) return fail("Intel costs " + cost + " emeralds.");
        take(inv, Items.f_42616_, cost);
        // An infinite radius reaches every settlement, wherever it lies from this village.
        int seen = FogData.seeCenters(level, player, village.center(), Double.POSITIVE_INFINITY);
        return ok("You learn the lie of " + seen + " settlement" + (seen == 1 ? "" : "s") + ".");
    }

    /** Whether {@code viewer} may deal with contract boards at all: a living player may. */
    public static boolean mayUseBoard(ServerPlayer viewer) {
        return viewer != null && viewer.m_6084_();
    }

    /** Contract hook run after {@code player} has joined {@code factionId}. */
    public static void onJoinedFaction(ServerLevel level, ServerPlayer player, String factionId) {
        // Loaded before the change, or a later first load would replace it with the saved maps.
        ContractData.ensureLoaded(level);
        // Null when the player holds nothing; then there is nothing to drop.
        var held = ContractData.ACTIVE.get(player.m_20148_());
        // A raid's target is the enemy faction it strikes at, now the player's own.
        if (held != null && held.removeIf(c -> c.type == ContractType.RAID && factionId.equals(c.target))) {
            ContractData.markDirty(level);
        }
    }

    /** Standing lost for dropping or failing a contract: half what completing it would give. */
    static int penalty(Contract c) {
        // Integer halving rounds down: 60 gives 30 and 25 gives 12. A negative reward gives 0,
        // never a gain.
        return Math.max(0, c.rewardRep / 2);
    }

    /** The highest contract tier the player's standing with the faction allows. */
    static int allowedTier(ServerPlayer player, String factionId) {
        // A player with no recorded standing counts as 0 and gets the tier of that.
        return ReputationTier.of(FactionReputation.get(player.m_20148_(), factionId)).contractTier();
    }

    static Result ok(String message) {
        return new Result(true, message);
    }

    static Result fail(String message) {
        return new Result(false, message);
    }

    /** Puts {@code stack} in the player's inventory; what does not fit drops at the player's feet, as the game does. */
    static void give(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static Contract held(ServerPlayer player, UUID id) {
        // Null when the player holds nothing; find then returns null.
        return find(ContractData.ACTIVE.get(player.m_20148_()), id);
    }

    private static Contract find(List<Contract> contracts, UUID id) {
        if (contracts == null) return null;
        for (Contract c : contracts) if (c.id.equals(id)) return c;
        return null;
    }

    /** Units of {@code item} in the inventory. */
    static int count(Inventory inv, Item item) {
        int n = 0;
        // Sums every slot, so units split across several stacks all count.
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_41720_() == item) n += inv.m_8020_(i).m_41613_();
        return n;
    }

    /** Takes up to {@code max} units of {@code item} out of the inventory; returns how many. */
    static int take(Inventory inv, Item item, int max) {
        int taken = 0;
        // A null item takes nothing, so callers with an unknown item get 0.
        for (int i = 0; i < inv.m_6643_() && taken < max && item != null; i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_() || s.m_41720_() != item) continue;
            // Never more than the stack holds or than is still wanted, so taken stops exactly at
            // max.
            int n = Math.min(max - taken, s.m_41613_());
            s.m_41774_(n);
            taken += n;
        }
        return taken;
    }
}
