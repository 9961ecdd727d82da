package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for Forge's IForgeRegistry (host: Forge 47). */
public interface IForgeRegistry<V> {
    /** The value under {@code key}; the default entry (air) for an unknown or null key. */
    V getValue(ResourceLocation key);

    /** The key of a registered value, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    /** Registers a value (the host's registry events do this in the game). */
    void register(ResourceLocation key, V value);
}
