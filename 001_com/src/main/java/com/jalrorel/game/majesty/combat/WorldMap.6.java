/*
 * Builds one playable map location from a binary stream into static world state that the rest of
 * the game reads. loadLocation clears the previous state and reads the header and tiles. It then
 * reads the placed objects, turning spawn, start and lair-slot records into local tables instead
 * of entities. On a fresh game it adds the heroes and random lairs, then builds the wave and raid
 * schedules and sets up sprites, camera and overlays. The fields are read in one fixed order, so
 * the stream layout and the order of reads must match. drawUnitEffects draws the per-unit effect
 * animations that initMagicArrays sets up.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Renderer;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

/**
 * All map state lives in static fields, so only one location exists at a time and each call to
 * loadLocation rebuilds most of it in place.
 */
public class WorldMap implements Drawable {
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Map size in pixels is tile count times tile size; the half values are taken with a right
     * shift, so odd sizes round down.
     */
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    public static int halfMapPixelWidth;
    public static int halfMapPixelHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    /**
     * The first tile, in stream order, that lies inside the screen margins during loading; it is
     * chosen only while one of these two is still -1.
     */
    public static int startTileX;
    public static int startTileY;
    /**
     * Set to 80 percent of all tiles, dividing by 100 before multiplying: a 75x75 map gives 5625 /
     * 100 = 56, then 56 * 80 = 4480.
     */
    public static int exploreTarget;
    public static int exploredCount;
    public static boolean exploreDone;
    /**
     * Indexed [x][y]; holds the loaded tile flags in the runtime bit layout built during loading.
     */
    public static short[][] tileFlags;
    // Screen position of every tile: [x * 2] holds the x coordinate, [x * 2 + 1] the y coordinate.
    public static int[][] tileScreenCoords;
    /**
     * One list per 8x8 tile block, indexed [col][row]; loading only allocates the grid, so every
     * cell starts as null.
     */
    public static ObjectList[][] blockCells;
    public static ObjectList[][] airCells;
    public static ObjectList unitList;
    public static ObjectList groundList;
    public static ObjectList itemList;
    public static int specialTileCount;
    public static ObjectList actors;
    public static int[] itemPositions;
    public static ObjectList floorTiles;
    public static int[] objectSlots;
    /**
     * One weight per 8x8 block, filled by updateEdgeWeights right after the grid is allocated.
     */
    public static int[][] edgeWeights;
    public static int gridCols;
    public static int gridRows;
    public static int scrollX;
    public static int scrollY;
    public static int frameCounter;
    /**
     * These three hold the data read from the last start-point record (type 32) in the stream.
     */
    public static int startParam;
    public static int[] startUnitTypes;
    public static int startMode;
    /**
     * Both delays are the stream byte times 1200, so a byte of 3 becomes 3600.
     */
    public static int firstWaveDelay;
    public static int waveTimer;
    public static int lairSpawnDelay;
    public static int gameMode;
    public static int selectedIndex;
    public static int menuState;
    public static boolean canSave;
    public static boolean canRespawn;
    public static boolean canAttack;
    public static boolean canJump;
    public static ObjectList reserveList;
    static ObjectList deferredObjects;
    static int spawnOffsetX;
    static int spawnOffsetY;
    public static int nextSpawnId;
    static Sprite handlerC;
    static Sprite handlerD;
    static Sprite handlerE;
    static Sprite handlerF;
    static Sprite handlerG;
    static Sprite handlerH;
    static Sprite handlerI;
    static Sprite handlerJ;
    static Sprite handlerK;
    static Sprite handlerL;
    static Sprite handlerM;
    /**
     * Parallel arrays indexed by wave number, each allocated with room for 24 waves; positions
     * pack tile x into the high 16 bits and tile y into the low bits.
     */
    public static int[] wavePositions;
    public static int waveCount;
    public static int[][] waveUnits;
    public static int[] waveStarts;
    public static int[] waveNext;
    public static int[] waveIntervals;
    public static int[] waveSizes;
    public static int[] waveStates;
    /**
     * Parallel arrays indexed by raid number, with room for 20 raids; each raid has three phases,
     * and each phase has its own delay and unit list.
     */
    public static int[][] raidUnitCounts;
    public static int[][][] raidUnits;
    public static int[][] raidDelays;
    public static int[] raidPositions;
    public static int eventCounter;
    public static int locationAnimId;
    public static int viewIndex;
    /**
     * Each margin is two tiles, so a tile counts as on screen slightly beyond the visible edge.
     */
    public static int marginLeft;
    public static int marginRight;
    public static int marginTop;
    public static int marginBottom;
    public static ObjectList pickups;
    public static int income;
    public static int gold;
    public static int raidCount;
    public static int[] raidTimers;
    public static int[] raidStates;
    /**
     * Each entry packs x << 16 with the low 8 bits of y, so exit (5, 7) becomes 327687.
     */
    public static int[] exitPoints;
    /**
     * objectTypes and magicCounts are indexed by unit index; magicIds and magicAnimB are indexed
     * by (unitIndex << 3) + slot.
     */
    static Unit[] objectTypes;
    static int[] magicCounts;
    static int[] magicIds;
    static Sprite[] magicAnimB;
    private static Sprite markerSprite;
    public static ObjectList pickupsList = new ObjectList();
    public static ObjectList listNpcs = new ObjectList();
    public static ObjectList listItems = new ObjectList();
    public static ObjectList doors = new ObjectList();
    public static ObjectList decorations = new ObjectList();
    public static int killCount = 0;
    public static int deathCount = 0;
    public static int chestCount = 0;
    public static int keyCount = 0;
    public static int coinCount = 0;
    public static int gemCount = 0;
    public static int potionCount = 0;
    public static int baseMultiplier = 0;
    public static int doorCount = 0;
    public static int switchCount = 0;
    public static int leverCount = 0;
    public static int mineCount = 0;
    public static int bossCount = 0;
    public static int enemyCount = 0;
    public static int itemCount = 0;
    public static int mineProgress = 0;
    public static int alertLevel = 0;
    public static int bonusCount = 0;
    public static int gateCount = 0;
    public static int portalCount = 0;
    public static int specialEntityCount = 0;
    public static int[] flagValues = new int[15];
    public static GameObject cameraTargetObject = null;
    public static boolean awaitingRestart = true;
    public static int spawnInterval = 10;

    // Each unit owns up to 8 effect slots, stored at (unitIndex << 3) + slot.
    static void drawUnitEffects(Renderer renderer, int unitIndex, int x, int y) {
        // Only the first magicCounts[unitIndex] slots are visited, and a slot whose animation has
        // animId -1 is skipped.
        for (int slot = 0; slot < magicCounts[unitIndex]; slot++) {
            int effectIndex = (unitIndex << 3) + slot;
            if (magicAnimB[effectIndex].animId != -1) {
                // When bit 0x20 of the unit flags is set, the effect is not drawn but still
                // ticked, so its animation time keeps moving.
                if ((objectTypes[unitIndex].flags & 0x20) == 0) {
                    // Effects 18 and 20 are raised by a quarter of the unit sprite height, so a
                    // sprite 48 pixels tall puts them 12 pixels higher.
                    if (magicIds[effectIndex] != 18 && magicIds[effectIndex] != 20) {
                        magicAnimB[effectIndex].draw(renderer, x, y);
                    } else {
                        int height = objectTypes[unitIndex].sprite.height;
                        magicAnimB[effectIndex].draw(renderer, x, y - (height >> 2));
                    }
                } else {
                    magicAnimB[effectIndex].tick();
                }
            }
        }
    }

    /**
     * When restored is true, the second object block is left out of the object count, heroes and
     * lairs are not placed, linkObjects is not called, and the camera starts at tile (10, 10).
     * Scenario.params must already be set, because gold, hero setup, monster set and wave set are
     * all taken from them.
     */
    public static void loadLocation(DataInputStream stream, boolean restored) throws IOException {
        // Starting gold is (params[4] + 1) * 5000, so a value of 2 gives 15000.
        int startingGold = (Scenario.params[4] + 1) * 5000;
        int heroSetup = Scenario.params[0];
        int monsterSet = Scenario.params[1];
        int waveSet = Scenario.params[2];
        System.out.println("diff_level = " + GameState.difficulty);
        // reset and all the fresh lists come before any read, so nothing from an earlier location
        // survives into the new one.
        reset();
        selectedIndex = 0;
        MapMarkers.counters = new int[2];
        income = 0;
        gold = startingGold;
        Main.collectGarbage();
        menuState = 0;
        reserveList = new ObjectList();
        unitList = new ObjectList();
        groundList = new ObjectList();
        itemList = new ObjectList();
        floorTiles = new ObjectList();
        pickupsList = new ObjectList();
        listNpcs = new ObjectList();
        listItems = new ObjectList();
        doors = new ObjectList();
        decorations = new ObjectList();
        actors = new ObjectList();
        pickups = new ObjectList();
        objectSlots = new int[50];
        itemPositions = new int[60];
        flagValues = new int[15];
        awaitingRestart = true;
        spawnInterval = 10;
        // Only mode 2 turns these four abilities on; other modes leave the values they already
        // had.
        if (gameMode == 2) {
            canJump = true;
            canAttack = true;
            canRespawn = true;
            canSave = true;
        }
        // The header is five shorts: animation id (masked to unsigned), width, height, tile width,
        // tile height.
        locationAnimId = stream.readShort() & 0xffff;
        Main.log("Location animId=" + locationAnimId);
        mapWidth = stream.readShort();
        Main.log("mapWidth=" + mapWidth);
        mapHeight = stream.readShort();
        Main.log("mapHeight=" + mapHeight);
        tileWidth = stream.readShort();
        halfTileWidth = tileWidth >> 1;
        tileHeight = stream.readShort();
        halfTileHeight = tileHeight >> 1;
        mapPixelWidth = mapWidth * tileWidth;
        halfMapPixelWidth = mapPixelWidth >> 1;
        mapPixelHeight = mapHeight * tileHeight;
        halfMapPixelHeight = mapPixelHeight >> 1;
        // Explored progress starts at zero for every load, restored or not.
        exploreTarget = mapHeight * mapWidth / 100 * 80;
        exploredCount = 0;
        exploreDone = false;
        int[] tileDims = {mapWidth, mapHeight};
        // Array.newInstance with a dimension array builds a rectangular array; tileFlags is
        // indexed [x][y].
        tileFlags = (short[][]) Array.newInstance(short.class, tileDims);
        int[] coordDims = {mapWidth << 1, mapHeight};
        // Twice as many columns as the map width, so each tile has an x slot and a y slot.
        tileScreenCoords = (int[][]) Array.newInstance(int.class, coordDims);
        // Rounds up to whole 8x8 blocks, so a width of 70 gives 9 columns. The block grids are
        // indexed [col][row], as tileFlags is indexed [x][y].
        gridCols = mapWidth / 8;
        gridRows = mapHeight / 8;
        if (gridCols * 8 < mapWidth) {
            gridCols++;
        }
        if (gridRows * 8 < mapHeight) {
            gridRows++;
        }
        int[] blockDims = {gridCols, gridRows};
        // Block grids must exist before updateEdgeWeights runs on the next lines.
        blockCells = (ObjectList[][]) Array.newInstance(ObjectList.class, blockDims);
        int[] airDims = {gridCols, gridRows};
        airCells = (ObjectList[][]) Array.newInstance(ObjectList.class, airDims);
        int[] weightDims = {gridCols, gridRows};
        edgeWeights = (int[][]) Array.newInstance(int.class, weightDims);
        updateEdgeWeights();
        killCount = 0;
        deathCount = 0;
        chestCount = 0;
        keyCount = 0;
        coinCount = 0;
        gemCount = 0;
        potionCount = 0;
        baseMultiplier = 0;
        doorCount = 0;
        switchCount = 0;
        leverCount = 0;
        mineCount = 0;
        bossCount = 0;
        enemyCount = 0;
        itemCount = 0;
        mineProgress = 0;
        alertLevel = 0;
        bonusCount = 0;
        gateCount = 0;
        portalCount = 0;
        scrollX = 0;
        scrollY = 0;
        frameCounter = 0;
        eventCounter = 0;
        // A count of animation packs, each given by one byte id, loaded before the tiles so the
        // tile renderer can use them.
        short packCount = stream.readShort();
        for (int pack = 0; pack < packCount; pack++) {
            GameState.loadPack("/anims", stream.readByte());
        }
        // Margins must be set before the tile loop, because the start-tile test below reads them.
        marginLeft = tileWidth * 2;
        marginRight = tileWidth * 2;
        marginTop = tileHeight * 2;
        marginBottom = tileHeight * 2;
        // The stream holds tiles row by row: y is the outer loop and x the inner loop.
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                // The raw short is rewritten on the next line: stored bits 1 and up move up two
                // places, stored bit 0 moves to bit 1, bit 2 is set and bit 0 is clear. A stored 3
                // becomes 8 | 2 | 4 = 14, and stored bits above bit 13 are lost in the cast.
                tileFlags[x][y] = stream.readShort();
                // Move the stored flags into the runtime bit layout and mark the tile as loaded.
                tileFlags[x][y] = (short) (tileFlags[x][y] << 2 & 0xfff8 | (tileFlags[x][y] & 1) << 1 | 4);
                // Isometric projection: screenX = halfW * (x - y) and screenY = halfH * (x + y).
                // With 64x32 tiles, tile (3, 1) lands at (64, 64).
                int screenX = (tileWidth >> 1) * x - (tileWidth >> 1) * y;
                int screenY = (tileHeight >> 1) * x + (tileHeight >> 1) * y;
                tileScreenCoords[x << 1][y] = screenX;
                tileScreenCoords[(x << 1) + 1][y] = screenY;
                // scrollX and scrollY were zeroed above, so this tests each tile against the
                // initial screen rectangle widened by the margins. Both start coordinates are set
                // together, so the first match stays.
                if ((startTileX == -1 || startTileY == -1) && marginLeft + screenX - scrollX >= 0
                        && screenX - scrollX - marginRight <= Screen.width && marginTop + screenY - scrollY >= 0
                        && screenY - scrollY - marginBottom <= Screen.height) {
                    startTileX = x;
                    startTileY = y;
                }
            }
        }
        // The tile renderer is built only after every tile flag and screen coordinate is in place.
        TileRenderer.init();
        TileRenderer.build();
        exitPoints = null;
        itemList.clear();
        // Exit count and coordinates are signed bytes.
        byte exitCount = stream.readByte();
        exitPoints = new int[exitCount];
        for (int exit = 0; exit < exitCount; exit++) {
            byte exitX = stream.readByte();
            byte exitY = stream.readByte();
            exitPoints[exit] = exitX << 16 | (exitY & 0xFF);
        }
        // Three object counts are read; a restored load reads only the first and third counts'
        // worth of records.
        short firstCount = stream.readShort();
        short secondCount = stream.readShort();
        short thirdCount = stream.readShort();
        int objectCount = restored ? firstCount + thirdCount : secondCount + firstCount + thirdCount;
        wavePositions = new int[24];
        waveUnits = new int[24][];
        waveSizes = new int[24];
        waveStarts = new int[24];
        waveIntervals = new int[24];
        waveNext = new int[24];
        waveCount = 0;
        waveStates = new int[24];
        raidCount = 0;
        raidPositions = new int[20];
        raidUnitCounts = new int[20][];
        raidDelays = new int[20][];
        raidUnits = new int[20][][];
        raidTimers = new int[20];
        raidStates = new int[20];
        // Scratch tables, each holding up to 20 (x, y) tile pairs; they are used only inside this
        // load.
        int[] wavePoints = new int[40];
        int[] raidPoints = new int[40];
        int[] lairSlots = new int[40];
        int[] startPoints = new int[40];
        int lairSlotCount = 0;
        int raidPointCount = 0;
        int wavePointCount = 0;
        int startPointCount = 0;
        for (int object = 0; object < objectCount; object++) {
            int type = stream.readByte() & 0xff;
            short tileX = stream.readShort();
            short tileY = stream.readShort();
            // Object pixel positions use the same projection as the tiles, plus half a tile width
            // to the right.
            int pixelX = (tileWidth >> 1) * tileX - (tileWidth >> 1) * tileY + halfTileWidth;
            int pixelY = (tileHeight >> 1) * tileX + (tileHeight >> 1) * tileY;
            if (type == 255) {
                // Wave spawn point; its own data is skipped.
                wavePoints[(wavePointCount << 1) + 0] = tileX;
                wavePoints[(wavePointCount << 1) + 1] = tileY;
                wavePointCount++;
                // The rest of a wave-point record is read and thrown away to keep the stream
                // aligned: three bytes, a counted byte list, and one final byte.
                stream.readByte();
                stream.readByte();
                stream.readByte();
                byte skipCount = stream.readByte();
                for (int skip = 0; skip < skipCount; skip++) {
                    stream.readByte();
                }
                stream.readByte();
            } else if (type == 254) {
                // Raid spawn point; its own data is skipped.
                raidPoints[(raidPointCount << 1) + 0] = tileX;
                raidPoints[(raidPointCount << 1) + 1] = tileY;
                raidPointCount++;
                // A raid-point record is a count of groups, each a byte plus a counted byte list,
                // followed by one final byte, all discarded.
                byte groupCount = stream.readByte();
                for (int group = 0; group < groupCount; group++) {
                    stream.readByte();
                    byte entryCount = stream.readByte();
                    for (int entry = 0; entry < entryCount; entry++) {
                        stream.readByte();
                    }
                }
                stream.readByte();
            } else {
                byte team;
                int behavior;
                byte level;
                // Types accepted by isActionKey carry no level, behavior or team in the stream;
                // they get level 1, behavior 99 and team 1 instead.
                if (!isActionKey(type)) {
                    level = stream.readByte();
                    behavior = stream.readByte();
                    int fixed = findPathCode(type);
                    // findPathCode returns 99 to mean "keep the behavior read from the stream".
                    if (fixed != 99) {
                        behavior = fixed;
                    }
                    team = stream.readByte();
                    // A start-point record reads an int that is discarded, then the start data;
                    // type is set to -1 so no entity is created for it.
                    if (type == 32) {
                        // Start point of the player's party.
                        startPoints[(startPointCount << 1) + 0] = tileX;
                        startPoints[(startPointCount << 1) + 1] = tileY;
                        startPointCount++;
                        stream.readInt();
                        startParam = stream.readByte();
                        byte unitTypeCount = stream.readByte();
                        startUnitTypes = new int[unitTypeCount];
                        for (int unit = 0; unit < unitTypeCount; unit++) {
                            startUnitTypes[unit] = stream.readByte() & 0xff;
                        }
                        startMode = stream.readByte();
                        firstWaveDelay = stream.readByte() * 1200;
                        waveTimer = firstWaveDelay;
                        lairSpawnDelay = stream.readByte() * 1200;
                        type = -1;
                    }
                    // Lair-slot records keep only their position for the random lair placement
                    // below; the rest is skipped, and type -1 stops entity creation.
                    if (type == 64 || type == 65 || type == 66 || type == 67 || type == 68 || type == 69 || type == 70
                            || type == 71 || type == 72 || type == 73 || type == 74 || type == 75 || type == 249 || type == 76
                            || type == 124 || type == 125 || type == 126 || type == 250 || type == 245 || type == 246
                            || type == 248) {
                        // Free lair slot; a lair may be placed here later.
                        lairSlots[(lairSlotCount << 1) + 0] = tileX;
                        lairSlots[(lairSlotCount << 1) + 1] = tileY;
                        lairSlotCount++;
                        stream.readByte();
                        stream.readByte();
                        byte firstSkipCount = stream.readByte();
                        for (int skip = 0; skip < firstSkipCount; skip++) {
                            stream.readByte();
                        }
                        byte secondSkipCount = stream.readByte();
                        for (int skip = 0; skip < secondSkipCount; skip++) {
                            stream.readByte();
                        }
                        stream.readByte();
                        stream.readByte();
                        type = -1;
                    }
                } else {
                    team = 1;
                    behavior = 99;
                    level = 1;
                }
                if (type != -1) {
                    GameObject created = acquireEntity(tileX, tileY, pixelX, pixelY, type, false, null, level, behavior, team);
                    // Types 11, 12 and 247 all count as special entities, and type 247 also counts
                    // as a special tile.
                    if (type == 12 || type == 11 || type == 247) {
                        specialEntityCount++;
                        if (type == 247) {
                            specialTileCount++;
                        }
                    }
                    // This uses whatever lairSpawnDelay holds at this point, which is only the
                    // stream value if a start record was read earlier.
                    if (type == 53) {
                        ((Unit) created).spawnTimer = lairSpawnDelay;
                    }
                    // Types 25 and 30 go to deferredObjects; of the rest, only types 12 and 247
                    // read a link list from the stream.
                    if (type != 25 && type != 30) {
                        if (type == 12 || type == 247) {
                            // One link id is picked at random from the list; an empty list leaves
                            // linkId at -1.
                            byte linkCount = stream.readByte();
                            int[] links = new int[linkCount];
                            for (int link = 0; link < linkCount; link++) {
                                links[link] = stream.readByte();
                            }
                            created.linkId = -1;
                            if (links.length != 0) {
                                created.linkId = (short) links[Main.random(links.length)];
                            }
                            if (type == 247) {
                                // For type 247, a link id from 0 to 9 adds a map marker, and -1
                                // removes the marker, sets state 4 and moves the object to the
                                // reserve list. Other values do neither.
                                if (created.linkId >= 0 && created.linkId <= 9) {
                                    MapMarkers.addMarker(created.tileX, created.tileY, 0);
                                }
                                if (created.linkId == -1) {
                                    MapMarkers.removeMarker(created);
                                    created.setState(4, true);
                                    reserveList.add(created);
                                }
                            }
                        }
                    } else {
                        if (deferredObjects == null) {
                            deferredObjects = new ObjectList();
                        }
                        deferredObjects.add(created);
                    }
                }
            }
        }
        int spawnY;
        int spawnX;
        if (!restored) {
            // A fresh game starts at a random one of the start points read above.
            int startIndex = Main.random(startPointCount);
            spawnX = startPoints[(startIndex << 1) + 0];
            spawnY = startPoints[(startIndex << 1) + 1];
            // Each row of the hero setup is {type, level}.
            int heroCount = heroSetups[heroSetup].length;
            int heroX = spawnX;
            int heroY = spawnY;
            for (int hero = 0; hero < heroCount; hero++) {
                // A hero of type 32 is placed exactly on the start point. Any other hero is tried
                // at random offsets within ±10 tiles, kept at least 10 tiles inside the map, and
                // the loop repeats until Scenario accepts the spot.
                if (heroSetups[heroSetup][hero][0] == 32) {
                    heroY = spawnY;
                    heroX = spawnX;
                } else {
                    boolean placed = false;
                    while (!placed) {
                        heroX = Main.randomRange(-10, 10) + spawnX;
                        heroY = Main.randomRange(-10, 10) + spawnY;
                        Scenario.selectType(heroSetups[heroSetup][hero][0]);
                        Scenario.posX = heroX;
                        Scenario.posY = heroY;
                        if (Scenario.posX >= 10 && Scenario.posX < mapWidth - 10 && Scenario.posY >= 10
                                && Scenario.posY < mapHeight - 10) {
                            System.out.println("type:" + heroSetups[heroSetup][hero][0] + "; coords: " + heroX + "," + heroY);
                            if (Scenario.canPlace()) {
                                Scenario.place();
                                placed = true;
                            }
                            continue;
                        }
                        Scenario.posX = -1;
                        Scenario.posY = -1;
                    }
                }
                // Heroes are created with behavior 3 and team 1 at the projected pixel position of
                // their final tile.
                acquireEntity(heroX, heroY, (tileWidth >> 1) * heroX - (tileWidth >> 1) * heroY + halfTileWidth,
                        (tileHeight >> 1) * heroX + (tileHeight >> 1) * heroY, heroSetups[heroSetup][hero][0], false,
                        null, heroSetups[heroSetup][hero][1], 3, 1);
            }
            int[] groupSet = monsterGroupSets[monsterSet];
            // Difficulty 0 places 3 lairs, difficulty 2 places 9, and any other value places 6.
            int easyLairCount = GameState.difficulty == 0 ? 3 : 6;
            int lairTotal = GameState.difficulty == 2 ? 9 : easyLairCount;
            for (int lair = 0; lair < lairTotal; lair++) {
                int slot = Main.random(lairSlotCount);
                int lairX = lairSlots[(slot << 1) + 0];
                int lairY = lairSlots[(slot << 1) + 1];
                int lairPixelX = (tileWidth >> 1) * lairX - (tileWidth >> 1) * lairY + halfTileWidth;
                int lairPixelY = (tileHeight >> 1) * lairX + (tileHeight >> 1) * lairY;
                // Remove the used slot by moving the last one into its place.
                lairSlots[(slot << 1) + 0] = lairSlots[(lairSlotCount - 1 << 1) + 0];
                lairSlots[(slot << 1) + 1] = lairSlots[(lairSlotCount - 1 << 1) + 1];
                lairSlotCount--;
                // The lair type depends on the first unit of the chosen monster group, and terrain
                // values 46 and 47 switch to other lair types.
                int terrain = locationAnimId >> 10;
                int lairType = 64;
                int group = groupSet[lair];
                switch (monsterGroups[group][0]) {
                    case 80:
                    case 82:
                    case 87:
                        lairType = 65;
                        if (terrain == 46) {
                            lairType = 69;
                        }
                        if (terrain == 47) {
                            lairType = 67;
                        }
                        break;
                    case 81:
                    case 83:
                        lairType = 64;
                        if (terrain == 46) {
                            lairType = 68;
                        }
                        if (terrain == 47) {
                            lairType = 66;
                        }
                        break;
                    case 84:
                    case 86:
                        // For groups starting with 84 or 86, half the draws take the same types as
                        // 81 and 83; the rest use type 124.
                        if (Main.random(2) == 0) {
                            lairType = 64;
                            if (terrain == 46) {
                                lairType = 68;
                            }
                            if (terrain == 47) {
                                lairType = 66;
                            }
                            break;
                        }
                        // The drawn value is not used, but the draw still advances the random sequence.
                        if (Main.random(3) == 2) {}
                        lairType = 124;
                        break;
                    case 85:
                        lairType = 64;
                        if (terrain == 46) {
                            lairType = 68;
                        }
                        if (terrain == 47) {
                            lairType = 66;
                        }
                        break;
                    case 89:
                    case 90:
                    case 91:
                    case 93:
                        {
                            lairType = 74;
                            int variant = Main.random(4);
                            if (variant == 1) {
                                lairType = 71;
                            }
                            if (variant == 2) {
                                lairType = 72;
                            }
                            if (variant == 3) {
                                lairType = 73;
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Lairs are created with level 1, behavior 1 and team 2, and their count, delay
                // and queue length come from the difficulty helpers.
                int spawnCount = reduceForDifficulty(6);
                int spawnDelay = lowerForDifficulty(3600);
                int groupLength = monsterGroups[group].length;
                int queueLength = scaleForDifficulty(groupLength);
                Unit lairUnit = (Unit) acquireEntity(lairX, lairY, lairPixelX, lairPixelY, lairType, false, null, 1, 1, 2);
                lairUnit.spawnQueue = new int[queueLength];
                // The group is copied into the queue, cut short if the queue is shorter, and
                // repeated from the start if it is longer. Group {a, b, c} with a queue of 5 gives
                // a, b, c, a, b.
                for (int unit = 0; unit < groupLength; unit++) {
                    if (unit < lairUnit.spawnQueue.length) {
                        lairUnit.spawnQueue[unit] = monsterGroups[group][unit];
                    }
                }
                if (queueLength > groupLength) {
                    for (int unit = groupLength; unit < queueLength; unit++) {
                        lairUnit.spawnQueue[unit] = lairUnit.spawnQueue[unit - groupLength];
                    }
                }
                // spawnPool and spawnQueue refer to the same array, so a change through either is
                // seen by both.
                lairUnit.spawnPool = lairUnit.spawnQueue;
                lairUnit.spawnPeriod = spawnDelay;
                lairUnit.spawnCount = spawnCount;
                lairUnit.spawnTimer = spawnDelay;
            }
        } else {
            // A restored load sets no start point here, so the camera is placed at tile (10, 10).
            spawnY = 10;
            spawnX = 10;
        }
        // Each wave point gets one wave per entry in its wave table, with start times spaced two
        // intervals apart. If the helpers return 6 and 4, the starts are 6, 14, 22, and the last
        // wave's next value is -1.
        for (int point = 0; point < wavePointCount; point++) {
            int pointX = wavePoints[(point << 1) + 0];
            int pointY = wavePoints[(point << 1) + 1];
            int start = reduceForDifficulty(6);
            int interval = lowerForDifficulty(4);
            int next = interval * 2 + start;
            int size = scaleForDifficulty(2);
            int unitCount = waveUnitTables[waveSet].length;
            int wave = 0;
            while (wave < unitCount) {
                waveStarts[waveCount] = start;
                waveNext[waveCount] = wave < unitCount - 1 ? next : -1;
                // Only the interval is multiplied by 1200; the start and next values are stored as
                // computed.
                waveIntervals[waveCount] = interval * 1200;
                waveSizes[waveCount] = size;
                wavePositions[waveCount] = pointX << 16 | pointY;
                waveUnits[waveCount] = new int[unitCount];
                // The first wave + 1 entries come from the table, the rest repeat them.
                for (int unit = 0; unit < unitCount; unit++) {
                    if (unit < wave + 1) {
                        waveUnits[waveCount][unit] = waveUnitTables[waveSet][unit];
                    } else {
                        waveUnits[waveCount][unit] = waveUnits[waveCount][unit - (wave + 1)];
                    }
                }
                // Every wave and raid starts in state 2.
                waveStates[waveCount] = 2;
                waveCount++;
                wave++;
                start = next;
                next = interval * 2 + next;
            }
        }
        // Each raid point gets three phases; each phase copies the whole raid table and takes its
        // delay from raidDelayTable times 1200.
        for (int point = 0; point < raidPointCount; point++) {
            raidPositions[raidCount] = raidPoints[(point << 1) + 0] << 16 | raidPoints[(point << 1) + 1];
            raidUnitCounts[raidCount] = new int[3];
            raidDelays[raidCount] = new int[3];
            raidUnits[raidCount] = new int[3][];
            for (int phase = 0; phase < 3; phase++) {
                raidDelays[raidCount][phase] = raidDelayTable[phase] * 1200;
                int unitCount = raidUnitTables[waveSet].length;
                raidUnitCounts[raidCount][phase] = unitCount;
                raidUnits[raidCount][phase] = new int[unitCount];
                for (int unit = 0; unit < unitCount; unit++) {
                    raidUnits[raidCount][phase][unit] = raidUnitTables[waveSet][unit];
                }
            }
            raidStates[raidCount] = 2;
            raidCount++;
        }
        // Scenario.prepare runs after all objects exist, and linkObjects is then called only for a
        // fresh game.
        Scenario.prepare();
        if (!restored) {
            linkObjects();
        }
        // The magic arrays are set up here, before drawUnitEffects can read them, and the camera
        // is centred on the spawn tile.
        initMagicArrays();
        setCameraOffset(spawnX, spawnY);
        Fog.reset();
        // These sprites are created hidden and set to play once; the marker sprite below is the
        // only one that loops, stays visible and draws on top.
        handlerC = new Sprite(40988);
        handlerD = new Sprite(40985);
        handlerE = new Sprite(40982);
        handlerC.setLooping(false);
        handlerD.setLooping(false);
        handlerE.setLooping(false);
        handlerC.setVisible(false);
        handlerD.setVisible(false);
        handlerE.setVisible(false);
        handlerF = new Sprite(40989);
        handlerG = new Sprite(40986);
        handlerH = new Sprite(40983);
        handlerF.setLooping(false);
        handlerG.setLooping(false);
        handlerH.setLooping(false);
        handlerF.setVisible(false);
        handlerG.setVisible(false);
        handlerH.setVisible(false);
        handlerI = new Sprite(40990);
        handlerJ = new Sprite(40987);
        handlerK = new Sprite(40984);
        handlerI.setLooping(false);
        handlerJ.setLooping(false);
        handlerK.setLooping(false);
        handlerI.setVisible(false);
        handlerJ.setVisible(false);
        handlerK.setVisible(false);
        handlerL = new Sprite(40980);
        handlerM = new Sprite(40981);
        handlerL.setLooping(false);
        handlerM.setLooping(false);
        handlerL.setVisible(false);
        handlerM.setVisible(false);
        markerSprite = new Sprite(25602);
        markerSprite.setLooping(true);
        markerSprite.setOnTop(true);
        markerSprite.setVisible(true);
        // Overlay and music start last, after the map and sprites are ready, and a final garbage
        // collection follows the load.
        Overlay.init();
        initMusic();
        Main.collectGarbage();
    }
}
