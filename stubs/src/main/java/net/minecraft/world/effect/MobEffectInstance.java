package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffectInstance (host: Minecraft 1.20.1): an effect given to an entity. */
public class MobEffectInstance {
    private final MobEffect effect;

    /**
     * Only the effect is kept; the other arguments are ignored.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
    }

    public MobEffect getEffect() { return effect; }
}
