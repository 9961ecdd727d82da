/*
 * Handles /vrbuilddiag by gathering the village centres of every faction within a horizontal
 * radius of the command position. Each centre is counted once by its centerKey, and the list is
 * sorted nearest first. Each of the first limit centres is then passed to
 * VillageBuilderManager.diagnose, and every returned line is sent back. The bare form uses radius
 * 128 and limit 1; the radius form accepts 16 to 2000 and uses MAX_CENTERS.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.structures.workers.VillageBuilderManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * {@code /vrbuilddiag [radius]}.
 *
 * <p>Prints the builder diagnosis for the village centres nearest the caller.
 * Without a radius, only the nearest centre within 128 blocks is reported; with
 * one, up to {@code MAX_CENTERS} centres within {@code radius} blocks, nearest
 * first.
 */
public final class VrBuildDiagCommand {
    private VrBuildDiagCommand() {}

    private static final int MAX_CENTERS = 4;

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("vrbuilddiag")
                .requires(src -> src.m_6761_(0))
                .executes(ctx -> run(ctx.getSource(), 128, 1))
                .then(Commands.m_82129_("radius", IntegerArgumentType.integer(16, 2000))
                        .executes(ctx -> run(ctx.getSource(),
                                IntegerArgumentType.getInteger(ctx, "radius"), MAX_CENTERS))));
    }

    /**
     * Pairs a centre with its squared horizontal distance so the list can be sorted without
     * recomputing it.
     */
    private static final class Hit {
        final BlockPos center;
        final double d2;
        Hit(BlockPos center, double d2) { this.center = center; this.d2 = d2; }
    }

    private static int run(CommandSourceStack src, int radius, int limit) {
        ServerLevel level = src.m_81372_();
        BlockPos origin = BlockPos.m_274446_(src.m_81371_());
        // Kept squared so it compares directly with d2; for example, radius 128 gives 16384.
        double r2 = (double) radius * radius;

        // Collect each distinct village centre within the radius before diagnosing any.
        List<Hit> hits = new ArrayList<>();
        // Holds the centerKey of each centre already taken, so a centre returned more than once,
        // by one faction or several, is diagnosed only once.
        Set<Long> seen = new HashSet<>();
        for (VillageFaction f : VillageFactionManager.getAllFactions()) {
            if (f == null || f.id == null) continue;
            for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(f)) {
                if (c == null || !seen.add(VillageFaction.centerKey(c))) continue;
                double dx = c.m_123341_() - origin.m_123341_();
                double dz = c.m_123343_() - origin.m_123343_();
                // Y is ignored, so only horizontal distance counts; a centre 60 east and 80 south
                // gives d2 10000, which is inside radius 128 and exactly on the edge of radius
                // 100, so it is included.
                double d2 = dx * dx + dz * dz;
                if (d2 <= r2) hits.add(new Hit(c, d2));
            }
        }
        // Ascending order, so the nearest centre comes first.
        hits.sort((a, b) -> Double.compare(a.d2, b.d2));

        if (hits.isEmpty()) {
            src.m_81352_(Component.m_237113_(
                    "\u00a7cNo village center within " + radius + " blocks. Stand closer to the "
                            + "village, or pass a bigger radius."));
            return 0;
        }

        int shown = 0;
        for (Hit h : hits) {
            // Stops once limit centres are shown, so the bare form reports only the nearest one.
            if (shown >= limit) break;
            shown++;
            for (String line : VillageBuilderManager.diagnose(level, h.center)) {
                src.m_288197_(() -> Component.m_237113_(line), false);
            }
        }
        return 1;
    }
}
