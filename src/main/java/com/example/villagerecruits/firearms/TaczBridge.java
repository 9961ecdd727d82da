package com.example.villagerecruits.firearms;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * The link to the optional TACZ gun mod. TACZ guns share one generic item whose identity sits in
 * its NBT. Every method must also work, and not throw, when TACZ is absent.
 */
public final class TaczBridge {

    private TaczBridge() {}

    /** Adds one candidate per allowed, resolvable TACZ gun to {@code out}. */
    static void collect(List<FirearmArsenal.Candidate> out) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** True for TACZ's generic gun item. */
    public static boolean isGun(Item item) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Whether TACZ's gun index is loaded; until then held guns are not judged. */
    public static boolean indexReady() {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** Whether the gun id in {@code s} resolves in TACZ's index. */
    public static boolean isResolvableGun(ItemStack s) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** A stack of the gun {@code gunId}; null or empty when it cannot be built. */
    public static ItemStack build(ResourceLocation gunId) {
        throw new UnsupportedOperationException("gap: armory");
    }

    /** {@code count} rounds for the gun {@code gunId}; never null, empty when there are none. */
    public static ItemStack buildAmmo(ResourceLocation gunId, int count) {
        throw new UnsupportedOperationException("gap: armory");
    }
}
