package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's Button (host: Minecraft 1.20.1). */
public class Button extends AbstractWidget {
    /** What a press does. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** Presses the button, as a click or the keyboard does. */
    public void onPress() { onPress.onPress(this); }

    @Override protected void onClick() { onPress(); }
}
