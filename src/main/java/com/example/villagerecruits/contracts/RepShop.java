package com.example.villagerecruits.contracts;

import com.example.villagerecruits.config.VRConfig;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The reputation shop of a contract board: gear bought with standing.
 */
public final class RepShop {

    private RepShop() {}

    /**
     * One stock entry: {@code cost} is in reputation with the village's faction, {@code tier} the
     * minimum contract tier needed to buy it. The id is the vanilla item it sells.
     */
    public record Entry(String id, String display, int cost, int tier) {}

    /**
     * Ids are vanilla item paths without a namespace. They resolve in the minecraft namespace, so
     * a modded item would need its namespace in the id.
     */
    private static final List<Entry> STOCK = List.of(
            new Entry("iron_sword", "Iron Sword", 50, 1),
            new Entry("shield", "Shield", 80, 2),
            new Entry("iron_chestplate", "Iron Chestplate", 150, 2),
            new Entry("diamond_sword", "Diamond Sword", 400, 3));

    /** The stock on offer. */
    public static List<Entry> catalogue() {
        return STOCK;
    }

    /** Sells the entry {@code stockId} to {@code player} at {@code village}. */
    public static ContractActions.Result buy(ServerLevel level, ServerPlayer player, NobleVillage village, String stockId) {
        // These checks run before any stock lookup, so a refused player is told nothing about what
        // is on offer.
        if (!VRConfig.COMMON.REP_SHOP_ENABLED.get() || !ContractActions.mayUseBoard(player)) {
            return ContractActions.fail("Nothing is for sale here.");
        }
        Entry e = null;
        // If two entries shared an id, the last one would win. The ids here are unique.
        for (Entry s : STOCK) if (s.id().equals(stockId)) e = s;
        Item item = e == null ? null : ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.id()));
        // An unknown id and an item missing from the registry both give the same refusal.
        if (item == null) return ContractActions.fail("Nothing like that is for sale.");
        ContractData.ensureLoaded(level);
        // The tier is checked before the price, so a low-standing player hears about standing, not
        // cost.
        if (ContractActions.allowedTier(player, village.factionId()) < e.tier()) {
            return ContractActions.fail("Your standing is too low for " + e.display() + ".");
        }
        // A player with exactly the cost can buy, which leaves 0 standing.
        if (FactionReputation.get(player.m_20148_(), village.factionId()) < e.cost()) {
            return ContractActions.fail(e.display() + " costs " + e.cost() + " standing.");
        }
        // Standing is taken before the item is given, and the deduction is booked as a purchase.
        FactionReputation.add(level, player.m_20148_(), village.factionId(), -e.cost(), RepReason.PURCHASES);
        ContractActions.give(player, new ItemStack(item));
        return ContractActions.ok("Bought " + e.display() + " for " + e.cost() + " standing.");
    }
}
