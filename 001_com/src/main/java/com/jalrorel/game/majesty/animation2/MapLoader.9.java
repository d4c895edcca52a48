/*
 * Holds level-wide static state and runs per-tick work on it: an insertion sort that orders active
 * objects by their collision rectangles, a timed hint sequence that acts only on level 17, and a
 * table of magic effects per unit that advances through numbered states. It also has helpers that
 * scale numbers by Game.difficulty and currentLevel. Effect data lives in parallel arrays of 400
 * entries, eight per unit slot, and finished overlay drawables are compacted by moving the last
 * live one into their place. initSprites must run before updateMagic, because it allocates every
 * array and sprite that the update reads. The hint methods share hintIndex, hintTimer, hintCounter
 * and the waiting and stopped flags: the sequence is armed, counted down each tick, paused after
 * some hints and later resumed.
 */
package com.jalrorel.game.majesty.animation2;

/**
 * Level state: sorting of game objects, tutorial hints, magic effects on units
 * and difficulty scaling.
 */
public class MapLoader implements Updatable
{
	/**
	 * Reordered by sortUnits according to each object's collision rectangle or position.
	 */
	public static ObjectList activeObjects;
	/**
	 * Walked by showHint for hint 8 to find the first object of kind 5.
	 */
	public static ObjectList enemyList;
	public static Animation hintSpriteA;
	public static Animation cursor;
	public static ObjectList secondaryObjects;
	/**
	 * Its kills count above 1 lets showHint skip hint 11.
	 */
	public static Unit hero;
	/**
	 * Together with layerY, targetX, targetY and pendingTimer, this is set by showHint from the
	 * object that hint 8 focuses on.
	 */
	static int layerX;
	static int layerY;
	static int targetX;
	static int targetY;
	static int pendingTimer;
	static Animation hintSpriteB;
	static Animation hintSpriteC;
	/**
	 * Read by every hint method, which act only on 17, and by the difficulty scalers, which exempt
	 * some levels.
	 */
	public static int currentLevel;
	/**
	 * Receives chosenUnit when effect 35 finishes in updateMagic.
	 */
	public static ObjectList candidates;
	public static GameObject chosenUnit;
	public static int scrollX;
	public static int scrollY;
	/**
	 * Ticks left before tickHint acts. showHint sets it to 125 for hints 0, 1, 7, 13 and 15 unless
	 * the sequence is stopped, and to 0 otherwise.
	 */
	static int hintTimer;
	/**
	 * When true, tickHint shows the current hint again after hintCounter passes 250, instead of
	 * moving on to the next hint.
	 */
	static boolean hintWaiting;
	/**
	 * Set by onHintDone to freeze tickHint until startHint clears it.
	 */
	static boolean hintStopped;
	static boolean hintPending;
	/**
	 * The unit that owns each of the 50 effect groups. A null entry makes updateMagic drop that
	 * slot's effects.
	 */
	static Unit[] unitSlots;
	/**
	 * Number of effects in use for each unit slot; this bounds the inner loop of updateMagic.
	 */
	static int[] slotMagicCounts;
	/**
	 * Effect arrays are indexed by unitSlot * 8 + effect number, so 400 entries cover 50 units.
	 * magicIds selects the switch case, magicStates is 1, 2 or 3 in updateMagic, and magicTimers
	 * counts the remaining ticks.
	 */
	static int[] magicIds;
	static int[] magicStates;
	static int[] magicTimers;
	static int[] actorParams;
	static Unit[] actorSources;
	/**
	 * Two overlay animations per effect slot. An animationId of -1 makes updateMagic skip
	 * advancing that animation.
	 */
	static Animation[] magicSpritesA;
	static Animation[] magicSpritesB;
	static Animation bgSprite;
	static Animation slowSprite;
	/**
	 * Up to 100 short-lived overlay animations, of which the first activeCount are live.
	 * drawPositions stores two ints for drawable i, at indices 2i and 2i+1.
	 */
	static Animation[] drawables;
	static int[] drawPositions;
	static int activeCount;
	static int hintMark;
	/**
	 * Index of the hint currently shown. resetHints sets it to -1, so the first advance made by
	 * tickHint shows hint 0.
	 */
	static int hintIndex;
	/**
	 * Ticks spent waiting on the current hint. showHint resets it to 0, and startHint may preset
	 * it to 500.
	 */
	static int hintCounter;
	/**
	 * enemyCount above 0 lets showHint skip hint 12, and collectedCount of 4 or more skips hint
	 * 10.
	 */
	public static int enemyCount = 0;
	public static int collectedCount = 0;
	/**
	 * Store key built from a byte array. sortUnits and updateMagic read a counter under this key
	 * and increment it.
	 */
	public static final String fallbackString = new String(new byte[]{102, 48, 108, 114, 106, 112});
	public static GameObject cameraTarget = null;
	/**
	 * Ticks left in alternateSpriteMode. While the mode is on, updateMagic advances slowSprite and
	 * gives effects 7 and 9 longer timers: 468 instead of 375 and 1875 instead of 1500, a factor
	 * of 1.25.
	 */
	static int cooldownTimer;
	static boolean alternateSpriteMode;

	/**
	 * Sorts the elements of {@link #activeObjects} according to the Y collision rectangle
	 * of each one of them.
	 */
	public static void sortUnits()
	{
		int sortUnitsNumber = MapLoader.activeObjects.size();
		// The counter under fallbackString is checked only when the KEY_GATE_A entry is absent or
		// positive. Once the counter exceeds 1, the method sets MenuScreen.networkEnabled, opens
		// menu 31, switches to game state 11 and returns without sorting; otherwise it stores the
		// counter plus one as a decimal string.
		String value = (String)Game.store.get(GameObject.KEY_GATE_A);
		if(value == null || Integer.parseInt(value) > 0){
			int count = Integer.parseInt((String)Game.store.get(fallbackString));
			if(count > 1){
				MenuScreen.networkEnabled = true;
				MenuScreen.openMenuById(31);
				Game.changeState(11);
				return;
			}
			++count;
			Game.store.put(fallbackString, ""+count);
		}
		
		// Insertion sort on an array copy: each element from index 1 onward is lifted out as the
		// key, and its predecessors shift one place right until one of them stops the scan.
		if ( 0 != sortUnitsNumber )
		{
			GameObject[] units = MapLoader.activeObjects.toArray();
			
			for(int examined=1; examined<sortUnitsNumber; ++examined){
				GameObject key = units[examined];
				int shifted;
				for(shifted=examined-1; shifted>=0; --shifted){
					// Stays -9999 unless the key has a complete rectangle or an all-zero one, so
					// an unusable key compares as -19998 on both sides of the test below.
					int keyBottom = -9999;
					GameObject actor = units[shifted];
					
					// Offsets default to -1, so a null object falls into the -9999 branch below
					// instead of being dereferenced.
					short offTop1 = -1;
					short offBottom1 = -1;
					short offLeft2 = -1;
					short offRight1 = -1;
					if (key != null)
					{
						offLeft2 = key.offLeft;
						offTop1 = key.offTop;
						offRight1 = key.offRight;
						offBottom1 = key.offBottom;
					}
					short offTop2 = -1;
					short offBottom2 = -1;
					short offLeft3 = -1;
					short offRight2 = -1;
					if (actor != null)
					{
						offLeft3 = actor.offLeft;
						offTop2 = actor.offTop;
						offRight2 = actor.offRight;
						offBottom2 = actor.offBottom;
					}

					// objects without a collision rectangle get a bias of 1
					int keyTop;
					int keyBias;
					// With all-zero offsets the object's own posY is used with bias 1; for
					// example, posY 100 gives 101 on both sides of the comparison.
					if ((0 == offLeft2 ) 
							&& (0 == offTop1)
							&& (0 == offRight1)
							&& (0 == offBottom1))
					{
						int offX0 = key.posX;
						keyTop = key.posY;
						keyBottom = keyTop;
						keyBias = 1;
					}
					else if((-1 != offLeft2) 
							&& (-1 != offTop1) 
							&& (-1 != offRight1) 
							&& (-1 != offBottom1))
					{
						int offX0 = key.posX + offLeft2;
						keyTop = key.posY + offTop1;
						int offX1 = key.posX + offRight1;
						keyBottom = key.posY + offBottom1;
						keyBias = 0;
					}
					else
					{
						keyTop = -9999;
						keyBias = -9999;
					}

					// Unit with index one lesser
					int compareTop;
					int compareBias;
					if ((0 == offLeft3) 
							&& (0 == offTop2) 
							&& (0 == offRight2) 
							&& (0 == offBottom2))
					{
						int offX2 = actor.posX;
						compareTop = actor.posY;
						compareBias = 1;
					}
					else if( 
							(offLeft3 != -1) 
							&& (-1 != offTop2) 
							&& (-1 != offRight2) 
							&& (-1 != offBottom2)
					)
					{
						int offX2 = actor.posX + offLeft3;
						compareTop = actor.posY + offTop2;
						int offX3 = actor.posX + offRight2;
						int offY2 = actor.posY + offBottom2;
						compareBias = 0;
					}
					else
					{
						compareTop = -9999;
						compareBias = -9999;
					}

					// The scan stops once the predecessor's value is not above either the key's
					// top or its bottom value. Example: a key at posY 100 with no rectangle yields
					// 101, so a predecessor whose rectangle top is 95 stops the scan, while one
					// with top 120 is shifted right and the key moves before it.
					if( (compareTop + compareBias) <= (keyTop + keyBias) ||
							(compareTop + compareBias) <= (keyBias + keyBottom)){
						break;
					}
					// Shifts the larger predecessor right, opening a gap for the key.
					units[shifted + 1] = actor;
				}
				
				// shifted is here either -1 or the index where the scan stopped, so the key lands
				// just after that position.
				units[(++shifted)] = key;
			}

			// Writes the sorted order back into the list.
			MapLoader.activeObjects.replaceAll(units);
		}
	}

	/**
	 * Starts the displaying of the appropriate hint according to in-level progress
	 * and player actions.
	 * @param hintIndex
	 * Represents the hint text to display
	 */
	static void showHint(int hintIndex){
		// Every hint action applies only on level 17; on other levels the call has no effect.
		if(MapLoader.currentLevel == 17){	
			// Hints 10, 11 and 12 are skipped by one when their condition is already met. The
			// raised index is not rechecked, so hint 10 with 4 items collected becomes 11 even if
			// the hero already has more than one kill.
			if(
				(hintIndex == 10 && collectedCount >= 4) || 
				(hintIndex == 11 && hero.kills > 1) || 
				(hintIndex == 12 && enemyCount > 0)){
				++hintIndex;
			}
			
			// The parameter shadows the field, so the possibly raised value is the one stored.
			MapLoader.hintCounter = 0;
			MapLoader.hintIndex = hintIndex;
			
			String title = null;
			// Title groups are 1 to 5, 6 to 7, 8 to 9, 10 to 11 and 12 to 15. Index 0 and anything
			// from 16 up fall back to the generic heading.
			if (hintIndex > 0 && hintIndex < 6){
				title = Text.getText("stHintHead0");
			}
			else if (hintIndex > 5 && hintIndex < 8){
				title = Text.getText("stHintHead1");
			}
			else if (hintIndex > 7 && hintIndex < 10){
				title = Text.getText("stHintHead2");
			}
			else if (hintIndex > 9 && hintIndex < 12){
				title = Text.getText("stHintHead3");
			}
			else if (hintIndex > 11 && hintIndex < 16){
				title = Text.getText("stHintHead4");
			}
			if(title == null){
				title = Text.getText("stHintHead");
			}
			// The text key is the index appended to the prefix; for example, hint 9 reads
			// stHintText9.
			MenuScreen.showDialog(title, Text.getText("stHintText"+hintIndex), 7, 0, true);
			// Hint 8 also makes that enemy the cameraTarget, resets the scroll and disables
			// TileMap. If no such enemy exists, none of that state changes.
			if (hintIndex == 8){
				// focus on the first enemy of kind 5
				for(ObjectList iter = MapLoader.enemyList; iter != null; iter = iter.next()){
					GameObject obj = iter.value();
					if(obj != null && obj.kind == 5){
						MapLoader.pendingTimer = 0;
						MapLoader.targetX = obj.posX;
						MapLoader.targetY = obj.posY;
						MapLoader.layerX = obj.mapX;
						MapLoader.layerY = obj.mapY;
						MapLoader.scrollX = 0;
						MapLoader.scrollY = 0;
						MapLoader.cameraTarget = obj;
						Main.logMessage("FIND_MONSTR_LAYER");
						TileMap.enabled = false;
						break;
					}
				}
			}
			
			// A return screen of 27 is replaced by 20; any other value is kept.
			MenuScreen.returnScreen = MenuScreen.returnScreen == 27 ? 20 : MenuScreen.returnScreen;
			
			// initialize the time period until which the next hint will be shown
			// (special case for certain hint indices)
			if(hintIndex == 0 || hintIndex == 1 || hintIndex == 7 || hintIndex == 13 || hintIndex == 15){ 
				// Non-waiting hints chain together: when hintTimer runs out, tickHint shows
				// hintIndex + 1. A stopped sequence gets a timer of 0.
				MapLoader.hintWaiting = false;
				if(!MapLoader.hintStopped){
					MapLoader.hintTimer = 125; 
				}
				else{
					MapLoader.hintTimer = 0;
				}
			}
			else{
				// Waiting hints stay on screen. tickHint then counts hintCounter past 250 and
				// shows the same hint again.
				MapLoader.hintWaiting = true;
				MapLoader.hintTimer = 0;
			}
		}
	}
	
	/**
	 * Initializes the used sprites and sprite-related arrays
	 */
	static void initSprites(){
		// 50 unit slots times eight effects per slot gives the 400-entry effect arrays addressed
		// by unitSlot * 8 + effect index.
		MapLoader.unitSlots = new Unit[50];
		MapLoader.slotMagicCounts = new int[50];
		MapLoader.magicIds = new int[400];
		MapLoader.magicStates = new int[400];
		MapLoader.magicTimers = new int[400];
		MapLoader.actorParams = new int[400];
		MapLoader.actorSources = new Unit[400];
		MapLoader.magicSpritesA = new Animation[400];
		MapLoader.magicSpritesB = new Animation[400];

		// Every effect slot gets its own two animation objects up front, so updateMagic can
		// advance and test them without null checks.
		for(int i=0; i< MapLoader.magicSpritesA.length; ++i){
			MapLoader.magicSpritesA[i] = new Animation(25608);
			MapLoader.magicSpritesB[i] = new Animation(25608);
		}
		
		// These sprites are created only when the matching Animation.frames entry is loaded;
		// updateMagic null-checks bgSprite before using it.
		if(Animation.frames[3] != null){
			MapLoader.bgSprite = new Animation(3132);
			MapLoader.bgSprite.setTicking(false);
		}
		if (Animation.frames[9] != null){
			MapLoader.slowSprite = new Animation(9297);
			MapLoader.slowSprite.setTicking(false);
		}

		// Two position ints for each of the 100 drawables.
		MapLoader.drawPositions = new int[200];
		MapLoader.drawables = new Animation[100];
		
		for(int i=0;i<100;++i){
			MapLoader.drawables[i] = new Animation(41033);
		}
		
		// An activeCount of 0 marks every drawable as free.
		MapLoader.activeCount = 0;
		MapLoader.hintSpriteA = new Animation(25657);
		MapLoader.cursor = new Animation(25656);
		
		if(Animation.frames[25] != null){
			MapLoader.hintSpriteB = new Animation(25652);
			MapLoader.hintSpriteB.reset();
			MapLoader.hintSpriteB.setTicking(true);
			
			MapLoader.hintSpriteC = new Animation(25651); 
			MapLoader.hintSpriteC.reset();
			MapLoader.hintSpriteC.setTicking(true);
		}

	}
	
	/**
	 * Processes a hint after all menu elements are processed
	 * @param hintIndex
	 * Represents the hint text to process
	 */
	static void onHintDone(int hintIndex) 
	{
		if(MapLoader.currentLevel == 17){
			// Only the hint currently tracked counts; a finished dialog for any other index is
			// ignored.
			if(hintIndex == MapLoader.hintIndex){
				// Hints 5, 6, 8, 9, 10, 11 and 12 pause the sequence. hintIndex moves past the
				// finished hint and hintMark records the tick, so startHint later shows the
				// following hint. Any other hint goes straight on to the next one.
				if(hintIndex == 5 || hintIndex == 12 || hintIndex == 11 || hintIndex == 6 || hintIndex == 8 || hintIndex == 9 || hintIndex == 10){
					MapLoader.hintStopped = true;
					Main.logMessage("STOP HINT PROCESS");
					++MapLoader.hintIndex;
					MapLoader.hintMark = Game.tickCount;
				}
				else{
					showHint(MapLoader.hintIndex+1);
				}
			}
		}
		
	}
	
	/**
	 * Raises a nonzero amount on difficulties 1 and 2, leaving levels 17 and 9 unchanged. A zero
	 * input and other difficulties return the input, except that difficulty 0 on level 9 halves
	 * it.
	 */
	public static final int boostByDifficulty(int aValue)
    {
        int rv;
        if (Game.difficulty == 2 && aValue != 0){
        	if(MapLoader.currentLevel == 17 || MapLoader.currentLevel == 9){
        		rv = aValue;
        	}
            else if (MapLoader.currentLevel == 10)
            {
                // On level 10 with difficulty 2, adds half the value (at least 1) but drops the
                // boost when the sum exceeds 4. For example, 3 gives 1 + 3 = 4, while 4 gives 6
                // and so returns 4.
                rv = aValue >> 1;
                if (rv == 0)
                {
                    rv = 1;
                }
                rv += aValue;
                if (rv > 4 && rv > aValue)
                {
                    rv = aValue;
                }
            }
            else
            {
                // Other levels double the value and cap it at 6: 2 gives 4, 4 gives 6, and 10 also
                // gives 6.
                rv = aValue << 1;
                if (rv > 6)
                {
                    rv = 6;
                }
            }
        }
        else if (Game.difficulty == 1 && aValue != 0){
        	if(MapLoader.currentLevel == 17 || MapLoader.currentLevel == 9){
        		rv = aValue;
        	}
            else if (MapLoader.currentLevel == 10)
            {
                // On level 10 with difficulty 1, adds a third (at least 1) with the same limit of
                // 4: 2 gives 3, while 4 gives 5 and so returns 4.
                rv = aValue / 3;
                if (rv == 0)
                {
                    rv = 1;
                }
                rv += aValue;
                if (rv > 4 && rv > aValue)
                {
                    rv = aValue;
                }
            }
            else
            {
                // Other levels add half (at least 1), limited the same way: 3 gives 4, while 5
                // gives 7 and so returns 5.
                rv = aValue >> 1;
                if (rv == 0)
                {
                    rv = 1;
                }
                rv += aValue;
                if (rv > 4 && rv > aValue)
                {
                    rv = aValue;
                }
            }
        }
        else if (Game.difficulty == 0 && MapLoader.currentLevel == 9 && aValue != 0)
        {
            // Difficulty 0 on level 9 halves the value with a floor of 1: 5 gives 2, and 1 gives
            // 1.
            rv = aValue >> 1;
            if (rv < 1)
            {
                rv = 1;
            }
        }
        else
        {
            rv = aValue;
        }
        return rv;
    }
	
	/**
	 * Applies the processed animation frames on magical effects
	 */
	static void updateMagic(){
		// slowSprite is advanced only here, once per tick while the mode lasts. The mode turns off
		// on the tick that cooldownTimer reaches 0 or below.
		if(MapLoader.alternateSpriteMode)
		{
			// count down the alternate mode
			MapLoader.cooldownTimer--;
			// advance the alternate animation frame
			MapLoader.slowSprite.advanceFrame();
			if(MapLoader.cooldownTimer <= 0)
			{
				MapLoader.alternateSpriteMode = false;
			}
		}

		if(MapLoader.activeCount > 0){
			// Finished drawables are removed by moving the last live one into their place, so
			// order is not kept. Example: with activeCount 3 and drawable 0 finished, the count
			// becomes 2, drawable 2 and its positions 4 and 5 move to index 0 and positions 0 and
			// 1, and i is stepped back so index 0 is tested again.
			for(int i=0; i<MapLoader.activeCount;++i){
				if(MapLoader.drawables[i].isFinished()){
					// move the last active drawable into the finished one's place
					--MapLoader.activeCount;

					Animation.copyAnimation4(MapLoader.drawables[MapLoader.activeCount], MapLoader.drawables[i]);

					MapLoader.drawPositions[i << 1] = MapLoader.drawPositions[MapLoader.activeCount << 1];
					MapLoader.drawPositions[(i << 1) + 1] = MapLoader.drawPositions[(MapLoader.activeCount << 1) + 1];

					--i;
				}
			}
		}
		 
		// Same counter check as in sortUnits, but keyed by KEY_GATE_B and run only while
		// Game.itemCounts[3] is positive. A counter above 1 returns before any effect is processed
		// this tick.
		if(Game.itemCounts[3] > 0){
			String value = (String)Game.store.get(GameObject.KEY_GATE_B);
			int count = Integer.parseInt(value);
			if(count > 1){
				MenuScreen.networkEnabled = true;
				MenuScreen.openMenuById(31);
				Game.changeState(11);
				return;
			}
			++count;
			Game.store.put(GameObject.KEY_GATE_B, ""+count);
			
		}

		if(MapLoader.bgSprite != null){
			MapLoader.bgSprite.advanceFrame();
		}
		 
		// Each of the 50 unit slots is scanned up to its own effect count.
		for(int actorIndex = 0; actorIndex < 50; ++actorIndex){
			for(int magicIndex = 0; magicIndex < MapLoader.slotMagicCounts[actorIndex]; ++magicIndex){

				// each unit owns eight magic slots
				final int magicSlotIndex = 
					(actorIndex << 3) + magicIndex;

				// A slot with no unit loses its effects, and the index is stepped back so the same
				// position is examined again.
				if(MapLoader.unitSlots[actorIndex] == null){
					removeMagicSlot(actorIndex, magicIndex);
				    --magicIndex;
					continue;			
				}

				// Effects continue while the unit is not gone. For a gone unit, only ids 2, 5, 8,
				// 10, 18, 20 and 36 continue; any other effect is reverted and removed in the else
				// branch below.
				if( EnemyAnimations.isGone((GameObject)MapLoader.unitSlots[actorIndex])
					&&  
						(
							MapLoader.magicIds[magicSlotIndex] == 2 
							|| MapLoader.magicIds[magicSlotIndex] == 5 
							|| MapLoader.magicIds[magicSlotIndex] == 8
							|| MapLoader.magicIds[magicSlotIndex] == 18
							|| MapLoader.magicIds[magicSlotIndex] == 20 
							|| MapLoader.magicIds[magicSlotIndex] == 10
							|| MapLoader.magicIds[magicSlotIndex] == 36
						)
					||
						!EnemyAnimations.isGone((GameObject)MapLoader.unitSlots[actorIndex])
				  )
				{
					// State 1 plays the sprites and only ends the effect. Of the ids handled here,
					// only 15 applies its effect before removal.
					if (MapLoader.magicStates[magicSlotIndex] == 1)
					{
						if (MapLoader.magicSpritesA[magicSlotIndex].animationId != -1)
						{
							MapLoader.magicSpritesA[magicSlotIndex].advanceFrame();
						}
						if (MapLoader.magicSpritesB[magicSlotIndex].animationId != -1)
						{
							MapLoader.magicSpritesB[magicSlotIndex].advanceFrame();
						}
						 
						switch (MapLoader.magicIds[magicSlotIndex])
						{
							case 12:
							case 26:
								if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
								{
									MapLoader.removeMagicSlot(actorIndex, magicIndex);
								}
								break;
							case 15:
								if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
								{
									MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									MapLoader.removeMagicSlot(actorIndex, magicIndex);
								}
								break;
							case 17:
								if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
								{
									MapLoader.removeMagicSlot(actorIndex, magicIndex);
								}
								break;
							case 18:
							case 20:
							case 23:
								if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
								{   
									MapLoader.removeMagicSlot(actorIndex, magicIndex);
								}
								break;
							default:
								break;
						}
					}
					else
					{
						// State 2 waits for an intro sprite to finish. Most ids then either end or
						// enter state 3 with a duration in ticks and new sprite ids.
						if (MapLoader.magicStates[magicSlotIndex] == 2)
						{
							if (MapLoader.magicSpritesA[magicSlotIndex].animationId != -1)
							{
								MapLoader.magicSpritesA[magicSlotIndex].advanceFrame();
							}
							if (MapLoader.magicSpritesB[magicSlotIndex].animationId != -1)
							{
								MapLoader.magicSpritesB[magicSlotIndex].advanceFrame();
							}

							switch (MapLoader.magicIds[magicSlotIndex])
							{
								case 1:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 750;
										MapLoader.setMagicSprites(magicSlotIndex, -1, 2065);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 2:
								case 5:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										// Only unit kinds 4, 1 and 2 are changed, but for any kind
										// the effect is removed once its sprite finishes.
										if (MapLoader.unitSlots[actorIndex].kind == 4 || MapLoader.unitSlots[actorIndex].kind == 1 || MapLoader.unitSlots[actorIndex].kind == 2)
										{
											// Zero offsets make sortUnits order this unit by posY
											// with a bias of 1.
											MapLoader.unitSlots[actorIndex].offBottom = 0;
											MapLoader.unitSlots[actorIndex].offRight = 0;
											MapLoader.unitSlots[actorIndex].offTop = 0;
											MapLoader.unitSlots[actorIndex].offLeft = 0;
											Main.logMessage("" + MapLoader.unitSlots[actorIndex].magicSlot);
											// A classId 8 unit with a non-negative magicSlot is
											// moved to linkTarget's spawn point if that target is
											// not inactive; otherwise the unit is not moved.
											if (MapLoader.unitSlots[actorIndex].classId == 8 && MapLoader.unitSlots[actorIndex].magicSlot >= 0)
											{
												if (!EnemyAnimations.isInactive((GameObject)MapLoader.unitSlots[actorIndex].linkTarget))
												{
													EnemyAnimations.setIdleAnim(MapLoader.unitSlots[actorIndex]);

													MapLoader.unitSlots[actorIndex].linkedUnit = MapLoader.unitSlots[actorIndex].linkTarget;

													MapLoader.setTileFlag(MapLoader.unitSlots[actorIndex].mapX, MapLoader.unitSlots[actorIndex].mapY, 0);

													if (MapLoader.unitSlots[actorIndex].mapX2 != -1 && MapLoader.unitSlots[actorIndex].mapY2 != -1)
													{
														MapLoader.setTileFlag(MapLoader.unitSlots[actorIndex].mapX2, MapLoader.unitSlots[actorIndex].mapY2, 0);
													}
													MapLoader.setTileFlag(MapLoader.unitSlots[actorIndex].mapX, MapLoader.unitSlots[actorIndex].mapY, 0);

													EnemyAnimations.setPosition(MapLoader.unitSlots[actorIndex], MapLoader.unitSlots[actorIndex].linkTarget.spawnX, MapLoader.unitSlots[actorIndex].linkTarget.spawnY);
													EnemyAnimations.changeAction(MapLoader.unitSlots[actorIndex], 45);
												}
											}
											else
											{
												EnemyAnimations.setIdleAnim(MapLoader.unitSlots[actorIndex]);
												MapLoader.unitSlots[actorIndex].state = 4;

												if (MapLoader.magicIds[magicSlotIndex] == 5)
												{
													// Effect 5 leaves reduced damage with randomRange
													// bounds of a third and a half of baseDamage; for
													// example, baseDamage 30 gives bounds 10 and 15.
													// Effect 2 restores the full baseDamage.
													MapLoader.unitSlots[actorIndex].damage = (short)Main.randomRange(MapLoader.unitSlots[actorIndex].baseDamage/3,(MapLoader.unitSlots[actorIndex].baseDamage>>1));
												}
												else
												{
													MapLoader.unitSlots[actorIndex].damage = MapLoader.unitSlots[actorIndex].baseDamage;
												}

												// Marks the unit's own tile with flag 1 and places
												// the unit on that tile.
												MapLoader.setTileFlag(MapLoader.unitSlots[actorIndex].mapX, MapLoader.unitSlots[actorIndex].mapY, 1);
												EnemyAnimations.setPosition(MapLoader.unitSlots[actorIndex], MapLoader.unitSlots[actorIndex].mapX, MapLoader.unitSlots[actorIndex].mapY);
												MapLoader.unitSlots[actorIndex].targetSlot = -1;
												// Kind 1 gets action 1 plus idle after effect 5, and
												// action 33 after effect 2. Kinds 2 and 4 get move
												// state 1 and idle.
												if (MapLoader.unitSlots[actorIndex].kind == 1)
												{
													if (MapLoader.magicIds[magicSlotIndex] == 5)
													{
														EnemyAnimations.changeAction(MapLoader.unitSlots[actorIndex], 1);
														EnemyAnimations.setIdleAnim(MapLoader.unitSlots[actorIndex]);
													}
													else
													{
														EnemyAnimations.changeAction(MapLoader.unitSlots[actorIndex], 33);
													}
												}
												else
												{
													EnemyAnimations.setMoveState(MapLoader.unitSlots[actorIndex], 1);
													EnemyAnimations.setIdleAnim(MapLoader.unitSlots[actorIndex]);
												}
											}
										}
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 3:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 750;
										MapLoader.setMagicSprites(magicSlotIndex, -1, 3138);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 4:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 7:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										// Alternate sprite mode lengthens this duration by a
										// quarter.
										MapLoader.magicTimers[magicSlotIndex] = MapLoader.alternateSpriteMode ? 468 : 375;
										MapLoader.setMagicSprites(magicSlotIndex, -1, -1);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									// While the timer's low three bits equal 4, an overlay
									// drawable is added, which happens once in every eight timer
									// values.
									if ((MapLoader.magicTimers[magicSlotIndex] & 7) == 4)
									{
										MapLoader.addDrawable(0, magicSlotIndex, actorIndex);
									}
									break;
								case 8:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 9:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = MapLoader.alternateSpriteMode ? 1875 : 1500;
										MapLoader.setMagicSprites(magicSlotIndex, 9227, 9228);
									}
									break;
								case 10:
								case 36:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 12:
								case 26:
									// Ids 12 and 26 reapply their effect on every tick of state 2
									// until sprite A finishes.
									MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 13:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 200;
										MapLoader.setMagicSprites(magicSlotIndex, -1, 2070);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 14:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 300;
										MapLoader.setMagicSprites(magicSlotIndex, 2063, 2064);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 15:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 17:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 1000;
										MapLoader.setMagicSprites(magicSlotIndex, 3132, -1);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 18:
								case 20:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								case 19:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 750;
										MapLoader.setMagicSprites(magicSlotIndex, 9242, 9243);
									}
									break;
								case 27:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 750;
										MapLoader.setMagicSprites(magicSlotIndex, 2075, 2076);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 29:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 250;
										MapLoader.setMagicSprites(magicSlotIndex, -1, 41050);
									}
									break;
								case 31:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 375;
										MapLoader.setMagicSprites(magicSlotIndex, -1, -1);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 32:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 375;
										MapLoader.setMagicSprites(magicSlotIndex, -1, -1);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									if ((MapLoader.magicTimers[magicSlotIndex] & 7) == 4)
									{
										MapLoader.addDrawable(0, magicSlotIndex, actorIndex);
									}
									break;
								case 33:
									if (MapLoader.magicSpritesB[magicSlotIndex].isFinished())
									{
										MapLoader.magicStates[magicSlotIndex] = 3;
										MapLoader.magicTimers[magicSlotIndex] = 375;
										MapLoader.setMagicSprites(magicSlotIndex, 20482, 20483);
										MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
									}
									break;
								case 35:
									if (MapLoader.magicSpritesA[magicSlotIndex].isFinished())
									{
										// Effect 35 moves this unit to chosenUnit's spawn, links
										// the two, merges the item sprite bonus into chosenUnit
										// and adds chosenUnit to candidates. chosenUnit must be
										// set before this case runs.
										MapLoader.unitSlots[actorIndex].resetState();
										MapLoader.updateVisibility(MapLoader.unitSlots[actorIndex]);
										EnemyAnimations.setPosition(MapLoader.unitSlots[actorIndex], MapLoader.chosenUnit.spawnX, MapLoader.chosenUnit.spawnY);

										MapLoader.unitSlots[actorIndex].linkedUnit = MapLoader.chosenUnit;
										MapLoader.chosenUnit.spriteBonus = MapLoader.chosenUnit.mergeBonus(MapLoader.chosenUnit.spriteBonus, EnemyAnimations.getItemSpriteId(MapLoader.chosenUnit.classId, 0));
										MapLoader.chosenUnit.setAnimState(4, false);
										MapLoader.candidates.add(MapLoader.chosenUnit);
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
									}
									break;
								default:
									// Unknown ids in state 2 are logged, and their timer still
									// counts down below.
									Main.logMessage("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==" + MapLoader.magicIds[magicSlotIndex]);
									break;
							}

							--MapLoader.magicTimers[magicSlotIndex];
							// leaves the remaining slots of this unit for the next tick
							break;
						}
						// State 3 is the timed phase. The effect holds until its timer runs out or
						// a unit condition ends it, and then applyActorEffect(false) is called
						// before removal.
						if (MapLoader.magicStates[magicSlotIndex] == 3)
						{
							// Effect 29 ends when the unit's 0x200 status bit is clear, and effect
							// 3 ends when bit 8 is clear.
							if ((MapLoader.magicIds[magicSlotIndex] == 29 && (MapLoader.unitSlots[actorIndex].statusFlags & 0x200) == 0)
									|| (MapLoader.magicIds[magicSlotIndex] == 3 && (MapLoader.unitSlots[actorIndex].statusFlags & 8) == 0))
							{
								MapLoader.applyActorEffect(false, actorIndex, magicSlotIndex);
								MapLoader.removeMagicSlot(actorIndex, magicIndex);
							}
							else{
								if (MapLoader.magicIds[magicSlotIndex] == 7 && (MapLoader.magicTimers[magicSlotIndex] & 7) == 4)
								{
									MapLoader.addDrawable(0, magicSlotIndex, actorIndex);
								}
								else if (MapLoader.magicIds[magicSlotIndex] == 32 && (MapLoader.magicTimers[magicSlotIndex] & 7) == 4)
								{
									MapLoader.addDrawable(0, magicSlotIndex, actorIndex);
								}
								else if (MapLoader.magicIds[magicSlotIndex] == 29 && (MapLoader.magicTimers[magicSlotIndex] & 0x1f) == 0)
								{
									if (MapLoader.unitSlots[actorIndex].state == 10)
									{
										MapLoader.applyActorEffect(false, actorIndex, magicSlotIndex);
										MapLoader.removeMagicSlot(actorIndex, magicIndex);
										continue;
									}
									MapLoader.applyActorEffect(true, actorIndex, magicSlotIndex);
								}
								else if (MapLoader.magicIds[magicSlotIndex] == 31 && MapLoader.unitSlots[actorIndex].actionState == 8)
								{
									MapLoader.applyActorEffect(false, actorIndex, magicSlotIndex);
									MapLoader.removeMagicSlot(actorIndex, magicIndex);
									continue;
								}

								if (MapLoader.magicSpritesA[magicSlotIndex].animationId != -1)
								{
									MapLoader.magicSpritesA[magicSlotIndex].advanceFrame();
								}
								if (MapLoader.magicSpritesB[magicSlotIndex].animationId != -1)
								{
									MapLoader.magicSpritesB[magicSlotIndex].advanceFrame();
								}

								--MapLoader.magicTimers[magicSlotIndex];

								// Example: effect 13 enters state 3 with a timer of 200, so it is
								// reverted and removed on the 200th pass through this branch.
								if( MapLoader.magicTimers[magicSlotIndex] <= 0){
									MapLoader.applyActorEffect(false, actorIndex, magicSlotIndex);
									MapLoader.removeMagicSlot(actorIndex, magicIndex);       
								}
							}
						}      
						else
						{
							// An effect in any state other than 1, 2 or 3 is removed without
							// calling applyActorEffect.
							MapLoader.removeMagicSlot(actorIndex, magicIndex);
						}
					}
				}
				else
				{
					// Effects whose unit is gone and not in the allowed list are passed to
					// applyActorEffect(false) and removed. The index is then stepped back so the
					// same position is examined again.
					MapLoader.applyActorEffect(false, actorIndex, magicSlotIndex);
					MapLoader.removeMagicSlot(actorIndex, magicIndex);       
					--magicIndex;
				}
			}
		}

		// Counter check at the end of the tick, keyed by Text.KEY_GATE_C. Unlike the other two
		// checks it has no return, since nothing follows it.
		String value = (String)Game.store.get(Text.KEY_GATE_C);
		if(value == null || Integer.parseInt(value) > 0){
			int count = Integer.parseInt((String)Game.store.get(fallbackString));
			if(count > 1){
				MenuScreen.networkEnabled = true;
				MenuScreen.openMenuById(31);
				Game.changeState(11);
			}
			else{
				++count;
				Game.store.put(fallbackString, ""+count);
			}
		}
	}
	
	/**
	 * Lowers an amount on harder settings. Levels 4, 8, 9 and 17 and difficulty 0 keep the input;
	 * every changed result is at least 1, so an input of 0 becomes 1.
	 */
	public static final int reduceByDifficulty(int aValue)
	{
		if (Game.difficulty == 2)
		{
			if (MapLoader.currentLevel != 4 && MapLoader.currentLevel != 8 && MapLoader.currentLevel != 17 && MapLoader.currentLevel != 9)
			{
				if(MapLoader.currentLevel == 10){
					// Level 10 on difficulty 2 removes half rounded down, keeping the larger part:
					// 5 gives 3.
					aValue = aValue - (aValue/2);
					if(aValue<1){
						aValue = 1;
					}
				}
				else
				{  
					// Other levels halve rounded down: 5 gives 2, and 1 gives 0, which is raised
					// to 1.
					aValue = aValue >> 1;
					if(aValue<1){
						aValue = 1;
					}
				}
			}
		}
		else if (Game.difficulty == 1)
		{
			if (MapLoader.currentLevel != 4 && MapLoader.currentLevel != 8 && MapLoader.currentLevel != 17 && MapLoader.currentLevel != 9)
			{
				if(MapLoader.currentLevel == 10){
					// Difficulty 1 removes a quarter on level 10 (8 gives 6) and a third elsewhere
					// (9 gives 6).
					aValue = aValue - (aValue/4);
					if(aValue<1){
						aValue = 1;
					}
				}
				else
				{    
					aValue = aValue - (aValue/3);
					if(aValue<1){
						aValue = 1;
					}
				}
			}
		}
		return aValue;
	}
	
	/**
	 * Initializes the state for a hint
	 */
	static void resetHints() {
		if(MapLoader.currentLevel == 17){	
			MapLoader.hintIndex = 0;
			MapLoader.hintCounter = 0;
			MapLoader.hintIndex = -1;
			MapLoader.hintTimer = 125;
			MapLoader.hintWaiting = false;
			MapLoader.hintStopped = false;
			MapLoader.hintPending = false;
		}
	}
	
	/**
	 * Uses the same exempt levels as reduceByDifficulty, but level 10 gets no special case.
	 * Difficulty 2 halves with a floor of 1 (7 gives 3), and difficulty 1 removes a third with a
	 * floor of 1 (7 gives 5).
	 */
	public static final int halveByDifficulty(int aValue)
    {
        int rv;
        if (Game.difficulty == 2)
        {
            if (MapLoader.currentLevel == 4 || MapLoader.currentLevel == 8 || MapLoader.currentLevel == 17 || MapLoader.currentLevel == 9)
            {
                rv = aValue;
            }
            else
            {
                rv = aValue >> 1;
                if (rv < 1)
                {
                    rv = 1;
                }
            }
        }
        else if (Game.difficulty == 1)
        {
            if (MapLoader.currentLevel == 4 || MapLoader.currentLevel == 8 || MapLoader.currentLevel == 17 || MapLoader.currentLevel == 9)
            {
                rv = aValue;
            }
            else
            {

                rv = aValue - (aValue / 3);
                if (rv < 1)
                {
                    rv = 1;
                }

            }
        }
        else
        {
            rv = aValue;
        }

        return rv;
    }
	
	/**
	 * Updates the state and timers for a hint
	 */
	static void tickHint() {
		if(MapLoader.currentLevel == 17){
			if(!MapLoader.hintStopped){
				// hintTimer is counted down first. Only when it is 0 does the waiting or advancing
				// branch run, once per call.
				if(MapLoader.hintTimer > 0){
					--MapLoader.hintTimer;
				}
				else{
					if(MapLoader.hintWaiting){
						++MapLoader.hintCounter;
						// After 251 waiting ticks the current hint is shown again, which resets
						// hintCounter to 0 and starts the wait over.
						if(MapLoader.hintCounter > 250){
							showHint(MapLoader.hintIndex);
						}
					}
					else{
						showHint(MapLoader.hintIndex+1);
					}
				}
			}
		}
		
	}
	
	/**
	 * Returns -1 on difficulty 2 except on levels 4, 9 and 17. Level 8, which the other scalers
	 * exempt, is not exempt here.
	 */
	public static final int disableIfHard(int value)
	{
		if (Game.difficulty == 2 &&  MapLoader.currentLevel != 4 && MapLoader.currentLevel != 9 && MapLoader.currentLevel != 17)
		{
			return -1;
		}

		return value;
	}
	
	/**
	 * Starts the hints processing and start the appropriate hint text
	 */
	static void startHint() {
		if(MapLoader.currentLevel == 17){
			MapLoader.hintStopped = false;
			// Shows hintIndex, which onHintDone has already moved past the paused hint.
			showHint(MapLoader.hintIndex);
			// When resuming at hint 9, hintCounter is set to 500 after showHint cleared it. Hint 9
			// is a waiting hint with timer 0, so tickHint's limit of 250 is already passed.
			if(MapLoader.hintIndex-1 == 8){
				MapLoader.hintPending = true;
				MapLoader.hintCounter = 500;
			}
			Main.logMessage("START HINT PROCESS");
		}
	}
}
