/*
 * Lays out and draws a side panel of a touch-screen HUD and records where its clickable parts lie.
 * initLayout sizes the panel, tabs, corner pieces, tiled bottom bar and a four-slot status row
 * from sprite sizes and the screen shape, and runs only once. setActiveTarget then fills the
 * shared regions table with a 4×3 button grid and side tabs and draws into the off-screen panel
 * image that initLayout created. Frames are drawn as nine-slice sprite sets inside clips saved by
 * pushClip and put back by restoreClip. Hit-test helpers gather matching game objects into one
 * shared objectList that each call reuses.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * All state is static, so there is one shared screen. Layout fields hold zeros and panelGraphics
 * is null until initLayout has run.
 */
public class CityMenuScreen implements Updatable {
    /**
     * Panel rectangle set by initLayout: centred in two thirds of the width on a portrait screen,
     * or the left third (widened to fit its frame sprites) on a landscape screen.
     */
    static int panelX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    /**
     * Pre-rendered strip of tiled frame 0 of sprite 66, built once in initLayout so the bar is not
     * re-tiled on every draw.
     */
    static Image bottomBarImage;
    static int bottomBarX;
    static int bottomBarY;
    static int bottomBarWidth;
    static int bottomBarHeight;
    static String captionText;
    static int bottomBarTileWidth;
    static int topTabsX;
    static int topTabsY;
    static int topTabsWidth;
    static int topTabsHeight;
    static int bottomTabsX;
    static int bottomTabsY;
    static int bottomTabsWidth;
    static int bottomTabsHeight;
    static int rightPanelX;
    static int rightPanelY;
    static int rightPanelWidth;
    /**
     * X of the fourth value text in the status row, placed after that slot's icon; firstValueX
     * through thirdValueX follow the same rule.
     */
    static int fourthValueX;
    static int sideListX;
    static int sideListY;
    static int sideListWidth;
    static int sideListHeight;
    static Animation barLeft;
    static Animation barRight;
    static Animation bottomPanel;
    public static String statusText;
    static int infoX;
    static int infoY;
    static int infoWidth;
    static int infoHeight;
    static int infoLineHeight;
    static int infoScroll;
    /**
     * Unit last passed to setActiveTarget; setMode copies it into listUnit for list modes 0 and 1.
     */
    static Unit selectedUnit;
    static int rightPanelHeight;
    static int bottomRightX;
    static int bottomRightY;
    static int bottomRightWidth;
    static int bottomRightHeight;
    static int bottomLeftX;
    static int bottomLeftY;
    static int bottomLeftWidth;
    static int bottomLeftHeight;
    static int bottomCenterX;
    static int bottomCenterY;
    static int bottomCenterWidth;
    static int bottomCenterHeight;
    static int rightCornerX;
    static int rightCornerY;
    static int rightCornerWidth;
    static int rightCornerHeight;
    static int leftCornerX;
    static int leftCornerY;
    static int leftCornerWidth;
    static int leftCornerHeight;
    /**
     * Baseline y shared by the status row, taken from sprite 25601's bounds height minus half its
     * frame height.
     */
    static int statusTextY;
    static int thirdValueX;
    static int statusRowY;
    static int firstValueX;
    static int secondValueX;
    static int hudFlags;
    /**
     * One saved clip rather than a stack: each pushClip overwrites it, so a pushClip must be
     * followed by restoreClip before the next pushClip, or the outer clip is lost.
     */
    private static int savedClipX;
    private static int savedClipY;
    private static int savedClipWidth;
    private static int savedClipHeight;
    /**
     * Off-screen panel image and its Graphics, created together in initLayout; setActiveTarget
     * draws into panelGraphics.
     */
    private static Image panelImage;
    private static Graphics panelGraphics;
    private static int gridColumns;
    private static int gridRows;
    private static int contentWidth;
    private static int marginX;
    private static int gridCellWidth;
    private static int gridCellHeight;
    private static int gridOffsetX;
    private static int gridOffsetY;
    private static int gridSelection;
    /**
     * Current list mode: 0 to 4 while the list is shown, -1 when setMode hides it.
     */
    static int listMode;
    static int detailX;
    static int detailY;
    static int detailWidth;
    static int detailHeight;
    static int portraitX;
    static int portraitY;
    static int portraitWidth;
    static int portraitHeight;
    static int nameX;
    static int nameY;
    static int statsX;
    static int statsY;
    static int statsWidth;
    static int statsHeight;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    private static int textLineHeight;
    private static int textLineCount;
    private static int textScroll;
    private static int textMaxScroll;
    private static String titleText;
    private static String descriptionText;
    private static int buttonX;
    private static int buttonY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int dragStartX;
    private static int dragStartY;
    private static int dragLastX;
    private static int dragLastY;
    private static int dragDistance;
    private static int pressedRegion;
    private static int hoverRegion;
    private static int focusRegion;
    private static int animationFrame;
    private static int animationTimer;
    private static int blinkTimer;
    private static int tooltipX;
    private static int tooltipY;
    private static int tooltipWidth;
    private static int tooltipHeight;
    private static int iconX;
    private static int iconY;
    private static int iconWidth;
    private static int iconHeight;
    private static boolean needsRedraw;
    private static int messageX;
    private static int messageY;
    private static int messageWidth;
    private static int messageHeight;
    private static int messageTimer;
    private static int messageColor;
    private static int messageLines;
    private static int messageScroll;
    private static String messageText;
    private static String headerText;
    private static String footerText;
    private static String hintLine;
    public static boolean debugMode = false;
    public static final byte[] TROLL_WORD = {116, 114, 111, 108, 108};
    public static final byte[] GOLEM_WORD = {103, 111, 108, 101, 109};
    private static String lastText = "";
    /**
     * Takes statusText's value during class initialization, which is null because statusText has
     * no initializer.
     */
    private static String currentText = CityMenuScreen.statusText;
    private static boolean textChanged = false;
    private static int textOffsetX = 0;
    private static int textOffsetY = 0;
    private static int textTimer = 0;
    // Each region: x, y, width, height, type, animation id, frame, frame offset
    static int[][] regions = new int[32][8];
    /**
     * Parallel to the regions rows, one label slot for each of the 32 rows.
     */
    private static String[] regionLabels = new String[32];
    /**
     * Count of filled rows in regions; setActiveTarget resets it to 0 before adding rows again.
     */
    static int regionCount = 0;
    private static int frameCounter = 0;
    private static int scrollCounter = 0;
    private static int tapCounter = 0;
    private static int holdTimer = 0;
    private static int holdX = 0;
    private static int holdY = 0;
    private static int swipeX = 0;
    private static int swipeY = 0;
    private static int swipeSpeed = 0;
    private static int scrollVelocity = 0;
    private static int scrollTarget = 0;
    private static int scrollStart = 0;
    private static int scrollEnd = 0;
    private static int pageIndex = 0;
    private static int pageCount = 0;
    private static int itemIndex = 0;
    private static int itemCount = 0;
    private static int firstVisible = 0;
    private static int lastVisible = 0;
    static int selectedIndex = 0;
    /**
     * -1 here and in hoveredIndex and lastRegion means no entry.
     */
    static int pressedIndex = -1;
    static int hoveredIndex = -1;
    static int highlightTimer = 0;
    static int lastRegion = -1;
    /**
     * setActiveTarget sets 13 when it is given a unit and 14 when it is given null.
     */
    static int screenMode = 0;
    static boolean listVisible = false;
    /**
     * Scratch result list shared by countOverlappingObjects, collectLinkedObjects and setMode;
     * each one clears or reuses it, so a result holds only until the next such call.
     */
    static ObjectList objectList = null;
    static int listPanelX = 0;
    static int listPanelY = 0;
    static int listPanelWidth = 0;
    static int listPanelHeight = 0;
    static int listScroll = 0;
    static int listItemHeight = 0;
    static Unit listHoverUnit = null;
    static Unit listUnit = null;
    static int listFirstItem = 0;
    static int listItemCount = 0;
    static int listSelectedItem = 0;
    public static int selectedSpell = -1;
    public static int selectedTab = 0;
    private static int cachedId = -1;
    private static String cachedText = null;
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static int cachedX = 0;
    private static int cachedY = 0;
    static int popupState = 0;
    private static int popupX = 0;
    private static int popupY = 0;
    private static int popupWidth = 0;
    private static int popupHeight = 0;

    /**
     * Collects every live, visible active object whose bounds box meets the rectangle (x, y, w, h)
     * into objectList and returns how many there are. The box is the object position plus its
     * bounds offset, with the bounds width and height.
     */
    static int countOverlappingObjects(int x, int y, int w, int h) {
        // Lazily creates the shared list on first use and clears it after that, so earlier results
        // are dropped.
        if (CityMenuScreen.objectList == null) {
            CityMenuScreen.objectList = new ObjectList();
        } else {
            CityMenuScreen.objectList.clear();
        }
        ObjectList p = GameState.activeObjects;
        int count = 0;
        int bigCount = 0;
        for (; p != null; p = p.next()) {
            GameObject obj = p.value();
            if (obj != null && !obj.isDestroyed() && !obj.isHidden()) {
                // Counts objects of types 54 to 57 across all live objects, not just those that
                // overlap; the pruning step below depends on this count.
                if (obj.typeId == 56 || obj.typeId == 54 || obj.typeId == 57 || obj.typeId == 55) {
                    bigCount++;
                }
                int objX = obj.posX + obj.bounds.offsetX;
                int objWidth = obj.bounds.width;
                if (Game.intersects(x, y, objX, obj.posY + obj.bounds.offsetY, w, h, objWidth, obj.bounds.height)) {
                    CityMenuScreen.objectList.add(obj);
                    count++;
                }
            }
        }
        // When several objects overlap, the big ones are dropped from the selection
        if (count > 1 && bigCount > 0) {
            ObjectList i = CityMenuScreen.objectList;
            while (i != null) {
                GameObject obj = i.value();
                if (obj != null && (obj.typeId == 56 || obj.typeId == 54 || obj.typeId == 57 || obj.typeId == 55)) {
                    CityMenuScreen.objectList.remove(obj);
                    count--;
                    // After a removal the loop goes on without advancing i, so it reads i.value()
                    // again before moving on.
                    continue;
                }
                i = i.next();
            }
        }
        return count;
    }

    /**
     * Returns a bit set for button slot enabled: bit 2 when it is the selected button, bit 1 when
     * it is available. Slots 0 to 2 need first-tier levels 1 to 3, slots 3 to 5 need second-tier
     * levels 1 to 3, and slots 6 to 11 need third-tier levels. Example: slot 4 selected,
     * secondTierLevel 2, activable false gives 2 | 1 = 3.
     */
    public static int buttonEnabledState(int enabled, boolean activable) {
        int ret = GameState.selectedButton == enabled ? 2 : 0;
        switch (enabled) {
        case 0:
            if (GameState.firstTierLevel >= 1 && !activable) ret |= 1;
            break;
        case 1:
            if (GameState.firstTierLevel >= 2 && !activable) ret |= 1;
            break;
        case 2:
            if (GameState.firstTierLevel >= 3 && !activable) ret |= 1;
            break;
        case 3:
            if (GameState.secondTierLevel >= 1 && !activable) ret |= 1;
            break;
        case 4:
            if (GameState.secondTierLevel >= 2 && !activable) ret |= 1;
            break;
        case 5:
            if (GameState.secondTierLevel >= 3 && !activable) ret |= 1;
            break;
        case 6:
            // Slots 6 and 10 ignore activable and check only the tier level.
            if (GameState.thirdTierLevel >= 1) ret |= 1;
            break;
        case 7:
            if (GameState.thirdTierLevel >= 1 && !activable) ret |= 1;
            break;
        case 8:
            if (GameState.thirdTierLevel >= 2 && !activable) ret |= 1;
            break;
        case 9:
            if (GameState.thirdTierLevel >= 2 && !activable) ret |= 1;
            break;
        case 10:
            if (GameState.thirdTierLevel >= 3) ret |= 1;
            break;
        case 11:
            // Slot 11 uses alternateSpriteMode in place of activable.
            if (GameState.thirdTierLevel >= 3 && !GameState.alternateSpriteMode) ret |= 1;
            break;
        default:
            // Any slot outside 0 to 11 is always marked available.
            ret |= 1;
            break;
        }
        return ret;
    }

    /**
     * Fills objectList with each enemy whose linkState is 1 and whose linkedObject is obj,
     * compared by reference, and returns the count. It gives 0 on an empty enemy list or when obj
     * is null and no enemy holds a null link.
     */
    static int collectLinkedObjects(GameObject obj) {
        if (objectList == null) objectList = new ObjectList();
        else objectList.clear();
        ObjectList p = GameState.enemyList;
        int count = 0;
        for (; p != null; p = p.next()) {
            GameObject target = p.value();
            if (target != null && target.linkState == 1 && target.linkedObject == obj) {
                objectList.add(target);
                count++;
            }
        }
        return count;
    }

    /**
     * Returns a stat label while the pointer is held, not dragged, over a stat row of types 96 to
     * 105; otherwise it returns statusText. Rows of any other type return statusText straight
     * away.
     */
    public static String statLabel(int[] region) {
        switch (region[4]) {
        case 96:
        case 97:
        case 98:
        case 99:
        case 100:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
            // The test box spans from x to panelWidth - x, centred on the panel. Example:
            // panelWidth 200, region x 20, width 140 gives x = 40 and test width 200 - 80 = 120,
            // so it covers 40 to 160.
            int x = panelWidth - region[0] - region[2];
            // Arguments are the pointer point as a 1×1 box against the row box; the order is the
            // two origins, then the two sizes.
            if (Game.intersects(
                Pointer.x,
                Pointer.y,
                x,
                region[1],
                1,
                1,
                panelWidth -
                (x << 1),
                region[3]) &&
            Pointer.pressed != 0 && Pointer.dragged == 0) switch (region[4]) {
            case 96:
                return Strings.get("paStrength");

            case 97:
                return Strings.get("paIntelligence");

            case 98:
                return Strings.get("paArtifice");

            case 99:
                return Strings.get("paVitality");

            case 100:
                return Strings.get("paWillpower");

            case 101:
                return Strings.get("paH2H");

            case 102:
                return Strings.get("paRanged");

            case 103:
                return Strings.get("paParry");

            case 104:
                return Strings.get("paDodge");

            case 105:
                return Strings.get("paResist");
            }
            break;
        }
        return statusText;
    }

    /**
     * Computes the whole screen layout from the screen size and sprite sizes. The panelImage check
     * makes later calls do nothing, so a change of screen size is not picked up.
     */
    static void initLayout() {
        if (panelImage != null) return;
        if (Screen.width < Screen.height) {
            panelX = Screen.width / 6;
            panelY = 0;
            panelWidth = Screen.width * 2 / 3;
            panelHeight = Screen.height - Animation.getHeight(66, 0);
        } else {
            panelX = 0;
            panelY = 0;
            panelWidth = Screen.width / 3;
            // Example: on an 800×480 screen panelWidth starts at 266. It grows to the width of
            // frame 4 of sprite 58 plus two of sprite 63's side edges if it is narrower than that,
            // so the frame always fits.
            if (panelWidth < Animation.getWidth(58, 4) + (Animation.getWidth(63, 1) << 1)) {
                panelWidth = Animation.getWidth(58, 4) + (Animation.getWidth(63, 1) << 1);
            }
            panelHeight = Screen.height;
        }
        panelImage = Image.create(panelWidth, panelHeight);
        panelGraphics = panelImage.getGraphics();
        int[] tabRect = Animation.getBounds(53, 0);
        topTabsWidth = tabRect[2];
        // The top tab column is two tab heights tall and the bottom one is three, both placed just
        // right of the panel.
        topTabsHeight = tabRect[3] * 2;
        topTabsX = panelWidth;
        topTabsY = 0;
        bottomTabsWidth = tabRect[2];
        bottomTabsHeight = tabRect[3] * 3;
        bottomTabsX = panelWidth;
        bottomTabsY = panelHeight - bottomTabsHeight;
        leftCornerX = 0;
        leftCornerY = Screen.height - Animation.getHeight(22, 0);
        leftCornerWidth = Animation.getWidth(22, 0);
        leftCornerHeight = Animation.getHeight(22, 0);
        rightCornerX = Screen.width - Animation.getWidth(27, 0);
        rightCornerY = Screen.height - Animation.getHeight(27, 0);
        rightCornerWidth = Animation.getWidth(27, 0);
        rightCornerHeight = Animation.getHeight(27, 0);
        int[] rightPanelRect = Animation.getBounds(26, 0);
        // Right-side and bottom pieces add sprite bounds offsets to the screen edges, so the
        // offsets are expected to be negative to land on screen.
        rightPanelX = Screen.width + rightPanelRect[0];
        rightPanelY = rightPanelRect[1];
        rightPanelWidth = rightPanelRect[2];
        rightPanelHeight = rightPanelRect[3];
        int[] bottomRightRect = Animation.getBounds(23, 0);
        bottomRightX = Screen.width + bottomRightRect[0];
        bottomRightY = Screen.height + bottomRightRect[1];
        bottomRightWidth = bottomRightRect[2];
        bottomRightHeight = bottomRightRect[3];
        int[] bottomLeftRect = Animation.getBounds(24, 0);
        bottomLeftX = bottomLeftRect[0];
        bottomLeftY = Screen.height + bottomLeftRect[1];
        bottomLeftWidth = bottomLeftRect[2];
        bottomLeftHeight = bottomLeftRect[3];
        int[] bottomCenterRect = Animation.getBounds(28, 0);
        bottomCenterX = (Screen.width >> 1) + bottomCenterRect[0];
        bottomCenterY = Screen.height + bottomCenterRect[1];
        bottomCenterWidth = bottomCenterRect[2];
        bottomCenterHeight = bottomCenterRect[3];
        if (Screen.width < Screen.height) {
            bottomBarWidth = Screen.width;
            bottomBarHeight = Animation.getHeight(66, 0);
            bottomBarX = 0;
            bottomBarY = Screen.height - bottomBarHeight;
            bottomBarTileWidth = Animation.getWidth(66, 0);
            bottomBarImage = Image.create(bottomBarWidth, bottomBarHeight);
            Graphics ig = bottomBarImage.getGraphics();
            // Tiles sprite 66 across the bar; the last tile may run past the image width and is
            // cut off by the image edge.
            for (int x = 0; x < bottomBarWidth; x += bottomBarTileWidth) {
                Animation.drawFrame(ig, x, 0, 66, 0);
            }
        } else {
            bottomBarWidth = Screen.width - panelWidth;
            bottomBarHeight = Animation.getHeight(66, 0);
            bottomBarX = panelX + panelWidth;
            bottomBarY = Screen.height - bottomBarHeight;
            bottomBarTileWidth = Animation.getWidth(66, 0);
            bottomBarImage = Image.create(bottomBarWidth, bottomBarHeight);
            Graphics ig = bottomBarImage.getGraphics();
            for (int x = 0; x < bottomBarWidth; x += bottomBarTileWidth) {
                Animation.drawFrame(ig, x, 0, 66, 0);
            }
            // The landscape bar image is drawn at full width first. Its usable width then shrinks
            // by the tab column and the bottom-right piece, and it starts after the tabs.
            bottomBarWidth -= topTabsWidth + bottomRightWidth;
            bottomBarX += topTabsWidth;
        }
        // Each status slot is an icon plus room for its widest sample value text, so values up to
        // those sizes fit without overlap.
        int thirdSlotWidth = Animation.getWidth(25601, 0) + Game.font.stringWidth(" 999999");
        int firstSlotWidth = Animation.getWidth(25603, 0) + Game.font.stringWidth(" 99/99");
        int secondSlotWidth = Animation.getWidth(25600, 0) + Game.font.stringWidth(" 99/99");
        int fourthSlotWidth = Animation.getWidth(25602, 0) + Game.font.stringWidth(" 9999");
        // Spreads the free width into five equal gaps around four slots. Example: width 800, panel
        // 266, tabs 40, right panel 60 leave 434; slots of 80+70+70+60 leave 154, so gap 30 and
        // startX 336.
        int gapWidth = (Screen.width - (panelWidth + topTabsWidth + rightPanelWidth) - thirdSlotWidth - firstSlotWidth
                - secondSlotWidth - fourthSlotWidth) / 5;
        int startX = panelWidth + topTabsWidth + gapWidth;
        // If the slots do not fit beside the panel, the row is laid out again between two
        // right-panel widths across the full screen, on top of the panel area.
        if (gapWidth <= 0) {
            gapWidth = (Screen.width - (rightPanelWidth << 1) - thirdSlotWidth - firstSlotWidth - secondSlotWidth
                    - fourthSlotWidth) / 5;
            startX = rightPanelWidth + gapWidth;
        }
        statusRowY = statusTextY = Animation.getBounds(25601, 0)[3] - (Animation.getHeight(25601, 0) >> 1);
        // Each value x is the previous value x plus its sample text, a gap and the next slot's
        // icon, so the text lands just right of its icon.
        firstValueX = startX + Animation.getWidth(25603, 0);
        secondValueX = firstValueX + Game.font.stringWidth(" 99/99") + gapWidth + Animation.getWidth(25600, 0);
        thirdValueX = secondValueX + gapWidth + Game.font.stringWidth(" 99/99") + Animation.getWidth(25601, 0);
        fourthValueX = thirdValueX + Game.font.stringWidth(" 999999") + gapWidth + Animation.getWidth(25602, 0);
        sideListX = rightPanelX - rightPanelWidth;
        sideListY = rightPanelY + rightPanelHeight;
        sideListWidth = rightPanelWidth << 1;
        sideListHeight = Screen.height - rightPanelHeight - bottomRightHeight;
        barLeft = new Animation(35);
        barRight = new Animation(36);
        bottomPanel = new Animation(71);
    }

    /**
     * Sets the side list's geometry and mode and resets its scroll and hover. Modes 0 to 4 show
     * the list, with each mode choosing its unit; any other value hides it and sets listMode to
     * -1.
     */
    public static void setMode(int mode) {
        if (objectList == null) {
            objectList = new ObjectList();
        } else if (mode != 2 && mode != 3 && CityMenuScreen.listMode != 4) {
            objectList.clear();
        }
        // The list is 1.75 right-panel widths wide. Example: rightPanelWidth 64 gives 128 - 16 =
        // 112, placed against the right screen edge under the right panel.
        listPanelWidth = (rightPanelWidth << 1) - (rightPanelWidth >> 2);
        listPanelHeight = Screen.height - rightPanelHeight - bottomRightHeight;
        listPanelX = Screen.width - listPanelWidth;
        listPanelY = rightPanelHeight;
        listItemHeight = Animation.getHeight(76, 0);
        listScroll = 0;
        listHoverUnit = null;
        if (mode == 0) {
            CityMenuScreen.listMode = mode;
            listUnit = selectedUnit;
            listVisible = true;
        } else if (mode == 1) {
            CityMenuScreen.listMode = mode;
            listUnit = selectedUnit;
            listVisible = true;
        } else if (mode == 2) {
            CityMenuScreen.listMode = mode;
            listUnit = null;
            listVisible = true;
        } else if (mode == 3) {
            CityMenuScreen.listMode = mode;
            listUnit = GameState.currentUnit;
            listVisible = true;
        } else if (mode == 4) {
            CityMenuScreen.listMode = mode;
            listUnit = null;
            listVisible = true;
        } else {
            CityMenuScreen.listMode = -1;
            listUnit = null;
            listVisible = false;
        }
    }

    /**
     * Appends one row to regions at regionCount with the field order given on the regions array.
     * Callers reset regionCount first, and the table holds 32 rows.
     */
    private static void recordRegion(int x, int y, int w, int h, int type, int key, int slot,
                                     int anchor) {
        regions[regionCount][0] = x;
        regions[regionCount][1] = y;
        regions[regionCount][2] = w;
        regions[regionCount][3] = h;
        regions[regionCount][4] = type;
        regions[regionCount][5] = key;
        regions[regionCount][6] = slot;
        regions[regionCount][7] = anchor;
        regionCount++;
    }

    static void restoreClip(Graphics g) {
        g.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }

    /**
     * Fills the panel with tiles of sprite 65 in the given frame, then adds border strips from
     * sprite 73 and side edges and four corners from sprite 63. The right and bottom pieces sit at
     * panelWidth and panelHeight, and the clip keeps overflow inside the panel.
     */
    private static void drawBeveledFrame(Graphics g, int fillType) {
        pushClip(g, 0, 0, panelWidth, panelHeight);
        int stepX = Animation.getWidth(65, 0);
        int stepY = Animation.getHeight(65, 0);
        for (int y = 0; y < panelHeight; y += stepY) {
            for (int x = 0; x < panelWidth; x += stepX) {
                Animation.drawFrame(g, x, y, 65, fillType);
            }
        }
        for (int y = 0; y < panelHeight; y += stepY) {
            Animation.drawFrame(g, 0, y, 73, 1);
            Animation.drawFrame(g, panelWidth, y, 73, 2);
        }
        for (int x = 0; x < panelWidth; x += stepX) {
            Animation.drawFrame(g, x, 0, 73, 0);
            Animation.drawFrame(g, x, panelHeight, 73, 3);
        }
        int edgeStepY = Animation.getHeight(63, 1);
        for (int y = 0; y < panelHeight; y += edgeStepY) {
            Animation.drawFrame(g, 0, y, 63, 1);
            Animation.drawFrame(g, panelWidth, y, 63, 4);
        }
        Animation.drawFrame(g, 0, 0, 63, 0);
        Animation.drawFrame(g, panelWidth, 0, 63, 3);
        Animation.drawFrame(g, 0, panelHeight, 63, 2);
        Animation.drawFrame(g, panelWidth, panelHeight, 63, 5);
        restoreClip(g);
    }

    /**
     * Saves the current clip into the single saved slot, then sets the new one. See savedClipX for
     * the pairing rule.
     */
    static void pushClip(Graphics g, int x, int y, int w, int h) {
        savedClipX = g.getClipX();
        savedClipY = g.getClipY();
        savedClipWidth = g.getClipWidth();
        savedClipHeight = g.getClipHeight();
        g.setClip(x, y, w, h);
    }

    static void drawPanelFrame(Graphics g, int x, int y, int width, int height, int fillType) {
        drawSlotFrame(g, -1, x, y, width, height, fillType);
    }

    // bg: -2 draws no fill, -1 tiles frame 4 inside, any other value fills with that color
    static void drawSlotFrame(Graphics g, int bg, int x, int y, int width, int height,
                             int fillType) {
        Animation.drawFrame(g, x, y, fillType, 0);
        Animation.drawFrame(g, x + width, y, fillType, 2);
        Animation.drawFrame(g, x, y + height, fillType, 6);
        Animation.drawFrame(g, x + width, y + height, fillType, 8);
        int stepX = Animation.getWidth(fillType, 1);
        // Clips only horizontally, keeping the caller's clip height, so the last edge tile is cut
        // at x + width. Example: width 100 with 32-pixel tiles draws at offsets 0, 32, 64 and 96,
        // and only 4 pixels of the last tile show.
        pushClip(g, x, 0, width, g.getClipHeight());
        for (int i = x; i < x + width; i += stepX) {
            Animation.drawFrame(g, i, y, fillType, 1);
            Animation.drawFrame(g, i, y + height, fillType, 7);
        }
        // Restored before the next pushClip because only one clip can be saved at a time.
        restoreClip(g);
        int stepY = Animation.getHeight(fillType, 3);
        pushClip(g, 0, y, g.getClipWidth(), height);
        for (int j = y; j < y + height; j += stepY) {
            Animation.drawFrame(g, x, j, fillType, 3);
            Animation.drawFrame(g, x + width, j, fillType, 5);
        }
        restoreClip(g);
        if (bg != -2) {
            if (bg == -1) {
                pushClip(g, x, y, width, height);
                int fillStepX = Animation.getWidth(fillType, 4);
                int fillStepY = Animation.getHeight(fillType, 4);
                for (int j = y; j < y + height; j += fillStepY) {
                    for (int i = x; i < x + width; i += fillStepX) {
                        Animation.drawFrame(g, i, j, fillType, 4);
                    }
                }
                restoreClip(g);
            } else {
                pushClip(g, x, y, width, height);
                g.setColor(bg);
                g.fillRect(x, y, width, height);
                restoreClip(g);
            }
        }
    }

    /**
     * Rebuilds the region table for unit u, or for no unit, and redraws the panel. initLayout must
     * have run first so that panelGraphics and the panel size exist.
     */
    static void setActiveTarget(Unit u) {
        if (u == null) screenMode = 14;
        else screenMode = 13;
        CityMenuScreen.selectedUnit = u;
        regionCount = 0;
        // Makes sure a button is selected, so buttonEnabledState reports one slot as selected.
        if (GameState.selectedButton == -1) GameState.selectedButton = 0;
        marginX = Animation.getWidth(63, 0);
        contentWidth = panelWidth - (marginX << 1);
        int headerHeight = Animation.getHeight(59, 0);
        int[] btnRect = Animation.getBounds(25653, 1);
        int buttonWidth = btnRect[2];
        int buttonHeightReal = btnRect[3];
        // The shift binds after the subtraction, so the free width is split into four gaps around
        // three buttons. Example: contentWidth 300, buttonWidth 80 gives 15, so buttons sit at
        // marginX + 15, + 110 and + 205.
        int halfGapX = contentWidth - buttonWidth * 3 >> 2;
        // The same four-way split of the free height for four rows. The first row starts three
        // quarters of a gap below the header.
        int halfGapY = panelHeight - headerHeight - (buttonHeightReal << 2) >> 2;
        int startY = headerHeight + (halfGapY - (halfGapY >> 2));
        int startX = marginX + halfGapX;
        int frameOffset = 0;
        // Grid buttons get region types 64 to 75 in row order, all from sprite 25653, with the
        // last field going up by 4 per button, from 0 to 44.
        recordRegion(startX, startY, btnRect[2], btnRect[3], 64, 25653, 0, frameOffset);
        startX += buttonWidth + halfGapX;
        frameOffset += 4;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 65, 25653, 0, frameOffset);
        frameOffset += 4;
        recordRegion(startX + buttonWidth + halfGapX, startY, btnRect[2], btnRect[3], 66, 25653, 0, frameOffset);
        frameOffset += 4;
        startY += halfGapY + buttonHeightReal;
        startX = marginX + halfGapX;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 67, 25653, 0, frameOffset);
        startX += buttonWidth + halfGapX;
        frameOffset += 4;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 68, 25653, 0, frameOffset);
        frameOffset += 4;
        recordRegion(startX + buttonWidth + halfGapX, startY, btnRect[2], btnRect[3], 69, 25653, 0, frameOffset);
        frameOffset += 4;
        startY += halfGapY + buttonHeightReal;
        startX = marginX + halfGapX;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 70, 25653, 0, frameOffset);
        startX += buttonWidth + halfGapX;
        frameOffset += 4;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 71, 25653, 0, frameOffset);
        frameOffset += 4;
        recordRegion(startX + buttonWidth + halfGapX, startY, btnRect[2], btnRect[3], 72, 25653, 0, frameOffset);
        frameOffset += 4;
        // The last row sits only half a gap below the third.
        startY += (halfGapY >> 1) + buttonHeightReal;
        startX = marginX + halfGapX;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 73, 25653, 0, frameOffset);
        startX += buttonWidth + halfGapX;
        frameOffset += 4;
        recordRegion(startX, startY, btnRect[2], btnRect[3], 74, 25653, 0, frameOffset);
        frameOffset += 4;
        recordRegion(startX + buttonWidth + halfGapX, startY, btnRect[2], btnRect[3], 75, 25653, 0, frameOffset);
        int[] titleRect = Animation.getBounds(53, 0);
        // The top tab is type 21 with sprite 47 when a unit is given, and type 2 with sprite 50
        // when it is not.
        if (screenMode == 13) {
            recordRegion(panelWidth, 0, titleRect[2], titleRect[3], 21, 47, 0, 0);
        } else {
            recordRegion(panelWidth, 0, titleRect[2], titleRect[3], 2, 50, 0, 0);
        }
        int tabY = 0 + titleRect[3];
        recordRegion(panelWidth, tabY, titleRect[2], titleRect[3], 1, 51, 0, 0);
        tabY += titleRect[3];
        // A zero-size type-20 row on sprite 54 below the two tabs; with no area it can hold no
        // pointer inside it.
        recordRegion(panelWidth, tabY, 0, 0, 20, 54, 0, 0);
        // Runs after every row is recorded and before drawing, so drawScreen sees the full table.
        offsetEntries();
        drawScreen(panelGraphics);
    }

}
