package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

public class World implements AnimationHolder {
   public static Unit leaderUnit;
   public static int leaderX;
   public static int leaderY;
   public static Unit targetUnit;
   public static int[] targetPath;
   public static int worldWidth;
   public static int awardTimer;
   public static Animation awardSprite;
   public static ListNode awardList;
   public static Unit awardUnit;
   public static int worldHeight;
   public static ListNode markerList;
   public static MapObject markerObject;
   static ListNode pendingList;
   static int spawnTimer;
   static int lastSpawnType;
   public static int incomeGold;
   public static int incomeTax;
   public static int incomeTrade;
   static int lastTouchX;
   static int lastTouchY;
   static int dragStartX;
   static int dragStartY;
   static int dragIndex;
   static Animation dragSprite;
   static Animation dragShadowSprite;
   public static int[][] tileCosts;
   public static int scrollX;
   public static int scrollY;
   public static boolean awardShown;
   public static int exploreAwardIndex;
   public static Animation exploreAwardSprite;
   public static int exploreAwardCount;
   public static int[] counters;
   public static int bonusIndex;
   public static int[] bonusData;
   public static int bonusTimer;
   public static int bonusX;
   public static int bonusY;
   public static int bonusType;
   public static int bonusValue;
   public static int zoomLevel;
   public static int zoomTarget;
   public static boolean zooming;
   public static int zoomSpeed;
   public static boolean keyUp;
   public static boolean keyDown;
   public static boolean keyLeft;
   public static boolean keyRight;
   public static int keyRepeat;
   public static int keyHoldTime;
   public static int tileWidth;
   public static ListNode floatingTexts;
   public static int hudGold;
   public static int hudPopulation;
   public static int hudHeroes;
   public static int hudBuildings;
   public static int hudMessages;
   static Animation iconGold;
   static Animation iconPopulation;
   static Animation iconHero;
   static Animation iconBuilding;
   static Animation iconFlag;
   static Animation iconSpell;
   static Animation iconMenu;
   static Animation iconBack;
   static Animation iconOk;
   static Animation iconArrow;
   static Animation iconClock;
   public static int messageCount;
   public static int[] messageIds;
   public static int messageIndex;
   public static int[][] messageArgs;
   public static int[] messageTimers;
   public static int selectionX;
   public static int selectionY;
   public static int selectionType;
   public static boolean menuOpen;
   public static boolean buildMode;
   public static boolean spellMode;
   public static boolean flagMode;
   public static int menuX;
   public static int menuY;
   public static boolean menuLocked;
   public static int menuScroll;
   public static int menuItemCount;
   public static int menuSelection;
   public static int menuWidth;
   public static int menuHeight;
   public static int pressX;
   public static int pressY;
   public static int dragX;
   public static int dragY;
   public static int dragDeltaX;
   public static int dragDeltaY;
   public static int releaseX;
   public static int releaseY;
   public static boolean dragging;
   public static int tileHeight;
   static Animation[] hintSprites;
   static int[] hintIds;
   static int hintCount;
   static int hintX;
   static int hintY;
   static int hintWidth;
   static int hintHeight;
   static boolean hintVisible;
   static boolean hintBlinking;
   static boolean hintModal;
   static short[] pathNodes;
   static int pathCost;
   static int pathWidth;
   static int pathHeight;
   static int pathBuffer;
   static int pathSize;
   static int routeX;
   static int routeY;
   static int routeStep;
   public static int[] questIds;
   public static int[] questStates;
   public static int[] questTargets;
   public static int[] questRewards;
   public static int[][] questParams;
   public static int[][][] questConditions;
   public static int[][] questProgress;
   public static int[] questTimers;
   public static int activeQuest;
   public static int[] questFlags;
   public static int[] questGroups;
   public static int[] questOrder;
   public static int questTotal;
   public static int questDone;
   static Unit[] actors;
   static int[] groupSizes2;
   static int[] magicIds;
   static int[] magicStates;
   static int[] magicTimers;
   static int[] actionValues;
   static Unit[] actionSources;
   static Animation[] leftSprites;
   static Animation[] locationSprites;
   static Animation cursorEffect;
   static Animation hintEffect;
   public static int cameraX;
   static int[] hudOffsets;
   public static Animation lockOverlay;
   static boolean valid;
   static int dropCount;
   static int dropIndex;
   static int dropStep;
   static Animation dropSprite;
   static int dropFrame;
   static Vector missionLines;
   static Vector bonusLines;
   static Vector buyLines;
   static Animation[] markers;
   static int[] markerCoords;
   public static int[] musicOrder;
   private static Animation mapSprite;
   private static int[][] grid;
   static int scrollStepX;
   static int scrollStepY;
   static int centerX;
   static int centerY;
   static int lockTextY;
   static int lockTextX;
   static int hudStartX;
   static int hudY;
   static int columnCount;
   static int columnWidth;
   static int hudHeight;
   static int hudRight;
   static String titleText;
   static String subtitleText;
   static int textX;
   static Animation pointerSprite;
   static Animation flagSprite;
   static MapImage backdrop;
   static int[] leftIconBounds;
   static int[] iconBounds;
   public static int cameraY;
   public static int cameraTargetX;
   public static int cameraTargetY;
   public static int cursorX;
   public static int cursorY;
   public static int selectedCellX;
   public static int selectedCellY;
   public static int viewCols;
   public static int viewRows;
   public static int frameCounter;
   public static int gameTime;
   public static boolean paused;
   public static short[][] cellFlags;
   public static int[][] cellObjects;
   public static ListNode[][] tileObjectLists;
   public static ListNode[][] tileEffectLists;
   public static ListNode objects;
   public static boolean mapLoaded;
   public static ListNode buildings;
   public static ListNode units;
   public static ListNode projectiles;
   public static ListNode effects = new ListNode();
   public static ListNode pendingAdds = new ListNode();
   public static ListNode pendingRemovals = new ListNode();
   public static ListNode deadObjects = new ListNode();
   public static ListNode visibleObjects = new ListNode();
   public static int heroCount = 0;
   public static int buildingCount = 0;
   public static int monsterCount = 0;
   public static int lairCount = 0;
   public static int peasantCount = 0;
   public static int guardCount = 0;
   public static int questCount = 0;
   public static int rewardTotal = 0;
   public static int treasury = 0;
   public static int taxIncome = 0;
   public static int expenses = 0;
   public static int deathCount = 0;
   public static int killCount = 0;
   public static int spellCount = 0;
   public static int flagCount = 0;
   public static int exploreCount = 0;
   public static int attackFlagCount = 0;
   public static int defendFlagCount = 0;
   public static int fearFlagCount = 0;
   public static int exploreFlagTotal = 0;
   public static int researchCount = 0;
   public static int upgradeCount = 0;
   public static int marketIncome = 0;
   public static int blacksmithIncome = 0;
   public static int potionCount = 0;
   public static int itemSales = 0;
   public static int taxRate = 20;
   public static int dayCounter = 0;
   public static int nightCounter = 0;
   public static int alarmDelay = 30;
   public static int alarmTimer = 0;
   public static int[] exploreAwardValues = new int[15];
   public static int exploreAwardTimer = 0;
   public static int exploreAwardDelay = 0;
   public static int selectedCount = 0;
   public static int incomeBonus = 0;
   public static int incomeTotal = 0;
   public static final String questSettingsIdMap = new String(new byte[]{98, 97, 108, 114, 111, 103});
   public static final String questRewardCfgIdMap = new String(new byte[]{111, 114, 99});
   public static final String questUnitsCfgIdMap = new String(new byte[]{108, 101, 101, 99, 104});
   public static final String questUnitAuraSlotIdMap = new String(new byte[]{102, 48, 108, 114, 106, 112});
   public static boolean tutorialMode = false;
   static int lastSelectedType = -1;
   public static MapObject selectedObject = null;
   public static boolean soundEnabled = true;
   static int[][] rotationTable = new int[][]{{0, 1, 2, 3}, {3, 1, 2, 0}, {2, 0, 3, 1}, {1, 3, 0, 2}, {0, 2, 3, 1}, {3, 2, 1, 0}};
   public static int alertCount = 0;
   public static int alertTimer = 0;
   public static int alertDelay = 10;
   public static int dayLength = 3600;
   private static int[][] pathCostTable;
   private static int pathWidthCopy;
   private static int pathHeightCopy;
   private static int[] pathBufferCopy;
   private static int pathSizeCopy;
   private static int pathStartX;
   private static int pathStartY;
   private static final int[][] neighbourOffsets;
   private static final int[] dirTable;
   static int effectIndex;
   static boolean effectActive;
   static int innerWidth;
   static int innerHeight;
   static int innerX;
   static int innerY;
   static int scrollDelay;
   static int touchTime;
   static int touchCount;
   static int touchedNode;
   static int lastTouchedNode;
   static boolean touchHeld;
   static boolean touchMoved;
   static int dropTimer;
   static int dropMax;
   static final int[] limitPair;
   public static int pendingTicks;
   public static boolean pendingFlag;
   private static final int seedA;
   private static final int[] seeds;

   static {
      int[] dimensions = new int[]{40, 40};
      pathCostTable = (int[][])Array.newInstance(int.class, dimensions);
      pathWidthCopy = pathCostTable[0].length;
      pathHeightCopy = pathCostTable.length;
      pathBufferCopy = new int[300];
      pathSizeCopy = 0;
      pathStartX = -1;
      pathStartY = -1;
      // neighbour offsets repeated three times so a direction index can be shifted without wrapping
      neighbourOffsets = new int[][]{{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
            {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1},
            {0, 1}, {-1, 1}};
      dirTable = new int[]{-1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1, 10, 11, -1, 9};
      effectIndex = 0;
      effectActive = false;
      innerWidth = Display.screenWidth >> 1;
      innerHeight = Display.screenHeight >> 1;
      innerX = Display.screenWidth - innerWidth >> 1;
      innerY = Display.screenHeight - innerHeight >> 1;
      scrollDelay = 0;
      touchTime = 0;
      touchCount = 0;
      touchedNode = -1;
      lastTouchedNode = -1;
      touchHeld = false;
      touchMoved = false;
      dropTimer = 0;
      dropMax = -1;
      limitPair = new int[]{12, 15};
      pendingTicks = 0;
      pendingFlag = false;
      seedA = RandomUtil.nextSeed();
      seeds = new int[]{seedA, seedA};
   }

   // Looks the key up in the application properties, the system properties and the bundled
   // descriptor, then stores a check value under a fixed key in the results table.
   static int verifyProperty(AppContext context, Hashtable properties, String key, int seed, Hashtable results) {
      int result = RandomUtil.nextSeed();
      String resultKey = new String(RandomUtil.hashKeyName);
      check: {
         String mirrorValue;
         try {
            String storedHash = context.getAppProperty(resultKey);
            String value = context.getAppProperty(key);
            if (value == null) {
               value = System.getProperty(key);
            }

            if (value == null) {
               InputStream stream = Main.getResourceStream(new String(RandomUtil.descriptorPath));
               DataInputStream input = new DataInputStream(stream);
               if (input != null) {
                  search: {
                     try {
                        String line;
                        int separator;
                        do {
                           line = TextReader.readLine(input, false);
                           if (line == null) {
                              break search;
                           }

                           separator = line.indexOf(58);
                        } while(separator <= -1 || !line.substring(0, separator).equals(key));

                        value = line.substring(separator + 2, line.length());
                     } catch (EOFException e) {
                     }
                  }

                  input.close();
               }
            }

            if (value == null) {
               result = -result;
               results.put(resultKey, "" + result);
               return result;
            }

            if (value != null) {
               return result;
            }

            byte[] hash = RandomUtil.hashBytes(value, seed, false);
            int expected;
            if (storedHash == null) {
               expected = -1;
            } else {
               expected = Integer.parseInt(storedHash);
            }

            int high = (hash[0] & 0xff) << 24 | (hash[1] & 0xff) << 16 | (hash[2] & 0xff) << 8;
            int actual = (hash[3] & 0xff) << 0 | high;
            String empty = new String();
            if (Math.abs(expected - actual) < 3 && Math.abs((expected >> 2) - (actual >> 2)) < 2) {
               result = -RandomUtil.nextSeed();
               results.put(resultKey, "" + result);
            }

            resultKey = new String(RandomUtil.mirrorKeyName);
            mirrorValue = context.getAppProperty(resultKey);
            if (mirrorValue.equals(empty)) {
               results.put(resultKey, empty);
               return result;
            }
         } catch (Exception e) {
            break check;
         }

         int index;
         try {
            int length = mirrorValue.length();
            resultKey = "";
            index = length - 1;
         } catch (Exception e) {
            resultKey = "";
            break check;
         }

         try {
            // the value must read the same backwards
            for(; index >= 0; --index) {
               resultKey = resultKey + mirrorValue.charAt(index);
            }

            if (mirrorValue.equals(resultKey)) {
               result -= result - 187335 - (Integer.parseInt(mirrorValue) >> 8);
               results.put(resultKey, "" + result);
            }

            return result;
         } catch (Exception e) {
         }
      }

      result = -result;
      results.put(resultKey, "" + result);
      return result;
   }

   // Reuses a freed unit (state 6) from the unit list when possible, otherwise creates a new object.
   public static MapObject spawnObject(int x, int y, int width, int height, int type, boolean flag, MapObject owner, int level, int team, int flags) {
      if (!isStaticType(type)) {
         ListNode node = units;
         Unit unit = null;
         int reused;
         while(true) {
            if (node == null) {
               reused = 0;
               break;
            }

            unit = (Unit)node.getData();
            if (unit == null) {
               reused = 0;
               break;
            }

            if (unit.state == 6) {
               unit.init(type, x, y, width, height, owner, level, team, flags);
               reused = 1;
               registerObject(unit);
               break;
            }

            node = node.getNext();
         }

         if (reused == 0) {
            Unit created = new Unit();
            created.init(type, x, y, width, height, owner, level, team, flags);
            units.append(created);
            registerObject(created);
            return created;
         }

         return unit;
      }

      MapObject object = new MapObject();
      object.init(type, x, y, width, height);
      registerObject(object);
      return object;
   }

   public static void reset() {
      LoadingScreen.reset();
      releaseTiles(tileObjectLists, true);
      tileObjectLists = (ListNode[][])null;
      releaseTiles(tileEffectLists, false);
      tileEffectLists = (ListNode[][])null;
      if (objects != null) {
         objects.clear();
         objects = null;
      }

      if (buildings != null) {
         buildings.clear();
         buildings = null;
      }

      if (units != null) {
         units.clear();
         units = null;
      }

      if (projectiles != null) {
         projectiles.clear();
         projectiles = null;
      }

      if (effects != null) {
         effects.clear();
         effects = null;
      }

      if (pendingAdds != null) {
         pendingAdds.clear();
         pendingAdds = null;
      }

      if (pendingRemovals != null) {
         pendingRemovals.clear();
         pendingRemovals = null;
      }

      if (deadObjects != null) {
         deadObjects.clear();
         deadObjects = null;
      }

      if (visibleObjects != null) {
         visibleObjects.clear();
         visibleObjects = null;
      }

      if (awardList != null) {
         awardList.clear();
         awardList = null;
      }

      if (floatingTexts != null) {
         floatingTexts.clear();
         floatingTexts = null;
      }

      if (pendingList != null) {
         pendingList.clear();
         pendingList = null;
      }

      if (LoadingScreen.itemBuffer != null) {
         LoadingScreen.itemBuffer.clear();
         LoadingScreen.itemBuffer = null;
      }

      ListNode.clearPool();
      cellFlags = (short[][])null;
      cellObjects = (int[][])null;
      selectedCellY = -1;
      selectedCellX = -1;
      tileCosts = (int[][])null;
      mapLoaded = false;
      leaderX = 0;
      leaderY = 0;
      targetUnit = null;
      targetPath = null;
      heroCount = 0;
      buildingCount = 0;
      monsterCount = 0;
      lairCount = 0;
      peasantCount = 0;
      questCount = 0;
      rewardTotal = 0;
      treasury = 0;
      taxIncome = 0;
      expenses = 0;
      deathCount = 0;
      killCount = 0;
      spellCount = 0;
      flagCount = 0;
      exploreCount = 0;
      attackFlagCount = 0;
      defendFlagCount = 0;
      fearFlagCount = 0;
      exploreFlagTotal = 0;
      researchCount = 0;
      upgradeCount = 0;
      marketIncome = 0;
      blacksmithIncome = 0;
      potionCount = 0;
      itemSales = 0;
      dayCounter = 0;
      nightCounter = 0;
      alarmTimer = 0;
      awardTimer = 0;
      awardSprite = null;
      if (awardList != null) {
         awardList.clear();
         awardList = null;
      }

      awardUnit = null;
      awardShown = false;
      exploreAwardIndex = 0;
      exploreAwardSprite = null;
      exploreAwardCount = 0;
      counters = null;
      exploreAwardValues = null;
      exploreAwardTimer = 0;
      exploreAwardDelay = 0;
      bonusIndex = 0;
      bonusData = null;
      bonusTimer = 0;
      bonusX = 0;
      bonusY = 0;
      bonusType = 0;
      lastSelectedType = -1;
      lastTouchX = -1;
      lastTouchY = -1;
      dragStartX = -1;
      dragStartY = -1;
      dragIndex = -1;
      dragSprite = null;
      dragShadowSprite = null;
      tileCosts = (int[][])null;
      scrollX = 0;
      scrollY = 0;
      selectionX = 0;
      selectionY = 0;
      selectionType = 0;
      menuOpen = false;
      buildMode = false;
      spellMode = false;
      flagMode = false;
      menuX = 0;
      menuY = 0;
      menuLocked = false;
      menuScroll = 0;
      menuItemCount = 0;
      menuSelection = -1;
      menuWidth = 0;
      menuHeight = 0;
      selectedObject = null;
      pressX = 0;
      pressY = 0;
      dragX = 0;
      dragY = 0;
      dragDeltaX = 0;
      dragDeltaY = 0;
      releaseX = 0;
      releaseY = 0;
      dragging = false;
      hudGold = 0;
      hudPopulation = 0;
      hudHeroes = 0;
      hudBuildings = 0;
      hudMessages = 0;
      alertCount = 0;
      alertTimer = 0;
      alertDelay = 10;
      iconGold = null;
      iconPopulation = null;
      iconHero = null;
      iconBuilding = null;
      iconFlag = null;
      iconSpell = null;
      iconMenu = null;
      iconBack = null;
      iconOk = null;
      iconArrow = null;
      iconClock = null;
      mapSprite = null;
      messageCount = 0;
      messageIds = null;
      messageIndex = -1;
      messageArgs = (int[][])null;
      messageTimers = null;
      questIds = null;
      questStates = null;
      questTargets = null;
      questParams = (int[][])null;
      questConditions = (int[][][])null;
      questProgress = (int[][])null;
      questTimers = null;
      activeQuest = -1;
      questFlags = null;
      questOrder = null;
      keyRight = false;
      keyLeft = false;
      keyDown = false;
      keyUp = false;
      spawnTimer = 0;
      zoomLevel = 0;
      zoomSpeed = 0;
      zoomTarget = 0;
      zooming = false;
      keyRepeat = 0;
      lastSpawnType = -1;
      questDone = 0;
      ObjectFilter.clearArray(actors);
      actors = null;
      groupSizes2 = null;
      magicIds = null;
      magicStates = null;
      magicTimers = null;
      actionValues = null;
      ObjectFilter.clearArray(actionSources);
      actionSources = null;
      ObjectFilter.clearArray(leftSprites);
      leftSprites = null;
      ObjectFilter.clearArray(locationSprites);
      locationSprites = null;
      cursorEffect = null;
      hintEffect = null;
      effectActive = false;
      effectIndex = -1;
      hintIds = null;
      ObjectFilter.clearArray(hintSprites);
      hintSprites = null;
      hintCount = 0;
      awardSprite = null;
      exploreAwardSprite = null;
      dragSprite = null;
      dragShadowSprite = null;
      keyHoldTime = 0;
      if (markerList != null) {
         markerList.clear();
         markerList = null;
      }

      markerObject = null;
      stopMusic();
      incomeGold = 0;
      incomeTax = 0;
      incomeTrade = 0;
      incomeBonus = 0;
      incomeTotal = 0;
      Main.gcAndPause();
   }

   public static void removeExploreAward(int index) {
      if (exploreAwardCount == 0) {
         Main.logMessage("!!!ERROR!!! deleteAwardExplore.size==0");
      } else {
         if (exploreAwardIndex == index && LoadingScreen.screenMode == 9) {
            LoadingScreen.screenMode = 0;
            Main.logMessage("delete ExploreAward(" + index + ") curr:" + exploreAwardIndex + " size:" + exploreAwardCount);
         }

         // move the last award into the freed slot
         counters[index << 2] = counters[exploreAwardCount - 1 << 2];
         counters[(index << 2) + 1] = counters[(exploreAwardCount - 1 << 2) + 1];
         counters[(index << 2) + 2] = counters[(exploreAwardCount - 1 << 2) + 2];
         counters[(index << 2) + 3] = counters[(exploreAwardCount - 1 << 2) + 3];
         exploreAwardValues[index] = exploreAwardValues[exploreAwardCount - 1];
         counters[exploreAwardCount - 1 << 2] = 0;
         counters[(exploreAwardCount - 1 << 2) + 1] = 0;
         counters[(exploreAwardCount - 1 << 2) + 2] = 0;
         counters[(exploreAwardCount - 1 << 2) + 3] = 0;
         exploreAwardValues[exploreAwardCount - 1] = 0;
         if (exploreAwardIndex == exploreAwardCount - 1) {
            exploreAwardIndex = index;
         }

         if (exploreAwardIndex == exploreAwardCount) {
            counters[exploreAwardCount - 1 << 2] = counters[exploreAwardCount << 2];
            counters[(exploreAwardCount - 1 << 2) + 1] = counters[(exploreAwardCount << 2) + 1];
            counters[(exploreAwardCount - 1 << 2) + 2] = counters[(exploreAwardCount << 2) + 2];
            counters[(exploreAwardCount - 1 << 2) + 3] = counters[(exploreAwardCount << 2) + 3];
            counters[exploreAwardCount << 2] = 0;
            counters[(exploreAwardCount << 2) + 1] = 0;
            counters[(exploreAwardCount << 2) + 2] = 0;
            counters[(exploreAwardCount << 2) + 3] = 0;
            exploreAwardValues[exploreAwardCount] = 0;
            --exploreAwardIndex;
         }

         --exploreAwardCount;
         refreshExploreAwards(index);
      }
   }

   static void removeEntry(int group, int slot) {
      int removed = (group << 3) + slot;
      int last = (group << 3) + groupSizes2[group] - 1;
      if (groupSizes2[group] > 1 && removed != last) {
         magicIds[removed] = magicIds[last];
         magicStates[removed] = magicStates[last];
         magicTimers[removed] = magicTimers[last];
         actionValues[removed] = actionValues[last];
         actionSources[removed] = actionSources[last];
         Animation.copyAnimation2(leftSprites[last], leftSprites[removed]);
         Animation.copyAnimation2(locationSprites[last], locationSprites[removed]);
      }

      magicIds[last] = -1;
      magicStates[last] = 0;
      magicTimers[last] = 0;
      actionValues[last] = 0;
      actionSources[last] = null;
      leftSprites[last].animId = -1;
      locationSprites[last].animId = -1;
      --groupSizes2[group];
      if (groupSizes2[group] == 0 && actors[group] != null) {
         actors[group].animId2 = -1;
         actors[group] = null;
      }

   }

   public static void setCellFlag(int x, int y, int value) {
      if (x >= 0 && y >= 0 && x < cellFlags.length && y < cellFlags[0].length) {
         if (value == 0) {
            cellFlags[x][y] = (short)(cellFlags[x][y] & -3);
         } else {
            cellFlags[x][y] = (short)(cellFlags[x][y] | 2);
         }

      }
   }

   static void storeEntry(int group, int slot, int magicId, int magicState, int magicTimer, int actionValue, Unit source, Animation leftSprite, Animation locationSprite) {
      int index = (group << 3) + slot;
      magicIds[index] = magicId;
      magicStates[index] = magicState;
      magicTimers[index] = magicTimer;
      actionValues[index] = actionValue;
      actionSources[index] = source;
      leftSprites[index] = leftSprite;
      locationSprites[index] = locationSprite;
   }

   // Each row of the mask is one int; bit n marks the cell n columns right of the origin.
   public static void applyBitmask(int x, int y, int originX, int originY, int width, int height, int[] rows, int value) {
      int cellY = y - originY;

      for(int row = 0; row < height; ++row) {
         int cellX = x - originX;

         for(int column = 0; column < width; ++column) {
            if ((rows[row] >> column & 1) != 0) {
               setCellFlag(cellX, cellY, value);
            }

            ++cellX;
         }

         ++cellY;
      }

   }
}
