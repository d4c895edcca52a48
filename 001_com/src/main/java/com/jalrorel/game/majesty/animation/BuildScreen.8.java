package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

    /**
     * Build menu layouts kept in static fields. Each layout clears the hit slots, adds them in
     * screen-local coordinates, shifts them once by the camera offset and then paints.
     */
    public class BuildScreen implements Updatable {
        static int originX;
        static int cameraY;
        static int screenWidth;
        static int screenHeight;
        static int listX;
        static int listY;
        static int itemWidth;
        static int footerY;
        static int heldItem;
        static int itemGap;
        static Unit currentEntity;
        static int menuState;
        static int menuTimer;
        static int pointerX;
        static int pointerY;
        static int pointerState;
        private static Graphics activeScreen;
        private static int buttonHeight;
        private static int contentWidth;
        private static int margin;
        private static int leftPanelX;
        private static int leftPanelY;
        private static int box1Width;
        private static int bottomRowY;
        private static int midPanelX;
        private static int textWidth;
        private static int textHeight;
        private static int textY;
        private static int stateFlags;
        private static int sideBannerY;
        private static int midSlotY;
        private static int bottomSlotY;
        private static int midPanelY;
        private static int box2Width;
        private static int box2Height;
        private static int rightPanelX;
        private static int rightPanelY;
        private static int badgeW;
        private static int badgeH;
        private static int detailsY;
        private static int bottomY;
        private static int fieldHeight;
        private static int frameThickness;
        private static int classId;
        private static int classIconY;
        private static int buttonRowY;
        private static int buttonW;
        private static int buttonH;
        private static int buttonGap;
        private static int panelKind;
        private static int panelMode;
        private static boolean isSpecialBuilding;
        static int[][] gridCells;
        private static String[] itemLabels;
        static int hitAreaCount;
        static int dragDelta;
        static int selectedIndex;
        static int cellPitch;
        static int stage;

        /**
         * Layout for the build menu of one entity type. It resets hitAreaCount so slots from the
         * previous screen are not kept.
         */
        private static void layoutMenu(Unit buildEntity) {
            stage = 3;
            currentEntity = buildEntity;
            hitAreaCount = 0;

            margin = Sprite.frameWidth(63, 0);
            // Usable width between the two side frames, e.g. screen 240 and margin 10 give 220.
            contentWidth = screenWidth - (margin << 1);

            int[] infoRect = Sprite.frameRect(57, 1);
            // Frame rect x is relative to the screen centre, so half the screen width is added to
            // it.
            leftPanelX = infoRect[0] + (screenWidth >> 1);
            leftPanelY = infoRect[1];
            box1Width = infoRect[2];
            bottomRowY = infoRect[3];

            int[] lblRect = Sprite.frameRect(57, 0);
            // Details start 2 px below the bottom edge of the label frame.
            detailsY = lblRect[3] + lblRect[1] + 2;
            bottomY = Sprite.frameRect(33, 0)[2];
            fieldHeight = Sprite.frameRect(42, 4)[3];
            buttonHeight = Sprite.frameRect(43, 0)[3];
            // The field height left over after one button and one font line is split into three
            // equal gaps, e.g. field 40, button 16, font 12 gives 4. Integer division drops the
            // remainder.
            frameThickness = (fieldHeight - buttonHeight - Game.defaultFont.getHeight()) / 3;
            classId = SpawnManager.iconSprite(currentEntity.type);
            classIconY = SpawnManager.iconFrame(currentEntity.type);

            addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classId, 0, classIconY);
            int usedHeight = detailsY + fieldHeight;
            int lineWidth = bottomY - (frameThickness << 1);
            addSlot(screenWidth >> 1, detailsY + (buttonHeight >> 1) + frameThickness, lineWidth, 0, 7, 0, 0, 0);
            int costWidth = Sprite.frameWidth(70, 3) + Game.defaultFont.stringWidth(" ");
            // Cost row sits below the button row by two gaps plus half a font line, which centres
            // it on its line.
            addSlot(screenWidth >> 1, detailsY + buttonHeight + (frameThickness << 1) + (Game.defaultFont.getHeight() >> 1),
                    costWidth, 0, 10, 0, 0, 0);

            textWidth = contentWidth - (Sprite.frameWidth(44, 0) << 1);
            textHeight = screenHeight - usedHeight - (Game.defaultFont.getHeight() << 1);
            textY = Sprite.frameWidth(44, 0) + usedHeight;

            // Taken before the frame shrink below, so the centring uses the outer box height.
            int textBottom = usedHeight + textHeight;
            // The frame border is removed from each side a second time for the inner text area,
            // e.g. 220 and border 8 give 204 first and 188 here.
            textWidth -= Sprite.frameWidth(44, 0) << 1;
            textHeight -= Sprite.frameHeight(44, 0) << 1;
            // center the description box vertically in the remaining space
            int spacing = (screenHeight - textBottom) / 2;
            textY += spacing;
            int spacingTotal = spacing + spacing;

            String descText = SpawnManager.description(currentEntity.type);
            // Passing a null Graphics only measures. The return value is the wrapped height,
            // compared with the box height below.
            int textLen = Game.textFont.drawWrapped(null, descText, 0,
                    (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // text taller than its box becomes a scrollable area
            if (textHeight < textLen) {
                // Stored at the current hitAreaCount, the index of the slot added next, so the
                // string belongs to that slot.
                itemLabels[hitAreaCount] = descText;
                // The last argument carries the full text height so the slot knows how far it can
                // scroll.
                addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, textLen);
            }

            int[] sideRect = Sprite.frameRect(53, 0);
            addSlot(screenWidth, 0, sideRect[2], sideRect[3], 2, 50, 0, 0);
            int topY = sideRect[3];

            addSlot(screenWidth, topY, 0, 0, 20, 54, 0, 0);
            // Bottom right slot sits one side-button height above the screen bottom.
            int bottomRow = screenHeight - sideRect[3];

            addSlot(screenWidth, bottomRow, sideRect[2], sideRect[3], 18, 55, 0, 0);
            addSlot(screenWidth, bottomRow, 0, 0, 20, 52, 0, 0);

            // Must run once, after every addSlot. It adds the offsets in place, so a second call
            // would shift the slots twice.
            scrollItems();

            paintPanel(activeScreen);
        }

        /**
         * Turns screen-local slot positions into absolute ones by adding originX and cameraY to
         * each used cell.
         */
        private static void scrollItems() {
            for (int i = 0; i < hitAreaCount; i++) {
                gridCells[i][0] += originX;
                gridCells[i][1] += cameraY;
            }
        }

        /**
         * Draws the scrollable list of available buildings out of the 16 entries, then the frame
         * corners and title over it.
         */
        private static void drawBuildingList(Graphics g) {
            int availableCount = 0;
            for (int i = 0; i < 16; i++) {
                int typeId = SpawnManager.buildingAt(i);
                if (SpawnManager.isAvailable(typeId, false)) {
                    availableCount++;
                }
            }

            // Height of the list beyond the visible area, with one extra row. For example, 5 rows,
            // pitch 30 and view 120 give 60, so dragDelta stays within -60..0.
            int contentH = (availableCount + 1) * cellPitch - footerY;
            if (dragDelta < -contentH) {
                dragDelta = -contentH;
            }
            // Runs after the lower clamp, so a list shorter than the view, where contentH < 0, is
            // always pinned to 0.
            if (dragDelta > 0 || contentH < 0) {
                dragDelta = 0;
            }

            int rowY = listY + dragDelta;
            pushClip(g, listX, listY, itemWidth, footerY);

            int displayIndex = 0;
            for (int i = 0; i < availableCount; i++) {
                int typeId;
                // Skips unavailable entries. The loop count comes from the first pass, so each
                // pass finds the next available entry.
                while (true) {
                    typeId = SpawnManager.buildingAt(displayIndex);
                    if (SpawnManager.isAvailable(typeId, false)) break;
                    displayIndex++;
                }

                boolean isUpgraded = SpawnManager.isAvailable(typeId, true);

                // Rows whose bottom is above the list top are not drawn. Rows below the view are
                // still drawn down to two view heights past listY, and the clip hides them.
                if (rowY + cellPitch >= listY && rowY + cellPitch - footerY <= listY + footerY) {
                    BitmapFont labelFont;
                    if (GameState.mode == 17) {
                        // In mode 17, type 33 gets frame 5 once firstLimitCount reaches 1. Type 35
                        // gets it once secondLimitCount reaches 1 or below level 12. Other types
                        // use 3, or 4 when selected.
                        if ((typeId == 33 || typeId == 35)
                                && ((typeId == 33 && GameState.firstLimitCount >= 1)
                                || (typeId == 35
                                && (GameState.secondLimitCount >= 1 || GameState.level < 12)))) {
                            Sprite.drawFrame(g, listX, rowY + (itemGap >> 1), 58, 5);
                        } else {
                            Sprite.drawFrame(g, listX, rowY + (itemGap >> 1), 58, i == selectedIndex ? 4 : 3);
                        }

                        Sprite.drawFrame(g, listX + (heldItem >> 1), rowY + (cellPitch >> 1),
                                25605, SpawnManager.iconFrame(typeId));

                        // The name and cost use the dim font when gold is below the cost.
                        labelFont = GameState.gold >= SpawnManager.cost(typeId)
                                ? Game.defaultFont : Game.dimFont;
                    } else {
                        Sprite.drawFrame(g, listX, rowY + (itemGap >> 1), 58,
                                isUpgraded ? (i == selectedIndex ? 4 : 3)
                                        : (i == selectedIndex ? 6 : 5));

                        Sprite.drawFrame(g, listX + (heldItem >> 1), rowY + (cellPitch >> 1),
                                25605, SpawnManager.iconFrame(typeId));

                        labelFont = GameState.gold >= SpawnManager.cost(typeId)
                                ? Game.defaultFont : Game.dimFont;
                    }

                    String itemText = SpawnManager.name(typeId);
                    // Label inset is heldItem minus an eighth of it, e.g. 32 gives 28, so
                    // itemWidth 120 leaves a 64 px label.
                    int sidePad = heldItem - (heldItem >> 3);
                    int labelX = listX + sidePad;
                    int labelW = itemWidth - (sidePad << 1);
                    int labelH = heldItem;
                    // A measuring pass with null Graphics. Its height is used to centre the real
                    // draw.
                    int wrappedHeight = labelFont.drawWrapped(null, itemText, 0, 0, 0, labelW, labelH, 1);
                    // Subtraction binds tighter than the shift, so this is (cellPitch -
                    // wrappedHeight) / 2, e.g. 40 and 24 give 8.
                    int textYOffset = rowY + (cellPitch - wrappedHeight >> 1);
                    labelFont.drawWrapped(g, itemText, 0, labelX, textYOffset, labelW, wrappedHeight, 1);
                    labelFont.drawString(g, String.valueOf(SpawnManager.cost(typeId)),
                            listX + itemWidth - (heldItem >> 1),
                            rowY + (cellPitch >> 1),
                            65);
                }

                // Advances even for rows that were not drawn, so later rows keep their positions.
                rowY += cellPitch;
                displayIndex++;
            }

            // Drawn after the list so the border and corners cover rows that overlap them.
            drawBorder(g);
            Sprite.drawFrame(g, originX, 0, 63, 0);
            Sprite.drawFrame(g, originX + screenWidth, 0, 63, 3);
            Sprite.drawFrame(g, originX, screenHeight, 63, 2);
            Sprite.drawFrame(g, originX + screenWidth, screenHeight, 63, 5);

            Sprite.drawFrame(g, originX + (screenWidth >> 1), 0, 59, 0);
            Game.defaultFont.drawString(g, Strings.get("kBldngs"),
                    ((screenWidth >> 1) + originX), 0,
                    17);
        }

        /**
         * Layout for a building's own panel. The flag check reads the entity already in
         * currentEntity. buildEntity only replaces it after that check, so currentEntity must be
         * non-null on entry.
         */
        private static void layoutBuildingPanel(Unit buildEntity) {
            if ((currentEntity.flags & 0xff) == 14
                    || (currentEntity.flags & 0xff) == 17) {
                buildDialog(buildEntity, 11);
                return;
            } else if ((currentEntity.flags & 0xff) == 12) {
                buildDialog(buildEntity, 20);
                return;
            }

            stage = 5;
            currentEntity = buildEntity;
            hitAreaCount = 0;

            margin = Sprite.frameWidth(63, 0);
            contentWidth = screenWidth - (margin << 1);
            // With stateFlags at 0, the subtractions from the panel y values below change nothing.
            stateFlags = 0;

            int[] rect0 = Sprite.frameRect(57, 1);
            leftPanelX = (screenWidth >> 1) + rect0[0];
            leftPanelY = rect0[1] - stateFlags;
            box1Width = rect0[2];
            bottomRowY = rect0[3];

            int[] rect1 = Sprite.frameRect(57, 3);
            midPanelX = (screenWidth >> 1) + rect1[0];
            midPanelY = rect1[1] - stateFlags;
            box2Width = rect1[2];
            box2Height = rect1[3];

            int[] rect2 = Sprite.frameRect(57, 6);
            rightPanelX = (screenWidth >> 1) + rect2[0];
            rightPanelY = rect2[1] - stateFlags;
            badgeW = rect2[2];
            badgeH = rect2[3];
            // These types get the taller field frame, a fixed gap of 3 and no cost row. Together
            // with type 50 they get a description box instead of buttons.
            isSpecialBuilding = currentEntity.type == 40
                    || currentEntity.type == 45
                    || currentEntity.type == 46
                    || currentEntity.type == 51
                    || currentEntity.type == 52
                    || currentEntity.type == 53
                    || currentEntity.type == 42
                    || currentEntity.type == 47
                    || currentEntity.type == 13
                    || currentEntity.type == 14
                    || currentEntity.type == 49;

            int[] rect3 = Sprite.frameRect(57, 0);
            detailsY = rect3[1] + rect3[3] + 2 - stateFlags;
            bottomY = Sprite.frameRect(33, 0)[2];
            fieldHeight = Sprite.frameRect(42, isSpecialBuilding ? 7 : 4)[3];
            buttonHeight = Sprite.frameRect(43, 0)[3];
            frameThickness = isSpecialBuilding ? 3 : (fieldHeight - buttonHeight - Game.defaultFont.getHeight()) / 3;
            classId = SpawnManager.iconSprite(currentEntity.type);
            classIconY = SpawnManager.iconFrame(currentEntity.type);

            addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classId, 0, classIconY);
            addSlot(midPanelX, midPanelY, box2Width, box2Height, 4, 57, 0, 3);
            addSlot(rightPanelX, rightPanelY, badgeW, badgeH, 3, 57, 0, 6);
            // runningY sums the heights stacked below the details. The free space left from it is
            // spread out later.
            int runningY = detailsY + fieldHeight;
            int lineWidth = bottomY - (frameThickness << 1);
            addSlot(screenWidth >> 1, detailsY + (buttonHeight >> 1) + frameThickness,
                    lineWidth, 0, 7, 0, 0, 0);

            if (!isSpecialBuilding) {
                int costWidth = Sprite.frameWidth(70, 3) + Game.defaultFont.stringWidth(" ");
                addSlot(screenWidth >> 1, detailsY + buttonHeight + (frameThickness << 1) + (Game.defaultFont.getHeight() >> 1),
                        costWidth, 0, 9, 0, 0, 0);
            }

            // -1 marks a row as absent. The spacing count and the slot code below both test for
            // it.
            sideBannerY = -1;
            switch (currentEntity.type) {
                case 32:
                case 35:
                case 36:
                case 37:
                case 39:
                case 41:
                case 48:
                    sideBannerY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                    runningY += Sprite.frameHeight(33, 0);
                    break;
                default:
                    break;
            }

            midSlotY = -1;
            bottomSlotY = -1;

            switch (currentEntity.type) {
                case 32:
                case 39: {
                    // Type 39 puts half a frame-34 height between and below its two rows, while
                    // type 32 puts none.
                    int divider = currentEntity.type == 32 ? 0 : Sprite.frameHeight(34, 0) >> 1;
                    midSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY + divider;
                    runningY += Sprite.frameHeight(33, 0) + divider;
                    bottomSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY + divider;
                    runningY += divider + Sprite.frameHeight(33, 0);
                    break;
                }
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 43:
                case 44: {
                    midSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                    runningY += Sprite.frameHeight(33, 0) + (Sprite.frameHeight(34, 0) >> 1);
                    // Type 33 gets a second row only when either perk count is positive.
                    if (currentEntity.type == 33
                            && (GameState.altPerkCount > 0 || GameState.perkCount > 0)) {
                        bottomSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                        runningY += Sprite.frameHeight(33, 0);
                    }
                    break;
                }
                case 41: {
                    midSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                    runningY += Sprite.frameHeight(33, 0);
                    bottomSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                    runningY += Sprite.frameHeight(33, 0);
                    break;
                }
                case 48: {
                    midSlotY = (Sprite.frameHeight(33, 0) >> 1) + runningY;
                    runningY += Sprite.frameHeight(33, 0);
                    break;
                }
                default:
                    break;
            }

            // Reset so that -1 or 0 mark the text box and button row as unused for this type.
            textWidth = 0;
            textHeight = 0;
            textY = -1;
            buttonW = 0;
            buttonH = 0;
            buttonGap = 0;
            buttonRowY = -1;

            if (currentEntity.type != 50
                    && currentEntity.type != 40
                    && currentEntity.type != 45
                    && currentEntity.type != 46
                    && currentEntity.type != 51
                    && currentEntity.type != 52
                    && currentEntity.type != 53
                    && currentEntity.type != 42
                    && currentEntity.type != 47
                    && currentEntity.type != 13
                    && currentEntity.type != 14
                    && currentEntity.type != 49) {
                // Type 48 reserves the button row height but places no buttons.
                if (currentEntity.type == 48) {
                    runningY += Sprite.frameHeight(40, 0)
                            + (Sprite.frameHeight(40, 0) >> 2);
                } else {
                    buttonW = Sprite.frameWidth(40, 0);
                    buttonH = Sprite.frameHeight(40, 0);
                    // Three buttons share contentWidth with one gap each, e.g. 220 and width 60
                    // give gaps of 13.
                    buttonGap = (contentWidth - buttonW * 3) / 3;
                    // Button row is one button height plus a quarter of it above the screen
                    // bottom.
                    buttonRowY = screenHeight - Sprite.frameHeight(40, 0)
                            - (Sprite.frameHeight(40, 0) >> 2);
                    runningY += Sprite.frameHeight(40, 0)
                            + (Sprite.frameHeight(40, 0) >> 2);
                }
            } else {
                textWidth = contentWidth - (Sprite.frameWidth(44, 0) << 1);
                // The description fills the height left after the stacked rows, two font lines and
                // the top and bottom borders.
                textHeight = screenHeight - (Game.defaultFont.getHeight() << 1)
                        - (Sprite.frameHeight(44, 0) << 1) - runningY;
                textY = Sprite.frameWidth(44, 0) + runningY;
                runningY += textHeight;
                textWidth -= Sprite.frameWidth(44, 0) << 1;
                textHeight -= Sprite.frameHeight(44, 0) << 1;
            }

            // number of gaps to spread the free vertical space over
            int numSlots = 4;
            // Each absent row removes a gap, and a text box adds one gap overall. The result is
            // never below 1. Any type without the text box gets a button row, except type 48,
            // which has both the banner and the middle row.
            numSlots = midSlotY == -1 && bottomSlotY == -1 ? numSlots - 1 : numSlots;
            numSlots = sideBannerY == -1 ? numSlots - 1 : numSlots;
            numSlots = textY == -1 ? numSlots - 1 : numSlots;
            numSlots = (textY == -1) ? numSlots : numSlots + 1;
            numSlots = (buttonRowY == -1) ? numSlots - 1 : numSlots;

            // Example: screen 320, content 260 and 3 gaps give 20. Content that overflows the
            // screen still keeps 2 px gaps.
            int spacing = (screenHeight - runningY) / numSlots;
            if (spacing < 2) {
                spacing = 2;
            }

            // From here runningY is the offset added to each row, no longer a content height. The
            // banner gets one gap, and rows below it get two.
            if (sideBannerY != -1) {
                sideBannerY += spacing;
                runningY = spacing + spacing;
            } else {
                runningY = spacing;
            }
            if (midSlotY != -1 || bottomSlotY != -1) {
                if (midSlotY != -1) midSlotY += runningY;
                if (bottomSlotY != -1) bottomSlotY += runningY;
                runningY += spacing;
            }

            if (textY != -1) {
                textY += runningY;
                runningY += spacing;
            }

            if (sideBannerY != -1) {
                int[] tribRect = Sprite.frameRect(33, 1);
                addSlot((screenWidth >> 1) + tribRect[0], sideBannerY + tribRect[1],
                        tribRect[2], tribRect[3], 41, 0, 0, 0);
                int[] tribLabelRect = Sprite.frameRect(37, 0);
                addSlot((screenWidth >> 1) + tribLabelRect[0], sideBannerY + tribLabelRect[1],
                        tribLabelRect[2], tribLabelRect[3], 42, 0, 0, 0);
            }

            if (midSlotY != -1 || bottomSlotY != -1) {
                int slot1Type = -1;
                int slot2Type = -1;
                switch (currentEntity.type) {
                    case 33:
                        slot1Type = 8217;
                        if (GameState.perkCount > 0) {
                            slot2Type = 3109;
                        }
                        // A positive altPerkCount replaces the second slot chosen from perkCount.
                        if (GameState.altPerkCount > 0) {
                            slot1Type = 8217;
                            slot2Type = 2133;
                        }
                        break;
                    case 34:
                        slot1Type = 7192;
                        slot2Type = -1;
                        break;
                    case 35:
                        slot1Type = 9273;
                        slot2Type = -1;
                        break;
                    case 36:
                        slot1Type = 2101;
                        slot2Type = -1;
                        break;
                    case 37:
                        slot1Type = 3163;
                        slot2Type = -1;
                        break;
                    case 38:
                        slot1Type = 6168;
                        slot2Type = -1;
                        break;
                    case 43:
                        slot1Type = 5152;
                        slot2Type = -1;
                        break;
                    case 44:
                        slot1Type = 4138;
                        slot2Type = -1;
                        break;
                    default:
                        break;
                }

                if (slot1Type != -1) {
                    int[] rect = Sprite.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            24, slot1Type, 0, 0);
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 25, 0, 0, 0);
                }
                // The second slot needs both a type and a placed bottom row.
                if (slot2Type != -1 && bottomSlotY != -1) {
                    int[] rect = Sprite.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            26, slot2Type, 0, 0);
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 27, 0, 0, 0);
                }
                // Types 39, 41 and 32 always set both rows in the switch above, so both y values
                // are valid here.
                if (currentEntity.type == 39) {
                    int[] rect = Sprite.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            32, 72, 0, 0);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            33, 67, 0, 0);
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 34, 0, 0, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 35, 0, 0, 0);
                }
                if (currentEntity.type == 32) {
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 43, 69, 0, 9);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 48, 69, 0, 9);
                }
                if (currentEntity.type == 41) {
                    int[] rect = Sprite.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            36, 69, 9, 0);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            44, 69, 9, 0);
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 37, 0, 0, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 45, 0, 0, 0);
                }
                if (currentEntity.type == 48) {
                    int[] rect = Sprite.frameRect(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            38, 69, 9, 0);
                    int[] labelRect = Sprite.frameRect(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 39, 0, 0, 0);
                }
            }

            if (textY != -1) {
                String descText = SpawnManager.description(currentEntity.type);
                int textLen = Game.textFont.drawWrapped(null, descText, 0,
                        (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight,
                        1);
                if (textHeight < textLen) {
                    itemLabels[hitAreaCount] = descText;
                    addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, textLen);
                }
            }

            if (buttonRowY != -1) {
                switch (currentEntity.type) {
                    case 32:
                        // Third button x is margin + half a gap + 2 * (gap + width), because +
                        // binds before <<. For example, 10, 13 and 60 give 162.
                        addSlot(margin + (buttonGap >> 1) + (buttonGap + buttonW << 1),
                                buttonRowY, buttonW, buttonH, 29, 40, 0, 7);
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
                        if (currentEntity.type == 39 && currentEntity.type == 41
                                && currentEntity.type == 7 && currentEntity.type == 37) {
                            addSlot(margin + (buttonGap >> 1), buttonRowY, buttonW, buttonH, 28,
                                    40, 0, 6);
                        }
                        // Types 39 and 41 get no third button.
                        if (currentEntity.type != 39 && currentEntity.type != 41) {
                            addSlot(margin + (buttonGap >> 1) + (buttonGap + buttonW << 1),
                                    buttonRowY, buttonW, buttonH, 29, 40, 0, 7);
                        }
                        break;
                    default:
                        break;
                }
            }

            int[] sideRect = Sprite.frameRect(53, 0);
            addSlot(screenWidth, 0, sideRect[2], sideRect[3], 2, 50, 0, 0);
            int topY = sideRect[3];
            // The second top-right button is omitted for the listed types. topY moves only when it
            // is added, so slot 20 always sits under the last button placed.
            if (currentEntity.type != 51
                    && currentEntity.type != 52
                    && currentEntity.type != 40
                    && currentEntity.type != 45
                    && currentEntity.type != 42
                    && currentEntity.type != 47
                    && currentEntity.type != 13
                    && currentEntity.type != 14
                    && currentEntity.type != 50
                    && currentEntity.type != 75
                    && currentEntity.type != 249
                    && currentEntity.type != 46
                    && currentEntity.type != 70
                    && currentEntity.type != 64
                    && currentEntity.type != 68
                    && currentEntity.type != 66
                    && currentEntity.type != 65
                    && currentEntity.type != 69
                    && currentEntity.type != 67
                    && currentEntity.type != 53
                    && currentEntity.type != 124
                    && currentEntity.type != 125
                    && currentEntity.type != 126
                    && currentEntity.type != 71
                    && currentEntity.type != 72
                    && currentEntity.type != 73
                    && currentEntity.type != 74
                    && currentEntity.type != 76
                    && currentEntity.type != 28
                    && currentEntity.type != 77
                    && currentEntity.type != 78
                    && currentEntity.type != 79
                    && currentEntity.type != 49
            ) {
                addSlot(screenWidth, topY, sideRect[2], sideRect[3], 1, 51, 0, 0);
                topY += sideRect[3];
            }
            addSlot(screenWidth, topY, 0, 0, 20, 54, 0, 0);
            int bottomRow = screenHeight - sideRect[3];

            // Bottom-right buttons stack upward. bottomRow moves up one button after slot 17, so
            // slot 18 sits above it.
            if (currentEntity.type != 32
                    && currentEntity.type != 51
                    && currentEntity.type != 52
                    && currentEntity.type != 53
                    && (currentEntity.flags & 0xff) != 12
                    && (currentEntity.flags & 0xff) != 6
                    && (currentEntity.flags & 0xff) != 11
                    && (currentEntity.flags & 0xff) != 1048576) {
                if (currentEntity.type != 28
                        && currentEntity.type != 77
                        && currentEntity.type != 78
                        && currentEntity.type != 79
                        && currentEntity.type != 29
                        && currentEntity.type != 76
                        && currentEntity.type != 124
                        && currentEntity.type != 125
                        && currentEntity.type != 126
                        && currentEntity.type != 27) {
                    addSlot(screenWidth, bottomRow, sideRect[2], sideRect[3], 17, 48, 0, 0);
                    bottomRow -= sideRect[3];
                }
                addSlot(screenWidth, bottomRow, sideRect[2], sideRect[3], 18, 55, 0, 0);
                addSlot(screenWidth, bottomRow, 0, 0, 20, 52, 0, 0);
            }

            // Must run once, after every addSlot and before painting, so hit tests and drawing use
            // absolute positions.
            scrollItems();
            paintPanel(activeScreen);
        }

    }
