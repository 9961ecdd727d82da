package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * Sends recruits out to fight away from home.
 */
public final class AttackGroupManager {

    private AttackGroupManager() {}

    /** Sends {@code troops} of {@code factionId} to march on and fight at {@code target}. */
    public static void deployAsAttackers(ServerLevel level, String factionId, List<UUID> troops, BlockPos target) {
        // Any null argument makes this a no-op; an empty list sends nobody.
        if (level == null || troops == null || target == null) return;
        for (UUID id : troops) {
            // Only loaded recruits can be told; Recruits itself marches and fights them there.
            if (!(level.m_8791_(id) instanceof AbstractRecruitEntity r)) continue;
            // The target is kept in the recruit's persistent data, so VillageUnderAttack can match
            // this assault to a centre by its x and z.
            CompoundTag data = r.getPersistentData();
            data.m_128379_("VR_Attacker", true);
            data.m_128405_("VR_AttackCX", target.m_123341_());
            data.m_128405_("VR_AttackCY", target.m_123342_());
            data.m_128405_("VR_AttackCZ", target.m_123343_());
            r.setMovePos(target);
        }
    }
}
