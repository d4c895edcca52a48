/*
 * Changes combat units' actions and picks their directional sprites. applyAction switches a Unit
 * to a numbered action. It clears targeting and path fields, sets a state code and attaches a
 * looping effect through showEffect. Some codes instead hide the effect, reset the unit's tile
 * with WorldMap.setBlocked and notify the goal's listener. The setGoing*Anim methods take a
 * direction 0 to 7 from getFacingDirection, load one of eight animations and store that direction
 * in facing, which the setIdle*Anim methods read, so calling a going method first makes the idle
 * pose face the same way. advanceTimer and advanceFrames turn elapsed time or a count into
 * onTurnTick calls; strikeNearby fires at a main target plus up to two nearby units.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Every method is static and works on the Unit passed in, plus WorldMap and Main statics; none of
 * them reads or writes fields of an EnemyAnimations instance.
 */
public class EnemyAnimations implements Updatable {

    /**
     * Switches what to action code how. Codes fall into groups that share the same field resets,
     * and the effect is then chosen per code. Codes with no case, such as 0, 5, 19, 20 or 52,
     * reach default and change nothing, so passing 52 here does not reproduce the 52 that case 23
     * can set.
     */
    public static void applyAction(Unit what, int how) {
        switch (how) {
            // Stop-like action: clears targeting and the goal, enters state 4 and restarts
            // animTick from 0; the current effect is left as it is.
            case 1: {
                what.targetIndex = -1;
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.state = 4;
                what.action = (byte) how;
                what.animTick = 0;
                what.goal = null;
                // Units of type 9 keep their linkedUnit through this reset while every other type
                // loses it; several groups below repeat this rule.
                if (what.type != 9) {
                    what.linkedUnit = null;
                }
                break;
            }

            case 2:
            case 38:
            case 50: {
                // Action 50 keeps the current targetIndex while 2 and 38 reset it to -1; all three
                // drop the goal and enter state 5 with an empty path.
                if (how != 50) {
                    what.targetIndex = -1;
                }
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.state = 5;
                what.pathStart = -1;
                what.pathEnd = -1;
                what.action = (byte) how;
                what.goal = null;
                // what.action now equals how, so this chain picks exactly one effect per code;
                // showEffect replaces the effect and restarts it looping.
                if (what.action == 2) {
                    showEffect(what, 25633);
                } else if (what.action == 38) {
                    showEffect(what, 25637);
                } else if (what.action == 50) {
                    showEffect(what, 25634);
                }
                break;
            }

            case 3:
            case 4:
            case 21:
            case 22:
            case 23:
            case 35:
            case 37:
            case 36:
            case 51: {
                // This group keeps targetUnit, nearbyUnits and goal, and enters state 8 with only
                // the index and path cleared, so the attack keeps aiming at the same unit.
                what.targetIndex = -1;
                what.pathStart = -1;
                what.pathEnd = -1;
                what.state = 8;
                what.action = (byte) how;
                if (what.action == 3) {
                    showEffect(what, 25618);
                } else if (what.action == 4) {
                    showEffect(what, 25631);
                } else if (what.action == 21) {
                    showEffect(what, 25624);
                } else if (what.action == 22) {
                    showEffect(what, 25625);
                } else if (what.action == 23) {
                    // Action 23 reads targetUnit, so it must be non-null when this code is
                    // applied. A kind 3 or type 76 target turns the action into 52 and keeps
                    // effect 25623, but the type test below runs afterwards and wins: a kind 3
                    // target of type 55 ends with action 3 and effect 25618.
                    if (what.targetUnit.kind == 3 || what.targetUnit.type == 76) {
                        what.action = 52;
                    }
                    // these target types are answered with action 3 instead
                    if (what.targetUnit.type == 56
                            || what.targetUnit.type == 54
                            || what.targetUnit.type == 57
                            || what.targetUnit.type == 55) {
                        showEffect(what, 25618);
                        what.action = 3;
                    } else {
                        // Reached for every other target, including ones just switched to action
                        // 52.
                        showEffect(what, 25623);
                    }
                } else if (what.action == 35) {
                    showEffect(what, 25619);
                } else if (what.action == 36 || what.action == 37) {
                    // Actions 36 and 37 share effect 25637, which action 38 above also uses.
                    showEffect(what, 25637);
                } else if (what.action == 51) {
                    showEffect(what, 25620);
                }
                break;
            }

            case 7:
            case 34: {
                // Ends the current action: movement is reset, state and animPriority go to 10, the
                // effect is hidden rather than replaced, and hitTarget is dropped. Unlike the
                // similar group for 11 to 45, this one keeps targetUnit and nearbyUnits.
                what.targetIndex = -1;
                what.resetMovement();
                what.animTick = 0;
                what.state = 10;
                what.animPriority = 10;
                what.action = (byte) how;
                if (what.effect != null) {
                    what.effect.setVisible(false);
                }
                what.hitTarget = null;
                // Resets the blocked value of the unit's current tile to 0 before the goal is
                // told.
                WorldMap.setBlocked(what.tileX, what.tileY, 0);
                // A non-null goal is cast to Unit, so it must be a Unit here or the cast throws
                // ClassCastException; its listener, if any, gets notifyFinished with this unit,
                // and goal itself is not cleared.
                if (what.goal != null) {
                    Unit goal = (Unit) what.goal;
                    if (goal != null && goal.listener != null) {
                        goal.listener.notifyFinished(what);
                    }
                }
                break;
            }

            case 9:
            case 10:
            case 17:
            case 15:
            case 13:
            case 27:
            case 31:
            case 29:
            case 41: {
                // These actions head for the current goal. With goal null nothing changes except a
                // debug line, so the unit keeps its previous action. With a goal, the goal is kept
                // while target and path are cleared.
                if (what.goal != null) {
                    what.targetIndex = -1;
                    what.targetUnit = null;
                    what.nearbyUnits = null;
                    what.pathStart = -1;
                    what.pathEnd = -1;
                    what.state = 5;
                    what.action = (byte) how;
                    if (what.type != 9) {
                        what.linkedUnit = null;
                    }
                    if (what.action == 9 || what.action == 10) {
                        showEffect(what, 25626);
                    } else if (what.action == 13 || what.action == 15 || what.action == 17) {
                        showEffect(what, 25628);
                    } else if (what.action == 27) {
                        showEffect(what, 25636);
                    } else if (what.action == 29 || what.action == 31) {
                        showEffect(what, 25629);
                    } else if (what.action == 41) {
                        showEffect(what, 25622);
                    }
                } else {
                    Main.logDebug("changeHeroesAction2 obj.goal = null, obj.type=" + (int) what.type);
                }
                break;
            }

            case 25:
            case 46:
            case 48: {
                // Same precondition and resets as the group above; only the effect table differs,
                // and the debug text tells the two groups apart in the log.
                if (what.goal != null) {
                    what.targetIndex = -1;
                    what.targetUnit = null;
                    what.nearbyUnits = null;
                    what.pathStart = -1;
                    what.pathEnd = -1;
                    what.state = 5;
                    what.action = (byte) how;
                    if (what.type != 9) {
                        what.linkedUnit = null;
                    }
                    if (what.action == 25) {
                        showEffect(what, 25640);
                    } else if (what.action == 46 || what.action == 48) {
                        showEffect(what, 25639);
                    }
                } else {
                    Main.logDebug("changeHeroesAction3 obj.goal = null, obj.type=" + (int) what.type);
                }
                break;
            }

            case 6:
            case 8:
            case 33: {
                // These actions resume savedGoal, which becomes the goal again after the usual
                // resets. With savedGoal null the call changes nothing and logs nothing. For
                // action 6 the effect depends on the unit's own type: type 6 gets 25621, every
                // other type 25627.
                if (what.savedGoal != null) {
                    what.targetIndex = -1;
                    what.targetUnit = null;
                    what.nearbyUnits = null;
                    what.pathStart = -1;
                    what.pathEnd = -1;
                    what.state = 5;
                    what.action = (byte) how;
                    what.goal = what.savedGoal;
                    if (what.type != 9) {
                        what.linkedUnit = null;
                    }
                    if (what.action == 6) {
                        if (what.type == 6) {
                            showEffect(what, 25621);
                        } else {
                            showEffect(what, 25627);
                        }
                    } else if (what.action == 33) {
                        showEffect(what, 25641);
                    } else if (what.action == 8) {
                        showEffect(what, 25638);
                    }
                }
                break;
            }

            case 11:
            case 14:
            case 12:
            case 16:
            case 18:
            case 28:
            case 30:
            case 32:
            case 45: {
                // Same ending as actions 7 and 34, but this group also clears targetUnit and
                // nearbyUnits; 45 is the only code in either ending group that leaves the tile's
                // blocked value untouched.
                what.targetIndex = -1;
                what.resetMovement();
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.animTick = 0;
                what.state = 10;
                what.animPriority = 10;
                what.hitTarget = null;
                what.action = (byte) how;
                if (what.effect != null) {
                    what.effect.setVisible(false);
                }
                // action 45 leaves the tile blocked
                if (how != 45) {
                    WorldMap.setBlocked(what.tileX, what.tileY, 0);
                }
                if (what.goal != null) {
                    Unit goal = (Unit) what.goal;
                    if (goal != null && goal.listener != null) {
                        goal.listener.notifyFinished(what);
                    }
                }
                break;
            }

            case 44: {
                // Action 44 keeps targetUnit, nearbyUnits, goal and linkedUnit; only the index and
                // path are reset before state 5 and its effect.
                what.targetIndex = -1;
                what.pathStart = -1;
                what.pathEnd = -1;
                what.state = 5;
                what.action = (byte) how;
                showEffect(what, 25630);
                break;
            }

            case 24: {
                // Action 24 clears savedGoal, so a later 6, 8 or 33 does nothing until something
                // stores a savedGoal again.
                what.targetIndex = -1;
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.savedGoal = null;
                what.pathStart = -1;
                what.pathEnd = -1;
                what.state = 5;
                what.action = (byte) how;
                // goal takes whatever object WorldMap.hintUnit refers to at this moment; a later
                // change to hintUnit does not move this goal.
                what.goal = WorldMap.hintUnit;
                if (what.type != 9) {
                    what.linkedUnit = null;
                }
                showEffect(what, 25632);
                break;
            }

            case 26:
            case 47:
            case 49: {
                // These codes only record the action and drop targetIndex; state, animation,
                // effect, target and goal all stay as they were.
                what.action = (byte) how;
                what.targetIndex = -1;
                break;
            }

            case 39: {
                // Same as action 1 except that linkedUnit is kept for every unit type.
                what.targetIndex = -1;
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.state = 4;
                what.action = (byte) how;
                what.animTick = 0;
                what.goal = null;
                break;
            }

            case 40: {
                // Like action 1, but effect 25635 is attached directly instead of through
                // showEffect, so it is shown and looped without restart being called first.
                what.targetIndex = -1;
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.state = 4;
                what.action = (byte) how;
                what.animTick = 0;
                what.effect = what.attachEffect(what.effect, 25635);
                what.effect.setVisible(true);
                what.effect.setLooping(true);
                what.goal = null;
                if (what.type != 9) {
                    what.linkedUnit = null;
                }
                break;
            }

            case 42: {
                // Re-enters state 4 and restarts animTick while keeping targetUnit, goal and
                // linkedUnit.
                what.targetIndex = -1;
                what.state = 4;
                what.action = (byte) how;
                what.animTick = 0;
                break;
            }

            case 43: {
                // Same as 42, but linkedUnit is cleared for every type, type 9 included.
                what.targetIndex = -1;
                what.state = 4;
                what.action = (byte) how;
                what.animTick = 0;
                what.linkedUnit = null;
                break;
            }

            case 53: {
                // Enters state 10 like the ending groups, but does not reset movement, hide the
                // effect, touch the tile or notify the goal's listener, and the goal is kept.
                what.targetIndex = -1;
                what.targetUnit = null;
                what.nearbyUnits = null;
                what.state = 10;
                what.action = (byte) how;
                what.animTick = 0;
                if (what.type != 9) {
                    what.linkedUnit = null;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Chooses a golem walking animation from getFacingDirection and saves that direction in
     * facing. Each direction adds a fixed offset to base 23576: 2 adds 0, 0 adds 1, 1 adds 2, 7
     * adds 3, 4 adds 4, 3 adds 5, 5 adds 6, 6 adds 7. Every going and idle method here uses these
     * offsets from its own base. loadAnimation receives the current animId, and its return value
     * replaces it.
     */
    public static void setGoingGolemAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        // Walking uses priority 5; the idle methods set 4, and the ending actions in applyAction
        // set 10.
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 23576);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 23578);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 23577);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 23579);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 23583);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 23582);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 23580);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 23581);
                obj.facing = 3;
                break;
            }
            // A direction outside 0 to 7 is only logged; facing and animId keep their previous
            // values, though animPriority has already become 5.
            default: {
                Main.logDebug("!!!!!!!!!!setGoingGolemAnim=" + dir);
                break;
            }
        }
    }

    /**
     * Adds progress to moveProgress and replays the move effect from its start. A type 84 unit
     * with a linkedUnit forwards both to that linked unit and leaves its own counter unchanged; a
     * type 84 unit without a link updates itself.
     */
    public static void addMoveProgress(Unit obj, int progress) {
        if (obj.type == 84 && obj.linkedUnit != null) {
            Unit o = obj.linkedUnit;
            o.moveProgress += progress;
            // moveEffect may be null, in which case only the counter changes.
            if (o.moveEffect != null) {
                o.moveEffect.restart();
                o.moveEffect.setVisible(true);
            }
        } else {
            obj.moveProgress += progress;
            if (obj.moveEffect != null) {
                obj.moveEffect.restart();
                obj.moveEffect.setVisible(true);
            }
        }
    }

    /**
     * Idle golem pose built from the stored facing rather than a fresh direction, so it matches
     * the last setGoingGolemAnim call; its ids start at 23584, eight past the walking block.
     */
    public static void setIdleGolemAnim(Unit obj) {
        obj.animPriority = 4;
        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 23584);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 23586);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 23585);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 23587);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 23591);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 23590);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 23588);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 23589);
                break;
            }
            // An unknown facing leaves animId unchanged, but animPriority has already been set to
            // 4.
            default: {
                Main.logDebug("!!!!!!!!!!setIdleGolemAnim=" + obj.facing);
                break;
            }
        }
    }

    /**
     * Converts elapsed time into whole frame ticks. The step is divided by speedDivisor,
     * truncating, and added to timeAccum. Each full frameDuration of timeAccum not yet covered by
     * timeDone fires one onTurnTick, and the remainder carries over. Example: speedDivisor 2 and
     * prevTime 50 add 25; with frameDuration 10 and an earlier gap of 7, the gap becomes 32,
     * giving three ticks and leaving 2.
     */
    public static void advanceTimer(Unit obj, int prevTime) {
        // A unit whose speedDivisor has reached maxSpeed does not advance. speedDivisor must be
        // non-zero, or the division below throws ArithmeticException.
        if (obj.speedDivisor < obj.maxSpeed) {
            if (prevTime > 0) { // ignore non-positive time steps
                obj.timeAccum += prevTime / obj.speedDivisor;
                // frameDuration must be positive, or timeDone never catches up and the loop does
                // not end.
                while ((obj.timeAccum - obj.timeDone) >= obj.frameDuration) {
                    obj.timeDone += obj.frameDuration;
                    onTurnTick(obj);
                }
            }
        }
    }

    /**
     * Idle pose from the stored facing; its ids 45088 to 45095 directly follow the 45080 to 45087
     * block loaded by setGoingTaxCollectorAnim and use the same per-direction offsets.
     */
    public static void setIdleWarriorAnim(Unit obj) {
        obj.animPriority = 4;
        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 45088);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 45090);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 45089);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 45091);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 45095);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 45094);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 45092);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 45093);
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setIdleWarriorAnim=" + obj.facing);
                break;
            }
        }
    }

    /**
     * Fires spawnProjectile with 12288 at the main targetUnit and at up to two other nearby units.
     * nearbyUnits is cleared first, so any list read below was written during this findTarget
     * call. Example: if the list holds the main target, one unit beyond range, then B, C and D,
     * shots go to B and C and then to the main target, three in all.
     */
    public static void strikeNearby(Unit dragonBarrageU, int dragonBarrageSpeed) {
        Unit toShoot;
        dragonBarrageU.nearbyUnits = null;

        findTarget(dragonBarrageU, dragonBarrageU.range,
                1, 1, -1, true, -1);

        // Attack mode and level are read once for the side shots; the main shot reads the same
        // fields again after the loop.
        int att = dragonBarrageU.attackMode;
        int amp = dragonBarrageU.attackLevel;
        int side = 0;
        if (dragonBarrageU.nearbyUnits != null) {
            Object[] objs = dragonBarrageU.nearbyUnits;
            int i = 0, n = objs.length;
            // side counts only shots actually fired, so skipped entries do not use up the limit.
            while (i < n && side < 2) { // max 2 shots nearby
                toShoot = (Unit) objs[i];
                i++;
                // The main target is skipped here because it gets its own shot after the loop.
                if (toShoot == dragonBarrageU.targetUnit) {
                    continue;
                }
                // Range is a square: a unit is out if either tile distance exceeds range, so with
                // range 3 a unit 3 across and 3 down is still hit.
                if (Math.abs(dragonBarrageU.tileX - toShoot.tileX) > dragonBarrageU.range
                        || Math.abs(dragonBarrageU.tileY - toShoot.tileY) > dragonBarrageU.range) {
                    continue;
                }
                spawnProjectile(dragonBarrageU,
                        12288,
                        toShoot,
                        dragonBarrageSpeed, -1, att, amp);
                side++;
            }
        }
        // The main shot is fired last in every case, whether or not side shots were fired and even
        // when nearbyUnits stayed null.
        spawnProjectile(dragonBarrageU,
                12288,
                dragonBarrageU.targetUnit,
                dragonBarrageSpeed, -1, dragonBarrageU.attackMode, dragonBarrageU.attackLevel);
    }

    /**
     * Tax collector walking animation from base 45080 with the standard direction offsets; facing
     * is stored for the idle pose.
     */
    public static void setGoingTaxCollectorAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 45080);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 45082);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 45081);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 45083);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 45087);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 45086);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 45084);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 45085);
                obj.facing = 3;
                break;
            }
            // An unknown direction is logged and getFacingDirection is called again with its
            // result discarded; facing and animId stay as they were.
            default: {
                Main.logDebug("!!!!!!!!!!setGoingTaxCollectorAnim=" + dir);
                getFacingDirection(obj);
                break;
            }
        }
    }

    /**
     * Runs onTurnTick cont - 1 times, so cont 3 gives two ticks and any cont of 1 or less gives
     * none.
     */
    public static void advanceFrames(Unit obj, int cont) {
        for (int i = 1; i < cont; i++) {
            onTurnTick(obj);
        }
    }

    /**
     * Rat walking animation from base 13336; the idle rat block starts eight ids later at 13344.
     */
    public static void setGoingRatAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 13336);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 13338);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 13337);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 13339);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 13343);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 13342);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 13340);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 13341);
                obj.facing = 3;
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setGoingRatAnim=" + dir);
                break;
            }
        }
    }

    /**
     * Used by applyAction for its effects. attachEffect receives the current effect, and its
     * result becomes obj.effect. That effect is then restarted from its start, shown and set to
     * loop. The result is used without a null check, so attachEffect must return an effect.
     */
    public static void showEffect(Unit obj, int effectAnim) {
        obj.effect = obj.attachEffect(obj.effect, effectAnim);
        obj.effect.restart();
        obj.effect.setVisible(true);
        obj.effect.setLooping(true);
    }

    /**
     * Idle rat pose chosen from the stored facing; a facing outside 0 to 7 is only logged.
     */
    public static void setIdleRatAnim(Unit obj) {
        obj.animPriority = 4;

        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 13344);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 13346);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 13345);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 13347);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 13351);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 13350);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 13348);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 13349);
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setIdleRatAnim=" + obj.facing);
                break;
            }
        }
    }

    /**
     * Paladin walking animation from base 2113; like the tax collector and warrior variants, its
     * default case calls getFacingDirection again without using the result.
     */
    public static void setGoingPaladinAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 2113);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 2115);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 2114);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 2116);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 2120);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 2119);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 2117);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 2118);
                obj.facing = 3;
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setGoingPaladinAnim=" + dir);
                getFacingDirection(obj);
                break;
            }
        }
    }

    /**
     * Idle paladin pose from the stored facing, using ids 2121 to 2128, eight past the walking
     * block.
     */
    public static void setIdlePaladinAnim(Unit obj) {
        obj.animPriority = 4;
        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 2121);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 2123);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 2122);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 2124);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 2128);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 2127);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 2125);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 2126);
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setIdlePaladinAnim=" + obj.facing);
                break;
            }
        }
    }

    /**
     * Garpy walking animation from base 19472; an unknown direction is only logged.
     */
    public static void setGoingGarpyAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 19472);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 19474);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 19473);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 19475);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 19479);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 19478);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 19476);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 19477);
                obj.facing = 3;
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setGoingGarpyAnim=" + dir);
                break;
            }
        }
    }

    /**
     * Idle garpy pose from the stored facing, using ids 19480 to 19487.
     */
    public static void setIdleGarpyAnim(Unit obj) {
        obj.animPriority = 4;
        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 19480);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 19482);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 19481);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 19483);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 19487);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 19486);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 19484);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 19485);
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setIdleGarpyAnim=" + obj.facing);
                break;
            }
        }
    }

    /**
     * Warrior walking animation from base 8209; the matching idle block at 8217 is loaded by
     * setIdleWarriorAnimAlt.
     */
    public static void setGoingWarriorAnim(Unit obj) {
        int dir = getFacingDirection(obj);
        obj.animPriority = 5;
        switch (dir) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 8209);
                obj.facing = 2;
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 8211);
                obj.facing = 1;
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 8210);
                obj.facing = 0;
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 8212);
                obj.facing = 7;
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 8216);
                obj.facing = 6;
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 8215);
                obj.facing = 5;
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 8213);
                obj.facing = 4;
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 8214);
                obj.facing = 3;
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setGoingWarriorAnim=" + dir);
                getFacingDirection(obj);
                break;
            }
        }
    }

    /**
     * Idle warrior pose from the stored facing with ids 8217 to 8224; its debug text reuses the
     * setIdleWarriorAnim label, so log lines from the two methods look the same.
     */
    public static void setIdleWarriorAnimAlt(Unit obj) {
        obj.animPriority = 4;

        switch (obj.facing) {
            case 2: {
                obj.animId = obj.loadAnimation(obj.animId, 8217);
                break;
            }
            case 1: {
                obj.animId = obj.loadAnimation(obj.animId, 8219);
                break;
            }
            case 0: {
                obj.animId = obj.loadAnimation(obj.animId, 8218);
                break;
            }
            case 7: {
                obj.animId = obj.loadAnimation(obj.animId, 8220);
                break;
            }
            case 6: {
                obj.animId = obj.loadAnimation(obj.animId, 8224);
                break;
            }
            case 5: {
                obj.animId = obj.loadAnimation(obj.animId, 8223);
                break;
            }
            case 4: {
                obj.animId = obj.loadAnimation(obj.animId, 8221);
                break;
            }
            case 3: {
                obj.animId = obj.loadAnimation(obj.animId, 8222);
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setIdleWarriorAnim=" + obj.facing);
                break;
            }
        }
    }
}
