/*
 * Keeps the running level as static state: the isometric tile map with packed tile flags, 8x8-tile
 * block grids and lists of objects, building counts, timed spawn events and raid waves, per-unit
 * magic slots, and camera and HUD sprites. load, or loadLevel for the generated variant, calls
 * reset and then rebuilds all of it from a level stream; update and the renderers read the lists,
 * magic arrays and sprites it creates, so it must run first. update is the per-tick step: magic,
 * days, camera, objects through evaluateUnits, spawns, automatic building and the battlePhase end
 * screens. renderMap draws terrain, block edges and HUD, renderObjects draws the depth-sorted
 * objects, and render draws a separate node selection screen.
 */
package com.jalrorel.game.majesty;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;
import java.io.IOException;


public class World implements AnimationHolder {
   public static Unit leaderUnit;
   public static int leaderX;
   public static int leaderY;
   public static Unit targetUnit;
   public static int[] lookupTable;
   public static int worldWidth;
   public static int specialHomeCount;
   public static Animation awardSprite;
   public static ListNode awardList;
   public static Unit awardUnit;
   public static int worldHeight;
   public static ListNode markerList;
   public static MapObject markerObject;
   public static ListNode pendingList;
   public static int spawnTimer;
   static int lastSpawnType;
   public static int incomeGold;
   public static int incomeTax;
   public static int incomeTrade;
   static int hitLeft;
   static int flashY;
   static int dragStartX;
   static int dragStartY;
   static int armor;
   static Animation dragSprite;
   static Animation dragShadowSprite;
   public static int[][] tileCosts;
   public static boolean awardShown;
   public static int exploreAwardIndex;
   public static Animation cursorEffect;
   public static int exploreAwardCount;
   public static int[] counters;
   public static int bonusIndex;
   public static int[] bonusList;
   public static int bonusMin;
   public static int bonusDelay;
   public static int bonusDelayCopy;
   public static int bonusType;
   public static int bonusValue;
   /**
    * 0 while the level runs. evaluateUnits sets 1 or 2 when the level ends; update then opens the
    * matching end screen every 200 ticks, and phase 2 becomes 3 once its screen is opened.
    */
   public static int battlePhase;
   /**
    * Reason code for the end, such as 7 in mode 4, 8 and 9 in mode 7, or 14 and 15 in mode 2. Mode
    * 8 also steps it through 12 and 13 for its message chain, and 5 lets alternate choose between
    * the two outcomes.
    */
   public static int battleSubState;
   /**
    * Picks the second outcome in evaluateUnits' substate-5 and plain endings, and records that
    * mode 8's three messages have been shown.
    */
   public static boolean alternate;
   /**
    * Ticks since a phase was set; each time it reaches a multiple of 200, update opens the end
    * screen and sets it back to 0.
    */
   public static int pendingAction;
   public static boolean fastMode;
   public static boolean hideMenu;
   public static boolean hideTimer;
   public static boolean hideStatus;
   public static int keyRepeat;
   public static int periodTicks;
   public static int tileWidth;
   public static ListNode floatingTexts;
   /**
    * Day number; update raises it every 1200 ticks of dayTicks.
    */
   public static int dayCount;
   public static int hudPopulation;
   /**
    * Player gold, shown on the HUD and compared with the 40000 and 50000 goals of modes 7 and 14
    * and with the challenge price steps.
    */
   public static int gold;
   public static int hudBuildings;
   public static int hudMessages;
   static Animation buttonLeft;
   static Animation iconPopulation;
   static Animation buttonLeftBack;
   static Animation buttonRight;
   static Animation iconFlag;
   static Animation buttonRightBack;
   static Animation buttonUp;
   static Animation buttonUpAlt;
   static Animation buttonUpBack;
   static Animation buttonDown;
   static Animation buttonDownAlt;
   public static int messageCount;
   /**
    * Timed events, parallel arrays of 24 used up to eventCount: eventKeys packs the spawn tile as
    * x << 16 | y, eventData lists unit types and eventTypes holds the start day. The period, unit
    * count, end day and unit state sit in eventTimers, eventSlots, cooldowns and eventStates.
    */
   public static int[] eventKeys;
   public static int eventCount;
   public static int[][] eventData;
   public static int[] eventTypes;
   /**
    * Camera offset in map pixels; terrain and objects are drawn at their map position minus it.
    */
   public static int cameraX2;
   public static int cameraY;
   public static int selectionType;
   public static boolean menuOpen;
   public static boolean buildMode;
   public static boolean spellMode;
   public static boolean flagMode;
   public static int cursorX;
   public static int cursorY;
   public static boolean menuLocked;
   /**
    * Whole tiles the camera has moved, counted by scrollView with subPixelX and subPixelY; update
    * turns them into the tile column and row of the view.
    */
   public static int scrollOffsetX;
   public static int scrollOffsetY;
   public static int animId;
   public static int menuWidth;
   public static int menuHeight;
   public static int pressX;
   public static int subPixelY;
   public static int dragX;
   public static int dragY;
   public static int dragDeltaX;
   public static int dragDeltaY;
   public static int releaseX;
   public static int releaseY;
   public static boolean dragging;
   public static int tileHeight;
   /**
    * Up to 100 short effect sprites started by spawnSprite; the first spriteCount are live.
    */
   static Animation[] sprites;
   static int[] hintIds;
   static int spriteCount;
   static int hintX;
   static int hintY;
   static int hintWidth;
   static int hintHeight;
   static boolean hintVisible;
   static boolean hintBlinking;
   static boolean hintModal;
   static short[] pathNodes;
   static int pathWidth;
   static int pathHeight;
   /**
    * Number of steps waiting in pathBuffer.
    */
   static int pathSize;
   static int routeX;
   static int routeY;
   static int routeStep;
   /**
    * Alternate value per timed event, set by loadLevel's spawner events: the first value of
    * OFFSET_TABLE for the first event of a point, -1 for the second.
    */
   public static int[] spawnerAlt;
   public static int[] eventTimers;
   public static int[] eventSlots;
   public static int[] questRewards;
   /**
    * Raid groups, one per 254 record or raid point: per wave a unit count in groupItems, a tick
    * time in groupTimers and unit types in groupData. groupKeys packs the tile, and groupSizes
    * holds the index of the next wave.
    */
   public static int[][] groupItems;
   public static int[][][] groupData;
   public static int[][] groupTimers;
   public static int[] groupKeys;
   public static int groupCount;
   public static int[] groupSizes;
   public static int[] questGroups;
   /**
    * Build list from the level, each entry first byte << 16 | second byte; lookupEntry searches it
    * by type.
    */
   public static int[] eventTable;
   public static int questTotal;
   public static int questDone;
   /**
    * Owner unit of each of the 50 magic groups, null when free; a unit's animId2 names its group.
    */
   static Unit[] actors;
   /**
    * Number of entries in each group, from 0 to 8.
    */
   static int[] groupSizes2;
   /**
    * Per-entry magic id, state (1, 2 or 3), timer and value, stored at (group << 3) + slot.
    */
   static int[] magicIds;
   static int[] magicStates;
   static int[] magicTimers;
   static int[] actionValues;
   /**
    * Unit an entry refers to, such as the other unit of magic 15, 18 and 20, whose hit is credited
    * to it.
    */
   static Unit[] actionSources;
   /**
    * Two sprites per entry: renderGroup draws the left ones and renderLocations the location ones.
    */
   static Animation[] leftSprites;
   static Animation[] locationSprites;
   public static Animation hintEffect;
   /**
    * Lock icon bounds: width, height, frame count and current highlight frame. leftIconBounds and
    * iconBounds hold the same four values for the two softkeys.
    */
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
   /**
    * Marker sprites of the selection screen; markerCoords gives each six ints, the first two its
    * offset on the map.
    */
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
   public static int cameraTargetX;
   public static int cameraTargetY;
   /**
    * Column and row of the first tile the loader finds on screen with the camera at 0; update
    * builds the view's tile position from them.
    */
   public static int originX;
   public static int limitX;
   public static int viewCols;
   public static int viewRows;
   public static int gameTime;
   /**
    * Set once marked tiles pass maxOccupiedTiles in this level, so the progress award is checked
    * only once.
    */
   public static boolean limitReached;
   /**
    * Packed per-tile bits, indexed [column][row]: bit 0 is set by revealTile and read by the block
    * edge code, bit 1 is the wall bit of setCellFlag and buildPath, bit 2 (value 4) asks renderMap
    * to redraw, bits 3 to 9 hold the terrain frame and bits 10 to 15 the edge frame.
    */
   public static short[][] tileFlags;
   /**
    * Screen position of each tile's top corner before the camera: [col << 1][row] is x and [(col
    * << 1) + 1][row] is y.
    */
   public static int[][] nodeTable;
   /**
    * Objects listed by 8x8-tile block, [block column][block row]; each cell list is created on
    * first use by registerObject. Locked objects go to airObjects instead.
    */
   public static ListNode[][] groundObjects;
   /**
    * Block lists of locked objects; update runs only the blocks near the view.
    */
   public static ListNode[][] airObjects;
   /**
    * Events made by spawnEventAt; update runs them every tick and renderObjects draws the listed
    * types when on screen.
    */
   public static ListNode bulletList;
   public static boolean mapLoaded;
   /**
    * Objects registered as on screen; sortUnits orders them by depth and renderObjects draws them
    * in that order.
    */
   public static ListNode allObjects;
   /**
    * Every unit of the level, including freed ones in state 6 that spawnObject can recycle.
    */
   public static ListNode activeList;
   public static ListNode effects = new ListNode();
   public static ListNode pendingAdds = new ListNode();
   public static ListNode pendingRemovals = new ListNode();
   /**
    * Building and hero counts kept by the object code; reset and the loaders set them back to 0.
    */
   public static int heroCount = 0;
   public static int blacksmithCount = 0;
   public static int buildingCount = 0; // buildings of the build list's types, held to maxBuildings
   public static int rangerGuildCount = 0;
   public static int lairCount = 0;
   public static int marketCount = 0;
   public static int guardCount = 0;
   public static int agrellaTempleCount = 0;
   public static int cryptaTempleCount = 0;
   public static int krolmTempleCount = 0;
   public static int gnomeHovelCount = 0;
   public static int guardTowerCount = 0;
   public static int dwarfTowerCount = 0;
   public static int libraryCount = 0;
   public static int wizardGuildCount = 0;
   public static int fountainCount = 0;
   public static int houseCount = 0;
   public static int canalizationCount = 0;
   public static int counterAS = 0;
   public static int homeCount = 0;
   public static int researchCount = 0;
   public static int upgradeCount = 0;
   public static int marketIncome = 0;
   public static int blacksmithIncome = 0;
   public static int potionCount = 0;
   public static int itemSales = 0;
   /**
    * reset leaves this rate unchanged between levels.
    */
   public static int taxRate = 20;
   public static int dayCounter = 0;
   public static int nightCounter = 0;
   public static int alarmDelay = 30;
   public static int alarmTimer = 0;
   /**
    * Value shown for each explore award, parallel to the four-int entries in counters; load
    * allocates 15.
    */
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
   public static int buildTimer = 0;
   /**
    * Recomputed every 40 ticks by update from gnomeHovelCount and the player's speedFactor; reset
    * sets 10 back.
    */
   public static int spawnRadius = 10;
   public static int dayLength = 3600;
   /**
    * Path search window of 40 by 40 costs, indexed [y][x], the reverse of tileFlags.
    */
   private static int[][] pathCost;
   private static int[] pathBuffer;
   private static int pathStartX;
   private static int pathStartY;
   private static final int[][] neighbourOffsets;
   /**
    * Maps a direction sign key to an index in the middle copy of neighbourOffsets; the static
    * block traces cases.
    */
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
   static int hintMask;
   static int hintFlags;
   static int lastMagicId;
   static int areaRewardAmount;
   static int targetRewardAmount;
   static boolean slotMode;
   static int selectedButton;
   public static int unitCount; // phase-2 units alive: Unit.configure adds them, Unit.remove takes them off; lairs stop at 70
   public static int trackedUnitCount; // objects that pass ObjectFilter.isBlockedTile, counted by Unit.configure and remove
   public static int energy2; // type-241 buildings standing in battleMode 16: Unit.configure adds them, Unit.die takes them off
   public static int bonusCount; // type-29 buildings won over in battleMode 14 when a type 249 near them dies
   public static int lookupIndex; // slot of lookupTable that Unit.remove writes
   public static int goalLimit; // full count of type-243 goal units, set by Unit.initTower
   public static int sceneFrames; // length of the palace status animation in counts of four, 0 until first drawn
   public static int lastPhase; // the selected tower's marker is hidden while this is 6
   public static boolean revealDisabled; // while set, team-1 units reveal no map when configured or moved
   // Palace levels above which the palace raises tax collectors (type 10) or, failing that, warders
   // (type 15) in ObjectFilter.spawnFromObject. No copy has their values: a level-1 palace gives
   // warders and a higher one tax collectors.
   public static int goldThresholdHigh = 1;
   public static int goldThresholdLow = 0;

   static {
      // pathCost is one fixed 40 by 40 window that buildPath fills again for each stretch of a
      // path.
      int[] dimensions = new int[]{40, 40};
      pathCost = (int[][])Array.newInstance(int.class, dimensions);
      pathWidth = pathCost[0].length;
      pathHeight = pathCost.length;
      // pathBuffer holds up to 300 steps, each packed as tile x << 16 | tile y; findPath copies
      // the first pathSize out and sets pathSize back to 0.
      pathBuffer = new int[300];
      pathSize = 0;
      pathStartX = -1;
      pathStartY = -1;
      // neighbour offsets repeated three times so a direction index can be shifted without wrapping
      neighbourOffsets = new int[][]{{-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1},
            {0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}, {1, 0}, {1, 1},
            {0, 1}, {-1, 1}};
      // The key is (dirY & 3) << 2 | (dirX & 3), with -1 stored as 3. For example dx 1, dy 0 gives
      // key 1 and index 12, offset {1, 0}; dx -1, dy -1 gives key 15 and index 9, offset {-1, -1}.
      // Indexes lie from 8 to 15, so buildPath can add or subtract one without leaving the table.
      // Keys without a direction, such as 0, hold -1, and dirIndex answers 8 for them.
      dirTable = new int[]{-1, 12, -1, 8, 14, 13, -1, 15, -1, -1, -1, -1, 10, 11, -1, 9};
      effectIndex = 0;
      effectActive = false;
      // The inner rectangle is half the screen each way and centred: on a 240 by 320 screen it is
      // 120 by 160 at (60, 80), as the shift binds after the subtraction. These read Display at
      // class load, so the screen size must be set before World is first used.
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
      // One seed drawn at class load fills both entries of seeds.
      seedA = RandomUtil.nextSeed();
      seeds = new int[]{seedA, seedA};
   }

   // Looks the key up in the application properties, the system properties and the bundled
   // descriptor, then stores a check value under a fixed key in the results table.
   static int verifyProperty(ObjectDef context, Hashtable properties, String key, int seed, Hashtable results) {
      // Starts from a fresh random value; each way out either returns it as it stands or stores a
      // negated or recomputed value under resultKey in results.
      int result = RandomUtil.nextSeed();
      String resultKey = new String(RandomUtil.hashKeyName);
      check: {
         String mirrorValue;
         try {
            // The stored check value and the value are looked up in the context's manifest first.
            String storedHash = context.getManifestValue(resultKey);
            String value = context.getManifestValue(key);
            if (value == null) {
               value = System.getProperty(key);
            }

            if (value == null) {
               // Last source: the bundled descriptor, read line by line until the key is found or
               // the lines run out.
               InputStream stream = Main.openResource(new String(RandomUtil.descriptorPath));
               DataInputStream input = new DataInputStream(stream);
               if (input != null) {
                  search: {
                     try {
                        String line;
                        int separator;
                        do {
                           line = GameResources.readLine(input, false);
                           if (line == null) {
                              break search;
                           }

                           // Each line is split at the first character with code 58; lines without
                           // it, or whose text before it differs from the key, are passed over.
                           // The value starts two characters past the separator, so the character
                           // right after it is dropped.
                           separator = line.indexOf(58);
                        } while(separator <= -1 || !line.substring(0, separator).equals(key));

                        value = line.substring(separator + 2, line.length());
                     } catch (EOFException e) {
                     }
                  }

                  input.close();
               }
            }

            // No value in any source: the negated result is stored and returned.
            if (value == null) {
               result = -result;
               results.put(resultKey, "" + result);
               return result;
            }

            if (value != null) {
               return result;
            }

            byte[] hash = UiTask.decodeHex(value, seed, false);
            int expected;
            if (storedHash == null) {
               expected = -1;
            } else {
               expected = Integer.parseInt(storedHash);
            }

            // The first four bytes of the decoded value are joined big-endian into one int.
            int high = (hash[0] & 0xff) << 24 | (hash[1] & 0xff) << 16 | (hash[2] & 0xff) << 8;
            int actual = (hash[3] & 0xff) << 0 | high;
            String empty = new String();
            // Stored and computed values count as equal when they differ by less than 3 and their
            // values shifted right by 2 differ by less than 2; equal values store a new negative
            // random result.
            if (Math.abs(expected - actual) < 3 && Math.abs((expected >> 2) - (actual >> 2)) < 2) {
               result = -RandomUtil.nextSeed();
               results.put(resultKey, "" + result);
            }

            resultKey = new String(RandomUtil.mirrorKeyName);
            // A second manifest entry, keyed by RandomUtil.mirrorKeyName, is read next; an empty
            // one is stored empty and ends the check with the current result.
            mirrorValue = context.getManifestValue(resultKey);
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
               // result -= result - 187335 - k leaves 187335 + k, where k is the text read as an
               // int and shifted right by 8: for 5445, k is 21 and the result 187356. It is stored
               // under the reversed text, which equals the value here.
               result -= result - 187335 - (Integer.parseInt(mirrorValue) >> 8);
               results.put(resultKey, "" + result);
            }

            return result;
         } catch (Exception e) {
         }
      }

      // Any exception, including a missing mirror entry, ends here: the result is negated and
      // stored.
      result = -result;
      results.put(resultKey, "" + result);
      return result;
   }

   // Reuses a freed unit (state 6) from the unit list when possible, otherwise creates a new object.
   public static MapObject spawnObject(int x, int y, int width, int height, int type, boolean flag, MapObject owner, int level, int team, int flags) {
      // Types listed by isActionKey become plain MapObjects; every other type is a Unit, so
      // callers cast the result to Unit only for those types. Callers pass the tile position first
      // and the screen position second.
      if (!isActionKey(type)) {
         // The scan looks for a unit in state 6 to recycle and also stops at the first node with
         // no item.
         ListNode node = activeList;
         Unit unit = null;
         int reused;
         while(true) {
            if (node == null) {
               reused = 0;
               break;
            }

            unit = (Unit)node.getItem();
            if (unit == null) {
               reused = 0;
               break;
            }

            if (unit.state == 6) {
               // A recycled unit is configured again in place and keeps its position in
               // activeList; only its block cell is updated.
               unit.configure(type, x, y, width, height, owner, level, team, flags);
               reused = 1;
               registerObject(unit);
               break;
            }

            node = node.getNext();
         }

         if (reused == 0) {
            // No free unit: a new one is appended to activeList and listed in its 8x8 block.
            Unit created = new Unit();
            created.configure(type, x, y, width, height, owner, level, team, flags);
            activeList.addItem(created);
            registerObject(created);
            return created;
         }

         return unit;
      }

      // Action-key objects join no list here; they are only listed in their block.
      MapObject object = new MapObject();
      object.initObject(type, x, y, width, height);
      registerObject(object);
      return object;
   }

   /**
    * Empties the level so load or loadLevel can build a new one: the grids, every list, the node
    * pool, the counters, the event and group tables, the magic arrays and the sprites. Objects in
    * the grids drop their references first. Fields left null here must not be read until a loader
    * allocates them again.
    */
   public static void reset() {
      // Both grids are released before the lists, so every object gets clearReferences while it
      // can still be reached; ground-grid items are handled as Units.
      Hud.reset();
      releaseTiles(groundObjects, true);
      groundObjects = (ListNode[][])null;
      releaseTiles(airObjects, false);
      airObjects = (ListNode[][])null;
      if (bulletList != null) {
         bulletList.clear();
         bulletList = null;
      }

      if (allObjects != null) {
         allObjects.clear();
         allObjects = null;
      }

      if (activeList != null) {
         activeList.clear();
         activeList = null;
      }

      if (effectList != null) {
         effectList.clear();
         effectList = null;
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

      if (coinList != null) {
         coinList.clear();
         coinList = null;
      }

      if (doorList != null) {
         doorList.clear();
         doorList = null;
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

      if (Hud.childList != null) {
         Hud.childList.clear();
         Hud.childList = null;
      }

      // The shared node pool is emptied only after every list above has been cleared.
      ListNode.clearPool();
      tileFlags = (short[][])null;
      nodeTable = (int[][])null;
      // originX and limitX at -1 let the next load pick the first on-screen tile again.
      limitX = -1;
      originX = -1;
      tileCosts = (int[][])null;
      mapLoaded = false;
      leaderX = 0;
      leaderY = 0;
      targetUnit = null;
      lookupTable = null;
      lookupIndex = 0;
      unitCount = 0;
      trackedUnitCount = 0;
      energy2 = 0;
      bonusCount = 0;
      goalLimit = 0;
      goalCapacity = 0;
      sceneFrames = 0;
      lastPhase = 0;
      revealDisabled = false;
      heroCount = 0;
      blacksmithCount = 0;
      buildingCount = 0;
      rangerGuildCount = 0;
      warriorGuildCount = 0;
      marketCount = 0;
      agrellaTempleCount = 0;
      cryptaTempleCount = 0;
      krolmTempleCount = 0;
      gnomeHovelCount = 0;
      guardTowerCount = 0;
      dwarfTowerCount = 0;
      libraryCount = 0;
      wizardGuildCount = 0;
      fountainCount = 0;
      houseCount = 0;
      canalizationCount = 0;
      counterAS = 0;
      elfBungalowCount = 0;
      homeCount = 0;
      researchCount = 0;
      upgradeCount = 0;
      marketIncome = 0;
      blacksmithIncome = 0;
      potionCount = 0;
      itemSales = 0;
      dayCounter = 0;
      nightCounter = 0;
      alarmTimer = 0;
      specialHomeCount = 0;
      awardSprite = null;
      if (awardList != null) {
         awardList.clear();
         awardList = null;
      }

      awardUnit = null;
      awardShown = false;
      exploreAwardIndex = 0;
      cursorEffect = null;
      exploreAwardCount = 0;
      counters = null;
      // exploreAwardValues, counters, bonusList and the event and group arrays are left null; the
      // loaders allocate them again.
      exploreAwardValues = null;
      exploreAwardTimer = 0;
      exploreAwardDelay = 0;
      bonusIndex = 0;
      bonusList = null;
      bonusMin = 0;
      bonusDelay = 0;
      bonusDelayCopy = 0;
      bonusType = 0;
      lastSelectedType = -1;
      hitLeft = -1;
      flashY = -1;
      dragStartX = -1;
      dragStartY = -1;
      armor = -1;
      dragSprite = null;
      dragShadowSprite = null;
      tileCosts = (int[][])null;
      gridCols = 0;
      gridRows = 0;
      cameraX2 = 0;
      cameraY = 0;
      selectionType = 0;
      menuOpen = false;
      buildMode = false;
      spellMode = false;
      flagMode = false;
      cursorX = 0;
      cursorY = 0;
      menuLocked = false;
      scrollOffsetX = 0;
      scrollOffsetY = 0;
      animId = -1;
      menuWidth = 0;
      menuHeight = 0;
      selectedObject = null;
      pressX = 0;
      subPixelY = 0;
      dragX = 0;
      dragY = 0;
      dragDeltaX = 0;
      dragDeltaY = 0;
      releaseX = 0;
      releaseY = 0;
      dragging = false;
      dayCount = 0;
      dayTicks = 0;
      gold = 0;
      hudBuildings = 0;
      hudMessages = 0;
      alertCount = 0;
      buildTimer = 0;
      spawnRadius = 10;
      buttonLeft = null;
      buttonLeftAlt = null;
      buttonLeftBack = null;
      buttonRight = null;
      buttonRightAlt = null;
      buttonRightBack = null;
      buttonUp = null;
      buttonUpAlt = null;
      buttonUpBack = null;
      buttonDown = null;
      buttonDownAlt = null;
      mapSprite = null;
      messageCount = 0;
      eventKeys = null;
      // eventCount and groupCount of -1 keep update's spawn loops idle, as they run only while the
      // counts are above 0.
      eventCount = -1;
      eventData = (int[][])null;
      eventTypes = null;
      spawnerAlt = null;
      eventTimers = null;
      eventSlots = null;
      groupItems = (int[][])null;
      groupData = (int[][][])null;
      groupTimers = (int[][])null;
      groupKeys = null;
      groupCount = -1;
      groupSizes = null;
      eventTable = null;
      hideStatus = false;
      hideTimer = false;
      hideMenu = false;
      fastMode = false;
      spawnTimer = 0;
      battlePhase = 0;
      pendingAction = 0;
      battleSubState = 0;
      alternate = false;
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
      effectTimers = null;
      ObjectFilter.clearArray(sprites);
      sprites = null;
      spriteCount = 0;
      awardSprite = null;
      cursorEffect = null;
      dragSprite = null;
      dragShadowSprite = null;
      periodTicks = 0;
      if (markerList != null) {
         markerList.clear();
         markerList = null;
      }

      targetSprite = null;
      BattleState.stopMusic();
      incomeGold = 0;
      goalBuffer = 0;
      incomeTrade = 0;
      incomeBonus = 0;
      incomeTotal = 0;
      // Ends with a collection pause so the freed level data can be reclaimed before the next
      // load.
      Main.gcAndPause();
   }

   /**
    * Removes one explore award by moving the last live award into its place; counters holds four
    * ints per award and exploreAwardValues one. Example: with three awards, removing index 0
    * copies award 2 into slot 0 and zeroes slot 2. An award tracked at index exploreAwardCount,
    * one past the live ones, is then moved down one slot so it stays just past the shortened list.
    */
   public static void removeExploreAward(int index) {
      // Removing from an empty list only logs.
      if (exploreAwardCount == 0) {
         Main.logMessage("!!!ERROR!!! deleteAwardExplore.size==0");
      } else {
         // The HUD leaves stage 9 when the award it is on is the one removed.
         if (exploreAwardIndex == index && Hud.stage == 9) {
            Hud.stage = 0;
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
         // The current award was the moved last one, so it now lives at index.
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

         // The count drops before clearMarkedIndex runs, because that method compares unit marks
         // with the new count, which equals the old last index: marks on the removed award become
         // -1 and marks on the moved award follow it to index.
         --exploreAwardCount;
         clearMarkedIndex(index);
      }
   }

   /**
    * Deletes one entry of an actor's magic group; each group owns 8 consecutive slots from group
    * << 3. The group's last entry is copied over the removed one, its sprites by copyAnimation2 so
    * every slot keeps its own Animation objects, and the last slot is cleared. Example: group 2
    * with 3 entries, removing slot 0, copies slot 18 into 16 and clears 18.
    */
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

      // animId -1 makes renderGroup, renderLocations and updateMagic pass these sprites by.
      magicIds[last] = -1;
      magicStates[last] = 0;
      magicTimers[last] = 0;
      actionValues[last] = 0;
      actionSources[last] = null;
      leftSprites[last].animId = -1;
      locationSprites[last].animId = -1;
      --groupSizes2[group];
      // An emptied group frees its actor, and animId2 -1 tells castMagic that the unit holds no
      // group.
      if (groupSizes2[group] == 0 && actors[group] != null) {
         actors[group].animId2 = -1;
         actors[group] = null;
      }

   }

   /**
    * Sets or clears bit 1 of a tile's flags, the wall bit that buildPath avoids: 0 clears it and
    * any other value sets it. Coordinates outside the map are ignored.
    */
   public static void setCellFlag(int x, int y, int value) {
      if (x >= 0 && y >= 0 && x < tileFlags.length && y < tileFlags[0].length) {
         if (value == 0) {
            // -3 has every bit set except bit 1.
            tileFlags[x][y] = (short)(tileFlags[x][y] & -3);
         } else {
            tileFlags[x][y] = (short)(tileFlags[x][y] | 2);
         }

      }
   }

   /**
    * Writes one magic entry at (group << 3) + slot without changing the group's size; unlike
    * removeEntry it places the given sprite objects themselves in the slot.
    */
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
      // Starts at the mask's top-left cell in map tiles: x 20, y 15 with origin (1, 1) begins at
      // tile (19, 14).
      int cellY = y - originY;

      for(int row = 0; row < height; ++row) {
         int cellX = x - originX;

         for(int column = 0; column < width; ++column) {
            // A row value of 5 marks the first and third cells of that row and leaves the second.
            if ((rows[row] >> column & 1) != 0) {
               setCellFlag(cellX, cellY, value);
            }

            ++cellX;
         }

         ++cellY;
      }

   }


	public static int			mapWidth;															// terrain size
	public static int			mapHeight;

	/**
	 * Selects the level's rules: evaluateUnits' end checks, the exceptions in the difficulty
	 * helpers and several update branches; the hint functions run only in mode 17.
	 */
	public static int				battleMode;
	/**
	 * Camera movement still to make, in pixels; updateFocus and autoTarget set it, and scrollView
	 * moves the camera and subtracts what it moved.
	 */
	public static int				focusX;
	public static int				focusY;
	public static int				mapPixelHeight;
	/**
	 * Four shorts per node of the selection screen: x, y, width and height, already shifted by
	 * mapOffsetX and mapOffsetY.
	 */
	static short[]					nodeCoords;
	public static int	halfPixelHeight;
	public static int			halfTileWidth;
	public static int			tileHalfHeight;

	public static int				markerX;
	public static int				terrainType;
	public static int				limitY;
	/**
	 * 80 percent of the tile count, with the division done first: 64 by 64 tiles gives 4096 / 100
	 * = 40, times 80 = 3200.
	 */
	public static int	maxOccupiedTiles;
	public static int				windmillCount		= 0;
	public static int				statueCount		= 0;
	public static int				elfBungalowCount		= 0;
	/**
	 * Hero cap; the HUD shows heroCount against it and switches to the alert font at the cap.
	 * spawnMax plays the same part for fallenHeroes.
	 */
	public static int				placedMax		= 20;
	public static int				spawnMax		= 30;
	/**
	 * While set, scrollView moves the camera one clamped step per call; while clear, it moves all
	 * the way to the focus in one call.
	 */
	public static boolean			isDragging		= false;
	/**
	 * renderMap draws nothing while this is false.
	 */
	public static boolean			autoScroll		= true;

	/**
	 * Updates terrain tile flags based on neighbor matching
	 * @param x   tile X
	 * @param y   tile Y
	 * @param sx  origin X subtracted from x
	 * @param sy  origin Y subtracted from y
	 * @param w   width in tiles
	 * @param h   height in tiles
	 * @param keys  one bit mask per row
	 * @param offKey   first edge frame index
	 * @param flag  true to also store the edge frame chosen from the neighbours
	 */
	public static void markTileEdges(int x, int y, int sx, int sy, int w, int h, int[] keys, int offKey, boolean flag) {
	// Walks the mask over map tiles like applyBitmask but without bounds checks, so the whole
	// masked area must lie inside tileFlags.
	int iy = y - sy;
	for (int j = 0; j < h; ++j) {
		int ix = x - sx;
		for (int i = 0; i < w; ++i) {
			if ((keys[j] >> i & 1) == 0) { ix++; continue; }
			if (flag) {
				// Neighbours come from the mask, not from the map, so a cell on the mask's border
				// has no neighbour on that side.
				boolean L = (i - 1 >= 0 && (keys[j] >> i - 1 & 1) != 0);
				boolean U = (j - 1 >= 0 && (keys[j - 1] >> i & 1) != 0);
				boolean R = (i + 1 < w && (keys[j] >> i + 1 & 1) != 0);
				boolean D = (j + 1 < h && (keys[j + 1] >> i & 1) != 0);

				// Each match keeps bits 0 to 9, writes frame offKey + n into bits 10 to 15 and
				// sets the redraw bit (value 4); the shift binds after the addition, so offKey 16
				// gives 19 << 10 here. Frames follow a 3x3 layout: 0 to 2 for cells without an
				// upper neighbour, 3 to 5 for the middle, 6 to 8 without a lower one, and 4 for a
				// cell with all four.
				if (!L & U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 3 << 10 | 4);
				if (!U & L & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 1 << 10 | 4);
				if (L & U & !R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 5 << 10 | 4);
				if (L & U & R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 7 << 10 | 4);
				if (!L & !U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 0 << 10 | 4);
				if (!U & L & !R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 2 << 10 | 4);
				if (!L & U & R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 6 << 10 | 4);
				if (L & U & !R & !D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 8 << 10 | 4);
				// A cell matching none of the tests, such as one without left and right
				// neighbours, keeps its flags and is not marked for redraw.
				if (L & U & R & D) tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | offKey + 4 << 10 | 4);
			} else {
				// Without flag the edge frame is cleared to 0 and the cell only marked for redraw.
				tileFlags[ix][iy] = (short) (tileFlags[ix][iy] & 0x3ff | 4);
			}
			++ix;
		}
		++iy;
	}
	}

	/**
	 * Sets camera focus on terrain with offset
	 * @param tx terrain X
	 * @param ty terrain Y
	 * @param flag new dragging state
	 */
	public static void updateFocus(int tx, int ty, boolean flag) {
		// The focus is the pixel distance from the view centre to the tile's top corner: tile x
		// 480, cameraX2 100 and screen width 240 give focusX 260, which scrollView then consumes.
		focusX = nodeTable[tx << 1][ty] - cameraX2 - (Display.screenWidth >> 1);
		focusY = nodeTable[(tx << 1) + 1][ty] - cameraY - (Display.screenHeight >> 1);
		isDragging = flag;
	}

	/**
	 * Renders all map objects, then the on-screen objects of types 226 to 231 from the bullet list
	 * @param g   target graphics
	 */
	public static void renderObjects(AbstractGraphics g) {
		// allObjects holds only objects registered as on screen, already in sortUnits' depth
		// order, so later ones draw over earlier ones.
		for (ListNode node = allObjects; node != null; node = node.getNext()) {
			MapObject m = node.getItem();
			if (m != null) {
				m.render(g);
			}
		}
		// Bullet-list objects are not in allObjects; only the listed event types are drawn, and
		// only when on screen.
		for (ListNode node = bulletList; node != null; node = node.getNext()) {
			MapObject m = node.getItem();
			if (m != null && isOnScreen(m) && (m.type == 228 || m.type == 226 || m.type == 227
					|| m.type == 231 || m.type == 229 || m.type == 230)) {
				m.render(g);
			}
		}
	}

	/**
	 * Renders the level frame and the type icon of an item
	 * @param g   target graphics
	 * @param v   item index
	 * @param idx    index of the item's rectangle in nodeCoords
	 */
	public static final void renderUnitIcon(AbstractGraphics g, int v, int idx) {
		// levelTable[v][1] picks the frame: 400 or more gives 0, 100 to 399 gives 1 and less gives
		// 2. Nothing is drawn for index 0 or a value of 0 or below.
		int value = Fonts.levelTable[v][1].getValue();
		if (value > 0 && v != 0) {
			int frame = (value >= 400) ? 0 : ((value >= 100) ? 1 : 2);
			// Index 5 with type byte 2 reaches frame 0 from 320 instead of 400; indexes 4 and 9
			// always use frame 0.
			if (v == 5 && ((Fonts.levelTable[v][3].getValue() >> 16) & 255) == 2) {
				frame = (value >= 320) ? 0 : frame;
			}
			frame = (v == 4 || v == 9) ? 0 : frame;

			// The frame sits seven eighths across and down the node's rectangle and the type icon
			// one eighth in: for a rectangle at x 10 and width 64 they land at x 66 and x 18.
			Animation.drawFrame(g, nodeCoords[idx]
						+ (nodeCoords[(idx + 2)] - (nodeCoords[(idx + 2)] >> 3)), nodeCoords[(idx + 1)]
						+ (nodeCoords[(idx + 3)] - (nodeCoords[(idx + 3)] >> 3)),
						AnimIds.panelAnim,
						frame);

			// Bits 16 to 23 of levelTable[v][3] choose the type icon: 1 and 2 have their own, any
			// other value uses the default.
			int animId = (Fonts.levelTable[v][3].getValue() >> 16 & 255);
			int u = AnimIds.defaultIcon;
			animId = (animId == 1) ? AnimIds.iconTypeOne : ((animId == 2) ?
					AnimIds.iconTypeTwo : u);

			Animation.drawFrame(g, nodeCoords[idx] + (nodeCoords[(idx + 2)] >> 3),
					nodeCoords[(idx + 1)] + (nodeCoords[(idx + 3)] >> 3),
					animId, 0);
		}
	}

	/**
	 * Renders the sprites of one actor's group, or only advances them while the actor is hidden
	 * @param g   target graphics
	 * @param p   actor index
	 * @param cameraX draw position X
	 * @param cameraY draw position Y
	 */
	static void renderGroup(AbstractGraphics g, int p, int cameraX, int cameraY) {
		// Actor p's entries run from slot p << 3 for groupSizes2[p] slots.
		for (int i = 0; i < groupSizes2[p]; i++) {
			int p8 = (p << 3) + i;
			if (leftSprites[p8].animId != -1) {
				// Actor flag 32 hides the sprites but still advances them, so they are in step
				// when it clears.
				if ((actors[p].flags & 32) == 0) {
					// Magic 18 and 20 sprites are raised by a quarter of the actor's animation
					// height: a height of 40 lifts them 10 pixels.
					if (magicIds[p8] != 18 && magicIds[p8] != 20) {
						leftSprites[p8].draw(g, cameraX, cameraY);
					} else {
						int y = actors[p].animation.height;
						leftSprites[p8].draw(g, cameraX, cameraY - (y >> 2));
					}
				} else {
					leftSprites[p8].nextFrame();
				}
			}
		}
	}

	/**
	 * Draws the location sprites of actor p's magic slots, the layer that renderGroup leaves out.
	 * They are drawn even while the actor has flag 32, which hides everything else of it.
	 * @param g   target graphics
	 * @param p   actor index
	 * @param cameraX draw position X
	 * @param cameraY draw position Y
	 */
	static void renderLocations(AbstractGraphics g, int p, int cameraX, int cameraY) {
		for (int i = 0; i < groupSizes2[p]; i++) {
			int p8 = (p << 3) + i;
			if (locationSprites[p8].animId != -1) {
				if (magicIds[p8] != 18 && magicIds[p8] != 20) {
					locationSprites[p8].draw(g, cameraX, cameraY);
				} else {
					// Lifted like the slot's left sprite in renderGroup.
					int y = actors[p].animation.height;
					locationSprites[p8].draw(g, cameraX, cameraY - (y >> 2));
				}
			}
		}
	}

	/**
	 * Sends one idle hero of the player to the marketplace, the way a hero goes there to buy: the
	 * first living team-1 hero in activeList that stands idle (state 4, action 1) takes it as
	 * target and walks there. Nothing happens when no hero is idle.
	 */
	static void sendVisitor(Unit market) {
		for (ListNode node = activeList; node != null; node = node.getNext()) {
			MapObject item = node.getItem();
			if (item != null && item.phase == 1 && item.combatType == 1 && item.state == 4 && item.hitFlags == 1
					&& !ObjectFilter.isGone(item)) {
				Unit hero = (Unit) item;
				hero.target = market;
				ObjectFilter.changeAction(hero, 13);
				return;
			}
		}
	}

	/**
	 * Draws the edge frame of the 2x2 tile block at (x, y), chosen from its eight neighbouring blocks
	 * @param g   target graphics
	 * @param x    tile X
	 * @param y    tile Y
	 * @param sx screen X
	 * @param sy screen Y
	 */
	static void renderTileCorner(AbstractGraphics g, int x, int y, int sx, int sy) {
		// A block with any tile whose bit 0 is set draws no edge. Below, l to s are true when all
		// four tiles of a neighbouring 2x2 block have bit 0 clear: l at (-2, -2), m at (0, -2), n
		// at (+2, -2), o at (-2, 0), p at (+2, 0), q at (-2, +2), r at (0, +2) and s at (+2, +2)
		// in tiles. A neighbour past the map edge counts as clear.
		if ((tileFlags[x][y] & 1) == 1
					|| (tileFlags[x + 1][y] & 1) == 1
					|| (tileFlags[x][y + 1] & 1) == 1
					|| (tileFlags[x + 1][y + 1] & 1) == 1) {
			return;
		}
		boolean l;
		if (x - 2 >= 0 && y - 2 >= 0) {
			l = ((tileFlags[x - 2][y - 2] & 1) == 0
						&& (tileFlags[x - 1][y - 2] & 1) == 0
						&& (tileFlags[x - 2][y - 1] & 1) == 0 && (tileFlags[x - 1][y - 1] & 1) == 0);
		} else {
			l = true;
		}

		boolean m;
		if (y - 2 >= 0) {
			m = ((tileFlags[x][y - 2] & 1) == 0
						&& (tileFlags[x + 1][y - 2] & 1) == 0
						&& (tileFlags[x][y - 1] & 1) == 0 && (tileFlags[x + 1][y - 1] & 1) == 0);
		} else {
			m = true;
		}

		boolean n;
		if (x + 2 < mapWidth && y - 2 >= 0) {
			n = ((tileFlags[x + 2][y - 2] & 1) == 0
						&& (tileFlags[x + 3][y - 2] & 1) == 0
						&& (tileFlags[x + 2][y - 1] & 1) == 0 && (tileFlags[x + 3][y - 1] & 1) == 0);
		} else {
			n = true;
		}

		boolean o;
		if (x - 2 >= 0) {
			o = ((tileFlags[x - 2][y] & 1) == 0
						&& (tileFlags[x - 1][y] & 1) == 0
						&& (tileFlags[x - 2][y + 1] & 1) == 0 && (tileFlags[x - 1][y + 1] & 1) == 0);
		} else {
			o = true;
		}

		boolean p;
		if (x + 2 < mapWidth) {
			p = ((tileFlags[x + 2][y] & 1) == 0
						&& (tileFlags[x + 3][y] & 1) == 0
						&& (tileFlags[x + 2][y + 1] & 1) == 0 && (tileFlags[x + 3][y + 1] & 1) == 0);
		} else {
			p = true;
		}

		boolean q;
		if (x - 2 >= 0 && y + 2 < mapHeight) {
			q = ((tileFlags[x - 2][y + 2] & 1) == 0
						&& (tileFlags[x - 1][y + 2] & 1) == 0
						&& (tileFlags[x - 2][y + 3] & 1) == 0 && (tileFlags[x - 1][y + 3] & 1) == 0);
		} else {
			q = true;
		}

		boolean r;
		if (y + 2 < mapHeight) {
			r = ((tileFlags[x][y + 2] & 1) == 0
						&& (tileFlags[x + 1][y + 2] & 1) == 0
						&& (tileFlags[x][y + 3] & 1) == 0 && (tileFlags[x + 1][y + 3] & 1) == 0);
		} else {
			r = true;
		}

		boolean s;
		if (x + 2 < mapWidth && y + 2 < mapHeight) {
			s = ((tileFlags[x + 2][y + 2] & 1) == 0
						&& (tileFlags[x + 3][y + 2] & 1) == 0
						&& (tileFlags[x + 2][y + 3] & 1) == 0 && (tileFlags[x + 3][y + 3] & 1) == 0);
		} else {
			s = true;
		}

		// Frames 0 to 8 follow the same 3x3 order as markTileEdges: 4 when all eight neighbours
		// are clear, 1, 3, 5 and 7 when only the m, o, p or r side has a set tile, 0, 2, 6 and 8
		// for two sides together. 9 to 12 are the cases with only the l, n, q or s diagonal set.
		// These first two tests pick frames 0 and 8 for two mixed diagonal cases.
		if (!m & l & !n & o & p & !q & r & s) {
			Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 0);
		} else {
			if (l & m & !n & o & p & !q & !r & s) {
				Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 8);
			} else {
				// With all four sides set, and as the last fallback below, frame 13 is drawn and
				// the block's tiles get bits 0 and 2, so from then on the block counts as set and
				// is redrawn.
				if (!m & !o & !p & !r) {
					Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 13);
					tileFlags[x][y] |= 4 | 1;
					tileFlags[x + 1][y] |= 4 | 1;
					tileFlags[x][y + 1] |= 4 | 1;
					tileFlags[x + 1][y + 1] |= 4 | 1;
				} else {
					if (l & m & n & o & p & q & r & s) {
						Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 4);
					} else {
						if (!m & o & p & r) {
							Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 1);
						} else {
							if (!o & m & p & r) {
								Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 3);
							} else {
								if (m & o & !p & r) {
									Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 5);
								} else {
									if (m & o & p & !r) {
										Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 7);
									} else {
										if (!l & m & n & o & p & q & r & s) {
											Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 9);
										} else {
											if (l & m & !n & o & p & q & r & s) {
												Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 10);
											} else {
												if (l & m & n & o & p & !q & r & s) {
													Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 11);
												} else {
													if (l & m & n & o & p & q & r & !s) {
														Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 12);
													} else {
														if (s & (!m & !o & p & r)) {
															Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 0);
														} else {
															if (q & (!m & o & !p) & r) {
																Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 2);
															} else {
																if (n & m & !o & p & !r) {
																	Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 6);
																} else {
																	if (l & m & o & !p & !r) {
																		Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 8);
																	} else {
																		Animation.drawFrame(g, sx, sy, AnimIds.cornerAnim, 13);
																		tileFlags[x][y] |= 4 | 1;
																		tileFlags[x + 1][y] |= 4 | 1;
																		tileFlags[x][y + 1] |= 4 | 1;
																		tileFlags[x + 1][y + 1] |= 4 | 1;
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Renders the visible terrain tiles, or the tile block edges followed by the HUD
	 * @param g     target graphics
	 * @param flag  true to draw the terrain tiles, false to draw the edges and the HUD
	 */
	public static void renderMap(AbstractGraphics g, boolean flag) {
		if (autoScroll) {
			AbstractGraphics backGraphics2 = MapScreen.backGraphics;
			boolean checkClip;
			// With useMapBackBuffer set, terrain goes to the MapScreen back buffer and clip tests
			// depend on handleDrag. Otherwise terrain goes to g and both clip rectangles are
			// always tested. The edge and HUD pass always draws on g.
			if (AnimIds.useMapBackBuffer) {
				if (flag) {
					checkClip = MapScreen.handleDrag(cameraX2, cameraY);
				} else {
					checkClip = false;
				}
			} else {
				backGraphics2 = g;
				checkClip = true;
			}

			// Edge overlay frames come from the animation right after the terrain animation.
			int overlayAnim = animId + 1;
			// Inverse isometric projection of the view's top-left pixel to a tile column and row,
			// rounded down to even because terrain is drawn in 2x2 blocks. Example: tileWidth 48,
			// halfTileWidth 24 and camera (120, 60) give col (96 + 120) / 48 = 4 and row (120 -
			// 96) / 48 = 0.
			int col = (cameraX2 - halfTileWidth + (cameraY << 1)) / tileWidth;
			int row = ((cameraY << 1) - (cameraX2 - halfTileWidth)) / tileWidth;
			int startX = col >> 1 << 1;
			int startY = row >> 1 << 1;
			// Screen position of that block's top corner.
			int rowScreenX = (tileWidth >> 1) * startX - (tileWidth >> 1) * startY - halfTileWidth - cameraX2;
			int rowScreenY = (tileHeight >> 1) * startX + (tileHeight >> 1) * startY - cameraY;
			// Steps the start back until it lies two tile widths left of and two tile heights
			// above the screen, so partly visible blocks on those edges are drawn. Moving (-2, +2)
			// shifts two tile widths left at the same height; moving (-2, -2) shifts two tile
			// heights up.
			while (rowScreenX > -(tileWidth << 1)) {
				rowScreenX -= tileWidth << 1;
				startX -= 2;
				startY += 2;
			}

			while (rowScreenY > -(tileHeight << 1)) {
				rowScreenY -= tileHeight << 1;
				startX -= 2;
				startY -= 2;
			}

			int tx = startX;
			int screenY = rowScreenY;
			int ty = startY;
			// Rows are drawn top to bottom and each row left to right, until both pass the screen
			// edge by two tiles.
			while (screenY < Display.screenHeight + (tileHeight << 1)) {
				int screenX = rowScreenX;
				while (screenX < Display.screenWidth + (tileWidth << 1)) {
					// Blocks outside the map are passed over but still advance the walk.
					if (tx >= 0 && ty >= 0 && tx < mapWidth && ty < mapHeight) {
						short flags00 = tileFlags[tx][ty];
						short flags10 = tileFlags[tx + 1][ty];
						short flags01 = tileFlags[tx][ty + 1];
						short flags11 = tileFlags[tx + 1][ty + 1];
						if (flag) {
							// A block is redrawn on a full redraw, when any of its tiles has the
							// redraw bit, or when it meets either clip rectangle from MapScreen.
							if (MapScreen.fullRedraw || (flags00 & 4) == 4 || (flags10 & 4) == 4 || (flags01 & 4) == 4 || (flags11 & 4) == 4 || checkClip && (Fonts.intersects(MapScreen.clipX1, MapScreen.clipY1, screenX, screenY, MapScreen.clipW1, MapScreen.clipH1, tileWidth << 1, tileHeight << 1) || Fonts.intersects(MapScreen.clipX2, MapScreen.clipY2, screenX, screenY, MapScreen.clipW2, MapScreen.clipH2, tileWidth << 1, tileHeight << 1))) {
								// The redraw bits are cleared first; the terrain frame, bits 3 to
								// 9, comes from the block's first tile only.
								tileFlags[tx][ty] = (short) (flags00 & ~4);
								tileFlags[tx + 1][ty] = (short) (flags10 & ~4);
								tileFlags[tx][ty + 1] = (short) (flags01 & ~4);
								tileFlags[tx + 1][ty + 1] = (short) (flags11 & ~4);
								Animation.drawFrame(backGraphics2, screenX, screenY, animId, tileFlags[tx][ty] >> 3 & 127);
								// Each tile's edge frame in bits 10 to 15 is drawn on its own
								// quarter of the block: (tx+1, ty) half a tile right and down,
								// (tx, ty+1) half left and down, (tx+1, ty+1) a full tile height
								// down. 0 means no frame.
								int overlay00 = flags00 >> 10 & 63;
								int overlay10 = flags10 >> 10 & 63;
								int overlay01 = flags01 >> 10 & 63;
								int overlay11 = flags11 >> 10 & 63;
								int overlayX = halfTileWidth + screenX;
								// Fixed x nudges for 48 and 24 pixel tiles.
								if (tileWidth == 48) {
									overlayX -= 7;
								}

								if (tileWidth == 24) {
									overlayX -= 20;
								}

								if (overlay00 > 0) {
									Animation.drawFrame(backGraphics2, overlayX, screenY, overlayAnim, overlay00);
								}

								if (overlay10 > 0) {
									Animation.drawFrame(backGraphics2, halfTileWidth + overlayX, tileHalfHeight + screenY, overlayAnim, overlay10);
								}

								if (overlay01 > 0) {
									Animation.drawFrame(backGraphics2, overlayX - halfTileWidth, tileHalfHeight + screenY, overlayAnim, overlay01);
								}

								if (overlay11 > 0) {
									Animation.drawFrame(backGraphics2, overlayX, tileHeight + screenY, overlayAnim, overlay11);
								}
							}
						} else if (!flag) {
							renderTileCorner(g, tx, ty, screenX, screenY);
						}
					}

					// Next block in the row: tile (+2, -2) lies two tile widths right at the same
					// height.
					screenX = (tileWidth << 1) + screenX;
					ty -= 2;
					tx += 2;
				}

				// The next row starts one tile lower and one tile right; once that passes x 0 it
				// is pulled back two widths by moving the start along y instead of x, so rows
				// alternate between two start columns.
				rowScreenX = tileWidth + rowScreenX;
				rowScreenY = tileHeight + rowScreenY;
				int nextStartX = startX + 2;
				if (rowScreenX > 0) {
					rowScreenX -= tileWidth << 1;
					startY += 2;
				} else {
					startX = nextStartX;
				}

				tx = startX;
				screenY = rowScreenY;
				ty = startY;
			}

			if (!flag) {
				int iconY;
				// Icons sit one label height down unless hudTextY equals hudIconY.
				if (Hud.hudTextY != Hud.hudIconY) {
					iconY = Animation.getHeight(AnimIds.labelAnim, 0);
				} else {
					iconY = 0;
				}

				Animation.drawFrame(g, Hud.hudSlot3X, 0, AnimIds.labelAnim, 0);
				Fonts.fontSmall.drawString(g, " " + gold, Hud.hudSlot3X, Hud.hudTextY, 68);
				// Counts at or above their cap switch to the alert font, so 20 heroes against a
				// cap of 20 are drawn as an alert.
				Animation.drawFrame(g, Hud.hudSlot1X, iconY, AnimIds.goldAnim, 0);
				(heroCount < placedMax ? Fonts.fontSmall : Fonts.fontAlert)
						.drawString(g, " " + heroCount + "/" + placedMax, Hud.hudSlot1X, Hud.hudIconY, 68);
				Animation.drawFrame(g, Hud.hudSlot2X, iconY, AnimIds.archerAnim, 0);
				(fallenHeroes < spawnMax ? Fonts.fontSmall : Fonts.fontAlert)
						.drawString(g, " " + fallenHeroes + "/" + spawnMax, Hud.hudSlot2X, Hud.hudIconY, 68);
				mapSprite.draw(g, Hud.hudSlot4X, 0);
				// Mode 7 shows the day against 40, the day after which evaluateUnits ends that
				// mode.
				if (battleMode != 7) {
					Fonts.fontSmall.drawString(g, " " + dayCount, Hud.hudSlot4X, Hud.hudTextY, 68);
				} else {
					Fonts.fontSmall.drawString(g, " " + dayCount + "/" + 40, Hud.hudSlot4X, Hud.hudTextY, 68);
				}

				if (Fonts.hasNotice()) {
					Animation.drawFrame(g, Hud.detailOffset, Hud.rowHeight2, AnimIds.alertAnim, 0);
					Fonts.fontSmall.drawString(g, " " + Fonts.counter.getValue(), Hud.detailOffset, Hud.iconSlotAd, 68);
				}

				// Each live award draws its cursor effect only when the effect's box meets the
				// screen; its value text is drawn either way.
				for (int award = 0; award < exploreAwardCount; award++) {
					if (Fonts.intersects(counters[(award << 2) + 2] - cameraX2 + cursorEffect.offsetX, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 0, 0, cursorEffect.width, cursorEffect.height, Display.screenWidth, Display.screenHeight)) {
						cursorEffect.draw(g, counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY);
					}

					int awardX = counters[(award << 2) + 2] - cameraX2;
					int awardY = counters[(award << 2) + 3] - cameraY;
					Fonts.fontMid.drawString(g, String.valueOf(exploreAwardValues[award]), awardX, cursorEffect.offsetY + awardY, 33);
				}

				// An award at or past exploreAwardCount is shown only in Fonts.state 25 and with a
				// positive tile x in its counters entry.
				if (exploreAwardIndex >= exploreAwardCount && counters[exploreAwardIndex << 2] > 0 && Fonts.state == 25) {
					int award = exploreAwardIndex;
					if (Fonts.intersects(counters[(award << 2) + 2] - cameraX2 + cursorEffect.offsetX, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 0, 0, cursorEffect.width, cursorEffect.height, Display.screenWidth, Display.screenHeight)) {
						cursorEffect.draw(g, counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY);
					}

					Fonts.fontMid.drawString(g, String.valueOf(exploreAwardValues[award]), counters[(award << 2) + 2] - cameraX2, counters[(award << 2) + 3] - cameraY + cursorEffect.offsetY, 33);
				}
			}
		}

	}

	/**
	 * Moves an object into the list of its 8x8 grid cell when its cell has changed
	 */
	public static void registerObject(MapObject object) {
		// Blocks are 8 tiles square: tile (17, 5) lies in block (2, 0).
		int gridX = object.tileX / 8;
		int gridY = object.tileY / 8;
		// currentAction and nextAction hold the block the object is listed in, -1 before the first
		// call; nothing changes while the block stays the same. Kept as bytes, they fit block
		// indexes up to 127.
		if (gridX != object.currentAction || gridY != object.nextAction) {
			// Locked objects are listed in the air grid and the rest in the ground grid; the old
			// cell is taken from the same grid as the new one.
			if (object.isLocked()) {
				if (airObjects[gridX][gridY] == null) {
					airObjects[gridX][gridY] = new ListNode();}
				airObjects[gridX][gridY].addItem(object);
				if (object.currentAction != -1 && object.nextAction != -1) {
					airObjects[object.currentAction][object.nextAction].removeItem(object);
				}
			} else {
				if (groundObjects[gridX][gridY] == null) {
					groundObjects[gridX][gridY] = new ListNode();
				}
				groundObjects[gridX][gridY].addItem(object);
				if (object.currentAction != -1 && object.nextAction != -1) {
					groundObjects[object.currentAction][object.nextAction].removeItem(object);
				}
			}
			object.currentAction = (byte) gridX;
			object.nextAction = (byte) gridY;
		}
	}

    /**
     * Last day of each timed event, parallel to eventTypes; -1 means the event has no end day.
     */
    public static int cooldowns[];
    /**
     * Type 25 and 30 objects from load in stream order; mode 2 ends once listPos reaches the last.
     */
    public static ListNode deferredList;
    public static int listPos;
    public static ListNode effectList;
    public static Unit player;
    /**
     * Mode 12 keeps running while this is 1 or more.
     */
    public static int goalCapacity;
    public static int goalBuffer;
    /**
     * Ticks since level start; update counts a day every 1200.
     */
    public static int dayTicks;
    public static int halfPixelWidth;
    /**
     * Tiles newly marked by revealTile in this level.
     */
    public static int occupiedTiles;
    public static ListNode actionList = new ListNode();
    /**
     * While Fonts.state is 22, scrollView centres the camera on this object; in any other state it
     * is cleared.
     */
    public static MapObject autoTarget = null;

    // Walks the entity list and updates the battle phase and sub-state for the current battle mode.
    public static void evaluateUnits(ListNode head, int mode) {
        // blockers counts objects the mode watches, specialFlag records that one of the mode's
        // special types is alive, and endPhase starts at 1 and drops to 0 as soon as an object
        // keeps the level going.
        int blockers = 0;
        int specialFlag = 0;
        int endPhase = 1;
        ListNode node = head;
        while (node != null) {
            MapObject next = node.getItem();
            // States 6 and 0x100000 are passed over; every other object is updated whatever the
            // mode.
            if (next != null && next.state != 6 && next.state != 0x100000) {
                next.update();
                // Only a call with mode 3, which update makes for activeList, judges the level,
                // and only before a phase is set, except in mode 1 where judging goes on
                // afterwards.
                if (mode == 3 && (battlePhase == 0 || (battlePhase != 0 && battleMode == 1))) {
                    switch (battleMode) {
                    // Modes 0 and 14, and unknown modes, stay running while any object is live; 14
                    // ends on gold further down.
                    case 0:
                        endPhase = 0;
                        break;

                    case 1:
                        // Mode 1 runs while a valid type 80 or any valid phase-5 object remains.
                        if (next.type == 80) {
                            if (!ObjectFilter.isInvalidTarget(next)) {
                                endPhase = 0;
                            }
                        } else if (next.phase == 5 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 2:
                        // Mode 2 is never ended here; specialFlag records a valid object of the
                        // listed types, and the end is decided after the loop.
                        if (next.type == 89 || next.type == 91 || next.type == 90 || next.type == 93 || next.type == 71 || next.type == 72 || next.type == 73 || next.type == 74) {
                            if (!ObjectFilter.isInvalidTarget(next)) {
                                specialFlag = 1;
                            }
                        }
                        endPhase = 0;
                        break;

                    case 3:
                        // Mode 3 runs while a valid type 84, 85 or 86 or phase-5 object remains
                        // whose combat type is neither 1 nor 3.
                        if (next.type == 86 || next.type == 84 || next.type == 85 || next.phase == 5) {
                            if (!ObjectFilter.isInvalidTarget(next) && next.combatType != 1 && next.combatType != 3) {
                                endPhase = 0;
                            }
                        }
                        break;

                    case 4:
                        // Mode 4 runs unconditionally through day 30, then while a valid type 82
                        // remains; valid phase-5 objects count as blockers.
                        if (dayCount <= 30 || (dayCount > 30 && next.type == 82 && !ObjectFilter.isInvalidTarget(next))) {
                            endPhase = 0;
                        }
                        if (next.phase == 5 && !ObjectFilter.isInvalidTarget(next)) {
                            blockers++;
                        }
                        break;

                    case 5:
                        // Mode 5 runs while a valid type 83 or 75 remains, and only the 75s count
                        // as blockers.
                        if (next.type == 83 || next.type == 75) {
                            if (!ObjectFilter.isInvalidTarget(next)) {
                                if (next.type == 75) {
                                    blockers++;
                                }
                                endPhase = 0;
                            }
                        }
                        break;

                    case 6:
                        if (next.type == 88 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 7:
                        // Mode 7, like mode 2, is never ended here; specialFlag marks a valid type
                        // 250 or 251.
                        if (next.type == 251 || next.type == 250) {
                            if (!ObjectFilter.isInvalidTarget(next)) {
                                specialFlag = 1;
                            }
                        }
                        endPhase = 0;
                        break;

                    case 8:
                        // Mode 8 runs while a valid 76 or 26 remains; a valid 68 counts as a
                        // blocker and sets specialFlag.
                        if (next.type == 76 || next.type == 26) {
                            if (!ObjectFilter.isInvalidTarget(next)) {
                                endPhase = 0;
                            }
                        }
                        if (next.type == 68 && !ObjectFilter.isInvalidTarget(next)) {
                            blockers++;
                            specialFlag = 1;
                        }
                        break;

                    case 9:
                        // Mode 9 runs unconditionally through day 40, then while a valid type 94
                        // remains.
                        if (dayCount <= 40 || (dayCount > 40 && next.type == 94 && !ObjectFilter.isInvalidTarget(next))) {
                            endPhase = 0;
                        }
                        break;

                    case 10:
                        if (next.type == 248 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 11:
                        // Mode 11 counts type 245 objects with state bit 4 or 8 and runs while any
                        // 246 exists.
                        if (next.type == 245 && (next.state & 0xc) != 0) {
                            blockers++;
                        }
                        if (next.type == 246) {
                            endPhase = 0;
                        }
                        break;

                    case 12:
                        // Mode 12 depends only on goalCapacity, not on the object.
                        if (goalCapacity >= 1) {
                            endPhase = 0;
                        } else {
                            endPhase = 1;
                        }
                        break;

                    case 13:
                        if (next.type == 26 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 14:
                        endPhase = 0;
                        break;

                    case 15:
                        if (next.type == 237 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 16:
                        if (next.type == 70 && !ObjectFilter.isInvalidTarget(next)) {
                            endPhase = 0;
                        }
                        break;

                    default:
                        endPhase = 0;
                        break;
                    }
                    // In challenge mode no object ends the level here, because the end is
                    // recomputed after the loop from the chosen goal; goal option 0 counts the
                    // listed lair types as blockers.
                    if (Fonts.isChallengeMode()) {
                        if (KingdomMenu.selectedOptions[5] == 0 && (next.type == 71 || next.type == 72 || next.type == 73 || next.type == 74 || next.type == 64 || next.type == 65 || next.type == 68 || next.type == 69 || next.type == 66 || next.type == 67 || next.type == 70)) {
                            blockers++;
                        }
                        endPhase = 0;
                    }
                }
            }
            node = node.getNext();
        }
        if (Fonts.isChallengeMode()) {
            // Option 0 ends when no listed lair type is left, 1 to 4 when gold reaches
            // PRICE_STEPS[option - 1], 5 to 8 when the day reaches PERCENT_OPTIONS[option - 5],
            // and any other option at once.
            switch (KingdomMenu.selectedOptions[5]) {
            case 0:
                endPhase = blockers == 0 ? 1 : 0;
                break;

            case 1:
                endPhase = gold < PRICE_STEPS[0] ? 0 : 1;
                break;

            case 2:
                endPhase = gold < PRICE_STEPS[1] ? 0 : 1;
                break;

            case 3:
                endPhase = gold < PRICE_STEPS[2] ? 0 : 1;
                break;

            case 4:
                endPhase = gold < PRICE_STEPS[3] ? 0 : 1;
                break;

            case 5:
                endPhase = dayCount < PERCENT_OPTIONS[0] ? 0 : 1;
                break;

            case 6:
                endPhase = dayCount < PERCENT_OPTIONS[1] ? 0 : 1;
                break;

            case 7:
                endPhase = dayCount < PERCENT_OPTIONS[2] ? 0 : 1;
                break;

            case 8:
                endPhase = dayCount < PERCENT_OPTIONS[3] ? 0 : 1;
                break;

            default:
                endPhase = 1;
                break;
            }
        }
        // Mode 11, the first time no counted 245 is left: substate 0x10 makes this run once. Every
        // type-88 unit is set to 1 health, its area revealed, given magic 8 and hit again, and the
        // camera is sent to it when randomNonNegative(20) falls below 5.
        if (battleMode == 11 && blockers == 0 && mode == 3 && battleSubState == 0 && battlePhase == 0) {
            battleSubState = 0x10;
            ListNode activeNode = activeList;
            MapObject activeUnit;
            for (; activeNode != null; activeNode = activeNode.getNext()) {
                activeUnit = activeNode.getItem();
                if (activeUnit != null && activeUnit.type == 88) {
                    activeUnit.health = 1;
                    ObjectFilter.revealArea(activeUnit.tileX, activeUnit.tileY, 4);
                    castMagic((Unit) activeUnit, null, 8, 1);
                    ((Unit) activeUnit).takeHit(3, null, 100);
                    if (Main.randomNonNegative(20) < 5) {
                        autoTarget = activeUnit;
                    }
                }
            }

        }
        // In mode 1, a target that is back resets the end state unless phase 1 or 3 is already
        // set.
        if (mode == 3 && battleMode == 1 && endPhase == 0 && battlePhase != 1 && battlePhase != 3) {
            battleSubState = 0;
            battlePhase = 0;
            pendingAction = 0;
        }
        if (mode == 3 && battlePhase == 0) {
            if (battleMode == 2) {
                // Mode 2 ends with substate 14 once listPos reaches the last deferred object, or
                // with 15 when no special type is left.
                if (deferredList != null && listPos >= deferredList.size() - 1) {
                    battleSubState = 14;
                    endPhase = 1;
                } else if (specialFlag == 0) {
                    battleSubState = 15;
                    endPhase = 1;
                }
            } else if (battleMode == 5) {
                // Mode 5 with no type 75 left sets every event end day to 0, which stops the timed
                // spawns in update.
                if (blockers == 0 && cooldowns[0] != 0) {
                    int cooldownLen = cooldowns.length;
                    for (int i = 0; i < cooldownLen; i++) {
                        if (cooldowns[i] != 0) {
                            cooldowns[i] = 0;
                        }
                    }

                }
            } else if (battleMode == 7) {
                // Mode 7 past day 40 takes phase 1; 40000 gold (substate 8) or no special type
                // left (substate 9) takes phase 2.
                if (dayCount > 40) {
                    battlePhase = 1;
                    return;
                }
                if (gold >= 40000 || specialFlag == 0) {
                    battlePhase = 2;
                    if (gold >= 40000) {
                        battleSubState = 8;
                        endPhase = 1;
                    } else if (specialFlag == 0) {
                        battleSubState = 9;
                        endPhase = 1;
                    }
                }
            }
            // Checked in order: an invalid player unit gives phase 1 in any mode; then mode 4 with
            // at most one blocker gives phase 1 with substate 7, mode 8 with no special object
            // gives phase 2 with substate 4, and mode 14 gives phase 2 at 50000 gold.
            if (ObjectFilter.isInvalidTarget((MapObject) player)) {
                battlePhase = 1;
            } else if (battleMode == 4 && blockers <= 1) {
                battlePhase = 1;
                battleSubState = 7;
            } else if (battleMode == 8 && endPhase == 0 && battleSubState == 0 && battlePhase == 0) {
                if (specialFlag == 0) {
                    battleSubState = 4;
                    battlePhase = 2;
                }
            } else if (battleMode == 14) {
                if (gold >= 50000) {
                    battlePhase = 2;
                }
            } else if (endPhase != 0) {
                // Mode 12 finished within 10800 ticks, nine days, of goalBuffer unlocks
                // achievement 106.
                if (battleMode == 12 && goalCapacity < 1 && dayTicks - goalBuffer <= 10800) {
                    Dialogs.unlockAchievement(106, 1);
                }
                // Substate 5 gives phase 1 with substate 1, or with alternate set phase 2 with
                // substate 2. Otherwise phase 2 when alternate is clear outside mode 8, and phase
                // 1 with substate 3 in the remaining cases.
                if (battleSubState == 5) {
                    if (!alternate) {
                        battleSubState = 1;
                        battlePhase = 1;
                    } else {
                        battleSubState = 2;
                        battlePhase = 2;
                    }
                } else if (!alternate && battleMode != 8) {
                    if (battlePhase == 0) {
                        battlePhase = 2;
                    }
                } else {
                    battleSubState = 3;
                    battlePhase = 1;
                }
            } else {
                // The level still runs, so the end-screen tick count is cleared.
                battlePhase = 0;
                pendingAction = 0;
            }
        }
    }
	public static int specialCount;
	public static ListNode itemList;
	public static int gridCols;
	public static int gridRows;
	/**
	 * Updated every tick through evaluateUnits with mode 1, which only updates.
	 */
	public static ListNode cacheList;
	public static int lastGroup;
	static Animation buttonLeftAlt;
	static Animation buttonRightAlt;
	/**
	 * Two-tile margins around the screen that load uses while looking for the first visible tile.
	 */
	public static int startRangeX;
	public static int endRangeX;
	public static int startRangeY;
	public static int endRangeY;
	/**
	 * State handed to createUnitAt for the units of each timed event; groupStates does the same
	 * for raid waves.
	 */
	public static int[] eventStates;
	public static int[] groupStates;
	public static ListNode cryptaTemples = new ListNode();
	public static ListNode coinList = new ListNode();
	public static ListNode doorList = new ListNode();
	public static ListNode exitList = new ListNode();
	public static int warriorGuildCount = 0;
	public static int graveyardCount = 0;
	/**
	 * Shown on the HUD against spawnMax.
	 */
	public static int fallenHeroes = 0;
	public static int loadedHomeCount = 0;
	public static int slotIndex = 0;
	public static final String labelOne = new String(new byte[]{111, 114, 99});
	public static final String labelTwo = new String(new byte[]{108, 101, 101, 99, 104});
	public static int lastTileY = 0;
    /**
     * Set for 1500 ticks by magic 11 through useAbility; while set, several magics last longer or
     * hit harder and update's reveal radius grows to 12.
     */
    static boolean cooldownActive;

    /**
     * Rebuilds the level from a stream: reset, a header of terrain animation, map size and tile
     * size, the animation packs, the tiles, the build list, then three counts of object records.
     * With fromSave only firstCount + thirdCount records are read and units are not linked to
     * homes. The stream must follow this read order exactly, since the length of each record
     * depends on its type.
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
        World.cryptaTemples = new ListNode();
        World.coinList = new ListNode();
        World.doorList = new ListNode();
        World.exitList = new ListNode();
        World.pendingList = new ListNode();
        World.cacheList = new ListNode();
        World.markets = new ListNode();
        World.blacksmiths = new ListNode();
        World.wizardGuilds = new ListNode();
        World.temples = new ListNode();
        World.libraries = new ListNode();
        World.lookupTable = new int[50];
        World.counters = new int[60];
        World.exploreAwardValues = new int[15];
        World.autoScroll = true;
        World.spawnRadius = 10;
        // battleMode must already be set; mode 2 hides the status, timer and menu and sets
        // fastMode.
        if (World.battleMode == 2) {
            hideStatus = true;
            hideTimer = true;
            hideMenu = true;
            fastMode = true;
        }
        // Terrain animation id, read unsigned; loadLevel reads animId >> 10 as the terrain set.
        World.animId = (dataInputStream.readShort() & 0xFFFF);
        Main.logMessage("Location animId=" + World.animId);
        World.mapWidth = dataInputStream.readShort();
        Main.logMessage("mapWidth=" + World.mapWidth);
        World.mapHeight = dataInputStream.readShort();
        Main.logMessage("mapHeight=" + World.mapHeight);
        World.tileWidth = dataInputStream.readShort();
        World.halfTileWidth = World.tileWidth >> 1;
        World.tileHeight = dataInputStream.readShort();
        World.tileHalfHeight = World.tileHeight >> 1;
        World.mapPixelWidth = World.mapWidth * World.tileWidth;
        World.halfPixelWidth = World.mapPixelWidth >> 1;
        World.mapPixelHeight = World.mapHeight * World.tileHeight;
        World.halfPixelHeight = World.mapPixelHeight >> 1;
        World.maxOccupiedTiles = World.mapHeight * World.mapWidth / 100 * 80;
        World.occupiedTiles = 0;
        World.limitReached = false;
        // tileFlags and nodeTable are indexed [column][row]; nodeTable keeps two columns per tile,
        // x then y.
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
        // A partial block at the right or bottom edge adds one: width 50 gives 7 block columns.
        if (World.gridCols * 8 < World.mapWidth) {
            ++World.gridCols;
        }
        if (World.gridRows * 8 < World.mapHeight) {
            ++World.gridRows;
        }
        // Block grids are indexed [col][row], as tileFlags and nodeTable are.
        World.groundObjects = new ListNode[World.gridCols][];
        for (int k = 0; k < World.gridCols; ++k) {
            World.groundObjects[k] = new ListNode[World.gridRows];
        }
        World.airObjects = new ListNode[World.gridCols][];
        for (int l = 0; l < World.gridCols; ++l) {
            World.airObjects[l] = new ListNode[World.gridRows];
        }
        World.tileCosts = new int[World.gridCols][];
        for (int col = 0; col < World.gridCols; ++col) {
            World.tileCosts[col] = new int[World.gridRows];
        }
        // Fills tileCosts with each block's tile count, counting partial edge blocks only by the
        // tiles they hold.
        updateNeighborMask();
        World.blacksmithCount = 0;
        World.buildingCount = 0;
        World.rangerGuildCount = 0;
        World.warriorGuildCount = 0;
        World.marketCount = 0;
        World.agrellaTempleCount = 0;
        cryptaTempleCount = 0;
        krolmTempleCount = 0;
        World.gnomeHovelCount = 0;
        World.guardTowerCount = 0;
        World.dwarfTowerCount = 0;
        World.windmillCount = 0;
        statueCount = 0;
        World.elfBungalowCount = 0;
        World.libraryCount = 0;
        World.wizardGuildCount = 0;
        World.fountainCount = 0;
        World.graveyardCount = 0;
        World.heroCount = 0;
        World.counterAS = 0;
        World.fallenHeroes = 0;
        World.cameraX2 = 0;
        World.cameraY = 0;
        World.cursorX = 0;
        World.cursorY = 0;
        // Every listed animation pack is loaded before any object is created.
        for (short packCount = dataInputStream.readShort(), pack = 0; pack < packCount; ++pack) {
            Animation.loadAnimation("/anims", dataInputStream.readByte());
        }
        World.startRangeX = World.tileWidth * 2;
        World.endRangeX = World.tileWidth * 2;
        World.startRangeY = World.tileHeight * 2;
        World.endRangeY = World.tileHeight * 2;
        for (int row = 0; row < World.mapHeight; ++row) {
            for (int col = 0; col < World.mapWidth; ++col) {
                // Tiles are stored row by row. The stored short is repacked: its bits from 1 up
                // move to bits 3 and up, its bit 0 becomes wall bit 1, and the redraw bit is set.
                // Example: 163 becomes 654, terrain frame 81, wall bit set.
                World.tileFlags[col][row] = dataInputStream.readShort();
                World.tileFlags[col][row] = (short)((World.tileFlags[col][row] << 2 & 0xFFF8) | ((World.tileFlags[col][row] & 0x1) << 1) | 0x4);
                // Top corner on screen: x = (col - row) * tileWidth / 2 and y = (col + row) *
                // tileHeight / 2, so a 48 by 24 tile at column 3, row 1 sits at (48, 48).
                final int screenX = (World.tileWidth >> 1) * col - (World.tileWidth >> 1) * row;
                final int screenY = (World.tileHeight >> 1) * col + (World.tileHeight >> 1) * row;
                World.nodeTable[col << 1][row] = screenX;
                World.nodeTable[(col << 1) + 1][row] = screenY;
                // Records the first tile, in reading order, whose corner falls inside the screen
                // widened by the two-tile margins with the camera at 0.
                if ((World.originX == -1 || World.limitX == -1) && World.startRangeX + screenX - World.cameraX2 >= 0 && screenX - World.cameraX2 - World.endRangeX <= Display.screenWidth && World.startRangeY + screenY - World.cameraY >= 0 && screenY - World.cameraY - World.endRangeY <= Display.screenHeight) {
                    World.originX = col;
                    World.limitX = row;
                }
            }
        }
        // MapScreen is set up only after tileFlags and nodeTable are filled.
        MapScreen.init();
        MapScreen.initBackBuffer();
        World.eventTable = null;
        World.activeList.clear();
        // The build list: one entry per pair of bytes, first byte << 16 | second byte, searched by
        // lookupEntry.
        World.eventTable = new int[dataInputStream.readByte()];
        for (int index = 0; index < World.eventTable.length; ++index) {
            final byte high = dataInputStream.readByte();
            final byte low = dataInputStream.readByte();
            World.eventTable[index] = (high << 16 | (low & 0xFF));
        }
        final short firstCount = dataInputStream.readShort();
        final short secondCount = dataInputStream.readShort();
        final short thirdCount = dataInputStream.readShort();
        final int objectCount = fromSave ? (firstCount + thirdCount) : (secondCount + firstCount + thirdCount);
        // At most 24 timed events and 20 raid groups fit in these arrays.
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
        // The camera starts on the type-32 object, in mode 9 on the type-94 one, and otherwise on
        // tile (10, 10).
        short focusY = 10;
        short focusX = 10;
        for (int objectIndex = 0; objectIndex < objectCount; ++objectIndex) {
            final int objectType = dataInputStream.readByte() & 0xFF;
            final short objectX = dataInputStream.readShort();
            final short objectY = dataInputStream.readShort();
            // Objects stand on the tile's horizontal centre, half a tile right of its top corner.
            final int screenX = (World.tileWidth >> 1) * objectX - (World.tileWidth >> 1) * objectY + World.halfTileWidth;
            final int screenY = (World.tileHeight >> 1) * objectX + (World.tileHeight >> 1) * objectY;
            // type 255 is a timed event, 254 a spawn group, anything else a map object
            if (objectType == 255) {
                // Timed event record: start day, end day, period in days, units per spawn, unit
                // types and state. The start day goes through reduceByDifficulty, the end day
                // through disableInMode, which turns it to -1 on hard, and the period through
                // reduceForEasy.
                World.eventTypes[World.eventCount] = dataInputStream.readByte();
                World.eventTypes[World.eventCount] = reduceByDifficulty(World.eventTypes[World.eventCount]);
                World.cooldowns[World.eventCount] = dataInputStream.readByte();
                World.cooldowns[World.eventCount] = disableInMode(World.cooldowns[World.eventCount]);
                // Days become ticks: 2 days is 2400 ticks.
                World.eventTimers[World.eventCount] = dataInputStream.readByte() * 1200;
                World.eventTimers[World.eventCount] = reduceForEasy(World.eventTimers[World.eventCount]);
                World.eventSlots[World.eventCount] = dataInputStream.readByte();
                final int storedCount = World.eventSlots[World.eventCount];
                // All stored types are read even when difficulty lowers the slot count, so the
                // stream stays aligned; extra slots repeat the types in order, so {a, b} in 5
                // slots gives {a, b, a, b, a}.
                final int slotCount = scaleMagicCost(World.eventSlots[World.eventCount]);
                World.eventSlots[World.eventCount] = slotCount;
                // Packs the spawn tile as x << 16 | y.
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
                // Raid group record: waves, each with a time in days, a unit count and its unit
                // types; groupSizes stays 0, the index of the first wave to fire.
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
                byte level = 1;
                int variant = 99;
                byte owner = 1;
                // Objects outside isActionKey carry level, variant and owner bytes; a build-list
                // entry for the type replaces the variant.
                if (!isActionKey(objectType)) {
                    level = dataInputStream.readByte();
                    variant = dataInputStream.readByte();
                    final int lookupEntry = lookupEntry(objectType);
                    if (lookupEntry != 99) {
                        variant = lookupEntry;
                    }
                    owner = dataInputStream.readByte();
                    // The type-32 record also carries the starting gold and the bonus data; the
                    // bonus delay and bonusType are read in days and stored as ticks.
                    if (objectType == 32) {
                        World.gold = dataInputStream.readInt();
                        if (Fonts.gameVariant == 0 && World.battleMode == 9) {
                            World.gold = 15000;
                        }
                        World.bonusIndex = dataInputStream.readByte();
                        final byte bonusCount = dataInputStream.readByte();
                        World.bonusList = new int[bonusCount];
                        for (int bonus = 0; bonus < bonusCount; ++bonus) {
                            World.bonusList[bonus] = (dataInputStream.readByte() & 0xFF);
                        }
                        World.bonusMin = dataInputStream.readByte();
                        World.bonusDelay = dataInputStream.readByte() * 1200;
                        World.bonusDelayCopy = World.bonusDelay;
                        World.bonusType = dataInputStream.readByte() * 1200;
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
                    // Types 11, 12 and 247 count as homes, and 247 also as special.
                    if (objectType == 12 || objectType == 11 || objectType == 247) {
                        ++World.loadedHomeCount;
                        if (objectType == 247) {
                            ++World.specialCount;
                        }
                    }
                    // A type 53 takes bonusType as mana, so it must come after the type-32 record
                    // in the stream.
                    if (objectType == 53) {
                        ((Unit)spawnObject).mana = World.bonusType;
                    }
                    if (objectType == 25 || objectType == 30) {
                        if (World.deferredList == null) {
                            World.deferredList = new ListNode();
                        }
                        World.deferredList.addItem(spawnObject);
                    }
                    else if (objectType == 64 || objectType == 65 || objectType == 66 || objectType == 67 || objectType == 68 || objectType == 69 || objectType == 70 || objectType == 71 || objectType == 72 || objectType == 73 || objectType == 74 || objectType == 75 || objectType == 249 || objectType == 76 || objectType == 124 || objectType == 125 || objectType == 126 || objectType == 250 || objectType == 245 || objectType == 246 || objectType == 248 || objectType == 238 || objectType == 237) {
                        // Lair-like record: level, charge in days plus up to 300 random ticks,
                        // drop types, item types, a magic id and a rank. The drop and item counts
                        // are scaled like event slots, with surplus bytes read and dropped and
                        // short lists repeated.
                        final int maxHealth = reduceByDifficulty(dataInputStream.readByte());
                        final int charge = reduceForEasy(dataInputStream.readByte() * 1200 + Main.randomInRange(0, 300));
                        final byte storedDrops = dataInputStream.readByte();
                        final int dropCount = scaleMagicCost(storedDrops);
                        final Unit unit = (Unit) spawnObject;
                        unit.dropSlots = new int[dropCount];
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
                        unit.level = maxHealth;
                        unit.mana = charge;
                        final byte magicId = dataInputStream.readByte();
                        // Four magic ids set unit flags: 18 sets 16, 31 sets 128, 20 sets 32 and 7
                        // sets 64; any other id is only logged.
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
                        unit.rank = dataInputStream.readByte();
                    }
                    else if (objectType == 12 || objectType == 247) {
                        // Homes list possible occupants; one is picked at random, or -1 when the
                        // list is empty.
                        final byte stateCount = dataInputStream.readByte();
                        final int[] array = new int[stateCount];
                        for (int state = 0; state < stateCount; ++state) {
                            array[state] = dataInputStream.readByte();
                        }
                        spawnObject.animState = -1;
                        if (array.length != 0) {
                            spawnObject.animState = (short) array[Main.randomNonNegative(array.length)];
                        }
                        // A special home whose occupant is 0 to 9 reveals its own tile; a vacant
                        // one gets its open animation and flag 4 and is queued in itemList.
                        if (objectType == 247) {
                            if (spawnObject.animState >= 0 && spawnObject.animState <= 9) {
                                ObjectFilter.revealArea(spawnObject.tileX, spawnObject.tileY, 0);
                            }
                            if (spawnObject.animState == -1) {
                                ObjectFilter.setOpenAnim(spawnObject);
                                spawnObject.setFlag(4, true);
                                World.itemList.addItem(spawnObject);
                            }
                        }
                    }
                }
            }
        }
        // Variant 0 in mode 9 keeps only the first 8 timed events and no raid groups.
        if (Fonts.gameVariant == 0 && World.battleMode == 9) {
            World.eventCount = 8;
            World.groupCount = 0;
        }
        KingdomMenu.updateBuildingLevels();
        // Home links come with a saved game, so only new games build them.
        if (!fromSave) {
            linkRelatedUnits();
        }
        // The magic arrays and effect sprites must exist before update runs.
        initMagicArrays();
        updateFocus(focusX, focusY, false);
        GameResources.initFrameTable();
        // These button animations are advanced by update, not by themselves, and start inactive.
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
        Hud.initLayout();
        BattleState.initMusic();
        Main.gcAndPause();
    }
	
	/**
	 * Applies (apply true) or removes a magic entry's effect on its actor, by the entry's magic
	 * id. Stat changes are guarded by an actor flag bit, so applying twice adds once and removing
	 * without the flag changes nothing; several ids flip their flag with ^= instead. Damage and
	 * healing ids act on every call, which updateMagic makes once, per tick or per timer step.
	 */
	static void applyActorEffect(boolean apply, int actorIndex, int effectIndex) {
        switch (World.magicIds[effectIndex]) {
            case 1: {
                if (apply) {
                    // Magic 1: +10 attack and dodge and +15 to both hit chances, recorded in flag
                    // 4.
                    if ((World.actors[actorIndex].flags & 0x4) == 0x0) {
                        World.actors[actorIndex].attackStat += 10;
                        World.actors[actorIndex].dodgeChance += 10;
                        World.actors[actorIndex].chanceRight += 15;
                        World.actors[actorIndex].chanceLeft += 15;
                        World.actors[actorIndex].flags |= 0x4;
                    }
                    return;
                }
                if ((World.actors[actorIndex].flags & 0x4) != 0x0) {
                    World.actors[actorIndex].attackStat -= 10;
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
                        // Magic 3: -10 attack bonus and a doubled action interval under flag 8;
                        // removal halves it back, so 12 becomes 24 and then 12.
                        World.actors[actorIndex].attackBonus -= 10;
                        World.actors[actorIndex].actionInterval <<= 1;
                        World.actors[actorIndex].flags |= 0x8;
                    }
                    // The level phase trigger is checked on every apply, even when the change was
                    // already in place.
                    UnitLogic.checkLevelPhaseTrigger(null, World.actors[actorIndex]);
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
                // Magic 4 summons a type-84 unit on the actor's tile and links both through
                // carriedItem; castMagic refuses magic 4 while the link is set. The summon grows
                // with the caster's speedFactor: at 3 it gains 3 aggro and flee range, 15 block
                // and attack, and 6 health.
                final Unit unit = (Unit)spawnObject(World.actors[actorIndex].tileX, World.actors[actorIndex].tileY, World.nodeTable[World.actors[actorIndex].tileX << 1][World.actors[actorIndex].tileY] + World.halfTileWidth, World.nodeTable[(World.actors[actorIndex].tileX << 1) + 1][World.actors[actorIndex].tileY], 84, true, World.actors[actorIndex], 1, 99, 1);
                unit.combatType = World.actors[actorIndex].combatType;
                // A summon of combat type 3 fights as type 1.
                if (unit.combatType == 3) {
                    unit.combatType = 1;
                }
                unit.carriedItem = World.actors[actorIndex];
                unit.actionCount <<= 1;
                unit.chaseRange = World.actors[actorIndex].chaseRange;
                unit.aggroRange += World.actors[actorIndex].speedFactor;
                unit.fleeThreshold += World.actors[actorIndex].speedFactor;
                unit.blockChance += World.actors[actorIndex].speedFactor * 5;
                unit.attackStat += World.actors[actorIndex].speedFactor * 5;
                unit.health += World.actors[actorIndex].speedFactor * 2;
                unit.maxHealth = unit.health;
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
                // Magic 8 deals 16 to 35 damage, or 20 to 43 while cooldownActive is set.
                World.actors[actorIndex].takeHit(3, null, Main.randomInRange(World.cooldownActive ? 20 : 16, World.cooldownActive ? 43 : 35));
                return;
            }
            case 9: {
                if (apply) {
                    // Magic 9: +35 block under flag 64, clears flag 512, and undoes an active
                    // magic 3 (flag 8) with its stat cut.
                    if ((World.actors[actorIndex].flags & 0x40) == 0x0) {
                        World.actors[actorIndex].blockChance += 35;
                        World.actors[actorIndex].flags |= 0x40;
                        World.actors[actorIndex].flags &= ~0x200;
                    }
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
                // Magic 12 heals a quarter of what is left in its pool per call, or the whole rest
                // once a quarter rounds to 0: a pool of 40 heals 10 and keeps 30, a pool of 3
                // heals all 3. Health stops at maxHealth.
                int amount = World.actionValues[effectIndex] >> 2;
                if (amount < 1) {
                    amount = World.actionValues[effectIndex];
                }
                World.actionValues[effectIndex] -= amount;
                final Unit unit = World.actors[actorIndex];
                unit.health = (short) (amount + unit.health);
                if (World.actors[actorIndex].health > World.actors[actorIndex].maxHealth) {
                    World.actors[actorIndex].health = World.actors[actorIndex].maxHealth;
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
                    // Magic 15 on the receiving side (state 1) heals by its value; on the casting
                    // side it hits for bits 16 to 23 of the packed value, the random amount
                    // castMagic stored.
                    if (World.magicStates[effectIndex] == 1) {
                        World.actors[actorIndex].health += World.actionValues[effectIndex];
                        if (World.actors[actorIndex].health > World.actors[actorIndex].maxHealth) {
                            World.actors[actorIndex].health = World.actors[actorIndex].maxHealth;
                        }
                        return;
                    }
                    World.actors[actorIndex].takeHit(1, World.actionSources[effectIndex], World.actionValues[effectIndex] >> 16 & 0xFF);
                }
                return;
            }
            case 17: {
                if (apply) {
                    // Magic 17 turns the actor to combat type 1 with no leader; its earlier type
                    // is saved only on the first apply, so a repeat cannot overwrite it.
                    if ((World.actors[actorIndex].flags & 0x10) == 0x0) {
                        World.actors[actorIndex].prevCombatType = World.actors[actorIndex].combatType;
                    }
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
                    // Magics 18 and 20 hit with the packed amount, as damage kinds 1 and 3.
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
                    // Magic 29 drains 1 health per apply and kills at 0; updateMagic applies it
                    // once every 32 timer ticks.
                    World.actors[actorIndex].health--;
                    if (World.actors[actorIndex].health <= 0) {
                        World.actors[actorIndex].health = 0;
                        World.actors[actorIndex].die(-1, null);
                    }
                    World.actors[actorIndex].flags |= 0x200;
                    return;
                }
                World.actors[actorIndex].flags ^= 0x200;
                return;
            }
            case 31: {
                // Magic 31 has only the shared flag 0x400 handled after the switch.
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
            // Any other id does nothing.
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
	 * Drops every object's references in a block grid, then clears and nulls each cell list. A
	 * null grid is ignored; all rows must be as long as the first. With asUnits every item is
	 * handled as a Unit.
	 */
	public static void releaseTiles(final ListNode[][] array, final boolean asUnits) {
        if (array == null) {
            return;
        }
        final int length = array.length;
        final int length2 = array[0].length;
        for (int i = 0; i < length; ++i) {
            for (int j = 0; j < length2; ++j) {
                if (array[i][j] != null) {
                    for (ListNode listNode = array[i][j]; listNode != null; listNode = listNode.getNext()) {
                        final MapObject mapObject = listNode.getItem();
                        if (mapObject != null) {
                            if (asUnits) {
                                ((Unit)mapObject).clearReferences();
                            } else {
                                mapObject.clearReferences();
                            }
                        }
                    }
                    array[i][j].clear();
                    array[i][j] = null;
                }
            }
        }
    }
    public static int sceneState;
    static int magicCounter;
    /**
     * Screen position of the selection map; scrollViewport keeps it within the screen margins.
     */
    static int mapOffsetX;
    static int mapOffsetY;
    /**
     * Size in pixels of the selection map.
     */
    static int mapWidth2;
    static int mapHeight2;
    /**
     * Lock icon: the first tap sets blinkOn with a 250-tick timer, a tap while it is on opens
     * screen 34.
     */
    static boolean blinkOn;
    static int blinkTimer;

    public static int spawnIndex = 0;
    public static int lastEvent = 0;
    /**
     * Window-relative position while buildPath runs and map tiles after it returns; findPath
     * compares it between calls to see progress.
     */
    private static int pathOffsetX;
    private static int pathOffsetY;

    /**
     * Ticks left while cooldownActive is set.
     */
    static int cooldownTimer;
    /**
     * Selected node of the selection screen, -1 for none; render and the softkeys read it.
     */
    static int selectedIndex;
    static int iconOffsetX;
    static int dragState; // 0==left, 1==right, 2==lock





    /**
     * Marks a tile once, with bit 0 and the redraw bit: its block loses one from tileCosts,
     * occupiedTiles grows and the tile is redrawn. Passing -1, -1 as block computes it, so tile
     * (17, 9) gives block (2, 1). Returns true only when the tile was unmarked.
     */
    public static boolean revealTile(int bigCellX, int bigCellY, int tx, int ty ) {
        if( bigCellX == -1 && bigCellY == -1 ) {
            bigCellX = tx / 8;
            bigCellY = ty / 8;
        }


        if( (tileFlags[tx][ty] & 0x01) == 0 ) {
            tileFlags[tx][ty] |= 0x05;
            tileCosts[ bigCellX ][ bigCellY ] --;


            MapScreen.redrawCell(tx, ty, false);
            occupiedTiles++;

            // The first time more than maxOccupiedTiles are marked in a level mode below
            // Fonts.nodeCount other than 17, hero progress rises by 1; it needs a low byte of 0 in
            // levelTable[mode][3], and bit 0 is set there afterwards.
            if( battleMode < Fonts.nodeCount && battleMode != 17 && limitReached == false && occupiedTiles > maxOccupiedTiles) {
                limitReached = true;
                int levelFlags = Fonts.levelTable[battleMode][ 3 ].getValue();
                if( (levelFlags & 0xFF) == 0 ) {
                    // single call
                    Dialogs.addHeroProgress(1);
                    Fonts.levelTable[battleMode][ 3 ].setValue( (levelFlags | 0x01) );
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Creates the event object for the given ability at the given position.
     */
    static boolean spawnEventAt(int keyRef, int index, int tx, int ty, Unit caller, int eventType){
        // Event types map to object types: 10 to 228, 21 to 224, 22 to 225, 23 to 226, 25 to 227,
        // 30 to 229, 34 to 230 and 37 to 231. keyRef and index + 1 go to createEvent's two size
        // arguments, and the event joins bulletList. Any other type creates nothing, and true is
        // returned either way.
        MapObject mo = null;
        switch( eventType) {

            case 10:
                mo = createEvent(tx, ty, keyRef, index + 1, 228);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(10, null);
                break;
            case 21:
                mo = createEvent(tx, ty, keyRef, index + 1, 224);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(21, null);
                break;
            case 22:
                mo = createEvent(tx, ty, keyRef, index + 1, 225);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(22, null);
                break;
            case 23:
                mo = createEvent(tx, ty, keyRef, index + 1, 226);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(23, null);
                break;
            case 25:
                mo = createEvent(tx, ty, keyRef, index + 1, 227);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(25, null);
                break;
            case 30:
                // Types 30 and 34 report no magic use and get no source unit.
                bulletList.addItem(createEvent(tx, ty, keyRef, index + 1, 229));
                break;
            case 34:
                bulletList.addItem(createEvent(tx, ty, keyRef, index + 1, 230));
                break;
            case 37:
                mo = createEvent(tx, ty, keyRef, index + 1, 231);
                bulletList.addItem(mo);
                Fonts.onMagicUsed(37, null);
                break;
        }

        if(mo != null){
            mo.sourceUnit = caller;
        }

        return true;

    }

    /**
     * Places the event on mo's tile and passes mo's map pixel position as the two extra values.
     */
    static boolean spawnEventFor(MapObject mo, Unit caller, int eventType) {
        return spawnEventAt(mo.mapX, mo.mapY, mo.tileX, mo.tileY, caller, eventType);
    }



    /**
     * Magic 11 is level-wide rather than a slot: it starts 1500 ticks of cooldownActive and is
     * refused while those run. Other magic without a target is cast on the caster as its casting
     * side and returns castMagic's answer; with a target, the target gets a receiving entry and
     * the caster a casting entry that refers to it, and the answer is true.
     */
    static boolean useAbility(Unit caster, Unit target, int whatMagic){
        boolean ok = true;
        if(whatMagic == 11  ) {
            if( cooldownActive == false) {
                cooldownTimer = 1500;
                cooldownActive = true;
            } else {
                ok = false;
            }
            return ok;
        }

        if(target == null){
            ok = castMagic(caster, null, whatMagic, 2);
        }else{
            castMagic(target, null, whatMagic, 1);
            castMagic(caster, target, whatMagic, 2);
        }

        return ok;
    }

    /**
     * Adds or renews an entry of whatMagic in the caster's magic group; phase 1 is the receiving
     * side and phase 2 the casting side. Returns false when refused: magic 4 while a summon
     * exists, magic 2 or 5 on a unit not in state 11, 6 or 22, or the same magic already present
     * in a form that cannot be renewed. A full table, 50 groups or 8 entries, is logged and still
     * returns true.
     */
    static boolean castMagic(Unit caster, Unit target, int whatMagic, int phase) {
        int startIdx;
        int length;
        boolean freeSlot;
        int itemIdx = -1;
        boolean bNewGroup = true;


        // Magic 4 is refused while the caster already has a summon (carriedItem). Magic 5 and 2 are refused
        // unless the caster's state is 11, 6 or 22.
        if( whatMagic == 4 && caster.carriedItem != null) {
            Hud.statusText = GameResources.getString("shortTxtImposibleAnimateBones");
            return false;
        }

        if( (whatMagic == 5   || whatMagic == 2) &&
                (caster.state == 11 ||
                        caster.state == 6 ||
                        caster.state == 22) == false) {

            Hud.statusText = GameResources.getString("shortChooseGoal");
            return false;
        }

        // reuse the slot the caster already holds
        for( startIdx = caster.animId2; startIdx != -1 ; ) {
            bNewGroup = true;
            if( actors[startIdx] == caster ) {
                itemIdx = startIdx;
                bNewGroup = false;
                break;
            }
            // The recorded group now belongs to another unit, so the caster's link is dropped.
            caster.animId2 = -1;
            startIdx = -1;
            break;
        }

        if( bNewGroup ) {
            for( length = 0; length < 50; length ++) { // find empty slot

                // release slots without active magic
                if( groupSizes2[ length ] == 0 && actors[ length  ] != null ){
                    actors[length].animId2 = -1;
                    actors[ length ]= null;
                }

                freeSlot = actors[ length  ] == null;
                if( freeSlot ) {
                    itemIdx = length ;
                    break; // new free slot for caster group
                }
            }
        }

        if( itemIdx == -1 ) {
            Main.logMessage("!!!!!!!!!!!!!! used magic on unit > 50");
            return true;
        }



        actors[itemIdx] = caster;
        actors[itemIdx].animId2 = itemIdx;
        // By default the new entry goes after the group's last one; a renewable match below moves
        // it onto that entry.
        startIdx = (itemIdx << 3 ) + groupSizes2[ itemIdx ];
        length = itemIdx << 3 ;
        freeSlot = true;
        for( int i = 0; i < groupSizes2[ itemIdx ]; i ++) {
            // The same magic in the same phase is refused, except 18, 20 and 23, which can be
            // added again.
            if( (whatMagic == magicIds[ length ]  &&
                    magicStates[length] == phase )
                    && whatMagic != 18
                    && whatMagic != 20
                    && whatMagic != 23 )
            {
                return false; // same magic already in this phase
            }

            // On the casting side, an entry of the same magic that is in state 3, or of 18, 20 or
            // 23, is renewed in place and the group does not grow.
            if( (whatMagic == magicIds[ length ]   && phase == 2)
                    && (magicStates[length] == 3 ||
                    whatMagic == 18 || whatMagic == 20  ||  whatMagic == 23)){
                // reuse the slot of the same magic
                startIdx = (itemIdx << 3 ) + i;
                freeSlot = false;
            }else
            if( whatMagic == magicIds[ length ] ) {
                return false;
            }
            length++;

        }

        // The test uses the size before this entry is counted, so a ninth entry is refused.
        if( groupSizes2[ itemIdx ] < 8 ) {
            magicIds[ startIdx  ] = whatMagic;
        } else {

            Main.logMessage("!!!!!!!!!!!!!!! magicCount > 8");
            return true;
        }

        switch(magicIds[startIdx]){

            // 0, 12 and 26 share one setup. The receiving side only plays its animation. The
            // casting side sets a heal pool: 8 times the target's speedFactor, the caster's
            // maxHealth for magic 0, or 8 times its own speedFactor for 12; 26 heals 30 at once.
            // Magic 0 is then stored as 12, so updateMagic treats both alike.
            case 0:
            case 12:
            case 26:
                magicTimers[ startIdx ] = 0;
                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic0TargetLeft, AnimIds.magic0TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, AnimIds.magic0CasterLeft, AnimIds.magic0CasterLocation);
                    magicStates[startIdx] = 2;
                    if(target != null){
                        actionValues[startIdx] = target.speedFactor << 3;
                        actionSources[ startIdx ] = target;
                    }else{
                        if(magicIds[startIdx] == 0) {
                            actionValues[startIdx] = caster.maxHealth;
                        }else
                        if(magicIds[startIdx] == 26){
                            caster.health += 30;
                            if(caster.health > caster.maxHealth) caster.health = caster.maxHealth;
                        }else{
                            actionValues[startIdx] = caster.speedFactor << 3 ;
                        }
                    }
                }
                if(magicIds[startIdx] == 0) {
                    magicIds[startIdx] = 12;
                }
                if(freeSlot)groupSizes2[ itemIdx ]++;
                break;
            case 1:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic1Left, AnimIds.magic1Location);

                // A renewed entry has its stat change removed first, so the change applied when
                // state 2 ends is not added twice.
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);

                magicStates[startIdx] = 2;
                break;
            case 2:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic2Left, AnimIds.magic2Location);
                if(freeSlot)groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 3:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic3Left, AnimIds.magic3Location);
                if(freeSlot)groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);

                magicStates[startIdx] = 2;
                break;
            case 4:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic4Left, AnimIds.magic4Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 5:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                // Ids with -1 as left sprite show only their location sprite.
                setMagicSprites(startIdx, -1, AnimIds.magic5Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 7:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic7Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 8:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic8Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 9:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic9Left, AnimIds.magic9Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                // Magic 9 applies its block bonus at cast time as well.
                applyActorEffect(true, itemIdx, startIdx);
                break;
            case 10:
            case 36:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic10Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 13:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic13Left, AnimIds.magic13Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 14:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic14Left, AnimIds.magic14Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 15:
                magicTimers[ startIdx ] = 0;
                // Magic 15: the receiving side stores 5 as value; the casting side packs target
                // chaseRange << 24 | a random 5 to 15 << 16 | target phase << 8 and applies at
                // once, hitting for that random amount.
                if(phase == 1){
                    setMagicSprites(startIdx, -1, AnimIds.magic15TargetLocation);
                    actionValues[startIdx] = 5;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic15CasterLocation);
                    actionValues[startIdx] = ((target.chaseRange & 0xFF) <<24 ) | ((Main.randomInRange(5, 15)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = phase;
                break;
            case 17:
                magicTimers[ startIdx ] = 0;
                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic17TargetLeft, AnimIds.magic17TargetLocation);
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic17CasterLocation);
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(true, itemIdx, startIdx);
                magicStates[startIdx] = phase;
                break;
            case 18:
                magicTimers[ startIdx ] = 0;
                // For 18, 19 and 20 the group grows before the phase branch.
                if(freeSlot) groupSizes2[ itemIdx ]++;

                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic18TargetLeft, AnimIds.magic18TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic18CasterLocation);
                    magicStates[startIdx] = 2;
                    // The packed amount is 5 to 10 for magic 18 and 10 to 20 for 20;
                    // applyActorEffect reads it back from bits 16 to 23.
                    actionValues[startIdx] = ((target.chaseRange & 0xFF)<<24) | ((Main.randomInRange(5, 10)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }


                break;
            case 19:
                magicTimers[ startIdx ] = 0;
                if(freeSlot) groupSizes2[ itemIdx ]++;

                // Magic 19 acts only on the casting side; a receiving call adds an entry with no
                // sprites or state.
                if(phase == 2){
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, AnimIds.magic19Left, AnimIds.magic19Location);
                    magicStates[startIdx] = 2;
                    applyActorEffect(true, itemIdx, startIdx);
                }
                break;
            case 20:
                magicTimers[ startIdx ] = 0;
                if(freeSlot) groupSizes2[ itemIdx ]++;

                if(phase == 1){
                    setMagicSprites(startIdx, AnimIds.magic20TargetLeft, AnimIds.magic20TargetLocation);
                    magicStates[startIdx] = 1;
                }else{
                    Fonts.onMagicUsed(magicIds[startIdx], caster);
                    setMagicSprites(startIdx, -1, AnimIds.magic20CasterLocation);
                    magicStates[startIdx] = 2;
                    actionValues[startIdx] = ((target.chaseRange & 0xFF)<<24) | ((Main.randomInRange(10, 20)& 0xFF) << 16) | ( (target.phase & 0xFF) << 8);
                    actionSources[startIdx] = target;
                    applyActorEffect(true, itemIdx, startIdx);
                }

                break;
            case 23:

                magicTimers[ startIdx ] = 0;

                setMagicSprites(startIdx, AnimIds.magic23Left, AnimIds.magic23Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;

                // Magic 23 keeps its target and stays in state 1 until its location animation
                // ends.
                actionSources[startIdx] = target;
                magicStates[startIdx] = 1;
                break;
            case 27:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic27Left, AnimIds.magic27Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                else applyActorEffect(false, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 28:
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic28Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                applyActorEffect(true, itemIdx, startIdx);
                // Magic 28 is applied once at cast time and then waits 25 ticks in state 3.
                magicStates[startIdx] = 3;
                magicTimers[ startIdx ] = 25;
                break;
            case 29:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, -1, AnimIds.magic29Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                applyActorEffect(true, itemIdx, startIdx);
                magicStates[startIdx] = 2;
                break;
            case 31:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic31Left, AnimIds.magic31Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 32:
                magicTimers[ startIdx ] = 0;
                // Magic 32 reuses magic 7's location sprite.
                setMagicSprites(startIdx, -1, AnimIds.magic7Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 33:
                Fonts.onMagicUsed(magicIds[startIdx], caster);
                magicTimers[ startIdx ] = 0;
                setMagicSprites(startIdx, AnimIds.magic33Left, AnimIds.magic33Location);
                if(freeSlot) groupSizes2[ itemIdx ]++;
                magicStates[startIdx] = 2;
                break;
            case 35:
                magicTimers[ startIdx ] = 0;
                if(phase == 2){
                    // Magic 35 uses magic 3's sprites on the casting side; when they end,
                    // updateMagic moves the unit onto targetSprite.
                    setMagicSprites(startIdx, AnimIds.magic3Left, AnimIds.magic3Location);
                    magicStates[startIdx] = 2;
                }
                if(freeSlot) groupSizes2[ itemIdx ]++;
                break;
            default:
                Main.logMessage("ERROR !!!!!! useMagicOnUnit(...): not fount magicID=="+whatMagic);
                break;
        }

        return true;
    }


    /**
     * Handles three on-screen buttons: the right softkey at the bottom right (iconBounds), the
     * left softkey at the bottom left (leftIconBounds) and, when lockOverlay exists, a lock icon
     * centred vertically at iconOffsetX (hudOffsets). A press (gesture 1) records the button in
     * dragState and raises its highlight frame; a release (gesture 0 after another gesture) acts
     * only on the button that was pressed; a move (gesture 2) raises or lowers the highlight by
     * whether the pointer is still over it. Returns true when a button took the input.
     */
    public static final boolean handleCursorInput(boolean inMenu) {
        if( PointerInput.gestureState == 1 ||
                (PointerInput.gestureState == 0 && PointerInput.prevGestureState != 0) ) {
            // right button
            if( Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                    Display.screenWidth - iconBounds[0],
                    Display.screenHeight - iconBounds[1], 1, 1,
                    iconBounds[0], iconBounds[1]) ) {
                // The highlight grows one frame per call while held, up to the last frame.
                if( PointerInput.gestureState == 1 ) {
                    dragState = 1;
                    iconBounds[3] ++;
                    if(iconBounds[3] >= iconBounds[2]) {
                        iconBounds[3] = iconBounds[2] - 1;
                    }

                } else {
                    if( dragState == 1 ) {
                        Fonts.sound.play(3, 0);

                        dragState = -1;
                        iconBounds[3] = 0;
                        // The right softkey acts only for a selected, open node: outside a menu it
                        // switches to state 13, inside one it asks the HUD to close with exit mode
                        // 1.
                        if(selectedIndex != -1 &&
                                selectedIndex < Fonts.nodeCount) {
                            if(Fonts.levelTable[ selectedIndex ][ 0 ].getValue() != 0) {
                                if(inMenu == false) {
                                    Fonts.setState(13);
                                    return true;
                                }
                                Hud.drag = 4;
                                Hud.exitMode = 1;
                            }
                        }
                    }
                }
                return true;
            }

            // handle left button
            if( Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                    0,
                    Display.screenHeight - leftIconBounds[1], 1, 1,
                    leftIconBounds[0], leftIconBounds[1]) ) {
                if( PointerInput.gestureState == 1 ) {
                    dragState = 0;
                    leftIconBounds[3] ++;
                    if(leftIconBounds[3] >= leftIconBounds[2]) {
                        leftIconBounds[3] = leftIconBounds[2] - 1;
                    }

                } else {
                    if( dragState == 0 ) {
                        Fonts.sound.play(4, 0);
                        dragState = -1;
                        leftIconBounds[3] = 0;

                        // The left softkey opens screen 26 and state 11 outside a menu, or closes
                        // the menu with exit mode 0 inside one.
                        if(inMenu == false) {
                            Dialogs.openScreen(26);
                            Fonts.setState(11);
                        } else {
                            Hud.drag = 4;
                            Hud.exitMode = 0;
                        }
                    }
                }
                return true;
            }

            // lock icon
            if( lockOverlay != null && Fonts.state != 13 &&
                    Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                    iconOffsetX, (Display.screenHeight - hudOffsets[1]) >> 1, 1, 1, hudOffsets[0],
                    hudOffsets[1]) ) {
                if( PointerInput.gestureState == 1 ) {
                    hudOffsets[3] ++;
                    if(hudOffsets[3] >= hudOffsets[2]) {
                        hudOffsets[3] = hudOffsets[2] - 1;
                    }
                    dragState = 2;
                } else {
                    if( dragState == 2 ) {
                        Fonts.sound.play(5, 0);
                        dragState = -1;
                        hudOffsets[3] = 0;

                        if( blinkOn)  Dialogs.openScreen(34);
                        else {
                            blinkOn = true;
                            blinkTimer = 250;
                        }
                    }
                }
                return true;
            }
        } else if( PointerInput.gestureState == 2 ) {
            // dragging over a pressed button grows or shrinks its highlight
            if( dragState == 1 ) {
                if( Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                        Display.screenWidth - iconBounds[0],
                        Display.screenHeight - iconBounds[1], 1, 1,
                        iconBounds[0], iconBounds[1]) ) {
                    iconBounds[3] ++;
                    if(iconBounds[3] >= iconBounds[2]) {
                        iconBounds[3] = iconBounds[2] - 1;
                    }
                } else {
                    iconBounds[3] --;
                    if(iconBounds[3] < 0) {
                        iconBounds[3] = 0;
                    }
                }
                return true;
            }
            if( dragState == 0 ) {
                if( Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                        0,
                        Display.screenHeight - leftIconBounds[1], 1, 1,
                        leftIconBounds[0], leftIconBounds[1]) ) {
                    leftIconBounds[3] ++;
                    if(leftIconBounds[3] >= leftIconBounds[2]) {
                        leftIconBounds[3] = leftIconBounds[2] - 1;
                    }
                } else {
                    leftIconBounds[3] --;
                    if(leftIconBounds[3] < 0) {
                        leftIconBounds[3] = 0;
                    }
                }
                return true;
            }
            if( dragState == 2 ) {
                if( Fonts.intersects( PointerInput.lastX, PointerInput.lastY,
                        iconOffsetX, (Display.screenHeight - hudOffsets[1]) >> 1, 1, 1, hudOffsets[0],
                        hudOffsets[1]) ) {
                    hudOffsets[3] ++;
                    if(hudOffsets[3] >= hudOffsets[2]) {
                        hudOffsets[3] = hudOffsets[2] - 1;
                    }
                } else {
                    hudOffsets[3] --;
                    if(hudOffsets[3] < 0) {
                        hudOffsets[3] = 0;
                    }
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Builds a path from (sx, sy) to (fx, fy) in stretches of at most 30 tiles per axis, each
     * searched by buildPath in its 40 by 40 window, until a stretch makes no progress or ends on
     * the target. Returns the steps as tile x << 16 | tile y in walking order; an empty array
     * means no step was found. All stretches together must fit the 300 entries of pathBuffer.
     */
    public static int[] findPath(int sx, int sy, int fx, int fy, int size) {
        pathOffsetX = sx;
        pathOffsetY = sy;
        boolean search = false;

        int nsx;
        int nsy;
        for (; !search; ) {
            nsx = pathOffsetX;
            nsy = pathOffsetY;
            buildPath(sx, sy, fx, fy);
            // buildPath leaves the reached tile in pathOffsetX and pathOffsetY; an unchanged tile
            // means the stretch was blocked.
            if (pathOffsetX == nsx && pathOffsetY == nsy) { // blocked
                search = true;
            } else if (pathOffsetX == fx && pathOffsetY == fy) { // reached target
                search = true;
            }
            sx = pathOffsetX;
            sy = pathOffsetY;
        }

        if(pathSize == 0) Main.logMessage("pathSize == 0;");
        int[] i = new int[pathSize];
        System.arraycopy(pathBuffer, 0, i, 0, pathSize);
        // The buffer is emptied for the next call.
        pathSize = 0;

        return i;
    }

    /**
     * Creates a plain MapObject of the given type and lists it in its 8x8 block; it joins no list,
     * so callers add it where it is updated.
     */
    public static MapObject createEvent(int tx, int ty, int deltaX, int deltaY, int type) {
        MapObject mo = new MapObject();
        mo.initObject(type, tx, ty, deltaX, deltaY);
        registerObject(mo);
        return mo;
    }




    /**
     * Gives each phase-1 unit without a home the first suitable building of the matching type in
     * activeList: types 0, 2 and 3 go to 33, 1 to 34, 4 to 38, 5 to 43, 6 to 44, 7 to 35, 8 to 36,
     * 9 to 37 and 26 to 76. The building must be a valid target, not in state 17 or 14 (low byte),
     * of the same combat type and with a free resident place; a unit that finds none stays without
     * a home.
     */
    public static void linkRelatedUnits() {
        for( ListNode ln = activeList, firstResult = ln; ln != null; ln = ln.getNext()) {
            int relatedType = 0;
            boolean isChild = false;
            MapObject item = ln.getItem();
            if( item != null && item.phase == 1 && ((Unit) item).homeBuilding == null) {
                switch (item.type) {
                    case 0:
                        relatedType = 33;
                        break;
                    case 1:
                        relatedType = 34;
                        break;
                    case 2:
                    case 3:
                        // Types 2 and 3 also count as secondary residents of their building.
                        isChild = true;
                        relatedType = 33;
                        break;
                    case 4:
                        relatedType = 38;
                        break;
                    case 5:
                        relatedType = 43;
                        break;
                    case 6:
                        relatedType = 44;
                        break;
                    case 7:
                        relatedType = 35;
                        break;
                    case 8:
                        relatedType = 36;
                        break;
                    case 9:
                        relatedType = 37;
                        break;
                    case 26:
                        relatedType = 76;
                        break;
                }
            }
            if (relatedType != 0) {

                for (ListNode candidates = firstResult; candidates != null; candidates = candidates.getNext()) {
                    MapObject parent = candidates.getItem();
                    if( parent != null && parent.type == relatedType && ObjectFilter.isInvalidTarget(parent) == false &&
                            (parent.state & 0xFF) != 17 && (parent.state & 0xFF) != 14 &&
                            item.combatType == parent.combatType) {
                        Unit u = (Unit) parent;
                        Unit inRelation = (Unit) item;
                        if (u.residentCount < u.maxResidents) {
                            u.residents[u.residentCount] = inRelation;
                            u.residentCount++;
                            if( isChild ) u.secondaryResidents ++;
                            inRelation.homeBuilding = u;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fixes units' award marks after removeExploreAward, which calls it with the count already
     * lowered: a mark on the removed award becomes -1, and a mark equal to the new count, the
     * award that was last, becomes index.
     */
    public static void clearMarkedIndex(int index) {
        for (ListNode ln = activeList; ln != null; ln = ln.getNext()) {
            MapObject mo = ln.getItem();
            if(mo != null) {
                if (mo.lastUnitType == index) {
                    mo.lastUnitType = -1;
                } else if( mo.lastUnitType == exploreAwardCount){
                    mo.lastUnitType = (short)index;
                }
            }
        }
    }

    /**
     * Moves the selection map against (deltaX, deltaY) and keeps it on screen: node rectangles
     * lose the old offset first and get the new one last, so they follow the map. A map no wider
     * than the screen minus two lockTextY margins is centred; a wider one keeps its edges within a
     * margin of the screen. Example: screen 240, map 400 and margin 10 keep the x offset between
     * -170 and 10. Height works the same way.
     */
    public static final void scrollViewport(int deltaX, int deltaY) {

        for (int i = 0; i < nodeCoords.length; i += 4) {
            nodeCoords[i + 0] += -mapOffsetX;
            nodeCoords[i + 1] += -mapOffsetY;
        }

        mapOffsetX -= deltaX;
        mapOffsetY -= deltaY;

        if (mapWidth2 <= Display.screenWidth - (lockTextY << 1)) {
            mapOffsetX = (Display.screenWidth - mapWidth2) >> 1;
        } else {
            if (mapOffsetX > lockTextY) {
                mapOffsetX = lockTextY;
            } else if (mapWidth2 + mapOffsetX <= Display.screenWidth - lockTextY) {
                mapOffsetX = Display.screenWidth - mapWidth2 - lockTextY;
            }
        }
        if (mapHeight2 <= Display.screenHeight - (lockTextY << 1)) {
            mapOffsetY = (Display.screenHeight - mapHeight2) >> 1;
        } else {
            if (mapOffsetY > lockTextY) {
                mapOffsetY = lockTextY;
            } else if (mapHeight2 + mapOffsetY <= Display.screenHeight - lockTextY) {
                mapOffsetY = Display.screenHeight - mapHeight2 - lockTextY;
            }
        }

        for (int i = 0; i < nodeCoords.length; i += 4) {
            nodeCoords[i + 0] += mapOffsetX;
            nodeCoords[i + 1] += mapOffsetY;
        }

    }


    /**
     * Points a slot's two sprites at new animations, -1 hiding one; a shown sprite restarts from
     * its first frame. The Animation objects themselves stay in the slot.
     */
    static void setMagicSprites(int whereIdx, int leftSpriteId, int locationSpriteId) {

        leftSprites[whereIdx].animId = leftSpriteId;
        if (leftSpriteId != -1) leftSprites[whereIdx].reset();
        locationSprites[whereIdx].animId = locationSpriteId;
        if (locationSpriteId != -1) locationSprites[whereIdx].reset();

    }
    /**
     * Type 25 and 30 objects placed by loadLevel.
     */
    static ListNode flaggedObjects;
    public static int mapPixelWidth;
    public static int mapState;
    /**
     * Two-tile margins loadLevel uses while finding the first visible tile.
     */
    public static int marginLeft;
    public static int marginRight;
    public static int marginTop;
    public static int marginBottom;
    /**
     * Ground sprites with two ints each in groundSpritePos, the map pixel position.
     */
    static Animation[] groundSprites;
    static int[] groundSpritePos;
    static int groundSpriteCount;
    /**
     * Buildings with decorations; each owns up to 8 slots in decorationSprites and
     * decorationTypes, from building << 3.
     */
    static Unit[] decoratedBuildings;
    static int[] decorationCounts;
    static int[] decorationTypes;
    static Animation[] decorationSprites;
    static String levelTitle;
    public static int frameCounter = 0;
    public static int updateCounter = 0;
    public static int updateInterval = 10;

    /**
     * Draws the first groundSpriteCount sprites at their map pixel pairs, shifted by the camera.
     */
    static void drawGroundSprites(AbstractGraphics g) {
        for (int n = 0; n < groundSpriteCount; n++) {
            groundSprites[n].draw(g, groundSpritePos[n << 1] - cameraX2, groundSpritePos[(n << 1) + 1] - cameraY);
        }
    }

    // Each building owns up to 8 decoration sprites
    static void drawDecorations(AbstractGraphics g, int building, int x, int y) {
        for (int n = 0; n < decorationCounts[building]; n++) {
            int slot = (building << 3) + n;
            if (decorationSprites[slot].animId != -1) {
                // With flag 0x20 set, the sprites are advanced but not drawn, so they stay
                // in step while hidden.
                if ((decoratedBuildings[building].flags & 0x20) == 0) {
                    // Types 18 and 20 are raised by a quarter of the building's animation height,
                    // as in renderGroup.
                    if (decorationTypes[slot] != 18 && decorationTypes[slot] != 20) {
                        decorationSprites[slot].draw(g, x, y);
                    } else {
                        int height = decoratedBuildings[building].animation.height;
                        decorationSprites[slot].draw(g, x, y - (height >> 2));
                    }
                } else {
                    decorationSprites[slot].nextFrame();
                }
            }
        }
    }

    /**
     * Builds a generated level from the same stream format as load, using the skirmish options
     * chosen in KingdomMenu: option 4 sets the starting gold, options 0, 1 and 2 the start units,
     * lair sets and spawner set. Event, group, start and lair records give only positions here,
     * and their data is read and dropped. For a new game the start units and lairs are placed at
     * random points, and the enabled spawner and raid points get events from fixed tables.
     */
    public static void loadLevel(DataInputStream stream, boolean fromSave) throws IOException {
        int resource = COST_TIERS[KingdomMenu.selectedOptions[4]];
        int startSet = KingdomMenu.selectedOptions[0];
        int lairSet = KingdomMenu.selectedOptions[1];
        int spawnerSet = KingdomMenu.selectedOptions[2];
        reset();
        battlePhase = 0;
        ObjectFilter.animIndices = new int[2];
        dayCount = 0;
        gold = resource;
        Main.gcAndPause();
        pendingAction = 0;
        itemList = new ListNode();
        bulletList = new ListNode();
        allObjects = new ListNode();
        activeList = new ListNode();
        effectList = new ListNode();
        actionList = new ListNode();
        pendingList = new ListNode();
        cryptaTemples = new ListNode();
        coinList = new ListNode();
        doorList = new ListNode();
        exitList = new ListNode();
        cacheList = new ListNode();
        markets = new ListNode();
        blacksmiths = new ListNode();
        wizardGuilds = new ListNode();
        temples = new ListNode();
        libraries = new ListNode();
        lookupTable = new int[50];
        counters = new int[60];
        exploreAwardValues = new int[15];
        autoScroll = true;
        updateInterval = 10;
        if (battleMode == 2) {
            hideStatus = true;
            hideTimer = true;
            hideMenu = true;
            fastMode = true;
        }
        animId = stream.readShort() & 0xffff;
        Main.logMessage("Location animId=" + animId);
        mapWidth = stream.readShort();
        Main.logMessage("mapWidth=" + mapWidth);
        mapHeight = stream.readShort();
        Main.logMessage("mapHeight=" + mapHeight);
        tileWidth = stream.readShort();
        halfTileWidth = tileWidth >> 1;
        tileHeight = stream.readShort();
        tileHalfHeight = tileHeight >> 1;
        mapPixelWidth = mapWidth * tileWidth;
        halfPixelWidth = mapPixelWidth >> 1;
        mapPixelHeight = mapHeight * tileHeight;
        halfPixelHeight = mapPixelHeight >> 1;
        maxOccupiedTiles = mapHeight * mapWidth / 100 * 80;
        occupiedTiles = 0;
        limitReached = false;
        // Allocated as [width][height] in one call, the same shape load builds column by column.
        int[] tileDims = {mapWidth, mapHeight};
        tileFlags = (short[][]) Array.newInstance(short.class, tileDims);
        int[] posDims = {mapWidth << 1, mapHeight};
        nodeTable = (int[][]) Array.newInstance(int.class, posDims);
        // The map is split into sectors of 8x8 tiles
        gridCols = mapWidth / 8;
        gridRows = mapHeight / 8;
        if (gridCols * 8 < mapWidth) {
            gridCols++;
        }
        if (gridRows * 8 < mapHeight) {
            gridRows++;
        }
        // Sector arrays are indexed [col][row], as tileFlags is.
        int[] objectDims = {gridCols, gridRows};
        groundObjects = (ListNode[][]) Array.newInstance(ListNode.class, objectDims);
        int[] overlayDims = {gridCols, gridRows};
        airObjects = (ListNode[][]) Array.newInstance(ListNode.class, overlayDims);
        int[] flagDims = {gridCols, gridRows};
        tileCosts = (int[][]) Array.newInstance(int.class, flagDims);
        updateNeighborMask();
        blacksmithCount = 0;
        buildingCount = 0;
        rangerGuildCount = 0;
        warriorGuildCount = 0;
        marketCount = 0;
        agrellaTempleCount = 0;
        cryptaTempleCount = 0;
        krolmTempleCount = 0;
        gnomeHovelCount = 0;
        guardTowerCount = 0;
        dwarfTowerCount = 0;
        windmillCount = 0;
        statueCount = 0;
        elfBungalowCount = 0;
        libraryCount = 0;
        wizardGuildCount = 0;
        fountainCount = 0;
        graveyardCount = 0;
        heroCount = 0;
        counterAS = 0;
        fallenHeroes = 0;
        cameraX2 = 0;
        cameraY = 0;
        cursorX = 0;
        cursorY = 0;
        short animCount = stream.readShort();
        for (int n = 0; n < animCount; n++) {
            Animation.loadAnimation("/anims", stream.readByte());
        }
        marginLeft = tileWidth * 2;
        marginRight = tileWidth * 2;
        marginTop = tileHeight * 2;
        marginBottom = tileHeight * 2;
        for (int row = 0; row < mapHeight; row++) {
            for (int col = 0; col < mapWidth; col++) {
                tileFlags[col][row] = stream.readShort();
                // Repack the stored tile value into the runtime bit layout
                tileFlags[col][row] = (short) (tileFlags[col][row] << 2 & 0xfff8 | (tileFlags[col][row] & 1) << 1 | 4);
                int screenX = (tileWidth >> 1) * col - (tileWidth >> 1) * row;
                int screenY = (tileHeight >> 1) * col + (tileHeight >> 1) * row;
                nodeTable[col << 1][row] = screenX;
                nodeTable[(col << 1) + 1][row] = screenY;
                if ((originX == -1 || limitX == -1) && marginLeft + screenX - cameraX2 >= 0
                        && screenX - cameraX2 - marginRight <= Display.screenWidth && marginTop + screenY - cameraY >= 0
                        && screenY - cameraY - marginBottom <= Display.screenHeight) {
                    originX = col;
                    limitX = row;
                }
            }
        }
        MapScreen.init();
        MapScreen.initBackBuffer();
        eventTable = null;
        activeList.clear();
        byte waypointCount = stream.readByte();
        eventTable = new int[waypointCount];
        for (int n = 0; n < waypointCount; n++) {
            byte waypointX = stream.readByte();
            byte waypointY = stream.readByte();
            // The buildings on offer, as World.load reads them: type << 16 | the byte after it
            // (KingdomMenu.canBuild, lookupEntry).
            eventTable[n] = waypointX << 16 | (waypointY & 0xFF);
        }
        short baseCount = stream.readShort();
        short newGameCount = stream.readShort();
        short extraCount = stream.readShort();
        int total = fromSave ? baseCount + extraCount : newGameCount + baseCount + extraCount;
        eventKeys = new int[24];
        eventData = new int[24][];
        eventSlots = new int[24];
        eventTypes = new int[24];
        eventTimers = new int[24];
        spawnerAlt = new int[24];
        eventCount = 0;
        eventStates = new int[24];
        groupCount = 0;
        groupKeys = new int[20];
        groupItems = new int[20][];
        groupTimers = new int[20][];
        groupData = new int[20][][];
        groupSizes = new int[20];
        groupStates = new int[20];
        // Point lists hold x, y pairs: up to 20 spawner, 20 raid, 40 lair and 20 start points.
        int[] spawnerPoints = new int[40];
        int[] raidPoints = new int[40];
        int[] lairPoints = new int[80];
        int[] startPoints = new int[40];
        int lairPointCount = 0;
        int raidPointCount = 0;
        int spawnerPointCount = 0;
        int startPointCount = 0;
        for (int n = 0; n < total; n++) {
            int type = stream.readByte() & 0xff;
            short tileX = stream.readShort();
            short tileY = stream.readShort();
            int screenX = (tileWidth >> 1) * tileX - (tileWidth >> 1) * tileY + halfTileWidth;
            int screenY = (tileHeight >> 1) * tileX + (tileHeight >> 1) * tileY;
            if (type == 255) {
                // Spawner point marker; its stored data is skipped
                spawnerPoints[(spawnerPointCount << 1) + 0] = tileX;
                spawnerPoints[(spawnerPointCount << 1) + 1] = tileY;
                spawnerPointCount++;
                stream.readByte();
                stream.readByte();
                stream.readByte();
                byte skipCount = stream.readByte();
                for (int skip = 0; skip < skipCount; skip++) {
                    stream.readByte();
                }
                stream.readByte();
            } else if (type == 254) {
                // Raid point marker; its stored data is skipped
                raidPoints[(raidPointCount << 1) + 0] = tileX;
                raidPoints[(raidPointCount << 1) + 1] = tileY;
                raidPointCount++;
                byte groupCount = stream.readByte();
                for (int group = 0; group < groupCount; group++) {
                    stream.readByte();
                    byte skipCount = stream.readByte();
                    for (int skip = 0; skip < skipCount; skip++) {
                        stream.readByte();
                    }
                }
                stream.readByte();
            } else {
                byte thirdParam;
                int secondParam;
                byte firstParam;
                // Same header as load: level, variant (replaced by a build-list entry) and owner.
                if (!isActionKey(type)) {
                    firstParam = stream.readByte();
                    secondParam = stream.readByte();
                    int preset = lookupEntry(type);
                    if (preset != 99) {
                        secondParam = preset;
                    }
                    thirdParam = stream.readByte();
                    if (type == 32) {
                        // Start point
                        startPoints[(startPointCount << 1) + 0] = tileX;
                        startPoints[(startPointCount << 1) + 1] = tileY;
                        startPointCount++;
                        // The stored gold is read and dropped, since gold comes from the skirmish
                        // option; the spawn timer starts at the bonus delay.
                        stream.readInt();
                        bonusIndex = stream.readByte();
                        byte typeCount = stream.readByte();
                        bonusList = new int[typeCount];
                        for (int t = 0; t < typeCount; t++) {
                            bonusList[t] = stream.readByte() & 0xff;
                        }
                        bonusMin = stream.readByte();
                        bonusDelay = stream.readByte() * 1200;
                        spawnTimer = bonusDelay;
                        bonusType = stream.readByte() * 1200;
                        // type -1 keeps a start point from being created as an object.
                        type = -1;
                    }
                    if (type == 64 || type == 65 || type == 66 || type == 67 || type == 68 || type == 69 || type == 70
                            || type == 71 || type == 72 || type == 73 || type == 74 || type == 76 || type == 124 || type == 125
                            || type == 126 || type == 250 || type == 245 || type == 246 || type == 248) {
                        // Lair point; the lair itself is chosen later
                        lairPoints[(lairPointCount << 1) + 0] = tileX;
                        lairPoints[(lairPointCount << 1) + 1] = tileY;
                        lairPointCount++;
                        stream.readByte();
                        stream.readByte();
                        byte firstSkip = stream.readByte();
                        for (int skip = 0; skip < firstSkip; skip++) {
                            stream.readByte();
                        }
                        byte secondSkip = stream.readByte();
                        for (int skip = 0; skip < secondSkip; skip++) {
                            stream.readByte();
                        }
                        stream.readByte();
                        stream.readByte();
                        type = -1;
                    }
                } else {
                    // Action-key objects take level 1, variant 99 and owner 1, as in load.
                    thirdParam = 1;
                    secondParam = 99;
                    firstParam = 1;
                }
                if (type != -1) {
                    Unit unit = (Unit) spawnObject(tileX, tileY, screenX, screenY, type, false, null, firstParam, secondParam, thirdParam);
                    if (type == 12 || type == 11 || type == 247) {
                        homeCount++;
                        if (type == 247) {
                            specialHomeCount++;
                        }
                    }
                    if (type == 53) {
                        ((Unit) unit).mana = bonusType;
                    }
                    // 25 and 30 go to flaggedObjects, homes 12 and 247 read occupants, lairs 75
                    // and 249 keep their stored data, and other types carry no extra bytes.
                    if (type != 25 && type != 30) {
                        if (type != 12 && type != 247) {
                            if (type == 75 || type == 249) {
                                // Here the level goes through scaleMagicCost, the delay through
                                // reduceByDifficulty and both counts through reduceForEasy, a
                                // different pairing from load's.
                                int level = scaleMagicCost(stream.readByte());
                                int delay = reduceByDifficulty(stream.readByte() * 1200 + Main.randomInRange(0, 300));
                                byte spawnCount = stream.readByte();
                                int spawnSize = reduceForEasy(spawnCount);
                                Unit building = (Unit) unit;
                                building.dropSlots = new int[spawnSize];
                                for (int t = 0; t < spawnCount; t++) {
                                    if (t < building.dropSlots.length) {
                                        building.dropSlots[t] = stream.readByte() & 0xff;
                                    } else {
                                        stream.readByte();
                                    }
                                }
                                if (spawnSize > spawnCount) {
                                    for (int t = spawnCount; t < spawnSize; t++) {
                                        building.dropSlots[t] = building.dropSlots[t - spawnCount];
                                    }
                                }
                                byte respawnCount = stream.readByte();
                                int respawnSize = reduceForEasy(respawnCount);
                                building.inventoryIds = new int[respawnSize];
                                for (int t = 0; t < respawnCount; t++) {
                                    if (t < building.inventoryIds.length) {
                                        building.inventoryIds[t] = stream.readByte() & 0xff;
                                    } else {
                                        stream.readByte();
                                    }
                                }
                                if (respawnSize > respawnCount) {
                                    for (int t = respawnCount; t < respawnSize; t++) {
                                        building.inventoryIds[t] = building.inventoryIds[t - respawnCount];
                                    }
                                }
                                building.chargeLevel = delay;
                                building.level = level;
                                building.mana = delay;
                                byte magicId = stream.readByte();
                                switch (magicId) {
                                    case 7:
                                        building.setFlag(64, true);
                                        break;
                                    case 18:
                                        building.setFlag(16, true);
                                        break;
                                    case 20:
                                        building.setFlag(32, true);
                                        break;
                                    case 31:
                                        building.setFlag(128, true);
                                        break;
                                    default:
                                        Main.logMessage("Location.load() unknow magic_id=" + (int) magicId);
                                        break;
                                }
                                building.rank = stream.readByte();
                            }
                        } else {
                            byte residentCount = stream.readByte();
                            int[] residents = new int[residentCount];
                            for (int t = 0; t < residentCount; t++) {
                                residents[t] = stream.readByte();
                            }
                            unit.animState = -1;
                            if (residents.length != 0) {
                                unit.animState = (short) residents[Main.randomNonNegative(residents.length)];
                            }
                            if (type == 247) {
                                // For type 247, an occupant from 0 to 9 reveals its tile. A
                                // vacant one opens, gets flag 4 and is queued in itemList.
                                if (unit.animState >= 0 && unit.animState <= 9) {
                                    ObjectFilter.revealArea(unit.tileX, unit.tileY, 0);
                                }
                                if (unit.animState == -1) {
                                    ObjectFilter.setOpenAnim(unit);
                                    unit.setFlag(4, true);
                                    itemList.addItem(unit);
                                }
                            }
                        }
                    } else {
                        if (flaggedObjects == null) {
                            flaggedObjects = new ListNode();
                        }
                        flaggedObjects.addItem(unit);
                    }
                }
            }
        }
        int startY;
        int startX;
        if (!fromSave) {
            // A new game picks one start point. The start set's type-32 unit stands on it; every
            // other unit tries random spots up to 10 tiles away, inside a 10-tile map border,
            // until KingdomMenu.canPlace accepts its footprint.
            int pick = Main.randomNonNegative(startPointCount);
            startX = startPoints[(pick << 1) + 0];
            startY = startPoints[(pick << 1) + 1];
            int unitCount = ANIM_SEQUENCES[startSet].length;
            int unitX = startX;
            int unitY = startY;
            for (int n = 0; n < unitCount; n++) {
                if (ANIM_SEQUENCES[startSet][n][0] == 32) {
                    unitY = startY;
                    unitX = startX;
                } else {
                    // Try random spots around the start point until one is free
                    int placed = 0;
                    while (placed == 0) {
                        unitX = Main.randomInRange(-10, 10) + startX;
                        unitY = Main.randomInRange(-10, 10) + startY;
                        KingdomMenu.selectBuilding(ANIM_SEQUENCES[startSet][n][0]);
                        KingdomMenu.cursorX = unitX;
                        KingdomMenu.cursorY = unitY;
                        if (KingdomMenu.cursorX >= 10 && KingdomMenu.cursorX < mapWidth - 10 && KingdomMenu.cursorY >= 10
                                && KingdomMenu.cursorY < mapHeight - 10) {
                            if (KingdomMenu.canPlace()) {
                                KingdomMenu.removeAtSelection();
                                placed = 1;
                            }
                            continue;
                        }
                        KingdomMenu.cursorX = -1;
                        KingdomMenu.cursorY = -1;
                    }
                }
                // Start units use variant 3, owner 1 and the level from the start set.
                spawnObject(unitX, unitY, (tileWidth >> 1) * unitX - (tileWidth >> 1) * unitY + halfTileWidth,
                        (tileHeight >> 1) * unitX + (tileHeight >> 1) * unitY, ANIM_SEQUENCES[startSet][n][0],
                        false, null, ANIM_SEQUENCES[startSet][n][1], 3, 1);
            }
            int[] lairs = UNIT_LAYOUTS[lairSet];
            // 4 lairs on difficulty 0, 8 on 1 and 12 on 2; there must be at least that many lair
            // points.
            int baseLairCount = Fonts.difficulty == 0 ? 4 : 8;
            int lairCount = Fonts.difficulty == 2 ? 12 : baseLairCount;
            for (int n = 0; n < lairCount; n++) {
                int pointPick = Main.randomNonNegative(lairPointCount);
                int lairX = lairPoints[(pointPick << 1) + 0];
                int lairY = lairPoints[(pointPick << 1) + 1];
                int lairScreenX = (tileWidth >> 1) * lairX - (tileWidth >> 1) * lairY + halfTileWidth;
                int lairScreenY = (tileHeight >> 1) * lairX + (tileHeight >> 1) * lairY;
                // Remove the used point by moving the last one into its place
                lairPoints[(pointPick << 1) + 0] = lairPoints[(lairPointCount - 1 << 1) + 0];
                lairPoints[(pointPick << 1) + 1] = lairPoints[(lairPointCount - 1 << 1) + 1];
                lairPointCount--;
                // The lair type follows the set's first monster type and the terrain set in
                // animId's high bits: 80, 82 and 87 give 65 (69 or 67 on the second or third
                // terrain), 81, 83 and 85 give 64 (68 or 66), 84 and 86 either of those or 124,
                // and 89, 90, 91 and 93 one of 71 to 74 at random.
                int terrainSet = animId >> 10;
                int lairType = 64;
                int monsterSet = lairs[n];
                switch (SPRITE_SIZES[monsterSet][0]) {
                    case 80:
                    case 82:
                    case 87:
                        lairType = 65;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 69;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                            lairType = 67;
                        }
                        break;
                    case 81:
                    case 83:
                        lairType = 64;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 68;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                            lairType = 66;
                        }
                        break;
                    case 84:
                    case 86:
                        if (Main.randomNonNegative(2) == 0) {
                            lairType = 64;
                            if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                                lairType = 68;
                            }
                            if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                                lairType = 66;
                            }
                            break;
                        }
                        if (Main.randomNonNegative(3) == 2) {}
                        lairType = 124;
                        break;
                    case 85:
                        lairType = 64;
                        if (terrainSet == AnimIds.TERRAIN_SET_SECOND) {
                            lairType = 68;
                        }
                        if (terrainSet == AnimIds.TERRAIN_SET_THIRD) {
                            lairType = 66;
                        }
                        break;
                    case 89:
                    case 90:
                    case 91:
                    case 93:
                        {
                            lairType = 74;
                            int variant = Main.randomNonNegative(4);
                            if (variant == 1) {
                                lairType = 71;
                            }
                            if (variant == 2) {
                                lairType = 72;
                            }
                            if (variant == 3) {
                                lairType = 73;
                            }
                            break;
                        }
                    default:
                        break;
                }
                // Every lair gets level scaleMagicCost(6), a delay of 3600 ticks reduced by
                // difficulty, and the set's monster types, cut to reduceForEasy's count, as its
                // drop list.
                int level = scaleMagicCost(6);
                int delay = reduceByDifficulty(3600);
                int monsterCount = SPRITE_SIZES[monsterSet].length;
                int spawnSize = reduceForEasy(monsterCount);
                Unit lair = (Unit) spawnObject(lairX, lairY, lairScreenX, lairScreenY, lairType, false, null, 1, 1, 2);
                lair.dropSlots = new int[spawnSize];
                for (int t = 0; t < monsterCount; t++) {
                    if (t < lair.dropSlots.length) {
                        lair.dropSlots[t] = SPRITE_SIZES[monsterSet][t];
                    }
                }
                if (spawnSize > monsterCount) {
                    for (int t = monsterCount; t < spawnSize; t++) {
                        lair.dropSlots[t] = lair.dropSlots[t - monsterCount];
                    }
                }
                // Drop and item lists share one array.
                lair.inventoryIds = lair.dropSlots;
                lair.chargeLevel = delay;
                lair.level = level;
                lair.mana = delay;
            }
        } else {
            startY = 10;
            startX = 10;
        }
        for (int n = 0; n < spawnerPointCount; n++) {
            // Bits 0 to 19 of presetMask enable spawner points in stream order, bits 20 and up
            // raid points.
            if ((KingdomMenu.presetMask & 1 << n) != 0) {
                int pointX = spawnerPoints[(n << 1) + 0];
                int pointY = spawnerPoints[(n << 1) + 1];
                int[] waveParams = ANIMATION_DATA[Fonts.difficulty][spawnerSet];
                int[] waveTypes = ATTACK_FRAMES[spawnerSet];
                for (int pass = 0; pass < 2; pass++) {
                    if (waveTypes.length == 0) {
                        waveParams = OFFSET_TABLE[Fonts.difficulty][spawnerSet];
                        waveTypes = SOUND_IDS[spawnerSet];
                    } else {
                        int alt = pass == 0 ? OFFSET_TABLE[Fonts.difficulty][spawnerSet][0] : -1;
                        int first = waveParams[0];
                        int delay = waveParams[1];
                        int limit = waveParams[2];
                        eventTypes[eventCount] = first;
                        spawnerAlt[eventCount] = alt;
                        eventTimers[eventCount] = delay * 1200;
                        eventSlots[eventCount] = limit;
                        eventKeys[eventCount] = pointX << 16 | pointY;
                        int typeCount = waveTypes.length;
                        eventData[eventCount] = new int[typeCount];
                        for (int t = 0; t < typeCount; t++) {
                            eventData[eventCount][t] = waveTypes[t];
                        }
                        eventStates[eventCount] = 2;
                        eventCount++;
                        waveParams = OFFSET_TABLE[Fonts.difficulty][spawnerSet];
                        waveTypes = SOUND_IDS[spawnerSet];
                    }
                }
            }
        }
        for (int n = 0; n < raidPointCount; n++) {
            if ((KingdomMenu.presetMask & 1 << n + 20) != 0) {
                groupKeys[groupCount] = raidPoints[(n << 1) + 0] << 16 | raidPoints[(n << 1) + 1];
                int waveCount = DURATIONS[spawnerSet].length;
                groupItems[groupCount] = new int[waveCount];
                groupTimers[groupCount] = new int[waveCount];
                groupData[groupCount] = new int[waveCount][];
                for (int wave = 0; wave < waveCount; wave++) {
                    groupTimers[groupCount][wave] = DURATIONS[spawnerSet][wave] * 1200;
                    int typeCount = FRAME_INDICES[spawnerSet].length;
                    groupItems[groupCount][wave] = typeCount;
                    groupData[groupCount][wave] = new int[typeCount];
                    for (int t = 0; t < typeCount; t++) {
                        groupData[groupCount][wave][t] = FRAME_INDICES[spawnerSet][t];
                    }
                }
                groupStates[groupCount] = 2;
                groupCount++;
            }
        }
        KingdomMenu.updateBuildingLevels();
        if (!fromSave) {
            linkRelatedUnits();
        }
        initMagicArrays();
        updateFocus(startX, startY, false);
        GameResources.initFrameTable();
        Hud.reset();
        buttonLeft = new Animation(AnimIds.OVERLAY_1_PRIMARY);
        buttonLeftAlt = new Animation(AnimIds.OVERLAY_1_SECONDARY);
        buttonLeftBack = new Animation(AnimIds.OVERLAY_1_TERTIARY);
        buttonLeft.setAutoUpdate(false);
        buttonLeftAlt.setAutoUpdate(false);
        buttonLeftBack.setAutoUpdate(false);
        buttonLeft.setActive(false);
        buttonLeftAlt.setActive(false);
        buttonLeftBack.setActive(false);
        buttonRight = new Animation(AnimIds.OVERLAY_2_PRIMARY);
        buttonRightAlt = new Animation(AnimIds.OVERLAY_2_SECONDARY);
        buttonRightBack = new Animation(AnimIds.OVERLAY_2_TERTIARY);
        buttonRight.setAutoUpdate(false);
        buttonRightAlt.setAutoUpdate(false);
        buttonRightBack.setAutoUpdate(false);
        buttonRight.setActive(false);
        buttonRightAlt.setActive(false);
        buttonRightBack.setActive(false);
        buttonUp = new Animation(AnimIds.OVERLAY_3_PRIMARY);
        buttonUpAlt = new Animation(AnimIds.OVERLAY_3_SECONDARY);
        buttonUpBack = new Animation(AnimIds.OVERLAY_3_TERTIARY);
        buttonUp.setAutoUpdate(false);
        buttonUpAlt.setAutoUpdate(false);
        buttonUpBack.setAutoUpdate(false);
        buttonUp.setActive(false);
        buttonUpAlt.setActive(false);
        buttonUpBack.setActive(false);
        buttonDown = new Animation(AnimIds.OVERLAY_4_PRIMARY);
        buttonDownAlt = new Animation(AnimIds.OVERLAY_4_SECONDARY);
        buttonDown.setAutoUpdate(false);
        buttonDownAlt.setAutoUpdate(false);
        buttonDown.setActive(false);
        buttonDownAlt.setActive(false);
        mapSprite = new Animation(AnimIds.LOOPING_OVERLAY);
        mapSprite.setAutoUpdate(true);
        mapSprite.setLooping(true);
        mapSprite.setActive(true);
        Hud.initLayout();
        BattleState.initMusic();
        Main.gcAndPause();
    }
    public static Unit frontLayer;
    static int[] effectTimers;
    static int borderSize;
    static int gridStep;
    static int cameraX3;
    static int cameraY3;
    public static int halfSize;
    static int portalX;
    static int portalY;
    static Animation background;
    static int lockMessageY;
    static int cursorWidth;
    static int cursorHeight;
    public static int viewWidth;
    public static int viewHeight;
    public static ListNode auxiliaryList;
    public static int primaryCounter = 0;
    public static int secondaryCounter = 0;
    static boolean cameraDirty;
    static boolean showLockIcon;

    /**
     * Greedy search from the start toward the target (offset clamped to 30 tiles),
     * appending the steps to the path buffer; returns whether the target was reached.
     *
     * <p>(RU) Жадный поиск пути от старта к цели (смещение ограничено 30 тайлами),
     * шаги добавляются в буфер пути; возвращает, достигнута ли цель.</p>
     */
    private static boolean buildPath(int startX, int startY, int targetX, int targetY) {
        int roomWidth = World.mapWidth;
        int roomHeight = World.mapHeight;
        int dx = targetX - startX;
        int dy = targetY - startY;
        if (Math.abs(dx) > 30) {
            dx = dx < 0 ? -30 : 30;
        }
        if (Math.abs(dy) > 30) {
            dy = dy < 0 ? -30 : 30;
        }
        int endX = startX + dx;
        int endY = startY + dy;
        int originX = Math.min(startX, endX) - ((40 - Math.abs(dx)) >> 1);
        int originY = Math.min(startY, endY) - ((40 - Math.abs(dy)) >> 1);
        int startPathX = startX - originX;
        int startPathY = startY - originY;
        int endPathX = endX - originX;
        int endPathY = endY - originY;
        World.pathOffsetX = startPathX;
        World.pathOffsetY = startPathY;
        int currentX = originX;
        int currentY = originY;
        for (int y = 0; y < World.pathHeight; y++) {
            currentX = originX;
            for (int x = 0; x < World.pathWidth; x++) {
                if (currentX < 0 || currentX >= roomWidth || currentY < 0 || currentY >= roomHeight) {
                    World.pathCost[y][x] = 127;
                } else {
                    World.pathCost[y][x] = (short) ((World.tileFlags[currentX][currentY] & 2) != 0 ? 127 : 126);
                }
                currentX++;
            }
            currentY++;
        }
        World.pathCost[startPathY][startPathX] = 0;
        int currentDist = 0;
        boolean continueFlag1 = true;
        for (int i = 0; i < 10; i++) {
            continueFlag1 = true;
            while (continueFlag1) {
                int currentPathX = World.pathOffsetX;
                int currentPathY = World.pathOffsetY;
                int relativeX = endPathX - currentPathX;
                int relativeY = endPathY - currentPathY;
                int direction = World.dirIndex(relativeX, relativeY);
                int currentCost = World.pathCost[currentPathY][currentPathX];
                int originalDistance = (relativeX * relativeX) + (relativeY * relativeY);
                int newX = currentPathX + World.neighbourOffsets[direction][0];
                int newY = currentPathY + World.neighbourOffsets[direction][1];
                if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                    relativeX = endPathX - newX;
                    relativeY = endPathY - newY;
                    currentDist = (relativeX * relativeX) + (relativeY * relativeY);
                    World.pathCost[newY][newX] = currentCost + 1;
                    World.pathOffsetX = newX;
                    World.pathOffsetY = newY;
                    continueFlag1 = true;
                } else {
                    int randomDirection = Main.random.nextInt() & 1;
                    if (randomDirection == 0) {
                        randomDirection = -1;
                    }
                    newX = World.pathOffsetX + World.neighbourOffsets[direction + randomDirection][0];
                    newY = World.pathOffsetY + World.neighbourOffsets[direction + randomDirection][1];
                    if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                        relativeX = endPathX - newX;
                        relativeY = endPathY - newY;
                        currentDist = (relativeX * relativeX) + (relativeY * relativeY);
                        if (originalDistance > currentDist) {
                            World.pathCost[newY][newX] = currentCost + 1;
                            World.pathOffsetX = newX;
                            World.pathOffsetY = newY;
                            continueFlag1 = true;
                        } else {
                            continueFlag1 = false;
                            currentDist = originalDistance;
                        }
                    } else {
                        continueFlag1 = false;
                        currentDist = originalDistance;
                    }
                    if (!continueFlag1) {
                        newX = World.pathOffsetX + World.neighbourOffsets[direction - randomDirection][0];
                        newY = World.pathOffsetY + World.neighbourOffsets[direction - randomDirection][1];
                        if (newX >= 0 && newX < World.pathWidth && newY >= 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127) {
                            relativeX = endPathX - newX;
                            relativeY = endPathY - newY;
                            int leftDist = (relativeX * relativeX) + (relativeY * relativeY);
                            if (currentDist > leftDist) {
                                World.pathCost[newY][newX] = currentCost + 1;
                                World.pathOffsetX = newX;
                                World.pathOffsetY = newY;
                                continueFlag1 = true;
                                currentDist = leftDist;
                            }
                        }
                    }
                }
                if (continueFlag1 && World.pathOffsetX == endPathX && World.pathOffsetY == endPathY) {
                    i = 10;
                    break;
                }
                if (!continueFlag1 && Math.abs(World.pathOffsetX - endPathX) <= 1 && Math.abs(World.pathOffsetY - endPathY) <= 1) {
                    i = 10;
                    continueFlag1 = true;
                    break;
                }
            }
            if (!continueFlag1) {
                int currentPathY = World.pathOffsetY;
                int currentPathX2 = World.pathOffsetX;
                int yStep = 0;
                while (!continueFlag1 && yStep < 25) {
                    for (int y = currentPathY - yStep; y <= currentPathY + yStep; y++) {
                        for (int x = currentPathX2 - yStep; x <= currentPathX2 + yStep; x++) {
                            if (x >= 0 && x < World.pathWidth && y > 0 && y < World.pathHeight && World.pathCost[y][x] < 127) {
                                int neighbourCost = World.pathCost[y][x] + 1;
                                for (int direction = 0; direction < 8; direction++) {
                                    int newX = x + World.neighbourOffsets[direction][0];
                                    int newY = y + World.neighbourOffsets[direction][1];
                                    if (newX >= 0 && newX < World.pathWidth && newY > 0 && newY < World.pathHeight && World.pathCost[newY][newX] < 127 && World.pathCost[newY][newX] > neighbourCost) {
                                        World.pathCost[newY][newX] = neighbourCost;
                                        int relativeX = endPathX - newX;
                                        int relativeY = endPathY - newY;
                                        int heuristic = (relativeX * relativeX) + (relativeY * relativeY);
                                        if (currentDist > heuristic) {
                                            World.pathOffsetX = newX;
                                            World.pathOffsetY = newY;
                                            continueFlag1 = true;
                                            currentDist = heuristic;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    yStep++;
                }
                if (!continueFlag1 || (World.pathOffsetX == endPathX && World.pathOffsetY == endPathY)) {
                    break;
                }
            }
        }
        int lastDist = -1;
        currentX = World.pathOffsetX;
        currentY = World.pathOffsetY;
        int currentCost = World.pathCost[currentY][currentX] & 127;
        int lastX = currentX;
        int lastY = currentY;
        while (currentCost >= 0) {
            for (int y = lastY - 1; y <= lastY + 1; y++) {
                for (int x = lastX - 1; x <= lastX + 1; x++) {
                    if (x >= 0 && x < World.pathWidth && y >= 0 && y < World.pathHeight) {
                        if (x - lastX == 0 && y - lastY == 0) {
                            World.pathCost[y][x] = World.pathCost[y][x] | 128;
                        } else if (World.pathCost[y][x] != 127) {
                            if (World.pathCost[y][x] >= currentCost && World.pathCost[y][x] < 126) {
                                World.pathCost[y][x] = 126;
                            }
                            if (World.pathCost[y][x] <= currentCost - 1) {
                                currentY = y;
                                currentX = x;
                            }
                        }
                    }
                }
            }
            if (currentCost == lastDist || currentCost == 0) {
                break;
            }
            lastDist = currentCost;
            currentCost = World.pathCost[currentY][currentX] & 127;
            lastY = currentY;
            lastX = currentX;
        }
        lastX = startPathX;
        lastY = startPathY;
        int nextX = startPathX;
        int nextY = startPathY;
        int bestCost = 0;
        while (lastX != World.pathOffsetX || lastY != World.pathOffsetY) {
            for (int y = lastY - 1; y <= lastY + 1; y++) {
                for (int x = lastX - 1; x <= lastX + 1; x++) {
                    if ((x != lastX || y != lastY) && x >= 0 && x < World.pathCost[0].length && y >= 0 && y < World.pathCost.length
                            && (World.pathCost[y][x] & 127) > bestCost && (World.pathCost[y][x] & 127) < 126) {
                        bestCost = World.pathCost[y][x] & 127;
                        nextY = y;
                        nextX = x;
                    }
                }
            }
            World.pathBuffer[World.pathSize++] = ((originX + nextX) << 16) | (originY + nextY);
            lastX = nextX;
            lastY = nextY;
        }
        World.pathOffsetX += originX;
        World.pathOffsetY += originY;
        return World.pathOffsetX == endX && World.pathOffsetY == endY;
    }

    public static boolean isOnScreen(MapObject mapObject) {
        return mapObject.mapX + mapObject.animation.offsetX + mapObject.animation.width - World.cameraX2 > 0
                && mapObject.mapX + mapObject.animation.offsetX - World.cameraX2 < Display.screenWidth
                && mapObject.mapY + mapObject.animation.offsetY + mapObject.animation.height - World.cameraY > 0
                && mapObject.mapY + mapObject.animation.offsetY - World.cameraY < Display.screenHeight;
    }

    /**
     * Returns the low 16 bits of the event table entry whose high 16 bits equal the given type, or 99.
     *
     * <p>(RU) Возвращает младшие 16 бит записи таблицы событий, у которой старшие 16 бит равны типу, иначе 99.</p>
     */
    public static int lookupEntry(int type) {
        int result = 99;
        if (eventTable != null) {
            int len = World.eventTable.length;
            for (int i = 0; i < len; i++) {
                if (((World.eventTable[i] >> 16) & 0xFFFF) == type) {
                    result = World.eventTable[i] & 0xFFFF;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Clears the grid, or allocates it when it does not exist yet.
     *
     * <p>(RU) Очищает сетку или создаёт её, если она ещё не существует.</p>
     */
    public static void clearGrid() {
        if (grid != null) {
            int len = grid.length;
            int len2 = grid[0].length;
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < len2; j++) {
                    grid[i][j] = 0;
                }
            }
        } else {
            int mapSize = (World.mapWidth + 16) >> 5;
            int[] dimensions = {World.mapWidth + 8 - (mapSize << 5) > 0 ? mapSize + 1 : mapSize, World.mapHeight};
            grid = (int[][]) Array.newInstance(int.class, dimensions);
        }
    }

    /**
     * Scroll camera to given point.
     *
     * <p>(RU) Перемещает камеру на указанную точку.</p>
     */
    public static final void setCameraCenter(int x, int y) {
        World.scrollStepX = Display.screenHeight > Display.screenWidth ? Display.screenHeight / 100 : Display.screenWidth / 100;
        World.scrollStepY = World.scrollStepX;
        World.scrollStepX *= x < Display.screenWidth - (World.cursorWidth << 1) >> 1 ? -1 : 1;
        World.scrollStepY *= y < Display.screenHeight - (World.cursorHeight << 1) >> 1 ? -1 : 1;
        World.cameraX3 = x;
        World.cameraY3 = y;
        World.centerX = Display.screenWidth - (World.cursorWidth << 1) >> 1;
        World.centerY = Display.screenHeight - (World.cursorHeight << 1) >> 1;
        World.cameraDirty = true;
    }

    static void spawnSprite(int effectKind, int timerIndex, int unitIndex) {
        if (World.spriteCount < 100) {
            World.effectTimers[World.spriteCount << 1] = World.actors[unitIndex].tileX;
            World.effectTimers[(World.spriteCount << 1) + 1] = World.actors[unitIndex].tileY;
            if (effectKind == 0) {
                World.sprites[World.spriteCount].animId = (World.magicTimers[timerIndex] & 8) != 8 ? ObjectFilter.getSpriteIdC(World.actors[unitIndex]) : ObjectFilter.getSpriteIdB(World.actors[unitIndex]);
            } else {
                World.sprites[World.spriteCount].animId = (World.magicTimers[timerIndex] & 8) != 8 ? ObjectFilter.getSpriteIdA(World.actors[unitIndex]) : ObjectFilter.getSpriteIdA(World.actors[unitIndex]);
            }
            World.sprites[World.spriteCount].reset();
            World.sprites[World.spriteCount].setAutoUpdate(true);
            World.spriteCount++;
        }
    }

    /**
     * Central graphic rendering method.
     *
     * <p>(RU) Центральный метод рендеринга графики.</p>
     */
    public static final void render(AbstractGraphics gfx) {
        gfx.setColor(0);
        gfx.fillRect(0, 0, Display.screenWidth, Display.screenHeight);
        if (World.backdrop != null) {
            gfx.drawImage(World.backdrop, World.mapOffsetX, World.mapOffsetY, 4 | 16);
        }
        if (World.background != null) {
            World.background.draw(gfx, World.mapOffsetX + World.portalX, World.mapOffsetY + World.portalY);
        }
        int nCols = (World.mapWidth2 / World.gridStep) + 1;
        int nRows = (World.mapHeight2 / World.gridStep) + 1;
        int xPos = 0;
        for (int i = 0; i < nCols; i++) {
            Animation.drawFrame(gfx, World.mapOffsetX + xPos, World.mapOffsetY + 0, AnimIds.mapBorder, 0);
            Animation.drawFrame(gfx, World.mapOffsetX + xPos, World.mapOffsetY + World.mapHeight2, AnimIds.mapBorder, 3);
            xPos += World.gridStep;
        }
        int yPos = 0;
        for (int i = 0; i < nRows; i++) {
            Animation.drawFrame(gfx, World.mapOffsetX + 0, World.mapOffsetY + yPos, AnimIds.mapBorder, 1);
            Animation.drawFrame(gfx, World.mapOffsetX + World.mapWidth2, World.mapOffsetY + yPos, AnimIds.mapBorder, 2);
            yPos += World.gridStep;
        }
        if (World.markers != null) {
            for (int i = 0; i < World.markers.length; i++) {
                if (World.markers[i] != null) {
                    int index = i * 6;
                    World.markers[i].draw(gfx, World.mapOffsetX + World.markerCoords[index], World.mapOffsetY + World.markerCoords[index + 1]);
                }
            }
        }
        for (int i = Fonts.nodeCount - 1; i >= 0; i--) {
            int index = i << 2;
            if (World.nodeCoords[index] + World.cursorWidth > 0 && World.nodeCoords[index] < Display.screenWidth
                    && World.nodeCoords[index + 1] + World.cursorHeight > 0 && World.nodeCoords[index + 1] < Display.screenHeight) {
                if (World.selectedIndex != i) {
                    if (i < Fonts.iconNodeCount) {
                        if (Fonts.levelTable[i][0].getValue() == 0) {
                            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                    World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                        } else if (Fonts.levelTable[i][0].getValue() != 3 && (i != 1 || Fonts.levelTable[1][0].getValue() != 2)) {
                            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                    World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.nodeIcons, i);
                            World.renderUnitIcon(gfx, i, index);
                        }
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.extraNodeIcon, 0);
                    }
                }
            }
        }
        if (World.selectedIndex == 0 && Fonts.levelTable[1][0].getValue() == 2) {
            int index = World.selectedIndex << 2;
            World.pointerSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
            if (!Dialogs.active) {
                World.flagSprite.draw(gfx, World.nodeCoords[4] + (World.nodeCoords[6] >> 1), World.nodeCoords[5] + (World.nodeCoords[7] >> 1));
            } else {
                Animation.drawFrame(gfx, World.nodeCoords[4] + (World.nodeCoords[6] >> 1), World.nodeCoords[5] + (World.nodeCoords[7] >> 1), AnimIds.emptyNodeIcon, 0);
            }
            if (!World.flagSprite.isActive()) {
                Fonts.levelTable[1][0].setValue(1);
            }
            Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.selectedNodeIcons, World.selectedIndex);
        } else if (World.selectedIndex != -1) {
            int index = World.selectedIndex << 2;
            World.pointerSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1), World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
            switch (Fonts.levelTable[World.selectedIndex][0].getValue()) {
                case 0:
                    Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                            World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                    break;
                case 1:
                    if (World.selectedIndex < Fonts.iconNodeCount) {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.selectedNodeIcons, World.selectedIndex);
                        World.renderUnitIcon(gfx, World.selectedIndex, index);
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.extraNodeIcon, 0);
                    }
                    break;
                case 2:
                    if (!Dialogs.active) {
                        World.flagSprite.draw(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1));
                    } else {
                        Animation.drawFrame(gfx, World.nodeCoords[index] + (World.nodeCoords[index + 2] >> 1),
                                World.nodeCoords[index + 1] + (World.nodeCoords[index + 3] >> 1), AnimIds.emptyNodeIcon, 0);
                    }
                    if (!World.flagSprite.isActive()) {
                        Fonts.levelTable[World.selectedIndex][0].setValue(1);
                    }
                    break;
            }
        }
        Hud.drawWindow(gfx, -2, World.borderSize, World.borderSize, Display.screenWidth - (World.borderSize << 1), Display.screenHeight - (World.borderSize << 1), AnimIds.boxFrame);
        int startX = World.hudStartX;
        for (int i = 0; i < World.columnCount; i++) {
            Animation.drawFrame(gfx, startX, World.hudY, AnimIds.hudBar, 0);
            startX += World.columnWidth;
        }
        Animation.drawFrame(gfx, startX, World.hudY, AnimIds.hudBar, 1);
        if (World.subtitleText == null) {
            Fonts.font.drawWrapped(gfx, World.titleText, 0, World.hudStartX << 1, World.hudY, World.hudRight - World.hudStartX, World.hudHeight, 1 | 2);
        } else {
            int h = Fonts.font.getHeight();
            Fonts.font.drawString(gfx, World.titleText, World.textX, World.hudY + ((World.hudHeight - h) >> 1), 1 | 64);
            Fonts.font.drawString(gfx, World.subtitleText, World.textX, World.hudY + ((World.hudHeight + h) >> 1), 1 | 64);
        }
        if (!Dialogs.active || Dialogs.screenId != 33) {
            Fonts.font.getHeight();
            int count = World.lockMessageY / World.columnWidth;
            int lockY = Display.screenHeight - World.hudHeight;
            int lockX = (Display.screenWidth - World.lockMessageY) >> 1;
            Animation.drawFrame(gfx, lockX, lockY, AnimIds.hudBar, 2);
            for (int i = 1; i < count - 1; i++) {
                Animation.drawFrame(gfx, lockX + (World.columnWidth * i), lockY, AnimIds.hudBar, 0);
            }
            Animation.drawFrame(gfx, lockX + World.lockMessageY - World.columnWidth, lockY, AnimIds.hudBar, 1);
            if (World.selectedIndex != -1) {
                int cellX = (World.lockMessageY / 7) + lockX;
                int cellY = lockY + (World.hudHeight >> 1);
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.leftStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.levelTable[World.selectedIndex][4].getValue(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.middleStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.levelTable[World.selectedIndex][5].getValue(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
                Animation.drawFrame(gfx, cellX, cellY, AnimIds.rightStatIcon, 0);
                cellX += World.lockMessageY / 7;
                Fonts.font.drawString(gfx, "" + Fonts.levelTable[World.selectedIndex][6].getValue(), cellX, cellY, 1 | 64);
                cellX += World.lockMessageY / 7;
            }
            Animation.drawFrame(gfx, 0, Display.screenHeight, AnimIds.leftSoftkey, World.leftIconBounds[3]);
            if (Fonts.levelTable[World.selectedIndex][0].getValue() != 0) {
                Animation.drawFrame(gfx, Display.screenWidth, Display.screenHeight, AnimIds.rightSoftkey, World.iconBounds[3]);
            }
            if (World.lockOverlay != null) {
                Animation.drawFrame(gfx, World.iconOffsetX, (Display.screenHeight - World.hudOffsets[1]) >> 1, AnimIds.overlayIcon, World.hudOffsets[3]);
            }
        }
        Animation.drawFrame(gfx, 0, 0, AnimIds.cornerIcons, 0);
        if (World.showLockIcon) {
            Animation.drawFrame(gfx, Display.screenWidth - World.borderSize, World.borderSize, AnimIds.cornerIcons, 1);
        }
    }

    public static void updateVisibility(MapObject mapObject) {
        if (mapObject.state == 10 && mapObject.active) {
            World.unregisterUnit(mapObject);
        }
        if (mapObject.state != 6 && mapObject.state != 1048576 && mapObject.state != 10) {
            if (World.isOnScreen(mapObject)) {
                if (!mapObject.active) {
                    World.registerUnit(mapObject);
                }
            } else if (mapObject.active) {
                World.unregisterUnit(mapObject);
            }
        }
    }

    public static int clampSpeed(int speed) {
        // Caps speed at tileWidth / 8 in either direction: tileWidth 20 gives ±2, while 24 gives
        // ±3.
        if (Math.abs(speed) > World.tileWidth >> 3) {
            speed = speed > 0 ? World.tileWidth >> 3 : -(World.tileWidth >> 3);
        }
        return speed;
    }

    public static final int countUnits(int type, int page) {
        ListNode list = World.activeList;
        int count = 0;
        while (list != null) {
            MapObject item = list.getItem();
            if (item != null && item.state != 6 && item.state != 1048576
                    && (page != 3 || (item.state & 12) != 0)
                    && item.type == type) {
                count++;
            }
            list = list.getNext();
        }
        return count;
    }
    public static MapObject targetSprite;
    public static int subPixelX;
    static int hintIndex;
    public static int cellOffset;
    public static int displayMode;
    public static boolean dirty;
    public static int magicCasts = 0;
    public static int questCounter = 0;
    public static int charmsPlaced = 0;
    public static int dungeonsBuilt = 0;
    public static int gemSummons = 0;
    public static int eventCounter = 0;
    public static int dayThreshold = 0;
    public static final String counterKey = new String(new byte[] { 102, 48, 108, 114, 106, 112 });
    public static int ticksSinceBonus = 3600;

    public static void update()
    {
        if((++Main.messageCursor & 0x3f) == 0)
        {
            Main.addMessage("", false);
        }
        // every failed check raises a stored counter; past one failure the game is left
        if(Fonts.counters[4] > 0)
        {
            int i = Integer.parseInt((String)Fonts.settings.get(MapObject.encodedTagFour));
            if(i > 1)
            {
                Dialogs.versionIndex = 4;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            i++;
            Fonts.settings.put(MapObject.encodedTagFour, "" + i);
        }
        if(battleMode == 15 && dayTicks > 0 && dayTicks % 1200 == 0)
        {
            ListNode list = activeList;
            ListNode localList = new ListNode();
            for(; list != null; list = list.getNext())
            {
                MapObject unit = list.getItem();
                if(unit != null && !ObjectFilter.isInvalidTarget(unit) && unit.combatType == 1)
                {
                    localList.addItem(unit);
                }
            }
            if(localList != null && localList.size() > 0)
            {
                spawnEventFor(localList.nodeAt(Main.randomNonNegative(localList.size())).getItem(), null, 37);
            }
        }
        if(armor != -1)
        {
            armor++;
            int max = 8;
            if(cooldownActive)
            {
                max = 12;
            }
            if(armor > max)
            {
                armor = -1;
                ObjectFilter.revealArea(hitLeft, flashY, max);
                if(battleMode == 17 && hintIndex == 14)
                {
                    advanceHint(14);
                }
            } else
            {
                ObjectFilter.revealArea(hitLeft, flashY, armor);
            }
        }
        updateMagic();
        String s = (String)Fonts.settings.get(ScoreClient.secretKey);
        if(s == null || Integer.parseInt(s) > 0)
        {
            int k = Integer.parseInt((String)Fonts.settings.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 4;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            k++;
            Fonts.settings.put(counterKey, "" + k);
        }
        buttonLeftBack.nextFrame();
        buttonLeft.nextFrame();
        buttonLeftAlt.nextFrame();
        buttonRightBack.nextFrame();
        buttonRight.nextFrame();
        buttonRightAlt.nextFrame();
        buttonDownAlt.nextFrame();
        buttonUpBack.nextFrame();
        buttonUp.nextFrame();
        hintEffect.nextFrame();
        cursorEffect.nextFrame();
        buttonDown.nextFrame();
        buttonUpAlt.nextFrame();
        dayTicks++;
        if(dayTicks % 1200 == 0)
        {
            dayCount++;
            mapSprite.frameIndex = 0;
            mapSprite.setActive(true);
        }
        buildTimer++;
        if(buildTimer >= 40) {
            buildTimer = 0;
            if(!ObjectFilter.isInvalidTarget(player))
            {
                // Worked example: gnomeHovelCount 3 gives 30, which is halved to 15 on difficulty 2 or
                // cut by a third to 20 on difficulty 1. Player level 4 then adds 50, giving 65 or
                // 70. Mode 17 skips the difficulty scaling.
                int spawnRate = gnomeHovelCount * 10;
                if(battleMode != 17)
                {
                    if(Fonts.difficulty == 2)
                    {
                        spawnRate >>= 1;
                    } else
                    if(Fonts.difficulty == 1)
                    {
                        spawnRate -= spawnRate / 3;
                    }
                }
                spawnRadius = spawnRate + (player.speedFactor * 10 + 10);
            }
        } else {
            lastTileY = 0;
        }

        scrollView();
        periodTicks = 3600;
        dayThreshold = 12000;
        if(battleMode == 10 && dayTicks >= dayThreshold && dayTicks % periodTicks == 0 && magicCasts < 3 && 
                itemList != null && itemList.size() > 0)
        {
            ListNode list1 = activeList;
            ListNode node = new ListNode();
            for(; list1 != null; list1 = list1.getNext())
            {
                MapObject unit = list1.getItem();
                if(unit != null && !ObjectFilter.isInvalidTarget(unit) && unit.phase == 1 && (unit.subType == 5 || unit.subType == 8 || unit.subType == 4))
                {
                    node.addItem(unit);
                }
            }

            if(node != null && node.size() > 3)
            {
                int pos = Main.randomNonNegative(itemList.size());
                targetSprite = itemList.nodeAt(pos).getItem();
                castMagic((Unit)node.nodeAt(Main.randomNonNegative(node.size())).getItem(), null, 35, 2);
            }
        }
        evaluateUnits(cacheList, 1);
        int lastX = markerX;
        int lastY = limitY;
        int visibleArea = Display.screenWidth / tileWidth + 1;
        markerX = originX + visibleArea;
        limitY = limitX;
        markerX += scrollOffsetX;
        markerX += scrollOffsetY;
        limitY -= scrollOffsetX;
        limitY += scrollOffsetY;
        if(Math.abs(lastX - markerX) >= visibleArea >> 1 || Math.abs(lastY - limitY) >= visibleArea >> 1)
        {
            for(ListNode node = allObjects; node != null; node = node.getNext())
            {
                MapObject unit = node.getItem();
                if(unit != null)
                {
                    updateVisibility(unit);
                }
            }

        }
        ObjectFilter.setClipBounds(markerX, limitY, 12, groundObjects.length, groundObjects[0].length);
        int left = ObjectFilter.bounds[0];
        int top = ObjectFilter.bounds[1];
        int right = ObjectFilter.bounds[2];
        int bottom = ObjectFilter.bounds[3];
        int startX = left - 2;
        int startY = top - 2;
        int endX = right + 2;
        int endY = bottom + 2;
        if(startX < 0)
        {
            startX = 0;
        }
        if(startY < 0)
        {
            startY = 0;
        }
        if(endX > airObjects.length - 1)
        {
            endX = airObjects.length - 1;
        }
        if(endY > airObjects[0].length - 1)
        {
            endY = airObjects[0].length - 1;
        }
        dirty = true;
        for(int x = startX; x <= endX; x++)
        {
            for(int y = startY; y <= endY; y++)
            {
                evaluateUnits(airObjects[x][y], 2);
            }

        }

        dirty = false;
        evaluateUnits(bulletList, 2);
        evaluateUnits(activeList, 3);
        sortUnits();
        if(battleMode == 8 && battlePhase == 0 && (battleSubState == 0 || battleSubState == 12 || battleSubState == 13) && !alternate && dayCount >= 12)
        {
            if(battleSubState == 0)
            {
                Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("sMessageL" + battleMode + "_1"), AnimIds.iconId, 0, true);
                battleSubState = 12;
            } else
            if(battleSubState == 12)
            {
                Dialogs.showMessage(GameResources.getString("sMessageTitle2"), GameResources.getString("sMessageL" + battleMode + "_2"), AnimIds.iconId, 2, true);
                battleSubState = 13;
            } else
            if(battleSubState == 13)
            {
                Dialogs.showMessage(GameResources.getString("sMessageTitle3"), GameResources.getString("sMessageL" + battleMode + "_3"), AnimIds.iconId, 1, true);
                battleSubState = 0;
                alternate = true;
            }
        } else
        if(battleMode == 8 && battlePhase == 0 && battleSubState == 4 && alternate)
        {
            battlePhase = 3;
            battleSubState = 6;
            Dialogs.openScreen(17);
        } else
        if(battlePhase != 0)
        {
            pendingAction++;
            if(pendingAction % 200 == 0)
            {
                pendingAction = 0;
                if(battlePhase == 1)
                {
                    if(battleSubState == 1)
                    {
                        Dialogs.openScreen(19);
                    } else
                    if(battleSubState == 3)
                    {
                        Dialogs.openScreen(19);
                    } else
                    if(battleSubState == 7)
                    {
                        Dialogs.openScreen(19);
                    } else
                    {
                        Dialogs.openScreen(19);
                    }
                    Fonts.state = 21;
                } else
                if(battlePhase == 2)
                {
                    if(battleSubState == 8)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    if(battleSubState == 9)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    if(battleSubState == 2)
                    {
                        battlePhase = 3;
                        Dialogs.openScreen(17);
                    } else
                    {
                        battlePhase = 3;
                        if(!Fonts.hasLicense())
                        {
                            Dialogs.openScreen(17);
                        } else
                        {
                            long playtime[] = (long[])Fonts.settings.get(Fonts.saveSlotKey);
                            playtime[10] += 120L;
                            Dialogs.showSummary(KingdomMenu.getVictoryMessage());
                        }
                    }
                }
            }
        }
        String s1 = (String)Fonts.settings.get(ScoreClient.cipherKey);
        if(s1 == null || Integer.parseInt(s1) > 0)
        {
            int k = Integer.parseInt((String)Fonts.settings.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 6;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            k++;
            Fonts.settings.put(counterKey, "" + k);
        }
        if(eventCount > 0)
        {
            for(int i = 0; i < eventCount; i++)
            {
                if(Fonts.hasLicense())
                {
                    int debt = 50;
                    if(dayCount >= 100)
                    {
                        debt = 100;
                    } else
                    if(Fonts.difficulty == 2)
                    {
                        debt = 30;
                    } else
                    if(Fonts.difficulty == 1)
                    {
                        debt = 40;
                    }
                    if(dayTicks % 1200 == 0 && dayCount % debt == 0)
                    {
                        int add = eventSlots[i] >> 1;
                        eventSlots[i] += add >= 1 ? add : 1;
                    }
                }
                if(dayTicks % eventTimers[i] == 0 && eventData[i] != null && dayCount >= eventTypes[i] && (dayCount <= cooldowns[i] && cooldowns[i] != -1 || cooldowns[i] == -1))
                {
                    for(int j = 0; j < eventSlots[i]; j++)
                    {
                        int type = eventData[i][Main.randomNonNegative(eventData[i].length)];
                        int pos = UnitLogic.findRandomFreeCell(eventKeys[i], i);
                        if(battleMode == 8 && battleSubState == 5 && type == 81)
                        {
                            ObjectFilter.createUnitAt(pos, type, 999, 1, null);
                        } else
                        {
                            ObjectFilter.createUnitAt(pos, type, 999, eventStates[i], null);
                        }
                        if(battleMode == 10 && type == 81)
                        {
                            break;
                        }
                    }

                }
            }

        }
        if(groupCount > 0)
        {
            for(int i = 0; i < groupCount; i++)
            {
                if(groupSizes[i] < groupTimers[i].length && dayTicks % groupTimers[i][groupSizes[i]] == 0)
                {
                    Main.logMessage("dayTicks=" + dayTicks);
                    Main.logMessage("currentWave[j]=" + groupSizes[i]);
                    Main.logMessage("wavesPause[j][currentWave[j]]=" + groupTimers[i][groupSizes[i]]);
                    for(int j = 0; j < groupItems[i][groupSizes[i]]; j++)
                    {
                        int type = groupData[i][groupSizes[i]][Main.randomNonNegative(groupData[i][groupSizes[i]].length)];
                        int pos = UnitLogic.findRandomFreeCell(groupKeys[i], j);
                        if(battleMode == 8 && battleSubState == 5 && type == 81)
                        {
                            ObjectFilter.createUnitAt(pos, type, 999, 1, null);
                        } else
                        {
                            ObjectFilter.createUnitAt(pos, type, 999, groupStates[i], null);
                        }
                    }

                    groupSizes[i]++;
                }
            }

        }
        boolean borrow = false;
        int type = 0;
        if(eventCounter > 6 && graveyardCount < 1)
        {
            type = 53;
            borrow = true;
        } else
        if(heroCount > 12 && statueCount > 0 && fountainCount < statueCount)
        {
            type = 49;
            borrow = true;
        } else
        if(heroCount >> 2 > houseCount)
        {
            type = 50;
            borrow = true;
        } else
        if(fallenHeroes + houseCount - canalizationCount * bonusType >= canalizationCount * bonusType && fallenHeroes + houseCount >= bonusType)
        {
            // Alternates between 51 and 52 by the parity of canalizationCount, the count of both.
            if((canalizationCount & 1) == 0) {
                type = 51;
            } else {
                type = 52;
            }
            borrow = true;
        } else {
            type = 0;
            borrow = false;
        }
        // Do auto build of buildings
        if(borrow && Main.randomNonNegative(1000) < 50 && Fonts.state != 23)
        {
            MapObject b = null;
            int selectCount = 0;
            ListNode list = activeList;
            for(; list != null; list = list.getNext())
            {
                b = list.getItem();
                if(b != null && b.phase == 3 && b.combatType == 1 && 
                        b.type != 51 && b.type != 52 &&
                        b.type != 42 && b.type != 47 &&
                        b.type != 13 && b.type != 14 &&
                        b.type != 50 && b.type != 49 && b.type != 53 &&
                        b.type != 28 && b.type != 29 && b.type != 27 &&
                        b.type != 76 )
                {
                    selectCount++;
                }
            }
            // a kingdom whose last building fell has none to build beside (the walk below needs one)
            if(selectCount > 0)
            {
            // walk to a randomly chosen building of the counted ones
            int selectNumber = Main.randomNonNegative(selectCount);
            list = activeList;
            for(; list != null && selectNumber >= 0;)
            {
                b = list.getItem();
                if(b != null && b.phase == 3 && b.combatType == 1 && 
                        b.type != 51 && b.type != 52 &&
                        b.type != 42 && b.type != 47 &&
                        b.type != 13 && b.type != 14 &&
                        b.type != 50 && b.type != 49 && b.type != 53 &&
                        b.type != 28 && b.type != 29 && b.type != 27 &&
                        b.type != 76 )
                {
                    selectNumber--;
                }
                list = list.getNext();
            }
            int updateBorderX = b.tileX - 7;
            int updateBorderY = b.tileY - 7;

            int updateFinishX = (7 << 1) + 1;
            int updateFinishY = (7 << 1) + 1;
            if(updateBorderX < 10)
            {
                updateBorderX = 10;
            }
            if(updateBorderX + 15 > mapWidth - 10)
            {
                updateFinishX = (mapWidth - 10) - updateBorderX;
            }
            if(updateBorderY < 10)
            {
                updateBorderY = 10;
            }
            if(updateBorderY + 15 > mapHeight - 10)
            {
                updateFinishY = (mapHeight - 10) - updateBorderY;
            }
            if(updateFinishX > 0 && updateFinishY > 0)
            {
                int id = ObjectFilter.getBaseSpriteId(type);
                KingdomMenu.buildingType = type;
                KingdomMenu.footprintOffset = (int[])GameResources.intData.get("offset" + id);
                KingdomMenu.footprintSize = (int[])GameResources.intData.get("bitmapWHR" + id);
                KingdomMenu.footprintBitmap = (int[])GameResources.intData.get("bitmap" + id);
                KingdomMenu.cursorX = Main.randomInRange(updateBorderX, updateBorderX + updateFinishX);
                KingdomMenu.cursorY = Main.randomInRange(updateBorderY, updateBorderY + updateFinishY);
                if(KingdomMenu.canPlace())
                {
                    KingdomMenu.removeAtSelection();
                    spawnObject(KingdomMenu.cursorX, KingdomMenu.cursorY, nodeTable[KingdomMenu.cursorX << 1][KingdomMenu.cursorY] + halfTileWidth, nodeTable[(KingdomMenu.cursorX << 1) + 1][KingdomMenu.cursorY], KingdomMenu.buildingType, true, null, 1, 99, 1);
                    Main.logMessage("AutoBuilded building type_" + KingdomMenu.buildingType);
                }
            }
            }
        }
        s1 = (String)Fonts.settings.get(MapObject.encodedTagFive);
        if(s1 == null || Integer.parseInt(s1) > 0)
        {
            int k = Integer.parseInt((String)Fonts.settings.get(counterKey));
            if(k > 1)
            {
                Dialogs.versionIndex = 7;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            k++;
            Fonts.settings.put(counterKey, "" + k);
        }
        // Only on platform 0, and only while BillingFacade.query(0) holds. The counter stops at 9999 so
        // it cannot grow without bound.
        if(battleMode != 17 && BillingFacade.platform == 0)
        {
            if(BillingFacade.query(0))
            {
                if(ticksSinceBonus < 9999)
                {
                    ticksSinceBonus++;
                }
                if(ticksSinceBonus >= 3600 && Fonts.promoCount < 1 && gold < 1000)
                {
                    Fonts.promoCount++;
                    ticksSinceBonus = 0;
                    Dialogs.openScreen(21);
                }
            }
        }
        tickHints();
        BattleState.checkPlayCount();
    }

    public static void unregisterUnit(MapObject obj)
    {
        obj.active = false;
        allObjects.removeItem(obj);
    }

    /**
     * Limits vertical scroll to an eighth of a tile per step. Example: tileHeight 32 gives ±4, and
     * 20 gives ±2.
     */
    public static int clampScroll(int viewDiff)
    {
        return Math.abs(viewDiff) <= tileHeight >> 3 ? viewDiff : viewDiff <= 0 ? -(tileHeight >> 3) : tileHeight >> 3;
    }

    private static int dirIndex(int deltaX, int deltaY)
    {
        int dirX = 0;
        int dirY = 0;
        if(deltaX < 0)
        {
            dirX = -1;
        }
        if(deltaX > 0)
        {
            dirX = 1;
        }
        if(deltaY < 0)
        {
            dirY = -1;
        }
        if(deltaY > 0)
        {
            dirY = 1;
        }
        int val = (dirY & 3) << 2 | dirX & 3;
        if(dirTable[val] == -1)
        {
            Main.logMessage("getDirNum() direction undefined...");
            Main.logMessage("getDirNum(): val == " + val + "/" + (val & 3) + "/" + (val >> 2 & 3) + "; x==" + dirX + "/" + deltaX + "; y==" + dirY + "/" + deltaY);
            return 8;
        } else
        {
            return dirTable[val];
        }
    }

    public static void scrollView()
    {
        int centerX = Display.screenWidth >> 1;
        int centerY = Display.screenHeight >> 1;
        int leftCorner = (cameraX2 + centerX - halfTileWidth + (cameraY + centerY << 1)) / tileWidth;
        int topCorner = ((centerY + cameraY << 1) - (centerX + cameraX2 - halfTileWidth)) / tileWidth;
        if(autoTarget != null)
        {
            focusX = (autoTarget.mapX - cameraX2) - (Display.screenWidth >> 1);
            focusY = (autoTarget.mapY - cameraY) - (Display.screenHeight >> 1);
            if(Fonts.state == 22 && Display.screenWidth > Display.screenHeight)
            {
                focusX -= Hud.screenWidth >> 1;
            }
        }
        if(Fonts.state != 22)
        {
            autoTarget = null;
        }
        int diffX = clampSpeed(focusX);
        int diffY = clampScroll(focusY);
        int absX = Math.abs(diffX);
        int absY = Math.abs(diffY);
        if(Fonts.counters[2] > 0)
        {
            int i = Integer.parseInt((String)Fonts.settings.get(MapObject.encodedTagFour));
            if(i > 1)
            {
                Dialogs.versionIndex = 2;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            i++;
            Fonts.settings.put(MapObject.encodedTagFour, "" + i);
        }
        boolean flag = false;
        do
        {
            if(flag)
            {
                break;
            }
            if(leftCorner < 0 && focusX < 0)
            {
                focusX = 0;
            }
            if(leftCorner < 0 && focusY < 0)
            {
                focusY = 0;
            }
            if(topCorner < 0 && focusX > 0)
            {
                focusX = 0;
            }
            if(topCorner < 0 && focusY < 0)
            {
                focusY = 0;
            }
            if(leftCorner >= mapWidth && focusX > 0)
            {
                focusX = 0;
            }
            if(leftCorner >= mapWidth && focusY > 0)
            {
                focusY = 0;
            }
            if(topCorner >= mapHeight && focusX < 0)
            {
                focusX = 0;
            }
            if(topCorner >= mapHeight && focusY > 0)
            {
                focusY = 0;
            }
            if(Math.abs(focusX) < absX)
            {
                diffX = focusX;
            }
            if(Math.abs(focusY) < absY)
            {
                diffY = focusY;
            }
            cameraX2 += diffX;
            cameraY += diffY;
            subPixelX += diffX;
            subPixelY += diffY;
            if(diffX < 0)
            {
                for(; subPixelX < 0; scrollOffsetX--)
                {
                    subPixelX += tileWidth;
                }

            }
            if(diffX > 0 && subPixelX >= tileWidth)
            {
                subPixelX -= tileWidth;
                scrollOffsetX++;
            }
            if(diffY < 0 && subPixelY < 0)
            {
                subPixelY += tileHeight;
                scrollOffsetY--;
            }
            if(diffY > 0 && subPixelY >= tileHeight)
            {
                subPixelY -= tileHeight;
                scrollOffsetY++;
            }
            focusX -= diffX;
            focusY -= diffY;
            if(focusX == 0 && focusY == 0)
            {
                flag = true;
                isDragging = false;
            } else
            if(isDragging)
            {
                flag = true;
            }
        } while(true);
    }

    /**
     * -1 in either coordinate means the object is not on the grid, so nothing is removed. The cell
     * is the one registerObject listed it in, on the ground or, while it was locked, in the air.
     */
    public static void removeFromGrid(MapObject obj)
    {
        if(obj.currentAction == -1 || obj.nextAction == -1)
        {
            return;
        } else
        {
            if(groundObjects[obj.currentAction][obj.nextAction] != null)
            {
                groundObjects[obj.currentAction][obj.nextAction].removeItem(obj);
            }
            if(airObjects[obj.currentAction][obj.nextAction] != null)
            {
                airObjects[obj.currentAction][obj.nextAction].removeItem(obj);
            }
            return;
        }
    }

    public static void updateNeighborMask()
    {
        // An 8x8 block costs 64. mapWidth % 8 is the width of a partial edge block: a width of 50
        // leaves 2 columns, in block column 50 / 8 = 6, the last. A width that is a multiple of 8
        // puts the cut past the last block, so no block is partial.
        int mx = mapWidth % 8;
        int my = mapHeight % 8;
        int xCut = mapWidth / 8;
        int yCut = mapHeight / 8;
        for(int x = 0; x < gridCols; x++)
        {
            for(int y = 0; y < gridRows; y++)
            {
                if(x == xCut || y == yCut)
                {
                    if(x == xCut && y == yCut)
                    {
                        tileCosts[x][y] = mx * my;
                    } else
                    if(y == yCut || mx == 0)
                    {
                        if(x == xCut || my == 0)
                        {
                            tileCosts[x][y] = 64;
                        } else
                        {
                            tileCosts[x][y] = my * 8;
                        }
                    } else
                    {
                        tileCosts[x][y] = mx * 8;
                    }
                } else
                {
                    tileCosts[x][y] = 64;
                }
            }

        }

    }

    public static void registerUnit(MapObject obj)
    {
        obj.active = true;
        allObjects.addItem(obj);
    }

    public static boolean isActionKey(int action)
    {
        return action == 96 || action == 97 || action == 98 || action == 99 || action == 100 || action == 101
            || action == 102 || action == 103 || action == 104 || action == 105 || action == 106 || action == 107
            || action == 108 || action == 109 || action == 110 || action == 111 || action == 112 || action == 113
            || action == 114 || action == 115 || action == 116 || action == 117 || action == 118 || action == 119
            || action == 120 || action == 121 || action == 122 || action == 123 || action == 131 || action == 132
            || action == 133 || action == 134 || action == 135 || action == 136 || action == 224 || action == 225
            || action == 226 || action == 227 || action == 231 || action == 228 || action == 11 || action == 12
            || action == 247 || action == 144 || action == 145 || action == 146 || action == 147 || action == 148
            || action == 149 || action == 150 || action == 151 || action == 152 || action == 153 || action == 154
            || action == 155 || action == 229 || action == 230 || action == 156 || action == 160 || action == 161
            || action == 162 || action == 163 || action == 164 || action == 165 || action == 166 || action == 167
            || action == 168 || action == 169 || action == 170 || action == 171 || action == 174 || action == 175
            || action == 176 || action == 177 || action == 178 || action == 179 || action == 180 || action == 181
            || action == 182 || action == 59 || action == 60 || action == 61 || action == 62 || action == 63
            || action == 183 || action == 184 || action == 185 || action == 186 || action == 187 || action == 188
            || action == 189 || action == 172 || action == 173 || action == 190 || action == 191 || action == 192
            || action == 193 || action == 194 || action == 195 || action == 196 || action == 197 || action == 198
            || action == 199 || action == 200 || action == 201;
    }
    static        Animation       hintEffectA;
    static        Animation       hintEffectB;
    static        Animation       auraEffect;
    static        Animation       auraEffectB;
    public static int             viewLeft;
    public static int             viewTop;
    public static int             frameCount;

    // =========================================================================
    // spatial / collision data
    // =========================================================================

    // =========================================================================
    // lists
    // =========================================================================
    public static ListNode        overlayList;

    // =========================================================================
    // cursor / interaction state
    // =========================================================================

    // =========================================================================
    // hint system
    // =========================================================================

    // Tutorial hint subsystem: shows the hints one after another.
    static boolean                hintActive;
    static boolean                hintDone;
    static boolean                hintPending;
    static int                    hintDelay;
    static int                    hintTimer;
    static int                    hintStartTime;

    // =========================================================================
    // =========================================================================

    public static void sortUnits() {
        int length = World.allObjects.size();
        String valid = (String) Fonts.settings.get(MapObject.encodedTagSix);
        if (valid == null || Integer.parseInt(valid) > 0) {
            int check = Integer.parseInt((String) Fonts.settings.get(World.counterKey));
            if (check > 1) {
                Dialogs.versionIndex = 5;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            Fonts.settings.put(World.counterKey, "" + (check + 1));
        }
        if (length != 0) {
            MapObject[] items = World.allObjects.toArray();
            // insertion sort of the objects by their vertical position
            for (int i1 = 1; i1 < length; i1++) {
                MapObject obj = items[i1];

                int objCategory;
                int objYPos;

                int s1 = i1;
                do {
                    int arrowV = -9999;

                    MapObject itemAtIntckeck = items[s1 - 1];

                    short leftOff;
                    short topOff;
                    short rightOff;
                    short bottomOff;

                    if (obj != null) {
                        leftOff  = obj.borderLeft;
                        topOff   = obj.borderTop;
                        rightOff = obj.borderRight;
                        bottomOff = obj.borderBottom;
                    } else {
                        leftOff = -1;
                        topOff = -1;
                        bottomOff  = -1;
                        rightOff   = -1;
                    }

                    short itemLeft;
                    short itemTop;
                    short itemRight;
                    short itemBottom;

                    if (itemAtIntckeck != null) {
                        itemLeft = itemAtIntckeck.borderLeft;
                        itemTop = itemAtIntckeck.borderTop;
                        itemRight  = itemAtIntckeck.borderRight;
                        itemBottom = itemAtIntckeck.borderBottom;
                    } else {
                        itemLeft = -1;
                        itemTop = -1;
                        itemBottom  = -1;
                        itemRight   = -1;
                    }

                    if (leftOff == 0 && topOff == 0 && rightOff == 0 && bottomOff == 0) {
                        objYPos = obj.mapY;
                        arrowV = objYPos;
                        objCategory = 1;
                    } else if (leftOff != -1 && topOff != -1 && rightOff != -1 && bottomOff != -1) {
                        objYPos = obj.mapY + topOff;
                        arrowV = obj.mapY + bottomOff;
                        objCategory = 0;
                    } else {
                        objYPos = -9999;
                        objCategory = -9999;
                    }

                    int itemV;
                    int itemArrowCat;
                    if (itemLeft == 0 && itemTop == 0 && itemRight == 0 && itemBottom == 0) {
                        itemArrowCat = itemAtIntckeck.mapY;
                        itemV = 1;
                    } else if (itemLeft != -1 && itemTop != -1 && itemRight != -1 && itemBottom != -1) {
                        itemArrowCat = itemAtIntckeck.mapY + itemTop;
                        itemV = 0;
                    } else {
                        itemArrowCat = -9999;
                        itemV = -9999;
                    }

                    if (itemArrowCat + itemV <= objYPos + objCategory || itemArrowCat + itemV <= objCategory + arrowV) {
                        break;
                    }

                    items[s1] = itemAtIntckeck;
                    s1--;
                } while (s1 > 0);

                items[s1] = obj;
            }

            allObjects.setItems(items);
        }
    }

    static void showHint(int index) {
        if (World.battleMode != 17) {
            return;
        }

        // Override: if tutorial requirement already met, skip forward
        if ((index == 10 && World.heroCount >= 4)
                || (index == 11 && World.player.speedFactor > 1)
                || (index == 12 && World.wizardGuildCount > 0)) {
            index++;
        }

        hintDelay = 0;
        hintIndex  = index;

        String headerKey = null;
        if (index > 0 && index < 6) {
            headerKey = GameResources.getString("stHintHead0");
        } else if (index > 5 && index < 8) {
            headerKey = GameResources.getString("stHintHead1");
        } else if (index > 7 && index < 10) {
            headerKey = GameResources.getString("stHintHead2");
        } else if (index > 9 && index < 12) {
            headerKey = GameResources.getString("stHintHead3");
        } else if (index > 11 && index < 16) {
            headerKey = GameResources.getString("stHintHead4");
        }
        if (headerKey == null) {
            headerKey = GameResources.getString("stHintHead");
        }

        Dialogs.showMessage(headerKey, GameResources.getString("stHintText" + index),
                AnimIds.HINT_DIALOG, 0, true);

        if (index == 8) {
            for (ListNode link = World.activeList; link != null; link = link.getNext()) {
                MapObject obj = link.getItem();
                if (obj != null && obj.phase == 5) {
                    World.armor = 0;
                    World.hintX = obj.mapX;
                    World.hintY = obj.mapY;
                    World.hitLeft = obj.tileX;
                    World.flashY = obj.tileY;
                    World.cameraX2 = 0;
                    World.cameraY = 0;
                    World.autoTarget = obj;
                    Main.logMessage("FIND_MONSTR_LAYER");
                    MapScreen.sideMode = false;
                    break;
                }
            }
        }

        Dialogs.returnScreen = (Dialogs.returnScreen == 27) ? 20 : Dialogs.returnScreen;

        if (hintIndex == 0 || hintIndex == 1 || hintIndex == 7 || hintIndex == 13 || hintIndex == 15) {
            hintActive = false;
            if (hintDone) {
                hintTimer = 0;
            } else {
                hintTimer = 125;
            }
        } else {
            hintActive = true;
            hintTimer  = 0;
        }
    }

    // =========================================================================
    // static init
    // =========================================================================

    static void initMagicArrays() {
        World.actors          = new Unit[50];
        World.groupSizes2     = new int[50];
        World.magicIds        = new int[400];
        World.magicStates     = new int[400];
        World.magicTimers     = new int[400];
        World.actionValues  = new int[400];
        World.actionSources = new Unit[400];
        World.leftSprites     = new Animation[400];
        World.locationSprites = new Animation[400];

        for (int idx = 0; idx < World.leftSprites.length; ++idx) {
            World.leftSprites[idx]     = new Animation(AnimIds.MAGIC_SLOT);
            World.locationSprites[idx] = new Animation(AnimIds.MAGIC_SLOT);
        }

        if (Animation.frameData[AnimIds.AURA >> 10] != null) {
            World.auraEffect = new Animation(AnimIds.AURA);
            World.auraEffect.setAutoUpdate(false);
        }

        if (Animation.frameData[AnimIds.BOOST_AURA >> 10] != null) {
            World.auraEffectB = new Animation(AnimIds.BOOST_AURA);
            World.auraEffectB.setAutoUpdate(false);
        }

        World.effectTimers = new int[200];
        int n100 = 100;
        World.sprites = new Animation[n100];
        for (int idx = 0; idx < n100; ++idx) {
            World.sprites[idx] = new Animation(AnimIds.EFFECT_SPRITE);
        }
        World.spriteCount = 0;
        World.hintEffect = new Animation(AnimIds.HINT_EFFECT);
        World.cursorEffect = new Animation(AnimIds.CURSOR_EFFECT);
        if (Animation.frameData[AnimIds.HINT_EFFECT_A >> 10] != null) {
            World.hintEffectA = new Animation(AnimIds.HINT_EFFECT_A);
            World.hintEffectA.reset();
            World.hintEffectA.setAutoUpdate(true);
            
            World.hintEffectB = new Animation(AnimIds.HINT_EFFECT_B);
            World.hintEffectB.reset();
            World.hintEffectB.setAutoUpdate(true);
        }
    }

    // =========================================================================
    // hint advancement
    // =========================================================================

    static void advanceHint(int hintnum) {
        if (World.battleMode != 17 || hintnum != World.hintIndex) {
            return;
        }
        if (hintnum == 5 || hintnum == 12 || hintnum == 11 || hintnum == 6
                || hintnum == 8 || hintnum == 9 || hintnum == 10) {
            World.hintDone = true;
            Main.logMessage("STOP HINT PROCESS");
            ++World.hintIndex;
            World.hintStartTime = Fonts.ticks;
        } else {
            showHint(World.hintIndex + 1);
        }
    }

    // =========================================================================
    // difficulty helpers
    // =========================================================================

    public static final int scaleMagicCost(int dmg) {
        int result;
        if (Fonts.difficulty == 2 && dmg != 0) {
            if (World.battleMode == 17 || World.battleMode == 9) {
                result = dmg;
            } else if (World.battleMode == 10) {
                result = dmg + (dmg >> 1 == 0 ? 1 : dmg >> 1);
                if (result > 4 && result > dmg) result = dmg;
            } else {
                result = dmg << 1;
                if (result > 6) result = 6;
            }
        } else if (Fonts.difficulty == 1 && dmg != 0) {
            if (World.battleMode == 17 || World.battleMode == 9) {
                result = dmg;
            } else if (World.battleMode == 10) {
                result = dmg + (dmg / 3 == 0 ? 1 : dmg / 3);
                if (result > 4 && result > dmg) result = dmg;
            } else {
                result = dmg + (dmg >> 1 == 0 ? 1 : dmg >> 1);
                if (result > 4 && result > dmg) result = dmg;
            }
        } else if (Fonts.difficulty == 0 && World.battleMode == 9 && dmg != 0) {
            result = dmg >> 1;
            // Apply min of 1
            result = result < 1 ? 1 : result;
        } else {
            result = dmg;
        }
        return result;
    }

    // =========================================================================
    // magic update and effects render
    // =========================================================================

    static void updateMagic() {
        if (World.cooldownActive) {
            World.cooldownTimer--;
            World.auraEffectB.nextFrame();
            if (World.cooldownTimer <= 0) {
                World.cooldownActive = false;
            }
        }

        // Update one-shot / effect sprites (World.sprites[])
        if (World.spriteCount > 0) {
            for (int idx = 0; idx < World.spriteCount; ++idx) {
                if (World.sprites[idx].isEnded()) {
                    --World.spriteCount;
                    Animation.copyAnimation2(World.sprites[World.spriteCount], World.sprites[idx]);
                    World.effectTimers[idx << 1]               = World.effectTimers[World.spriteCount << 1];
                    World.effectTimers[(idx << 1) + 1]         = World.effectTimers[(World.spriteCount << 1) + 1];
                    --idx;
                }
            }
        }

        if (Fonts.counters[3] > 0) {
            int count = Integer.parseInt((String) Fonts.settings.get(MapObject.encodedTagFour));
            if (count > 1) {
                Dialogs.versionIndex = 3;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }
            Fonts.settings.put(MapObject.encodedTagFour, "" + (count + 1));
        }

        // auraEffect animation tick
        if (World.auraEffect != null) {
            World.auraEffect.nextFrame();
        }

        for (int idx = 0; idx < 50; ++idx) {
            entryLoop:
            for (int i2 = 0; i2 < World.groupSizes2[idx]; ++i2) {
                int slotIdx = (idx << 3) + i2;

                if (World.actors[idx] == null) {
                    removeEntry(idx, i2);
                    --i2;
                    continue;
                }

                // A dead unit keeps only the magic that can act on it; everything else is cancelled
                if (!(ObjectFilter.isGone(World.actors[idx])
                        && (World.magicIds[slotIdx] == 2
                            || World.magicIds[slotIdx] == 5
                            || World.magicIds[slotIdx] == 8
                            || World.magicIds[slotIdx] == 18
                            || World.magicIds[slotIdx] == 20
                            || World.magicIds[slotIdx] == 10
                            || World.magicIds[slotIdx] == 36)
                        || !ObjectFilter.isGone(World.actors[idx]))) {
                    applyActorEffect(false, idx, slotIdx);
                    removeEntry(idx, i2);
                    --i2;
                    continue;
                }

                switch (World.magicStates[slotIdx]) {

                // ---- state 1: wait for the animation to finish ----
                case 1:
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    switch (World.magicIds[slotIdx]) {
                    case 12:
                    case 26:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    case 15:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;
                    case 17:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    case 18:
                    case 20:
                    case 23:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;
                    default:
                        break;
                    }
                    break;

                // ---- state 2: effect phase, apply stat/status change ----
                case 2:
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    switch (World.magicIds[slotIdx]) {

                    case 1:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL1_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 2:
                    case 5:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            if (World.actors[idx].phase == 4 || World.actors[idx].phase == 1
                                    || World.actors[idx].phase == 2) {
                                World.actors[idx].borderBottom = 0;
                                World.actors[idx].borderRight = 0;
                                World.actors[idx].borderTop = 0;
                                World.actors[idx].borderLeft = 0;
                                Main.logMessage("" + World.actors[idx].hitStreak);
                                if (World.actors[idx].type == 8 && World.actors[idx].hitStreak >= 0) {
                                    if (!ObjectFilter.isInvalidTarget(World.actors[idx].homeBuilding)) {
                                        ObjectFilter.setIdleAnim(World.actors[idx]);
                                        World.actors[idx].target = World.actors[idx].homeBuilding;
                                        setCellFlag(World.actors[idx].tileX, World.actors[idx].tileY, 0);
                                        if (World.actors[idx].homeX != -1) {
                                            if (World.actors[idx].healTarget != -1) {
                                                setCellFlag(World.actors[idx].homeX, World.actors[idx].healTarget, 0);
                                            }
                                        }
                                        setCellFlag(World.actors[idx].tileX, World.actors[idx].tileY, 0);
                                        UnitLogic.setCell(World.actors[idx], World.actors[idx].homeBuilding.respawnX,
                                                World.actors[idx].homeBuilding.respawnY);
                                        ObjectFilter.changeAction(World.actors[idx], 45);
                                    }
                                } else {
                                    ObjectFilter.setIdleAnim(World.actors[idx]);
                                    World.actors[idx].state = 4;
                                    if (World.magicIds[slotIdx] == 5) {
                                        World.actors[idx].health = (short) Main.randomInRange(World.actors[idx].maxHealth / 3,
                                                World.actors[idx].maxHealth >> 1);
                                    } else {
                                        World.actors[idx].health = World.actors[idx].maxHealth;
                                    }
                                    setCellFlag(World.actors[idx].tileX, World.actors[idx].tileY, 1);
                                    UnitLogic.setCell(World.actors[idx], World.actors[idx].tileX, World.actors[idx].tileY);
                                    World.actors[idx].rebirthCount = -1;
                                    if (World.actors[idx].phase == 1) {
                                        if (World.magicIds[slotIdx] == 5) {
                                            ObjectFilter.changeAction(World.actors[idx], 1);
                                            ObjectFilter.setIdleAnim(World.actors[idx]);
                                        } else {
                                            ObjectFilter.changeAction(World.actors[idx], 33);
                                        }
                                    } else {
                                        ObjectFilter.setPhase(World.actors[idx], 1);
                                        ObjectFilter.setIdleAnim(World.actors[idx]);
                                    }
                                }
                            }
                            removeEntry(idx, i2);
                        }
                        break;

                    case 3:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL3_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 4:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 7:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = cooldownActive ? 468 : 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        if ((World.magicTimers[slotIdx] & 7) == 4) {
                            spawnSprite(0, slotIdx, idx);
                        }
                        break;

                    case 8:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 9:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = cooldownActive ? 1875 : 1500;
                            setMagicSprites(slotIdx, AnimIds.SPELL9_EFFECT_A, AnimIds.SPELL9_EFFECT_B);
                        }
                        break;

                    case 10:
                    case 36:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            applyActorEffect(true, idx, slotIdx);
                            removeEntry(idx, i2);
                        }
                        break;

                    case 12:
                    case 26:
                        applyActorEffect(true, idx, slotIdx);
                        if (World.leftSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 13:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 200;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL13_EFFECT);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 14:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 300;
                            setMagicSprites(slotIdx, AnimIds.SPELL14_EFFECT_A, AnimIds.SPELL14_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 15:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 17:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 1000;
                            setMagicSprites(slotIdx, AnimIds.AURA, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 18:
                    case 20:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            removeEntry(idx, i2);
                        }
                        break;

                    case 19:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, AnimIds.SPELL19_EFFECT_A, AnimIds.SPELL19_EFFECT_B);
                        }
                        break;

                    case 27:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 750;
                            setMagicSprites(slotIdx, AnimIds.SPELL27_EFFECT_A, AnimIds.SPELL27_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 29:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 250;
                            setMagicSprites(slotIdx, -1, AnimIds.SPELL29_EFFECT);
                        }
                        break;

                    case 31:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 32:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, -1, -1);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        if ((World.magicTimers[slotIdx] & 7) == 4) {
                            spawnSprite(0, slotIdx, idx);
                        }
                        break;

                    case 33:
                        if (World.locationSprites[slotIdx].isEnded()) {
                            World.magicStates[slotIdx] = 3;
                            World.magicTimers[slotIdx] = 375;
                            setMagicSprites(slotIdx, AnimIds.SPELL33_EFFECT_A, AnimIds.SPELL33_EFFECT_B);
                            applyActorEffect(true, idx, slotIdx);
                        }
                        break;

                    case 35:
                        if (World.leftSprites[slotIdx].isEnded()) {
                            World.actors[idx].removeFromField();
                            updateVisibility(World.actors[idx]);
                            UnitLogic.setCell(World.actors[idx], World.targetSprite.respawnX,
                                    World.targetSprite.respawnY);
                            World.actors[idx].target = World.targetSprite;
                            World.targetSprite.animation = World.targetSprite.ensureAnimation(
                                    World.targetSprite.animation, ObjectFilter.getSpriteId(World.targetSprite.type, 0));
                            World.targetSprite.setFlag(4, false);
                            World.itemList.removeItem(World.targetSprite);
                            removeEntry(idx, i2);
                        }
                        break;

                    default:
                        Main.logMessage("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==" + World.magicIds[slotIdx]);
                        break;
                    }
                    --World.magicTimers[slotIdx];
                    // the unit's remaining entries wait for the next frame
                    break entryLoop;

                // ---- state 3: lasts until the timer runs out ----
                case 3:
                    if ((World.magicIds[slotIdx] == 29 && (World.actors[idx].flags & 512) == 0)
                            || (World.magicIds[slotIdx] == 3 && (World.actors[idx].flags & 8) == 0)) {
                        applyActorEffect(false, idx, slotIdx);
                        removeEntry(idx, i2);
                        break;
                    }
                    if (World.magicIds[slotIdx] == 7 && (World.magicTimers[slotIdx] & 7) == 4) {
                        spawnSprite(0, slotIdx, idx);
                    } else if (World.magicIds[slotIdx] == 32 && (World.magicTimers[slotIdx] & 7) == 4) {
                        spawnSprite(0, slotIdx, idx);
                    } else if (World.magicIds[slotIdx] == 29 && (World.magicTimers[slotIdx] & 31) == 0) {
                        if (World.actors[idx].state == 10) {
                            applyActorEffect(false, idx, slotIdx);
                            removeEntry(idx, i2);
                            break;
                        }
                        applyActorEffect(true, idx, slotIdx);
                    } else if (World.magicIds[slotIdx] == 31) {
                        short stVar = (short) World.actors[idx].frameTimer;
                        if (stVar == 8) {
                            applyActorEffect(false, idx, slotIdx);
                            removeEntry(idx, i2);
                            break;
                        }
                    }
                    if (World.leftSprites[slotIdx].animId != -1) {
                        World.leftSprites[slotIdx].nextFrame();
                    }
                    if (World.locationSprites[slotIdx].animId != -1) {
                        World.locationSprites[slotIdx].nextFrame();
                    }
                    --World.magicTimers[slotIdx];
                    if (World.magicTimers[slotIdx] <= 0) {
                        applyActorEffect(false, idx, slotIdx);
                        removeEntry(idx, i2);
                    }
                    break;

                default:
                    removeEntry(idx, i2);
                    break;
                }
            }
        }

        String s = (String) Fonts.settings.get(GameBootstrap.encodedTag);
        if (s == null || Integer.parseInt(s) > 0) {
            int i = Integer.parseInt((String) Fonts.settings.get(World.counterKey));
            if (i > 1) {
                Dialogs.versionIndex = 9;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
            } else {
                Fonts.settings.put(World.counterKey, "" + (i + 1));
            }
        }
    }

    // =========================================================================
    // difficulty scaling and hint lifecycle
    // =========================================================================

    public static final int reduceByDifficulty(int bonus) {
        if (Fonts.difficulty == 2) {
            if (World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17 && World.battleMode != 9) {
                if (World.battleMode == 10) {
                    bonus -= bonus / 2;
                    if (bonus < 1) {
                        bonus = 1;
                    }
                } else {
                    bonus >>= 1;
                    if (bonus < 1) {
                        bonus = 1;
                    }
                }
            }
        } else if (Fonts.difficulty == 1 && World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17
                && World.battleMode != 9) {
            if (World.battleMode == 10) {
                bonus -= bonus / 4;
                if (bonus < 1) {
                    bonus = 1;
                }
            } else {
                bonus -= bonus / 3;
                if (bonus < 1) {
                    bonus = 1;
                }
            }
        }
        return bonus;
    }

    static void resetHints() {
        if (battleMode != 17) {
            return;
        }
        hintIndex = 0;
        hintDelay = 0;
        hintIndex = -1;
        hintTimer = 125;
        hintActive = false;
        hintDone = false;
        hintPending = false;
    }

    // =========================================================================
    // damage helpers
    // =========================================================================

    public static final int reduceForEasy(int amountIn) {
        if (Fonts.difficulty == 2) {
            if (World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17 && World.battleMode != 9) {
                amountIn >>= 1;
                if (amountIn < 1) {
                    amountIn = 1;
                }
            }
        } else if (Fonts.difficulty == 1 && World.battleMode != 4 && World.battleMode != 8 && World.battleMode != 17
                && World.battleMode != 9) {
            amountIn -= amountIn / 3;
            if (amountIn < 1) {
                amountIn = 1;
            }
        }
        return amountIn;
    }

    static void tickHints() {
        if (World.battleMode != 17 || World.hintDone) {
            return;
        }
        if (World.hintTimer > 0) {
            --World.hintTimer;
        } else if (World.hintActive) {
            ++World.hintDelay;
            if (World.hintDelay > 250) {
                showHint(World.hintIndex);
            }
        } else {
            showHint(World.hintIndex + 1);
        }
    }

    public static final int disableInMode(int maxIn) {
        return Fonts.difficulty == 2 && World.battleMode != 4 && World.battleMode != 9 && World.battleMode != 17 ? -1 : maxIn;
    }

    static void startHints() {
        if (World.battleMode != 17) {
            return;
        }
        World.hintDone = false;
        showHint(World.hintIndex);
        int temp = World.hintIndex;
        if (--temp == 8) {
            World.hintPending = true;
            World.hintDelay = 500;
        }
        Main.logMessage("START HINT PROCESS");
    }

    // Building state kept by KingdomMenu, Unit and ObjectFilter: the flag being edited, the
    // graveyard (type 53), the per-kind building lists (type 41, 39 and 28, 35, 36, 48; type 37 is
    // cryptaTemples) with their highest levels, the windmill flag and the limits and
    // shown-message bits of the hero and building caps.
    public static boolean editingFlags;
    public static Unit graveyard;
    public static ListNode markets = new ListNode();
    public static ListNode blacksmiths = new ListNode();
    public static ListNode wizardGuilds = new ListNode();
    public static ListNode temples = new ListNode();
    public static ListNode libraries = new ListNode();
    public static int maxMarketLevel;
    public static int maxTempleLevel;
    public static int maxCryptaLevel;
    public static int maxWizardGuildLevel;
    public static int maxBlacksmithLevel;
    public static int maxLibraryLevel;
    public static int windmillReady;
    public static int maxBuildings = 30; // the building cap, as Hud's building tap refuses at 30
    public static int messageFlags;
    public static boolean liteVersion = true; // edition switch read by KingdomMenu.initSkirmishMenu; no build marks itself full
    // Set by UnitLogic.moveToFreeCell once a ring search finds no free cell; later calls go
    // straight to the nearby-tile fallback.
    static boolean freeCellSearchFailed;
    // Read by ObjectFilter's hero AI (fixed 80% attack chance, no retreat roll); no copy sets it.
    static boolean aggressiveMode;
}
