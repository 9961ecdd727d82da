package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Monster (host: Minecraft 1.20.1): a hostile mob. */
public abstract class Monster extends LivingEntity {
    protected Monster(Level level) { super(level); }
}
