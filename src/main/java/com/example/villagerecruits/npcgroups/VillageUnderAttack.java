package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.config.VRConfig;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Team;

/**
 * Whether a village is being attacked.
 */
public final class VillageUnderAttack {

    private VillageUnderAttack() {}

    /** Whether the faction's village at {@code center} is under attack right now. */
    public static boolean isUnderAttack(ServerLevel level, String factionId, BlockPos center) {
        // factionId may be null; attacks then treats every attacker aimed at this centre as
        // foreign.
        if (level == null || center == null) return false;
        // Attackers come from war targets, which lie within the attack radius, so the scan around
        // the centre reaches every assault on it, whether marching or arrived.
        AABB box = new AABB(center).m_82400_(VRConfig.COMMON.ATTACK_RADIUS.get());
        return !level.m_6443_(AbstractRecruitEntity.class, box, r -> r.m_6084_() && attacks(r, factionId, center)).isEmpty();
    }

    /**
     * Whether {@code e} is an attacker of another faction sent against this very centre. Battle
     * troops are sent to a field site, not here, so only an assault aimed at the centre counts;
     * the village's own troops never attack it.
     */
    public static boolean attacks(Entity e, String factionId, BlockPos center) {
        CompoundTag data = e.getPersistentData();
        if (!data.m_128471_("VR_Attacker")) return false;
        Team team = e.m_5647_();
        // Only x and z are compared, so an assault stored with any y on the centre's column
        // counts. A recruit with no team always counts as foreign.
        return data.m_128451_("VR_AttackCX") == center.m_123341_()
                && data.m_128451_("VR_AttackCZ") == center.m_123343_()
                && (team == null || !team.m_5758_().equals(factionId));
    }
}
