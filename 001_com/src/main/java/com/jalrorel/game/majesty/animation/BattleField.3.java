/*
 * Holds level-wide mission state in static fields and evaluates the current level's win and lose
 * rules over an entity list. selectAction walks the list, calls updateState on each eligible
 * entity and, in mode 3, applies a per-level rule. Each rule clears done while a goal entity
 * remains active, sets found, or counts entities in counter. After the loop, these three results,
 * together with score, cycleCount and the leader's state, set action and cycleTimer. While
 * cycleTimer is 0 the outcome is still undecided.
 */
package com.jalrorel.game.majesty.animation;

// Checks the current level's goals against the given entity list and sets the
// resulting level state.
public class BattleField implements Updatable {
	public static Unit leader;

	public static EntityNode activeList;
	public static EntityNode listItems;
	public static int currentLevel;
	public static int score;
	public static int startTime;
	public static int clock;
	public static int enemyCount;
	public static boolean hasBonus;
	public static int cycleCount;
	public static int cycleTimer;
	public static int[] markerStates;
	public static Entity focusObject;
	public static int pauseTimer;
	public static int action;
	static int cameraX2;
	static EntityNode listTriggers;

	static {
		focusObject = null;
	}

	/**
	 * Modes other than 3 only update entities, apart from the level 20 to 29 goal check after the
	 * loop.
	 */
	public static void selectAction(EntityNode entities, int mode) {
		Entity entity = null;
		// Starts true, so an empty list, or one whose entities are all inert, counts as the goal
		// being met.
		boolean done = true;
		boolean found = false;
		int counter = 0;

		int value;
		for (EntityNode node = entities; node != null; node = node.next()) {
			entity = node.getEntity();
			// Entities whose stateFlags equal exactly 6 or 1048576 are skipped and not updated.
			if (entity != null && entity.stateFlags != 6 && entity.stateFlags != 1048576) {
				entity.updateState();
				// Reduces to cycleTimer == 0 or level 1, so level 1 keeps being checked after an
				// outcome and can be reset further down.
				if (mode == 3 && (cycleTimer == 0 || cycleTimer != 0 && currentLevel == 1)) {
					switch (currentLevel) {
					case 0:
					default:
						done = false;
						break;
					case 1:
						// Level 1 stays done only while every type 80 or category 5 entity is
						// inert.
						if ((entity.type != 80 && entity.category != 5) || EnemyAnimator.isInert(entity)) {
							break;
						}

						done = false;
						break;
					case 2:
						done = false;
						// Levels 2 and 7 never finish through done here; found records whether a
						// listed type is still active, and its absence is acted on after the loop.
						if ((entity.type == 89 || entity.type == 91 || entity.type == 90 || entity.type == 93
								|| entity.type == 71 || entity.type == 72 || entity.type == 73 || entity.type == 74)
								&& !EnemyAnimator.isInert(entity)) {
							found = true;
						}
						break;
					case 3:
						if ((entity.type == 86 || entity.type == 84 || entity.type == 85 || entity.category == 5)
								&& !EnemyAnimator.isInert(entity) && entity.layer != 1 && entity.layer != 3) {
							done = false;
						}
						break;
					case 4:
						// Level 4 is never done before cycle 31, and after that only once no
						// active type 82 remains; counter tallies active category 5 entities for
						// the check further down.
						if (cycleCount <= 30 || (cycleCount > 30 && entity.type == 82 && !EnemyAnimator.isInert(entity))) {
							done = false;
						}

						if (entity.category == 5 && !EnemyAnimator.isInert(entity)) {
							++counter;
						}
						break;
					case 5:
						if (entity.type != 83 && entity.type != 75 || EnemyAnimator.isInert(entity)) {
							break;
						}

						if (entity.type == 75) {
							++counter;
						}

						done = false;
						break;
					case 6:
						if (entity.type == 88 && !EnemyAnimator.isInert(entity)) {
							done = false;
						}
						break;
					case 7:
						done = false;
						if ((entity.type == 251 || entity.type == 250) && !EnemyAnimator.isInert(entity)) {
							found = true;
						}
						break;
					case 8:
						if ((entity.type == 76 || entity.type == 26) && !EnemyAnimator.isInert(entity)) {
							done = false;
						}

						if (entity.type == 68 && !EnemyAnimator.isInert(entity)) {
							++counter;
							found = true;
						}
						break;
					case 9:
						if (cycleCount <= 40 || (cycleCount > 40 && entity.type == 94 && !EnemyAnimator.isInert(entity))) {
							done = false;
						}
						break;
					case 10:
						if (entity.type == 248 && !EnemyAnimator.isInert(entity)) {
							done = false;
						}
						break;
					case 11:
						// The mask 12 matches type 245 entities with bit 4 or bit 8 set.
						if (entity.type == 245 && (entity.stateFlags & 12) != 0) {
							++counter;
						}

						if (entity.type == 246) {
							done = false;
						}
						break;
					case 12:
						if (enemyCount >= 1) {
							done = false;
						} else {
							done = true;
						}
						break;
					case 13:
						if (entity.type == 26 && !EnemyAnimator.isInert(entity)) {
							done = false;
						}
						break;
					case 14:
						done = false;
					}

					// For levels 20 to 29 the loop always clears done; the goal is decided after
					// the loop.
					if (currentLevel >= 20 && currentLevel < 30) {
						if (BuildingPlacer.selectedItemPerTab[5] == 0 && (entity.type == 71 || entity.type == 72
								|| entity.type == 73 || entity.type == 74 || entity.type == 64 || entity.type == 65
								|| entity.type == 68 || entity.type == 69 || entity.type == 66 || entity.type == 67
								|| entity.type == 70)) {
							++counter;
						}

						done = false;
					}
				}
			}
		}

		if (currentLevel >= 20 && currentLevel < 30) {
			value = BuildingPlacer.selectedItemPerTab[5];
			if (value == 0) {
				done = counter == 0;
			} else {
				// Goal values 1 to 4 need a score of value * 20000, so 3 needs 60000; values 5 to
				// 8 need cycleCount of (value - 4) * 15, so 6 needs 30.
				if (value >= 1 && value <= 4) {
					done = score >= value * 20000;
				}

				if (value >= 5 && value <= 8) {
					done = cycleCount >= (value - 4) * 15;
				}
			}
		}

		// With no counted type 245 entity, each type 88 unit is marked, revealed and commanded,
		// and each has a 5 in 20 chance to become focusObject, so the last such pick wins.
		if (currentLevel == 11 && counter == 0 && mode == 3 && action == 0 && cycleTimer == 0) {
			action = 16;

			for (EntityNode node = activeList; node != null; node = node.next()) {
				Entity unit = node.getEntity();
				if (unit != null && unit.type == 88) {
					unit.markerFlag = 1;
					EnemyAnimator.revealAround(unit.posX, unit.posY, 4);
					addMagicToUnit((Unit) unit, null, 8, 1);
					((Unit) unit).issueCommand(3, null, 100);
					if (Main.randomNonNegative(20) < 5) {
						focusObject = unit;
					}
				}
			}
		}

		// Level 1 falls back to undecided while its goal is unmet, unless cycleTimer is 1 or 3.
		if (mode == 3 && currentLevel == 1 && !done && cycleTimer != 1 && cycleTimer != 3) {
			action = 0;
			cycleTimer = 0;
			pauseTimer = 0;
		}

		if (mode == 3 && cycleTimer == 0) {
			if (currentLevel == 2) {
				// Level 2 ends with action 14 once cameraX2 reaches the last index of
				// listTriggers, otherwise with 15 when no listed entity remains.
				if (listTriggers != null && cameraX2 >= listTriggers.size() - 1) {
					action = 14;
					done = true;
				} else if (!found) {
					action = 15;
					done = true;
				}
			} else if (currentLevel == 5) {
				if (counter == 0 && markerStates[0] != 0) {
					value = markerStates.length;

					for (int i = 0; i < value; ++i) {
						if (markerStates[i] != 0) {
							markerStates[i] = 0;
						}
					}
				}
			} else if (currentLevel == 7) {
				// Returns early, so past cycle 40 level 7 skips the leader check below.
				if (cycleCount > 40) {
					cycleTimer = 1;
					return;
				}

				if (score >= 40000 || !found) {
					cycleTimer = 2;
					if (score >= 40000) {
						action = 8;
						done = true;
					} else {
						if (!found) {
							action = 9;
						}

						done = true;
					}
				}
			}

			// An inert leader ends the level with cycleTimer 1 before any other outcome is
			// considered.
			if (EnemyAnimator.isInert(leader)) {
				cycleTimer = 1;
			} else if (currentLevel == 4 && counter <= 1) {
				cycleTimer = 1;
				action = 7;
			} else if (currentLevel == 8 && !done && action == 0 && cycleTimer == 0) {
				if (!found) {
					action = 4;
					cycleTimer = 2;
				}
			} else if (currentLevel == 14) {
				if (score >= 50000) {
					cycleTimer = 2;
				}
			} else if (done) {
				// 10800 is compared against the ticks elapsed since startTime.
				if (currentLevel == 12 && enemyCount < 1 && clock - startTime <= 10800) {
					MenuScreen.unlockAchievement(106, 1);
				}

				if (action == 5) {
					if (!hasBonus) {
						action = 1;
						cycleTimer = 1;
					} else {
						action = 2;
						cycleTimer = 2;
					}
				} else if (hasBonus || currentLevel == 8) {
					action = 3;
					cycleTimer = 1;
				} else if (cycleTimer == 0) {
					cycleTimer = 2;
				}
			} else {
				// An unmet goal resets both timers, so the next call evaluates again.
				cycleTimer = 0;
				pauseTimer = 0;
			}
		}

	}
}
