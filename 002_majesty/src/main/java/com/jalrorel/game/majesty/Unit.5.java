package com.jalrorel.game.majesty;

public class Unit extends MapObject
{
    public static String infoText = "";
    Animation idleEffect;
    Animation auraSprite;
    Animation attackEffect;
    Animation deathEffect;
    public int attackRange;
    int facing2;
    int idleTicks;
    int animFrame2;
    Animation mainSprite;
    int attackBonus;
    int chaseRange;
    int minArmor;
    int attackPower;
    int defense;
    int bonusStat;
    int dodgeChance;
    int chanceLeft;
    int chanceRight;
    int blockChance;
    int buildTime;
    int buildStep;
    int animPeriod;
    int tickCounter;
    int baseHp;
    int attackStat;
    int cooldownA;
    int animPhase;
    int actionInterval;
    int goalX;
    int goalY;
    int homeX;
    int healTarget;
    public int[] path;
    public int pathIndex;
    public int anchorX;
    public int anchorY;
    public int targetCellX;
    public int targetCellY;
    public Unit guardUnit;
    public int dropChance;
    public int blastCharge;
    public int buffRange;
    int aggroRange;
    int fleeThreshold;
    int attackCooldown2;
    int attackDistance;
    int blastCol;
    int blastRow;
    int blastTile;
    int rebirthCount;
    public MapObject[] attackers;
    int slotIndex = -1;
    public int actionCount = 0;
    public int bestDist = -1;
    public int boundaryTop = -1;

    public void updateLevelState()
    {
        // A bestDist of 0 maps the low byte of state 17, 18 or 19 to 14, 15 or 16 and keeps the
        // upper 24 bits. The results are all below 17, so one pass cannot chain into a later test.
        // Resetting to -1 makes this run once.
        if (bestDist == 0)
        {
            if ((state & 0xff) == 17)
            {
                state = state & -256 | 0xe;
                if (Fonts.mode != 2)
                    Fonts.current.select(1, 0);
            }
            if ((state & 0xff) == 18)
                state = state & -256 | 0xf;
            if ((state & 0xff) == 19)
                state = (state & 0xffffff00) | 0x10;
            bestDist = -1;
        }
    }

    public void resetToIdle()
    {
        // While the animation for frameTimer 8 or 13 is still playing, the unit stays in its
        // current action until that animation ends.
        if (frameTimer == 8 || frameTimer == 13)
            if (!animation.isEnded())
                return;

        if (frameTimer == 5)
            clearPath();
        // sourceUnit is cleared only when it points at the same object as leader. An unrelated
        // source survives.
        if (sourceUnit == leader)
            sourceUnit = null;
        leader = null;
        guardUnit = null;
        // A type 9 unit keeps its carriedItem here. removeFromField releases it through setOwner.
        if (type != 9)
            carriedItem = null;
        targetCellX = -1;
        targetCellY = -1;
        state = 4;
        if (phase == 4)
        {
            ObjectFilter.setState(this, 1);
        } else
        {
            ObjectFilter.changeAction(this, 1);
        }
        ObjectFilter.setIdleAnim(this);
    }

    public void releaseAnims()
    {
        if (mainSprite != null)
            mainSprite.setVisible(false);
        if (idleEffect != null)
            idleEffect.setVisible(false);
        if (deathEffect != null)
        {
            deathEffect.reset();
            deathEffect.setVisible(false);
        }
    }

    public void removeFromField()
    {
        // Flag 0x80000 is set before anything else is torn down.
        setFlag(0x80000, true);
        releaseAnims();
        offsetX = 0;
        offsetY = 0;
        ListNode node;
        MapObject obj;
        // lastAttackTick >= 0 marks membership in World.pendingList. Setting it to -1 first keeps
        // a second call from removing the unit again.
        if (lastAttackTick >= 0)
        {
            lastAttackTick = -1;
            World.pendingList.removeItem(this);
        }
        // Both the home cell (homeX, healTarget) and the current tile are cleared, so neither
        // stays marked after removal.
        World.setCellFlag(homeX, healTarget, 0);
        if (leader != null)
            leader.sourceUnit = null;
        if (leader != null && leader.type == 8 && leader.leader == this)
            leader.leader = null;
        // Every active object that still names this unit as leader or sourceUnit is unlinked, so
        // no reference to the removed unit is left behind.
        for (node = World.activeList; node != null; node = node.getNext())
        {
            obj = node.getItem();
            if (obj != null)
            {
                if (this == obj.leader)
                    obj.leader = null;
                if (this == obj.sourceUnit)
                    obj.sourceUnit = null;
            }
        }


        sourceUnit = null;
        leader = null;
        guardUnit = null;
        attackers = null;
        if (carriedItem != null && type == 9)
            carriedItem.setOwner(phase, null);
        World.setCellFlag(tileX, tileY, 0);
        clearPath();
        ObjectFilter.changeAction(this, 53);
        ObjectFilter.setIdleAnim(this);
    }

    public void triggerAmbush()
    {
        // This only runs in battleMode 16, and only in phase 1 or 4.
        if (World.battleMode != 16 || phase != 1 && phase != 4)
            return;
        int I = 0;
        if (tileX != -1 && tileY != -1)
            I = World.tileFlags[tileX][tileY] >> 3 & 0x7f;

        if (I == 3 || I == 4)
        {
            boundaryTop++;
            // The counter counts consecutive ticks on a code 3 or 4 tile. From 0 it fires on the
            // 26th tick; from the initial -1, on the 27th. Damage is levelIndex*3+1, so level 2
            // deals 7.
            if (boundaryTop > 25)
            {
                if (takeHit(1, null, World.levelIndex * 3 + 1))
                    if (Main.randomNonNegative(100) < 50)
                    {
                        if (auraSprite != null)
                        {
                            auraSprite.reset();
                            auraSprite.setActive(true);
                            auraSprite.setVisible(true);
                        }
                    } else
                    if (attackEffect != null)
                    {
                        attackEffect.reset();
                        attackEffect.setActive(true);
                        attackEffect.setVisible(true);
                    }
                // The counter restarts whether or not takeHit returned true. The effect plays only
                // when it did.
                boundaryTop = 0;
            }
        } else
        {
            boundaryTop = 0;
        }
    }

    public void updateTurn()
    {
        if (state == 11)
        {
            // rebirthCount is negative on the first dying tick, so it is loaded with 300 only
            // once. It is decremented on that same tick, so remove() runs on the 301st call.
            if (rebirthCount < 0)
            {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if (animation.isEnded())
            {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            rebirthCount--;
            if (rebirthCount < 0)
                remove();
            return;
        }
        tickSprite(deathEffect);
        // buffRange and blastCharge build up each tick while their flags are set. The attack code
        // spends them at 40 and 120.
        if (hasFlag(32))
            buffRange++;
        if (hasFlag(16384))
            blastCharge++;
        if ((flags & 0x2) == 0)
            World.useAbility(this, null, 14);
        else if (World.goalCapacity == 1 && (flags & 0x80) == 0)
            World.useAbility(this, null, 19);
        // speedFactor caches the goalCapacity last applied, so stats are re-initialised only when
        // World.goalCapacity changes.
        if (World.goalCapacity != speedFactor)
        {
            initStats();
            speedFactor = World.goalCapacity;
        }
        // This heals every baseHp*4 ticks; baseHp 2 heals every 8th tick. baseHp, cooldownA,
        // animPeriod and actionInterval are divisors and must be non-zero.
        if (tickCounter++ % (baseHp << 2) == 0)
            heal(0);
        if (hitFlags == 1 && sourceUnit == null)
        {
            // When the counter wraps to 0, a new period is drawn from randomInRange(50, 200) and
            // the idle animation restarts from frame 0.
            animFrame2 = ++animFrame2 % animPeriod;
            if (animFrame2 == 0)
            {
                animPeriod = Main.randomInRange(50, 200);
                animation.setActive(true);
                animation.frameIndex = 0;
            } else
            if (animation.isEnded())
            {
                animation.setActive(false);
                animation.frameIndex = 0;
            }
            idleTicks++;
            if (idleTicks % cooldownA == 0)
                ObjectFilter.updateTargetingSimple(this);
        } else
        {
            ObjectFilter.updateTargetingSimple(this);
        }

        // Outside state 8, animPhase is held at 0, so the first tick in attack state starts with
        // an attack animation.
        if (state != 8)
            animPhase = 0;

        switch (state)
            {
            default:
                break;

            case 5: // '\005'
                switch (hitFlags)
                {
                default:
                    break;

                case 5: // '\005'
                    // Both -1 means there is no goal yet. A unit already on its anchor leaves
                    // goalX at -1 and falls through to the empty-path check below.
                    if (goalX == -1 && goalY == -1)
                    {
                        if (tileX != anchorX || tileY != anchorY)
                        {
                            goalX = anchorX;
                            goalY = anchorY;
                        }
                        if (tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0)
                        {
                            path = World.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        } else
                        {
                            Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        }
                        if (path == null || path.length == 0)
                        {
                            state = 4;
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0)
                        {
                            clearPath();
                            ObjectFilter.setPhase(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;
                }
                break;

            case 8: // '\b'
                // This is the Manhattan distance from the anchor. The outer abs has no effect.
                int dist = Math.abs(Math.abs(tileX - anchorX) + Math.abs(tileY - anchorY));
                // The target is dropped if it is invalid or carries flag 0x20 or 0x400. It is also
                // dropped if it shares this unit's combatType, has combatType 3, or has hitFlags
                // 53, the action set by removeFromField. Beyond actionCount from the anchor it is
                // dropped, unless the target's own leader is this unit.
                if (hasFlag(0x80000) && (ObjectFilter.isInvalidTarget(leader) || leader != null && ((leader.flags & 0x20) != 0 || (leader.flags & 0x400) != 0) || leader.combatType == combatType || leader.combatType == 3 || leader.hitFlags == 53 || dist > actionCount && leader.leader != this))
                {
                    if (frameTimer == 5)
                        clearPath();
                    targetCellX = -1;
                    targetCellY = -1;
                    if (sourceUnit == leader)
                        sourceUnit = null;
                    leader = null;
                    state = 4;
                    ObjectFilter.setPhase(this, 1);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                if (hasFlag(0x80000) && ObjectFilter.isTargetInRange(this, attackDistance))
                {
                    clearPath();
                    // setAttackAnim2 can restart the animation when facing changes. If an attack
                    // was already playing (frameTimer 8), the saved frame state is put back so the
                    // swing continues through the turn.
                    int prevFacing = facing2;
                    int prevTimer = frameTimer;
                    int prevFrameIdx = animation.frameIndex;
                    int prevFrameDur = animation.frameDuration;
                    int prevFrameTicks = animation.frameTicks;
                    // An attack starts only when animPhase is a multiple of actionInterval. Other
                    // ticks show idle unless an attack is mid-play.
                    if (animPhase % actionInterval == 0)
                        ObjectFilter.setAttackAnim2(this);
                    else
                    if (frameTimer != 8)
                        ObjectFilter.setIdleAnim(this);
                    animPhase++;
                    if (prevTimer == 8 && prevFacing != facing2)
                    {
                        animation.frameIndex = prevFrameIdx;
                        animation.frameDuration = prevFrameDur;
                        animation.frameTicks = prevFrameTicks;
                    }
                    if (animation.frameChanged && frameTimer == 8)
                        if (animation.frameIndex == blastTile)
                        {
                            Fonts.onUnitAttack(this);
                            if (hasFlag(0x4000) && blastCharge >= 120)
                            {
                                ObjectFilter.fireProjectile(this, 12288, leader, 19, -1, blastCol, blastRow);
                                blastCharge = 0;
                                break;
                            }
                            if (hasFlag(32) && buffRange >= 40)
                            {
                                ObjectFilter.attackAround(this, 18);
                                buffRange = 0;
                                break;
                            }
                            Main.logMessage("fireBlastCounter=" + buffRange);
                            ObjectFilter.fireProjectile(this, 12288, leader, 17, -1, blastCol, blastRow);
                            break;
                        }
                    else
                    if (animation.isEnded())
                    {
                        // Setting animPhase to 1 adds a cooldown. With actionInterval 4, the ticks
                        // at 1, 2 and 3 stay idle and the attack restarts at 4.
                        animPhase = 1;
                        ObjectFilter.setIdleAnim(this);
                    }

                    break;
                }
                // While chasing, the cooldown keeps running but stops at a multiple, so an attack
                // is ready on arrival.
                if (animPhase % actionInterval != 0)
                    animPhase++;
                if (goalX == -1 && goalY == -1)
                    ObjectFilter.chaseTarget(this, leader);
                else
                if (hasFlag(0x80000))
                    if (path == null || pathIndex == path.length - 1 || path.length == 0)
                    {
                        ObjectFilter.chaseTarget(this, leader);
                    } else
                    {
                        advancePath();
                        if (path != null && path.length != 0)
                            ObjectFilter.setGoingAnim(this);
                    }
                refreshSprite(combatType == 1);
                break;
            }
    }

    public void initStats()
    {
        // deathEffect is reset for every goalCapacity. Stats change only for values 1 and 2.
        deathEffect = ensureAnimation(deathEffect, AnimIds.deathEffectId);
        deathEffect.reset();
        deathEffect.setVisible(true);
        if (World.goalCapacity == 2)
        {
            attackStat = 3;
            attackBonus = 25;
            chaseRange = 55;
            minArmor = 44;
            attackPower = 22;
            defense = 6;
            bonusStat = 0;
            dodgeChance = 80;
            chanceLeft = 50;
            chanceRight = 60;
            blockChance = 80;
            aggroRange = 15;
            fleeThreshold = 17;
            buildTime = Main.randomInRange(5000, 9000);
            moveDelay = Main.randomInRange(600, 800);
            attackCooldown2 = 5;
            damageBonus = 90;
            armorBonus = 90;
            // With buildTime in 5000..9000 and damageBonus 90, buildStep falls in 55..100. Tier 1
            // gives 9000..11000 / 120, so 75..91.
            buildStep = buildTime / damageBonus;
            setFlag(32, true);
            return;
        }
        if (World.goalCapacity == 1)
        {
            attackStat = 4;
            attackBonus = 30;
            chaseRange = 60;
            minArmor = 50;
            attackPower = 27;
            defense = 6;
            bonusStat = 0;
            dodgeChance = 90;
            chanceLeft = 65;
            chanceRight = 70;
            blockChance = 100;
            aggroRange = 17;
            fleeThreshold = 20;
            buildTime = Main.randomInRange(9000, 11000);
            moveDelay = Main.randomInRange(800, 1000);
            attackCooldown2 = 6;
            damageBonus = 120;
            armorBonus = 120;
            buildStep = buildTime / damageBonus;
            setFlag(32, true);
            // Flag 16384 enables the charged blast, and only this tier sets it.
            setFlag(16384, true);
        }
    }

    public void updateMovement()
    {
        if (state == 11)
        {
            if (rebirthCount < 0)
            {
                rebirthCount = 300;
                animation.setLooping(true);
            }
            if (animation.isEnded())
            {
                borderBottom = borderRight = borderTop = borderLeft = -32767;
            }
            rebirthCount--;
            if (rebirthCount < 0)
                remove();
            return;
        }
        // Unlike updateTurn, this path never calls initStats, so its stats come from elsewhere.
        if (tickCounter++ % (baseHp << 2) == 0)
            heal(0);
        dropChance++;
        if (hitFlags == 1 && sourceUnit == null)
        {
            idleTicks++;
            if (idleTicks % cooldownA == 0)
                ObjectFilter.updateAi(this);
        } else
        {
            ObjectFilter.updateAi(this);
        }

        if (state != 8)
            animPhase = 0;

        switch (state)
            {
            default:
                break;

            case 4: // '\004'
                switch (hitFlags)
                {
                default:
                    if (frameTimer == 13 && animation.isEnded())
                        ObjectFilter.setIdleAnim(this);
                    break;

                case 43: // '+'
                case 44: // ','
                    // The invalid-item check applies to hitFlags 44 only. An item in state 10 ends
                    // the action for both 43 and 44.
                    if (hitFlags != 43 && ObjectFilter.isInvalidTarget(carriedItem) || carriedItem != null && carriedItem.state == 10)
                    {
                        clearPath();
                        carriedItem = null;
                        ObjectFilter.applyActionState(this, 1);
                        ObjectFilter.setIdleAnim(this);
                        break;
                    }
                    // The unit keeps working unless its action animation has ended (hitFlags 43,
                    // or 44 with frameTimer 13). It also stops if, with frameTimer 4, the item is
                    // more than attackRange/2 tiles away on either axis. attackRange 5 allows 2
                    // tiles.
                    if ((hitFlags != 43 && (hitFlags != 44 || frameTimer != 13) || !animation.isEnded())
                            && (frameTimer != 4 || Math.abs(tileX - carriedItem.tileX) <= attackRange >> 1 && Math.abs(tileY - carriedItem.tileY) <= attackRange >> 1))
                        break;
                    ObjectFilter.applyActionState(this, 1);
                    ObjectFilter.setIdleAnim(this);
                    break;
                }
                break;

            case 5: // '\005'
                switch (hitFlags)
                {
                default:
                    break;

                case 5: // '\005'
                    if (goalX == -1 && goalY == -1)
                    {
                        // Unlike updateTurn, the goal is chosen by chooseGoal around the anchor
                        // rather than set to the anchor itself.
                        ObjectFilter.chooseGoal(this, anchorX, anchorY, 2);
                        if (tileX >= 0 && tileY >= 0 && goalX >= 0 && goalY >= 0)
                        {
                            path = World.findPath(tileX, tileY, goalX, goalY, type);
                            pathIndex = 0;
                        } else
                        {
                            Main.logMessage("!!!!!!!!!!!   if(I >= 0 && J >= 0 && go_i >= 0 && go_j >= 0)");
                        }
                        if (path == null || path.length == 0)
                        {
                            state = 4;
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0)
                        {
                            clearPath();
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;

                case 44: // ','
                    if (hasFlag(0x80000) && ObjectFilter.isInvalidTarget(carriedItem))
                    {
                        clearPath();
                        carriedItem = null;
                        ObjectFilter.applyActionState(this, 1);
                        ObjectFilter.setIdleAnim(this);
                    } else
                    if (goalX == -1 && goalY == -1)
                    {
                        goalX = carriedItem.tileX;
                        goalY = carriedItem.tileY;
                        path = World.findPath(tileX, tileY, goalX, goalY, type);
                        pathIndex = 0;
                        if (path == null || path.length == 0)
                        {
                            ObjectFilter.applyActionState(this, 1);
                            ObjectFilter.setIdleAnim(this);
                            break;
                        }
                        ObjectFilter.setGoingAnim(this);
                    } else
                    if (hasFlag(0x80000))
                        if (path == null || pathIndex == path.length - 1 || path.length == 0 || Math.abs(tileX - carriedItem.tileX) <= attackRange >> 1 && Math.abs(tileY - carriedItem.tileY) <= attackRange >> 1)
                        {
                            state = 4;
                            ObjectFilter.setIdleAnim(this);
                            // If the path ran out while still too far away, clearing the goal
                            // makes the next tick plan a new path to the item's current tile.
                            if (Math.abs(tileX - carriedItem.tileX) > attackRange >> 1 || Math.abs(tileY - carriedItem.tileY) > attackRange >> 1)
                            {
                                goalX = -1;
                                goalY = -1;
                            }
                        } else
                        {
                            advancePath();
                            if (path != null && path.length != 0)
                                ObjectFilter.setGoingAnim(this);
                        }
                    refreshSprite(combatType == 1);
                    break;
                }
                break;
            }
    }

}
