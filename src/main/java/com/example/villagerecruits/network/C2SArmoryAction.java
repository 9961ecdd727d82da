package com.example.villagerecruits.network;

import com.example.villagerecruits.armory.ArmoryAccess;
import com.example.villagerecruits.armory.ArmorySlot;
import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TechRequirements;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.armory.WeaponChoice;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.example.villagerecruits.technology.Technology;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client -&gt; server request to edit the armory. A single action enum plus three string fields
 * (rank, slot, value) whose meaning depends on the action.
 *
 * <p>Only the faction leader may send these (see {@link #handle}); anyone else gets a chat reply
 * and nothing happens.
 */
public class C2SArmoryAction {

    public enum Field {
        /** {@code rank} + {@code value} ({@link WeaponChoice} name). */
        WEAPON,
        /** {@code rank} + {@code value} (0..3, anything else means Auto / -1). */
        ARMOR_TIER,
        /** {@code rank} + {@code value} ({@link com.example.villagerecruits.armory.Loadout.ShieldRule} name). */
        SHIELD,
        /** {@code rank} + {@code value} ({@link com.example.villagerecruits.armory.Loadout.EnchantPref} name). */
        ENCHANTS,
        /**
         * Resets the whole faction armory, every rank back to Auto. {@code rank}/{@code value} are ignored.
         */
        RESET_ALL,
        /**
         * Pin an item to an equipment slot for a rank — adds one more alternative.
         * Additive: repeating this for the same slot at different items builds up a set of alternatives.
         * {@code rank}/{@code slot}/{@code value}(item id).
         */
        SET_ITEM,
        /**
         * Remove one pinned item from an equipment slot's pool for a rank.
         * {@code rank}/{@code slot}/{@code value}(item id).
         */
        REMOVE_ITEM,
        /**
         * Empty an equipment slot's entire pool for a rank.
         * {@code rank}/{@code slot}.
         */
        CLEAR_ITEM
    }

    private final Field field;
    private final String rank;
    /** The equipment slot a pin action targets. Empty for the other fields. */
    private final String slot;
    private final String value;

    public C2SArmoryAction(Field field, String rank, String value) {
        this(field, rank, "", value);
    }

    public C2SArmoryAction(Field field, String rank, String slot, String value) {
        this.field = field;
        this.rank = rank == null ? "" : rank;
        this.slot = slot == null ? "" : slot;
        this.value = value == null ? "" : value;
    }

    public void encode(FriendlyByteBuf buf) {
        // The enum goes first and decode reads it first; the three strings follow in fixed order
        // rank, slot, value, so both sides must change together.
        buf.m_130068_(field);
        buf.m_130070_(rank);
        buf.m_130070_(slot);     // always written, empty when unused
        buf.m_130070_(value);
    }

    public static C2SArmoryAction decode(FriendlyByteBuf buf) {
        Field field = buf.m_130066_(Field.class);
        // Reads rank, slot and value in the order encode wrote them; swapping any two would
        // silently shift every field.
        return new C2SArmoryAction(field, buf.m_130277_(), buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(C2SArmoryAction msg, Supplier<NetworkEvent.Context> ctxSup) {
        NetworkEvent.Context ctx = ctxSup.get();
        // The checks and edits run on the server thread, not the network thread, because they
        // touch faction and world data.
        ctx.enqueueWork(() -> {
            ServerPlayer sp = ctx.getSender();
            if (sp == null) return;
            // Leadership is checked on the server for every action, including RESET_ALL, whatever
            // the client screen allowed.
            if (!VRQueries.isTeamLeader(sp)) {
                reply(sp, "Only the faction leader can change the Armory.");
                return;
            }
            ServerLevel level = sp.m_20194_().m_129783_();
            String factionId = VRQueries.viewerId(sp);
            VillageFaction faction = factionId == null ? null : VillageFactionManager.getFaction(factionId);
            if (faction == null) { reply(sp, "Your faction has no village data yet."); return; }

            if (msg.field == Field.RESET_ALL) {
                ArmoryAccess.reset(level, faction);
                reply(sp, "Armory reset — every rank back to Auto.");
            } else {
                apply(level, sp, faction, msg);
            }

            // A fresh armory snapshot is always sent back, even when the action was rejected, so
            // the screen never shows an edit that did not happen.
            VRNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    VRQueries.buildArmory(level, sp));
        });
        ctx.setPacketHandled(true);
    }

    private static void apply(ServerLevel level, ServerPlayer sp, VillageFaction faction, C2SArmoryAction msg) {
        TroopClass rank = TroopClass.byName(msg.rank);
        // An unknown rank name drops the request without a reply and without saving anything.
        if (rank == null) return;

        // Copy before mutating so a rejected pin never leaves a half-written Loadout behind;
        // the finished object is stored through ArmoryAccess.setLoadout().
        Loadout loadout = ArmoryAccess.loadoutFor(faction, rank).copy();
        // Each branch edits only the copy; returning from a branch skips setLoadout, so nothing is
        // stored for that request.
        switch (msg.field) {
            case WEAPON -> loadout.weapon = WeaponChoice.byName(msg.value);
            case ARMOR_TIER -> loadout.armorTierCap = parseTier(msg.value);
            case SHIELD -> loadout.shield = Loadout.ShieldRule.byName(msg.value);
            case ENCHANTS -> loadout.enchants = Loadout.EnchantPref.byName(msg.value);
            case SET_ITEM -> {
                // Pin (add) one item to a slot for this rank — additive, every call appends an
                // alternative. The id is validated against the item registry and the tech gate;
                // an empty id clears the slot.
                if (!pinItem(sp, faction, loadout, msg)) return;
            }
            case REMOVE_ITEM -> {
                ArmorySlot removed = ArmorySlot.byName(msg.slot);
                if (removed == null) return;
                loadout.removePin(removed, msg.value); // drop just this one item
                reply(sp, rank.display + ": removed " + msg.value + " from " + removed.label + ".");
            }
            case CLEAR_ITEM -> {
                ArmorySlot cleared = ArmorySlot.byName(msg.slot);
                if (cleared == null) return;
                loadout.clearPins(cleared);   // empty the slot's whole pool
                reply(sp, rank.display + ": " + cleared.label + " cleared.");
            }
            // Any field not listed returns before setLoadout, so nothing is saved for it.
            default -> { return; } // RESET_ALL is handled before we get here
        }

        ArmoryAccess.setLoadout(level, faction, rank, loadout);
        // Pin actions already reported their own specific line above.
        if (msg.field != Field.SET_ITEM && msg.field != Field.CLEAR_ITEM && msg.field != Field.REMOVE_ITEM) {
            reply(sp, rank.display + ": " + msg.field.name().toLowerCase(Locale.ROOT) + " = " + msg.value);
        }
    }

    /** Validate + tech-gate + append one item into the slot's pool. */
    private static boolean pinItem(ServerPlayer sp, VillageFaction faction, Loadout loadout, C2SArmoryAction msg) {
        ArmorySlot slot = ArmorySlot.byName(msg.slot);
        if (slot == null) return false;
        String itemId = msg.value.trim();
        // A blank id after trimming clears the whole slot instead of adding an entry, and it still
        // counts as success so the loadout is saved.
        if (itemId.isEmpty()) { loadout.clearPins(slot); return true; } // tolerate "" as clear-all
        // The item registry answers an unknown id with its default entry, so the key is tested.
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) {
            reply(sp, "Unknown item: " + itemId);
            return false;
        }
        // A non-null result names the technology the faction still lacks; the pin is refused and
        // the loadout is left unchanged.
        Technology blocker =
                TechRequirements.blockingTech(faction, itemId);
        if (blocker != null) {
            sp.m_213846_(Component.m_237113_("[Armory] ").m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_("Locked: ").m_130940_(ChatFormatting.RED))
                    .m_7220_(Component.m_237113_(itemId + " requires the ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237113_(blocker.display).m_130940_(ChatFormatting.AQUA))
                    .m_7220_(Component.m_237113_(" technology.").m_130940_(ChatFormatting.GRAY)));
            return false;
        }
        loadout.addPin(slot, itemId);
        int n = loadout.pins(slot).size();
        // The rank lookup cannot be null here because apply already resolved the same name before
        // calling this method.
        reply(sp, TroopClass.byName(msg.rank).display + ": " + slot.label + " += " + itemId
                + (n > 1 ? "  (" + n + " alternatives)" : ""));
        return true;
    }

    /**
     * Only 0 to 3 count as a tier; anything else, including non-numeric text, becomes Auto.
     * For example " 2 " gives 2, and "4" or "x" gives Auto.
     */
    private static int parseTier(String raw) {
        try {
            int t = Integer.parseInt(raw.trim());
            if (t < 0 || t > 3) return Loadout.TIER_AUTO;
            return t;
        } catch (NumberFormatException e) {
            return Loadout.TIER_AUTO;
        }
    }

    private static void reply(ServerPlayer sp, String text) {
        sp.m_213846_(Component.m_237113_("[Armory] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(text).m_130940_(ChatFormatting.GRAY)));
    }
}
