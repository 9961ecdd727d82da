package net.minecraft.client.gui.components.events;

/** Stand-in for Minecraft's GuiEventListener (host: Minecraft 1.20.1): something that takes clicks. */
public interface GuiEventListener {
    /** mouseClicked: true when the click was taken. */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
}
