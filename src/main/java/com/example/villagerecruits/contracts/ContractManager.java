package com.example.villagerecruits.contracts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The contract board's lifecycle and its chat voice.
 */
public final class ContractManager {

    private ContractManager() {}

    /** A contracts chat line in {@code color}. */
    public static Component line(ChatFormatting color, String text) {
        throw new UnsupportedOperationException("gap: contracts");
    }
}
