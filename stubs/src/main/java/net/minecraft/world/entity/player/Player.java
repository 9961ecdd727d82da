package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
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

    /** drop: the stack as an item entity at the player's feet, added to the level; null for an empty stack. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Placed at the feet with no motion; Minecraft drops from below the eyes.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack);
        if (level instanceof ServerLevel server) server.addFreshEntity(item);
        return item;
    }

    @Override public String m_6302_() { return profile.getName(); }
    /** getName. */
    public Component m_7755_() { return Component.m_237113_(profile.getName()); }
}
