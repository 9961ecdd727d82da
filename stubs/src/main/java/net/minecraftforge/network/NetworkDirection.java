package net.minecraftforge.network;

/** Stand-in for Forge's NetworkDirection (host: Forge 47). */
public enum NetworkDirection { PLAY_TO_SERVER, PLAY_TO_CLIENT }
