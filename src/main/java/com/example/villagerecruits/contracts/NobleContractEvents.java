package com.example.villagerecruits.contracts;

import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.network.S2CContractData;
import com.example.villagerecruits.npcgroups.VillageUnderAttack;
import com.talhanation.recruits.entities.VillagerNobleEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.scores.Team;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Player dealings with a Noble Villager's contract board, and the kills that count toward the
 * contracts a player holds.
 */
@Mod.EventBusSubscriber(modid = "village_recruits")
public final class NobleContractEvents {

    /**
     * Static handlers only; no instance is ever made.
     */
    private NobleContractEvents() {}

    /** Opens {@code noble}'s contract board for {@code player}. */
    public static void openBoard(ServerLevel level, ServerPlayer player, VillagerNobleEntity noble) {
        // The final true is passed on to the packet unchanged; its meaning belongs to
        // S2CContractData.
        S2CContractData.send(level, player, noble, true);
    }

    /** A player's kill counts once toward each running hunt, defence or raid it serves. */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // A death with no source counts as a death with no killer.
        Entity killer = event.getSource() == null ? null : event.getSource().m_7639_();
        // Only kills made by a player on a server level count. Kills by recruits or mobs, and
        // client-side deaths, are ignored.
        if (!(killer instanceof ServerPlayer player) || victim == null
                || !(victim.m_9236_() instanceof ServerLevel level)) return;
        // Loads the store before ACTIVE is read, so the first kill after a restart is not lost.
        ContractData.ensureLoaded(level);
        List<Contract> held = ContractData.ACTIVE.get(player.m_20148_());
        // A player holding no contracts has nothing to advance.
        if (held == null) return;
        boolean counted = false;
        for (Contract c : held) {
            // One kill advances every matching contract the player holds, not just the first. A
            // finished contract takes no more kills.
            if (c.isComplete() || !counts(c, victim)) continue;
            c.progress++;
            counted = true;
        }
        // Marked dirty once per death, and only when some contract actually moved.
        if (counted) ContractData.markDirty(level);
    }

    private static boolean counts(Contract c, LivingEntity victim) {
        // The contract stores only the packed centre key, so the centre is unpacked here.
        BlockPos center = BlockPos.m_122022_(c.centerKey);
        switch (c.type) {
            case HUNT: {
                // The same cube VillageSituation.sampleMonsters counts the village's monsters in.
                int r = VRConfig.COMMON.CONTRACT_MOB_RADIUS.get();
                BlockPos at = victim.m_20183_();
                // Bounds are inclusive on each axis. With r = 32, a monster 32 blocks off on every
                // axis counts, but one at 33 does not.
                return victim instanceof Monster && Math.abs(at.m_123341_() - center.m_123341_()) <= r
                        && Math.abs(at.m_123342_() - center.m_123342_()) <= r
                        && Math.abs(at.m_123343_() - center.m_123343_()) <= r;
            }
            case DEFEND:
                // An attacker sent against this very centre, as VillageUnderAttack counts them.
                return VillageUnderAttack.attacks(victim, c.factionId, center);
            case RAID: {
                // A victim on no team never counts toward a raid.
                Team team = victim.m_5647_();
                // The team name must equal the target exactly, including case.
                return team != null && team.m_5758_().equals(c.target);
            }
            default:
                // Any other contract type takes no kill credit.
                return false;
        }
    }
}
