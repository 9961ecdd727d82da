package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffects (host: Minecraft 1.20.1). */
public final class MobEffects {
    private MobEffects() {}

    /** GLOWING. */
    public static final MobEffect f_19619_ = new MobEffect();
}
