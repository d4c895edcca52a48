package com.jalrorel.game.majesty;

public class Unit extends MapObject {
	public static String label = "";
    Animation deathEffect;
    Animation idleEffect;
    public int bonusValue;
    int facing2; // sprite direction
    int idleTicks;
    int animId2;
    Animation mainSprite;
    public int attackRange;
    ListNode behavior;
    int energy2; // gold carried
    int animPeriod;
    int tickCounter;
    int cooldownA;
    int cooldownTicks;
    int animPhase;
    int actionInterval;
    int goalX;
    int goalY;
    public int[] path;
    public int pathIndex;
    public int hopPhase;
    public int anchorX; // home tile
    public int anchorY;
    public int typeOffset;
    public int upgradeLevel;
    public int rank;
    public int experience;
    public int auraRadius;
    public int[] dropSlots;
    public int attackX;
    public int attackY;
    public int messageTimer;
    public int summonCharge;
    int attackDistance; // maximum attack distance
    int blastCol;
    int barrierValue;
    int blastRow;
    int blastTile;
    public MapObject target;
    int rebirthCount;
    int specialTimer;
    int markerIndex = -1;
    public int actionCount = 0;
    public int fleeCount = 0;


    public void updateTick() {
        if(state == 11) {
            // A negative rebirthCount marks the first tick in state 11. The counter is set once,
            // and the unit is removed about 300 ticks later.
            if(rebirthCount < 0) {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if(animation.isEnded()) {
                // The death animation loops, so these borders are set on each tick it reports
                // ended until removal.
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            if(--rebirthCount < 0) { 
                remove();
            }
        } else {
            
            if(hitFlags == 1) {
                // idleTicks runs 0..19, so the idle callback fires once every 20 ticks while
                // hitFlags is 1.
                idleTicks = ++idleTicks % 20;
                if(idleTicks == 0) {
                    UnitAnimator.onIdleTick(this);
                }
            }

            switch(state) {
            case 5:
                if(hasFlag(524288) && UnitAnimator.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    UnitAnimator.setState(this, 1);
                    UnitAnimator.setIdleAnim(this);
                } else if(goalX == -1 && goalY == -1) {
                    goalX = target.respawnX;
                    goalY = target.respawnY;
                    if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                        if(tileX == goalX && tileY == goalY) {
                            if(hitFlags == 6) {
                                UnitAnimator.setState(this, 7);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                    if(path != null && path.length != 0) UnitAnimator.setMoveAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == path.length - 1 || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) UnitAnimator.setState(this, 7);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setMoveAnim(this);
                    }
                }
                refreshSprite(true);
                break;
            case 10:
                if(hitFlags == 7) {
                    // While resting, flag 2097152 is raised every 150 ticks, and heal(1) runs
                    // every 50. The unit leaves rest only when the flag is set and damageBonus
                    // equals armorBonus.
                    if(++idleTicks % 150 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && damageBonus == armorBonus) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        UnitAnimator.resetUnit(this);
                        UnitAnimator.setState(this, 1);
                        UnitAnimator.setIdleAnim(this);
                    }
                }
                break;
            case 8:
                if(hasFlag(524288) && BattleState.player != null && leader != null) { // give up when the target is far from the player
                    // A difference above 20 tiles on either axis counts as far.
                    if (Math.abs(BattleState.player.tileX-leader.tileX) > 20 ||
                        Math.abs(BattleState.player.tileY-leader.tileY) > 20) resetToIdle();
                }
                if (hasFlag(524288) && leader != null) {
                    // Flags 0x20 and 0x400, a shared combatType, or combatType 3 on the leader all
                    // end the chase.
                    if( (leader.flags & 0x20) != 0|| 
                        (leader.flags & 0x400) != 0 || 
                        leader.combatType == combatType || leader.combatType == 3) {
                            resetToIdle();
                    }
                }
                if(hasFlag(524288) && UnitAnimator.isGone((MapObject) leader)) { resetToIdle(); break; }
                if(hasFlag(524288) && UnitAnimator.isInRange(this, attackDistance))  {
                    clearPath();
                    int faceState = facing2;
                    int animState = frameTimer;
                    int animFrameNum = animation.frameIndex;
                    int animSpeed = animation.frameDuration;
                    int animTimer = animation.frameTicks;
                    // actionInterval must be non-zero. animPhase counts idle ticks between swings:
                    // with actionInterval 4, a swing resets it to 1, and three idle ticks bring it
                    // to 4, which starts the next swing.
                    if(animPhase % actionInterval == 0) {
                        animPhase = 1;
                        UnitAnimator.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
                    // No counting while the attack animation (frameTimer 8) plays, so the gap is
                    // measured from the end of a swing.
                    if(frameTimer != 8) animPhase++;
                    // A swing that was already playing and only changed facing keeps its frame,
                    // duration and tick counters, so turning does not restart the attack.
                    if(animState == 8 && faceState != facing2) {
                        animation.frameIndex = animFrameNum;
                        animation.frameDuration = animSpeed;
                        animation.frameTicks = animTimer;
                    }
                    // frameChanged limits this to one trigger per frame. The hit lands when the
                    // swing reaches blastTile, not when it starts.
                    if(animation.frameChanged && frameTimer == 8) {
                        if(animation.frameIndex == blastTile) {
                            leader.attackTarget(this, false);
                        } else if(animation.isEnded()){
                            animPhase = 1;
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
                    break;
                }
                // Out of range, animPhase counts up to the next multiple and then rests at 0, so
                // the first in-range tick swings at once.
                if(animPhase % actionInterval != 0) animPhase++;
                else animPhase = 0;
                if(goalX == -1 && goalY == -1) UnitAnimator.chase(this, leader);
                else {
                    if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            UnitAnimator.chase(this, leader);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
                        }
                    }
                }
                refreshSpriteWithRange(combatType == 1, 9999);
                break; 
            }
        }
	}

	public void updateWithGoals() {
        if(state == 11) {
            if(rebirthCount < 0) {
                rebirthCount = 300;
                animation.setLooping(true); 
            }
            if(animation.isEnded()) {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            if(--rebirthCount < 0) { 
                remove();
            }
        } else {
            // Heals every 200 ticks, starting on the first tick.
            if(tickCounter++ % 200 == 0) heal(1);
            if(hitFlags == 1 || hitFlags == 20) {
                idleTicks = ++idleTicks % 20;
                if(idleTicks == 0) {
                    if(hitFlags == 20) {
                        // target must be non-null here. All of its gold moves into energy2 and its
                        // stock and energy drop to 0.
                        energy2 += target.goldStock;
                        target.goldStock = 0;
                        target.energy = 0;
                        // auraRadius acts as the carry limit. Once it is reached, the first
                        // eligible holder in activeList gets the load: phase 3, low state byte 7,
                        // at least 2000 gold, energy not 1 or 2, type not 43 or 44.
                        if(energy2 >= auraRadius) {
                            ListNode node = BattleState.activeList;
                            while(node != null) {
                                final MapObject guardian_object;
                                if((guardian_object = (MapObject) node.getItem()) != null) {
                                    if(guardian_object.phase == 3 && (guardian_object.state&0xFF) == 7) {
                                        if(guardian_object.goldStock >= 2000 &&
                                           guardian_object.energy != 2 &&
                                           guardian_object.energy != 1 &&
                                           guardian_object.type != 43 &&
                                           guardian_object.type != 44) {
                                            // The source just drained is marked 2 before target is
                                            // replaced.
                                            target.energy = 2;
                                            target = guardian_object;
                                            UnitAnimator.setWorkerState(this, 19);
                                            
                                            return;
                                        }
                                    }
                                }
                                node = node.getNext();
                            }
                            // No eligible holder was found, so state 6 takes over.
                            UnitAnimator.setWorkerState(this, 6);
                            return;
                        }
                    } else {
                        mainSprite.setVisible(false);
                    }
                    target = null;
                    UnitAnimator.resumeWork(this);
                }
            }
            switch(state) {
            case 10:
                if(hitFlags == 7) {
                    // Same rest logic as in updateTick, with the flag raised every 200 ticks.
                    if(++idleTicks % 200 == 0) setFlag(2097152, true);
                    if(tickCounter++ % 50 == 0) heal(1);
                    if(idleTicks == 0) setFlag(2097152, true);
                    if(hasFlag(2097152) && damageBonus == armorBonus) {
                        if(target != null) ((Unit)target).behavior.removeItem(this);
                        UnitAnimator.resetUnit(this);
                        UnitAnimator.setWorkerState(this, 1); 
                        UnitAnimator.setIdleAnim(this);
                    }
                }
                break;
            case 5:
                if(hasFlag(524288) && UnitAnimator.isGone(target)) {
                    clearPath();
                    if(target == BattleState.player) BattleState.player = null;
                    target = null;
                    UnitAnimator.setWorkerState(this, 1);
                    UnitAnimator.setIdleAnim(this);
                } else if(goalX == -1 && goalY == -1) {
                    goalX = target.respawnX;
                    goalY = target.respawnY;
                    if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                        if(tileX == goalX && tileY == goalY) {
                            if(hitFlags == 6) {
                                // The gold is credited once, and energy2 is zeroed so a later
                                // arrival cannot add it again.
                                BattleState.gold += energy2;
                                GameMenu.addGoldProgress(BattleState.gold);
                                energy2 = 0;
                                UnitAnimator.setWorkerState(this, 7);
                                break;
                            }
                            // Arriving at a source marks it with energy 1 and returns to idle.
                            if(hitFlags == 19) {
                                target.energy = 1;
                                UnitAnimator.setWorkerState(this, 1);
                                UnitAnimator.setIdleAnim(this);
                                break;
                            }
                        } else {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }
                    }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0) goal.type="+(int) target.type);
                    if(path != null && path.length != 0) UnitAnimator.setWalkAnim(this);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        clearPath();
                        if(hitFlags == 6) {
                            BattleState.gold += energy2;
                            GameMenu.addGoldProgress(BattleState.gold);
                            energy2 = 0;
                            UnitAnimator.setWorkerState(this, 7);
                        } else if(hitFlags == 19) {
                            // Reached the end of the path to a source: it is marked 1 and
                            // collection starts in state 20.
                            UnitAnimator.setCollectAnim(this);
                            target.energy = 1;
                            UnitAnimator.setWorkerState(this, 20);
                        }
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setWalkAnim(this);
                    }
                }
                refreshSprite(true);
                break;
            }
        }
    }
    /**
     * Resets to the no-goal state that the goal checks test for (-1, -1).
     */
    public void clearPath() {
        path = null;
        pathIndex = 0;
        goalX = goalY = -1;
    }

    public void advancePath() {
        // Types 8 and 236 step toward carriedItem, all others toward leader. The path index
        // advances only when the step reports false and never past the last element.
        if((type != 8 && type != 236 ? UnitAnimator.stepToward(this, leader, 5) : UnitAnimator.stepToward(this, carriedItem, 5)) == false)
            if(pathIndex < (path.length - 1)) pathIndex++;
    }

    public void updateAi() {
        if(type == 25) return;
        // Before the first day, a type 95 unit with damageBonus above half of armorBonus stays
        // inactive. After a revival damageBonus equals half, so this check lets it act (150 > 150
        // is false).
        if(type == 95 && BattleState.dayCount < 1 && damageBonus > armorBonus >> 1) return;           

        if(state == 11) {
            if(type == 95) {
                if(speedFactor > 1) {
                    if(rebirthCount < 0) {
                        BattleState.spawnEventAt(mapX, mapY, tileX, tileY, null, 34);
                        rebirthCount = 100;
                        animation.setLooping(true);
                    }
                    if(frameTimer == 11 && animation.isEnded()) {
                        UnitAnimator.applyAnimation(this);
                        animation.setLooping(false);
                    }
                    // rebirthCount starts at 100 and this check runs before the decrement, so the
                    // blast lands on the 11th tick of the revival and only once.
                    if(rebirthCount == 90) { // hit every visible object within 5 tiles
                        UnitAnimator.setClipBounds(tileX, tileY, 5, BattleState.groundObjects.length, BattleState.groundObjects[0].length);
                        int beg_i = UnitAnimator.bounds[0];
                        // The i range is exclusive of end_i and the j range is inclusive of end_j,
                        // so both cover bounds[0..2] and bounds[1..3] inclusive.
                        int end_i = UnitAnimator.bounds[2]+1;
                        int beg_j = UnitAnimator.bounds[1];
                        int end_j = UnitAnimator.bounds[3];

                        for(int j = beg_j; j <= end_j; j++) {
                            for(int i = beg_i; i < end_i; i++) {
                                ListNode node = BattleState.groundObjects[i][j];
                                while(node != null) {
                                    MapObject xp_object = null;
                                    if((xp_object = (MapObject)node.getItem()) != null) {
                                        if(!UnitAnimator.isHidden(xp_object)) {
                                            // Square test, not circular: a dx of 5 with a dy of 5
                                            // still counts as within range.
                                            if((Math.abs(xp_object.tileX-tileX) <= 5) && (Math.abs(xp_object.tileY-tileY) <= 5)) {
                                                BattleState.spawnEventFor((Unit)xp_object, null, 29);
                                            }
                                        }
                                    }
                                    node = node.getNext();
                                }
                            }
                        }
                    }
                    // Each revival spends one speedFactor point, so a value of n gives n-1
                    // revivals. damageBonus restarts at half of armorBonus: armorBonus 300 gives
                    // 150.
                    if(--rebirthCount < 0) {
                        speedFactor--;
                        damageBonus = (short)(armorBonus >> 1);
                        UnitAnimator.setCreatureState(this, 1);
                        state = 4;
                        UnitAnimator.setIdleAnim(this);
                    }
                }
            } else {
                if(rebirthCount < 0) {
                    rebirthCount = 300;
                    animation.setLooping(true);
                }
                if(animation.isEnded()) {
                    borderBottom = borderRight = borderTop = borderLeft = -32767;
                }
                if(--rebirthCount < 0) { 
                    remove();
                }
            }
        } else if(type == 30) {
            // frameTimer 21 starts the animation once. When it ends, the object becomes type 92
            // with bonusValue 999.
            if(frameTimer == 21) {
                animation.setActive(true);
                frameTimer = 20;
            } else if(frameTimer == 20 && animation.isEnded()) {
                type = 92;
                bonusValue = 999;
                frameTimer = 1048576;
            }
        } else {
            if(type == 85) {
                summonCharge++;
                specialTimer++;
                // Type 85 fires event 33 at most every 500 ticks, and only while flag 0x1000 is
                // clear and the leader is within 12 tiles on both axes.
                if((flags & 0x1000) == 0 && specialTimer >= 500 && leader != null && Math.abs(tileX - leader.tileX) <= 12
                        && Math.abs(tileY - leader.tileY) <= 12) {
                    specialTimer = 0;
                    BattleState.spawnEventFor(this, null, 33);
                }
            }
            if(type == 26) tickSprite(idleEffect);
            // Heals every 4 × cooldownA ticks, starting on the first tick. cooldownA must be
            // non-zero or the modulo throws.
            if(tickCounter++ % (cooldownA << 2) == 0) heal(0);
            if(hitFlags == 1 && sourceUnit == null) {
                if(type == 88) {
                    // Type 88 replays its idle animation at random intervals drawn from
                    // randomInRange(50, 200) and holds frame 0 between plays.
                    animId2 = ++animId2 % animPeriod;
                    if(animId2 == 0) {
                        animPeriod = Main.randomInRange(50, 200);
                        animation.setActive(true);
                        animation.frameIndex = 0;
                    } else if(animation.isEnded()) {
                        animation.setActive(false);
                        animation.frameIndex = 0;
                    }
                }
                // An idle unit with no sourceUnit scans every cooldownTicks ticks. Any other unit
                // scans every tick.
                if(++idleTicks % cooldownTicks == 0) UnitAnimator.lookAround(this);
            }else UnitAnimator.lookAround(this);
            // Outside combat the cadence is zeroed, so a fresh engagement starts with an immediate
            // swing.
            if(state != 8) animPhase = 0;

            switch(state) {
            case 5:
                switch(hitFlags) {
                case 5:
                    if(goalX == -1 && goalY == -1) {
                        if(type == 88) {
                            if(tileX != anchorX || tileY != anchorY) {
                                goalX = anchorX;
                                goalY = anchorY;
                            }
                        } else {
                            // Type 88 returns exactly to its anchor. Other types wander to a goal
                            // within 2 tiles of it.
                            UnitAnimator.pickGoalNear(this, anchorX, anchorY, 2);
                        }
                        if(tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0) {
                            path = BattleState.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        }else Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        // Without a usable path the unit drops back to idle state 4 instead of
                        // waiting.
                        if(path == null || path.length == 0) {
                            state = 4;
                            UnitAnimator.setCreatureState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                            break;
                        }
                        UnitAnimator.setGoingAnim(this);
                    } else if(hasFlag(524288)) {
                        if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                            clearPath();
                            UnitAnimator.setCreatureState(this, 1);
                            UnitAnimator.setIdleAnim(this);
                        } else {
                            advancePath();
                            if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
                        }
                    }
                    refreshSprite(combatType == 1);
                    break;
                default:
                    break;
                }
                break;
            case 8:
                // Manhattan distance from the anchor tile, used only by types 88, 242 and 240 as a
                // leash against actionCount. It is 0 for all other types.
                int tempFlags = type != 88 && type != 242 && type != 240 ? 0
                        : Math.abs(Math.abs(tileX - anchorX) + Math.abs(tileY - anchorY));

                if(hasFlag(524288) && 
                   (UnitAnimator.isGone((MapObject)leader) || leader != null &&
                       ((leader.flags & 0x20) != 0 || (leader.flags & 0x400) != 0)
                    || leader.combatType == combatType || leader.combatType == 3
                    || leader.hitFlags == 53
                    || (type == 88 || type == 242 || type == 240) && tempFlags > actionCount && leader.leader != this
                    || type == 95 && leader.phase != 3
                       && (Math.abs(tileX - leader.tileX) > attackDistance || Math.abs(tileY - leader.tileY) > attackDistance))) {
                    // Unless it is leashed, the unit adopts the tile where it gave up as its new
                    // home. Types 88, 242, 240, and 87 in battleMode 4, keep their original post.
                    if(type != 88 && type != 242 && type != 240 && type != 87 || type == 87 && BattleState.battleMode != 4) {
                        anchorX = tileX; 
                        anchorY = tileY;
                    }
                    if(frameTimer == 5) clearPath();
                    attackX = -1;
                    attackY = -1;
                    // sourceUnit is dropped only when it points at the leader being abandoned.
                    if(sourceUnit == leader) {
                        sourceUnit = null;
                    }
                    leader = null;
                    state = 4;
                    UnitAnimator.setCreatureState(this, 1);
                    UnitAnimator.setIdleAnim(this);
                    break;
                }
                // Type 85 uses attackDistance against targets in phases other than 3 and 5, needs
                // range 1 against phase 3, and attacks phase 5 at any range.
                if(hasFlag(524288) && 
                   (UnitAnimator.isInRange(this, attackDistance) && type != 85 || type == 85
                     && (UnitAnimator.isInRange(this, attackDistance) && leader.phase != 3 && leader.phase != 5
                         || UnitAnimator.isInRange(this, 1) && leader.phase == 3 || leader.phase == 5))) {

                    clearPath();
                    int faceState = facing2;
                    int animState = frameTimer;
                    int animFrameNum = animation.frameIndex;
                    int animSpeed = animation.frameDuration;
                    int animTimer = animation.frameTicks;
                    // A full summonCharge (100 or more) triggers a swing regardless of cadence
                    // when the target is not in phase 3 or 5.
                    if(animPhase % actionInterval == 0 && type != 85
                       || type == 85 && animPhase % actionInterval == 0 && UnitAnimator.isInRange(this, 1)
                       || summonCharge >= 100 && leader.phase != 3 && leader.phase != 5) {
                        UnitAnimator.setAttackAnim2(this);
                    } else {
                        if(frameTimer != 8) {
                            UnitAnimator.setIdleAnim(this);
                        }
                    }
                    animPhase++;
                    if(animState == 8 && faceState != facing2) {
                        animation.frameIndex = animFrameNum;
                        animation.frameDuration = animSpeed;
                        animation.frameTicks = animTimer;
                    }
                    if(animation.frameChanged && frameTimer == 8) {
                        if(animation.frameIndex == blastTile) {
                            Fonts.showHitEffect(this);
                            if(type == 93) {
                                BattleState.spawnEventFor(leader, null, 28);
                                break;
                            }
                            // Spending the charge resets it to 0 and ties the target to this unit
                            // through sourceUnit before event 15.
                            if(type == 85 && summonCharge >= 100 && leader.phase != 3 && leader.phase != 5) { // Necromancer
                                summonCharge = 0;
                                leader.sourceUnit = this;
                                BattleState.spawnEventFor(leader, this, 15);
                                break;
                            }
                            if(type == 94) {
                                UnitAnimator.fireAbility(this);
                                break;
                            }
                            if(type == 95) {
                            	UnitAnimator.fireDemonAbility(this);
                            	break;
                            }
                            // Layer 2 fires a projectile. Other layers except 1 deal nothing at
                            // the blast frame, unless the unit is type 85 standing within range 1.
                            if(layer != 1 && (type != 85 || !UnitAnimator.isInRange(this, 1))) {
                                if(layer == 2 && type != 85) {
                                    UnitAnimator.launchProjectile(this, 12288, leader, 16, -1, barrierValue, blastRow);
                                }
                                break;
                            }
                            leader.attackTarget(this, false);
                        } else if(animation.isEnded()) {
                            animPhase = 1;
                            if(type == 87 || type == 81 || type == 92) {
                                // Types 87, 81 and 92 take a pause animation after about 30% of
                                // finished swings.
                                if(Main.randomNonNegative(100) < 30) {
                                    UnitAnimator.setPauseAnim(this);
                                } else {
                                    UnitAnimator.setIdleAnim(this);
                                }
                            } else {
                                UnitAnimator.setIdleAnim(this);
                            }
                        }
                    }
                    break;
                }
                // Stop and engage when both sides are on layer 1 within blastCol and the leader is
                // targeting this unit in return.
                if(hasFlag(524288) && layer == 1 &&
                    (combatType == 2 || (combatType > 3 && leader.combatType == 1)) && 
                    UnitAnimator.isInRange(this, blastCol) && this == leader.leader && 
                    leader.layer == 1) {
                    clearPath();
                    UnitAnimator.engageMelee(this, leader.facing2);
                    UnitAnimator.setIdleAnim(this);
                    break;
                }
                if(animPhase % actionInterval != 0) animPhase++;
                if(goalX == -1 && goalY == -1) {
                    UnitAnimator.chase(this, leader);
                } else if(hasFlag(524288)) {
                    if(path == null || pathIndex == (path.length - 1) || path.length == 0) {
                        UnitAnimator.chase(this, leader);
                    } else {
                        advancePath();
                        if(path != null && path.length != 0) UnitAnimator.setGoingAnim(this);
                    }
                }
                refreshSprite(combatType == 1);
                break;
            default:
                break;
            }
        }
	}


    public void updateScripted() {
        // Reads tileX-1 and tileY-1, so tileX and tileY must both be at least 1. Both tiles must
        // have bit 1 set.
        if(BattleState.battlePhase == 0 && BattleState.battleSubState == 0 &&
          (BattleState.tileFlags[tileX][tileY] & 1) == 1 && 
          (BattleState.tileFlags[tileX - 1][tileY - 1] & 1) == 1) {
            GameMenu.showDialogWithTitle(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_1"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 10;
        } else if(BattleState.fastMode || BattleState.hideMenu || BattleState.hideTimer || BattleState.hideStatus) {

        } else if(BattleState.battleSubState == 10) {

            // The second message waits in substate 10 until the hide flags clear, then moves to 11
            // so it shows once.
            GameMenu.showDialogWithTitle(
                GameResources.getString("sMessageTitle"),
                GameResources.getString("sMessageL"+BattleState.battleMode+"_2"), ConstantTable.messageIcon, 0, true);
            BattleState.battleSubState = 11;
        } else if(BattleState.deferredList == null || BattleState.listPos >= BattleState.deferredList.size()) {
            if(animation.isEnded()) UnitAnimator.setIdleAnim(this);
        } else if(++messageTimer >= 50) {
            messageTimer = 0;
            UnitAnimator.playScriptStep(this);
            MapObject xp_object = BattleState.deferredList.nodeAt(BattleState.listPos).getItem();
            if(xp_object != null) {
                // Type 25 objects are skipped by updateAi. Converting one to type 80 with
                // combatType 3 brings it into play through event 5.
                if(xp_object.type == 25) {
                    xp_object.type = 80;
                    BattleState.spawnEventFor((Unit)xp_object, null, 5);
                    xp_object.combatType = 3;
                    borderBottom = borderRight = borderTop = borderLeft = 0;
                }
            }
            BattleState.listPos++;
        }
    }
}
