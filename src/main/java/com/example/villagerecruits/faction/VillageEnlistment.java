package com.example.villagerecruits.faction;

import com.talhanation.recruits.world.RecruitsFaction;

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
        throw new UnsupportedOperationException("gap: factions");
    }

    /** False when this faction refuses the player for what they did. */
    public static boolean mayPlayerJoin(ServerPlayer player, String factionId) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** True for village factions that accept outsiders through the chat phrase. */
    public static boolean isJoinable(String factionId, RecruitsFaction rFaction) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** True for the special factions that never take outsiders. */
    public static boolean isSpecial(String factionId) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** The faction's name as {@code viewer} knows it, used in a plural sentence. */
    public static Component displayName(ServerPlayer viewer, String factionId) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
