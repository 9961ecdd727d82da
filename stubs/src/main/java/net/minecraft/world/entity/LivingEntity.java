package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Stand-in for Minecraft's LivingEntity (host: Minecraft 1.20.1): health, equipment and effects. */
public abstract class LivingEntity extends Entity {
    private float health = 20f;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(Level level) { super(level); }

    /** setHealth. */
    public void m_21153_(float health) { this.health = health; }
    /** isDeadOrDying. */
    public boolean m_21224_() { return health <= 0f; }

    @Override public boolean m_6084_() { return super.m_6084_() && health > 0f; }

    /** getItemBySlot. */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    /** setItemSlot. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    /** getMainHandItem. */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem. */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** setItemInHand: the mod only fills the main hand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(EquipmentSlot.MAINHAND, stack);
    }

    /** addEffect: replaces an effect of the same kind. */
    public boolean m_7292_(MobEffectInstance effect) {
        // Always replaces and returns true; Minecraft merges with an existing effect.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    /** hasEffect. */
    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    /** Dies of {@code source}: Forge's death event, then no health left. */
    public void die(DamageSource source) {
        // A cancelled event still kills here, unlike Forge.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
        health = 0f;
    }
}
