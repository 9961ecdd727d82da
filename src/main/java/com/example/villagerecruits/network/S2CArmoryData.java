/*
 * Serializes the faction's armory view for one client and, on arrival, stores it in VRClientCache.
 * The view is a list of per-rank Row snapshots, the best armor tier and an edit flag. encode and
 * decode walk the same sequence: rows first, each with its pin map nested inside, then the two
 * trailing values. Any field added to one side must be added at the same position in the other.
 */
package com.example.villagerecruits.network;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -&gt; client: the faction's per-rank loadouts for the Armory screen, plus the faction's
 * best armor tier and whether the viewer may edit.
 */
public class S2CArmoryData {

    /** Plain snapshot of one troop rank's loadout — strings everywhere so this never references a
     * screen/widget type directly. */
    public record Row(String rank, String weapon, int armorTierCap, String shield, String enchants,
                       int troopCount, int effectiveTier,
                       /* slot name → item ids pinned in that slot; empty map = nothing pinned */
                       Map<String, List<String>> pins) {}

    public final List<Row> rows;
    public final int factionBestTier;
    public final boolean canEdit;

    public S2CArmoryData(List<Row> rows, int factionBestTier, boolean canEdit) {
        this.rows = rows;
        this.factionBestTier = factionBestTier;
        this.canEdit = canEdit;
    }

    public void encode(FriendlyByteBuf buf) {
        // The row count leads so decode knows how many rows follow.
        buf.m_130130_(rows.size());
        for (Row r : rows) {
            buf.m_130070_(r.rank());
            buf.m_130070_(r.weapon());
            buf.m_130130_(r.armorTierCap() + 1); // -1 = auto, shift to a non-negative varint
            buf.m_130070_(r.shield());
            buf.m_130070_(r.enchants());
            buf.m_130130_(r.troopCount());
            buf.m_130130_(r.effectiveTier());
            // pin map — slot → pool
            buf.m_130130_(r.pins().size());
            // Each slot is written as its name, a count, then that many item ids; an empty map
            // writes just a zero count.
            for (Map.Entry<String, List<String>> e : r.pins().entrySet()) {
                buf.m_130070_(e.getKey());
                buf.m_130130_(e.getValue().size());
                for (String id : e.getValue()) buf.m_130070_(id);
            }
        }
        buf.m_130130_(factionBestTier);
        buf.writeBoolean(canEdit);
    }

    public static S2CArmoryData decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<Row> rows = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String rank = buf.m_130277_();
            String weapon = buf.m_130277_();
            // Undoes the +1 shift from encode: a wire value of 0 gives -1 (Auto), and 4 gives 3.
            int tierCap = buf.m_130242_() - 1;
            String shield = buf.m_130277_();
            String enchants = buf.m_130277_();
            int troopCount = buf.m_130242_();
            int effectiveTier = buf.m_130242_();
            int pinSlots = buf.m_130242_();
            // LinkedHashMap keeps the slots in the order they were received.
            Map<String, List<String>> pins = new LinkedHashMap<>();
            for (int s = 0; s < pinSlots; s++) {
                String slot = buf.m_130277_();
                int k = buf.m_130242_();
                List<String> ids = new ArrayList<>(k);
                for (int a = 0; a < k; a++) ids.add(buf.m_130277_());
                pins.put(slot, ids);
            }
            rows.add(new Row(rank, weapon, tierCap, shield, enchants, troopCount, effectiveTier, pins));
        }
        // Java evaluates arguments left to right, so best tier is read before the edit flag,
        // matching encode.
        return new S2CArmoryData(rows, buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(S2CArmoryData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            // The cache takes the decoded list itself rather than a copy. hasArmory is set in the
            // same task as the three values.
            VRClientCache.armoryRows = msg.rows;
            VRClientCache.armoryBestTier = msg.factionBestTier;
            VRClientCache.armoryCanEdit = msg.canEdit;
            VRClientCache.hasArmory = true;
        });
        ctx.setPacketHandled(true);
    }
}
