/*
 * Draws a research panel from the state held in VRClientCache and answers clicks by sending
 * C2STechAction and C2SRequestTech packets on VRNetwork.CHANNEL. Each full draw rebuilds nodeBoxes
 * for the current tab, using prerequisite depth as the column. Clicks and tooltips then hit-test
 * those boxes, so they always act on the layout of the last drawn frame. The selected Technology,
 * together with its cached Row, drives refreshButtonState, which runs after each selection change
 * and on every m_86600_ call. Each action is followed by a new C2SRequestTech so the cache, and
 * with it the panel, picks up the server's result.
 */
package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SRequestTech;
import com.example.villagerecruits.network.C2STechAction;
import com.example.villagerecruits.network.S2CTechData.Row;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;
import com.example.villagerecruits.technology.TechCategory;
import com.example.villagerecruits.technology.Technology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * Faction research screen: pick a category tab, see its branch laid out as a small
 * dependency graph (prerequisites to the left, dependants to the right), click a node
 * to read it, and start it.
 */
@OnlyIn(Dist.CLIENT)
public class FactionTechScreen extends Screen {

    private static final int PANEL_W = 400, PANEL_H = 244;
    /**
     * COL_GAP works out to 98 and ROW_GAP to 26, leaving an 18 px gutter between columns and a 6
     * px channel between rows; drawConnector routes its lines through these.
     */
    private static final int NODE_W = 80, NODE_H = 20, COL_GAP = NODE_W + 18, ROW_GAP = NODE_H + 6;
    private static final int TAB_W = 64, TAB_H = 16;

    /**
     * Colours are ARGB ints; the C_PANEL and C_INNER fills have alpha below FF, so what lies
     * behind them shows through.
     */
    private static final int C_PANEL = 0xE8121212;
    private static final int C_BORDER = 0xFF4A4A4A;
    private static final int C_INNER = 0x40000000;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_MUTED = 0xFF8A8A8A;
    private static final int C_LINE = 0xFF3A3A3A;
    private static final int C_TAB_ON = 0xFF2B4C6F;
    private static final int C_TAB_OFF = 0xFF1E1E1E;

    /**
     * Node status colours chosen by nodeColor; drawDetail also reuses them for the title and
     * messages.
     */
    private static final int C_LOCKED = 0xFF5A5A5A;
    private static final int C_READY = 0xFFDDDDDD;
    private static final int C_POOR = 0xFFD8A030;
    private static final int C_ACTIVE = 0xFF44D0E0;
    private static final int C_DONE = 0xFF4CC24C;
    private static final int C_OFF = 0xFF2E6B2E;
    private static final int C_BANNED = 0xFFC04040;

    private final Screen parent;
    /**
     * The screen opens on the MILITARY tab with nothing selected.
     */
    private TechCategory tab = TechCategory.MILITARY;
    private Technology selected = null;

    /** Node -> {screenX, screenY} for hit-testing clicks and tooltips. */
    private final Map<Technology, int[]> nodeBoxes = new HashMap<>();

    private ExtendedButton actionButton;
    private ExtendedButton toggleButton;

    public FactionTechScreen(Screen parent) {
        super(Component.m_237113_("Research"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Asks for fresh data each time this override runs, then rebuilds the buttons because
        // their positions depend on the panel's position.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestTech());
        buildActionRow();
    }

    private int panelLeft() {
        return (f_96543_ - PANEL_W) / 2;
    }

    private int panelTop() {
        return (f_96544_ - PANEL_H) / 2;
    }

    private void buildActionRow() {
        // Clears the existing widgets first so repeated rebuilds do not stack duplicate buttons.
        m_169413_();
        int left = panelLeft();
        int bottom = panelTop() + PANEL_H;
        // The button row sits 24 px above the panel's bottom edge, below the detail box that
        // drawDetail places at PANEL_H - 92.
        int y = bottom - 24;

        actionButton = m_142416_(new ExtendedButton(left + 10, y, 110, 20,
                Component.m_237113_("Research"), b -> onAction()));
        toggleButton = m_142416_(new ExtendedButton(left + 126, y, 110, 20,
                Component.m_237113_("Enable / Disable"), b -> onToggle()));
        m_142416_(new ExtendedButton(left + PANEL_W - 74, y, 64, 20,
                Component.m_237113_("Back"), b -> {
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }));
        refreshButtonState();
    }

    /**
     * While anything is being researched, this button cancels, whatever is selected; the CANCEL
     * key is empty because no particular tech is named.
     */
    private void onAction() {
        if (isResearchingSomething()) {
            VRNetwork.CHANNEL.sendToServer(new C2STechAction(C2STechAction.Action.CANCEL, ""));
        } else if (selected != null) {
            VRNetwork.CHANNEL.sendToServer(new C2STechAction(C2STechAction.Action.START, selected.key));
        }
        // Always follows the action with a data request so the cache and button states reflect the
        // server's outcome.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestTech());
    }

    private void onToggle() {
        if (selected == null) return;
        VRNetwork.CHANNEL.sendToServer(new C2STechAction(C2STechAction.Action.TOGGLE, selected.key));
        VRNetwork.CHANNEL.sendToServer(new C2SRequestTech());
    }

    private void refreshButtonState() {
        // Guards against calls made before buildActionRow has created the buttons.
        if (actionButton == null || toggleButton == null) return;
        boolean busy = isResearchingSomething();
        if (busy) {
            actionButton.m_93666_(Component.m_237113_("Cancel research"));
            // Cancelling is always allowed while research runs, so the flag is set unconditionally
            // here.
            actionButton.f_93623_ = true;
        } else {
            actionButton.m_93666_(Component.m_237113_("Research"));
            // Banned, locked, unaffordable or maxed techs can't be started.
            Row row = rowOf(selected);
            // The startability check also requires a selection and a cached Row; without either,
            // the button stays inactive.
            actionButton.f_93623_ = selected != null && row != null && !row.bannedByAdmin()
                    && row.prereqsMet() && row.affordable() && row.level() < selected.maxLevel;
        }
        // Toggle is valid for any unbanned tech with at least one level already researched.
        Row row = rowOf(selected);
        toggleButton.f_93623_ = row != null && row.level() > 0 && !row.bannedByAdmin();
        // The button label tells the leader what the next click does.
        if (row != null && row.disabledByOwner()) {
            toggleButton.m_93666_(Component.m_237113_("Switch ON"));
        } else {
            toggleButton.m_93666_(Component.m_237113_("Switch OFF"));
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Tabs are hit-tested with the same x/y stepping that drawTabs uses, so a click maps to
        // the tab drawn at that spot.
        int tabX = panelLeft() + 10;
        int tabY = panelTop() + 22;
        for (TechCategory category : TechCategory.values()) {
            if (inside(mouseX, mouseY, tabX, tabY, TAB_W, TAB_H)) {
                if (tab != category) {
                    tab = category;
                    // Switching tabs drops the selection, because the old node is no longer in
                    // nodeBoxes after the next draw.
                    selected = null;
                    refreshButtonState();
                }
                // Clicking the tab that is already active is still consumed, but changes nothing.
                return true;
            }
            tabX += TAB_W + 2;
        }
        // Click a node to select it.
        for (Map.Entry<Technology, int[]> e : nodeBoxes.entrySet()) {
            int[] box = e.getValue();
            if (inside(mouseX, mouseY, box[0], box[1], NODE_W, NODE_H)) {
                selected = e.getKey();
                refreshButtonState();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // The right and bottom edges are excluded, so a box of width 80 at x 10 covers x values 10
        // to 89.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ---- Drawing ----
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        int left = panelLeft();
        int top = panelTop();
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        drawBorder(g, left, top, PANEL_W, PANEL_H, C_BORDER);

        g.m_280137_(f_96547_, "Research", left + PANEL_W / 2, top + 8, C_TITLE);

        // Until the first tech data arrives, only a loading message is drawn. The tree is not laid
        // out, so nodeBoxes is not rebuilt in this case.
        if (!VRClientCache.hasTech) {
            g.m_280137_(f_96547_, "Loading...", left + PANEL_W / 2, top + 60, C_MUTED);
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }
        if (!VRClientCache.techTreeEnabled) {
            g.m_280137_(f_96547_, "Research is disabled on this server.", left + PANEL_W / 2, top + 60, C_BANNED);
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }

        // Drawing order matters: layoutAndDrawTree must run before the super call and drawTooltip
        // so that both see this frame's boxes, and the tooltip goes last to sit above the widgets.
        drawTabs(g, left, top + 22);
        drawProgressBar(g, left, top + 22);
        int treeTop = top + 44;
        layoutAndDrawTree(g, left + 12, treeTop);
        drawDetail(g, left + 10, top + PANEL_H - 92);

        super.m_88315_(g, mouseX, mouseY, partialTicks);
        drawTooltip(g, mouseX, mouseY);
    }

    /** The category tabs. */
    private void drawTabs(GuiGraphics g, int left, int y) {
        int x = left + 10;
        for (TechCategory category : TechCategory.values()) {
            boolean on = category == tab;
            g.m_280509_(x, y, x + TAB_W, y + TAB_H, on ? C_TAB_ON : C_TAB_OFF);
            drawBorder(g, x, y, TAB_W, TAB_H, C_BORDER);
            int textColor = on ? C_TITLE : C_MUTED;
            g.m_280137_(f_96547_, category.display, x + TAB_W / 2, y + 4, textColor);
            x += TAB_W + 2;
        }
    }

    /** Progress bar for the technology currently being researched (if any). */
    private void drawProgressBar(GuiGraphics g, int left, int y) {
        // The bar fills the space to the right of the tabs. For example, with three categories it
        // starts at left + 10 + 66 * 3 + 6 = left + 214 and ends at left + 390, so barW is 176.
        int barLeft = left + 10 + (TAB_W + 2) * TechCategory.values().length + 6;
        int barRight = left + PANEL_W - 10;
        int barW = barRight - barLeft;
        // The bar is skipped entirely if the tabs leave less than 40 px.
        if (barW < 40) return;

        if (!isResearchingSomething()) {
            g.m_280056_(f_96547_, "Idle", barLeft, y + 4, C_MUTED, false);
            return;
        }
        Technology tech = Technology.byKey(VRClientCache.techResearching);
        // If the key does not match a known Technology, the raw key is shown instead.
        String name = tech == null ? VRClientCache.techResearching : tech.display;
        // A required value of zero or less is clamped to 1 to avoid dividing by zero, and the
        // fraction is capped at 1. For example, a progress of 30 with 120 required gives 0.25, a
        // 44 px fill and "25%".
        int required = Math.max(1, VRClientCache.techRequired);
        float fraction = Math.min(1f, VRClientCache.techProgress / (float) required);
        g.m_280509_(barLeft, y, barRight, y + 16, C_INNER);
        g.m_280509_(barLeft, y, barLeft + (int) (barW * fraction), y + 16, 0xFF1F5F6B);
        drawBorder(g, barLeft, y, barW, 16, C_BORDER);
        String label = name + "  " + (int) (fraction * 100f) + "%";
        g.m_280137_(f_96547_, trim(label, barW - 6), barLeft + barW / 2, y + 4, C_ACTIVE);
    }

    // ---- Tree layout (DAG: column = depth within the branch) ----

    /** The category's techs that the server sent rows for. */
    private List<Technology> offeredInCategory(TechCategory category) {
        // Only techs with a server row are shown; they keep the order Technology.inCategory
        // returns them in.
        Set<String> sent = new HashSet<>();
        for (Row r : VRClientCache.techRows) sent.add(r.key());
        List<Technology> out = new ArrayList<>();
        for (Technology t : Technology.inCategory(category)) {
            if (sent.contains(t.key)) out.add(t);
        }
        return out;
    }

    private void layoutAndDrawTree(GuiGraphics g, int treeLeft, int treeTop) {
        // The boxes are rebuilt on every frame, so the layout follows changes in the cached rows
        // and in the tab straight away.
        nodeBoxes.clear();
        List<Technology> branch = offeredInCategory(tab);

        // Depth = longest prerequisite chain within the branch.
        Map<Technology, Integer> depths = new HashMap<>();
        for (Technology tech : branch) depthOf(tech, depths);

        // Group into columns (one per depth), stacked vertically.
        Map<Integer, Integer> rowInColumn = new HashMap<>();
        for (Technology tech : branch) {
            int column = depths.getOrDefault(tech, 0);
            // merge returns the updated count, so subtracting 1 gives a zero-based row. For
            // example, two depth-1 techs land at x = treeLeft + 98, with y at treeTop and treeTop
            // + 26.
            int row = rowInColumn.merge(column, 1, Integer::sum) - 1;
            int x = treeLeft + column * COL_GAP;
            int y = treeTop + row * ROW_GAP;
            nodeBoxes.put(tech, new int[]{x, y});
        }

        // Connectors first (behind the nodes), prerequisite right-edge -> node left-edge.
        for (Technology tech : branch) {
            int[] to = nodeBoxes.get(tech);
            for (Technology prereq : tech.prerequisites()) {
                int[] from = nodeBoxes.get(prereq);
                // depthOf ignores prerequisites from other categories, and this skip matches that,
                // because such prerequisites have no box in this branch.
                if (from == null) continue; // prerequisite outside this branch
                drawConnector(g, from, to);
            }
        }
        // Nodes on top.
        for (Technology tech : branch) {
            int[] box = nodeBoxes.get(tech);
            drawNode(g, tech, box[0], box[1]);
        }
    }

    /** Elbow connector from a prerequisite's right edge to a dependant's left edge. */
    private void drawConnector(GuiGraphics g, int[] from, int[] to) {
        int x1 = from[0] + NODE_W;
        int y1 = from[1] + NODE_H / 2;
        int x2 = to[0];
        int y2 = to[1] + NODE_H / 2;
        int midX = x1 + (COL_GAP - NODE_W) / 2; // midpoint of the gutter between columns

        // For neighbouring columns, x2 - x1 is exactly 98 - 80 = 18, the gutter width, so this
        // branch applies; midX is x1 + 9.
        if (x2 - x1 <= COL_GAP - NODE_W) {
            // Adjacent columns: elbow through the gutter.
            hLine(g, x1, midX, y1);
            vLine(g, midX, y1, y2);
            hLine(g, midX, x2, y2);
            return;
        }
        // Wider span: route through the inter-row channel so the line stays clear of the
        // node boxes it passes over.
        int channelY = to[1] - (ROW_GAP - NODE_H) / 2 - 1;
        int entryX = x2 - (COL_GAP - NODE_W) / 2;
        hLine(g, x1, midX, y1);
        vLine(g, midX, y1, channelY);
        hLine(g, midX, entryX, channelY);
        vLine(g, entryX, channelY, y2);
        hLine(g, entryX, x2, y2);
    }

    private static void hLine(GuiGraphics g, int xa, int xb, int y) {
        // Endpoints are sorted and the far end is made inclusive with +1, so a line can be drawn
        // in either direction and a zero-length line still fills one pixel.
        g.m_280509_(Math.min(xa, xb), y, Math.max(xa, xb) + 1, y + 1, C_LINE);
    }

    private static void vLine(GuiGraphics g, int x, int ya, int yb) {
        g.m_280509_(x, Math.min(ya, yb), x + 1, Math.max(ya, yb) + 1, C_LINE);
    }

    /** Longest-prerequisite-chain depth, cached in {@code memo}. Prerequisites from other
     *  categories are skipped. */
    private static int depthOf(Technology tech, Map<Technology, Integer> memo) {
        Integer cached = memo.get(tech);
        if (cached != null) return cached;
        // Seeding the memo with 0 before recursing means a cycle ends with depth 0 instead of
        // recursing forever.
        memo.put(tech, 0); // guard against any accidental cycle
        int depth = 0;
        for (Technology prereq : tech.prerequisites()) {
            if (prereq.category != tech.category) continue;
            // Depth is one more than the deepest same-category prerequisite. For example, for a
            // chain A -> B -> C, A is 0, B is 1 and C is 2.
            depth = Math.max(depth, depthOf(prereq, memo) + 1);
        }
        memo.put(tech, depth);
        return depth;
    }

    private void drawNode(GuiGraphics g, Technology tech, int x, int y) {
        Row row = rowOf(tech);
        int color = nodeColor(tech, row);
        boolean isSelected = tech == selected;

        // The selected node gets a translucent white fill, while the border and label keep its
        // status colour.
        g.m_280509_(x, y, x + NODE_W, y + NODE_H, isSelected ? 0x60FFFFFF : C_INNER);
        drawBorder(g, x, y, NODE_W, NODE_H, color);
        g.m_280056_(f_96547_, trim(tech.display, NODE_W - 6), x + 4, y + 3, color, false);

        // Level indicator for leveled techs: "3/10".
        if (row != null && !tech.isSingleLevel()) {
            String lvl = row.level() + "/" + tech.maxLevel;
            int w = f_96547_.m_92895_(lvl);
            // The level text is right-aligned against the node's right edge, 4 px in, on the
            // node's second text line.
            g.m_280056_(f_96547_, lvl, x + NODE_W - w - 4, y + 11, C_MUTED, false);
        }
    }

    private int nodeColor(Technology tech, Row row) {
        // The order of checks sets priority: no row means locked; a ban overrides everything; then
        // active research; then any researched level, which is green, or dark green when the owner
        // has switched it off; and only after these, prerequisites and affordability.
        if (row == null) return C_LOCKED;
        if (row.bannedByAdmin()) return C_BANNED;
        if (tech.key.equals(VRClientCache.techResearching)) return C_ACTIVE;
        if (row.level() >= tech.maxLevel) return row.disabledByOwner() ? C_OFF : C_DONE;
        if (row.level() > 0) return row.disabledByOwner() ? C_OFF : C_DONE;
        if (!row.prereqsMet()) return C_LOCKED;
        return row.affordable() ? C_READY : C_POOR;
    }

    /** Detail panel for the selected node: name, status, description, cost. */
    private void drawDetail(GuiGraphics g, int x, int y) {
        int w = PANEL_W - 20;
        g.m_280509_(x, y, x + w, y + 68, C_INNER);
        drawBorder(g, x, y, w, 68, C_BORDER);

        // With nothing selected, only a prompt is drawn inside the box.
        if (selected == null) {
            g.m_280056_(f_96547_, "Select a technology.", x + 6, y + 6, C_MUTED, false);
            return;
        }
        Row row = rowOf(selected);
        int titleColor = nodeColor(selected, row);
        String title = selected.display;
        if (row != null && !selected.isSingleLevel()) {
            title += "  (level " + row.level() + " / " + selected.maxLevel + ")";
        }
        if (row != null && row.disabledByOwner()) title += "  [OFF]";
        if (row != null && row.bannedByAdmin()) title += "  [BANNED]";
        g.m_280056_(f_96547_, title, x + 6, y + 5, titleColor, false);
        // The description wraps to w - 12 = 368 px, and only the first two lines are drawn, so any
        // further text is cut off.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(selected.description), w - 12);
        int ly = y + 17;
        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            g.m_280649_(f_96547_, lines.get(i), x + 6, ly, C_MUTED, false);
            ly += 10;
        }

        // Cost line (only while there is an upgrade left).
        if (row != null && row.level() < selected.maxLevel && !row.bannedByAdmin()) {
            int cy = y + 42;
            int cx = x + 6;
            g.m_280056_(f_96547_, "Cost:", cx, cy, C_MUTED, false);
            cx += f_96547_.m_92895_("Cost: ") + 2;
            cx = drawCost(g, cx, cy, "WOOD", row.costWood());
            cx = drawCost(g, cx, cy, "STONE", row.costStone());
            cx = drawCost(g, cx, cy, "SAND", row.costSand());
            cx = drawCost(g, cx, cy, "WOOL", row.costWool());
            // Each cost advances cx by its label width plus 8, and drawCost skips zero amounts, so
            // the labels pack together with no gaps left for missing resources.
            drawCost(g, cx, cy, "iron_ingot", row.costIngots());

            String prereq = missingPrereqText();
            if (prereq != null) {
                g.m_280056_(f_96547_, prereq, x + 6, y + 54, C_LOCKED, false);
            } else {
                g.m_280056_(f_96547_, "Research time scales with your villagers and workers.",
                        x + 6, y + 54, C_MUTED, false);
            }
        } else if (row != null && row.level() >= selected.maxLevel) {
            g.m_280056_(f_96547_, "Fully researched.", x + 6, y + 42, C_DONE, false);
        }
    }

    /** Draws "Label n", tinted by affordability; returns next x. */
    private int drawCost(GuiGraphics g, int x, int y, String key, int amount) {
        // A cost of zero or less draws nothing and leaves x unchanged.
        if (amount <= 0) return x;
        int have = VRClientCache.techStock.getOrDefault(key, 0);
        // The label is green when the cached stock for the key covers the amount, and red
        // otherwise; a key missing from the stock counts as zero.
        int color = have >= amount ? 0xFF5FD75F : 0xFFD75F5F;
        String label = shortLabel(key) + " " + amount;
        g.m_280056_(f_96547_, label, x, y, color, false);
        return x + f_96547_.m_92895_(label) + 8;
    }

    private static String shortLabel(String key) {
        return switch (key) {
            case "WOOD" -> "Wood";
            case "STONE" -> "Stone";
            case "SAND" -> "Sand";
            case "WOOL" -> "Wool";
            case "iron_ingot" -> "Iron";
            // Any key not listed here is shown as it stands.
            default -> key;
        };
    }

    /** "Requires: ..." listing prerequisites with no level researched yet, else null. */
    private String missingPrereqText() {
        if (selected == null) return null;
        List<String> missing = new ArrayList<>();
        // All prerequisites are checked here, including those from other categories, and each
        // counts as met only once it has at least one level. This is separate from the server's
        // prereqsMet flag.
        for (Technology prereq : selected.prerequisites()) {
            Row row = rowOf(prereq);
            boolean met = row != null && row.level() > 0;
            if (!met) missing.add(prereq.display);
        }
        return missing.isEmpty() ? null : "Requires: " + String.join(", ", missing);
    }

    private void drawTooltip(GuiGraphics g, int mouseX, int mouseY) {
        // The tooltip is shown for the first box that contains the mouse.
        for (Map.Entry<Technology, int[]> e : nodeBoxes.entrySet()) {
            int[] box = e.getValue();
            if (!inside(mouseX, mouseY, box[0], box[1], NODE_W, NODE_H)) continue;
            Technology tech = e.getKey();
            List<Component> tip = new ArrayList<>();
            tip.add(Component.m_237113_(tech.display));
            tip.add(Component.m_237113_(tech.description));
            g.m_280666_(f_96547_, tip, mouseX, mouseY);
            return;
        }
    }

    // ---- Helpers ----
    private static boolean isResearchingSomething() {
        // A null or empty key both mean that nothing is being researched.
        return VRClientCache.techResearching != null && !VRClientCache.techResearching.isEmpty();
    }

    private static Row rowOf(Technology tech) {
        if (tech == null) return null;
        // This is a linear scan over the cached rows, returning the first row whose key matches,
        // or null when there is no match or no tech.
        for (Row row : VRClientCache.techRows) {
            if (row.key().equals(tech.key)) return row;
        }
        return null;
    }

    private String trim(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) return text;
        String cut = text;
        // Characters are removed from the end until the text plus the ellipsis fits. At least one
        // character is always kept, so very narrow widths can still overflow.
        while (cut.length() > 1 && f_96547_.m_92895_(cut + "\u2026") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "\u2026";
    }

    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        // The four 1 px strips lie inside the w by h rectangle, so borders do not enlarge the box.
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    /** Live refresh: while research is running, re-request every 20 ticks so the progress
     *  bar advances. */
    private int sinceSync = 0;

    @Override
    public void m_86600_() {
        // The buttons are refreshed on every call, because cached rows can change when a reply
        // arrives even if the player does nothing.
        refreshButtonState();
        if (isResearchingSomething() && ++sinceSync >= 20) {
            sinceSync = 0;
            VRNetwork.CHANNEL.sendToServer(new C2SRequestTech());
        }
    }

    @Override
    public boolean m_7043_() {
        // This override always returns false.
        return false;
    }
}
