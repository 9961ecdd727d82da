package com.example.villagerecruits.world;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Keeps the chunks around places the mod is busy at loaded; a hold runs out on its own.
 */
public final class VillageChunkLoader {

    /**
     * Level -&gt; chunk (x in the high, z in the low 32 bits) -&gt; game time its hold runs out. Only
     * chunks this loader forced are here, so a chunk someone else forced is never let go by it.
     */
    private static final Map<ServerLevel, Map<Long, Long>> HOLDS = new WeakHashMap<>();

    private VillageChunkLoader() {}

    /**
     * Keeps the chunk of {@code pos} and the eight around it loaded for {@code amount} ticks,
     * tagged with {@code reason}. Holding again extends the hold; {@link #tick} lets it go.
     */
    public static synchronized void hold(ServerLevel level, BlockPos pos, int amount, String reason) {
        // A negative amount counts as 0, so the hold runs out on the next tick.
        long until = level.m_46467_() + Math.max(0, amount);
        Map<Long, Long> held = HOLDS.computeIfAbsent(level, k -> new HashMap<>());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The shift floors: block x -5 lies in chunk -1, not 0.
                int cx = (pos.m_123341_() >> 4) + dx, cz = (pos.m_123343_() >> 4) + dz;
                // The mask keeps a negative cz from filling the high half: cx -1, cz 2 give
                // 0xFFFFFFFF00000002.
                long key = (long) cx << 32 | (cz & 0xFFFFFFFFL);
                // Only chunks this loader already holds, or that the force call newly forced, are
                // recorded; a later hold only moves the end later.
                if (held.containsKey(key) || level.m_8602_(cx, cz, true)) held.merge(key, until, Math::max);
            }
        }
    }

    /** Lets go of every hold that has run out. Called each server tick. */
    public static synchronized void tick() {
        for (Map.Entry<ServerLevel, Map<Long, Long>> e : HOLDS.entrySet()) {
            ServerLevel level = e.getKey();
            long now = level.m_46467_();
            e.getValue().entrySet().removeIf(h -> {
                if (h.getValue() > now) return false;
                // The two halves are split back into cx and cz the same way they were packed.
                level.m_8602_((int) (h.getKey() >> 32), (int) (long) h.getKey(), false);
                return true;
            });
        }
    }
}
