package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's FMLJavaModLoadingContext (host: Forge 47): what a mod registers while it loads. */
public class FMLJavaModLoadingContext {
    private final List<ModConfig> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        // The type is dropped and no file is read, unlike Forge.
        configs.add(new ModConfig(spec, fileName));
    }

    /** The config files registered so far. */
    public List<ModConfig> getConfigs() { return configs; }
}
