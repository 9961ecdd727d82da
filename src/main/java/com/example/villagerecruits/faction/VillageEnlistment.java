package com.example.villagerecruits.faction;

import com.example.villagerecruits.contracts.Contract;
import com.example.villagerecruits.contracts.ContractData;
import com.example.villagerecruits.contracts.FactionReputation;
import com.example.villagerecruits.contracts.ReputationTier;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The rules of enlisting with a village faction by chat: who may join, which factions take
 * outsiders, and how a faction is named to the player.
 */
public final class VillageEnlistment {

    private VillageEnlistment() {}

    /** True when the player belongs to no faction. */
    public static boolean isFactionless(ServerPlayer player) {
        // A faction id is the scoreboard team name, so no team means no faction.
        return player.m_5647_() == null;
    }

    /** False when this faction refuses the player for what they did. */
    public static boolean mayPlayerJoin(ServerPlayer player, String factionId) {
        // A faction will not have a player whose standing with it sank to the lowest band.
        ContractData.ensureLoaded(player.m_284548_());
        // Only the HATED tier refuses; every other tier may join. Contract data is loaded first so
        // the reputation comes from the save.
        return ReputationTier.of(FactionReputation.get(player.m_20148_(), factionId)) != ReputationTier.HATED;
    }

    /** True for village factions that accept outsiders through the chat phrase. */
    public static boolean isJoinable(String factionId, RecruitsFaction rFaction) {
        // rFaction is not consulted: the id prefix alone decides, so rebel factions are joinable
        // too.
        return VillageFactionManager.isAiVillageFaction(factionId);
    }

    /** True for the special factions that never take outsiders. */
    public static boolean isSpecial(String factionId) {
        // Not a village, yet led by no player: a faction only the mod runs. A player's own
        // faction has its leader and is merely not a village.
        RecruitsFactionManager m = FactionEvents.recruitsFactionManager;
        // Without Recruits' faction manager no faction counts as special.
        RecruitsFaction f = m == null ? null : m.getFactionByStringID(factionId);
        // A village faction is never special, even one that has no leader.
        return !VillageFactionManager.isAiVillageFaction(factionId) && f != null && f.getTeamLeaderUUID() == null;
    }

    /** The faction's name as {@code viewer} knows it, used in a plural sentence. */
    public static Component displayName(ServerPlayer viewer, String factionId) {
        return Component.m_237113_(Contract.factionDisplay(viewer.m_284548_(), factionId));
    }
}
