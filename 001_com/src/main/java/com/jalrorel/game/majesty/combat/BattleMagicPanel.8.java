/*
 * Builds and draws a unit's building panel and the scrolling list of buildable types, keeping all
 * layout in static fields shared by the methods. initLayout2 and buildPanels each reset
 * buttonCount, set screenMode and activeSlot, and append entries to slotTable through addSlot at
 * panel-relative positions. offsetRows then shifts every entry by originX and offsetY once, and
 * drawScreen renders the result on canvas. buildPanels either hands off to initLayout with 11 or
 * 20, chosen from the low byte of the current activeSlot's stateFlags, or stacks icon, title,
 * price, optional queue and upgrade rows, a description box and bottom buttons, spreading spare
 * height between them. drawBuildingList draws the buildable types as clipped, scrollable rows with
 * their cost, then the frame corners and title over them.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

// Layout and drawing of the building panels and the building list.
public class BattleMagicPanel implements Updatable {
    /**
     * originX and offsetY are added to every slot's position by offsetRows; originX also places
     * the list's corner frames and title.
     */
    static int originX;
    static int offsetY;
    static int screenWidth;
    static int screenHeight;
    /**
     * panelX, gridTop, hitWidth and hitHeight form the list's clip rectangle, inside which rows
     * rowHeight tall scroll by scrollOffset.
     */
    static int panelX;
    static int gridTop;
    static int hitWidth;
    static int hitHeight;
    /**
     * cellSize2 is the width of the list's icon column and sets the name inset; panelHeight
     * centres the row background frame.
     */
    static int cellSize2;
    static int panelHeight;
    /**
     * Unit whose panel is shown; buildPanels reads its stateFlags before replacing it, so it must
     * already be set when buildPanels is first called.
     */
    static Unit activeSlot;
    static int auxIndex;
    static int auxCount;
    static int auxState;
    static int auxPrimary;
    static int auxSecondary;
    private static Graphics canvas;
    private static int titleHeight;
    private static int contentWidth;
    /**
     * contentMargin is the width of frame 0 of animation 63; contentWidth is screenWidth minus
     * that margin on both sides.
     */
    private static int contentMargin;
    private static int iconX;
    private static int iconY;
    private static int iconW;
    private static int iconH;
    private static int highlightX;
    /**
     * Width and height of the description text box after the border is taken off both sides twice;
     * zero when the panel has no description.
     */
    private static int cachedValueO;
    private static int cachedValueP;
    /**
     * Top of the description box, or -1 when the panel has none.
     */
    private static int descTop;
    /**
     * buildPanels sets this to 0 just before subtracting it from the panel's vertical positions,
     * so those subtractions leave the values unchanged.
     */
    private static int lives;
    /**
     * queueRowY, firstRowY and secondRowY are centre lines of optional rows, -1 meaning absent;
     * buildPanels uses -1 to decide which entries to add and how many gaps share the spare height.
     */
    private static int queueRowY;
    private static int firstRowY;
    private static int secondRowY;
    private static int highlightY;
    private static int highlightW;
    private static int highlightH;
    private static int sideX;
    private static int sideY;
    private static int sideW;
    private static int sideH;
    private static int headerBottom;
    private static int rowWidth;
    private static int headerHeight;
    private static int rowSpacing;
    private static int iconSprite;
    private static int iconFrame;
    /**
     * buttonTop is the top of the bottom button row, or -1 when the panel has no buttons;
     * buttonGap is the spare width per button.
     */
    private static int buttonTop;
    private static int buttonW;
    private static int buttonH;
    private static int buttonGap;
    private static int auxValue;
    private static int auxFlags;
    /**
     * True for the eleven compact item types: taller header frame, fixed row spacing of 3 and no
     * price entry.
     */
    private static boolean itemsIconAndText;
    /**
     * One row per slot added through addSlot; offsetRows treats element 0 as x and element 1 as y.
     */
    static int[][] slotTable;
    /**
     * Description text for a scrollable text slot, stored under the value buttonCount has just
     * before that slot is added.
     */
    private static String[] lines;
    /**
     * Number of slotTable rows in use; both layout methods reset it to 0 before adding slots, and
     * offsetRows shifts only rows below it.
     */
    static int buttonCount;
    /**
     * scrollOffset is clamped to zero or below in drawBuildingList; selectedIndex counts buildable
     * rows, not raw type indices.
     */
    static int scrollOffset;
    static int selectedIndex;
    static int rowHeight;
    // Current screen layout
    static int screenMode;

    /**
     * Builds the mode-3 panel for slot: icon, title, price line, an optional scrollable
     * description and the right-hand bars, then offsets and draws it. It needs screenWidth,
     * screenHeight and canvas set, and overwrites layout fields that buildPanels also uses.
     */
    private static void initLayout2(Unit slot) {
        screenMode = 3;
        activeSlot = slot;
        // Restarting at 0 means offsetRows later shifts only the slots added by this call.
        buttonCount = 0;
        contentMargin = Animation.frameWidth(63, 0);
        contentWidth = screenWidth - (contentMargin << 1);
        int[] iconRect = Animation.frameRect(57, 1);
        // Frame rectangles are relative to the screen centre horizontally, so half the screen
        // width is added to x.
        iconX = iconRect[0] + (screenWidth >> 1);
        iconY = iconRect[1];
        iconW = iconRect[2];
        iconH = iconRect[3];
        int[] headerRect = Animation.frameRect(57, 0);
        int headerY = headerRect[1];
        // Two pixels of padding below the header frame.
        headerBottom = headerRect[3] + headerY + 2;
        rowWidth = Animation.frameRect(33, 0)[2];
        headerHeight = Animation.frameRect(42, 4)[3];
        titleHeight = Animation.frameRect(43, 0)[3];
        // Splits the header height left after the title and one text line into three gaps; header
        // 60, title 20 and font 14 give (60 - 20 - 14) / 3 = 8, the remainder dropped.
        rowSpacing = (headerHeight - titleHeight - Game.font.getHeight()) / 3;
        iconSprite = BuildingRules.iconSprite(activeSlot.itemType);
        iconFrame = BuildingRules.iconFrame(activeSlot.itemType);
        addSlot(iconX, iconY, iconW, iconH, 5, iconSprite, 0, iconFrame);
        int contentTop = headerBottom + headerHeight;
        int titleWidth = rowWidth - (rowSpacing << 1);
        // Title entry is centred on the screen, half a title height plus one gap below the header.
        addSlot(screenWidth >> 1, headerBottom + (titleHeight >> 1) + rowSpacing, titleWidth, 0, 7, 0, 0, 0);
        // Price entry width is frame 3 of animation 70 plus one space in the font.
        int priceWidth = Animation.frameWidth(70, 3) + Game.font.stringWidth(" ");
        // Placed one more gap below the title, centred on the first text line.
        addSlot(screenWidth >> 1, headerBottom + titleHeight + (rowSpacing << 1) + (Game.font.getHeight() >> 1),
                priceWidth, 0, 10, 0, 0, 0);
        cachedValueO = contentWidth - (Animation.frameWidth(44, 0) << 1);
        // Description height leaves two font lines below the content top.
        cachedValueP = screenHeight - contentTop - (Game.font.getHeight() << 1);
        descTop = Animation.frameWidth(44, 0) + contentTop;
        // contentBottom uses the height before borders come off, so screenHeight - contentBottom
        // is two font heights and spacing equals one font height: screen 320, content top 200 and
        // font 14 give P 92, contentBottom 292 and spacing (320 - 292) / 2 = 14.
        int contentBottom = contentTop + cachedValueP;
        // Borders on both sides are removed a second time, shrinking the text box inside its
        // frame.
        cachedValueO -= Animation.frameWidth(44, 0) << 1;
        cachedValueP -= Animation.frameHeight(44, 0) << 1;
        int spacing = (screenHeight - contentBottom) / 2;
        descTop += spacing;
        int doubleSpacing = spacing + spacing;
        String description = BuildingRules.description(activeSlot.itemType);
        // Wraps the text into the box with a null Graphics; the returned value is taken as the
        // wrapped text height.
        int textHeight = Game.wrapFont.drawWrapped(null, description, 0, (screenWidth >> 1) - (cachedValueO >> 1),
                descTop, cachedValueO, cachedValueP, 1);
        // Text that does not fit gets a scrollable text slot
        if (cachedValueP < textHeight) {
            // The text goes into lines under buttonCount before addSlot runs, and the last addSlot
            // argument carries the full text height.
            lines[buttonCount] = description;
            addSlot((screenWidth >> 1) - (cachedValueO >> 1), descTop, cachedValueO, cachedValueP, 23, 0, 0, textHeight);
        }
        int[] barRect = Animation.frameRect(53, 0);
        // Bars sit at x = screenWidth, the right edge; the bottom entries start one bar height
        // above the screen bottom.
        addSlot(screenWidth, 0, barRect[2], barRect[3], 2, 50, 0, 0);
        int topBarBottom = 0 + barRect[3];
        addSlot(screenWidth, topBarBottom, 0, 0, 20, 54, 0, 0);
        int bottomBarTop = screenHeight - barRect[3];
        addSlot(screenWidth, bottomBarTop, barRect[2], barRect[3], 18, 55, 0, 0);
        addSlot(screenWidth, bottomBarTop, 0, 0, 20, 52, 0, 0);
        // Must come after the last addSlot and before drawScreen, and run once per layout, or
        // slots would be left unshifted or shifted twice.
        offsetRows();
        drawScreen(canvas);
    }

    // Shifts every slot added so far by the current screen offset.
    private static void offsetRows() {
        for (int i = 0; i < buttonCount; i++) {
            slotTable[i][0] += originX;
            slotTable[i][1] += offsetY;
        }
    }

    /**
     * Clamps scrollOffset to the list length, then draws buildable types in type order inside the
     * clip rectangle. Types that canBuild rejects with false are skipped; a row's look depends on
     * canBuild with true, selectedIndex, gameMode and whether WorldMap.lives covers the cost.
     */
    private static void drawBuildingList(Graphics g) {
        // Count buildable types
        int count = 0;
        // Only the first 16 type indices are counted; the drawing loop relies on canBuild giving
        // the same answers so that it stops within them.
        for (int i = 0; i < 16; i++) {
            count = BuildingRules.canBuild(BuildingRules.typeAt(i), false) ? count + 1 : count;
        }
        // The list counts as count + 1 rows tall, and the lowest scroll is that height minus the
        // view: with 5 types, rows of 30 and a 120 view the height is 180, so scrollOffset is held
        // at -60 or above.
        if (scrollOffset < -((count + 1) * rowHeight - hitHeight)) {
            scrollOffset = -((count + 1) * rowHeight - hitHeight);
        }
        // Positive offsets and lists shorter than the view snap to the top; this runs after the
        // lower clamp, which gives short lists a positive bound, so they end at 0.
        if (scrollOffset > 0 || (count + 1) * rowHeight - hitHeight < 0) {
            scrollOffset = 0;
        }
        int rowY = scrollOffset + gridTop;
        setClip(g, panelX, gridTop, hitWidth, hitHeight);
        int drawn = 0;
        int index = 0;
        // drawn counts buildable rows and is compared with selectedIndex; index walks the raw type
        // indices.
        while (drawn < count) {
            int type;
            // Skips forward to the next type that canBuild accepts with false.
            while (true) {
                type = BuildingRules.typeAt(index);
                if (BuildingRules.canBuild(type, false)) {
                    break;
                }
                index++;
            }
            // canBuild with true chooses between normal and greyed row frames.
            boolean available = BuildingRules.canBuild(type, true);
            // Draws only rows whose bottom is at or below gridTop and at most two view heights
            // below it; other rows just advance rowY.
            if (rowHeight + rowY >= gridTop && rowHeight + rowY - hitHeight <= gridTop + hitHeight) {
                BitmapFont font;
                // Outside mode 17 the frame is 3 or 4 for available types and 5 or 6 otherwise,
                // the higher one marking the selected row.
                if (WorldMap.gameMode != 17) {
                    Animation.drawFrame(g, panelX, (panelHeight >> 1) + rowY, 58,
                            available ? drawn == selectedIndex ? 4 : 3 : drawn == selectedIndex ? 6 : 5);
                    Animation.drawFrame(g, panelX + (cellSize2 >> 1), (rowHeight >> 1) + rowY, 25605,
                            BuildingRules.iconFrame(type));
                    // Types whose cost exceeds WorldMap.lives use altFont for name and cost; each
                    // branch repeats this test.
                    if (WorldMap.lives >= BuildingRules.cost(type)) {
                        font = Game.font;
                    } else {
                        font = Game.altFont;
                    }
                } else if (type != 33 && type != 35) {
                    Animation.drawFrame(g, panelX, (panelHeight >> 1) + rowY, 58, drawn == selectedIndex ? 4 : 3);
                    Animation.drawFrame(g, panelX + (cellSize2 >> 1), (rowHeight >> 1) + rowY, 25605,
                            BuildingRules.iconFrame(type));
                    if (WorldMap.lives >= BuildingRules.cost(type)) {
                        font = Game.font;
                    } else {
                        font = Game.altFont;
                    }
                } else {
                    // Type 33 is greyed with frame 5 once restrictedCount reaches 1, type 35 once
                    // secondRestrictedCount reaches 1 or while progressLevel is below 12; greyed
                    // rows never show the selected frame.
                    if (type == 33 && WorldMap.restrictedCount >= 1
                            || type == 35 && (WorldMap.secondRestrictedCount >= 1 || WorldMap.progressLevel < 12)) {
                        Animation.drawFrame(g, panelX, (panelHeight >> 1) + rowY, 58, 5);
                    } else {
                        Animation.drawFrame(g, panelX, (panelHeight >> 1) + rowY, 58, drawn == selectedIndex ? 4 : 3);
                    }
                    Animation.drawFrame(g, panelX + (cellSize2 >> 1), (rowHeight >> 1) + rowY, 25605,
                            BuildingRules.iconFrame(type));
                    if (WorldMap.lives >= BuildingRules.cost(type)) {
                        font = Game.font;
                    } else {
                        font = Game.altFont;
                    }
                }
                // Building name, centered vertically in the row
                String name = BuildingRules.name(type);
                // The name is inset by seven eighths of the icon column on each side: with
                // cellSize2 32 the inset is 32 - 4 = 28 and the width hitWidth - 56.
                int nameInsetX = cellSize2 - (cellSize2 >> 3);
                int nameWidth = hitWidth - (nameInsetX << 1);
                // The null-Graphics call yields the wrapped height used for centring; the second
                // call draws.
                int nameHeight = font.drawWrapped(null, name, 0, 0, 0, nameWidth, cellSize2, 1);
                // Shift binds looser than minus, so this is half of rowHeight - nameHeight: a
                // 40-pixel row and 20-pixel name give an offset of 10.
                int nameY = rowY + (rowHeight - nameHeight >> 1);
                font.drawWrapped(g, name, 0, panelX + nameInsetX, nameY, nameWidth, nameHeight, 1);
                // Cost
                font.drawString(g, String.valueOf(BuildingRules.cost(type)), panelX + hitWidth - (cellSize2 >> 1),
                        rowY + (rowHeight >> 1), 65);
            }
            // rowY advances for every buildable row, drawn or not, so row positions follow the
            // scroll offset.
            rowY = rowHeight + rowY;
            drawn++;
            index++;
        }

        // 4 corner decorations and the title
        restoreClip(g);
        // The clip is restored first so the corners and title, placed with originX, draw outside
        // the list area.
        Animation.drawFrame(g, originX, 0, 63, 0);
        Animation.drawFrame(g, originX + screenWidth, 0, 63, 3);
        Animation.drawFrame(g, originX, screenHeight, 63, 2);
        Animation.drawFrame(g, originX + screenWidth, screenHeight, 63, 5);
        Animation.drawFrame(g, originX + (screenWidth >> 1), 0, 59, 0);
        BitmapFont font = Game.font;
        String title = Text.getString("kBldngs");
        int left = originX;
        // The title is centred on the screen and shifted by originX like the corners.
        font.drawString(g, title, (screenWidth >> 1) + left, 0, 17);
    }

    /**
     * Picks the panel from the low byte of the stateFlags of the unit already in activeSlot, read
     * before slot replaces it: 14 or 17 go to initLayout with 11, 12 to initLayout with 20, and
     * any other value builds the mode-5 panel here. That panel stacks optional queue, upgrade rows
     * and description under the header, spreads spare height between them, pins buttons and bars
     * to the screen edges, then offsets and draws every slot.
     */
    private static void buildPanels(Unit slot) {
        if ((activeSlot.stateFlags & 0xff) != 14 && (activeSlot.stateFlags & 0xff) != 17) {
            if ((activeSlot.stateFlags & 0xff) == 12) {
                initLayout(slot, 20);
            } else {
                screenMode = 5;
                activeSlot = slot;
                buttonCount = 0;
                BattleMagicPanel.contentMargin = Animation.frameWidth(63, 0);
                contentWidth = screenWidth - (BattleMagicPanel.contentMargin << 1);
                // lives is zeroed here, so subtracting it from the y values below changes nothing.
                lives = 0;
                int[] iconRect = Animation.frameRect(57, 1);
                iconX = iconRect[0] + (screenWidth >> 1);
                iconY = iconRect[1] - lives;
                iconW = iconRect[2];
                iconH = iconRect[3];
                // Highlight and side frames come from frames 3 and 6 of animation 57, centred
                // horizontally like the icon.
                int[] highlightRect = Animation.frameRect(57, 3);
                highlightX = highlightRect[0] + (screenWidth >> 1);
                highlightY = highlightRect[1] - lives;
                highlightW = highlightRect[2];
                highlightH = highlightRect[3];
                int[] sideRect = Animation.frameRect(57, 6);
                sideX = sideRect[0] + (screenWidth >> 1);
                sideY = sideRect[1] - lives;
                sideW = sideRect[2];
                sideH = sideRect[3];
                // Compact layout for these types
                itemsIconAndText = activeSlot.itemType == 40 || activeSlot.itemType == 45 || activeSlot.itemType == 46
                        || activeSlot.itemType == 51 || activeSlot.itemType == 52 || activeSlot.itemType == 53
                        || activeSlot.itemType == 42 || activeSlot.itemType == 47 || activeSlot.itemType == 13
                        || activeSlot.itemType == 14 || activeSlot.itemType == 49;
                int[] headerRect = Animation.frameRect(57, 0);
                int headerY = headerRect[1];
                headerBottom = headerRect[3] + headerY + 2 - lives;
                rowWidth = Animation.frameRect(33, 0)[2];
                // Compact types take frame 7 of animation 42 as header height and a fixed spacing
                // of 3 instead of a third of the spare height.
                headerHeight = Animation.frameRect(42, itemsIconAndText ? 7 : 4)[3];
                titleHeight = Animation.frameRect(43, 0)[3];
                rowSpacing = itemsIconAndText ? 3 : (headerHeight - titleHeight - Game.font.getHeight()) / 3;
                iconSprite = BuildingRules.iconSprite(activeSlot.itemType);
                iconFrame = BuildingRules.iconFrame(activeSlot.itemType);
                addSlot(iconX, iconY, iconW, iconH, 5, iconSprite, 0, iconFrame);
                // Unlike initLayout2, this panel also adds the highlight and side frame entries.
                addSlot(highlightX, highlightY, highlightW, highlightH, 4, 57, 0, 3);
                addSlot(sideX, sideY, sideW, sideH, 3, 57, 0, 6);
                int contentTop = headerBottom + headerHeight;
                int titleWidth = rowWidth - (rowSpacing << 1);
                addSlot(screenWidth >> 1, headerBottom + (titleHeight >> 1) + rowSpacing, titleWidth, 0, 7, 0, 0, 0);
                // Compact types get no price entry; others get one with code 9, where initLayout2
                // uses 10.
                if (!itemsIconAndText) {
                    int priceWidth = Animation.frameWidth(70, 3) + Game.font.stringWidth(" ");
                    addSlot(screenWidth >> 1, headerBottom + titleHeight + (rowSpacing << 1) + (Game.font.getHeight() >> 1),
                            priceWidth, 0, 9, 0, 0, 0);
                }
                // -1 marks the queue row absent; the listed types reserve one animation-33 frame
                // height and centre the queue row in it.
                queueRowY = -1;
                switch (activeSlot.itemType) {
                    case 32:
                    case 35:
                    case 36:
                    case 37:
                    case 39:
                    case 41:
                    case 48:
                        queueRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop;
                        contentTop += Animation.frameHeight(33, 0);
                        break;
                    default:
                        break;
                }
                // Both upgrade rows start absent; the switch sets their centre lines and moves
                // contentTop past each row, and types 35, 36 and 37 get a first row as well as a
                // queue row.
                firstRowY = -1;
                secondRowY = -1;
                switch (activeSlot.itemType) {
                    case 32:
                    case 39:
                        {
                            // Type 32 stacks its two rows flush; type 39 puts half a frame-34
                            // height before each row: with row height 30, gap 10 and contentTop
                            // 100, rows centre at 125 and 165 and contentTop ends at 180.
                            int gap;
                            if (activeSlot.itemType == 32) {
                                gap = 0;
                            } else {
                                gap = Animation.frameHeight(34, 0) >> 1;
                            }
                            firstRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop + gap;
                            int nextTop = contentTop + (Animation.frameHeight(33, 0) + gap);
                            secondRowY = (Animation.frameHeight(33, 0) >> 1) + nextTop + gap;
                            contentTop = nextTop + (gap + Animation.frameHeight(33, 0));
                            break;
                        }
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 43:
                    case 44:
                        firstRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop;
                        // One row plus half a frame-34 height of padding; type 33 gains a second
                        // row only when either upgrade count is above zero.
                        contentTop += Animation.frameHeight(33, 0) + (Animation.frameHeight(34, 0) >> 1);
                        if (activeSlot.itemType == 33 && (WorldMap.primaryUpgrade > 0 || WorldMap.secondaryUpgrade > 0)) {
                            secondRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop;
                            contentTop += Animation.frameHeight(33, 0);
                        }
                        break;
                    case 41:
                        {
                            // Type 41 has two flush rows: with row height 30 from contentTop 100
                            // they centre at 115 and 145 and contentTop ends at 160.
                            firstRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop;
                            int nextTop = contentTop + Animation.frameHeight(33, 0);
                            secondRowY = (Animation.frameHeight(33, 0) >> 1) + nextTop;
                            contentTop = nextTop + Animation.frameHeight(33, 0);
                            break;
                        }
                    case 48:
                        firstRowY = (Animation.frameHeight(33, 0) >> 1) + contentTop;
                        contentTop += Animation.frameHeight(33, 0);
                        break;
                    default:
                        break;
                }
                // Zero and -1 mark the description box and button row absent until the branch
                // below sets them.
                cachedValueO = 0;
                cachedValueP = 0;
                descTop = -1;
                buttonW = 0;
                buttonH = 0;
                buttonGap = 0;
                buttonTop = -1;
                int contentBottom;
                // Type 50 and the compact types get a description box in place of buttons.
                if (activeSlot.itemType != 50 && activeSlot.itemType != 40 && activeSlot.itemType != 45
                        && activeSlot.itemType != 46 && activeSlot.itemType != 51 && activeSlot.itemType != 52
                        && activeSlot.itemType != 53 && activeSlot.itemType != 42 && activeSlot.itemType != 47
                        && activeSlot.itemType != 13 && activeSlot.itemType != 14 && activeSlot.itemType != 49) {
                    // Type 48 keeps the button band's height below its content but gets no
                    // buttons, so buttonTop stays -1.
                    if (activeSlot.itemType == 48) {
                        contentBottom = contentTop + (Animation.frameHeight(40, 0) + (Animation.frameHeight(40, 0) >> 2));
                    } else {
                        buttonW = Animation.frameWidth(40, 0);
                        buttonH = Animation.frameHeight(40, 0);
                        // The gap shares the width left after three buttons: contentWidth 300 and
                        // buttons 80 wide give (300 - 240) / 3 = 20.
                        buttonGap = (contentWidth - buttonW * 3) / 3;
                        // Buttons sit at the screen bottom with a quarter button height of margin.
                        buttonTop = screenHeight - Animation.frameHeight(40, 0) - (Animation.frameHeight(40, 0) >> 2);
                        contentBottom = contentTop + (Animation.frameHeight(40, 0) + (Animation.frameHeight(40, 0) >> 2));
                    }
                } else {
                    cachedValueO = contentWidth - (Animation.frameWidth(44, 0) << 1);
                    // Top and bottom borders come off before contentBottom is taken, so the spare
                    // height below is two font heights plus two border heights, more than in
                    // initLayout2.
                    cachedValueP = screenHeight - (Game.font.getHeight() << 1) - (Animation.frameHeight(44, 0) << 1)
                            - contentTop;
                    descTop = Animation.frameWidth(44, 0) + contentTop;
                    contentBottom = contentTop + cachedValueP;
                    cachedValueO -= Animation.frameWidth(44, 0) << 1;
                    cachedValueP -= Animation.frameHeight(44, 0) << 1;
                }
                // Spread the free height evenly between the present sections
                int sections = 4;
                // Sections start at 4 and lose one for missing upgrade rows and one for a missing
                // queue; a description adds one and its absence removes one. Type 50 has no rows
                // or queue but a description: 4, 3, 2, then 3.
                if (firstRowY == -1 && secondRowY == -1) {
                    sections = 4 - 1;
                }
                if (queueRowY == -1) {
                    sections--;
                }
                if (descTop == -1) {
                    sections--;
                }
                if (descTop != -1) {
                    sections++;
                }
                // Without buttons one gap fewer is needed: type 50 gives 3 - 1 = 2, and type 33
                // without upgrades (first row and buttons) also gives 2, so a 320 screen with
                // contentBottom 260 gets 30 pixels per gap.
                int divisor = buttonTop == -1 ? sections - 1 : sections;
                int spacing = (screenHeight - contentBottom) / divisor;
                // At least 2 pixels per gap, even when the content already reaches past the screen
                // bottom.
                if (spacing < 2) {
                    spacing = 2;
                }
                // Each present section moves down one gap more than the one above it; the button
                // row is not shifted and stays pinned to the bottom.
                int offset;
                if (queueRowY != -1) {
                    queueRowY += spacing;
                    offset = spacing + spacing;
                } else {
                    offset = spacing;
                }
                if (firstRowY != -1 || secondRowY != -1) {
                    if (firstRowY != -1) {
                        firstRowY += offset;
                    }
                    if (secondRowY != -1) {
                        secondRowY += offset;
                    }
                    offset += spacing;
                }
                if (descTop != -1) {
                    descTop += offset;
                    int nextOffset = spacing + offset;
                }
                // The queue row gets a row entry (code 41) and a button entry (code 42), offset
                // from its centre line by frame 1 of animation 33 and frame 0 of animation 37.
                if (queueRowY != -1) {
                    int[] rowRect = Animation.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rowRect[0], queueRowY + rowRect[1], rowRect[2], rowRect[3], 41, 0, 0, 0);
                    int[] buttonRect = Animation.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + buttonRect[0], queueRowY + buttonRect[1], buttonRect[2], buttonRect[3],
                            42, 0, 0, 0);
                }
                if (firstRowY != -1 || secondRowY != -1) {
                    // Per-type label values go in as the sixth addSlot argument; -1 means no
                    // labelled row.
                    int firstLabel = -1;
                    int secondLabel = -1;
                    switch (activeSlot.itemType) {
                        // The primary upgrade check runs after the secondary one, so its second
                        // label wins when both counts are above zero.
                        case 33:
                            firstLabel = 8217;
                            if (WorldMap.secondaryUpgrade > 0) {
                                secondLabel = 3109;
                            }
                            if (WorldMap.primaryUpgrade > 0) {
                                firstLabel = 8217;
                                secondLabel = 2121;
                            }
                            break;
                        case 34:
                            firstLabel = 7192;
                            secondLabel = -1;
                            break;
                        case 35:
                            firstLabel = 9273;
                            secondLabel = -1;
                            break;
                        case 36:
                            firstLabel = 2089;
                            secondLabel = -1;
                            break;
                        case 37:
                            firstLabel = 3163;
                            secondLabel = -1;
                            break;
                        case 38:
                            firstLabel = 6168;
                            secondLabel = -1;
                            break;
                        case 43:
                            firstLabel = 5152;
                            secondLabel = -1;
                            break;
                        case 44:
                            firstLabel = 4138;
                            secondLabel = -1;
                            break;
                        default:
                            break;
                    }
                    // Labelled rows use codes 24/25 for the first and 26/27 for the second; the
                    // second needs both a label and a reserved row.
                    if (firstLabel != -1) {
                        int[] rowRect = Animation.frameRect(33, 1);
                        addSlot((screenWidth >> 1) + rowRect[0], firstRowY + rowRect[1], rowRect[2], rowRect[3], 24,
                                firstLabel, 0, 0);
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], firstRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 25, 0, 0, 0);
                    }
                    if (secondLabel != -1 && secondRowY != -1) {
                        int[] rowRect = Animation.frameRect(33, 1);
                        addSlot((screenWidth >> 1) + rowRect[0], secondRowY + rowRect[1], rowRect[2], rowRect[3], 26,
                                secondLabel, 0, 0);
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], secondRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 27, 0, 0, 0);
                    }
                    // Types 32, 39, 41 and 48 set no labels and add their own entries on the rows
                    // reserved for them above.
                    if (activeSlot.itemType == 39) {
                        int[] rowRect = Animation.frameRect(33, 1);
                        addSlot((screenWidth >> 1) + rowRect[0], firstRowY + rowRect[1], rowRect[2], rowRect[3], 32, 72, 0, 0);
                        addSlot((screenWidth >> 1) + rowRect[0], secondRowY + rowRect[1], rowRect[2], rowRect[3], 33, 67, 0, 0);
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], firstRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 34, 0, 0, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], secondRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 35, 0, 0, 0);
                    }
                    // Type 32 gets only a button entry per row, with no row frames.
                    if (activeSlot.itemType == 32) {
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], firstRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 43, 69, 0, 9);
                        addSlot((screenWidth >> 1) + buttonRect[0], secondRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 48, 69, 0, 9);
                    }
                    if (activeSlot.itemType == 41) {
                        int[] rowRect = Animation.frameRect(33, 1);
                        addSlot((screenWidth >> 1) + rowRect[0], firstRowY + rowRect[1], rowRect[2], rowRect[3], 36, 69, 9, 0);
                        addSlot((screenWidth >> 1) + rowRect[0], secondRowY + rowRect[1], rowRect[2], rowRect[3], 44, 69, 9, 0);
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], firstRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 37, 0, 0, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], secondRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 45, 0, 0, 0);
                    }
                    if (activeSlot.itemType == 48) {
                        int[] rowRect = Animation.frameRect(33, 1);
                        addSlot((screenWidth >> 1) + rowRect[0], firstRowY + rowRect[1], rowRect[2], rowRect[3], 38, 69, 9, 0);
                        int[] buttonRect = Animation.frameRect(37, 0);
                        addSlot((screenWidth >> 1) + buttonRect[0], firstRowY + buttonRect[1], buttonRect[2],
                                buttonRect[3], 39, 0, 0, 0);
                    }
                }
                // Same measurement as initLayout2: only text taller than the box gets a scrollable
                // entry.
                if (descTop != -1) {
                    String description = BuildingRules.description(activeSlot.itemType);
                    int textHeight = Game.wrapFont.drawWrapped(null, description, 0,
                            (screenWidth >> 1) - (cachedValueO >> 1), descTop, cachedValueO, cachedValueP, 1);
                    if (cachedValueP < textHeight) {
                        lines[buttonCount] = description;
                        addSlot((screenWidth >> 1) - (cachedValueO >> 1), descTop, cachedValueO, cachedValueP, 23, 0, 0,
                                textHeight);
                    }
                }
                if (buttonTop != -1) {
                    switch (activeSlot.itemType) {
                        case 32:
                            {
                                // Buttons use three columns starting half a gap inside the margin,
                                // and (gap + width) << 1 skips to the third: margin 10, gap 20 and
                                // width 80 put the first column at 20 and the third at 220.
                                int buttonX = BattleMagicPanel.contentMargin + (buttonGap >> 1);
                                addSlot((buttonGap + buttonW << 1) + buttonX, buttonTop, buttonW, buttonH, 29, 40, 0, 7);
                                break;
                            }
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 41:
                        case 43:
                        case 44:
                            // Types 39, 41 and 37 get the left button; every listed type except 39
                            // and 41 gets the right one, so 37 gets both.
                            if (activeSlot.itemType == 39 || activeSlot.itemType == 41 || activeSlot.itemType == 7
                                    || activeSlot.itemType == 37) {
                                int margin = BattleMagicPanel.contentMargin;
                                addSlot((buttonGap >> 1) + margin, buttonTop, buttonW, buttonH, 28, 40, 0, 6);
                            }
                            if (activeSlot.itemType != 39 && activeSlot.itemType != 41) {
                                int buttonX = BattleMagicPanel.contentMargin + (buttonGap >> 1);
                                addSlot((buttonGap + buttonW << 1) + buttonX, buttonTop, buttonW, buttonH, 29, 40, 0, 7);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The top bar entry is always added; a second bar with code 1 follows except for
                // the listed types, pushing the code 20 entry down one bar height.
                int[] barRect = Animation.frameRect(53, 0);
                addSlot(screenWidth, 0, barRect[2], barRect[3], 2, 50, 0, 0);
                int barY = 0 + barRect[3];
                if (activeSlot.itemType != 51 && activeSlot.itemType != 52 && activeSlot.itemType != 40
                        && activeSlot.itemType != 45 && activeSlot.itemType != 42 && activeSlot.itemType != 47
                        && activeSlot.itemType != 13 && activeSlot.itemType != 14 && activeSlot.itemType != 50
                        && activeSlot.itemType != 75 && activeSlot.itemType != 249 && activeSlot.itemType != 46
                        && activeSlot.itemType != 70 && activeSlot.itemType != 64 && activeSlot.itemType != 68
                        && activeSlot.itemType != 66 && activeSlot.itemType != 65 && activeSlot.itemType != 69
                        && activeSlot.itemType != 67 && activeSlot.itemType != 53 && activeSlot.itemType != 124
                        && activeSlot.itemType != 125 && activeSlot.itemType != 126 && activeSlot.itemType != 71
                        && activeSlot.itemType != 72 && activeSlot.itemType != 73 && activeSlot.itemType != 74
                        && activeSlot.itemType != 76 && activeSlot.itemType != 28 && activeSlot.itemType != 77
                        && activeSlot.itemType != 78 && activeSlot.itemType != 79 && activeSlot.itemType != 49) {
                    addSlot(screenWidth, barY, barRect[2], barRect[3], 1, 51, 0, 0);
                    barY = barRect[3] + barY;
                }
                addSlot(screenWidth, barY, 0, 0, 20, 54, 0, 0);
                int bottomBarY = screenHeight - barRect[3];
                // Bottom bars are skipped for types 32, 51, 52 and 53 and for some stateFlags
                // values of the new activeSlot.
                if (activeSlot.itemType != 32 && activeSlot.itemType != 51 && activeSlot.itemType != 52
                        && activeSlot.itemType != 53 && (activeSlot.stateFlags & 0xff) != 12
                        && (activeSlot.stateFlags & 0xff) != 6 && (activeSlot.stateFlags & 0xff) != 11
                        && (activeSlot.stateFlags & 0xff) != 1048576) {
                    // An extra bottom bar with code 17 is stacked above the code 18 bar except for
                    // the listed types.
                    if (activeSlot.itemType != 28 && activeSlot.itemType != 77 && activeSlot.itemType != 78
                            && activeSlot.itemType != 79 && activeSlot.itemType != 29 && activeSlot.itemType != 76
                            && activeSlot.itemType != 124 && activeSlot.itemType != 125 && activeSlot.itemType != 126
                            && activeSlot.itemType != 27) {
                        addSlot(screenWidth, bottomBarY, barRect[2], barRect[3], 17, 48, 0, 0);
                        bottomBarY -= barRect[3];
                    }
                    addSlot(screenWidth, bottomBarY, barRect[2], barRect[3], 18, 55, 0, 0);
                    addSlot(screenWidth, bottomBarY, 0, 0, 20, 52, 0, 0);
                }
                // Shift and draw once all entries exist, as in initLayout2.
                offsetRows();
                drawScreen(canvas);
            }
        } else {
            // Low-byte values 14 and 17 in the current unit's state hand off to initLayout with
            // 11.
            initLayout(slot, 11);
        }
    }
}
