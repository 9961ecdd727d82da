package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stand-in for Minecraft's DimensionDataStorage (host: Minecraft 1.20.1): saved data kept per
 * name. Instead of files, {@link #saveAll()} writes each one into the world's "disk" map, which
 * a restarted server reads back.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> disk;

    public DimensionDataStorage(Map<String, CompoundTag> disk) { this.disk = disk; }

    /** computeIfAbsent: the cached data, else loaded from the disk map, else created. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag saved = disk.get(name);
            data = saved != null ? load.apply(saved.m_6426_()) : create.get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every loaded data that is dirty into the disk map. */
    public void saveAll() {
        cache.forEach((name, data) -> {
            if (data.m_77764_()) disk.put(name, data.saveFresh());
        });
    }
}
