package net.minecraft.client.gui.components.events;

/** Stand-in for Minecraft's GuiEventListener (host: Minecraft 1.20.1): something that takes clicks and the mouse wheel. */
public interface GuiEventListener {
    /** mouseClicked: true when the click was taken. */
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }
    /** mouseScrolled: delta above 0 for the wheel turned up; true when the scroll was taken. */
    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }
}
