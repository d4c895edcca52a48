package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/**
 * Static state and layout for the build screen: two layouts (stage 1 from setupCastLayout, stage 4
 * from setupStatsLayout), two scrollable text boxes that slide in and out together, a progress bar
 * with an optional message, and a tap-to-pick unit list.
 */
public class BuildScreen implements Updatable {

    static int screenWidth;
    static int screenHeight;
    static Unit currentEntity;
    static int animationFrame;
    static int animationTimer;
    static int panelX;
    static int panelY;
    static int helpTextHeight;
    private static Graphics bufferGraphics;
    private static int hpBarHeight;
    private static int contentWidth;
    private static int marginX;
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int firstButtonX;
    // 0: units of a building, 1: party members, 2..4: entries of childList
    static int foodRation;
    static int descX;
    static int descOffsetY;
    static int descWidth;
    static int descHeight;
    /**
     * Vertical offset of the description text: 0 shows the top, and it goes negative as the text
     * scrolls up. updateInput keeps it within descHeight - descTextHeight .. 0.
     */
    static int descScroll;
    static int descTextHeight;
    static int scrollBarGap;
    static int scrollBarWidth;
    static int boxLeft;
    static int helpX;
    static int helpOffsetY;
    static int helpWidth;
    static int helpHeight;
    /**
     * Same range rule as descScroll, against helpHeight and helpTextHeight. drawTooltip also
     * scrolls the message text by this value.
     */
    static int helpScroll;
    private static int buttonRowY1;
    private static int buttonRowY2;
    private static int rowWidth;
    private static int rowHeight;
    private static int rowY1;
    private static int rowY2;
    private static int rowY3;
    private static int firstButtonY;
    private static int firstButtonWidth;
    private static int firstButtonHeight;
    private static int secondButtonX;
    private static int secondButtonY;
    private static int secondButtonWidth;
    private static int secondButtonHeight;
    private static int headerBottom;
    private static int barWidth;
    private static int fieldHeight;
    private static int rowGap;
    private static int portraitSprite;
    private static int portraitFrame;
    private static int extraLayoutX;
    private static int extraLayoutY;
    private static int titleHeight;
    private static String descText;
    private static String helpText;
    private static String descTitle;
    private static String helpTitle;
    static int hitAreaCount;
    private static int cachedValue;
    static int targetCount;
    /**
     * 1 after setupCastLayout, 4 after setupStatsLayout.
     */
    static int stage;
    static boolean active;
    static EntityNode childList;
    static int listX2;
    static int listY2;
    static int listWidth;
    static int listHeight;
    /**
     * Pixel offset added to every list entry. It follows the finger in pickTarget with no clamp
     * and returns to 0 whenever focusEntity changes.
     */
    static int listScroll;
    static int ITEM_HEIGHT;
    static Unit hoverEntity;
    static Unit focusEntity;
    /**
     * Vertical offset added to both text boxes and their chains; 0 is the resting position.
     * updateInput moves it while drag is 3 or 4.
     */
    static int scrollMin;
    /**
     * Slide speed in pixels per update. It carries over between slides because only the bounce
     * code changes it.
     */
    static int scrollPos;
    static int scrollDamping;
    public static int exitMode;
    // 0: none, 1: description text, 2: help text, 3: slide in, 4: slide out
    public static int drag;
    /**
     * Box last grabbed by a press: 1 description, 2 help, -1 none. The mouse wheel acts only on
     * this box.
     */
    private static int dragI;
    private static String message;
    private static int progressX;
    private static int progressY;
    private static int progressSegments;
    private static int segmentWidth;
    /**
     * Percent, 0..100, scaled onto the inner bar segments by drawTooltip.
     */
    static int progress;
    private static int messageX;
    private static int messageY;
    private static int messageWidth;
    private static int messageHeight;

    /**
     * Help text for spell ids 0..11, the same range spellIndexOf produces. An unknown id is logged
     * and yields an empty string, never null.
     */
    static String getMagicHelp2(int id) {
        String res = null;
        switch (id) {
            case 0:
                res = Strings.get("hlpHealing");
                break;
            case 1:
                res = Strings.get("hlpBlessing");
                break;
            case 2:
                res = Strings.get("hlpResurrection");
                break;
            case 3:
                res = Strings.get("hlpWither");
                break;
            case 4:
                res = Strings.get("hlpAnimateBones");
                break;
            case 5:
                res = Strings.get("hlpReanimate");
                break;
            case 6:
                res = Strings.get("hlpExplore");
                break;
            case 7:
                res = Strings.get("hlpInvisible");
                break;
            case 8:
                res = Strings.get("hlpLighing");
                break;
            case 9:
                res = Strings.get("hlpAntiMagic");
                break;
            case 10:
                res = Strings.get("hlpLightingStorm");
                break;
            case 11:
                res = Strings.get("hlpSupercharge");
                break;
            default:
                Main.log("getStringMagicHelp() not found magicId=" + id);
                res = "";
        }
        return res;

    }

    /**
     * Draws the chains, both text boxes and their scroll bars, all shifted by scrollMin. The text
     * heights measured here are what updateInput uses to decide whether a box can be dragged and
     * how far.
     */
    static void drawStatBars(Graphics g) {
        final int toolI = Animation.getFrameHeight(3, 0);
        final int leftX = descX + descWidth * 1 / 5;
        final int rightX = descX + descWidth * 4 / 5;

        // chains hanging above the description box and between both boxes
        for (int y = scrollMin + descOffsetY - toolI; y >= -toolI; y -= toolI) {
            Animation.drawPackageFrame(g, leftX, y, 3, 0);
            Animation.drawPackageFrame(g, rightX, y, 3, 0);
        }
        for (int y = scrollMin + descOffsetY + descHeight; y < scrollMin + helpOffsetY; y += toolI) {
            Animation.drawPackageFrame(g, leftX, y, 3, 0);
            Animation.drawPackageFrame(g, rightX, y, 3, 0);
        }

        drawWindow(g, -2, descX, scrollMin + descOffsetY, descWidth, descHeight, 4);
        pushClip(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        drawPanel(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        drawBorder(g);
        Animation.drawPackageFrame(g, descX + (descWidth >> 1), scrollMin + descOffsetY, 45, 2);
        Effects.textRenderer.drawString(g, descTitle, descX + (descWidth >> 1), scrollMin + descOffsetY - (titleHeight >> 1), 65);

        pushClip(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        descTextHeight = Effects.textRenderer.drawText(g, descText, descScroll,
                boxLeft + (scrollBarGap + scrollBarWidth + (scrollBarWidth >> 2)), scrollMin + descOffsetY,
                descWidth - (scrollBarWidth + scrollBarGap), descHeight, 0x10 | 4);
        drawBorder(g);
        if (descTextHeight > descHeight) {
            // scroll bar track and thumb
            int thumbY = -descScroll * (descHeight - scrollBarWidth) / (descTextHeight - descHeight);
            g.setColor(664120);
            g.fillRect(boxLeft + scrollBarGap + (scrollBarWidth >> 1) - (scrollBarWidth >> 3) - 1, scrollMin + descOffsetY,
                    scrollBarWidth >> 2, descHeight);
            Animation.drawPackageFrame(g, boxLeft + scrollBarGap, thumbY + (scrollMin + descOffsetY), 15, 0);
        }

        drawWindow(g, -2, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight, 4);
        pushClip(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        drawPanel(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        drawBorder(g);
        Animation.drawPackageFrame(g, helpX + (helpWidth >> 1), scrollMin + helpOffsetY, 45, 2);
        Effects.textRenderer.drawString(g, helpTitle, (helpWidth >> 1) + helpX, scrollMin + helpOffsetY - (titleHeight >> 1), 65);
        // This test sees the height from the previous frame, because helpTextHeight is only
        // refreshed by the drawText call below.
        if (helpTextHeight > helpHeight) {
            pushClip(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        }
        helpTextHeight = Effects.textRenderer.drawText(g, helpText, helpScroll,
                scrollBarGap + scrollBarWidth + (scrollBarWidth >> 2) + boxLeft, helpOffsetY + scrollMin,
                helpWidth - (scrollBarWidth + scrollBarGap), helpHeight, 0x10 | 4);
        if (helpTextHeight > helpHeight) {
            drawBorder(g);
            int thumbY = -helpScroll * (helpHeight - scrollBarWidth) / (helpTextHeight - helpHeight);
            g.setColor(664120);
            g.fillRect(boxLeft + scrollBarGap + (scrollBarWidth >> 1) - (scrollBarWidth >> 3) - 1, scrollMin + helpOffsetY,
                    scrollBarWidth >> 2, helpHeight);
            Animation.drawPackageFrame(g, boxLeft + scrollBarGap, thumbY + (scrollMin + helpOffsetY), 15, 0);
        }
    }

    /**
     * Stats layout (stage 4). Frame rects give x relative to the screen centre, so half the screen
     * width is added to each x.
     */
    private static void setupStatsLayout(Unit unit) {
        stage = 4;
        currentEntity = unit;
        // Reset before the first addSlot, so the slots below are counted from zero.
        hitAreaCount = 0;
        marginX = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] portraitRect = Animation.getFrameRect(57, 1);
        portraitX = portraitRect[0] + (screenWidth >> 1);
        portraitY = portraitRect[1];
        portraitWidth = portraitRect[2];
        portraitHeight = portraitRect[3];
        int[] firstRect = Animation.getFrameRect(57, 3);
        firstButtonX = firstRect[0] + (screenWidth >> 1);
        firstButtonY = firstRect[1];
        firstButtonWidth = firstRect[2];
        firstButtonHeight = firstRect[3];
        int[] secondRect = Animation.getFrameRect(57, 6);
        secondButtonX = secondRect[0] + (screenWidth >> 1);
        secondButtonY = secondRect[1];
        secondButtonWidth = secondRect[2];
        secondButtonHeight = secondRect[3];
        int[] headerRect = Animation.getFrameRect(57, 0);
        headerBottom = headerRect[3] + headerRect[1] + 2;
        barWidth = Animation.getFrameRect(33, 0)[2];
        fieldHeight = Animation.getFrameRect(42, 4)[3];
        hpBarHeight = Animation.getFrameRect(43, 0)[3];
        // >> binds looser than -, so the whole difference is divided by 4, giving four gaps around
        // two bars and a text line. Field 60, bar 10 and font 16 give (60-10-10-16)>>2 = 6. A
        // field that is too small gives a negative gap.
        rowGap = fieldHeight - hpBarHeight - hpBarHeight - Effects.fntA.getHeight() >> 2;
        Main.log("hegFieldH: " + fieldHeight + "; hpH: " + hpBarHeight + "; Game.fntA.getHeight():" + Effects.fntA.getHeight());
        portraitSprite = UnitTypes.getSpriteId(currentEntity.type);
        portraitFrame = UnitTypes.getFrameId(currentEntity.type);
        addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
        addSlot(firstButtonX, firstButtonY, firstButtonWidth, firstButtonHeight, 4, 57, 0, 3);
        addSlot(secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight, 3, 57, 0, 6);
        int fieldBottom = headerBottom + fieldHeight;
        int barSlotWidth = barWidth - (rowGap << 1);
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight >> 1) + rowGap, barSlotWidth, 0, 7, 0, 0, 0);
        int labelWidth = Animation.getFrameWidth(70, 3) + Effects.fntA.stringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight << 1) + rowGap * 3 + (Effects.fntA.getHeight() >> 1),
                labelWidth, 0, 9, 0, 0, 0);

        // two rows of buttons, spread over the free height below the fields
        buttonRowY1 = (Animation.getFrameHeight(33, 0) >> 1) + fieldBottom;
        int rowBottom = fieldBottom + Animation.getFrameHeight(33, 0);
        buttonRowY2 = (Animation.getFrameHeight(33, 0) >> 1) + rowBottom;
        rowBottom += Animation.getFrameHeight(33, 0);
        // Three equal gaps: above row 1, between the rows, and below row 2. With a screen height
        // of 320, fieldBottom 140 and a frame height of 40: rowBottom is 220 and spacing is 33, so
        // the rows are centred at 160+33 = 193 and 200+66 = 266.
        int spacing = (screenHeight - rowBottom) / 3;
        buttonRowY1 += spacing;
        buttonRowY2 = spacing + spacing + buttonRowY2;
        int[] rect1 = Animation.getFrameRect(33, 1);
        addSlot((screenWidth >> 1) + rect1[0], buttonRowY1 + rect1[1], rect1[2], rect1[3], 80, 69, 0, 0);
        int[] rect2 = Animation.getFrameRect(38, 0);
        addSlot((screenWidth >> 1) + rect2[0], buttonRowY1 + rect2[1], rect2[2], rect2[3], 82, 69, 0, 12);
        int[] rect3 = Animation.getFrameRect(37, 0);
        addSlot((screenWidth >> 1) + rect3[0], buttonRowY1 + rect3[1], rect3[2], rect3[3], 81, 69, 0, 0);
        int[] rect4 = Animation.getFrameRect(33, 1);
        addSlot((screenWidth >> 1) + rect4[0], buttonRowY2 + rect4[1], rect4[2], rect4[3], 83, 69, 0, 0);
        int[] rect5 = Animation.getFrameRect(38, 0);
        addSlot((screenWidth >> 1) + rect5[0], buttonRowY2 + rect5[1], rect5[2], rect5[3], 85, 69, 0, 12);
        int[] rect6 = Animation.getFrameRect(37, 0);
        addSlot((screenWidth >> 1) + rect6[0], buttonRowY2 + rect6[1], rect6[2], rect6[3], 84, 69, 0, 0);

        // side buttons at the right screen edge
        int[] sideRect = Animation.getFrameRect(53, 0);
        addSlot(screenWidth, 0, sideRect[2], sideRect[3], 2, 50, 0, 0);
        int topY = 0 + sideRect[3];
        addSlot(screenWidth, topY, sideRect[2], sideRect[3], 1, 51, 0, 0);
        int topEndY = topY + sideRect[3];
        addSlot(screenWidth, topEndY, 0, 0, 20, 54, 0, 0);
        int bottomY = screenHeight - sideRect[3];
        addSlot(screenWidth, bottomY, sideRect[2], sideRect[3], 18, 55, 0, 0);
        int bottomStartY = bottomY - sideRect[3];
        addSlot(screenWidth, bottomStartY, sideRect[2], sideRect[3], 16, 56, 0, 0);
        addSlot(screenWidth, bottomStartY, 0, 0, 20, 52, 0, 0);
        finishLayout();
        drawBackground(bufferGraphics);
    }

    /**
     * Maps 64..75 onto 0..11 (for example, 70 gives 6). Any other value gives -1.
     */
    private static int spellIndexOf(int i) {
        switch (i) {
            case 64:
                return 0;
            case 65:
                return 1;
            case 66:
                return 2;
            case 67:
                return 3;
            case 68:
                return 4;
            case 69:
                return 5;
            case 70:
                return 6;
            case 71:
                return 7;
            case 72:
                return 8;
            case 73:
                return 9;
            case 74:
                return 10;
            case 75:
                return 11;
            default:
                return -1;
        }
    }

    /**
     * Runs the target list. It returns the confirmed unit on a second tap of the same entry and
     * null otherwise. It clears active, and so closes the list, whenever the mode's source is no
     * longer usable.
     */
    public static Unit pickTarget() {
        Unit result;
        if (!active) {
            result = null;
        } else {
            if (foodRation == 0) {
                if (currentEntity == null || (currentEntity.category == 3
                        && (currentEntity.type == 42 || currentEntity.type == 47 || currentEntity.type == 13
                        || currentEntity.type == 14 || currentEntity.type == 45 || currentEntity.type == 46
                        || currentEntity.type == 48 || currentEntity.type == 49 || currentEntity.type == 50
                        || currentEntity.type == 51 || currentEntity.type == 52 || currentEntity.type == 53))) {
                    active = false;
                    return null;
                }
                // focusEntity follows currentEntity only while the latter has category 3.
                // Otherwise it keeps its last value, and the state test below checks that value.
                if (currentEntity.category == 3 && focusEntity != currentEntity) {
                    focusEntity = currentEntity;
                    listScroll = 0;
                }
                // A focused entity in state 11 or 6 closes the list.
                if ((focusEntity.state & 0xFF) == 11 || (focusEntity.state & 0xFF) == 6) {
                    active = false;
                    return null;
                }
            } else if (foodRation == 1) {
                // Same as mode 0, but types 39, 40 and 41 are also rejected.
                if (currentEntity == null || (currentEntity.category == 3
                        && (currentEntity.type == 39 || currentEntity.type == 40 || currentEntity.type == 41
                        || currentEntity.type == 42 || currentEntity.type == 47 || currentEntity.type == 13
                        || currentEntity.type == 14 || currentEntity.type == 45 || currentEntity.type == 46
                        || currentEntity.type == 48 || currentEntity.type == 49 || currentEntity.type == 50
                        || currentEntity.type == 51 || currentEntity.type == 52 || currentEntity.type == 53))) {
                    active = false;
                    return null;
                }
                if (currentEntity.category == 3 && focusEntity != currentEntity) {
                    focusEntity = currentEntity;
                    listScroll = 0;
                }
                if ((focusEntity.state & 0xFF) == 11 || (focusEntity.state & 0xFF) == 6) {
                    active = false;
                    return null;
                }
            } else {
                // Modes outside 0..4 close the list at once.
                if (foodRation != 2 && foodRation != 3 && foodRation != 4) {
                    active = false;
                    return null;
                }
                if (foodRation == 3) {
                    int state = focusEntity.state & 0xFF;
                    if (state == 6 || state == 1048576 || state == 12) {
                        active = false;
                        return null;
                    }
                    countLinked((Entity) focusEntity);
                }
                if (foodRation == 4) {
                    // Mode 4 needs a highlighted index on the battlefield; a negative index closes
                    // the list.
                    if (BattleField.highlightIndex < 0) {
                        active = false;
                        return null;
                    }
                    countSpritesOfType(BattleField.highlightIndex);
                }
                // drop entries that are gone or no longer selectable
                for (EntityNode node = childList; node != null; node = node.next()) {
                    Entity en = node.getValue();
                    if (en != null && ((en.state & 0xFF) == 6 || (en.state & 0xFF) == 1048576 || (en.state & 0xFF) == 12)) {
                        node.remove(en);
                        childList.remove(en);
                    }
                }
                // The list closes once no usable entry is left.
                if (childList.size() == 0) {
                    active = false;
                    return null;
                }
            }

            // The pointer is tested as a 1x1 rectangle against the list area.
            if (Effects.intersects(listX2, listY2, Pointer.x, Pointer.y, listWidth, listHeight, 1, 1)) {
                if (Pointer.action == 2) {
                    // Adds the pointer's y movement, so the list moves with the finger.
                    listScroll -= Pointer.lastY - Pointer.y;
                }
                if (Pointer.action == 0 && Pointer.tapState == 1) {
                    // Entry under the tap after undoing the scroll. With listY2 100, listScroll
                    // -40, ITEM_HEIGHT 30 and a tap at y 175: (175-100+40)/30 = 3.
                    int idx = (Pointer.y - listY2 - listScroll) / ITEM_HEIGHT;
                    // a second tap on the same entry confirms it
                    if (foodRation == 0) {
                        int count = focusEntity.unitList.size();
                        if (idx < 0 || idx >= count) {
                            // A tap past the entries is ignored. The list stays active and the
                            // pending entry is kept.
                            return null;
                        }
                        Unit unit = (Unit) focusEntity.unitList.get(idx).getValue();
                        if (unit == hoverEntity) {
                            active = false;
                            return hoverEntity;
                        }
                        hoverEntity = unit;
                    } else if (foodRation == 1) {
                        if (idx < 0 || idx >= focusEntity.memberCount) {
                            return null;
                        }
                        Unit unit = focusEntity.members[idx];
                        if (unit == hoverEntity) {
                            active = false;
                            return hoverEntity;
                        }
                        hoverEntity = unit;
                    } else if (foodRation == 2 || foodRation == 3 || foodRation == 4) {
                        int count = childList.size();
                        if (idx < 0 || idx >= count) {
                            return null;
                        }
                        Unit unit = (Unit) childList.get(idx).getValue();
                        if (unit == hoverEntity) {
                            active = false;
                            return hoverEntity;
                        }
                        hoverEntity = unit;
                    }
                }
            }
            result = null;
        }
        return result;
    }

    /**
     * Draws the progress bar and, when message is set, a text box.
     */
    static void drawTooltip(Graphics g) {
        Animation.drawPackageFrame(g, progressX, progressY, 32, 0);
        for (int i = 0, x = progressX; i < progressSegments; i++, x += segmentWidth) {
            Animation.drawPackageFrame(g, x, progressY, 32, 1);
        }
        Animation.drawPackageFrame(g, progressX + segmentWidth * progressSegments, progressY, 32, 2);

        // draw progressbar
        int progrPercent = (progressSegments - 2) * progress / 100;
        Animation.drawPackageFrame(g, progressX, progressY, 31, 0);
        for (int i = 0, x = progressX + segmentWidth; i < progrPercent; i++, x += segmentWidth) {
            Animation.drawPackageFrame(g, x, progressY, 31, 1);
        }
        Animation.drawPackageFrame(g, progressX + segmentWidth * (1 + progrPercent), progressY, 31, 2);

        if (message != null) {
            drawWindow(g, 0, messageX, messageY, messageWidth, messageHeight, 4);
            pushClip(g, messageX, messageY, messageWidth, messageHeight);
            drawPanel(g, messageX, messageY, messageWidth, messageHeight);
            Effects.fntA.drawText(g, message, helpScroll, messageX, messageY, messageWidth, messageHeight, 2 | 1);
            drawBorder(g);
        }
    }

    /**
     * Cast layout (stage 1): one bar row and one label row instead of two bars, plus three text
     * rows.
     */
    private static void setupCastLayout(Unit unit) {
        stage = 1;
        currentEntity = unit;
        hitAreaCount = 0;
        marginX = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] portraitRect = Animation.getFrameRect(57, 1);
        portraitX = portraitRect[0] + (screenWidth >> 1);
        portraitY = portraitRect[1];
        portraitWidth = portraitRect[2];
        portraitHeight = portraitRect[3];
        int[] firstRect = Animation.getFrameRect(57, 3);
        firstButtonX = firstRect[0] + (screenWidth >> 1);
        firstButtonY = firstRect[1];
        firstButtonWidth = firstRect[2];
        firstButtonHeight = firstRect[3];
        int[] secondRect = Animation.getFrameRect(57, 6);
        secondButtonX = secondRect[0] + (screenWidth >> 1);
        secondButtonY = secondRect[1];
        secondButtonWidth = secondRect[2];
        secondButtonHeight = secondRect[3];
        int[] headerRect = Animation.getFrameRect(57, 0);
        headerBottom = headerRect[3] + headerRect[1] + 2;
        barWidth = Animation.getFrameRect(33, 0)[2];
        fieldHeight = Animation.getFrameRect(42, 4)[3];
        hpBarHeight = Animation.getFrameRect(43, 0)[3];
        // One bar and one text line share three gaps. Field 60, bar 10 and font 16 give
        // (60-10-16)/3 = 11.
        rowGap = (fieldHeight - hpBarHeight - Effects.fntA.getHeight()) / 3;
        portraitSprite = UnitTypes.getSpriteId(currentEntity.type);
        portraitFrame = UnitTypes.getFrameId(currentEntity.type);
        addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
        // Only type 15 gets the two header buttons.
        if (unit.type == 15) {
            addSlot(firstButtonX, firstButtonY, firstButtonWidth, firstButtonHeight, 4, 57, 0, 3);
            addSlot(secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight, 3, 57, 0, 6);
        }
        int fieldBottom = headerBottom + fieldHeight;
        int barSlotWidth = barWidth - (rowGap << 1);
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight >> 1) + rowGap, barSlotWidth, 0, 7, 0, 0, 0);
        int labelWidth = Animation.getFrameWidth(70, 3) + Effects.fntA.stringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + hpBarHeight + (rowGap << 1) + (Effects.fntA.getHeight() >> 1),
                labelWidth, 0, 10, 0, 0, 0);

        // three text rows, spread over the free height below the fields
        rowWidth = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        rowHeight = Effects.fntA.getHeight() + (Animation.getFrameHeight(44, 0) << 1);
        rowY1 = (rowHeight >> 1) + fieldBottom;
        int rowBottom = fieldBottom + rowHeight;
        rowY2 = (rowHeight >> 1) + rowBottom;
        rowBottom += rowHeight;
        rowY3 = (rowHeight >> 1) + rowBottom;
        rowBottom += rowHeight;
        // A second border is taken off each side. rowWidth ends 4 frame widths narrower than
        // contentWidth, and rowHeight ends equal to the font height.
        rowWidth -= Animation.getFrameWidth(44, 0) << 1;
        rowHeight -= Animation.getFrameHeight(44, 0) << 1;
        // Four equal gaps around three rows. With a screen height of 320, fieldBottom 140 and
        // rowHeight 30: rowBottom is 230 and spacing is 22, so the rows are centred at 177, 229
        // and 281.
        int spacing = (screenHeight - rowBottom) / 4;
        rowY1 += spacing;
        int offset = spacing + spacing;
        rowY2 += offset;
        offset += spacing;
        rowY3 += offset;

        // side buttons at the right screen edge
        int[] sideRect = Animation.getFrameRect(53, 0);
        addSlot(screenWidth, 0, sideRect[2], sideRect[3], 2, 50, 0, 0);
        int topY = 0 + sideRect[3];
        addSlot(screenWidth, topY, sideRect[2], sideRect[3], 1, 51, 0, 0);
        int topEndY = topY + sideRect[3];
        addSlot(screenWidth, topEndY, 0, 0, 20, 54, 0, 0);
        int bottomY = screenHeight - sideRect[3];
        addSlot(screenWidth, bottomY, sideRect[2], sideRect[3], 18, 55, 0, 0);
        int bottomStartY = bottomY - sideRect[3];
        addSlot(screenWidth, bottomStartY, sideRect[2], sideRect[3], 16, 56, 0, 0);
        addSlot(screenWidth, bottomStartY, 0, 0, 20, 52, 0, 0);
        finishLayout();
        drawBackground(bufferGraphics);
    }

    /**
     * Per-update input: slide out (drag 4), slide in (drag 3), otherwise box dragging, then the
     * mouse wheel.
     */
    static void updateInput() {
        if (drag == 4) {
            // screen slides out upwards, then leaves
            scrollMin -= Viewport.height / 20;
            if (scrollMin + Viewport.contentHeight < 0) {
                Main.gameLoop.reset();
                // exitMode 1 also opens menu 33 and skips the wheel code. Values other than 0 and
                // 1 change no game state here.
                if (exitMode == 1) {
                    Effects.gameState = 12;
                    MenuScreen.show(33);
                    return;
                }
                if (exitMode == 0) {
                    Effects.gameState = 12;
                }
            }
        } else if (drag == 3) {
            // screen drops in and bounces back to rest
            if (scrollMin <= 0) {
                if (scrollPos == 0) {
                    scrollPos = 1;
                }
                scrollPos <<= 2;
                if (scrollPos > 50) {
                    scrollPos = 50;
                }
                scrollMin += scrollPos;
                if (scrollMin > 0) {
                    scrollPos >>= 2;
                    scrollDamping = scrollPos;
                }
            } else {
                // After the overshoot, the speed is cut to a quarter and then reduced by a quarter
                // of that each update, so the screen slows, turns and settles back up.
                // Overshooting at 50 gives 12, then 9, 6, 3, 0, -3 and so on, until it snaps to 0
                // and drag ends.
                scrollPos -= scrollDamping >> 2;
                if (scrollMin + scrollPos < 0) {
                    scrollMin = 0;
                    drag = 0;
                } else {
                    scrollMin += scrollPos;
                }
            }
        } else if (!BattleField.handleDrag(true)) {
            if (Pointer.action == 1) {
                if (drag == 0) {
                    dragI = -1;
                    if (Effects.intersects(Pointer.x, Pointer.y, descX, scrollMin + descOffsetY, 1, 1, descWidth, descHeight)
                            && descTextHeight > descHeight) {
                        dragI = 1;
                        drag = 1;
                    }
                    // Tested after the description box, so the help box wins where both contain
                    // the pointer. A box grabs the drag only if its text overflows.
                    if (Effects.intersects(Pointer.x, Pointer.y, helpX, scrollMin + helpOffsetY, 1, 1, helpWidth, helpHeight)
                            && helpTextHeight > helpHeight) {
                        dragI = 2;
                        drag = 2;
                    }
                }
            } else if (Pointer.action == 0 && Pointer.tapState != 0) {
                // A release ends the drag but keeps dragI, so the wheel still acts on that box.
                drag = 0;
            }
            if (drag == 1) {
                descScroll = Pointer.y - Pointer.lastY + descScroll;
                // The lower bound is applied before the upper bound of 0, so 0 wins whenever the
                // text is no taller than the box.
                if (descHeight - descScroll > descTextHeight) {
                    descScroll = descHeight - descTextHeight;
                }
                if (descScroll > 0) {
                    descScroll = 0;
                }
            } else if (drag == 2) {
                helpScroll = Pointer.y - Pointer.lastY + helpScroll;
                if (helpHeight - helpScroll > helpTextHeight) {
                    helpScroll = helpHeight - helpTextHeight;
                }
                if (helpScroll > 0) {
                    helpScroll = 0;
                }
            }
        }
        // mouse wheel over the last dragged text box
        if (dragI != -1
                && Pointer.isInside(dragI == 2 ? helpX : descX, dragI == 2 ? helpOffsetY : descOffsetY,
                        dragI == 2 ? helpWidth : descWidth, dragI == 2 ? helpHeight : descHeight)
                && Pointer.hasWheelScroll()) {
            switch (dragI) {
                case 1:
                    descScroll -= Pointer.wheelDelta;
                    descScroll = MenuScreen.clampValue(descScroll, 0, descHeight - descTextHeight);
                    break;
                case 2:
                    helpScroll -= Pointer.wheelDelta;
                    helpScroll = MenuScreen.clampValue(helpScroll, 0, helpHeight - helpTextHeight);
                    break;
                default:
                    break;
            }
        }
    }
}
