package com.talhanation.recruits.entities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Recruits' recruit (host: Recruits): equipment, a 15-slot inventory (6 onward the
 * backpack), an owner, a level and the position it is ordered to. It does not walk or fight; the
 * host's AI does that.
 */
public abstract class AbstractRecruitEntity extends LivingEntity {
    private final SimpleContainer inventory = new SimpleContainer(15);
    private UUID owner;
    private int xpLevel = 1;
    private BlockPos movePos;

    protected AbstractRecruitEntity(Level level) { super(level); }

    public Container getInventory() { return inventory; }
    /** Whether the recruit fights at range; the host's AI reads it. */
    public void setShouldRanged(boolean ranged) {}
    /** The owning player, or null. */
    public UUID getOwnerUUID() { return owner; }
    public void setOwnerUUID(UUID owner) { this.owner = owner; }
    public int getXpLevel() { return xpLevel; }
    public void setXpLevel(int xpLevel) { this.xpLevel = xpLevel; }
    /** Orders the recruit to march to a position. */
    public void setMovePos(BlockPos pos) { movePos = pos; }
    public BlockPos getMovePos() { return movePos; }
}
