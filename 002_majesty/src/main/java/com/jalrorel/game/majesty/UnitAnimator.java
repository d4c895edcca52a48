/*
 * Chooses, per unit kind and per direction code 0 to 7, the attack, walk or idle animation for a
 * Unit, and writes that choice and its timing straight onto the unit passed in. The attack setters
 * take the direction as an argument and act only when the unit has a leader and its state equals
 * 8; they set frameTimer to 8, swap in the attack animation for that direction, copy the matching
 * blast column, row and tile (the shaman setter copies only the tile) and store the direction in
 * facing2. The walk setters ask ObjectFilter.getMoveDirection for the direction, set frameTimer to
 * 5 and also store the direction in facing2. The idle setters take no direction: they switch on
 * facing2 with frameTimer 4, so they show the pose left by the last walk or attack call. Every
 * animation change goes through the unit's ensureAnimation, which receives the current animation
 * and whose return value replaces it. setCollectAnim turns the unit toward its target before
 * handing off to ObjectFilter.setIdleAnim.
 */
package com.jalrorel.game.majesty;

/**
 * All methods are static and receive the unit as a parameter, so the class holds no per-unit
 * state; every result is written onto the Unit that was passed in, and calling order matters only
 * through the fields those methods share on that unit, chiefly facing2.
 */
public class UnitAnimator implements AnimationHolder {

	/**
	 * Public and static, so a single array is shared by every user of the class, and any code can
	 * replace the reference.
	 */
	public static int[] animIndices; 

	/**
	 * Public and static like the field above, so one array is shared program-wide and can be
	 * reassigned from anywhere.
	 */
	public static int[] attackFrameIds;
	
	/**
	 * Switches a unit to the champion attack pose for a direction from 0 to 7. A null leader logs
	 * a message and returns, and any state other than 8 returns without changes. Example: with a
	 * leader, state 8 and direction 3, the unit ends with frameTimer 8, the championAttack3
	 * animation, blastCol, blastRow and blastTile taken from the entries with suffix 3, and
	 * facing2 equal to 3.
	 */
	public static void setChampionAttackAnim(Unit obj, int direction)
	{
		// The leader check runs before the state check, so a unit with no leader is logged even
		// when its state is not 8.
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackGoblinChampionAnim  obj.enemy == null");
			return;
		}
		// Only state 8 is handled; a unit in any other state gets no change at all, not even to
		// frameTimer.
		if(obj.state == 8)
			{
				// frameTimer is set before the switch, and the switch has no default case, so a
				// direction outside 0 to 7 still leaves frameTimer at 8 while animation, blast
				// values and facing2 keep their old values, and nothing is logged.
				obj.frameTimer=8;
				switch (direction)
				{
				case 0:
				    {
				    // ensureAnimation receives the current animation and its return value becomes
				    // the new one; the blast column, row and tile copied next come from the same
				    // direction index, so the four values stay a matched set for that direction.
				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack0);
				    obj.blastCol=AnimIds.championAttackBlastCol0;
				    obj.blastRow=AnimIds.championAttackBlastRow0;
				    obj.blastTile=AnimIds.championAttackBlastTile0;
				    // Storing the direction in facing2 makes a later idle setter, which switches
				    // on facing2, face the same way the attack did.
				    obj.facing2 = direction;
					break;
					}
				case 1: 	
				    {
					 
				    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.championAttack1);
					obj.blastCol=AnimIds.championAttackBlastCol1;
					obj.blastRow=AnimIds.championAttackBlastRow1;
				    obj.blastTile=AnimIds.championAttackBlastTile1;
				    obj.facing2 = direction;
				    break;
				    }
				case 2:
	 			    {

				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack2);
					obj.blastCol=AnimIds.championAttackBlastCol2;
					obj.blastRow=AnimIds.championAttackBlastRow2;
					obj.blastTile=AnimIds.championAttackBlastTile2;
				    obj.facing2 = direction;
				    break;
	 			    }
				case 3: 
				    {

				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack3);
					obj.blastCol=AnimIds.championAttackBlastCol3;
					obj.blastRow=AnimIds.championAttackBlastRow3;
				    obj.blastTile=AnimIds.championAttackBlastTile3;
				    obj.facing2 = direction;
				    break;
				    }
				case 4:
					{
				
				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack4);
					obj.blastCol=AnimIds.championAttackBlastCol4;
					obj.blastRow=AnimIds.championAttackBlastRow4;
				    obj.blastTile=AnimIds.championAttackBlastTile4;						    
				    obj.facing2 = direction;
				    break;
					}
				case 5:
					{
 
				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack5);
					obj.blastCol=AnimIds.championAttackBlastCol5;
					obj.blastRow=AnimIds.championAttackBlastRow5;
				    obj.blastTile=AnimIds.championAttackBlastTile5;
				    obj.facing2 = direction;
				    break;
				    }
				case 6: 
		  			{

				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack6);
					obj.blastCol=AnimIds.championAttackBlastCol6;
					obj.blastRow=AnimIds.championAttackBlastRow6;
				    obj.blastTile=AnimIds.championAttackBlastTile6;
				    obj.facing2 = direction;
				    break;
		  			}
				case 7:
					{
 
				    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.championAttack7);
					obj.blastCol=AnimIds.championAttackBlastCol7;
					obj.blastRow=AnimIds.championAttackBlastRow7;
				    obj.blastTile=AnimIds.championAttackBlastTile7;
				    obj.facing2 = direction;
					break;
					}

				}
			}
	}

	/**
	 * Picks the skeleton idle animation from the facing2 already stored on the unit rather than
	 * from a passed direction, so it shows whichever way the last walk or attack setter left the
	 * unit; facing2 itself is not changed here.
	 */
	public static void setSkeletonIdleAnim(Unit obj)
	{
		// Assigned before the switch, so even an out-of-range facing2 that only gets logged still
		// resets frameTimer to 4.
		obj.frameTimer=4;
		switch(obj.facing2)
			{
			case 0:  
		    	{
				  
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle0);
				break; 
				}
			case 1: 	
				{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle1);
				break;
				}
			case 2: 
	 			{
 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle2);
				break;
	 			}
			case 3: 
		    	{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle3);
				break; 
				}
			case 4:
				{
  				
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle4);
				break;
				}
			case 5:
 			{
						
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle5);
			break;
			}
			case 6: 
	  			{
				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle6);
			break;
	  			}
			case 7:
				{
			 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.skeletonIdle7);
				break; 
				}
			default:
				// A facing outside 0 to 7 is logged with its value and the current animation is
				// left in place.
				Main.logMessage("!!!!!!!!!!setIdleSkeletAnim=" + obj.facing2);
				break;
			}			
		}
	
	/**
	 * Archer version of the attack setter, with the same guards and layout as the champion one: a
	 * null leader logs and returns, a state other than 8 does nothing, and a direction from 0 to 7
	 * sets frameTimer 8, the archer attack animation, the blast column, row and tile for that
	 * direction, and facing2.
	 */
	public static void setArcherAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackGoblinArcherAnim  obj.enemy == null");
			return;
		}
		if(obj.state == 8)
		{
			// A direction outside 0 to 7 matches no case and there is no default, so this
			// frameTimer write is the only change that call makes.
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
			    // Example: direction 0 pairs archerAttack0 with archerAttackBlastCol0,
			    // archerAttackBlastRow0 and archerAttackBlastTile0; each case keeps the same
			    // suffix on all four values so the animation and its blast position stay matched.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack0);
			    obj.blastCol=AnimIds.archerAttackBlastCol0;
			    obj.blastRow=AnimIds.archerAttackBlastRow0;
			    obj.blastTile=AnimIds.archerAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
 
			    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.archerAttack1);
				obj.blastCol=AnimIds.archerAttackBlastCol1;
				obj.blastRow=AnimIds.archerAttackBlastRow1;
			    obj.blastTile=AnimIds.archerAttackBlastTile1;
			    obj.facing2 = direction;
			    break;
			    }
			case 2: 
 			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack2);
				obj.blastCol=AnimIds.archerAttackBlastCol2;
				obj.blastRow=AnimIds.archerAttackBlastRow2;
				obj.blastTile=AnimIds.archerAttackBlastTile2;
			    obj.facing2 = direction;
			    break;
 			    }
			case 3: 
			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack3);
				obj.blastCol=AnimIds.archerAttackBlastCol3;
				obj.blastRow=AnimIds.archerAttackBlastRow3;
			    obj.blastTile=AnimIds.archerAttackBlastTile3;
			    obj.facing2 = direction;
			    break;
			    }
			case 4:
				{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack4);
				obj.blastCol=AnimIds.archerAttackBlastCol4;
				obj.blastRow=AnimIds.archerAttackBlastRow4;
			    obj.blastTile=AnimIds.archerAttackBlastTile4;						    
			    obj.facing2 = direction;
			    break;
				}
			case 5:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack5);
				obj.blastCol=AnimIds.archerAttackBlastCol5;
				obj.blastRow=AnimIds.archerAttackBlastRow5;
			    obj.blastTile=AnimIds.archerAttackBlastTile5;
			    obj.facing2 = direction;
			    break;
			    }
			case 6: 
	  			{

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack6);
				obj.blastCol=AnimIds.archerAttackBlastCol6;
				obj.blastRow=AnimIds.archerAttackBlastRow6;
			    obj.blastTile=AnimIds.archerAttackBlastTile6;
			    obj.facing2 = direction;
			    break;
	  			}
			case 7:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.archerAttack7);
				obj.blastCol=AnimIds.archerAttackBlastCol7;
				obj.blastRow=AnimIds.archerAttackBlastRow7;
			    obj.blastTile=AnimIds.archerAttackBlastTile7;
			    obj.facing2 = direction;
				break;
				}

			}
		}

	}
	
	/**
	 * Chooses the vampire walking animation from the direction ObjectFilter.getMoveDirection
	 * returns for the unit and records that direction in facing2, so the idle and collect logic
	 * later see the same heading. Unlike the attack setters there is no leader or state guard; any
	 * unit passed in is updated.
	 */
	public static void setVampireWalkAnim(Unit obj)
	{
		int direction;

		// The direction is read once and the same value drives both the animation choice and the
		// facing2 written in the matching case.
		direction = ObjectFilter.getMoveDirection(obj);
		// frameTimer 5 is set before the switch, so it changes even when the direction turns out
		// to be out of range.
		obj.frameTimer=5;

		switch(direction)
		{
		case 0:  
	    	{
			  
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk0);
			// Each case writes the literal index it matched, so facing2 ends equal to the
			// direction for 0 to 7; the default case logs and leaves facing2 untouched.
			obj.facing2 = 0;
			break; 
			}
		case 1: 	
			{
		
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk1);
			obj.facing2 = 1;
			break;
			}
		case 2: 
 			{

			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk2);
			obj.facing2 = 2;
			break;
 			}
		case 3: 
	    	{
			
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk3);
			obj.facing2 = 3;
			break; 
			}
		case 4:
			{
  				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk4);
			obj.facing2 = 4;
			break;
			}
		case 5:
			{
						
		    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk5);
		    obj.facing2 = 5;
			break;
			}
		case 6: 
  			{
				
		   	obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk6);
		   	obj.facing2 = 6;
		   	break;
  			}
		case 7:
			{
			 
		    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireWalk7);
		    obj.facing2 = 7;
			break; 
			}
		default:
			// A move direction outside 0 to 7 is logged with its value; the unit keeps its
			// previous animation and facing.
			Main.logMessage("!!!!!!!!!!setGoingVampireAnim=" + direction);
			break;
		}

	}
	
	
	/**
	 * Shaman version of the attack setter. It copies only blastTile for the direction; blastCol
	 * and blastRow are not written here, so they keep whatever values the unit already held from
	 * earlier calls.
	 */
	public static void setShamanAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackGoblinShamanAnim  obj.enemy == null");
			return;
		}
		// With a leader present but a state other than 8, the method returns without touching the
		// unit.
		if(obj.state == 8)
		{
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
 
			    // Example: direction 5 gives frameTimer 8, the shamanAttack5 animation, blastTile
			    // from shamanAttackBlastTile5 and facing2 5.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack0);
				obj.blastTile=AnimIds.shamanAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
 
			    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.shamanAttack1);
				obj.blastTile=AnimIds.shamanAttackBlastTile1;
			    obj.facing2 = direction;
			    break;
			    }
			case 2:
 			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack2);
				obj.blastTile=AnimIds.shamanAttackBlastTile2;
			    obj.facing2 = direction;
			    break;
 			    }
			case 3: 
			    {				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack3);
				obj.blastTile=AnimIds.shamanAttackBlastTile3;
			    obj.facing2 = direction;
			    break;
			    }
			case 4:
			{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack4);
				obj.blastTile=AnimIds.shamanAttackBlastTile4;						    
			    obj.facing2 = direction;
			    break;
			}
			case 5:
			{
 

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack5);
				obj.blastTile=AnimIds.shamanAttackBlastTile5;
			    obj.facing2 = direction;
			    break;
			}
			case 6: 
			{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack6);
				obj.blastTile=AnimIds.shamanAttackBlastTile6;
			    obj.facing2 = direction;
			    break;
			}
			case 7:
			{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.shamanAttack7);
				obj.blastTile=AnimIds.shamanAttackBlastTile7;
			    obj.facing2 = direction;
				break;
			}

			}
		}
		
	}

	/**
	 * Chooses among eight vampire idle animations by the stored facing2 and sets frameTimer to 4.
	 * The facing is only read, so it stays as the last walk or attack setter stored it.
	 */
	public static void setVampireIdleAnim(Unit obj)
	{
		obj.frameTimer=4;
		switch(obj.facing2)
		{
		case 0:  
	    	{
			  
			obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle0);
			break; 
			}
		case 1: 	
			{
		
			obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle1);
			break;
			}
		case 2: 
 			{

			obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle2);
			break;
 			}
		case 3: 
	    	{
			
			obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle3);
			break; 
			}
		case 4:
			{
  				
			obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle4);
			break;
			}
		case 5:
			{
						
		    obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle5);
			break;
			}
		case 6: 
  			{
				
		    obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle6);
			break;
  			}
		case 7:
			{
			 
		    obj.animation = obj.animation = obj.ensureAnimation(obj.animation, AnimIds.vampireIdle7);
			break; 
			}
		default:
			// An unexpected facing is logged and the animation is left as it was, though
			// frameTimer has already become 4.
			Main.logMessage("!!!!!!!!!!setIdleVampireAnim=" + obj.facing2);
			break;
		}			
	}
	
	/**
	 * Golem attack setter with the same flow as the others: no leader logs and returns, a state
	 * other than 8 returns without changes, and for state 8 the direction picks the golem attack
	 * animation, its blast column, row and tile, and becomes facing2.
	 */
	public static void setGolemAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackGolemAnim  obj.enemy == null");
			return;
		}
		if(obj.state == 8)
		{
			// Written before the switch, so an out-of-range direction changes only frameTimer and
			// leaves every other field as it was.
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
				
			    // Example: direction 2 selects golemAttack2 and the golem blast values with suffix
			    // 2, then sets facing2 to 2.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack0);
			    obj.blastCol=AnimIds.golemAttackBlastCol0;
			    obj.blastRow=AnimIds.golemAttackBlastRow0;
			    obj.blastTile=AnimIds.golemAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.golemAttack1);
				obj.blastCol=AnimIds.golemAttackBlastCol1;
				obj.blastRow=AnimIds.golemAttackBlastRow1;
			    obj.blastTile=AnimIds.golemAttackBlastTile1;
			    obj.facing2 = direction;
			    break;
			    }
			case 2: 
 			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack2);
				obj.blastCol=AnimIds.golemAttackBlastCol2;
				obj.blastRow=AnimIds.golemAttackBlastRow2;
				obj.blastTile=AnimIds.golemAttackBlastTile2;
			    obj.facing2 = direction;
			    break;
 			    }
			case 3: 
			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack3);
				obj.blastCol=AnimIds.golemAttackBlastCol3;
				obj.blastRow=AnimIds.golemAttackBlastRow3;
			    obj.blastTile=AnimIds.golemAttackBlastTile3;
			    obj.facing2 = direction;
			    break;
			    }
			case 4:
				{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack4);
				obj.blastCol=AnimIds.golemAttackBlastCol4;
				obj.blastRow=AnimIds.golemAttackBlastRow4;
			    obj.blastTile=AnimIds.golemAttackBlastTile4;						    
			    obj.facing2 = direction;
			    break;
				}
			case 5:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack5);
				obj.blastCol=AnimIds.golemAttackBlastCol5;
				obj.blastRow=AnimIds.golemAttackBlastRow5;
			    obj.blastTile=AnimIds.golemAttackBlastTile5;
			    obj.facing2 = direction;
			    break;
			    }
			case 6: 
	  			{

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack6);
				obj.blastCol=AnimIds.golemAttackBlastCol6;
				obj.blastRow=AnimIds.golemAttackBlastRow6;
			    obj.blastTile=AnimIds.golemAttackBlastTile6;
			    obj.facing2 = direction;
			    break;
	  			}
			case 7:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.golemAttack7);
				obj.blastCol=AnimIds.golemAttackBlastCol7;
				obj.blastRow=AnimIds.golemAttackBlastRow7;
			    obj.blastTile=AnimIds.golemAttackBlastTile7;
			    obj.facing2 = direction;
				break;
				}

			}
		}
	}
	
	/**
	 * Zombie walk setter: reads the move direction from ObjectFilter.getMoveDirection, sets
	 * frameTimer 5, and for directions 0 to 7 swaps in the zombie walk animation and stores the
	 * direction in facing2 for later idle calls.
	 */
	public static void setZombieWalkAnim(Unit obj)
	{
		int direction;

		// No guard on leader or state, so the walk pose is applied whenever this is called,
		// whatever the unit is doing.
		direction = ObjectFilter.getMoveDirection(obj);
		obj.frameTimer=5;

		switch(direction)
			{
			case 0:  
		    	{
				  
				// facing2 is written alongside the animation in each case, so the zombie idle
				// setter that switches on facing2 will face the way the unit last walked.
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk0);
				obj.facing2 = 0;
				break; 
				}
			case 1: 	
				{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk1);
				obj.facing2 = 1;
				break;
				}
			case 2: 
	 			{
 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk2);
				obj.facing2 = 2;
				break;
	 			}
			case 3: 
		    	{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk3);
				obj.facing2 = 3;
				break; 
				}
			case 4:
				{
  				
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk4);
				obj.facing2 = 4;
				break;
				}
			case 5:
 			{
						
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk5);
			obj.facing2 = 5; 
			break;
			}
			case 6: 
	  			{
				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk6);
			obj.facing2 = 6;
			break;
	  			}
			case 7:
				{
			 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieWalk7);
				obj.facing2 = 7;
				break; 
				}
			default:
				// An out-of-range direction is logged and both animation and facing2 stay
				// unchanged, while frameTimer is already 5.
				Main.logMessage("!!!!!!!!!!setGoingZombieAnim=" + direction);
				break;
			}
	}
	
	/**
	 * Rat attack setter. A null leader logs and returns; otherwise only state 8 applies the rat
	 * attack animation, blast column, row and tile, and facing2 for direction 0 to 7.
	 */
	public static void setRatAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackRatAnim  obj.enemy == null");
			return;
		}
		if(obj.state == 8)
		{
			// Set before the switch; a direction with no matching case still resets frameTimer to
			// 8 and logs nothing.
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
				
			    // Example: direction 6 ends with ratAttack6, the rat blast values with suffix 6
			    // and facing2 6.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack0);
			    obj.blastCol=AnimIds.ratAttackBlastCol0;
			    obj.blastRow=AnimIds.ratAttackBlastRow0;
			    obj.blastTile=AnimIds.ratAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.ratAttack1);
				obj.blastCol=AnimIds.ratAttackBlastCol1;
				obj.blastRow=AnimIds.ratAttackBlastRow1;
			    obj.blastTile=AnimIds.ratAttackBlastTile1;
			    obj.facing2 = direction;
				break;				    
			    }
			case 2: 
 			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack2);
				obj.blastCol=AnimIds.ratAttackBlastCol2;
				obj.blastRow=AnimIds.ratAttackBlastRow2;
				obj.blastTile=AnimIds.ratAttackBlastTile2;
			    obj.facing2 = direction;
				break;
 			    }
			case 3: 
			    {

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack3);
				obj.blastCol=AnimIds.ratAttackBlastCol3;
				obj.blastRow=AnimIds.ratAttackBlastRow3;
			    obj.blastTile=AnimIds.ratAttackBlastTile3;
			    obj.facing2 = direction;
				break;				    
			    }
			case 4:
				{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack4);
				obj.blastCol=AnimIds.ratAttackBlastCol4;
				obj.blastRow=AnimIds.ratAttackBlastRow4;
			    obj.blastTile=AnimIds.ratAttackBlastTile4;						    
			    obj.facing2 = direction;
				break;				    
				}
			case 5:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack5);
				obj.blastCol=AnimIds.ratAttackBlastCol5;
				obj.blastRow=AnimIds.ratAttackBlastRow5;
			    obj.blastTile=AnimIds.ratAttackBlastTile5;
			    obj.facing2 = direction;
				break;				    
			    }
			case 6: 
	  			{

			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack6);
				obj.blastCol=AnimIds.ratAttackBlastCol6;
				obj.blastRow=AnimIds.ratAttackBlastRow6;
			    obj.blastTile=AnimIds.ratAttackBlastTile6;
			    obj.facing2 = direction;
				break;				    
	  			}
			case 7:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.ratAttack7);
				obj.blastCol=AnimIds.ratAttackBlastCol7;
				obj.blastRow=AnimIds.ratAttackBlastRow7;
			    obj.blastTile=AnimIds.ratAttackBlastTile7;
			    obj.facing2 = direction;
				break;				    
				}

			}
		}
	}
	
	/**
	 * Zombie idle setter: switches on the stored facing2 to pick one of eight zombie idle
	 * animations and sets frameTimer to 4, without changing facing2.
	 */
	public static void setZombieIdleAnim(Unit obj)
	{
		// Runs before the switch, so it applies even when the facing is invalid and only a log
		// message follows.
		obj.frameTimer=4;
		switch(obj.facing2)
			{
			case 0:  
		    	{
				  
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle0);
				break; 
				}
			case 1: 	
				{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle1);
				break;
				}
			case 2: 
	 			{
 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle2);
				break;
	 			}
			case 3: 
		    	{
			
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle3);
				break; 
				}
			case 4:
				{
  				
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle4);
				break;
				}
			case 5:
				{
						
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle5);
			break;
			}
			case 6: 
	  			{
				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle6);
			break;
	  			}
			case 7:
				{
			 
				obj.animation = obj.ensureAnimation(obj.animation, AnimIds.zombieIdle7);
				break; 
				}
			default:
				// A facing outside 0 to 7 is logged and the animation stays as it was.
				Main.logMessage("!!!!!!!!!!setIdleZombieAnim=" + obj.facing2);
				break;
			}
	}
	
	/**
	 * Paladin attack setter, same pattern as the others: it needs a non-null leader and state 8,
	 * then sets frameTimer 8 and, for direction 0 to 7, the paladin attack animation, blast
	 * column, row and tile, and facing2.
	 */
	public static void setPaladinAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackPaladinAnim  obj.enemy == null");
			return;
		}
		// Any state other than 8 leaves the unit completely unchanged.
		if(obj.state == 8)
		{
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
				
			    // Example: direction 4 gives paladinAttack4, the paladin blast column, row and
			    // tile with suffix 4, and facing2 4.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack0);
			    obj.blastCol=AnimIds.paladinAttackBlastCol0;
			    obj.blastRow=AnimIds.paladinAttackBlastRow0;
			    obj.blastTile=AnimIds.paladinAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
 
			    obj.animation = obj.ensureAnimation(obj.animation,AnimIds.paladinAttack1);
				obj.blastCol=AnimIds.paladinAttackBlastCol1;
				obj.blastRow=AnimIds.paladinAttackBlastRow1;
			    obj.blastTile=AnimIds.paladinAttackBlastTile1;
			    obj.facing2 = direction;
			    break;
			    }
			case 2: 
 			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack2);
				obj.blastCol=AnimIds.paladinAttackBlastCol2;
				obj.blastRow=AnimIds.paladinAttackBlastRow2;
				obj.blastTile=AnimIds.paladinAttackBlastTile2;
			    obj.facing2 = direction;
			    break;
 			    }
			case 3: 
			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack3);
				obj.blastCol=AnimIds.paladinAttackBlastCol3;
				obj.blastRow=AnimIds.paladinAttackBlastRow3;
			    obj.blastTile=AnimIds.paladinAttackBlastTile3;
			    obj.facing2 = direction;
			    break;
			    }
			case 4:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack4);
				obj.blastCol=AnimIds.paladinAttackBlastCol4;
				obj.blastRow=AnimIds.paladinAttackBlastRow4;
			    obj.blastTile=AnimIds.paladinAttackBlastTile4;						    
			    obj.facing2 = direction;
			    break;
				}
			case 5:
				{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack5);
				obj.blastCol=AnimIds.paladinAttackBlastCol5;
				obj.blastRow=AnimIds.paladinAttackBlastRow5;
			    obj.blastTile=AnimIds.paladinAttackBlastTile5;
			    obj.facing2 = direction;
			    break;
			    }
			case 6: 
	  			{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack6);
				obj.blastCol=AnimIds.paladinAttackBlastCol6;
				obj.blastRow=AnimIds.paladinAttackBlastRow6;
			    obj.blastTile=AnimIds.paladinAttackBlastTile6;
			    obj.facing2 = direction;
			    break;
	  			}
			case 7:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.paladinAttack7);
				obj.blastCol=AnimIds.paladinAttackBlastCol7;
				obj.blastRow=AnimIds.paladinAttackBlastRow7;
			    obj.blastTile=AnimIds.paladinAttackBlastTile7;
			    obj.facing2 = direction;
				break;
				}

			}
		}

	}
	
	/**
	 * Troll walk setter: takes the direction from ObjectFilter.getMoveDirection, sets frameTimer
	 * 5, and for 0 to 7 applies the troll walk animation and stores that direction in facing2.
	 */
	public static void setTrollWalkAnim(Unit obj)
	{
		int direction;

		// The move direction is computed here rather than passed in, so callers only supply the
		// unit.
		direction = ObjectFilter.getMoveDirection(obj);
		obj.frameTimer=5;

		switch(direction)
		{
		case 0:  
	    	{
			  
			// Writing facing2 with the animation lets setIdleTrollAnim, which switches on facing2,
			// keep the same heading when the troll stops.
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk0);
			obj.facing2 = 0;
			break; 
			}
		case 1: 	
			{
		
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk1);
			obj.facing2 = 1;
			break;
			}
		case 2: 
 			{
 
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk2);
			obj.facing2 = 2;
			break;
 			}
		case 3: 
	    	{
			
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk3);
			obj.facing2 = 3;
			break; 
			}
		case 4:
			{
  				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk4);
			obj.facing2 = 4;
			break;
			}
		case 5:
 			{
						
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk5);
			obj.facing2 = 5;
			break;
			}
		case 6: 
  			{
				
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk6);
			obj.facing2 = 6;
			break;
  			}
		case 7:
			{
			 
			obj.animation = obj.ensureAnimation(obj.animation, AnimIds.trollWalk7);
			obj.facing2 = 7;
			break; 
			}
		default:
			Main.logMessage("!!!!!!!!!!setGoingTrollAnim=" + direction);
			break;
		}
	}
	
	/**
	 * Garpy attack setter. Same rules as the other attack setters: a null leader logs and returns,
	 * a state other than 8 returns without changes, and direction 0 to 7 sets the garpy attack
	 * animation, blast values and facing2.
	 */
	public static void setGarpyAttackAnim(Unit obj, int direction)
	{
		if (obj.leader == null)
		{
			Main.logMessage("!!!!!!!!!! setAttackGarpyAnim  obj.enemy == null");
			return;
		}
		if(obj.state == 8)
		{
			// frameTimer becomes 8 before the switch, so an unmatched direction still changes it.
			obj.frameTimer=8;
			obj.frameTimer=8;
						
			switch (direction)
			{
			case 0:
			    {
				
			    // Example: direction 1 selects garpyAttack1 together with the garpy blast values
			    // with suffix 1 and sets facing2 to 1.
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack0);
			    obj.blastCol=AnimIds.garpyAttackBlastCol0;
			    obj.blastRow=AnimIds.garpyAttackBlastRow0;
			    obj.blastTile=AnimIds.garpyAttackBlastTile0;
			    obj.facing2 = direction;
				break;
				}
			case 1: 	
			    {
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack1);
				obj.blastCol=AnimIds.garpyAttackBlastCol1;
				obj.blastRow=AnimIds.garpyAttackBlastRow1;
			    obj.blastTile=AnimIds.garpyAttackBlastTile1;
			    obj.facing2 = direction;
			    break;
				}
			case 2:
 			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack2);
				obj.blastCol=AnimIds.garpyAttackBlastCol2;
				obj.blastRow=AnimIds.garpyAttackBlastRow2;
				obj.blastTile=AnimIds.garpyAttackBlastTile2;
			    obj.facing2 = direction;
			    break;
 			    }
			case 3: 
			    {
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack3);
				obj.blastCol=AnimIds.garpyAttackBlastCol3;
				obj.blastRow=AnimIds.garpyAttackBlastRow3;
			    obj.blastTile=AnimIds.garpyAttackBlastTile3;
			    obj.facing2 = direction;
			    break;
			    }
			case 4:
				{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack4);
				obj.blastCol=AnimIds.garpyAttackBlastCol4;
				obj.blastRow=AnimIds.garpyAttackBlastRow4;
			    obj.blastTile=AnimIds.garpyAttackBlastTile4;						    
			    obj.facing2 = direction;
			    break;
				}
			case 5:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack5);
				obj.blastCol=AnimIds.garpyAttackBlastCol5;
				obj.blastRow=AnimIds.garpyAttackBlastRow5;
			    obj.blastTile=AnimIds.garpyAttackBlastTile5;
			    obj.facing2 = direction;
			    break;
			    }
			case 6: 
	  			{
				
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack6);
				obj.blastCol=AnimIds.garpyAttackBlastCol6;
				obj.blastRow=AnimIds.garpyAttackBlastRow6;
			    obj.blastTile=AnimIds.garpyAttackBlastTile6;
			    obj.facing2 = direction;
			    break;
	  			}
			case 7:
				{
 
			    obj.animation = obj.ensureAnimation(obj.animation, AnimIds.garpyAttack7);
				obj.blastCol=AnimIds.garpyAttackBlastCol7;
				obj.blastRow=AnimIds.garpyAttackBlastRow7;
			    obj.blastTile=AnimIds.garpyAttackBlastTile7;
			    obj.facing2 = direction;
				break;
				}
			}
		}

	}
	/**
	 * Troll idle setter: switches on the stored facing2 to choose one of the TROLL_IDLE constants
	 * and sets frameTimer to 4; facing2 is only read.
	 */
	public static void setIdleTrollAnim(Unit obj) {
		// Assigned ahead of the switch, so even the logged default path resets frameTimer.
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
		// The default is the last label, so it needs no break; an invalid facing is logged and the
		// animation is kept.
		default:
			Main.logMessage("!!!!!!!!!!setIdleTrollAnim="
					+ obj.facing2);
		}
	}

	/**
	 * Warrior attack setter. It uses an if/else-if instead of an early return, with the same
	 * effect: a null leader only logs, and otherwise only state 8 goes on to set the animation and
	 * blast values.
	 */
	public static void setAttackWarriorAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarriorAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// Set before the switch; the switch has no default, so a direction outside 0 to 7
			// changes only frameTimer.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 0 gives WARRIOR_ATTACK_0 with WARRIOR_BLAST_COL_0,
				// WARRIOR_BLAST_ROW_0 and WARRIOR_BLAST_TILE_0, and facing2 0.
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.WARRIOR_ATTACK_0);
				obj.blastCol = AnimIds.WARRIOR_BLAST_COL_0;
				obj.blastRow = AnimIds.WARRIOR_BLAST_ROW_0;
				obj.blastTile = AnimIds.WARRIOR_BLAST_TILE_0;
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
				// The last case has no break because it is the final label; control leaves the
				// switch either way.
				obj.facing2 = direction;
			}

		}
	}

	/**
	 * Dubolom walk setter: reads the move direction from ObjectFilter.getMoveDirection, sets
	 * frameTimer 5, and for 0 to 7 applies the DUBOLOM_GOING animation and stores the direction in
	 * facing2.
	 */
	public static void setGoingDubolomAnim(Unit obj) {
		int direction;
		// The direction is read once, and that one value chooses both the animation and the
		// facing2 written in the matching case.
		direction = ObjectFilter.getMoveDirection(obj);

		obj.frameTimer = 5;
		switch (direction) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.DUBOLOM_GOING_0);
			// Each case writes the literal index it matched into facing2, so setIdleDubolomAnim
			// will later pick the idle pose for the same direction.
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
	 * Warder attack setter with the else-if form: a null leader is logged and nothing changes;
	 * with a leader, only state 8 sets frameTimer 8, the warder attack animation, blast column,
	 * row and tile, and facing2.
	 */
	public static void setAttackWarderAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackWarderAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// frameTimer is written before the direction is checked, so an out-of-range direction
			// leaves only this change behind.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 7 ends with WARDER_ATTACK_7, the warder blast values with
				// suffix 7 and facing2 7.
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
	 * Dubolom idle setter: chooses the DUBOLOM_IDLE animation from the stored facing2 and sets
	 * frameTimer to 4, leaving facing2 as it is.
	 */
	public static void setIdleDubolomAnim(Unit obj) {
		// Assigned before the switch, so an invalid facing, which is only logged, still resets the
		// timer.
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
	 * Barbarian attack setter: a null leader logs; otherwise only state 8 sets frameTimer 8 and,
	 * for direction 0 to 7, the barbarian attack animation, the blast values for that direction
	 * and facing2.
	 */
	public static void setAttackBarbarianAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackBarbarianAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// With no default case, a direction outside 0 to 7 leaves this frameTimer write as the
			// only change.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 3 gives BARBARIAN_ATTACK_3 paired with the barbarian blast
				// column, row and tile with suffix 3, and facing2 3.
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
	 * Goblin walk setter: takes the move direction from ObjectFilter.getMoveDirection, sets
	 * frameTimer 5, and for 0 to 7 applies the GOBLIN_GOING animation and stores the direction in
	 * facing2.
	 */
	public static void setGoingGoblinAnim(Unit obj) {
		// The direction is computed from the unit itself, so there is no direction parameter and
		// no leader or state guard.
		int direction = ObjectFilter.getMoveDirection(obj);

		obj.frameTimer = 5;
		switch (direction) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_GOING_0);
			// facing2 is kept in step with the walk animation so setIdleGoblinAnim2, which
			// switches on facing2, keeps the same heading.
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
	 * Elf attack setter: a null leader logs and leaves the unit unchanged; otherwise only state 8
	 * applies the elf attack animation, blast column, row and tile, and facing2 for direction 0 to
	 * 7.
	 */
	public static void setAttackElfAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackElfAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// Set before the switch; a direction with no matching case changes only frameTimer and
			// logs nothing.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 5 selects ELF_ATTACK_5 with the elf blast values with suffix
				// 5 and sets facing2 to 5.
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
	 * Goblin idle setter: picks the GOBLIN_IDLE animation for the stored facing2 and sets
	 * frameTimer to 4; facing2 is only read, so it reflects the last walk or attack setter.
	 */
	public static void setIdleGoblinAnim2(Unit obj) {
		// Written before the switch so the timer is reset even when the facing is invalid and only
		// logged.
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
	 * Dwarf attack setter: a null leader logs; otherwise only state 8 sets frameTimer 8 and, for
	 * direction 0 to 7, the dwarf attack animation, blast column, row and tile, and facing2.
	 */
	public static void setAttackDwarfAnim(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackDwarfAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// Because the switch has no default, a direction outside 0 to 7 keeps the old
			// animation, blast values and facing, with only this timer changed.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 2 gives DWARF_ATTACK_2 with the dwarf blast values with
				// suffix 2, and facing2 2.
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
	 * Goblin champion walk setter: reads the move direction, sets frameTimer 5, and for 0 to 7
	 * applies the GOBLIN_CHAMPION_GOING animation and stores the direction in facing2.
	 */
	public static void setGoingGoblinChampionAnim(Unit obj) {
		int moving;
		// The same value drives the animation choice, the facing2 written in the matching case and
		// the log message for an out-of-range result.
		moving = ObjectFilter.getMoveDirection(obj);

		obj.frameTimer = 5;
		switch (moving) {
		case 0:
			obj.animation = obj.ensureAnimation(
					obj.animation, AnimIds.GOBLIN_CHAMPION_GOING_0);
			// Each case writes its own index into facing2, so idle logic that reads facing2
			// afterwards matches this heading.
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
	 * Red dragon attack setter: a null leader logs; otherwise only state 8 sets frameTimer 8 and,
	 * for direction 0 to 7, the red dragon attack animation, blast column, row and tile, and
	 * facing2.
	 */
	public static void setAttackRedDragonAnim2(Unit obj, int direction) {
		if (obj.leader == null) {
			Main.logMessage("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
		} else if (obj.state == 8) {
			// A direction outside 0 to 7 matches no case, so the only change left is this timer.
			obj.frameTimer = 8;
			switch (direction) {
			case 0:
				// Example: direction 6 gives RED_DRAGON_ATTACK_6 with the red dragon blast values
				// with suffix 6, and facing2 6.
				obj.animation = obj.ensureAnimation(
						obj.animation, AnimIds.RED_DRAGON_ATTACK_0);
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

	/**
	 * Called when a collector reaches the building it collects from: it turns toward that target
	 * and stands in its idle pose while the collection runs.
	 */
	public static void setCollectAnim(Unit obj) {
		// With a null target the facing is left as it was, and the idle call below still runs.
		if (obj.target != null) {
			// The unit's tile coordinates are passed before the target's; keep that order when
			// editing, since the result is stored straight into facing2.
			obj.facing2 = ObjectFilter.getDirection(obj.tileX, obj.tileY, obj.target.tileX, obj.target.tileY);
		}
		// facing2 is written before this call, so the idle handling runs with the updated facing
		// rather than the one left by the last walk.
		ObjectFilter.setIdleAnim(obj);
	}
}
