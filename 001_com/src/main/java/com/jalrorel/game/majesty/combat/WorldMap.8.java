/*
 * Runs one frame of the battle map for every system on it. runTick advances the area reveal and
 * magic, the sprite animations, the day clock and the recruit cost. It then scrolls and derives
 * the camera tile, runs planTurn over the dynamic objects, the visible cells, the actors and the
 * units, and spawns scheduled entry and wave units. It may also auto-place a town building and
 * show tutorial or offer dialogs. All state is static and shared, so callers must fill the map
 * arrays, lists and animations before the first tick. Several settings counters can end the tick
 * early by switching to screen 11.
 */
package com.jalrorel.game.majesty.combat;

public class WorldMap implements Updatable {
    /**
     * Map size in tiles; auto-building keeps a margin of 10 tiles from these edges.
     */
    public static int mapWidth;
    public static int mapHeight;
    public static int scrollLimit;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int startTileX;
    public static int startTileY;
    public static int cameraX;
    public static int cameraY;
    /**
     * Holds screen positions per tile: index col*2 gives the x value and col*2+1 the y value for
     * each row.
     */
    public static int[][] terrainHeights;
    /**
     * Spatial grid indexed [cellX][cellY]; removeFromGrid looks an entity up here by its own cell
     * coordinates.
     */
    public static ObjectList[][] blockCells;
    /**
     * Per-cell object lists; runTick only plans the cells that lie around the current camera tile.
     */
    public static ObjectList[][] cellObjects;
    public static ObjectList actors;
    /**
     * True only while runTick walks cellObjects, so code called from planTurn can tell it is
     * inside that loop.
     */
    public static boolean processingCells;
    public static ObjectList groundList;
    public static ObjectList unitList;
    public static Animation effectsA;
    public static Animation cursorSprite;
    public static ObjectList decorations;
    public static Unit playerUnit;
    static int worldXs;
    static int worldYs;
    /**
     * Reveal step counter: -1 means idle; any other value is counted up each tick until the reveal
     * ends.
     */
    static int warfairState;
    /**
     * Per-block tile counts filled by updateEdgeWeights; full 8×8 blocks hold 64.
     */
    public static int[][] edgeWeights;
    public static int gridCols;
    public static int gridRows;
    public static int scrollX;
    public static int scrollY;
    public static int buildingQuota;
    public static int levelNumber;
    public static int elapsedTicks;
    public static int planAction;
    public static boolean alternate;
    public static int messageTimer;
    public static int magicPeriod;
    public static ObjectList magicSources;
    public static Entity magicCaster;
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
    /**
     * The entry arrays below are parallel, indexed 0..entryCount-1, one slot per spawn point.
     */
    public static int[] entryPacked;
    public static int entryCount;
    public static int[][] entryPaths;
    public static int[] entryTypes;
    /**
     * Last day an entry may spawn on; -1 means no end day.
     */
    public static int[] cooldowns;
    /**
     * Spawn period in ticks; it is used as a modulus, so a zero here makes runTick throw
     * ArithmeticException.
     */
    public static int[] entryDelays;
    public static int[] entryGroups;
    public static int[] entryModes;
    /**
     * The event arrays are parallel by event, then by wave: scripts give unit counts, conditions
     * the candidate types and times the wave periods.
     */
    public static int[][] eventScripts;
    public static int[][][] eventConditions;
    public static int[][] eventTimes;
    public static int[] eventPositions;
    public static int scrollCellX;
    public static int scrollCellY;
    public static int cameraX2;
    public static int cameraY2;
    public static int gridY;
    public static int subOffsetY;
    public static ObjectList dynamicObjects;
    public static int day;
    public static int clock;
    public static int lives;
    static int dragX;
    static int dragY;
    static int dragScaleX;
    static int dragScaleY;
    static int dragCenterX;
    static int dragCenterY;
    static int leftOffset;
    public static int eventIndex;
    /**
     * Current wave index of each event; it grows after each wave until it reaches that event's
     * eventTimes length.
     */
    public static int[] eventDelays;
    public static int[] eventRepeats;
    static int dialogTargetId;
    private static Animation dayChangeEffect;
    static int topOffset;
    public static int castCount = 0;
    public static int costFactor = 0;
    public static int type49Required = 0;
    public static int type49Count = 0;
    public static int type53Count = 0;
    public static int type50Count = 0;
    public static int alternatingBuildCount = 0;
    public static int townSize = 0;
    public static int buildingTotal = 0;
    public static int pendingBuildings = 0;
    public static int magicStartTick = 0;
    /**
     * Settings key whose stored counter is read and raised by several checks in runTick; once the
     * stored value exceeds 1, the tick stops on screen 11.
     */
    public static final String checkCounterKey = new String(new byte[]{
        102,
        48,
        108,
        114,
        106,
        112
    });
    /**
     * Entity the view scrolls toward; scrollToTarget clears it in every game mode except 22.
     */
    public static Entity cameraTarget = null;
    public static int animTimer = 0;
    public static int costResetCounter = 0;
    /**
     * Recomputed every 40 ticks in runTick; 10 is its value before the first recompute.
     */
    public static int recruitCost = 10;
    /**
     * Starting at 3600 makes the offer eligible on the first tick that the other conditions allow.
     */
    public static int offerTimer = 3600;
    /**
     * Indexed by the packed sign code from directionTo, values 0..15; -1 entries mark undefined
     * directions.
     */
    private static final int[] dirTable;
    static boolean longReveal;
    static boolean dragActive;

    /**
     * Performs one game tick; the order matters, since the camera tile is derived after scrolling
     * and cells are planned from that tile.
     */
    public static void runTick() {
        // Every 64th tick, because the low six bits of the counter wrap to 0, an empty message is
        // pushed.
        if ((++Main.scrollPos & 0x3F) == 0x0) {
            Main.pushMessage("", false);
        }
        // Settings counter check: past its limit the game shows menu 31 and leaves to screen 11.
        if (Game.counts[4] > 0) {
            final int int1;
            if ((int1 = Integer.parseInt((String) Game.settings.get(Entity.counterKeyA))) > 1) {
                Dialog.hasProfiles = true;
                Dialog.showMenuState(31);
                Game.goToScreen(11);
                return;
            }
            Game.settings.put(Entity.counterKeyA, int1 + 1 + "");
        }
        // Area reveal runs 8 steps, or 12 with longReveal, widening by one each tick before
        // settling the area.
        if (WorldMap.warfairState != -1) {
            ++WorldMap.warfairState;
            // Example: with n = 8, the state goes 0..8 calling revealArea, then 9 exceeds n,
            // resets to -1 and settles.
            int n = 8;
            if (WorldMap.longReveal) {
                n = 12;
            }
            if (WorldMap.warfairState > n) {
                WorldMap.warfairState = -1;
                Physics.settle(WorldMap.worldXs, WorldMap.worldYs, n);
                if (WorldMap.levelNumber == 17 && WorldMap.dialogTargetId == 14) {
                    WorldMap.advanceHint(14);
                }
            }
            else {
                EnemyAnimations.revealArea(WorldMap.worldXs, WorldMap.worldYs, WorldMap.warfairState);
            }
        }
        WorldMap.updateMagic();
        final String text;
        // The check runs when the gating key is absent or positive; a missing counter key would
        // make Integer.parseInt throw.
        if ((text = (String) Game.settings.get(ScoreClient.keyPartOne)) == null || Integer.parseInt(text) > 0) {
            final int int2;
            if ((int2 = Integer.parseInt((String) Game.settings.get(WorldMap.checkCounterKey))) > 1) {
                Dialog.hasProfiles = true;
                Dialog.showMenuState(31);
                Game.goToScreen(11);
                return;
            }
            Game.settings.put(WorldMap.checkCounterKey, int2 + 1 + "");
        }
        WorldMap.handlerC.advanceFrame();
        WorldMap.handlerD.advanceFrame();
        WorldMap.handlerE.advanceFrame();
        WorldMap.handlerF.advanceFrame();
        WorldMap.handlerG.advanceFrame();
        WorldMap.handlerH.advanceFrame();
        WorldMap.handlerI.advanceFrame();
        WorldMap.handlerJ.advanceFrame();
        WorldMap.handlerK.advanceFrame();
        WorldMap.effectsA.advanceFrame();
        WorldMap.cursorSprite.advanceFrame();
        WorldMap.handlerL.advanceFrame();
        WorldMap.handlerM.advanceFrame();
        // 1200 ticks make one day; the day-change effect restarts from frame 0 each time.
        if (++WorldMap.clock % 1200 == 0) {
            ++WorldMap.day;
            WorldMap.dayChangeEffect.frameIndex = 0;
            WorldMap.dayChangeEffect.setActive(true);
        }
        // The recruit cost is refreshed every 40 ticks; on the other ticks costResetCounter is
        // zeroed.
        if (++WorldMap.animTimer >= 40) {
            WorldMap.animTimer = 0;
            if (!EnemyAnimations.isInactive((Entity) WorldMap.playerUnit)) {
                // Example: costFactor 3 on difficulty 1 gives 30 - 10 = 20; at player level 2 the
                // total is 20 + 30 = 50. Level 17 skips the difficulty discount.
                int cost = WorldMap.costFactor * 10;
                if (WorldMap.levelNumber != 17) {
                    if (Game.difficulty == 2) {
                        cost >>= 1;
                    }
                    else if (Game.difficulty == 1) {
                        cost -= cost / 3;
                    }
                }
                WorldMap.recruitCost = cost + (WorldMap.playerUnit.level * 10 + 10);
            }
        }
        else {
            WorldMap.costResetCounter = 0;
        }
        WorldMap.scrollToTarget();
        // Reassigned every tick, so on level 10 magic fires at clock 12000 only if it is a
        // multiple of 3600; the first casts come at 14400, 18000 and so on.
        WorldMap.magicPeriod = 3600;
        WorldMap.magicStartTick = 12000;
        if (WorldMap.levelNumber == 10 && WorldMap.clock >= WorldMap.magicStartTick && WorldMap.clock % WorldMap.magicPeriod == 0 && WorldMap.castCount < 3 && WorldMap.magicSources != null && WorldMap.magicSources.size() > 0) {
            ObjectList next = WorldMap.unitList;
            final ObjectList list = new ObjectList();
            while (next != null) {
                final Entity candidate;
                // Only live category-1 units in state 4, 5 or 8 can be targets.
                if ((candidate = next.getItem()) != null && !EnemyAnimations.isInactive(candidate) && candidate.category == 1 && (candidate.state == 5 || candidate.state == 8 || candidate.state == 4)) {
                    list.add(candidate);
                }
                next = next.getNext();
            }
            // At least four candidates are needed; then a random magic source becomes the caster
            // and a random candidate the target.
            if (list != null && list.size() > 3) {
                final int n2 = Main.randomBelow(WorldMap.magicSources.size());
                WorldMap.magicCaster = WorldMap.magicSources.getAt(n2).getItem();
                WorldMap.useMagicOnUnit((Unit) list.getAt(Main.randomBelow(list.size())).getItem(), null, 35, 2);
            }
        }
        WorldMap.planTurn(WorldMap.dynamicObjects, 1);
        final int cameraX = WorldMap.cameraX;
        final int cameraY = WorldMap.cameraY;
        // n3 is the number of tile columns that fit across the screen, plus one.
        final int n3 = Screen.width / WorldMap.scrollLimit + 1;
        // Isometric mapping: each scroll step in x moves the camera tile along +x and -y, and each
        // step in y moves it along +x and +y.
        WorldMap.cameraX = WorldMap.startTileX + n3;
        WorldMap.cameraY = WorldMap.startTileY;
        WorldMap.cameraX += WorldMap.scrollCellX;
        WorldMap.cameraX += WorldMap.scrollCellY;
        WorldMap.cameraY -= WorldMap.scrollCellX;
        WorldMap.cameraY += WorldMap.scrollCellY;
        // Visibility of all ground entities is redone only after a jump of half a screen width in
        // tiles; smaller moves keep the old state.
        if (Math.abs(cameraX - WorldMap.cameraX) >= n3 >> 1 || Math.abs(cameraY - WorldMap.cameraY) >= n3 >> 1) {
            for (ObjectList next2 = WorldMap.groundList; next2 != null; next2 = next2.getNext()) {
                final Entity entity;
                if ((entity = next2.getItem()) != null) {
                    WorldMap.updateVisibility(entity);
                }
            }
        }
        final String text2;
        // If the key is absent or positive it is set to "-1", and the identity entry keeps the old
        // value or gets a generated one.
        if ((text2 = (String) Game.settings.get(ActivationManager.keyName)) == null || Integer.parseInt(text2) > 0) {
            Game.settings.put(ActivationManager.keyName, "-1");
            Game.settings.put(new String(Identity.keyBytes), (text2 == null) ? ("" + Identity.generate()) : text2);
        }
        EnemyAnimations.computeTileBounds(WorldMap.cameraX, WorldMap.cameraY, 12, WorldMap.blockCells.length, WorldMap.blockCells[0].length);
        final int left = EnemyAnimations.bounds[0];
        final int top = EnemyAnimations.bounds[1];
        final int right = EnemyAnimations.bounds[2];
        final int bottom = EnemyAnimations.bounds[3];
        // The camera bounds are widened by two cells on each side, then clamped to the cellObjects
        // array so the loop below never leaves it.
        int n4 = left - 2;
        int n5 = top - 2;
        int n7 = right + 2;
        int n8 = bottom + 2;
        if (n4 < 0) {
            n4 = 0;
        }
        if (n5 < 0) {
            n5 = 0;
        }
        if (n7 > WorldMap.cellObjects.length - 1) {
            n7 = WorldMap.cellObjects.length - 1;
        }
        if (n8 > WorldMap.cellObjects[0].length - 1) {
            n8 = WorldMap.cellObjects[0].length - 1;
        }
        WorldMap.processingCells = true;
        while (n4 <= n7) {
            int n10 = n5;
            while (n10 <= n8) {
                WorldMap.planTurn(WorldMap.cellObjects[n4][n10], 2);
                ++n10;
            }
            ++n4;
        }
        WorldMap.processingCells = false;
        // Actors and units are planned after the cells, then units are sorted by depth for
        // drawing.
        WorldMap.planTurn(WorldMap.actors, 2);
        WorldMap.planTurn(WorldMap.unitList, 3);
        WorldMap.sortUnitsByDepth();
        // Level 8 tutorial: from day 12 one notice is shown per tick, cycling planAction
        // 0→12→13→0, and alternate then stops it from repeating.
        if (WorldMap.levelNumber == 8 && WorldMap.elapsedTicks == 0 && (WorldMap.planAction == 0 || WorldMap.planAction == 12 || WorldMap.planAction == 13) && !WorldMap.alternate && WorldMap.day >= 12) {
            if (WorldMap.planAction == 0) {
                Dialog.showNotice(Text.getText("sMessageTitle"), Text.getText("sMessageL" + WorldMap.levelNumber + "_1"), 7, 0, true);
                WorldMap.planAction = 12;
            }
            else if (WorldMap.planAction == 12) {
                Dialog.showNotice(Text.getText("sMessageTitle2"), Text.getText("sMessageL" + WorldMap.levelNumber + "_2"), 7, 2, true);
                WorldMap.planAction = 13;
            }
            else if (WorldMap.planAction == 13) {
                Dialog.showNotice(Text.getText("sMessageTitle3"), Text.getText("sMessageL" + WorldMap.levelNumber + "_3"), 7, 1, true);
                WorldMap.planAction = 0;
                WorldMap.alternate = true;
            }
        }
        else if (WorldMap.levelNumber == 8 && WorldMap.elapsedTicks == 0 && WorldMap.planAction == 4 && WorldMap.alternate) {
            WorldMap.elapsedTicks = 3;
            WorldMap.planAction = 6;
            Dialog.showMenuState(17);
        }
        else if (WorldMap.elapsedTicks != 0 && ++WorldMap.messageTimer % 200 == 0) {
            WorldMap.messageTimer = 0;
            if (WorldMap.elapsedTicks == 1) {
                if (WorldMap.planAction == 1) {
                    Dialog.showMenuState(19);
                }
                else if (WorldMap.planAction == 3) {
                    Dialog.showMenuState(19);
                }
                else if (WorldMap.planAction == 7) {
                    Dialog.showMenuState(19);
                }
                else {
                    Dialog.showMenuState(19);
                }
                Game.mode = 21;
            }
            else if (WorldMap.elapsedTicks == 2) {
                if (WorldMap.planAction == 8) {
                    WorldMap.elapsedTicks = 3;
                    Dialog.showMenuState(17);
                }
                else if (WorldMap.planAction == 9) {
                    WorldMap.elapsedTicks = 3;
                    Dialog.showMenuState(17);
                }
                else if (WorldMap.planAction == 2) {
                    WorldMap.elapsedTicks = 3;
                    Dialog.showMenuState(17);
                }
                else {
                    WorldMap.elapsedTicks = 3;
                    Dialog.showMenuState(17);
                }
            }
        }
        final String text3;
        if ((text3 = (String) Game.settings.get(ScoreClient.keyPartTwo)) == null || Integer.parseInt(text3) > 0) {
            final int int3;
            if ((int3 = Integer.parseInt((String) Game.settings.get(WorldMap.checkCounterKey))) > 1) {
                Dialog.hasProfiles = true;
                Dialog.showMenuState(31);
                Game.goToScreen(11);
                return;
            }
            Game.settings.put(WorldMap.checkCounterKey, int3 + 1 + "");
        }
        if (WorldMap.entryCount > 0) {
            for (int j = 0; j < WorldMap.entryCount; ++j) {
                // An entry fires when the clock is a multiple of its period, it has a path list,
                // the day is at least its start day, and its end day is -1 or not yet passed.
                if (WorldMap.clock % WorldMap.entryDelays[j] == 0 && WorldMap.entryPaths[j] != null && WorldMap.day >= WorldMap.entryTypes[j] && (WorldMap.day <= WorldMap.cooldowns[j] && WorldMap.cooldowns[j] != -1 || WorldMap.cooldowns[j] == -1)) {
                    int k = 0;
                    while (k < WorldMap.entryGroups[j]) {
                        // Each unit in the group gets a random type from the entry's list and a
                        // free tile near the entry's packed position.
                        final int n11 = WorldMap.entryPaths[j][Main.randomBelow(WorldMap.entryPaths[j].length)];
                        final int n12 = EnemyAnimations.findFreeTile(WorldMap.entryPacked[j], j);
                        if (WorldMap.levelNumber == 8 && WorldMap.planAction == 5 && n11 == 81) {
                            EnemyAnimations.createUnit(n12, n11, 999, 1, null);
                        }
                        else {
                            EnemyAnimations.createUnit(n12, n11, 999, WorldMap.entryModes[j], null);
                        }
                        // On level 10 at most one unit of type 81 is spawned per firing, because
                        // the group loop breaks after it.
                        if (WorldMap.levelNumber == 10 && n11 == 81) {
                            break;
                        }
                        ++k;
                    }
                }
            }
        }
        if (WorldMap.eventIndex > 0) {
            for (int l = 0; l < WorldMap.eventIndex; ++l) {
                // A wave fires when the clock is a multiple of the pause of the current wave;
                // eventScripts gives how many units it spawns.
                if (WorldMap.eventDelays[l] < WorldMap.eventTimes[l].length && WorldMap.clock % WorldMap.eventTimes[l][WorldMap.eventDelays[l]] == 0) {
                    Main.logDebug("dayTicks=" + WorldMap.clock);
                    Main.logDebug("currentWave[j]=" + WorldMap.eventDelays[l]);
                    Main.logDebug("wavesPause[j][currentWave[j]]=" + WorldMap.eventTimes[l][WorldMap.eventDelays[l]]);
                    int n13 = 0;
                    while (n13 < WorldMap.eventScripts[l][WorldMap.eventDelays[l]]) {
                        final int n14 = WorldMap.eventConditions[l][WorldMap.eventDelays[l]][Main.randomBelow(WorldMap.eventConditions[l][WorldMap.eventDelays[l]].length)];
                        final int n15 = EnemyAnimations.findFreeTile(WorldMap.eventPositions[l], n13);
                        if (WorldMap.levelNumber == 8 && WorldMap.planAction == 5 && n14 == 81) {
                            EnemyAnimations.createUnit(n15, n14, 999, 1, null);
                        }
                        else {
                            EnemyAnimations.createUnit(n15, n14, 999, WorldMap.eventRepeats[l], null);
                        }
                        ++n13;
                    }
                    // Advancing past the last wave makes the first test fail, so that event never
                    // fires again.
                    ++WorldMap.eventDelays[l];
                }
            }
        }
        boolean b2;
        int n16;
        // Building choice by priority: 53 when more than six buildings exist and none of type 53;
        // then a missing required 49; then 50 while townSize/4 exceeds the type-50 count; then 51
        // or 52.
        if (WorldMap.buildingTotal > 6 && WorldMap.type53Count < 1) {
            n16 = 53;
            b2 = true;
        }
        else if (WorldMap.townSize > 12 && WorldMap.type49Required > 0 && WorldMap.type49Count < WorldMap.type49Required) {
            n16 = 49;
            b2 = true;
        }
        else if (WorldMap.townSize >> 2 > WorldMap.type50Count) {
            n16 = 50;
            b2 = true;
        }
        else if (WorldMap.pendingBuildings + WorldMap.type50Count - WorldMap.alternatingBuildCount * WorldMap.buildingQuota >= WorldMap.alternatingBuildCount * WorldMap.buildingQuota && WorldMap.pendingBuildings + WorldMap.type50Count >= WorldMap.buildingQuota) {
            if ((WorldMap.alternatingBuildCount & 0x1) == 0x0) {
                n16 = 51;
            }
            else {
                n16 = 52;
            }
            b2 = true;
        }
        else {
            n16 = 0;
            b2 = false;
        }
        // Even with a type chosen, auto-building happens on only 50 of 1000 ticks (5%), and never
        // in mode 23.
        final boolean b3 = b2 && Main.randomBelow(1000) < 50;
        if (b3 && Game.mode != 23) {
            // First pass counts team-1 buildings (category 3) not in the excluded type list; the
            // second pass picks one of them uniformly.
            ObjectList next3 = WorldMap.unitList;
            int n17 = 0;
            Entity building = null;
            while (next3 != null) {
                building = next3.getItem();
                if (building != null && building.category == 3 && building.team == 1 && building.typeId != 51 && building.typeId != 52 && building.typeId != 42 && building.typeId != 47 && building.typeId != 13 && building.typeId != 14 && building.typeId != 50 && building.typeId != 49 && building.typeId != 53 && building.typeId != 28 && building.typeId != 29 && building.typeId != 27 && building.typeId != 76) {
                    ++n17;
                }
                next3 = next3.getNext();
            }
            if (n17 > 0) {
            int randomBelow = Main.randomBelow(n17);
            // The loop stops right after the pick counter goes negative, leaving building on the
            // chosen one; with n17 = 3 and a pick of 1 it is the second match.
            for (next3 = WorldMap.unitList; next3 != null && randomBelow >= 0; next3 = next3.getNext()) {
                if ((building = next3.getItem()) != null && building.category == 3 && building.team == 1 && building.typeId != 51 && building.typeId != 52 && building.typeId != 42 && building.typeId != 47 && building.typeId != 13 && building.typeId != 14 && building.typeId != 50 && building.typeId != 49 && building.typeId != 53 && building.typeId != 28 && building.typeId != 29 && building.typeId != 27 && building.typeId != 76) {
                    --randomBelow;
                }
            }
            // The search window is 15×15 tiles centred on that building, kept 10 tiles from the
            // map edges.
            int n18 = building.posX - 7;
            int n19 = building.posY - 7;
            int n21 = (7 << 1) + 1;
            int n20 = (7 << 1) + 1;
            if (n18 < 10) {
                n18 = 10;
            }
            // Example: mapWidth 60 and posX 50 give n18 43; 43 + 15 > 50, so the width shrinks to
            // 7. A width or height of 0 or less skips placement.
            if (n18 + 15 > WorldMap.mapWidth - 10) {
                n21 = WorldMap.mapWidth - 10 - n18;
            }
            if (n19 < 10) {
                n19 = 10;
            }
            if (n19 + 15 > WorldMap.mapHeight - 10) {
                n20 = WorldMap.mapHeight - 10 - n19;
            }
            if (n21 > 0 && n20 > 0) {
                final int tileFlags = EnemyAnimations.getTileFlags(n16);
                BuildingRules.selectedType = n16;
                // The footprint offset, size and bitmap tables are looked up by the chosen type's
                // tile flags before testing placement.
                BuildingRules.selectionOffset = (int[]) Text.bitmapTable.get("offset" + tileFlags);
                BuildingRules.selectionSize = (int[]) Text.bitmapTable.get("bitmapWHR" + tileFlags);
                BuildingRules.selectionBits = (int[]) Text.bitmapTable.get("bitmap" + tileFlags);
                BuildingRules.selectedCol = Main.randomRange(n18, n18 + n21);
                BuildingRules.selectedRow = Main.randomRange(n19, n19 + n20);
                if (BuildingRules.isPlacementFree()) {
                    BuildingRules.clearBuildingTiles();
                    // The building is created at the tile's stored x plus halfTileWidth and at its
                    // stored y.
                    WorldMap.acquireEntity(BuildingRules.selectedCol, BuildingRules.selectedRow, WorldMap.terrainHeights[BuildingRules.selectedCol << 1][BuildingRules.selectedRow] + WorldMap.halfTileWidth, WorldMap.terrainHeights[(BuildingRules.selectedCol << 1) + 1][BuildingRules.selectedRow], BuildingRules.selectedType, true, null, 1, 99, 1);
                    Main.logDebug("AutoBuilded building type_" + BuildingRules.selectedType);
                }
            }
            }
        }
        final String text4;
        if ((text4 = (String) Game.settings.get(Entity.counterKeyB)) == null || Integer.parseInt(text4) > 0) {
            final int int4;
            if ((int4 = Integer.parseInt((String) Game.settings.get(WorldMap.checkCounterKey))) > 1) {
                Dialog.hasProfiles = true;
                Dialog.showMenuState(31);
                Game.goToScreen(11);
                return;
            }
            Game.settings.put(WorldMap.checkCounterKey, int4 + 1 + "");
        }
        // Outside level 17, while billing is enabled, a free mission is offered every 3600 ticks
        // when none is held and lives are under 1000.
        if (WorldMap.levelNumber != 17 && SmsBilling.isEnabled(0)) {
            // Capping at 9999 stops the counter growing without bound.
            if (WorldMap.offerTimer < 9999) {
                ++WorldMap.offerTimer;
            }
            if (WorldMap.offerTimer >= 3600 && Game.freeMissions < 1 && WorldMap.lives < 1000) {
                ++Game.freeMissions;
                WorldMap.offerTimer = 0;
                Dialog.showMenuState(21);
            }
        }
        WorldMap.updateHintTimer();
        checkMusicAdvance();
    }

    /**
     * Sets the drag step from the longer screen side divided by 100, with a sign pointing away
     * from the centre of the play area.
     */
    public static final void startDrag(final int n, final int n2) {
        WorldMap.dragScaleY = WorldMap.dragScaleX = ((Screen.height > Screen.width) ? (Screen.height / 100) : (Screen.width / 100));
        // Example: a 480-wide screen with leftOffset 0 gives step 4 and centre 240; a touch at x
        // 100 lies left of centre, so dragScaleX is -4.
        WorldMap.dragScaleX *= (n < Screen.width - (WorldMap.leftOffset << 1) >> 1) ? -1 : 1;
        WorldMap.dragScaleY *= (n2 < Screen.height - (WorldMap.topOffset << 1) >> 1) ? -1 : 1;
        WorldMap.dragX = n;
        WorldMap.dragY = n2;
        WorldMap.dragCenterX = Screen.width - (WorldMap.leftOffset << 1) >> 1;
        WorldMap.dragCenterY = Screen.height - (WorldMap.topOffset << 1) >> 1;
        WorldMap.dragActive = true;
    }

    /**
     * Clears listed together with list removal so the flag always matches groundList membership.
     */
    public static void removeObject(final Entity entity) {
        entity.listed = false;
        WorldMap.groundList.remove(entity);
    }

    /**
     * Limits one scroll step to tileHeight/8 per axis; with tileHeight 32, 10 becomes 4, -10
     * becomes -4 and 3 stays 3.
     */
    public static int clampStep(final int n) {
        return (Math.abs(n) > WorldMap.tileHeight >> 3) ? ((n > 0) ? (WorldMap.tileHeight >> 3) : -(WorldMap.tileHeight >> 3)) : n;
    }

    /**
     * Reduces dx and dy to their signs, packs each into two bits (-1 becomes 3) and looks up
     * dirTable; undefined entries give direction 8.
     */
    private static int directionTo(final int n, final int n2) {
        int n3;
        if (n < 0) {
            n3 = -1;
        } else if (n > 0) {
            n3 = 1;
        } else {
            n3 = 0;
        }
        int n4;
        if (n2 < 0) {
            n4 = -1;
        } else if (n2 > 0) {
            n4 = 1;
        } else {
            n4 = 0;
        }
        // Example: dx -5 and dy 2 pack to 3 | 1<<2 = 7. The codes reach at most 15, so dirTable
        // needs 16 entries.
        final int n5 = n3 & 0x3 | (n4 & 0x3) << 2;
        int dirNum;
        if (WorldMap.dirTable[n5] == -1) {
            Main.logDebug("getDirNum() direction undefined...");
            Main.logDebug("getDirNum(): val == " + n5 + "/" + (n5 & 0x3) + "/" + (n5 >> 2 & 0x3) + "; x==" + n3 + "/" + n + "; y==" + n4 + "/" + n2);
            dirNum = 8;
        } else {
            dirNum = WorldMap.dirTable[n5];
        }
        return dirNum;
    }

    /**
     * Moves the view toward cameraTarget in clamped steps, updating the scroll pixels, the
     * sub-tile offsets and the scroll cell counts together.
     */
    public static void scrollToTarget() {
        final int n = Screen.width >> 1;
        final int n2 = Screen.height >> 1;
        // n3 and n4 are the map tile coordinates under the screen centre; they are computed once,
        // before the stepping loop.
        final int n3 = (WorldMap.scrollX + n - WorldMap.halfTileWidth + (WorldMap.scrollY + n2 << 1)) / WorldMap.scrollLimit;
        final int n4 = ((n2 + WorldMap.scrollY << 1) - (n + WorldMap.scrollX - WorldMap.halfTileWidth)) / WorldMap.scrollLimit;
        if (WorldMap.cameraTarget != null) {
            // The remaining pixel distance between the target and the screen centre; in mode 22 on
            // a landscape screen the centre shifts left by half the magic panel.
            WorldMap.cameraX2 = WorldMap.cameraTarget.pixelX - WorldMap.scrollX - (Screen.width >> 1);
            WorldMap.cameraY2 = WorldMap.cameraTarget.pixelY - WorldMap.scrollY - (Screen.height >> 1);
            if (Game.mode == 22 && Screen.width > Screen.height) {
                WorldMap.cameraX2 -= BattleMagicPanel.screenWidth >> 1;
            }
        }
        if (Game.mode != 22) {
            WorldMap.cameraTarget = null;
        }
        int n5 = clampScroll(WorldMap.cameraX2);
        int clampStep = clampStep(WorldMap.cameraY2);
        final int abs = Math.abs(n5);
        final int abs2 = Math.abs(clampStep);
        if (Game.counts[2] > 0) {
            final int int1;
            if ((int1 = Integer.parseInt((String) Game.settings.get(Entity.counterKeyA))) > 1) {
                Dialog.hasProfiles = true;
                Dialog.showMenuState(31);
                Game.goToScreen(11);
                return;
            }
            Game.settings.put(Entity.counterKeyA, int1 + 1 + "");
        }
        int n6 = 0;
        // Each pass moves one step and takes it off the remaining distance; the loop ends only
        // when both remainders are zero.
        while (n6 == 0) {
            // When the centre tile lies outside the map on one side, any remaining motion further
            // out on that side is zeroed.
            if (n3 < 0 && WorldMap.cameraX2 < 0) {
                WorldMap.cameraX2 = 0;
            }
            if (n3 < 0 && WorldMap.cameraY2 < 0) {
                WorldMap.cameraY2 = 0;
            }
            if (n4 < 0 && WorldMap.cameraX2 > 0) {
                WorldMap.cameraX2 = 0;
            }
            if (n4 < 0 && WorldMap.cameraY2 < 0) {
                WorldMap.cameraY2 = 0;
            }
            if (n3 >= WorldMap.mapWidth && WorldMap.cameraX2 > 0) {
                WorldMap.cameraX2 = 0;
            }
            if (n3 >= WorldMap.mapWidth && WorldMap.cameraY2 > 0) {
                WorldMap.cameraY2 = 0;
            }
            if (n4 >= WorldMap.mapHeight && WorldMap.cameraX2 < 0) {
                WorldMap.cameraX2 = 0;
            }
            if (n4 >= WorldMap.mapHeight && WorldMap.cameraY2 > 0) {
                WorldMap.cameraY2 = 0;
            }
            // The last step is cut to the remainder, so the distance reaches exactly zero.
            if (Math.abs(WorldMap.cameraX2) < abs) {
                n5 = WorldMap.cameraX2;
            }
            if (Math.abs(WorldMap.cameraY2) < abs2) {
                clampStep = WorldMap.cameraY2;
            }
            WorldMap.scrollX += n5;
            WorldMap.scrollY += clampStep;
            WorldMap.gridY += n5;
            WorldMap.subOffsetY += clampStep;
            if (n5 < 0) {
                // Offsets carry into whole cells: gridY wraps by scrollLimit and subOffsetY by
                // tileHeight, moving scrollCellX/Y one cell each time.
                while (WorldMap.gridY < 0) {
                    WorldMap.gridY += WorldMap.scrollLimit;
                    --WorldMap.scrollCellX;
                }
            }
            if (n5 > 0 && WorldMap.gridY >= WorldMap.scrollLimit) {
                WorldMap.gridY -= WorldMap.scrollLimit;
                ++WorldMap.scrollCellX;
            }
            if (clampStep < 0 && WorldMap.subOffsetY < 0) {
                WorldMap.subOffsetY += WorldMap.tileHeight;
                --WorldMap.scrollCellY;
            }
            if (clampStep > 0 && WorldMap.subOffsetY >= WorldMap.tileHeight) {
                WorldMap.subOffsetY -= WorldMap.tileHeight;
                ++WorldMap.scrollCellY;
            }
            WorldMap.cameraX2 -= n5;
            WorldMap.cameraY2 -= clampStep;
            if (WorldMap.cameraX2 == 0 && WorldMap.cameraY2 == 0) {
                n6 = 1;
            }
        }
    }

    /**
     * Entities with cell -1 are not on the grid and are left alone.
     */
    public static void removeFromGrid(final Entity entity) {
        if (entity.cellX == -1 || entity.cellY == -1) {
            return;
        }
        WorldMap.blockCells[entity.cellX][entity.cellY].remove(entity);
    }

    public static void updateEdgeWeights() {
        // Grid blocks are 8×8 tiles, so a full block weighs 64. A map width of 50 leaves restX 2,
        // giving its edge column, block column 50 / 8 = 6, a weight of 16.
        final int restX = WorldMap.mapWidth % 8;
        final int restY = WorldMap.mapHeight % 8;
        // These locals shadow the fields of the same name: the loops run to the field sizes, while
        // the locals mark the index of the partial last block.
        final int gridCols = WorldMap.mapWidth / 8;
        final int gridRows = WorldMap.mapHeight / 8;
        for (int i = 0; i < WorldMap.gridCols; ++i) {
            for (int j = 0; j < WorldMap.gridRows; ++j) {
                // Example: width 50 and height 43 give restX 2 and restY 3; column 6 weighs 16,
                // row 5 weighs 24 and the corner (6,5) weighs 6.
                if (i != gridCols && j != gridRows) {
                    WorldMap.edgeWeights[i][j] = 64;
                }
                else if (i == gridCols && j == gridRows) {
                    WorldMap.edgeWeights[i][j] = restX * restY;
                }
                else if (j != gridRows && restX != 0) {
                    WorldMap.edgeWeights[i][j] = restX * 8;
                }
                else if (i != gridCols && restY != 0) {
                    WorldMap.edgeWeights[i][j] = restY * 8;
                }
                else {
                    WorldMap.edgeWeights[i][j] = 64;
                }
            }
        }
    }

    /**
     * Sets listed together with the list insertion, keeping the flag in step with groundList.
     */
    public static void addObject(final Entity entity) {
        entity.listed = true;
        WorldMap.groundList.add(entity);
    }

    /**
     * True only for the fixed set of codes listed; any other value, negatives included, gives
     * false.
     */
    public static boolean isActionKey(final int n) {
        return n == 96 || n == 97 || n == 98 || n == 99 || n == 100 || n == 101 || n == 102 || n == 103 || n == 104 || n == 105 || n == 106 || n == 107 || n == 108 || n == 109 || n == 110 || n == 111 || n == 112 || n == 113 || n == 114 || n == 115 || n == 116 || n == 117 || n == 118 || n == 119 || n == 120 || n == 121 || n == 122 || n == 123 || n == 131 || n == 132 || n == 133 || n == 134 || n == 135 || n == 136 || n == 224 || n == 225 || n == 226 || n == 227 || n == 228 || n == 11 || n == 12 || n == 247 || n == 144 || n == 145 || n == 146 || n == 147 || n == 148 || n == 149 || n == 150 || n == 151 || n == 152 || n == 153 || n == 154 || n == 155 || n == 229 || n == 230 || n == 156 || n == 160 || n == 161 || n == 162 || n == 163 || n == 164 || n == 165 || n == 166 || n == 167 || n == 168 || n == 169 || n == 170 || n == 171 || n == 174 || n == 175 || n == 176 || n == 177 || n == 178 || n == 179 || n == 180 || n == 181 || n == 182 || n == 59 || n == 60 || n == 61 || n == 62 || n == 63 || n == 183 || n == 184 || n == 185 || n == 186 || n == 187 || n == 188 || n == 189 || n == 172 || n == 173 || n == 190 || n == 191 || n == 192 || n == 193 || n == 194 || n == 195 || n == 196 || n == 197 || n == 198 || n == 199 || n == 200 || n == 201;
    }
}
