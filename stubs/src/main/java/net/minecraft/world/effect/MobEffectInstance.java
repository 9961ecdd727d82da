package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffectInstance (host: Minecraft 1.20.1): an effect with a duration. */
public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    public int getDuration() { return duration; }
}
