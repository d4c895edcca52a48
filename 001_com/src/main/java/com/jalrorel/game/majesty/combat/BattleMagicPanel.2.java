/*
 * Computes the layouts of several modal panels and keeps every size and position in shared static
 * fields. Panel-building methods (layoutPanels, refreshString, layoutMainPanel) reset buttonCount
 * and set panelMode. They measure sprite frames through Animation, register each interactive or
 * drawn area with addSlot, and end by calling offsetRows and then drawScreen on the shared canvas.
 * setDialogText and setBriefing only compute geometry and reset scroll state for later drawing,
 * while countUnits refills selectedUnits from the world's unit list. All layouts read boxW and
 * boxH, which none of these methods assign, so they must be set first.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

/**
 * All state is static, so each layout method overwrites the geometry of the previous one and only
 * the most recent panel's values remain.
 */
public class BattleMagicPanel implements Updatable {
    /**
     * Panel size in pixels; every layout centres its content on boxW >> 1 and puts the side strip
     * at x = boxW.
     */
    static int boxW;
    static int boxH;
    public static String inputText;
    static Hero gameHero;
    static int listCursor;
    static int listTop;
    static int taskTextHandle;
    private static Graphics canvas;
    private static int contentWidth;
    private static int margin;
    private static int iconBoxX;
    private static int iconBoxY;
    private static int iconBoxW;
    private static int iconBoxH;
    private static int infoBoxX;
    static int briefX;
    static int briefY;
    static int briefW;
    static int briefH;
    static int briefMaxScroll;
    static int briefTextHandle;
    static int textPadding;
    static int scrollBarWidth;
    static int arrowX;
    static int taskX;
    static int taskY;
    static int taskW;
    static int taskH;
    static int taskMaxScroll;
    private static int msgBoxW;
    private static int msgBoxH;
    private static int msgBoxY;
    private static String dialogTitle;
    private static String dialogMessage;
    private static int infoBoxY;
    private static int infoBoxW;
    private static int infoBoxH;
    private static int statsBoxX;
    private static int statsBoxY;
    private static int statsBoxW;
    private static int statsBoxH;
    private static int iconBitmap;
    private static int iconFrame;
    private static int btnY;
    private static int btnWidth;
    private static int btnHeight;
    private static int btnGap;
    private static int listOffset;
    private static int pageIndex;
    private static int firstRowY;
    private static int secondRowY;
    private static int frameBorder;
    private static int frameInset;
    private static String briefText;
    private static String taskText;
    private static String briefHeader;
    private static String taskHeader;
    /**
     * refreshString stores overflowing message text here under the current buttonCount value.
     */
    private static String[] lines;
    static int buttonCount;
    /**
     * Vertical centres of the ten rows on hero page 0; unused by the other pages.
     */
    private static int rowY0;
    private static int rowY1;
    private static int rowY2;
    private static int rowY3;
    private static int rowY4;
    private static int rowY5;
    private static int rowY6;
    private static int rowY7;
    private static int rowY8;
    private static int rowY9;
    private static int infoPanelY1;
    private static int infoPanelY2;
    private static int infoPanelY3;
    private static int listPanelY1;
    private static int listPanelY2;
    private static int panelWidth;
    private static int panelHeight;
    private static int altPanelWidth;
    private static int lastPanelHeight;
    /**
     * Layout code: 15 for hero pages, 9 or 10 for the main panel, or the caller's mode in
     * refreshString.
     */
    static int panelMode;
    /**
     * Reused across calls; countUnits clears and refills it rather than allocating again.
     */
    static UnitList selectedUnits;
    /**
     * setBriefing starts it at minus one screen height, a full screen above the top edge.
     */
    static int slideY;
    static int briefScrollPos;
    static int taskScrollPos;
    public static int briefPhase;
    private static String dialogText;
    private static int tilesX;
    private static int tilesY;
    private static int tileCount;
    private static int tileWidth;
    private static int textBoxX;
    private static int textBoxY;
    private static int textBoxW;
    private static int textBoxH;

    /**
     * Lays out hero page 0, 1 or 2, each sharing the icon, close marker, info and stats slots and
     * the side strip; any other page value gets only those shared slots. hero must be non-null
     * because its itemType is read for the icon.
     */
    private static void layoutPanels(Hero hero, int page) {
        panelMode = 15;
        pageIndex = page;
        gameHero = hero;
        buttonCount = 0;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = boxW - (margin << 1);
        int[] iconBounds = Animation.getBounds(57, 1);
        iconBoxX = iconBounds[0] + (boxW >> 1);
        iconBoxY = iconBounds[1];
        iconBoxW = iconBounds[2];
        iconBoxH = iconBounds[3];
        int[] infoBounds = Animation.getBounds(57, 3);
        infoBoxX = infoBounds[0] + (boxW >> 1);
        infoBoxY = infoBounds[1];
        infoBoxW = infoBounds[2];
        infoBoxH = infoBounds[3];
        int[] statsBounds = Animation.getBounds(57, 6);
        statsBoxX = statsBounds[0] + (boxW >> 1);
        statsBoxY = statsBounds[1];
        statsBoxW = statsBounds[2];
        statsBoxH = statsBounds[3];
        int[] headerBounds = Animation.getBounds(57, 0);
        int headerY = headerBounds[1];
        // Content starts two pixels below the bottom of the header frame.
        int y = headerBounds[3] + headerY + 2;
        iconBitmap = BuildingRules.getBitmapId(gameHero.itemType);
        iconFrame = BuildingRules.getIconIndex(gameHero.itemType);
        addSlot(iconBoxX, iconBoxY, iconBoxW, iconBoxH, 5, iconBitmap, 0, iconFrame);
        int[] closeBounds = Animation.getBounds(57, 1);
        // Zero-size marker at the icon box's right edge, raised by an eighth of its height from
        // the bottom.
        addSlot((boxW >> 1) + closeBounds[0] + closeBounds[2], closeBounds[1] + closeBounds[3] - (closeBounds[3] >> 3),
                0, 0, 6, 0, 0, 0);
        addSlot(infoBoxX, infoBoxY, infoBoxW, infoBoxH, 4, 57, 0, 3);
        addSlot(statsBoxX, statsBoxY, statsBoxW, statsBoxH, 3, 57, 0, 6);
        if (page == 0) {
            int rowHeight = Animation.getFrameHeight(62, 0);
            // Each row value is the centre of a row as tall as frame 0 of sprite 62, stacked with
            // no gap; the gaps are added below.
            rowY0 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY1 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY2 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY3 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY4 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY5 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY6 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY7 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY8 = (rowHeight >> 1) + y;
            y += rowHeight;
            rowY9 = (rowHeight >> 1) + y;
            y += rowHeight;
        } else if (page == 1) {
            int inset = Animation.getFrameHeight(45, 0);
            int border = Animation.getFrameHeight(44, 0);
            panelWidth = altPanelWidth = contentWidth - (border << 1);
            // Outer height is two text lines for the first two panels and five for the last, plus
            // border and inset.
            panelHeight = (Game.font.lineHeight() << 1) + border + inset;
            lastPanelHeight = Game.font.lineHeight() * 5 + border + inset;
            infoPanelY1 = y + inset;
            y += panelHeight;
            infoPanelY2 = y + inset;
            y += panelHeight;
            infoPanelY3 = y + inset;
            y += lastPanelHeight;
            // Shrink the last panel line by line until it fits on screen.
            while (infoPanelY3 + lastPanelHeight >= Screen.height) {
                y -= Game.font.lineHeight();
                lastPanelHeight -= Game.font.lineHeight();
            }
            // Placement above used outer sizes; the sizes are now cut to the inner area handed to
            // addSlot.
            panelWidth -= border << 1;
            altPanelWidth -= border << 1;
            panelHeight -= border + inset;
            lastPanelHeight -= inset + border;
        } else if (page == 2) {
            int inset = Animation.getFrameHeight(45, 0);
            int border = Animation.getFrameHeight(44, 0);
            panelWidth = altPanelWidth = contentWidth - (border << 1);
            lastPanelHeight = panelHeight = boxH - y - (Game.font.lineHeight() << 1) >> 1;
            listPanelY1 = y + inset;
            y += panelHeight;
            listPanelY2 = y + inset;
            y += panelHeight;
            panelWidth -= border << 1;
            altPanelWidth -= border << 1;
            panelHeight -= border + inset;
            lastPanelHeight -= inset + border;
        }
        // Spread the remaining vertical space evenly between the rows.
        if (page == 0) {
            // Fifteen shares of leftover space: with 150 left, gap is 10 and rows move down by 10,
            // 20, 30, 40, 50, then 90, 100, 110, 120, 130, leaving a wider break between the fifth
            // and sixth rows.
            int gap = (boxH - y) / 15;
            int offset = gap;
            rowY0 += offset;
            offset += gap;
            rowY1 += offset;
            offset += gap;
            rowY2 += offset;
            offset += gap;
            rowY3 += offset;
            offset += gap;
            rowY4 += offset;
            offset += gap + gap * 3;
            rowY5 += offset;
            offset += gap;
            rowY6 += offset;
            offset += gap;
            rowY7 += offset;
            offset += gap;
            rowY8 += offset;
            offset += gap;
            rowY9 += offset;
        } else if (page == 1) {
            // With 80 pixels left, gap is 20 and the three panels shift by 20, 40 and 60.
            int gap = (boxH - y) / 4;
            infoPanelY1 += gap;
            int offset = gap + gap;
            infoPanelY2 += offset;
            offset += gap;
            infoPanelY3 += offset;
        } else if (page == 2) {
            // Same scheme with three shares, so the two list panels shift by one and two gaps.
            int gap = (boxH - y) / 3;
            listPanelY1 += gap;
            int offset = gap + gap;
            listPanelY2 += offset;
        }
        if (page == 0) {
            Animation.getBounds(62, 0);
            // Row slots use frame 1 of sprite 62 offset from each row centre, each with its own
            // code from 96 to 105.
            int[] rowBounds = Animation.getBounds(62, 1);
            int rowX = (boxW >> 1) + rowBounds[0];
            addSlot(rowX, rowBounds[1] + rowY0, rowBounds[2], rowBounds[3], 96, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY1, rowBounds[2], rowBounds[3], 97, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY2, rowBounds[2], rowBounds[3], 98, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY3, rowBounds[2], rowBounds[3], 99, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY4, rowBounds[2], rowBounds[3], 100, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY5, rowBounds[2], rowBounds[3], 101, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY6, rowBounds[2], rowBounds[3], 102, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY7, rowBounds[2], rowBounds[3], 103, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY8, rowBounds[2], rowBounds[3], 104, 0, 0, 0);
            addSlot(rowX, rowBounds[1] + rowY9, rowBounds[2], rowBounds[3], 105, 0, 0, 0);
        } else if (page == 1) {
            // Panels are centred horizontally on the box.
            addSlot((boxW >> 1) - (panelWidth >> 1), infoPanelY1, panelWidth, panelHeight, 106, 0, 0, 0);
            addSlot((boxW >> 1) - (panelWidth >> 1), infoPanelY2, panelWidth, panelHeight, 107, 0, 0, 0);
            addSlot((boxW >> 1) - (panelWidth >> 1), infoPanelY3, panelWidth, lastPanelHeight, 108, 0, 0, 0);
        } else if (page == 2) {
            addSlot((boxW >> 1) - (panelWidth >> 1), listPanelY1, panelWidth, panelHeight, 109, 0, 0, 0);
            addSlot((boxW >> 1) - (panelWidth >> 1), listPanelY2, panelWidth, panelHeight, 110, 0, 0, 0);
        }
        // Side strip right of the panel: two slots stacked down from the top and three stacked up
        // from boxH, each one frame of sprite 53 tall.
        int[] sideBounds = Animation.getBounds(53, 0);
        addSlot(boxW, 0, sideBounds[2], sideBounds[3], 21, 47, 0, 0);
        int sideY = sideBounds[3];
        addSlot(boxW, sideY, sideBounds[2], sideBounds[3], 1, 51, 0, 0);
        sideY += sideBounds[3];
        addSlot(boxW, sideY, 0, 0, 20, 54, 0, 0);
        sideY = boxH - sideBounds[3];
        addSlot(boxW, sideY, sideBounds[2], sideBounds[3], 17, 49, 0, 0);
        sideY -= sideBounds[3];
        addSlot(boxW, sideY, sideBounds[2], sideBounds[3], 18, 55, 0, 0);
        sideY -= sideBounds[3];
        addSlot(boxW, sideY, sideBounds[2], sideBounds[3], 16, 56, 0, 0);
        // Shares the y of the previous slot but has zero size.
        addSlot(boxW, sideY, 0, 0, 20, 52, 0, 0);
        // offsetRows must run after all slots are added and before drawScreen paints them.
        offsetRows();
        drawScreen(canvas);
    }

    /**
     * Computes geometry for a dialog: a centred row of tiles and a text box near the screen
     * bottom; nothing is drawn here.
     */
    static void setDialogText(String text) {
        tileWidth = Animation.getFrameWidth(31, 0);
        // Tiles fill about two thirds of the width: width 240 and tile 16 give 160 / 16 = 10
        // tiles, and tilesX = (240 - 160) >> 1 = 40.
        tileCount = Screen.width * 2 / 3 / tileWidth;
        tilesX = Screen.width - tileWidth * tileCount >> 1;
        // The shift applies to the whole difference, so this is (height - half the frame height) /
        // 2.
        tilesY = Screen.height - Animation.getFrameHeight(32, 0) / 2 >> 1;
        dialogText = text;
        textBoxW = Screen.width * 4 / 5;
        textBoxH = Game.font.lineHeight() * 5;
        textBoxX = Screen.width - textBoxW >> 1;
        // The five-line box ends one line height above the screen bottom.
        textBoxY = Screen.height - textBoxH - Game.font.lineHeight();
    }

    /**
     * Builds a titled message panel with optional left and right buttons; a button value of -1
     * means that button is absent, but both button slots are still added.
     */
    public static void refreshString(String title, int mode, String message, int leftButton, int rightButton,
            boolean flag) {
        buttonCount = 0;
        panelMode = mode;
        dialogTitle = title;
        dialogMessage = message;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = boxW - (margin << 1);
        // Header frame and title are drawn at once onto the canvas, before the slots are
        // registered.
        Animation.drawFrame(canvas, boxW >> 1, 0, 59, 0);
        Game.font.drawText(canvas, title, boxW >> 1, 0, 17);
        int titleHeight = Animation.getFrameHeight(59, 0);
        msgBoxW = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        // y below is titleHeight + msgBoxH = boxH - two lines, so the space left for gaps is
        // always two line heights.
        msgBoxH = boxH - titleHeight - (Game.font.lineHeight() << 1);
        msgBoxY = Animation.getFrameWidth(44, 0) + titleHeight;
        int y = titleHeight + msgBoxH;
        msgBoxW -= Animation.getFrameWidth(44, 0) << 1;
        msgBoxH -= Animation.getFrameHeight(44, 0) << 1;
        btnY = -1;
        // btnY here only records whether any button exists, which picks the divisor below.
        if (leftButton != -1 || rightButton != -1) {
            btnY = y;
            msgBoxH -= Animation.getFrameHeight(40, 0);
        }
        int parts = btnY != -1 ? 2 + 1 : 2;
        int gap = (boxH - y) / parts;
        msgBoxY += gap;
        Main.warn("\u041e\u0422\u0421\u0422\u0423\u041f: " + gap);
        drawPanel(canvas, (boxW >> 1) - (msgBoxW >> 1), msgBoxY, msgBoxW, msgBoxH, 44);
        // Called with no canvas; the returned height is compared with the box to decide on
        // scrolling.
        int textHeight = Game.messageBox.wrapText(null, message, 0, (boxW >> 1) - (msgBoxW >> 1), msgBoxY, msgBoxW,
                msgBoxH, 1);
        // Text taller than the box gets a scrollable text slot.
        if (msgBoxH < textHeight) {
            // The text is stored under the current buttonCount before addSlot, and its height goes
            // in the slot's last argument.
            lines[buttonCount] = message;
            addSlot((boxW >> 1) - (msgBoxW >> 1), msgBoxY, msgBoxW, msgBoxH, 23, 0, 0, textHeight);
        }
        btnWidth = Animation.getFrameWidth(40, 0);
        btnHeight = Animation.getFrameHeight(40, 0);
        // Recomputed here, so buttons sit one gap above the bottom whatever the earlier value was.
        btnY = boxH - gap - btnHeight;
        // Three equal columns: content 200 and button 50 give gap 16, left button at margin + 8,
        // right at margin + 8 + 132, leaving the middle column empty.
        btnGap = (contentWidth - btnWidth * 3) / 3;
        addSlot(margin + (btnGap >> 1), btnY, btnWidth, btnHeight, leftButton, 40, 0, 3);
        addSlot(margin + (btnGap >> 1) + (btnGap + btnWidth << 1), btnY, btnWidth, btnHeight, rightButton, 40, 0, 17);
        int[] sideBounds = Animation.getBounds(53, 0);
        addSlot(boxW, 0, sideBounds[2], sideBounds[3], 21, 47, 0, 0);
        addSlot(boxW, sideBounds[3], 0, 0, 20, 54, 0, 0);
        offsetRows();
        drawScreen(canvas);
    }

    /**
     * Prepares the two-part briefing screen: a scrollable brief above a scrollable task box, both
     * lines laid out now and revealed by sliding in from above.
     */
    static void setBriefing(String brief, String task) {
        briefText = brief;
        taskText = task;
        briefHeader = StringPool.get("sBriefHead");
        taskHeader = StringPool.get("sTaskHead");
        scrollBarWidth = Animation.getFrameWidth(15, 0);
        // Text width leaves room for the scroll bar plus a padding of a third of its width.
        textPadding = scrollBarWidth / 3;
        frameBorder = Animation.getFrameHeight(44, 1);
        frameInset = Animation.getFrameHeight(45, 0);
        briefX = Screen.width / 6;
        briefY = Animation.getFrameHeight(3, 0) * 2;
        // x = width / 6 on both sides gives boxes two thirds of the screen wide.
        briefW = Screen.width - (briefX << 1);
        briefH = Screen.height / 2;
        briefTextHandle = Game.textRenderer.layoutText(briefText, 0, 0, briefW - (scrollBarWidth + textPadding),
                briefH, 0);
        briefMaxScroll = 0;
        arrowX = briefX - Animation.getFrameWidth(4, 0);
        // Maximum scroll offset for the brief text at this box height.
        briefMaxScroll = MenuScreen.scrollDistance(briefTextHandle, briefH, false);
        taskX = Screen.width / 6;
        taskY = briefY + briefH + (Animation.getFrameHeight(3, 0) << 1);
        taskW = Screen.width - (briefX << 1);
        taskH = Screen.height >> 2;
        // Keeps the task box and its borders inside the screen: height 240, frame 20 gives briefY
        // 40, briefH 120, taskY 200 and taskH 60; 200 + 60 + 8 reaches 240, so taskH becomes 240 -
        // 200 - 8 = 32 when frameBorder is 4.
        if (taskY + taskH + (frameBorder << 1) >= Screen.height) {
            taskH = Screen.height - taskY - (frameBorder << 1);
        }
        taskTextHandle = Game.textRenderer.layoutText(taskText, 0, 0, taskW - (scrollBarWidth + textPadding), taskH,
                0);
        taskMaxScroll = 0;
        taskMaxScroll = MenuScreen.scrollDistance(taskTextHandle, taskH, false);
        slideY = -Screen.height;
        briefScrollPos = 0;
        taskScrollPos = 0;
        // Both scroll positions restart at zero and the phase at 3 each time a briefing is set.
        briefPhase = 3;
    }

    /**
     * Collects into selectedUnits every unit in WorldMap.units with state 1 owned by owner and
     * returns how many; an empty world list yields 0 and an empty selection.
     */
    static int countUnits(int owner) {
        if (selectedUnits == null) {
            selectedUnits = new UnitList();
        } else {
            selectedUnits.clear();
        }
        UnitList node = WorldMap.units;
        int count = 0;
        for (; node != null; node = node.next()) {
            Unit unit = node.unit();
            // Null entries in the list are skipped.
            if (unit != null && unit.state == 1 && unit.ownerId == owner) {
                selectedUnits.add(unit);
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the main panel with two value rows and two buttons; when no bonus is stored yet for
     * the current target, it moves one from lives into it first.
     */
    static void layoutMainPanel() {
        if (WorldMap.altMode) {
            panelMode = 9;
        } else {
            panelMode = 10;
        }
        gameHero = null;
        buttonCount = 0;
        inputText = "";
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = boxW - (margin << 1);
        int[] iconBounds = Animation.getBounds(57, 1);
        iconBoxX = iconBounds[0] + (boxW >> 1);
        iconBoxY = iconBounds[1];
        iconBoxW = iconBounds[2];
        iconBoxH = iconBounds[3];
        iconBitmap = 70;
        iconFrame = WorldMap.altMode ? 9 : 8;
        addSlot(iconBoxX, iconBoxY, iconBoxW, iconBoxH, 5, iconBitmap, 0, iconFrame);
        int y = Animation.getBounds(57, 0)[3];
        // Rows are as tall as frame 0 of sprite 33; these values are their centres.
        firstRowY = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        secondRowY = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        btnWidth = Animation.getFrameWidth(40, 0);
        btnHeight = Animation.getFrameHeight(40, 0);
        btnGap = (contentWidth - btnWidth * 3) / 3;
        // Buttons sit a quarter of their height above the bottom, and y reserves that space too.
        btnY = boxH - Animation.getFrameHeight(40, 0) - (Animation.getFrameHeight(40, 0) >> 2);
        y += Animation.getFrameHeight(40, 0) + (Animation.getFrameHeight(40, 0) >> 2);
        // Leftover space is split in three: the first row moves one share and the second two.
        int gap = (boxH - y) / 3;
        firstRowY += gap;
        secondRowY += gap + gap;
        // Pays out the pending bonus once if none was granted yet.
        boolean bonusForm;
        if (WorldMap.altMode) {
            // The pending amount drops in steps of 100 until it fits in lives: pending 350 with
            // lives 220 becomes 150, is stored, and lives falls to 70.
            if (WorldMap.flagValues[WorldMap.selectedIndex] <= 0) {
                while (WorldMap.pendingBonusAlt > WorldMap.lives) {
                    WorldMap.pendingBonusAlt -= 100;
                }
                // AI mode 17 sets the amount to 500 after the reduction loop, so that loop does
                // not apply to it.
                if (WorldMap.aiMode == 17) {
                    WorldMap.pendingBonusAlt = 500;
                }
                WorldMap.flagValues[WorldMap.selectedIndex] = WorldMap.pendingBonusAlt;
                WorldMap.lives -= WorldMap.pendingBonusAlt;
                bonusForm = true;
            } else {
                bonusForm = false;
            }
        } else if (WorldMap.currentUnit.bonusValue <= 0) {
            while (WorldMap.pendingBonus > WorldMap.lives) {
                WorldMap.pendingBonus -= 100;
            }
            if (WorldMap.aiMode == 17) {
                WorldMap.pendingBonus = 500;
            }
            WorldMap.currentUnit.bonusValue = WorldMap.pendingBonus;
            WorldMap.lives -= WorldMap.pendingBonus;
            bonusForm = true;
        } else {
            bonusForm = false;
        }
        int labelWidth = Animation.getFrameWidth(70, 3);
        int[] labelBounds = Animation.getBounds(33, 1);
        // Label is centred in frame 1 of sprite 33 but takes its width from frame 3 of sprite 70.
        addSlot((boxW >> 1) + labelBounds[0] + (labelBounds[2] >> 1),
                firstRowY + labelBounds[1] + (labelBounds[3] >> 1), labelWidth, labelBounds[3], 51, 69, 0, 0);
        // The extra slot, and code 47 rather than 55 on the right button, appear only when a bonus
        // was just granted.
        if (bonusForm) {
            int[] bonusBounds = Animation.getBounds(38, 0);
            addSlot((boxW >> 1) + bonusBounds[0], firstRowY + bonusBounds[1], bonusBounds[2], bonusBounds[3], 53, 69,
                    0, 12);
        }
        int[] valueBounds = Animation.getBounds(37, 0);
        addSlot((boxW >> 1) + valueBounds[0], firstRowY + valueBounds[1], valueBounds[2], valueBounds[3], 52, 69, 0,
                0);
        int[] secondBounds = Animation.getBounds(37, 0);
        addSlot((boxW >> 1) + secondBounds[0], secondRowY + secondBounds[1], secondBounds[2], secondBounds[3], 54, 69,
                0, 9);
        // Right button in the third column, matching refreshString's layout; the left button below
        // uses code 62.
        addSlot(margin + (btnGap >> 1) + (btnGap + btnWidth << 1), btnY, btnWidth, btnHeight,
                bonusForm ? 47 : 55, 40, 0, 17);
        addSlot(margin + (btnGap >> 1), btnY, btnWidth, btnHeight, 62, 40, 0, 3);
        int[] sideBounds = Animation.getBounds(53, 0);
        addSlot(boxW, 0, sideBounds[2], sideBounds[3], 2, 50, 0, 0);
        addSlot(boxW, sideBounds[3], 0, 0, 20, 54, 0, 0);
        offsetRows();
        drawScreen(canvas);
    }
}
