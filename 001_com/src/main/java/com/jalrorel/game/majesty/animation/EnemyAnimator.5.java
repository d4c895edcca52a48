/*
 * Static helpers drive battle units and their projectiles: picking a projectile's animation from
 * its type and facing, recycling projectiles kept in BattleField.dropList, applying damage,
 * choosing and walking toward enemies, placing respawned units and picking random free cells. They
 * share BattleField.cellFlags, where a clear bit 1 means a cell is passable and a clear bit 0 is
 * also required for a free spot. They also share the unit's targetX/targetY, goalX/goalY and path
 * fields. spawnProjectile calls setArrowAnimDir only after init, moveTowardEnemy uses
 * isNearBlocked before asking for a path, and findFreeSpot shuffles its candidates with shuffle.
 */
package com.jalrorel.game.majesty.animation;

/**
 * Every member shown here is static, and scratchB is the only state the class holds itself.
 */
public class EnemyAnimator implements Updatable {
	// array produced by the last shuffle()
	public static int[] scratchB;

	/**
	 * Each projectile type maps each of the eight directions 0 to 7 to its own animation id, which
	 * replaces the current one through changeAnim. A direction outside 0 to 7 leaves the animation
	 * unchanged and only logs.
	 */
	public static void setArrowAnimDir(Projectile bullet, int dir) {
		switch(bullet.type) {
		case 16:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 40961); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 40962); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 40960); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 40965); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 40964); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 40966); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 40967); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 40963); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
		case 17:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 41013); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 41014); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 41012); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 41017); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 41016); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 41018); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 41019); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 41015); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
			
		case 18:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 41024); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 41025); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 41023); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 41028); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 41027); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 41029); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 41030); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 41026); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
			
		case 19:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 9232); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 9233); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 9231); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 9236); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 9235); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 9237); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 9238); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 9234); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
			
		case 21:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 4097); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 4098); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 4096); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 4101); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 4100); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 4102); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 4103); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 4099); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
			
		case 22:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 5121); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 5122); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 5120); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 5125); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 5124); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 5126); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 5127); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 5123); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
			
		case 23:
			switch(dir) {
			case 0: bullet.anim = bullet.changeAnim(bullet.anim, 18433); break;
			case 1: bullet.anim = bullet.changeAnim(bullet.anim, 18434); break;
			case 2: bullet.anim = bullet.changeAnim(bullet.anim, 18432); break;
			case 3: bullet.anim = bullet.changeAnim(bullet.anim, 18437); break;
			case 4: bullet.anim = bullet.changeAnim(bullet.anim, 18436); break;
			case 5: bullet.anim = bullet.changeAnim(bullet.anim, 18438); break;
			case 6: bullet.anim = bullet.changeAnim(bullet.anim, 18439); break;
			case 7: bullet.anim = bullet.changeAnim(bullet.anim, 18435); break;
			default: Main.log("setArrowAnim type[" + bullet.type + "].dir=" + dir); break;
			} break;
		
		// This type has one animation for every direction, so dir is ignored.
		case 31:
			bullet.anim = bullet.changeAnim(bullet.anim, 40050); break;

		// An unknown type keeps its current animation; the call only logs it.
		default:
			Main.log("setArrowAnim type[" + bullet.type + "] not found...");
			break;
		}
	}

	public static void acquireTarget(Unit unit) {
		// The first gate goes on when the unit is in state 4, or when it has flag 524288 and one
		// of these holds: it is in state 8 or 5, it has moved from 5 to 8, or its attacker is
		// targeting it while it targets someone else.
		if(!(unit.state == 4 || unit.hasFlag(524288) && (unit.state == 8 || unit.state == 5 || unit.prevState == 5 && unit.state == 8
				|| unit.attacker != null && unit.attacker.enemy == unit && unit.enemy != unit.attacker)))
			return;
		
		// The second gate goes on only when a new target is worth looking for: there is no enemy
		// yet, the previous state was 5, or the unit is being attacked back, unless it is in state
		// 8 having come from state 4.
		if(!(unit.enemy == null || unit.prevState == 5
				|| unit.attacker != null && unit.attacker.enemy == unit && (unit.state != 8 || unit.state == 8 && unit.prevState != 4)))
			return;

		Unit enemy = (Unit)findNearestTarget(unit, 20);
		if(enemy != null) {
			// Only a changed enemy resets the target cell to -1 and triggers action 3, so finding
			// the same enemy again leaves the unit's current move untouched.
			if(unit.enemy != enemy) {
				unit.targetY = unit.targetX = -1;

				unit.enemy = enemy;
				applyAction(unit, 3);
			}
		} else
			applyAction(unit, 6);
	}
	
	/**
	 * A direction of -1 means the projectile takes the source's facing. The projectile starts at
	 * the source position shifted by offsetX and offsetY.
	 */
	public static void spawnProjectile(Unit source, int type, Unit target, int spreadAngle, int direction, int offsetX, int offsetY) {
		EntityNode node = BattleField.dropList;
		Projectile bullet;
		boolean reused = false;

		if(direction == -1)
			direction = source.direction;

		// reuse a dead projectile from the list if there is one
		while(true) {
			if(node == null) {
				break;
			}

			bullet = (Projectile)node.getValue();

			// A node holding null ends the search early, and a new projectile is then created even
			// if later nodes hold reusable ones.
			if(bullet == null) {
				reused = false;
				break;
			}

			// Only a projectile in state 6 is re-initialised in place. Any other state is still in
			// use and is skipped.
			if(bullet.state != 6)
				node = node.getNext();
			else {
				bullet.init(source.posX + offsetX, source.posY + offsetY, type, source, target, spreadAngle);
				setArrowAnimDir(bullet, direction);
				reused = true;
				break;
			}
		}

		if(!reused) {
			bullet = new Projectile();
			bullet.init(source.posX + offsetX, source.posY + offsetY, type, source, target, spreadAngle);
			setArrowAnimDir(bullet, direction);
			// Added to the shared list, the new projectile can itself be reused by a later call
			// once it reaches state 6.
			BattleField.dropList.add(bullet);
		}
	}
	
	public static void applyDamage(Unit unit, int amount, boolean mirrorToMaster) {
		// Armor absorbs damage first, and only the overflow reaches hp. For example, armor 10 hit
		// for 25 gives armor -15, so hp drops by 15 and armor is set to 0. hp is then clamped so
		// it never goes below 0.
		unit.armor -= amount;

		if(unit.armor < 0) {
			unit.hp += unit.armor;
			unit.armor = 0;

			if(unit.hp < 0)
				unit.hp = 0;
		}
		
		//add 40% of damage to the owner
		if(unit.owner != null && mirrorToMaster) {
			if(unit.owner.type != 43 && unit.owner.type != 44) {
				// Integer division rounds down: an amount of 25 adds 10 to the owner's hp and an
				// amount of 2 adds 0. Owners of type 43 or 44 get nothing.
				unit.owner.hp += amount * 40 / 100;
			}
		}
	}
	
	public static void moveTowardEnemy(Unit unit, Unit enemy) {
		// An enemy that is null, in state 6 or has 12 in its low byte of state is not chased; the
		// call only logs.
		if(enemy != null && enemy.state != 6 && (enemy.state & 255) != 12) {
			int path[];
			// A normal enemy is targeted at its own cell. A path is requested only when some
			// neighbour of that cell is passable; otherwise the target is reset to -1 and the path
			// becomes null.
			if(enemy.moveType != 3 && enemy.moveType != 5 && enemy.type != 30) {
				unit.targetX = enemy.cellX;
				unit.targetY = enemy.cellY;

				if(isNearBlocked(enemy.cellX, enemy.cellY)) {
					path = BattleField.findPath(unit.cellX, unit.cellY, enemy.cellX, enemy.cellY, unit.type);
					enemy.lastCellX = enemy.cellX;
					enemy.lastCellY = enemy.cellY;
				} else {
					path = null;
					unit.targetX = unit.targetY = -1;
				}
			} else {
				// nearest cell of the enemy's footprint bitmap that has a passable neighbour
				int srcType = getFacing(enemy.type);
			    int offset[] = (int[])Strings.resources.get("offset" + srcType);
			    int bmpWHR[] = (int[])Strings.resources.get("bitmapWHR" + srcType);
			    int bmp[] = (int[])Strings.resources.get("bitmap" + srcType);
			    int minDist = 9999;
			    int findI = -1;
			    int findJ = -1;
			    int dist;
			    int i = enemy.cellX - offset[0];
			    int j = enemy.cellY - offset[1];
			    
			    for(int y=0; y<bmpWHR[1]; y++){
			        int _i=i;
			        for(int x=0; x<bmpWHR[0]; x++){
			        	if((bmp[y] & 1 << x) != 0) {
				            // This is the Manhattan distance from the unit; the outer abs never
				            // changes it. Using <= lets a later cell win a tie, so the last
				            // equally near candidate in scan order is kept.
				            dist = Math.abs(Math.abs(unit.cellY - j) + Math.abs(unit.cellX - _i));
				            
				            if(dist <= minDist && isNearBlocked(_i, j)) {
			                    // findJ holds the column and findI holds the row, so targetX takes
			                    // findJ and targetY takes findI below.
			                    findI = j;
			                    findJ = _i;
			                    minDist = dist;
				            }
			        	}

			            _i++;
			        }
			        j++;
			    }
			    
			    if(findJ == -1 || findI == -1)
			    	Main.log("!!!!!!!!!!!!!!setGoingPointToEnemy, findJ=-1 || findI=-1. obj.type=" + unit.type);
			    
				unit.targetX = findJ;
				unit.targetY = findI;
				
				path = BattleField.findPath(unit.cellX, unit.cellY, findJ, findI, unit.type);
			}
			
			unit.path = path;
			unit.goalX = unit.targetX;
			unit.goalY = unit.targetY;
			unit.pathIndex = 0;
			
			// Walking starts when there is a non-empty path or the unit is already within one cell
			// of the goal in both axes.
			if(path != null && path.length != 0 || Math.abs(unit.cellX - unit.goalX) <= 1 && Math.abs(unit.cellY - unit.goalY) <= 1)
				setGoingAnim(unit);
			else {
				if(unit.moveType == 1 || unit.moveType == 2) {
					// Ground movers (move type 1 or 2) with no route call findFreeCell from their
					// own cell and then try again. If the cell or goal is negative or the second
					// path is still empty, they fall back to action 1 and the idle animation.
					findFreeCell(unit, unit.cellX, unit.cellY, 1);
					
					if(unit.cellX >= 0 && unit.cellY >= 0 && unit.goalX >= 0 && unit.goalY >= 0) {
						path = BattleField.findPath(unit.cellX, unit.cellY, unit.goalX, unit.goalY, unit.type);
						unit.path = path;
						setGoingAnim(unit);
					}
					
					if(path == null || path.length == 0) {
						setAction(unit, 1);
						setIdleAnim(unit);
					}
				} else if(unit.moveType == 4) {
					// Move type 4 only switches to state 4. Types 10 and 15 also drop to idle, one
					// through setState and the other through applyAction.
					unit.state = 4;

					if(unit.type == 10) {
						setState(unit, 1);
						setIdleAnim(unit);
					} else if(unit.type == 15) {
						applyAction(unit, 1);
						setIdleAnim(unit);
					}
				}
			}
		} else {
			Main.log("!!!!!!!!!!!!!! setGoingPointToEnemy   if(obj.enemy == null || obj.enemy.state == STATE_DEAD)...obj.type=" + unit.type);
		}
	}
	
	public static void attackTarget(Unit unit, Unit enemy, Unit respoke, int respame) {
		// Facing is updated only for a real enemy other than the unit itself, and the direction
		// state is refreshed either way before the magic is used.
		if(!(enemy == null || enemy == unit)) {
			unit.direction = getDirectionTo(unit.cellX, unit.cellY, enemy.cellX, enemy.cellY);
		}
		
		refreshDirectionState(unit);

		BattleField.useUnitMagic(enemy, respoke, respame);
	}
	
	public static void correctRespawnPoint(Unit unit, Entity realEntity) {
		if(realEntity == null)
			return;
		
		int i;
		int j;
		short type;
		// A set origin is preferred and brings its type along. Without one, the current cell is
		// used and the type is -1, which always selects the vertical search.
		if(realEntity.originX != -1 && realEntity.originY != -1) {
			i = realEntity.originX;
			j = realEntity.originY;
			type = realEntity.type;
		} else {
			i = realEntity.cellX;
			j = realEntity.cellY;
			type = -1;
		}
		
		// these types search for a free cell horizontally, all others vertically
		boolean bold = (type == 34 || type == 32 || type == 36 || type == 37
				|| type == 248 || type == 44 || type == 76 || type == 43
				|| type == 38 || type == 35 || type == 48 || type == 53 || type == 124
				|| type == 125 || type == 126 || type == 64 || type == 65
				|| type == 66 || type == 67 || type == 68 || type == 69 || type == 71 || type == 72 || type == 73
				|| type == 250 || type == 245 || type == 246 || type == 12
				|| type == 247);
		
		boolean find = false;

		// Offsets 0 to 11 are tried outward, and offset 0 checks the starting cell itself first.
		// At each offset the lower or left side is tried before the upper or right side. Because
		// of the > 0 test, row or column 0 is never chosen.
		for(int area=0; area<12; area++) {
			if(bold) {
				if(i - area > 0 && (BattleField.cellFlags[i - area][j] >> 1 & 1) == 0) {
					i -= area;
					find = true;
					break;
				} else if(i + area < BattleField.mapWidth && (BattleField.cellFlags[i + area][j] >> 1 & 1) == 0) {
					i += area;
					find = true;
					break;
				}
			} else {
				if(j - area > 0 && (BattleField.cellFlags[i][j - area] >> 1 & 1) == 0) {
					j -= area;
					find = true;
					break;
				} else if(j + area < BattleField.mapHeight && (BattleField.cellFlags[i][j + area] >> 1 & 1) == 0) {
					j += area;
					find = true;
					break;
				}
			}
		}

		if(!find) {
			Main.log("!!!!!!!! correctRespawnPoint, obj.type=" + unit.type);
		} else {
			setPosition(unit, i, j);
			
			// The fixed-point position is the pixel position shifted left by 10, so posX 5 becomes
			// 5120. It must be refreshed here because setPosition has just changed posX and posY.
			unit.fixedX = unit.posX << 10;
			unit.fixedY = unit.posY << 10;
		}
	}
	
	public static void inheritState(Entity owner, Unit enemy) {
		// Nothing moves when either side is null or the receiving unit is of kind 3.
		if(owner == null || enemy == null)
			return;

		if(enemy.kind == 3)
			return;
		
		//inherit higher weapon level
		if(enemy.weaponLevel < owner.weaponLevel) {
			// The owner's level moves to the enemy instead of being shared: owner 3 and enemy 1
			// becomes enemy 3 and owner 1, and flag 131072 marks the enemy as having gained it.
			enemy.weaponLevel = owner.weaponLevel;
			enemy.weaponId = getWeaponId(enemy.type, enemy.weaponLevel);
			owner.weaponLevel = 1;

			enemy.setFlag(131072, true);
		}
		
		//inherit higher second weapon level
		if(enemy.weaponLevel2 < owner.weaponLevel2 && enemy.kind != 3 && enemy.type != 4) {
			enemy.weaponLevel2 = owner.weaponLevel2;
			enemy.weaponId2 = getWeaponId2(enemy.type, enemy.weaponLevel2);
			owner.weaponLevel2 = 1;

			enemy.setFlag(65536, true);
		}
		
		//inherit flags
		if(!enemy.hasFlag(16) && owner.hasFlag(16)) {
			enemy.setFlag(16, true);
			owner.setFlag(16, false);
			
			enemy.setFlag(262144, true);
		} else if(!enemy.hasFlag(32) && owner.hasFlag(32)) {
			enemy.setFlag(32, true);
			owner.setFlag(32, false);
			
			enemy.setFlag(262144, true);
		} else if(!enemy.hasFlag(64) && owner.hasFlag(64)) {
			enemy.setFlag(64, true);
			owner.setFlag(64, false);
			
			enemy.setFlag(262144, true);
		} else if(!enemy.hasFlag(128) && owner.hasFlag(128)) {
			enemy.setFlag(128, true);
			owner.setFlag(128, false);

			enemy.setFlag(262144, true);
		}
	}

	// shuffles the (x, y) pairs of the array
	public static void shuffle(int a[]) {
		int aLen = a.length;
		int pos1;
		int pos2;
		int tmp1;
		int tmp2;
			
		// The loop makes as many random swaps as the array has elements. Only even start indices
		// are accepted, so each (x, y) pair always moves as a unit.
		for(int i=0; i<aLen; i++) {
			pos1 = Main.randomNonNegative(aLen);
			while(pos1%2!=0)
			pos1 = Main.randomNonNegative(aLen);
			pos2 = Main.randomNonNegative(aLen);
			while(pos2%2!=0)
			pos2 = Main.randomNonNegative(aLen);
			tmp1 = a[pos1];
			tmp2 = a[pos1 + 1];
			a[pos1] = a[pos2];
			a[pos1 + 1] = a[pos2 + 1];
			a[pos2] = tmp1;
			a[pos2 + 1] = tmp2;
		}

		scratchB = a;
	}

	static void clearArray(Object a[]) {
		if(a != null) {
			// A null array is ignored. Otherwise every slot is set to null in place.
			for(int i=0, len=a.length; i<len; i++)
				a[i] = null;
		}
	}
	
	// true when at least one of the eight neighbouring cells is passable
	public static boolean isNearBlocked(int i, int j) {
		// No bounds are checked here, so callers must pass a cell at least one step away from
		// every map edge. The test stops at the first neighbour whose bit 1 is clear.
		return (BattleField.cellFlags[i - 1][j] >> 1 & 1) == 0 || (BattleField.cellFlags[i - 1][j - 1] >> 1 & 1) == 0
				|| (BattleField.cellFlags[i][j - 1] >> 1 & 1) == 0 || (BattleField.cellFlags[i + 1][j - 1] >> 1 & 1) == 0
				|| (BattleField.cellFlags[i + 1][j] >> 1 & 1) == 0 || (BattleField.cellFlags[i + 1][j + 1] >> 1 & 1) == 0
				|| (BattleField.cellFlags[i][j + 1] >> 1 & 1) == 0 || (BattleField.cellFlags[i - 1][j + 1] >> 1 & 1) == 0;
	}

	// picks a random free cell from the first non-empty line of an 8x8 block, scanned from the given side
	public static boolean findFreeSpot(Unit unit, int strongArea, int weakArea, int direction) {
		// Block numbers are scaled by 8: strongArea 2 and weakArea 1 cover columns 16 to 23 and
		// rows 8 to 15, clipped at the map edge.
		int minI = strongArea * 8;
		int minJ = weakArea * 8;
		int maxI = minI + 8 - 1;

		if(maxI > BattleField.mapWidth-1)
			maxI = BattleField.mapWidth-1;

		int maxJ = minJ + 8 - 1;

		if(maxJ > BattleField.mapHeight-1)
			maxJ = BattleField.mapHeight-1;

		// The scan stops after one column or row of at most 8 cells, so at most 8 pairs, or 16
		// ints, are ever collected.
		int poss[] = new int[16];
		boolean flag = false;
		int count = 0;

		switch(direction) {
		// Direction 0 scans columns from the right edge, 1 scans rows from the bottom, 2 scans
		// columns from the left and 3 scans rows from the top. Any other direction finds nothing.
		case 0:
			for(int i=maxI; i>=minI; i--) {
				for(int j=minJ; j<=maxJ; j++) {
					if((BattleField.cellFlags[i][j] >> 1 & 1) == 0 && (BattleField.cellFlags[i][j] & 1) == 0) {
						poss[count++] = i;
						poss[count++] = j;
						flag = true;
					}
				}
				if(flag)
					break;
			}
			break;
		case 1:
			for(int j=maxJ; j>=minJ; j--) {
				for(int i=maxI; i>=minI; i--) {
					if((BattleField.cellFlags[i][j] >> 1 & 1) == 0 && (BattleField.cellFlags[i][j] & 1) == 0) {
						poss[count++] = i;
						poss[count++] = j;
						flag = true;
					}
				}
				if(flag)
					break;
			}
			break;
			
		case 2:
			for(int i=minI; i<=maxI; i++) {
				for(int j=minJ; j<=maxJ; j++) {
					if((BattleField.cellFlags[i][j] >> 1 & 1) == 0 && (BattleField.cellFlags[i][j] & 1) == 0) {
						poss[count++] = i;
						poss[count++] = j;
						flag = true;
					}
				}
				if(flag)
					break;
			}
			break;
			
		case 3:
			for(int j=minJ; j<=maxJ; j++) {
				for(int i=minI; i<=maxI; i++) {
					if((BattleField.cellFlags[i][j] >> 1 & 1) == 0 && (BattleField.cellFlags[i][j] & 1) == 0) {
						poss[count++] = i;
						poss[count++] = j;
						flag = true;
					}
				}
				if(flag)
					break;
			}
			break;
		}

		if(flag) {
			int a[] = new int[count];
			System.arraycopy(poss, 0, a, 0, count);
			shuffle(a);

			int rand;
			// rand starts odd so the loop draws at least once and ends on an even index, which is
			// the start of a pair. With count 6 it lands on 0, 2 or 4.
			rand = 1;
			while(rand%2!=0)
			rand = Main.randomNonNegative(count);
			
			unit.goalX = a[rand];
			unit.goalY = a[rand + 1];
		}

		// On false, goalX and goalY are left unchanged.
		return flag;
	}
}
