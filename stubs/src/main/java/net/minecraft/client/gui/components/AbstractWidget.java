package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's AbstractWidget (host: Minecraft 1.20.1): a labelled box that can be clicked. */
public abstract class AbstractWidget implements GuiEventListener {
    public final int x, y, width, height;
    private Component message;
    /** active: an inactive widget ignores clicks. */
    public boolean f_93623_ = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage. */
    public void m_93666_(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    protected abstract void onClick();

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any mouse button counts here and no sound plays; the game accepts only the left button,
        // also checks visibility and plays the click sound.
        if (!f_93623_ || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
        onClick();
        return true;
    }

    /** render: draws the label. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280137_(Minecraft.m_91087_().font, message.getString(), x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
