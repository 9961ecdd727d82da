package com.talhanation.recruits.client;

import com.talhanation.recruits.world.RecruitsFaction;

/** Stand-in for Recruits' client cache (host: Recruits): the client player's own faction. */
public final class ClientManager {
    private ClientManager() {}

    /** The client player's faction, or null. */
    public static RecruitsFaction ownFaction;
}
