/*
 * Lays out and draws a side panel for the shown unit, keeps a table of its tappable buttons, and
 * runs the object scans behind it. buildLayout runs once. It sizes the panel from the screen
 * orientation and sprite frame bounds, and creates the off-screen panel image and the tiled bottom
 * bar. setActiveSlot needs those sizes and that image to place its button grid into slotTable and
 * draw. The drawing helpers share one saved clip rectangle, so each setClip must be undone by
 * restoreClip before the next setClip. countOverlapping and countChildren each refill the shared
 * itemList, which setLayoutState clears or keeps depending on the states involved.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

public class BattleMagicPanel implements Updatable {
    // ===== Static Fields =====
    static int originX = 0; // panel left position
    static int offsetY = 0; // panel top position
    static int screenWidth = 0; // panel width in pixels
    static int screenHeight = 0; // panel height in pixels
    static Image mapImage = null; // bottom bar image
    static int labelX = 0; // bottom bar X position
    static int labelY = 0; // bottom bar Y position
    static int labelWidth = 0; // bottom bar width
    static int labelHeight = 0; // bottom bar height
    static String captionText = null;
    static int mapTileStep = 0; // bottom bar tile width
    static int topBarX = 0;
    static int topBarY = 0;
    static int sidePanelWidth = 0;
    static int sideSlotHeight = 0;
    static int footerX = 0;
    static int footerY = 0;
    static int footerSlotWidth = 0;
    static int footerSlotHeight = 0;
    static int rightPanelX = 0;
    static int rightPanelY = 0;
    static int cellSize = 0;
    static int counter = 0;
    static int rightColumnX = 0;
    static int rightColumnY = 0;
    static int hasBoost = 0;
    static int bottomBarY = 0;
    static Sprite cornerSprite = null;
    static Sprite barEndSprite = null;
    static Sprite itemSheet = null;
    public static String defaultText = null; // default label text
    static int panelX = 0;
    static int gridTop = 0;
    static int hitWidth = 0;
    static int hitHeight = 0;
    static int cellSize2 = 0;
    static int cellGap = 0;
    static Unit activeSlot = null; // unit shown by the panel
    static int borderSize = 0;
    static int cornerX = 0;
    static int cornerY = 0;
    static int cornerWidth = 0;
    static int cornerHeight = 0;
    static int lowerCornerX = 0;
    static int guildLeader = 0;
    static int cursorX = 0;
    static int lowerCornerHeight = 0;
    static int centerX = 0;
    static int centerY = 0;
    static int centerWidth = 0;
    static int centerHeight = 0;
    static int barRightX = 0;
    static int barBottomY = 0;
    static int barGapX = 0;
    static int barGapY = 0;
    static int bottomRowX = 0;
    static int bottomRowY = 0;
    static int bottomRowGap = 0;
    static int bottomRowOffset = 0;
    static int cachedCount = 0;
    static int cachedBonus = 0;
    static int scrollMax = 0;
    static int hpLabelY = 0;
    static int countdown = 0;
    static int layoutState = 0; // current layout state
    static int fallbackX = 0;
    static int fallbackY = 0;
    static int columnWidth = 0;
    static int columnY = 0;
    static int briefLines = 0;
    static int briefTextHandle = 0;
    static int cooldownA = 0;
    static int collectMinutes = 0;
    static int briefOffset = 0;
    static int flashTimer = 0;
    static int flashIndex = 0;
    static int blinkPhase = 0;
    static int animFrame = 0;
    static int animSpeed = 0;
    static int animTarget = 0;
    private static int savedClipX = 0; // saved clip x
    private static int savedClipY = 0; // saved clip y
    private static int savedClipWidth = 0; // saved clip width
    private static int lastCode = 0; // saved clip height
    private static Image barImage = null; // panel image
    private static com.jalrorel.game.majesty.Graphics canvas = null; // graphics of the panel image
    private static int panelGap = 0;
    private static int footerHeight = 0;
    private static int contentWidth = 0; // panel width inside the side borders
    private static int contentMargin = 0; // side border width
    private static int box1X = 0;
    private static int box1Y = 0;
    private static int box1Width = 0;
    private static int box1Height = 0;
    private static int box2X = 0;
    private static int cachedValueM = 0;
    private static int cachedValueN = 0;
    private static int cachedValueO = 0;
    private static int cachedValueP = 0;
    private static int cachedValueQ = 0;
    private static int armorLevel = 0;
    private static int armorRowY = 0;
    private static int textY = 0;
    private static String cachedLabelA = null;
    private static String bodyText = null;
    private static int cachedCount2 = 0;
    private static int markY1 = 0;
    private static int markY2 = 0;
    private static int cachedLevel = 0;
    private static int box2Y = 0;
    private static int box2Width = 0;
    private static int box2Height = 0;
    private static int box3X = 0;
    private static int box3Y = 0;
    private static int box3Width = 0;
    private static int box3Height = 0;
    private static int headerBottom = 0;
    private static int bodyBottom = 0;
    private static int fieldHeight = 0;
    private static int lineSpacing = 0;
    private static int iconIdTop = 0;
    private static int iconIdBottom = 0;
    private static int buttonTop = 0;
    private static int buttonW = 0;
    private static int buttonH = 0;
    private static int buttonGap = 0;
    private static int itemType = 0;
    private static int stateFlags = 0;
    private static boolean compactLayout = false;
    private static int killY = 0;
    private static int slot1Y = 0;
    private static int slot2Y = 0;
    private static int slot3Y = 0;
    private static int slot4Y = 0;
    private static int damageY = 0;
    private static int lineGap = 0;
    private static int helpLineHeight = 0;
    private static String bodyText2 = null;
    private static String hintText = null;
    private static String titleText = null;
    private static String footerText = null;
    public static boolean paused = false;
    public static final byte[] altBytesA = {116, 114, 111, 108, 108};
    public static final byte[] altBytesB = {103, 111, 108, 101, 109};
    private static String emptyLabel = "";
    private static String defaultLabel = defaultText;
    private static boolean labelScrolling = false;
    private static int fadeStep = 0;
    private static int fadeTarget = 0;
    private static int fadeDuration = 0;
    /**
     * One row per tappable slot, filled by addSlot: x, y, width, height, slot id, then the t, m
     * and s values as given; at most 32 rows fit.
     */
    static int[][] slotTable = new int[32][8];
    private static String[] lines = new String[32];
    /**
     * Number of slotTable rows in use; setActiveSlot resets it to zero before adding its slots.
     */
    static int buttonCount = 0;
    private static int itemCountA = 0;
    private static int intelligenceY = 0;
    private static int artificeY = 0;
    private static int gold = 0;
    private static int itemCountE = 0;
    private static int h2hY = 0;
    private static int itemCountG = 0;
    private static int itemCountH = 0;
    private static int dodgeStatY = 0;
    private static int itemCountJ = 0;
    private static int itemCountK = 0;
    private static int armorSectionY = 0;
    private static int bonusPower = 0;
    private static int castsY = 0;
    private static int columnY1 = 0;
    private static int itemCountP = 0;
    private static int itemCountQ = 0;
    private static int itemCountR = 0;
    private static int itemCountS = 0;
    static int scrollOffset = 0;
    static int selectedIndex = -1;
    static int expCurrent = -1;
    static int rowHeight = 0;
    static int maxLevel = -1;
    static int screenMode = 0;
    static boolean awaitingConfirm = false;
    static ObjectList itemList = null; // objects collected by the last scan
    static int bonusSum = 0;
    static int detailBorder = 0;
    static int detailWidth = 0;
    static int detailY = 0;
    static int detailScroll = 0;
    static int detailTimer = 0;
    static Unit hoverUnit = null;
    static Unit entryRoot = null;
    static int dragStartX = 0;
    static int dragStartY = 0;
    static int dragOffset = 0;
    public static int exitMode = -1;
    public static int dragState = 0;
    private static int pendingAction = -1;
    private static String dialogText = null;
    private static int barStartX = 0;
    private static int barY = 0;
    private static int barSegments = 0;
    private static int barStep = 0;
    static int hoverIndex = 0;
    private static int commitMode = 0;
    private static int commitIndex = 0;
    private static int commitTotal = 0;
    private static int commitFlag = 0;

    /**
     * Collects into itemList the ground objects whose bounds meet the given
     * rectangle and returns their count.
     */
    static int countOverlapping(int x, int y, int sx, int sy) {
        // Every scan reuses this one list, so the result of an earlier countOverlapping or
        // countChildren call is lost here.
        if (BattleMagicPanel.itemList == null) {
            BattleMagicPanel.itemList = new ObjectList();
        } else {
            BattleMagicPanel.itemList.clear();
        }

        // c counts hits. specialCount counts visible ground objects of types 54 to 57 anywhere on
        // the list, whether or not they meet the rectangle.
        int c = 0;
        int specialCount = 0;
        ObjectList n = WorldMap.groundList;

        while (n != null) {
            GameObject obj = n.item();
            // Removed and hidden objects are neither counted nor collected.
            if ((obj != null) && !obj.isRemoved() && !obj.isHidden()) {
                if (obj.type == 56 || obj.type == 54 || obj.type == 57 || obj.type == 55) {
                    ++specialCount;
                }

                // Object bounds are relative to the object's position, so they are shifted by
                // obj.x and obj.y to get map coordinates.
                int olX = obj.x + obj.bounds.x;
                int olY = obj.y + obj.bounds.y;
                int olW = obj.bounds.width;
                int olH = obj.bounds.height;

                // The query rectangle and the object rectangle are passed as both x values, then
                // both y values, then both widths, then both heights.
                if (Game.intersects(x, y, olX, olY, sx, sy, olW, olH)) {
                    BattleMagicPanel.itemList.add(obj);
                    ++c;
                }
            }

            n = n.next();
        }

        // Filtering needs two or more hits and at least one type 54 to 57 object on the ground
        // list; a single hit is kept even if it has one of those types. For example, hits of types
        // 54 and 12 leave one object and return 1, while two type 55 hits both go and return 0.
        if (((c > 1)) && ((specialCount > 0))) {
            // Several hits: drop objects of types 54 to 57 from the result
            ObjectList rebuild = BattleMagicPanel.itemList;
            n = rebuild;

            // When an entry is removed n is not advanced, so the same position is read again; n
            // moves on only past a kept object.
            while (n != null) {
                GameObject prevobj = n.item();
                if (((prevobj != null)) && (prevobj.type == 56 || prevobj.type == 54 || prevobj.type == 57 || prevobj.type == 55)) {
                    BattleMagicPanel.itemList.remove(prevobj);
                    --c;
                } else {
                    n = n.next();
                }
            }
        }

        // After filtering, the count equals the number of objects left in itemList.
        return c;
    }

    /**
     * Returns the state of a panel button: bit 0 is set when the button is
     * available, bit 1 when it is the selected one.
     */
    public static int computeButtonState(int buttonId, boolean buildingInProgress) {
        int visible;

        // Buttons 0 to 2 unlock at firstRowLevel 1, 2 and 3, and buttons 3 to 5 at secondRowLevel
        // 1 to 3. Buttons 6 to 11 unlock at lowerRowsLevel 1, 1, 2, 2, 3 and 3. All but 6, 10 and
        // 11 are also blocked while buildingInProgress is true.
        switch (buttonId) {
        case 0:
            visible = (int)((WorldMap.firstRowLevel >= 1 && !buildingInProgress) ? 1 : 0);
            break;
        case 1:
            visible = (int)((WorldMap.firstRowLevel >= 2 && !buildingInProgress) ? 1 : 0);
            break;
        case 2:
            visible = (int)((WorldMap.firstRowLevel >= 3 && !buildingInProgress) ? 1 : 0);
            break;
        case 3:
            visible = (int)((WorldMap.secondRowLevel >= 1 && !buildingInProgress) ? 1 : 0);
            break;
        case 4:
            visible = (int)((WorldMap.secondRowLevel >= 2 && !buildingInProgress) ? 1 : 0);
            break;
        case 5:
            visible = (int)((WorldMap.secondRowLevel >= 3 && !buildingInProgress) ? 1 : 0);
            break;
        case 6:
            visible = (int)((WorldMap.lowerRowsLevel >= 1) ? 1 : 0);
            break;
        case 7:
            visible = (int)((WorldMap.lowerRowsLevel >= 1 && !buildingInProgress) ? 1 : 0);
            break;
        case 8:
            visible = (int)((WorldMap.lowerRowsLevel >= 2 && !buildingInProgress) ? 1 : 0);
            break;
        case 9:
            visible = (int)((WorldMap.lowerRowsLevel >= 2 && !buildingInProgress) ? 1 : 0);
            break;
        case 10:
            visible = (int)((WorldMap.lowerRowsLevel >= 3) ? 1 : 0);
            break;
        case 11:
            // Button 11 ignores buildingInProgress and is blocked in WorldMap.extendedMode
            // instead.
            visible = (int)((WorldMap.lowerRowsLevel >= 3 && !WorldMap.extendedMode) ? 1 : 0);
            break;
        default:
            // Ids outside 0 to 11 are always reported as available.
            visible = 1;
            break;
        }

        // Example: with firstRowLevel 2, no building in progress and button 1 selected, the result
        // is 1 | 2 = 3. Button 2 at the same level gives 0, or 2 if selected, because the
        // selection bit does not depend on availability.
        return (visible | (WorldMap.selectedButton == buttonId ? 2 : 0));
    }

    /**
     * Collects into itemList the units linked to the given owner and returns
     * their count.
     */
    static int countChildren(GameObject parent) {
        // Same shared list as countOverlapping; its earlier contents are discarded.
        if (BattleMagicPanel.itemList == null) {
            BattleMagicPanel.itemList = new ObjectList();
        } else {
            BattleMagicPanel.itemList.clear();
        }

        int c = 0;
        ObjectList n = WorldMap.unitList;

        while (n != null) {
            GameObject obj = n.item();
            // The owner is compared by reference, and a null parent collects every linkType 1 unit
            // whose owner is null. Unlike countOverlapping, removed or hidden objects are not
            // skipped.
            if (((obj != null)) && ((obj.linkType == 1)) && ((obj.owner == parent))) {
                BattleMagicPanel.itemList.add(obj);
                ++c;
            }

            n = n.next();
        }

        return c;
    }

    /**
     * Returns the localized name of the attribute whose slot (ids 96 to 105)
     * was tapped, or defaultText otherwise.
     */
    public static String describeSkillSlot(int[] slot) {
        // slot is a slotTable row, so index 4 is the slot id and indices 0 to 3 are its x, y,
        // width and height.
        int slotId = slot[4];

        if (((slotId < 96)) || ((slotId > 105))) {
            return defaultText;
        }

        // px mirrors the slot across the panel width: it is the distance from the panel's right
        // edge to the slot's right edge.
        int px = BattleMagicPanel.screenWidth - slot[0] - slot[2];

        // The pointer is tested as a 1 by 1 rectangle against a box that starts at px, spans the
        // panel width minus twice px, and uses the slot's own y and height.
        if (!Game.intersects(Pointer.x, (Pointer.y), px, slot[1], 1, 1, (BattleMagicPanel.screenWidth - (px << 1)), slot[3])) {
            return defaultText;
        }

        // A name is returned only on a tap without a drag; a drag over the slot, or no tap, yields
        // defaultText.
        if (((Pointer.tapped != 0)) && ((Pointer.dragged == 0))) {
            switch (slotId) {
            case 96:

                return Text.get("paStrength");

            case 97:
                return Text.get("paIntelligence");

            case 98:
                return Text.get("paArtifice");

            case 99:
                return Text.get("paVitality");

            case 100:
                return Text.get("paWillpower");

            case 101:
                return Text.get("paH2H");

            case 102:
                return Text.get("paRanged");

            case 103:
                return Text.get("paParry");

            case 104:
                return Text.get("paDodge");

            case 105:
                return Text.get("paResist");
            }
        }

        return defaultText;
    }

    /**
     * Computes the layout once and creates the panel image.
     */
    static void buildLayout() {
        // barImage serves as the done flag, so later calls do nothing and a change of screen size
        // is not picked up.
        if (barImage == null) {
            // Portrait: the panel is centred and two thirds of the screen wide, e.g. 240 wide
            // gives originX 40 and width 160. It ends above the bottom bar, whose height is frame
            // 66's.
            if (Screen.width < Screen.height) {
                BattleMagicPanel.originX = Screen.width / 6;
                BattleMagicPanel.offsetY = 0;
                BattleMagicPanel.screenWidth = Screen.width * 2 / 3;
                BattleMagicPanel.screenHeight = (Screen.height - Sprite.getFrameHeight(66, 0));
            } else {
                BattleMagicPanel.originX = 0;
                BattleMagicPanel.offsetY = 0;
                // Landscape: the panel takes the left third, e.g. 480 wide gives 160, but it is
                // never narrower than frame 58 plus two frame 63 side borders.
                BattleMagicPanel.screenWidth = Screen.width / 3;

                if (BattleMagicPanel.screenWidth < (Sprite.getFrameWidth(58, 4) + (Sprite.getFrameWidth(63, 1) << 1))) {
                    BattleMagicPanel.screenWidth = (Sprite.getFrameWidth(58, 4) + (Sprite.getFrameWidth(63, 1) << 1));
                }

                BattleMagicPanel.screenHeight = Screen.height;
            }

            // setActiveSlot draws into this off-screen image through canvas, so it depends on this
            // method having run first.
            barImage = Image.createImage(BattleMagicPanel.screenWidth, BattleMagicPanel.screenHeight);
            canvas = barImage.getGraphics();

            // Assign panel slot coordinates from Sprite bounds
            int[] pa = Sprite.getBounds(53, 0);
            // Bounds indices 2 and 3 are used as width and height. The side slot is two frame
            // heights tall and the footer slot three, and both sit at x = screenWidth, just right
            // of the panel.
            BattleMagicPanel.sidePanelWidth = pa[2];
            BattleMagicPanel.sideSlotHeight = pa[3] * 2;
            BattleMagicPanel.topBarX = BattleMagicPanel.screenWidth;
            BattleMagicPanel.topBarY = 0;
            BattleMagicPanel.footerSlotWidth = pa[2];
            BattleMagicPanel.footerSlotHeight = pa[3] * 3;
            BattleMagicPanel.footerX = BattleMagicPanel.screenWidth;
            BattleMagicPanel.footerY = (BattleMagicPanel.screenHeight - BattleMagicPanel.footerSlotHeight);
            BattleMagicPanel.bottomRowX = 0;
            // The bottom row starts one frame 22 height above the screen bottom and steps by the
            // frame 22 width.
            BattleMagicPanel.bottomRowY = (Screen.height - Sprite.getFrameHeight(22, 0));
            BattleMagicPanel.bottomRowGap = Sprite.getFrameWidth(22, 0);
            BattleMagicPanel.bottomRowOffset = Sprite.getFrameHeight(22, 0);
            // barRightX and barBottomY put frame 27 flush against the bottom-right screen corner.
            BattleMagicPanel.barRightX = Screen.width - Sprite.getFrameWidth(27, 0);
            BattleMagicPanel.barBottomY = Screen.height - Sprite.getFrameHeight(27, 0);
            BattleMagicPanel.barGapX = Sprite.getFrameWidth(27, 0);
            BattleMagicPanel.barGapY = Sprite.getFrameHeight(22, 0);

            // Frame 26: X relative to the right edge
            int[] pb = Sprite.getBounds(26, 0);
            // The bounds x is added to the screen width, so a negative x places the frame that far
            // left of the right edge.
            BattleMagicPanel.rightPanelX = Screen.width + pb[0];
            BattleMagicPanel.rightPanelY = pb[1];
            BattleMagicPanel.cellSize = pb[2];
            BattleMagicPanel.borderSize = pb[3];

            // Frame 23: relative to the bottom-right corner
            int[] pc = Sprite.getBounds(23, 0);
            BattleMagicPanel.cornerX = Screen.width + pc[0];
            BattleMagicPanel.cornerY = Screen.height + pc[1];
            BattleMagicPanel.cornerWidth = pc[2];
            BattleMagicPanel.cornerHeight = pc[3];

            // Frame 24: Y relative to the bottom edge
            int[] pe = Sprite.getBounds(24, 0);
            BattleMagicPanel.lowerCornerX = pe[0];
            // guildLeader takes frame 24's y offset added to the screen height, which gives a y
            // measured from the bottom. cursorX takes the frame's width.
            BattleMagicPanel.guildLeader = Screen.height + pe[1];
            BattleMagicPanel.cursorX = pe[2];
            BattleMagicPanel.lowerCornerHeight = pe[3];

            // Frame 28: X from the center, Y relative to the bottom edge
            int[] pg = Sprite.getBounds(28, 0);
            BattleMagicPanel.centerX = (Screen.width >> 1) + pg[0];
            BattleMagicPanel.centerY = Screen.height + pg[1];
            BattleMagicPanel.centerWidth = pg[2];
            BattleMagicPanel.centerHeight = pg[3];

            // Bottom bar tiled with frame 66
            if (Screen.width < Screen.height) {
                BattleMagicPanel.labelWidth = Screen.width;
                BattleMagicPanel.labelHeight = Sprite.getFrameHeight(66, 0);
                BattleMagicPanel.labelX = 0;
                BattleMagicPanel.labelY = (Screen.height - BattleMagicPanel.labelHeight);
                BattleMagicPanel.mapTileStep = Sprite.getFrameWidth(66, 0);
                mapImage = Image.createImage(BattleMagicPanel.labelWidth, BattleMagicPanel.labelHeight);

                Graphics g = mapImage.getGraphics();

                // Tiles are drawn once into mapImage at mapTileStep intervals. A last tile that
                // overruns is cut off by the image edge.
                for (int i = 0; i < BattleMagicPanel.labelWidth; i += BattleMagicPanel.mapTileStep) {
                    Sprite.drawFrame(g, i, 0, 66, 0);
                }
            } else {
                // In landscape the bar covers only the screen area to the right of the panel.
                BattleMagicPanel.labelWidth = Screen.width - BattleMagicPanel.screenWidth;
                BattleMagicPanel.labelHeight = Sprite.getFrameHeight(66, 0);
                BattleMagicPanel.labelX = BattleMagicPanel.originX + BattleMagicPanel.screenWidth;
                BattleMagicPanel.labelY = (Screen.height - BattleMagicPanel.labelHeight);
                BattleMagicPanel.mapTileStep = Sprite.getFrameWidth(66, 0);
                mapImage = Image.createImage(BattleMagicPanel.labelWidth, BattleMagicPanel.labelHeight);

                Graphics g = mapImage.getGraphics();

                for (int i = 0; i < BattleMagicPanel.labelWidth; i += BattleMagicPanel.mapTileStep) {
                    Sprite.drawFrame(g, i, 0, 66, 0);
                }

                // After tiling, the label area is narrowed by the side panel and corner widths and
                // moved right of the side panel. Text then avoids those pieces, while the image
                // keeps its full width.
                BattleMagicPanel.labelWidth -= (BattleMagicPanel.sidePanelWidth + BattleMagicPanel.cornerWidth);
                BattleMagicPanel.labelX += BattleMagicPanel.sidePanelWidth;
            }

            // Each stat item is an icon frame plus the width of a sample digit string for its
            // text.
            int width1 = Sprite.getFrameWidth(25601, 0) + Game.font.stringWidth(" 999999");
            int width2 = Sprite.getFrameWidth(25603, 0) + Game.font.stringWidth(" 99/99");
            int width3 = Sprite.getFrameWidth(25600, 0) + Game.font.stringWidth(" 99/99");
            int width4 = Sprite.getFrameWidth(25602, 0) + Game.font.stringWidth(" 9999");
            // Four items leave five gaps, so the width left beside the panel, the side panel and
            // one cell is split by 5; e.g. 300 spare pixels give a gap of 60.
            int gap = ((Screen.width - (BattleMagicPanel.screenWidth + BattleMagicPanel.sidePanelWidth + BattleMagicPanel.cellSize)) - width1 - width2 - width3 - width4) / 5;
            int startX = BattleMagicPanel.screenWidth + BattleMagicPanel.sidePanelWidth + gap;

            if (gap <= 0) {
                // No room beside the panel: spread over the whole screen width
                gap = ((Screen.width - (BattleMagicPanel.cellSize << 1)) - width1 - width2 - width3 - width4) / 5;
                // The fallback leaves one cell free at each screen edge.
                startX = BattleMagicPanel.cellSize + gap;
            }

            // scrollMax and cachedCount share one value: frame 25601's bounds height less half its
            // frame height.
            BattleMagicPanel.scrollMax = BattleMagicPanel.cachedCount = Sprite.getBounds(25601, 0)[3] - (Sprite.getFrameHeight(25601, 0) >> 1);
            // The items run left to right in the order 25603, 25600, 25601, 25602. hpLabelY,
            // countdown, cachedBonus and counter each hold the x where an item's text begins, just
            // after its icon. Each next x adds the previous text width, the gap and the next icon
            // width.
            BattleMagicPanel.hpLabelY = startX + Sprite.getFrameWidth(25603, 0);
            BattleMagicPanel.countdown = BattleMagicPanel.hpLabelY + Game.font.stringWidth(" 99/99") + gap + Sprite.getFrameWidth(25600, 0);
            BattleMagicPanel.cachedBonus = BattleMagicPanel.countdown + gap + Game.font.stringWidth(" 99/99") + Sprite.getFrameWidth(25601, 0);
            BattleMagicPanel.counter = BattleMagicPanel.cachedBonus + Game.font.stringWidth(" 999999") + gap + Sprite.getFrameWidth(25602, 0);
            // rightColumnX sits one cell left of frame 26, and rightColumnY sits just below it.
            BattleMagicPanel.rightColumnX = BattleMagicPanel.rightPanelX - BattleMagicPanel.cellSize;
            BattleMagicPanel.rightColumnY = (BattleMagicPanel.rightPanelY + BattleMagicPanel.borderSize);
            BattleMagicPanel.hasBoost = (BattleMagicPanel.cellSize << 1);
            // bottomBarY is the top of a corner-height strip raised borderSize above the screen
            // bottom; setLayoutState uses the same formula for detailY.
            BattleMagicPanel.bottomBarY = ((Screen.height - BattleMagicPanel.borderSize) - BattleMagicPanel.cornerHeight);
            // The three sprites are created last, on the first call only.
            cornerSprite = new Sprite(35);
            barEndSprite = new Sprite(36);
            itemSheet = new Sprite(71);
        }
    }

    /**
     * Sets layoutState to a value from 0 to 4, or to -1 for any other value, and resets the detail
     * box. States 0 and 1 root the entry at activeSlot, state 3 at WorldMap.currentUnit, and
     * states 2 and 4 have no root. All five set awaitingConfirm; any other value clears it.
     */
    public static void setLayoutState(int param1) {
        if (BattleMagicPanel.itemList == null) {
            BattleMagicPanel.itemList = new ObjectList();
        } else if (param1 != 2 && param1 != 3 && BattleMagicPanel.layoutState != 4) {
            BattleMagicPanel.itemList.clear();
        }

        // The detail box is 1.75 cells wide and right-aligned: cellSize 40 gives 80 - 10 = 70
        // wide, starting at Screen.width - 70.
        BattleMagicPanel.detailWidth = (BattleMagicPanel.cellSize << 1) - (BattleMagicPanel.cellSize >> 2);
        BattleMagicPanel.detailY = ((Screen.height - BattleMagicPanel.borderSize) - BattleMagicPanel.cornerHeight);
        BattleMagicPanel.bonusSum = Screen.width - BattleMagicPanel.detailWidth;
        BattleMagicPanel.detailBorder = BattleMagicPanel.borderSize;
        // detailTimer, detailScroll and hoverUnit are reset on every call, whatever the state.
        BattleMagicPanel.detailTimer = Sprite.getFrameHeight(76, 0);
        BattleMagicPanel.detailScroll = 0;
        BattleMagicPanel.hoverUnit = null;

        if (param1 == 0) {
            BattleMagicPanel.layoutState = param1;
            BattleMagicPanel.entryRoot = BattleMagicPanel.activeSlot;
            BattleMagicPanel.awaitingConfirm = true;
        } else if (param1 == 1) {
            BattleMagicPanel.layoutState = param1;
            BattleMagicPanel.entryRoot = BattleMagicPanel.activeSlot;
            BattleMagicPanel.awaitingConfirm = true;
        } else if (param1 == 2) {
            BattleMagicPanel.layoutState = param1;
            BattleMagicPanel.entryRoot = null;
            BattleMagicPanel.awaitingConfirm = true;
        } else if (param1 == 3) {
            BattleMagicPanel.layoutState = param1;
            BattleMagicPanel.entryRoot = WorldMap.currentUnit;
            BattleMagicPanel.awaitingConfirm = true;
        } else if (param1 == 4) {
            BattleMagicPanel.layoutState = param1;
            BattleMagicPanel.entryRoot = null;
            BattleMagicPanel.awaitingConfirm = true;
        } else {
            BattleMagicPanel.layoutState = -1;
            BattleMagicPanel.entryRoot = null;
            BattleMagicPanel.awaitingConfirm = false;
        }
    }

    /**
     * Writes one row of slotTable at index buttonCount and advances it. Callers must add no more
     * than 32 rows between resets, since index 32 is outside the table.
     */
    private static void addSlot(int x, int y, int w, int h, int id, int t, int m, int s) {
        BattleMagicPanel.slotTable[buttonCount][0] = x;
        BattleMagicPanel.slotTable[buttonCount][1] = y;
        BattleMagicPanel.slotTable[buttonCount][2] = w;
        BattleMagicPanel.slotTable[buttonCount][3] = h;
        BattleMagicPanel.slotTable[buttonCount][4] = id;
        BattleMagicPanel.slotTable[buttonCount][5] = t;
        BattleMagicPanel.slotTable[buttonCount][6] = m;
        BattleMagicPanel.slotTable[buttonCount][7] = s;
        ++BattleMagicPanel.buttonCount;
    }

    /**
     * Restores the rectangle saved by the last setClip. Only one rectangle is kept, so clips
     * cannot be nested.
     */
    static void restoreClip(Graphics param1) {
        param1.setClip(BattleMagicPanel.savedClipX, BattleMagicPanel.savedClipY, BattleMagicPanel.savedClipWidth, lastCode);
    }

    /**
     * Paints the panel background and border, clipped to the panel size; param2 picks the frame 65
     * variant used for the tiled fill.
     */
    private static void drawFrame(Graphics param1, int param2) {
        setClip(param1, 0, 0, BattleMagicPanel.screenWidth, BattleMagicPanel.screenHeight);

        int i = Sprite.getFrameWidth(65, 0);
        int j = Sprite.getFrameHeight(65, 0);

        // The fill tiles cover the whole panel, and the last row and column are cut by the clip.
        for (int k = 0; k < BattleMagicPanel.screenHeight; k += j) {
            for (int m = 0; m < BattleMagicPanel.screenWidth; m += i) {
                Sprite.drawFrame(param1, m, k, 65, param2);
            }
        }

        // Frame 73 variants 1 and 2 form the left and right edges and step by the fill tile
        // height. Right and bottom pieces are anchored at x = screenWidth and y = screenHeight.
        for (int k = 0; k < BattleMagicPanel.screenHeight; k += j) {
            Sprite.drawFrame(param1, 0, k, 73, 1);
            Sprite.drawFrame(param1, BattleMagicPanel.screenWidth, k, 73, 2);
        }

        // Variants 0 and 3 form the top and bottom edges and step by the fill tile width.
        for (int k = 0; k < BattleMagicPanel.screenWidth; k += i) {
            Sprite.drawFrame(param1, k, 0, 73, 0);
            Sprite.drawFrame(param1, k, BattleMagicPanel.screenHeight, 73, 3);
        }

        // The frame 63 sides step by their own height, with variant 1 on the left and 4 on the
        // right.
        i = Sprite.getFrameHeight(63, 1);

        for (int k = 0; k < BattleMagicPanel.screenHeight; k += i) {
            Sprite.drawFrame(param1, 0, k, 63, 1);
            Sprite.drawFrame(param1, BattleMagicPanel.screenWidth, k, 63, 4);
        }

        // Frame 63 variants 0, 3, 2 and 5 go on the top-left, top-right, bottom-left and
        // bottom-right corners, drawn over the edges.
        Sprite.drawFrame(param1, 0, 0, 63, 0);
        Sprite.drawFrame(param1, BattleMagicPanel.screenWidth, 0, 63, 3);
        Sprite.drawFrame(param1, 0, BattleMagicPanel.screenHeight, 63, 2);
        Sprite.drawFrame(param1, BattleMagicPanel.screenWidth, BattleMagicPanel.screenHeight, 63, 5);
        // Undoes the clip set at the start, so the caller's clip is back in force.
        restoreClip(param1);
    }

    /**
     * Saves the current clip into the single saved slot, then sets the new one. A second call
     * without restoreClip loses the first saved clip.
     */
    static void setClip(Graphics param1, int param2, int param3, int param4, int param5) {
        BattleMagicPanel.savedClipX = param1.getClipX();
        BattleMagicPanel.savedClipY = param1.getClipY();
        BattleMagicPanel.savedClipWidth = param1.getClipWidth();
        lastCode = param1.getClipHeight();
        param1.setClip(param2, param3, param4, param5);
    }

    /**
     * Draws a framed box with a tiled fill from sprite param6, at param2, param3, with size param4
     * by param5.
     */
    static void drawPanel(Graphics param1, int param2, int param3, int param4, int param5, int param6) {
        drawSlotGrid(param1, -1, param2, param3, param4, param5, param6);
    }

    /**
     * Draws a framed box; param2 is -2 for no fill, -1 for a tiled fill,
     * otherwise the fill color.
     */
    static void drawSlotGrid(Graphics param1, int param2, int param3, int param4, int param5, int param6, int param7) {
        // Sprite param7 is used as a 3 by 3 set: 0, 2, 6 and 8 are the corners, 1 and 7 the top
        // and bottom edges, 3 and 5 the left and right edges, and 4 the fill. The corners are
        // drawn unclipped at the box's four corner points.
        Sprite.drawFrame(param1, param3, param4, param7, 0);
        Sprite.drawFrame(param1, param3 + param5, param4, param7, 2);
        Sprite.drawFrame(param1, param3, param4 + param6, param7, 6);
        Sprite.drawFrame(param1, param3 + param5, param4 + param6, param7, 8);

        int i = Sprite.getFrameWidth(param7, 1);
        // The horizontal edges are clipped to the box width so the last tile cannot overrun past
        // the right corner. The clip keeps the current height, so vertical limits are unchanged.
        setClip(param1, param3, 0, param5, param1.getClipHeight());

        for (int k = param3; k < param3 + param5; k += i) {
            Sprite.drawFrame(param1, k, param4, param7, 1);
            Sprite.drawFrame(param1, k, param4 + param6, param7, 7);
        }

        // Each setClip is undone before the next one because only one clip is saved.
        restoreClip(param1);
        int j = Sprite.getFrameHeight(param7, 3);
        setClip(param1, 0, param4, param1.getClipWidth(), param6);

        for (int m = param4; m < param4 + param6; m += j) {
            Sprite.drawFrame(param1, param3, m, param7, 3);
            Sprite.drawFrame(param1, param3 + param5, m, param7, 5);
        }

        restoreClip(param1);

        if (param2 != -2) {
            if (param2 == -1) {
                setClip(param1, param3, param4, param5, param6);

                // Fill tiles step by frame 4's size and are clipped to the box.
                int stepX = Sprite.getFrameWidth(param7, 4);
                int stepY = Sprite.getFrameHeight(param7, 4);

                for (int m = param4; m < param4 + param6; m += stepY) {
                    for (int n = param3; n < param3 + param5; n += stepX) {
                        Sprite.drawFrame(param1, n, m, param7, 4);
                    }
                }

                restoreClip(param1);
            } else {
                setClip(param1, param3, param4, param5, param6);
                param1.setColor(param2);
                param1.fillRect(param3, param4, param5, param6);
                restoreClip(param1);
            }
        }
    }

    /**
     * Sets the shown unit and lays out the panel buttons.
     */
    static void setActiveSlot(Unit unit) {
        // screenMode 13 means a unit is shown and 14 means none; the choice decides which top side
        // button is added below.
        if (unit == null) {
            screenMode = 14;
        } else {
            screenMode = 13;
        }

        activeSlot = unit;
        // Resetting buttonCount drops all earlier slots before the 15 new ones are added.
        buttonCount = 0;

        // -1 means nothing is selected, so the first button becomes selected.
        if (WorldMap.selectedButton == -1) {
            WorldMap.selectedButton = 0;
        }

        // Depends on buildLayout having set screenWidth and screenHeight.
        contentMargin = Sprite.getFrameWidth(63, 0);
        contentWidth = BattleMagicPanel.screenWidth - (contentMargin << 1);

        int padY = Sprite.getFrameHeight(59, 0);
        int[] idsz = Sprite.getBounds(25653, 1);
        int dw = idsz[2];
        int dh = idsz[3];
        // bgx splits the width left after three buttons into four equal gaps, e.g. contentWidth
        // 180 and dw 40 give 15. bgy splits the height left after four rows into four gaps.
        int bgx = (contentWidth - (dw * 3)) >> 2;
        int bgy = (BattleMagicPanel.screenHeight - padY - (dh << 2)) >> 2;
        // The first row starts three quarters of a vertical gap below the top pad.
        int py = padY + (bgy - (bgy >> 2));

        // sid rises by 4 per slot, so the twelve grid slots get 0, 4, ... 44.
        int sid = 0;
        int bpx = contentMargin + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 64, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 65, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 66, 25653, 0, sid);
        sid += 4;
        // Rows one to three are separated by a full gap.
        py += bgy + dh;

        bpx = contentMargin + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 67, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 68, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 69, 25653, 0, sid);
        sid += 4;
        py += bgy + dh;

        bpx = contentMargin + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 70, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 71, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 72, 25653, 0, sid);
        sid += 4;
        // Only half a gap separates the third row from the fourth.
        py += (bgy >> 1) + dh;

        bpx = contentMargin + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 73, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 74, 25653, 0, sid);
        sid += 4;
        bpx += dw + bgx;
        addSlot(bpx, py, idsz[2], idsz[3], 75, 25653, 0, sid);

        // The side buttons form a column at x = screenWidth, the panel's right edge, and each
        // takes frame 53's bounds size.
        int buttonX = BattleMagicPanel.screenWidth;
        int[] bb = Sprite.getBounds(53, 0);

        if (screenMode == 13) {
            addSlot(buttonX, 0, bb[2], bb[3], 21, 47, 0, 0);
        } else {
            addSlot(buttonX, 0, bb[2], bb[3], 2, 50, 0, 0);
        }

        // Each side button sits one frame 53 height below the previous one; the last is added with
        // zero width and height.
        int buttonY = 0 + bb[3];
        addSlot(buttonX, buttonY, bb[2], bb[3], 1, 51, 0, 0);
        buttonY += bb[3];
        addSlot(buttonX, buttonY, 0, 0, 20, 54, 0, 0);
        // offsetRows and drawScreen are called only after all 15 slots exist, and drawing uses the
        // canvas that buildLayout created.
        offsetRows();
        drawScreen(canvas);
    }
}
