package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's Player (host: Minecraft 1.20.1): a profile and a 36-slot inventory. */
public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    /** getGameProfile. */
    public GameProfile m_36316_() { return profile; }
    /** getInventory. */
    public Inventory m_150109_() { return inventory; }

    @Override public String m_6302_() { return profile.getName(); }
    /** getName. */
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }
}
