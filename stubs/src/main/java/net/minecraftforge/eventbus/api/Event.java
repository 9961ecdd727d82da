package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's Event (host: Forge 47). */
public class Event {
}
