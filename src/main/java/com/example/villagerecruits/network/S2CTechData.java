/*
 * Carries one player's tech tree state from server to client. The payload holds a row per node,
 * the current research with its progress and ETA, and a material stock map. encode and decode walk
 * the same field order, and the ETA is shifted by one on the wire so its "none" value of -1 can be
 * sent. handle copies every field into VRClientCache on the client thread and sets hasTech last.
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
 * Server -> client: the player's tech tree read-out — every node with its level,
 * eligibility flags and material cost, plus the research queue (current node +
 * progress), the material stock, and whether the tree is enabled at all.
 */
public class S2CTechData {

    /**
     * One node as the panel shows it. The four flags cover owner disable, admin ban, prerequisites
     * and affordability, followed by the five material costs and the research points needed.
     */
    public record Row(String key, int level, boolean disabledByOwner, boolean bannedByAdmin,
                      boolean prereqsMet, boolean affordable, int costWood, int costStone,
                      int costSand, int costWool, int costIngots, int researchPoints) {}

    public final boolean treeEnabled;
    public final List<Row> rows;
    /** Node key currently being researched; may be empty. */
    public final String researchingKey;
    public final int researchProgress;
    public final int researchRequired;
    /**
     * Ticks until the current research finishes, or -1 when there is none, which matches the cache
     * default.
     */
    public final int etaTicks;
    public final Map<String, Integer> stock;

    public S2CTechData(boolean treeEnabled, List<Row> rows, String researchingKey,
                       int researchProgress, int researchRequired, int etaTicks,
                       Map<String, Integer> stock) {
        this.treeEnabled = treeEnabled;
        this.rows = rows;
        this.researchingKey = researchingKey;
        this.researchProgress = researchProgress;
        this.researchRequired = researchRequired;
        this.etaTicks = etaTicks;
        this.stock = stock;
    }

    /**
     * The field order here must match decode exactly. Unlike the other packets, row numbers are
     * written without clamping.
     */
    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(treeEnabled);
        buf.m_130130_(rows.size());
        for (Row r : rows) {
            buf.m_130070_(r.key());
            buf.m_130130_(r.level());
            buf.writeBoolean(r.disabledByOwner());
            buf.writeBoolean(r.bannedByAdmin());
            buf.writeBoolean(r.prereqsMet());
            buf.writeBoolean(r.affordable());
            buf.m_130130_(r.costWood());
            buf.m_130130_(r.costStone());
            buf.m_130130_(r.costSand());
            buf.m_130130_(r.costWool());
            buf.m_130130_(r.costIngots());
            buf.m_130130_(r.researchPoints());
        }
        // A null key goes out as an empty string, so the client never receives null here.
        buf.m_130070_(researchingKey == null ? "" : researchingKey);
        buf.m_130130_(researchProgress);
        buf.m_130130_(researchRequired);
        // etaTicks may be -1; shift into a non-negative varint range.
        buf.m_130130_(etaTicks + 1);
        buf.m_130130_(stock.size());
        // Entries are written in the map's own iteration order, which decode keeps.
        for (Map.Entry<String, Integer> e : stock.entrySet()) {
            buf.m_130070_(e.getKey());
            buf.m_130130_(e.getValue());
        }
    }

    /**
     * Reads fields back in encode's order.
     */
    public static S2CTechData decode(FriendlyByteBuf buf) {
        boolean enabled = buf.readBoolean();
        int count = buf.m_130242_();
        List<Row> rows = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            rows.add(new Row(buf.m_130277_(), buf.m_130242_(),
                    buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                    buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));
        }
        String researching = buf.m_130277_();
        int progress = buf.m_130242_();
        int required = buf.m_130242_();
        // Undoes the +1 shift applied in encode. For example, -1 is sent as 0 and comes back as
        // -1, and 100 is sent as 101 and comes back as 100.
        int eta = buf.m_130242_() - 1;
        int stockCount = buf.m_130242_();
        // A LinkedHashMap keeps the stock entries in the order they were written, so the client
        // lists materials in the server's order.
        Map<String, Integer> stock = new LinkedHashMap<>();
        for (int i = 0; i < stockCount; i++) {
            stock.put(buf.m_130277_(), buf.m_130242_());
        }
        return new S2CTechData(enabled, rows, researching, progress, required, eta, stock);
    }

    public static void handle(S2CTechData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            VRClientCache.techRows = msg.rows;
            VRClientCache.techTreeEnabled = msg.treeEnabled;
            VRClientCache.techResearching = msg.researchingKey;
            VRClientCache.techProgress = msg.researchProgress;
            VRClientCache.techRequired = msg.researchRequired;
            VRClientCache.techEtaTicks = msg.etaTicks;
            VRClientCache.techStock = msg.stock;
            // Written after the other tech fields. Because every cache field is volatile, a reader
            // that sees hasTech become true also sees the values written before it.
            VRClientCache.hasTech = true;
        });
        ctx.setPacketHandled(true);
    }
}
