package com.example.villagerecruits.contracts;

/**
 * The kinds of contract a village board offers.
 */
public enum ContractType {
    /** Bring items the village is short of. */
    DELIVERY("delivery", 1),
    /** Kill monsters around the village. */
    HUNT("hunt", 1),
    /** Fight off an attack on the village. */
    DEFEND("defend", 2),
    /** Strike at a faction the village is at war with. */
    RAID("raid", 3);

    private final String key;
    private final int tier;

    /**
     * The tier also scales a contract's rewards, so raising it makes the contract both harder to
     * take and better paid.
     */
    ContractType(String key, int tier) {
        this.key = key;
        this.tier = tier;
    }

    /** Stable id sent to the client and saved with contracts. */
    public String key() {
        // Changing a key makes byKey return null for contracts saved under the old one.
        return key;
    }

    /** Minimum reputation contract tier needed to take it. */
    public int tier() {
        return tier;
    }

    /** Lookup by {@link #key()}, or null when unknown. */
    public static ContractType byKey(String key) {
        // A null key returns null rather than throwing.
        if (key == null) return null;
        for (ContractType t : values()) if (t.key.equals(key)) return t;
        return null;
    }
}
