/*
 * MapLoader holds the level's shared static state (map size, camera, object lists, spawn tables
 * and AI counters), and update() runs one game tick over it. The tick advances the animation banks
 * and timers, moves the camera through scrollView, and updates the event, overlay-cell, effect and
 * enemy lists in that order before sorting units. It then drives the level-8 message sequence and
 * the stage transitions, spawns units from the marker and script wave tables, and sometimes
 * auto-places a building near a randomly chosen object. Several stored counters are checked during
 * the tick, and a count above 1 ends the tick early. The smaller helpers clamp scroll steps, map
 * sign pairs to direction indices, keep the grid cells and active list in step with object flags,
 * and fill per-block tile weights.
 */
package com.jalrorel.game.majesty.animation2;

public class MapLoader implements Updatable {
    public static int mapWidth;
    public static int mapHeight;
    public static int scrollLimit;
    public static int tileHeight;
    public static int offsetX;
    public static int anchorX;
    public static int anchorY;
    public static int viewX;
    public static int viewY;
    /**
     * Each tile uses two adjacent first-index entries: entry 2x plus offsetX and entry 2x+1 at row
     * y are the two coordinates passed to obtainObject when a building is placed at tile (x, y).
     */
    public static int[][] tileHeights;
    /**
     * Per-cell object lists; an object records its cell in gridX/gridY, and -1 in either means it
     * is in no cell, which removeFromGrid relies on.
     */
    public static ObjectList[][] gridCells;
    public static ObjectList[][] overlayLight;
    public static ObjectList effectList;
    /**
     * True only while update walks the visible overlay cells, so code called from that walk can
     * tell it is inside the pass.
     */
    public static boolean inDrawPass;
    public static ObjectList activeObjects;
    public static ObjectList enemyList;
    public static Animation spriteBankJ;
    public static Animation hintArrow;
    public static ObjectList extraObjects;
    public static Unit hero;
    static int layerX;
    static int layerY;
    /**
     * -1 means idle; otherwise it counts ticks of a reveal that ends with a tile clear once it
     * passes 8, or 12 with alternate sprites.
     */
    static int pendingTimer;
    public static int[][] gridValues;
    public static int gridCols;
    public static int gridRows;
    public static int cameraX;
    public static int cameraY;
    public static int alternateSpriteMode;
    public static int currentLevel;
    public static int stage;
    /**
     * Together with stage, this forms the step of the scripted sequence that update advances;
     * values 0, 12 and 13 cycle the level-8 intro messages.
     */
    public static int action;
    public static boolean introShown;
    public static int counter;
    public static int waveInterval;
    public static ObjectList candidates;
    public static GameObject chosenUnit;
    static Animation spriteBankA;
    static Animation spriteBankB;
    static Animation spriteBankC;
    static Animation spriteBankD;
    static Animation spriteBankE;
    static Animation bossPortrait;
    static Animation spriteBankG;
    static Animation spriteBankH;
    static Animation spriteBankI;
    static Animation dragHandle;
    static Animation footprintAnim;
    /**
     * The marker arrays are parallel and indexed below markerCount: spawn position, candidate unit
     * types, minimum killCount2 (A), maximum killCount2 in flags (-1 for no upper limit), tick
     * period (C), units per firing (D) and the value passed to spawnUnit (E).
     */
    public static int[] markerPositions;
    public static int markerCount;
    public static int[][] markerFrames;
    public static int[] markerParamA;
    public static int[] flags;
    public static int[] markerParamC;
    public static int[] markerParamD;
    public static int[] markerParamE;
    /**
     * The script arrays are indexed [script][wave]: unit count, candidate unit types, and the tick
     * period that must divide tickCounter before that wave fires. scriptWaveIndex holds each
     * script's next wave.
     */
    public static int[][] scriptWaveCounts;
    public static int[][][] scriptWaveTypes;
    public static int[][] scriptWaveTicks;
    public static int[] scriptSpawnX;
    /**
     * The whole cells scrolled on each axis; scrollOffsetX and scrollOffsetY2 keep the remainder
     * within scrollLimit and tileHeight pixels.
     */
    public static int scrollCellX;
    public static int scrollCellY;
    public static int cameraDeltaX;
    public static int cameraDeltaY;
    public static int scrollOffsetX;
    public static int scrollOffsetY2;
    public static ObjectList eventList;
    /**
     * update increments this once every 1200 ticks; marker spawning and the level-8 intro gate on
     * it.
     */
    public static int killCount2;
    public static int tickCounter;
    public static int score;
    static int scrollX2;
    static int scrollY2;
    static int dragScaleX;
    static int dragScaleY;
    static int dragCenterX;
    static int dragCenterY;
    static int cullMarginX;
    public static int scriptCount;
    public static int[] scriptWaveIndex;
    public static int[] scriptBlockFlag;
    static int hintIndex;
    private static Animation cameraHandler;
    static int cullMarginY;
    public static int activeBossCount = 0;
    public static int baseSpawnCount = 0;
    public static int chestCount = 0;
    public static int chestOwned = 0;
    public static int missingBonus = 0;
    public static int lastDefenseCount = 0;
    public static int economyCount = 0;
    public static int emptyTileCount = 0;
    public static int moveCount = 0;
    public static int enableBuilding = 0;
    public static int bossTick = 0;
    /**
     * Storage key, built from a byte array, for the counter that update checks on several paths.
     */
    public static final String message = new String(new byte[]{102, 48, 108, 114, 106, 112});
    public static GameObject cameraTarget = null;
    public static int pathTimer = 0;
    public static int pathLoopTicks = 0;
    /**
     * Recomputed every 40 ticks from baseSpawnCount, difficulty and the hero's level.
     */
    public static int maxSlots = 10;
    /**
     * Starts at 3600 so the bonus menu can open on the first tick if its other conditions hold;
     * update caps it at 9999.
     */
    public static int bonusTickCounter = 3600;
    /**
     * Indexed by the 4-bit sign code built in directionIndex; an entry of -1 marks an undefined
     * direction.
     */
    private static final int[] directionTable;
    static boolean alternateSprites;
    static boolean dragActive;

    /**
     * Runs one tick. scrollView must run before viewX/viewY are rebuilt so they use this tick's
     * scroll cells. Any early return from a counter check skips every later step, including
     * tickHint and postUpdate.
     */
    public static void update() {
        Main.messageIndex++;
        // Masking with 63 makes this true on every 64th increment of messageIndex.
        if ((Main.messageIndex & 63) == 0) {
            Main.pushMessage("", false);
        }
        // The stored counter is parsed with Integer.parseInt, so a missing or non-numeric entry
        // throws. Above 1 it opens menu 31, switches to screen 11 and ends the tick; otherwise it
        // is incremented and written back.
        if (Game.unlocks[4] > 0) {
            String counterStr = (String) Game.storage.get(GameObject.counterKey);
            int currentLaunches = Integer.parseInt(counterStr);
            if (currentLaunches > 1) {
                MenuScreen.networkEnabled = true;
                MenuScreen.openMenuById(31);
                Game.setScreen(11);
                return;
            }
            currentLaunches++;
            Game.storage.put(GameObject.counterKey, "" + currentLaunches);
        }
        // With the limit 8, ticks 1 to 8 call revealArea with the growing timer, and tick 9 clears
        // the tile with radius 8 and resets the timer to -1.
        if (pendingTimer != -1) {
            pendingTimer++;
            int flames = 8;
            if (alternateSprites) {
                flames = 12;
            }
            if (pendingTimer > flames) {
                pendingTimer = -1;
                TileMap.clearTile(layerX, layerY, flames);
                if (currentLevel == 17 && hintIndex == 14) {
                    notifyHintComplete(14);
                }
            } else {
                EnemyAnimations.revealArea(layerX, layerY, pendingTimer);
            }
        }
        updateMagic();
        // A missing or positive value under keyA triggers the same counter check, here on the
        // entry under message.
        String counterStrc = (String) Game.storage.get(ScoreService.keyA);
        if (counterStrc == null || Integer.parseInt(counterStrc) > 0) {
            String counterStr = (String) Game.storage.get(message);
            int currentLaunches = Integer.parseInt(counterStr);
            if (currentLaunches > 1) {
                MenuScreen.networkEnabled = true;
                MenuScreen.openMenuById(31);
                Game.setScreen(11);
                return;
            }
            currentLaunches++;
            Game.storage.put(message, "" + currentLaunches);
        }
        spriteBankA.advanceFrame();
        spriteBankB.advanceFrame();
        spriteBankC.advanceFrame();
        spriteBankD.advanceFrame();
        spriteBankE.advanceFrame();
        bossPortrait.advanceFrame();
        spriteBankG.advanceFrame();
        spriteBankH.advanceFrame();
        spriteBankI.advanceFrame();
        spriteBankJ.advanceFrame();
        hintArrow.advanceFrame();
        dragHandle.advanceFrame();
        footprintAnim.advanceFrame();
        tickCounter++;
        // Every 1200 ticks the period count rises and cameraHandler restarts from frame 0.
        if (tickCounter % 1200 == 0) {
            killCount2++;
            cameraHandler.frameIndex = 0;
            cameraHandler.setPlaying(true);
        }
        pathTimer++;
        // Example: baseSpawnCount 3 gives offset 30, halved to 15 on difficulty 2 or cut to 30 -
        // 10 = 20 on difficulty 1. With hero level 2 this yields 45, 50 or 60. Level 17 skips the
        // difficulty adjustment.
        if (pathTimer >= 40) {
            pathTimer = 0;
            if (!EnemyAnimations.isInactive((GameObject) hero)) {
                int offset = baseSpawnCount * 10;
                if (currentLevel != 17) {
                    if (Game.difficulty == 2) {
                        offset = offset >> 1;
                    } else if (Game.difficulty == 1) {
                        offset = offset - (offset / 3);
                    }
                }
                maxSlots = offset + ((hero.level * 10) + 10);
            }
        } else {
            // Reset on the 39 ticks out of 40 that skip the recompute.
            pathLoopTicks = 0;
        }
        scrollView();
        // Both are reassigned every tick, so on level 10 the boss check fires on ticks that are
        // multiples of 3600 and at least 12000: first 14400, then 18000 and onward.
        waveInterval = 3600;
        bossTick = 12000;
        if (currentLevel == 10 && tickCounter >= bossTick && tickCounter % waveInterval == 0 && activeBossCount < 3 && candidates != null && candidates.size() > 0) {
            // Collects live kind-1 units in modes 4, 5 or 8; more than three are needed before a
            // random candidate becomes chosenUnit and a random collected unit gets magic 35.
            ObjectList lhl = enemyList;
            ObjectList gho = new ObjectList();
            GameObject go;
            while (lhl != null) {
                go = lhl.value();
                if (go != null && !EnemyAnimations.isInactive(go) && go.kind == 1 && (go.mode == 5 || go.mode == 8 || go.mode == 4)) {
                    gho.add(go);
                }
                lhl = lhl.next();
            }
            if (gho != null && gho.size() > 3) {
                int candIdx = Main.randomIndex(candidates.size());
                chosenUnit = candidates.nodeAt(candIdx).value();
                Unit unitU = (Unit) gho.nodeAt(Main.randomIndex(gho.size())).value();
                addMagicToUnit(unitU, null, 35, 2);
            }
        }
        updateObjects(eventList, 1);
        // The previous view is kept so that visibility is refreshed only after a large jump.
        int prevX = viewX;
        int prevY = viewY;
        // scrollCellX moves the view right and up while scrollCellY moves it right and down.
        // Example: cells (2, 1) give viewX = anchorX + tW + 3 and viewY = anchorY - 1.
        int tW = (Screen.width / scrollLimit) + 1;
        viewX = anchorX + tW;
        viewY = anchorY;
        viewX += scrollCellX;
        viewX += scrollCellY;
        viewY -= scrollCellX;
        viewY += scrollCellY;
        // Objects are re-tested only when the view moved at least half of tW on either axis since
        // the previous tick.
        if (Math.abs(prevX - viewX) >= (tW >> 1) || Math.abs(prevY - viewY) >= (tW >> 1)) {
            GameObject go2;
            ObjectList lhl2 = activeObjects;
            while (lhl2 != null) {
                go2 = lhl2.value();
                if (go2 != null) {
                    updateVisibility(go2);
                }
                lhl2 = lhl2.next();
            }
        }
        String counterStrc2 = (String) Game.storage.get(ActivationManager.token);
        // A missing or positive token entry is set to "-1", so this runs only until it changes
        // again. The previous value, or Decoder.next() when it was missing, is stored under the
        // key built from Decoder.keyBytes.
        if (counterStrc2 == null || Integer.parseInt(counterStrc2) > 0) {
            Game.storage.put(ActivationManager.token, "-1");
            String keyStr = new String(Decoder.keyBytes);
            Game.storage.put(keyStr, counterStrc2 == null ? "" + Decoder.next() : counterStrc2);
        }
        EnemyAnimations.computeTileBounds(viewX, viewY, 12, gridCells.length, gridCells[0].length);
        int boundLeft = EnemyAnimations.bounds[0];
        int boundTop = EnemyAnimations.bounds[1];
        int boundRight = EnemyAnimations.bounds[2];
        int boundBottom = EnemyAnimations.bounds[3];
        // The bounds are widened by two cells on each side, then clamped to the overlayLight array
        // so the loop never indexes outside it.
        int startX = boundLeft - 2;
        int startY = boundTop - 2;
        int endX = boundRight + 2;
        int endY = boundBottom + 2;
        if (startX < 0) {
            startX = 0;
        }
        if (startY < 0) {
            startY = 0;
        }
        if (endX > overlayLight.length - 1) {
            endX = overlayLight.length - 1;
        }
        if (endY > overlayLight[0].length - 1) {
            endY = overlayLight[0].length - 1;
        }
        inDrawPass = true;
        while (startX <= endX) {
            for (int cellY = startY; cellY <= endY; cellY++) {
                updateObjects(overlayLight[startX][cellY], 2);
            }
            startX++;
        }
        inDrawPass = false;
        // Effects are updated after the overlay cells and before enemies, and sortUnits runs only
        // after every list has moved.
        updateObjects(effectList, 2);
        updateObjects(enemyList, 3);
        sortUnits();
        int ll = currentLevel;
        // Once killCount2 reaches 12 on level 8, consecutive qualifying ticks show messages 1, 2
        // and 3 while action cycles 0, 12, 13 and back to 0, and introShown then blocks a repeat.
        if (ll == 8 && stage == 0 && (action == 0 || action == 12 || action == 13) && !introShown && killCount2 >= 12) {
            if (action == 0) {
                MenuScreen.showMessage(Text.lookup("sMessageTitle"), Text.lookup("sMessageL" + currentLevel + "_1"), 7, 0, true);
                action = 12;
            } else if (action == 12) {
                MenuScreen.showMessage(Text.lookup("sMessageTitle2"), Text.lookup("sMessageL" + currentLevel + "_2"), 7, 2, true);
                action = 13;
            } else if (action == 13) {
                MenuScreen.showMessage(Text.lookup("sMessageTitle3"), Text.lookup("sMessageL" + currentLevel + "_3"), 7, 1, true);
                action = 0;
                introShown = true;
            }
        } else if (ll == 8 && stage == 0 && action == 4 && introShown) {
            stage = 3;
            action = 6;
            MenuScreen.openMenuById(17);
        } else if (stage != 0) {
            // The counter runs only while stage is non-zero and resets at 200. Every branch below
            // opens the same menu for its stage whatever the action is.
            counter++;
            if (counter % 200 == 0) {
                counter = 0;
                if (stage == 1) {
                    if (action == 1) {
                        MenuScreen.openMenuById(19);
                    } else if (action == 3) {
                        MenuScreen.openMenuById(19);
                    } else if (action == 7) {
                        MenuScreen.openMenuById(19);
                    } else {
                        MenuScreen.openMenuById(19);
                    }
                    Game.state = 21;
                } else if (stage == 2) {
                    if (action == 8) {
                        stage = 3;
                        MenuScreen.openMenuById(17);
                    } else if (action == 9) {
                        stage = 3;
                        MenuScreen.openMenuById(17);
                    } else if (action == 2) {
                        stage = 3;
                        MenuScreen.openMenuById(17);
                    } else {
                        stage = 3;
                        MenuScreen.openMenuById(17);
                    }
                }
            }
        }
        // Same counter check as above, gated on the entry under keyB.
        String counterStrc3 = (String) Game.storage.get(ScoreService.keyB);
        if (counterStrc3 == null || Integer.parseInt(counterStrc3) > 0) {
            String counterStr = (String) Game.storage.get(message);
            int currentLaunches = Integer.parseInt(counterStr);
            if (currentLaunches > 1) {
                MenuScreen.networkEnabled = true;
                MenuScreen.openMenuById(31);
                Game.setScreen(11);
                return;
            }
            currentLaunches++;
            Game.storage.put(message, "" + currentLaunches);
        }
        if (markerCount > 0) {
            for (int marker = 0; marker < markerCount; marker++) {
                // Example: A=2, flags=5 and C=300 make the marker fire on ticks that are multiples
                // of 300 while killCount2 is 2 to 5. C must be non-zero or the modulo throws.
                if (tickCounter % markerParamC[marker] == 0 && markerFrames[marker] != null && killCount2 >= markerParamA[marker] && ((killCount2 <= flags[marker] && flags[marker] != -1) || flags[marker] == -1)) {
                    for (int nX = 0; nX < markerParamD[marker]; nX++) {
                        int unitType = markerFrames[marker][Main.randomIndex(markerFrames[marker].length)];
                        int tile = EnemyAnimations.findRandomFreeTile(markerPositions[marker], marker);
                        // On level 8 during action 5, type 81 is spawned with 1 instead of the
                        // marker's E value.
                        if (currentLevel == 8 && action == 5 && unitType == 81) {
                            EnemyAnimations.spawnUnit(tile, unitType, 999, 1, null);
                        } else {
                            EnemyAnimations.spawnUnit(tile, unitType, 999, markerParamE[marker], null);
                        }
                        // On level 10, spawning type 81 ends this marker's firing, so later units
                        // of the batch are skipped.
                        if (currentLevel == 10 && unitType == 81) {
                            break;
                        }
                    }
                }
            }
        }
        if (scriptCount > 0) {
            for (int script = 0; script < scriptCount; script++) {
                // A wave fires on any tick that is a multiple of its own period, not a period
                // counted after the previous wave. Periods [600, 900] fire wave 0 at the next
                // multiple of 600 and wave 1 at the next multiple of 900 after that. Once the
                // index reaches the array length the script stops.
                if (scriptWaveIndex[script] < scriptWaveTicks[script].length && tickCounter % scriptWaveTicks[script][scriptWaveIndex[script]] == 0) {
                    Main.logMessage("dayTicks=" + tickCounter);
                    Main.logMessage("currentWave[j]=" + scriptWaveIndex[script]);
                    Main.logMessage("wavesPause[j][currentWave[j]]=" + scriptWaveTicks[script][scriptWaveIndex[script]]);
                    for (int nX = 0; nX < scriptWaveCounts[script][scriptWaveIndex[script]]; nX++) {
                        int unitType = scriptWaveTypes[script][scriptWaveIndex[script]][Main.randomIndex(scriptWaveTypes[script][scriptWaveIndex[script]].length)];
                        int tile = EnemyAnimations.findRandomFreeTile(scriptSpawnX[script], nX);
                        if (currentLevel == 8 && action == 5 && unitType == 81) {
                            EnemyAnimations.spawnUnit(tile, unitType, 999, 1, null);
                        } else {
                            EnemyAnimations.spawnUnit(tile, unitType, 999, scriptBlockFlag[script], null);
                        }
                    }
                    scriptWaveIndex[script]++;
                }
            }
        }
        // pick a building type that the computer side lacks most
        int buildType;
        boolean wantBuild;
        // The conditions are tested in order and the first match wins. Example: with the first two
        // false, emptyTileCount 20 and lastDefenseCount 4 give 20 >> 2 = 5 > 4, so type 50 is
        // chosen.
        if (moveCount > 6 && missingBonus < 1) {
            buildType = 53;
            wantBuild = true;
        } else if (emptyTileCount > 12 && chestCount > 0 && chestOwned < chestCount) {
            buildType = 49;
            wantBuild = true;
        } else if ((emptyTileCount >> 2) > lastDefenseCount) {
            buildType = 50;
            wantBuild = true;
        } else if (enableBuilding + lastDefenseCount - economyCount * alternateSpriteMode >= economyCount * alternateSpriteMode && enableBuilding + lastDefenseCount >= alternateSpriteMode) {
            // In the last branch, the parity of economyCount alternates between types 51 and 52.
            if ((economyCount & 1) == 0) {
                buildType = 51;
            } else {
                buildType = 52;
            }
            wantBuild = true;
        } else {
            buildType = 0;
            wantBuild = false;
        }
        // A build is tried only when randomIndex(1000) returns below 50 and the game state is not
        // 23.
        if ((wantBuild ? Main.randomIndex(1000) < 50 : false) && Game.state != 23) {
            int happy1 = 0;
            GameObject go3 = null;
            ObjectList lhl3 = enemyList;
            while (lhl3 != null) {
                go3 = lhl3.value();
                // The exclusion list here must match the one in the selection pass below, or the
                // two passes would count different objects.
                if (go3 != null && go3.kind == 3 && go3.rank == 1 && go3.typeId != 51 && go3.typeId != 52 && go3.typeId != 42 && go3.typeId != 47 && go3.typeId != 13 && go3.typeId != 14 && go3.typeId != 50 && go3.typeId != 49 && go3.typeId != 53 && go3.typeId != 28 && go3.typeId != 29 && go3.typeId != 27 && go3.typeId != 76) {
                    happy1++;
                }
                lhl3 = lhl3.next();
            }
            if (happy1 > 0) {
            // Starting from a random r below happy1, each eligible object decrements the count,
            // and the walk stops right after the (r+1)th one, so go3 holds it. Example: r = 0
            // selects the first eligible object.
            int distribution = Main.randomIndex(happy1);
            lhl3 = enemyList;
            while (lhl3 != null && distribution >= 0) {
                go3 = lhl3.value();
                if (go3 != null && go3.kind == 3 && go3.rank == 1 && go3.typeId != 51 && go3.typeId != 52 && go3.typeId != 42 && go3.typeId != 47 && go3.typeId != 13 && go3.typeId != 14 && go3.typeId != 50 && go3.typeId != 49 && go3.typeId != 53 && go3.typeId != 28 && go3.typeId != 29 && go3.typeId != 27 && go3.typeId != 76) {
                    distribution--;
                }
                lhl3 = lhl3.next();
            }
            // A 15x15 area centred on the object is kept 10 tiles from every edge. Example: posX
            // 30 on a 40-wide map gives areaX 23, and 23 + 15 > 30 shrinks areaW to 7. An area of
            // zero or negative size skips the build.
            int areaX = go3.posX - 7;
            int areaY = go3.posY - 7;
            int areaW = 15;
            int areaH = 15;
            if (areaX < 10) {
                areaX = 10;
            }
            if (areaX + 15 > mapWidth - 10) {
                areaW = (mapWidth - 10) - areaX;
            }
            if (areaY < 10) {
                areaY = 10;
            }
            if (areaY + 15 > mapHeight - 10) {
                areaH = (mapHeight - 10) - areaY;
            }
            if (areaW > 0 && areaH > 0) {
                // The footprint data for the type's tile index comes from Text.cache, and only one
                // random tile is tried; if it is not free, nothing is built this tick.
                int theIndex = EnemyAnimations.getTileIndex(buildType);
                BuildPlanner.selectedType = buildType;
                BuildPlanner.footprintOffset = (int[]) Text.cache.get("offset" + theIndex);
                BuildPlanner.footprintSize = (int[]) Text.cache.get("bitmapWHR" + theIndex);
                BuildPlanner.footprintBits = (int[]) Text.cache.get("bitmap" + theIndex);
                BuildPlanner.tileX = Main.randomRange(areaX, areaX + areaW);
                BuildPlanner.tileY = Main.randomRange(areaY, areaY + areaH);
                if (BuildPlanner.isPlacementFree()) {
                    BuildPlanner.clearFootprint();
                    obtainObject(BuildPlanner.tileX, BuildPlanner.tileY, tileHeights[BuildPlanner.tileX << 1][BuildPlanner.tileY] + offsetX, tileHeights[(BuildPlanner.tileX << 1) + 1][BuildPlanner.tileY], BuildPlanner.selectedType, true, null, 1, 99, 1);
                    Main.logMessage("AutoBuilded building type_" + BuildPlanner.selectedType);
                }
            }
            }
        }
        // Same counter check as above, gated on the entry under bonusKey.
        String counterStrc4 = (String) Game.storage.get(GameObject.bonusKey);
        if (counterStrc4 == null || Integer.parseInt(counterStrc4) > 0) {
            String counterStr = (String) Game.storage.get(message);
            int currentLaunches = Integer.parseInt(counterStr);
            if (currentLaunches > 1) {
                MenuScreen.networkEnabled = true;
                MenuScreen.openMenuById(31);
                Game.setScreen(11);
                return;
            }
            currentLaunches++;
            Game.storage.put(message, "" + currentLaunches);
        }
        if (currentLevel != 17 && PurchaseManager.isEnabled(0)) {
            if (bonusTickCounter < 9999) {
                bonusTickCounter++;
            }
            // The menu opens once at least 3600 ticks have passed since the last reset, and only
            // while Game.bonusCount stays below 1 and score is under 1000; opening it resets the
            // count to 0.
            if (bonusTickCounter >= 3600 && Game.bonusCount < 1 && score < 1000) {
                Game.bonusCount++;
                bonusTickCounter = 0;
                MenuScreen.openMenuById(21);
            }
        }
        tickHint();
        postUpdate();
    }

    public static final void setTouchAnchor(int x, int y) {
        // The step size is the larger screen dimension divided by 100. It is negated when the
        // touch lies left of or above the centre of the area inside the cull margins. Example:
        // width 800 and cullMarginX 40 put the centre at 360, so x = 100 gives dragScaleX = -8.
        dragScaleX = Screen.height > Screen.width ? Screen.height / 100 : Screen.width / 100;
        dragScaleY = dragScaleX;
        dragScaleX *= x < Screen.width - (cullMarginX << 1) >> 1 ? -1 : 1;
        dragScaleY *= y < Screen.height - (cullMarginY << 1) >> 1 ? -1 : 1;
        scrollX2 = x;
        scrollY2 = y;
        dragCenterX = Screen.width - (cullMarginX << 1) >> 1;
        dragCenterY = Screen.height - (cullMarginY << 1) >> 1;
        dragActive = true;
    }

    /**
     * Clears the flag and removes the object from the list together; addActive is the matching
     * pair and sets both.
     */
    public static void removeActive(GameObject go) {
        go.active = false;
        activeObjects.remove(go);
    }

    /**
     * The magnitude is limited to tileHeight >> 3 and the sign is kept. Example: with tileHeight
     * 32 the limit is 4, so 10 gives 4, -7 gives -4 and 3 stays 3.
     */
    public static int clampDelta(int val) {
        if (Math.abs(val) > (tileHeight >> 3)) {
            return val > 0 ? (tileHeight >> 3) : -(tileHeight >> 3);
        }
        return val;
    }

    private static int directionIndex(int x, int y) {
        int signX;
        int signY = 0;
        if (x < 0) {
            signX = -1;
        } else if (x > 0) {
            signX = 1;
        } else {
            signX = 0;
        }
        if (y < 0) {
            signY = -1;
        } else if (y > 0) {
            signY = 1;
        }
        // two bits per axis sign: x in bits 0-1, y in bits 2-3
        int val = (signX & 3) | ((signY & 3) << 2);
        // Table entries of -1 are logged and mapped to 8.
        if (directionTable[val] == -1) {
            Main.logMessage("getDirNum() direction undefined...");
            Main.logMessage("getDirNum(): val == " + val + "/" + (val & 3) + "/" + ((val >> 2) & 3) + "; x==" + signX + "/" + x + "; y==" + signY + "/" + y);
            return 8;
        }
        return directionTable[val];
    }

    /**
     * Finds the map tile under the screen centre, aims the camera delta at cameraTarget when one
     * is set, then moves the camera in clamped steps until the remaining delta is zero, carrying
     * whole cells into scrollCellX/scrollCellY.
     */
    public static void scrollView() {
        int wd2 = Screen.width >> 1;
        int hd2 = Screen.height >> 1;
        // Addition binds tighter than the shift, so this is ((hd2 + cameraY) << 1) + (wd2 +
        // cameraX - offsetX). Example: a 480x320 screen with the camera at 0, offsetX 0 and
        // scrollLimit 32 gives 560 / 32 = tile 17 and 80 / 32 = tile 2.
        int f = (hd2 + cameraY << 1) + (wd2 + cameraX - offsetX);
        int tileX = f / scrollLimit;
        f = (hd2 + cameraY << 1) - (wd2 + cameraX - offsetX);
        int tileY = f / scrollLimit;
        if (cameraTarget != null) {
            cameraDeltaX = cameraTarget.centerX - cameraX - (Screen.width >> 1);
            cameraDeltaY = cameraTarget.centerY - cameraY - (Screen.height >> 1);
            // In landscape with the side panel open, the target is centred in the area right of
            // the panel.
            if (Game.state == 22 && Screen.width > Screen.height) {
                cameraDeltaX -= SidePanel.width >> 1;
            }
        }
        // The target is dropped outside state 22 after its delta has been taken, so it is followed
        // only while that state lasts.
        if (Game.state != 22) {
            cameraTarget = null;
        }
        int newShiftX = clampScroll(cameraDeltaX);
        int newShiftY = clampDelta(cameraDeltaY);
        int targetShiftX = Math.abs(newShiftX);
        int targetShiftY = Math.abs(newShiftY);
        // An early return here leaves the pending camera delta unapplied for this call.
        if (Game.unlocks[2] > 0) {
            String counterStr = (String) Game.storage.get(GameObject.counterKey);
            int currentLaunches = Integer.parseInt(counterStr);
            if (currentLaunches > 1) {
                MenuScreen.networkEnabled = true;
                MenuScreen.openMenuById(31);
                Game.setScreen(11);
                return;
            }
            currentLaunches++;
            Game.storage.put(GameObject.counterKey, "" + currentLaunches);
        }
        boolean upd = false;
        while (!upd) {
            // Each delta component is zeroed when the centre tile is already outside the map on a
            // side and the step would move further out.
            if (tileX < 0 && cameraDeltaX < 0) {
                cameraDeltaX = 0;
            }
            if (tileX < 0 && cameraDeltaY < 0) {
                cameraDeltaY = 0;
            }
            if (tileY < 0 && cameraDeltaX > 0) {
                cameraDeltaX = 0;
            }
            if (tileY < 0 && cameraDeltaY < 0) {
                cameraDeltaY = 0;
            }
            if (tileX >= mapWidth && cameraDeltaX > 0) {
                cameraDeltaX = 0;
            }
            if (tileX >= mapWidth && cameraDeltaY > 0) {
                cameraDeltaY = 0;
            }
            if (tileY >= mapHeight && cameraDeltaX < 0) {
                cameraDeltaX = 0;
            }
            if (tileY >= mapHeight && cameraDeltaY > 0) {
                cameraDeltaY = 0;
            }
            // When less remains than a full step, the remainder is used so the camera lands
            // exactly on its target.
            if (Math.abs(cameraDeltaX) < targetShiftX) {
                newShiftX = cameraDeltaX;
            }
            if (Math.abs(cameraDeltaY) < targetShiftY) {
                newShiftY = cameraDeltaY;
            }
            cameraX += newShiftX;
            cameraY += newShiftY;
            scrollOffsetX += newShiftX;
            scrollOffsetY2 += newShiftY;
            // Example: with scrollLimit 32, an offset of 30 plus a step of 4 becomes 34, then
            // carries to 2 with scrollCellX rising by one.
            if (newShiftX < 0) {
                while (scrollOffsetX < 0) {
                    scrollOffsetX += scrollLimit;
                    scrollCellX--;
                }
            }
            if (newShiftX > 0 && scrollOffsetX >= scrollLimit) {
                scrollOffsetX -= scrollLimit;
                scrollCellX++;
            }
            if (newShiftY < 0 && scrollOffsetY2 < 0) {
                scrollOffsetY2 += tileHeight;
                scrollCellY--;
            }
            if (newShiftY > 0 && scrollOffsetY2 >= tileHeight) {
                scrollOffsetY2 -= tileHeight;
                scrollCellY++;
            }
            cameraDeltaX -= newShiftX;
            cameraDeltaY -= newShiftY;
            if (cameraDeltaX == 0 && cameraDeltaY == 0) {
                upd = true;
            }
        }
    }

    /**
     * The guard skips objects that are in no cell.
     */
    public static void removeFromGrid(GameObject go) {
        if (!(go.gridX == -1 || go.gridY == -1)) {
            gridCells[go.gridX][go.gridY].remove(go);
        }
    }

    /**
     * Interior cells get 64, the tile count of a full 8x8 block. A partial edge block lies in
     * column mapWidth / 8 or row mapHeight / 8, which is past the grid when the size is a
     * multiple of 8.
     */
    public static void initTileWeights() {
        // Example: a 20x16 map gives remainders 4 and 0 and block indexes 2 and 2. Column 2 gets 4
        // * 8 = 32, and row 2 lies past the grid because 16 is a multiple of 8.
        int mod2 = mapWidth % 8;
        int mod8 = mapHeight % 8;
        int i = mapWidth / 8;
        int i1 = mapHeight / 8;
        for (int x = 0; x < gridCols; x++) {
            for (int y = 0; y < gridRows; y++) {
                if (x == i || y == i1) {
                    if (x == i && y == i1) {
                        gridValues[x][y] = mod2 * mod8;
                    } else if (y == i1 || mod2 == 0) {
                        if (x == i || mod8 == 0) {
                            gridValues[x][y] = 64;
                        } else {
                            gridValues[x][y] = mod8 * 8;
                        }
                    } else {
                        gridValues[x][y] = mod2 * 8;
                    }
                } else {
                    gridValues[x][y] = 64;
                }
            }
        }
    }

    public static void addActive(GameObject go) {
        go.active = true;
        activeObjects.add(go);
    }

    /**
     * Membership test against a fixed list of key codes; any code not listed, negatives included,
     * returns false.
     */
    public static boolean isGameKey(int keyCode) {
        return keyCode == 96 || keyCode == 97 || keyCode == 98 || keyCode == 99 || keyCode == 100 || keyCode == 101 || keyCode == 102 || keyCode == 103 || keyCode == 104 || keyCode == 105 || keyCode == 106 || keyCode == 107 || keyCode == 108 || keyCode == 109 || keyCode == 110 || keyCode == 111 || keyCode == 112 || keyCode == 113 || keyCode == 114 || keyCode == 115 || keyCode == 116 || keyCode == 117 || keyCode == 118 || keyCode == 119 || keyCode == 120 || keyCode == 121 || keyCode == 122 || keyCode == 123 || keyCode == 131 || keyCode == 132 || keyCode == 133 || keyCode == 134 || keyCode == 135 || keyCode == 136 || keyCode == 224 || keyCode == 225 || keyCode == 226 || keyCode == 227 || keyCode == 228 || keyCode == 11 || keyCode == 12 || keyCode == 247 || keyCode == 144 || keyCode == 145 || keyCode == 146 || keyCode == 147 || keyCode == 148 || keyCode == 149 || keyCode == 150 || keyCode == 151 || keyCode == 152 || keyCode == 153 || keyCode == 154 || keyCode == 155 || keyCode == 229 || keyCode == 230 || keyCode == 156 || keyCode == 160 || keyCode == 161 || keyCode == 162 || keyCode == 163 || keyCode == 164 || keyCode == 165 || keyCode == 166 || keyCode == 167 || keyCode == 168 || keyCode == 169 || keyCode == 170 || keyCode == 171 || keyCode == 174 || keyCode == 175 || keyCode == 176 || keyCode == 177 || keyCode == 178 || keyCode == 179 || keyCode == 180 || keyCode == 181 || keyCode == 182 || keyCode == 59 || keyCode == 60 || keyCode == 61 || keyCode == 62 || keyCode == 63 || keyCode == 183 || keyCode == 184 || keyCode == 185 || keyCode == 186 || keyCode == 187 || keyCode == 188 || keyCode == 189 || keyCode == 172 || keyCode == 173 || keyCode == 190 || keyCode == 191 || keyCode == 192 || keyCode == 193 || keyCode == 194 || keyCode == 195 || keyCode == 196 || keyCode == 197 || keyCode == 198 || keyCode == 199 || keyCode == 200 || keyCode == 201;
    }
}
