package com.talhanation.recruits.world;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Recruits' diplomacy manager (host: Recruits): one faction's stance toward another. */
public class RecruitsDiplomacyManager {
    public enum DiplomacyStatus { NEUTRAL, ALLY, ENEMY }

    private final Map<String, DiplomacyStatus> relations = new HashMap<>();

    /** The stance of {@code team} toward {@code other}; NEUTRAL when none is set. */
    public DiplomacyStatus getRelation(String team, String other) {
        return relations.getOrDefault(team + "|" + other, DiplomacyStatus.NEUTRAL);
    }

    public void setRelation(String team, String other, DiplomacyStatus status) { relations.put(team + "|" + other, status); }
}
