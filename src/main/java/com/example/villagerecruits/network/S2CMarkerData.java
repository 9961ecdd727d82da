/*
 * Carries faction markers and battle markers from server to client for the minimap. encode writes
 * the marker list and then the battle list, each as a size followed by its entries. decode reads
 * them back in that same order. handle swaps both lists into VRClientCache on the client's main
 * thread, replacing the previous ones entirely rather than merging.
 */
package com.example.villagerecruits.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class S2CMarkerData {

    private final List<Marker> markers;
    /** Battle markers shown on the minimap. */
    public final List<Marker.BattleMarker> battles;

    /**
     * Sends markers with an empty battle list, so the client's battle pins are cleared when this
     * packet arrives.
     */
    public S2CMarkerData(List<Marker> markers) {
        this(markers, new ArrayList<>());
    }

    public S2CMarkerData(List<Marker> markers, List<Marker.BattleMarker> battles) {
        this.markers = markers;
        this.battles = battles;
    }

    /**
     * The field order here must match decode exactly, for both markers and battles.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(markers.size());
        for (Marker m : markers) {
            buf.m_130064_(m.center);
            buf.m_130070_(m.factionId);
            buf.m_130130_(m.recruitCount);
            // Fog fields.
            buf.writeByte(m.relation);
            buf.writeBoolean(m.capital);
            buf.writeBoolean(m.stale);
            // A negative time since last seen is sent as 0.
            buf.m_130130_(Math.max(0, m.secondsSinceSeen));
        }
        // Battles: pin, teams, size, whether each side routed.
        buf.m_130130_(battles.size());
        for (Marker.BattleMarker b : battles) {
            buf.m_130064_(b.site());
            buf.m_130070_(b.attackerFactionId());
            buf.m_130070_(b.defenderFactionId());
            buf.writeBoolean(b.battlefield());
            // Troop counts, current and starting, are clamped at zero before writing.
            buf.m_130130_(Math.max(0, b.attackers()));
            buf.m_130130_(Math.max(0, b.defenders()));
            buf.m_130130_(Math.max(0, b.attackersStart()));
            buf.m_130130_(Math.max(0, b.defendersStart()));
            buf.writeBoolean(b.attackersRouted());
            buf.writeBoolean(b.defendersRouted());
        }
    }

    /**
     * Rebuilds each Marker from the same seven fields in encode's order.
     */
    public static S2CMarkerData decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Marker> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            BlockPos center = buf.m_130135_();
            String factionId = buf.m_130277_();
            int count = buf.m_130242_();
            byte rel = buf.readByte();
            boolean capital = buf.readBoolean();
            boolean stale = buf.readBoolean();
            int seenAgo = buf.m_130242_();
            list.add(new Marker(center, factionId, count, rel, capital, stale, seenAgo));
        }
        int bn = buf.m_130242_();
        List<Marker.BattleMarker> battles = new ArrayList<>(Math.max(0, bn));
        for (int i = 0; i < bn; i++) {
            // The arguments are evaluated left to right, so the reads follow encode: site,
            // attacker and defender ids, the battlefield flag, four counts, then the two routed
            // flags.
            battles.add(new Marker.BattleMarker(buf.m_130135_(), buf.m_130277_(), buf.m_130277_(),
                    buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.readBoolean(), buf.readBoolean()));
        }
        return new S2CMarkerData(list, battles);
    }

    public static void handle(S2CMarkerData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            // Markers and battles are assigned one after the other, as two separate writes.
            VRClientCache.markers = msg.markers;
            VRClientCache.battles = msg.battles;
        });
        ctx.setPacketHandled(true);
    }
}
