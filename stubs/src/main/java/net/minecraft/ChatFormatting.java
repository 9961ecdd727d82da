package net.minecraft;

/** Stand-in for Minecraft's ChatFormatting (host: Minecraft 1.20.1): the chat colours. */
public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN,
    AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE
}
