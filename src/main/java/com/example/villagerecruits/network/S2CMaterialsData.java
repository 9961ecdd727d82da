package com.example.villagerecruits.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server -&gt; client: the faction's pooled building materials, the stockpile cap and its
 * equipment stock by item key.
 */
public class S2CMaterialsData {

    public final int wood;
    public final int stone;
    public final int sand;
    public final int wool;
    public final int cap;
    /** Item key -&gt; units held; only non-zero entries, in the server's order. */
    public final Map<String, Integer> equipment;

    /**
     * The map is kept by reference, not copied, and the handler passes this same map on to
     * VRClientCache.
     */
    public S2CMaterialsData(int wood, int stone, int sand, int wool, int cap, Map<String, Integer> equipment) {
        this.wood = wood;
        this.stone = stone;
        this.sand = sand;
        this.wool = wool;
        this.cap = cap;
        this.equipment = equipment;
    }

    public void encode(FriendlyByteBuf buf) {
        // Plain ints, so a negative stock survives the trip unchanged; decode reads the same
        // fields in this order.
        buf.writeInt(wood);
        buf.writeInt(stone);
        buf.writeInt(sand);
        buf.writeInt(wool);
        buf.writeInt(cap);
        // The entry count goes first, so decode knows how many key and count pairs follow.
        buf.m_130130_(equipment.size());
        for (Map.Entry<String, Integer> e : equipment.entrySet()) {
            buf.m_130070_(e.getKey());
            // A null count is sent as 0 rather than failing the whole packet.
            buf.writeInt(e.getValue() == null ? 0 : e.getValue());
        }
    }

    public static S2CMaterialsData decode(FriendlyByteBuf buf) {
        int wood = buf.readInt();
        int stone = buf.readInt();
        int sand = buf.readInt();
        int wool = buf.readInt();
        int cap = buf.readInt();
        // A count of zero gives an empty map; a key that arrives twice keeps its last count.
        int n = buf.m_130242_();
        // A LinkedHashMap keeps the entries in the order the server sent them.
        Map<String, Integer> equipment = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so the key is read before its count, as
            // encode wrote them.
            equipment.put(buf.m_130277_(), buf.readInt());
        }
        return new S2CMaterialsData(wood, stone, sand, wool, cap, equipment);
    }

    /**
     * Applied on the client thread; every cached value is replaced outright, never merged with an
     * older stock.
     */
    public static void handle(S2CMaterialsData msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        ctx.enqueueWork(() -> {
            VRClientCache.woodStock = msg.wood;
            VRClientCache.stoneStock = msg.stone;
            VRClientCache.sandStock = msg.sand;
            VRClientCache.woolStock = msg.wool;
            VRClientCache.materialCap = msg.cap;
            VRClientCache.equipmentStock = msg.equipment;
            // Set last, so a screen that sees the flag also sees the stock above.
            VRClientCache.hasMaterials = true;
        });
        ctx.setPacketHandled(true);
    }
}
