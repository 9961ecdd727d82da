package com.crusty_chunks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for the Warium mod (mod id {@code crusty_chunks}): the items of it that the mod names,
 * as plain items in {@link ForgeRegistries#ITEMS} under the {@code crusty_chunks} namespace, which
 * is all the mod uses of Warium besides its mod id.
 */
public final class WariumStandIn {
    private WariumStandIn() {}

    static {
        for (String path : new String[]{"auto_pistol", "semi_automatic_pistol_animated", "stealth_pistol",
                "revolver_animated", "flare_pistol", "lever_rifle", "breech_rifle", "single_shot_rifle",
                "bolt_action_rifle_animated", "machine_carbine", "smg_animated", "burst_rifle",
                "semi_automatic_rifle_animated", "break_action_shotgun_animated", "pump_action_shotgun_animated",
                "automatic_rifle", "battle_rifle", "grenade_launcher", "smoke_launcher",
                "light_ammo", "medium_ammo", "heavy_ammo"}) {
            ForgeRegistries.ITEMS.register(new ResourceLocation("crusty_chunks", path), new Item());
        }
    }

    /** Forces Warium's guns and rounds into the registry. */
    public static void bootstrap() {}
}
