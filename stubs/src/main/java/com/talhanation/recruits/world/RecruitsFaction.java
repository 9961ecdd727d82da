package com.talhanation.recruits.world;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Recruits' RecruitsFaction (host: Recruits): one faction, its leader and members. */
public class RecruitsFaction {
    private final String stringID;
    private final String displayName;
    private final UUID leader;
    private final int maxPlayers;
    private final Map<UUID, String> members = new LinkedHashMap<>();
    private int players;

    public RecruitsFaction(String stringID, String displayName, UUID leader, int maxPlayers) {
        this.stringID = stringID;
        this.displayName = displayName;
        this.leader = leader;
        this.maxPlayers = maxPlayers;
    }

    public String getStringID() { return stringID; }
    public String getTeamDisplayName() { return displayName; }
    /** The leader, or null. */
    public UUID getTeamLeaderUUID() { return leader; }
    /** False once the member cap is reached. */
    public boolean canAddPlayer() { return players < maxPlayers; }
    /** Records the membership. */
    public void addMember(UUID player, String name) { members.put(player, name); }
    /** Player count += delta. */
    public void addPlayer(int delta) { players += delta; }
    public int getPlayers() { return players; }
    public Map<UUID, String> getMembers() { return members; }
}
