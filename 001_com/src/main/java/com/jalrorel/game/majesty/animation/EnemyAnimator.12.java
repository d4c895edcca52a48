/*
 * Steers units across the BattleField cell grid and runs their attacks. traceLine, findFreeCell
 * and followPath pick and take grid steps, and followPath keeps BattleField cell flags in step
 * with each move. applyAction sets a unit's state and order, and updateAttackAi times each attack
 * from per-unit timers and animation frames. planAttacks, notifyNearbyEnemies and the direction
 * tables aim shots by the eight-way facing from getDirectionTo. traceLine and notifyNearbyEnemies
 * pass results through the shared static arrays lineResult and bounds, so each result must be read
 * before the next call that writes that array.
 */
package com.jalrorel.game.majesty.animation;

// This file holds part of the EnemyAnimator class: line tracing, movement and attack-state handling for units.
// Members used here that are declared in other parts of the class:
// public static void setIdleAnim(Unit unit)
// public static void refreshDirectionState(Unit unit)
// public static void rebuildPath(Unit unit)
// public static void attackNearby(Unit unit, int arg)
// public static void addGold(Unit unit, int amount)
// public static int getItemIconId(int arg1, int arg2)
// public static int getRandomGoingPoint(int x, int y, int range, int extra)
// public static int getDirectionTo(int x1, int y1, int x2, int y2)
// public static void setPosition(Unit unit, int x, int y)
// public static GameObject findDestination(Unit unit)
// public static Unit createObject(Unit unit, boolean flag, int arg1, int arg2)
// public static GameObject findTarget(Unit unit, int a, int b, int c, int d, boolean flag, int e)
// attackTarget(Unit, Unit, Unit, int)
// spawnProjectile(Unit, int, Unit, int, int, int, int)
// computeTileBounds(int, int, int, int, int)
public class EnemyAnimator implements Updatable {
	/**
	 * Result array written by traceLine: index 0 is x and index 1 is y, both -1 when the end is
	 * too close. It must be allocated with at least two elements before traceLine runs, and
	 * callers should copy the values out before the next trace.
	 */
	public static int[] lineResult;

	/**
	 * Scratch array filled by computeTileBounds as minX, minY, maxX, maxY and read right away by
	 * notifyNearbyEnemies.
	 */
	public static int[] bounds = new int[4];

	// Walks minDist steps from the start towards the end (Bresenham) and stores the reached cell in lineResult.
	public static void traceLine(int startX, int startY, int endX, int endY, int minDist) {
		int dx = Math.abs(endX - startX);
		int dy = Math.abs(endY - startY);
		// The move is refused only when both axes are shorter than minDist, so a long run on one
		// axis is enough to trace.
		if ((dx < minDist) && (dy < minDist)) {
			lineResult[0] = -1;
			lineResult[1] = -1;
			return;
		}
		int stepX = endX - startX > 0 ? 1 : endX - startX < 0 ? -1 : 0;
		int stepY = endY - startY > 0 ? 1 : endY - startY < 0 ? -1 : 0;

		// The loop always steps the longer axis, so the axes are swapped when y runs farther and
		// swapped tells each step which coordinate is which.
		int swapped = 0;
		if (dy > dx) {
			int tmp = dx;
			dx = dy;
			dy = tmp;
			swapped = 1;
		}
		// Worked example: from (0,0) to (5,2) with minDist 3, error starts at -1 and the cells
		// visited are (1,0), then (2,1), then (3,1), so lineResult ends as (3,1).
		int error = (dy << 1) - dx;
		// Runs exactly minDist steps on the longer axis, not to the end point, so the reached cell
		// lies minDist cells along the major axis from the start.
		for (int i = minDist; i > 0; i--) {
			while (error >= 0) {
				if (swapped != 0) {
					startX += stepX;
				}
				else {
					startY += stepY;
				}
				error -= dx << 1;
			}
			if (swapped != 0) {
				startY += stepY;
			}
			else {
				startX += stepX;
			}
			error += dy << 1;
		}
		lineResult[0] = startX;
		lineResult[1] = startY;
	}

	public static void applyAction(Unit unit, int action) {
		// Only actions 1, 3, 6 and 7 change the unit, and any other value leaves it untouched. The
		// action is stored in order so later code can tell which command set the state.
		switch (action) {
		case 1:
			unit.target = null;
			unit.state = 4;
			unit.order = (byte) action;
			unit.stateTimer = 0;
			unit.destination = null;
			break;
		case 6:
			// Goals of -1 mean no tile goal, so case 6 moves towards the destination object that
			// findDestination returns.
			unit.goalX = (unit.goalY = -1);
			unit.state = 5;
			unit.order = (byte) action;
			unit.target = null;

			unit.destination = findDestination(unit);

			break;
		case 3:
			unit.goalX = (unit.goalY = -1);
			unit.state = 8;
			unit.order = (byte) action;
			break;
		case 7:
			unit.resetState();
			unit.stateTimer = 0;
			unit.state = 10;
			unit.animState = 10;
			unit.order = (byte) action;
			unit.attacker = null;
			// Frees the unit's current cell before it leaves it, so the unit no longer blocks
			// pathing.
			BattleField.setCellFlag(unit.tileX, unit.tileY, 0);
			if (unit.destination != null) {
				Unit destinationUnit = (Unit) unit.destination;
				// The unit is also taken off its destination's occupants list so that list does
				// not keep a unit that has left.
				if ((destinationUnit != null) && (destinationUnit.occupants != null)) {
					destinationUnit.occupants.remove(unit);
				}
			}
			break;
		}
	}

	public static void findFreeCell(Unit unit, int centerX, int centerY, int maxDistance) {
		boolean bool = false;

		int count = 0;

		int x = 0;
		int y = 0;
		// Up to 51 draws (count 0 to 50) are tried before giving up.
		while (count <= 50) {
			// the point is packed as (x << 16) | y
			int point = getRandomGoingPoint(centerX, centerY, 0, unit.wanderRadius);
			if (point != -1) {
				x = point >> 16 & 0xFFFF;
				y = point & 0xFFFF;

				// A draw is accepted if it is the unit's own tile, lies within wanderRadius of the
				// centre, or lies within maxDistance of the unit. Each range is checked per axis
				// as a square, not a circle.
				if (((x == unit.tileX) && (y == unit.tileY)) || ((Math.abs(x - centerX) <= unit.wanderRadius) && (Math.abs(y - centerY) <= unit.wanderRadius))
						|| ((Math.abs(x - unit.tileX) <= maxDistance) && (Math.abs(y - unit.tileY) <= maxDistance))) {
					break;
				}
			}
			count++;
		}
		// count only passes 50 when every draw failed. Then the goal is left as it was, and a draw
		// accepted on the last try still counts.
		if (count > 50) {
			Main.log("!!!!!!!!!!!!!!!!!! if (count > 50) {");
			bool = true;
		}
		if (!bool) {
			unit.goalX = x;
			unit.goalY = y;
		}
	}

	public static boolean isBlockingObject(int type, int kind, int state) {
		// True only for kind 3 in state 1 whose type is outside the listed exceptions, so any
		// other kind or state never blocks.
		return (kind == 3) && (state == 1) && (type != 49) && (type != 51) && (type != 52) && (type != 53) && (type != 45) && (type != 40) && (type != 42) && (type != 47) && (type != 13) && (type != 14) && (type != 26) && (type != 27) && (type != 28) && (type != 29);
	}

	public static boolean followPath(Unit unit, int offset, boolean forceRebuild) {
		// Aims at the last path entry minus offset, but caps the jump at 10 entries past
		// pathIndex, or 20 with forceRebuild. Example: length 30, offset 0, pathIndex 5 gives
		// index 29, capped to 15, or 25 with forceRebuild.
		int index = unit.path.length - 1 - offset;

		int count = 10;

		if (forceRebuild) {
			count = 20;
		}
		if (index > unit.pathIndex + count) {
			index = unit.pathIndex + count;
		}
		if (index >= unit.path.length) {
			index = unit.path.length - 1;
		}
		// A path too short for the offset yields a negative index, and then nothing moves and no
		// rebuild is asked for.
		if (index < 0) {
			return false;
		}
		boolean ableMoveForward = true;

		// Path entries pack the cell as (x << 16) | y, the same packing getRandomGoingPoint uses.
		int x = unit.path[index] >> 16 & 0xFFFF;
		int y = unit.path[index] & 0xFFFF;

		// Bit 1 of the cell flags marks a blocked cell.
		int blocked = (BattleField.cellFlags[x][y] >> 1 & 0x1) == 1 ? 1 : 0;
		if (blocked != 0) {
			// step back along the path to the nearest free cell
			ableMoveForward = false;
			for (int back = index; back >= 0; back--) {
				int cellX = unit.path[back] >> 16 & 0xFFFF;
				int cellY = unit.path[back] & 0xFFFF;

				int cellBlocked = (BattleField.cellFlags[cellX][cellY] >> 1 & 0x1) == 1 ? 1 : 0;
				if (cellBlocked == 0) {
					index = back;
					ableMoveForward = true;

					break;
				}
			}
		}
		// If every cell back to index 0 is blocked, ableMoveForward stays false and the path is
		// rebuilt instead of moving.
		if (ableMoveForward) {
			unit.offsetX = 0;
			unit.offsetY = 0;

			unit.pathIndex = index;
			unit.setFlag(524288, true);

			// The old cell is cleared before setPosition changes tileX and tileY. Doing it after
			// would clear the new cell and leave the old one marked.
			BattleField.setCellFlag(unit.tileX, unit.tileY, 0);

			setPosition(unit, unit.path[index] >> 16 & 0xFFFF, unit.path[index] & 0xFFFF);

			BattleField.setCellFlag(unit.tileX, unit.tileY, 1);
			// occupiedX1/Y1 and occupiedX2/Y2 hold -1 when unused, and their cells are cleared
			// once the unit stands on its new tile.
			if ((unit.occupiedX1 != -1) && (unit.occupiedY1 != -1)) {
				BattleField.setCellFlag(unit.occupiedX1, unit.occupiedY1, 0);
			}
			if ((unit.occupiedX2 != -1) && (unit.occupiedY2 != -1)) {
				BattleField.setCellFlag(unit.occupiedX2, unit.occupiedY2, 0);
			}
		}
		else {
			rebuildPath(unit);
		}
		return ableMoveForward;
	}

	public static final boolean isPriorityTarget(Unit unit, Unit other) {
		// True only when other has flag 512, unit lacks it, and power plus powerBonus is at least
		// 500.
		return (other.hasFlag(512)) && (!unit.hasFlag(512)) && (unit.power + unit.powerBonus >= 500);
	}

	public static boolean isInert(GameObject object) {
		// A missing object counts as inert, so callers can pass a null target and get a skip
		// instead of an error.
		if (object == null) {
			return true;
		}
		// The low-byte test matches every state whose lowest 8 bits equal 12, not just 12 itself.
		return (object.state == 1048576) || (object.state == 6) || (object.state == 11) || (object.state == 10) || ((object.state & 0xFF) == 12) || (object.hasFlag(4));
	}

	public static boolean updateAttackAi(Unit unit) {

		// Returns true only on the tick an attack or heal fires. Callers get false while the unit
		// turns, waits for its animation or waits on timers.
		if (unit.unitType == 9) {
			if (unit.animState != 13) {
				// The type 9 special fires at level 4 or more, with specialTimer at least 1020,
				// against target types 84, 85 or 86 without status bit 0x1000. It clears target
				// afterwards, so the unit must choose again.
				if ((unit.level >= 4) && (unit.target != null) && ((unit.target.statusFlags & 0x1000) == 0) && (unit.specialTimer >= 1020) && ((unit.target.unitType == 84) || (unit.target.unitType == 86) || (unit.target.unitType == 85))) {
					unit.specialTimer = 0;
					refreshDirectionState(unit);
					unit.anim.setLooping(false);

					attackTarget(unit, unit.target, unit, 17);

					unit.target = null;

					return true;
				}
				// This branch reads unit.target with no null check, so a type 9 unit must have a
				// target whenever healTimer reaches 100.
				if (unit.healTimer >= 100) {
					unit.target.attacker = unit;
					unit.healTimer = 0;
					refreshDirectionState(unit);
					unit.anim.setLooping(false);

					// The heal goes to the companion only when the unit is at full health and the
					// companion is hurt but alive. Otherwise the unit itself is the third
					// argument.
					if ((unit.health >= unit.maxHealth) && (unit.companion != null) && (unit.companion.health < unit.companion.maxHealth) && (unit.companion.health > 0)) {
						attackTarget(unit, unit.target, unit.companion, 15);
					}
					else {
						attackTarget(unit, unit.target, unit, 15);
					}
					Effects.addEffect(unit);
					return true;
				}
				if (unit.animState != 4) {
					setIdleAnim(unit);
				}
			}
			else if (unit.anim.isFinished()) {
				setIdleAnim(unit);
			}
		}
		else if (unit.unitType == 7) {
			// Type 7 branches are tried in priority order: spell at 150, bolt at 60, area at 40,
			// plain shot at 20. Only the first branch whose timer is ready runs, even while it
			// still waits for its frame.
			if ((unit.hasFlag(8192)) && (unit.spellTimer >= 150)) {
				// First tick: face the target and refresh direction state, then return false. The
				// effect waits until animState is 13 and the frame reaches attackFrame.
				if (unit.animState != 13) {
					unit.direction = getDirectionTo(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
					refreshDirectionState(unit);
					return false;
				}
				// frameChanged stops the effect firing again on every tick the animation holds on
				// attackFrame.
				if ((unit.anim.frameChanged) && (unit.anim.frame == unit.attackFrame)) {
					setIdleAnim(unit);
					unit.target.attacker = unit;
					unit.spellTimer = 0;
					// For a type 85 target with status bit 0x1000 the two units are passed to
					// spawnEffectFor in the other order.
					if ((unit.target.unitType == 85) && ((unit.target.statusFlags & 0x1000) != 0)) {
						BattleField.spawnEffectFor(unit, unit.target, 25);
					}
					else {
						BattleField.spawnEffectFor(unit.target, unit, 25);
					}
					Effects.addEffect(unit);
					return true;
				}
			}
			else if ((unit.hasFlag(16384)) && (unit.boltTimer >= 60)) {
				if (unit.animState != 13) {
					unit.direction = getDirectionTo(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
					refreshDirectionState(unit);
					return false;
				}
				if ((unit.anim.frameChanged) && (unit.anim.frame == unit.attackFrame)) {
					setIdleAnim(unit);
					unit.target.attacker = unit;
					unit.boltTimer = 0;

					spawnProjectile(unit, 12288, unit.target, 19, -1, unit.muzzle1X, unit.muzzle1Y);

					Effects.addEffect(unit);
					return true;
				}
			}
			else if ((unit.hasFlag(32)) && (unit.areaTimer >= 40)) {
				if (unit.animState != 13) {
					unit.direction = getDirectionTo(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
					refreshDirectionState(unit);
					return false;
				}
				if ((unit.anim.frameChanged) && (unit.anim.frame == unit.attackFrame)) {
					setIdleAnim(unit);
					unit.target.attacker = unit;
					unit.areaTimer = 0;

					attackNearby(unit, 18);

					Effects.addEffect(unit);
					return true;
				}
			}
			else if (unit.attackTimer >= 20) {
				if (unit.animState != 13) {
					unit.direction = getDirectionTo(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
					refreshDirectionState(unit);
					return false;
				}
				if ((unit.anim.frameChanged) && (unit.anim.frame == unit.attackFrame)) {
					setIdleAnim(unit);
					unit.target.attacker = unit;
					unit.attackTimer = 0;

					spawnProjectile(unit, 12288, unit.target, 17, -1, unit.muzzle1X, unit.muzzle1Y);

					Effects.addEffect(unit);
					return true;
				}
			}
			else if ((unit.anim.isFinished()) || (isInert(unit.target))) {
				setIdleAnim(unit);
			}
		}
		return false;
	}

	public static void planAttacks(Unit unit) {
		// targets is cleared first so findTarget fills it fresh. If it stays null the loop runs
		// once with unit.target alone.
		unit.targets = null;
		findTarget(unit, unit.sightRange, 1, 1, -1, true, -1);

		int i = 1;
		if (unit.targets != null) {
			i = unit.targets.length;
		}
		int count = 0;

		// One flag per muzzle: each muzzle fires at most once per call, and the loop stops after
		// three shots.
		boolean server_1 = false;
		boolean server_2 = false;
		boolean server_3 = false;

		for (int j = 0; (j < i) && (count < 3); j++) {
			GameObject candidate;
			if (unit.targets != null) {
				candidate = unit.targets[j];
			}
			else {
				candidate = unit.target;
			}
			// Muzzle 2 fires along the facing, muzzle 1 one step clockwise and muzzle 3 one step
			// back, with wrap-around from 7 to 0. Facings 0 to 3 need level 3 for muzzle 1 and
			// level 2 for muzzle 3, and facings 4 to 7 the reverse. Example: facing 2, level 2,
			// targets in directions 2 then 1 go to muzzle 2, then muzzle 3.
			switch (unit.direction) {
			case 0:
				// Each candidate takes the first free muzzle whose direction matches, so the order
				// of targets decides which muzzle each one gets.
				if ((!server_1) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 1)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 0)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 7)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 1:
				if ((!server_1) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 2)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 1)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 0)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 2:
				if ((!server_1) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 3)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 2)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 1)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 3:
				if ((!server_1) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 4)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 3)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 2)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 4:
				if ((!server_1) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 5)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 4)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 3)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 5:
				if ((!server_1) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 6)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 5)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 4)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 6:
				if ((!server_1) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 7)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 6)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 5)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			case 7:
				if ((!server_1) && (unit.level >= 2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 0)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle1X, unit.muzzle1Y);
					server_1 = true;
					count++;
				}
				else if ((!server_2) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 7)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle2X, unit.muzzle2Y);
					server_2 = true;
					count++;
				}
				else if ((!server_3) && (unit.level == 3) && (getDirectionTo(unit.tileX, unit.tileY, ((GameObject) candidate).tileX, ((GameObject) candidate).tileY) == 6)) {
					spawnProjectile(unit, 12288, (Unit) candidate, 31, -1, unit.muzzle3X, unit.muzzle3Y);
					server_3 = true;
					count++;
				}
				break;
			}
		}
		// Any muzzle still unused and with both coordinates set, not -1, fires at unit.target, so
		// a muzzle never fires twice in one call.
		if ((!server_1) && (unit.muzzle1X != -1) && (unit.muzzle1Y != -1)) {
			spawnProjectile(unit, 12288, unit.target, 31, -1, unit.muzzle1X, unit.muzzle1Y);
		}
		if ((!server_2) && (unit.muzzle2X != -1) && (unit.muzzle2Y != -1)) {
			spawnProjectile(unit, 12288, unit.target, 31, -1, unit.muzzle2X, unit.muzzle2Y);
		}
		if ((!server_3) && (unit.muzzle3X != -1) && (unit.muzzle3Y != -1)) {
			spawnProjectile(unit, 12288, unit.target, 31, -1, unit.muzzle3X, unit.muzzle3Y);
		}
	}

	/**
	 * Maps the eight facings to attack animation ids, and gives -1 for any direction outside 0 to
	 * 7.
	 */
	public static int getAttackAnim(Unit unit) {
		int i = -1;
		switch (unit.direction) {
		case 0:
			i = 41034;
			break;
		case 1:
			i = 41035;
			break;
		case 2:
			i = 41033;
			break;
		case 3:
			i = 41038;
			break;
		case 4:
			i = 41037;
			break;
		case 5:
			i = 41039;
			break;
		case 6:
			i = 41040;
			break;
		case 7:
			i = 41036;
			break;
		}
		return i;
	}

	/**
	 * Same facing mapping as getAttackAnim but for the hit animation, with -1 outside 0 to 7.
	 */
	public static int getHitAnim(Unit unit) {
		int i = -1;
		switch (unit.direction) {
		case 0:
			i = 41042;
			break;
		case 1:
			i = 41043;
			break;
		case 2:
			i = 41041;
			break;
		case 3:
			i = 41046;
			break;
		case 4:
			i = 41045;
			break;
		case 5:
			i = 41047;
			break;
		case 6:
			i = 41048;
			break;
		case 7:
			i = 41044;
			break;
		}
		return i;
	}

	/**
	 * Facing to icon id, with -1 for a direction outside 0 to 7.
	 */
	public static int getIconId(Unit unit) {
		int i = -1;
		switch (unit.direction) {
		case 0:
			i = 6190;
			break;
		case 1:
			i = 6191;
			break;
		case 2:
			i = 6189;
			break;
		case 3:
			i = 6194;
			break;
		case 4:
			i = 6193;
			break;
		case 5:
			i = 6195;
			break;
		case 6:
			i = 6196;
			break;
		case 7:
			i = 6192;
			break;
		}
		return i;
	}

	/**
	 * Each call moves two thirds of the destination's gold, rounded down, to the unit. Example: 10
	 * gold gives 6, then 2, then 2, the last step taking the leftover 1 as well, so all 10 move.
	 */
	public static boolean tickPendingMove(Unit unit) {
		if (unit.destination == null) {
			return false;
		}
		int i = unit.destination.gold * 2 / 3;

		unit.destination.gold -= i;
		// A lone coin would never move, since 1 * 2 / 3 is 0, so it is added to this payout.
		if (unit.destination.gold == 1) {
			i++;
			unit.destination.gold = 0;
		}
		addGold(unit, i);

		// Ends the transfer, switches off the indicator and returns false once the source is empty
		// or nothing moved. A source already at 0 ends at once after adding 0.
		if ((unit.destination.gold <= 0) || (i <= 0)) {
			unit.destination.gold = 0;
			unit.indicator.setActive(false);

			return false;
		}
		return true;
	}

	public static void notifyNearbyEnemies(Unit unit) {
		// Searches the square of attackRadius tiles around the unit, clamped to the grid by
		// computeTileBounds. bounds is read before any other call can overwrite it.
		computeTileBounds(unit.tileX, unit.tileY, unit.attackRadius, BattleField.cellGrid.length, BattleField.cellGrid[0].length);

		int minX = bounds[0];
		int minY = bounds[1];
		int maxX = bounds[2];
		int maxY = bounds[3];

		boolean sentToEnemy = false;
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (ObjectList entry = BattleField.cellGrid[x][y]; entry != null; entry = entry.next()) {
					GameObject candidate = entry.getObject();
					// Hits only live objects of categories 1, 2, 3 or 5 on another team, not team
					// 3, without status bits 0x400 or 0x20, lying in exactly the unit's facing
					// direction and within attackRadius on both axes.
					if ((!isInert(candidate)) && ((candidate.category == 1) || (candidate.category == 2) || (candidate.category == 3) || (candidate.category == 5)) && (unit.team != candidate.team) && (candidate.team != 3) && ((candidate.statusFlags & 0x400) == 0) && ((candidate.statusFlags & 0x20) == 0) && (getDirectionTo(unit.tileX, unit.tileY, candidate.tileX, candidate.tileY) == unit.direction) && (Math.abs(candidate.tileX - unit.tileX) <= unit.attackRadius) && (Math.abs(candidate.tileY - unit.tileY) <= unit.attackRadius)) {
						((Unit) candidate).takeDamage(3, unit, Main.randomRange(unit.minDamage, unit.maxDamage));

						sentToEnemy = true;
					}
				}
			}
		}
		// Each enemy hit gets its own damage roll. If none was hit, the current target still takes
		// one roll, so the attack always lands on the target.
		if ((!sentToEnemy) && (unit.target != null)) {
			unit.target.takeDamage(3, unit, Main.randomRange(unit.minDamage, unit.maxDamage));
		}
	}

	public static void showSpawnEffect(Unit unit) {
		// Creates object type 87 for this unit, then plays effect 30 at that new object's pixel
		// and tile position, not at the unit's.
		Unit spawned = createObject(unit, false, 87, -1);
		BattleField.spawnEffectAt(spawned.posX, spawned.posY, spawned.tileX, spawned.tileY, null, 30);
	}

	public static int getFacing(int value) {
		// Delegates to getItemIconId with a second argument of 1.
		return getItemIconId(value, 1);
	}
}
