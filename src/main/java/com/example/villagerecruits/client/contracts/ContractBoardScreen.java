package com.example.villagerecruits.client.contracts;

import com.example.villagerecruits.network.C2SContractAction;
import com.example.villagerecruits.network.S2CContractData;
import com.example.villagerecruits.network.VRNetwork;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * The Royal Quest screen: the player's contracts with the village and its board, one row each
 * with the buttons the row's state allows, then the reputation shop and intel. Every button sends
 * one {@link C2SContractAction}; the server answers with a fresh snapshot.
 */
@OnlyIn(Dist.CLIENT)
public class ContractBoardScreen extends Screen {

    /**
     * The panel is centred on the window. With a height of 250, ROWS is (250 - 48 - 34) / 18 = 9,
     * since 9.33 rounds down.
     */
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 250;
    private static final int MARGIN = 10;
    private static final int ROW_H = 18;
    /** Rows that fit between the header and the shop buttons; the mouse wheel moves through the rest. */
    private static final int ROWS = (PANEL_H - 48 - 34) / ROW_H;
    private static final int BUTTON_W = 56;
    private static final int C_PANEL = 0xE8121212;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_MUTED = 0xFF8A8A8A;
    private static final int C_HEAD = 0xFFD8B34A;

    /** Index of the first row shown. */
    private int scroll;

    public ContractBoardScreen() {
        super(Component.m_237113_("Royal Quest"));
    }

    private int left() {
        return (this.f_96543_ - PANEL_W) / 2;
    }

    private int top() {
        return (this.f_96544_ - PANEL_H) / 2;
    }

    @Override
    protected void m_7856_() {
        rebuild();
    }

    /** Lays the buttons out again for the latest snapshot. */
    void rebuild() {
        // Every widget is cleared first, so a rebuild replaces the last set of buttons instead of
        // stacking new ones on it.
        this.m_169413_();
        S2CContractData b = ContractClient.board;
        // With no snapshot yet, the screen shows only the empty panel and has no buttons.
        if (b == null) return;
        int right = left() + PANEL_W - MARGIN;
        int y = top() + 34;
        for (S2CContractData.Row row : shown(b)) {
            switch (row.state()) {
                // State 0 is an offer. Its Accept button is greyed out when the player is not
                // eligible or the row is locked.
                case 0 -> button(right - BUTTON_W, y, "Accept", C2SContractAction.ACTION_ACCEPT, row.id(),
                        b.eligible && !row.locked());
                case 1 -> {
                    button(right - BUTTON_W, y, "Abandon", C2SContractAction.ACTION_ABANDON, row.id(), true);
                    if ("delivery".equals(row.typeKey())) {
                        // Deliver sits one button width plus 4 px to the left of Abandon, and only
                        // delivery contracts get it.
                        button(right - 2 * BUTTON_W - 4, y, "Deliver", C2SContractAction.ACTION_DELIVER, row.id(), true);
                    }
                }
                // Every state other than 0 and 1 gets Collect.
                default -> button(right - BUTTON_W, y, "Collect", C2SContractAction.ACTION_COLLECT, row.id(), true);
            }
            y += ROW_H;
        }
        int x = left() + MARGIN;
        int footer = top() + PANEL_H - 48;
        for (S2CContractData.ShopRow shop : b.shopRows) {
            button(x, footer, shop.display() + " " + shop.cost(), C2SContractAction.ACTION_BUY_GEAR, shop.id(),
                    !shop.locked() && !shop.tooPoor());
            // 106 is the wide button width of 102 plus a 4 px gap, so long shop labels never
            // overlap.
            x += 106;
        }
        if (b.intelForSale) {
            button(left() + MARGIN, footer + 24, "Intel " + b.intelCost, C2SContractAction.ACTION_BUY_INTEL, "", true);
        }
        button(right - BUTTON_W, footer + 24, "Refresh", C2SContractAction.ACTION_REFRESH, "", true);
    }

    /** The rows that fit, from the scrolled-to one; the offset is kept within a board that may have shrunk. */
    private List<S2CContractData.Row> shown(S2CContractData b) {
        // When the board holds fewer rows than fit, size - ROWS is negative and the offset becomes
        // 0. With 12 rows and 9 shown, the offset stops at 3.
        scroll = Math.max(0, Math.min(scroll, b.rows.size() - ROWS));
        return b.rows.subList(scroll, Math.min(b.rows.size(), scroll + ROWS));
    }

    /** The mouse wheel moves the rows by one. */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the sign of the delta is used, so one wheel step moves one row whatever the delta's
        // size. Wheel up shows earlier rows. The rebuild clamps the result through shown.
        scroll -= (int) Math.signum(delta);
        rebuild();
        return true;
    }

    private void button(int x, int y, String label, int action, String id, boolean active) {
        // Labels longer than 10 characters get the 102 px width.
        ExtendedButton button = this.m_142416_(new ExtendedButton(x, y, label.length() > 10 ? 102 : BUTTON_W,
                ROW_H - 2, Component.m_237113_(label), pressed -> send(action, id)));
        // An inactive button is still drawn but sends nothing when pressed.
        button.f_93623_ = active;
    }

    private static void send(int action, String id) {
        S2CContractData b = ContractClient.board;
        // The noble is read from the board current at press time. Nothing is sent once the board
        // is gone.
        if (b != null) VRNetwork.CHANNEL.sendToServer(new C2SContractAction(b.nobleEntityId, action, id));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        this.m_280273_(g);
        int left = left();
        int top = top();
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        S2CContractData b = ContractClient.board;
        if (b != null) {
            g.m_280137_(this.f_96547_, b.villageName, left + PANEL_W / 2, top + 8, C_TITLE);
            g.m_280056_(this.f_96547_, "Standing " + b.reputation + " (" + b.tier().display() + ")   Contracts "
                    + b.activeCount + "/" + b.maxActive, left + MARGIN, top + 20, C_HEAD, false);
            int y = top + 34;
            for (S2CContractData.Row row : shown(b)) {
                // The time is the deadline of a held contract, the expiry of an offer.
                String line = row.title() + "  " + row.objective() + " " + row.progress() + "/" + row.goal() + "  "
                        + row.emeralds() + " emeralds, " + row.rep() + " standing  " + row.secondsLeft() / 60 + " min"
                        + (row.locked() ? "  (tier " + row.tier() + ")" : "");
                // Offers are drawn muted; held and finished contracts are drawn in white.
                g.m_280056_(this.f_96547_, line, left + MARGIN, y + 4, row.state() == 0 ? C_MUTED : C_TITLE, false);
                y += ROW_H;
            }
        }
        // Drawn after the panel, so the buttons appear on top of it.
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    @Override
    public boolean m_7043_() {
        // The game keeps running behind this screen in single player.
        return false;
    }
}
