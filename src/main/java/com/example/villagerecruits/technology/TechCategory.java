package com.example.villagerecruits.technology;

/**
 * The branches of the tech tree. The declaration order is the tab order of the tech screen.
 */
public enum TechCategory {
    /**
     * Tabs follow declaration order, so moving a constant moves its tab and shifts its ordinal.
     */
    MILITARY("Military"),
    LOGISTICS("Logistics"),
    AGRICULTURE("Agriculture"),
    FRONTIER("Frontier");

    /** Tab label; tabs are narrow, so it stays one short word. */
    public final String display;

    TechCategory(String display) {
        this.display = display;
    }
}
