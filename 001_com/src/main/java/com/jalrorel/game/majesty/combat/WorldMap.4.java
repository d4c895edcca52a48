/*
 * Holds one level's map, entity and effect state in static fields, and fills it from a binary
 * level stream. load clears and reallocates the lists, reads the header (map and tile sizes),
 * derives the pixel sizes and an 8x8-tile coarse grid, reads every tile's flags and isometric
 * position, then reads entity records. Records tagged 0xFF become spawn entries, records tagged
 * 0xFE become event scripts, and all other tags spawn objects through acquireEntity. load finishes
 * with spawn setup, linking, magic arrays, camera placement and sprite creation. applyEffect reads
 * the units, objectTypes, magicStates, effectParams and effectTargets arrays to add or remove one
 * effect's changes on one unit.
 */
package com.jalrorel.game.majesty.combat;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Every field is static, so the whole program shares one level's state, and each call to load
 * overwrites the previous level's state.
 */
public class WorldMap implements Updatable {

    /**
     * Map size in tiles, read as signed shorts from the level header.
     */
    public static int mapWidth;
    public static int mapHeight;
    /**
     * Pixel sizes are derived in load as tile count times tile size, and the half values come from
     * a right shift, so an odd size rounds down.
     */
    public static int mapPixelWidth;
    public static int mapPixelHeight;
    public static int halfMapPixelWidth;
    public static int halfMapPixelHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    public static int startTileX;
    public static int startTileY;
    /**
     * Computed as (mapHeight * mapWidth / 100) * 80 with integer division first; a 25x25 map gives
     * 625 / 100 = 6, then 6 * 80 = 480.
     */
    public static int maxSpawnCount;

    public static int eventFlag;
    public static boolean mapReady;

    /**
     * Indexed [column][row]. load stores each raw tile short after rearranging its bits and
     * setting bit 2.
     */
    public static short[][] tileFlags;
    /**
     * Has twice as many columns as the map: [2c][r] holds tile (c, r)'s isometric x and [2c+1][r]
     * its y, both computed in load from the tile size.
     */
    public static int[][] terrainHeights;
    /**
     * Both arrays have one cell per 8x8 block of tiles, sized gridCols by gridRows.
     */
    public static ObjectList[][] blockCells;
    public static ObjectList[][] airCells;
    public static ObjectList actors;
    public static ObjectList groundList;
    public static ObjectList unitList;
    public static int specialTileCount;
    public static ObjectList floorTiles;
    public static int[] itemPositions;
    public static ObjectList reserveList;

    public static int[] spawnTimers;
    /**
     * Same coarse-grid shape as blockCells. It is allocated and passed to updateEdgeWeights before
     * any tile data is read.
     */
    public static int[][] edgeWeights;

    /**
     * Ceiling of the map size divided by 8; a 20-tile-wide map gives 20 / 8 = 2, and because 16 <
     * 20 it becomes 3.
     */
    public static int gridCols;
    public static int gridRows;
    public static int scrollX;
    public static int scrollY;
    public static int scrollTimer;
    public static int rewardCount;
    public static int[] rewardIds;
    public static int rewardMode;
    public static int rewardDuration;
    public static int rewardDurationCurrent;
    public static int rewardLimit;
    public static int aiMode;

    public static int elapsedTicks;

    public static int pendingCount;
    public static boolean canSave;
    public static boolean canRespawn;
    public static boolean canAttack;
    public static boolean canJump;

    public static ObjectList listHazards;

    /**
     * Created lazily in load. It collects the entities of types 25 and 30, the only types that
     * reach the end of the entity loop without reading type-specific data.
     */
    static ObjectList deferredObjects;

    static int spawnOffsetX;
    static int spawnOffsetY;
    public static int nextSpawnId;

    /**
     * The eleven handler sprites are created at the end of load, inactive and not advancing.
     */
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
     * Spawn entries, at most 24, stored in parallel arrays by entry index. entryPacked keeps tile
     * x in the high 16 bits and tile y in the low 16.
     */
    public static int[] entryPacked;
    public static int entryCount;
    public static int[][] entryPaths;
    public static int[] entryTypes;
    public static int[] cooldowns;
    public static int[] entryDelays;
    public static int[] entryGroups;
    public static int[] entryModes;

    /**
     * Event scripts, at most 20, in parallel arrays by event index. eventScripts[e][s] holds the
     * condition count of step s, and eventConditions[e][s] holds the condition bytes themselves.
     */
    public static int[][] eventScripts;
    public static int[][][] eventConditions;
    public static int[][] eventTimes;
    public static int[] eventPositions;
    public static int pendingEventCount;

    public static int locationAnimId;

    public static int gridY;
    public static int cullLeft;
    public static int cullWidth;
    public static int cullTop;
    public static int cullHeight;
    public static ObjectList dynamicObjects;
    public static int dayCount;
    public static int lives;
    public static int eventIndex;
    public static int[] eventDelays;
    public static int[] eventRepeats;
    /**
     * One int per id pair read in load: the signed high byte shifted left 16, ORed with the
     * unsigned low byte.
     */
    public static int[] idMap;
    /**
     * Parallel arrays indexed by the source slot that applyEffect receives, except units, which is
     * indexed by the target index.
     */
    static Unit[] units;
    static int[] objectTypes;
    static int[] magicStates;
    static int[] effectParams;
    static Unit[] effectTargets;
    /**
     * The only sprite load leaves active and advancing, set to hold its last frame.
     */
    private static Sprite cameraHandle;

    public static ObjectList pickups = new ObjectList();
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
    /**
     * Fixed at 15 slots and reallocated by load.
     */
    public static int[] flagValues = new int[15];
    public static GameObject cameraTarget = null;
    public static boolean autoSpawn = true;
    /**
     * load sets this back to 10 and autoSpawn back to true on every load.
     */
    public static int spawnInterval = 10;
    static boolean extendedMode;

    /**
     * Loads a level: map size, tiles, entities, spawn points and events.
     */
    public static void load(DataInputStream stream, boolean compactFormat) throws IOException {
        // reset runs before anything is read, so the state below is rebuilt from empty rather than
        // merged with the previous level.
        reset();
        elapsedTicks = 0;
        EnemyAnimations.damageAnimFrames = new int[2];
        dayCount = 0;
        Main.gcAndWait();

        // Fresh lists replace the old ones, so objects from the previous level are no longer
        // reachable through these fields.
        WorldMap.pendingCount = 0;
        WorldMap.listHazards = new ObjectList();
        WorldMap.actors = new ObjectList();
        WorldMap.groundList = new ObjectList();
        WorldMap.unitList = new ObjectList();
        WorldMap.reserveList = new ObjectList();
        WorldMap.pickups = new ObjectList();
        WorldMap.listNpcs = new ObjectList();
        WorldMap.listItems = new ObjectList();

        WorldMap.doors = new ObjectList();
        WorldMap.decorations = new ObjectList();
        WorldMap.floorTiles = new ObjectList();
        WorldMap.dynamicObjects = new ObjectList();

        // Fixed capacities: 50 spawn timers, 60 item positions, 15 flags.
        WorldMap.spawnTimers = new int[50];
        WorldMap.itemPositions = new int[60];
        WorldMap.flagValues = new int[15];

        autoSpawn = true;
        spawnInterval = 10;
        // Only aiMode 2 turns on all four permissions here; any other mode leaves them as they
        // were.
        if (WorldMap.aiMode == 2) {
            WorldMap.canJump = true;
            WorldMap.canAttack = true;
            WorldMap.canRespawn = true;
            WorldMap.canSave = true;
        }
        // Masking with 0xFFFF keeps the value unsigned, so ids from 32768 to 65535 stay positive.
        locationAnimId = stream.readShort() & 0xFFFF;
        Main.logDebug("Location animId=" + locationAnimId);
        WorldMap.mapWidth = stream.readShort();
        Main.logDebug("mapWidth=" + mapWidth);
        WorldMap.mapHeight = stream.readShort();
        Main.logDebug("mapHeight=" + mapHeight);
        WorldMap.tileWidth = stream.readShort();
        // A 64-pixel tile gives halfTileWidth 32. The isometric math below depends on these half
        // sizes.
        WorldMap.halfTileWidth = WorldMap.tileWidth >> 1;
        WorldMap.tileHeight = stream.readShort();
        WorldMap.halfTileHeight = WorldMap.tileHeight >> 1;
        WorldMap.mapPixelWidth = WorldMap.mapWidth * WorldMap.tileWidth;
        WorldMap.halfMapPixelWidth = WorldMap.mapPixelWidth >> 1;
        WorldMap.mapPixelHeight = WorldMap.mapHeight * WorldMap.tileHeight;
        WorldMap.halfMapPixelHeight = WorldMap.mapPixelHeight >> 1;
        // Integer division comes before the multiply, so the result is a multiple of 80.
        WorldMap.maxSpawnCount = ((WorldMap.mapHeight * WorldMap.mapWidth) / 100) * 80;
        WorldMap.eventFlag = 0;
        WorldMap.mapReady = false;

        // tileFlags and terrainHeights are indexed [column][row], and so are blockCells, airCells
        // and edgeWeights.
        WorldMap.tileFlags = new short[WorldMap.mapWidth][WorldMap.mapHeight];
        // The width is doubled so that each tile owns two adjacent columns, one for x and one for
        // y.
        WorldMap.terrainHeights = new int[WorldMap.mapWidth << 1][WorldMap.mapHeight];
        WorldMap.gridCols = WorldMap.mapWidth / 8;
        WorldMap.gridRows = WorldMap.mapHeight / 8;
        // The rounding step makes a partial 8-tile block at the right or bottom edge still get its
        // own grid cell.
        if (WorldMap.gridCols * 8 < WorldMap.mapWidth) {
            WorldMap.gridCols++;
        }
        if (WorldMap.gridRows * 8 < WorldMap.mapHeight) {
            WorldMap.gridRows++;
        }
        WorldMap.blockCells = new ObjectList[WorldMap.gridCols][WorldMap.gridRows];
        WorldMap.airCells = new ObjectList[WorldMap.gridCols][WorldMap.gridRows];
        WorldMap.edgeWeights = new int[WorldMap.gridCols][WorldMap.gridRows];
        // This runs right after the grid arrays exist and before any tile flags are read.
        WorldMap.updateEdgeWeights();
        WorldMap.killCount = WorldMap.deathCount = WorldMap.chestCount = WorldMap.keyCount
                = WorldMap.coinCount = WorldMap.gemCount = WorldMap.potionCount
                = WorldMap.baseMultiplier = WorldMap.doorCount = WorldMap.switchCount
                = WorldMap.leverCount = WorldMap.mineCount = WorldMap.bossCount
                = WorldMap.enemyCount = WorldMap.itemCount = WorldMap.mineProgress
                = WorldMap.alertLevel = WorldMap.bonusCount = WorldMap.gateCount
                = WorldMap.portalCount = 0;

        // The scroll is zeroed here, so the start-tile search below tests tiles against a viewport
        // at the map origin.
        WorldMap.scrollY = WorldMap.scrollX = WorldMap.scrollTimer = 0;
        WorldMap.pendingEventCount = 0;

        // A short count, followed by one signed byte per animation package id.
        int animCount = stream.readShort();
        for (int j = 0; j < animCount; j++) {
            Game.loadPackage("/anims", stream.readByte());
        }
        // The culling margins are two tiles on every side, used in the start-tile test below.
        cullLeft = WorldMap.tileWidth * 2;
        cullWidth = WorldMap.tileWidth * 2;
        cullTop = WorldMap.tileHeight * 2;
        cullHeight = WorldMap.tileHeight * 2;
        // The loop runs row-major, so tiles are read row by row and the first visible tile found
        // is the one with the smallest row, then the smallest column.
        for (int row = 0; row < WorldMap.mapHeight; row++) {
            for (int col = 0; col < WorldMap.mapWidth; col++) {
                WorldMap.tileFlags[col][row] = stream.readShort();
                // Raw bits 1 to 13 move to bits 3 to 15, raw bit 0 moves to bit 1, and bit 2 is
                // always set; raw 0x0005 becomes 0x10 | 0x2 | 0x4 = 0x16. Raw bits 14 and 15 are
                // dropped by the 0xfff8 mask.
                WorldMap.tileFlags[col][row] = (short) ((((WorldMap.tileFlags[col][row] << 2) & 0xfff8) | ((WorldMap.tileFlags[col][row] & 1) << 1)) | 4);
                // Isometric projection: x = half width * (col - row), y = half height * (col +
                // row). With 64x32 tiles, tile (3, 1) lands at x = 32*3 - 32*1 = 64, y = 16*3 +
                // 16*1 = 64.
                int worldX = ((WorldMap.tileWidth >> 1) * col) - ((WorldMap.tileWidth >> 1) * row);
                int worldY = ((WorldMap.tileHeight >> 1) * col) + ((WorldMap.tileHeight >> 1) * row);
                WorldMap.terrainHeights[col << 1][row] = worldX;
                WorldMap.terrainHeights[(col << 1) + 1][row] = worldY;
                // This applies only while a start coordinate is still -1. The first tile whose
                // position, widened by the culling margin, overlaps the screen sets both
                // coordinates, and after that the condition fails for every later tile.
                if ((WorldMap.startTileX == -1 || WorldMap.startTileY == -1)
                        && (cullLeft + worldX) - WorldMap.scrollX >= 0 && (worldX - WorldMap.scrollX) - cullWidth <= Screen.width
                        && (cullTop + worldY) - WorldMap.scrollY >= 0 && (worldY - WorldMap.scrollY) - cullHeight <= Screen.height) {
                    WorldMap.startTileX = col;
                    WorldMap.startTileY = row;

                }
            }
        }
        // The collision grid is rebuilt only after every tile flag has been stored.
        CollisionGrid.clear();
        CollisionGrid.rebuild();
        idMap = null;
        unitList.clear();
        // The count is a signed byte, so 0 to 127 pairs are valid.
        byte idCount = stream.readByte();
        WorldMap.idMap = new int[idCount];
        for (int i = 0; i < idCount; i++) {
            byte high = stream.readByte();
            byte low = stream.readByte();
            // The high byte keeps its sign and the low byte is masked: high 2, low 0x90 gives
            // 0x20000 | 0x90 = 0x20090.
            WorldMap.idMap[i] = high << 16 | (low & 0xFF);
        }
        short countA = stream.readShort();
        short countB = stream.readShort();
        short countC = stream.readShort();
        // The compact format leaves countB out of the record total: counts 10, 5 and 3 give 13
        // records in compact form and 18 otherwise.
        int entityCount = compactFormat
                ? countA + countC
                : countB + countA + countC;
        // The capacities are fixed at 24 entries and 20 events; a stream holding more of either
        // record indexes past these arrays.
        WorldMap.entryPacked = new int[24];
        WorldMap.entryPaths = new int[24][];
        WorldMap.entryGroups = new int[24];
        WorldMap.entryTypes = new int[24];
        WorldMap.entryDelays = new int[24];
        WorldMap.cooldowns = new int[24];
        WorldMap.entryCount = 0;
        WorldMap.entryModes = new int[24];
        WorldMap.eventIndex = 0;
        WorldMap.eventPositions = new int[20];
        WorldMap.eventScripts = new int[20][];
        WorldMap.eventTimes = new int[20][];
        WorldMap.eventConditions = new int[20][][];
        WorldMap.eventDelays = new int[20];
        WorldMap.eventRepeats = new int[20];
        // The camera defaults to tile (10, 10) unless a type 32 record, or in aiMode 9 a type 94
        // record, supplies a tile.
        short cameraTileY = 10;
        short cameraTileX = 10;

        for (int i = 0; i < entityCount; i++) {
            int entityType = stream.readByte() & 0xFF;
            short tileX = stream.readShort();
            short tileY = stream.readShort();
            // Unlike the tile positions stored above, entity x adds halfTileWidth to sit at the
            // tile's horizontal center.
            int worldX = ((WorldMap.tileWidth >> 1) * tileX) - ((WorldMap.tileWidth >> 1) * tileY) + WorldMap.halfTileWidth;
            int worldY = ((WorldMap.tileHeight >> 1) * tileX) + ((WorldMap.tileHeight >> 1) * tileY);
            // Spawn entry record layout: type, cooldown, delay, group count, that many group
            // bytes, then a mode byte. Each value is adjusted for difficulty as it is read.
            if (entityType == 0xFF) {
                WorldMap.entryTypes[WorldMap.entryCount] = stream.readByte();
                WorldMap.entryTypes[WorldMap.entryCount] = reduceForDifficulty(WorldMap.entryTypes[WorldMap.entryCount]);
                WorldMap.cooldowns[WorldMap.entryCount] = stream.readByte();
                WorldMap.cooldowns[WorldMap.entryCount] = limitForDifficulty(WorldMap.cooldowns[WorldMap.entryCount]);
                // The delay byte is multiplied by 1200 before the difficulty adjustment, so a byte
                // of 3 becomes 3600.
                WorldMap.entryDelays[WorldMap.entryCount] = stream.readByte() * 1200;
                WorldMap.entryDelays[WorldMap.entryCount] = lowerForDifficulty(WorldMap.entryDelays[WorldMap.entryCount]);
                WorldMap.entryGroups[WorldMap.entryCount] = stream.readByte();
                int rawCount = WorldMap.entryGroups[WorldMap.entryCount];
                int scaledCount = scaleForDifficulty(rawCount);
                WorldMap.entryGroups[WorldMap.entryCount] = scaledCount;
                WorldMap.entryPacked[WorldMap.entryCount] = (tileX << 16) | tileY;
                WorldMap.entryPaths[WorldMap.entryCount] = new int[scaledCount];
                // Every one of the rawCount bytes is consumed even when difficulty shrank the
                // array, which keeps the stream aligned for the next record.
                for (int j = 0; j < rawCount; j++) {
                    if (j < WorldMap.entryPaths[WorldMap.entryCount].length) {
                        WorldMap.entryPaths[WorldMap.entryCount][j] = stream.readByte() & 0xFF;
                    } else {
                        stream.readByte();
                    }
                }
                // Fill the padded group by repeating the entries read above
                if (scaledCount > rawCount) {
                    for (int j = rawCount; j < scaledCount; j++) {
                        WorldMap.entryPaths[WorldMap.entryCount][j] = WorldMap.entryPaths[WorldMap.entryCount][j - rawCount];
                    }
                }
                WorldMap.entryModes[WorldMap.entryCount] = stream.readByte();
                WorldMap.entryCount++;
                continue;
            }
            // Event record layout: a step count, then for each step a time byte (multiplied by
            // 1200), a condition count and that many unsigned condition bytes, then a repeat byte.
            if (entityType == 0xFE) {
                WorldMap.eventPositions[WorldMap.eventIndex] = (tileX << 16) | tileY;
                byte stepCount = stream.readByte();
                WorldMap.eventScripts[WorldMap.eventIndex] = new int[stepCount];
                WorldMap.eventTimes[WorldMap.eventIndex] = new int[stepCount];
                WorldMap.eventConditions[WorldMap.eventIndex] = new int[stepCount][];
                int step = 0;
                while (step < stepCount) {
                    WorldMap.eventTimes[WorldMap.eventIndex][step] = stream.readByte() * 1200;
                    byte conditionCount = stream.readByte();
                    WorldMap.eventScripts[WorldMap.eventIndex][step] = conditionCount;
                    WorldMap.eventConditions[WorldMap.eventIndex][step] = new int[conditionCount];
                    for (int k = 0; k < conditionCount; k++) {
                        WorldMap.eventConditions[WorldMap.eventIndex][step][k] = stream.readByte() & 0xFF;
                    }
                    step++;
                }
                WorldMap.eventRepeats[WorldMap.eventIndex] = stream.readByte();
                WorldMap.eventIndex++;
                continue;
            }
            // These defaults are used for action-key types, whose records carry no parameter
            // bytes.
            byte paramA = 1;
            int paramB = 99;
            byte paramC = 1;
            if (!isActionKey(entityType)) {
                paramA = stream.readByte();
                paramB = stream.readByte();
                // findPathCode overrides the read byte unless it returns 99, which means no
                // override.
                int resolved = findPathCode(entityType);
                if (resolved != 99) {
                    paramB = resolved;
                }
                paramC = stream.readByte();
                // The type 32 record carries extra level data (lives, rewards and their
                // durations), and its tile becomes the camera tile.
                if (entityType == 32) {
                    WorldMap.lives = stream.readInt();
                    // In gameMode 0 with aiMode 9, the lives value from the stream is replaced by
                    // 15000.
                    if (Game.gameMode == 0 && WorldMap.aiMode == 9) {
                        WorldMap.lives = 15000;
                    }
                    WorldMap.rewardCount = stream.readByte();
                    byte rewardLen = stream.readByte();
                    WorldMap.rewardIds = new int[rewardLen];
                    for (int ri = 0; ri < rewardLen; ri++) {
                        WorldMap.rewardIds[ri] = stream.readByte() & 0xFF;
                    }
                    WorldMap.rewardMode = stream.readByte();
                    WorldMap.rewardDuration = stream.readByte() * 1200;
                    WorldMap.rewardDurationCurrent = WorldMap.rewardDuration;
                    WorldMap.rewardLimit = stream.readByte() * 1200;
                    cameraTileX = tileX;
                    cameraTileY = tileY;
                } else if (WorldMap.aiMode == 9 && entityType == 94 && !compactFormat) {
                    cameraTileX = tileX;
                    cameraTileY = tileY;
                }
            }
            if (entityType != -1) {
                GameObject spawnedEntity = acquireEntity(tileX, tileY, worldX, worldY, entityType, false, null, paramA, paramB, paramC);
                if (entityType == 12 || entityType == 11 || entityType == 247) {
                    specialEntityCount++;
                    if (entityType == 247) {
                        specialTileCount++;
                    }
                }
                // rewardLimit comes from a type 32 record, so that record must come earlier in the
                // stream for this level's value to reach the unit.
                if (entityType == 53) {
                    ((Unit) spawnedEntity).rateC = WorldMap.rewardLimit;
                }
                // Types 25 and 30 skip both data blocks and fall through to the deferral list.
                // Every other type ends with continue.
                if (entityType != 25 && entityType != 30) {
                    if (entityType == 64 || entityType == 65 || entityType == 66 || entityType == 67
                            || entityType == 68 || entityType == 69 || entityType == 70 || entityType == 71
                            || entityType == 72 || entityType == 73 || entityType == 74 || entityType == 75
                            || entityType == 249 || entityType == 76 || entityType == 124 || entityType == 125
                            || entityType == 126 || entityType == 250 || entityType == 245 || entityType == 246
                            || entityType == 248) {
                        // The delay is the byte times 1200 plus a random offset from
                        // Main.randomRange(0, 300), then lowered for difficulty, so units from
                        // identical records get different timings.
                        int defId = reduceForDifficulty(stream.readByte());
                        int delay = lowerForDifficulty((stream.readByte() * 1200) + Main.randomRange(0, 300));
                        byte spellCount = stream.readByte();
                        int scaledSpellCount = scaleForDifficulty(spellCount);
                        Unit defUnit = (Unit) spawnedEntity;
                        defUnit.spellIds = new int[scaledSpellCount];
                        // This uses the same read-all, then pad-cyclically scheme as the entry
                        // groups, so the stream stays aligned when difficulty shrinks the list.
                        for (int j = 0; j < spellCount; j++) {
                            if (j < defUnit.spellIds.length) {
                                defUnit.spellIds[j] = stream.readByte() & 0xFF;
                            } else {
                                stream.readByte();
                            }
                        }
                        if (scaledSpellCount > spellCount) {
                            for (int j = spellCount; j < scaledSpellCount; j++) {
                                defUnit.spellIds[j] = defUnit.spellIds[j - spellCount];
                            }
                        }
                        byte mageCount = stream.readByte();
                        int scaledMageCount = scaleForDifficulty(mageCount);
                        defUnit.spellLevels = new int[scaledMageCount];
                        for (int j = 0; j < mageCount; j++) {
                            if (j < defUnit.spellLevels.length) {
                                defUnit.spellLevels[j] = stream.readByte() & 0xFF;
                            } else {
                                stream.readByte();
                            }
                        }
                        if (scaledMageCount > mageCount) {
                            for (int j = mageCount; j < scaledMageCount; j++) {
                                defUnit.spellLevels[j] = defUnit.spellLevels[j - mageCount];
                            }
                        }
                        // rateA and rateC both start at the same delay, and rateB holds the
                        // difficulty-adjusted definition id.
                        defUnit.rateA = delay;
                        defUnit.rateB = defId;
                        defUnit.rateC = delay;
                        byte magicId = stream.readByte();
                        // Only four magic ids map to unit flag bits. Any other id is logged and
                        // sets no flag, but its byte has still been consumed.
                        switch (magicId) {
                            case 0x07:
                                defUnit.setFlag(64, true);
                                break;
                            case 0x12:
                                defUnit.setFlag(16, true);
                                break;
                            case 0x14:
                                defUnit.setFlag(32, true);
                                break;
                            case 0x1F:
                                defUnit.setFlag(128, true);
                                break;
                            default:
                                Main.logDebug("Location.load() unknow magic_id=" + magicId);
                                break;
                        }
                        defUnit.patrolRange = stream.readByte();
                        continue;
                    }
                    // Types 12 and 247 list candidate item types, and one is picked at random. An
                    // empty list leaves itemChoice at -1.
                    if (entityType == 12 || entityType == 247) {
                        byte itemTypeCount = stream.readByte();
                        int[] itemTypes = new int[itemTypeCount];
                        for (int k = 0; k < itemTypeCount; k++) {
                            itemTypes[k] = stream.readByte();
                        }
                        spawnedEntity.itemChoice = -1;
                        if (itemTypes.length != 0) {
                            spawnedEntity.itemChoice = (short) itemTypes[Main.randomBelow(itemTypes.length)];
                        }
                        if (entityType == 247) {
                            // For type 247, a choice from 0 to 9 reveals the surrounding area, and
                            // a choice of -1 plays the open animation, sets flag 4 and registers
                            // the object as a hazard.
                            if (spawnedEntity.itemChoice >= 0 && spawnedEntity.itemChoice <= 9) {
                                EnemyAnimations.revealArea(spawnedEntity.tileX, spawnedEntity.tileY, 0);
                            }
                            if (spawnedEntity.itemChoice == -1) {
                                EnemyAnimations.setOpenAnim(spawnedEntity);
                                spawnedEntity.setFlag(4, true);
                                WorldMap.listHazards.add(spawnedEntity);
                            }
                        }
                    }
                    continue;
                }
                if (WorldMap.deferredObjects == null) {
                    WorldMap.deferredObjects = new ObjectList();
                }
                WorldMap.deferredObjects.add(spawnedEntity);
            }
        }
        // In gameMode 0 with aiMode 9, the entry count is forced to 8 and all read events are
        // dropped. Slots past the entries actually read keep zero values and null paths.
        if (Game.gameMode == 0 && WorldMap.aiMode == 9) {
            WorldMap.entryCount = 8;
            WorldMap.eventIndex = 0;
        }
        // Spawns are set up only after every entry record is in place. Linking runs only for the
        // non-compact format, and the camera is placed last, once all entities exist.
        SpawnManager.initSpawns();
        if (!compactFormat) {
            linkObjects();
        }
        initMagicArrays();
        setCameraOffset(cameraTileX, cameraTileY);
        Text.reload();
        // Each sprite id gets a sprite that starts frozen and inactive.
        WorldMap.handlerC = new Sprite(40988);
        WorldMap.handlerD = new Sprite(40985);
        WorldMap.handlerE = new Sprite(40982);
        WorldMap.handlerC.setAdvancing(false);
        WorldMap.handlerD.setAdvancing(false);
        WorldMap.handlerE.setAdvancing(false);
        WorldMap.handlerC.setActive(false);
        WorldMap.handlerD.setActive(false);
        WorldMap.handlerE.setActive(false);
        WorldMap.handlerF = new Sprite(40989);
        WorldMap.handlerG = new Sprite(40986);
        WorldMap.handlerH = new Sprite(40983);
        WorldMap.handlerF.setAdvancing(false);
        WorldMap.handlerG.setAdvancing(false);
        WorldMap.handlerH.setAdvancing(false);
        WorldMap.handlerF.setActive(false);
        WorldMap.handlerG.setActive(false);
        WorldMap.handlerH.setActive(false);
        WorldMap.handlerI = new Sprite(40990);
        WorldMap.handlerJ = new Sprite(40987);
        WorldMap.handlerK = new Sprite(40984);
        WorldMap.handlerI.setAdvancing(false);
        WorldMap.handlerJ.setAdvancing(false);
        WorldMap.handlerK.setAdvancing(false);
        WorldMap.handlerI.setActive(false);
        WorldMap.handlerJ.setActive(false);
        WorldMap.handlerK.setActive(false);
        WorldMap.handlerL = new Sprite(40980);
        WorldMap.handlerM = new Sprite(40981);
        WorldMap.handlerL.setAdvancing(false);
        WorldMap.handlerM.setAdvancing(false);
        WorldMap.handlerL.setActive(false);
        WorldMap.handlerM.setActive(false);
        WorldMap.cameraHandle = new Sprite(25602);
        WorldMap.cameraHandle.setAdvancing(true);
        WorldMap.cameraHandle.setHoldLastFrame(true);
        WorldMap.cameraHandle.setActive(true);
        DrawUtil.initDrawing();
        initMusic();
        // A second collection runs after loading, mirroring the one at the start.
        Main.gcAndWait();
    }

    /**
     * Applies (bApply true) or removes (bApply false) the effect of source slot nSourceIdx on unit nTargetIdx.
     */
    static void applyEffect(boolean bApply, int nTargetIdx, int nSourceIdx) {
        // The effect is chosen by the source slot's type. Types with no case here leave the unit
        // unchanged.
        switch (WorldMap.objectTypes[nSourceIdx]) {
            case 1:
                if (bApply) {
                    // Flag 4 marks the boost as present, so repeated applies do not stack and
                    // removal only subtracts what an apply added. ANDing with -5 clears bit 4.
                    if ((WorldMap.units[nTargetIdx].flags & 4) == 0) {
                        WorldMap.units[nTargetIdx].speedBonus += 10;
                        WorldMap.units[nTargetIdx].rangeBonus += 10;
                        WorldMap.units[nTargetIdx].defenseBonus += 15;
                        WorldMap.units[nTargetIdx].attackBonus += 15;
                        WorldMap.units[nTargetIdx].flags |= 4;
                    }
                } else if ((WorldMap.units[nTargetIdx].flags & 4) != 0) {
                    WorldMap.units[nTargetIdx].speedBonus -= 10;
                    WorldMap.units[nTargetIdx].rangeBonus -= 10;
                    WorldMap.units[nTargetIdx].defenseBonus -= 15;
                    WorldMap.units[nTargetIdx].attackBonus -= 15;
                    WorldMap.units[nTargetIdx].flags &= -5;
                }
                break;
            case 3:
                if (bApply) {
                    if ((WorldMap.units[nTargetIdx].flags & 8) == 0) {
                        WorldMap.units[nTargetIdx].evasion -= 10;
                        // Speed is doubled on apply and halved on removal, so 3 becomes 6 and then
                        // 3 again. The alarm fires on every apply, even when the flag was already
                        // set.
                        WorldMap.units[nTargetIdx].speed <<= 1;
                        WorldMap.units[nTargetIdx].flags |= 8;
                    }
                    EnemyAnimations.triggerAlarm(null, WorldMap.units[nTargetIdx]);
                } else if ((WorldMap.units[nTargetIdx].flags & 8) != 0) {
                    WorldMap.units[nTargetIdx].evasion += 10;
                    WorldMap.units[nTargetIdx].speed >>= 1;
                    WorldMap.units[nTargetIdx].flags &= -9;
                }
                break;
            case 4: {
                // This runs whether applying or removing: it spawns a type 84 minion at the
                // target's tile, using the stored tile position plus halfTileWidth, which matches
                // how load centers entities.
                Unit minionUnit = (Unit) acquireEntity(
                        WorldMap.units[nTargetIdx].tileX, WorldMap.units[nTargetIdx].tileY,
                        terrainHeights[WorldMap.units[nTargetIdx].tileX << 1][WorldMap.units[nTargetIdx].tileY] + halfTileWidth,
                        terrainHeights[(WorldMap.units[nTargetIdx].tileX << 1) + 1][WorldMap.units[nTargetIdx].tileY],
                        84, true, WorldMap.units[nTargetIdx], 1, 99, 1);
                minionUnit.mode = WorldMap.units[nTargetIdx].mode;
                // A minion that copies mode 3 is switched to mode 1.
                if (minionUnit.mode == 3) {
                    minionUnit.mode = 1;
                }
                minionUnit.parent = WorldMap.units[nTargetIdx];
                minionUnit.range <<= 1;
                minionUnit.team = WorldMap.units[nTargetIdx].team;
                // Bonuses scale with the target's level: at level 4, damage rises by 4, morale and
                // speed bonuses by 20, and health by 8, which also becomes maxHealth.
                minionUnit.damageMin += WorldMap.units[nTargetIdx].level;
                minionUnit.damageMax += WorldMap.units[nTargetIdx].level;
                minionUnit.moraleBonus += WorldMap.units[nTargetIdx].level * 5;
                minionUnit.speedBonus += WorldMap.units[nTargetIdx].level * 5;
                minionUnit.health = (short) (minionUnit.health + (WorldMap.units[nTargetIdx].level * 2));
                minionUnit.maxHealth = minionUnit.health;
                if (WorldMap.units[nTargetIdx].mode == 1) {
                    minionUnit.flags |= 0x2000;
                }
                // The target and the minion end up pointing at each other through parent.
                WorldMap.units[nTargetIdx].parent = minionUnit;
                break;
            }
            case 7:
                if (bApply) {
                    WorldMap.units[nTargetIdx].flags |= 0x20;
                } else {
                    // Removal uses XOR, so it clears 0x20 only when an apply came before it. Apply
                    // and remove must be paired. Cases 13, 14, 19, 27, 29, 31, 32 and 33 follow
                    // the same rule.
                    WorldMap.units[nTargetIdx].flags ^= 0x20;
                }
                break;
            case 8:
                // This runs on both apply and removal. extendedMode widens the random amount from
                // 16..35 to 20..43.
                WorldMap.units[nTargetIdx].addEffect(3, null, Main.randomRange(WorldMap.extendedMode ? 20 : 16, WorldMap.extendedMode ? 43 : 35));
                break;
            case 9:
                if (bApply) {
                    if ((WorldMap.units[nTargetIdx].flags & 0x40) == 0) {
                        WorldMap.units[nTargetIdx].moraleBonus += 35;
                        WorldMap.units[nTargetIdx].flags |= 0x40;
                        // ANDing with -513 clears flag 0x200 when morale is first raised.
                        WorldMap.units[nTargetIdx].flags &= -513;
                    }
                    // This also cancels an active type 3 effect, undoing its evasion loss and
                    // speed doubling.
                    if ((WorldMap.units[nTargetIdx].flags & 8) != 0) {
                        WorldMap.units[nTargetIdx].flags &= -9;
                        WorldMap.units[nTargetIdx].evasion += 10;
                        WorldMap.units[nTargetIdx].speed >>= 1;
                    }
                } else if ((WorldMap.units[nTargetIdx].flags & 0x40) != 0) {
                    WorldMap.units[nTargetIdx].moraleBonus -= 35;
                    WorldMap.units[nTargetIdx].flags &= -65;
                }
                break;
            case 10:
                WorldMap.units[nTargetIdx].addEffect(5, null, Main.randomRange(8, 25));
                break;
            case 12: {
                // Each call moves a quarter of the remaining pool into health, or the whole pool
                // once a quarter rounds to 0. A pool of 10 gives 2 and leaves 8; a pool of 3 gives
                // 3 and leaves 0. This runs on apply and removal alike, and health is capped at
                // maxHealth.
                int healAmt = WorldMap.effectParams[nSourceIdx] >> 2;
                if (healAmt < 1) {
                    healAmt = WorldMap.effectParams[nSourceIdx];
                }
                WorldMap.effectParams[nSourceIdx] -= healAmt;
                WorldMap.units[nTargetIdx].health = (short) (healAmt + WorldMap.units[nTargetIdx].health);
                if (WorldMap.units[nTargetIdx].health > WorldMap.units[nTargetIdx].maxHealth) {
                    WorldMap.units[nTargetIdx].health = WorldMap.units[nTargetIdx].maxHealth;
                }
                break;
            }
            case 13:
                if (bApply) {
                    WorldMap.units[nTargetIdx].defenseBonus += 25;
                    WorldMap.units[nTargetIdx].attackBonus += 25;
                    WorldMap.units[nTargetIdx].guard = 1;
                    WorldMap.units[nTargetIdx].flags |= 1;
                } else {
                    WorldMap.units[nTargetIdx].defenseBonus -= 25;
                    WorldMap.units[nTargetIdx].attackBonus -= 25;
                    WorldMap.units[nTargetIdx].guard = 0;
                    WorldMap.units[nTargetIdx].flags ^= 1;
                }
                break;
            case 14:
                if (bApply) {
                    WorldMap.units[nTargetIdx].flags |= 2;
                } else {
                    WorldMap.units[nTargetIdx].flags ^= 2;
                }
                break;
            case 15:
                if (bApply) {
                    // magicStates 1 heals directly by the full parameter, capped at maxHealth.
                    // Otherwise bits 16 to 23 of the parameter become the effect amount, so
                    // 0x00120000 gives 18.
                    if (WorldMap.magicStates[nSourceIdx] == 1) {
                        WorldMap.units[nTargetIdx].health += WorldMap.effectParams[nSourceIdx];
                        if (WorldMap.units[nTargetIdx].health > WorldMap.units[nTargetIdx].maxHealth) {
                            WorldMap.units[nTargetIdx].health = WorldMap.units[nTargetIdx].maxHealth;
                        }
                    } else {
                        WorldMap.units[nTargetIdx].addEffect(1, WorldMap.effectTargets[nSourceIdx], (WorldMap.effectParams[nSourceIdx] >> 16) & 0xFF);
                    }
                }
                break;
            case 17:
                if (bApply) {
                    // The previous mode is saved only when flag 0x10 is unset, so a second apply
                    // does not overwrite the saved mode with 1.
                    if ((WorldMap.units[nTargetIdx].flags & 0x10) == 0) {
                        WorldMap.units[nTargetIdx].previousMode = WorldMap.units[nTargetIdx].mode;
                    }
                    WorldMap.units[nTargetIdx].mode = 1;
                    WorldMap.units[nTargetIdx].target = null;
                    WorldMap.units[nTargetIdx].flags |= 0x10;
                } else if ((WorldMap.units[nTargetIdx].flags & 0x10) != 0) {
                    WorldMap.units[nTargetIdx].mode = WorldMap.units[nTargetIdx].previousMode;
                    WorldMap.units[nTargetIdx].target = null;
                    WorldMap.units[nTargetIdx].flags ^= 0x10;
                }
                break;
            case 18:
                if (bApply) {
                    WorldMap.units[nTargetIdx].addEffect(1, WorldMap.effectTargets[nSourceIdx], (WorldMap.effectParams[nSourceIdx] >> 16) & 0xFF);
                }
                break;
            case 19:
                if (bApply) {
                    WorldMap.units[nTargetIdx].moraleBonus += 25;
                    WorldMap.units[nTargetIdx].flags |= 0x80;
                } else {
                    WorldMap.units[nTargetIdx].moraleBonus -= 25;
                    WorldMap.units[nTargetIdx].flags ^= 0x80;
                }
                break;
            case 20:
                if (bApply) {
                    WorldMap.units[nTargetIdx].addEffect(3, WorldMap.effectTargets[nSourceIdx], (WorldMap.effectParams[nSourceIdx] >> 16) & 0xFF);
                }
                break;
            case 27:
                if (bApply) {
                    WorldMap.units[nTargetIdx].defenseBonus += 10;
                    WorldMap.units[nTargetIdx].attackBonus += 10;
                    WorldMap.units[nTargetIdx].moraleBonus += 15;
                    WorldMap.units[nTargetIdx].flags |= 0x100;
                } else {
                    WorldMap.units[nTargetIdx].defenseBonus -= 10;
                    WorldMap.units[nTargetIdx].attackBonus -= 10;
                    WorldMap.units[nTargetIdx].moraleBonus -= 15;
                    WorldMap.units[nTargetIdx].flags ^= 0x100;
                }
                break;
            case 28:
                WorldMap.units[nTargetIdx].addEffect(1, null, Main.randomRange(5, 10));
                break;
            case 29:
                if (bApply) {
                    // Each apply drains 1 health. Reaching 0 clamps health to 0 and moves the unit
                    // to state -1.
                    WorldMap.units[nTargetIdx].health--;
                    if (WorldMap.units[nTargetIdx].health <= 0) {
                        WorldMap.units[nTargetIdx].health = 0;
                        WorldMap.units[nTargetIdx].setState(-1, null);
                    }
                    WorldMap.units[nTargetIdx].flags |= 0x200;
                } else {
                    WorldMap.units[nTargetIdx].flags ^= 0x200;
                }
                break;
            case 33:
                if (bApply) {
                    WorldMap.units[nTargetIdx].flags |= 0x1000;
                } else {
                    WorldMap.units[nTargetIdx].flags ^= 0x1000;
                }
                break;
            // Type 32 sets or toggles 0x800 and then runs case 31, so it also sets or toggles
            // 0x400.
            case 32:
                if (bApply) {
                    WorldMap.units[nTargetIdx].flags |= 0x800;
                } else {
                    WorldMap.units[nTargetIdx].flags ^= 0x800;
                }
                // falls through: effect 32 also sets or toggles flag 0x400
            case 31:
                if (bApply) {
                    WorldMap.units[nTargetIdx].flags |= 0x400;
                } else {
                    WorldMap.units[nTargetIdx].flags ^= 0x400;
                }
                break;
            case 36:
                WorldMap.units[nTargetIdx].addEffect(5, null, Main.randomRange(4, 8));
                break;
        }
    }

}
