package com.example.villagerecruits.firearms;

import com.example.villagerecruits.events.FirearmModFlags;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The link to the optional TACZ gun mod. TACZ guns share one generic item whose identity sits in
 * its NBT. Every method must also work, and not throw, when TACZ is absent.
 */
public final class TaczBridge {

    private TaczBridge() {}

    /** TACZ's one gun item and one ammo item; the gun or round they stand for is in their tag. */
    private static final ResourceLocation GUN_ITEM = new ResourceLocation("tacz", "modern_kinetic_gun");
    private static final ResourceLocation AMMO_ITEM = new ResourceLocation("tacz", "ammo");

    /** Adds one candidate per allowed, resolvable TACZ gun to {@code out}. */
    static void collect(List<FirearmArsenal.Candidate> out) {
        // Without TACZ's gun item no candidate could be built, so none is offered.
        if (item(GUN_ITEM) == null) return;
        for (ResourceLocation gun : index().keySet()) {
            // The deny list is matched against the full id text, namespace included
            // ("namespace:path").
            if (!FirearmArsenal.denied(gun.toString())) FirearmArsenal.addTacz(out, gun);
        }
    }

    /** True for TACZ's generic gun item. */
    public static boolean isGun(Item item) {
        return item != null && FirearmModFlags.TACZ_PRESENT && GUN_ITEM.equals(ForgeRegistries.ITEMS.getKey(item));
    }

    /** Whether TACZ's gun index is loaded; until then held guns are not judged. */
    public static boolean indexReady() {
        // index() is rebuilt by reflection on every call, so each check walks the whole gun index.
        return !index().isEmpty();
    }

    /** Whether the gun id in {@code s} resolves in TACZ's index. */
    public static boolean isResolvableGun(ItemStack s) {
        if (s == null || !isGun(s.m_41720_()) || s.m_41783_() == null) return false;
        ResourceLocation id = ResourceLocation.m_135820_(s.m_41783_().m_128461_("GunId"));
        return id != null && index().containsKey(id);
    }

    /** A stack of the gun {@code gunId}; null or empty when it cannot be built. */
    public static ItemStack build(ResourceLocation gunId) {
        Object data = gunId == null ? null : index().get(gunId);
        Item gun = item(GUN_ITEM);
        // Needs both an indexed gun and the registered item. Failure gives the empty stack.
        if (data == null || gun == null) return ItemStack.f_41583_;
        ItemStack s = new ItemStack(gun);
        // GunId ties the generic item to one gun; the stack is only resolvable with it.
        s.m_41784_().m_128359_("GunId", gunId.toString());
        // A gun with no fire mode in its tag cannot shoot; it gets the first its data offers.
        if (call(data, "getFireModeSet") instanceof List<?> modes && !modes.isEmpty()
                && modes.get(0) instanceof Enum<?> mode) {
            s.m_41784_().m_128359_("GunFireMode", mode.name());
        }
        return s;
    }

    /** {@code count} rounds for the gun {@code gunId}; never null, empty when there are none. */
    public static ItemStack buildAmmo(ResourceLocation gunId, int count) {
        Object data = gunId == null ? null : index().get(gunId);
        Item ammo = item(AMMO_ITEM);
        // An unknown gun gives null data; call then returns null, the pattern fails, and the empty
        // stack is returned.
        if (ammo == null || count <= 0 || !(call(data, "getAmmoId") instanceof ResourceLocation ammoId)) {
            return ItemStack.f_41583_;
        }
        ItemStack s = new ItemStack(ammo, count);
        // AmmoId picks which round the generic ammo item stands for.
        s.m_41784_().m_128359_("AmmoId", ammoId.toString());
        return s;
    }

    /**
     * TACZ's gun index, gun id -&gt; gun data, read through TACZ's API (TimelessAPI); empty while
     * TACZ is absent or has not loaded its gun packs yet.
     */
    private static Map<ResourceLocation, Object> index() {
        Map<ResourceLocation, Object> out = new LinkedHashMap<>();
        if (!FirearmModFlags.TACZ_PRESENT) return out;
        try {
            // Reached only by reflection, so this class loads and runs without TACZ on the class
            // path.
            Object all = Class.forName("com.tacz.guns.api.TimelessAPI").getMethod("getAllCommonGunIndex").invoke(null);
            for (Object o : (Iterable<?>) all) {
                if (o instanceof Map.Entry<?, ?> e && e.getKey() instanceof ResourceLocation id) {
                    // The gun data is null when getGunData is missing or fails. Such ids are still
                    // listed, and build then returns the empty stack for them.
                    out.put(id, call(e.getValue(), "getGunData"));
                }
            }
        } catch (Throwable t) {
            out.clear(); // a TACZ whose API differs reads as no index, never as a crash
        }
        return out;
    }

    /** Calls a public no-argument method by name; null when it is missing or fails. */
    private static Object call(Object target, String method) {
        try {
            // getMethod finds only public methods, inherited ones included.
            return target == null ? null : target.getClass().getMethod(method).invoke(target);
        } catch (Throwable t) {
            return null;
        }
    }

    /** A TACZ item from the registry, or null when TACZ or the item is absent. */
    private static Item item(ResourceLocation id) {
        // Checks the flag first, so the registry is never asked for tacz ids while the mod is
        // absent.
        return FirearmModFlags.TACZ_PRESENT && ForgeRegistries.ITEMS.containsKey(id)
                ? ForgeRegistries.ITEMS.getValue(id) : null;
    }
}
