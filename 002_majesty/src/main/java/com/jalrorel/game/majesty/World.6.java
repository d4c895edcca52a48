package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class World implements AnimationHolder {
    public static int[] eventQueue;
    public static int mapWidth;
    public static int specialHomeCount;
    public static ListNode selectedObjects;
    public static int mapHeight;
    public static ListNode vacantHomes;
    static ListNode flaggedObjects;
    public static int[][] sectorFlags;
    public static int sectorColumns;
    public static int sectorRows;
    public static int[] statBuffer;
    public static int startMode;
    public static int[] startTypes;
    public static int startLimit;
    public static int spawnInterval;
    public static int spawnTimer;
    public static int lairInterval;
    public static int gameMode;
    public static int pendingCount;
    public static int activeCount;
    public static boolean unlockFirst;
    public static boolean unlockSecond;
    public static boolean unlockThird;
    public static boolean unlockFourth;
    public static int mapPixelWidth;
    public static ListNode visibleObjects;
    public static int tickCount;
    public static int startResource;
    public static int mapState;
    static Animation overlay1Primary;
    static Animation overlay1Secondary;
    static Animation overlay1Tertiary;
    static Animation overlay2Primary;
    static Animation overlay2Secondary;
    static Animation overlay2Tertiary;
    static Animation overlay3Primary;
    static Animation overlay3Secondary;
    static Animation overlay3Tertiary;
    static Animation overlay4Primary;
    static Animation overlay4Secondary;
    public static int[] spawnerPosition;
    public static int spawnerCount;
    public static int[][] spawnerTypes;
    public static int[] spawnerFirst;
    public static int cameraX;
    public static int cameraY;
    public static int scrollX;
    public static int scrollY;
    public static int locationAnimId;
    public static int marginLeft;
    public static int marginRight;
    public static int marginTop;
    public static int marginBottom;
    public static int mapPixelHeight;
    static Animation[] groundSprites;
    static int[] groundSpritePos;
    static int groundSpriteCount;
    public static int[] spawnerAlt;
    public static int[] spawnerDelay;
    public static int[] spawnerLimit;
    public static int[] spawnerState;
    public static int[][] raidSizes;
    public static int[][][] raidTypes;
    public static int[][] raidDelays;
    public static int[] raidPosition;
    public static int raidCount;
    public static int[] raidTimers;
    public static int[] raidState;
    public static int[] waypoints;
    static Unit[] decoratedBuildings;
    static int[] decorationCounts;
    static int[] decorationTypes;
    static Animation[] decorationSprites;
    public static int halfPixelWidth;
    private static Animation loopingOverlay;
    static String levelTitle;
    public static int halfPixelHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    public static int visibleTileX;
    public static int visibleTileY;
    public static int maxOccupiedTiles;
    public static int occupiedTiles;
    public static boolean limitReached;
    public static short[][] tileData;
    public static int[][] tileScreenPos;
    public static ListNode[][] sectorObjects;
    public static ListNode[][] sectorOverlays;
    public static ListNode activeObjects;
    public static ListNode movingObjects;
    public static ListNode staticObjects;
    public static ListNode projectiles;
    public static ListNode effectObjects = new ListNode();
    public static ListNode flyingObjects = new ListNode();
    public static ListNode deadObjects = new ListNode();
    public static ListNode pendingObjects = new ListNode();
    public static ListNode removedObjects = new ListNode();
    public static int levelStat1 = 0;
    public static int levelStat2 = 0;
    public static int levelStat3 = 0;
    public static int levelStat4 = 0;
    public static int levelStat5 = 0;
    public static int levelStat6 = 0;
    public static int levelStat7 = 0;
    public static int levelStat8 = 0;
    public static int levelStat9 = 0;
    public static int levelStat10 = 0;
    public static int levelStat11 = 0;
    public static int levelStat12 = 0;
    public static int levelStat13 = 0;
    public static int levelStat14 = 0;
    public static int levelStat15 = 0;
    public static int levelStat16 = 0;
    public static int levelStat17 = 0;
    public static int levelStat18 = 0;
    public static int levelStat19 = 0;
    public static int levelStat20 = 0;
    public static int homeCount = 0;
    public static int[] levelStatSlots = new int[15];
    public static boolean redrawAll = true;
    public static int frameCounter = 0;
    public static int updateCounter = 0;
    public static int updateInterval = 10;

    static void drawGroundSprites(AbstractGraphics g) {
        for (int n = 0; n < groundSpriteCount; n++) {
            // Positions are interleaved x, y pairs in map pixels and are drawn relative to the
            // camera.
            groundSprites[n].draw(g, groundSpritePos[n << 1] - cameraX, groundSpritePos[(n << 1) + 1] - cameraY);
        }
    }

    // Each building owns up to 8 decoration sprites
    static void drawDecorations(AbstractGraphics g, int building, int x, int y) {
        // Slot indexes run building * 8 + n. Building 2, decoration 3 gives slot 19.
        for (int n = 0; n < decorationCounts[building]; n++) {
            int slot = (building << 3) + n;
            // Slots whose animId is -1 are empty and are neither drawn nor advanced.
            if (decorationSprites[slot].animId != -1) {
                // With state flag 0x20 set, the sprites are advanced but not drawn, so they stay
                // in step while hidden.
                if ((decoratedBuildings[building].stateFlags & 0x20) == 0) {
                    if (decorationTypes[slot] != 18 && decorationTypes[slot] != 20) {
                        decorationSprites[slot].draw(g, x, y);
                    } else {
                        // Types 18 and 20 are drawn raised by a quarter of the building sprite
                        // height; a height of 48 lifts them 12 pixels.
                        int height = decoratedBuildings[building].sprite.height;
                        decorationSprites[slot].draw(g, x, y - (height >> 2));
                    }
                } else {
                    decorationSprites[slot].advance();
                }
            }
        }
    }

    public static void load(DataInputStream stream, boolean fromSave) throws IOException {
        int resource = startResources[KingdomMenu.params[4]];
        int startSet = KingdomMenu.params[0];
        int lairSet = KingdomMenu.params[1];
        int spawnerSet = KingdomMenu.params[2];
        reset();
        pendingCount = 0;
        Landmarks.counts = new int[2];
        tickCount = 0;
        startResource = resource;
        Main.freeMemory();
        activeCount = 0;
        vacantHomes = new ListNode();
        activeObjects = new ListNode();
        movingObjects = new ListNode();
        staticObjects = new ListNode();
        projectiles = new ListNode();
        effectObjects = new ListNode();
        flyingObjects = new ListNode();
        deadObjects = new ListNode();
        pendingObjects = new ListNode();
        removedObjects = new ListNode();
        selectedObjects = new ListNode();
        visibleObjects = new ListNode();
        eventQueue = new int[50];
        statBuffer = new int[60];
        levelStatSlots = new int[15];
        redrawAll = true;
        updateInterval = 10;
        // Game mode 2 turns on all four unlocks; other modes leave them as they were.
        if (gameMode == 2) {
            unlockFourth = true;
            unlockThird = true;
            unlockSecond = true;
            unlockFirst = true;
        }
        // The mask reads the id as unsigned, so values above 32767 stay positive.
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
        halfPixelWidth = mapPixelWidth >> 1;
        mapPixelHeight = mapHeight * tileHeight;
        halfPixelHeight = mapPixelHeight >> 1;
        // The division runs before the multiplication, so the cap is 80 per whole hundred tiles. A
        // 64x64 map has 4096 tiles, which gives 40 * 80 = 3200, not 3276.
        maxOccupiedTiles = mapHeight * mapWidth / 100 * 80;
        occupiedTiles = 0;
        limitReached = false;
        int[] tileDims = {mapWidth, mapHeight};
        tileData = (short[][]) Array.newInstance(short.class, tileDims);
        int[] posDims = {mapWidth << 1, mapHeight};
        tileScreenPos = (int[][]) Array.newInstance(int.class, posDims);
        // The map is split into sectors of 8x8 tiles
        sectorColumns = mapWidth / 8;
        sectorRows = mapHeight / 8;
        // The count is rounded up so a partial sector at an edge still gets a slot. A map 70 tiles
        // wide gives 8 full sectors plus 1, so 9.
        if (sectorColumns * 8 < mapWidth) {
            sectorColumns++;
        }
        if (sectorRows * 8 < mapHeight) {
            sectorRows++;
        }
        // Sector arrays are indexed [row][col], the opposite order to tileData.
        int[] objectDims = {sectorRows, sectorColumns};
        sectorObjects = (ListNode[][]) Array.newInstance(ListNode.class, objectDims);
        int[] overlayDims = {sectorRows, sectorColumns};
        sectorOverlays = (ListNode[][]) Array.newInstance(ListNode.class, overlayDims);
        int[] flagDims = {sectorRows, sectorColumns};
        sectorFlags = (int[][]) Array.newInstance(int.class, flagDims);
        initSectors();
        levelStat1 = 0;
        levelStat2 = 0;
        levelStat3 = 0;
        levelStat4 = 0;
        levelStat5 = 0;
        levelStat6 = 0;
        levelStat7 = 0;
        levelStat8 = 0;
        levelStat9 = 0;
        levelStat10 = 0;
        levelStat11 = 0;
        levelStat12 = 0;
        levelStat13 = 0;
        levelStat14 = 0;
        levelStat15 = 0;
        levelStat16 = 0;
        levelStat17 = 0;
        levelStat18 = 0;
        levelStat19 = 0;
        levelStat20 = 0;
        cameraX = 0;
        cameraY = 0;
        scrollX = 0;
        scrollY = 0;
        short animCount = stream.readShort();
        for (int n = 0; n < animCount; n++) {
            Fonts.loadAnimation("/anims", stream.readByte());
        }
        // Each margin is two tiles and widens the on-screen test below.
        marginLeft = tileWidth * 2;
        marginRight = tileWidth * 2;
        marginTop = tileHeight * 2;
        marginBottom = tileHeight * 2;
        // The stream stores tiles row by row, but tileData is indexed [col][row].
        for (int row = 0; row < mapHeight; row++) {
            for (int col = 0; col < mapWidth; col++) {
                tileData[col][row] = stream.readShort();
                // Repack the stored tile value into the runtime bit layout
                tileData[col][row] = (short) (tileData[col][row] << 2 & 0xfff8 | (tileData[col][row] & 1) << 1 | 4);
                // Isometric projection. With 64x32 tiles, col 3 and row 1 give screenX 32*3 - 32*1
                // = 64 and screenY 16*3 + 16*1 = 64.
                int screenX = (tileWidth >> 1) * col - (tileWidth >> 1) * row;
                int screenY = (tileHeight >> 1) * col + (tileHeight >> 1) * row;
                // Screen x and y are interleaved per column (x at col*2, y at col*2+1), which is
                // why tileScreenPos is mapWidth << 1 wide.
                tileScreenPos[col << 1][row] = screenX;
                tileScreenPos[(col << 1) + 1][row] = screenY;
                // Only the first tile in row order that lies on screen (widened by the margins) is
                // kept, and only while visibleTileX or visibleTileY is still -1.
                if ((visibleTileX == -1 || visibleTileY == -1) && marginLeft + screenX - cameraX >= 0
                        && screenX - cameraX - marginRight <= Display.screenWidth && marginTop + screenY - cameraY >= 0
                        && screenY - cameraY - marginBottom <= Display.screenHeight) {
                    visibleTileX = col;
                    visibleTileY = row;
                }
            }
        }
        MapCache.init();
        MapCache.build();
        waypoints = null;
        staticObjects.clear();
        byte waypointCount = stream.readByte();
        waypoints = new int[waypointCount];
        for (int n = 0; n < waypointCount; n++) {
            byte waypointX = stream.readByte();
            byte waypointY = stream.readByte();
            // Waypoints are packed as x << 16 | y from the two signed bytes.
            waypoints[n] = waypointX << 16 | waypointY;
        }
        short baseCount = stream.readShort();
        short newGameCount = stream.readShort();
        short extraCount = stream.readShort();
        // A load from a save reads newGameCount fewer object records. The stream must then hold
        // exactly baseCount + extraCount records, or every later read is shifted.
        int total = fromSave ? baseCount + extraCount : newGameCount + baseCount + extraCount;
        // Fixed capacities: 24 spawner entries and 20 raids. The point buffers hold 20 spawner, 20
        // raid, 40 lair and 20 start points, at two ints per point. Points are stored without a
        // bounds check, so a map must stay within these.
        spawnerPosition = new int[24];
        spawnerTypes = new int[24][];
        spawnerLimit = new int[24];
        spawnerFirst = new int[24];
        spawnerDelay = new int[24];
        spawnerAlt = new int[24];
        spawnerCount = 0;
        spawnerState = new int[24];
        raidCount = 0;
        raidPosition = new int[20];
        raidSizes = new int[20][];
        raidDelays = new int[20][];
        raidTypes = new int[20][][];
        raidTimers = new int[20];
        raidState = new int[20];
        int[] spawnerPoints = new int[40];
        int[] raidPoints = new int[40];
        int[] lairPoints = new int[80];
        int[] startPoints = new int[40];
        int lairPointCount = 0;
        int raidPointCount = 0;
        int spawnerPointCount = 0;
        int startPointCount = 0;
        for (int n = 0; n < total; n++) {
            int type = stream.readByte() & 0xff;
            short tileX = stream.readShort();
            short tileY = stream.readShort();
            // The half tile shift centres an object horizontally on its tile. tileScreenPos stores
            // the tile position without that shift.
            int screenX = (tileWidth >> 1) * tileX - (tileWidth >> 1) * tileY + halfTileWidth;
            int screenY = (tileHeight >> 1) * tileX + (tileHeight >> 1) * tileY;
            // Marker records (255 spawner, 254 raid) only keep their tile; their remaining bytes
            // are still read so the next record starts at the right byte.
            if (type == 255) {
                // Spawner point marker; its stored data is skipped
                spawnerPoints[(spawnerPointCount << 1) + 0] = tileX;
                spawnerPoints[(spawnerPointCount << 1) + 1] = tileY;
                spawnerPointCount++;
                stream.readByte();
                stream.readByte();
                stream.readByte();
                byte skipCount = stream.readByte();
                for (int skip = 0; skip < skipCount; skip++) {
                    stream.readByte();
                }
                stream.readByte();
            } else if (type == 254) {
                // Raid point marker; its stored data is skipped
                raidPoints[(raidPointCount << 1) + 0] = tileX;
                raidPoints[(raidPointCount << 1) + 1] = tileY;
                raidPointCount++;
                byte groupCount = stream.readByte();
                for (int group = 0; group < groupCount; group++) {
                    stream.readByte();
                    byte skipCount = stream.readByte();
                    for (int skip = 0; skip < skipCount; skip++) {
                        stream.readByte();
                    }
                }
                stream.readByte();
            } else {
                byte thirdParam;
                int secondParam;
                byte firstParam;
                if (!isSimpleObject(type)) {
                    firstParam = stream.readByte();
                    secondParam = stream.readByte();
                    int preset = presetParam(type);
                    // 99 means no preset, and the stored second parameter stays. Simple objects
                    // below use the same 99.
                    if (preset != 99) {
                        secondParam = preset;
                    }
                    thirdParam = stream.readByte();
                    if (type == 32) {
                        // Start point
                        startPoints[(startPointCount << 1) + 0] = tileX;
                        startPoints[(startPointCount << 1) + 1] = tileY;
                        startPointCount++;
                        stream.readInt();
                        startMode = stream.readByte();
                        byte typeCount = stream.readByte();
                        startTypes = new int[typeCount];
                        for (int t = 0; t < typeCount; t++) {
                            startTypes[t] = stream.readByte() & 0xff;
                        }
                        startLimit = stream.readByte();
                        // Stored intervals are scaled by 1200; a stored 3 becomes 3600, the same
                        // value the built-in lairs pass to adjustDelay.
                        spawnInterval = stream.readByte() * 1200;
                        spawnTimer = spawnInterval;
                        lairInterval = stream.readByte() * 1200;
                        // A type of -1 means the record has been fully read but no object is
                        // created for it at the check below.
                        type = -1;
                    }
                    if (type == 64 || type == 65 || type == 66 || type == 67 || type == 68 || type == 69 || type == 70
                            || type == 71 || type == 72 || type == 73 || type == 74 || type == 76 || type == 124 || type == 125
                            || type == 126 || type == 250 || type == 245 || type == 246 || type == 248) {
                        // Lair point; the lair itself is chosen later
                        lairPoints[(lairPointCount << 1) + 0] = tileX;
                        lairPoints[(lairPointCount << 1) + 1] = tileY;
                        lairPointCount++;
                        stream.readByte();
                        stream.readByte();
                        byte firstSkip = stream.readByte();
                        for (int skip = 0; skip < firstSkip; skip++) {
                            stream.readByte();
                        }
                        byte secondSkip = stream.readByte();
                        for (int skip = 0; skip < secondSkip; skip++) {
                            stream.readByte();
                        }
                        stream.readByte();
                        stream.readByte();
                        type = -1;
                    }
                } else {
                    thirdParam = 1;
                    secondParam = 99;
                    firstParam = 1;
                }
                if (type != -1) {
                    Unit unit = createObject(tileX, tileY, screenX, screenY, type, false, null, firstParam, secondParam, thirdParam);
                    // homeCount counts types 11, 12 and 247; specialHomeCount counts only 247.
                    if (type == 12 || type == 11 || type == 247) {
                        homeCount++;
                        if (type == 247) {
                            specialHomeCount++;
                        }
                    }
                    // Type 53 buildings start their timer from the lair interval, so they depend
                    // on a start point record read earlier in the stream.
                    if (type == 53) {
                        ((Unit) unit).spawnTimer = lairInterval;
                    }
                    // What follows a record depends on its type. Types 25 and 30 read nothing more
                    // and are kept in flaggedObjects. Types 12 and 247 read a resident list, types
                    // 75 and 249 read spawn data, and all other types read nothing more.
                    if (type != 25 && type != 30) {
                        if (type != 12 && type != 247) {
                            if (type == 75 || type == 249) {
                                int level = adjustLevel(stream.readByte());
                                // A random jitter from Main.randomRange(0, 300) is added before
                                // adjustDelay.
                                int delay = adjustDelay(stream.readByte() * 1200 + Main.randomRange(0, 300));
                                byte spawnCount = stream.readByte();
                                int spawnSize = adjustCount(spawnCount);
                                Unit building = (Unit) unit;
                                building.spawnTypes = new int[spawnSize];
                                // Surplus stored types beyond the adjusted size are read and
                                // discarded, keeping the stream aligned.
                                for (int t = 0; t < spawnCount; t++) {
                                    if (t < building.spawnTypes.length) {
                                        building.spawnTypes[t] = stream.readByte() & 0xff;
                                    } else {
                                        stream.readByte();
                                    }
                                }
                                // When the adjusted size is larger, the stored list repeats
                                // cyclically. Example: stored [a, b] with size 5 gives a, b, a, b,
                                // a.
                                if (spawnSize > spawnCount) {
                                    for (int t = spawnCount; t < spawnSize; t++) {
                                        building.spawnTypes[t] = building.spawnTypes[t - spawnCount];
                                    }
                                }
                                byte respawnCount = stream.readByte();
                                int respawnSize = adjustCount(respawnCount);
                                building.respawnTypes = new int[respawnSize];
                                for (int t = 0; t < respawnCount; t++) {
                                    if (t < building.respawnTypes.length) {
                                        building.respawnTypes[t] = stream.readByte() & 0xff;
                                    } else {
                                        stream.readByte();
                                    }
                                }
                                // Same cyclic fill as spawnTypes: extra slots repeat the stored
                                // respawn types in order.
                                if (respawnSize > respawnCount) {
                                    for (int t = respawnCount; t < respawnSize; t++) {
                                        building.respawnTypes[t] = building.respawnTypes[t - respawnCount];
                                    }
                                }
                                building.spawnDelay = delay;
                                building.spawnLevel = level;
                                building.spawnTimer = delay;
                                byte magicId = stream.readByte();
                                // Magic ids 7, 18, 20 and 31 map to building flags 64, 16, 32 and
                                // 128. Any other id is logged and sets no flag.
                                switch (magicId) {
                                    case 7:
                                        building.setFlag(64, true);
                                        break;
                                    case 18:
                                        building.setFlag(16, true);
                                        break;
                                    case 20:
                                        building.setFlag(32, true);
                                        break;
                                    case 31:
                                        building.setFlag(128, true);
                                        break;
                                    default:
                                        Main.log("Location.load() unknow magic_id=" + (int) magicId);
                                        break;
                                }
                                building.rank = stream.readByte();
                            }
                        } else {
                            byte residentCount = stream.readByte();
                            int[] residents = new int[residentCount];
                            for (int t = 0; t < residentCount; t++) {
                                residents[t] = stream.readByte();
                            }
                            unit.occupant = -1;
                            if (residents.length != 0) {
                                // One resident is picked at random. An empty list leaves occupant
                                // at -1.
                                unit.occupant = (short) residents[Main.random(residents.length)];
                            }
                            if (type == 247) {
                                // For type 247, an occupant from 0 to 9 marks a landmark at its
                                // tile. A vacant one is registered, gets flag 4 and is queued in
                                // vacantHomes.
                                if (unit.occupant >= 0 && unit.occupant <= 9) {
                                    Landmarks.mark(unit.tileX, unit.tileY, 0);
                                }
                                if (unit.occupant == -1) {
                                    Landmarks.register(unit);
                                    unit.setFlag(4, true);
                                    vacantHomes.add(unit);
                                }
                            }
                        }
                    } else {
                        if (flaggedObjects == null) {
                            flaggedObjects = new ListNode();
                        }
                        flaggedObjects.add(unit);
                    }
                }
            }
        }
        int startY;
        int startX;
        if (!fromSave) {
            int pick = Main.random(startPointCount);
            startX = startPoints[(pick << 1) + 0];
            startY = startPoints[(pick << 1) + 1];
            int unitCount = startUnits[startSet].length;
            int unitX = startX;
            int unitY = startY;
            for (int n = 0; n < unitCount; n++) {
                // A start unit of type 32 goes exactly on the chosen start point and skips the
                // placement search.
                if (startUnits[startSet][n][0] == 32) {
                    unitY = startY;
                    unitX = startX;
                } else {
                    // Try random spots around the start point until one is free
                    int placed = 0;
                    // The loop only ends once canPlace accepts a spot and place() has run.
                    while (placed == 0) {
                        unitX = Main.randomRange(-10, 10) + startX;
                        unitY = Main.randomRange(-10, 10) + startY;
                        KingdomMenu.selectType(startUnits[startSet][n][0]);
                        KingdomMenu.tileX = unitX;
                        KingdomMenu.tileY = unitY;
                        // A start unit must land at least 10 tiles from every map edge.
                        // Out-of-range spots set the config tile to -1 and draw again.
                        if (KingdomMenu.tileX >= 10 && KingdomMenu.tileX < mapWidth - 10 && KingdomMenu.tileY >= 10
                                && KingdomMenu.tileY < mapHeight - 10) {
                            if (KingdomMenu.canPlace()) {
                                KingdomMenu.place();
                                placed = 1;
                            }
                            continue;
                        }
                        KingdomMenu.tileX = -1;
                        KingdomMenu.tileY = -1;
                    }
                }
                createObject(unitX, unitY, (tileWidth >> 1) * unitX - (tileWidth >> 1) * unitY + halfTileWidth,
                        (tileHeight >> 1) * unitX + (tileHeight >> 1) * unitY, startUnits[startSet][n][0],
                        false, null, startUnits[startSet][n][1], 3, 1);
            }
            int[] lairs = lairSets[lairSet];
            // Difficulty 0 gives 4 lairs, difficulty 2 gives 12, and any other value gives 8.
            int baseLairCount = Fonts.difficulty == 0 ? 4 : 8;
            int lairCount = Fonts.difficulty == 2 ? 12 : baseLairCount;
            for (int n = 0; n < lairCount; n++) {
                int pointPick = Main.random(lairPointCount);
                int lairX = lairPoints[(pointPick << 1) + 0];
                int lairY = lairPoints[(pointPick << 1) + 1];
                int lairScreenX = (tileWidth >> 1) * lairX - (tileWidth >> 1) * lairY + halfTileWidth;
                int lairScreenY = (tileHeight >> 1) * lairX + (tileHeight >> 1) * lairY;
                // Remove the used point by moving the last one into its place
                lairPoints[(pointPick << 1) + 0] = lairPoints[(lairPointCount - 1 << 1) + 0];
                lairPoints[(pointPick << 1) + 1] = lairPoints[(lairPointCount - 1 << 1) + 1];
                lairPointCount--;
                // locationAnimId was read as an unsigned 16-bit value, so terrainSet is in the
                // range 0 to 63.
                int terrainSet = locationAnimId >> 10;
                int lairType = 64;
                int monsterSet = lairs[n];
                // The lair building type depends on the first monster of the set and on the
                // terrain set. Types with no case here keep the default 64.
                switch (lairMonsters[monsterSet][0]) {
                    case 80:
                    case 82:
                    case 87:
                        lairType = 65;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 69;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                            lairType = 67;
                        }
                        break;
                    case 81:
                    case 83:
                        lairType = 64;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 68;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                            lairType = 66;
                        }
                        break;
                    case 84:
                    case 86:
                        if (Main.random(2) == 0) {
                            lairType = 64;
                            if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                                lairType = 68;
                            }
                            if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                                lairType = 66;
                            }
                            break;
                        }
                        if (Main.random(3) == 2) {}
                        lairType = 124;
                        break;
                    case 85:
                        lairType = 64;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 68;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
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
                int level = adjustLevel(6);
                int delay = adjustDelay(3600);
                int monsterCount = lairMonsters[monsterSet].length;
                int spawnSize = adjustCount(monsterCount);
                // Built-in lairs use level adjustLevel(6), delay adjustDelay(3600) and creation
                // parameters 1, 1, 2 rather than values from the stream.
                Unit lair = (Unit) createObject(lairX, lairY, lairScreenX, lairScreenY, lairType, false, null, 1, 1, 2);
                lair.spawnTypes = new int[spawnSize];
                for (int t = 0; t < monsterCount; t++) {
                    if (t < lair.spawnTypes.length) {
                        lair.spawnTypes[t] = lairMonsters[monsterSet][t];
                    }
                }
                // The same cyclic fill is used for built-in lairs, so extra slots repeat the
                // monster set from its start.
                if (spawnSize > monsterCount) {
                    for (int t = monsterCount; t < spawnSize; t++) {
                        lair.spawnTypes[t] = lair.spawnTypes[t - monsterCount];
                    }
                }
                // respawnTypes is the same array object as spawnTypes, not a copy, so a later
                // change to one list also shows in the other.
                lair.respawnTypes = lair.spawnTypes;
                lair.spawnDelay = delay;
                lair.spawnLevel = level;
                lair.spawnTimer = delay;
            }
        } else {
            // From a save no start point is picked, no start units or lairs are created, and tile
            // (10,10) is passed to updateFocus.
            startY = 10;
            startX = 10;
        }
        for (int n = 0; n < spawnerPointCount; n++) {
            // Spawner point n is enabled by bit n of spawnMask. Each enabled point adds up to two
            // entries, so at most 12 enabled points fit the 24 slots.
            if ((KingdomMenu.spawnMask & 1 << n) != 0) {
                int pointX = spawnerPoints[(n << 1) + 0];
                int pointY = spawnerPoints[(n << 1) + 1];
                int[] waveParams = spawnerParamsFirst[Fonts.difficulty][spawnerSet];
                int[] waveTypes = spawnerTypesFirst[spawnerSet];
                // Pass 0 uses the first-wave tables and pass 1 the regular ones. If a list is
                // empty, that pass adds no entry and only switches to the regular tables. With
                // non-empty first-wave types, one point yields two entries: the first wave, whose
                // alt is the regular params[0], and then the regular wave with alt -1.
                for (int pass = 0; pass < 2; pass++) {
                    if (waveTypes.length == 0) {
                        waveParams = spawnerParams[Fonts.difficulty][spawnerSet];
                        waveTypes = spawnerTypesList[spawnerSet];
                    } else {
                        // alt comes from the regular params for the first entry and is -1 for the
                        // regular entry.
                        int alt = pass == 0 ? spawnerParams[Fonts.difficulty][spawnerSet][0] : -1;
                        int first = waveParams[0];
                        int delay = waveParams[1];
                        int limit = waveParams[2];
                        spawnerFirst[spawnerCount] = first;
                        spawnerAlt[spawnerCount] = alt;
                        spawnerDelay[spawnerCount] = delay * 1200;
                        spawnerLimit[spawnerCount] = limit;
                        // Position is packed as x << 16 | y, so y must fit in the low 16 bits as a
                        // non-negative value.
                        spawnerPosition[spawnerCount] = pointX << 16 | pointY;
                        int typeCount = waveTypes.length;
                        spawnerTypes[spawnerCount] = new int[typeCount];
                        for (int t = 0; t < typeCount; t++) {
                            spawnerTypes[spawnerCount][t] = waveTypes[t];
                        }
                        // New spawner entries and raids below start in state 2.
                        spawnerState[spawnerCount] = 2;
                        spawnerCount++;
                        waveParams = spawnerParams[Fonts.difficulty][spawnerSet];
                        waveTypes = spawnerTypesList[spawnerSet];
                    }
                }
            }
        }
        for (int n = 0; n < raidPointCount; n++) {
            // Raid point n is enabled by bit n + 20 of the same mask the spawner points use.
            if ((KingdomMenu.spawnMask & 1 << n + 20) != 0) {
                raidPosition[raidCount] = raidPoints[(n << 1) + 0] << 16 | raidPoints[(n << 1) + 1];
                // Every raid wave gets the same type list; the delay table alone sets the number
                // of waves.
                int waveCount = raidDelayTable[spawnerSet].length;
                raidSizes[raidCount] = new int[waveCount];
                raidDelays[raidCount] = new int[waveCount];
                raidTypes[raidCount] = new int[waveCount][];
                for (int wave = 0; wave < waveCount; wave++) {
                    raidDelays[raidCount][wave] = raidDelayTable[spawnerSet][wave] * 1200;
                    int typeCount = raidTypeTable[spawnerSet].length;
                    raidSizes[raidCount][wave] = typeCount;
                    raidTypes[raidCount][wave] = new int[typeCount];
                    for (int t = 0; t < typeCount; t++) {
                        raidTypes[raidCount][wave][t] = raidTypeTable[spawnerSet][t];
                    }
                }
                raidState[raidCount] = 2;
                raidCount++;
            }
        }
        KingdomMenu.finish();
        if (!fromSave) {
            initNewGame();
        }
        prepareMap();
        updateFocus(startX, startY, false);
        Hud.reset();
        overlay1Primary = new Animation(AnimIds.OVERLAY_1_PRIMARY);
        overlay1Secondary = new Animation(AnimIds.OVERLAY_1_SECONDARY);
        overlay1Tertiary = new Animation(AnimIds.OVERLAY_1_TERTIARY);
        overlay1Primary.setLoop(false);
        overlay1Secondary.setLoop(false);
        overlay1Tertiary.setLoop(false);
        overlay1Primary.setEnabled(false);
        overlay1Secondary.setEnabled(false);
        overlay1Tertiary.setEnabled(false);
        overlay2Primary = new Animation(AnimIds.OVERLAY_2_PRIMARY);
        overlay2Secondary = new Animation(AnimIds.OVERLAY_2_SECONDARY);
        overlay2Tertiary = new Animation(AnimIds.OVERLAY_2_TERTIARY);
        overlay2Primary.setLoop(false);
        overlay2Secondary.setLoop(false);
        overlay2Tertiary.setLoop(false);
        overlay2Primary.setEnabled(false);
        overlay2Secondary.setEnabled(false);
        overlay2Tertiary.setEnabled(false);
        overlay3Primary = new Animation(AnimIds.OVERLAY_3_PRIMARY);
        overlay3Secondary = new Animation(AnimIds.OVERLAY_3_SECONDARY);
        overlay3Tertiary = new Animation(AnimIds.OVERLAY_3_TERTIARY);
        overlay3Primary.setLoop(false);
        overlay3Secondary.setLoop(false);
        overlay3Tertiary.setLoop(false);
        overlay3Primary.setEnabled(false);
        overlay3Secondary.setEnabled(false);
        overlay3Tertiary.setEnabled(false);
        overlay4Primary = new Animation(AnimIds.OVERLAY_4_PRIMARY);
        overlay4Secondary = new Animation(AnimIds.OVERLAY_4_SECONDARY);
        overlay4Primary.setLoop(false);
        overlay4Secondary.setLoop(false);
        overlay4Primary.setEnabled(false);
        overlay4Secondary.setEnabled(false);
        loopingOverlay = new Animation(AnimIds.LOOPING_OVERLAY);
        loopingOverlay.setLoop(true);
        loopingOverlay.setAutoPlay(true);
        loopingOverlay.setEnabled(true);
        LevelEffects.init();
        finishLoading();
        Main.freeMemory();
    }
}
