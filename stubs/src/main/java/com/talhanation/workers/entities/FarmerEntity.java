package com.talhanation.workers.entities;

import net.minecraft.world.level.Level;

/** Stand-in for Workers' FarmerEntity (host: Workers). */
public class FarmerEntity extends AbstractWorkerEntity {
    public FarmerEntity(Level level) { super(level); }
}
