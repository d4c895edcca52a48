/*
 * Holds static map-search helpers for units on a grid of 8x8 cell blocks. findNearestTarget calls
 * computeTileBounds, which writes the block range into the shared bounds array, and then scans
 * each block's entity list with a filter chain picked by tribeFilter. revealAround and
 * markEdgeFlags open cells through BattleField.openCell. They also set bit 4 in
 * BattleField.cellFlags on the ring of cells just outside the opened area. drawHealthBar draws a
 * framed bar whose width and color follow the entity's health ratio.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;

/////////////////////////////////////////////////////////////////////
//
// EnemyAnimator -- findNearestTarget picks the closest entity that passes the given search filter;
// revealAround and markEdgeFlags open map cells; computeTileBounds gives the 8x8 block range
// around a cell; drawHealthBar draws an entity's health bar
//
/////////////////////////////////////////////////////////////////////
public class EnemyAnimator implements Updatable{
  
  // block bounds set by computeTileBounds: left, top, right, bottom
  public static int[] bounds = new int[4];
  /**
   * Returns the closest candidate that passes the filters, or null. A candidate that is attacking
   * this unit, while this unit has flag 0x100000 and links to it, wins over every other match.
   * When collect is set, the matches are also stored, sorted by distance, in unit.nearbyTargets.
   * Distance is Manhattan in tiles, and the range test is a square of half-width range.
   */
  public static Entity findNearestTarget(Unit unit, int range, boolean revealedOnly, int tribeFilter, int kindFilter, boolean useEntityGrid, int groupFilter) {
    int forcedDistance = 9999;
    Entity nearest = null;
    // A unit on side 3 never searches, so null comes back before any state is touched.
    if(unit.side == 3)
      return nearest;
    // A linked entity in mode 2 or 3 replaces the caller's range with its own sight. A sightRange
    // of -1 gives 0 here, so it falls back to defaultSightRange.
    if(unit.linked != null && (unit.linked.flags & 32) == 0)
      if((unit.linked.mode == 2 || unit.linked.mode == 3) && unit.linked != null) {
        range = unit.linked.sightRange + 1;
        if(range == 0)
          range = unit.linked.defaultSightRange;
      }
    // The two grids hold entity lists per 8x8 block; useEntityGrid picks which one is scanned.
    EntityNode grid[][];
    if(useEntityGrid)
      grid = BattleField.entityGrid;
    else
      grid = BattleField.altEntityGrid;
    // computeTileBounds writes into the static bounds array, which the next call overwrites, so
    // the four values are copied out at once.
    computeTileBounds(unit.tileX, unit.tileY, range, grid.length, grid[0].length);
    int left = bounds[0];
    int top = bounds[1];
    int right = bounds[2];
    int bottom = bounds[3];
    int collect = 0;
    EntityNode nearby = null;
    // Only these unit kinds and flag states collect every match for unit.nearbyTargets; the rest
    // just track the single nearest.
    if((unit.kind == 7 && unit.hasFlag(32)) || (unit.kind == 85 && (unit.flags & 4096) != 0) || unit.kind == 95 || (unit.kind == 243 && BattleField.difficulty <= 2)) {
      nearby = new EntityNode();
      collect = 1;
    }
    int nearestDistance = 9999;
    Entity forcedTarget = null;
    for(int blockX = left; blockX <= right; blockX++) {
      for(int blockY = top; blockY <= bottom; blockY++) {
        // Guards against a block index past the end of a row, since bounds is clamped only against
        // grid.length and grid[0].length.
        if(blockX >= grid.length || blockY >= grid[blockX].length)
          continue;
        EntityNode node;
        Entity candidate;
        for(node = grid[blockX][blockY]; node != null; node = node.next()) {
          candidate = node.item();
          if(unit == candidate || candidate == null)
            continue;
          // With tribeFilter 9, only candidates in state 11 with a nonzero stateParam get past
          // this block. With any other filter, inert candidates and those in state 11 are dropped
          // here.
          if(!(tribeFilter == 9 && candidate.state == 11 && candidate.stateParam != 0)) {
            if(isInert(candidate) || tribeFilter == 9)
              continue;
            if(candidate.state == 11)
              continue;
          }
          // An enemy of kind 8 whose unit flags have bit 2 set is never picked by a unit from
          // another side.
          if(unit.side != 3 && unit.side != candidate.side && candidate.kind == 8) {
            if((((Unit)candidate).flags & 2) != 0)
              continue;
          }
          // Level 4 has its own pairing rules between category 2 entities of kinds 82 and 87, and
          // between category 5 and category 2 units.
          if(BattleField.currentLevel == 4 && unit.category == 2 && candidate.category == 2 && (unit.kind != 82 && candidate.kind == 87 || unit.kind == 87 && candidate.kind != 82))
            continue;
          if(BattleField.currentLevel == 4 && candidate.category == 5 && unit.category == 2 && unit.kind != 82)
            continue;
          // Only categories 1 to 6 can be targets; flag bits 1024 and 32 drop more candidates just
          // below.
          if(!(candidate.category == 1 || candidate.category == 2 || candidate.category == 4 || candidate.category == 3 || candidate.category == 5 || candidate.category == 6))
            continue;
          if((candidate.flags & 1024) != 0)
            continue;
          if((candidate.flags & 32) != 0)
            continue;
          if(groupFilter != -1 && candidate.group != groupFilter)
            continue;
          // Filters 5, 6, 7, 8 and 11 look for friends, so only they keep same-side candidates;
          // every other filter needs an opposing side other than 3.
          if(!(tribeFilter == 5 || tribeFilter == 6 || tribeFilter == 7 || tribeFilter == 8 || tribeFilter == 11)) {
            if(unit.side == candidate.side)
              continue;
            if(candidate.side == 3)
              continue;
          }
          // Filters 5 and 11 want a same-side ally of the unit's own category that is not in state
          // 10 and not of kind 10 or 15.
          if(tribeFilter == 5 || tribeFilter == 11) {
            if(candidate.state == 10)
              continue;
            if(unit.side != candidate.side)
              continue;
            if(candidate.side == 3)
              continue;
            if(candidate.kind == 10 || candidate.kind == 15)
              continue;
            if(candidate.category != unit.category)
              continue;
          }
          // Filter 11 narrows this to category 1 allies of a different kind, and it ignores
          // kindFilter below.
          if(tribeFilter == 11) {
            if(candidate.kind == unit.kind)
              continue;
            if(candidate.category != 1)
              continue;
          }
          if(kindFilter != -1 && kindFilter != candidate.kind && tribeFilter != 11)
            continue;
          // A kind 88 candidate is skipped when the search range equals the map width, as in a
          // whole-map search.
          if(candidate.kind == 88 && range == BattleField.mapWidth)
            continue;
          // Filter 6 finds a damaged same-side category 3 entity, skipping any at full health.
          if(tribeFilter == 6) {
            if(candidate.category != 3)
              continue;
            if(candidate.side != unit.side)
              continue;
            if(candidate.category == 3) {
              if(candidate.health >= candidate.maxHealth)
                continue;
            }
          }
          // Filter 0 drops same-side candidates other than categories 3 and 5, and anything on
          // side 3.
          if(tribeFilter == 0) {
            if(candidate.category != 3 && candidate.category != 5 && candidate.side == unit.side)
              continue;
            if(candidate.side == 3)
              continue;
          }
          if(tribeFilter == 1 && (candidate.category == 3 || candidate.category == 5) && candidate.kind != 77 && candidate.kind != 78 && candidate.kind != 79) {
            continue;
          }
          // Filter 3 takes only categories 5 and 3, and for category 3 it drops sides 1 and 3.
          if(tribeFilter == 3) {
            if(candidate.category != 5 && candidate.category != 3)
              continue;
            if(candidate.category == 3) {
              if(candidate.side == 1)
                continue;
              if(candidate.side == 3)
                continue;
            }
          }
          if(tribeFilter == 4) {
            if(candidate.category != 6)
              continue;
            if(candidate.category == 6 && candidate.hasFlag(4))
              continue;
          }
          // Filter 7 takes same-side category 1 entities, except kinds 8 and 5 and group 24.
          if(tribeFilter == 7) {
            if(candidate.side != unit.side || candidate.category != 1)
              continue;
            if(candidate.kind == 8 || candidate.kind == 5)
              continue;
            if(candidate.group == 24)
              continue;
          }
          // Filter 8 takes same-side category 1 or 4 entities whose health is not at its maximum.
          if(tribeFilter == 8) {
            if(candidate.side != unit.side || (candidate.category != 1 && candidate.category != 4))
              continue;
            if(candidate.health == candidate.maxHealth)
              continue;
          }
          if(tribeFilter == 9) {
            if(candidate.state != 11)
              continue;
          }
          // Filter 10 takes enemies whose low state byte is 7, in category 5 or 3. It skips one
          // with stateParam 0, a level and rank no higher than the unit's, and either none of
          // flags 16/32/64/128 or a flag the unit shares.
          if(tribeFilter == 10) {
            if(candidate.side == unit.side)
              continue;
            if((candidate.state & 255) != 7)
              continue;
            if(candidate.stateParam == 0 && candidate.level <= unit.level && candidate.rank <= unit.rank
                && (!candidate.hasFlag(16) && !candidate.hasFlag(32) && !candidate.hasFlag(64) && !candidate.hasFlag(128)
                    || candidate.hasFlag(16) && unit.hasFlag(16) || candidate.hasFlag(32) && unit.hasFlag(32)
                    || candidate.hasFlag(128) && unit.hasFlag(128) || candidate.hasFlag(64) && unit.hasFlag(64)))
              continue;
            if(candidate.category != 5 && candidate.category != 3)
              continue;
          }
          // The tile position is checked before cellFlags is indexed with it, so an off-map
          // candidate is skipped and never read out of range.
          if(candidate.tileX < 0 || candidate.tileX >= BattleField.cellFlags.length || candidate.tileY < 0 || candidate.tileY >= BattleField.cellFlags[0].length)
            continue;
          // Bit 1 of cellFlags marks an opened cell; with revealedOnly, candidates on unopened
          // cells are skipped.
          if(revealedOnly && (BattleField.cellFlags[candidate.tileX][candidate.tileY] & 1) == 0)
            continue;
          // In modes 1 and 2, crowded targets are skipped. The unit's own attack on its current
          // target is taken off the count first. For example, 5 attackers including this unit
          // counts as 4, so a category 1 target stays eligible.
          if(unit.mode == 1 || unit.mode == 2) {
            int attackers = candidate.attackerCount;
            if(unit.target == candidate && --attackers < 0)
              attackers = 0;
            if((candidate.category == 1 || candidate.category == 2) && unit.kind != 243 && attackers >= 5)
              continue;
            if(candidate.category == 5 && ((candidate.kind == 56 || candidate.kind == 54 || candidate.kind == 57 || candidate.kind == 55) && attackers >= 5))
              continue;
            if(candidate.category == 5 && attackers >= 15)
              continue;
            if(candidate.category == 3 && ((candidate.kind == 46 || candidate.kind == 50 || candidate.kind == 75 || candidate.kind == 249 || candidate.kind == 42 || candidate.kind == 47 || candidate.kind == 13 || candidate.kind == 14) && attackers >= 7))
              continue;
            if(candidate.category == 3 && ((candidate.kind == 39 || candidate.kind == 40) && attackers >= 10))
              continue;
            if(candidate.category == 3 && attackers >= 15)
              continue;
          }
          // an entity that is itself targeting this unit takes precedence over any other
          if((unit.category == 1 || unit.category == 2) && (unit.target == null || unit.target != null && unit.target.target != unit) && unit.hasFlag(0x100000) && unit.linked == candidate && candidate.target != null && candidate.target == unit && (candidate.action == 8 || (candidate.action == 4 && candidate.state == 8))) {
            int distance;
            // Uses <= so a later forced candidate at the same distance replaces an earlier one.
            if((distance = Math.abs(Math.abs(unit.tileX-candidate.tileX) + Math.abs(unit.tileY-candidate.tileY))) <= forcedDistance) {
              forcedDistance = distance;
              forcedTarget = candidate;
            }
            if(collect != 0)
              nearby.add(candidate);
          }
          // Once a forced target exists, the ordinary nearest search stops taking candidates,
          // though later forced ones are still weighed above.
          if(forcedTarget != null)
            continue;
          if(Math.abs(unit.tileX-candidate.tileX) <= range && Math.abs(unit.tileY-candidate.tileY) <= range) {
            // Example: a unit at (10,10) with range 4 and a candidate at (12,13) passes the square
            // test, and its distance is 2+3=5.
            int distance = Math.abs(Math.abs(unit.tileX-candidate.tileX) + Math.abs(unit.tileY-candidate.tileY));
            // Ties go to the later candidate. A farther one leaves nearest as it was and restores
            // distance, so nearestDistance only shrinks. Example: after 5, a candidate at 7 keeps
            // 5.
            if(distance <= nearestDistance)
              nearest = candidate;
            else
              distance = nearestDistance;
            if(collect != 0)
              nearby.add(candidate);
            nearestDistance = distance;
          }
        }
      }
      
    }
    // sortByDistance orders the collected nodes around the unit before they replace
    // unit.nearbyTargets.
    if(collect != 0 && nearby != null)
      unit.nearbyTargets = sortByDistance(nearby, unit);
    if(forcedTarget != null)
      return forcedTarget;
    else
      return nearest;
  }
  ///////////////////////////////////////////////////////////////////////////
  //
  // revealAround
  //
  //   Main purpose: Reveals the cells around the specified x/y position by
  //   the specified range
  //
  //   Arguments:   int x -  the x value of the position in array
  //                int y - the y value of the position in the array
  //                int range - how far to reveal around the cell
  //   Return value: void
  //
  ///////////////////////////////////////////////////////////////////////////
  public static void revealAround(int x, int y, int range) {
    // The area grows by one cell on each side past range and is clamped to the map, so the outer
    // ring can fall off the map edge.
    int leftX = (x - range) - 1;
    if(leftX < 0)
      leftX = 0;
    int rightX = (x + range) + 1;
    if(rightX > BattleField.mapWidth - 1)
      rightX = BattleField.mapWidth - 1;
    int topY = (y - range) - 1;
    if(topY < 0)
      topY = 0;
    int bottomY = (y + range) + 1;
    if(bottomY > BattleField.mapHeight - 1)
      bottomY = BattleField.mapHeight - 1;
    //loops from leftX to rightX
    for(int i = leftX; i <= rightX; i++)
    {
      // cellFlags2 is indexed per 8-cell block, so cells 0 to 7 share block index 0.
      int xIndex = i / 8;
      for(int j = topY; j <= bottomY; j++)
      {
        int yIndex = j / 8;
        int nextJ = j;
        if(BattleField.cellFlags2[xIndex][yIndex] > 0) {
          // openCell receives the block indices and the cell, which is how it differs from
          // markEdgeFlags, which passes -1 for the block.
          BattleField.openCell(xIndex, yIndex, i, j);
        } else { //skip to the end of this 8-cell block
          // When the block has nothing to open, j jumps to the last row of the block, so the loop
          // carries on in the next block. For example, j = 10 becomes 15 and then 16. The jump is
          // not made on bottomY or in the outer columns, stops short of bottomY, and is applied
          // after the ring flags are set.
          int blockEnd = (j / 8) * 8;
          blockEnd += 8;
          if(blockEnd > BattleField.mapHeight - 1)
            blockEnd = BattleField.mapHeight - 1;
          if(blockEnd > bottomY)
            blockEnd = bottomY;
          if(j != bottomY && i != leftX && i != rightX)
            nextJ = blockEnd - 1;
        }
        // The left and right columns mark the column just outside with bit 4. In the top and
        // bottom rows they also mark the diagonal corner cells.
        if(i == leftX) {
          if(i - 1 >= 0) {
            BattleField.cellFlags[i - 1][j] |= 4;
            if(j == topY && j - 1 >= 0)
              BattleField.cellFlags[i - 1][j - 1] |= 4;
            if(j == bottomY && j + 1 < BattleField.mapHeight)
              BattleField.cellFlags[i - 1][j + 1] |= 4;
          }
        }
        if(i == rightX ) {
          if(i + 1 < BattleField.mapWidth)
          {
            BattleField.cellFlags[i + 1][j] |= 4;
            if(j == topY && j - 1 >= 0)
              BattleField.cellFlags[i + 1][j - 1] |= 4;
            if(j == bottomY && j + 1 < BattleField.mapHeight)
              BattleField.cellFlags[i + 1][j + 1] |= 4;
          }
        }
        // The top and bottom rows mark the cell just above or below with bit 4, bounded by the map
        // height.
        if(j == topY && j - 1 >= 0) {
          BattleField.cellFlags[i][j - 1] |= 4;
        }
        if(j == bottomY && j + 1 < BattleField.mapHeight)
          BattleField.cellFlags[i][j + 1] |= 4;
        // The jump takes effect here, after this cell's ring flags, and the loop's j++ then moves
        // on one row.
        j = nextJ;
      }
    }
    
  }
  // Opens the edge of the square around x/y on the side(s) facing the direction
  // and flags the cells just beyond that edge
  public static void markEdgeFlags(int x, int y, int range, int direction) {
    // Directions 5, 6 and 7 open the left column at x - range. Directions 0, 1 and 7 open the top
    // row, 1, 2 and 3 the right column, and 3, 4 and 5 the bottom row. So a diagonal direction
    // such as 7 opens two edges.
    if((direction == 6 || direction == 7 || direction == 5) && x - range >= 0) {
      for(int cellY = y + range; cellY >= y - range; cellY--) {
        if(cellY >= BattleField.mapHeight || cellY < 0)
          continue;
        // Only cells without bit 1 are passed to openCell, so already open cells are not opened
        // again.
        if((BattleField.cellFlags[x - range][cellY] & 1) == 0)
          BattleField.openCell(-1, -1, x - range, cellY);
        if(x - range - 1 < 0) {
          continue;
        }
        if(!(cellY < 0 || cellY >= BattleField.mapHeight))
          BattleField.cellFlags[x - range - 1][cellY] |= 4;
        // At the top end of the column, a three-cell strip above it gets bit 4; the bottom end
        // below does the same with the row beneath.
        if(cellY == y - range && cellY - 1 >= 0) {
          BattleField.cellFlags[x - range - 1][cellY - 1] |= 4;
          BattleField.cellFlags[x - range][cellY - 1] |= 4;
          BattleField.cellFlags[x - range + 1][cellY - 1] |= 4;
        }
        if(cellY != y + range || cellY + 1 >= BattleField.mapHeight)
          continue;
        BattleField.cellFlags[x - range - 1][cellY + 1] |= 4;
        BattleField.cellFlags[x - range][cellY + 1] |= 4;
        BattleField.cellFlags[x - range + 1][cellY + 1] |= 4;
      }
      
    }
    // The top row at y - range is handled only when it lies on the map; columns outside the map
    // are skipped one by one.
    if((direction == 0 || direction == 1 || direction == 7) && y - range >= 0) {
      for(int cellX = x - range; cellX <= x + range; cellX++) {
        if(cellX >= BattleField.mapWidth || cellX < 0)
          continue;
        if((BattleField.cellFlags[cellX][y - range] & 1) == 0)
          BattleField.openCell(-1, -1, cellX, y - range);
        if(y - range - 1 < 0)
          continue;
        if(!(cellX < 0 || cellX >= BattleField.mapWidth))
          BattleField.cellFlags[cellX][y - range - 1] |= 4;
        // At the left end of the row, a three-cell strip to its left gets bit 4; the right end
        // does the same beyond x + range.
        if(cellX == x - range && cellX - 1 >= 0) {
          BattleField.cellFlags[cellX - 1][y - range - 1] |= 4;
          BattleField.cellFlags[cellX - 1][y - range] |= 4;
          BattleField.cellFlags[cellX - 1][y - range + 1] |= 4;
        }
        if(cellX != x + range || cellX + 1 >= BattleField.mapWidth)
          continue;
        BattleField.cellFlags[cellX + 1][y - range - 1] |= 4;
        BattleField.cellFlags[cellX + 1][y - range] |= 4;
        BattleField.cellFlags[cellX + 1][y - range + 1] |= 4;
      }
      
    }
    // Mirrors the left-column case on x + range, scanning downwards and flagging the column beyond
    // on the right.
    if((direction == 2 || direction == 1 || direction == 3) && x + range < BattleField.mapWidth) {
      for(int cellY = y - range; cellY <= y + range; cellY++) {
        if(cellY < 0 || cellY >= BattleField.mapHeight)
          continue;
        if((BattleField.cellFlags[x + range][cellY] & 1) == 0)
          BattleField.openCell(-1, -1, x + range, cellY);
        if(x + range + 1 >= BattleField.mapWidth)
          continue;
        if(cellY >= 0 && cellY < BattleField.mapHeight)
          BattleField.cellFlags[x + range + 1][cellY] |= 4;
        if(cellY == y - range && cellY - 1 >= 0) {
          BattleField.cellFlags[x + range + 1][cellY - 1] |= 4;
          BattleField.cellFlags[x + range][cellY - 1] |= 4;
          BattleField.cellFlags[x + range - 1][cellY - 1] |= 4;
        }
        if(cellY != y + range || cellY + 1 >= BattleField.mapHeight)
          continue;
        BattleField.cellFlags[x + range + 1][cellY + 1] |= 4;
        BattleField.cellFlags[x + range][cellY + 1] |= 4;
        BattleField.cellFlags[x + range - 1][cellY + 1] |= 4;
      }
      
    }
    // Mirrors the top-row case on y + range, flagging the row below it and the strips at both
    // ends.
    if((direction == 3 || direction == 5 || direction == 4) && y + range < BattleField.mapHeight) {
      for(int cellX = x - range; cellX <= x + range; cellX++) {
        if(cellX < 0 || cellX >= BattleField.mapWidth)
          continue;
        if((BattleField.cellFlags[cellX][y + range] & 1) == 0)
          BattleField.openCell(-1, -1, cellX, y + range);
        if(y + range + 1 >= BattleField.mapHeight)
          continue;
        if(cellX >= 0 && cellX < BattleField.mapWidth)
          BattleField.cellFlags[cellX][y + range + 1] |= 4;
        if(cellX == x - range && cellX - 1 >= 0) {
          BattleField.cellFlags[cellX - 1][y + range - 1] |= 4;
          BattleField.cellFlags[cellX - 1][y + range] |= 4;
          BattleField.cellFlags[cellX - 1][y + range + 1] |= 4;
        }
        if(cellX != x + range || cellX + 1 >= BattleField.mapWidth)
          continue;
        BattleField.cellFlags[cellX + 1][y + range - 1] |= 4;
        BattleField.cellFlags[cellX + 1][y + range] |= 4;
        BattleField.cellFlags[cellX + 1][y + range + 1] |= 4;
      }
      
    }
  }
  /**
   * Turns a cell position and range into inclusive 8x8 block indices, clamped to the grid size.
   * Example: xPos 20 with range 5 gives 15/8 = 1 and 25/8 = 3. Java division truncates toward
   * zero, so -7/8 is already 0.
   */
  public static void computeTileBounds(int xPos, int yPos, int range, int xTiles, int yTiles) {
    int leftX = (xPos - range) / 8;
    if(leftX < 0)
      leftX = 0;
    int rightX = (xPos + range) / 8;
    if(rightX > xTiles - 1)
      rightX = xTiles - 1;
    int topY = (yPos - range) / 8;
    if(topY < 0)
      topY = 0;
    int bottomY = (yPos + range) / 8;
    if(bottomY > yTiles - 1)
      bottomY = yTiles - 1;
    bounds[0] = leftX;
    bounds[1] = topY;
    bounds[2] = rightX;
    bounds[3] = bottomY;
    
  }
  
  public static void drawHealthBar(Graphics g, Entity entity) {
    // Inert entities get no health bar at all.
    if(!isInert(entity)) {
      int maxBarWidth;
      // Categories 5 and 3 get a 50-pixel bar; others get 30.
      if(entity.category == 5 || entity.category == 3)
        maxBarWidth = 50;
      else
        maxBarWidth = 30;
      // Scales health to the bar width with integer division. Example: 7 of 100 health on a
      // 30-pixel bar gives 210/100 = 2 pixels. The next step keeps a living entity at 1 pixel or
      // more.
      int health_remainder = (entity.health * maxBarWidth) / entity.maxHealth;
      if(entity.health > 0 && health_remainder == 0)
        health_remainder = 1;
      int barColor;
      // Example: 40 of 100 on a 30-pixel bar gives a width of 12, which is below 15. The added
      // term is 102 << 9 = 0xCC00, so the color is 0xFFCC00.
      if(health_remainder < maxBarWidth >> 1) //if the remaining health is less than the half the max width, display mostly red, then yellow
        barColor = 0xff0000 + ((entity.health * 255 / entity.maxHealth) << 9);
      else
        barColor = 0xff00 + (((entity.maxHealth - entity.health) * 255 / entity.maxHealth) << 17); //mostly green
      g.setColor(0);
      //draw the black frame of the health bar
      g.drawRect(entity.pixelX - BattleField.cameraX - (maxBarWidth >> 1) - 1, (entity.pixelY - BattleField.cameraY + entity.sprite.offsetY) - 6, maxBarWidth + 1, 4);
      g.setColor(barColor);
      //draw the health bar ITSELF
      g.fillRect(entity.pixelX - BattleField.cameraX - (maxBarWidth >> 1), (entity.pixelY - BattleField.cameraY + entity.sprite.offsetY) - 5, health_remainder, 3);
    }
    
    
  }
}
