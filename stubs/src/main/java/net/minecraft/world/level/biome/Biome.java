package net.minecraft.world.level.biome;

/** Stand-in for Minecraft's Biome (host: Minecraft 1.20.1); only its registry key is read. */
public final class Biome {
    private Biome() {}
}
