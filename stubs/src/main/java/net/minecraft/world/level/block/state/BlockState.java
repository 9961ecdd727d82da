package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

/** Stand-in for Minecraft's BlockState (host: Minecraft 1.20.1): the default state of a block. */
public final class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** getBlock. */
    public Block m_60734_() { return block; }
    /** isAir. */
    public boolean m_60795_() { return block.air; }
    /** canBeReplaced: air, fluids and soft plants. */
    public boolean m_247087_() { return block.replaceable; }
    /** getFluidState. */
    public FluidState m_60819_() { return block.fluid ? FluidState.FLUID : FluidState.EMPTY; }

    @Override public String toString() { return block.toString(); }
}
