/*
 * Decides, for one Unit per call, which other unit it targets and which numbered action it takes
 * next. It works by reading and writing that unit's target, partner, action and state fields
 * together with the static state in WorldMap and Main. refreshTarget is a lighter pass that
 * retargets and may send an idle unit home. updateUnitAI is the full pass: it claims explore
 * awards, runs type-specific abilities, follows anchors and hint units, joins allies, weighs items
 * against enemies chosen by pickAttackTarget, and then resolves engagement and a per-state
 * fallback action. findTarget only computes a candidate and leaves the unit unchanged. Every
 * change of a unit's target to a new unit is preceded by resetting its cachedX and cachedY to -1.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Holds no instance state: both arrays are static, and every method acts only through the Unit it
 * receives and the static fields of Main, WorldMap and Game.
 */
public class EnemyAnimations implements Updatable {

   public static int[] attackFrames;
   public static int[] idleFrames;

   /**
    * Picks a new target when the roll allows, binds or releases type 8 units to the chooser, and
    * for state 4 handles the idle-to-home transition. Unlike updateUnitAI it changes actions
    * through setTask rather than applyAction.
    */
   public static void refreshTarget(Unit unit) {
      // Runs for state 4, or for state 8, mode 5 or a unit whose leader targets it only when the
      // unit also has flag 524288; a mode 5 unit already aimed at its own leader is excluded.
      if((unit.state == 4
            || (unit.state == 8 || unit.mode == 5 || unit.leader != null && unit.leader.target == unit && unit.target != unit.leader) && unit.hasFlag(524288))
            && (unit.mode != 5 || unit.target != unit.leader || unit.target == null)) {
         Unit newTarget = null;
         // A search is attempted only with no current target, in mode 5, or when the leader
         // targets this unit; the mode 8 sub-case reads unit.target only after target == null has
         // been ruled out by the first test. The roll passes when its value is at most
         // attackChance.
         if((unit.target == null || unit.mode == 5 || unit.leader != null && unit.leader.target == unit
               && (unit.mode != 8 && unit.state != 8 || unit.mode == 8 && (unit.target.faction == 3 && unit.target.stance != 2 || unit.target.faction == 5)))
               && Main.randomBelow(100) <= unit.attackChance) {
            // Flag 4194304 changes only the fourth argument of the search, 2 instead of 1; range
            // and the other arguments stay the same.
            if(unit.hasFlag(4194304)) {
               newTarget = (Unit)findNearestTarget(unit, unit.range, 1, 2, -1, true, -1);
            } else {
               newTarget = (Unit)findNearestTarget(unit, unit.range, 1, 1, -1, true, -1);
            }

            // A faction 2 unit without flag 4194304 and without a target turns on its own leader
            // when that leader is faction 3, overriding the search result.
            if(unit.faction == 2 && !unit.hasFlag(4194304) && unit.target == null && unit.leader != null && unit.leader.faction == 3) {
               newTarget = unit.leader;
            }

            // A current target in stance 2 or 3 is kept rather than swapped for a faction 3
            // candidate; findTarget applies the same rule.
            if(unit.target != null && (unit.target.stance == 2 || unit.target.stance == 3) && newTarget != null && newTarget.faction == 3) {
               newTarget = unit.target;
            }
         }

         // Nothing happens when the candidate is null or already the target, so repeated calls
         // with the same result do not re-run setTask.
         if(newTarget != null && unit.target != newTarget) {
            unit.cachedX = -1;
            unit.cachedY = -1;
            // release the old type 8 target that was bound to this unit
            if(unit.target != null && unit.target.type == 8 && unit.target.target == unit) {
               unit.target.target = null;
            }

            // A type 8 target gets a mutual link: its own target becomes this unit and its cached
            // position is reset as well.
            if(newTarget.type == 8) {
               newTarget.cachedX = -1;
               newTarget.cachedY = -1;
               newTarget.target = unit;
            }

            unit.target = newTarget;
            setTask(unit, 3);
         }

         // This switch runs whether or not a new target was found above.
         switch(unit.state) {
         case 4:
            switch(unit.action) {
            case 0:
               setTask(unit, 1);
               break;
            case 1:
               // updateInterval must be nonzero or the modulo throws ArithmeticException. With an
               // interval of 4, only frames 0, 4, 8 and so on can start the trip home, and only
               // when the unit is off its home tile; goals are set to -1 and state and action are
               // written directly.
               if(unit.frameCounter % unit.updateInterval == 0 && (unit.x != unit.homeX || unit.y != unit.homeY)) {
                  unit.state = 5;
                  unit.goalY = -1;
                  unit.goalX = -1;
                  unit.action = 5;
               }
               break;
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Returns a candidate target, or null, without modifying the unit. The search order is: a
    * double-range search when the leader targets this unit, then a comparison of two typed
    * searches, then a rare wider fallback, then the stance rule.
    */
   public static Unit findTarget(Unit unit) {
      Unit found = null;
      // Leader-bound units search at twice their range (range << 1, so 15 becomes 30), unless the
      // leader has bit 32 of its flags set.
      if(Main.randomBelow(100) <= 100 && unit.leader != null && unit.leader.target == unit && unit.target != unit.leader && (unit.leader.flags & 32) == 0) {
         found = (Unit)findNearestTarget(unit, unit.range << 1, 1, 1, -1, true, -1);
      }

      boolean searchAll = false;
      // When the roll is at most 3 and the unit is in action 1 outside aiMode 5, the search radius
      // widens to 999 below.
      if(Main.randomBelow(100) <= 3 && unit.action == 1 && WorldMap.aiMode != 5) {
         searchAll = true;
      }

      // Skipped when the current target already has type 10 or 41, the same two values passed as
      // fifth arguments to the searches that follow.
      if(found == null && (unit.target == null || unit.target != null && unit.target.type != 41 && unit.target.type != 10) && (Main.randomBelow(100) <= 100 || searchAll)) {
         int searchRange = unit.range;
         if(searchAll) {
            searchRange = 999;
         }

         // The two searches differ in their fourth and fifth arguments (1 with 10, 0 with 41), and
         // the closer of the two is kept.
         found = (Unit)findNearestTarget(unit, searchRange, 1, 1, 10, true, -1);
         Unit other = (Unit)findNearestTarget(unit, searchRange, 1, 0, 41, true, -1);
         // 9999 marks a missing result, so a lone non-null result always wins the comparison
         // below.
         int foundDistance = 9999;
         int otherDistance = 9999;
         if(found != null) {
            // This is Manhattan distance: a unit at (5,5) and a result at (8,9) gives 3 + 4 = 7.
            foundDistance = Math.abs(Math.abs(unit.x - found.x) + Math.abs(unit.y - found.y));
         }

         if(other != null) {
            otherDistance = Math.abs(Math.abs(unit.x - other.x) + Math.abs(unit.y - other.y));
         }

         // The second result replaces the first only when strictly closer; on a tie the first is
         // kept.
         if(otherDistance < foundDistance) {
            found = other;
         }
      }

      // The fallback uses fourth argument 2 and runs only for a unit with no target at all, when
      // the roll is at most 5.
      if(found == null && unit.target == null && Main.randomBelow(100) <= 5) {
         found = (Unit)findNearestTarget(unit, unit.range, 1, 2, -1, true, -1);
      }

      if(unit.target != null && (unit.target.stance == 2 || unit.target.stance == 3) && found != null && found.faction == 3) {
         found = unit.target;
      }

      return found;
   }

   /**
    * Walks the floor tiles in the order sortByDistance returns and returns the first living one
    * whose roll succeeds; type 8 units and an empty or null tile list yield null.
    */
   public static Unit pickAttackTarget(Unit unit) {
      if(unit.type == 8) {
         return null;
      } else {
         if(WorldMap.floorTiles != null && WorldMap.floorTiles.size() > 0) {
            Entity[] candidates = sortByDistance(WorldMap.floorTiles, unit);
            int count = candidates.length;
            // For example, baseScore 10, mineCount 3 and level 2 give 10 + 6 + 2 = 18; type 4
            // quadruples this to 72, and types 3, 5 and 6 double it.
            int enemyChance = unit.baseScore + WorldMap.mineCount * 2 + unit.level;
            if(unit.type == 4) {
               enemyChance *= 4;
            } else if(unit.type == 6) {
               enemyChance *= 2;
            } else if(unit.type == 5) {
               enemyChance *= 2;
            } else if(unit.type == 3) {
               enemyChance *= 2;
            }

            for(int index = 0; index < count; ++index) {
               Entity candidate = candidates[index];
               if(candidate.hp > 0) {
                  // In aiMode 17 a type 0 unit takes the first living candidate of another team
                  // with no roll.
                  if(WorldMap.aiMode == 17 && unit.type == 0 && unit.team != candidate.team) {
                     return (Unit)candidate;
                  }

                  int chance;
                  int weight;
                  // Same-team candidates count as enemies only if their type is 26 to 29 or 76.
                  // Any other same-team tile is considered only by types 3 and 5, with half of
                  // baseScore as chance and double weight.
                  if(unit.team == candidate.team && candidate.type != 28 && candidate.type != 26 && candidate.type != 29 && candidate.type != 27 && candidate.type != 76) {
                     if(unit.type != 3 && unit.type != 5) {
                        continue;
                     }

                     chance = unit.baseScore >> 1;
                     weight = 2;
                  } else {
                     chance = enemyChance;
                     weight = 1;
                  }

                  // divisor is weight times candidate.counter, and zero is replaced by 1 so the
                  // division below cannot fail.
                  int divisor = weight * candidate.counter;
                  if(divisor == 0) {
                     divisor = 1;
                  }

                  // With chance 72, hp 50, baseDistance 20 and counter 3 at weight 1, total is 72
                  // + 30 / 3 = 82. Integer division truncates, and hp below baseDistance lowers
                  // the total.
                  int total = chance + (candidate.hp - unit.baseDistance) / divisor;
                  Main.logDebug("ver=" + total);
                  if(Main.randomBelow(100) <= total) {
                     return (Unit)candidate;
                  }
               }
            }
         }

         return null;
      }
   }

   /**
    * Full per-tick decision pass. Several branches return early and skip the later engagement
    * checks and the final state switch; otherwise later steps may overwrite the action chosen by
    * earlier ones in the same call.
    */
   public static void updateUnitAI(Unit unit) {
      // Runs for state 4 outside actions 26, 47 and 49, or, with flag 524288, for states 5 and 8
      // or a leader-bound unit outside actions 8, 21, 22 and 33. Actions 21 and 22 are still
      // allowed when a leader exists. A mode 5 unit already aimed at its leader is excluded.
      if((unit.state == 4 && unit.action != 26 && unit.action != 47 && unit.action != 49 || (unit.state == 8 || unit.state == 5
            || unit.mode == 5 && unit.state == 8 || unit.leader != null && unit.leader.target == unit && unit.target != unit.leader) && unit.hasFlag(524288)
            && (unit.action != 8 && unit.action != 33 && unit.action != 22 && unit.action != 21
            || (unit.action == 22 || unit.action == 21) && unit.leader != null)) && (unit.mode != 5 || unit.target != unit.leader || unit.target == null)) {
         // The third argument is 7 when aggro is null or empty and 2 otherwise. A positive
         // flagValues entry triggers the area effect before the award is deleted, and every index
         // found is deleted either way.
         int exploreIndex = findTargetIndex(unit, 1, unit.aggro == null || unit.aggro.length == 0 ? 7 : 2);
         if(exploreIndex >= 0) {
            if(WorldMap.flagValues[exploreIndex] > 0) {
               applyAreaEffect(null, 10, exploreIndex);
            }

            WorldMap.deleteExploreAward(exploreIndex);
         }

         // Action 50 with no item index left reverts the unit to idle action 1 and ends this pass,
         // since the else branch holds all remaining logic.
         if(unit.itemIndex == -1 && unit.action == 50) {
            applyAction(unit, 1);
            setIdleAnim(unit);
         } else {
            // Bit 1 of flags is checked before bit 2, so a type 8 unit above level 6 with both
            // bits clear gets effect 13 on this call and can reach 14 only on a later one.
            if(unit.level > 3 && unit.type == 8 && unit.target == null) {
               if(unit.level > 3 && (unit.flags & 1) == 0) {
                  attackTarget(unit, unit, null, 13);
                  Game.handleUnitEvent(unit);
                  return;
               }

               if(unit.level > 6 && (unit.flags & 2) == 0) {
                  attackTarget(unit, unit, null, 14);
                  Game.handleUnitEvent(unit);
                  return;
               }
            } else if(unit.type == 9) {
               // A type 9 unit without a partner fires event 4 on itself once ticks reaches 100,
               // then restarts the count at 0.
               if(unit.ticks >= 100 && unit.partner == null) {
                  attackTarget(unit, unit, null, 4);
                  unit.ticks = 0;
                  return;
               }
            } else if(unit.type == 7) {
               // For type 7 the checks apply only in state 8 or with a leader; effect 19 has
               // priority over effect 9.
               if(unit.state == 8 || unit.leader != null) {
                  if(unit.hasFlag(32768) && (unit.flags & 128) == 0) {
                     WorldMap.applyEffect(unit, null, 19);
                     return;
                  }

                  if(unit.hasFlag(2048) && (unit.flags & 64) == 0) {
                     WorldMap.applyEffect(unit, null, 9);
                     return;
                  }
               }
            } else if(unit.type == 2 && unit.level >= 4 && (unit.flags & 256) == 0 && (unit.state == 8 || unit.leader != null) && unit.target != null && Math.abs(unit.x - unit.target.x) <= 12 && Math.abs(unit.y - unit.target.y) <= 12) {
               // Unlike the type 7 effects this one does not return, so the rest of the pass still
               // runs.
               WorldMap.applyEffect(unit, null, 27);
            }

            // Action 24 with an anchor drops back to idle action 1, calling setIdleAnim both
            // before and after the change.
            if(unit.action == 24 && unit.anchor != null) {
               setIdleAnim(unit);
               applyAction(unit, 1);
               setIdleAnim(unit);
            } else {
               // An idle unit with no anchor switches to action 24 while the hint unit is active.
               if(unit.action == 1 && unit.anchor == null && !isInactive(WorldMap.hintUnit)) {
                  applyAction(unit, 24);
               } else if(unit.type != 8 && unit.action != 21 && unit.action != 22 && unit.action != 3 && (unit.action != 4 || unit.action == 4 && unit.target != null && Math.abs(unit.x - unit.target.x) > unit.attackRange && Math.abs(unit.y - unit.target.y) > unit.attackRange)) {
                  // The anchor's leader has priority and gives action 21; the hint unit's leader
                  // gives action 22. Both are skipped when the leader has bit 32 set or is already
                  // the target.
                  if(!isInactive(unit.anchor) && unit.anchor.leader != null && unit.target != unit.anchor.leader && (unit.anchor.leader.flags & 32) == 0) {
                     unit.cachedX = -1;
                     unit.cachedY = -1;
                     unit.target = unit.anchor.leader;
                     applyAction(unit, 21);
                     return;
                  }

                  if(!isInactive(WorldMap.hintUnit) && WorldMap.hintUnit.leader != null && unit.target != WorldMap.hintUnit.leader && (WorldMap.hintUnit.leader.flags & 32) == 0) {
                     unit.cachedX = -1;
                     unit.cachedY = -1;
                     unit.target = WorldMap.hintUnit.leader;
                     applyAction(unit, 22);
                     return;
                  }
               }

               // Target selection runs with no target, in mode 5, or when leader-bound. In the
               // leader-bound case, state 8 additionally requires mode other than 4, and mode 8
               // requires action 23, 51 or 52.
               if(unit.target == null || unit.mode == 5 || unit.leader != null && unit.leader.target == unit && unit.target != unit.leader && (unit.state != 8 || unit.state == 8 && unit.mode != 4) && (unit.mode != 8 || unit.action == 23 || unit.action == 52 || unit.action == 51)) {
                  // Only a type 8 unit at its full counter looks for help or a partner.
                  if(unit.type == 8 && unit.action != 24 && unit.counter == unit.maxCounter) {
                     Unit helper = null;
                     // At alertLevel 100 or more, a found helper resets the alert to 0, puts the
                     // unit in state 4 and starts action 43 unless the unit is already in action
                     // 44.
                     if(unit.alertLevel >= 100) {
                        helper = (Unit)findNearestTarget(unit, unit.range, 1, 8, -1, true, -1);
                        if(helper != null) {
                           unit.alertLevel = 0;
                           unit.state = 4;
                           attackTarget(unit, helper, unit, 12);
                           advanceTimer(unit, 1000);
                           if(unit.action != 44) {
                              applyAction(unit, 43);
                           }
                        }
                     }

                     // The partner search first passes 2 as the fifth argument and then retries
                     // with -1, which drops that argument's filter.
                     if(helper == null && unit.partner == null && unit.mode != 13) {
                        Unit mate = (Unit)findNearestTarget(unit, 999, 1, 7, 2, true, -1);
                        if(mate == null) {
                           mate = (Unit)findNearestTarget(unit, 999, 1, 7, -1, true, -1);
                        }

                        if(mate != null) {
                           unit.partner = mate;
                           applyAction(unit, 44);
                           // Half range is range >> 1, so range 20 means within 10 on both axes; a
                           // mate that close moves the unit straight to state 4.
                           if(Math.abs(unit.x - mate.x) <= unit.range >> 1 && Math.abs(unit.y - mate.y) <= unit.range >> 1) {
                              unit.state = 4;
                              setIdleAnim(unit);
                           }
                        }
                     }
                  }

                  // Types 1 and 2 look for an ally when idle-like with no partner, or when their
                  // partner is chasing a different target than theirs.
                  if((unit.type == 2 || unit.type == 1) && (unit.state != 8 && (unit.action == 2 || unit.action == 1 || unit.action == 50 || unit.action == 6) && unit.partner == null || unit.partner != null && unit.partner.target != null && unit.target != null && unit.partner.target != unit.target)) {
                     int groupType;
                     if(unit.type == 1) {
                        groupType = 4;
                     } else {
                        groupType = 2;
                     }

                     // Type 1 passes 4 and type 2 passes 2 as the fifth argument, at twice the
                     // unit's range.
                     Unit ally = (Unit)findNearestTarget(unit, unit.range << 1, 1, 5, groupType, true, -1);
                     // an ally whose target already has a high rank is not followed
                     boolean canJoin = groupType != 2 || ally == null || ally.target == null || ally.target.rank < 5;
                     if(ally != null && ally != unit.partner && canJoin) {
                        // A busy ally with a different target is copied. Type 1 maps the ally's
                        // action 4 to 37 and anything else to 36, while type 2 takes the ally's
                        // action number unchanged.
                        if((ally.action == 3 || ally.action == 4 || ally.action == 23 || ally.action == 52 || ally.action == 51 || ally.action == 50) && unit.target != ally.target) {
                           unit.cachedX = -1;
                           unit.cachedY = -1;
                           unit.target = ally.target;
                           unit.partner = ally;
                           if(unit.type == 1) {
                              if(ally.action == 4) {
                                 applyAction(unit, 37);
                              } else {
                                 applyAction(unit, 36);
                              }
                           } else {
                              applyAction(unit, ally.action);
                           }
                        } else if(ally.action == 2 && (unit.goalX != ally.goalX || unit.goalY != ally.goalY)) {
                           // A moving ally (action 2) with other goals shares its action and
                           // waypoint, but goalX and goalY are not copied here.
                           applyAction(unit, ally.action);
                           unit.waypoint = ally.waypoint;
                           unit.partner = ally;
                        } else if(unit.type == 1 && ally.action == 1 && unit.action != 36 && unit.action != 37 && unit.action != 38) {
                           // A type 1 unit meeting an idle ally goes idle and ends the pass,
                           // unless it is already in action 36, 37 or 38.
                           applyAction(unit, 1);
                           setIdleAnim(unit);
                           return;
                        }
                     }
                  }

                  // When the plain search finds nothing and the leader is faction 3 or 5, it is
                  // retried with fourth argument 0.
                  if(Main.randomBelow(100) <= unit.attackChance) {
                     Unit enemy = (Unit)findNearestTarget(unit, unit.range, 1, 1, -1, true, -1);
                     if(enemy == null && unit.leader != null && (unit.leader.faction == 3 || unit.leader.faction == 5)) {
                        enemy = (Unit)findNearestTarget(unit, unit.range, 1, 0, -1, true, -1);
                     }

                     if(enemy != null && unit.target != enemy) {
                        unit.cachedX = -1;
                        unit.cachedY = -1;
                        unit.target = enemy;
                        // Action 4 is left unchanged and action 35 is re-applied. Otherwise an
                        // enemy of faction 3 or 5 gets action 23 and any other gets action 3.
                        if(unit.action != 4) {
                           if(unit.action == 35) {
                              applyAction(unit, 35);
                           } else if(enemy.faction != 3 && enemy.faction != 5) {
                              applyAction(unit, 3);
                           } else {
                              applyAction(unit, 23);
                           }
                        }
                     }
                  }

                  // The direction, animation code and action 39 are set only when the search finds
                  // something; the check action != 24 is already implied by action == 1.
                  if(unit.type == 5 && unit.action == 1 && unit.action != 24 && Main.randomBelow(100) <= 30 && (Unit)findNearestTarget(unit, unit.range, 1, 11, -1, true, -1) != null) {
                     unit.direction = 3;
                     unit.animCode = unit.mergeAnimCode(unit.animCode, 5160);
                     applyAction(unit, 39);
                  }

                  // Only the action is changed here; the found unit is stored in targetEntity, not
                  // target.
                  if(unit.type == 6 && unit.action == 1 && unit.action != 24 && Main.randomBelow(100) <= 100) {
                     Unit prey = (Unit)findNearestTarget(unit, unit.range << 1, 1, 6, -1, true, -1);
                     if(prey != null) {
                        unit.targetEntity = prey;
                        applyAction(unit, 41);
                     }
                  }

                  // Runs only while action still reads 1 at this point.
                  if(unit.action == 1) {
                     int itemSlot;
                     Unit enemy;
                     if(WorldMap.aiMode == 17 && unit.type == 0) {
                        itemSlot = findTargetIndex(unit, 1, WorldMap.mapWidth);
                        enemy = pickAttackTarget(unit);
                     } else {
                        itemSlot = findTargetIndex(unit, 2, -1);
                        enemy = pickAttackTarget(unit);
                     }

                     // keep only the closer of the item and the enemy
                     if(itemSlot >= 0 && enemy != null) {
                        // itemPositions holds four entries per slot, x first and y second, so slot
                        // 3 reads entries 12 and 13. The item wins only when strictly closer by
                        // Manhattan distance; on a tie the enemy is kept.
                        if(Math.abs(unit.x - WorldMap.itemPositions[itemSlot << 2]) + Math.abs(unit.y - WorldMap.itemPositions[(itemSlot << 2) + 1]) < Math.abs(unit.x - enemy.x) + Math.abs(unit.y - enemy.y)) {
                           enemy = null;
                        } else {
                           itemSlot = -1;
                        }
                     }

                     // An enemy gives action 51 and an item gives action 50; each returns at once,
                     // so only one of them is acted on.
                     if(enemy != null) {
                        unit.cachedX = -1;
                        unit.cachedY = -1;
                        unit.target = enemy;
                        applyAction(unit, 51);
                        return;
                     }

                     if(itemSlot >= 0) {
                        // The slot is narrowed to short for itemIndex, which action 50 later
                        // checks against -1.
                        unit.itemIndex = (short)itemSlot;
                        applyAction(unit, 50);
                        return;
                     }

                     // This search uses fourth argument 3 at double range and leads to action 23.
                     if(Main.randomBelow(100) <= unit.abilityChance) {
                        enemy = (Unit)findNearestTarget(unit, unit.range << 1, 1, 3, -1, true, -1);
                        if(enemy != null && unit.target != enemy) {
                           unit.cachedX = -1;
                           unit.cachedY = -1;
                           unit.target = enemy;
                           applyAction(unit, 23);
                        }
                     }

                     // hardMode replaces spawnChance with a fixed 80, and the search covers radius
                     // 999.
                     if(unit.action != 23 && unit.action != 52) {
                        int chance = unit.spawnChance;
                        if(WorldMap.hardMode) {
                           chance = 80;
                        }

                        if(Main.randomBelow(100) <= chance) {
                           enemy = (Unit)findNearestTarget(unit, 999, 1, 1, -1, true, -1);
                           if(enemy != null && unit.target != enemy) {
                              unit.cachedX = -1;
                              unit.cachedY = -1;
                              unit.target = enemy;
                              applyAction(unit, 4);
                           }
                        }
                     }

                     // The bound is (level * power) >> 1, since multiplication binds tighter than
                     // the shift; level 4 and power 5 give 10. enemy holds the last result
                     // assigned above.
                     if(unit.type == 5 && enemy == null && unit.action != 48 && Main.randomBelow(100) <= unit.level * unit.power >> 1) {
                        Entity spot = findNearestTarget(unit, unit.range, 1, 10, -1, true, -1);
                        if(spot != null) {
                           unit.targetEntity = spot;
                           applyAction(unit, 48);
                        }
                     }
                  }

                  // Pickup search for units without a target, or for units in action 4 with mode 4
                  // or 5. A type 8 unit qualifies only outside mode 13 and when its partner is
                  // absent or in action 25 or 26.
                  if(unit.action != 24 && (unit.type != 8 || unit.type == 8 && unit.mode != 13 && (unit.partner == null || unit.partner != null && (unit.partner.action == 25 || unit.partner.action == 26))) && (unit.target == null || unit.action == 4 && (unit.mode == 5 || unit.mode == 4)) && unit.action != 25 && unit.action != 46) {
                     // This is the only search here passing false as the sixth argument; type 5
                     // falls back to fourth argument 9 and action 46.
                     Entity pickup = findNearestTarget(unit, unit.range, 1, 4, -1, false, -1);
                     if(pickup != null) {
                        unit.targetEntity = pickup;
                        applyAction(unit, 25);
                     } else if(unit.type == 5) {
                        Entity other = findNearestTarget(unit, unit.range, 1, 9, -1, true, -1);
                        if(other != null) {
                           unit.targetEntity = other;
                           applyAction(unit, 46);
                        }
                     }

                     // morale * 3 / 2 is integer arithmetic: morale 20 gives 30 and morale 5 gives
                     // 7.
                     if(unit.action != 39 && Main.randomBelow(100) <= unit.morale * 3 / 2) {
                        Entity place = findNearestTarget(unit, unit.range, 1, 5, 5, true, 39);
                        if(place != null) {
                           applyAction(unit, 40);
                           unit.targetEntity = place;
                           unit.direction = nearestDirection(unit.x, unit.y, place.x, place.y);
                           setIdleAnim(unit);
                        }
                     }
                  }
               }

               if(unit.type == 8) {
                  // A type 8 unit within 10 tiles on both axes of its target takes action 33:
                  // always when the target has no leader, else when the roll is at most that
                  // leader's maxCounter.
                  if(unit.target != null && Math.abs(unit.x - unit.target.x) <= 10 && Math.abs(unit.y - unit.target.y) <= 10) {
                     if(unit.target.leader == null) {
                        applyAction(unit, 33);
                     } else if(Main.randomBelow(100) <= unit.target.leader.maxCounter) {
                        applyAction(unit, 33);
                     }
                  }
               } else if(unit.target != null && unit.target.faction == 2 && unit.target != unit.lastEngaged && (unit.action == 3 || unit.action == 4 || unit.action == 21 || unit.action == 22 || unit.action == 36 || unit.action == 37) && !isInactive(unit.target) && ((unit.stance == 2 || unit.stance == 3) && isTargetInRange(unit, unit.attackRange) || unit.stance == 1 && isTargetInRange(unit, 5))) {
                  // Recording lastEngaged keeps the same target from being evaluated again on
                  // following ticks until another target is engaged.
                  unit.lastEngaged = unit.target;
                  short ownCounter = unit.counter;
                  // A zero own counter is treated as 1 so the division cannot fail.
                  short divisor = ownCounter == 0 ? (short)1 : ownCounter;
                  int ratio = unit.target.counter / divisor;
                  int chance;
                  if(ratio != 0) {
                     // Integer math: target counter 9 over own counter 3 gives ratio 3 and chance
                     // 100 - 33 = 67; a ratio of 1 gives 0, and a ratio of 0 also gives 0.
                     chance = 100 - 100 / ratio;
                  } else {
                     chance = 0;
                  }

                  // -1 sets the chance below any nonnegative roll. Stance 3 instead uses the
                  // target's maxCounter, and type 1 adds 10 afterwards.
                  if(unit.type == 9 && (unit.target.type == 84 || unit.target.type == 86 || unit.target.type == 85) && unit.level >= 4 && unit.spawnAge >= 1020) {
                     chance = -1;
                  } else if(unit.stance == 3) {
                     chance = unit.target.maxCounter;
                  }

                  if(unit.type == 1) {
                     chance += 10;
                  }

                  Main.logDebug("ver = " + chance);
                  if(Main.randomBelow(100) <= chance) {
                     // level must be nonzero here. Morale 10 at level 2 gives 10 * 5 / 2 = 25, and
                     // stance 3 uses morale unchanged.
                     int attackOdds = unit.morale * 5 / unit.level;
                     if(unit.stance == 3) {
                        attackOdds = unit.morale;
                     }

                     Main.logDebug("div = " + attackOdds);
                     // A passing roll with an active anchor gives action 33; every other outcome
                     // gives action 35.
                     if(Main.randomBelow(100) <= attackOdds && !isInactive(unit.anchor)) {
                        applyAction(unit, 33);
                     } else {
                        applyAction(unit, 35);
                     }
                  }
               }

               // A type 8 unit below its maxCounter either triggers an alert or calls
               // consumeBonusPoint.
               if(unit.type == 8 && unit.counter < unit.maxCounter) {
                  if(unit.alertLevel >= 100) {
                     // The alert is skipped when the unit already stands on its goal. It is also
                     // skipped in state 5 with flag 524288 when targetEntity has type 32, 36, 39
                     // or 41 and aggroIndex is the last aggro entry.
                     if((unit.state != 5 || unit.targetEntity == null || unit.targetEntity.type != 36 && unit.targetEntity.type != 39 && unit.targetEntity.type != 41 && unit.targetEntity.type != 32 || !unit.hasFlag(524288) || unit.aggro == null || unit.aggroIndex != unit.aggro.length - 1)
                           && (unit.x != unit.goalX || unit.y != unit.goalY)) {
                        unit.alertLevel = 0;
                        advanceTimer(unit, 1000);
                        unit.state = 4;
                        attackTarget(unit, unit, null, 12);
                        applyAction(unit, 43);
                     }
                  } else {
                     consumeBonusPoint(unit);
                  }
               }

               // The fallback runs last and can replace an action chosen earlier in this pass.
               switch(unit.state) {
               case 4:
                  switch(unit.action) {
                  case 0:
                     applyAction(unit, 1);
                     setIdleAnim(unit);
                     break;
                  case 1:
                     {
                        int roll = Main.randomBelow(100);
                        int ranged = 0;
                        int special;
                        // A roll below 50 tries the ranged search first, otherwise the special
                        // search first. The second search runs only if the first returns 0 or
                        // less. Dispatch always checks ranged first, but the unused result stays 0
                        // whenever the first search succeeds, so the roll decides which kind wins.
                        if(roll < 50) {
                           ranged = findRangedTarget(unit);
                           if(ranged <= 0) {
                              special = findSpecialTarget(unit);
                           } else {
                              special = 0;
                           }
                        } else {
                           special = findSpecialTarget(unit);
                           if(special <= 0) {
                              ranged = findRangedTarget(unit);
                           }
                        }

                        // Ranged result 1 gives action 9 and any other positive value gives 10.
                        // Special results 1, 2 and 3 give actions 13, 15 and 17; other positive
                        // values end the case with no action.
                        if(ranged > 0) {
                           if(ranged == 1) {
                              applyAction(unit, 9);
                              break;
                           }

                           applyAction(unit, 10);
                           break;
                        }

                        if(special > 0) {
                           if(special == 1) {
                              applyAction(unit, 13);
                              break;
                           }

                           if(special == 2) {
                              applyAction(unit, 15);
                              break;
                           }

                           if(special == 3) {
                              applyAction(unit, 17);
                           }
                           break;
                        }

                        // The melee search runs only while slotA or slotB is below 3. Result 1
                        // gives action 29 and 2 gives 31.
                        if(unit.slotA < 3 || unit.slotB < 3) {
                           int melee = findMeleeTarget(unit);
                           if(melee > 0) {
                              if(melee == 1) {
                                 applyAction(unit, 29);
                                 break;
                              }

                              if(melee == 2) {
                                 applyAction(unit, 31);
                              }
                              break;
                           }
                        }

                        if(!unit.hasFlag(8388608) && findPickupTarget(unit)) {
                           applyAction(unit, 27);
                           break;
                        }

                        // The unit wanders with action 2 when the roll exceeds flee minus level:
                        // flee 30 at level 5 makes rolls above 25 wander. This step never fires in
                        // hardMode.
                        if(Main.randomBelow(100) > unit.flee - unit.level && !WorldMap.hardMode) {
                           applyAction(unit, 2);
                           break;
                        }

                        // Only the low byte of the anchor's state is compared with 7.
                        if(unit.anchor != null && (unit.anchor.state & 255) == 7) {
                           applyAction(unit, 6);
                           break;
                        }

                        applyAction(unit, 1);
                        setIdleAnim(unit);
                        break;
                     }
                  default:
                     break;
                  }
                  break;
               case 8:
                  // consumeBonusPoint is called only once counter is at or below minCounter, and a
                  // true result cancels the retreat. Otherwise an active anchor gives action 8 and
                  // a missing one gives action 35.
                  if(unit.counter <= unit.minCounter && !consumeBonusPoint(unit) && unit.action != 35) {
                     if(!isInactive(unit.anchor)) {
                        applyAction(unit, 8);
                        break;
                     }

                     applyAction(unit, 35);
                  }
                  break;
               default:
                  break;
               }
            }
         }
      }
   }
}
