/*
 * Holds the client's latest copy of each panel's data as static volatile fields, grouped by panel.
 * Most groups have a has flag that starts false until that panel's handler fills it; the marker
 * and battle lists are plain lists. Among the handlers shown, S2CMarkerData and S2CTechData write
 * here, replacing whole lists and maps rather than changing them in place. clear resets every
 * field to the same value it is declared with.
 */
package com.example.villagerecruits.network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Plain-data cache written by the client handlers, read by the open screens to redraw. */
public final class VRClientCache {

    /**
     * Each has flag tells a screen whether its panel has received data yet. Until it does, the
     * fields beside it hold only their declared defaults.
     */
    public static volatile boolean hasOverview = false;
    public static volatile int villageCount = 0;
    public static volatile int economyPoints = 0;
    public static volatile int expansionPoints = 0;
    /**
     * Lists and maps start as the shared empty collections rather than null, so readers can
     * iterate them before any packet arrives.
     */
    public static volatile List<Marker> markers = Collections.emptyList();
    /** Battle markers for the minimap. */
    public static volatile List<Marker.BattleMarker> battles = Collections.emptyList();
    public static volatile boolean hasMaterials = false;
    public static volatile int woodStock = 0;
    public static volatile int stoneStock = 0;
    public static volatile int sandStock = 0;
    public static volatile int woolStock = 0;
    public static volatile int materialCap = 0;
    public static volatile Map<String, Integer> equipmentStock = Collections.emptyMap();

    /** Tech tree. */
    public static volatile boolean hasTech = false;
    /**
     * Defaults to true, so before any tech packet arrives the tree is treated as enabled, not
     * disabled.
     */
    public static volatile boolean techTreeEnabled = true;
    public static volatile List<S2CTechData.Row> techRows = Collections.emptyList();
    public static volatile String techResearching = "";
    public static volatile int techProgress = 0;
    public static volatile int techRequired = 0;
    /** ETA in ticks; -1 = none. */
    public static volatile int techEtaTicks = -1;
    public static volatile Map<String, Integer> techStock = Collections.emptyMap();

    /** Armory. */
    public static volatile boolean hasArmory = false;
    public static volatile List<S2CArmoryData.Row> armoryRows = Collections.emptyList();
    public static volatile int armoryBestTier = 0;
    public static volatile boolean armoryCanEdit = false;

    /** Live faction editor. */
    public static volatile boolean hasEditor = false;
    public static volatile List<S2CFactionEditorData.Archetype> editorArchetypes = Collections.emptyList();
    public static volatile Map<String, String> editorDrafts = Collections.emptyMap();
    public static volatile double editorSpecialChance = 0.01;

    /** In-world faction-structure editor. */
    public static volatile boolean hasStructureEditor = false;
    public static volatile List<S2CStructureEditorData.Entry> structureDrafts = Collections.emptyList();
    /** Draft corners chosen so far; null = unset. */
    public static volatile long[] structureCornerA = null;
    /**
     * Like corner A, each of these arrays stays null until set, and clear sets them back to null.
     */
    public static volatile long[] structureCornerB = null;
    public static volatile long[] structureBoxMin = null;
    public static volatile long[] structureBoxMax = null;
    public static volatile long[] structureAreaMin = null;
    public static volatile long[] structureAreaMax = null;
    public static volatile List<String> structureBlocking = Collections.emptyList();
    public static volatile List<String> structureWarnings = Collections.emptyList();
    /** Result of the last editor save. */
    public static volatile boolean hasSaveResult = false;
    public static volatile boolean saveOk = false;
    public static volatile List<String> saveMessages = Collections.emptyList();

    /** Drops every cached panel. */
    public static void clear() {
        hasOverview = false; villageCount = 0; economyPoints = 0; expansionPoints = 0;
        markers = Collections.emptyList();
        battles = Collections.emptyList();
        hasMaterials = false; woodStock = 0; stoneStock = 0; sandStock = 0; woolStock = 0; materialCap = 0;
        equipmentStock = Collections.emptyMap();
        hasTech = false; techTreeEnabled = true; techRows = Collections.emptyList();
        techResearching = ""; techProgress = 0; techRequired = 0; techEtaTicks = -1;
        techStock = Collections.emptyMap();
        hasArmory = false; armoryRows = Collections.emptyList(); armoryBestTier = 0; armoryCanEdit = false;
        hasEditor = false; editorArchetypes = Collections.emptyList(); editorDrafts = Collections.emptyMap();
        editorSpecialChance = 0.01;
        hasStructureEditor = false; structureDrafts = Collections.emptyList();
        structureCornerA = null; structureCornerB = null;
        structureBoxMin = null; structureBoxMax = null; structureAreaMin = null; structureAreaMax = null;
        structureBlocking = Collections.emptyList(); structureWarnings = Collections.emptyList();
        hasSaveResult = false; saveOk = false; saveMessages = Collections.emptyList();
    }

    /**
     * Only static state lives here, so the class is never instantiated.
     */
    private VRClientCache() {}
}
