/*
 * Keeps the battle map's state in static fields and draws it. A per-tile short array packs a base
 * frame, an overlay frame and marker bits. Two grids of linked lists bucket entities by cell of 8
 * position units. applyTileMask and drawTileEdges write the marker and overlay bits, and drawMap
 * reads them. With inter true, drawMap repaints only marked 2x2 tile blocks into
 * Physics.mapBuffer; with inter false, it draws edge frames and the HUD counters straight onto the
 * given Graphics. insertObject has to run after an entity moves so the cell grids follow posX and
 * posY.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

public class WorldMap implements Updatable
{
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    /**
     * Indexed [x][y]. Bit 0 makes drawTileEdges skip a block and count it as not free for its
     * neighbours. Bit 2 (value 4) marks a block for the buffered pass of drawMap. Bits 3 to 9 hold
     * the base frame and bits 10 to 15 the overlay frame, where 0 means no overlay.
     */
    public static short tileFlags[][];
    /**
     * Entities that are not flying, bucketed by posX/8 and posY/8. A cell's list stays null until
     * insertObject first puts an entity there.
     */
    public static ObjectList blockCells[][];
    /**
     * Same bucketing as blockCells, for entities whose isFlying() returns true.
     */
    public static ObjectList airCells[][];
    public static ObjectList actors;
    public static ObjectList groundList;
    public static int selectedIndex;
    public static Animation cursorSprite;
    public static int itemCount2;
    /**
     * Four ints per item. Entry item*4 is tested for being above 0 for the selected item, and
     * entries item*4+2 and item*4+3 are its world x and y.
     */
    public static int itemPositions[];
    public static ObjectList reserveList;
    public static int activeIndex;
    public static int scrollX;
    public static int scrollY;
    public static int aiMode;
    public static int locationAnimId;
    public static int dayCount;
    public static int lives;
    /**
     * Read four at a time from a start index, as x, y, width and height of a node rectangle.
     */
    static short nodePositions[];
    static Unit objectTypes[];
    /**
     * Number of slots used per index in magicIds and magicAnimA. Those arrays hold 8 entries per
     * index, starting at index*8.
     */
    static int magicCounts[];
    static int magicIds[];
    static Animation magicAnimA[];
    /**
     * Painted in the HUD at the day count's position.
     */
    private static Animation cameraHandle;
    public static int bonusCount = 0;
    /**
     * The HUD switches to the warning font once bonusCount reaches this cap; resourceCap does the
     * same for portalCount.
     */
    public static int unitCap = 20;
    public static int portalCount = 0;
    public static int resourceCap = 30;
    /**
     * One label per item, drawn under each item marker. Item indices and selectedIndex must stay
     * below its length of 15.
     */
    public static int flagValues[] =
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
        0, 0, 0, 0, 0
    };
    /**
     * When false, drawMap returns without drawing anything.
     */
    public static boolean autoSpawn = true;

    // Marks the tiles covered by the mask; with optimize set, an edge piece is chosen from the neighbouring mask bits.
    public static void applyTileMask(int x, int y, int offsetX, int offsetY, int width, int height, int mask[],
                                     int flagType, boolean optimize)
    {
        // Tiles start at (x - offsetX, y - offsetY), with one mask entry per row and bit col per
        // column, so width may be at most 32. No bounds check is made here, so the masked area
        // must lie inside tileFlags.
        int ty = y - offsetY;
        for (int row = 0; row < height; row++, ty++)
        {
            int tx = x - offsetX;
            for (int col = 0; col < width; col++, tx++)
            {
                if (((mask[row] >> col) & 1) != 0)
                {
                    if (optimize)
                    {
                        // Neighbours inside the mask: flag0 is col-1, flag1 the previous row,
                        // flag2 col+1 and flag3 the next row. A neighbour outside width or height
                        // counts as absent.
                        int flag0 = ((col - 1 >= 0) && (((mask[row] >> (col - 1)) & 1) != 0)) ? 1 : 0;
                        int flag1 = ((row - 1 >= 0) && (((mask[row - 1] >> col) & 1) != 0)) ? 1 : 0;
                        int flag2 = ((col + 1 < width) && (((mask[row] >> (col + 1)) & 1) != 0)) ? 1 : 0;
                        int flag3 = ((row + 1 < height) && (((mask[row + 1] >> col) & 1) != 0)) ? 1 : 0;
                        // The nine tests pick a piece from a 3 by 3 set, numbered flagType +
                        // 3*rowPart + colPart. A missing previous row selects the first row of
                        // pieces and a missing next row the last; a missing col-1 selects the
                        // first column and a missing col+1 the last. For example, all neighbours
                        // present except col+1 gives flagType + 5. Each test fixes all four flags,
                        // so at most one matches. Patterns outside the nine, such as a lone cell
                        // or a one-tile-wide strip, leave the tile unchanged.
                        if (((flag0 == 0 ? 1 : 0) & flag1 & flag2 & flag3) != 0)
                        {
                            // Keeps bits 0 to 9, writes the piece into bits 10 to 15 and sets bit
                            // 2 so that drawMap repaints this block.
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 3 << 10) | 4);
                        }

                        if (((flag1 == 0 ? 1 : 0) & flag0 & flag2 & flag3) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 1 << 10) | 4);
                        }

                        if ((flag0 & flag1 & (flag2 == 0 ? 1 : 0) & flag3) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 5 << 10) | 4);
                        }

                        if ((flag0 & flag1 & flag2 & (flag3 == 0 ? 1 : 0)) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 7 << 10) | 4);
                        }

                        if (((flag0 == 0 ? 1 : 0) & (flag1 == 0 ? 1 : 0) & flag2 & flag3) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 0 << 10) | 4);
                        }

                        if (((flag1 == 0 ? 1 : 0) & flag0 & (flag2 == 0 ? 1 : 0) & flag3) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 2 << 10) | 4);
                        }

                        if (((flag0 == 0 ? 1 : 0) & flag1 & flag2 & (flag3 == 0 ? 1 : 0)) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 6 << 10) | 4);
                        }

                        if ((flag0 & flag1 & (flag2 == 0 ? 1 : 0) & (flag3 == 0 ? 1 : 0)) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 8 << 10) | 4);
                        }

                        if ((flag0 & flag1 & flag2 & flag3) != 0)
                        {
                            tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | (flagType + 4 << 10) | 4);
                        }
                    }
                    else
                    {
                        // Without optimize, the overlay bits are cleared instead of set, and the
                        // tile is still marked for redraw.
                        tileFlags[tx][ty] = (short)(tileFlags[tx][ty] & 0x3ff | 4);
                    }
                }
            }
        }
    }

    public static void drawObjects(Graphics g)
    {
        // The ground list is drawn first, so actors paint over it.
        for (ObjectList n = groundList; n != null; n = n.next())
        {
            Entity object = n.get();
            if (object != null)
            {
                object.draw(g);
            }
        }

        for (ObjectList n = actors; n != null; n = n.next())
        {
            Entity object = n.get();
            // Only actors of type 226 to 230 that pass isOnScreen are drawn by this method.
            if ((object != null) && isOnScreen(object) && ((object.typeId == 228) || (object.typeId == 226) ||
                    (object.typeId == 227) || (object.typeId == 229) || (object.typeId == 230)))
            {
                object.draw(g);
            }
        }
    }

    /**
     * Draws two icons on the node rectangle nodePositions[x..x+3]. The level icon is inset an
     * eighth from the right and bottom edges, and the owner icon an eighth from the left and top.
     * Both are skipped for node 0 and when stat 1 is 0 or less.
     */
    public static final void drawStatusIcon(Graphics g, int cr, int x)
    {
        int dc = Game.nodeStats[cr][1].getValue();
        if ((dc > 0) && (cr != 0))
        {
            // The level number falls as the value rises: dc 250 gives level 1, 400 or more gives
            // 0, and below 100 gives 2.
            int level = dc >= 400 ? 0 : dc >= 100 ? 1 : 2;
            // For node 5 with owner value 2, level 0 starts at 320 instead of 400.
            level = (cr == 5) && (((Game.nodeStats[cr][3].getValue() >> 16) & 255) == 2) && (dc >= 320) ? 0 : level;
            level = (cr == 4) || (cr == 9) ? 0 : level;
            // For example, a rectangle at x 40 with width 64 puts this icon at 40 + 64 - 8 = 96.
            Animation.drawFrame(g, (nodePositions[x] + nodePositions[(x + 2)]) - (nodePositions[(x + 2)] >> 3),
                                (nodePositions[(x + 1)] + nodePositions[(x + 3)]) - (nodePositions[(x + 3)] >> 3), 12, level);
            int owner = (Game.nodeStats[cr][3].getValue() >> 16) & 255;
            // Owner values 1 and 2 each get their own animation, and any other owner value uses
            // the third.
            int type = owner == 1 ? 41992 : owner == 2 ? 41990 : 41988;
            Animation.drawFrame(g, (nodePositions[x] + (nodePositions[(x + 2)] >> 3)), (nodePositions[(x + 1)] + (nodePositions[(x + 3)] >> 3)), type, 0);
        }
    }

    static void drawTypedObjects(Graphics g, int index, int x, int y)
    {
        // One index holds at most 8 effects, so magicCounts[index] must not exceed 8. Slots whose
        // animId is -1 are skipped.
        for (int i = 0; i < magicCounts[index]; i++)
        {
            if (magicAnimA[(index << 3) + i].animId != -1)
            {
                // When bit 32 of the type's flags is set, the animations are only stepped with
                // advanceFrame and not painted.
                if ((objectTypes[index].flags & 32) == 0)
                {
                    if ((magicIds[(index << 3) + i] == 18) || (magicIds[(index << 3) + i] == 20))
                    {
                        // Effects 18 and 20 are raised by a quarter of the sprite's bounds height;
                        // a height of 40 lifts them by 10.
                        int th = objectTypes[index].sprite.boundsHeight;
                        magicAnimA[(index << 3) + i].paint(g, x, y - (th >> 2));
                    }
                    else
                    {
                        magicAnimA[(index << 3) + i].paint(g, x, y);
                    }
                }
                else
                {
                    magicAnimA[(index << 3) + i].advanceFrame();
                }
            }
        }
    }

    // Picks the edge frame for a 2x2 tile block from which of its eight neighbouring blocks are free.
    static void drawTileEdges(Graphics g, int i, int j, int x, int y)
    {
        // A block with bit 0 on any of its four tiles draws nothing.
        if ((((tileFlags[i][j] & 1) == 1) || ((tileFlags[(i + 1)][j] & 1) == 1) || ((tileFlags[i][(j + 1)] & 1) == 1) ||
                ((tileFlags[(i + 1)][(j + 1)] & 1) == 1)))
        {
            return;
        }

        // Each neighbour flag is 1 when all four tiles of the 2x2 block at that offset have bit 0
        // clear. The offsets are t (-2,-2), n (0,-2), z (+2,-2), e (-2,0), w (+2,0), b (-2,+2), rb
        // (0,+2) and lb (+2,+2). When the bounds test for an offset fails, its flag keeps the
        // default of 1.
        int t = 1;
        int n = 1;
        int z = 1;
        int e = 1;
        int w = 1;
        int rb = 1;
        int b = 1;
        int lb = 1;
        if ((i - 2 >= 0) && (j - 2 >= 0))
        {
            t = (((tileFlags[(i - 2)][(j - 2)] & 1) == 0) && ((tileFlags[(i - 1)][(j - 2)] & 1) == 0) &&
                 ((tileFlags[(i - 2)][(j - 1)] & 1) == 0) && ((tileFlags[(i - 1)][(j - 1)] & 1) == 0)) ? 1 : 0;
        }

        if (j - 2 >= 0)
        {
            n = (((tileFlags[i][(j - 2)] & 1) == 0) && ((tileFlags[(i + 1)][(j - 2)] & 1) == 0) &&
                 ((tileFlags[i][(j - 1)] & 1) == 0) && ((tileFlags[(i + 1)][(j - 1)] & 1) == 0)) ? 1 : 0;
        }

        if ((i + 2 < mapWidth) && (j - 2 >= 0))
        {
            z = (((tileFlags[(i + 2)][(j - 2)] & 1) == 0) && ((tileFlags[(i + 3)][(j - 2)] & 1) == 0) &&
                 ((tileFlags[(i + 2)][(j - 1)] & 1) == 0) && ((tileFlags[(i + 3)][(j - 1)] & 1) == 0)) ? 1 : 0;
        }

        if (i - 2 >= 0)
        {
            e = (((tileFlags[(i - 2)][j] & 1) == 0) && ((tileFlags[(i - 1)][j] & 1) == 0) &&
                 ((tileFlags[(i - 2)][(j + 1)] & 1) == 0) && ((tileFlags[(i - 1)][(j + 1)] & 1) == 0)) ? 1 : 0;
        }

        if (i + 2 < mapWidth)
        {
            w = (((tileFlags[(i + 2)][j] & 1) == 0) && ((tileFlags[(i + 3)][j] & 1) == 0) &&
                 ((tileFlags[(i + 2)][(j + 1)] & 1) == 0) && ((tileFlags[(i + 3)][(j + 1)] & 1) == 0)) ? 1 : 0;
        }

        if ((i - 2 >= 0) && (j + 2 < mapHeight))
        {
            b = (((tileFlags[(i - 2)][(j + 2)] & 1) == 0) && ((tileFlags[(i - 1)][(j + 2)] & 1) == 0) &&
                 ((tileFlags[(i - 2)][(j + 3)] & 1) == 0) && ((tileFlags[(i - 1)][(j + 3)] & 1) == 0)) ? 1 : 0;
        }

        if (j + 2 < mapHeight)
        {
            rb = (((tileFlags[i][(j + 2)] & 1) == 0) && ((tileFlags[(i + 1)][(j + 2)] & 1) == 0) &&
                  ((tileFlags[i][(j + 3)] & 1) == 0) && ((tileFlags[(i + 1)][(j + 3)] & 1) == 0)) ? 1 : 0;
        }

        if ((i + 2 < mapWidth) && (j + 2 < mapHeight))
        {
            lb = (((tileFlags[(i + 2)][(j + 2)] & 1) == 0) && ((tileFlags[(i + 3)][(j + 2)] & 1) == 0) &&
                  ((tileFlags[(i + 2)][(j + 3)] & 1) == 0) && ((tileFlags[(i + 3)][(j + 3)] & 1) == 0)) ? 1 : 0;
        }

        // The chain takes the first match, so order decides between overlapping patterns. With all
        // eight neighbours free, the first three tests fail and frame 4 is drawn. With only n not
        // free, every test before the one for frame 1 fails.
        if (((n == 0 ? 1 : 0) & t & (z == 0 ? 1 : 0) & e & w & (b == 0 ? 1 : 0) & rb & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 0);
        }
        else if ((t & n & (z == 0 ? 1 : 0) & e & w & (b == 0 ? 1 : 0) & (rb == 0 ? 1 : 0) & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 8);
        }
        else if (((n == 0 ? 1 : 0) & (e == 0 ? 1 : 0) & (w == 0 ? 1 : 0) & (rb == 0 ? 1 : 0)) != 0)
        {
            // Setting bits 0 and 2 on all four tiles makes later calls skip this block and makes
            // neighbours see it as not free. It also marks the block for the buffered pass.
            Animation.drawFrame(g, x, y, 25659, 13);
            tileFlags[i][j] |= 5;
            tileFlags[(i + 1)][j] |= 5;
            tileFlags[i][(j + 1)] |= 5;
            tileFlags[(i + 1)][(j + 1)] |= 5;
        }
        else if ((t & n & z & e & w & b & rb & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 4);
        }
        else if (((n == 0 ? 1 : 0) & e & w & rb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 1);
        }
        else if (((e == 0 ? 1 : 0) & n & w & rb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 3);
        }
        else if ((n & e & (w == 0 ? 1 : 0) & rb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 5);
        }
        else if ((n & e & w & (rb == 0 ? 1 : 0)) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 7);
        }
        else if (((t == 0 ? 1 : 0) & n & z & e & w & b & rb & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 9);
        }
        else if ((t & n & (z == 0 ? 1 : 0) & e & w & b & rb & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 10);
        }
        else if ((t & n & z & e & w & (b == 0 ? 1 : 0) & rb & lb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 11);
        }
        else if ((t & n & z & e & w & b & rb & (lb == 0 ? 1 : 0)) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 12);
        }
        else if ((lb & ((n == 0 ? 1 : 0) & (e == 0 ? 1 : 0) & w & rb)) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 0);
        }
        else if ((b & ((n == 0 ? 1 : 0) & e & (w == 0 ? 1 : 0)) & rb) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 2);
        }
        else if ((z & n & (e == 0 ? 1 : 0) & w & (rb == 0 ? 1 : 0)) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 6);
        }
        else if ((t & n & e & (w == 0 ? 1 : 0) & (rb == 0 ? 1 : 0)) != 0)
        {
            Animation.drawFrame(g, x, y, 25659, 8);
        }
        else
        {
            // Any pattern not matched above falls back to frame 13, with the same marking as the
            // case where n, e, w and rb are all not free.
            Animation.drawFrame(g, x, y, 25659, 13);
            tileFlags[i][j] |= 5;
            tileFlags[i + 1][j] |= 5;
            tileFlags[i][j + 1] |= 5;
            tileFlags[i + 1][j + 1] |= 5;
        }
    }

    /**
     * Both modes walk the visible 2x2 tile blocks in the same order. Only the work done per block
     * differs.
     */
    public static void drawMap(Graphics graphics, boolean inter)
    {
        if (autoSpawn)
        {
            Graphics g = Physics.mapBuffer;
            boolean group = false;
            if (inter)
            {
                // The two dirty rectangles are tested against blocks only when isDirty returns
                // true.
                group = Physics.isDirty(scrollX, scrollY);
            }

            // Overlay frames come from the animation id one above the base tile animation.
            int effect = locationAnimId + 1;
            int xp = tileWidth >> 1;
            int yp = tileHeight >> 1;
            int x1 = scrollX - halfTileWidth;
            int y1 = scrollY;
            // Screen-to-tile conversion for a diamond grid, which assumes tile height is half the
            // tile width. Shifting right and then left rounds down to an even index, so the walk
            // starts on a block boundary: 5 gives 4 and -3 gives -4.
            int i = (x1 + (y1 << 1)) / tileWidth;
            int j = ((y1 << 1) - x1) / tileWidth;
            int i0 = (i >> 1) << 1;
            int j0 = (j >> 1) << 1;
            int x0 = xp * i0 - xp * j0 - halfTileWidth - scrollX;
            int y0 = yp * i0 + yp * j0 - scrollY;
            // Steps back whole blocks until the start lies beyond the left and top edges. Moving
            // i-2, j+2 shifts 2*tileWidth left at the same y, and i-2, j-2 shifts 2*tileHeight up
            // at the same x.
            while (x0 > -(tileWidth << 1))
            {
                x0 -= tileWidth << 1;
                i0 -= 2;
                j0 += 2;
            }

            while (y0 > -(tileHeight << 1))
            {
                y0 -= tileHeight << 1;
                i0 -= 2;
                j0 -= 2;
            }

            int li = i0;
            int lj = j0;
            int ly = y0;
            // Each row steps 2*tileWidth right, with i+2 and j-2, at fixed y, until it passes the
            // screen plus a block of margin. Blocks off the map are skipped but still advance the
            // walk.
            for (; ly < Screen.height + (tileHeight << 1);)
            {
                int lx = x0;
                for (; lx < Screen.width + (tileWidth << 1);)
                {
                    if ((lj >= 0) && (li >= 0) && (li < mapWidth) && (lj < mapHeight))
                    {
                        short flag0 = tileFlags[li][lj];
                        short flag1 = tileFlags[(li + 1)][lj];
                        short flag2 = tileFlags[li][(lj + 1)];
                        short flag3 = tileFlags[(li + 1)][(lj + 1)];
                        if (inter)
                        {
                            // A block is redrawn when redrawAll is set, when any of its tiles has
                            // bit 2, or when it overlaps either dirty rectangle.
                            if ((Physics.redrawAll) || ((flag0 & 4) == 4) || ((flag1 & 4) == 4) ||
                                    ((flag2 & 4) == 4) || ((flag3 & 4) == 4) ||
                                    (group && (Game.intersects(Physics.dirtyX, Physics.dirtyY, lx, ly, Physics.dirtyWidth, Physics.dirtyHeight, tileWidth << 1, tileHeight << 1) ||
                                               Game.intersects(Physics.dirtyX2, Physics.dirtyY2, lx, ly, Physics.dirtyWidth2, Physics.dirtyHeight2, tileWidth << 1, tileHeight << 1))))
                            {
                                // Bit 2 is cleared before drawing, so the block is drawn once
                                // until something marks it again. flag0 to flag3 still hold the
                                // old values for the overlay reads below.
                                tileFlags[li][lj] = (short)(flag0 & ~4);
                                tileFlags[(li + 1)][lj] = (short)(flag1 & ~4);
                                tileFlags[li][(lj + 1)] = (short)(flag2 & ~4);
                                tileFlags[(li + 1)][(lj + 1)] = (short)(flag3 & ~4);
                                // The base frame comes from bits 3 to 9 of the block's first tile
                                // only.
                                Animation.drawFrame(g, lx, ly, locationAnimId, (tileFlags[li][lj] >> 3) & 127);
                                int flag = (flag0 >> 10) & 63;
                                int flag11 = (flag1 >> 10) & 63;
                                int flag21 = (flag2 >> 10) & 63;
                                int flag31 = (flag3 >> 10) & 63;
                                int ex = halfTileWidth + lx;
                                // Horizontal correction for tile widths 48 and 24. Other widths
                                // get none.
                                if (tileWidth == 48)
                                {
                                    ex -= 7;
                                }

                                if (tileWidth == 24)
                                {
                                    ex -= 20;
                                }

                                // Each tile's overlay is placed at its diamond position: the
                                // second tile half a tile right and down, the third half a tile
                                // left and down, and the fourth a full tile height below the
                                // first.
                                if (flag > 0)
                                {
                                    Animation.drawFrame(g, ex, ly, effect, flag);
                                }

                                if (flag11 > 0)
                                {
                                    Animation.drawFrame(g, halfTileWidth + ex, halfTileHeight + ly, effect, flag11);
                                }

                                if (flag21 > 0)
                                {
                                    Animation.drawFrame(g, ex - halfTileWidth, halfTileHeight + ly, effect, flag21);
                                }

                                if (flag31 > 0)
                                {
                                    Animation.drawFrame(g, ex, tileHeight + ly, effect, flag31);
                                }
                            }
                        }
                        else if (!inter)
                        {
                            // Edge frames go straight to the given Graphics, not to the map
                            // buffer.
                            drawTileEdges(graphics, li, lj, lx, ly);
                        }
                    }

                    lx += (tileWidth << 1);
                    lj -= 2;
                    li += 2;
                }

                // Rows move down by tileHeight and right by tileWidth. If x0 then passes 0, the
                // row start moves back a block and j0 rises; otherwise i0 rises. Either step moves
                // y by tileHeight, which gives the staggered diamond rows.
                x0 += tileWidth;
                y0 += tileHeight;
                if (x0 > 0)
                {
                    x0 -= tileWidth << 1;
                    j0 += 2;
                }
                else
                {
                    i0 += 2;
                }

                li = i0;
                ly = y0;
                lj = j0;
            }

            if (!inter)
            {
                int aux = 0;
                // When the two label rows differ, the second and third icons move down by the
                // first icon's frame height.
                if (BattleMagicPanel.cachedCount != BattleMagicPanel.scrollMax)
                {
                    aux = Animation.getFrameHeight(25601, 0);
                }

                Animation.drawFrame(graphics, BattleMagicPanel.cachedBonus, 0, 25601, 0);
                Game.fontNormal.drawAligned(graphics, " " + lives, BattleMagicPanel.cachedBonus, BattleMagicPanel.cachedCount, 68);
                // The unit and portal counts switch to the warning font once they reach unitCap
                // and resourceCap.
                Animation.drawFrame(graphics, BattleMagicPanel.hpLabelY, aux, 25603, 0);
                ((bonusCount < unitCap) ? Game.fontNormal : Game.fontWarning).drawAligned(graphics, " " + bonusCount + "/" + unitCap, BattleMagicPanel.hpLabelY,
                        BattleMagicPanel.scrollMax, 68);
                Animation.drawFrame(graphics, BattleMagicPanel.countdown, aux, 25600, 0);
                ((portalCount < resourceCap) ? Game.fontNormal : Game.fontWarning).drawAligned(graphics, " " + portalCount + "/" + resourceCap, BattleMagicPanel.countdown,
                        BattleMagicPanel.scrollMax, 68);
                cameraHandle.paint(graphics, BattleMagicPanel.counter, 0);
                // In aiMode 7 the day count is shown out of 40.
                if (aiMode != 7)
                {
                    Game.fontNormal.drawAligned(graphics, " " + dayCount, BattleMagicPanel.counter, BattleMagicPanel.cachedCount, 68);
                }
                else
                {
                    Game.fontNormal.drawAligned(graphics, " " + dayCount + "/" + 40, BattleMagicPanel.counter, BattleMagicPanel.cachedCount, 68);
                }

                // An item's marker is painted only when the cursor sprite's bounds at the item's
                // screen position overlap the screen. Its label is drawn either way.
                for (int item = 0; item < itemCount2; item++)
                {
                    if (Game.intersects(itemPositions[(2 + (item << 2))] - scrollX + cursorSprite.boundsX,
                               itemPositions[(3 + (item << 2))] - scrollY + cursorSprite.boundsY, 0, 0, cursorSprite.boundsWidth, cursorSprite.boundsHeight, Screen.width, Screen.height))
                    {
                        cursorSprite.paint(graphics, itemPositions[(2 + (item << 2))] - scrollX, itemPositions[(3 + (item << 2))] - scrollY);
                    }

                    Game.fontSmall.drawAligned(graphics, String.valueOf(flagValues[item]), itemPositions[(2 + (item << 2))] - scrollX,
                                          itemPositions[(3 + (item << 2))] - scrollY + cursorSprite.boundsY, 33);
                }

                // An index at or beyond itemCount2 is drawn only in game state 25, and only when
                // the first int of its entry is above 0.
                if ((selectedIndex >= itemCount2) && (itemPositions[selectedIndex << 2] > 0) && (Game.state == 25))
                {
                    int sel = selectedIndex;
                    if (Game.intersects(itemPositions[(2 + (sel << 2))] - scrollX + cursorSprite.boundsX,
                               itemPositions[(3 + (sel << 2))] - scrollY + cursorSprite.boundsY, 0, 0, cursorSprite.boundsWidth, cursorSprite.boundsHeight, Screen.width, Screen.height))
                    {
                        cursorSprite.paint(graphics, itemPositions[(2 + (sel << 2))] - scrollX, itemPositions[(3 + (sel << 2))] - scrollY);
                    }

                    Game.fontSmall.drawAligned(graphics, String.valueOf(flagValues[sel]), itemPositions[(2 + (sel << 2))] - scrollX,
                                          itemPositions[(3 + (sel << 2))] - scrollY + cursorSprite.boundsY, 33);
                }
            }
        }
    }

    public static void insertObject(Entity obj)
    {
        // Cells are 8 position units wide, so posX 100 and posY 37 give cell (12, 4). Nothing
        // changes while the cell stays the same.
        int x0 = obj.posX / 8;
        int y0 = obj.posY / 8;
        if ((x0 != obj.cellX) || (y0 != obj.cellY))
        {
            // Both adding to the new cell and removing from the old one use the grid chosen by the
            // current isFlying result.
            if (obj.isFlying())
            {
                if (airCells[x0][y0] == null)
                {
                    airCells[x0][y0] = new ObjectList();
                }

                airCells[x0][y0].add(obj);
                // A cellX or cellY of -1 means the entity has no cell yet, so there is nothing to
                // remove.
                if ((obj.cellX != -1) && (obj.cellY != -1))
                {
                    airCells[obj.cellX][obj.cellY].remove(obj);
                }
            }
            else
            {
                if (blockCells[x0][y0] == null)
                {
                    blockCells[x0][y0] = new ObjectList();
                }

                blockCells[x0][y0].add(obj);
                if ((obj.cellX != -1) && (obj.cellY != -1))
                {
                    blockCells[obj.cellX][obj.cellY].remove(obj);
                }
            }

            // The cell is stored as a byte, so cell indexes must stay at or below 127 for the
            // comparison above to match.
            obj.cellX = (byte)x0;
            obj.cellY = (byte)y0;
        }
    }
}
