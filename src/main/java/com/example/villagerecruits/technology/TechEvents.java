package com.example.villagerecruits.technology;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.network.VRQueries;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * What happens when a research completes.
 */
public final class TechEvents {

    private TechEvents() {}

    /** Called once the faction has reached {@code newLevel} of {@code t}. */
    public static void onResearchCompleted(ServerLevel level, VillageFaction f, Technology t, int newLevel) {
        // Without an id no player can match the faction, so nothing would be sent.
        if (level == null || f == null || f.id == null || t == null) return;
        // A tech shown as "Walls" reaching level 2 gives "Walls level 2 researched."; single-level
        // techs drop the level.
        String text = t.display + (t.isSingleLevel() ? "" : " level " + newLevel) + " researched.";
        // Members are the online players on the faction's team; the wired techs read the new
        // level live, so telling them is all that is left to do.
        for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
            // Players whose viewer id is not the faction id are skipped.
            if (!f.id.equals(VRQueries.viewerId(p))) continue;
            p.m_213846_(Component.m_237113_("[Research] ").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY)));
        }
    }
}
