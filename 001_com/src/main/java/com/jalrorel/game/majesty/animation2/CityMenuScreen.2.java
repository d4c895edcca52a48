/*
 * Computes screen layouts from sprite frame sizes and the screen size, keeping every result in
 * static fields. The setup methods pass each placed rectangle to recordRegion, then call
 * offsetEntries and drawScreen in that order. setupScreen places a header, three panels and,
 * depending on its mode, ten rows, three boxes or two boxes. setupShopScreen may first charge a
 * price from MapLoader.score before placing two rows and two buttons, and showMessageDialog draws
 * a titled, framed box. initTextMetrics and initBriefAndTaskPanels make no recordRegion or
 * drawScreen calls, and collectItemsOfType refills the shared altTable list; shared fields such as
 * mode, lineIndex, marginX and contentWidth are overwritten by each setup call.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

// Lays out the menu panels, the shop and brief screens, and shows message dialogs.
public class CityMenuScreen implements Updatable {

    static int screenWidth;

    static int screenHeight;

    private static Graphics canvas;

    private static int contentWidth;

    /**
     * Width of sprite 63 frame 0, recomputed by each setup method; contentWidth is screenWidth
     * minus this margin on both sides, e.g. 240 - 2*12 = 216.
     */
    private static int marginX;

    /**
     * The panel x fields add a sprite rect's x to half of screenWidth, so those rect x values are
     * offsets from the screen's center line.
     */
    private static int leftPanelX2;

    private static int leftPanelY2;

    private static int leftPanelWidth;

    private static int leftPanelHeight;

    private static int midPanelX;

    /**
     * buttonX/Y/W/H hold the upper panel that initBriefAndTaskPanels wraps the brief text into.
     */
    static int buttonX;

    static int buttonY;

    static int buttonW;

    static int buttonH;

    static int briefTextOffset;

    /**
     * Result of wrapping the brief text to buttonW less collectQuota and deliveryQuota;
     * briefTextOffset is derived from it by Dialog.getScrollOffset.
     */
    static int briefTextBlock;

    /**
     * A third of collectQuota, integer-divided; e.g. a 30-pixel sprite 15 gives 10, so 40 pixels
     * come off each wrap width.
     */
    static int deliveryQuota;

    static int collectQuota;

    static int briefLeft;

    /**
     * rightPanelX/Y/W/H hold the lower panel that the task text is wrapped into.
     */
    static int rightPanelX;

    static int rightPanelY;

    static int rightPanelW;

    static int rightPanelH;

    static int rightScroll;

    public static int bonusY;

    private static int boxW;

    private static int boxH;

    private static int cellH;

    private static String detailText;

    /**
     * Set to 15 by setupScreen, to 9 or 10 by setupShopScreen, and to the caller's value by
     * showMessageDialog.
     */
    static int mode;

    private static int midPanelY;

    private static int midPanelWidth;

    private static int midPanelHeight;

    private static int rightPanelX2;

    private static int rightPanelY2;

    private static int rightPanelWidth;

    private static int rightPanelHeight;

    private static int buttonHeight;

    private static int iconB;

    /**
     * In showMessageDialog, first -1 or a y used as a flag for a button row, then the y of the
     * button row itself.
     */
    private static int barY;

    private static int buttonWidth;

    private static int buttonHeight2;

    private static int buttonGap;

    private static int gridY;

    /**
     * Holds the screenMode last passed to setupScreen.
     */
    private static int cursorY;

    /**
     * Holds the y center of the first shop row after spacing, not a count.
     */
    private static int queuedCount;

    /**
     * Holds the y center of the second shop row after spacing.
     */
    private static int focusW;

    private static int focusH;

    private static int focusGap;

    private static String briefTitle;

    private static String descLabel;

    private static String briefHeading;

    private static String infoTextB;

    static int lineIndex;

    /**
     * bindA through bindJ, with artificeY as the third, hold the y centers of the ten rows of
     * screen mode 0.
     */
    private static int bindA;

    private static int bindB;

    private static int artificeY;

    private static int bindD;

    private static int bindE;

    private static int bindF;

    private static int bindG;

    private static int bindH;

    private static int bindI;

    private static int bindJ;

    private static int bindK;

    /**
     * In screen mode 1, holds the top y of the second box.
     */
    private static int accumulatedTime;

    private static int bindM;

    private static int bindN;

    private static int bindO;

    /**
     * bindP and bindR hold the inner box width; bindQ and bindS hold the box heights for screen
     * modes 1 and 2.
     */
    private static int bindP;

    private static int bindQ;

    private static int bindR;

    private static int bindS;

    /**
     * Builds the mode-15 screen for a unit: a header, three panels from sprite 57 frames 1, 3 and
     * 6, rows or boxes chosen by screenMode (0, 1 or 2; other values add none), and the right-edge
     * footer column, then draws it. Vertical placement takes two passes: items are first packed
     * under the header, then the leftover height is spread between them.
     */
    private static void setupScreen(Unit unit, int screenMode) {
        mode = 15;
        CityMenuScreen.cursorY = screenMode;
        CityMenuScreen.activeItem = unit;
        lineIndex = 0;
        marginX = Sprite.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] leftRect = Sprite.getRect2(57, 1);
        leftPanelX2 = leftRect[0] + (screenWidth >> 1);
        leftPanelY2 = leftRect[1];
        leftPanelWidth = leftRect[2];
        leftPanelHeight = leftRect[3];
        int[] midRect = Sprite.getRect2(57, 3);
        midPanelX = midRect[0] + (screenWidth >> 1);
        midPanelY = midRect[1];
        midPanelWidth = midRect[2];
        midPanelHeight = midRect[3];
        int[] rightRect = Sprite.getRect2(57, 6);
        rightPanelX2 = rightRect[0] + (screenWidth >> 1);
        rightPanelY2 = rightRect[1];
        rightPanelWidth = rightRect[2];
        rightPanelHeight = rightRect[3];
        int[] headRect = Sprite.getRect2(57, 0);
        int headY = headRect[1];
        // First free y below the header rect (sprite 57 frame 0) plus 2 pixels; every row position
        // starts from here.
        int nextY = headRect[3] + headY + 2;
        // The unit's typeId selects the bitmap and icon passed with the left panel; buttonHeight
        // here holds a bitmap id, not a height.
        buttonHeight = BuildPlanner.getBitmapId(activeItem.typeId);
        iconB = BuildPlanner.getIconId(activeItem.typeId);
        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
        int[] portraitRect = Sprite.getRect2(57, 1);
        // Zero-size entry anchored at the right edge of the left panel rect, one eighth of its
        // height above its bottom.
        recordRegion((screenWidth >> 1) + portraitRect[0] + portraitRect[2], portraitRect[1] + portraitRect[3] - (portraitRect[3] >> 3), 0, 0, 6, 0, 0, 0);
        recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
        recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);
        if (screenMode == 0) {
            // Ten rows of equal height are stacked and each gets its center, e.g. nextY 40 and
            // rowH 20 give bindA 50, bindB 70, up to bindJ 230, with nextY ending at 240.
            int rowH = Sprite.getHeight(62, 0);
            bindA = (rowH >> 1) + nextY;
            int y2 = nextY + rowH;
            bindB = (rowH >> 1) + y2;
            int y3 = y2 + rowH;
            artificeY = (rowH >> 1) + y3;
            int y4 = y3 + rowH;
            bindD = (rowH >> 1) + y4;
            int y5 = y4 + rowH;
            bindE = (rowH >> 1) + y5;
            int y6 = y5 + rowH;
            bindF = (rowH >> 1) + y6;
            int y7 = y6 + rowH;
            bindG = (rowH >> 1) + y7;
            int y8 = y7 + rowH;
            bindH = (rowH >> 1) + y8;
            int y9 = y8 + rowH;
            bindI = (rowH >> 1) + y9;
            int y10 = y9 + rowH;
            bindJ = (rowH >> 1) + y10;
            nextY = y10 + rowH;
        } else if (screenMode == 1) {
            int rowH = Sprite.getHeight(45, 0);
            int gapH = Sprite.getHeight(44, 0);
            // Three boxes share one width; the first two are two text lines tall and the third
            // five, each plus one gapH and one rowH for the frame.
            bindP = bindR = contentWidth - (gapH << 1);
            bindQ = (Fonts.font.lineHeight() << 1) + gapH + rowH;
            bindS = Fonts.font.lineHeight() * 5 + gapH + rowH;
            bindK = nextY + rowH;
            int y2 = nextY + bindQ;
            accumulatedTime = y2 + rowH;
            int y3 = y2 + bindQ;
            bindM = y3 + rowH;
            nextY = y3 + bindS;
            // Shrinks the third box one line at a time until its bottom is above Screen.height;
            // nextY moves with it, so the spacing pass sees the reduced total.
            while (bindM + bindS >= Screen.height) {
                nextY -= Fonts.font.lineHeight();
                bindS -= Fonts.font.lineHeight();
            }
            // Widths and heights lose the frame allowance added above, leaving the inner size
            // passed with each box.
            bindP -= gapH << 1;
            bindR -= gapH << 1;
            bindQ -= gapH + rowH;
            bindS -= rowH + gapH;
        } else if (screenMode == 2) {
            int rowH = Sprite.getHeight(45, 0);
            int gapH = Sprite.getHeight(44, 0);
            bindP = bindR = contentWidth - (gapH << 1);
            // Two equal boxes split the height left under the header after two text lines; the
            // subtraction happens before the shift, e.g. (320 - 40 - 40) >> 1 = 120.
            bindS = bindQ = screenHeight - nextY - (Fonts.font.lineHeight() << 1) >> 1;
            bindN = nextY + rowH;
            int y2 = nextY + bindQ;
            bindO = y2 + rowH;
            nextY = y2 + bindQ;
            bindP -= gapH << 1;
            bindR -= gapH << 1;
            bindQ -= gapH + rowH;
            bindS -= rowH + gapH;
        }
        if (screenMode == 0) {
            // Spreads unused height as fifteen equal gaps: row k moves down k gaps, but three
            // extra gaps before the sixth row split the list into two groups of five. E.g.
            // screenHeight 320 and nextY 240 give gap 5, so bindA moves by 5 and bindF by 45.
            int gap = (screenHeight - nextY) / 15;
            bindA += gap;
            int g2 = gap + gap;
            bindB += g2;
            int g3 = g2 + gap;
            artificeY += g3;
            int g4 = g3 + gap;
            bindD += g4;
            int g5 = g4 + gap;
            bindE += g5;
            int g6 = g5 + gap + gap * 3;
            bindF += g6;
            int g7 = g6 + gap;
            bindG += g7;
            int g8 = g7 + gap;
            bindH += g8;
            int g9 = g8 + gap;
            bindI += g9;
            int g10 = g9 + gap;
            bindJ += g10;
            int g11 = gap + g10;
        } else if (screenMode == 1) {
            // Unused height becomes four steps; box n moves down n steps, leaving one step below
            // the last. Mode 2 below does the same with three steps for two boxes.
            int step = (screenHeight - nextY) / 4;
            bindK += step;
            int s2 = step + step;
            accumulatedTime += s2;
            int s3 = s2 + step;
            bindM += s3;
            int s4 = step + s3;
        } else if (screenMode == 2) {
            int step = (screenHeight - nextY) / 3;
            bindN += step;
            int s2 = step + step;
            bindO += s2;
            int s4 = step + s2;
        }
        if (screenMode == 0) {
            // Each row uses sprite 62 frame 1's rect, offset from the screen center horizontally
            // and from the row's center y vertically, with fifth values 96 to 105 in row order.
            int[] cellRect = Sprite.getRect2(62, 0);
            int iconX = (screenWidth >> 1) + cellRect[0];
            int iconY = (cellRect[3] >> 1) + iconX;
            int[] rowRect = Sprite.getRect2(62, 1);
            int half1 = screenWidth >> 1;
            int cellX1 = rowRect[0] + half1;
            int rowY1 = CityMenuScreen.bindA;
            recordRegion(cellX1, rowRect[1] + rowY1, rowRect[2], rowRect[3], 96, 0, 0, 0);
            int half2 = screenWidth >> 1;
            int cellX2 = rowRect[0] + half2;
            int rowY2 = CityMenuScreen.bindB;
            recordRegion(cellX2, rowRect[1] + rowY2, rowRect[2], rowRect[3], 97, 0, 0, 0);
            int half3 = screenWidth >> 1;
            int cellX3 = rowRect[0] + half3;
            int rowY3 = CityMenuScreen.artificeY;
            recordRegion(cellX3, rowRect[1] + rowY3, rowRect[2], rowRect[3], 98, 0, 0, 0);
            int half4 = screenWidth >> 1;
            int cellX4 = rowRect[0] + half4;
            int rowY4 = CityMenuScreen.bindD;
            recordRegion(cellX4, rowRect[1] + rowY4, rowRect[2], rowRect[3], 99, 0, 0, 0);
            int half5 = screenWidth >> 1;
            int cellX5 = rowRect[0] + half5;
            int rowY5 = CityMenuScreen.bindE;
            recordRegion(cellX5, rowRect[1] + rowY5, rowRect[2], rowRect[3], 100, 0, 0, 0);
            int half6 = screenWidth >> 1;
            int cellX6 = rowRect[0] + half6;
            int rowY6 = CityMenuScreen.bindF;
            recordRegion(cellX6, rowRect[1] + rowY6, rowRect[2], rowRect[3], 101, 0, 0, 0);
            int half7 = screenWidth >> 1;
            int cellX7 = rowRect[0] + half7;
            int rowY7 = CityMenuScreen.bindG;
            recordRegion(cellX7, rowRect[1] + rowY7, rowRect[2], rowRect[3], 102, 0, 0, 0);
            int half8 = screenWidth >> 1;
            int cellX8 = rowRect[0] + half8;
            int rowY8 = CityMenuScreen.bindH;
            recordRegion(cellX8, rowRect[1] + rowY8, rowRect[2], rowRect[3], 103, 0, 0, 0);
            int half9 = screenWidth >> 1;
            int cellX9 = rowRect[0] + half9;
            int rowY9 = CityMenuScreen.bindI;
            recordRegion(cellX9, rowRect[1] + rowY9, rowRect[2], rowRect[3], 104, 0, 0, 0);
            int half10 = screenWidth >> 1;
            int cellX10 = rowRect[0] + half10;
            int rowY10 = CityMenuScreen.bindJ;
            recordRegion(cellX10, rowRect[1] + rowY10, rowRect[2], rowRect[3], 105, 0, 0, 0);
        } else if (screenMode == 1) {
            // Boxes are centered: x is half the screen width minus half the box width.
            recordRegion((screenWidth >> 1) - (bindP >> 1), bindK, bindP, bindQ, 106, 0, 0, 0);
            recordRegion((screenWidth >> 1) - (bindP >> 1), accumulatedTime, bindP, bindQ, 107, 0, 0, 0);
            recordRegion((screenWidth >> 1) - (bindP >> 1), bindM, bindP, bindS, 108, 0, 0, 0);
        } else if (screenMode == 2) {
            recordRegion((screenWidth >> 1) - (bindP >> 1), bindN, bindP, bindQ, 109, 0, 0, 0);
            recordRegion((screenWidth >> 1) - (bindP >> 1), bindO, bindP, bindQ, 110, 0, 0, 0);
        }
        // Footer entries sit at x = screenWidth: three step down from the top and three up from
        // the bottom by sprite 53 frame 0's height, plus zero-size entries.
        int[] footRect = Sprite.getRect2(53, 0);
        recordRegion(screenWidth, 0, footRect[2], footRect[3], 21, 47, 0, 0);
        int footY1 = 0 + footRect[3];
        recordRegion(screenWidth, footY1, footRect[2], footRect[3], 1, 51, 0, 0);
        int footY2 = footY1 + footRect[3];
        recordRegion(screenWidth, footY2, 0, 0, 20, 54, 0, 0);
        int footY3 = screenHeight - footRect[3];
        recordRegion(screenWidth, footY3, footRect[2], footRect[3], 17, 49, 0, 0);
        int footY4 = footY3 - footRect[3];
        recordRegion(screenWidth, footY4, footRect[2], footRect[3], 18, 55, 0, 0);
        int footY5 = footY4 - footRect[3];
        recordRegion(screenWidth, footY5, footRect[2], footRect[3], 16, 56, 0, 0);
        recordRegion(screenWidth, footY5, 0, 0, 20, 52, 0, 0);
        offsetEntries();
        drawScreen(canvas);
    }

    private static String labelKey;

    private static String bodyText;

    private static int columnCount;

    private static int cellSize;

    private static int hintX;

    private static int hintY;

    private static int hintW;

    private static int hintH;

    /**
     * Sizes a grid of sprite 31 cells and a hint box, and stores the detail text. There are as
     * many columns as fit in two thirds of Screen.width, and infoLeft centers them, e.g. width 240
     * and cell 32 give 5 columns and infoLeft 40. The hint box is four fifths of the width and
     * five lines tall, centered, and ends one line above the bottom.
     */
    static void initTextMetrics(String detail) {
        cellSize = Sprite.getWidth(31, 0);
        columnCount = Screen.width * 2 / 3 / cellSize;
        infoLeft = Screen.width - cellSize * columnCount >> 1;
        infoTop = Screen.height - Sprite.getHeight(32, 0) / 2 >> 1;
        detailText = detail;
        hintW = Screen.width * 4 / 5;
        hintH = Fonts.font.lineHeight() * 5;
        hintX = Screen.width - hintW >> 1;
        hintY = Screen.height - hintH - Fonts.font.lineHeight();
    }

    /**
     * Draws the title frame and text at top center, then a framed body box. It records an overflow
     * entry when the body does not fit, plus two button entries and two footer entries. With both
     * icons -1 there is no button row, which only changes the spacing; both button entries are
     * still recorded with those icon values.
     */
    public static void showMessageDialog(String title, int modeArg, String body, int leftIcon, int rightIcon, boolean extra) {
        lineIndex = 0;
        mode = modeArg;
        labelKey = title;
        bodyText = body;
        marginX = Sprite.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        Sprite.drawFrame(canvas, screenWidth >> 1, 0, 59, 0);
        Fonts.font.drawString(canvas, title, screenWidth >> 1, 0, 17);
        int titleH = Sprite.getHeight(59, 0);
        // The box starts as contentWidth less two sprite 44 frame widths and the height left under
        // the title after two lines; cellH is its top.
        boxW = contentWidth - (Sprite.getWidth(44, 0) << 1);
        boxH = screenHeight - titleH - (Fonts.font.lineHeight() << 1);
        cellH = Sprite.getWidth(44, 0) + titleH;
        // bodyY marks the box bottom before the frame is taken off and is where the spacing below
        // starts.
        int bodyY = titleH + boxH;
        boxW -= Sprite.getWidth(44, 0) << 1;
        boxH -= Sprite.getHeight(44, 0) << 1;
        barY = -1;
        // Either icon being set reserves a button row: barY flags this for the spacing count, and
        // the box loses one button height.
        if (leftIcon != -1 || rightIcon != -1) {
            barY = bodyY;
            boxH -= Sprite.getHeight(40, 0);
        }
        // Space under the box is split into two parts, or three with a button row, and the box
        // moves down one part, e.g. 120 free pixels give 60 or 40.
        int parts = barY != -1 ? 2 + 1 : 2;
        int rowStep = (screenHeight - bodyY) / parts;
        cellH += rowStep;
        int rowStep2 = rowStep + rowStep;
        Main.logMessage("ОТСТУП: " + rowStep);
        drawPanelFrame(canvas, (screenWidth >> 1) - (boxW >> 1), cellH, boxW, boxH, 44);
        // The body is measured at the box position; if it is taller than boxH, it is stored at
        // labels[lineIndex] and a code-23 entry carrying the full text height is recorded.
        int textH = Fonts.textMeasurer.measure(null, body, 0, (screenWidth >> 1) - (boxW >> 1), cellH, boxW, boxH, 1);
        if (boxH < textH) {
            labels[lineIndex] = body;
            recordRegion((screenWidth >> 1) - (boxW >> 1), cellH, boxW, boxH, 23, 0, 0, textH);
        }
        buttonWidth = Sprite.getWidth(40, 0);
        buttonHeight2 = Sprite.getHeight(40, 0);
        // barY now becomes the real button row y, one spacing part plus a button height above the
        // bottom.
        barY = screenHeight - rowStep - buttonHeight2;
        // Three equal slots span contentWidth; the left button takes slot one and the right button
        // slot three, e.g. contentWidth 200 and width 50 give gap 16, with x at marginX+8 and
        // marginX+140.
        buttonGap = (contentWidth - buttonWidth * 3) / 3;
        recordRegion(marginX + (buttonGap >> 1), barY, buttonWidth, buttonHeight2, leftIcon, 40, 0, 3);
        recordRegion(marginX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), barY, buttonWidth, buttonHeight2, rightIcon, 40, 0, 17);
        int[] footRect = Sprite.getRect2(53, 0);
        recordRegion(screenWidth, 0, footRect[2], footRect[3], 21, 47, 0, 0);
        int footY = 0 + footRect[3];
        recordRegion(screenWidth, footY, 0, 0, 20, 54, 0, 0);
        offsetEntries();
        drawScreen(canvas);
    }

    private static int infoLeft;

    private static int infoTop;

    /**
     * Lays out the brief panel above the task panel, wraps each text to its panel width minus
     * collectQuota and deliveryQuota, takes each scroll offset from Dialog.getScrollOffset, and
     * resets the scroll fields.
     */
    static void initBriefAndTaskPanels(String briefText, String taskText) {
        briefTitle = briefText;
        descLabel = taskText;
        briefHeading = Text.get("sBriefHead");
        infoTextB = Text.get("sTaskHead");
        collectQuota = Sprite.getWidth(15, 0);
        deliveryQuota = collectQuota / 3;
        focusH = Sprite.getHeight(44, 1);
        focusGap = Sprite.getHeight(45, 0);
        // Brief panel: a one-sixth margin on each side, two sprite 3 heights from the top, half
        // the screen tall.
        buttonX = Screen.width / 6;
        buttonY = Sprite.getHeight(3, 0) * 2;
        buttonW = Screen.width - (buttonX << 1);
        buttonH = Screen.height / 2;
        briefTextBlock = Fonts.TextRenderer.wrap(briefTitle, 0, 0, buttonW - (collectQuota + deliveryQuota), buttonH, 0);
        briefTextOffset = 0;
        briefLeft = buttonX - Sprite.getWidth(4, 0);
        briefTextOffset = Dialog.getScrollOffset(briefTextBlock, buttonH, false);
        rightPanelX = Screen.width / 6;
        // The task panel sits two sprite 3 heights below the brief panel and is a quarter of the
        // screen tall.
        rightPanelY = buttonY + buttonH + (Sprite.getHeight(3, 0) << 1);
        rightPanelW = Screen.width - (buttonX << 1);
        rightPanelH = Screen.height >> 2;
        // Clamped so two focusH heights still fit below it, e.g. height 320, top 200, focusH 24:
        // 200+80+48 >= 320, so the height becomes 72.
        if (rightPanelY + rightPanelH + (focusH << 1) >= Screen.height) {
            rightPanelH = Screen.height - rightPanelY - (focusH << 1);
        }
        bottomContentHeight = Fonts.TextRenderer.wrap(descLabel, 0, 0, rightPanelW - (collectQuota + deliveryQuota), rightPanelH, 0);
        rightScroll = 0;
        rightScroll = Dialog.getScrollOffset(bottomContentHeight, rightPanelH, false);
        briefScrollStart = -Screen.height;
        briefScrollOffset = 0;
        hitY2 = 0;
        bonusY = 3;
    }

    private static String[] labels;

    /**
     * Rebuilds altTable with every non-null object in MapLoader.enemyList whose kind is 1 and
     * whose ownerId equals type, and returns how many were added. The same list object is reused,
     * so a reference kept from an earlier call sees the new contents; an empty or null enemyList
     * leaves it empty and returns 0.
     */
    static int collectItemsOfType(int type) {
        if (altTable == null) {
            altTable = new ObjectList();
        } else {
            altTable.clear();
        }
        ObjectList node = MapLoader.enemyList;
        int count = 0;
        for (; node != null; node = node.next()) {
            GameObject obj = node.value();
            if (obj != null && obj.kind == 1 && obj.ownerId == type) {
                altTable.add(obj);
                count++;
            }
        }
        return count;
    }

    static ObjectList altTable;

    static int briefScrollStart;

    static int briefScrollOffset;

    static int hitY2;

    static Unit activeItem;

    static int discount;

    static int bottomRowX;

    static int bottomContentHeight;

    public static String statusText;

    /**
     * Builds the shop screen, mode 9 inside a city and 10 elsewhere, with a top panel, two rows,
     * two buttons and two footer entries. It may first charge the current price from
     * MapLoader.score, and that outcome decides an extra entry and the right button's code.
     */
    static void setupShopScreen() {
        if (MapLoader.inCity) {
            mode = 9;
        } else {
            mode = 10;
        }
        activeItem = null;
        lineIndex = 0;
        statusText = "";
        marginX = Sprite.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] topRect = Sprite.getRect2(57, 1);
        leftPanelX2 = topRect[0] + (screenWidth >> 1);
        leftPanelY2 = topRect[1];
        leftPanelWidth = topRect[2];
        leftPanelHeight = topRect[3];
        // Fixed bitmap 70, with icon 9 in a city or 8 elsewhere, takes the place of the unit
        // bitmap that setupScreen uses.
        buttonHeight = 70;
        iconB = MapLoader.inCity ? 9 : 8;
        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
        int rowTop = Sprite.getRect2(57, 0)[3];
        queuedCount = (Sprite.getHeight(33, 0) >> 1) + rowTop;
        int y2 = rowTop + Sprite.getHeight(33, 0);
        focusW = (Sprite.getHeight(33, 0) >> 1) + y2;
        int y3 = y2 + Sprite.getHeight(33, 0);
        buttonWidth = Sprite.getWidth(40, 0);
        buttonHeight2 = Sprite.getHeight(40, 0);
        buttonGap = (contentWidth - buttonWidth * 3) / 3;
        // The button row sits one and a quarter button heights above the bottom; y4 reserves that
        // same height below the rows.
        barY = screenHeight - Sprite.getHeight(40, 0) - (Sprite.getHeight(40, 0) >> 2);
        int y4 = y3 + (Sprite.getHeight(40, 0) + (Sprite.getHeight(40, 0) >> 2));
        // The remaining height is cut into three steps: row one moves down one step and row two
        // two steps, e.g. 90 free pixels give 30 and 60.
        int rowStep = (screenHeight - y4) / 3;
        queuedCount += rowStep;
        int rowStep2 = rowStep + rowStep;
        focusW += rowStep2;
        int rowStep3 = rowStep + rowStep2;
        int paid;
        if (MapLoader.inCity) {
            // A slot with no stored price is charged now: slotCost drops in steps of 100 until it
            // is no more than score, level 17 sets it to 500, and that amount is stored and
            // subtracted. E.g. slotCost 750 and score 420 give 350, leaving a score of 70.
            if (MapLoader.counterSlots[MapLoader.exploreAwardCurrent] <= 0) {
                while (MapLoader.slotCost > MapLoader.score) {
                    MapLoader.slotCost -= 100;
                }
                if (MapLoader.currentLevel == 17) {
                    MapLoader.slotCost = 500;
                }
                MapLoader.counterSlots[MapLoader.exploreAwardCurrent] = MapLoader.slotCost;
                MapLoader.score -= MapLoader.slotCost;
                paid = 1;
            } else {
                paid = 0;
            }
        } else if (MapLoader.armorUnit.armorCost <= 0) {
            while (MapLoader.unitCost > MapLoader.score) {
                MapLoader.unitCost -= 100;
            }
            if (MapLoader.currentLevel == 17) {
                MapLoader.unitCost = 500;
            }
            MapLoader.armorUnit.armorCost = MapLoader.unitCost;
            MapLoader.score -= MapLoader.unitCost;
            paid = 1;
        } else {
            paid = 0;
        }
        int iconW = Sprite.getWidth(70, 3);
        int[] countRect = Sprite.getRect2(33, 1);
        recordRegion((screenWidth >> 1) + countRect[0] + (countRect[2] >> 1), queuedCount + countRect[1] + (countRect[3] >> 1), iconW, countRect[3], 51, 69, 0, 0);
        // Only a fresh charge records the extra entry from sprite 38.
        if (paid != 0) {
            int[] paidRect = Sprite.getRect2(38, 0);
            recordRegion((screenWidth >> 1) + paidRect[0], queuedCount + paidRect[1], paidRect[2], paidRect[3], 53, 69, 0, 12);
        }
        int[] slotRect = Sprite.getRect2(37, 0);
        recordRegion((screenWidth >> 1) + slotRect[0], queuedCount + slotRect[1], slotRect[2], slotRect[3], 52, 69, 0, 0);
        int[] focusRect = Sprite.getRect2(37, 0);
        recordRegion((screenWidth >> 1) + focusRect[0], focusW + focusRect[1], focusRect[2], focusRect[3], 54, 69, 0, 9);
        // The right button's code is 47 after a charge and 55 otherwise.
        recordRegion(marginX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), barY, buttonWidth, buttonHeight2, paid != 0 ? 47 : 55, 40, 0, 17);
        recordRegion(marginX + (buttonGap >> 1), barY, buttonWidth, buttonHeight2, 62, 40, 0, 3);
        int[] footRect = Sprite.getRect2(53, 0);
        recordRegion(screenWidth, 0, footRect[2], footRect[3], 2, 50, 0, 0);
        int footY = 0 + footRect[3];
        recordRegion(screenWidth, footY, 0, 0, 20, 54, 0, 0);
        offsetEntries();
        drawScreen(canvas);
    }
}
