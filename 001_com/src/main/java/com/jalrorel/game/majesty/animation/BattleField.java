/*
 * Holds the shared state of a battle map in static fields: cell grids, entity lists, animation
 * layers, award arrays, counters and path-search buffers. All of this state is class-wide, so
 * every method reads and writes the same fields. reset() clears the lists and nulls or zeroes most
 * fields, so the lists and arrays it nulls must be rebuilt before the other methods use them
 * again. acquireObject() takes Units from activeList or creates them, removeAwardExplore()
 * compacts the award arrays, and setCellFlag() with applyTileEdges() marks cells blocked.
 * verifyProperty() looks up a property through several sources and records the outcome under a
 * key.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Image;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All shown members are static, so any BattleField instance shares this one set of state.
 */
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
   public static int cameraX;
   public static int cameraY;
   public static int maxObjectCount;
   public static int objectCounter;
   public static boolean mapLoaded;
   /**
    * Indexed [x][y]; the bit with value 2 is the blocked mark written by setCellFlag, and other
    * bits are kept when it changes.
    */
   public static short[][] cellFlags;
   // Screen x of a cell at [2 * column][row], screen y at [2 * column + 1][row].
   public static int[][] tileHeights;
   /**
    * reset() releases this grid with a true flag and cellObjectsB with a false flag, then nulls
    * both.
    */
   public static EntityNode[][] cellGrid;
   public static EntityNode[][] cellObjectsB;
   public static EntityNode effectList;
   public static boolean inDrawPassFlag;
   public static EntityNode enemyList;
   /**
    * Pool scanned by acquireObject for a Unit in state 6 to reuse; newly created Units are
    * appended here, so it must be non-null when acquireObject runs.
    */
   public static EntityNode activeList;
   public static int difficultyCounter;
   public static Animation spriteLayer;
   public static EntityNode listPending;
   public static Unit lastUnit;
   public static boolean unitSelected;
   /**
    * Index into the award entries; removeAwardExplore moves it along with the entry it points at.
    */
   public static int highlightIndex;
   public static Animation effectLayer;
   public static int itemCount;
   /**
    * Four ints per award, so award i occupies indexes 4*i to 4*i+3; itemCount awards are in use.
    */
   public static int[] itemPositions;
   public static EntityNode listItems;
   public static Unit leader;
   public static int phase;
   public static int pendingCount;
   public static Unit focusUnit;
   public static int[] animSlots;
   public static int startTime;
   public static int endTime;
   static int selectedX;
   static int selectedY;
   static int lastHoverX;
   static int lastHoverY;
   static int selectTimer;
   static Animation cursorAnim;
   static Animation selectAnim;
   public static int[][] cellFlags2;
   public static int blockCols;
   public static int blockRows;
   public static int scrollX;
   public static int scrollY;
   public static int viewportPad;
   public static boolean scrollLock;
   public static boolean scrollMoved;
   public static boolean scrollDirty;
   public static boolean scrollDone;
   public static int pendingEvents;
   public static int bonusKind;
   public static int[] bonusValues;
   public static int bonusCount;
   public static int bonusTimer;
   public static int bonusTimerMax;
   public static int bonusTime;
   public static int bonusLimit;
   public static int cycleTimer;
   public static int action;
   public static boolean hasBonus;
   public static int pauseTimer;
   public static boolean hasFeatureA;
   public static boolean hasFeatureB;
   public static boolean hasFeatureC;
   public static boolean hasFeatureD;
   public static int bonusStep;
   public static int mobSpawnInterval;
   public static EntityNode bonusList;
   public static Entity targetUnit;
   static EntityNode listTriggers;
   static int triggerStep;
   static int triggerIndex;
   public static int enemyCount;
   static Animation backgroundLayer;
   static Animation terrainLayer;
   static Animation roadLayer;
   static Animation buildingLayer;
   static Animation decorLayer;
   static Animation shadowLayer;
   static Animation healthBarLayer;
   static Animation rangeLayer;
   static Animation selectionLayer;
   static Animation minimapLayer;
   static Animation overlayLayer;
   public static int objectCount;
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
   public static int triggerCount;
   public static boolean spriteReady;
   public static int tileOffsetX;
   public static int tileOffsetY;
   public static int animId;
   public static int pendingDeltaX;
   public static int pendingDeltaY;
   public static int spawnRate;
   public static int subTileY;
   public static int hitboxOffsetX;
   public static int hitboxWidth;
   public static int hitboxOffsetY;
   public static int hitboxHeight;
   public static int spawnX;
   public static int spawnY;
   public static boolean spawnActive;
   public static EntityNode dropList;
   public static int cycleCount;
   public static int clock;
   public static int score;
   public static int bestScore;
   public static int scoreBonus;
   static int fxTimer;
   static boolean fxVisible;
   static boolean fxLooping;
   static boolean fxFinished;
   static short[] routeCells;
   static int routeStartX;
   static int routeStartY;
   static int routeEndX;
   static int routeEndY;
   static int routeLength;
   static int routeStep;
   static int routeDirection;
   static int routeCost;
   static int searchX;
   static int searchY;
   static int searchLimit;
   static int searchSteps;
   static int hoverX;
   static int hoverY;
   public static int timedWaveCount;
   public static int[] timedWaveIndex;
   public static int[] timedWaveDelays;
   public static int[] tileCodes;
   public static int tileCodeCount;
   public static int waveTimer;
   static Unit[] actors;
   static int[] groupSizes;
   /**
    * The effect arrays from here through magicFxEnd are parallel, indexed by (slot << 3) + sub as
    * written by setAnimSlot.
    */
   static int[] effectTypes;
   static int[] effectModes;
   static int[] magicTimers;
   static int[] effectValues;
   static Unit[] effectSources;
   static Animation[] entities;
   static Animation[] magicFxEnd;
   static Animation spareAnimA;
   static Animation spareAnimB;
   static Animation[] unitSprites;
   static int[] unitPositions;
   static int unitSpriteCount;
   static int unitSpriteX;
   static int unitSpriteY;
   static int unitSpriteFrame;
   private static Animation clockLayer;
   private static int[][] pathCosts;
   static int messageTimer;
   static int messageX;
   static int messageY;
   static int messageWidth;
   static int messageHeight;
   static int messageLines;
   static int messageScroll;
   static String titleText;
   static String subtitleText;
   static int messageColor;
   static Animation messageFrame;
   static Animation messageIcon;
   static Image previewImage;
   static int[] textOffsets;
   static int[] textLengths;
   static int textLineCount;
   static Vector pendingMessages;
   static Vector shownMessages;
   static Vector queuedEvents;
   public static int[] eventArgs;
   /**
    * These lists exist from class load, but reset() clears and nulls them.
    */
   public static EntityNode listEffects = new EntityNode();
   public static EntityNode dustList = new EntityNode();
   public static EntityNode listDrops = new EntityNode();
   public static EntityNode listParticles = new EntityNode();
   public static EntityNode decalList = new EntityNode();
   public static int killCount = 0;
   public static int hitCount = 0;
   public static int missCount = 0;
   public static int coinCount = 0;
   public static int keyCount = 0;
   public static int bossCount = 0;
   public static int collectedA = 0;
   public static int collectedB = 0;
   public static int counterX = 0;
   public static int baseIncome = 0;
   public static int arrowCount = 0;
   public static int bombCount = 0;
   public static int boxCount = 0;
   public static int crateCount = 0;
   public static int barrierCount = 0;
   public static int resourceCap = 0;
   public static int buildPhase = 0;
   public static int doorCount = 0;
   public static int killGoal = 0;
   public static int bossSpawnCount = 0;
   public static int goldCollected = 0;
   public static int goldSpent = 0;
   public static int heroCount = 0;
   public static int heroesLost = 0;
   public static int buildingCount = 0;
   public static int buildingsLost = 0;
   public static int spawnLimit = 20;
   public static int questCount = 0;
   public static int questsDone = 0;
   public static int maxHeroCount = 30;
   public static int rewardTotal = 0;
   /**
    * One value per award, parallel to itemPositions; reset() nulls it, so it must be reallocated
    * before awards are removed again.
    */
   public static int[] counterSlots = new int[15];
   public static int awardTotal = 0;
   public static int awardTaken = 0;
   public static int frameCount = 0;
   public static int waveNumber = 0;
   /**
    * Constant strings built from byte arrays when the class loads.
    */
   public static final String primaryTag = new String(new byte[]{98, 97, 108, 114, 111, 103});
   public static final String secondaryTag = new String(new byte[]{111, 114, 99});
   public static final String tertiaryTag = new String(new byte[]{108, 101, 101, 99, 104});
   public static final String attemptsKey = new String(new byte[]{102, 48, 108, 114, 106, 112});
   /**
    * -1 means no selection; reset() restores -1.
    */
   static int lastSelection = -1;
   public static Entity focusObject = null;
   public static boolean autoScroll = true;
   /**
    * Six orderings of the four indexes 0 to 3.
    */
   static int[][] directionOrders = {{0, 1, 2, 3}, {3, 1, 2, 0}, {2, 0, 3, 1}, {1, 3, 0, 2}, {0, 2, 3, 1}, {3, 2, 1, 0}};
   public static int idleCounter = 0;
   public static int idleTimer = 0;
   public static int incomeAmount = 10;
   public static int maxTime = 3600;
   /**
    * Fixed 40 by 40 grid allocated once in the static block; its width and height are read from
    * the array.
    */
   private static int[][] pathGrid;
   private static int pathGridWidth;
   private static int pathGridHeight;
   /**
    * Fixed capacity of 300 entries.
    */
   private static int[] pathQueue;
   private static int pathQueueSize;
   private static int pathTargetX;
   private static int pathTargetY;
   /**
    * The same eight offset pairs repeated three times, 24 entries in all, so index i and index i +
    * 8 give the same offset for any i from 0 to 15.
    */
   private static final int[][] neighborOffsets;
   private static final int[] dirLookup;
   static int cooldown;
   static boolean cooldownStarted;
   static int halfScreenWidth;
   static int halfScreenHeight;
   static int viewMarginX;
   static int viewMarginY;
   static int scrollStep;
   static int dragStartX;
   static int dragIndex;
   static int touchIndex;
   static boolean touchActive;
   static boolean touchMoved;
   static int touchTarget;
   public static int tapCount;
   public static boolean tapHandled;
   /**
    * Set once from Codec.magic() when the class loads.
    */
   private static final int checkValue;
   private static final int[] checkValues;

   static {
      // Runs once at class load, so the screen-based values below use Display.width and
      // Display.height as they are at that moment and do not follow later changes.
      pathGrid = new int[40][40];
      pathGridWidth = pathGrid[0].length;
      pathGridHeight = pathGrid.length;
      pathQueue = new int[300];
      pathQueueSize = 0;
      pathTargetX = -1;
      pathTargetY = -1;
      neighborOffsets = new int[][]{{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
            {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1},
            {0, 1}, {-1, 1}};
      // Sixteen entries, so valid indexes are 0 to 15. An entry of -1 means that index has no
      // direction.
      dirLookup = new int[]{-1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1, 10, 11, -1, 9};
      cooldown = 0;
      cooldownStarted = false;
      halfScreenWidth = Display.width >> 1;
      halfScreenHeight = Display.height >> 1;
      // Shift binds after subtraction, so this is (width - width/2) / 2; for width 240 it gives
      // 120 - 60... that is, half 120 and margin 60; for width 241 half is 120 and margin is 121
      // >> 1 = 60.
      viewMarginX = Display.width - halfScreenWidth >> 1;
      viewMarginY = Display.height - halfScreenHeight >> 1;
      scrollStep = 0;
      dragStartX = 0;
      dragIndex = -1;
      touchIndex = -1;
      touchActive = false;
      touchMoved = false;
      touchTarget = -1;
      tapCount = 0;
      tapHandled = false;
      checkValue = Codec.magic();
      // Two copies of the same value.
      checkValues = new int[]{checkValue, checkValue};
   }

   // Compares an application property with its decoded counterpart and records the outcome in results.
   static int verifyProperty(GameMain midlet, Hashtable table, String key, int seed, Hashtable results) {
      // Starting value; the failure paths negate it before recording and returning it.
      int result = Codec.magic();
      // The key under which the outcome is recorded in results.
      String name = new String(Codec.checkKey);
      check: {
         String extra;
         try {
            // The value stored under the record key; it is parsed as a number further on.
            String stored = midlet.getProperty(name);
            // Lookup order is the application property, then the system property, then the
            // manifest resource.
            String value = midlet.getProperty(key);
            if (value == null) {
               value = System.getProperty(key);
            }

            if (value == null) {
               // Reads the manifest line by line looking for a "name: value" line whose name
               // equals key.
               InputStream stream = Main.openResource(new String(Codec.manifestPath));
               DataInputStream input = new DataInputStream(stream);
               if (input != null) {
                  lines: {
                     try {
                        String line;
                        int colon;
                        do {
                           line = TextReader.readLine(input, false);
                           // End of input leaves value null and exits the search block.
                           if (line == null) {
                              break lines;
                           }

                           // Lines with no colon, or whose text before the colon differs from key,
                           // are skipped.
                           colon = line.indexOf(':');
                        } while (colon <= -1 || !line.substring(0, colon).equals(key));

                        // Skips the colon and one following character; for "Key: abc" the colon is
                        // at 3, so value is taken from index 5, giving "abc".
                        value = line.substring(colon + 2, line.length());
                     } catch (EOFException e) {
                     }
                  }

                  // Closed whether or not the key was found; an EOFException during reading is
                  // treated the same as reaching the end.
                  input.close();
               }
            }

            // No source had the key: the negated value is recorded under the record key and
            // returned.
            if (value == null) {
               result = -result;
               results.put(name, "" + result);
               return result;
            }

            // A found value returns the starting result without recording anything.
            if (value != null) {
               return result;
            }

            byte[] bytes = Codec.decode(value, seed, false);
            int storedNumber;
            if (stored == null) {
               storedNumber = -1;
            } else {
               storedNumber = Integer.parseInt(stored);
            }

            // Packs the first four decoded bytes big-endian into one int; bytes 0, 0, 1, 2 give
            // 258.
            int high = (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8;
            int packed = (bytes[3] & 0xff) << 0 | high;
            String empty = new String();
            // Counts as a match when the two numbers differ by less than 3 and their values
            // shifted right by two differ by less than 2.
            if (Math.abs(storedNumber - packed) < 3 && Math.abs((storedNumber >> 2) - (packed >> 2)) < 2) {
               result = -Codec.magic();
               results.put(name, "" + result);
            }

            name = new String(Codec.extraKey);
            extra = midlet.getProperty(name);
            if (extra.equals(empty)) {
               results.put(name, empty);
               return result;
            }
         } catch (Exception e) {
            // Any exception in the lookup jumps to the failure tail at the end of the method.
            break check;
         }

         int index;
         try {
            int length = extra.length();
            name = "";
            index = length - 1;
         } catch (Exception e) {
            name = "";
            break check;
         }

         try {
            for (; index >= 0; index--) {
               // Builds extra reversed, one character at a time from the end.
               name = name + extra.charAt(index);
            }

            if (extra.equals(name)) {
               // Works out to result = 187335 + (parsed extra >> 8); for extra "5" the shift gives
               // 0 and the result is 187335.
               result -= result - 187335 - (Integer.parseInt(extra) >> 8);
               results.put(name, "" + result);
            }

            return result;
         } catch (Exception e) {
         }
      }

      // Failure tail: the value is negated, recorded under the current name and returned.
      result = -result;
      results.put(name, "" + result);
      return result;
   }

   public static Entity acquireObject(int x, int y, int w, int h, int kind, boolean flag, Entity owner, int p1, int p2, int p3) {
      Object o;
      // When isGameKey(kind) holds, a fresh Entity is built and placed, and it is neither pooled
      // nor added to activeList.
      if (!isGameKey(kind)) {
         o = null;
         EntityNode node = activeList;
         boolean found = false;

         // Walks activeList, skipping Units whose state is not 6; the first Unit in state 6 is
         // re-initialised with the new arguments, placed and returned.
         while(true) {
            if (node != null) {
               o = (Unit)node.value();
               // A node with a null value ends the scan with found still false, just as reaching
               // the end of the list does.
               if (o != null) {
                  // Only units in state 6 are reused.
                  if (((Unit)o).state != 6) {
                     node = node.next();
                     continue;
                  }

                  ((Unit)o).init(kind, x, y, w, h, owner, p1, p2, p3);
                  found = true;
                  placeObject((Unit)o);
               }
            }

            // No reusable Unit was found, so a new one is created, added to the pool for later
            // reuse and placed.
            if (!found) {
               o = new Unit();
               ((Unit)o).init(kind, x, y, w, h, owner, p1, p2, p3);
               activeList.add((Unit)o);
               placeObject((Unit)o);
               return (Entity)o;
            }

            return (Unit)o;
         }
      } else {
         o = new Entity();
         ((Entity)o).init(kind, x, y, w, h);
         placeObject((Entity)o);
         return (Entity)o;
      }
   }

   /**
    * Lists are cleared before being nulled so their nodes go back through clear() before
    * EntityNode.releasePool() runs.
    */
   public static void reset() {
      BuildScreen.reset();
      releaseObjectGrid(cellGrid, true);
      cellGrid = null;
      releaseObjectGrid(cellObjectsB, false);
      cellObjectsB = null;
      if (effectList != null) {
         effectList.clear();
         effectList = null;
      }

      if (enemyList != null) {
         enemyList.clear();
         enemyList = null;
      }

      if (activeList != null) {
         activeList.clear();
         activeList = null;
      }

      if (listItems != null) {
         listItems.clear();
         listItems = null;
      }

      if (listEffects != null) {
         listEffects.clear();
         listEffects = null;
      }

      if (dustList != null) {
         dustList.clear();
         dustList = null;
      }

      if (listDrops != null) {
         listDrops.clear();
         listDrops = null;
      }

      if (listParticles != null) {
         listParticles.clear();
         listParticles = null;
      }

      if (decalList != null) {
         decalList.clear();
         decalList = null;
      }

      if (listPending != null) {
         listPending.clear();
         listPending = null;
      }

      if (dropList != null) {
         dropList.clear();
         dropList = null;
      }

      if (listTriggers != null) {
         listTriggers.clear();
         listTriggers = null;
      }

      if (BuildScreen.childList != null) {
         BuildScreen.childList.clear();
         BuildScreen.childList = null;
      }

      // Runs after every list above has been cleared.
      EntityNode.releasePool();
      cellFlags = null;
      tileHeights = null;
      // -1 rather than 0 for both scroll bases.
      scrollBaseY = -1;
      scrollBaseX = -1;
      cellFlags2 = null;
      inDrawPassFlag = false;
      phase = 0;
      pendingCount = 0;
      focusUnit = null;
      animSlots = null;
      killCount = 0;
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
      boxCount = 0;
      crateCount = 0;
      barrierCount = 0;
      resourceCap = 0;
      buildPhase = 0;
      doorCount = 0;
      killGoal = 0;
      bossSpawnCount = 0;
      goldCollected = 0;
      goldSpent = 0;
      heroCount = 0;
      heroesLost = 0;
      buildingCount = 0;
      buildingsLost = 0;
      questCount = 0;
      questsDone = 0;
      rewardTotal = 0;
      difficultyCounter = 0;
      spriteLayer = null;
      if (listPending != null) {
         listPending.clear();
         listPending = null;
      }

      lastUnit = null;
      unitSelected = false;
      highlightIndex = 0;
      effectLayer = null;
      itemCount = 0;
      itemPositions = null;
      // Nulled here, unlike its declaration, which allocates 15 entries.
      counterSlots = null;
      awardTotal = 0;
      awardTaken = 0;
      bonusKind = 0;
      bonusValues = null;
      bonusCount = 0;
      bonusTimer = 0;
      bonusTimerMax = 0;
      bonusTime = 0;
      lastSelection = -1;
      selectedX = -1;
      selectedY = -1;
      lastHoverX = -1;
      lastHoverY = -1;
      selectTimer = -1;
      cursorAnim = null;
      selectAnim = null;
      cellFlags2 = null;
      blockCols = 0;
      blockRows = 0;
      scrollX = 0;
      scrollY = 0;
      viewportPad = 0;
      scrollLock = false;
      scrollMoved = false;
      scrollDirty = false;
      scrollDone = false;
      pendingEvents = 0;
      triggerCount = 0;
      spriteReady = false;
      tileOffsetX = 0;
      tileOffsetY = 0;
      animId = -1;
      pendingDeltaX = 0;
      pendingDeltaY = 0;
      focusObject = null;
      spawnRate = 0;
      subTileY = 0;
      hitboxOffsetX = 0;
      hitboxWidth = 0;
      hitboxOffsetY = 0;
      hitboxHeight = 0;
      spawnX = 0;
      spawnY = 0;
      spawnActive = false;
      cycleCount = 0;
      clock = 0;
      score = 0;
      bestScore = 0;
      scoreBonus = 0;
      idleCounter = 0;
      idleTimer = 0;
      // Restored to its declared starting value of 10; spawnLimit, maxHeroCount and maxTime are
      // not touched here.
      incomeAmount = 10;
      backgroundLayer = null;
      terrainLayer = null;
      roadLayer = null;
      buildingLayer = null;
      decorLayer = null;
      shadowLayer = null;
      healthBarLayer = null;
      rangeLayer = null;
      selectionLayer = null;
      minimapLayer = null;
      overlayLayer = null;
      clockLayer = null;
      objectCount = 0;
      objectPositions = null;
      // Marker and timed-wave counts go back to -1, not 0.
      markerCount = -1;
      markerFrames = null;
      markerTypes = null;
      markerStates = null;
      markerTimes = null;
      markerSteps = null;
      timedWaveCounts = null;
      timedWaveTypes = null;
      timedWavePauses = null;
      timedWaveSpawnIds = null;
      timedWaveCount = -1;
      timedWaveIndex = null;
      tileCodes = null;
      hasFeatureD = false;
      hasFeatureC = false;
      hasFeatureB = false;
      hasFeatureA = false;
      triggerStep = 0;
      cycleTimer = 0;
      pauseTimer = 0;
      action = 0;
      hasBonus = false;
      bonusStep = 0;
      triggerIndex = -1;
      waveTimer = 0;
      // Each effect and sprite array is passed to EnemyAnimator.clearArray before its reference is
      // dropped.
      EnemyAnimator.clearArray(actors);
      actors = null;
      groupSizes = null;
      effectTypes = null;
      effectModes = null;
      magicTimers = null;
      effectValues = null;
      EnemyAnimator.clearArray(effectSources);
      effectSources = null;
      EnemyAnimator.clearArray(entities);
      entities = null;
      EnemyAnimator.clearArray(magicFxEnd);
      magicFxEnd = null;
      spareAnimA = null;
      spareAnimB = null;
      cooldownStarted = false;
      // -1 here, while the static block starts it at 0.
      cooldown = -1;
      unitPositions = null;
      EnemyAnimator.clearArray(unitSprites);
      unitSprites = null;
      unitSpriteCount = 0;
      spriteLayer = null;
      effectLayer = null;
      cursorAnim = null;
      selectAnim = null;
      mobSpawnInterval = 0;
      if (bonusList != null) {
         bonusList.clear();
         bonusList = null;
      }

      targetUnit = null;
      disableMusic();
      enemyCount = 0;
      startTime = 0;
      endTime = 0;
      waveNumber = 0;
      // Called last, once every reference above has been dropped.
      Main.collectGarbage();
   }

   /**
    * Removes award slot by moving the last award into it; slot must be below itemCount.
    */
   public static void removeAwardExplore(int slot) {
      int[] items;
      // With no awards it only logs, and the arrays and count stay unchanged.
      if (itemCount == 0) {
         Main.log("!!!ERROR!!! deleteAwardExplore.size==0");
      } else {
         // Removing the highlighted award while BuildScreen.stage is 9 sends the stage back to 0.
         if (highlightIndex == slot && BuildScreen.stage == 9) {
            BuildScreen.stage = 0;
            Main.log("delete ExploreAward(" + slot + ") curr:" + highlightIndex + " size:" + itemCount);
         }

         // Move the last award into the freed slot, four values per award.
         itemPositions[slot << 2] = itemPositions[itemCount - 1 << 2];
         itemPositions[(slot << 2) + 1] = itemPositions[(itemCount - 1 << 2) + 1];
         itemPositions[(slot << 2) + 2] = itemPositions[(itemCount - 1 << 2) + 2];
         itemPositions[(slot << 2) + 3] = itemPositions[(itemCount - 1 << 2) + 3];
         counterSlots[slot] = counterSlots[itemCount - 1];
         // These aliases zero the four values of the last award after they were copied into slot,
         // and counterSlots is cleared to match.
         items = itemPositions;
         int firstIndex = itemCount - 1 << 2;
         int[] secondItems = itemPositions;
         int secondIndex = (itemCount - 1 << 2) + 1;
         int[] thirdItems = itemPositions;
         int thirdIndex = (itemCount - 1 << 2) + 2;
         itemPositions[(itemCount - 1 << 2) + 3] = 0;
         thirdItems[thirdIndex] = 0;
         secondItems[secondIndex] = 0;
         items[firstIndex] = 0;
         counterSlots[itemCount - 1] = 0;
         // When the highlight was on the moved last award, it follows that award to its new slot.
         if (highlightIndex == itemCount - 1) {
            highlightIndex = slot;
         }

         // Covers a highlight one past the last entry: the entry at itemCount moves down one place
         // and the highlight drops with it. For itemCount 3, slot 0 and highlight 3, entry 2 goes
         // to 0, entry 3 goes to 2, the highlight becomes 2 and the count becomes 2.
         if (highlightIndex == itemCount) {
            itemPositions[itemCount - 1 << 2] = itemPositions[itemCount << 2];
            itemPositions[(itemCount - 1 << 2) + 1] = itemPositions[(itemCount << 2) + 1];
            itemPositions[(itemCount - 1 << 2) + 2] = itemPositions[(itemCount << 2) + 2];
            itemPositions[(itemCount - 1 << 2) + 3] = itemPositions[(itemCount << 2) + 3];
            items = itemPositions;
            firstIndex = itemCount << 2;
            secondItems = itemPositions;
            secondIndex = (itemCount << 2) + 1;
            thirdItems = itemPositions;
            thirdIndex = (itemCount << 2) + 2;
            itemPositions[(itemCount << 2) + 3] = 0;
            thirdItems[thirdIndex] = 0;
            secondItems[secondIndex] = 0;
            items[firstIndex] = 0;
            counterSlots[itemCount] = 0;
            --highlightIndex;
         }

         // The count drops before remapObjectIds runs, so that call sees the reduced size.
         --itemCount;
         remapObjectIds(slot);
      }

   }

   /**
    * Sets the offset from the current screen centre to the cell at (col, row). For a cell x of
    * 300, scrollX 100 and width 240, the X delta is 300 - 100 - 120 = 80.
    */
   public static void setPendingDelta(int col, int row) {
      pendingDeltaX = tileHeights[col << 1][row] - scrollX - (Display.width >> 1);
      pendingDeltaY = tileHeights[(col << 1) + 1][row] - scrollY - (Display.height >> 1);
   }

   public static void setCellFlag(int x, int y, int blocked) {
      // Coordinates outside the grid are ignored; y is checked against the first column's length,
      // so every column is taken to have the same length.
      if (x >= 0 && y >= 0 && x < cellFlags.length && y < cellFlags[0].length) {
         if (blocked == 0) {
            // AND with -3 clears only the bit with value 2, so 7 becomes 5.
            cellFlags[x][y] = (short)(cellFlags[x][y] & -3);
         } else {
            // OR with 2 sets that bit, so 5 becomes 7; any nonzero blocked counts as set.
            cellFlags[x][y] = (short)(cellFlags[x][y] | 2);
         }

      }
   }

   static void setAnimSlot(int slot, int sub, int type, int mode, int timer, int value, Unit source, Animation anim1, Animation anim2) {
      // Eight entries per slot, so slot 2 with sub 3 writes index 19; a sub outside 0 to 7 lands
      // in a neighbouring slot.
      int index = (slot << 3) + sub;
      effectTypes[index] = type;
      effectModes[index] = mode;
      magicTimers[index] = timer;
      effectValues[index] = value;
      effectSources[index] = source;
      entities[index] = anim1;
      magicFxEnd[index] = anim2;
   }

   /**
    * Each rows[row] is a bitmask, and bit b marks the cell at column x - originX + b, row y -
    * originY + row. Only set bits are written, so cells with clear bits keep their flags, and
    * off-grid cells are dropped by setCellFlag.
    */
   public static void applyTileEdges(int x, int y, int originX, int originY, int width, int height, int[] rows, int blocked) {
      int rowPos = y - originY;

      // The loop header advances rowPos while row advances at the end of the body, so the two stay
      // in step.
      for(int row = 0; row < height; ++rowPos) {
         int col = x - originX;

         for(int bit = 0; bit < width; ++col) {
            // For x 5, originX 2 and rows[0] = 5 (binary 101) with width 3, columns 3 and 5 are
            // written and column 4 is left alone.
            if ((rows[row] >> bit & 1) != 0) {
               setCellFlag(col, rowPos, blocked);
            }

            ++bit;
         }

         ++row;
      }

   }
}
