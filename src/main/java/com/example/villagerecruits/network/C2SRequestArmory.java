package com.example.villagerecruits.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -&gt; server: asks for a fresh armory snapshot ({@link S2CArmoryData}). Anyone may ask;
 * the snapshot itself says whether the viewer may edit.
 */
public class C2SRequestArmory {

    public C2SRequestArmory() {}

    /** The request carries no payload. */
    public void encode(FriendlyByteBuf buf) {}

    public static C2SRequestArmory decode(FriendlyByteBuf buf) {
        return new C2SRequestArmory();
    }

    /**
     * The reply is built inside enqueueWork, so faction and world data are read on the server
     * thread rather than the network thread.
     */
    public static void handle(C2SRequestArmory msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            // A null sender means no player connection sent this; the request is dropped and
            // nothing is sent back.
            if (sp == null) return;
            // Faction data is kept once for the server, so the overworld answers for every
            // dimension the player may be in.
            ServerLevel level = sp.m_20194_().m_129783_();
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildArmory(level, sp));
        });
        ctx.setPacketHandled(true);
    }
}
