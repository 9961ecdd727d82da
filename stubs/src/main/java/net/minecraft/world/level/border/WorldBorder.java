package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** Stand-in for Minecraft's WorldBorder (host: Minecraft 1.20.1): a square around the origin. */
public class WorldBorder {
    private double size = 5.9999968E7;

    /** isWithinBounds. */
    public boolean m_61937_(BlockPos pos) {
        double half = size / 2;
        return pos.m_123341_() + 1 > -half && pos.m_123341_() < half
                && pos.m_123343_() + 1 > -half && pos.m_123343_() < half;
    }

    public void setSize(double size) { this.size = size; }
}
