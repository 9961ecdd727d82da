package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.data.CommanderSaveData;
import com.example.villagerecruits.entities.ai.FactionTargeting;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Team;

/**
 * The groups of NPCs that make up each village's garrison.
 */
public final class VillageNPCGroupManager {

    /**
     * Blocks around a centre within which the faction's recruits make up its group; the same
     * muster radius as the garrison count of {@code VRQueries}.
     */
    public static final double MEMBER_RADIUS = 48.0;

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
        if (level == null || factionId == null || center == null) return null;
        // Groups are not stored: a group is derived from the faction's centre nearest the given
        // point, the recruits on the faction's team around it and that village's commander.
        BlockPos anchor = null;
        // Starts at the squared radius, so only centres within it qualify. Only x and z count.
        // With radius 48 the bound is 2304: a centre 30 and 40 blocks off gives 2500 and is
        // skipped. On equal distance the later centre wins.
        double bestSq = radius * radius;
        for (BlockPos c : VillageFactionManager.getAllCentersOfFaction(VillageFactionManager.getFaction(factionId))) {
            double dx = c.m_123341_() - center.m_123341_(), dz = c.m_123343_() - center.m_123343_();
            if (dx * dx + dz * dz <= bestSq) {
                bestSq = dx * dx + dz * dz;
                anchor = c;
            }
        }
        if (anchor == null) return null;

        NPCGroup group = new NPCGroup();
        // Searched around the anchor, not the given point. The box extends MEMBER_RADIUS along
        // every axis, so its corners reach beyond 48 blocks horizontally.
        for (AbstractRecruitEntity r : level.m_6443_(AbstractRecruitEntity.class, new AABB(anchor).m_82400_(MEMBER_RADIUS), r -> {
            Team team = r.m_5647_();
            // A player's own recruit serves the player, not the village, as the garrison count has it.
            return team != null && factionId.equals(team.m_5758_()) && FactionTargeting.realOwnerOf(r) == null;
        })) {
            group.members.add(r.m_20148_());
        }
        // The village's first living commander leads it, and stays a member even while unloaded.
        CommanderSaveData.Rec lead = null;
        for (CommanderSaveData.Rec rec : CommanderSaveData.BY_CENTER.getOrDefault(VillageFaction.centerKey(anchor), List.of())) {
            // A record counts as living while deadSince is 0; among those with a uuid, the lowest
            // index wins.
            if (rec.uuid != null && rec.deadSince == 0 && (lead == null || rec.index < lead.index)) lead = rec;
        }
        if (lead != null) {
            group.leader = lead.uuid;
            // Put first when the box search missed it, so an unloaded or distant leader still
            // belongs to the group.
            if (!group.members.contains(lead.uuid)) group.members.add(0, lead.uuid);
        }
        return group;
    }

    /** Drops the members that are gone from {@code group} and returns how many remain. */
    public static int pruneAndCountMembers(ServerLevel level, NPCGroup group) {
        // A null group counts as 0. Otherwise the group's own member list is edited in place.
        if (group == null) return 0;
        // Gone means not found in a loaded chunk, removed, or dead.
        group.members.removeIf(id -> {
            Entity e = level.m_8791_(id);
            return e == null || !e.m_6084_();
        });
        return group.members.size();
    }
}
