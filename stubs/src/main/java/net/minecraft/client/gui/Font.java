package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Stand-in for Minecraft's Font (host: Minecraft 1.20.1): every character is 6 pixels wide. */
public class Font {
    /** width. */
    public int m_92895_(String text) { return text == null ? 0 : text.length() * 6; }

    /** split: word-wraps the text to {@code maxWidth}. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            // A word wider than maxWidth stays whole on its own line, whereas the game's splitter
            // breaks it mid-word.
            if (line.length() > 0 && m_92895_(line + " " + word) > maxWidth) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
