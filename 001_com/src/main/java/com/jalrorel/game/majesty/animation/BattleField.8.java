/*
 * Holds the battle map's shared static state and runs one game tick through update(). That state
 * covers tile geometry, camera and scroll offsets, per-cell entity lists, spawn tables and level
 * flags. update handles input and animation layers, then calls scrollCamera, which moves
 * scrollX/scrollY in clamped steps and carries whole tiles into tileOffsetX/tileOffsetY. update
 * then rebuilds cameraX/cameraY from those offsets and processes the entities in visible cells.
 * After that it runs marker and timed-wave spawns, occasional automatic building, and finally
 * updateFlags and advanceTrack. Several counters kept as numeric strings in GameMain.settings are
 * incremented across ticks; once one exceeds 1, update returns early after switching to screen 31.
 */
package com.jalrorel.game.majesty.animation;

public class BattleField implements Updatable
{
	public static int mapWidth;
	public static int mapHeight;
	public static int tileWidth;
	public static int tileHeight;
	public static int halfTileWidth;
	public static int scrollBaseX;
	public static int scrollBaseY;
	public static int cameraX;
	public static int cameraY;
	/**
	 * Two entries per map column: in the automatic build step, the value at [x << 1][y] plus
	 * halfTileWidth and the value at [(x << 1) + 1][y] are passed to createObject as the
	 * building's two position values.
	 */
	public static int[][] tileHeights;
	/**
	 * Per-cell entity lists, indexed by an entity's cellX/cellY; removeFromCell relies on that
	 * pairing.
	 */
	public static EntityNode[][] cellObjectsA;
	/**
	 * Per-cell lists walked in update, only over the visible window widened by two cells on each
	 * side.
	 */
	public static EntityNode[][] cellObjectsB;
	public static EntityNode effectList;
	public static boolean inDrawPass;
	public static EntityNode enemyList;
	public static EntityNode activeList;
	public static Animation spriteSetA2;
	public static Animation spriteSetB2;
	public static EntityNode listItems;
	public static Unit leader;
	static int selectedX;
	static int selectedY;
	/**
	 * -1 means no selection reveal is running; any other value is the frame count of the current
	 * reveal.
	 */
	static int selectTimer;
	/**
	 * Tile count of each 8×8 block, filled by initTileMap.
	 */
	public static int[][] cellFlags2;
	public static int blockCols;
	public static int blockRows;
	public static int scrollX;
	public static int scrollY;
	public static int buildThreshold;
	public static int currentLevel;
	public static int spawnFlagG;
	public static int action;
	public static boolean hasBonus;
	public static int messageTimer;
	public static int mobSpawnInterval;
	public static EntityNode bonusList;
	public static Entity targetUnit;
	static Animation shadowLayer;
	static Animation effectLayer;
	static Animation rangeLayer;
	static Animation minimapLayer;
	static Animation overlayLayer;
	static Animation spriteLayer;
	static Animation roadLayer;
	static Animation buildingLayer;
	static Animation healthBarLayer;
	static Animation selectionLayer;
	static Animation backgroundLayer;
	public static int[] objectPositions;
	/**
	 * Number of valid entries in the parallel marker arrays: objectPositions, spawn_i_wave,
	 * markerTypes, markerSteps, markerTimes, markerCounts and spawnFlagC.
	 */
	public static int markerCount;
	public static int[][] spawn_i_wave;
	public static int[] markerTypes;
	public static int[] markerSteps;
	public static int[] markerTimes;
	public static int[] markerCounts;
	public static int[] spawnFlagC;
	public static int[][] waveSizes;
	public static int[][][] waves;
	public static int[][] wavesAtPause;
	public static int[] timedWaveSpawnIds;
	public static int tileOffsetX;
	public static int tileOffsetY;
	public static int scrollRemainX;
	public static int scrollRemainY;
	public static int subTileX;
	public static int subTileY;
	public static EntityNode dropList;
	public static int cycleCount;
	public static int cycleTimer;
	public static int score;
	static int dragStartX;
	static int dragStartY;
	static int scaleX;
	static int scaleY;
	static int centerX;
	static int centerY;
	static int nodeWidth;
	/**
	 * Number of valid entries in the parallel timed-wave arrays; timedWaveIndex[j] is the next
	 * wave of track j, and the track stops once that index reaches wavesAtPause[j].length.
	 */
	public static int timedWaveCount;
	public static int[] timedWaveIndex;
	public static int[] timedWaveOwner;
	static int menuState;
	private static Animation clockLayer;
	static int nodeHeight;
	public static int bossCount = 0;
	public static int baseIncome = 0;
	public static int flagC = 0;
	public static int flagG = 0;
	public static int flagH = 0;
	public static int flagI = 0;
	public static int flagJ = 0;
	public static int flagK = 0;
	public static int flagM = 0;
	public static int flagN = 0;
	public static int spawnStartTick = 0;
	/**
	 * Settings key for the counter that update reads and increments under several gates.
	 */
	public static final String attemptsKey = new String(new byte[] {
	    102, 48, 108, 114, 106, 112
	});
	public static Entity focusObject = null;
	public static int idleTimer = 0;
	public static int creditTimer = 0;
	public static int incomeAmount = 10;
	/**
	 * Starts at the 3600 threshold, so the first eligible tick can show the prompt at once.
	 */
	public static int countC = 3600;
	/**
	 * Indexed by the 4-bit sign code built in getDirection; an entry of -1 marks a combination
	 * with no direction.
	 */
	private static final int[] dirLookup;
	static boolean reveal;
	static boolean dragActive;

	public static void update()
	{
		// The low six bits wrap to zero every 64 ticks, so an empty message is queued once per 64
		// ticks.
		if ((++Main.textOffset & 0x3f) == 0)
		{
			Main.addMessage("", false);
		}
		// tamper counter: more than one pass ends the session
		if (GameMain.runtimeFlags[4] > 0)
		{
			// Integer.parseInt throws if the stored value is missing or not numeric, so the key
			// must already hold a number whenever this flag is positive.
			int actTime = Integer.parseInt((String) GameMain.settings.get(Entity.counterKey));
			if (actTime > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				GameMain.runAction(11);
				return;
			}
			actTime++;
			GameMain.settings.put(Entity.counterKey, "" + actTime);
		}
		// The reveal radius grows by one each frame for 8 frames, or 12 when reveal is set; the
		// area is then cleared with that final size and the timer returns to -1.
		if (selectTimer != -1)
		{
			selectTimer++;
			int timer = 8;
			if (reveal)
			{
				timer = 12;
			}
			if (selectTimer > timer)
			{
				selectTimer = -1;
				FogOfWar.clearArea(selectedX, selectedY, timer);
				if (currentLevel == 17 && menuState == 14)
				{
					advanceTutorial(14);
				}
			} else
			{
				CollisionGrid.revealAround(selectedX, selectedY, selectTimer);
			}
		}
		processInput();

		// Same counting pattern, gated on this setting being absent or positive: a stored 0
		// becomes 1, then 2, and on the third gated tick the value 2 exceeds 1 and the tick ends
		// early.
		String s = (String) GameMain.settings.get(ScoreService.baseHost);
		if (s == null || Integer.parseInt(s) > 0)
		{
			int actTime = Integer.parseInt((String) GameMain.settings.get(attemptsKey));
			if (actTime > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				GameMain.runAction(11);
				return;
			}
			actTime++;
			GameMain.settings.put(attemptsKey, "" + actTime);
		}
		shadowLayer.tick();
		effectLayer.tick();
		rangeLayer.tick();
		minimapLayer.tick();
		overlayLayer.tick();
		spriteLayer.tick();
		roadLayer.tick();
		buildingLayer.tick();
		healthBarLayer.tick();
		spriteSetA2.tick();
		spriteSetB2.tick();
		selectionLayer.tick();
		backgroundLayer.tick();
		// One cycle is 1200 ticks; cycleCount feeds the marker windows and the level-8 gate
		// (cycleCount >= 12), and the clock animation restarts from frame 0.
		if (++cycleTimer % 1200 == 0)
		{
			cycleCount++;
			clockLayer.frame = 0;
			clockLayer.setActive(true);
		}
		// Income is recomputed every 40 ticks while the leader is not inert. Example: baseIncome 3
		// gives 30; difficulty 2 halves it to 15 (difficulty 1 would give 20); a leader at level 2
		// adds 30, giving 45. Level 17 skips the difficulty scaling.
		if (++idleTimer >= 40)
		{
			idleTimer = 0;
			if (!CollisionGrid.isInert((Entity) leader))
			{
				int newIncome = baseIncome * 10;
				if (currentLevel != 17)
				{
					if (GameMain.difficulty == 2)
						newIncome >>= 1;
					else if (GameMain.difficulty == 1)
						newIncome -= newIncome / 3;
				}
				incomeAmount = newIncome + (leader.level * 10 + 10);
			}
		} else
		{
			creditTimer = 0;
		}
		scrollCamera();
		// Both values are reset every tick, so the level-10 check below uses only these constants:
		// it can fire at ticks 14400, 18000 and so on. It needs more than three qualifying units,
		// and then applies effect 35 to a random one, with a random bonusList entry as targetUnit.
		mobSpawnInterval = 3600;
		spawnStartTick = 12000;
		if (currentLevel == 10 && cycleTimer >= spawnStartTick && cycleTimer % mobSpawnInterval == 0 && bossCount < 3 && bonusList != null && bonusList.size() > 0)
		{
			EntityNode nodeList = activeList;
			EntityNode currentNode = new EntityNode();
			for (; nodeList != null; nodeList = nodeList.next())
			{
				Entity e = nodeList.getEntity();
				if (e != null && !CollisionGrid.isInert(e) && e.kind == 1 && (e.subType == 5 || e.subType == 8 || e.subType == 4))
					currentNode.add(e);
			}

			if (currentNode != null && currentNode.size() > 3)
			{
				int j1 = Main.randomNonNegative(bonusList.size());
				targetUnit = bonusList.nodeAt(j1).getEntity();
				addMagicToUnit((Unit) currentNode.nodeAt(Main.randomNonNegative(currentNode.size())).getEntity(), null, 35, 2);
			}
		}
		selectAction(dropList, 1);
		int cx = cameraX;
		int cy = cameraY;
		// t is the screen width in tiles plus one. The tile offsets map diagonally: with t = 11
		// and offsets (2, 1), cameraX = scrollBaseX + 14 and cameraY = scrollBaseY - 1.
		int t = Display.width / tileWidth + 1;
		cameraX = scrollBaseX + t;
		cameraY = scrollBaseY;
		cameraX += tileOffsetX;
		cameraX += tileOffsetY;
		cameraY -= tileOffsetX;
		cameraY += tileOffsetY;
		// Visibility of each attached entity is recomputed only after the camera jumps by at least
		// half of t on either axis.
		if (Math.abs(cx - cameraX) >= t >> 1 || Math.abs(cy - cameraY) >= t >> 1)
		{
			for (EntityNode nodeList = enemyList; nodeList != null; nodeList = nodeList.next())
			{
				Entity e = nodeList.getEntity();
				if (e != null)
					updateVisibility(e);
			}
		}

		String a3 = (String) GameMain.settings.get(ActivationManager.tag);
		// A positive or missing value is overwritten with "-1", so this runs once per positive
		// value; the old value, or ResourceReader.currentValue() when missing, is stored under the
		// key built from ResourceReader.keyBytes.
		if (a3 == null || Integer.parseInt(a3) > 0)
		{
			GameMain.settings.put(ActivationManager.tag, "-1");
			GameMain.settings.put(new String(ResourceReader.keyBytes), a3 == null ? "" + ResourceReader.currentValue() : a3);
		}
		// bounds[0..3] hold the visible tile range; it is widened by two cells on each side and
		// clamped to the array, so edge cells are still processed.
		CollisionGrid.computeTileBounds(cameraX, cameraY, 12, cellObjectsA.length, cellObjectsA[0].length);
		int k = CollisionGrid.bounds[0];
		int i1 = CollisionGrid.bounds[1];
		int l = CollisionGrid.bounds[2];
		int m = CollisionGrid.bounds[3];
		int i = k - 2;
		int j2 = i1 - 2;
		int k2 = l + 2;
		int l2 = m + 2;
		if (i < 0)
		{
			i = 0;
		}
		if (j2 < 0)
		{
			j2 = 0;
		}
		if (k2 > cellObjectsB.length - 1)
		{
			k2 = cellObjectsB.length - 1;
		}
		if (l2 > cellObjectsB[0].length - 1)
		{
			l2 = cellObjectsB[0].length - 1;
		}
		// inDrawPass stays true only while the cell lists are processed, so code reached from
		// selectAction can tell this pass apart from the effect and active-list passes.
		inDrawPass = true;
		for (; i <= k2; i++)
		{
			for (int i5 = j2; i5 <= l2; i5++)
				selectAction(cellObjectsB[i][i5], 2);

		}

		inDrawPass = false;
		selectAction(effectList, 2);
		selectAction(activeList, 3);
		refreshRegions();
		// On level 8 the three messages are shown over successive ticks as action steps 0 → 12 →
		// 13 → 0; hasBonus then blocks a repeat, and later action 4 moves the level to spawnFlagG
		// 3 and screen 17.
		if (currentLevel == 8 && spawnFlagG == 0 && (action == 0 || action == 12 || action == 13) && !hasBonus && cycleCount >= 12)
		{
			if (action == 0)
			{
				MenuScreen.showMessage(Strings.get("sMessageTitle"), Strings.get("sMessageL" + currentLevel + "_" + 1), 7, 0, true);
				action = 12;
			} else
			if (action == 12)
			{
				MenuScreen.showMessage(Strings.get("sMessageTitle2"), Strings.get("sMessageL" + currentLevel + "_" + 2), 7, 2, true);
				action = 13;
			} else
			if (action == 13)
			{
				MenuScreen.showMessage(Strings.get("sMessageTitle3"), Strings.get("sMessageL" + currentLevel + "_" + 3), 7, 1, true);
				action = 0;
				hasBonus = true;
			}
		} else
		if (currentLevel == 8 && spawnFlagG == 0 && action == 4 && hasBonus)
		{
			spawnFlagG = 3;
			action = 6;
			MenuScreen.showScreen(17);
		} else
		if (spawnFlagG != 0 && ++messageTimer % 200 == 0)
		{
			messageTimer = 0;
			if (spawnFlagG == 1)
			{
				if (action == 1)
					MenuScreen.showScreen(19);
				else
				if (action == 3)
					MenuScreen.showScreen(19);
				else
				if (action == 7)
					MenuScreen.showScreen(19);
				else
					MenuScreen.showScreen(19);
				GameMain.state = 21;
			} else
			if (spawnFlagG == 2)
			{
				if (action == 8)
				{
					spawnFlagG = 3;
					MenuScreen.showScreen(17);
				} else
				if (action == 9)
				{
					spawnFlagG = 3;
					MenuScreen.showScreen(17);
				} else
				if (action == 2)
				{
					spawnFlagG = 3;
					MenuScreen.showScreen(17);
				} else
				{
					spawnFlagG = 3;
					MenuScreen.showScreen(17);
				}
			}
		}

		// Same counting pattern as above, gated on a different setting.
		s = (String) GameMain.settings.get(ScoreService.apiPath);
		if (s == null || Integer.parseInt(s) > 0)
		{
			int actTime = Integer.parseInt((String) GameMain.settings.get(attemptsKey));
			if (actTime > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				GameMain.runAction(11);
				return;
			}
			actTime++;
			GameMain.settings.put(attemptsKey, "" + actTime);
		}
		if (markerCount > 0)
		{
			for (int l1 = 0; l1 < markerCount; l1++)
			{
				// A marker fires when cycleTimer is a multiple of markerTimes (which must be
				// nonzero), its type list exists, and cycleCount lies between markerTypes and
				// markerSteps inclusive; a markerSteps of -1 means no upper bound.
				if (cycleTimer % markerTimes[l1] != 0 || spawn_i_wave[l1] == null || cycleCount < markerTypes[l1]
						|| !(cycleCount <= markerSteps[l1] && markerSteps[l1] != -1 || markerSteps[l1] == -1))
					continue;
				for (int l4 = 0; l4 < markerCounts[l1]; l4++)
				{
					int x1 = spawn_i_wave[l1][Main.randomNonNegative(spawn_i_wave[l1].length)];
					int j5 = CollisionGrid.spawnPoint(objectPositions[l1], l1);
					// On level 8 with action 5, type 81 spawns with owner 1 instead of the
					// marker's owner; on level 10, spawning type 81 ends that marker's batch
					// early.
					if (currentLevel == 8 && action == 5 && x1 == 81)
					{
						CollisionGrid.createAt(j5, x1, 999, 1, null);
					} else
					{
						CollisionGrid.createAt(j5, x1, 999, spawnFlagC[l1], null);
					}
					if (currentLevel == 10)
					{
						if (x1 == 81)
							break;
					}
				}

			}
		}
		if (timedWaveCount > 0)
		{
			for (int i2 = 0; i2 < timedWaveCount; i2++)
			{
				// A track whose index has reached its pause table's length is finished and is
				// skipped from then on.
				if (timedWaveIndex[i2] < wavesAtPause[i2].length)
				{
					if (cycleTimer % wavesAtPause[i2][timedWaveIndex[i2]] == 0)
					{
						Main.log("dayTicks=" + cycleTimer);
						Main.log("currentWave[j]=" + timedWaveIndex[i2]);
						Main.log("wavesPause[j][currentWave[j]]=" + wavesAtPause[i2][timedWaveIndex[i2]]);
						for (int i4 = 0; i4 < waveSizes[i2][timedWaveIndex[i2]]; i4++)
						{
							int x2 = waves[i2][timedWaveIndex[i2]][Main.randomNonNegative(waves[i2][timedWaveIndex[i2]].length)];
							int k5 = CollisionGrid.spawnPoint(timedWaveSpawnIds[i2], i4);
							if (currentLevel == 8 && action == 5 && x2 == 81)
							{
								CollisionGrid.createAt(k5, x2, 999, 1, null);
							} else
							{
								CollisionGrid.createAt(k5, x2, 999, timedWaveOwner[i2], null);
							}
						}

						// The index advances only after a whole wave spawns, so each pause value
						// is the trigger period for one wave.
						timedWaveIndex[i2]++;
					}
				}
			}
		}
		int j3;
		int j4;
		// Picks the building type by priority: 53, then 49, then 50, then 51 or 52 by the parity
		// of flagJ. Example for the last case: buildThreshold 5, flagJ 1 and flagN + flagI = 10
		// gives 10 - 5 = 5 >= 5, so type 52.
		if (flagM > 6 && flagH < 1)
		{
			j3 = 53;
			j4 = 1;
		} else
		if (flagK > 12 && flagC > 0 && flagG < flagC)
		{
			j3 = 49;
			j4 = 1;
		} else
		if (flagK >> 2 > flagI)
		{
			j3 = 50;
			j4 = 1;
		} else
		if (flagN + flagI - flagJ * buildThreshold >= flagJ * buildThreshold && flagN + flagI >= buildThreshold)
		{
			if ((flagJ & 1) == 0)
			{
				j3 = 51;
			} else
			{
				j3 = 52;
			}
			j4 = 1;
		} else
		{
			j3 = 0;
			j4 = 0;
		}
		// occasionally place an automatic building near a random own building
		if ((j4 != 0 ? Main.randomNonNegative(1000) < 50 : false) && GameMain.state != 23)
		{
			EntityNode nodeList = activeList;
			int nodeCount = 0;
			Entity e = null;
			for (; nodeList != null; nodeList = nodeList.next())
			{
				e = nodeList.getEntity();
				if (e != null && e.kind == 3 && e.owner == 1 && e.typeId != 51 && e.typeId != 52 && e.typeId != 42 && e.typeId != 47 && e.typeId != 13 && e.typeId != 14 && e.typeId != 50 && e.typeId != 49 && e.typeId != 53 && e.typeId != 28 && e.typeId != 29 && e.typeId != 27 && e.typeId != 76)
					nodeCount++;
			}

			int k3 = Main.randomNonNegative(nodeCount);
			for (EntityNode nodeList1 = activeList; nodeList1 != null && k3 >= 0; nodeList1 = nodeList1.next())
			{
				e = nodeList1.getEntity();
				if (e != null && e.kind == 3 && e.owner == 1 && e.typeId != 51 && e.typeId != 52 && e.typeId != 42 && e.typeId != 47 && e.typeId != 13 && e.typeId != 14 && e.typeId != 50 && e.typeId != 49 && e.typeId != 53 && e.typeId != 28 && e.typeId != 29 && e.typeId != 27 && e.typeId != 76)
					k3--;
			}

			// A 15×15 tile window centred on that building, kept 10 tiles from every map edge.
			// Example: tileX 5 gives -2, raised to 10, so columns 10–25; near the far edges the
			// size shrinks and the build is skipped if it drops to zero.
			int autoBuildX = e.tileX - 7;
			int autoBuildY = e.tileY - 7;
			int autoBuildWidth = 7 * 2 + 1;
			int autoBuildHeight = 7 * 2 + 1;
			if (autoBuildX < 10)
				autoBuildX = 10;
			if (autoBuildX + autoBuildWidth > mapWidth - 10)
				autoBuildWidth = mapWidth - 10 - autoBuildX;
			if (autoBuildY < 10)
				autoBuildY = 10;
			if (autoBuildY + autoBuildHeight > mapHeight - 10)
				autoBuildHeight = mapHeight - 10 - autoBuildY;
			if (autoBuildWidth > 0 && autoBuildHeight > 0)
			{
				// BuildingPlacer's shared fields must all be set before isPlacementValid, since
				// validation and footprint clearing read them.
				int buildOrientation = CollisionGrid.getFacing(j3);
				BuildingPlacer.selectedBuildingType = j3;
				BuildingPlacer.buildingOffset = (int[]) Strings.data.get("offset" + buildOrientation);
				BuildingPlacer.buildingSizeData = (int[]) Strings.data.get("bitmapWHR" + buildOrientation);
				BuildingPlacer.buildingPlacementGrid = (int[]) Strings.data.get("bitmap" + buildOrientation);
				BuildingPlacer.cursorTileX = Main.randomRange(autoBuildX, autoBuildX + autoBuildWidth);
				BuildingPlacer.cursorTileY = Main.randomRange(autoBuildY, autoBuildY + autoBuildHeight);
				if (BuildingPlacer.isPlacementValid())
				{
					BuildingPlacer.clearFootprintBuildings();
					createObject(BuildingPlacer.cursorTileX, BuildingPlacer.cursorTileY, tileHeights[BuildingPlacer.cursorTileX << 1][BuildingPlacer.cursorTileY] + halfTileWidth, tileHeights[(BuildingPlacer.cursorTileX << 1) + 1][BuildingPlacer.cursorTileY], BuildingPlacer.selectedBuildingType, true, null, 1, 99, 1);
					Main.log("AutoBuilded building type_" + BuildingPlacer.selectedBuildingType);
				}
			}
		}
		// Same counting pattern, gated on Entity.checkKey.
		s = (String) GameMain.settings.get(Entity.checkKey);
		if (s == null || Integer.parseInt(s) > 0)
		{
			int actTime = Integer.parseInt((String) GameMain.settings.get(attemptsKey));
			if (actTime > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				GameMain.runAction(11);
				return;
			}
			actTime++;
			GameMain.settings.put(attemptsKey, "" + actTime);
		}
		if (currentLevel != 17 && SmsPurchases.isEnabled(0))
		{
			// countC is capped at 9999. While promptCount is 0 and score is below 1000, screen 21
			// appears once countC reaches 3600, and the count restarts from 0.
			if (countC < 9999)
				countC++;
			if (countC >= 3600 && GameMain.promptCount < 1 && score < 1000)
			{
				GameMain.promptCount++;
				countC = 0;
				MenuScreen.showScreen(21);
			}
		}
		// Flag updates and track advance run last, after all spawning and building for the tick.
		updateFlags();
		advanceTrack();
	}

	public static final void startScroll(int startX, int startY)
	{
		// Drag speed is one hundredth of the larger screen side; its sign is negative when the
		// touch starts left of or above the centre of the area inside the node border. Example:
		// 240×320 with nodeWidth 20 gives scale 3 and centerX 100, so startX 50 gives scaleX -3.
		scaleX = Display.height > Display.width ? Display.height / 100 : Display.width / 100;
		scaleY = scaleX;
		scaleX *= startX < Display.width - (nodeWidth << 1) >> 1 ? -1 : 1;
		scaleY *= startY < Display.height - (nodeHeight << 1) >> 1 ? -1 : 1;
		dragStartX = startX;
		dragStartY = startY;
		centerX = Display.width - (nodeWidth << 1) >> 1;
		centerY = Display.height - (nodeHeight << 1) >> 1;
		dragActive = true;
	}

	public static void detachObject(Entity e)
	{
		// The attached flag mirrors membership in enemyList, the list walked for visibility
		// updates.
		e.attached = false;
		enemyList.remove(e);
	}

	public static int clampStep(int value)
	{
		// Limits a step to ±tileHeight/8: with tileHeight 32, 10 becomes 4, -10 becomes -4 and 3
		// stays 3.
		return Math.abs(value) > tileHeight >> 3 ? value > 0 ? tileHeight >> 3 : -(tileHeight >> 3) : value;
	}

	private static int getDirection(int dx, int dy)
	{
		int i;
		if (dx < 0)
			i = -1;
		else
			if (dx > 0)
				i = 1;
			else
				i = 0;
		int j;
		if (dy < 0)
			j = -1;
		else
			if (dy > 0)
				j = 1;
			else
				j = 0;
		// Each sign maps to 2 bits (-1 → 3, 0 → 0, 1 → 1), with the y bits shifted left by 2; dx =
		// -5, dy = 2 gives 3 | 4 = 7.
		int k = i & 3 | (j & 3) << 2;

		int dir;

		if (dirLookup[k] == -1)
		{
			Main.log("getDirNum() direction undefined...");
			Main.log("getDirNum(): val == " + k + "/" + (k & 3) + "/" + (k >> 2 & 3) + "; x==" + i + "/" + dx + "; y==" + j + "/" + dy);
			// Combinations without a table entry are logged and return 8.
			dir = 8;
		} else
		{
			dir = dirLookup[k];
		}
		return dir;
	}

	public static void scrollCamera()
	{
		int halfW = Display.width >> 1;
		int halfH = Display.height >> 1;

		// The tile under the screen centre, converted from isometric screen pixels. Example:
		// 240×320, zero scroll, halfTileWidth 16, tileWidth 32 gives p1x = 424 / 32 = 13 and p1y =
		// 216 / 32 = 6.
		int p1x = (scrollX + halfW - halfTileWidth + (scrollY + halfH << 1)) / tileWidth;
		int p1y = ((halfH + scrollY << 1) - (halfW + scrollX - halfTileWidth)) / tileWidth;
		if (focusObject != null)
		{
			// The remaining scroll is set so the focus object ends up centred; in build state 22
			// on a landscape screen it stops half a build panel short. Outside state 22 the focus
			// is used for one tick only.
			scrollRemainX = focusObject.screenX - scrollX - (Display.width >> 1);
			scrollRemainY = focusObject.screenY - scrollY - (Display.height >> 1);
			if (GameMain.state == 22 && Display.width > Display.height)
				scrollRemainX -= (BuildScreen.screenWidth >> 1);
		}
		if (GameMain.state != 22)
			focusObject = null;

		int stepX = clampScroll(scrollRemainX);
		int stepY = clampStep(scrollRemainY);
		int absStepX = Math.abs(stepX);
		int absStepY = Math.abs(stepY);
		// A return here leaves only scrollCamera, so update carries on with the camera unmoved for
		// this tick.
		if (GameMain.runtimeFlags[2] > 0)
		{
			int actTime = Integer.parseInt((String) GameMain.settings.get(Entity.counterKey));
			if (actTime > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				GameMain.runAction(11);
				return;
			}
			actTime++;
			GameMain.settings.put(Entity.counterKey, "" + actTime);
		}
		for (boolean scrollDone = false; !scrollDone;)
		{
			// The edge tests use the centre tile computed before the loop; any remaining movement
			// that would push further off the map is dropped.
			if (p1x < 0 && scrollRemainX < 0)
				scrollRemainX = 0;
			if (p1x < 0 && scrollRemainY < 0)
				scrollRemainY = 0;
			if (p1y < 0 && scrollRemainX > 0)
				scrollRemainX = 0;
			if (p1y < 0 && scrollRemainY < 0)
				scrollRemainY = 0;
			if (p1x >= mapWidth && scrollRemainX > 0)
				scrollRemainX = 0;
			if (p1x >= mapWidth && scrollRemainY > 0)
				scrollRemainY = 0;
			if (p1y >= mapHeight && scrollRemainX < 0)
				scrollRemainX = 0;
			if (p1y >= mapHeight && scrollRemainY > 0)
				scrollRemainY = 0;
			// The last step is shortened to the exact remainder so both remainders reach zero and
			// the loop ends.
			if (Math.abs(scrollRemainX) < absStepX)
				stepX = scrollRemainX;
			if (Math.abs(scrollRemainY) < absStepY)
				stepY = scrollRemainY;
			scrollX += stepX;
			scrollY += stepY;
			subTileX += stepX;
			subTileY += stepY;
			// subTile holds the pixel offset within the current tile; each crossing of a tile
			// boundary moves tileOffsetX/tileOffsetY, from which update rebuilds the camera.
			if (stepX < 0)
			{
				for (; subTileX < 0; subTileX += tileWidth)
					tileOffsetX--;

			}
			if (stepX > 0 && subTileX >= tileWidth)
			{
				subTileX -= tileWidth;
				tileOffsetX++;
			}
			if (stepY < 0 && subTileY < 0)
			{
				subTileY += tileHeight;
				tileOffsetY--;
			}
			if (stepY > 0 && subTileY >= tileHeight)
			{
				subTileY -= tileHeight;
				tileOffsetY++;
			}
			scrollRemainX -= stepX;
			scrollRemainY -= stepY;
			if (scrollRemainX == 0 && scrollRemainY == 0)
			{
				scrollDone = true;
			}
		}

	}

	public static void removeFromCell(Entity e)
	{
		// A cellX or cellY of -1 means the entity is in no cell list.
		if (e.cellX != -1 && e.cellY != -1)
		{
			cellObjectsA[e.cellX][e.cellY].remove(e);
		}
	}

	public static void initTileMap()
	{
		// A full 8×8 block holds 64 tiles. The remainders describe partial edge blocks, in column
		// mapWidth / 8 and row mapHeight / 8 (past the grid when there is no remainder).
		int i = mapWidth % 8;
		int j = mapHeight % 8;
		int lastCol = mapWidth / 8;
		int lastRow = mapHeight / 8;
		for (int ix = 0; ix < blockCols; ix++)
		{
			for (int iy = 0; iy < blockRows; iy++)
				if (ix != lastCol && iy != lastRow)
					cellFlags2[ix][iy] = 64;
				else
				if (ix == lastCol && iy == lastRow)
					cellFlags2[ix][iy] = i * j;
				else
				if (iy != lastRow && i != 0)
					cellFlags2[ix][iy] = i * 8;
				else
				if (ix != lastCol && j != 0)
					cellFlags2[ix][iy] = j * 8;
				else
					cellFlags2[ix][iy] = 64;

		}

	}

	public static void attachObject(Entity e)
	{
		// Mirror of detachObject: the flag and the list membership must change together.
		e.attached = true;
		enemyList.add(e);
	}

	public static boolean isGameKey(int type)
	{
		// Membership test over a fixed set of type ids; any id not listed returns false.
		return type == 96 || type == 97 || type == 98 || type == 99 || type == 100 || type == 101 || type == 102 || type == 103
				|| type == 104 || type == 105 || type == 106 || type == 107 || type == 108 || type == 109 || type == 110 || type == 111
				|| type == 112 || type == 113 || type == 114 || type == 115 || type == 116 || type == 117 || type == 118 || type == 119
				|| type == 120 || type == 121 || type == 122 || type == 123 || type == 131 || type == 132 || type == 133 || type == 134
				|| type == 135 || type == 136 || type == 224 || type == 225 || type == 226 || type == 227 || type == 228 || type == 11
				|| type == 12 || type == 247 || type == 144 || type == 145 || type == 146 || type == 147 || type == 148 || type == 149
				|| type == 150 || type == 151 || type == 152 || type == 153 || type == 154 || type == 155 || type == 229 || type == 230
				|| type == 156 || type == 160 || type == 161 || type == 162 || type == 163 || type == 164 || type == 165 || type == 166
				|| type == 167 || type == 168 || type == 169 || type == 170 || type == 171 || type == 174 || type == 175 || type == 176
				|| type == 177 || type == 178 || type == 179 || type == 180 || type == 181 || type == 182 || type == 59 || type == 60
				|| type == 61 || type == 62 || type == 63 || type == 183 || type == 184 || type == 185 || type == 186 || type == 187
				|| type == 188 || type == 189 || type == 172 || type == 173 || type == 190 || type == 191 || type == 192 || type == 193
				|| type == 194 || type == 195 || type == 196 || type == 197 || type == 198 || type == 199 || type == 200 || type == 201;
	}
}
