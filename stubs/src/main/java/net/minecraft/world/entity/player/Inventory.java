package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player Inventory (host: Minecraft 1.20.1): 36 slots, 0-8 the hotbar. */
public class Inventory extends SimpleContainer {
    public Inventory() { super(36); }

    /** add: merges into stacks of the same item, then empty slots; false when some is left over. */
    public boolean m_36054_(ItemStack stack) {
        for (int i = 0; i < m_6643_() && !stack.m_41619_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && s.m_41720_() == stack.m_41720_() && s.m_41783_() == null && stack.m_41783_() == null) {
                // Always caps at 64; Minecraft uses each item's limit.
                int move = Math.min(64 - s.m_41613_(), stack.m_41613_());
                s.m_41764_(s.m_41613_() + move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < m_6643_() && !stack.m_41619_(); i++) {
            if (m_8020_(i).m_41619_()) {
                m_6836_(i, stack.m_41777_());
                stack.m_41764_(0);
            }
        }
        return stack.m_41619_();
    }
}
