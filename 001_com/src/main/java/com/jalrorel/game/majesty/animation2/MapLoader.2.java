/*
 * Keeps one isometric tile map, its camera, its object buckets and the HUD counters in static
 * fields and draws them. Each tileFlags entry packs several values: bit 0 makes drawCornerTile
 * skip a block and count it as closed, bit 2 marks a tile for repainting, bits 3 to 9 give its
 * base frame and bits 10 to 15 its overlay frame. paintEdges and drawCornerTile set bit 2, and
 * drawWorld's obstacle pass clears it as it repaints those 2x2 blocks into TileMap.graphics; its
 * other pass draws border frames and the score, collected, energy, kill and award readouts.
 * placeObject moves objects between lists of 8x8 cells, and drawAll draws the active and effect
 * lists.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

/**
 * Every member is static, so the map, camera and counters form one shared set of values, read and
 * written through the class name.
 */
public class MapLoader implements Updatable {
    public static int mapWidth;
    public static int mapHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int offsetX;
    public static int offsetY;
    /**
     * Indexed [x][y]. Bit 0 marks a tile that drawCornerTile treats as closed, bit 2 asks
     * drawWorld to repaint its block, bits 3 to 9 hold the base-layer frame and bits 10 to 15 hold
     * the overlay frame, where 0 means no overlay.
     */
    public static short[][] tileFlags;
    /**
     * Per-cell object lists keyed by position divided by 8. gridCells holds objects that were
     * inactive when placed and activeCells holds those that were active; entries stay null until
     * placeObject first fills them.
     */
    public static ObjectList[][] gridCells;
    public static ObjectList[][] activeCells;
    public static ObjectList effectList;
    public static ObjectList activeObjects;
    public static int exploreAwardCurrent;
    public static Sprite cursor;
    /**
     * drawWorld uses this as the number of exploreAwardData entries its loop draws.
     */
    public static int currentObjectType;
    /**
     * Four ints per entry: index 4k+2 and 4k+3 are the world x and y where the cursor and counter
     * are drawn, and index 4k must be positive for entry exploreAwardCurrent to be shown.
     */
    public static int[] exploreAwardData;
    public static ObjectList effects;
    public static int frameCounter;
    public static int cameraX;
    public static int cameraY;
    public static int currentLevel;
    public static int layerIndex;
    public static int killCount2;
    public static int score;
    /**
     * drawUnitBadge reads this in groups of four from a slot index, as the x, y, width and height
     * of a badge area.
     */
    static short[] nodeCoords;
    /**
     * Indexed by side; drawUnits reads its flags and the height of its sprite.
     */
    static Unit[] unitSlots;
    /**
     * The magic arrays are indexed side*8 + i, which gives each side a run of eight slots;
     * slotMagicCounts[side] says how many of them are in use.
     */
    static int[] slotMagicCounts;
    static int[] magicIds;
    static Sprite[] magicSpritesA;
    /**
     * Drawn at CityMenuScreen.killsX beside the kill count in drawWorld's HUD pass.
     */
    private static Sprite cameraHandler;
    /**
     * collectedCount and currentEnergy are drawn in Game.warningFont once they reach requiredCount
     * or maxEnergy.
     */
    public static int collectedCount = 0;
    public static int requiredCount = 20;
    public static int currentEnergy = 0;
    public static int maxEnergy = 30;
    /**
     * Per-award counters, each drawn as text under the exploreAwardData entry with the same index.
     */
    public static int[] counterSlots = new int[15];
    /**
     * drawWorld does nothing at all while this is false.
     */
    public static boolean clearOnLoad = true;

    // Marks every tile set in the bit mask and, if asked, picks an edge or corner frame from its four neighbours.
    public static void paintEdges(int x, int y, int originX, int originY, int w, int h,
            int[] bits, int frame, boolean corners) {
        // Mask bit i2 of bits[j2] covers tile (x - originX + i2, y - originY + j2), so one mask
        // row spans at most 32 columns. Neighbour tests look only at the mask, not at tileFlags,
        // so anything past the mask's edge counts as empty. Tiles whose mask bit is clear are left
        // untouched.
        int j = y - originY;
        for (int j2 = 0; j2 < h; ++j2) {
            int i2;
            int i = x - originX;
            for (i2 = 0; i2 < w; ++i2) {
                if ((bits[j2] >> i2 & 1) == 0) {
                    ++i;
                    continue;
                }
                // Each if below names all four neighbours, so at most one of them matches. The
                // offset added to frame is 3*row + col: row is 0 with no top neighbour, 2 with no
                // bottom one and 1 with both, and col is set the same way from left and right.
                // Right and bottom only gives frame + 0, and all four gives frame + 4. Other
                // patterns, such as a lone tile or a single strip, change nothing and do not set
                // bit 2.
                if (corners) {
                    boolean left;
                    boolean right;
                    boolean top;
                    boolean bottom;
                    left = false;
                    right = false;
                    top = false;
                    bottom = false;
                    if (i2 - 1 >= 0 && (bits[j2] >> i2 - 1 & 1) != 0) {
                        left = true;
                    }
                    if (j2 - 1 >= 0 && (bits[j2 - 1] >> i2 & 1) != 0) {
                        top = true;
                    }
                    if (i2 + 1 < w && (bits[j2] >> i2 + 1 & 1) != 0) {
                        right = true;
                    }
                    if (j2 + 1 < h && (bits[j2 + 1] >> i2 & 1) != 0) {
                        bottom = true;
                    }
                    if (!left && top && right && bottom) {
                        // Precedence makes this (flags & 1023) | ((frame + 3) << 10) | 4: the low
                        // ten bits survive, the overlay frame is replaced and bit 2 queues a
                        // repaint.
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 3 << 10 | 4);
                    }
                    if (!top && left && right && bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 1 << 10 | 4);
                    }
                    if (left && top && !right && bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 5 << 10 | 4);
                    }
                    if (left && top && right && !bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 7 << 10 | 4);
                    }
                    if (!left && !top && right && bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 0 << 10 | 4);
                    }
                    if (!top && left && !right && bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 2 << 10 | 4);
                    }
                    if (!left && top && right && !bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 6 << 10 | 4);
                    }
                    if (left && top && !right && !bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 8 << 10 | 4);
                    }
                    if (left && top && right && bottom) {
                        MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | frame + 4 << 10 | 4);
                    }
                } else {
                    // Without corners the overlay frame is cleared to 0 and only the repaint bit
                    // is added.
                    MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] & 1023 | 4);
                }
                ++i;
            }
            ++j;
        }
    }

    /**
     * Draws every non-null object of activeObjects in list order. It then draws only those effect
     * objects with typeId 226 to 230 that pass isOnScreen; effects of any other type are not drawn
     * here.
     */
    public static void drawAll(Graphics g) {
        for (ObjectList node = MapLoader.activeObjects; node != null; node = node.next()) {
            GameObject obj = node.getObject();
            if (obj == null) continue;
            obj.draw(g);
        }
        for (ObjectList node = MapLoader.effectList; node != null; node = node.next()) {
            GameObject obj = node.getObject();
            if (obj == null || !isOnScreen(obj) || obj.typeId != 228 && obj.typeId != 226 && obj.typeId != 227 && obj.typeId != 229 && obj.typeId != 230)
                continue;
            obj.draw(g);
        }
    }

    /**
     * Draws nothing for category 0 or when stat 1 is 0 or less. Otherwise the first frame is 0 at
     * 400 or more, 1 from 100 to 399 and 2 below that, so 250 gives 1. Categories 4 and 9 always
     * get 0, and category 5 gets 0 from 320 up when bits 16 to 23 of stat 3 equal 2.
     */
    public static final void drawUnitBadge(Graphics g, int unitCategory, int slot) {
        int e = Game.unitStats[unitCategory][1].getValue();
        if (e > 0 && unitCategory != 0) {
            int frame = e >= 400 ? 0 : (e >= 100 ? 1 : 2);
            if (unitCategory == 5 && (Game.unitStats[unitCategory][3].getValue() >> 16 & 255) == 2
                    && e >= 320) {
                frame = 0;
            }
            if (unitCategory == 4 || unitCategory == 9) {
                frame = 0;
            }
            // Placed near the bottom-right of the box: with x 10 and width 64 it lands at 10 + 64
            // - 8 = 66, one eighth in from the right edge.
            Sprite.drawFrame(g, nodeCoords[slot] + nodeCoords[slot + 2] - (nodeCoords[slot + 2] >> 3), nodeCoords[slot + 1] + nodeCoords[slot + 3] - (nodeCoords[slot + 3] >> 3), 12, frame);
            // Bits 16 to 23 of stat 3 pick the second image: values 1 and 2 each have their own
            // id, and every other value shares the third.
            int kind = Game.unitStats[unitCategory][3].getValue() >> 16 & 255;
            int imgId = kind == 1
                    ? 41992 : (kind == 2 ? 41990
                    : 41988);
            // Placed one eighth in from the top-left corner, mirroring the first frame.
            Sprite.drawFrame(g, nodeCoords[slot] + (nodeCoords[slot + 2] >> 3), nodeCoords[slot + 1] + (nodeCoords[slot + 3] >> 3), imgId, 0);
        }
    }

    /**
     * The index (side << 3) + i puts side 1 at slots 8 to 15, so the layout holds at most eight
     * entries per side. Slots whose animationId is -1 are skipped entirely.
     */
    static void drawUnits(Graphics g, int side, int x, int y) {
        for (int i = 0; i < slotMagicCounts[side]; ++i) {
            int index = (side << 3) + i;
            if (magicSpritesA[index].animationId == -1) continue;
            // When the unit's flag 32 is set the sprite is not drawn, but advanceFrame is still
            // called on it.
            if ((MapLoader.unitSlots[side].flags & 32) == 0) {
                // Ids 18 and 20 are raised by a quarter of the unit sprite's height; a height of
                // 40 draws them at y - 10.
                if (magicIds[index] == 18 || magicIds[index] == 20) {
                    int dy = MapLoader.unitSlots[side].sprite.height;
                    magicSpritesA[index].draw(g, x, y - (dy >> 2));
                    continue;
                }
                magicSpritesA[index].draw(g, x, y);
                continue;
            }
            magicSpritesA[index].advanceFrame();
        }
    }

    // Picks the border frame of a 2x2 block from which of its eight neighbouring blocks are open.
    static void drawCornerTile(Graphics g, int i, int j,
            int x, int y) {
        // (i, j) is the top-left tile of the block. If any of its four tiles has bit 0 set the
        // call stops here, which also keeps a block from being handled again once a branch below
        // has marked it.
        if ((MapLoader.tileFlags[i][j] & 1) == 1
                || (MapLoader.tileFlags[i + 1][j] & 1) == 1
                || (MapLoader.tileFlags[i][j + 1] & 1) == 1
                || (MapLoader.tileFlags[i + 1][j + 1] & 1) == 1) {
            return;
        }
        // Each flag becomes false only when the neighbouring 2x2 block has bit 0 set on at least
        // one of its four tiles; a neighbour that fails its map-limit check keeps the default
        // true, so the map border counts as open.
        boolean l = true;
        boolean r = true;
        boolean lt = true;
        boolean tt = true;
        boolean rt = true;
        boolean lb = true;
        boolean bb = true;
        boolean rb = true;
        if (i - 2 >= 0 && j - 2 >= 0) {
            lt = (MapLoader.tileFlags[i - 2][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i - 2][j - 1] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j - 1] & 1) == 0;
        }
        if (j - 2 >= 0) {
            tt = (MapLoader.tileFlags[i][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 1][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i][j - 1] & 1) == 0
                    && (MapLoader.tileFlags[i + 1][j - 1] & 1) == 0;
        }
        if (i + 2 < MapLoader.mapWidth && j - 2 >= 0) {
            rt = (MapLoader.tileFlags[i + 2][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j - 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 2][j - 1] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j - 1] & 1) == 0;
        }
        if (i - 2 >= 0) {
            l = (MapLoader.tileFlags[i - 2][j] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j] & 1) == 0
                    && (MapLoader.tileFlags[i - 2][j + 1] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j + 1] & 1) == 0;
        }
        if (i + 2 < MapLoader.mapWidth) {
            r = (MapLoader.tileFlags[i + 2][j] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j] & 1) == 0
                    && (MapLoader.tileFlags[i + 2][j + 1] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j + 1] & 1) == 0;
        }
        if (i - 2 >= 0 && j + 2 < MapLoader.mapHeight) {
            lb = (MapLoader.tileFlags[i - 2][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i - 2][j + 3] & 1) == 0
                    && (MapLoader.tileFlags[i - 1][j + 3] & 1) == 0;
        }
        if (j + 2 < MapLoader.mapHeight) {
            bb = (MapLoader.tileFlags[i][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 1][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i][j + 3] & 1) == 0
                    && (MapLoader.tileFlags[i + 1][j + 3] & 1) == 0;
        }
        if (i + 2 < MapLoader.mapWidth && j + 2 < MapLoader.mapHeight) {
            rb = (MapLoader.tileFlags[i + 2][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j + 2] & 1) == 0
                    && (MapLoader.tileFlags[i + 2][j + 3] & 1) == 0
                    && (MapLoader.tileFlags[i + 3][j + 3] & 1) == 0;
        }
        // Branches are tried in order and the first match wins, so the exact eight-way patterns
        // shadow the looser four-way ones after them. Top closed with left, right and bottom open
        // gives frame 1, unless top-left and bottom-right are also open while top-right and
        // bottom-left are closed, which gives frame 0.
        if (!tt && lt && !rt && l && r && !lb && bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 0);
        } else if (lt && tt && !rt && l && r && !lb && !bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 8);
        } else if (!tt && !l && !r && !bb) {
            Sprite.drawFrame(g, x, y, 25659, 13);
            MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] | 5);
            MapLoader.tileFlags[i + 1][j] = (short) (MapLoader.tileFlags[i + 1][j] | 5);
            MapLoader.tileFlags[i][j + 1] = (short) (MapLoader.tileFlags[i][j + 1] | 5);
            MapLoader.tileFlags[i + 1][j + 1] = (short) (MapLoader.tileFlags[i + 1][j + 1] | 5);
        } else if (lt && tt && rt && l && r && lb && bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 4);
        } else if (!tt && l && r && bb) {
            Sprite.drawFrame(g, x, y, 25659, 1);
        } else if (!l && tt && r && bb) {
            Sprite.drawFrame(g, x, y, 25659, 3);
        } else if (tt && l && !r && bb) {
            Sprite.drawFrame(g, x, y, 25659, 5);
        } else if (tt && l && r && !bb) {
            Sprite.drawFrame(g, x, y, 25659, 7);
        } else if (!lt && tt && rt && l && r && lb && bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 9);
        } else if (lt && tt && !rt && l && r && lb && bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 10);
        } else if (lt && tt && rt && l && r && !lb && bb && rb) {
            Sprite.drawFrame(g, x, y, 25659, 11);
        } else if (lt && tt && rt && l && r && lb && bb && !rb) {
            Sprite.drawFrame(g, x, y, 25659, 12);
        } else if (rb && !tt && !l && r && bb) {
            Sprite.drawFrame(g, x, y, 25659, 0);
        } else if (lb && !tt && l && !r && bb) {
            Sprite.drawFrame(g, x, y, 25659, 2);
        } else if (rt && tt && !l && r && !bb) {
            Sprite.drawFrame(g, x, y, 25659, 6);
        } else if (lt && tt && l && !r && !bb) {
            Sprite.drawFrame(g, x, y, 25659, 8);
        } else {
            Sprite.drawFrame(g, x, y, 25659, 13);
            MapLoader.tileFlags[i][j] = (short) (MapLoader.tileFlags[i][j] | 5);
            MapLoader.tileFlags[i + 1][j] = (short) (MapLoader.tileFlags[i + 1][j] | 5);
            MapLoader.tileFlags[i][j + 1] = (short) (MapLoader.tileFlags[i][j + 1] | 5);
            MapLoader.tileFlags[i + 1][j + 1] = (short) (MapLoader.tileFlags[i + 1][j + 1] | 5);
        }
    }

    /**
     * With drawObstacles true it repaints dirty 2x2 blocks into TileMap.graphics; with it false it
     * draws border frames into g and then the HUD. Both passes walk the same set of blocks
     * covering the screen.
     */
    public static void drawWorld(Graphics g, boolean drawObstacles) {
        if (clearOnLoad) {
            Graphics g2 = TileMap.graphics;
            boolean mouse = drawObstacles ? TileMap.cameraMoved(MapLoader.cameraX,
                    MapLoader.cameraY) : false;
            int layer = MapLoader.layerIndex + 1;
            // Converts the camera to tile coordinates: with tileWidth 48, offsetX 0 and camera
            // (96, 48), isoX = (96 + 96) / 48 = 4 and isoY = (96 - 96) / 48 = 0.
            int isoX = (MapLoader.cameraX - MapLoader.offsetX
                    + (MapLoader.cameraY << 1)) / MapLoader.tileWidth;
            int isoY = ((MapLoader.cameraY << 1)
                    - (MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;
            // Rounded down to even because the walk steps in 2x2 blocks; renderX and renderY are
            // that block's screen position, moving half a tile per step along each axis.
            int screenX = isoX >> 1 << 1;
            int screenY = isoY >> 1 << 1;
            int renderX = (MapLoader.tileWidth >> 1) * screenX
                    - (MapLoader.tileWidth >> 1) * screenY - MapLoader.offsetX
                    - MapLoader.cameraX;
            int renderY = (MapLoader.tileHeight >> 1) * screenX
                    + (MapLoader.tileHeight >> 1) * screenY - MapLoader.cameraY;
            // Moves the start back until it lies more than two tile widths left of and two tile
            // heights above the screen, so no partly visible block is missed. A step left is x -
            // 2, y + 2 in tile terms, and a step up is x - 2, y - 2.
            while (renderX > -(MapLoader.tileWidth << 1)) {
                renderX -= MapLoader.tileWidth << 1;
                screenX -= 2;
                screenY += 2;
            }
            while (renderY > -(MapLoader.tileHeight << 1)) {
                renderY -= MapLoader.tileHeight << 1;
                screenX -= 2;
                screenY -= 2;
            }
            int cellX = screenX;
            int sy = renderY;
            int cellY = screenY;
            // Rows advance half a block down. Each step right along a row adds two tile widths on
            // screen and moves the cell by +2 in x and -2 in y.
            while (sy < Screen.height + (MapLoader.tileHeight << 1)) {
                int sx = renderX;
                while (sx < Screen.width + (MapLoader.tileWidth << 1)) {
                    // Blocks outside the map are skipped, but they still advance the walk.
                    if (cellX >= 0 && cellY >= 0 && cellX < MapLoader.mapWidth
                            && cellY < MapLoader.mapHeight) {
                        short a0f = MapLoader.tileFlags[cellX][cellY];
                        short b0f = MapLoader.tileFlags[cellX + 1][cellY];
                        short c0f = MapLoader.tileFlags[cellX][cellY + 1];
                        short d0f = MapLoader.tileFlags[cellX + 1][cellY + 1];
                        if (drawObstacles) {
                            // A block is repainted when redrawAll is set, when any of its tiles
                            // carries bit 2, or when the camera moved and the block's two-tile box
                            // meets either dirty rectangle.
                            if (TileMap.redrawAll
                                    || (a0f & 4) == 4
                                    || (b0f & 4) == 4
                                    || (c0f & 4) == 4
                                    || (d0f & 4) == 4
                                    || (mouse && (Game.rectsIntersect(
                                            TileMap.dirtyX, TileMap.dirtyY, sx,
                                            sy, TileMap.dirtyWidth,
                                            TileMap.dirtyHeight, MapLoader.tileWidth << 1,
                                            MapLoader.tileHeight << 1) || Game.rectsIntersect(
                                            TileMap.dirtyX2, TileMap.dirtyY2,
                                            sx, sy, TileMap.dirtyWidth2,
                                            TileMap.dirtyHeight2, MapLoader.tileWidth << 1,
                                            MapLoader.tileHeight << 1)))) {
                                // Bit 2 is cleared from the values read above before drawing, so
                                // the block is not repainted on the next frame unless something
                                // sets the bit again.
                                MapLoader.tileFlags[cellX][cellY] = (short) (a0f & ~4);
                                MapLoader.tileFlags[cellX + 1][cellY] = (short) (b0f & ~4);
                                MapLoader.tileFlags[cellX][cellY + 1] = (short) (c0f & ~4);
                                MapLoader.tileFlags[cellX + 1][cellY + 1] = (short) (d0f & ~4);
                                // Only the top-left tile's bits 3 to 9 select the base frame,
                                // drawn from sprite layerIndex; the four overlays come from sprite
                                // layerIndex + 1.
                                Sprite.drawFrame(g2, sx, sy, MapLoader.layerIndex, (MapLoader.tileFlags[cellX][cellY] >> 3) & 127);
                                int a1f = a0f >> 10 & 63;
                                int b1f = b0f >> 10 & 63;
                                int c1f = c0f >> 10 & 63;
                                int d1f = d0f >> 10 & 63;
                                // frontX is shifted by fixed amounts for tile widths 48 and 24
                                // only; other widths use offsetX + sx unchanged.
                                int frontX = MapLoader.offsetX + sx;
                                if (MapLoader.tileWidth == 48) {
                                    frontX -= 7;
                                }
                                if (MapLoader.tileWidth == 24) {
                                    frontX -= 20;
                                }
                                // An overlay frame of 0 draws nothing. The other three tiles are
                                // drawn offsetX right and offsetY down, offsetX left and offsetY
                                // down, and one tile height down from frontX.
                                if (a1f > 0) {
                                    Sprite.drawFrame(g2, frontX, sy, layer, a1f);
                                }
                                if (b1f > 0) {
                                    Sprite.drawFrame(g2, MapLoader.offsetX + frontX, MapLoader.offsetY + sy, layer, b1f);
                                }
                                if (c1f > 0) {
                                    Sprite.drawFrame(g2, frontX - MapLoader.offsetX, MapLoader.offsetY + sy, layer, c1f);
                                }
                                if (d1f > 0) {
                                    Sprite.drawFrame(g2, frontX, MapLoader.tileHeight + sy, layer, d1f);
                                }
                            }
                        } else if (!drawObstacles) {
                            // drawCornerTile may set bit 2 on this block, and the obstacle pass
                            // then repaints it.
                            drawCornerTile(g, cellX, cellY, sx, sy);
                        }
                    }
                    sx = (MapLoader.tileWidth << 1) + sx;
                    cellY -= 2;
                    cellX += 2;
                }
                // Each row starts one tile width right and one tile height down from the last.
                // Once that start passes x 0 it is pulled back two tile widths, and the row moves
                // +2 in y instead of +2 in x, which keeps the start left of the screen.
                renderX = MapLoader.tileWidth + renderX;
                renderY = MapLoader.tileHeight + renderY;
                int nextScreenX = screenX + 2;
                if (renderX > 0) {
                    renderX -= MapLoader.tileWidth << 1;
                    screenY += 2;
                } else {
                    screenX = nextScreenX;
                }
                cellX = screenX;
                sy = renderY;
                cellY = screenY;
            }
            if (!drawObstacles) {
                int dx;
                // When the two text rows differ, the collected and energy icons sit below the
                // score icon by the height of its first frame; otherwise every icon is drawn at
                // row 0.
                if (CityMenuScreen.topTextY != CityMenuScreen.bottomTextY) {
                    dx = Sprite.getHeight(25601, 0);
                } else {
                    dx = 0;
                }
                Sprite.drawFrame(g, CityMenuScreen.scoreX, 0, 25601, 0);
                Game.font.drawString(g,
                        " " + MapLoader.score,
                        CityMenuScreen.scoreX, CityMenuScreen.topTextY, 68);
                // The normal font is used only while collectedCount is below requiredCount, so a
                // count of 20/20 is already drawn in warningFont; energy follows the same rule
                // with maxEnergy.
                Sprite.drawFrame(g, CityMenuScreen.collectedX, dx, 25603, 0);
                (MapLoader.collectedCount < MapLoader.requiredCount ? Game.font : Game.warningFont).drawString(g,
                        " " + collectedCount + "/" + requiredCount,
                                CityMenuScreen.collectedX, CityMenuScreen.bottomTextY, 68);
                Sprite.drawFrame(g, CityMenuScreen.energyX, dx, 25600, 0);
                (MapLoader.currentEnergy < MapLoader.maxEnergy
                        ? Game.font : Game.warningFont).drawString(g,
                        " " + currentEnergy + "/" + maxEnergy,
                                CityMenuScreen.energyX, CityMenuScreen.bottomTextY, 68);
                MapLoader.cameraHandler.draw(g,
                        CityMenuScreen.killsX, 0);
                // Level 7 shows the kill count against a fixed 40.
                if (MapLoader.currentLevel != 7) {
                    Game.font.drawString(g,
                            " " + killCount2,
                            CityMenuScreen.killsX, CityMenuScreen.topTextY, 68);
                } else {
                    Game.font.drawString(g,
                            " " + killCount2 + "/" + 40,
                            CityMenuScreen.killsX, CityMenuScreen.topTextY, 68);
                }
                // For each of the first currentObjectType award entries, the cursor is drawn only
                // when its box, shifted by the cursor offsets, meets the screen. The counter text
                // is drawn either way, offsetY below the entry's point.
                for (int i = 0; i < MapLoader.currentObjectType; ++i) {
                    if (Game.rectsIntersect(
                            MapLoader.exploreAwardData[(i << 2) + 2] - MapLoader.cameraX
                                    + MapLoader.cursor.offsetX,
                            MapLoader.exploreAwardData[(i << 2) + 3] - MapLoader.cameraY
                                    + MapLoader.cursor.offsetY, 0, 0,
                            MapLoader.cursor.width, MapLoader.cursor.height, Screen.width, Screen.height)) {
                        MapLoader.cursor.draw(g,
                                MapLoader.exploreAwardData[(i << 2) + 2]
                                        - MapLoader.cameraX,
                                MapLoader.exploreAwardData[(i << 2) + 3]
                                        - MapLoader.cameraY);
                    }
                    Game.smallFont.drawString(g, String.valueOf(MapLoader.counterSlots[i]), MapLoader.exploreAwardData[(i << 2) + 2] - MapLoader.cameraX,
                            MapLoader.cursor.offsetY + (MapLoader.exploreAwardData[(i << 2) + 3] - MapLoader.cameraY), 33);
                }
                // One more entry, exploreAwardCurrent, is drawn the same way when its index is at
                // or past that count, its first int is positive and gameState is 25.
                if (MapLoader.exploreAwardCurrent >= MapLoader.currentObjectType && MapLoader.exploreAwardData[MapLoader.exploreAwardCurrent << 2] > 0 && Game.gameState == 25) {
                    int i = MapLoader.exploreAwardCurrent;
                    if (Game.rectsIntersect(
                            MapLoader.exploreAwardData[(i << 2) + 2] - MapLoader.cameraX
                                    + MapLoader.cursor.offsetX,
                            MapLoader.exploreAwardData[(i << 2) + 3] - MapLoader.cameraY
                                    + MapLoader.cursor.offsetY, 0, 0,
                            MapLoader.cursor.width, MapLoader.cursor.height, Screen.width, Screen.height)) {
                        MapLoader.cursor.draw(g,
                                MapLoader.exploreAwardData[(i << 2) + 2]
                                        - MapLoader.cameraX,
                                MapLoader.exploreAwardData[(i << 2) + 3]
                                        - MapLoader.cameraY);
                    }
                    Game.smallFont.drawString(g, String.valueOf(MapLoader.counterSlots[i]), MapLoader.exploreAwardData[(i << 2) + 2] - MapLoader.cameraX,
                            MapLoader.exploreAwardData[(i << 2) + 3] - MapLoader.cameraY + MapLoader.cursor.offsetY, 33);
                }
            }
        }
    }

    // Moves the object into the list of the 8x8 grid cell it now stands in.
    public static void placeObject(GameObject o) {
        // Cell indices are posX / 8 and posY / 8, so positions 0 to 7 share cell 0 and position 8
        // starts cell 1. Nothing happens while the cell is unchanged.
        int ny = o.posX / 8;
        int nz = o.posY / 8;
        if (ny != o.cellX || nz != o.cellY) {
            // isActive at the time of the move picks which grid both the add and the remove use.
            // Lists are created on first use.
            if (o.isActive()) {
                if (activeCells[ny][nz] == null) {
                    activeCells[ny][nz] = new ObjectList();
                }
                activeCells[ny][nz].add(o);
                // A value of -1 in either cell field means the object was never placed, so there
                // is no old list to remove it from.
                if (o.cellX != -1 && o.cellY != -1) {
                    activeCells[o.cellX][o.cellY].remove(o);
                }
            } else {
                if (gridCells[ny][nz] == null) {
                    gridCells[ny][nz] = new ObjectList();
                }
                gridCells[ny][nz].add(o);
                if (o.cellX != -1 && o.cellY != -1) {
                    gridCells[o.cellX][o.cellY].remove(o);
                }
            }
            // The cells are stored as bytes, so the comparison above holds only while both indices
            // stay within 0 to 127.
            o.cellX = (byte) ny;
            o.cellY = (byte) nz;
        }
    }

}
