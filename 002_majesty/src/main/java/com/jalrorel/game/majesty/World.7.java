package com.jalrorel.game.majesty;
import java.lang.reflect.Array;

/**
 * Holds the map scene: units, map objects and rendering.
 *
 * <p>(RU) Хранит внутриигровую сцену: юнитов, объекты карты и рендеринг.</p>
 */
public class World implements AnimationHolder {
    public static Unit player;
    public static Unit frontLayer;
    public static int mapWidth;
    public static int mapHeight;
    public static int halfPixelWidth;
    public static int cameraX;
    public static int cameraY;
    public static int halfPixelHeight;
    static Animation[] sprites;
    static int[] effectTimers;
    static int spriteCount;
    static short[] nodeCoords;
    static int borderSize;
    static int gridStep;
    static int mapOffsetX;
    static int mapOffsetY;
    static int mapWidth2;
    static int mapHeight2;
    static int cameraX3;
    static int cameraY3;
    public static int[] eventTable;
    static Unit[] actors;
    static int[] magicTimers;
    public static int halfSize;
    static int[] hudOffsets;
    public static Animation lockOverlay;
    static int portalX;
    static int portalY;
    static Animation background;
    static int lockMessageY;
    static Animation[] markers;
    static int[] markerCoords;
    private static int[][] grid;
    static int scrollStepX;
    static int scrollStepY;
    static int centerX;
    static int centerY;
    static int cursorWidth;
    static int cursorHeight;
    static int hudStartX;
    static int hudY;
    static int columnCount;
    static int columnWidth;
    static int hudHeight;
    static int hudRight;
    static String titleText;
    static String subtitleText;
    static int textX;
    static Animation pointerSprite;
    static Animation flagSprite;
    static MapImage backdrop;
    static int[] leftIconBounds;
    static int[] iconBounds;
    public static int viewWidth;
    public static int tileWidth;
    public static int viewHeight;
    public static int currentLevel;
    public static boolean paused;
    public static short[][] tileFlags;
    public static int[][] nodeTable;
    public static ListNode activeList;
    public static ListNode auxiliaryList;
    public static ListNode actionList = new ListNode();
    public static ListNode coinList = new ListNode();
    public static int primaryCounter = 0;
    public static int secondaryCounter = 0;
    /**
     * Path window cells: 127 blocked, 126 free and unvisited, lower values are steps from the
     * start, and bit 128 marks cells on the backtracked route.
     */
    private static int[][] pathCost;
    private static int pathWidth;
    private static int pathHeight;
    private static int[] pathBuffer;
    private static int pathSize;
    private static int pathOffsetX;
    private static int pathOffsetY;
    private static final int[][] neighbourOffsets;
    static int selectedIndex;
    static boolean cameraDirty;
    static boolean showLockIcon;
    static int iconOffsetX;

    /**
     * Greedy search from the start toward the target (offset clamped to 30 tiles),
     * appending the steps to the path buffer; returns whether the target was reached.
     *
     * <p>(RU) Жадный поиск пути от старта к цели (смещение ограничено 30 тайлами),
     * шаги добавляются в буфер пути; возвращает, достигнута ли цель.</p>
     */
    private static boolean buildPath(int startX, int startY, int targetX, int targetY) {
        int roomWidth = World.mapWidth;
        int roomHeight = World.mapHeight;
        int dx = targetX - startX;
        int dy = targetY - startY;
        // Clamping to 30 tiles keeps both points inside the fixed-size cost window. A far target
        // is approached only part of the way per call.
        if (Math.abs(dx) > 30) {
            dx = dx < 0 ? -30 : 30;
        }
        if (Math.abs(dy) > 30) {
            dy = dy < 0 ? -30 : 30;
        }
        int endX = startX + dx;
        int endY = startY + dy;
        // The search window leaves (40 - |dx|) / 2 cells of margin before the lower of the two
        // points on each axis. For start 10 and target 50, dx is clamped to 30, endX becomes 40,
        // and originX is 10 - 5 = 5, so the start maps to window cell 5 and the end to cell 35.
        int originX = Math.min(startX, endX) - ((40 - Math.abs(dx)) >> 1);
        int originY = Math.min(startY, endY) - ((40 - Math.abs(dy)) >> 1);
        int startPathX = startX - originX;
        int startPathY = startY - originY;
        int endPathX = endX - originX;
        int endPathY = endY - originY;
        World.pathOffsetX = startPathX;
        World.pathOffsetY = startPathY;
        int currentX = originX;
        int currentY = originY;
        for (int y = 0; y < World.pathHeight; y++) {
            currentX = originX;
            for (int x = 0; x < World.pathWidth; x++) {
                // Cells outside the map or with tile flag bit 2 set cost 127 and are never
                // entered. Free, unvisited cells cost 126, so any value below 126 is a step count
                // from the start.
                if (currentX < 0 || currentX >= roomWidth || currentY < 0 || currentY >= roomHeight) {
                    World.pathCost[y][x] = 127;
                } else {
                    World.pathCost[y][x] = (short) ((World.tileFlags[currentX][currentY] & 2) != 0 ? 127 : 126);
                }
                currentX++;
            }
            currentY++;
        }
        World.pathCost[startPathY][startPathX] = 0;
        int currentDist = 0;
        boolean continueFlag1 = true;
        // There are at most 10 rounds. Each round walks greedily toward the target, then floods
        // outward when stuck. Setting i to 10 ends all rounds early.
        for (int i = 0; i < 10; i++) {
            continueFlag1 = true;
            while (continueFlag1) {
                int currentPathX = World.pathOffsetX;
                int currentPathY = World.pathOffsetY;
                int relativeX = endPathX - currentPathX;
                int relativeY = endPathY - currentPathY;
                int direction = World.dirIndex(relativeX, relativeY);
                int currentCost = World.pathCost[currentPathY][currentPathX];
                int originalDistance = (relativeX * relativeX) + (relativeY * relativeY);
                int newX = currentPathX + World.neighbourOffsets[direction][0];
                int newY = currentPathY + World.neighbourOffsets[direction][1];
                if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                    relativeX = endPathX - newX;
                    relativeY = endPathY - newY;
                    currentDist = (relativeX * relativeX) + (relativeY * relativeY);
                    World.pathCost[newY][newX] = currentCost + 1;
                    World.pathOffsetX = newX;
                    World.pathOffsetY = newY;
                    continueFlag1 = true;
                } else {
                    // When the direct step is blocked, one of the two directions beside it is
                    // tried first, chosen at random, and taken only if it gets closer to the
                    // target. Only then is the opposite side tried.
                    int randomDirection = Main.random.nextInt() & 1;
                    if (randomDirection == 0) {
                        randomDirection = -1;
                    }
                    newX = World.pathOffsetX + World.neighbourOffsets[direction + randomDirection][0];
                    newY = World.pathOffsetY + World.neighbourOffsets[direction + randomDirection][1];
                    if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                        relativeX = endPathX - newX;
                        relativeY = endPathY - newY;
                        currentDist = (relativeX * relativeX) + (relativeY * relativeY);
                        if (originalDistance > currentDist) {
                            World.pathCost[newY][newX] = currentCost + 1;
                            World.pathOffsetX = newX;
                            World.pathOffsetY = newY;
                            continueFlag1 = true;
                        } else {
                            continueFlag1 = false;
                            currentDist = originalDistance;
                        }
                    } else {
                        continueFlag1 = false;
                        currentDist = originalDistance;
                    }
                    if (!continueFlag1) {
                        newX = World.pathOffsetX + World.neighbourOffsets[direction - randomDirection][0];
                        newY = World.pathOffsetY + World.neighbourOffsets[direction - randomDirection][1];
                        if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                            relativeX = endPathX - newX;
                            relativeY = endPathY - newY;
                            int leftDist = (relativeX * relativeX) + (relativeY * relativeY);
                            if (currentDist > leftDist) {
                                World.pathCost[newY][newX] = currentCost + 1;
                                World.pathOffsetX = newX;
                                World.pathOffsetY = newY;
                                continueFlag1 = true;
                                currentDist = leftDist;
                            }
                        }
                    }
                }
                if (continueFlag1 && World.pathOffsetX == endPathX && World.pathOffsetY == endPathY) {
                    i = 10;
                    break;
                }
                // A stuck walk within one cell of the target on both axes counts as arrival.
                if (!continueFlag1 && Math.abs(World.pathOffsetX - endPathX) <= 1 && Math.abs(World.pathOffsetY - endPathY) <= 1) {
                    i = 10;
                    continueFlag1 = true;
                    break;
                }
            }
            // The stuck walk relaxes costs in squares of growing radius, up to 24, around the
            // current cell. It jumps to any relaxed cell closer to the target than the best
            // distance so far. The round loop stops if nothing closer is found.
            if (!continueFlag1) {
                int currentPathY = World.pathOffsetY;
                int currentPathX2 = World.pathOffsetX;
                int yStep = 0;
                while (!continueFlag1 && yStep < 25) {
                    for (int y = currentPathY - yStep; y <= currentPathY + yStep; y++) {
                        for (int x = currentPathX2 - yStep; x <= currentPathX2 + yStep; x++) {
                            if (x >= 0 && x < World.pathWidth && y > 0 && y < World.pathHeight && World.pathCost[y][x] < 127) {
                                int neighbourCost = World.pathCost[y][x] + 1;
                                for (int direction = 0; direction < 8; direction++) {
                                    int newX = x + World.neighbourOffsets[direction][0];
                                    int newY = y + World.neighbourOffsets[direction][1];
                                    if (newX >= 0 && newX < World.pathWidth && newY > 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127 && World.pathCost[newY][newX] > neighbourCost) {
                                        World.pathCost[newY][newX] = neighbourCost;
                                        int relativeX = endPathX - newX;
                                        int relativeY = endPathY - newY;
                                        int heuristic = (relativeX * relativeX) + (relativeY * relativeY);
                                        if (currentDist > heuristic) {
                                            World.pathOffsetX = newX;
                                            World.pathOffsetY = newY;
                                            continueFlag1 = true;
                                            currentDist = heuristic;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    yStep++;
                }
                if (!continueFlag1 || (World.pathOffsetX == endPathX && World.pathOffsetY == endPathY)) {
                    break;
                }
            }
        }
        // Walking back from the reached cell along strictly decreasing costs, each visited cell
        // gets bit 128. Neighbours with a cost at or above the current one are reset to 126, so
        // dead branches cannot be picked by the forward walk below.
        int lastDist = -1;
        currentX = World.pathOffsetX;
        currentY = World.pathOffsetY;
        int currentCost = World.pathCost[currentY][currentX] & 127;
        int lastX = currentX;
        int lastY = currentY;
        while (currentCost >= 0) {
            for (int y = lastY - 1; y <= lastY + 1; y++) {
                for (int x = lastX - 1; x <= lastX + 1; x++) {
                    if (x >= 0 && x < World.pathWidth && y >= 0 && y < World.pathHeight) {
                        if (x - lastX == 0 && y - lastY == 0) {
                            World.pathCost[y][x] = World.pathCost[y][x] | 128;
                        } else if (World.pathCost[y][x] != 127) {
                            if (World.pathCost[y][x] >= currentCost && World.pathCost[y][x] < 126) {
                                World.pathCost[y][x] = 126;
                            }
                            if (World.pathCost[y][x] <= currentCost - 1) {
                                currentY = y;
                                currentX = x;
                            }
                        }
                    }
                }
            }
            if (currentCost == lastDist || currentCost == 0) {
                break;
            }
            lastDist = currentCost;
            currentCost = World.pathCost[currentY][currentX] & 127;
            lastY = currentY;
            lastX = currentX;
        }
        // The forward walk from the start always takes the neighbour with the highest masked cost
        // below 126 that beats every cost taken so far. It therefore follows the increasing step
        // numbers left after the backtrack pruning.
        lastX = startPathX;
        lastY = startPathY;
        int nextX = startPathX;
        int nextY = startPathY;
        int bestCost = 0;
        while (lastX != World.pathOffsetX || lastY != World.pathOffsetY) {
            for (int y = lastY - 1; y <= lastY + 1; y++) {
                for (int x = lastX - 1; x <= lastX + 1; x++) {
                    if ((x != lastX || y != lastY) && x >= 0 && x < World.pathCost[0].length && y >= 0 && y < World.pathCost.length
                            && (World.pathCost[y][x] & 127) > bestCost && (World.pathCost[y][x] & 127) < 126) {
                        bestCost = World.pathCost[y][x] & 127;
                        nextY = y;
                        nextX = x;
                    }
                }
            }
            // Steps are appended in map coordinates packed as (x << 16) | y; map cell (12, 7)
            // becomes 0xC0007. pathSize is not reset here, so successive calls append to the same
            // buffer.
            World.pathBuffer[World.pathSize++] = ((originX + nextX) << 16) | (originY + nextY);
            lastX = nextX;
            lastY = nextY;
        }
        // Converts the reached window cell back to map coordinates.
        World.pathOffsetX += originX;
        World.pathOffsetY += originY;
        return World.pathOffsetX == endPathX && World.pathOffsetY == endPathY;
    }

    public static boolean isOnScreen(MapObject mapObject) {
        // Uses the animation's bounding box at the object's map position against the camera.
        // Touching a screen edge exactly counts as off screen.
        return mapObject.mapX + mapObject.animation.offsetX + mapObject.animation.width - World.cameraX > 0
                && mapObject.mapX + mapObject.animation.offsetX - World.cameraX < Display.screenWidth
                && mapObject.mapY + mapObject.animation.offsetY + mapObject.animation.height - World.cameraY > 0
                && mapObject.mapY + mapObject.animation.offsetY - World.cameraY < Display.screenHeight;
    }

    /**
     * Returns the low 16 bits of the event table entry whose high 16 bits equal the given type, or 99.
     *
     * <p>(RU) Возвращает младшие 16 бит записи таблицы событий, у которой старшие 16 бит равны типу, иначе 99.</p>
     */
    public static int lookupEntry(int type) {
        int result = 99;
        if (eventTable != null) {
            int len = World.eventTable.length;
            for (int i = 0; i < len; i++) {
                // Each entry packs type in the high 16 bits and value in the low 16; 0x00050003
                // maps type 5 to 3. The first match wins, and 99 is returned when there is no
                // table or no match.
                if (((World.eventTable[i] >> 16) & 0xFFFF) == type) {
                    result = World.eventTable[i] & 0xFFFF;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Clears the grid, or allocates it when it does not exist yet.
     *
     * <p>(RU) Очищает сетку или создаёт её, если она ещё не существует.</p>
     */
    public static void clearGrid() {
        if (grid != null) {
            int len = grid.length;
            int len2 = grid[0].length;
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < len2; j++) {
                    grid[i][j] = 0;
                }
            }
        } else {
            // The first call fixes the grid size, and later calls only zero it. For mapWidth 100,
            // (100 + 16) >> 5 is 3 and 108 - 96 > 0 adds one, giving int[4][mapHeight].
            int mapSize = (World.mapWidth + 16) >> 5;
            int[] dimensions = {World.mapWidth + 8 - (mapSize << 5) > 0 ? mapSize + 1 : mapSize, World.mapHeight};
            grid = (int[][]) Array.newInstance(int.class, dimensions);
        }
    }

    /**
     * Scroll camera to given point.
     *
     * <p>(RU) Перемещает камеру на указанную точку.</p>
     */
    public static final void setCameraCenter(int x, int y) {
        World.scrollStepX = Display.screenHeight > Display.screenWidth ? Display.screenHeight / 100 : Display.screenWidth / 100;
        World.scrollStepY = World.scrollStepX;
        // Scrolling goes negative when the target lies left of, or above, the view centre, which
        // is the display minus two cursor sizes, halved. The step is 1% of the larger display
        // side, so 320x240 gives 3.
        World.scrollStepX *= x < Display.screenWidth - (World.cursorWidth << 1) >> 1 ? -1 : 1;
        World.scrollStepY *= y < Display.screenHeight - (World.cursorHeight << 1) >> 1 ? -1 : 1;
        World.cameraX3 = x;
        World.cameraY3 = y;
        World.centerX = Display.screenWidth - (World.cursorWidth << 1) >> 1;
        World.centerY = Display.screenHeight - (World.cursorHeight << 1) >> 1;
        // Marks the scroll as pending; the camera itself is not moved here.
        World.cameraDirty = true;
    }

    static void spawnSprite(int effectKind, int timerIndex, int unitIndex) {
        // At most 100 effect sprites exist; further requests are dropped silently. Positions are
        // stored as x, y pairs at index 2 * spriteCount.
        if (World.spriteCount < 100) {
            World.effectTimers[World.spriteCount << 1] = World.actors[unitIndex].posX;
            World.effectTimers[(World.spriteCount << 1) + 1] = World.actors[unitIndex].posY;
            if (effectKind == 0) {
                // Bit 8 of the magic timer selects the flagged effect instead of the primary one.
                World.sprites[World.spriteCount].animId = (World.magicTimers[timerIndex] & 8) != 8 ? ObjectFilter.getPrimaryEffect(World.actors[unitIndex]) : ObjectFilter.getFlaggedEffect(World.actors[unitIndex]);
            } else {
                World.sprites[World.spriteCount].animId = (World.magicTimers[timerIndex] & 8) != 8 ? ObjectFilter.getSecondaryEffect(World.actors[unitIndex]) : ObjectFilter.getSecondaryEffect(World.actors[unitIndex]);
            }
            World.sprites[World.spriteCount].reset();
            World.sprites[World.spriteCount].setAutoUpdate(true);
            World.spriteCount++;
        }
    }

    /**
     * Central graphic rendering method.
     *
     * <p>(RU) Центральный метод рендеринга графики.</p>
     */
    public static final void render(AbstractGraphics gfx) {
        // Drawing order is back to front: clear, backdrop, portal background, border tiles,
        // markers, nodes, selected node, frame, then HUD on top.
        gfx.setColor(0);
        gfx.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        if (World.backdrop != null) {
            gfx.drawImage(World.backdrop, World.mapOffsetX, World.mapOffsetY, 4 | 16);
        }
        if (World.background != null) {
            World.background.draw(gfx, World.mapOffsetX + World.portalX, World.mapOffsetY + World.portalY);
        }
        int nCols = (World.mapWidth2 / World.gridStep) + 1;
        int nRows = (World.mapHeight2 / World.gridStep) + 1;
        int xPos = 0;
        for (int i = 0; i < nCols; i++) {
            Animation.drawFrame(gfx, World.mapOffsetX + xPos, World.mapOffsetY + 0, AnimIds.mapBorder, 0);
            Animation.drawFrame(gfx, World.mapOffsetX + xPos, World.mapOffsetY + World.mapHeight2, AnimIds.mapBorder, 3);
            xPos += World.gridStep;
        }
        int yPos = 0;
        for (int i = 0; i < nRows; i++) {
            Animation.drawFrame(gfx, World.mapOffsetX + 0, World.mapOffsetY + yPos, AnimIds.mapBorder, 1);
            Animation.drawFrame(gfx, World.mapOffsetX + World.mapWidth2, World.mapOffsetY + yPos, AnimIds.mapBorder, 2);
            yPos += World.gridStep;
        }
        if (World.markers != null) {
            for (int i = 0; i < World.markers.length; i++) {
                if (World.markers[i] != null) {
                    // Marker records are 6 ints long, with x and y first.
                    int index = i * 6;
                    World.markers[i].draw(gfx, World.mapOffsetX + World.markerCoords[index], World.mapOffsetY + World.markerCoords[index + 1]);
                }
            }
        }
        // Node records in nodeCoords are 4 shorts: x, y, width, height, with icons drawn at the
        // centre. Nodes are drawn from last to first, so lower indexes land on top. A node is
        // culled only when it lies wholly off the display, with the cursor size as its extent.
        for (int i = Fonts.nodeCount - 1; i >= 0; i--) {
            int index = i << 2;
            if (World.nodeCoords[index] + World.cursorWidth > 0 && World.nodeCoords[index] < Display.screenWidth
                    && World.nodeCoords[index + 1] + World.cursorHeight > 0 && World.nodeCoords[index + 1] < Display.screenHeight) {
                if (World.selectedIndex != i) {
                    if (i < Fonts.iconNodeCount) {
                        if (Fonts.nodeStats[i][0].get() == 0) {
                            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                    World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                        } else if (Fonts.nodeStats[i][0].get() != 3 && (i != 1 || Fonts.nodeStats[1][0].get() != 2)) {
                            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                    World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.nodeIcons, i);
                            World.renderUnitIcon(gfx, i, index);
                        }
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.extraNodeIcon, 0);
                    }
                }
            }
        }
        // With node 0 selected and node 1 in state 2, the flag animates over node 1's record
        // (nodeCoords 4 to 7). When its animation finishes, node 1 moves to state 1.
        if (World.selectedIndex == 0 && Fonts.nodeStats[1][0].get() == 2) {
            int index = World.selectedIndex << 2;
            World.pointerSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
            // While a dialog is open, the static empty icon replaces the flag animation.
            if (!Dialogs.active) {
                World.flagSprite.draw(gfx, World.nodeCoords[4] + (World.nodeCoords[6] >> 1), World.nodeCoords[5] + (World.nodeCoords[7] >> 1));
            } else {
                Animation.drawFrame(gfx, World.nodeCoords[4] + (World.nodeCoords[6] >> 1), World.nodeCoords[5] + (World.nodeCoords[7] >> 1), AnimIds.emptyNodeIcon, 0);
            }
            if (!World.flagSprite.isActive()) {
                Fonts.nodeStats[1][0].set(1);
            }
            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.selectedNodeIcons, World.selectedIndex);
        } else if (World.selectedIndex != -1) {
            int index = World.selectedIndex << 2;
            World.pointerSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
            switch (Fonts.nodeStats[World.selectedIndex][0].get()) {
                case 0:
                    Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                            World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                    break;
                case 1:
                    if (World.selectedIndex < Fonts.iconNodeCount) {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.selectedNodeIcons, World.selectedIndex);
                        World.renderUnitIcon(gfx, World.selectedIndex, index);
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.extraNodeIcon, 0);
                    }
                    break;
                case 2:
                    if (!Dialogs.active) {
                        World.flagSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                    }
                    // A finished flag animation promotes the selected node from state 2 to state
                    // 1.
                    if (!World.flagSprite.isActive()) {
                        Fonts.nodeStats[World.selectedIndex][0].set(1);
                    }
                    break;
            }
        }
        LoadingScreen.drawFramedBox(gfx, -2, World.borderSize, World.borderSize, Display.screenWidth - (World.borderSize << 1), Display.screenHeight - (World.borderSize << 1), AnimIds.boxFrame);
        int startX = World.hudStartX;
        for (int i = 0; i < World.columnCount; i++) {
            Animation.drawFrame(gfx, startX, World.hudY, AnimIds.hudBar, 0);
            startX += World.columnWidth;
        }
        Animation.drawFrame(gfx, startX, World.hudY, AnimIds.hudBar, 1);
        // Without a subtitle, the title wraps over the HUD area. With one, the two lines sit half
        // a font height above and below the HUD middle.
        if (World.subtitleText == null) {
            Fonts.font.drawWrapped(gfx, World.titleText, 0, World.hudStartX << 1, World.hudY, World.hudRight - World.hudStartX, World.hudHeight, 1 | 2);
        } else {
            int h = Fonts.font.getHeight();
            Fonts.font.drawString(gfx, World.titleText, World.textX, World.hudY + ((World.hudHeight - h) >> 1), 1 | 64);
            Fonts.font.drawString(gfx, World.subtitleText, World.textX, World.hudY + ((World.hudHeight + h) >> 1), 1 | 64);
        }
        // The bottom bar is hidden only while dialog screen 33 is open.
        if (!Dialogs.active || Dialogs.screenId != 33) {
            Fonts.font.getHeight();
            // lockMessageY serves as the bar width. A left cap (frame 2) and a right cap (frame 1)
            // are drawn with count - 2 middle segments between them.
            int count = World.lockMessageY / World.columnWidth;
            int lockY = Display.screenHeight - World.hudHeight;
            int lockX = (Display.screenWidth - World.lockMessageY) >> 1;
            Animation.drawFrame(gfx, lockX, lockY, AnimIds.hudBar, 2);
            for (int i = 1; i < count - 1; i++) {
                Animation.drawFrame(gfx, lockX + (World.columnWidth * i), lockY, AnimIds.hudBar, 0);
            }
            Animation.drawFrame(gfx, lockX + World.lockMessageY - World.columnWidth, lockY, AnimIds.hudBar, 1);
            if (World.selectedIndex != -1) {
                // The stats sit at sevenths of the bar width: icons at 1/7, 3/7 and 5/7, values at
                // 2/7, 4/7 and 6/7. A width of 140 puts icons at 20, 60 and 100 from lockX.
                int cellX = (World.lockMessageY / 7) + lockX;
                int cellY = lockY + (World.hudHeight >> 1);
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.leftStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.nodeStats[World.selectedIndex][4].get(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.middleStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.nodeStats[World.selectedIndex][5].get(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.rightStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.nodeStats[World.selectedIndex][6].get(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
            }
            Animation.drawFrame(gfx, 0, Display.screenHeight, AnimIds.leftSoftkey, World.leftIconBounds[3]);
            // The right softkey appears only when the selected node's state is not 0.
            if (Fonts.nodeStats[World.selectedIndex][0].get() != 0) {
                Animation.drawFrame(gfx, Display.screenWidth, Display.screenHeight, AnimIds.rightSoftkey, World.iconBounds[3]);
            }
            if (World.lockOverlay != null) {
                Animation.drawFrame(gfx, World.iconOffsetX, (Display.screenHeight - World.hudOffsets[1]) >> 1, AnimIds.overlayIcon, World.hudOffsets[3]);
            }
        }
        Animation.drawFrame(gfx, 0, 0, AnimIds.cornerIcons, 0);
        // The corner icon at the top right is drawn only while the lock icon flag is set.
        if (World.showLockIcon) {
            Animation.drawFrame(gfx, Display.screenWidth - World.borderSize, World.borderSize, AnimIds.cornerIcons, 1);
        }
    }

    public static void updateVisibility(MapObject mapObject) {
        // An active object entering state 10 is dropped from the registry even while on screen.
        if (mapObject.state == 10 && mapObject.active) {
            World.unregisterUnit(mapObject);
        }
        // States 6, 1048576 and 10 are never registered here. For all others, registration follows
        // on-screen status, so active mirrors visibility.
        if (mapObject.state != 6 && mapObject.state != 1048576 && mapObject.state != 10) {
            if (World.isOnScreen(mapObject)) {
                if (!mapObject.active) {
                    World.registerUnit(mapObject);
                }
            } else if (mapObject.active) {
                World.unregisterUnit(mapObject);
            }
        }
    }

    public static int clampSpeed(int speed) {
        // Caps speed at tileWidth / 8 in either direction. The negative cap is shifted after
        // negation and so floors: tileWidth 20 gives +2 but -3, while 24 gives ±3.
        if (Math.abs(speed) > World.tileWidth >> 3) {
            speed = speed > 0 ? World.tileWidth >> 3 : -World.tileWidth >> 3;
        }
        return speed;
    }

    public static final int countUnits(int type, int page) {
        ListNode list = World.activeList;
        int count = 0;
        while (list != null) {
            MapObject item = list.getItem();
            // Null items and states 6 and 1048576 are skipped. Page 3 also requires state bit 4 or
            // 8.
            if (item != null && item.state != 6 && item.state != 1048576
                    && (page != 3 || (item.state & 12) != 0)
                    && item.type == type) {
                count++;
            }
            list = list.getNext();
        }
        return count;
    }
}
