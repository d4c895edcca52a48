package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/**
 * Menu panel painter for a selected building. All state is static, so only one panel exists at a
 * time, and every layout value is read here but assigned elsewhere.
 */
public class BuildScreen
    implements Updatable {

    /**
     * Paints the panel for the current stage. Each case ends in a break, so control always reaches
     * the translation undo at the end of the method. Stages not listed in the switch draw nothing.
     */
    private static void paintPanel(Graphics g) {

        // The offset is applied only when painting to a graphics other than activeScreen. The
        // check at the end of the method must use the same test so that every translate is undone.
        if(g != activeScreen) {
            g.translate(originX, cameraY);
        }
        switch(stage)
        {
        case 1: // '\001'
        {
            // Maps rank to a frame variant: rank 1 gives 0, rank 3 gives 2, and rank 4 or higher
            // falls back to 1.
            int iPowerLevel = selectedBuilding.rank - 1;
            if(iPowerLevel > 2)
                iPowerLevel = 1;

            drawFrame(g, iPowerLevel);

            // vertical background stripes of the header
            stripeHeight = Animation.getFrameHeight(42, 0);
            // Steps by the stripe frame's height, so the last tile can run past headerHeight. The
            // loop depends on that height being positive; at 0 it never ends.
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                // The two stripes sit an eighth of the panel width inside each edge. With
                // screenWidth 240 and panelWidth 200, they land at x 45 and x 195.
                Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            // Type 15 adds overlay frames 3 and 6 in this stage. Stages 2, 4, 5, 11, 12 and 20
            // draw them for every type.
            if(selectedBuilding.type == 15)
            {
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 3);
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 6);
            }

            // Inner width between the two end caps. With panelWidth 200 and caps 10 and 12 wide,
            // this gives 178.
            int i2 = panelWidth - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
            // Half the difference and half the sum give the panel's left and right edges. With 240
            // and 200, these are x 20 and x 220.
            Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            // Clips to the inner width so that the last tiled piece, which can overrun, is cut at
            // the right cap.
            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getFrameWidth(42, 2);
            // Tiling starts after the width of frame 1 and steps by the width of frame 2. The tile
            // count is i2 divided by j1, rounded up; with 178 and 16 that is 12 tiles. j1 must be
            // positive or the loop never ends.
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawPackageFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            drawBorder(g);
            // Centres the bar in the first row under the header, offset by one frame thickness.
            // Its width excludes both borders.
            drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), resistRowY - (textHeight >> 1), textWidth, textHeight, 44); // body frame

            Effects.mainFont.drawString(g, Strings.get("kResist"), (screenWidth >> 1) - (textWidth >> 1), resistRowY, 68);
            // The value is clamped to at most 100; there is no lower bound. The label and value
            // share the row's y, at the left and right edges of the text box.
            Effects.mainFont.drawString(g, String.valueOf(selectedBuilding.resist > 100 ? 100 : selectedBuilding.resist), (screenWidth >> 1) + (textWidth >> 1), resistRowY, 72);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), armorLevel - (textHeight >> 1), textWidth, textHeight, 44); // body frame

            Effects.mainFont.drawString(g, Strings.get("kDodge"), (screenWidth >> 1) - (textWidth >> 1), armorLevel, 68);
            Effects.mainFont.drawString(g, String.valueOf(selectedBuilding.dodge > 100 ? 100 : selectedBuilding.dodge), (screenWidth >> 1) + (textWidth >> 1), armorLevel, 72);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), armorRowY - (textHeight >> 1), textWidth, textHeight, 44); // body frame

            Effects.mainFont.drawString(g, Strings.get("kArmor"), (screenWidth >> 1) - (textWidth >> 1), armorRowY, 68);
            Effects.mainFont.drawString(g, String.valueOf(selectedBuilding.armor > 100 ? 100 : selectedBuilding.armor), (screenWidth >> 1) + (textWidth >> 1), armorRowY, 72);
            break;
        }

        case 2: // '\002'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getFrameHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            // Only this stage recomputes iconPackage and iconFrame from the building type. Other
            // stages draw whatever pair was stored last.
            iconPackage = BuildingPlacer.getBuildingIconId(selectedBuilding.type);
            iconFrame = BuildingPlacer.getBuildingTabIndex(selectedBuilding.type);
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            // The subtitle goes one font line below the title.
            Effects.mainFont.drawString(g, Strings.getBuildingSubtitle(selectedBuilding.type, selectedBuilding.upgradeLevel), screenWidth >> 1, Effects.mainFont.getLineHeight(), 17);

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 6);

            // This stage uses end caps 1 and 3 with tile 2. Stages 1, 3 and 4 use caps 4 and 6
            // with tile 5.
            int i2 = panelWidth - Animation.getFrameWidth(42, 1) - Animation.getFrameWidth(42, 3);
            Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 1); // left
            Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 3); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1), 0, i2, screenHeight);

            int j1 = Animation.getFrameWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawPackageFrame(g, i1, headerHeight, 42, 2);
                i1 += j1;
            }

            drawBorder(g);

            drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);
            // The second bar sits one row lower and one extra frame thickness down. With
            // headerHeight 40, barRowHeight 20 and frameThickness 2, the bars centre at y 52 and y
            // 74.
            drawScrollbar(g, screenWidth >> 1, headerHeight + barRowHeight + (barRowHeight >> 1) + (frameThickness << 1), panelWidth - (frameThickness << 1), 2, 100, 100);

            // The arrows sit at one third and two thirds of the width. With a width of 240, that
            // is x 80 and x 160.
            Animation.drawPackageFrame(g, screenWidth / 3, detailsY, 39, 0); // up
            Animation.drawPackageFrame(g, screenWidth - (screenWidth / 3), detailsY, 39, 2); // down

            // Button slot n starts at margin + buttonGap/2 + n*(buttonGap+buttonW), with its icon
            // at the slot centre. With margin 4, gap 8 and width 60, the slots start at 8, 76 and
            // 144.
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body frame
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 0);

            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + buttonGap + buttonW, buttonRowY, 40, 0); // body frame
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + buttonGap + buttonW + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 1);

            // `+` binds tighter than `<<`, so this is (buttonGap + buttonW) * 2, which is slot 2.
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body frame
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 2);
            break;
        }

        case 3: // '\003'
        {
            // Types 27, 28, 29 and 76 get frame variant 2; every other type gets 1.
            if(selectedBuilding.type != 29 && selectedBuilding.type != 76 && selectedBuilding.type != 27 && selectedBuilding.type != 28)
                drawFrame(g, 1);
            else
                drawFrame(g, 2);

            // vertical background stripes of the header
            stripeHeight = Animation.getFrameHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            int i2 = panelWidth - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
            Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getFrameWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawPackageFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            drawBorder(g);
            drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
            String sText = BuildingPlacer.getBuildingDescription(selectedBuilding.type);

            // measure the text first, then draw it vertically centred if it fits
            int store = Effects.smallFont.drawText(null, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // Text taller than the box is not drawn at all. If it fits, it is centred. With
            // textHeight 60 and a measured height of 40, it starts 10 below textY.
            if(textHeight >= store)
            {
                Effects.smallFont.drawText(g, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - store) >> 1), textWidth, store, 1);
            }
            break;
        }

        case 4: // '\004'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getFrameHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 6);

            int i2 = panelWidth - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
            Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getFrameWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawPackageFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            drawBorder(g);
            drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            // The paper frame sits one pixel above its label's y.
            Animation.drawPackageFrame(g, screenWidth >> 1, deliveryY - 1, 33, 0); // paper
            Effects.smallFont.drawString(g, Strings.get("pDelivery"), screenWidth >> 1, deliveryY, 33);
            Animation.drawPackageFrame(g, screenWidth >> 1, collectY - 1, 33, 0); // paper
            Effects.smallFont.drawString(g, Strings.get("pCollect"), screenWidth >> 1, collectY, 33);
            break;
        }

        case 5: // '\005'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getFrameHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            // The header frames are lifted by craftedValue, while the title text stays at y 0.
            Animation.drawPackageFrame(g, screenWidth >> 1, -craftedValue, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            Animation.drawPackageFrame(g, screenWidth >> 1, -craftedValue, 57, 3);
            Animation.drawPackageFrame(g, screenWidth >> 1, -craftedValue, 57, 6);

            int i2 = panelWidth - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
            // isSpecialBuilding swaps the cap and tile frames to 7, 9 and 8 in place of 4, 6 and
            // 5.
            Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, isSpecialBuilding ? 7 : 4); // left
            Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, isSpecialBuilding ? 9 : 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, isSpecialBuilding ? 7 : 4), 0, i2, screenHeight);

            int j = Animation.getFrameWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
            for (int k = 0; k < i2; k += j) {
                Animation.drawPackageFrame(g, i1, headerHeight, 42, isSpecialBuilding ? 8 : 5);
                i1 += j;
            }

            drawBorder(g);
            drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            // A row y of -1 hides that row. The same rule applies to textY and buttonRowY below.
            if(awardY1 != -1) {
                Animation.drawPackageFrame(g, screenWidth >> 1, awardY1 - 1, 33, 0); // paper
            }

            if(awardY2 != -1 || rowY12 != -1) {
                if(awardY2 != -1) {
                    Animation.drawPackageFrame(g, screenWidth >> 1, awardY2 - 1, 33, 0); // paper
                }

                // Types 41 and 33 never draw the third paper, even when rowY12 is set.
                if(rowY12 != -1 && selectedBuilding.type != 41 && selectedBuilding.type != 33) {
                    Animation.drawPackageFrame(g, screenWidth >> 1, rowY12 - 1, 33, 0); // paper
                }

                // Icons go inside the paper frame: x is centre + rect[0] + rect[3]/2, and rect[3]
                // is used for both axes. With rect[0] -50 and rect[3] 16 on a 240-wide screen, x
                // is 78.
                if(selectedBuilding.type == 32) {
                    int[] rect = Animation.getFrameRect(33, 1);
                    Animation.drawPackageFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), awardY2 + rect[1] + (rect[3] >> 1), 70, 5);

                    Animation.drawPackageFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), rowY12 + rect[1] + (rect[3] >> 1), 70, 15);
                }
            }

            if(textY != -1) {
                drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
                String sText = BuildingPlacer.getBuildingDescription(selectedBuilding.type);

                // measure the text first, then draw it vertically centred if it fits
                int store = Effects.smallFont.drawText(null, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
                if(textHeight >= store)
                {
                    Effects.smallFont.drawText(g, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - store) >> 1), textWidth, store, 1);
                }
            }

            if(buttonRowY != -1)
                switch(selectedBuilding.type)
                {
                case 33: // '!'
                case 34: // '"'
                case 35: // '#'
                case 36: // '$'
                case 37: // '%'
                case 38: // '&'
                case 39: // '\''
                case 41: // ')'
                case 43: // '+'
                case 44: // ','
                    if(selectedBuilding.type == 39 && selectedBuilding.type == 41 && selectedBuilding.type == 7 && selectedBuilding.type == 37)
                    {
                        Animation.drawPackageFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body
                        Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 6);
                    }

                    // Types 39 and 41 get no slot 2 button. The other listed types, and type 32
                    // below, show icon 7 there.
                    if(selectedBuilding.type != 39 && selectedBuilding.type != 41)
                    {
                        Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
                        Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 7);
                    }
                    break;

                case 32: // ' '
                    Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
                    Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 7);
                    break;

                default:
                    break;
                }
            break;
        }

        // These stages draw only the frame.
        case 6: // '\006'
        case 7: // '\007'
            drawFrame(g, 0);
            break;

        case 8: // '\b'
        {
            drawFrame(g, 0);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
            // Four paper rows are drawn. Icons go on the first and third rows at the row y - 1,
            // not centred by rect[1] as in stage 5.
            Effects.mainFont.drawString(g, Strings.get("hAws"), screenWidth >> 1, 0, 17);
            Animation.drawPackageFrame(g, screenWidth >> 1, rowY1 - 1, 33, 0); // paper
            Animation.drawPackageFrame(g, screenWidth >> 1, rowY2 - 1, 33, 0); // paper
            Animation.drawPackageFrame(g, screenWidth >> 1, hintMask - 1, 33, 0); // paper
            Animation.drawPackageFrame(g, screenWidth >> 1, rowY42 - 1, 33, 0); // paper
            int[] rect = Animation.getFrameRect(33, 1);
            Animation.drawPackageFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), rowY1 - 1, 70, 8);
            Animation.drawPackageFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), hintMask - 1, 70, 9);
            break;
        }

        case 9: // '\t'
        case 10: // '\n'
        {
            drawFrame(g, 0);

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            // showExploreAward selects both the title key and the diamond frame, 14 or 13.
            Effects.mainFont.drawString(g, Strings.get(BattleField.showExploreAward ? "hAwExpl" : "hAwKill"), screenWidth >> 1, 0, 17);
            Animation.drawPackageFrame(g, screenWidth >> 1, killRowY1 - 1, 33, 0); // paper
            Animation.drawPackageFrame(g, screenWidth >> 1, killRowY2 - 1, 33, 0); // paper

            int[] rect = Animation.getFrameRect(33, 1);
            int iDiamondFrame = BattleField.showExploreAward ? 14 : 13;
            Animation.drawPackageFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), killRowY2 + rect[1] + (rect[3] >> 1), 70, iDiamondFrame);

            // Slot 2 shows frame 17 and slot 0 shows frame 3 of package 69. Stages 18 and 19 use
            // the same layout.
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 17);

            Animation.drawPackageFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 3);
            break;
        }

        case 11: // '\013'
        case 12: // '\f'
        case 16: // '\020'
        case 17: // '\021'
        case 20: // '\024'
        {
            drawFrame(g, 0);
            // Stages 11, 12 and 20 get the full header. Stages 16 and 17 get only banner 59. All
            // five share the description box, driven by textY and descText.
            if(stage == 11 || stage == 12 || stage == 20)
            {
                // vertical background stripes of the header
                stripeHeight = Animation.getFrameHeight(42, 0);
                for (int i = 0; i < headerHeight; i += stripeHeight) {
                    Animation.drawPackageFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                    Animation.drawPackageFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
                }

                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
                if(selectedBuilding != null)
                    Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
                else
                    Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), 51, 0);

                Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 3);
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 6);

                int i2a = panelWidth - Animation.getFrameWidth(42, 4) - Animation.getFrameWidth(42, 6);
                Animation.drawPackageFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 7); // left
                Animation.drawPackageFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 9); // right

                pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 7), 0, i2a, screenHeight);

                int j1a = Animation.getFrameWidth(42, 2);
                int i1a = ((screenWidth - panelWidth) >> 1) + Animation.getFrameWidth(42, 1);
                for (int k1a = 0; k1a < i2a; k1a += j1a) {
                    Animation.drawPackageFrame(g, i1a, headerHeight, 42, 8);
                    i1a += j1a;
                }
                drawBorder(g);
                drawScrollbar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);
            } else
            if(stage == 16)
            {
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 59, 0);
                Effects.mainFont.drawString(g, Strings.get("kUMagic"), screenWidth >> 1, 0, 17);
            } else
            if(stage == 17)
            {
                Animation.drawPackageFrame(g, screenWidth >> 1, 0, 59, 0);
                // The title's building type comes from frameDelay, not from selectedBuilding.
                Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(frameDelay), screenWidth >> 1, 0, 17);
            }

            if(textY != -1)
            {
                drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
                // measure the text first, then draw it vertically centred if it fits
                int t = Effects.smallFont.drawText(null, descText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
                if(textHeight >= t)
                    Effects.smallFont.drawText(g, descText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - t) >> 1), textWidth, t, 1);
            }
            break;
        }

        case 13: // '\r'
        case 14: // '\016'
            drawFrame(g, 0);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 59, 0);
            Effects.mainFont.drawString(g, Strings.get("kUMagic"), screenWidth >> 1, 0, 17);
            break;

        case 15: // '\017'
        {
            drawFrame(g, 0);

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawPackageFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
            Effects.mainFont.drawString(g, BuildingPlacer.getBuildingHeaderKey(selectedBuilding.type), screenWidth >> 1, 0, 17);

            Effects.mainFont.drawString(g, Strings.getBuildingSubtitle(selectedBuilding.type, selectedBuilding.upgradeLevel), screenWidth >> 1, Effects.mainFont.getLineHeight(), 17);

            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 57, 6);

            int li;
            // stateFlags picks the tab: 0 shows attribute rows, 1 shows weapon, armor and things
            // lists, and 2 shows casts and effects. Any other value shows only the header.
            if(stateFlags == 0)
            {
                // 62 - hero attribute rows
                int[] barRect = Animation.getFrameRect(62, 0);
                // Every attribute label shares this x. Each row draws background frame 0, then the
                // label, then frame 1, so frame 1 layers over the text.
                int barFrameCenterX = (screenWidth >> 1) + barRect[0] + (barRect[3] >> 1);
                Animation.getFrameRect(62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), strengthY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pStrength"), barFrameCenterX, strengthY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), strengthY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), intelligenceY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pIntelligence"), barFrameCenterX, intelligenceY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), intelligenceY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), artificeY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pArtifice"), barFrameCenterX, artificeY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), artificeY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), vitalityY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pVitality"), barFrameCenterX, vitalityY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), vitalityY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), willpowerY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pWillpower"), barFrameCenterX, willpowerY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), willpowerY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), handToHandY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pH2H"), barFrameCenterX, handToHandY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), handToHandY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), rangedY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pRanged"), barFrameCenterX, rangedY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), rangedY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), parryY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pParry"), barFrameCenterX, parryY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), parryY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), dodgeY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pDodge"), barFrameCenterX, dodgeY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), dodgeY, 62, 1);

                Animation.drawPackageFrame(g, (screenWidth >> 1), resistY, 62, 0);
                Effects.smallFont.drawString(g, Strings.get("pResist"), barFrameCenterX, resistY, 68);
                Animation.drawPackageFrame(g, (screenWidth >> 1), resistY, 62, 1);

            } else if(stateFlags == 1)
            {
                // Half the height of frame 1 of package 45. Each caption is raised by this amount
                // above its list's y.
                li = Animation.getFrameHeight(45, 1) >> 1;
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), weaponListY, listW, listItemH, 44);
                Animation.drawPackageFrame(g, screenWidth >> 1, weaponListY, 45, 0);
                Effects.smallFont.drawString(g, Strings.get("snWeapon"), screenWidth >> 1, weaponListY - li, 65);

                drawPanel(g, (screenWidth >> 1) - (listW >> 1), armorListY, listW, listItemH, 44);
                Animation.drawPackageFrame(g, screenWidth >> 1, armorListY, 45, 0);
                Effects.smallFont.drawString(g, Strings.get("snArmor"), screenWidth >> 1, armorListY - li, 65);

                // The things list takes listRowGap as its height; the other lists use listItemH.
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), thingsListY, listW, listRowGap, 44);
                Animation.drawPackageFrame(g, screenWidth >> 1, thingsListY, 45, 0);
                Effects.smallFont.drawString(g, Strings.get("snThings"), screenWidth >> 1, thingsListY - li, 65);

            } else if(stateFlags == 2)
            {
                li = Animation.getFrameHeight(45, 1) >> 1;
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), castsListY, listW, listItemH, 44);
                Animation.drawPackageFrame(g, screenWidth >> 1, castsListY, 45, 0);
                Effects.smallFont.drawString(g, Strings.get("snCasts"), screenWidth >> 1, castsListY - li, 65);

                drawPanel(g, (screenWidth >> 1) - (listW >> 1), effectsListY, listW, listItemH, 44);
                Animation.drawPackageFrame(g, screenWidth >> 1, effectsListY, 45, 0);
                Effects.smallFont.drawString(g, Strings.get("snEffects"), screenWidth >> 1, effectsListY - li, 65);

            }
            break;
        }

        case 18: // '\022'
        case 19: // '\023'
        {
            drawFrame(g, 0);
            Animation.drawPackageFrame(g, screenWidth >> 1, 0, 59, 0);
            Effects.mainFont.drawString(g, titleText, screenWidth >> 1, 0, 17);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
            // measure the text first, then draw it vertically centred if it fits
            int t = Effects.smallFont.drawText(null, descText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            if(textHeight >= t)
                Effects.smallFont.drawText(g, descText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - t) >> 1), textWidth, t, 1);

            Animation.drawPackageFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 3);

            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
            Animation.drawPackageFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 17);
            break;
        }

        default:
            break;
        }

        // Mirrors the translate at the top of the method; both conditions must stay identical.
        if(g != activeScreen) {
            g.translate(-originX, -cameraY);
        }
    }

    /**
     * Offset applied to the panel while painting to a non-active graphics.
     */
    static int originX;
    static int cameraY;
    static int screenWidth;
    static int screenHeight;
    public static String statusText;
    static AbstractBuilding selectedBuilding;
    static int iCameraShakeX;
    static int iCameraShakeY;
    private static Graphics activeScreen;
    private static int stripeHeight;
    private static int barRowHeight;
    private static int margin;
    private static int iconBoxX;
    private static int iconBoxY;
    private static int iconBoxWidth;
    private static int iconBoxHeight;
    private static int deliveryY;
    private static int collectY;
    private static int textWidth;
    private static int textHeight;
    private static int resistRowY;
    private static int armorLevel;
    private static int armorRowY;
    private static int textY;
    private static String titleText;
    private static String descText;
    private static int craftedValue;
    /**
     * Row y positions for stage 5; -1 hides the row.
     */
    private static int awardY1;
    private static int awardY2;
    private static int rowY12;
    private static int headerHeight;
    private static int panelWidth;
    private static int frameThickness;
    private static int iconPackage;
    private static int iconFrame;
    private static int buttonRowY;
    private static int buttonW;
    private static int buttonH;
    private static int buttonGap;
    private static int detailsY;
    /**
     * Tab selector for stage 15, with values 0 to 2.
     */
    private static int stateFlags;
    private static boolean isSpecialBuilding;
    private static int killRowY1;
    private static int rowY1;
    private static int rowY2;
    private static int hintMask;
    private static int rowY42;
    private static int killRowY2;
    static int[][] gridCells;
    static int hitAreaCount;
    private static int strengthY;
    private static int intelligenceY;
    private static int artificeY;
    private static int vitalityY;
    private static int willpowerY;
    private static int handToHandY;
    private static int rangedY;
    private static int parryY;
    private static int dodgeY;
    private static int resistY;
    private static int weaponListY;
    private static int armorListY;
    private static int thingsListY;
    private static int castsListY;
    private static int effectsListY;
    private static int listW;
    private static int listItemH;
    private static int listRowGap;
    static int frameDelay;
    static int stage; // stage in building menu
}
