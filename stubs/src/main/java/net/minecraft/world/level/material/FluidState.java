package net.minecraft.world.level.material;

/** Stand-in for Minecraft's FluidState (host: Minecraft 1.20.1): a block's fluid, if any. */
public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState FLUID = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) { this.empty = empty; }

    /** isEmpty. */
    public boolean m_76178_() { return empty; }
}
