package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** Stand-in for Minecraft's ItemStack (host: Minecraft 1.20.1): an item, a count and an optional tag. */
public final class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? Items.f_41852_ : item.m_5456_();
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() { return this == f_41583_ || item == Items.f_41852_ || count <= 0; }
    /** getItem. */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    /** getCount. */
    public int m_41613_() { return m_41619_() ? 0 : count; }
    /** setCount. */
    public void m_41764_(int count) { this.count = count; }
    /** shrink. */
    public void m_41774_(int n) { this.count -= n; }
    /** copy. */
    public ItemStack m_41777_() {
        // Unlike Minecraft, whose copy of an empty stack is EMPTY, this always builds a new stack.
        ItemStack c = new ItemStack(item, count);
        c.tag = tag == null ? null : tag.m_6426_();
        return c;
    }
    /** getTag: may be null. */
    public CompoundTag m_41783_() { return tag; }
    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** getHoverName: the item's name made from its id ("iron_sword" reads "Iron Sword"). */
    public Component m_41786_() {
        // Built from the registry path alone; Minecraft translates the name and prefers a custom
        // name from the tag.
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        StringBuilder sb = new StringBuilder();
        for (String w : (id == null ? "unknown" : id.m_135815_()).split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    @Override public String toString() { return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()); }
}
