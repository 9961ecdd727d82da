package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.crusty_chunks.WariumStandIn;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Forge's ForgeRegistries (host: Forge 47): the item and block registries. */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>();

    static {
        Items.bootstrap();
        Blocks.bootstrap();
        WariumStandIn.bootstrap();
    }

    private static final class Registry<V> implements IForgeRegistry<V> {
        private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

        @Override public V getValue(ResourceLocation key) {
            V v = key == null ? null : byKey.get(key);
            return v != null ? v : byKey.get(new ResourceLocation("air"));
        }
        @Override public ResourceLocation getKey(V value) { return keys.get(value); }
        @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }

        @Override
        public void register(ResourceLocation key, V value) {
            // Unlike Forge, registers at any time with no freeze or duplicate check, so a repeated
            // key replaces the value in byKey.
            byKey.put(key, value);
            keys.put(value, key);
        }
    }
}
