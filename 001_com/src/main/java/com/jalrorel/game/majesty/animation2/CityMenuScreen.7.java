/*
 * Draws the city menu overlay for whichever numeric mode is set, using layout coordinates held in
 * static fields. drawScreen shifts the graphics by the screen offset and branches on mode. Each
 * branch draws a beveled frame, and most then draw a header with side pillars, a banner, an icon
 * and a title, followed by that mode's rows, panels, wrapped text and buttons. The shift is undone
 * at the end. Apart from pillarStep, iconImage and iconFrame, which it writes, drawScreen only
 * reads its fields, so the coordinates, activeItem, page and flags must be set before it is
 * called. Several modes use -1 in a y field to mean an element is left out.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

/**
 * Keeps its whole state in static fields, so every instance and every caller share one layout, one
 * shown unit and one mode.
 */
public class CityMenuScreen implements Updatable {
    /**
     * Translation applied to the graphics for the length of drawScreen, except when drawing
     * straight onto canvas.
     */
    static int offsetX;
    static int offsetY;
    static int screenWidth;
    static int screenHeight;
    public static String statusText;
    /**
     * Unit being shown. Modes 1 to 5 and 15 read it without a null check. The header of modes 11,
     * 12 and 20 falls back to image 51 frame 0 and no title when it is null.
     */
    static Unit activeItem;
    static int lineIndex;
    static int accumulatedTime;
    private static Graphics canvas;
    /**
     * Rewritten from the height of sprite 42 frame 0 each time a pillared header is drawn, and
     * used as the vertical step of the pillar loop.
     */
    private static int pillarStep;
    private static int separatorHeight;
    private static int buttonsX;
    private static int iconX;
    private static int iconY;
    private static int iconWidth;
    private static int iconHeight;
    private static int deliveryY;
    private static int collectY;
    private static int boxWidth;
    private static int boxHeight;
    private static int resistY;
    private static int dodgeY;
    private static int armorY;
    private static int descriptionY;
    /**
     * Title string drawn by modes 18 and 19.
     */
    private static String titleText;
    /**
     * Wrapped description text for modes 11, 12, 16, 17, 18, 19 and 20.
     */
    private static String bodyText;
    /**
     * In mode 5 this raises the banner ornaments by this many pixels, while the title text over
     * them stays at y 0.
     */
    private static int headerScroll;
    /**
     * Row positions of the option backgrounds in mode 5; a value of -1 leaves that row out.
     */
    private static int optionY1;
    private static int optionY2;
    private static int optionY3;
    /**
     * Bottom of the header area. The pillar loop stops once it reaches this y, and the strip of
     * end caps and tiles is drawn at it.
     */
    private static int headerBottom;
    /**
     * Full header width, centred on the screen. Pillars sit an eighth of it in from each edge, so
     * screenWidth 240 and headerWidth 200 put them at x 45 and 195.
     */
    private static int headerWidth;
    /**
     * Gap above the separator row and trimmed from both of its sides, so the row spans headerWidth
     * minus twice this.
     */
    private static int barPadding;
    /**
     * Image and frame of the header icon. Mode 2 refreshes them from SpawnManager for
     * activeItem.type; every other mode draws whatever pair was last stored.
     */
    private static int iconImage;
    private static int iconFrame;
    /**
     * Top of the button row; mode 5 skips its buttons when this is -1.
     */
    private static int buttonsY;
    private static int buttonWidth;
    private static int buttonHeight;
    private static int buttonGap;
    private static int arrowsY;
    /**
     * Page of mode 15: 0 shows the stat rows, 1 the weapon, armor and things sections, and 2 the
     * casts and effects sections. Any other value shows only the header.
     */
    private static int page;
    /**
     * In mode 5, true switches the caps and tiles of the header strip from frames 4, 5 and 6 of
     * sprite 42 to frames 7, 8 and 9.
     */
    private static boolean confirmPending;
    /**
     * Rows of the two choice backgrounds in modes 9 and 10; only the second row carries an icon.
     */
    private static int choiceY1;
    /**
     * Rows of the four list backgrounds in mode 8; icons go on the first and third.
     */
    private static int listY1;
    private static int listY2;
    private static int listY3;
    private static int listY4;
    private static int choiceY2;
    static int[][] actionRegions;
    static int discount;
    /**
     * Baselines of the ten stat rows on page 0 of mode 15.
     */
    private static int strengthY;
    private static int intelligenceY;
    private static int artificeY;
    private static int vitalityY;
    private static int willpowerY;
    private static int handToHandY;
    private static int rangedY;
    private static int parryY;
    private static int dodgeStatY;
    private static int resistStatY;
    /**
     * Tops of the section panels on pages 1 and 2 of mode 15. Each label is drawn half the height
     * of sprite 45 frame 1 above its panel top.
     */
    private static int weaponSectionY;
    private static int armorSectionY;
    private static int thingsSectionY;
    private static int castsSectionY;
    private static int effectsSectionY;
    private static int sectionWidth;
    private static int sectionHeight;
    /**
     * Height used only by the things panel; the other four panels share sectionHeight.
     */
    private static int thingsSectionHeight;
    /**
     * Unit type whose header text titles mode 17.
     */
    static int selectedType;
    /**
     * Selects the branch of drawScreen; values outside 1 to 20 draw nothing.
     */
    static int mode;

    /**
     * Draws the whole overlay for the current mode onto g. The shift at the start and its reverse
     * at the end use the same test on g, so g leaves with the translation it came in with.
     */
    private static void drawScreen(Graphics g) {
        // everything but the canvas itself is drawn shifted by the screen offset
        if (g != canvas) {
            g.translate(offsetX, offsetY);
        }
        switch (mode) {
            case 1: {
                // Style is rank minus one, with anything above 2 folded to 1: rank 1 gives 0, rank
                // 3 gives 2 and rank 4 gives 1. Ranks below 1 pass through as negative values.
                int style = activeItem.rank - 1;
                drawBeveledFrame(g, style > 2 ? 1 : style);

                // Pillars tile down from y 0 in steps of the sprite height. The loop only tests
                // the start of each tile against headerBottom, so the last tile may hang below it.
                pillarStep = Sprite.getHeight(42, 0);
                // Both pillars share each y. For example, screenWidth 240 and headerWidth 200 give
                // x 120 - 100 + 25 = 45 and 120 + 100 - 25 = 195.
                for (int y = 0; y < headerBottom; y += pillarStep) {
                    Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                    Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                }
                // The banner and icon come after the pillars, so they paint over them. The icon is
                // centred in its box by adding half the box width and height to the box corner.
                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);
                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);

                // Type 15 also gets the two banner overlays, frames 3 and 6, that modes 2, 4, 5,
                // 11, 12, 15 and 20 draw for every unit.
                if (activeItem.type == 15) {
                    Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                    Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 6);
                }

                // Width between the two end caps, which the clip below limits the middle tiles to.
                // Shifts bind looser than + and -, so screenWidth - headerWidth >> 1 is the left
                // edge (screenWidth - headerWidth) / 2 and screenWidth + headerWidth >> 1 is the
                // right edge. With 240 and 200 those are 20 and 220.
                int offset = headerWidth - Sprite.getWidth(42, 4) - Sprite.getWidth(42, 6);
                Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, 4);
                Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, 6);

                // The clip starts right after the left cap and spans offset pixels, so a last tile
                // that overruns is cut at the right cap. It must be popped by restoreClip before
                // anything else is drawn, or later elements would be clipped too.
                pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 4), 0, offset, screenHeight);

                // Tiles are stepped by the width of frame 2 whatever frame is drawn. For example,
                // offset 160 with step 30 draws tiles at i 0, 30 and so on up to 150: six tiles
                // covering 180 pixels, and the clip trims the last 20.
                final int step = Sprite.getWidth(42, 2);
                int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                for (int i = 0; i < offset; i += step) {
                    Sprite.drawFrame(g, x, headerBottom, 42, 5);
                    x += step;
                }

                restoreClip(g);

                // Separator row at the screen centre, its y placed barPadding plus half a
                // separator height below headerBottom.
                drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1),
                        headerWidth - (barPadding << 1), 0, 100, 100);

                // Each stat box is centred on its row: the panel top is the row y minus half of
                // boxHeight. The label is drawn at the box's left edge and the number at its right
                // edge.
                drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), resistY - (boxHeight >> 1), boxWidth, boxHeight, 44);
                Resources.titleFont.drawString(g, Strings.get("kResist"), (screenWidth >> 1) - (boxWidth >> 1), resistY, 68);
                int resist = activeItem.resist;
                // Values above 100 are shown as 100, so 130 reads 100 and 75 reads 75. Lower
                // values, negatives included, are shown as they are; dodge and armor below follow
                // the same cap.
                int shownResist = resist > 100 ? 100 : resist;
                Resources.titleFont.drawString(g, String.valueOf(shownResist), (boxWidth >> 1) + (screenWidth >> 1), resistY, 72);

                drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), dodgeY - (boxHeight >> 1), boxWidth, boxHeight, 44);
                Resources.titleFont.drawString(g, Strings.get("kDodge"), (screenWidth >> 1) - (boxWidth >> 1), dodgeY, 68);
                int dodge = activeItem.dodge;
                int shownDodge = dodge > 100 ? 100 : dodge;
                Resources.titleFont.drawString(g, String.valueOf(shownDodge), (boxWidth >> 1) + (screenWidth >> 1), dodgeY, 72);

                drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), armorY - (boxHeight >> 1), boxWidth, boxHeight, 44);
                Resources.titleFont.drawString(g, Strings.get("kArmor"), (screenWidth >> 1) - (boxWidth >> 1), armorY, 68);
                int armor = activeItem.armor;
                int shownArmor = armor > 100 ? 100 : armor;
                Resources.titleFont.drawString(g, String.valueOf(shownArmor), (boxWidth >> 1) + (screenWidth >> 1), armorY, 72);
                break;
            }
            case 2: {
                // Mode 2 always uses frame style 0, and caps 1 and 3 of sprite 42 with tile frame
                // 2.
                drawBeveledFrame(g, 0);

                pillarStep = Sprite.getHeight(42, 0);
                for (int y = 0; y < headerBottom; y += pillarStep) {
                    Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                    Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                }

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                // Only this mode refreshes the icon from the unit type. The pair stays in the
                // fields for the later modes that draw iconImage and iconFrame.
                iconImage = SpawnManager.getImageId(activeItem.type);
                iconFrame = SpawnManager.getFrameId(activeItem.type);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);

                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);
                // The subtitle, built from the type and level, sits one title-font height below
                // the title.
                Resources.titleFont.drawString(g, Strings.getSubtitle(activeItem.type, activeItem.level), screenWidth >> 1,
                        Resources.titleFont.getHeight(), 17);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 6);

                int offset = headerWidth - Sprite.getWidth(42, 1) - Sprite.getWidth(42, 3);
                Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, 1);
                Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, 3);

                // The clip here starts after cap 1 of sprite 42, matching the caps drawn in this
                // mode.
                pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1), 0, offset, screenHeight);

                int step = Sprite.getWidth(42, 2);
                int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                for (int i = 0; i < offset; i += step) {
                    Sprite.drawFrame(g, x, headerBottom, 42, 2);
                    x += step;
                }

                restoreClip(g);

                final int width = headerWidth - (barPadding << 1);
                // The two separator rows share one width. The second row, style 2, sits
                // separatorHeight plus barPadding below the first. With headerBottom 60,
                // separatorHeight 10 and barPadding 4 they land at 69 and 83.
                drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1), width, 0, 100, 100);
                drawSpriteRow(g, screenWidth >> 1, headerBottom + separatorHeight + (separatorHeight >> 1) + (barPadding << 1),
                        width, 2, 100, 100);

                // Arrows sit a third of the way in from each side, at x 80 and 160 on a 240-wide
                // screen.
                Sprite.drawFrame(g, screenWidth / 3, arrowsY, 39, 0);
                Sprite.drawFrame(g, screenWidth - screenWidth / 3, arrowsY, 39, 2);

                /* btns */
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1), buttonsY, 40, 0);
                // Three button slots. Slot k has its left edge at buttonsX + buttonGap/2 +
                // k*(buttonGap + buttonWidth). Its background is drawn at buttonsY, and its icon
                // is centred by adding half the button size. With buttonsX 10, buttonGap 8 and
                // buttonWidth 60 the slots start at 14, 82 and 150. In buttonGap + buttonWidth <<
                // 1 the sum is doubled, because + binds tighter than the shift.
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 70, 0);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + buttonGap + buttonWidth, buttonsY, 40, 0);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + buttonGap + buttonWidth + (buttonWidth >> 1),
                        buttonsY + (buttonHeight >> 1), 70, 1);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, 40, 0);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1) + (buttonWidth >> 1),
                        buttonsY + (buttonHeight >> 1), 70, 2);
                break;
            }
            case 3: {
                // Types 27, 28, 29 and 76 get frame style 2; every other type gets style 1.
                if (activeItem.type != 29 && activeItem.type != 76 && activeItem.type != 27 && activeItem.type != 28) {
                    drawBeveledFrame(g, 1);
                } else {
                    drawBeveledFrame(g, 2);
                }

                // Same pillar and banner sequence as mode 1, but without the type 15 overlays.
                pillarStep = Sprite.getHeight(42, 0);
                for (int y = 0; y < headerBottom; y += pillarStep) {
                    Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                    Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                }

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);
                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);

                int offset = headerWidth - Sprite.getWidth(42, 4) - Sprite.getWidth(42, 6);
                Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, 4);
                Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, 6);

                pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 4), 0, offset, screenHeight);

                int step = Sprite.getWidth(42, 2);
                int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                for (int i = 0; i < offset; i += step) {
                    Sprite.drawFrame(g, x, headerBottom, 42, 5);
                    x += step;
                }

                restoreClip(g);

                drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1),
                        headerWidth - (barPadding << 1), 0, 100, 100);

                // The description panel starts at descriptionY rather than being centred on it as
                // the stat boxes are.
                drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), descriptionY, boxWidth, boxHeight, 44);

                String helpText = SpawnManager.getHelpText(activeItem.type);
                // a pass without graphics only measures the wrapped text height
                int textHeight = Resources.textFont.drawText(null, helpText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                        descriptionY, boxWidth, boxHeight, 1);
                // Text is drawn only when its measured height fits the box, and is then centred
                // vertically. For example, boxHeight 80 and textHeight 50 put it 15 pixels below
                // descriptionY. Taller text leaves the panel empty.
                if (boxHeight >= textHeight) {
                    Resources.textFont.drawText(g, helpText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                            descriptionY + (boxHeight - textHeight >> 1), boxWidth, textHeight, 1);
                }
                break;
            }
            case 4: {
                drawBeveledFrame(g, 0);

                // Mode 4 repeats the mode 3 header with the banner overlays, then two labelled
                // rows.
                pillarStep = Sprite.getHeight(42, 0);
                for (int y = 0; y < headerBottom; y += pillarStep) {
                    Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                    Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                }

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);
                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 6);

                int offset = headerWidth - Sprite.getWidth(42, 4) - Sprite.getWidth(42, 6);
                Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, 4);
                Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, 6);

                pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 4), 0, offset, screenHeight);

                int step = Sprite.getWidth(42, 2);
                int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                for (int i = 0; i < offset; i += step) {
                    Sprite.drawFrame(g, x, headerBottom, 42, 5);
                    x += step;
                }

                restoreClip(g);

                drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1),
                        headerWidth - (barPadding << 1), 0, 100, 100);

                // Each row background is drawn one pixel above the y used for its label.
                Sprite.drawFrame(g, screenWidth >> 1, deliveryY - 1, 33, 0);
                Resources.textFont.drawString(g, Strings.get("pDelivery"), screenWidth >> 1, deliveryY, 33);

                Sprite.drawFrame(g, screenWidth >> 1, collectY - 1, 33, 0);
                Resources.textFont.drawString(g, Strings.get("pCollect"), screenWidth >> 1, collectY, 33);
                break;
            }
            case 5: {
                drawBeveledFrame(g, 0);

                pillarStep = Sprite.getHeight(42, 0);
                for (int y = 0; y < headerBottom; y += pillarStep) {
                    Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                    Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                }

                // The banner ornaments move up with headerScroll, while the title and icon keep
                // their positions.
                Sprite.drawFrame(g, screenWidth >> 1, -headerScroll, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);
                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);

                Sprite.drawFrame(g, screenWidth >> 1, -headerScroll, 57, 3);
                Sprite.drawFrame(g, screenWidth >> 1, -headerScroll, 57, 6);

                int offset = headerWidth - Sprite.getWidth(42, 4) - Sprite.getWidth(42, 6);
                // confirmPending swaps both caps and the tiles of the header strip to frames 7, 9
                // and 8.
                Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, confirmPending ? 7 : 4);
                Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, confirmPending ? 9 : 6);

                pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, confirmPending ? 7 : 4), 0, offset,
                        screenHeight);

                final int step = Sprite.getWidth(42, 2);
                int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                for (int i = 0; i < offset; i += step) {
                    Sprite.drawFrame(g, x, headerBottom, 42, confirmPending ? 8 : 5);
                    x += step;
                }

                restoreClip(g);

                final int width = headerWidth - (barPadding << 1);
                drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1), width, 0, 100, 100);

                // Each option row is drawn only when its y is not -1.
                if (optionY1 != -1) {
                    Sprite.drawFrame(g, screenWidth >> 1, optionY1 - 1, 33, 0);
                }

                if (optionY2 != -1 || optionY3 != -1) {
                    if (optionY2 != -1) {
                        Sprite.drawFrame(g, screenWidth >> 1, optionY2 - 1, 33, 0);
                    }
                    // Types 41 and 33 never show the third row, even when optionY3 is set.
                    if (optionY3 != -1 && activeItem.type != 41 && activeItem.type != 33) {
                        Sprite.drawFrame(g, screenWidth >> 1, optionY3 - 1, 33, 0);
                    }

                    // Type 32 adds icons 5 and 15 of sprite 70 on rows two and three. They are
                    // offset from the screen centre by entries 0 and 1 of the rect of sprite 33
                    // frame 1, plus half of entry 3 on both axes.
                    if (activeItem.type == 32) {
                        int[] rect = Sprite.getRect2(33, 1);
                        Sprite.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1),
                                optionY2 + rect[1] + (rect[3] >> 1), 70, 5);
                        Sprite.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1),
                                optionY3 + rect[1] + (rect[3] >> 1), 70, 15);
                    }
                }

                // The help text panel follows the same measure, fit and centre steps as mode 3,
                // and is skipped when descriptionY is -1.
                if (descriptionY != -1) {
                    drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), descriptionY, boxWidth, boxHeight, 44);

                    String helpText = SpawnManager.getHelpText(activeItem.type);
                    int textHeight = Resources.textFont.drawText(null, helpText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                            descriptionY, boxWidth, boxHeight, 1);
                    if (boxHeight >= textHeight) {
                        Resources.textFont.drawText(g, helpText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                                descriptionY + (boxHeight - textHeight >> 1), boxWidth, textHeight, 1);
                    }
                }

                // The button set depends on type. Type 32 gets only the right slot with icon 7.
                // Type 37 gets both slots. Types 39 and 41 get only the left slot with icon 6.
                // Types 33 to 36, 38, 43 and 44 get only the right slot. Any other type, 40 and 42
                // included, gets none.
                if (buttonsY != -1) {
                    /* btns */
                    switch (activeItem.type) {
                        case 32:
                            Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, 40, 0);
                            Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1) + (buttonWidth >> 1),
                                    buttonsY + (buttonHeight >> 1), 70, 7);
                            break;
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                        case 37:
                        case 38:
                        case 39:
                        case 41:
                        case 43:
                        case 44:
                            if (activeItem.type == 39 || activeItem.type == 41 || activeItem.type == 7 || activeItem.type == 37) {
                                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1), buttonsY, 40, 0);
                                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonWidth >> 1),
                                        buttonsY + (buttonHeight >> 1), 70, 6);
                            }
                            if (activeItem.type != 39 && activeItem.type != 41) {
                                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, 40, 0);
                                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1) + (buttonWidth >> 1),
                                        buttonsY + (buttonHeight >> 1), 70, 7);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            case 6:
            case 7:
                // Modes 6 and 7 draw the frame alone.
                drawBeveledFrame(g, 0);
                break;
            case 8: {
                drawBeveledFrame(g, 0);

                // Mode 8 has no pillars or header strip, only the banner, the icon, a fixed title
                // and four list rows.
                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);

                Resources.titleFont.drawString(g, Strings.get("hAws"), screenWidth >> 1, 0, 17);

                Sprite.drawFrame(g, screenWidth >> 1, listY1 - 1, 33, 0);
                Sprite.drawFrame(g, screenWidth >> 1, listY2 - 1, 33, 0);
                Sprite.drawFrame(g, screenWidth >> 1, listY3 - 1, 33, 0);
                Sprite.drawFrame(g, screenWidth >> 1, listY4 - 1, 33, 0);

                int[] rect = Sprite.getRect2(33, 1);
                // List icons are placed at the row y minus one, on the same x as the option icons
                // of mode 5.
                Sprite.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), listY1 - 1, 70, 8);
                Sprite.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), listY3 - 1, 70, 9);
                break;
            }
            case 9:
            case 10: {
                drawBeveledFrame(g, 0);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);

                // GameState.explosive picks both the title key and the icon on the second choice
                // row: 14 when set, 13 otherwise.
                Resources.titleFont.drawString(g, Strings.get(GameState.explosive ? "hAwExpl" : "hAwKill"), screenWidth >> 1, 0, 17);

                Sprite.drawFrame(g, screenWidth >> 1, choiceY1 - 1, 33, 0);
                Sprite.drawFrame(g, screenWidth >> 1, choiceY2 - 1, 33, 0);

                int[] rect = Sprite.getRect2(33, 1);
                int frame = GameState.explosive ? 14 : 13;
                Sprite.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1),
                        choiceY2 + rect[1] + (rect[3] >> 1), 70, frame);

                /* btns */
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, 40, 0);
                // The right slot takes icon 17 and the left slot icon 3 of sprite 69, and the
                // middle slot stays empty. Modes 18 and 19 draw the same pair.
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1) + (buttonWidth >> 1),
                        buttonsY + (buttonHeight >> 1), 69, 17);

                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1), buttonsY, 40, 0);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 3);
                break;
            }
            case 11:
            case 12:
            case 16:
            case 17:
            case 20:
                drawBeveledFrame(g, 0);

                // Modes 16 and 17 get only a plain banner from sprite 59 and a title. Modes 11, 12
                // and 20 get the full header with pillars and strip frames 7 to 9.
                if (mode != 11 && mode != 12 && mode != 20) {
                    if (mode == 16) {
                        Sprite.drawFrame(g, screenWidth >> 1, 0, 59, 0);
                        Resources.titleFont.drawString(g, Strings.get("kUMagic"), screenWidth >> 1, 0, 17);
                    } else if (mode == 17) {
                        Sprite.drawFrame(g, screenWidth >> 1, 0, 59, 0);
                        Resources.titleFont.drawString(g, SpawnManager.getHeaderText(selectedType), screenWidth >> 1, 0, 17);
                    }
                } else {
                    pillarStep = Sprite.getHeight(42, 0);
                    for (int y = 0; y < headerBottom; y += pillarStep) {
                        Sprite.drawFrame(g, (screenWidth >> 1) - (headerWidth >> 1) + (headerWidth >> 3), y, 42, 0);
                        Sprite.drawFrame(g, (screenWidth >> 1) + (headerWidth >> 1) - (headerWidth >> 3), y, 42, 0);
                    }

                    Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);

                    // Without an active unit the icon falls back to image 51 frame 0 and the title
                    // is left out.
                    if (activeItem != null) {
                        Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);
                    } else {
                        Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), 51, 0);
                    }

                    if (activeItem != null) {
                        Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);
                    }

                    Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                    Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 6);

                    // The strip here always uses frames 7, 8 and 9, whatever confirmPending holds.
                    int offset = headerWidth - Sprite.getWidth(42, 4) - Sprite.getWidth(42, 6);
                    Sprite.drawFrame(g, screenWidth - headerWidth >> 1, headerBottom, 42, 7);
                    Sprite.drawFrame(g, screenWidth + headerWidth >> 1, headerBottom, 42, 9);

                    pushClip(g, (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 7), 0, offset, screenHeight);

                    int step = Sprite.getWidth(42, 2);
                    int x = (screenWidth - headerWidth >> 1) + Sprite.getWidth(42, 1);
                    for (int i = 0; i < offset; i += step) {
                        Sprite.drawFrame(g, x, headerBottom, 42, 8);
                        x += step;
                    }

                    restoreClip(g);

                    final int width = headerWidth - (barPadding << 1);
                    drawSpriteRow(g, screenWidth >> 1, barPadding + headerBottom + (separatorHeight >> 1), width, 0, 100, 100);
                }

                // All five modes of this branch share the bodyText panel, which is skipped when
                // descriptionY is -1.
                if (descriptionY != -1) {
                    drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), descriptionY, boxWidth, boxHeight, 44);

                    int textHeight = Resources.textFont.drawText(null, bodyText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                            descriptionY, boxWidth, boxHeight, 1);
                    if (boxHeight >= textHeight) {
                        Resources.textFont.drawText(g, bodyText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                                descriptionY + (boxHeight - textHeight >> 1), boxWidth, textHeight, 1);
                    }
                }
                break;
            case 13:
            case 14:
                drawBeveledFrame(g, 0);
                // Modes 13 and 14 show only the frame and the plain banner with a fixed title.
                Sprite.drawFrame(g, screenWidth >> 1, 0, 59, 0);
                Resources.titleFont.drawString(g, Strings.get("kUMagic"), screenWidth >> 1, 0, 17);
                break;
            case 15:
                drawBeveledFrame(g, 0);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 0);
                Sprite.drawFrame(g, iconX + (iconWidth >> 1), iconY + (iconHeight >> 1), iconImage, iconFrame);

                Resources.titleFont.drawString(g, SpawnManager.getHeaderText(activeItem.type), screenWidth >> 1, 0, 17);
                Resources.titleFont.drawString(g, Strings.getSubtitle(activeItem.type, activeItem.level), screenWidth >> 1,
                        Resources.titleFont.getHeight(), 17);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                Sprite.drawFrame(g, screenWidth >> 1, 0, 57, 6);

                // Each page branch ends in break, so at most one page is drawn; page 0 leaves the
                // switch before the later tests.
                if (page == 0) {
                    int[] rect = Sprite.getRect2(62, 0);
                    // Labels start at the screen centre plus entry 0 and half of entry 3 of the
                    // rect of sprite 62 frame 0.
                    int labelX = (screenWidth >> 1) + rect[0] + (rect[3] >> 1);
                    Sprite.getRect2(62, 1);

                    // Each stat row paints frame 0 of sprite 62, then its label, then frame 1 over
                    // both.
                    Sprite.drawFrame(g, screenWidth >> 1, strengthY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pStrength"), labelX, strengthY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, strengthY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, intelligenceY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pIntelligence"), labelX, intelligenceY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, intelligenceY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, artificeY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pArtifice"), labelX, artificeY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, artificeY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, vitalityY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pVitality"), labelX, vitalityY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, vitalityY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, willpowerY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pWillpower"), labelX, willpowerY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, willpowerY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, handToHandY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pH2H"), labelX, handToHandY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, handToHandY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, rangedY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pRanged"), labelX, rangedY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, rangedY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, parryY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pParry"), labelX, parryY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, parryY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, dodgeStatY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pDodge"), labelX, dodgeStatY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, dodgeStatY, 62, 1);

                    Sprite.drawFrame(g, screenWidth >> 1, resistStatY, 62, 0);
                    Resources.textFont.drawString(g, Strings.get("pResist"), labelX, resistStatY, 68);
                    Sprite.drawFrame(g, screenWidth >> 1, resistStatY, 62, 1);
                    break;
                }
                if (page == 1) {
                    // Half the height of sprite 45 frame 1; each section label is drawn this far
                    // above its panel top.
                    int halfLabel = Sprite.getHeight(45, 1) >> 1;

                    drawPanelFrame(g, (screenWidth >> 1) - (sectionWidth >> 1), weaponSectionY, sectionWidth, sectionHeight, 44);
                    Sprite.drawFrame(g, screenWidth >> 1, weaponSectionY, 45, 0);
                    Resources.textFont.drawString(g, Strings.get("snWeapon"), screenWidth >> 1, weaponSectionY - halfLabel, 65);

                    drawPanelFrame(g, (screenWidth >> 1) - (sectionWidth >> 1), armorSectionY, sectionWidth, sectionHeight, 44);
                    Sprite.drawFrame(g, screenWidth >> 1, armorSectionY, 45, 0);
                    Resources.textFont.drawString(g, Strings.get("snArmor"), screenWidth >> 1, armorSectionY - halfLabel, 65);

                    // The things panel alone uses thingsSectionHeight.
                    drawPanelFrame(g, (screenWidth >> 1) - (sectionWidth >> 1), thingsSectionY, sectionWidth, thingsSectionHeight, 44);
                    Sprite.drawFrame(g, screenWidth >> 1, thingsSectionY, 45, 0);
                    Resources.textFont.drawString(g, Strings.get("snThings"), screenWidth >> 1, thingsSectionY - halfLabel, 65);
                    break;
                }
                if (page == 2) {
                    int halfLabel = Sprite.getHeight(45, 1) >> 1;

                    drawPanelFrame(g, (screenWidth >> 1) - (sectionWidth >> 1), castsSectionY, sectionWidth, sectionHeight, 44);
                    Sprite.drawFrame(g, screenWidth >> 1, castsSectionY, 45, 0);
                    Resources.textFont.drawString(g, Strings.get("snCasts"), screenWidth >> 1, castsSectionY - halfLabel, 65);

                    drawPanelFrame(g, (screenWidth >> 1) - (sectionWidth >> 1), effectsSectionY, sectionWidth, sectionHeight, 44);
                    Sprite.drawFrame(g, screenWidth >> 1, effectsSectionY, 45, 0);
                    Resources.textFont.drawString(g, Strings.get("snEffects"), screenWidth >> 1, effectsSectionY - halfLabel, 65);
                }
                break;
            case 18:
            case 19: {
                drawBeveledFrame(g, 0);

                Sprite.drawFrame(g, screenWidth >> 1, 0, 59, 0);

                // These modes take their title from the titleText field rather than a lookup by
                // type.
                Resources.titleFont.drawString(g, titleText, screenWidth >> 1, 0, 17);

                // The body text panel uses the same measure, fit and centre steps as the other
                // description panels.
                drawPanelFrame(g, (screenWidth >> 1) - (boxWidth >> 1), descriptionY, boxWidth, boxHeight, 44);

                int textHeight = Resources.textFont.drawText(null, bodyText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                        descriptionY, boxWidth, boxHeight, 1);
                if (boxHeight >= textHeight) {
                    Resources.textFont.drawText(g, bodyText, 0, (screenWidth >> 1) - (boxWidth >> 1),
                            descriptionY + (boxHeight - textHeight >> 1), boxWidth, textHeight, 1);
                }

                /* btns */
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1), buttonsY, 40, 0);
                // Left slot with icon 3 and right slot with icon 17, as in modes 9 and 10.
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonWidth >> 1), buttonsY + (buttonHeight >> 1), 69, 3);

                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1), buttonsY, 40, 0);
                Sprite.drawFrame(g, buttonsX + (buttonGap >> 1) + (buttonGap + buttonWidth << 1) + (buttonWidth >> 1),
                        buttonsY + (buttonHeight >> 1), 69, 17);
                break;
            }
            default:
                break;
        }
        // Reverses the shift made at the start under the same test, so the caller's graphics is
        // left with its own translation.
        if (g != canvas) {
            g.translate(-offsetX, -offsetY);
        }
    }
}
