/*
 * Chooses a target for a unit by scanning the 8-tile blocks of a MapLoader object grid around it,
 * reveals map tiles around a point or along sides of a square, and draws a health bar at an
 * object's sprite. findTarget first calls computeTileBounds, which writes block indices into the
 * shared static bounds array, and reads them back at once, so any call in between would change the
 * area scanned. revealArea and markEdges both hand tiles to MapLoader.revealTile and set bit 4 in
 * MapLoader.tileFlags on the ring just outside the area they cover. findTarget reads bit 1 of the
 * same flags when asked for on-map targets. drawHealthBar uses isInactive and the camera offset
 * kept in MapLoader.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

// Part of the EnemyAnimations class: target search for units,
// map tile reveal and edge marking, and the health bar drawn above a game object.
public class EnemyAnimations implements Updatable {

   // cell bounds filled by computeTileBounds: min x, min y, max x, max y
   public static int[] bounds = new int[4];

   /**
    * Returns the object the unit should go after, or null. Candidates come from the chosen grid's
    * blocks and pass a long chain of filters keyed mostly on targetType. They then compete in two
    * ways: a leader that is itself targeting this unit wins by shortest Manhattan distance.
    * Otherwise the nearest object inside the square of side 2 * searchRadius + 1 is kept as the
    * fallback. A team-3 unit never gets a target.
    */
   public static GameObject findTarget(Unit unit, int searchRadius, boolean onMapOnly, int targetType, int targetKind, boolean sortById, int targetId) {
      int distanceCalculationRange = 9999;
      GameObject result;
      if (unit.team == 3) {
         result = null;
      } else {
         // A leader with bit 0x20 clear in mode 2 or 3 overrides the caller's radius with its
         // offset plus one, so offset 4 gives radius 5. An offset of -1 gives 0, and then the
         // leader's anchor is used instead.
         if (unit.leader != null && (unit.leader.flags & 0x20) == 0 && (unit.leader.mode == 2 || unit.leader.mode == 3)) {
            searchRadius = unit.leader.offset + 1;
            if (searchRadius == 0) {
               searchRadius = unit.leader.anchor;
            }
         }
         ObjectList[][] cells;
         // Both grids are indexed by block column, then block row, and the bounds below are
         // clamped to the size of whichever grid is picked.
         if (sortById) {
            cells = MapLoader.gridCells;
         } else {
            cells = MapLoader.activeCells;
         }
         // Whole 8-tile blocks are scanned, so objects outside the radius still arrive in the loop
         // and are rejected by the square check further down.
         computeTileBounds(unit.tileX, unit.tileY, searchRadius, cells.length, cells[0].length);
         int displacementX = bounds[0];
         int displacementY = bounds[1];
         int boundsMaxX = bounds[2];
         int boundsMaxY = bounds[3];
         boolean needCoordinates = false;
         ObjectList coordinates;
         // Only these unit kinds gather candidates into a list for unit.nearest; kind 243 does so
         // only while MapLoader.bossCount is at most 2.
         if ((unit.kind == 7 && unit.hasFlag(32)) || (unit.kind == 85 && (unit.flags & 4096) != 0) || unit.kind == 95 || (unit.kind == 243 && MapLoader.bossCount <= 2)) {
            coordinates = new ObjectList();
            needCoordinates = true;
         } else {
            coordinates = null;
         }
         GameObject fallback = null;
         // minDistance tracks the fallback and distanceCalculationRange the leader match; both
         // start at 9999, so any closer candidate replaces them.
         int minDistance = 9999;
         GameObject target = null;
         for (; displacementX <= boundsMaxX; displacementX++) {
            for (int cellY = displacementY; cellY <= boundsMaxY; cellY++) {
               // Guards columns shorter than cells[0], whose length the row bound was clamped to.
               if (displacementX >= cells.length || cellY >= cells[displacementX].length) {
                  continue;
               }
               for (ObjectList currentNode = cells[displacementX][cellY]; currentNode != null; currentNode = currentNode.getNext()) {
                  GameObject currentGameObject = currentNode.getObject();
                  // filter unsuitable objects and determine objects that will be used
                  // to find nearest object on the map to search point
                  if (currentGameObject == unit || currentGameObject == null) {
                     continue;
                  }
                  // With targetKind 9, only subKind-11 objects with nonzero charges get through,
                  // and they skip the isInactive check. For every other targetKind, inactive
                  // objects and all subKind-11 objects are dropped.
                  if (targetKind != 9 || currentGameObject.subKind != 11 || currentGameObject.charges == 0) {
                     if (isInactive(currentGameObject) || targetKind == 9) {
                        continue;
                     }
                     if (currentGameObject.subKind == 11) {
                        continue;
                     }
                  }
                  // Objects of kind 8 on another team are ignored while their flag bit 2 is set.
                  if (unit.team != 3 && unit.team != currentGameObject.team && currentGameObject.kind == 8 && (((Unit) currentGameObject).flags & 2) != 0) {
                     continue;
                  }
                  // On level 4, between two category-2 objects a kind-87 object may only be chosen
                  // by kind 82, and a kind-87 unit may only choose kind 82. Category-5 objects are
                  // off limits to category-2 units other than kind 82.
                  if (MapLoader.currentLevel == 4) {
                     if (unit.category == 2 && currentGameObject.category == 2
                           && ((unit.kind != 82 && currentGameObject.kind == 87) || (unit.kind == 87 && currentGameObject.kind != 82))) {
                        continue;
                     }
                     if (currentGameObject.category == 5 && unit.category == 2 && unit.kind != 82) {
                        continue;
                     }
                  }
                  // Common gate: category 1 to 6, flag bits 0x400 and 0x20 clear, and a matching
                  // group when targetId is not -1. Except for targetTypes 5, 6, 7, 8 and 11, the
                  // object must also be on another team that is not team 3.
                  if (!((currentGameObject.category == 1 || currentGameObject.category == 2 || currentGameObject.category == 4 || currentGameObject.category == 3 || currentGameObject.category == 5 || currentGameObject.category == 6)
                        && (currentGameObject.flags & 0x400) == 0 && (currentGameObject.flags & 0x20) == 0
                        && (targetId == -1 || currentGameObject.group == targetId)
                        && (targetType == 5 || targetType == 6 || targetType == 7 || targetType == 8 || targetType == 11 || (unit.team != currentGameObject.team && currentGameObject.team != 3)))) {
                     continue;
                  }
                  // Types 5 and 11 want allies of the unit's own category, excluding subKind 10
                  // and kinds 10 and 15.
                  if (targetType == 5 || targetType == 11) {
                     if (currentGameObject.subKind == 10 || unit.team != currentGameObject.team || currentGameObject.team == 3 || currentGameObject.kind == 10 || currentGameObject.kind == 15) {
                        continue;
                     }
                     if (currentGameObject.category != unit.category) {
                        continue;
                     }
                  }

                  // Type 11 further needs a category-1 ally of a different kind than the unit.
                  if (targetType == 11) {
                     if (currentGameObject.kind == unit.kind) {
                        continue;
                     }
                     if (currentGameObject.category != 1) {
                        continue;
                     }
                  }

                  // targetKind narrows by kind unless it is -1 or the type is 11; kind 88 is never
                  // taken when the radius equals the map width.
                  if (!((targetKind == -1 || targetKind == currentGameObject.kind || targetType == 11) && (currentGameObject.kind != 88 || searchRadius != MapLoader.mapWidth))) {
                     continue;
                  }

                  // Type 6 keeps damaged category-3 objects of the unit's team.
                  if (targetType == 6) {
                     if (currentGameObject.category != 3 || currentGameObject.team != unit.team) {
                        continue;
                     }
                     if (currentGameObject.category == 3 && currentGameObject.hp >= currentGameObject.maxHp) {
                        continue;
                     }
                  }

                  // Type 0 drops own-team objects unless they are category 3 or 5, and drops team
                  // 3.
                  if (targetType == 0) {
                     if (currentGameObject.category != 3 && currentGameObject.category != 5 && currentGameObject.team == unit.team) {
                        continue;
                     }
                     if (currentGameObject.team == 3) {
                        continue;
                     }
                  }
                  // Type 1 drops categories 3 and 5, except kinds 77, 78 and 79.
                  if (targetType == 1 && (currentGameObject.category == 3 || currentGameObject.category == 5)
                        && currentGameObject.kind != 77 && currentGameObject.kind != 78 && currentGameObject.kind != 79) {
                     continue;
                  }

                  // Type 3 keeps only categories 5 and 3, and category 3 only when its team is
                  // neither 1 nor 3.
                  if (targetType == 3) {
                     if (currentGameObject.category != 5 && currentGameObject.category != 3) {
                        continue;
                     }
                     if (currentGameObject.category == 3 && (currentGameObject.team == 1 || currentGameObject.team == 3)) {
                        continue;
                     }
                  }
                  // Type 4 keeps category 6 without flag 4.
                  if (targetType == 4) {
                     if (currentGameObject.category != 6) {
                        continue;
                     }
                     if (currentGameObject.category == 6 && currentGameObject.hasFlag(4)) {
                        continue;
                     }
                  }
                  // Type 7 keeps own-team category-1 objects, except kinds 8 and 5 and group 24.
                  if (targetType == 7) {
                     if (currentGameObject.team != unit.team || currentGameObject.category != 1 || currentGameObject.kind == 8 || currentGameObject.kind == 5) {
                        continue;
                     }
                     if (currentGameObject.group == 24) {
                        continue;
                     }
                  }

                  // Type 8 keeps own-team category 1 or 4 objects whose hp differs from maxHp.
                  if (targetType == 8) {
                     if (currentGameObject.team != unit.team || (currentGameObject.category != 1 && currentGameObject.category != 4)) {
                        continue;
                     }

                     if (currentGameObject.hp == currentGameObject.maxHp) {
                        continue;
                     }
                  }
                  if (targetType == 9 && currentGameObject.subKind != 11) {
                     continue;
                  }

                  // Type 10 wants an enemy whose subKind low byte is 7 and whose category is 5 or
                  // 3. It is dropped when it has no charges, no higher level or power than the
                  // unit, and either none of flags 16, 32, 64 and 128 or one of them in common
                  // with the unit. So an object with flag 64 facing a unit without it still
                  // passes, even with no other edge.
                  if (targetType == 10) {
                     if (currentGameObject.team == unit.team || (currentGameObject.subKind & 0xff) != 7
                           || (currentGameObject.charges == 0 && currentGameObject.level <= unit.level && currentGameObject.power <= unit.power
                           && ((!currentGameObject.hasFlag(16) && !currentGameObject.hasFlag(32) && !currentGameObject.hasFlag(64) && !currentGameObject.hasFlag(128))
                           || (currentGameObject.hasFlag(16) && unit.hasFlag(16)) || (currentGameObject.hasFlag(32) && unit.hasFlag(32))
                           || (currentGameObject.hasFlag(128) && unit.hasFlag(128)) || (currentGameObject.hasFlag(64) && unit.hasFlag(64))))) {
                        continue;
                     }
                     if (currentGameObject.category != 5 && currentGameObject.category != 3) {
                        continue;
                     }
                  }

                  // Objects with tile coordinates outside tileFlags are skipped before it is
                  // indexed.
                  if (currentGameObject.tileX < 0 || currentGameObject.tileX >= MapLoader.tileFlags.length) {
                     continue;
                  }
                  if (currentGameObject.tileY < 0 || currentGameObject.tileY >= MapLoader.tileFlags[0].length) {
                     continue;
                  }
                  // With onMapOnly set, the object's tile needs bit 1 in tileFlags.
                  if (!onMapOnly || (MapLoader.tileFlags[currentGameObject.tileX][currentGameObject.tileY] & 1) != 0) {
                     // In unit modes 1 and 2, busy objects are skipped by cooldown. The limit is 5
                     // for categories 1 and 2, with none when the unit is kind 243. It is 5 for
                     // category-5 kinds 54 to 57 and 15 for other category 5. The listed
                     // category-3 kinds get 7 or 10, other category 3 gets 15, and other
                     // categories have no limit.
                     if (unit.mode == 1 || unit.mode == 2) {
                        int cooldown = currentGameObject.cooldown;
                        // The unit's current target counts one less, floored at 0, so a cooldown
                        // of exactly 5 on it becomes 4 and still passes a limit of 5.
                        if (unit.target == currentGameObject) {
                           cooldown--;
                           if (cooldown < 0) {
                              cooldown = 0;
                           }
                        }
                        if (currentGameObject.category == 1 || currentGameObject.category == 2) {
                           if (unit.kind != 243) {
                              if (cooldown >= 5) {
                                 continue;
                              }
                           }
                        } else {
                           if (currentGameObject.category == 5) {
                              if ((currentGameObject.kind == 56 || currentGameObject.kind == 54 || currentGameObject.kind == 57 || currentGameObject.kind == 55) && cooldown >= 5) {
                                 continue;
                              }
                              if (cooldown >= 15) {
                                 continue;
                              }
                           } else {
                              if (currentGameObject.category == 3) {
                                 if ((currentGameObject.kind == 46 || currentGameObject.kind == 50 || currentGameObject.kind == 75 || currentGameObject.kind == 249 || currentGameObject.kind == 42 || currentGameObject.kind == 47 || currentGameObject.kind == 13 || currentGameObject.kind == 14) && cooldown >= 7) {
                                    continue;
                                 }
                                 if ((currentGameObject.kind == 39 || currentGameObject.kind == 40) && cooldown >= 10) {
                                    continue;
                                 }
                                 if (cooldown >= 15) {
                                    continue;
                                 }
                              }
                           }
                        }
                     }
                     // Leader preference: the unit must be category 1 or 2, carry flag 1048576,
                     // and have no target or one not aimed back at it. It then takes its leader
                     // when the leader targets the unit and is in state 8, or state 4 with subKind
                     // 8. This match is not bound by searchRadius.
                     if ((unit.category == 1 || unit.category == 2) && (unit.target == null || (unit.target != null && unit.target.target != unit)) && unit.hasFlag(1048576) && unit.leader == currentGameObject && currentGameObject.target != null && currentGameObject.target == unit) {
                        if (currentGameObject.state == 8 || (currentGameObject.state == 4 && currentGameObject.subKind == 8)) {
                           int distanceToLeader = Math.abs(Math.abs(unit.tileX - currentGameObject.tileX) + Math.abs(unit.tileY - currentGameObject.tileY));
                           // Ties go to the later object because of <=.
                           if (distanceToLeader <= distanceCalculationRange) {
                              target = currentGameObject;
                              distanceCalculationRange = distanceToLeader;
                           }
                           if (needCoordinates) {
                              coordinates.add(currentGameObject);
                           }
                        }
                     }
                     // The fallback search stops taking candidates once a leader match exists. The
                     // radius check is square, but ranking is by Manhattan distance: with radius
                     // 3, an object 3 and 3 tiles away passes with distance 6, while one 0 and 5
                     // away is rejected.
                     if (target == null && Math.abs(unit.tileX - currentGameObject.tileX) <= searchRadius && Math.abs(unit.tileY - currentGameObject.tileY) <= searchRadius) {
                        int distanceToTarget = Math.abs(Math.abs(unit.tileX - currentGameObject.tileX) + Math.abs(unit.tileY - currentGameObject.tileY));
                        if (distanceToTarget <= minDistance) {
                           fallback = currentGameObject;
                           minDistance = distanceToTarget;
                        }
                        if (needCoordinates) {
                           coordinates.add(currentGameObject);
                        }
                     }
                  }
               }
            }
         }

         if (needCoordinates && coordinates != null) {
            // sortByDistance receives every collected candidate, a leader match included, and its
            // result replaces unit.nearest.
            unit.nearest = sortByDistance(coordinates, unit);
         }

         // A leader match wins over any fallback, even a nearer one.
         result = target != null ? target : fallback;
      }
      return result;
   }

   /**
    * Reveals the square centerX ± (radius + 1) by centerY ± (radius + 1), clamped to the map, then
    * sets bit 4 on the one-tile ring around it. Tiles are revealed only in 8-tile blocks whose
    * gridValues entry is positive; empty blocks are stepped over. For center (10, 10) and radius
    * 2, the square runs from 7 to 13 on both axes and the ring from 6 to 14.
    */
   public static void revealArea(int centerX, int centerY, int radius) {
      int startX = centerX - radius - 1;
      if (startX < 0) {
         startX = 0;
      }

      int endX = centerX + radius + 1;
      if (endX > MapLoader.mapWidth - 1) {
         endX = MapLoader.mapWidth - 1;
      }

      int startY = centerY - radius - 1;
      if (startY < 0) {
         startY = 0;
      }

      int endY = centerY + radius + 1;
      if (endY > MapLoader.mapHeight - 1) {
         endY = MapLoader.mapHeight - 1;
      }

      for (int x = startX; x <= endX; x++) {
         // Block index of the tile column, since gridValues is indexed by block.
         int cellX = x / 8;

         for (int y = startY; y <= endY; y++) {
            int cellY = y / 8;
            if (MapLoader.gridValues[cellX][cellY] > 0) {
               MapLoader.revealTile(cellX, cellY, x, y);
            } else {
               // skip the rest of an empty 8-tile block
               int nextBlockY = y / 8 * 8 + 8;
               if (nextBlockY > endY + 1) {
                  nextBlockY = endY + 1;
               }
               // Jumps y to the last tile of the empty block, or to endY if that comes first, so the
               // loop's increment lands on the next block. For example, y = 3 becomes 7, then 8. The
               // edge checks below then see the moved y. When y is startY or endY it is left alone.
               if (y != endY && y != startY) {
                  y = nextBlockY - 1;
               }
            }

            // Ring marks happen only at rows the loop visits, using y as moved by a skip, so rows
            // jumped over inside an empty block get no left or right mark.
            if (x == startX && x - 1 >= 0) {
               MapLoader.tileFlags[x - 1][y] |= 4;
               // On the first or last row, the diagonal corner tile outside the square is marked
               // too, each checked against the map edge.
               if (y == startY && y - 1 >= 0) {
                  MapLoader.tileFlags[x - 1][y - 1] |= 4;
               }

               if (y == endY && y + 1 < MapLoader.mapHeight) {
                  MapLoader.tileFlags[x - 1][y + 1] |= 4;
               }
            }

            if (x == endX && x + 1 < MapLoader.mapWidth) {
               MapLoader.tileFlags[x + 1][y] |= 4;
               if (y == startY && y - 1 >= 0) {
                  MapLoader.tileFlags[x + 1][y - 1] |= 4;
               }

               if (y == endY && y + 1 < MapLoader.mapHeight) {
                  MapLoader.tileFlags[x + 1][y + 1] |= 4;
               }
            }

            if (y == startY && y - 1 >= 0) {
               MapLoader.tileFlags[x][y - 1] |= 4;
            }

            if (y == endY && y + 1 < MapLoader.mapHeight) {
               MapLoader.tileFlags[x][y + 1] |= 4;
            }
         }
      }

   }

   /**
    * Works on a square of half-size sxl around (x, y) and handles sides picked by sxr: column x -
    * sxl for 5, 6 and 7; row y - sxl for 0, 1 and 7; column x + sxl for 1, 2 and 3; row y + sxl
    * for 3, 4 and 5. Odd values take two sides, and values outside 0 to 7 take none. A side is
    * handled only if its line lies on the map. Tiles there without bit 1 go to revealTile with -1,
    * -1 cell arguments, and the line one tile further out gets bit 4, with a three-tile cap at
    * each end.
    */
   public static void markEdges(int x, int y, int sxl, int sxr) {
      if ((sxr == 6 || sxr == 7 || sxr == 5) && x - sxl >= 0) {
         // Walks the column from row y + sxl down to y - sxl, skipping rows off the map.
         for (int i = y + sxl; i >= y - sxl; --i) {
            if (i < MapLoader.mapHeight && i >= 0) {
               if ((MapLoader.tileFlags[x - sxl][i] & 1) == 0) {
                  MapLoader.revealTile(-1, -1, x - sxl, i);
               }

               // Marks are written only when the outer column exists.
               if (x - sxl - 1 >= 0) {
                  if (i >= 0 && i < MapLoader.mapHeight) {
                     MapLoader.tileFlags[x - sxl - 1][i] |= 4;
                  }

                  // At the end row, three tiles of the row beyond it are marked to cap the end of
                  // the outer line.
                  if (i == y - sxl && i - 1 >= 0) {
                     MapLoader.tileFlags[x - sxl - 1][i - 1] |= 4;
                     MapLoader.tileFlags[x - sxl][i - 1] |= 4;
                     MapLoader.tileFlags[x - sxl + 1][i - 1] |= 4;
                  }

                  if (i == y + sxl && i + 1 < MapLoader.mapHeight) {
                     MapLoader.tileFlags[x - sxl - 1][i + 1] |= 4;
                     MapLoader.tileFlags[x - sxl][i + 1] |= 4;
                     MapLoader.tileFlags[x - sxl + 1][i + 1] |= 4;
                  }
               }
            }
         }
      }

      if ((sxr == 0 || sxr == 1 || sxr == 7) && y - sxl >= 0) {
         // The same steps as the column case, along the row y - sxl, with the marked line one row
         // further out.
         for (int i = x - sxl; i <= x + sxl; ++i) {
            if (i < MapLoader.mapWidth && i >= 0) {
               if ((MapLoader.tileFlags[i][y - sxl] & 1) == 0) {
                  MapLoader.revealTile(-1, -1, i, y - sxl);
               }

               if (y - sxl - 1 >= 0) {
                  if (i >= 0 && i < MapLoader.mapWidth) {
                     MapLoader.tileFlags[i][y - sxl - 1] |= 4;
                  }

                  if (i == x - sxl && i - 1 >= 0) {
                     MapLoader.tileFlags[i - 1][y - sxl - 1] |= 4;
                     MapLoader.tileFlags[i - 1][y - sxl] |= 4;
                     MapLoader.tileFlags[i - 1][y - sxl + 1] |= 4;
                  }

                  if (i == x + sxl && i + 1 < MapLoader.mapWidth) {
                     MapLoader.tileFlags[i + 1][y - sxl - 1] |= 4;
                     MapLoader.tileFlags[i + 1][y - sxl] |= 4;
                     MapLoader.tileFlags[i + 1][y - sxl + 1] |= 4;
                  }
               }
            }
         }
      }

      if ((sxr == 2 || sxr == 1 || sxr == 3) && x + sxl < MapLoader.mapWidth) {
         for (int i = y - sxl; i <= y + sxl; ++i) {
            if (i >= 0 && i < MapLoader.mapHeight) {
               if ((MapLoader.tileFlags[x + sxl][i] & 1) == 0) {
                  MapLoader.revealTile(-1, -1, x + sxl, i);
               }

               if (x + sxl + 1 < MapLoader.mapWidth) {
                  if (i >= 0 && i < MapLoader.mapHeight) {
                     MapLoader.tileFlags[x + sxl + 1][i] |= 4;
                  }

                  if (i == y - sxl && i - 1 >= 0) {
                     MapLoader.tileFlags[x + sxl + 1][i - 1] |= 4;
                     MapLoader.tileFlags[x + sxl][i - 1] |= 4;
                     MapLoader.tileFlags[x + sxl - 1][i - 1] |= 4;
                  }

                  if (i == y + sxl && i + 1 < MapLoader.mapHeight) {
                     MapLoader.tileFlags[x + sxl + 1][i + 1] |= 4;
                     MapLoader.tileFlags[x + sxl][i + 1] |= 4;
                     MapLoader.tileFlags[x + sxl - 1][i + 1] |= 4;
                  }
               }
            }
         }
      }

      if ((sxr == 3 || sxr == 5 || sxr == 4) && y + sxl < MapLoader.mapHeight) {
         for (int i = x - sxl; i <= x + sxl; ++i) {
            if (i >= 0 && i < MapLoader.mapWidth) {
               if ((MapLoader.tileFlags[i][y + sxl] & 1) == 0) {
                  MapLoader.revealTile(-1, -1, i, y + sxl);
               }

               if (y + sxl + 1 < MapLoader.mapHeight) {
                  if (i >= 0 && i < MapLoader.mapWidth) {
                     MapLoader.tileFlags[i][y + sxl + 1] |= 4;
                  }

                  if (i == x - sxl && i - 1 >= 0) {
                     MapLoader.tileFlags[i - 1][y + sxl - 1] |= 4;
                     MapLoader.tileFlags[i - 1][y + sxl] |= 4;
                     MapLoader.tileFlags[i - 1][y + sxl + 1] |= 4;
                  }

                  if (i == x + sxl && i + 1 < MapLoader.mapWidth) {
                     MapLoader.tileFlags[i + 1][y + sxl - 1] |= 4;
                     MapLoader.tileFlags[i + 1][y + sxl] |= 4;
                     MapLoader.tileFlags[i + 1][y + sxl + 1] |= 4;
                  }
               }
            }
         }
      }

   }

   /**
    * Turns a tile point and radius into an inclusive range of 8-tile block indices, clamped to 0
    * and to maxX - 1 and maxY - 1, and stores them in bounds. The third argument is the radius for
    * both axes. For x1 = 20 and radius 5, the columns are 15 / 8 = 1 to 25 / 8 = 3. For x1 = 3 and
    * radius 12, (3 - 12) / 8 truncates to -1 and is clamped to 0.
    */
   public static void computeTileBounds(int x1, int y1, int x2, int maxX, int maxY) {
      int add = 1;
      int begX = (x1 - x2) / 8;
      if (begX < 0) {
         begX = 0;
      }

      int endX = (x1 + x2) / 8;
      if (endX > maxX - add) {
         endX = maxX - add;
      }

      int begY = (y1 - x2) / 8;
      if (begY < 0) {
         begY = 0;
      }

      int endY = (y1 + x2) / 8;
      if (endY > maxY - add) {
         endY = maxY - add;
      }
      bounds[0] = begX;
      bounds[1] = begY;
      bounds[2] = endX;
      bounds[3] = endY;
   }

   /**
    * Draws a background rectangle and a filled bar, centered on posX and placed relative to posY
    * plus the sprite height, both shifted by the camera. Nothing is drawn for inactive objects.
    * maxHp must not be zero, or the integer divisions throw ArithmeticException.
    */
   public static void drawHealthBar(Graphics g, GameObject target) {
      if (!isInactive(target)) {
         int width = target.category == 5 || target.category == 3 ? 50 : 30;
         // Bar length is hp scaled to width, rounded down, and any positive hp shows at least one
         // pixel. For hp 10 of 40 with width 30, 300 / 40 gives 7.
         int hitpointsBarWidth = target.hp * width / target.maxHp;
         if (target.hp > 0 && hitpointsBarWidth == 0) {
            hitpointsBarWidth = 1;
         }

         // The color depends on whether the bar is shorter than half its width. Each branch adds a
         // fixed base to the hp or lost-hp fraction, scaled to 255 and shifted left. In the
         // example, 7 < 15 takes the first branch, 10 * 255 / 40 = 63, and 63 << 9 = 32256 is
         // added to the base.
         int hitpointsRatio = hitpointsBarWidth < (width >> 1) ? 16711680 + (target.hp * 255 / target.maxHp << 9) : '\uff00' + ((target.maxHp - target.hp) * 255 / target.maxHp << 17);
         g.setColor(0);
         // The background is one pixel wider on the left and one row taller, so it frames the bar:
         // 4 rows starting at offset -6, against the bar's 3 rows starting at -5.
         g.fillRect(target.posX - MapLoader.cameraX - (width >> 1) - 1, target.posY - MapLoader.cameraY + target.sprite.height - 6, width + 1, 4);
         g.setColor(hitpointsRatio);
         g.fillBar(target.posX - MapLoader.cameraX - (width >> 1), target.posY - MapLoader.cameraY + target.sprite.height - 5, hitpointsBarWidth, 3);
      }
   }
}
