package net.minecraft.util;

/** Stand-in for Minecraft's FormattedCharSequence (host: Minecraft 1.20.1): one laid-out line of text. */
@FunctionalInterface
public interface FormattedCharSequence {
    /**
     * Minecraft's has no text(); it visits styled characters instead.
     */
    String text();
}
