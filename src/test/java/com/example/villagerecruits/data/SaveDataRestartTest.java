/*
 * Fills one village faction, commander records, break grants, membership times and a demolition
 * job with non-default values, writes each through its save data, restarts the host and checks
 * that every value reads back into new objects. The faction is compared field by field through
 * fields(). A list taken from a default faction proves beforehand that no field could match while
 * unsaved. A second host then starts and must show every store empty, so the static maps are not
 * carried from one host to the next.
 */
package com.example.villagerecruits.data;

import static com.example.villagerecruits.faction.PlayerVillagePermissions.BREAK_GRANTS;
import static com.example.villagerecruits.faction.PlayerVillagePermissions.MEMBER_SINCE;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.villagerecruits.TestHost;
import com.example.villagerecruits.armory.ArmorySlot;
import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.armory.WeaponChoice;
import com.example.villagerecruits.economy.materials.ResourceFamily;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.technology.Technology;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** The mod's saved data across a save-all and restart, and a fresh world. */
class SaveDataRestartTest {

    /** Every instance field of the faction, loadouts by their saved form. */
    private static List<Object> fields(VillageFaction f) throws IllegalAccessException {
        // Walks the public fields that getFields returns, skipping statics. The before and blank
        // lists come from the same walk over the same class, so their entries line up by position.
        List<Object> out = new ArrayList<>();
        for (Field field : VillageFaction.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            Object v = field.get(f);
            // Loadouts go into the list as the result of save() for each troop class, so the check
            // after the restart compares their saved form rather than the Loadout objects
            // themselves.
            if (field.getName().equals("loadouts")) {
                Map<TroopClass, Object> saved = new EnumMap<>(TroopClass.class);
                f.loadouts.forEach((k, l) -> saved.put(k, l.save()));
                v = saved;
            }
            out.add(v);
        }
        return out;
    }

    @Test
    void savesReadBackEqualAfterARestartAndAFreshWorldIsEmpty() throws Exception {
        List<Object> before;
        // The record starts with index 2 and deadSince 77; lastPos is only set further down.
        CommanderSaveData.Rec rec = new CommanderSaveData.Rec(UUID.randomUUID(), 2, 77L);
        Set<UUID> breakers = new HashSet<>(Set.of(UUID.randomUUID(), UUID.randomUUID()));
        try (TestHost host = new TestHost()) {
            VillageFaction f = host.village("village_oak", 10, -20, null);
            // This centre key indexes the ledger, the pending recruits, the commander records and
            // the break grants below.
            long key = VillageFaction.centerKey(f.center);
            f.expansionCenters.add(new BlockPos(90, 64, 5));
            f.recruits.addAll(List.of(UUID.randomUUID(), UUID.randomUUID()));
            Loadout elite = new Loadout(WeaponChoice.BOW, 2, Loadout.ShieldRule.NEVER, Loadout.EnchantPref.OFFENSE);
            elite.addPin(ArmorySlot.HEAD, "minecraft:iron_helmet");
            f.loadouts.put(TroopClass.ELITE, elite);
            f.techLevels.put(Technology.MILITIA, 2);
            f.techDisabled.add(Technology.BOW_CHARGE);
            f.researchingTech = Technology.FORMATIONS;
            f.researchProgress = 40;
            f.workers = 3;
            f.economyPoints = -5;
            f.expansionPoints = 7;
            f.centerVillagerLedger.put(key, 12);
            f.pendingRecruits.put(key, 2);
            f.oreCounts.put("minecraft:diamond", 4);
            f.materials.put(ResourceFamily.WOOD, 30);
            VillageFactionSaveData.get(host.level).m_77762_();
            // The snapshot is taken after the faction data call and before the restart, so it
            // holds exactly the values set above.
            before = fields(f);
            // A faction built from two nulls supplies the default value of each field.
            List<Object> blank = fields(new VillageFaction(null, null));
            // Every field holds something a lost field would not read back.
            for (int i = 0; i < blank.size(); i++) assertNotEquals(blank.get(i), before.get(i));

            // Set after construction, so the check after the restart also covers a field the Rec
            // constructor does not take.
            rec.lastPos = 123L;
            CommanderSaveData.records(key).add(rec);
            CommanderSaveData.markDirty(host.level);
            BREAK_GRANTS.put(key, breakers);
            MEMBER_SINCE.put("someone|village_oak", 9L);
            PlayerVillagePermissionsSaveData.get(host.level).m_77762_();
            VillageDemolitionData.Job job = new VillageDemolitionData.Job(1, 2, "village_oak", List.of(new int[] {1, 2, 3, 4, 5, 6}));
            job.colIndex = 3;
            job.centerCleared = true;
            VillageDemolitionData.get(host.level).jobs.add(job);
            VillageDemolitionData.get(host.level).m_77762_();

            host.restart();

            // assertNotSame shows the faction was rebuilt from saved data rather than kept in
            // memory; the same holds for the record, the grant set and the job below.
            assertNotSame(f, VillageFactionManager.getFaction("village_oak"));
            assertEquals(before, fields(VillageFactionManager.getFaction("village_oak")));
            CommanderSaveData.Rec r = CommanderSaveData.BY_CENTER.get(key).get(0);
            assertNotSame(rec, r);
            // This is a boxed comparison: 2 and 77L only equal the record's index and deadSince if
            // those read back as an int and a long.
            assertEquals(List.of(rec.uuid, 2, 77L, 123L), List.of(r.uuid, r.index, r.deadSince, r.lastPos));
            assertNotSame(breakers, BREAK_GRANTS.get(key));
            assertEquals(Map.of(key, breakers), BREAK_GRANTS);
            assertEquals(Map.of("someone|village_oak", 9L), MEMBER_SINCE);
            VillageDemolitionData.Job j = VillageDemolitionData.get(host.level).jobs.get(0);
            assertNotSame(job, j);
            // boxIndex was never set and is expected as 0. cx and cz come from the constructor's 1
            // and 2, and colIndex and centerCleared from the lines that set them.
            assertEquals(List.of(1, 2, "village_oak", 0, 3, true), List.of(j.cx, j.cz, j.factionId, j.boxIndex, j.colIndex, j.centerCleared));
            assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, j.boxes.get(0));
        }
        // A new host must start with every store empty, including the static maps that were filled
        // before the first host restarted.
        try (TestHost fresh = new TestHost()) {
            assertTrue(VillageFactionManager.getAllFactions().isEmpty());
            assertTrue(CommanderSaveData.BY_CENTER.isEmpty());
            assertTrue(BREAK_GRANTS.isEmpty());
            assertTrue(MEMBER_SINCE.isEmpty());
            assertTrue(VillageDemolitionData.get(fresh.level).jobs.isEmpty());
        }
    }
}
