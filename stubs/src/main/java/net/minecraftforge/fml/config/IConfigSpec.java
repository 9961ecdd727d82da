package net.minecraftforge.fml.config;

/** Stand-in for Forge's IConfigSpec (host: Forge 47). */
public interface IConfigSpec<T extends IConfigSpec<T>> {
}
