/*
 * Holds the shared static state of a battlefield: object lists, per-cell flags with per-zone
 * closed-cell counts, and a magic table kept in parallel arrays flattened into rows of eight slots
 * per unit. Opening a cell updates its flags, its zone counter and the collision grid, and can
 * grant a one-time level reward. Magic enters through useUnitMagic and addMagicToUnit, which find
 * or claim a unit row, refuse duplicates, then fill one slot's id, mode, timer, value, source and
 * two animations; removeMagicSlot keeps each row packed by moving the last slot into the freed
 * one. The class also runs a path walk that drives stepPath into a shared waypoint buffer, spawns
 * effect entities, and handles pointer events for two corner buttons whose frame index animates
 * presses and drags.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.DrawContext;

// Battlefield state: object lists, opened map cells, magic effects on units and path building.
public class BattleField implements Updatable {
  // Magic slots: up to 8 spells per unit, arrays are flattened by unit index * 8.
  static final int MAX_MAGIC_SLOTS = 8;

  // Cells opened so far, how many must be opened for the level reward, and whether it was given.
  public static int openedCellsGoal;

  /**
   * The reward needs the count to be strictly greater than the goal: with a goal of 10, it is the
   * 11th opened cell that triggers it.
   */
  public static int openedCellsCount;

  /**
   * openCell only ever sets this to true, so the reward is granted at most once while it stays
   * set.
   */
  public static boolean openedCellsRewarded;

  // Per-cell flags; bit 1 marks an opened cell.
  public static short[][] cellFlags;

  /**
   * spawnEffectAt appends new effect entities here and calls add on it directly, so it must be
   * non-null before any effect is spawned.
   */
  public static EntityNode effectObjects;

  /**
   * Head of the object list walked by linkAttackers and remapObjectIds; a node may hold a null
   * value, which both of them skip.
   */
  public static EntityNode allObjects;

  /**
   * remapObjectIds moves every object with this id onto the reserved id.
   */
  public static int remapSourceId;

  public static EntityNode auxObjects;

  // Closed cells left in each 8x8 zone.
  public static int[][] zoneClosedCells;

  /**
   * Subtracted from map positions in drawSpriteAnims to get screen coordinates.
   */
  public static int cameraX;

  public static int cameraY;

  /**
   * Indexes Effects.levelProgress when openCell grants the reward.
   */
  public static int levelIndex;

  // Units with magic effects and their magic slots (flattened by unit index * 8).
  static Unit[] magicUnits;

  /**
   * Number of used slots in each row; slots 0 to count-1 stay packed because removeMagicSlot fills
   * a gap with the row's last slot.
   */
  static int[] magicCounts;

  /**
   * A cleared slot holds -1.
   */
  static int[] magicIds;

  /**
   * 1 for the caster's own entry and 2 for a target entry; magic 28 sets 3, and a later target
   * cast of the same id may overwrite a mode-3 slot.
   */
  static int[] magicModes;

  /**
   * Zeroed whenever a slot is filled; magic 28 starts it at 25 instead.
   */
  static int[] magicTimers;

  /**
   * For magics 15, 18 and 20 on a target, packs the caster id in bits 24-31, a random amount in
   * bits 16-23 and the caster's side in bits 8-15.
   */
  static int[] magicValues;

  static Unit[] magicSources;

  /**
   * animId -1 marks a slot layer with no animation set; setMagicFx skips the reset for it.
   */
  static Animation[] magicFrontAnims;

  static Animation[] magicBackAnims;

  // Animations drawn at fixed map positions, stored as x, y pairs.
  static Animation[] spriteAnims;

  /**
   * Entry i stores its x at index 2*i and its y at 2*i+1, in map coordinates.
   */
  static int[] spritePositions;

  /**
   * Only the first spriteCount entries are drawn.
   */
  static int spriteCount;

  // Recall and attack buttons: {width, height, frame count, current frame}.
  static int[] recallButton;

  /**
   * Same layout as recallButton; handleDrag keeps the current frame between 0 and frame count - 1.
   */
  static int[] attackButton;

  // Waypoint buffer, its size and the walker position of the pathfinder.
  private static int[] pathBuffer;

  /**
   * findPath copies this many ints out of pathBuffer and then resets it to 0.
   */
  private static int pathSize;

  /**
   * findPath seeds the walker with the start position, and each stepPath call moves it.
   */
  private static int pathX;

  private static int pathY;

  /**
   * Set to 1500 when magic 11 starts.
   */
  static int globalMagicTimer;

  /**
   * While true, a second cast of magic 11 is refused.
   */
  static boolean globalMagicActive;

  /**
   * -1 means no level; handleDrag checks it against Effects.levelCount before reading that level's
   * progress.
   */
  static int selectedLevel;

  // Button being pressed: 0 recall, 1 attack, -1 none.
  static int pressedButton;

  /**
   * Releases every entity in each non-null cell list of a column-major grid, then clears the list
   * and nulls the cell. The height is read from grid[0], so a rectangular grid with at least one
   * column is assumed. With updateUnits set, each entity is cast to Unit first, so a non-Unit
   * entity would throw ClassCastException.
   */
  public static void releaseObjectGrid(EntityNode[][] grid, boolean updateUnits) {
    if (grid != null) {
      int width = grid.length;
      int height = grid[0].length;
      for (int x = 0; x < width; x++) {
        for (int y = 0; y < height; y++) {
          if (grid[x][y] != null) {
            for (EntityNode node = grid[x][y]; node != null; node = node.next()) {
              Entity entity = node.value();
              if (entity != null) {
                if (updateUnits) {
                  ((Unit) entity).release();
                } else {
                  entity.release();
                }
              }
            }
            // The clear comes after the walk, so next() is never read from a list that has already
            // been cleared.
            grid[x][y].clear();
            grid[x][y] = null;
          }
        }
      }
    }
  }

  /**
   * Opens one map cell at most once. localX and localY name its 8x8 zone; passing -1, -1 derives
   * the zone, so cell (19, 5) falls in zone (2, 0). Returns true only if the cell was closed
   * before the call, so calling it again never counts the same cell twice in the zone or total
   * counters.
   */
  public static boolean openCell(int localX, int localY, int cellX, int cellY) {
    if (localX == -1 && localY == -1) {
      localX = cellX / 8;
      localY = cellY / 8;
    }
    boolean opened = false;
    // Bit 1 is the opened flag; bit 4 is set alongside it when the cell opens.
    if ((cellFlags[cellX][cellY] & 1) == 0) {
      cellFlags[cellX][cellY] |= 1;
      cellFlags[cellX][cellY] |= 4;
      zoneClosedCells[localX][localY] -= 1;
      // The opened cell becomes passable in the collision grid.
      CollisionGrid.setBlocked(cellX, cellY, false);
      openedCellsCount += 1;
      // The reward applies only on campaign levels other than level 17, only once, and only after
      // the count passes the goal.
      if ((levelIndex < Effects.campaignLevelCount) && (levelIndex != 17) && !openedCellsRewarded
        && (openedCellsCount > openedCellsGoal)) {
        openedCellsRewarded = true;
        // Slot 3 of the level's progress holds a mask. Tower progress advances only while its low
        // byte is zero, and setting bit 1 afterwards keeps any later reward on this level from
        // advancing it again.
        int mask = Effects.levelProgress[levelIndex][3].get();
        if ((mask & 0xFF) == 0) {
          MenuScreen.updateTowerProgress(1);
          Effects.levelProgress[levelIndex][3].set(mask | 1);
        }
      }
      opened = true;
    }
    return opened;
  }

  /**
   * Links each unlinked side-1 entity to a target whose type is chosen from the attacker's own
   * type id. The target is the first entity of that type with the same playerId that is not inert,
   * whose state low byte is neither 17 nor 14, and that has a free linked slot. Type ids missing
   * from the switch stay unlinked, and both entities are cast to Unit.
   */
  public static void linkAttackers() {
    EntityNode node = allObjects;

    // Link every unlinked unit to a matching object of the same player that still has room.
    for (EntityNode attacker = node; attacker != null; attacker = attacker.next()) {
      // Types 2 and 3 also increment the target's sharedCount when they are linked.
      boolean sharedAttacker = false;
      int defenderType = -1;
      Entity value = attacker.value();
      if ((value != null) && (value.side == 1) && (value.linkedTo == null)) {
        switch (value.typeId) {
          case 0:
            defenderType = 33;
            break;
          case 1:
            defenderType = 34;
            break;
          case 2:
          case 3:
            sharedAttacker = true;
            defenderType = 33;
            break;
          case 4:
            defenderType = 38;
            break;
          case 5:
            defenderType = 43;
            break;
          case 6:
            defenderType = 44;
            break;
          case 7:
            defenderType = 35;
            break;
          case 8:
            defenderType = 36;
            break;
          case 9:
            defenderType = 37;
            break;
          case 26:
            defenderType = 76;
            break;
        }
      }
      // The scan restarts from the head of the list; the first target with room wins, and the
      // break keeps a unit from being linked twice.
      if (defenderType != -1) {
        for (EntityNode defenderNode = node; defenderNode != null; defenderNode = defenderNode.next()) {
          Entity entity = defenderNode.value();
          if ((entity != null) && (entity.typeId == defenderType) && !EnemyAnimator.isInert(entity) && ((entity.state & 0xFF) != 17)
            && ((entity.state & 0xFF) != 14) && (value.playerId == entity.playerId)) {
            Unit enemy = (Unit) entity;
            Unit unit = (Unit) value;
            // A full target is skipped and the scan moves on to the next candidate.
            if (enemy.linkedCount < enemy.linkedCapacity) {
              enemy.linkedUnits[enemy.linkedCount] = unit;
              enemy.linkedCount += 1;
              if (sharedAttacker) {
                enemy.sharedCount += 1;
              }
              unit.linkedTo = enemy;
              break;
            }
          }
        }
      }
    }
  }

  /**
   * Example: with reservedId 3 and remapSourceId 7, objects holding 3 become -1 and objects
   * holding 7 become 3. Each object is checked once, so an object moved onto 3 is not cleared in
   * the same pass.
   */
  public static void remapObjectIds(int reservedId) {
    // Clear ids equal to reservedId and move objects with remapSourceId onto reservedId.
    for (EntityNode node = allObjects; node != null; node = node.next()) {
      Entity entity = node.value();
      if (entity != null) {
        if (entity.slotId == reservedId) {
          entity.slotId = -1;
        } else if (entity.slotId == remapSourceId) {
          entity.slotId = (short) reservedId;
        }
      }
    }
  }

  /* ********************************************************************************************
                        Pathfinder methods
  ******************************************************************************************** */

  public static int[] findPath(int x, int y, int currentX, int currentY, int currentLimit) {
    // Keep stepping until the walker stops moving or reaches the goal.
    pathX = x;
    pathY = y;
    boolean _found = false;
    // findPath itself only reads pathBuffer and pathSize; the waypoints in them come from the
    // stepPath calls made here.
    while (!_found) {
      stepPath(x, y, currentX, currentY);
      // A step that leaves the walker where it was means no progress, so the loop stops instead of
      // spinning forever.
      if ((pathX == x) && (pathY == y)) {
        _found = true;
      } else if ((pathX == currentX) && (pathY == currentY)) {
        _found = true;
      }
      // The next step starts from where this one ended.
      x = pathX;
      y = pathY;
    }
    // An empty path is logged and still returned, as a zero-length array.
    if (pathSize == 0) {
      Main.log("pathSize == 0;");
    }
    // array of waypoints
    int[] f_path = new int[pathSize];
    // copy waypoints
    System.arraycopy(pathBuffer, 0, f_path, 0, pathSize);
    // reset waypoints counter
    pathSize = 0;
    return f_path;
  }

  /**
   * Initializes a new entity from the object id plus its ground and tile positions, then places it
   * on the field. It is not added to any list here; spawnEffectAt adds its entities to
   * effectObjects.
   */
  public static Entity createObject(int onGroundX, int onGroundY, int tx, int ty, int objectId) {
    Entity createdObject = new Entity();
    createdObject.init(objectId, onGroundX, onGroundY, tx, ty);
    placeObject(createdObject);
    return createdObject;
  }

  /**
   * Removes a magic slot of a unit by moving the unit's last slot into it.
   */
  static void removeMagicSlot(int unitIndex, int slotIndex) {
    // The row must hold at least one used slot, and slotIndex must be below that count. Example:
    // unit 3, slot 1 is index 25; with 4 slots used, the last is 27, which is copied into 25 and
    // then cleared.
    int baseIndex = unitIndex * MAX_MAGIC_SLOTS;
    int absoluteSlot = baseIndex + slotIndex;
    int lastElementIndex = baseIndex + magicCounts[unitIndex] - 1;

    // If not the last element, move the last element into the removed slot
    if (magicCounts[unitIndex] > 1) {
      // Removing the last slot itself needs no copy.
      if (absoluteSlot != lastElementIndex) {
        magicIds[absoluteSlot] = magicIds[lastElementIndex];
        magicModes[absoluteSlot] = magicModes[lastElementIndex];
        magicTimers[absoluteSlot] = magicTimers[lastElementIndex];
        magicValues[absoluteSlot] = magicValues[lastElementIndex];
        magicSources[absoluteSlot] = magicSources[lastElementIndex];
        Animation.copyAnimation3(magicFrontAnims[lastElementIndex], magicFrontAnims[absoluteSlot]);
        Animation.copyAnimation3(magicBackAnims[lastElementIndex], magicBackAnims[absoluteSlot]);
      }
    }

    // Now clear the last element
    magicIds[lastElementIndex] = -1;
    magicModes[lastElementIndex] = 0;
    magicTimers[lastElementIndex] = 0;
    magicValues[lastElementIndex] = 0;
    magicSources[lastElementIndex] = null;
    // Only animId is reset; the Animation objects stay in the slot so they can be reused.
    magicFrontAnims[lastElementIndex].animId = -1;
    magicBackAnims[lastElementIndex].animId = -1;

    magicCounts[unitIndex]--;

    // An emptied row is released: the unit forgets its row, and the row becomes free for
    // addMagicToUnit.
    if (magicCounts[unitIndex] == 0 && magicUnits[unitIndex] != null) {
      magicUnits[unitIndex].magicIndex = -1;
      magicUnits[unitIndex] = null;
    }
  }

  // Adds a magic to a unit and, when a caster is given, to the caster as well.
  static boolean useUnitMagic(Unit unitTo, Unit unitFrom, int magicId) {
    // Magic 11 is global: it takes no slot, only starts the 1500 timer, and is refused while one
    // is running.
    if (magicId == 11) {
      if (globalMagicActive) {
        return false;
      } else {
        globalMagicTimer = 1500;
        globalMagicActive = true;
        return true;
      }
    } else {
      // With no caster, only the target gets the magic and its result is returned. With a caster,
      // the caster gets a mode-1 entry first and the target a mode-2 entry, and true is returned
      // even if either add was refused.
      if (unitFrom == null) {
        return addMagicToUnit(unitTo, null, magicId, 2);
      } else {
        addMagicToUnit(unitFrom, null, magicId, 1);
        addMagicToUnit(unitTo, unitFrom, magicId, 2);
        return true;
      }
    }
  }

  /**
   * Sets the front and back animation ids of one flat slot; -1 leaves that layer unset, and any
   * other id restarts its animation.
   */
  static void setMagicFx(int magic, int animIndex, int objectIndex) {
    magicFrontAnims[magic].animId = animIndex;
    if (animIndex != -1) {
      magicFrontAnims[magic].reset();
    }

    magicBackAnims[magic].animId = objectIndex;
    if (objectIndex != -1) {
      magicBackAnims[magic].reset();
    }
  }

  /**
   * Adds a magic to a unit.
   *
   * @param un           The unit to apply magic to
   * @param fromUnit     The unit casting the magic (can be null)
   * @param magicId      The ID of the magic
   * @param fromModeCode 1 when applied to the caster, 2 when applied to the target
   * @return false if the magic cannot be used on this unit, true otherwise
   */
  static boolean addMagicToUnit(Unit un, Unit fromUnit, int magicId, int fromModeCode) {
    // magicIndex is the unit's row in the table, or -1 for none.
    int un_id = un.magicIndex;

    // Refusals set a status text and return false before any slot is touched: magic 4 needs a unit
    // with no raised bones, and magics 5 and 2 need the unit in state 11, 6 or 22.
    if ((magicId == 4) && (un.raisedBones != null)) {
      BuildScreen.statusText = Strings.get("shortTxtImposibleAnimateBones");
      return false;
    } else if ((magicId == 5) || (magicId == 2)) {
      if ((un.state != 11) && (un.state != 6) && (un.state != 22)) {
        BuildScreen.statusText = Strings.get("shortChooseGoal");
        return false;
      }
    }

    boolean isUnitExists = false;
    // A stale index, whose row now belongs to another unit, is dropped, and a fresh row is
    // searched for.
    if (un_id != -1) {
      if (magicUnits[un_id] == un) {
        isUnitExists = true;
      } else {
        un.magicIndex = -1;
        un_id = -1;
      }
    }

    if (!isUnitExists) {
      // search a free unit slot
      for (un_id = 0; un_id < 50; un_id++) {
        if ((magicCounts[un_id] == 0) && (magicUnits[un_id] != null)) {
          // remove link to empty unit
          magicUnits[un_id].magicIndex = -1;
          magicUnits[un_id] = null;
        }
        if (magicUnits[un_id] == null) {
          isUnitExists = true;
        } else {
          isUnitExists = false;
        }
        if (isUnitExists) {
          break;
        }
      }
    }
    // With all 50 rows in use, the magic is skipped but true is still returned.
    if (!isUnitExists) {
      Main.log("!!!!!!!!!!!!!! used magic on unit > 50");
      return true;
    }
    // The unit is registered in the row before the duplicate check, so it keeps the row even when
    // this magic is refused.
    magicUnits[un_id] = un;
    magicUnits[un_id].magicIndex = un_id;
    // By default the slot is appended after the used ones: row 2 with 3 used slots gives index 19.
    int insertIdx = (un_id * MAX_MAGIC_SLOTS) + magicCounts[un_id];
    int startIdx = (un_id * MAX_MAGIC_SLOTS);
    boolean newElement = true;

    // Rules for an existing slot with the same id: the same mode is refused unless the id is 18,
    // 20 or 23; a target cast reuses the slot if it is mode 3 or the id is 18, 20 or 23; any other
    // match is refused.
    for (int mc = 0; mc < magicCounts[un_id]; mc++) {
      if ((magicId == magicIds[startIdx]) && (magicModes[startIdx] == fromModeCode) && (magicId != 18) && (magicId != 20)
        && (magicId != 23)) {
        return false;
      } else if ((magicId == magicIds[startIdx]) && (fromModeCode == 2)
        && ((magicModes[startIdx] == 3) || (magicId == 18) || (magicId == 20) || (magicId == 23))) {
        // reuse the existing slot
        insertIdx = (un_id * MAX_MAGIC_SLOTS) + mc;
        newElement = false;
      } else if (magicId == magicIds[startIdx]) {
        return false;
      }

      // startIdx walks the row in step with mc.
      startIdx++;
    }

    // A full row skips the magic and still returns true.
    if (magicCounts[un_id] >= MAX_MAGIC_SLOTS) {
      Main.log("!!!!!!!!!!!!!!! magicCount > 8");
      return true;
    }

    // add magic
    magicIds[insertIdx] = magicId;

    // Each case sets the slot's animations, starts its timer at 0, counts a new slot and sets its
    // mode. For a reused slot, several cases call applyEffect(false, ...) instead of counting, and
    // some cases call applyEffect(true, ...) at once.
    switch (magicIds[insertIdx]) {
      case 0:
      case 12:
      case 26:
        // heal

        magicTimers[insertIdx] = 0;
        // Mode 1 is the caster's own entry and has no value or source.
        if (fromModeCode == 1) {
          // self
          setMagicFx(insertIdx, 45056, 45057);
          magicModes[insertIdx] = 1;
        } else {
          // for other
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, 45058, 45059);
          magicModes[insertIdx] = 2;

          if (fromUnit != null) {
            // Stores the caster's power times 8, so power 5 gives 40.
            magicValues[insertIdx] = fromUnit.power << 3;
            magicSources[insertIdx] = fromUnit;
          } else if (magicIds[insertIdx] == 0) {
            // Magic 0 with no caster stores the target's full max health.
            magicValues[insertIdx] = un.maxHealth;
          } else if (magicIds[insertIdx] == 26) {
            // restore 30 health, capped at the maximum
            un.health += 30;
            if (un.health > un.maxHealth) {
              un.health = un.maxHealth;
            }
          } else {
            // Id 12 with no caster uses the target's own power times 8.
            magicValues[insertIdx] = un.power << 3;
          }
        }

        // Magic 0 is stored as 12 once its setup is done, so later duplicate checks and lookups
        // see 12.
        if (magicIds[insertIdx] == 0) {
          magicIds[insertIdx] = 12;
        }

        if (newElement) {
          magicCounts[un_id] += 1;
        }

        break;

      case 1:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 2066, 2067);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          // A reused slot is applied again instead of being counted.
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 2:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 2071, 2072);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 3:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 3136, 3137);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 4:
        // Animate Dead

        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 3127, 3128);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 5:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 3135);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 7:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 41032);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 8:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 9247);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 9:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 9225, 9226);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;
        // Magic 9 is applied at once, whether its slot is new or reused.
        applyEffect(true, un_id, insertIdx);

        break;

      case 10:
      case 36:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 9246);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 13:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 2068, 2069);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 14:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 2061, 2062);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 15:
        magicTimers[insertIdx] = 0;
        if (fromModeCode == 1) {
          setMagicFx(insertIdx, -1, 3133);
          // The caster's own entry stores the value 5.
          magicValues[insertIdx] = 5;
        } else {
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, -1, 3134);
          // fromUnit must be non-null here. Each field is masked to a byte: caster id 3, amount 7
          // and side 1 give 0x03070100.
          magicValues[insertIdx] = ((fromUnit.casterId & 0xFF) << 24) | ((Main.randomRange(5, 15) & 0xFF) << 16)
            | ((fromUnit.side & 0xFF) << 8);
          magicSources[insertIdx] = fromUnit;
          applyEffect(true, un_id, insertIdx);
        }

        if (newElement) {
          magicCounts[un_id] += 1;
        }
        // The mode follows the caller, so the caster and target entries differ.
        magicModes[insertIdx] = fromModeCode;

        break;

      case 17:
        magicTimers[insertIdx] = 0;
        if (fromModeCode == 1) {
          setMagicFx(insertIdx, 3129, 3130);
        } else {
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, -1, 3131);
        }
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(true, un_id, insertIdx);
        }
        magicModes[insertIdx] = fromModeCode;

        break;

      case 18:
        magicTimers[insertIdx] = 0;
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        if (fromModeCode == 1) {
          setMagicFx(insertIdx, 41010, 41011);
          magicModes[insertIdx] = 1;
        } else {
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, -1, 41020);
          magicModes[insertIdx] = 2;
          // Same packing as magic 15, with the random amount taken from randomRange(5, 10).
          magicValues[insertIdx] = ((fromUnit.casterId & 0xFF) << 24) | ((Main.randomRange(5, 10) & 0xFF) << 16)
            | ((fromUnit.side & 0xFF) << 8);
          magicSources[insertIdx] = fromUnit;
          applyEffect(true, un_id, insertIdx);
        }

        break;

      case 19:
        magicTimers[insertIdx] = 0;
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        // Magic 19 acts only on a target; a caster entry takes a slot but sets neither its mode
        // nor its animations here.
        if (fromModeCode == 2) {
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, 9240, 9241);
          magicModes[insertIdx] = 2;
          applyEffect(true, un_id, insertIdx);
        }

        break;

      case 20:
        magicTimers[insertIdx] = 0;
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        if (fromModeCode == 1) {
          setMagicFx(insertIdx, 41021, 41022);
          magicModes[insertIdx] = 1;
        } else {
          Effects.onMagicCast(magicIds[insertIdx], un);
          setMagicFx(insertIdx, -1, 41031);
          magicModes[insertIdx] = 2;
          // Same packing, with the random amount taken from randomRange(10, 20).
          magicValues[insertIdx] = ((fromUnit.casterId & 0xFF) << 24) | ((Main.randomRange(10, 20) & 0xFF) << 16)
            | ((fromUnit.side & 0xFF) << 8);
          magicSources[insertIdx] = fromUnit;
          applyEffect(true, un_id, insertIdx);
        }

        break;

      case 23:
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 9229, 9230);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        // Magic 23 records the caster and is always mode 1, even on a target.
        magicSources[insertIdx] = fromUnit;
        magicModes[insertIdx] = 1;

        break;

      case 27:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 2073, 2076);
        if (newElement) {
          magicCounts[un_id] += 1;
        } else {
          applyEffect(false, un_id, insertIdx);
        }
        magicModes[insertIdx] = 2;

        break;

      case 28:
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 18568);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        // Magic 28 is applied before its mode is set to 3 and its timer to 25; mode 3 lets a later
        // target cast of 28 reuse this slot.
        applyEffect(true, un_id, insertIdx);
        magicModes[insertIdx] = 3;
        magicTimers[insertIdx] = 25;

        break;

      case 29:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 41049);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        applyEffect(true, un_id, insertIdx);
        magicModes[insertIdx] = 2;

        break;

      case 31:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 40992, 40993);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 32:
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, -1, 41032);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 33:
        Effects.onMagicCast(magicIds[insertIdx], un);
        magicTimers[insertIdx] = 0;
        setMagicFx(insertIdx, 20480, 20481);
        if (newElement) {
          magicCounts[un_id] += 1;
        }
        magicModes[insertIdx] = 2;

        break;

      case 35:
        magicTimers[insertIdx] = 0;
        // A caster entry of magic 35 takes a slot with no animations or mode set.
        if (fromModeCode == 2) {
          setMagicFx(insertIdx, 3136, 3137);
          magicModes[insertIdx] = 2;
        }
        if (newElement) {
          magicCounts[un_id] += 1;
        }

        break;

      default:

        // An unknown id is already written into the slot past the count but is not counted, and
        // true is still returned.
        Main.log("ERROR !!!!!! useMagicOnUnit(...): not fount magicID==" + magicId);

        break;
    } // end switch

    return true;
  }

  /**
   * For ids 10, 21, 22, 23, 25, 30 and 34, creates an effect entity at pixel (x, y) and tile (col,
   * row + 1) and adds it to effectObjects. The first five also report the cast and set the caster.
   * Any other id creates nothing, and true is returned in every case.
   */
  static boolean spawnEffectAt(int col, int row, int x, int y, Unit unit, int objectId) {
    Entity e = null;

    switch (objectId) {
      case 10:
        EntityNode list = effectObjects;
        e = createObject(x, y, col, row + 1, 228);
        list.add(e);
        Effects.onMagicCast(10, null);

        break;

      case 21:
        list = effectObjects;
        e = createObject(x, y, col, row + 1, 224);
        list.add(e);
        Effects.onMagicCast(21, null);

        break;

      case 22:
        list = effectObjects;
        e = createObject(x, y, col, row + 1, 225);
        list.add(e);
        Effects.onMagicCast(22, null);

        break;

      case 23:
        list = effectObjects;
        e = createObject(x, y, col, row + 1, 226);
        list.add(e);
        Effects.onMagicCast(23, null);

        break;

      case 25:
        list = effectObjects;
        e = createObject(x, y, col, row + 1, 227);
        list.add(e);
        Effects.onMagicCast(25, null);

        break;

      case 34:

        effectObjects.add(createObject(x, y, col, row + 1, 230));

        break;

      case 30:

        effectObjects.add(createObject(x, y, col, row + 1, 229));

        break;
    } // end switch

    // Cases 30 and 34 leave e null, so their entities get no caster.
    if (e == null) {
      return true;
    }

    e.caster = unit;

    return true;
  }

  /**
   * Spawns at the given entity's own tile and pixel position.
   */
  static boolean spawnEffectFor(Entity en, Unit unit, int objectId) {
    return spawnEffectAt(en.tileX, en.tileY, en.posX, en.posY, unit, objectId);
  }

  /**
   * Handles an attack button at the right end of the bottom edge and a recall button at its left
   * end. Action 1 is a press, action 0 with a nonzero pointerState is a release, and action 2 is a
   * drag. Returns true when a button consumed the event.
   */
  public static final boolean handleDrag(boolean fromAttack) {
    final int SLIDER_SPRITE_WIDTH = 1;
    final int SLIDER_SPRITE_HEIGHT = 1;

    if ((Graphics.pointerAction == 1) || ((Graphics.pointerAction == 0) && (Graphics.pointerState != 0))) {
      // Press or release: attack button first, then recall button.
      if (Effects.isInside(Graphics.pointerX, Graphics.pointerY, Display.width - attackButton[0], Display.height - attackButton[1],
        SLIDER_SPRITE_WIDTH, SLIDER_SPRITE_HEIGHT, attackButton[0], attackButton[1])) {
        // A press selects the button and advances its frame, clamped to the last one, so 4 frames
        // cap the index at 3.
        if (Graphics.pointerAction == 1) {
          pressedButton = 1;
          attackButton[3]++;
          if (attackButton[3] >= attackButton[2]) {
            attackButton[3] = attackButton[2] - 1;
          }
        } else if (pressedButton == 1) {
          // A release acts only when the press also started on this button.
          Effects.sounds.play(3, 0);
          pressedButton = -1;
          attackButton[3] = 0;
          // The attack goes ahead only if a level is selected and slot 0 of its progress is
          // nonzero; otherwise the release just resets the button.
          if (selectedLevel != -1 && selectedLevel < Effects.levelCount) {
            if (Effects.levelProgress[selectedLevel][0].get() != 0) {
              // Outside an attack this switches to mode 13; from an attack it sets drag state 4
              // with exit mode 1.
              if (!fromAttack) {
                Effects.setMode(13);
                return true;
              }
              BuildScreen.dragState = 4;
              BuildScreen.exitMode = 1;
            }
          }
        }
        return true;
      } else if (Effects.isInside(Graphics.pointerX, Graphics.pointerY, 0, Display.height - recallButton[1],
        SLIDER_SPRITE_WIDTH, SLIDER_SPRITE_HEIGHT, recallButton[0], recallButton[1])) {
        if (Graphics.pointerAction == 1) {
          pressedButton = 0;
          recallButton[3]++;
          if (recallButton[3] >= recallButton[2]) {
            recallButton[3] = recallButton[2] - 1;
          }
        } else if (pressedButton == 0) {
          Effects.sounds.play(4, 0);
          pressedButton = -1;
          recallButton[3] = 0;
          // Outside an attack this shows screen 26 and switches to mode 11; from an attack it sets
          // drag state 4 with exit mode 0.
          if (!fromAttack) {
            MenuScreen.showScreen(26);
            Effects.setMode(11);
          } else {
            BuildScreen.dragState = 4;
            BuildScreen.exitMode = 0;
          }
        }
        return true;
      } else {
        // Presses and releases outside both buttons are not consumed.
        return false;
      }
    } else if (Graphics.pointerAction == 2) {
      // Drag: animate the pressed button forward while the pointer is on it, backward otherwise.
      if (pressedButton == 1) {
        if (Effects.isInside(Graphics.pointerX, Graphics.pointerY, Display.width - attackButton[0], Display.height - attackButton[1],
          SLIDER_SPRITE_WIDTH, SLIDER_SPRITE_HEIGHT, attackButton[0], attackButton[1])) {
          attackButton[3]++;
          if (attackButton[3] >= attackButton[2]) {
            attackButton[3] = attackButton[2] - 1;
          }
        } else {
          // Dragging off the button rewinds its frame, clamped at 0.
          attackButton[3]--;
          if (attackButton[3] < 0) {
            attackButton[3] = 0;
          }
        }
        return true;
      }
      if (pressedButton == 0) {
        if (Effects.isInside(Graphics.pointerX, Graphics.pointerY, 0, Display.height - recallButton[1],
          SLIDER_SPRITE_WIDTH, SLIDER_SPRITE_HEIGHT, recallButton[0], recallButton[1])) {
          recallButton[3]++;
          if (recallButton[3] >= recallButton[2]) {
            recallButton[3] = recallButton[2] - 1;
          }
        } else {
          recallButton[3]--;
          if (recallButton[3] < 0) {
            recallButton[3] = 0;
          }
        }
        return true;
      }
    }
    // Any other pointer action, or a drag with no button pressed, is not consumed.
    return false;
  }

  /**
   * Draws each fixed-position animation shifted by the camera: a sprite at (300, 120) with the
   * camera at (100, 40) is drawn at (200, 80).
   */
  static void drawSpriteAnims(DrawContext context) {
    for (int i = 0; i < spriteCount; i++) {
      spriteAnims[i].draw(context, spritePositions[i << 1] - cameraX, spritePositions[(i << 1) + 1] - cameraY);
    }
  }

}
