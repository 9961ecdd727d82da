package com.talhanation.recruits.entities;

import net.minecraft.world.level.Level;

/** Stand-in for Recruits' RecruitEntity (host: Recruits): the swordsman. */
public class RecruitEntity extends AbstractRecruitEntity {
    public RecruitEntity(Level level) { super(level); }
}
