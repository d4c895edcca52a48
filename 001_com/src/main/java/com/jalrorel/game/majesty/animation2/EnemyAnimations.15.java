/*
 * Picks animation clips for several kinds of enemy units. Each method sets the unit's animType,
 * then uses one of eight directions to pass the current animFlags and a clip code to combineAnim,
 * storing the result back in animFlags. Attack setters take the direction as a parameter and also
 * set offsetX, offsetY and frameCount. Walk setters ask getMoveDirection for the direction, and
 * idle setters read obj.direction. Walk and attack setters write the chosen direction back to
 * obj.direction. For every kind, the codes for directions 0 to 7 are a base code plus 1, 2, 0, 5,
 * 4, 6, 7, 3.
 */
package com.jalrorel.game.majesty.animation2;

/**
 * The class has only static setters and no fields; each one changes the Unit passed in and returns
 * nothing, so callers see the result through that object.
 */
public class EnemyAnimations implements GameConstants {

	/**
	 * With no enemy this only logs; with an enemy but a state other than 8 it does nothing at all.
	 * Example: direction 3 gives clip 6144+5=6149, offsets (-21, 41) and 3 frames.
	 */
	public static void setAttackBarbarianAnim(Unit obj, int direction) {

		// The enemy check comes first, so a missing target is logged even when the state is not 8.
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackBarbarianAnim  obj.enemy == null");
		} else {

			// Every attack setter gates on state 8, so the caller must put the unit in that state
			// before asking for the attack clip; otherwise the call is silently ignored.
			if (obj.state == 8) {

				// animType is set before the switch, so a direction outside 0..7 changes only
				// animType, because no case matches and there is no default branch.
				obj.animType = 8;// attack
				int face = direction;
				switch (face) {
				case 0:
					// Direction 0 takes base+1 here, and direction 2 takes the base code 6144
					// itself, following the shared 1,2,0,5,4,6,7,3 order.
					obj.animFlags = obj.combineAnim(obj.animFlags, 6145);// atk0
					obj.offsetX = 69;
					obj.offsetY = -23;
					obj.frameCount = 3;
					// The direction is stored only inside a matching case, so an unmatched
					// direction leaves obj.direction at its old value.
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6146);// atk1
					obj.offsetX = 82;
					obj.offsetY = 5;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6144);// atk2
					obj.offsetX = 57;
					obj.offsetY = 21;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6149);// atk3
					obj.offsetX = -21;
					obj.offsetY = 41;
					obj.frameCount = 3;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6148);// atk4
					obj.offsetX = -61;
					obj.offsetY = 17;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6150);// atk5
					obj.offsetX = -83;
					obj.offsetY = 9;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6151);// atk6
					obj.offsetX = -73;
					obj.offsetY = -18;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 6147);// atk7
					obj.offsetX = 4;
					obj.offsetY = -58;
					obj.frameCount = 3;
					obj.direction = direction;
					break;
				}
			}
		}
	}

	/**
	 * Uses the same gating as the barbarian setter, but each attack has 4 frames. Its offsets and
	 * frame count match setAttackWarderAnim case for case; only the clip codes differ (base 8193
	 * here, 45084 there), so editing one table does not change the other.
	 */
	public static void setAttackWarriorAnim(Unit obj, int direction) {

		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarriorAnim  obj.enemy == null");
		} else {

			if (obj.state == 8) {

				obj.animType = 8;// attack
				int face = direction;
				switch (face) {
				case 0:
					// Example: direction 0 gives 8193+1=8194 with offsets (37, -17).
					obj.animFlags = obj.combineAnim(obj.animFlags, 8194);// atk0
					obj.offsetX = 37;
					obj.offsetY = -17;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8195);// atk1
					obj.offsetX = 77;
					obj.offsetY = -13;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8193);// atk2
					obj.offsetX = 41;
					obj.offsetY = -1;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8198);// atk3
					obj.offsetX = 3;
					obj.offsetY = 28;
					obj.frameCount = 4;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8197);// atk4
					obj.offsetX = -46;
					obj.offsetY = 0;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8199);// atk5
					obj.offsetX = -81;
					obj.offsetY = -13;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8200);// atk6
					obj.offsetX = -41;
					obj.offsetY = -15;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 8196);// atk7
					obj.offsetX = -10;
					obj.offsetY = -36;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				}

			}

		}
	}

	/**
	 * Has no enemy or state check. The facing comes from getMoveDirection instead of a parameter
	 * and is copied into obj.direction, where setIdleGoblinAnim later reads it.
	 */
	public static void setGoingGoblinAnim(Unit obj) {

		// The value returned here alone picks the clip; the unit's previous direction is not
		// consulted.
		int face = getMoveDirection(obj);

		// animType 5 is set even when face is out of range; in that case the default branch only
		// logs the value, and animFlags and direction stay as they were.
		obj.animType = 5;// going

		switch (face) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18457);// walk0
			obj.direction = 0;
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18458);// walk1
			obj.direction = 1;
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18456);// walk2
			obj.direction = 2;
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18461);// walk3
			obj.direction = 3;
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18460);// walk4
			obj.direction = 4;
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18462);// walk5
			obj.direction = 5;
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18463);// walk6
			obj.direction = 6;
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18459);// walk7
			obj.direction = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingGoblinAnim=" + face);
			break;
		}
	}

	/**
	 * Uses the facing already stored in obj.direction, for example by setGoingGoblinAnim, so a
	 * goblin that stops keeps facing the way it walked. Example: direction 5 selects
	 * 18464+6=18470.
	 */
	public static void setIdleGoblinAnim(Unit obj) {

		obj.animType = 4;// idle
		
		// A direction outside 0..7 falls to the default branch, which logs it and leaves animFlags
		// unchanged, while animType is already 4.
		switch (obj.direction) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18465);// idle0
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18466);// idle1
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18464);// idle2
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18469);// idle3
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18468);// idle4
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18470);// idle5
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18471);// idle6
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18467);// idle7
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleGoblinAnim=" + obj.direction);
			break;
		}
	}

	/**
	 * Uses the same enemy and state-8 gating as the other attack setters, with 2-frame clips based
	 * at 19456.
	 */
	public static void setAttackGarpyAnim(Unit obj, int direction) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackGarpyAnim  obj.enemy == null");
		} else {
			if (obj.state == 8) {

				obj.animType = 8;// attack
				obj.animType = 8;

				int face = direction;

				switch (face) {

				case 0:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19457);// atk0
					obj.offsetX = 49;
					obj.offsetY = -38;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19458);// atk1
					obj.offsetX = 48;
					obj.offsetY = -7;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19456);// atk2
					obj.offsetX = 43;
					obj.offsetY = 25;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19461);// atk3
					obj.offsetX = -4;
					obj.offsetY = 6;
					obj.frameCount = 2;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19460);// atk4
					obj.offsetX = -47;
					obj.offsetY = 29;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19462);// atk5
					obj.offsetX = -49;
					obj.offsetY = -6;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19463);// atk6
					obj.offsetX = -55;
					obj.offsetY = -34;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 19459);// atk7
					// Direction 7 is the only garpy case with no horizontal offset, and it has the
					// largest vertical one, -78.
					obj.offsetX = 0;
					obj.offsetY = -78;
					obj.frameCount = 2;
					obj.direction = direction;
					break;
				}
			}
		}
	}

	/**
	 * Reads obj.direction as left by earlier calls; the switch has no walk counterpart of its own.
	 * Example: direction 3 gives 14361+5=14366.
	 */
	public static void setIdleTrollAnim(Unit obj) {
		
		obj.animType = 4;// idle
		
		switch (obj.direction) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14362);// idle0
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14363);// idle1
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14361);// idle2
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14366);// idle3
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14365);// idle4
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14367);// idle5
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14368);// idle6
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 14364);// idle7
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleTrollAnim=" + obj.direction);
			break;
		}
	}

	/**
	 * The base here is 21528, and the walk clips in setGoingDubolomAnim sit at base 21520, eight
	 * codes lower, in the same direction order.
	 */
	public static void setIdleDubolomAnim(Unit obj) {
		
		obj.animType = 4;// idle
	
		
		switch (obj.direction) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21529);// idle0
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21530);// idle1
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21528);// idle2
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21533);// idle3
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21532);// idle4
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21534);// idle5
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21535);// idle6
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21531);// idle7
			break;
		default:
			Main.logMessage("!!!!!!!!!!setIdleDubolomAnim=" + obj.direction);
			break;
		}
	}

	/**
	 * Example: if getMoveDirection returns 4, the clip is 21520+4=21524 and obj.direction becomes
	 * 4, which setIdleDubolomAnim then maps to 21528+4=21532.
	 */
	public static void setGoingDubolomAnim(Unit obj) {

		// The direction is fetched before animType changes, but only the switch below uses it, so
		// the order of these two steps does not affect the result.
		int face = getMoveDirection(obj);

		obj.animType = 5;// walk

		switch (face) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21521);// walk0
			obj.direction = 0;
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21522);// walk1
			obj.direction = 1;
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21520);// walk2
			obj.direction = 2;
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21525);// walk3
			obj.direction = 3;
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21524);// walk4
			obj.direction = 4;
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21526);// walk5
			obj.direction = 5;
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21527);// walk6
			obj.direction = 6;
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 21523);// walk7
			obj.direction = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingDubolomAnim=" + face);
			break;
		}

	}

	/**
	 * Follows the same flow as setGoingGoblinAnim with base 18552, 96 codes above the goblin walk
	 * base 18456.
	 */
	public static void setGoingGoblinChampionAnim(Unit obj) {

		// An out-of-range face is logged by the default branch and leaves obj.direction unchanged
		// for later idle calls.
		int face = getMoveDirection(obj);

		obj.animType = 5;// going

		switch (face) {
		case 0:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18553);// walk0
			obj.direction = 0;
			break;
		case 1:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18554);// walk1
			obj.direction = 1;
			break;
		case 2:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18552);// walk2
			obj.direction = 2;
			break;
		case 3:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18557);// walk3
			obj.direction = 3;
			break;
		case 4:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18556);// walk4
			obj.direction = 4;
			break;
		case 5:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18558);// walk5
			obj.direction = 5;
			break;
		case 6:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18559);// walk6
			obj.direction = 6;
			break;
		case 7:
			obj.animFlags = obj.combineAnim(obj.animFlags, 18555);// walk7
			obj.direction = 7;
			break;
		default:
			Main.logMessage("!!!!!!!!!!setGoingGoblinChampionAnim=" + face);
			break;
		}
	}

	/**
	 * Uses 4-frame attack clips based at 5128; every offset here has a magnitude of at most 31,
	 * smaller than the barbarian's or the warrior's.
	 */
	public static void setAttackElfAnim(Unit obj, int direction) {

		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackElfAnim  obj.enemy == null");
		} else {

			if (obj.state == 8) {

				obj.animType = 8;// attack

				int face = direction;

				switch (face) {

				case 0:
					// Example: direction 0 gives 5128+1=5129 with offsets (21, -20).
					obj.animFlags = obj.combineAnim(obj.animFlags, 5129);// atk0
					obj.offsetX = 21;
					obj.offsetY = -20;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5130);// atk1
					obj.offsetX = 26;
					obj.offsetY = -8;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5128);// atk2
					obj.offsetX = 22;
					obj.offsetY = 1;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5133);// atk3
					obj.offsetX = 2;
					obj.offsetY = 5;
					obj.frameCount = 4;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5132);// atk4
					obj.offsetX = -27;
					obj.offsetY = -1;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5134);// atk5
					obj.offsetX = -31;
					obj.offsetY = -8;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5135);// atk6
					obj.offsetX = -21;
					obj.offsetY = -19;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 5131);// atk7
					obj.offsetX = -7;
					obj.offsetY = -30;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				}
			}
		}
	}

	/**
	 * Every direction gets the same offsets (35, 13) and 6 frames; only the clip code, based at
	 * 4114, changes with direction.
	 */
	public static void setAttackDwarfAnim(Unit obj, int direction) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackDwarfAnim  obj.enemy == null");
		} else {
			if (obj.state == 8) {

				obj.animType = 8;// attack

				int face = direction;

				switch (face) {
				case 0:
					// Example: direction 0 gives 4114+1=4115.
					obj.animFlags = obj.combineAnim(obj.animFlags, 4115);// atk0
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4116);// atk1
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4114);// atk2
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4119);// atk3
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4118);// atk4
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4120);// atk5
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4121);// atk6
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 4117);// atk7
					obj.offsetX = 35;
					obj.offsetY = 13;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				}
			}
		}
	}

	/**
	 * Uses 6-frame clips based at 24576. Offsets are (78, -25) for every direction except 6.
	 */
	public static void setAttackRedDragonAnim2(Unit obj, int direction) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
		} else {
			if (obj.state == 8) {
				
				obj.animType = 8;// attack

				int face = direction;

				switch (face) {
				case 0:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24577);// atk0
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24578);// atk1
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24576);// atk2
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24581);// atk3
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24580);// atk4
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24582);// atk5
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 6:
					// Direction 6 is the only case in this method with a negative offsetX, -82;
					// offsetY stays -25 as in the others.
					obj.animFlags = obj.combineAnim(obj.animFlags, 24583);// atk6
					obj.offsetX = -82;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 24579);// atk7
					obj.offsetX = 78;
					obj.offsetY = -25;
					obj.frameCount = 6;
					obj.direction = direction;
					break;
				}
			}
		}
	}

	/**
	 * For each direction the offsets and frame counts equal those in setAttackWarriorAnim; only
	 * the clip codes differ, based at 45084.
	 */
	public static void setAttackWarderAnim(Unit obj, int direction) {

		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarderAnim  obj.enemy == null");
		} else {

			if (obj.state == 8) {

				obj.animType = 8;// attack
				int face = direction;
				switch (face) {
				case 0:
					// Example: direction 0 gives 45084+1=45085 with offsets (37, -17), the same
					// offsets the warrior uses for direction 0.
					obj.animFlags = obj.combineAnim(obj.animFlags, 45085);// atk0
					obj.offsetX = 37;
					obj.offsetY = -17;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 1:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45086);// atk1
					obj.offsetX = 77;
					obj.offsetY = -13;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 2:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45084);// atk2
					obj.offsetX = 41;
					obj.offsetY = -1;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 3:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45089);// atk3
					obj.offsetX = 3;
					obj.offsetY = 28;
					obj.frameCount = 4;
					obj.direction = direction;

					break;
				case 4:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45088);// atk4
					obj.offsetX = -46;
					obj.offsetY = 0;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 5:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45090);// atk5
					obj.offsetX = -81;
					obj.offsetY = -13;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 6:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45091);// atk6
					obj.offsetX = -41;
					obj.offsetY = -15;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				case 7:
					obj.animFlags = obj.combineAnim(obj.animFlags, 45087);// atk7
					obj.offsetX = -10;
					obj.offsetY = -36;
					obj.frameCount = 4;
					obj.direction = direction;
					break;
				}

			}

		}
	}

}
