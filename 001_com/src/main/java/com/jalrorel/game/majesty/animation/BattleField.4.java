/*
 * Loads a level from a binary stream into shared static state and applies or reverts per-actor
 * status effects. loadMap reads the stream in a fixed order: header, effect animations, a per-cell
 * flag grid projected to isometric screen positions, tile codes, then typed object records split
 * into markers, timed waves and map entities. After that it links entities, places the camera and
 * builds the UI animation layers. applyEffect reads the parallel effect arrays and changes stats,
 * flags or state on one entry of actors. Both methods work only through the static fields, so
 * loadMap must run before anything reads the grids or lists.
 */
package com.jalrorel.game.majesty.animation;

import java.io.DataInputStream;
import java.io.IOException;

public class BattleField implements Updatable {
    public static int mapWidth;
    public static int mapHeight;
    public static int isoCellCount;
    public static int isoRowCount;
    public static int halfMapCellCount;
    public static int halfMapPixelHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    public static int scrollBaseX;
    public static int scrollBaseY;
    /**
     * Set in loadMap to 80 per hundred of the map's cell count, using integer division first, so a
     * 30x30 map gives 900/100*80 = 720 and a map under 100 cells gives 0.
     */
    public static int maxObjectCount;
    public static int objectCounter;
    public static boolean mapLoaded;
    /**
     * Indexed [col][row]. Each value is the stored short re-encoded in loadMap, not the raw file
     * value.
     */
    public static short[][] cellFlags;
    /**
     * Each cell takes two columns: [col*2][row] holds the cell's projected screen x and
     * [col*2+1][row] its projected y, both filled in loadMap.
     */
    public static int[][] tileHeights;
    public static EntityNode[][] cellGrid;
    public static EntityNode[][] cellObjectsB;
    public static EntityNode effectList;
    public static EntityNode enemyList;
    public static EntityNode activeList;
    public static int difficultyCounter;
    public static EntityNode dustList;
    public static int[] itemPositions;
    public static EntityNode listItems;
    public static int[] animSlots;
    public static int[][] cellFlags2;
    /**
     * Number of 8x8 cell blocks across and down, rounded up, which sizes cellGrid, cellObjectsB
     * and cellFlags2.
     */
    public static int blockCols;
    public static int blockRows;
    public static int scrollX;
    public static int scrollY;
    public static int pendingEvents;
    public static int bonusKind;
    public static int[] bonusValues;
    public static int bonusCount;
    /**
     * Stored as the read byte times 1200. bonusTimerMax keeps the starting value.
     */
    public static int bonusTimer;
    public static int bonusTimerMax;
    public static int bonusTime;
    public static int currentLevel;
    public static int cycleTimer;
    public static int pauseTimer;
    public static boolean hasFeatureA;
    public static boolean hasFeatureB;
    public static boolean hasFeatureC;
    public static boolean hasFeatureD;
    public static EntityNode bonusList;
    static EntityNode listTriggers;
    static int cameraX2;
    static int cameraY2;
    public static int totalEnemies;
    static Animation backgroundLayer;
    static Animation spriteSetA2;
    static Animation roadLayer;
    static Animation buildingLayer;
    static Animation spriteSetB2;
    static Animation shadowLayer;
    static Animation healthBarLayer;
    static Animation rangeLayer;
    static Animation selectionLayer;
    static Animation minimapLayer;
    static Animation overlayLayer;
    /**
     * Packed (x << 16) | y per marker, parallel to the marker arrays below, with a capacity of 24.
     */
    public static int[] objectPositions;
    public static int markerCount;
    public static int[][] markerFrames;
    public static int[] markerTypes;
    public static int[] markerStates;
    public static int[] markerTimes;
    public static int[] markerSteps;
    public static int[] markerFlags;
    /**
     * Parallel arrays indexed by timed-wave record, with a capacity of 20. The second index is the
     * wave within that record.
     */
    public static int[][] timedWaveCounts;
    public static int[][][] timedWaveTypes;
    public static int[][] timedWavePauses;
    public static int[] timedWaveSpawnIds;
    public static int triggerCount;
    public static int animId;
    public static int spawnRate;
    public static int hudOffsetX;
    public static int hudHalfWidth;
    public static int hudOffsetY;
    public static int hudHalfHeight;
    public static EntityNode extraList;
    public static int cycleCount;
    public static int score;
    public static int timedWaveCount;
    public static int[] timedWaveIndex;
    public static int[] timedWaveOwner;
    /**
     * Each entry packs a signed high byte shifted left 16 with an unsigned low byte.
     */
    public static int[] tileCodes;
    static Unit[] actors;
    /**
     * Parallel arrays read by applyEffect at the same effectIndex.
     */
    static int[] effectTypes;
    static int[] effectModes;
    static int[] effectValues;
    static Unit[] effectSources;
    private static Animation clockLayer;
    public static EntityNode listEffects = new EntityNode();
    public static EntityNode listDrops = new EntityNode();
    public static EntityNode listParticles = new EntityNode();
    public static EntityNode decalList = new EntityNode();
    public static EntityNode listPending = new EntityNode();
    public static int hitCount = 0;
    public static int missCount = 0;
    public static int coinCount = 0;
    public static int keyCount = 0;
    public static int collectedA = 0;
    public static int collectedB = 0;
    public static int counterX = 0;
    public static int baseIncome = 0;
    public static int arrowCount = 0;
    public static int bombCount = 0;
    public static int flagB = 0;
    public static int flagC = 0;
    public static int flagD = 0;
    public static int boxCount = 0;
    public static int crateCount = 0;
    public static int barrierCount = 0;
    public static int flagH = 0;
    public static int flagK = 0;
    public static int doorCount = 0;
    public static int flagN = 0;
    public static int bossSpawnCount = 0;
    public static int[] counterSlots = new int[15];
    public static Entity focusObject = null;
    public static boolean autoAdvance = true;
    public static int incomeAmount = 10;
    /**
     * When true, effect type 8 in applyEffect draws its duration from a wider, higher range.
     */
    static boolean cooldownStarted;

    public static void loadMap(DataInputStream data, boolean tutorial) throws IOException {
        // Everything below replaces the previous level's state. The lists get fresh nodes instead
        // of being cleared, so old references held elsewhere keep their old contents.
        resetState();
        cycleTimer = 0;
        EnemyAnimator.lineResult = new int[2];
        cycleCount = 0;
        Main.freeMemory();
        pauseTimer = 0;
        bonusList = new EntityNode();
        effectList = new EntityNode();
        enemyList = new EntityNode();
        activeList = new EntityNode();
        listItems = new EntityNode();
        listEffects = new EntityNode();
        listDrops = new EntityNode();
        listParticles = new EntityNode();
        decalList = new EntityNode();
        listPending = new EntityNode();
        dustList = new EntityNode();
        extraList = new EntityNode();
        animSlots = new int[50];
        itemPositions = new int[60];
        counterSlots = new int[15];
        autoAdvance = true;
        incomeAmount = 10;
        // currentLevel must already be set by the caller. Level 2 turns on all four feature flags,
        // and no other level clears them here.
        if (currentLevel == 2) {
            hasFeatureD = true;
            hasFeatureC = true;
            hasFeatureB = true;
            hasFeatureA = true;
        }
        // Only animId is read as unsigned. The other header shorts keep their sign.
        animId = data.readShort() & 0xFFFF;
        Main.log("Location animId=" + animId);
        mapWidth = data.readShort();
        Main.log("mapWidth=" + mapWidth);
        mapHeight = data.readShort();
        Main.log("mapHeight=" + mapHeight);
        tileWidth = data.readShort();
        halfTileWidth = tileWidth >> 1;
        tileHeight = data.readShort();
        halfTileHeight = tileHeight >> 1;
        // Map size in pixels: cell counts times tile size, with halves kept for centering.
        isoCellCount = mapWidth * tileWidth;
        halfMapCellCount = isoCellCount >> 1;
        isoRowCount = mapHeight * tileHeight;
        halfMapPixelHeight = isoRowCount >> 1;
        maxObjectCount = (mapHeight * mapWidth) / 100 * 80;
        objectCounter = 0;
        mapLoaded = false;
        cellFlags = new short[mapWidth][mapHeight];
        tileHeights = new int[mapWidth << 1][mapHeight];
        // Ceiling division by 8. For example, mapWidth 20 gives 2, then 16 < 20 bumps it to 3.
        blockCols = mapWidth / 8;
        blockRows = mapHeight / 8;
        if (blockCols * 8 < mapWidth) {
            blockCols++;
        }
        if (blockRows * 8 < mapHeight) {
            blockRows++;
        }
        // Block grids are indexed [col][row], as cellFlags and tileHeights are.
        cellGrid = new EntityNode[blockCols][blockRows];
        cellObjectsB = new EntityNode[blockCols][blockRows];
        cellFlags2 = new int[blockCols][blockRows];
        initTileMap();
        hitCount = 0;
        missCount = 0;
        coinCount = 0;
        keyCount = 0;
        collectedA = 0;
        collectedB = 0;
        counterX = 0;
        baseIncome = 0;
        arrowCount = 0;
        bombCount = 0;
        flagB = 0;
        flagC = 0;
        flagD = 0;
        boxCount = 0;
        crateCount = 0;
        barrierCount = 0;
        flagH = 0;
        flagK = 0;
        doorCount = 0;
        flagN = 0;
        scrollX = 0;
        scrollY = 0;
        pendingEvents = 0;
        triggerCount = 0;
        // Count-prefixed list of one-byte effect animation ids, each loaded before the cell grid
        // is read.
        int animCount = data.readShort();
        for (int animIndex = 0; animIndex < animCount; animIndex++) {
            Effects.createEffectAnimation("/anims", data.readByte());
        }
        // Two-tile margins used by the visibility test below, so partly visible edge tiles still
        // count.
        hudOffsetX = tileWidth * 2;
        hudHalfWidth = tileWidth * 2;
        hudOffsetY = tileHeight * 2;
        hudHalfHeight = tileHeight * 2;
        for (int row = 0; row < mapHeight; row++) {
            for (int col = 0; col < mapWidth; col++) {
                cellFlags[col][row] = data.readShort();
                // Shifts the stored value left 2, masks off the low three bits, moves stored bit 0
                // into bit 1 and forces bit 2 on. For example, stored 5 gives 20 & 0xFFF8 = 16,
                // then 16 | 2 | 4 = 22. The cast back to short drops the top two stored bits.
                cellFlags[col][row] = (short) ((((cellFlags[col][row] << 2) & 0xFFF8) | ((cellFlags[col][row] & 1) << 1)) | 4);
                // Isometric projection of (col,row). With tileWidth 64 and tileHeight 32, cell
                // (3,1) maps to x = 32*3 - 32*1 = 64 and y = 16*3 + 16*1 = 64.
                int isoX = (tileWidth >> 1) * col - (tileWidth >> 1) * row;
                int isoY = (tileHeight >> 1) * col + (tileHeight >> 1) * row;
                tileHeights[col << 1][row] = isoX;
                tileHeights[(col << 1) + 1][row] = isoY;
                // Runs only when a scroll base is -1 on entry. The first cell in row-major order
                // that lands inside the display plus margins (with scroll at 0) sets both values,
                // which stops later cells from matching.
                if (scrollBaseX == -1 || scrollBaseY == -1) {
                    if (isoX + hudOffsetX - scrollX >= 0 && isoX - scrollX - hudHalfWidth <= Display.width) {
                        if (isoY + hudOffsetY - scrollY >= 0 && isoY - scrollY - hudHalfHeight <= Display.height) {
                            scrollBaseX = col;
                            scrollBaseY = row;
                        }
                    }
                }
            }

        }

        // Rebuilt only after every cell flag is filled, because the rebuild happens once here.
        CollisionGrid.reset();
        CollisionGrid.rebuild();
        tileCodes = null;
        activeList.clear();
        // Count-prefixed tile codes of two bytes each. For example, high 3 and low 200 pack to (3
        // << 16) | 200 = 196808.
        int numCodes = data.readByte();
        tileCodes = new int[numCodes];
        for (int codeIndex = 0; codeIndex < numCodes; codeIndex++) {
            int topBits = data.readByte();
            int bottomBits = data.readByte() & 0xFF;
            tileCodes[codeIndex] = (topBits << 16) | bottomBits;
        }

        short flag1 = data.readShort();
        short flag2 = data.readShort();
        short flag3 = data.readShort();
        // Three record counts from the header. The tutorial reads only flag1 + flag3 records, so
        // its stream must hold that many.
        int objectTotal = !tutorial ? flag1 + flag2 + flag3 : flag1 + flag3;
        // Fixed capacities: more than 24 marker records or 20 timed-wave records would index past
        // these arrays.
        objectPositions = new int[24];
        markerFrames = new int[24][];
        markerSteps = new int[24];
        markerTypes = new int[24];
        markerTimes = new int[24];
        markerStates = new int[24];
        markerCount = 0;
        markerFlags = new int[24];
        timedWaveCount = 0;
        timedWaveSpawnIds = new int[20];
        timedWaveCounts = new int[20][];
        timedWavePauses = new int[20][];
        timedWaveTypes = new int[20][][];
        timedWaveIndex = new int[20];
        timedWaveOwner = new int[20];
        // Camera anchor defaults to (10,10) unless an object 32 record, or object 94 on level 9
        // outside the tutorial, replaces it.
        short key = 10;
        short lastY = 10;

        // Object records: 255 is a marker, 254 a timed wave, anything else a map object.
        for (int objIndex = 0; objIndex < objectTotal; objIndex++) {
            int obj = data.readByte() & 0xFF;
            short xPos = data.readShort();
            short yPos = data.readShort();
            // Object screen x includes halfTileWidth, unlike the cell positions in tileHeights.
            // applyEffect adds the same offset when it places a summon.
            int screenX = (tileWidth >> 1) * xPos - (tileWidth >> 1) * yPos + halfTileWidth;
            int screenY = (tileHeight >> 1) * xPos + (tileHeight >> 1) * yPos;
            if (obj == 255) {

                // Marker record: type, state, time byte scaled by 1200, step count, that many step
                // bytes, then one flag byte. Each field is passed through its decode helper.
                markerTypes[markerCount] = data.readByte();
                markerTypes[markerCount] = decodeIndex(markerTypes[markerCount]);
                markerStates[markerCount] = data.readByte();
                markerStates[markerCount] = decodeLevel(markerStates[markerCount]);
                markerTimes[markerCount] = (int) data.readByte() * 1200;
                markerTimes[markerCount] = decodeTime(markerTimes[markerCount]);
                markerSteps[markerCount] = data.readByte();
                int storedSteps = markerSteps[markerCount];
                markerSteps[markerCount] = roundUpCount(markerSteps[markerCount]);
                // Packs the position. A negative yPos would sign-extend and fill the high half
                // too.
                objectPositions[markerCount] = (xPos << 16) | yPos;
                markerFrames[markerCount] = new int[markerSteps[markerCount]];
                // All storedSteps bytes are consumed even when roundUpCount gives fewer slots, so
                // the next record stays aligned. Extra bytes are read and dropped.
                for (int step = 0; step < storedSteps; step++) {
                    if (step < markerFrames[markerCount].length) {
                        markerFrames[markerCount][step] = data.readByte() & 0xFF;
                    } else {
                        data.readByte();
                    }
                }

                // When the rounded length is larger, the tail repeats the stored frames
                // cyclically. Stored [a,b,c] with length 5 becomes [a,b,c,a,b], because step 3
                // copies step 0 and step 4 copies step 1.
                if (markerSteps[markerCount] > storedSteps) {
                    for (int step = storedSteps; step < markerSteps[markerCount]; step++) {
                        markerFrames[markerCount][step] = markerFrames[markerCount][step - storedSteps];
                    }

                }
                markerFlags[markerCount] = data.readByte();
                markerCount++;
                continue;
            }
            // Timed-wave record: wave count, then for each wave a pause byte times 1200 and a
            // count-prefixed list of unsigned type bytes, then a final owner byte.
            if (obj == 254) {
                timedWaveSpawnIds[timedWaveCount] = (xPos << 16) | yPos;
                int waveCount = data.readByte();
                timedWaveCounts[timedWaveCount] = new int[waveCount];
                timedWavePauses[timedWaveCount] = new int[waveCount];
                timedWaveTypes[timedWaveCount] = new int[waveCount][];
                for (int wave = 0; wave < waveCount; wave++) {
                    timedWavePauses[timedWaveCount][wave] = (int) data.readByte() * 1200;
                    int typeCount = data.readByte();
                    timedWaveCounts[timedWaveCount][wave] = typeCount;
                    timedWaveTypes[timedWaveCount][wave] = new int[typeCount];
                    for (int typeIndex = 0; typeIndex < typeCount; typeIndex++) {
                        timedWaveTypes[timedWaveCount][wave][typeIndex] = data.readByte() & 0xFF;
                    }

                }

                timedWaveOwner[timedWaveCount] = data.readByte();
                timedWaveCount++;
                continue;
            }

            // Defaults for objects isGameKey accepts, which carry no parameter bytes. A param2 of
            // 99 means no mapped id, so findMappedId's result replaces it only when it differs
            // from 99.
            byte param1 = 1;
            int param2 = 99;
            byte param3 = 1;
            if (!isGameKey(obj)) {
                param1 = data.readByte();
                param2 = data.readByte();
                int mappedId = findMappedId(obj);
                if (mappedId != 99) {
                    param2 = mappedId;
                }
                param3 = data.readByte();

                // Object 32 carries the level's bonus data after its parameters. Its position also
                // becomes the camera anchor. In game mode 0 on level 9, the score read is
                // overridden to 15000.
                if (obj == 32) {
                    score = data.readInt();
                    if (Effects.gameMode == 0 && currentLevel == 9) {
                        score = 15000;
                    }
                    bonusKind = data.readByte();
                    byte valueCount = data.readByte();
                    bonusValues = new int[valueCount];
                    for (int valueIndex = 0; valueIndex < valueCount; valueIndex++) {
                        bonusValues[valueIndex] = data.readByte() & 0xFF;
                    }
                    bonusCount = data.readByte();
                    bonusTimer = (int) data.readByte() * 1200;
                    bonusTimerMax = bonusTimer;
                    bonusTime = (int) data.readByte() * 1200;
                    lastY = yPos;
                    key = xPos;
                } else if (currentLevel == 9 && obj == 94 && !tutorial) {
                    lastY = yPos;
                    key = xPos;
                }
            }
            Entity entity = null;
            if (obj != -1) {
                entity = createObjectEx(xPos, yPos, screenX, screenY, obj, false, null, param1, param2, param3);
                // Objects 11, 12 and 247 count toward bossSpawnCount, and 247 also raises
                // difficultyCounter. Both counters carry over from before this load, since loadMap
                // never resets them.
                if (obj == 12 || obj == 11 || obj == 247) {
                    bossSpawnCount++;
                    if (obj == 247) {
                        difficultyCounter++;
                    }
                }
                if (obj == 53) {
                    ((Unit) entity).spawnTimer = bonusTime;
                }
                // Objects 25 and 30 only join listTriggers. The continue skips the extra-field
                // parsing below, so their records have no further bytes.
                if (obj == 25 || obj == 30) {
                    if (listTriggers == null) {
                        listTriggers = new EntityNode();
                    }
                    listTriggers.add(entity);
                    continue;
                }
                // Spawner-style objects carry extra fields, in order: kind, delay, primary id
                // list, secondary id list, magic id, magic level. The entity must be a Unit for
                // the casts below.
                if (obj == 64 || obj == 65 || obj == 66 || obj == 67 || obj == 68 || obj == 69 || obj == 70 || obj == 71 || obj == 72 || obj == 73 || obj == 74 || obj == 75 || obj == 249 || obj == 76 || obj == 124 || obj == 125 || obj == 126 || obj == 250 || obj == 245 || obj == 246 || obj == 248) {
                    int magicParam = decodeIndex(data.readByte());
                    // Delay is the byte times 1200 plus a random 0–300 offset, applied before
                    // decodeTime, so spawners with equal data start out of step. The same value
                    // seeds both spawnInterval and spawnTimer.
                    int delay = decodeTime(((int) data.readByte() * 1200) + Main.randomRange(0, 300));
                    byte primaryCount = data.readByte();
                    // Same rounding, padding and cyclic fill as the marker steps: every stored id
                    // byte is consumed, and a longer array repeats the ids from the start.
                    int primaryLength = roundUpCount(primaryCount);
                    ((Unit) entity).primaryIds = new int[primaryLength];
                    for (int idIndex = 0; idIndex < primaryCount; idIndex++) {
                        if (idIndex < ((Unit) entity).primaryIds.length) {
                            ((Unit) entity).primaryIds[idIndex] = data.readByte() & 0xFF;
                        } else {
                            data.readByte();
                        }
                    }

                    if (primaryLength > primaryCount) {
                        for (int idIndex = primaryCount; idIndex < primaryLength; idIndex++) {
                            ((Unit) entity).primaryIds[idIndex] = ((Unit) entity).primaryIds[idIndex - primaryCount];
                        }

                    }
                    byte secondaryCount = data.readByte();
                    int secondaryLength = roundUpCount(secondaryCount);
                    ((Unit) entity).secondaryIds = new int[secondaryLength];
                    for (int idIndex = 0; idIndex < secondaryCount; idIndex++) {
                        if (idIndex < ((Unit) entity).secondaryIds.length) {
                            ((Unit) entity).secondaryIds[idIndex] = data.readByte() & 0xFF;
                        } else {
                            data.readByte();
                        }
                    }

                    if (secondaryLength > secondaryCount) {
                        for (int idIndex = secondaryCount; idIndex < secondaryLength; idIndex++) {
                            ((Unit) entity).secondaryIds[idIndex] = ((Unit) entity).secondaryIds[idIndex - secondaryCount];
                        }

                    }
                    ((Unit) entity).spawnInterval = delay;
                    ((Unit) entity).spawnKind = magicParam;
                    ((Unit) entity).spawnTimer = delay;
                    byte magicId = data.readByte();
                    // Maps a magic id to a Unit flag bit. An unknown id is only logged, and
                    // magicLevel is still read so the stream stays aligned.
                    switch (magicId) {
                        default:
                            Main.log("Location.load() unknow magic_id=" + magicId);
                            break;
                        case 7:
                            ((Unit) entity).setFlag(64, true);
                            break;
                        case 18:
                            ((Unit) entity).setFlag(16, true);
                            break;
                        case 20:
                            ((Unit) entity).setFlag(32, true);
                            break;
                        case 31:
                            ((Unit) entity).setFlag(128, true);
                            break;
                    }
                    ((Unit) entity).magicLevel = data.readByte();
                } else if (obj == 12 || obj == 247) {
                    // Reward list: one id is picked at random. An empty list leaves rewardId at
                    // -1.
                    byte rewardCount = data.readByte();
                    int rewards[] = new int[rewardCount];
                    for (int rewardIndex = 0; rewardIndex < rewardCount; rewardIndex++) {
                        rewards[rewardIndex] = data.readByte();
                    }

                    entity.rewardId = -1;
                    if (rewards.length != 0) {
                        entity.rewardId = (short) rewards[Main.randomNonNegative(rewards.length)];
                    }
                    // For object 247, a reward id of 0–9 reveals the area around its tile. No
                    // reward puts it in the open state, sets flag 4 and adds it to bonusList.
                    if (obj == 247) {
                        if (entity.rewardId >= 0 && entity.rewardId <= 9) {
                            EnemyAnimator.revealAround(entity.tileX, entity.tileY, 0);
                        }
                        if (entity.rewardId == -1) {
                            EnemyAnimator.setOpenAnim(entity);
                            entity.setFlag(4, true);
                            bonusList.add(entity);
                        }
                    }
                }
            }
        }
        // Applied after parsing, so the stream is fully consumed. In game mode 0, level 9 keeps
        // only the first 8 markers and drops all timed waves.
        if (Effects.gameMode == 0 && currentLevel == 9) {
            markerCount = 8;
            timedWaveCount = 0;
        }
        BuildingPlacer.updateMaxStatLevels();
        // Runs only after every entity exists, and the tutorial skips it.
        if (!tutorial) {
            linkAttackers();
        }
        initOverlays();
        setCameraBase(key, lastY);
        Strings.refresh();
        // Eleven UI layers start forward and inactive. Only the clock layer below starts active,
        // running in reverse and looping.
        backgroundLayer = new Animation(40988);
        spriteSetA2 = new Animation(40985);
        roadLayer = new Animation(40982);
        backgroundLayer.setReverse(false);
        spriteSetA2.setReverse(false);
        roadLayer.setReverse(false);
        backgroundLayer.setActive(false);
        spriteSetA2.setActive(false);
        roadLayer.setActive(false);
        buildingLayer = new Animation(40989);
        spriteSetB2 = new Animation(40986);
        shadowLayer = new Animation(40983);
        buildingLayer.setReverse(false);
        spriteSetB2.setReverse(false);
        shadowLayer.setReverse(false);
        buildingLayer.setActive(false);
        spriteSetB2.setActive(false);
        shadowLayer.setActive(false);
        healthBarLayer = new Animation(40990);
        rangeLayer = new Animation(40987);
        selectionLayer = new Animation(40984);
        healthBarLayer.setReverse(false);
        rangeLayer.setReverse(false);
        selectionLayer.setReverse(false);
        healthBarLayer.setActive(false);
        rangeLayer.setActive(false);
        selectionLayer.setActive(false);
        minimapLayer = new Animation(40980);
        overlayLayer = new Animation(40981);
        minimapLayer.setReverse(false);
        overlayLayer.setReverse(false);
        minimapLayer.setActive(false);
        overlayLayer.setActive(false);
        clockLayer = new Animation(25602);
        clockLayer.setReverse(true);
        clockLayer.setLoop(true);
        clockLayer.setActive(true);
        BuildScreen.initLayout();
        initMusic();
        Main.freeMemory();
    }

    /**
     * Applies (enable true) or reverts (false) the effect at effectIndex on actors[actorIndex],
     * dispatched by its type. Several types guard with a statusFlags bit so a repeated enable
     * doesn't stack. Types 4 and 12 act the same either way. Types 8, 10, 28 and 36 only change
     * state, and types 15, 18 and 20 do nothing when disabled.
     */
    static void applyEffect(boolean enable, int actorIndex, int effectIndex) {
        switch (effectTypes[effectIndex]) {
            case 4: // '\004'
                // Summons object 84 on the actor's tile, using the same tile-center x offset as
                // loadMap. Side 3 is turned into 1, and the two are linked as each other's
                // companion.
                Unit summoned = (Unit) createObjectEx(actors[actorIndex].tileX, actors[actorIndex].tileY, tileHeights[actors[actorIndex].tileX << 1][actors[actorIndex].tileY] + halfTileWidth, tileHeights[(actors[actorIndex].tileX << 1) + 1][actors[actorIndex].tileY], 84, true, actors[actorIndex], 1, 99, 1);
                summoned.side = actors[actorIndex].side;
                if (summoned.side == 3) {
                    summoned.side = 1;
                }
                summoned.companion = actors[actorIndex];
                // Stats scale with the summoner's level. At level 3: power doubles, min and max
                // damage +3, magic resistance and melee skill +15, hit points +6, then max hit
                // points is set to the new hit points.
                summoned.power <<= 1;
                summoned.faction = actors[actorIndex].faction;
                summoned.minDamage += actors[actorIndex].level;
                summoned.maxDamage += actors[actorIndex].level;
                summoned.magicResistance += 5 * actors[actorIndex].level;
                summoned.meleeSkill += 5 * actors[actorIndex].level;
                summoned.hitPoints += actors[actorIndex].level << 1;
                summoned.maxHitPoints = summoned.hitPoints;
                if (actors[actorIndex].side == 1) {
                    summoned.statusFlags |= 8192;
                }
                actors[actorIndex].companion = summoned;
                break;

            case 12: // '\f'
                // Heals a quarter of the remaining pool per call, or the whole remainder once a
                // quarter rounds to 0. A pool of 10 heals 2, 2, 1, 1, 1, then 3, then 0 from then
                // on. Hit points are capped at the maximum.
                int healAmount = effectValues[effectIndex] >> 2;
                if (healAmount < 1) {
                    healAmount = effectValues[effectIndex];
                }
                effectValues[effectIndex] -= healAmount;
                Unit unit = actors[actorIndex];
                unit.hitPoints = (short) (unit.hitPoints + healAmount);
                if (actors[actorIndex].hitPoints > actors[actorIndex].maxHitPoints) {
                    actors[actorIndex].hitPoints = actors[actorIndex].maxHitPoints;
                }
                break;

            case 1: // '\001'
                if (enable) {
                    // Bit 4 marks the buff as applied, so stats change once per enable/disable
                    // pair.
                    if ((actors[actorIndex].statusFlags & 4) == 0) {
                        actors[actorIndex].meleeSkill += 10;
                        actors[actorIndex].rangedSkill += 10;
                        actors[actorIndex].meleeDefense += 15;
                        actors[actorIndex].rangedDefense += 15;
                        actors[actorIndex].statusFlags |= 4;
                    }
                    break;
                }
                if ((actors[actorIndex].statusFlags & 4) != 0) {
                    actors[actorIndex].meleeSkill -= 10;
                    actors[actorIndex].rangedSkill -= 10;
                    actors[actorIndex].meleeDefense -= 15;
                    actors[actorIndex].rangedDefense -= 15;
                    actors[actorIndex].statusFlags &= 0xfffffffb;
                }
                break;
            case 3: // '\003'
                if (enable) {
                    // Bit 8 marks the slow: move speed -10 and attack delay doubled, undone by
                    // halving. The alarm fires on every enable, even when the slow was already on.
                    if ((actors[actorIndex].statusFlags & 8) == 0) {
                        actors[actorIndex].moveSpeed -= 10;
                        actors[actorIndex].attackDelay <<= 1;
                        actors[actorIndex].statusFlags |= 8;
                    }
                    EnemyAnimator.triggerAlarm(null, actors[actorIndex]);
                    break;
                }
                if ((actors[actorIndex].statusFlags & 8) != 0) {
                    actors[actorIndex].moveSpeed += 10;
                    actors[actorIndex].attackDelay >>= 1;
                    actors[actorIndex].statusFlags &= 0xfffffff7;
                }
                break;
            case 21: // '\025'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            case 25: // '\031'
            case 26: // '\032'
            case 30: // '\036'
            case 34: // '"'
            case 35: // '#'
            default:
                break;
            case 8: // '\b'
                // Duration range shifts from 16–35 to 20–43 once cooldownStarted is true.
                actors[actorIndex].changeState(3, null, Main.randomRange(cooldownStarted ? 20 : 16, cooldownStarted ? 43 : 35));
                break;
            case 10: // '\n'
                actors[actorIndex].changeState(5, null, Main.randomRange(8, 25));
                break;
            case 28: // '\034'
                actors[actorIndex].changeState(1, null, Main.randomRange(5, 10));
                break;
            case 36:
                actors[actorIndex].changeState(5, null, Main.randomRange(4, 8));
                break;
            case 7: // '\007'
                if (enable) {
                    // Disabling flips the bit with XOR. It ends up clear only if an enable set it
                    // before, so enable and disable calls must pair up. The same holds for the
                    // other XOR cases.
                    actors[actorIndex].statusFlags |= 0x20;
                } else {
                    actors[actorIndex].statusFlags ^= 0x20;
                }
                break;
            case 9: // '\t'
                if (enable) {
                    // Grants +35 magic resistance once, guarded by bit 0x40, and clears bit 0x200.
                    // It also lifts an active type-3 slow, undoing its speed and delay changes.
                    if ((actors[actorIndex].statusFlags & 0x40) == 0) {
                        actors[actorIndex].magicResistance += 35;
                        actors[actorIndex].statusFlags |= 0x40;
                        actors[actorIndex].statusFlags &= 0xfffffdff;
                    }
                    if ((actors[actorIndex].statusFlags & 8) != 0) {
                        actors[actorIndex].statusFlags &= 0xfffffff7;
                        actors[actorIndex].moveSpeed += 10;
                        actors[actorIndex].attackDelay >>= 1;
                    }
                } else if ((actors[actorIndex].statusFlags & 0x40) != 0) {
                    actors[actorIndex].magicResistance -= 35;
                    actors[actorIndex].statusFlags &= 0xffffffbf;
                }
                break;
            case 27: // '\033'
                if (enable) {
                    // No guard bit here, so each enable adds the bonus again. Callers must match
                    // every enable with exactly one disable.
                    actors[actorIndex].meleeDefense += 10;
                    actors[actorIndex].rangedDefense += 10;
                    actors[actorIndex].magicResistance += 15;
                    actors[actorIndex].statusFlags |= 0x100;
                } else {
                    actors[actorIndex].meleeDefense -= 10;
                    actors[actorIndex].rangedDefense -= 10;
                    actors[actorIndex].magicResistance -= 15;
                    actors[actorIndex].statusFlags ^= 0x100;
                }
                break;
            case 19: // '\023'
                if (enable) {
                    actors[actorIndex].magicResistance += 25;
                    actors[actorIndex].statusFlags |= 0x80;
                } else {
                    actors[actorIndex].magicResistance -= 25;
                    actors[actorIndex].statusFlags ^= 0x80;
                }
                break;
            case 13: // '\r'
                if (enable) {
                    actors[actorIndex].meleeDefense += 25;
                    actors[actorIndex].rangedDefense += 25;
                    // Besides the +25 defense, sets shieldState to 1 and bit 1. Disabling
                    // subtracts the same amounts and resets shieldState to 0.
                    actors[actorIndex].shieldState = 1;
                    actors[actorIndex].statusFlags |= 1;
                } else {
                    actors[actorIndex].meleeDefense -= 25;
                    actors[actorIndex].rangedDefense -= 25;
                    actors[actorIndex].shieldState = 0;
                    actors[actorIndex].statusFlags ^= 1;
                }
                break;
            case 14: // '\016'
                if (enable) {
                    actors[actorIndex].statusFlags |= 2;
                } else {
                    actors[actorIndex].statusFlags ^= 2;
                }
                break;
            case 17: // '\021'
                if (enable) {
                    // Side is saved only on the first enable. Restore happens only while 0x10 is
                    // set, and the target is cleared both ways.
                    if ((actors[actorIndex].statusFlags & 0x10) == 0) {
                        actors[actorIndex].savedSide = actors[actorIndex].side;
                    }
                    actors[actorIndex].side = 1;
                    actors[actorIndex].target = null;
                    actors[actorIndex].statusFlags |= 0x10;
                } else if ((actors[actorIndex].statusFlags & 0x10) != 0) {
                    actors[actorIndex].side = actors[actorIndex].savedSide;
                    actors[actorIndex].target = null;
                    actors[actorIndex].statusFlags ^= 0x10;
                }
                break;
            case 32: // ' '
                // Falls through into type 31, so type 32 also sets or flips bit 0x400 along with
                // 0x800.
                if (enable) {
                    actors[actorIndex].statusFlags |= 0x800;
                } else {
                    actors[actorIndex].statusFlags ^= 0x800;
                }

            // fall through

            case 31: // '\037'
                if (enable) {
                    actors[actorIndex].statusFlags |= 0x400;
                } else {
                    actors[actorIndex].statusFlags ^= 0x400;
                }
                break;
            case 29: // '\035'
                if (enable) {
                    // Each enable call drains 1 hit point. At 0 it clamps and calls setState(-1).
                    actors[actorIndex].hitPoints--;
                    if (actors[actorIndex].hitPoints <= 0) {
                        actors[actorIndex].hitPoints = 0;
                        actors[actorIndex].setState(-1, null);
                    }
                    actors[actorIndex].statusFlags |= 0x200;
                } else {
                    actors[actorIndex].statusFlags ^= 0x200;
                }
                break;
            case 33: // '!'
                if (enable) {
                    actors[actorIndex].statusFlags |= 0x1000;
                } else {
                    actors[actorIndex].statusFlags ^= 0x1000;
                }
                break;
            case 15: // '\017'
                if (enable) {
                    // Mode 1 is a flat heal capped at max hit points. Any other mode enters state
                    // 1 against the effect's source, for a duration taken from bits 16–23 of the
                    // value, so 0x00050000 gives 5.
                    if (effectModes[effectIndex] == 1) {
                        actors[actorIndex].hitPoints += effectValues[effectIndex];
                        if (actors[actorIndex].hitPoints > actors[actorIndex].maxHitPoints) {
                            actors[actorIndex].hitPoints = actors[actorIndex].maxHitPoints;
                        }
                    } else {
                        actors[actorIndex].changeState(1, effectSources[effectIndex], (effectValues[effectIndex] >> 16) & 0xff);
                    }
                }
                break;
            case 18: // '\022'
                if (enable) {
                    // Same duration extraction from bits 16–23 as type 15, entering state 1 here
                    // and state 3 for type 20.
                    actors[actorIndex].changeState(1, effectSources[effectIndex], (effectValues[effectIndex] >> 16) & 0xff);
                }
                break;
            case 20: // '\024'
                if (enable) {
                    actors[actorIndex].changeState(3, effectSources[effectIndex], (effectValues[effectIndex] >> 16) & 0xff);

                }
                break;
        }
    }

}
