package com.talhanation.recruits.entities;

import net.minecraft.world.level.Level;

/** Stand-in for Recruits' BowmanEntity (host: Recruits): the bow archer. */
public class BowmanEntity extends AbstractRecruitEntity {
    public BowmanEntity(Level level) { super(level); }
}
