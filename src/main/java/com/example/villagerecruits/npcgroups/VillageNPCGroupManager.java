package com.example.villagerecruits.npcgroups;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The groups of NPCs that make up each village's garrison.
 */
public final class VillageNPCGroupManager {

    private VillageNPCGroupManager() {}

    /** One group: its members (workers and dead or unloaded ones included) and its leader. */
    public static class NPCGroup {
        /** Member UUIDs. */
        public final List<UUID> members = new ArrayList<>();
        /** The group's leader, who never leaves it; null when it has none. */
        public UUID leader;
    }

    /** The faction's village group anchored within {@code radius} of {@code center}, or null. */
    public static NPCGroup findVillageGroupNear(ServerLevel level, String factionId, BlockPos center, double radius) {
        throw new UnsupportedOperationException("gap: factions");
    }

    /** Drops the members that are gone from {@code group} and returns how many remain. */
    public static int pruneAndCountMembers(ServerLevel level, NPCGroup group) {
        throw new UnsupportedOperationException("gap: factions");
    }
}
