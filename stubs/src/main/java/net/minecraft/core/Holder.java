package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's registry Holder (host: Minecraft 1.20.1). */
public interface Holder<T> {
    /** unwrapKey: the registry key of the held value, if it has one. */
    Optional<ResourceKey<T>> m_203543_();
}
