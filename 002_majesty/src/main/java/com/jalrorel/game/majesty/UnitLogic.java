/*
 * Static helpers for unit behaviour: they map unit types and levels to weapon ids and type groups,
 * price weapon and armour upgrades from a unit's energy2 plus cooldownTicks, place a unit on a
 * cell, search for free cells around a stuck unit or around a packed cell, fire one level 8 phase
 * change, and pick per-direction animations for the ranger, minotaur, dwarrior and spider. State
 * is read from and written to the Unit and MapObject arguments and World's static fields. The
 * animation setters share facing2: the walk and attack setters write it and the idle setters read
 * it, so an idle setter shows the direction of the last walk or attack. Cells travel packed as x
 * << 16 | y, and each half is masked with 0xFFFF when unpacked.
 */
package com.jalrorel.game.majesty;

/**
 * STEP_DELAYS and STEP_TIMES are used unqualified by the upgrade pricing methods, so they reach
 * this class through AnimationHolder, its only supertype besides Object.
 */
public class UnitLogic implements AnimationHolder {
	public static int[] sharedValues;
	
	//obt ID del arma
	public static int getWeaponId(int i, int i2) {
		// Groups of unit types own consecutive blocks of four ids, offset by level - 1: types 0,
		// 2, 6 and 26 give 1 to 4, type 1 gives 5 to 8, type 3 gives 9 to 12 and type 5 gives 13
		// to 16. Example: type 3 at level 2 returns 10. Types 4, 7, 8 and 9 return 0 whatever the
		// level.
		switch (i) {
			case 0:
            case 2:
            case 6:
            case 26:
				switch (i2) {
				case 1: return 1;
					
				case 2: return 2;
				
				case 3: return 3;
				
				case 4: return 4;
				}
				// A level outside 1..4 leaves the inner switch without a return and breaks out to
				// the fallback below.
				break;
				
			case 1:
				switch (i2) {
				case 1: return 5;
				
				case 2: return 6;
				
				case 3: return 7;
				
				case 4: return 8;
				}
				break;
				
			case 3:
				switch (i2) {
				case 1: return 9;
				
				case 2: return 10;
				
				case 3: return 11;
				
				case 4: return 12;
				}
				break;
				
			case 4:
            case 7:
            case 8:
            case 9:
				return 0;
				
			case 5:
				switch (i2) {
				case 1: return 13;
				
				case 2: return 14;
				
				case 3: return 15;
				
				case 4: return 16;
				}
				break;
		}
		
		// Unlisted types and out-of-range levels end here and return 1, the same id as type 0 at
		// level 1, so a caller cannot tell the two apart.
		Main.logMessage("!!!!!!!! getWeaponID id not found type=" + i + " weaponLevel=" + i2);
		return 1;
	}
	
	//oro total / 25, solo si el objeto tiene el flag 2 y armorValue < 5
	public static int getPurchasableCount(Unit Obj, MapObject Obj2) {
		// Nothing is purchasable without Obj2, without flag 2 on it, or once armorValue reaches 5.
		if (Obj2 == null || !Obj2.hasFlag(2) || Obj.armorValue >= 5) {
			return 0;
		}
		// Integer division of energy2 plus cooldownTicks by 25, e.g. 60 + 15 = 75 gives 3 and 24
		// gives 0; Java truncates toward zero, so a negative sum above -25 also gives 0.
		return (Obj.energy2 + Obj.cooldownTicks) / 25;
	}

    //si se queda atorado, busca alrededor la celda libre mas cercana
	public static void moveToFreeCell(Unit Obj) {
		// tileX and tileY are divided by 8 to index walkMap, so each walkMap entry covers 8 by 8
		// unit cells, e.g. cell (35, 17) maps to (4, 2).
		int x = Obj.tileX / 8;
		int y = Obj.tileY / 8;
		// dist is the radius of the square ring of cells examined in each pass of the while loop,
		// starting with the ring next to the unit.
		int dist = 1;//iteracion actual
		boolean found = false;
		// Once a search has failed, freeCellSearchFailed stays true for every later call in the
		// shown code, which then goes straight to the findFreeTile fallback.
		if (!World.freeCellSearchFailed) {
			// tileCosts is indexed [x][y], so its first dimension bounds x and the length of row 0
			// bounds y.
			int sizeY = World.tileCosts[0].length;//columnas
            int sizeX = World.tileCosts.length;
			found = false;
			// The loop has no exit other than the breaks for a found cell and for the range limit
			// below.
			while (!found) {
				// Each side of the ring is walked in span = 2 * dist steps while offset falls from
				// dist to -dist + 1, and the four sides together visit every cell of the ring
				// exactly once. For dist 2, side 0 covers column x - 2 from y + 2 down to y - 1,
				// and the corner (x - 2, y - 2) is left to side 1.
				int span = dist << 1;
				int offset = dist;
				for (int step = 0; step < span; step++) {
					// At each step one cell from each side is tried before offset moves, so the
					// search alternates sides instead of finishing one side first; frameIds must
					// hold at least four entries.
					for (int k = 0; k < 4; k++) {
						// The unit's frameIds order sets which side of the ring is tried first at
						// each step; an entry outside 0..3 skips that side.
						int dir = Obj.frameIds[k];
						switch (dir) {
						case 0:
							// Ring cells past the grid edge are skipped by the bounds test before
							// tileCosts is read, and cells with a cost of 0 or less are skipped
							// without calling findTileInArea, whose result decides whether the
							// search ends.
							if (x - dist >= 0 && y + offset >= 0 && y + offset < sizeY) {
								if (World.tileCosts[x - dist][y + offset] > 0) {
									found = ObjectFilter.findTileInArea(Obj, x - dist, y + offset, dir);
								}
							}
							break;
						case 1:
							if (y - dist >= 0 && x - offset >= 0 && x - offset < sizeX) {
								if (World.tileCosts[x - offset][y - dist] > 0) {
									found = ObjectFilter.findTileInArea(Obj, x - offset, y - dist, dir);
								}
							}
							break;
						case 2:
							if (x + dist < World.tileCosts.length 
									&& y - offset >= 0 
									&& y - offset < sizeY 
									&& World.tileCosts[x + dist][y - offset] > 0) {
								if (World.tileCosts[x + dist][y - offset] > 0) {
									found = ObjectFilter.findTileInArea(Obj, x + dist, y - offset, dir);
								}
							}
							break;
						case 3:
							if (y + dist < World.tileCosts[0].length && x + offset >= 0 && x + offset < sizeX) {
								if (World.tileCosts[x + offset][y + dist] > 0) {
									found = ObjectFilter.findTileInArea(Obj, x + offset, y + dist, dir);
								}
							}
							break;
						}
						// Each of the three nested loops breaks on found, so the first matching
						// cell stops the whole search.
						if (found) {
							break;
						}
					}
					if (found) {
						break;
					}
					offset--;
				}
				if (found) {
					break;
				}
				dist ++;
				// The search gives up once dist exceeds both the x and y extents minus one; for a
				// 10 by 6 grid, rings up to dist 9 are tried and dist 10 stops, leaving found
				// false so the fallback below runs.
				if (dist > World.tileCosts.length - 1 && dist > sizeY - 1) {
					Main.logMessage("!!!!! out of range !!!!!");
					break;
				}
			}
		}
		// The fallback runs both after a failed ring search and when the flag made the search
		// skip.
		if (!found) {
			//por si se queda atascado en un lugar
			World.freeCellSearchFailed = true;
			// findFreeTile returns a packed cell or -1; on success only the goal is set, so the
			// unit is not moved at once, and on -1 the goal is left unchanged. Example: (35 << 16)
			// | 17 unpacks to goalX 35 and goalY 17.
			int targetCell = ObjectFilter.findFreeTile(Obj, 5, 15);
			if (targetCell != -1) {
				Obj.goalX = (targetCell >> 16) & 0xFFFF;
				Obj.goalY = targetCell & 0xFFFF;
			}
		}
	}

	/**
	 * Acts only while the unit has an enemy and is in state 8. dir 0..7 picks the attack animation
	 * and its release point (blastCol, blastRow, blastTile) and is stored in facing2, which the
	 * idle animation reads. Any other dir sets frameTimer 8 but leaves the animations unchanged.
	 * The minotaur, dwarrior and spider variants follow the same rule.
	 */
	public static void setAttackRangerAnim(Unit Obj, int dir) {
		// Returns before frameTimer or any animation field is touched, whatever the state.
		if (Obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackRangerAnim  obj.enemy == null");
			return;
		}

		if (Obj.state == 8) {
			Obj.frameTimer = 8;
			switch (dir) {
			case 0:
				// ensureAnimation gets the current animation and its result replaces it; the three
				// blast fields then come from the same direction's PHASE constants, so they always
				// match the animation chosen.
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_0);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_0_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_0_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_0_PHASE3;
				break;
				
			case 1:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_1);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_1_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_1_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_1_PHASE3;
				break;
				
			case 2:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_2);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_2_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_2_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_2_PHASE3;
				break;
				
			case 3:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_3);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_3_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_3_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_3_PHASE3;
				break;
				
			case 4:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_4);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_4_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_4_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_4_PHASE3;
				break;
				
			case 5:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_5);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_5_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_5_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_5_PHASE3;
				break;
				
			case 6:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_6);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_6_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_6_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_6_PHASE3;
				break;
				
			case 7:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_ATTACK_7);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.RANGER_ATTACK_7_PHASE1;
				Obj.blastRow = Anims.RANGER_ATTACK_7_PHASE2;
				Obj.blastTile = Anims.RANGER_ATTACK_7_PHASE3;
				break;
			}
		}
	}

	public static void setCell(Unit Obj, int x, int y) {
		// The casts keep only the low 16 bits, so a coordinate above 32767 wraps; nodeTable is
		// then read with the stored values, not the arguments.
		Obj.tileX = (short) x;
		Obj.tileY = (short) y;
		// nodeTable holds each column's x at index 2 * tileX and its y at 2 * tileX + 1, both
		// indexed by tileY; e.g. tileX 3 reads entries 6 and 7. halfTileWidth shifts only the x
		// position.
		Obj.mapX = World.nodeTable[Obj.tileX << 1][Obj.tileY] + World.halfTileWidth;
		Obj.mapY = World.nodeTable[(Obj.tileX << 1) + 1][Obj.tileY];
		// Fixed point with 10 fraction bits, e.g. mapX 100 becomes 102400.
		Obj.worldX = Obj.mapX << 10;
		// Both world coordinates are derived from the map values just updated, so moving these
		// lines above the mapX and mapY assignments would carry the old position into them.
		Obj.worldY = Obj.mapY << 10;
	}
	
	//en el nivel 8 pasa a la fase 5 cuando cae uno de los tipos 76, 26-29
	public static void checkLevelPhaseTrigger(Unit Obj, Unit Obj2) {
		// Without Obj2 nothing changes, even on level 8.
		if (Obj2 == null) {
			return;
		}
		// The trigger fires only once per level: setting battleSubState to 5 makes this guard skip
		// every later call.
		if (World.battleMode != 8 || World.battleSubState == 5 || World.battlePhase != 0) {
			;//solo en el nivel 8 con la fase aun sin iniciar
		} else if ((Obj2.type == 76 || Obj2.type == 26 || Obj2.type == 27 || Obj2.type == 28 || Obj2.type == 29)
				&& (Obj == null || (Obj.phase == 1 && Obj.combatType == 1))) {
			// The phase changes only when Obj is null or has phase 1 and combatType 1.
			World.battleSubState = 5;
			// The whole allObjects list is walked, so every matching object is updated in this one
			// call.
			for (ListNode node = World.allObjects; node != null; node = node.getNext()) {
				MapObject e = node.getItem();
				// Every live object of the trigger types gets both prevCombatType and combatType set to 4.
				// Type 76 objects are cast to Unit, so every type 76 object in World.allObjects must
				// be a Unit.
				if (!ObjectFilter.isGone(e) && (e.type == 76 || e.type == 26 || e.type == 27 || e.type == 28 || e.type == 29)) {
					e.prevCombatType = 4;
					e.combatType = 4;
					if (e.type == 76) {
						((Unit) e).phase = 4;
					}
				} else if(e != null && (e.type == 81 || e.type == 68)) {
					e.combatType = 1;
					e.stance = 1;
				}
			}
			// The message key is built from battleMode, which the guard has fixed at 8, so it is
			// always sMessageL8_4, shown under the sMessageTitle string.
			Dialogs.showMessage(GameResources.getString("sMessageTitle"), GameResources.getString("sMessageL" + World.battleMode + "_4"), Anims.MESSAGE_ICON, 0, true);
		}
	}

	//grupo del tipo de objeto: 2 o 3 para los tipos listados, 1 para el resto
	public static int getTypeGroup(int i) {
		// 47 listed types return 2 and six types, 59 to 63 and 76, return 3; the two sets do not
		// overlap, so the order of the tests does not matter. Every other value, negatives
		// included, returns 1. Example: 30 gives 2, 76 gives 3 and 31 gives 1.
		if (i == 64 ||
			i == 65 ||
			i == 66 ||
			i == 67 ||
			i == 68 ||
			i == 69 ||
			i == 70 ||
			i == 71 ||
			i == 72 ||
			i == 73 ||
			i == 74 ||
			i == 75 ||
			i == 80 ||
			i == 81 ||
			i == 82 ||
			i == 83 ||
			i == 242 ||
			i == 240 ||
			i == 239 ||
			i == 84||
			i == 85 ||
			i == 86 ||
			i == 87 ||
			i == 88 ||
			i == 89 ||
			i == 90 ||
			i == 91 ||
			i == 92 ||
			i == 30 ||
			i == 93 ||
			i == 94 ||
			i == 95 ||
			i == 54 ||
			i == 55 ||
			i == 56 ||
			i == 57 ||
			i == 77 ||
			i == 78 ||
			i == 79 ||
			i == 124 ||
			i == 125 ||
			i == 126 ||
			i == 251 ||
			i == 243 ||
			i == 238 ||
			i == 237 ||
			i == 236) {
			return 2;
		}
		if (i == 59 || i == 60 || i == 61 || i == 62 || i == 63 || i == 76) {
			return 3;
		}
		return 1;
	}

    //busca al azar una celda libre alrededor de la celda dada (empaquetada como x << 16 | y)
	public static int findRandomFreeCell(int packedCell, int radius) {
		// >> binds tighter than &, so this is (packedCell >> 16) & 0xFFFF; the mask keeps x
		// non-negative even when bit 31 is set.
		int justX = packedCell >> 16 & 0xFFFF;
		int justY = packedCell & 0xFFFF;
		int posX = 0, posY = 0;
		// The sign for each axis is drawn once, before the loop, so every candidate lies in the
		// same quadrant relative to the centre cell.
		int dirX = Main.randomNonNegative(2) == 1 ? 1 : -1;
		int dirY = Main.randomNonNegative(2) == 1 ? 1 : -1;
		int diff = 0;
		int iterations = 0;
		boolean free = false;
		do {
			// The bound passed to randomNonNegative grows with diff, widening the reach after
			// repeated misses.
			posX = justX + dirX * Main.randomNonNegative(radius + diff + 1);
			posY = justY + dirY * Main.randomNonNegative(radius + diff + 1);
			// A cell counts as free only strictly inside the map, so row 0 and column 0 never
			// qualify, and only with bit 1 of tileFlags clear: flags 5 pass, since (5 >> 1) & 1 is
			// 0, while flags 2 fail.
			free = posX > 0 && posY > 0 && posX < World.mapWidth && posY < World.mapHeight && ((World.tileFlags[posX][posY] >> 1) & 0x01) == 0;
			if (!free) {
				// The first 11 misses keep the radius; from the 12th miss each further miss raises
				// diff, and the 22nd miss pushes diff to 11 and returns the centre cell whether or
				// not it is free.
				if (iterations > 10) {
					diff++;
				}
				iterations++;
				if (diff > 10) {
					posX = justX;
					posY = justY;
					break;
				}
			}
		} while (!free);
		
		// Repacked in the input format; posY must stay below 65536 so the two halves do not
		// overlap.
		return (posX << 16) | posY;
	}

	/**
	 * Returns the highest weapon level above the unit's current one, up to Obj2.weaponLevel, whose
	 * price fits the budget. Returns -1 for types 7, 8 and 9, when Obj2 is null or offers nothing
	 * higher, or when nothing is affordable. The unit's own weapon level is facing (weaponLevel holds
	 * its weapon id, ObjectFilter.moveToNearestPoint); it must be at least 1, since STEP_DELAYS is
	 * indexed at level - 1.
	 */
	public static int getAffordableWeaponLevel(Unit Obj, MapObject Obj2) {
		int level = 1;
		if (Obj.type == 8 || Obj.type == 9 || Obj.type == 7) {
			return -1;
		} else {
			// The price of the current level is added to the budget, giving energy2 +
			// cooldownTicks + STEP_DELAYS[facing - 1].
			int budget = Obj.energy2 + Obj.cooldownTicks + STEP_DELAYS[Obj.facing - 1];
			level = -1;
			if (Obj2 != null && Obj.facing < Obj2.weaponLevel) {
				// Searching downward returns the highest affordable level. Example: facing 1 with
				// Obj2.weaponLevel 3 tries level 3, then 2, and returns the first whose
				// STEP_DELAYS entry is at most the budget; level 1 itself is never tested.
				for (level = Obj2.weaponLevel; level > Obj.facing; level--) {
					if (budget >= STEP_DELAYS[level - 1]) {
						return level;
					}
				}
				// The loop exits with level equal to facing, which is not a valid answer, so -1 is
				// restored.
				level = -1;
			}
		}
		return level;
	}

	/**
	 * The walk direction comes from getMoveDirection and is stored in facing2 for the idle
	 * animation. A value outside 0..7 only logs, leaving facing2 and the animation as they were
	 * while frameTimer still becomes 5.
	 */
	public static void setGoingRangerAnim(Unit Obj) {
		int dir = ObjectFilter.getMoveDirection(Obj);
		Obj.frameTimer = 5;
		// Unlike the attack setters there is no leader or state check; the walk animation is
		// applied whenever the direction is in range.
		switch (dir) {
		case 0:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_0);
			Obj.facing2 = 0;
			break;
			
		case 1:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_1);
			Obj.facing2 = 1;
			break;
			
		case 2:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_2);
			Obj.facing2 = 2;
			break;
			
		case 3:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_3);
			Obj.facing2 = 3;
			break;
			
		case 4:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_4);
			Obj.facing2 = 4;
			break;
			
		case 5:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_5);
			Obj.facing2 = 5;
			break;
			
		case 6:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_6);
			Obj.facing2 = 6;
			break;
			
		case 7:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_WALK_7);
			Obj.facing2 = 7;
			break;
			
		default:
			Main.logMessage("!!!!!!!!!!setGoingRangerAnim=" + dir);
			break;
		}
	}

	/**
	 * Minotaur counterpart of setAttackRangerAnim, with the same leader and state 8 checks,
	 * drawing the animation and blast fields from the MINOTAUR_ATTACK constants for dir 0..7.
	 */
	public static void setAttackMinotaurAnim(Unit Obj, int dir) {
		if (Obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackMinotaurAnim  obj.enemy == null");
			return;
		}

		if (Obj.state == 8) {
			Obj.frameTimer = 8;
			switch (dir) {
			case 0:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_0);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_0_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_0_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_0_PHASE3;
				break;
				
			case 1:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_1);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_1_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_1_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_1_PHASE3;
				break;
				
			case 2:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_2);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_2_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_2_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_2_PHASE3;
				break;
				
			case 3:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_3);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_3_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_3_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_3_PHASE3;
				break;
				
			case 4:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_4);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_4_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_4_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_4_PHASE3;
				break;
				
			case 5:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_5);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_5_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_5_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_5_PHASE3;
				break;
				
			case 6:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_6);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_6_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_6_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_6_PHASE3;
				break;
				
			case 7:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_ATTACK_7);
				Obj.facing2 = dir;
				Obj.blastCol = Anims.MINOTAUR_ATTACK_7_PHASE1;
				Obj.blastRow = Anims.MINOTAUR_ATTACK_7_PHASE2;
				Obj.blastTile = Anims.MINOTAUR_ATTACK_7_PHASE3;
				break;
			}
		}
	}

	/**
	 * Dwarrior counterpart of setAttackRangerAnim; facing2 receives each case's literal, which
	 * equals dir, and the blast fields come from the DWARRIOR_ATTACK constants.
	 */
	public static void setAttackDWarriorAnim(Unit Obj, int dir) {
		if (Obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackDWarriorAnim  obj.enemy == null");
			return;
		}

		if (Obj.state == 8) {
			Obj.frameTimer = 8;
			Obj.frameTimer = 8;
			switch (dir) {
			case 0:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_0);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_0_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_0_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_0_PHASE3;
				Obj.facing2 = 0;
				break;
				
			case 1:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_1);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_1_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_1_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_1_PHASE3;
				Obj.facing2 = 1;
				break;
				
			case 2:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_2);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_2_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_2_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_2_PHASE3;
				Obj.facing2 = 2;
				break;
				
			case 3:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_3);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_3_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_3_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_3_PHASE3;
				Obj.facing2 = 3;
				break;
				
			case 4:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_4);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_4_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_4_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_4_PHASE3;
				Obj.facing2 = 4;
				break;
				
			case 5:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_5);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_5_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_5_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_5_PHASE3;
				Obj.facing2 = 5;
				break;
				
			case 6:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_6);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_6_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_6_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_6_PHASE3;
				Obj.facing2 = 6;
				break;
				
			case 7:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.DWARRIOR_ATTACK_7);
				Obj.blastCol = Anims.DWARRIOR_ATTACK_7_PHASE1;
				Obj.blastRow = Anims.DWARRIOR_ATTACK_7_PHASE2;
				Obj.blastTile = Anims.DWARRIOR_ATTACK_7_PHASE3;
				Obj.facing2 = 7;
				break;
			}
		}
	}

	public static int scaleToTileSize(int i) {
		// Scales a size to the tile width: width 48 keeps three quarters by subtracting i >> 2
		// (100 becomes 75), width 24 halves it (100 becomes 50), and any other width returns i
		// unchanged.
		return World.tileWidth == 48 ? i - (i >> 2) : World.tileWidth == 24 ? i >> 1 : i;
	}

	/**
	 * Same rule as getAffordableWeaponLevel, using the unit's armour level stance (ObjectFilter.
	 * useRetreatAbility) against Obj2.armorLevel, and STEP_TIMES; types 4, 7, 8 and 9 always get -1.
	 */
	public static int getAffordableArmorLevel(Unit Obj, MapObject Obj2) {
		int level = 1;
		if (Obj.type != 8 && Obj.type != 4 && Obj.type != 9 && Obj.type != 7) {
			// stance must be at least 1 here, since STEP_TIMES is indexed at stance - 1; types 4,
			// 7, 8 and 9 return before this read.
			int budget = Obj.energy2 + Obj.cooldownTicks + STEP_TIMES[Obj.stance - 1];
			level = -1;
			if (Obj2 != null && Obj.stance < Obj2.armorLevel) {
				// Example: stance 2 with Obj2.armorLevel 4 tries 4, then 3, and returns the first
				// whose STEP_TIMES entry fits the budget; if neither fits the result is -1.
				for (level = Obj2.armorLevel; level > Obj.stance; level--) {
					if (budget >= STEP_TIMES[level - 1]) {
						return level;
					}
				}
				level = -1;
			}
		} else {
			return -1;
		}
		return level;
	}
	
	/**
	 * Reads facing2 as left by the last walk or attack setter; frameTimer becomes 4 even when
	 * facing2 is outside 0..7 and only a log line follows.
	 */
	public static void setIdleRangerAnim(Unit Obj) {
		Obj.frameTimer = 4;
		switch (Obj.facing2) {
		case 0:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_0);
			break;
			
		case 1:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_1);
			break;
			
		case 2:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_2);
			break;
			
		case 3:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_3);
			break;
			
		case 4:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_4);
			break;
			
		case 5:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_5);
			break;
			
		case 6:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_6);
			break;
			
		case 7:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.RANGER_IDLE_7);
			break;
			
		default:
			Main.logMessage("!!!!!!!!!!setIdleRangerAnim=" + Obj.facing2);
			break;
		}
	}

	/**
	 * Spider counterpart of setAttackRangerAnim; the direction parameter is named facing here but
	 * plays the same role as dir there.
	 */
	public static void setAttackSpiderAnim(Unit Obj, int facing) {
		if (Obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackSpiderAnim  obj.enemy == null");
			return;
		}

		if (Obj.state == 8) {
			Obj.frameTimer = 8;
			switch (facing) {
			case 0:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_0);
				Obj.blastCol = Anims.SPIDER_ATTACK_0_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_0_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_0_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 1:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_1);
				Obj.blastCol = Anims.SPIDER_ATTACK_1_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_1_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_1_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 2:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_2);
				Obj.blastCol = Anims.SPIDER_ATTACK_2_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_2_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_2_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 3:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_3);
				Obj.blastCol = Anims.SPIDER_ATTACK_3_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_3_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_3_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 4:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_4);
				Obj.blastCol = Anims.SPIDER_ATTACK_4_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_4_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_4_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 5:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_5);
				Obj.blastCol = Anims.SPIDER_ATTACK_5_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_5_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_5_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 6:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_6);
				Obj.blastCol = Anims.SPIDER_ATTACK_6_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_6_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_6_PHASE3;
				Obj.facing2 = facing;
				break;
				
			case 7:
				Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.SPIDER_ATTACK_7);
				Obj.blastCol = Anims.SPIDER_ATTACK_7_PHASE1;
				Obj.blastRow = Anims.SPIDER_ATTACK_7_PHASE2;
				Obj.blastTile = Anims.SPIDER_ATTACK_7_PHASE3;
				Obj.facing2 = facing;
				break;
			}
		}
	}

	/**
	 * Minotaur walk setter with the same rule as setGoingRangerAnim: frameTimer becomes 5 every
	 * time, and animation and facing2 change only for directions 0..7.
	 */
	public static void setGoingMinotaurAnim(Unit Obj) {
		int dir = ObjectFilter.getMoveDirection(Obj);
		Obj.frameTimer = 5;
		switch (dir) {
		case 0:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_0);
			Obj.facing2 = 0;
			break;
			
		case 1:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_1);
			Obj.facing2 = 1;
			break;
			
		case 2:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_2);
			Obj.facing2 = 2;
			break;
			
		case 3:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_3);
			Obj.facing2 = 3;
			break;
			
		case 4:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_4);
			Obj.facing2 = 4;
			break;
			
		case 5:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_5);
			Obj.facing2 = 5;
			break;
			
		case 6:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_6);
			Obj.facing2 = 6;
			break;
			
		case 7:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_WALK_7);
			Obj.facing2 = 7;
			break;
			
		default:
			Main.logMessage("!!!!!!!!!!setGoingMINOTAURAnim=" + dir);
			break;
		}
	}

	/**
	 * Minotaur idle setter that reads facing2 like setIdleRangerAnim, with frameTimer 4 and the
	 * MINOTAUR_IDLE constants.
	 */
	public static void setIdleMinotaurAnim(Unit Obj) {
		Obj.frameTimer = 4;
		switch (Obj.facing2) {
		case 0:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_0);
			break;
			
		case 1:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_1);
			break;
			
		case 2:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_2);
			break;
			
		case 3:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_3);
			break;
			
		case 4:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_4);
			break;
			
		case 5:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_5);
			break;
			
		case 6:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_6);
			break;
			
		case 7:
			Obj.animation = Obj.ensureAnimation(Obj.animation, Anims.MINOTAUR_IDLE_7);
			break;
			
		default:
			Main.logMessage("!!!!!!!!!!setIdleMINOTAURAnim=" + Obj.facing2);
			break;
		}
	}

	/**
	 * Points a unit back at the building it belongs to. remove() clears homeBuilding, and types 10 and 15
	 * are then set up again at the palace, so the link is restored first.
	 */
	public static void linkToLeader(Unit Obj, Unit leader) {
		// Only homeBuilding is written; the leader field checked by the attack setters is left as
		// it was.
		Obj.homeBuilding = leader;
	}
}
