package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * All layout and UI state is static and shared by every caller. initLayout must run before the
 * other methods, because they read the sizes it sets.
 */
public class BuildScreen implements Updatable {
    static int originX;
    static int cameraY;
    static int screenWidth;
    static int screenHeight;
    static Image bottomBarImage;
    static int offsetX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static String captionText;
    static int clipWidth;
    static int mapWidth;
    static int tileStep;
    static int iconWidth;
    static int iconSpace;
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
    private static Image spriteSheet;
    private static Graphics activeScreen;
    private static int menuTop;
    private static int menuBottom;
    private static int menuWidth;
    private static int menuMargin;
    private static int menuButtonWidth;
    private static int menuButtonHeight;
    private static int menuGapX;
    private static int menuGapY;
    private static int menuSelection;
    static int listMode;
    static int briefMarginX;
    static int briefPad;
    static int briefW;
    static int briefY;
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
    private static int collectY;
    private static int textHeight;
    private static int resistRowY;
    private static int armorRowY;
    private static int textY;
    private static int labelX;
    private static int labelY;
    private static int labelWidth;
    private static String cachedLabel;
    private static String cachedValue;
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
    private static int hintMask;
    private static int itemGapY;
    private static int itemGapX;
    private static int tileHeight;
    private static int contentWidth;
    private static int iconSize;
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
    static int scrollOffset = -1;
    static int stage = 0;
    static boolean active = false;
    static EntityNode childList = null;
    static int listX = 0;
    static int listY = 0;
    static int listWidth = 0;
    static int listHeight = 0;
    static int listScroll = 0;
    static int listRowHeight = 0;
    static Unit hoveredUnit = null;
    static Unit listOwner = null;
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
            childList = new EntityNode();
        } else {
            childList.clear();
        }
        EntityNode node = BattleField.enmMonsters;
        int n = 0;
        int specifiedBuildingsCount = 0;
        for (; node != null; node = node.next()) {
            Entity c = node.entity();
            if (c != null && !c.isDestroyed() && !c.isHidden()) {
                // This counts every visible entity of these types in the enemy list, not only the
                // ones that overlap.
                if (c.type == 56 || c.type == 54 || c.type == 57 || c.type == 55) {
                    ++specifiedBuildingsCount;
                }
                int cx = c.x + c.bounds.x;
                int cwid = c.bounds.width;
                if (Effects.intersects(p1, p2, cx, c.y + c.bounds.y, p3, p4, cwid, c.bounds.height)) {
                    childList.add(c);
                    ++n;
                }
            }
        }
        // So the filter runs whenever such an entity is visible anywhere and at least two entities
        // overlap. A lone overlapping entity is kept whatever its type.
        if (n > 1 && specifiedBuildingsCount > 0) {
            EntityNode current = childList;
            while (current != null) {
                Entity c = current.entity();
                if (c != null && (c.type == 56 || c.type == 54 || c.type == 57 || c.type == 55)) {
                    childList.remove(c);
                    --n;
                    continue;
                }
                current = current.next();
            }
        }
        return n;
    }

    // Bit 2: the button is the selected one; bit 1: the button is available.
    public static int getButtonState(int id, boolean locked) {
            // The result is always in 0..3: 2 for selected, plus 1 for available.
            int state = BattleField.selectedButton == id ? 2 : 0;
            switch (id) {
                case 0:
                    state |= BattleField.firstRowLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 1:
                    state |= BattleField.firstRowLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 2:
                    state |= BattleField.firstRowLevel >= 3 && !locked ? 1 : 0;
                    break;
                case 3:
                    state |= BattleField.secondRowLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 4:
                    state |= BattleField.secondRowLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 5:
                    state |= BattleField.secondRowLevel >= 3 && !locked ? 1 : 0;
                    break;
                // Buttons 6 and 10 ignore locked and need only the row level.
                case 6:
                    state |= BattleField.thirdRowLevel >= 1 ? 1 : 0;
                    break;
                case 7:
                    state |= BattleField.thirdRowLevel >= 1 && !locked ? 1 : 0;
                    break;
                case 8:
                    state |= BattleField.thirdRowLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 9:
                    state |= BattleField.thirdRowLevel >= 2 && !locked ? 1 : 0;
                    break;
                case 10:
                    state |= BattleField.thirdRowLevel >= 3 ? 1 : 0;
                    break;
                // Button 11 depends on lastButtonUsed instead of locked.
                case 11:
                    state |= BattleField.thirdRowLevel >= 3 && !BattleField.lastButtonUsed ? 1 : 0;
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
    static int countLinked(Entity p0) {
        if (childList == null) {
            childList = new EntityNode();
        } else {
            childList.clear();
        }
        EntityNode node = BattleField.activeList;
        int n = 0;
        for (; node != null; node = node.next()) {
            Entity c = node.entity();
            if (c != null && c.state == 1 && c.target == p0) {
                childList.add(c);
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
            if (Effects.intersects(Pointer.x, Pointer.y, mins, skillEntry[1], 1, 1, screenWidth - (mins << 1), skillEntry[3])
                    && Pointer.pressed != 0 && Pointer.dragging == 0) {
                switch (id) {
                    case 96:
                        return Strings.get("paStrength");
                    case 97:
                        return Strings.get("paIntelligence");
                    case 98:
                        return Strings.get("paArtifice");
                    case 99:
                        return Strings.get("paVitality");
                    case 100:
                        return Strings.get("paWillpower");
                    case 101:
                        return Strings.get("paH2H");
                    case 102:
                        return Strings.get("paRanged");
                    case 103:
                        return Strings.get("paParry");
                    case 104:
                        return Strings.get("paDodge");
                    case 105:
                        return Strings.get("paResist");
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
            if (Display.width < Display.height) {
                originX = Display.width / 6;
                cameraY = 0;

                screenWidth = Display.width * 2 / 3;
                screenHeight = Display.height - Animation.frameHeight(66, 0);
            } else {
                originX = 0;
                cameraY = 0;

                screenWidth = Display.width / 3;
                // In landscape, the panel is a third of the width but never narrower than frame
                // 58/4 plus a border frame on each side.
                if (screenWidth < Animation.frameWidth(58, 4) + (Animation.frameWidth(63, 1) << 1)) {
                    screenWidth = Animation.frameWidth(58, 4) + (Animation.frameWidth(63, 1) << 1);
                }

                screenHeight = Display.height;
            }

            // The side panel is drawn into this offscreen image through activeScreen.
            spriteSheet = Image.createImage(screenWidth, screenHeight);
            activeScreen = spriteSheet.getGraphics();

            int[] mmbutton = Animation.frameRect(53, 0);
            iconWidth = mmbutton[2];
            iconSpace = mmbutton[3] * 2;

            mapWidth = screenWidth;
            tileStep = 0;

            trayIconWidth = mmbutton[2];
            trayIconHeight = mmbutton[3] * 3;

            trayX = screenWidth;
            trayY = screenHeight - trayIconHeight;

            rowX = 0;
            footerOriginY = Display.height - Animation.frameHeight(22, 0);
            lineCount = Animation.frameWidth(22, 0);
            textLineHeight = Animation.frameHeight(22, 0);
            buyCount = Display.width - Animation.frameWidth(27, 0);
            timerFrames = Display.height - Animation.frameHeight(27, 0);
            hintWidth = Animation.frameWidth(27, 0);
            bannerOffset = Animation.frameHeight(22, 0);

            int[] graveStats = Animation.frameRect(26, 0);
            // These frame offsets are measured from the right display edge, so the frame's own x
            // offset positions the box against that edge.
            rightPanelX = Display.width + graveStats[0];
            rightOffsetY = graveStats[1];
            rightIconWidth = graveStats[2];
            rightIconHeight = graveStats[3];

            int[] message = Animation.frameRect(23, 0);
            // This box is anchored to the bottom-right corner of the display.
            bottomLeftX = Display.width + message[0];
            bottomLeftY = Display.height + message[1];
            bottomLeftW = message[2];
            bottomLeftH = message[3];

            int[] bannerRect = Animation.frameRect(24, 0);
            bannerX = bannerRect[0];
            rowY = Display.height + bannerRect[1];
            bannerHeight = bannerRect[2];
            rowH = bannerRect[3];

            int[] status = Animation.frameRect(28, 0);
            // The status box is placed relative to the horizontal centre and the bottom edge.
            centerX = (Display.width >> 1) + status[0];
            centerY = Display.height + status[1];
            centerW = status[2];
            centerH = status[3];

            if (Display.width >= Display.height) {
                panelWidth = Display.width - screenWidth;
                panelHeight = Animation.frameHeight(66, 0);

                offsetX = originX + screenWidth;
                panelY = Display.height - panelHeight;

                clipWidth = Animation.frameWidth(66, 0);
                bottomBarImage = Image.createImage(panelWidth, panelHeight);

                Graphics gI = bottomBarImage.getGraphics();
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
                panelWidth = Display.width;
                panelHeight = Animation.frameHeight(66, 0);

                offsetX = 0;
                panelY = Display.height - panelHeight;

                clipWidth = Animation.frameWidth(66, 0);
                bottomBarImage = Image.createImage(panelWidth, panelHeight);

                Graphics gI = bottomBarImage.getGraphics();
                for (int i = 0; i < panelWidth; i += clipWidth) {
                    Animation.drawFrame(gI, i, 0, 66, 0);
                }
            }

            // The sample strings reserve room for the widest value each counter can show.
            int past = Animation.frameWidth(25601, 0) + Effects.font.stringWidth(" 999999");
            int miss = Animation.frameWidth(25603, 0) + Effects.font.stringWidth(" 99/99");
            int ghost = Animation.frameWidth(25600, 0) + Effects.font.stringWidth(" 99/99");
            int spawn = Animation.frameWidth(25602, 0) + Effects.font.stringWidth(" 9999");

            // spread the four counters evenly over the space beside the side panel
            int gap = (Display.width - (screenWidth + iconWidth + rightIconWidth) - past - miss - ghost - spawn) / 5;
            int startX = screenWidth + iconWidth + gap;
            // If the counters do not fit beside the side panel, they are spread over the whole
            // width between two right-icon widths instead.
            if (gap <= 0) {
                gap = (Display.width - (rightIconWidth << 1) - past - miss - ghost - spawn) / 5;
                startX = rightIconWidth + gap;
            }

            // The icon and the text share one baseline: the frame's rect height minus half its
            // frame height.
            hudIconY = hudTextY = Animation.frameRect(25601, 0)[3] - (Animation.frameHeight(25601, 0) >> 1);

            // The counters run in the order 25603, 25600, 25601, 25602. Each slot x is where the
            // text starts, just after its icon.
            hudSlot1X = startX + Animation.frameWidth(25603, 0);

            hudSlot2X = hudSlot1X + Effects.font.stringWidth(" 99/99") + gap + Animation.frameWidth(25600, 0);

            hudSlot3X = hudSlot2X + gap + Effects.font.stringWidth(" 99/99") + Animation.frameWidth(25601, 0);

            hudSlot4X = hudSlot3X + Effects.font.stringWidth(" 999999") + gap + Animation.frameWidth(25602, 0);

            rightInnerX = rightPanelX - rightIconWidth;
            rightInnerY = rightOffsetY + rightIconHeight;

            rightPanelWidth = rightIconWidth << 1;

            footerRightY = Display.height - rightIconHeight - bottomLeftH;

            topPanel = new Animation(35);
            middlePanel = new Animation(36);
            bottomPanel = new Animation(71);
        }
    }

    public static void setMode(int mode) {
        if (childList == null) {
            childList = new EntityNode();
        } else if (mode != 2 && mode != 3 && listMode != 4) {
            childList.clear();
        }

        // The list is 1.75 right-icon widths wide. With rightIconWidth 40, that is 80 - 10 = 70.
        listWidth = (rightIconWidth << 1) - (rightIconWidth >> 2);
        listHeight = Display.height - rightIconHeight - bottomLeftH;
        listX = Display.width - listWidth;
        listY = rightIconHeight;

        listRowHeight = Animation.frameHeight(76, 0);
        listScroll = 0;

        hoveredUnit = null;

        if (mode == 0) {
            listMode = mode;
            listOwner = paEntity;
            active = true;
        } else if (mode == 1) {
            listMode = mode;
            listOwner = paEntity;
            active = true;
        } else if (mode == 2) {
            listMode = mode;
            listOwner = null;
            active = true;
        } else if (mode == 3) {
            listMode = mode;
            listOwner = BattleField.focusedUnit;
            active = true;
        } else if (mode == 4) {
            listMode = mode;
            listOwner = null;
            active = true;
        } else {
            // Any mode outside 0..4 closes the list.
            listMode = -1;
            listOwner = null;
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
        ++hitAreaCount;
    }

    /**
     * Restores the single clip saved by the last pushClip.
     */
    static void restoreClip(Graphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }

    private static void drawFrame(Graphics g, int frame) {
        // The clip is restored before returning, so the caller's clip is unchanged.
        pushClip(g, 0, 0, screenWidth, screenHeight);
        int w = Animation.frameWidth(65, 0);
        int h = Animation.frameHeight(65, 0);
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
        int edgeHeight = Animation.frameHeight(63, 1);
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
    static void pushClip(Graphics g, int px, int py, int pw, int ph) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        g.setClip(px, py, pw, ph);
    }

    static void drawPanel(Graphics g, int x, int y, int width, int height, int background) {
        drawWindow(g, -1, x, y, width, height, background);
    }

    // fill: -2 leaves the inside empty, -1 tiles it with the background sprite, any other value is a fill color
    static void drawWindow(Graphics g, int fill, int x, int y, int width, int height, int background) {
        // Frames 0..8 form a 3x3 grid: corners 0, 2, 6, 8; top and bottom edges 1 and 7; side
        // edges 3 and 5; centre 4.
        Animation.drawFrame(g, x, y, background, 0);
        Animation.drawFrame(g, x + width, y, background, 2);
        Animation.drawFrame(g, x, y + height, background, 6);
        Animation.drawFrame(g, x + width, y + height, background, 8);

        int w = Animation.frameWidth(background, 1);
        // Clipping to the window width stops the last edge tile from running past the right
        // corner.
        pushClip(g, x, 0, width, g.getClipHeight());
        for (int tx = x; tx < x + width; tx += w) {
            Animation.drawFrame(g, tx, y, background, 1);
            Animation.drawFrame(g, tx, y + height, background, 7);
        }
        restoreClip(g);

        int h = Animation.frameWidth(background, 3);
        pushClip(g, 0, y, g.getClipWidth(), height);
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
                int tileW = Animation.frameWidth(background, 4);
                int tileH = Animation.frameWidth(background, 4);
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
        if (BattleField.selectedButton == -1) {
            BattleField.selectedButton = 0;
        }

        menuMargin = Animation.frameWidth(63, 0);
        menuWidth = screenWidth - (menuMargin << 1);

        int h = Animation.frameHeight(59, 0);
        int[] btnAttr = Animation.frameRect(25653, 1);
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
        btnAttr = Animation.frameRect(53, 0);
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

}
