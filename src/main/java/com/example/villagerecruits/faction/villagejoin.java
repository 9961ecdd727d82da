/*
 * Watches server chat for a player typing one of two fixed enlistment phrases, then enrolls that
 * player in the faction that owns the nearby village. A chain of checks runs first: the player
 * must have no faction, a village and claim centre must be in range, the centre must have an owner
 * and that owner must be a valid faction that accepts this player. Each failed check replies with
 * its own message and returns before anything changes, so the order of the checks decides which
 * message the player sees. On success the player is recorded as a member and put on the faction's
 * scoreboard team if one exists. Faction data is then broadcast, and the hint, permission and
 * contract helpers are told about the join.
 */
package com.example.villagerecruits.faction;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.contracts.ContractActions;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class villagejoin {

    /**
     * Matched with equalsIgnoreCase after trimming, so surrounding spaces and letter case are
     * ignored, but any added punctuation such as a trailing "." stops the match.
     */
    private static final String PHRASE1 = "I would like to join your army";
    private static final String PHRASE2 = "I would like to join your faction";

    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {

        ServerPlayer player = event.getPlayer();
        ServerLevel level = player.m_284548_();

        // Any other chat line returns at once, so ordinary chat costs only this comparison.
        String msg = event.getMessage().getString().trim();

        if (!msg.equalsIgnoreCase(PHRASE1)
                && !msg.equalsIgnoreCase(PHRASE2)) return;

        // Already in a faction
        if (!VillageEnlistment.isFactionless(player)) {
            player.m_213846_(Component.m_237113_("You are already part of a faction."));
            return;
        }

        VillageFaction faction =
                VillageFactionManager.getNearestFaction(level, player.m_20183_());

        if (faction == null || faction.center == null) {
            player.m_213846_(Component.m_237113_("No village faction found nearby."));
            return;
        }

        // Use the claim center the player stands in; fall back to the faction's
        // own center only when the player is outside any claim.
        BlockPos base = VillageClaimIntegration.getClaimCenterAt(level, player.m_20183_());
        if (base == null) base = faction.center;

        // The squared distance is compared with 40 * 40 = 1600, which avoids a square root; a
        // player 41 blocks away gives 1681 and is refused.
        double distSq = base.m_203198_(
                player.m_20185_(), player.m_20186_(), player.m_20189_());

        // Beyond this radius the player gets the same reply as when no faction exists at all.
        if (distSq > 40 * 40) {
            player.m_213846_(Component.m_237113_("No village faction found nearby."));
            return;
        }

        // Must be near the village centre to enlist
        if (!player.m_20183_().m_123314_(base, 15)) {
            player.m_213846_(Component.m_237113_("You must be closer to the village center to enlist."));
            return;
        }

        // Owner of the claim center first, then the owner at the player's position.
        String factionId = VillageClaimIntegration.getFactionIdAtClaimCenter(level, base);
        if (factionId == null) {
            factionId = VillageClaimIntegration.getFactionIdAt(level, player.m_20183_());
        }
        if (factionId == null) {
            player.m_213846_(Component.m_237113_("This village has no owner to enlist with."));
            return;
        }

        // Read from a static field on each matching chat line; if it is null the handler stops
        // before any membership is changed.
        RecruitsFactionManager m = FactionEvents.recruitsFactionManager;
        if (m == null) {
            player.m_213846_(Component.m_237113_("Faction system not initialized."));
            return;
        }

        RecruitsFaction rFaction =
                m.getFactionByStringID(factionId);

        if (rFaction == null) {
            player.m_213846_(Component.m_237113_("This village has no valid faction data."));
            return;
        }

        // Checked ahead of the regular/special branching so a village that
        // refuses the player does so even if the faction could otherwise be joined.
        if (!VillageEnlistment.mayPlayerJoin(player, factionId)) {
            player.m_213846_(Component.m_237113_("§cThey remember what you did. They will not have you."));
            return;
        }

        // Only joinable factions accept enlistment through this chat phrase.
        if (!VillageEnlistment.isJoinable(factionId, rFaction)) {
            if (VillageEnlistment.isSpecial(factionId)) {
                player.m_213846_(Component.m_237113_("The ")
                        .m_7220_(VillageEnlistment.displayName(player, factionId))
                        .m_7220_(Component.m_237113_(" do not take outsiders into their ranks.")));
            } else {
                player.m_213846_(
                        Component.m_237113_("Only village factions can be joined this way."));
            }
            return;
        }

        // Checked only after every refusal above has passed, so a full faction is reported only
        // for players who would otherwise be accepted.
        if (!rFaction.canAddPlayer()) {
            player.m_213846_(
                    Component.m_237113_("This faction cannot accept new members right now."));
            return;
        }

        // Record the membership, then put the player on the faction's
        // scoreboard team if one exists.
        rFaction.addMember(player.m_20148_(), player.m_7755_().getString());
        // Called alongside addMember, so the faction's player count rises by one for each member
        // added here.
        rFaction.addPlayer(1);

        Scoreboard scoreboard = level.m_6188_();
        PlayerTeam team = scoreboard.m_83489_(factionId);
        if (team != null) {
            scoreboard.m_6546_(player.m_6302_(), team);
        }

        // Sync faction data to all clients
        m.broadcastFactionsToAll(level);
        m.broadcastOnlinePlayersToAll(level);

        // Runs only after the join succeeded, so a refused player keeps any pending hint state.
        VillageJoinHint.forget(player.m_20148_());
        PlayerVillagePermissions.noteJoined(level, player.m_20148_(), factionId);

        // Called after the broadcasts, so contract handling runs once the join is already recorded
        // and synced.
        ContractActions.onJoinedFaction(level, player, factionId);

        player.m_213846_(
                Component.m_237113_("You have joined the village faction!"));
    }
}
