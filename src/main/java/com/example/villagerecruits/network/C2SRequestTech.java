package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -&gt; server: asks for the viewer's faction tech tree ({@link S2CTechData}). The tech screen
 * polls it while research runs, so it stays a plain read.
 */
public class C2SRequestTech {

    public C2SRequestTech() {}

    /** The request carries no payload. */
    public void encode(FriendlyByteBuf buf) {}

    public static C2SRequestTech decode(FriendlyByteBuf buf) {
        return new C2SRequestTech();
    }

    /**
     * Same shape as the other requests: no payload, work on the server thread, and a reply to the
     * sender only. A request with no sending player is dropped.
     */
    public static void handle(C2SRequestTech msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel level = sp.m_20194_().m_129783_();
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildTech(level, VRQueries.viewerId(sp)));
        });
        ctx.setPacketHandled(true);
    }
}
