package com.jalrorel.game.majesty;


/**
 * All layout and UI state is static and shared by every caller. initLayout must run before the
 * other methods, because they read the sizes it sets.
 */
public class Hud implements AnimationHolder {
    static int originX;
    static int cameraY;
    static int screenWidth;
    static int screenHeight;
    static MapImage bottomBarImage;
    static int offsetX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static String captionText;
    static int clipWidth;
    static int iconWidth;
    static int trayX;
    static int trayY;
    static int trayIconWidth;
    static int trayIconHeight;
    static int rightPanelX;
    static int rightOffsetY;
    static int rightIconWidth;
    static int hudSlot4X;
    static int rightInnerX;
    static int rightInnerY;
    static int rightPanelWidth;
    static int footerRightY;
    static Animation topPanel;
    static Animation middlePanel;
    static Animation bottomPanel;
    public static String statusText;
    static int infoX;
    static int infoY;
    static int infoWidth;
    static int infoHeight;
    static int infoLineHeight;
    static int infoScroll;
    static Unit paEntity;
    static int rightIconHeight;
    static int bottomLeftX;
    static int bottomLeftY;
    static int bottomLeftW;
    static int bottomLeftH;
    static int bannerX;
    static int rowY;
    static int bannerHeight;
    static int rowH;
    static int centerX;
    static int centerY;
    static int centerW;
    static int centerH;
    static int buyCount;
    static int timerFrames;
    static int hintWidth;
    static int bannerOffset;
    static int rowX;
    static int footerOriginY;
    static int lineCount;
    static int textLineHeight;
    static int hudTextY;
    static int hudSlot3X;
    static int hudIconY;
    static int hudSlot1X;
    static int hudSlot2X;
    static int scrollMax;
    private static int clipX;
    private static int clipY;
    private static int clipW;
    private static int clipH;
    private static MapImage spriteSheet;
    private static AbstractGraphics activeScreen;
    private static int menuTop;
    private static int menuBottom;
    private static int menuWidth;
    private static int menuMargin;
    static int menuButtonWidth;
    static int menuButtonHeight;
    private static int menuGapX;
    private static int menuGapY;
    private static int menuSelection;
    static int briefMarginX;
    static int briefPad;
    static int briefW;
    static int briefTextLines;
    static int briefTextBlock;
    static int barThickness;
    static int barGap;
    static int rightBarX;
    static int rightBarY;
    static int rightBarW;
    static int rightBarH;
    static int rightBarOffset;
    static int rightBarStep;
    private static int textHeight;
    private static int textY;
    private static int labelX;
    private static int labelY;
    private static int labelWidth;
    private static String cachedLabel;
    private static int slot1Y;
    private static int midSlotY;
    private static int bottomSlotY;
    private static int midPanelY;
    private static int rightPanelY;
    private static int footerY2;
    private static int fieldHeight;
    private static int frameThickness;
    private static int classIconY;
    private static int detailsY;
    private static int stateFlags;
    private static int summaryRowY;
    private static int itemGapY;
    private static int itemGapX;
    private static int tileHeight;
    private static int contentWidth;
    static int iconSize;
    private static int margin;
    private static int leftPanelX;
    private static int box1Width;
    private static int bottomRowY;
    private static int midPanelX;
    private static boolean layoutFramed;
    private static int cardX;
    private static int cardY;
    private static int cardWidth;
    private static int cardHeight;
    private static int cardGap;
    private static int cardCount;
    private static int cardSelection;
    private static int cardScroll;
    private static String briefHead;
    private static String rightStatLabel;
    private static String briefHeadLabel;
    private static String rightTitle;
    public static boolean paused = false;
    public static final byte[] tagBytes = {116, 114, 111, 108, 108};
    public static final byte[] nameBytes = {103, 111, 108, 101, 109};
    private static String lastMessage = "";
    /**
     * statusText has no initializer and is declared above, so this copy is taken while statusText
     * is still null.
     */
    private static String previousStatus = statusText;
    private static boolean layoutReady = false;
    private static int lastPhase = 0;
    private static int lastStatusCount = 0;
    private static int lastSelected = 0;
    /**
     * Each of the 32 rows holds one slot written by addSlot. hitAreaCount says how many rows are
     * in use.
     */
    static int[][] gridCells = new int[32][8];
    private static String[] itemLabels = new String[32];
    static int hitAreaCount = 0;
    private static int noticeX = 0;
    private static int noticeY = 0;
    private static int noticeWidth = 0;
    private static int noticeHeight = 0;
    private static int noticeTimer = 0;
    private static int noticeLines = 0;
    private static int popupX = 0;
    private static int popupY = 0;
    private static int popupWidth = 0;
    private static int popupHeight = 0;
    private static int popupTimer = 0;
    private static int popupState = 0;
    private static int enchantTime = 0;
    private static int listItemH = 0;
    private static int listInnerW = 0;
    private static int listRowGap = 0;
    private static int listTextX = 0;
    private static int listTextY = 0;
    private static int listIconX = 0;
    static int selectionTimer = 0;
    static int selectedIndex = -1;
    static int holdCount = -1;
    static int pressTimer = 0;
    static int scrollOffset = 0;
    static int stage = 0;
    static boolean active = false;
    static ListNode childList = null;
    static int listX = 0;
    static int listY = 0;
    static int listWidth = 0;
    static int listHeight = 0;
    static int listScroll = 0;
    static int dragStartX = 0;
    static int dragStartY = 0;
    static int dragOffset = 0;
    public static int highlightedItem = -1;
    public static int highlightTimer = 0;
    private static int bagSlot = -1;
    private static String itemName = null;
    private static int bagX = 0;
    private static int bagY = 0;
    private static int bagWidth = 0;
    private static int bagHeight = 0;
    static int tooltipTimer = 0;
    private static int tooltipX = 0;
    private static int tooltipY = 0;
    private static int tooltipWidth = 0;
    private static int tooltipHeight = 0;

    // Collects the entities overlapping the given rectangle; entities of types 54 to 57
    // are dropped again when more than one entity overlaps.
    static int countOverlapping(int p1, int p2, int p3, int p4) {
        // childList is shared with countLinked and setMode. Each call replaces whatever the
        // previous caller left in it.
        if (childList == null) {
            childList = new ListNode();
        } else {
            childList.clear();
        }
        ListNode node = World.allObjects;
        int n = 0;
        int specifiedBuildingsCount = 0;
        for (; node != null; node = node.getNext()) {
            MapObject c = node.getItem();
            if (c != null && !ObjectFilter.isGone(c) && (c.flags & 0x20) == 0) {
                // This counts every visible entity of these types in the enemy list, not only the
                // ones that overlap.
                if (c.type == 56 || c.type == 54 || c.type == 57 || c.type == 55) {
                    ++specifiedBuildingsCount;
                }
                int cx = c.mapX + c.animation.offsetX;
                int cwid = c.animation.width;
                if (Fonts.intersects(p1, p2, cx, c.mapY + c.animation.offsetY, p3, p4, cwid, c.animation.height)) {
                    childList.addItem(c);
                    ++n;
                }
            }
        }
        // So the filter runs whenever such an entity is visible anywhere and at least two entities
        // overlap. A lone overlapping entity is kept whatever its type.
        if (n > 1 && specifiedBuildingsCount > 0) {
            ListNode current = childList;
            while (current != null) {
                MapObject c = current.getItem();
                if (c != null && (c.type == 56 || c.type == 54 || c.type == 57 || c.type == 55)) {
                    childList.removeItem(c);
                    --n;
                    continue;
                }
                current = current.getNext();
            }
        }
        return n;
    }

    // Bit 2: the button is the selected one; bit 1: the button is available.
    public static int getButtonState(int id, boolean locked) {
            // The result is always in 0..3: 2 for selected, plus 1 for available.
            int state = World.selectedButton == id ? 2 : 0;
            switch (id) {
                case 0:
                    state |= World.maxTempleLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 1:
                    state |= World.maxTempleLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 2:
                    state |= World.maxTempleLevel >= 3 && !locked ? 1 : 0;
                    break;
                case 3:
                    state |= World.maxCryptaLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 4:
                    state |= World.maxCryptaLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 5:
                    state |= World.maxCryptaLevel >= 3 && !locked ? 1 : 0;
                    break;
                // Buttons 6 and 10 ignore locked and need only the row level.
                case 6:
                    state |= World.maxWizardGuildLevel >= 1 ? 1 : 0;
                    break;
                case 7:
                    state |= World.maxWizardGuildLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 8:
                    state |= World.maxWizardGuildLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 9:
                    state |= World.maxWizardGuildLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 10:
                    state |= World.maxWizardGuildLevel >= 3 ? 1 : 0;
                    break;
                // Button 11 depends on lastButtonUsed instead of locked.
                case 11:
                    state |= World.maxWizardGuildLevel >= 3 && !World.cooldownActive ? 1 : 0;
                    break;
                // Ids outside 0..11 are always available.
                default:
                    state |= 1;
            }
            return state;
    }

    /**
     * Fills childList with active-list entities in state 1 whose target is p0, and returns how
     * many there are (0 when none match).
     */
    static int countLinked(MapObject p0) {
        if (childList == null) {
            childList = new ListNode();
        } else {
            childList.clear();
        }
        ListNode node = World.activeList;
        int n = 0;
        for (; node != null; node = node.getNext()) {
            MapObject c = node.getItem();
            if (c instanceof Unit && c.state == 1 && ((Unit) c).target == p0) {
                childList.addItem(c);
                ++n;
            }
        }
        return n;
    }

    public static String getSkillLabel(int[] skillEntry) {
        // Layout of skillEntry: [0] x offset, [1] y, [2] width, [3] height, [4] id. Only ids
        // 96..105 have labels.
        int id = skillEntry[4];
        if (id >= 96 && id <= 105) {
            // The hit area is symmetric about the middle of the panel. With screenWidth 200,
            // [0]=150 and [2]=20, mins is 30 and the area spans x 30..170.
            int mins = screenWidth - skillEntry[0] - skillEntry[2];
            // The pointer is tested as a 1x1 rectangle. Only a press that is not a drag shows the
            // label.
            if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, mins, skillEntry[1], 1, 1, screenWidth - (mins << 1), skillEntry[3])
                    && TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                switch (id) {
                    case 96:
                        return GameResources.getString("paStrength");
                    case 97:
                        return GameResources.getString("paIntelligence");
                    case 98:
                        return GameResources.getString("paArtifice");
                    case 99:
                        return GameResources.getString("paVitality");
                    case 100:
                        return GameResources.getString("paWillpower");
                    case 101:
                        return GameResources.getString("paH2H");
                    case 102:
                        return GameResources.getString("paRanged");
                    case 103:
                        return GameResources.getString("paParry");
                    case 104:
                        return GameResources.getString("paDodge");
                    case 105:
                        return GameResources.getString("paResist");
                    default:
                        break;
                }
            }
        }
        // Any other id, or no press over the entry, falls back to statusText, which may be null.
        return statusText;
    }

    static void initLayout() {
        // Runs once. After this, spriteSheet is non-null and later calls do nothing, even if the
        // display size changes.
        if (spriteSheet == null) {
            // In portrait, the panel is centred at two thirds of the width and stops above the
            // bottom bar. For a width of 240, originX is 40 and screenWidth is 160.
            if (Display.screenWidth < Display.screenHeight) {
                originX = Display.screenWidth / 6;
                cameraY = 0;

                screenWidth = Display.screenWidth * 2 / 3;
                screenHeight = Display.screenHeight - Animation.getHeight(66, 0);
            } else {
                originX = 0;
                cameraY = 0;

                screenWidth = Display.screenWidth / 3;
                // In landscape, the panel is a third of the width but never narrower than frame
                // 58/4 plus a border frame on each side.
                if (screenWidth < Animation.getWidth(58, 4) + (Animation.getWidth(63, 1) << 1)) {
                    screenWidth = Animation.getWidth(58, 4) + (Animation.getWidth(63, 1) << 1);
                }

                screenHeight = Display.screenHeight;
            }

            // The side panel is drawn into this offscreen image through activeScreen.
            spriteSheet = MapImage.createRgb565(screenWidth, screenHeight);
            activeScreen = spriteSheet.getMask();

            // The menu button, two button heights, and the tray of three below it both sit at the
            // panel's right edge.
            int[] mmbutton = Animation.getRect2(53, 0);
            iconWidth = mmbutton[2];
            menuButtonWidth = mmbutton[2];
            menuButtonHeight = mmbutton[3] * 2;

            menuButtonX = screenWidth;
            menuButtonY = 0;
            // The bottom bar leaves this width free for the button column (see drawBanner).
            landscapeShift = iconWidth;

            trayIconWidth = mmbutton[2];
            trayIconHeight = mmbutton[3] * 3;

            trayX = screenWidth;
            trayY = screenHeight - trayIconHeight;

            rowX = 0;
            footerOriginY = Display.screenHeight - Animation.getHeight(22, 0);
            lineCount = Animation.getWidth(22, 0);
            textLineHeight = Animation.getHeight(22, 0);
            buyCount = Display.screenWidth - Animation.getWidth(27, 0);
            timerFrames = Display.screenHeight - Animation.getHeight(27, 0);
            hintWidth = Animation.getWidth(27, 0);
            bannerOffset = Animation.getHeight(27, 0);

            int[] graveStats = Animation.getRect2(26, 0);
            // These frame offsets are measured from the right display edge, so the frame's own x
            // offset positions the box against that edge.
            rightPanelX = Display.screenWidth + graveStats[0];
            rightOffsetY = graveStats[1];
            rightIconWidth = graveStats[2];
            rightIconHeight = graveStats[3];

            int[] message = Animation.getRect2(23, 0);
            // This box is anchored to the bottom-right corner of the display.
            bottomLeftX = Display.screenWidth + message[0];
            bottomLeftY = Display.screenHeight + message[1];
            bottomLeftW = message[2];
            bottomLeftH = message[3];

            int[] bannerRect = Animation.getRect2(24, 0);
            bannerX = bannerRect[0];
            rowY = Display.screenHeight + bannerRect[1];
            bannerHeight = bannerRect[2];
            rowH = bannerRect[3];

            int[] status = Animation.getRect2(28, 0);
            // The status box is placed relative to the horizontal centre and the bottom edge.
            centerX = (Display.screenWidth >> 1) + status[0];
            centerY = Display.screenHeight + status[1];
            centerW = status[2];
            centerH = status[3];

            if (Display.screenWidth >= Display.screenHeight) {
                panelWidth = Display.screenWidth - screenWidth;
                panelHeight = Animation.getHeight(66, 0);

                offsetX = originX + screenWidth;
                panelY = Display.screenHeight - panelHeight;

                clipWidth = Animation.getWidth(66, 0);
                bottomBarImage = MapImage.createRgb565(panelWidth, panelHeight);

                AbstractGraphics gI = bottomBarImage.getMask();
                // Tiles frame 66 across the bar. The last tile may run past panelWidth and is cut
                // off by the image bounds.
                for (int i = 0; i < panelWidth; i += clipWidth) {
                    Animation.drawFrame(gI, i, 0, 66, 0);
                }
                // The width shrinks only after the image is created. The image keeps the full bar,
                // while panelWidth leaves out the icon column and the message box.
                panelWidth -= iconWidth + bottomLeftW;
                offsetX += iconWidth;
            } else {
                panelWidth = Display.screenWidth;
                panelHeight = Animation.getHeight(66, 0);

                offsetX = 0;
                panelY = Display.screenHeight - panelHeight;

                clipWidth = Animation.getWidth(66, 0);
                bottomBarImage = MapImage.createRgb565(panelWidth, panelHeight);

                AbstractGraphics gI = bottomBarImage.getMask();
                for (int i = 0; i < panelWidth; i += clipWidth) {
                    Animation.drawFrame(gI, i, 0, 66, 0);
                }
            }

            // The sample strings reserve room for the widest value each counter can show.
            int past = Animation.getWidth(25601, 0) + Fonts.font.getStringWidth(" 999999");
            int miss = Animation.getWidth(25603, 0) + Fonts.font.getStringWidth(" 99/99");
            int ghost = Animation.getWidth(25600, 0) + Fonts.font.getStringWidth(" 99/99");
            int spawn = Animation.getWidth(25602, 0) + Fonts.font.getStringWidth(" 9999");

            // spread the four counters evenly over the space beside the side panel
            int gap = (Display.screenWidth - (screenWidth + iconWidth + rightIconWidth) - past - miss - ghost - spawn) / 5;
            int startX = screenWidth + iconWidth + gap;
            // If the counters do not fit beside the side panel, they are spread over the whole
            // width between two right-icon widths instead.
            if (gap <= 0) {
                gap = (Display.screenWidth - (rightIconWidth << 1) - past - miss - ghost - spawn) / 5;
                startX = rightIconWidth + gap;
            }

            // The icon and the text share one baseline: the frame's rect height minus half its
            // frame height.
            hudIconY = hudTextY = Animation.getRect2(25601, 0)[3] - (Animation.getHeight(25601, 0) >> 1);

            // The counters run in the order 25603, 25600, 25601, 25602. Each slot x is where the
            // text starts, just after its icon.
            hudSlot1X = startX + Animation.getWidth(25603, 0);

            hudSlot2X = hudSlot1X + Fonts.font.getStringWidth(" 99/99") + gap + Animation.getWidth(25600, 0);

            hudSlot3X = hudSlot2X + gap + Fonts.font.getStringWidth(" 99/99") + Animation.getWidth(25601, 0);

            hudSlot4X = hudSlot3X + Fonts.font.getStringWidth(" 999999") + gap + Animation.getWidth(25602, 0);

            // The notice counter goes one label height below the fourth counter.
            detailOffset = hudSlot4X;
            rowHeight2 = Animation.getHeight(25601, 0);
            iconSlotAd = hudTextY + rowHeight2;

            // The message log in the panel states stays above the bottom bar.
            rotatedOffset = panelHeight;

            rightInnerX = rightPanelX - rightIconWidth;
            rightInnerY = rightOffsetY + rightIconHeight;

            rightPanelWidth = rightIconWidth << 1;

            footerRightY = Display.screenHeight - rightIconHeight - bottomLeftH;

            topPanel = new Animation(35);
            middlePanel = new Animation(36);
            bottomPanel = new Animation(71);
        }
    }

    public static void setMode(int mode) {
        if (childList == null) {
            childList = new ListNode();
        } else if (mode != 2 && mode != 3 && foodRation != 4) {
            childList.clear();
        }

        // The list is 1.75 right-icon widths wide. With rightIconWidth 40, that is 80 - 10 = 70.
        listWidth = (rightIconWidth << 1) - (rightIconWidth >> 2);
        listHeight = Display.screenHeight - rightIconHeight - bottomLeftH;
        listX2 = Display.screenWidth - listWidth;
        listY2 = rightIconHeight;

        itemHeight = Animation.getHeight(76, 0);
        listScroll = 0;

        hoverEntity = null;

        if (mode == 0) {
            foodRation = mode;
            focusEntity = paEntity;
            active = true;
        } else if (mode == 1) {
            foodRation = mode;
            focusEntity = paEntity;
            active = true;
        } else if (mode == 2) {
            foodRation = mode;
            focusEntity = null;
            active = true;
        } else if (mode == 3) {
            foodRation = mode;
            focusEntity = World.awardUnit;
            active = true;
        } else if (mode == 4) {
            foodRation = mode;
            focusEntity = null;
            active = true;
        } else {
            // Any mode outside 0..4 closes the list.
            foodRation = -1;
            focusEntity = null;
            active = false;
        }
    }

    /**
     * There is no bounds check. A 33rd slot throws ArrayIndexOutOfBoundsException, so callers
     * reset hitAreaCount before a new layout.
     */
    private static void addSlot(int menuId, int action, int param1, int param2, int param3, int param4, int param5, int param6) {
        gridCells[hitAreaCount][0] = menuId;
        gridCells[hitAreaCount][1] = action;
        gridCells[hitAreaCount][2] = param1;
        gridCells[hitAreaCount][3] = param2;
        gridCells[hitAreaCount][4] = param3;
        gridCells[hitAreaCount][5] = param4;
        gridCells[hitAreaCount][6] = param5;
        gridCells[hitAreaCount][7] = param6;
        // A panel's portrait box (kind 5) is where paintPanel draws its portrait.
        if (param3 == 5) {
            iconBoxX = menuId;
            iconBoxY = action;
            iconBoxWidth = param1;
            iconBoxHeight = param2;
            iconPackage = param4;
            iconFrame = param6;
        }
        ++hitAreaCount;
    }

    /**
     * Restores the single clip saved by the last pushClip.
     */
    static void restoreClip(AbstractGraphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void drawFrame(AbstractGraphics g, int frame) {
        // The clip is restored before returning, so the caller's clip is unchanged.
        pushClip(g, 0, 0, screenWidth, screenHeight);
        int w = Animation.getWidth(65, 0);
        int h = Animation.getHeight(65, 0);
        for (int y = 0; y < screenHeight; y += h)
            for (int x = 0; x < screenWidth; x += w)
                Animation.drawFrame(g, x, y, 65, frame);
        for (int y = 0; y < screenHeight; y += h) {
            Animation.drawFrame(g, 0, y, 73, 1);
            Animation.drawFrame(g, screenWidth, y, 73, 2);
        }
        for (int x = 0; x < screenWidth; x += w) {
            Animation.drawFrame(g, x, 0, 73, 0);
            Animation.drawFrame(g, x, screenHeight, 73, 3);
        }
        int edgeHeight = Animation.getHeight(63, 1);
        for (int y = 0; y < screenHeight; y += edgeHeight) {
            Animation.drawFrame(g, 0, y, 63, 1);
            Animation.drawFrame(g, screenWidth, y, 63, 4);
        }
        Animation.drawFrame(g, 0, 0, 63, 0);
        Animation.drawFrame(g, screenWidth, 0, 63, 3);
        Animation.drawFrame(g, 0, screenHeight, 63, 2);
        Animation.drawFrame(g, screenWidth, screenHeight, 63, 5);
        restoreClip(g);
    }

    /**
     * Only one saved clip is kept, not a stack. Two pushes without a restore between them lose the
     * outer clip.
     */
    static void pushClip(AbstractGraphics g, int px, int py, int pw, int ph) {
        clipX = g.getClipX2();
        clipY = g.getClipY2();
        clipW = g.getClipWidth2();
        clipH = g.getClipHeight2();
        g.setClip(px, py, pw, ph);
    }

    static void drawPanel(AbstractGraphics g, int x, int y, int width, int height, int background) {
        drawWindow(g, -1, x, y, width, height, background);
    }

    // fill: -2 leaves the inside empty, -1 tiles it with the background sprite, any other value is a fill color
    static void drawWindow(AbstractGraphics g, int fill, int x, int y, int width, int height, int background) {
        // Frames 0..8 form a 3x3 grid: corners 0, 2, 6, 8; top and bottom edges 1 and 7; side
        // edges 3 and 5; centre 4.
        Animation.drawFrame(g, x, y, background, 0);
        Animation.drawFrame(g, x + width, y, background, 2);
        Animation.drawFrame(g, x, y + height, background, 6);
        Animation.drawFrame(g, x + width, y + height, background, 8);

        int w = Animation.getWidth(background, 1);
        // Clipping to the window width stops the last edge tile from running past the right
        // corner.
        pushClip(g, x, 0, width, g.getClipHeight2());
        for (int tx = x; tx < x + width; tx += w) {
            Animation.drawFrame(g, tx, y, background, 1);
            Animation.drawFrame(g, tx, y + height, background, 7);
        }
        restoreClip(g);

        int h = Animation.getHeight(background, 3);
        pushClip(g, 0, y, g.getClipWidth2(), height);
        for (int ty = y; ty < y + height; ty += h) {
            Animation.drawFrame(g, x, ty, background, 3);
            Animation.drawFrame(g, x + width, ty, background, 5);
        }
        restoreClip(g);

        switch (fill) {
            case -2:
                break;
            case -1: {
                pushClip(g, x, y, width, height);
                int tileW = Animation.getWidth(background, 4);
                int tileH = Animation.getHeight(background, 4);
                for (int ty = y; ty < y + height; ty += tileH) {
                    for (int tx = x; tx < x + width; tx += tileW) {
                        Animation.drawFrame(g, tx, ty, background, 4);
                    }
                }
                restoreClip(g);
                break;
            }
            default: {
                pushClip(g, x, y, width, height);
                g.setColor(fill);
                g.fillRect(x, y, width, height);
                restoreClip(g);
                break;
            }
        }
    }

    /**
     * Builds the main menu slots and paints the panel. Stage 13 is used when a tower is selected
     * and 14 otherwise.
     */
    static void layoutMainMenu(Unit selectedTower) {
        if (selectedTower == null) {
            stage = 14;
        } else {
            stage = 13;
        }
        paEntity = selectedTower;
        // Slots start again from row 0. This layout writes 15 rows, within the 32 available.
        hitAreaCount = 0;
        if (World.selectedButton == -1) {
            World.selectedButton = 0;
        }

        menuMargin = Animation.getWidth(63, 0);
        menuWidth = screenWidth - (menuMargin << 1);

        int h = Animation.getHeight(59, 0);
        int[] btnAttr = Animation.getRect2(25653, 1);
        int bw = btnAttr[2];
        int bh = btnAttr[3];

        // Three buttons with four equal gaps. For menuWidth 150 and bw 30, space is 15 and the
        // buttons start at menuMargin + 15, 60 and 105.
        int space = (menuWidth - (bw * 3)) >> 2;
        // The vertical leftover below the header is split four ways. The first row starts three
        // quarters of a gap below the header.
        int spaceY = (screenHeight - h - (bh << 2)) >> 2;
        int y = h + (spaceY - (spaceY >> 2));

        int param6 = 0;

        int x = menuMargin + space;
        addSlot(x, y, btnAttr[2], btnAttr[3], 64, 25653, 0, param6);

        x += bw + space;
        // param6 steps by 4 per button, giving 0, 4, ..., 44 for ids 64..75.
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 65, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 66, 25653, 0, param6);

        param6 += 4;
        y += spaceY + bh;
        x = menuMargin + space;
        addSlot(x, y, btnAttr[2], btnAttr[3], 67, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 68, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 69, 25653, 0, param6);

        param6 += 4;
        y += spaceY + bh;
        x = menuMargin + space;
        addSlot(x, y, btnAttr[2], btnAttr[3], 70, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 71, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 72, 25653, 0, param6);

        param6 += 4;
        // The last row sits only half a gap below the third.
        y += (spaceY >> 1) + bh;
        x = menuMargin + space;
        addSlot(x, y, btnAttr[2], btnAttr[3], 73, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 74, 25653, 0, param6);

        x += bw + space;
        param6 += 4;
        addSlot(x, y, btnAttr[2], btnAttr[3], 75, 25653, 0, param6);
        param6 += 4;

        int yf = 0;
        btnAttr = Animation.getRect2(53, 0);
        // The top side button is 21 when a tower is selected and 2 otherwise.
        if (stage == 13) {
            addSlot(screenWidth, yf, btnAttr[2], btnAttr[3], 21, 47, 0, 0);
        } else {
            addSlot(screenWidth, yf, btnAttr[2], btnAttr[3], 2, 50, 0, 0);
        }
        yf += btnAttr[3];

        addSlot(screenWidth, yf, btnAttr[2], btnAttr[3], 1, 51, 0, 0);
        yf += btnAttr[3];

        // This slot has zero size, so it takes up no area.
        addSlot(screenWidth, yf, 0, 0, 20, 54, 0, 0);

        // Must run after every addSlot call, because the items and the panel depend on the slots
        // written above.
        scrollItems();
        paintPanel(activeScreen);
    }
    static Unit briefUnit;
    static int cursorIndex;
    private static int iconX;
    private static int iconY;
    private static int iconHeight;
    private static int firstTabX;
    static int scrollBarGap;
    static int scrollBarWidth;
    private static int messageWidth;
    private static int messageHeight;
    private static int messageY;
    private static String messageTitle;
    private static String messageText;
    private static int firstTabY;
    private static int firstTabWidth;
    private static int firstTabHeight;
    private static int secondTabX;
    private static int secondTabY;
    private static int secondTabWidth;
    private static int secondTabHeight;
    private static int iconPackage;
    private static int iconFrame;
    private static int buttonRowY;
    static int buttonWidth;
    static int buttonHeight;
    private static int buttonSpacing;
    static int buttonGap;
    private static int statusFlags;
    private static int rewardRowY;
    private static int bountyRowY;
    private static int scrollArrowHeight;
    private static String briefText;
    private static String taskText;
    private static String taskHead;
    private static int optionY1;
    private static int optionY2;
    private static int optionY3;
    private static int optionY4;
    private static int optionY5;
    private static int optionY6;
    private static int optionY7;
    private static int optionY8;
    private static int optionY9;
    private static int optionY10;
    private static int infoBoxY1;
    private static int infoBoxY2;
    private static int infoBoxY3;
    private static int optionBoxY1;
    private static int optionBoxY2;
    private static int boxWidth;
    private static int boxHeight;
    private static int lastBoxWidth;
    private static int lastBoxHeight;
    static ListNode spriteList;
    private static String headerTitle;
    private static int barX;
    private static int barY;
    private static int segmentCount;
    private static int segmentWidth;
    private static int textBoxX;
    private static int textBoxY;
    private static int textBoxWidth;
    private static int textBoxHeight;

    // Lays out the unit screen; mode selects the list (0), info boxes (1) or option boxes (2)
    private static void setupBriefScreen(Unit unit, int mode) {
        stage = 15;
        statusFlags = mode;
        stateFlags = mode;
        briefUnit = unit;
        hitAreaCount = 0;
        margin = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int[] iconRect = Animation.getRect2(57, 1);
        iconX = iconRect[0] + (screenWidth >> 1);
        iconY = iconRect[1];
        iconWidth = iconRect[2];
        iconHeight = iconRect[3];
        int[] firstTabRect = Animation.getRect2(57, 3);
        firstTabX = firstTabRect[0] + (screenWidth >> 1);
        firstTabY = firstTabRect[1];
        firstTabWidth = firstTabRect[2];
        firstTabHeight = firstTabRect[3];
        int[] secondTabRect = Animation.getRect2(57, 6);
        secondTabX = secondTabRect[0] + (screenWidth >> 1);
        secondTabY = secondTabRect[1];
        secondTabWidth = secondTabRect[2];
        secondTabHeight = secondTabRect[3];
        int[] headerRect = Animation.getRect2(57, 0);
        int headerTop = headerRect[1];
        // Layout starts 2 pixels below the bottom of the header frame.
        int y = headerRect[3] + headerTop + 2;
        iconPackage = KingdomMenu.getLayer(briefUnit.type);
        iconFrame = KingdomMenu.getPortraitFrame(briefUnit.type);
        addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconPackage, 0, iconFrame);
        int[] badgeRect = Animation.getRect2(57, 1);
        // A zero-size slot at the icon frame's right edge, one eighth of its height above its
        // bottom.
        addSlot((screenWidth >> 1) + badgeRect[0] + badgeRect[2], badgeRect[1] + badgeRect[3] - (badgeRect[3] >> 3), 0, 0, 6, 0, 0, 0);
        addSlot(firstTabX, firstTabY, firstTabWidth, firstTabHeight, 4, 57, 0, 3);
        addSlot(secondTabX, secondTabY, secondTabWidth, secondTabHeight, 3, 57, 0, 6);
        if (mode == 0) {
            int rowHeight = Animation.getHeight(62, 0);
            // Each value is a row's vertical centre, half a row below its top. For example, a
            // rowHeight of 20 with y at 50 gives 60, and y moves to 70.
            optionY1 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY2 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY3 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY4 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY5 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY6 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY7 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY8 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY9 = (rowHeight >> 1) + y;
            y += rowHeight;
            optionY10 = (rowHeight >> 1) + y;
            y += rowHeight;
        } else if (mode == 1) {
            int padding = Animation.getHeight(45, 0);
            int border = Animation.getHeight(44, 0);
            boxWidth = lastBoxWidth = contentWidth - (border << 1);
            // The first two boxes hold two font lines and the last holds five, each plus border
            // and padding.
            boxHeight = (Fonts.font.getHeight() << 1) + border + padding;
            lastBoxHeight = Fonts.font.getHeight() * 5 + border + padding;
            infoBoxY1 = y + padding;
            y += boxHeight;
            infoBoxY2 = y + padding;
            y += boxHeight;
            infoBoxY3 = y + padding;
            y += lastBoxHeight;
            // shrink the last box line by line until it fits on the screen
            while (infoBoxY3 + lastBoxHeight >= Display.screenHeight) {
                y -= Fonts.font.getHeight();
                lastBoxHeight -= Fonts.font.getHeight();
            }
            // Positions are fixed by now. The sizes shrink to the inner area: border on both sides
            // of the width, border plus padding off the height.
            boxWidth -= border << 1;
            lastBoxWidth -= border << 1;
            boxHeight -= border + padding;
            lastBoxHeight -= padding + border;
        } else if (mode == 2) {
            int padding = Animation.getHeight(45, 0);
            int border = Animation.getHeight(44, 0);
            boxWidth = lastBoxWidth = contentWidth - (border << 1);
            // Because >> binds looser than -, this is (screenHeight - y - 2 font lines) / 2,
            // giving two equal boxes. For example, (320 - 60 - 30) >> 1 = 115.
            lastBoxHeight = boxHeight = screenHeight - y - (Fonts.font.getHeight() << 1) >> 1;
            optionBoxY1 = y + padding;
            y += boxHeight;
            optionBoxY2 = y + padding;
            y += boxHeight;
            boxWidth -= border << 1;
            lastBoxWidth -= border << 1;
            boxHeight -= border + padding;
            lastBoxHeight -= padding + border;
        }
        // spread the remaining height evenly between the rows
        if (mode == 0) {
            // Ten rows share the leftover height in 15 equal gaps. Rows 1 to 5 move down by 1 to 5
            // gaps, and a jump of four extra gaps splits rows 6 to 10 into a second group at 9 to
            // 13 gaps. For example, 150 pixels left gives a gap of 10, and row 6 moves down by 90.
            int gap = (screenHeight - y) / 15;
            int offset = gap;
            optionY1 += offset;
            offset += gap;
            optionY2 += offset;
            offset += gap;
            optionY3 += offset;
            offset += gap;
            optionY4 += offset;
            offset += gap;
            optionY5 += offset;
            offset += gap + gap * 3;
            optionY6 += offset;
            offset += gap;
            optionY7 += offset;
            offset += gap;
            optionY8 += offset;
            offset += gap;
            optionY9 += offset;
            offset += gap;
            optionY10 += offset;
            offset += gap;
        } else if (mode == 1) {
            // Four gaps for three boxes. The boxes move down by 1, 2 and 3 gaps, and the last gap
            // stays below box 3.
            int gap = (screenHeight - y) / 4;
            int offset = gap;
            infoBoxY1 += offset;
            offset += gap;
            infoBoxY2 += offset;
            offset += gap;
            infoBoxY3 += offset;
            offset += gap;
        } else if (mode == 2) {
            // Three gaps for two boxes, with one gap left below the second box.
            int gap = (screenHeight - y) / 3;
            int offset = gap;
            optionBoxY1 += offset;
            offset += gap;
            optionBoxY2 += offset;
            offset += gap;
        }
        if (mode == 0) {
            int[] titleRect = Animation.getRect2(62, 0);
            int titleX = (screenWidth >> 1) + titleRect[0];
            int titleCenterX = (titleRect[3] >> 1) + titleX;
            int[] rowRect = Animation.getRect2(62, 1);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY1, rowRect[2], rowRect[3], 96, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY2, rowRect[2], rowRect[3], 97, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY3, rowRect[2], rowRect[3], 98, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY4, rowRect[2], rowRect[3], 99, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY5, rowRect[2], rowRect[3], 100, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY6, rowRect[2], rowRect[3], 101, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY7, rowRect[2], rowRect[3], 102, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY8, rowRect[2], rowRect[3], 103, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY9, rowRect[2], rowRect[3], 104, 0, 0, 0);
            addSlot(rowRect[0] + (screenWidth >> 1), rowRect[1] + optionY10, rowRect[2], rowRect[3], 105, 0, 0, 0);
        } else if (mode == 1) {
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY1, boxWidth, boxHeight, 106, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY2, boxWidth, boxHeight, 107, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), infoBoxY3, boxWidth, lastBoxHeight, 108, 0, 0, 0);
        } else if (mode == 2) {
            addSlot((screenWidth >> 1) - (boxWidth >> 1), optionBoxY1, boxWidth, boxHeight, 109, 0, 0, 0);
            addSlot((screenWidth >> 1) - (boxWidth >> 1), optionBoxY2, boxWidth, boxHeight, 110, 0, 0, 0);
        }
        strengthY = optionY1;
        intelligenceY = optionY2;
        artificeY = optionY3;
        vitalityY = optionY4;
        willpowerY = optionY5;
        handToHandY = optionY6;
        rangedY = optionY7;
        parryY = optionY8;
        dodgeY = optionY9;
        resistY = optionY10;
        weaponListY = infoBoxY1;
        armorListY = infoBoxY2;
        thingsListY = infoBoxY3;
        castsListY = optionBoxY1;
        effectsListY = optionBoxY2;
        listW = boxWidth;
        listItemH = boxHeight;
        listRowGap = lastBoxHeight;
        // Slots at x = screenWidth form a column. The top part stacks down from 0 and the bottom
        // part stacks up from screenHeight.
        int[] rect = Animation.getRect2(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 21, 47, 0, 0);
        int slotY = 0 + rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 1, 51, 0, 0);
        slotY += rect[3];
        addSlot(screenWidth, slotY, 0, 0, 20, 54, 0, 0);
        slotY = screenHeight - rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 17, 49, 0, 0);
        slotY -= rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 18, 55, 0, 0);
        slotY -= rect[3];
        addSlot(screenWidth, slotY, rect[2], rect[3], 16, 56, 0, 0);
        // This zero-size slot shares its y with the slot above.
        addSlot(screenWidth, slotY, 0, 0, 20, 52, 0, 0);
        // All slots must be added before scrolling and painting, because both work on the list
        // just built.
        scrollItems();
        paintPanel(activeScreen);
    }

    static void setupHeader(String title) {
        segmentWidth = Animation.getWidth(31, 0);
        // Counts how many whole segments fit in two thirds of the width. For example, width 240
        // with a segment of 16 gives 10 segments, and the bar starts at (240 - 160) >> 1 = 40.
        segmentCount = Display.screenWidth * 2 / 3 / segmentWidth;
        barX = Display.screenWidth - segmentWidth * segmentCount >> 1;
        // Parsed as (height - half the frame height) >> 1.
        barY = Display.screenHeight - Animation.getHeight(32, 0) / 2 >> 1;
        headerTitle = title;
        textBoxWidth = Display.screenWidth * 4 / 5;
        textBoxHeight = Fonts.font.getHeight() * 5;
        textBoxX = Display.screenWidth - textBoxWidth >> 1;
        // The text box is five font lines tall and ends one font line above the display bottom.
        textBoxY = Display.screenHeight - textBoxHeight - Fonts.font.getHeight();
    }

    public static void showMessageBox(String title, int nextStage, String text, int leftButton, int rightButton, boolean okClose) {
        hitAreaCount = 0;
        stage = nextStage;
        messageTitle = title;
        messageText = text;
        margin = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        Animation.drawFrame(activeScreen, screenWidth >> 1, 0, 59, 0);
        Fonts.font.drawString(activeScreen, title, screenWidth >> 1, 0, 17);
        int headerHeight = Animation.getHeight(59, 0);
        messageWidth = contentWidth - (Animation.getWidth(44, 0) << 1);
        messageHeight = screenHeight - headerHeight - (Fonts.font.getHeight() << 1);
        messageY = Animation.getWidth(44, 0) + headerHeight;
        int textBottom = headerHeight + messageHeight;
        messageWidth -= Animation.getWidth(44, 0) << 1;
        messageHeight -= Animation.getHeight(44, 0) << 1;
        buttonRowY = -1;
        // An id other than -1 on either side reserves a row under the text, and the message box
        // gives up one button height for it.
        if (leftButton != -1 || rightButton != -1) {
            buttonRowY = textBottom;
            messageHeight -= Animation.getHeight(40, 0);
        }
        // Any button adds a third share, so the gap above the text, the gap below it and the gap
        // under the buttons are equal.
        int parts = buttonRowY != -1 ? 2 + 1 : 2;
        int gap = (screenHeight - textBottom) / parts;
        messageY += gap;
        int doubleGap = gap + gap;
        Main.logMessage("ОТСТУП: " + gap);
        drawPanel(activeScreen, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 44);
        // The returned height is compared with the box height, and text taller than the box goes
        // into a scrollable slot.
        int textHeight = Fonts.font.drawWrapped(null, text, 0, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 1);
        // text taller than the box gets a scrollable slot
        if (messageHeight < textHeight) {
            // The text is stored under hitAreaCount before addSlot runs, so it sits at the index of
            // the slot added next. For slot type 23, the last argument carries the full text
            // height.
            itemLabels[hitAreaCount] = text;
            addSlot((screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 23, 0, 0, textHeight);
        }
        buttonWidth = Animation.getWidth(40, 0);
        buttonHeight = Animation.getHeight(40, 0);
        // This overwrites the -1 marker, which only chose the number of gap shares above.
        buttonRowY = screenHeight - gap - buttonHeight;
        // Three button widths and three spacings fill contentWidth. Each button is offset by half
        // a spacing.
        buttonSpacing = (contentWidth - buttonWidth * 3) / 3;
        addSlot(margin + (buttonSpacing >> 1), buttonRowY, buttonWidth, buttonHeight, leftButton, 40, 0, 3);
        // (buttonSpacing + buttonWidth << 1) is twice spacing plus width, which skips the middle
        // button position. For example, with contentWidth 220 and buttonWidth 60, the spacing is
        // 13, the left button is at margin + 6 and the right one at margin + 152.
        addSlot(margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, rightButton, 40, 0, 17);
        int[] rect = Animation.getRect2(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 21, 47, 0, 0);
        int nextY = 0 + rect[3];
        addSlot(screenWidth, nextY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }

    static void loadBriefAndTaskPanels(String brief, String task) {
        briefText = brief;
        taskText = task;
        briefHead = GameResources.getString("sBriefHead");
        taskHead = GameResources.getString("sTaskHead");
        scrollBarWidth = Animation.getWidth(15, 0);
        scrollBarGap = scrollBarWidth / 3;
        scrollArrowHeight = Animation.getHeight(44, 1);
        titleHeight = Animation.getHeight(45, 0);
        descX = Display.screenWidth / 6;
        descOffsetY = Animation.getHeight(3, 0) * 2;
        descWidth = Display.screenWidth - (descX << 1);
        descHeight = Display.screenHeight / 2;
        // Text wraps in the width left after the scroll bar and its gap.
        descTextHeight = Fonts.fontMid.measureWrapped(briefText, 0, 0, descWidth - (scrollBarWidth + scrollBarGap), descHeight, 0);
        descScroll = 0;
        boxLeft = descX - Animation.getWidth(4, 0);
        descScroll = Dialogs.centerOffset(descTextHeight, descHeight, false);
        helpX = Display.screenWidth / 6;
        helpOffsetY = descOffsetY + descHeight + (Animation.getHeight(3, 0) << 1);
        helpWidth = Display.screenWidth - (descX << 1);
        helpHeight = Display.screenHeight >> 2;
        // The task panel shrinks so it and two arrow heights stay above the display bottom.
        if (helpOffsetY + helpHeight + (scrollArrowHeight << 1) >= Display.screenHeight) {
            helpHeight = Display.screenHeight - helpOffsetY - (scrollArrowHeight << 1);
        }
        helpTextHeight = Fonts.fontMid.measureWrapped(taskText, 0, 0, helpWidth - (scrollBarWidth + scrollBarGap), helpHeight, 0);
        helpScroll = 0;
        helpScroll = Dialogs.centerOffset(helpTextHeight, helpHeight, false);
        // The panels start a full display height away, and the slide counters restart.
        scrollMin = -Display.screenHeight;
        scrollPos = 0;
        scrollDamping = 0;
        drag = 3;
    }

    static int countSpritesOfType(int type) {
        // The list is reused between calls, and each call clears it first.
        if (spriteList == null) {
            spriteList = new ListNode();
        } else {
            spriteList.clear();
        }
        ListNode node = World.activeList;
        int count = 0;
        for (; node != null; node = node.getNext()) {
            MapObject entity = node.getItem();
            // Only non-null entities with owner 1 and the given type are kept. The returned count
            // equals the number added to spriteList.
            if (entity != null && entity.combatType == 1 && entity.type == type) {
                spriteList.addItem(entity);
                count++;
            }
        }
        return count;
    }

    static void setupRewardScreen() {
        // Area rewards use stage 9 and target rewards use stage 10, and the icon frame follows the
        // same flag.
        if (World.slotMode) {
            stage = 9;
        } else {
            stage = 10;
        }
        briefUnit = null;
        hitAreaCount = 0;
        statusText = "";
        margin = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int[] iconRect = Animation.getRect2(57, 1);
        iconX = iconRect[0] + (screenWidth >> 1);
        iconY = iconRect[1];
        iconWidth = iconRect[2];
        iconHeight = iconRect[3];
        iconPackage = 70;
        iconFrame = World.slotMode ? 9 : 8;
        addSlot(iconX, iconY, iconWidth, iconHeight, 5, iconPackage, 0, iconFrame);
        int y = Animation.getRect2(57, 0)[3];
        rewardRowY = (Animation.getHeight(33, 0) >> 1) + y;
        y += Animation.getHeight(33, 0);
        bountyRowY = (Animation.getHeight(33, 0) >> 1) + y;
        y += Animation.getHeight(33, 0);
        buttonWidth = Animation.getWidth(40, 0);
        buttonHeight = Animation.getHeight(40, 0);
        buttonSpacing = (contentWidth - buttonWidth * 3) / 3;
        // The button row sits a quarter button height above the screen bottom. The same amount is
        // reserved in y.
        buttonRowY = screenHeight - Animation.getHeight(40, 0) - (Animation.getHeight(40, 0) >> 2);
        y += Animation.getHeight(40, 0) + (Animation.getHeight(40, 0) >> 2);
        // What is left is split into three. The reward row moves down one gap and the bounty row
        // two gaps.
        int gap = (screenHeight - y) / 3;
        rewardRowY += gap;
        int offset = gap + gap;
        bountyRowY += offset;
        offset += gap;
        // assign a reward from the treasury if none is set yet
        boolean rewardAssigned;
        if (World.slotMode) {
            // A reward of zero or less means unset. The reward is assigned and taken from score
            // only once per area.
            if (World.exploreAwardValues[World.exploreAwardIndex] <= 0) {
                // The amount drops in steps of 100 until it no longer exceeds score. For example,
                // 450 against a score of 230 gives 150, leaving a score of 80. The lowered amount
                // is written back, so later assignments start from it.
                while (World.areaRewardAmount > World.gold) {
                    World.areaRewardAmount -= 100;
                }
                // Level 17 forces 500 after the loop, even when that is more than score.
                if (World.battleMode == 17) {
                    World.areaRewardAmount = 500;
                }
                World.exploreAwardValues[World.exploreAwardIndex] = World.areaRewardAmount;
                World.gold -= World.areaRewardAmount;
                rewardAssigned = true;
            } else {
                rewardAssigned = false;
            }
        } else if (World.awardUnit.lastAttackTick <= 0) {
            while (World.targetRewardAmount > World.gold) {
                World.targetRewardAmount -= 100;
            }
            if (World.battleMode == 17) {
                World.targetRewardAmount = 500;
            }
            World.awardUnit.lastAttackTick = World.targetRewardAmount;
            World.gold -= World.targetRewardAmount;
            rewardAssigned = true;
        } else {
            rewardAssigned = false;
        }
        int amountWidth = Animation.getWidth(70, 3);
        int[] amountRect = Animation.getRect2(33, 1);
        addSlot((screenWidth >> 1) + amountRect[0] + (amountRect[2] >> 1), rewardRowY + amountRect[1] + (amountRect[3] >> 1), amountWidth, amountRect[3], 51, 69, 0, 0);
        // The plus mark appears only when the reward was assigned during this call.
        if (rewardAssigned) {
            int[] plusRect = Animation.getRect2(38, 0);
            addSlot((screenWidth >> 1) + plusRect[0], rewardRowY + plusRect[1], plusRect[2], plusRect[3], 53, 69, 0, 12);
        }
        int[] rewardRect = Animation.getRect2(37, 0);
        addSlot((screenWidth >> 1) + rewardRect[0], rewardRowY + rewardRect[1], rewardRect[2], rewardRect[3], 52, 69, 0, 0);
        int[] bountyRect = Animation.getRect2(37, 0);
        addSlot((screenWidth >> 1) + bountyRect[0], bountyRowY + bountyRect[1], bountyRect[2], bountyRect[3], 54, 69, 0, 9);
        // The right button id depends on whether this call assigned the reward.
        addSlot(margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1), buttonRowY, buttonWidth, buttonHeight, rewardAssigned ? 47 : 55, 40, 0, 17);
        addSlot(margin + (buttonSpacing >> 1), buttonRowY, buttonWidth, buttonHeight, 62, 40, 0, 3);
        int[] rect = Animation.getRect2(53, 0);
        addSlot(screenWidth, 0, rect[2], rect[3], 2, 50, 0, 0);
        int nextY = 0 + rect[3];
        addSlot(screenWidth, nextY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }
	static String descText;
	/**
	 * The text of the panel's description box (buildDialog, paintPanel); the banner's text is
	 * descText.
	 */
	static String bodyText;
	static int landscapeShift;
	static int selectedColumn;
	static int selectedRow;
	static int cursorX;
	static int cursorY;
	static int cursorFrame;
	static Unit currentEntity;
	static int headerHeight;
	static int buttonsPerRow;
	static int buttonRows;
	static int gridOffsetX;
	static int gridOffsetY;
	static int gridWidth;
	static int gridHeight;
	static int panelX;
	static int pressedIndex;
	static int pressedTicks;
	static int holdTicks;
	private static String titleText;
	private static String hintText;
	private static int dragDeltaY;
	private static int textScroll;
	private static int animationTick;
	private static int blinkTicks;
	private static boolean dragging;
	private static boolean scrolling = false;
	private static int pauseTicks = 0;
	private static int scrollTarget = 0;
	private static String[] arr;
	private static int touchX;
	private static int touchY;
	private static int lastTouchX;
	private static int lastTouchY;
	private static int scrollVelocity;
	static int iconSpacing;
	static int visibleRows;
	static int elementCount;
	public static int selectedSpell;
	static int selectedItem;

	/**
	 * Draws the header, the auto-scrolling description, the sprite sheet and the stage panel. Then
	 * it draws every hit area by its kind. Most kinds read currentEntity without a null check, so
	 * those kinds need an entity set.
	 */
	static void drawBanner(AbstractGraphics g) {
		// In landscape the header moves left by landscapeShift. In portrait the header stays put
		// and the text below is inset by that shift on both sides instead.
		if (Display.screenWidth > Display.screenHeight) {
			g.drawImage(bottomBarImage, offsetX - landscapeShift, panelY, 20);
		} else {
			g.drawImage(bottomBarImage, offsetX, panelY, 20);
		}

		// Stages 8, 9 and 10 never show status text. Stage 8 shows its award text, and 9 and 10
		// show nothing.
		if (stage != 10 && stage != 9 && stage != 8) {
			// Stages 13 and 15 keep the status text even when an entity of phase 1 is
			// selected.
			if (currentEntity != null && currentEntity.phase == 1 && stage != 13 && stage != 15) {
				descText = KingdomMenu.getActionText(currentEntity.hitFlags);
			} else {
				descText = statusText;
			}
		} else if (stage == 8) {
			descText = GameResources.getString("setAward");
		} else {
			descText = "";
		}
		
		if (descText != null && descText != "") 
		{
			// A different description restarts the cycle from the top with the pause counter at
			// zero.
			if (descText != previousStatus) 
			{
				scrolling = false;
				pauseTicks = 0;
				scrollOffset = 0;
				scrollTarget = 0;
				previousStatus = descText;
			} 
			else 
			{
				// While scrolling, scrollOffset moves one pixel per call toward the target and the
				// target counts down to 0. When it reaches 0, the pause counter restarts.
				if (scrolling) 
				{
					if (scrollTarget == 0)
					{
						scrolling = false;
						pauseTicks = 0;
					}
					else if(scrollTarget < 0)
					{
						scrollOffset--;
						scrollTarget++;
					}
					else
					{
						scrollOffset++;
						scrollTarget--;
					}
				}
				else
				{
					pauseTicks++;
				}
			}
			int tlY;
			
			// The clip keeps a 3-pixel margin at the top and bottom of the panel. The same 6-pixel
			// loss appears in every height check below.
			pushClip(g, offsetX, panelY + 3, panelWidth, panelHeight - 6);

			if (Display.screenWidth > Display.screenHeight) {
				tlY = Fonts.font.drawWrapped(g, descText, -scrollOffset, offsetX, panelY + 3, panelWidth, panelHeight - 6, 6);
			} else {
				tlY = Fonts.font.drawWrapped(g, descText, -scrollOffset, offsetX + landscapeShift, panelY + 3, panelWidth - (landscapeShift << 1), panelHeight - 6, 6);
				g.setColor(0x00FFFF00);
			}

			restoreClip(g);

			// After 30 idle calls, text taller than the clipped area (panelHeight - 6) starts
			// scrolling down by one line height. Only one of this check and the next can fire per
			// call, because each resets pauseTicks to 0 first.
			if (pauseTicks > 30 && tlY - scrollOffset > panelHeight - 6) {
				pauseTicks = 0;
				scrolling = true;
				scrollTarget = Fonts.font.getHeight();
				if (tlY - scrollOffset - scrollTarget < panelHeight - 6)
					scrollTarget = tlY - scrollOffset - (panelHeight - 6); // align last line
			}
			// Once the end of the text is in view, the target becomes -scrollOffset. The loop
			// above then walks back to the top one pixel per call.
			if (pauseTicks > 30 && tlY - scrollOffset <= panelHeight - 6) {
				pauseTicks = 0;
				scrolling = true;
				scrollTarget = -scrollOffset;
			}
		}

		g.drawImage(spriteSheet, originX, cameraY, 20);

		if (stage == 6) {
			drawBuildingList(g);
		} else if (stage == 7) {
			drawPanels(g);
		}

		for (int i = 0; i < hitAreaCount; i++) {

			// The kind of each hit area, in row[4], picks how it is drawn. Kinds without a case
			// draw nothing.
			int[] row = gridCells[i];
			int row1 = row[4];

			switch (row1) {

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
					Animation.drawFrame(g, row[0], row[1], row[5], row[6]);
					break;
				case 3:
				case 4: if (row[6] != 0) {
					// Kind 4 shows frame row[6] + 3 and kind 3 shows row[6] + 6. Either way it is
					// centred at the top of the screen and only when row[6] is non-zero.
					Animation.drawFrame(g, originX+(screenWidth>>1), 0, 57, row1 == 4 ? row[6]+3 : row[6]+6);
				 }
				 break;
				case 5: if (row[6] > 0) {
					Animation.drawFrame(g, originX+(screenWidth>>1), 0, 57, row[6]);
					Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]);
				}
				break;
				case 6: {
					int r_lvl = currentEntity.speedFactor;
					// Level frames are indexed from level - 1, so anything above 18 reuses the
					// last frame, 17. The number drawn still shows the real level.
					if(r_lvl > 18) r_lvl = 18;
					Animation.drawFrame(g, row[0], row[1], 25609, r_lvl - 1);
					Fonts.fontMid.drawString(g, "" + currentEntity.speedFactor, row[0], row[1], 65);
					break;
				}
				case 7:
					drawProgressBar(g, row[0], row[1], row[2], 1, currentEntity.health, currentEntity.maxHealth);
					Fonts.fontSmall.drawString(g, "" + GameResources.getString("sLifeBar") + " " + (int)currentEntity.health + "/" + (int)currentEntity.maxHealth, row[0], row[1], 65);
					break;
				case 8:
					drawProgressBar(g, row[0], row[1], row[2], 3, currentEntity.experience - currentEntity.levelBaseExperience, currentEntity.experienceToNextLevel);
					Fonts.fontSmall.drawString(g, "" + GameResources.getString("sExpBar") + " " + (currentEntity.experience - currentEntity.levelBaseExperience) + "/" + currentEntity.experienceToNextLevel, row[0], row[1], 65);
					break;
				case 9: {
					int xpos = row[0] - ((row[2] + Fonts.font.getStringWidth("" + (currentEntity.moveDelay + currentEntity.health))) >> 1);
					Animation.drawFrame(g, xpos, row[1], 70, 3);
					xpos += row[2];
					Fonts.font.drawString(g, "" + (currentEntity.moveDelay + currentEntity.health), row[0], row[1], 65);
					break;
				}
				case 10: {
					int xpos = row[0] - ((row[2] + Fonts.font.getStringWidth("" + currentEntity.armor)) >> 1);
					Animation.drawFrame(g, xpos, row[1], 70, 3);
					xpos += row[2];
					Fonts.font.drawString(g, "" + currentEntity.armor, row[0], row[1], 65);
					break;
				}
				case 11:
					Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 72, KingdomMenu.getWeaponFrame(currentEntity.type, currentEntity.facing));
					break;
				case 12:
					Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 67, KingdomMenu.getArmorFrame(currentEntity.type, currentEntity.stance));
					break;
				case 13:
				case 14:
				case 15:
				case 28:
				case 29:
				case 30:
				case 31:
					if (row[6] != 0) {
						Animation.drawFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 70, row[7]);
					}
					break;

				case 23: {
					pushClip(g, row[0], row[1], row[2], row[3]);
					Fonts.fontSmall.drawWrapped(g, itemLabels[i], row[6], row[0], row[1], row[2], row[3], 1);
					restoreClip(g);
					// The thumb position scales the non-positive text offset row[6] by visible
					// height over hidden height. Example: height 50, content 150, offset -50 gives
					// 25.
					int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
					Animation.drawFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					break;
				}

				case 26:
					// Type 33 with neither temple (types 36, 37) draws nothing. The break skips
					// the fall-through into case 24 too.
					if (currentEntity.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
						break;
					}
					Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 33, 0);
				// Case 26 falls through into here after drawing its extra frame, so this block
				// serves both kinds. row1 tells them apart: 24 pairs with state 0x100 and 26 with
				// state 0x200.
				case 24: {
					// A progress bar is drawn only for the kind whose job is running. The other
					// kind's job blocks this one, and a full building always shows the greyed
					// layout below.
					if (currentEntity.residentCount != currentEntity.maxResidents && ((currentEntity.state & 0xFF00) != 0x100 || row1 == 24)
							&& ((currentEntity.state & 0xFF00) != 0x200 || row1 == 26)) {
						if ((currentEntity.state & 0xFF00) == 0x100 && row1 == 24 || (currentEntity.state & 0xFF00) == 0x200 && row1 == 26) {
							int crpos = 0;
							// With progressMax 0 the bar stays empty rather than dividing by zero.
							// Example: width 80, progress 30 of 120 gives 20 pixels filled.
							if (currentEntity.boundaryBottom != 0)
								crpos = row[2] * currentEntity.stageTimer / currentEntity.boundaryBottom;
							pushClip(g, row[0], row[1], crpos, row[3]);
							Hud.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							restoreClip(g);
							Hud.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							// Kind 24 counts residents minus secondary ones; kind 26 counts only
							// the secondary ones.
							int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
							Fonts.font.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
						} else {
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
							Fonts.font.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
							Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getWidth(70, 3);
							int bonusCost;
							if (row1 == 24) {
								bonusCost = KingdomMenu.getBaseValue(currentEntity.type);
							} else {
								bonusCost = KingdomMenu.getExtraCost(currentEntity.type);
							}
							// The cost uses the disabled font whenever the score cannot cover it.
							Font font = World.gold >= bonusCost ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, "" + bonusCost, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], 0);
						Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						int count = row1 == 24 ? currentEntity.residentCount - currentEntity.secondaryResidents : currentEntity.secondaryResidents;
						Fonts.font.drawString(g, count + "/" + currentEntity.maxResidents, row[0]+row[3], row[1]+row[3], 65);
						int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
						Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
						x_pos += Animation.getWidth(70, 3);
						int bonusCost;
						if (row1 == 24) {
							bonusCost = KingdomMenu.getBaseValue(currentEntity.type);
						} else {
							bonusCost = KingdomMenu.getExtraCost(currentEntity.type);
						}
						Font font = World.gold >= bonusCost ? Fonts.font : Fonts.disabledFont;
						font.drawString(g, "" + bonusCost, x_pos, row[1]+(row[3]>>1), 68);
					}
					break;
				}
				case 25: {
					int bCost = row1 == 25 ? KingdomMenu.getBaseValue(currentEntity.type) : KingdomMenu.getExtraCost(currentEntity.type);
					// This writes frame 2 into the grid row itself, so the greyed look lasts until
					// something else rewrites row[6]. Within case 25, bCost is always the building
					// delay.
					if (World.heroCount >= World.placedMax || World.gold < bCost || currentEntity.residentCount >= currentEntity.maxResidents || ((currentEntity.state & 0xFF00) == 0x100 && row1 != 25) || ((currentEntity.state & 0xFF00) == 0x200 && row1 != 27)) {
						row[6] = 2;
					}
					if ((currentEntity.state & 0xFF00) != 0x100) {
						Animation.drawFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+0);
					}
					break;
				}
				case 27: {
					if (currentEntity.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
						break;
					}
					// Within case 27 row1 is never 25, so bCost is always the bonus cost.
					int bCost = row1 == 25 ? KingdomMenu.getBaseValue(currentEntity.type) : KingdomMenu.getExtraCost(currentEntity.type);
					if (World.heroCount >= World.placedMax || World.gold < bCost || currentEntity.residentCount >= currentEntity.maxResidents || ((currentEntity.state & 0xFF00) == 0x100 && row1 != 25) || ((currentEntity.state & 0xFF00) == 0x200 && row1 != 27)) {
						row[6] = 2;
					}
					if ((currentEntity.state & 0xFF00) != 0x200) {
						Animation.drawFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+0);
					}
					break;
				}

				case 32:
					// State 0x300 is the weapon job and 0x400 the armor job. While the other job
					// runs, this cell shows the greyed layout.
					if (currentEntity.weaponLevel <= currentEntity.speedFactor && (currentEntity.state & 0xFF00) != 0x400) {
						if ((currentEntity.state & 0xFF00) == 0x300) {
							int crpos = 0;
							if (currentEntity.boundaryBottom != 0)
								crpos = row[2] * currentEntity.stageTimer / currentEntity.boundaryBottom;
							pushClip(g, row[0], row[1], crpos, row[3]);
							Hud.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							restoreClip(g);
							Hud.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							int lvl = currentEntity.weaponLevel-1;
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						} else {
							int lvl = currentEntity.weaponLevel-1;
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
							Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getWidth(70, 3);
							// Prices are indexed by level - 1. Any discount level takes 5% off
							// with integer division: 200 gives 190, 99 gives 94.
							int price = LEVEL_BONUS[currentEntity.weaponLevel-1];
							if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0)
								price = price * 95 / 100;
							Font font = World.gold >= price ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						int lvl = currentEntity.weaponLevel-1;
						Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
						Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						// At level 4 and above the greyed layout shows no price.
						if (currentEntity.weaponLevel < 4) {
							int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
							Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getWidth(70, 3);
							int price = LEVEL_BONUS[currentEntity.weaponLevel-1];
							if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0)
								price = price * 95 / 100;
							Font font = World.gold >= price ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					}
					break;
				case 33:
					// Mirrors case 32 with the armor level, job state 0x400 and the armor price
					// table.
					if (currentEntity.armorLevel <= currentEntity.speedFactor && (currentEntity.state & 0xFF00) != 0x300) {
						if ((currentEntity.state & 0xFF00) == 0x400) {
							int crpos = 0;
							if (currentEntity.boundaryBottom != 0)
								crpos = row[2] * currentEntity.stageTimer / currentEntity.boundaryBottom;
							pushClip(g, row[0], row[1], crpos, row[3]);
							Hud.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							restoreClip(g);
							Hud.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							int lvl = currentEntity.armorLevel-1;
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						} else {
							int lvl = currentEntity.armorLevel-1;
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
							Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
							Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
							int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
							Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getWidth(70, 3);
							int price = LEVEL_PENALTY[currentEntity.armorLevel-1];
							if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0)
								price = price * 95 / 100;
							Font font = World.gold >= price ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					} else {
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
						int lvl = currentEntity.armorLevel-1;
						Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), row[5], lvl);
						Animation.drawFrame(g, row[0]+row[3], row[1]+row[3], 34, 0);
						Fonts.font.drawString(g, "+" + lvl, row[0]+row[3], row[1]+row[3], 65);
						if (currentEntity.armorLevel < 4) {
							int x_pos = row[0]+row[3]+(Animation.getWidth(70, 3) >> 1);
							Animation.drawFrame(g, x_pos, row[1]+(row[3]>>1), 70, 3);
							x_pos += Animation.getWidth(70, 3);
							int price = LEVEL_PENALTY[currentEntity.armorLevel-1];
							if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0)
								price = price * 95 / 100;
							Font font = World.gold >= price ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, ""+price, x_pos, row[1]+(row[3]>>1), 68);
						}
					}
					break;
				case 34:
					if ((currentEntity.state & 0xFF00) != 0x300)
						if (currentEntity.weaponLevel <= currentEntity.maxLevel) {
							Animation.drawFrame(g, row[0], row[1], 40, row[6]);
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+6);
						}
					break;
				case 35:
					if ((currentEntity.state & 0xFF00) != 0x400)
						if (currentEntity.armorLevel <= currentEntity.maxLevel) {
							Animation.drawFrame(g, row[0], row[1], 40, row[6]);
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+6);
						}
					break;

				case 36:
				case 38:
					// The training states are the high-byte values 0x1000 through 0x1900
					// inclusive. Only here is the bar scaled by training / trainingMax.
					if ((currentEntity.state & 0xFF00) >= 0x1000 && (currentEntity.state & 0xFF00) <= 0x1900) {
						int crpos = 0;
						if (currentEntity.researchLimit != 0)
							crpos = row[2] * currentEntity.boundaryTop / currentEntity.researchLimit;
						pushClip(g, row[0], row[1], crpos, row[3]);
						Hud.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
						restoreClip(g);
						Hud.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
						Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
					} else {
						int scount = 0;
						int totalCount = 0;
						// Each listed level with its flags counts as done, and the cell is greyed.
						if ((currentEntity.speedFactor == 1 && currentEntity.hasFlag(256) && currentEntity.hasFlag(2)) || (currentEntity.speedFactor == 2 && currentEntity.hasFlag(512)) || (currentEntity.speedFactor == 3 && currentEntity.hasFlag(1024))) {
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 1);
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
						} else {
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 70, 11);
						}
						// Only types 41 and 48 count learned flags against a total per level.
						// Other types, or levels without a total, show "0/0".
						if (currentEntity.type == 41) {
							if (currentEntity.hasFlag(256)) scount++;
							if (currentEntity.hasFlag(2)) scount++;
							if (currentEntity.hasFlag(512)) scount++;
							if (currentEntity.hasFlag(1024)) scount++;
							if (currentEntity.speedFactor == 1) totalCount = 2;
							if (currentEntity.speedFactor == 2) totalCount = 3;
							if (currentEntity.speedFactor == 3) totalCount = 4;
						} else if (currentEntity.type == 48) {
							if (currentEntity.hasFlag(32)) scount++;
							if (currentEntity.hasFlag(2048)) scount++;
							if (currentEntity.hasFlag(4096)) scount++;
							if (currentEntity.hasFlag(8192)) scount++;
							if (currentEntity.hasFlag(16384)) scount++;
							if (currentEntity.hasFlag(32768)) scount++;
							if (currentEntity.speedFactor == 1) totalCount = 3;
							if (currentEntity.speedFactor == 2) totalCount = 6;
						}
						Fonts.font.drawString(g, scount + "/" + totalCount, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 65);
					}
					break;
				case 37:
				case 39: {
					int sysFlags = currentEntity.state & 0xFF00;
					if (sysFlags != 0x1000 && sysFlags != 0x1100 && sysFlags != 0x1200 && sysFlags != 0x1300 && sysFlags != 0x1400 && sysFlags != 0x1500) {
						Animation.drawFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[6]+9);
					}
					break;
				}

				case 41:
					// Low-byte states 18 and 15 show the animated panel in place of the price.
					if ((currentEntity.state & 0xFF) != 18 && (currentEntity.state & 0xFF) != 15) {
						if (currentEntity.speedFactor < currentEntity.maxLevel) { // can be upgraded
							if(currentEntity.speedFactor == 3)
								Main.logMessage("currDObj.level:"+currentEntity.speedFactor+"; currDObj.maxLevel:"+currentEntity.maxLevel);
							// The level icon frame is (level - 1) * 2: level 3 uses frame 4. The
							// next frame up is used for the next level.
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 68, (currentEntity.speedFactor - 1) << 1);
							int price = KingdomMenu.getUpgradeCost(currentEntity); // get price to go up to next level
							Font font = price <= World.gold ? Fonts.font : Fonts.disabledFont;
							font.drawString(g, Integer.toString(price), row[0]+(row[2]>>1), row[1]+(row[3]>>1), 65);
						} else {
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, (currentEntity.speedFactor - 1) << 1);
						}
					} else {
						topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
						Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 68, (currentEntity.speedFactor - 1) << 1);
					}
					break;

				case 42:
					if ((currentEntity.state & 0xFF) != 18 && (currentEntity.state & 0xFF) != 15) {
						if (currentEntity.speedFactor < currentEntity.maxLevel) {
							// The upgrade is drawn active only when it can be bought and the score
							// covers the cost. Otherwise it uses frame 2 and the odd greyed icon,
							// level * 2 + 1.
							if (KingdomMenu.canUpgrade(currentEntity) && KingdomMenu.getUpgradeCost(currentEntity) <= World.gold) {
								Animation.drawFrame(g, row[0], row[1], 40, row[6]);
								bottomPanel.draw(g, row[0], row[1]);
								Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, currentEntity.speedFactor << 1);
							} else {
								Animation.drawFrame(g, row[0], row[1], 40, 2);
								Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 68, (currentEntity.speedFactor << 1) + 1);
							}
						}
					}
					break;

				case 43:
				case 48:
				case 49:
				case 50:
					Animation.drawFrame(g, row[0], row[1], 40, row[6]); // draw button image
					Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
					break;

				case 44:
					if (currentEntity.hasFlag(0x100)) {
						if (currentEntity.attackCooldown != -1) {
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 0);
							// A attackCooldown of -1 means no timer is running. Otherwise the bar grows
							// as the timer falls toward 0 out of 1200. Example: width 60, timer
							// 300 gives 60 - 15 = 45 pixels.
							int crpos = row[2] - currentEntity.attackCooldown * row[2] / 1200;
							pushClip(g, row[0], row[1], crpos, row[3]);
							Hud.topPanel.draw(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1));
							restoreClip(g);
							Hud.middlePanel.draw(g, row[0]+crpos, row[1]+(row[3]>>1));
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 25606,
									1);
						} else {
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 33, 0);
							Animation.drawFrame(g, row[0]+(row[3]>>1), row[1]+(row[3]>>1), 25606,
									1);
						}
					}
					break;

				case 45:
					if (currentEntity.hasFlag(0x100))
						if (currentEntity.attackCooldown == -1) {
							Animation.drawFrame(g, row[0], row[1], 40, row[6]); // draw button image
							Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 70, 4);
						}
					break;

				case 47:
				case 55:
				case 62:
					if (row[6] != 0) {
						Animation.drawFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[7]);
					}
					break;

				case 51:
				case 56:
				case 59: {
					int amount;
					if (row1 == 51) {
						// The reward being set: the current flag's, or the target unit's.
						if (World.slotMode) {
							amount = World.exploreAwardValues[World.exploreAwardIndex];
						} else {
							amount = World.awardUnit.lastAttackTick;
						}
					} else if (row1 == 56) {
						amount = World.targetRewardAmount;
					} else if (row1 == 59) {
						amount = World.areaRewardAmount;
					} else {
						amount = 0;
					}
					// The coin and the number are centred together as one group. Kinds 9 and 10
					// above centre the number on row[0] instead.
					int xpos = row[0] - ((row[2] + Fonts.font.getStringWidth("" + amount)) >> 1);
					Animation.drawFrame(g, (row[2] >> 1) + xpos, row[1], 70, 3);
					xpos += row[2];
					Fonts.font.drawString(g, "" + amount, xpos, row[1], 68);
					break;
				}

				case 52:
				case 53:
				case 54:
				case 57:
				case 58:
				case 60:
				case 61:
					Animation.drawFrame(g, row[0], row[1], 40, row[6]);
					Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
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
				case 75: {
					boolean flag = false;
					// Type 85 with effect bit 12 set passes a flag that changes the spell button
					// state.
					if (currentEntity != null && currentEntity.type == 85 && (currentEntity.flags & (1 << 12)) != 0) {
						flag = true;
					}
					// The frame comes from the spell's button state plus the row's extra offset.
					// The price is greyed whenever the score cannot cover it.
					Animation.drawFrame(g, row[0], row[1], 25653, getButtonState(spellIndexOf(row1), flag) + row[7]);
					int price = BUILD_COSTS[spellIndexOf(row1)];
					Font font = World.gold >= price ? Fonts.font : Fonts.disabledFont;
					font.drawString(g, Integer.toString(price), row[0]+(row[2]>>1), row[1] + row[3], 17);
					break;
				}

				case 80:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.auraRadius), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 17);
					break;
				case 81:
				case 82:
				case 84:
				case 85:
					// Kinds 82 and 85 grey out at a rate of 0, and kinds 81 and 84 at 1000.
					if (currentEntity.auraRadius == 0 && row1 == 82 || currentEntity.auraRadius == 1000 && row1 == 81 || currentEntity.experience == 0 && row1 == 85 || currentEntity.experience == 1000 && row1 == 84) {
						Animation.drawFrame(g, row[0], row[1], 40, 2);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7] + 2);
					} else {
						Animation.drawFrame(g, row[0], row[1], 40, row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), row[5], row[7]+row[6]);
					}
					break;
				case 83:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.experience), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 17);
					break;

				case 96: {
					int resist = 0;
					// The marker shows frame 2 for a positive total and 3 for a negative one, and
					// none at zero.
					if ((currentEntity.flags & (1 << 3)) != 0) resist -= 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					Fonts.fontSmall.drawString(g, "" + (currentEntity.attackBonus > 0 ? currentEntity.attackBonus : 1), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 97:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.chaseRange), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 98:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.minArmor), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 99:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.attackPower), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 100:
					Fonts.fontSmall.drawString(g, "" + (currentEntity.attackPower), row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				case 101: {
					int resist = 0;
					if ((currentEntity.flags & (1 << 2)) != 0) resist += 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.dodgeChance;
					// Shown resistances are capped at 100.
					if(a_res > 100) a_res = 100;

					Fonts.fontSmall.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 102: {
					int resist = 0;
					if ((currentEntity.flags & (1 << 2)) != 0) resist += 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.attackStat;
					if(a_res > 100) a_res = 100;

					Fonts.fontSmall.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 103: {
					int resist = 0;
					if ((currentEntity.flags & (1 << 2)) != 0) resist += 15;
					if ((currentEntity.flags & (1 << 0)) != 0) resist += 25;
					if ((currentEntity.flags & (1 << 8)) != 0) resist += 10;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.chanceRight;
					if(a_res > 100) a_res = 100;

					Fonts.fontSmall.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 104: {
					int resist = 0;
					if ((currentEntity.flags & (1 << 2)) != 0) resist += 15;
					if ((currentEntity.flags & (1 << 0)) != 0) resist += 25;
					if ((currentEntity.flags & (1 << 8)) != 0) resist += 10;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.chanceLeft;
					if(a_res > 100) a_res = 100;

					Fonts.fontSmall.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 105: {
					int resist = 0;
					if ((currentEntity.flags & (1 << 6)) != 0) resist += 35;
					if ((currentEntity.flags & (1 << 7)) != 0) resist += 25;
					if ((currentEntity.flags & (1 << 8)) != 0) resist += 15;
					if (currentEntity.hasFlag(1 << 9)) resist += 10;
					if (resist != 0)
						Animation.drawFrame(g, originX+(screenWidth>>1), row[1]+(row[3]>>1), 62, resist > 0 ? 2 : 3);
					int a_res = currentEntity.blockChance;
					if(a_res > 100) a_res = 100;

					Fonts.fontSmall.drawString(g, "" + a_res, row[0] + (row[2] >> 1), row[1]+(row[3]>>1), 65);
					break;
				}
				case 106: {
					// The icon code is a letter built from the frame index: index 0 gives "_A".
					// Armor starts at 77 the same way.
					String weaponTxt = "_" + (char) (KingdomMenu.getWeaponFrame(currentEntity.type, currentEntity.facing) + 65) + " " + GameResources.getString("snWeapon" + currentEntity.weaponLevel);
					if (currentEntity.ammo > 0) weaponTxt += " _Y +" + currentEntity.ammo;
					if (currentEntity.hasFlag(8388608)) weaponTxt += " _X ";
					Fonts.fontSmall.drawWrappedText(g, weaponTxt, 0, row[0], row[1], row[2], row[3], 3);
					break;
				}
				case 107: {
					String armorTxt = "_" + (char) (KingdomMenu.getArmorFrame(currentEntity.type, currentEntity.stance) + 77) + " " + GameResources.getString("snArmor" + currentEntity.attackCooldown2);
					if (currentEntity.maxHealth > 0) armorTxt += " _e +" + currentEntity.maxHealth;
					Fonts.fontSmall.drawWrappedText(g, armorTxt, 0, row[0], row[1], row[2], row[3], 3);
					break;
				}

				case 108: {
					String strTxt = "";

					// Entries end with "^". An entity without any of these shows an empty box, and
					// the thumb stays hidden.
					if (currentEntity.armorValue > 0) strTxt = "_a " + GameResources.getString("snPotions") + " x" + currentEntity.armorValue + "^";
					if (currentEntity.hasFlag(0x200)) strTxt += "_Z " + GameResources.getString("snRngPrt") + "^";
					if (currentEntity.hasFlag(0x400)) strTxt += "_b " + GameResources.getString("snAmTel") + "^";
					if (currentEntity.hasFlag(0x10) && currentEntity.type != 7) strTxt += "_W " + GameResources.getString("snEnBlst") + "^";
					if (currentEntity.hasFlag(0x80)) strTxt += "_W " + GameResources.getString("snCamuflage") + "^";
					if (currentEntity.hasFlag(0x20) && currentEntity.type != 7) strTxt += "_W " + GameResources.getString("snFireBlst") + "^";
					if (currentEntity.hasFlag(0x40)) strTxt += "_W " + GameResources.getString("snInvis") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					// The height of the drawn text goes back into row[7]. The scroll thumb and
					// later scrolling use it.
					row[7] = Fonts.fontSmall.drawWrappedText(g, strTxt, row[6], row[0], row[1], row[2], row[3], 20);
					restoreClip(g);

					// The thumb appears only when the content is taller than the cell, which also
					// keeps the divisor above zero.
					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 109: {
					String infoTxt2 = "";
					if (currentEntity.hasFlag(1 << 12)) infoTxt2 += "_c " + GameResources.getString("sm1") + "^";
					if (currentEntity.hasFlag(1 << 7)) infoTxt2 += "_c " + GameResources.getString("sm2") + "^";
					if (currentEntity.type == 8) infoTxt2 += "_c " + GameResources.getString("sm3") + "^";
					if (currentEntity.type == 8 && currentEntity.speedFactor >= 4) infoTxt2 += "_c " + GameResources.getString("sm4") + "^";
					if (currentEntity.type == 8 && currentEntity.speedFactor >= 7) infoTxt2 += "_c " + GameResources.getString("sm5") + "^";
					if (currentEntity.type == 9) infoTxt2 += "_c " + GameResources.getString("sm6") + "^";
					if (currentEntity.type == 9) infoTxt2 += "_c " + GameResources.getString("sm7") + "^";
					if (currentEntity.type == 9 && currentEntity.speedFactor >= 4) infoTxt2 += "_c " + GameResources.getString("sm8") + "^";
					if (currentEntity.hasFlag(1 << 4) || currentEntity.type == 7) infoTxt2 += "_c " + GameResources.getString("sm9") + "^";
					if (currentEntity.hasFlag(1 << 15)) infoTxt2 += "_c " + GameResources.getString("sm10") + "^";
					if (currentEntity.hasFlag(1 << 5)) infoTxt2 += "_c " + GameResources.getString("sm11") + "^";
					if (currentEntity.hasFlag(1 << 14)) infoTxt2 += "_c " + GameResources.getString("sm13") + "^";
					if (currentEntity.hasFlag(1 << 11)) infoTxt2 += "_c " + GameResources.getString("sm14") + "^";
					if (currentEntity.hasFlag(1 << 13)) infoTxt2 += "_c " + GameResources.getString("sm15") + "^";
					if (currentEntity.type == 2 && currentEntity.speedFactor >= 4) infoTxt2 += "_c " + GameResources.getString("sm16") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					row[7] = Fonts.fontSmall.drawWrappedText(g, infoTxt2, row[6], row[0], row[1], row[2], row[3], 20);
					restoreClip(g);

					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 110: {
					String infoTxt = "";
					if ((currentEntity.flags & (1 << 10)) != 0) infoTxt += "_d " + GameResources.getString("sm2") + "^";
					if ((currentEntity.flags & (1 << 0)) != 0) infoTxt += "_d " + GameResources.getString("sm4") + "^";
					if ((currentEntity.flags & (1 << 1)) != 0) infoTxt += "_d " + GameResources.getString("sm5") + "^";
					if ((currentEntity.flags & (1 << 4)) != 0) infoTxt += "_d " + GameResources.getString("sm8") + "^";
					if ((currentEntity.flags & (1 << 7)) != 0) infoTxt += "_d " + GameResources.getString("sm10") + "^";
					if ((currentEntity.flags & (1 << 8)) != 0) infoTxt += "_d " + GameResources.getString("sm16") + "^";
					if ((currentEntity.flags & (1 << 2)) != 0) infoTxt += "_d " + GameResources.getString("sm18") + "^";
					if ((currentEntity.flags & (1 << 3)) != 0) infoTxt += "_d " + GameResources.getString("sm20") + "^";
					if ((currentEntity.flags & (1 << 5)) != 0) infoTxt += "_d " + GameResources.getString("sm24") + "^";
					if ((currentEntity.flags & (1 << 6)) != 0) infoTxt += "_d " + GameResources.getString("sm26") + "^";
					if ((currentEntity.flags & (1 << 11)) != 0) infoTxt += "_d " + GameResources.getString("sm29") + "^";

					pushClip(g, row[0], row[1], row[2], row[3]);
					row[7] = Fonts.fontSmall.drawWrappedText(g, infoTxt, row[6], row[0], row[1], row[2], row[3], 20);
					restoreClip(g);

					if (row[7] > row[3]) {
						int scrollHeight = -row[6] * row[3] / (row[7] - row[3]);
						Animation.drawFrame(g, row[0] + row[2], scrollHeight + row[1], 46, 0);
					}
					break;
				}

				case 240:
				case 241:
				case 242:
				case 243:
					if (row[6] != 0) {
						Animation.drawFrame(g, row[0], row[1], row[5], row[6]);
						Animation.drawFrame(g, row[0]+(row[2]>>1), row[1]+(row[3]>>1), 69, row[7]+row[6]);
					}
					break;
				default:
					break;
			}
		}
		drawList(g);
	}
    static void drawPanel(final AbstractGraphics g, final int x, final int y, final int width, final int height) {
        drawTiledPanel(g, 0, x, y, width, height);
    }
    
    /**
     * The area is tiled from the top-left, so the last tile in each row or column can run past the
     * edge. The border frames go on all four edges, with the right and bottom edges at x + width
     * and y + height.
     */
    private static void drawTiledPanel(final AbstractGraphics g, final int n, final int n2, final int n3, final int n4, final int n5) {
        final int frameWidth = Animation.getWidth(65, 0);
        final int frameHeight = Animation.getHeight(65, 0);
        for (int i = n3; i < n3 + n5; i += frameHeight) {
            for (int j = n2; j < n2 + n4; j += frameWidth) {
                Animation.drawFrame(g, j, i, 65, n);
            }
        }
        for (int k = n3; k < n3 + n5; k += frameHeight) {
            Animation.drawFrame(g, n2, k, 73, 1);
            Animation.drawFrame(g, n2 + n4, k, 73, 2);
        }
        for (int l = n2; l < n2 + n4; l += frameWidth) {
            Animation.drawFrame(g, l, n3, 73, 0);
            Animation.drawFrame(g, l, n3 + n5, 73, 3);
        }
    }

    // Draws a horizontal bar centred on centerX, clipped to the part value / maxValue of its width.
    private static void drawProgressBar(final AbstractGraphics g, final int centerX, final int y, final int width, final int style, final int value, final int maxValue) {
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
            pushClip(g, centerX - (width >> 1), 0, filledWidth, g.getClipHeight2());
            final int frameWidth = Animation.getWidth(packageId, frame);
            for (int x = centerX - (width >> 1); x < (width >> 1) + centerX; x += frameWidth) {
                Animation.drawFrame(g, x, y, packageId, frame);
            }
            // In this file, drawBorder follows every pushClip.
            restoreClip(g);
        }
    }
    private static int helpFlags;
    private static int leftPanelY;
    static int foodRation;
    private static int textWidth;
    private static int craftedValue;
    private static int box2Width;
    private static int box2Height;
    private static int badgeW;
    private static int badgeH;
    private static int bottomY;
    private static int classIconId;
    private static int buttonW;
    private static int buttonH;
    private static int cardY9;
    static int frameDelay;
    static int listX2;
    static int listY2;
    static int itemHeight;
    static Unit hoverEntity;
    static Unit focusEntity;

    public static boolean openDialog(final Unit obj) {
        // On level 17 no dialog opens until menuState reaches 2.
        if (World.battleMode == 17 && World.hintIndex < 2) {
            return false;
        }
        currentEntity = obj;
        statusText = "";
        // These types go to the menu before category is checked, whatever their category.
        if (currentEntity.type == 29 || currentEntity.type == 76 || currentEntity.type == 27 || currentEntity.type == 28) {
            layoutMenu(currentEntity);
            return true;
        }
        switch (currentEntity.phase) {
            case 1: {
                layoutObjectDialog(currentEntity);
                return true;
            }
            case 2: {
                setupCastLayout(currentEntity);
                return true;
            }
            case 3: {
                layoutBuildingPanel(currentEntity);
                return true;
            }
            case 4: {
                if (currentEntity.type == 15) {
                    setupCastLayout(currentEntity);
                    return true;
                }
                if (currentEntity.type == 10) {
                    setupStatsLayout(currentEntity);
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
                Main.logMessage("Dialog::initDialog(obj): obj.type==" + obj.type + ", type not found.");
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
                s = GameResources.getString("sm3");
                break;
            }
            case 1: {
                s = GameResources.getString("sm18");
                break;
            }
            case 2: {
                s = GameResources.getString("sm19");
                break;
            }
            case 3: {
                s = GameResources.getString("sm20");
                break;
            }
            case 4: {
                s = GameResources.getString("sm7");
                break;
            }
            case 5: {
                s = GameResources.getString("sm22");
                break;
            }
            case 6: {
                s = GameResources.getString("sm23");
                break;
            }
            case 7: {
                s = GameResources.getString("sm24");
                break;
            }
            case 8: {
                s = GameResources.getString("sm25");
                break;
            }
            case 9: {
                s = GameResources.getString("sm26");
                break;
            }
            case 10: {
                s = GameResources.getString("sm27");
                break;
            }
            case 11: {
                s = GameResources.getString("sm28");
                break;
            }
            default: {
                s = "";
                Main.logMessage("getStringMagicHelp() not found magicId=" + n);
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
        margin = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        int headerHeight = 0;
        // Stages 11, 12 and 20 get the three icon panels and a bar. Stages 16 and 17 only reserve
        // a header from package 59. Other stages have no header.
        if (newStage != 11 && newStage != 12 && newStage != 20) {
            if (newStage == 16) {
                headerHeight = Animation.getHeight(59, 0);
            } else if (newStage == 17) {
                headerHeight = Animation.getHeight(59, 0);
            }
        } else {
            final int[] frameRect = Animation.getRect2(57, 1);
            leftPanelX = frameRect[0] + (screenWidth >> 1);
            leftPanelY = frameRect[1];
            box1Width = frameRect[2];
            bottomRowY = frameRect[3];
            final int[] frameRect2 = Animation.getRect2(57, 3);
            midPanelX = frameRect2[0] + (screenWidth >> 1);
            midPanelY = frameRect2[1];
            box2Width = frameRect2[2];
            box2Height = frameRect2[3];
            final int[] frameRect3 = Animation.getRect2(57, 6);
            rightPanelX = frameRect3[0] + (screenWidth >> 1);
            rightPanelY = frameRect3[1];
            badgeW = frameRect3[2];
            badgeH = frameRect3[3];
            final int[] frameRect4 = Animation.getRect2(57, 0);
            footerY2 = frameRect4[3] + frameRect4[1] + 2;
            bottomY = Animation.getRect2(33, 0)[2];
            fieldHeight = Animation.getRect2(42, 7)[3];
            buttonHeight = Animation.getRect2(43, 0)[3];
            // paintPanel draws the header stripes down to the bar field and the bar row inside it.
            Hud.headerHeight = footerY2;
            barRowHeight = buttonHeight;
            frameThickness = 3;
            if (currentEntity != null) {
                classIconId = KingdomMenu.getLayer(currentEntity.type);
                classIconY = KingdomMenu.getPortraitFrame(currentEntity.type);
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
        textWidth = contentWidth - (Animation.getWidth(44, 0) << 1);
        textHeight = screenHeight - (Fonts.font.getHeight() << 1) - (Animation.getHeight(44, 0) << 1) - headerHeight;
        textY = Animation.getWidth(44, 0) + headerHeight;
        final int textBottom = headerHeight + textHeight;
        textWidth -= Animation.getWidth(44, 0) << 1;
        textHeight -= Animation.getHeight(44, 0) << 1;
        // The text block is centred vertically. For example, screenHeight 320 with the text ending
        // at 280 shifts it down by 20.
        final int verticalOffset = (screenHeight - textBottom) / 2;
        if (textY != -1) {
            textY += verticalOffset;
        }
        if (textY != -1) {
            String text;
            if (newStage == 17) {
                text = KingdomMenu.getHelpText(frameDelay);
            } else if (newStage == 20) {
                text = GameResources.getString("iRuine");
            } else if (newStage == 11) {
                text = GameResources.getString("iCnstrct");
            } else if (newStage == 12) {
                if (currentEntity == null) {
                    text = "!!! There is no help for NULL-object !!!";
                } else {
                    if (previousStage == 8) {
                        text = GameResources.getString("hlpAwards");
                    } else {
                        text = KingdomMenu.getHelpText(currentEntity.type);
                    }
                    if (text == null) {
                        text = "!!! Not found HELP for object type:" + (int) currentEntity.type + " !!!";
                    }
                }
            } else if (newStage == 16) {
                text = getMagicHelp2(World.lastMagicId);
            } else {
                text = null;
            }
            bodyText = text;
            // This is a measure-only pass with null graphics. Text taller than its box gets a
            // scrollable slot whose last argument carries the full height.
            final int measureText = Fonts.font.drawWrapped(null, text, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // text taller than its box gets a scrollable slot
            if (textHeight < measureText) {
                // The label is stored at the current hitAreaCount before the slot for it is added.
                itemLabels[hitAreaCount] = text;
                addSlot((screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 23, 0, 0, measureText);
            }
        }
        int topButtonY = 0;
        final int[] buttonRect = Animation.getRect2(53, 0);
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
        paintPanel(Hud.activeScreen);
    }
    
    public static void drawList(final AbstractGraphics g) {
        if (!active) {
            return;
        }
        pushClip(g, 0, Hud.listY2, Display.screenWidth, Hud.listHeight);
        final int tileWidth = Animation.getWidth(75, 0);
        final int tileHeight = Animation.getHeight(75, 0);
        Animation.getHeight(75, 1);
        for (int i = Hud.listY2; i < Hud.listY2 + Hud.listHeight; i += tileHeight) {
            for (int j = Hud.listX2; j < Hud.listX2 + Hud.listWidth; j += tileWidth) {
                Animation.drawFrame(g, j, i, 75, 0);
            }
        }
        Animation.getHeight(76, 1);
        int n = 0;
        // foodRation selects the row source. 1 uses the residents array with residentCount, 0 uses
        // focusEntity.behavior, and 2 to 4 use childList. Any other value leaves n at 0, so only
        // the frame is drawn.
        if (Hud.foodRation == 1) {
            n = Hud.focusEntity.residentCount;
        }
        ListNode list = null;
        if (Hud.foodRation == 0) {
            list = Hud.focusEntity.behavior;
            n = list.size();
        }
        if (Hud.foodRation == 2 || Hud.foodRation == 3 || Hud.foodRation == 4) {
            list = Hud.childList;
            n = list.size();
        }
        if (n != 0) {
            // When the rows are taller than the list, listScroll is clamped to [listHeight -
            // itemHeight*n, 0]. For example, 100, 30 and 5 rows give [-50, 0]. Otherwise the rows
            // are centred: (100 - 60) >> 1 = 20 for 2 rows. The subtraction binds before the
            // shift.
            if (Hud.listHeight < Hud.itemHeight * n) {
                if (Hud.listScroll > 0) {
                    Hud.listScroll = 0;
                }
                if (Hud.listScroll < Hud.listHeight - Hud.itemHeight * n) {
                    Hud.listScroll = Hud.listHeight - Hud.itemHeight * n;
                }
            }
            else {
                Hud.listScroll = Hud.listHeight - Hud.itemHeight * n >> 1;
            }
            int n2 = Hud.listY2 + Hud.listScroll;
            final int rowTileWidth = Animation.getWidth(76, 0);
            for (int k = 0; k < n; ++k) {
                Unit focusEntity = null;
                // The linked list is advanced on every row, drawn or not, so it stays in step with
                // k.
                if (Hud.foodRation == 0 || Hud.foodRation == 2 || Hud.foodRation == 3 || Hud.foodRation == 4) {
                    focusEntity = (Unit)list.getItem();
                    list = list.getNext();
                }
                else if (Hud.foodRation == 1) {
                    focusEntity = Hud.focusEntity.residents[k];
                }
                // only rows inside the visible area are drawn
                if (Hud.itemHeight + n2 >= Hud.listY2 && n2 < Hud.listY2 + Hud.listHeight
                        && focusEntity != null && focusEntity.type != -1) {
                    if (Hud.hoverEntity == focusEntity) {
                        for (int l = Hud.listX2; l < Hud.listX2 + Hud.listWidth; l += rowTileWidth) {
                            if (l == Hud.listX2) {
                                Animation.drawFrame(g, l, n2, 76, 0);
                            }
                            else {
                                Animation.drawFrame(g, l, n2, 76, 1);
                            }
                        }
                    }
                    Animation.drawFrame(g, Hud.listX2 + (Hud.itemHeight >> 1), n2 + (Hud.itemHeight >> 1), KingdomMenu.getLayer(focusEntity.type), KingdomMenu.getPortraitFrame(focusEntity.type));
                    String str;
                    if (focusEntity.phase == 1) {
                        str = GameResources.getName(focusEntity.type, focusEntity.nameIndex);
                    }
                    else {
                        str = KingdomMenu.getHeroHeader(focusEntity.type);
                    }
                    final int n3 = Fonts.font.getHeight() >> 1;
                    final int n4 = Hud.listWidth - Hud.itemHeight - 4;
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
                    final int drawString = Fonts.font.drawWrapped(null, str, 0, 0, 0, Hud.listWidth - Hud.itemHeight, Hud.itemHeight - n3, 3);
                    final int n6 = Hud.itemHeight - n3 - drawString >> 1;
                    Fonts.font.drawWrapped(g, str, 0, Hud.listX2 + Hud.itemHeight - (n3 >> 1), n2 + n6, Hud.listWidth - Hud.itemHeight, Hud.itemHeight - n3, 17);
                    g.setColor(0);
                    g.fillRect(Hud.listX2 + Hud.itemHeight - (n3 >> 1), n2 + n6 + drawString, n4 + 1, n3);
                    g.setColor(n5);
                    g.drawRect(Hud.listX2 + Hud.itemHeight + 1 - (n3 >> 1), n2 + n6 + drawString + 1, barWidth, n3 - 1);
                }
                // Hidden or skipped rows still move n2 down, so the row positions do not depend on
                // visibility.
                n2 += Hud.itemHeight;
            }
        }
        final int borderTileWidth = Animation.getWidth(75, 0);
        final int borderTileHeight = Animation.getHeight(75, 0);
        final int borderSize = Animation.getHeight(75, 1);
        for (int l2 = Hud.listY2; l2 < Hud.listY2 + Hud.listHeight; l2 += borderTileHeight) {
            Animation.drawFrame(g, Hud.listX2 - borderSize, l2, 75, 2);
        }
        for (int l3 = Hud.listX2; l3 < Hud.listX2 + Hud.listWidth; l3 += borderTileWidth) {
            Animation.drawFrame(g, l3, Hud.listY2, 75, 1);
            Animation.drawFrame(g, l3, Hud.listY2 + Hud.listHeight - borderSize, 75, 1);
        }
        Animation.drawFrame(g, Hud.listX2 - borderSize, Hud.listY2, 75, 3);
        Animation.drawFrame(g, Hud.listX2 - borderSize, Hud.listY2 + Hud.listHeight - borderSize, 75, 4);
        restoreClip(g);
        if (Hud.listHeight < Hud.itemHeight * n) {
            // The thumb offset maps scroll onto the track. For example, scroll -50 with listHeight
            // 100 and content 150 gives 50 * 100 / 50 = 100, the bottom of the track. This runs
            // only when content is taller than the list, so the divisor is positive.
            final int n7 = -Hud.listScroll * Hud.listHeight / (Hud.itemHeight * n - Hud.listHeight);
            Animation.drawFrame(g, Hud.listX2 - (borderSize >> 1), n7 + Hud.listY2, 77, 0);
        }
    }
    
    private static void layoutObjectDialog(final Unit obj) {
        Hud.stage = 2;
        currentEntity = obj;
        hitAreaCount = 0;
        margin = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (margin << 1);
        final int[] frameRect = Animation.getRect2(57, 1);
        leftPanelX = frameRect[0] + (screenWidth >> 1);
        leftPanelY = frameRect[1];
        box1Width = frameRect[2];
        bottomRowY = frameRect[3];
        final int[] frameRect2 = Animation.getRect2(57, 3);
        midPanelX = frameRect2[0] + (screenWidth >> 1);
        midPanelY = frameRect2[1];
        box2Width = frameRect2[2];
        box2Height = frameRect2[3];
        final int[] frameRect3 = Animation.getRect2(57, 6);
        rightPanelX = frameRect3[0] + (screenWidth >> 1);
        rightPanelY = frameRect3[1];
        badgeW = frameRect3[2];
        badgeH = frameRect3[3];
        final int[] frameRect4 = Animation.getRect2(57, 0);
        footerY2 = frameRect4[3] + frameRect4[1] + 2;
        final int[] frameRect5 = Animation.getRect2(33, 0);
        bottomY = frameRect5[2];
        fieldHeight = Animation.getRect2(42, 1)[3];
        buttonHeight = Animation.getRect2(43, 0)[3];
        // The leftover field height is split into four equal gaps around two bars and one text
        // line. For example, (60 - 10 - 10 - 12) >> 2 = 7. The subtractions bind before the shift.
        frameThickness = fieldHeight - buttonHeight - buttonHeight - Fonts.font.getHeight() >> 2;
        Main.logMessage("hegFieldH: " + fieldHeight + "; hpH: " + buttonHeight + "; Game.fntA.getHeight():" + Fonts.font.getHeight());
        classIconId = KingdomMenu.getLayer(currentEntity.type);
        classIconY = KingdomMenu.getPortraitFrame(currentEntity.type);
        addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classIconId, 0, classIconY);
        final int[] frameRect6 = Animation.getRect2(57, 1);
        // This slot sits at the right edge of the left panel, one eighth of that panel's height
        // above its bottom.
        addSlot((screenWidth >> 1) + frameRect6[0] + frameRect6[2], frameRect6[1] + frameRect6[3] - (frameRect6[3] >> 3), 0, 0, 6, 0, 0, 0);
        addSlot(midPanelX, midPanelY, box2Width, box2Height, 4, 57, 0, 3);
        addSlot(rightPanelX, rightPanelY, badgeW, badgeH, 3, 57, 0, 6);
        final int n = footerY2 + fieldHeight;
        final int n2 = bottomY - (frameThickness << 1);
        addSlot(screenWidth >> 1, footerY2 + (buttonHeight >> 1) + frameThickness, n2, 0, 7, 0, 0, 0);
        addSlot(screenWidth >> 1, footerY2 + buttonHeight + (buttonHeight >> 1) + (frameThickness << 1), n2, 0, 8, 0, 0, 0);
        final int n3 = Animation.getWidth(70, 3) + Fonts.font.getStringWidth(" ");
        addSlot(screenWidth >> 1, footerY2 + (buttonHeight << 1) + frameThickness * 3 + (Fonts.font.getHeight() >> 1), n3, 0, 9, 0, 0, 0);
        final int n5 = (Animation.getHeight(39, 0) >> 1) + n;
        buttonRowY = n + Animation.getHeight(39, 0);
        final int buttonsBottom = buttonRowY + Animation.getHeight(40, 0);
        // The free space below the buttons is cut into thirds. The details row moves down by one
        // share and the button row by two. For example, a screen height of 320 with buttons ending
        // at 260 gives 20, so the shifts are 20 and 40.
        final int n6 = (screenHeight - buttonsBottom) / 3;
        final int n7 = n5 + n6;
        buttonRowY += n6 + n6;
        detailsY = n7;
        final int[] frameRect7 = Animation.getRect2(39, 1);
        addSlot(screenWidth / 3 + frameRect7[0], frameRect7[1] + n7, frameRect7[2], frameRect7[3], 11, 0, 0, 0);
        addSlot(screenWidth - screenWidth / 3 + frameRect7[0], frameRect7[1] + n7, frameRect7[2], frameRect7[3], 12, 0, 0, 0);
        buttonW = Animation.getWidth(40, 0);
        buttonH = Animation.getHeight(40, 0);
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
        final int[] frameRect8 = Animation.getRect2(53, 0);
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
        paintPanel(Hud.activeScreen);
    }
    static int bonusLevel;
    static int itemWidth;
    static int footerY;
    static int heldItem;
    static int itemGap;

    static int ownerUnit;

    static int sellCount;

    static int deliveryMinutes;

    private static boolean isSpecialBuilding;

    private static int cardY10;
    private static int cardY11;
    private static int cardY12;

    static int dragDelta;

    /**
     * Runs one input frame of the building and unit panel by hit-testing the pointer against every
     * area in gridCells. Returns 0 when the screen stays open or was rebuilt. Returns 2 from the
     * exit paths. Other values pass a tapped cell or list result up to the caller: 3, 4, 240 to
     * 243, 245 and -1.
     */
    static int handleInput() {
        // The three panels advance before any early return, so they keep animating even on frames
        // where this method exits at once.
        topPanel.nextFrame();
        middlePanel.nextFrame();
        bottomPanel.nextFrame();
        if (stage == 0) {
            return 2;
        }
        if (currentEntity != null && currentEntity.phase == 3
                && currentEntity.combatType == 1
                && (currentEntity.state & 0xff) == 12) {
            switch (stage) {
                case 18:
                    return 2;
                default:
                    break;
            }
        }
        // Stages 5, 6, 7 and 11 are in this list, so the later code that reads currentEntity for
        // those stages is reached only with a non-null entity whose state is not 6.
        if (currentEntity == null || (currentEntity.state & 0xff) == 6) {
            switch (stage) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 15:
                case 17:
                case 18:
                case 19:
                    return 2;
                default:
                    break;
            }

        }
        // Stages 5 and 11 hand over to panel 20 when the entity's state is 11 or 12, instead of
        // showing their own layout.
        if ((stage == 5 || stage == 11)
                && ((currentEntity.state & 0xff) == 12 || (currentEntity.state & 0xff) == 11)) {
            buildDialog(currentEntity, 20);
            return 0;
        }
        // Show each building's help message once, outside the tutorial
        if (stage == 5 && World.battleMode != 17) {
            if (currentEntity.type == 32 && (World.hintMask & 1) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 1;
            } else if (currentEntity.type == 33 && (World.hintMask & 2) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 2;
            } else if (currentEntity.type == 34 && (World.hintMask & 4) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 4;
            } else if (currentEntity.type == 35 && (World.hintMask & 8) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 8;
            } else if (currentEntity.type == 36 && (World.hintMask & 0x10) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x10;
            } else if (currentEntity.type == 37 && (World.hintMask & 0x20) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x20;
            } else if (currentEntity.type == 38 && (World.hintMask & 0x40) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x40;
            } else if (currentEntity.type == 39 && (World.hintMask & 0x80) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x80;
            } else if (currentEntity.type == 41 && (World.hintMask & 0x100) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x100;
            } else if (currentEntity.type == 43 && (World.hintMask & 0x200) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x200;
            } else if (currentEntity.type == 44 && (World.hintMask & 0x400) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x400;
            } else if (currentEntity.type == 46 && (World.hintMask & 0x800) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x800;
            } else if (currentEntity.type == 48 && (World.hintMask & 0x1000) == 0) {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), KingdomMenu.getHelpText(currentEntity.type), 7, 0, true);
                World.hintMask |= 0x1000;
            }
        }
        // Stage 11 rebuilds its layout on every call unless the state is 14 or 17.
        if (stage == 11) {
            if ((currentEntity.state & 0xff) != 14 && (currentEntity.state & 0xff) != 17) {
                layoutBuildingPanel(currentEntity);
            }
        } else if (stage == 6) {
            // The list is hit-tested over itemWidth by footerY, and the result 245 from
            // pickBuilding is passed straight up.
            if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, listX, listY, 1, 1, itemWidth, footerY)) {
                int picked = pickBuilding();
                if (picked == 245) {
                    return 245;
                }
            }
        } else if (stage == 7
                && Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, listX, listY, 1, 1, itemWidth, footerY)
                && pickSpell() == 2) {
            openDialog(currentEntity);
            return 0;
        }

        // Stage 10 closes once the selected unit's gold is -1, and stage 9 closes once the
        // highlighted slot is -1. Cells 47 and 55 set the first of these.
        if (stage == 10) {
            if (World.awardUnit.lastAttackTick == -1) {
                return 2;
            }
        } else if (stage == 9 && World.exploreAwardValues[World.exploreAwardIndex] == -1) {
            return 2;
        }

        // A new press or event clears the status line, except in the list stages 6, 7 and 14.
        if ((TouchInput.pointerAction == 1 || TouchInput.pointerAction == 2) && stage != 6 && stage != 7 && stage != 14) {
            statusText = "";
        }

        for (int i = 0; i < hitAreaCount; ++i) {
            int[] area = gridCells[i];
            int cellType = area[4];
            // This runs for every area before its handler. Any text a handler sets without
            // returning is replaced by the next area's label, so after the loop statusText comes
            // from the last area.
            statusText = getSkillLabel(area);
            switch (cellType) {
                case 1: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        // The panel opened depends on the stage: 17 from stage 6, 16 from stages
                        // 13 and 14, and 12 otherwise.
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            if (stage == 6) {
                                buildDialog(currentEntity, 17);
                            } else if (stage != 14 && stage != 13) {
                                buildDialog(currentEntity, 12);
                            } else {
                                buildDialog(currentEntity, 16);
                            }

                            Fonts.sound.play(5, 0);
                            return 0;
                        }
                        if (TouchInput.pointerState == 0) {
                            // area[6] counts 0..2 as a press animation: it rises by one per frame
                            // while held over the area and falls back by one otherwise.
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 2:
                case 21:
                case 22:
                case 46: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            // The tap is consumed here so that whatever runs after this returns
                            // does not handle it again.
                            TouchInput.pointerState = 0;
                            TouchInput.pointerAction = 0;
                            Fonts.sound.play(5, 0);
                            if (cellType == 46) {
                                reset2();
                                return 0;
                            }
                            if (cellType == 22) {
                                layoutMainMenu(currentEntity);
                                statusText = lastMessage;
                                return 0;
                            }
                            if (cellType == 2) {
                                // The tutorial runs on level 17. menuState - 1 being 8 or 9 means
                                // menuState is 9 or 10, and the step advances only when closing
                                // from stages 9 or 10.
                                if (World.battleMode == 17
                                        && (World.hintIndex - 1 == 8 || World.hintIndex - 1 == 9)
                                        && (stage == 10 || stage == 9)) {
                                    World.startHints();
                                }
                                // A slot left at exactly 0 is cleared when the screen closes,
                                // rather than kept empty.
                                if (stage == 9 && World.exploreAwardValues[World.exploreAwardIndex] == 0) {
                                    World.removeExploreAward(World.exploreAwardIndex);
                                }
                                return 2;
                            }

                            openDialog(currentEntity);
                            return 0;
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 3:
                case 4: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        // For these cells area[6] is a plain 0/1 pressed flag. The tapped cell
                        // type is returned for the caller to handle.
                        area[6] = TouchInput.pointerState == 0 ? 0 : 1;
                        if (TouchInput.pointerState == 0 && TouchInput.pointerAction != 0) {
                            Fonts.sound.play(5, 0);
                            if (cellType == 3) {
                                return 3;
                            }
                            if (cellType == 4) {
                                return 4;
                            }
                        }
                    } else {
                        area[6] = 0;
                    }
                }
                break;

                case 5: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            // Cell 5 marks the entity as champion and does not return, so the
                            // remaining areas are still processed.
                            World.autoTarget = currentEntity;
                            Fonts.sound.play(5, 0);
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 13:
                case 14:
                case 15:
                case 28:
                case 29:
                case 30:
                case 31:
                case 43:
                case 47:
                case 48:
                case 49:
                case 50:
                case 52:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 60:
                case 61:
                case 62:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 240:
                case 241:
                case 242:
                case 243: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        area[6] = TouchInput.pointerState == 0 ? 0 : 1;
                        if (TouchInput.pointerState == 0 && TouchInput.pointerAction != 0) {
                            // Cells 240 and 242 play sound 3, cells 241 and 243 play sound 4, and
                            // every other cell here plays sound 5.
                            if (cellType != 242 && cellType != 243 && cellType != 240 && cellType != 241) {
                                Fonts.sound.play(5, 0);
                            } else if (cellType != 242 && cellType != 240) {
                                if (cellType == 243 || cellType == 241) {
                                    Fonts.sound.play(4, 0);
                                }
                            } else {
                                Fonts.sound.play(3, 0);
                            }

                            switch (cellType) {
                                case 13:
                                    setupBriefScreen(currentEntity, 0);
                                    return 0;
                                case 14:
                                    setupBriefScreen(currentEntity, 1);
                                    return 0;
                                case 15:
                                    setupBriefScreen(currentEntity, 2);
                                    return 0;

                                case 28:
                                    // Tapping the mode that is already active switches it off; any
                                    // other tap selects that mode.
                                    if (foodRation == 0 && active) {
                                        active = false;
                                    } else {
                                        setMode(0);
                                    }
                                    break;

                                case 29:
                                    if (foodRation == 1 && active) {
                                        active = false;
                                    } else {
                                        setMode(1);
                                    }
                                    break;

                                case 43:
                                    TouchInput.pointerState = 0;
                                    TouchInput.pointerAction = 0;
                                    reset2();
                                    World.advanceHint(3);
                                    return 0;

                                case 47:
                                case 55:
                                    // slotMode decides whether the tap acts on the highlighted
                                    // counter slot or on the selected unit. Cell 47 credits the
                                    // held gold to the score before clearing; cell 55 clears
                                    // without crediting.
                                    if (World.slotMode) {
                                        if (cellType == 47) {
                                            World.gold += World.exploreAwardValues[World.exploreAwardIndex];
                                        }

                                        World.removeExploreAward(World.exploreAwardIndex);
                                    } else {

                                        if (cellType == 47) {
                                            World.gold += World.awardUnit.lastAttackTick;
                                        }

                                        // -1 marks the unit's gold as gone, which stage 10 checks
                                        // at the top of the next call to close the screen. The
                                        // unit is also dropped from listPending.
                                        World.awardUnit.lastAttackTick = -1;
                                        World.pendingList.removeItem(World.awardUnit);

                                        World.awardUnit = null;
                                    }

                                    TouchInput.firePressed = false;
                                    return 2;

                                case 48:
                                    construct();
                                    return 0;

                                case 49:
                                    Fonts.state = 24;
                                    break;

                                case 50:
                                    // In the tutorial, cell 50 is refused with -1 before menuState
                                    // 9 or while tutorialLockCount is positive.
                                    if (World.battleMode == 17
                                            && (World.hintIndex < 9 || World.questCounter >= 1)) {
                                        return -1;
                                    }
                                    Fonts.state = 25;
                                    break;

                                case 52:
                                    if (World.slotMode) {
                                        // Gold moves in steps of 100 between the score and either
                                        // the highlighted counter slot or the selected unit. The
                                        // move happens only when the source holds at least 100, so
                                        // the total never changes. For example, score 250 and slot
                                        // 0 become 150 and 100.
                                        if (World.gold >= 100) {
                                            World.exploreAwardValues[World.exploreAwardIndex] += 100;
                                            World.gold -= 100;
                                        }

                                    } else {
                                        if (World.gold >= 100) {
                                            World.awardUnit.lastAttackTick += 100;
                                            World.gold -= 100;
                                        }
                                    }
                                    break;

                                // This is the reverse transfer of cell 52, guarded the same way,
                                // so neither side goes below zero.
                                case 53:
                                    if (World.slotMode) {
                                        if (World.exploreAwardValues[World.exploreAwardIndex] >= 100) {
                                            World.exploreAwardValues[World.exploreAwardIndex] -= 100;
                                            World.gold += 100;
                                        }

                                    } else {
                                        if (World.awardUnit.lastAttackTick >= 100) {
                                            World.awardUnit.lastAttackTick -= 100;
                                            World.gold += 100;
                                        }
                                    }
                                    break;

                                case 54:
                                    if (World.slotMode) {
                                        countSpritesOfType(World.exploreAwardIndex);
                                        setMode(4);
                                    } else {
                                        // The linked count is gathered before setMode(3), and the
                                        // sprite count before setMode(4).
                                        countLinked((MapObject) World.awardUnit);
                                        setMode(3);
                                    }
                                    return 0;

                                case 57:
                                    // The target reward rises by 100 only if the score covers the
                                    // new value. The score itself is not reduced here. With score
                                    // 250, a reward of 100 may rise to 200, but 200 cannot rise to 300.
                                    if (World.gold >= World.targetRewardAmount + 100) {
                                        World.targetRewardAmount += 100;
                                    }
                                    break;

                                case 58:
                                    if (World.targetRewardAmount >= 100) {
                                        World.targetRewardAmount -= 100;
                                    }
                                    break;

                                case 60:
                                    // The area reward follows the same rule as the target reward:
                                    // a step of 100, capped by the current score, never below zero.
                                    if (World.gold >= World.areaRewardAmount + 100) {
                                        World.areaRewardAmount += 100;
                                    }
                                    break;

                                case 61:
                                    if (World.areaRewardAmount >= 100) {
                                        World.areaRewardAmount -= 100;
                                    }
                                    break;

                                case 62:
                                    // This uses the same tutorial advance condition as cell 2.
                                    if (World.battleMode == 17
                                            && (World.hintIndex - 1 == 8 || World.hintIndex - 1 == 9)
                                            && (stage == 10 || stage == 9)) {
                                        World.startHints();
                                    }

                                    if (stage == 10) {
                                        Fonts.sound.play(7, 0);
                                    } else if (stage == 9) {
                                        // Closing from stage 9 clears an empty slot silently; a
                                        // slot holding gold plays sound 7 instead.
                                        if (World.exploreAwardValues[World.exploreAwardIndex] == 0) {
                                            World.removeExploreAward(World.exploreAwardIndex);
                                        } else {
                                            Fonts.sound.play(7, 0);
                                        }
                                    }
                                    return 2;

                                case 80:
                                    statusText = GameResources.getString("shortTxtMinDelivery");
                                    break;
                                case 81:
                                    // The minimum moves in steps of 25 and is clamped to 0..1000.
                                    currentEntity.auraRadius += 25;
                                    if (currentEntity.auraRadius > 1000) {
                                        currentEntity.auraRadius = 1000;
                                    }
                                    statusText = GameResources.getString("shortTxtMinDelivery");
                                    break;
                                case 82:
                                    currentEntity.auraRadius -= 25;
                                    if (currentEntity.auraRadius < 0) {
                                        currentEntity.auraRadius = 0;
                                    }
                                    statusText = GameResources.getString("shortTxtMinDelivery");
                                    break;

                                case 83:
                                    statusText = GameResources.getString("shortTxtMinCollecting");
                                    break;

                                case 84:
                                    // This is the same 25-step adjustment, clamped to 0..1000.
                                    currentEntity.experience += 25;
                                    if (currentEntity.experience > 1000) {
                                        currentEntity.experience = 1000;
                                    }
                                    statusText = GameResources.getString("shortTxtMinCollecting");
                                    break;
                                case 85:
                                    currentEntity.experience -= 25;
                                    if (currentEntity.experience < 0) {
                                        currentEntity.experience = 0;
                                    }
                                    statusText = GameResources.getString("shortTxtMinCollecting");
                                    break;
                                case 240:
                                    return 240;
                                case 241:
                                    return 241;
                                case 242:
                                    return 242;
                                case 243:
                                    return 243;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    area[6] = 0;
                    break;
                }
                case 16:
                case 17:
                case 18:

                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            Fonts.sound.play(5, 0);
                            if (cellType == 18) {
                                // Only units outside types 51 to 53 and outside the listed states
                                // can be put into the award dialog.
                                if (currentEntity.type != 51 && currentEntity.type != 52 && currentEntity.type != 53
                                        && (currentEntity.state & 0xff) != 12
                                        && (currentEntity.state & 0xff) != 6
                                        && (currentEntity.state & 0xff) != 11
                                        && (currentEntity.state & 0xff) != 1048576) {
                                    World.awardUnit = currentEntity;

                                    // The unit is added only if it is not already in listPending,
                                    // so repeated taps do not make duplicates.
                                    if (World.pendingList.findNode(World.awardUnit) == null) {
                                        World.pendingList.addItem(World.awardUnit);

                                    }
                                    World.slotMode = false;
                                    setupRewardScreen();
                                    Fonts.state = 22;
                                    Main.logMessage("SET AWARD ATACK DIALOG SET... size: " + World.pendingList.size());
                                }
                            } else if (cellType == 16) {
                                // In the tutorial, cell 16 opens the menu only once menuState has
                                // passed 13.
                                if (World.battleMode != 17 || World.hintIndex > 13) {
                                    layoutMainMenu(currentEntity);
                                }
                            } else if (cellType == 17 && World.player != null) {
                                // Without a playerUnit, cell 17 does nothing. Own units of kind 1
                                // other than subType 53 get the dismiss question, and own kind 3
                                // entities get the destroy question; 240 and 241 are the answer
                                // cells.
                                if (currentEntity.phase == 1 && currentEntity.combatType == World.player.combatType && currentEntity.subType != 53) {
                                    showMessageBox(KingdomMenu.getHeroHeader(currentEntity.type),
                                            19, GameResources.getString("iQstDism"), 240, 241, false);
                                    Fonts.sound.play(5, 0);

                                } else if (currentEntity.phase == 3 && currentEntity.combatType == World.player.combatType) {
                                    showMessageBox(KingdomMenu.getHeroHeader(currentEntity.type),
                                            18, GameResources.getString("iQstDstr"), 240, 241, false);
                                }
                            }
                            return 0;
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                    break;

                // Drag-scrolled list: area[6] is the offset, kept between area[3] - area[7] and 0
                case 23:
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])
                            && TouchInput.pointerState != 0) {
                        // For example, a view of 100 and content of 300 keep the offset within
                        // -200..0. When the content is shorter than the view, the second clamp
                        // runs last and leaves the positive value viewHeight - contentHeight.
                        int dragDistance = TouchInput.pointerY - TouchInput.pressY;
                        int offset = area[6];
                        int contentHeight = area[7];
                        int viewHeight = area[3];
                        int newOffset = dragDistance + offset;
                        if (newOffset > 0) {
                            newOffset = 0;
                        }
                        if (newOffset < viewHeight - contentHeight) {
                            newOffset = viewHeight - contentHeight;
                        }
                        area[6] = newOffset;
                    }
                    break;

                // Cell 27 does nothing for type 33 while neither temple (types 36, 37) stands.
                // Otherwise it falls through and shares cell 25's handling, differing only in the
                // cost and the order it writes.
                case 27:
                    if (currentEntity.type == 33 && World.agrellaTempleCount == 0 && World.cryptaTempleCount == 0) {
                        break;
                    }
                case 25: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            Fonts.sound.play(5, 0);
                            TouchInput.pointerState = 0;
                            TouchInput.pointerAction = 0;
                            area[6] = 0;
                            // Limits are checked in a fixed order, global hero count first and
                            // then this building's capacity, so only one message appears per tap.
                            if (World.heroCount >= World.placedMax) {
                                statusText = GameResources.getString("shortTxtMaxHeroes");
                            } else if (currentEntity.residentCount >= currentEntity.maxResidents) {
                                statusText = GameResources.getString("shortTxtMaxGuildHeroes");
                            } else if ((currentEntity.state & 0xff) == 7
                                    || (currentEntity.state & 0xff) == 16
                                    || (currentEntity.state & 0xff) == 15
                                    || (currentEntity.state & 0xff) == 19
                                    || (currentEntity.state & 0xff) == 18) {
                                if ((currentEntity.state & 0xff00) == 0 && currentEntity.residentCount < currentEntity.maxResidents) {
                                    int cost;
                                    if (cellType == 25) {
                                        cost = KingdomMenu.getBaseValue(currentEntity.type);
                                    } else {
                                        cost = KingdomMenu.getExtraCost(currentEntity.type);
                                    }
                                    if (World.gold >= cost) {
                                        World.gold -= cost;
                                        currentEntity.state = currentEntity.state
                                                & (0xff00 ^ 0xffffffff) | (cellType == 25 ? 256 : 512);
                                        if (currentEntity.type == 33) {
                                            World.advanceHint(6);
                                        }
                                    } else {
                                        // The message shows the shortfall: a cost of 300 with a
                                        // score of 120 shows 180.
                                        statusText = GameResources.getString("shortTxtNoGold") + " " + (cost - World.gold) + " " + GameResources.getString("shortTxtGold");
                                    }
                                }
                            }
                        }
                        // For purchase buttons area[6] is 0 when idle and 1 when pressed. The
                        // value 2 marks the button as disabled and is left alone here.
                        if (TouchInput.pointerState == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    break;
                }

                case 34: {
                    // LEVEL_BONUS is indexed by resistLevel - 1, so resistLevel must be at least
                    // 1. While discount is positive, the cost drops 5% with integer truncation: 400
                    // becomes 380, and 123 becomes 116.
                    int upgradeCost = LEVEL_BONUS[currentEntity.weaponLevel - 1];
                    if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                        upgradeCost = upgradeCost * 95 / 100;
                    }
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            Fonts.sound.play(5, 0);
                            TouchInput.pointerState = 0;
                            TouchInput.pointerAction = 0;
                            area[6] = 0;
                            if (currentEntity.weaponLevel <= currentEntity.speedFactor && currentEntity.weaponLevel < 4 && (currentEntity.state & 0xff) == 7
                                    && (currentEntity.state & 0xff00) == 0 && upgradeCost <= World.gold) {
                                // 0x300 is written into the order byte, clearing whatever was
                                // there. The purchase requires that byte to be zero and the state
                                // to be 7.
                                currentEntity.state = (currentEntity.state & (0xff00 ^ 0xffffffff)) | 0x300;
                                World.gold -= upgradeCost;
                            } else if (currentEntity.weaponLevel > currentEntity.speedFactor && currentEntity.speedFactor < currentEntity.maxLevel) {
                                statusText = GameResources.getString("shortTxtNeedUpgradeBsmith");
                            } else if (upgradeCost > World.gold) {
                                statusText = GameResources.getString("shortTxtNoGold") + " " + (upgradeCost - World.gold) + " " + GameResources.getString("shortTxtGold");
                            }
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    // The button is drawn disabled (state 2) when the level is above the tier, the
                    // score is short, the other upgrade's order (0x400) is pending, or the state
                    // is not 7. This is set after the tap handling, so it overrides the pressed
                    // value every frame.
                    if (currentEntity.weaponLevel > currentEntity.speedFactor || World.gold < upgradeCost
                            || (currentEntity.state & 0xff00) == 1024
                            || (currentEntity.state & 0xff) != 7) {
                        area[6] = 2;
                    }
                    break;
                }

                case 35: {
                    // LEVEL_PENALTY uses the same rules as LEVEL_BONUS: armorLevel - 1 is the index,
                    // and the discount is 5% with truncation.
                    int price = LEVEL_PENALTY[currentEntity.armorLevel - 1];
                    if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                        price = price * 95 / 100;
                    }
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                            Fonts.sound.play(5, 0);
                            TouchInput.pointerState = 0;
                            TouchInput.pointerAction = 0;
                            area[6] = 0;
                            if (currentEntity.armorLevel <= currentEntity.speedFactor && currentEntity.armorLevel < 4 && (currentEntity.state & 0xff) == 7
                                    && (currentEntity.state & 0xff00) == 0 && price <= World.gold) {
                                // 0x400 is the armor order in the same byte that 0x300 uses for
                                // resist, so only one of the two can be pending at a time.
                                currentEntity.state = (currentEntity.state & (0xff00 ^ 0xffffffff)) | 0x400;
                                World.gold -= price;
                                Main.logMessage("DIALOG: UPGRADE_ARMOR");
                            } else if (currentEntity.armorLevel > currentEntity.speedFactor && currentEntity.speedFactor < currentEntity.maxLevel) {
                                statusText = GameResources.getString("shortTxtNeedUpgradeBsmith");
                            } else if (price > World.gold) {
                                statusText = GameResources.getString("shortTxtNoGold") + " " + (price - World.gold) + " " + GameResources.getString("shortTxtGold");
                            }
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    // The armor button is disabled under the same rules, except that it checks the
                    // resist order 0x300 (768) instead of its own.
                    if (currentEntity.armorLevel > currentEntity.speedFactor || World.gold < price || (currentEntity.state & 0xff00) == 768 || (currentEntity.state & 0xff) != 7) {
                        area[6] = 2;
                    }

                    break;
                }

                case 37:

                    if ((currentEntity.speedFactor == 1 && currentEntity.hasFlag(256) && currentEntity.hasFlag(2) ||
                            currentEntity.speedFactor == 2 && currentEntity.hasFlag(512) ||
                            currentEntity.speedFactor == 3 && currentEntity.hasFlag(1024))) {
                        area[6] = 2;
                    }
                    // While the order byte is between 0x1000 and 0x1900, the button stays
                    // disabled. Otherwise a leftover disabled state is reset before hit-testing.
                    if ((currentEntity.state & 0xff00) >= 4096 && (currentEntity.state & 0xff00) <= 6400) {
                        area[6] = 2;
                    } else {
                        if (area[6] == 2) area[6] = 0;

                        if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                                Fonts.sound.play(5, 0);
                                TouchInput.pointerState = 0;
                                TouchInput.pointerAction = 0;
                                initLayout2();
                                return 0;
                            }
                            if (TouchInput.pointerState == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }

                    }


                    break;


                case 39:
                    if (currentEntity.speedFactor == 1 && currentEntity.hasFlag(32) && currentEntity.hasFlag(2048) && currentEntity.hasFlag(4096) ||
                            currentEntity.speedFactor == 2 && currentEntity.hasFlag(8192) && currentEntity.hasFlag(16384) && currentEntity.hasFlag(32768)) {
                        area[6] = 2;
                    }
                    if ((currentEntity.state & 0xff00) >= 4096 && (currentEntity.state & 0xff00) <= 6400) {
                        area[6] = 2;
                    } else {
                        if (area[6] == 2) area[6] = 0;
                        if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                                Fonts.sound.play(5, 0);
                                TouchInput.pointerState = 0;
                                TouchInput.pointerAction = 0;
                                initLayout2();
                                return 0;
                            }
                            if (TouchInput.pointerState == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }
                    }

                    break;


                case 42:
                    // A low nibble of 15 disables the upgrade button, and a tap does nothing once
                    // tier has reached maxTier.
                    if (!(Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) || (currentEntity.state & 0xf) == 15) {
                        if (area[6] > 0) {
                            area[6] = 0;
                        }
                    } else {
                        if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0 && currentEntity.speedFactor < currentEntity.maxLevel) {
                            Fonts.sound.play(5, 0);
                            int upgrPrice = KingdomMenu.getUpgradeCost(currentEntity);
                            // canBuyUpgrade is checked first, so its own message takes precedence
                            // over the gold shortfall.
                            if (!KingdomMenu.canUpgrade(currentEntity) || upgrPrice > World.gold) {
                                if (!KingdomMenu.canUpgrade(currentEntity)) {
                                    statusText = KingdomMenu.requirementMessage;
                                } else {
                                    statusText = GameResources.getString("shortTxtNoGold") + " " + (upgrPrice - World.gold) + " " + GameResources.getString("shortTxtGold");
                                }
                            } else if ((currentEntity.state & 0xff) != 18 && (currentEntity.state & 0xff) != 15) {
                                World.gold -= KingdomMenu.getUpgradeCost(currentEntity);
                                TouchInput.pointerState = 0;
                                TouchInput.pointerAction = 0;
                                currentEntity.maxHealth = KingdomMenu.getLevelValue(currentEntity.type, currentEntity.speedFactor);
                                // The low byte is replaced with 0x12, which is 18, one of the
                                // states refused just above. A repeated tap while the upgrade is
                                // running therefore falls through without charging the score a
                                // second time.
                                currentEntity.state = currentEntity.state & (0xff ^ 0xffffffff) | 0x12;
                                TouchInput.firePressed = false;
                                // Upgrading type 32 at tutorial step 11 moves the tutorial on.
                                if (currentEntity.type == 32 && World.hintIndex == 11) {
                                    World.advanceHint(11);
                                }
                                return 0;
                            }
                        }
                        if (TouchInput.pointerState == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    }
                    break;

                case 45:
                    if (currentEntity.hasFlag(256)) {
                        if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0) {
                                Fonts.sound.play(5, 0);
                                // A cooldown of -1 marks the building as ready. The tap restarts
                                // the cooldown at 1200 and credits cooldownTicks once.
                                if (currentEntity.attackCooldown == -1) {
                                    currentEntity.attackCooldown = 1200;
                                    // The bonus grows with level as level*30*(level+1) + 90: level 1
                                    // gives 150, level 2 gives 270 and level 3 gives 450.
                                    // elfBungalowCount doubles it, for example 150 becomes 300.
                                    int bonus = currentEntity.speedFactor * 30 * (currentEntity.speedFactor + 1) + 90;
                                    if (World.elfBungalowCount > 0) {
                                        bonus <<= 1;
                                    }
                                    currentEntity.cooldownTicks += bonus;
                                }
                            }
                            if (TouchInput.pointerState == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }
                    }
                    break;

                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 71:
                case 72:
                case 73: {
                    // spellIndexOf turns the cell type into the index used for BUILD_COSTS and
                    // getButtonState.
                    int magicId = spellIndexOf(cellType);
                    if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0
                            && Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Fonts.sound.play(5, 0);
                        boolean playerLaunch = false;
                        // Type 85 with bit 0x1000 set is passed to getButtonState as a player
                        // launch.
                        if (currentEntity != null && currentEntity.type == 85 && (currentEntity.flags & 0x1000) != 0) {
                            playerLaunch = true;
                        }
                        if ((Hud.getButtonState(magicId, playerLaunch) & 1) == 0) {
                            statusText = GameResources.getString("shortTxtMagicUnavailable");
                        } else if (World.gold >= BUILD_COSTS[magicId]) {
                            if (currentEntity != null) {
                                if (currentEntity.phase == 2 || currentEntity.phase == 1 || currentEntity.phase == 4) {
                                    // Spells other than cells 66 and 69 refuse an inert target.
                                    // The message is skipped when state is exactly 10, and
                                    // break leaves without recording lastMessage.
                                    if (cellType != 69 && cellType != 66 && ObjectFilter.isInvalidTarget((MapObject) currentEntity)) {
                                        if (currentEntity.state != 10) {
                                            statusText = GameResources.getString("shortTxtDeadGoal");
                                        }
                                        break;
                                    }
                                    TouchInput.pointerState = 0;
                                    TouchInput.pointerAction = 0;
                                    // The score is charged only when useUnitMagic reports that the
                                    // spell was applied.
                                    if (World.useAbility(currentEntity, null, magicId)) {
                                        World.gold -= BUILD_COSTS[magicId];
                                        Dialogs.addStatProgress(magicId, 1);
                                    }
                                }
                            } else {
                                statusText = GameResources.getString("shortChooseGoal");
                            }
                        } else {
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (BUILD_COSTS[magicId] - World.gold) + " " + GameResources.getString("shortTxtGold");

                        }
                        // lastMagicId remembers the last spell button tapped. Cells 70, 74 and 75
                        // act only when the same button is tapped twice in a row: the first tap
                        // selects and shows a hint, and the second tap casts.
                        lastMessage = statusText;
                        World.lastMagicId = magicId;
                    }
                    break;
                }
                case 70: {
                    int magicId = spellIndexOf(cellType);
                    if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0
                            && Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Fonts.sound.play(5, 0);
                        if ((Hud.getButtonState(magicId, false) & 1) == 0) {
                            statusText = GameResources.getString("shortTxtMagicUnavailable");
                        } else if (World.gold >= BUILD_COSTS[magicId]) {
                            TouchInput.pointerState = 0;
                            TouchInput.pointerAction = 0;
                            // Target the map tile under the screen centre
                            if (World.lastMagicId == magicId) {
                                // This converts the screen point under the centre to isometric
                                // tile coordinates. With px = width/2 + scrollX - halfTileWidth
                                // and py = height/2 + scrollY, X = (px + 2py) / tileWidth and Y =
                                // (2py - px) / tileWidth. For example, px 96, py 80 and tileWidth
                                // 64 give X = 256/64 = 4 and Y = 64/64 = 1.
                                World.hitLeft = ((Display.screenWidth >> 1) + World.cameraX2 - World.halfTileWidth
                                        + (((Display.screenHeight >> 1) + World.cameraY) << 1)) / World.tileWidth;
                                World.flashY = ((((Display.screenHeight >> 1) + World.cameraY) << 1)
                                        - ((Display.screenWidth >> 1) + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                                // The loops step the tile back into 0..mapWidth-1 and
                                // 0..mapHeight-1, so the tileHeights lookups below stay inside the
                                // map.
                                while (World.hitLeft < 0) {
                                    World.hitLeft++;
                                }
                                while (World.flashY < 0) {
                                    World.flashY++;
                                }
                                while (World.hitLeft >= World.mapWidth) {
                                    World.hitLeft--;
                                }
                                while (World.flashY >= World.mapHeight) {
                                    World.flashY--;
                                }
                                // tileHeights stores two rows per map column: row 2x holds a
                                // tile's screen x and row 2x+1 its screen y. halfTileWidth moves x
                                // to the tile's centre.
                                World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
                                World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
                                Fonts.state = 27;
                            } else {
                                // The first tap resets the selection, then previews a tile under a
                                // point two thirds across the screen and asks the player to
                                // choose.
                                World.dragStartY = -1;
                                World.dragStartX = -1;
                                World.flashY = -1;
                                World.hitLeft = -1;
                                statusText = GameResources.getString("shortTxtChooseDarkArea");
                                World.hitLeft = (Display.screenWidth * 2 / 3 + World.cameraX2 - World.halfTileWidth
                                        + (((Display.screenHeight >> 1) + World.cameraY) << 1)) / World.tileWidth;
                                World.flashY = ((((Display.screenHeight >> 1) + World.cameraY) << 1)
                                        - (Display.screenWidth * 2 / 3 + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                                while (World.hitLeft < 0) {
                                    World.hitLeft++;
                                }
                                while (World.flashY < 0) {
                                    World.flashY++;
                                }
                                while (World.hitLeft >= World.mapWidth) {
                                    World.hitLeft--;
                                }
                                while (World.flashY >= World.mapHeight) {
                                    World.flashY--;
                                }
                                World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
                                World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
                            }
                        } else {
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (BUILD_COSTS[magicId] - World.gold) + " " + GameResources.getString("shortTxtGold");

                        }
                        lastMessage = statusText;
                        World.lastMagicId = magicId;
                    }
                    break;
                }
                case 74: {
                    int magicId = spellIndexOf(cellType);
                    if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0
                            && Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Fonts.sound.play(5, 0);
                        if ((Hud.getButtonState(magicId, false) & 1) == 0) {
                            statusText = GameResources.getString("shortTxtMagicUnavailable");

                        } else if (World.gold >= BUILD_COSTS[magicId]) {
                            // With no entity, the first tap only asks for an area. A second tap
                            // casts on the tile previewed by the first.
                            if (currentEntity == null) {
                                statusText = GameResources.getString("shortTxtChooseArea");
                            }
                            if (currentEntity != null && (currentEntity.phase == 2
                                    || currentEntity.phase == 1
                                    || currentEntity.phase == 4)) {
                                TouchInput.pointerState = 0;
                                TouchInput.pointerAction = 0;
                                if (World.lastMagicId == magicId) {
                                    World.gold -= BUILD_COSTS[magicId];
                                    World.hitLeft = currentEntity.tileX;
                                    World.flashY = currentEntity.tileY;
                                    World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
                                    World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
                                    World.spawnEventAt(World.dragStartX, World.dragStartY, World.hitLeft, World.flashY,
                                            null, 10);
                                    Dialogs.addStatProgress(magicId, 1);
                                }
                            } else if (currentEntity == null && World.lastMagicId == magicId) {
                                TouchInput.pointerState = 0;
                                TouchInput.pointerAction = 0;
                                if (World.lastMagicId == magicId) {
                                    World.gold -= BUILD_COSTS[magicId];
                                    World.spawnEventAt(World.dragStartX, World.dragStartY, World.hitLeft,
                                            World.flashY, null, 10);
                                    Dialogs.addStatProgress(magicId, 1);
                                    statusText = GameResources.getString("shortTxtChooseArea");
                                }
                            }
                        } else {
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (BUILD_COSTS[magicId] - World.gold) + " " + GameResources.getString("shortTxtGold");
                        }
                        // The first tap computes a preview tile two thirds across the screen,
                        // which the second tap uses when no entity is chosen.
                        if (World.lastMagicId != magicId) {
                            World.hitLeft = (Display.screenWidth * 2 / 3 + World.cameraX2 - World.halfTileWidth
                                    + (((Display.screenHeight >> 1) + World.cameraY) << 1)) / World.tileWidth;
                            World.flashY = ((((Display.screenHeight >> 1) + World.cameraY) << 1)
                                    - (Display.screenWidth * 2 / 3 + World.cameraX2 - World.halfTileWidth)) / World.tileWidth;
                            while (World.hitLeft < 0) {
                                World.hitLeft++;
                            }
                            while (World.flashY < 0) {
                                World.flashY++;
                            }
                            while (World.hitLeft >= World.mapWidth) {
                                World.hitLeft--;
                            }
                            while (World.flashY >= World.mapHeight) {
                                World.flashY--;
                            }
                            World.dragStartX = World.nodeTable[World.hitLeft << 1][World.flashY] + World.halfTileWidth;
                            World.dragStartY = World.nodeTable[(World.hitLeft << 1) + 1][World.flashY];
                        }
                        lastMessage = statusText;
                        World.lastMagicId = magicId;
                    }
                    break;
                }
                case 75: {
                    int magicId = spellIndexOf(cellType);
                    if (TouchInput.pointerAction != 0 && TouchInput.pointerState == 0 && Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Fonts.sound.play(5, 0);
                        TouchInput.pointerState = 0;
                        TouchInput.pointerAction = 0;
                        if ((Hud.getButtonState(magicId, false) & 1) != 0) {
                            if (World.gold >= BUILD_COSTS[11]) {
                                if (World.lastMagicId == magicId && World.useAbility(currentEntity, null, 11)) {
                                    World.gold -= BUILD_COSTS[11];
                                    statusText = "";
                                    Dialogs.addStatProgress(11, 1);
                                } else {
                                    statusText = GameResources.getString("shortUseSCharge");
                                }
                            } else {
                                statusText = GameResources.getString("shortTxtNoGold") + " " + (BUILD_COSTS[magicId] - World.gold) + " " + GameResources.getString("shortTxtGold");
                            }
                        } else if (World.maxWizardGuildLevel < 3) {
                            statusText = GameResources.getString("shortTxtMagicUnavailable");
                        } else {
                            statusText = GameResources.getString("shortTxtMagicStillWorking");
                        }
                        lastMessage = statusText;
                        World.lastMagicId = magicId;
                    }
                    break;
                }
                case 108:
                case 109:
                case 110: {
                    if (Fonts.intersects(TouchInput.pointerX, TouchInput.pointerY, area[0], area[1], 1, 1, area[2], area[3])
                            && TouchInput.pointerState != 0) {
                        // The drag delta is added to the stored offset, which is then kept within
                        // area[3] - area[7] .. 0. Here the upper clamp runs last, so content
                        // shorter than the view ends at 0.
                        area[6] += TouchInput.pointerY - TouchInput.pressY;
                        if (area[3] - area[6] > area[7]) {
                            area[6] = area[3] - area[7];
                        }
                        if (area[6] > 0) {
                            area[6] = 0;
                        }
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // The unit list the cells open (setMode) takes its touches after them; a unit chosen in
        // it opens that unit's panel.
        Unit picked = pickTarget();
        if (picked != null) {
            openDialog(picked);
        }
        return 0;
    }
    static int animationFrame;
    static int animationTimer;
    static int helpTextHeight;
    private static int hpBarHeight;
    private static int marginX;
    private static int portraitX;
    private static int portraitY;
    private static int portraitWidth;
    private static int portraitHeight;
    private static int firstButtonX;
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
    private static int rowGap;
    private static int portraitSprite;
    private static int portraitFrame;
    private static int extraLayoutX;
    private static int extraLayoutY;
    private static int titleHeight;
    static int targetCount;
    /**
     * Vertical offset added to both text boxes and their chains; 0 is the resting position.
     * updateInput moves it while drag is 3 or 4.
     */
    static int scrollMin;
    /**
     * Slide speed in pixels per update. loadBriefAndTaskPanels resets it to 0 before the slide in.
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
    /**
     * Percent, 0..100, scaled onto the inner bar segments by drawTooltip.
     */
    static int progress;
    private static int messageX;

    /**
     * Help text for spell ids 0..11, the same range spellIndexOf produces. An unknown id is logged
     * and yields an empty string, never null.
     */
    static String getMagicHelp2(int id) {
        String res = null;
        switch (id) {
            case 0:
                res = GameResources.getString("hlpHealing");
                break;
            case 1:
                res = GameResources.getString("hlpBlessing");
                break;
            case 2:
                res = GameResources.getString("hlpResurrection");
                break;
            case 3:
                res = GameResources.getString("hlpWither");
                break;
            case 4:
                res = GameResources.getString("hlpAnimateBones");
                break;
            case 5:
                res = GameResources.getString("hlpReanimate");
                break;
            case 6:
                res = GameResources.getString("hlpExplore");
                break;
            case 7:
                res = GameResources.getString("hlpInvisible");
                break;
            case 8:
                res = GameResources.getString("hlpLighing");
                break;
            case 9:
                res = GameResources.getString("hlpAntiMagic");
                break;
            case 10:
                res = GameResources.getString("hlpLightingStorm");
                break;
            case 11:
                res = GameResources.getString("hlpSupercharge");
                break;
            default:
                Main.logMessage("getStringMagicHelp() not found magicId=" + id);
                res = "";
        }
        return res;

    }

    /**
     * Draws the chains, both text boxes and their scroll bars, all shifted by scrollMin. The text
     * heights measured here are what updateInput uses to decide whether a box can be dragged and
     * how far.
     */
    static void drawStatBars(AbstractGraphics g) {
        final int toolI = Animation.getHeight(3, 0);
        final int leftX = descX + descWidth * 1 / 5;
        final int rightX = descX + descWidth * 4 / 5;

        // chains hanging above the description box and between both boxes
        for (int y = scrollMin + descOffsetY - toolI; y >= -toolI; y -= toolI) {
            Animation.drawFrame(g, leftX, y, 3, 0);
            Animation.drawFrame(g, rightX, y, 3, 0);
        }
        for (int y = scrollMin + descOffsetY + descHeight; y < scrollMin + helpOffsetY; y += toolI) {
            Animation.drawFrame(g, leftX, y, 3, 0);
            Animation.drawFrame(g, rightX, y, 3, 0);
        }

        drawWindow(g, -2, descX, scrollMin + descOffsetY, descWidth, descHeight, 4);
        pushClip(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        drawPanel(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        restoreClip(g);
        Animation.drawFrame(g, descX + (descWidth >> 1), scrollMin + descOffsetY, 45, 2);
        Fonts.font.drawString(g, briefHead, descX + (descWidth >> 1), scrollMin + descOffsetY - (titleHeight >> 1), 65);

        pushClip(g, descX, scrollMin + descOffsetY, descWidth, descHeight);
        descTextHeight = Fonts.font.drawWrapped(g, briefText, descScroll,
                boxLeft + (scrollBarGap + scrollBarWidth + (scrollBarWidth >> 2)), scrollMin + descOffsetY,
                descWidth - (scrollBarWidth + scrollBarGap), descHeight, 0x10 | 4);
        restoreClip(g);
        if (descTextHeight > descHeight) {
            // scroll bar track and thumb
            int thumbY = -descScroll * (descHeight - scrollBarWidth) / (descTextHeight - descHeight);
            g.setColor(664120);
            g.fillRect(boxLeft + scrollBarGap + (scrollBarWidth >> 1) - (scrollBarWidth >> 3) - 1, scrollMin + descOffsetY,
                    scrollBarWidth >> 2, descHeight);
            Animation.drawFrame(g, boxLeft + scrollBarGap, thumbY + (scrollMin + descOffsetY), 15, 0);
        }

        drawWindow(g, -2, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight, 4);
        pushClip(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        drawPanel(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        restoreClip(g);
        Animation.drawFrame(g, helpX + (helpWidth >> 1), scrollMin + helpOffsetY, 45, 2);
        Fonts.font.drawString(g, taskHead, (helpWidth >> 1) + helpX, scrollMin + helpOffsetY - (titleHeight >> 1), 65);
        pushClip(g, helpX, scrollMin + helpOffsetY, helpWidth, helpHeight);
        helpTextHeight = Fonts.font.drawWrapped(g, taskText, helpScroll,
                scrollBarGap + scrollBarWidth + (scrollBarWidth >> 2) + boxLeft, helpOffsetY + scrollMin,
                helpWidth - (scrollBarWidth + scrollBarGap), helpHeight, 0x10 | 4);
        restoreClip(g);
        if (helpTextHeight > helpHeight) {
            int thumbY = -helpScroll * (helpHeight - scrollBarWidth) / (helpTextHeight - helpHeight);
            g.setColor(664120);
            g.fillRect(boxLeft + scrollBarGap + (scrollBarWidth >> 1) - (scrollBarWidth >> 3) - 1, scrollMin + helpOffsetY,
                    scrollBarWidth >> 2, helpHeight);
            Animation.drawFrame(g, boxLeft + scrollBarGap, thumbY + (scrollMin + helpOffsetY), 15, 0);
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
        marginX = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] portraitRect = Animation.getRect2(57, 1);
        portraitX = portraitRect[0] + (screenWidth >> 1);
        portraitY = portraitRect[1];
        portraitWidth = portraitRect[2];
        portraitHeight = portraitRect[3];
        int[] firstRect = Animation.getRect2(57, 3);
        firstButtonX = firstRect[0] + (screenWidth >> 1);
        firstButtonY = firstRect[1];
        firstButtonWidth = firstRect[2];
        firstButtonHeight = firstRect[3];
        int[] secondRect = Animation.getRect2(57, 6);
        secondButtonX = secondRect[0] + (screenWidth >> 1);
        secondButtonY = secondRect[1];
        secondButtonWidth = secondRect[2];
        secondButtonHeight = secondRect[3];
        int[] headerRect = Animation.getRect2(57, 0);
        headerBottom = headerRect[3] + headerRect[1] + 2;
        barWidth = Animation.getRect2(33, 0)[2];
        fieldHeight = Animation.getRect2(42, 4)[3];
        hpBarHeight = Animation.getRect2(43, 0)[3];
        // >> binds looser than -, so the whole difference is divided by 4, giving four gaps around
        // two bars and a text line. Field 60, bar 10 and font 16 give (60-10-10-16)>>2 = 6. A
        // field that is too small gives a negative gap.
        rowGap = fieldHeight - hpBarHeight - hpBarHeight - Fonts.altFont.getHeight() >> 2;
        Main.logMessage("hegFieldH: " + fieldHeight + "; hpH: " + hpBarHeight + "; Game.fntA.getHeight():" + Fonts.altFont.getHeight());
        portraitSprite = KingdomMenu.getLayer(currentEntity.type);
        portraitFrame = KingdomMenu.getPortraitFrame(currentEntity.type);
        addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
        addSlot(firstButtonX, firstButtonY, firstButtonWidth, firstButtonHeight, 4, 57, 0, 3);
        addSlot(secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight, 3, 57, 0, 6);
        int fieldBottom = headerBottom + fieldHeight;
        int barSlotWidth = barWidth - (rowGap << 1);
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight >> 1) + rowGap, barSlotWidth, 0, 7, 0, 0, 0);
        int labelWidth = Animation.getWidth(70, 3) + Fonts.altFont.getStringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight << 1) + rowGap * 3 + (Fonts.altFont.getHeight() >> 1),
                labelWidth, 0, 9, 0, 0, 0);

        // two rows of buttons, spread over the free height below the fields
        buttonRowY1 = (Animation.getHeight(33, 0) >> 1) + fieldBottom;
        int rowBottom = fieldBottom + Animation.getHeight(33, 0);
        buttonRowY2 = (Animation.getHeight(33, 0) >> 1) + rowBottom;
        rowBottom += Animation.getHeight(33, 0);
        // Three equal gaps: above row 1, between the rows, and below row 2. With a screen height
        // of 320, fieldBottom 140 and a frame height of 40: rowBottom is 220 and spacing is 33, so
        // the rows are centred at 160+33 = 193 and 200+66 = 266.
        int spacing = (screenHeight - rowBottom) / 3;
        buttonRowY1 += spacing;
        buttonRowY2 = spacing + spacing + buttonRowY2;
        int[] rect1 = Animation.getRect2(33, 1);
        addSlot((screenWidth >> 1) + rect1[0], buttonRowY1 + rect1[1], rect1[2], rect1[3], 80, 69, 0, 0);
        int[] rect2 = Animation.getRect2(38, 0);
        addSlot((screenWidth >> 1) + rect2[0], buttonRowY1 + rect2[1], rect2[2], rect2[3], 82, 69, 0, 12);
        int[] rect3 = Animation.getRect2(37, 0);
        addSlot((screenWidth >> 1) + rect3[0], buttonRowY1 + rect3[1], rect3[2], rect3[3], 81, 69, 0, 0);
        int[] rect4 = Animation.getRect2(33, 1);
        addSlot((screenWidth >> 1) + rect4[0], buttonRowY2 + rect4[1], rect4[2], rect4[3], 83, 69, 0, 0);
        int[] rect5 = Animation.getRect2(38, 0);
        addSlot((screenWidth >> 1) + rect5[0], buttonRowY2 + rect5[1], rect5[2], rect5[3], 85, 69, 0, 12);
        int[] rect6 = Animation.getRect2(37, 0);
        addSlot((screenWidth >> 1) + rect6[0], buttonRowY2 + rect6[1], rect6[2], rect6[3], 84, 69, 0, 0);

        // side buttons at the right screen edge
        int[] sideRect = Animation.getRect2(53, 0);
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
        scrollItems();
        paintPanel(activeScreen);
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
                if (currentEntity == null || (currentEntity.phase == 3
                        && (currentEntity.type == 42 || currentEntity.type == 47 || currentEntity.type == 13
                        || currentEntity.type == 14 || currentEntity.type == 45 || currentEntity.type == 46
                        || currentEntity.type == 48 || currentEntity.type == 49 || currentEntity.type == 50
                        || currentEntity.type == 51 || currentEntity.type == 52 || currentEntity.type == 53))) {
                    active = false;
                    return null;
                }
                // focusEntity follows currentEntity only while the latter has category 3.
                // Otherwise it keeps its last value, and the state test below checks that value.
                if (currentEntity.phase == 3 && focusEntity != currentEntity) {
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
                if (currentEntity == null || (currentEntity.phase == 3
                        && (currentEntity.type == 39 || currentEntity.type == 40 || currentEntity.type == 41
                        || currentEntity.type == 42 || currentEntity.type == 47 || currentEntity.type == 13
                        || currentEntity.type == 14 || currentEntity.type == 45 || currentEntity.type == 46
                        || currentEntity.type == 48 || currentEntity.type == 49 || currentEntity.type == 50
                        || currentEntity.type == 51 || currentEntity.type == 52 || currentEntity.type == 53))) {
                    active = false;
                    return null;
                }
                if (currentEntity.phase == 3 && focusEntity != currentEntity) {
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
                    countLinked((MapObject) focusEntity);
                }
                if (foodRation == 4) {
                    // Mode 4 needs a highlighted index on the battlefield; a negative index closes
                    // the list.
                    if (World.exploreAwardIndex < 0) {
                        active = false;
                        return null;
                    }
                    countSpritesOfType(World.exploreAwardIndex);
                    childList.clear();
                    for (ListNode node = spriteList; node != null; node = node.getNext()) {
                        if (node.getItem() != null) {
                            childList.addItem(node.getItem());
                        }
                    }
                }
                // drop entries that are gone or no longer selectable
                for (ListNode node = childList; node != null; node = node.getNext()) {
                    MapObject en = node.getItem();
                    if (en != null && ((en.state & 0xFF) == 6 || (en.state & 0xFF) == 1048576 || (en.state & 0xFF) == 12)) {
                        node.removeItem(en);
                        childList.removeItem(en);
                    }
                }
                // The list closes once no usable entry is left.
                if (childList.size() == 0) {
                    active = false;
                    return null;
                }
            }

            // The pointer is tested as a 1x1 rectangle against the list area.
            if (Fonts.intersects(listX2, listY2, PointerInput.lastX, PointerInput.lastY, listWidth, listHeight, 1, 1)) {
                if (PointerInput.gestureState == 2) {
                    // Adds the pointer's y movement, so the list moves with the finger.
                    listScroll -= PointerInput.curY - PointerInput.lastY;
                }
                if (PointerInput.gestureState == 0 && PointerInput.prevGestureState == 1) {
                    // Entry under the tap after undoing the scroll. With listY2 100, listScroll
                    // -40, itemHeight 30 and a tap at y 175: (175-100+40)/30 = 3. A tap above the
                    // first row, in the gap over a centred short list, gives -1.
                    int idx = PointerInput.lastY - listY2 - listScroll;
                    idx = idx < 0 ? -1 : idx / itemHeight;
                    // a second tap on the same entry confirms it
                    if (foodRation == 0) {
                        int count = focusEntity.behavior.size();
                        if (idx < 0 || idx >= count) {
                            // A tap past the entries is ignored. The list stays active and the
                            // pending entry is kept.
                            return null;
                        }
                        Unit unit = (Unit) focusEntity.behavior.nodeAt(idx).getItem();
                        if (unit == hoverEntity) {
                            active = false;
                            return hoverEntity;
                        }
                        hoverEntity = unit;
                    } else if (foodRation == 1) {
                        if (idx < 0 || idx >= focusEntity.residentCount) {
                            return null;
                        }
                        Unit unit = focusEntity.residents[idx];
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
                        Unit unit = (Unit) childList.nodeAt(idx).getItem();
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
     * Draws the progress bar and, when headerTitle is set, a text box.
     */
    static void drawTooltip(AbstractGraphics g) {
        Animation.drawFrame(g, barX, barY, 32, 0);
        for (int i = 0, x = barX; i < segmentCount; i++, x += segmentWidth) {
            Animation.drawFrame(g, x, barY, 32, 1);
        }
        Animation.drawFrame(g, barX + segmentWidth * segmentCount, barY, 32, 2);

        // draw progressbar
        int progrPercent = (segmentCount - 2) * progress / 100;
        Animation.drawFrame(g, barX, barY, 31, 0);
        for (int i = 0, x = barX + segmentWidth; i < progrPercent; i++, x += segmentWidth) {
            Animation.drawFrame(g, x, barY, 31, 1);
        }
        Animation.drawFrame(g, barX + segmentWidth * (1 + progrPercent), barY, 31, 2);

        if (headerTitle != null) {
            drawWindow(g, 0, textBoxX, textBoxY, textBoxWidth, textBoxHeight, 4);
            pushClip(g, textBoxX, textBoxY, textBoxWidth, textBoxHeight);
            drawPanel(g, textBoxX, textBoxY, textBoxWidth, textBoxHeight);
            Fonts.altFont.drawWrapped(g, headerTitle, helpScroll, textBoxX, textBoxY, textBoxWidth, textBoxHeight, 2 | 1);
            restoreClip(g);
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
        marginX = Animation.getWidth(63, 0);
        contentWidth = screenWidth - (marginX << 1);
        int[] portraitRect = Animation.getRect2(57, 1);
        portraitX = portraitRect[0] + (screenWidth >> 1);
        portraitY = portraitRect[1];
        portraitWidth = portraitRect[2];
        portraitHeight = portraitRect[3];
        int[] firstRect = Animation.getRect2(57, 3);
        firstButtonX = firstRect[0] + (screenWidth >> 1);
        firstButtonY = firstRect[1];
        firstButtonWidth = firstRect[2];
        firstButtonHeight = firstRect[3];
        int[] secondRect = Animation.getRect2(57, 6);
        secondButtonX = secondRect[0] + (screenWidth >> 1);
        secondButtonY = secondRect[1];
        secondButtonWidth = secondRect[2];
        secondButtonHeight = secondRect[3];
        int[] headerRect = Animation.getRect2(57, 0);
        headerBottom = headerRect[3] + headerRect[1] + 2;
        barWidth = Animation.getRect2(33, 0)[2];
        fieldHeight = Animation.getRect2(42, 4)[3];
        hpBarHeight = Animation.getRect2(43, 0)[3];
        // One bar and one text line share three gaps. Field 60, bar 10 and font 16 give
        // (60-10-16)/3 = 11.
        rowGap = (fieldHeight - hpBarHeight - Fonts.altFont.getHeight()) / 3;
        portraitSprite = KingdomMenu.getLayer(currentEntity.type);
        portraitFrame = KingdomMenu.getPortraitFrame(currentEntity.type);
        addSlot(portraitX, portraitY, portraitWidth, portraitHeight, 5, portraitSprite, 0, portraitFrame);
        // Only type 15 gets the two header buttons.
        if (unit.type == 15) {
            addSlot(firstButtonX, firstButtonY, firstButtonWidth, firstButtonHeight, 4, 57, 0, 3);
            addSlot(secondButtonX, secondButtonY, secondButtonWidth, secondButtonHeight, 3, 57, 0, 6);
        }
        int fieldBottom = headerBottom + fieldHeight;
        int barSlotWidth = barWidth - (rowGap << 1);
        addSlot(screenWidth >> 1, headerBottom + (hpBarHeight >> 1) + rowGap, barSlotWidth, 0, 7, 0, 0, 0);
        int labelWidth = Animation.getWidth(70, 3) + Fonts.altFont.getStringWidth(" ");
        addSlot(screenWidth >> 1, headerBottom + hpBarHeight + (rowGap << 1) + (Fonts.altFont.getHeight() >> 1),
                labelWidth, 0, 10, 0, 0, 0);

        // three text rows, spread over the free height below the fields
        rowWidth = contentWidth - (Animation.getWidth(44, 0) << 1);
        rowHeight = Fonts.altFont.getHeight() + (Animation.getHeight(44, 0) << 1);
        rowY1 = (rowHeight >> 1) + fieldBottom;
        int rowBottom = fieldBottom + rowHeight;
        rowY2 = (rowHeight >> 1) + rowBottom;
        rowBottom += rowHeight;
        rowY3 = (rowHeight >> 1) + rowBottom;
        rowBottom += rowHeight;
        // A second border is taken off each side. rowWidth ends 4 frame widths narrower than
        // contentWidth, and rowHeight ends equal to the font height.
        rowWidth -= Animation.getWidth(44, 0) << 1;
        rowHeight -= Animation.getHeight(44, 0) << 1;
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
        int[] sideRect = Animation.getRect2(53, 0);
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
        scrollItems();
        paintPanel(activeScreen);
    }

    /**
     * Per-update input: slide out (drag 4), slide in (drag 3), otherwise box dragging, then the
     * mouse wheel.
     */
    static void updateInput() {
        if (drag == 4) {
            // screen slides out upwards, then leaves
            scrollMin -= Display.screenHeight / 20;
            if (scrollMin + Display.screenHeight < 0) {
                Main.gameCanvas.reload();
                // exitMode 1 also opens menu 33 and skips the wheel code. Values other than 0 and
                // 1 change no game state here.
                if (exitMode == 1) {
                    Fonts.state = 12;
                    Dialogs.openScreen(33);
                    return;
                }
                if (exitMode == 0) {
                    Fonts.state = 12;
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
        } else if (!World.handleCursorInput(true)) {
            if (PointerInput.gestureState == 1) {
                if (drag == 0) {
                    dragI = -1;
                    if (Fonts.intersects(PointerInput.lastX, PointerInput.lastY, descX, scrollMin + descOffsetY, 1, 1, descWidth, descHeight)
                            && descTextHeight > descHeight) {
                        dragI = 1;
                        drag = 1;
                    }
                    // Tested after the description box, so the help box wins where both contain
                    // the pointer. A box grabs the drag only if its text overflows.
                    if (Fonts.intersects(PointerInput.lastX, PointerInput.lastY, helpX, scrollMin + helpOffsetY, 1, 1, helpWidth, helpHeight)
                            && helpTextHeight > helpHeight) {
                        dragI = 2;
                        drag = 2;
                    }
                }
            } else if (PointerInput.gestureState == 0 && PointerInput.prevGestureState != 0) {
                // A release ends the drag but keeps dragI, so the wheel still acts on that box.
                drag = 0;
            }
            if (drag == 1) {
                descScroll = PointerInput.lastY - PointerInput.curY + descScroll;
                // The lower bound is applied before the upper bound of 0, so 0 wins whenever the
                // text is no taller than the box.
                if (descHeight - descScroll > descTextHeight) {
                    descScroll = descHeight - descTextHeight;
                }
                if (descScroll > 0) {
                    descScroll = 0;
                }
            } else if (drag == 2) {
                helpScroll = PointerInput.lastY - PointerInput.curY + helpScroll;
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
                && PointerInput.isPressedIn(dragI == 2 ? helpX : descX, dragI == 2 ? helpOffsetY : descOffsetY,
                        dragI == 2 ? helpWidth : descWidth, dragI == 2 ? helpHeight : descHeight)
                && PointerInput.hasVerticalScroll()) {
            switch (dragI) {
                case 1:
                    descScroll -= PointerInput.scrollY;
                    descScroll = Dialogs.clamp(descScroll, 0, descHeight - descTextHeight);
                    break;
                case 2:
                    helpScroll -= PointerInput.scrollY;
                    helpScroll = Dialogs.clamp(helpScroll, 0, helpHeight - helpTextHeight);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Paints the panel for the current stage. Each case ends in a break, so control always reaches
     * the translation undo at the end of the method. Stages not listed in the switch draw nothing.
     */
    private static void paintPanel(AbstractGraphics g) {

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
            // falls back to 1. The rank is the tier the unit keeps as facing (1 from configure, the
            // index of STEP_DELAYS in UnitLogic), not the map's rank byte of a lair.
            int iPowerLevel = currentEntity.facing - 1;
            if(iPowerLevel > 2)
                iPowerLevel = 1;

            drawFrame(g, iPowerLevel);

            // vertical background stripes of the header
            stripeHeight = Animation.getHeight(42, 0);
            // Steps by the stripe frame's height, so the last tile can run past headerHeight. The
            // loop depends on that height being positive; at 0 it never ends.
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                // The two stripes sit an eighth of the panel width inside each edge. With
                // screenWidth 240 and panelWidth 200, they land at x 45 and x 195.
                Animation.drawFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            // Type 15 adds overlay frames 3 and 6 in this stage. Stages 2, 4, 5, 11, 12 and 20
            // draw them for every type.
            if(currentEntity.type == 15)
            {
                Animation.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                Animation.drawFrame(g, screenWidth >> 1, 0, 57, 6);
            }

            // Inner width between the two end caps. With panelWidth 200 and caps 10 and 12 wide,
            // this gives 178.
            int i2 = panelWidth - Animation.getWidth(42, 4) - Animation.getWidth(42, 6);
            // Half the difference and half the sum give the panel's left and right edges. With 240
            // and 200, these are x 20 and x 220.
            Animation.drawFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            // Clips to the inner width so that the last tiled piece, which can overrun, is cut at
            // the right cap.
            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getWidth(42, 2);
            // Tiling starts after the width of frame 1 and steps by the width of frame 2. The tile
            // count is i2 divided by j1, rounded up; with 178 and 16 that is 12 tiles. j1 must be
            // positive or the loop never ends.
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            restoreClip(g);
            // Centres the bar in the first row under the header, offset by one frame thickness.
            // Its width excludes both borders.
            drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            drawPanel(g, (screenWidth >> 1) - (rowWidth >> 1), rowY1 - (rowHeight >> 1), rowWidth, rowHeight, 44); // body frame

            Fonts.font.drawString(g, GameResources.getString("kResist"), (screenWidth >> 1) - (rowWidth >> 1), rowY1, 68);
            // The value is clamped to at most 100; there is no lower bound. The label and value
            // share the row's y, at the left and right edges of the text box.
            Fonts.font.drawString(g, String.valueOf(currentEntity.magicResist > 100 ? 100 : currentEntity.magicResist), (screenWidth >> 1) + (rowWidth >> 1), rowY1, 72);

            drawPanel(g, (screenWidth >> 1) - (rowWidth >> 1), rowY2 - (rowHeight >> 1), rowWidth, rowHeight, 44); // body frame

            Fonts.font.drawString(g, GameResources.getString("kDodge"), (screenWidth >> 1) - (rowWidth >> 1), rowY2, 68);
            Fonts.font.drawString(g, String.valueOf(currentEntity.dodgeChance > 100 ? 100 : currentEntity.dodgeChance), (screenWidth >> 1) + (rowWidth >> 1), rowY2, 72);

            drawPanel(g, (screenWidth >> 1) - (rowWidth >> 1), rowY3 - (rowHeight >> 1), rowWidth, rowHeight, 44); // body frame

            Fonts.font.drawString(g, GameResources.getString("kArmor"), (screenWidth >> 1) - (rowWidth >> 1), rowY3, 68);
            Fonts.font.drawString(g, String.valueOf(currentEntity.armor > 100 ? 100 : currentEntity.armor), (screenWidth >> 1) + (rowWidth >> 1), rowY3, 72);
            break;
        }

        case 2: // '\002'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            // Only this stage recomputes iconPackage and iconFrame from the building type. Other
            // stages draw whatever pair was stored last.
            iconPackage = KingdomMenu.getLayer(currentEntity.type);
            iconFrame = KingdomMenu.getPortraitFrame(currentEntity.type);
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            // The subtitle goes one font line below the title.
            Fonts.font.drawString(g, GameResources.getName(currentEntity.type, currentEntity.upgradeLevel), screenWidth >> 1, Fonts.font.getHeight(), 17);

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 6);

            // This stage uses end caps 1 and 3 with tile 2. Stages 1, 3 and 4 use caps 4 and 6
            // with tile 5.
            int i2 = panelWidth - Animation.getWidth(42, 1) - Animation.getWidth(42, 3);
            Animation.drawFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 1); // left
            Animation.drawFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 3); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1), 0, i2, screenHeight);

            int j1 = Animation.getWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawFrame(g, i1, headerHeight, 42, 2);
                i1 += j1;
            }

            restoreClip(g);

            drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);
            // The second bar sits one row lower and one extra frame thickness down. With
            // headerHeight 40, barRowHeight 20 and frameThickness 2, the bars centre at y 52 and y
            // 74.
            drawProgressBar(g, screenWidth >> 1, headerHeight + barRowHeight + (barRowHeight >> 1) + (frameThickness << 1), panelWidth - (frameThickness << 1), 2, 100, 100);

            // The arrows sit at one third and two thirds of the width. With a width of 240, that
            // is x 80 and x 160.
            Animation.drawFrame(g, screenWidth / 3, detailsY, 39, 0); // up
            Animation.drawFrame(g, screenWidth - (screenWidth / 3), detailsY, 39, 2); // down

            // Button slot n starts at margin + buttonGap/2 + n*(buttonGap+buttonW), with its icon
            // at the slot centre. With margin 4, gap 8 and width 60, the slots start at 8, 76 and
            // 144.
            Animation.drawFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body frame
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 0);

            Animation.drawFrame(g, margin + (buttonGap >> 1) + buttonGap + buttonW, buttonRowY, 40, 0); // body frame
            Animation.drawFrame(g, margin + (buttonGap >> 1) + buttonGap + buttonW + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 1);

            // `+` binds tighter than `<<`, so this is (buttonGap + buttonW) * 2, which is slot 2.
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body frame
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 2);
            break;
        }

        case 3: // '\003'
        {
            // Types 27, 28, 29 and 76 get frame variant 2; every other type gets 1.
            if(currentEntity.type != 29 && currentEntity.type != 76 && currentEntity.type != 27 && currentEntity.type != 28)
                drawFrame(g, 1);
            else
                drawFrame(g, 2);

            // vertical background stripes of the header
            stripeHeight = Animation.getHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            int i2 = panelWidth - Animation.getWidth(42, 4) - Animation.getWidth(42, 6);
            Animation.drawFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            restoreClip(g);
            drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
            String sText = KingdomMenu.getHelpText(currentEntity.type);

            // measure the text first, then draw it vertically centred if it fits
            int store = Fonts.fontSmall.drawWrapped(null, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
            // Text taller than the box is not drawn at all. If it fits, it is centred. With
            // textHeight 60 and a measured height of 40, it starts 10 below textY.
            if(textHeight >= store)
            {
                Fonts.fontSmall.drawWrapped(g, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - store) >> 1), textWidth, store, 1);
            }
            break;
        }

        case 4: // '\004'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 6);

            int i2 = panelWidth - Animation.getWidth(42, 4) - Animation.getWidth(42, 6);
            Animation.drawFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, 4); // left
            Animation.drawFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 4), 0, i2, screenHeight);

            int j1 = Animation.getWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1);
            for (int k = 0; k < i2; k += j1) {
                Animation.drawFrame(g, i1, headerHeight, 42, 5);
                i1 += j1;
            }
            restoreClip(g);
            drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            // The paper frame sits one pixel above its label's y.
            Animation.drawFrame(g, screenWidth >> 1, buttonRowY1 - 1, 33, 0); // paper
            Fonts.fontSmall.drawString(g, GameResources.getString("pDelivery"), screenWidth >> 1, buttonRowY1, 33);
            Animation.drawFrame(g, screenWidth >> 1, buttonRowY2 - 1, 33, 0); // paper
            Fonts.fontSmall.drawString(g, GameResources.getString("pCollect"), screenWidth >> 1, buttonRowY2, 33);
            break;
        }

        case 5: // '\005'
        {
            drawFrame(g, 0);

            // vertical background stripes of the header
            stripeHeight = Animation.getHeight(42, 0);
            for (int i = 0; i < headerHeight; i += stripeHeight) {
                Animation.drawFrame(g, (screenWidth >> 1) - (panelWidth >> 1) + (panelWidth >> 3), i, 42, 0);
                Animation.drawFrame(g, (screenWidth >> 1) + (panelWidth >> 1) - (panelWidth >> 3), i, 42, 0);
            }

            // The header frames are lifted by craftedValue, while the title text stays at y 0.
            Animation.drawFrame(g, screenWidth >> 1, -craftedValue, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            Animation.drawFrame(g, screenWidth >> 1, -craftedValue, 57, 3);
            Animation.drawFrame(g, screenWidth >> 1, -craftedValue, 57, 6);

            int i2 = panelWidth - Animation.getWidth(42, 4) - Animation.getWidth(42, 6);
            // isSpecialBuilding swaps the cap and tile frames to 7, 9 and 8 in place of 4, 6 and
            // 5.
            Animation.drawFrame(g, (screenWidth - panelWidth) >> 1, headerHeight, 42, isSpecialBuilding ? 7 : 4); // left
            Animation.drawFrame(g, (screenWidth + panelWidth) >> 1, headerHeight, 42, isSpecialBuilding ? 9 : 6); // right

            pushClip(g, ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, isSpecialBuilding ? 7 : 4), 0, i2, screenHeight);

            int j = Animation.getWidth(42, 2);
            int i1 = ((screenWidth - panelWidth) >> 1) + Animation.getWidth(42, 1);
            for (int k = 0; k < i2; k += j) {
                Animation.drawFrame(g, i1, headerHeight, 42, isSpecialBuilding ? 8 : 5);
                i1 += j;
            }

            restoreClip(g);
            drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, panelWidth - (frameThickness << 1), 0, 100, 100);

            // A row y of -1 hides that row. The same rule applies to textY and buttonRowY below.
            if(sideBannerY != -1) {
                Animation.drawFrame(g, screenWidth >> 1, sideBannerY - 1, 33, 0); // paper
            }

            if(midSlotY != -1 || bottomSlotY != -1) {
                if(midSlotY != -1) {
                    Animation.drawFrame(g, screenWidth >> 1, midSlotY - 1, 33, 0); // paper
                }

                // Types 41 and 33 never draw the third paper, even when bottomSlotY is set.
                if(bottomSlotY != -1 && currentEntity.type != 41 && currentEntity.type != 33) {
                    Animation.drawFrame(g, screenWidth >> 1, bottomSlotY - 1, 33, 0); // paper
                }

                // Icons go inside the paper frame: x is centre + rect[0] + rect[3]/2, and rect[3]
                // is used for both axes. With rect[0] -50 and rect[3] 16 on a 240-wide screen, x
                // is 78.
                if(currentEntity.type == 32) {
                    int[] rect = Animation.getRect2(33, 1);
                    Animation.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), midSlotY + rect[1] + (rect[3] >> 1), 70, 5);

                    Animation.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), bottomSlotY + rect[1] + (rect[3] >> 1), 70, 15);
                }
            }

            if(textY != -1) {
                drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
                String sText = KingdomMenu.getHelpText(currentEntity.type);

                // measure the text first, then draw it vertically centred if it fits
                int store = Fonts.fontSmall.drawWrapped(null, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
                if(textHeight >= store)
                {
                    Fonts.fontSmall.drawWrapped(g, sText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - store) >> 1), textWidth, store, 1);
                }
            }

            if(buttonRowY != -1)
                switch(currentEntity.type)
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
                    if(currentEntity.type == 39 || currentEntity.type == 41 || currentEntity.type == 7 || currentEntity.type == 37)
                    {
                        Animation.drawFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body
                        Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 6);
                    }

                    // Types 39 and 41 get no slot 2 button. The other listed types, and type 32
                    // below, show icon 7 there.
                    if(currentEntity.type != 39 && currentEntity.type != 41)
                    {
                        Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
                        Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 7);
                    }
                    break;

                case 32: // ' '
                    Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
                    Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 70, 7);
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
            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
            // Four paper rows are drawn. Icons go on the first and third rows at the row y - 1,
            // not centred by rect[1] as in stage 5.
            Fonts.font.drawString(g, GameResources.getString("hAws"), screenWidth >> 1, 0, 17);
            Animation.drawFrame(g, screenWidth >> 1, rowY2 - 1, 33, 0); // paper
            Animation.drawFrame(g, screenWidth >> 1, rowY4 - 1, 33, 0); // paper
            Animation.drawFrame(g, screenWidth >> 1, rowY5 - 1, 33, 0); // paper
            Animation.drawFrame(g, screenWidth >> 1, rowY6 - 1, 33, 0); // paper
            int[] rect = Animation.getRect2(33, 1);
            Animation.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), rowY2 - 1, 70, 8);
            Animation.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), rowY5 - 1, 70, 9);
            break;
        }

        case 9: // '\t'
        case 10: // '\n'
        {
            drawFrame(g, 0);

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);

            // slotMode selects both the title key and the diamond frame, 14 or 13.
            Fonts.font.drawString(g, GameResources.getString(World.slotMode ? "hAwExpl" : "hAwKill"), screenWidth >> 1, 0, 17);
            Animation.drawFrame(g, screenWidth >> 1, rewardRowY - 1, 33, 0); // paper
            Animation.drawFrame(g, screenWidth >> 1, bountyRowY - 1, 33, 0); // paper

            int[] rect = Animation.getRect2(33, 1);
            int iDiamondFrame = World.slotMode ? 14 : 13;
            Animation.drawFrame(g, (screenWidth >> 1) + rect[0] + (rect[3] >> 1), bountyRowY + rect[1] + (rect[3] >> 1), 70, iDiamondFrame);

            // Slot 2 shows frame 17 and slot 0 shows frame 3 of package 69. Stages 18 and 19 use
            // the same layout.
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1), buttonRowY, 40, 0); // body
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonGap + buttonW << 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 17);

            Animation.drawFrame(g, margin + (buttonGap >> 1), buttonRowY, 40, 0); // body
            Animation.drawFrame(g, margin + (buttonGap >> 1) + (buttonW >> 1), buttonRowY + (buttonH >> 1), 69, 3);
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
            // five share the description box, driven by textY and bodyText.
            if(stage == 11 || stage == 12 || stage == 20)
            {
                // vertical background stripes of the header
                stripeHeight = Animation.getHeight(42, 0);
                for (int i = 0; i < headerHeight; i += stripeHeight) {
                    Animation.drawFrame(g, (screenWidth >> 1) - (bottomY >> 1) + (bottomY >> 3), i, 42, 0);
                    Animation.drawFrame(g, (screenWidth >> 1) + (bottomY >> 1) - (bottomY >> 3), i, 42, 0);
                }

                Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
                if(currentEntity != null)
                    Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
                else
                    Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), 51, 0);

                Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);
                Animation.drawFrame(g, screenWidth >> 1, 0, 57, 3);
                Animation.drawFrame(g, screenWidth >> 1, 0, 57, 6);

                int i2a = bottomY - Animation.getWidth(42, 4) - Animation.getWidth(42, 6);
                Animation.drawFrame(g, (screenWidth - bottomY) >> 1, headerHeight, 42, 7); // left
                Animation.drawFrame(g, (screenWidth + bottomY) >> 1, headerHeight, 42, 9); // right

                pushClip(g, ((screenWidth - bottomY) >> 1) + Animation.getWidth(42, 7), 0, i2a, screenHeight);

                int j1a = Animation.getWidth(42, 2);
                int i1a = ((screenWidth - bottomY) >> 1) + Animation.getWidth(42, 1);
                for (int k1a = 0; k1a < i2a; k1a += j1a) {
                    Animation.drawFrame(g, i1a, headerHeight, 42, 8);
                    i1a += j1a;
                }
                restoreClip(g);
                drawProgressBar(g, screenWidth >> 1, headerHeight + (barRowHeight >> 1) + frameThickness, bottomY - (frameThickness << 1), 0, 100, 100);
            } else
            if(stage == 16)
            {
                Animation.drawFrame(g, screenWidth >> 1, 0, 59, 0);
                Fonts.font.drawString(g, GameResources.getString("kUMagic"), screenWidth >> 1, 0, 17);
            } else
            if(stage == 17)
            {
                Animation.drawFrame(g, screenWidth >> 1, 0, 59, 0);
                // The title's building type comes from frameDelay, not from selectedBuilding.
                Fonts.font.drawString(g, KingdomMenu.getHeroHeader(frameDelay), screenWidth >> 1, 0, 17);
            }

            if(textY != -1)
            {
                drawPanel(g, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 44);
                // measure the text first, then draw it vertically centred if it fits
                int t = Fonts.fontSmall.drawWrapped(null, bodyText, 0, (screenWidth >> 1) - (textWidth >> 1), textY, textWidth, textHeight, 1);
                if(textHeight >= t)
                    Fonts.fontSmall.drawWrapped(g, bodyText, 0, (screenWidth >> 1) - (textWidth >> 1), textY + ((textHeight - t) >> 1), textWidth, t, 1);
            }
            break;
        }

        case 13: // '\r'
        case 14: // '\016'
            drawFrame(g, 0);
            Animation.drawFrame(g, screenWidth >> 1, 0, 59, 0);
            Fonts.font.drawString(g, GameResources.getString("kUMagic"), screenWidth >> 1, 0, 17);
            break;

        case 15: // '\017'
        {
            drawFrame(g, 0);

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 0); // center
            Animation.drawFrame(g, iconBoxX + (iconBoxWidth >> 1), iconBoxY + (iconBoxHeight >> 1), iconPackage, iconFrame);
            Fonts.font.drawString(g, KingdomMenu.getHeroHeader(currentEntity.type), screenWidth >> 1, 0, 17);

            Fonts.font.drawString(g, GameResources.getName(currentEntity.type, currentEntity.upgradeLevel), screenWidth >> 1, Fonts.font.getHeight(), 17);

            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 3);
            Animation.drawFrame(g, screenWidth >> 1, 0, 57, 6);

            int li;
            // stateFlags picks the tab: 0 shows attribute rows, 1 shows weapon, armor and things
            // lists, and 2 shows casts and effects. Any other value shows only the header.
            if(stateFlags == 0)
            {
                // 62 - hero attribute rows
                int[] barRect = Animation.getRect2(62, 0);
                // Every attribute label shares this x. Each row draws background frame 0, then the
                // label, then frame 1, so frame 1 layers over the text.
                int barFrameCenterX = (screenWidth >> 1) + barRect[0] + (barRect[3] >> 1);
                Animation.getRect2(62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), strengthY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pStrength"), barFrameCenterX, strengthY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), strengthY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), intelligenceY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pIntelligence"), barFrameCenterX, intelligenceY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), intelligenceY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), artificeY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pArtifice"), barFrameCenterX, artificeY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), artificeY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), vitalityY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pVitality"), barFrameCenterX, vitalityY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), vitalityY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), willpowerY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pWillpower"), barFrameCenterX, willpowerY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), willpowerY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), handToHandY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pH2H"), barFrameCenterX, handToHandY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), handToHandY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), rangedY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pRanged"), barFrameCenterX, rangedY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), rangedY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), parryY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pParry"), barFrameCenterX, parryY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), parryY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), dodgeY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pDodge"), barFrameCenterX, dodgeY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), dodgeY, 62, 1);

                Animation.drawFrame(g, (screenWidth >> 1), resistY, 62, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("pResist"), barFrameCenterX, resistY, 68);
                Animation.drawFrame(g, (screenWidth >> 1), resistY, 62, 1);

            } else if(stateFlags == 1)
            {
                // Half the height of frame 1 of package 45. Each caption is raised by this amount
                // above its list's y.
                li = Animation.getHeight(45, 1) >> 1;
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), weaponListY, listW, listItemH, 44);
                Animation.drawFrame(g, screenWidth >> 1, weaponListY, 45, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("snWeapon"), screenWidth >> 1, weaponListY - li, 65);

                drawPanel(g, (screenWidth >> 1) - (listW >> 1), armorListY, listW, listItemH, 44);
                Animation.drawFrame(g, screenWidth >> 1, armorListY, 45, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("snArmor"), screenWidth >> 1, armorListY - li, 65);

                // The things list takes listRowGap as its height; the other lists use listItemH.
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), thingsListY, listW, listRowGap, 44);
                Animation.drawFrame(g, screenWidth >> 1, thingsListY, 45, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("snThings"), screenWidth >> 1, thingsListY - li, 65);

            } else if(stateFlags == 2)
            {
                li = Animation.getHeight(45, 1) >> 1;
                drawPanel(g, (screenWidth >> 1) - (listW >> 1), castsListY, listW, listItemH, 44);
                Animation.drawFrame(g, screenWidth >> 1, castsListY, 45, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("snCasts"), screenWidth >> 1, castsListY - li, 65);

                drawPanel(g, (screenWidth >> 1) - (listW >> 1), effectsListY, listW, listItemH, 44);
                Animation.drawFrame(g, screenWidth >> 1, effectsListY, 45, 0);
                Fonts.fontSmall.drawString(g, GameResources.getString("snEffects"), screenWidth >> 1, effectsListY - li, 65);

            }
            break;
        }

        case 18: // '\022'
        case 19: // '\023'
        {
            drawFrame(g, 0);
            Animation.drawFrame(g, screenWidth >> 1, 0, 59, 0);
            Fonts.font.drawString(g, messageTitle, screenWidth >> 1, 0, 17);

            drawPanel(g, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 44);
            // measure the text first, then draw it vertically centred if it fits
            int t = Fonts.fontSmall.drawWrapped(null, messageText, 0, (screenWidth >> 1) - (messageWidth >> 1), messageY, messageWidth, messageHeight, 1);
            if(messageHeight >= t)
                Fonts.fontSmall.drawWrapped(g, messageText, 0, (screenWidth >> 1) - (messageWidth >> 1), messageY + ((messageHeight - t) >> 1), messageWidth, t, 1);

            Animation.drawFrame(g, margin + (buttonSpacing >> 1), buttonRowY, 40, 0); // body
            Animation.drawFrame(g, margin + (buttonSpacing >> 1) + (buttonWidth >> 1), buttonRowY + (buttonHeight >> 1), 69, 3);

            Animation.drawFrame(g, margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1), buttonRowY, 40, 0); // body
            Animation.drawFrame(g, margin + (buttonSpacing >> 1) + (buttonSpacing + buttonWidth << 1) + (buttonWidth >> 1), buttonRowY + (buttonHeight >> 1), 69, 17);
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
    static int iCameraShakeX;
    static int iCameraShakeY;
    private static int stripeHeight;
    private static int barRowHeight;
    private static int iconBoxX;
    private static int iconBoxY;
    private static int iconBoxWidth;
    private static int iconBoxHeight;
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
        static int menuState;
        static int menuTimer;
        static int pointerX;
        static int pointerY;
        static int pointerState;
        private static int sideBannerY;
        private static int classId;
        private static int panelKind;
        private static int panelMode;
        static int cellPitch;

        /**
         * Layout for the build menu of one entity type. It resets hitAreaCount so slots from the
         * previous screen are not kept.
         */
        private static void layoutMenu(Unit buildEntity) {
            stage = 3;
            currentEntity = buildEntity;
            hitAreaCount = 0;

            margin = Animation.getWidth(63, 0);
            // Usable width between the two side frames, e.g. screen 240 and margin 10 give 220.
            contentWidth = screenWidth - (margin << 1);

            int[] infoRect = Animation.getRect2(57, 1);
            // Frame rect x is relative to the screen centre, so half the screen width is added to
            // it.
            leftPanelX = infoRect[0] + (screenWidth >> 1);
            leftPanelY = infoRect[1];
            box1Width = infoRect[2];
            bottomRowY = infoRect[3];

            int[] lblRect = Animation.getRect2(57, 0);
            // Details start 2 px below the bottom edge of the label frame.
            detailsY = lblRect[3] + lblRect[1] + 2;
            bottomY = Animation.getRect2(33, 0)[2];
            fieldHeight = Animation.getRect2(42, 4)[3];
            buttonHeight = Animation.getRect2(43, 0)[3];
            // The field height left over after one button and one font line is split into three
            // equal gaps, e.g. field 40, button 16, font 12 gives 4. Integer division drops the
            // remainder.
            frameThickness = (fieldHeight - buttonHeight - Fonts.font.getHeight()) / 3;
            classId = KingdomMenu.getLayer(currentEntity.type);
            classIconY = KingdomMenu.getPortraitFrame(currentEntity.type);

            addSlot(leftPanelX, leftPanelY, box1Width, bottomRowY, 5, classId, 0, classIconY);
            int usedHeight = detailsY + fieldHeight;
            int lineWidth = bottomY - (frameThickness << 1);
            addSlot(screenWidth >> 1, detailsY + (buttonHeight >> 1) + frameThickness, lineWidth, 0, 7, 0, 0, 0);
            int costWidth = Animation.getWidth(70, 3) + Fonts.font.getStringWidth(" ");
            // Cost row sits below the button row by two gaps plus half a font line, which centres
            // it on its line.
            addSlot(screenWidth >> 1, detailsY + buttonHeight + (frameThickness << 1) + (Fonts.font.getHeight() >> 1),
                    costWidth, 0, 10, 0, 0, 0);

            textWidth = contentWidth - (Animation.getWidth(44, 0) << 1);
            textHeight = screenHeight - usedHeight - (Fonts.font.getHeight() << 1);
            textY = Animation.getWidth(44, 0) + usedHeight;

            // Taken before the frame shrink below, so the centring uses the outer box height.
            int textBottom = usedHeight + textHeight;
            // The frame border is removed from each side a second time for the inner text area,
            // e.g. 220 and border 8 give 204 first and 188 here.
            textWidth -= Animation.getWidth(44, 0) << 1;
            textHeight -= Animation.getHeight(44, 0) << 1;
            // center the description box vertically in the remaining space
            int spacing = (screenHeight - textBottom) / 2;
            textY += spacing;
            int spacingTotal = spacing + spacing;

            String descText = KingdomMenu.getHelpText(currentEntity.type);
            // Passing a null Graphics only measures. The return value is the wrapped height,
            // compared with the box height below.
            int textLen = Fonts.textFont.drawWrapped(null, descText, 0,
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

            int[] sideRect = Animation.getRect2(53, 0);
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
        private static void drawBuildingList(AbstractGraphics g) {
            int availableCount = 0;
            for (int i = 0; i < 16; i++) {
                int typeId = KingdomMenu.mapMenuToType(i);
                if (KingdomMenu.canBuild(typeId, false)) {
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
                    typeId = KingdomMenu.mapMenuToType(displayIndex);
                    if (KingdomMenu.canBuild(typeId, false)) break;
                    displayIndex++;
                }

                boolean isUpgraded = KingdomMenu.canBuild(typeId, true);

                // Rows whose bottom is above the list top are not drawn. Rows below the view are
                // still drawn down to two view heights past listY, and the clip hides them.
                if (rowY + cellPitch >= listY && rowY + cellPitch - footerY <= listY + footerY) {
                    Font labelFont;
                    if (World.battleMode == 17) {
                        // On level 17, type 33 gets frame 5 once warriorGuildCount reaches 1. Type 35
                        // gets it once wizardGuildCount reaches 1 or below hintIndex 12. Other types
                        // use 3, or 4 when selected.
                        if ((typeId == 33 || typeId == 35)
                                && ((typeId == 33 && World.warriorGuildCount >= 1)
                                || (typeId == 35
                                && (World.wizardGuildCount >= 1 || World.hintIndex < 12)))) {
                            Animation.drawFrame(g, listX, rowY + (itemGap >> 1), 58, 5);
                        } else {
                            Animation.drawFrame(g, listX, rowY + (itemGap >> 1), 58, i == selectedIndex ? 4 : 3);
                        }

                        Animation.drawFrame(g, listX + (holdCount2 >> 1), rowY + (cellPitch >> 1),
                                25605, KingdomMenu.getPortraitFrame(typeId));

                        // The name and cost use the dim font when gold is below the cost.
                        labelFont = World.gold >= KingdomMenu.getBuildCost(typeId)
                                ? Fonts.font : Fonts.disabledFont;
                    } else {
                        Animation.drawFrame(g, listX, rowY + (itemGap >> 1), 58,
                                isUpgraded ? (i == selectedIndex ? 4 : 3)
                                        : (i == selectedIndex ? 6 : 5));

                        Animation.drawFrame(g, listX + (holdCount2 >> 1), rowY + (cellPitch >> 1),
                                25605, KingdomMenu.getPortraitFrame(typeId));

                        labelFont = World.gold >= KingdomMenu.getBuildCost(typeId)
                                ? Fonts.font : Fonts.disabledFont;
                    }

                    String itemText = KingdomMenu.getHeroHeader(typeId);
                    // Label inset is holdCount2 minus an eighth of it, e.g. 32 gives 28, so
                    // itemWidth 120 leaves a 64 px label.
                    int sidePad = holdCount2 - (holdCount2 >> 3);
                    int labelX = listX + sidePad;
                    int labelW = itemWidth - (sidePad << 1);
                    int labelH = holdCount2;
                    // A measuring pass with null Graphics. Its height is used to centre the real
                    // draw.
                    int wrappedHeight = labelFont.drawWrapped(null, itemText, 0, 0, 0, labelW, labelH, 1);
                    // Subtraction binds tighter than the shift, so this is (cellPitch -
                    // wrappedHeight) / 2, e.g. 40 and 24 give 8.
                    int textYOffset = rowY + (cellPitch - wrappedHeight >> 1);
                    labelFont.drawWrapped(g, itemText, 0, labelX, textYOffset, labelW, wrappedHeight, 1);
                    labelFont.drawString(g, String.valueOf(KingdomMenu.getBuildCost(typeId)),
                            listX + itemWidth - (holdCount2 >> 1),
                            rowY + (cellPitch >> 1),
                            65);
                }

                // Advances even for rows that were not drawn, so later rows keep their positions.
                rowY += cellPitch;
                displayIndex++;
            }

            // Drawn after the list so the border and corners cover rows that overlap them.
            restoreClip(g);
            Animation.drawFrame(g, originX, 0, 63, 0);
            Animation.drawFrame(g, originX + screenWidth, 0, 63, 3);
            Animation.drawFrame(g, originX, screenHeight, 63, 2);
            Animation.drawFrame(g, originX + screenWidth, screenHeight, 63, 5);

            Animation.drawFrame(g, originX + (screenWidth >> 1), 0, 59, 0);
            Fonts.font.drawString(g, GameResources.getString("kBldngs"),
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

            margin = Animation.getWidth(63, 0);
            contentWidth = screenWidth - (margin << 1);
            // With stateFlags at 0, the subtractions from the panel y values below change nothing.
            stateFlags = 0;

            int[] rect0 = Animation.getRect2(57, 1);
            leftPanelX = (screenWidth >> 1) + rect0[0];
            leftPanelY = rect0[1] - stateFlags;
            box1Width = rect0[2];
            bottomRowY = rect0[3];

            int[] rect1 = Animation.getRect2(57, 3);
            midPanelX = (screenWidth >> 1) + rect1[0];
            midPanelY = rect1[1] - stateFlags;
            box2Width = rect1[2];
            box2Height = rect1[3];

            int[] rect2 = Animation.getRect2(57, 6);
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

            int[] rect3 = Animation.getRect2(57, 0);
            detailsY = rect3[1] + rect3[3] + 2 - stateFlags;
            bottomY = Animation.getRect2(33, 0)[2];
            fieldHeight = Animation.getRect2(42, isSpecialBuilding ? 7 : 4)[3];
            buttonHeight = Animation.getRect2(43, 0)[3];
            frameThickness = isSpecialBuilding ? 3 : (fieldHeight - buttonHeight - Fonts.font.getHeight()) / 3;
            classId = KingdomMenu.getLayer(currentEntity.type);
            classIconY = KingdomMenu.getPortraitFrame(currentEntity.type);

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
                int costWidth = Animation.getWidth(70, 3) + Fonts.font.getStringWidth(" ");
                addSlot(screenWidth >> 1, detailsY + buttonHeight + (frameThickness << 1) + (Fonts.font.getHeight() >> 1),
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
                    sideBannerY = (Animation.getHeight(33, 0) >> 1) + runningY;
                    runningY += Animation.getHeight(33, 0);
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
                    int divider = currentEntity.type == 32 ? 0 : Animation.getHeight(34, 0) >> 1;
                    midSlotY = (Animation.getHeight(33, 0) >> 1) + runningY + divider;
                    runningY += Animation.getHeight(33, 0) + divider;
                    bottomSlotY = (Animation.getHeight(33, 0) >> 1) + runningY + divider;
                    runningY += divider + Animation.getHeight(33, 0);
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
                    midSlotY = (Animation.getHeight(33, 0) >> 1) + runningY;
                    runningY += Animation.getHeight(33, 0) + (Animation.getHeight(34, 0) >> 1);
                    // Type 33 gets a second row only when either temple (types 36, 37) stands.
                    if (currentEntity.type == 33
                            && (World.agrellaTempleCount > 0 || World.cryptaTempleCount > 0)) {
                        bottomSlotY = (Animation.getHeight(33, 0) >> 1) + runningY;
                        runningY += Animation.getHeight(33, 0);
                    }
                    break;
                }
                case 41: {
                    midSlotY = (Animation.getHeight(33, 0) >> 1) + runningY;
                    runningY += Animation.getHeight(33, 0);
                    bottomSlotY = (Animation.getHeight(33, 0) >> 1) + runningY;
                    runningY += Animation.getHeight(33, 0);
                    break;
                }
                case 48: {
                    midSlotY = (Animation.getHeight(33, 0) >> 1) + runningY;
                    runningY += Animation.getHeight(33, 0);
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
                    runningY += Animation.getHeight(40, 0)
                            + (Animation.getHeight(40, 0) >> 2);
                } else {
                    buttonW = Animation.getWidth(40, 0);
                    buttonH = Animation.getHeight(40, 0);
                    // Three buttons share contentWidth with one gap each, e.g. 220 and width 60
                    // give gaps of 13.
                    buttonGap = (contentWidth - buttonW * 3) / 3;
                    // Button row is one button height plus a quarter of it above the screen
                    // bottom.
                    buttonRowY = screenHeight - Animation.getHeight(40, 0)
                            - (Animation.getHeight(40, 0) >> 2);
                    runningY += Animation.getHeight(40, 0)
                            + (Animation.getHeight(40, 0) >> 2);
                }
            } else {
                textWidth = contentWidth - (Animation.getWidth(44, 0) << 1);
                // The description fills the height left after the stacked rows, two font lines and
                // the top and bottom borders.
                textHeight = screenHeight - (Fonts.font.getHeight() << 1)
                        - (Animation.getHeight(44, 0) << 1) - runningY;
                textY = Animation.getWidth(44, 0) + runningY;
                runningY += textHeight;
                textWidth -= Animation.getWidth(44, 0) << 1;
                textHeight -= Animation.getHeight(44, 0) << 1;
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
                int[] tribRect = Animation.getRect2(33, 1);
                addSlot((screenWidth >> 1) + tribRect[0], sideBannerY + tribRect[1],
                        tribRect[2], tribRect[3], 41, 0, 0, 0);
                int[] tribLabelRect = Animation.getRect2(37, 0);
                addSlot((screenWidth >> 1) + tribLabelRect[0], sideBannerY + tribLabelRect[1],
                        tribLabelRect[2], tribLabelRect[3], 42, 0, 0, 0);
            }

            if (midSlotY != -1 || bottomSlotY != -1) {
                int slot1Type = -1;
                int slot2Type = -1;
                switch (currentEntity.type) {
                    case 33:
                        slot1Type = 8217;
                        if (World.cryptaTempleCount > 0) {
                            slot2Type = 3109;
                        }
                        // A type 36 temple replaces the second slot chosen for a type 37 one.
                        if (World.agrellaTempleCount > 0) {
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
                    int[] rect = Animation.getRect2(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            24, slot1Type, 0, 0);
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 25, 0, 0, 0);
                }
                // The second slot needs both a type and a placed bottom row.
                if (slot2Type != -1 && bottomSlotY != -1) {
                    int[] rect = Animation.getRect2(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            26, slot2Type, 0, 0);
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 27, 0, 0, 0);
                }
                // Types 39, 41 and 32 always set both rows in the switch above, so both y values
                // are valid here.
                if (currentEntity.type == 39) {
                    int[] rect = Animation.getRect2(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            32, 72, 0, 0);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            33, 67, 0, 0);
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 34, 0, 0, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 35, 0, 0, 0);
                }
                if (currentEntity.type == 32) {
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 43, 69, 0, 9);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 48, 69, 0, 9);
                }
                if (currentEntity.type == 41) {
                    int[] rect = Animation.getRect2(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            36, 69, 9, 0);
                    addSlot((screenWidth >> 1) + rect[0], bottomSlotY + rect[1], rect[2], rect[3],
                            44, 69, 9, 0);
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 37, 0, 0, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], bottomSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 45, 0, 0, 0);
                }
                if (currentEntity.type == 48) {
                    int[] rect = Animation.getRect2(33, 1);
                    addSlot((screenWidth >> 1) + rect[0], midSlotY + rect[1], rect[2], rect[3],
                            38, 69, 9, 0);
                    int[] labelRect = Animation.getRect2(37, 0);
                    addSlot((screenWidth >> 1) + labelRect[0], midSlotY + labelRect[1], labelRect[2],
                            labelRect[3], 39, 0, 0, 0);
                }
            }

            if (textY != -1) {
                String descText = KingdomMenu.getHelpText(currentEntity.type);
                int textLen = Fonts.textFont.drawWrapped(null, descText, 0,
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
                        if (currentEntity.type == 39 || currentEntity.type == 41
                                || currentEntity.type == 7 || currentEntity.type == 37) {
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

            int[] sideRect = Animation.getRect2(53, 0);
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
    static int holdCount2;
    static int bannerHeight2;
    static int bannerOffset2;
    private static int boxX3;
    private static int boxY3;
    private static int box1Height;
    private static int rowY4;
    private static int rowY5;
    private static int rowY6;

    /**
     * Sets up the stage 8 panel for the selected building: a class icon box, four rows spread over
     * the screen height, their buttons, and the right-hand navigation slots.
     */
    private static void construct() {
        stage = 8;
        currentEntity = World.player;
        // Reset before any addSlot call in this setup.
        hitAreaCount = 0;
        margin = Animation.getWidth(63, 0);
        // Width inside the side margins, one margin on each side.
        contentWidth = screenWidth - (margin << 1);
        int[] panelRect = Animation.getRect2(57, 1);
        // The frame's x offset is relative to the screen centre, so half the width is added.
        boxX3 = panelRect[0] + (screenWidth >> 1);
        boxY3 = panelRect[1];
        box1Width = panelRect[2];
        box1Height = panelRect[3];
        classIconId = 70;
        // The class icon frame differs between the two layouts.
        classIconY = World.slotMode ? 9 : 8;
        addSlot(boxX3, boxY3, box1Width, box1Height, 5, classIconId, 0, classIconY);
        int y = Animation.getRect2(57, 0)[3];
        // Each row centre is its top plus half a row frame height, and the next row starts at this
        // row's bottom. With a header of 50 and rows of 40, the centres are 70, 110, 150 and 190,
        // and y ends at 210.
        rowY2 = y + (Animation.getHeight(33, 0) >> 1);
        y += Animation.getHeight(33, 0);
        rowY4 = y + (Animation.getHeight(33, 0) >> 1);
        y += Animation.getHeight(33, 0);
        rowY5 = y + (Animation.getHeight(33, 0) >> 1);
        y += Animation.getHeight(33, 0);
        rowY6 = y + (Animation.getHeight(33, 0) >> 1);
        y += Animation.getHeight(33, 0);
        // spread the rows evenly over the remaining screen height
        int spacing = (screenHeight - y) / 3;
        // Rows 2 and 4 shift by one spacing and rows 5 and 6 by two, leaving equal gaps above,
        // between and below the pairs. For example, height 300 and y 210 give a spacing of 30, and
        // division drops up to 2 pixels.
        rowY2 += spacing;
        rowY4 += spacing;
        rowY5 += spacing * 2;
        rowY6 += spacing * 2;
        int totalSpacing = spacing + spacing * 2;
        int btnWidth = Animation.getWidth(70, 3);
        int[] baseRect = Animation.getRect2(33, 1);
        addSlot((screenWidth >> 1) + baseRect[0] + (baseRect[2] >> 1), rowY4 + baseRect[1] + (baseRect[3] >> 1),
                btnWidth, baseRect[3], 56, 69, 0, 0);
        addSlot((screenWidth >> 1) + baseRect[0] + (baseRect[2] >> 1), rowY6 + baseRect[1] + (baseRect[3] >> 1),
                btnWidth, baseRect[3], 59, 69, 0, 0);
        int[] tabRect = Animation.getRect2(37, 0);
        addSlot((screenWidth >> 1) + tabRect[0], rowY2 + tabRect[1], tabRect[2], tabRect[3], 49, 69, 0, 3);
        addSlot((screenWidth >> 1) + tabRect[0], rowY4 + tabRect[1], tabRect[2], tabRect[3], 57, 69, 0, 0);
        addSlot((screenWidth >> 1) + tabRect[0], rowY5 + tabRect[1], tabRect[2], tabRect[3], 50, 69, 0, 3);
        addSlot((screenWidth >> 1) + tabRect[0], rowY6 + tabRect[1], tabRect[2], tabRect[3], 60, 69, 0, 0);
        int[] scrollRect = Animation.getRect2(38, 0);
        addSlot((screenWidth >> 1) + scrollRect[0], rowY4 + scrollRect[1], scrollRect[2], scrollRect[3], 58,
                69, 0, 12);
        addSlot((screenWidth >> 1) + scrollRect[0], rowY6 + scrollRect[1], scrollRect[2], scrollRect[3], 61,
                69, 0, 12);
        // keep the area and target rewards at or below the current gold
        if (World.gold < World.areaRewardAmount) {
            while (World.gold < World.areaRewardAmount) {
                World.areaRewardAmount -= 100;
            }
        }
        if (World.gold < World.targetRewardAmount) {
            while (World.gold < World.targetRewardAmount) {
                World.targetRewardAmount -= 100;
            }
        }
        int[] navRect = Animation.getRect2(53, 0);
        // Navigation slots sit at the right edge (x = screenWidth), stacked downward by the nav
        // frame height. The last one has zero size.
        addSlot(screenWidth, 0, navRect[2], navRect[3], 21, 47, 0, 0);
        int navY = 0 + navRect[3];
        addSlot(screenWidth, navY, navRect[2], navRect[3], 1, 51, 0, 0);
        navY += navRect[3];
        addSlot(screenWidth, navY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }

    /**
     * Draws the scrollable research list for building types 41 and 48, then the frame and the
     * header title. The entries shown depend on type and level.
     */
    private static void drawPanels(AbstractGraphics screen) {
        // rowCount must match the number of rows drawn below for the current type and level, or
        // the scroll limits above will be wrong.
        int rowCount = 0;
        if (currentEntity.type == 41) {
            rowCount = 2;
            if (currentEntity.speedFactor == 2) {
                rowCount = 3;
            } else if (currentEntity.speedFactor == 3) {
                rowCount = 4;
            }
        } else if (currentEntity.type == 48) {
            if (currentEntity.speedFactor == 1) {
                rowCount = 3;
            } else {
                rowCount = 6;
            }
        }
        // Clamp the scroll so the list cannot move up past its last row: the overflow is rowCount
        // * cellPitch - footerY. For example, 6 rows at pitch 36 in a 180-pixel list overflow by
        // 36, so dragDelta stays in [-36, 0].
        if (dragDelta < -(rowCount * cellPitch - footerY)) {
            dragDelta = -(rowCount * cellPitch - footerY);
        }
        // A list that fits (negative overflow) or a downward drag pins the scroll at 0. This also
        // undoes the positive bound that the check above sets when the list fits.
        if (dragDelta > 0 || (rowCount * cellPitch) - footerY < 0) {
            dragDelta = 0;
        }
        int drawY = dragDelta + listY;
        // Clip to the list area so rows scrolled above listY or below the footer are not painted
        // over the header.
        pushClip(screen, listX, listY, itemWidth, footerY);
        // Text inset of seven eighths of a row height, e.g. height 32 gives 28. innerWidth leaves
        // that inset on both sides.
        int dragOffset = holdCount2 - (holdCount2 >> 3);
        int innerWidth = itemWidth - (dragOffset << 1);
        int arrowBase;
        // Only the low byte of state is compared. Value 7 picks background frames 3/4 for unbought
        // rows, anything else picks 5/6. Bought rows always use frame 2.
        if ((currentEntity.state & 0xff) == 7) {
            arrowBase = 0;
        } else {
            arrowBase = 2;
        }
        if (currentEntity.type == 41) {
            if (currentEntity.hasFlag(256)) {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, 2);
            } else {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, arrowBase + (0 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(screen, listX + (holdCount2 >> 1), drawY + (cellPitch >> 1), 25606, 1);
            // 5% discount while a blacksmith stands (KingdomMenu.getUpgradeCost)
            int marketDayCost = 200;
            if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                // Integer math truncates: 200 -> 190, 300 -> 285, 750 -> 712, 1000 -> 950.
                marketDayCost = (marketDayCost * 95) / 100;
            }
            // The font only shows whether current gold covers the cost. Nothing is bought or
            // charged here.
            Font font = World.gold >= marketDayCost ? Fonts.selectedFont : Fonts.disabledFont;
            String marketDayLabel = GameResources.getString("kMrktDay");
            // A set flag marks the entry as already researched. The price is dropped and the label
            // widens to itemWidth - dragOffset, reaching the right edge.
            if (!currentEntity.hasFlag(256)) {
                font.drawWrapped(screen, marketDayLabel, 0, listX + dragOffset, drawY, innerWidth, cellPitch, 3);
                font.drawString(screen, String.valueOf(marketDayCost), listX + itemWidth - (holdCount2 >> 1),
                        drawY + (cellPitch >> 1), 65);
            } else {
                Fonts.selectedFont.drawWrapped(screen, marketDayLabel, 0, listX + dragOffset, drawY,
                        innerWidth + dragOffset, cellPitch, 3);
            }
            int row2Y = drawY + cellPitch;
            // index counts drawn rows so that selectedIndex highlights the row at the same
            // position. It only advances when a row is drawn, which keeps the numbering
            // contiguous.
            int index = 0 + 1;
            if (currentEntity.hasFlag(2)) {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, 2);
            } else {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(screen, listX + (holdCount2 >> 1), row2Y + (cellPitch >> 1), 25606, 2);
            int potionCost = 300;
            if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                potionCost = (potionCost * 95) / 100;
            }
            Font font2 = World.gold >= potionCost ? Fonts.selectedFont : Fonts.disabledFont;
            String potionLabel = GameResources.getString("kPotions");
            if (!currentEntity.hasFlag(2)) {
                font2.drawWrapped(screen, potionLabel, 0, listX + dragOffset, row2Y, innerWidth, cellPitch, 3);
                font2.drawString(screen, String.valueOf(potionCost), listX + itemWidth - (holdCount2 >> 1),
                        row2Y + (cellPitch >> 1), 65);
            } else {
                Fonts.selectedFont.drawWrapped(screen, potionLabel, 0, listX + dragOffset, row2Y,
                        innerWidth + dragOffset, cellPitch, 3);
            }
            int row3Y = row2Y + cellPitch;
            index++;
            // The third row exists only from level 2. row3Y and index advance inside the block, so
            // the level 3 row moves up when this one is absent.
            if (currentEntity.speedFactor >= 2) {
                if (currentEntity.hasFlag(512)) {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 3);
                int ringCost = 750;
                if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                    ringCost = (ringCost * 95) / 100;
                }
                Font font3 = World.gold >= ringCost ? Fonts.selectedFont : Fonts.disabledFont;
                String ringLabel = GameResources.getString("kRingProt");
                if (!currentEntity.hasFlag(512)) {
                    font3.drawWrapped(screen, ringLabel, 0, listX + dragOffset, row3Y, innerWidth, cellPitch, 3);
                    font3.drawString(screen, String.valueOf(ringCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Fonts.selectedFont.drawWrapped(screen, ringLabel, 0, listX + dragOffset, row3Y,
                            innerWidth + dragOffset, cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
            if (currentEntity.speedFactor == 3) {
                if (currentEntity.hasFlag(1024)) {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 4);
                int teleCost = 1000;
                if (World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) {
                    teleCost = (teleCost * 95) / 100;
                }
                Font font4 = World.gold >= teleCost ? Fonts.selectedFont : Fonts.disabledFont;
                String teleLabel = GameResources.getString("kAmTel");
                if (!currentEntity.hasFlag(1024)) {
                    font4.drawWrapped(screen, teleLabel, 0, listX + dragOffset, row3Y, innerWidth, cellPitch, 3);
                    font4.drawString(screen, String.valueOf(teleCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Fonts.selectedFont.drawWrapped(screen, teleLabel, 0, listX + dragOffset, row3Y,
                            innerWidth + dragOffset, cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
        } else if (currentEntity.type == 48) {
            if (currentEntity.hasFlag(32)) {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, 2);
            } else {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + drawY, 58, arrowBase + (0 == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(screen, listX + (holdCount2 >> 1), drawY + (cellPitch >> 1), 25606, 0);
            // Costs for type 48 are used as written here, with no discount applied.
            int flameBlastCost = 450;
            Font font5 = World.gold >= flameBlastCost ? Fonts.selectedFont : Fonts.disabledFont;
            String flameLabel = GameResources.getString("kFBlast");
            if (!currentEntity.hasFlag(32)) {
                // Type 48 labels start at listX rather than the inset. A bought entry's width of
                // innerWidth + 2 * dragOffset equals the full itemWidth.
                font5.drawWrapped(screen, flameLabel, 0, listX, drawY, innerWidth + dragOffset, cellPitch, 3);
                font5.drawString(screen, String.valueOf(flameBlastCost), listX + itemWidth - (holdCount2 >> 1),
                        drawY + (cellPitch >> 1), 65);
            } else {
                Fonts.selectedFont.drawWrapped(screen, flameLabel, 0, listX, drawY, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            int row2Y = drawY + cellPitch;
            int index = 0 + 1;
            if (currentEntity.hasFlag(2048)) {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, 2);
            } else {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row2Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(screen, listX + (holdCount2 >> 1), row2Y + (cellPitch >> 1), 25606, 0);
            int magicResistCost = 225;
            Font font6 = World.gold >= magicResistCost ? Fonts.selectedFont : Fonts.disabledFont;
            String magicResistLabel = GameResources.getString("kMResist");
            if (!currentEntity.hasFlag(2048)) {
                font6.drawWrapped(screen, magicResistLabel, 0, listX, row2Y, innerWidth + dragOffset, cellPitch, 3);
                font6.drawString(screen, String.valueOf(magicResistCost), listX + itemWidth - (holdCount2 >> 1),
                        row2Y + (cellPitch >> 1), 65);
            } else {
                Fonts.selectedFont.drawWrapped(screen, magicResistLabel, 0, listX, row2Y, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            int row3Y = row2Y + cellPitch;
            index++;
            if (currentEntity.hasFlag(4096)) {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
            } else {
                Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
            }
            Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
            if (World.gold >= magicResistCost) {
                font6 = Fonts.selectedFont;
            } else {
                font6 = Fonts.disabledFont;
            }
            String teleportLabel = GameResources.getString("kTlprt");
            if (!currentEntity.hasFlag(4096)) {
                font6.drawWrapped(screen, teleportLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                font6.drawString(screen, String.valueOf(magicResistCost), listX + itemWidth - (holdCount2 >> 1),
                        row3Y + (cellPitch >> 1), 65);
            } else {
                Fonts.selectedFont.drawWrapped(screen, teleportLabel, 0, listX, row3Y, innerWidth + (dragOffset << 1),
                        cellPitch, 3);
            }
            row3Y += cellPitch;
            index++;
            // The three extra rows are drawn from level 2 up, as rowCount counts them.
            if (currentEntity.speedFactor >= 2) {
                if (currentEntity.hasFlag(8192)) {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int magicStormCost = 1350;
                if (World.gold >= magicStormCost) {
                    font6 = Fonts.selectedFont;
                } else {
                    font6 = Fonts.disabledFont;
                }
                String magicStormLabel = GameResources.getString("kMStorm");
                if (!currentEntity.hasFlag(8192)) {
                    font6.drawWrapped(screen, magicStormLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(magicStormCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Fonts.selectedFont.drawWrapped(screen, magicStormLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
                if (currentEntity.hasFlag(16384)) {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int fireballCost = 450;
                if (World.gold >= fireballCost) {
                    font6 = Fonts.selectedFont;
                } else {
                    font6 = Fonts.disabledFont;
                }
                String fireballLabel = GameResources.getString("kFBall");
                if (!currentEntity.hasFlag(16384)) {
                    font6.drawWrapped(screen, fireballLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(fireballCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Fonts.selectedFont.drawWrapped(screen, fireballLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
                if (currentEntity.hasFlag(32768)) {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, 2);
                } else {
                    Animation.drawFrame(screen, listX, (itemGap >> 1) + row3Y, 58, arrowBase + (index == selectedIndex ? 4 : 3));
                }
                Animation.drawFrame(screen, listX + (holdCount2 >> 1), row3Y + (cellPitch >> 1), 25606, 0);
                int shieldCost = 450;
                if (World.gold >= shieldCost) {
                    font6 = Fonts.selectedFont;
                } else {
                    font6 = Fonts.disabledFont;
                }
                String shieldLabel = GameResources.getString("kFShld");
                if (!currentEntity.hasFlag(32768)) {
                    font6.drawWrapped(screen, shieldLabel, 0, listX, row3Y, innerWidth + dragOffset, cellPitch, 3);
                    font6.drawString(screen, String.valueOf(shieldCost), listX + itemWidth - (holdCount2 >> 1),
                            row3Y + (cellPitch >> 1), 65);
                } else {
                    Fonts.selectedFont.drawWrapped(screen, shieldLabel, 0, listX, row3Y,
                            innerWidth + (dragOffset << 1), cellPitch, 3);
                }
                row3Y += cellPitch;
                index++;
            }
        }
        // Border, corners and header are drawn after the rows so they are painted on top of them.
        restoreClip(screen);
        Animation.drawFrame(screen, originX + 0, 0, 63, 0);
        Animation.drawFrame(screen, originX + screenWidth, 0, 63, 3);
        Animation.drawFrame(screen, originX, screenHeight, 63, 2);
        Animation.drawFrame(screen, originX + screenWidth, screenHeight, 63, 5);
        Animation.drawFrame(screen, originX + (screenWidth >> 1), 0, 59, 0);
        int headerX = 0 + originX;
        int headerY = 0;
        Font headerFont = Fonts.selectedFont;
        String headerText = GameResources.getString("kResearch");
        headerFont.drawString(screen, headerText, headerX + (screenWidth >> 1), headerY, 17);
    }

    /**
     * Sets up the stage 6 research list. It clears the scroll and selection and derives row
     * metrics from sprite frame 58 before adding the navigation slots.
     */
    private static void reset2() {
        stage = 6;
        currentEntity = World.player;
        hitAreaCount = 0;
        dragDelta = 0;
        selectedIndex = 0;
        holdCount = -1;
        frameDelay = 33;
        holdCount2 = Animation.getHeight(58, 0);
        // The gap is one eighth of a row frame height, and cellPitch is the height plus the gap.
        // For example, height 32 gives a gap of 4 and a pitch of 36.
        itemGap = holdCount2 >>> 3;
        cellPitch = holdCount2 + itemGap;
        iconPad = itemGap >> 1;
        bottomLimit = holdCount2;
        itemWidth = Animation.getWidth(58, 0);
        // footerY serves as the visible list height: the screen minus the header frame. It is both
        // the clip height and the scroll limit in drawPanels.
        footerY = screenHeight - Animation.getHeight(59, 0);
        // Centre the list horizontally within the screen.
        listX = originX + ((screenWidth - itemWidth) >> 1);
        listY = Animation.getHeight(59, 0);
        // The same navigation slot layout as in construct.
        int[] footerRect = Animation.getRect2(53, 0);
        addSlot(screenWidth, 0, footerRect[2], footerRect[3], 21, 47, 0, 0);
        int navY = 0 + footerRect[3];
        addSlot(screenWidth, navY, footerRect[2], footerRect[3], 1, 51, 0, 0);
        navY += footerRect[3];
        addSlot(screenWidth, navY, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
    }
    /**
     * Returns 245 once a building is confirmed, with frameDelay holding its menu index. Otherwise
     * returns 0, and statusText may explain why.
     */
    private static int pickBuilding()
      {
        // while dragging, scroll the list by the pointer movement
        if(TouchInput.pointerState != 0)
          {
            int j = TouchInput.pointerY - TouchInput.pressY;
            if(j != 0) dragDelta += j;
          }
        // A tap counts only while no drag is active, so releasing a scroll does not also pick a
        // row.
        if(TouchInput.pointerAction == 1 && TouchInput.pointerState == 0)
          {
            Fonts.sound.play(5, 0);
            // Cleared on every tap so an old refusal reason does not outlive the tap that caused
            // it.
            statusText = "";
            // Maps the tap to a row, allowing for the scroll offset. Example: pointerY 100, listY
            // 40, dragDelta -30, cellPitch 36 gives (100-40+30)/36 = 2. Integer division truncates
            // toward zero, so a tap up to one pitch above the list also gives row 0.
            int k = (TouchInput.pointerY - listY - dragDelta) / cellPitch;
            // a second tap on the same row confirms the choice
            if(selectedIndex != k) holdCount = -1;
            selectedIndex = k;
            holdCount++;
            if(selectedIndex == k)
              {
                TouchInput.pointerState = 0;
                TouchInput.pointerAction = 0;
                TouchInput.firePressed = false;
                Main.logMessage("select Building");
                // Checked before anything else, so once fallenHeroes reaches 30 every tap returns 0 and
                // shows the max-buildings text.
                if(World.fallenHeroes >= 30) { statusText = GameResources.getString("shortTxtMaxBuildings"); return 0; }
                int l = 0;
                // Rows list only the buttons that pass the check with false, so row k1 is the
                // k1-th such button, not button k1. Example: if buttons 0 and 2 pass and 1 does
                // not, row 1 is button 2.
                for(int i1 = 0; i1 < 16; i1++) if(KingdomMenu.canBuild(KingdomMenu.mapMenuToType(i1), false)) l++;
                int j1 = 0;
                for(int k1 = 0; k1 < l; k1++)
                  {
                    int l1;
                    // This ends because l counted exactly that many passing buttons. j1 resumes
                    // from the button after the previous match.
                    do
                      {
                        l1 = KingdomMenu.mapMenuToType(j1);
                        if(KingdomMenu.canBuild(l1, false)) break;
                        j1++;
                      } while(true);
                    // The check with true decides whether the build goes ahead. If it fails, a
                    // reason is shown instead.
                    boolean flag = KingdomMenu.canBuild(l1, true);
                    // A tap below the last row matches no k1, so the loop finishes and 0 is
                    // returned.
                    if(k1 == selectedIndex)
                      {
                        // Set even when the build is then refused.
                        frameDelay = l1;
                        Main.logMessage("building index " + k1);
                        // On level 17 there is no cost check and no second tap. Only 33 with
                        // warriorGuildCount < 1, or 35 with wizardGuildCount < 1 and hintIndex >= 12, builds at
                        // once. && binds tighter than ||, so hintIndex applies only to 35.
                        if(World.battleMode != 17)
                          {
                            int i2 = KingdomMenu.getBuildCost(l1);
                            if(i2 <= World.gold && flag)
                              {
                                // show a one-time hint for some buildings
                                if(l1 == 46 && (World.hintFlags & 8192) == 0)
                                  {
                                    // Each hint bit is set before the dialog, so that hint appears
                                    // once per hintFlags value.
                                    World.hintFlags |= 8192;
                                    Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH9"), 7, 0, true);
                                    // The tap that opened a hint never builds. The player needs
                                    // two fresh taps after the dialog.
                                    holdCount = -1;
                                  }
                                else
                                  if(l1 == 36 && (World.hintFlags & 16384) == 0)
                                    {
                                      World.hintFlags |= 16384;
                                      Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH10"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 37 && (World.hintFlags & 32768) == 0)
                                    {
                                      World.hintFlags |= 32768;
                                      Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH11"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 38 && (World.hintFlags & 65536) == 0)
                                    {
                                      World.hintFlags |= 65536;
                                      Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH12"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 44 && (World.hintFlags & 131072) == 0)
                                    {
                                      World.hintFlags |= 131072;
                                      Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH13"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                else
                                  if(l1 == 43 && (World.hintFlags & 262144) == 0)
                                    {
                                      World.hintFlags |= 262144;
                                      Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("messageSire") + " " + GameResources.getString("sLH14"), 7, 0, true);
                                      holdCount = -1;
                                    }
                                // First tap on an affordable, buildable row only selects it. The
                                // confirming tap resets holdCount and reports the build.
                                if(holdCount < 1) return 0;
                                holdCount = -1;
                                Main.logMessage(" build sel" + k1 + " id" + l1);
                                frameDelay = l1;
                                return 245;
                              }
                            if(!flag)
                              {
                                if(l1 == 42) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                else
                                  if(l1 == 48) statusText = GameResources.getString("shortTxtBuildLibrary");
                                else
                                  if(l1 == 35) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                else
                                  if(l1 == 36)
                                    {
                                      if(World.cryptaTempleCount != 0) statusText = GameResources.getString("shortCryptaAlreadyBuilt");
                                      else
                                        if(World.krolmTempleCount != 0) statusText = GameResources.getString("shortKrolmaAlreadyBuilt");
                                      else
                                        if(World.player.speedFactor < 2) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 37)
                                    {
                                      if(World.agrellaTempleCount != 0) statusText = GameResources.getString("shortAgrellaAlreadyBuilt");
                                      else
                                        if(World.krolmTempleCount != 0) statusText = GameResources.getString("shortKrolmaAlreadyBuilt");
                                      else
                                        if(World.player.speedFactor < 2) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 38)
                                    {
                                      if(World.agrellaTempleCount != 0) statusText = GameResources.getString("shortAgrellaAlreadyBuilt");
                                      else
                                        if(World.cryptaTempleCount != 0) statusText = GameResources.getString("shortCryptaAlreadyBuilt");
                                      else
                                        if(World.player.speedFactor < 2) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 43)
                                    {
                                      if(World.windmillCount != 0) statusText = GameResources.getString("shortDwarfWndAlreadyBuilt");
                                      else
                                        if(World.gnomeHovelCount != 0) statusText = GameResources.getString("shortHovelAlreadyBuilt");
                                      else
                                        if(World.player.speedFactor < 2) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                    }
                                else
                                  if(l1 == 44)
                                    {
                                      if(World.elfBungalowCount != 0) statusText = GameResources.getString("shortElfBngAlreadyBuilt");
                                      else
                                        if(World.gnomeHovelCount != 0) statusText = GameResources.getString("shortHovelAlreadyBuilt");
                                      else
                                        if(World.player.speedFactor < 2) statusText = GameResources.getString("shortTxtBuildWizardGuild");
                                      else
                                        if(World.maxBlacksmithLevel != 3) statusText = GameResources.getString("shortTxtBuildDwarfWindmill");
                                    }
                                else
                                  if(l1 == 46)
                                    {
                                      if(World.elfBungalowCount != 0) statusText = GameResources.getString("shortElfBngAlreadyBuilt");
                                      else
                                        if(World.windmillCount != 0) statusText = GameResources.getString("shortDwarfWndAlreadyBuilt");
                                    }
                                else
                                  if(l1 == 45) statusText = GameResources.getString("shortTxtBuildDwarfTower");
                                else statusText = "";
                                // A refused row drops its pending confirmation, so the next tap
                                // starts from zero.
                                holdCount = -1;
                              }
                            else
                              if(i2 > World.gold)
                                {
                                  holdCount = -1;
                                  // Shows the shortfall. Example: cost 150 and score 100 gives "…
                                  // 50 …".
                                  statusText = GameResources.getString("shortTxtNoGold") + " " + (i2 - World.gold) + " " + GameResources.getString("shortTxtGold");
                                }
                            if(holdCount < 1) return 0;
                            holdCount = -1;
                          }
                        else
                          if(flag) if(l1 == 33 && World.warriorGuildCount < 1 || l1 == 35 && World.wizardGuildCount < 1 && World.hintIndex >= 12)
                            {
                              Main.logMessage(" build sel" + k1 + " id" + l1);
                              frameDelay = l1;
                              return 245;
                            }
                      }
                    // Moves past the matched button so each button serves one row only.
                    j1++;
                  }
              }
            else
              selectedIndex = k;
          }
        return 0;
      }
    /**
     * Resets scroll and selection to -1, so the list opens unscrolled with nothing chosen.
     */
    private static void initLayout2()
      {
        stage = 7;
        hitAreaCount = 0;
        dragDelta = 0;
        selectedIndex = -1;
        frameDelay = -1;
        holdCount2 = Animation.getHeight(58, 0);
        // The gap is one eighth of the item height. Example: height 48 gives gap 6 and pitch 54.
        itemGap = holdCount2 >>> 3;
        cellPitch = holdCount2 + itemGap;
        iconPad = itemGap >> 1;
        bottomLimit = holdCount2;
        itemWidth = Animation.getWidth(58, 0);
        footerY = screenHeight - Animation.getHeight(59, 0);
        // Minus binds tighter than >>, so this centres the item horizontally. Example: width 240
        // and item 200 gives originX + 20.
        listX = originX + (screenWidth - itemWidth >> 1);
        // The list starts below the frame-59 band, and footerY keeps the same height at the
        // bottom.
        listY = Animation.getHeight(59, 0);
        int[] ai = Animation.getRect2(53, 0);
        addSlot(screenWidth, 0, ai[2], ai[3], 21, 47, 0, 0);
        // The second slot starts directly below the first, which is ai[3] high at y 0.
        int j = 0 + ai[3];
        addSlot(screenWidth, j, 0, 0, 20, 54, 0, 0);
        scrollItems();
        paintPanel(activeScreen);
      }
    /**
     * Unlike pickBuilding, a single tap buys: gold is deducted, an upgrade code goes into the
     * state, and 2 is returned. Otherwise 0 is returned. statusText is not cleared here, so an
     * earlier message stays until overwritten.
     */
    private static int pickSpell()
      {
        // while dragging, scroll the list by the pointer movement
        if(TouchInput.pointerState != 0)
          {
            int j = TouchInput.pointerY - TouchInput.pressY;
            if(j != 0) dragDelta += j;
          }
        if(TouchInput.pointerAction == 1 && TouchInput.pointerState == 0)
          {
            Fonts.sound.play(5, 0);
            int k = (TouchInput.pointerY - listY - dragDelta) / cellPitch;
            selectedIndex = k;
            // Purchases happen only while the low byte of the state is 7.
            if(selectedIndex == k && (currentEntity.state & 255) == 7)
              {
                TouchInput.pointerState = 0;
                TouchInput.pointerAction = 0;
                TouchInput.firePressed = false;
                // the chosen upgrade is stored in bits 8..15 of the state
                if(currentEntity.type == 41 && (currentEntity.state & 255) == 7)
                  {
                    // The hasFlag test keeps an owned upgrade from being bought twice. Later rows
                    // also need a minimum level.
                    if(selectedIndex == 0 && !currentEntity.hasFlag(256))
                      {
                        int i1 = 200;
                        // The discount is integer maths at 95 percent: 200→190, 300→285, 750→712
                        // (712.5 truncated), 1000→950.
                        if(World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) i1 = 200 * 95 / 100;
                        if(World.gold >= i1)
                          {
                            World.gold -= i1;
                            // Clearing bits 8..15 keeps the low byte (7) and any higher bits. Row
                            // n stores 0x10+n in bits 8..15: 4096 = 0x1000 for row 0 and 4608 =
                            // 0x1200 for row 2.
                            currentEntity.state = currentEntity.state & ~0xff00 | 4096;
                            Main.logMessage("marketDayEnable");
                            return 2;
                          }
                        // This is reached only when gold is short. score is left unchanged.
                        statusText = GameResources.getString("shortTxtNoGold") + " " + (i1 - World.gold) + " " + GameResources.getString("shortTxtGold");
                      }
                    else
                      if(selectedIndex == 1 && !currentEntity.hasFlag(2))
                        {
                          int j1 = 300;
                          if(World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) j1 = 300 * 95 / 100;
                          if(World.gold >= j1)
                            {
                              World.gold -= j1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4352;
                              Main.logMessage("curePotionEnable");
                              return 2;
                            }
                          statusText = GameResources.getString("shortTxtNoGold") + " " + (j1 - World.gold) + " " + GameResources.getString("shortTxtGold");
                        }
                    else
                      if(selectedIndex == 2 && !currentEntity.hasFlag(512) && currentEntity.speedFactor >= 2)
                        {
                          int k1 = 750;
                          if(World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) k1 = 750 * 95 / 100;
                          if(World.gold >= k1)
                            {
                              World.gold -= k1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4608;
                              Main.logMessage("ringProtectionEnable");
                              return 2;
                            }
                          statusText = GameResources.getString("shortTxtNoGold") + " " + (k1 - World.gold) + " " + GameResources.getString("shortTxtGold");
                        }
                    else
                      if(selectedIndex == 3 && !currentEntity.hasFlag(1024) && currentEntity.speedFactor >= 3)
                        {
                          int l1 = 1000;
                          if(World.blacksmithCount > 0 && World.maxBlacksmithLevel > 0) l1 = 1000 * 95 / 100;
                          if(World.gold >= l1)
                            {
                              World.gold -= l1;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4864;
                              Main.logMessage("amuletOfTeleportationEnable");
                              return 2;
                            }
                          statusText = GameResources.getString("shortTxtNoGold") + " " + (l1 - World.gold) + " " + GameResources.getString("shortTxtGold");
                        }
                  }
                else
                  if(currentEntity.type == 48 && (currentEntity.state & 255) == 7)
                    {
                      // Prices for type 48 ignore the discount.
                      if(selectedIndex == 0 && !currentEntity.hasFlag(32))
                        {
                          if(World.gold >= 450)
                            {
                              World.gold -= 450;
                              currentEntity.state = currentEntity.state & ~0xff00 | 4096;
                              Main.logMessage("fireBlastEnable");
                              return 2;
                            }
                          statusText = GameResources.getString("shortTxtNoGold") + " " + (450 - World.gold) + " " + GameResources.getString("shortTxtGold");
                        }
                      else
                        if(selectedIndex == 1 && !currentEntity.hasFlag(2048))
                          {
                            if(World.gold >= 225)
                              {
                                World.gold -= 225;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4352;
                                Main.logMessage("magicResistEnable");
                                return 2;
                              }
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (225 - World.gold) + " " + GameResources.getString("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 2 && !currentEntity.hasFlag(4096))
                          {
                            if(World.gold >= 225)
                              {
                                World.gold -= 225;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4608;
                                Main.logMessage("teleportEnable");
                                return 2;
                              }
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (225 - World.gold) + " " + GameResources.getString("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 3 && !currentEntity.hasFlag(8192) && currentEntity.speedFactor >= 2)
                          {
                            if(World.gold >= 1350)
                              {
                                World.gold -= 1350;
                                currentEntity.state = currentEntity.state & ~0xff00 | 4864;
                                Main.logMessage("meteoStormEnable");
                                return 2;
                              }
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (1350 - World.gold) + " " + GameResources.getString("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 4 && !currentEntity.hasFlag(16384) && currentEntity.speedFactor >= 2)
                          {
                            if(World.gold >= 450)
                              {
                                World.gold -= 450;
                                // 5120 = 0x1400 stores 0x14 for row 4, and 5376 = 0x1500 stores
                                // 0x15 for row 5.
                                currentEntity.state = currentEntity.state & ~0xff00 | 5120;
                                Main.logMessage("fireBallEnable");
                                return 2;
                              }
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (450 - World.gold) + " " + GameResources.getString("shortTxtGold");
                          }
                      else
                        if(selectedIndex == 5 && !currentEntity.hasFlag(32768) && currentEntity.speedFactor >= 2)
                          {
                            if(World.gold >= 450)
                              {
                                World.gold -= 450;
                                currentEntity.state = currentEntity.state & ~0xff00 | 5376;
                                Main.logMessage("fireShieldEnable");
                                return 2;
                              }
                            statusText = GameResources.getString("shortTxtNoGold") + " " + (450 - World.gold) + " " + GameResources.getString("shortTxtGold");
                          }
                    }
              }
            else selectedIndex = k;
          }
        return 0;
      } // stage in building menu

    // Set by initLayout: the message log offset and the menu button.
    static int rotatedOffset;
    static int menuButtonX;
    static int menuButtonY;
    // Row frame centre in the stage 6 and 7 lists, for the key cursor: a row's frame starts
    // iconPad below its pitch top and is bottomLimit high.
    static int iconPad;
    static int bottomLimit;
    // The notice counter World draws: x, icon y and text y (set by initLayout).
    static int detailOffset;
    static int rowHeight2;
    static int iconSlotAd;
}
