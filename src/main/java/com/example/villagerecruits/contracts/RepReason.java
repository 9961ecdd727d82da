package com.example.villagerecruits.contracts;

/**
 * Why a player's standing with a faction changed; each change is booked under one reason.
 */
public enum RepReason {
    /**
     * Players read the phrase, not the constant name. Each standing change is booked under exactly
     * one reason.
     */
    CONTRACT_DONE("completed contracts"),
    CONTRACT_ABANDONED("abandoned contracts"),
    CONTRACT_FAILED("failed contracts"),
    PURCHASES("purchases"),
    ADMIN("an operator's decree");

    private final String phrase;

    RepReason(String phrase) {
        this.phrase = phrase;
    }

    /** Lowercase phrase that follows "from" in the standing breakdown. */
    public String phrase() {
        return phrase;
    }
}
