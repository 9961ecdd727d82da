package com.example.villagerecruits.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The leader's Command screen, opened from Recruits' faction screen: the faction overview, its
 * material stock and the war map.
 */
@OnlyIn(Dist.CLIENT)
public class FactionOverviewScreen extends Screen {

    /** The screen to return to. */
    private final Screen parent;

    public FactionOverviewScreen(Screen parent) {
        super(Component.m_237113_("Command"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        throw new UnsupportedOperationException("gap: network-ui");
    }
}
