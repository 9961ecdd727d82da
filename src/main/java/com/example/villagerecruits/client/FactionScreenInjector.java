/*
 * Adds three buttons to a FactionInspectionScreen once its ScreenEvent.Init.Post fires, but only
 * when the local player is the leader of ClientManager.ownFaction. Button positions come from the
 * screen's guiLeft, guiTop and units fields, which readInt reads by reflection; a computed
 * fallback replaces any field it cannot read. Each button sends its request packet on
 * VRNetwork.CHANNEL and then hands a new screen to Minecraft.m_91087_().m_91152_. That new screen
 * is built with the inspection screen as its parent.
 */
package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SRequestArmory;
import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.C2SRequestTech;
import com.example.villagerecruits.network.VRNetwork;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.faction.FactionInspectionScreen;
import com.talhanation.recruits.world.RecruitsFaction;

import java.lang.reflect.Field;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.widget.ExtendedButton;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Adds Armory, Command and Research buttons to Recruits' Faction Inspection screen
 * for the faction leader.
 *
 * Buttons are positioned relative to the screen's private guiLeft/guiTop/units fields,
 * read via reflection. If reading fails, computed fallback values are used instead.
 */
@Mod.EventBusSubscriber(modid = "village_recruits", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class FactionScreenInjector {

    /**
     * Column offsets from guiLeft. With BUTTON_W at 60, they leave a 20 px gap between Armory and
     * Command and a 22 px gap between Command and Research.
     */
    private static final int FOOTER_COL_LEFT = 7;
    private static final int FOOTER_COL_MID = 87;
    private static final int FOOTER_COL_RIGHT = 169; // 7 + 160 + 2
    private static final int BUTTON_W = 60, BUTTON_H = 20, ROW_GAP = 2;

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // The pattern match binds screen for use in the button handlers; every other screen type
        // is ignored.
        if (!(event.getScreen() instanceof FactionInspectionScreen screen)) return;

        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        RecruitsFaction own = ClientManager.ownFaction;
        if (own == null) return;
        // Only the faction leader gets these buttons.
        UUID leader = own.getTeamLeaderUUID();
        // A faction with no recorded leader gets no buttons, the same as when someone other than
        // the leader views it.
        if (leader == null || !leader.equals(player.m_20148_())) return;

        // Each field falls back on its own. For example, with f_96543_ at 400 and no readable
        // guiLeft, the value is (400 - 236) / 2 + 2 = 84.
        int guiLeft = readInt(screen, "guiLeft", (screen.f_96543_ - 236) / 2 + 2);
        int guiTop = readInt(screen, "guiTop", (int) (screen.f_96544_ * 0.1));
        int units = readInt(screen, "units", 2);

        // Place the row below the screen's footer, past its 'units' rows.
        int colLeft = guiLeft + FOOTER_COL_LEFT;
        int colMid = guiLeft + FOOTER_COL_MID;
        int colRight = guiLeft + FOOTER_COL_RIGHT;
        // Example: guiTop 30 and units 2 give 30 + 135 + 2 * 18 = 201, so buttonY is 201 + 20 + 2
        // = 223, one button row plus ROW_GAP below.
        int baseFooterY = guiTop + 130 + 5 + units * (BUTTON_H - 2);
        int buttonY = baseFooterY + BUTTON_H + ROW_GAP;

        event.addListener(new ExtendedButton(colLeft, buttonY, BUTTON_W, BUTTON_H,
                Component.m_237113_("Armory"), b -> {
            // The request is sent first. The screen passed to the new screen's constructor is the
            // inspection screen captured by this lambda.
            VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
            Minecraft.m_91087_().m_91152_(new FactionArmoryScreen(screen));
        }));

        event.addListener(new ExtendedButton(colMid, buttonY, BUTTON_W, BUTTON_H,
                Component.m_237113_("Command"), b -> {
            VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
            Minecraft.m_91087_().m_91152_(new FactionOverviewScreen(screen));
        }));

        event.addListener(new ExtendedButton(colRight, buttonY, BUTTON_W, BUTTON_H,
                Component.m_237113_("Research"), b -> {
            VRNetwork.CHANNEL.sendToServer(new C2SRequestTech());
            Minecraft.m_91087_().m_91152_(new FactionTechScreen(screen));
        }));
    }

    /**
     * Looks for a declared field called name on obj's class and then on each superclass in turn,
     * and reads it as an int. A NoSuchFieldException moves the search up one class. Any other
     * failure returns fallback at once, for example a field that cannot be widened to int or
     * access being refused. Running out of superclasses also returns fallback.
     */
    private static int readInt(Object obj, String name, int fallback) {
        Class<?> c = obj.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.getInt(obj);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (Throwable t) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * The private constructor keeps the class static-only; Forge calls onScreenInit through the
     * subscriber annotation.
     */
    private FactionScreenInjector() {
    }
}
