package net.minecraft.world.level.levelgen;

/** Stand-in for Minecraft's Heightmap (host: Minecraft 1.20.1). */
public final class Heightmap {
    private Heightmap() {}

    /** The height kinds; in the stand-in's terrain it gives the first air block above the top block. */
    public enum Types { WORLD_SURFACE }
}
