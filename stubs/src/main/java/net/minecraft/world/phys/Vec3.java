package net.minecraft.world.phys;

import net.minecraft.core.Position;

/** Stand-in for Minecraft's Vec3 (host: Minecraft 1.20.1). */
public class Vec3 implements Position {
    /** x. */
    public final double f_82479_;
    /** y. */
    public final double f_82480_;
    /** z. */
    public final double f_82481_;

    /**
     * Only the coordinates; Minecraft's vector math is absent here.
     */
    public Vec3(double x, double y, double z) {
        f_82479_ = x;
        f_82480_ = y;
        f_82481_ = z;
    }

    @Override public double m_7096_() { return f_82479_; }
    @Override public double m_7098_() { return f_82480_; }
    @Override public double m_7094_() { return f_82481_; }
}
