package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -&gt; client: the faction overview of the Command screen — how many settlements the
 * faction holds and its economy and expansion point balances.
 */
public class S2COverviewData {

    public final int villageCount;
    public final int economyPoints;
    public final int expansionPoints;

    public S2COverviewData(int villageCount, int economyPoints, int expansionPoints) {
        this.villageCount = villageCount;
        this.economyPoints = economyPoints;
        this.expansionPoints = expansionPoints;
    }

    public void encode(FriendlyByteBuf buf) {
        // Plain ints rather than varints: point balances may be negative, and decode reads the
        // same three fields in this order.
        buf.writeInt(villageCount);
        buf.writeInt(economyPoints);
        buf.writeInt(expansionPoints);
    }

    public static S2COverviewData decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the three reads land in villageCount,
        // economyPoints and expansionPoints, the order encode wrote them.
        return new S2COverviewData(buf.readInt(), buf.readInt(), buf.readInt());
    }

    /**
     * Applied on the client thread; the cached numbers are replaced outright, never added to.
     */
    public static void handle(S2COverviewData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            VRClientCache.villageCount = msg.villageCount;
            VRClientCache.economyPoints = msg.economyPoints;
            VRClientCache.expansionPoints = msg.expansionPoints;
            // Set last, so a screen that sees the flag also sees the numbers above.
            VRClientCache.hasOverview = true;
        });
        ctx.setPacketHandled(true);
    }
}
