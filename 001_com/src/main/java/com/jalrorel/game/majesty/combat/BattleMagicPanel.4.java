/*
 * Builds and draws the screens of a dialog panel from static state. A layout routine is picked by
 * openDialog from the unit's type and category, or initLayout is called with a layout code. It
 * reads box sizes from animation frame bounds into static fields and registers each area with
 * addSlot under an action code. It then calls offsetRows and drawScreen on the shared canvas, in
 * that order, once every slot is added. All fields are static, so only one panel is set up at a
 * time, and screenWidth, screenHeight and canvas are read as already set. drawEntryList separately
 * draws a scrollable unit list with health bars while awaitingConfirm is set.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

public class BattleMagicPanel implements Drawable {

    static int screenWidth;
    static int screenHeight;
    static int counter;
    public static String defaultText;
    static Unit activeSlot;
    static int barGapY;
    static int bottomRowGap;
    static int cachedBonus;
    static int scrollMax;
    private static int lastCode;
    private static Graphics canvas;
    private static int footerHeight;
    private static int contentWidth;
    private static int contentMargin;
    private static int box1X;
    private static int box1Y;
    private static int box1Width;
    private static int box1Height;
    private static int box2X;
    static int layoutState;
    private static int cachedValueO;
    private static int cachedValueP;
    private static int textY;
    private static String bodyText;
    private static int cachedCount2;
    private static int box2Y;
    private static int box2Width;
    private static int box2Height;
    private static int box3X;
    private static int box3Y;
    private static int box3Width;
    private static int box3Height;
    private static int headerBottom;
    private static int bodyBottom;
    private static int fieldHeight;
    private static int lineSpacing;
    private static int iconIdTop;
    private static int iconIdBottom;
    private static int buttonTop;
    private static int buttonW;
    private static int buttonH;
    private static int buttonGap;
    private static int itemType;
    private static int stateFlags;
    private static String[] lines;
    static int buttonCount;
    private static int dodgeStatY;
    static int maxLevel;
    static int screenMode;
    static boolean awaitingConfirm;
    static ObjectList itemList;
    static int bonusSum;
    static int detailBorder;
    static int detailWidth;
    static int detailY;
    static int detailScroll;
    static int detailTimer;
    static Unit hoverUnit;
    static Unit entryRoot;

    /**
     * Fills and frames the rectangle using frame 0 of the fill tiles.
     */
    static void drawTiledBackground(Graphics gc, int x, int y, int w, int h) {
        drawTiledBlock(gc, 0, x, y, w, h);
    }

    /**
     * Covers the rectangle with tiles from set 65 and then draws the border tiles, so the borders
     * overdraw the fill. Each loop stops once the coordinate reaches the far edge, so the last
     * tile may extend past it: a width of 50 with 16-pixel tiles draws at offsets 0, 16, 32 and
     * 48, reaching 64.
     */
    private static void drawTiledBlock(Graphics gc, int tileFrame, int x, int y, int width, int height) {
        // center area tiles
        int tileWidth = Animation.getFrameWidth(65, 0);
        int tileHeight = Animation.getFrameHeight(65, 0);
        for (int rowY = y; rowY < y + height; rowY += tileHeight) {
            for (int colX = x; colX < x + width; colX += tileWidth) {
                Animation.drawFrame(gc, colX, rowY, 65, tileFrame);
            }
        }
        // left and right vertical borders
        for (int rowY = y; rowY < y + height; rowY += tileHeight) {
            // The border loops step by the fill tile's size, not the border frame's own size; the
            // right and bottom borders sit at x + width and y + height.
            Animation.drawFrame(gc, x, rowY, 73, 1);
            Animation.drawFrame(gc, x + width, rowY, 73, 2);
        }
        // top and bottom horizontal borders
        for (int colX = x; colX < x + width; colX += tileWidth) {
            Animation.drawFrame(gc, colX, y, 73, 0);
            Animation.drawFrame(gc, colX, y + height, 73, 3);
        }
    }

    /**
     * Draws a bar of the given width centred on centerX, clipped so only numerator/denominator of
     * it shows from the left. Sides 0 and 1 use set 43 and sides 2 and 3 use set 41; sides 0 and 2
     * use frame 0, sides 1 and 3 frame 1. Any other side, or a zero denominator, draws nothing.
     * Example: width 100 at 30/60 gives visibleWidth 50, so only the left half appears.
     */
    private static void drawSideBorder(Graphics gc, int centerX, int y, int width, int side, int numerator, int denominator) {
        int frameSet = 41;
        int direction = 1;
        if (denominator != 0) {
            int visibleWidth = (width * numerator) / denominator;
            switch (side) {
                case 0:
                    direction = 0;
                    frameSet = 43;
                    break;
                case 1:
                    frameSet = 43;
                    break;
                case 2:
                    direction = 0;
                    break;
                case 3:
                    break;
                default:
                    return;
            }
            // only the filled part of the bar is drawn
            setClip(gc, centerX - (width >> 1), 0, visibleWidth, gc.getHeight());
            int step = Animation.getFrameWidth(frameSet, direction);
            // The full width is tiled every time; the clip set above hides the unfilled part, and
            // restoreClip must follow to undo it.
            for (int px = centerX - (width >> 1); px < (width >> 1) + centerX; px += step) {
                Animation.drawFrame(gc, px, y, frameSet, direction);
            }
            restoreClip(gc);
        }
    }

    /**
     * Sets up the help and info screens for a layout code. Codes 11, 12 and 20 get the three
     * header boxes and an info row. Codes 16 and 17 only reserve header height from frame set 59.
     * It then sizes the text area, chooses and measures the body text, and adds a scroll slot when
     * the text overflows. Last come the right-column and bottom-right buttons, then offsetRows and
     * drawScreen.
     */
    private static void initLayout(Unit slot, int layoutType) {
        // The old mode must be saved before it is overwritten, because layout 12 shows the awards
        // text when the previous screen was mode 8.
        int prevScreenMode = screenMode;
        screenMode = layoutType;
        activeSlot = slot;
        buttonCount = 0;
        contentMargin = Animation.getFrameWidth(63, 0);
        // Example: screenWidth 240 with a margin frame 10 wide gives contentWidth 220.
        contentWidth = screenWidth - (contentMargin << 1);
        int headerHeight = 0;
        // modes 11, 12 and 20 show the object's header boxes
        if (layoutType != 11 && layoutType != 12 && layoutType != 20) {
            if (layoutType == 16) {
                headerHeight = Animation.getFrameHeight(59, 0);
            } else if (layoutType == 17) {
                headerHeight = Animation.getFrameHeight(59, 0);
            }
        } else {
            int[] companyBox = Animation.getBounds(57, 1);
            // Frame bounds are relative to the screen centre, so half the screen width is added to
            // each box x.
            box1X = companyBox[0] + (screenWidth >> 1);
            box1Y = companyBox[1];
            box1Width = companyBox[2];
            box1Height = companyBox[3];
            int[] battlefieldBox = Animation.getBounds(57, 3);
            box2X = battlefieldBox[0] + (screenWidth >> 1);
            box2Y = battlefieldBox[1];
            box2Width = battlefieldBox[2];
            box2Height = battlefieldBox[3];
            int[] map2Box = Animation.getBounds(57, 6);
            box3X = map2Box[0] + (screenWidth >> 1);
            box3Y = map2Box[1];
            box3Width = map2Box[2];
            box3Height = map2Box[3];
            int[] headerBox = Animation.getBounds(57, 0);
            int headerY = headerBox[1];
            // headerBottom is the header box's top plus its height, plus 2 pixels.
            headerBottom = headerBox[3] + headerY + 2;
            int[] bodyBox = Animation.getBounds(33, 0);
            bodyBottom = bodyBox[2];
            int[] fieldBox = Animation.getBounds(42, 7);
            fieldHeight = fieldBox[3];
            footerHeight = Animation.getBounds(43, 0)[3];
            lineSpacing = 3;
            // With a slot, the first box shows that object's bitmap and icon index; without one it
            // falls back to the fixed values 51 and 0.
            if (activeSlot != null) {
                iconIdTop = BuildingRules.getBitmapId(activeSlot.type);
                iconIdBottom = BuildingRules.getIconIndex(activeSlot.type);
                addSlot(box1X, box1Y, box1Width, box1Height, 5, iconIdTop, 0, iconIdBottom);
            } else {
                addSlot(box1X, box1Y, box1Width, box1Height, 5, 51, 0, 0);
            }
            addSlot(box2X, box2Y, box2Width, box2Height, 4, 57, 0, 3);
            addSlot(box3X, box3Y, box3Width, box3Height, 3, 57, 0, 6);
            // Header plus field height; this pushes the text area below the header boxes.
            headerHeight = headerBottom + fieldHeight;
            int rows = bodyBottom - (lineSpacing << 1);
            addSlot(screenWidth >> 1, headerBottom + (footerHeight >> 1) + lineSpacing, rows, 0, 7, 0, 0, 0);
        }
        textY = -1;
        buttonTop = -1;
        // The text area loses two widths of frame 44 here and two more below, four in all; its
        // height loses two font heights, the header and four frame-44 heights. Example:
        // contentWidth 220 with 8-pixel frames leaves 204, then 188.
        cachedValueO = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        cachedValueP = screenHeight - (Game.fntA.getHeight() << 1) - (Animation.getFrameHeight(44, 0) << 1) - headerHeight;
        textY = Animation.getFrameWidth(44, 0) + headerHeight;
        int textBottom = headerHeight + cachedValueP;
        cachedValueO -= Animation.getFrameWidth(44, 0) << 1;
        cachedValueP -= Animation.getFrameHeight(44, 0) << 1;
        // textBottom is taken before the second height reduction, so the offset works out to one
        // font height plus one frame-44 height. With header 40, font 12 and 8-pixel frames, textY
        // becomes 8 + 40 + 12 + 8 = 68.
        int verticalOffset = (screenHeight - textBottom) / 2;
        if (textY != -1) {
            textY += verticalOffset;
            int doubledOffset = verticalOffset + verticalOffset;
        }
        if (textY != -1) {
            // Text source by code: 17 uses maxLevel's help, 20 and 11 fixed keys, and 12 the
            // slot's help, the awards text or a placeholder. 16 uses the magic info for
            // WorldMap.helpTopic, and any other code gets null.
            if (layoutType == 17) {
                bodyText = BuildingRules.getHelpText(maxLevel);
            } else if (layoutType == 20) {
                bodyText = Text.get("iRuine");
            } else if (layoutType == 11) {
                bodyText = Text.get("iCnstrct");
            } else if (layoutType == 12) {
                if (activeSlot == null) {
                    bodyText = "!!! There is no help for NULL-object !!!";
                } else {
                    bodyText = prevScreenMode == 8 ? Text.get("hlpAwards") : BuildingRules.getHelpText(activeSlot.type);
                    if (bodyText == null) {
                        bodyText = "!!! Not found HELP for object type:" + ((int) activeSlot.type) + " !!!";
                    }
                }
            } else {
                bodyText = layoutType == 16 ? getMagicInfo(WorldMap.helpTopic) : null;
            }
            // Called with a null target, the return value is used as the height the text needs in
            // the area's width.
            int requiredHeight = Game.fntText.drawText(null, bodyText, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 1);
            // text taller than its area gets a scrollable slot
            if (cachedValueP < requiredHeight) {
                // The full text is stored under the current buttonCount before the scroll slot is
                // added, and its total height is passed as the slot's last argument.
                lines[buttonCount] = bodyText;
                addSlot((screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 23, 0, 0, requiredHeight);
            }
        }
        int rowY = 0;
        int[] buttonBox = Animation.getBounds(53, 0);
        // The top-right button's action code depends on the layout (2, 21, 22 or 46), and rowY
        // moves down one button height. Other codes leave rowY at 0.
        if (layoutType == 11 || layoutType == 20) {
            addSlot(screenWidth, 0, buttonBox[2], buttonBox[3], 2, 50, 0, 0);
            rowY = 0 + buttonBox[3];
        } else if (layoutType == 12) {
            addSlot(screenWidth, 0, buttonBox[2], buttonBox[3], 21, 47, 0, 0);
            rowY = 0 + buttonBox[3];
        } else if (layoutType == 16) {
            addSlot(screenWidth, 0, buttonBox[2], buttonBox[3], 22, 47, 0, 0);
            rowY = 0 + buttonBox[3];
        } else if (layoutType == 17) {
            addSlot(screenWidth, 0, buttonBox[2], buttonBox[3], 46, 47, 0, 0);
            rowY = 0 + buttonBox[3];
        }
        // The second column button (code 1) appears only for layouts other than 12, 16, 17 and 20,
        // so layout 11 gets both codes 2 and 1.
        if (layoutType != 16 && layoutType != 17 && layoutType != 12 && layoutType != 20) {
            addSlot(screenWidth, rowY, buttonBox[2], buttonBox[3], 1, 51, 0, 0);
            rowY += buttonBox[3];
        }
        addSlot(screenWidth, rowY, 0, 0, 20, 54, 0, 0);
        // bottom right buttons
        if (layoutType != 17 && layoutType != 16) {
            int bottomY = screenHeight - buttonBox[3];
            if (activeSlot != null && (activeSlot.subtype & 255) != 11 && (activeSlot.subtype & 255) != 12) {
                addSlot(screenWidth, bottomY, buttonBox[2], buttonBox[3], 17, 48, 0, 0);
                bottomY -= buttonBox[3];
            }
            addSlot(screenWidth, bottomY, buttonBox[2], buttonBox[3], 18, 55, 0, 0);
            addSlot(screenWidth, bottomY, 0, 0, 20, 52, 0, 0);
        }
        // Runs only after every slot is registered, so the row adjustment and the draw see the
        // whole layout.
        offsetRows();
        drawScreen(canvas);
    }

    /**
     * Returns false, building nothing, while WorldMap.aiMode is 17 and hintStep is below 2. slot
     * must not be null because its type is read at once. Types 27, 28, 29 and 76 always use the
     * object layout; other units are routed by category. Category 4 types other than 10 and 15
     * still return true without building a layout.
     */
    public static boolean openDialog(Unit slot) {
        boolean result;
        if (WorldMap.aiMode != 17 || WorldMap.hintStep >= 2) {
            activeSlot = slot;
            // The default text is cleared before any layout builder runs.
            defaultText = "";
            if (activeSlot.type == 29 || activeSlot.type == 76 || activeSlot.type == 27 || activeSlot.type == 28) {
                initObjectLayout(activeSlot);
                result = true;
            } else {
                result = true;
                switch (activeSlot.category) {
                    case 1:
                        initInfoLayout(activeSlot);
                        break;
                    case 2:
                        initCompactLayout(activeSlot);
                        break;
                    case 3:
                        buildPanels(activeSlot);
                        break;
                    case 4:
                        if (activeSlot.type == 15) {
                            initCompactLayout(activeSlot);
                        } else if (activeSlot.type == 10) {
                            initStructureLayout(activeSlot);
                        }
                        break;
                    case 5:
                        // Types 54 to 57 in category 5 return false immediately, skipping the
                        // object layout.
                        if (!(activeSlot.type == 56 || activeSlot.type == 54 || activeSlot.type == 57 || activeSlot.type == 55)) {
                            initObjectLayout(activeSlot);
                            break;
                        } else {
                            return false;
                        }
                    default:
                        Main.logDebug("Dialog::initDialog(obj): obj.type==" + ((int) slot.type) + ", type not found.");
                        result = false;
                        break;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Maps magic ids 0 to 11 to their text keys; any other id is logged and yields an empty
     * string.
     */
    static String getMagicHelp(int magicId) {
        String name;
        int id = magicId;
        switch (id) {
            case 0:
                name = Text.get("sm3");
                break;
            case 1:
                name = Text.get("sm18");
                break;
            case 2:
                name = Text.get("sm19");
                break;
            case 3:
                name = Text.get("sm20");
                break;
            case 4:
                name = Text.get("sm7");
                break;
            case 5:
                name = Text.get("sm22");
                break;
            case 6:
                name = Text.get("sm23");
                break;
            case 7:
                name = Text.get("sm24");
                break;
            case 8:
                name = Text.get("sm25");
                break;
            case 9:
                name = Text.get("sm26");
                break;
            case 10:
                name = Text.get("sm27");
                break;
            case 11:
                name = Text.get("sm28");
                break;
            default:
                Main.logDebug("getStringMagicHelp() not found magicId=" + id);
                name = "";
                break;
        }
        return name;
    }

    /**
     * Clears the mode, selection, list and hover references; layout geometry and slot counters
     * keep their values.
     */
    public static void reset() {
        screenMode = 0;
        activeSlot = null;
        awaitingConfirm = false;
        itemList = null;
        hoverUnit = null;
        entryRoot = null;
    }

    /**
     * Draws nothing unless awaitingConfirm is set. The list box starts at x bonusSum and y
     * detailBorder and is detailWidth by detailY. detailTimer is the row height and detailScroll
     * the vertical offset, which is adjusted here. layoutState picks the rows: 0 takes
     * entryRoot.contents, 1 entryRoot.members, and 2 to 4 itemList. Any other state leaves the
     * count at 0, so only the background and frame are drawn.
     */
    public static void drawEntryList(Graphics gc) {
        if (awaitingConfirm) {
            // The clip spans the full screen width but only the list's height, so rows scrolled
            // out vertically are cut off.
            setClip(gc, 0, detailBorder, Screen.width, detailY);
            // list background
            int tileWidth = Animation.getFrameWidth(75, 0);
            int tileHeight = Animation.getFrameHeight(75, 0);
            Animation.getFrameHeight(75, 1);
            for (int y = detailBorder; y < detailBorder + detailY; y += tileHeight) {
                for (int x = bonusSum; x < bonusSum + detailWidth; x += tileWidth) {
                    Animation.drawFrame(gc, x, y, 75, 0);
                }
            }
            Animation.getFrameHeight(76, 1);

            int entryCount = 0;
            if (layoutState == 1) {
                entryCount = entryRoot.memberCount;
            }
            ObjectList entryTable;
            if (layoutState == 0) {
                entryTable = entryRoot.contents;
                entryCount = entryTable.size();
            } else {
                entryTable = null;
            }
            if (layoutState == 2 || layoutState == 3 || layoutState == 4) {
                entryTable = itemList;
                entryCount = entryTable.size();
            }
            if (entryCount != 0) {
                // clamp the scroll offset, or center the list when it fits
                if (detailY < detailTimer * entryCount) {
                    if (detailScroll > 0) {
                        detailScroll = 0;
                    }
                    if (detailScroll < detailY - detailTimer * entryCount) {
                        detailScroll = detailY - detailTimer * entryCount;
                    }
                } else {
                    detailScroll = (detailY - detailTimer * entryCount) >> 1;
                }
                int rowY = detailBorder + detailScroll;
                int highlightStep = Animation.getFrameWidth(76, 0);
                int index = 0;
                while (true) {
                    Unit entity = null;
                    if (layoutState != 0 && layoutState != 2 && layoutState != 3 && layoutState != 4) {
                        if (layoutState == 1) {
                            if (index >= entryRoot.memberCount) {
                                break;
                            }
                            entity = entryRoot.members[index];
                        }
                    } else {
                        if (index >= entryCount) {
                            break;
                        }
                        // The linked list advances before the visibility checks, so skipped rows
                        // still move the cursor in step with index.
                        entity = (Unit) entryTable.getValue();
                        entryTable = entryTable.getNext();
                    }
                    // rows outside the visible area are skipped
                    if (detailTimer + rowY < detailBorder) {
                        rowY += detailTimer;
                        index++;
                        continue;
                    }
                    if (rowY >= detailBorder + detailY) {
                        rowY += detailTimer;
                        index++;
                        continue;
                    }
                    // A null entry or one of type -1 leaves its row blank.
                    if (entity != null && entity.type != -1) {
                        // The hovered entry gets a highlight strip: frame 0 for the first tile,
                        // frame 1 for the rest.
                        if (hoverUnit == entity) {
                            for (int x = bonusSum; x < bonusSum + detailWidth; x += highlightStep) {
                                if (x == bonusSum) {
                                    Animation.drawFrame(gc, x, rowY, 76, 0);
                                } else {
                                    Animation.drawFrame(gc, x, rowY, 76, 1);
                                }
                            }
                        }
                        // The icon is centred in a square cell one row high at the row's left.
                        Animation.drawFrame(gc, bonusSum + (detailTimer >> 1), (detailTimer >> 1) + rowY, BuildingRules.getBitmapId(entity.type), BuildingRules.getIconIndex(entity.type));
                        String label;
                        if (entity.category == 1) {
                            label = Text.getUnitName(entity.type, entity.nameIndex);
                        } else {
                            label = BuildingRules.getHeader(entity.type);
                        }
                        int barHeight = Game.fntText.getHeight() >> 1;
                        int barWidth = detailWidth - detailTimer - 4;
                        // Example: health 30 of 120 on an 80-pixel bar fills 20. A live unit whose
                        // share rounds to 0 still gets 1 pixel.
                        int fillWidth = entity.health * barWidth / entity.maxHealth;
                        if (fillWidth <= 0 && entity.health > 0) {
                            fillWidth = 1;
                        }
                        // bar color shifts from red to green with health
                        int barColor = fillWidth < barWidth >> 1 ? (entity.health * 255 / entity.maxHealth << 9) + 16711680
                                : ((entity.maxHealth - entity.health) * 255 / entity.maxHealth << 17) + 65280;
                        // The label is measured with a null target first, so the label and bar can
                        // be centred together in the row. Example: row 30, bar 6 and label 14 give
                        // an offset of 5.
                        int labelHeight = Game.fntText.drawText(null, label, 0, 0, 0, detailWidth - detailTimer, detailTimer - barHeight, 3);
                        int labelOffset = detailTimer - barHeight - labelHeight >> 1;
                        Game.fntText.drawText(gc, label, 0, bonusSum + detailTimer - (barHeight >> 1), rowY + labelOffset, detailWidth - detailTimer, detailTimer - barHeight, 17);
                        gc.setColor(0);
                        // The outline is one pixel wider than the bar, and the fill sits one pixel
                        // inside it.
                        gc.drawRect(bonusSum + detailTimer - (barHeight >> 1), rowY + labelOffset + labelHeight, barWidth + 1, barHeight);
                        gc.setColor(barColor);
                        gc.fillRect(bonusSum + detailTimer + 1 - (barHeight >> 1), rowY + labelOffset + labelHeight + 1, fillWidth, barHeight - 1);
                    }
                    index++;
                    rowY += detailTimer;
                }
            }
            // list frame
            int frameTileWidth = Animation.getFrameWidth(75, 0);
            int frameTileHeight = Animation.getFrameHeight(75, 0);
            int borderSize = Animation.getFrameHeight(75, 1);
            // The frame is drawn inside the clip after the rows, so it covers row edges. The left
            // edge sits borderSize to the left of the list.
            for (int y = detailBorder; y < detailBorder + detailY; y += frameTileHeight) {
                Animation.drawFrame(gc, bonusSum - borderSize, y, 75, 2);
            }
            for (int x = bonusSum; x < bonusSum + detailWidth; x += frameTileWidth) {
                Animation.drawFrame(gc, x, detailBorder, 75, 1);
                Animation.drawFrame(gc, x, detailBorder + detailY - borderSize, 75, 1);
            }
            Animation.drawFrame(gc, bonusSum - borderSize, detailBorder, 75, 3);
            Animation.drawFrame(gc, bonusSum - borderSize, detailBorder + detailY - borderSize, 75, 4);
            restoreClip(gc);
            // scroll slider
            if (detailY < detailTimer * entryCount) {
                // The slider moves in proportion to the scroll. With scroll -30, detailY 100 and
                // 160 pixels of rows, it sits 30 * 100 / 60 = 50 below the top. It is drawn after
                // restoreClip, so it is not clipped.
                int sliderY = -detailScroll * detailY / (detailTimer * entryCount - detailY);
                Animation.drawFrame(gc, bonusSum - (borderSize >> 1), sliderY + detailBorder, 77, 0);
            }
        }
    }

    /**
     * Builds the unit info screen as mode 2 with a non-null slot. It places the same header boxes
     * as the header layouts, plus a marker at the first box's corner. Below them come three info
     * rows (codes 7 to 9), two item slots at the thirds of the screen and three evenly spaced
     * buttons. Last are the right-column buttons, the bottom-right stack, then offsetRows and
     * drawScreen.
     */
    private static void initInfoLayout(Unit slot) {
        screenMode = 2;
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
        int headerBottomOffset = bounds[1];
        headerBottom = bounds[3] + headerBottomOffset + 2;
        bounds = Animation.getBounds(33, 0);
        bodyBottom = bounds[2];
        bounds = Animation.getBounds(42, 1);
        fieldHeight = bounds[3];
        footerHeight = Animation.getBounds(43, 0)[3];
        // Shift binds after subtraction, so the leftover field height is quartered. Example: field
        // 60, footer 12 and font 12 give (60 - 24 - 12) >> 2 = 6.
        lineSpacing = fieldHeight - footerHeight - footerHeight - Game.fntA.getHeight() >> 2;
        Main.logDebug("hegFieldH: " + fieldHeight + "; hpH: " + footerHeight + "; Game.fntA.getHeight():" + Game.fntA.getHeight());
        iconIdTop = BuildingRules.getBitmapId(activeSlot.type);
        iconIdBottom = BuildingRules.getIconIndex(activeSlot.type);
        addSlot(box1X, box1Y, box1Width, box1Height, 5, iconIdTop, 0, iconIdBottom);
        bounds = Animation.getBounds(57, 1);
        // A zero-size code 6 slot at the first box's right edge, one eighth of its height above
        // its bottom.
        addSlot((screenWidth >> 1) + bounds[0] + bounds[2], (bounds[1] + bounds[3]) - (bounds[3] >> 3), 0, 0, 6, 0, 0, 0);
        addSlot(box2X, box2Y, box2Width, box2Height, 4, 57, 0, 3);
        addSlot(box3X, box3Y, box3Width, box3Height, 3, 57, 0, 6);
        int fieldBottom = headerBottom + fieldHeight;
        int infoWidth = bodyBottom - (lineSpacing << 1);
        // info rows
        addSlot(screenWidth >> 1, headerBottom + (footerHeight >> 1) + lineSpacing, infoWidth, 0, 7, 0, 0, 0);
        // Each row steps down by a footer height plus a spacing. The third row sits at two
        // footers, three spacings and half a font height below headerBottom.
        addSlot(screenWidth >> 1, headerBottom + footerHeight + (footerHeight >> 1) + (lineSpacing << 1), infoWidth, 0, 8, 0, 0, 0);
        int labelWidth = Animation.getFrameWidth(70, 3) + Game.fntA.stringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + (footerHeight << 1) + lineSpacing * 3 + (Game.fntA.getHeight() >> 1), labelWidth, 0, 9, 0, 0, 0);
        // the free height below the info rows is split into three equal gaps
        int itemCenterY = (Animation.getFrameHeight(39, 0) >> 1) + fieldBottom;
        // Example: screenHeight 320, field bottom 150, frame 39 height 40 and frame 40 height 30.
        // That gives a content bottom of 220 and gap 33, so the item row is at 170 + 33 = 203 and
        // buttonTop at 190 + 66 = 256.
        buttonTop = fieldBottom + Animation.getFrameHeight(39, 0);
        int contentBottom = buttonTop + Animation.getFrameHeight(40, 0);
        int gap = (screenHeight - contentBottom) / 3;
        int itemRowY = itemCenterY + gap;
        buttonTop = gap + gap + buttonTop;
        itemType = itemRowY;
        int[] itemBounds = Animation.getBounds(39, 1);
        // The two item slots are centred on one third and two thirds of the screen width, offset
        // by the frame's bounds.
        addSlot(screenWidth / 3 + itemBounds[0], itemBounds[1] + itemRowY, itemBounds[2], itemBounds[3], 11, 0, 0, 0);
        addSlot(screenWidth - screenWidth / 3 + itemBounds[0], itemBounds[1] + itemRowY, itemBounds[2], itemBounds[3], 12, 0, 0, 0);
        // bottom buttons
        buttonW = Animation.getFrameWidth(40, 0);
        buttonH = Animation.getFrameHeight(40, 0);
        // Half a gap pads each end and a full gap separates the buttons. Example: contentWidth
        // 220, margin 10 and buttonW 60 give gap 13 and x positions 16, 89 and 162. The shift
        // applies to the sum, doubling gap plus width for the third.
        buttonGap = (contentWidth - buttonW * 3) / 3;
        int margin = contentMargin;
        addSlot((buttonGap >> 1) + margin, buttonTop, buttonW, buttonH, 13, 40, 0, 0);
        int secondX = contentMargin + (buttonGap >> 1) + buttonGap;
        addSlot(buttonW + secondX, buttonTop, buttonW, buttonH, 14, 40, 0, 1);
        int firstX = contentMargin + (buttonGap >> 1);
        addSlot((buttonGap + buttonW << 1) + firstX, buttonTop, buttonW, buttonH, 15, 40, 0, 2);
        // right panel buttons
        int[] buttonBounds = Animation.getBounds(53, 0);
        addSlot(screenWidth, 0, buttonBounds[2], buttonBounds[3], 2, 50, 0, 0);
        int rowY = 0 + buttonBounds[3];
        addSlot(screenWidth, rowY, buttonBounds[2], buttonBounds[3], 1, 51, 0, 0);
        rowY += buttonBounds[3];
        addSlot(screenWidth, rowY, 0, 0, 20, 54, 0, 0);
        // bottom right buttons
        rowY = screenHeight - buttonBounds[3];
        addSlot(screenWidth, rowY, buttonBounds[2], buttonBounds[3], 17, 49, 0, 0);
        rowY -= buttonBounds[3];
        addSlot(screenWidth, rowY, buttonBounds[2], buttonBounds[3], 18, 55, 0, 0);
        rowY -= buttonBounds[3];
        addSlot(screenWidth, rowY, buttonBounds[2], buttonBounds[3], 16, 56, 0, 0);
        addSlot(screenWidth, rowY, 0, 0, 20, 52, 0, 0);
        offsetRows();
        drawScreen(canvas);
    }
}
