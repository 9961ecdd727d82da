package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

/**
 * Stand-in for Minecraft's MutableComponent (host: Minecraft 1.20.1): a text with a colour and
 * appended siblings; {@link #getString()} gives the plain text of all of them.
 */
public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String text) { this.text = text == null ? "" : text; }

    /** withStyle. */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Replaces any earlier format; the game merges formats into the style.
        this.color = format;
        return this;
    }

    /** append. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The colour set by withStyle, or null. */
    public ChatFormatting color() { return color; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }
}
