/*
 * Switches a Unit's sprite to a walking, idle or attack animation chosen by one of eight facings,
 * 0 to 7, and records the animation kind in animType (5 for going, 4 for idle, 8 for attack). The
 * going methods take the facing from getFacingDirection and store it in direction. The idle
 * methods read that stored direction back instead of recomputing it, so an idle call shows the
 * last facing a going or attack call left behind. The attack methods take the facing as an
 * argument, act only while the unit has an enemy and its state is 8, and also store per-facing
 * attack offsets and an attack frame number on the unit. Each facing maps to a fixed sprite id per
 * unit kind, passed to changeSpriteAnim, whose result replaces obj.sprite.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Holds only static helpers that write straight into the Unit they are given, so callers share
 * state through the Unit's fields rather than through this class.
 */
public class EnemyAnimations implements Updatable {

	/**
	 * Starts the walking animation for this unit kind, facing wherever getFacingDirection says the
	 * unit is heading.
	 */
	public static void setGoingGoblinAnim(Unit obj) {

		// Computed once and used both to choose the sprite and to overwrite obj.direction, so the
		// two always agree after a valid facing.
		int facing = getFacingDirection(obj);

		// Set before the switch, so even an out-of-range facing leaves animType at 5 while sprite
		// and direction stay unchanged.
		obj.animType = 5; // going

		// The eight sprite ids form one consecutive block, with facing 2 taking the lowest id. For
		// example, facing 3 picks 18461 and stores direction 3; a later setIdleGoblinAnim then
		// reads direction 3 and picks 18469.
		switch (facing) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18457);
			obj.direction = 0;
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18458);
			obj.direction = 1;
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18456);
			obj.direction = 2;
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18461);
			obj.direction = 3;
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18460);
			obj.direction = 4;
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18462);
			obj.direction = 5;
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18463);
			obj.direction = 6;
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18459);
			obj.direction = 7;
			break;
		// Any facing outside 0 to 7 only logs the value; the unit keeps its previous sprite and
		// direction.
		default:
			Main.logDebug("!!!!!!!!!!setGoingGoblinAnim=" + facing);
			break;
		}

	}

	/**
	 * Same flow as the goblin walking method, with its own block of eight sprite ids, so a facing
	 * of 0 picks 18553.
	 */
	public static void setGoingGoblinChampionAnim(Unit obj) {
		int facing = getFacingDirection(obj);
		obj.animType = 5; // going
		// Facing-to-id order matches the other going methods: facing 2 gets the lowest id of the
		// block and facing 7 gets the third.
		switch (facing) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18553);
			obj.direction = 0;
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18554);
			obj.direction = 1;
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18552);
			obj.direction = 2;
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18557);
			obj.direction = 3;
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18556);
			obj.direction = 4;
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18558);
			obj.direction = 5;
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18559);
			obj.direction = 6;
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18555);
			obj.direction = 7;
			break;
		// Leaves sprite and direction as they were but keeps the animType of 5 already written.
		default:
			Main.logDebug("!!!!!!!!!!setGoingGoblinChampionAnim=" + facing);
			break;
		}
	}

	/**
	 * Walking animation for another unit kind; the facing is recomputed on each call, so calling
	 * it every step keeps the sprite turned toward the current heading.
	 */
	public static void setGoingDubolomAnim(Unit obj) {

		int facing = getFacingDirection(obj);

		obj.animType = 5; // going

		// Facing 5 picks 21526 and stores direction 5, which setIdleDubolomAnim will map to 21534.
		switch (facing) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21521);
			obj.direction = 0;
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21522);
			obj.direction = 1;
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21520);
			obj.direction = 2;
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21525);
			obj.direction = 3;
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21524);
			obj.direction = 4;
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21526);
			obj.direction = 5;
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21527);
			obj.direction = 6;
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21523);
			obj.direction = 7;
			break;
		// Only logs; direction is not touched, so a later idle call still uses the last valid
		// facing.
		default:
			Main.logDebug("!!!!!!!!!!setGoingDubolomAnim=" + facing);
			break;
		}

	}

	/**
	 * Idle animation that does not compute a facing. It relies on obj.direction having been set
	 * earlier, by a going or attack call or by other code.
	 */
	public static void setIdleTrollAnim(Unit obj) {
		obj.animType = 4; // idle
		// The switch is on the stored direction, and this method never writes it, so idle never
		// turns the unit.
		switch (obj.direction) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14362);
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14363);
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14361);
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14366);
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14365);
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14367);
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14368);
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 14364);
			break;
		// An unset or out-of-range direction is only logged; the sprite stays whatever it was,
		// while animType already reads 4.
		default:
			Main.logDebug("!!!!!!!!!!setIdleTrollAnim=" + obj.direction);
			break;
		}
		;
	}

	/**
	 * Idle counterpart of setGoingDubolomAnim, using the direction that method stored.
	 */
	public static void setIdleDubolomAnim(Unit obj) {
		obj.animType = 4; // idle
		// For example, direction 0 gives 21529, one above the 21528 used for direction 2.
		switch (obj.direction) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21529);
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21530);
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21528);
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21533);
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21532);
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21534);
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21535);
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 21531);
			break;
		default:
			Main.logDebug("!!!!!!!!!!setIdleDubolomAnim=" + obj.direction);
			break;
		}
		;
	}

	/**
	 * Idle counterpart of setGoingGoblinAnim. Its ids sit directly after the goblin walking block,
	 * 18464 to 18471, in the same facing order.
	 */
	public static void setIdleGoblinAnim(Unit obj) {
		obj.animType = 4; // idle
		switch (obj.direction) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18465);
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18466);
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18464);
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18469);
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18468);
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18470);
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18471);
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 18467);
			break;
		default:
			Main.logDebug("!!!!!!!!!!setIdleGoblinAnim=" + obj.direction);
			break;
		}
		;
	}

	/**
	 * Attack animation with the facing supplied by the caller rather than computed here. Nothing
	 * changes unless the unit has an enemy and its state is 8.
	 */
	public static void setAttackBarbarianAnim(Unit obj, int dir) {
		// With no enemy, the method logs and returns before touching animType, sprite, offsets or
		// direction.
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackBarbarianAnim  obj.enemy == null");
			return;
		}

		// In any other state the call silently does nothing, with no log, so the caller must set
		// state 8 before asking for the attack animation.
		if (obj.state == 8) { // attacking
			obj.animType = 8;

			// Each facing sets an X and Y offset pair and attackFrame 3. Facing 0 gives the offset
			// (27, -12) and facing 4 gives (-25, 8), so the X sign flips between the facings on
			// either side.
			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6145);
				obj.attackOffsetX = 27;
				obj.attackOffsetY = -12;
				obj.attackFrame = 3;
				// Storing dir here lets a following idle call keep the facing used for the attack.
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6146);
				obj.attackOffsetX = 32;
				obj.attackOffsetY = -1;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6144);
				obj.attackOffsetX = 23;
				obj.attackOffsetY = 8;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6149);
				obj.attackOffsetX = -8;
				obj.attackOffsetY = 16;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6148);
				obj.attackOffsetX = -25;
				obj.attackOffsetY = 8;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6150);
				obj.attackOffsetX = -34;
				obj.attackOffsetY = -1;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6151);
				obj.attackOffsetX = -29;
				obj.attackOffsetY = -12;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 6147);
				obj.attackOffsetX = 2;
				obj.attackOffsetY = -24;
				obj.attackFrame = 3;
				obj.direction = dir; // hold for idle
				break;
			// A dir outside 0 to 7 leaves sprite, offsets and direction unchanged but, unlike the
			// going methods, logs nothing, even though animType is already 8.
			default:
				break;
			}
		}
	}

	/**
	 * Same guards and flow as the barbarian attack, but every facing uses attackFrame 4 and
	 * smaller offsets, from -14 to 12 in X.
	 */
	public static void setAttackElfAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackElfAnim  obj.enemy == null");
			return;
		}

		if (obj.state == 8) { // attacking
			obj.animType = 8;

			// Facing 2 gives the offset (8, 0) with sprite 5128; facing 7 gives (2, -13) with
			// 5131.
			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5129);
				obj.attackOffsetX = 8;
				obj.attackOffsetY = -9;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5130);
				obj.attackOffsetX = 12;
				obj.attackOffsetY = -4;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5128);
				obj.attackOffsetX = 8;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5133);
				obj.attackOffsetX = 1;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5132);
				obj.attackOffsetX = -10;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5134);
				obj.attackOffsetX = -14;
				obj.attackOffsetY = -4;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5135);
				obj.attackOffsetX = -10;
				obj.attackOffsetY = -9;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 5131);
				obj.attackOffsetX = 2;
				obj.attackOffsetY = -13;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Attack animation for the dwarf, with attackFrame 6 on every facing.
	 */
	public static void setAttackDwarfAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackDwarfAnim  obj.enemy == null");
			return;
		}

		if (obj.state == 8) { // attacking
			obj.animType = 8;

			// Only two offset pairs occur: facings 0 to 3 and 7 use (14, 5), and facings 4 to 6
			// use (-16, 5). The Y offset is the same for all eight.
			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4115);
				obj.attackOffsetX = 14;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4116);
				obj.attackOffsetX = 14;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4114);
				obj.attackOffsetX = 14;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4119);
				obj.attackOffsetX = 14;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4118);
				obj.attackOffsetX = -16;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4120);
				obj.attackOffsetX = -16;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4121);
				obj.attackOffsetX = -16;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 4117);
				obj.attackOffsetX = 14;
				obj.attackOffsetY = 5;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Red dragon attack, with attackFrame 6 and the same guards as the other attack methods.
	 */
	public static void setAttackRedDragonAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
			return;
		}

		if (obj.state == 8) { // attacking
			obj.animType = 8;

			// Facings 0 to 3 share the offset (31, -10) and facings 4 to 6 share (-33, -10); only
			// facing 7 differs, at (-2, -8).
			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24577);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24578);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24576);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24581);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24580);
				obj.attackOffsetX = -33;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24582);
				obj.attackOffsetX = -33;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24583);
				obj.attackOffsetX = -33;
				obj.attackOffsetY = -10;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 24579);
				obj.attackOffsetX = -2;
				obj.attackOffsetY = -8;
				obj.attackFrame = 6;
				obj.direction = dir; // hold for idle
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Warrior attack with attackFrame 4. Its offsets are identical, facing by facing, to those in
	 * setAttackWarderAnim; only the sprite ids differ.
	 */
	public static void setAttackWarriorAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackWarriorAnim  obj.enemy == null");
			return;
		}

		if (obj.state == 8) { // attacking
			obj.animType = 8;

			// For example, dir 3 picks 8198 with the offset (1, 11), and dir 5 picks 8199 with
			// (-33, -5).
			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8194);
				obj.attackOffsetX = 15;
				obj.attackOffsetY = -7;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8195);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -5;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8193);
				obj.attackOffsetX = 16;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8198);
				obj.attackOffsetX = 1;
				obj.attackOffsetY = 11;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8197);
				obj.attackOffsetX = -18;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8199);
				obj.attackOffsetX = -33;
				obj.attackOffsetY = -5;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8200);
				obj.attackOffsetX = -17;
				obj.attackOffsetY = -7;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 8196);
				obj.attackOffsetX = -4;
				obj.attackOffsetY = -14;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Warder attack. It reuses the warrior's offsets and attack frame with its own id block, 45096
	 * to 45103, so changing one table without the other makes the two kinds diverge.
	 */
	public static void setAttackWarderAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackWarderAnim  obj.enemy == null");
			return;
		}

		if (obj.state == 8) { // attacking
			obj.animType = 8;

			switch (dir) {
			case 0:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45097);
				obj.attackOffsetX = 15;
				obj.attackOffsetY = -7;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 1:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45098);
				obj.attackOffsetX = 31;
				obj.attackOffsetY = -5;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 2:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45096);
				obj.attackOffsetX = 16;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 3:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45101);
				obj.attackOffsetX = 1;
				obj.attackOffsetY = 11;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 4:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45100);
				obj.attackOffsetX = -18;
				obj.attackOffsetY = 0;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 5:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45102);
				obj.attackOffsetX = -33;
				obj.attackOffsetY = -5;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 6:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45103);
				obj.attackOffsetX = -17;
				obj.attackOffsetY = -7;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			case 7:
				obj.sprite = obj.changeSpriteAnim(obj.sprite, 45099);
				obj.attackOffsetX = -4;
				obj.attackOffsetY = -14;
				obj.attackFrame = 4;
				obj.direction = dir; // hold for idle
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Garpy attack, with attackFrame 2 on every facing. It uses an early return for the state
	 * check instead of nesting, but the outcome matches the other attack methods.
	 */
	public static void setAttackGarpyAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logDebug("!!!!!!!!!! setAttackGarpyAnim  obj.enemy == null");
			return;
		}
		// A unit that is not in state 8 returns here with animType, sprite and direction
		// unchanged.
		if (obj.state != 8) // not attacking
			return;

		obj.animType = 8;
		obj.animType = 8;

		// Facing 7 has the largest vertical offset of any facing here, (0, -31), while facings 0
		// and 6 share -15.
		switch (dir) {
		case 0:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19457);
			obj.attackOffsetX = 20;
			obj.attackOffsetY = -15;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 1:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19458);
			obj.attackOffsetX = 19;
			obj.attackOffsetY = -3;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 2:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19456);
			obj.attackOffsetX = 17;
			obj.attackOffsetY = 10;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 3:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19461);
			obj.attackOffsetX = -2;
			obj.attackOffsetY = 2;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 4:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19460);
			obj.attackOffsetX = -19;
			obj.attackOffsetY = 12;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 5:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19462);
			obj.attackOffsetX = -21;
			obj.attackOffsetY = -3;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 6:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19463);
			obj.attackOffsetX = -22;
			obj.attackOffsetY = -15;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		case 7:
			obj.sprite = obj.changeSpriteAnim(obj.sprite, 19459);
			obj.attackOffsetX = 0;
			obj.attackOffsetY = -31;
			obj.attackFrame = 2;
			obj.direction = dir; // hold for idle
			break;
		// An out-of-range dir changes nothing beyond the animType of 8 already written.
		default:
			break;
		}
	}

}
