/*
 * Static helpers for enemy units: stepping along a grid line, switching a unit's state code,
 * picking a goal tile near a target, pulling a unit back along its stored path to an unblocked
 * tile, and firing attacks once cooldown counters fill. Two static arrays act as shared output
 * buffers. traceLine writes its result cell into attackFrameOrderA, and attackNearbyEnemies reads
 * the box in bounds right after calling computeTileBounds, so a caller must read them before the
 * next call overwrites them. Path entries and random points pack a tile as (x << 16) | y and are
 * unpacked with shifts and 0xFFFF masks. The lookup methods map unit.approach 0–7 to fixed
 * animation ids.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements GameConstants {
    /**
     * Not allocated in this class; traceLine writes indices 0 and 1, so it must hold at least two
     * elements before traceLine runs.
     */
    public static int[] attackFrameOrderA;
    /**
     * Read as minX, minY, maxX, maxY by attackNearbyEnemies after computeTileBounds has run.
     */
    public static int[] bounds = new int[4];

    // Steps count cells along the line from (fromX, fromY) towards (toX, toY) and stores the
    // reached cell in attackFrameOrderA; both entries are -1 when the target is already closer than count.
    public static void traceLine(int fromX, int fromY, int toX, int toY, int count) {
        int deltaX = Math.abs(toX - fromX);
        int deltaY = Math.abs(toY - fromY);
        boolean steep = false;
        int stepX = 0;
        int stepY = 0;
        // The early exit uses Chebyshev distance: from (0,0) to (2,3) with count 4, both deltas
        // are below 4, so the result is (-1,-1).
        if (deltaX < count && deltaY < count) {
            attackFrameOrderA[0] = -1;
            attackFrameOrderA[1] = -1;
        } else {
            // A zero delta leaves the step at 0, so that axis never moves. For a purely horizontal
            // or vertical line, only the major axis changes.
            if (toX - fromX > 0) {
                stepX = 1;
            } else if (toX - fromX < 0) {
                stepX = -1;
            }

            if (toY - fromY > 0) {
                stepY = 1;
            } else if (toY - fromY < 0) {
                stepY = -1;
            }

            int error;
            // After the swap, deltaX always holds the major-axis length. steep records that y is
            // the major axis, and the loop uses it to pick which coordinate gets which step.
            if (deltaY > deltaX) {
                error = deltaY;
                deltaY = deltaX;
                deltaX = error;
                steep = true;
            }

            // This is the Bresenham decision value 2*minor - major. errorStep is added after each
            // major step, and errorReset (2*major) is subtracted at each minor step.
            error = (deltaY << 1) - deltaX;
            int errorStep = deltaY << 1;

            // Each pass makes the pending minor steps and then one major step, so exactly count
            // major steps are taken. The walk is not clamped at the target cell. Trace from (0,0)
            // to (4,2) with count 2: error 0, errorStep 4, errorReset 8. Pass 1 gives y=1, error
            // -8, then x=1, error -4. Pass 2 gives x=2, error 0. The result is (2,1).
            for(int errorReset = deltaX << 1; count > 0; --count) {
                for(; error >= 0; error -= errorReset) {
                    if (steep) {
                        fromX += stepX;
                    } else {
                        fromY += stepY;
                    }
                }

                if (steep) {
                    fromY += stepY;
                } else {
                    fromX += stepX;
                }

                error += errorStep;
            }

            attackFrameOrderA[0] = fromX;
            attackFrameOrderA[1] = fromY;
        }

    }

    /**
     * Only codes 1, 3, 6 and 7 change the unit, and each stores newState in stateCode and sets a
     * different internal state (1→4, 3→8, 6→5, 7→10). Codes 2, 4, 5 and any other value return
     * with the unit untouched.
     */
    public static void setState(Unit unit, int newState) {
        switch(newState) {
            case 1:
                unit.target = null;
                unit.state = 4;
                unit.stateCode = (byte)newState;
                unit.timer = 0;
                unit.linkedUnit = null;
                return;
            case 2:
            case 4:
            case 5:
            default:
                return;
            case 3:
                // Setting both goal coordinates to -1 marks the unit as having no movement goal,
                // the value findFreeTile later overwrites.
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 8;
                unit.stateCode = (byte)newState;
                return;
            case 6:
                unit.goalY = -1;
                unit.goalX = -1;
                unit.state = 5;
                unit.stateCode = (byte)newState;
                unit.target = null;
                // linkedUnit is set only in case 6, after target has been cleared, to whatever
                // findNearestPickup returns for this unit.
                unit.linkedUnit = findNearestPickup(unit);
                return;
            case 7:
                // Case 7 sets state and phase to 10, zeroes the timer and drops the attacker
                // reference. It then writes 0 to the tile flag under the unit, the same flag
                // backtrackPath sets to 1 on the tile a unit moves onto.
                unit.reset();
                unit.timer = 0;
                unit.state = 10;
                unit.phase = 10;
                unit.stateCode = (byte)newState;
                unit.attacker = null;
                MapLoader.setTileFlag(unit.posX, unit.posY, 0);
                if (unit.linkedUnit != null) {
                    Unit linked;
                    // The linked listener hears unitRemoved only when a linked unit exists and has
                    // a listener registered; otherwise nothing is notified.
                    if ((linked = (Unit)unit.linkedUnit).listener != null) {
                        linked.listener.unitRemoved(unit);
                    }
                }

        }
    }

    /**
     * Draws random points from getRandomGoingPoint around the target until one is acceptable. A
     * point is accepted if it is the unit's own tile, lies within unit.range of the target on both
     * axes, or lies within maxDistance of the unit on both axes. An accepted point is written to
     * goalX/goalY. After 51 rejected draws the method logs and returns with the old goal left in
     * place.
     */
    public static void findFreeTile(Unit unit, int targetX, int targetY, int maxDistance) {
        int y = 0;
        int x = 0;
        int attempts = 0;
        boolean failed;

        while (true) {
            int point = getRandomGoingPoint(targetX, targetY, 0, unit.range);
            // A return of -1 would unpack to (0xFFFF, 0xFFFF), so it is skipped, though it still
            // counts as an attempt.
            if (point != -1) {
                x = point >> 16 & '\uffff';
                y = point & '\uffff';
                if (x == unit.posX && y == unit.posY || Math.abs(x - targetX) <= unit.range && Math.abs(y - targetY) <= unit.range) {
                    failed = false;
                    break;
                }

                if (Math.abs(x - unit.posX) <= maxDistance && Math.abs(y - unit.posY) <= maxDistance) {
                    failed = false;
                    break;
                }
            }

            // attempts is incremented after every rejected draw, so the loop ends on the 51st
            // failure, when attempts reaches 51.
            if (++attempts > 50) {
                Main.debug("!!!!!!!!!!!!!!!!!! if (count > 50) {");
                failed = true;
                break;
            }
        }

        if (!failed) {
            unit.goalX = x;
            unit.goalY = y;
        }

    }

    /**
     * Returns true only when tile is 3, expected is 1, and objectType is none of the fourteen
     * listed types. Any other tile or expected value gives false whatever the type.
     */
    public static boolean isPassableTile(int objectType, int tile, int expected) {
        return tile == 3 && expected == 1 && objectType != 49 && objectType != 51 && objectType != 52 && objectType != 53 && objectType != 45 && objectType != 40 && objectType != 42 && objectType != 47 && objectType != 13 && objectType != 14 && objectType != 26 && objectType != 27 && objectType != 28 && objectType != 29;
    }

    public static boolean backtrackPath(Unit unit, int offset, boolean extended) {
        // The start index counts offset steps back from the path end, is capped at pathIndex +
        // lookAhead, and is then clamped to the last entry. Example: path length 50, offset 0,
        // pathIndex 5, not extended gives 49, capped to 15.
        int index = unit.path.length - 1 - offset;
        int lookAhead = 20;
        if (!extended) {
            lookAhead = 10;
        }

        if (index > unit.pathIndex + lookAhead) {
            index = unit.pathIndex + lookAhead;
        }

        // A negative offset would push the index past the end, so it is clamped to the last entry.
        if (index >= unit.path.length) {
            index = unit.path.length - 1;
        }

        // An empty path, or an offset of at least the path length, leaves the index negative and
        // returns false with the unit untouched.
        if (index < 0) {
            return false;
        } else {
            int tileX = unit.path[index] >> 16 & '\uffff';
            int tileY = unit.path[index] & '\uffff';
            int freeIndex = index;
            boolean found = true;
            // Bit 1 of tileFlags is the blocked bit tested here and in the backward search. If the
            // chosen tile is clear, it is used directly.
            if ((MapLoader.tileFlags[tileX][tileY] >> 1 & 1) == 1) {
                // walk back along the path to the last tile without the blocked bit
                found = false;
                for (int step = index; step >= 0; --step) {
                    int stepTileX = unit.path[step] >> 16 & '\uffff';
                    int stepTileY = unit.path[step] & '\uffff';
                    if ((MapLoader.tileFlags[stepTileX][stepTileY] >> 1 & 1) != 1) {
                        freeIndex = step;
                        found = true;
                        break;
                    }
                }
            }

            // The order matters: the old tile's flag is cleared before setPosition changes
            // posX/posY, and the new tile is flagged afterwards. Both step counters are reset so
            // movement restarts cleanly at freeIndex.
            if (found) {
                unit.pathStepA = 0;
                unit.pathStepB = 0;
                unit.pathIndex = freeIndex;
                unit.setFlag(524288, true);
                MapLoader.setTileFlag(unit.posX, unit.posY, 0);

                int newX = unit.path[freeIndex] >> 16 & '\uffff';
                int newY = unit.path[freeIndex] & '\uffff';
                setPosition(unit, newX, newY);
                MapLoader.setTileFlag(unit.posX, unit.posY, 1);
                // A backup coordinate of -1 means that backup tile is unset, so its flag is
                // cleared only when both of its coordinates are set.
                if (unit.backupX != -1 && unit.backupY != -1) {
                    MapLoader.setTileFlag(unit.backupX, unit.backupY, 0);
                }

                if (unit.backupX2 != -1 && unit.backupY2 != -1) {
                    MapLoader.setTileFlag(unit.backupX2, unit.backupY2, 0);
                }

                return true;
            } else {
                // Reached only when every entry from index back to 0 has the blocked bit set. The
                // path is rebuilt and the unit stays where it is.
                rebuildPath(unit);
                return false;
            }
        }
    }

    public static final boolean canTarget(Unit unit, Unit other) {
        // Example: other has flag 512, unit lacks it, fightTime 450 plus bonusAge 60 is 510, so
        // the result is true. With a total of 499 the result is false.
        return other.hasFlag(512) && !unit.hasFlag(512) && unit.fightTime + unit.bonusAge >= 500;
    }

    public static boolean isInactive(GameObject obj) {
        // null counts as inactive, so callers may pass an empty slot directly. The low-byte test
        // matches any state whose lowest byte is 12, such as 268 (0x10C).
        return obj == null || obj.state == 1048576 || obj.state == 6 || obj.state == 11 || obj.state == 10 || (obj.state & 255) == 12 || obj.hasFlag(4);
    }

    /**
     * Only kinds 9 and 7 can attack here; every other kind returns false. The return value is true
     * only on the call that actually delivers an attack.
     */
    public static boolean updateTarget4(Unit unit) {
        if (unit.kind == 9) {
            // While a kind-9 unit is in phase 13, the method waits for the animation to finish,
            // switches to idle and returns false.
            if (unit.phase == 13) {
                if (unit.animator.isFinished()) {
                    setIdleAnim(unit);
                } else {
                    return false;
                }
            } else {
                boolean attacked = false;
                // The special attack needs level 4 or higher, a target of kind 84, 85 or 86
                // without flag 4096, and cooldownA of at least 1020. It takes precedence over the
                // ordinary attack and clears target after passing it to setFollowTarget with code
                // 17.
                if (unit.level >= 4 && unit.target != null && (unit.target.flags & 4096) == 0 && unit.cooldownA >= 1020 && (unit.target.kind == 84 || unit.target.kind == 86 || unit.target.kind == 85)) {
                    attacked = true;
                    unit.cooldownA = 0;
                    setPostAnim(unit);
                    unit.animator.setPlaying(false);
                    setFollowTarget(unit, unit.target, unit, 17);
                    unit.target = null;
                } else if (unit.cooldownB >= 100) {
                    unit.target.attacker = unit;
                    attacked = true;
                    unit.cooldownB = 0;
                    setPostAnim(unit);
                    unit.animator.setPlaying(false);
                    // The partner is passed as the follow source only when this unit's holdCount
                    // has reached holdMax and a partner exists whose holdCount lies strictly
                    // between 0 and its holdMax. Otherwise the unit passes itself.
                    if (unit.holdCount < unit.holdMax || unit.partner == null || unit.partner.holdCount >= unit.partner.holdMax || unit.partner.holdCount <= 0) {
                        setFollowTarget(unit, unit.target, unit, 15);
                    } else {
                        setFollowTarget(unit, unit.target, unit.partner, 15);
                    }

                    CombatEvents.onAttack(unit);
                }

                // When no attack fires, the unit returns to idle unless it is in phase 4.
                if (!attacked && unit.phase != 4) {
                    setIdleAnim(unit);
                }

                return attacked;
            }
        } else if (unit.kind == 7) {
            // Kind 7 checks four attacks in fixed priority order: flag 8192 with cooldownC, flag
            // 16384 with cooldownD, flag 32 with cooldownF, then the plain cooldownE attack. Only
            // the first ready one is considered. Each takes two calls: the first faces the target,
            // starts the post animation and returns false. A later call that finds phase 13 and
            // the animator done on expectedStep delivers the effect, zeroes that cooldown and
            // returns true.
            if (unit.hasFlag(8192) && unit.cooldownC >= 150) {
                if (unit.phase != 13) {
                    unit.approach = getApproachDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    setPostAnim(unit);
                    return false;
                }

                if (unit.animator.done && unit.animator.frame == unit.expectedStep) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.cooldownC = 0;
                    // A target of kind 85 with flag 4096 swaps the two object arguments of
                    // applyObjectMagic relative to every other target.
                    if (unit.target.kind == 85 && (unit.target.flags & 4096) != 0) {
                        MapLoader.applyObjectMagic((GameObject) unit, unit.target, 25);
                    } else {
                        MapLoader.applyObjectMagic((GameObject) unit.target, unit, 25);
                    }

                    CombatEvents.onAttack(unit);
                    return true;
                }
            } else if (unit.hasFlag(16384) && unit.cooldownD >= 60) {
                if (unit.phase != 13) {
                    unit.approach = getApproachDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    setPostAnim(unit);
                    return false;
                }

                if (unit.animator.done && unit.animator.frame == unit.expectedStep) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.cooldownD = 0;
                    addProjectile(unit, 0x3000, unit.target, 19, -1, unit.animA, unit.animB);
                    CombatEvents.onAttack(unit);
                    return true;
                }
            } else if (unit.hasFlag(32) && unit.cooldownF >= 40) {
                if (unit.phase != 13) {
                    unit.approach = getApproachDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    setPostAnim(unit);
                    return false;
                }

                if (unit.animator.done && unit.animator.frame == unit.expectedStep) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.cooldownF = 0;
                    attackNearby(unit, 18);
                    CombatEvents.onAttack(unit);
                    return true;
                }
            } else if (unit.cooldownE >= 20) {
                if (unit.phase != 13) {
                    unit.approach = getApproachDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    setPostAnim(unit);
                    return false;
                }

                if (unit.animator.done && unit.animator.frame == unit.expectedStep) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.cooldownE = 0;
                    addProjectile(unit, 0x3000, unit.target, 17, -1, unit.animA, unit.animB);
                    CombatEvents.onAttack(unit);
                    return true;
                }
            } else if (unit.animator.isFinished() || isInactive((GameObject) unit.target)) {
                setIdleAnim(unit);
            }
        }

        return false;
    }

    /**
     * Fires up to three projectiles of type 31, one for each animation pair (A/B, C/D, E/F), each
     * at most once. For approach d, pair A/B takes a target in direction d+1 mod 8, C/D one in
     * direction d, and E/F one in d-1 mod 8. For approaches 0–3, the d+1 slot needs level 3 and
     * the d-1 slot level 2 or more; for approaches 4–7 these level requirements are reversed.
     */
    public static void assignAttackers(Unit unit) {
        unit.targetList = null;
        int targetCount = 1;
        boolean diagAssigned = false;
        int backwardCount = 0;
        boolean backwardAssigned = false;
        boolean forwardAssigned = false;
        // targetList is cleared first so a null after the search means no list was built. In that
        // case a single pass uses unit.target.
        findTargetInRange(unit, unit.sightRange, 1, 1, -1, true, -1);
        if (unit.targetList != null) {
            targetCount = unit.targetList.length;
        }

        // backwardCount counts every filled slot, not only C/D, so the loop stops once all three
        // are filled.
        for(int i = 0; i < targetCount && backwardCount < 3; ++i) {
            GameObject target;
            if (unit.targetList != null) {
                target = unit.targetList[i];
            } else {
                target = unit.target;
            }
            switch(unit.approach) {
                case 0:
                    if (!forwardAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 1) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 0) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 7) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 1:
                    if (!forwardAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 2) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 1) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 0) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 2:
                    if (!forwardAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 3) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 2) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 1) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 3:
                    if (!forwardAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 4) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 3) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 2) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 4:
                    if (!forwardAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 5) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 4) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 3) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 5:
                    if (!forwardAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 6) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 5) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 4) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 6:
                    if (!forwardAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 7) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 6) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 5) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
                    break;
                case 7:
                    if (!forwardAssigned && unit.level >= 2 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 0) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animA, unit.animB);
                        forwardAssigned = true;
                        ++backwardCount;
                    } else if (!backwardAssigned && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 7) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animC, unit.animD);
                        backwardAssigned = true;
                        ++backwardCount;
                    } else if (!diagAssigned && unit.level == 3 && getApproachDirection(unit.posX, unit.posY, target.posX, target.posY) == 6) {
                        addProjectile(unit, 0x3000, (Unit) target, 31, -1, unit.animE, unit.animF);
                        diagAssigned = true;
                        ++backwardCount;
                    }
            }
        }

        // Each slot still unfilled after the scan fires at unit.target, as long as both of its
        // animation ids are set (not -1).
        if (!forwardAssigned && unit.animA != -1 && unit.animB != -1) {
            addProjectile(unit, 0x3000, unit.target, 31, -1, unit.animA, unit.animB);
        }

        if (!backwardAssigned && unit.animC != -1 && unit.animD != -1) {
            addProjectile(unit, 0x3000, unit.target, 31, -1, unit.animC, unit.animD);
        }

        if (!diagAssigned && unit.animE != -1 && unit.animF != -1) {
            addProjectile(unit, 0x3000, unit.target, 31, -1, unit.animE, unit.animF);
        }

    }

    /**
     * The ids rise in approach order 2, 0, 1, 7, 4, 3, 5, 6 (41033 to 41040), and any approach
     * outside 0–7 gives -1. getHitAnim follows the same order from 41041, and getIconAnim from
     * 6189.
     */
    public static int getAttackAnim(Unit unit) {
        switch(unit.approach) {
            case 0:
                return 41034;
            case 1:
                return 41035;
            case 2:
                return 41033;
            case 3:
                return 41038;
            case 4:
                return 41037;
            case 5:
                return 41039;
            case 6:
                return 41040;
            case 7:
                return 41036;
            default:
                return -1;
        }
    }

    public static int getHitAnim(Unit unit) {
        switch(unit.approach) {
            case 0:
                return 41042;
            case 1:
                return 41043;
            case 2:
                return 41041;
            case 3:
                return 41046;
            case 4:
                return 41045;
            case 5:
                return 41047;
            case 6:
                return 41048;
            case 7:
                return 41044;
            default:
                return -1;
        }
    }

    public static int getIconAnim(Unit unit) {
        switch(unit.approach) {
            case 0:
                return 6190;
            case 1:
                return 6191;
            case 2:
                return 6189;
            case 3:
                return 6194;
            case 4:
                return 6193;
            case 5:
                return 6195;
            case 6:
                return 6196;
            case 7:
                return 6192;
            default:
                return -1;
        }
    }

    public static boolean transferPoints(Unit unit) {
        boolean transferred;
        if (unit.linkedUnit == null) {
            transferred = false;
        } else {
            // Two thirds of the carried count, rounded down, moves per call. Example: carried 10
            // gives 6 with 4 left. Carried 4 gives 2 with 2 left. Carried 2 gives 1 with 1 left,
            // which then rounds up to 2 with 0 left.
            int amount = (unit.linkedUnit.carriedCount << 1) / 3;
            unit.linkedUnit.carriedCount -= amount;
            // A single leftover point is always transferred with this batch, so the count cannot
            // get stuck at 1, where two thirds rounds down to 0.
            if (unit.linkedUnit.carriedCount == 1) {
                amount++;
                unit.linkedUnit.carriedCount = 0;
            }

            addProgress(unit, amount);
            // Returns true while points remain and some moved this call. Otherwise the carried
            // count is zeroed and movement is switched off, which also covers a linked unit that
            // carried nothing.
            if (unit.linkedUnit.carriedCount > 0 && amount > 0) {
                transferred = true;
            } else {
                unit.linkedUnit.carriedCount = 0;
                unit.movement.setActive(false);
                transferred = false;
            }
        }

        return transferred;
    }

    public static void attackNearbyEnemies(Unit unit) {
        computeTileBounds(unit.posX, unit.posY, unit.radius, MapLoader.gridCells.length, MapLoader.gridCells[0].length);
        int minX = bounds[0];
        int minY = bounds[1];
        int maxX = bounds[2];
        int maxY = bounds[3];
        boolean hitObject = false;

        for(int tx = minX; tx <= maxX; ++tx) {
            for(int ty = minY; ty <= maxY; ++ty) {
                for(ObjectList cell = MapLoader.gridCells[tx][ty]; cell != null; cell = cell.next()) {
                    GameObject obj = cell.getObject();
                    // An object is hit only if it is active, belongs to group 1, 2, 3 or 5, and is
                    // in a different faction from the unit and not faction 3. It must also lack
                    // flags 1024 and 32, lie in the unit's approach direction, and sit within
                    // radius on both axes. Each hit gets its own random roll between minRand and
                    // maxRand.
                    if (!isInactive(obj) && (obj.group == 1 || obj.group == 2 || obj.group == 3 || obj.group == 5)
                            && unit.faction != obj.faction && obj.faction != 3 && (obj.flags & 1024) == 0 && (obj.flags & 32) == 0
                            && getApproachDirection(unit.posX, unit.posY, obj.posX, obj.posY) == unit.approach
                            && Math.abs(obj.posX - unit.posX) <= unit.radius && Math.abs(obj.posY - unit.posY) <= unit.radius) {
                        ((Unit)obj).onEvent(3, unit, Main.randomRange(unit.minRand, unit.maxRand));
                        hitObject = true;
                    }
                }
            }
        }

        // The current target takes the event only when the area scan hit nothing, so it is never
        // struck twice in one call.
        if (!hitObject && unit.target != null) {
            unit.target.onEvent(3, unit, Main.randomRange(unit.minRand, unit.maxRand));
        }
    }

    public static void spawnEffect(Unit unit) {
        // The spawned child is not placed on the map here. Its tile and position are passed as
        // given to applyTileMagic with code 30.
        Unit child = createSpawn(unit, false, 87, -1);
        MapLoader.applyTileMagic(child.tileX, child.tileY, child.posX, child.posY, null, 30);
    }

    public static int getTileIndex(int kind) {
        // Always passes 1 as the second argument of getItemSpriteId, so only kind varies the
        // result.
        return getItemSpriteId(kind, 1);
    }
}
