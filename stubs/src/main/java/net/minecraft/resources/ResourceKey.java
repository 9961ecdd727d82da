package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey (host: Minecraft 1.20.1): a typed registry key. */
public final class ResourceKey<T> {
    private final ResourceLocation location;

    /**
     * Not interned: equal locations give unequal keys, unlike the game.
     */
    public ResourceKey(ResourceLocation location) { this.location = location; }

    /** location. */
    public ResourceLocation m_135782_() { return location; }
}
