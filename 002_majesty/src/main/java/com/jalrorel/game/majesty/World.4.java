package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.IOException;

public class World implements AnimationHolder
{
	public static Unit player;
	public static int[] lookupTable;
	public static int mapWidth;
	public static int specialCount;
	public static ListNode pendingList;
	public static int mapHeight;
	public static ListNode itemList;
	static ListNode deferredList;
	static int hitLeft;
	static int flashY;
	static int hintX;
	static int hintY;
	static int armor;
	public static int[][] tileCosts;
	public static int gridCols;
	public static int gridRows;
	public static int exploreAwardCount;
	public static int[] counters;
	public static int bonusType;
	public static int[] bonusList;
	public static int bonusMin;
	public static int bonusDelay;
	public static int bonusDelayCopy;
	public static int bonusDelay2;
	public static int battleMode;
	public static int battlePhase;
	public static int battleSubState;
	public static int pendingAction;
	public static boolean fastMode;
	public static boolean hideMenu;
	public static boolean hideTimer;
	public static boolean hideStatus;
	public static int cameraX;
	public static ListNode cacheList;
	public static int dayCount;
	public static int gold;
	public static int lastGroup;
	static Animation buttonLeft;
	static Animation buttonLeftAlt;
	static Animation buttonLeftBack;
	static Animation buttonRight;
	static Animation buttonRightAlt;
	static Animation buttonRightBack;
	static Animation buttonUp;
	static Animation buttonUpAlt;
	static Animation buttonUpBack;
	static Animation buttonDown;
	static Animation buttonDownAlt;
	public static int[] eventKeys;
	public static int eventCount;
	public static int[][] eventData;
	public static int[] eventTypes;
	public static int cameraX2;
	public static int cameraY;
	public static int cursorX;
	public static int cursorY;
	public static int animId;
	public static int startRangeX;
	public static int endRangeX;
	public static int startRangeY;
	public static int endRangeY;
	public static int cameraY2;
	public static int[] cooldowns;
	public static int[] eventTimers;
	public static int[] eventSlots;
	public static int[] eventStates;
	public static int[][] groupItems;
	public static int[][][] groupData;
	public static int[][] groupTimers;
	public static int[] groupKeys;
	public static int groupCount;
	public static int[] groupSizes;
	public static int[] groupStates;
	public static int[] eventTable;
	static Unit[] actors;
	static int[] magicIds;
	static int[] magicStates;
	static int[] actionValues;
	static Unit[] actionSources;
	public static int halfPixelWidth;
	private static Animation mapSprite;
	static String subtitleText;
	public static int halfPixelHeight;
	public static int tileWidth;
	public static int tileHeight;
	public static int tileHalfWidth;
	public static int tileHalfHeight;
	public static int originX;
	public static int limitX;
	public static int scrollLimit;
	public static int cellSize;
	public static boolean paused;
	public static short[][] tileFlags;
	public static int[][] nodeTable;
	public static ListNode[][] groundObjects;
	public static ListNode[][] airObjects;
	public static ListNode bulletList;
	public static ListNode allObjects;
	public static ListNode activeList;
	public static ListNode effectList;
	public static ListNode actionList = new ListNode();
	public static ListNode listF = new ListNode();
	public static ListNode coinList = new ListNode();
	public static ListNode doorList = new ListNode();
	public static ListNode exitList = new ListNode();
	public static int counterQ = 0;
	public static int counterR = 0;
	public static int counterS = 0;
	public static int coinCount = 0;
	public static int counterU = 0;
	public static int bombCount = 0;
	public static int arrowCount = 0;
	public static int bottomRowY = 0;
	public static int counterY = 0;
	public static int counterZ = 0;
	public static int counterAa = 0;
	public static int charmCount = 0;
	public static int counterAc = 0;
	public static int chestCount = 0;
	public static int counterAe = 0;
	public static int counterAf = 0;
	public static int counterAN = 0;
	public static int counterAQ = 0;
	public static int counterAS = 0;
	public static int counterAT = 0;
	public static int counterAV = 0;
	public static int[] exploreAwardValues = new int[15];
	public static int slotIndex = 0;
	public static final String labelOne = new String(new byte[]{111, 114, 99});
	public static final String labelTwo = new String(new byte[]{108, 101, 101, 99, 104});
	public static boolean autoScroll = true;
	public static int buildTimer = 0;
	public static int lastTileY = 0;
	public static int spawnRadius = 10;
    static boolean cooldownActive;

    /**
     * Reads a map in a fixed field order. Every type branch below reads exactly the bytes its
     * record holds, so adding, removing or reordering a read misaligns every later record.
     * fromSave skips the second object group and the unit linking.
     */
    public static void load(final DataInputStream dataInputStream, final boolean fromSave) throws IOException {
        reset();
        World.battlePhase = 0;
        ObjectFilter.animIndices = new int[2];
        dayCount = 0;
        Main.gcAndPause();
        pendingAction = 0;
        World.itemList = new ListNode();
        World.bulletList = new ListNode();
        World.allObjects = new ListNode();
        World.activeList = new ListNode();
        World.effectList = new ListNode();
        World.actionList = new ListNode();
        World.listF = new ListNode();
        World.coinList = new ListNode();
        World.doorList = new ListNode();
        World.exitList = new ListNode();
        World.pendingList = new ListNode();
        World.cacheList = new ListNode();
        World.lookupTable = new int[50];
        World.counters = new int[60];
        World.exploreAwardValues = new int[15];
        World.autoScroll = true;
        World.spawnRadius = 10;
        // These HUD flags are set only in mode 2; other modes leave them as they were.
        if (World.battleMode == 2) {
            hideStatus = true;
            hideTimer = true;
            hideMenu = true;
            fastMode = true;
        }
        // Read unsigned, so animId ranges from 0 to 65535, while the size fields below are signed.
        World.animId = (dataInputStream.readShort() & 0xFFFF);
        Main.logMessage("Location animId=" + World.animId);
        World.mapWidth = dataInputStream.readShort();
        Main.logMessage("mapWidth=" + World.mapWidth);
        World.mapHeight = dataInputStream.readShort();
        Main.logMessage("mapHeight=" + World.mapHeight);
        World.tileWidth = dataInputStream.readShort();
        World.tileHalfWidth = World.tileWidth >> 1;
        World.tileHeight = dataInputStream.readShort();
        World.tileHalfHeight = World.tileHeight >> 1;
        // Full map width in pixels, for example 40 tiles * 64 = 2560, with half 1280. An odd tile
        // size loses its remainder in the half sizes above.
        World.cameraX = World.mapWidth * World.tileWidth;
        World.halfPixelWidth = World.cameraX >> 1;
        World.cameraY2 = World.mapHeight * World.tileHeight;
        World.halfPixelHeight = World.cameraY2 >> 1;
        // Integer division comes first, so this is not an exact 80%. 30x25 tiles = 750 / 100 = 7 *
        // 80 = 560, not 600.
        World.scrollLimit = World.mapHeight * World.mapWidth / 100 * 80;
        World.cellSize = 0;
        World.paused = false;
        World.tileFlags = new short[World.mapWidth][];
        for (int i = 0; i < World.mapWidth; ++i) {
            World.tileFlags[i] = new short[World.mapHeight];
        }
        World.nodeTable = new int[World.mapWidth << 1][];
        for (int j = 0; j < World.mapWidth << 1; ++j) {
            World.nodeTable[j] = new int[World.mapHeight];
        }
        // the map is split into blocks of 8x8 tiles
        World.gridCols = World.mapWidth / 8;
        World.gridRows = World.mapHeight / 8;
        // Rounds the block count up: a width of 20 gives 20 / 8 = 2, and 16 < 20 makes it 3.
        if (World.gridCols * 8 < World.mapWidth) {
            ++World.gridCols;
        }
        if (World.gridRows * 8 < World.mapHeight) {
            ++World.gridRows;
        }
        // Block grids are indexed [row][col], while tileFlags and nodeTable are indexed
        // [col][row].
        World.groundObjects = new ListNode[World.gridRows][];
        for (int k = 0; k < World.gridRows; ++k) {
            World.groundObjects[k] = new ListNode[World.gridCols];
        }
        World.airObjects = new ListNode[World.gridRows][];
        for (int l = 0; l < World.gridRows; ++l) {
            World.airObjects[l] = new ListNode[World.gridCols];
        }
        World.tileCosts = new int[World.gridRows][];
        for (int row = 0; row < World.gridRows; ++row) {
            World.tileCosts[row] = new int[World.gridCols];
        }
        updateNeighborMask();
        World.counterQ = 0;
        World.counterR = 0;
        World.counterS = 0;
        World.coinCount = 0;
        World.counterU = 0;
        bombCount = 0;
        arrowCount = 0;
        World.bottomRowY = 0;
        World.counterY = 0;
        World.counterZ = 0;
        World.counterAa = 0;
        charmCount = 0;
        World.counterAc = 0;
        World.chestCount = 0;
        World.counterAe = 0;
        World.counterAf = 0;
        World.counterAN = 0;
        World.counterAQ = 0;
        World.counterAS = 0;
        World.counterAT = 0;
        World.cameraX2 = 0;
        World.cameraY = 0;
        World.cursorX = 0;
        World.cursorY = 0;
        // The pack count is a short and each pack id a single byte.
        for (short packCount = dataInputStream.readShort(), pack = 0; pack < packCount; ++pack) {
            Fonts.loadPack("/anims", dataInputStream.readByte());
        }
        // Two-tile margins on each side, used by the visibility test in the tile scan.
        World.startRangeX = World.tileWidth * 2;
        World.endRangeX = World.tileWidth * 2;
        World.startRangeY = World.tileHeight * 2;
        World.endRangeY = World.tileHeight * 2;
        for (int row = 0; row < World.mapHeight; ++row) {
            for (int col = 0; col < World.mapWidth; ++col) {
                World.tileFlags[col][row] = dataInputStream.readShort();
                // Packs the raw tile word: bits 2 and up keep the raw value shifted left by two,
                // raw bit 0 moves to bit 1, bit 2 is always set and bit 0 is always clear. Raw 5
                // gives (20 & 0xFFF8) | 2 | 4 = 22. The top two raw bits are lost in the shift.
                World.tileFlags[col][row] = (short)((World.tileFlags[col][row] << 2 & 0xFFF8) | ((World.tileFlags[col][row] & 0x1) << 1) | 0x4);
                // Isometric projection of tile (col, row). With 64x32 tiles, tile (3, 1) maps to x
                // = 32*3 - 32*1 = 64 and y = 16*3 + 16*1 = 64.
                final int screenX = (World.tileWidth >> 1) * col - (World.tileWidth >> 1) * row;
                final int screenY = (World.tileHeight >> 1) * col + (World.tileHeight >> 1) * row;
                // x and y are interleaved: column 2*col holds x and 2*col + 1 holds y, hence the
                // doubled width above.
                World.nodeTable[col << 1][row] = screenX;
                World.nodeTable[(col << 1) + 1][row] = screenY;
                // Records the first tile, scanning row by row, whose projection falls inside the
                // view widened by the two-tile margins. It only runs while originX or limitX is
                // still -1, so the first hit sticks. The camera was zeroed above, so the test is
                // against the map origin.
                if ((World.originX == -1 || World.limitX == -1) && World.startRangeX + screenX - World.cameraX2 >= 0 && screenX - World.cameraX2 - World.endRangeX <= Display.viewWidth && World.startRangeY + screenY - World.cameraY >= 0 && screenY - World.cameraY - World.endRangeY <= Display.viewHeight) {
                    World.originX = col;
                    World.limitX = row;
                }
            }
        }
        MapScreen.initLayout();
        MapScreen.initBackBuffer();
        World.eventTable = null;
        World.activeList.clear();
        World.eventTable = new int[dataInputStream.readByte()];
        for (int index = 0; index < World.eventTable.length; ++index) {
            final byte high = dataInputStream.readByte();
            final byte low = dataInputStream.readByte();
            // High byte goes in bits 16 and up: high 2, low 5 gives 0x20005 = 131077.
            World.eventTable[index] = (high << 16 | low);
        }
        final short firstCount = dataInputStream.readShort();
        final short secondCount = dataInputStream.readShort();
        final short thirdCount = dataInputStream.readShort();
        // On a save load only firstCount + thirdCount records are read. All three counts are still
        // consumed so the header stays aligned.
        final int objectCount = fromSave ? (firstCount + thirdCount) : (secondCount + firstCount + thirdCount);
        // Capacity is fixed at 24 events and 20 groups; a map with more records throws
        // ArrayIndexOutOfBoundsException.
        World.eventKeys = new int[24];
        World.eventData = new int[24][];
        World.eventSlots = new int[24];
        World.eventTypes = new int[24];
        World.eventTimers = new int[24];
        World.cooldowns = new int[24];
        World.eventCount = 0;
        World.eventStates = new int[24];
        World.groupCount = 0;
        World.groupKeys = new int[20];
        World.groupItems = new int[20][];
        World.groupTimers = new int[20][];
        World.groupData = new int[20][][];
        World.groupSizes = new int[20];
        World.groupStates = new int[20];
        short focusY = 10;
        short focusX = 10;
        for (int objectIndex = 0; objectIndex < objectCount; ++objectIndex) {
            final int objectType = dataInputStream.readByte() & 0xFF;
            final short objectX = dataInputStream.readShort();
            final short objectY = dataInputStream.readShort();
            // Unlike the nodeTable entries, object x is shifted by half a tile so it sits on the
            // tile centre. The summon in applyActorEffect adds the same offset.
            final int screenX = (World.tileWidth >> 1) * objectX - (World.tileWidth >> 1) * objectY + World.tileHalfWidth;
            final int screenY = (World.tileHeight >> 1) * objectX + (World.tileHeight >> 1) * objectY;
            // type 255 is a timed event, 254 a spawn group, anything else a map object
            if (objectType == 255) {
                World.eventTypes[World.eventCount] = dataInputStream.readByte();
                World.eventTypes[World.eventCount] = reduceByDifficulty(World.eventTypes[World.eventCount]);
                World.cooldowns[World.eventCount] = dataInputStream.readByte();
                World.cooldowns[World.eventCount] = disableInMode(World.cooldowns[World.eventCount]);
                // Stored delays are in units of 1200, so byte 3 becomes 3600.
                World.eventTimers[World.eventCount] = dataInputStream.readByte() * 1200;
                World.eventTimers[World.eventCount] = reduceForEasy(World.eventTimers[World.eventCount]);
                World.eventSlots[World.eventCount] = dataInputStream.readByte();
                // The stream holds storedCount bytes but the array gets the scaled size, so all
                // stored bytes are still read to keep the stream aligned. Bytes past a smaller
                // array are dropped, and a larger array is filled by repeating from the start:
                // stored [a, b] scaled to 5 gives [a, b, a, b, a].
                final int storedCount = World.eventSlots[World.eventCount];
                final int slotCount = scaleMagicCost(World.eventSlots[World.eventCount]);
                World.eventSlots[World.eventCount] = slotCount;
                // Tile x goes in the upper 16 bits and y in the lower: (12, 7) gives 12 * 65536 +
                // 7 = 786439.
                World.eventKeys[World.eventCount] = (objectX << 16 | objectY);
                World.eventData[World.eventCount] = new int[slotCount];
                for (int i = 0; i < storedCount; ++i) {
                    if (i < World.eventData[World.eventCount].length) {
                        World.eventData[World.eventCount][i] = (dataInputStream.readByte() & 0xFF);
                    }
                    else {
                        dataInputStream.readByte();
                    }
                }
                if (slotCount > storedCount) {
                    for (int j = storedCount; j < slotCount; ++j) {
                        World.eventData[World.eventCount][j] = World.eventData[World.eventCount][j - storedCount];
                    }
                }
                World.eventStates[World.eventCount] = dataInputStream.readByte();
                ++World.eventCount;
            }
            else if (objectType == 254) {
                World.groupKeys[World.groupCount] = (objectX << 16 | objectY);
                final byte entryCount = dataInputStream.readByte();
                World.groupItems[World.groupCount] = new int[entryCount];
                World.groupTimers[World.groupCount] = new int[entryCount];
                World.groupData[World.groupCount] = new int[entryCount][];
                for (int k = 0; k < entryCount; ++k) {
                    World.groupTimers[World.groupCount][k] = dataInputStream.readByte() * 1200;
                    final byte itemCount = dataInputStream.readByte();
                    World.groupItems[World.groupCount][k] = itemCount;
                    World.groupData[World.groupCount][k] = new int[itemCount];
                    for (int l = 0; l < itemCount; ++l) {
                        World.groupData[World.groupCount][k][l] = (dataInputStream.readByte() & 0xFF);
                    }
                }
                World.groupStates[World.groupCount] = dataInputStream.readByte();
                ++World.groupCount;
            }
            else {
                // Action-key types carry no level, variant or owner bytes, so these defaults
                // stand. A variant of 99 means no lookup override, as the check below shows.
                byte level = 1;
                int variant = 99;
                byte owner = 1;
                if (!isActionKey(objectType)) {
                    level = dataInputStream.readByte();
                    variant = dataInputStream.readByte();
                    final int lookupEntry = lookupEntry(objectType);
                    if (lookupEntry != 99) {
                        variant = lookupEntry;
                    }
                    owner = dataInputStream.readByte();
                    // The type-32 record also carries gold and the bonus settings, and it sets the
                    // camera focus.
                    if (objectType == 32) {
                        World.gold = dataInputStream.readInt();
                        // The stored gold is read first and then replaced, keeping the stream
                        // aligned.
                        if (Fonts.gameVariant == 0 && World.battleMode == 9) {
                            World.gold = 15000;
                        }
                        World.bonusType = dataInputStream.readByte();
                        final byte bonusCount = dataInputStream.readByte();
                        World.bonusList = new int[bonusCount];
                        for (int bonus = 0; bonus < bonusCount; ++bonus) {
                            World.bonusList[bonus] = (dataInputStream.readByte() & 0xFF);
                        }
                        World.bonusMin = dataInputStream.readByte();
                        World.bonusDelay = dataInputStream.readByte() * 1200;
                        World.bonusDelayCopy = World.bonusDelay;
                        World.bonusDelay2 = dataInputStream.readByte() * 1200;
                        focusY = objectY;
                        focusX = objectX;
                    }
                    else if (World.battleMode == 9 && objectType == 94 && !fromSave) {
                        focusY = objectY;
                        focusX = objectX;
                    }
                }
                if (objectType != -1) {
                    final MapObject spawnObject = spawnObject(objectX, objectY, screenX, screenY, objectType, false, null, level, variant, owner);
                    if (objectType == 12 || objectType == 11 || objectType == 247) {
                        ++World.counterAV;
                        if (objectType == 247) {
                            ++World.specialCount;
                        }
                    }
                    if (objectType == 53) {
                        ((Unit)spawnObject).mana = World.bonusDelay2;
                    }
                    if (objectType == 25 || objectType == 30) {
                        // Created lazily; this method never replaces an existing list, so entries
                        // accumulate across loads unless it is cleared elsewhere.
                        if (World.deferredList == null) {
                            World.deferredList = new ListNode();
                        }
                        World.deferredList.addItem(spawnObject);
                    }
                    else if (objectType == 64 || objectType == 65 || objectType == 66 || objectType == 67 || objectType == 68 || objectType == 69 || objectType == 70 || objectType == 71 || objectType == 72 || objectType == 73 || objectType == 74 || objectType == 75 || objectType == 249 || objectType == 76 || objectType == 124 || objectType == 125 || objectType == 126 || objectType == 250 || objectType == 245 || objectType == 246 || objectType == 248 || objectType == 238 || objectType == 237) {
                        final int maxHealth = reduceByDifficulty(dataInputStream.readByte());
                        // Stored charge is in units of 1200, plus a jitter from randomInRange(0,
                        // 300), before the easy-mode reduction. Byte 2 gives 2400 plus up to 300.
                        final int charge = reduceForEasy(dataInputStream.readByte() * 1200 + Main.randomInRange(0, 300));
                        final byte storedDrops = dataInputStream.readByte();
                        final int dropCount = scaleMagicCost(storedDrops);
                        final Unit unit = (Unit) spawnObject;
                        unit.dropSlots = new int[dropCount];
                        // Same read-all-then-repeat rule as the event slots, so the stream stays
                        // aligned whatever scaleMagicCost returns.
                        for (int drop = 0; drop < storedDrops; ++drop) {
                            if (drop < unit.dropSlots.length) {
                                unit.dropSlots[drop] = (dataInputStream.readByte() & 0xFF);
                            }
                            else {
                                dataInputStream.readByte();
                            }
                        }
                        if (dropCount > storedDrops) {
                            for (int drop = storedDrops; drop < dropCount; ++drop) {
                                unit.dropSlots[drop] = unit.dropSlots[drop - storedDrops];
                            }
                        }
                        final byte storedItems = dataInputStream.readByte();
                        final int itemCount = scaleMagicCost(storedItems);
                        unit.inventoryIds = new int[itemCount];
                        for (int item = 0; item < storedItems; ++item) {
                            if (item < unit.inventoryIds.length) {
                                unit.inventoryIds[item] = (dataInputStream.readByte() & 0xFF);
                            }
                            else {
                                dataInputStream.readByte();
                            }
                        }
                        if (itemCount > storedItems) {
                            for (int item = storedItems; item < itemCount; ++item) {
                                unit.inventoryIds[item] = unit.inventoryIds[item - storedItems];
                            }
                        }
                        unit.chargeLevel = charge;
                        unit.maxHealth = maxHealth;
                        unit.mana = charge;
                        final byte magicId = dataInputStream.readByte();
                        // Unknown magic ids are only logged. The byte is consumed either way and
                        // tier is still read next.
                        switch (magicId) {
                            case 18: {
                                unit.setFlag(16, true);
                                break;
                            }
                            case 31: {
                                unit.setFlag(128, true);
                                break;
                            }
                            case 20: {
                                unit.setFlag(32, true);
                                break;
                            }
                            case 7: {
                                unit.setFlag(64, true);
                                break;
                            }
                            default: {
                                Main.logMessage("Location.load() unknow magic_id=" + (int) magicId);
                                break;
                            }
                        }
                        unit.tier = dataInputStream.readByte();
                    }
                    else if (objectType == 12 || objectType == 247) {
                        // Picks one of the listed anim states at random. An empty list leaves the
                        // state at -1.
                        final byte stateCount = dataInputStream.readByte();
                        final int[] array = new int[stateCount];
                        for (int state = 0; state < stateCount; ++state) {
                            array[state] = dataInputStream.readByte();
                        }
                        spawnObject.animState = -1;
                        if (array.length != 0) {
                            spawnObject.animState = (short) array[Main.randomNonNegative(array.length)];
                        }
                        // For type 247, states 0..9 reveal the surrounding area. State -1 detaches
                        // the object, sets flag 4 and moves it to itemList.
                        if (objectType == 247) {
                            if (spawnObject.animState >= 0 && spawnObject.animState <= 9) {
                                ObjectFilter.revealArea(spawnObject.tileX, spawnObject.tileY, 0);
                            }
                            if (spawnObject.animState == -1) {
                                ObjectFilter.detachObject(spawnObject);
                                spawnObject.setFlag(4, true);
                                World.itemList.addItem(spawnObject);
                            }
                        }
                    }
                }
            }
        }
        // In this variant and mode eventCount is forced to 8 whatever the map held, and groups are
        // dropped. Slots past the records actually read keep zeros and a null eventData entry.
        if (Fonts.gameVariant == 0 && World.battleMode == 9) {
            World.eventCount = 8;
            World.groupCount = 0;
        }
        KingdomMenu.computeMaxLevels();
        if (!fromSave) {
            linkRelatedUnits();
        }
        initMagicArrays();
        // Focus defaults to tile (10, 10). The last type-32 record, or type 94 in mode 9 on a
        // fresh map, overrides it.
        updateFocus(focusX, focusY, false);
        GameResources.initFrameTable();
        World.buttonLeft = new Animation(AnimIds.BUTTON_LEFT);
        World.buttonLeftAlt = new Animation(AnimIds.BUTTON_LEFT_ALT);
        World.buttonLeftBack = new Animation(AnimIds.BUTTON_LEFT_BACK);
        World.buttonLeft.setAutoUpdate(false);
        World.buttonLeftAlt.setAutoUpdate(false);
        World.buttonLeftBack.setAutoUpdate(false);
        World.buttonLeft.setActive(false);
        World.buttonLeftAlt.setActive(false);
        World.buttonLeftBack.setActive(false);
        World.buttonRight = new Animation(AnimIds.BUTTON_RIGHT);
        World.buttonRightAlt = new Animation(AnimIds.BUTTON_RIGHT_ALT);
        World.buttonRightBack = new Animation(AnimIds.BUTTON_RIGHT_BACK);
        World.buttonRight.setAutoUpdate(false);
        World.buttonRightAlt.setAutoUpdate(false);
        World.buttonRightBack.setAutoUpdate(false);
        World.buttonRight.setActive(false);
        World.buttonRightAlt.setActive(false);
        World.buttonRightBack.setActive(false);
        World.buttonUp = new Animation(AnimIds.BUTTON_UP);
        World.buttonUpAlt = new Animation(AnimIds.BUTTON_UP_ALT);
        World.buttonUpBack = new Animation(AnimIds.BUTTON_UP_BACK);
        World.buttonUp.setAutoUpdate(false);
        World.buttonUpAlt.setAutoUpdate(false);
        World.buttonUpBack.setAutoUpdate(false);
        World.buttonUp.setActive(false);
        World.buttonUpAlt.setActive(false);
        World.buttonUpBack.setActive(false);
        World.buttonDown = new Animation(AnimIds.BUTTON_DOWN);
        World.buttonDownAlt = new Animation(AnimIds.BUTTON_DOWN_ALT);
        World.buttonDown.setAutoUpdate(false);
        World.buttonDownAlt.setAutoUpdate(false);
        World.buttonDown.setActive(false);
        World.buttonDownAlt.setActive(false);
        World.mapSprite = new Animation(AnimIds.MAP_ANIM);
        World.mapSprite.setAutoUpdate(true);
        World.mapSprite.setLooping(true);
        World.mapSprite.setActive(true);
        LoadingScreen.initLayout();
        initMusic();
        Main.gcAndPause();
    }
	
	/**
	 * Applies (apply true) or removes the effect magicIds[effectIndex] on actors[actorIndex].
	 * Flag-guarded cases never stack and ignore a removal without a prior apply. XOR removals flip
	 * the bit, so they must only follow a matching apply.
	 */
	static void applyActorEffect(boolean apply, int actorIndex, int effectIndex) {
        switch (World.magicIds[effectIndex]) {
            case 1: {
                if (apply) {
                    if ((World.actors[actorIndex].flags & 0x4) == 0x0) {
                        World.actors[actorIndex].hitLeft += 10;
                        World.actors[actorIndex].dodgeChance += 10;
                        World.actors[actorIndex].chanceRight += 15;
                        World.actors[actorIndex].chanceLeft += 15;
                        World.actors[actorIndex].flags |= 0x4;
                    }
                    return;
                }
                if ((World.actors[actorIndex].flags & 0x4) != 0x0) {
                    World.actors[actorIndex].hitLeft -= 10;
                    World.actors[actorIndex].dodgeChance -= 10;
                    World.actors[actorIndex].chanceRight -= 15;
                    World.actors[actorIndex].chanceLeft -= 15;
                    World.actors[actorIndex].flags &= ~0x4;
                }
                return;
            }
            case 3: {
                if (apply) {
                    if ((World.actors[actorIndex].flags & 0x8) == 0x0) {
                        World.actors[actorIndex].attackBonus -= 10;
                        // Doubles the interval on apply and halves it on removal: 7 becomes 14,
                        // then back to 7. An odd interval would not round-trip exactly.
                        World.actors[actorIndex].actionInterval <<= 1;
                        World.actors[actorIndex].flags |= 0x8;
                    }
                    // Runs on every apply, even when the flag was already set.
                    ObjectFilter.startBossPhase(null, World.actors[actorIndex]);
                    return;
                }
                if ((World.actors[actorIndex].flags & 0x8) != 0x0) {
                    World.actors[actorIndex].attackBonus += 10;
                    World.actors[actorIndex].actionInterval >>= 1;
                    World.actors[actorIndex].flags &= ~0x8;
                }
                return;
            }
            case 4: {
                // Spawns a type-84 unit on the actor's tile whether apply is true or false. Actor
                // and summon point at each other through carriedItem.
                final Unit unit = (Unit)spawnObject(World.actors[actorIndex].tileX, World.actors[actorIndex].tileY, World.nodeTable[World.actors[actorIndex].tileX << 1][World.actors[actorIndex].tileY] + World.tileHalfWidth, World.nodeTable[(World.actors[actorIndex].tileX << 1) + 1][World.actors[actorIndex].tileY], 84, true, World.actors[actorIndex], 1, 99, 1);
                unit.combatType = World.actors[actorIndex].combatType;
                if (unit.combatType == 3) {
                    unit.combatType = 1;
                }
                unit.carriedItem = World.actors[actorIndex];
                unit.actionCount <<= 1;
                unit.chaseRange = World.actors[actorIndex].chaseRange;
                unit.aggroRange += World.actors[actorIndex].speedFactor;
                unit.fleeThreshold += World.actors[actorIndex].speedFactor;
                // Stats scale with the actor's speedFactor: 3 adds 15 block, 15 hit and 6 damage.
                // armorBonus is then set equal to damageBonus, so the summon starts at its cap.
                unit.blockChance += World.actors[actorIndex].speedFactor * 5;
                unit.hitLeft += World.actors[actorIndex].speedFactor * 5;
                unit.damageBonus += World.actors[actorIndex].speedFactor * 2;
                unit.armorBonus = unit.damageBonus;
                if (World.actors[actorIndex].combatType == 1) {
                    unit.flags |= 0x2000;
                }
                World.actors[actorIndex].carriedItem = unit;
                return;
            }
            case 7: {
                if (apply) {
                    World.actors[actorIndex].flags |= 0x20;
                    return;
                }
                World.actors[actorIndex].flags ^= 0x20;
                return;
            }
            case 8: {
                // The damage range widens from 16..35 to 20..43 while cooldownActive is set.
                World.actors[actorIndex].takeHit(3, null, Main.randomInRange(World.cooldownActive ? 20 : 16, World.cooldownActive ? 43 : 35));
                return;
            }
            case 9: {
                if (apply) {
                    if ((World.actors[actorIndex].flags & 0x40) == 0x0) {
                        World.actors[actorIndex].blockChance += 35;
                        World.actors[actorIndex].flags |= 0x40;
                        World.actors[actorIndex].flags &= ~0x200;
                    }
                    // Also undoes the case-3 debuff, restoring attack and interval. A later case-3
                    // removal then finds the flag clear and does nothing.
                    if ((World.actors[actorIndex].flags & 0x8) != 0x0) {
                        World.actors[actorIndex].flags &= ~0x8;
                        World.actors[actorIndex].attackBonus += 10;
                        World.actors[actorIndex].actionInterval >>= 1;
                    }
                    return;
                }
                if ((World.actors[actorIndex].flags & 0x40) != 0x0) {
                    World.actors[actorIndex].blockChance -= 35;
                    World.actors[actorIndex].flags &= ~0x40;
                }
                return;
            }
            case 10: {
                World.actors[actorIndex].takeHit(5, null, Main.randomInRange(8, 25));
                return;
            }
            case 12: {
                // Takes a quarter of the remaining pool on each call. A pool of 40 gives 10 (30
                // left), then 7 (23 left). Once the quarter rounds to 0, below 4, the whole
                // remainder is taken.
                int amount = World.actionValues[effectIndex] >> 2;
                if (amount < 1) {
                    amount = World.actionValues[effectIndex];
                }
                World.actionValues[effectIndex] -= amount;
                final Unit unit = World.actors[actorIndex];
                unit.damageBonus = (short) (amount + unit.damageBonus);
                // damageBonus never exceeds armorBonus.
                if (World.actors[actorIndex].damageBonus > World.actors[actorIndex].armorBonus) {
                    World.actors[actorIndex].damageBonus = World.actors[actorIndex].armorBonus;
                }
                return;
            }
            case 13: {
                if (apply) {
                    World.actors[actorIndex].chanceRight += 25;
                    World.actors[actorIndex].chanceLeft += 25;
                    World.actors[actorIndex].buffFlags = 1;
                    World.actors[actorIndex].flags |= 0x1;
                    return;
                }
                World.actors[actorIndex].chanceRight -= 25;
                World.actors[actorIndex].chanceLeft -= 25;
                World.actors[actorIndex].buffFlags = 0;
                World.actors[actorIndex].flags ^= 0x1;
                return;
            }
            case 14: {
                if (apply) {
                    World.actors[actorIndex].flags |= 0x2;
                    return;
                }
                World.actors[actorIndex].flags ^= 0x2;
                return;
            }
            case 15: {
                if (apply) {
                    // State 1 restores damageBonus up to armorBonus. Otherwise bits 16..23 of the
                    // value are dealt as damage: 0x0A0000 deals 10.
                    if (World.magicStates[effectIndex] == 1) {
                        World.actors[actorIndex].damageBonus += World.actionValues[effectIndex];
                        if (World.actors[actorIndex].damageBonus > World.actors[actorIndex].armorBonus) {
                            World.actors[actorIndex].damageBonus = World.actors[actorIndex].armorBonus;
                        }
                        return;
                    }
                    World.actors[actorIndex].takeHit(1, World.actionSources[effectIndex], World.actionValues[effectIndex] >> 16 & 0xFF);
                }
                return;
            }
            case 17: {
                if (apply) {
                    World.actors[actorIndex].prevCombatType = World.actors[actorIndex].combatType;
                    World.actors[actorIndex].combatType = 1;
                    World.actors[actorIndex].leader = null;
                    World.actors[actorIndex].flags |= 0x10;
                    return;
                }
                if ((World.actors[actorIndex].flags & 0x10) != 0x0) {
                    World.actors[actorIndex].combatType = World.actors[actorIndex].prevCombatType;
                    World.actors[actorIndex].leader = null;
                    World.actors[actorIndex].flags ^= 0x10;
                }
                return;
            }
            case 18: {
                if (apply) {
                    World.actors[actorIndex].takeHit(1, World.actionSources[effectIndex], World.actionValues[effectIndex] >> 16 & 0xFF);
                }
                return;
            }
            case 19: {
                if (apply) {
                    World.actors[actorIndex].blockChance += 25;
                    World.actors[actorIndex].flags |= 0x80;
                    return;
                }
                World.actors[actorIndex].blockChance -= 25;
                World.actors[actorIndex].flags ^= 0x80;
                return;
            }
            case 20: {
                if (apply) {
                    World.actors[actorIndex].takeHit(3, World.actionSources[effectIndex], World.actionValues[effectIndex] >> 16 & 0xFF);
                }
                return;
            }
            case 27: {
                if (apply) {
                    World.actors[actorIndex].chanceRight += 10;
                    World.actors[actorIndex].chanceLeft += 10;
                    World.actors[actorIndex].blockChance += 15;
                    World.actors[actorIndex].flags |= 0x100;
                    return;
                }
                World.actors[actorIndex].chanceRight -= 10;
                World.actors[actorIndex].chanceLeft -= 10;
                World.actors[actorIndex].blockChance -= 15;
                World.actors[actorIndex].flags ^= 0x100;
                return;
            }
            case 28: {
                World.actors[actorIndex].takeHit(1, null, Main.randomInRange(5, 10));
                return;
            }
            case 29: {
                if (apply) {
                    // Each apply drains one point; reaching 0 kills the actor.
                    World.actors[actorIndex].damageBonus--;
                    if (World.actors[actorIndex].damageBonus <= 0) {
                        World.actors[actorIndex].damageBonus = 0;
                        World.actors[actorIndex].die(-1, null);
                    }
                    World.actors[actorIndex].flags |= 0x200;
                    return;
                }
                World.actors[actorIndex].flags ^= 0x200;
                return;
            }
            case 31: {
                break;
            }
            case 32: {
                if (apply) {
                    World.actors[actorIndex].flags |= 0x800;
                    break;
                }
                World.actors[actorIndex].flags ^= 0x800;
                break;
            }
            case 33: {
                if (apply) {
                    World.actors[actorIndex].flags |= 0x1000;
                    return;
                }
                World.actors[actorIndex].flags ^= 0x1000;
                return;
            }
            case 36: {
                World.actors[actorIndex].takeHit(5, null, Main.randomInRange(4, 8));
                return;
            }
            default: {
                return;
            }
        }
        // effects 31 and 32 also toggle this flag
        if (apply) {
            World.actors[actorIndex].flags |= 0x400;
        }
        else {
            World.actors[actorIndex].flags ^= 0x400;
        }
    }
	
	/**
	 * Clears references of every object in the block grid. asUnits also runs the Unit-level clear
	 * and requires every item to be a Unit.
	 */
	public static void releaseTiles(final ListNode[][] array, final boolean asUnits) {
        // A null grid is a no-op.
        if (array == null) {
            return;
        }
        final int length = array.length;
        // Row length comes from row 0, so the grid must be rectangular; a grid with no rows
        // throws.
        final int length2 = array[0].length;
        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < length2; ++j) {
                if (array[i][j] != null) {
                    for (ListNode listNode = array[i][j]; listNode != null; listNode = listNode.getNext()) {
                        final MapObject mapObject = listNode.getItem();
                        if (mapObject != null) {
                            if (asUnits) {
                                ((Unit)mapObject).clearReferences();
                            }
                            mapObject.clearReferences();
                        }
                        array[i][j].clear();
                        array[i][j] = null;
                    }
                }
            }
        }
    }
}
