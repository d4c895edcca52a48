/*
 * Static helpers for enemy units: they set a unit's animation from its direction and level, split
 * its earnings, choose target structures and map points, and map armor and item codes to values
 * and icon ids. The four structure finders share one pattern. Each sorts a WorldMap list by
 * distance to the unit and walks it nearest first, skipping entries of the wrong type or whose low
 * state byte is not 7. It then rolls a distance-scaled chance, runs cost checks in a randomly
 * chosen order, and stores the winner in unit.target. findTargetIndex reads the same point arrays
 * that sortPointsByDistance orders, and getAffordableLevel serves findMeleeTarget.
 */
package com.jalrorel.game.majesty.combat;

public class EnemyAnimations implements Updatable {

	/**
	 * Animate sprite for given direction and level.
	 */
	public static void updateSprite(Unit unit) {
		// State and its parameter are set on every call, even when direction or level matches no
		// case and the animation stays as it was.
		unit.state = 11;
		unit.stateParam = 22;

		// Each direction from 0 to 7 has its own pair of animation ids; a level other than 2 or 3,
		// or a direction outside 0 to 7, leaves unit.animation untouched.
		switch (unit.direction) {
		case 0:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40018);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39978);
			}

			break;

		case 1:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40019);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39979);
			}

			break;

		case 2:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40017);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39977);
			}

			break;

		case 3:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40022);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39982);
			}

			break;

		case 4:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40021);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39981);
			}

			break;

		case 5:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40023);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39983);
			}

			break;

		case 6:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40024);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39984);
			}

			break;

		case 7:
			if (unit.level == 3) {
				unit.animation = unit.changeAnimation(unit.animation, 40020);
			} else {
				if (unit.level == 2)
					unit.animation = unit.changeAnimation(unit.animation, 39980);
			}

			break;
		}
	}

	/**
	 * Pass 40% of the earnings to the owner, the rest goes to the unit's wealth
	 */
	public static void shareExperience(Unit unit) {
		// Integer division rounds the owner's 40% share down and the remainder goes to the unit,
		// so nothing is lost: earnings 250 gives the owner 100 and adds 150 to wealth, while
		// earnings 1 gives the owner 0 and the unit 1.
		int a1 = (unit.earnings * 40) / 100;
		unit.owner.earnings += a1;
		a1 = unit.earnings - a1;
		unit.wealth += a1;
		// Earnings are cleared so a later call cannot pay out the same amount twice.
		unit.earnings = 0;
	}

	/**
	 * Pick an active type-35 structure as target; the chance falls with distance.
	 * returns 0 - none
	 *         1 - getAffordableLevel found a level
	 *         2 - getUpgradeLevel found a level
	 */
	public static int findMeleeTarget(Unit unit) {
		// Units of type 7, 8 or 9 never pick a melee target.
		if (WorldMap.doors.size() == 0 || unit.type == 8 || unit.type == 9 || unit.type == 7)
			return 0;

		// The shared WorldMap list itself is reordered nearest first, so closer structures get
		// their chance roll before farther ones.
		WorldMap.doors.setItems(sortByDistance(WorldMap.doors, unit));
		ObjectList oblist = WorldMap.doors;

		while (oblist != null) {
			Unit door = (Unit)oblist.item();
			// The cursor advances before any continue, so skipped entries cannot stall the loop.
			oblist = oblist.next();

			if (door == null) continue;

			if (door.type == 35) {
				if ((door.state & 0xff) != 7)
					continue;

				// Distance is the Manhattan distance in tiles.
				int distance = Math.abs (unit.tileX - door.tileX) + Math.abs (unit.tileY - door.tileY);

				// The chance shrinks by distance band; with meleeTargetChance 60, up to 20 gives
				// 60, 21 to 50 gives 42, 51 to 70 gives 30, 71 to 100 gives 18 and above 100 gives
				// 12.
				int chance = 0;
				if (distance <= 20) {
					chance = unit.meleeTargetChance;
				} else if (distance > 20 && distance <= 50) {
					chance = unit.meleeTargetChance - (unit.meleeTargetChance * 30) / 100;
				} else if (distance > 50 && distance <= 70) {
					chance = unit.meleeTargetChance >> 1;
				} else if (distance > 70 && distance <= 100) {
					chance = unit.meleeTargetChance * 30 / 100;
				} else if (distance > 100) {
					chance = unit.meleeTargetChance * 20 / 100;
				}

				// A failed roll moves on to the next, farther structure rather than ending the
				// search.
				if (Main.randomBelow(100) <= chance) {
					// A second roll picks which check goes first; if that check fails the other is
					// still tried, and the return code tells the caller which one succeeded.
					if (Main.randomBelow(100) <= 50) {
						if (getAffordableLevel(unit, (Entity) door) != -1) {
							unit.target = door;
							return 1;
						}
						if (getUpgradeLevel(unit, (Entity) door) != -1) {
							unit.target = door;
							return 2;
						}
					} else {
						if (getUpgradeLevel(unit, (Entity) door) != -1) {
							unit.target = door;
							return 2;
						}
						if (getAffordableLevel(unit, (Entity) door) != -1) {
							unit.target = door;
							return 1;
						}
					}
				}
			}
		}
		// Reached when the list runs out without a passing roll and check; unit.target is then
		// left unchanged.
		return 0;
	}

	/**
	 * Pick an active type-39 structure as target; the chance falls with distance.
	 * returns 0 - none
	 *         1 - getHigherTier found a level
	 *         2 - getNextLevel found a level
	 */
	public static int findRangedTarget(Unit unit) {
		// Unlike the melee and pickup searches, no unit types are excluded here.
		if (WorldMap.temples.size() == 0) return 0;

		// The walk and distance bands match findMeleeTarget, driven by rangedTargetChance instead.
		WorldMap.temples.setItems(sortByDistance(WorldMap.temples, unit));
		ObjectList oblist = WorldMap.temples;

		while (oblist != null) {
			Unit temple = (Unit)oblist.item();
			oblist = oblist.next();

			if (temple == null) continue;

			if (temple.type == 39) {
				if ((temple.state & 0xff) != 7) continue;

				int distance = Math.abs(unit.tileX - temple.tileX) + Math.abs(unit.tileY - temple.tileY);

				int chance = 0;
				if (distance <= 20) {
					chance = unit.rangedTargetChance;
				} else if (distance > 20 && distance <= 50) {
					chance = unit.rangedTargetChance - (unit.rangedTargetChance * 30) / 100;
				} else if (distance > 50 && distance <= 70) {
					chance = unit.rangedTargetChance >> 1;
				} else if (distance > 70 && distance <= 100) {
					chance = unit.rangedTargetChance * 30 / 100;
				} else if (distance > 100) {
					chance = unit.rangedTargetChance * 20 / 100;
				}

				if (Main.randomBelow(100) <= chance) {
					if (Main.randomBelow(100) <= 50) {
						// getHigherTier and getNextLevel are tried in the order the second roll
						// picks, and 1 or 2 names the one that matched.
						if (getHigherTier(unit, temple) != -1) {
							unit.target = temple;
							return 1;
						}
						if (getNextLevel(unit, temple) != -1) {
							unit.target = temple;
							return 2;
						}
					} else {
						if (getNextLevel(unit, temple) != -1) {
							unit.target = temple;
							return 2;
						}
						if (getHigherTier(unit, temple) != -1) {
							unit.target = temple;
							return 1;
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Pick an active type-37 structure as target if the unit has at least 200 in wealth and earnings
	 */

	public static boolean findPickupTarget(Unit unit) {
		// Types 7, 8 and 9 are excluded, as in findMeleeTarget.
		if (WorldMap.warehouses.size() == 0 || unit.type == 8 || unit.type == 9 || unit.type == 7)
			return false;

		WorldMap.warehouses.setItems(sortByDistance(WorldMap.warehouses, unit));
		ObjectList oblist = WorldMap.warehouses;

		while (oblist != null) {
			Unit door = (Unit)oblist.item();
			oblist = oblist.next();

			if (door == null) continue;

			if (door.type == 37) {
				if ((door.state & 0xff) != 7)
					continue;

				// Distance bands scale pickupChance the same way as in the other finders.
				int distance = Math.abs(unit.tileX - door.tileX) + Math.abs(unit.tileY - door.tileY);

				int chance = 0;
				if (distance <= 20) {
					chance = unit.pickupChance;
				} else if (distance > 20 && distance <= 50) {
					chance = unit.pickupChance - (unit.pickupChance * 30) / 100;
				} else if (distance > 50 && distance <= 70) {
					chance = unit.pickupChance >> 1;
				} else if (distance > 70 && distance <= 100) {
					chance = unit.pickupChance * 30 / 100;
				} else if (distance > 100) {
					chance = unit.pickupChance * 20 / 100;
				}

				if (Main.randomBelow(100) <= chance) {
					// The unit must lack flag 8388608 and hold at least 200 in wealth plus
					// earnings; otherwise the walk continues with the next warehouse.
					if (!unit.hasFlag(8388608) && unit.wealth + unit.earnings >= 200) {
						unit.target = door;
						return true;
					} else
						continue;
				}
			}
		}

		return false;
	}

	/**
	 * Pick an active, unassigned type-41 structure as target; the chance falls with distance.
	 * returns 0 - none
	 *         1 - getBonusValue is positive
	 *         2 - canCharge holds
	 *         3 - isThreatening holds
	 */
	public static int findSpecialTarget(Unit unit) {
		if (WorldMap.specialSites.size() == 0)
			return 0;

		WorldMap.specialSites.setItems(sortByDistance(WorldMap.specialSites, unit));
		ObjectList oblist = WorldMap.specialSites;

		while (oblist != null) {
			Unit door = (Unit)oblist.item();
			oblist = oblist.next();

			if (door == null) continue;

			// Only type-41 entries whose assignedId is -1 are considered.
			if (door.type == 41 && door.assignedId == -1) {
				if ((door.state & 0xff) != 7)
					continue;

				int distance = Math.abs(unit.tileX - door.tileX) + Math.abs(unit.tileY - door.tileY);

				int chance = 0;
				if (distance <= 20) {
					chance = unit.specialTargetChance;
				} else if (distance > 20 && distance <= 50) {
					chance = unit.specialTargetChance - (unit.specialTargetChance * 30) / 100;
				} else if (distance > 50 && distance <= 70) {
					chance = unit.specialTargetChance >> 1;
				} else if (distance > 70 && distance <= 100) {
					chance = unit.specialTargetChance * 30 / 100;
				} else if (distance > 100) {
					chance = unit.specialTargetChance * 20 / 100;
				}

				if (Main.randomBelow(100) <= chance) {
					// One roll sets the order of the three checks: 0 to 30 tries bonus, charge,
					// threat; 31 to 60 tries threat, bonus, charge; above 60 tries charge, bonus,
					// threat. Each order falls through to the remaining checks, and the return
					// code names the one that passed.
					int randomNumber = Main.randomBelow(100);
					if (randomNumber <= 30) {
						if (getBonusValue(unit, (Entity) door) > 0) {
							unit.target = door;
							return 1;
						}
						if (canCharge(unit, door)) {
							unit.target = door;
							return 2;
						}
						if (isThreatening(unit, door)) {
							unit.target = door;
							return 3;
						}
					} else if (randomNumber > 30 && randomNumber <= 60) {
						if (isThreatening(unit, door)) {
							unit.target = door;
							return 3;
						}
						if (getBonusValue(unit, (Entity) door) > 0) {
							unit.target = door;
							return 1;
						}
						if (canCharge(unit, door)) {
							unit.target = door;
							return 2;
						}
					} else if (randomNumber > 60) {
						if (canCharge(unit, door)) {
							unit.target = door;
							return 2;
						}

						if (getBonusValue(unit, (Entity) door) > 0) {
							unit.target = door;
							return 1;
						}
						if (isThreatening(unit, door)) {
							unit.target = door;
							return 3;
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Sorting by distance
	 */
	public static int[] sortPointsByDistance(Unit unit) {
		// Insertion sort of point indices by distance to the unit
		int[] array = new int[WorldMap.itemCount2];

		// Indices start in natural order from 0 to itemCount2 - 1; each point takes four ints in
		// itemPositions, with x at index*4 and y at index*4 + 1.
		for (int i = 0; i < array.length; i++)
			array[i] = i;

		for (int i = 1; i < array.length; i++) {
			int x1 = WorldMap.itemPositions[array[i] << 2];
			int y1 = WorldMap.itemPositions[(array[i] << 2) + 1];
			int buf = array[i];
			int currentDistance = Math.abs(x1 - unit.tileX) + Math.abs(y1 - unit.tileY);
			int j = i - 1;
			for (; j >= 0; j--) {
				int x2 = WorldMap.itemPositions[array[j] << 2];
				int y2 = WorldMap.itemPositions[(array[j] << 2) + 1];
				int nextDistance = Math.abs(x2 - unit.tileX) + Math.abs(y2 - unit.tileY);

				// The shift stops only at a strictly nearer point, so a point at the same distance
				// as an earlier one lands before it: distances 5, 3, 5 for indices 0, 1, 2 sort to
				// 1, 2, 0.
				if (nextDistance < currentDistance) {
					break;
				}

				array[j + 1] = array[j];
			}

			array[j + 1] = buf;
		}

		return array;
	}


	/**
	 * Return value of armor defensive
	 */
	public static int getArmorValue(int param) {
		// Codes 0 to 16 have fixed values, with 0 giving 0; any other code is logged and yields 1.
		int result = 1;
		switch (param) {
		case 0:
			result = 0;
			break;
		case 1:
			result = 9;
			break;
		case 2:
			result = 10;
			break;
		case 3:
			result = 11;
			break;
		case 4:
			result = 12;
			break;
		case 5:
			result = 3;
			break;
		case 6:
			result = 4;
			break;
		case 7:
			result = 5;
			break;
		case 8:
			result = 6;
			break;
		case 9:
			result = 5;
			break;
		case 11:
			result = 7;
			break;
		case 12:
			result = 8;
			break;
		case 10:
			result = 6;
			break;
		case 13:
			result = 6;
			break;
		case 14:
			result = 7;
			break;
		case 15:
			result = 8;
			break;
		case 16:
			result = 9;
			break;
		default:
			Main.logDebug("!!!!!!getArmorValue armor=" + param + " not found");
			result = 1;
			break;
		}

		return result;
	}

	/**
	 * Return icon index
	 */
	public static int getItemIcon(int itemID, int rank) {
		// Unmapped ids return -1. For ranked items, ranks 1 and 2 pick the first two ids and every
		// other rank, including 0, picks the third; item 48 has only two choices, rank 1 or
		// anything else.
		int result = -1;

		switch (itemID) {
		case 28:
			if (rank == 1) {
				result = 1025;
			} else if (rank == 2) {
				result = 1028;
			} else {
				result = 1032;
			}
			break;
		case 29:
			result = 4106;
			break;
		case 27:
			if (rank == 1) {
				result = 1088;
			} else if (rank == 2) {
				result = 1091;
			} else {
				result = 1095;
			}
			break;
		case 32:
			if (rank == 1) {
				result = 1041;
			} else if (rank == 2) {
				result = 1044;
			} else {
				result = 1047;
			}
			break;
		case 35:
			if (rank == 1) {
				result = 9287;
			} else if (rank == 2) {
				result = 9290;
			} else {
				result = 9293;
			}
			break;
		case 38:
			result = 6186;
			break;
		case 43:
		case 244:
		case 245:
		case 246:
		case 250:
			result = 5163;
			break;
		case 44:
			result = 4111;
			break;
		case 45:
			result = 4106;
			break;
		case 36:
			if (rank == 1) {
				result = 2049;
			} else if (rank == 2) {
				result = 2052;
			} else {
				result = 2055;
			}
			break;
		case 37:
			if (rank == 1) {
				result = 3073;
			} else if (rank == 2) {
				result = 3076;
			} else {
				result = 3079;
			}
			break;
		case 39:
			if (rank == 1) {
				result = 1025;
			} else if (rank == 2) {
				result = 1028;
			} else {
				result = 1031;
			}
			break;
		case 13:
			result = 1131;
			break;
		case 14:
			result = 1133;
			break;
		case 42:
			result = 1127;
			break;
		case 46:
			result = 1058;
			break;
		case 47:
			result = 1129;
			break;
		case 48:
			if (rank == 1) {
				result = 9218;
			} else {
				result = 9221;
			}
			break;
		case 41:
			if (rank == 1) {
				result = 1088;
			} else if (rank == 2) {
				result = 1091;
			} else {
				result = 1094;
			}
			break;
		case 40:
			result = 1075;
			break;
		case 49:
			result = 1054;
			break;
		case 50:
			result = 1080;
			break;
		case 51:
			result = 1038;
			break;
		case 52:
			result = 1039;
			break;
		case 53:
			if (rank == 1) {
				result = 1061;
			} else if (rank == 2) {
				result = 1062;
			} else {
				result = 1063;
			}
			break;
		case 54:
			result = 36871;
			break;
		case 55:
			result = 36873;
			break;
		case 56:
			result = 36870;
			break;
		case 57:
			result = 36872;
			break;
		case 59:
			result = 36866;
			break;
		case 60:
			result = 36868;
			break;
		case 61:
			result = 36865;
			break;
		case 62:
			result = 36867;
			break;
		case 63:
			result = 36864;
			break;
		case 64:
			result = 10242;
			break;
		case 65:
			result = 11266;
			break;
		case 66:
			result = 32770;
			break;
		case 67:
			result = 33794;
			break;
		case 68:
			result = 34817;
			break;
		case 69:
			result = 35841;
			break;
		case 70:
			result = 12290;
			break;
		case 71:
			result = 30721;
			break;
		case 72:
			result = 30724;
			break;
		case 73:
			result = 30727;
			break;
		case 74:
			result = 30730;
			break;
		case 75:
		case 249:
			result = 1084;
			break;
		case 76:
			result = 37889;
			break;
		case 77:
			result = 24609;
			break;
		case 78:
			result = 24613;
			break;
		case 79:
			result = 24617;
			break;

		case 112:
			result = 27648;
			break;
		case 113:
			result = 27649;
			break;
		case 114:
			result = 27650;
			break;
		case 116:
			result = 27652;
			break;
		case 115:
			result = 27651;
			break;
		case 118:
			result = 27653;
			break;
		case 119:
			result = 27654;
			break;
		case 121:
			result = 27655;
			break;
		case 122:
			result = 27656;
			break;
		case 123:
			result = 27657;
			break;

		case 101:
			result = 27664;
			break;
		case 96:
			result = 27693;
			break;
		case 97:
			result = 27697;
			break;
		case 98:
			result = 27700;
			break;
		case 99:
			result = 27704;
			break;
		case 100:
			result = 27708;
			break;
		case 102:
			result = 27665;
			break;
		case 103:
			result = 27666;
			break;
		case 104:
			result = 27667;
			break;
		case 105:
			result = 27668;
			break;
		case 106:
			result = 26630;
			break;
		case 107:
			result = 26631;
			break;
		case 108:
			result = 26632;
			break;
		case 109:
			result = 26633;
			break;
		case 110:
			result = 26634;
			break;
		case 111:
			result = 26635;
			break;
		case 124:
			result = 1064;
			break;
		case 125:
			result = 1067;
			break;
		case 126:
			result = 1070;
			break;
		case 131:
			result = 27658;
			break;
		case 132:
			result = 27659;
			break;
		case 133:
			result = 27660;
			break;
		case 134:
			result = 27661;
			break;
		case 135:
			result = 27662;
			break;
		case 136:
			result = 27663;
			break;

		case 144:
			result = 28697;
			break;
		case 145:
			result = 28700;
			break;
		case 146:
			result = 28672;
			break;
		case 147:
			result = 28673;
			break;
		case 148:
			result = 28678;
			break;
		case 149:
			result = 28679;
			break;
		case 150:
			result = 28680;
			break;
		case 151:
			result = 28675;
			break;
		case 152:
			result = 28676;
			break;
		case 153:
			result = 28677;
			break;
		case 154:
			result = 28674;
			break;
		case 155:
			result = 28681;
			break;
		case 156:
			result = 28703;
			break;

		case 160:
			result = 29696;
			break;
		case 161:
			result = 29697;
			break;
		case 162:
			result = 29698;
			break;
		case 163:
			result = 29699;
			break;
		case 164:
			result = 29700;
			break;
		case 165:
			result = 29701;
			break;
		case 166:
			result = 29702;
			break;
		case 167:
			result = 29703;
			break;
		case 168:
			result = 29704;
			break;
		case 169:
			result = 29705;
			break;

		case 170:
			result = 29706;
			break;
		case 171:
			result = 29707;
			break;
		case 174:
			result = 29708;
			break;
		case 175:
			result = 29709;
			break;
		case 176:
			result = 29710;
			break;
		case 177:
			result = 29711;
			break;
		case 178:
			result = 29712;
			break;
		case 179:
			result = 29746;
			break;
		case 180:
			result = 29749;
			break;
		case 181:
			result = 29752;
			break;
		case 182:
			result = 29755;
			break;
		case 183:
			result = 29713;
			break;
		case 184:
			result = 29714;
			break;
		case 185:
			result = 29715;
			break;
		case 186:
			result = 29716;
			break;
		case 187:
			result = 29717;
			break;
		case 188:
			result = 29718;
			break;
		case 189:
			result = 29719;
			break;


		case 172:
			result = 31744;
			break;
		case 173:
			result = 31745;
			break;
		case 190:
			result = 31746;
			break;
		case 191:
			result = 31747;
			break;
		case 192:
			result = 38912;
			break;
		case 193:
			result = 38913;
			break;
		case 194:
			result = 38914;
			break;
		case 195:
			result = 38915;
			break;
		case 196:
			result = 38916;
			break;
		case 197:
			result = 38917;
			break;
		case 198:
			result = 38918;
			break;
		case 199:
			result = 38919;
			break;
		case 200:
			result = 38920;
			break;
		case 201:
			result = 38921;
			break;

		case 247:
			result = 1137;
			break;
		case 248:
			result = 0xc01;
			break;
		case 12:
			result = 1137;
			break;
		case 11:
			result = 1135;
			break;
		case 30:
			result = 0x5c00;
			break;
		case 33:
			result= 0x2023;
			break;
		case 34:
			result = 7202;
			break;
		}
		return result;
	}

	/**
	 * Adds randomModulo(x_max) + 1 to each coordinate, with x_min and x_max bounding both axes,
	 * and clamps the point to at least x_min, at least 0 and inside the map. It returns the first
	 * point whose tileFlags bit 1 is clear, packed as x << 16 | y, so x 5 and y 9 give 327689.
	 */
	public static int getRandomGoingPoint(int x, int y, int x_min, int x_max) {
		int result = -1;
		int counter = 0;

		while (true) {
			counter++;

			int x_next = x;
			int y_next = y;
			x_next += Main.randomModulo(x_max) + 1;
			if (x_next < x_min) x_next = x_min;
			if (x_next < 0) x_next = 0;

			y_next += Main.randomModulo(x_max) + 1;
			if (y_next < x_min) y_next = x_min;
			if (y_next < 0) y_next = 0;

			if (x_next > WorldMap.mapWidth - 1) x_next = WorldMap.mapWidth - 1;
			if (y_next > WorldMap.mapHeight - 1) y_next = WorldMap.mapHeight - 1;

			// The same point again is retried without counting towards the limit
			if (x_next == x && y_next == y)
				continue;

			if (((WorldMap.tileFlags[x_next][y_next] >> 1) & 1) != 1) {
				result = (x_next << 16) | y_next;
				break;
			}

			// The limit is checked only after a flagged tile, so after more than 50 tries the
			// method logs and returns -1, which callers must treat as no point found.
			if (counter > 50) {
				Main.logDebug("getRandomGoingPoint, counter > 50");
				break;
			}
		}

		return result;
	}

	/**
	 * @param searchType 1 - first point within range.
	 *                  2 - points by distance, each taken by chance.
	 */
	public static int findTargetIndex(Unit unit, int searchType, int range) {
		// The result is an index into the WorldMap point arrays, or -1.
		if (WorldMap.itemCount2 <= 0)
			return -1;

		// Type 1 scans in index order, not by distance, and accepts a point inside a square of
		// half-width range around the unit; a range of 0 or less skips both branches and returns
		// -1.
		if (searchType == 1 && range > 0) {
			for (int i = 0; i < WorldMap.itemCount2; i++) {
				int itemX = WorldMap.itemPositions[i << 2];
				int itemY = WorldMap.itemPositions[(i << 2) + 1];

				if (Math.abs(unit.tileX - itemX) <= range && Math.abs(unit.tileY - itemY) <= range) {
					return i;
				}
			}

			return -1;
		} else if (searchType == 2) {
			int[] indexes = sortPointsByDistance(unit);
			// The base chance grows by 2 per mine and is then scaled by unit type: flagChance 10
			// with 3 mines gives 16, which type 5 raises to 160 and type 6 to 80, while type 3
			// cuts it to 4.
			int chance = unit.flagChance + WorldMap.mineCount * 2;

			if (unit.type == 6)
				chance = chance * 5;
			else if (unit.type == 5)
				chance = chance * 10;
			else if (unit.type == 3)
				chance = chance >> 2;

			for (int i = 0; i < indexes.length; i++) {
				// Points with a zero flag value are never chosen.
				if (!(WorldMap.flagValues[indexes[i]] != 0)) {
					continue;
				}

				int point_x = WorldMap.itemPositions[indexes[i] << 2];
				int point_y = WorldMap.itemPositions[(indexes[i] << 2) + 1];

				// A flagged point within sightRange on both axes is taken outright, without a
				// roll.
				if (Math.abs(unit.tileX - point_x) <= unit.sightRange && Math.abs(unit.tileY - point_y) <= unit.sightRange) {
					return indexes[i];
				}
				int flagValue = WorldMap.flagValues[indexes[i]];
				// The roll favors flags worth more than the unit's wealth: chance 16, flag value
				// 1000 and wealth 500 give 16 + 10 = 26, while a wealthier unit lowers it, even
				// below zero.
				int resultChance = chance + (flagValue - unit.wealth) / 50;

				if (Main.randomBelow(100) <= resultChance) {
					return indexes[i];
				}
			}
		}
		return -1;
	}

	/**
	 * Highest level of the structure, above the unit's own, that wealth and earnings cover at 200 per level
	 */
	public static int getAffordableLevel(Unit unit, Entity tile) {
		// Funds are the unit's wealth plus its pending earnings.
		int funds = unit.wealth + unit.earnings;

		// The structure must be above the unit's purchasedLevel and have low state byte 7. The
		// loop counts down from the structure's level, so funds 450 against level 3 fail 600, pass
		// 400 and return 2; funds under 200 give -1.
		if (tile != null && unit.purchasedLevel < tile.level && (tile.state & 0xff) == 7) {
			for (int i = tile.level; i > 0; i--)
				if (funds >= i * 200)
					return i;
		}
		return -1;
	}

	/**
	 * Nearest of the hint unit and the active type-40 structures
	 */
	public static Entity findNearestStructure(Unit unit) {
		ObjectList oblist;
		Entity result;
		// With doorCount zero or below, the hint unit is returned without looking at the unit
		// list.
		if (WorldMap.doorCount <= 0) {
			result = WorldMap.hintUnit;
		} else {
			oblist = WorldMap.unitList;
			ObjectList list = new ObjectList();
			// The hint unit is always a candidate, so it wins whenever no qualifying type-40
			// structure is nearer.
			list.add(WorldMap.hintUnit);

			while (oblist != null) {
				Entity tile = oblist.item();
				oblist = oblist.next();
				// An entry competes only if it is not inactive, has type 40 and has low state byte
				// 7.
				if (tile == null
						|| isInactive(tile)
						|| tile.type != 40
						|| (tile.state & 0xff) != 7)
					continue;

				list.add(tile);
			}

			if (list != null && list.size() > 0) {
				// The first element of the distance-sorted array is the nearest candidate.
				Entity[] sortedArray = sortByDistance(list, unit);
				result = sortedArray[0];
			} else {
				result = null;
			}
		}
		return result;
	}
}
