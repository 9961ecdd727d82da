package net.minecraft.world.entity.monster;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Zombie (host: Minecraft 1.20.1). */
public class Zombie extends Monster {
    public Zombie(Level level) { super(level); }
}
