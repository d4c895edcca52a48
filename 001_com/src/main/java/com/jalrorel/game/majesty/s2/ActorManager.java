/*
 * Picks walking, standing and attacking animation clips for several kinds of unit in eight
 * directions, and writes each choice straight into the Unit passed in. Every method switches on a
 * direction from 0 to 7 and gives the result of obj.changeAnimation to obj.animation. The walk
 * methods get the direction from getMoveDirection and store it in obj.direction. The idle methods
 * read obj.direction back, so they depend on an earlier walk or attack call having set it. The
 * attack methods run only when obj.state is 8 and also set hitFrame, most of them also setting
 * hitOffsetX and hitOffsetY; all but the current-direction one also need a non-null obj.enemy.
 */
package com.jalrorel.game.majesty.s2;

/**
 * Every method shown is static and keeps no state of its own, so each call's only effect is on the
 * fields of the Unit it receives.
 */
public class ActorManager implements Updatable {

	// Attack animation in the direction the unit already faces.
	public static void setAttackCurrentDirectionAnim(Unit obj) {
		// animationType is written before the state test, so a unit whose state is not 8 still
		// leaves with animationType 8, but with its old animation, direction and hit data.
		obj.animationType = 8;
		// State 8 is the only state in which any clip or hit data is changed here; for example,
		// state 5 returns after only the line above has run.
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		obj.animationType = 8;
		// The switch reads obj.direction and never writes it, so the facing left by an earlier
		// walk or attack call picks the clip; a value outside 0 to 7 matches no case, and with no
		// default branch it changes nothing.
		switch (obj.direction) {
		case 0: {
			// Clip ids 3117 to 3124 follow directions in the order 2, 0, 1, 7, 4, 3, 5, 6. Every
			// table in this class uses that same order from its own base id, so direction 0 is
			// always base + 1.
			obj.animation = obj.changeAnimation(obj.animation, 3118);
			obj.hitOffsetX = 72;
			// Evaluates to 3. Every case here sets the X offset, the Y offset and hitFrame 5
			// together, so a new clip never keeps the previous direction's offsets.
			obj.hitOffsetY = -21 + 24;
			obj.hitFrame = 5;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 3119);
			obj.hitOffsetX = 22;
			// 78 - 11 gives 67, a few pixels off cases 2, 3 and 5, which come to 70, 66 and 68.
			obj.hitOffsetY = 78 - 11;
			obj.hitFrame = 5;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 3117);
			obj.hitOffsetX = 26;
			obj.hitOffsetY = 75 - 5;
			obj.hitFrame = 5;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 3122);
			obj.hitOffsetX = 24;
			obj.hitOffsetY = 71 - 5;
			obj.hitFrame = 5;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 3121);
			obj.hitOffsetX = -2;
			obj.hitOffsetY = 77 - 11;
			obj.hitFrame = 5;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 3123);
			obj.hitOffsetX = 2;
			obj.hitOffsetY = 73 - 5;
			obj.hitFrame = 5;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 3124);
			obj.hitOffsetX = -74;
			// -22 + 16 gives -6, so in this direction the hit point lies a little above the unit,
			// while cases 1 to 5 place it 66 to 70 pixels below.
			obj.hitOffsetY = -22 + 16;
			obj.hitFrame = 5;
			break;
		}

		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 3120);
			obj.hitOffsetX = 78;
			obj.hitOffsetY = 4;
			obj.hitFrame = 5;
			break;
		}
		}
	}

	public static void setAttackGoblinAnim(Unit obj, int dir) {
		// A missing enemy is logged, and the method returns before any field is written, so
		// animationType also stays as it was; this test runs before the state test.
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackGoblinAnim " + " obj.enemy == null");
			return;
		}
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		// animationType is set only after both guards pass, unlike in
		// setAttackCurrentDirectionAnim.
		obj.animationType = 8;
		// dir comes from the caller and replaces the unit's facing. There is no default branch, so
		// a dir outside 0 to 7 leaves only animationType changed and keeps the old clip, offsets
		// and direction.
		switch (dir) {
		case 0: {
			// Goblin attack clips start at base 18440, so direction 0 is 18441 and direction 2 is
			// 18440, in the shared order.
			obj.animation = obj.changeAnimation(obj.animation, 18441);
			obj.hitOffsetX = 53;
			obj.hitOffsetY = -18;
			// These attacks use hitFrame 3, earlier than the 5 used by the current-direction
			// attack and the archer.
			obj.hitFrame = 3;
			// Storing dir here lets a later idle call face the way the attack was made.
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 18442);
			obj.hitOffsetX = 62;
			obj.hitOffsetY = 12;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 18440);
			obj.hitOffsetX = 67;
			obj.hitOffsetY = -3;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 18445);
			obj.hitOffsetX = 15;
			obj.hitOffsetY = 61;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 18444);
			obj.hitOffsetX = -68;
			obj.hitOffsetY = 1;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 18446);
			obj.hitOffsetX = -66;
			obj.hitOffsetY = 1;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 18447);
			obj.hitOffsetX = -57;
			obj.hitOffsetY = -18;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 18443);
			obj.hitOffsetX = -11;
			obj.hitOffsetY = -68;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setGoingSkeletAnim(Unit obj) {
		// The move direction is held in a local and is written to obj.direction only by a matching
		// case.
		int d = getMoveDirection(obj);

		// animationType becomes 5 even when d matches no case; the default branch then only logs.
		obj.animationType = 5;
		switch (d) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 16401);
			// Each case writes its own literal, which equals d, so obj.direction always ends up
			// equal to the matched move direction.
			obj.direction = 0;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 16402);
			obj.direction = 1;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 16400);
			obj.direction = 2;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 16405);
			obj.direction = 3;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 16404);
			obj.direction = 4;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 16406);
			obj.direction = 5;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 16407);
			obj.direction = 6;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 16403);
			obj.direction = 7;
			break;
		}
		// An unmatched direction is logged together with its value, while the animation and
		// obj.direction keep their previous values.
		default: {
			Main.logMessage("!!!!!!!!!!" + "setGoingSkeletAnim=" + d);
		}
		}
	}

	public static void setAttackGoblinChampionAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackGoblinChampionAnim " + " obj.enemy == null");
			return;
		}
		// Same two guards in the same order as the goblin attack: an enemy is needed first, then
		// state 8.
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		obj.animationType = 8;
		switch (dir) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 18537);
			obj.hitOffsetX = 48;
			obj.hitOffsetY = -48;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 18538);
			obj.hitOffsetX = 64;
			// 78 - 11 - 70 comes to -3, the same Y offset as case 2.
			obj.hitOffsetY = 78 - 11 - 70;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 18536);
			obj.hitOffsetX = 67;
			obj.hitOffsetY = -3;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 18541);
			obj.hitOffsetX = 13;
			obj.hitOffsetY = 61;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 18540);
			obj.hitOffsetX = -71;
			obj.hitOffsetY = -3;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 18542);
			obj.hitOffsetX = -68;
			obj.hitOffsetY = -3;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 18543);
			obj.hitOffsetX = -52;
			obj.hitOffsetY = -48;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 18539);
			obj.hitOffsetX = -15;
			obj.hitOffsetY = -70;
			obj.hitFrame = 3;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setIdleSkeletAnim(Unit obj) {
		obj.animationType = 4;
		// Skeleton idle clips start at 16408, eight above the walk base 16400, in the same
		// direction order; after walking in direction 0 (clip 16401), this picks 16409.
		switch (obj.direction) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 16409);
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 16410);
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 16408);
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 16413);
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 16412);
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 16414);
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 16415);
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 16411);
			break;
		}
		// Unlike the attack tables, an unmatched direction is logged here, but the current clip
		// still stays.
		default:
			Main.logMessage("!!!!!!!!!!" + "setIdleSkeletAnim=" + obj.direction);
		}
	}

	public static void setAttackGoblinArcherAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackGoblinArcherAnim " + " obj.enemy == null");
			return;
		}
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		obj.animationType = 8;
		switch (dir) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 18473);
			obj.hitOffsetX = 22;
			// -14 + -5 gives -19, the same Y offset as case 6.
			obj.hitOffsetY = -14 + -5;
			// Archer clips use hitFrame 5, two frames later than the goblin's 3.
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 18474);
			obj.hitOffsetX = 28;
			obj.hitOffsetY = -3;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 18472);
			obj.hitOffsetX = 32;
			obj.hitOffsetY = 5;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 18477);
			obj.hitOffsetX = 2;
			obj.hitOffsetY = 8;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 18476);
			obj.hitOffsetX = -36;
			obj.hitOffsetY = 5;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 18478);
			obj.hitOffsetX = -32;
			obj.hitOffsetY = -3;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 18479);
			obj.hitOffsetX = -26;
			obj.hitOffsetY = -19;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 18475);
			obj.hitOffsetX = -2;
			obj.hitOffsetY = -45;
			obj.hitFrame = 5;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setGoingVampireAnim(Unit obj) {
		// Vampire walk clips start at base 20500, and the idle clips at 20508 below use the same
		// order.
		int d = getMoveDirection(obj);

		obj.animationType = 5;
		switch (d) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 20501);
			obj.direction = 0;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 20502);
			obj.direction = 1;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 20500);
			obj.direction = 2;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 20505);
			obj.direction = 3;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 20504);
			obj.direction = 4;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 20506);
			obj.direction = 5;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 20507);
			obj.direction = 6;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 20503);
			obj.direction = 7;
			break;
		}
		default: {
			Main.logMessage("!!!!!!!!!!" + "setGoingVampireAnim=" + d);
		}
		}
	}

	public static void setAttackGoblinShamanAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackGoblinShamanAnim " + " obj.enemy == null");
			return;
		}
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		// One hitFrame of 9 is shared by all eight directions. This method writes no hitOffsetX or
		// hitOffsetY, so whatever offsets an earlier attack clip left on the unit stay in place.
		int dur = 9;
		obj.animationType = 8;
		switch (dir) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 18505);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 18506);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 18504);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 18509);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 18508);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 18510);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 18511);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}

		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 18507);
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setIdleVampireAnim(Unit obj) {
		obj.animationType = 4;
		switch (obj.direction) {
		case 0: {
			// The chained assignment stores the same returned value twice and acts like a single
			// assignment.
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20509);
			break;
		}
		case 1: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20510);
			break;
		}
		case 2: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20508);
			break;
		}
		case 3: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20513);
			break;
		}
		case 4: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20512);
			break;
		}
		case 5: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20514);
			break;
		}
		case 6: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20515);
			break;
		}
		case 7: {
			obj.animation = obj.animation = obj.changeAnimation(obj.animation, 20511);
			break;
		}
		default:
			Main.logMessage("!!!!!!!!!!" + "setIdleVampireAnim=" + obj.direction);
		}
	}

	public static void setAttackGolemAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackGolemAnim " + " obj.enemy == null");
			return;
		}
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		// dur holds the single hitFrame, 6, for every golem direction, so one change here retimes
		// all eight.
		int dur = 6;
		obj.animationType = 8;
		switch (dir) {
		case 0: {
			// Golem attack clips start at 23560, so direction 0 maps to 23561.
			obj.animation = obj.changeAnimation(obj.animation, 23561);
			obj.hitOffsetX = 49;
			obj.hitOffsetY = -12;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 23562);
			obj.hitOffsetX = 69;
			obj.hitOffsetY = 9;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 23560);
			obj.hitOffsetX = 47;
			obj.hitOffsetY = 34;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 23565);
			obj.hitOffsetX = -14;
			obj.hitOffsetY = 56;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 23564);
			obj.hitOffsetX = -53;
			obj.hitOffsetY = 34;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 23566);
			obj.hitOffsetX = -75;
			obj.hitOffsetY = 9;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 23567);
			obj.hitOffsetX = -55;
			obj.hitOffsetY = -12;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}

		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 23563);
			obj.hitOffsetX = 47;
			obj.hitOffsetY = 1;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setGoingZombieAnim(Unit obj) {
		// Zombie walk clips start at 17424, and the idle clips at 17432 follow in the same order.
		int d = getMoveDirection(obj);

		obj.animationType = 5;
		switch (d) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 17425);
			obj.direction = 0;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 17426);
			obj.direction = 1;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 17424);
			obj.direction = 2;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 17429);
			obj.direction = 3;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 17428);
			obj.direction = 4;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 17430);
			obj.direction = 5;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 17431);
			obj.direction = 6;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 17427);
			obj.direction = 7;
			break;
		}
		default: {
			// The logged value is the raw result of getMoveDirection.
			Main.logMessage("!!!!!!!!!!" + "setGoingZombieAnim=" + d);
		}
		}
	}

	public static void setAttackRatAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackRatAnim " + " obj.enemy == null");
			return;
		}
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		// Rat attacks use hitFrame 4 in every direction.
		int dur = 4;
		obj.animationType = 8;
		switch (dir) {
		case 0: {
			// Rat attack clips start at base 13320; direction 0 is 13321.
			obj.animation = obj.changeAnimation(obj.animation, 13321);
			obj.hitOffsetX = 33;
			obj.hitOffsetY = 2;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 13322);
			obj.hitOffsetX = 40;
			obj.hitOffsetY = 4;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 13320);
			obj.hitOffsetX = 35;
			obj.hitOffsetY = 13;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 13325);
			obj.hitOffsetX = -1;
			obj.hitOffsetY = 43;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 13324);
			obj.hitOffsetX = -40;
			obj.hitOffsetY = 14;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 13326);
			obj.hitOffsetX = -45;
			obj.hitOffsetY = 3;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 13327);
			obj.hitOffsetX = -37;
			// A Y offset of 0 puts the hit level with the unit in this direction.
			obj.hitOffsetY = 0;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}

		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 13323);
			obj.hitOffsetX = -3;
			obj.hitOffsetY = -15;
			obj.hitFrame = dur;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setIdleZombieAnim(Unit obj) {
		// Reads the facing stored by setGoingZombieAnim or an attack call, so that facing should
		// be set before this is called.
		obj.animationType = 4;
		switch (obj.direction) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 17433);
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 17434);
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 17432);
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 17437);
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 17436);
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 17438);
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 17439);
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 17435);
			break;
		}
		default:
			Main.logMessage("!!!!!!!!!!" + "setIdleZombieAnim=" + obj.direction);
		}
	}

	public static void setAttackPaladinAnim(Unit obj, int dir) {
		if (obj.enemy == null) {
			Main.logMessage("!!!!!!!!!! " + "setAttackPaladinAnim " + " obj.enemy == null");
			return;
		}
		// Paladin attacks have the same guard order: enemy, then state 8.
		boolean idle = obj.state == 8;
		if (!idle)
			return;

		obj.animationType = 8;
		switch (dir) {
		case 0: {
			// Paladin clips start at base 2109, so direction 0 is 2110, in the shared order.
			obj.animation = obj.changeAnimation(obj.animation, 2110);
			obj.hitOffsetX = 56;
			// -42 + 19 gives -23.
			obj.hitOffsetY = -42 + 19;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 2111);
			obj.hitOffsetX = 65;
			obj.hitOffsetY = 0;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 2109);
			obj.hitOffsetX = 56;
			// 21 + -5 gives 16, the same Y offset as case 4, which mirrors it on the X axis (56
			// against -60).
			obj.hitOffsetY = 21 + -5;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 2114);
			obj.hitOffsetX = -1;
			obj.hitOffsetY = 47 + 0;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 2113);
			obj.hitOffsetX = -60;
			obj.hitOffsetY = 21 + -5;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 2115);
			obj.hitOffsetX = -71;
			obj.hitOffsetY = 6 + 0;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 2116);
			obj.hitOffsetX = -56;
			obj.hitOffsetY = -15;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 2112);
			obj.hitOffsetX = -3;
			obj.hitOffsetY = -31;
			obj.hitFrame = 4;
			obj.direction = dir;
			break;
		}
		}
	}

	public static void setGoingTrollAnim(Unit obj) {
		// Troll walk clips start at base 14353, so direction 2 is 14353 and direction 0 is 14354.
		int d = getMoveDirection(obj);

		obj.animationType = 5;
		switch (d) {
		case 0: {
			obj.animation = obj.changeAnimation(obj.animation, 14354);
			obj.direction = 0;
			break;
		}
		case 1: {
			obj.animation = obj.changeAnimation(obj.animation, 14355);
			obj.direction = 1;
			break;
		}
		case 2: {
			obj.animation = obj.changeAnimation(obj.animation, 14353);
			obj.direction = 2;
			break;
		}
		case 3: {
			obj.animation = obj.changeAnimation(obj.animation, 14358);
			obj.direction = 3;
			break;
		}
		case 4: {
			obj.animation = obj.changeAnimation(obj.animation, 14357);
			obj.direction = 4;
			break;
		}
		case 5: {
			obj.animation = obj.changeAnimation(obj.animation, 14359);
			obj.direction = 5;
			break;
		}
		case 6: {
			obj.animation = obj.changeAnimation(obj.animation, 14360);
			obj.direction = 6;
			break;
		}
		case 7: {
			obj.animation = obj.changeAnimation(obj.animation, 14356);
			obj.direction = 7;
			break;
		}
		// An unmatched troll direction is logged, and the previous clip and facing remain.
		default: {
			Main.logMessage("!!!!!!!!!!" + "setGoingTrollAnim=" + d);
		}
		}
	}

	
}
