package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Minecraft's vanilla blocks (host: Minecraft 1.20.1). Every block below is in
 * {@link ForgeRegistries#BLOCKS} under its vanilla id; the fields are the ones the mod and the
 * stand-in's terrain name.
 */
public final class Blocks {
    private Blocks() {}

    /** AIR. */
    public static final Block f_50016_ = register("air", true, true, false);
    /** STONE. */
    public static final Block f_50069_ = register("stone", false, false, false);
    /** DIRT. */
    public static final Block f_50493_ = register("dirt", false, false, false);
    /** GRASS_BLOCK. */
    public static final Block f_50440_ = register("grass_block", false, false, false);
    /** SAND. */
    public static final Block f_49992_ = register("sand", false, false, false);
    /** RED_SAND. */
    public static final Block f_49993_ = register("red_sand", false, false, false);
    /** SANDSTONE. */
    public static final Block f_50062_ = register("sandstone", false, false, false);
    /** RED_SANDSTONE. */
    public static final Block f_50394_ = register("red_sandstone", false, false, false);

    static {
        // Only these ids are registered; other vanilla blocks are absent here.
        for (String id : new String[]{"cobblestone", "oak_log", "oak_leaves"}) {
            register(id, false, false, false);
        }
        register("grass", false, true, false);
        register("water", false, true, true);
    }

    private static Block register(String path, boolean air, boolean replaceable, boolean fluid) {
        Block block = new Block(air, replaceable, fluid);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), block);
        return block;
    }

    /** Forces the vanilla blocks into the registry. */
    public static void bootstrap() {}
}
