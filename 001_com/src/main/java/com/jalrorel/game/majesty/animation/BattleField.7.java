/*
 * Keeps the shared static state of a scrollable map screen and the routines that act on it: tile
 * flags, scroll offsets, per-entry screen boxes, unit sprites and a search grid. findPath runs a
 * local greedy walk around blocked tiles and appends the route to pathBuffer; it needs searchCost,
 * pathBuffer and pathLength prepared beforehand, because it only appends from pathLength onward.
 * scrollBy keeps spriteBounds in screen coordinates by removing the old map offset and adding the
 * clamped new one, and render draws from those boxes. isVisible and updateVisibility compare
 * entity boxes against the view at scrollX/scrollY to attach or detach entities.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.lang.reflect.Array;

public class BattleField implements Updatable {

    // full map dimension
    public static int mapWidth;
    public static int mapHeight;

    // scroll step limit (see clampScroll)
    public static int scrollLimit;

    /**
     * Indexed [x][y] in map cells; findPath treats a cell as blocked when bit 2 is set.
     */
    public static short[][] tileFlags;

    public static Scene scene;

    public static int mode;

    /**
     * View origin in map coordinates; isVisible subtracts it from entity positions to get screen
     * positions.
     */
    public static int scrollX;
    public static int scrollY;

    // x, y, width, height for every item
    static short[] spriteBounds;

    static int borderSize;

    /**
     * Screen position of the map image's top-left corner, kept in range by scrollBy and also added
     * to every x and y in spriteBounds.
     */
    static int mapOffsetX;
    static int mapOffsetY;

    /**
     * Map size in pixels that scrollBy clamps against the display size.
     */
    static int mapWidth2;
    static int mapHeight2;

    /**
     * Used with nodeHeight in render to skip entries whose box lies wholly off screen.
     */
    static int nodeWidth;

    // key in the high 16 bits, mapped id in the low 16 bits
    public static int[] tileCodes;

    static Unit[] actors;

    /**
     * Read by addWidget, where bit 8 of an entry selects the hit animation over the attack
     * animation.
     */
    static int[] magicTimers;

    static Animation[] unitSprites;

    /**
     * Holds x,y pairs, so sprite n uses indexes 2n and 2n+1; addWidget fills at most 100 pairs.
     */
    static int[] unitPositions;

    static int unitSpriteCount;

    /**
     * Sized [column blocks][mapHeight] by resetReachMask, with one int per block of 32 columns.
     */
    private static int[][] reachMask;

    static int nodeHeight;

    static int barX;

    static int barY;

    static int barSegments;

    static int barSegmentWidth;

    static int barHeight;

    static int barWidth;

    static String titleText;

    static String subtitleText;

    static int detailX;

    static Animation cursorSprite;

    static Animation panelSprite;

    static Image mapImage;

    /**
     * Only index 3 is read, as the frame of the bottom-left button.
     */
    static int[] leftButtonFrames;

    static int[] rightButtonFrames;

    static int contentHeight;

    /**
     * Search grid indexed [row][col]: 0 to 125 are step counts from the start, 126 is free but
     * unreached, 127 is blocked, and bit 0x80 marks a cell on the traced route.
     */
    private static int[][] searchCost;

    private static int searchWidth;

    private static int searchHeight;

    /**
     * Each entry packs map x in the high 16 bits and map y in the low bits; pathLength is the next
     * free index and is never reset here.
     */
    private static int[] pathBuffer;

    private static int pathLength;

    /**
     * Walker position in search-grid cells while findPath runs; converted to map cells before it
     * returns.
     */
    private static int pathX;

    private static int pathY;

    /**
     * Indexed by the direction getDirection returns, and by that index plus or minus one for the
     * directions on either side.
     */
    private static final int[][] neighborOffsets;

    static int edgeMargin;

    /**
     * Index of the highlighted entry, or -1 for none; render skips it in the main loop and draws
     * it last with a cursor.
     */
    static int lastSelectedIndex;

    static boolean showBonusPanel;

    // Walks greedily towards the target inside a local search grid and stores
    // the found path as (x << 16 | y) map coordinates in pathBuffer.
    private static boolean findPath(int srcX, int srcY, int destX, int destY) {
        int mapW = mapWidth;
        int mapH = mapHeight;
        // The step is capped at 30 cells on each axis, so a far destination becomes an
        // intermediate target; for example src 10 and dest 75 give a step of 30 and target 40.
        int stepX = destX - srcX;
        int stepY = destY - srcY;
        if (Math.abs(stepX) > 30) {
            if (stepX < 0) {
                stepX = -30;
            } else {
                stepX = 30;
            }
        }
        if (Math.abs(stepY) > 30) {
            if (stepY < 0) {
                stepY = -30;
            } else {
                stepY = 30;
            }
        }
        int targetX = srcX + stepX;
        int targetY = srcY + stepY;
        // Pads (40 - |step|) >> 1 cells before the lower point, so both points fall in a 40-cell
        // span; with src 10 and step 30 the origin is 5, the start cell 5 and the goal cell 35.
        int originX = Math.min(srcX, targetX) - (40 - Math.abs(stepX) >> 1);
        int originY = Math.min(srcY, targetY) - (40 - Math.abs(stepY) >> 1);
        int startX = srcX - originX;
        int startY = srcY - originY;
        int goalX = targetX - originX;
        int goalY = targetY - originY;
        pathX = startX;
        pathY = startY;
        int mapY = originY;
        // Cells outside the map are marked blocked, so no walk leaves the map.
        for (int row = 0; row < searchHeight; row++) {
            int mapX = originX;
            for (int col = 0; col < searchWidth; col++) {
                if (mapX >= 0 && mapX < mapW && mapY >= 0 && mapY < mapH) {
                    // 127 - blocked, 126 - free and not yet reached
                    searchCost[row][col] = (tileFlags[mapX][mapY] & 2) != 0 ? 127 : 126;
                } else {
                    searchCost[row][col] = 127;
                }
                mapX++;
            }
            mapY++;
        }
        // The start gets cost 0, which is where the trace back stops.
        searchCost[startY][startX] = 0;
        int bestDist = 0;
        // Up to 10 rounds, each a greedy walk followed, if it stalls, by one cost-spreading pass.
        for (int attempt = 0; attempt < 10; attempt++) {
            boolean moved = true;
            while (moved) {
                int dx = goalX - pathX;
                int dy = goalY - pathY;
                int dir = getDirection(dx, dy);
                int cost = searchCost[pathY][pathX];
                int dist = dx * dx + dy * dy;
                int nextX = pathX + neighborOffsets[dir][0];
                int nextY = pathY + neighborOffsets[dir][1];
                if (nextX >= 0 && nextX < searchWidth && nextY >= 0 && nextY < searchHeight
                        && searchCost[nextY][nextX] < 127) {
                    int restX = goalX - nextX;
                    int restY = goalY - nextY;
                    bestDist = restX * restX + restY * restY;
                    // Each accepted step writes the current cost plus one, so costs rise along the
                    // walk and the trace back can follow them down.
                    searchCost[nextY][nextX] = cost + 1;
                    pathX = nextX;
                    pathY = nextY;
                    moved = true;
                } else {
                    // Picks the side direction at random as -1 or +1; a side step is taken only if
                    // it ends strictly closer to the goal than the current cell.
                    int side = Main.random.nextInt() & 1;
                    if (side == 0) {
                        side = -1;
                    }
                    int sideX = pathX + neighborOffsets[dir + side][0];
                    int sideY = pathY + neighborOffsets[dir + side][1];
                    if (sideX >= 0 && sideX < searchWidth && sideY >= 0 && sideY < searchHeight
                            && searchCost[sideY][sideX] < 127) {
                        int restX = goalX - sideX;
                        int restY = goalY - sideY;
                        bestDist = restX * restX + restY * restY;
                        if (dist > bestDist) {
                            searchCost[sideY][sideX] = cost + 1;
                            pathX = sideX;
                            pathY = sideY;
                            moved = true;
                        } else {
                            moved = false;
                            bestDist = dist;
                        }
                    } else {
                        moved = false;
                        bestDist = dist;
                    }
                    // The opposite side is tried only after the first side failed, and it must
                    // beat bestDist, which then holds the current cell's squared distance.
                    if (!moved) {
                        int otherX = pathX + neighborOffsets[dir - side][0];
                        int otherY = neighborOffsets[dir - side][1] + pathY;
                        if (otherX >= 0 && otherX < searchWidth && otherY >= 0 && otherY < searchHeight
                                && searchCost[otherY][otherX] < 127) {
                            int restX = goalX - otherX;
                            int restY = goalY - otherY;
                            int otherDist = restX * restX + restY * restY;
                            if (bestDist > otherDist) {
                                searchCost[otherY][otherX] = cost + 1;
                                pathX = otherX;
                                pathY = otherY;
                                moved = true;
                                bestDist = otherDist;
                            }
                        }
                    }
                }
                // Setting attempt to 10 also ends the outer loop once the goal is reached.
                if (moved && pathX == goalX && pathY == goalY) {
                    attempt = 10;
                    break;
                }
                // Stopping next to the goal counts as arrival; moved is set so the spreading pass
                // is skipped.
                if (!moved && Math.abs(pathX - goalX) <= 1 && Math.abs(pathY - goalY) <= 1) {
                    moved = true;
                    attempt = 10;
                    break;
                }
            }
            if (!moved) {
                // stuck: spread costs around the current point to find a cell closer to the goal
                int centerY = pathY;
                int centerX = pathX;
                // Grows squares of radius 0 to 24 around the stalled point and lowers neighbour
                // costs to cell cost plus one. The whole square at the current radius is finished,
                // and the walker jumps to the cell closest to the goal among those that beat
                // bestDist.
                for (int radius = 0; !moved && radius < 25; radius++) {
                    for (int y = centerY - radius; y <= centerY + radius; y++) {
                        for (int x = centerX - radius; x <= centerX + radius; x++) {
                            if (x >= 0 && x < searchWidth && y > 0 && y < searchHeight && searchCost[y][x] < 127) {
                                int nextCost = searchCost[y][x] + 1;
                                for (int n = 0; n < 8; n++) {
                                    int nextX = neighborOffsets[n][0] + x;
                                    int nextY = neighborOffsets[n][1] + y;
                                    if (nextX >= 0 && nextX < searchWidth && nextY > 0 && nextY < searchHeight) {
                                        int neighborCost = searchCost[nextY][nextX];
                                        if (neighborCost < 127 && neighborCost > nextCost) {
                                            searchCost[nextY][nextX] = nextCost;
                                            int restX = goalX - nextX;
                                            int restY = goalY - nextY;
                                            int dist = restX * restX + restY * restY;
                                            if (bestDist > dist) {
                                                pathX = nextX;
                                                pathY = nextY;
                                                moved = true;
                                                bestDist = dist;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // With no progress the search gives up and keeps the current cell as the end
                // point.
                if (!moved || pathX == goalX && pathY == goalY) {
                    break;
                }
            }
        }
        // Going back from the end point, each round marks the current cell with 0x80 and resets
        // unmarked neighbours whose cost is no lower than the current one to 126. It then moves to
        // a neighbour with a lower cost, and the last such neighbour in scan order wins. If none
        // exists, the next round reads the same cost and stops.
        int previousCost = -1;
        int currentX = pathX;
        int nextY = pathY;
        int cost = searchCost[nextY][currentX] & 0x7f;
        int currentY = nextY;
        int nextX = currentX;
        int nextCost;
        // trace back from the end point, marking the trace with 0x80 and closing worse cells
        for (; cost >= 0; cost = nextCost) {
            for (int y = currentY - 1; y <= currentY + 1; y++) {
                for (int x = currentX - 1; x <= currentX + 1; x++) {
                    if (x >= 0 && x < searchWidth && y >= 0 && y < searchHeight) {
                        if (x - currentX == 0 && y - currentY == 0) {
                            searchCost[y][x] = searchCost[y][x] | 0x80;
                        } else if (searchCost[y][x] != 127) {
                            if (searchCost[y][x] >= cost && searchCost[y][x] < 126) {
                                searchCost[y][x] = 126;
                            }
                            if (searchCost[y][x] <= cost - 1) {
                                nextY = y;
                                nextX = x;
                            }
                        }
                    }
                }
            }
            if (cost == previousCost || cost == 0) {
                break;
            }
            nextCost = searchCost[nextY][nextX] & 0x7f;
            currentY = nextY;
            currentX = nextX;
            previousCost = cost;
        }
        // From the start, each step moves to the neighbour with the highest cost that is above
        // every cost seen so far and below 126. Cells reset by the trace and blocked cells fail
        // that test. startX and startY are reused as the walker here.
        int stepToX = startX;
        int highestCost = 0;
        // follow the rising costs from the start to the end point
        for (int walkY = startY; startX != pathX || walkY != pathY; walkY = startY, startX = stepToX) {
            for (int y = walkY - 1; y <= walkY + 1; y++) {
                for (int x = startX - 1; x <= startX + 1; x++) {
                    if ((x != startX || y != walkY) && x >= 0 && x < searchCost[0].length && y >= 0 && y < searchCost.length
                            && (searchCost[y][x] & 0x7f) > highestCost && (searchCost[y][x] & 0x7f) < 126) {
                        highestCost = searchCost[y][x] & 0x7f;
                        startY = y;
                        stepToX = x;
                    }
                }
            }
            // Packs map coordinates: with origin (5, 12) and grid cell (7, 3) the entry is 12 <<
            // 16 | 15.
            pathBuffer[pathLength++] = originX + stepToX << 16 | originY + startY;
        }
        // The appended steps remain in pathBuffer even when false is returned, that is when the
        // walk ended short of the capped target.
        pathX += originX;
        pathY += originY;
        return pathX == targetX && pathY == targetY;
    }

    public static boolean isVisible(Entity entity) {
        // True when the animation's bounds, moved to screen space, overlap the display rectangle
        // by at least one pixel on each axis.
        if (entity.posX + entity.animation.boundsX + entity.animation.boundsWidth - scrollX > 0
                && (entity.posX + entity.animation.boundsX - scrollX < Display.width
                && (entity.posY + entity.animation.boundsY + entity.animation.boundsHeight - scrollY > 0
                && entity.posY + entity.animation.boundsY - scrollY < Display.height))) {
            return true;
        }

        return false;
    }

    // returns the id mapped to the given key, 99 if there is none
    public static int findMappedId(int id) {
        int result = 99;

        if (tileCodes != null) {
            int i = 0;
            // The scan stops at the first entry whose high half equals id; for example 0x00050012
            // with id 5 gives 0x12, which is 18. A null tileCodes also gives 99.
            for (int len = tileCodes.length; i < len; ++i) {
                if (((0xFFFF0000 & tileCodes[i]) >> 16 & 0xFFFF) == id) {
                    return result = 0xFFFF & tileCodes[i];
                }
            }
        }

        return result;
    }

    public static void resetReachMask() {
        // Clears in place, which requires at least one row; the size fixed at first allocation is
        // kept even if the map size changes later.
        if (reachMask != null) {
            int rows = reachMask.length;
            int columns = reachMask[0].length;

            for (int row = 0; row < rows; ++row) {
                for (int column = 0; column < columns; ++column) {
                    reachMask[row][column] = 0;
                }
            }
        } else {
            // mapWidth 100 gives (116 >> 5) = 3 blocks, and since 108 - 96 > 0 one more, so 4;
            // mapWidth 40 gives 1, raised to 2.
            int blocks = mapWidth + 16 >> 5;
            int[] dimensions = new int[]{mapWidth + 8 - (blocks << 5) > 0 ? blocks + 1 : blocks, mapHeight};
            reachMask = (int[][]) Array.newInstance(Integer.TYPE, dimensions);
        }

    }

    public static final void scrollBy(int deltaX, int deltaY) {
        int index;

        // Removing the old offset first makes the boxes map-relative, so the clamped offset can be
        // added back once.
        for (index = 0; index < spriteBounds.length; index += 4) { // Move to 0,0 origin
            spriteBounds[index] += -mapOffsetX;
            spriteBounds[index + 1] += -mapOffsetY;
        }

        // A positive delta lowers the offset, moving the map left or up on screen.
        mapOffsetX -= deltaX;
        mapOffsetY -= deltaY;

        // Clamp horizontal scroll
        if (mapWidth2 <= Display.width - (edgeMargin << 1)) {
            // A map narrower than the display minus both margins is centred and cannot scroll.
            mapOffsetX = Display.width - mapWidth2 >> 1;
        } else {
            // Otherwise the offset stays between width - mapWidth2 - margin and margin; with width
            // 240, margin 10 and map 400 that is -170 to 10.
            if (mapOffsetX > edgeMargin) {
                mapOffsetX = edgeMargin;
            } else {
                if (mapWidth2 + mapOffsetX <= Display.width - edgeMargin) {
                    mapOffsetX = Display.width - mapWidth2 - edgeMargin;
                }
            }
        }

        // Clamp vertical scroll
        if (mapHeight2 <= Display.height - (edgeMargin << 1)) {
            mapOffsetY = Display.height - mapHeight2 >> 1;
        } else {
            if (mapOffsetY > edgeMargin) {
                mapOffsetY = edgeMargin;
            } else {
                if (mapHeight2 + mapOffsetY <= Display.height - edgeMargin) {
                    mapOffsetY = Display.height - mapHeight2 - edgeMargin;
                }
            }
        }

        for (index = 0; index < spriteBounds.length; index += 4) { // Move to the new offset
            spriteBounds[index] += mapOffsetX;
            spriteBounds[index + 1] += mapOffsetY;
        }

    }

    static void addWidget(int animId, int angle, int index) {
        // Requests beyond 100 sprites are dropped without notice; unitSprites must already hold
        // Animation objects.
        if (unitSpriteCount < 100) {
            unitPositions[unitSpriteCount << 1] = actors[index].posX;
            unitPositions[(unitSpriteCount << 1) + 1] = actors[index].posY;
            // animId 0 picks an attack or hit animation from bit 8 of magicTimers[angle]; any
            // other animId uses the actor's icon.
            if (animId == 0) {
                unitSprites[unitSpriteCount].animId = (magicTimers[angle] & 8) != 8
                        ? EnemyAnimator.getAttackAnim(actors[index]) : EnemyAnimator.getHitAnim(
                        actors[index]);
            } else {
                unitSprites[unitSpriteCount].animId
                        = (magicTimers[angle] & 8) != 8 ? EnemyAnimator.getIconId(
                        actors[index]) : EnemyAnimator.getIconId(actors[index]);
            }

            // Restarts the assigned animation and sets it to play reversed before the count is
            // raised.
            unitSprites[unitSpriteCount].reset();
            unitSprites[unitSpriteCount].setReverse(true);
            ++unitSpriteCount;
        }
    }

    public static final void render(Graphics g) {
        // Clears to black first, because the map image may be missing or smaller than the display.
        g.setColor(0);
        g.fillRect(0, 0, Display.width, Display.height);

        if (mapImage != null) {
            g.drawImage(mapImage, mapOffsetX, mapOffsetY, 0x10 | 4);
        }

        // Goes from the last entry to the first, so entries with lower indexes are drawn over
        // higher ones.
        for (int i = Effects.effectCount - 1; i >= 0; i--) {
            int p = i << 2;
            // Each box is four shorts at i << 2, and every marker is centred at x + w/2, y + h/2.
            if (spriteBounds[p] + nodeWidth > 0 && spriteBounds[p] < Display.width
                    && spriteBounds[p + 1] + nodeHeight > 0
                    && spriteBounds[p + 1] < Display.height) {
                if (lastSelectedIndex != i) {
                    // Entries below playerEffectCount pick a frame from slot value 0 or 3, or
                    // otherwise draw frame 41995 with the index plus a marker. Slot 1 in state 2
                    // is left to the selected-entry code below.
                    if (i < Effects.playerEffectCount) {
                        if (Effects.effectSlots[i][0].getValue() == 0) {
                            Animation.drawPackageFrame(g,
                                    spriteBounds[p] + (spriteBounds[p + 2] >> 1),
                                    spriteBounds[p + 1] + (spriteBounds[p + 3] >> 1), 41984, 0);
                        } else if (Effects.effectSlots[i][0].getValue() == 3) {
                            Animation.drawPackageFrame(g,
                                    spriteBounds[p] + (spriteBounds[p + 2] >> 1),
                                    spriteBounds[p + 1] + (spriteBounds[p + 3] >> 1), 41985, 0);
                        } else if (i != 1 || Effects.effectSlots[1][0].getValue() != 2) {
                            Animation.drawPackageFrame(g,
                                    spriteBounds[p] + (spriteBounds[p + 2] >> 1),
                                    spriteBounds[p + 1] + (spriteBounds[p + 3] >> 1), 41995, i);

                            drawMarker(g, i, p);
                        }
                    } else {
                        Animation.drawPackageFrame(g,
                                spriteBounds[p] + (spriteBounds[p + 2] >> 1),
                                spriteBounds[p + 1] + (spriteBounds[p + 3] >> 1), 41987, 0);
                    }
                }
            }
        }

        // With entry 0 selected and slot 1 in state 2, the cursor is drawn on entry 0 and the
        // panel on entry 1's box, which is bytes 4 to 7.
        if (lastSelectedIndex == 0 && Effects.effectSlots[1][0].getValue() == 2) {
            int z = lastSelectedIndex << 2;
            cursorSprite.draw(g, spriteBounds[z] + (spriteBounds[z + 2] >> 1),
                    spriteBounds[z + 1] + (spriteBounds[z + 3] >> 1));

            if (!MenuScreen.active) {
                panelSprite.draw(g, spriteBounds[4] + (spriteBounds[6] >> 1),
                        spriteBounds[5] + (spriteBounds[7] >> 1));
            } else {
                Animation.drawPackageFrame(g, spriteBounds[4] + (spriteBounds[6] >> 1),
                        spriteBounds[5] + (spriteBounds[7] >> 1), 41984, 0);
            }

            // Once the panel animation ends, slot 1 moves to state 1, so the panel is shown only
            // until it has played.
            if (!panelSprite.isActive()) {
                Effects.effectSlots[1][0].setValue(1);
            }

            Animation.drawPackageFrame(g, spriteBounds[z] + (spriteBounds[z + 2] >> 1),
                    spriteBounds[z + 1] + (spriteBounds[z + 3] >> 1), 41996, lastSelectedIndex);
        } else if (lastSelectedIndex != -1) {
            int q = lastSelectedIndex << 2;
            cursorSprite.draw(g, spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                    spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1));

            // The selected entry's slot value chooses its frame; state 2 likewise drops to 1 when
            // panelSprite stops.
            switch (Effects.effectSlots[lastSelectedIndex][0].getValue()) {
                case 0:
                    Animation.drawPackageFrame(g,
                            spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                            spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1), 41984, 0);
                    break;
                case 1:
                    if (lastSelectedIndex < Effects.playerEffectCount) {
                        Animation.drawPackageFrame(g,
                                spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                                spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1), 41996,
                                lastSelectedIndex);

                        drawMarker(g, lastSelectedIndex, q);
                    } else {
                        Animation.drawPackageFrame(g,
                                spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                                spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1), 41987, 0);
                    }
                    break;
                case 2:
                    if (!MenuScreen.active) {
                        panelSprite.draw(g, spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                                spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1));
                    } else {
                        Animation.drawPackageFrame(g, spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                                spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1), 41984, 0);
                    }

                    if (!panelSprite.isActive()) {
                        Effects.effectSlots[lastSelectedIndex][0].setValue(1);
                    }
                    break;
                case 3:
                    Animation.drawPackageFrame(g,
                            spriteBounds[q] + (spriteBounds[q + 2] >> 1),
                            spriteBounds[q + 1] + (spriteBounds[q + 3] >> 1), 41985, 0);
                    break;
                default:
                    break;
            }
        }

        // The frame window, the top bar and the bottom bar are drawn after the map entries so they
        // cover them.
        BuildScreen.drawWindow(g, -2, borderSize, borderSize, Display.width - (borderSize << 1),
                Display.height - (borderSize << 1), 0);
        int segmentX = barX;
        // barSegments middle pieces, then an end cap at the next segment position.
        for (int segment = 0; segment < barSegments; ++segment) {
            Animation.drawPackageFrame(g, segmentX, barY, 66, 0);
            segmentX += barSegmentWidth;
        }
        Animation.drawPackageFrame(g, segmentX, barY, 66, 1);

        // Without a subtitle the title fills the bar; otherwise two lines sit around its middle,
        // at barY + 9 and barY + 21 for a bar height of 30 and a line height of 12.
        if (subtitleText == null) {
            Effects.font.drawText(g, titleText, 0, barX << 1, barY, barWidth - barX, barHeight,
                    1 | 2);
        } else {
            int lineHeight = Effects.font.getLineHeight();
            BitmapFont font = Effects.font;
            String text = titleText;
            int textX = detailX;
            int textY = barY;
            font.drawString(g, text, textX, (barHeight - lineHeight >> 1) + textY, 1 | 0 | 64);
            font = Effects.font;
            text = subtitleText;
            textX = detailX;
            textY = barY;
            font.drawString(g, text, textX, (barHeight + lineHeight >> 1) + textY, 1 | 0 | 64);
        }

        // The bottom bar, stats and buttons are hidden only while menu page 33 is open.
        if (!MenuScreen.active || MenuScreen.pageType != 33) {
            Effects.font.getLineHeight();

            // For contentHeight 160 and segment width 16 this draws a left cap, 8 middles and a
            // right cap at bottomX + 144.
            int maxCount = contentHeight / barSegmentWidth;
            int bottomY = Display.height - barHeight;
            int bottomX = Display.width - contentHeight >> 1;
            Animation.drawPackageFrame(g, bottomX, bottomY, 66, 2);
            for (int segment = 1; segment < maxCount - 1; ++segment) {
                Animation.drawPackageFrame(g, segment * barSegmentWidth + bottomX, bottomY, 66,
                        0);
            }
            Animation.drawPackageFrame(g, (contentHeight + bottomX) - barSegmentWidth, bottomY, 66,
                    1);
            if (lastSelectedIndex != -1) {
                // Splits the width into sevenths, so three icon and value pairs sit at one to six
                // steps from bottomX; contentHeight 140 gives x offsets 20 to 120.
                int step = contentHeight / 7;
                int statX = bottomX + step;
                int statY = bottomY + (barHeight >> 1);
                Animation.drawPackageFrame(g, statX, statY, 41988, 0);
                statX += step;
                Effects.font.drawString(g,
                        "" + Effects.effectSlots[lastSelectedIndex][4].getValue(), statX, statY,
                        1 | 0 | 64);
                statX += step;
                Animation.drawPackageFrame(g, statX, statY, 41992, 0);
                statX += step;
                Effects.font.drawString(g,
                        "" + Effects.effectSlots[lastSelectedIndex][5].getValue(), statX, statY,
                        1 | 0 | 64);
                statX += step;
                Animation.drawPackageFrame(g, statX, statY, 41990, 0);
                statX += step;
                Effects.font.drawString(g,
                        "" + Effects.effectSlots[lastSelectedIndex][6].getValue(), statX, statY,
                        1 | 0 | 64);
                statX += step;
            }

            // The left button is always drawn; the right one only when the selected entry's slot
            // value is not 0.
            Animation.drawPackageFrame(g, 0, Display.height, 22, leftButtonFrames[3]);
            if (lastSelectedIndex != -1 && Effects.effectSlots[lastSelectedIndex][0].getValue() != 0) {
                Animation.drawPackageFrame(g, Display.width, Display.height, 27,
                        rightButtonFrames[3]);
            }
        }
        Animation.drawPackageFrame(g, 0, 0, 41997, 0);

        if (showBonusPanel) {
            Animation.drawPackageFrame(g, Display.width - borderSize, borderSize, 41997, 1);
        }
    }

    public static void updateVisibility(Entity object) {
        // State 10 always detaches, while states 6 and 0x00100000 leave the current attachment
        // unchanged.
        if (object.state == 10) {
            if (object.attached) {
                detachObject(object);
            }
            return;
        }

        if (object.state == 6) {
            return;
        }

        if (object.state == 0x00100000) {
            return;
        }

        // The attached flag is checked so each entity is attached or detached only on a change of
        // visibility.
        if (isVisible(object)) {
            if (!object.attached) {
                attachObject(object);
            }
        } else {
            if (object.attached) {
                detachObject(object);
            }
        }
    }

    public static int clampScroll(int amount) {
        // Caps the magnitude at scrollLimit / 8; with scrollLimit 80, -25 becomes -10 and 7 is
        // returned as is.
        if (Math.abs(amount) > (scrollLimit >> 3)) {
            if (amount > 0) {
                amount = scrollLimit >> 3;
            } else {
                amount = -(scrollLimit >> 3);
            }
        }
        return amount;
    }
}
