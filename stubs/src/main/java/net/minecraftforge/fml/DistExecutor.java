package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Stand-in for Forge's DistExecutor (host: Forge 47). The stand-in host is a client with an
 * integrated server, so client code runs.
 */
public final class DistExecutor {
    private DistExecutor() {}

    public static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }
}
