package net.minecraft.world;

/** Stand-in for Minecraft's InteractionHand (host: Minecraft 1.20.1). */
public enum InteractionHand { MAIN_HAND }
