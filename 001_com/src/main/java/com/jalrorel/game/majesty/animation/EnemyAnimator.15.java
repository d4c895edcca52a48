/*
 * Static helpers choose a Unit's animation from a direction in the range 0 to 7, passing one of
 * eight animation ids through the unit's changeAnim and storing the result back in obj.anim. The
 * helpers fall into three groups. Movement helpers take the direction from getMoveDirection, write
 * animState 5 and store that direction. Idle helpers read the direction already stored on the unit
 * and write animState 4. Attack helpers need a non-null enemy and state 8; they write animState 8,
 * store the given direction and record hitOffsetX, hitOffsetY and hitFrame for the chosen pose.
 * The class keeps no fields of its own, so a movement or attack call that stores a direction
 * decides which pose a later idle call picks.
 */
package com.jalrorel.game.majesty.animation;

/**
 * Every method shown is static and writes only to the Unit it receives, so calls for different
 * units do not affect one another.
 */
public class EnemyAnimator implements Updatable {


	/**
	 * Unlike the other attack helpers, this one switches on the unit's stored direction instead of
	 * a parameter. It never checks obj.enemy and never changes obj.direction. Every direction gets
	 * hitFrame 5.
	 */
	public static void setHitAnim2(final Unit obj) {
		// This write happens before the state test, so animState becomes 8 even when state is not
		// 8 and no animation or offset is chosen.
		obj.animState = 8;
		if (obj.state == 8) {
			obj.animState = 8;
			// The eight ids form the consecutive block 3117 to 3124, in direction order 2, 0, 1,
			// 7, 4, 3, 5, 6. For example, direction 2 gives 3117, direction 0 gives 3118 and
			// direction 6 gives 3124. The other helpers use the same ordering inside their own
			// blocks.
			switch (obj.direction) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 3118);
					obj.hitOffsetX = 54;
					obj.hitOffsetY = 2;
					obj.hitFrame = 5;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 3119);
					obj.hitOffsetX = 16;
					obj.hitOffsetY = 50;
					obj.hitFrame = 5;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 3117);
					obj.hitOffsetX = 19;
					obj.hitOffsetY = 52;
					obj.hitFrame = 5;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 3122);
					obj.hitOffsetX = 18;
					obj.hitOffsetY = 49;
					obj.hitFrame = 5;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 3121);
					obj.hitOffsetX = -1;
					obj.hitOffsetY = 49;
					obj.hitFrame = 5;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 3123);
					obj.hitOffsetX = 1;
					obj.hitOffsetY = 51;
					obj.hitFrame = 5;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 3124);
					obj.hitOffsetX = -55;
					obj.hitOffsetY = -4;
					obj.hitFrame = 5;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 3120);
					obj.hitOffsetX = 58;
					obj.hitOffsetY = 3;
					obj.hitFrame = 5;
					return;
				// A stored direction outside 0 to 7 leaves anim and both offsets as they were, and
				// nothing is logged.
				default:
					return;
			}
		}
	}

	/**
	 * A null enemy is logged, and the method returns before any field is written. A state other
	 * than 8 also writes nothing. In state 8 each direction sets its own offset pair with hitFrame
	 * 3.
	 */
	public static void setAttackGoblinAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackGoblinAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			// Direction 4, for example, selects 18444 with offsets -51 and 1. obj.direction takes
			// dir only inside a matching case, so an out-of-range dir keeps the previous direction
			// even though animState is already 8.
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 18441);
					obj.hitOffsetX = 40;
					obj.hitOffsetY = -13;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 18442);
					obj.hitOffsetX = 47;
					obj.hitOffsetY = 9;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 18440);
					obj.hitOffsetX = 50;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 18445);
					obj.hitOffsetX = 11;
					obj.hitOffsetY = 46;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 18444);
					obj.hitOffsetX = -51;
					obj.hitOffsetY = 1;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 18446);
					obj.hitOffsetX = -49;
					obj.hitOffsetY = 1;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 18447);
					obj.hitOffsetX = -43;
					obj.hitOffsetY = -13;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 18443);
					obj.hitOffsetX = -8;
					obj.hitOffsetY = -51;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				// Unlike the movement and idle helpers, an unknown dir here is not logged; anim,
				// offsets and direction keep their earlier values.
				default:
					return;
			}
		}
	}

	/**
	 * animState is set to 5 before the switch. A direction outside 0 to 7 therefore still changes
	 * animState while anim and direction stay as they were.
	 */
	public static void setGoingSkeletAnim(final Unit obj) {
		final int dir = getMoveDirection(obj);
		obj.animState = 5;
		// The ids run from 16400 to 16407. The matching idle helper uses the next block, 16408 to
		// 16415, so an idle pose id is its walking id plus 8. For example, direction 3 walks with
		// 16405 and idles with 16413.
		switch (dir) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 16401);
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 16402);
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 16400);
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 16405);
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 16404);
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 16406);
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 16407);
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 16403);
				obj.direction = 7;
				return;
			// The failing direction is written to the log, so an unexpected result from
			// getMoveDirection shows up there instead of raising an error.
			default:
				Main.log("!!!!!!!!!!setGoingSkeletAnim=" + dir);
				return;
		}
	}


	/**
	 * This follows the same guards and ordering as the goblin attack but uses the block 18536 to
	 * 18543 with hitFrame 3. For example, dir 0 selects 18537 with offsets 36 and -36, and dir 7
	 * selects 18539 with offsets -11 and -52.
	 */
	public static void setAttackGoblinChampionAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackGoblinChampionAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 18537);
					obj.hitOffsetX = 36;
					obj.hitOffsetY = -36;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 18538);
					obj.hitOffsetX = 48;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 18536);
					obj.hitOffsetX = 50;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 18541);
					obj.hitOffsetX = 10;
					obj.hitOffsetY = 46;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 18540);
					obj.hitOffsetX = -53;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 18542);
					obj.hitOffsetX = -51;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 18543);
					obj.hitOffsetX = -39;
					obj.hitOffsetY = -36;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 18539);
					obj.hitOffsetX = -11;
					obj.hitOffsetY = -52;
					obj.hitFrame = 3;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}

	/**
	 * No direction is computed here. The pose depends on whatever obj.direction a previous
	 * movement or attack call left, and this method never changes it.
	 */
	public static void setIdleSkeletAnim(final Unit obj) {
		obj.animState = 4;
		// Direction 2 maps to 16408 and direction 6 to 16415, keeping the block ordering used by
		// the walking helper.
		switch (obj.direction) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 16409);
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 16410);
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 16408);
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 16413);
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 16412);
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 16414);
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 16415);
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 16411);
				return;
			// An out-of-range stored direction is logged and leaves anim unchanged, although
			// animState has already become 4.
			default:
				Main.log("!!!!!!!!!!setIdleSkeletAnim=" + obj.direction);
				return;
		}
	}

	/**
	 * This uses the block 18472 to 18479 with hitFrame 5, and its offsets are shorter than the
	 * melee helpers'. For example, dir 2 gives 24 and 4, and dir 7 gives -1 and -34. As elsewhere,
	 * a null enemy or a state other than 8 leaves the unit untouched.
	 */
	public static void setAttackGoblinArcherAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackGoblinArcherAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 18473);
					obj.hitOffsetX = 17;
					obj.hitOffsetY = -14;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 18474);
					obj.hitOffsetX = 21;
					obj.hitOffsetY = -2;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 18472);
					obj.hitOffsetX = 24;
					obj.hitOffsetY = 4;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 18477);
					obj.hitOffsetX = 2;
					obj.hitOffsetY = 6;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 18476);
					obj.hitOffsetX = -27;
					obj.hitOffsetY = 4;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 18478);
					obj.hitOffsetX = -24;
					obj.hitOffsetY = -2;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 18479);
					obj.hitOffsetX = -19;
					obj.hitOffsetY = -14;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 18475);
					obj.hitOffsetX = -1;
					obj.hitOffsetY = -34;
					obj.hitFrame = 5;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}


	/**
	 * The movement ids run from 20500 to 20507. The idle helper uses 20508 to 20515, again offset
	 * by 8 per direction.
	 */
	public static void setGoingVampireAnim(final Unit obj) {
		final int dir = getMoveDirection(obj);
		obj.animState = 5;
		switch (dir) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 20501);
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 20502);
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 20500);
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 20505);
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 20504);
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 20506);
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 20507);
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 20503);
				obj.direction = 7;
				return;
			default:
				// As in the other movement helpers, the unexpected direction is logged, and
				// direction keeps its previous value while animState is already 5.
				Main.log("!!!!!!!!!!setGoingVampireAnim=" + dir);
				return;
		}
	}

	/**
	 * Only hitFrame, set to 9 for every direction, and direction are written here. hitOffsetX and
	 * hitOffsetY keep whatever values the unit already holds. The ids form the block 18504 to
	 * 18511.
	 */
	public static void setAttackGoblinShamanAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackGoblinShamanAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 18505);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 18506);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 18504);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 18509);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 18508);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 18510);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 18511);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 18507);
					obj.hitFrame = 9;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}

	/**
	 * It reads the stored direction and sets animState 4. The doubled assignment on each case
	 * stores the same changeAnim result once into obj.anim, so it behaves like a single
	 * assignment.
	 */
	public static void setIdleVampireAnim(final Unit obj) {
		obj.animState = 4;
		switch (obj.direction) {
			case 0:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20509);
				return;
			case 1:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20510);
				return;
			case 2:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20508);
				return;
			case 3:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20513);
				return;
			case 4:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20512);
				return;
			case 5:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20514);
				return;
			case 6:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20515);
				return;
			case 7:
				obj.anim = obj.anim = obj.changeAnim(obj.anim, 20511);
				return;
			default:
				Main.log("!!!!!!!!!!setIdleVampireAnim=" + obj.direction);
				return;
		}
	}


	/**
	 * This uses the block 23560 to 23567 with hitFrame 6. For example, dir 5 selects 23566 with
	 * offsets -56 and 7, and dir 7 selects 23563 with offsets 35 and 1.
	 */
	public static void setAttackGolemAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackGolemAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 23561);
					obj.hitOffsetX = 37;
					obj.hitOffsetY = -9;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 23562);
					obj.hitOffsetX = 52;
					obj.hitOffsetY = 7;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 23560);
					obj.hitOffsetX = 35;
					obj.hitOffsetY = 26;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 23565);
					obj.hitOffsetX = -10;
					obj.hitOffsetY = 42;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 23564);
					obj.hitOffsetX = -40;
					obj.hitOffsetY = 26;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 23566);
					obj.hitOffsetX = -56;
					obj.hitOffsetY = 7;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 23567);
					obj.hitOffsetX = -41;
					obj.hitOffsetY = -9;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 23563);
					obj.hitOffsetX = 35;
					obj.hitOffsetY = 1;
					obj.hitFrame = 6;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}

	/**
	 * The movement block is 17424 to 17431. For example, a move direction of 4 selects 17428 and
	 * also stores 4 as obj.direction for the idle helper to read later.
	 */
	public static void setGoingZombieAnim(final Unit obj) {
		final int dir = getMoveDirection(obj);
		obj.animState = 5;
		switch (dir) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 17425);
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 17426);
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 17424);
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 17429);
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 17428);
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 17430);
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 17431);
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 17427);
				obj.direction = 7;
				return;
			default:
				Main.log("!!!!!!!!!!setGoingZombieAnim=" + dir);
				return;
		}
	}

	/**
	 * This uses the block 13320 to 13327 with hitFrame 4. For example, dir 3 selects 13325 with
	 * offsets -1 and 32.
	 */
	public static void setAttackRatAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackRatAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 13321);
					obj.hitOffsetX = 25;
					obj.hitOffsetY = 2;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 13322);
					obj.hitOffsetX = 30;
					obj.hitOffsetY = 3;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 13320);
					obj.hitOffsetX = 26;
					obj.hitOffsetY = 10;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 13325);
					obj.hitOffsetX = -1;
					obj.hitOffsetY = 32;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 13324);
					obj.hitOffsetX = -29;
					obj.hitOffsetY = 10;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 13326);
					obj.hitOffsetX = -33;
					obj.hitOffsetY = 3;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 13327);
					obj.hitOffsetX = -28;
					obj.hitOffsetY = 2;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 13323);
					obj.hitOffsetX = -2;
					obj.hitOffsetY = -11;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}


	/**
	 * The idle ids are 17432 to 17439, eight above the movement block. A direction of 0 stored by
	 * the movement helper's 17425 case therefore leads here to 17433.
	 */
	public static void setIdleZombieAnim(final Unit obj) {
		obj.animState = 4;
		switch (obj.direction) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 17433);
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 17434);
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 17432);
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 17437);
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 17436);
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 17438);
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 17439);
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 17435);
				return;
			default:
				Main.log("!!!!!!!!!!setIdleZombieAnim=" + obj.direction);
				return;
		}
	}


	/**
	 * This uses the block 2109 to 2116 with hitFrame 4. For example, dir 1 selects 2111 with
	 * offsets 49 and 0. The null-enemy check and state 8 gate work as in the other attack helpers.
	 */
	public static void setAttackPaladinAnim(final Unit obj, final int dir) {
		if (obj.enemy == null) {
			Main.log("!!!!!!!!!! setAttackPaladinAnim  obj.enemy == null");
			return;
		}
		if (obj.state == 8) {
			obj.animState = 8;
			switch (dir) {
				case 0:
					obj.anim = obj.changeAnim(obj.anim, 2110);
					obj.hitOffsetX = 42;
					obj.hitOffsetY = -17;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 1:
					obj.anim = obj.changeAnim(obj.anim, 2111);
					obj.hitOffsetX = 49;
					obj.hitOffsetY = 0;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 2:
					obj.anim = obj.changeAnim(obj.anim, 2109);
					obj.hitOffsetX = 42;
					obj.hitOffsetY = 12;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 3:
					obj.anim = obj.changeAnim(obj.anim, 2114);
					obj.hitOffsetX = -1;
					obj.hitOffsetY = 35;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 4:
					obj.anim = obj.changeAnim(obj.anim, 2113);
					obj.hitOffsetX = -45;
					obj.hitOffsetY = 12;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 5:
					obj.anim = obj.changeAnim(obj.anim, 2115);
					obj.hitOffsetX = -53;
					obj.hitOffsetY = 5;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 6:
					obj.anim = obj.changeAnim(obj.anim, 2116);
					obj.hitOffsetX = -42;
					obj.hitOffsetY = -11;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				case 7:
					obj.anim = obj.changeAnim(obj.anim, 2112);
					obj.hitOffsetX = -2;
					obj.hitOffsetY = -23;
					obj.hitFrame = 4;
					obj.direction = dir;
					return;
				default:
					return;
			}
		}
	}

	/**
	 * The movement block starts at 14353 for direction 2 and ends at 14360 for direction 6. Each
	 * case also stores the direction, so a later idle call for this unit sees the same facing.
	 */
	public static void setGoingTrollAnim(final Unit obj) {
		final int dir = getMoveDirection(obj);
		obj.animState = 5;
		switch (dir) {
			case 0:
				obj.anim = obj.changeAnim(obj.anim, 14354);
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.changeAnim(obj.anim, 14355);
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.changeAnim(obj.anim, 14353);
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.changeAnim(obj.anim, 14358);
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.changeAnim(obj.anim, 14357);
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.changeAnim(obj.anim, 14359);
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.changeAnim(obj.anim, 14360);
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.changeAnim(obj.anim, 14356);
				obj.direction = 7;
				return;
			default:
				Main.log("!!!!!!!!!!setGoingTrollAnim=" + dir);
				return;
		}
	}

}
