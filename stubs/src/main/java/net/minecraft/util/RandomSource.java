package net.minecraft.util;

import java.util.Random;

/** Stand-in for Minecraft's RandomSource (host: Minecraft 1.20.1): a seeded random. */
public interface RandomSource {
    /** nextDouble in [0, 1). */
    double m_188500_();

    /** A source seeded with {@code seed}. */
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return r.nextDouble(); }
        };
    }
}
