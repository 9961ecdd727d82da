package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's Scoreboard (host: Minecraft 1.20.1): its teams and who is on which. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    /** getPlayerTeam: the team named {@code name}, or null. */
    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    /** getPlayersTeam: the team of a scoreboard name, or null. */
    public PlayerTeam m_83500_(String member) { return teamOf.get(member); }

    /** addPlayerToTeam: moves the member onto {@code team}; false when it was on it already. */
    public boolean m_6546_(String member, PlayerTeam team) {
        return teamOf.put(member, team) != team;
    }

    /** Creates a team (or returns the existing one). */
    public PlayerTeam addPlayerTeam(String name) {
        return teams.computeIfAbsent(name, PlayerTeam::new);
    }
}
