package com.example.villagerecruits.client;

import com.example.villagerecruits.armory.ArmorySlot;
import com.example.villagerecruits.armory.TechRequirements;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.network.C2SArmoryAction;
import com.example.villagerecruits.network.C2SRequestArmory;
import com.example.villagerecruits.network.S2CArmoryData;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.example.villagerecruits.technology.Technology;

import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Exact gear for one rank - the concrete layer under the generic {@link FactionArmoryScreen} knobs.
 *
 * <p>Seven fixed slots, each with Add and Clear. Several items pinned to one slot are spread across
 * the rank.
 *
 * <p>This screen only sends commands; it persists nothing.
 */
@OnlyIn(Dist.CLIENT)
public class ArmoryLoadoutScreen extends Screen {

    private static final int PANEL_W = 380;
    private static final int ROW_H = 26;
    private static final int ROWS_TOP = 42;
    private static final int SLOT_COUNT = 7;
    /** Gap between the last slot row and the footer note. */
    private static final int FOOTER_GAP = 8;
    private static final int PANEL_H = 272;

    private static final int BTN_ADD_W = 60;
    private static final int BTN_CLEAR_W = 50;

    private static final int C_PANEL = 0xE8121212;
    private static final int C_BORDER = 0xFF4A4A4A;
    private static final int C_INNER = 0x40000000;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_MUTED = 0xFF8A8A8A;
    private static final int C_PIN = 0xFF5FD75F;
    private static final int C_LOCKED = 0xFFD75F5F;

    private final Screen parent;
    private final TroopClass rank;

    public ArmoryLoadoutScreen(Screen parent, TroopClass rank) {
        super(Component.m_237113_("Armory — " + rank.display));
        this.parent = parent;
        this.rank = rank;
    }

    private int panelLeft() {
        return (this.f_96543_ - PANEL_W) / 2;
    }

    private int panelTop() {
        return (this.f_96544_ - PANEL_H) / 2;
    }

    @Override
    protected void m_7856_() {
        // Every init asks for a fresh snapshot, including a rebuild after a resize or a return
        // from the picker. The rows show whatever the cache held until the reply arrives.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());

        int left = panelLeft();
        int top = panelTop();
        int rowsTop = top + ROWS_TOP;

        // Rows follow the enum's declaration order. PANEL_H and the footer position assume
        // SLOT_COUNT rows, so adding a slot needs both updated.
        ArmorySlot[] slots = ArmorySlot.values();
        for (int i = 0; i < slots.length; i++) {
            final ArmorySlot slot = slots[i];
            int y = rowsTop + i * ROW_H;

            this.m_142416_(new ExtendedButton(
                    left + PANEL_W - 10 - BTN_ADD_W - BTN_CLEAR_W - 4, y + 2, BTN_ADD_W, 18,
                    Component.m_237113_("+ Add"), b -> pick(slot)));

            this.m_142416_(new ExtendedButton(
                    left + PANEL_W - 10 - BTN_CLEAR_W, y + 2, BTN_CLEAR_W, 18,
                    Component.m_237113_("Clear"), b -> clear(slot)));
        }

        this.m_142416_(new ExtendedButton(
                left + PANEL_W - 10 - 64, top + PANEL_H - 26, 64, 20,
                Component.m_237113_("Back"),
                b -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(parent); }));
    }

    private void pick(ArmorySlot slot) {
        if (this.f_96541_ == null) return;
        this.f_96541_.m_91152_(new ArmoryItemPicker(
                rank.display + " — " + slot.label,
                itemId -> {
                    // Sends an exact item id for this rank and slot; the server decides whether it
                    // is accepted.
                    VRNetwork.CHANNEL.sendToServer(new C2SArmoryAction(
                            C2SArmoryAction.Field.SET_ITEM, rank.name(), slot.name(), itemId));
                    // The re-request runs right after the change so the cached pins catch up.
                    VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
                },
                () -> new ArmoryLoadoutScreen(parent, rank)));
    }

    private void clear(ArmorySlot slot) {
        VRNetwork.CHANNEL.sendToServer(new C2SArmoryAction(
                C2SArmoryAction.Field.CLEAR_ITEM, rank.name(), slot.name(), ""));
        VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int left = panelLeft();
        int top = panelTop();
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        drawBorder(g, left, top, PANEL_W, PANEL_H, C_BORDER);

        g.m_280137_(this.f_96547_, "Armory — " + rank.display, left + PANEL_W / 2, top + 8, C_TITLE);
        g.m_280137_(this.f_96547_,
                "Add exact items. Several = spread across the rank.",
                left + PANEL_W / 2, top + 22, C_MUTED);

        // Pins for this rank from the last snapshot; a fresh request after each change keeps it current.
        Map<String, List<String>> pins = pinsForRank();

        int rowsTop = top + ROWS_TOP;
        ArmorySlot[] slots = ArmorySlot.values();
        for (int i = 0; i < slots.length; i++) {
            ArmorySlot slot = slots[i];
            int y = rowsTop + i * ROW_H;

            g.m_280509_(left + 10 - 2, y, left + PANEL_W - 10 + 2, y + ROW_H - 4, C_INNER);
            g.m_280056_(this.f_96547_, slot.label, left + 10 + 2, y + 3, C_TITLE, false);

            List<String> pinned = pins.getOrDefault(slot.name(), List.of());
            if (pinned.isEmpty()) {
                g.m_280056_(this.f_96547_, "Automatic", left + 10 + 2, y + 13, C_MUTED, false);
            } else {
                // Show the first pin and the total count.
                String head = pinned.get(0);
                String label = shortId(head) + (pinned.size() == 1
                        ? "" : "  (" + pinned.size() + " total)");
                // Colour comes from the first pin only: red when it has a tech requirement, green
                // when it has none.
                Technology gate = TechRequirements.requiredFor(head);
                g.m_280056_(this.f_96547_, trim(label, TEXT_W), left + 10 + 2, y + 13,
                        gate == null ? C_PIN : C_LOCKED, false);
                // One icon per pin that fits in the strip; extra pins are already counted in the label.
                drawIconStrip(g, left, y, pinned);
            }
        }

        g.m_280056_(this.f_96547_, "Locked items are refused — research them first.",
                left + 10, rowsTop + SLOT_COUNT * ROW_H + FOOTER_GAP, C_MUTED, false);

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /** Pins for this screen's rank from the last snapshot, or empty if none have arrived yet / no entry. */
    private Map<String, List<String>> pinsForRank() {
        for (S2CArmoryData.Row row : VRClientCache.armoryRows) {
            // Ranks match without regard to case, and the first matching row wins.
            if (rank.name().equalsIgnoreCase(row.rank())) return row.pins();
        }
        // An empty map makes every slot show "Automatic" until a row for this rank arrives.
        return Map.of();
    }

    /**
     * Width of a row's text column and bounds of its icon strip, which ends short of the Add/Clear buttons.
     */
    private static final int ICON_STRIP_RIGHT = 250;
    private static final int TEXT_W = 142;
    private static final int ICON_STRIP_W = 92;
    /**
     * The strip spans x 158-250 from the panel's left edge, right of the 142 px text column and
     * short of the Add button at 380 - 124 = 256.
     */
    private static final int ICON_STRIP_LEFT = ICON_STRIP_RIGHT - ICON_STRIP_W;
    private static final int ICON_ART = 16;
    private static final int ICON_GAP = 2;
    private static final float ICON_MIN_SCALE = 0.5f;

    /**
     * Draw one small icon per pinned item on this row (capped to what fits in {@link #ICON_STRIP_W}). Icons
     * shrink as a row of several pins grows, keeping the strip inside its bounds no matter how many items are
     * pinned.
     */
    private void drawIconStrip(GuiGraphics g, int left, int rowTop, List<String> pinned) {
        int n = pinned.size();
        if (n <= 0) return;

        // Scale down so all pins fit; never below ICON_MIN_SCALE (past that we cap on count, not size).
        float scale = Math.min(1.0f, (float) ICON_STRIP_W / (n * (ICON_ART + ICON_GAP)));
        // Below half size the icons stop shrinking. For example, 12 pins give a computed scale
        // under 0.5, so cells are 9 px and only 92 / 9 = 10 icons are drawn.
        scale = Math.max(ICON_MIN_SCALE, scale);
        int cell = Math.max(1, Math.round((ICON_ART + ICON_GAP) * scale));
        // At least one icon is always drawn, and never more than there are pins.
        int drawn = Math.min(n, Math.max(1, ICON_STRIP_W / cell));

        // Right-align the strip so it stays clear of the Add/Clear buttons at panel's right, and vertically center
        // the (possibly shrunken) icon in the row.
        int ix = left + ICON_STRIP_RIGHT - drawn * cell;
        // Centres the scaled icon vertically in an unscaled icon's box. For example, scale 0.5
        // gives an 8 px icon offset (16 - 8) / 2 = 4 px down.
        int iconY = rowTop + 2 + Math.round((ICON_ART - ICON_ART * scale) / 2f);
        for (int k = 0; k < drawn; k++) {
            // A pin that is not in the item registry keeps its cell but draws no icon, so the
            // following icons stay in place.
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(pinned.get(k)));
            if (item != null) {
                // Push and pop bracket the translate and scale, so each icon's transform does not
                // carry over to the next or to the rest of the screen.
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(ix, iconY, 0);
                g.m_280168_().m_85841_(scale, scale, 1f);
                g.m_280480_(new ItemStack(item), 0, 0);
                g.m_280168_().m_85849_();
            }
            ix += cell;
        }
    }

    /** The path part of an id ("minecraft:diamond_sword" -> "diamond_sword"), for compact row display. */
    private static String shortId(String id) {
        int colon = id.indexOf(':');
        return colon >= 0 ? id.substring(colon + 1) : id;
    }

    private String trim(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) return text;
        String cut = text;
        // Drops one character at a time until the text plus the ellipsis fits, but always keeps at
        // least one character, so a very narrow width can still overflow.
        while (cut.length() > 1 && this.f_96547_.m_92895_(cut + "…") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "…";
    }

    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
