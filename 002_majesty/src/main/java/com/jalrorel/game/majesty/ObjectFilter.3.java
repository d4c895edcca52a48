package com.jalrorel.game.majesty;

/**
 * Static helpers that pick unit animations by facing, give weapon damage, and search for free
 * tiles and targets.
 */
public class ObjectFilter implements AnimationHolder {

	public static int[] primaryTable;
	public static int[] secondaryTable;
	// Tile bounds filled by setClipBounds: left, top, right, bottom.
	public static int[] bounds = new int[4];

	/**
	 * The going setters take the facing from getMoveDirection and store it in facing2, where the
	 * matching idle setter and setAttackAnim reuse it. Facings run from 0 to 7.
	 */
	public static void setGoingWarriorAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		// frameTimer is set before the switch, so it becomes 5 even when the direction is out of
		// range. In that case the animation and facing2 stay as they were.
		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingWarriorAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	/**
	 * The idle setters read facing2 as the last going setter left it. A value outside 0 to 7 keeps
	 * the current animation but still sets frameTimer to 4.
	 */
	public static void setIdleWarriorAnim2(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_0);
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_1);
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_2);
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_3);
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_4);
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_5);
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_6);
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARRIOR_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleWarriorAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the warder animation ids.
	 */
	public static void setGoingWarriorWarderAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingWarriorWarderAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleWarderAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_0);
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_1);
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_2);
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_3);
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_4);
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_5);
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_6);
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.WARDER_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleWarderAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the barbarian animation ids.
	 */
	public static void setGoingBarbarianAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingBarbarianAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleBarbarianAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_0);
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_1);
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_2);
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_3);
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_4);
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_5);
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_6);
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.BARBARIAN_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleBarbarianAnim=" + unit.facing2);
		}
	}

	/**
	 * Outside state 8 only frameTimer changes. In state 8 the three step ids are stored together
	 * with the attack animation for the same facing.
	 */
	public static void setAttackAnim(Unit unit) {
		unit.frameTimer = 8;

		if (unit.state == 8) {
			unit.frameTimer = 8;

			switch (unit.facing2) {
				case 0:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_0);
					unit.attackAnimStep1 = AnimIds.ATTACK_0_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_0_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_0_STEP3;
					break;
				case 1:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_1);
					unit.attackAnimStep1 = AnimIds.ATTACK_1_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_1_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_1_STEP3;
					break;
				case 2:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_2);
					unit.attackAnimStep1 = AnimIds.ATTACK_2_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_2_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_2_STEP3;
					break;
				case 3:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_3);
					unit.attackAnimStep1 = AnimIds.ATTACK_3_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_3_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_3_STEP3;
					break;
				case 4:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_4);
					unit.attackAnimStep1 = AnimIds.ATTACK_4_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_4_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_4_STEP3;
					break;
				case 5:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_5);
					unit.attackAnimStep1 = AnimIds.ATTACK_5_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_5_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_5_STEP3;
					break;
				case 6:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_6);
					unit.attackAnimStep1 = AnimIds.ATTACK_6_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_6_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_6_STEP3;
					break;
				case 7:
					unit.animation = unit.switchAnimation(unit.animation, AnimIds.ATTACK_7);
					unit.attackAnimStep1 = AnimIds.ATTACK_7_STEP1;
					unit.attackAnimStep2 = AnimIds.ATTACK_7_STEP2;
					unit.attackAnimStep3 = AnimIds.ATTACK_7_STEP3;
					break;
			}
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the elf animation ids.
	 */
	public static void setGoingElfAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingElfAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleElfAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_0);
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_1);
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_2);
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_3);
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_4);
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_5);
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_6);
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.ELF_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleElfAnim=" + unit.facing2);
		}
	}

	/**
	 * Same rules as setGoingWarriorAnim, with the dwarf animation ids.
	 */
	public static void setGoingDwarfAnim(Unit unit) {
		int facingDirection = getMoveDirection(unit);

		unit.frameTimer = 5;

		switch (facingDirection) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_0);
				unit.facing2 = 0;
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_1);
				unit.facing2 = 1;
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_2);
				unit.facing2 = 2;
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_3);
				unit.facing2 = 3;
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_4);
				unit.facing2 = 4;
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_5);
				unit.facing2 = 5;
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_6);
				unit.facing2 = 6;
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_GOING_7);
				unit.facing2 = 7;
				return;
			default:
				Main.logMessage("!!!!!!!!!!setGoingDwarfAnim=" + facingDirection);
				getMoveDirection(unit);
		}
	}

	public static void setIdleDwarfAnim(Unit unit) {
		unit.frameTimer = 4;

		switch (unit.facing2) {
			case 0:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_0);
				return;
			case 1:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_1);
				return;
			case 2:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_2);
				return;
			case 3:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_3);
				return;
			case 4:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_4);
				return;
			case 5:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_5);
				return;
			case 6:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_6);
				return;
			case 7:
				unit.animation = unit.switchAnimation(unit.animation, AnimIds.DWARF_IDLE_7);
				return;
			default:
				Main.logMessage("!!!!!!!!!!setIdleDwarfAnim=" + unit.facing2);
		}
	}

	public static int getWeaponDamage(int weaponId) {
		// 12 is the result for ids 2 and 16, which have no assignment of their own. An id outside
		// 0 to 19 is logged and yields 1.
		int damageAmount = 12;

		switch (weaponId) {
			case 0:
				damageAmount = 10;
				break;
			case 1:
				damageAmount = 11;
				break;
			case 2:
				break;
			case 3:
				damageAmount = 13;
				break;
			case 4:
				damageAmount = 6;
				break;
			case 5:
				damageAmount = 7;
				break;
			case 6:
				damageAmount = 8;
				break;
			case 7:
				damageAmount = 9;
				break;
			case 8:
				damageAmount = 16;
				break;
			case 9:
				damageAmount = 17;
				break;
			case 10:
				damageAmount = 18;
				break;
			case 11:
				damageAmount = 19;
				break;
			case 12:
				damageAmount = 22;
				break;
			case 13:
				damageAmount = 23;
				break;
			case 14:
				damageAmount = 24;
				break;
			case 15:
				damageAmount = 25;
				break;
			case 16:
				break;
			case 17:
				damageAmount = 13;
				break;
			case 18:
				damageAmount = 14;
				break;
			case 19:
				damageAmount = 15;
				break;
			default:
				Main.logMessage("!!!!!!getWeaponDamage weapon=" + weaponId + " not found");
				damageAmount = 1;
		}

		return damageAmount;
	}

	// Returns a random non-blocked tile near the unit packed as x << 16 | y, or -1 if none was found.
	public static int findFreeTile(Unit unit, int minCoord, int spread) {
		int loopCount = 0;

		short baseTileX = unit.tileX;
		short baseTileY = unit.tileY;
		int encodedPosition = -1;

		while (true) {
			loopCount++;

			// Each attempt draws both coordinates afresh, offset from the unit's tile plus one on
			// each axis.
			int targetX = Main.randomRemainder(spread) + baseTileX + 1;

			// Clamping order matters here. minCoord and 0 are applied first and the map edge last,
			// so the edge wins when minCoord lies beyond it.
			if (targetX < minCoord) {
				targetX = minCoord;
			}

			if (targetX < 0) {
				targetX = 0;
			}

			int targetY = Main.randomRemainder(spread) + baseTileY + 1;

			if (targetY < minCoord) {
				targetY = minCoord;
			}

			if (targetY < 0) {
				targetY = 0;
			}

			if (targetX > World.mapWidth - 1) {
				targetX = World.mapWidth - 1;
			}

			if (targetY > World.mapHeight - 1) {
				targetY = World.mapHeight - 1;
			}

			// Landing on the unit's own tile only causes a redraw. It never counts as a result.
			if (targetX == baseTileX && targetY == baseTileY) {
				continue;
			} else if (((World.tileFlags[targetX][targetY] >> 1) & 1) != 1) {
				// y takes the low 16 bits, so it unpacks correctly only while below 65536. For
				// example, x 3 and y 7 pack to 3 * 65536 + 7 = 196615.
				encodedPosition = (targetX << 16) | targetY;
				break;
			} else if (loopCount > 50) {
				break;
			}
		}

		return encodedPosition;
	}

	// Prefers a fighting candidate that is linked both ways with the unit; otherwise the closest one within range.
	public static MapObject findNearestEnemy(Unit unit, int attackRange) {
		MapObject nearestEnemy = null;
		MapObject nearestLeaderlessEnemy = null;

		// No search is made at all while the player itself is an invalid target.
		if (isInvalidTarget((MapObject) World.player)) {
			return null;
		} else {
			// The search window is centred on the player's tile, not on the unit's, and clipped to
			// the groundObjects grid. An ordinary target must still be within attackRange of the
			// unit on both axes.
			setClipBounds(World.player.tileX, World.player.tileY, attackRange, World.groundObjects.length, World.groundObjects[0].length);

			// bounds is shared static state, so it is read right after setClipBounds, before any
			// other call can refill it.
			int left = bounds[0];
			int top = bounds[1];
			int right = bounds[2];
			int bottom = bounds[3];

			int closestDistance = 9999;
			int closestLeaderlessDistance = 9999;

			for (int tileX = left; tileX <= right; tileX++) {
				for (int tileY = top; tileY <= bottom; tileY++) {
					for (ListNode current = World.groundObjects[tileX][tileY]; current != null; current = current.getNext()) {
						MapObject candidate = current.getItem();

						if (candidate == World.player) {
							continue;
						}

						if (isInvalidTarget(candidate)) {
							continue;
						}

						// This filter applies to both kinds of candidate: combatType not 1 or 3,
						// phase 1 or 2, flag 0x20 clear, and at most 20 tiles from the player on
						// each axis. A unit on layer 1 or 2 also needs the candidate's lastMoveX
						// below 5.
						if (candidate.combatType != 1 && candidate.combatType != 3 && (candidate.phase == 2 || candidate.phase == 1) && ((unit.layer != 1 && unit.layer != 2) || candidate.lastMoveX < 5) && (candidate.stateFlags & 0x20) == 0 && Math.abs(World.player.tileX - candidate.tileX) <= 20 && Math.abs(World.player.tileY - candidate.tileY) <= 20) {
							// A preferred candidate needs all of these: the unit is not in a
							// two-way leader link with its own leader, the unit has flag 1048576
							// (0x100000) set, the unit's sourceUnit is this candidate, the
							// candidate's leader is the unit, and the candidate has frameTimer 8,
							// or frameTimer 4 while in state 8. setAttackAnim sets frameTimer 8
							// and the idle setters set 4.
							if ((unit.leader == null || unit.leader != null && unit.leader.leader != unit) && unit.hasFlag(1048576) && unit.sourceUnit == candidate && candidate.leader != null && candidate.leader == unit && (candidate.frameTimer == 8 || candidate.frameTimer == 4 && candidate.state == 8)) {
								// Manhattan distance, so dx 3 and dy 2 give 5. Because the
								// comparison is <=, a tie goes to the candidate scanned last.
								int distance = Math.abs(Math.abs(unit.tileX - candidate.tileX) + Math.abs(unit.tileY - candidate.tileY));

								if (distance <= closestLeaderlessDistance) {
									closestLeaderlessDistance = distance;
									nearestLeaderlessEnemy = candidate;
								}
							}

							// Once a preferred candidate has been seen, later candidates are no
							// longer ranked by range. Any nearest one recorded before that is
							// dropped at the return below.
							if (nearestLeaderlessEnemy == null && Math.abs(unit.tileX - candidate.tileX) <= attackRange && Math.abs(unit.tileY - candidate.tileY) <= attackRange) {
								int distance = Math.abs(Math.abs(unit.tileX - candidate.tileX) + Math.abs(unit.tileY - candidate.tileY));

								if (distance <= closestDistance) {
									closestDistance = distance;
									nearestEnemy = candidate;
								}
							}
						}
					}
				}
			}

			if (nearestLeaderlessEnemy != null) {
				return nearestLeaderlessEnemy;
			} else {
				return nearestEnemy;
			}
		}
	}

	public static MapObject findTargetInRange(Unit unit, int allowedDamage, int checkRange, int minimumHealth, int minimumDamage, boolean ignoreObstacles, int obstacleThreshold) {
		MapObject selectedTarget = null;
		int searchRange;

		// 999 means the whole map
		if (allowedDamage == 999) {
			searchRange = World.mapWidth;
			if (World.mapHeight > World.mapWidth) {
				searchRange = World.mapHeight;
			}
		} else {
			searchRange = allowedDamage;
		}

		// Only checkRange 1 runs a search; any other value returns null. The whole-map case passes
		// true as findTarget's third argument, with the larger map side as range, e.g. 80 on a 64
		// by 80 map.
		if (checkRange == 1) {
			if (allowedDamage == 999) {
				selectedTarget = findTarget(unit, searchRange, true, minimumHealth, minimumDamage, ignoreObstacles, obstacleThreshold);
			} else {
				selectedTarget = findTarget(unit, searchRange, false, minimumHealth, minimumDamage, ignoreObstacles, obstacleThreshold);
			}
		}

		return selectedTarget;
	}
}
