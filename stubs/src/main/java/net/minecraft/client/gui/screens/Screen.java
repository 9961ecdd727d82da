package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Stand-in for Minecraft's Screen (host: Minecraft 1.20.1): its widgets, opened by
 * {@link Minecraft#m_91152_}, which posts {@link ScreenEvent.Init.Post} after init as Forge does.
 */
public abstract class Screen implements GuiEventListener {
    /** minecraft. */
    protected Minecraft f_96541_;
    /** width. */
    public int f_96543_;
    /** height. */
    public int f_96544_;
    /** font. */
    protected Font f_96547_;
    private final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    /** Sets the screen up for a window, then init and the Forge event. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96543_ = width;
        f_96544_ = height;
        f_96547_ = minecraft.font;
        children.clear();
        m_7856_();
        // Only Init.Post is posted; Forge also posts Init.Pre before init.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    /** init. */
    protected void m_7856_() {}

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** Adds a listener from outside, as the init event does. */
    public void addListener(GuiEventListener listener) { children.add(listener); }

    /** clearWidgets. */
    protected void m_169413_() { children.clear(); }

    /** The screen's widgets, in the order added. */
    public List<GuiEventListener> children() { return children; }

    /** render: the widgets. */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener c : children) {
            if (c instanceof AbstractWidget w) w.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground. */
    public void m_280273_(GuiGraphics g) {}

    /** mouseClicked: the first widget under the mouse takes it. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike the game, the child that takes the click is not made the focused one.
        for (GuiEventListener c : List.copyOf(children)) {
            if (c.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /** tick. */
    public void m_86600_() {}

    /** isPauseScreen. */
    public boolean m_7043_() { return true; }
}
