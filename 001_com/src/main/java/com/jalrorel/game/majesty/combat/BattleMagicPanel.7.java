/*
 * Draws one pass of an info panel whose layout is picked by screenMode, filling it with a header,
 * an icon box, stat rows, bars, a text panel and up to three buttons. Nearly every position and
 * size is read from the static fields, which must be set before a mode is drawn; this method
 * itself writes only panelGap and, in mode 2, the two icon id fields. The Unit in activeSlot
 * supplies the type, variant, rank and combat stats, which BuildingRules, Text and Animation turn
 * into headers, strings and sprites. Drawing to any Graphics other than canvas is shifted by
 * originX and offsetY and shifted back at the end.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

/**
 * Keeps the whole panel layout in static fields, so there is one panel state shared by every
 * caller. drawScreen uses the fields as they are, apart from the -1 checks some modes make, so
 * each mode's fields must hold valid values before that mode is drawn.
 */
public class BattleMagicPanel implements Updatable {
    /**
     * originX and offsetY are the panel's offset. translate applies them to every target except
     * canvas, and they are removed again at the end of drawScreen.
     */
    static int originX;
    static int offsetY;
    /**
     * screenWidth >> 1 is the centre x used for headers, rows and panels, so a width of 240
     * centres them on x 120. screenHeight is used only as the clip height when tiling the divider.
     */
    static int screenWidth;
    static int screenHeight;
    public static String defaultText;
    /**
     * activeSlot is dereferenced in modes 1 to 5, 11, 12, 15 and 20, so it must be non-null when
     * any of those modes is drawn.
     */
    static Unit activeSlot;
    static int cursorX;
    static int barGapY;
    /**
     * canvas is compared by reference. Drawing onto that exact Graphics skips the origin
     * translation, and any other target gets it.
     */
    private static Graphics canvas;
    /**
     * panelGap is overwritten on each draw with the height of animation 42 frame 0 and is the step
     * between tiles in the two side columns.
     */
    private static int panelGap;
    /**
     * footerHeight places the bars below the divider: the first bar sits at headerBottom +
     * footerHeight / 2 + lineSpacing.
     */
    private static int footerHeight;
    /**
     * contentMargin is the left edge of the button row; the first button starts half a buttonGap
     * to its right.
     */
    private static int contentMargin;
    /**
     * Only the centre of the icon box, (box1X + box1Width / 2, box1Y + box1Height / 2), is used,
     * as the point where the icon frame is drawn.
     */
    private static int box1X;
    private static int box1Y;
    private static int box1Width;
    private static int box1Height;
    /**
     * cachedValueM and cachedValueN are the y positions of the two labelled bars in mode 4. Each
     * bar frame is drawn one pixel above its label.
     */
    private static int cachedValueM;
    private static int cachedValueN;
    /**
     * cachedValueO and cachedValueP are the width and height of the text and stat panels;
     * cachedValueQ is the centre y of the resist row in mode 1.
     */
    private static int cachedValueO;
    private static int cachedValueP;
    private static int cachedValueQ;
    /**
     * In mode 1, armorLevel holds the centre y of the dodge row and armorRowY holds that of the
     * armor row.
     */
    private static int armorLevel;
    private static int armorRowY;
    /**
     * textY is the top of the text panel. Modes 5, 11, 12, 16, 17 and 20 treat -1 as "no text
     * panel", while modes 3, 18 and 19 always draw it.
     */
    private static int textY;
    /**
     * cachedLabelA is the title of modes 18 and 19. bodyText is the text shown in modes 11, 12 and
     * 16 to 20 in place of the type's help text.
     */
    private static String cachedLabelA;
    private static String bodyText;
    /**
     * cachedCount2 lifts the three animation 57 header frames of mode 5 above y 0 by that many
     * pixels.
     */
    private static int cachedCount2;
    /**
     * markY1, markY2 and cachedLevel are the y positions of up to three bars in mode 5; a value of
     * -1 leaves that bar out.
     */
    private static int markY1;
    private static int markY2;
    private static int cachedLevel;
    /**
     * headerBottom is where the tiled side columns stop and where the divider caps and tiles are
     * drawn. bodyBottom is the divider width, centred on the panel.
     */
    private static int headerBottom;
    private static int bodyBottom;
    /**
     * lineSpacing insets each bar from both divider ends and also sets the bar's gap below the
     * divider.
     */
    private static int lineSpacing;
    /**
     * iconIdTop and iconIdBottom are the animation id and frame drawn in the icon box. Only mode 2
     * loads them here, so other modes show whatever the fields last held.
     */
    private static int iconIdTop;
    private static int iconIdBottom;
    /**
     * buttonTop is the top y of the button row, and -1 hides the row in mode 5. buttonW, buttonH
     * and buttonGap give the button size and the space between buttons.
     */
    private static int buttonTop;
    private static int buttonW;
    private static int buttonH;
    private static int buttonGap;
    /**
     * itemType is used here only as the y of the two animation 39 sprites in mode 2.
     */
    private static int itemType;
    /**
     * stateFlags picks the mode 15 page: 0 draws stat rows, 1 draws three sections and 2 draws two
     * sections. Any other value draws only the header.
     */
    private static int stateFlags;
    /**
     * compactLayout swaps the mode 5 divider frames 4, 5 and 6 for 7, 8 and 9.
     */
    private static boolean compactLayout;
    /**
     * killY and damageY are the bar y positions of modes 9 and 10; slot1Y to slot4Y are the four
     * bar y positions of mode 8.
     */
    private static int killY;
    private static int slot1Y;
    private static int slot2Y;
    private static int slot3Y;
    private static int slot4Y;
    private static int damageY;
    static int[][] slotTable;
    static int buttonCount;
    /**
     * In this method, itemCountA to itemCountJ, together with intelligenceY, artificeY, gold, h2hY
     * and dodgeStatY, are read only as the y positions of the nine mode 15 stat rows; gold, for
     * one, is the vitality row.
     */
    private static int itemCountA;
    private static int intelligenceY;
    private static int artificeY;
    private static int gold;
    private static int itemCountE;
    private static int h2hY;
    private static int itemCountG;
    private static int itemCountH;
    private static int dodgeStatY;
    private static int itemCountJ;
    /**
     * itemCountK, armorSectionY and bonusPower are the tops of the three sections on mode 15 page
     * 1. castsY and columnY1 are the tops of the two sections on page 2.
     */
    private static int itemCountK;
    private static int armorSectionY;
    private static int bonusPower;
    private static int castsY;
    private static int columnY1;
    /**
     * itemCountP is the width of every section panel. itemCountQ is the height of all of them
     * except the things section, which uses itemCountS.
     */
    private static int itemCountP;
    private static int itemCountQ;
    private static int itemCountS;
    /**
     * maxLevel is passed to BuildingRules.getHeader as the type whose header titles mode 17.
     */
    static int maxLevel;
    /**
     * screenMode selects the layout in drawScreen. A value with no case draws nothing, but the
     * translation is still applied and removed.
     */
    static int screenMode;

    // Draws the screen selected by screenMode, shifted by the origin unless drawing to the canvas itself.
    private static void drawScreen(Graphics graphics) {
        // The matching check at the end undoes this shift, so the two conditions must stay
        // identical. With originX 16 and offsetY 24, a frame drawn at (0, 0) lands at (16, 24) on
        // the target.
        if (graphics != canvas) {
            graphics.translate(originX, offsetY);
        }
        switch (screenMode) {
            case 1: {
                // Ranks 1, 2 and 3 pick frames 0, 1 and 2, and any rank above 3 falls back to
                // frame 1.
                int rankFrame = activeSlot.rank - 1;
                drawFrame(graphics, rankFrame > 2 ? 1 : rankFrame);

                // Tiles animation 42 frame 0 down two columns, from y 0 to headerBottom, one tile
                // every panelGap pixels. The columns sit bodyBottom / 2 - bodyBottom / 8 either
                // side of the centre, so with screenWidth 240 and bodyBottom 160 they are at x 60
                // and 180. The frame height must be positive or the loop never advances.
                panelGap = Animation.getFrameHeight(42, 0);
                for (int y = 0; y < headerBottom; y += panelGap) {
                    Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                    Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                }

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                // Draws whichever icon ids were last stored; this mode does not reload them from
                // the type.
                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                // In this mode only type 15 gets overlay frames 3 and 6. Modes 2, 4, 11, 12, 15
                // and 20 draw them for every type.
                if (activeSlot.type == 15) {
                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 3);
                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 6);
                }

                // The tile run is the divider width minus the two end caps. With bodyBottom 160
                // and caps 16 px wide, 128 px are left for tiles.
                int tileSpan = bodyBottom - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);

                // Subtraction binds tighter than the shift, so this is (screenWidth - bodyBottom)
                // / 2, the divider's left end, and the right cap sits at (screenWidth +
                // bodyBottom) / 2. For widths 240 and 160 that gives x 40 and 200.
                Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, 4);

                Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, 6);

                // Clipping to the tile run makes the last tile get cut off instead of covering the
                // right cap. restoreClip must follow before anything else is drawn.
                setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 4), 0, tileSpan, screenHeight);

                int tileWidth = Animation.getFrameWidth(42, 2);
                int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                // Draws one tile per tileWidth until the run is covered, so a 128 px run with 30
                // px tiles takes 5 tiles and the fifth is partly clipped. tileWidth must be
                // positive for the loop to end.
                for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                    Animation.drawFrame(graphics, tileX, headerBottom, 42, 5);
                    tileX += tileWidth;
                }

                restoreClip(graphics);

                // The bar spans the divider minus lineSpacing at each end and sits lineSpacing
                // below headerBottom + footerHeight / 2. With bodyBottom 160, lineSpacing 4,
                // headerBottom 60 and footerHeight 20, it is 152 px wide at y 74.
                int barWidth = bodyBottom - (lineSpacing << 1);

                int centerX = screenWidth >> 1;
                int panelBottom = headerBottom + (footerHeight >> 1);

                drawSideBorder(graphics, centerX, lineSpacing + panelBottom, barWidth, 0, 100, 100);

                // Each stat row is a panel of width cachedValueO centred horizontally, with its
                // height cachedValueP centred on the row y. The label is drawn at the panel's left
                // edge and the value at its right edge.
                drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), cachedValueQ - (cachedValueP >> 1), cachedValueO, cachedValueP, 44);

                Game.labelFont.drawAligned(graphics, Text.get("kResist"), (screenWidth >> 1) - (cachedValueO >> 1), cachedValueQ, 68);

                int resistance = activeSlot.resistance;
                // Stats above 100 are shown as 100, so a resistance of 130 reads 100. Values of
                // 100 or less, negatives included, are shown unchanged.
                int shownResistance = resistance > 100 ? 100 : resistance;

                Game.labelFont.drawAligned(graphics, String.valueOf(shownResistance), (screenWidth >> 1) + (cachedValueO >> 1), cachedValueQ, 72);

                drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), armorLevel - (cachedValueP >> 1), cachedValueO, cachedValueP, 44);

                Game.labelFont.drawAligned(graphics, Text.get("kDodge"), (screenWidth >> 1) - (cachedValueO >> 1), armorLevel, 68);

                int dodge = activeSlot.dodge;
                int shownDodge = dodge > 100 ? 100 : dodge;

                Game.labelFont.drawAligned(graphics, String.valueOf(shownDodge), (screenWidth >> 1) + (cachedValueO >> 1), armorLevel, 72);

                drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), armorRowY - (cachedValueP >> 1), cachedValueO, cachedValueP, 44);

                Game.labelFont.drawAligned(graphics, Text.get("kArmor"), (screenWidth >> 1) - (cachedValueO >> 1), armorRowY, 68);

                int armor = activeSlot.armor;
                int shownArmor = armor > 100 ? 100 : armor;

                Game.labelFont.drawAligned(graphics, String.valueOf(shownArmor), (screenWidth >> 1) + (cachedValueO >> 1), armorRowY, 72);
            }

            break;
            case 2: {
                // Mode 2 always uses frame 0 and adds a second header line, a second bar, two
                // sprites and a three-button row.
                drawFrame(graphics, 0);

                panelGap = Animation.getFrameHeight(42, 0);
                for (int y = 0; y < headerBottom; y += panelGap) {
                    Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                    Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                }

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                // These ids stay in the shared fields, so the modes that draw the icon box without
                // loading it reuse these values.
                iconIdTop = BuildingRules.getBitmapId(activeSlot.type);
                iconIdBottom = BuildingRules.getIconIndex(activeSlot.type);
                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                // A second line, one font line height below the header, shows the text that
                // Text.get returns for the type and variant.
                Game.labelFont.drawAligned(graphics, Text.get(activeSlot.type, activeSlot.variant), screenWidth >> 1, Game.labelFont.getLineHeight(), 17);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 3);
                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 6);

                // This mode's divider uses caps 1 and 3 and tile 2, and the tile run is measured
                // from those same caps.
                int tileSpan = bodyBottom - Animation.getFrameWidth(42, 1) - Animation.getFrameWidth(42, 3);
                Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, 1);
                Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, 3);

                setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1), 0, tileSpan, screenHeight);

                int tileWidth = Animation.getFrameWidth(42, 2);
                int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                    Animation.drawFrame(graphics, tileX, headerBottom, 42, 2);
                    tileX += tileWidth;
                }

                restoreClip(graphics);

                int barWidth = bodyBottom - (lineSpacing << 1);

                int centerX = screenWidth >> 1;
                int panelBottom = headerBottom + (footerHeight >> 1);

                drawSideBorder(graphics, centerX, lineSpacing + panelBottom, barWidth, 0, 100, 100);

                // A second bar, drawn with 2 instead of 0 as the fifth argument, sits lower at
                // headerBottom + 1.5 * footerHeight + 2 * lineSpacing. With the numbers above, 60
                // + 30 + 8 gives y 98.
                int barWidth2 = bodyBottom - (lineSpacing << 1);

                int centerX2 = screenWidth >> 1;
                int panelBottom2 = headerBottom + footerHeight + (footerHeight >> 1) + (lineSpacing << 1);

                drawSideBorder(graphics, centerX2, panelBottom2, barWidth2, 2, 100, 100);

                // Draws two animation 39 sprites at one third and two thirds of the width, both at
                // y itemType; a width of 240 puts them at x 80 and 160.
                Animation.drawFrame(graphics, screenWidth / 3, itemType, 39, 0);

                Animation.drawFrame(graphics, screenWidth - screenWidth / 3, itemType, 39, 2);

                // Button i starts at contentMargin + buttonGap / 2 + i * (buttonGap + buttonW),
                // and its icon sits at the button's centre. For the third button, (buttonGap +
                // buttonW << 1) doubles the sum because + binds before <<. With margin 10, gap 8
                // and width 40, the buttons start at x 14, 62 and 110.
                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1), buttonTop, 40, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + buttonGap + buttonW, buttonTop, 40, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + buttonGap + buttonW + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 1);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonTop, 40, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 2);
            }

            break;
            case 3: {
                // Types 27, 28, 29 and 76 get frame 2; every other type gets frame 1.
                if (activeSlot.type != 29 && activeSlot.type != 76 && activeSlot.type != 27 && activeSlot.type != 28) {
                    drawFrame(graphics, 1);
                } else {
                    drawFrame(graphics, 2);
                }

                panelGap = Animation.getFrameHeight(42, 0);
                for (int y = 0; y < headerBottom; y += panelGap) {
                    Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                    Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                }

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                int tileSpan = bodyBottom - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
                Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, 4);
                Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, 6);

                setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 4), 0, tileSpan, screenHeight);

                int tileWidth = Animation.getFrameWidth(42, 2);
                int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                    Animation.drawFrame(graphics, tileX, headerBottom, 42, 5);
                    tileX += tileWidth;
                }

                restoreClip(graphics);

                int centerX = screenWidth >> 1;
                int panelBottom = headerBottom + (footerHeight >> 1);

                drawSideBorder(graphics, centerX, lineSpacing + panelBottom, bodyBottom - (lineSpacing << 1), 0, 100, 100);

                // Unlike the stat rows, this panel has its top at textY rather than its centre.
                drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 44);

                String text_whole = BuildingRules.getHelpText(activeSlot.type);

                // a null graphics only measures the text height
                int textHeight = Game.textFont.drawString(null, text_whole, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 1);

                // The help text is drawn only if its measured height fits the panel; otherwise the
                // panel stays empty. The text is centred vertically because the minus binds before
                // the shift, so a 60 px panel with 40 px of text starts it 10 px below textY.
                if (cachedValueP >= textHeight) {
                    Game.textFont.drawString(graphics, text_whole, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY + (cachedValueP - textHeight >> 1), cachedValueO, textHeight, 1);
                }
            }

            break;
            case 4: {
                drawFrame(graphics, 0);

                panelGap = Animation.getFrameHeight(42, 0);
                for (int y = 0; y < headerBottom; y += panelGap) {
                    Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                    Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                }

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 3);
                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 6);

                int tileSpan = bodyBottom - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
                Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, 4);
                Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, 6);

                setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 4), 0, tileSpan, screenHeight);

                int tileWidth = Animation.getFrameWidth(42, 2);
                int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                    Animation.drawFrame(graphics, tileX, headerBottom, 42, 5);
                    tileX += tileWidth;
                }

                restoreClip(graphics);

                int centerX = screenWidth >> 1;
                int panelBottom = headerBottom + (footerHeight >> 1);

                drawSideBorder(graphics, centerX, lineSpacing + panelBottom, bodyBottom - (lineSpacing << 1), 0, 100, 100);

                // Draws two bars with fixed labels at y cachedValueM and cachedValueN, each bar
                // frame one pixel above its label's y.
                Animation.drawFrame(graphics, screenWidth >> 1, cachedValueM - 1, 33, 0);

                Game.textFont.drawAligned(graphics, Text.get("pDelivery"), screenWidth >> 1, cachedValueM, 33);

                Animation.drawFrame(graphics, screenWidth >> 1, cachedValueN - 1, 33, 0);

                Game.textFont.drawAligned(graphics, Text.get("pCollect"), screenWidth >> 1, cachedValueN, 33);
            }

            break;
            case 5: {
                // Mode 5 has the most conditions. Its header is lifted by cachedCount2, and its
                // bars, text panel and buttons each appear only when their y field is not -1.
                drawFrame(graphics, 0);

                panelGap = Animation.getFrameHeight(42, 0);
                for (int y = 0; y < headerBottom; y += panelGap) {
                    Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                    Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                }

                Animation.drawFrame(graphics, screenWidth >> 1, -cachedCount2, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                Animation.drawFrame(graphics, screenWidth >> 1, -cachedCount2, 57, 3);
                Animation.drawFrame(graphics, screenWidth >> 1, -cachedCount2, 57, 6);

                int tileSpan = bodyBottom - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
                // compactLayout switches the caps and tile to frames 7, 9 and 8. The run is still
                // measured with the widths of frames 4 and 6, and the tiles start after the width
                // of frame 1, as in every mode.
                Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, compactLayout ? 7 : 4);
                Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, compactLayout ? 9 : 6);

                setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, compactLayout ? 7 : 4), 0, tileSpan, screenHeight);

                int tileWidth = Animation.getFrameWidth(42, 2);
                int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                    Animation.drawFrame(graphics, tileX, headerBottom, 42, compactLayout ? 8 : 5);
                    tileX += tileWidth;
                }

                restoreClip(graphics);

                int barWidth = bodyBottom - (lineSpacing << 1);

                int centerX = screenWidth >> 1;
                int panelBottom = headerBottom + (footerHeight >> 1);

                drawSideBorder(graphics, centerX, lineSpacing + panelBottom, barWidth, 0, 100, 100);

                // A y of -1 means that bar is not drawn.
                if (markY1 != -1) {
                    Animation.drawFrame(graphics, screenWidth >> 1, markY1 - 1, 33, 0);
                }

                // The second and third bars are handled together. Types 33 and 41 never show the
                // third bar, even when cachedLevel is set.
                if (markY2 != -1 || cachedLevel != -1) {
                    if (markY2 != -1) {
                        Animation.drawFrame(graphics, screenWidth >> 1, markY2 - 1, 33, 0);
                    }

                    if (cachedLevel != -1 && activeSlot.type != 41 && activeSlot.type != 33) {
                        Animation.drawFrame(graphics, screenWidth >> 1, cachedLevel - 1, 33, 0);
                    }

                    // Type 32 puts an icon on the second and third bars, placed from the bounds of
                    // animation 33 frame 1. The x is the centre plus bounds[0] plus half of
                    // bounds[3], and the y is the bar's y plus bounds[1] plus half of bounds[3].
                    if (activeSlot.type == 32) {
                        int[] bounds = Animation.getBounds(33, 1);
                        Animation.drawFrame(graphics, (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), markY2 + bounds[1] + (bounds[3] >> 1), 70, 5);
                        Animation.drawFrame(graphics, (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), cachedLevel + bounds[1] + (bounds[3] >> 1), 70, 15);
                    }
                }

                // The help text panel uses the same fit check as mode 3 but is skipped entirely
                // when textY is -1.
                if (textY != -1) {
                    drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 44);

                    String text_whole = BuildingRules.getHelpText(activeSlot.type);

                    int textHeight = Game.textFont.drawString(null, text_whole, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 1);

                    if (cachedValueP >= textHeight) {
                        Game.textFont.drawString(graphics, text_whole, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY + (cachedValueP - textHeight >> 1), cachedValueO, textHeight, 1);
                    }
                }

                if (buttonTop != -1) {
                    // Only the left and right buttons can appear here. Type 32 gets the right one
                    // with icon 7. Of the other listed types, 37 gets both, 39 and 41 only the
                    // left, and the rest only the right. Types not listed draw no button.
                    switch (activeSlot.type) {
                        case 32:
                            Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonTop, 40, 0);

                            Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 7);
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
                            // the left button, for the same types that get its slot
                            if (activeSlot.type == 39 || activeSlot.type == 41 || activeSlot.type == 7 || activeSlot.type == 37) {
                                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1), buttonTop, 40, 0);

                                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 6);
                            }

                            if (activeSlot.type != 39 && activeSlot.type != 41) {
                                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonTop, 40, 0);

                                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 70, 7);
                            }
                            break;
                    }
                }
            }

            break;
            // Modes 6 and 7 draw only the base frame.
            case 6:
            case 7:
                drawFrame(graphics, 0);

                break;
            case 8: {
                // Mode 8 has no divider. It draws a fixed title, four bars at slot1Y to slot4Y,
                // and icons 8 and 9 on the first and third bars.
                drawFrame(graphics, 0);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, Text.get("hAws"), screenWidth >> 1, 0, 17);

                Animation.drawFrame(graphics, screenWidth >> 1, slot1Y - 1, 33, 0);
                Animation.drawFrame(graphics, screenWidth >> 1, slot2Y - 1, 33, 0);
                Animation.drawFrame(graphics, screenWidth >> 1, slot3Y - 1, 33, 0);
                Animation.drawFrame(graphics, screenWidth >> 1, slot4Y - 1, 33, 0);

                int[] bounds = Animation.getBounds(33, 1);
                // These icons sit one pixel above their bar's y, not offset by bounds[1] as in
                // modes 5, 9 and 10.
                Animation.drawFrame(graphics, (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), slot1Y - 1, 70, 8);
                Animation.drawFrame(graphics, (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), slot3Y - 1, 70, 9);
            }

            break;
            case 9:
            case 10: {
                drawFrame(graphics, 0);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                // GameState.explosion chooses both the title and the damage bar icon: 14 when it
                // is set and 13 otherwise.
                Game.labelFont.drawAligned(graphics, Text.get(GameState.explosion ? "hAwExpl" : "hAwKill"), screenWidth >> 1, 0, 17);
                Animation.drawFrame(graphics, screenWidth >> 1, killY - 1, 33, 0);
                Animation.drawFrame(graphics, screenWidth >> 1, damageY - 1, 33, 0);

                int[] bounds = Animation.getBounds(33, 1);
                int iconFrame = GameState.explosion ? 14 : 13;
                Animation.drawFrame(graphics, (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1), damageY + bounds[1] + (bounds[3] >> 1), 70, iconFrame);

                // Draws the right and left buttons only, with icons 17 and 3 of animation 69; the
                // middle slot stays empty.
                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonTop, 40, 0);
                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 69, 17);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1), buttonTop, 40, 0);
                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 69, 3);
            }

            break;
            case 11:
            case 12:
            case 16:
            case 17:
            case 20:
                drawFrame(graphics, 0);

                // Modes 11, 12 and 20 get the full divider header. Mode 16 gets a plain animation
                // 59 header with a fixed title, and mode 17 the same header titled from maxLevel.
                // All five then share the bodyText panel below.
                if (screenMode == 11 || screenMode == 12 || screenMode == 20) {
                    panelGap = Animation.getFrameHeight(42, 0);
                    for (int y = 0; y < headerBottom; y += panelGap) {
                        Animation.drawFrame(graphics, (screenWidth >> 1) - (bodyBottom >> 1) + (bodyBottom >> 3), y, 42, 0);
                        Animation.drawFrame(graphics, (screenWidth >> 1) + (bodyBottom >> 1) - (bodyBottom >> 3), y, 42, 0);
                    }

                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                    if (activeSlot != null) {
                        Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);
                    } else {
                        Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), 51, 0);
                    }

                    Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 3);
                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 6);

                    int tileSpan = bodyBottom - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
                    // Here the divider always uses frames 7, 8 and 9, with the run measured from
                    // the widths of frames 4 and 6.
                    Animation.drawFrame(graphics, screenWidth - bodyBottom >> 1, headerBottom, 42, 7);
                    Animation.drawFrame(graphics, screenWidth + bodyBottom >> 1, headerBottom, 42, 9);

                    setClip(graphics, (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 7), 0, tileSpan, screenHeight);

                    int tileWidth = Animation.getFrameWidth(42, 2);
                    int tileX = (screenWidth - bodyBottom >> 1) + Animation.getFrameWidth(42, 1);

                    for (int offset = 0; offset < tileSpan; offset += tileWidth) {
                        Animation.drawFrame(graphics, tileX, headerBottom, 42, 8);
                        tileX += tileWidth;
                    }

                    restoreClip(graphics);

                    int barWidth = bodyBottom - (lineSpacing << 1);

                    int centerX = screenWidth >> 1;
                    int panelBottom = headerBottom + (footerHeight >> 1);

                    drawSideBorder(graphics, centerX, lineSpacing + panelBottom, barWidth, 0, 100, 100);
                } else if (screenMode == 16) {
                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 59, 0);

                    Game.labelFont.drawAligned(graphics, Text.get("kUMagic"), screenWidth >> 1, 0, 17);
                } else if (screenMode == 17) {
                    Animation.drawFrame(graphics, screenWidth >> 1, 0, 59, 0);

                    Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(maxLevel), screenWidth >> 1, 0, 17);
                }

                // Uses the same fit-checked panel as mode 3, but shows bodyText and is skipped
                // when textY is -1.
                if (textY != -1) {
                    drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 44);

                    int textHeight = Game.textFont.drawString(null, bodyText, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 1);

                    if (cachedValueP >= textHeight) {
                        Game.textFont.drawString(graphics, bodyText, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY + (cachedValueP - textHeight >> 1), cachedValueO, textHeight, 1);
                    }
                }

                break;
            case 13:
            case 14:
                // Modes 13 and 14 draw only the base frame and a plain header with the same title
                // as mode 16.
                drawFrame(graphics, 0);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 59, 0);

                Game.labelFont.drawAligned(graphics, Text.get("kUMagic"), screenWidth >> 1, 0, 17);

                break;
            case 15:
                drawFrame(graphics, 0);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 0);

                Animation.drawFrame(graphics, box1X + (box1Width >> 1), box1Y + (box1Height >> 1), iconIdTop, iconIdBottom);

                Game.labelFont.drawAligned(graphics, BuildingRules.getHeader(activeSlot.type), screenWidth >> 1, 0, 17);

                Game.labelFont.drawAligned(graphics, Text.get(activeSlot.type, activeSlot.variant), screenWidth >> 1, Game.labelFont.getLineHeight(), 17);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 3);
                Animation.drawFrame(graphics, screenWidth >> 1, 0, 57, 6);

                // Page 0 lists nine stat rows. Each row draws animation 62 frame 0 as its
                // background, then the label at clip_x, then frame 1 over it.
                if (stateFlags == 0) {
                    int[] bounds = Animation.getBounds(62, 0);
                    // Every label starts at the same x: the centre plus bounds[0] plus half of
                    // bounds[3] of animation 62 frame 0.
                    int clip_x = (screenWidth >> 1) + bounds[0] + (bounds[3] >> 1);
                    Animation.getBounds(62, 1);

                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountA, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pStrength"), clip_x, itemCountA, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountA, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, intelligenceY, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pIntelligence"), clip_x, intelligenceY, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, intelligenceY, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, artificeY, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pArtifice"), clip_x, artificeY, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, artificeY, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, gold, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pVitality"), clip_x, gold, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, gold, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountE, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pWillpower"), clip_x, itemCountE, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountE, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, h2hY, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pH2H"), clip_x, h2hY, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, h2hY, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountG, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pRanged"), clip_x, itemCountG, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountG, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountH, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pParry"), clip_x, itemCountH, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountH, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, dodgeStatY, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pDodge"), clip_x, dodgeStatY, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, dodgeStatY, 62, 1);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountJ, 62, 0);
                    Game.textFont.drawAligned(graphics, Text.get("pResist"), clip_x, itemCountJ, 68);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountJ, 62, 1);
                } else if (stateFlags == 1) {
                    // Section titles are raised above each section top by half the height of
                    // animation 45 frame 1, so a 16 px frame lifts them by 8.
                    int labelLift = Animation.getFrameHeight(45, 1) >> 1;

                    drawPanel(graphics, (screenWidth >> 1) - (itemCountP >> 1), itemCountK, itemCountP, itemCountQ, 44);
                    Animation.drawFrame(graphics, screenWidth >> 1, itemCountK, 45, 0);
                    Game.textFont.drawAligned(graphics, Text.get("snWeapon"), screenWidth >> 1, itemCountK - labelLift, 65);
                    drawPanel(graphics, (screenWidth >> 1) - (itemCountP >> 1), armorSectionY, itemCountP, itemCountQ, 44);
                    Animation.drawFrame(graphics, screenWidth >> 1, armorSectionY, 45, 0);
                    Game.textFont.drawAligned(graphics, Text.get("snArmor"), screenWidth >> 1, armorSectionY - labelLift, 65);
                    // Only the third section on this page uses itemCountS as its height.
                    drawPanel(graphics, (screenWidth >> 1) - (itemCountP >> 1), bonusPower, itemCountP, itemCountS, 44);
                    Animation.drawFrame(graphics, screenWidth >> 1, bonusPower, 45, 0);
                    Game.textFont.drawAligned(graphics, Text.get("snThings"), screenWidth >> 1, bonusPower - labelLift, 65);
                } else if (stateFlags == 2) {
                    int labelLift = Animation.getFrameHeight(45, 1) >> 1;

                    drawPanel(graphics, (screenWidth >> 1) - (itemCountP >> 1), castsY, itemCountP, itemCountQ, 44);
                    Animation.drawFrame(graphics, screenWidth >> 1, castsY, 45, 0);
                    Game.textFont.drawAligned(graphics, Text.get("snCasts"), screenWidth >> 1, castsY - labelLift, 65);
                    drawPanel(graphics, (screenWidth >> 1) - (itemCountP >> 1), columnY1, itemCountP, itemCountQ, 44);
                    Animation.drawFrame(graphics, screenWidth >> 1, columnY1, 45, 0);
                    Game.textFont.drawAligned(graphics, Text.get("snEffects"), screenWidth >> 1, columnY1 - labelLift, 65);
                }

                break;
            case 18:
            case 19: {
                // Modes 18 and 19 draw a plain header titled cachedLabelA, the bodyText panel with
                // no -1 check, and left and right buttons with icons 3 and 17.
                drawFrame(graphics, 0);

                Animation.drawFrame(graphics, screenWidth >> 1, 0, 59, 0);

                Game.labelFont.drawAligned(graphics, cachedLabelA, screenWidth >> 1, 0, 17);

                drawPanel(graphics, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 44);

                int textHeight = Game.textFont.drawString(null, bodyText, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY, cachedValueO, cachedValueP, 1);

                if (cachedValueP >= textHeight) {
                    Game.textFont.drawString(graphics, bodyText, 0, (screenWidth >> 1) - (cachedValueO >> 1), textY + (cachedValueP - textHeight >> 1), cachedValueO, textHeight, 1);
                }

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1), buttonTop, 40, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 69, 3);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonTop, 40, 0);

                Animation.drawFrame(graphics, contentMargin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonTop + (buttonH >> 1), 69, 17);
            }

            break;
        }

        // Undoes the shift from the top, so the caller's Graphics ends with its original
        // translation. An exception thrown while drawing would skip this line and leave the shift
        // in place.
        if (graphics != canvas) {
            graphics.translate(-originX, -offsetY);
        }
    }
}
