package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Stand-in for Minecraft's client (host: Minecraft 1.20.1): its player and the open screen, in a
 * fixed 480 x 270 gui-scaled window. Nothing is drawn to a display.
 */
public class Minecraft {
    public static final int WIDTH = 480, HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    /** player: null until a world is joined. */
    public LocalPlayer f_91074_;
    /** screen: the open screen, or null. */
    public Screen f_91080_;
    public final Font font = new Font();

    /** getInstance. */
    public static Minecraft m_91087_() { return INSTANCE; }

    /** setScreen: opens a screen (it is initialised for the window) or closes with null. */
    public void m_91152_(Screen next) {
        // Unlike the game, the screen being replaced never has removed() called.
        f_91080_ = next;
        if (next != null) next.init(this, WIDTH, HEIGHT);
    }

    /** One client tick for the open screen. */
    public void tick() {
        if (f_91080_ != null) f_91080_.m_86600_();
    }
}
