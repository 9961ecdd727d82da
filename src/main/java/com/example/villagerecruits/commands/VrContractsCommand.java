/*
 * Gives players the /vrcontracts command. The bare form finds the nearest noble inside a box
 * around the player and passes it to NobleContractEvents.openBoard. The standing form prints, for
 * each faction in FactionReputation.allFor, the value, its ReputationTier, the number of active
 * contracts, and each non-zero ledger reason. The rep forms, gated by requires(2), set a player's
 * standing. They end in setRep, either with a named faction or with one chosen by
 * nearestVillageFaction from the sender's position. ContractData.ensureLoaded runs in standing
 * before any reputation or contract data is read.
 */
package com.example.villagerecruits.commands;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.contracts.ContractData;
import com.example.villagerecruits.contracts.FactionReputation;
import com.example.villagerecruits.contracts.NobleContractEvents;
import com.example.villagerecruits.contracts.RepReason;
import com.example.villagerecruits.contracts.ReputationTier;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * {@code /vrcontracts} - the player's side of the contract board.
 *
 * <ul>
 *   <li>{@code /vrcontracts}          - open the board of the nearest Noble
 *       Villager within {@code FIND_RADIUS} blocks.</li>
 *   <li>{@code /vrcontracts standing} - your reputation with every faction that
 *       has an opinion of you, with the reasons behind it.</li>
 *   <li>{@code /vrcontracts rep <n> [player]} and
 *       {@code /vrcontracts rep <n> at <faction> [player]} - set a standing.
 *       Ops only.</li>
 * </ul>
 */
public final class VrContractsCommand {
    private VrContractsCommand() {}

    /**
     * The box is grown by this amount on every side, and it is cast to int for the message, so it
     * reads "8 blocks".
     */
    private static final double FIND_RADIUS = 8.0;

    public static void register(RegisterCommandsEvent event) {
        // Values range from -10000 to 10000, and the player argument is optional in both rep
        // forms; the faction argument uses StringArgumentType.string, so an id with spaces must be
        // quoted.
        event.getDispatcher().register(Commands.m_82127_("vrcontracts")
                .executes(ctx -> open(ctx.getSource()))
                .then(Commands.m_82127_("standing")
                        .executes(ctx -> standing(ctx.getSource())))
                .then(Commands.m_82127_("rep")
                        .requires(src -> src.m_6761_(2))
                        // `rep <n>` sets the standing with whoever holds the ground
                        // the sender stands on; `rep <n> at <id>` names the faction.
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(-10000, 10000))
                                .executes(ctx -> setRepNearest(ctx.getSource(), null,
                                        IntegerArgumentType.getInteger(ctx, "value")))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> setRepNearest(ctx.getSource(),
                                                EntityArgument.m_91474_(ctx, "player"),
                                                IntegerArgumentType.getInteger(ctx, "value"))))
                                .then(Commands.m_82127_("at")
                                        .then(Commands.m_82129_("faction", StringArgumentType.string())
                                                .executes(ctx -> setRep(ctx.getSource(), null,
                                                        StringArgumentType.getString(ctx, "faction"),
                                                        IntegerArgumentType.getInteger(ctx, "value")))
                                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                        .executes(ctx -> setRep(ctx.getSource(),
                                                                EntityArgument.m_91474_(ctx, "player"),
                                                                StringArgumentType.getString(ctx, "faction"),
                                                                IntegerArgumentType.getInteger(ctx, "value")))))))));
    }

    private static int open(CommandSourceStack src) {
        ServerPlayer player = src.m_230896_();
        if (player == null) {
            src.m_81352_(Component.m_237113_("Only a player can open a contract board."));
            return 0;
        }
        ServerLevel level = player.m_284548_();

        // The search area is a box, not a sphere, so a noble near a corner can be a little more
        // than FIND_RADIUS away.
        AABB box = player.m_20191_().m_82400_(FIND_RADIUS);
        List<VillagerNobleEntity> nobles = level.m_6443_(VillagerNobleEntity.class, box,
                n -> n.m_6084_() && !n.m_213877_());
        if (nobles.isEmpty()) {
            src.m_81352_(Component.m_237113_("No Noble Villager within " + (int) FIND_RADIUS + " blocks."));
            return 0;
        }
        // Seeded with the first entry and then improved by a linear scan of squared distances; on
        // a tie the earlier entity stays.
        VillagerNobleEntity nearest = nobles.get(0);
        double best = nearest.m_20280_(player);
        for (VillagerNobleEntity n : nobles) {
            double d = n.m_20280_(player);
            if (d < best) {
                best = d;
                nearest = n;
            }
        }
        NobleContractEvents.openBoard(level, player, nearest);
        return 1;
    }

    private static int standing(CommandSourceStack src) {
        ServerPlayer player = src.m_230896_();
        if (player == null) {
            src.m_81352_(Component.m_237113_("Only a player has a standing."));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        ContractData.ensureLoaded(level);

        Map<String, Integer> all = FactionReputation.allFor(player.m_20148_());
        // An empty map is not an error: a gray note is sent and the command returns 1.
        if (all.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("No faction has an opinion of you yet.")
                    .m_130940_(ChatFormatting.GRAY), false);
            return 1;
        }
        src.m_288197_(() -> Component.m_237113_("Your standing:").m_130940_(ChatFormatting.GOLD), false);
        for (Map.Entry<String, Integer> e : all.entrySet()) {
            // The tier comes from the raw value and also supplies the colour of the number shown.
            ReputationTier tier = ReputationTier.of(e.getValue());
            String name = Contract.factionDisplay(level, e.getKey());
            int active = ContractData.activeFor(player.m_20148_(), e.getKey()).size();
            // For example, 1 gives "  (1 contract)", 3 gives "  (3 contracts)", and 0 gives an
            // empty suffix.
            String suffix = active > 0 ? "  (" + active + " contract" + (active == 1 ? "" : "s") + ")" : "";
            // eager numbers, lazy Components
            src.m_288197_(() -> Component.m_237113_("  " + name + ": ").m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_(e.getValue() + " (" + tier.display() + ")")
                            .m_130940_(tier.chatColor()))
                    .m_7220_(Component.m_237113_(suffix).m_130940_(ChatFormatting.DARK_GRAY)), false);
            // Break the standing down by the reasons it was earned or lost.
            for (Map.Entry<RepReason, Integer> r
                    : FactionReputation.ledgerFor(player.m_20148_(), e.getKey()).entrySet()) {
                // Null and zero entries are skipped, so only reasons that actually moved the
                // standing are listed.
                if (r.getValue() == null || r.getValue() == 0) {
                    continue;
                }
                // Only positive values get a sign added, because negatives already carry their
                // minus: +5 prints "+5" and -3 prints "-3".
                String sign = r.getValue() > 0 ? "+" : "";
                // eager number, lazy Component
                src.m_288197_(() -> Component.m_237113_("      " + sign + r.getValue()
                        + " from " + r.getKey().phrase()).m_130940_(r.getValue() > 0
                        ? ChatFormatting.DARK_GREEN : ChatFormatting.DARK_RED), false);
            }
        }
        return 1;
    }

    /** Sets the standing with the faction holding the ground the sender stands on. */
    private static int setRepNearest(CommandSourceStack src, ServerPlayer target, int value) {
        ServerLevel level = src.m_81372_();
        BlockPos at = BlockPos.m_274446_(src.m_81371_());
        // This is null only when all three lookups in nearestVillageFaction find nothing.
        String factionId = nearestVillageFaction(level, at);
        if (factionId == null) {
            // The count of faction records is shown so the operator can tell an empty world apart
            // from a spot far from any village.
            src.m_81352_(Component.m_237113_("No village found. This world has "
                    + VillageFactionManager.getAllFactions().size()
                    + " faction record(s). Use: /vrcontracts rep <value> at <factionId>"));
            return 0;
        }
        return setRep(src, target, factionId, value);
    }

    /** Owner of the nearest village centre, else the claim at the spot, else the nearest faction. */
    private static String nearestVillageFaction(ServerLevel level, BlockPos at) {
        // Tried first; a result is used only when both the faction and its id are non-null.
        VillageFaction owner = VillageFactionManager.getFactionOwningNearestCenter(level, at);
        if (owner != null && owner.id != null) {
            return owner.id;
        }
        String claimed = VillageClaimIntegration.getFactionIdAt(level, at);
        // An empty claim id counts as no claim, so the lookup falls through to the nearest
        // faction.
        if (claimed != null && !claimed.isEmpty()) {
            return claimed;
        }
        VillageFaction capital = VillageFactionManager.getNearestFaction(level, at);
        return capital != null ? capital.id : null;
    }

    private static int setRep(CommandSourceStack src, ServerPlayer target, String factionId, int value) {
        ServerLevel level = src.m_81372_();
        // An explicitly named player takes priority; otherwise the sender must be a player.
        ServerPlayer who = target != null ? target : src.m_230896_();
        if (who == null) {
            src.m_81352_(Component.m_237113_("Run this as a player, or name one: /vrcontracts rep <value> <player>"));
            return 0;
        }
        // The reply and tier use the value returned by set, not the requested value.
        int stored = FactionReputation.set(level, who.m_20148_(), factionId, value);
        ReputationTier tier = ReputationTier.of(stored);
        src.m_288197_(() -> Component.m_237113_(who.m_36316_().getName() + " standing with " + factionId
                + " = " + stored + " (" + tier.display() + ")").m_130940_(ChatFormatting.GREEN), true);
        return 1;
    }
}
