package com.example.villagerecruits.structures.workers;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.structures.repair.HoleScanner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The village builders.
 */
public final class VillageBuilderManager {

    private VillageBuilderManager() {}

    /** Horizontal reach of a village from its centre: the 24 blocks within which centres are one settlement. */
    private static final int VILLAGE_RADIUS = 24;
    /** Dip depth beyond which a column only gets its top two layers (HoleScanner's maxDepth). */
    private static final int MAX_FILL_DEPTH = 4;

    /** Chat lines describing the builder of the village at {@code center}; never null. */
    public static List<String> diagnose(ServerLevel level, BlockPos center) {
        List<String> lines = new ArrayList<>();
        VillageFaction f = VillageFactionManager.getFactionOwningNearestCenter(level, center);
        lines.add("\u00a76Builder at " + center.m_123341_() + ", " + center.m_123342_() + ", "
                + center.m_123343_() + "\u00a7r, faction " + (f == null ? "none" : f.id));
        lines.add("Loaded: " + (level.m_143340_(center) ? "yes" : "\u00a7cno"));
        if (f != null) {
            int cap = VillageMaterialStock.capFor(level, f);
            // Same shortage rule as the contract board: a family is short below this fraction of the cap.
            double shortBelow = cap * VRConfig.COMMON.CONTRACT_SHORTAGE_BUILD_FRACTION.get();
            StringBuilder m = new StringBuilder("Materials (cap " + cap + "):");
            for (ResourceFamily fam : ResourceFamily.values()) {
                int have = VillageMaterialStock.get(f, fam);
                m.append(' ').append(fam.name().toLowerCase(Locale.ROOT)).append(' ').append(have);
                if (have < shortBelow) m.append(" \u00a7c(short)\u00a7r");
            }
            lines.add(m.toString());
        }
        // Plan every dip seeded within the village; columns already planned, or outside the
        // village, are excluded so each hole is counted once and no fill leaves the village.
        Set<Long> planned = new HashSet<>();
        int cx = center.m_123341_(), cz = center.m_123343_();
        // Kept as a long: 24 * 24 = 576. Squared distances are compared, so no square root is
        // taken.
        long r2 = (long) VILLAGE_RADIUS * VILLAGE_RADIUS;
        int dips = 0, blocks = 0;
        // Walks the 49 by 49 square around the centre. Its corners lie outside the circle, but the
        // filter below keeps every fill cell inside it.
        for (int x = cx - VILLAGE_RADIUS; x <= cx + VILLAGE_RADIUS; x++) {
            for (int z = cz - VILLAGE_RADIUS; z <= cz + VILLAGE_RADIUS; z++) {
                // A column already claimed by an earlier dip is not used as a new seed, so one
                // hole is counted only once.
                if (planned.contains(column(x, z)) || !HoleScanner.isSeed(level, x, z)) continue;
                List<HoleScanner.FillCell> cells = HoleScanner.planFill(level, x, z, MAX_FILL_DEPTH, p -> {
                    long dx = p.m_123341_() - cx, dz = p.m_123343_() - cz;
                    return dx * dx + dz * dz > r2 || planned.contains(column(p.m_123341_(), p.m_123343_()));
                });
                if (cells.isEmpty()) continue;
                dips++;
                blocks += cells.size();
                for (HoleScanner.FillCell c : cells) planned.add(column(c.pos().m_123341_(), c.pos().m_123343_()));
            }
        }
        lines.add("Ground repairs: " + dips + " dips, " + blocks + " blocks to fill");
        return lines;
    }

    private static long column(int x, int z) {
        // x goes in the high 32 bits and z in the low 32. The mask stops a negative z from
        // sign-extending over x: x 1 and z -1 give 0x1FFFFFFFF.
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }
}
