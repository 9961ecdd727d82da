package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's DamageSource (host: Minecraft 1.20.1): who dealt the damage. */
public class DamageSource {
    private final Entity attacker;

    /** Damage dealt by {@code attacker}; null for damage nobody dealt. */
    public DamageSource(Entity attacker) { this.attacker = attacker; }

    /** getEntity: the entity responsible for the damage, or null. */
    public Entity m_7639_() { return attacker; }
}
