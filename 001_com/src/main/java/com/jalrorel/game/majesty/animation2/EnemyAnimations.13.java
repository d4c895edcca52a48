/*
 * Static helpers for the map's units and objects. They turn experience into upgrade levels, map
 * unit types and levels to weapon and model ids, pick one of eight facing directions, and set the
 * matching animations. They also pick targets, share an award among nearby objects, and search for
 * free tiles. Most methods read or change static map state in MapLoader, such as tileFlags,
 * gridCells, gridValues and enemyList. The shared bounds array is written by computeTileBounds and
 * must be read right after that call, before another call overwrites it.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {
	// tile range filled by computeTileBounds: minX, minY, maxX, maxY
	public static int[] bounds = new int[4];

	/**
	 * Scans downward from obj.maxLevel and returns the first level l with xp + bonus >= l * 200.
	 * It returns -1 for type 4, a null obj, a unit already at or above maxLevel, or a total under
	 * 200. Example: maxLevel 3 and total 450: level 3 needs 600 and fails, level 2 needs 400 and
	 * passes, so the result is 2.
	 */
	public static int getUpgradeLevel (Unit unit, GameObject obj) {
		if (unit.type == 4) {
			return -1;
		}
		int level = unit.xp + unit.bonus;
		if (obj == null || unit.level >= obj.maxLevel) {
			return -1;
		}
		for (int l = obj.maxLevel; l > 0; l--) {
			if (level >= l * 200) {
				return l;
			}
		}
		return -1;
	}

	/**
	 * Level-dependent types map levels 1 to 4 onto consecutive blocks of four ids (type 3 with
	 * level 2 gives 9). Types 7, 8, 9 and 24 ignore the level. Any other type, or a level outside
	 * 1 to 4 for a level-dependent type, is logged and falls through to 1.
	 */
	public static int getWeaponId (int type, int level) {
		switch (type) {
			case 0:
			case 2:
				switch(level) {
					case 1:
						return 0;
					case 2:
						return 1;
					case 3:
						return 2;
					case 4:
						return 3;
				}
				break;
			case 1:
			case 5:
				switch(level) {
					case 1:
						return 4;
					case 2:
						return 5;
					case 3:
						return 6;
					case 4:
						return 7;
				}
				break;
			case 3:
				switch(level) {
					case 1:
						return 8;
					case 2:
						return 9;
					case 3:
						return 10;
					case 4:
						return 11;
				}
				break;
			case 4:
				switch(level) {
					case 1:
						return 12;
					case 2:
						return 13;
					case 3:
						return 14;
					case 4:
						return 15;
				}
				break;
			case 6:
			case 26:
				switch(level) {
					case 1:
						return 16;
					case 2:
						return 17;
					case 3:
						return 18;
					case 4:
						return 19;
				}
				break;
			case 7:
				return 22;
			case 8:
				return 20;
			case 9:
			case 24:
				return 21;
		}
		Main.log("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + level);
		return 1;
	}

	/**
	 * Takes the Chebyshev radius that reaches the target and compares the target's Manhattan
	 * distance to the eight points of that square: 7 (-r,-r), 0 (0,-r), 1 (+r,-r), 2 (+r,0), 3
	 * (+r,+r), 4 (0,+r), 5 (-r,+r), 6 (-r,0). Only a strictly smaller distance replaces the best,
	 * so ties keep the earlier point. Example: from (0,0) to (3,1), r = 3, and point 2 at (3,0)
	 * wins with distance 1.
	 */
	public static int getDirection (int x, int y, int targetX, int targetY) {
		// radius of the square around (x, y) that reaches the target
		int radius = Math.abs(targetX - x);
		if (Math.abs(targetY - y) > radius) {
			radius = Math.abs(targetY - y);
		}

		// pick the closest of the eight points on that square
		int best = Math.abs(targetX - (x - radius)) + Math.abs(targetY - (y - radius));
		// The corner (-r,-r) is the first candidate, so its direction 7 starts as the answer. When
		// the target equals the origin, all distances are 0 and 7 is returned.
		int direction = 7;

		int dist = Math.abs(targetY - (y - radius)) + Math.abs(targetX - x);
		if (dist < best) {
			direction = 0;
			best = dist;
		}
		dist = Math.abs(targetX - (x + radius)) + Math.abs(targetY - (y - radius));
		if (dist < best) {
			direction = 1;
			best = dist;
		}
		dist = Math.abs(targetX - (x + radius)) + Math.abs(targetY - y);
		if (dist < best) {
			direction = 2;
			best = dist;
		}
		dist = Math.abs(targetX - (x + radius)) + Math.abs(targetY - (y + radius));
		if (dist < best) {
			direction = 3;
			best = dist;
		}
		dist = Math.abs(targetY - (y + radius)) + Math.abs(targetX - x);
		if (dist < best) {
			direction = 4;
			best = dist;
		}
		dist = Math.abs(targetX - (x - radius)) + Math.abs(targetY - (y + radius));
		if (dist < best) {
			direction = 5;
			best = dist;
		}
		// The last point, (-r,0), is folded into the return and yields 6 only when it is strictly
		// closer.
		return Math.abs(targetX - (x - radius)) + Math.abs(targetY - y) < best ? 6 : direction;
	}

	/**
	 * Uses the same scheme as getWeaponId with different blocks. Types 4, 7, 8 and 9 always give
	 * 0, and type 26 shares the first block. Types missing here, such as 24, and levels outside 1
	 * to 4 are logged and give 1.
	 */
	public static int getWeaponModelId (int type, int level) {
		switch (type) {
			case 0:
			case 2:
			case 6:
			case 26:
				switch(level) {
					case 1:
						return 1;
					case 2:
						return 2;
					case 3:
						return 3;
					case 4:
						return 4;
				}
				break;
			case 1:
				switch(level) {
					case 1:
						return 5;
					case 2:
						return 6;
					case 3:
						return 7;
					case 4:
						return 8;
				}
				break;
			case 3:
				switch(level) {
					case 1:
						return 9;
					case 2:
						return 10;
					case 3:
						return 11;
					case 4:
						return 12;
				}
				break;
			case 4:
			case 7:
			case 8:
			case 9:
				return 0;
			case 5:
				switch(level) {
					case 1:
						return 13;
					case 2:
						return 14;
					case 3:
						return 15;
					case 4:
						return 16;
				}
				break;
		}
		Main.log("!!!!!!!! getWeaponID id not found type=" + type + " weaponLevel=" + level);
		return 1;
	}
	/**
	 * The listed types give 2 and the six types 59 to 63 and 76 give 3. Every other type gives 1.
	 */
	public static int getSizeClass (int type) {
		switch(type) {
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 90:
			case 91:
			case 92:
			case 30:
			case 93:
			case 94:
			case 95:
			case 125:
			case 124:
			case 126:
			case 77:
			case 78:
			case 79:
			case 54:
			case 55:
			case 56:
			case 57:
			case 243:
			case 251:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
				return 2;
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 76:
				return 3;
		}
		return 1;
	}

	/**
	 * Requires bit 1 (value 2) of the tile's flags and both axis distances to (tx, ty) within
	 * range. x and y are indexed without a bounds check, so they must be valid map indices.
	 */
	public static boolean isWalkableInRange (int tx, int ty, int x, int y, int range) {
		boolean walkable = ((MapLoader.tileFlags[x][y] >> 1) & 1) == 1;
		int distX = Math.abs(tx - x);
		int distY = Math.abs(ty - y);
		return (walkable && distX <= range && distY <= range);
	}

	/**
	 * True only when the enemy carries flag 1024, the unit does not, and the unit's xp + bonus has
	 * reached 1000.
	 */
	public static boolean isStronger (Unit unit, Unit enemy) {
		return (enemy.hasFlag(1024) && !unit.hasFlag(1024) && unit.xp + unit.bonus >= 1000);
	}

	/**
	 * A width of 48 scales to three quarters through value - value/4, and a width of 24 halves the
	 * value. Any other width returns the value unchanged. Example: 100 becomes 75 at 48 and 50 at
	 * 24.
	 */
	public static int scaleByTileWidth (int value) {
		return MapLoader.tileWidth == 48 ? value - (value >> 2) : MapLoader.tileWidth == 24 ? value >> 1 : value;
	}

	public static void setOpenAnim (GameObject obj) {
		if (obj == null) {
			Main.log("!!!!!!!setOpenAnim obj == null");
			return;
		}

		// Type 11 selects animation 1136 with sound 65, and types 12 and 247 select 1138 with
		// sound 66. In both cases the sound plays only for a visible object, and other types are
		// left unchanged.
		switch (obj.type) {
			case 11:
				obj.animation = obj.selectAnim(obj.animation, 1136);
				if (obj.visible) {
					Game.sound.play(65, 0);
				}
				break;
			case 12:
			case 247:
				obj.animation = obj.selectAnim(obj.animation, 1138);
				if (obj.visible) {
					Game.sound.play(66, 0);
				}
				break;
		}
	}

	/**
	 * Gives one point per 25 of xp + bonus, using integer division, when the target has flag 2 and
	 * the unit's tier is below 5. A total of 130 gives 5.
	 */
	public static int getLevelBonus (Unit unit, GameObject target) {
		if (target != null && target.hasFlag(2) && unit.tier < 5) {
			return (unit.xp + unit.bonus) / 25;
		}
		return 0;
	}

	/**
	 * Each action code sets its own state. Codes not listed here leave the unit unchanged.
	 */
	public static void setUnitState (Unit unit, int action) {
		switch (action) {
			case 1:
				unit.state = 4;
				unit.action = (byte)action;
				unit.timer = 0;
				unit.target = null;
				unit.animator = unit.selectAnim(unit.animator, 25617);
				unit.animator.setLooping(true);
				unit.animator.setReversed(true);
				return;
			// Both codes clear the destination tile to (-1,-1) and set state 5. Only code 6
			// searches for a pickup. Code 19 keeps the existing target, which findNearestTarget
			// assigns before using it.
			case 6:
			case 19:
				unit.targetY = -1;
				unit.targetX = -1;
				unit.state = 5;
				unit.action = (byte)action;
				if (action == 6) {
					unit.target = findNearestPickup(unit);
					return;
				}
				return;
			// Clears the unit's state, passes 0 to setTileFlag for its current tile, and removes
			// the unit from its target's follower list when there is one.
			case 7:
				unit.clearState();
				unit.timer = 0;
				unit.state = 10;
				unit.animState = 10;
				unit.action = (byte)action;
				MapLoader.setTileFlag(unit.tileX, unit.tileY, 0);
				if (unit.target != null) {
					Unit enemy = ((Unit)unit.target);

					if (enemy != null && enemy.follower != null) {
						enemy.follower.remove(unit);
					}
				}
				return;

			case 20:
				unit.state = 4;
				unit.action = (byte)action;
				unit.timer = 0;
				// The effect restarts only when the target has a positive bonus and the unit has
				// an effect object. The sound also needs the unit to be visible.
				if (unit.target != null && unit.target.bonus > 0 && unit.effect != null) {
					unit.effect.reset();
					unit.effect.setActive(true);
					if (unit.visible) {
						Game.sound.play(8, 0);
					}
				}
		}
	}

	/**
	 * Divides an amount evenly among qualifying objects within awardRange tiles of an origin. A
	 * non-negative slotIndex takes the origin and amount from the level's tables, and unit may
	 * then be null. A negative slotIndex takes them from the unit and does nothing when the unit
	 * is null.
	 */
	public static void applyAreaEffect (Unit unit, int awardRange, int slotIndex) {
		int originX;
		int originY;
		short unitType;
		byte unitSide;
		int amount;

		if (slotIndex >= 0) {
			// origin and amount come from the level's slot tables
			int awardSlot = slotIndex << 2;
			originX = MapLoader.exploreAwardData[awardSlot];
			originY = MapLoader.exploreAwardData[awardSlot + 1];
			amount = MapLoader.counterSlots[slotIndex];
			unitType = -1;
			// Side 2 here means objects on side 2 are always skipped by the same-side test below,
			// because unitType -1 is never 10.
			unitSide = 2;
		} else {
			// origin and amount come from the unit
			if (unit == null) {
				return;
			}
			originX = unit.tileX;
			originY = unit.tileY;
			unitType = unit.type;
			unitSide = unit.side;
			amount = unit.power;
			if (unitType == 10) {
				amount += unit.xp;
			}

			if (unit.extraPower > 0) {
				amount += unit.extraPower;
			}
		}

		// bounds is shared static state, so it is copied into locals immediately after the call.
		computeTileBounds(originX, originY, awardRange, MapLoader.gridCells.length, MapLoader.gridCells[0].length);
		int minX = bounds[0];
		int minY = bounds[1];
		int maxX = bounds[2];
		int maxY = bounds[3];

		ObjectList targets = new ObjectList();
		for (int x = minX; x <= maxX; x++) {
			for (int y = minY; y <= maxY; y++) {
				for (ObjectList list = MapLoader.gridCells[x][y]; list != null; list = list.next()) {
					GameObject obj = list.object();
					if (isInactive(obj)) {
						continue;
					}
					if (obj.kind != 1 && obj.type != 84) {
						continue;
					}
					if (obj.type == 84 && obj.linkedObject == null) {
						continue;
					}
					// These two filters apply only when slotIndex is exactly -1. Other negative
					// values take the origin from the unit but skip them. Unless the unit is type
					// 10, a non-type-8 object must have this unit as its enemy, and a type 8
					// object must be in action 43 or 44.
					if (slotIndex == -1 && obj.enemy != unit && obj.type != 8 && unitType != 10) {
						continue;
					}
					if (slotIndex == -1 && obj.type == 8 && obj.action != 44 && obj.action != 43) {
						continue;
					}
					if (unitSide == obj.side && unitType != 10) {
						continue;
					}
					if (obj.side == 3) {
						continue;
					}
					if (Math.abs(originX - obj.tileX) > awardRange || Math.abs(originY - obj.tileY) > awardRange) {
						continue;
					}
					targets.add(obj);
				}
			}
		}

		if (targets.size() <= 0) {
			return;
		}

		// The remainder is dropped, but a nonzero amount gives each target at least 1. Example: 10
		// over 3 targets gives 3 each, while 2 over 5 targets gives 1 each, which pays out 5 in
		// total.
		int award = amount / targets.size();
		if (award == 0 && amount != 0) {
			award = 1;
		}

		while (targets != null) {
			GameObject obj = targets.object();
			if (obj.type == 5) {
				// Type 5 objects get extra in proportion to maxLevel. With maxLevel 20 and award 3
				// that is 20*3*3/100 = 1, plus 3, so 4.
				addProgress((Unit)obj, obj.maxLevel * award * 3 / 100 + award);
			} else {
				addProgress((Unit)obj, award);
			}
			targets = targets.next();
		}
	}

	/**
	 * Runs only in state 4, or in state 5 with flag 524288 and no target. It picks the closest
	 * qualifying enemyList object by Manhattan distance. Because the comparison uses <=, ties go
	 * to the later list entry.
	 */
	public static void findNearestTarget (Unit gameObject) {
		if (gameObject.state != 4 && (gameObject.state != 5 || !gameObject.hasFlag(524288) || gameObject.target != null)) {
			return;
		}

		int minDistance = 9999;
		GameObject target = null;
		for (ObjectList list = MapLoader.enemyList; list != null; list = list.next()) {
			GameObject obj = list.object();
			// A candidate must be on the same side and of kind 3, have a state low byte of 7,
			// stand on a tile with bit 0 set, and not be type 43 or 44. It also needs a nonzero
			// bonus at least minBonus, and a flag other than 1 or 2.
			if (obj != null && obj.side == gameObject.side && obj.kind == 3 && (obj.state & 255) == 7
				&& (MapLoader.tileFlags[obj.tileX][obj.tileY] & 1) == 1 && obj.type != 43 && obj.type != 44
				&& obj.bonus != 0 && obj.bonus >= gameObject.minBonus && obj.flag != 1 && obj.flag != 2)
			{
				int distance = Math.abs(gameObject.tileX - obj.tileX) + Math.abs(gameObject.tileY - obj.tileY);
				distance = Math.abs(distance);
				if (distance <= minDistance) {
					target = obj;
					minDistance = distance;
				}
			}
		}

		if (target != null) {
			gameObject.target = (Unit)target;
			// Setting flag 2 removes the target from later scans, because the filter above rejects
			// flag 2.
			gameObject.target.flag = 2;
			setUnitState(gameObject, 19);
		} else {
			// With no candidate, action 6 makes setUnitState search for a pickup instead.
			setUnitState(gameObject, 6);
		}
	}

	/**
	 * tileHeights holds two rows per tile column: row 2*tileX gives screen x before offsetX, and
	 * row 2*tileX+1 gives screen y. The fixed-point copies carry 10 fractional bits, so screenX 37
	 * becomes 37888.
	 */
	public static void setPosition(Unit unit, int tileX, int tileY) {
		unit.tileX = (short)tileX;
		unit.tileY = (short)tileY;
		unit.screenX = MapLoader.tileHeights[unit.tileX << 1][unit.tileY] + MapLoader.offsetX;
		unit.screenY = MapLoader.tileHeights[(unit.tileX << 1) + 1][unit.tileY];
		unit.fixedX = unit.screenX << 10;
		unit.fixedY = unit.screenY << 10;
	}

	public static void onBossSpotted (Unit maxus, Unit visitor) {
		// Fires once: it needs level 8, stage 0 and MapLoader.action not already 5, and it then
		// sets action to 5. The visitor must be type 76 or 26 to 29. A non-null maxus must be kind
		// 1 on side 1.
		if (visitor != null && MapLoader.currentLevel == 8 && MapLoader.action != 5 && MapLoader.stage == 0) {
			if (visitor.type == 76 || visitor.type == 26 || visitor.type == 27 || visitor.type == 28 || visitor.type == 29) {
				if (maxus != null && (maxus.kind != 1 || maxus.side != 1)) {
					return;
				}

				MapLoader.action = 5;

				for (ObjectList list = MapLoader.enemyList; list != null; list = list.next()) {
					GameObject obj = list.object();
					// Live objects of the visitor types move to side 4. Types 81 and 68 move to
					// side 1 and become visible at level 1.
					if (!isGone(obj) && (obj.type == 76 || obj.type == 26 || obj.type == 27 || obj.type == 28 || obj.type == 29)) {
						obj.spawnType = 4;
						obj.side = 4;
						if (obj.type == 76) {
							((Unit)obj).visibility = 4;
						}
					} else if (obj.type == 81 || obj.type == 68) {
						obj.side = 1;
						obj.visibility = 1;
					}
				}

				// currentLevel is always 8 here, so the key is "sMessageL8_4".
				MenuScreen.showMessage(Text.get("sMessageTitle") , Text.get("sMessageL" + MapLoader.currentLevel + "_4"), 7, 0, true);
			}
		}
	}


	/**
	 * Unpacks x from the high 16 bits and y from the low 16 bits. It then samples random offsets
	 * from 0 to distance + distMul along one randomly chosen sign per axis, so every sample lies
	 * in one quadrant and may be the origin itself.
	 */
	public static int findRandomFreeTile (int position, int distance) {
		int x = (position >> 16) & 0xffff;
		int y = position & 0xffff;
		int boundedDistance = distance;
		boolean searchComplete = false;

		int signX = Main.randomIndex(2) == 1 ? 1 : -1;
		int signY = Main.randomIndex(2) == 1 ? 1 : -1;
		int numTries = 0;
		int distMul = 0;

		while (!searchComplete) {
			int targetX = Main.randomIndex(boundedDistance + distMul + 1) * signX + x;
			int targetY = Main.randomIndex(boundedDistance + distMul + 1) * signY + y;

			// Rejects tiles on row or column 0, tiles beyond the map, and tiles with flag bit 1
			// set.
			if (targetX <= 0 || targetY <= 0 || targetX >= MapLoader.mapWidth || targetY >= MapLoader.mapHeight || (MapLoader.tileFlags[targetX][targetY] >> 1 & 1) != 0) {
				// The first 11 failures keep the radius. Each later failure widens it by one, so
				// the search stops after at most 22 samples and returns the original packed
				// position.
				if (numTries++ > 10) {
					distMul++;
				}
				if (distMul > 10) {
					searchComplete = true;
				}
				continue;
			}

			return targetX << 16 | targetY;
		}

		return x << 16 | y;
	}

	/**
	 * Works on coarse cells of 8 by 8 tiles. It walks rings of growing radius r, trying the unit's
	 * four preferred directions in its own order, and stops when findFreeSpot succeeds.
	 */
	public static void findOpenTile (Unit unit) {
		int srcX = unit.tileX / 8;
		int srcY = unit.tileY / 8;

		boolean pathFound = false;

		if (!MapLoader.searchDone) {
			int r = 1;
			int numTilesH = MapLoader.gridValues[0].length;
			int numTilesV = MapLoader.gridValues.length;

			while (!pathFound) {
				// Each ring takes 2r steps, with orientation going from r down to -r+1, to cover
				// one side of the ring per direction.
				int range = r * 2;
				int orientation = r;

				for (int k = 0; k < range; ++k) {
					for (int i = 0; i < 4; ++i) {
						int direction = unit.directions[i];

						switch(direction) {
							case 0:
								// Direction 0 uses column srcX - r, 1 uses row srcY - r, 2 uses
								// column srcX + r and 3 uses row srcY + r. A cell is tried only
								// when its gridValues entry is positive.
								if (srcX - r >= 0 && srcY + orientation >= 0 && srcY + orientation < numTilesH && MapLoader.gridValues[srcX - r][srcY + orientation] > 0) {
									pathFound = findFreeSpot(unit, srcX - r, srcY + orientation, direction);
								}
								break;

							case 1:
								if (srcY - r >= 0 && srcX - orientation >= 0 && srcX - orientation < numTilesV && MapLoader.gridValues[srcX - orientation][srcY - r] > 0) {
									pathFound = findFreeSpot(unit, srcX - orientation, srcY - r, direction);
								}
								break;

							case 2:
								if (srcX + r < MapLoader.gridValues.length && srcY - orientation >= 0 && srcY - orientation < numTilesH && MapLoader.gridValues[srcX + r][srcY - orientation] > 0) {
									pathFound = findFreeSpot(unit, srcX + r, srcY - orientation, direction);
								}
								break;

							case 3:
								if (srcY + r < MapLoader.gridValues[0].length && srcX + orientation >= 0 && srcX + orientation < numTilesV && MapLoader.gridValues[srcX + orientation][srcY + r] > 0) {
									pathFound = findFreeSpot(unit, srcX + orientation, srcY + r, direction);
								}
								break;
						}
						if (pathFound) {
							break;
						}
					}
					if (pathFound) {
						break;
					}
					orientation--;
				}
				if (pathFound) {
					break;
				}
				r++;
				// Growth continues while r still fits either grid dimension. After that, the
				// search is logged and given up.
				if (r <= MapLoader.gridValues.length - 1 || r <= numTilesH - 1) {
					continue;
				}
				Main.log("!!!!! out of range !!!!!");
				break;
			}
		}
		if (pathFound) {
			return;
		}

		// Once the ring search fails, it is skipped for every later call. The fallback result
		// packs x high and y low, and -1 leaves the unit's target unchanged.
		MapLoader.searchDone = true;
		int size = findNearbyFreeTile(unit, 5, 15);
		if (size != -1) {
			unit.targetX = (size >> 16) & 0xffff;
			unit.targetY = size & 0xffff;
		}
	}

	/**
	 * Types 7, 8 and 9 never advance. rankThresholds[rank - 1] is read before the null check, so
	 * rank must be at least 1 even when obj is null.
	 */
	public static int getNextLevel (Unit unit, GameObject obj) {
		if (unit.type == 8 || unit.type == 9 || unit.type == 7) {
			return -1;
		}

		int xp = unit.xp + unit.bonus + rankThresholds[unit.rank - 1];
		if (obj == null || unit.rank >= obj.rank) {
			return -1;
		}

		// Returns the highest rank above the unit's current rank, up to obj.rank, whose threshold
		// the total reaches. With rank 1, obj.rank 3, and a total that reaches rankThresholds[1]
		// but not rankThresholds[2], the result is 2.
		for (int l = obj.rank; l > unit.rank; l--) {
			if (xp >= rankThresholds[l - 1]) {
				return l;
			}
		}

		return -1;
	}

	/**
	 * animState is set to 5 before the switch. A direction outside 0 to 7 therefore still changes
	 * animState but only logs, leaving the animation and direction unchanged.
	 */
	public static void setGoingRangerAnim (Unit obj) {
		int direction = getFacingDirection(obj);
		obj.animState = 5;

		switch (direction) {
			case 0:
				obj.animation = obj.selectAnim(obj.animation, 7185);
				obj.direction = 0;
				break;
			case 1:
				obj.animation = obj.selectAnim(obj.animation, 7186);
				obj.direction = 1;
				break;
			case 2:
				obj.animation = obj.selectAnim(obj.animation, 7184);
				obj.direction = 2;
				break;
			case 3:
				obj.animation = obj.selectAnim(obj.animation, 7189);
				obj.direction = 3;
				break;
			case 4:
				obj.animation = obj.selectAnim(obj.animation, 7188);
				obj.direction = 4;
				break;
			case 5:
				obj.animation = obj.selectAnim(obj.animation, 7190);
				obj.direction = 5;
				break;
			case 6:
				obj.animation = obj.selectAnim(obj.animation, 7191);
				obj.direction = 6;
				break;
			case 7:
				obj.animation = obj.selectAnim(obj.animation, 7187);
				obj.direction = 7;
				break;
			default:
				Main.log("!!!!!!!!!!setGoingRangerAnim=" + direction);
				break;
		}
	}

	/**
	 * Logs and stops when there is no enemy, and quietly stops outside state 8. Each direction
	 * sets its own animation, drawing offset and a frame count of 6. A direction outside 0 to 7
	 * sets only animState.
	 */
	public static void setAttackMinotaurAnim (Unit obj, int direction) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackMinotaurAnim  obj.enemy == null");
			return;
		}

		if (obj.state != 8) {
			return;
		}

		obj.animState = 8;

		switch (direction) {
			case 0:
				obj.animation = obj.selectAnim(obj.animation, 22529);
				obj.direction = direction;
				obj.offsetX = 63;
				obj.offsetY = -26;
				obj.frameCount = 6;
				break;
			case 1:
				obj.animation = obj.selectAnim(obj.animation, 22530);
				obj.direction = direction;
				obj.offsetX = 88;
				obj.offsetY = 14;
				obj.frameCount = 6;
				break;
			case 2:
				obj.animation = obj.selectAnim(obj.animation, 22528);
				obj.direction = direction;
				obj.offsetX = 61;
				obj.offsetY = 44;
				obj.frameCount = 6;
				break;
			case 3:
				obj.animation = obj.selectAnim(obj.animation, 22533);
				obj.direction = direction;
				obj.offsetX = -1;
				obj.offsetY = 68;
				obj.frameCount = 6;
				break;
			case 4:
				obj.animation = obj.selectAnim(obj.animation, 22532);
				obj.direction = direction;
				obj.offsetX = -65;
				obj.offsetY = 44;
				obj.frameCount = 6;
				break;
			case 5:
				obj.animation = obj.selectAnim(obj.animation, 22534);
				obj.direction = direction;
				obj.offsetX = -92;
				obj.offsetY = 14;
				obj.frameCount = 6;
				break;
			case 6:
				obj.animation = obj.selectAnim(obj.animation, 22535);
				obj.direction = direction;
				obj.offsetX = -67;
				obj.offsetY = -26;
				obj.frameCount = 6;
				break;
			case 7:
				obj.animation = obj.selectAnim(obj.animation, 22531);
				obj.direction = direction;
				obj.offsetX = -14;
				obj.offsetY = -55;
				obj.frameCount = 6;
				break;
		}
	}

	/**
	 * Follows the same rules as the minotaur version, with animations 7168 to 7175, smaller
	 * offsets and 4 frames.
	 */
	public static void setAttackRangerAnim (Unit obj, int direction) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackRangerAnim  obj.enemy == null");
			return;
		}

		if (obj.state != 8) {
			return;
		}

		obj.animState = 8;

		switch (direction) {
			case 0:
				obj.animation = obj.selectAnim(obj.animation, 7169);
				obj.direction = direction;
				obj.offsetX = 20;
				obj.offsetY = -22;
				obj.frameCount = 4;
				break;
			case 1:
				obj.animation = obj.selectAnim(obj.animation, 7170);
				obj.direction = direction;
				obj.offsetX = 29;
				obj.offsetY = -10;
				obj.frameCount = 4;
				break;
			case 2:
				obj.animation = obj.selectAnim(obj.animation, 7168);
				obj.direction = direction;
				obj.offsetX = 20;
				obj.offsetY = -1;
				obj.frameCount = 4;
				break;
			case 3:
				obj.animation = obj.selectAnim(obj.animation, 7173);
				obj.direction = direction;
				obj.offsetX = -2;
				obj.offsetY = -4;
				obj.frameCount = 4;
				break;
			case 4:
				obj.animation = obj.selectAnim(obj.animation, 7172);
				obj.direction = direction;
				obj.offsetX = -24;
				obj.offsetY = -1;
				obj.frameCount = 4;
				break;
			case 5:
				obj.animation = obj.selectAnim(obj.animation, 7174);
				obj.direction = direction;
				obj.offsetX = -32;
				obj.offsetY = -10;
				obj.frameCount = 4;
				break;
			case 6:
				obj.animation = obj.selectAnim(obj.animation, 7175);
				obj.direction = direction;
				obj.offsetX = -24;
				obj.offsetY = -22;
				obj.frameCount = 4;
				break;
			case 7:
				obj.animation = obj.selectAnim(obj.animation, 7171);
				obj.direction = direction;
				obj.offsetX = 9;
				obj.offsetY = -28;
				obj.frameCount = 4;
				break;
		}
	}

}
