package com.talhanation.workers.entities;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.world.level.Level;

/** Stand-in for Workers' worker (host: Workers): a recruit that works instead of fighting. */
public abstract class AbstractWorkerEntity extends AbstractRecruitEntity {
    protected AbstractWorkerEntity(Level level) { super(level); }
}
