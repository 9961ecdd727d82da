package net.minecraft.world.level;

import net.minecraft.util.RandomSource;
import net.minecraft.world.scores.Scoreboard;

/** Stand-in for Minecraft's Level (host: Minecraft 1.20.1): game time and a seeded random. */
public abstract class Level {
    /** random. */
    public final RandomSource f_46441_;
    protected long gameTime;

    protected Level(long seed) { this.f_46441_ = RandomSource.create(seed); }

    /** getGameTime. */
    public long m_46467_() { return gameTime; }

    /** getScoreboard. */
    public abstract Scoreboard m_6188_();
}
