/*
 * Builds and draws the in-game dialog screens for a selected Unit, all through static state.
 * openDialog picks a layout method from the scenario, the unit's type and its category. The layout
 * methods initScreen and initInfoDialog compute panel, text-box and button geometry from animation
 * frame rectangles into the static fields, and register each element through recordRegion. They
 * then call offsetEntries and drawScreen(canvas), in that order. drawSpellList separately draws a
 * clipped, scrollable list of units with health bars, using the list fields (bankBalance, hitY,
 * hitW, hitH, modeCount, scrollOffset2, mode2) that must be set before it runs.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class CityMenuScreen implements Updatable {

    // -- Drawing helpers -----------------------------------------------

    static void drawBox(Graphics g, int x, int y, int w, int h) {
        // Delegates to drawGrid with frame offset 0, so the fill uses frame 0 of animation 65.
        CityMenuScreen.drawGrid(g, 0, x, y, w, h);
    }

    /**
     * Tiles frame `offset` of animation 65 over the area, then overlays animation 73 edge pieces:
     * frames 1 and 2 on the left (x) and right (x + w) columns, and frames 0 and 3 on the top (y)
     * and bottom (y + h) rows.
     */
    private static void drawGrid(Graphics g, int offset, int x, int y, int w, int h) {
        int fw = Animation.getWidth(65, 0);
        int fh = Animation.getHeight(65, 0);
        int ex = x + w;
        int ey = y + h;
        // Steps by whole frame sizes, so with w = 10 and a 4-pixel-wide frame, tiles start at x, x
        // + 4 and x + 8.
        for (int cy = y; cy < ey; cy += fh)
            for (int cx = x; cx < ex; cx += fw)
                Animation.drawFrame(g, cx, cy, 65, offset);
        // Edge frames are drawn after the fill so they sit on top of it.
        for (int cy = y; cy < ey; cy += fh) {
            Animation.drawFrame(g, x, cy, 73, 1);
            Animation.drawFrame(g, x + w, cy, 73, 2);
        }
        for (int cx = x; cx < ex; cx += fw) {
            Animation.drawFrame(g, cx, y, 73, 0);
            Animation.drawFrame(g, cx, y + h, 73, 3);
        }
    }

    // Draws a horizontal gauge centred on centerX, clipped to the part that
    // corresponds to availableWidth out of availableHeight.
    private static void drawSpriteRow(Graphics g, int centerX, int centerY, int listItemH, int animID, int availableWidth, int availableHeight) {
        // Returns early to avoid a division by zero in the proportion on the next line.
        if (availableHeight == 0)
            return;
        // Visible part of the gauge in proportion to availableWidth / availableHeight; for example
        // listItemH 40, availableWidth 3 and availableHeight 4 give 40 * 3 / 4 = 30 pixels.
        int clippedH = listItemH * availableWidth / availableHeight;
        int srcAnim = 41;
        int srcFrame = 1;
        // animID picks the sprite: 0 gives anim 43 frame 0, 1 gives anim 43 frame 1, 2 gives anim
        // 41 frame 0, and 3 gives anim 41 frame 1. Any other value draws nothing.
        switch (animID) {
            case 0:
                srcFrame = 0;
                srcAnim = 43;
                break;
            case 1:
                srcAnim = 43;
                break;
            case 2:
                srcFrame = 0;
                break;
            case 3:
                break;
            default:
                return;
        }
        // The clip rectangle starts at the gauge's left edge and is clippedH wide over the full
        // canvas height, while the loop below tiles the whole listItemH span; pushClip and
        // restoreClip bracket that loop.
        pushClip(g, centerX - (listItemH >> 1), 0, clippedH, g.getHeight());
        int stepW = Animation.getWidth(srcAnim, srcFrame);
        int startX = centerX - (listItemH >> 1);
        int endX = (listItemH >> 1) + centerX;
        for (int x = startX; x < endX; x += stepW)
            Animation.drawFrame(g, x, centerY, srcAnim, srcFrame);
        CityMenuScreen.restoreClip(g);
    }

    // -- UI layout -----------------------------------------------------

    static int screenW;
    /**
     * screenW and screenH are the layout size that both layout methods read; nothing in this class
     * assigns them.
     */
    static int screenH;

    /**
     * Lays out the text-style dialogs (types 11, 12, 16, 17 and 20): optional header panels, a
     * body text box centred vertically, and buttons stacked down the right edge at x = screenW.
     * The mode it replaces is kept because help text depends on it.
     */
    private static void initScreen(Unit item, int dialogType) {
        // Kept so that a help dialog (12) opened from mode 8 shows the awards help instead of the
        // unit's own help.
        int prevDialogType = mode;
        mode = dialogType;
        activeItem = item;
        lineIndex = 0;
        marginX = Animation.getWidth(63, 0);
        contentWidth = screenW - (marginX << 1);
        int topHeight = 0;
        // Types 11, 12 and 20 get the three icon header panels. Types 16 and 17 reserve only the
        // height of anim 59 frame 0. Every other type has topHeight 0.
        if (dialogType != 11
                && dialogType != 12
                && dialogType != 20) {
            if (dialogType == 16) {
                topHeight = Animation.getHeight(59, 0);
            } else if (dialogType == 17) {
                topHeight = Animation.getHeight(59, 0);
            }
        } else {
            // Header panels with the object's icon
            int[] R = Animation.getRect2(57, 1);
            // Panel rectangles come from animation 57 frames 1, 3 and 6, read as position and
            // size, with x taken relative to the screen centre.
            leftPanelX2 = R[0] + (screenW >> 1);
            leftPanelY2 = R[1];
            leftPanelWidth = R[2];
            leftPanelHeight = R[3];
            R = Animation.getRect2(57, 3);
            midPanelX = R[0] + (screenW >> 1);
            midPanelY = R[1];
            midPanelWidth = R[2];
            midPanelHeight = R[3];
            R = Animation.getRect2(57, 6);
            rightPanelX2 = R[0] + (screenW >> 1);
            rightPanelY2 = R[1];
            rightPanelWidth = R[2];
            rightPanelHeight = R[3];
            R = Animation.getRect2(57, 0);
            // fillH is the bottom edge of the rectangle of anim 57 frame 0, plus 2 pixels.
            fillH = R[1] + R[3] + 2;
            bodyHeight = Animation.getRect2(33, 0)[2];
            hegFieldH = Animation.getRect2(42, 7)[3];
            gapY = Animation.getRect2(43, 0)[3];
            // Fixed at 3 here, unlike initInfoDialog, which derives headerHeight from the font and
            // field heights.
            headerHeight = 3;
            if (activeItem != null) {
                // In this layout buttonHeight holds the icon animation returned by getIconAnim,
                // and it is passed on as the region's animation argument.
                buttonHeight = SpawnManager.getIconAnim(activeItem.type);
                iconB = SpawnManager.getIconFrame(activeItem.type);
                recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
            } else
                recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, 51, 0, 0);
            recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
            recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);
            topHeight = fillH + hegFieldH;
            int lineWidth = bodyHeight - (headerHeight << 1);
            // One horizontal line region (id 7) centred on the screen; its width is bodyHeight
            // minus twice headerHeight, for example 100 - 6 = 94.
            recordRegion(screenW >> 1, fillH + (gapY >> 1) + headerHeight, lineWidth, 0, 7, 0, 0, 0);
        }
        textBoxY = -1;
        buttonRowY = -1;
        boxW = contentWidth - (Animation.getWidth(44, 0) << 1);
        boxH = screenH - (Game.fontA.getHeight() << 1) - (Animation.getHeight(44, 0) << 1) - topHeight;
        textBoxY = Animation.getWidth(44, 0) + topHeight;
        int contentBottom = topHeight + boxH;
        // Subtracting the frame border a second time leaves the text box inset by two anim 44
        // frames on each side.
        boxW -= Animation.getWidth(44, 0) << 1;
        boxH -= Animation.getHeight(44, 0) << 1;
        int topMargin = (screenH - contentBottom) / 2;
        if (textBoxY != -1)
            textBoxY += topMargin;
        if (textBoxY != -1) {
            String bodyString;
            // The body text depends on dialogType; types without a case get null text.
            if (dialogType == 17)
                bodyString = SpawnManager.getHelpText(helpType);
            else if (dialogType == 20)
                bodyString = Strings.getString("iRuine");
            else if (dialogType == 11)
                bodyString = Strings.getString("iCnstrct");
            else if (dialogType == 12) {
                if (activeItem == null)
                    bodyString = "!!! There is no help for NULL-object !!!";
                else {
                    bodyString = prevDialogType == 8 ? Strings.getString("hlpAwards") : SpawnManager.getHelpText(activeItem.type);
                    if (bodyString == null)
                        bodyString = new StringBuffer().append("!!! Not found HELP for object type:").append((int) activeItem.type).append(" !!!").toString();
                }
            } else if (dialogType == 16)
                bodyString = CityMenuScreen.getMagicHelp(GameState.selectedMagic);
            else
                bodyString = null;
            CityMenuScreen.bodyText = bodyString;
            // Called with a null Graphics, only the return value is used here: the height of the
            // wrapped text inside boxW by boxH.
            int textHeight = Game.fontB.drawText(null, bodyString, 0, (screenW >> 1) - (boxW >> 1), textBoxY, boxW,
                    boxH, 1);
            // Text that does not fit gets a scrollable region
            if (boxH < textHeight) {
                labels[lineIndex] = bodyString;
                recordRegion((screenW >> 1) - (boxW >> 1), textBoxY, boxW, boxH, 23, 0,
                        0, textHeight);
            }
        }
        // Right-column buttons start at y = 0 and each one moves rowY down by the height of anim
        // 53 frame 0.
        int rowY = 0;
        int[] R = Animation.getRect2(53, 0);
        // Types 12, 16 and 17 add region 21, 22 or 46 respectively with anim 47. Types 11 and 20
        // add region 2 with anim 50. Any other type adds none here.
        if (dialogType != 11 && dialogType != 20) {
            if (dialogType == 12) {
                recordRegion(screenW, rowY, R[2], R[3], 21, 47, 0, 0);
                rowY += R[3];
            } else if (dialogType == 16) {
                recordRegion(screenW, rowY, R[2], R[3], 22, 47, 0, 0);
                rowY += R[3];
            } else if (dialogType == 17) {
                recordRegion(screenW, rowY, R[2], R[3], 46, 47, 0, 0);
                rowY += R[3];
            }
        } else {
            recordRegion(screenW, rowY, R[2], R[3], 2, 50, 0, 0);
            rowY += R[3];
        }
        // Region 1 (anim 51) is added only for types other than 12, 16, 17 and 20.
        if (dialogType != 16
                && dialogType != 17
                && dialogType != 12
                && dialogType != 20) {
            recordRegion(screenW, rowY, R[2], R[3], 1, 51, 0, 0);
            rowY += R[3];
        }
        recordRegion(screenW, rowY, 0, 0, 20, 54, 0, 0);
        // Types other than 16 and 17 stack buttons upward from the bottom edge, and they read
        // activeItem.subtype, so activeItem must be non-null for them.
        if (dialogType != 17 && dialogType != 16) {
            int bottomY = screenH - R[3];
            // Only the low byte of subtype is compared; values 11 and 12 omit region 17, so region
            // 18 takes the bottom slot.
            if ((activeItem.subtype & 0xFF) != 11 && (activeItem.subtype & 0xFF) != 12) {
                recordRegion(screenW, bottomY, R[2], R[3], 17, 48, 0, 0);
                bottomY -= R[3];
            }
            recordRegion(screenW, bottomY, R[2], R[3], 18, 55, 0, 0);
            recordRegion(screenW, bottomY, 0, 0, 20, 52, 0, 0);
        }
        // Runs after every region is recorded and before the screen is drawn into canvas.
        offsetEntries();
        CityMenuScreen.drawScreen(canvas);
    }
    // -- Open dialog ---------------------------------------------------

    public static String statusText;

    /**
     * Main dispatcher: validates conditions and routes to the correct layout
     * method.
     */
    public static boolean openDialog(Unit item) {
        // Returns false when no dialog was opened: in scenario 17 before stage 2, for category 5
        // types 54 to 57, and for unknown categories.
        boolean handled;
        if (GameState.scenario == 17 && GameState.scenarioStage < 2)
            handled = false;
        else {
            // Set only when the scenario allows a dialog, so a refused call leaves the previous
            // activeItem in place.
            activeItem = item;
            statusText = "";
            // Types 29, 76, 27 and 28 go straight to setupScreen, whatever their category.
            if (activeItem.type != 29
                    && activeItem.type != 76
                    && activeItem.type != 27
                    && activeItem.type != 28) {
                switch (activeItem.category) {
                    case 1:
                        CityMenuScreen.initInfoDialog(activeItem);
                        handled = true;
                        break;
                    case 2:
                        CityMenuScreen.layoutSpellB(activeItem);
                        handled = true;
                        break;
                    case 3:
                        CityMenuScreen.setupPanels(activeItem);
                        handled = true;
                        break;
                    case 4:
                        // Category 4 units of a type other than 15 or 10 get no layout but still
                        // report handled = true.
                        if (activeItem.type == 15)
                            CityMenuScreen.layoutSpellB(activeItem);
                        else if (activeItem.type == 10)
                            CityMenuScreen.layoutSpellA(activeItem);
                        handled = true;
                        break;
                    case 5:
                        if (activeItem.type == 56
                                || activeItem.type == 54
                                || activeItem.type == 57
                                || activeItem.type == 55)
                            handled = false;
                        else {
                            CityMenuScreen.setupScreen(activeItem);
                            handled = true;
                        }
                        break;
                    default:
                        // The logged message shows the unit type even though the switch is on
                        // category.
                        Main.logMessage(new StringBuffer().append("Dialog::initDialog(obj): obj.type==").append((int) item.type).append(", type not found.").toString());
                        handled = false;
                        break;
                }
            } else {
                CityMenuScreen.setupScreen(activeItem);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Maps magic ids 0 to 11 to string keys. Any other id is logged and yields an empty string
     * rather than null.
     */
    static String getStringMagicHelp(int index) {
        String string;
        switch (index) {
            case 0:
                string = Strings.getString("sm3");
                break;
            case 1:
                string = Strings.getString("sm18");
                break;
            case 2:
                string = Strings.getString("sm19");
                break;
            case 3:
                string = Strings.getString("sm20");
                break;
            case 4:
                string = Strings.getString("sm7");
                break;
            case 5:
                string = Strings.getString("sm22");
                break;
            case 6:
                string = Strings.getString("sm23");
                break;
            case 7:
                string = Strings.getString("sm24");
                break;
            case 8:
                string = Strings.getString("sm25");
                break;
            case 9:
                string = Strings.getString("sm26");
                break;
            case 10:
                string = Strings.getString("sm27");
                break;
            case 11:
                string = Strings.getString("sm28");
                break;
            default:
                Main.logMessage(new StringBuffer().append("getStringMagicHelp() not found magicId=").append(index).toString());
                string = "";
                break;
        }
        return string;
    }

    static int mode;
    static Unit activeItem;
    static boolean active;
    static ObjectList altTable;
    static Unit hoverSpell;

    /**
     * Clears only the dialog selection and list sources; layout geometry, mode2 and the scroll
     * offset keep their values.
     */
    public static void reset() {
        mode = 0;
        activeItem = null;
        active = false;
        altTable = null;
        hoverSpell = null;
        holder = null;
    }

    static Unit holder;

    /**
     * Draws only while active. It fills the list area with anim 75 frame 0, draws one row per
     * unit, adds the frame border, and draws a scrollbar thumb when the rows overflow. mode2 picks
     * the source: 0 uses holder.unitList, 1 uses holder.units with holder.unitCount, and 2 to 4
     * use altTable. Any other mode2 draws only the background and border.
     */
    public static void drawSpellList(Graphics g) {
        if (active) {
            pushClip(g, 0, hitY, Screen.width, hitH);
            int fw = Animation.getWidth(75, 0);
            int fh = Animation.getHeight(75, 0);
            int bw = Animation.getHeight(75, 1);
            for (int y = hitY; y < hitY + hitH; y += fh)
                for (int x = bankBalance; x < bankBalance + hitW; x += fw) {
                    Animation.drawFrame(g, x, y, 75, 0);
                }
            fh = Animation.getHeight(76, 1);
            int count = 0;
            if (mode2 == 1)
                count = holder.unitCount;
            ObjectList next;
            if (mode2 == 0) {
                next = holder.unitList;
                count = next.size();
            } else
                next = null;
            if (mode2 == 2
                    || mode2 == 3
                    || mode2 == 4) {
                next = altTable;
                count = next.size();
            }
            // Example: hitH 100, row height modeCount 30 and 5 units give 150 pixels of content,
            // so scrollOffset2 is clamped to the range -50 to 0. With 2 units the list is centred
            // at (100 - 60) >> 1 = 20.
            if (count != 0) {
                // Clamp the scroll offset, or centre the list when it fits
                if (hitH < modeCount * count) {
                    if (scrollOffset2 > 0)
                        scrollOffset2 = 0;
                    if (scrollOffset2 < hitH - modeCount * count)
                        scrollOffset2 = hitH - modeCount * count;
                } else
                    scrollOffset2 = hitH - modeCount * count >> 1;
                int iy = hitY + scrollOffset2;
                fw = Animation.getWidth(76, 0);
                int idx = 0;
                // Each pass fetches the next unit before deciding visibility, so rows above or
                // below the area still advance the linked-list cursor and keep it in step with
                // idx.
                while (true) {
                    Unit unit = null;
                    if (mode2 == 0
                            || mode2 == 2
                            || mode2 == 3
                            || mode2 == 4) {
                        if (idx >= count) {
                            break;
                        }
                        unit = (Unit) next.getValue();
                        next = next.getNext();
                    } else if (mode2 == 1) {
                        if (idx >= holder.unitCount) {
                            break;
                        }
                        unit = holder.units[idx];
                    }
                    // Rows wholly above or below the visible band only advance iy and idx.
                    if (modeCount + iy < hitY) {
                        iy += modeCount;
                        idx++;
                    } else if (iy >= hitY + hitH) {
                        iy += modeCount;
                        idx++;
                    } else {
                        // Units of type -1 draw nothing but still take a row.
                        if (unit != null && unit.type != -1) {
                            // The hovered unit gets a highlight strip: frame 0 of anim 76 for the
                            // first tile and frame 1 for the rest.
                            if (hoverSpell == unit) {
                                for (int x = bankBalance; x < bankBalance + hitW; x += fw) {
                                    if (x == bankBalance)
                                        Animation.drawFrame(g, x, iy, 76, 0);
                                    else
                                        Animation.drawFrame(g, x, iy, 76, 1);
                                }
                            }
                            // The icon is drawn at the centre of a modeCount square on the left of
                            // the row.
                            Animation.drawFrame(g, (bankBalance + (modeCount >> 1)), ((modeCount >> 1) + iy), SpawnManager.getIconAnim(unit.type), SpawnManager.getIconFrame(unit.type));
                            String text;
                            if (unit.category == 1)
                                text = Strings.getUnitName(unit.type, unit.level);
                            else
                                text = SpawnManager.getName(unit.type);
                            int ch = Game.fontB.getHeight() >> 1;
                            int barWidth = hitW - modeCount - 4;
                            // The bar width is proportional to the hit points, and a living unit
                            // whose share rounds down to 0 still gets 1 pixel.
                            int lenWidth = unit.hitPoints * barWidth / unit.maxHitPoints;
                            int clr;
                            if (lenWidth <= 0 && unit.hitPoints > 0)
                                lenWidth = 1;
                            // Red rising to yellow in the lower half, yellow fading to green above
                            if (lenWidth < barWidth >> 1)
                                clr = (unit.hitPoints * 255 / unit.maxHitPoints << 9) + 16711680;
                            else
                                clr = ((unit.maxHitPoints - unit.hitPoints) * 255 / unit.maxHitPoints << 17) + 65280;
                            // Measures the name's height with a null Graphics so that the name and
                            // the bar below it can be centred together in the row.
                            int th = Game.fontB.drawText(null, text, 0, 0, 0, hitW - modeCount, modeCount - ch, 3);
                            // Vertical offset that centres the text height th plus the bar height
                            // ch within modeCount.
                            int textY = (modeCount - ch - th) >> 1;
                            Game.fontB.drawText(g, text, 0,
                                    bankBalance + modeCount - (ch >> 1),
                                    iy + textY, hitW - modeCount,
                                    modeCount - ch, 17);
                            g.setColor(0);
                            // A black outline one pixel wider than barWidth; the coloured fill
                            // starts one pixel inside it.
                            g.drawRect(bankBalance + modeCount - (ch >> 1), iy + textY + th,
                                    barWidth + 1, ch);
                            g.setColor(clr);
                            g.fillRect(bankBalance + modeCount + 1 - (ch >> 1), iy + textY + th + 1,
                                    lenWidth, ch - 1);
                        }
                        iy += modeCount;
                        idx++;
                    }
                }
            }
            // The border is drawn after the rows so that it overlays them; bw, the height of anim
            // 75 frame 1, serves as the border thickness.
            fw = Animation.getWidth(75, 0);
            fh = Animation.getHeight(75, 0);
            bw = Animation.getHeight(75, 1);
            for (int y = hitY; y < hitY + hitH; y += fh) {
                Animation.drawFrame(g, bankBalance - bw, y, 75, 2);
            }
            for (int x = bankBalance; x < bankBalance + hitW; x += fw) {
                Animation.drawFrame(g, x, hitY, 75, 1);
                Animation.drawFrame(g, x, hitY + hitH - bw, 75, 1);
            }
            Animation.drawFrame(g, bankBalance - bw, hitY, 75, 3);
            Animation.drawFrame(g, bankBalance - bw, hitY + hitH - bw, 75, 4);
            CityMenuScreen.restoreClip(g);
            // The thumb is drawn after restoreClip. Example: offset -25 with 150 pixels of content
            // and hitH 100 puts it at 25 * 100 / 50 = 50 below hitY, so it moves from 0 to hitH
            // over the whole scroll range.
            if (hitH < modeCount * count) {
                int scrollY = -scrollOffset2
                        * hitH
                        / (modeCount * count - hitH);
                Animation.drawFrame(g, bankBalance - (bw >> 1),
                        scrollY + hitY, 77, 0);
            }
        }
    }

    /**
     * Full information layout (mode 2) used for category 1 units: three header panels, three stat
     * lines, two mid-screen regions, a row of three buttons, and right-column buttons at the top
     * and bottom edges.
     */
    private static void initInfoDialog(Unit item) {
        int curY;
        mode = 2;
        activeItem = item;
        lineIndex = 0;
        marginX = Animation.getWidth(63, 0);
        contentWidth = screenW - (marginX << 1);
        int[] R = Animation.getRect2(57, 1);
        leftPanelX2 = R[0] + (screenW >> 1);
        leftPanelY2 = R[1];
        leftPanelWidth = R[2];
        leftPanelHeight = R[3];
        R = Animation.getRect2(57, 3);
        midPanelX = R[0] + (screenW >> 1);
        midPanelY = R[1];
        midPanelWidth = R[2];
        midPanelHeight = R[3];
        R = Animation.getRect2(57, 6);
        rightPanelX2 = R[0] + (screenW >> 1);
        rightPanelY2 = R[1];
        rightPanelWidth = R[2];
        rightPanelHeight = R[3];
        R = Animation.getRect2(57, 0);
        fillH = R[1] + R[3] + 2;
        bodyHeight = Animation.getRect2(33, 0)[2];
        hegFieldH = Animation.getRect2(42, 1)[3];
        gapY = Animation.getRect2(43, 0)[3];
        // Subtraction binds tighter than >>, so the whole difference is divided by 4; for example
        // hegFieldH 60, gapY 10 and font height 16 give 24 >> 2 = 6.
        headerHeight = hegFieldH - gapY - gapY - Game.fontA.getHeight() >> 2;
        Main.logMessage(new StringBuffer().append("hegFieldH: ").append(hegFieldH).append("; hpH: ").append(gapY).append("; Game.fntA.getHeight():").append(Game.fontA.getHeight()).toString());
        buttonHeight = SpawnManager.getIconAnim(activeItem.type);
        iconB = SpawnManager.getIconFrame(activeItem.type);
        recordRegion(leftPanelX2, leftPanelY2, leftPanelWidth, leftPanelHeight, 5, buttonHeight, 0, iconB);
        R = Animation.getRect2(57, 1);
        // Region 6 sits at the right edge of the anim 57 frame 1 rectangle, an eighth of its
        // height above its bottom.
        recordRegion((screenW >> 1) + R[0] + R[2], R[1] + R[3] - (R[3] >> 3), 0, 0, 6, 0, 0, 0);
        recordRegion(midPanelX, midPanelY, midPanelWidth, midPanelHeight, 4, 57, 0, 3);
        recordRegion(rightPanelX2, rightPanelY2, rightPanelWidth, rightPanelHeight, 3, 57, 0, 6);
        int bodyTop = fillH + hegFieldH;
        int lineWidth = bodyHeight - (headerHeight << 1);
        recordRegion(screenW >> 1, fillH + (gapY >> 1) + headerHeight, lineWidth, 0, 7, 0, 0, 0);
        recordRegion(screenW >> 1, fillH + gapY + (gapY >> 1) + (headerHeight << 1), lineWidth, 0, 8, 0, 0, 0);
        int labelWidth = Animation.getWidth(70, 3) + Game.fontA.stringWidth(" ");
        recordRegion(screenW >> 1, fillH + (gapY << 1) + headerHeight * 3 + (Game.fontA.getHeight() >> 1), labelWidth, 0, 9, 0, 0, 0);
        int midY = (Animation.getHeight(39, 0) >> 1) + bodyTop;
        // curY is the bottom of the button row if it followed directly under anim 39. buttonRowY
        // temporarily holds the top of that row.
        curY = (buttonRowY = bodyTop + Animation.getHeight(39, 0)) + Animation.getHeight(40, 0);
        // Spread the remaining height evenly between the grid and the button row
        int spacing = (screenH - curY) / 3;
        int gridTop = midY + spacing;
        buttonRowY = spacing + spacing + buttonRowY;
        gridY = gridTop;
        R = Animation.getRect2(39, 1);
        // Regions 11 and 12 are placed around one third and two thirds of the screen width, offset
        // by the anim 39 frame 1 rectangle.
        recordRegion(screenW / 3 + R[0], R[1] + gridTop, R[2], R[3], 11, 0, 0, 0);
        recordRegion(screenW - screenW / 3 + R[0], R[1] + gridTop, R[2], R[3], 12, 0, 0, 0);
        buttonWidth = Animation.getWidth(40, 0);
        buttonHeight2 = Animation.getHeight(40, 0);
        // The three buttons start at marginX + gap/2 + i * (width + gap); for example contentWidth
        // 300 and width 80 give a gap of 20 and offsets of 10, 110 and 210.
        buttonGap = (contentWidth - buttonWidth * 3) / 3;
        curY = marginX;
        recordRegion((buttonGap >> 1) + curY, buttonRowY, buttonWidth, buttonHeight2, 13, 40, 0, 0);
        curY = marginX + (buttonGap >> 1) + buttonGap;
        recordRegion(buttonWidth + curY, buttonRowY, buttonWidth, buttonHeight2, 14, 40, 0, 1);
        curY = marginX + (buttonGap >> 1);
        recordRegion((buttonGap + buttonWidth << 1) + curY, buttonRowY, buttonWidth, buttonHeight2, 15, 40, 0, 2);
        // The right column gets regions 2, 1 and 20 from the top, and 17, 18, 16 and 20 stacked
        // upward from the bottom edge.
        int rowY = 0;
        R = Animation.getRect2(53, 0);
        recordRegion(screenW, rowY, R[2], R[3], 2, 50, 0, 0);
        rowY += R[3];
        recordRegion(screenW, rowY, R[2], R[3], 1, 51, 0, 0);
        rowY += R[3];
        recordRegion(screenW, rowY, 0, 0, 20, 54, 0, 0);
        rowY = screenH - R[3];
        recordRegion(screenW, rowY, R[2], R[3], 17, 49, 0, 0);
        rowY -= R[3];
        recordRegion(screenW, rowY, R[2], R[3], 18, 55, 0, 0);
        rowY -= R[3];
        recordRegion(screenW, rowY, R[2], R[3], 16, 56, 0, 0);
        recordRegion(screenW, rowY, 0, 0, 20, 52, 0, 0);
        offsetEntries();
        drawScreen(canvas);
    }

    static int bannerX;
    static int recruitable;
    static int bottomRowX;
    static int columnWidth;
    static int buttonCount;
    static int helpType;
    /**
     * The Graphics that both layout methods pass to drawScreen; no method in this class assigns
     * it.
     */
    private static Graphics canvas;
    private static String bodyText;
    private static int craftedValue;
    /**
     * Holds body text that overflows its box, at index lineIndex.
     */
    private static String[] labels;
    private static int leftPanelX2;
    private static int leftPanelY2;
    private static int leftPanelWidth;
    private static int leftPanelHeight;
    private static int midPanelX;
    private static int midPanelY;
    private static int midPanelWidth;
    private static int midPanelHeight;
    private static int rightPanelX2;
    private static int rightPanelY2;
    private static int rightPanelWidth;
    private static int rightPanelHeight;
    private static int contentWidth;
    private static int marginX;
    private static int headerHeight;
    private static int gapY;
    private static int gridY;
    private static int fillH;
    private static int bodyHeight;
    private static int hegFieldH;
    private static int buttonHeight;
    private static int iconB;
    private static int barY;
    private static int buttonWidth;
    private static int buttonHeight2;
    private static int buttonGap;
    private static int buttonRowY;
    private static int textBoxY;
    /**
     * Used by drawSpellList as the left x of the list area.
     */
    static int bankBalance;
    /**
     * Chooses the source of drawSpellList rows (0 to 4, see drawSpellList).
     */
    static int mode2;
    /**
     * Height of one drawSpellList row; the icon square is also this size.
     */
    static int modeCount;
    static int hitY;
    static int hitW;
    static int hitH;
    /**
     * Scroll position of the list: zero or negative when the rows overflow hitH, and a positive
     * centring offset when they fit.
     */
    static int scrollOffset2;
    private static int helpTopic;
    private static int cellH;
    static int lineIndex;
    private static int boxW;
    private static int boxH;

}
