/*
 * Chooses direction-based walk, idle and attack animation clips for several unit kinds, maps
 * weapon codes to damage values, picks free cells near a unit, spawns units at a cell or from a
 * building, and searches the battlefield for targets. The four walk setters each call
 * getMoveDirection first and store the result in the unit's direction; the idle setters and
 * setHitAnim only read that stored direction. findNearestTarget relies on computeBounds filling
 * the shared static bounds array immediately before it reads the four values. Spawning always goes
 * through BattleField.spawnObject, with the pixel position taken from BattleField.tileHeights.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.GameMain;
import java.util.Hashtable;

/**
 * All members are static, so bounds is the only state shared between calls.
 */
public class EnemyAnimator implements Updatable
{
	// search rectangle filled by computeBounds: minX, minY, maxX, maxY
	public static int[] bounds;
	
	static
	{
		// Four slots written by computeBounds. A caller must read them straight after that call,
		// because the next call overwrites them.
		bounds = new int[4];
	}
	
	/**
	 * Turns the direction from getMoveDirection (0 to 7) into a clip, sets animState 5 and stores
	 * the direction, so a later idle call faces the same way. For example, direction 3 selects
	 * 45105.
	 */
	public static void setGoingWarriorWarderAnim(Unit obj)
	{
		int moveDir = getMoveDirection(obj);
		// This is set before the switch, so an out-of-range direction still leaves animState at 5
		// while the clip and the direction stay unchanged.
		obj.animState = 5;
		
		switch (moveDir)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 45102);
				obj.direction = 1;
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 45100);
				obj.direction = 2;
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 45101);
				obj.direction = 0;
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 45105);
				obj.direction = 3;
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 45104);
				obj.direction = 4;
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 45106);
				obj.direction = 5;
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 45107);
				obj.direction = 6;
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 45103);
				obj.direction = 7;
				break;
				
			default:
				Main.log("!!!!!!!!!!setGoingWarriorWarderAnim=" + moveDir);
				getMoveDirection(obj);
				break;
		}
	}
	
	/**
	 * Reads the stored direction instead of recomputing it, so after a walk in direction 3 this
	 * selects 45113. It sets animState 4.
	 */
	public static void setIdleWarderAnim(Unit obj)
	{
		obj.animState = 4;
		
		switch (obj.direction)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 45110);
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 45108);
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 45109);
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 45113);
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 45112);
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 45114);
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 45115);
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 45111);
				break;
				
			default:
				// If the direction is outside 0 to 7, it is only logged and the previous clip
				// stays.
				Main.log("!!!!!!!!!!setIdleWarderAnim=" + obj.direction);
				break;
		}
	}
	
	/**
	 * Works like the warder walk setter with its own clip table. For example, direction 1 selects
	 * 6162.
	 */
	public static void setGoingBarbarianAnim(Unit obj)
	{
		int moveDir = getMoveDirection(obj);
		obj.animState = 5;
		
		switch (moveDir)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 6162);
				obj.direction = 1;
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 6160);
				obj.direction = 2;
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 6161);
				obj.direction = 0;
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 6165);
				obj.direction = 3;
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 6164);
				obj.direction = 4;
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 6166);
				obj.direction = 5;
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 6167);
				obj.direction = 6;
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 6163);
				obj.direction = 7;
				break;
				
			default:
				Main.log("!!!!!!!!!!setGoingBarbarianAnim=" + moveDir);
				getMoveDirection(obj);
				break;
		}
	}
	
	/**
	 * Idle counterpart of the barbarian walk, keyed by the stored direction. Direction 2 selects
	 * 6168.
	 */
	public static void setIdleBarbarianAnim(Unit obj)
	{
		obj.animState = 4;
		
		switch (obj.direction)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 6170);
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 6168);
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 6169);
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 6173);
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 6172);
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 6174);
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 6175);
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 6171);
				break;
				
			default:
				Main.log("!!!!!!!!!!setIdleBarbarianAnim=" + obj.direction);
				break;
		}
	}
	
	/**
	 * Sets animState to 8 every time, but changes the clip only when state is 8. For each
	 * direction 0 to 7 it also records an offset pair and hitFrame 3 in the unit. There is no
	 * default branch, so any other direction leaves the clip, the offsets and hitFrame as they
	 * were.
	 */
	public static void setHitAnim(Unit obj)
	{
		obj.animState = 8;
		
		if (obj.state == 8)
		{
			obj.animState = 8;

			switch (obj.direction)
			{
				case 1:
					obj.animation = obj.switchAnimation(obj.animation, 6178);
					// The offsets are fixed per direction. Direction 1 gives (61, -2) and its
					// mirror direction 4 gives (-46, 0).
					obj.hitOffsetX = 61;
					obj.hitOffsetY = -2;
					obj.hitFrame = 3;
					break;

				case 2:
					obj.animation = obj.switchAnimation(obj.animation, 6176);
					obj.hitOffsetX = 40;
					obj.hitOffsetY = 2;
					obj.hitFrame = 3;
					break;

				case 0:
					obj.animation = obj.switchAnimation(obj.animation, 6177);
					obj.hitOffsetX = 51;
					obj.hitOffsetY = -23;
					obj.hitFrame = 3;
					break;

				case 3:
					obj.animation = obj.switchAnimation(obj.animation, 6181);
					obj.hitOffsetX = -15;
					obj.hitOffsetY = 29;
					obj.hitFrame = 3;
					break;

				case 4:
					obj.animation = obj.switchAnimation(obj.animation, 6180);
					obj.hitOffsetX = -46;
					obj.hitOffsetY = 0;
					obj.hitFrame = 3;
					break;

				case 5:
					obj.animation = obj.switchAnimation(obj.animation, 6182);
					obj.hitOffsetX = -63;
					obj.hitOffsetY = -1;
					obj.hitFrame = 3;
					break;

				case 6:
					obj.animation = obj.switchAnimation(obj.animation, 6183);
					obj.hitOffsetX = -55;
					obj.hitOffsetY = -16;
					obj.hitFrame = 3;
					break;

				case 7:
					obj.animation = obj.switchAnimation(obj.animation, 6179);
					obj.hitOffsetX = 3;
					obj.hitOffsetY = -44;
					obj.hitFrame = 3;
					break;
			}
		}
	}
	
	/**
	 * Elf walk setter, with the same mapping and the same side effects as the other walk setters.
	 */
	public static void setGoingElfAnim(Unit obj)
	{
		int moveDir = getMoveDirection(obj);
		obj.animState = 5;
		
		switch (moveDir)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 5146);
				obj.direction = 1;
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 5144);
				obj.direction = 2;
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 5145);
				obj.direction = 0;
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 5149);
				obj.direction = 3;
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 5148);
				obj.direction = 4;
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 5150);
				obj.direction = 5;
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 5151);
				obj.direction = 6;
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 5147);
				obj.direction = 7;
				break;
				
			default:
				Main.log("!!!!!!!!!!setGoingElfAnim=" + moveDir);
				getMoveDirection(obj);
				break;
		}
	}
	
	/**
	 * Elf idle setter, keyed by the stored direction.
	 */
	public static void setIdleElfAnim(Unit obj)
	{
		obj.animState = 4;
		
		switch (obj.direction)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 5154);
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 5152);
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 5153);
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 5157);
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 5156);
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 5158);
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 5159);
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 5155);
				break;
			default:
				Main.log("!!!!!!!!!!setIdleElfAnim=" + obj.direction);
				break;
		}
	}
	
	/**
	 * Dwarf walk setter. Direction 0 selects 4131 and stores 0.
	 */
	public static void setGoingDwarfAnim(Unit obj)
	{
		int moveDir = getMoveDirection(obj);
		obj.animState = 5;
		
		switch (moveDir)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 4132);
				obj.direction = 1;
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 4130);
				obj.direction = 2;
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 4131);
				obj.direction = 0;
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 4135);
				obj.direction = 3;
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 4134);
				obj.direction = 4;
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 4136);
				obj.direction = 5;
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 4137);
				obj.direction = 6;
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 4133);
				obj.direction = 7;
				break;
				
			default:
				Main.log("!!!!!!!!!!setGoingDwarfAnim=" + moveDir);
				getMoveDirection(obj);
				break;
		}
	}
	
	/**
	 * Dwarf idle setter, keyed by the stored direction.
	 */
	public static void setIdleDwarfAnim(Unit obj)
	{
		obj.animState = 4;
		
		switch (obj.direction)
		{
			case 1:
				obj.animation = obj.switchAnimation(obj.animation, 4140);
				break;
				
			case 2:
				obj.animation = obj.switchAnimation(obj.animation, 4138);
				break;
				
			case 0:
				obj.animation = obj.switchAnimation(obj.animation, 4139);
				break;
				
			case 3:
				obj.animation = obj.switchAnimation(obj.animation, 4143);
				break;
				
			case 4:
				obj.animation = obj.switchAnimation(obj.animation, 4142);
				break;
				
			case 5:
				obj.animation = obj.switchAnimation(obj.animation, 4144);
				break;
				
			case 6:
				obj.animation = obj.switchAnimation(obj.animation, 4145);
				break;
				
			case 7:
				obj.animation = obj.switchAnimation(obj.animation, 4141);
				break;
				
			default:
				Main.log("!!!!!!!!!!setIdleDwarfAnim=" + obj.direction);
				break;
		}
	}
	
	/**
	 * Maps a weapon code to damage. Weapon 8 returns 16 and weapon 4 returns 6. Any code outside 0
	 * to 19 is logged and returns 1.
	 */
	public static int getWeaponDamage(int weapon)
	{
		// Codes 2 and 16 keep this starting value of 12, because their case only breaks.
		int wpnDmg = 12;
		
		switch (weapon)
		{
			case 0:
				wpnDmg = 10;
				break;
				
			case 1:
				wpnDmg = 11;
				break;
				
			case 2:
			case 16:
				break;
				
			case 3:
				wpnDmg = 13;
				break;
				
			case 4:
				wpnDmg = 6;
				break;
				
			case 5:
				wpnDmg = 7;
				break;
				
			case 6:
				wpnDmg = 8;
				break;
				
			case 7:
				wpnDmg = 9;
				break;
				
			case 8:
				wpnDmg = 16;
				break;
				
			case 9:
				wpnDmg = 17;
				break;
				
			case 10:
				wpnDmg = 18;
				break;
				
			case 11:
				wpnDmg = 19;
				break;
				
			case 12:
				wpnDmg = 22;
				break;
				
			case 13:
				wpnDmg = 23;
				break;
				
			case 14:
				wpnDmg = 24;
				break;
				
			case 15:
				wpnDmg = 25;
				break;
				
			case 17:
				wpnDmg = 13;
				break;
				
			case 18:
				wpnDmg = 14;
				break;
				
			case 19:
				wpnDmg = 15;
				break;
				
			default:
				Main.log("!!!!!!getWeaponDamage weapon=" + weapon + " not found");
				wpnDmg = 1;
				break;
		}
		
		return wpnDmg;
	}
	
	static int getHashValue(GameMain game, Hashtable table, String key, int defaultValue, Hashtable fallback)
	{
		return -3213;
	}

	// returns a random free cell near obj packed as (x << 16 | y), or -1
	public static int findFreeNeighbor(Unit obj, int minCoord, int radius)
	{
		// Stays -1 unless a candidate cell passes the flag test.
		int result = -1;
		int attempts = 0;
		
		// The counter is incremented at the top of the loop and the loop breaks once it exceeds 50
		// after a rejected candidate, so at most 51 cells are tried.
		while (true)
		{
			++attempts;
			short startX = obj.tileX;
			short startY = obj.tileY;
			// The random offset is shifted by one, then clamped to at least minCoord and at least
			// 0. With tileX 10 and a returned offset of -3, x becomes 8.
			int x = Main.randomSigned(radius) + startX + 1;
			
			if (x < minCoord)
			{
				x = minCoord;
			}
			
			if (x < 0)
			{
				x = 0;
			}
			
			int y = Main.randomSigned(radius) + startY + 1;
			
			if (y < minCoord)
			{
				y = minCoord;
			}
			
			if (y < 0)
			{
				y = 0;
			}
			
			// Upper clamps run after the lower ones, so when minCoord is larger than mapWidth - 1
			// the map edge wins.
			if (x > BattleField.mapWidth - 1)
			{
				x = BattleField.mapWidth - 1;
			}
			
			if (y > BattleField.mapHeight - 1)
			{
				y = BattleField.mapHeight - 1;
			}
			
			// The unit's own cell is never returned.
			if (x == startX && y == startY)
			{
				if (attempts > 50)
				{
					break;
				}
				
				continue;
			}
			
			// Accepts a cell only when bit 1 (value 2) of its flags is clear. Otherwise the loop
			// tries again.
			if ((BattleField.cellFlags[x][y] >> 1 & 1) != 1)
			{
				// Packs x into the high 16 bits and y into the low 16 bits, the layout createAt
				// unpacks. For example, x 5 and y 7 give 327687.
				result = x << 16 | y;
				return result;
			}
			
			if (attempts > 50)
			{
				break;
			}
		}
		
		return result;
	}

	/**
	 * Spawns a unit of the given type at a packed cell. A variant of -1 and a faction of 0 keep
	 * whatever spawnObject assigned.
	 */
	public static Unit createAt(int packedPos, int type, int variant, int faction, Entity owner)
	{
		// The shift is arithmetic, so the mask keeps only the 16 bits that hold x.
		int cellX = packedPos >> 16 & '\uffff';
		int cellY = packedPos & '\uffff';
		// tileHeights holds two entries per cell column: index 2x gives the pixel x, offset by
		// halfTileWidth, and index 2x+1 gives the pixel y.
		int x = BattleField.tileHeights[cellX << 1][cellY] + BattleField.halfTileWidth;
		int y = BattleField.tileHeights[(cellX << 1) + 1][cellY];
		Unit created = (Unit)BattleField.spawnObject(cellX, cellY, x, y, type, true, owner, 1, 99, 2);
		
		if (variant != -1)
		{
			created.variant = variant;
		}
		
		if (faction != 0)
		{
			// The same value goes into both faction fields, so they start out equal.
			created.faction = (byte)faction;
			created.initialFaction = (byte)faction;
		}
		
		return created;
	}
	
	/**
	 * With a type other than -1 it spawns exactly that type, using getTerrainCost(type) as the
	 * last spawn argument. With -1 it derives the work from owner.type: it either recruits one
	 * resident, capped by maxResidents, or spawns a batch of random types.
	 */
	public static Unit createObject(Unit owner, boolean upgraded, int type, int maxSpawn)
	{
		Unit created;
		int x = BattleField.tileHeights[owner.baseX << 1][owner.baseY] + BattleField.halfTileWidth;
		int y = BattleField.tileHeights[(owner.baseX << 1) + 1][owner.baseY];
		
		if (type == -1)
		{
			// guild types create one resident, lairs and similar spawn a batch
			boolean createResident = true;
			switch (owner.type)
			{
				// The high threshold is tested first. A level above both thresholds gives type 10,
				// a level above only the low threshold gives type 15, and otherwise neither the
				// type nor the count changes.
				case 32:
					if (owner.level > BattleField.levelThresholdHigh)
					{
						++owner.residentCount;
						type = 10;
					}
					else if (owner.level > BattleField.levelThresholdLow)
					{
						++owner.residentCount;
						type = 15;
					}
					break;

				case 33:
					// When upgraded, type 2 is chosen if collectedA is positive, otherwise type 3
					// if collectedB is positive. Either choice also raises upgradedResidentCount.
					if (upgraded)
					{
						if (BattleField.collectedA > 0)
						{
							type = 2;
							++owner.upgradedResidentCount;
						}
						else if (BattleField.collectedB > 0)
						{
							type = 3;
							++owner.upgradedResidentCount;
						}
					}
					else
					{
						type = 0;
						// This branch advances BattleField.nextStep only while menuState equals 7.
						if (BattleField.menuState - 1 == 6)
						{
							BattleField.nextStep();
						}
					}

					++owner.residentCount;
					// A plain type-0 recruit also advances the step when menuState equals 11 and
					// this recruit fills the last resident slot.
					if (type == 0 && BattleField.menuState - 1 == 10 && owner.residentCount == owner.maxResidents)
					{
						BattleField.nextStep();
					}
					break;

				case 34:
					++owner.residentCount;
					type = 1;
					break;

				case 35:
					++owner.residentCount;
					type = 7;
					break;

				case 36:
					++owner.residentCount;
					type = 8;
					break;

				case 37:
					++owner.residentCount;
					type = 9;
					break;

				case 38:
					++owner.residentCount;
					type = 4;
					break;

				case 43:
					++owner.residentCount;
					type = 5;
					break;

				case 44:
					++owner.residentCount;
					type = 6;
					break;

				// These owner types produce a batch from a type list instead of a single resident.
				case 51:
				case 52:
				case 53:
				case 64:
				case 65:
				case 66:
				case 67:
				case 68:
				case 69:
				case 70:
				case 71:
				case 72:
				case 73:
				case 74:
				case 75:
				case 76:
				case 124:
				case 125:
				case 126:
				case 244:
				case 245:
				case 246:
				case 249:
				case 250:
					createResident = false;
					break;

				default:
					// Unknown owner types are only logged, and createResident stays true.
					Main.log("!!!!!!!!!!! createObject  obj.type=" + (int)owner.type + " not found!!!");
					break;
			}
			
			if (createResident)
			{
				// residentCount was already incremented, so the new unit takes index residentCount
				// - 1. With maxResidents 3, the third recruit lands at index 2. A fourth call
				// raises the count to 4 and returns null, and the count stays raised.
				if (owner.residentCount <= owner.maxResidents)
				{
					created = (Unit)BattleField.spawnObject(owner.baseX, owner.baseY, x, y, type, true, owner, 1, 99, 1);
					created.owner = owner;
					owner.residents[owner.residentCount - 1] = created;
					
					// Only side-1 recruits post a message. Types 7, 8 and 24 play effect 12 and
					// the others play effect 16.
					if (created.side == 1)
					{
						String message = Strings.get("rcrHero") + ": " + BuildingPlacer.getTypeName(created.type);
						
						if (created.type != 7 && created.type != 8 && created.type != 24)
						{
							Effects.instance.play(16, 0);
						}
						else
						{
							Effects.instance.play(12, 0);
						}

						Main.addMessage(message, false);
					}
				}
				else
				{
					created = null;
				}
			}
			else
			{
				int typeCount;
				
				// Owner types 51 and 52 draw from the global BattleField.bonusValues list, and the
				// rest draw from their own spawnTypes.
				if (owner.type != 51 && owner.type != 52)
				{
					typeCount = owner.spawnTypes.length;
				}
				else
				{
					typeCount = BattleField.bonusValues.length;
				}
				
				// The default cap is twice the list length. spawnedCount persists on the owner, so
				// with 3 types the cap is 6, and two calls spawn at most 3 each before later calls
				// create nothing.
				int defaultMax = typeCount << 1;
				
				if (maxSpawn == -1)
				{
					maxSpawn = defaultMax;
				}
				
				created = null;
				
				for (int n = 0; n < typeCount; ++n)
				{
					if (owner.spawnedCount < maxSpawn)
					{
						++owner.spawnedCount;
						int spawnType;
						
						if (owner.type != 51 && owner.type != 52)
						{
							// Types are drawn at random with replacement, so one batch can repeat
							// a type.
							spawnType = owner.spawnTypes[Main.randomNonNegative(owner.spawnTypes.length)];
						}
						else
						{
							spawnType = BattleField.bonusValues[Main.randomNonNegative(BattleField.bonusValues.length)];
						}
						
						// Owner type 76 passes 3 instead of 1 as the eighth spawn argument.
						if (owner.type == 76)
						{
							created = (Unit)BattleField.spawnObject(owner.baseX, owner.baseY, x, y, spawnType, true, owner, 3, 99, 2);
							created.owner = owner;
						}
						else
						{
							created = (Unit)BattleField.spawnObject(owner.baseX, owner.baseY, x, y, spawnType, true, owner, 1, 99, 2);
							created.owner = owner;
						}
					}
				}
			}
		}
		else
		{
			created = (Unit)BattleField.spawnObject(owner.baseX, owner.baseY, x, y, type, true, owner, 1, 99, getTerrainCost(type));
		}
	
		// Batch mode returns only the last unit spawned, or null when the cap was already reached.
		return created;
	}

	/**
	 * Scans the grid cells within range of the leader, not of obj, and returns null when the
	 * leader is inert. A candidate must not be the leader, must not be inert, must have a faction
	 * other than 1 and 3, a side of 1 or 2, flag 32 clear, and must lie within 20 tiles of the
	 * leader on both axes. Units with category 1 or 2 also skip candidates at altitude 5 or more.
	 */
	public static Entity findNearestTarget(Unit obj, int range)
	{
		Entity nearest = null;
		Entity attacker = null;
		// 9999 acts as a sentinel larger than any Manhattan distance on the grid.
		int nearestDist = 9999;
		int attackerDist = 9999;
		
		if (isInert((Entity)BattleField.leader))
		{
			return null;
		}
		else {
			computeBounds(BattleField.leader.tileX, BattleField.leader.tileY, range, BattleField.cellGrid.length, BattleField.cellGrid[0].length);
			int minX = bounds[0];
			int minY = bounds[1];
			int maxX = bounds[2];
			int maxY = bounds[3];
			
			for (int cx = minX; cx <= maxX; ++cx) {
				for (int cy = minY; cy <= maxY; ++cy) {
					for (EntityNode node = BattleField.cellGrid[cx][cy]; node != null; node = node.next()) {
						Entity candidate = node.value();
						
						if (candidate != BattleField.leader) {
							if (!isInert(candidate)) {
								if (candidate.faction != 1 && candidate.faction != 3) {
									if (candidate.side == 2 || candidate.side == 1) {
										if ((obj.category == 1 || obj.category == 2) && candidate.altitude >= 5) {
											continue;
										}
										
										if ((candidate.flags & 32) == 0 && Math.abs(BattleField.leader.tileX - candidate.tileX) <= 20 && Math.abs(BattleField.leader.tileY - candidate.tileY) <= 20) {
											int dist;

											// prefer the one that is fighting obj back
											if ((obj.target == null || obj.target != null && obj.target.target != obj) && obj.hasFlag(1048576) && obj.lastAttacker == candidate && candidate.target != null && candidate.target == obj && (candidate.animState == 8 || candidate.animState == 4 && candidate.state == 8)) {
												// The comparison uses <=, so among equally distant
												// candidates the one scanned last wins.
												dist = Math.abs(Math.abs(obj.tileX - candidate.tileX) + Math.abs(obj.tileY - candidate.tileY));
												
												if (dist <= attackerDist) {
													attacker = candidate;
													attackerDist = dist;
												}
											}
											
											// Once any counter-attacker is found, plain candidates
											// stop replacing nearest. This distance limit is
											// measured from obj, while the scanned box is measured
											// from the leader.
											if (attacker == null && Math.abs(obj.tileX - candidate.tileX) <= range && Math.abs(obj.tileY - candidate.tileY) <= range) {
												dist = Math.abs(Math.abs(obj.tileX - candidate.tileX) + Math.abs(obj.tileY - candidate.tileY));
												
												if (dist <= nearestDist) {
													nearest = candidate;
													nearestDist = dist;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			// A unit fighting obj back takes priority over a closer bystander.
			if (attacker != null) {
				nearest = attacker;
			}
			
			return nearest;
		}
	}
	
	/**
	 * A range of 999 becomes the larger map dimension, so a 40 by 60 map searches 60 tiles, and
	 * the whole-map flag is passed as true. Only mode 1 searches; any other mode returns null.
	 */
	public static Entity findTarget(Unit obj, int range, int mode, int low, int high, boolean flag, int kind)
	{
		Entity result = null;
		int searchRange = 0;

		// 999 means the whole map
		if (range == 999)
		{
			int width = BattleField.mapWidth;
			searchRange = (BattleField.mapHeight > BattleField.mapWidth) ? BattleField.mapHeight : width;
		}
		else
		{
			searchRange = range;
		}
		
		if (mode == 1)
		{
			if (range == 999)
			{
				result = findTargetInRange(obj, searchRange, true, low, high, flag, kind);
			}
			else
			{
				result = findTargetInRange(obj, searchRange, false, low, high, flag, kind);
			}
		}

		return result;
	}
}
