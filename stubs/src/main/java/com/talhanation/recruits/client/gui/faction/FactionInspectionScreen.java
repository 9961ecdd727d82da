package com.talhanation.recruits.client.gui.faction;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for Recruits' faction screen (host: Recruits); the mod adds its buttons to it. */
public class FactionInspectionScreen extends Screen {
    public FactionInspectionScreen() { super(Component.m_237113_("Faction")); }
}
