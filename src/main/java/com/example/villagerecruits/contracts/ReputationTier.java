package com.example.villagerecruits.contracts;

import net.minecraft.ChatFormatting;

/**
 * Bands of a player's standing with a faction. Client-safe: the client reads it from
 * {@code S2CContractData}.
 */
public enum ReputationTier {
    /**
     * Floors must rise from top to bottom for of() to work. HATED's floor of Integer.MIN_VALUE
     * makes every int fall in some band.
     */
    HATED("Hated", Integer.MIN_VALUE, 0, ChatFormatting.DARK_RED),
    HOSTILE("Hostile", -999, 0, ChatFormatting.RED),
    /**
     * Neutral spans -99 to 99, and its contract tier 1 is the lowest that allows contracts.
     */
    NEUTRAL("Neutral", -99, 1, ChatFormatting.GRAY),
    FRIENDLY("Friendly", 100, 2, ChatFormatting.GREEN),
    HONORED("Honored", 500, 3, ChatFormatting.AQUA),
    EXALTED("Exalted", 1500, 4, ChatFormatting.GOLD);

    private final String display;
    /** Lowest standing in this band; the band ends where the next one starts. */
    private final int min;
    private final int contractTier;
    private final ChatFormatting chatColor;

    ReputationTier(String display, int min, int contractTier, ChatFormatting chatColor) {
        this.display = display;
        this.min = min;
        this.contractTier = contractTier;
        this.chatColor = chatColor;
    }

    /** The band {@code reputation} falls in; every int has one. */
    public static ReputationTier of(int reputation) {
        ReputationTier[] all = values();
        // Scanned from the top so the first band whose floor is reached is the right one.
        for (int i = all.length - 1; i >= 0; i--) {
            // of(100) gives FRIENDLY, of(99) gives NEUTRAL, of(-999) gives HOSTILE and of(-1000)
            // gives HATED.
            if (reputation >= all[i].min) return all[i];
        }
        return HATED;
    }

    /** Name shown to players. */
    public String display() {
        return display;
    }

    /** Chat colour of the band. */
    public ChatFormatting chatColor() {
        return chatColor;
    }

    /** Highest contract tier the band allows; 0 means no contracts at all. */
    public int contractTier() {
        return contractTier;
    }
}
