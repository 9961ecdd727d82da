package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -&gt; server: asks for everything the Command screen shows — the overview
 * ({@link S2COverviewData}), the material stock ({@link S2CMaterialsData}) and the war map
 * ({@link S2CMarkerData}).
 */
public class C2SRequestOverview {

    public C2SRequestOverview() {}

    /** The request carries no payload. */
    public void encode(FriendlyByteBuf buf) {}

    public static C2SRequestOverview decode(FriendlyByteBuf buf) {
        return new C2SRequestOverview();
    }

    /**
     * The packet is marked handled at once; the three replies are built and sent later, on the
     * server thread.
     */
    public static void handle(C2SRequestOverview msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            ServerLevel level = sp.m_20194_().m_129783_();
            // Worked out once and shared by the overview and materials replies; the marker reply
            // is given the player itself.
            String viewerId = VRQueries.viewerId(sp);
            // Three replies to one request: the Command screen draws each panel as soon as its
            // part has arrived.
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildOverview(level, viewerId));
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildMaterials(level, viewerId));
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildMarkers(level, sp));
        });
        ctx.setPacketHandled(true);
    }
}
