package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Minecraft's PlayerTeam (host: Minecraft 1.20.1): a named team and its members. */
public class PlayerTeam extends Team {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }
}
