/*
 * Builds, on the server, a snapshot of one noble's village contract board for one player and sends
 * it only to that player. send gathers the viewer's active contracts with this village's faction,
 * the village's board and the reputation shop, then writes them through encode, which puts the
 * format number first. On the client, decode checks that number and calls read, which takes fields
 * in the same order as encode. A wrong format or any runtime exception while reading yields an
 * inert packet with valid set to false. handle passes every decoded message, valid or not, to
 * ContractClient on the client thread.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.client.contracts.ContractClient;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.contracts.ContractActions;
import com.example.villagerecruits.contracts.ContractData;
import com.example.villagerecruits.contracts.FactionReputation;
import com.example.villagerecruits.contracts.NobleVillage;
import com.example.villagerecruits.contracts.RepShop;
import com.example.villagerecruits.contracts.ReputationTier;
import com.example.villagerecruits.fog.FogAccess;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Full contract-board state for the Noble panel: reputation, the village's standing
 * board (with each contract locked by minimum tier), and the viewer's own active
 * contracts. Rebuilt on every send so progress and timers are live.
 */
public class S2CContractData {

    /** One contract as the client needs it to draw a row. */
    public record Row(String id, String typeKey, String title, String desc, String objective,
                      int goal, int progress, int emeralds, int rep, int tier,
                      int state /* 0 board, 1 active, 2 complete */, int secondsLeft,
                      boolean locked) {}

    /**
     * A purchasable entry in the reputation shop. cost is in the player's reputation
     * with the village's faction; tier is the minimum standing tier needed to buy.
     */
    public record ShopRow(String id, String display, int cost, int tier, boolean locked, boolean tooPoor) {}

    public final boolean open;
    /**
     * Set from ContractActions.mayUseBoard for the viewer. When false, send leaves the shop empty
     * and offers no intel, but contract rows are still filled and sent.
     */
    public final boolean eligible;
    public final int nobleEntityId;
    /**
     * send fills this with Contract.factionDisplay for the village's faction, not a per-village
     * name. Invalid packets carry an empty string.
     */
    public final String villageName;
    /**
     * The viewer's reputation with the village's faction. tier() and each shop row's tooPoor flag
     * are derived from it.
     */
    public final int reputation;
    /**
     * Counted with ContractData.active over all of the viewer's active contracts, not only this
     * faction's, so it may differ from the number of state 1 and 2 rows.
     */
    public final int activeCount;
    public final int maxActive;
    /** The village offers intel for sale to this player. */
    public final boolean intelForSale;
    public final int intelCost;
    /**
     * Active rows come before board rows, in the order send adds them, and the client receives
     * them in that order.
     */
    public final List<Row> rows;
    public final List<ShopRow> shopRows;

    // False only when decoded from a malformed or wrong-format payload.
    public final boolean valid;

    /** Payload format version. Bump on any wire change. */
    private static final int FORMAT = 3;

    /**
     * Used by send and read, and always marks the packet valid. Only invalid() builds one with
     * valid set to false.
     */
    public S2CContractData(boolean open, boolean eligible, int nobleEntityId, String villageName,
                           int reputation, int activeCount, int maxActive,
                           boolean intelForSale, int intelCost,
                           List<Row> rows, List<ShopRow> shopRows) {
        this(open, eligible, nobleEntityId, villageName, reputation, activeCount, maxActive,
                intelForSale, intelCost, rows, shopRows, true);
    }

    private S2CContractData(boolean open, boolean eligible, int nobleEntityId, String villageName,
                            int reputation, int activeCount, int maxActive,
                            boolean intelForSale, int intelCost,
                            List<Row> rows, List<ShopRow> shopRows, boolean valid) {
        this.open = open;
        this.eligible = eligible;
        this.nobleEntityId = nobleEntityId;
        this.villageName = villageName;
        this.reputation = reputation;
        this.activeCount = activeCount;
        this.maxActive = maxActive;
        this.intelForSale = intelForSale;
        this.intelCost = intelCost;
        this.rows = rows;
        this.shopRows = shopRows;
        this.valid = valid;
    }

    /**
     * Recomputed from reputation on each call with the same ReputationTier.of mapping that send
     * uses.
     */
    public ReputationTier tier() { return ReputationTier.of(reputation); }

    /** Build this village's standing board fresh (live progress/timers) for {@code viewer}. */
    public static void send(ServerLevel level, ServerPlayer viewer, VillagerNobleEntity noble, boolean open) {
        // The contract store is loaded before any board or active lookups below. If no village is
        // found for this noble, nothing is sent and the client keeps whatever it last received.
        ContractData.ensureLoaded(level);
        NobleVillage village = NobleVillage.of(level, noble);
        if (village == null) return;
        boolean eligible = ContractActions.mayUseBoard(viewer);
        int reputation = FactionReputation.get(viewer.m_20148_(), village.factionId());
        // Every lock decision below compares against this tier. A value of 0 or less locks the
        // whole board.
        int allowedTier = ReputationTier.of(reputation).contractTier();
        // In the same tick units as contract deadlines and expiries; secondsUntil turns the
        // difference into seconds.
        long now = level.m_46467_();

        List<Row> rows = new ArrayList<>();
        // Own active contracts first.
        for (Contract c : ContractData.activeFor(viewer.m_20148_(), village.factionId())) {
            // Active rows are never locked. State is 2 once the contract is complete, otherwise 1,
            // and the timer counts down to its deadline.
            rows.add(row(level, c, c.isComplete() ? 2 : 1, secondsUntil(now, c.deadline), false));
        }
        // Then the village's board.
        for (Contract c : ContractData.board(village.centerKey())) {
            // For example, with an allowed tier of 2, a tier 3 contract is locked and a tier 2 one
            // is open. With an allowed tier of 0, every board row is locked.
            boolean locked = allowedTier <= 0 || c.type.tier() > allowedTier;
            // Board rows are state 0, and their timer counts down to when the offer expires rather
            // than to a completion deadline.
            rows.add(row(level, c, 0, secondsUntil(now, c.offerExpiresAt), locked));
        }
        // All four conditions must hold: an eligible viewer, intel selling turned on in config,
        // fog access enabled, and a standing tier at or above the configured minimum.
        boolean intelForSale = eligible && VRConfig.COMMON.FOG_SELL_INTEL_ENABLED.get()
                && FogAccess.enabled()
                && allowedTier >= VRConfig.COMMON.FOG_SELL_INTEL_MIN_TIER.get();

        // Reputation shop, gated by this village's standing tier.
        List<ShopRow> shopRows = new ArrayList<>();
        // The shop list stays empty for ineligible viewers or when the shop is turned off in
        // config. The client then receives a zero count.
        if (eligible && VRConfig.COMMON.REP_SHOP_ENABLED.get()) {
            for (RepShop.Entry e : RepShop.catalogue()) {
                // locked and tooPoor are independent. With reputation 40 and an allowed tier of 3,
                // an entry with tier 2 and cost 50 is unlocked but too poor.
                shopRows.add(new ShopRow(e.id(), e.display(), e.cost(), e.tier(),
                        allowedTier < e.tier(), reputation < e.cost()));
            }
        }

        // maxActive and intelCost are read from config at send time, so a config change shows up
        // on the next send.
        S2CContractData msg = new S2CContractData(open, eligible, noble.m_19879_(),
                Contract.factionDisplay(level, village.factionId()), reputation,
                ContractData.active(viewer.m_20148_()).size(),
                VRConfig.COMMON.CONTRACT_MAX_ACTIVE.get(),
                intelForSale, VRConfig.COMMON.FOG_SELL_INTEL_COST.get(), rows, shopRows);
        VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), msg);
    }

    /**
     * The tier is copied from the contract's type, so a locked row still shows which tier it
     * needs.
     */
    private static Row row(ServerLevel level, Contract c, int state, int secondsLeft, boolean locked) {
        return new Row(c.id.toString(), c.type.key(), c.title(), c.description(level),
                c.objectiveLabel(), c.goal, c.progress, c.rewardEmeralds, c.rewardRep,
                c.type.tier(), state, secondsLeft, locked);
    }

    /**
     * Converts a tick difference to whole seconds, rounding down. For example, 59 ticks gives 2
     * seconds, and a deadline already passed gives 0.
     */
    private static int secondsUntil(long now, long then) {
        long ticks = then - now;
        if (ticks <= 0) return 0;
        // Clamped before the cast so a very distant deadline cannot wrap to a negative int.
        return (int) Math.min(Integer.MAX_VALUE, ticks / 20L);
    }

    /**
     * The write order here must match read field for field. A change to either side without the
     * other, or without a new FORMAT, misreads every field after it.
     */
    public void encode(FriendlyByteBuf buf) {
        // Written first so decode can reject a payload of another format before reading anything
        // else.
        buf.m_130130_(FORMAT);
        buf.writeBoolean(open);
        buf.writeBoolean(eligible);
        buf.writeInt(nobleEntityId);
        buf.m_130070_(villageName);
        buf.writeInt(reputation);
        // Negative counts and amounts are clamped to zero before writing, so -3 arrives as 0. The
        // clamping is repeated for every row field below.
        buf.m_130130_(Math.max(0, activeCount));
        buf.m_130130_(Math.max(0, maxActive));
        buf.writeBoolean(intelForSale);
        buf.m_130130_(Math.max(0, intelCost));
        // Each list is written as its size followed by its entries, which read's count() checks
        // against the bytes left.
        buf.m_130130_(rows.size());
        for (Row r : rows) {
            buf.m_130070_(r.id());
            buf.m_130070_(r.typeKey());
            buf.m_130070_(r.title());
            buf.m_130070_(r.desc());
            buf.m_130070_(r.objective());
            buf.m_130130_(Math.max(0, r.goal()));
            buf.m_130130_(Math.max(0, r.progress()));
            buf.m_130130_(Math.max(0, r.emeralds()));
            buf.m_130130_(Math.max(0, r.rep()));
            buf.m_130130_(Math.max(0, r.tier()));
            buf.m_130130_(Math.max(0, r.state()));
            buf.m_130130_(Math.max(0, r.secondsLeft()));
            buf.writeBoolean(r.locked());
        }
        buf.m_130130_(shopRows.size());
        for (ShopRow r : shopRows) {
            buf.m_130070_(r.id());
            buf.m_130070_(r.display());
            buf.m_130130_(Math.max(0, r.cost()));
            buf.m_130130_(Math.max(0, r.tier()));
            buf.writeBoolean(r.locked());
            buf.writeBoolean(r.tooPoor());
        }
    }

    /** An inert packet returned for any malformed payload instead of throwing. */
    private static S2CContractData invalid(FriendlyByteBuf buf) {
        // Consumes whatever remains, so no unread bytes are left in the buffer after a rejected
        // payload.
        if (buf.readableBytes() > 0) buf.skipBytes(buf.readableBytes());
        // Carries no rows and an entity id of -1, with valid set to false, so the client can tell
        // it apart from real data.
        return new S2CContractData(false, false, -1, "", 0, 0, 0, false, 0,
                new ArrayList<>(), new ArrayList<>(), false);
    }

    public static S2CContractData decode(FriendlyByteBuf buf) {
        try {
            // A version mismatch returns early without reading any field.
            if (buf.m_130242_() != FORMAT) return invalid(buf);
            return read(buf);
        } catch (RuntimeException malformed) {
            return invalid(buf);
        }
    }

    /** A collection size: never negative, never larger than the bytes left to read. */
    private static int count(FriendlyByteBuf buf) {
        // Every entry takes at least one byte, so a count larger than the bytes remaining cannot
        // be real. Rejecting it stops a corrupt count from driving a long loop.
        int n = buf.m_130242_();
        if (n < 0 || n > buf.readableBytes()) {
            throw new IllegalArgumentException("bad count " + n);
        }
        return n;
    }

    /**
     * Mirrors encode after the format number. It goes through the public constructor, so a payload
     * that reads fully is marked valid.
     */
    private static S2CContractData read(FriendlyByteBuf buf) {
        boolean open = buf.readBoolean();
        boolean eligible = buf.readBoolean();
        int nobleId = buf.readInt();
        String village = buf.m_130277_();
        int reputation = buf.readInt();
        int activeCount = buf.m_130242_();
        int maxActive = buf.m_130242_();
        boolean intelForSale = buf.readBoolean();
        int intelCost = buf.m_130242_();
        int n = count(buf);
        List<Row> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // The arguments are evaluated left to right, so the reads follow the Row component
            // order: five strings, seven numbers, then the locked flag.
            rows.add(new Row(buf.m_130277_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_(),
                    buf.m_130277_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.readBoolean()));
        }
        int sn = count(buf);
        List<ShopRow> shopRows = new ArrayList<>();
        for (int i = 0; i < sn; i++) {
            shopRows.add(new ShopRow(buf.m_130277_(), buf.m_130277_(), buf.m_130242_(),
                    buf.m_130242_(), buf.readBoolean(), buf.readBoolean()));
        }
        return new S2CContractData(open, eligible, nobleId, village, reputation, activeCount,
                maxActive, intelForSale, intelCost, rows, shopRows);
    }

    public static void handle(S2CContractData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The work runs on the client's main thread. DistExecutor runs the lambda only on the
        // client distribution, so the client-only ContractClient is never touched on a server.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ContractClient.accept(msg)));
        // The packet is marked handled right away. The actual update runs later, in the queued
        // task.
        ctx.setPacketHandled(true);
    }
}
