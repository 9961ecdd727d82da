package com.example.villagerecruits.economy.merchant;

import com.example.villagerecruits.economy.materials.ResourceFamily;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * The resources a village trades for, and which of them it needs right now.
 */
public final class MerchantResources {

    private MerchantResources() {}

    /** One tradeable resource. */
    public static final class Res {
        /** The family a building resource is pooled in. */
        public final ResourceFamily family;
        /** The resource's key; for equipment it is the equipment stock key. */
        public final String key;

        private Res(ResourceFamily family, String key) {
            this.family = family;
            this.key = key;
        }

        /** True for building materials, pooled per family. */
        public boolean isBuild() {
            throw new UnsupportedOperationException("gap: tech");
        }
    }

    /** Every tradeable resource. */
    public static Iterable<Res> all() {
        throw new UnsupportedOperationException("gap: tech");
    }

    /** Whether the village at {@code center} currently needs {@code r}. */
    public static boolean isNeeded(ServerLevel level, BlockPos center, Res r) {
        throw new UnsupportedOperationException("gap: tech");
    }
}
