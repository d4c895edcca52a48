/*
 * Builds and draws two battle panels, both keeping their layout and selection in static fields
 * shared by the init and draw methods. initAmountPanel lays out four evenly spaced rows with arrow
 * and field slots for two gold amounts, and lowers those amounts until gold covers them.
 * initResearch sizes a scrolling list of purchasable entries. drawResearch uses those sizes, the
 * selected unit's type, level and flags, and the current gold to draw each row, its price and the
 * surrounding frame. Each init method resets buttonCount, passes rectangles to addSlot, then calls
 * offsetRows and drawScreen in that order.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

public class BattleMagicPanel implements Updatable {

    private static Graphics g;
    private static int contentMargin;
    private static int contentWidth;
    /**
     * Gap between list rows: one eighth of the row frame height, drawn as half a gap above and
     * half below each row background.
     */
    static int cellGap;
    /**
     * Height of one list row background frame (animation 58, frame 0), also used as the icon
     * column width.
     */
    static int cellSize2;
    static int cursorX;

    /**
     * Not read or written by the methods here.
     */
    static int barGapY;
    /**
     * Bounds of the top box in initAmountPanel, with x shifted by half the screen width.
     */
    private static int box1Height;
    private static int box1Width;
    private static int box1X;
    private static int box1Y;
    /**
     * Reset to zero at the start of each init method, before its first addSlot call.
     */
    static int buttonCount;
    /**
     * Top of the scrolling list, equal to the header frame height, so rows start just below the
     * header.
     */
    static int gridTop;
    /**
     * Visible list height: screen height minus the header height, used both for clipping and for
     * the scroll limits.
     */
    static int hitHeight;
    /**
     * Width of a row background frame, used as the clip width and to place prices near the right
     * edge.
     */
    static int hitWidth;
    private static int iconIdBottom;
    private static int iconIdTop;
    /**
     * Set to 33 only by initResearch.
     */
    static int maxLevel;
    /**
     * Horizontal origin added to the list x position and to every border and title frame in
     * drawResearch.
     */
    static int originX;
    /**
     * Left edge of the centred list, including originX.
     */
    static int panelX;
    /**
     * Set to -1 when the research list opens.
     */
    static int pressedIndex;
    static int screenHeight;
    /**
     * 8 for the amount panel, 6 for the research list.
     */
    static int screenMode;
    static int screenWidth;
    /**
     * Vertical scroll of the list, kept between the negative overflow of the content and zero by
     * drawResearch.
     */
    static int scrollOffset;
    /**
     * Row index compared against each drawn row's running index to pick the highlighted frame.
     */
    static int selectedIndex;
    /**
     * Vertical centres of the four amount panel rows, each moved down by the shared spacing.
     */
    private static int slot1Y;
    private static int slot2Y;
    private static int slot3Y;
    private static int slot4Y;
    /**
     * Copied from GameState.selectedUnit by each init method; drawResearch reads its type, level,
     * status and flags.
     */
    static Unit unit;
    /**
     * One row's full height: background frame height plus cellGap.
     */
    static int rowHeight;

    /**
     * Lays out the amount panel: top box, four stacked rows, fields and left/right arrows on those
     * rows, and three soft key slots, then draws the screen.
     */
    private static void initAmountPanel() {
        screenMode = 8;
        unit = GameState.selectedUnit;
        buttonCount = 0;
        contentMargin = Animation.getFrameWidth(63, 0);
        // Width left after removing the margin on both sides, e.g. a 240 wide screen with a 12
        // margin leaves 216.
        contentWidth = screenWidth - (contentMargin << 1);
        int[] boxBounds = Animation.getBounds(57, 1);
        box1X = boxBounds[0] + (screenWidth >> 1);
        box1Y = boxBounds[1];
        box1Width = boxBounds[2];
        box1Height = boxBounds[3];
        iconIdTop = 70;
        iconIdBottom = GameState.altLayout ? 9 : 8;
        // Slot for the top box; its bottom icon id depends on GameState.altLayout.
        addSlot(box1X, box1Y, box1Width, box1Height, 5, iconIdTop, 0, iconIdBottom);
        // Rows start below the height of animation 57 frame 0; each row is one frame of animation
        // 33 tall, and slotNY holds the row's centre.
        int rowTop = Animation.getBounds(57, 0)[3];
        slot1Y = (Animation.getFrameHeight(33, 0) >> 1) + rowTop;
        int rowTop2 = rowTop + Animation.getFrameHeight(33, 0);
        slot2Y = (Animation.getFrameHeight(33, 0) >> 1) + rowTop2;
        int rowTop3 = rowTop2 + Animation.getFrameHeight(33, 0);
        slot3Y = (Animation.getFrameHeight(33, 0) >> 1) + rowTop3;
        int rowTop4 = rowTop3 + Animation.getFrameHeight(33, 0);
        slot4Y = (Animation.getFrameHeight(33, 0) >> 1) + rowTop4;
        int rowsBottom = rowTop4 + Animation.getFrameHeight(33, 0);
        // spread the free height between the two pairs of rows
        int spacing = (screenHeight - rowsBottom) / 3;
        slot1Y += spacing;
        slot2Y += spacing;
        int doubleSpacing = spacing + spacing;
        // The second pair moves by two gaps so a full gap separates it from the first pair.
        slot3Y += doubleSpacing;
        slot4Y += doubleSpacing;
        int tripleSpacing = spacing + doubleSpacing;
        int buttonWidth = Animation.getFrameWidth(70, 3);
        int[] fieldBounds = Animation.getBounds(33, 1);
        // Field slots sit only on rows 2 and 4, centred on the field bounds of animation 33 frame
        // 1 and as wide as frame 3 of animation 70.
        addSlot((screenWidth >> 1) + fieldBounds[0] + (fieldBounds[2] >> 1), slot2Y + fieldBounds[1] + (fieldBounds[3] >> 1), buttonWidth, fieldBounds[3], 56, 69, 0, 0);
        addSlot((screenWidth >> 1) + fieldBounds[0] + (fieldBounds[2] >> 1), slot4Y + fieldBounds[1] + (fieldBounds[3] >> 1), buttonWidth, fieldBounds[3], 59, 69, 0, 0);
        int[] leftBounds = Animation.getBounds(37, 0);
        // Left arrows go on all four rows; rows 1 and 3 get last argument 3, rows 2 and 4 get 0.
        addSlot((screenWidth >> 1) + leftBounds[0], slot1Y + leftBounds[1], leftBounds[2], leftBounds[3], 49, 69, 0, 3);
        addSlot((screenWidth >> 1) + leftBounds[0], slot2Y + leftBounds[1], leftBounds[2], leftBounds[3], 57, 69, 0, 0);
        addSlot((screenWidth >> 1) + leftBounds[0], slot3Y + leftBounds[1], leftBounds[2], leftBounds[3], 50, 69, 0, 3);
        addSlot((screenWidth >> 1) + leftBounds[0], slot4Y + leftBounds[1], leftBounds[2], leftBounds[3], 60, 69, 0, 0);
        int[] rightBounds = Animation.getBounds(38, 0);
        // Right arrows only on rows 2 and 4, matching the field slots.
        addSlot((screenWidth >> 1) + rightBounds[0], slot2Y + rightBounds[1], rightBounds[2], rightBounds[3], 58, 69, 0, 12);
        addSlot((screenWidth >> 1) + rightBounds[0], slot4Y + rightBounds[1], rightBounds[2], rightBounds[3], 61, 69, 0, 12);
        // keep both amounts within the available gold, in steps of 100
        while (GameState.gold < GameState.firstAmount) {
            GameState.firstAmount -= 100;
        }
        while (GameState.gold < GameState.secondAmount) {
            GameState.secondAmount -= 100;
        }
        // Three soft key slots are stacked at x = screenWidth, each below the previous by the soft
        // key height; the third gets zero width and height.
        int[] softKeyBounds = Animation.getBounds(53, 0);
        addSlot(screenWidth, 0, softKeyBounds[2], softKeyBounds[3], 21, 47, 0, 0);
        int softKeyY = 0 + softKeyBounds[3];
        addSlot(screenWidth, softKeyY, softKeyBounds[2], softKeyBounds[3], 1, 51, 0, 0);
        int softKeyY2 = softKeyY + softKeyBounds[3];
        addSlot(screenWidth, softKeyY2, 0, 0, 20, 54, 0, 0);
        // offsetRows runs after every slot is added and before the first draw.
        offsetRows();
        drawScreen(g);
    }

    /**
     * Draws the research list clipped to the viewport, then the borders, header and title
     * unclipped on top. It relies on the sizes set by initResearch, so that method must run first.
     */
    private static void drawResearch(Graphics graphics) {
        // Row count per unit: type 41 has 2 rows at level 1, 3 at level 2, 4 at level 3; type 48
        // has 3 at level 1 and 6 otherwise; any other type has 0.
        int rowCount = 0;
        if (unit.type == 41) {
            rowCount = 2;
            if (unit.level == 2) {
                rowCount = 3;
            } else if (unit.level == 3) {
                rowCount = 4;
            }
        } else if (unit.type == 48) {
            if (unit.level == 1) {
                rowCount = 3;
            } else {
                rowCount = 6;
            }
        }
        // Lower scroll limit: content height minus viewport height, negated. Example: rowHeight
        // 45, 4 rows, hitHeight 150 gives 180 - 150 = 30, so scrollOffset stays at -30 or above.
        if (scrollOffset < -(rowHeight * rowCount - hitHeight)) {
            scrollOffset = -(rowHeight * rowCount - hitHeight);
        }
        // Runs after the lower clamp; when the content is shorter than the viewport, that limit is
        // positive, and this resets the offset to 0 so the list never scrolls.
        if (scrollOffset > 0 || rowCount * rowHeight - hitHeight < 0) {
            scrollOffset = 0;
        }
        // First row top: the offset is zero or negative, so scrolling moves rows up under the
        // header.
        int y = scrollOffset + gridTop;
        setClip(graphics, panelX, gridTop, hitWidth, hitHeight);
        // Text starts seven eighths of a cell past the left edge, e.g. cell 40 gives indent 35,
        // leaving the icon column free; the same indent is taken off the right for the price.
        int textIndent = cellSize2 - (cellSize2 >> 3);
        int textWidth = hitWidth - (textIndent << 1);
        int frameOffset;
        // A unit whose low status byte is 7 uses frames 3 and 4 for open rows; any other status
        // shifts them to frames 5 and 6.
        if ((unit.status & 0xff) == 7) {
            frameOffset = 0;
        } else {
            frameOffset = 2;
        }
        // bought entries are drawn with frame 2 and without a price
        if (unit.type == 41) {
            if (unit.hasFlag(256)) {
                // The background is drawn half a gap below the row top, so the gap is split evenly
                // around the cell.
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + y, 58, 2);
            } else {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + y, 58, (0 == selectedIndex ? 4 : 3) + frameOffset);
            }
            Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + y, 25606, 1);
            int firstPrice;
            // Any discount level above zero takes 5% off with integer division: 200 becomes 190,
            // 300 becomes 285, 750 becomes 712, 1000 becomes 950.
            if (GameState.discountLevel > 0) {
                firstPrice = 200 * 95 / 100;
            } else {
                firstPrice = 200;
            }
            Font firstFont;
            // The font is dimmed when gold is below this row's price, including the discounted
            // price.
            if (GameState.gold >= firstPrice) {
                firstFont = Fonts.normal;
            } else {
                firstFont = Fonts.dimmed;
            }
            String firstLabel = Text.get("kMrktDay");
            if (!unit.hasFlag(256)) {
                firstFont.drawBox(graphics, firstLabel, 0, panelX + textIndent, y, textWidth, rowHeight, 3);
                firstFont.drawString(graphics, String.valueOf(firstPrice), panelX + hitWidth - (cellSize2 >> 1), y + (rowHeight >> 1), 65);
            } else {
                // A bought row gets normal font and a wider text box, since no price is drawn to
                // its right.
                Fonts.normal.drawBox(graphics, firstLabel, 0, panelX + textIndent, y, textWidth + textIndent, rowHeight, 3);
            }
            int secondY = y + rowHeight;
            // index counts drawn rows so each row's highlight can be matched to selectedIndex.
            int index = 0 + 1;
            if (unit.hasFlag(2)) {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + secondY, 58, 2);
            } else {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + secondY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
            }
            Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + secondY, 25606, 2);
            int secondPrice;
            if (GameState.discountLevel > 0) {
                secondPrice = 300 * 95 / 100;
            } else {
                secondPrice = 300;
            }
            Font secondFont;
            if (GameState.gold >= secondPrice) {
                secondFont = Fonts.normal;
            } else {
                secondFont = Fonts.dimmed;
            }
            String secondLabel = Text.get("kPotions");
            if (!unit.hasFlag(2)) {
                secondFont.drawBox(graphics, secondLabel, 0, panelX + textIndent, secondY, textWidth, rowHeight, 3);
                secondFont.drawString(graphics, String.valueOf(secondPrice), panelX + hitWidth - (cellSize2 >> 1), secondY + (rowHeight >> 1), 65);
            } else {
                Fonts.normal.drawBox(graphics, secondLabel, 0, panelX + textIndent, secondY, textWidth + textIndent, rowHeight, 3);
            }
            int rowY = secondY + rowHeight;
            index++;
            // The third row appears from level 2 up and the fourth only at level 3, matching
            // rowCount.
            if (unit.level >= 2) {
                if (unit.hasFlag(512)) {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + rowY, 58, 2);
                } else {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + rowY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
                }
                Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + rowY, 25606, 3);
                int price;
                if (GameState.discountLevel > 0) {
                    price = 750 * 95 / 100;
                } else {
                    price = 750;
                }
                Font font;
                if (GameState.gold >= price) {
                    font = Fonts.normal;
                } else {
                    font = Fonts.dimmed;
                }
                String label = Text.get("kRingProt");
                if (!unit.hasFlag(512)) {
                    font.drawBox(graphics, label, 0, panelX + textIndent, rowY, textWidth, rowHeight, 3);
                    font.drawString(graphics, String.valueOf(price), panelX + hitWidth - (cellSize2 >> 1), rowY + (rowHeight >> 1), 65);
                } else {
                    Fonts.normal.drawBox(graphics, label, 0, panelX + textIndent, rowY, textWidth + textIndent, rowHeight, 3);
                }
                rowY = rowHeight + rowY;
                index++;
            }
            if (unit.level == 3) {
                if (unit.hasFlag(1024)) {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + rowY, 58, 2);
                } else {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + rowY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
                }
                Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + rowY, 25606, 4);
                int price;
                if (GameState.discountLevel > 0) {
                    price = 1000 * 95 / 100;
                } else {
                    price = 1000;
                }
                Font font;
                if (GameState.gold >= price) {
                    font = Fonts.normal;
                } else {
                    font = Fonts.dimmed;
                }
                String label = Text.get("kAmTel");
                if (!unit.hasFlag(1024)) {
                    font.drawBox(graphics, label, 0, panelX + textIndent, rowY, textWidth, rowHeight, 3);
                    font.drawString(graphics, String.valueOf(price), panelX + hitWidth - (cellSize2 >> 1), rowY + (rowHeight >> 1), 65);
                } else {
                    Fonts.normal.drawBox(graphics, label, 0, panelX + textIndent, rowY, textWidth + textIndent, rowHeight, 3);
                }
                int nextY = rowHeight + rowY;
                int nextIndex = index + 1;
            }
        } else if (unit.type == 48) {
            if (unit.hasFlag(32)) {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + y, 58, 2);
            } else {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + y, 58, (0 == selectedIndex ? 4 : 3) + frameOffset);
            }
            Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + y, 25606, 0);
            Font firstFont;
            if (GameState.gold >= 450) {
                firstFont = Fonts.normal;
            } else {
                firstFont = Fonts.dimmed;
            }
            String firstLabel = Text.get("kFBlast");
            if (!unit.hasFlag(32)) {
                firstFont.drawBox(graphics, firstLabel, 0, panelX, y, textWidth + textIndent, rowHeight, 3);
                firstFont.drawString(graphics, String.valueOf(450), panelX + hitWidth - (cellSize2 >> 1), y + (rowHeight >> 1), 65);
            } else {
                // Bought rows widen the box by a second indent, using the room the price would
                // take.
                Fonts.normal.drawBox(graphics, firstLabel, 0, panelX, y, textWidth + (textIndent << 1), rowHeight, 3);
            }
            int secondY = y + rowHeight;
            int index = 0 + 1;
            if (unit.hasFlag(2048)) {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + secondY, 58, 2);
            } else {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + secondY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
            }
            Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + secondY, 25606, 0);
            Font secondFont;
            if (GameState.gold >= 225) {
                secondFont = Fonts.normal;
            } else {
                secondFont = Fonts.dimmed;
            }
            String secondLabel = Text.get("kMResist");
            if (!unit.hasFlag(2048)) {
                secondFont.drawBox(graphics, secondLabel, 0, panelX, secondY, textWidth + textIndent, rowHeight, 3);
                secondFont.drawString(graphics, String.valueOf(225), panelX + hitWidth - (cellSize2 >> 1), secondY + (rowHeight >> 1), 65);
            } else {
                Fonts.normal.drawBox(graphics, secondLabel, 0, panelX, secondY, textWidth + (textIndent << 1), rowHeight, 3);
            }
            int thirdY = secondY + rowHeight;
            index++;
            if (unit.hasFlag(4096)) {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + thirdY, 58, 2);
            } else {
                Animation.drawFrame(graphics, panelX, (cellGap >> 1) + thirdY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
            }
            Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + thirdY, 25606, 0);
            Font thirdFont;
            if (GameState.gold >= 225) {
                thirdFont = Fonts.normal;
            } else {
                thirdFont = Fonts.dimmed;
            }
            String thirdLabel = Text.get("kTlprt");
            if (!unit.hasFlag(4096)) {
                thirdFont.drawBox(graphics, thirdLabel, 0, panelX, thirdY, textWidth + textIndent, rowHeight, 3);
                thirdFont.drawString(graphics, String.valueOf(225), panelX + hitWidth - (cellSize2 >> 1), thirdY + (rowHeight >> 1), 65);
            } else {
                Fonts.normal.drawBox(graphics, thirdLabel, 0, panelX, thirdY, textWidth + (textIndent << 1), rowHeight, 3);
            }
            int fourthY = thirdY + rowHeight;
            index++;
            // Rows 4 to 6 are drawn at level 2 or higher, matching rowCount 6 above.
            if (unit.level >= 2) {
                if (unit.hasFlag(8192)) {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + fourthY, 58, 2);
                } else {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + fourthY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
                }
                Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + fourthY, 25606, 0);
                Font fourthFont;
                if (GameState.gold >= 1350) {
                    fourthFont = Fonts.normal;
                } else {
                    fourthFont = Fonts.dimmed;
                }
                String fourthLabel = Text.get("kMStorm");
                if (!unit.hasFlag(8192)) {
                    fourthFont.drawBox(graphics, fourthLabel, 0, panelX, fourthY, textWidth + textIndent, rowHeight, 3);
                    fourthFont.drawString(graphics, String.valueOf(1350), panelX + hitWidth - (cellSize2 >> 1), fourthY + (rowHeight >> 1), 65);
                } else {
                    Fonts.normal.drawBox(graphics, fourthLabel, 0, panelX, fourthY, textWidth + (textIndent << 1), rowHeight, 3);
                }
                int fifthY = fourthY + rowHeight;
                index++;
                if (unit.hasFlag(16384)) {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + fifthY, 58, 2);
                } else {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + fifthY, 58, (index == selectedIndex ? 4 : 3) + frameOffset);
                }
                Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + fifthY, 25606, 0);
                Font fifthFont;
                if (GameState.gold >= 450) {
                    fifthFont = Fonts.normal;
                } else {
                    fifthFont = Fonts.dimmed;
                }
                String fifthLabel = Text.get("kFBall");
                if (!unit.hasFlag(16384)) {
                    fifthFont.drawBox(graphics, fifthLabel, 0, panelX, fifthY, textWidth + textIndent, rowHeight, 3);
                    fifthFont.drawString(graphics, String.valueOf(450), panelX + hitWidth - (cellSize2 >> 1), fifthY + (rowHeight >> 1), 65);
                } else {
                    Fonts.normal.drawBox(graphics, fifthLabel, 0, panelX, fifthY, textWidth + (textIndent << 1), rowHeight, 3);
                }
                int sixthY = fifthY + rowHeight;
                int sixthIndex = index + 1;
                if (unit.hasFlag(32768)) {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + sixthY, 58, 2);
                } else {
                    Animation.drawFrame(graphics, panelX, (cellGap >> 1) + sixthY, 58, (sixthIndex == selectedIndex ? 4 : 3) + frameOffset);
                }
                Animation.drawFrame(graphics, panelX + (cellSize2 >> 1), (rowHeight >> 1) + sixthY, 25606, 0);
                Font sixthFont;
                if (GameState.gold >= 450) {
                    sixthFont = Fonts.normal;
                } else {
                    sixthFont = Fonts.dimmed;
                }
                String sixthLabel = Text.get("kFShld");
                if (!unit.hasFlag(32768)) {
                    sixthFont.drawBox(graphics, sixthLabel, 0, panelX, sixthY, textWidth + textIndent, rowHeight, 3);
                    sixthFont.drawString(graphics, String.valueOf(450), panelX + hitWidth - (cellSize2 >> 1), sixthY + (rowHeight >> 1), 65);
                } else {
                    Fonts.normal.drawBox(graphics, sixthLabel, 0, panelX, sixthY, textWidth + (textIndent << 1), rowHeight, 3);
                }
                int nextY = rowHeight + sixthY;
                int nextIndex = sixthIndex + 1;
            }
        }
        // Borders, header and title are drawn after the clip is restored so they are not clipped,
        // and the header covers any rows scrolled above gridTop.
        restoreClip(graphics);
        // Corner pieces of animation 63 at the four screen corners (frames 0, 3, 2, 5), then the
        // header frame centred at the top.
        Animation.drawFrame(graphics, originX + 0, 0, 63, 0);
        Animation.drawFrame(graphics, originX + screenWidth, 0, 63, 3);
        Animation.drawFrame(graphics, originX, screenHeight, 63, 2);
        Animation.drawFrame(graphics, originX + screenWidth, screenHeight, 63, 5);
        Animation.drawFrame(graphics, originX + (screenWidth >> 1), 0, 59, 0);
        Font titleFont = Fonts.normal;
        String title = Text.get("kResearch");
        int left = originX;
        titleFont.drawString(graphics, title, (screenWidth >> 1) + left, 0, 17);
    }

    /**
     * Opens the research list at the top with the first row selected, sizes the rows and viewport
     * from animations 58 and 59, adds the same three soft key slots as the amount panel, then
     * draws.
     */
    private static void initResearch() {
        screenMode = 6;
        unit = GameState.selectedUnit;
        buttonCount = 0;
        scrollOffset = 0;
        selectedIndex = 0;
        pressedIndex = -1;
        maxLevel = 33;
        cellSize2 = Animation.getFrameHeight(58, 0);
        // Unsigned shift by 3 gives one eighth: a 40 high frame gives a gap of 5 and a rowHeight
        // of 45.
        cellGap = cellSize2 >>> 3;
        rowHeight = cellSize2 + cellGap;
        hitWidth = Animation.getFrameWidth(58, 0);
        // The viewport runs from below the header to the screen bottom, so hitHeight and gridTop
        // together span the full screen height.
        hitHeight = screenHeight - Animation.getFrameHeight(59, 0);
        // The shift binds after the subtraction, centring the list: screen 240 and list 200 give
        // an offset of 20 from originX.
        panelX = originX + (screenWidth - hitWidth >> 1);
        gridTop = Animation.getFrameHeight(59, 0);
        int[] softKeyBounds = Animation.getBounds(53, 0);
        addSlot(screenWidth, 0, softKeyBounds[2], softKeyBounds[3], 21, 47, 0, 0);
        int softKeyY = 0 + softKeyBounds[3];
        addSlot(screenWidth, softKeyY, softKeyBounds[2], softKeyBounds[3], 1, 51, 0, 0);
        int softKeyY2 = softKeyY + softKeyBounds[3];
        addSlot(screenWidth, softKeyY2, 0, 0, 20, 54, 0, 0);
        offsetRows();
        drawScreen(g);
    }
}
