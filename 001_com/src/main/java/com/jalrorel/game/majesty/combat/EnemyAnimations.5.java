package com.jalrorel.game.majesty.combat;

public class EnemyAnimations implements Updatable {
	private static final int TYPE_ARROW_ICE = 23;
	private static final int TYPE_ARROW_FROST = 22, TYPE_ARROW_FIRE = 21;

	static final int FLAG_RESERVED20 = 0x20000;

	/** Unit AI states (Unit.state). */
	static final int STATE_SHOOTING = 8;
	static final int STATE_MAGIC = 5;
	static final int STATE_CASTING = 4;
	static final int STATE_DEAD = 6;

	/** Unit modes (Unit.mode). */
	static final int NAV_ACTION = 4;
	private static final int NAV_HERO = 5;

	/** Result of the last {@link #shufflePairs} call. */
	public static int[] idleFrames;

	/**
	 * Picks the animation of a projectile for its type and direction.
	 */
	public static void setArrowAnim(TravelingSprite arrow, int i) {
		switch (arrow.type) {
		case 16:
			// Directions 0-7 map onto eight consecutive ids per type in a fixed order. Relative to
			// the lowest id: dir 2 is +0, 0 is +1, 1 is +2, 7 is +3, 4 is +4, 3 is +5, 5 is +6, 6
			// is +7. A direction outside 0-7 only logs and leaves animId unchanged.
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA001);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA002);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA000);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA005);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA004);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA006);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA007);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 0xA003);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case 17:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 41013);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 41014);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 41012);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 41017);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 41016);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 41018);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 41019);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 41015);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case 18:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 41024);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 41025);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 41023);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 41028);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 41027);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 41029);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 41030);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 41026);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case 19:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 9232);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 9233);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 9231);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 9236);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 9235);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 9237);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 9238);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 9234);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case TYPE_ARROW_FIRE:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 4097);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 4098);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 4096);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 4101);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 4100);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 4102);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 4103);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 4099);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case TYPE_ARROW_FROST:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 5121);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 5122);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 5120);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 5125);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 5124);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 5126);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 5127);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 5123);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		case TYPE_ARROW_ICE:
			switch (i) {
			case 0:
				arrow.animId = arrow.remapAnim(arrow.animId, 18433);
				break;
			case 1:
				arrow.animId = arrow.remapAnim(arrow.animId, 18434);
				break;
			case 2:
				arrow.animId = arrow.remapAnim(arrow.animId, 18432);
				break;
			case 3:
				arrow.animId = arrow.remapAnim(arrow.animId, 18437);
				break;
			case 4:
				arrow.animId = arrow.remapAnim(arrow.animId, 18436);
				break;
			case 5:
				arrow.animId = arrow.remapAnim(arrow.animId, 18438);
				break;
			case 6:
				arrow.animId = arrow.remapAnim(arrow.animId, 18439);
				break;
			case 7:
				arrow.animId = arrow.remapAnim(arrow.animId, 18435);
				break;
			default:
				Main.logDebug("setArrowAnim type[" + arrow.type + "]." + "dir=" + i);
				break;
			}
			break;
		// This type has one animation for every direction.
		case 31:
			arrow.animId = arrow.remapAnim(arrow.animId, 40050);
			break;
		default:
			Main.logDebug("setArrowAnim type[" + arrow.type + "] not found...");
			break;
		}
	}

	/**
	 * Looks for a new target to attack; on success the unit turns to it,
	 * otherwise it is switched to mode 6.
	 * 
	 * @param q
	 *            the unit looking for a target
	 */
	public static void acquireTarget(Unit q) {
		// State 4 has the same value as STATE_CASTING. Only casting units, or units with flag
		// 524288 in the listed states, look for a new target.
		if (q.state == 4 || (q.hasFlag(524288)
				&& (q.state == STATE_SHOOTING || q.state == STATE_MAGIC
				|| (q.mode == NAV_HERO && q.state == STATE_SHOOTING)
				|| (q.owner != null && q.owner.target == q && q.target != q.owner)))) {
			if (q.target == null || q.mode == NAV_HERO
					|| (q.owner != null
					&& q.owner.target == q
							&& (q.state != STATE_SHOOTING || (q.state == STATE_SHOOTING && q.mode != NAV_ACTION)))) {
				Unit found = (Unit) findAttackTarget(q, 20);
				// Finding the current target again changes nothing. The stored tile target is
				// cleared to -1 before the new target is set.
				if (found != null && q.target != found) {
					q.targetY = -1;
					q.targetX = -1;
					q.target = found;

					setMode(q, 3);
				} else if (found == null)
					setMode(q, 6);
			}
		}
	}

	/**
	 * Launches a projectile (arrow/skull/flame/...), reusing a finished one
	 * from the dynamic objects when possible.
	 * 
	 * @param atk
	 *            unit which shoots the projectile
	 * @param arrowType
	 *            projectile type
	 * @param enemy
	 *            target of the projectile
	 * @param arrowDamage
	 *            damage of the projectile
	 * @param arrowDir
	 *            direction of the projectile, -1 for the shooter's facing
	 * @param offsetX
	 *            start offset from the shooter's position
	 * @param offsetY
	 *            start offset from the shooter's position
	 */
	public static void shootProjectile(Unit atk, int arrowType, Unit enemy, int arrowDamage, int arrowDir,
			int offsetX, int offsetY) {
		TravelingSprite arrow;
		boolean reused = false;
		// -1 is replaced by the shooter's facing before the animation is chosen.
		if (arrowDir == -1)
			arrowDir = atk.facing;
		// Every list value is cast to TravelingSprite, so the list may hold only those. The scan
		// also stops at the first null value.
		for (ObjectList objList = WorldMap.dynamicObjects; objList != null && (arrow = (TravelingSprite) objList.value()) != null; objList = objList
				.next())
			if (arrow.state == STATE_DEAD) {
				arrow.init(atk.posX + offsetX, atk.posY + offsetY, arrowType,
						atk, enemy, arrowDamage);
				setArrowAnim(arrow, arrowDir);
				reused = true;
				break;
			}
		if (reused) {
			return;
		}
		arrow = new TravelingSprite();
		arrow.init(atk.posX + offsetX, atk.posY + offsetY,
				arrowType, atk, enemy, arrowDamage);
		setArrowAnim(arrow, arrowDir);
		WorldMap.dynamicObjects.add(arrow);

	}

	/**
	 * Calculate real damage
	 * 
	 * @param obj
	 *            hp-container
	 * @param dmg
	 *            damage taken
	 * @param f
	 *            true if the attacker gains 40% of the damage as shield
	 */
	public static void applyDamage(Unit obj, int dmg, boolean f) {
		// Damage beyond the remaining hp is taken from the shield. With hp 10, shield 30 and dmg
		// 25, hp ends at 0 and shield at 15. The shield is floored at 0.
		obj.hp -= dmg;
		if (obj.hp < 0) {
			obj.shield += obj.hp;
			obj.hp = 0;
			if (obj.shield < 0)
				obj.shield = 0;
		}
		// The attacker gains 40% of the full dmg, not just what was absorbed, rounded down by
		// integer division: dmg 7 gives 2. Attacker types 43 and 44 never gain.
		if (obj.attacker != null && f && obj.attacker.type != 43
				&& obj.attacker.type != 44)
			obj.attacker.shield += (dmg * 40) / 100;
	}

	/**
	 * calculate coords where obj will go to reach its enemy and start moving
	 * 
	 * @param obj
	 *            moving unit
	 * @param enemy
	 *            target of obj. may be item/building/loot/hero-unit
	 */
	public static void setGoingPointToEnemy(Unit obj, Unit enemy) {
		// Only the low byte of state is compared with 12.
		if (enemy == null || enemy.state == STATE_DEAD
				|| (enemy.state & 255) == 12) {
			Main.logDebug("!!!!!!!!!!!!!! setGoingPointToEnemy   if(obj.enemy == null || obj.enemy.state == STATE_DEAD)...obj.type="
					+ obj.type);
			return;
		}
		int[] res;
		if (enemy.moveType == 3 || enemy.moveType == 5 || enemy.type == 30) {
			// buildings: nearest occupied tile of the footprint with a free neighbour
			int info = getTileFlags(enemy.type);
			int[] offset = (int[]) Text.entries.get("offset" + info);
			int[] where = (int[]) Text.entries.get("bitmapWHR" + info);
			int[] how = (int[]) Text.entries.get("bitmap" + info);
			int y = enemy.tileY - offset[1];
			int indexJ = -1;
			int indexI = -1;
			int acc = 9999;
			int distAcc;
			for (int i = 0; i < where[1]; i++) {
				int x = enemy.tileX - offset[0];
				// how[i] is a bitmask of row i of the footprint, with bit j for column j. where[0]
				// is the width and where[1] the row count. The footprint's top-left corner is the
				// building tile minus offset.
				for (int j = 0; j < where[0]; j++) {
					if ((how[i] & (int) (1 << j)) != 0) {
						distAcc = Math.abs(obj.tileX - x);
						distAcc = Math.abs(distAcc + Math.abs(obj.tileY - y));
						// "<=" lets a later tile win a tie in Manhattan distance. acc starts at
						// 9999, so any footprint tile next to a tile with bit 1 clear replaces it.
						if (distAcc <= acc && isNearWall(x, y)) {
							acc = distAcc;
							indexI = y;
							indexJ = x;
						}
					}
					x = x + 1;
				}
				y = y + 1;
			}
			if (indexJ == -1 || indexI == -1) {
				Main
						.logDebug(
								"!!!!!!!!!!!!!!setGoingPointToEnemy, findJ=-1 || findI=-1. obj.type="
										+ obj.type);
			}
			obj.targetY = indexI;
			obj.targetX = indexJ;
			res = WorldMap.findPath(obj.tileX, obj.tileY, indexJ, indexI, obj.type);
		} else if (isNearWall(enemy.tileX, enemy.tileY)) {
			obj.targetX = enemy.tileX;
			obj.targetY = enemy.tileY;

			res = WorldMap.findPath(obj.tileX, obj.tileY, enemy.tileX, enemy.tileY,
					obj.type);

			// Remembers where a mobile enemy stood when the path was planned.
			enemy.lastX = enemy.tileX;
			enemy.lastY = enemy.tileY;
		} else {
			obj.targetY = -1;
			obj.targetX = -1;
			res = null;
		}
		obj.path = res;

		obj.destX = obj.targetX;
		obj.destY = obj.targetY;
		obj.pathIndex = 0;
		// "&&" binds tighter than "||". The unit walks if it has a non-empty path, or if it
		// already stands within one tile of the destination in both axes.
		if (res != null && (int) res.length != 0
				|| (Math.abs(obj.tileX - obj.destX) <= 1 && Math.abs(obj.tileY
						- obj.destY) <= 1)) {
			setGoingAnim(obj);
		} else if (obj.moveType == 1 || obj.moveType == 2) {
			moveNearTile(obj, obj.tileX, obj.tileY, 1);
			if (obj.tileX >= 0 && obj.tileY >= 0 && obj.destX >= 0
					&& obj.destY >= 0) {
				res = WorldMap.findPath(obj.tileX, obj.tileY, obj.destX,
						obj.destY, obj.type);
				obj.path = res;
				setGoingAnim(obj);
			}
			// If repathing from the adjacent tile still yields nothing, the unit gives up with
			// action 1 and goes idle instead of walking.
			if (res == null || (int) res.length == 0) {
				applyAction(obj, 1);
				setIdleAnim(obj);
				return;
			}
		} else if (obj.moveType == 4) {
			// Units with moveType 4 that cannot reach the enemy switch to STATE_CASTING. Only
			// types 10 and 15 get a further state change.
			obj.state = STATE_CASTING;
			if (obj.type == 10) {
				setState2(obj, 1);
				setIdleAnim(obj);
			} else if (obj.type == 15) {
				setMode(obj, 1);
				setIdleAnim(obj);
			}
		}
	}

	/**
	 * simulates an attack
	 * 
	 * @param obj
	 *            attacking unit, turned towards enemy
	 * @param enemy
	 *            attacked unit
	 * @param source
	 *            unit passed on to the magic cast
	 * @param attackType
	 *            attack-type (melee/ranged/...)
	 */
	public static void attack(Unit obj, Unit enemy, Unit source, int attackType) {
		if (enemy != null && enemy != obj)
			obj.facing = nearestDirection(obj.tileX, obj.tileY,
					enemy.tileX, enemy.tileY);
		updateSpecialState(obj);
		WorldMap.castMagic(enemy, source, attackType);
	}

	/**
	 * moves a respawned unit to the nearest passable tile next to the spawn
	 * point (or the position) of obj
	 * 
	 * @param p
	 *            respawned unit
	 * @param obj
	 *            spawn source
	 */
	public static void correctRespawnPoint(Unit p, Entity obj) {
		if (obj == null)
			return;
		short x, dx;
		short y, dy;
		short type;
		if (!(obj.spawnX == -1 || obj.spawnY == -1)) {
			x = (short) obj.spawnX;
			y = (short) obj.spawnY;
			dx = (short) obj.spawnX;
			dy = (short) obj.spawnY;
			type = obj.type;
		} else {
			x = (short) obj.tileX;
			y = (short) obj.tileY;
			dx = (short) obj.tileX;
			dy = (short) obj.tileY;
			// without a spawn point the search always runs vertically
			type = -1;
		}
		boolean hor = (type == 34 || type == 32 || type == 36
				|| type == 37 || type == 248 || type == 44
				|| type == 76 || type == 43 || type == 38 || type == 35
				|| type == 48 || type == 53 || type == 124
				|| type == 125 || type == 126 || type == 64 || type == 65
				|| type == 66 || type == 67 || type == 68 || type == 69
				|| type == 71 || type == 72 || type == 73 || type == 250
				|| type == 245 || type == 246 || type == 12 || type == 247);

		boolean s = false;
		// Searches up to 11 tiles either way along one row (hor) or column, trying the lower side
		// before the higher side at each distance. With r = 0 the start tile itself is checked
		// first.
		f: for (int r = 0; r < 12; r++) {
			if (hor) {
				dx = (short) (x - r);
				// The "> 0" test means column 0 (or row 0 below) is never chosen.
				if (dx > 0) {
					if ((WorldMap.tileFlags[dx][dy] >> 1 & 1) == 0) {
						s = true;
						break f;
					}
				}
				dx = (short) (x + r);
				if (dx < WorldMap.mapWidth) {
					if ((WorldMap.tileFlags[dx][dy] >> 1 & 1) == 0) {
						s = true;
						break f;
					}
				}
				dy = y;
			} else {
				dy = (short) (y - r);
				if (dy > 0) {
					if ((WorldMap.tileFlags[dx][dy] >> 1 & 1) == 0) {
						s = true;
						break f;
					}
				}
				dy = (short) (y + r);
				if (dy < WorldMap.mapHeight) {
					if ((WorldMap.tileFlags[dx][dy] >> 1 & 1) == 0) {
						s = true;
						break f;
					}
				}
				dx = x;
			}
		}

		if (s) {
			setPosition(p, dx, dy);
			// Sub-positions carry 10 fractional bits: a tile position of 5 becomes 5120.
			p.subX = p.posX << 10;
			p.subY = p.posY << 10;
		} else
			Main.logDebug("!!!!!!!! correctRespawnPoint, obj.type=" + p.type);
	}

	/**
	 * inherit (better) buffs
	 * 
	 * @param inheritFrom
	 *            unit giving away its better equipment and buffs
	 * @param newBeggar
	 *            inherit buffs
	 */
	public static void inheritBuffs(Entity inheritFrom, Unit newBeggar) {
		// A unit with stance 3 never inherits. Weapon and armor move only when the giver's level
		// is higher, and the giver drops to level 1.
		if (inheritFrom == null || newBeggar == null || newBeggar.stance == 3)
			return;
		if (newBeggar.weaponLevel < inheritFrom.weaponLevel) {
			newBeggar.weaponLevel = inheritFrom.weaponLevel;
			newBeggar.weaponAnim = getWeaponId(newBeggar.type,
					newBeggar.weaponLevel);

			inheritFrom.weaponLevel = 1;

			newBeggar.setFlag(FLAG_RESERVED20, true);
		}
		// Units of type 4 never inherit armor.
		if (newBeggar.armorLevel < inheritFrom.armorLevel
				&& newBeggar.stance != 3 && newBeggar.type != 4) {
			newBeggar.armorLevel = inheritFrom.armorLevel;
			newBeggar.armorAnim = getWeaponIdForType(newBeggar.type,
					newBeggar.armorLevel);
			inheritFrom.armorLevel = 1;

			newBeggar.setFlag(65536, true);
		}

		// At most one of the flags 16, 32, 64 and 128 moves per call, checked in that order. Each
		// transfer also sets flag 262144 on the receiver.
		if (!newBeggar.hasFlag(16) && inheritFrom.hasFlag(16)) {
			newBeggar.setFlag(16, true);
			inheritFrom.setFlag(16, false);
			newBeggar.setFlag(262144, true);
		} else if (!newBeggar.hasFlag(32) && inheritFrom.hasFlag(32)) {
			newBeggar.setFlag(32, true);
			inheritFrom.setFlag(32, false);
			newBeggar.setFlag(262144, true);
		} else if (!newBeggar.hasFlag(64) && inheritFrom.hasFlag(64)) {
			newBeggar.setFlag(64, true);
			inheritFrom.setFlag(64, false);
			newBeggar.setFlag(262144, true);
		} else if (!newBeggar.hasFlag(128) && inheritFrom.hasFlag(128)) {
			newBeggar.setFlag(128, true);
			inheritFrom.setFlag(128, false);
			newBeggar.setFlag(262144, true);
		}
	}

	/**
	 * shuffle the (x, y) pairs of array v
	 * 
	 * @param v
	 *            reference-array which will be shuffled
	 */
	public static void shufflePairs(int[] v) {
		int p;
		int q;
		int tp, tq;
		int pq = v.length;
		for (int i = 0; i < pq; i++) {
			// p starts odd so that at least one draw happens. Draws repeat until an even index
			// comes up. With length 6, p is one of 0, 2 or 4, so v must have an even length or p +
			// 1 can run past the end.
			for (p = 1; p % 2 != 0; p = Main.randomInt(pq))
				;
			for (q = 1; q % 2 != 0; q = Main.randomInt(pq))
				;
			tp = v[p];
			tq = v[p + 1];
			v[p] = v[q];
			v[p + 1] = v[q + 1];
			v[q] = tp;
			v[q + 1] = tq;
		}
		// Stores the same array reference, not a copy, so later changes to v show through
		// idleFrames.
		idleFrames = v;

	}

	/**
	 * clears all values of array q to null
	 * 
	 * @param q
	 *            reference-array which will be cleared
	 */
	static void clearArray(Object[] q) {
		if (q != null) {
			int o;
			int p = q.length;
			for (o = 0; o < p; o++)
				q[o] = null;
		}
	}

	/**
	 * checks the eight tiles around (p, q)
	 * 
	 * @param p
	 *            x coordinate
	 * @param q
	 *            y coordinate
	 * @return true if bit 1 of any surrounding tile is clear
	 */
	public static boolean isNearWall(int p, int q) {
		// Reads all eight neighbours, so p and q must be at least 1 and at most one less than the
		// last index of tileFlags in each axis. Otherwise an ArrayIndexOutOfBoundsException is
		// thrown.
		return (WorldMap.tileFlags[p - 1][q] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p - 1][q - 1] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p][q - 1] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p + 1][q - 1] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p + 1][q] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p + 1][q + 1] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p][q + 1] >> 1 & 1) == 0
				|| (WorldMap.tileFlags[p - 1][q + 1] >> 1 & 1) == 0;
	}

	/**
	 * picks a random free tile on the first line of the 8x8 block (xx, yy)
	 * that has free tiles, scanning from the side given by mode, and stores it
	 * as the unit's destination
	 * 
	 * @param curUnit
	 *            mostly the enemy
	 * @param xx
	 *            block coordinates
	 * @param yy
	 *            block coordinates
	 * @param mode
	 *            scan direction (0-3 are implemented, others find nothing)
	 * @return true if new coords were calculated
	 */
	public static boolean findFreeTile(Unit curUnit, int xx, int yy, int mode) {
		boolean find = false;
		// Block (2, 1) covers tiles x 16-23 and y 8-15, clipped to the map edge.
		int minX = xx * 8, minY = yy * 8;
		int spread = 8 - 1;
		int maxX = minX + spread;
		int maxY = minY + spread;
		if (maxX > WorldMap.mapWidth - 1)
			maxX = WorldMap.mapWidth - 1;
		if (maxY > WorldMap.mapHeight - 1)
			maxY = WorldMap.mapHeight - 1;
		// One scanned line of an 8-tile block yields at most 8 tiles, which is 16 ints. The outer
		// loops stop after the first line that has any free tile, so 16 always suffices.
		int[] valuesArray = new int[16];
		int b = 0;
		int x;
		int y;
		switch (mode) {
		case 0:
			for (x = maxX; x >= minX && !find; x--) {
				for (y = minY; y <= maxY; y++) {
					// A tile counts as free only when both bit 0 and bit 1 are clear.
					if ((WorldMap.tileFlags[x][y] >> 1 & 1) == 0
							&& (WorldMap.tileFlags[x][y] & 1) == 0) {
						valuesArray[b++] = x;
						valuesArray[b++] = y;
						find = true;
					}
				}
			}
			break;
		case 1:
			for (y = maxY; y >= minY && !find; y--) {
				for (x = maxX; x >= minX; x--) {
					if ((WorldMap.tileFlags[x][y] >> 1 & 1) == 0
							&& (WorldMap.tileFlags[x][y] & 1) == 0) {
						valuesArray[b++] = x;
						valuesArray[b++] = y;
						find = true;
					}
				}
			}
			break;
		case 2:
			for (x = minX; x <= maxX && !find; x++) {
				for (y = minY; y <= maxY; y++) {
					if ((WorldMap.tileFlags[x][y] >> 1 & 1) == 0
							&& (WorldMap.tileFlags[x][y] & 1) == 0) {
						valuesArray[b++] = x;
						valuesArray[b++] = y;
						find = true;
					}
				}
			}
			break;
		case 3:
			for (y = minY; y <= maxY && !find; y++) {
				for (x = minX; x <= maxX; x++) {
					if ((WorldMap.tileFlags[x][y] >> 1 & 1) == 0
							&& (WorldMap.tileFlags[x][y] & 1) == 0) {
						valuesArray[b++] = x;
						valuesArray[b++] = y;
						find = true;
					}
				}
			}
			break;
		}
		if (find) {
			int[] values = new int[b];
			System.arraycopy(valuesArray, 0, values, 0, b);
			shufflePairs(values);
			int p;
			// Same even-index draw as in shufflePairs. With b = 6, p is 0, 2 or 4, so (values[p],
			// values[p + 1]) is always a whole pair.
			for (p = 1; p % 2 != 0; p = Main.randomInt(b))
				;
			curUnit.destX = values[p];
			curUnit.destY = values[p + 1];
		}
		return find;
	}
}
