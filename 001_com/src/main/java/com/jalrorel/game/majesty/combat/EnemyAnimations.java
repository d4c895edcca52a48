/*
 * Chooses animation ids and combat fields for a Unit from its eight-way direction (0 to 7), its
 * level and its state. The going setters read the facing from getFacingDirection and store it in
 * obj.direction. The idle setters only read obj.direction, so they show whichever facing the last
 * going or attack call left behind. setAttackAnim acts only on a unit in state 8, which setState
 * case 3 sets, so a caller switches state before asking for the attack animation. isTargetInRange
 * and setOppositeDir are small distance and direction helpers used alongside these setters.
 */
package com.jalrorel.game.majesty.combat;

public class EnemyAnimations implements Updatable{

	public static int[] attackFrames;
	public static int[] idleFrames;
	
    public static int[] bounds = new int[4];
    


	/**
	 * animState 5 marks the going animation; the facing is recomputed here, not taken from
	 * obj.direction. The ids run 18488 to 18495 but not in direction order, for example direction
	 * 2 gets 18488 and direction 0 gets 18489. Each case stores its direction so the idle setter
	 * can reuse it.
	 */
	public static void setGoingGoblinArcherAnim(Unit obj)
	{
		final int direction = getFacingDirection(obj);
		obj.animState = 5;
		switch (direction)
		{
			case 0:
				obj.anim = obj.switchAnim(obj.anim, 18489);
				
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.switchAnim(obj.anim, 18490);
				
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.switchAnim(obj.anim, 18488);
				
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.switchAnim(obj.anim, 18493);
				
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.switchAnim(obj.anim, 18492);
				
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.switchAnim(obj.anim, 18494);
				
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.switchAnim(obj.anim, 18495);
				
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.switchAnim(obj.anim, 18491);
				
				obj.direction = 7;
				return;
		}
		// Reached only for a direction outside 0 to 7; anim and obj.direction stay as they were,
		// but animState has already been set to 5.
		Main.logDebug("!!!!!!!!!!setGoingGoblinArcherAnim=" + direction);
	}
	
	/**
	 * Uses the stored obj.direction. Each idle id is the matching going id plus 8, for example
	 * direction 0 goes from 18489 to 18497.
	 */
	public static void setIdleGoblinArcherAnim(Unit obj)
	{
		obj.animState = 4;
		switch (obj.direction)
		{
			case 0:
				obj.anim = obj.switchAnim(obj.anim, 18497);
				return;
			case 1:
				obj.anim = obj.switchAnim(obj.anim, 18498);
				return;
			case 2:
				obj.anim = obj.switchAnim(obj.anim, 18496);
				return;
			case 3:
				obj.anim = obj.switchAnim(obj.anim, 18501);
				return;
			case 4:
				obj.anim = obj.switchAnim(obj.anim, 18500);
				return;
			case 5:
				obj.anim = obj.switchAnim(obj.anim, 18502);
				return;
			case 6:
				obj.anim = obj.switchAnim(obj.anim, 18503);
				return;
			case 7:
				obj.anim = obj.switchAnim(obj.anim, 18499);
				return;
		}
		// As in the going setter, an out-of-range direction still leaves animState at 4.
		Main.logDebug("!!!!!!!!!!setIdleGoblinArcherAnim=" + obj.direction);
	}
	
	/**
	 * Distance is the larger of the x and y differences, so diagonal steps count as one. range is
	 * a local copy, so widening it never changes the caller's value.
	 */
	public static boolean isTargetInRange(Unit obj, int  range)
	{
		// Enemies of typeId 94 or 95 get one extra tile of reach while attackMode is 1, for
		// example range 2 accepts a distance of 3.
		if (obj.enemy != null && ((obj.enemy.typeId == 94) || (obj.enemy.typeId == 95)) && obj.attackMode == 1) {
			range++;
		}
		// A missing enemy, state 6, or a state whose low byte is 12 never counts as in range.
		// Because of the mask, a state of 268 matches the same way as 12.
		if (obj.enemy == null || ((obj.enemy.state == 6) || ((obj.enemy.state & 0xFF) == 12)))
		{
			return false;
		}
		// Some targets are measured from a stored target point instead of their own position
		if (((obj.enemy != null) && ((obj.enemy.category == 3) || (obj.enemy.category == 5) || (obj.enemy.typeId == 30))) && ((obj.targetX != -1) && (obj.targetY != -1)))
		{
			// Worked case: posX 10, targetX 13, posY 5, targetY 4 gives dist max(3, 1) = 3, in
			// range when range is at least 3.
			int dist = Math.abs(obj.posX - obj.targetX);
			dist = dist > Math.abs(obj.posY - obj.targetY) ? dist : Math.abs(obj.posY - obj.targetY);
			if (dist > range) {
				return false;
			}
			return true;
		}
		// The same square test against the enemy's own position, used when the enemy doesn't
		// qualify above or either stored target coordinate is -1. For example, range 2 with dx 2
		// and dy -3 fails on y.
		if ((Math.abs(obj.posX - obj.enemy.posX) > range) || (Math.abs(obj.posY - obj.enemy.posY) > range))
		{
			return false;
		}
		return true;
	}

	/**
	 * Flips the facing by half a turn: 0 and 4 swap, 1 and 5 swap, 3 becomes 7 and 7 becomes 3.
	 * Inputs 0 to 7 always give 0 to 7.
	 */
	public static void setOppositeDir(Unit obj, int direction)
	{
		if (direction <= 3) {
			obj.direction = (direction + 4);
		} else {
			obj.direction = (direction - 4);
		}
	}
	
	// Picks the attack animation by direction and level and sets its hit point offsets (-1 = unused)
	public static void setAttackAnim(Unit obj, int direction)
	{
		if(obj.enemy ==null){
			Main.logDebug("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
			return;
		}
		
		if (obj.state != 8) {
			return;
		}
		obj.animState = 8;
		switch (direction)
		{
			case 0:
			{
				// Level 3 gives three hit points, level 2 two and level 1 one. Level 1 always
				// leaves points 1 and 3 at -1, -1. Level 2 leaves point 1 at -1, -1 for directions
				// 0 to 3 and point 3 for directions 4 to 7.
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40009);

					obj.hitX1 = 34;
					obj.hitY1 = -50;
					obj.hitX2 = 24;
					obj.hitY2 = -61;
					obj.hitX3 = 5;
					obj.hitY3 = -61;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39969);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 26;
					obj.hitY2 = -59;
					obj.hitX3 = 9;
					obj.hitY3 = -60;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39937);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 26;
					obj.hitY2 = -60;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				// Stored after the level branches, so the facing updates even when no level
				// matched.
				obj.direction = direction;
				return;
			}
			case 1:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40010);

					obj.hitX1 = 26;
					obj.hitY1 = -26;
					obj.hitX2 = 43;
					obj.hitY2 = -32;
					obj.hitX3 = 48;
					obj.hitY3 = -41;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39970);
					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 32;
					obj.hitY2 = -29;
					obj.hitX3 = 39;
					obj.hitY3 = -38;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39938);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 44;
					obj.hitY2 = -30;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 2:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40008);

					obj.hitX1 = 12;
					obj.hitY1 = -10;
					obj.hitX2 = 27;
					obj.hitY2 = -14;
					obj.hitX3 = 37;
					obj.hitY3 = -26;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39968);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 27;
					obj.hitY2 = -14;
					obj.hitX3 = 38;
					obj.hitY3 = -26;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39936);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = 28;
					obj.hitY2 = -12;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 3:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40013);
					obj.hitX1 = -30;
					obj.hitY1 = -13;
					obj.hitX2 = -2;
					obj.hitY2 = -11;
					obj.hitX3 = 24;
					obj.hitY3 = -13;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39973);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -2;
					obj.hitY2 = -12;
					obj.hitX3 = 24;
					obj.hitY3 = -15;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39941);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -2;
					obj.hitY2 = -12;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 4:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40012);

					obj.hitX1 = -46;
					obj.hitY1 = -20;
					obj.hitX2 = -30;
					obj.hitY2 = -14;
					obj.hitX3 = -11;
					obj.hitY3 = -8;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39972);
					obj.hitX1 = -40;
					obj.hitY1 = -27;
					obj.hitX2 = -31;
					obj.hitY2 = -13;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39940);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -30;
					obj.hitY2 = -13;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 5:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40014);

					obj.hitX1 = -52;
					obj.hitY1 = -39;
					obj.hitX2 = -46;
					obj.hitY2 = -31;
					obj.hitX3 = -31;
					obj.hitY3 = -23;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39974);
					obj.hitX1 = -46;
					obj.hitY1 = -40;
					obj.hitX2 = -46;
					obj.hitY2 = -30;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39942);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -45;
					obj.hitY2 = -31;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 6:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40015);

					obj.hitX1 = -15;
					obj.hitY1 = -65;
					obj.hitX2 = -28;
					obj.hitY2 = -61;
					obj.hitX3 = -38;
					obj.hitY3 = -51;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39975);
					obj.hitX1 = -10;
					obj.hitY1 = -62;
					obj.hitX2 = -30;
					obj.hitY2 = -61;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39943);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -28;
					obj.hitY2 = -60;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
			case 7:
			{
				if (obj.level == 3)
				{
					obj.anim = obj.switchAnim(obj.anim, 40011);

					obj.hitX1 = 27;
					obj.hitY1 = -56;
					obj.hitX2 = -1;
					obj.hitY2 = -69;
					obj.hitX3 = -31;
					obj.hitY3 = -57;
					obj.hitFrame = 4;
				}
				else if (obj.level == 2)
				{
					obj.anim = obj.switchAnim(obj.anim, 39971);

					obj.hitX1 = 28;
					obj.hitY1 = -54;
					obj.hitX2 = -1;
					obj.hitY2 = -69;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				else if (obj.level == 1)
				{
					obj.anim = obj.switchAnim(obj.anim, 39939);

					obj.hitX1 = -1;
					obj.hitY1 = -1;
					obj.hitX2 = -2;
					obj.hitY2 = -70;
					obj.hitX3 = -1;
					obj.hitY3 = -1;
					obj.hitFrame = 4;
				}
				obj.direction = direction;
				return;
			}
		}
	}
	
	/**
	 * Same layout as the archer idle setter: ids 18528 to 18535 in the same direction order, each
	 * 8 above the shaman going id.
	 */
	public static void setIdleGoblinShamanAnim(Unit obj)
	{
		obj.animState = 4;
		switch (obj.direction)
		{
			case 0:
				obj.anim = obj.switchAnim(obj.anim, 18529);

				return;
			case 1:
				obj.anim = obj.switchAnim(obj.anim, 18530);

				return;
			case 2:
				obj.anim = obj.switchAnim(obj.anim, 18528);

				return;
			case 3:
				obj.anim = obj.switchAnim(obj.anim, 18533);

				return;
			case 4:
				obj.anim = obj.switchAnim(obj.anim, 18532);

				return;
			case 5:
				obj.anim = obj.switchAnim(obj.anim, 18534);

				return;
			case 6:
				obj.anim = obj.switchAnim(obj.anim, 18535);

				return;
			case 7:
				obj.anim = obj.switchAnim(obj.anim, 18531);

				return;
		}
		Main.logDebug("!!!!!!!!!!setIdleGoblinShamanAnim=" + obj.direction);
	}
	
	/**
	 * Champion idle ids 18560 to 18567 follow the same direction order as the other idle setters;
	 * out-of-range directions only log.
	 */
	public static void setIdleGoblinChampionAnim(Unit obj)
	{
		obj.animState = 4;
		switch (obj.direction)
		{
			case 0:
				obj.anim = obj.switchAnim(obj.anim, 18561);

				return;
			case 1:
				obj.anim = obj.switchAnim(obj.anim, 18562);

				return;
			case 2:
				obj.anim = obj.switchAnim(obj.anim, 18560);

				return;
			case 3:
				obj.anim = obj.switchAnim(obj.anim, 18565);

				return;
			case 4:
				obj.anim = obj.switchAnim(obj.anim, 18564);

				return;
			case 5:
				obj.anim = obj.switchAnim(obj.anim, 18566);

				return;
			case 6:
				obj.anim = obj.switchAnim(obj.anim, 18567);

				return;
			case 7:
				obj.anim = obj.switchAnim(obj.anim, 18563);

				return;
		}
		Main.logDebug("!!!!!!!!!!setIdleGoblinChampionAnim=" + obj.direction);
	}
	
	/**
	 * Shaman going ids 18520 to 18527 use the archer's direction order, and each case stores
	 * obj.direction for the idle setter.
	 */
	public static void setGoingGoblinShamanAnim(Unit obj)
	{
		final int direction = getFacingDirection(obj);
		obj.animState = 5;
		switch (direction)
		{
			case 0:
				obj.anim = obj.switchAnim(obj.anim, 18521);
				
				obj.direction = 0;
				return;
			case 1:
				obj.anim = obj.switchAnim(obj.anim, 18522);
				
				obj.direction = 1;
				return;
			case 2:
				obj.anim = obj.switchAnim(obj.anim, 18520);
				
				obj.direction = 2;
				return;
			case 3:
				obj.anim = obj.switchAnim(obj.anim, 18525);
				
				obj.direction = 3;
				return;
			case 4:
				obj.anim = obj.switchAnim(obj.anim, 18524);
				
				obj.direction = 4;
				return;
			case 5:
				obj.anim = obj.switchAnim(obj.anim, 18526);
				
				obj.direction = 5;
				return;
			case 6:
				obj.anim = obj.switchAnim(obj.anim, 18527);
				
				obj.direction = 6;
				return;
			case 7:
				obj.anim = obj.switchAnim(obj.anim, 18523);
				
				obj.direction = 7;
				return;
		}
		Main.logDebug("!!!!!!!!!!setGoingGoblinShamanAnim=" + direction);
	}
	
	/**
	 * Only 1 and 3 are handled; any other value leaves obj unchanged.
	 */
	public static void setState(Unit obj, int state)
	{
		switch(state)
		{
			case 1:
				// Case 1 drops the current enemy, so a later isTargetInRange returns false until a
				// new enemy is assigned.
				obj.enemy =null;
				obj.state = 4;
				obj.mode = 1;
				obj.wanderFlag = 1;
				// Gives each unit its own delay between 10 and 100 from Main.randomRange.
				obj.waitTimer = Main.randomRange(10, 100);
				break;
			case 3:
				// Case 3 clears both destination coordinates to -1 and moves to state 8, the only
				// state in which setAttackAnim picks an attack animation.
				obj.destY = -1;
				obj.destX = -1;
				obj.state = 8;
				obj.mode = 3;
				break;
		}
	}

}
