package com.talhanation.recruits;

import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFactionManager;

/**
 * Stand-in for Recruits' FactionEvents (host: Recruits): the live faction and diplomacy managers,
 * which Recruits sets up when a world starts (the stand-in host sets them).
 */
public final class FactionEvents {
    private FactionEvents() {}

    public static RecruitsFactionManager recruitsFactionManager;
    public static RecruitsDiplomacyManager recruitsDiplomacyManager;
}
