package net.minecraft.network.chat;

/** Stand-in for Minecraft's FormattedText (host: Minecraft 1.20.1). */
public interface FormattedText {
    String getString();
}
