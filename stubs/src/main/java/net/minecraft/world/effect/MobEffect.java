package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffect (host: Minecraft 1.20.1). */
public class MobEffect {
}
