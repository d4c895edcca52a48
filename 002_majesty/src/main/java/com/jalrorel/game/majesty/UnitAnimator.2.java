package com.jalrorel.game.majesty;

/**
 * Static helpers that choose a unit's animation by direction. Directions and facings run from 0 to
 * 7, and each case uses the constant with the same suffix, so adding a direction means adding a
 * case to every method here. Idle methods only read facing2, while going and attack methods write
 * it. The idle pose after moving or attacking therefore keeps the last direction.
 */
public class UnitAnimator implements AnimationHolder{
	/**
	 * Picks the troll idle animation from the stored facing2 and never changes facing2.
	 */
	public static void setIdleTrollAnim(Unit obj) {
		// This is set before the switch, so an out-of-range facing2 still resets the frame timer,
		// even though the animation stays as it was and only a log line is written.
		obj.frameTimer = 4;
		switch (obj.facing2) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_0);
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_1);
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_2);
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_3);
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_4);
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_5);
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_6);
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.TROLL_IDLE_7);
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleTrollAnim="
					+ obj.facing2);
		}
	}

	/**
	 * Attack animation for a warrior toward the given direction. It acts only when leader is
	 * non-null and state is 8. Any other state returns with nothing changed and nothing logged.
	 */
	public static void setAttackWarriorAnim(Unit obj, int direction) {
		// A null leader only logs a message. The animation, the blast fields, frameTimer and
		// facing2 are all left unchanged.
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarriorAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// This is set before the switch, which has no default case. A direction outside 0 to 7
			// changes the frame timer but nothing else, and logs nothing.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_0);
				// blastCol, blastRow and blastTile are set as a group from the same direction as
				// the animation. They must stay in step with it and with each other.
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_0;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_0;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_0;
				// Storing the attack direction makes a later idle call face the same way.
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_1);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_1;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_1;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_2);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_2;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_2;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_3);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_3;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_3;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_4);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_4;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_4;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_5);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_5;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_5;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_6);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_6;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_6;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_7);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_7;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_7;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Walking animation for a dubolom, chosen from getMoveDirection. facing2 is updated to match,
	 * so an idle call afterwards keeps the walking direction.
	 */
	public static void setGoingDubolomAnim(Unit obj) {
		int direction;
		direction = getMoveDirection(obj);

		// This is set before the switch, so an invalid direction still changes the timer. The
		// default case only logs, leaving both animation and facing2 as they were.
		obj.frameTimer = 5;
		switch (direction) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_0);
			obj.facing2 = 0;
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_1);
			obj.facing2 = 1;
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_2);
			obj.facing2 = 2;
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_3);
			obj.facing2 = 3;
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_4);
			obj.facing2 = 4;
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_5);
			obj.facing2 = 5;
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_6);
			obj.facing2 = 6;
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_7);
			obj.facing2 = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingDubolomAnim="
					+ direction);
		}

	}

	/**
	 * Same rules as setAttackWarriorAnim, using warder constants. It needs a non-null leader and
	 * state 8. A direction outside 0 to 7 changes only frameTimer.
	 */
	public static void setAttackWarderAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarderAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_0);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_0;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_0;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_0;
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_1);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_1;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_1;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_2);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_2;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_2;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_3);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_3;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_3;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_4);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_4;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_4;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_5);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_5;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_5;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_6);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_6;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_6;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARDER_ATTACK_7);
				obj.blastCol = AnimIds.WARDER_BLAST_COL_7;
				obj.blastRow = AnimIds.WARDER_BLAST_ROW_7;
				obj.blastTile = AnimIds.WARDER_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Same rules as setIdleTrollAnim, using dubolom constants. It reads facing2 without writing
	 * it, and frameTimer becomes 4 even when facing2 is out of range.
	 */
	public static void setIdleDubolomAnim(Unit obj) {
		obj.frameTimer = 4;
		switch (obj.facing2) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_0);
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_1);
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_2);
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_3);
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_4);
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_5);
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_6);
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_IDLE_7);
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleDubolomAnim="
					+ obj.facing2);
		}

	}

	/**
	 * Same rules as setAttackWarriorAnim, using barbarian constants. It requires a non-null leader
	 * and state 8.
	 */
	public static void setAttackBarbarianAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackBarbarianAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			obj.frameTimer = 8;
			// No default case here: a direction outside 0 to 7 leaves the animation, blast fields
			// and facing2 untouched.
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_0);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_0;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_0;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_0;
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_1);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_1;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_1;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_2);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_2;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_2;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_3);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_3;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_3;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_4);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_4;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_4;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_5);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_5;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_5;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_6);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_6;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_6;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.BARBARIAN_ATTACK_7);
				obj.blastCol = AnimIds.BARBARIAN_BLAST_COL_7;
				obj.blastRow = AnimIds.BARBARIAN_BLAST_ROW_7;
				obj.blastTile = AnimIds.BARBARIAN_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Same rules as setGoingDubolomAnim, using goblin constants. facing2 follows the move
	 * direction only when that direction is 0 to 7.
	 */
	public static void setGoingGoblinAnim(Unit obj) {
		int direction = getMoveDirection(obj);

		// The timer is changed even if the direction turns out to be invalid.
		obj.frameTimer = 5;
		switch (direction) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_0);
			obj.facing2 = 0;
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_1);
			obj.facing2 = 1;
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_2);
			obj.facing2 = 2;
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_3);
			obj.facing2 = 3;
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_4);
			obj.facing2 = 4;
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_5);
			obj.facing2 = 5;
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_6);
			obj.facing2 = 6;
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_7);
			obj.facing2 = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingGoblinAnim="
					+ direction);
		}

	}

	/**
	 * Same rules as setAttackWarriorAnim, using elf constants. It requires a non-null leader and
	 * state 8, and has no log for a bad direction.
	 */
	public static void setAttackElfAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackElfAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_0);
				obj.blastCol = AnimIds.ELF_BLAST_COL_0;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_0;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_0;
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_1);
				obj.blastCol = AnimIds.ELF_BLAST_COL_1;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_1;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_2);
				obj.blastCol = AnimIds.ELF_BLAST_COL_2;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_2;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_3);
				obj.blastCol = AnimIds.ELF_BLAST_COL_3;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_3;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_4);
				obj.blastCol = AnimIds.ELF_BLAST_COL_4;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_4;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_5);
				obj.blastCol = AnimIds.ELF_BLAST_COL_5;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_5;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_6);
				obj.blastCol = AnimIds.ELF_BLAST_COL_6;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_6;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.ELF_ATTACK_7);
				obj.blastCol = AnimIds.ELF_BLAST_COL_7;
				obj.blastRow = AnimIds.ELF_BLAST_ROW_7;
				obj.blastTile = AnimIds.ELF_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Same rules as setIdleTrollAnim, using goblin constants. The log text for a bad facing reads
	 * setIdleGoblinAnim, so search logs for that name.
	 */
	public static void setIdleGoblinAnim2(Unit obj) {
		// Set even when facing2 is outside 0 to 7.
		obj.frameTimer = 4;
		switch (obj.facing2) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_0);
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_1);
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_2);
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_3);
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_4);
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_5);
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_6);
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_IDLE_7);
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleGoblinAnim="
					+ obj.facing2);
		}

	}

	/**
	 * Same rules as setAttackWarriorAnim, using dwarf constants. It requires a non-null leader and
	 * state 8.
	 */
	public static void setAttackDwarfAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackDwarfAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// Changed before the direction is checked, so an out-of-range direction alters only
			// this field.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_0);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_0;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_0;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_0;
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_1);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_1;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_1;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_2);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_2;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_2;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_3);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_3;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_3;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_4);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_4;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_4;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_5);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_5;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_5;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_6);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_6;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_6;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.DWARF_ATTACK_7);
				obj.blastCol = AnimIds.DWARF_BLAST_COL_7;
				obj.blastRow = AnimIds.DWARF_BLAST_ROW_7;
				obj.blastTile = AnimIds.DWARF_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Same rules as setGoingDubolomAnim, using goblin champion constants. facing2 is rewritten
	 * only for directions 0 to 7.
	 */
	public static void setGoingGoblinChampionAnim(Unit obj) {
		int moving;
		moving = getMoveDirection(obj);

		// Set before the switch, so even an invalid move direction changes the timer.
		obj.frameTimer = 5;
		switch (moving) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_0);
			obj.facing2 = 0;
			break;
		case 1:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_1);
			obj.facing2 = 1;
			break;
		case 2:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_2);
			obj.facing2 = 2;
			break;
		case 3:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_3);
			obj.facing2 = 3;
			break;
		case 4:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_4);
			obj.facing2 = 4;
			break;
		case 5:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_5);
			obj.facing2 = 5;
			break;
		case 6:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_6);
			obj.facing2 = 6;
			break;
		case 7:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_7);
			obj.facing2 = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingGoblinChampionAnim="
					+ moving);
		}

	}

	/**
	 * Same rules as setAttackWarriorAnim, using red dragon constants. Its null-leader log line
	 * reads setAttackRedDragonAnim, so search logs for that name.
	 */
	public static void setAttackRedDragonAnim2(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// A direction outside 0 to 7 changes only this timer. The blast fields and facing2
			// keep their previous values.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_0);
				// The three blast fields come from the same direction as the animation and must
				// stay in step with it.
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_0;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_0;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_0;
				obj.facing2 = direction;
				break;
			case 1:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_1);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_1;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_1;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_1;
				obj.facing2 = direction;
				break;
			case 2:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_2);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_2;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_2;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_2;
				obj.facing2 = direction;
				break;
			case 3:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_3);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_3;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_3;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_3;
				obj.facing2 = direction;
				break;
			case 4:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_4);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_4;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_4;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_4;
				obj.facing2 = direction;
				break;
			case 5:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_5);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_5;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_5;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_5;
				obj.facing2 = direction;
				break;
			case 6:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_6);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_6;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_6;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_6;
				obj.facing2 = direction;
				break;
			case 7:
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_7);
				obj.blastCol = AnimIds.RED_DRAGON_BLAST_COL_7;
				obj.blastRow = AnimIds.RED_DRAGON_BLAST_ROW_7;
				obj.blastTile = AnimIds.RED_DRAGON_BLAST_TILE_7;
				obj.facing2 = direction;
			}

		}
	}
}
