package com.example.villagerecruits.armory;

import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Orders a faction's recruits for equipment allocation: by rank priority, then
 * least-equipped first within a rank.
 */
public final class EquipmentPriority {

    private EquipmentPriority() {}

    /**
     * The faction's recruits ordered by rank priority, then least-equipped-first
     * within a rank; UUIDs that don't currently resolve to a live, loaded recruit sort
     * after the resolved ones. The sort is stable.
     *
     * @param serverLevel resolution level
     * @param faction     the faction whose queue is built
     * @return UUIDs in equip-priority order, or {@code List.of()} for a null faction
     */
    public static List<UUID> orderedQueue(ServerLevel serverLevel, VillageFaction faction) {
        if (faction == null) return List.of();

        List<Ranked> resolved = new ArrayList<>();
        List<UUID> unresolved = new ArrayList<>();

        for (UUID uuid : faction.recruits) {
            if (uuid == null) continue;
            AbstractRecruitEntity recruit = liveRecruit(serverLevel, uuid);
            if (recruit == null) {
                // Unresolved recruits are kept rather than dropped so unloaded or absent members
                // stay in the queue behind the resolved ones.
                unresolved.add(uuid); // unloaded/dead — sorted last, still tracked
                continue;
            }
            TroopClass cls = TroopClass.of(serverLevel, recruit);
            // Kit score is computed once per recruit here so the comparator never touches the
            // entity.
            resolved.add(new Ranked(uuid, cls.priority, kitScore(recruit)));
        }

        // Rank priority ascending, then kit score ascending (least-equipped first within a rank).
        resolved.sort(Comparator.comparingInt((Ranked r) -> r.rankPriority)
                .thenComparingInt(r -> r.kit));

        List<UUID> ordered = new ArrayList<>(resolved.size() + unresolved.size());
        for (Ranked r : resolved) ordered.add(r.uuid);
        ordered.addAll(unresolved); // keeps faction.recruits order
        return ordered;
    }

    private record Ranked(UUID uuid, int rankPriority, int kit) {}

    /**
     * Equipment-state score for least-equipped-first ordering: 10 for a mainhand item,
     * 1 for an offhand item and 2 per worn armor piece. A null recruit sorts last
     * ({@link Integer#MAX_VALUE}).
     */
    public static int kitScore(AbstractRecruitEntity r) {
        if (r == null) return Integer.MAX_VALUE;
        int score = 0;
        // The 10 for a mainhand outweighs a full armor set (4 × 2 = 8) plus offhand (1), so any
        // recruit without a weapon sorts before every armed recruit in the same rank.
        if (!r.m_21205_().m_41619_()) score += 10; // mainhand item — dominant
        if (!r.m_21206_().m_41619_()) score += 1;  // offhand item
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack worn = r.m_6844_(slot);
                if (!worn.m_41619_()) {
                    score += 2; // each worn armor piece counts once
                }
            }
        }
        return score;
    }

    /** Resolves a UUID to a live recruit, or {@code null} if absent/not a recruit. */
    public static AbstractRecruitEntity liveRecruit(ServerLevel serverLevel, UUID uuid) {
        if (serverLevel == null || uuid == null) return null;
        // An entity found by uuid that is not a recruit is treated the same as a missing one.
        return serverLevel.m_8791_(uuid) instanceof AbstractRecruitEntity r ? r : null;
    }
}
