package com.jalrorel.game.majesty;

public class ObjectFilter implements AnimationHolder {

	/**
	 * Shared scratch output of setClipBounds. It must be read right after that call, before
	 * anything else can overwrite it.
	 */
	public static int[] bounds = new int[ 4 ];

    public static int[]  animIndices;
    public static int[]  attackFrameIds;

    /**
     * Makes every enemy unit within radius of (dx, dy) take a hit from obj.
     * @return true if at least one unit was hit
     */
    public static boolean attackNearbyUnits(Unit obj, int dx, int dy, int radius, int flag) {
        // The scan window comes from setClipBounds and is centred on obj's own tile. A unit is hit
        // only if it lies in that window and also within radius of (dx, dy) on both axes, which is
        // a square, not a circle.
        setClipBounds( obj.tileX , obj.tileY, radius, World.groundObjects.length, World.groundObjects[0].length );
        int cls = bounds[0];
        int cle = bounds[1];
        int clb = bounds[2];
        int clt = bounds[3];
        boolean hit = false;
        while ( cls <= clb ) {
            for (int j2 = cle; j2 <= clt; j2++) {
                for (ListNode listnode = World.groundObjects[cls][j2]; listnode != null; listnode = listnode.getNext()) {
                    MapObject obj1 = listnode.getItem();
                    if (!isInvalidTarget(obj1)) {
                        // Only phases 1, 2, 3 and 5 are considered. Units of obj's own combatType
                        // or of combatType 3 are never hit. The cast below relies on these phases
                        // belonging to Unit objects.
                        if ((obj1.phase == 1 || obj1.phase == 2 || obj1.phase == 3 || obj1.phase == 5) && (obj.combatType != obj1.combatType && (obj1.combatType != 3 && (Math.abs(dx - obj1.tileX) <= radius && Math.abs(dy - obj1.tileY) <= radius)))) {
                            Unit unit = (Unit) obj1;
                            // If flag 16 or 32 is set, obj's own leader gets a spell (18, or 20
                            // when only 32 is set) instead of an attack. Flag 16 takes precedence
                            // when both are set.
                            if ((obj.hasFlag(16) || obj.hasFlag(32)) && unit == obj.leader) {
                                if (obj.hasFlag(16)) {
                                    World.castMagic(obj.leader, obj, 18, 2);
                                } else if (obj.hasFlag(32)) {
                                    World.castMagic(obj.leader, obj, 20, 2);
                                }
                            } else {
                                if (unit.phase == 3 || unit.phase == 5 || unit.type == 95) {
                                    // flag is a percent threshold for the random roll, and -1
                                    // makes the roll always fail. Because the parameter itself is
                                    // changed, every later unit in this same call also gets -1.
                                    flag = -1;
                                }
                                // hit becomes true only when attackTarget reports success, not
                                // merely because a unit was in range.
                                if (unit.attackTarget(obj, Main.randomNonNegative(100) <= flag)) {
                                    hit = true;
                                }
                            }
                        }
                    }
                }
            }

            cls++;
        }
        return hit;
    }

    /**
     * Re-plans the route when the target has moved or one of the next path cells is blocked.
     * @return true if the route was re-planned
     */
    public static boolean stepTowardTarget(Unit obj, Unit unit, int lookAhead) {
        // attackRange2 and blockedFlagB on the target hold the tile where it was last seen. They
        // are updated before moveToTarget, so an unmoved target skips straight to the path check
        // on the next call.
        if (unit != null && (unit.tileX != unit.attackRange2 || unit.tileY != unit.blockedFlagB)) {
            unit.attackRange2 = unit.tileX;
            unit.blockedFlagB = unit.tileY;
            moveToTarget(obj, unit);
            return true;
        } else {
            int i = obj.pathIndex + 1;
            int pathLen = obj.path.length;
            // Only the next lookAhead nodes after pathIndex are checked. For example, a path of
            // 10, pathIndex 2 and lookAhead 5 gives i = 3 and an end of 8.
            if (pathLen - i > lookAhead) {
                pathLen = i + lookAhead;
            }
            // If the window would stop exactly two nodes short of the end, it is stretched to the
            // whole path. In the example above, 8 + 2 == 10, so nodes 3 to 9 are checked.
            if (pathLen + 2 == obj.path.length) {
                pathLen = obj.path.length;
            }
            for (; i < pathLen; i++) {
                int pathNode = obj.path[i];
                // Path nodes pack x into the high 16 bits and y into the low 16 bits, e.g. tile
                // (5, 7) is stored as 0x00050007.
                int px = pathNode >> 16 & 0xffff;
                int py = pathNode & 0xffff;
                // Tile flag bit 2 marks a blocked cell. The first blocked node found triggers a
                // re-plan and ends the scan.
                if ((World.tileFlags[px][py] & 2) != 0) {
                    // A unit in state 8 with a target re-routes to that target; every other case
                    // rebuilds its current path.
                    if (obj.state == 8 && unit != null) {
                        moveToTarget(obj, unit);
                    } else {
                        rebuildPath(obj);
                    }
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the list's objects sorted by Manhattan distance to obj (insertion sort).
     */
    public static MapObject[] sortByDistance(ListNode list, Unit obj) {
        MapObject[] temp = list.toArray();
        // An empty or null list yields null, not an empty array, so callers must check for null.
        if (temp == null) {
            return null;
        }
        int sz = temp.length;
        for (int i = 1; i < sz; i++) {
            MapObject val = temp[i];
            int dist = Math.abs(val.tileX - obj.tileX) + Math.abs(val.tileY - obj.tileY);
            int j = i - 1;

            // The >= comparison moves entries at equal distance past the new one, so ties come out
            // in reverse of their list order. For example, A and B both at distance 2 come out as
            // B, A.
            while (j >= 0
                    && (Math.abs(temp[j].tileX - obj.tileX)
                    + Math.abs(temp[j].tileY - obj.tileY)) >= dist) {
                temp[j + 1] = temp[j];

                j -= 1;
            }
            temp[j + 1] = val;
        }
        return temp;
    }

    public static void applyPromotion(Unit obj) {
        int level = getPromotionLevel(obj, obj.target);
        // -1 means no promotion is available, and then nothing is charged.
        if (level != -1) {
            spendCost(obj, 200, true);
            obj.promotionLevel = level;
        }
    }

    public static void useRetreatAbility(Unit obj) {
        int v1 = getSecondaryPromotionLevel(obj, obj.target);
        if (v1 != -1) {
            // Stance levels are 1-based indices into WORLD_STEP_DEFS. The cost is the step between
            // entries, e.g. going from 1 to 3 costs WORLD_STEP_DEFS[2] - WORLD_STEP_DEFS[0].
            spendCost(obj, WORLD_STEP_DEFS[v1 - 1] - WORLD_STEP_DEFS[obj.stance - 1], true);
            obj.stance = (byte) v1;
            // This must follow the stance update, because the weapon depends on the new stance.
            obj.attackCooldown2 = getWeaponId2(obj.type, obj.stance);
            obj.setFlag(65536, true);
        }
    }

    public static void advanceStage(Unit obj) {
        int v1 = getSkillBonus(obj, obj.target);
        if (v1 > 0) {
            // armorValue is capped at 5 and only the points actually added are charged. For
            // example, armor 4 with a bonus of 3 adds 1 point for 25.
            if (obj.armorValue + v1 > 5) {
                v1 = 5 - obj.armorValue;
            }
            obj.armorValue += v1;
            spendCost(obj, v1 * 25, true);
        }
    }

    public static void chargeAbility(Unit obj) {
        spendCost(obj, 1000, true);
        // Flag 1024 makes setGoingAnim and setIdleAnim use the camouflage animations while phase
        // is 1.
        obj.setFlag(1024, true);
    }

    public static void applyRageBuff(Unit obj) {
        spendCost(obj, 500, true);
        obj.setFlag(512, true);
        // Nothing checks whether flag 512 is already set, so each call adds another 10 to all
        // three chances.
        obj.chanceLeft += 10;
        obj.chanceRight += 10;
        obj.blockChance += 10;
    }

    public static boolean applyHeroBuff(Unit obj) {
        boolean hit = false;
        // One armorValue point is spent per cast. The method returns false, and no spell is cast,
        // when none are left.
        if (obj.armorValue > 0) {
            World.castMagic(obj, null, 26);
            obj.armorValue--;
            if (obj.armorValue < 0) {
                obj.armorValue = 0;
            }
            hit = true;
        }
        return hit;
    }

    public static void setGoingCamouflageAnim(Unit obj) {
			// Directions 0–7 are stored in facing2 so the idle and pause animations keep facing
			// the same way. frameTimer is set even for an unknown direction.
			final int direction = getMoveDirection( obj );
			obj.frameTimer = 5;

			switch( direction ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_0 );
				obj.facing2 = 0;
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_1  );
				obj.facing2 = 1;
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_2 );
				obj.facing2 = 2;
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_3  );
				obj.facing2 = 3;
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_4 );
				obj.facing2 = 4;
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_5  );
				obj.facing2 = 5;
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_6  );
				obj.facing2 = 6;
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_GOING_7  );
				obj.facing2 = 7;
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setGoingCamouflageAnim=" + direction + "type=" + obj.type );
			break;
			} // end switch
    }

    public static void setGoingAnim(Unit obj) {
        // Camouflage applies only with flag 1024 set and phase 1; otherwise the animation is
        // chosen by type. Types without a case only log.
        if ((obj.flags & 1024) != 0 && obj.phase == 1) {
            setGoingCamouflageAnim(obj);
        } else {
            switch (obj.type) {
                default:
                    Main.logMessage("!!!!!!!!!!setGoingAnim dir=" + getMoveDirection(obj) + " type=" + obj.type);
                    return;
                case 0: // '\0'
                    setGoingWarriorAnim(obj);
                    return;
                case 1: // '\001'
                    setGoingRangerAnim(obj);
                    return;
                case 2: // '\002'
                case 239:
                case 240:
                    setGoingPaladinAnim(obj);
                    return;
                case 3: // '\003'
                    setGoingDWarriorAnim(obj);
                    return;
                case 4: // '\004'
                    setGoingBarbarianAnim(obj);
                    return;
                case 5: // '\005'
                case 243:
                case 251:
                    setGoingElfAnim(obj);
                    return;
                case 6: // '\006'
                case 26:
                    setGoingDwarfAnim(obj);
                    return;
                case 7: // '\007'
                    setGoingWizardAnim(obj);
                    return;
                case 8: // '\b'
                case 236:
                    setGoingType8Anim(obj);
                    return;
                case 9: // '\t'
                case 24:
                    setGoingType9Anim(obj);
                    return;
                case 10: // '\n'
                    setGoingType10Anim(obj);
                    return;
                case 15: // '\017'
                    setGoingWarderAnim(obj);
                    return;
                case 80: // 'P'
                    setGoingRatAnim(obj);
                    return;
                case 81: // 'Q'
                    setGoingMinotaurAnim(obj);
                    return;
                case 82: // 'R'
                    setGoingSpiderAnim(obj);
                    return;
                case 83: // 'S'
                case 242:
                    setGoingGarpyAnim(obj);
                    return;
                case 84: // 'T'
                    setGoingSkeletAnim(obj);
                    return;
                case 85: // 'U'
                    setGoingVampireAnim(obj);
                    return;
                case 86: // 'V'
                    setGoingZombieAnim(obj);
                    return;
                case 87: // 'W'
                    setGoingTrollAnim(obj);
                    return;
                case 88: // 'X'
                    setGoingDubolomAnim(obj);
                    return;
                case 89: // 'Y'
                    setGoingGoblinAnim(obj);
                    return;
                case 90: // 'Z'
                    setGoingChampionAnim(obj);
                    return;
                case 91: // '['
                    setGoingArcherAnim(obj);
                    return;
                case 92: // '\\'
                    setGoingGolemAnim(obj);
                    return;
                case 93: // ']'
                    setGoingShamanAnim(obj);
                    return;
                case 94: // '^'
                    setGoingRedDragonAnim2(obj);
                    break;
                case 95: // '_'
                    setGoingRedDragonAnim(obj);
                    break;
            }
        }
    }

    public static void setIdleCamouflageAnim(Unit obj) {

			// This uses the stored facing2, not the move direction; values outside 0–7 only log.
			obj.frameTimer = 4;

			
			switch( obj.facing2 ) {

			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_0 );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_1 );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_2 );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_3 );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_4 );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_5 );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_6 );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.CAMOUFLAGE_IDLE_7 );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setIdleCamouflageAnim=" + obj.facing2 + "type=" + obj.type );
			break;
			} // end switch
    }

    public static void setIdleAnim(Unit obj) {
        if ((obj.flags & 1024) != 0 && obj.phase == 1) {
            setIdleCamouflageAnim(obj);
        } else {
            switch (obj.type) {
                default:
                    Main.logMessage("!!!!!!!!!!setIdleAnim dir=" + obj.facing2 + " type=" + obj.type);
                    return;
                case 0: // '\0'
                    setIdleWarriorAnim(obj);
                    return;
                case 1: // '\001'
                    setIdleRangerAnim(obj);
                    return;
                case 2: // '\002'
                case 239:
                case 240:
                    setIdlePaladinAnim(obj);
                    return;
                case 3: // '\003'
                    setIdleDWarriorAnim(obj);
                    return;
                case 4: // '\004'
                    setIdleBarbarianAnim(obj);
                    return;
                case 5: // '\005'
                case 243:
                case 251:
                    setIdleElfAnim(obj);
                    return;
                case 6: // '\006'
                case 26:
                    setIdleDwarfAnim(obj);
                    return;
                case 7: // '\007'
                    setIdleWizardAnim(obj);
                    return;
                case 8: // '\b'
                case 236:
                    setIdleType8Anim(obj);
                    return;
                case 9: // '\t'
                case 24:
                    setIdleType9Anim(obj);
                    return;
                case 10: // '\n'
                    setIdleType10Anim(obj);
                    return;
                case 15: // '\017'
                    setIdleWarderAnim(obj);
                    return;
                case 80: // 'P'
                    setIdleRatAnim(obj);
                    return;
                case 81: // 'Q'
                    setIdleMinotaurAnim(obj);
                    return;
                case 82: // 'R'
                    setIdleSpiderAnim(obj);
                    return;
                case 83: // 'S'
                case 242:
                    setIdleGarpyAnim(obj);
                    return;
                case 84: // 'T'
                    setIdleSkeletAnim(obj);
                    return;
                case 85: // 'U'
                    setIdleVampireAnim(obj);
                    return;
                case 86: // 'V'
                    setIdleZombieAnim(obj);
                    return;
                case 87: // 'W'
                    setIdleTrollAnim(obj);
                    return;
                case 88: // 'X'
                    setIdleDubolomAnim(obj);
                    return;
                case 89: // 'Y'
                    setGoblinIdleAnim(obj);
                    return;
                case 90: // 'Z'
                    setIdleChampionAnim(obj);
                    return;
                case 91: // '['
                    setIdleArcherAnim(obj);
                    return;
                case 92: // '\\'
                    setIdleGolemAnim(obj);
                    return;
                case 93: // ']'
                    setIdleShamanAnim(obj);
                    return;
                case 94: // '^'
                    setIdleRedDragonAnim2(obj);
                    return;
                case 95: // '_'
                    setIdleRedDragonAnim(obj);
                    break;
            }
        }
    }

    public static void setAttackAnim2(Unit obj) {

	int dir = 0;

        // dir stays 0 unless the state is 8, where it points at the leader. State 8 therefore
        // needs a non-null leader.
        if (obj.state == 8) {
            dir = getDirection(obj.tileX, obj.tileY, obj.leader.tileX, obj.leader.tileY);
        }

        // Types 7 to 10 have no attack animation here and only log.
        switch (obj.type) {
            default:
                Main.logMessage("!!!!!!!!!!setAttackAnim dir=" + obj.facing2 + " type=" + obj.type);
                return;
            case 0: // '\0'
                setAttackWarriorAnim(obj, dir);
                return;
            case 1: // '\001'
                setAttackRangerAnim(obj, dir);
                return;
            case 2: // '\002'
            case 239:
            case 240:
                setPaladinAttackAnim(obj, dir);
                return;
            case 3: // '\003'
                setAttackDWarriorAnim(obj, dir);
                return;
            case 4: // '\004'
                setAttackBarbarianAnim(obj, dir);
                return;
            case 5: // '\005'
            case 243:
            case 251:
                setAttackElfAnim(obj, dir);
                return;
            case 6: // '\006'
            case 26:
                setAttackDwarfAnim(obj, dir);
                return;
            case 15: // '\017'
                setAttackWarderAnim(obj, dir);
                return;
            case 80: // 'P'
                setRatAttackAnim(obj, dir);
                return;
            case 81: // 'Q'
                setAttackMinotaurAnim(obj, dir);
                return;
            case 82: // 'R'
                setAttackSpiderAnim(obj, dir);
                return;
            case 83: // 'S'
            case 242:
                setGarpyAttackAnim(obj, dir);
                return;
            case 84: // 'T'
                setAttackSkeletAnim(obj, dir);
                return;
            case 85: // 'U'
                setAttackVampireAnim(obj, dir);
                return;
            case 86: // 'V'
                setAttackZombieAnim(obj, dir);
                return;
            case 87: // 'W'
                setAttackTrollAnim(obj, dir);
                return;
            case 88: // 'X'
                setAttackDubolomAnim(obj, dir);
                return;
            case 89: // 'Y'
                setAttackGoblinAnim(obj, dir);
                return;
            case 90: // 'Z'
                setChampionAttackAnim(obj, dir);
                return;
            case 91: // '['
                setArcherAttackAnim(obj, dir);
                return;
            case 92: // '\\'
                setGolemAttackAnim(obj, dir);
                return;
            case 93: // ']'
                setShamanAttackAnim(obj, dir);
                return;
            case 94: // '^'
                setAttackRedDragonAnim2(obj, dir);
                break;
            case 95: // '_'
                setAttackRedDragonAnim(obj, dir);
                break;
        }
    }

    public static void updateMovementAnim(Unit obj) {
        // Types without a case are left unchanged, with no log.
        switch (obj.type) {
            case 3: // '\003'
                setIdleGoblinAnim(obj);
                break;
            case 4: // '\004'
                setAttackAnim(obj);
                break;
        }
    }

    public static void setPauseAnim(Unit obj) {
        // Only types 81, 87 and 92 have a pause animation; other types keep their current one.
        switch (obj.type) {
            case 81: // 'Q'
                setPauseMinotaurAnim(obj);
                break;
            case 87: // 'W'
                setPauseTrollAnim(obj);
                break;
            case 92: // '\\'
                setPauseGolemAnim(obj);
                break;
        }
    }

    public static void updateDeathAnim(Unit obj) {
        switch (obj.type) {
            case 7: // '\007'
                setIdleWizardPose(obj);
                break;
            case 8: // '\b'
            case 236:
                setCastAnim(obj);
                break;
            case 9: // '\t'
            case 24:
                resetWizardAnim(obj);
                break;
        }
    }

	public static void setPauseTrollAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {

			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.TROLL_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseTrollAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseTrollAnim()

	public static void setPauseMinotaurAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.MINOTAUR_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseMinotaurAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseMinotaurAnim()

	public static void setPauseGolemAnim( final Unit obj ) {
			obj.frameTimer = 4;
			
			switch( obj.facing2 ) {
			case 0:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_0  );
			break;

			case 1:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_1  );
			break;

			case 2:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_2  );
			break;

			case 3:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_3  );
			break;

			case 4:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_4  );
			break;

			case 5:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_5  );
			break;

			case 6:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_6  );
			break;

			case 7:
				obj.animation = obj.ensureAnimation( obj.animation, AnimIds.GOLEM_PAUSE_7  );
			break;

			default:
				Main.logMessage( "!!!!!!!!!!setPauseGolemAnim=" + obj.facing2 );
			break;
			} // end switch
			
	} // end setPauseGolemAnim()

    /**
     * Picks a new target if needed (with special rules for types 83, 87 and 95)
     * and leaves the waiting state once the tick counter allows it.
     */
    public static void updateTargeting(Unit obj) {
        // This runs when the state is 4, or when flag 524288 is set and one of these holds: state
        // 8, frameTimer 5, or an attacker that targets obj but is not obj's own target. It is
        // skipped when frameTimer is 5 and obj already targets its non-null attacker.
        if ((obj.state == 4
                || (obj.state == 8 || obj.frameTimer == 5 || obj.attacker != null && obj.attacker.leader == obj && obj.leader != obj.attacker) && obj.hasFlag(524288))
                && (obj.frameTimer != 5 || obj.leader != obj.attacker || obj.leader == null)) {
            Unit newTarget = null;
            // A new target is looked for when obj has none, when frameTimer is 5, or when an
            // attacker targets obj. The leader is dereferenced only after the null test has
            // short-circuited.
            if (obj.leader == null || obj.frameTimer == 5 || obj.attacker != null && obj.attacker.leader == obj
                    && (obj.frameTimer != 8 && obj.state != 8 || obj.frameTimer == 8 && (obj.leader.phase == 3 && obj.leader.status != 2 || obj.leader.phase == 5))) {
                if (obj.type == 83) {
                    newTarget = findGarpyTarget(obj);
                } else if (obj.type == 87) {
                    // Type 87 first tries two special searches (10, then 41). It falls back to the
                    // general searches when attacked, when nothing was found, or when flag 1048576
                    // is set.
                    if (obj.attacker == null) {
                        newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 1, 10, true, -1);
                        if (newTarget == null) {
                            newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 0, 41, true, -1);
                        }
                    }
                    if (obj.attacker != null || newTarget == null || obj.hasFlag(1048576)) {
                        newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 1, -1, true, -1);
                        if (newTarget == null) {
                            newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 2, -1, true, -1);
                        }
                    }
                } else if (obj.type == 95) {
                    newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 2, -1, true, -1);
                    if (newTarget == null) {
                        // If nothing is found in sight range, type 95 widens the search to 999.
                        newTarget = (Unit) findTarget(obj, 999, 1, 0, -1, true, -1);
                    }
                } else if (Main.randomNonNegative(100) <= obj.aggroChance) {
                    // A combatType 1 unit with no target takes over its owner's target, provided
                    // the owner has combatType 1 or 3 and is not in state 11.
                    if (obj.combatType == 1 && obj.leader == null && obj.owner != null && (obj.owner.combatType == 1 || obj.owner.combatType == 3) && obj.owner.state != 11
                            && obj.owner.leader != null) {
                        newTarget = obj.owner.leader;
                    } else {
                        if (obj.hasFlag(4194304)) {
                            newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 2, -1, true, -1);
                        } else {
                            newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 1, -1, true, -1);
                        }
                        // A phase 2 unit without flag 4194304 and with no target strikes back at a
                        // phase 3 attacker, overriding the search result.
                        if (obj.phase == 2 && !obj.hasFlag(4194304) && obj.leader == null && obj.attacker != null && obj.attacker.phase == 3) {
                            newTarget = obj.attacker;
                        }
                        // A current target with status 2 or 3 is kept rather than swapping to a
                        // phase 3 candidate. This check runs last, so it wins.
                        if (obj.leader != null && (obj.leader.status == 2 || obj.leader.status == 3) && newTarget != null && newTarget.phase == 3) {
                            newTarget = obj.leader;
                        }
                    }
                }
            }
            if (newTarget != null && obj.leader != newTarget) {
                // Setting the cached target cell to -1 forces it to be recomputed for the new
                // target.
                obj.cachedTargetY = -1;
                obj.cachedTargetX = -1;
                // Types 8 and 236 keep a back-link to whoever targets them. It is cleared on the
                // old target only if it still points at obj.
                if (obj.leader != null && (obj.leader.type == 8 || obj.leader.type == 236) && obj.leader.leader == obj) {
                    obj.leader.leader = null;
                }
                if (newTarget.type == 8 || newTarget.type == 236) {
                    newTarget.leader = obj;
                }
                obj.leader = newTarget;
                setPhase(obj, 3);
            }
            // In state 4, hitFlags 0 sends the unit back to phase 1, while hitFlags 1 waits for
            // the tick test below.
            switch (obj.state) {
                case 4:
                    switch (obj.hitFlags) {
                        case 0:
                            setPhase(obj, 1);
                            return;
                        case 1: // '\001'
                            // Every cooldownA ticks, obj leaves state 4 for state 5 with its goal
                            // cleared. cooldownA must be non-zero. Type 88 only leaves when it is
                            // away from its anchor tile.
                            if (obj.tick % obj.cooldownA == 0 && (obj.type != 88 || obj.type == 88 && (obj.tileX != obj.anchorX || obj.tileY != obj.anchorY))) {
                                obj.state = 5;
                                obj.goalY = -1;
                                obj.goalX = -1;
                                obj.hitFlags = 5;
                                return;
                            }
                            break;
                    }
                    break;
            }
        }
    }

    public static void updateTargetingSimple(Unit obj) {
        if ((obj.state == 4
                || (obj.state == 8 || obj.frameTimer == 5 || obj.attacker != null && obj.attacker.leader == obj && obj.leader != obj.attacker) && obj.hasFlag(524288))
                && (obj.frameTimer != 5 || obj.leader != obj.attacker || obj.leader == null)) {
            Unit newTarget = null;
            // Unlike updateTargeting, the aggroChance roll here also gates the frameTimer 5 and
            // attacker cases, and there are no per-type searches.
            if ((obj.leader == null || obj.frameTimer == 5 || obj.attacker != null && obj.attacker.leader == obj
                    && (obj.frameTimer != 8 && obj.state != 8 || obj.frameTimer == 8 && (obj.leader.phase == 3 && obj.leader.status != 2 || obj.leader.phase == 5)))
                    && Main.randomNonNegative(100) <= obj.aggroChance) {
                if (obj.hasFlag(4194304)) {
                    newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 2, -1, true, -1);
                } else {
                    newTarget = (Unit) findTarget(obj, obj.sightRange, 1, 1, -1, true, -1);
                }
                if (obj.phase == 2 && !obj.hasFlag(4194304) && obj.leader == null && obj.attacker != null && obj.attacker.phase == 3) {
                    newTarget = obj.attacker;
                }
                if (obj.leader != null && (obj.leader.status == 2 || obj.leader.status == 3) && newTarget != null && newTarget.phase == 3) {
                    newTarget = obj.leader;
                }
            }
            if (newTarget != null && obj.leader != newTarget) {
                obj.cachedTargetY = -1;
                obj.cachedTargetX = -1;
                if (obj.leader != null && (obj.leader.type == 8 || obj.leader.type == 236) && obj.leader.leader == obj) {
                    obj.leader.leader = null;
                }
                // Only type 8 receives the back-link here, although the release above also covers
                // type 236.
                if (newTarget.type == 8) {
                    newTarget.leader = obj;
                }
                obj.leader = newTarget;
                setPhase(obj, 3);
            }
            switch (obj.state) {
                case 4:
                    switch (obj.hitFlags) {
                        case 0:
                            setPhase(obj, 1);
                            return;
                        case 1: // '\001'
                            // Here the anchor condition applies to every type, not only type 88.
                            if (obj.tick % obj.cooldownA == 0 && (obj.tileX != obj.anchorX || obj.tileY != obj.anchorY)) {
                                obj.state = 5;
                                obj.goalY = -1;
                                obj.goalX = -1;
                                obj.hitFlags = 5;
                                return;
                            }
                            break;
                    }
                    break;
            }
        }
    }
    
}
