package com.jalrorel.game.majesty;

/**
 * All members are static, so the work arrays and bounds are shared by the whole game, not held per
 * unit.
 */
public class ObjectFilter implements AnimationHolder
{
    public static int[] workValues;
    public static int[] workIndices;
    public static int[] bounds;
    static
    {
        // bounds always has four entries. workValues and workIndices are not allocated here and
        // stay null until assigned.
        bounds = new int[4];
    }

    // Moves the unit on from the action it has just finished.
    public static void advanceState(Unit unit)
    {
        // Actions 6 and 8 both switch to action 7 before depositResources runs. The early return
        // keeps the chain below from running.
        if(unit.actionCode == 6 || unit.actionCode == 8)
        {
            changeAction(unit, 7);
            depositResources(unit);
            return;
        }
        if(unit.actionCode == 33)
        {
            // The guard link is dropped before switching to 34, so the new action starts with no
            // guarded unit.
            unit.guardUnit = null;
            changeAction(unit, 34);
            depositResources(unit);
        } else
        if(unit.actionCode == 9)
        {
            changeAction(unit, 11);
        } else
        if(unit.actionCode == 10)
        {
            changeAction(unit, 12);
        } else
        if(unit.actionCode == 13)
        {
            changeAction(unit, 14);
        } else
        if(unit.actionCode == 15)
        {
            changeAction(unit, 16);
        } else
        if(unit.actionCode == 17)
        {
            changeAction(unit, 18);
        } else
        if(unit.actionCode == 24)
        {
            // Action 24 ends with the unit removed, and no new action is set for it.
            unit.remove();
        } else
        if(unit.actionCode == 25)
        {
            // A null target skips spawning, progress and the target updates. The unit still idles
            // and moves to action 26.
            if(unit.target != null)
            {
                if(unit.target.typeId == 12)
                {
                    // The spawn position packs X into the high 16 bits and Y into the low 16. For
                    // example, respawnX 3 and respawnY 5 give 0x00030005 (196613). Y must lie in
                    // 0..65535 or it spills into the X bits.
                    spawnHero(unit.target.respawnX << 16 | unit.target.respawnY, unit.target.animState, -1, 0, unit.target);
                } else
                if(unit.target.typeId == 247)
                {
                    // A unit already waiting at this target takes it over instead of spawning a new one
                    boolean flag = false;
                    // Only the first action-53 unit pointing at this same target is reused; the
                    // break leaves any others waiting. Every non-null item in the active list is
                    // cast to GameUnit.
                    for(ListNode dunit = World.activeList; dunit != null; dunit = dunit.getNext())
                    {
                        MapObject dobject = dunit.getItem();
                        if(dobject != null)
                        {
                            Unit waiting = (Unit)dobject;
                            if(waiting.actionCode == 53 && waiting.target == unit.target)
                            {
                                // Unlinking uses the waiting unit's target, so it must run before
                                // that target is cleared.
                                unlinkFrom(waiting, waiting.target);
                                waiting.target = null;
                                changeAction(waiting, 1);
                                setIdleAnim(waiting);
                                flag = true;
                                break;
                            }
                        }
                    }

                    if(!flag)
                    {
                        int nPlayer = 2;
                        boolean inDwarfRange = false;
                        // An animState of 0..9 spawns for player 1 and qualifies the unit for the
                        // extra setup below. Any other value spawns for player 2.
                        if(unit.target.animState >= 0 && unit.target.animState <= 9) {
                            nPlayer = 1;
                            inDwarfRange = true;
                        }
                        Unit spawned = spawnHero(unit.target.respawnX << 16 | unit.target.respawnY, unit.target.animState, -1, nPlayer, unit.target);
                        if(World.battleMode == 10 && unit.target.typeId == 247 && inDwarfRange)
                        {
                            // Facing and stance are rolled before the weapon ids because
                            // getWeaponId and getWeaponId2 take the rolled values as input.
                            Unit.advanceTicks(spawned, Main.randomInRange(7, 12));
                            spawned.facing = (byte)Main.randomInRange(1, 4);
                            spawned.stance = (byte)Main.randomInRange(1, 4);
                            spawned.regenRate = getWeaponId(spawned.typeId, spawned.facing);
                            spawned.attackCooldown2 = getWeaponId2(spawned.typeId, spawned.stance);
                            World.linkRelatedUnits();
                        }
                    }
                }
            }
            // Progress from the target's moveDelay is added whether a new unit was spawned or a
            // waiting one took over.
            if(unit.target != null)
            {
                addProgress(unit, unit.target.moveDelay);
            }
            unit.state = 4;
            setIdleAnim(unit);
            if(unit.target != null)
            {
                // Flag 4 is set before the open animation. Type 247 targets are added to itemList
                // each time this branch runs.
                unit.target.setFlag(4, true);
                playOpenAnim(unit.target);
                if(unit.target.typeId == 247)
                    World.itemList.addItem(unit.target);
            }
            // The path is cleared before the switch, so action 26 starts with no path.
            unit.clearPath();
            changeAction(unit, 26);
        } else
        if ((unit.actionCode == 46) || (unit.actionCode == 48))
        {
            // The unit turns to face the target before idling. A null target keeps the old facing.
            if(unit.target != null)
                unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            unit.state = 4;
            setIdleAnim(unit);
            unit.clearPath();
            // Action 46 leads to 47 and 48 leads to 49. Both share the turn, idle and path reset
            // above.
            if (unit.actionCode == 46)
                changeAction(unit, 47);
            else
                changeAction(unit, 49);
        } else if(unit.actionCode == 27)
        {
            changeAction(unit, 28);
        } else if(unit.actionCode == 29)
        {
            changeAction(unit, 30);
        } else if(unit.actionCode == 31)
        {
            changeAction(unit, 32);
        } else if(unit.actionCode == 41)
        {
            // facing2 is set first because setBuildingAnim picks its animation from it.
            if(unit.target != null)
                unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.target.tileX, unit.target.tileY);
            setBuildingAnim(unit);
            // The target is cast to GameUnit here, so targets of action 41 must be units.
            if(unit.target != null)
                ((Unit)unit.target).updateLevelState();
            changeAction(unit, 42);
        } else
        {
            // Any action code not listed falls back to action 1 with the idle animation.
            changeAction(unit, 1);
            setIdleAnim(unit);
        }
    }

    // Fires the unit's attack or spell once it is charged and the cast frame is reached.
    // Returns true if an attack was made.
    public static boolean tryAttack(Unit unit)
    {
        if (unit.typeId == 9)
        {
            // frameTimer 13 is what setCastAnim sets, so this branch means a cast is playing. It
            // only returns to idle once the animation ends, and it reports no attack.
            if (unit.frameTimer == 13)
            {
                if (unit.anim.isFinished())
                    setIdleAnim(unit);
            } else
            {
                boolean attacked = false;
                // The event-17 path needs speedFactor 4 or more, critChance of at least 1020,
                // leader flag 0x1000 clear, and a leader of type 84, 85 or 86. It resets
                // critChance and drops the leader.
                if (unit.speedFactor >= 4 && (unit.leader.stateFlags & 0x1000) == 0 && unit.critChance >= 1020 && unit.leader != null && (unit.leader.typeId == 84 || unit.leader.typeId == 86 || unit.leader.typeId == 85))
                {
                    unit.critChance = 0;
                    updateDeathAnim(unit);
                    unit.anim.setPaused(false);
                    startEvent(unit, unit.leader, unit, 17);
                    unit.leader = null;
                    attacked = true;
                } else
                if (unit.chaseTime >= 100)
                {
                    // sourceUnit is set on the leader before the event starts.
                    unit.leader.sourceUnit = unit;
                    unit.chaseTime       = 0;
                    updateDeathAnim(unit);
                    unit.anim.setPaused(false);
                    // The carried item becomes the event source only when all of these hold: its
                    // damageBonus is positive, its damageBonus is below its armorBonus, and the
                    // unit's own damageBonus is at least its armorBonus.
                    if (unit.damageBonus >= unit.armorBonus && unit.carriedItem != null && unit.carriedItem.damageBonus < unit.carriedItem.armorBonus && unit.carriedItem.damageBonus > 0)
                        startEvent(unit, unit.leader, unit.carriedItem, 15);
                    else
                        startEvent(unit, unit.leader, unit, 15);
                    Fonts.refreshUnit(unit);
                    attacked = true;
                }
                // When no attack is made, a unit with frameTimer 4 keeps its current animation.
                // Any other unit returns to idle.
                if (!attacked && unit.frameTimer != 4)
                    setIdleAnim(unit);
                return attacked;
            }
        } else if(unit.typeId == 7)
        {
            // Charges are checked in this order, and only the first ready one is handled in a
            // tick. Reordering the branches changes which spell takes priority.
            if (unit.hasFlag(8192) && unit.alertLevel >= 150)
            {
                if (unit.frameTimer == 13)
                {
                    // The release happens only on the tick when the animation steps onto frame
                    // blastTile. setCastAnim sets blastTile to 0.
                    if (unit.anim.frameChanged && unit.anim.currentFrame == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.alertLevel     = 0;
                        // For a type-85 leader with flag 0x1000, the event is spawned from this
                        // unit toward the leader. Otherwise it goes from the leader toward this
                        // unit.
                        if(unit.leader.typeId == 85 && (unit.leader.stateFlags & 0x1000) != 0)
                            World.spawnEventFor((MapObject)unit, unit.leader, 25);
                        else
                            World.spawnEventFor((MapObject)unit.leader, unit, 25);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    // When not casting, the unit only turns to its leader and calls
                    // updateDeathAnim. The charge is kept, so the release waits for a later tick.
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.hasFlag(16384) && unit.blastCharge >= 60)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.anim.frameChanged && unit.anim.currentFrame == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.blastCharge     = 0;
                        // The release position comes from blastCol and blastRow, which setCastAnim
                        // resets to 0.
                        queueAttack(unit, 12288, unit.leader, 19, -1, unit.blastCol, unit.blastRow);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.hasFlag(32) && unit.buffRange >= 40)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.anim.frameChanged && unit.anim.currentFrame == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.buffRange       = 0;
                        attackAround(unit, 18);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.buffHp >= 20)
            {
                if (unit.frameTimer == 13)
                {
                    if (unit.anim.frameChanged && unit.anim.currentFrame == unit.blastTile)
                    {
                        setIdleAnim(unit);
                        unit.leader.sourceUnit = unit;
                        unit.buffHp          = 0;
                        queueAttack(unit, 12288, unit.leader, 17, -1, unit.blastCol, unit.blastRow);
                        Fonts.refreshUnit(unit);
                        return true;
                    }
                } else
                {
                    unit.facing2 = getDirection(unit.tileX, unit.tileY, unit.leader.tileX, unit.leader.tileY);
                    updateDeathAnim(unit);
                    return false;
                }
            } else
            if(unit.anim.isFinished() || isInvalidTarget((MapObject)unit.leader))
                setIdleAnim(unit);
        }
        // Every path reaching this line made no attack.
        return false;
    }

    // Strikes up to three targets around the unit: each of the blast, leech and pierce
    // positions is used once, chosen by the unit's facing and the direction to the target.
    // Positions left unused are fired at the leader.
    public static void attackNearby(Unit unit)
    {
        int nAttacked = 0;
        boolean blastDone = false;
        boolean leechDone = false;
        boolean pierceDone = false;

        // The defender list is cleared before the search, so a list left from an earlier call is
        // never reused.
        unit.defenders  = null;
        findTargetInRange(unit, unit.attackRange, 1, 1, -1, true, -1);
        // Without a defender list the leader is the single target
        int defenderLen = unit.defenders != null ? unit.defenders.length : 1;
        // The loop makes at most three attacks, one per position. Each victim takes at most one
        // per pass, since every hit leaves the switch.
        for(int k = 0; k < defenderLen && nAttacked < 3; k++)
        {
            MapObject victim;
            // Both defender entries and the leader are cast to GameUnit for queueAttack.
            if (unit.defenders != null) victim = unit.defenders[k];
            else victim = unit.leader;
            // Relative to facing f, the blast position takes victims in direction f+1, leech in f,
            // and pierce in f-1, wrapping over 0..7. For example, facing 0 uses directions 1, 0
            // and 7. Facings 0..3 need speedFactor 3 for blast and 2 or more for pierce; facings
            // 4..7 swap those two rules. A facing outside 0..7 attacks nobody in the loop.
            switch (unit.facing2)
            {
                case 0:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 1:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 2:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 1)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 3:
                    if (!blastDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 2)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 4:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 3)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 5:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 4)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 6:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 5)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                case 7:
                    if (!blastDone && unit.speedFactor >= 2 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 0)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.blastCol, unit.blastRow);
                        blastDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!leechDone && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 7)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.leechValue, unit.crushValue);
                        leechDone = true;
                        nAttacked++;
                        break;
                    }
                    if (!pierceDone && unit.speedFactor == 3 && getDirection(unit.tileX, unit.tileY, victim.tileX, victim.tileY) == 6)
                    {
                        queueAttack(unit, 12288, (Unit)victim, 31, -1, unit.pierceValue, unit.slashValue);
                        pierceDone = true;
                        nAttacked++;
                    }
                    break;

                default:
                    break;
            }
        }

        // Positions not used in the loop are fired at the leader with no speedFactor or direction
        // check, provided neither of their two values is -1.
        if (!blastDone && unit.blastCol != -1 && unit.blastRow != -1)
            queueAttack(unit, 12288, unit.leader, 31, -1, unit.blastCol, unit.blastRow);
        if (!leechDone && unit.leechValue != -1 && unit.crushValue != -1)
            queueAttack(unit, 12288, unit.leader, 31, -1, unit.leechValue, unit.crushValue);
        if (!pierceDone && unit.pierceValue != -1 && unit.slashValue != -1)
            queueAttack(unit, 12288, unit.leader, 31, -1, unit.pierceValue, unit.slashValue);
    }

    // Building animation, by facing
    public static void setBuildingAnim(Unit unit)
    {
        // frameTimer is set even when the facing is out of range and the animation stays
        // unchanged.
        unit.frameTimer = 4;
        switch (unit.facing2)
        {
            case 0:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_0);
                break;

            case 1:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_1);
                break;

            case 2:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_2);
                break;

            case 3:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_3);
                break;

            case 4:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_4);
                break;

            case 5:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_5);
                break;

            case 6:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_6);
                break;

            case 7:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_BUILDING_7);
                break;

            default:
                Main.logMessage("!!!!!!!!!!setBuildingDwarfAnim=" + unit.facing2);
                break;
        }
    }

    // Healer walking animation, turned toward the move direction
    public static void setGoingHealerAnim(Unit unit)
    {
        // facing2 follows the move direction, so the unit turns as it walks. An out-of-range
        // direction logs and leaves the animation and facing as they were.
        int i = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (i)
        {
            case 0:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_0);
                unit.facing2 = 0;
                break;

            case 1:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_1);
                unit.facing2 = 1;
                break;

            case 2:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_2);
                unit.facing2 = 2;
                break;

            case 3:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_3);
                unit.facing2 = 3;
                break;

            case 4:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_4);
                unit.facing2 = 4;
                break;

            case 5:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_5);
                unit.facing2 = 5;
                break;

            case 6:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_6);
                unit.facing2 = 6;
                break;

            case 7:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_HEALER_7);
                unit.facing2 = 7;
                break;

            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardHealerAnim=" + i);
                getMoveDirection(unit);
                break;
        }
    }

    // Healer idle animation, by facing
    public static void setIdleHealerAnim(Unit unit)
    {
        // An out-of-range facing only logs; frameTimer is still set to 4.
        unit.frameTimer = 4;
        switch (unit.facing2)
        {
            case 0:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_0);
                break;

            case 1:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_1);
                break;

            case 2:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_2);
                break;

            case 3:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_3);
                break;

            case 4:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_4);
                break;

            case 5:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_5);
                break;

            case 6:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_6);
                break;

            case 7:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_IDLE_HEALER_7);
                break;

            default:
                Main.logMessage("!!!!!!!!!!setIdleWizardHealerAnim=" + unit.facing2);
                break;
        }
    }

    // Cast animation, by facing; resets the blast position and frame
    public static void setCastAnim(Unit unit)
    {
        // Every valid facing resets blastCol, blastRow and blastTile to 0, which tryAttack then
        // uses as the release frame and position. With no default branch, a facing outside 0..7
        // keeps the old animation and blast values while frameTimer still becomes 13.
        unit.frameTimer = 13;
        switch (unit.facing2)
        {
            case 0:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_0);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 1:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_1);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 2:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_2);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 3:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_3);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 4:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_4);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 5:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_5);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 6:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_6);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;

            case 7:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_CAST_7);
                unit.blastCol = 0;
                unit.blastRow = 0;
                unit.blastTile = 0;
                break;
        }
    }

    // Necromancer walking animation, turned toward the move direction
    public static void setGoingNecromancerAnim(Unit unit)
    {
        // This follows the same scheme as the healer walk. facing2 follows the move direction, and
        // an out-of-range direction logs and changes neither the animation nor facing2.
        int i = getMoveDirection(unit);
        unit.frameTimer = 5;
        switch (i)
        {
            case 0:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_0);
                unit.facing2 = 0;
                break;

            case 1:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_1);
                unit.facing2 = 1;
                break;

            case 2:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_2);
                unit.facing2 = 2;
                break;

            case 3:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_3);
                unit.facing2 = 3;
                break;

            case 4:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_4);
                unit.facing2 = 4;
                break;

            case 5:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_5);
                unit.facing2 = 5;
                break;

            case 6:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_6);
                unit.facing2 = 6;
                break;

            case 7:
                unit.anim = unit.ensureAnimation(unit.anim, AnimIds.ANIM_GOING_NECROMANCER_7);
                unit.facing2 = 7;
                break;

            default:
                Main.logMessage("!!!!!!!!!!setGoingWizardNecromancerAnim=" + i);
                getMoveDirection(unit);
                break;
        }
    }

}
