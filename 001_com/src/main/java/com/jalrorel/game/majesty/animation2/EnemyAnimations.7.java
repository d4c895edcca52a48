/*
 * Runs the per-tick decision logic for enemy units. It picks whom a unit goes after and stores
 * that choice in its owner field, and it picks stocked objects, explore awards, pickups, special
 * actions and retreats. The pickers all read the shared static state in MapLoader: the gather
 * list, current level, explore award table, hero and rest flag. Main.randomIndex(100) supplies
 * every chance roll, and each roll passes when its result is at most the given chance. A new
 * target is always stored the same way: both waypoint coordinates are cleared to -1, owner is set,
 * and then the action is switched.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {
    public static int[] primaryValues;
    public static int[] secondaryValues;

    /**
     * Re-picks the unit's target while it is idle or guarding, and on its
     * decision tick moves an idle unit that is away from home.
     */
    public static void updateTarget3(Unit unit) {
        Unit fallback;

        // Entry gate. The unit must be in state 4, or in state 8, of kind 5, or fighting its own
        // partner while it has flag 524288. A kind-5 unit whose non-null target is its own partner
        // is always excluded.
        if ((unit.state == 4 || ((unit.state == 8 || unit.kind == 5 || unit.partner != null && unit.partner.owner == unit && unit.owner != unit.partner) && unit.hasFlag(524288))) && (unit.kind != 5 || unit.owner != unit.partner || unit.owner == null)) {
            fallback = null;
            // Re-picking is only considered when the unit has no target, is kind 5, or is being
            // attacked by its partner under the extra kind/state rules. Even then, the roll
            // against attackChance must pass, so an attackChance of 30 re-picks on about a third
            // of ticks.
            if ((unit.owner == null || unit.kind == 5 || unit.partner != null && unit.partner.owner == unit && (unit.kind != 8 && unit.state != 8 || unit.kind == 8 && (unit.owner.category == 3 && unit.owner.attackKind != 2 || unit.owner.category == 5))) && Main.randomIndex(100) <= unit.attackChance) {
                // Flag 4194304 switches the search mode passed to findTargetInRange from 1 to 2.
                // The range and the other arguments stay the same.
                if (unit.hasFlag(4194304)) {
                    fallback = (Unit)findTargetInRange(unit, unit.range, 1, 2, -1, true, -1);
                } else {
                    fallback = (Unit)findTargetInRange(unit, unit.range, 1, 1, -1, true, -1);
                }

                // A category-2 unit without the flag and with no target overrides the search
                // result and goes after its category-3 partner.
                if (unit.category == 2 && !unit.hasFlag(4194304) && unit.owner == null && unit.partner != null && unit.partner.category == 3) {
                    fallback = unit.partner;
                }

                // When the current target has attack kind 2 or 3, a found category-3 candidate is
                // replaced by the current target. The check at the next step then sees owner ==
                // fallback and changes nothing.
                if (unit.owner != null && (unit.owner.attackKind == 2 || unit.owner.attackKind == 3) && fallback != null && fallback.category == 3) {
                    fallback = unit.owner;
                }
            }

            if (fallback != null && unit.owner != fallback) {
                unit.waypointY = -1;
                unit.waypointX = -1;
                // Before retargeting, a type-8 target that points back at this unit is released,
                // so it does not keep a link to a unit that has moved on.
                if (unit.owner != null && unit.owner.type == 8 && unit.owner.owner == unit) {
                    unit.owner.owner = null;
                }

                // A type-8 new target gets the reverse link and its own waypoint cleared. The two
                // units then point at each other.
                if (fallback.type == 8) {
                    fallback.waypointY = -1;
                    fallback.waypointX = -1;
                    fallback.owner = unit;
                }

                unit.owner = fallback;
                switchAction(unit, 3);
            }

            // This state handling runs whether or not a new target was just chosen.
            switch(unit.state) {
                case 4:
                    switch(unit.action) {
                        case 0:
                            switchAction(unit, 1);
                            break;
                        case 1:
                            // An idle unit only acts on ticks that are a multiple of
                            // decisionPeriod, which must be non-zero. With a period of 20, ticks
                            // 40 and 60 qualify and tick 41 does not. The unit is sent home only
                            // if x or y differs from its home tile.
                            if (unit.ticks % unit.decisionPeriod == 0 && (unit.x != unit.homeX || unit.y != unit.homeY)) {
                                // The state, target and action are written directly here, not
                                // through switchAction.
                                unit.state = 5;
                                unit.targetY = -1;
                                unit.targetX = -1;
                                unit.action = 5;
                            }
                    }
            }

        }
    }

    /**
     * Picks a target: first one near a partner that is fighting this unit,
     * then the nearer of two kinds of candidates, and rarely any other one.
     * A current target of attack kind 2 or 3 is kept over one of category 3.
     */
    public static Unit findTarget(Unit unit) {
        Unit target = null;

        Unit partnerOwner;
        if (Main.randomIndex(100) <= 100) {
            // The first search runs only when the partner is targeting this unit, this unit is not
            // already targeting the partner, and the partner lacks flag bit 32. The search uses
            // double range.
            if (unit.partner != null && unit.partner.owner == unit && unit.owner != unit.partner && (unit.partner.flags & 32) == 0) {
                target = (Unit)findTargetInRange(unit, unit.range << 1, 1, 1, -1, true, -1);
            }
        }

        int special;
        // Roughly a 3% chance while idle (action 1), on any level other than 5, marks the search
        // as special. A special search lifts the range cap to 999.
        if (Main.randomIndex(100) <= 3 && unit.action == 1 && MapLoader.currentLevel != 5) {
            special = 1;
        } else {
            special = 0;
        }

        Unit structure;
        // The two-kind search is skipped when a target was already found, or when the current
        // target is of type 41 or 10.
        if (target == null && (unit.owner == null || unit.owner != null && unit.owner.type != 41 && unit.owner.type != 10) && (Main.randomIndex(100) <= 100 || special != 0)) {
            int rangeCap = unit.range;
            if (special != 0) {
                rangeCap = 999;
            }

            // Two searches run with the same range: mode 1 with extra argument 10, and mode 0 with
            // extra argument 41. Their results are compared by Manhattan distance.
            target = (Unit)findTargetInRange(unit, rangeCap, 1, 1, 10, true, -1);
            structure = (Unit)findTargetInRange(unit, rangeCap, 1, 0, 41, true, -1);

            int distToTarget;
            if (target != null) {
                distToTarget = Math.abs(Math.abs(unit.x - target.x) + Math.abs(unit.y - target.y));
            } else {
                // A missing candidate gets distance 9999, so the other candidate wins whenever it
                // exists.
                distToTarget = 9999;
            }

            int distToStructure;
            if (structure != null) {
                distToStructure = Math.abs(Math.abs(unit.x - structure.x) + Math.abs(unit.y - structure.y));
            } else {
                distToStructure = 9999;
            }

            // The comparison is strict, so a tie keeps the first result. Example: a target at dx
            // 3, dy 4 gives 7, a structure at dx 2, dy 2 gives 4, and the structure is chosen.
            if (distToStructure < distToTarget) {
                target = structure;
            }
        }

        // The last-resort search (mode 2) runs only for a unit with no current target, and only
        // when a roll of at most 5 passes.
        if (target == null && unit.owner == null && Main.randomIndex(100) <= 5) {
            target = (Unit)findTargetInRange(unit, unit.range, 1, 2, -1, true, -1);
        }

        if (unit.owner != null && (unit.owner.attackKind == 2 || unit.owner.attackKind == 3)) {
            partnerOwner = unit.owner;
            if (target != null && target.category == 3) {
                target = partnerOwner;
            }
        }

        return target;
    }

    /**
     * Picks one of the stocked objects, nearest first, with a chance that grows
     * with the unit's strength, level and the object's stock. Objects of the
     * unit's own faction are only taken by types 3 and 5.
     */
    public static Unit findAttackTarget(Unit unit) {
        Unit result;
        // Type-8 units never pick a stocked object.
        if (unit.type == 8) {
            result = null;
        } else {
            if (MapLoader.gatherList != null && MapLoader.gatherList.count() > 0) {
                // Objects are tried in the order sortByDistance returns. The first object that
                // passes its roll wins, so nearer objects get the first chance.
                GameObject[] targets = sortByDistance(MapLoader.gatherList, unit);
                int targetCount = targets.length;
                // Example: strength 10, chestCount 3 and level 2 give a base score of 10 + 6 + 2 =
                // 18. Type 4 quadruples it to 72, types 6, 5 and 3 double it to 36, and every
                // other type keeps 18.
                int baseScore = unit.strength + MapLoader.chestCount * 2 + unit.level;
                int adjustedScore;
                if (unit.type == 4) {
                    adjustedScore = baseScore * 4;
                } else if (unit.type == 6) {
                    adjustedScore = baseScore * 2;
                } else if (unit.type == 5) {
                    adjustedScore = baseScore * 2;
                } else if (unit.type == 3) {
                    adjustedScore = baseScore * 2;
                } else {
                    adjustedScore = baseScore;
                }

                for(int index = 0; index < targetCount; ++index) {
                    GameObject target = targets[index];
                    if (target.stock > 0) {
                        // On level 17, a type-0 unit takes the first stocked object of another
                        // faction at once, with no roll.
                        if (MapLoader.currentLevel == 17 && unit.type == 0 && unit.faction != target.faction) {
                            return (Unit)target;
                        }

                        int effectiveScore;
                        int capacityMultiplier;
                        // Objects of the unit's own faction are exempt from this rule when their
                        // type is 28, 26, 29, 27 or 76. Those are scored like foreign objects.
                        if (unit.faction == target.faction && target.type != 28 && target.type != 26 && target.type != 29 && target.type != 27 && target.type != 76) {
                            if (unit.type != 3 && unit.type != 5) {
                                continue;
                            }
                            // For own-faction objects, the score starts from half the strength
                            // instead of the type-scaled score. The stock term is also divided by
                            // twice the health.
                            effectiveScore = unit.strength >> 1;
                            capacityMultiplier = 2;
                        } else {
                            effectiveScore = adjustedScore;
                            capacityMultiplier = 1;
                        }

                        int capacityCheck = capacityMultiplier * target.health;
                        // The divisor is forced to at least 1 so that an object with health 0 does
                        // not cause a division by zero.
                        if (capacityCheck == 0) {
                            capacityCheck = 1;
                        }

                        // Integer division. Example: stock 50, fatigue 10 and health 20 add 40 /
                        // 20 = 2 for a foreign object, but only 40 / 40 = 1 for an own-faction
                        // object. Stock below fatigue lowers the score.
                        effectiveScore += (target.stock - unit.fatigue) / capacityCheck;
                        Main.logMessage("ver=" + effectiveScore);
                        // A failed roll moves on to the next object. If every object fails, or
                        // none has stock, the method returns null.
                        if (Main.randomIndex(100) <= effectiveScore) {
                            return (Unit)target;
                        }
                    }
                }
            }

            result = null;
        }

        return result;
    }

    /**
     * Per-tick decisions for a unit: picks targets, pickups and special
     * actions, chooses the next action while idle and flees when hurt.
     */
    public static void updateUnit(Unit unit) {
        int targetSlot;

        // Main gate. It lets through an idle unit that is not in action 26, 47 or 49. It also lets
        // through a unit in state 8 or 5, or fighting its partner, when it has flag 524288 and is
        // not in action 8, 33, 22 or 21; actions 21 and 22 are allowed only while a partner
        // exists. The same kind-5 exclusion as in updateTarget3 applies.
        if ((unit.state == 4 && unit.action != 26 && unit.action != 47 && unit.action != 49 || (unit.state == 8 || unit.state == 5 || unit.kind == 5 && unit.state == 8 || unit.partner != null && unit.partner.owner == unit && unit.owner != unit.partner) && unit.hasFlag(524288) && (unit.action != 8 && unit.action != 33 && unit.action != 22 && unit.action != 21 || (unit.action == 22 || unit.action == 21) && unit.partner != null)) && (unit.kind != 5 || unit.owner != unit.partner || unit.owner == null)) {
            // An explore award is searched within 2 while the unit has a non-empty path, and
            // within 7 otherwise. A found slot first triggers area effect 10 if its counter is
            // positive, and then it is deleted.
            targetSlot = findTargetIndex(unit, 1, unit.path != null && unit.path.length != 0 ? 2 : 7);
            if (targetSlot >= 0) {
                if (MapLoader.counterSlots[targetSlot] > 0) {
                    applyAreaEffect(null, 10, targetSlot);
                }

                MapLoader.deleteExploreAward(targetSlot);
            }

            // A unit heading for an award (action 50) whose slot has been cleared to -1 goes back
            // to idle. Nothing else runs on this tick.
            if (unit.targetSlot == -1 && unit.action == 50) {
                changeAction(unit, 1);
                setIdleAnim(unit);
            } else {

                // A type-8 unit with no target triggers follow action 13 once level passes 3 while
                // flag bit 1 is clear. It triggers action 14 once level passes 6 while bit 2 is
                // clear. Each case ends the tick.
                if (unit.level > 3 && unit.type == 8 && unit.owner == null) {
                    if (unit.level > 3 && (unit.flags & 1) == 0) {
                        setFollowTarget(unit, unit, null, 13);
                        Game.notifyUnit(unit);
                        return;
                    }

                    if (unit.level > 6 && (unit.flags & 2) == 0) {
                        setFollowTarget(unit, unit, null, 14);
                        Game.notifyUnit(unit);
                        return;
                    }
                } else if (unit.type == 9) {
                    // Type 9 uses castTimer as a cooldown. At 100 or more, with no second target,
                    // it triggers follow action 4, resets the timer to 0 and ends the tick.
                    if (unit.castTimer >= 100 && unit.secondTarget == null) {
                        setFollowTarget(unit, unit, null, 4);
                        unit.castTimer = 0;
                        return;
                    }
                } else if (unit.type == 7) {
                    // A type-7 unit that is in state 8 or has a partner casts magic 19 first, or
                    // magic 9 if 19 does not apply. Each spell is gated by its own flag plus a
                    // clear bit (128 or 64).
                    if (unit.state == 8 || unit.partner != null) {
                        if (unit.hasFlag(32768) && (unit.flags & 128) == 0) {
                            MapLoader.useMagic(unit, null, 19);
                            return;
                        }

                        if (unit.hasFlag(2048) && (unit.flags & 64) == 0) {
                            MapLoader.useMagic(unit, null, 9);
                            return;
                        }
                    }
                } else if (unit.type == 2 && unit.level >= 4 && (unit.flags & 256) == 0 && (unit.state == 8 || unit.partner != null) && unit.owner != null && Math.abs(unit.x - unit.owner.x) <= 12 && Math.abs(unit.y - unit.owner.y) <= 12) {
                    MapLoader.useMagic(unit, null, 27);
                }

                if (unit.action == 24 && unit.enemy != null) {
                    setIdleAnim(unit);
                    changeAction(unit, 1);
                    setIdleAnim(unit);
                } else {
                    Unit partnerCandidate;
                    if (unit.action == 1 && unit.enemy == null && !isInvalid((GameObject)MapLoader.hero)) {
                        changeAction(unit, 24);
                    } else if (unit.type != 8 && unit.action != 21 && unit.action != 22 && unit.action != 3 && (unit.action != 4 || unit.action == 4 && unit.owner != null && Math.abs(unit.x - unit.owner.x) > unit.attackRange && Math.abs(unit.y - unit.owner.y) > unit.attackRange)) {
                        // Joining a fight has priority. The unit first targets its enemy's partner
                        // with action 21, and otherwise the hero's partner with action 22. Each
                        // case is skipped when that partner has flag bit 32 or is already the
                        // target.
                        if (!isInvalid((GameObject)unit.enemy) && unit.enemy.partner != null && unit.owner != unit.enemy.partner && (unit.enemy.partner.flags & 32) == 0) {
                            unit.waypointY = -1;
                            unit.waypointX = -1;
                            unit.owner = unit.enemy.partner;
                            changeAction(unit, 21);
                            return;
                        }

                        if (!isInvalid((GameObject)MapLoader.hero) && MapLoader.hero.partner != null && unit.owner != MapLoader.hero.partner && (MapLoader.hero.partner.flags & 32) == 0) {
                            unit.waypointY = -1;
                            unit.waypointX = -1;
                            unit.owner = MapLoader.hero.partner;
                            changeAction(unit, 22);
                            return;
                        }
                    }

                    // The decision block below runs only for a unit with no target, of kind 5, or
                    // being attacked by its partner. Kind 4 in state 8 and kind 8 outside actions
                    // 23, 51 and 52 are excluded from the partner case.
                    if (unit.owner == null || unit.kind == 5 || unit.partner != null && unit.partner.owner == unit && unit.owner != unit.partner && (unit.state != 8 || unit.state == 8 && unit.kind != 4) && (unit.kind != 8 || unit.action == 23 || unit.action == 52 || unit.action == 51)) {
                        if (unit.type == 8 && unit.action != 24 && unit.health == unit.maxHealth) {
                            partnerCandidate = null;
                            // At full health, a type-8 unit with bonusProgress of 100 or more
                            // looks for a mode-8 candidate. On success, the progress is spent and
                            // work progress grows by 1000. Action 44 is kept; any other action
                            // becomes 43.
                            if (unit.bonusProgress >= 100) {
                                partnerCandidate = (Unit)findTargetInRange(unit, unit.range, 1, 8, -1, true, -1);
                                if (partnerCandidate != null) {
                                    unit.bonusProgress = 0;
                                    unit.state = 4;
                                    setFollowTarget(unit, partnerCandidate, unit, 12);
                                    addWorkProgress(unit, 1000);
                                    if (unit.action != 44) {
                                        changeAction(unit, 43);
                                    }
                                }
                            }

                            // When no candidate was found, a second target is looked up across the
                            // whole map (range 999). Extra argument 2 is tried first, then any
                            // match. A target within half the range on both axes puts the unit
                            // straight into state 4.
                            if (partnerCandidate == null && unit.secondTarget == null && unit.kind != 13) {
                                Unit newObj = (Unit)findTargetInRange(unit, 999, 1, 7, 2, true, -1);
                                if (newObj == null) {
                                    newObj = (Unit)findTargetInRange(unit, 999, 1, 7, -1, true, -1);
                                }

                                if (newObj != null) {
                                    unit.secondTarget = newObj;
                                    changeAction(unit, 44);
                                    if (Math.abs(unit.x - newObj.x) <= unit.range >> 1 && Math.abs(unit.y - newObj.y) <= unit.range >> 1) {
                                        unit.state = 4;
                                        setIdleAnim(unit);
                                    }
                                }
                            }
                        }

                        // Types 1 and 2 copy a nearby mode-5 unit while idle-like with no second
                        // target. They also do this when their second target now has a different
                        // target from their own.
                        if ((unit.type == 2 || unit.type == 1) && (unit.state != 8 && (unit.action == 2 || unit.action == 1 || unit.action == 50 || unit.action == 6) && unit.secondTarget == null || unit.secondTarget != null && unit.secondTarget.owner != null && unit.owner != null && unit.secondTarget.owner != unit.owner)) {
                            byte maxMalus;
                            // Type 1 searches with extra argument 4 and type 2 with 2. Only type 2
                            // then refuses a leader whose target has tier 5 or above.
                            if (unit.type == 1) {
                                maxMalus = 4;
                            } else {
                                maxMalus = 2;
                            }

                            Unit newSecond = (Unit)findTargetInRange(unit, unit.range << 1, 1, 5, maxMalus, true, -1);
                            boolean canAttack = true;
                            if (maxMalus == 2 && newSecond != null && newSecond.owner != null && newSecond.owner.tier >= 5) {
                                canAttack = false;
                            }

                            if (newSecond != null && newSecond != unit.secondTarget && canAttack) {
                                // A leader that is busy fighting or gathering is copied. Its
                                // target is adopted, and its action is copied too, except that
                                // type 1 maps action 4 to 37 and every other busy action to 36.
                                if ((newSecond.action == 3 || newSecond.action == 4 || newSecond.action == 23 || newSecond.action == 52 || newSecond.action == 51 || newSecond.action == 50) && unit.owner != newSecond.owner) {
                                    unit.waypointY = -1;
                                    unit.waypointX = -1;
                                    unit.owner = newSecond.owner;
                                    unit.secondTarget = newSecond;
                                    if (unit.type == 1) {
                                        if (newSecond.action == 4) {
                                            changeAction(unit, 37);
                                        } else {
                                            changeAction(unit, 36);
                                        }
                                    } else {
                                        changeAction(unit, newSecond.action);
                                    }
                                } else if (newSecond.action == 2 && (unit.targetX != newSecond.targetX || unit.targetY != newSecond.targetY)) {
                                    changeAction(unit, newSecond.action);
                                    unit.actionParam = newSecond.actionParam;
                                    unit.secondTarget = newSecond;
                                } else if (unit.type == 1 && newSecond.action == 1 && unit.action != 36 && unit.action != 37 && unit.action != 38) {
                                    changeAction(unit, 1);
                                    setIdleAnim(unit);
                                    return;
                                }
                            }
                        }

                        if (Main.randomIndex(100) <= unit.attackChance) {
                            partnerCandidate = (Unit)findTargetInRange(unit, unit.range, 1, 1, -1, true, -1);
                            // When nothing is found and the partner has category 3 or 5, the
                            // search is retried in mode 0.
                            if (partnerCandidate == null && unit.partner != null && (unit.partner.category == 3 || unit.partner.category == 5)) {
                                partnerCandidate = (Unit)findTargetInRange(unit, unit.range, 1, 0, -1, true, -1);
                            }

                            if (partnerCandidate != null && unit.owner != partnerCandidate) {
                                unit.waypointY = -1;
                                unit.waypointX = -1;
                                unit.owner = partnerCandidate;
                                // Action 4 is kept as it is. Action 35 is re-issued. Otherwise the
                                // target's category chooses between 23 (category 3 or 5) and 3.
                                if (unit.action != 4) {
                                    if (unit.action == 35) {
                                        changeAction(unit, 35);
                                    } else if (partnerCandidate.category != 3 && partnerCandidate.category != 5) {
                                        changeAction(unit, 3);
                                    } else {
                                        changeAction(unit, 23);
                                    }
                                }
                            }
                        }

                        // An idle type-5 unit facing a mode-11 object gets direction 3 and
                        // flagBits masked with 5160 before switching to action 39. This happens on
                        // a roll of at most 30.
                        if (unit.type == 5 && unit.action == 1 && unit.action != 24 && Main.randomIndex(100) <= 30 && (Unit)findTargetInRange(unit, unit.range, 1, 11, -1, true, -1) != null) {
                            unit.direction = 3;
                            unit.flagBits = unit.mask(unit.flagBits, 5160);
                            changeAction(unit, 39);
                        }

                        if (unit.type == 6 && unit.action == 1 && unit.action != 24 && Main.randomIndex(100) <= 100) {
                            partnerCandidate = (Unit)findTargetInRange(unit, unit.range << 1, 1, 6, -1, true, -1);
                            if (partnerCandidate != null) {
                                unit.pendingTarget = partnerCandidate;
                                changeAction(unit, 41);
                            }
                        }

                        // Only an idle unit (action 1) reaches the gathering and roaming choices
                        // below.
                        if (unit.action == 1) {
                            // On level 17, type 0 searches for awards with mode 1 and a limit of
                            // the map width. Every other case uses mode 2 with -1.
                            if (MapLoader.currentLevel == 17 && unit.type == 0) {
                                targetSlot = findTargetIndex(unit, 1, MapLoader.mapWidth);
                                partnerCandidate = findAttackTarget(unit);
                            } else {
                                targetSlot = findTargetIndex(unit, 2, -1);
                                partnerCandidate = findAttackTarget(unit);
                            }

                            // Keep only the nearer of the explore award and the stocked object
                            if (targetSlot >= 0 && partnerCandidate != null) {
                                // Each award takes four entries in exploreAwardData: x at slot*4
                                // and y at slot*4+1, so slot 3 reads indices 12 and 13. The
                                // comparison is strict, so a tie keeps the stocked object.
                                if (Math.abs(unit.x - MapLoader.exploreAwardData[targetSlot << 2]) + Math.abs(unit.y - MapLoader.exploreAwardData[(targetSlot << 2) + 1])
                                        < Math.abs(unit.x - partnerCandidate.x) + Math.abs(unit.y - partnerCandidate.y)) {
                                    partnerCandidate = null;
                                } else {
                                    targetSlot = -1;
                                }
                            }

                            if (partnerCandidate != null) {
                                unit.waypointY = -1;
                                unit.waypointX = -1;
                                unit.owner = partnerCandidate;
                                changeAction(unit, 51);
                                return;
                            }

                            if (targetSlot >= 0) {
                                // The slot is stored as a short. Action 50 heads for it until the
                                // slot is cleared at the start of a later tick.
                                unit.targetSlot = (short)targetSlot;
                                changeAction(unit, 50);
                                return;
                            }

                            // The aggression roll searches double range in mode 3 and engages with
                            // action 23.
                            if (Main.randomIndex(100) <= unit.aggroChance) {
                                partnerCandidate = (Unit)findTargetInRange(unit, unit.range << 1, 1, 3, -1, true, -1);
                                if (partnerCandidate != null && unit.owner != partnerCandidate) {
                                    unit.waypointY = -1;
                                    unit.waypointX = -1;
                                    unit.owner = partnerCandidate;
                                    changeAction(unit, 23);
                                }
                            }

                            if (unit.action != 23 && unit.action != 52) {
                                // When rest is allowed, the roam chance is fixed at 80 instead of
                                // the unit's cowardice value. A pass targets any mode-1 unit on
                                // the whole map with action 4.
                                int roamChance = unit.cowardice;
                                if (MapLoader.restAllowed) {
                                    roamChance = 80;
                                }

                                if (Main.randomIndex(100) <= roamChance) {
                                    partnerCandidate = (Unit)findTargetInRange(unit, 999, 1, 1, -1, true, -1);
                                    if (partnerCandidate != null && unit.owner != partnerCandidate) {
                                        unit.waypointY = -1;
                                        unit.waypointX = -1;
                                        unit.owner = partnerCandidate;
                                        changeAction(unit, 4);
                                    }
                                }
                            }

                            // Precedence is (level * dodgeChance) >> 1, so level 4 and dodgeChance
                            // 10 give a chance of 20. partnerCandidate holds the result of
                            // whichever search ran last.
                            if (unit.type == 5 && partnerCandidate == null && unit.action != 48 && Main.randomIndex(100) <= unit.level * unit.dodgeChance >> 1) {
                                GameObject targetObject = findTargetInRange(unit, unit.range, 1, 10, -1, true, -1);
                                if (targetObject != null) {
                                    unit.pendingTarget = targetObject;
                                    changeAction(unit, 48);
                                }
                            }
                        }

                        // The pickup search runs when the action is not 24, 25 or 46 and the unit
                        // has no target, or is kind 4 or 5 in action 4. A type-8 unit of kind
                        // other than 13 qualifies only when its second target is absent or in
                        // action 25 or 26.
                        if (unit.action != 24 && (unit.type != 8 || unit.type == 8 && unit.kind != 13 && (unit.secondTarget == null || unit.secondTarget != null && (unit.secondTarget.action == 25 || unit.secondTarget.action == 26))) && (unit.owner == null || unit.action == 4 && (unit.kind == 5 || unit.kind == 4)) && unit.action != 25 && unit.action != 46) {
                            // This search passes false as its sixth argument, unlike every other
                            // search in the class.
                            GameObject floater = findTargetInRange(unit, unit.range, 1, 4, -1, false, -1);
                            if (floater != null) {
                                unit.pendingTarget = floater;
                                changeAction(unit, 25);
                            } else if (unit.type == 5) {
                                GameObject newFloater = findTargetInRange(unit, unit.range, 1, 9, -1, true, -1);
                                if (newFloater != null) {
                                    unit.pendingTarget = newFloater;
                                    changeAction(unit, 46);
                                }
                            }

                            // The roll uses rangeChance * 3 / 2 in integer math, so 10 becomes 15.
                            // A found object makes the unit face it with action 40.
                            if (unit.action != 39 && Main.randomIndex(100) <= unit.rangeChance * 3 / 2) {
                                GameObject obj = findTargetInRange(unit, unit.range, 1, 5, 5, true, 39);
                                if (obj != null) {
                                    changeAction(unit, 40);
                                    unit.pendingTarget = obj;
                                    unit.direction = getApproachDirection(unit.x, unit.y, obj.x, obj.y);
                                    setIdleAnim(unit);
                                }
                            }
                        }
                    }

                    if (unit.type == 8) {
                        // A type-8 unit within 10 tiles of its target switches to action 33. When
                        // the target has a partner, a roll against that partner's maxHealth must
                        // pass first.
                        if (unit.owner != null && Math.abs(unit.x - unit.owner.x) <= 10 && Math.abs(unit.y - unit.owner.y) <= 10) {
                            if (unit.owner.partner == null) {
                                changeAction(unit, 33);
                            } else if (Main.randomIndex(100) <= unit.owner.partner.maxHealth) {
                                changeAction(unit, 33);
                            }
                        }
                    } else if (unit.owner != null && unit.owner.category == 2 && unit.owner != unit.lastTarget && (unit.action == 3 || unit.action == 4 || unit.action == 21 || unit.action == 22 || unit.action == 36 || unit.action == 37) && !isInvalid((GameObject)unit.owner) && ((unit.attackKind == 2 || unit.attackKind == 3) && isEnemyInRange(unit, unit.attackRange) || unit.attackKind == 1 && isEnemyInRange(unit, 5))) {
                        unit.lastTarget = unit.owner;
                        // The unit's own health is the divisor, forced to 1 when it is 0.
                        short divisor = unit.health;
                        if (divisor == 0) {
                            divisor = 1;
                        }

                        // Integer ratio of target health to own health. Example: 60 / 20 = 3 gives
                        // 100 - 100 / 3 = 67. A target weaker than the unit gives a ratio of 0,
                        // and so a chance of 0.
                        int chance = unit.owner.health / divisor;
                        int finalChance;
                        if (chance != 0) {
                            finalChance = 100 - 100 / chance;
                        } else {
                            finalChance = 0;
                        }

                        // A type-9 unit of level 4 or more, facing target type 84, 85 or 86 after
                        // elapsed reaches 1020, sets the chance to -1. Attack kind 3 uses the
                        // target's maxHealth as the chance instead.
                        if (unit.type == 9 && (unit.owner.type == 84 || unit.owner.type == 86 || unit.owner.type == 85) && unit.level >= 4 && unit.elapsed >= 1020) {
                            finalChance = -1;
                        } else if (unit.attackKind == 3) {
                            finalChance = unit.owner.maxHealth;
                        }

                        if (unit.type == 1) {
                            finalChance += 10;
                        }

                        Main.logMessage("ver = " + finalChance);
                        if (Main.randomIndex(100) <= finalChance) {
                            // The skill chance shrinks with level. Example: rangeChance 12 at
                            // level 3 gives 60 / 3 = 20. Level must be non-zero here unless attack
                            // kind is 3. A passed roll with a valid enemy gives action 33;
                            // otherwise action 35.
                            int skillChance = unit.rangeChance * 5 / unit.level;
                            if (unit.attackKind == 3) {
                                skillChance = unit.rangeChance;
                            }

                            Main.logMessage("div = " + skillChance);
                            if (Main.randomIndex(100) <= skillChance && !isInvalid((GameObject)unit.enemy)) {
                                changeAction(unit, 33);
                            } else {
                                changeAction(unit, 35);
                            }
                        }
                    }

                    if (unit.type == 8 && unit.health < unit.maxHealth) {
                        if (unit.bonusProgress >= 100) {
                            // A hurt type-8 unit with full bonusProgress restarts its state-4
                            // sequence. This is skipped while it is on the last path step toward a
                            // type 36, 39, 41 or 32 object with flag 524288, and skipped when it
                            // already stands on its target tile. With less than 100 progress, a
                            // bonus point is consumed instead.
                            if ((unit.state != 5 || unit.pendingTarget == null || unit.pendingTarget.type != 36 && unit.pendingTarget.type != 39 && unit.pendingTarget.type != 41 && unit.pendingTarget.type != 32 || !unit.hasFlag(524288) || unit.path == null || unit.pathIndex != unit.path.length - 1) && (unit.x != unit.targetX || unit.y != unit.targetY)) {
                                unit.bonusProgress = 0;
                                addWorkProgress(unit, 1000);
                                unit.state = 4;
                                setFollowTarget(unit, unit, null, 12);
                                changeAction(unit, 43);
                            }
                        } else {
                            consumeBonusPoint(unit);
                        }
                    }

                    int dmg;
                    switch(unit.state) {
                        case 4:
                            switch(unit.action) {
                                case 0:
                                    changeAction(unit, 1);
                                    setIdleAnim(unit);
                                    break;
                                case 1:
                                    targetSlot = 0;
                                    dmg = 0;
                                    // A coin flip decides whether the ranged attack or the target
                                    // skill is tried first. The second is tried only when the
                                    // first returns 0 or less. targetSlot is reused here to hold
                                    // the skill result.
                                    if (Main.randomIndex(100) < 50) {
                                        dmg = tryRangedAttack(unit);
                                        if (dmg <= 0) {
                                            targetSlot = tryTargetSkill(unit);
                                        }
                                    } else {
                                        targetSlot = tryTargetSkill(unit);
                                        if (targetSlot <= 0) {
                                            dmg = tryRangedAttack(unit);
                                        }
                                    }

                                    // A ranged result of 1 gives action 9, and any larger result
                                    // gives 10.
                                    if (dmg > 0) {
                                        if (dmg == 1) {
                                            changeAction(unit, 9);
                                        } else {
                                            changeAction(unit, 10);
                                        }
                                        break;
                                    }

                                    // Skill results 1, 2 and 3 map to actions 13, 15 and 17. A
                                    // larger positive value ends the case with the action
                                    // unchanged.
                                    if (targetSlot > 0) {
                                        if (targetSlot == 1) {
                                            changeAction(unit, 13);
                                        } else if (targetSlot == 2) {
                                            changeAction(unit, 15);
                                        } else if (targetSlot == 3) {
                                            changeAction(unit, 17);
                                        }
                                        break;
                                    }

                                    // Melee is tried only while bonusA or bonusB is below 3.
                                    // Results 1 and 2 map to actions 29 and 31.
                                    if (unit.bonusA < 3 || unit.bonusB < 3) {
                                        dmg = tryMeleeAttack(unit);
                                        if (dmg > 0) {
                                            if (dmg == 1) {
                                                changeAction(unit, 29);
                                            } else if (dmg == 2) {
                                                changeAction(unit, 31);
                                            }
                                            break;
                                        }
                                    }

                                    if (!unit.hasFlag(8388608) && tryRobTarget(unit)) {
                                        changeAction(unit, 27);
                                        break;
                                    }

                                    // The rest chance falls with level: fleeThreshold 40 at level
                                    // 10 gives 30. When rest is allowed, the unit always rests. An
                                    // enemy whose low state byte is 7 triggers action 6 instead of
                                    // idling. A failed roll sends the unit walking with action 2.
                                    if (Main.randomIndex(100) <= unit.fleeThreshold - unit.level || MapLoader.restAllowed) {
                                        if (unit.enemy != null && (unit.enemy.state & 255) == 7) {
                                            changeAction(unit, 6);
                                        } else {
                                            changeAction(unit, 1);
                                            setIdleAnim(unit);
                                        }
                                    } else {
                                        changeAction(unit, 2);
                                    }
                            }

                            break;
                        case 8:
                            // In state 8, a unit at or below retreatThreshold that cannot consume
                            // a bonus point and is not already in action 35 retreats. It uses
                            // action 8 while its enemy is valid and 35 otherwise. The case then
                            // falls through to the empty default.
                            if (unit.health <= unit.retreatThreshold && !consumeBonusPoint(unit) && unit.action != 35) {
                                if (!isInvalid((GameObject)unit.enemy)) {
                                    changeAction(unit, 8);
                                } else {
                                    changeAction(unit, 35);
                                }
                            }
                        default:
                            break;
                    }

                }
            }
        }
    }
}
