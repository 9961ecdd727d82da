package com.example.villagerecruits.economy.merchant;

import com.example.villagerecruits.economy.materials.ResourceFamily;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The resources a village trades for, and which of them it needs right now.
 */
public final class MerchantResources {

    /**
     * One building resource per family, keyed by the family's lower-case name, then the equipment
     * the mod spends, keyed as its stock is (see {@code FirearmArsenal}).
     */
    private static final List<Res> ALL = List.of(
            new Res(ResourceFamily.WOOD, "wood"), new Res(ResourceFamily.STONE, "stone"),
            new Res(ResourceFamily.SAND, "sand"), new Res(ResourceFamily.WOOL, "wool"),
            new Res(null, "iron_ingot"), new Res(null, "gold_ingot"), new Res(null, "minecraft:diamond"));

    /**
     * Static lookups only; no instance is ever made.
     */
    private MerchantResources() {}

    /** One tradeable resource. */
    public static final class Res {
        /** The family a building resource is pooled in. */
        public final ResourceFamily family;
        /** The resource's key; for equipment it is the equipment stock key. */
        public final String key;

        /**
         * Private, so ALL is the only source of resources.
         */
        private Res(ResourceFamily family, String key) {
            this.family = family;
            this.key = key;
        }

        /** True for building materials, pooled per family. */
        public boolean isBuild() {
            // Equipment entries have no family, which is what tells them apart.
            return family != null;
        }
    }

    /** Every tradeable resource. */
    public static Iterable<Res> all() {
        // The list is immutable, so callers cannot change the set of tradeable resources.
        return ALL;
    }

    /** Whether the village at {@code center} currently needs {@code r}. */
    public static boolean isNeeded(ServerLevel level, BlockPos center, Res r) {
        // Every village builds with and equips from all of them; whether one runs short is the
        // caller's comparison against the faction's stock.
        return r != null && center != null;
    }
}
