package com.talhanation.recruits.entities;

import net.minecraft.world.level.Level;

/** Stand-in for Recruits' CrossBowmanEntity (host: Recruits): the crossbowman. */
public class CrossBowmanEntity extends AbstractRecruitEntity {
    public CrossBowmanEntity(Level level) { super(level); }
}
