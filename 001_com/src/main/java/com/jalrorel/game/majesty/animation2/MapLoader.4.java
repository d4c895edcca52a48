/*
 * Reads a level from a binary stream into static map state and applies timed effects to units.
 * load() resets the object lists and counters, then reads the map header, the tile grid and the
 * object table, which yields markers, scripted waves and game objects made through obtainObject.
 * It then creates the sprite banks and starts the music. applyActorEffect later reuses the tile
 * geometry that load() computed (offsetX and the tileHeights screen positions), so load() must run
 * before it. It adds or removes one stat change on a unit, reading units by one slot and magicIds,
 * magicStates, actorParams and actorSources by another.
 */
package com.jalrorel.game.majesty.animation2;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class MapLoader implements Updatable {
   /**
    * Map size in tiles. load() derives the pixel sizes, half sizes, block counts and mapCapacity
    * from these two values.
    */
   public static int mapWidth;

   public static int mapHeight;

   public static int mapPixelWidth;

   public static int mapPixelHeight;

   public static int halfPixelWidth;

   public static int halfPixelHeight;

   public static int tileWidth;

   public static int tileHeight;

   /**
    * Half of tileWidth and tileHeight. load() adds offsetX to every object's screen x, and
    * applyActorEffect does the same for the unit it spawns.
    */
   public static int offsetX;

   public static int offsetY;

   /**
    * Tile coordinates of a tile that lies on screen, found while the grid is read. The tile is
    * recorded only while either value is -1.
    */
   public static int anchorX;

   public static int anchorY;

   public static int mapCapacity;

   public static int revealedCount;

   public static boolean scanDone;

   /**
    * One entry per tile, indexed [x][y], holding the value re-encoded by load(), so bit 2 is set
    * in every loaded entry.
    */
   public static short[][] tileFlags;

   /**
    * Twice as many columns as the map: column 2x holds a tile's screen x and column 2x+1 its
    * screen y, both indexed by tile row y.
    */
   public static int[][] tileHeights;

   /**
    * Lists over 8 by 8 tile blocks, sized gridCols by gridRows, like activeCells and gridValues.
    */
   public static ObjectList[][] gridCells;

   public static ObjectList[][] activeCells;

   public static ObjectList effectList;

   public static ObjectList activeObjects;

   public static ObjectList eventList;

   public static int specialCount;

   public static ObjectList gatherList;

   public static int[] exploreAwardData;

   public static ObjectList effects;

   public static int[] scoreTable;

   public static int[][] gridValues;

   public static int gridCols;

   public static int gridRows;

   public static int cameraX;

   public static int cameraY;

   public static int lastScrollX;

   public static int spawnKind;

   public static int[] bonusIds;

   public static int bonusMode;

   public static int bonusTimeA;

   public static int bonusTimeB;

   public static int dropTime;

   public static int currentLevel;

   public static int tickCount;

   public static int counter;

   public static boolean hasBonusA;

   public static boolean hasBonusB;

   public static boolean hasBonusC;

   public static boolean hasBonusD;

   public static ObjectList candidates;

   static ObjectList currentNode;

   static int scrollOffsetX;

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

   /**
    * Each entry packs the record's first coordinate into the high 16 bits and the second into the
    * low 16 bits.
    */
   public static int[] markerPositions;

   public static int markerCount;

   /**
    * Per marker, the list of type bytes, lengthened by repetition when the difficulty raises the
    * count.
    */
   public static int[][] markerFrames;

   public static int[] markerParamA;

   public static int[] flags;

   public static int[] markerParamC;

   public static int[] markerParamD;

   public static int[] markerParamE;

   /**
    * The script arrays are indexed [script][wave], and scriptWaveTypes has one further index for
    * each type in a wave.
    */
   public static int[][] scriptWaveCounts;

   public static int[][][] scriptWaveTypes;

   public static int[][] scriptWaveTicks;

   public static int[] scriptSpawnX;

   public static int lastScrollY;

   public static int layerIndex;

   public static int cursorIndex;

   public static int viewMarginX;

   public static int viewSpanX;

   public static int viewMarginY;

   public static int viewSpanY;

   public static ObjectList cameraTarget;

   public static int killCount2;

   public static int score;

   public static int scriptCount;

   public static int[] scriptWaveIndex;

   public static int[] scriptBlockFlag;

   /**
    * Each entry holds the first byte of a remap pair shifted into bits 16 and up, and the second
    * byte in the low 8 bits.
    */
   public static int[] idMap;

   /**
    * applyActorEffect indexes units by its first slot argument and magicIds, magicStates,
    * actorParams and actorSources by its second.
    */
   static Unit[] units;

   static int[] magicIds;

   static int[] magicStates;

   static int[] actorParams;

   static Unit[] actorSources;

   private static Animation cameraHandler;

   public static ObjectList fxList = new ObjectList();

   public static ObjectList pickupList = new ObjectList();

   public static ObjectList mobList = new ObjectList();

   public static ObjectList npcList = new ObjectList();

   public static ObjectList triggerList = new ObjectList();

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

   public static int collectedCount = 0;

   public static int bossKills = 0;

   public static int rewardCount = 0;

   public static int lootCount = 0;

   public static int[] counterSlots = new int [15];

   public static GameObject hintSpriteA = null;

   public static boolean clearOnLoad = true;

   public static int maxSlots = 10;

   /**
    * Selects the higher damage range for effect 8 in applyActorEffect.
    */
   static boolean alternateSpriteMode;

   /**
    * Reads one level from in. The order of reads must match the stream exactly, since the code
    * never skips ahead by length. When sync is true, the hintsCount records are left out and
    * linkChildUnits is not called.
    */
   public static void load(DataInputStream in, boolean sync) throws IOException {
      clearAll();
      tickCount = 0;
      EnemyAnimations.attackFrameOrderA = new int[2];
      killCount2 = 0;
      // Garbage is collected before the new arrays are allocated and again at the end, once the
      // sprite banks exist.
      Main.collectGarbage();
      counter = 0;
      candidates = new ObjectList();
      effectList = new ObjectList();
      activeObjects = new ObjectList();
      eventList = new ObjectList();
      effects = new ObjectList();
      fxList = new ObjectList();
      pickupList = new ObjectList();
      mobList = new ObjectList();
      npcList = new ObjectList();
      triggerList = new ObjectList();
      gatherList = new ObjectList();
      cameraTarget = new ObjectList();
      scoreTable = new int [50];
      exploreAwardData = new int [60];
      counterSlots = new int [15];
      clearOnLoad = true;
      maxSlots = 10;
      // Only level 2 forces all four bonus flags on. On other levels they keep whatever values
      // they held before this call.
      if (currentLevel == 2) {
         hasBonusD = true;
         hasBonusC = true;
         hasBonusB = true;
         hasBonusA = true;
      }
      // Masking reads the short as unsigned, so ids from 32768 to 65535 stay positive.
      layerIndex = in.readShort() & 0xFFFF;
      Main.logMessage("Location animId=" + layerIndex);
      mapWidth = in.readShort();
      Main.logMessage("mapWidth=" + mapWidth);
      mapHeight = in.readShort();
      Main.logMessage("mapHeight=" + mapHeight);
      tileWidth = in.readShort();
      offsetX = tileWidth >> 1;
      tileHeight = in.readShort();
      offsetY = tileHeight >> 1;
      mapPixelWidth = mapWidth * tileWidth;
      halfPixelWidth = mapPixelWidth >> 1;
      mapPixelHeight = mapHeight * tileHeight;
      halfPixelHeight = mapPixelHeight >> 1;
      // Integer division comes before the multiply. For 30 by 40 tiles this gives 1200/100*80 =
      // 960, and any map with fewer than 100 tiles gives 0.
      mapCapacity = (mapHeight * mapWidth / 100) * 80;
      revealedCount = 0;
      scanDone = false;
      int[] createArgs = new int[] { mapWidth, mapHeight };
      // Arrays are built as [width][height], so every grid lookup in this class puts the column
      // first.
      tileFlags = (short[][]) Array.newInstance(short.class, createArgs);
      createArgs = new int[] { mapWidth << 1, mapHeight };
      tileHeights = (int[][]) Array.newInstance(int.class, createArgs);
      // This is a ceiling division into 8x8 blocks. For example, width 20 gives 2, and 16 < 20
      // bumps it to 3. The block arrays below are indexed [col][row], as tileFlags is.
      gridCols = mapWidth / 8;
      gridRows = mapHeight / 8;
      if (gridCols * 8 < mapWidth) {
         gridCols += 1;
      }
      if (gridRows * 8 < mapHeight) {
         gridRows += 1;
      }
      createArgs = new int[] { gridCols, gridRows };
      gridCells = (ObjectList[][]) Array.newInstance(ObjectList.class, createArgs);
      createArgs = new int[] { gridCols, gridRows };
      activeCells = (ObjectList[][]) Array.newInstance(ObjectList.class, createArgs);
      createArgs = new int[] { gridCols, gridRows };
      gridValues = (int[][]) Array.newInstance(int.class, createArgs);
      initTileWeights();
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
      collectedCount = 0;
      bossKills = 0;
      rewardCount = 0;
      cameraX = 0;
      cameraY = 0;
      lastScrollX = 0;
      lastScrollY = 0;
      // Each of the following bytes names one animation set, loaded from the /anims resource in
      // stream order.
      short anim_count = in.readShort();
      for (int i = 0; i < anim_count; i++) {
         Game.loadAnimations("/anims", in.readByte());
      }
      // A margin of two tiles on each side, so a tile counts as visible a little before it reaches
      // the screen edge.
      viewMarginX = tileWidth * 2;
      viewSpanX = tileWidth * 2;
      viewMarginY = tileHeight * 2;
      viewSpanY = tileHeight * 2;
      // Tiles are stored row by row, x varying fastest, while the arrays are indexed [x][y].
      for (int y = 0; y < mapHeight; y++) {
         for (int x = 0; x < mapWidth; x++) {
            tileFlags[x][y] = in.readShort();
            // shift the stored value up, move bit 0 to bit 1 and always set bit 2
            tileFlags[x][y] = (short) (((tileFlags[x][y] << 2) & 65528) | ((tileFlags[x][y] & 1) << 1) | 4);
            // isometric projection of the tile position
            int x2 = (tileWidth >> 1) * x - (tileWidth >> 1) * y;
            // With 64 by 32 tiles, tile x=3, y=1 gives x2 = 96-32 = 64 and y2 = 48+16 = 64.
            int y2 = (tileHeight >> 1) * x + (tileHeight >> 1) * y;
            tileHeights[x << 1][y] = x2;
            int tileHeights_height = (x << 1) + 1;
            tileHeights[tileHeights_height][y] = y2;
            // Selects a tile whose screen position, relative to the camera at 0,0, falls inside
            // the screen widened by the two-tile margins.
            if ((anchorX == -1 || anchorY == -1) && viewMarginX + x2 - cameraX >= 0 && ((x2 - cameraX) - viewSpanX <= Screen.width) && viewMarginY + y2 - cameraY >= 0 && ((y2 - cameraY) - viewSpanY <= Screen.height)) {
               anchorX = x;
               anchorY = y;
            }
         }
      }
      // The tile grid and tileHeights must be complete before TileMap builds its data from them.
      TileMap.init();
      TileMap.buildCache();
      idMap = null;
      eventList.clear();
      byte remapTable_size = in.readByte();
      idMap = new int[remapTable_size];
      {
         int i = 0;
         while (i < remapTable_size) {
            byte obj_id_count = in.readByte();
            byte obj_id = in.readByte();
            // For example, the bytes 3 and 7 give (3<<16)|7 = 196615.
            idMap[i] = (obj_id_count << 16) | (obj_id & 255);
            i++;
         }
      }
      short tracks = in.readShort();
      short hintsCount = in.readShort();
      short objectCount = in.readShort();
      // When sync is set, the hint records are never read, so the stream is expected to leave them
      // out.
      int total = sync ? tracks + objectCount : hintsCount + tracks + objectCount;
      // The arrays are fixed at 24 markers and 20 scripts and are never grown, so the stream must
      // not hold more records of either kind.
      markerPositions = new int [24];
      markerFrames = new int [24][];
      markerParamD = new int [24];
      markerParamA = new int [24];
      markerParamC = new int [24];
      flags = new int [24];
      markerCount = 0;
      markerParamE = new int [24];
      scriptCount = 0;
      scriptSpawnX = new int [20];
      scriptWaveCounts = new int [20][];
      scriptWaveTicks = new int [20][];
      scriptWaveTypes = new int [20][][];
      scriptWaveIndex = new int [20];
      scriptBlockFlag = new int [20];
      short infernalMagicId = 10;
      short unknownMagicId = 10;
      for (int i = 0; i < total; i++) {
         // The first coordinate read is the tile column: it goes through the x term of the
         // projection, as in the tile loop, and becomes the high half of packed positions.
         int kind = in.readByte() & 255;
         short y = in.readShort();
         short x = in.readShort();
         int px = (tileWidth >> 1) * y - (tileWidth >> 1) * x + offsetX;
         int py = (tileHeight >> 1) * y + (tileHeight >> 1) * x;
         // 255: marker record
         if (kind == 255) {
            markerParamA[markerCount] = in.readByte();
            // Each marker value passes through a difficulty helper right after it is read, before
            // later values use it.
            markerParamA[markerCount] = reduceByDifficulty(markerParamA[markerCount]);
            flags[markerCount] = in.readByte();
            flags[markerCount] = disableIfHard(flags[markerCount]);
            // A byte scaled by 1200, so a stored 2 becomes 2400 before any halving.
            markerParamC[markerCount] = in.readByte() * 20 * 60;
            markerParamC[markerCount] = halveByDifficulty(markerParamC[markerCount]);
            markerParamD[markerCount] = in.readByte();
            // n keeps the count as stored in the stream. The loop below reads exactly n bytes,
            // which keeps the stream aligned even when the adjusted array is shorter.
            int n = markerParamD[markerCount];
            markerParamD[markerCount] = boostByDifficulty(markerParamD[markerCount]);
            markerPositions[markerCount] = (y << 16) | x;
            markerFrames[markerCount] = new int [markerParamD[markerCount]];
            int j = 0;
            while (j < n) {
               if (j < markerFrames[markerCount].length) {
                  markerFrames[markerCount][j] = in.readByte() & 255;
               }
               else {
                  in.readByte();
               }
               j++;
            }
            // repeat the read entries to fill the enlarged array
            if (markerParamD[markerCount] > n) {
               j = n;
               for (; j < markerParamD[markerCount]; j++) {
                  // With n = 3 raised to 5, the entries become a, b, c, a, b.
                  markerFrames[markerCount][j] = markerFrames[markerCount][j - n];
               }
            }
            markerParamE[markerCount] = in.readByte();
            markerCount++;
            continue;
         }
         // 254: scripted wave record
         if (kind == 254) {
            scriptSpawnX[scriptCount] = (y << 16) | x;
            byte m = in.readByte();
            scriptWaveCounts[scriptCount] = new int [m];
            scriptWaveTicks[scriptCount] = new int [m];
            scriptWaveTypes[scriptCount] = new int [m][];
            int j = 0;
            while (j < m) {
               // Each wave stores its start as a byte scaled by 1200, then its type count, then
               // that many type bytes.
               scriptWaveTicks[scriptCount][j] = in.readByte() * 20 * 60;
               int p = in.readByte();
               scriptWaveCounts[scriptCount][j] = p;
               scriptWaveTypes[scriptCount][j] = new int [p];
               int q = 0;
               while (q < p) {
                  scriptWaveTypes[scriptCount][j][q] = in.readByte() & 255;
                  q++;
               }
               j++;
            }
            scriptBlockFlag[scriptCount] = in.readByte();
            scriptCount++;
            continue;
         }
         // Defaults for records whose kind passes isGameKey. Those records carry no state, facing
         // or clan bytes.
         byte state = (byte) 1;
         int facing = 99;
         byte clan = (byte) 1;
         if (!isGameKey(kind)) {
            state = in.readByte();
            facing = in.readByte();
            // A value other than 99 from lookupValue replaces the facing read from the stream.
            int dataCount = lookupValue(kind);
            if (dataCount != 99) {
               facing = dataCount;
            }
            clan = in.readByte();
            // Kind 32 carries extra level data. Its coordinates, and in game mode 0 on level 9 a
            // kind 94 record outside sync, set the point that centerOn receives later; the default
            // point is 10,10.
            if (kind == 32) {
               score = in.readInt();
               if (Game.gameMode == 0 && currentLevel == 9) {
                  score = 15000;
               }
               spawnKind = in.readByte();
               byte bonusCount = in.readByte();
               bonusIds = new int [bonusCount];
               int j = 0;
               while (j < bonusCount) {
                  bonusIds[j] = in.readByte() & 255;
                  j++;
               }
               bonusMode = in.readByte();
               // bonusTimeB starts equal to bonusTimeA. dropTime is read here and is only applied
               // later to kind 53 objects.
               bonusTimeA = in.readByte() * 20 * 60;
               bonusTimeB = bonusTimeA;
               dropTime = in.readByte() * 20 * 60;
               infernalMagicId = x;
               unknownMagicId = y;
            }
            else if (currentLevel == 9 && kind == 94 && !sync) {
               infernalMagicId = x;
               unknownMagicId = y;
            }
         }
         if (kind == -1) {
            continue;
         }
         GameObject obj = obtainObject(y, x, px, py, kind, false, null, state, facing, clan);
         // Kinds 11, 12 and 247 add to lootCount, and only 247 adds to specialCount.
         if (kind == 12 || kind == 11 || kind == 247) {
            lootCount++;
            if (kind == 247) {
               specialCount++;
            }
         }
         if (kind == 53) {
            ((Unit) obj).spawnTimer = dropTime;
         }
         // Kinds 25 and 30 are gathered into currentNode and skip the per-kind data below, so
         // their records must carry none.
         if (kind == 25 || kind == 30) {
            if (currentNode == null) {
               currentNode = new ObjectList();
            }
            currentNode.add(obj);
            continue;
         }
         switch (kind) {
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 249:
            case 76:
            case 124:
            case 125:
            case 126:
            case 250:
            case 245:
            case 246:
            case 248: {
               // The record supplies a spawn limit, then a base interval of byte times 1200 plus a
               // random value from Main.randomRange(0, 300), then two type lists that follow the
               // same read-n, resize, repeat rule as marker frames.
               int boots = reduceByDifficulty(in.readByte());
               int price = halveByDifficulty((in.readByte() * 20 * 60) + Main.randomRange(0, 300));
               byte count = in.readByte();
               int attack_price_base = boostByDifficulty(count);
               Unit inventory = (Unit) obj;
               inventory.spawnTypes = new int [attack_price_base];
               int i2 = 0;
               while (i2 < count) {
                  if (i2 < inventory.spawnTypes.length) {
                     inventory.spawnTypes[i2] = in.readByte() & 255;
                  }
                  else {
                     in.readByte();
                  }
                  i2++;
               }
               if (attack_price_base > count) {
                  int i3 = count;
                  for (; i3 < attack_price_base; i3++) {
                     inventory.spawnTypes[i3] = inventory.spawnTypes[i3 - count];
                  }
               }
               count = in.readByte();
               attack_price_base = boostByDifficulty(count);
               inventory.reserveTypes = new int [attack_price_base];
               int i3 = 0;
               while (i3 < count) {
                  if (i3 < inventory.reserveTypes.length) {
                     inventory.reserveTypes[i3] = in.readByte() & 255;
                  }
                  else {
                     in.readByte();
                  }
                  i3++;
               }
               if (attack_price_base > count) {
                  i3 = count;
                  for (; i3 < attack_price_base; i3++) {
                     inventory.reserveTypes[i3] = inventory.reserveTypes[i3 - count];
                  }
               }
               inventory.spawnInterval = price;
               inventory.spawnLimit = boots;
               inventory.spawnTimer = price;
               // One byte selects one flag bit: 7 gives 64, 18 gives 16, 20 gives 32 and 31 gives
               // 128. Any other value is only logged and sets no flag.
               byte type = in.readByte();
               switch (type) {
                  case 7: {
                     inventory.setFlag(64, true);
                     break;
                  }
                  case 18: {
                     inventory.setFlag(16, true);
                     break;
                  }
                  case 20: {
                     inventory.setFlag(32, true);
                     break;
                  }
                  case 31: {
                     inventory.setFlag(128, true);
                     break;
                  }
                  default: {
                     Main.logMessage("Location.load() unknow magic_id=" + (int) type);
                  }
               }
               // The rank byte is read after the flag byte in every branch, so the stream stays
               // aligned even when the flag value is unknown.
               inventory.rank = in.readByte();
               break;
            }
            case 247:
            case 12: {
               // Each reward is picked at random from the listed bytes. An empty list leaves
               // rewardType at -1.
               byte count = in.readByte();
               int[] features = new int [count];
               int j = 0;
               while (j < count) {
                  features[j] = in.readByte();
                  j++;
               }
               obj.rewardType = -1;
               if (features.length != 0) {
                  obj.rewardType = (short) features[Main.randomIndex(features.length)];
               }
               if (kind == 247) {
                  // For kind 247, a reward from 0 to 9 reveals the area around the object's tile,
                  // while no reward opens the object at once, sets flag 4 and adds it to
                  // candidates.
                  if (obj.rewardType >= 0 && obj.rewardType <= 9) {
                     EnemyAnimations.revealArea(obj.tileX, obj.tileY, 0);
                  }
                  if (obj.rewardType == -1) {
                     EnemyAnimations.setOpenAnim(obj);
                     obj.setFlag(4, true);
                     candidates.add(obj);
                  }
               }
               break;
            }
         }
      }
      // In game mode 0 on level 9 the marker count is forced to 8 and every scripted wave read is
      // dropped, whatever the stream held.
      if (Game.gameMode == 0 && currentLevel == 9) {
         markerCount = 8;
         scriptCount = 0;
      }
      SpawnManager.reset();
      if (!sync) {
         linkChildUnits();
      }
      initSprites();
      // Called with the column-like coordinate first, in the same order that obtainObject receives
      // coordinates.
      centerOn(unknownMagicId, infernalMagicId);
      Text.reset();
      spriteBankA = new Animation(40988);
      spriteBankB = new Animation(40985);
      spriteBankC = new Animation(40982);
      // Each sprite bank starts hidden and plays once. Only cameraHandler is visible, looping and
      // paused.
      spriteBankA.setLooping(false);
      spriteBankB.setLooping(false);
      spriteBankC.setLooping(false);
      spriteBankA.setVisible(false);
      spriteBankB.setVisible(false);
      spriteBankC.setVisible(false);
      spriteBankD = new Animation(40989);
      spriteBankE = new Animation(40986);
      spriteBankF = new Animation(40983);
      spriteBankD.setLooping(false);
      spriteBankE.setLooping(false);
      spriteBankF.setLooping(false);
      spriteBankD.setVisible(false);
      spriteBankE.setVisible(false);
      spriteBankF.setVisible(false);
      spriteBankG = new Animation(40990);
      spriteBankH = new Animation(40987);
      spriteBankI = new Animation(40984);
      spriteBankG.setLooping(false);
      spriteBankH.setLooping(false);
      spriteBankI.setLooping(false);
      spriteBankG.setVisible(false);
      spriteBankH.setVisible(false);
      spriteBankI.setVisible(false);
      spriteBankJ = new Animation(40980);
      spriteBankK = new Animation(40981);
      spriteBankJ.setLooping(false);
      spriteBankK.setLooping(false);
      spriteBankJ.setVisible(false);
      spriteBankK.setVisible(false);
      cameraHandler = new Animation(25602);
      cameraHandler.setLooping(true);
      cameraHandler.setPaused(true);
      cameraHandler.setVisible(true);
      CityMenuScreen.initLayout();
      initMusic();
      Main.collectGarbage();
   }

   /**
    * Adds (apply true) or removes (apply false) the effect magicIds[index2] on units[index1]. Ids
    * with no case do nothing. Cases 12, 4, 10, 36, 28 and 8 act whether apply is true or false.
    */
   static void applyActorEffect(boolean apply, int index1, int index2) {
      switch (magicIds[index2]) {
         case 32:
            if (apply) {
               units[index1].effectFlags |= 0x800;
            }
            else {
              // Removal flips the bit with XOR, so it clears the bit only when a matching apply
              // set it. Apply and remove calls are expected to come in pairs.
              units[index1].effectFlags ^= 0x800;
            }
            // also toggles the 0x400 flag, like case 31
            if (apply) {
              units[index1].effectFlags |= 0x400;
            }
            else {
              units[index1].effectFlags ^= 0x400;
            }
            break;
         case 33:
            if (apply) {
              units[index1].effectFlags |= 0x1000;
            }
            else {
              units[index1].effectFlags ^= 0x1000;
            }
            break;
         case 13:
            if (apply) {
              // The flag does not guard this case, so each apply adds another 25 and each removal
              // subtracts 25.
              units[index1].accuracy += 25;
              units[index1].dodge += 25;
              units[index1].hidden = 1;
              units[index1].effectFlags |= 1;
            }
            else {
                  units[index1].accuracy -= 25;
                  units[index1].dodge -= 25;
                  units[index1].hidden = 0;
                  units[index1].effectFlags ^= 1;
            }
            break;
         case 27:
            if (apply) {
              units[index1].accuracy += 10;
              units[index1].dodge += 10;
              units[index1].armor += 15;
              units[index1].effectFlags |= 0x100;
            }
            else {
              units[index1].accuracy -= 10;
              units[index1].dodge -= 10;
              units[index1].armor -= 15;
              units[index1].effectFlags ^= 0x100;
            }
            break;
         case 1:
            if (apply) {
              // The guard on bit 4 keeps repeated applies from stacking the bonus, and removal
              // undoes it only while the bit is set.
              if ((units[index1].effectFlags & 4) == 0) {
                units[index1].attack += 10;
                units[index1].defense += 10;
                units[index1].accuracy += 15;
                units[index1].dodge += 15;
                units[index1].effectFlags |= 4;
              }
            }
            else if ((units[index1].effectFlags & 4) != 0) {
              units[index1].attack -= 10;
              units[index1].defense -= 10;
              units[index1].accuracy -= 15;
              units[index1].dodge -= 15;
              units[index1].effectFlags &= ~4;
            }
            break;
         case 31:
            if (apply) {
              units[index1].effectFlags |= 0x400;
            }
            else {
              units[index1].effectFlags ^= 0x400;
            }
            break;
         case 14:
            if (apply) {
              units[index1].effectFlags |= 2;
            }
            else {
              units[index1].effectFlags ^= 2;
            }
            break;
         case 3:
            if (apply) {
              if ((units[index1].effectFlags & 8) == 0) {
                units[index1].moveSpeed -= 10;
                // The shift doubles the delay and removal halves it back, so 12 becomes 24 and
                // then 12 again.
                units[index1].attackDelay <<= 1;
                units[index1].effectFlags |= 8;
              }
              // Spotting runs on every apply, even when the slow was already in place.
              EnemyAnimations.onBossSpotted(null, units[index1]);
            }
            else if ((units[index1].effectFlags & 8) != 0) {
              units[index1].moveSpeed += 10;
              units[index1].attackDelay >>= 1;
              units[index1].effectFlags &= ~8;
            }
            break;
         case 19:
            if (apply) {
                  // Unguarded like case 13: every apply adds 25 armor, whether or not bit 0x80 is
                  // already set.
                  units[index1].armor += 25;
                  units[index1].effectFlags |= 0x80;
            }
            else {
                  units[index1].armor -= 25;
                  units[index1].effectFlags ^= 0x80;
            }
            break;
         case 9:
            if (apply) {
              if ((units[index1].effectFlags & 0x40) == 0) {
                units[index1].armor += 35;
                units[index1].effectFlags |= 0x40;
                // Applying 9 also clears bit 0x200, which case 29 sets, and undoes the case 3
                // slowdown if that is active by restoring its speed and delay.
                units[index1].effectFlags &= ~0x200;
              }
              if ((units[index1].effectFlags & 8) != 0) {
                units[index1].effectFlags &= ~8;
                units[index1].moveSpeed += 10;
                units[index1].attackDelay >>= 1;
              }
            }
            else if ((units[index1].effectFlags & 0x40) != 0) {
              units[index1].armor -= 35;
              units[index1].effectFlags &= ~0x40;
            }
            break;
         case 29:
            if (apply) {
              // Each apply drains one point. At 0 the value is clamped and the unit changes state
              // with -1.
              units[index1].hitPoints -= 1;
              if (units[index1].hitPoints <= 0) {
                units[index1].hitPoints = 0;
                units[index1].changeState(-1, null);
              }
              units[index1].effectFlags |= 0x200;
            }
            else {
              units[index1].effectFlags ^= 0x200;
            }
            break;
         case 18:
            if (apply) {
              // The damage amount is bits 16 to 23 of the slot's parameter: 0x000A0000 gives 10.
              units[index1].takeDamage(1, actorSources[index2], actorParams[index2] >> 16 & 0xff);
            }
            break;
         case 7:
            if (apply) {
               units[index1].effectFlags |= 0x20;
            }
            else {
               units[index1].effectFlags ^= 0x20;
            }
            break;
         case 17:
            if (apply) {
               if ((units[index1].effectFlags & 0x10) == 0) {
                  // The team is saved only on the first apply, so repeated applies cannot
                  // overwrite it with the forced team 1. Removal restores it.
                  units[index1].savedTeam = units[index1].team;
               }
               units[index1].team = 1;
               units[index1].target = null;
               units[index1].effectFlags |= 0x10;
            }
            else if ((units[index1].effectFlags & 0x10) != 0) {
               units[index1].team = units[index1].savedTeam;
               units[index1].target = null;
               units[index1].effectFlags ^= 0x10;
            }
            break;
         case 20:
            if (apply) {
               units[index1].takeDamage(3, actorSources[index2], actorParams[index2] >> 16 & 0xff);
            }
            break;
         case 12:
            // heal by a quarter of the remaining pool, or the rest if that is below 1
            int h = actorParams[index2] >> 2;
            if (h < 1) {
         h = actorParams[index2];
         }
            actorParams[index2] -= h;
            units[index1].hitPoints += h;
            if (units[index1].hitPoints > units[index1].maxHitPoints) {
               units[index1].hitPoints = units[index1].maxHitPoints;
            }
            break;
         case 15:
            if (apply) {
               // State 1 heals by the whole parameter, not by its shifted field. Any other state
               // deals damage using bits 16 to 23, as case 18 does.
               if (magicStates[index2] == 1) {
                  units[index1].hitPoints += actorParams[index2];
                  if (units[index1].hitPoints > units[index1].maxHitPoints) {
                     units[index1].hitPoints = units[index1].maxHitPoints;
                  }
               }
               else {
               units[index1].takeDamage(1, actorSources[index2], actorParams[index2] >> 16 & 0xff);
               }
            }
            break;
         case 4:
            // Spawns a kind 84 unit on the caster's tile. Its screen position comes from
            // tileHeights plus offsetX, the same formula load() uses for objects it reads.
            Unit oFlat = (Unit) obtainObject(units[index1].tileX, units[index1].tileY, tileHeights[units[index1].tileX << 1][units[index1].tileY] + offsetX, tileHeights[(units[index1].tileX << 1) + 1][units[index1].tileY], 84, true, units[index1], 1, 99, 1);
            oFlat.team = units[index1].team;
            // Team 3 is mapped to team 1. Every other team is kept as the caster's.
            if (oFlat.team == 3) {
               oFlat.team = 1;
         }
            oFlat.companion = units[index1];
            oFlat.damage <<= 1;
            oFlat.skillLevel = units[index1].skillLevel;
            // The companion scales with the caster's heroLevel. At level 2 it gains +2 minimum and
            // maximum damage, +10 armor, +10 attack and +4 hit points, and the new hit point total
            // becomes its maximum.
            oFlat.minDamage += units[index1].heroLevel;
            oFlat.maxDamage += units[index1].heroLevel;
            oFlat.armor += units[index1].heroLevel * 5;
            oFlat.attack += units[index1].heroLevel * 5;
            oFlat.hitPoints += units[index1].heroLevel * 2;
            oFlat.maxHitPoints = oFlat.hitPoints;
            if (units[index1].team == 1) {
               oFlat.effectFlags |= 0x2000;
            }
            // The caster and the spawned unit are linked in both directions through companion.
            units[index1].companion = oFlat;
            break;
         case 10:
            // Cases 10, 36, 28 and 8 deal random damage with no source unit. The apply flag is not
            // checked, so a remove call also deals damage.
            units[index1].takeDamage(5, null, Main.randomRange(8, 25));
            break;
         case 36:
            units[index1].takeDamage(5, null, Main.randomRange(4, 8));
            break;
         case 28:
            units[index1].takeDamage(1, null, Main.randomRange(5, 10));
            break;
         case 8:
            units[index1].takeDamage(3, null, Main.randomRange(alternateSpriteMode ? 20 : 16, alternateSpriteMode ? 43 : 35));
            break;
      }
   }
}
