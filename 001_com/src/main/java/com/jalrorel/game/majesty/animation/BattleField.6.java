/*
 * Holds one battlefield's state in static fields and builds it from a level stream. loadLevel
 * reads a header, per-tile flags, tile codes and a list of object records, in that order. It
 * spawns objects as it reads them and collects marker, timed-wave, start and lot positions, which
 * it then uses to place the start group, the lots, the markers and the timed waves. Last, it
 * creates the layer animations. drawSprites reads the per-actor effect arrays (actors, groupSizes,
 * effectTypes, magicFxEnd), so those must be filled before it runs.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Every field is static, so only one level exists at a time and each loadLevel call overwrites the
 * one before.
 */
public class BattleField implements Updatable {
	public static int mapWidth;
	public static int mapHeight;
	/**
	 * Pixel extents set in loadLevel: isoCellCount is mapWidth * tileWidth and isoRowCount is
	 * mapHeight * tileHeight; each half value is that extent shifted right by one.
	 */
	public static int isoCellCount;
	public static int isoRowCount;
	public static int halfMapCellCount;
	public static int halfMapPixelHeight;
	public static int tileWidth;
	public static int tileHeight;
	public static int halfTileWidth;
	public static int halfTileHeight;
	/**
	 * Tile coordinates of a tile that falls on screen; loadLevel assigns them only while either
	 * one equals -1.
	 */
	public static int scrollBaseX;
	public static int scrollBaseY;
	/**
	 * Divides before multiplying, so small maps round down: a 25x25 map gives 625 / 100 = 6, and 6
	 * * 80 = 480.
	 */
	public static int maxObjectCount;
	public static int objectCounter;
	public static boolean mapLoaded;
	public static short[][] cellFlags;
	/**
	 * Interleaved screen positions: column x << 1 holds a tile's projected x and column (x << 1) +
	 * 1 holds its projected y.
	 */
	public static int[][] tileHeights;
	/**
	 * One entry per 8x8 block of tiles; the counts are rounded up in loadLevel.
	 */
	public static EntityNode[][] cellGrid;
	public static EntityNode[][] cellObjectsB;
	public static EntityNode effectList;
	public static EntityNode enemyList;
	public static EntityNode activeList;
	public static int difficultyCounter;
	public static EntityNode listPending;
	public static int[] itemPositions;
	public static EntityNode listItems;
	public static int[] animSlots;
	public static int[][] cellFlags2;
	public static int blockCols;
	public static int blockRows;
	public static int translateX;
	public static int translateY;
	public static int tileTransform;
	public static int bonusKind;
	public static int[] bonusValues;
	public static int bonusCount;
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
	public static int enemyCount;
	public static int triggerCount;
	public static int animId;
	public static int enemyStat;
	public static int markOffsetX;
	public static int markWidth;
	public static int markOffsetY;
	public static int markHeight;
	public static EntityNode dropList;
	public static int cycleCount;
	public static int score;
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
	public static int[] objectPositions;
	public static int markerCount;
	public static int[][] markerFrames;
	public static int[] markerTypes;
	public static int[] markerStates;
	public static int[] markerTimes;
	public static int[] markerSteps;
	public static int[] markerFlags;
	public static int[][] timedWaveCounts;
	public static int[][][] timedWaveTypes;
	public static int[][] timedWavePauses;
	public static int[] timedWaveSpawnIds;
	public static int timedWaveCount;
	public static int[] timedWaveIndex;
	public static int[] timedWaveOwner;
	public static int[] tileCodes;
	/**
	 * Each actor owns eight consecutive slots in effectTypes and magicFxEnd, starting at index <<
	 * 3.
	 */
	static Unit[] actors;
	static int[] groupSizes;
	static int[] effectTypes;
	static Animation[] magicFxEnd;
	private static Animation clockLayer;
	public static EntityNode listEffects = new EntityNode();
	public static EntityNode dustList = new EntityNode();
	public static EntityNode listDrops = new EntityNode();
	public static EntityNode listParticles = new EntityNode();
	public static EntityNode decalList = new EntityNode();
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
	public static int incomeAmountStart = 10;

	// draws the effect animations attached to one actor; hidden actors only advance them
	static void drawSprites(Graphics g, int index, int x, int y) {
		// The slots for actor 3 start at 24; groupSizes[index] must stay within 8, or the loop
		// reads the next actor's slots.
		int base = index << 3;

		for (int i = 0; i < groupSizes[index]; i++) {
			int k = base + i;

			// A slot whose animation id is -1 is empty and is neither drawn nor advanced.
			if (magicFxEnd[k].animId != -1) {
				if ((actors[index].flags & 32) == 0) {
					if ((effectTypes[k] == 18) || (effectTypes[k] == 20)) {
						// Effect types 18 and 20 are lifted by a quarter of the actor's bounds
						// height; a height of 40 draws them 10 pixels higher.
						int dy = y - (actors[index].anim.boundsHeight >> 2);

						magicFxEnd[k].draw(g, x, dy);
					} else {
						magicFxEnd[k].draw(g, x, y);
					}
				} else {
					magicFxEnd[k].advanceFrame();
				}
			}
		}
	}

	/**
	 * Reads fields in a fixed order, so each read depends on all earlier ones. When asteroids is
	 * true, the sizeUnique records are not read, no start group or lots are placed, linkAttackers
	 * is skipped and the start spot is fixed at 10,10.
	 */
	public static void loadLevel(DataInputStream in, boolean asteroids)
			throws IOException {
		// Starting score comes from the fifth build tab's selection: selection 2 gives (2 + 1) *
		// 5000 = 15000.
		int units = (BuildScreen.selectedItemPerTab[4] + 1) * 5000;
		int spawnGroup = BuildScreen.selectedItemPerTab[0];
		int recipeGroup = BuildScreen.selectedItemPerTab[1];
		int waveGroup = BuildScreen.selectedItemPerTab[2];

		System.out.println("diff_level = " + Effects.difficultyLevel);
		// Clears the previous level before any list or array is replaced with a new one.
		clearLevel();
		cycleTimer = 0;
		EnemyAnimator.lineResult = new int[2];
		cycleCount = 0;
		score = units;
		Main.collectGarbage();
		pauseTimer = 0;
		bonusList = new EntityNode();
		effectList = new EntityNode();
		enemyList = new EntityNode();
		activeList = new EntityNode();
		listItems = new EntityNode();
		listEffects = new EntityNode();
		dustList = new EntityNode();
		listDrops = new EntityNode();
		listParticles = new EntityNode();
		decalList = new EntityNode();
		listPending = new EntityNode();
		dropList = new EntityNode();
		animSlots = new int[50];
		itemPositions = new int[60];
		counterSlots = new int[15];
		autoAdvance = true;
		incomeAmountStart = 10;

		// Level 2 switches on all four feature flags; other levels leave them as they were.
		if (currentLevel == 2) {
			hasFeatureD = true;
			hasFeatureC = true;
			hasFeatureB = true;
			hasFeatureA = true;
		}

		// Masked to read the short as unsigned; later, animId >> 10 chooses between building
		// animation variants.
		animId = in.readShort() & 0xFFFF;
		Main.log("Location animId=" + animId);
		mapWidth = in.readShort();
		Main.log("mapWidth=" + mapWidth);
		mapHeight = in.readShort();
		Main.log("mapHeight=" + mapHeight);
		tileWidth = in.readShort();
		halfTileWidth = tileWidth >> 1;
		tileHeight = in.readShort();
		halfTileHeight = tileHeight >> 1;
		isoCellCount = mapWidth * tileWidth;
		halfMapCellCount = isoCellCount >> 1;
		isoRowCount = mapHeight * tileHeight;
		halfMapPixelHeight = isoRowCount >> 1;
		maxObjectCount = ((mapHeight * mapWidth) / 100) * 80;
		objectCounter = 0;
		mapLoaded = false;
		cellFlags = new short[mapWidth][mapHeight];
		tileHeights = new int[mapWidth << 1][mapHeight];
		// Rounds up to whole 8-tile blocks: a width of 20 gives 20 / 8 = 2, and because 16 < 20
		// the count becomes 3.
		blockCols = mapWidth / 8;
		blockRows = mapHeight / 8;

		if (blockCols * 8 < mapWidth) {
			blockCols++;
		}

		if (blockRows * 8 < mapHeight) {
			blockRows++;
		}

		// Block grids are indexed [column][row], as cellFlags' [x][y].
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
		translateX = 0;
		translateY = 0;
		tileTransform = 0;
		triggerCount = 0;

		// Animation ids listed by the level are loaded before the tile data is read.
		short sizeLoc = in.readShort();

		for (int i = 0; i < sizeLoc; i++) {
			Effects.loadAnimation("/anims", in.readByte());
		}

		// Two-tile margins on every side, used by the on-screen test in the tile loop.
		markOffsetX = tileWidth * 2;
		markWidth = tileWidth * 2;
		markOffsetY = tileHeight * 2;
		markHeight = tileHeight * 2;

		for (int yy = 0; yy < mapHeight; yy++) {
			for (int xx = 0; xx < mapWidth; xx++) {
				cellFlags[xx][yy] = in.readShort();
				// Shifts the raw value left by two, clears the low three bits, moves bit 0 into
				// bit 1 and sets bit 2. For a raw value of 5: (20 & 65528) = 16, then 16 | 2 | 4 =
				// 22.
				cellFlags[xx][yy] = (short) (((cellFlags[xx][yy] << 2) & 65528)
						| ((cellFlags[xx][yy] & 1) << 1) | 4);

				// Isometric projection, xp = halfW * (x - y) and yp = halfH * (x + y). With 32x16
				// tiles, tile (3,1) maps to (32, 32).
				int xp = ((tileWidth >> 1) * xx) - ((tileWidth >> 1) * yy);
				int yp = ((tileHeight >> 1) * xx) + ((tileHeight >> 1) * yy);

				tileHeights[xx << 1][yy] = xp;
				tileHeights[(xx << 1) + 1][yy] = yp;

				// remember a tile that lies on screen unless one is set already
				if (((scrollBaseX == -1) || (scrollBaseY == -1))
						&& (markOffsetX + xp - translateX >= 0)
						&& (xp - translateX - markWidth <= Display.width)
						&& (markOffsetY + yp - translateY >= 0)
						&& (yp - translateY - markHeight <= Display.height)) {
					scrollBaseX = xx;
					scrollBaseY = yy;
				}
			}
		}

		// Runs only after every cell flag has been read and transformed.
		CollisionGrid.reset();
		CollisionGrid.build();
		tileCodes = null;
		activeList.clear();

		final byte tileCodeCount = in.readByte();

		tileCodes = new int[tileCodeCount];

		for (int c = 0; c < tileCodeCount; c++) {
			final byte c1 = in.readByte();
			final byte c2 = in.readByte();

			// The first byte is sign-extended into the upper bits and the second is kept unsigned
			// in the low byte: bytes 2 and -1 pack to 0x200FF.
			tileCodes[c] = (c1 << 16) | (c2 & 0xFF);
		}

		short sizeNoSpawn = in.readShort();
		short sizeUnique = in.readShort();
		short sizeSpawn = in.readShort();
		// The sizeUnique records are counted only outside asteroids mode.
		int sizeMap = asteroids ? sizeNoSpawn + sizeSpawn : sizeUnique
				+ sizeNoSpawn + sizeSpawn;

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

		// tile positions collected while reading, stored as x, y pairs
		int[] markReady = new int[40];
		int[] timedWavePositions = new int[40];
		int[] bank = new int[40];
		int[] startIncomes = new int[40];
		int cntBanks = 0;
		int cntTimedWaves = 0;
		int cntMarkers = 0;
		int cntStartIncomes = 0;

		// Each record is a code byte followed by shorts sx and sy, then a payload whose layout
		// depends on the code. Every payload byte must be consumed, including the discarded ones,
		// or the following records are read from the wrong offset.
		for (int i = 0; i < sizeMap; i++) {
			int iCode = in.readByte() & 0xFF;
			short sx = in.readShort();
			short sy = in.readShort();
			// Unlike the tile loop, object positions add halfTileWidth to shift x onto the tile's
			// centre.
			int xp = ((tileWidth >> 1) * sx) - ((tileWidth >> 1) * sy)
					+ halfTileWidth;
			int yp = ((tileHeight >> 1) * sx) + ((tileHeight >> 1) * sy);

			if (iCode == 255) {
				markReady[cntMarkers * 2 + 0] = sx;
				markReady[cntMarkers * 2 + 1] = sy;
				cntMarkers++;

				// Code 255 payload: three bytes, a counted byte list and one trailing byte, all
				// discarded.
				in.readByte();
				in.readByte();
				in.readByte();

				byte cnt = in.readByte();

				for (int j = 0; j < cnt; j++) {
					in.readByte();
				}

				in.readByte();
			} else if (iCode == 254) {
				timedWavePositions[cntTimedWaves * 2 + 0] = sx;
				timedWavePositions[cntTimedWaves * 2 + 1] = sy;
				cntTimedWaves++;

				// Code 254 payload: a count of groups, each one byte plus its own counted byte
				// list, then one trailing byte.
				byte cnt = in.readByte();

				for (int j = 0; j < cnt; j++) {
					in.readByte();

					byte cnt2 = in.readByte();

					for (int k = 0; k < cnt2; k++) {
						in.readByte();
					}
				}

				in.readByte();
			} else {
				byte stars;
				int mCode;
				byte lvl;

				// Codes accepted by isInert carry no level, mapping or stars bytes; they get the
				// defaults 1, 99 and 1.
				if (!isInert(iCode)) {
					lvl = in.readByte();
					mCode = in.readByte();

					// A result of 99 means no mapping, so the mCode read from the stream is kept.
					int tmpMCode = findMappedId(iCode);

					if (tmpMCode != 99) {
						mCode = tmpMCode;
					}

					stars = in.readByte();

					// Code 32 marks a start spot and carries the bonus settings. A later code 32
					// record overwrites the bonus fields. Timer bytes are scaled by 1200, so 3
					// becomes 3600. Setting iCode to -1 keeps the record from being spawned.
					if (iCode == 32) {
						startIncomes[cntStartIncomes * 2 + 0] = sx;
						startIncomes[cntStartIncomes * 2 + 1] = sy;
						cntStartIncomes++;
						in.readInt();

						bonusKind = in.readByte();

						byte cnt = in.readByte();
						bonusValues = new int[cnt];

						for (int k = 0; k < cnt; k++) {
							int value = in.readByte();

							// Stored unsigned, so byte -1 becomes 255.
							bonusValues[k] = value & 0xFF;
						}

						bonusCount = in.readByte();
						bonusTimer = in.readByte() * 60 * 20;
						bonusTimerMax = bonusTimer;
						bonusTime = in.readByte() * 60 * 20;
						iCode = -1;
					}

					// These codes only record a lot position in bank and skip their payload (two
					// bytes, two counted lists, two bytes); they are not spawned here.
					if ((iCode == 64) || (iCode == 65) || (iCode == 66)
							|| (iCode == 67) || (iCode == 68) || (iCode == 69)
							|| (iCode == 70) || (iCode == 71) || (iCode == 72)
							|| (iCode == 73) || (iCode == 74) || (iCode == 75)
							|| (iCode == 249) || (iCode == 76)
							|| (iCode == 124) || (iCode == 125)
							|| (iCode == 126) || (iCode == 250)
							|| (iCode == 245) || (iCode == 246)
							|| (iCode == 248)) {
						bank[cntBanks * 2 + 0] = sx;
						bank[cntBanks * 2 + 1] = sy;
						cntBanks++;

						in.readByte();
						in.readByte();

						byte cnt = in.readByte();

						for (int k = 0; k < cnt; k++) {
							in.readByte();
						}

						byte cnt1 = in.readByte();

						for (int k = 0; k < cnt1; k++) {
							in.readByte();
						}

						in.readByte();
						in.readByte();
						iCode = -1;
					}
				} else {
					stars = 1;
					mCode = 99;
					lvl = 1;
				}

				if (iCode != -1) {
					Entity obj = spawnObject(sx, sy, xp, yp, iCode, false, null, lvl, mCode, stars);

					// bossSpawnCount counts codes 12, 11 and 247, while difficultyCounter counts
					// only 247.
					if ((iCode == 12) || (iCode == 11) || (iCode == 247)) {
						bossSpawnCount++;

						if (iCode == 247) {
							difficultyCounter++;
						}
					}

					// Uses the bonusTime read from the most recent code 32 record earlier in the
					// stream, and relies on this code spawning a Unit.
					if (iCode == 53) {
						((Unit) obj).timerC = bonusTime;
					}

					// listTriggers is created on first use. Codes 12 and 247 carry an extra
					// counted byte list, from which one entry is picked at random as the variant;
					// an empty list leaves the variant at -1.
					if ((iCode == 25) || (iCode == 30)) {
						if (listTriggers == null) {
							listTriggers = new EntityNode();
						}

						listTriggers.add(obj);
					} else if ((iCode == 12) || (iCode == 247)) {
						byte farmLen = in.readByte();
						int[] locFarmPos = new int[farmLen];

						for (int k = 0; k < farmLen; k++) {
							locFarmPos[k] = in.readByte();
						}

						obj.variant = -1;

						if (locFarmPos.length != 0) {
							obj.variant = (short) locFarmPos[Main.randomNonNegative(locFarmPos.length)];
						}

						// For code 247, a variant from 0 to 9 reveals the area around the tile,
						// and -1 opens the object, sets state 4 and adds it to bonusList.
						if (iCode == 247) {
							if ((obj.variant >= 0) && (obj.variant <= 9)) {
								EnemyAnimator.revealAround(obj.tileX, obj.tileY, 0);
							}

							if (obj.variant == -1) {
								EnemyAnimator.setOpenAnim(obj);
								obj.setState(4, true);
								bonusList.add(obj);
							}
						}
					}
				}
			}
		}

		int urX;
		int urY;

		if (!asteroids) {
			// Picks one of the recorded start spots at random; the start group is placed around
			// it.
			int count = Main.randomNonNegative(cntStartIncomes);

			urX = startIncomes[count * 2 + 0];
			urY = startIncomes[count * 2 + 1];

			int ww = spawnGroups[spawnGroup].length;
			int iW = urX;
			int iH = urY;

			// Each spawn group entry is a type and a level. Type 32 goes exactly on the start
			// spot, while any other type is retried at random offsets of up to 10 tiles.
			for (int i = 0; i < ww; i++) {
				if (spawnGroups[spawnGroup][i][0] == 32) {
					iH = urY;
					iW = urX;
				} else {
					int found = 0;

					// try random spots around the start until one is free
					while (found == 0) {
						iW = Main.randomRange(-10, 10) + urX;
						iH = Main.randomRange(-10, 10) + urY;
						BuildScreen.selectBuilding(spawnGroups[spawnGroup][i][0]);
						BuildScreen.cursorTileX = iW;
						BuildScreen.cursorTileY = iH;

						// Spots within 10 tiles of any map edge are rejected. The loop keeps
						// drawing new spots until isPlacementValid accepts one.
						if ((BuildScreen.cursorTileX < 10)
								|| (BuildScreen.cursorTileX >= (mapWidth - 10))
								|| (BuildScreen.cursorTileY < 10)
								|| (BuildScreen.cursorTileY >= (mapHeight - 10))) {
							BuildScreen.cursorTileX = -1;
							BuildScreen.cursorTileY = -1;
						} else {
							System.out.println("type:"
									+ spawnGroups[spawnGroup][i][0]
									+ "; coords: " + iW + "," + iH);

							if (BuildScreen.isPlacementValid()) {
								BuildScreen.clearFootprintBuildings();
								found = 1;
							}
						}
					}
				}

				// Uses the same projection as the stream records; the level comes from the group
				// entry, with fixed mapping 3 and stars 1.
				spawnObject(iW, iH, (tileWidth >> 1) * iW - (tileWidth >> 1)
						* iH + halfTileWidth, (tileHeight >> 1) * iW
						+ (tileHeight >> 1) * iH,
						spawnGroups[spawnGroup][i][0], false, null,
						spawnGroups[spawnGroup][i][1], 3, 1);
			}

			// The lot count follows difficulty: 0 gives 3, 2 gives 9 and any other value gives 6.
			int mixRes = Effects.difficultyLevel == 0 ? 3 : 6;
			int mixMax = Effects.difficultyLevel == 2 ? 9 : mixRes;

			for (int i = 0; i < mixMax; i++) {
				count = Main.randomNonNegative(cntBanks);

				int bankX = bank[count * 2 + 0];
				int bankY = bank[count * 2 + 1];
				int bankPx = (tileWidth >> 1) * bankX
						- (tileWidth >> 1) * bankY + halfTileWidth;
				int bankPy = (tileHeight >> 1) * bankX
						+ (tileHeight >> 1) * bankY;

				// the used lot is replaced by the last one
				bank[count * 2 + 0] = bank[(cntBanks - 1) * 2 + 0];
				bank[count * 2 + 1] = bank[(cntBanks - 1) * 2 + 1];
				cntBanks--;

				int animRes = animId >> 10;
				int houseAnim = 64;
				int iAnimQ = recipeSeq[recipeGroup][i];

				// The building animation depends on the recipe's first entry; animRes values 46
				// and 47 choose alternate animations for some cases.
				switch (unitRecipes[iAnimQ][0]) {
				case 80:
				case 82:
				case 87:
					houseAnim = 65;

					if (animRes == 46) {
						houseAnim = 69;
					}

					if (animRes == 47) {
						houseAnim = 67;
					}

					break;
				case 81:
				case 83:
					houseAnim = 64;

					if (animRes == 46) {
						houseAnim = 68;
					}

					if (animRes == 47) {
						houseAnim = 66;
					}

					break;
				case 84:
				case 86:
					if (Main.randomNonNegative(2) == 0) {
						houseAnim = 64;

						if (animRes == 46) {
							houseAnim = 68;
						}

						if (animRes == 47) {
							houseAnim = 66;
						}
					} else {
						if (Main.randomNonNegative(3) == 2) {
						}

						houseAnim = 124;
					}

					break;
				case 85:
					houseAnim = 64;

					if (animRes == 46) {
						houseAnim = 68;
					}

					if (animRes == 47) {
						houseAnim = 66;
					}

					break;
				case 89:
				case 90:
				case 91:
				case 93:
					houseAnim = 74;

					int typ = Main.randomNonNegative(4);

					if (typ == 1) {
						houseAnim = 71;
					}

					if (typ == 2) {
						houseAnim = 72;
					}

					if (typ == 3) {
						houseAnim = 73;
					}

					break;
				}

				int lvl = randomLevel(6);
				int cnt = randomTime(3600);
				int cntUnits = unitRecipes[iAnimQ].length;
				int size = randomCount(cntUnits);
				Unit obj = (Unit) spawnObject(bankX, bankY, bankPx, bankPy,
						houseAnim, false, null, 1, 1, 2);

				// The traits array is sized by a random count. The recipe is copied and then
				// repeated cyclically: recipe [r0,r1,r2] with size 5 gives [r0,r1,r2,r0,r1], and a
				// smaller size truncates it.
				obj.traits = new int[size];

				for (int j = 0; j < cntUnits; j++) {
					if (j < obj.traits.length) {
						obj.traits[j] = unitRecipes[iAnimQ][j];
					}
				}

				if (size > cntUnits) {
					for (int j = cntUnits; j < size; j++) {
						obj.traits[j] = obj.traits[j - cntUnits];
					}
				}

				obj.traitsAlias = obj.traits;
				// timerA and timerC start with the same random time, while timerB holds the random
				// level.
				obj.timerA = cnt;
				obj.timerB = lvl;
				obj.timerC = cnt;
			}
		} else {
			// Asteroids mode has no start records, so the fixed spot 10,10 is passed to
			// setupSpawnArea.
			urY = 10;
			urX = 10;
		}

		for (int ik = 0; ik < cntMarkers; ik++) {
			int xx = markReady[ik * 2 + 0];
			int yy = markReady[ik * 2 + 1];
			int lvl = randomLevel(6);
			int cnt = randomTime(4);
			int tim = (cnt * 2) + lvl;
			int ww = randomCount(2);
			int cntUnits = wesWaves[waveGroup].length;

			// one marker per wave, each wave longer than the one before
			for (int j = 0; j < cntUnits; j++) {
				markerTypes[markerCount] = lvl;
				markerStates[markerCount] = (j < cntUnits - 1) ? tim : -1;
				markerTimes[markerCount] = cnt * 60 * 20;
				markerSteps[markerCount] = ww;
				// Packs tile x into the upper 16 bits and tile y into the lower 16.
				objectPositions[markerCount] = (xx << 16) | yy;
				markerFrames[markerCount] = new int[cntUnits];

				for (int k = 0; k < cntUnits; k++) {
					if (k < j + 1) {
						markerFrames[markerCount][k] = wesWaves[waveGroup][k];
					} else {
						markerFrames[markerCount][k] = markerFrames[markerCount][k
								- (j + 1)];
					}
				}

				markerFlags[markerCount] = 2;
				markerCount++;
				lvl = tim;
				tim = (cnt * 2) + tim;
			}
		}

		for (int ik = 0; ik < cntTimedWaves; ik++) {
			timedWaveSpawnIds[timedWaveCount] = (timedWavePositions[ik * 2 + 0] << 16)
					| timedWavePositions[ik * 2 + 1];

			timedWaveCounts[timedWaveCount] = new int[3];
			timedWavePauses[timedWaveCount] = new int[3];
			timedWaveTypes[timedWaveCount] = new int[3][];

			// Each timed wave has three phases that share the same unit list; each phase's pause
			// is its delay scaled by 1200.
			for (int t = 0; t < 3; t++) {
				timedWavePauses[timedWaveCount][t] = timedWaveDelays[t] * 60 * 20;

				int cntUnits = timedWaveUnits[waveGroup].length;

				timedWaveCounts[timedWaveCount][t] = cntUnits;
				timedWaveTypes[timedWaveCount][t] = new int[cntUnits];

				for (int j = 0; j < cntUnits; j++) {
					timedWaveTypes[timedWaveCount][t][j] = timedWaveUnits[waveGroup][j];
				}
			}

			timedWaveOwner[timedWaveCount] = 2;
			timedWaveCount++;
		}

		// These steps run only after every object, lot, marker and timed wave has been placed.
		BuildScreen.updateMaxStatLevels();

		if (!asteroids) {
			linkAttackers();
		}

		initCardLayers();
		setupSpawnArea(urX, urY);
		Strings.loadStrings();
		// Ten layer animations are created unreversed and inactive; only the clock layer starts
		// active, looping and reversed.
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
		// The menu and music are set up last, once the level state is complete.
		GameMenu.init();
		initMusic();
		Main.collectGarbage();
	}
}
