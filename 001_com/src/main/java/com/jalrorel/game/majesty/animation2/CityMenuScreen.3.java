/*
 * Draws the detail panel for the selected city object. It first draws a text box whose text
 * depends on mode and scrolls one line at a time when it overflows, then the panel image and a
 * mode-specific list. Last, it walks the controls table and draws each row by its type code. All
 * state is static and shared with the rest of the class: mode and currentObject choose what is
 * shown, controls and controlCount say what to draw, and the four scroll fields carry the text
 * animation between calls. Some rows get written back during drawing, so the table is both input
 * and output.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * Implements Updatable; the weapon and armor upgrade prices below are read from the
 * weaponUpgradeCosts and armorUpgradeCosts tables named through that interface.
 */
public class CityMenuScreen implements Updatable {
    static int panelX;
    static int panelY;
    static int panelWidth;
    static Image textBackground;
    static int textX;
    static int textY;
    static int textWidth;
    static int textHeight;
    static String infoText;
    static int textInset;
    static int menuLeft;
    static int menuTop;
    static int menuRight;
    static int menuBottom;
    static Animation progressFill;
    static Animation progressMarker;
    static Animation buttonHighlight;
    public static String statusText;
    static int selectedIndex;
    static int selectedSubIndex;
    static int pressedIndex;
    /**
     * Read by nearly every control case without a null test (only the types 64 to 75 test it), so
     * it must be set whenever the table holds such rows.
     */
    static Unit currentObject;
    static int titleHeight;
    static int buttonWidth;
    static int buttonHeight;
    static int buttonGap;
    static int columnCount;
    static int rowCount;
    static int pageIndex;
    static int pageCount;
    static int animationFrame;
    static int animationTimer;
    static int touchX;
    private static Image panelImage;
    static int touchY;
    static int dragStartY;
    static int dragOffset;
    static int dragVelocity;
    private static int lastTouchX;
    private static int lastTouchY;
    private static String titleText;
    private static String hintText;
    private static int hintTimer;
    private static int blinkCounter;
    private static int iconSize;
    private static int iconGap;
    private static boolean layoutDirty;
    /**
     * Holds the String last shown in the text box; drawDetails compares it by reference with
     * infoText to decide whether to restart scrolling.
     */
    private static String lastInfoText = CityMenuScreen.statusText;
    /**
     * scrolling, scrollDelay, scrollOffset and scrollRemaining form one state machine: count up a
     * delay, then move scrollOffset by one pixel per call until scrollRemaining reaches zero, then
     * count the delay again.
     */
    private static boolean scrolling = false;
    private static int scrollDelay = 0;
    private static int scrollOffset = 0;
    private static int scrollRemaining = 0;
    /**
     * Rows are read by drawDetails in index order up to controlCount; some cases write slot 6
     * (button frame) or slot 7 (content height) back into the row while drawing.
     */
    static int[][] controls;
    /**
     * Parallel to controls by index; only type-23 rows read their text from here.
     */
    private static String[] controlTexts;
    /**
     * Number of leading rows of controls that drawDetails visits; rows at or beyond this index are
     * ignored.
     */
    static int controlCount;
    private static int listTop;
    private static int listHeight;
    private static int listItemHeight;
    private static int listScroll;
    private static int listScrollMax;
    static int returnMode;
    static int previousMode;
    static int subMode;
    /**
     * Chooses the info text (8 gives the award text, 9 and 10 give none, 13 and 15 skip the action
     * label) and whether the entry list (6) or spell list (7) is drawn.
     */
    static int mode;
    static Popup activePopup;
    static int popupResult;
    public static int selectedItem;
    static int highlightedItem;

    /**
     * Paints in a fixed order: text background, info text, panel image, mode list, then the
     * control rows. Each call advances the scroll state machine by one step, so the scroll speed
     * follows how often this is called.
     */
    static void drawDetails(Graphics g) {
        // In landscape the background is shifted left by textInset while the text uses the full
        // textWidth; in portrait the background sits at textX and the text is inset on both sides
        // instead.
        if (Screen.width > Screen.height) {
            g.drawImage(textBackground, textX - textInset, textY, 20);
        } else {
            g.drawImage(textBackground, textX, textY, 20);
        }
        // Text choice example: with mode 2 and a category-1 object, the object's labelId action
        // label is used; the same object in mode 13 falls back to statusText; mode 8 always shows
        // the setAward text; modes 9 and 10 get an empty string.
        if (mode != 10 && mode != 9 && mode != 8) {
            if (currentObject != null && currentObject.category == 1 && mode != 13 && mode != 15) {
                infoText = BuildPlanner.getActionLabel(currentObject.labelId);
            } else {
                infoText = CityMenuScreen.statusText;
            }
        } else if (mode == 8) {
            infoText = Text.get("setAward");
        } else {
            infoText = "";
        }
        // With the empty literal (modes 9 and 10) or a null text, nothing is drawn into the box
        // and the scroll fields keep their values until a text appears again.
        if (infoText != null && infoText != "") {
            // A new text restarts scrolling; otherwise wait, then scroll the text one line at a time
            if (infoText != lastInfoText) {
                scrolling = false;
                scrollDelay = 0;
                scrollOffset = 0;
                scrollRemaining = 0;
                lastInfoText = infoText;
            } else if (scrolling) {
                if (scrollRemaining == 0) {
                    scrolling = false;
                    scrollDelay = 0;
                } else if (scrollRemaining < 0) {
                    scrollOffset--;
                    scrollRemaining++;
                } else {
                    scrollOffset++;
                    scrollRemaining--;
                }
            } else {
                // The delay only grows while idle; the checks after drawing start a scroll once it
                // passes 30 calls.
                scrollDelay++;
            }
            // The text area is the box less 3 pixels at top and bottom, which is why textHeight -
            // 6 is used as the visible height throughout.
            setClip(g, textX, textY + 3, textWidth, textHeight - 6);
            int wrappedHeight;
            if (Screen.width > Screen.height) {
                // drawWrapped receives the negated offset and returns the full wrapped height of
                // the text; that height drives both scroll checks below.
                wrappedHeight = Game.fontNormal.drawWrapped(g, infoText, -scrollOffset, textX, textY + 3, textWidth, textHeight - 6, 6);
            } else {
                BitmapFont font = Game.fontNormal;
                String text = infoText;
                int offset = -scrollOffset;
                int x = textX;
                // Portrait example: textX 10, textInset 8, textWidth 200 draws the text from x 18
                // with a wrap width of 184.
                wrappedHeight = font.drawWrapped(g, text, offset, textInset + x, textY + 3, textWidth - (textInset << 1), textHeight - 6, 6);
                g.setColor(16776960);
            }
            restoreClip(g);
            // Forward scroll trace: textHeight 60 gives 54 visible pixels; with wrappedHeight 100,
            // scrollOffset 0 and a 12-pixel line, the check at delay 31 sees 100 > 54, so
            // scrollRemaining becomes 12 and the text moves up one pixel per call for 12 calls.
            if (scrollDelay > 30 && wrappedHeight - scrollOffset > textHeight - 6) {
                scrollDelay = 0;
                scrolling = true;
                scrollRemaining = Game.fontNormal.getLineHeight();
                // Keeps the last step from passing the end: at offset 40, 100 - 40 - 12 = 48 is
                // below 54, so scrollRemaining shrinks to 100 - 40 - 54 = 6 and the last line
                // lands on the box's bottom edge.
                if (wrappedHeight - scrollOffset - scrollRemaining < textHeight - 6) {
                    scrollRemaining = wrappedHeight - scrollOffset - (textHeight - 6);
                }
            }
            // Once the remaining text fits (offset 46 leaves 54 <= 54), the next delay starts a
            // scroll of -46 back to the top, after which the cycle repeats.
            if (scrollDelay > 30 && wrappedHeight - scrollOffset <= textHeight - 6) {
                scrollDelay = 0;
                scrolling = true;
                scrollRemaining = -scrollOffset;
            }
        }
        // Drawn after the text, so the panel image is painted over the text box wherever the two
        // overlap.
        g.drawImage(panelImage, panelX, panelY, 20);
        // The lists are drawn before the control rows, so any control is painted over them.
        if (mode == 6) {
            drawEntries(g);
        } else if (mode == 7) {
            drawSpells(g);
        }
        // Each control is {x, y, width, height, type, sprite, frame, extra}
        for (int i = 0; i < CityMenuScreen.controlCount; i++) {
            int[] control = CityMenuScreen.controls[i];
            int type = control[4];
            switch (type) {
                case 1:
                case 2:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 46:
                    // Plain sprite rows: frame control[6] of the animation in control[5], drawn at
                    // the row's top-left corner.
                    Animation.drawFrame(g, control[0], control[1], control[5], control[6]);
                    break;
                case 3:
                case 4:
                    // Shown only when control[6] is non-zero; the frame of animation 57 is drawn
                    // at the panel's horizontal center at y 0, control[6] + 3 for type 4 and
                    // control[6] + 6 for type 3.
                    if (control[6] != 0) {
                        Animation.drawFrame(g, panelX + (panelWidth >> 1), 0, 57, type == 4 ? control[6] + 3 : control[6] + 6);
                    }
                    break;
                case 5:
                    // Type 5 draws the animation-57 frame at the panel top and then the icon frame
                    // control[7] at the row's center, both only when control[6] is positive.
                    if (control[6] > 0) {
                        Animation.drawFrame(g, panelX + (panelWidth >> 1), 0, 57, control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), control[5], control[7]);
                    }
                    break;
                case 6:
                    {
                        // The badge frame is clamped but the number is not: level 25 draws frame
                        // 17 (18 - 1) while the label still reads 25.
                        int level = currentObject.level;
                        if (level > 18) {
                            level = 18;
                        }
                        Animation.drawFrame(g, control[0], control[1], 25609, level - 1);
                        Game.fontLevel.drawString(g, String.valueOf(currentObject.level), control[0], control[1], 65);
                        break;
                    }
                case 7:
                    // Passes kind 1 with life and maxLife to drawValueBar and writes the label at
                    // the same point, as the sLifeBar text followed by "life/maxLife".
                    drawValueBar(g, control[0], control[1], control[2], 1, currentObject.life, currentObject.maxLife);
                    Game.fontSmall.drawString(g, Text.get("sLifeBar") + " " + (int) currentObject.life + "/" + (int) currentObject.maxLife, control[0], control[1], 65);
                    break;
                case 8:
                    // Experience is shown relative to the start of the current level: experience
                    // 1250, levelExperience 1000 and nextLevelExperience 500 give the label
                    // 250/500.
                    drawValueBar(g, control[0], control[1], control[2], 3, currentObject.experience - currentObject.levelExperience, currentObject.nextLevelExperience);
                    Game.fontSmall.drawString(g, Text.get("sExpBar") + " " + (currentObject.experience - currentObject.levelExperience) + "/" + currentObject.nextLevelExperience, control[0], control[1], 65);
                    break;
                case 9:
                    {
                        // The icon and the number are centered together around control[0]:
                        // control[2] 16 plus a 24-pixel number gives width 40, so the icon is
                        // drawn at control[0] - 20 and the number at control[0]. The value shown
                        // is gold plus bonusGold.
                        int width = control[2] + Game.fontNormal.stringWidth(String.valueOf(currentObject.gold + currentObject.bonusGold));
                        int left = control[0] - (width >> 1);
                        Animation.drawFrame(g, left, control[1], 70, 3);
                        int textLeft = left + control[2];
                        Game.fontNormal.drawString(g, String.valueOf(currentObject.gold + currentObject.bonusGold), control[0], control[1], 65);
                        break;
                    }
                case 10:
                    {
                        // Same layout as type 9, showing storedGold instead of gold plus
                        // bonusGold.
                        int width = control[2] + Game.fontNormal.stringWidth(String.valueOf(currentObject.storedGold));
                        int left = control[0] - (width >> 1);
                        Animation.drawFrame(g, left, control[1], 70, 3);
                        int textLeft = left + control[2];
                        Game.fontNormal.drawString(g, String.valueOf(currentObject.storedGold), control[0], control[1], 65);
                        break;
                    }
                case 11:
                    // The frame is chosen by BuildPlanner from the object type and weaponLevel for
                    // type 11, and from the type and armorLevel for type 12; both are centered in
                    // the row.
                    Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 72, BuildPlanner.getTileSpan(currentObject.type, currentObject.weaponLevel));
                    break;
                case 12:
                    Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 67, BuildPlanner.getTileOffset(currentObject.type, currentObject.armorLevel));
                    break;
                case 13:
                case 14:
                case 15:
                case 28:
                case 29:
                case 30:
                case 31:
                    // Shown only when control[6] is non-zero: the background frame control[6] of
                    // the animation in control[5], then the icon frame control[7] of animation 70
                    // at the row's center.
                    if (control[6] != 0) {
                        Animation.drawFrame(g, control[0], control[1], control[5], control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 70, control[7]);
                    }
                    break;
                case 23:
                    {
                        setClip(g, control[0], control[1], control[2], control[3]);
                        // The text is drawn with control[6] as its offset; control[7] must already
                        // hold the content height, since this case does not write it.
                        Game.fontSmall.drawWrapped(g, controlTexts[i], control[6], control[0], control[1], control[2], control[3], 1);
                        restoreClip(g);
                        // Slider example: offset control[6] = -20, visible height 60 and content
                        // 100 give 20 * 60 / 40 = 30, so the knob sits 30 pixels down, beside the
                        // right edge of the row.
                        int sliderY = -control[6] * control[3] / (control[7] - control[3]);
                        Animation.drawFrame(g, control[0] + control[2], sliderY + control[1], 46, 0);
                        break;
                    }
                case 26:
                    // For object type 33, the second hire row (types 26 and 27) is hidden while
                    // both special recruit counters are zero.
                    if (currentObject.type == 33 && MapLoader.specialRecruits == 0 && MapLoader.specialRecruitsQueued == 0) {
                        break;
                    }
                    // Type 26 adds a header frame of animation 33 at the panel's horizontal center
                    // before sharing the hire-row drawing of type 24.
                    Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 33, 0);
                    // falls through to draw the hire row
                case 24:
                    // The row counts as available when the object is not at its hire limit and the
                    // other row is not in progress: a high byte of 256 blocks type 26, and 512
                    // blocks type 24.
                    if (currentObject.hiredCount != currentObject.hireLimit && ((currentObject.state & 0xff00) != 256 || type == 24)
                            && ((currentObject.state & 0xff00) != 512 || type == 26)) {
                        // This row's own progress state (256 for type 24, 512 for type 26) shows a
                        // progress bar in place of the price.
                        if ((currentObject.state & 0xff00) == 256 && type == 24 || (currentObject.state & 0xff00) == 512 && type == 26) {
                            int fillWidth;
                            if (currentObject.progressMax != 0) {
                                // Fill example: control[2] 120, progress 30 and progressMax 90
                                // give a fill of 40 pixels; a zero progressMax gives 0 rather than
                                // dividing by zero.
                                fillWidth = control[2] * currentObject.progress / currentObject.progressMax;
                            } else {
                                fillWidth = 0;
                            }
                            // setClip is given only the fill width before the full-width fill
                            // animation is drawn at the row's center; the marker then sits at the
                            // end of the fill.
                            setClip(g, control[0], control[1], fillWidth, control[3]);
                            progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                            restoreClip(g);
                            CityMenuScreen.progressMarker.draw(g, fillWidth + control[0], control[1] + (control[3] >> 1));
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], 0);
                            Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                            // Type 24 counts the hires minus the second kind, type 26 counts only
                            // the second kind: hiredCount 5, secondHiredCount 2 and hireLimit 8
                            // show 3/8 and 2/8.
                            int count = type == 24 ? currentObject.hiredCount - currentObject.secondHiredCount : currentObject.secondHiredCount;
                            BitmapFont font = Game.fontNormal;
                            String text = String.valueOf(count) + "/" + String.valueOf(currentObject.hireLimit);
                            int left = control[0];
                            int countX = control[3] + left;
                            int top = control[1];
                            font.drawString(g, text, countX, control[3] + top, 65);
                        } else {
                            // Idle available row: icon, count and then the animation-70 frame-3
                            // icon followed by the price, placed just right of the icon width.
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], 0);
                            Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                            int count = type == 24 ? currentObject.hiredCount - currentObject.secondHiredCount : currentObject.secondHiredCount;
                            BitmapFont font = Game.fontNormal;
                            String text = String.valueOf(count) + "/" + String.valueOf(currentObject.hireLimit);
                            int left = control[0];
                            int countX = control[3] + left;
                            int top = control[1];
                            font.drawString(g, text, countX, control[3] + top, 65);
                            int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                            Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                            int priceX = iconX + Animation.getWidth(70, 3);
                            int cost;
                            if (type == 24) {
                                cost = BuildPlanner.getHireCost(currentObject.type);
                            } else {
                                cost = BuildPlanner.getSecondHireCost(currentObject.type);
                            }
                            // The price turns red whenever the current gold is below it; each
                            // price in this method uses the same rule.
                            BitmapFont priceFont = MapLoader.gold >= cost ? Game.fontNormal : Game.fontRed;
                            String priceText = String.valueOf(cost);
                            int rowTop = control[1];
                            priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                        }
                    } else {
                        // At the hire limit, or while the other row is in progress, a frame-1
                        // overlay of animation 33 is drawn first, and the same icon, count and
                        // price follow.
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 1);
                        Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], 0);
                        Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                        int count = type == 24 ? currentObject.hiredCount - currentObject.secondHiredCount : currentObject.secondHiredCount;
                        BitmapFont font = Game.fontNormal;
                        String text = String.valueOf(count) + "/" + String.valueOf(currentObject.hireLimit);
                        int left = control[0];
                        int countX = control[3] + left;
                        int top = control[1];
                        font.drawString(g, text, countX, control[3] + top, 65);
                        int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                        Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                        int priceX = iconX + Animation.getWidth(70, 3);
                        int cost;
                        if (type == 24) {
                            cost = BuildPlanner.getHireCost(currentObject.type);
                        } else {
                            cost = BuildPlanner.getSecondHireCost(currentObject.type);
                        }
                        BitmapFont priceFont = MapLoader.gold >= cost ? Game.fontNormal : Game.fontRed;
                        String priceText = String.valueOf(cost);
                        int rowTop = control[1];
                        priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                    }
                    break;
                case 25:
                    {
                        // Here type is always 25, so the hire cost is used; type 27 computes the
                        // second hire cost in its own case.
                        int cost = type == 25 ? BuildPlanner.getHireCost(currentObject.type) : BuildPlanner.getSecondHireCost(currentObject.type);
                        // The button is disabled when the hero limit is reached, the gold is
                        // short, the object is at its hire limit, or the other hire kind is in
                        // progress.
                        if (MapLoader.heroCount >= MapLoader.heroLimit || MapLoader.gold < cost || currentObject.hiredCount >= currentObject.hireLimit || (currentObject.state & 0xff00) == 256 && type != 25
                                || (currentObject.state & 0xff00) == 512 && type != 27) {
                            // The disabled frame is written into the row, so it persists into
                            // later frames; nothing in this method sets it back.
                            control[6] = 2;
                        }
                        // The button is hidden while its own hire is in progress, because the row
                        // of type 24 shows the progress bar then.
                        if ((currentObject.state & 0xff00) != 256) {
                            Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[6] + 0);
                        }
                        break;
                    }
                case 27:
                    {
                        // Same hiding rule for object type 33 as the row of type 26.
                        if (currentObject.type == 33 && MapLoader.specialRecruits == 0 && MapLoader.specialRecruitsQueued == 0) {
                            break;
                        }
                        int cost = type == 25 ? BuildPlanner.getHireCost(currentObject.type) : BuildPlanner.getSecondHireCost(currentObject.type);
                        if (MapLoader.heroCount >= MapLoader.heroLimit || MapLoader.gold < cost || currentObject.hiredCount >= currentObject.hireLimit || (currentObject.state & 0xff00) == 256 && type != 25
                                || (currentObject.state & 0xff00) == 512 && type != 27) {
                            control[6] = 2;
                        }
                        // Hidden while the second hire kind is in progress (high byte 512).
                        if ((currentObject.state & 0xff00) != 512) {
                            Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[6] + 0);
                        }
                        break;
                    }
                case 32:
                    {
                        // The weapon row is offered only while weaponLevel does not exceed the
                        // object level and no armor upgrade (high byte 1024) is running.
                        if (currentObject.weaponLevel <= currentObject.level && (currentObject.state & 0xff00) != 1024) {
                            // High byte 768 marks a running weapon upgrade: the progress bar
                            // replaces the price, using the same fill rule as the hire rows.
                            if ((currentObject.state & 0xff00) == 768) {
                                int fillWidth;
                                if (currentObject.progressMax != 0) {
                                    fillWidth = control[2] * currentObject.progress / currentObject.progressMax;
                                } else {
                                    fillWidth = 0;
                                }
                                setClip(g, control[0], control[1], fillWidth, control[3]);
                                progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                                restoreClip(g);
                                CityMenuScreen.progressMarker.draw(g, fillWidth + control[0], control[1] + (control[3] >> 1));
                                // The label shows the upgrade as a bonus one below the level:
                                // weaponLevel 3 reads +2 and uses frame 2 of the row's animation.
                                int upgradeBonus = currentObject.weaponLevel - 1;
                                Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                                Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                                BitmapFont font = Game.fontNormal;
                                String text = "+" + String.valueOf(upgradeBonus);
                                int left = control[0];
                                int bonusX = control[3] + left;
                                int top = control[1];
                                font.drawString(g, text, bonusX, control[3] + top, 65);
                                break;
                            }
                            int upgradeBonus = currentObject.weaponLevel - 1;
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                            Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                            BitmapFont font = Game.fontNormal;
                            String text = "+" + String.valueOf(upgradeBonus);
                            int left = control[0];
                            int bonusX = control[3] + left;
                            int top = control[1];
                            font.drawString(g, text, bonusX, control[3] + top, 65);
                            int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                            Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                            int priceX = iconX + Animation.getWidth(70, 3);
                            // The cost table is indexed by weaponLevel - 1, so weaponLevel 1 reads
                            // the first entry.
                            int price = Updatable.weaponUpgradeCosts[currentObject.weaponLevel - 1];
                            if (MapLoader.discount > 0) {
                                // The discount takes 5 percent off with integer division: 250
                                // becomes 23750 / 100 = 237.
                                price = price * 95 / 100;
                            }
                            BitmapFont priceFont = MapLoader.gold >= price ? Game.fontNormal : Game.fontRed;
                            String priceText = String.valueOf(price);
                            int rowTop = control[1];
                            priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                            break;
                        }
                        // When the level cap is reached or an armor upgrade is running, a frame-1
                        // overlay of animation 33 is drawn first; the bonus is still shown.
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 1);
                        int upgradeBonus = currentObject.weaponLevel - 1;
                        Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                        Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                        BitmapFont font = Game.fontNormal;
                        String text = "+" + String.valueOf(upgradeBonus);
                        int left = control[0];
                        int bonusX = control[3] + left;
                        int top = control[1];
                        font.drawString(g, text, bonusX, control[3] + top, 65);
                        // The price appears only while weaponLevel is below 4, so at level 4 only
                        // the +3 bonus is drawn.
                        if (currentObject.weaponLevel < 4) {
                            int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                            Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                            int priceX = iconX + Animation.getWidth(70, 3);
                            int price = Updatable.weaponUpgradeCosts[currentObject.weaponLevel - 1];
                            if (MapLoader.discount > 0) {
                                price = price * 95 / 100;
                            }
                            BitmapFont priceFont = MapLoader.gold >= price ? Game.fontNormal : Game.fontRed;
                            String priceText = String.valueOf(price);
                            int rowTop = control[1];
                            priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                        }
                        break;
                    }
                case 33:
                    {
                        // Mirror of the weapon row with the two states swapped: a weapon upgrade
                        // (768) blocks this row, and its own progress state is 1024.
                        if (currentObject.armorLevel <= currentObject.level && (currentObject.state & 0xff00) != 768) {
                            if ((currentObject.state & 0xff00) == 1024) {
                                int fillWidth;
                                if (currentObject.progressMax != 0) {
                                    fillWidth = control[2] * currentObject.progress / currentObject.progressMax;
                                } else {
                                    fillWidth = 0;
                                }
                                setClip(g, control[0], control[1], fillWidth, control[3]);
                                progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                                restoreClip(g);
                                CityMenuScreen.progressMarker.draw(g, fillWidth + control[0], control[1] + (control[3] >> 1));
                                int upgradeBonus = currentObject.armorLevel - 1;
                                Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                                Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                                BitmapFont font = Game.fontNormal;
                                String text = "+" + String.valueOf(upgradeBonus);
                                int left = control[0];
                                int bonusX = control[3] + left;
                                int top = control[1];
                                font.drawString(g, text, bonusX, control[3] + top, 65);
                                break;
                            }
                            int upgradeBonus = currentObject.armorLevel - 1;
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                            Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                            BitmapFont font = Game.fontNormal;
                            String text = "+" + String.valueOf(upgradeBonus);
                            int left = control[0];
                            int bonusX = control[3] + left;
                            int top = control[1];
                            font.drawString(g, text, bonusX, control[3] + top, 65);
                            int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                            Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                            int priceX = iconX + Animation.getWidth(70, 3);
                            int price = Updatable.armorUpgradeCosts[currentObject.armorLevel - 1];
                            if (MapLoader.discount > 0) {
                                price = price * 95 / 100;
                            }
                            BitmapFont priceFont = MapLoader.gold >= price ? Game.fontNormal : Game.fontRed;
                            String priceText = String.valueOf(price);
                            int rowTop = control[1];
                            priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                            break;
                        }
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 1);
                        int upgradeBonus = currentObject.armorLevel - 1;
                        Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), control[5], upgradeBonus);
                        Animation.drawFrame(g, control[0] + control[3], control[1] + control[3], 34, 0);
                        BitmapFont font = Game.fontNormal;
                        String text = "+" + String.valueOf(upgradeBonus);
                        int left = control[0];
                        int bonusX = control[3] + left;
                        int top = control[1];
                        font.drawString(g, text, bonusX, control[3] + top, 65);
                        if (currentObject.armorLevel < 4) {
                            int iconX = control[0] + control[3] + (Animation.getWidth(70, 3) >> 1);
                            Animation.drawFrame(g, iconX, control[1] + (control[3] >> 1), 70, 3);
                            int priceX = iconX + Animation.getWidth(70, 3);
                            int price = Updatable.armorUpgradeCosts[currentObject.armorLevel - 1];
                            if (MapLoader.discount > 0) {
                                price = price * 95 / 100;
                            }
                            BitmapFont priceFont = MapLoader.gold >= price ? Game.fontNormal : Game.fontRed;
                            String priceText = String.valueOf(price);
                            int rowTop = control[1];
                            priceFont.drawString(g, priceText, priceX, (control[3] >> 1) + rowTop, 68);
                        }
                        break;
                    }
                case 34:
                    // The weapon-upgrade button is hidden during a weapon upgrade and once
                    // weaponLevel exceeds maxLevel; it uses frame control[6] + 6 of animation 69
                    // for its icon.
                    if ((currentObject.state & 0xff00) != 768 && currentObject.weaponLevel <= currentObject.maxLevel) {
                        Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[6] + 6);
                    }
                    break;
                case 35:
                    // The armor counterpart, hidden during state 1024 or when armorLevel exceeds
                    // maxLevel.
                    if ((currentObject.state & 0xff00) != 1024 && currentObject.armorLevel <= currentObject.maxLevel) {
                        Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[6] + 6);
                    }
                    break;
                case 36:
                case 38:
                    {
                        // A high byte from 4096 to 6400 inclusive draws a progress bar from
                        // researchProgress over researchTime, with the same zero guard as the
                        // other bars.
                        if ((currentObject.state & 0xff00) >= 4096 && (currentObject.state & 0xff00) <= 6400) {
                            int fillWidth;
                            if (currentObject.researchTime != 0) {
                                fillWidth = control[2] * currentObject.researchProgress / currentObject.researchTime;
                            } else {
                                fillWidth = 0;
                            }
                            setClip(g, control[0], control[1], fillWidth, control[3]);
                            progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                            restoreClip(g);
                            CityMenuScreen.progressMarker.draw(g, fillWidth + control[0], control[1] + (control[3] >> 1));
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 70, 11);
                            break;
                        }
                        // The overlay is drawn when the flags for the current level are all set:
                        // level 1 needs flags 256 and 2, level 2 needs 512, level 3 needs 1024.
                        if (currentObject.level == 1 && currentObject.hasFlag(256) && currentObject.hasFlag(2) || currentObject.level == 2 && currentObject.hasFlag(512) || currentObject.level == 3 && currentObject.hasFlag(1024)) {
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 1);
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 70, 11);
                        } else {
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 70, 11);
                        }
                        int owned = 0;
                        int total = 0;
                        // For type 41 the count covers four flags, and the total grows with level:
                        // 2, 3 or 4. Flags 256, 2 and 512 at level 2 give 3/3.
                        if (currentObject.type == 41) {
                            if (currentObject.hasFlag(256)) {
                                owned = 0 + 1;
                            }
                            if (currentObject.hasFlag(2)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(512)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(1024)) {
                                owned++;
                            }
                            if (currentObject.level == 1) {
                                total = 2;
                            }
                            if (currentObject.level == 2) {
                                total = 3;
                            }
                            if (currentObject.level == 3) {
                                total = 4;
                            }
                        } else if (currentObject.type == 48) {
                            if (currentObject.hasFlag(32)) {
                                owned = 0 + 1;
                            }
                            if (currentObject.hasFlag(2048)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(4096)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(8192)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(16384)) {
                                owned++;
                            }
                            if (currentObject.hasFlag(32768)) {
                                owned++;
                            }
                            if (currentObject.level == 1) {
                                total = 3;
                            }
                            if (currentObject.level == 2) {
                                total = 6;
                            }
                        }
                        // Any other object type, or a level with no total, shows 0/0 centered in
                        // the row.
                        BitmapFont font = Game.fontNormal;
                        String text = owned + "/" + total;
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 65);
                        break;
                    }
                case 37:
                case 39:
                    {
                        // Hidden for exactly six high-byte values, 4096 to 5376 in steps of 256;
                        // any other state draws the button with icon frame control[6] + 9.
                        int research = currentObject.state & 0xff00;
                        if (research != 4096 && research != 4352 && research != 4608 && research != 4864 && research != 5120 && research != 5376) {
                            Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[6] + 9);
                        }
                        break;
                    }
                case 41:
                    // Low-byte states 15 and 18 skip the cost and draw the fill animation behind
                    // the level icon.
                    if ((currentObject.state & 0xff) != 18 && (currentObject.state & 0xff) != 15) {
                        if (currentObject.level < currentObject.maxLevel) {
                            if (currentObject.level == 3) {
                                Main.log("currDObj.level:" + currentObject.level + "; currDObj.maxLevel:" + currentObject.maxLevel);
                            }
                            // The subtraction binds before the shift, so the frame is (level - 1)
                            // * 2: level 3 gives frame 4.
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 68, currentObject.level - 1 << 1);
                            // Upgrade cost comes from BuildPlanner and is centered in the row, in
                            // red when gold is short.
                            int upgradeCost = BuildPlanner.getUpgradeCost(currentObject);
                            BitmapFont font = upgradeCost <= MapLoader.gold ? Game.fontNormal : Game.fontRed;
                            String text = String.valueOf(upgradeCost);
                            int left = control[0];
                            int centerX = (control[2] >> 1) + left;
                            int top = control[1];
                            font.drawString(g, text, centerX, (control[3] >> 1) + top, 65);
                            break;
                        }
                        // At maxLevel only the current level icon is drawn, centered in the row,
                        // with no cost.
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 68, currentObject.level - 1 << 1);
                        break;
                    }
                    // Busy state: the fill animation is drawn at the row's center without a clip,
                    // with the icon on top.
                    progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                    Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 68, currentObject.level - 1 << 1);
                    break;
                case 42:
                    // Outside the low-byte states 15 and 18 and below maxLevel, the button is
                    // drawn; otherwise nothing is.
                    if ((currentObject.state & 0xff) != 18 && (currentObject.state & 0xff) != 15 && currentObject.level < currentObject.maxLevel) {
                        // Enabled when BuildPlanner allows the upgrade and gold covers it: the
                        // row's button frame, the highlight animation, and the next level icon at
                        // frame level * 2.
                        if (BuildPlanner.canUpgrade(currentObject) && BuildPlanner.getUpgradeCost(currentObject) <= MapLoader.gold) {
                            Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                            CityMenuScreen.buttonHighlight.draw(g, control[0], control[1]);
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 68, currentObject.level << 1);
                            break;
                        }
                        // Disabled: button frame 2 and icon frame level * 2 + 1, so level 2 shows
                        // frame 5 instead of 4.
                        Animation.drawFrame(g, control[0], control[1], 40, 2);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 68, (currentObject.level << 1) + 1);
                    }
                    break;
                case 43:
                case 48:
                case 49:
                case 50:
                    // Generic buttons: background frame control[6] of animation 40, and icon frame
                    // control[7] + control[6] of the row's animation, so the icon follows the
                    // button's state frame.
                    Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                    Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), control[5], control[7] + control[6]);
                    break;
                case 44:
                    // Drawn only when flag 256 is set; an abilityTimer of -1 shows the plain icon,
                    // and any other value shows a draining bar.
                    if (currentObject.hasFlag(256)) {
                        if (currentObject.abilityTimer != -1) {
                            Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 0);
                            // The bar empties as the timer grows toward 1200: width 100 and timer
                            // 300 give 100 - 25 = 75 pixels; timer 0 gives a full bar.
                            int fillWidth = control[2] - control[2] * currentObject.abilityTimer / 1200;
                            setClip(g, control[0], control[1], fillWidth, control[3]);
                            progressFill.draw(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1));
                            restoreClip(g);
                            CityMenuScreen.progressMarker.draw(g, fillWidth + control[0], control[1] + (control[3] >> 1));
                            Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 25606, 1);
                            break;
                        }
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 33, 0);
                        Animation.drawFrame(g, control[0] + (control[3] >> 1), control[1] + (control[3] >> 1), 25606, 1);
                    }
                    break;
                case 45:
                    // The ability button appears only when flag 256 is set and abilityTimer is -1,
                    // that is, when no bar is shown by type 44.
                    if (currentObject.hasFlag(256) && currentObject.abilityTimer == -1) {
                        Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 70, 4);
                    }
                    break;
                case 47:
                case 55:
                case 62:
                    // Shown only when control[6] is non-zero, with icon frame control[7] of
                    // animation 69.
                    if (control[6] != 0) {
                        Animation.drawFrame(g, control[0], control[1], control[5], control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[7]);
                    }
                    break;
                case 51:
                case 56:
                case 59:
                    {
                        int amount;
                        // Type 51 reads the current entry of the price list when usePriceList is
                        // set, and the current offer's price otherwise; 56 and 59 show the sell
                        // and buy prices.
                        if (type == 51) {
                            if (MapLoader.usePriceList) {
                                amount = MapLoader.priceList[MapLoader.priceIndex];
                            } else {
                                amount = MapLoader.currentOffer.price;
                            }
                        } else if (type == 56) {
                            amount = MapLoader.sellPrice;
                        } else if (type == 59) {
                            amount = MapLoader.buyPrice;
                        } else {
                            amount = 0;
                        }
                        // Unlike type 9, the icon is centered in the first control[2] pixels and
                        // the number starts right after: control[0] 100, control[2] 16 and a
                        // 24-pixel number give left 80, icon at 88 and text at 96.
                        int width = control[2] + Game.fontNormal.stringWidth(String.valueOf(amount));
                        int left = control[0] - (width >> 1);
                        Animation.drawFrame(g, (control[2] >> 1) + left, control[1], 70, 3);
                        int textLeft = left + control[2];
                        Game.fontNormal.drawString(g, String.valueOf(amount), textLeft, control[1], 68);
                        break;
                    }
                case 52:
                case 53:
                case 54:
                case 57:
                case 58:
                case 60:
                case 61:
                    // Same two-frame button drawing as types 43 and 48 to 50.
                    Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                    Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), control[5], control[7] + control[6]);
                    break;
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                    {
                        // boosted is set only for object type 85 with effects bit 0x1000, and is
                        // passed on to the enabled-state lookup.
                        boolean boosted = false;
                        if (currentObject != null && currentObject.type == 85 && (currentObject.effects & 0x1000) != 0) {
                            boosted = true;
                        }
                        int x = control[0];
                        int y = control[1];
                        int frameBase = control[7];
                        // keyToIndex maps the type to an option index; that index selects both the
                        // state offset added to frame base control[7] and the price from
                        // optionCosts.
                        Animation.drawFrame(g, x, y, 25653, buttonEnabledState(keyToIndex(type), boosted) + frameBase);
                        int cost = optionCosts[keyToIndex(type)];
                        BitmapFont font = MapLoader.gold >= cost ? Game.fontNormal : Game.fontRed;
                        String text = String.valueOf(cost);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, control[3] + top, 17);
                        break;
                    }
                case 80:
                    {
                        BitmapFont font = Game.fontSmall;
                        // Shows the bounty as a plain number centered horizontally in the row.
                        String text = String.valueOf(currentObject.bounty);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 17);
                        break;
                    }
                case 81:
                case 82:
                case 84:
                case 85:
                    // The step buttons are disabled at the ends of the range 0 to 1000: 82 and 85
                    // at 0, 81 and 84 at 1000, for bounty and secondBounty respectively.
                    if (currentObject.bounty == 0 && type == 82 || currentObject.bounty == 1000 && type == 81 || currentObject.secondBounty == 0 && type == 85
                            || currentObject.secondBounty == 1000 && type == 84) {
                        // Disabled look: button frame 2 and icon frame control[7] + 2, in place of
                        // the row's own control[6] state.
                        Animation.drawFrame(g, control[0], control[1], 40, 2);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), control[5], control[7] + 2);
                        break;
                    }
                    Animation.drawFrame(g, control[0], control[1], 40, control[6]);
                    Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), control[5], control[7] + control[6]);
                    break;
                case 83:
                    {
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(currentObject.secondBounty);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 17);
                        break;
                    }
                case 96:
                    {
                        int modifier = 0;
                        // Only the sign of the modifier is used: effects bit 8 makes it -10, which
                        // selects frame 3 of animation 62 at the panel center, and no bits means
                        // no frame.
                        if ((currentObject.effects & 8) != 0) {
                            modifier = 0 - 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        BitmapFont font = Game.fontSmall;
                        // Power is shown as at least 1: a power of 0 or below prints 1.
                        String text = String.valueOf(currentObject.power > 0 ? currentObject.power : 1);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 97:
                    {
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(currentObject.defense);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 98:
                    {
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(currentObject.speed);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 99:
                    {
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(currentObject.range);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 100:
                    {
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(currentObject.range);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 101:
                    {
                        int modifier = 0;
                        // Effects bit 4 gives a positive modifier, and thus frame 2, for both the
                        // hit and dodge rows.
                        if ((currentObject.effects & 4) != 0) {
                            modifier = 0 + 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        int chance = currentObject.hitChance;
                        // The shown chance is capped at 100: a hitChance of 130 prints 100.
                        int shown = chance > 100 ? 100 : chance;
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(shown);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 102:
                    {
                        int modifier = 0;
                        if ((currentObject.effects & 4) != 0) {
                            modifier = 0 + 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        int chance = currentObject.dodgeChance;
                        int shown = chance > 100 ? 100 : chance;
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(shown);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 103:
                    {
                        int modifier = 0;
                        // The modifiers add up, but only their sign picks the frame: bits 4 and 1
                        // give 15 + 25 = 40, still frame 2. The same sum is used for block and
                        // parry.
                        if ((currentObject.effects & 4) != 0) {
                            modifier = 0 + 15;
                        }
                        if ((currentObject.effects & 1) != 0) {
                            modifier += 25;
                        }
                        if ((currentObject.effects & 0x100) != 0) {
                            modifier += 10;
                        }
                        if (currentObject.hasFlag(512)) {
                            modifier += 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        int chance = currentObject.blockChance;
                        int shown = chance > 100 ? 100 : chance;
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(shown);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 104:
                    {
                        int modifier = 0;
                        if ((currentObject.effects & 4) != 0) {
                            modifier = 0 + 15;
                        }
                        if ((currentObject.effects & 1) != 0) {
                            modifier += 25;
                        }
                        if ((currentObject.effects & 0x100) != 0) {
                            modifier += 10;
                        }
                        if (currentObject.hasFlag(512)) {
                            modifier += 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        int chance = currentObject.parryChance;
                        int shown = chance > 100 ? 100 : chance;
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(shown);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 105:
                    {
                        int modifier = 0;
                        // Resist uses its own bits: 0x40 (+35), 0x80 (+25), 0x100 (+15) and flag
                        // 512 (+10); all are positive, so any one set selects frame 2.
                        if ((currentObject.effects & 0x40) != 0) {
                            modifier = 0 + 35;
                        }
                        if ((currentObject.effects & 0x80) != 0) {
                            modifier += 25;
                        }
                        if ((currentObject.effects & 0x100) != 0) {
                            modifier += 15;
                        }
                        if (currentObject.hasFlag(512)) {
                            modifier += 10;
                        }
                        if (modifier != 0) {
                            Animation.drawFrame(g, panelX + (panelWidth >> 1), control[1] + (control[3] >> 1), 62, modifier > 0 ? 2 : 3);
                        }
                        int chance = currentObject.resistChance;
                        int shown = chance > 100 ? 100 : chance;
                        BitmapFont font = Game.fontSmall;
                        String text = String.valueOf(shown);
                        int left = control[0];
                        int centerX = (control[2] >> 1) + left;
                        int top = control[1];
                        font.drawString(g, text, centerX, (control[3] >> 1) + top, 1 | 0x40);
                        break;
                    }
                case 106:
                    {
                        // The character after the underscore is 'A' plus the tile span, so span 2
                        // gives "_C". A positive weaponBonus and flag 8388608 append further
                        // segments.
                        String text = "_" + (char) (BuildPlanner.getTileSpan(currentObject.type, currentObject.weaponLevel) + 65) + " " + Text.get("snWeapon" + currentObject.weaponKind);
                        if (currentObject.weaponBonus > 0) {
                            text = text + " _Y +" + currentObject.weaponBonus;
                        }
                        String fullText = currentObject.hasFlag(8388608) ? text + " _X " : text;
                        Game.fontSmall.drawFormatted(g, fullText, 0, control[0], control[1], control[2], control[3], 3);
                        break;
                    }
                case 107:
                    {
                        // The armor line uses 'M' plus the tile offset, so offset 1 gives "_N",
                        // followed by the snArmor text for armorKind and any positive armorBonus.
                        String text = "_" + (char) (BuildPlanner.getTileOffset(currentObject.type, currentObject.armorLevel) + 77) + " " + Text.get("snArmor" + currentObject.armorKind);
                        String fullText = currentObject.armorBonus > 0 ? text + " _e +" + currentObject.armorBonus : text;
                        Game.fontSmall.drawFormatted(g, fullText, 0, control[0], control[1], control[2], control[3], 3);
                        break;
                    }
                case 108:
                    {
                        // Builds one entry per active item or flag, each ending in '^'; with none
                        // set the text stays empty.
                        String text = "";
                        if (currentObject.potions > 0) {
                            text = "_a " + Text.get("snPotions") + " x" + currentObject.potions + "^";
                        }
                        if (currentObject.hasFlag(512)) {
                            text = text + "_Z " + Text.get("snRngPrt") + "^";
                        }
                        if (currentObject.hasFlag(1024)) {
                            text = text + "_b " + Text.get("snAmTel") + "^";
                        }
                        if (currentObject.hasFlag(16) && currentObject.type != 7) {
                            text = text + "_W " + Text.get("snEnBlst") + "^";
                        }
                        if (currentObject.hasFlag(128)) {
                            text = text + "_W " + Text.get("snCamuflage") + "^";
                        }
                        if (currentObject.hasFlag(32) && currentObject.type != 7) {
                            text = text + "_W " + Text.get("snFireBlst") + "^";
                        }
                        String fullText = currentObject.hasFlag(64) ? text + "_W " + Text.get("snInvis") + "^" : text;
                        setClip(g, control[0], control[1], control[2], control[3]);
                        // drawFormatted returns the full content height, stored in slot 7 so the
                        // slider below can use it.
                        control[7] = Game.fontSmall.drawFormatted(g, fullText, control[6], control[0], control[1], control[2], control[3], 20);
                        restoreClip(g);
                        // The slider is drawn only when the content is taller than the row, which
                        // also keeps the divisor above zero.
                        if (control[7] > control[3]) {
                            int sliderY = -control[6] * control[3] / (control[7] - control[3]);
                            Animation.drawFrame(g, control[0] + control[2], sliderY + control[1], 46, 0);
                        }
                        break;
                    }
                case 109:
                    {
                        // Entries depend on flags and on type and level: type 8 gets sm3 and adds
                        // sm4 from level 4 and sm5 from level 7; type 9 gets sm6 and sm7, and sm8
                        // from level 4.
                        String text = "";
                        if (currentObject.hasFlag(4096)) {
                            text = "_c " + Text.get("sm1") + "^";
                        }
                        if (currentObject.hasFlag(128)) {
                            text = text + "_c " + Text.get("sm2") + "^";
                        }
                        if (currentObject.type == 8) {
                            text = text + "_c " + Text.get("sm3") + "^";
                        }
                        if (currentObject.type == 8 && currentObject.level >= 4) {
                            text = text + "_c " + Text.get("sm4") + "^";
                        }
                        if (currentObject.type == 8 && currentObject.level >= 7) {
                            text = text + "_c " + Text.get("sm5") + "^";
                        }
                        if (currentObject.type == 9) {
                            text = text + "_c " + Text.get("sm6") + "^";
                        }
                        if (currentObject.type == 9) {
                            text = text + "_c " + Text.get("sm7") + "^";
                        }
                        if (currentObject.type == 9 && currentObject.level >= 4) {
                            text = text + "_c " + Text.get("sm8") + "^";
                        }
                        if (currentObject.hasFlag(16) || currentObject.type == 7) {
                            text = text + "_c " + Text.get("sm9") + "^";
                        }
                        if (currentObject.hasFlag(32768)) {
                            text = text + "_c " + Text.get("sm10") + "^";
                        }
                        if (currentObject.hasFlag(32)) {
                            text = text + "_c " + Text.get("sm11") + "^";
                        }
                        if (currentObject.hasFlag(16384)) {
                            text = text + "_c " + Text.get("sm13") + "^";
                        }
                        if (currentObject.hasFlag(2048)) {
                            text = text + "_c " + Text.get("sm14") + "^";
                        }
                        if (currentObject.hasFlag(8192)) {
                            text = text + "_c " + Text.get("sm15") + "^";
                        }
                        // Type 2 objects from level 4 get the sm16 entry appended last.
                        String fullText = currentObject.type == 2 && currentObject.level >= 4 ? text + "_c " + Text.get("sm16") + "^" : text;
                        setClip(g, control[0], control[1], control[2], control[3]);
                        control[7] = Game.fontSmall.drawFormatted(g, fullText, control[6], control[0], control[1], control[2], control[3], 20);
                        restoreClip(g);
                        if (control[7] > control[3]) {
                            int sliderY = -control[6] * control[3] / (control[7] - control[3]);
                            Animation.drawFrame(g, control[0] + control[2], sliderY + control[1], 46, 0);
                        }
                        break;
                    }
                case 110:
                    {
                        // Lists one entry per set bit of effects, in the fixed order written here,
                        // with 0x800 appended last.
                        String text = "";
                        if ((currentObject.effects & 0x400) != 0) {
                            text = "_d " + Text.get("sm2") + "^";
                        }
                        if ((currentObject.effects & 1) != 0) {
                            text = text + "_d " + Text.get("sm4") + "^";
                        }
                        if ((currentObject.effects & 2) != 0) {
                            text = text + "_d " + Text.get("sm5") + "^";
                        }
                        if ((currentObject.effects & 0x10) != 0) {
                            text = text + "_d " + Text.get("sm8") + "^";
                        }
                        if ((currentObject.effects & 0x80) != 0) {
                            text = text + "_d " + Text.get("sm10") + "^";
                        }
                        if ((currentObject.effects & 0x100) != 0) {
                            text = text + "_d " + Text.get("sm16") + "^";
                        }
                        if ((currentObject.effects & 4) != 0) {
                            text = text + "_d " + Text.get("sm18") + "^";
                        }
                        if ((currentObject.effects & 8) != 0) {
                            text = text + "_d " + Text.get("sm20") + "^";
                        }
                        if ((currentObject.effects & 0x20) != 0) {
                            text = text + "_d " + Text.get("sm24") + "^";
                        }
                        if ((currentObject.effects & 0x40) != 0) {
                            text = text + "_d " + Text.get("sm26") + "^";
                        }
                        String fullText = (currentObject.effects & 0x800) != 0 ? text + "_d " + Text.get("sm29") + "^" : text;
                        setClip(g, control[0], control[1], control[2], control[3]);
                        control[7] = Game.fontSmall.drawFormatted(g, fullText, control[6], control[0], control[1], control[2], control[3], 20);
                        restoreClip(g);
                        if (control[7] > control[3]) {
                            int sliderY = -control[6] * control[3] / (control[7] - control[3]);
                            Animation.drawFrame(g, control[0] + control[2], sliderY + control[1], 46, 0);
                        }
                        break;
                    }
                case 240:
                case 241:
                case 242:
                case 243:
                    // Shown only when control[6] is non-zero: the background frame control[6], and
                    // icon frame control[7] + control[6] of animation 69.
                    if (control[6] != 0) {
                        Animation.drawFrame(g, control[0], control[1], control[5], control[6]);
                        Animation.drawFrame(g, control[0] + (control[2] >> 1), control[1] + (control[3] >> 1), 69, control[7] + control[6]);
                    }
                    break;
                // Types not listed, such as 40 or 63, draw nothing.
                default:
                    break;
            }
        }
    }
}
