package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's chat Component (host: Minecraft 1.20.1). */
public interface Component extends Message, FormattedText {

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }
}
