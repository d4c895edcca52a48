/*
 * Builds and draws a battle magic panel from static state. Two layout builders place slot
 * rectangles from animation frame bounds, one full and one compact. drawSplitPanels draws two
 * scrollable text panels with scroll bars, and drawHelpText draws a progress bar and an optional
 * dialog box. updateInput drives a vertical slide of the whole panel and drag scrolling of the two
 * texts. pickTarget turns taps on a list into a chosen Unit. The draw and input code depend on
 * each other: updateInput changes the scroll offsets briefLines and animSpeed that drawing reads,
 * and drawing writes the text heights briefTextHandle and animTarget that updateInput clamps
 * against.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

/**
 * All fields are static, so every caller shares one panel state; the layout builders must run
 * before drawing or input so that positions are set.
 */
public class BattleMagicPanel implements Updatable {
    static int screenWidth;
    static int screenHeight;
    /**
     * Unit the layout is built for; the layout builders read its unitType, so it must be non-null
     * when they run, and pickTarget checks its side and unitType.
     */
    static Unit activeSlot;
    static int menuCursor;
    static int menuCount;
    static int menuOffsetX;
    static int menuOffsetY;
    /**
     * Full height of the hint text as returned by the last drawString; it is compared with
     * animFrame, the hint panel height, to decide whether the panel scrolls.
     */
    static int animTarget;
    private static Graphics canvas;
    private static int footerHeight;
    private static int contentWidth;
    private static int contentMargin;
    private static int box1X;
    private static int box1Y;
    private static int box1Width;
    private static int box1Height;
    private static int box2X;
    private static int box2Y;
    private static int box2Width;
    private static int box2Height;
    private static int box3X;
    private static int box3Y;
    private static int box3Width;
    private static int box3Height;
    static int listMode;
    static int columnX;
    static int cursorY;
    static int columnWidth;
    static int columnY;
    /**
     * Scroll offset of the brief text, kept between columnY - briefTextHandle and 0 by
     * updateInput, so it is zero or negative.
     */
    static int briefLines;
    /**
     * Full height of the brief text from the last draw; it is compared with columnY, the panel
     * height.
     */
    static int briefTextHandle;
    static int cooldownA;
    static int collectMinutes;
    static int briefOffset;
    static int flashTimer;
    static int flashIndex;
    static int blinkPhase;
    static int animFrame;
    /**
     * Scroll offset of the hint text, zero or negative like briefLines. drawHelpText also passes
     * it as the dialog text offset.
     */
    static int animSpeed;
    private static int cachedValueM;
    private static int cachedValueN;
    private static int cachedValueO;
    private static int cachedValueP;
    private static int cachedValueQ;
    private static int armorRowY;
    private static int armorLevel;
    private static int headerBottom;
    private static int bodyBottom;
    private static int fieldHeight;
    private static int lineSpacing;
    private static int iconIdTop;
    private static int iconIdBottom;
    private static int itemType;
    private static int stateFlags;
    private static int helpLineHeight;
    private static String bodyText2;
    private static String hintText;
    private static String titleText;
    private static String footerText;
    static int buttonCount;
    private static int dodgeStatY;
    static int maxLevel;
    static int screenMode;
    /**
     * Set while pickTarget is waiting for a list tap; pickTarget clears it when a choice is
     * confirmed or the list becomes unusable.
     */
    static boolean awaitingConfirm;
    /**
     * List of entries used by pickTarget in list modes 2 to 4; entries in excluded states are
     * pruned before each pick.
     */
    static LinkedNode selection;
    static int bonusSum;
    static int detailBorder;
    static int detailWidth;
    static int detailY;
    /**
     * Scroll offset of the pickTarget list; pointer drags change it, and it resets to 0 when
     * entryRoot changes.
     */
    static int detailScroll;
    /**
     * Row height of the pickTarget list; the tap y offset is divided by it to get an entry index.
     */
    static int detailTimer;
    /**
     * Entry chosen by the first tap; a second tap on the same entry confirms it.
     */
    static Unit hoverUnit;
    static Unit entryRoot;
    /**
     * Vertical slide offset added to every panel y in drawing and hit tests; 0 is the rest
     * position.
     */
    static int dragStartX;
    /**
     * Slide speed used while dragState is 3.
     */
    static int dragStartY;
    static int dragOffset;
    public static int exitMode;
    /**
     * 0 idle, 1 dragging the brief text, 2 dragging the hint text, 3 sliding in, 4 sliding out, as
     * handled in updateInput.
     */
    public static int dragState;
    /**
     * Panel touched at pointer press: -1 none, 1 the brief panel, 2 the hint panel.
     */
    private static int pendingAction;
    private static String dialogText;
    private static int barStartX;
    private static int barY;
    private static int barSegments;
    private static int barStep;
    /**
     * Fill of the help bar as a percentage, 0 to 100.
     */
    static int hoverIndex;
    /**
     * commitMode, commitIndex, commitTotal and commitFlag are the x, y, width and height of the
     * dialog box in drawHelpText.
     */
    private static int commitMode;
    private static int commitIndex;
    private static int commitTotal;
    private static int commitFlag;

    /**
     * Maps spell ids 0 to 11 to help text keys. Any other id is logged and yields an empty string,
     * so callers still get a String and never null.
     */
    static String getMagicHelp2(int magicId) {
        String text;

        switch (magicId) {
        case 0:
            text = Text.get("hlpHealing");

            break;

        case 1:
            text = Text.get("hlpBlessing");

            break;

        case 2:
            text = Text.get("hlpResurrection");

            break;

        case 3:
            text = Text.get("hlpWither");

            break;

        case 4:
            text = Text.get("hlpAnimateBones");

            break;

        case 5:
            text = Text.get("hlpReanimate");

            break;

        case 6:
            text = Text.get("hlpExplore");

            break;

        case 7:
            text = Text.get("hlpInvisible");

            break;

        case 8:
            text = Text.get("hlpLighing");

            break;

        case 9:
            text = Text.get("hlpAntiMagic");

            break;

        case 10:
            text = Text.get("hlpLightingStorm");

            break;

        case 11:
            text = Text.get("hlpSupercharge");

            break;

        default:
            Main.logDebug("getStringMagicHelp() not found magicId=" + magicId);
            text = "";
        }

        return text;
    }

    /**
     * Draws the brief panel, then the hint panel below it, each shifted down by dragStartX, with a
     * column of frames above and between them.
     */
    static void drawSplitPanels(Graphics g) {
        int tileH = Animation.getFrameHeight(3, 0);
        // Decoration columns sit at one fifth and four fifths of the panel width; for columnX 10
        // and columnWidth 100 they fall at x 30 and 90.
        int iconLeftX = columnX + (columnWidth * 1 / 5);
        int iconRightX = columnX + (columnWidth * 4 / 5);
        // Starts one tile above the top panel and steps upward until y passes -tileH, so a partly
        // visible tile at the screen top is still drawn.
        for (int y = dragStartX + cursorY - tileH; y >= -tileH; y -= tileH) {
            Animation.drawFrame(g, iconLeftX, y, 3, 0);
            Animation.drawFrame(g, iconRightX, y, 3, 0);
        }
        // Fills the gap from the bottom of the brief panel down to the top of the hint panel.
        for (int y = dragStartX + cursorY + columnY; y < dragStartX + flashIndex; y += tileH) {
            Animation.drawFrame(g, iconLeftX, y, 3, 0);
            Animation.drawFrame(g, iconRightX, y, 3, 0);
        }

        drawSlotGrid(g, -2, columnX, cursorY + dragStartX, columnWidth, columnY, 4);
        setClip(g, columnX, dragStartX + cursorY, columnWidth, columnY);
        drawTiledBackground(g, columnX, dragStartX + cursorY, columnWidth, columnY);
        restoreClip(g);
        Animation.drawFrame(g, columnX + (columnWidth >> 1), dragStartX + cursorY, 45, 2);
        Game.TextRenderer.drawAligned(g, titleText, columnX + (columnWidth >> 1), dragStartX + cursorY - (helpLineHeight >> 1), 65);
        setClip(g, columnX, dragStartX + cursorY, columnWidth, columnY);
        // The text is inset by cooldownA plus 1.25 times collectMinutes, and its width loses
        // collectMinutes + cooldownA to leave room for the scroll bar. The return value is kept as
        // the full text height.
        briefTextHandle = Game.TextRenderer.drawString(g, bodyText2, briefLines, briefOffset + (cooldownA + collectMinutes + (collectMinutes >> 2)), dragStartX + cursorY, columnWidth - (collectMinutes + cooldownA), columnY, 0x10 | 4);
        restoreClip(g);
        // scroll bar, only when the text is taller than the panel
        if (briefTextHandle > columnY) {
            // Maps the scroll offset onto the bar track. For columnY 100, collectMinutes 20, text
            // height 300 and briefLines -100: 100 * 80 / 200 = 40 pixels down the track.
            int arrowY = -briefLines * (columnY - collectMinutes) / (briefTextHandle - columnY);
            g.setColor(664120);
            // Track is a strip a quarter of collectMinutes wide, centred near briefOffset +
            // cooldownA + collectMinutes / 2 and as tall as the panel.
            g.fillRect(briefOffset + cooldownA + (collectMinutes >> 1) - (collectMinutes >> 3) - 1, dragStartX + cursorY, collectMinutes >> 2, columnY);
            Animation.drawFrame(g, briefOffset + cooldownA, arrowY + (dragStartX + cursorY), 15, 0);
        }

        drawSlotGrid(g, -2, flashTimer, flashIndex + dragStartX, blinkPhase, animFrame, 4);
        setClip(g, flashTimer, dragStartX + flashIndex, blinkPhase, animFrame);
        drawTiledBackground(g, flashTimer, dragStartX + flashIndex, blinkPhase, animFrame);
        restoreClip(g);
        Animation.drawFrame(g, flashTimer + (blinkPhase >> 1), dragStartX + flashIndex, 45, 2);
        Game.TextRenderer.drawAligned(g, footerText, flashTimer + (blinkPhase >> 1), dragStartX + flashIndex - (helpLineHeight >> 1), 65);
        // Checks animTarget from the previous draw, because the call below overwrites it. The clip
        // is restored below whenever it was set here.
        boolean clipped = animTarget > animFrame;
        if (clipped) {
            setClip(g, flashTimer, dragStartX + flashIndex, blinkPhase, animFrame);
        }
        // Returned height becomes animTarget, which the next draw and updateInput use.
        animTarget = Game.TextRenderer.drawString(g, hintText, animSpeed, briefOffset + (cooldownA + collectMinutes + (collectMinutes >> 2)), dragStartX + flashIndex, blinkPhase - (collectMinutes + cooldownA), animFrame, 0x10 | 4);
        if (clipped) {
            restoreClip(g);
        }
        // Same scroll bar as the brief panel, at the same x, with animSpeed over the range
        // animTarget - animFrame.
        if (animTarget > animFrame) {
            int arrowY = -animSpeed * (animFrame - collectMinutes) / (animTarget - animFrame);
            g.setColor(664120);
            g.fillRect(briefOffset + cooldownA + (collectMinutes >> 1) - (collectMinutes >> 3) - 1, dragStartX + flashIndex, collectMinutes >> 2, animFrame);
            Animation.drawFrame(g, briefOffset + cooldownA, arrowY + (dragStartX + flashIndex), 15, 0);
        }
    }

    /**
     * Full layout (screenMode 4). The bounds arrays are read as x, y, width and height; x is
     * relative to the screen centre, so half the screen width is added.
     */
    private static void initLayout(Unit slot) {
        screenMode = 4;
        activeSlot = slot;
        buttonCount = 0;
        contentMargin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (contentMargin << 1);
        int[] bounds = Animation.getBounds(57, 1);
        box1X = bounds[0] + (screenWidth >> 1);
        box1Y = bounds[1];
        box1Width = bounds[2];
        box1Height = bounds[3];
        bounds = Animation.getBounds(57, 3);
        box2X = bounds[0] + (screenWidth >> 1);
        box2Y = bounds[1];
        box2Width = bounds[2];
        box2Height = bounds[3];
        bounds = Animation.getBounds(57, 6);
        box3X = bounds[0] + (screenWidth >> 1);
        box3Y = bounds[1];
        box3Width = bounds[2];
        box3Height = bounds[3];
        bounds = Animation.getBounds(57, 0);
        headerBottom = bounds[1] + bounds[3] + 2;
        bodyBottom = Animation.getBounds(33, 0)[2];
        fieldHeight = Animation.getBounds(42, 4)[3];
        footerHeight = Animation.getBounds(43, 0)[3];
        // Splits the space left in the field after two footer rows and one text line into four
        // gaps; for fieldHeight 100, footerHeight 20 and line height 16: (100 - 40 - 16) >> 2 =
        // 11.
        lineSpacing = (fieldHeight - footerHeight - footerHeight - Game.fontA.getLineHeight()) >> 2;
        Main.logDebug("hegFieldH: " + fieldHeight + "; hpH: " + footerHeight + "; Game.fntA.getHeight():" + Game.fontA.getLineHeight());
        iconIdTop = BuildingRules.getBitmapId(activeSlot.unitType);
        iconIdBottom = BuildingRules.getIconIndex(activeSlot.unitType);
        // All three header boxes are always added here, unlike the compact layout.
        addSlot(box1X, box1Y, box1Width, box1Height, 5, iconIdTop, 0, iconIdBottom);
        addSlot(box2X, box2Y, box2Width, box2Height, 4, 57, 0, 3);
        addSlot(box3X, box3Y, box3Width, box3Height, 3, 57, 0, 6);
        int y = headerBottom + fieldHeight;
        int h = bodyBottom - (lineSpacing << 1);
        addSlot(screenWidth >> 1, headerBottom + (footerHeight >> 1) + lineSpacing, h, 0, 7, 0, 0, 0);
        int w = Animation.getFrameWidth(70, 3) + Game.fontA.getStringWidth(" ");
        // Second text row sits below two footer heights and three gaps, centred on half a line
        // height.
        addSlot(screenWidth >> 1, headerBottom + (footerHeight << 1) + lineSpacing * 3 + (Game.fontA.getLineHeight() >> 1), w, 0, 9, 0, 0, 0);
        // cachedValueM and cachedValueN are the centre y of two rows of frame 33 placed under the
        // header field.
        cachedValueM = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        cachedValueN = (Animation.getFrameHeight(33, 0) >> 1) + y;
        y += Animation.getFrameHeight(33, 0);
        // Spreads the leftover height into three equal gaps: the first row moves down by pad and
        // the second by 2 * pad. For screenHeight 320 and rows ending at y 260, pad is 20.
        int pad = (screenHeight - y) / 3;
        cachedValueM += pad;
        cachedValueN = cachedValueN + pad + pad;
        bounds = Animation.getBounds(33, 1);
        // Each row gets three slots from frames 33, 38 and 37, all at that row's centre y.
        addSlot((screenWidth >> 1) + bounds[0], cachedValueM + bounds[1], bounds[2], bounds[3], 80, 69, 0, 0);
        bounds = Animation.getBounds(38, 0);
        addSlot((screenWidth >> 1) + bounds[0], cachedValueM + bounds[1], bounds[2], bounds[3], 82, 69, 0, 12);
        bounds = Animation.getBounds(37, 0);
        addSlot((screenWidth >> 1) + bounds[0], cachedValueM + bounds[1], bounds[2], bounds[3], 81, 69, 0, 0);
        bounds = Animation.getBounds(33, 1);
        addSlot((screenWidth >> 1) + bounds[0], cachedValueN + bounds[1], bounds[2], bounds[3], 83, 69, 0, 0);
        bounds = Animation.getBounds(38, 0);
        addSlot((screenWidth >> 1) + bounds[0], cachedValueN + bounds[1], bounds[2], bounds[3], 85, 69, 0, 12);
        bounds = Animation.getBounds(37, 0);
        addSlot((screenWidth >> 1) + bounds[0], cachedValueN + bounds[1], bounds[2], bounds[3], 84, 69, 0, 0);
        bounds = Animation.getBounds(53, 0);
        // Right-edge slots at x screenWidth: two stacked from the top, then a zero-size slot below
        // them.
        addSlot(screenWidth, 0, bounds[2], bounds[3], 2, 50, 0, 0);
        int cy = bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 1, 51, 0, 0);
        cy += bounds[3];
        addSlot(screenWidth, cy, 0, 0, 20, 54, 0, 0);
        // Two more slots stack upward from the bottom, and a zero-size slot shares the y of the
        // upper one.
        cy = screenHeight - bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 18, 55, 0, 0);
        cy -= bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 16, 56, 0, 0);
        addSlot(screenWidth, cy, 0, 0, 20, 52, 0, 0);
        // Runs only after every slot is added, and the screen is drawn right away to the shared
        // canvas.
        offsetRows();
        drawScreen(canvas);
    }

    /**
     * Key codes 64 to 75 map to spell ids 0 to 11, the range getMagicHelp2 accepts; for example 70
     * gives 6. Other codes give -1.
     */
    private static int toSpellIndex(int keyCode) {
        int magicIndex;
         switch (keyCode) {
             case 64:
                 magicIndex = 0;
                 break;

             case 65:
                 magicIndex = 1;
                 break;

             case 66:
                 magicIndex = 2;
                 break;

             case 67:
                 magicIndex = 3;
                 break;

             case 68:
                 magicIndex = 4;
                 break;

             case 69:
                 magicIndex = 5;
                 break;

             case 70:
                 magicIndex = 6;
                 break;

             case 71:
                 magicIndex = 7;
                 break;

             case 72:
                 magicIndex = 8;
                 break;

             case 73:
                 magicIndex = 9;
                 break;

             case 74:
                 magicIndex = 10;
                 break;

             case 75:
                 magicIndex = 11;
                 break;

             default:
                 magicIndex = -1;
         }

         return magicIndex;
     }

    /**
     * Returns a Unit only on a second tap on the same list entry; every other path returns null.
     * Paths that find the list unusable also clear awaitingConfirm.
     */
    public static Unit pickTarget() {
        Unit result;
        if (!awaitingConfirm) {
            result = null;
        } else {
            // Mode 0 lists entryRoot.childList. A missing activeSlot, or a side-3 slot of one of
            // the listed types, cancels the pick.
            if (listMode == 0) {
                if (activeSlot == null || (activeSlot.side == 3 && (activeSlot.unitType == 42 || activeSlot.unitType == 47
                        || activeSlot.unitType == 13 || activeSlot.unitType == 14 || activeSlot.unitType == 45
                        || activeSlot.unitType == 46 || activeSlot.unitType == 48 || activeSlot.unitType == 49
                        || activeSlot.unitType == 50 || activeSlot.unitType == 51 || activeSlot.unitType == 52
                        || activeSlot.unitType == 53))) {
                    awaitingConfirm = false;
                    return null;
                }
                // A side-3 slot becomes the new list root and resets scrolling. For any other
                // side, entryRoot keeps its previous value and must already be set.
                if (activeSlot.side == 3 && entryRoot != activeSlot) {
                    entryRoot = activeSlot;
                    detailScroll = 0;
                }
                if ((entryRoot.state & 0xff) == 11 || (entryRoot.state & 0xff) == 6) {
                    awaitingConfirm = false;
                    return null;
                }
            } else if (listMode == 1) {
                // Mode 1 lists entryRoot.childArray and excludes three more unit types than mode
                // 0.
                if (activeSlot == null || (activeSlot.side == 3 && (activeSlot.unitType == 39 || activeSlot.unitType == 40
                        || activeSlot.unitType == 41 || activeSlot.unitType == 42 || activeSlot.unitType == 47
                        || activeSlot.unitType == 13 || activeSlot.unitType == 14 || activeSlot.unitType == 45
                        || activeSlot.unitType == 46 || activeSlot.unitType == 48 || activeSlot.unitType == 49
                        || activeSlot.unitType == 50 || activeSlot.unitType == 51 || activeSlot.unitType == 52
                        || activeSlot.unitType == 53))) {
                    awaitingConfirm = false;
                    return null;
                }
                if (activeSlot.side == 3 && entryRoot != activeSlot) {
                    entryRoot = activeSlot;
                    detailScroll = 0;
                }
                if ((entryRoot.state & 0xff) == 11 || (entryRoot.state & 0xff) == 6) {
                    awaitingConfirm = false;
                    return null;
                }
            } else {
                // Modes 2 to 4 pick from selection; any other mode cancels.
                if (listMode != 2 && listMode != 3 && listMode != 4) {
                    awaitingConfirm = false;
                    return null;
                }
                // Mode 3 cancels for the listed root states, otherwise calls countChildren on
                // entryRoot before pruning.
                if (listMode == 3) {
                    int state = entryRoot.state & 0xff;
                    if (state == 6 || state == 1048576 || state == 12) {
                        awaitingConfirm = false;
                        return null;
                    }
                    countChildren(entryRoot);
                }
                // Mode 4 needs a selected kind on the world map, which countItemsOfKind then uses.
                if (listMode == 4) {
                    if (WorldMap.selectedKind < 0) {
                        awaitingConfirm = false;
                        return null;
                    }
                    countItemsOfKind(WorldMap.selectedKind);
                }
                // Prunes entries whose low state byte matches the listed values before the count
                // check below.
                for (LinkedNode node = selection; node != null; node = node.next()) {
                    Entity entity = node.value();
                    if (entity != null && ((entity.state & 0xff) == 6 || (entity.state & 0xff) == 1048576 || (entity.state & 0xff) == 12)) {
                        node.remove(entity);
                        selection.remove(entity);
                    }
                }
                if (selection.size() == 0) {
                    awaitingConfirm = false;
                    return null;
                }
            }
            // Only pointer positions inside the list rectangle are handled; state 2 drags the list
            // by the pointer's movement since the press.
            if (Game.overlaps(bonusSum, detailBorder, Pointer.x, Pointer.y, detailWidth, detailY, 1, 1)) {
                if (Pointer.state == 2) {
                    detailScroll -= Pointer.startY - Pointer.y;
                }
                if (Pointer.state == 0 && Pointer.clickCount == 1) {
                    // detailTimer is the row height and detailScroll is the scroll offset. With
                    // detailBorder 40, detailScroll -30, row 20 and y 95, this gives (95-40+30)/20
                    // = 4. A tap above the first entry gives -1, which is no entry.
                    int listY = Pointer.y - detailBorder - detailScroll;
                    int index = listY < 0 ? -1 : listY / detailTimer;
                    // a second tap on the same entry confirms it
                    if (listMode == 0) {
                        int count = entryRoot.childList.size();
                        // An out-of-range tap returns null but keeps awaitingConfirm set, so the
                        // pick stays open.
                        if (index < 0 || index >= count) {
                            return null;
                        }
                        Unit candidate = (Unit) entryRoot.childList.nodeAt(index).value();
                        if (candidate == hoverUnit) {
                            awaitingConfirm = false;
                            return hoverUnit;
                        }
                        hoverUnit = candidate;
                    } else if (listMode == 1) {
                        if (index < 0 || index >= entryRoot.childCount) {
                            return null;
                        }
                        Unit candidate = entryRoot.childArray[index];
                        if (candidate == hoverUnit) {
                            awaitingConfirm = false;
                            return hoverUnit;
                        }
                        hoverUnit = candidate;
                    } else if (listMode == 2 || listMode == 3 || listMode == 4) {
                        int count = selection.size();
                        if (index < 0 || index >= count) {
                            return null;
                        }
                        Unit candidate = (Unit) selection.nodeAt(index).value();
                        if (candidate == hoverUnit) {
                            awaitingConfirm = false;
                            return hoverUnit;
                        }
                        hoverUnit = candidate;
                    }
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * Draws a progress bar from a left cap, barSegments middle pieces and a right cap, overlays a
     * fill of hoverIndex percent, then the optional dialog box.
     */
    static void drawHelpText(Graphics g) {
        Animation.drawFrame(g, barStartX, barY, 32, 0);
        int x = barStartX;
        // x advances in the loop update while the counter advances in the body, so pieces sit at
        // barStartX, barStartX + barStep and onward.
        for (int i = 0; i < barSegments; x += barStep) {
            Animation.drawFrame(g, x, barY, 32, 1);
            i++;
        }

        Animation.drawFrame(g, barStartX + (barStep * barSegments), barY, 32, 2);
        // Fill spans barSegments - 2 pieces at most. With 12 segments and hoverIndex 50: 10 * 50 /
        // 100 = 5 middle pieces, and the fill end cap lands at barStartX + 6 * barStep.
        int filled = ((barSegments - 2) * hoverIndex) / 100;
        Animation.drawFrame(g, barStartX, barY, 31, 0);
        x = barStartX + barStep;
        for (int i = 0; i < filled; x += barStep) {
            Animation.drawFrame(g, x, barY, 31, 1);
            i++;
        }

        Animation.drawFrame(g, barStartX + (barStep * (filled + 1)), barY, 31, 2);
        // The dialog box is drawn only while dialogText is set, with its text clipped to the box.
        if (dialogText != null) {
            drawSlotGrid(g, 0, commitMode, commitIndex, commitTotal, commitFlag, 4);
            setClip(g, commitMode, commitIndex, commitTotal, commitFlag);
            drawTiledBackground(g, commitMode, commitIndex, commitTotal, commitFlag);
            Game.fontA.drawString(g, dialogText, animSpeed, commitMode, commitIndex, commitTotal, commitFlag, 2 | 1);
            restoreClip(g);
        }
    }

    /**
     * Compact layout (screenMode 1), with one footer row, so the field is split into three gaps
     * instead of four.
     */
    private static void initCompactLayout(Unit slot) {
        screenMode = 1;
        activeSlot = slot;
        buttonCount = 0;
        contentMargin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (contentMargin << 1);
        int[] bounds = Animation.getBounds(57, 1);
        box1X = bounds[0] + (screenWidth >> 1);
        box1Y = bounds[1];
        box1Width = bounds[2];
        box1Height = bounds[3];
        bounds = Animation.getBounds(57, 3);
        box2X = bounds[0] + (screenWidth >> 1);
        box2Y = bounds[1];
        box2Width = bounds[2];
        box2Height = bounds[3];
        bounds = Animation.getBounds(57, 6);
        box3X = bounds[0] + (screenWidth >> 1);
        box3Y = bounds[1];
        box3Width = bounds[2];
        box3Height = bounds[3];
        bounds = Animation.getBounds(57, 0);
        headerBottom = bounds[1] + bounds[3] + 2;
        bodyBottom = Animation.getBounds(33, 0)[2];
        fieldHeight = Animation.getBounds(42, 4)[3];
        footerHeight = Animation.getBounds(43, 0)[3];
        lineSpacing = (fieldHeight - footerHeight - Game.fontA.getLineHeight()) / 3;
        iconIdTop = BuildingRules.getBitmapId(activeSlot.unitType);
        iconIdBottom = BuildingRules.getIconIndex(activeSlot.unitType);
        addSlot(box1X, box1Y, box1Width, box1Height, 5, iconIdTop, 0, iconIdBottom);
        // The second and third header boxes appear only for unit type 15.
        if (slot.unitType == 15) {
            addSlot(box2X, box2Y, box2Width, box2Height, 4, 57, 0, 3);
            addSlot(box3X, box3Y, box3Width, box3Height, 3, 57, 0, 6);
        }
        int topY = headerBottom + fieldHeight;
        int hintWidth = bodyBottom - (lineSpacing << 1);
        addSlot(screenWidth >> 1, headerBottom + (footerHeight >> 1) + lineSpacing, hintWidth, 0, 7, 0, 0, 0);
        int w = Animation.getFrameWidth(70, 3) + Game.fontA.getStringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + footerHeight + (lineSpacing << 1) + (Game.fontA.getLineHeight() >> 1), w, 0, 10, 0, 0, 0);
        // cachedValueO and cachedValueP start as the outer width and height of a box of frame 44
        // around one text line.
        cachedValueO = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        cachedValueP = Game.fontA.getLineHeight() + (Animation.getFrameHeight(44, 0) << 1);

        // cachedValueQ, armorRowY and armorLevel are the centre y of three stacked rows, each
        // cachedValueP tall.
        cachedValueQ = (cachedValueP >> 1) + topY;
        topY += cachedValueP;

        armorRowY = (cachedValueP >> 1) + topY;
        topY += cachedValueP;

        armorLevel = (cachedValueP >> 1) + topY;
        topY += cachedValueP;

        // Drops the frame 44 border on both sides, leaving the inner box size.
        cachedValueO -= Animation.getFrameWidth(44, 0) << 1;
        cachedValueP -= Animation.getFrameHeight(44, 0) << 1;

        // Spreads the leftover height into four gaps, moving the rows down by pad, 2 * pad and 3 *
        // pad. For screenHeight 320 and rows ending at y 240, pad 20 gives shifts of 20, 40 and
        // 60.
        int pad = (screenHeight - topY) / 4;
        cachedValueQ += pad;
        armorRowY = armorRowY + (pad << 1);
        armorLevel = armorLevel + (pad << 1) + pad;

        // Right-edge slots follow the same pattern as in the full layout.
        bounds = Animation.getBounds(53, 0);
        addSlot(screenWidth, 0, bounds[2], bounds[3], 2, 50, 0, 0);
        int cy = bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 1, 51, 0, 0);
        cy += bounds[3];
        addSlot(screenWidth, cy, 0, 0, 20, 54, 0, 0);
        cy = screenHeight - bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 18, 55, 0, 0);
        cy -= bounds[3];
        addSlot(screenWidth, cy, bounds[2], bounds[3], 16, 56, 0, 0);
        addSlot(screenWidth, cy, 0, 0, 20, 52, 0, 0);
        offsetRows();
        drawScreen(canvas);
    }

    /**
     * Runs once per update. The slide states 4 and 3 take priority; otherwise corner input is
     * offered first, and pointer drag scrolling runs only if it is not handled there.
     */
    static void updateInput() {
        if (dragState == 4) {
            // Slides up by a twentieth of the screen height per call, 16 pixels for a height of
            // 320, until the panel is above the screen top.
            dragStartX -= Screen.height / 20;
            if (dragStartX + Screen.top < 0) {
                Main.frame.reset();
                // exitMode 1 also opens menu state 33; both exit modes move to state 12.
                if (exitMode == 1) {
                    Game.nextState = 12;
                    MenuScreen.showMenuState(33);
                    return;
                }
                if (exitMode == 0) {
                    Game.nextState = 12;
                }
            }
        } else if (dragState == 3) {
            // Below the rest position the speed starts at 1 and grows fourfold per call up to 50:
            // 1, 4, 16, 50. Passing 0 quarters the speed and keeps it in dragOffset.
            if (dragStartX <= 0) {
                if (dragStartY == 0) {
                    dragStartY = 1;
                }
                dragStartY <<= 2;
                if (dragStartY > 50) {
                    dragStartY = 50;
                }
                dragStartX += dragStartY;
                if (dragStartX > 0) {
                    dragStartY >>= 2;
                    dragOffset = dragStartY;
                }
            } else {
                // Overshoot phase: speed falls by dragOffset / 4 per call, for example by 3 when
                // dragOffset is 12, and the panel snaps to 0 and stops once the next step would go
                // below it.
                dragStartY -= dragOffset >> 2;
                if (dragStartX + dragStartY < 0) {
                    dragStartX = 0;
                    dragState = 0;
                } else {
                    dragStartX += dragStartY;
                }
            }
        } else if (!WorldMap.handleCornerInput(true)) {
            if (Pointer.state == 1) {
                if (dragState == 0) {
                    pendingAction = -1;
                    // A press starts a drag only when that panel's text is taller than the panel.
                    // The hint test runs second, so it wins if both panels are hit.
                    if (Game.overlaps(Pointer.x, Pointer.y, columnX, dragStartX + cursorY, 1, 1, columnWidth, columnY) && briefTextHandle > columnY) {
                        pendingAction = 1;
                        dragState = 1;
                    }
                    if (Game.overlaps(Pointer.x, Pointer.y, flashTimer, dragStartX + flashIndex, 1, 1, blinkPhase, animFrame) && animTarget > animFrame) {
                        pendingAction = 2;
                        dragState = 2;
                    }
                }
            } else if (Pointer.state == 0 && Pointer.clickCount != 0) {
                dragState = 0;
            }
            if (dragState == 1) {
                // Clamped to columnY - briefTextHandle and 0; for a 100-pixel panel with 300
                // pixels of text, the range is -200 to 0.
                briefLines += Pointer.y - Pointer.startY;
                if (columnY - briefLines > briefTextHandle) {
                    briefLines = columnY - briefTextHandle;
                }
                if (briefLines > 0) {
                    briefLines = 0;
                }
            } else if (dragState == 2) {
                animSpeed += Pointer.y - Pointer.startY;
                if (animFrame - animSpeed > animTarget) {
                    animSpeed = animFrame - animTarget;
                }
                if (animSpeed > 0) {
                    animSpeed = 0;
                }
            }
        }
        // A click inside the panel touched at the last press scrolls it by Pointer.dragDelta. The
        // bounds passed to clampRange are 0 and panel height minus text height, the same limits as
        // the drag clamp above.
        if (pendingAction != -1 && Pointer.contains(pendingAction == 2 ? flashTimer : columnX, pendingAction == 2 ? flashIndex : cursorY, pendingAction == 2 ? blinkPhase : columnWidth, pendingAction == 2 ? animFrame : columnY) && Pointer.isClick()) {
            switch (pendingAction) {
            case 2:
                animSpeed -= Pointer.dragDelta;
                animSpeed = MenuScreen.clampRange(animSpeed, 0, animFrame - animTarget);
                break;

            case 1:
                briefLines -= Pointer.dragDelta;
                briefLines = MenuScreen.clampRange(briefLines, 0, columnY - briefTextHandle);
                break;
            }
        }
    }
}
