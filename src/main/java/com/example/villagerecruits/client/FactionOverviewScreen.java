/*
 * Draws a centred panel from fields of VRClientCache and sends a C2SRequestOverview to the server
 * on each init, so those fields can be refilled while the screen is open. Rendering draws only
 * "Loading..." until hasOverview is set. The materials block waits for hasMaterials. The war map
 * lists settlement markers, then battle markers, cut to the rows the panel can hold. The Back
 * button switches to the screen given to the constructor.
 */
package com.example.villagerecruits.client;

import com.example.villagerecruits.network.C2SRequestOverview;
import com.example.villagerecruits.network.Marker;
import com.example.villagerecruits.network.VRClientCache;
import com.example.villagerecruits.network.VRNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.gui.widget.ExtendedButton;

/**
 * The leader's Command screen, opened from Recruits' faction screen: the faction overview, its
 * material stock and the war map.
 */
@OnlyIn(Dist.CLIENT)
public class FactionOverviewScreen extends Screen {

    /**
     * Panel size in pixels. The panel is centred by panelLeft and panelTop, and the Back button
     * and the war map's lower edge are placed from these sizes.
     */
    private static final int PANEL_W = 400, PANEL_H = 244;
    private static final int MARGIN = 10, LINE_H = 11;

    /**
     * Colours are ARGB. C_PANEL's alpha of E8 lets the world show faintly through the panel, while
     * the other colours are fully opaque.
     */
    private static final int C_PANEL = 0xE8121212;
    private static final int C_BORDER = 0xFF4A4A4A;
    private static final int C_TITLE = 0xFFFFFFFF;
    private static final int C_MUTED = 0xFF8A8A8A;
    private static final int C_HEAD = 0xFFD8B34A;
    private static final int C_BATTLE = 0xFFD8A030;

    /** The screen to return to. */
    private final Screen parent;

    public FactionOverviewScreen(Screen parent) {
        super(Component.m_237113_("Command"));
        this.parent = parent;
    }

    private int panelLeft() {
        // For a window 854 wide the panel starts at (854 - 400) / 2 = 227. A window narrower than
        // 400 gives a negative left, so the panel is cut equally on both sides.
        return (f_96543_ - PANEL_W) / 2;
    }

    private int panelTop() {
        return (f_96544_ - PANEL_H) / 2;
    }

    @Override
    protected void m_7856_() {
        // Every init asks again, so reopening or resizing shows the server's current picture.
        VRNetwork.CHANNEL.sendToServer(new C2SRequestOverview());
        m_169413_();
        // Bottom-right corner: 64 wide, MARGIN in from the right edge, and its top 24 above the
        // panel bottom, which leaves 4 pixels below its 20-pixel height.
        m_142416_(new ExtendedButton(panelLeft() + PANEL_W - MARGIN - 64, panelTop() + PANEL_H - 24, 64, 20,
                Component.m_237113_("Back"), b -> {
            // Back does nothing while the screen has no client set.
            if (f_96541_ != null) f_96541_.m_91152_(parent);
        }));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        int left = panelLeft();
        int top = panelTop();
        g.m_280509_(left, top, left + PANEL_W, top + PANEL_H, C_PANEL);
        drawBorder(g, left, top, PANEL_W, PANEL_H, C_BORDER);
        g.m_280137_(f_96547_, "Command", left + PANEL_W / 2, top + 8, C_TITLE);

        // Nothing is drawn from the cache until the overview reply has arrived.
        if (!VRClientCache.hasOverview) {
            g.m_280137_(f_96547_, "Loading...", left + PANEL_W / 2, top + 60, C_MUTED);
            // The parent render still runs on the early return, so the Back button is drawn and
            // usable while loading.
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }

        int x = left + MARGIN;
        g.m_280056_(f_96547_, "Villages: " + VRClientCache.villageCount, x, top + 24, C_TITLE, false);
        g.m_280056_(f_96547_, "Economy points: " + VRClientCache.economyPoints, x + 100, top + 24, C_TITLE, false);
        g.m_280056_(f_96547_, "Expansion points: " + VRClientCache.expansionPoints, x + 240, top + 24, C_TITLE, false);

        // The materials reply is a separate packet, so its panel waits for its own flag.
        if (VRClientCache.hasMaterials) drawMaterials(g, x, top + 42);
        // The map ends 30 above the panel bottom, which keeps its text clear of the Back button
        // that starts 24 above it.
        drawWarMap(g, x, top + 84, top + PANEL_H - 30);

        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }

    /** Each family against the cap, which applies to each family separately, then the equipment stock. */
    private void drawMaterials(GuiGraphics g, int x, int y) {
        int cap = VRClientCache.materialCap;
        g.m_280056_(f_96547_, "Materials (cap " + cap + " each)", x, y, C_HEAD, false);
        // The stock and names arrays are index-aligned. Columns step 95 pixels, so the four fit
        // within the 380 pixels between the margins.
        int[] stock = {VRClientCache.woodStock, VRClientCache.stoneStock, VRClientCache.sandStock, VRClientCache.woolStock};
        String[] names = {"Wood", "Stone", "Sand", "Wool"};
        for (int i = 0; i < stock.length; i++) {
            g.m_280056_(f_96547_, names[i] + " " + stock[i] + " / " + cap, x + i * 95, y + LINE_H, C_TITLE, false);
        }
        List<String> held = new ArrayList<>();
        // Entries appear in the map's own iteration order, and an empty map reads "none".
        for (Map.Entry<String, Integer> e : VRClientCache.equipmentStock.entrySet()) {
            held.add(e.getKey() + " " + e.getValue());
        }
        g.m_280056_(f_96547_, "Equipment: " + (held.isEmpty() ? "none" : String.join(", ", held)),
                x, y + 2 * LINE_H, C_MUTED, false);
    }

    /** One line per settlement marker, then one per battle, as far as the panel has room. */
    private void drawWarMap(GuiGraphics g, int x, int y, int bottom) {
        g.m_280056_(f_96547_, "War map", x, y, C_HEAD, false);
        List<Marker> markers = VRClientCache.markers;
        List<Marker.BattleMarker> battles = VRClientCache.battles;
        if (markers.isEmpty() && battles.isEmpty()) {
            g.m_280056_(f_96547_, "No settlements known.", x, y + LINE_H, C_MUTED, false);
            return;
        }
        List<String> lines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (Marker m : markers) {
            // For example, an enemy marker at 320, 0 with 8 recruits reads "[Enemy]
            // village_stonebrook  320, 0  8 recruits".
            String line = "[" + relationLabel(m.relation) + "] " + m.factionId + "  " + m.center.m_123341_()
                    + ", " + m.center.m_123343_() + "  " + m.recruitCount + " recruits" + (m.capital ? "  capital" : "");
            // A stale marker is the viewer's memory of the place, so it says how old it is.
            if (m.stale) line += "  seen " + m.secondsSinceSeen + "s ago";
            lines.add(line);
            colors.add(m.stale ? C_MUTED : relationColor(m.relation));
        }
        for (Marker.BattleMarker b : battles) {
            String line = (b.battlefield() ? "Battle: " : "Skirmish: ") + b.attackerFactionId() + " vs "
                    + b.defenderFactionId() + "  " + b.site().m_123341_() + ", " + b.site().m_123343_() + "  "
                    + b.attackers() + "/" + b.attackersStart() + " vs " + b.defenders() + "/" + b.defendersStart();
            if (b.attackersRouted()) line += "  attackers routed";
            if (b.defendersRouted()) line += "  defenders routed";
            lines.add(line);
            colors.add(C_BATTLE);
        }
        // With the call from render, bottom - y is 214 - 84 = 130, and 130 / 11 = 11 lines, less
        // one for the heading, gives 10 rows.
        int rows = (bottom - y) / LINE_H - 1;
        for (int i = 0; i < lines.size(); i++) {
            int ly = y + (i + 1) * LINE_H;
            // The last row that fits tells how many lines did not.
            if (i == rows - 1 && lines.size() > rows) {
                g.m_280056_(f_96547_, "+ " + (lines.size() - i) + " more", x, ly, C_MUTED, false);
                return;
            }
            g.m_280056_(f_96547_, lines.get(i), x, ly, colors.get(i), false);
        }
    }

    /**
     * Any relation byte other than the three known ones is shown as Neutral.
     */
    private static String relationLabel(byte relation) {
        return switch (relation) {
            case Marker.REL_OWN -> "Own";
            case Marker.REL_ENEMY -> "Enemy";
            case Marker.REL_ALLY -> "Ally";
            default -> "Neutral";
        };
    }

    private static int relationColor(byte relation) {
        return switch (relation) {
            case Marker.REL_OWN -> 0xFF5FD75F;
            case Marker.REL_ENEMY -> 0xFFD75F5F;
            case Marker.REL_ALLY -> 0xFF5FAFD7;
            default -> C_MUTED;
        };
    }

    /**
     * Four one-pixel strips, top, bottom, left and right. Each fill's end coordinates are
     * exclusive, so the strips stay inside the w by h box.
     */
    private static void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280509_(x, y + h - 1, x + w, y + h, color);
        g.m_280509_(x, y, x + 1, y + h, color);
        g.m_280509_(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the leader reads the map.
        return false;
    }
}
