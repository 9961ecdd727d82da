/*
 * Shows the viewer's 36 inventory slots as a clickable grid under a prompt, and hands the registry
 * id of a clicked non-empty stack to a caller-supplied callback. Rendering and click handling
 * compute the same cell positions and the same grid-to-slot mapping, so what is drawn under the
 * cursor is what gets picked. After a pick, or on Cancel, the screen is replaced by whatever the
 * back supplier builds. Empty cells are drawn dimmed and ignore clicks, so only items present in
 * the inventory can be chosen.
 */
package com.example.villagerecruits.client;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Exact-item picker. Shows the viewer's 36-slot inventory as a clickable grid and returns the
 * picked item's registry id to {@link #onPick}, then goes {@link #back back}.
 *
 * <p>It can pick nothing you don't physically have.
 */
@OnlyIn(Dist.CLIENT)
public class ArmoryItemPicker extends Screen {

    /**
     * Cell pitch in pixels; each item box is 16 px, so 2 px between boxes are not part of any hit
     * area.
     */
    private static final int SLOT = 18;
    private static final int COLS = 9;
    private static final int PANEL_W = 220;
    private static final int PANEL_H = 172;

    private static final int C_PANEL = 0xE8121212;
    private static final int C_BORDER = 0xFF4A4A4A;
    private static final int C_TEXT = 0xFFFFFFFF;
    private static final int C_HINT = 0xFF8A8A8A;

    private final String prompt;
    private final Consumer<String> onPick;
    private final Supplier<Screen> back;

    public ArmoryItemPicker(String prompt, Consumer<String> onPick, Supplier<Screen> back) {
        super(Component.m_237113_("Pick an item"));
        this.prompt = prompt;
        this.onPick = onPick;
        this.back = back;
    }

    /** The canonical registry id for an item, e.g. {@code minecraft:diamond_sword}. */
    public static String idOf(ItemStack stack) {
        // Gives an empty string when the registry has no key for the stack's item.
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? "" : key.toString();
    }

    private int panelLeft() {
        return (this.f_96543_ - PANEL_W) / 2;
    }

    private int panelTop() {
        return (this.f_96544_ - PANEL_H) / 2;
    }

    private int gridLeft() {
        // Centres the nine-column grid: (220 - 9 * 18) / 2 = 29 px in from the panel's left edge.
        return panelLeft() + (PANEL_W - COLS * SLOT) / 2;
    }

    private int gridTop() {
        return panelTop() + 40;
    }

    @Override
    protected void m_7856_() {
        // The only widget; the Cancel button returns to the back screen without calling onPick.
        this.m_142416_(new ExtendedButton(
                panelLeft() + PANEL_W / 2 - 40, panelTop() + PANEL_H - 24, 80, 20,
                Component.m_237113_("Cancel"),
                b -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(back.get()); }));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int left = panelLeft();
        int top = panelTop();
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        drawBorder(g, left, top, PANEL_W, PANEL_H, C_BORDER);

        g.m_280137_(this.f_96547_, prompt, left + PANEL_W / 2, top + 8, C_TEXT);
        g.m_280137_(this.f_96547_, "Click an item in your inventory",
                left + PANEL_W / 2, top + 22, C_HINT);

        // Without a client or player there is no inventory, so only the panel, its text and its
        // widgets are drawn.
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }
        Inventory inv = this.f_96541_.f_91074_.m_150109_();

        // Stays empty unless the cursor is over a non-empty stack; that decides which footer text
        // is shown below.
        ItemStack hovered = ItemStack.f_41583_;
        for (int i = 0; i < 36; i++) {
            int x = gridLeft() + (i % COLS) * SLOT;
            // Rows 0 to 2 hold the main inventory; the fourth row holds the hotbar and is pushed
            // down 4 px, so the grid spans 3 * 18 + 18 + 4 = 76 px.
            int y = gridTop() + (i / COLS) * SLOT + (i >= 27 ? 4 : 0);
            ItemStack stack = inv.m_8020_(displayToSlot(i));

            boolean over = mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16;
            if (over && !stack.m_41619_()) hovered = stack;
            // Empty cells are faintest, hovered filled cells brightest and other filled cells in
            // between.
            g.m_280509_(x, y, x + 16, y + 16, stack.m_41619_() ? 0x22FFFFFF : (over ? 0x99FFFFFF : 0x44FFFFFF));
            if (!stack.m_41619_()) g.m_280480_(stack, x, y);
        }

        if (!hovered.m_41619_()) {
            // Offset 86 puts the name just below the 76 px grid, with the id on the next line at
            // 98.
            g.m_280137_(this.f_96547_, hovered.m_41786_().getString(),
                    left + PANEL_W / 2, gridTop() + 86, C_TEXT);
            g.m_280137_(this.f_96547_, idOf(hovered), left + PANEL_W / 2, gridTop() + 98, C_HINT);
        } else {
            g.m_280137_(this.f_96547_, "Don't have it? Go get it, then come back.",
                    left + PANEL_W / 2, gridTop() + 92, C_HINT);
        }

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /** Maps a grid position to an inventory slot: main inventory first, hotbar last, like the player inventory. */
    private static int displayToSlot(int display) {
        // Display 0 to 26 map to slots 9 to 35, and 27 to 35 map to hotbar slots 0 to 8; for
        // example, display 30 gives slot 3.
        return display < 27 ? display + 9 : display - 27;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (this.f_96541_ == null || this.f_96541_.f_91074_ == null) return super.m_6375_(mouseX, mouseY, button);
        Inventory inv = this.f_96541_.f_91074_.m_150109_();
        for (int i = 0; i < 36; i++) {
            int x = gridLeft() + (i % COLS) * SLOT;
            // Must match the layout in the render method, or clicks would pick a different cell
            // from the one drawn under the cursor.
            int y = gridTop() + (i / COLS) * SLOT + (i >= 27 ? 4 : 0);
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                ItemStack stack = inv.m_8020_(displayToSlot(i));
                if (!stack.m_41619_()) {
                    // The callback runs before the screen switch, so whatever it sends happens
                    // before the back screen is built.
                    onPick.accept(idOf(stack));
                    this.f_96541_.m_91152_(back.get());
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        // Four 1 px strips along the edges, drawn inside the given rectangle.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }
}
