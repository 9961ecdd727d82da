package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Minecraft's GuiGraphics (host: Minecraft 1.20.1): nothing is rendered; it keeps
 * the text it is asked to draw, in order.
 */
public class GuiGraphics {
    private final List<String> texts = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {}

    /** drawCenteredString. */
    public void m_280137_(Font font, String text, int centerX, int y, int argb) { texts.add(text); }

    /** drawString. */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        texts.add(text);
        return x + font.m_92895_(text);
    }

    /** drawString of a laid-out line. */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        return m_280056_(font, text.text(), x, y, argb, shadow);
    }

    /** renderItem. */
    public void m_280480_(ItemStack stack, int x, int y) {}

    /** pose. */
    public PoseStack m_280168_() { return pose; }

    /** renderComponentTooltip. */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component c : lines) texts.add(c.getString());
    }

    /** Every text drawn, in order. */
    public List<String> texts() { return texts; }
}
