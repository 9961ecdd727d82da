package com.example.villagerecruits.firearms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.special.warium.WariumItems;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 3: firearms for recruits, with Warium and TACZ absent as on the stand-in. */
class FirearmArsenalTest {

    private static ItemStack stack(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(rl)) ForgeRegistries.ITEMS.register(rl, new Item());
        return new ItemStack(ForgeRegistries.ITEMS.getValue(rl));
    }

    @Test
    void researchedButModsAbsentIsLockedAndGunsAreJudgedFromTheRegistry() {
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("village_oak", 0, 0, null);
            for (Technology t : new Technology[]{Technology.GUNS, Technology.FIREARM_MACHINING, Technology.PRECISION_FIREARMS}) {
                f.techLevels.put(t, 1);
            }
            f.economyPoints = 1000;
            BowmanEntity archer = host.recruit(new BowmanEntity(host.level), f, 1, 0);

            StringBuilder sb = new StringBuilder();
            assertFalse(FirearmArsenal.tryArm(host.level, f, archer, sb));
            assertEquals(0, FirearmArsenal.tryArmForMoney(f, archer, 1000, sb));
            String locked = "  · firearm: locked (Warium usable=false/researched=false, TACZ usable=false/researched=false)\n";
            assertEquals(locked + locked, sb.toString());
            assertTrue(archer.m_21205_().m_41619_() && archer.getInventory().m_8020_(6).m_41619_());
            assertEquals(1000, f.economyPoints);
            assertTrue(FirearmArsenal.purchasableGuns().isEmpty());

            RecruitEntity foot = new RecruitEntity(host.level);
            assertTrue(FirearmArsenal.mayCarryFirearm(archer));
            assertFalse(FirearmArsenal.mayCarryFirearm(foot));
            VRConfig.COMMON.FIREARMS_ALL_RECRUIT_TYPES.set(true);
            try {
                assertTrue(FirearmArsenal.mayCarryFirearm(foot));
            } finally {
                VRConfig.COMMON.FIREARMS_ALL_RECRUIT_TYPES.set(false);
            }

            ItemStack rifle = stack("crusty_chunks:lever_rifle");
            assertTrue(FirearmArsenal.isAdvancedFirearm(rifle));
            assertFalse(FirearmArsenal.isAdvancedFirearm(stack("minecraft:iron_sword")));
            stack("crusty_chunks:lever_rifle_ammo");
            assertNull(WariumItems.ammoForGun(rifle.m_41720_()), "no Warium, no ammo");

            // A TACZ gun item while TACZ is not loaded is no gun: it is neither judged nor taken away.
            ItemStack gun = stack("tacz:modern_kinetic_gun");
            gun.m_41784_().m_128359_("GunId", "tacz:ak47");
            assertFalse(FirearmArsenal.isAdvancedFirearm(gun));
            archer.m_21008_(InteractionHand.MAIN_HAND, gun);
            FirearmArsenal.sanitizeHeldGun(archer);
            assertTrue(archer.m_21205_() == gun);
            assertTrue(TaczBridge.buildAmmo(new ResourceLocation("tacz", "ak47"), 64).m_41619_());
        }
    }
}
