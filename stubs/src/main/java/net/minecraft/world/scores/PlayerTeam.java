package net.minecraft.world.scores;

/** Stand-in for Minecraft's PlayerTeam (host: Minecraft 1.20.1): a named team. */
public class PlayerTeam extends Team {
    private final String name;

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }
}
