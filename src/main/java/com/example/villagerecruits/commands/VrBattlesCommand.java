/*
 * Handles the /vrbattles command, and only reads BattleData.ACTIVE. The bare form lists each
 * battle in that list that is not over, showing its kind, both factions, the site's x and z, and
 * the alive and starting counts for each side. The join form reads a faction id from the caller's
 * m_5647_() value. It keeps only unfinished battles where that id is the attacker or the defender,
 * and picks the nearest one by squared distance to the site. It then teleports the caller to a
 * ground spot ARRIVAL_OFFSET blocks from the site, on the side facing the caller's own faction's
 * centre.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.battles.Battle;
import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.util.VRSpawn;
import com.example.villagerecruits.util.VRTeleport;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * /vrbattles
 *
 * <ul>
 *   <li>{@code /vrbattles}       — list the battles currently being fought.</li>
 *   <li>{@code /vrbattles join}  — teleport the caller to their own faction's
 *       side of their own faction's nearest battle.</li>
 * </ul>
 */
public final class VrBattlesCommand {
    private VrBattlesCommand() {}

    /** Distance from the battle site, toward the caller's own side, at which a joining player arrives. */
    private static final double ARRIVAL_OFFSET = 24.0;

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("vrbattles")
                .executes(ctx -> list(ctx.getSource()))
                .then(Commands.m_82127_("join")
                        .executes(ctx -> join(ctx.getSource()))));
    }

    private static int list(CommandSourceStack src) {
        ServerLevel level = src.m_81372_();
        // Battles already over are not listed, so they do not count as being fought.
        if (BattleData.ACTIVE.stream().allMatch(Battle::isOver)) {
            // Reached both when ACTIVE is empty, since allMatch is true on an empty stream, and
            // when every battle is over; it still returns 1 because nothing failed.
            src.m_288197_(() -> Component.m_237113_("No battles are being fought.")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 1;
        }
        // The isOver check is repeated because allMatch only proved that at least one battle is
        // still live.
        for (Battle b : BattleData.ACTIVE) {
            if (b.isOver()) {
                continue;
            }
            String att = Contract.factionDisplay(level, b.attackerFactionId);
            String def = Contract.factionDisplay(level, b.defenderFactionId);

            // Produces lines such as "  kind: A vs B  [120, -40]  7/10 vs 12/12", with alive/start
            // for the attackers and then the defenders; the site's y is not shown.
            src.m_288197_(() -> Component.m_237113_("  " + b.kind.key() + ": ")
                    .m_130940_(ChatFormatting.RED)
                    .m_7220_(Component.m_237113_(att + " vs " + def)
                            .m_130940_(ChatFormatting.WHITE))
                    .m_7220_(Component.m_237113_("  [" + b.site.m_123341_() + ", " + b.site.m_123343_() + "]  "
                                    + b.attackersAlive + "/" + b.attackerStart + " vs "
                                    + b.defendersAlive + "/" + b.defenderStart)
                            .m_130940_(ChatFormatting.DARK_GRAY)), false);
        }
        return 1;
    }

    /** Only battles the caller's own faction is fighting are considered. */
    private static int join(CommandSourceStack src) {
        ServerPlayer player = src.m_230896_();
        // Sources that are not players give null here, so the command fails with 0.
        if (player == null) {
            src.m_81352_(Component.m_237113_("Only a player can join a battle."));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        // A null m_5647_() value means no faction id, which is handled just below.
        String mine = player.m_5647_() != null ? player.m_5647_().m_5758_() : null;
        if (mine == null) {
            src.m_81352_(Component.m_237113_("You belong to no faction. Nobody is going to carry "
                    + "you into their war - walk there yourself if you want a part in it."));
            return 0;
        }

        Battle best = null;
        // Squared distances are compared, so no square root is needed; starting at MAX_VALUE lets
        // the first qualifying battle replace it, and because the test is strict, a tie keeps the
        // earlier battle.
        double bestSq = Double.MAX_VALUE;
        for (Battle b : BattleData.ACTIVE) {
            if (b.isOver() || (!mine.equals(b.attackerFactionId) && !mine.equals(b.defenderFactionId))) {
                continue;
            }
            double d = b.site.m_123331_(player.m_20183_());
            if (d < bestSq) {
                bestSq = d;
                best = b;
            }
        }
        if (best == null) {
            src.m_81352_(Component.m_237113_("Your faction is not fighting a battle right now."));
            return 0;
        }

        // The caller's own side's centre is used; if the id matched both sides, the attacker
        // centre is chosen.
        BlockPos from = mine.equals(best.attackerFactionId) ? best.attackerCenter : best.defenderCenter;
        BlockPos arrival = approach(best.site, from);
        // Prefer a ground spot near the surface; fall back to the raw approach point.
        BlockPos ground = VRSpawn.groundSpotNearHeight(level, arrival.m_123341_(),
                level.m_6924_(Heightmap.Types.WORLD_SURFACE, arrival.m_123341_(), arrival.m_123343_()),
                arrival.m_123343_());
        // Falls back to the raw approach point, keeping the site's y, when groundSpotNearHeight
        // returns null.
        BlockPos to = ground != null ? ground : arrival;

        // The 0.5 offsets put the player in the middle of the block horizontally.
        VRTeleport.hardTeleport(level, player, to.m_123341_() + 0.5, to.m_123342_(), to.m_123343_() + 0.5);
        // Copied to an effectively final local because best is reassigned in the loop and the
        // lambda below needs it.
        final Battle joined = best;

        // Names the opposing faction: the defender when the caller attacks, otherwise the
        // attacker.
        src.m_288197_(() -> Component.m_237113_("You join the " + joined.kind.key() + " against "
                        + Contract.factionDisplay(level,
                        mine.equals(joined.attackerFactionId) ? joined.defenderFactionId : joined.attackerFactionId)
                        + ".").m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    /** A point ARRIVAL_OFFSET blocks from the site, on the side facing {@code from}. */
    private static BlockPos approach(BlockPos site, BlockPos from) {
        // Worked example: site (0, 64, 0) and from (30, 70, 40) give dx 30, dz 40, len 50, so the
        // result is (round(14.4), 64, round(19.2)) = (14, 64, 19).
        double dx = from.m_123341_() - site.m_123341_();
        double dz = from.m_123343_() - site.m_123343_();
        double len = Math.sqrt(dx * dx + dz * dz);
        // A centre less than one block away horizontally gives no usable direction, and dividing
        // by it would blow up, so the site itself is returned.
        if (len < 1.0) {
            return site;
        }
        return new BlockPos(site.m_123341_() + (int) Math.round(dx / len * ARRIVAL_OFFSET),
                site.m_123342_(), site.m_123343_() + (int) Math.round(dz / len * ARRIVAL_OFFSET));
    }
}
