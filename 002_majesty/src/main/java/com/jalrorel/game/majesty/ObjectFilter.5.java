package com.jalrorel.game.majesty;

public class ObjectFilter implements AnimationHolder {
	public static int[] attackFrameIds;
	public static int[] animIndices;
	/**
	 * Holds [x0, y0, x1, y1] as inclusive ranges and is filled by setClipBounds.
	 */
	public static int[] bounds = new int[4];

	static void clearArray( Object[] arr )
	{
		if( arr == null )
			return;
		
		final int L = arr.length ;
		
		for( int i = 0; i < L; ++i )
			arr[i] = null;
	}

	/**
	 * Fills bounds as [x0, y0, x1, y1], each value the coordinate divided by 8 and clamped to
	 * 0..size-1. Example: mapX 100 and radius 20 give x0 = 80 / 8 = 10 and x1 = 120 / 8 = 15.
	 * Division truncates toward zero, so -7 gives 0, and -9 gives -1 before clamping.
	 */
	public static void setClipBounds(int mapX, int mapY, int radius, int mapWidth, int mapHeight) {
		// x0
		int x = (mapX - radius) / 8;
		if (x < 0) {
			x = 0;
		}
		bounds[0] = x;
		// x1
		x = (mapX + radius) / 8;
		if (x > mapWidth - 1) {
			x = mapWidth - 1;
		}
		bounds[2] = x;
		// y0
		x = (mapY - radius) / 8;
		if (x < 0) {
			x = 0;
		}
		bounds[1] = x;
		// y1
		x = (mapY + radius) / 8;
		if (x > mapHeight - 1) {
			x = mapHeight - 1;
		}
		bounds[3] = x;
	}

	public static void drawHealthBar(AbstractGraphics g, MapObject obj)
	{
		if (!isInvalidTarget(obj))
		{
			int barWidth;
			// Phases 3 and 5 use the wider 50-pixel bar.
			if (obj.phase == 5 || obj.phase == 3) {
				barWidth = 50;
			} else {
				barWidth = 30;
			}
			// convert to progress bar
			int barLength = barWidth * obj.damageBonus / obj.armorBonus;
			// armorBonus must be nonzero. Example: width 30, damageBonus 7, armorBonus 20 gives
			// 210 / 20 = 10 pixels. Any nonzero damageBonus shows at least one pixel despite
			// truncation.
			if (obj.damageBonus > 0 && barLength == 0)
				barLength = 1;
			// color
			int color;
			// Below half, the colour runs from red toward yellow; at half or above, from yellow
			// toward green. Shifting by 9 or 17 doubles the value into the green or red byte. With
			// 0 <= damageBonus <= armorBonus, each byte stays at most 254. Example: 5 of 20 gives
			// 63 << 9 = 0x7E00, so the colour is 0xFF7E00.
			if (barLength < barWidth >> 1) {
				color = 0xff0000 + ((255 * obj.damageBonus / obj.armorBonus) << 9);
			} else {
				color = 0x00ff00 + ((255 * (obj.armorBonus - obj.damageBonus) / obj.armorBonus) << 17);
			}
			g.setColor(0);
			// The outline extends one pixel beyond the 3-pixel-high fill on each side.
			g.drawRect(obj.mapX - World.cameraX2 - (barWidth >> 1) - 1, obj.mapY - World.cameraY + obj.animation.h - 5 - 1, barWidth + 1, 4);
			g.setColor(color);
			g.fillRect(obj.mapX - World.cameraX2 - (barWidth >> 1), obj.mapY - World.cameraY + obj.animation.h - 5, barLength, 3);
		}
	}

	/**
	 * faceDir 0..7 selects one of eight directional animations for types 16-19 and 21-23, while
	 * type 31 ignores it. An unknown direction or type only logs and leaves the animation
	 * unchanged.
	 */
	public static void setArrowDirection(TargetedEffect effect, int faceDir)
	{
		switch (effect.type)
		{
		case 16:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowIce7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 17:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowLightning7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 18:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowApple7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 19:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowCluster7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 21:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowHellfireArrow7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 22:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowPoison7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 23:
		{
			switch (faceDir) {
			case 0:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive0);
				break;
			case 1:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive1);
				break;
			case 2:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive2);
				break;
			case 3:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive3);
				break;
			case 4:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive4);
				break;
			case 5:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive5);
				break;
			case 6:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive6);
				break;
			case 7:
				effect.animation = effect.ensureAnimation(effect.animation, AnimIds.arrowExplosive7);
				break;
			default:
				Main.log("setArrowAnim type[" + effect.type + "].dir=" + faceDir);
				break;
			}
			break;
		}
		case 31:
		{
			effect.animation = effect.ensureAnimation(effect.animation, AnimIds.moveSelect);
			break;
		}
		default:
			Main.log("setArrowAnim type[" + effect.type + "] not found...");
			break;
		}
	}

	public static void transferBuffs(MapObject attacker, Unit target)
	{
		// Targets on layer 3 never receive anything. Facing and stance only move upward: the
		// target takes the higher value, its dependent field is recomputed, and the attacker drops
		// back to 1.
		if (attacker != null && target != null && target.layer != 3)
		{
			if (target.facing < attacker.facing) {
				target.facing = attacker.facing;
				target.regenRate = getWeaponId(target.type, target.facing);
				attacker.facing = 1;
				target.setFlag(0x20000, true);
			}
			// Type 4 targets never take the stance.
			if (target.stance < attacker.stance && target.layer != 3 && target.type != 4)
			{
				target.stance = attacker.stance;
				target.attackCooldown2 = getWeaponId2(target.type, target.stance);
				attacker.stance = 1;
				target.setFlag(0x10000, true);
			}
			// only one of these flags moves over per call
			if (!target.hasFlag(0x10) && attacker.hasFlag(0x10))
			{
				target.setFlag(0x10, true);
				attacker.setFlag(0x10, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x20) && attacker.hasFlag(0x20))
			{
				target.setFlag(0x20, true);
				attacker.setFlag(0x20, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x40) && attacker.hasFlag(0x40))
			{
				target.setFlag(0x40, true);
				attacker.setFlag(0x40, false);
				target.setFlag(0x40000, true);
			}
			else if (!target.hasFlag(0x80) && attacker.hasFlag(0x80))
			{
				target.setFlag(0x80, true);
				attacker.setFlag(0x80, false);
				target.setFlag(0x40000, true);
			}
		}
	}

	/**
	 * In states that allow switching, makes the nearest enemy within range 20 the unit's new leader,
	 * or puts the unit into state 6 when there is none.
	 */
	public static void retargetIfNeeded(Unit u)
	{
		if((u.state == 4 || (u.hasFlag(0x80000) && (u.state == 8 || u.state == 5 || (u.frameTimer == 5 && u.state==8) || (u.sourceUnit != null && u.sourceUnit.leader == u && u.leader != u.sourceUnit)))) &&
		   (u.leader == null || u.frameTimer == 5 || (u.sourceUnit != null && u.sourceUnit.leader == u &&
		   (u.state != 8 ||
		   (u.state == 8 && u.frameTimer != 4)))))
		{
			Unit nv = (Unit)findNearestEnemy(u, 20);
			// Finding the current leader again changes nothing.
			if(nv != null && u.leader != nv)
			{
				// The old attack cell belongs to the previous leader, so it is reset to -1.
				u.attackY = -1;
				u.attackX = -1;
				u.leader = nv;
				setState(u, 3);
			}
			else if(nv == null)
			{
				setState(u, 6);
			}
		}
	}
	
	public static void spawnEffect(Unit creator, int effectType, Unit target,
			int endLevel, int dir, int xShift, int yShift)
	{
		// A finished effect (state 6) in the cache list is reinitialised in place. A new effect is
		// allocated and appended only when none is found, and a null item ends the scan.
		ListNode current = World.cacheList; // re-use
		boolean res = false;
		// A dir of -1 means the creator's current facing2 is used.
		if (dir == -1) {
			dir = creator.facing2;
		}
		while (current != null) // re-use
		{
			TargetedEffect effect = (TargetedEffect) current.getItem();
			if (effect == null)
				break;
			if (effect.state == 6) {
				effect.init(creator.mapX + xShift, creator.mapY + yShift, effectType, creator, target, endLevel);
				setArrowDirection(effect, dir);
				res = true;
				break;
			}
			current = current.getNext();
		}
		if (!res) {
			TargetedEffect e = new TargetedEffect();
			e.init(creator.mapX + xShift, creator.mapY + yShift, effectType, creator, target, endLevel);
			setArrowDirection(e, dir);
			World.cacheList.addItem(e);
		}
	}
	
	public static void applyDamage(Unit u, int hitPoints, boolean fromAura)
	{
		// energy2 absorbs the damage first, and the excess comes out of cooldownTicks; both are
		// floored at 0. Example: energy2 5 and a hit of 8 leave energy2 at 0 and cooldownTicks 3
		// lower.
		u.energy2 -= hitPoints;
		if (u.energy2 < 0) {
			u.cooldownTicks += u.energy2;
			u.energy2 = 0;
			if (u.cooldownTicks < 0) {
				u.cooldownTicks = 0;
			}
		}
		
		if (u.target != null && fromAura && u.target.type != 43 && u.target.type != 44) {
			// This adds 40 percent of the hit, truncated: 25 gives 10, and 2 gives 0. Only aura
			// hits count, and target types 43 and 44 gain nothing.
			u.target.cooldownTicks += hitPoints * 40 / 100;
		}
	}

	public static void correctRespawn(Unit unit, MapObject generator)
	{
		if (generator != null)
		{
			int restoreX = generator.respawnX;
			int restoreY = generator.respawnY;
			short generatorType = generator.type;
			// if no data, use the generator's tile position
			if( restoreX == -1 || restoreY == -1 )
			{
				restoreX = generator.tileX;
				restoreY = generator.tileY;
				// Forcing -1 makes horizontal false, so this fallback always searches along the
				// column.
				generatorType = -1;
			}
			
    		final boolean horizontal;
    		
    		{
    			// Generators of these types search along their row. All others search along their
    			// column.
    			horizontal = generatorType == 34 || generatorType == 32 ||
    	                	 generatorType == 36 || generatorType == 238 || generatorType == 237 || generatorType == 37 || generatorType == 248 ||
    	                	 generatorType == 44 || generatorType == 76 || generatorType == 43 || generatorType == 38 || generatorType == 35 || generatorType == 48 ||
    	                	 generatorType == 53 || generatorType == 124|| generatorType == 125 || generatorType == 126 || generatorType == 64 || generatorType == 65 ||
    	                	 generatorType == 66|| generatorType == 67|| generatorType == 68 || generatorType == 69 || generatorType == 71 || generatorType == 72 ||
    	                	 generatorType == 73|| generatorType == 250|| generatorType == 245 || generatorType == 246|| generatorType == 12 || generatorType == 247;
    		}
			// search the row or column for a nearby free tile
			boolean foundCorner = false;
    		// Distance i runs 0..11, trying the lower side before the higher one, and i = 0 tests
    		// the start tile itself. restoreX and restoreY change only on success, so every offset
    		// is measured from the start tile.
    		for (int i = 0; i < 12; i++)
			{
				if (horizontal) {
					int candidate = restoreX - i;
					// candidate > 0 keeps row and column 0 out of the search. A tile qualifies
					// when bit 1 of its flags is clear.
					if (candidate > 0 && (World.tileFlags[candidate][restoreY] >> 1 & 1) == 0) {
						restoreX = candidate;
						foundCorner = true;
						break;
					}
					candidate = restoreX + i;
					if (candidate < World.mapWidth && (World.tileFlags[candidate][restoreY] >> 1 & 1) == 0) {
						restoreX = candidate;
						foundCorner = true;
						break;
					}
				} else {
					int candidate = restoreY - i;
					if (candidate > 0 && (World.tileFlags[restoreX][candidate] >> 1 & 1) == 0) {
						restoreY = candidate;
						foundCorner = true;
						break;
					}
					candidate = restoreY + i;
					if (candidate < World.mapHeight && (World.tileFlags[restoreX][candidate] >> 1 & 1) == 0) {
						restoreY = candidate;
						foundCorner = true;
						break;
					}
				}
			}
			// set pos
			if (foundCorner) {
				setPosition(unit, restoreX, restoreY);
				// World coordinates are map coordinates times 1024. They are derived after
				// setPosition has updated mapX and mapY.
				unit.worldX = unit.mapX << 10;
				unit.worldY = unit.mapY << 10;
			} else {
				// With no free tile within 11 steps, the unit keeps its position.
				Main.log("!!!!!!!! correctRespawnPoint, obj.type=" + unit.type);
			}
		}
	}

	public static void approachEnemy(Unit being, Unit target)
	{
		// Only the low byte of state is compared with 12, so 12 with higher bits set also stops
		// the approach.
		if(target == null || target.state == 6 || (target.state&0xFF) == 12)
		{
			Main.log("!!!!!!!!!!!!!! setGoingPointToEnemy   if(obj.enemy == null || obj.enemy.state == STATE_DEAD)...obj.type=" + being.type);
			return;
		}

		int[] path;

		// Most targets are approached at their own tile. Phases 3 and 5 and type 30 use a
		// footprint bitmap instead.
		if (target.phase != 3 && target.phase != 5 && target.type != 30)
		{
			if (isTileBlocked(target.tileX, target.tileY))
			{
				being.attackX = target.tileX;
				being.attackY = target.tileY;
				path = World.findPath(being.tileX, being.tileY, target.tileX, target.tileY, being.type);
				// The target keeps the tile it was approached at in attackRange2 and blockedFlagB.
				target.attackRange2 = target.tileX;
				target.blockedFlagB = target.tileY;
			}
			else
			{
				// When no neighbour qualifies, the attack cell is -1 and there is no path.
				being.attackY = -1;
				being.attackX = -1;
				path = null;
			}
		}
		else // aim at the nearest usable cell of the target's footprint
		{
			int swordId = getWeaponIdLevel1(target.type);
			int[] offset = (int[]) GameResources.data.get("offset" + swordId);
			int[] bitmapWHR = (int[]) GameResources.data.get("bitmapWHR" + swordId);
			int[] bitmap = (int[]) GameResources.data.get("bitmap" + swordId);
			int objLow = target.tileX - offset[0];
			int objHigh = target.tileY - offset[1];
			int minDist = 9999;
			int attackX = -1;
			int attackY = -1;
			for (int y = 0; y < bitmapWHR[1]; y++)
			{
				int x = objLow;
				for (int bit = 0; bit < bitmapWHR[0]; bit++)
				{
					// Row y of the bitmap covers one tile row, and bit n is the column n tiles
					// right of the offset origin.
					if ((bitmap[y] & 1 << bit) != 0)
					{
						int dist = Math.abs(Math.abs(being.tileY - objHigh) + Math.abs(being.tileX - x));
						// Using <= lets later cells win ties. A cell counts only when
						// isTileBlocked returns true for it.
						if (dist <= minDist) {
							if (isTileBlocked(x, objHigh)) {
								minDist = dist;
								attackX = x;
								attackY = objHigh;
							}
						}
					}
					x++;
				}
				objHigh++;
			}
			// If no cell qualifies, both stay -1 and are still passed on.
			if (attackX == -1 || attackY == -1)
				Main.log("!!!!!!!!!!!!!!setGoingPointToEnemy, findJ=-1 || findI=-1. obj.type=" + being.type);
			being.attackX = attackX;
			being.attackY = attackY;
			
			path = World.findPath(being.tileX, being.tileY, attackX, attackY, being.type);
		}
		being.path = path;
		being.goalX = being.attackX;
		being.goalY = being.attackY;
		being.pathIndex = 0;

		if (path == null || path.length == 0)
		{
			// With no path but within one tile of the goal, the unit only plays its walking
			// animation.
			if (Math.abs(being.tileX - being.goalX) > 1 || Math.abs(being.tileY - being.goalY) > 1)
			{
				if(being.phase == 1 || being.phase == 2)
				{
					findFreeSpot(being, being.tileX, being.tileY, 1);
					// The path is recomputed from the unit's tile after findFreeSpot. If it is
					// still empty, the unit switches to action 1 and idles.
					if (being.tileX >= 0 && being.tileY >= 0 && being.goalX >= 0 && being.goalY >= 0)
					{
						path = World.findPath(being.tileX, being.tileY, being.goalX, being.goalY, being.type);
						being.path = path;
						setGoingAnim(being);
					}
					if (path == null || path.length == 0)
					{
						changeAction(being, 1);
						setIdleAnim(being);
					}
				}
				else if(being.phase == 4)
				{
					// In phase 4 the state becomes 4, and only types 10 and 15 are switched to 1
					// and idled.
					being.state = 4;
					if(being.type == 10)
					{
						switchState(being, 1);
						setIdleAnim(being);
					}
					else if (being.type == 15)
					{
						setState(being, 1);
						setIdleAnim(being);
					}
				}
			}
			else
			{
				setGoingAnim(being);
			}
		}
		else
		{
			setGoingAnim(being);
		}
	}
	
    // turns the unit toward the target, then hands the ability over to the world
    public static void faceAndNotify(Unit who, Unit target, Unit referenceMapObject, int referenceState)
    {
    	if(target != null && target != who)
    		who.facing2 = getDirection(who.tileX, who.tileY, target.tileX, target.tileY);
    	updateDeathAnim(who);
    	World.useAbility(target, referenceMapObject, referenceState);
    }
	
	public static boolean isTileBlocked(int tileX, int tileY)
	{
		// Returns true as soon as any of the eight neighbours has bit 1 of its flags clear. It
		// reads tileX ± 1 and tileY ± 1 without checks, so the tile must not lie on the map
		// border.
		return ((World.tileFlags[tileX - 1][tileY] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX - 1][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY - 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX + 1][tileY + 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX][tileY + 1] >> 1) & 1) == 0
				|| ((World.tileFlags[tileX - 1][tileY + 1] >> 1) & 1) == 0;
	}

	public static boolean isGone(MapObject obj)
	{
		// null and states 1048576, 6 and 11 all count as gone.
		if( obj == null || obj.state == 1048576 || obj.state == 6 || obj.state == 11)
			return true;
		
		return false;
	}
	
	public static boolean findTileInArea(Unit u, int x, int y, int dir)
	{
		// x and y are block coordinates. Block (2, 3) covers tiles 16..23 by 24..31, clipped to
		// the map.
		int x0 = x * 8;
		int y0 = y * 8;
		int x1 = x0 + 8 - 1;
		if (x1 > World.mapWidth - 1) {
			x1 = World.mapWidth - 1;
		}
		int y1 = y0 + 8 - 1;
		if (y1 > World.mapHeight - 1) {
			y1 = World.mapHeight - 1;
		}
		boolean isFound = false;
		int index = 0;
		// Sixteen ints hold eight (x, y) pairs, exactly one full 8-tile column or row. Each scan
		// stops after the first line that has any free tile, so the array cannot overflow.
		int[] freeTiles = new int[16];
		// dir picks where the scan starts: 0 at column x1 moving left, 1 at row y1 moving up, 2 at
		// column x0, 3 at row y0. Any other value finds nothing and returns false.
		switch (dir)
		{
			case 0:// RIGHT
			for (int i = x1; i >= x0; i--) {
				for (int j = y0; j <= y1; j++) {
					// Here a tile is free only when both bit 0 and bit 1 of its flags are clear.
					if (((World.tileFlags[i][j] >> 1) & 1) == 0 && (World.tileFlags[i][j] & 1) == 0) {
						freeTiles[index++] = i;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 1:// UP
			for (int j = y1; j >= y0; j--) {
				for (int ii = x1; ii >= x0; ii--) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 2:// LEFT
			for (int ii = x0; ii <= x1; ii++) {
				for (int j = y0; j <= y1; j++) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
            case 3:// DOWN
			for (int j = y0; j <= y1; j++) {
				for (int ii = x0; ii <= x1; ii++) {
					if (((World.tileFlags[ii][j] >> 1) & 1) == 0 && (World.tileFlags[ii][j] & 1) == 0) {
						freeTiles[index++] = ii;
						freeTiles[index++] = j;
						isFound = true;
					}
				}
				if (isFound) {
					break;
				}
			}
			break;
		}
		if (isFound) {
			int[] tempArr = new int[index];
			System.arraycopy(freeTiles, 0, tempArr, 0, index);
			RandomUtil.shuffle(tempArr);
			// pick a random even index, i.e. the x of an (x, y) pair
			int pick;
			for (pick = 1; pick % 2 != 0;) {
				pick = Main.randomNonNegative(tempArr.length);
			}
			// tempArr length is even and at least 2, so an even pick always has its partner at
			// pick + 1.
			u.goalX = tempArr[pick];
			u.goalY = tempArr[pick + 1];
		}
		return isFound;
	}
}
