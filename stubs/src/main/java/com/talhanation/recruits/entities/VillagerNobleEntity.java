package com.talhanation.recruits.entities;

import net.minecraft.world.level.Level;

/** Stand-in for Recruits' VillagerNobleEntity (host: Recruits): the noble villager who hosts the contract board. */
public class VillagerNobleEntity extends AbstractRecruitEntity {
    public VillagerNobleEntity(Level level) { super(level); }
}
