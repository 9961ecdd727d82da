package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft's vanilla items (host: Minecraft 1.20.1). Every item below is in
 * {@link ForgeRegistries#ITEMS} under its vanilla id; the fields are the ones the mod names.
 */
public final class Items {
    private Items() {}

    /** AIR: the empty item. */
    public static final Item f_41852_ = register("air");
    /** EMERALD. */
    public static final Item f_42616_ = register("emerald");
    /** IRON_INGOT. */
    public static final Item f_42416_ = register("iron_ingot");
    /** GOLD_INGOT. */
    public static final Item f_42417_ = register("gold_ingot");
    /** DIAMOND. */
    public static final Item f_42415_ = register("diamond");

    static {
        for (String id : new String[]{"wooden_sword", "stone_sword", "iron_sword", "diamond_sword", "iron_axe",
                "bow", "crossbow", "arrow", "shield", "leather_helmet", "leather_chestplate", "leather_leggings",
                "leather_boots", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "diamond_helmet",
                "diamond_chestplate", "diamond_leggings", "diamond_boots", "oak_log", "oak_planks", "cobblestone",
                "stone", "sand", "white_wool", "bread", "gunpowder", "rotten_flesh"}) {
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
