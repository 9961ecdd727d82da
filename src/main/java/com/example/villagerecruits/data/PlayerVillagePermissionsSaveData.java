/*
 * Mirrors the three static maps in PlayerVillagePermissions into the level's saved data, so the
 * returned instance carries no state of its own. Saving writes both grant maps through toList and
 * the member-since map as key/time pairs. Loading and the fresh-world supplier in get both replace
 * the static maps' contents rather than merging into them. toList and loadInto are inverses: a
 * center maps to a flat long array that holds two longs per player.
 */
package com.example.villagerecruits.data;

import com.example.villagerecruits.faction.PlayerVillagePermissions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persists the player village-control grants (who may break / open chests on which center) and
 * membership times across a game restart.
 *
 * <p>Reads/writes directly from {@link PlayerVillagePermissions}'s static maps (BREAK_GRANTS,
 * CHEST_GRANTS and MEMBER_SINCE) rather than owning its own copy of the data.
 */
public class PlayerVillagePermissionsSaveData extends SavedData {

    public static final String DATA_NAME = "village_permissions";

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Both grant maps share one entry layout, so the same helper serves both and loadInto
        // reverses it.
        tag.m_128365_("BreakGrants", toList(PlayerVillagePermissions.BREAK_GRANTS));
        tag.m_128365_("ChestGrants", toList(PlayerVillagePermissions.CHEST_GRANTS));

        ListTag since = new ListTag();
        // One compound per key with its long time; unlike the grant lists, no entries are skipped
        // here.
        for (var e : PlayerVillagePermissions.MEMBER_SINCE.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", e.getKey());
            entry.m_128356_("Since", e.getValue());
            since.add(entry);
        }
        tag.m_128365_("MemberSince", since);

        return tag;
    }

    // Flatten a center -> Set<playerUuid> grant map to a ListTag. Each player UUID is stored as
    // two longs (most/least significant bits) within one LongArray.
    private static ListTag toList(Map<Long, Set<UUID>> grants) {
        ListTag list = new ListTag();
        for (var e : grants.entrySet()) {
            Set<UUID> players = e.getValue();
            // Centers with a null or empty player set are left out, and loadInto also refuses to
            // put an empty set, so a round trip never creates empty grant entries.
            if (players == null || players.isEmpty()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128356_("Center", e.getKey());
            // Two longs per player: for two players the array is [msb1, lsb1, msb2, lsb2], length
            // 4.
            long[] flat = new long[players.size() * 2];
            int i = 0;
            for (UUID u : players) {
                flat[i++] = u.getMostSignificantBits();
                flat[i++] = u.getLeastSignificantBits();
            }
            entry.m_128388_("Players", flat);
            list.add(entry);
        }
        return list;
    }

    private static void loadInto(ListTag list, Map<Long, Set<UUID>> grants) {
        // Clearing first makes the loaded list replace whatever the static map held before.
        grants.clear();
        for (Tag t : list) {
            if (!(t instanceof CompoundTag entry)) continue;
            long center = entry.m_128454_("Center");
            long[] flat = entry.m_128467_("Players");
            Set<UUID> players = new HashSet<>();
            // Longs are read in pairs; a trailing unpaired long is ignored, and an array shorter
            // than two longs yields no players, so that center is not put.
            for (int i = 0; i + 1 < flat.length; i += 2) {
                players.add(new UUID(flat[i], flat[i + 1]));
            }
            if (!players.isEmpty()) grants.put(center, players);
        }
    }

    public static PlayerVillagePermissionsSaveData load(CompoundTag tag) {
        loadInto(tag.m_128437_("BreakGrants", 10), PlayerVillagePermissions.BREAK_GRANTS);
        loadInto(tag.m_128437_("ChestGrants", 10), PlayerVillagePermissions.CHEST_GRANTS);
        PlayerVillagePermissions.MEMBER_SINCE.clear();
        for (Tag t : tag.m_128437_("MemberSince", 10)) {
            if (!(t instanceof CompoundTag entry)) continue;
            String key = entry.m_128461_("Key");
            // Entries with an empty key are dropped instead of being stored under "".
            if (!key.isEmpty()) PlayerVillagePermissions.MEMBER_SINCE.put(key, entry.m_128454_("Since"));
        }
        return new PlayerVillagePermissionsSaveData();
    }

    public static PlayerVillagePermissionsSaveData get(ServerLevel anyLevel) {
        return anyLevel.m_8895_().m_164861_(
                PlayerVillagePermissionsSaveData::load,
                () -> { // fresh world: start from empty state
                    // A fresh world must start empty, because the static maps may still hold
                    // grants from an earlier world in the same session.
                    PlayerVillagePermissions.BREAK_GRANTS.clear();
                    PlayerVillagePermissions.CHEST_GRANTS.clear();
                    PlayerVillagePermissions.MEMBER_SINCE.clear();
                    return new PlayerVillagePermissionsSaveData();
                },
                DATA_NAME
        );
    }
}
