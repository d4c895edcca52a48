/*
 * Puts a unit into a new numbered action and picks its walking or idle animation for the current
 * direction. changeAction clears or keeps the unit's target, goal, queue and path fields depending
 * on the action group, sets actionState and actionType, and usually starts an overlay effect
 * through setOverlayEffect. Each walk setter takes a direction from getMoveDirection and records
 * it in facing. Each idle setter reads facing back, so a unit that has walked keeps facing the
 * same way when it stops. The progress helpers add to a unit's counters and call onTurnEnd once
 * for each step that is completed.
 */
package com.jalrorel.game.majesty.animation2;

// Action switching and per-direction walk/idle animation setters for units.
public class EnemyAnimations implements Updatable {
    /**
     * Dispatches on the action code alone and never reads the previous actionType first. Codes
     * with no case fall to default and leave the unit unchanged.
     */
    public static void changeAction(Unit unit, int action) {
        switch (action) {
            case 1:
            case 53:
                unit.pendingAction = -1;
                unit.target = null;
                unit.nearby = null;
                // Action 53 moves to state 10 and keeps its goal, while action 1 moves to state 4
                // and clears the goal below. Both restart the animation at frame 0.
                if (action == 53) {
                    unit.actionState = 10;
                } else {
                    unit.actionState = 4;
                }
                unit.actionType = (byte) action;
                unit.frameIndex = 0;
                if (action != 53) {
                    unit.goal = null;
                }
                // Units of type 9 keep their linkedUnit here and in the other groups that have
                // this check; only action 43 clears it for every type.
                if (unit.unitType != 9) {
                    unit.linkedUnit = null;
                }
                break;
            case 2:
            case 38:
            case 50:
                // Action 50 leaves pendingAction as it is, while 2 and 38 clear it. All three drop
                // the goal and both queue slots, then take an overlay picked by actionType.
                if (action != 50) {
                    unit.pendingAction = -1;
                }
                unit.target = null;
                unit.nearby = null;
                unit.actionState = 5;
                unit.queuedAction = -1;
                unit.queuedParam = -1;
                unit.actionType = (byte) action;
                unit.goal = null;
                if (unit.actionType == 2) {
                    setOverlayEffect(unit, 25633);
                } else if (unit.actionType == 38) {
                    setOverlayEffect(unit, 25637);
                } else if (unit.actionType == 50) {
                    setOverlayEffect(unit, 25634);
                }
                break;
            // This group keeps target, nearby and goal, because case 23 below reads unit.target to
            // choose its final action.
            case 3:
            case 4:
            case 21:
            case 22:
            case 23:
            case 35:
            case 36:
            case 37:
            case 51:
                unit.pendingAction = -1;
                unit.queuedAction = -1;
                unit.queuedParam = -1;
                unit.actionState = 8;
                unit.actionType = (byte) action;
                if (unit.actionType == 3) {
                    setOverlayEffect(unit, 25618);
                } else if (unit.actionType == 4) {
                    setOverlayEffect(unit, 25631);
                } else if (unit.actionType == 21) {
                    setOverlayEffect(unit, 25624);
                } else if (unit.actionType == 22) {
                    setOverlayEffect(unit, 25625);
                } else if (unit.actionType == 23) {
                    // A target with sizeClass 3 or unitType 76 switches the action to 52. The
                    // overlay for 23 is still shown, because the else-if chain had already chosen
                    // this branch before actionType changed.
                    if (unit.target.sizeClass == 3 || unit.target.unitType == 76) {
                        unit.actionType = 52;
                    }
                    // This check runs after the one above and wins over it. For example, a target
                    // with sizeClass 3 and unitType 54 first becomes 52, then is rewritten to
                    // action 3 with action 3's overlay, and the break skips overlay 25623.
                    if (unit.target.unitType == 56 || unit.target.unitType == 54 || unit.target.unitType == 57 || unit.target.unitType == 55) {
                        setOverlayEffect(unit, 25618);
                        unit.actionType = (byte) 3;
                        break;
                    }
                    setOverlayEffect(unit, 25623);
                } else if (unit.actionType == 35) {
                    setOverlayEffect(unit, 25619);
                } else if (unit.actionType == 36 || unit.actionType == 37) {
                    setOverlayEffect(unit, 25637);
                } else if (unit.actionType == 51) {
                    setOverlayEffect(unit, 25620);
                }
                break;
            case 6:
            case 8:
            case 33:
                // With no savedGoal the whole case does nothing, not even a log message, so the
                // unit keeps its current action.
                if (unit.savedGoal != null) {
                    unit.pendingAction = -1;
                    unit.target = null;
                    unit.nearby = null;
                    unit.queuedAction = -1;
                    unit.queuedParam = -1;
                    unit.actionState = 5;
                    unit.actionType = (byte) action;
                    // Restores the stored goal but leaves savedGoal set, so calling this case
                    // again restores the same goal.
                    unit.goal = unit.savedGoal;
                    if (unit.unitType != 9) {
                        unit.linkedUnit = null;
                    }
                    if (unit.actionType == 6) {
                        // Action 6 takes a different overlay when the unit itself is of type 6.
                        if (unit.unitType == 6) {
                            setOverlayEffect(unit, 25621);
                        } else {
                            setOverlayEffect(unit, 25627);
                        }
                    } else if (unit.actionType == 33) {
                        setOverlayEffect(unit, 25641);
                    } else if (unit.actionType == 8) {
                        setOverlayEffect(unit, 25638);
                    }
                }
                break;
            // Unlike the 11–45 group below, this case keeps target and nearby and clears only
            // lastTarget.
            case 7:
            case 34:
                unit.pendingAction = -1;
                unit.resetPath();
                unit.frameIndex = 0;
                // State 10 together with animTicks 10 and frameIndex 0 restarts the unit's
                // animation timing for this action.
                unit.actionState = 10;
                unit.animTicks = 10;
                unit.actionType = (byte) action;
                // The overlay is hidden rather than replaced, so a later setOverlayEffect can
                // reuse the same effect object.
                if (unit.effect != null) {
                    unit.effect.setVisible(false);
                }
                unit.lastTarget = null;
                // Clears the tile flag at the unit's current tile; the same step appears in the
                // group below for every action except 45.
                GameState.setTileFlag(unit.tileX, unit.tileY, 0);
                // The goal is cast to Unit, so the goal must be a Unit here. Its watcher, if any,
                // is told to release this unit so that it stops holding it.
                if (unit.goal != null) {
                    Unit gunit = (Unit) unit.goal;
                    if (!(gunit == null || gunit.watcher == null)) {
                        gunit.watcher.release(unit);
                    }
                }
                break;
            case 9:
            case 10:
            case 13:
            case 15:
            case 17:
            case 27:
            case 29:
            case 31:
            case 41:
                // These actions need an existing goal; the goal is kept and becomes the object of
                // the action. Without one the case only logs a message and changes no state.
                if (unit.goal != null) {
                    unit.pendingAction = -1;
                    unit.target = null;
                    unit.nearby = null;
                    unit.queuedAction = -1;
                    unit.queuedParam = -1;
                    unit.actionState = 5;
                    unit.actionType = (byte) action;
                    if (unit.unitType != 9) {
                        unit.linkedUnit = null;
                    }
                    if (unit.actionType == 9 || unit.actionType == 10) {
                        setOverlayEffect(unit, 25626);
                    } else if (unit.actionType == 13 || unit.actionType == 15 || unit.actionType == 17) {
                        setOverlayEffect(unit, 25628);
                    } else if (unit.actionType == 27) {
                        setOverlayEffect(unit, 25636);
                    } else if (unit.actionType == 29 || unit.actionType == 31) {
                        setOverlayEffect(unit, 25629);
                    } else if (unit.actionType == 41) {
                        setOverlayEffect(unit, 25622);
                    }
                    break;
                }
                Main.logMessage("changeHeroesAction2 obj.goal = null, obj.type=" + (int) unit.unitType);
                break;
            // Ends the current action like case 7, and also drops target and nearby.
            case 11:
            case 12:
            case 14:
            case 16:
            case 18:
            case 28:
            case 30:
            case 32:
            case 45:
                unit.pendingAction = -1;
                unit.resetPath();
                unit.target = null;
                unit.nearby = null;
                unit.frameIndex = 0;
                unit.actionState = 10;
                unit.animTicks = 10;
                unit.lastTarget = null;
                unit.actionType = (byte) action;
                if (unit.effect != null) {
                    unit.effect.setVisible(false);
                }
                // Action 45 leaves the tile flag under the unit as it is.
                if (action != 45) {
                    GameState.setTileFlag(unit.tileX, unit.tileY, 0);
                }
                if (unit.goal != null) {
                    Unit gunit2 = (Unit) unit.goal;
                    if (!(gunit2 == null || gunit2.watcher == null)) {
                        gunit2.watcher.release(unit);
                    }
                }
                break;
            // Always aims at GameState.hero whatever goal was stored before, and drops savedGoal
            // so that a later 6, 8 or 33 does nothing until savedGoal is set again.
            case 24:
                unit.pendingAction = -1;
                unit.target = null;
                unit.nearby = null;
                unit.savedGoal = null;
                unit.queuedAction = -1;
                unit.queuedParam = -1;
                unit.actionState = 5;
                unit.actionType = (byte) action;
                unit.goal = GameState.hero;
                if (unit.unitType != 9) {
                    unit.linkedUnit = null;
                }
                setOverlayEffect(unit, 25632);
                break;
            // Like the 9–41 group, these actions need a goal and only log a message when it is
            // null.
            case 25:
            case 46:
            case 48:
                if (unit.goal != null) {
                    unit.pendingAction = -1;
                    unit.target = null;
                    unit.nearby = null;
                    unit.queuedAction = -1;
                    unit.queuedParam = -1;
                    unit.actionState = 5;
                    unit.actionType = (byte) action;
                    if (unit.unitType != 9) {
                        unit.linkedUnit = null;
                    }
                    if (unit.actionType == 25) {
                        setOverlayEffect(unit, 25640);
                    } else if (unit.actionType == 46 || unit.actionType == 48) {
                        setOverlayEffect(unit, 25639);
                    }
                    break;
                }
                Main.logMessage("changeHeroesAction3 obj.goal = null, obj.type=" + (int) unit.unitType);
                break;
            // Only the action code changes; actionState, targets, goal and overlay are kept, so
            // the unit goes on with its current state under the new code.
            case 26:
            case 47:
            case 49:
                unit.actionType = (byte) action;
                unit.pendingAction = -1;
                break;
            // Same as action 1 except that linkedUnit is kept for every unit type.
            case 39:
                unit.pendingAction = -1;
                unit.target = null;
                unit.nearby = null;
                unit.actionState = 4;
                unit.actionType = (byte) action;
                unit.frameIndex = 0;
                unit.goal = null;
                break;
            // Shows its overlay through chooseAnim directly, without the reset that
            // setOverlayEffect does, so an effect that is already running is not restarted.
            case 40:
                unit.pendingAction = -1;
                unit.target = null;
                unit.nearby = null;
                unit.actionState = 4;
                unit.actionType = (byte) action;
                unit.frameIndex = 0;
                unit.effect = unit.chooseAnim(unit.effect, 25635);
                unit.effect.setVisible(true);
                unit.effect.setLooping(true);
                unit.goal = null;
                if (unit.unitType != 9) {
                    unit.linkedUnit = null;
                }
                break;
            // Keeps target, nearby, goal and linkedUnit and only restarts the action at frame 0 in
            // state 4.
            case 42:
                unit.pendingAction = -1;
                unit.actionState = 4;
                unit.actionType = (byte) action;
                unit.frameIndex = 0;
                break;
            // Same as 42, but linkedUnit is cleared even for type 9 units.
            case 43:
                unit.pendingAction = -1;
                unit.actionState = 4;
                unit.actionType = (byte) action;
                unit.frameIndex = 0;
                unit.linkedUnit = null;
                break;
            // Keeps target, nearby and goal, and clears only the pending and queued action values
            // before showing its overlay.
            case 44:
                unit.pendingAction = -1;
                unit.queuedAction = -1;
                unit.queuedParam = -1;
                unit.actionState = 5;
                unit.actionType = (byte) action;
                setOverlayEffect(unit, 25630);
                break;
            default:
                break;
        }
    }

    /**
     * Walk animation for the golem. Each direction 0–7 maps to its own animation id, and facing is
     * set to that direction so setIdleGolemAnim can pick the matching idle pose later.
     */
    public static void setGoingGolemAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        // Walking uses 5 ticks and idle uses 4. The value is set before the switch, so it changes
        // even when the direction is out of range.
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                // Ids are not in direction order: direction 2 takes the lowest id in the block and
                // direction 0 the next one. The other walk and idle setters use the same order.
                unit.animId = unit.chooseAnim(unit.animId, 23577);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 23578);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 23576);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 23581);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 23580);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 23582);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 23583);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 23579);
                unit.facing = 7;
                return;
            // A direction outside 0–7 only logs a message; animId and facing keep their old
            // values.
            default:
                Main.logMessage("!!!!!!!!!!setGoingGolemAnim=" + direction);
                return;
        }
    }

    /**
     * Adds to progressSteps and restarts the unit's sprite so that it shows again. progress is not
     * checked, so zero or negative amounts pass through unchanged.
     */
    public static void addProgress(Unit unit, int progress) {
        Unit targetObj;
        // A type 84 unit with a linked unit passes the progress to that unit. For example, with
        // progress 3 the linked unit's progressSteps rises by 3 and the type 84 unit is left
        // unchanged.
        if (unit.unitType == 84 && unit.linkedUnit != null) {
            targetObj = unit.linkedUnit;
        } else {
            targetObj = unit;
        }
        targetObj.progressSteps += progress;
        // The sprite is optional; units without one only get the counter update.
        if (targetObj.sprite != null) {
            targetObj.sprite.reset();
            targetObj.sprite.setVisible(true);
        }
    }

    /**
     * Idle animation for the golem, chosen from the stored facing instead of the movement
     * direction, so it keeps the last direction the unit walked in.
     */
    public static void setIdleGolemAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 23585);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 23586);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 23584);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 23589);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 23588);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 23590);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 23591);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 23587);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdleGolemAnim=" + unit.facing);
                return;
        }
    }

    /**
     * Shares the work among the workers and fires onTurnEnd once for each whole progressStep
     * reached. Expects workerCount above zero, because it divides by it, and progressStep above
     * zero, because the loop only ends once the gap drops below it.
     */
    public static void addWorkProgress(Unit unit, int progress) {
        // Nothing is added once workerCount has reached workerCap, or when progress is zero or
        // negative.
        if (unit.workerCount < unit.workerCap && progress > 0) {
            // Integer division drops the remainder. For example, 7 points with 2 workers adds 3.
            unit.progress += progress / unit.workerCount;
            // Example: progress goes from 3 to 8 with completedProgress 0 and progressStep 4. The
            // loop raises completedProgress to 4 and then to 8, calling onTurnEnd twice; any
            // leftover below one step carries over to the next call.
            while (unit.progress - unit.completedProgress >= unit.progressStep) {
                unit.completedProgress += unit.progressStep;
                onTurnEnd(unit);
            }
        }
    }

    /**
     * Idle animation keyed on facing. Its ids follow on directly from the block used by
     * setGoingTaxCollectorAnim.
     */
    public static void setIdleWarriorAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 45077);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 45078);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 45076);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 45081);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 45080);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 45082);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 45083);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 45079);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdleWarriorAnim=" + unit.facing);
                return;
        }
    }

    // Hits the main target plus up to two other nearby units within attack range.
    public static void attackNearby(Unit unit, int spellType) {
        int i = 0;
        // Clears the old list before the search so that a stale nearby list from an earlier search
        // is not reused when the search finds nothing.
        unit.nearby = null;
        findTargetInRange(unit, unit.attackRange, 1, 1, -1, true, -1);
        // Saves the coordinates left in lastX and lastY by the search; every extra projectile uses
        // these, while the main projectile below reads lastX and lastY again when it is added.
        int dstX = unit.lastX;
        int dstY = unit.lastY;
        if (unit.nearby != null) {
            int len = unit.nearby.length;
            int attackCount = 0;
            // Stops after two extra hits or at the end of the list, whichever comes first, so at
            // most three projectiles are added in total.
            while (i < len && attackCount < 2) {
                Unit nextTarget = (Unit) unit.nearby[i];
                // Skips the main target, which gets its own projectile below. The range check is
                // per axis: with attackRange 2 and the unit at tile (5,5), a unit at (7,4)
                // qualifies but one at (8,5) does not.
                if (nextTarget != unit.target && Math.abs(unit.tileX - nextTarget.tileX) <= unit.attackRange && Math.abs(unit.tileY - nextTarget.tileY) <= unit.attackRange) {
                    addProjectile(unit, 12288, nextTarget, spellType, -1, dstX, dstY);
                    attackCount++;
                }
                i++;
            }
        }
        // Runs even when the search found nothing, so the main target is always attacked.
        addProjectile(unit, 12288, unit.target, spellType, -1, unit.lastX, unit.lastY);
    }

    /**
     * Walk animation for the tax collector; it uses the same direction-to-facing pattern as the
     * other walk setters.
     */
    public static void setGoingTaxCollectorAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 45069);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 45070);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 45068);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 45073);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 45072);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 45074);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 45075);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 45071);
                unit.facing = 7;
                return;
            default:
                Main.logMessage("!!!!!!!!!!setGoingTaxCollectorAnim=" + direction);
                getMoveDirection(unit);
                return;
        }
    }

    /**
     * Calls onTurnEnd progress minus 1 times. For example, progress 4 gives three calls, and
     * progress 1 or less gives none.
     */
    public static void advanceFrames(Unit unit, int progress) {
        int i = 1;
        while (i < progress) {
            onTurnEnd(unit);
            i++;
        }
    }

    /**
     * Walk animation for the rat; facing follows the direction from getMoveDirection.
     */
    public static void setGoingRatAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 13337);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 13338);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 13336);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 13341);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 13340);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 13342);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 13343);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 13339);
                unit.facing = 7;
                return;
            default:
                Main.logMessage("!!!!!!!!!!setGoingRatAnim=" + direction);
                return;
        }
    }

    /**
     * Replaces the overlay with the result of chooseAnim, then restarts it and shows it on a loop;
     * the reset comes first so the effect plays from its start each time an action begins.
     */
    public static void setOverlayEffect(Unit unit, int effectId) {
        unit.effect = unit.chooseAnim(unit.effect, effectId);
        unit.effect.reset();
        unit.effect.setVisible(true);
        unit.effect.setLooping(true);
    }

    /**
     * Idle animation for the rat, keyed on the facing stored by setGoingRatAnim.
     */
    public static void setIdleRatAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 13345);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 13346);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 13344);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 13349);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 13348);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 13350);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 13351);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 13347);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdleRatAnim=" + unit.facing);
                return;
        }
    }

    /**
     * Walk animation for the paladin; a direction outside 0–7 keeps the previous animation and
     * facing.
     */
    public static void setGoingPaladinAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 2126);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 2127);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 2125);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 2130);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 2129);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 2131);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 2132);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 2128);
                unit.facing = 7;
                return;
            default:
                Main.logMessage("!!!!!!!!!!setGoingPaladinAnim=" + direction);
                getMoveDirection(unit);
                return;
        }
    }

    /**
     * Idle animation for the paladin, chosen from facing; animTicks becomes 4 even when facing is
     * out of range.
     */
    public static void setIdlePaladinAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 2134);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 2135);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 2133);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 2138);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 2137);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 2139);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 2140);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 2136);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdlePaladinAnim=" + unit.facing);
                return;
        }
    }

    /**
     * Walk animation for the garpy unit type; facing is recorded for setIdleGarpyAnim.
     */
    public static void setGoingGarpyAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 19473);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 19474);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 19472);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 19477);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 19476);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 19478);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 19479);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 19475);
                unit.facing = 7;
                return;
            default:
                Main.logMessage("!!!!!!!!!!setGoingGarpyAnim=" + direction);
                return;
        }
    }

    /**
     * Idle animation for the garpy unit type, chosen from the facing left by the last walk.
     */
    public static void setIdleGarpyAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 19481);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 19482);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 19480);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 19485);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 19484);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 19486);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 19487);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 19483);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdleGarpyAnim=" + unit.facing);
                return;
        }
    }

    /**
     * Walk animation using the block of ids just below those of setIdleWarriorAltAnim.
     */
    public static void setGoingWarriorAnim(Unit unit) {
        int direction = getMoveDirection(unit);
        unit.animTicks = 5;
        switch (direction) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 8210);
                unit.facing = 0;
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 8211);
                unit.facing = 1;
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 8209);
                unit.facing = 2;
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 8214);
                unit.facing = 3;
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 8213);
                unit.facing = 4;
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 8215);
                unit.facing = 5;
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 8216);
                unit.facing = 6;
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 8212);
                unit.facing = 7;
                return;
            default:
                Main.logMessage("!!!!!!!!!!setGoingWarriorAnim=" + direction);
                getMoveDirection(unit);
                return;
        }
    }

    /**
     * Second warrior idle set, chosen from facing. Its ids continue on from setGoingWarriorAnim's
     * block instead of using setIdleWarriorAnim's ids.
     */
    public static void setIdleWarriorAltAnim(Unit unit) {
        unit.animTicks = 4;
        switch (unit.facing) {
            case 0:
                unit.animId = unit.chooseAnim(unit.animId, 8218);
                return;
            case 1:
                unit.animId = unit.chooseAnim(unit.animId, 8219);
                return;
            case 2:
                unit.animId = unit.chooseAnim(unit.animId, 8217);
                return;
            case 3:
                unit.animId = unit.chooseAnim(unit.animId, 8222);
                return;
            case 4:
                unit.animId = unit.chooseAnim(unit.animId, 8221);
                return;
            case 5:
                unit.animId = unit.chooseAnim(unit.animId, 8223);
                return;
            case 6:
                unit.animId = unit.chooseAnim(unit.animId, 8224);
                return;
            case 7:
                unit.animId = unit.chooseAnim(unit.animId, 8220);
                return;
            default:
                Main.logMessage("!!!!!!!!!!setIdleWarriorAnim=" + unit.facing);
                return;
        }
    }
}
