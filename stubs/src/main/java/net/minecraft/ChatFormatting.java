package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting (host: Minecraft 1.20.1): the chat colours. */
public enum ChatFormatting {
    DARK_GREEN, DARK_RED, GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, YELLOW, WHITE
}
