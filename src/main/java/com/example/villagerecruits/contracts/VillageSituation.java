package com.example.villagerecruits.contracts;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.economy.materials.VillageEquipmentStock;
import com.example.villagerecruits.economy.materials.VillageMaterialStock;
import com.example.villagerecruits.economy.merchant.MerchantResources;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.npcgroups.VillageUnderAttack;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.phys.AABB;

/**
 * A snapshot of one village's situation: whether its center is loaded and under attack, its stored
 * mob pressure, nearby enemy factions and its resource shortages.
 */
public record VillageSituation(String factionId, BlockPos center, long centerKey, boolean online,
                                boolean underAttack, int mobPressure,
                                List<String> warTargets, List<String> shortages) {

    /** Read the situation of a center, using its currently stored mob pressure. */
    public static VillageSituation read(ServerLevel lvl, VillageFaction vf, BlockPos c) {
        // The center key is derived once here and reused for both the record and the pressure
        // lookup.
        long ck = VillageFaction.centerKey(c);
        boolean online = lvl.m_143340_(c);
        // Attack is only checked on a loaded center, so an unloaded village always reports not
        // under attack.
        boolean attacked = online && VillageUnderAttack.isUnderAttack(lvl, vf.id, c);
        // Pressure is the stored value, not a fresh count. Call sampleMonsters first if the
        // current tick's monsters should count.
        return new VillageSituation(vf.id, c, ck, online, attacked, ContractData.pressure(ck),
                warTargets(lvl, vf.id, c), shortages(lvl, vf, c));
    }

    /**
     * Count monsters in this village's bubble and fold the count into the persistent pressure;
     * with no monsters present the pressure decays instead. No-ops for an unloaded center.
     */
    public static void sampleMonsters(ServerLevel lvl, BlockPos c, long ck) {
        if (!lvl.m_143340_(c)) return;
        int r = VRConfig.COMMON.CONTRACT_MOB_RADIUS.get();
        // The box is the center block grown by r on every side. For example, r = 16 scans a
        // 33×33×33 cube.
        long n = lvl.m_6443_(Monster.class, new AABB(c).m_82400_(r),
                m -> m.m_6084_() && !m.m_213877_()).size();
        int cap = VRConfig.COMMON.CONTRACT_MOB_PRESSURE_CAP.get();
        // A positive count raises pressure by the number of monsters seen, bounded by cap.
        if (n > 0) ContractData.addPressure(lvl, ck, (int) n, cap);
        else ContractData.addPressure(lvl, ck, -VRConfig.COMMON.CONTRACT_MOB_PRESSURE_DECAY.get(), cap);
    }

    /**
     * Other factions this faction is declared ENEMY with, whose centers lie within the
     * faction-attack radius of this center.
     */
    private static List<String> warTargets(ServerLevel lvl, String factionId, BlockPos c) {
        List<String> out = new ArrayList<>();
        RecruitsDiplomacyManager dm = FactionEvents.recruitsDiplomacyManager;
        // Without a diplomacy manager there are no relations to read, so no war targets are
        // reported.
        if (dm == null) return out;
        double attackR = VRConfig.COMMON.ATTACK_RADIUS.get();
        // Distances are compared squared to skip a square root. For example, a radius of 100 gives
        // a limit of 10000.
        double attackRSq = attackR * attackR;
        for (VillageFaction other : VillageFactionManager.getAllFactions()) {
            // Skips this faction itself and entries without an id.
            if (other == null || other.id == null || other.id.equals(factionId)) continue;
            if (dm.getRelation(factionId, other.id) != RecruitsDiplomacyManager.DiplomacyStatus.ENEMY) continue;
            List<BlockPos> theirs = VillageClaimIntegration.getCentersForFaction(lvl, other.id);
            if (theirs == null || theirs.isEmpty()) continue;
            for (BlockPos b : theirs) {
                // The break adds each enemy faction at most once, even when several of its centers
                // are in range.
                if (b.m_123331_(c) <= attackRSq) { out.add(other.id); break; }
            }
        }
        return out;
    }

    /**
     * Shortage tokens for this center, for the resources {@link MerchantResources} reports as needed.
     * Build shortfall compares the pooled family stock against a fraction of the village cap; other
     * resources compare the faction's equipment stock against a fixed unit count.
     */
    private static List<String> shortages(ServerLevel lvl, VillageFaction vf, BlockPos c) {
        List<String> out = new ArrayList<>();
        // A null center yields no shortages rather than failing.
        if (c == null) return out;
        double fraction = VRConfig.COMMON.CONTRACT_SHORTAGE_BUILD_FRACTION.get();
        int weaponBelow = VRConfig.COMMON.CONTRACT_SHORTAGE_WEAPON_UNITS.get();
        int cap = VillageMaterialStock.capFor(lvl, vf);
        for (MerchantResources.Res r : MerchantResources.all()) {
            if (!MerchantResources.isNeeded(lvl, c, r)) continue;
            if (r.isBuild()) {
                // Stock is pooled per family, so every needed build resource of a low family is
                // listed. For example, cap 200 and fraction 0.25 flag stock below 50.
                if (VillageMaterialStock.get(vf, r.family) < cap * fraction) out.add(r.key);
            } else if (VillageEquipmentStock.get(vf, r.key) < weaponBelow) {
                out.add(r.key);
            }
        }
        return out;
    }
}
