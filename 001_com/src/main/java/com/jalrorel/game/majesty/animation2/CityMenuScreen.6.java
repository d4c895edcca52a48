/*
 * Runs a city info screen built from static state. The layout methods fill in panel rectangles and
 * hit regions, then call offsetEntries and drawScreen. paintBars draws two scrollable text boxes
 * and records how tall their text is. updateScroll reads those heights to animate the slide in and
 * out and to clamp drag and wheel scrolling. updateList handles taps in a separate unit list and
 * returns a unit once the same row is tapped twice, so paintBars must run before updateScroll for
 * the clamping to use current heights.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

/**
 * All screen state lives in static fields, so every instance shares the same layout, scroll and
 * list state.
 */
public class CityMenuScreen implements Updatable
{
    static int screenWidth;
    static int screenHeight;
    /**
     * Unit whose details and list are shown; set by both layout methods and checked by updateList
     * before every list update.
     */
    static Unit activeItem;
    static int cursorIndex;
    static int cursorCount;
    static int pageIndex;
    static int pageCount;
    /**
     * Measured height of the description text, as returned by drawText in paintBars; when larger
     * than rightPanelH the box gets a thumb and can be dragged.
     */
    static int bottomContentHeight;
    private static Graphics canvas;
    private static int gapY;
    private static int contentWidth;
    private static int marginX;
    private static int leftPanelX2;
    private static int leftPanelY2;
    private static int leftPanelWidth;
    private static int leftPanelHeight;
    private static int midPanelX;
    /**
     * Chooses the list source in updateList: 0 uses holder.occupants, 1 uses holder.party, 2 to 4
     * use altTable (3 rebuilt from holder, 4 from Overlay.selectedId), and any other value closes
     * the list.
     */
    static int listKind;
    static int buttonX;
    static int buttonY;
    static int buttonW;
    static int buttonH;
    /**
     * Scroll offset of the left text, kept between buttonH - briefTextBlock and 0 while dragging,
     * so it is 0 or negative.
     */
    static int briefTextOffset;
    /**
     * Measured height of the left text, returned by drawText in paintBars; compared with buttonH
     * to decide whether a thumb is drawn and a drag may start.
     */
    static int briefTextBlock;
    static int deliveryQuota;
    static int collectQuota;
    static int briefLeft;
    static int rightPanelX;
    static int rightPanelY;
    static int rightPanelW;
    static int rightPanelH;
    /**
     * Scroll offset of the description text, kept at or below 0 like briefTextOffset; paintSlider
     * also uses it as the scroll of the detail hint text.
     */
    static int rightScroll;
    private static int deliveryY;
    private static int collectY;
    private static int boxW;
    private static int boxH;
    private static int cellX;
    private static int armorLevel;
    private static int cellW;
    private static int midPanelY;
    private static int midPanelWidth;
    private static int midPanelHeight;
    private static int rightPanelX2;
    private static int rightPanelY2;
    private static int rightPanelWidth;
    private static int rightPanelHeight;
    private static int fillH;
    private static int hexFieldWidth;
    private static int hegFieldH;
    private static int rowGap;
    private static int buttonHeight;
    private static int iconB;
    private static int listScroll;
    private static int listScrollMax;
    private static int focusGap;
    private static String briefTitle;
    private static String descLabel;
    private static String briefHeading;
    private static String infoTextB;
    static int lineIndex;
    private static int pressTimer;
    static int pendingSpell;
    static int mode;
    /**
     * Open flag of the unit list; updateList clears it when its source becomes invalid or empty,
     * or when a row is confirmed.
     */
    static boolean active;
    static ObjectList altTable;
    static int listX;
    static int listY;
    static int listWidth;
    static int listHeight;
    /**
     * Vertical scroll of the unit list, reset to 0 whenever a new kind-3 item becomes the holder.
     */
    static int scrollOffset2;
    static int listRowHeight;
    /**
     * Unit picked by the last tap in the list; a second tap on the same unit confirms it.
     */
    static Unit hoverSpell;
    /**
     * Kind-3 unit whose occupants, party or targets feed the list; it is kept until another kind-3
     * item becomes active.
     */
    static Unit holder;
    /**
     * Vertical offset added to every y in paintBars; negative while the screen is partly above the
     * view during the slide.
     */
    static int briefScrollStart;
    /**
     * Per-call step of the slide animation, grown while opening and reduced while settling.
     */
    static int briefScrollOffset;
    /**
     * Step size saved when the opening slide first passes 0; a quarter of it is taken off the step
     * on each later call.
     */
    static int hitY2;
    /**
     * Read once the closing slide has left the view: 1 switches to screen 12 and opens menu 33, 0
     * only switches to screen 12.
     */
    public static int exitMode;
    /**
     * Screen state for updateScroll: 0 idle, 1 dragging left text, 2 dragging description, 3
     * opening slide, 4 closing slide.
     */
    public static int bonusY;
    /**
     * Panel last pressed (-1 none, 1 left text, 2 description); it decides which text the wheel
     * scrolls.
     */
    private static int dragPanel;
    private static String detailText;
    private static int infoLeft;
    private static int infoTop;
    private static int columnCount;
    private static int cellSize;
    /**
     * Fill amount of the slider in paintSlider, used as a percentage of columnCount - 2 cells.
     */
    static int armorBonusY;
    private static int hintX;
    private static int hintY;
    private static int hintW;
    private static int hintH;

    /**
     * Turns a magic index 0 to 11 into its help text through Text.getString; any other index is
     * logged and gives an empty string.
     */
    static String getStringMagicHelp(int magicId)
    {
        String text;
        switch (magicId)
        {
        case 0:
            text = Text.getString("hlpHealing");
            break;
        case 1:
            text = Text.getString("hlpBlessing");
            break;
        case 2:
            text = Text.getString("hlpResurrection");
            break;
        case 3:
            text = Text.getString("hlpWither");
            break;
        case 4:
            text = Text.getString("hlpAnimateBones");
            break;
        case 5:
            text = Text.getString("hlpReanimate");
            break;
        case 6:
            text = Text.getString("hlpExplore");
            break;
        case 7:
            text = Text.getString("hlpInvisible");
            break;
        case 8:
            text = Text.getString("hlpLighing");
            break;
        case 9:
            text = Text.getString("hlpAntiMagic");
            break;
        case 10:
            text = Text.getString("hlpLightingStorm");
            break;
        case 11:
            text = Text.getString("hlpSupercharge");
            break;
        default:
            Main.logMessage("getStringMagicHelp() not found magicId=" + magicId);
            text = "";
            break;
        }
        return text;
    }

    static void paintBars(Graphics g)
    {
        // Height of frame (3,0), used both as the tile step and as the stop margin for the
        // decorative columns.
        int tileHeight = Animation.getHeight(3, 0);
        int iconLeft = buttonX + buttonW * 1 / 5;
        int iconRight = buttonX + buttonW * 4 / 5;
        // Tiles upward from just above the left box; the stop at -tileHeight keeps a tile that is
        // only partly on screen at the top.
        for (int py = briefScrollStart + buttonY - tileHeight; py >= -tileHeight; py -= tileHeight)
        {
            Animation.drawFrame(g, iconLeft, py, 3, 0);
            Animation.drawFrame(g, iconRight, py, 3, 0);
        }
        // Fills the gap between the bottom of the left box and the top of the right box with the
        // same two tile columns.
        for (int py = briefScrollStart + buttonY + buttonH; py < briefScrollStart + rightPanelY; py += tileHeight)
        {
            Animation.drawFrame(g, iconLeft, py, 3, 0);
            Animation.drawFrame(g, iconRight, py, 3, 0);
        }
        // Left box
        drawPanelBackground(g, -2, buttonX, buttonY + briefScrollStart, buttonW, buttonH, 4);

        // The border is drawn under the box's clip so it cannot spill past the box.
        setClip(g, buttonX, briefScrollStart + buttonY, buttonW, buttonH);
        drawBorder(g, buttonX, briefScrollStart + buttonY, buttonW, buttonH);
        restoreClip(g);

        Animation.drawFrame(g, buttonX + (buttonW >> 1), briefScrollStart + buttonY, 45, 2);
        // Heading is centered on the box and lifted half of focusGap above its top edge.
        Game.TextRenderer.drawString(g, briefHeading, buttonX + (buttonW >> 1), briefScrollStart + buttonY - (focusGap >> 1), 65);
        // Left text
        setClip(g, buttonX, briefScrollStart + buttonY, buttonW, buttonH);
        // Text x is pushed right past the scroll bar column (deliveryQuota plus 1.25 collectQuota)
        // and the width shrinks by that column; the returned height is saved for scroll clamping.
        briefTextBlock = Game.TextRenderer.drawText(g, briefTitle, briefTextOffset, briefLeft + (deliveryQuota + collectQuota + (collectQuota >> 2)), briefScrollStart + buttonY, buttonW - (collectQuota + deliveryQuota), buttonH, 0x10 | 4);
        restoreClip(g);
        if (briefTextBlock > buttonH)
        {
            // scroll bar thumb position
            int thumbY = -briefTextOffset * (buttonH - collectQuota) / (briefTextBlock - buttonH);
            g.setColor(664120);
            // Narrows the clip to a track a quarter of collectQuota wide, centered in the bar
            // column, so the thumb frame is cut to that strip.
            g.clipRect(briefLeft + deliveryQuota + (collectQuota >> 1) - (collectQuota >> 3) - 1, briefScrollStart + buttonY, collectQuota >> 2, buttonH);
            Animation.drawFrame(g, briefLeft + deliveryQuota, thumbY + (briefScrollStart + buttonY), 15, 0);
        }

        // Right box
        drawPanelBackground(g, -2, rightPanelX, rightPanelY + briefScrollStart, rightPanelW, rightPanelH, 4);

        setClip(g, rightPanelX, briefScrollStart + rightPanelY, rightPanelW, rightPanelH);
        drawBorder(g, rightPanelX, briefScrollStart + rightPanelY, rightPanelW, rightPanelH);
        restoreClip(g);

        Animation.drawFrame(g, rightPanelX + (rightPanelW >> 1), briefScrollStart + rightPanelY, 45, 2);
        Game.TextRenderer.drawString(g, infoTextB, (rightPanelW >> 1) + rightPanelX, briefScrollStart + rightPanelY - (focusGap >> 1), 65);
        // Description
        setClip(g, rightPanelX, briefScrollStart + rightPanelY, rightPanelW, rightPanelH);
        // Same layout as the left text; the returned height drives the description's thumb and the
        // clamping in updateScroll.
        bottomContentHeight = Game.TextRenderer.drawText(g, descLabel, rightScroll, briefLeft + (deliveryQuota + collectQuota + (collectQuota >> 2)), briefScrollStart + rightPanelY, rightPanelW - (collectQuota + deliveryQuota), rightPanelH, 0x10 | 4);
        restoreClip(g);
        if (bottomContentHeight > rightPanelH)
        {
            // Same mapping as the left thumb, using the description offset and box height.
            int thumbY = -rightScroll * (rightPanelH - collectQuota) / (bottomContentHeight - rightPanelH);
            g.setColor(664120);
            g.clipRect(briefLeft + deliveryQuota + (collectQuota >> 1) - (collectQuota >> 3) - 1, briefScrollStart + rightPanelY, collectQuota >> 2, rightPanelH);
            Animation.drawFrame(g, briefLeft + deliveryQuota, thumbY + (briefScrollStart + rightPanelY), 15, 0);
        }
    }

    /**
     * Builds the mode-4 layout for item. It reads panel rectangles from frames of animation 57,
     * whose x is taken relative to screen center. It records regions for the panels, two value
     * lines, two control rows and a right-edge button column, then calls offsetEntries and
     * drawScreen once every region is recorded.
     */
    private static void layoutSpellA(Unit item)
    {
        mode = 4;
        activeItem = item;
        lineIndex = 0;

        marginX = Animation.getWidth(63, 0);
        // Width left after taking marginX off each side.
        contentWidth = screenWidth - (marginX << 1);

        int[] hSlot = Animation.getRect2(57, 1);
        // Frame x is relative to the screen center, so half the screen width is added.
        leftPanelX2 = hSlot[0] + (screenWidth >> 1);
        leftPanelY2 = hSlot[1];
        leftPanelWidth = hSlot[2];
        leftPanelHeight = hSlot[3];

        int[] hSlot2 = Animation.getRect2(57, 3);
        midPanelX = hSlot2[0] + (screenWidth >> 1);
        midPanelY = hSlot2[1];
        midPanelWidth = hSlot2[2];
        midPanelHeight = hSlot2[3];

        int[] hSlot3 = Animation.getRect2(57, 6);
        rightPanelX2 = hSlot3[0] + (screenWidth >> 1);
        rightPanelY2 = hSlot3[1];
        rightPanelWidth = hSlot3[2];
        rightPanelHeight = hSlot3[3];

        int[] frameBand = Animation.getRect2(57, 0);
        // Top of the value field: bottom of frame (57,0) plus 2 pixels.
        fillH = frameBand[1] + frameBand[3] + 2;

        hexFieldWidth = Animation.getRect2(33, 0)[2];
        hegFieldH = Animation.getRect2(42, 4)[3];
        gapY = Animation.getRect2(43, 0)[3];

        // Spare field height after two bars and one text line, split into four gaps; e.g.
        // hegFieldH 60, gapY 10 and a 16-pixel line give (60 - 20 - 16) >> 2 = 6.
        rowGap = (hegFieldH - gapY - gapY - Game.font.getLineHeight()) >> 2;
        Main.logMessage("hegFieldH: " + hegFieldH + "; hpH: " + gapY
                + "; Game.fntA.getHeight():" + Game.font.getLineHeight());

        buttonHeight = BuildPlanner.getBitmapId(activeItem.unitType);
        iconB = BuildPlanner.getIconId(activeItem.unitType);
        // The left panel region uses the bitmap and icon ids chosen for the unit type.
        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
        recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
        recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);

        int fieldBottom = fillH + hegFieldH;
        int hpWidth = hexFieldWidth - (rowGap << 1);
        // Zero-height region kind 7 at the screen center, halfway into the first bar plus one gap.
        recordRegion(screenWidth >> 1, fillH + (gapY >> 1) + rowGap, hpWidth, 0, 7, 0, 0, 0);

        int effectWidth = Animation.getWidth(70, 3) + Game.font.stringWidth(" ");
        // Region kind 9 sits below two bars and three gaps plus half a text line; its width is
        // frame (70,3) plus one space.
        recordRegion(screenWidth >> 1, fillH + (gapY << 1) + rowGap * 3 + (Game.font.getLineHeight() >> 1), effectWidth, 0, 9, 0, 0, 0);

        // deliveryY and collectY start as the centers of two stacked rows, each as tall as frame
        // (33,0), directly below the field.
        deliveryY = (Animation.getHeight(33, 0) >> 1) + fieldBottom;
        int rowsBottom = fieldBottom + Animation.getHeight(33, 0);
        collectY = (Animation.getHeight(33, 0) >> 1) + rowsBottom;
        rowsBottom += Animation.getHeight(33, 0);

        // spread the two rows over the remaining height
        int yGap = (screenHeight - rowsBottom) / 3;
        deliveryY += yGap;
        collectY = yGap + yGap + collectY;

        // Each row gets three controls placed by frame offsets from its center; kinds 80 to 82
        // belong to the delivery row and 83 to 85 to the collect row.
        int[] hSlot4 = Animation.getRect2(33, 1);
        recordRegion((screenWidth >> 1) + hSlot4[0], deliveryY + hSlot4[1], hSlot4[2], hSlot4[3], 80, 69, 0, 0);

        int[] hSlot5 = Animation.getRect2(38, 0);
        recordRegion((screenWidth >> 1) + hSlot5[0], deliveryY + hSlot5[1], hSlot5[2], hSlot5[3], 82, 69, 0, 12);

        int[] hSlot6 = Animation.getRect2(37, 0);
        recordRegion((screenWidth >> 1) + hSlot6[0], deliveryY + hSlot6[1], hSlot6[2], hSlot6[3], 81, 69, 0, 0);

        int[] hSwatch = Animation.getRect2(33, 1);
        recordRegion((screenWidth >> 1) + hSwatch[0], collectY + hSwatch[1], hSwatch[2], hSwatch[3], 83, 69, 0, 0);

        int[] hSlot7 = Animation.getRect2(38, 0);
        recordRegion((screenWidth >> 1) + hSlot7[0], collectY + hSlot7[1], hSlot7[2], hSlot7[3], 85, 69, 0, 12);

        int[] hSlot8 = Animation.getRect2(37, 0);
        recordRegion((screenWidth >> 1) + hSlot8[0], collectY + hSlot8[1], hSlot8[2], hSlot8[3], 84, 69, 0, 0);

        // Right-edge column at x = screenWidth: two buttons stacked down from the top, then two
        // stacked up from the bottom, each followed by a zero-size region.
        int hA = 0;
        int[] hSlot9 = Animation.getRect2(53, 0);
        recordRegion(screenWidth, hA, hSlot9[2], hSlot9[3], 2, 50, 0, 0);
        hA += hSlot9[3];
        recordRegion(screenWidth, hA, hSlot9[2], hSlot9[3], 1, 51, 0, 0);
        hA += hSlot9[3];
        recordRegion(screenWidth, hA, 0, 0, 20, 54, 0, 0);
        hA = screenHeight - hSlot9[3];
        recordRegion(screenWidth, hA, hSlot9[2], hSlot9[3], 18, 55, 0, 0);
        hA -= hSlot9[3];
        recordRegion(screenWidth, hA, hSlot9[2], hSlot9[3], 16, 56, 0, 0);
        recordRegion(screenWidth, hA, 0, 0, 20, 52, 0, 0);

        // Entries are offset only after all regions are recorded, and the screen is drawn right
        // after.
        offsetEntries();
        drawScreen(canvas);
    }

    /** Maps a spell action id (64-75) to its magic index, or -1. */
    private static int magicIndexFromId(int actionId)
    {
        int magicId;
        // Each listed case gives actionId - 64; any id outside 64 to 75 gives -1.
        switch (actionId)
        {
        case 64:
            magicId = 0;
            break;
        case 65:
            magicId = 1;
            break;
        case 66:
            magicId = 2;
            break;
        case 67:
            magicId = 3;
            break;
        case 68:
            magicId = 4;
            break;
        case 69:
            magicId = 5;
            break;
        case 70:
            magicId = 6;
            break;
        case 71:
            magicId = 7;
            break;
        case 72:
            magicId = 8;
            break;
        case 73:
            magicId = 9;
            break;
        case 74:
            magicId = 10;
            break;
        case 75:
            magicId = 11;
            break;
        default:
            magicId = -1;
            break;
        }
        return magicId;
    }

    /** Handles touches on the unit list; returns the unit picked by a second tap, or null. */
    public static Unit updateList()
    {
        Unit result;
        // A closed list returns null at once and leaves all state untouched.
        if (!active)
        {
            result = null;
        }
        else
        {
            if (listKind == 0)
            {
                // The & of two 0/1 ints is nonzero only when the item is kind 3 and its type is
                // one of the listed types; that case, or a null item, closes the list.
                if (activeItem == null || ((activeItem.unitKind == 3 ? 1 : 0) & (activeItem.unitType != 42 && activeItem.unitType != 47
                        && activeItem.unitType != 13 && activeItem.unitType != 14 && activeItem.unitType != 45
                        && activeItem.unitType != 46 && activeItem.unitType != 48 && activeItem.unitType != 49
                        && activeItem.unitType != 50 && activeItem.unitType != 51 && activeItem.unitType != 52
                        && activeItem.unitType != 53 ? 0 : 1)) != 0)
                {
                    active = false;
                    return null;
                }
                // A newly active kind-3 item becomes the holder, and the list scroll restarts at
                // the top.
                if (activeItem.unitKind == 3 && holder != activeItem)
                {
                    holder = activeItem;
                    scrollOffset2 = 0;
                }
                // The list also closes when the low byte of the holder's state is 11 or 6.
                if ((holder.state & 0xff) == 11 || (holder.state & 0xff) == 6)
                {
                    active = false;
                    return null;
                }
            }
            else if (listKind == 1)
            {
                // Same test as kind 0, but types 39, 40 and 41 also close the list.
                if (activeItem == null || ((activeItem.unitKind == 3 ? 1 : 0) & (activeItem.unitType != 39 && activeItem.unitType != 40
                        && activeItem.unitType != 41 && activeItem.unitType != 42 && activeItem.unitType != 47
                        && activeItem.unitType != 13 && activeItem.unitType != 14 && activeItem.unitType != 45
                        && activeItem.unitType != 46 && activeItem.unitType != 48 && activeItem.unitType != 49
                        && activeItem.unitType != 50 && activeItem.unitType != 51 && activeItem.unitType != 52
                        && activeItem.unitType != 53 ? 0 : 1)) != 0)
                {
                    active = false;
                    return null;
                }
                if (activeItem.unitKind == 3 && holder != activeItem)
                {
                    holder = activeItem;
                    scrollOffset2 = 0;
                }
                if ((holder.state & 0xff) == 11 || (holder.state & 0xff) == 6)
                {
                    active = false;
                    return null;
                }
            }
            else
            {
                if (listKind != 2 && listKind != 3 && listKind != 4)
                {
                    active = false;
                    return null;
                }
                // Kind 3 rebuilds altTable from the holder on every call, unless the holder's
                // state closes the list.
                if (listKind == 3)
                {
                    int state = holder.state & 0xff;
                    if (state == 6 || state == 1048576 || state == 12)
                    {
                        active = false;
                        return null;
                    }
                    buildTargetList((Entity) holder);
                }
                // Kind 4 needs a selection in Overlay and rebuilds altTable from the selected
                // spell's targets.
                if (listKind == 4)
                {
                    if (Overlay.selectedId < 0)
                    {
                        active = false;
                        return null;
                    }
                    buildSpellTargetList(Overlay.selectedId);
                }
                // drop entries that are gone
                for (ObjectList node = altTable; node != null; node = node.next())
                {
                    Entity entity = node.value();
                    // Entries whose low state byte is 6 or 12 are removed from both the node and
                    // altTable.
                    if (entity != null && ((entity.state & 0xff) == 6 || (entity.state & 0xff) == 1048576 || (entity.state & 0xff) == 12))
                    {
                        node.remove(entity);
                        altTable.remove(entity);
                    }
                }
                if (altTable.size() == 0)
                {
                    active = false;
                    return null;
                }
            }
            // Treats the pointer as a 1×1 rectangle and tests it against the list area.
            if (Game.rectOverlaps(listX, listY, Input.pointerX, Input.pointerY, listWidth, listHeight, 1, 1))
            {
                if (Input.eventType == 2)
                {
                    // Moves the list by the pointer's vertical movement since the last event.
                    scrollOffset2 -= Input.lastPointerY - Input.pointerY;
                }
                if (Input.eventType == 0 && Input.eventButton == 1)
                {
                    // Row index from the pointer's offset below the scrolled list top; e.g. listY
                    // 100, scroll -40, pointerY 190, row height 30 gives 130 / 30 = 4. A point
                    // above the first row maps to -1, which matches no row.
                    int rowOffset = Input.pointerY - listY - scrollOffset2;
                    int row = rowOffset < 0 ? -1 : rowOffset / listRowHeight;
                    if (listKind == 0)
                    {
                        // Row must fall inside the occupant list; a miss returns null and keeps
                        // the current pick.
                        int count = holder.occupants.size();
                        if (row < 0 || row >= count)
                        {
                            return null;
                        }
                        Unit picked = (Unit) holder.occupants.get(row).value();
                        // Second tap on the already picked unit confirms it, closes the list and
                        // returns it; a first tap only records the pick.
                        if (picked == hoverSpell)
                        {
                            active = false;
                            return hoverSpell;
                        }
                        hoverSpell = picked;
                    }
                    else if (listKind == 1)
                    {
                        // Party rows are bounded by partySize, not by the array length.
                        if (row < 0 || row >= holder.partySize)
                        {
                            return null;
                        }
                        Unit picked = holder.party[row];
                        if (picked == hoverSpell)
                        {
                            active = false;
                            return hoverSpell;
                        }
                        hoverSpell = picked;
                    }
                    else if (listKind == 2 || listKind == 3 || listKind == 4)
                    {
                        int count = altTable.size();
                        if (row < 0 || row >= count)
                        {
                            return null;
                        }
                        Unit picked = (Unit) altTable.get(row).value();
                        if (picked == hoverSpell)
                        {
                            active = false;
                            return hoverSpell;
                        }
                        hoverSpell = picked;
                    }
                }
            }
            // No confirmation on this call, so the list stays open and null is returned.
            result = null;
        }
        return result;
    }

    static void paintSlider(Graphics g)
    {
        // Background bar: left cap, columnCount middle pieces starting at infoLeft, then a right
        // cap after the last column.
        Animation.drawFrame(g, infoLeft, infoTop, 32, 0);
        int sx = infoLeft;
        for (int i = 0; i < columnCount; i++)
        {
            Animation.drawFrame(g, sx, infoTop, 32, 1);
            sx += cellSize;
        }
        Animation.drawFrame(g, infoLeft + cellSize * columnCount, infoTop, 32, 2);

        // armor
        int hvW = (columnCount - 2) * armorBonusY / 100;
        Animation.drawFrame(g, infoLeft, infoTop, 31, 0);
        sx = infoLeft + cellSize;
        for (int i = 0; i < hvW; i++)
        {
            Animation.drawFrame(g, sx, infoTop, 31, 1);
            sx += cellSize;
        }
        hvW++;
        Animation.drawFrame(g, hvW * cellSize + infoLeft, infoTop, 31, 2);

        // The hint box is drawn only when detailText is set; its text scrolls by rightScroll.
        if (detailText != null)
        {
            drawPanelBackground(g, 0, hintX, hintY, hintW, hintH, 4);
            setClip(g, hintX, hintY, hintW, hintH);
            drawBorder(g, hintX, hintY, hintW, hintH);
            Game.font.drawText(g, detailText, rightScroll, hintX, hintY, hintW, hintH, 2 | 1);
            restoreClip(g);
        }
    }

    /**
     * Builds the mode-1 layout for item: three rows of boxes instead of two control rows. The
     * middle and right panels are recorded only for unit type 15. The rows get computed centers
     * and a box size but no recorded regions. Like the mode-4 layout, it ends with offsetEntries
     * and drawScreen.
     */
    private static void layoutSpellB(Unit item)
    {
        mode = 1;
        activeItem = item;
        lineIndex = 0;

        marginX = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);

        int[] hP = Animation.getRect2(57, 1);
        leftPanelX2 = hP[0] + (screenWidth >> 1);
        leftPanelY2 = hP[1];
        leftPanelWidth = hP[2];
        leftPanelHeight = hP[3];

        int[] hV = Animation.getRect2(57, 3);
        midPanelX = hV[0] + (screenWidth >> 1);
        midPanelY = hV[1];
        midPanelWidth = hV[2];
        midPanelHeight = hV[3];

        int[] hC = Animation.getRect2(57, 6);
        rightPanelX2 = hC[0] + (screenWidth >> 1);
        rightPanelY2 = hC[1];
        rightPanelWidth = hC[2];
        rightPanelHeight = hC[3];

        int[] hF = Animation.getRect2(57, 0);
        fillH = hF[1] + hF[3] + 2;

        hexFieldWidth = Animation.getRect2(33, 0)[2];
        hegFieldH = Animation.getRect2(42, 4)[3];
        gapY = Animation.getRect2(43, 0)[3];

        // Spare field height after one bar and one text line, split into three; e.g. 60 - 10 - 16
        // = 34 gives 11.
        rowGap = (hegFieldH - gapY - Game.font.getLineHeight()) / 3;

        buttonHeight = BuildPlanner.getBitmapId(activeItem.unitType);
        iconB = BuildPlanner.getIconId(activeItem.unitType);
        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);

        if (item.unitType == 15)
        {
            recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
            recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);
        }
        int fieldBottom = fillH + hegFieldH;
        int hpWidth = hexFieldWidth - (rowGap << 1);
        recordRegion(screenWidth >> 1, fillH + (gapY >> 1) + rowGap, hpWidth, 0, 7, 0, 0, 0);

        int effectWidth = Animation.getWidth(70, 3) + Game.font.stringWidth(" ");
        // Region kind 10 sits below one bar and two gaps plus half a text line.
        recordRegion(screenWidth >> 1, fillH + gapY + (rowGap << 1) + (Game.font.getLineHeight() >> 1), effectWidth, 0, 10, 0, 0, 0);

        // Box size includes a border of frame (44,0) on each side; this full size spaces the rows.
        boxW = contentWidth - (Animation.getWidth(44, 0) << 1);
        boxH = Game.font.getLineHeight() + (Animation.getHeight(44, 0) << 1);

        // Centers of three stacked rows, each boxH tall, below the field.
        cellX = (boxH >> 1) + fieldBottom;
        int rowsBottom = fieldBottom + boxH;
        armorLevel = (boxH >> 1) + rowsBottom;
        rowsBottom += boxH;
        cellW = (boxH >> 1) + rowsBottom;
        rowsBottom += boxH;

        // After spacing the rows, the box shrinks by one more border on each side; e.g.
        // contentWidth 200 and border width 8 give 184 for spacing and 168 after.
        boxW -= Animation.getWidth(44, 0) << 1;
        boxH -= Animation.getHeight(44, 0) << 1;

        // spread the three rows over the remaining height
        int yGap = (screenHeight - rowsBottom) / 4;
        cellX += yGap;
        armorLevel += yGap + yGap;
        cellW += yGap + yGap + yGap;

        // Same right-edge button column as the mode-4 layout.
        int[] hSlot0 = Animation.getRect2(53, 0);
        int hA2 = 0;
        recordRegion(screenWidth, hA2, hSlot0[2], hSlot0[3], 2, 50, 0, 0);

        hA2 += hSlot0[3];
        recordRegion(screenWidth, hA2, hSlot0[2], hSlot0[3], 1, 51, 0, 0);

        hA2 += hSlot0[3];
        recordRegion(screenWidth, hA2, 0, 0, 20, 54, 0, 0);

        hA2 = screenHeight - hSlot0[3];
        recordRegion(screenWidth, hA2, hSlot0[2], hSlot0[3], 18, 55, 0, 0);

        hA2 -= hSlot0[3];
        recordRegion(screenWidth, hA2, hSlot0[2], hSlot0[3], 16, 56, 0, 0);
        recordRegion(screenWidth, hA2, 0, 0, 20, 52, 0, 0);

        offsetEntries();
        drawScreen(canvas);
    }

    static void updateScroll()
    {
        if (bonusY == 4)
        {   // closing
            // Slides the screen up by scrollSpeed / 20 per call until it is fully above the view;
            // then the game state resumes and exitMode picks the next screen.
            briefScrollStart -= Screen.scrollSpeed / 20;
            if (briefScrollStart + Screen.viewHeight < 0)
            {
                Main.gameState.resume();
                if (exitMode == 1)
                {
                    Game.screenId = 12;
                    Menu.openMenuById(33);
                    return;
                }
                if (exitMode == 0)
                {
                    Game.screenId = 12;
                }
            }
        }
        else if (bonusY == 3)
        {   // opening
            // Opening: while the screen is still at or above its rest position, the step grows
            // fourfold per call, capped at 50. Starting from -200 with a step of 0, the position
            // goes -196, -180, -130, -80, -30, then +20.
            if (briefScrollStart <= 0)
            {
                if (briefScrollOffset == 0)
                {
                    briefScrollOffset = 1;
                }
                briefScrollOffset <<= 2; // briefScrollOffset *= 4

                // maximum opening speed
                if (briefScrollOffset > 50)
                {
                    briefScrollOffset = 50;
                }
                briefScrollStart += briefScrollOffset;
                // On first passing 0, the step drops to a quarter (50 gives 12), and that value is
                // saved in hitY2 for settling.
                if (briefScrollStart > 0)
                {
                    briefScrollOffset >>= 2;
                    hitY2 = briefScrollOffset;
                }
            }
            else
            {
                // decelerate effect
                briefScrollOffset -= hitY2 >> 2;
                if (briefScrollStart + briefScrollOffset < 0)
                {
                    briefScrollStart = 0;
                    bonusY = 0;
                }
                else
                {
                    briefScrollStart += briefScrollOffset;
                }
            }
        }
        else if (!Overlay.handleTouchScroll(true))
        {
            if (Input.eventType == 1)
            {
                if (bonusY == 0)
                {
                    // Check 1 touch on Left Text
                    dragPanel = -1;
                    if (Game.rectOverlaps(Input.pointerX, Input.pointerY,
                            buttonX, briefScrollStart + buttonY, 1, 1,
                            buttonW, buttonH) && briefTextBlock > buttonH)
                    {
                        dragPanel = 1;
                        bonusY = 1;
                    }
                    // Check 2 touch on Description
                    if (Game.rectOverlaps(Input.pointerX, Input.pointerY,
                            rightPanelX, briefScrollStart + rightPanelY, 1, 1,
                            rightPanelW, rightPanelH) && bottomContentHeight > rightPanelH)
                    {
                        dragPanel = 2;
                        bonusY = 2;
                    }
                }
            }
            else if (Input.eventType == 0 && Input.eventButton != 0)
            {
                // Release with a nonzero button ends any drag.
                bonusY = 0;
            }

            // Update text scroll offset while dragging
            if (bonusY == 1)
            {
                // Left Text
                briefTextOffset = Input.pointerY - Input.lastPointerY + briefTextOffset;
                if (buttonH - briefTextOffset > briefTextBlock)
                {
                    briefTextOffset = buttonH - briefTextBlock;
                }
                if (briefTextOffset > 0)
                {
                    briefTextOffset = 0;
                }
            }
            else if (bonusY == 2)
            {
                // Description
                rightScroll = Input.pointerY - Input.lastPointerY + rightScroll;
                if (rightPanelH - rightScroll > bottomContentHeight)
                {
                    rightScroll = rightPanelH - bottomContentHeight;
                }
                if (rightScroll > 0)
                {
                    rightScroll = 0;
                }
            }
        }

        // Handle wheel scroll when hovering over the text element.
        if (dragPanel != -1)
        {
            boolean hoverOverText = dragPanel == 2
                    ? Input.isInside(rightPanelX, rightPanelY, rightPanelW, rightPanelH)
                    : Input.isInside(buttonX, buttonY, buttonW, buttonH);

            if (hoverOverText && Input.isTouchScrolling())
            {
                switch (dragPanel)
                {
                case 1:
                    briefTextOffset -= Input.scrollDelta;
                    briefTextOffset = Menu.clamp(briefTextOffset, 0, buttonH - briefTextBlock);
                    break;
                case 2:
                    rightScroll -= Input.scrollDelta;
                    rightScroll = Menu.clamp(rightScroll, 0, rightPanelH - bottomContentHeight);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
