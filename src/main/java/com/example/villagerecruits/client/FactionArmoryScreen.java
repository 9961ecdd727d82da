package com.example.villagerecruits.client;

import com.example.villagerecruits.armory.Loadout;
import com.example.villagerecruits.armory.TroopClass;
import com.example.villagerecruits.armory.WeaponChoice;
import com.example.villagerecruits.network.C2SArmoryAction;
import com.example.villagerecruits.network.C2SRequestArmory;
import com.example.villagerecruits.network.S2CArmoryData;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * Per-rank equipment table. One row per {@link TroopClass}, one cell per knob, cycled by left-click.
 * Rows are ordered by priority - Leader first.
 *
 * <p>Cycling sends the next value immediately rather than collecting edits under a Save button.
 *
 * <p>A member without edit rights sees the snapshot as it arrived, and the cells are simply not
 * interactive.
 */
@OnlyIn(Dist.CLIENT)
public class FactionArmoryScreen extends Screen {

    private static final int MARGIN = 10;
    private static final int PANEL_W = 420;
    private static final int PANEL_H = 214;
    private static final int ROW_H = 24;
    private static final int RANK_W = 76;
    private static final int CELL_GAP = 4;
    /** Number of knob cells per row - weapon, armor, shield, enchants. */
    private static final int CELLS = 4;
    /** Width of the cell strip: four cells with their gaps plus the Gear button. */
    private static final int BUTTON_STRIP_W = 324;

    /** Width of the GEAR button at the end of each cell row. */
    private static final int GEAR_W = 60;
    /** Width of each of the four knob cells. */
    private static final int CELL_W = 62;

    private static final int C_PANEL = 0xE8121212;
    private static final int C_BORDER = 0xFF4A4A4A;
    private static final int C_INNER = 0x40000000;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_MUTED = 0xFF8A8A8A;
    private static final int C_HEAD = 0xFFD8B34A;

    /**
     * Armor tier cycle order; cycling past tier 3 returns to Auto.
     */
    private static final int[] TIER_OPTIONS = {Loadout.TIER_AUTO, 0, 1, 2, 3};

    private final Screen parent;
    /** Cell buttons per [rank ordinal][field], relabelled every tick. */
    private final ExtendedButton[][] cells = new ExtendedButton[TroopClass.values().length][CELLS];

    public FactionArmoryScreen(Screen parent) {
        super(Component.m_237113_("Armory"));
        this.parent = parent;
    }

    private int panelLeft() {
        return (this.f_96543_ - PANEL_W) / 2;
    }

    private int panelTop() {
        return (this.f_96544_ - PANEL_H) / 2;
    }

    @Override
    protected void m_7856_() {
        // Ask for a fresh snapshot on open.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
        buildRows();
    }

    /**
     * Lay out one row of controls per rank, in priority order, plus the footer buttons.
     */
    private void buildRows() {
        // Clears the widgets first, so a re-init does not stack duplicate buttons.
        this.m_169413_();

        int left = panelLeft();
        int top = panelTop();
        int rowsTop = top + 44;

        TroopClass[] ranks = TroopClass.byPriority();
        for (int r = 0; r < ranks.length; r++) {
            final TroopClass rank = ranks[r];
            int y = rowsTop + r * ROW_H;
            int x = left + MARGIN + RANK_W;

            // FIELDS is declared further down but is static, so it is already set up by the time
            // this runs.
            for (int f = 0; f < FIELDS.length; f++) {
                final int fieldIndex = f;
                ExtendedButton button = new ExtendedButton(x, y, CELL_W, 20, Component.m_237113_("Auto"),
                        b -> cycle(rank, fieldIndex));
                cells[rank.ordinal()][f] = button;
                this.m_142416_(button);
                x += CELL_W + CELL_GAP;
            }

            this.m_142416_(new ExtendedButton(x, y, GEAR_W, 20,
                    Component.m_237113_("Gear"),
                    b -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(new ArmoryLoadoutScreen(this, rank)); }));
        }

        int footerY = top + PANEL_H - 24;

        this.m_142416_(new ExtendedButton(left + MARGIN, footerY, 100, 20,
                Component.m_237113_("Reset all"),
                b -> {
                    // RESET_ALL is sent with an empty rank and an empty value.
                    VRNetwork.CHANNEL.sendToServer(new C2SArmoryAction(C2SArmoryAction.Field.RESET_ALL, "", ""));
                    VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
                }));

        // BACK right-aligned, MARGIN in from the panel's right edge.
        int backW = 64;
        this.m_142416_(new ExtendedButton(left + PANEL_W - MARGIN - backW, footerY, backW, 20,
                Component.m_237113_("Back"),
                b -> { if (this.f_96541_ != null) this.f_96541_.m_91152_(parent); }));

        refreshLabels();
    }

    private void cycle(TroopClass rank, int fieldIndex) {
        // Checked here too, because a click can race ahead of a snapshot that revokes edit rights.
        if (!VRClientCache.armoryCanEdit) return;

        S2CArmoryData.Row row = rowOf(rank);
        // With no row for this rank there is no current value to step from, so nothing is sent.
        if (row == null) return;

        String next;
        switch (FIELDS[fieldIndex]) {
            case WEAPON -> next = nextEnum(WeaponChoice.values(), row.weapon());
            case ARMOR_TIER -> next = String.valueOf(nextTier(row.armorTierCap()));
            case SHIELD -> next = nextEnum(Loadout.ShieldRule.values(), row.shield());
            case ENCHANTS -> next = nextEnum(Loadout.EnchantPref.values(), row.enchants());
            // FIELDS holds only the four knob fields, so this branch is not reached through the
            // cells.
            default -> next = "";
        }

        // The next value is computed from the cached snapshot, so clicking twice before a reply
        // can send the same value twice.
        VRNetwork.CHANNEL.sendToServer(new C2SArmoryAction(FIELDS[fieldIndex], rank.name(), next));
        VRNetwork.CHANNEL.sendToServer(new C2SRequestArmory());
    }

    /** The four text cells, in column order. */
    private static final C2SArmoryAction.Field[] FIELDS = {
            C2SArmoryAction.Field.WEAPON,
            C2SArmoryAction.Field.ARMOR_TIER,
            C2SArmoryAction.Field.SHIELD,
            C2SArmoryAction.Field.ENCHANTS
    };

    private static <E extends Enum<E>> String nextEnum(E[] values, String current) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].name().equalsIgnoreCase(current)) {
                // Wraps from the last constant back to the first.
                return values[(i + 1) % values.length].name();
            }
        }
        // An unrecognised current value (null included) restarts the cycle at the first constant.
        return values[0].name();
    }

    private static int nextTier(int current) {
        for (int i = 0; i < TIER_OPTIONS.length; i++) {
            if (TIER_OPTIONS[i] == current) return TIER_OPTIONS[(i + 1) % TIER_OPTIONS.length];
        }
        // An unknown tier restarts the cycle at Auto.
        return TIER_OPTIONS[0];
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int left = panelLeft();
        int top = panelTop();

        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        drawBorder(g, left, top, PANEL_W, PANEL_H, C_BORDER);

        g.m_280137_(this.f_96547_, "Armory", left + PANEL_W / 2, top + 8, C_TITLE);

        // Nothing is drawn until the first snapshot has been received, but the buttons under the
        // overlay still render.
        if (!VRClientCache.hasArmory) {
            g.m_280137_(this.f_96547_, "Loading...", left + PANEL_W / 2, top + 60, C_MUTED);
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }

        // Column headings.
        int hx = left + MARGIN + RANK_W;
        String[] heads = {"Weapon", "Armor", "Shield", "Enchants"};
        for (String head : heads) {
            g.m_280056_(this.f_96547_, head, hx + 2, top + 32, C_HEAD, false);
            hx += CELL_W + CELL_GAP;
        }
        g.m_280056_(this.f_96547_, "Rank", left + MARGIN + 2, top + 32, C_HEAD, false);

        // Row names, troop counts and effective tiers.
        int rowsTop = top + 44;
        TroopClass[] ranks = TroopClass.byPriority();
        for (int r = 0; r < ranks.length; r++) {
            TroopClass rank = ranks[r];
            int y = rowsTop + r * ROW_H;
            S2CArmoryData.Row row = rowOf(rank);

            g.m_280509_(left + MARGIN - 2, y - 2, left + PANEL_W - MARGIN + 2, y + ROW_H - 2, C_INNER);
            g.m_280056_(this.f_96547_, rank.display, left + MARGIN + 2, y + 1, C_TITLE, false);

            int count = row == null ? 0 : row.troopCount();
            // A missing row shows 0 troops and T0.
            int tier = row == null ? 0 : row.effectiveTier();
            g.m_280056_(this.f_96547_, count + " · T" + tier, left + MARGIN + 2, y + 12, C_MUTED, false);
        }

        // Priority note.
        int footNote = top + PANEL_H - 46;
        g.m_280056_(this.f_96547_,
                "Priority: Leaders served first. Faction best gear = " + VRClientCache.armoryBestTier,
                left + MARGIN, footNote, C_MUTED, false);
        g.m_280056_(this.f_96547_, "Weapons a troop's type cannot use are skipped.",
                left + MARGIN, footNote + 10, C_MUTED, false);
        if (!VRClientCache.armoryCanEdit) {
            g.m_280056_(this.f_96547_, "Read-only — only the faction leader can edit.",
                    left + MARGIN, footNote - 11, 0xFFD75F5F, false);
        }

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /** Set every cell's label from its row's current value; cells are disabled without edit rights. */
    private void refreshLabels() {
        for (TroopClass rank : TroopClass.values()) {
            S2CArmoryData.Row row = rowOf(rank);
            for (int f = 0; f < FIELDS.length; f++) {
                ExtendedButton button = cells[rank.ordinal()][f];
                if (button == null) continue;
                button.m_93666_(Component.m_237113_(labelFor(row, f)));
                // Read-only is shown by disabling, not by rendering values the player can click but not change.
                button.f_93623_ = VRClientCache.armoryCanEdit;
            }
        }
    }

    private static String labelFor(S2CArmoryData.Row row, int fieldIndex) {
        if (row == null) return "Auto";
        return switch (FIELDS[fieldIndex]) {
            case WEAPON -> WeaponChoice.byName(row.weapon()).display;
            // Auto is shown as "Auto"; any other number is shown as its tier.
            case ARMOR_TIER -> row.armorTierCap() == Loadout.TIER_AUTO ? "Auto" : "Tier " + row.armorTierCap();
            case SHIELD -> Loadout.ShieldRule.byName(row.shield()).display;
            case ENCHANTS -> Loadout.EnchantPref.byName(row.enchants()).display;
            default -> "";
        };
    }

    private static S2CArmoryData.Row rowOf(TroopClass rank) {
        if (rank == null) return null;
        for (S2CArmoryData.Row row : VRClientCache.armoryRows) {
            if (rank.name().equalsIgnoreCase(row.rank())) return row;
        }
        return null;
    }

    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public void m_86600_() {
        // Keep cell labels and their enabled state in step with the latest snapshot.
        refreshLabels();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
