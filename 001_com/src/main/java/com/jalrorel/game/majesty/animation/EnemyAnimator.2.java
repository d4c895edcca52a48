/*
 * Switches a unit from one action to another and picks its sprite animations. setAction resets the
 * unit's per-action fields (actionStep, target, nearbyUnits, targetX/targetY, state, goal,
 * linkedUnit) by groups of action ids, then usually calls setEffect to start a looped effect. Each
 * walk*Anim method gets a direction 0–7 from getMoveDirection, sets animState 5 and stores that
 * direction. Each idle*Anim method sets animState 4 and reads the stored direction, so it shows
 * the facing left by the last walk call. addProgress and accumulateProgress add to a unit's
 * counters, and attackNearby fires one projectile at the target plus up to two at other units in
 * range.
 */
package com.jalrorel.game.majesty.animation;

/**
Helpers that switch unit actions and pick the unit animations.
*/
public class EnemyAnimator implements Updatable {
	/**
	Switches the unit to the given action, resets its action state and starts the matching effect
	@param obj unit
	@param action action id
	*/
	public static void setAction(Unit obj, final int action) {
		// Ids that no case lists, such as 5, 19, 20 or 52, fall to default and leave the unit
		// untouched, currentAction included.
		switch (action) {
			// Actions 1 and 53 share one reset. 53 sets state 10 and keeps goal, while 1 sets
			// state 4 and clears goal. Neither starts an effect, so whatever effect is running
			// keeps running.
			case 1:
			case 53:
				obj.actionStep = -1;
				obj.target = null;
				obj.nearbyUnits = null;
				if (action == 53) {
					obj.state = 10;
				} else {
					obj.state = 4;
				}
				obj.currentAction = (byte) action;
				obj.actionTicks = 0;
				if (action != 53) {
					obj.goal = null;
				}
				// Units of type 9 keep linkedUnit through this reset; every other type loses it.
				// The same rule recurs in the later groups.
				if (obj.type != 9) {
					obj.linkedUnit = null;
				}
			break;
			// Action 50 keeps its current actionStep while 2 and 38 reset it. All three clear goal
			// and set targetX/targetY to -1, then choose their effect from currentAction.
			case 2:
			case 38:
			case 50:
				if (action != 50) {
					obj.actionStep = -1;
				}
				obj.target = null;
				obj.nearbyUnits = null;
				obj.state = 5;
				obj.targetX = -1;
				obj.targetY = -1;
				obj.currentAction = (byte) action;
				obj.goal = null;
				if (obj.currentAction == 2) {
					setEffect(obj, 25633);
				} else if (obj.currentAction == 38) {
					setEffect(obj, 25637);
				} else if (obj.currentAction == 50) {
					setEffect(obj, 25634);
				}
			break;
			// Unlike the other groups, this one keeps obj.target, because action 23 below reads
			// it. A caller switching to 23 must therefore set target first, or the field access
			// throws a NullPointerException.
			case 3:
			case 4:
			case 21:
			case 22:
			case 23:
			case 35:
			case 36:
			case 37:
			case 51:
				obj.actionStep = -1;
				obj.targetX = -1;
				obj.targetY = -1;
				obj.state = 8;
				obj.currentAction = (byte) action;
				if (obj.currentAction == 3) {
					setEffect(obj, 25618);
				} else if (obj.currentAction == 4) {
					setEffect(obj, 25631);
				} else if (obj.currentAction == 21) {
					setEffect(obj, 25624);
				} else if (obj.currentAction == 22) {
					setEffect(obj, 25625);
				} else if (obj.currentAction == 23) {
					// Action 23 is first rewritten to 52 for a faction-3 or type-76 target. The
					// check after it can still overwrite that with 3. For example, a faction-3
					// target of type 55 goes to 52 and then to 3 with effect 25618. A faction-3
					// target of type 60 stays 52 with effect 25623.
					if (obj.target.faction == 3 || obj.target.type == 76) {
						obj.currentAction = 52;
					}
					if (obj.target.type != 56 && obj.target.type != 54
							&& obj.target.type != 57 && obj.target.type != 55) {
						setEffect(obj, 25623);
					} else {
						setEffect(obj, 25618);
						obj.currentAction = 3;
					}
				} else if (obj.currentAction == 35) {
					setEffect(obj, 25619);
				} else if (obj.currentAction == 36 || obj.currentAction == 37) {
					setEffect(obj, 25637);
				} else if (obj.currentAction == 51) {
					setEffect(obj, 25620);
				}
			break;
			// Actions 6, 8 and 33 need a destination. When it is null the whole case is skipped,
			// with no log, and the previous action stays in force. When it is set, it is copied
			// into goal as the place to walk to.
			case 6:
			case 8:
			case 33:
				if (obj.destination != null) {
					obj.actionStep = -1;
					obj.target = null;
					obj.nearbyUnits = null;
					obj.targetX = -1;
					obj.targetY = -1;
					obj.state = 5;
					obj.currentAction = (byte) action;
					obj.goal = obj.destination;
					if (obj.type != 9) {
						obj.linkedUnit = null;
					}
					// For action 6 the effect depends on the unit's own type: type 6 gets 25621
					// and every other type gets 25627.
					if (obj.currentAction == 6) {
						if (obj.type == 6) {
							setEffect(obj, 25621);
						} else {
							setEffect(obj, 25627);
						}
					} else if (obj.currentAction == 33) {
						setEffect(obj, 25641);
					} else if (obj.currentAction == 8) {
						setEffect(obj, 25638);
					}
				}
			break;
			// Actions 7 and 34 stop the unit: it stops moving, drops its route, enters state and
			// animState 10, turns its effect off and writes 0 into the occupancy of its tile. It
			// is added to the goal's occupants when that list exists. goal is cast to Unit, so
			// here it must be a Unit or null. target and nearbyUnits are not cleared in this
			// group.
			case 7:
			case 34:
				obj.actionStep = -1;
				obj.stopMoving();
				obj.actionTicks = 0;
				obj.state = 10;
				obj.animState = 10;
				obj.currentAction = (byte) action;
				if (obj.effect != null) {
					obj.effect.setActive(false);
				}
				obj.route = null;
				GameState.setOccupancy(obj.tileX, obj.tileY, 0);
				if (obj.goal != null) {
					Unit building = (Unit) obj.goal;
					if (building != null && building.occupants != null) {
						building.occupants.add(obj);
					}
				}
			break;
			// This group keeps the existing goal and needs it to be non-null. With a null goal it
			// only logs, and every field, currentAction included, is left as it was.
			case 9:
			case 10:
			case 13:
			case 15:
			case 17:
			case 27:
			case 29:
			case 31:
			case 41:
				if (obj.goal != null) {
					obj.actionStep = -1;
					obj.target = null;
					obj.nearbyUnits = null;
					obj.targetX = -1;
					obj.targetY = -1;
					obj.state = 5;
					obj.currentAction = (byte) action;
					if (obj.type != 9) {
						obj.linkedUnit = null;
					}
					if (obj.currentAction == 9 || obj.currentAction == 10) {
						setEffect(obj, 25626);
					} else if (obj.currentAction == 13 || obj.currentAction == 15
							   || obj.currentAction == 17) {
						setEffect(obj, 25628);
					} else if (obj.currentAction == 27) {
						setEffect(obj, 25636);
					} else if (obj.currentAction == 29 || obj.currentAction == 31) {
						setEffect(obj, 25629);
					} else if (obj.currentAction == 41) {
						setEffect(obj, 25622);
					}
				} else {
					Main.log("changeHeroesAction2 obj.goal = null, obj.type=" + (int) obj.type);
				}
			break;
			// Same as the 7/34 stop, except that target and nearbyUnits are also cleared. Action
			// 45 leaves the tile occupancy alone; every other id here writes 0 into it.
			case 11:
			case 12:
			case 14:
			case 16:
			case 18:
			case 28:
			case 30:
			case 32:
			case 45:
				obj.actionStep = -1;
				obj.stopMoving();
				obj.target = null;
				obj.nearbyUnits = null;
				obj.actionTicks = 0;
				obj.state = 10;
				obj.animState = 10;
				obj.route = null;
				obj.currentAction = (byte) action;
				if (obj.effect != null) {
					obj.effect.setActive(false);
				}
				if (action != 45) {
					GameState.setOccupancy(obj.tileX, obj.tileY, 0);
				}
				if (obj.goal != null) {
					Unit building = (Unit) obj.goal;
					if (building != null && building.occupants != null) {
						building.occupants.add(obj);
					}
				}
			break;
			// Action 24 always aims at GameState.homeBuilding. It also clears destination, so a
			// later 6, 8 or 33 is skipped until a new destination is set.
			case 24:
				obj.actionStep = -1;
				obj.target = null;
				obj.nearbyUnits = null;
				obj.destination = null;
				obj.targetX = -1;
				obj.targetY = -1;
				obj.state = 5;
				obj.currentAction = (byte) action;
				obj.goal = GameState.homeBuilding;
				if (obj.type != 9) {
					obj.linkedUnit = null;
				}
				setEffect(obj, 25632);
			break;
			// These ids follow the same pattern as the 9/10/13 group: the goal is required,
			// otherwise only a log line is written. Only the effect ids differ.
			case 25:
			case 46:
			case 48:
				if (obj.goal != null) {
					obj.actionStep = -1;
					obj.target = null;
					obj.nearbyUnits = null;
					obj.targetX = -1;
					obj.targetY = -1;
					obj.state = 5;
					obj.currentAction = (byte) action;
					if (obj.type != 9) {
						obj.linkedUnit = null;
					}
					if (obj.currentAction == 25) {
						setEffect(obj, 25640);
					} else if (obj.currentAction == 46
							   || obj.currentAction == 48) {
						setEffect(obj, 25639);
					}
				} else {
					Main.log("changeHeroesAction3 obj.goal = null, obj.type=" + (int) obj.type);
				}
			break;
			// Only the action id and actionStep change here; state, target, goal and the running
			// effect all stay as they were.
			case 26:
			case 47:
			case 49:
				obj.currentAction = (byte) action;
				obj.actionStep = -1;
			break;
			// Action 39 clears target and goal but, unlike 40, keeps linkedUnit for every unit
			// type and leaves the effect as it is.
			case 39:
				obj.actionStep = -1;
				obj.target = null;
				obj.nearbyUnits = null;
				obj.state = 4;
				obj.currentAction = (byte) action;
				obj.actionTicks = 0;
				obj.goal = null;
			break;
			// Action 40 sets effect 25635 itself rather than through setEffect, so restart is not
			// called on it.
			case 40:
				obj.actionStep = -1;
				obj.target = null;
				obj.nearbyUnits = null;
				obj.state = 4;
				obj.currentAction = (byte) action;
				obj.actionTicks = 0;
				obj.effect = obj.changeAnimation(obj.effect, 25635);
				obj.effect.setActive(true);
				obj.effect.setLooped(true);
				obj.goal = null;
				if (obj.type != 9) {
					obj.linkedUnit = null;
				}
			break;
			// Actions 42 and 43 keep target and goal and only restart the action counters in state
			// 4. Action 43 also drops linkedUnit, whatever the unit type.
			case 42:
				obj.actionStep = -1;
				obj.state = 4;
				obj.currentAction = (byte) action;
				obj.actionTicks = 0;
			break;
			case 43:
				obj.actionStep = -1;
				obj.state = 4;
				obj.currentAction = (byte) action;
				obj.actionTicks = 0;
				obj.linkedUnit = null;
			break;
			// Action 44 keeps target and goal, moves to state 5 and resets the aim coordinates to
			// -1.
			case 44:
				obj.actionStep = -1;
				obj.targetX = -1;
				obj.targetY = -1;
				obj.state = 5;
				obj.currentAction = (byte) action;
				setEffect(obj, 25630);
			break;
			default:
			break;
		}
	}

	/**
	 * Each direction 0–7 maps to its own sprite id, and the ids are not in direction order:
	 * direction 2 gets the lowest (23576) and direction 0 gets 23577. For an out-of-range
	 * direction it only logs; animState is already 5 at that point, but sprite and direction stay
	 * unchanged.
	 */
	public static void walkGolemAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23577);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23578);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23576);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23581);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23580);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23582);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23583);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23579);
				unit.direction = 7;
			} break;

			default:
				Main.log("!!!!!!!!!!setGoingGolemAnim=" + d);
			break;
		}
	}

	/**
	 * Each idle sprite id is the walk id for the same direction plus 8. For example, direction 0
	 * walks with 23577 and idles with 23585, and direction 3 uses 23581 and then 23589. An unknown
	 * stored direction only logs.
	 */
	public static void idleGolemAnim(Unit unit) {
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23585);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23586);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23584);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23589);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23588);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23590);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23591);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 23587);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdleGolemAnim=" + unit.direction);
			break;
		}
	}

	/**
	 * The redirect for type 84 goes only one link deep. progressAnim is restarted and activated on
	 * every call, even when amount is zero or negative.
	 */
	public static void addProgress(Unit unit, int amount) {
		// type 84 passes its progress on to the linked unit
		if (unit.type == 84 && unit.linkedUnit != null) {
			unit = unit.linkedUnit;
		}

		unit.progress += amount;

		if (unit.progressAnim != null) {
			unit.progressAnim.restart();
			unit.progressAnim.setActive(true);
		}
	}

	/**
	 * Nothing happens at or above maxLevel, or when amount is not positive. The gain is divided by
	 * the current level with integer division, so level must not be 0. For example, amount 25 at
	 * level 2 adds 12.
	 */
	public static void accumulateProgress(Unit u, int amount) {
		if (u.level < u.maxLevel && amount > 0) {
			int progress = amount / u.level;
			u.experience = u.experience + progress;

			// updateTurn runs once for each whole experienceStep gained past experienceReached.
			// For example, with reached 0, step 10 and experience 0, a gain of 25 makes two calls
			// and leaves reached at 20. The loop moves forward by experienceStep, so it only ends
			// when that step is positive.
			while (u.experience - u.experienceReached >= u.experienceStep) {

				u.experienceReached = u.experienceReached + u.experienceStep;
				updateTurn(u);
			}
		}
	}

	//------------------------ animations
	// Picks the idle animation matching the current direction.

	public static void idleWarriorAnim(Unit unit) {
		// The per-direction order of the ids matches walkTaxCollectorAnim, each id 8 higher:
		// direction 0 uses 45077 here and 45069 there.
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45077);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45078);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45076);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45081);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45080);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45082);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45083);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45079);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdleWarriorAnim=" + unit.direction);
			break;
		}
	}

	/**
	 * nearbyUnits is cleared first, so a null list after findNearestTarget means that call stored
	 * no units. The aim point is saved before any shot for use by the extra projectiles. The shot
	 * at the main target, made last, reads obj.aimX/aimY again.
	 */
	public static void attackNearby(Unit obj, int skill) {
		obj.nearbyUnits = null;
		findNearestTarget(obj, obj.attackRange, 1, 1, -1, true, -1);
		int ax = obj.aimX;
		int ay = obj.aimY;

		if (obj.nearbyUnits != null) {
			int len = obj.nearbyUnits.length;
			int shots = 0;
			int maxTargets = 2;

			// Each element is cast to Unit. The range test is a square on tiles: both the x and y
			// distances must be at most attackRange. With range 3, a unit 3 tiles across and 2
			// down counts, but one 4 across does not. At most three projectiles are fired in
			// total.
			for (int i = 0; i < len; i++) {
				Unit t = (Unit) obj.nearbyUnits[i];

				// hits up to two extra units in range besides the main target
				if ((!(t == obj.target)) && Math.abs(obj.tileX - t.tileX) <= obj.attackRange
						&& Math.abs(obj.tileY - t.tileY) <= obj.attackRange) {
					spawnProjectile(obj, 12288, t, skill, -1, ax,
									ay);

					shots++;

					if (shots >= maxTargets) {
						break;
					}
				}
			}
		}

		spawnProjectile(obj, 12288, obj.target, skill, -1, obj.aimX,
						obj.aimY);
	}

	/**
	 * The sprite ids for directions 0–7 run from 45068 to 45075 in the same shuffled order as the
	 * other walk methods.
	 */
	public static void walkTaxCollectorAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45069);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45070);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45068);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45073);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45072);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45074);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45075);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 45071);
				unit.direction = 7;
			} break;

			// The default branch calls getMoveDirection again but ignores its result, so sprite
			// and direction keep their old values.
			default:
				Main.log("!!!!!!!!!!setGoingTaxCollectorAnim=" + d);
				getMoveDirection(unit);
			break;
		}
	}



	/**
	 * The loop starts at 1, so updateTurn runs frames − 1 times: frames 4 gives three calls, and
	 * frames 0 or 1 gives none.
	 */
	public static void advanceFrames(Unit u, int frames) {
		for (int turn = 1; turn < frames; turn++) {
			updateTurn(u);
		}
	}


	/**
	 * Rat walk ids are 13336–13343. An unknown direction only logs and leaves sprite and direction
	 * as they were.
	 */
	public static void walkRatAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13337);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13338);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13336);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13341);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13340);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13342);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13343);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13339);
				unit.direction = 7;
			} break;

			default:
				Main.log("!!!!!!!!!!setGoingRatAnim=" + d);
			break;
		}
	}



	/**
	 * Every effect started this way plays from its first frame and repeats. The order matters:
	 * changeAnimation sets obj.effect, and the three calls that follow act on that new value.
	 */
	public static void setEffect(Unit obj, int id) {
		obj.effect = obj.changeAnimation(obj.effect, id);
		obj.effect.restart();
		obj.effect.setActive(true);
		obj.effect.setLooped(true);
	}

	/**
	 * Each rat idle id is the walk id for the same direction plus 8, e.g. direction 2 uses 13336
	 * to walk and 13344 to idle.
	 */
	public static void idleRatAnim(Unit unit) {
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13345);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13346);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13344);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13349);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13348);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13350);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13351);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 13347);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdleRatAnim=" + unit.direction);
			break;
		}
	}

	/**
	 * Paladin walk ids are 2125–2132. The default branch logs, calls getMoveDirection again and
	 * leaves sprite and direction unchanged.
	 */
	public static void walkPaladinAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2126);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2127);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2125);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2130);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2129);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2131);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2132);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2128);
				unit.direction = 7;
			} break;

			default:
				Main.log("!!!!!!!!!!setGoingPaladinAnim=" + d);
				getMoveDirection(unit);
			break;
		}
	}

	/**
	 * Each paladin idle id is the walk id plus 8, e.g. direction 7 uses 2128 to walk and 2136 to
	 * idle.
	 */
	public static void idlePaladinAnim(Unit unit) {
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2134);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2135);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2133);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2138);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2137);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2139);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2140);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 2136);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdlePaladinAnim=" + unit.direction);
			break;
		}
	}

	/**
	 * Garpy walk ids are 19472–19479, with direction 2 on the lowest id as in the other walk
	 * methods.
	 */
	public static void walkGarpyAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19473);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19474);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19472);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19477);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19476);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19478);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19479);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19475);
				unit.direction = 7;
			} break;

			default:
				Main.log("!!!!!!!!!!setGoingGarpyAnim=" + d);
			break;
		}
	}

	/**
	 * Each garpy idle id is the walk id plus 8, e.g. direction 0 uses 19473 to walk and 19481 to
	 * idle.
	 */
	public static void idleGarpyAnim(Unit unit) {
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19481);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19482);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19480);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19485);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19484);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19486);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19487);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 19483);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdleGarpyAnim=" + unit.direction);
			break;
		}
	}

	/**
	 * Warrior walk ids are 8209–8216. The default branch logs and calls getMoveDirection again
	 * without using its result.
	 */
	public static void walkWarriorAnim(Unit unit) {
		int d = getMoveDirection(unit);
		unit.animState = 5;

		switch (d) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8210);
				unit.direction = 0;
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8211);
				unit.direction = 1;
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8209);
				unit.direction = 2;
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8214);
				unit.direction = 3;
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8213);
				unit.direction = 4;
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8215);
				unit.direction = 5;
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8216);
				unit.direction = 6;
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8212);
				unit.direction = 7;
			} break;

			default:
				Main.log("!!!!!!!!!!setGoingWarriorAnim=" + d);
				getMoveDirection(unit);
			break;
		}
	}

	/**
	 * Each id is the walkWarriorAnim id plus 8, e.g. direction 0 uses 8210 to walk and 8218 to
	 * idle. Its log text is the same as idleWarriorAnim's, so a log line alone does not show which
	 * of the two wrote it.
	 */
	public static void idleWarriorAltAnim(Unit unit) {
		unit.animState = 4;

		switch (unit.direction) {
			case 0: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8218);
			} break;

			case 1: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8219);
			} break;

			case 2: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8217);
			} break;

			case 3: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8222);
			} break;

			case 4: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8221);
			} break;

			case 5: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8223);
			} break;

			case 6: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8224);
			} break;

			case 7: {
				unit.sprite = unit.changeAnimation(unit.sprite, 8220);
			} break;

			default:
				Main.log("!!!!!!!!!!setIdleWarriorAnim=" + unit.direction);
			break;
		}
	}

}
