package com.example.villagerecruits.faction;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.example.villagerecruits.data.PlayerVillagePermissionsSaveData;

import net.minecraft.server.level.ServerLevel;

/**
 * Player village-control grants and membership times. The maps are saved by
 * {@code PlayerVillagePermissionsSaveData}, which reads and refills them in place.
 */
public final class PlayerVillagePermissions {

    /** Centre key -&gt; players allowed to break blocks in that village. */
    public static final Map<Long, Set<UUID>> BREAK_GRANTS = new ConcurrentHashMap<>();
    /** Centre key -&gt; players allowed to open chests in that village. */
    public static final Map<Long, Set<UUID>> CHEST_GRANTS = new ConcurrentHashMap<>();
    /** Membership key ({@code player|factionId}) -&gt; game time the membership started. */
    public static final Map<String, Long> MEMBER_SINCE = new ConcurrentHashMap<>();

    private PlayerVillagePermissions() {}

    /** Records that {@code player} has just joined {@code factionId}, and saves it. */
    public static void noteJoined(ServerLevel level, UUID player, String factionId) {
        // Loaded before the change, or a later first load would replace it with the saved maps.
        PlayerVillagePermissionsSaveData data = PlayerVillagePermissionsSaveData.get(level.m_7654_().m_129783_());
        // The key is the player's UUID text, a bar, then the id, as in "<uuid>|village_x". Joining
        // the same faction again overwrites the stored time, so it always holds the latest join.
        MEMBER_SINCE.put(player + "|" + factionId, level.m_46467_());
        data.m_77762_();
    }
}
