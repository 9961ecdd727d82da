/*
 * Carries one Royal Quest screen action from client to server: a noble's entity id, an action code
 * and a string id. handle resolves the sender, a noble within reach and that noble's village, and
 * drops the request silently if any of these fails. The two purchase codes report every result in
 * chat. The contract codes first need the string to parse as a UUID. Each path that gets this far
 * ends with an S2CContractData refresh, the same one a bare refresh request gets.
 */
package com.example.villagerecruits.network;

import com.example.villagerecruits.contracts.ContractActions;
import com.example.villagerecruits.contracts.ContractManager;
import com.example.villagerecruits.contracts.NobleVillage;
import com.example.villagerecruits.contracts.RepShop;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: all actions from the Royal Quest screen. One message, an action code
 * (0..6, see handle), ids encoded as strings (null = empty → treated as null). The server validates
 * everything again and sends back fresh data via {@link S2CContractData}.
 */
public class C2SContractAction {

    /**
     * Codes travel as plain ints. A code outside 0..6 either fails the UUID parse or reaches the
     * switch default, so nothing runs and no refresh is sent.
     */
    public static final int ACTION_REFRESH     = 0;
    public static final int ACTION_ACCEPT      = 1;
    public static final int ACTION_ABANDON     = 2;
    public static final int ACTION_DELIVER     = 3;
    public static final int ACTION_COLLECT     = 4;
    public static final int ACTION_BUY_INTEL   = 5;
    public static final int ACTION_BUY_GEAR    = 6; // contractId field = RepShop stock id

    /**
     * Compared against the squared distance between noble and sender, so 64 allows up to 8 blocks.
     */
    private static final double REACH_SQR = 64.0;

    /**
     * Network entity id of the noble, looked up in the sender's current level on the server.
     */
    private final int nobleEntityId;
    private final int action;
    private final String contractId; // empty = none

    public C2SContractAction(int nobleEntityId, int action, String contractId) {
        this.nobleEntityId = nobleEntityId;
        this.action = action;
        this.contractId = contractId == null ? "" : contractId;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(nobleEntityId);
        buf.m_130130_(action);
        buf.m_130070_(contractId);
    }

    public static C2SContractAction decode(FriendlyByteBuf buf) {
        return new C2SContractAction(buf.readInt(), buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(C2SContractAction msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The queued work runs on the server thread, where world and entity state may be touched.
        // Marking the packet handled happens at once, outside the task.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            if (!(sp.m_9236_() instanceof ServerLevel level)) return;
            VillagerNobleEntity noble = resolve(level, sp, msg.nobleEntityId);
            if (noble == null) return;
            NobleVillage v = NobleVillage.of(level, noble);
            if (v == null) return;

            // Checked before the UUID step because buying intel needs no contract id; success and
            // failure are both shown.
            if (msg.action == ACTION_BUY_INTEL) {
                ContractActions.Result r = ContractActions.buyIntel(level, sp, v);
                sp.m_213846_(ContractManager.line(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED, r.message()));
                S2CContractData.send(level, sp, noble, false);            // refresh screen
                return;
            }

            // Here the string is a shop stock id rather than a UUID, so it is handed to
            // RepShop.buy unparsed.
            if (msg.action == ACTION_BUY_GEAR) {
                ContractActions.Result r = RepShop.buy(level, sp, v, msg.contractId);
                sp.m_213846_(ContractManager.line(r.ok() ? ChatFormatting.GREEN : ChatFormatting.RED, r.message()));
                S2CContractData.send(level, sp, noble, false);
                return;
            }

            // Contract actions report only failures in chat; a success shows up through the
            // refreshed screen data sent below.
            if (msg.action != ACTION_REFRESH) {
                UUID id = parse(msg.contractId);
                if (id == null) return;
                ContractActions.Result r = switch (msg.action) {
                    case ACTION_ACCEPT  -> ContractActions.accept(level, sp, v, id);
                    case ACTION_ABANDON -> ContractActions.abandon(level, sp, id);
                    case ACTION_DELIVER -> ContractActions.deliver(level, sp, id);
                    case ACTION_COLLECT -> ContractActions.collect(level, sp, v, id);
                    default -> null;
                };
                if (r == null) return;
                if (!r.ok()) sp.m_213846_(ContractManager.line(ChatFormatting.RED, r.message()));
            }
            S2CContractData.send(level, sp, noble, false);
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Returns null unless the id names a VillagerNobleEntity that passes both state checks and
     * lies within REACH_SQR of the sender.
     */
    private static VillagerNobleEntity resolve(ServerLevel level, ServerPlayer sp, int entityId) {
        Entity e = level.m_6815_(entityId);
        if (!(e instanceof VillagerNobleEntity noble) || !noble.m_6084_() || noble.m_213877_()) return null;
        if (noble.m_20280_(sp) > REACH_SQR) return null; // must be near the noble
        return noble;
    }

    /**
     * Empty and malformed ids both give null, which makes handle return without a refresh.
     */
    private static UUID parse(String s) {
        if (s == null || s.isEmpty()) return null;
        try { return UUID.fromString(s); } catch (IllegalArgumentException e) { return null; }
    }
}
