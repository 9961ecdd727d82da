package net.minecraft.core;

/** Stand-in for Minecraft's Position (host: Minecraft 1.20.1): a point in double coordinates. */
public interface Position {
    /** x. */
    double m_7096_();
    /** y. */
    double m_7098_();
    /** z. */
    double m_7094_();
}
