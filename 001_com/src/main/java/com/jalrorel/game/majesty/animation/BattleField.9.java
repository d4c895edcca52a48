/*
 * Holds the battle screen's shared static state and the per-tick logic around it: drawing order
 * for enemies, timed magic effects on units, difficulty scaling of values, and the hint sequence
 * of mission 17. initArrays must run before updateMagic, which reads the magic and popup arrays it
 * fills without null checks. Each magic effect lives in parallel arrays at index slot * 8 + n,
 * with magicUnits and magicCounts per slot. updateMagic moves effects from state 2 to state 3 and
 * calls applyEffect and removeMagicSlot. The hint methods share hintId, hintTimer, hintDelay,
 * hintRepeat and hintPaused, and several methods step a stored counter under guardKey that
 * switches to screen 31 once it passes 1.
 */
package com.jalrorel.game.majesty.animation;

public class BattleField implements Updatable {

    /**
     * Read by showHint: hint 12 is skipped once this is above 0.
     */
    public static int eventCounter = 0;
    /**
     * Read by showHint: hint 10 is skipped once this reaches 4.
     */
    public static int stepCounter = 0;
    public static EntityNode auxiliaryList;
    public static EntityNode buildingList;
    public static int missionId;
    /**
     * Key in Effects.savedValues for the counter the usage guards step; its value must parse as an
     * integer, since Integer.parseInt throws on null or non-numeric text.
     */
    public static final String guardKey = new String(new byte[]{102, 48, 108, 114, 106, 112});
    /**
     * Set by showHint to the first layer entity of kind 5 when hint 8 is shown.
     */
    public static Entity focusEntity = null;
    public static int scrollX;
    public static int scrollY;
    public static EntityNode enemyList;
	public static Animation headAnim1;
	public static Animation headAnim0;
	
	public static Entity targetBuilding;
	/**
	 * Effect type per entry, picking the branch in updateMagic's switches; sized 400 so slot << 3
	 * plus an index up to 7 fits 50 slots.
	 */
	static int[] magicIds;
	/**
	 * Phase per entry as updateMagic reads it: 1 and 2 run animations, 3 counts magicTimers down,
	 * anything else is removed.
	 */
	static int[] magicStates;
	/**
	 * Remaining ticks per entry; decremented in state 2 and state 3, and the effect ends when it
	 * reaches 0 or below in state 3.
	 */
	static int[] magicTimers;
	static int[] magicParams;
	public static Unit mainUnit;
	static int focusCellX;
	static int focusCellY;
	static int focusX;
	public static EntityNode layerList;
	static int focusY;
	static int focusStep;
	static Unit[] magicCasters;
	/**
	 * Unit per slot; a null entry makes updateMagic clear every effect in that slot.
	 */
	static Unit[] magicUnits;
	/**
	 * Number of active effects per slot, bounding the inner loop of updateMagic.
	 */
	static int[] magicCounts;
	static Animation[] frontAnims;
	static Animation[] backAnims;
	static Animation[] popupAnims;
	/**
	 * Two ints per popup, at 2 * i and 2 * i + 1, next to popupAnims[i]; only the first popupCount
	 * entries are live.
	 */
	static int[] popupPositions;
	static Animation particleAnim;
	static int popupCount;
	/**
	 * Effects.tickCount at the moment onHintDone paused the hints.
	 */
	static int hintStopTime;
	static int hintId;
	static int hintTimer;
	static int hintDelay;
	/**
	 * While timedAnimActive is set this is advanced each tick, and magic 7 and 9 get a quarter
	 * longer timers: 468 instead of 375, 1875 instead of 1500.
	 */
	static Animation timedAnim;
	static Animation rightDialogHead;
	static Animation leftDialogHead;
	static int timedAnimTicks;
	static boolean timedAnimActive;
	/**
	 * True for hints that updateHintTimer re-shows every 251 ticks; false for hints that advance
	 * to the next id once hintDelay runs out.
	 */
	static boolean hintRepeat;
	/**
	 * Stops updateHintTimer entirely until startHint clears it.
	 */
	static boolean hintPaused;
	static boolean monsterHintActive;

    /**
     * Runs the usage guard, then reorders enemyList in place by each entity's sort key so lower
     * entities come later in the list.
     */
    public static void sortEnemyList() {
        int arrayLength = enemyList.count();
        // The guard runs when the value under this key is missing or above 0; a stored value of 0
        // or less skips the counting.
        String text = (String) Effects.savedValues.get(Entity.demoEnemyKey);

        // Usage guard: leave the game once the stored counter passes its limit
        if (text == null || Integer.parseInt(text) > 0) {
            text = (String) Effects.savedValues.get(guardKey);
            final int parseInt = Integer.parseInt(text);

            // Starting from a stored 0: the first call stores 1, the second stores 2, and the
            // third sees 2 and switches to screen 31 without sorting.
            if (parseInt > 1) {
                MenuScreen.onlineReady = true;
                MenuScreen.showScreen(31);
                Effects.triggerEvent(11);
                return;
            }

            Effects.savedValues.put(guardKey, "" + (parseInt + 1));
        }
        // Insertion sort by vertical position for the drawing order
        if (arrayLength != 0) {
            final Entity[] array = enemyList.toArray();

            for (int i = 1; i < arrayLength; ++i) {
                final Entity entity = array[i];
                int n;
                for (n = i - 1; n >= 0; --n) {
                    // Stays -9999 unless the current entity has a point shape or a box, so
                    // entities without usable bounds sort to the front.
                    int bottom = -9999;
                    final Entity entity2 = array[n];
                    short left;
                    short top;
                    short right;
                    short bottomEdge;
                    // Null entries get bounds of -1, which lands them in the branch with a key of
                    // -9999.
                    if (entity != null) {
                        left = entity.boundLeft;
                        top = entity.boundTop;
                        right = entity.boundRight;
                        bottomEdge = entity.boundBottom;
                    } else {
                        left = -1;
                        top = -1;
                        right = -1;
                        bottomEdge = -1;
                    }
                    short left2;
                    short top2;
                    short right2;
                    short bottomEdge2;
                    if (entity2 != null) {
                        left2 = entity2.boundLeft;
                        top2 = entity2.boundTop;
                        right2 = entity2.boundRight;
                        bottomEdge2 = entity2.boundBottom;
                    } else {
                        left2 = -1;
                        top2 = -1;
                        right2 = -1;
                        bottomEdge2 = -1;
                    }
                    int topY;
                    int pointShape;
                    // All-zero bounds mean a point: the key is posY plus 1, so a point sorts just
                    // after a box whose top is at the same Y.
                    if (left == 0 && top == 0 && right == 0 && bottomEdge == 0) {
                        topY = entity.posY;
                        pointShape = 1;
                        bottom = topY;
                    } else if (left != -1 && top != -1 && right != -1 && bottomEdge != -1) {
                        topY = entity.posY + top;
                        bottom = entity.posY + bottomEdge;
                        pointShape = 0;
                    } else {
                        topY = -9999;
                        pointShape = -9999;
                    }
                    int topY2;
                    int pointShape2;
                    if (left2 == 0 && top2 == 0 && right2 == 0 && bottomEdge2 == 0) {
                        topY2 = entity2.posY;
                        pointShape2 = 1;
                    } else if (left2 != -1 && top2 != -1 && right2 != -1 && bottomEdge2 != -1) {
                        topY2 = entity2.posY + top2;
                        pointShape2 = 0;
                    } else {
                        topY2 = -9999;
                        pointShape2 = -9999;
                    }
                    // The earlier entity stays put when its key is at most the current key, or at
                    // most the current bottom plus pointShape. With the box above (80 to 105), an
                    // earlier key of 90 stops the shift, so overlapping entities keep their order.
                    if (topY2 + pointShape2 <= topY + pointShape || topY2 + pointShape2 <= pointShape + bottom) {
                        break;
                    }
                    // Shift the earlier entity up one place to open the gap for the current one.
                    array[n + 1] = entity2;
                }
                array[n + 1] = entity;
            }
            // Writes the reordered array back into the list.
            enemyList.setItems(array);
        }
    }
	
	/**
	 * Works only in mission 17: picks the hint id, shows its dialog and sets hintRepeat and
	 * hintDelay, which drive updateHintTimer.
	 */
	static void showHint(int i)
	{
		int dHintId = i;

		if ((BattleField.missionId == 17))
 		{	// skip hints whose goal is already reached
			// Skips at most one step: with i = 10 and stepCounter 5, hint 11 is shown even if the
			// unit's level is already above 1.
			if (
				(i == 10) && BattleField.stepCounter >=4 ||
				(i == 11) && (BattleField.mainUnit.level > 1) ||
				(i == 12) && (BattleField.eventCounter > 0)
			) {
				dHintId++;
			}
			// Restarts the 250-tick repeat count in updateHintTimer.
			BattleField.hintTimer = 0;
			BattleField.hintId = dHintId;

			String st = null;

			// Title by range: 1 to 5 uses head0, 6 to 7 head1, 8 to 9 head2, 10 to 11 head3, 12 to
			// 15 head4; 0, -1 and 16 and above use the plain title.
			if ((dHintId > 0) && (dHintId < 6))
			{
				st = Strings.getString("stHintHead0");
			}
			else if ((dHintId > 5) && (dHintId < 8))
			{
				st = Strings.getString("stHintHead1");
			}
			else if ((dHintId > 7) && (dHintId < 10))
			{
				st = Strings.getString("stHintHead2");
			}
			else if ((dHintId > 9) && (dHintId < 12))
			{
				st = Strings.getString("stHintHead3");
			}
			else if ((dHintId > 11) && (dHintId < 16))
			{
				st = Strings.getString("stHintHead4"); 
			}

			if (st == null)
			{
				st = Strings.getString("stHintHead");
			}

			// The body key is built by appending the id, e.g. stHintText8 for hint 8.
			MenuScreen.showHintDialog(st, Strings.getString("stHintText" + BattleField.hintId), 7, 0, true);
			// Hint 8 centres the focus on the first layer entity of kind 5, zeroes the scroll and
			// turns off CollisionGrid; the loop stops at the first match.
			if (BattleField.hintId == 8)
			{
				EntityNode z = BattleField.layerList;
				while (z != null)
				{
					Entity dd = z.get();

					if (dd != null)
					{
						if (dd.kind == 5)
						{
							BattleField.focusStep = 0;
							BattleField.focusX = dd.posX;
							BattleField.focusY = dd.posY;
							BattleField.focusCellX = dd.cellX;
							BattleField.focusCellY = dd.cellY;
							BattleField.scrollX = 0;
							BattleField.scrollY = 0;
							BattleField.focusEntity = dd;
							Main.log("FIND_MONSTR_LAYER");
							CollisionGrid.enabled = false;
							break;
						}
					}

					z = z.next();
				}

			}
			
			// Screen 27 is stored as 20; any other saved screen is kept.
			MenuScreen.savedScreen = (MenuScreen.savedScreen == 27) ? 20 : MenuScreen.savedScreen;
			// Hints 0, 1, 7, 13 and 15 are one-shot: the next hint follows after 125 ticks, or at
			// once if paused. All others repeat with no delay.
			if ((BattleField.hintId == 0) || (BattleField.hintId == 1) || (BattleField.hintId == 7) || (BattleField.hintId == 13) || (BattleField.hintId == 15))
			{
				BattleField.hintRepeat = false;
				if (!BattleField.hintPaused)
				{
					BattleField.hintDelay = 125;
				}
				else
				{
					BattleField.hintDelay = 0;
				}
			}
			else
			{
				BattleField.hintRepeat = true;
				BattleField.hintDelay = 0;
			}
		}
	}
	
	/**
	 * Allocates the magic, popup and head animations; must run before updateMagic or sortEnemyList
	 * callers touch these arrays.
	 */
	static void initArrays()
	{
		BattleField.magicUnits = new Unit[50];
		BattleField.magicCounts = new int[50];
		BattleField.magicIds = new int[400];
		BattleField.magicStates = new int[400];
		BattleField.magicTimers = new int[400];
		BattleField.magicParams = new int[400];
		BattleField.magicCasters = new Unit[400];
		BattleField.frontAnims = new Animation[400];
		BattleField.backAnims = new Animation[400];
	
		// Every entry gets front and back Animation objects up front, so updateMagic can call them
		// without null checks and skips only those with animId -1.
		for(int j = 0; j < BattleField.frontAnims.length; j++)
		{
			BattleField.frontAnims[j] = new Animation(25608);
			BattleField.backAnims[j] = new Animation(25608);
		}
	
		// particleAnim and timedAnim are made only when their frame bank is loaded; updateMagic
		// null-checks particleAnim, and timedAnim is used only while timedAnimActive is set.
		if (Animation.frames[3] != null)
		{
			BattleField.particleAnim = new Animation(3132);
			BattleField.particleAnim.setReverse(false);
		}
	
		if (Animation.frames[9] != null)
		{
			BattleField.timedAnim = new Animation(9297);
			BattleField.timedAnim.setReverse(false);
		}
	
		// 200 ints give two coordinates for each of the 100 popups.
		BattleField.popupPositions = new int[200];
		BattleField.popupAnims = new Animation[100];
	
		for(int j = 0; j < 100; j++)
		{
			BattleField.popupAnims[j] = new Animation(41033);
		}
	
		BattleField.popupCount = 0;
		BattleField.headAnim1 = new Animation(25657);
		BattleField.headAnim0 = new Animation(25656);
	
		// The dialog heads also depend on a loaded frame bank, and unlike the particle and timed
		// animations they are set to reverse.
		if (Animation.frames[25] != null)
		{
			BattleField.leftDialogHead = new Animation(25652);
			BattleField.leftDialogHead.reset();
			BattleField.leftDialogHead.setReverse(true);
			BattleField.rightDialogHead = new Animation(25651);
			BattleField.rightDialogHead.reset();
			BattleField.rightDialogHead.setReverse(true);
		}
	}
	
	/**
	 * Ignores calls for any hint but the current one. Hints 5, 6, 8, 9, 10, 11 and 12 pause the
	 * sequence, and hintId is moved ahead so startHint later shows the next hint. Others show the
	 * next hint at once.
	 */
	static void onHintDone(int i)
	{
		if ((BattleField.missionId == 17) && (i == BattleField.hintId))
		{
			if ((i == 5) || (i == 12) || (i == 11) || (i == 6) || (i == 8) || (i == 9) || (i == 10))
			{
				BattleField.hintPaused = true;
				Main.log("STOP HINT PROCESS");
				BattleField.hintId++;
				BattleField.hintStopTime = Effects.tickCount;
			}
			else
			{
				BattleField.showHint(BattleField.hintId + 1);
			}
		}
	}
	
	/**
	 * Raises value on difficulty 1 and 2 outside missions 9 and 17, and halves it on difficulty 0
	 * in mission 9; 0 always comes back unchanged.
	 */
	public static final int scaleByDifficulty(int value)
	{
		if ((Effects.difficulty == 2) && (value != 0))
		{
			if ((BattleField.missionId != 17) && (BattleField.missionId != 9))
			{
				if (BattleField.missionId == 10)
				{
					// Adds half, at least 1, but keeps the original when the sum passes 4: 2
					// becomes 3, 3 becomes 4, and 4 gives 6, which reverts to 4.
					int count = value >> 1;
					int result = value + ((count == 0) ? 1 : count);
					if (result > 4 && result > value)
					{
						result = value;
					}
					value = result;
				}
				else
				{
					// Doubles, capped at 6: 2 becomes 4, 3 becomes 6, 5 gives 10 and is cut to 6.
					value <<= 1;
					if (value > 6)
					{
						value = 6;
					}
				}
			}
		}
		else if ((Effects.difficulty == 1) && (value != 0))
		{
			if ((BattleField.missionId != 17) && (BattleField.missionId != 9))
			{
				if (BattleField.missionId == 10)
				{
					// Adds a third, at least 1, with the same cap: 1 becomes 2, 3 becomes 4, 4
					// gives 5 and stays 4.
					int count = value / 3;
					int result = value + ((count == 0) ? 1 : count);
					if (result > 4 && result > value)
					{
						result = value;
					}
					value = result;
				}
				else
				{
					// Adds half, at least 1: 1 becomes 2, 2 becomes 3, 4 gives 6 and stays 4.
					int count = value >> 1;
					int result = value + ((count == 0) ? 1 : count);
					if (result > 4 && result > value)
					{
						result = value;
					}
					value = result;
				}
			}
		}
		else if ((Effects.difficulty == 0) && (BattleField.missionId == 9))
		{
			if (value != 0)
			{
				// Halves with a floor of 1: 5 becomes 2, 1 becomes 0 and is raised to 1.
				value = value >> 1;
				if (value < 1)
				{
					value = 1;
				}
			}
		}
		return value;
	}
	
	/**
	 * Per-tick update: timed animation, popup cleanup, a guard on item 3, the particle animation,
	 * every magic entry in all 50 slots, then a second guard.
	 */
	static void updateMagic()
	{
		if (BattleField.timedAnimActive)
		{
			BattleField.timedAnimTicks--;
			BattleField.timedAnim.advanceFrame();
			if (BattleField.timedAnimTicks <= 0)
			{
				BattleField.timedAnimActive = false;
			}
		}

		if (BattleField.popupCount > 0)
		{
			// A finished popup is overwritten by the last live one, animation and coordinates, and
			// i-- re-checks the moved entry in the same pass; list order is not kept.
			for(int i = 0; i < BattleField.popupCount; i++)
			{
				if (BattleField.popupAnims[i].isFinished())
				{
					BattleField.popupCount -= 1;
					Animation.copyAnimation3(BattleField.popupAnims[BattleField.popupCount], BattleField.popupAnims[i]);
					BattleField.popupPositions[i << 1] = BattleField.popupPositions[BattleField.popupCount << 1];
					BattleField.popupPositions[(i << 1) + 1] = BattleField.popupPositions[(BattleField.popupCount << 1) + 1];
					i--;
				}
			}

		}
	
		// While item 3 is held, this counter is stepped each tick, and once it passes 1 the method
		// returns before any magic is processed.
		if (Effects.itemCounts[3] > 0)
		{
			String text = (String) Effects.savedValues.get(Entity.demoSummonKey);
			final int parseInt = Integer.parseInt(text);
				
			if (parseInt > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				Effects.triggerEvent(11);
				return;
			}
	
			Effects.savedValues.put(Entity.demoSummonKey, "" + (parseInt + 1));
		}
	
		if (BattleField.particleAnim != null)
		{
			BattleField.particleAnim.advanceFrame();
		}
	
		for(int i = 0; i < 50; i = (int)(i + 1))
		{
			for(int i2 = 0; i2 < BattleField.magicCounts[i]; i2++)
			{
				// Flat index into the per-entry arrays: slot 3, entry 2 is 3 * 8 + 2 = 26.
				int num2 = (i << 3) + i2;
	
				// i2-- makes the loop re-check the index just cleared.
				if (BattleField.magicUnits[i] == null)
				{
					BattleField.removeMagicSlot(i, i2);
					i2--;
				}
				else if (!EnemyAnimator.isObstacle((Entity)BattleField.magicUnits[i]) || ((BattleField.magicIds[num2] == 2) || (BattleField.magicIds[num2] == 5) || (BattleField.magicIds[num2] == 8) || (BattleField.magicIds[num2] == 18) || (BattleField.magicIds[num2] == 20) || (BattleField.magicIds[num2] == 10) || (BattleField.magicIds[num2] == 36)))
				{
					// In state 1 only ids 12, 15, 17, 18, 20, 23 and 26 act, each removed when its
					// watched animation finishes; id 15 also applies its effect first.
					if (BattleField.magicStates[num2] == 1)
					{
						if (BattleField.frontAnims[num2].animId != -1)
						{
							BattleField.frontAnims[num2].advanceFrame();
						}
	
						if (BattleField.backAnims[num2].animId != -1)
						{
							BattleField.backAnims[num2].advanceFrame();
						}
	
						switch (BattleField.magicIds[num2])
						{
							case 12:
							case 26:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;					
							case 15:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.applyEffect(true, i, num2);
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 17:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 18:
							case 20:
							case 23:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;
						}
					}
					else if (BattleField.magicStates[num2] == 2)
					{
						if (BattleField.frontAnims[num2].animId != -1)
						{
							BattleField.frontAnims[num2].advanceFrame();
						}
	
						if (BattleField.backAnims[num2].animId != -1)
						{
							BattleField.backAnims[num2].advanceFrame();
						}
	
						switch (BattleField.magicIds[num2])
						{
							case 1:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 750;
									BattleField.setMagicFx(num2, -1, 2065);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 2:
							case 5:
								if (BattleField.backAnims[num2].isFinished())
								{
									// Kinds 4, 1 and 2 get all-zero bounds, which sortEnemyList
									// treats as a point shape.
									if ((BattleField.magicUnits[i].kind == 4) || (BattleField.magicUnits[i].kind == 1) || (BattleField.magicUnits[i].kind == 2))
									{
										BattleField.magicUnits[i].boundLeft = ((BattleField.magicUnits[i].boundTop = ((BattleField.magicUnits[i].boundRight = (BattleField.magicUnits[i].boundBottom = 0)))));
										Main.log("" + BattleField.magicUnits[i].targetIndex);

										// Type 8 units with a target go back to their home
										// building's entry, unless that home is inert, with their
										// grid cells cleared and action 45.
										if ((BattleField.magicUnits[i].typeId == 8) && (BattleField.magicUnits[i].targetIndex >= 0))
										{
											if (!EnemyAnimator.isInert((Entity)BattleField.magicUnits[i].home))
											{
												EnemyAnimator.setIdleAnim(BattleField.magicUnits[i]);
												BattleField.magicUnits[i].destination = BattleField.magicUnits[i].home;
												BattleField.setCellFlag(BattleField.magicUnits[i].cellX, BattleField.magicUnits[i].cellY, 0);
												if ((BattleField.magicUnits[i].prevCellX != -1) && (BattleField.magicUnits[i].prevCellY != -1))
												{
													BattleField.setCellFlag(BattleField.magicUnits[i].prevCellX, BattleField.magicUnits[i].prevCellY, 0);
												}
												BattleField.setCellFlag(BattleField.magicUnits[i].cellX, BattleField.magicUnits[i].cellY, 0);
												EnemyAnimator.setPosition(BattleField.magicUnits[i], BattleField.magicUnits[i].home.entryX, BattleField.magicUnits[i].home.entryY);
												EnemyAnimator.setAction(BattleField.magicUnits[i], 45);
											}
										}
										else
										{
											// Otherwise the unit is revived at state 4: full
											// health, or for id 5 a random value from maxHealth /
											// 3 to maxHealth >> 1, e.g. 30 to 45 for 90.
											EnemyAnimator.setIdleAnim(BattleField.magicUnits[i]);
											BattleField.magicUnits[i].state = 4;
											if (BattleField.magicIds[num2] == 5)
											{
												BattleField.magicUnits[i].health = (short)Main.randomRange(BattleField.magicUnits[i].maxHealth / 3, BattleField.magicUnits[i].maxHealth >> 1);
											}
											else
											{
												BattleField.magicUnits[i].health = BattleField.magicUnits[i].maxHealth;
											}
	
											// Marks the unit's cell as taken and snaps it to that
											// cell.
											BattleField.setCellFlag(BattleField.magicUnits[i].cellX, BattleField.magicUnits[i].cellY, 1);
											EnemyAnimator.setPosition(BattleField.magicUnits[i], BattleField.magicUnits[i].cellX, BattleField.magicUnits[i].cellY);
											BattleField.magicUnits[i].pathStep = -1;
	
											if (BattleField.magicUnits[i].kind == 1)
											{
												if (BattleField.magicIds[num2] == 5)
												{
													EnemyAnimator.setAction(BattleField.magicUnits[i], 1);
													EnemyAnimator.setIdleAnim(BattleField.magicUnits[i]);
												}
												else
												{
													EnemyAnimator.setAction(BattleField.magicUnits[i], 33);
												}
											}
											else
											{
												EnemyAnimator.setBattleState(BattleField.magicUnits[i], 1);
												EnemyAnimator.setIdleAnim(BattleField.magicUnits[i]);
											}
										}
									}
									// The entry is removed whether or not the unit's kind matched.
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 3:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 750;
									BattleField.setMagicFx(num2, -1, 3138);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 4:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.applyEffect(true, i, num2);
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 7:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									// Lasts 468 ticks while timedAnim runs, a quarter longer than
									// 375.
									BattleField.magicTimers[num2] = BattleField.timedAnimActive ? 468 : 375;
									BattleField.setMagicFx(num2, -1, -1);
									BattleField.applyEffect(true, i, num2);
								}
								// Adds a widget once every 8 ticks, when the timer's low three
								// bits are 100, e.g. at 372 and 364.
								if ((BattleField.magicTimers[num2] & 7) == 4)
								{
									BattleField.addWidget(0, num2, i);
								}
								break;
							case 8:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.applyEffect(true, i, num2);
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 9:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = BattleField.timedAnimActive ? 1875 : 1500;
									BattleField.setMagicFx(num2, 9227, 9228);
								}
								break;
							case 10:
							case 36:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.applyEffect(true, i, num2);
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 12:
							case 26:
								// Ids 12 and 26 apply on every state-2 tick until the front
								// animation finishes.
								BattleField.applyEffect(true, i, num2);
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 13:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 200;
									BattleField.setMagicFx(num2, -1, 2070);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 14:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 300;
									BattleField.setMagicFx(num2, 2063, 2064);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 15:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 17:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 1000;
									BattleField.setMagicFx(num2, 3132, -1);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 18:
							case 20:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							case 19:
								if (BattleField.frontAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 750;
									BattleField.setMagicFx(num2, 9242, 9243);
								}
								break;
							case 27:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 750;
									BattleField.setMagicFx(num2, 2075, 2076);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 29:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 250;
									BattleField.setMagicFx(num2, -1, 41050);
								}
								break;
							case 31:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 375;
									BattleField.setMagicFx(num2, -1, -1);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 32:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 375;
									BattleField.setMagicFx(num2, -1, -1);
									BattleField.applyEffect(true, i, num2);
								}
								if ((BattleField.magicTimers[num2] & 7) == 4)
								{
									BattleField.addWidget(0, num2, i);
								}
								break;
							case 33:
								if (BattleField.backAnims[num2].isFinished())
								{
									BattleField.magicStates[num2] = 3;
									BattleField.magicTimers[num2] = 375;
									BattleField.setMagicFx(num2, 20482, 20483);
									BattleField.applyEffect(true, i, num2);
								}
								break;
							case 35:
								if (BattleField.frontAnims[num2].isFinished())
								{
									// Moves the unit into targetBuilding: detached, placed at its
									// entry, with an icon flag and state 4 on the building, which
									// is added to buildingList; targetBuilding must be set before
									// this id runs.
									BattleField.magicUnits[i].refresh();
									BattleField.detachObject(BattleField.magicUnits[i]);
									EnemyAnimator.setPosition(BattleField.magicUnits[i], BattleField.targetBuilding.entryX, BattleField.targetBuilding.entryY);
									BattleField.magicUnits[i].destination = BattleField.targetBuilding;
									BattleField.targetBuilding.iconFlags = BattleField.targetBuilding.addIconFlag(BattleField.targetBuilding.iconFlags, EnemyAnimator.getItemIconId(BattleField.targetBuilding.typeId, 0));
									BattleField.targetBuilding.setState(4, false);
									BattleField.buildingList.add(BattleField.targetBuilding);
									BattleField.removeMagicSlot(i, i2);
								}
								break;
							default:
								// Unknown ids are logged and stay in state 2.
								Main.log("ERROR !!!!!! (1) processMagicOnUnit(...): not fount magicID==" + BattleField.magicIds[num2]);
								break;
						}
						// The timer also counts down in state 2, which the every-8-tick widget
						// checks for ids 7 and 32 rely on.
						BattleField.magicTimers[num2]--;
						break;
					}
					else
					{
						if (BattleField.magicStates[num2] == 3)
						{
							// Id 29 ends when status bit 512 clears, and id 3 when bit 8 clears;
							// applyEffect(false) runs before removal.
							if (((BattleField.magicIds[num2] == 29) && ((BattleField.magicUnits[i].statusFlags & 512) == 0)) || ((BattleField.magicIds[num2] == 3) && ((BattleField.magicUnits[i].statusFlags & 8) == 0)))
							{
								BattleField.applyEffect(false, i, num2);
								BattleField.removeMagicSlot(i, i2);
							}
							else
							{
								if ((BattleField.magicIds[num2] == 7) && ((BattleField.magicTimers[num2] & 7) == 4))
								{
									BattleField.addWidget(0, num2, i);
								}
								else if ((BattleField.magicIds[num2] == 32) && ((BattleField.magicTimers[num2] & 7) == 4))
								{
									BattleField.addWidget(0, num2, i);
								}
								else if ((BattleField.magicIds[num2] == 29) && ((BattleField.magicTimers[num2] & 31) == 0))
								{
									if (BattleField.magicUnits[i].state == 10)
									{
										BattleField.applyEffect(false, i, num2);
										BattleField.removeMagicSlot(i, i2);
										continue;
									}
									BattleField.applyEffect(true, i, num2);

								}
								else if ((BattleField.magicIds[num2] == 31) && (BattleField.magicUnits[i].action == 8))
								{
									BattleField.applyEffect(false, i, num2);
									BattleField.removeMagicSlot(i, i2);
									continue;
								}

								if (BattleField.frontAnims[num2].animId != -1)
								{
									BattleField.frontAnims[num2].advanceFrame();
								}

								if (BattleField.backAnims[num2].animId != -1)
								{
									BattleField.backAnims[num2].advanceFrame();
								}

								// Counts down the state-3 timer; id 13 set to 200 thus lasts 200
								// ticks before applyEffect(false) and removal.
								BattleField.magicTimers[num2]--;
	
								if (BattleField.magicTimers[num2] <= 0)
								{
									BattleField.applyEffect(false, i, num2);
									BattleField.removeMagicSlot(i, i2);
								}
							}
						}
						else
						{
							// Any state other than 1, 2 or 3 drops the entry.
							BattleField.removeMagicSlot(i, i2);
						}
					}
				}
				else
				{
					// The unit became an obstacle: the effect is undone and removed, and i2--
					// re-checks the same index.
					BattleField.applyEffect(false, i, num2);
					BattleField.removeMagicSlot(i, i2);
					i2--;
				}
			}
		}
	
		// Same check as in sortEnemyList, under a different key but the same guardKey counter, so
		// both methods step one shared count; this one does not return early.
		String s = (String) Effects.savedValues.get(Strings.demoCheckKey);
		if (s == null || Integer.parseInt(s) > 0)
		{
			String text = (String) Effects.savedValues.get(guardKey);
			final int parseInt = Integer.parseInt(text);
		
			if (parseInt > 1)
			{
				MenuScreen.onlineReady = true;
				MenuScreen.showScreen(31);
				Effects.triggerEvent(11);
			}
			else
			{
				Effects.savedValues.put(guardKey, "" + (parseInt + 1));
			}	
		}
	}
	
	/**
	 * Lowers value with a floor of 1 on difficulty 1 and 2, except in missions 4, 8, 9 and 17; 0
	 * therefore comes back as 1 there.
	 */
	public static final int reduceByDifficulty(int value)
	{
		if (Effects.difficulty == 2)
		{
			if (
				(BattleField.missionId != 4) &&
				(BattleField.missionId != 8) &&
				(BattleField.missionId != 17) &&
				(BattleField.missionId != 9)
			) {
				if (BattleField.missionId == 10)
				{
					// Removes the rounded-down half: 5 becomes 3, 1 becomes 1.
					value -= value / 2;
					if (value < 1) value = 1;
				}
				else
				{
					// Halves: 5 becomes 2, 1 gives 0 and is raised to 1.
					value >>= 1;
					if (value < 1) value = 1;
				}
			}
		} else if (Effects.difficulty == 1) {
			if (
				(BattleField.missionId != 4) &&
				(BattleField.missionId != 8) &&
				(BattleField.missionId != 17) &&
				(BattleField.missionId != 9)
			) {
				if (BattleField.missionId == 10)
				{
					// Removes a quarter, rounded down: 8 becomes 6.
					value -= value / 4;
					if (value < 1) value = 1;
				}
				else
				{
					// Removes a third, rounded down: 9 becomes 6, 2 stays 2.
					value -= value / 3;
					if (value < 1) value = 1;
				}
			}
		}
		return value;
	}
	
	/**
	 * Sets hintId to -1 so that updateHintTimer's first advance, after 125 ticks, shows hint 0.
	 */
	static void resetHints()
	{
		if ((BattleField.missionId == 17))
		{
			BattleField.hintId = BattleField.hintTimer = 0;
			BattleField.hintId = -1;
			BattleField.hintDelay = 125;
			BattleField.hintRepeat = false;
			BattleField.hintPaused = false;
			BattleField.monsterHintActive = false;
		}
	}
	
	/**
	 * Like reduceByDifficulty without the mission 10 case: difficulty 2 turns 7 into 3, difficulty
	 * 1 turns 7 into 5, with a floor of 1.
	 */
	public static final int reduceCountByDifficulty(int value)
	{
		if (Effects.difficulty == 2)
		{
			if (
				(BattleField.missionId != 4) &&
				(BattleField.missionId != 8) &&
				(BattleField.missionId != 17) &&
				(BattleField.missionId != 9)
			) {
				value >>= 1;
				if (value < 1) value = 1;
			}
		}
		else if (Effects.difficulty == 1)
		{
			if (
				(BattleField.missionId != 4) &&
				(BattleField.missionId != 8) &&
				(BattleField.missionId != 17) &&
				(BattleField.missionId != 9)
			) {
				value -= value / 3;
				if (value < 1) value = 1;
			}
		}
		return value;
	}
	
	/**
	 * Per tick in mission 17 while not paused. Example: after resetHints, hint 0 comes after 125
	 * ticks, then one-shot hint 1 after 125 more, then hint 2 repeats every 251 ticks until
	 * onHintDone moves on.
	 */
	static void updateHintTimer()
	{
		if ((BattleField.missionId == 17) && !BattleField.hintPaused)
		{
			if (BattleField.hintDelay > 0)
			{
				BattleField.hintDelay--;
			}
			else if (BattleField.hintRepeat)
			{
				BattleField.hintTimer++;
				// showHint resets hintTimer to 0, so a repeating hint comes back every 251 ticks.
				if (BattleField.hintTimer > 250)
				{
					showHint(BattleField.hintId);
				}
			}
			else
			{
				showHint(BattleField.hintId + 1);
			}
		}
	}
	
	public static final int disableOnEasy(int s)
	{
		// Returns -1 on difficulty 2 except in missions 4, 9 and 17; mission 8 is not excluded
		// here, unlike the reduce methods.
		return ((Effects.difficulty == 2)&&(BattleField.missionId != 4)&&(missionId != 9)&&(missionId != 17)) ? -1 : s;
	}
	
	/**
	 * Resumes a paused sequence by showing hintId, which onHintDone already moved ahead.
	 */
	static void startHint()
	{
		if (BattleField.missionId == 17)
		{
			BattleField.hintPaused = false;
			BattleField.showHint(BattleField.hintId);
			// When hint 9 is now showing, the timer is set to 500, so the next updateHintTimer
			// tick passes 250 and shows it again at once.
			if (BattleField.hintId - 1 == 8)
			{
				BattleField.monsterHintActive = true;
				BattleField.hintTimer = 500;
			}
			Main.log("START HINT PROCESS");
		}
	}
}
