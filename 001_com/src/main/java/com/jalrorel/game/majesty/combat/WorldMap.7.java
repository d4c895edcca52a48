/*
 * Map state shared by a combat map screen and the routines that read it: grid size and tile flags,
 * scroll offsets, and one x, y, width, height rectangle per object in stageXyRect. tracePath
 * builds a cost grid in a window around two cells, walks greedily towards the target, backtracks
 * and appends the found cells to revPath. scrollCamera moves the pane offset into every rectangle,
 * and render then draws from those rectangles, the per-object slot states in Game and
 * selectedIndex2. Smaller helpers test entity visibility, look up packed event ids, zero or
 * allocate a visit grid and limit scroll steps.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.lang.reflect.Array;

public class WorldMap implements Updatable
{

    /**
     * Returned by findPathCode when no entry of eventIds has a matching key, including when
     * eventIds is null.
     */
    static final int PATH_CODE_NONE = 99;

    public static int mapWidth;
    public static int mapHeight;
    /** maximum absolute difference in values of map scrolling, scaled by 8 */
    public static int cameraMaxSpeed;
    /**
     * Indexed [x][y] in cells; tracePath treats a cell with bit 2 set as blocked.
     */
    public static short[][] tileFlags;
    public static MapData mapData;
    public static int areaIndex;
    public static int offsetX;
    public static int offsetY;
    /** x, y, width, height of every object on the map pane */
    static short[] stageXyRect;
    static int barWidth;
    /**
     * Current pixel offset of the map pane; scrollCamera keeps it added into every stageXyRect
     * entry, and render draws the background at it.
     */
    static int dragStartX;
    static int dragStartY;
    static int mapPixelWidth2;
    static int mapHeight2;
    static int sizeX;
    /**
     * Each entry packs a key in the high 16 bits and a result in the low 16 bits, read by
     * findPathCode.
     */
    public static int[] eventIds;
    static MapObject[] objectTypes;
    static int[] magicTimers;
    static Animation[] staticSprites;
    /**
     * Pairs of x, y per sprite slot, so slot n uses indexes 2n and 2n + 1; addSprite fills at most
     * 100 slots.
     */
    static int[] spritePositions;
    static int currentObjects;
    /**
     * Created on the first clearVisitGrid call and zeroed on later calls.
     */
    private static int[][] countObjectPaths;
    static int sizeY;
    static int titleBarX;
    static int titleBarY;
    static int titleSegments;
    static int segmentWidth;
    static int cellHeight;
    static int titleBarRight;
    static String labelText;
    static String subLabelText;
    static int labelX;
    static Animation markerSprite;
    static Animation cursorSprite2;
    static Image background;
    static int[] leftSoftKeyFrames;
    static int[] rightSoftKeyFrames;
    static int bottomBarWidth;
    /** cost grid of path search: 127 blocked, 126 free, lower values are step costs */
    private static int[][] pathGrid;
    private static int gridWidth;
    private static int gridHeight;
    /* stored path of reach, coordinate XY code */
    private static int[] revPath;
    /**
     * Count of packed entries in revPath; tracePath appends from here and does not reset it.
     */
    private static int revPathLen;
    /**
     * Inside tracePath this is a grid-local cell; on return it holds the reached cell in map
     * coordinates.
     */
    private static int lastX;
    private static int lastY;
    /**
     * Per direction index, [0] is the x step and [1] the y step; the flood in tracePath uses
     * indexes 0 to 7.
     */
    private static final int[][] DIR_MOVES;
    static int scrollMargin;
    /**
     * Index of the selected object into stageXyRect and Game.slotStates, or -1 when nothing is
     * selected.
     */
    static int selectedIndex2;
    static boolean hintVisible;

    /**
     * Returns true only when the walk ends exactly on the target after clamping, so a far target
     * counts as reached once the clamped point is reached. The cells found are appended to
     * revPath.
     */
    private static boolean tracePath(   int mapOffsX,   int mapOffsY,
                                        int targX,      int targY    )
    {
        final int xs = mapWidth;
        final int ys = mapHeight;

        /* limit distance of reachable area */
        int distX = targX - mapOffsX;
        int distY = targY - mapOffsY;
        // Example: start 5 and target 50 give distX 45, clamped to 30, so the target used becomes
        // 35.
        if ( Math.abs( distX ) > 30 ) {
            distX = (distX < 0) ? -30 : 30;
        }
        if ( Math.abs( distY ) > 30 ) {
            distY = (distY < 0) ? -30 : 30;
        }
        targX = mapOffsX + distX;
        targY = mapOffsY + distY;

        // The window starts half the slack before the smaller coordinate, where the slack is 40
        // minus the distance. Example: start 10 and target 20 give 10 - 15 = -5, so start sits at
        // local 15 and target at local 25.
        final int xOffs = Math.min( mapOffsX, targX )
                                        - ( ( 40 - Math.abs( distX ) ) >> 1 );
        final int yOffs = Math.min( mapOffsY, targY )
                                        - ( ( 40 - Math.abs( distY ) ) >> 1 );
        int mapLastX = mapOffsX - xOffs;
        int mapLastY = mapOffsY - yOffs;
        final int mapLastX2 = targX - xOffs;
        final int mapLastY2 = targY - yOffs;

        // The walk moves lastX and lastY in local grid coordinates until the final conversion.
        lastX = mapLastX;
        lastY = mapLastY;

        /* extract grid of passable cells around both points */
        int worldY = yOffs;
        for ( int row = 0; row < gridHeight; row++ ) {
            int worldX = xOffs;
            for ( int col = 0; col < gridWidth; col++ ) {
                if ( worldX >= 0 && worldX < xs && worldY >= 0 && worldY < ys ) {
                    // Cells outside the map are also marked 127, so no walk leaves the map.
                    pathGrid[ row ][ col ] = ( tileFlags[ worldX ][ worldY ] & 2 ) != 0 ? 127 : 126;
                } else {
                    pathGrid[ row ][ col ] = 127;
                }
                worldX++;
            }
            worldY++;
        }
        // The start is the only cell with cost 0; the backtrack below stops when it reaches this
        // cost.
        pathGrid[ mapLastY ][ mapLastX ] = 0;

        /* walk towards the target, widening the search when stuck */
        int bestDist = 0;
        // At most 10 rounds of greedy walking, each followed by a flood when the walk gets stuck.
        // Setting attempt to 10 ends the outer loop on success.
        for ( int attempt = 0; attempt < 10; attempt++ ) {
            int moved = 1;
            while ( moved != 0 ) {
                int restX = mapLastX2 - lastX;
                int restY = mapLastY2 - lastY;
                // Each greedy step first tries the direction straight at the target and records
                // the squared distance before the move.
                int dir = directionTo( restX, restY );
                int cost = pathGrid[ lastY ][ lastX ];
                int dist = restX * restX + restY * restY;
                int nextX = lastX + DIR_MOVES[ dir ][ 0 ];
                int nextY = lastY + DIR_MOVES[ dir ][ 1 ];
                // Any cell under 127 is accepted, visited cells included, and its cost is
                // overwritten with the current cost plus one.
                if ( nextX >= 0 && nextX < gridWidth && nextY >= 0 && nextY < gridHeight
                        && pathGrid[ nextY ][ nextX ] < 127 ) {
                    int dx = mapLastX2 - nextX;
                    int dy = mapLastY2 - nextY;
                    bestDist = dx * dx + dy * dy;
                    pathGrid[ nextY ][ nextX ] = cost + 1;
                    lastX = nextX;
                    lastY = nextY;
                    moved = 1;
                } else {
                    /* try one of the neighbouring directions at random */
                    int turn = Main.random.nextInt() & 1;
                    // The low random bit gives 0 or 1, and 0 is mapped to -1, so turn picks one of
                    // the two directions next to dir.
                    if ( turn == 0 ) {
                        turn = -1;
                    }
                    int sideX = lastX + DIR_MOVES[ dir + turn ][ 0 ];
                    int sideY = lastY + DIR_MOVES[ dir + turn ][ 1 ];
                    if ( sideX >= 0 && sideX < gridWidth && sideY >= 0 && sideY < gridHeight
                            && pathGrid[ sideY ][ sideX ] < 127 ) {
                        int dx = mapLastX2 - sideX;
                        int dy = mapLastY2 - sideY;
                        bestDist = dx * dx + dy * dy;
                        // A side step is taken only if it ends strictly closer to the target than
                        // the current cell. Otherwise bestDist falls back to the current distance
                        // for the check that follows.
                        if ( dist > bestDist ) {
                            pathGrid[ sideY ][ sideX ] = cost + 1;
                            lastX = sideX;
                            lastY = sideY;
                            moved = 1;
                        } else {
                            moved = 0;
                            bestDist = dist;
                        }
                    } else {
                        moved = 0;
                        bestDist = dist;
                    }
                    if ( moved == 0 ) {
                        int otherX = lastX + DIR_MOVES[ dir - turn ][ 0 ];
                        // The opposite side is tried only when the first side failed, and again
                        // only if it gets closer than bestDist.
                        int otherY = DIR_MOVES[ dir - turn ][ 1 ] + lastY;
                        if ( otherX >= 0 && otherX < gridWidth && otherY >= 0 && otherY < gridHeight
                                && pathGrid[ otherY ][ otherX ] < 127 ) {
                            int dx = mapLastX2 - otherX;
                            int dy = mapLastY2 - otherY;
                            int otherDist = dx * dx + dy * dy;
                            if ( bestDist > otherDist ) {
                                pathGrid[ otherY ][ otherX ] = cost + 1;
                                lastX = otherX;
                                lastY = otherY;
                                moved = 1;
                                bestDist = otherDist;
                            }
                        }
                    }
                }
                // Exact arrival ends both loops at once.
                if ( moved != 0 && lastX == mapLastX2 && lastY == mapLastY2 ) {
                    attempt = 10;
                    break;
                }
                // Being stuck within one cell of the target in both axes also counts as done;
                // moved is set so that no flood runs.
                if ( moved == 0 && Math.abs( lastX - mapLastX2 ) <= 1 && Math.abs( lastY - mapLastY2 ) <= 1 ) {
                    moved = 1;
                    attempt = 10;
                    break;
                }
            }
            if ( moved == 0 ) {
                /* spread costs around the dead end until a closer cell is found */
                int centerY = lastY;
                int centerX = lastX;
                for ( int radius = 0; moved == 0 && radius < 25; radius++ ) {
                    for ( int y = centerY - radius; y <= centerY + radius; y++ ) {
                        for ( int x = centerX - radius; x <= centerX + radius; x++ ) {
                            // Every passable cell in the square around the dead end passes its
                            // cost plus one to its eight neighbours. The square grows by one each
                            // round, to a radius of 24.
                            if ( x >= 0 && x < gridWidth && y > 0 && y < gridHeight && pathGrid[ y ][ x ] < 127 ) {
                                int cost = pathGrid[ y ][ x ] + 1;
                                for ( int dir = 0; dir < 8; dir++ ) {
                                    int nx = DIR_MOVES[ dir ][ 0 ] + x;
                                    int ny = DIR_MOVES[ dir ][ 1 ] + y;
                                    if ( nx >= 0 && nx < gridWidth && ny > 0 && ny < gridHeight ) {
                                        int cell = pathGrid[ ny ][ nx ];
                                        // A neighbour is relaxed only if it is passable and costs
                                        // more than the new value, so costs never rise here. The
                                        // walk jumps to the first relaxed cell closer than
                                        // bestDist.
                                        if ( cell < 127 && cell > cost ) {
                                            pathGrid[ ny ][ nx ] = cost;
                                            int dx = mapLastX2 - nx;
                                            int dy = mapLastY2 - ny;
                                            int d = dx * dx + dy * dy;
                                            if ( bestDist > d ) {
                                                lastX = nx;
                                                lastY = ny;
                                                moved = 1;
                                                bestDist = d;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Stops the rounds when the flood found no closer cell, or when it landed on the
                // target.
                if ( moved == 0 || lastX == mapLastX2 && lastY == mapLastY2 ) {
                    break;
                }
            }
        }

        /* mark the cells of the way back from the reached point */
        int prevCost = -1;
        int cellX = lastX;
        int cellY = lastY;
        // Costs are read masked with 0x7f, because cells already on the way back carry the 0x80
        // mark.
        int cost = pathGrid[ cellY ][ cellX ] & 0x7f;
        int rowY = cellY;
        int bestX = cellX;
        int nextCost;
        for ( ; cost >= 0; cost = nextCost ) {
            for ( int y = rowY - 1; y <= rowY + 1; y++ ) {
                for ( int x = cellX - 1; x <= cellX + 1; x++ ) {
                    if ( x >= 0 && x < gridWidth && y >= 0 && y < gridHeight ) {
                        // The current cell gets the 0x80 mark, which makes its value at least 128.
                        // It then fails both neighbour tests below and is never picked again.
                        if ( x - cellX == 0 && y - rowY == 0 ) {
                            pathGrid[ y ][ x ] = pathGrid[ y ][ x ] | 0x80;
                        } else if ( pathGrid[ y ][ x ] != 127 ) {
                            // Neighbours with a cost not below the current one are reset to free
                            // (126). This removes side branches, so the later forward walk only
                            // sees the chain back to the start.
                            if ( pathGrid[ y ][ x ] >= cost && pathGrid[ y ][ x ] < 126 ) {
                                pathGrid[ y ][ x ] = 126;
                            }
                            // Any neighbour with a lower cost becomes the next cell; when several
                            // qualify, the last one in scan order wins.
                            if ( pathGrid[ y ][ x ] <= cost - 1 ) {
                                cellY = y;
                                bestX = x;
                            }
                        }
                    }
                }
            }
            // Stops at the start (cost 0), or when the cost did not change, which means no lower
            // neighbour was found.
            if ( cost == prevCost || cost == 0 ) {
                break;
            }
            nextCost = pathGrid[ cellY ][ bestX ] & 0x7f;
            rowY = cellY;
            cellX = bestX;
            prevCost = cost;
        }

        /* follow rising costs from the start and store the path in world coordinates */
        int pathX = mapLastX;
        int maxCost = 0;
        // Walks from the start to the reached cell, each time taking the neighbour with the
        // highest masked cost that is above every cost taken so far and below 126. maxCost is
        // never lowered, so the chosen costs strictly rise.
        for ( int pathY = mapLastY; mapLastX != lastX || pathY != lastY; pathY = mapLastY, mapLastX = pathX ) {
            for ( int y = pathY - 1; y <= pathY + 1; y++ ) {
                for ( int x = mapLastX - 1; x <= mapLastX + 1; x++ ) {
                    if ( ( x != mapLastX || y != pathY ) && x >= 0 && x < pathGrid[ 0 ].length && y >= 0 && y < pathGrid.length
                            && ( pathGrid[ y ][ x ] & 0x7f ) > maxCost && ( pathGrid[ y ][ x ] & 0x7f ) < 126 ) {
                        maxCost = pathGrid[ y ][ x ] & 0x7f;
                        mapLastY = y;
                        pathX = x;
                    }
                }
            }
            // Shift binds looser than +, so this stores ((xOffs + pathX) << 16) | (yOffs + y),
            // packing map coordinates into one int.
            revPath[ revPathLen++ ] = xOffs + pathX << 16 | yOffs + mapLastY;
        }
        // Converts the reached cell back to map coordinates, so the test below compares with the
        // clamped target in the same frame.
        lastX += xOffs;
        lastY += yOffs;
        return lastX == targX && lastY == targY;
    }

    /**
     * Checks if current object is visible.
     * 
     * @param obj object for check.
     * 
     * @return true if object overlaps the screen otherwise false.
     */
    public static boolean isOnScreen( final Entity obj ) {
        // Compares the animation bounds, placed at the entity position and shifted by the scroll
        // offset, with the screen using strict tests. Example: posX 100, boundsX -8, width 16 and
        // offsetX 110 give a right edge of -2, so the entity is off screen.
        return      obj.posX
                  + obj.anim.boundsX
                  + obj.anim.boundsWidth
                  - offsetX > 0
                && obj.posX
                  + obj.anim.boundsX
                  - offsetX < Screen.width
               && obj.posY
                  + obj.anim.boundsY
                  + obj.anim.boundsHeight
                  - offsetY > 0
               && obj.posY
                  + obj.anim.boundsY
                  - offsetY < Screen.height;
    }

    
    /**
     * Returns the low 16 bits of the first entry whose high 16 bits equal pathCode. Later
     * duplicates of that key are ignored.
     */
    public static int findPathCode( int pathCode )
    {
        if ( eventIds != null ) {
            final int length = eventIds.length;
            for ( int i = 0; i < length; i++ ) {
                if ( ( ( eventIds[ i ] >> 16 ) & 0xffff )
                        == pathCode ) {
                    return eventIds[ i ] & 0xffff;
                }
            }
        }
        return PATH_CODE_NONE;
    }

    public static void clearVisitGrid() {
        if (countObjectPaths != null) {
            int x, y;
            // Rows run from last to first and x is refilled after each row, so a row count of zero
            // clears nothing.
            for (y = countObjectPaths.length,
            x = countObjectPaths[0].length;
                    y-- > 0;) {
                while (x-- > 0) {
                    countObjectPaths[y][x] = 0;
                }
                x = countObjectPaths[0].length;
            }
        } else {
            /* one column per 32 pixels of map width, rounded */
            final int p = (mapWidth + 16) >> 5;
            // The count rises by one when (mapWidth + 8) is past p * 32. Example: mapWidth 100
            // gives p = 3 and 108 - 96 > 0, so 4 columns; mapWidth 80 gives p = 3 and 88 - 96 < 0,
            // so 3 columns.
            int[] ia = {p + (((mapWidth + 8) - (p << 5) > 0) ? 1 : 0),
                mapHeight};
            // The array is [columns][mapHeight], and a new int array starts zeroed, so the first
            // call needs no clearing.
            countObjectPaths = (int[][]) Array.newInstance(int.class, ia);
        }
    }

    /**
     * Moves the pane by (-x, -y) and then limits the result. The x and y arguments are subtracted
     * from the offset.
     */
    public static final void scrollCamera(int x, int y) {
        // Takes the old offset out of every rectangle first, so that adding the limited offset at
        // the end leaves each rectangle moved by exactly the net change.
        for (int i = 0; i < stageXyRect.length; i += 4) {
            stageXyRect[i] += -dragStartX;
            stageXyRect[i + 1] += -dragStartY;
        }

        dragStartX -= x;
        dragStartY -= y;

        /* center the map when it is small, else keep it inside the margins */
        if (mapPixelWidth2 <= Screen.width - (scrollMargin << 1)) {
            // Example: screen 240, margin 10 and map 200: 200 <= 220, so the offset becomes (240 -
            // 200) / 2 = 20, whatever the drag.
            dragStartX = (Screen.width
                    - (mapPixelWidth2)) >> 1;
        } else if (dragStartX > scrollMargin) {
            // The left edge may not come in past the margin. With the same screen and a 400 pixel
            // map, an offset of 30 becomes 10.
            dragStartX = scrollMargin;
        } else if (mapPixelWidth2 + dragStartX <= Screen.width - scrollMargin) {
            // The right edge may not come in past the margin. With a 400 pixel map, an offset of
            // -200 puts the right edge at 200, which is within 230, so the offset becomes 240 -
            // 400 - 10 = -170.
            dragStartX = Screen.width - (mapPixelWidth2) - scrollMargin;
        }

        if (mapHeight2 <= Screen.height - (scrollMargin << 1)) {
            dragStartY = (Screen.height
                    - (mapHeight2)) >> 1;
        } else if (dragStartY > scrollMargin) {
            dragStartY = scrollMargin;
        } else if (mapHeight2 + dragStartY <= Screen.height - scrollMargin) {
            dragStartY = Screen.height - (mapHeight2) - scrollMargin;
        }

        for (int i = 0; i < stageXyRect.length; i += 4) {
            stageXyRect[i] += dragStartX;
            stageXyRect[i + 1] += dragStartY;
        }
    }

    /* add object sprite at the object's position */
    static void addSprite(int type, int quality, int id) {
        // Requests past the 100th slot are dropped without notice; currentObjects counts the slots
        // in use.
        if (currentObjects < 100) {
            spritePositions[currentObjects << 1] = objectTypes[id].posX;
            spritePositions[(currentObjects << 1) + 1] = objectTypes[id].posY;

            if (type == 0) {
                // Type 0 takes the alternate animation when bit 8 of the magic timer for quality
                // is set; other types take the sprite id.
                staticSprites[currentObjects].animationId = (magicTimers[quality] & 8) != 8
                        ? EnemyAnimations.getAnimationId(objectTypes[id])
                        : EnemyAnimations.getAltAnimationId(objectTypes[id]);
            } else {
                staticSprites[currentObjects].animationId = (magicTimers[quality] & 8) != 8
                    ? EnemyAnimations.getSpriteId( objectTypes[ id ] )
                    : EnemyAnimations.getSpriteId( objectTypes[ id ] ) ;
            }
            // The slot animation is restarted and set advancing so the new id plays from its first
            // frame.
            staticSprites[currentObjects].startOver();
            staticSprites[currentObjects].setAdvancing(true);
            currentObjects++;
        }
    }


    public static final void render( Graphics g ) {
        g.setColor( 0 );
        g.setClip( 0, 0, Screen.width, Screen.height );
        if ( background != null ) {
            // The background goes at the pane offset, the same offset that scrollCamera adds into
            // the rectangles.
            g.drawImage(background, dragStartX, dragStartY, 0x10 | 4);
        }

        /* draw visible objects; the selected object is drawn last */
        for ( int i = Game.unitCount - 1; i >= 0; i-- ) {
            final int r = i << 2;
            // This cull uses the shared sizeX and sizeY instead of each rectangle's own width and
            // height.
            if (stageXyRect[r] + sizeX > 0
                    && stageXyRect[r] < Screen.width
                    && stageXyRect[r + 1] + sizeY > 0
                    && stageXyRect[r + 1] < Screen.height
                    && selectedIndex2 != i) {
                // Indexes below Game.playerCount choose a sprite by slot state 0 and 3. Any other
                // state uses the per-index frame and status icon, except slot 1 in state 2, which
                // is drawn in the selection part below. Other objects always use one sprite.
                if (i < Game.playerCount) {
                    if (Game.slotStates[i][0].getValue() == 0) {
                        Animation.drawFrame(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                                41984,
                                0);
                    } else if (Game.slotStates[i][0].getValue() == 3) {
                        Animation.drawFrame(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                                41985,
                                0);
                    } else if ((i != 1) || (Game.slotStates[1][0].getValue() != 2)) {
                        Animation.drawFrame(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                                41995,
                                i);
                        drawStatusIcon(g, i, r);
                    }
                } else {
                    Animation.drawFrame(g,
                            stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                            stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                            41987,
                            0);
                }
            }
        }

        /* draw currently selected object */
        if (selectedIndex2 == 0 && Game.slotStates[1][0].getValue() == 2) {
            // Selection 0 while slot 1 is in state 2: the marker goes on object 0, and the cursor
            // animation or fixed frame goes on object 1, whose rectangle sits at entries 4 to 7.
            final int r = (selectedIndex2 << 2);
            markerSprite.paint(g,
                    stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                    stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1));

            if (!MenuScreen.sceneActive) {
                cursorSprite2.paint(g,
                        stageXyRect[4] + (stageXyRect[6] >> 1),
                        stageXyRect[5] + (stageXyRect[7] >> 1));
            } else {
                Animation.drawFrame(g,
                        stageXyRect[4] + (stageXyRect[6] >> 1),
                        stageXyRect[5] + (stageXyRect[7] >> 1),
                        41984,
                        0);
            }
            /* object becomes normal once its animation has finished */
            if (!cursorSprite2.isActive()) {
                // Slot 1 leaves state 2 once the cursor animation is no longer active. Rendering
                // therefore advances this state.
                Game.slotStates[1][0].setValue(1);
            }

            Animation.drawFrame(g,
                    stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                    stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                    41996,
                    selectedIndex2);

        } else if (selectedIndex2 != -1) {
            final int r = (selectedIndex2 << 2);
            markerSprite.paint(g,
                    stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                    stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1));

            // Slot state 2 shows the cursor animation and falls back to 1 when it stops. States 0
            // and 3 draw fixed sprites, and state 1 draws the per-index frame only for player
            // indexes.
            switch (Game.slotStates[selectedIndex2][0].getValue()) {
                case 0:
                    Animation.drawFrame(g,
                            stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                            stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                            41984,
                            0);
                    break;
                case 1:
                    if (selectedIndex2 < Game.playerCount) {
                        Animation.drawFrame(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                                41996,
                                selectedIndex2);
                        drawStatusIcon(g, selectedIndex2, r);
                        break;
                    }
                    Animation.drawFrame(g,
                            stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                            stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                            41987,
                            0);
                    break;
                case 2:
                    if (!MenuScreen.sceneActive) {
                        cursorSprite2.paint(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1));
                    } else {
                        Animation.drawFrame(g,
                                stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                                stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                                41984,
                                0);
                    }
                    if (!cursorSprite2.isActive()) {
                        Game.slotStates[selectedIndex2][0].setValue(1);
                    }
                    break;
                case 3:
                    Animation.drawFrame(g,
                            stageXyRect[r] + (stageXyRect[r + 2] >> 1),
                            stageXyRect[r + 1] + (stageXyRect[r + 3] >> 1),
                            41985,
                            0);
                    break;
                default:
                    break;
            }
        }

        // The panel is inset by barWidth on every side.
        DrawUtil.drawPanel(g, -2, barWidth, barWidth,
                Screen.width - (barWidth << 1),
                Screen.height - (barWidth << 1), 0);

        /* title bar */
        int x = titleBarX;
        // The title bar is titleSegments middle frames followed by one end frame at the next step.
        for (int j = 0; j < titleSegments; j++) {
            Animation.drawFrame(g, x, titleBarY, 66, 0);
            x += segmentWidth;
        }

        Animation.drawFrame(g, x, titleBarY, 66, 1);

        // With no sub label, one string is drawn in the title cell; otherwise two lines go half a
        // line above and below the cell centre.
        if (subLabelText == null) {
            Game.font.drawString(g, labelText, 0, titleBarX << 1,
                    titleBarY,
                    titleBarRight - titleBarX,
                    cellHeight,
                    1 | 2);
        } else {
            final int lineHeight = Game.font.getLineHeight();
            // print two lines of text
            Game.font.drawAligned(g, labelText, labelX, ((cellHeight - lineHeight) >> 1) + titleBarY, 1 | 0x40);
            Game.font.drawAligned(g, subLabelText, labelX, ((cellHeight + lineHeight) >> 1) + titleBarY, 1 | 0x40);
        }

        // The bottom bar is hidden only while a scene is active in menu state 33.
        if (!MenuScreen.sceneActive || MenuScreen.currentState != 33) {
            Game.font.getLineHeight();
            // Example: bottomBarWidth 200 and segmentWidth 20 give 10 cells. The left cap goes at
            // offset 0, middles at 20 to 160, and the right cap at 180.
            int rectCount = bottomBarWidth / segmentWidth;

            int rectY = Screen.height - cellHeight;
            int rectX = (Screen.width - bottomBarWidth) >> 1;

            // Draw bottom row pane
            Animation.drawFrame(g, rectX, rectY, 66, 2);
            for (int j = 1; j < rectCount - 1; j++) {
                Animation.drawFrame(g, segmentWidth * j + rectX,
                        rectY,
                        66,
                        0);
            }
            Animation.drawFrame(g, bottomBarWidth + rectX - segmentWidth,
                    rectY,
                    66,
                    1);

            /* draw values of the selected object on bottom row */
            if (selectedIndex2 != -1) {
                // The bar is split into sevenths, and three icon and value pairs take steps 1 to
                // 6, showing slot entries 4, 5 and 6.
                int stepX = bottomBarWidth / 7;
                int rectLeft = rectX + stepX;
                int rectTop = rectY + (cellHeight >> 1);

                Animation.drawFrame(g, rectLeft, rectTop, 41988, 0);
                rectLeft += stepX;
                Game.font.drawAligned(g, "" + Game.slotStates[selectedIndex2][4].getValue(),
                        rectLeft, rectTop, 1 | 0x40);

                rectLeft += stepX;
                Animation.drawFrame(g, rectLeft, rectTop, 41992, 0);
                rectLeft += stepX;
                Game.font.drawAligned(g, "" + Game.slotStates[selectedIndex2][5].getValue(),
                        rectLeft, rectTop, 1 | 0x40);

                rectLeft += stepX;
                Animation.drawFrame(g, rectLeft, rectTop, 41990, 0);
                rectLeft += stepX;
                Game.font.drawAligned(g, "" + Game.slotStates[selectedIndex2][6].getValue(),
                        rectLeft, rectTop, 1 | 0x40);

                rectLeft += stepX;
            }

            // draw bottom row buttons
            Animation.drawFrame(g, 0, Screen.height, 22, leftSoftKeyFrames[3]);

            // The right soft key appears only for a selected object whose slot state is not 0; the
            // left one is always drawn.
            if (selectedIndex2 != -1
                    && Game.slotStates[selectedIndex2][0].getValue() != 0) {
                Animation.drawFrame(g, Screen.width, Screen.height,
                        27,
                        rightSoftKeyFrames[3]);
            }
        }

        Animation.drawFrame(g, 0, 0, 41997, 0);
        if (hintVisible) {
            // The hint frame sits at the top right, inset by barWidth.
            Animation.drawFrame(g, Screen.width - barWidth, barWidth, 41997, 1);
        }
    }

    /** Shows or hides the object depending on whether it is on screen. */
    public static void updateVisibility( Entity obj ) {
        // A shown object in state 10 is hidden here, and state 10 is excluded from the toggle
        // below, so it stays hidden.
        if ( obj.state == 10 && obj.shown ) {
            hideObject( obj );
        }
        // showObject and hideObject are called only on a change of visibility, once per
        // transition, not every frame.
        if ( obj.state != 6 && obj.state != 1048576 && obj.state != 10 ) {
            if ( isOnScreen( obj ) ) {
                if ( !obj.shown ) {
                    showObject( obj );
                }
            } else if ( obj.shown ) {
                hideObject( obj );
            }
        }
    }

    public static int clampScroll( final int value )
    {
        // cameraMaxSpeed is scaled by 8, hence the shift. The negative branch negates
        // the shifted limit. Example: cameraMaxSpeed 24 clamps 5 to 3 and -7 to -3.
        final int max = cameraMaxSpeed >> 3;
        // A cameraMaxSpeed under 8 makes max 0, so every nonzero step becomes 0. A value equal to
        // max passes unchanged.
        return ( Math.abs( value ) > max )
                ? ( value > 0 ? max : -max )
                : value;
    }
}
