package com.example.villagerecruits.battles;

/**
 * The two sizes of field battle.
 */
public enum BattleKind {
    /** A large pitched battle; winning one opens a siege of the defender. */
    BATTLEFIELD("battle"),
    /** A small clash with no consequence beyond its losses. */
    SKIRMISH("skirmish");

    /**
     * key(), not name(), is the wording that goes into chat.
     */
    private final String key;

    BattleKind(String key) {
        this.key = key;
    }

    /** The lowercase noun used in chat ("A battle has broken out ..."). */
    public String key() {
        return key;
    }
}
