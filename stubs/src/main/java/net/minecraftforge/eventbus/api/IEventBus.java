package net.minecraftforge.eventbus.api;

/** Stand-in for Forge's IEventBus (host: Forge 47). */
public interface IEventBus {
    /** An instance: its non-static handlers; a Class: its static handlers. */
    void register(Object target);

    void unregister(Object target);

    /** Calls every handler whose parameter type accepts the event; true when it was cancelled. */
    boolean post(Event event);
}
