package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.GameGraphics;

// Research screen: sets up the panel layout and draws the research entries of the selected building.
public class BuildScreen implements Constants {

    static int originX;
    static int screenWidth;
    static int screenHeight;
    static int listX;
    static int listY;
    static int itemWidth;
    static int footerY;
    static int holdCount;
    static int holdCount2;
    static int itemGap;
    static Building currentEntity;
    static int bannerHeight2;
    static int bannerOffset2;
    private static GameGraphics activeScreen;
    private static int contentWidth;
    private static int margin;
    private static int boxX3;
    private static int boxY3;
    private static int box1Width;
    private static int box1Height;
    private static int classIconId;
    private static int classIconY;
    private static int rowY2;
    private static int rowY4;
    private static int rowY5;
    private static int rowY6;
    static int hitAreaCount;
    static int dragDelta;
    static int selectedIndex;
    static int cellPitch;
    static int frameDelay;
    static int stage;

    /**
     * Sets up the stage 8 panel for the selected building: a class icon box, four rows spread over
     * the screen height, their buttons, and the right-hand navigation slots.
     */
    private static void construct() {
        stage = 8;
        currentEntity = GameState.selectedBuilding;
        // Reset before any addSlot call in this setup.
        hitAreaCount = 0;
        margin = Sprites.frameWidth(63, 0);
        // Width inside the side margins, one margin on each side.
        contentWidth = screenWidth - (margin << 1);
        int[] panelRect = Sprites.frameRect(57, 1);
        // The frame's x offset is relative to the screen centre, so half the width is added.
        boxX3 = panelRect[0] + (screenWidth >> 1);
        boxY3 = panelRect[1];
        box1Width = panelRect[2];
        box1Height = panelRect[3];
        classIconId = 70;
        // The class icon frame differs between the two layouts.
        classIconY = GameState.altLayout ? 9 : 8;
        addSlot(boxX3, boxY3, box1Width, box1Height, 5, classIconId, 0, classIconY);
        int y = Sprites.frameRect(57, 0)[3];
        // Each row centre is its top plus half a row frame height, and the next row starts at this
        // row's bottom. With a header of 50 and rows of 40, the centres are 70, 110, 150 and 190,
        // and y ends at 210.
        rowY2 = y + (Sprites.frameHeight(33, 0) >> 1);
        y += Sprites.frameHeight(33, 0);
        rowY4 = y + (Sprites.frameHeight(33, 0) >> 1);
        y += Sprites.frameHeight(33, 0);
        rowY5 = y + (Sprites.frameHeight(33, 0) >> 1);
        y += Sprites.frameHeight(33, 0);
        rowY6 = y + (Sprites.frameHeight(33, 0) >> 1);
        y += Sprites.frameHeight(33, 0);
        // spread the rows evenly over the remaining screen height
        int spacing = (screenHeight - y) / 3;
        // Rows 2 and 4 shift by one spacing and rows 5 and 6 by two, leaving equal gaps above,
        // between and below the pairs. For example, height 300 and y 210 give a spacing of 30, and
        // division drops up to 2 pixels.
        rowY2 += spacing;
        rowY4 += spacing;
        rowY5 += spacing * 2;
        rowY6 += spacing * 2;
        int totalSpacing = spacing + spacing * 2;
        int btnWidth = Sprites.frameWidth(70, 3);
        int[] baseRect = Sprites.frameRect(33, 1);
        addSlot((screenWidth >> 1) + baseRect[0] + (baseRect[2] >> 1), rowY4 + baseRect[1] + (baseRect[3] >> 1),
                btnWidth, baseRect[3], 56, 69, 0, 0);
        addSlot((screenWidth >> 1) + baseRect[0] + (baseRect[2] >> 1), rowY6 + baseRect[1] + (baseRect[3] >> 1),
                btnWidth, baseRect[3], 59, 69, 0, 0);
        int[] tabRect = Sprites.frameRect(37, 0);
        addSlot((screenWidth >> 1) + tabRect[0], rowY2 + tabRect[1], tabRect[2], tabRect[3], 49, 69, 0, 3);
        addSlot((screenWidth >> 1) + tabRect[0], rowY4 + tabRect[1], tabRect[2], tabRect[3], 57, 69, 0, 0);
        addSlot((screenWidth >> 1) + tabRect[0], rowY5 + tabRect[1], tabRect[2], tabRect[3], 50, 69, 0, 3);
        addSlot((screenWidth >> 1) + tabRect[0], rowY6 + tabRect[1], tabRect[2], tabRect[3], 60, 69, 0, 0);
        int[] scrollRect = Sprites.frameRect(38, 0);
        addSlot((screenWidth >> 1) + scrollRect[0], rowY4 + scrollRect[1], scrollRect[2], scrollRect[3], 58,
                69, 0, 12);
        addSlot((screenWidth >> 1) + scrollRect[0], rowY6 + scrollRect[1], scrollRect[2], scrollRect[3], 61,
                69, 0, 12);
        // keep the gold counters at or below the current gold
        if (GameState.gold < GameState.goldCounter) {
            while (GameState.gold < GameState.goldCounter) {
                GameState.goldCounter -= 100;
            }
        }
        if (GameState.gold < GameState.goldCounter2) {
            while (GameState.gold < GameState.goldCounter2) {
                GameState.goldCounter2 -= 100;
            }
        }
        int[] navRect = Sprites.frameRect(53, 0);
        // Navigation slots sit at the right edge (x = screenWidth), stacked downward by the nav
        // frame height. The last one has zero size.
        addSlot(screenWidth, 0, navRect[2], navRect[3], 21, 47, 0, 0);
        int navY = 0 + navRect[3];
        addSlot(screenWidth, navY, navRect[2], navRect[3], 1, 51, 0, 0);
        navY += navRect[3];
        addSlot(screenWidth, navY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }

    /**
     * Draws the scrollable research list for building types 41 and 48, then the frame and the
     * header title. The entries shown depend on type and level.
     */
    private static void drawPanels(GameGraphics screen) {
        // rowCount must match the number of rows drawn below for the current type and level, or
        // the scroll limits above will be wrong.
        int rowCount = 0;
        if (currentEntity.type == 41) {
            rowCount = 2;
            if (currentEntity.level == 2) {
                rowCount = 3;
            } else if (currentEntity.level == 3) {
                rowCount = 4;
            }
        } else if (currentEntity.type == 48) {
            if (currentEntity.level == 1) {
                rowCount = 3;
            } else {
                rowCount = 6;
            }
        }
        // Clamp the scroll so the list cannot move up past its last row: the overflow is rowCount
        // * cellPitch - footerY. For example, 6 rows at pitch 36 in a 180-pixel list overflow by
        // 36, so dragDelta stays in [-36, 0].
        if (dragDelta < -(rowCount * cellPitch - footerY)) {
            dragDelta = -(rowCount * cellPitch - footerY);
        }
        // A list that fits (negative overflow) or a downward drag pins the scroll at 0. This also
        // undoes the positive bound that the check above sets when the list fits.
        if (dragDelta > 0 || (rowCount * cellPitch) - footerY < 0) {
            dragDelta = 0;
        }
        int drawY = dragDelta + listY;
        // Clip to the list area so rows scrolled above listY or below the footer are not painted
        // over the header.
        setClip(screen, listX, listY, itemWidth, footerY);
        // Text inset of seven eighths of a row height, e.g. height 32 gives 28. innerWidth leaves
        // that inset on both sides.
        int dragOffset = holdCount2 - (holdCount2 >> 3);
        int innerWidth = itemWidth - (dragOffset << 1);
        int arrowBase;
        // Only the low byte of state is compared. Value 7 picks background frames 3/4 for unbought
        // rows, anything else picks 5/6. Bought rows always use frame 2.
        if ((currentEntity.state & 0xff) == 7) {
            arrowBase = 0;
        } else {
            arrowBase = 2;
        }
        if (currentEntity.type == 41) {
            if (currentEntity.hasFlag(256)) {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, 2);
            } else {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, arrowBase + (0 == selectedIndex ? 4 : 3));
            }
            Sprites.drawFrame(screen, listX + (holdCount2 >> 1), drawY + (cellPitch >> 1), 25606, 1);
            // 5% discount while GameState.discount is active
            int marketDayCost = 200;
            if (GameState.discount > 0) {
                // Integer math truncates: 200 -> 190, 300 -> 285, 750 -> 712, 1000 -> 950.
                marketDayCost = (marketDayCost * 95) / 100;
            }
            // The font only shows whether current gold covers the cost. Nothing is bought or
            // charged here.
            Font font = GameState.gold >= marketDayCost ? Game.brightFont : Game.dimFont;
            String marketDayLabel = Strings.get("kMrktDay");
            // A set flag marks the entry as already researched. The price is dropped and the label
            // widens to itemWidth - dragOffset, reaching the right edge.
            if (!currentEntity.hasFlag(256)) {
                font.drawText(screen, marketDayLabel, 0, listX + dragOffset, drawY, innerWidth, cellPitch, 3);
                font.drawString(screen, String.valueOf(marketDayCost), listX + itemWidth - (holdCount2 >> 1),
                        drawY + (cellPitch >> 1), 65);
            } else {
                Game.brightFont.drawText(screen, marketDayLabel, 0, listX + dragOffset, drawY,
                        innerWidth + dragOffset, cellPitch, 3);
            }
            int row2Y = drawY + cellPitch;
            // index counts drawn rows so that selectedIndex highlights the row at the same
            // position. It only advances when a row is drawn, which keeps the numbering
            // contiguous.
            int index = 0 + 1;
            if (currentEntity.hasFlag(2)) {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, 2);
            } else {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row2Y + (cellPitch >> 1), 25606, 2);
            int potionCost = 300;
            if (GameState.discount > 0) {
                potionCost = (potionCost * 95) / 100;
            }
            Font font2 = GameState.gold >= potionCost ? Game.brightFont : Game.dimFont;
            String potionLabel = Strings.get("kPotions");
            if (!currentEntity.hasFlag(2)) {
                font2.drawText(screen, potionLabel, 0, listX + dragOffset, row2Y, innerWidth, cellPitch, 3);
                font2.drawString(screen, String.valueOf(potionCost), listX + itemWidth - (holdCount2 >> 1),
                        row2Y + (cellPitch >> 1), 65);
            } else {
                Game.brightFont.drawText(screen, potionLabel, 0, listX + dragOffset, row2Y,
                        innerWidth + dragOffset, cellPitch, 3);
            }
            int row3Y = row2Y + cellPitch;
            index++;
            // The third row exists only from level 2. row3Y and index advance inside the block, so
            // the level 3 row moves up when this one is absent.
            if (currentEntity.level >= 2) {
                if (currentEntity.hasFlag(512)) {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 3);
                int ringCost = 750;
                if (GameState.discount > 0) {
                    ringCost = (ringCost * 95) / 100;
                }
                Font font3 = GameState.gold >= ringCost ? Game.brightFont : Game.dimFont;
                String ringLabel = Strings.get("kRingProt");
                if (!currentEntity.hasFlag(512)) {
                    font3.drawText(screen, ringLabel, 0, listX + dragOffset, row3Y, innerWidth, cellPitch, 3);
                    font3.drawString(screen, String.valueOf(ringCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Game.brightFont.drawText(screen, ringLabel, 0, listX + dragOffset, row3Y,
                            innerWidth + dragOffset, cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
            if (currentEntity.level == 3) {
                if (currentEntity.hasFlag(1024)) {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 4);
                int teleCost = 1000;
                if (GameState.discount > 0) {
                    teleCost = (teleCost * 95) / 100;
                }
                Font font4 = GameState.gold >= teleCost ? Game.brightFont : Game.dimFont;
                String teleLabel = Strings.get("kAmTel");
                if (!currentEntity.hasFlag(1024)) {
                    font4.drawText(screen, teleLabel, 0, listX + dragOffset, row3Y, innerWidth, cellPitch, 3);
                    font4.drawString(screen, String.valueOf(teleCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Game.brightFont.drawText(screen, teleLabel, 0, listX + dragOffset, row3Y,
                            innerWidth + dragOffset, cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
        } else if (currentEntity.type == 48) {
            if (currentEntity.hasFlag(32)) {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, 2);
            } else {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, arrowBase + (0 == selectedIndex ? 4 : 3));
            }
            Sprites.drawFrame(screen, listX + (holdCount2 >> 1), drawY + (cellPitch >> 1), 25606, 0);
            // Costs for type 48 are used as written here, with no discount applied.
            int flameBlastCost = 450;
            Font font5 = GameState.gold >= flameBlastCost ? Game.brightFont : Game.dimFont;
            String flameLabel = Strings.get("kFBlast");
            if (!currentEntity.hasFlag(32)) {
                // Type 48 labels start at listX rather than the inset. A bought entry's width of
                // innerWidth + 2 * dragOffset equals the full itemWidth.
                font5.drawText(screen, flameLabel, 0, listX, drawY, innerWidth + dragOffset, cellPitch, 3);
                font5.drawString(screen, String.valueOf(flameBlastCost), listX + itemWidth - (holdCount2 >> 1),
                        drawY + (cellPitch >> 1), 65);
            } else {
                Game.brightFont.drawText(screen, flameLabel, 0, listX, drawY, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            int row2Y = drawY + cellPitch;
            int index = 0 + 1;
            if (currentEntity.hasFlag(2048)) {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, 2);
            } else {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row2Y + (cellPitch >> 1), 25606, 0);
            int magicResistCost = 225;
            Font font6 = GameState.gold >= magicResistCost ? Game.brightFont : Game.dimFont;
            String magicResistLabel = Strings.get("kMResist");
            if (!currentEntity.hasFlag(2048)) {
                font6.drawText(screen, magicResistLabel, 0, listX, row2Y, innerWidth + dragOffset, cellPitch, 3);
                font6.drawString(screen, String.valueOf(magicResistCost), listX + itemWidth - (holdCount2 >> 1),
                        row2Y + (cellPitch >> 1), 65);
            } else {
                Game.brightFont.drawText(screen, magicResistLabel, 0, listX, row2Y, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            int row3Y = row2Y + cellPitch;
            index++;
            if (currentEntity.hasFlag(4096)) {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
            } else {
                Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
            if (GameState.gold >= magicResistCost) {
                font6 = Game.brightFont;
            } else {
                font6 = Game.dimFont;
            }
            String teleportLabel = Strings.get("kTlprt");
            if (!currentEntity.hasFlag(4096)) {
                font6.drawText(screen, teleportLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                font6.drawString(screen, String.valueOf(magicResistCost), listX + itemWidth - (holdCount2 >> 1),
                        row3Y + (cellPitch >> 1), 65);
            } else {
                Game.brightFont.drawText(screen, teleportLabel, 0, listX, row3Y, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            row3Y += cellPitch;
            index++;
            // The three extra rows are drawn only when level is exactly 2.
            if (currentEntity.level == 2) {
                if (currentEntity.hasFlag(8192)) {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int magicStormCost = 1350;
                if (GameState.gold >= magicStormCost) {
                    font6 = Game.brightFont;
                } else {
                    font6 = Game.dimFont;
                }
                String magicStormLabel = Strings.get("kMStorm");
                if (!currentEntity.hasFlag(8192)) {
                    font6.drawText(screen, magicStormLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(magicStormCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Game.brightFont.drawText(screen, magicStormLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
                if (currentEntity.hasFlag(16384)) {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int fireballCost = 450;
                if (GameState.gold >= fireballCost) {
                    font6 = Game.brightFont;
                } else {
                    font6 = Game.dimFont;
                }
                String fireballLabel = Strings.get("kFBall");
                if (!currentEntity.hasFlag(16384)) {
                    font6.drawText(screen, fireballLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(fireballCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Game.brightFont.drawText(screen, fireballLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
                if (currentEntity.hasFlag(32768)) {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Sprites.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Sprites.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int shieldCost = 450;
                if (GameState.gold >= shieldCost) {
                    font6 = Game.brightFont;
                } else {
                    font6 = Game.dimFont;
                }
                String shieldLabel = Strings.get("kFShld");
                if (!currentEntity.hasFlag(32768)) {
                    font6.drawText(screen, shieldLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(shieldCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Game.brightFont.drawText(screen, shieldLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
        }
        // Border, corners and header are drawn after the rows so they are painted on top of them.
        drawBorder(screen);
        Sprites.drawFrame(screen, originX + 0, 0, 63, 0);
        Sprites.drawFrame(screen, originX + screenWidth, 0, 63, 3);
        Sprites.drawFrame(screen, originX, screenHeight, 63, 2);
        Sprites.drawFrame(screen, originX + screenWidth, screenHeight, 63, 5);
        Sprites.drawFrame(screen, originX + (screenWidth >> 1), 0, 59, 0);
        int headerX = 0 + originX;
        int headerY = 0;
        Font headerFont = Game.brightFont;
        String headerText = Strings.get("kResearch");
        headerFont.drawString(screen, headerText, headerX + (screenWidth >> 1), headerY, 17);
    }

    /**
     * Sets up the stage 6 research list. It clears the scroll and selection and derives row
     * metrics from sprite frame 58 before adding the navigation slots.
     */
    private static void reset2() {
        stage = 6;
        currentEntity = GameState.selectedBuilding;
        hitAreaCount = 0;
        dragDelta = 0;
        selectedIndex = 0;
        holdCount = -1;
        frameDelay = 33;
        holdCount2 = Sprites.frameHeight(58, 0);
        // The gap is one eighth of a row frame height, and cellPitch is the height plus the gap.
        // For example, height 32 gives a gap of 4 and a pitch of 36.
        itemGap = holdCount2 >>> 3;
        cellPitch = holdCount2 + itemGap;
        itemWidth = Sprites.frameWidth(58, 0);
        // footerY serves as the visible list height: the screen minus the header frame. It is both
        // the clip height and the scroll limit in drawPanels.
        footerY = screenHeight - Sprites.frameHeight(59, 0);
        // Centre the list horizontally within the screen.
        listX = originX + ((screenWidth - itemWidth) >> 1);
        listY = Sprites.frameHeight(59, 0);
        // The same navigation slot layout as in construct.
        int[] footerRect = Sprites.frameRect(53, 0);
        addSlot(screenWidth, 0, footerRect[2], footerRect[3], 21, 47, 0, 0);
        int navY = 0 + footerRect[3];
        addSlot(screenWidth, navY, footerRect[2], footerRect[3], 1, 51, 0, 0);
        navY += footerRect[3];
        addSlot(screenWidth, navY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }

}
