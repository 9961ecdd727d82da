package com.example.villagerecruits.diplomacy;

import com.example.villagerecruits.battles.BattleData;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.npcgroups.AttackGroupManager;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.workers.entities.AbstractWorkerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Assaults of one settlement on another.
 */
public final class AssaultManager {

    private AssaultManager() {}

    /**
     * Launches an assault of {@code attacker} from {@code attackerCenter} on the settlement at
     * {@code defenderCenter}, with {@code commanded} troops; {@code afterBattle} is true when it
     * follows a won battlefield.
     */
    public static void launch(ServerLevel level, VillageFaction attacker, BlockPos attackerCenter,
                              VillageFaction defender, BlockPos defenderCenter,
                              boolean afterBattle, int commanded) {
        // Any missing argument makes the launch a silent no-op.
        if (level == null || attacker == null || defender == null || attackerCenter == null || defenderCenter == null) return;
        // An attacker that lost a battlefield before this centre may not besiege it for a while.
        if (BattleData.isSiegeBlocked(attacker.id, defenderCenter, level.m_46467_())) return;
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findVillageGroupNear(level, attacker.id,
                attackerCenter, VillageNPCGroupManager.MEMBER_RADIUS);
        // An attacker with no group near its centre sends nobody.
        if (g == null) return;

        // Mustered as a battle musters: present, living fighters, never the leader, and always
        // leaving the minimum garrison at home.
        List<UUID> available = new ArrayList<>();
        for (UUID id : g.members) {
            // The leader always stays behind.
            if (id.equals(g.leader)) continue;
            // Only loaded, living, non-worker recruits count. Members in unloaded chunks are left
            // out.
            if (!(level.m_8791_(id) instanceof AbstractRecruitEntity r) || r.m_21224_() || r instanceof AbstractWorkerEntity) continue;
            available.add(id);
        }
        // With 10 available and a minimum garrison of 4, spare is 6. With only 3 available, spare
        // is 0.
        int spare = Math.max(0, available.size() - VRConfig.COMMON.ATTACK_MIN_GARRISON.get());
        // Takes the first troops in member order. With spare 6, commanded 8 sends 6 and commanded
        // -1 sends none.
        List<UUID> troops = new ArrayList<>(available.subList(0, Math.min(Math.max(0, commanded), spare)));
        // Can be called with an empty list when nobody is spare.
        AttackGroupManager.deployAsAttackers(level, attacker.id, troops, defenderCenter);
    }
}
