package net.minecraftforge.fml.config;

/** Stand-in for Forge's ModConfig (host: Forge 47): one registered config file. */
public class ModConfig {
    public enum Type { COMMON }

    private final IConfigSpec<?> spec;
    private final String fileName;

    public ModConfig(IConfigSpec<?> spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public IConfigSpec<?> getSpec() { return spec; }
    public String getFileName() { return fileName; }
}
