package net.minecraftforge.api.distmarker;

/** Stand-in for Forge's Dist (host: Forge 47). */
public enum Dist { CLIENT, DEDICATED_SERVER }
