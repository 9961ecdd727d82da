package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's ScreenEvent (host: Forge 47). */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** Around a screen's init. */
    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        /** Adds a widget to the screen. */
        public void addListener(GuiEventListener listener) { getScreen().addListener(listener); }

        /** After init. */
        public static class Post extends Init {
            public Post(Screen screen) { super(screen); }
        }
    }
}
