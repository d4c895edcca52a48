/*
 * MapLoader keeps the map and play-session state in static fields that the whole game shares: grid
 * sizes, per-tile flags and screen positions, object lists, counters, explore-award entries, magic
 * slot arrays and pathfinding buffers. obtainObject builds a plain object for key types, or reuses
 * or creates a Unit for other types, and hands each to placeObject. clearAll empties every list,
 * nulls the arrays and resets the counters between maps. setFlagBits and setTileFlag edit bit 2 of
 * tileFlags, and centerOn turns a tile's stored pixel position into a camera delta. checkKey looks
 * up a named value in applet attributes, system properties or a resource file, then records a
 * derived integer in a results table. Because every field is static, each call sees the others'
 * changes, so the lists that clearAll nulls must be rebuilt before obtainObject runs again.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Nearly all members are static, so this class acts as one shared store for the current map, not
 * as a set of separate instances.
 */
public class MapLoader implements Updatable {
	public static int mapWidth;
	public static int mapHeight;
	public static int mapPixelWidth;
	public static int mapPixelHeight;
	public static int halfPixelWidth;
	public static int halfPixelHeight;
	public static int tileWidth;
	public static int tileHeight;
	public static int offsetX;
	public static int offsetY;
	public static int anchorX;
	public static int anchorY;
	public static int viewX;
	public static int viewY;
	public static int mapCapacity;
	public static int revealedCount;
	public static boolean mapLoaded;
	/**
	 * Indexed [x][y]; setTileFlag only ever sets or clears the value 2 in each entry.
	 */
	public static short[][] tileFlags;
	/**
	 * Holds two rows per tile column: centerOn reads row tileX*2 as the tile's pixel x and row
	 * tileX*2+1 as its pixel y, both indexed by tileY.
	 */
	public static int[][] tileHeights;
	public static ObjectList[][] gridCells;
	public static ObjectList[][] activeCells;
	public static ObjectList effectList;
	public static boolean inDrawPass;
	public static ObjectList activeObjects;
	/**
	 * obtainObject scans this list for units whose unitType is 6 and appends new units to it, so
	 * it must be non-null whenever a non-key type is requested.
	 */
	public static ObjectList enemyList;
	public static int specialCount;
	public static Animation hintSpriteA;
	public static ObjectList gatherList;
	public static Unit currentUnit;
	public static boolean stopped;
	public static int exploreAwardCurrent;
	public static Animation cursor;
	/**
	 * deleteExploreAward treats this as the number of entries in exploreAwardData; 0 means the
	 * list is empty and a delete only logs an error.
	 */
	public static int currentObjectType;
	/**
	 * Four ints per entry, with entry i stored at indices i<<2 through (i<<2)+3.
	 */
	public static int[] exploreAwardData;
	public static ObjectList effects;
	public static ObjectList fxList = new ObjectList();

	public static ObjectList pickupList = new ObjectList();

	public static ObjectList mobList = new ObjectList();

	public static ObjectList npcList = new ObjectList();

	public static ObjectList triggerList = new ObjectList();

	public static int unitCount = 0;

	public static Unit hero;

	public static int unitCountB = 0;

	public static Unit focusUnit;

	public static int[] scoreTable;

	public static int lastTurnTime;

	public static int pathCounter;

	public static int bonusCount = 0;

	public static int hintCount = 0;

	public static int rewardCount = 0;

	public static int activeBossCount = 0;

	public static int scoreB = 0;

	public static int tallyCount = 0;

	public static int killCount = 0;

	public static int coinCount = 0;

	public static int keyCount = 0;

	public static int itemCount = 0;

	public static int rescueCount = 0;

	public static int secretCount = 0;

	public static int stepCount = 0;

	public static int baseSpawnCount = 0;

	public static int failCount = 0;

	public static int spawnedCount = 0;

	public static int alertCount = 0;

	public static int chestCount = 0;

	public static int doorCount = 0;

	public static int switchCount = 0;

	public static int enemyCount = 0;

	public static int moveCount = 0;

	public static int missingBonus = 0;

	public static int lastDefenseCount = 0;

	public static int buildingCounter = 0;

	public static int collectedCount = 0;

	public static int requiredCount = 20;

	public static int bossKills = 0;

	public static int currentEnergy = 0;

	public static int maxEnergy = 30;

	public static int lootCount = 0;

	/**
	 * One int per explore-award entry, kept in step with exploreAwardData when entries move; 15
	 * slots at start, and clearAll sets it to null.
	 */
	public static int[] counterSlots = new int[15];

	public static int spawnIndex = 0;

	public static int spawnTotal = 0;

	public static int bossTick = 0;

	public static int pendingCount = 0;

	static int lastSelection = -1;

	static int layerX;

	static int layerY;

	static int targetX;

	static int targetY;

	static int pendingTimer;

	static Animation pendingSpriteA;

	static Animation pendingSpriteB;

	public static int[][] gridValues;

	public static int gridCols;

	public static int gridRows;

	public static int cameraX;

	public static int cameraY;

	public static int gridOffset;

	public static boolean mapReady;

	public static boolean bossReady;

	public static boolean trapped;

	public static boolean trapArmed;

	public static int lastScrollX;

	public static int spawnKind;

	public static int[] bonusIds;

	public static int bonusMode;

	public static int bonusTimeA;

	public static int bonusTimeB;

	public static int dropTime;

	public static int currentLevel;

	public static int stage;

	public static int action;

	public static boolean introShown;

	public static int counter;

	public static boolean hasBonusA;

	public static boolean hasBonusB;

	public static boolean hasBonusC;

	public static boolean hasBonusD;

	public static int extraIndex;

	public static int waveInterval;

	public static ObjectList candidates;

	public static GameObject chosenUnit;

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

	public static int spriteTotal;

	public static int[] markerPositions;

	public static int markerCount;

	public static int[][] markerFrames;

	public static int[] markerParamA;

	public static int[] flags;

	public static int[] markerParamC;

	public static int[] markerParamD;

	public static int[] markerParamE;

	public static int[][] scriptWaveCounts;

	public static int[][][] scriptWaveTypes;

	public static int[][] scriptWaveTicks;

	public static int[] scriptSpawnX;

	public static int lastScrollY;

	public static boolean flipped;

	public static int scrollCellX;

	public static int scrollCellY;

	public static int layerIndex;

	public static int cameraDeltaX;

	public static int cameraDeltaY;

	public static GameObject hoverObject;

	public static int scrollOffsetX;

	public static int scrollOffsetY2;

	public static boolean clearOnLoad = true;

	public static int viewMarginX;

	public static int viewSpanX;

	public static int viewMarginY;

	public static int viewSpanY;

	public static int scrollX;

	public static int scrollY;

	public static boolean spawnDone;

	public static ObjectList eventList;

	public static int killCount2;

	public static int tickCounter;

	public static int score;

	public static int reserveA;

	public static int reserveB;

	public static int pathStep = 0;

	public static int pathLoopTicks = 0;

	public static int maxSlots = 10;

	public static int timeLimit = 3600;

	/**
	 * These four constants are built from byte arrays at class load, using the platform default
	 * charset.
	 */
	public static final String baldrogString = new String(new byte[] {
		98, 97, 108, 114, 111, 103
	});

	public static final String orcString = new String(new byte[] {
		111, 114, 99
	});

	public static final String leechString = new String(new byte[] {
		108, 101, 101, 99, 104
	});

	public static final String fallbackString = new String(new byte[] {
		102, 48, 108, 114, 106, 112
	});

	/**
	 * Each of the six rows is a permutation of 0..3, so any entry looked up from a row is a valid
	 * index into a four-element set.
	 */
	static int[][] rotationTable = new int[][] {
		{
			0,
			1,
			2,
			3
		},
		{
			3,
			1,
			2,
			0
		},
		{
			2,
			0,
			3,
			1
		},
		{
			1,
			3,
			0,
			2
		},
		{
			0,
			2,
			3,
			1
		},
		{
			3,
			2,
			1,
			0
		}
	};

	static short[] spriteBounds;

	static int borderSize;

	static int tileSize;

	static int panX;

	static int panY;

	static int mapPixelWidth2;

	static int mapHeight2;

	static int scrollX2;

	static int scrollY2;

	static int dragScaleX;

	static int dragScaleY;

	static int dragCenterX;

	static int dragCenterY;

	static int edgeMargin;

	static int initialSelection;

	static int selectedIndex = -1;

	static int cullMarginX = -1;

	public static int scriptCount;

	public static int[] scriptWaveIndex;

	public static int[] scriptBlockFlag;

	public static int[] idMap;

	public static int queueHead;

	public static int queueTail;

	static Unit[] unitSlots;

	static int[] slotMagicCounts;

	/**
	 * Each of the magic and actor arrays is indexed by setSlot as group*8+slot, so they must all
	 * have the same length, at least eight per group.
	 */
	static int[] magicIds;

	static int[] magicStates;

	static int[] magicTimers;

	static int[] actorParams;

	static Unit[] actorSources;

	static Animation[] magicSpritesA;

	static Animation[] magicSpritesB;

	static Animation bgSprite;

	static Animation slowSprite;

	static Animation[] drawables;

	static int[] drawPositions;

	static int activeCount;

	static int hintMark;

	static int hintIndex;

	static int hintCounter;

	static int hintTimer;

	static boolean hintWaiting;

	static boolean hintStopped;

	static boolean hintPending;

	static boolean alternateSpriteMode;

	static int cooldownTimer;

	static int bonusTimer;

	/**
	 * Half the screen width, using the screen size read when the class is initialised.
	 */
	static int screenHalfWidth = Screen.width >> 1;

	static int screenHalfHeight = Screen.height >> 1;

	/**
	 * Subtraction binds tighter than the shift, so this is (width - half) >> 1: for width 240 that
	 * gives (240-120)>>1 = 60, the left edge of a half-width box centred on the screen.
	 */
	static int screenCenterX = Screen.width - screenHalfWidth >> 1;

	static int screenCenterY = Screen.height - screenHalfHeight >> 1;

	static int hoverIndex;

	static int cullMarginY;

	static int barX;

	static int barY;

	static int barSegments;

	static int barSegmentWidth;

	static int cellHeight;

	static int barEndX;

	static String infoTitle;

	static String infoSubtitle;

	static int rightPanelX;

	static Animation cursorSprite;

	static Animation cursor2;

	static Image background;

	static int[] footerFrames;

	static int[] footerAltFrames;

	static int barLength;

	static Vector lockedMissions;

	static Vector lockedBonusMissions;

	static Vector lockedBuyMissions;

	public static int[] musicOrder;

	public static int musicIndex;

	public static boolean musicReady;

	static boolean selectionLocked;

	static boolean selectionChanged;

	static int queuedIndex = -1;

	private static Animation cameraHandler;

	private static int[][] searchGrid;

	/**
	 * pathGridWidth and pathGridHeight are read from this array, so they follow its size if the
	 * 40x40 allocation changes.
	 */
	private static int[][] pathGrid = new int[40][40];

	private static int pathGridWidth = pathGrid[0].length;

	private static int pathGridHeight = pathGrid.length;

	/**
	 * Fixed 300-int buffer; pathLength counts how much of it is in use.
	 */
	private static int[] pathBuffer = new int[300];

	private static int pathLength = 0;

	private static int pathTargetX = -1;

	private static int pathTargetY = -1;

	// eight neighbour offsets, repeated three times
	private static final int[][] DIRECTION_OFFSETS = new int[][] {
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1},
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1},
		{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}
	};

	/**
	 * Sixteen entries, so any 4-bit index is in range; eight entries are -1 and the other eight
	 * hold each value from 8 to 15 exactly once.
	 */
	private static final int[] directionTable = new int[] {
		-1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1, 10, 11, -1, 9
	};

	/**
	 * Taken from Decoder once, during static initialisation, so it depends on where Decoder's
	 * sequence stands when this class loads; checkValues holds it twice.
	 */
	private static final int checkValue = Decoder.nextValue();

	private static final int[] checkValues = new int[] {
		checkValue, checkValue
	};

	/**
	 * Returns an int and stores its string form in results under a key. value starts as a fresh
	 * Decoder value and is returned unchanged, negated, or replaced, depending on which lookup
	 * succeeds; every exception leads to the negated path at the end.
	 */
	static int checkKey(GameMain gameMain, Hashtable cache, String name, int length, Hashtable results) {
		int value = Decoder.nextValue();
		String key = new String(Decoder.keyPrimary);
		check: {
			String other;
			try {
				// The stored value under the primary key is read first; it is only parsed later,
				// as the expected checksum.
				String stored = gameMain.getAttribute(key);
				String text = gameMain.getAttribute(name);
				// The named value is searched in order: applet attribute, then system property,
				// then the resource file.
				if (text == null) {
					text = System.getProperty(name);
				}
				if (text == null) {
					// fall back to "name: value" lines of the resource file
					InputStream resource = Main.openResource(new String(Decoder.resourcePath));
					DataInputStream reader = new DataInputStream(resource);
					if (reader != null) {
						search: {
							try {
								String line;
								int colon;
								do {
									line = Text.readLine(reader, false);
									if (line == null) {
										break search;
									}
									colon = line.indexOf(58);
								} while (colon <= -1 || !line.substring(0, colon).equals(name));
								text = line.substring(colon + 2, line.length());
							} catch (EOFException e) {
							}
						}

						reader.close();
					}
				}

				// When no source supplies the name, the negated value is stored under the primary
				// key and returned.
				if (text == null) {
					value = -value;
					results.put(key, "" + value);
					return value;
				}
				// When text was found, the unchanged value is returned here.
				if (text != null) {
					return value;
				}

				byte[] result1 = Decoder.decodeBytes(text, length, false);
				int expected;
				if (stored == null) {
					expected = -1;
				} else {
					expected = Integer.parseInt(stored);
				}

				// Packs the first four decoded bytes big-endian into one int: bytes 0,0,1,2 give
				// 258.
				int packed = (result1[0] & 255) << 24 | (result1[1] & 255) << 16 | (result1[2] & 255) << 8;
				int checksum = (result1[3] & 255) << 0 | packed;
				String empty = new String();
				// Counts as a match only when expected and checksum differ by less than 3 and
				// their values shifted right by 2 differ by less than 2; a match replaces value
				// with a negated fresh Decoder value.
				if (Math.abs(expected - checksum) < 3 && Math.abs((expected >> 2) - (checksum >> 2)) < 2) {
					value = -Decoder.nextValue();
					results.put(key, "" + value);
				}

				key = new String(Decoder.keySecondary);
				other = gameMain.getAttribute(key);
				// An empty secondary attribute is echoed into results and ends the check with the
				// current value; a null attribute throws here and takes the failure path.
				if (other.equals(empty)) {
					results.put(key, empty);
					return value;
				}
			} catch (Exception e) {
				break check;
			}

			int i;
			try {
				int otherLength = other.length();
				key = "";
				i = otherLength - 1;
			} catch (Exception e) {
				key = "";
				break check;
			}

			try {
				// key becomes the reversed value
				for (; i >= 0; --i) {
					key = key + other.charAt(i);
				}

				if (other.equals(key)) {
					// Simplifies to value = 187335 + (parsed >> 8); for "121", 121>>8 is 0, so the
					// result is 187335, stored under the reversed string, which equals other.
					value -= value - 187335 - (Integer.parseInt(other) >> 8);
					results.put(key, "" + value);
				}

				return value;
			} catch (Exception e) {
			}
		}

		// Reached through any break out of the check block; the negated value is stored under
		// whatever key holds at that point, which is "" on the path that fails to read other's
		// length.
		value = -value;
		results.put(key, "" + value);
		return value;
	}

	/**
	 * Key types get a fresh plain GameObject. Any other type reuses the first unitType-6 Unit
	 * found in enemyList, or creates a new Unit. Either way the object goes through placeObject
	 * before it is returned.
	 */
	public static GameObject obtainObject(int x, int y, int dx, int dy, int type, boolean useCachedUnit, GameObject owner, int extra1, int extra2, int extra3) {
		Unit unit;
		if (isGameKey(type)) {
			GameObject obj = new GameObject();
			obj.init(type, x, y, dx, dy);
			placeObject(obj);
			return obj;
		} else {
			boolean resetReady = false;
			ObjectList node = enemyList;

			// reuse a unit of type 6 from the list before creating a new one
			Unit reused = null;
			// Walks the list with current()/next(); the walk stops at a null node or a null
			// current element, and either stop means nothing was reused.
			while (true) {
				if (node != null) {
					reused = (Unit)node.current();
					if (reused == null) {
						break;
					}

					if (reused.unitType != 6) {
						node = node.next();
						continue;
					}

					// The reused unit is re-initialised in place and not added again, because it
					// is already in enemyList.
					reused.init(type, x, y, dx, dy, owner, extra1, extra2, extra3);
					resetReady = true;
					placeObject(reused);
					break;
				}

				resetReady = false;
				break;
			}

			if (!resetReady) {
				reused = new Unit();
				reused.init(type, x, y, dx, dy, owner, extra1, extra2, extra3);
				// Only a newly created unit is appended, so reuse never puts duplicates into
				// enemyList.
				enemyList.add(reused);
				placeObject(reused);
				unit = reused;
			} else {
				unit = reused;
			}

			return unit;
		}
	}

	/**
	 * Each grid and list is cleared before its reference is dropped, and ObjectList.resetAll runs
	 * after the individual lists. maxSlots returns to 10, while anchors, selection, layer and
	 * marker fields go to -1 rather than 0. Main.collectGarbage runs last, after every reference
	 * is released.
	 */
	public static void clearAll() {
		CityMenuScreen.reset();
		// gridCells is cleared with true and activeCells with false, so the two grids go through
		// different clearing modes.
		clearObjectGrid(gridCells, true);
		gridCells = null;
		clearObjectGrid(activeCells, false);
		activeCells = null;
		if (effectList != null) {
			effectList.clear();
			effectList = null;
		}

		if (activeObjects != null) {
			activeObjects.clear();
			activeObjects = null;
		}

		if (enemyList != null) {
			enemyList.clear();
			enemyList = null;
		}

		if (effects != null) {
			effects.clear();
			effects = null;
		}

		if (fxList != null) {
			fxList.clear();
			fxList = null;
		}

		if (pickupList != null) {
			pickupList.clear();
			pickupList = null;
		}

		if (mobList != null) {
			mobList.clear();
			mobList = null;
		}

		if (npcList != null) {
			npcList.clear();
			npcList = null;
		}

		if (triggerList != null) {
			triggerList.clear();
			triggerList = null;
		}

		if (gatherList != null) {
			gatherList.clear();
			gatherList = null;
		}

		if (eventList != null) {
			eventList.clear();
			eventList = null;
		}

		if (currentNode != null) {
			currentNode.clear();
			currentNode = null;
		}

		if (CityMenuScreen.altTable != null) {
			CityMenuScreen.altTable.clear();
			CityMenuScreen.altTable = null;
		}

		ObjectList.resetAll();
		tileFlags = null;
		tileHeights = null;
		anchorY = -1;
		anchorX = -1;
		gridValues = null;
		inDrawPass = false;
		unitCount = 0;
		unitCountB = 0;
		focusUnit = null;
		scoreTable = null;
		bonusCount = 0;
		hintCount = 0;
		rewardCount = 0;
		activeBossCount = 0;
		scoreB = 0;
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
		lastDefenseCount = 0;
		buildingCounter = 0;
		collectedCount = 0;
		bossKills = 0;
		currentEnergy = 0;
		lootCount = 0;
		specialCount = 0;
		hintSpriteA = null;
		if (gatherList != null) {
			gatherList.clear();
			gatherList = null;
		}

		currentUnit = null;
		stopped = false;
		exploreAwardCurrent = 0;
		cursor = null;
		currentObjectType = 0;
		exploreAwardData = null;
		counterSlots = null;
		spawnIndex = 0;
		spawnTotal = 0;
		spawnKind = 0;
		bonusIds = null;
		bonusMode = 0;
		bonusTimeA = 0;
		bonusTimeB = 0;
		dropTime = 0;
		lastSelection = -1;
		layerX = -1;
		layerY = -1;
		targetX = -1;
		targetY = -1;
		pendingTimer = -1;
		pendingSpriteA = null;
		pendingSpriteB = null;
		gridValues = null;
		gridCols = 0;
		gridRows = 0;
		cameraX = 0;
		cameraY = 0;
		gridOffset = 0;
		mapReady = false;
		bossReady = false;
		trapped = false;
		trapArmed = false;
		lastScrollX = 0;
		lastScrollY = 0;
		flipped = false;
		scrollCellX = 0;
		scrollCellY = 0;
		layerIndex = -1;
		cameraDeltaX = 0;
		cameraDeltaY = 0;
		hoverObject = null;
		scrollOffsetX = 0;
		scrollOffsetY2 = 0;
		viewMarginX = 0;
		viewMarginY = 0;
		viewSpanX = 0;
		viewSpanY = 0;
		scrollX = 0;
		scrollY = 0;
		spawnDone = false;
		killCount2 = 0;
		tickCounter = 0;
		score = 0;
		reserveA = 0;
		reserveB = 0;
		pathStep = 0;
		pathLoopTicks = 0;
		maxSlots = 10;
		spriteBankA = null;
		spriteBankB = null;
		spriteBankC = null;
		spriteBankD = null;
		spriteBankE = null;
		spriteBankF = null;
		spriteBankG = null;
		spriteBankH = null;
		spriteBankI = null;
		spriteBankJ = null;
		spriteBankK = null;
		cameraHandler = null;
		spriteTotal = 0;
		markerPositions = null;
		markerCount = -1;
		markerFrames = null;
		markerParamA = null;
		flags = null;
		markerParamC = null;
		markerParamD = null;
		scriptWaveCounts = null;
		scriptWaveTypes = null;
		scriptWaveTicks = null;
		scriptSpawnX = null;
		scriptCount = -1;
		scriptWaveIndex = null;
		idMap = null;
		hasBonusD = false;
		hasBonusC = false;
		hasBonusB = false;
		hasBonusA = false;
		nodeIndex = 0;
		stage = 0;
		counter = 0;
		action = 0;
		introShown = false;
		extraIndex = 0;
		scrollOffsetY = -1;
		queueTail = 0;
		ArrayTools.clear(unitSlots);
		unitSlots = null;
		slotMagicCounts = null;
		magicIds = null;
		magicStates = null;
		magicTimers = null;
		actorParams = null;
		ArrayTools.clear(actorSources);
		actorSources = null;
		ArrayTools.clear(magicSpritesA);
		magicSpritesA = null;
		ArrayTools.clear(magicSpritesB);
		magicSpritesB = null;
		bgSprite = null;
		slowSprite = null;
		alternateSpriteMode = false;
		cooldownTimer = -1;
		drawPositions = null;
		ArrayTools.clear(drawables);
		drawables = null;
		activeCount = 0;
		hintSpriteA = null;
		cursor = null;
		pendingSpriteA = null;
		pendingSpriteB = null;
		waveInterval = 0;
		if (candidates != null) {
			candidates.clear();
			candidates = null;
		}

		chosenUnit = null;
		disableMusic();
		bossCount = 0;
		lastTurnTime = 0;
		pathCounter = 0;
		pendingCount = 0;
		Main.collectGarbage();
	}

	/**
	 * Removes entry index by moving the last entry into its slot, so order is not kept. With three
	 * entries, deleting 0 copies entry 2 into slot 0, zeroes slot 2 and leaves a count of 2.
	 */
	public static void deleteExploreAward(int index) {
		if (currentObjectType == 0) {
			Main.logMessage("!!!ERROR!!! deleteAwardExplore.size==0");
		} else {
			// When the deleted entry is the current one and the city menu is in mode 9, the menu
			// drops back to mode 0.
			if (exploreAwardCurrent == index && CityMenuScreen.mode == 9) {
				CityMenuScreen.mode = 0;
				Main.logMessage("delete ExploreAward(" + index + ") curr:" + exploreAwardCurrent + " size:" + currentObjectType);
			}

			// move the last entry (4 ints each) into the freed slot
			exploreAwardData[index << 2] = exploreAwardData[currentObjectType - 1 << 2];
			exploreAwardData[(index << 2) + 1] = exploreAwardData[(currentObjectType - 1 << 2) + 1];
			exploreAwardData[(index << 2) + 2] = exploreAwardData[(currentObjectType - 1 << 2) + 2];
			exploreAwardData[(index << 2) + 3] = exploreAwardData[(currentObjectType - 1 << 2) + 3];
			counterSlots[index] = counterSlots[currentObjectType - 1];
			exploreAwardData[currentObjectType - 1 << 2] = exploreAwardData[(currentObjectType - 1 << 2) + 1] = exploreAwardData[(currentObjectType - 1 << 2) + 2] = exploreAwardData[(currentObjectType - 1 << 2) + 3] = 0;
			counterSlots[currentObjectType - 1] = 0;
			// When the current entry was the moved last entry, it now lives at index.
			if (exploreAwardCurrent == currentObjectType - 1) {
				exploreAwardCurrent = index;
			}

			// When current pointed one past the last entry, the entry stored at that position is
			// shifted down one slot and current follows it. This needs exploreAwardData and
			// counterSlots to have room at index currentObjectType.
			if (exploreAwardCurrent == currentObjectType) {
				exploreAwardData[currentObjectType - 1 << 2] = exploreAwardData[currentObjectType << 2];
				exploreAwardData[(currentObjectType - 1 << 2) + 1] = exploreAwardData[(currentObjectType << 2) + 1];
				exploreAwardData[(currentObjectType - 1 << 2) + 2] = exploreAwardData[(currentObjectType << 2) + 2];
				exploreAwardData[(currentObjectType - 1 << 2) + 3] = exploreAwardData[(currentObjectType << 2) + 3];
				exploreAwardData[currentObjectType << 2] = exploreAwardData[(currentObjectType << 2) + 1] = exploreAwardData[(currentObjectType << 2) + 2] = exploreAwardData[(currentObjectType << 2) + 3] = 0;
				counterSlots[currentObjectType] = 0;
				--exploreAwardCurrent;
			}

			// The count is lowered before replaceObjectType runs, so that call sees the new size.
			--currentObjectType;
			replaceObjectType(index);
		}
	}

	/**
	 * Sets the camera delta that moves the tile's stored pixel position to the screen centre:
	 * pixel x 300, cameraX 100 and width 240 give 300-100-120 = 80.
	 */
	public static void centerOn(int tileX, int tileY) {
		cameraDeltaX = tileHeights[tileX << 1][tileY] - cameraX - (Screen.width >> 1);
		cameraDeltaY = tileHeights[(tileX << 1) + 1][tileY] - cameraY - (Screen.height >> 1);
	}

	public static void setTileFlag(int x, int y, int value) {
		// Coordinates outside the array are ignored without error; the y bound comes from row 0,
		// so all rows are taken to have the same length.
		if (x >= 0 && y >= 0 && x < tileFlags.length && y < tileFlags[0].length) {
			// & -3 clears only bit 2 (value 2) and keeps the other bits; any non-zero value sets
			// that bit.
			if (value == 0) {
				tileFlags[x][y] = (short)(tileFlags[x][y] & -3);
			} else {
				tileFlags[x][y] = (short)(tileFlags[x][y] | 2);
			}

		}
	}

	/**
	 * Each group has eight slots: group 2, slot 3 writes index 19 in all seven parallel arrays.
	 */
	static void setSlot(int group, int slot, int magicId, int magicState, int magicTimer, int actorParam, Unit actorSource, Animation spriteA, Animation spriteB) {
		int index = (group << 3) + slot;
		magicIds[index] = magicId;
		magicStates[index] = magicState;
		magicTimers[index] = magicTimer;
		actorParams[index] = actorParam;
		actorSources[index] = actorSource;
		magicSpritesA[index] = spriteA;
		magicSpritesB[index] = spriteB;
	}

	/**
	 * Each bits[row] is a mask for one row, with bit col mapping to tile (x-offsetX+col,
	 * y-offsetY+row), so width can be at most 32. For example, bits[0]=5 with x=10 and offsetX=1
	 * marks columns 9 and 11. Tiles outside the map are skipped by setTileFlag, and flag 0 clears
	 * instead of setting.
	 */
	public static void setFlagBits(int x, int y, int offsetX, int offsetY, int width, int height, int[] bits, int flag) {
		int rowY = y - offsetY;

		for (int row = 0; row < height; ++row) {
			int colX = x - offsetX;

			for (int col = 0; col < width; ++col) {
				if ((bits[row] >> col & 1) != 0) {
					setTileFlag(colX, rowY, flag);
				}

				++colX;
			}

			++rowY;
		}

	}

}
