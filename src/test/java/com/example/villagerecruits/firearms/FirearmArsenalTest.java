/*
 * Runs FirearmArsenal against a village holding iron and economy points. It checks arming from
 * stock with tryArm, arming from points with tryArmForMoney, which recruits may carry a gun, and
 * how a TACZ gun item is treated while TACZ is absent. Both calls append report lines to one
 * shared StringBuilder, which is cleared between checks so that each expected text covers a single
 * call. Researching Firearm Machining is what moves both calls from the locked line to buying a
 * sidearm.
 */
package com.example.villagerecruits.firearms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.config.VRConfig;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.technology.Technology;
import com.talhanation.recruits.entities.BowmanEntity;
import com.talhanation.recruits.entities.RecruitEntity;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** Job 3: firearms for recruits, with Warium loaded and TACZ absent as on the stand-in. */
class FirearmArsenalTest {

    /**
     * Registers a plain Item under the id when the registry lacks it, so stacks can be made for
     * items of mods that are not loaded; later calls reuse the item already registered.
     */
    private static ItemStack stack(String id) {
        ResourceLocation rl = new ResourceLocation(id);
        if (!ForgeRegistries.ITEMS.containsKey(rl)) ForgeRegistries.ITEMS.register(rl, new Item());
        return new ItemStack(ForgeRegistries.ITEMS.getValue(rl));
    }

    /** The line tryArm and tryArmForMoney note for the gun the recruit now holds. */
    private static String armed(BowmanEntity r, String detail) {
        // Builds the expected report line from the registry id of whatever item the recruit holds
        // in its main hand.
        return "  + firearm -> " + ForgeRegistries.ITEMS.getKey(r.m_21205_().m_41720_()) + " (" + detail + ")\n";
    }

    @Test
    void firearmMachiningArmsRecruitsWithWariumGunsForIronOrMoney() {
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("village_oak", 0, 0, null);
            f.oreCounts.put("iron_ingot", 7);
            f.economyPoints = 30;
            BowmanEntity archer = host.recruit(new BowmanEntity(host.level), f, 1, 0);
            BowmanEntity second = host.recruit(new BowmanEntity(host.level), f, 2, 0);

            StringBuilder sb = new StringBuilder();
            // Before research both calls fail: tryArm returns false, tryArmForMoney spends 0, and
            // each appends the same locked line.
            assertFalse(FirearmArsenal.tryArm(host.level, f, archer, sb));
            assertEquals(0, FirearmArsenal.tryArmForMoney(f, archer, 30, sb));
            String locked = "  · firearm: locked (Warium usable=true/researched=false, TACZ usable=false/researched=false)\n";
            assertEquals(locked + locked, sb.toString());
            // Nothing was handed over: the main hand and inventory slot 6, the first of the
            // ammunition slots, both stay empty.
            assertTrue(archer.m_21205_().m_41619_() && archer.getInventory().m_8020_(6).m_41619_());

            // Researched, 7 iron and no gold: only a sidearm (3 iron) is affordable. No Warium gun
            // has rounds of its own here, so the three tier rounds are given.
            f.techLevels.put(Technology.FIREARM_MACHINING, 1);
            sb.setLength(0);
            assertTrue(FirearmArsenal.tryArm(host.level, f, archer, sb));
            assertEquals(armed(archer, "SIDEARM"), sb.toString());
            // Slots 6 to 8 hold 64 each of light, medium and heavy rounds.
            assertEquals(List.of("64 crusty_chunks:light_ammo", "64 crusty_chunks:medium_ammo", "64 crusty_chunks:heavy_ammo"),
                    IntStream.rangeClosed(6, 8).mapToObj(i -> archer.getInventory().m_8020_(i).toString()).toList());
            // A recruit already holding a gun still reports success, and as the iron count shows
            // next, it pays nothing more.
            assertTrue(FirearmArsenal.tryArm(host.level, f, archer, sb), "already armed");
            // 7 iron minus the sidearm's 3 leaves 4.
            assertEquals(4, f.oreCounts.get("iron_ingot"));
            f.oreCounts.put("iron_ingot", 2);
            sb.setLength(0);
            // With 2 iron, below the cheapest gun's 3, the second recruit gets nothing and the
            // stock stays at 2.
            assertFalse(FirearmArsenal.tryArm(host.level, f, second, sb));
            assertEquals("  · firearm: cannot afford any of 19 guns (cheapest is 3 iron)\n", sb.toString());
            assertTrue(second.m_21205_().m_41619_() && second.getInventory().m_8020_(6).m_41619_());
            assertEquals(2, f.oreCounts.get("iron_ingot"));

            // A sidearm costs 20 points: over a budget of 19, within one of 30 (a rifle's 40 is not).
            assertEquals(0, FirearmArsenal.tryArmForMoney(f, second, 19, sb));
            assertEquals(30, f.economyPoints);
            sb.setLength(0);
            // The return value is the price paid: 20, which takes the points from 30 to 10.
            assertEquals(20, FirearmArsenal.tryArmForMoney(f, second, 30, sb));
            assertEquals(armed(second, "SIDEARM, cost 20"), sb.toString());
            assertEquals(10, f.economyPoints);
            // The count of advanced firearms among the purchasable guns matches the 19 named in
            // the cannot-afford line.
            assertEquals(19, FirearmArsenal.purchasableGuns().stream().filter(p -> FirearmArsenal.isAdvancedFirearm(p.weapon())).count());

            RecruitEntity foot = new RecruitEntity(host.level);
            // A bowman may carry a gun, but a plain recruit may not unless
            // FIREARMS_ALL_RECRUIT_TYPES is on. The finally block restores that shared config flag
            // even if the assertion fails.
            assertTrue(FirearmArsenal.mayCarryFirearm(archer));
            assertFalse(FirearmArsenal.mayCarryFirearm(foot));
            VRConfig.COMMON.FIREARMS_ALL_RECRUIT_TYPES.set(true);
            try {
                assertTrue(FirearmArsenal.mayCarryFirearm(foot));
            } finally {
                VRConfig.COMMON.FIREARMS_ALL_RECRUIT_TYPES.set(false);
            }

            // A vanilla sword is not counted as an advanced firearm.
            assertFalse(FirearmArsenal.isAdvancedFirearm(stack("minecraft:iron_sword")));

            // A TACZ gun item while TACZ is not loaded is no gun: it is neither judged nor taken away.
            ItemStack gun = stack("tacz:modern_kinetic_gun");
            // The GunId tag names a TACZ gun, yet the stack is still not judged a firearm.
            gun.m_41784_().m_128359_("GunId", "tacz:ak47");
            assertFalse(FirearmArsenal.isAdvancedFirearm(gun));
            archer.m_21008_(InteractionHand.MAIN_HAND, gun);
            FirearmArsenal.sanitizeHeldGun(archer);
            // The very same stack instance stays in the main hand.
            assertTrue(archer.m_21205_() == gun);
            // Without TACZ, ammunition built for a TACZ gun id is an empty stack.
            assertTrue(TaczBridge.buildAmmo(new ResourceLocation("tacz", "ak47"), 64).m_41619_());
        }
    }
}
