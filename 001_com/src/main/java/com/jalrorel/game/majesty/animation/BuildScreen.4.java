package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/**
 * All state is static, so only one dialog is laid out at a time. Each layout method resets
 * hitAreaCount to 0 and overwrites the shared position fields before adding its slots.
 */
public class BuildScreen implements Updatable
{
    static void drawPanel(final Graphics g, final int x, final int y, final int width, final int height) {
        drawTiledPanel(g, 0, x, y, width, height);
    }
    
    /**
     * The area is tiled from the top-left, so the last tile in each row or column can run past the
     * edge. The border frames go on all four edges, with the right and bottom edges at x + width
     * and y + height.
     */
    private static void drawTiledPanel(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5) {
        final int frameWidth = Animation.getFrameWidth(65, 0);
        final int frameHeight = Animation.getFrameHeight(65, 0);
        for (int i = n3; i < n3 + n5; i += frameHeight) {
            for (int j = n2; j < n2 + n4; j += frameWidth) {
                Animation.drawPackageFrame(g, j, i, 65, n);
            }
        }
        for (int k = n3; k < n3 + n5; k += frameHeight) {
            Animation.drawPackageFrame(g, n2, k, 73, 1);
            Animation.drawPackageFrame(g, n2 + n4, k, 73, 2);
        }
        for (int l = n2; l < n2 + n4; l += frameWidth) {
            Animation.drawPackageFrame(g, l, n3, 73, 0);
            Animation.drawPackageFrame(g, l, n3 + n5, 73, 3);
        }
    }

    // Draws a horizontal bar centred on centerX, clipped to the part value / maxValue of its width.
    private static void drawProgressBar(final Graphics g, final int centerX, final int y, final int width, final int style, final int value, final int maxValue) {
        int packageId = 41;
        int frame = 1;
        // A zero maxValue draws nothing.
        if (maxValue != 0) {
            // Integer division truncates. For example, width 100 with 30 of 120 gives 25 pixels.
            // The whole bar is tiled and the clip shows only filledWidth of it.
            final int filledWidth = width * value / maxValue;
            switch (style) {
                case 0: {
                    frame = 0;
                    packageId = 43;
                    break;
                }
                case 1: {
                    packageId = 43;
                    break;
                }
                case 2: {
                    frame = 0;
                    break;
                }
                case 3: {
                    break;
                }
                // An unknown style returns before pushClip, so no clip is pushed.
                default: {
                    return;
                }
            }
            pushClip(g, centerX - (width >> 1), 0, filledWidth, g.getHeight());
            final int frameWidth = Animation.getFrameWidth(packageId, frame);
            for (int x = centerX - (width >> 1); x < (width >> 1) + centerX; x += frameWidth) {
                Animation.drawPackageFrame(g, x, y, packageId, frame);
            }
            // In this file, drawBorder follows every pushClip.
            drawBorder(g);
        }
    }

    static int screenWidth;
    static int screenHeight;
    static int itemCount;
    public static String statusText;
    static Unit currentEntity;
    static int bannerOffset;
    static int lineCount;
    static int hoverIndex;
    static int objectSize;
    private static int helpFlags;
    private static Graphics activeScreen;
    private static int buttonHeight;
    private static int contentWidth;
    private static int margin;
    private static int leftPanelX;
    private static int leftPanelY;
    private static int box1Width;
    private static int bottomRowY;
    private static int midPanelX;
    static int foodRation;
    private static int textWidth;
    private static int textHeight;
    private static int textY;
    private static String descText;
    private static int craftedValue;
    private static int midPanelY;
    private static int box2Width;
    private static int box2Height;
    private static int rightPanelX;
    private static int rightPanelY;
    private static int badgeW;
    private static int badgeH;
    private static int footerY2;
    private static int bottomY;
    private static int fieldHeight;
    private static int frameThickness;
    private static int classIconId;
    private static int classIconY;
    private static int buttonRowY;
    private static int buttonW;
    private static int buttonH;
    private static int buttonGap;
    private static int detailsY;
    private static int stateFlags;
    private static String[] itemLabels;
    static int hitAreaCount;
    private static int cardY9;
    static int frameDelay;
    static int stage;
    static boolean active;
    static EntityNode childList;
    static int listX2;
    static int listY2;
    static int listWidth;
    static int listHeight;
    static int listScroll;
    static int itemHeight;
    static Unit hoverEntity;
    static Unit focusEntity;

    public static boolean openDialog(final Unit obj) {
        // On level 17 no dialog opens until menuState reaches 2.
        if (BattleField.currentLevel == 17 && BattleField.menuState < 2) {
            return false;
        }
        currentEntity = obj;
        statusText = "";
        // These types go to the menu before category is checked, whatever their category.
        if (currentEntity.type == 29 || currentEntity.type == 76 || currentEntity.type == 27 || currentEntity.type == 28) {
            layoutMenu(currentEntity);
            return true;
        }
        switch (currentEntity.category) {
            case 1: {
                layoutObjectDialog(currentEntity);
                return true;
            }
            case 2: {
                setupTargetLayout(currentEntity);
                return true;
            }
            case 3: {
                layoutBuildingPanel(currentEntity);
                return true;
            }
            case 4: {
                if (currentEntity.type == 15) {
                    setupTargetLayout(currentEntity);
                    return true;
                }
                if (currentEntity.type == 10) {
                    setupCastLayout(currentEntity);
                    return true;
                }
                // Other category 4 types report success without laying anything out.
                return true;
            }
            case 5: {
                // These category 5 types never open a dialog.
                if (currentEntity.type == 56 || currentEntity.type == 54 || currentEntity.type == 57 || currentEntity.type == 55) {
                    return false;
                }
                layoutMenu(currentEntity);
                return true;
            }
            default: {
                Main.log("Dialog::initDialog(obj): obj.type==" + obj.type + ", type not found.");
                return false;
            }
        }
    }
    
    /**
     * An unknown id logs and returns an empty string, never null.
     */
    static String getMagicHelp(final int n) {
        String s = null;
        switch (n) {
            case 0: {
                s = Strings.getText("sm3");
                break;
            }
            case 1: {
                s = Strings.getText("sm18");
                break;
            }
            case 2: {
                s = Strings.getText("sm19");
                break;
            }
            case 3: {
                s = Strings.getText("sm20");
                break;
            }
            case 4: {
                s = Strings.getText("sm7");
                break;
            }
            case 5: {
                s = Strings.getText("sm22");
                break;
            }
            case 6: {
                s = Strings.getText("sm23");
                break;
            }
            case 7: {
                s = Strings.getText("sm24");
                break;
            }
            case 8: {
                s = Strings.getText("sm25");
                break;
            }
            case 9: {
                s = Strings.getText("sm26");
                break;
            }
            case 10: {
                s = Strings.getText("sm27");
                break;
            }
            case 11: {
                s = Strings.getText("sm28");
                break;
            }
            default: {
                s = "";
                Main.log("getStringMagicHelp() not found magicId=" + n);
                break;
            }
        }
        return s;
    }
    
    public static void reset() {
        stage = 0;
        currentEntity = null;
        active = false;
        childList = null;
        hoverEntity = null;
        focusEntity = null;
    }

    private static void buildDialog(final Unit obj, final int newStage) {
        // The previous stage is kept before stage is overwritten, because stage 12 picks its help
        // text from it.
        final int previousStage = stage;
        stage = newStage;
        currentEntity = obj;
        hitAreaCount = 0;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int headerHeight = 0;
        // Stages 11, 12 and 20 get the three icon panels and a bar. Stages 16 and 17 only reserve
        // a header from package 59. Other stages have no header.
        if (newStage != 11 && newStage != 12 && newStage != 20) {
            if (newStage == 16) {
                headerHeight = Animation.getFrameHeight(59, 0);
            } else if (newStage == 17) {
                headerHeight = Animation.getFrameHeight(59, 0);
            }
        } else {
            final int[] frameRect = Animation.getFrameRect(57, 1);
            leftPanelX = frameRect[0] + (screenWidth >> 1);
            leftPanelY = frameRect[1];
            box1Width = frameRect[2];
            bottomRowY = frameRect[3];
            final int[] frameRect2 = Animation.getFrameRect(57, 3);
            midPanelX = frameRect2[0] + (screenWidth >> 1);
            midPanelY = frameRect2[1];
            box2Width = frameRect2[2];
            box2Height = frameRect2[3];
            final int[] frameRect3 = Animation.getFrameRect(57, 6);
            rightPanelX = frameRect3[0] + (screenWidth >> 1);
            rightPanelY = frameRect3[1];
            badgeW = frameRect3[2];
            badgeH = frameRect3[3];
            final int[] frameRect4 = Animation.getFrameRect(57, 0);
            footerY2 = frameRect4[3] + frameRect4[1] + 2;
            bottomY = Animation.getFrameRect(33, 0)[2];
            fieldHeight = Animation.getFrameRect(42, 7)[3];
            buttonHeight = Animation.getFrameRect(43, 0)[3];
            frameThickness = 3;
            if (currentEntity != null) {
                classIconId = BuildingPlacer.getBuildingIconId(currentEntity.type);
                classIconY = BuildingPlacer.getBuildingTabIndex(currentEntity.type);
                addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classIconId, 0, classIconY);
            } else {
                addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, 51, 0, 0);
            }
            addSlot(midPanelX, midPanelY, box2Width, box2Height, 4, 57, 0, 3);
            addSlot(rightPanelX, rightPanelY, badgeW, badgeH, 3, 57, 0, 6);
            headerHeight = footerY2 + fieldHeight;
            final int barWidth = bottomY - (frameThickness << 1);
            addSlot(screenWidth >> 1, footerY2 + (buttonHeight >> 1) + frameThickness, barWidth, 0, 7, 0, 0, 0);
        }
        textY = -1;
        buttonRowY = -1;
        textWidth = contentWidth - (Animation.getFrameWidth(44, 0) << 1);
        textHeight = screenHeight - (Effects.font.getHeight() << 1) - (Animation.getFrameHeight(44, 0) << 1) - headerHeight;
        textY = Animation.getFrameWidth(44, 0) + headerHeight;
        final int textBottom = headerHeight + textHeight;
        textWidth -= Animation.getFrameWidth(44, 0) << 1;
        textHeight -= Animation.getFrameHeight(44, 0) << 1;
        // The text block is centred vertically. For example, screenHeight 320 with the text ending
        // at 280 shifts it down by 20.
        final int verticalOffset = (screenHeight - textBottom) / 2;
        if (textY != -1) {
            textY += verticalOffset;
        }
        if (textY != -1) {
            String text;
            if (newStage == 17) {
                text = BuildingPlacer.getHelpText(frameDelay);
            } else if (newStage == 20) {
                text = Strings.getText("iRuine");
            } else if (newStage == 11) {
                text = Strings.getText("iCnstrct");
            } else if (newStage == 12) {
                if (currentEntity == null) {
                    text = "!!! There is no help for NULL-object !!!";
                } else {
                    if (previousStage == 8) {
                        text = Strings.getText("hlpAwards");
                    } else {
                        text = BuildingPlacer.getHelpText(currentEntity.type);
                    }
                    if (text == null) {
                        text = "!!! Not found HELP for object type:" + (int) currentEntity.type + " !!!";
                    }
                }
            } else if (newStage == 16) {
                text = getMagicHelp2(BattleField.helpIndex);
            } else {
                text = null;
            }
            descText = text;
            // This is a measure-only pass with null graphics. Text taller than its box gets a
            // scrollable slot whose last argument carries the full height.
            final int measureText = Effects.textRenderer.drawString(null, text, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // text taller than its box gets a scrollable slot
            if (textHeight < measureText) {
                // The label is stored at the current hitAreaCount before the slot for it is added.
                itemLabels[hitAreaCount] = text;
                addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, measureText);
            }
        }
        int topButtonY = 0;
        final int[] buttonRect = Animation.getFrameRect(53, 0);
        if (newStage != 11 && newStage != 20) {
            if (newStage == 12) {
                addSlot(screenWidth, 0, buttonRect[2], buttonRect[3], 21, 47, 0, 0);
                topButtonY = buttonRect[3] + 0;
            } else if (newStage == 16) {
                addSlot(screenWidth, 0, buttonRect[2], buttonRect[3], 22, 47, 0, 0);
                topButtonY = buttonRect[3] + 0;
            } else if (newStage == 17) {
                addSlot(screenWidth, 0, buttonRect[2], buttonRect[3], 46, 47, 0, 0);
                topButtonY = buttonRect[3] + 0;
            }
        } else {
            addSlot(screenWidth, 0, buttonRect[2], buttonRect[3], 2, 50, 0, 0);
            topButtonY = buttonRect[3] + 0;
        }
        // The close/back slot 1 is added only for stages outside 12, 16, 17 and 20.
        if (newStage != 16 && newStage != 17 && newStage != 12 && newStage != 20) {
            addSlot(screenWidth, topButtonY, buttonRect[2], buttonRect[3], 1, 51, 0, 0);
            topButtonY = buttonRect[3] + topButtonY;
        }
        addSlot(screenWidth, topButtonY, 0, 0, 20, 54, 0, 0);
        if (newStage != 17 && newStage != 16) {
            int bottomButtonY = screenHeight - buttonRect[3];
            // Slot 17 is skipped when the low byte of flags is 11 or 12. Slot 18 then takes its
            // place at the bottom.
            if ((currentEntity.flags & 0xff) != 11 && (currentEntity.flags & 0xff) != 12) {
                addSlot(screenWidth, bottomButtonY, buttonRect[2], buttonRect[3], 17, 48, 0, 0);
                bottomButtonY -= buttonRect[3];
            }
            addSlot(screenWidth, bottomButtonY, buttonRect[2], buttonRect[3], 18, 55, 0, 0);
            addSlot(screenWidth, bottomButtonY, 0, 0, 20, 52, 0, 0);
        }
        // All slots must be added before scrollItems and paintPanel run.
        scrollItems();
        paintPanel(BuildScreen.activeScreen);
    }
    
    public static void drawList(final Graphics g) {
        if (!active) {
            return;
        }
        pushClip(g, 0, BuildScreen.listY2, Display.height, BuildScreen.listHeight);
        final int tileWidth = Animation.getFrameWidth(75, 0);
        final int tileHeight = Animation.getFrameHeight(75, 0);
        Animation.getFrameHeight(75, 1);
        for (int i = BuildScreen.listY2; i < BuildScreen.listY2 + BuildScreen.listHeight; i += tileHeight) {
            for (int j = BuildScreen.listX2; j < BuildScreen.listX2 + BuildScreen.listWidth; j += tileWidth) {
                Animation.drawPackageFrame(g, j, i, 75, 0);
            }
        }
        Animation.getFrameHeight(76, 1);
        int n = 0;
        // foodRation selects the row source. 1 uses the members array with memberCount, 0 uses
        // focusEntity.memberList, and 2 to 4 use childList. Any other value leaves n at 0, so only
        // the frame is drawn.
        if (BuildScreen.foodRation == 1) {
            n = BuildScreen.focusEntity.memberCount;
        }
        EntityNode list = null;
        if (BuildScreen.foodRation == 0) {
            list = BuildScreen.focusEntity.memberList;
            n = list.size();
        }
        if (BuildScreen.foodRation == 2 || BuildScreen.foodRation == 3 || BuildScreen.foodRation == 4) {
            list = BuildScreen.childList;
            n = list.size();
        }
        if (n != 0) {
            // When the rows are taller than the list, listScroll is clamped to [listHeight -
            // itemHeight*n, 0]. For example, 100, 30 and 5 rows give [-50, 0]. Otherwise the rows
            // are centred: (100 - 60) >> 1 = 20 for 2 rows. The subtraction binds before the
            // shift.
            if (BuildScreen.listHeight < BuildScreen.itemHeight * n) {
                if (BuildScreen.listScroll > 0) {
                    BuildScreen.listScroll = 0;
                }
                if (BuildScreen.listScroll < BuildScreen.listHeight - BuildScreen.itemHeight * n) {
                    BuildScreen.listScroll = BuildScreen.listHeight - BuildScreen.itemHeight * n;
                }
            }
            else {
                BuildScreen.listScroll = BuildScreen.listHeight - BuildScreen.itemHeight * n >> 1;
            }
            int n2 = BuildScreen.listY2 + BuildScreen.listScroll;
            final int rowTileWidth = Animation.getFrameWidth(76, 0);
            for (int k = 0; k < n; ++k) {
                Unit focusEntity = null;
                // The linked list is advanced on every row, drawn or not, so it stays in step with
                // k.
                if (BuildScreen.foodRation == 0 || BuildScreen.foodRation == 2 || BuildScreen.foodRation == 3 || BuildScreen.foodRation == 4) {
                    focusEntity = (Unit)list.getValue();
                    list = list.getNext();
                }
                else if (BuildScreen.foodRation == 1) {
                    focusEntity = BuildScreen.focusEntity.members[k];
                }
                // only rows inside the visible area are drawn
                if (BuildScreen.itemHeight + n2 >= BuildScreen.listY2 && n2 < BuildScreen.listY2 + BuildScreen.listHeight
                        && focusEntity != null && focusEntity.type != -1) {
                    if (BuildScreen.hoverEntity == focusEntity) {
                        for (int l = BuildScreen.listX2; l < BuildScreen.listX2 + BuildScreen.listWidth; l += rowTileWidth) {
                            if (l == BuildScreen.listX2) {
                                Animation.drawPackageFrame(g, l, n2, 76, 0);
                            }
                            else {
                                Animation.drawPackageFrame(g, l, n2, 76, 1);
                            }
                        }
                    }
                    Animation.drawPackageFrame(g, BuildScreen.listX2 + (BuildScreen.itemHeight >> 1), n2 + (BuildScreen.itemHeight >> 1), BuildingPlacer.getBuildingIconId(focusEntity.type), BuildingPlacer.getBuildingTabIndex(focusEntity.type));
                    String str;
                    if (focusEntity.category == 1) {
                        str = Strings.getText(focusEntity.type, focusEntity.level);
                    }
                    else {
                        str = BuildingPlacer.getBuildingHeaderKey(focusEntity.type);
                    }
                    final int n3 = Effects.textRenderer.getLineHeight() >> 1;
                    final int n4 = BuildScreen.listWidth - BuildScreen.itemHeight - 4;
                    // The bar width is proportional to health, but any living unit shows at least
                    // 1 pixel. For example, 1 of 200 health over 100 pixels truncates to 0 and is
                    // raised to 1.
                    int barWidth = focusEntity.health * n4 / focusEntity.maxHealth;
                    if (barWidth <= 0 && focusEntity.health > 0) {
                        barWidth = 1;
                    }
                    // red to yellow below half width, yellow to green above
                    final int n5 = (barWidth < n4 >> 1) ? ((focusEntity.health * 255 / focusEntity.maxHealth << 9) + 16711680) : (((focusEntity.maxHealth - focusEntity.health) * 255 / focusEntity.maxHealth << 17) + 65280);
                    // Passing null graphics only measures the text height. The real draw then
                    // centres the text and the bar beneath it in the row: n6 = (itemHeight -
                    // barHeight - textHeight) / 2.
                    final int drawString = Effects.textRenderer.drawString(null, str, 0, 0, 0, BuildScreen.listWidth - BuildScreen.itemHeight, BuildScreen.itemHeight - n3, 3);
                    final int n6 = BuildScreen.itemHeight - n3 - drawString >> 1;
                    Effects.textRenderer.drawString(g, str, 0, BuildScreen.listX2 + BuildScreen.itemHeight - (n3 >> 1), n2 + n6, BuildScreen.listWidth - BuildScreen.itemHeight, BuildScreen.itemHeight - n3, 17);
                    g.setColor(0);
                    g.fillRect(BuildScreen.listX2 + BuildScreen.itemHeight - (n3 >> 1), n2 + n6 + drawString, n4 + 1, n3);
                    g.setColor(n5);
                    g.drawRect(BuildScreen.listX2 + BuildScreen.itemHeight + 1 - (n3 >> 1), n2 + n6 + drawString + 1, barWidth, n3 - 1);
                }
                // Hidden or skipped rows still move n2 down, so the row positions do not depend on
                // visibility.
                n2 += BuildScreen.itemHeight;
            }
        }
        final int borderTileWidth = Animation.getFrameWidth(75, 0);
        final int borderTileHeight = Animation.getFrameHeight(75, 0);
        final int borderSize = Animation.getFrameHeight(75, 1);
        for (int l2 = BuildScreen.listY2; l2 < BuildScreen.listY2 + BuildScreen.listHeight; l2 += borderTileHeight) {
            Animation.drawPackageFrame(g, BuildScreen.listX2 - borderSize, l2, 75, 2);
        }
        for (int l3 = BuildScreen.listX2; l3 < BuildScreen.listX2 + BuildScreen.listWidth; l3 += borderTileWidth) {
            Animation.drawPackageFrame(g, l3, BuildScreen.listY2, 75, 1);
            Animation.drawPackageFrame(g, l3, BuildScreen.listY2 + BuildScreen.listHeight - borderSize, 75, 1);
        }
        Animation.drawPackageFrame(g, BuildScreen.listX2 - borderSize, BuildScreen.listY2, 75, 3);
        Animation.drawPackageFrame(g, BuildScreen.listX2 - borderSize, BuildScreen.listY2 + BuildScreen.listHeight - borderSize, 75, 4);
        drawBorder(g);
        if (BuildScreen.listHeight < BuildScreen.itemHeight * n) {
            // The thumb offset maps scroll onto the track. For example, scroll -50 with listHeight
            // 100 and content 150 gives 50 * 100 / 50 = 100, the bottom of the track. This runs
            // only when content is taller than the list, so the divisor is positive.
            final int n7 = -BuildScreen.listScroll * BuildScreen.listHeight / (BuildScreen.itemHeight * n - BuildScreen.listHeight);
            Animation.drawPackageFrame(g, BuildScreen.listX2 - (borderSize >> 1), n7 + BuildScreen.listY2, 77, 0);
        }
    }
    
    private static void layoutObjectDialog(final Unit obj) {
        BuildScreen.stage = 2;
        currentEntity = obj;
        hitAreaCount = 0;
        margin = Animation.getFrameWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        final int[] frameRect = Animation.getFrameRect(57, 1);
        leftPanelX = frameRect[0] + (screenWidth >> 1);
        leftPanelY = frameRect[1];
        box1Width = frameRect[2];
        bottomRowY = frameRect[3];
        final int[] frameRect2 = Animation.getFrameRect(57, 3);
        midPanelX = frameRect2[0] + (screenWidth >> 1);
        midPanelY = frameRect2[1];
        box2Width = frameRect2[2];
        box2Height = frameRect2[3];
        final int[] frameRect3 = Animation.getFrameRect(57, 6);
        rightPanelX = frameRect3[0] + (screenWidth >> 1);
        rightPanelY = frameRect3[1];
        badgeW = frameRect3[2];
        badgeH = frameRect3[3];
        final int[] frameRect4 = Animation.getFrameRect(57, 0);
        footerY2 = frameRect4[3] + frameRect4[1] + 2;
        final int[] frameRect5 = Animation.getFrameRect(33, 0);
        bottomY = frameRect5[2];
        fieldHeight = Animation.getFrameRect(42, 1)[3];
        buttonHeight = Animation.getFrameRect(43, 0)[3];
        // The leftover field height is split into four equal gaps around two bars and one text
        // line. For example, (60 - 10 - 10 - 12) >> 2 = 7. The subtractions bind before the shift.
        frameThickness = fieldHeight - buttonHeight - buttonHeight - Effects.font.getHeight() >> 2;
        Main.log("hegFieldH: " + fieldHeight + "; hpH: " + buttonHeight + "; Game.fntA.getHeight():" + Effects.font.getHeight());
        classIconId = BuildingPlacer.getBuildingIconId(currentEntity.type);
        classIconY = BuildingPlacer.getBuildingTabIndex(currentEntity.type);
        addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classIconId, 0, classIconY);
        final int[] frameRect6 = Animation.getFrameRect(57, 1);
        // This slot sits at the right edge of the left panel, one eighth of that panel's height
        // above its bottom.
        addSlot((screenWidth >> 1) + frameRect6[0] + frameRect6[2], frameRect6[1] + frameRect6[3] - (frameRect6[3] >> 3), 0, 0, 6, 0, 0, 0);
        addSlot(midPanelX, midPanelY, box2Width, box2Height, 4, 57, 0, 3);
        addSlot(rightPanelX, rightPanelY, badgeW, badgeH, 3, 57, 0, 6);
        final int n = footerY2 + fieldHeight;
        final int n2 = bottomY - (frameThickness << 1);
        addSlot(screenWidth >> 1, footerY2 + (buttonHeight >> 1) + frameThickness, n2, 0, 7, 0, 0, 0);
        addSlot(screenWidth >> 1, footerY2 + buttonHeight + (buttonHeight >> 1) + (frameThickness << 1), n2, 0, 8, 0, 0, 0);
        final int n3 = Animation.getFrameWidth(70, 3) + Effects.font.getWidth(" ");
        addSlot(screenWidth >> 1, footerY2 + (buttonHeight << 1) + frameThickness * 3 + (Effects.font.getHeight() >> 1), n3, 0, 9, 0, 0, 0);
        final int n5 = (Animation.getFrameHeight(39, 0) >> 1) + n;
        buttonRowY = n + Animation.getFrameHeight(39, 0);
        final int buttonsBottom = buttonRowY + Animation.getFrameHeight(40, 0);
        // The free space below the buttons is cut into thirds. The details row moves down by one
        // share and the button row by two. For example, a screen height of 320 with buttons ending
        // at 260 gives 20, so the shifts are 20 and 40.
        final int n6 = (screenHeight - buttonsBottom) / 3;
        final int n7 = n5 + n6;
        buttonRowY += n6 + n6;
        detailsY = n7;
        final int[] frameRect7 = Animation.getFrameRect(39, 1);
        addSlot(screenWidth / 3 + frameRect7[0], frameRect7[1] + n7, frameRect7[2], frameRect7[3], 11, 0, 0, 0);
        addSlot(screenWidth - screenWidth / 3 + frameRect7[0], frameRect7[0] + n7, frameRect7[2], frameRect7[3], 12, 0, 0, 0);
        buttonW = Animation.getFrameWidth(40, 0);
        buttonH = Animation.getFrameHeight(40, 0);
        // The three buttons share the remaining width. Each one starts half a gap in from the
        // margin. For example, contentWidth 300 and buttonW 80 give a gap of 20, and buttons at
        // margin+10, margin+110 and margin+210.
        buttonGap = (contentWidth - buttonW * 3) / 3;
        int n8 = margin;
        addSlot((buttonGap >> 1) + n8, buttonRowY, buttonW, buttonH, 13, 40, 0, 0);
        n8 = margin + (buttonGap >> 1) + buttonGap;
        addSlot(buttonW + n8, buttonRowY, buttonW, buttonH, 14, 40, 0, 1);
        n8 = margin + (buttonGap >> 1);
        addSlot((buttonGap + buttonW << 1) + n8, buttonRowY, buttonW, buttonH, 15, 40, 0, 2);
        final int[] frameRect8 = Animation.getFrameRect(53, 0);
        // Right-edge buttons are stacked from the top downward by one button height each. A
        // zero-size slot 20 closes the stack.
        addSlot(screenWidth, 0, frameRect8[2], frameRect8[3], 2, 50, 0, 0);
        int n9 = 0 + frameRect8[3];
        addSlot(screenWidth, n9, frameRect8[2], frameRect8[3], 1, 51, 0, 0);
        n9 += frameRect8[3];
        addSlot(screenWidth, n9, 0, 0, 20, 54, 0, 0);
        // The bottom buttons are stacked upward from the screen bottom.
        int n10 = screenHeight - frameRect8[3];
        addSlot(screenWidth, n10, frameRect8[2], frameRect8[3], 17, 49, 0, 0);
        n10 -= frameRect8[3];
        addSlot(screenWidth, n10, frameRect8[2], frameRect8[3], 18, 55, 0, 0);
        n10 -= frameRect8[3];
        addSlot(screenWidth, n10, frameRect8[2], frameRect8[3], 16, 56, 0, 0);
        addSlot(screenWidth, n10, 0, 0, 20, 52, 0, 0);
        scrollItems();
        paintPanel(BuildScreen.activeScreen);
    }
}
