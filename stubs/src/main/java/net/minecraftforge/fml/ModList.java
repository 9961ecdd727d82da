package net.minecraftforge.fml;

import java.util.Set;

/** Stand-in for Forge's ModList (host: Forge 47): the loaded mods. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    /**
     * This set is fixed, while Forge lists the mods actually loaded.
     */
    private final Set<String> loaded = Set.of("minecraft", "forge", "recruits", "workers", "village_recruits",
            "crusty_chunks");

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
