package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's Block (host: Minecraft 1.20.1). */
public class Block {
    public final boolean air, replaceable, fluid;
    private final BlockState defaultState;

    Block(boolean air, boolean replaceable, boolean fluid) {
        this.air = air;
        this.replaceable = replaceable;
        this.fluid = fluid;
        // One state per block here; Minecraft blocks can have many.
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState. */
    public BlockState m_49966_() { return defaultState; }

    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}
