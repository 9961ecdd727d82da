package com.example.villagerecruits.fog;

import net.minecraft.core.BlockPos;

/**
 * What a player last saw of one settlement; under fog of war the map draws this memory instead
 * of live data once it is no longer fresh.
 */
public class VillageSighting {

    /** The faction that held the settlement when it was seen. */
    public String factionId;
    /** Game time of the sighting. */
    public long lastSeen;
    /** Recruits counted there at the time. */
    public int recruitCount;
    /** Whether it was the faction's capital. */
    public boolean capital;
    /** The settlement's centre. */
    public BlockPos center;

    /**
     * No argument is checked: a null faction id or centre is stored as given, and the centre is
     * kept by reference, not copied.
     */
    public VillageSighting(String factionId, long lastSeen, int recruitCount, boolean capital, BlockPos center) {
        this.factionId = factionId;
        this.lastSeen = lastSeen;
        this.recruitCount = recruitCount;
        this.capital = capital;
        this.center = center;
    }
}
