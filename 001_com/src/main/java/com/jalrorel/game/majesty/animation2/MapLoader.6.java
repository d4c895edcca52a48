/*
 * Loads a level from a binary stream into static map state, creates its objects, and draws the
 * overlay animations attached to unit slots. load reads its input in a fixed order: a header, the
 * tile grid, an id table, then a list of typed entity records. Some records become objects at once
 * through obtainObject. Others only leave tile positions that later passes use for starting
 * objects, generated spawner units, timed marker entries and three-wave script entries. Everything
 * load fills is a static field, so other classes read the level through these fields after it
 * returns. drawUnitSprites relies on unitSlots, slotMagicCounts, magicIds and magicSpritesB being
 * filled elsewhere, with eight animation indices reserved per unit slot.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class MapLoader implements Updatable {

    public static ObjectList fxList = new ObjectList();

    public static int mapWidth;

    public static int mapHeight;

    /**
     * mapWidth * tileWidth, filled by load; for example, 40 tiles of 64 pixels give 2560, so
     * halfPixelWidth becomes 1280.
     */
    public static int mapPixelWidth;

    public static int mapPixelHeight;

    public static int halfPixelWidth;

    public static int halfPixelHeight;

    public static int tileWidth;

    public static int tileHeight;

    /**
     * Half of tileWidth; load adds it to the projected x of every entity, so entity positions sit
     * half a tile to the right of the values stored in tileHeights.
     */
    public static int offsetX;

    public static int offsetY;

    /**
     * Set together with anchorY to the first tile, in the y-then-x scan of load, whose projection
     * lands on screen within the view margins; load only writes them while either one is -1.
     */
    public static int anchorX;

    public static int anchorY;

    /**
     * Roughly 80 percent of the tile count, divided by 100 before multiplying: a 50x50 map gives
     * 2500/100*80 = 2000, while 45x45 gives 2025/100 = 20, so 1600.
     */
    public static int mapCapacity;

    public static int revealedCount;

    public static boolean dirtyFlag;

    /**
     * After load, each entry keeps the raw value's bits from bit 1 upward shifted two places left,
     * moves raw bit 0 to bit 1, always sets bit 2 and always clears bit 0.
     */
    public static short[][] tileFlags;

    /**
     * Holds projected screen coordinates rather than heights: column 2x stores tile (x, y)'s
     * projected x and column 2x+1 its projected y, both without the half-tile offsetX.
     */
    public static int[][] tileHeights;

    /**
     * One list per 8x8 block of tiles, sized gridCols by gridRows, which round partial blocks up.
     */
    public static ObjectList[][] gridCells;

    public static ObjectList[][] activeCells;

    public static ObjectList effectList;

    public static ObjectList activeObjects;

    public static ObjectList enemyList;

    public static int specialCount;

    public static ObjectList pickupList = new ObjectList();

    public static ObjectList mobList = new ObjectList();

    public static int killCount = 0;

    public static ObjectList gatherList;

    public static int coinCount = 0;

    public static int keyCount = 0;

    public static int itemCount = 0;

    public static int rescueCount = 0;

    public static int secretCount = 0;

    public static int[] exploreAwardData;

    public static int stepCount = 0;

    public static int baseSpawnCount = 0;

    public static int failCount = 0;

    public static int spawnedCount = 0;

    public static int alertCount = 0;

    public static ObjectList effects;

    public static int chestCount = 0;

    public static int doorCount = 0;

    public static int switchCount = 0;

    public static int enemyCount = 0;

    public static int moveCount = 0;

    public static int missingBonus = 0;

    public static ObjectList npcList = new ObjectList();

    public static ObjectList triggerList = new ObjectList();

    public static int[] scoreTable;

    public static int collectedCount = 0;

    public static int bossKills = 0;

    public static int currentEnergy = 0;

    public static int lootCount = 0;

    public static int[][] gridValues;

    public static int gridCols;

    public static int gridRows;

    public static int cameraX;

    public static int cameraY;

    public static int lastScrollX;

    public static int spawnKind;

    /**
     * Replaced by each type 32 record; each byte is read unsigned, so every id is between 0 and
     * 255.
     */
    public static int[] bonusIds;

    public static int bonusMode;

    public static int bonusTimeA;

    public static int bonusTimeB;

    /**
     * The latest type 32 record's byte times 1200; load copies it into the spawnInterval of every
     * type 53 object that follows that record in the stream.
     */
    public static int dropTime;

    public static int currentLevel;

    public static int stage;

    public static int counter;

    public static boolean hasBonusA;

    public static boolean hasBonusB;

    public static boolean hasBonusC;

    public static boolean hasBonusD;

    public static ObjectList candidates;

    /**
     * Collects every object created for type 25 or 30 records; load creates the list on first use
     * instead of on every call.
     */
    static ObjectList currentNode;

    static int nodeIndex;

    static int scrollOffsetY;

    public static int bossCount;

    static Animation spriteBankA;

    static Animation spriteBankB;

    static Animation spriteBankC;

    static Animation spriteBankD;

    static Animation spriteBankE;

    static Animation spriteBankF;

    static Animation spriteBankG;

    static Animation spriteBankH;

    static Animation spriteBankI;

    static Animation spriteBankJ;

    static Animation spriteBankK;

    /**
     * Fifteen counters that load replaces with a zeroed array.
     */
    public static int[] counterSlots = new int[15];

    /**
     * Tile x in the upper 16 bits and tile y in the lower 16 bits: marker tile (12, 7) is stored
     * as 12<<16 | 7 = 786439.
     */
    public static int[] markerPositions;

    public static int markerCount;

    /**
     * One frame list per marker entry, each a repeating prefix of the chosen markerFrameTables
     * row.
     */
    public static int[][] markerFrames;

    public static int[] markerParamA;

    /**
     * For marker entries, the delay value of the next step in the same path, or -1 on the path's
     * last step.
     */
    public static int[] flags;

    public static int[] markerParamC;

    public static int[] markerParamD;

    public static int[] markerParamE;

    public static int[][] scriptWaveCounts;

    public static int[][][] scriptWaveTypes;

    public static int[][] scriptWaveTicks;

    /**
     * Packs both tile coordinates of a type 254 point, x in the upper 16 bits and y in the lower,
     * in the same way as markerPositions.
     */
    public static int[] scriptSpawnX;

    public static int lastScrollY;

    public static int layerIndex;

    public static GameObject cameraTarget2 = null;

    public static int scrollOffsetX;

    public static boolean clearOnLoad2 = true;

    public static int viewMarginX;

    public static int viewSpanX;

    public static int viewMarginY;

    public static int viewSpanY;

    public static ObjectList eventList;

    public static int killCount2;

    public static int score;

    public static int scriptCount;

    public static int[] scriptWaveIndex;

    public static int[] scriptBlockFlag;

    /**
     * Each entry is the id's first byte shifted left 16, ORed with the second byte read unsigned.
     */
    public static int[] idMap;

    static Unit[] unitSlots;

    static int[] slotMagicCounts;

    static int[] magicIds;

    /**
     * Reset to 10 by every load.
     */
    public static int maxSlots = 10;

    static Animation[] magicSpritesB;

    /**
     * Overlays for slot n use indices n*8 up to n*8 + slotMagicCounts[n] - 1 of magicSpritesB and
     * magicIds; slot 2 with three overlays, for example, uses 16, 17 and 18.
     */
    static void drawUnitSprites(Graphics graphics, int slot, int drawX, int drawY) {
        for (int s = 0; s < slotMagicCounts[slot]; s++) {
            int animIndex = (slot << 3) + s;
            // An animationId of -1 marks an empty overlay, which is neither drawn nor advanced.
            if (magicSpritesB[animIndex].animationId != -1) {
                // While bit 32 of the unit's stateFlags is set, nothing is drawn, but advanceFrame
                // still runs so the overlay keeps progressing while hidden.
                if ((unitSlots[slot].stateFlags & 32) == 0) {
                    // Overlays with id 18 or 20 are raised by a quarter of the unit sprite's
                    // height; a 48-pixel sprite lifts them 12 pixels.
                    if (magicIds[animIndex] != 18 && magicIds[animIndex] != 20) {
                        magicSpritesB[animIndex].draw(graphics, drawX, drawY);
                    } else {
                        int offsetBy = unitSlots[slot].sprite.height;
                        magicSpritesB[animIndex].draw(graphics, drawX, drawY - (offsetBy >> 2));
                    }
                } else {
                    magicSpritesB[animIndex].advanceFrame();
                }
            }
        }
    }

    /**
     * Every field is read by position with no tags, so the stream must match this order exactly; a
     * wrong count or an unhandled record layout shifts every read after it. compactFormat drops
     * the countB records, skips the generated starting objects, units and linkChildUnits, and
     * centres the view on tile (10, 10).
     */
    public static void load(DataInputStream stream, boolean compactFormat) throws IOException {
        // The starting score grows with levelParams[4]: a value of 2 gives (2+1)*5000 = 15000.
        // paramA picks the spawnTables row, paramB the spawnIndexLists row, and paramC the
        // markerFrameTables and scriptWaveFrames rows used further down.
        int initialScore = (BuildPlanner.levelParams[4] + 1) * 5000;
        int paramA = BuildPlanner.levelParams[0];
        int paramB = BuildPlanner.levelParams[1];
        int paramC = BuildPlanner.levelParams[2];
        System.out.println("diff_level = " + Game.difficultyLevel);
        // clearAll runs first; all the lists and tables below are then freshly allocated, so
        // nothing from the previous level stays in them.
        clearAll();
        stage = 0;
        EnemyAnimations.attackFrameOrderA = new int[2];
        killCount2 = 0;
        score = initialScore;
        Main.collectGarbage();
        counter = 0;
        candidates = new ObjectList();
        effectList = new ObjectList();
        activeObjects = new ObjectList();
        enemyList = new ObjectList();
        effects = new ObjectList();
        fxList = new ObjectList();
        pickupList = new ObjectList();
        mobList = new ObjectList();
        npcList = new ObjectList();
        triggerList = new ObjectList();
        gatherList = new ObjectList();
        eventList = new ObjectList();
        scoreTable = new int[50];
        exploreAwardData = new int[60];
        counterSlots = new int[15];
        clearOnLoad2 = true;
        maxSlots = 10;
        // Only level 2 switches all four bonus flags on; on other levels load leaves them as they
        // were.
        if (currentLevel == 2) {
            hasBonusD = true;
            hasBonusC = true;
            hasBonusB = true;
            hasBonusA = true;
        }
        // The mask keeps ids above 32767 positive; the bits from bit 10 up later pick the unit
        // variant for generated spawners.
        layerIndex = stream.readShort() & 0xFFFF;
        Main.logMessage("Location animId=" + layerIndex);
        mapWidth = stream.readShort();
        Main.logMessage("mapWidth=" + mapWidth);
        mapHeight = stream.readShort();
        Main.logMessage("mapHeight=" + mapHeight);
        tileWidth = stream.readShort();
        offsetX = tileWidth >> 1;
        tileHeight = stream.readShort();
        offsetY = tileHeight >> 1;
        mapPixelWidth = mapWidth * tileWidth;
        halfPixelWidth = mapPixelWidth >> 1;
        mapPixelHeight = mapHeight * tileHeight;
        halfPixelHeight = mapPixelHeight >> 1;
        // Integer arithmetic; see the field comment for worked values.
        mapCapacity = mapHeight * mapWidth / 100 * 80;
        revealedCount = 0;
        dirtyFlag = false;
        int[] dims = {mapWidth, mapHeight};
        // tileFlags is indexed [x][y], and so are the grid arrays below.
        tileFlags = (short[][]) Array.newInstance(short.class, dims);
        // Twice as many columns as tiles, because each tile stores two projected values.
        int[] dims1 = {mapWidth << 1, mapHeight};
        tileHeights = (int[][]) Array.newInstance(int.class, dims1);
        // Round up to whole 8-tile blocks: a 60-tile width gives 60/8 = 7, and since 7*8 = 56 <
        // 60, gridCols becomes 8.
        gridCols = mapWidth / 8;
        gridRows = mapHeight / 8;
        if (gridCols * 8 < mapWidth) {
            gridCols++;
        }
        if (gridRows * 8 < mapHeight) {
            gridRows++;
        }
        int[] gridCellDims = {gridCols, gridRows};
        gridCells = (ObjectList[][]) Array.newInstance(ObjectList.class, gridCellDims);
        int[] activeCellDims = {gridCols, gridRows};
        activeCells = (ObjectList[][]) Array.newInstance(ObjectList.class, activeCellDims);
        int[] gridValueDims = {gridCols, gridRows};
        gridValues = (int[][]) Array.newInstance(int.class, gridValueDims);
        initTileWeights();
        killCount = 0;
        coinCount = 0;
        keyCount = 0;
        itemCount = 0;
        rescueCount = 0;
        secretCount = 0;
        stepCount = 0;
        baseSpawnCount = 0;
        failCount = 0;
        spawnedCount = 0;
        alertCount = 0;
        chestCount = 0;
        doorCount = 0;
        switchCount = 0;
        enemyCount = 0;
        moveCount = 0;
        missingBonus = 0;
        collectedCount = 0;
        bossKills = 0;
        currentEnergy = 0;
        cameraX = 0;
        cameraY = 0;
        lastScrollX = 0;
        lastScrollY = 0;
        // A short count, then one byte per animation resource to load, all read before the tile
        // data.
        short animCount = stream.readShort();
        for (int k = 0; k < animCount; k++) {
            Game.loadResource("/anims", stream.readByte());
        }
        // Two tiles of slack on each side of the screen, used by the anchor test below.
        viewMarginX = tileWidth * 2;
        viewSpanX = tileWidth * 2;
        viewMarginY = tileHeight * 2;
        viewSpanY = tileHeight * 2;
        // Tiles are stored row by row, y in the outer loop and x in the inner one, one short each.
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                tileFlags[x][y] = stream.readShort();
                // Worked example: raw 5 (binary 101) gives 5<<2 = 20, masked with 0xFFF8 to 16;
                // raw bit 0 adds 2 and the constant adds 4, so the stored flags are 22.
                tileFlags[x][y] = (short) (tileFlags[x][y] << 2 & 0xFFF8 | (tileFlags[x][y] & 1) << 1 | 4);
                // Isometric projection: with 64x32 tiles, tile (3, 1) gives x = 32*3 - 32*1 = 64
                // and y = 16*3 + 16*1 = 64.
                int isoX = (tileWidth >> 1) * x - (tileWidth >> 1) * y;
                int isoY = (tileHeight >> 1) * x + (tileHeight >> 1) * y;
                tileHeights[x << 1][y] = isoX;
                tileHeights[(x << 1) + 1][y] = isoY;
                // Once the first visible tile sets both anchors, neither is -1 any more, so later
                // tiles never move them.
                if ((anchorX == -1 || anchorY == -1) && viewMarginX + isoX - cameraX >= 0 && isoX - cameraX - viewSpanX <= Screen.screenWidth && viewMarginY + isoY - cameraY >= 0 && isoY - cameraY - viewSpanY <= Screen.screenHeight) {
                    anchorX = x;
                    anchorY = y;
                }
            }
        }
        // Run only after the whole tile grid has been read and projected.
        TileMap.init();
        TileMap.build();
        idMap = null;
        enemyList.clear();
        // The count is a signed byte, followed by two bytes per id.
        byte idCount = stream.readByte();
        idMap = new int[idCount];
        for (int idx = 0; idx < idCount; idx++) {
            byte idHi = stream.readByte();
            byte idLo = stream.readByte();
            // For bytes 2 and -56 (unsigned 200), the id is 2<<16 | 200 = 131272; a negative first
            // byte stays sign-extended and gives a negative id.
            idMap[idx] = idHi << 16 | (idLo & 0xFF);
        }
        short countA = stream.readShort();
        short countB = stream.readShort();
        short countC = stream.readShort();
        // countB is always read but is only counted in the full format: counts 5, 3 and 2 give 7
        // records in compact format and 10 otherwise.
        int total = compactFormat ? countA + countC : countB + countA + countC;
        // Fixed capacities: 24 marker entries, 20 script entries, and 20 tile positions (40 ints)
        // per temporary position list.
        markerPositions = new int[24];
        markerFrames = new int[24][];
        markerParamD = new int[24];
        markerParamA = new int[24];
        markerParamC = new int[24];
        flags = new int[24];
        markerCount = 0;
        markerParamE = new int[24];
        scriptCount = 0;
        scriptSpawnX = new int[20];
        scriptWaveCounts = new int[20][];
        scriptWaveTicks = new int[20][];
        scriptWaveTypes = new int[20][][];
        scriptWaveIndex = new int[20];
        scriptBlockFlag = new int[20];
        int[] spawnPosA = new int[40];
        int[] spawnPosB = new int[40];
        int[] spawnPosC = new int[40];
        int[] spawnPosD = new int[40];
        int pickupCount = 0;
        int scriptEntryCount = 0;
        int markerEntryCount = 0;
        int spawnEntryCount = 0;
        for (int entry = 0; entry < total; entry++) {
            // Each record starts with an unsigned type byte and two signed short tile coordinates,
            // projected with the half-tile offset.
            int typeCode = stream.readByte() & 0xFF;
            short tx = stream.readShort();
            short ty = stream.readShort();
            int isoX = (tileWidth >> 1) * tx - (tileWidth >> 1) * ty + offsetX;
            int isoY = (tileHeight >> 1) * tx + (tileHeight >> 1) * ty;
            byte flagA;
            int p;
            byte flagC;
            int flagB;
            // Type 255 records keep only their position. The rest is skipped: three bytes, a
            // counted list of bytes, then one more byte.
            if (typeCode == 255) {
                spawnPosA[(markerEntryCount << 1) + 0] = tx;
                spawnPosA[(markerEntryCount << 1) + 1] = ty;
                markerEntryCount++;
                stream.readByte();
                stream.readByte();
                stream.readByte();
                byte subCount = stream.readByte();
                for (p = 0; p < subCount; p++) {
                    stream.readByte();
                }
                stream.readByte();
            } else if (typeCode == 254) {
                spawnPosB[(scriptEntryCount << 1) + 0] = tx;
                spawnPosB[(scriptEntryCount << 1) + 1] = ty;
                scriptEntryCount++;
                byte flagA2 = stream.readByte();
                for (p = 0; p < flagA2; p++) {
                    stream.readByte();
                    byte flagC2 = stream.readByte();
                    for (int q = 0; q < flagC2; q++) {
                        stream.readByte();
                    }
                }
                stream.readByte();
            } else {
                // Ordinary records carry flagC, flagB and flagA bytes; lookupValue replaces flagB
                // unless it returns 99.
                if (!isGameKey(typeCode)) {
                    flagC = stream.readByte();
                    flagB = stream.readByte();
                    p = lookupValue(typeCode);
                    if (p != 99) {
                        flagB = p;
                    }
                    flagA = stream.readByte();
                    // A type 32 record stores a candidate start point and overwrites the
                    // level-wide spawnKind, bonus and drop settings. typeCode becomes -1, so no
                    // object is created for it and the reserved-position test below does not
                    // match.
                    if (typeCode == 32) {
                        spawnPosD[(spawnEntryCount << 1) + 0] = tx;
                        spawnPosD[(spawnEntryCount << 1) + 1] = ty;
                        spawnEntryCount++;
                        stream.readInt();
                        spawnKind = stream.readByte();
                        byte subCount = stream.readByte();
                        bonusIds = new int[subCount];
                        for (int b = 0; b < subCount; b++) {
                            bonusIds[b] = stream.readByte() & 0xFF;
                        }
                        bonusMode = stream.readByte();
                        // Times are record bytes scaled by 1200; a byte of 3 gives 3600 for both
                        // bonus timers.
                        bonusTimeA = stream.readByte() * 1200;
                        bonusTimeB = bonusTimeA;
                        dropTime = stream.readByte() * 1200;
                        typeCode = -1;
                    }
                    // These codes create no object from the record; only their position is kept,
                    // and their remaining bytes are skipped.
                    if (typeCode == 64 || typeCode == 65 || typeCode == 66
                            || typeCode == 67 || typeCode == 68 || typeCode == 69
                            || typeCode == 70 || typeCode == 71 || typeCode == 72
                            || typeCode == 73 || typeCode == 74 || typeCode == 75
                            || typeCode == 249 || typeCode == 76 || typeCode == 124
                            || typeCode == 125 || typeCode == 126 || typeCode == 250
                            || typeCode == 245 || typeCode == 246 || typeCode == 248) {
                        // positions kept for the units generated after the entries are read
                        spawnPosC[(pickupCount << 1) + 0] = tx;
                        spawnPosC[(pickupCount << 1) + 1] = ty;
                        pickupCount++;
                        stream.readByte();
                        stream.readByte();
                        byte paramCount = stream.readByte();
                        for (int q = 0; q < paramCount; q++) {
                            stream.readByte();
                        }
                        byte extraCount = stream.readByte();
                        for (int q = 0; q < extraCount; q++) {
                            stream.readByte();
                        }
                        stream.readByte();
                        stream.readByte();
                        typeCode = -1;
                    }
                } else {
                    // For codes that isGameKey accepts, no flag bytes are read and fixed defaults
                    // are used instead.
                    flagA = 1;
                    flagB = 99;
                    flagC = 1;
                }
                if (typeCode != -1) {
                    GameObject object = obtainObject(tx, ty, isoX, isoY, typeCode, false, null, flagC, flagB, flagA);
                    // Types 11, 12 and 247 each add to lootCount; 247 also adds to specialCount.
                    if (typeCode == 12 || typeCode == 11 || typeCode == 247) {
                        lootCount++;
                        if (typeCode == 247) {
                            specialCount++;
                        }
                    }
                    // Uses dropTime from the latest type 32 record read before this one.
                    if (typeCode == 53) {
                        ((Unit) object).spawnInterval = dropTime;
                    }
                    // Types 25 and 30 read no further bytes and are grouped into currentNode.
                    if (typeCode == 25 || typeCode == 30) {
                        if (currentNode == null) {
                            currentNode = new ObjectList();
                        }
                        currentNode.add(object);
                    } else {
                        // Types 12 and 247 end with a counted list of content ids; one is chosen
                        // at random, and an empty list leaves contentId at -1.
                        if (typeCode == 12 || typeCode == 247) {
                            byte subCount = stream.readByte();
                            int[] typeIds = new int[subCount];
                            for (int b = 0; b < subCount; b++) {
                                typeIds[b] = stream.readByte();
                            }
                            object.contentId = -1;
                            if (typeIds.length != 0) {
                                object.contentId = (short) typeIds[Main.randomIndex(typeIds.length)];
                            }
                            // For type 247, a content id from 0 to 9 reveals the area around the
                            // object's tile. No content at all switches the object to its open
                            // animation, sets flag 4 and adds it to candidates.
                            if (typeCode == 247) {
                                if (object.contentId >= 0 && object.contentId <= 9) {
                                    EnemyAnimations.revealArea(object.tileX, object.tileY, 0);
                                }
                                if (object.contentId == -1) {
                                    EnemyAnimations.setOpenAnim(object);
                                    object.setFlag(4, true);
                                    candidates.add(object);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Place the starting objects around a randomly chosen type 32 point
        int centerX;
        int centerY;
        if (!compactFormat) {
            // A start point is picked at random among the type 32 records read above.
            int pick = Main.randomIndex(spawnEntryCount);
            centerX = spawnPosD[(pick << 1) + 0];
            centerY = spawnPosD[(pick << 1) + 1];
            int length = spawnTables[paramA].length;
            int rowX = centerX;
            int rowY = centerY;
            for (int q = 0; q < length; q++) {
                // A table row of type 32 is placed exactly on the start point; any other type
                // retries random offsets of up to 10 tiles until BuildPlanner accepts the spot.
                if (spawnTables[paramA][q][0] == 32) {
                    rowY = centerY;
                    rowX = centerX;
                } else {
                    int random = 0;
                    while (random == 0) {
                        rowX = Main.randomRange(-10, 10) + centerX;
                        rowY = Main.randomRange(-10, 10) + centerY;
                        BuildPlanner.selectBuilding(spawnTables[paramA][q][0]);
                        BuildPlanner.tileX = rowX;
                        BuildPlanner.tileY = rowY;
                        // Positions within 10 tiles of any map edge are rejected: on a
                        // 64-tile-wide map, tileX must be 10 to 53.
                        if (BuildPlanner.tileX < 10 || BuildPlanner.tileX >= mapWidth - 10 || BuildPlanner.tileY < 10 || BuildPlanner.tileY >= mapHeight - 10) {
                            BuildPlanner.tileX = -1;
                            BuildPlanner.tileY = -1;
                        } else {
                            System.out.println("type:" + spawnTables[paramA][q][0] + "; coords: " + rowX + "," + rowY);
                            // The footprint is cleared only for an accepted position, and the loop
                            // repeats until isPlacementFree succeeds.
                            if (BuildPlanner.isPlacementFree()) {
                                BuildPlanner.clearFootprint();
                                random = 1;
                            }
                        }
                    }
                }
                // Placed objects take flagC from table column 1, with flagB fixed at 3 and flagA
                // at 1.
                obtainObject(rowX, rowY, (tileWidth >> 1) * rowX - (tileWidth >> 1) * rowY + offsetX, (tileHeight >> 1) * rowX + (tileHeight >> 1) * rowY, spawnTables[paramA][q][0], false, null, spawnTables[paramA][q][1], 3, 1);
            }
            // Generated units on randomly chosen reserved positions, count depends on difficulty
            int[] spawnIndices = spawnIndexLists[paramB];
            // Difficulty 0 generates 3 units, difficulty 2 generates 9, and any other level
            // generates 6.
            int baseCount = Game.difficultyLevel == 0 ? 3 : 6;
            int passes = Game.difficultyLevel == 2 ? 9 : baseCount;
            for (int r = 0; r < passes; r++) {
                int pickIndex = Main.randomIndex(pickupCount);
                int spawnTx = spawnPosC[(pickIndex << 1) + 0];
                int spawnTy = spawnPosC[(pickIndex << 1) + 1];
                int spawnIsoX = (tileWidth >> 1) * spawnTx - (tileWidth >> 1) * spawnTy + offsetX;
                int spawnIsoY = (tileHeight >> 1) * spawnTx + (tileHeight >> 1) * spawnTy;
                // Swap-remove: the last reserved position moves into the chosen slot, so no
                // position is used twice. With 5 positions and pick 1, position 4 goes into slot 1
                // and 4 positions remain.
                spawnPosC[(pickIndex << 1) + 0] = spawnPosC[((pickupCount - 1) << 1) + 0];
                spawnPosC[(pickIndex << 1) + 1] = spawnPosC[((pickupCount - 1) << 1) + 1];
                pickupCount--;
                // layerIndex 47*1024 = 48128 gives layerKey 47; keys 46 and 47 select alternate
                // object codes in the cases below.
                int layerKey = layerIndex >> 10;
                // Template heads that match no case keep code 64, whatever the layer key.
                int animCode = 64;
                int templateIndex = spawnIndices[r];
                // object code follows the template's first entry and the location
                switch (unitTemplates[templateIndex][0]) {
                    case 80:
                    case 82:
                    case 87:
                        animCode = 65;
                        if (layerKey == 46) {
                            animCode = 69;
                        }
                        if (layerKey == 47) {
                            animCode = 67;
                        }
                        break;
                    case 81:
                    case 83:
                        animCode = 64;
                        if (layerKey == 46) {
                            animCode = 68;
                        }
                        if (layerKey == 47) {
                            animCode = 66;
                        }
                        break;
                    case 84:
                    case 86:
                        // Half of these templates take the 64 family, adjusted for the layer key;
                        // the other half always use code 124.
                        if (Main.randomIndex(2) == 0) {
                            animCode = 64;
                            if (layerKey == 46) {
                                animCode = 68;
                            }
                            if (layerKey == 47) {
                                animCode = 66;
                            }
                            break;
                        }
                        Main.randomIndex(3);
                        animCode = 124;
                        break;
                    case 85:
                        animCode = 64;
                        if (layerKey == 46) {
                            animCode = 68;
                        }
                        if (layerKey == 47) {
                            animCode = 66;
                        }
                        break;
                    case 89:
                    case 90:
                    case 91:
                    case 93:
                        animCode = 74;
                        // Variant 0 keeps 74; variants 1 to 3 pick 71 to 73.
                        int variant = Main.randomIndex(4);
                        if (variant == 1) {
                            animCode = 71;
                        }
                        if (variant == 2) {
                            animCode = 72;
                        }
                        if (variant == 3) {
                            animCode = 73;
                        }
                        break;
                }
                // Start node, wait time and queue length all go through the difficulty helpers
                // before the unit is created.
                int startNode = reduceByDifficulty(6);
                int waitTicks = halveByDifficulty(3600);
                int templateLength = unitTemplates[templateIndex].length;
                int targetLength = boostByDifficulty(templateLength);
                Unit unit = (Unit) obtainObject(spawnTx, spawnTy, spawnIsoX, spawnIsoY, animCode, false, null, 1, 1, 2);
                // The queue is filled from the template and, if longer, repeats it cyclically:
                // template [a, b, c] with target length 5 gives [a, b, c, a, b]. A shorter target
                // truncates it.
                unit.spawnQueue = new int[targetLength];
                for (int q = 0; q < templateLength; q++) {
                    if (q < unit.spawnQueue.length) {
                        unit.spawnQueue[q] = unitTemplates[templateIndex][q];
                    }
                }
                if (targetLength > templateLength) {
                    for (int q = templateLength; q < targetLength; q++) {
                        unit.spawnQueue[q] = unit.spawnQueue[q - templateLength];
                    }
                }
                // spawnList refers to the same array as spawnQueue, not a copy.
                unit.spawnList = unit.spawnQueue;
                // The first timer and the repeat interval both start at the same
                // difficulty-adjusted wait.
                unit.spawnTimer = waitTicks;
                unit.spawnStart = startNode;
                unit.spawnInterval = waitTicks;
            }
        } else {
            // Compact levels create no generated objects and centre on a fixed tile instead.
            centerX = 10;
            centerY = 10;
        }
        // Регистрация маркеров (type 255)
        for (int markerIndex = 0; markerIndex < markerEntryCount; markerIndex++) {
            // marker events
            int markerX = spawnPosA[(markerIndex << 1) + 0];
            // Each type 255 point adds one marker entry per step of the chosen frame table, so a
            // point with a 4-step path uses 4 of the 24 slots.
            int markerY = spawnPosA[(markerIndex << 1) + 1];
            // Delays grow by twice stepDelay per step: with a base of 6 and a step of 4,
            // successive entries get markerParamA 6, 14, 22 and flags 14, 22, 30, with -1 on the
            // last.
            int baseDelay = reduceByDifficulty(6);
            int stepDelay = halveByDifficulty(4);
            int nextDelay = stepDelay * 2 + baseDelay;
            int markerParam = boostByDifficulty(2);
            int pathLength = markerFrameTables[paramC].length;
            int pathStep = 0;
            while (pathStep < pathLength) {
                markerParamA[markerCount] = baseDelay;
                flags[markerCount] = pathStep >= pathLength - 1 ? -1 : nextDelay;
                markerParamC[markerCount] = stepDelay * 1200;
                markerParamD[markerCount] = markerParam;
                markerPositions[markerCount] = markerX << 16 | markerY;
                markerFrames[markerCount] = new int[pathLength];
                // Entry k repeats the first k+1 frames: for table [t0, t1, t2, t3], step 1 gives
                // [t0, t1, t0, t1] and step 0 gives [t0, t0, t0, t0].
                for (int q = 0; q < pathLength; q++) {
                    if (q < pathStep + 1) {
                        markerFrames[markerCount][q] = markerFrameTables[paramC][q];
                    } else {
                        markerFrames[markerCount][q] = markerFrames[markerCount][q - (pathStep + 1)];
                    }
                }
                markerParamE[markerCount] = 2;
                markerCount++;
                pathStep++;
                baseDelay = nextDelay;
                nextDelay = stepDelay * 2 + nextDelay;
            }
        }
        // Регистрация скриптовых триггеров (type 254)
        for (int scriptIndex = 0; scriptIndex < scriptEntryCount; scriptIndex++) {
            // script events
            scriptSpawnX[scriptCount] = spawnPosB[(scriptIndex << 1) + 0] << 16 | spawnPosB[(scriptIndex << 1) + 1];
            // Each type 254 point gets exactly three waves. Each wave uses its delay from
            // scriptWaveDelays times 1200 and its own copy of the same scriptWaveFrames row.
            scriptWaveCounts[scriptCount] = new int[3];
            scriptWaveTicks[scriptCount] = new int[3];
            scriptWaveTypes[scriptCount] = new int[3][];
            for (int w = 0; w < 3; w++) {
                scriptWaveTicks[scriptCount][w] = scriptWaveDelays[w] * 1200;
                int waveLength = scriptWaveFrames[paramC].length;
                scriptWaveCounts[scriptCount][w] = waveLength;
                scriptWaveTypes[scriptCount][w] = new int[waveLength];
                for (int q = 0; q < waveLength; q++) {
                    scriptWaveTypes[scriptCount][w][q] = scriptWaveFrames[paramC][q];
                }
            }
            scriptBlockFlag[scriptCount] = 2;
            scriptCount++;
        }
        // Menu widths are updated after all objects and generated units exist; child units are
        // linked only for the full format, which is the one that creates generated units.
        BuildPlanner.updateMenuWidths();
        if (!compactFormat) {
            linkChildUnits();
        }
        initSprites();
        // The view is centred on the chosen start point, or on (10, 10) in compact format, after
        // initSprites.
        centerOn(centerX, centerY);
        Text.reload();
        // The sprite banks are created stopped, with ticking and playback both off.
        spriteBankA = new Animation(40988);
        spriteBankB = new Animation(40985);
        spriteBankC = new Animation(40982);
        spriteBankA.setTicking(false);
        spriteBankB.setTicking(false);
        spriteBankC.setTicking(false);
        spriteBankA.setPlaying(false);
        spriteBankB.setPlaying(false);
        spriteBankC.setPlaying(false);
        spriteBankD = new Animation(40989);
        spriteBankE = new Animation(40986);
        spriteBankF = new Animation(40983);
        spriteBankD.setTicking(false);
        spriteBankE.setTicking(false);
        spriteBankF.setTicking(false);
        spriteBankD.setPlaying(false);
        spriteBankE.setPlaying(false);
        spriteBankF.setPlaying(false);
        spriteBankG = new Animation(40990);
        spriteBankH = new Animation(40987);
        spriteBankI = new Animation(40984);
        spriteBankG.setTicking(false);
        spriteBankH.setTicking(false);
        spriteBankI.setTicking(false);
        spriteBankG.setPlaying(false);
        spriteBankH.setPlaying(false);
        spriteBankI.setPlaying(false);
        spriteBankJ = new Animation(40980);
        spriteBankK = new Animation(40981);
        spriteBankJ.setTicking(false);
        spriteBankK.setTicking(false);
        spriteBankJ.setPlaying(false);
        spriteBankK.setPlaying(false);
        // Unlike the banks, cameraHandler ticks, plays and bounces back and forth between its
        // ends.
        cameraHandler = new Animation(25602);
        cameraHandler.setTicking(true);
        cameraHandler.setPingPong(true);
        cameraHandler.setPlaying(true);
        CityMenuScreen.initLayout();
        initMusic();
        // Garbage is collected both before allocation at the start and after loading finishes.
        Main.collectGarbage();
    }

    private static Animation cameraHandler;
}
