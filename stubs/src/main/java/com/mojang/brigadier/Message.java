package com.mojang.brigadier;

/** Stand-in for Brigadier's Message (host: Brigadier): text with a plain form. */
public interface Message {
    String getString();
}
