package com.talhanation.recruits.world;

import java.util.LinkedHashMap;
import java.util.Map;

import com.talhanation.recruits.client.ClientManager;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;

/**
 * Stand-in for Recruits' faction manager (host: Recruits). Its broadcasts update the one
 * stand-in client's own-faction cache, as Recruits' packets do.
 */
public class RecruitsFactionManager {
    private final Map<String, RecruitsFaction> factions = new LinkedHashMap<>();

    public void addFaction(RecruitsFaction faction) { factions.put(faction.getStringID(), faction); }

    /** The faction of a team id, or null. */
    public RecruitsFaction getFactionByStringID(String id) { return id == null ? null : factions.get(id); }

    /** Syncs the faction list to every client: the client learns its player's faction. */
    public void broadcastFactionsToAll(ServerLevel level) {
        if (Minecraft.m_91087_().f_91074_ == null) return;
        ClientManager.ownFaction = null;
        for (RecruitsFaction f : factions.values()) {
            if (f.getMembers().containsKey(Minecraft.m_91087_().f_91074_.m_20148_())) ClientManager.ownFaction = f;
        }
    }

    /** Syncs the online players' factions; the stand-in client shows no player list, so this is the same sync. */
    public void broadcastOnlinePlayersToAll(ServerLevel level) { broadcastFactionsToAll(level); }
}
