/*
 * Lays out and draws a city menu screen for the hero taken from MapLoader.hero, keeping all
 * geometry in static fields shared between its methods. layout() switches to mode 8, measures
 * animation frames to place a panel and four rows spread down the screen, records screen regions
 * for them, lowers two score targets and redraws. reset2() switches to mode 6, clears scroll and
 * selection, sizes a scrolling list from the heights of frames 58 and 59, and redraws. drawSpells
 * draws that list inside a clip, using the list geometry that reset2 computes. Each row's price is
 * drawn in the dim font when the score is below it.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class CityMenuScreen implements Updatable {

    static int offsetX;
    static int screenWidth;
    static int screenHeight;
    static int listX;
    static int actionRectY;
    static int listWidth;
    static int actionRectH;
    /**
     * Set by reset2 to the height of frame 58, and used both as the list cell height and as the
     * horizontal step for each row's icon and price.
     */
    static int armorIndex;
    /**
     * One eighth of armorIndex, added to it to form rowHeight and halved to offset each row's
     * background frame.
     */
    static int cellGap;
    /**
     * Both layout and reset2 point this at MapLoader.hero; drawSpells reads its typeId, level,
     * state and flags to choose which rows to draw.
     */
    static Unit activeItem;
    static int auxValue;
    static int auxCounter;
    private static Graphics canvas;
    private static int contentWidth;
    private static int marginX;
    private static int leftPanelX2;
    private static int leftPanelY2;
    private static int leftPanelWidth;
    private static int leftPanelHeight;
    private static int buttonHeight;
    private static int iconB;
    private static int queuedIndex;
    private static int focusIndex;
    private static int focusX;
    private static int focusY;
    static int lineIndex;
    /**
     * Kept at zero or below by drawSpells, so the list can only move up from its resting position.
     */
    static int scrollOffset;
    /**
     * Row number drawn with the highlighted background (frame 4 plus bgOffset) unless that row's
     * flag is set.
     */
    static int selectedIndex;
    static int expBase;
    static int rowHeight;
    static int activeSlot;
    /**
     * Set to 8 by layout and to 6 by reset2.
     */
    static int mode;

    private static void layout() {
        mode = 8;
        activeItem = MapLoader.hero;
        lineIndex = 0;
        marginX = Animation.getWidth(
         63, 0);
        // The margin is removed from both sides, for example a width of 240 with a margin of 10
        // leaves 220.
        contentWidth = screenWidth - (marginX << 1);

        int[] r0 = Animation.getRect2(
         57, 1);
        // The rectangle's x is taken relative to the screen centre, so with a width of 240 and an
        // x of -50 the panel starts at 70.
        leftPanelX2 = r0[0] + (screenWidth >> 1);
        leftPanelY2 = r0[1];
        leftPanelWidth = r0[2];
        leftPanelHeight = r0[3];
        buttonHeight = 70;
        // The chosen value is passed as the last argument of the panel's recordRegion call, so it
        // must be set before that call.
        if (MapLoader.largeLayout) {
            iconB = 9;
        } else {
            iconB = 8;
        }

        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
        int panelBottom = Animation.getRect2(
         57, 0)[3];
        // four rows below the panel, each centred on its own row height
        queuedIndex = (Animation.getHeight(33, 0) >> 1) + panelBottom;
        // rowY advances by one row height per row, while each saved centre is half a row below
        // that row's top.
        int rowY = panelBottom + Animation.getHeight(33, 0);
        focusIndex = (Animation.getHeight(33, 0) >> 1) + rowY;
        rowY += Animation.getHeight(33, 0);
        focusX = (Animation.getHeight(33, 0) >> 1) + rowY;
        rowY += Animation.getHeight(33, 0);
        focusY = (Animation.getHeight(33, 0) >> 1) + rowY;
        int tgy = rowY + Animation.getHeight(33, 0);
        // spread the remaining screen height between the rows
        int spacing = (screenHeight - tgy) / 3;
        // The first two rows move down by one spacing and the last two by two, for example a
        // spacing of 20 shifts them by 20 and 40.
        queuedIndex += spacing;
        focusIndex += spacing;
        focusX += spacing << 1;
        focusY += spacing << 1;
        int yy = spacing << 1;
        yy += spacing;
        int gw = Animation.getWidth(70, 3);
        int[] r2 = Animation.getRect2(
         33, 1);
        // The x is the screen centre plus the rectangle's x plus half its width, which centres the
        // recorded region on rectangle 33.
        recordRegion((screenWidth >> 1) + r2[0] + (r2[2] >> 1), focusIndex + r2[1] + (r2[3] >> 1), gw, r2[3], 56, 69, 0, 0);
        recordRegion((screenWidth >> 1) + r2[0] + (r2[2] >> 1), focusY + r2[1] + (r2[3] >> 1), gw, r2[3], 59, 69, 0, 0);
        r2 = Animation.getRect2(
         37, 0);
        // These four regions use rectangle 37 and share its offset and size, differing only in the
        // row centre each is placed on.
        recordRegion((screenWidth >> 1) + r2[0], queuedIndex + r2[1], r2[2], r2[3], 49, 69, 0, 3);
        recordRegion((screenWidth >> 1) + r2[0], focusIndex + r2[1], r2[2], r2[3], 57, 69, 0, 0);
        recordRegion((screenWidth >> 1) + r2[0], focusX + r2[1], r2[2], r2[3], 50, 69, 0, 3);
        recordRegion((screenWidth >> 1) + r2[0], focusY + r2[1], r2[2], r2[3], 60, 69, 0, 0);
        r2 = Animation.getRect2(
         38, 0);
        // Only the second and fourth rows get a region from rectangle 38.
        recordRegion((screenWidth >> 1) + r2[0], focusIndex + r2[1], r2[2], r2[3], 58, 69, 0, 12);
        recordRegion((screenWidth >> 1) + r2[0], focusY + r2[1], r2[2], r2[3], 61, 69, 0, 12);
        // step the targets down until they no longer exceed the score
        while (MapLoader.score < MapLoader.scoreTargetA) {
            // Each pass lowers the target by 100, so a score of 250 and a target of 480 end at
            // 180; a target already at or below the score is left unchanged.
            MapLoader.scoreTargetA -= 100;
        }
        while (MapLoader.score < MapLoader.scoreTargetB) {
            MapLoader.scoreTargetB -= 100;
        }
        r2 = Animation.getRect2(
         53, 0);
        // These three regions sit at x = screenWidth and stack downward by the rectangle's height;
        // the third is recorded with zero size.
        recordRegion(screenWidth, 0, r2[2], r2[3], 21, 47, 0, 0);
        recordRegion(screenWidth, r2[3], r2[2], r2[3], 1, 51, 0, 0);
        recordRegion(screenWidth, r2[3] << 1, 0, 0, 20, 54, 0, 0);
        // Runs after every region for this layout has been recorded, and the redraw comes last so
        // it shows the new geometry.
        offsetEntries();
        drawScreen(canvas);
    }

    private static void drawSpells(Graphics g) {
        // count must equal the number of rows drawn below, or the scroll range will not fit the
        // list. typeId 41 draws 2 rows, one more at level 2 or above and another at level 3;
        // typeId 48 draws 3 rows at level 1 and 6 at level 2 or above.
        int count = 0;
        if (activeItem.typeId == 41) {
            count = 2;
            if (activeItem.level == 2) {
                count++;
            } else if (activeItem.level == 3) {
                count += 2;
            }
        } else if (activeItem.typeId == 48) {
            if (activeItem.level == 1) {
                count = 3;
            } else {
                count = 6;
            }
        }
        // Negative overflow of the list past the visible area, for example 6 rows of 36 against a
        // height of 150 gives -66, so scrollOffset is kept between -66 and 0.
        int scrollMax = -(
         rowHeight * count - actionRectH);
        if (scrollOffset < scrollMax) {
            scrollOffset = scrollMax;
        }
        // When the rows fit inside the area scrollMax is positive and the clamp above would lift
        // the offset, so this check pins it back to 0.
        if (scrollOffset > 0 || rowHeight * count - actionRectH < 0) {
            scrollOffset = 0;
        }
        // The first row starts at the top of the list area, moved up by the scroll amount.
        int y2 = scrollOffset + actionRectY;
        // Rows scrolled past either edge are cut by this clip, and restoreClip below must run
        // before the frame and title are drawn.
        pushClip(g, listX, actionRectY, listWidth, actionRectH);
        // For an armorIndex of 32 the text inset is 28, leaving a text width of listWidth minus
        // 56.
        int offset = armorIndex - (armorIndex >> 3);
        int tw = listWidth - (offset << 1);
        // When the low byte of state is 7 the normal backgrounds 3 and 4 are used, otherwise 5 and
        // 6.
        int bgOffset = (activeItem.state & 255) == 7 ? 0 : 2;
        if (activeItem.typeId == 41) {
            // A row whose flag is set is drawn with frame 2, never highlighted, and its label gets
            // the full width with no price.
            if (activeItem.hasFlag(256)) {
                Animation.drawFrame(g, listX, y2 + (
                 cellGap >> 1), 58, 2);
            } else {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (0 == selectedIndex ? 4 : 3) + bgOffset);
            }
            // The icon frame index (1 to 4) matches the row's position in this item list.
            Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 1);
            int marketDayPrice;
            // A positive discount gives 95 percent of the base price, rounded down: 200 becomes
            // 190, 300 becomes 285, 750 becomes 712 and 1000 becomes 950.
            if (MapLoader.discount > 0) {
                marketDayPrice = 190;
            } else {
                marketDayPrice = 200;
            }
            // The dim font shows a price the current score cannot cover, for example a score of
            // 195 shows 200 dimmed but 190 normal.
            Font marketDayFont = marketDayPrice <= MapLoader.score ? Game.fontNormal : Game.fontDim;
            String holy = Text.get("kMrktDay");
            if (!activeItem.hasFlag(256)) {
                marketDayFont.drawText(g, holy, 0, listX + offset, y2, tw, rowHeight, 0x03);
                // The price is drawn half an armorIndex in from the list's right edge, on the
                // row's vertical centre.
                marketDayFont.drawString(g, String.valueOf(marketDayPrice), (listX + listWidth - (armorIndex >> 1)), y2 + (rowHeight >> 1),
                 64 | 1);
            } else {
                Game.fontNormal.drawText(g, holy, 0, listX + offset, y2, tw + offset, rowHeight, 0x03);
            }
            y2 += rowHeight;
            // ic counts the rows drawn so far, so selectedIndex is compared with the row's
            // position in the list.
            int ic = 0 + 1;
            if (activeItem.hasFlag(2)) {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
            } else {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (ic == selectedIndex ? 4 : 3) + bgOffset);
            }
            Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 2);
            int potionsPrice;
            if (MapLoader.discount > 0) {
                potionsPrice = 285;
            } else {
                potionsPrice = 300;
            }
            Font potionsFont = potionsPrice <= MapLoader.score ? Game.fontNormal : Game.fontDim;
            String t_potions = Text.get("kPotions");
            if (!activeItem.hasFlag(2)) {
                potionsFont.drawText(g, t_potions, 0, listX + offset, y2, tw, rowHeight, 0x03);
                potionsFont.drawString(g, String.valueOf(potionsPrice), (listX + listWidth - (armorIndex >> 1)), y2 + (rowHeight >> 1),
                 64 | 1);
            } else {
                Game.fontNormal.drawText(g, t_potions, 0, listX + offset, y2, tw + offset, rowHeight, 0x03);
            }
            y2 += rowHeight;
            ic++;
            // Only levels 2 and above add this row, and only level 3 adds the next one, matching
            // the extra count set at the top for those levels.
            if (activeItem.level >= 2) {
                if (activeItem.hasFlag(512)) {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
                } else {
                    Animation.drawFrame(g,
                                        listX,
                                        y2 + (cellGap >> 1),
                        58, (ic == selectedIndex ? 4 : 3) + bgOffset);
                }
                Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 3);
                int ringPrice;
                if (MapLoader.discount > 0) {
                    ringPrice = 712;
                } else {
                    ringPrice = 750;
                }
                Font ringFont = ringPrice <= MapLoader.score ? Game.fontNormal : Game.fontDim;
                String t_ring_protection = Text.get("kRingProt");
                if (!activeItem.hasFlag(512)) {
                    ringFont.drawText(g, t_ring_protection, 0, listX + offset, y2, tw, rowHeight, 3);
                    ringFont.drawString(g, String.valueOf(ringPrice),
                     (listX + listWidth - (armorIndex >> 1)), y2 + (rowHeight >> 1), 64 | 1);
                } else {
                    Game.fontNormal.drawText(g, t_ring_protection, 0, listX + offset, y2, tw + offset, rowHeight, 3);
                }
                y2 += rowHeight;
                ic++;
            }
            if (activeItem.level == 3) {
                if (activeItem.hasFlag(1024)) {
                    Animation.drawFrame(g, listX, y2 + (
                     cellGap >> 1), 58, 2);
                } else {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (ic == selectedIndex ? 4 : 3) + bgOffset);
                }
                Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 4);

                int amuletPrice;
                if (MapLoader.discount > 0) {
                    amuletPrice = 950;
                } else {
                    amuletPrice = 1000;
                }
                Font amuletFont = amuletPrice <= MapLoader.score ? Game.fontNormal : Game.fontDim;
                String t_amulet_of_teleportation = Text.get("kAmTel");
                if (!activeItem.hasFlag(1024)) {
                    amuletFont.drawText(g, t_amulet_of_teleportation, 0, listX + offset, y2, tw, rowHeight, 0x03);
                    amuletFont.drawString(g, String.valueOf(amuletPrice),
                     (listX + listWidth - (armorIndex >> 1)), y2 + (rowHeight >> 1), 64 | 1);
                } else {
                    Game.fontNormal.drawText(g, t_amulet_of_teleportation, 0, listX + offset, y2, tw + offset, rowHeight, 0x03);
                }
                y2 += rowHeight;
                ic++;
            }
        } else if (activeItem.typeId == 48) {
            if (activeItem.hasFlag(32)) {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
            } else {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (0 == selectedIndex ? 4 : 3) + bgOffset);
            }
            Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
            // These prices are fixed and ignore MapLoader.discount, and the labels start at listX
            // rather than at listX plus the inset.
            Font font = MapLoader.score >= 450 ? Game.fontNormal : Game.fontDim;
            String tspells = Text.get("kFBlast");
            if (!activeItem.hasFlag(32)) {
                font.drawText(g, tspells, 0, listX, y2, tw + offset, rowHeight, 3);
                font.drawString(g, String.valueOf(450), listX + listWidth - (armorIndex >> 1),
                 y2 + (rowHeight >> 1), 64 | 1);
            } else {
                Game.fontNormal.drawText(g, tspells, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
            }
            y2 += rowHeight;
            // spellIndex plays the same role as ic above, rising by one after every row.
            int spellIndex = 0 + 1;
            if (activeItem.hasFlag(2048)) {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
            } else {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (spellIndex == selectedIndex ? 4 : 3) + bgOffset);
            }
            // Every row in this list uses icon frame 0.
            Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
            Font rowFont = MapLoader.score >= 225 ? Game.fontNormal : Game.fontDim;
            String tMagicResist = Text.get("kMResist");
            if (!activeItem.hasFlag(2048)) {
                rowFont.drawText(g, tMagicResist, 0, listX, y2, tw + offset, rowHeight, 3);
                rowFont.drawString(g, String.valueOf(225), listX + listWidth - (armorIndex >> 1),
                 y2 + (rowHeight >> 1), 64 | 1);
            } else {
                Game.fontNormal.drawText(g, tMagicResist, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
            }
            y2 += rowHeight;
            ++spellIndex;
            if (activeItem.hasFlag(4096)) {
                Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
            } else {
                Animation.drawFrame(g,
                                    listX,
                                    y2 + (cellGap >> 1),
                                    58,
                                    (spellIndex == selectedIndex ? 4 : 3) + bgOffset);
            }
            Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
            // The font is chosen again for each row because each row has its own price threshold.
            rowFont = MapLoader.score >= 225 ? Game.fontNormal : Game.fontDim;
            String tTeleport = Text.get("kTlprt");
            if (!activeItem.hasFlag(4096)) {
                rowFont.drawText(g, tTeleport, 0, listX, y2, tw + offset, rowHeight, 3);
                rowFont.drawString(g, String.valueOf(225), listX + listWidth - (armorIndex >> 1),
                 y2 + (rowHeight >> 1), 64 | 1);
            } else {
                Game.fontNormal.drawText(g, tTeleport, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
            }
            y2 += rowHeight;
            ++spellIndex;
            // These three rows appear at level 2 or higher, matching count 6 above.
            if (activeItem.level >= 2) {
                if (activeItem.hasFlag(8192)) {
                    Animation.drawFrame(g, listX, y2 + (
                     cellGap >> 1), 58, 2);
                } else {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (spellIndex == selectedIndex ? 4 : 3) + bgOffset);
                }
                Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
                // With a score of 500 this row is dimmed while the 450 rows beside it are drawn in
                // the normal font.
                rowFont = MapLoader.score >= 1350 ? Game.fontNormal : Game.fontDim;
                String tMeteorStorm = Text.get("kMStorm");
                if (!activeItem.hasFlag(8192)) {
                    rowFont.drawText(g, tMeteorStorm, 0, listX, y2, tw + offset, rowHeight, 3);
                    rowFont.drawString(g, String.valueOf(1350), listX + listWidth - (armorIndex >> 1),
                     y2 + (rowHeight >> 1), 64 | 1);
                } else {
                    Game.fontNormal.drawText(g, tMeteorStorm, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
                }
                y2 += rowHeight;
                ++spellIndex;
                if (activeItem.hasFlag(16384)) {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, 2);
                } else {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (spellIndex == selectedIndex ? 4 : 3) + bgOffset);
                }
                Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
                rowFont = MapLoader.score >= 450 ? Game.fontNormal : Game.fontDim;
                String tFireball = Text.get("kFBall");
                if (!activeItem.hasFlag(16384)) {
                    rowFont.drawText(g, tFireball, 0, listX, y2, tw + offset, rowHeight, 3);
                    rowFont.drawString(g, String.valueOf(450), listX + listWidth - (armorIndex >> 1),
                     y2 + (rowHeight >> 1), 64 | 1);
                } else {
                    Game.fontNormal.drawText(g, tFireball, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
                }
                y2 += rowHeight;
                ++spellIndex;
                if (activeItem.hasFlag(32768)) {
                    Animation.drawFrame(g, listX, y2 + (
                     cellGap >> 1), 58, 2);
                } else {
                    Animation.drawFrame(g, listX, y2 + (cellGap >> 1), 58, (spellIndex == selectedIndex ? 4 : 3) + bgOffset);
                }
                Animation.drawFrame(g, listX + (armorIndex >> 1), y2 + (rowHeight >> 1), 25606, 0);
                rowFont = MapLoader.score >= 450 ? Game.fontNormal : Game.fontDim;
                String tFireShield = Text.get("kFShld");
                if (!activeItem.hasFlag(32768)) {
                    rowFont.drawText(g, tFireShield, 0, listX, y2, tw + offset, rowHeight, 3);
                    rowFont.drawString(g, String.valueOf(450), listX + listWidth - (armorIndex >> 1),
                     y2 + (rowHeight >> 1), 64 | 1);
                } else {
                    Game.fontNormal.drawText(g, tFireShield, 0, listX, y2, tw + (offset << 1), rowHeight, 3);
                }
                y2 += rowHeight;
                spellIndex++;
            }
        }

        // Clipping is removed before the frame and header so they are not cut to the list area.
        restoreClip(g);
        // Frame 63 pieces are placed at the four screen corners, shifted by offsetX, and frame 59
        // is centred at the top.
        Animation.drawFrame(g, offsetX + (
         0), 0, 63, 0);
        Animation.drawFrame(g, offsetX + screenWidth, 0, 63, 3);
        Animation.drawFrame(g, offsetX, screenHeight, 63, 2);
        Animation.drawFrame(g, offsetX + screenWidth, screenHeight, 63, 5);
        Animation.drawFrame(g, offsetX + (
         screenWidth >> 1), 0, 59, 0);
        Font titleFont = Game.fontNormal;
        String title = Text.get("kResearch");
        int titleX = offsetX;
        int titleY = 0;
        // The title is drawn at the top, centred on the screen's midpoint plus offsetX.
        titleFont.drawString(g, title, (screenWidth >> 1) + titleX, titleY, 1 | 16);
    }

    private static void reset2() {
        mode = 6;
        activeItem = MapLoader.hero;
        lineIndex = 0;
        scrollOffset = 0;
        selectedIndex = 0;
        // expBase and activeSlot are reset to fixed starting values each time this screen is
        // entered.
        expBase = -1;
        activeSlot = 33;
        armorIndex = Animation.getHeight(58, 0);
        // With the positive height of frame 58 this is the same as dividing by 8, so a height of
        // 40 gives a gap of 5 and a rowHeight of 45.
        cellGap = armorIndex >>> 3;
        rowHeight = (armorIndex + cellGap);
        listWidth = Animation.getWidth(58, 0);
        // The list area starts just below the header frame and runs to the bottom of the screen,
        // so actionRectY and actionRectH together cover the rest of the height.
        actionRectH = screenHeight - Animation.getHeight(59, 0);
        // Subtraction binds before the shift, so a screen of 240 and a list of 200 give a left
        // edge of offsetX plus 20.
        listX = offsetX + (screenWidth - listWidth >> 1);
        actionRectY = Animation.getHeight(59, 0);
        int[] r0 = Animation.getRect2(53, 0);
        // These are the same three regions that layout records, so both modes share the same
        // region stack at x = screenWidth.
        recordRegion(screenWidth, 0, r0[2], r0[3], 21, 47, 0, 0);
        recordRegion(screenWidth, r0[3], r0[2], r0[3], 1, 51, 0, 0);
        recordRegion(screenWidth, r0[3] << 1, 0, 0, 20, 54, 0, 0);
        // As in layout, region processing runs before the redraw so the screen is drawn with the
        // freshly reset list state.
        offsetEntries();
        drawScreen(canvas);
    }

}
