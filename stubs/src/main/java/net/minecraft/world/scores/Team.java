package net.minecraft.world.scores;

/** Stand-in for Minecraft's scoreboard Team (host: Minecraft 1.20.1). */
public abstract class Team {
    /** getName. */
    public abstract String m_5758_();
}
