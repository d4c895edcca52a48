/*
 * Helper routines for combat between units on a tile grid. They step a point along a line, switch
 * a unit's mode, pick a destination near a tile or a retreat tile on the unit's path, decide when
 * units of type 9 and type 7 strike, choose which projectiles a unit fires, map facing directions
 * to animation and sprite ids, drain charge from a linked entity and hit enemies in front of a
 * unit. Two static arrays carry results between calls: walkLine writes attackFrames, and
 * calcAttackBounds fills bounds, which attackNearbyEnemies then reads. Grid points are often
 * packed into one int, with x in the high 16 bits and y in the low 16 bits, as in path entries and
 * getRandomGoingPoint results. Units free and take WorldMap cells with setBlocked when they leave
 * or move, as in setMode mode 7 and retreatAlongPath.
 */
package com.jalrorel.game.majesty.combat;

public class EnemyAnimations implements Updatable {
    /**
     * Output of walkLine: index 0 receives x and index 1 receives y. The array has no initializer
     * here, so it must be assigned an array of at least two elements before walkLine runs.
     */
    public static int[] attackFrames;
    /**
     * Search rectangle as {firstX, firstY, lastX, lastY}, filled by calcAttackBounds and read by
     * attackNearbyEnemies as inclusive loop limits. It is shared static state, so each
     * calcAttackBounds call overwrites it.
     */
    public static int[] bounds = new int[4];

    // Walks a line from (x1, y1) towards (x2, y2) for the given number of steps and stores the
    // reached point in attackFrames; both values are -1 when the end point is already within reach.
    public static void walkLine(final int x1, final int y1, final int x2, final int y2, int steps) {
        // Absolute distances on each axis. The early exit below tests them on each axis separately
        // (Chebyshev style), not as a true distance.
        final int dx = Math.abs(x2 - x1);
        final int dy = Math.abs(y2 - y1);
        // Example: from (0,0) to (1,1) with steps 2, both distances are under 2, so the -1 pair is
        // written. With steps 0 or less this test fails, the loop below never runs and the start
        // point is stored.
        if (dx < steps && dy < steps) {
            attackFrames[1] = -1;
            attackFrames[0] = -1;
        }
        else {
            // Each axis steps by -1, 0 or +1 according to the sign of the difference.
            int stepX;
            if (x2 - x1 > 0) {
                stepX = 1;
            }
            else if (x2 - x1 < 0) {
                stepX = -1;
            }
            else {
                stepX = 0;
            }
            int stepY;
            if (y2 - y1 > 0) {
                stepY = 1;
            }
            else if (y2 - y1 < 0) {
                stepY = -1;
            }
            else {
                stepY = 0;
            }
            int n4;
            int n5;
            int n6;
            // n4 is the longer (major) axis distance and n5 the shorter (minor) one. n6 is 1 when
            // y is the major axis. When dx equals dy, x counts as major. Past the early exit the
            // major distance is at least steps, so it is positive whenever the loop runs.
            if (dy > dx) {
                n4 = dy;
                n5 = dx;
                n6 = 1;
            }
            else {
                n4 = dx;
                n5 = dy;
                n6 = 0;
            }
            int x3 = x1;
            int y3 = y1;
            // Integer error term of a Bresenham line. Trace (0,0) to (4,2) with steps 2: major 4,
            // minor 2, n7 starts at 0. Step 1: n7>=0 moves y to 1 and n7 becomes -8, then x goes
            // to 1 and n7 becomes -4. Step 2: only x moves to 2 and n7 becomes 0. The result is
            // (2,1).
            int n7 = (n5 << 1) - n4;
            while (steps > 0) {
                // Any pending minor-axis move is made before the major-axis move of the same step,
                // so a diagonal move happens as one step.
                while (n7 >= 0) {
                    if (n6 != 0) {
                        x3 += stepX;
                    }
                    else {
                        y3 += stepY;
                    }
                    n7 -= n4 << 1;
                }
                if (n6 != 0) {
                    y3 += stepY;
                }
                else {
                    x3 += stepX;
                }
                n7 += n5 << 1;
                --steps;
            }
            // Only the final point is kept. The tiles passed through are not recorded.
            attackFrames[0] = x3;
            attackFrames[1] = y3;
        }
    }

    /**
     * Sets mode 1, 3, 6 or 7 together with the state number that goes with it. Any other n falls
     * to the default case and leaves the unit unchanged.
     */
    public static void setMode(final Unit unit, final int n) {
        switch (n) {
            // Mode 1 drops the target entity and the linked unit and restarts the idle count. It
            // does not touch targetX or targetY.
            case 1: {
                unit.target = null;
                unit.state = 4;
                unit.mode = (byte)n;
                unit.idleTicks = 0;
                unit.linkedUnit = null;
                break;
            }
            // Mode 3 clears the destination point but keeps the target entity.
            case 3: {
                unit.targetY = -1;
                unit.targetX = -1;
                unit.state = 8;
                unit.mode = (byte)n;
                break;
            }
            // Mode 6 clears both the destination point and the target, then links the unit to
            // whatever findLinkedEntity returns.
            case 6: {
                unit.targetY = -1;
                unit.targetX = -1;
                unit.state = 5;
                unit.mode = (byte)n;
                unit.target = null;
                unit.linkedUnit = findLinkedEntity(unit);
                break;
            }
            // Mode 7 frees the unit's map cell. Because state 10 is one of the states isInactive
            // reports, the unit stops counting as active for other checks, such as the scan in
            // attackNearbyEnemies.
            case 7: {
                unit.clearState();
                unit.idleTicks = 0;
                unit.state = 10;
                unit.tick = 10;
                unit.mode = (byte)n;
                unit.attacker = null;
                WorldMap.setBlocked(unit.posX, unit.posY, 0);
                // The linked unit's observer, if any, is told this unit was removed. This happens
                // after the cell is freed.
                if (unit.linkedUnit != null) {
                    final Unit unit2 = (Unit)unit.linkedUnit;
                    if (unit2 != null && unit2.observer != null) {
                        unit2.observer.notifyRemoved(unit);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // Picks a random point around (n, n2) that lies near that tile or near the unit and makes it the unit's target.
    public static void moveNearTile(final Unit unit, final int n, final int n2, final int n3) {
        boolean b;
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        while (true) {
            // A result of -1 means no point was found. Any other result packs x in bits 16 to 31
            // and y in bits 0 to 15.
            final int randomGoingPoint = getRandomGoingPoint(n, n2, 0, unit.range);
            if (randomGoingPoint != -1) {
                n4 = (randomGoingPoint >> 16) & 0xFFFF;
                n5 = randomGoingPoint & 0xFFFF;
                // A point is accepted if it is the unit's own tile, or if it lies within
                // unit.range of (n, n2) on both axes.
                if ((n4 == unit.posX && n5 == unit.posY) || (Math.abs(n4 - n) <= unit.range && Math.abs(n5 - n2) <= unit.range)) {
                    b = false;
                    break;
                }
                // Otherwise it is still accepted if it lies within n3 of the unit on both axes.
                if (Math.abs(n4 - unit.posX) <= n3 && Math.abs(n5 - unit.posY) <= n3) {
                    b = false;
                    break;
                }
            }
            // The counter reaches 51 on the 51st pass, so at most 51 draws are made. A pass that
            // returns -1 still uses up one try.
            if (++n6 > 50) {
                Main.logDebug("!!!!!!!!!!!!!!!!!! if (count > 50) {");
                b = true;
                break;
            }
        }
        // After a failed search, targetX and targetY keep their old values.
        if (!b) {
            unit.targetX = n4;
            unit.targetY = n5;
        }
    }

    /**
     * True only when n2 is 3, n3 is 1 and n is none of the fourteen listed values. Adding or
     * removing a value changes the result for that n only.
     */
    public static boolean isSpecialTile(final int n, final int n2, final int n3) {
        return n2 == 3 && n3 == 1 && n != 49 && n != 51 && n != 52 && n != 53 && n != 45 && n != 40 && n != 42 && n != 47 && n != 13 && n != 14 && n != 26 && n != 27 && n != 28 && n != 29;
    }

    /**
     * Picks a path index n entries back from the path's end. It is capped at pathIndex + 10, or
     * pathIndex + 20 when b is true, and at the last index. Example: path length 30, n 5,
     * pathIndex 8, b false gives 24, capped to 18. If the tile there has flag bit 1 set, an
     * earlier tile is used. On success the unit is placed there.
     */
    public static boolean retreatAlongPath(final Unit unit, final int n, final boolean b) {
        int n2 = unit.path.length - 1 - n;
        int n3 = 10;
        if (b) {
            n3 = 20;
        }
        if (n2 > unit.pathIndex + n3) {
            n2 = unit.pathIndex + n3;
        }
        // This cap only matters when n is negative, since length - 1 - n is otherwise already
        // within range.
        if (n2 >= unit.path.length) {
            n2 = unit.path.length - 1;
        }
        // A negative index happens when n is at least the path length. The method then returns
        // without moving the unit or rebuilding the path.
        if (n2 < 0) {
            return false;
        }
        final int n4 = unit.path[n2] >> 16 & 0xFFFF;
        final int n5 = unit.path[n2] & 0xFFFF;
        int n6;
        boolean b2;
        if ((WorldMap.tileFlags[n4][n5] >> 1 & 0x1) == 0x1) {
            // walk back along the path to the nearest tile without that flag
            n6 = n2;
            while (true) {
                // No earlier tile without the flag exists. The reset of n6 is not used, because b2
                // is false and the path is rebuilt instead.
                if (n6 < 0) {
                    n6 = n2;
                    b2 = false;
                    break;
                }
                final int x = unit.path[n6] >> 16 & 0xFFFF;
                final int y = unit.path[n6] & 0xFFFF;
                if ((WorldMap.tileFlags[x][y] >> 1 & 0x1) == 0x0) {
                    b2 = true;
                    break;
                }
                --n6;
            }
        }
        else {
            n6 = n2;
            b2 = true;
        }
        // The old cell must be freed before setPosition and the new one blocked after it.
        // Otherwise the wrong cell would stay blocked. Pending movement is zeroed so the jump is
        // not followed by leftover motion.
        if (b2) {
            unit.moveX = 0;
            unit.moveY = 0;
            unit.pathIndex = n6;
            unit.setFlag(524288, true);
            WorldMap.setBlocked(unit.posX, unit.posY, 0);
            setPosition(unit, unit.path[n6] >> 16 & 0xFFFF, unit.path[n6] & 0xFFFF);
            WorldMap.setBlocked(unit.posX, unit.posY, 1);
            // The alternate and back cells are freed only when they are set, with -1 meaning
            // unset.
            if (unit.altX != -1 && unit.altY != -1) {
                WorldMap.setBlocked(unit.altX, unit.altY, 0);
            }
            if (unit.backX != -1 && unit.backY != -1) {
                WorldMap.setBlocked(unit.backX, unit.backY, 0);
            }
            return true;
        }
        // Reached only when every tile from the chosen index back to index 0 has flag bit 1 set.
        rebuildPath(unit);
        return false;
    }

    /**
     * True when unit2 has flag 512, the unit does not, and the unit's experience plus bonusXp is
     * at least 500. For example, 480 + 20 qualifies but 480 + 19 does not.
     */
    public static final boolean isThreatening(final Unit unit, final Unit unit2) {
        return unit2.hasFlag(512) && !unit.hasFlag(512) && unit.experience + unit.bonusXp >= 500;
    }

    /**
     * Null counts as inactive. The low-byte test matches any state whose lowest byte is 0x0C, for
     * example 0x10C (268) as well as 12.
     */
    public static boolean isInactive(final Entity entity) {
        return entity == null || entity.state == 1048576 || entity.state == 6 || entity.state == 11 || entity.state == 10 || (entity.state & 0xFF) == 0xC || entity.hasFlag(4);
    }

    /**
     * Handles one tick of an attack for type 9 and type 7 units and returns true only on the call
     * where a hit is made. Units of any other type return false without changes. A tick value of
     * 13 marks the phase where the attack animation is playing.
     */
    public static boolean updateAttack(final Unit unit) {
        boolean b = false;
        if (unit.type == 9) {
            if (unit.tick != 13) {
                // Special strike: needs level 4 or more, a cooldown of at least 1020, and a target
                // of type 84, 85 or 86 without flag 0x1000. It uses attack kind 17 and then drops
                // the target. Unlike the ordinary strike, it does not call finishTurn.
                if (unit.level >= 4 && unit.target != null && (unit.target.flags & 0x1000) == 0x0 && unit.cooldownA >= 1020 && (unit.target.type == 84 || unit.target.type == 86 || unit.target.type == 85)) {
                    unit.cooldownA = 0;
                    updateSpecialState(unit);
                    unit.animator.setLoop(false);
                    attackTarget(unit, unit.target, unit, 17);
                    unit.target = null;
                    b = true;
                }
                else if (unit.counterA >= 100) {
                    unit.target.attacker = unit;
                    unit.counterA = 0;
                    updateSpecialState(unit);
                    unit.animator.setLoop(false);
                    // When the unit's own ammo is full and its partner has some ammo but not a
                    // full load, the strike is done through the partner. Otherwise it is done
                    // through the unit itself.
                    if (unit.ammo >= unit.ammoMax && unit.partner != null && unit.partner.ammo < unit.partner.ammoMax && unit.partner.ammo > 0) {
                        attackTarget(unit, unit.target, unit.partner, 15);
                    }
                    else {
                        attackTarget(unit, unit.target, unit, 15);
                    }
                    Game.finishTurn(unit);
                    b = true;
                }
                // When nothing fired, the idle animation is set again unless tick is 4.
                if (!b && unit.tick != 4) {
                    setIdleAnim(unit);
                    return b;
                }
                return b;
            }
            else {
                // While tick is 13, nothing fires. The unit returns to idle once its animation
                // ends.
                if (unit.animator.isFinished()) {
                    setIdleAnim(unit);
                }
                return b;
            }
        }
        else if (unit.type == 7) {
            // The four spells are tried in a fixed order. Spell A (flag 8192, timer 150) comes
            // before spell B (flag 16384, timer 60), then spell C (flag 32, timer 40), then spell
            // D (no flag, timer 20). A spell's timer is reset only when it hits, so the same spell
            // keeps being chosen until then.
            if (unit.hasFlag(8192) && unit.spellTimerA >= 150) {
                // First phase: face the target and start the special state, without a hit yet. The
                // hit comes on a later call, once tick is 13 and the animation has finished on
                // hitFrame.
                if (unit.tick != 13) {
                    unit.direction = nearestDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    updateSpecialState(unit);
                    return b;
                }
                if (unit.animator.finished && unit.animator.frame == unit.hitFrame) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.spellTimerA = 0;
                    // For a target of type 85 with flag 0x1000, the effect call gets its two
                    // entities in swapped order compared with the other case.
                    if (unit.target.type == 85 && (unit.target.flags & 0x1000) != 0x0) {
                        WorldMap.applyEffect((Entity)unit, unit.target, 25);
                    }
                    else {
                        WorldMap.applyEffect((Entity)unit.target, unit, 25);
                    }
                    Game.finishTurn(unit);
                    b = true;
                    return b;
                }
            }
            else if (unit.hasFlag(16384) && unit.spellTimerB >= 60) {
                if (unit.tick != 13) {
                    unit.direction = nearestDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    updateSpecialState(unit);
                    return b;
                }
                if (unit.animator.finished && unit.animator.frame == unit.hitFrame) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.spellTimerB = 0;
                    spawnProjectile(unit, 12288, unit.target, 19, -1, unit.hitX, unit.hitY);
                    Game.finishTurn(unit);
                    b = true;
                    return b;
                }
            }
            else if (unit.hasFlag(32) && unit.spellTimerC >= 40) {
                if (unit.tick != 13) {
                    unit.direction = nearestDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    updateSpecialState(unit);
                    return b;
                }
                if (unit.animator.finished && unit.animator.frame == unit.hitFrame) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.spellTimerC = 0;
                    strikeNearby(unit, 18);
                    Game.finishTurn(unit);
                    b = true;
                    return b;
                }
            }
            else if (unit.spellTimerD >= 20) {
                if (unit.tick != 13) {
                    unit.direction = nearestDirection(unit.posX, unit.posY, unit.target.posX, unit.target.posY);
                    updateSpecialState(unit);
                    return b;
                }
                if (unit.animator.finished && unit.animator.frame == unit.hitFrame) {
                    setIdleAnim(unit);
                    unit.target.attacker = unit;
                    unit.spellTimerD = 0;
                    spawnProjectile(unit, 12288, unit.target, 17, -1, unit.hitX, unit.hitY);
                    Game.finishTurn(unit);
                    b = true;
                    return b;
                }
            }
            else {
                // When no spell timer is ready, the unit goes back to idle once its animation ends
                // or its target becomes inactive. No hit is made.
                if (unit.animator.isFinished() || isInactive(unit.target)) {
                    setIdleAnim(unit);
                }
                return b;
            }
        }
        // Also reached by type 7 when tick is 13 but the hit frame has not yet been reached.
        return b;
    }

    // Fires up to three projectiles from the unit's hit, flank and reserve points at targets in matching directions.
    public static void assignTargets(final Unit unit) {
        // The list is cleared first so that a null after the search means no list was built. The
        // single unit.target is then used instead.
        unit.targetList = null;
        findNearestTarget(unit, unit.maxDist, 1, 1, -1, true, -1);
        // With no list, the loop runs once on unit.target.
        int length = 1;
        if (unit.targetList != null) {
            length = unit.targetList.length;
        }
        // n counts shots fired. n4, n3 and n2 mark the hit, flank and reserve points as used, so
        // each point fires at most once.
        int n = 0;
        int n2 = 0;
        int n3 = 0;
        int n4 = 0;
        for (int i = 0; i < length; ++i) {
            // Stops assigning after three shots, since only three points exist.
            if (n <= 2) {
                final Entity entity = (unit.targetList != null) ? unit.targetList[i] : unit.target;
                switch (unit.direction) {
                    // For facing d, the hit point fires at a target in direction d+1 (mod 8), the
                    // flank point at one in direction d, and the reserve point at one in direction
                    // d-1. Each target takes at most one point. In cases 0 to 3, the hit point
                    // needs level 3 and the reserve point needs level 2 or more.
                    case 0: {
                        if (n4 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 1) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 0) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 7) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (n4 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 2) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 1) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 0) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (n4 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 3) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 2) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 1) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (n4 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 4) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 3) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 2) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    // From case 4 on, the level rules swap: the hit point needs level 2 or more
                    // and the reserve point needs level 3. The flank point never needs a level.
                    case 4: {
                        if (n4 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 5) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 4) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 3) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 5: {
                        if (n4 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 6) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 5) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 4) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 6: {
                        if (n4 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 7) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 6) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 5) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 7: {
                        if (n4 == 0 && unit.level >= 2 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 0) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.hitX, unit.hitY);
                            n4 = 1;
                            ++n;
                            break;
                        }
                        if (n3 == 0 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 7) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.flankX, unit.flankY);
                            n3 = 1;
                            ++n;
                            break;
                        }
                        if (n2 == 0 && unit.level == 3 && nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == 6) {
                            spawnProjectile(unit, 12288, (Unit)entity, 31, -1, unit.reserveX, unit.reserveY);
                            n2 = 1;
                            ++n;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        // Any point left unused and set (not -1) fires at unit.target instead. Example: facing 2
        // at level 3 with targets in directions 3 and 2 uses the hit and flank points, so only the
        // reserve point falls back to unit.target.
        if (n4 == 0 && unit.hitX != -1 && unit.hitY != -1) {
            spawnProjectile(unit, 12288, unit.target, 31, -1, unit.hitX, unit.hitY);
        }
        if (n3 == 0 && unit.flankX != -1 && unit.flankY != -1) {
            spawnProjectile(unit, 12288, unit.target, 31, -1, unit.flankX, unit.flankY);
        }
        if (n2 == 0 && unit.reserveX != -1 && unit.reserveY != -1) {
            spawnProjectile(unit, 12288, unit.target, 31, -1, unit.reserveX, unit.reserveY);
        }
    }

    /**
     * Maps facing 0 to 7 to an animation id, and any other direction to -1. The ids do not rise
     * with direction: direction 2 gets the lowest.
     */
    public static int getAnimationId(final Unit unit) {
        switch (unit.direction) {
            case 0: {
                return 41034;
            }
            case 1: {
                return 41035;
            }
            case 2: {
                return 41033;
            }
            case 3: {
                return 41038;
            }
            case 4: {
                return 41037;
            }
            case 5: {
                return 41039;
            }
            case 6: {
                return 41040;
            }
            case 7: {
                return 41036;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Each id is exactly 8 above the one getAnimationId returns for the same direction, and -1 is
     * still returned outside 0 to 7.
     */
    public static int getAltAnimationId(final Unit unit) {
        switch (unit.direction) {
            case 0: {
                return 41042;
            }
            case 1: {
                return 41043;
            }
            case 2: {
                return 41041;
            }
            case 3: {
                return 41046;
            }
            case 4: {
                return 41045;
            }
            case 5: {
                return 41047;
            }
            case 6: {
                return 41048;
            }
            case 7: {
                return 41044;
            }
            default: {
                return -1;
            }
        }
    }

    /**
     * Uses the same direction order as getAnimationId, with every value 34844 lower, and -1
     * outside 0 to 7.
     */
    public static int getSpriteId(final Unit unit) {
        switch (unit.direction) {
            case 0: {
                return 6190;
            }
            case 1: {
                return 6191;
            }
            case 2: {
                return 6189;
            }
            case 3: {
                return 6194;
            }
            case 4: {
                return 6193;
            }
            case 5: {
                return 6195;
            }
            case 6: {
                return 6196;
            }
            case 7: {
                return 6192;
            }
            default: {
                return -1;
            }
        }
    }

    // Moves two thirds of the linked entity's charge to the unit; stops the movement once the charge is used up.
    public static boolean tickCharge(final Unit unit) {
        if (unit.linkedUnit == null) {
            return false;
        }
        // Integer division rounds down. A charge of 10 gives 6 and leaves 4. Then 4 gives 2 and
        // leaves 2.
        int chargeValue = unit.linkedUnit.chargeValue * 2 / 3;
        unit.linkedUnit.chargeValue -= chargeValue;
        // A leftover of 1 can never be drained by the 2/3 rule, because 1*2/3 is 0, so it is
        // passed over at once. Example: 2 gives 1 and leaves 1, so the unit gets 2 and the charge
        // drops to 0.
        if (unit.linkedUnit.chargeValue == 1) {
            ++chargeValue;
            unit.linkedUnit.chargeValue = 0;
        }
        addMoveProgress(unit, chargeValue);
        // Movement stops when the source is empty or nothing was moved, including a starting
        // charge of 0. True means more charge remains for the next tick.
        if (unit.linkedUnit.chargeValue <= 0 || chargeValue <= 0) {
            unit.linkedUnit.chargeValue = 0;
            unit.movement.stop(false);
            return false;
        }
        return true;
    }

    // Hits every hostile entity within the search radius that lies in the unit's facing direction.
    public static void attackNearbyEnemies(final Unit unit) {
        // The grid sizes are passed so the rectangle can be kept inside blockCells. The rectangle
        // is read straight after the call, before anything else can overwrite bounds.
        calcAttackBounds(unit.posX, unit.posY, unit.searchRadius, WorldMap.blockCells.length, WorldMap.blockCells[0].length);
        int i = bounds[0];
        final int n = bounds[1];
        final int n2 = bounds[2];
        final int n3 = bounds[3];
        boolean b = false;
        while (i <= n2) {
            for (int j = n; j <= n3; ++j) {
                // Each cell holds a linked list of entities that is walked to its end.
                ObjectList cell = WorldMap.blockCells[i][j];
                while (cell != null) {
                    final Entity entity = cell.getEntity();
                    // Only active entities of kind 1, 2, 3 or 5 count, and only if they are on
                    // another team that is not team 3 and have flags 0x400 and 0x20 clear.
                    if (!isInactive(entity) && (entity.kind == 1 || entity.kind == 2 || entity.kind == 3 || entity.kind == 5) && unit.team != entity.team && entity.team != 3) {
                        if ((entity.flags & 0x400) == 0x0) {
                            if ((entity.flags & 0x20) == 0x0) {
                                // The rectangle may be wider than searchRadius, so the distance is
                                // checked again on each axis. Damage is drawn from
                                // randomRange(rangeMin, rangeMax) separately for each entity hit.
                                if (nearestDirection(unit.posX, unit.posY, entity.posX, entity.posY) == unit.direction) {
                                    if (Math.abs(entity.posX - unit.posX) <= unit.searchRadius && Math.abs(entity.posY - unit.posY) <= unit.searchRadius) {
                                        ((Unit)entity).handleEvent(3, unit, Main.randomRange(unit.rangeMin, unit.rangeMax));
                                        b = true;
                                    }
                                }
                            }
                        }
                    }
                    cell = cell.getNext();
                }
            }
            ++i;
        }
        // If no entity in the scan was hit, the current target takes the hit instead, even when it
        // is outside the facing direction or the radius.
        if (!b && unit.target != null) {
            unit.target.handleEvent(3, unit, Main.randomRange(unit.rangeMin, unit.rangeMax));
        }
    }

    /**
     * Spawns a unit of type 87 from this unit, then plays effect 30 from the spawned unit's origin
     * to its position. The spawned unit must not be null.
     */
    public static void spawnWithEffect(final Unit unit) {
        final Unit spawned = spawnUnit(unit, false, 87, -1);
        WorldMap.applyEffectAt(spawned.originX, spawned.originY, spawned.posX, spawned.posY, null, 30);
    }

    /**
     * Returns getItemIcon(n, 1) without changing the result.
     */
    public static int getTileFlags(final int n) {
        return getItemIcon(n, 1);
    }
}
