package com.example.villagerecruits.economy.materials;

/**
 * The building-material families a faction stocks. The declaration order is the order stock is
 * listed to the client, and code switches over exactly these four.
 */
public enum ResourceFamily {
    /**
     * Constant names are save keys, so renaming one drops that family's stock on load.
     */
    WOOD,
    STONE,
    SAND,
    WOOL
}
