/*
 * Keeps the state of one battle map in static fields that the whole game shares: map and tile
 * sizes, the camera, per-tile flags and coordinates, object lists, counters, spawn and event
 * tables, and effect slots. acquireEntity turns a type and a rectangle into either a plain Entity
 * or a Unit, and reuses a listed unit of kind 6 before it allocates a new one. setBlocked and
 * setBlockedRows switch one bit in tileFlags, and storeEntry writes one row across the parallel
 * magic arrays at eight lanes per slot. reset releases every list, drops the arrays and sets
 * counters and flags back to their defaults so a later map starts empty.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Every field is static, so all callers see one map state; reset is the one place shown that
 * clears it as a whole.
 */
public class WorldMap implements Updatable {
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
	public static int mapWidth;
	public static int mapHeight;
	public static int cameraX;
	public static int cameraY;
	public static int maxSpawnCount;
	public static int eventFlag;
	public static boolean loaded;
	/**
	 * Indexed [x][y]; the value 2 bit is the blocked bit written by setBlocked, and the other bits
	 * are kept when it changes.
	 */
	public static short[][] tileFlags;
	/**
	 * Holds two values per column: row 2x gives a pixel x and row 2x+1 a pixel y for cell (x, y),
	 * as setCameraOffset reads them.
	 */
	public static int[][] terrainHeights;
	public static ObjectList[][] blockCells;
	public static ObjectList[][] airCells;
	public static ObjectList actors;
	public static boolean inDrawPass;
	public static ObjectList groundList;
	/**
	 * acquireEntity scans this list for a unit of kind 6 to reinitialise before it appends a new
	 * Unit.
	 */
	public static ObjectList unitList;
	public static int specialTileCount;
	public static Animation effectsA;
	public static ObjectList floorTiles;
	public static Unit focusUnit;
	public static boolean mapReady;
	public static int selectedIndex;
	public static Animation cursorSprite;
	public static int itemCount2;
	/**
	 * Four ints per item, so item i occupies indexes 4i to 4i+3; deleteExploreAward keeps these
	 * rows in step with flagValues.
	 */
	public static int[] itemPositions;
	public static ObjectList reserveList;
	public static Unit hintUnit;
	public static int activeIndex;
	public static int activeCount;
	public static Unit selectedUnit;
	public static int[] spawnTimers;
	public static int lastEventTime;
	public static int spawnTicks;
	static int buildX;
	static int buildY;
	static int hintTargetPosX;
	static int hintTargetPosY;
	static int buildTimer;
	static Animation helpTextureA;
	static Animation helpTextureB;
	public static int[][] edgeWeights;
	public static int gridCols;
	public static int gridRows;
	public static int scrollX;
	public static int scrollY;
	public static int scrollLocked;
	public static boolean canMove;
	public static boolean canBuild;
	public static boolean canTrade;
	public static boolean canHide;
	public static int scrollTimer;
	public static int rewardCount;
	public static int[] rewardIds;
	public static int rewardMode;
	public static int rewardDuration;
	public static int rewardDurationCurrent;
	public static int rewardLimit;
	public static int aiMode;
	public static int elapsedTicks;
	public static int planAction;
	public static boolean alternate;
	public static int pendingCount;
	public static boolean canSave;
	public static boolean canRespawn;
	public static boolean canAttack;
	public static boolean canJump;
	public static int turnCounter;
	public static int waveInterval;
	public static ObjectList listHazards;
	public static Entity magicTarget;
	static ObjectList deferredObjects;
	static int spawnOffsetX;
	static int spawnOffsetY;
	public static int tickCounter;
	static Animation handlerC;
	static Animation handlerD;
	static Animation handlerE;
	static Animation handlerF;
	static Animation handlerG;
	static Animation handlerH;
	static Animation handlerI;
	static Animation handlerJ;
	static Animation handlerK;
	static Animation handlerL;
	static Animation handlerM;
	public static int entryOffset;
	public static int[] entryPacked;
	public static int entryCount;
	public static int[][] entryPaths;
	public static int[] entryTypes;
	public static int[] cooldowns;
	public static int[] entryDelays;
	public static int[] entryGroups;
	public static int[] entryModes;
	public static int[][] eventScripts;
	public static int[][][] eventConditions;
	public static int[][] eventTimes;
	public static int[] eventPositions;
	public static int pendingEventCount;
	public static boolean eventsPaused;
	public static int scrollCellX;
	public static int scrollCellY;
	public static int locationAnimId;
	public static int cameraX2;
	public static int cameraY2;
	public static int gridY;
	public static int subOffsetY;
	public static int cullLeft;
	public static int cullWidth;
	public static int cullTop;
	public static int cullHeight;
	public static int cameraOffsetX;
	public static int cameraOffsetY;
	public static boolean wrapEnabled;
	public static ObjectList dynamicObjects;
	public static int dayCount;
	public static int clock;
	public static int lives;
	public static int livesLost;
	public static int missionStep;
	static int hintDelay;
	static boolean hintWaiting;
	static boolean hintStopped;
	static boolean hintShownOnce;
	static short[] nodePositions;
	static int borderMargin;
	static int tileSize;
	static int dragStartX;
	static int dragStartY;
	static int mapPixelWidth2;
	static int mapHeight2;
	static int dragX;
	static int dragY;
	static int dragScaleX;
	static int dragScaleY;
	static int dragCenterX;
	static int dragCenterY;
	static int listEnd;
	static int defaultSelection;
	public static int eventIndex;
	public static int[] eventDelays;
	public static int[] eventRepeats;
	public static int[] eventIds;
	public static int pendingDelay;
	public static int pendingRepeat;
	/**
	 * These arrays run in parallel, and storeEntry writes one position in each of the seven it
	 * takes, at slot*8+lane.
	 */
	static Unit[] objectTypes;
	static int[] magicCounts;
	static int[] magicIds;
	static int[] magicStates;
	static int[] magicTimers;
	static int[] effectParams;
	static Unit[] effectTargets;
	static Animation[] magicAnimA;
	static Animation[] magicAnimB;
	static Animation shieldEffect;
	static Animation fadeEffect;
	static Animation[] effectPool;
	static int[] effectSlots;
	static int effectCount;
	static int hintTurn;
	static int hintStep;
	static int hintTimer;
	private static Animation cameraHandle;
	private static int[][] visitGrid;
	static int nodeHeight;
	static int leftMargin;
	static int menuY;
	static int columnCount;
	static int cellWidth;
	static int cellHeight;
	static int gridRight;
	static String labelText;
	static String subLabelText;
	static int labelX;
	static Animation markerSprite;
	static Animation cursorSprite2;
	static Image background;
	static int[] hudColorsA;
	static int[] cornerRect;
	static int barWidth;
	static Vector pendingObjects;
	static Vector pendingEffects;
	static Vector pendingMessages;
	public static int[] cooldownsExtra;
	/**
	 * These lists are created when the class loads, but reset sets them to null, so after a reset
	 * they stay null until something assigns them again.
	 */
	public static ObjectList pickups = new ObjectList();
	public static ObjectList groundEffects = new ObjectList();
	public static ObjectList airEffects = new ObjectList();
	public static ObjectList markers = new ObjectList();
	public static ObjectList overlays = new ObjectList();
	public static int enemyCount2 = 0;
	public static int guardCount = 0;
	public static int trapCount = 0;
	public static int npcCount = 0;
	public static int portalCount2 = 0;
	/**
	 * reset does not clear killCount, and unitCap and resourceCap also keep their values across a
	 * reset.
	 */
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
	public static int buildBudget = 0;
	public static int costLevel = 0;
	public static int bonusCount = 0;
	public static int bonusLevel = 0;
	public static int unitCap = 20;
	public static int gateCount = 0;
	public static int portalCount = 0;
	public static int resourceCap = 30;
	public static int specialEntityCount = 0;
	/**
	 * One flag per item, parallel to itemPositions; reset sets it to null, so deleteExploreAward
	 * needs a new array after a reset.
	 */
	public static int[] flagValues = new int[15];
	public static int minCost = 0;
	public static int tempCount = 0;
	public static int frameTicks = 0;
	public static int tickRate = 0;
	public static final String wordA = new String(
			new byte[] { 98, 97, 108, 114, 111, 103 });
	public static final String wordB = new String(new byte[] { 111, 114, 99 });
	public static final String wordC = new String(new byte[] { 108, 101, 101,
			99, 104 });
	public static final String wordD = new String(new byte[] { 102, 48,
			108, 114, 106, 112 });
	/**
	 * Starts at -1, and reset puts it back to -1 rather than 0.
	 */
	static int lastPathIndex = -1;
	public static Entity cameraTarget = null;
	public static boolean autoSpawn = true;
	/**
	 * Each of the six rows is an ordering of the numbers 0 to 3.
	 */
	static int[][] rotationTable = { { 0, 1, 2, 3 }, { 3, 1, 2, 0 },
			{ 2, 0, 3, 1 }, { 1, 3, 0, 2 }, { 0, 2, 3, 1 }, { 3, 2, 1, 0 } };
	public static int idleTicks = 0;
	public static int idleFlag = 0;
	public static int spawnInterval = 10;
	public static int bonusTimer = 3600;
	/**
	 * A fixed 40 by 40 grid; the static block takes gridWidth and gridHeight from its dimensions.
	 */
	private static int[][] pathCosts = new int[40][40];
	private static int gridWidth;
	private static int gridHeight;
	private static int[] pathBuffer = new int[300];
	private static int pathLength;
	private static int pathCursorX;
	private static int pathCursorY;
	/**
	 * The eight neighbour steps are listed three times over, so any index from 0 to 23 gives the
	 * same step as that index modulo 8.
	 */
	private static final int[][] DIR_MOVES;
	/**
	 * Sixteen entries; the ones that are not -1 run from 8 to 15.
	 */
	private static final int[] dirTable;
	static int fadeTimer;
	static boolean extendedMode;
	static int halfScreenWidth;
	static int halfScreenHeight;
	static int remScreenWidth;
	static int remScreenHeight;
	static int frameCount;
	static int scrollStep;
	static int highlightIndex;
	static int lastTouchedIndex;
	static boolean dragActive;
	static boolean hintVisible;
	static int dragStateValue;
	public static int playIndexExtra;
	public static boolean shuffleExtra;
	private static final int seed;
	private static final int[] seedPair;

	static {
		// Taken from the array itself, so both are 40 and follow any change to the pathCosts
		// allocation.
		gridWidth = pathCosts[0].length;
		gridHeight = pathCosts.length;
		pathLength = 0;
		pathCursorX = -1;
		pathCursorY = -1;
		DIR_MOVES = new int[][] { { -1, 0 }, { -1, -1 }, { 0, -1 },
				{ 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 }, { -1, 0 },
				{ -1, -1 }, { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 }, { 0, 1 },
				{ -1, 1 }, { -1, 0 }, { -1, -1 }, { 0, -1 }, { 1, -1 },
				{ 1, 0 }, { 1, 1 }, { 0, 1 }, { -1, 1 } };
		dirTable = new int[] { -1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1,
				10, 11, -1, 9 };
		fadeTimer = 0;
		extendedMode = false;
		// Screen.width and Screen.height are read once, when this class is first used, so later
		// screen changes do not reach these values.
		halfScreenWidth = Screen.width >> 1;
		halfScreenHeight = Screen.height >> 1;
		// Subtraction binds before the shift, so this is (width - half) / 2; for a width of 240
		// the half is 120 and this is 60, and for 241 it is also 60.
		remScreenWidth = Screen.width - halfScreenWidth >> 1;
		remScreenHeight = Screen.height - halfScreenHeight >> 1;
		frameCount = 0;
		scrollStep = 0;
		highlightIndex = -1;
		lastTouchedIndex = -1;
		dragActive = false;
		hintVisible = false;
		dragStateValue = -1;
		playIndexExtra = 0;
		shuffleExtra = false;
		seed = Codec.seed();
		// Both elements hold the same seed value that Codec.seed returned at class load.
		seedPair = new int[] { seed, seed };
	}

	// Looks the value up in the application properties, then the system
	// properties, then the bundled property resource, and derives a check value.
	static int verifyProperty(GameMain gamemain, Hashtable hashtable, String name,
			int mode, Hashtable result) {
		// The result starts from the Codec seed, and each exit either returns it as is or returns
		// it negated.
		int value = Codec.seed();
		String key = new String(Codec.keyA);
		check: {
			String text;
			try {
				// The stored value is read under a key built from Codec.keyA, before the lookup of
				// the requested name.
				String stored = gamemain.getValue(key);
				String property = gamemain.getValue(name);
				// The system property is consulted only when the application has no value for the
				// name.
				if (property == null)
					property = System.getProperty(name);
				if (property == null) {
					// The fallback resource holds one "name: value" pair per line.
					InputStream inputstream = Main
							.openResource(new String(Codec.keyC));
					DataInputStream datainputstream = new DataInputStream(
							inputstream);
					if (datainputstream != null) {
						read: {
							try {
								String line;
								int colon;
								do {
									// A null line ends the search with property still null; any
									// exception other than EOFException leaves through the outer
									// catch.
									line = Text.readLine(datainputstream, false);
									if (line == null)
										break read;
									colon = line.indexOf(':');
								} while (colon <= -1
										|| !line.substring(0, colon).equals(name));
								// The value starts two characters after the colon, so "speed: 12"
								// gives "12".
								property = line.substring(colon + 2, line.length());
							} catch (EOFException eofexception) {
							}
						}
						datainputstream.close();
					}
				}
				// If no source has the name, the negated seed is stored in result under the
				// Codec.keyA key and returned.
				if (property == null) {
					value = -value;
					result.put(key, "" + value);
					return value;
				}
				if (property != null)
					return value;
				byte[] bytes = Codec.decode(property, mode, false);
				int storedValue;
				if (stored == null)
					storedValue = -1;
				else
					storedValue = Integer.parseInt(stored);
				int high = (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16
						| (bytes[2] & 0xff) << 8;
				int checksum = (bytes[3] & 0xff) << 0 | high;
				String empty = new String();
				if (Math.abs(storedValue - checksum) < 3
						&& Math.abs((storedValue >> 2) - (checksum >> 2)) < 2) {
					value = -Codec.seed();
					result.put(key, "" + value);
				}
				key = new String(Codec.keyB);
				text = gamemain.getValue(key);
				if (text.equals(empty)) {
					result.put(key, empty);
					return value;
				}
			} catch (Exception exception) {
				// Any exception in the lookup jumps to the end of the method, which negates the
				// value and records it.
				break check;
			}
			int index;
			try {
				int length = text.length();
				key = "";
				index = length - 1;
			} catch (Exception exception) {
				key = "";
				break check;
			}
			try {
				for (; index >= 0; index--)
					key = key + text.charAt(index);
				if (text.equals(key)) {
					value -= value - 0x2dbc7 - (Integer.parseInt(text) >> 8);
					result.put(key, "" + value);
				}
				return value;
			} catch (Exception exception) {
			}
		}
		// Reached through the catch blocks: the value is negated and stored in result under the
		// key that was last assigned.
		value = -value;
		result.put(key, "" + value);
		return value;
	}

	public static Entity acquireEntity(int x, int y, int width, int height,
			int type, boolean flag, Entity owner, int param1, int param2,
			int param3) {
		// For types where isActionKey is true, a plain Entity is built and placed through
		// insertObject, and owner and the three params are not used.
		if (isActionKey(type)) {
			Entity entity = new Entity();
			entity.init(type, x, y, width, height);
			insertObject(entity);
			return entity;
		}
		// A unit of kind 6 in the list is reused before a new one is created.
		ObjectList entry = unitList;
		boolean reused = false;
		Unit unit = null;
		// The walk stops at the first null node or null element; if a unit of kind 6 turns up
		// first, it is reinitialised with the new values and registered again.
		do {
			if (entry != null) {
				unit = (Unit) entry.get();
				if (unit != null) {
					if (unit.kind == 6) {
						unit.init(type, x, y, width, height, owner, param1,
								param2, param3);
						reused = true;
						registerUnit(unit);
						break;
					}
					entry = entry.next();
					continue;
				}
			}
			break;
		} while (true);
		// When no unit of kind 6 was found, a new Unit is appended to unitList and then
		// registered. For example, in a list whose units have kinds 1 and 6, the second unit is
		// reused.
		if (!reused) {
			unit = new Unit();
			unit.init(type, x, y, width, height, owner, param1, param2, param3);
			unitList.add(unit);
			registerUnit(unit);
		}
		return unit;
	}

	/**
	 * Runs its steps in a set order: the magic panel is reset first, then the cell grids and each
	 * list are released, ObjectList.clearAll runs, and finally arrays and counters are cleared.
	 */
	public static void reset() {
		BattleMagicPanel.reset();
		// blockCells is released with true and airCells with false, and both references are set to
		// null afterwards.
		releaseGrid(blockCells, true);
		blockCells = null;
		releaseGrid(airCells, false);
		airCells = null;
		if (actors != null) {
			actors.release();
			actors = null;
		}
		if (groundList != null) {
			groundList.release();
			groundList = null;
		}
		if (unitList != null) {
			unitList.release();
			unitList = null;
		}
		if (reserveList != null) {
			reserveList.release();
			reserveList = null;
		}
		if (pickups != null) {
			pickups.release();
			pickups = null;
		}
		if (groundEffects != null) {
			groundEffects.release();
			groundEffects = null;
		}
		if (airEffects != null) {
			airEffects.release();
			airEffects = null;
		}
		if (markers != null) {
			markers.release();
			markers = null;
		}
		if (overlays != null) {
			overlays.release();
			overlays = null;
		}
		if (floorTiles != null) {
			floorTiles.release();
			floorTiles = null;
		}
		if (dynamicObjects != null) {
			dynamicObjects.release();
			dynamicObjects = null;
		}
		if (deferredObjects != null) {
			deferredObjects.release();
			deferredObjects = null;
		}
		if (BattleMagicPanel.itemList != null) {
			BattleMagicPanel.itemList.release();
			BattleMagicPanel.itemList = null;
		}
		// Runs after each list has been released and set to null separately.
		ObjectList.clearAll();
		tileFlags = null;
		terrainHeights = null;
		// Map dimensions are set to -1 rather than 0.
		mapHeight = -1;
		mapWidth = -1;
		edgeWeights = null;
		inDrawPass = false;
		activeIndex = 0;
		activeCount = 0;
		selectedUnit = null;
		spawnTimers = null;
		enemyCount2 = 0;
		guardCount = 0;
		trapCount = 0;
		npcCount = 0;
		portalCount2 = 0;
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
		buildBudget = 0;
		costLevel = 0;
		bonusCount = 0;
		bonusLevel = 0;
		gateCount = 0;
		portalCount = 0;
		specialEntityCount = 0;
		specialTileCount = 0;
		effectsA = null;
		if (floorTiles != null) {
			floorTiles.release();
			floorTiles = null;
		}
		focusUnit = null;
		mapReady = false;
		selectedIndex = 0;
		cursorSprite = null;
		itemCount2 = 0;
		itemPositions = null;
		flagValues = null;
		minCost = 0;
		tempCount = 0;
		rewardCount = 0;
		rewardIds = null;
		rewardMode = 0;
		rewardDuration = 0;
		rewardDurationCurrent = 0;
		rewardLimit = 0;
		lastPathIndex = -1;
		buildX = -1;
		buildY = -1;
		hintTargetPosX = -1;
		hintTargetPosY = -1;
		buildTimer = -1;
		helpTextureA = null;
		helpTextureB = null;
		edgeWeights = null;
		gridCols = 0;
		gridRows = 0;
		scrollX = 0;
		scrollY = 0;
		scrollLocked = 0;
		canMove = false;
		canBuild = false;
		canTrade = false;
		canHide = false;
		scrollTimer = 0;
		pendingEventCount = 0;
		eventsPaused = false;
		scrollCellX = 0;
		scrollCellY = 0;
		locationAnimId = -1;
		cameraX2 = 0;
		cameraY2 = 0;
		cameraTarget = null;
		gridY = 0;
		subOffsetY = 0;
		cullLeft = 0;
		cullWidth = 0;
		cullTop = 0;
		cullHeight = 0;
		cameraOffsetX = 0;
		cameraOffsetY = 0;
		wrapEnabled = false;
		dayCount = 0;
		clock = 0;
		lives = 0;
		livesLost = 0;
		missionStep = 0;
		idleTicks = 0;
		idleFlag = 0;
		// spawnInterval goes back to 10, its value at class load.
		spawnInterval = 10;
		handlerC = null;
		handlerD = null;
		handlerE = null;
		handlerF = null;
		handlerG = null;
		handlerH = null;
		handlerI = null;
		handlerJ = null;
		handlerK = null;
		handlerL = null;
		handlerM = null;
		cameraHandle = null;
		entryOffset = 0;
		entryPacked = null;
		// entryCount and eventIndex go back to -1, while most other counters go back to 0.
		entryCount = -1;
		entryPaths = null;
		entryTypes = null;
		cooldowns = null;
		entryDelays = null;
		entryGroups = null;
		eventScripts = null;
		eventConditions = null;
		eventTimes = null;
		eventPositions = null;
		eventIndex = -1;
		eventDelays = null;
		eventIds = null;
		canJump = false;
		canAttack = false;
		canRespawn = false;
		canSave = false;
		spawnOffsetX = 0;
		elapsedTicks = 0;
		pendingCount = 0;
		planAction = 0;
		alternate = false;
		turnCounter = 0;
		// spawnOffsetY becomes -1, while spawnOffsetX is set to 0.
		spawnOffsetY = -1;
		pendingRepeat = 0;
		// Each array is cleared through EnemyAnimations.clearArray before the reference is
		// dropped.
		EnemyAnimations.clearArray(objectTypes);
		objectTypes = null;
		magicCounts = null;
		magicIds = null;
		magicStates = null;
		magicTimers = null;
		effectParams = null;
		EnemyAnimations.clearArray(effectTargets);
		effectTargets = null;
		EnemyAnimations.clearArray(magicAnimA);
		magicAnimA = null;
		EnemyAnimations.clearArray(magicAnimB);
		magicAnimB = null;
		shieldEffect = null;
		fadeEffect = null;
		extendedMode = false;
		// fadeTimer becomes -1 here, although it starts at 0 when the class loads.
		fadeTimer = -1;
		effectSlots = null;
		EnemyAnimations.clearArray(effectPool);
		effectPool = null;
		effectCount = 0;
		effectsA = null;
		cursorSprite = null;
		helpTextureA = null;
		helpTextureB = null;
		waveInterval = 0;
		if (listHazards != null) {
			listHazards.release();
			listHazards = null;
		}
		magicTarget = null;
		stopMusic();
		tickCounter = 0;
		lastEventTime = 0;
		spawnTicks = 0;
		tickRate = 0;
		// Runs last, after all the references above have been dropped.
		Main.gcAndWait();
	}

	/**
	 * Removes an item by moving the last item into its place. For example, with three items,
	 * deleting item 0 copies slot 2 into slot 0, zeroes slot 2 and leaves a count of 2. If the
	 * list is empty, it only logs.
	 */
	public static void deleteExploreAward(int index) {
		if (itemCount2 == 0)
			Main.logDebug("!!!ERROR!!! deleteAwardExplore.size==0");
		else {
			// If the deleted item is the selected one while the panel is in mode 9, the panel goes
			// back to mode 0.
			if (selectedIndex == index && BattleMagicPanel.screenMode == 9) {
				BattleMagicPanel.screenMode = 0;
				Main.logDebug((new StringBuilder()).append(
						"delete ExploreAward(").append(index)
						.append(") curr:").append(selectedIndex).append(
								" size:").append(itemCount2).toString());
			}
			itemPositions[index << 2] = itemPositions[itemCount2 - 1 << 2];
			itemPositions[(index << 2) + 1] = itemPositions[(itemCount2 - 1 << 2) + 1];
			itemPositions[(index << 2) + 2] = itemPositions[(itemCount2 - 1 << 2) + 2];
			itemPositions[(index << 2) + 3] = itemPositions[(itemCount2 - 1 << 2) + 3];
			flagValues[index] = flagValues[itemCount2 - 1];
			itemPositions[itemCount2 - 1 << 2] = itemPositions[(itemCount2 - 1 << 2) + 1] =
					itemPositions[(itemCount2 - 1 << 2) + 2] = itemPositions[(itemCount2 - 1 << 2) + 3] = 0;
			flagValues[itemCount2 - 1] = 0;
			// A selection on the last item follows it to its new index.
			if (selectedIndex == itemCount2 - 1)
				selectedIndex = index;
			// A selection one past the last item is held as an extra row just after the live ones.
			// With a count of 3, selectedIndex 3 and index 1 deleted, slot 2 moves to 1, slot 3
			// moves to 2 and selectedIndex becomes 2, which matches the new count.
			if (selectedIndex == itemCount2) {
				itemPositions[itemCount2 - 1 << 2] = itemPositions[itemCount2 << 2];
				itemPositions[(itemCount2 - 1 << 2) + 1] = itemPositions[(itemCount2 << 2) + 1];
				itemPositions[(itemCount2 - 1 << 2) + 2] = itemPositions[(itemCount2 << 2) + 2];
				itemPositions[(itemCount2 - 1 << 2) + 3] = itemPositions[(itemCount2 << 2) + 3];
				itemPositions[itemCount2 << 2] = itemPositions[(itemCount2 << 2) + 1] =
						itemPositions[(itemCount2 << 2) + 2] = itemPositions[(itemCount2 << 2) + 3] = 0;
				flagValues[itemCount2] = 0;
				selectedIndex--;
			}
			itemCount2--;
			// Called after the count drops, with the index that now holds the moved item.
			updateSourceId(index);
		}
	}

	/**
	 * Gives the camera offset that places cell (x, y) at the screen centre. With a pixel x of 400,
	 * scrollX 100 and width 240, cameraX2 is 180.
	 */
	public static void setCameraOffset(int x, int y) {
		cameraX2 = terrainHeights[x << 1][y] - scrollX - (Screen.width >> 1);
		cameraY2 = terrainHeights[(x << 1) + 1][y] - scrollY
				- (Screen.height >> 1);
	}

	public static void setBlocked(int x, int y, int blocked) {
		// Coordinates off the grid are ignored. The y bound uses the length of the first column,
		// so every column is expected to have the same length.
		if (x < 0 || y < 0 || x >= tileFlags.length || y >= tileFlags[0].length)
			return;
		// Zero clears the bit and any other value sets it, and the other flag bits stay unchanged.
		if (blocked == 0)
			tileFlags[x][y] = (short) (tileFlags[x][y] & ~2);
		else
			tileFlags[x][y] = (short) (tileFlags[x][y] | 2);
	}

	static void storeEntry(int slot, int lane, int id, int state, int timer,
			int param, Unit target, Animation animA, Animation animB) {
		// Each slot has eight lanes, so lane must be between 0 and 7; slot 2 with lane 3 writes
		// position 19. magicCounts is not changed here.
		int pos = (slot << 3) + lane;
		magicIds[pos] = id;
		magicStates[pos] = state;
		magicTimers[pos] = timer;
		effectParams[pos] = param;
		effectTargets[pos] = target;
		magicAnimA[pos] = animA;
		magicAnimB[pos] = animB;
	}

	/**
	 * Bit c of rowMasks[r] marks cell (x - offsetX + c, y - offsetY + r). With x 10, offsetX 1 and
	 * a row mask of 5, columns 9 and 11 are marked.
	 */
	public static void setBlockedRows(int x, int y, int offsetX, int offsetY,
			int cols, int rows, int rowMasks[], int value) {
		int rowY = y - offsetY;
		for (int r = 0; r < rows; r++, rowY++) {
			int colX = x - offsetX;
			// An int shift uses only the low five bits of c, so only cols of up to 32 map to
			// separate mask bits; cells that fall off the map are skipped by setBlocked.
			for (int c = 0; c < cols; c++, colX++)
				if ((rowMasks[r] >> c & 1) != 0)
					setBlocked(colX, rowY, value);

		}

	}
}
