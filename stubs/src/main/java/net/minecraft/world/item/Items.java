package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft's vanilla items (host: Minecraft 1.20.1): the ones the mod and its tests
 * look up, each in {@link ForgeRegistries#ITEMS} under its vanilla id. The fields are the ones the
 * mod, its tests and the stand-in's ItemStack name.
 */
public final class Items {
    private Items() {}

    /** AIR: the empty item. */
    public static final Item f_41852_ = register("air");
    /** EMERALD. */
    public static final Item f_42616_ = register("emerald");
    /** DIAMOND. */
    public static final Item f_42415_ = register("diamond");

    static {
        // Only these ids exist here; other vanilla items are absent.
        for (String id : new String[]{"iron_ingot", "gold_ingot", "stone_sword", "iron_sword", "diamond_sword",
                "iron_axe", "bow", "crossbow", "shield", "iron_helmet", "iron_chestplate", "oak_log", "cobblestone",
                "sand", "white_wool"}) {
            register(id);
        }
    }

    private static Item register(String path) {
        Item item = new Item();
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }

    /** Forces the vanilla items into the registry. */
    public static void bootstrap() {}
}
