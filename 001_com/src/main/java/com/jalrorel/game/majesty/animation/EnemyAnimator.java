/*
 * Static helpers that write animation, facing and battle fields onto a Unit. Walking setters take
 * the heading from getMoveDirection, store it in obj.direction and pick one of eight animation
 * ids. Idle setters reuse whatever heading is already stored, so stopping after a walk keeps the
 * last heading. setBattleState moves a unit into phase 1 or phase 3, and phase 3 leaves state 8,
 * the only state in which setAttackRedDragonAnim changes anything. isTargetInRange is a square
 * grid-distance test against the unit's enemy or its stored target cell.
 */
package com.jalrorel.game.majesty.animation;

public class EnemyAnimator implements Updatable {
    /**
     * Four-element array allocated at class load; because it is static, every caller shares the
     * same instance.
     */
    public static int bounds[] = new int[4];
    public static int lineResult[];
    public static int scratchB[];

    /**
     * Moves obj into the battle phase given by i and writes the same number to battlePhase. Only 1
     * and 3 are handled; any other value leaves obj untouched.
     */
    public static void setBattleState(Unit obj, int i) {
        switch (i) {
 
            case 1: // '\001'
                // Phase 1 drops the current enemy, so isTargetInRange returns false for this unit
                // until a new enemy is set. It also restarts the idle cycle at step 1 with a timer
                // taken from Main.randomRange(10, 100).
                obj.enemy = null;
                obj.state = 4;
                obj.battlePhase = 1;
                obj.idleStep = 1;
                obj.idleTimer = Main.randomRange(10, 100);
                break;

            case 3: // '\003'
                // Both move target coordinates are cleared to -1 before the unit enters state 8,
                // which is the state setAttackRedDragonAnim requires before it changes anything.
                obj.moveTargetY = -1;
                obj.moveTargetX = -1;
                obj.state = 8;
                obj.battlePhase = 3;
                break;

            default:
        }
    }



    /**
     * Picks a walking animation from the heading returned by getMoveDirection and writes that
     * heading to obj.direction, so a later idle call faces the same way.
     */
    public static void setGoingGoblinShamanAnim(Unit obj) {
        int direction = getMoveDirection(obj);
        // animState is set before the switch. A heading outside 0..7 therefore still leaves
        // animState at 5, while anim and direction keep their old values and only a log line is
        // written.
        obj.animState = 5;
        switch (direction) {
            case 0: // '\0'
                // changeAnim receives the current animation and the new id, and its return value
                // replaces obj.anim.
                obj.anim = obj.changeAnim(obj.anim, 18521);
                obj.direction = 0;
                break;
            case 1: // '\001'
                obj.anim = obj.changeAnim(obj.anim, 18522);
                obj.direction = 1;
                break;
            case 2: // '\002'
                obj.anim = obj.changeAnim(obj.anim, 18520);
                obj.direction = 2;
                break;
            case 3: // '\003'
                obj.anim = obj.changeAnim(obj.anim, 18525);
                obj.direction = 3;
                break;
            case 4: // '\004'
                obj.anim = obj.changeAnim(obj.anim, 18524);
                obj.direction = 4;
                break;
            case 5: // '\005'
                obj.anim = obj.changeAnim(obj.anim, 18526);
                obj.direction = 5;
                break;
            case 6: // '\006'
                obj.anim = obj.changeAnim(obj.anim, 18527);
                obj.direction = 6;
                break;
            case 7: // '\007'
                obj.anim = obj.changeAnim(obj.anim, 18523);
                obj.direction = 7;
                break;
        	default:
        		Main.log("!!!!!!!!!!setGoingGoblinShamanAnim=" + direction);
        }
    }
  
    // Turns the unit to face the opposite of the given direction.
    public static void flipAnimDirection(Unit obj, int dir) {
        // For headings 0..7 the result stays in 0..7; for example, 2 becomes 6 and 5 becomes 1.
        if(dir <= 3) {
            obj.direction = dir + 4;
        } else {
            obj.direction = dir - 4;
        }
    }

    /**
     * Picks a standing animation for the heading already stored in obj.direction and never changes
     * that heading. A value outside 0..7 is only logged, after animState has already been set to
     * 4.
     */
    public static void setIdleGoblinShamanAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {
          
            case 0: // '\0'
                obj.anim = obj.changeAnim(obj.anim, 18529);
                break;
            case 1: // '\001'
                obj.anim = obj.changeAnim(obj.anim, 18530);
                break;
            case 2: // '\002'
                obj.anim = obj.changeAnim(obj.anim, 18528);
                break;
            case 3: // '\003'
                obj.anim = obj.changeAnim(obj.anim, 18533);
                break;
            case 4: // '\004'
                obj.anim = obj.changeAnim(obj.anim, 18532);
                break;
            case 5: // '\005'
                obj.anim = obj.changeAnim(obj.anim, 18534);
                break;
            case 6: // '\006'
                obj.anim = obj.changeAnim(obj.anim, 18535);
                break;
            case 7: // '\007'
                obj.anim = obj.changeAnim(obj.anim, 18531);
                break;
                
             // The default branch only logs, so obj.anim keeps whatever animation it had before.
             default: Main.log("!!!!!!!!!!setIdleGoblinShamanAnim=" + obj.direction);
        }
    }
  
    
    /**
     * Same contract as the shaman idle setter, with its own block of eight ids; obj.direction is
     * read here, never written.
     */
    public static void setIdleGoblinArcherAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {
          
            case 0: // '\0'
                obj.anim = obj.changeAnim(obj.anim, 18497);
                break;
            case 1: // '\001'
                obj.anim = obj.changeAnim(obj.anim, 18498);
                break;
            case 2: // '\002'
                obj.anim = obj.changeAnim(obj.anim, 18496);
                break;
            case 3: // '\003'
                obj.anim = obj.changeAnim(obj.anim, 18501);
                break;
            case 4: // '\004'
                obj.anim = obj.changeAnim(obj.anim, 18500);
                break;
            case 5: // '\005'
                obj.anim = obj.changeAnim(obj.anim, 18502);
                break;
            case 6: // '\006'
                obj.anim = obj.changeAnim(obj.anim, 18503);
                break;
            case 7: // '\007'
                obj.anim = obj.changeAnim(obj.anim, 18499);
                break;
                
             default: Main.log("!!!!!!!!!!setIdleGoblinArcherAnim=" + obj.direction);
        }
    }
  
    
    
    
    /**
     * Archer version of the walking setter: the heading from getMoveDirection both selects the id
     * and is written back to obj.direction. animState becomes 5 even when the heading is out of
     * range.
     */
    public static void setGoingGoblinArcherAnim(Unit obj) {
        int direction = getMoveDirection(obj);
        obj.animState = 5;
        switch (direction) {
            case 0: // '\0'
                obj.anim = obj.changeAnim(obj.anim, 18489);
                obj.direction = 0;
                break;
            case 1: // '\001'
                obj.anim = obj.changeAnim(obj.anim, 18490);
                obj.direction = 1;
                break;
            case 2: // '\002'
                obj.anim = obj.changeAnim(obj.anim, 18488);
                obj.direction = 2;
                break;
            case 3: // '\003'
                obj.anim = obj.changeAnim(obj.anim, 18493);
                obj.direction = 3;
                break;
            case 4: // '\004'
                obj.anim = obj.changeAnim(obj.anim, 18492);
                obj.direction = 4;
                break;
            case 5: // '\005'
                obj.anim = obj.changeAnim(obj.anim, 18494);
                obj.direction = 5;
                break;
            case 6: // '\006'
                obj.anim = obj.changeAnim(obj.anim, 18495);
                obj.direction = 6;
                break;
            case 7: // '\007'
                obj.anim = obj.changeAnim(obj.anim, 18491);
                obj.direction = 7;
                break;
        	default:
        		Main.log("!!!!!!!!!!setGoingGoblinArcherAnim=" + direction);
        }
    }

    // For some enemy kinds the stored target cell is used instead of the enemy's own cell.
    public static boolean isTargetInRange(Unit obj, int range) {
        // The extra cell for enemy types 94 and 95 with attackType 1 is added before the null
        // check, so this line checks obj.enemy itself. range is a local parameter, so the caller's
        // value is not changed.
        if (obj.enemy != null && (obj.enemy.type == 94 || obj.enemy.type == 95) && obj.attackType == 1) {
            range++;
        }      
        // State is compared in full against 6 but only by its low byte against 12, so a state such
        // as 0x10C also makes the target unreachable.
        if(obj.enemy == null || obj.enemy.state == 6 || (obj.enemy.state & 0xff) == 12) {
            return false;
        }  
        
        // Kinds 3 and 5 and type 30 use targetCellX/Y only when both are set. If either is -1, the
        // condition fails and the enemy's own cell is tested instead. If the target cell is set
        // but out of range, the result is false without trying the enemy's cell.
        if((obj.enemy.kind == 3 || obj.enemy.kind == 5|| obj.enemy.type == 30) && obj.targetCellX != -1 && obj.targetCellY != -1) {
            // The test is a square, not a circle: each axis difference must be within range, so
            // diagonal cells count. With obj at (5,5), the cell at (7,4) and range 2, the
            // differences are 2 and 1 and the result is true; at (8,4) the x difference is 3 and
            // the result is false.
            if(Math.abs(obj.cellX - obj.targetCellX) <= range && Math.abs(obj.cellY - obj.targetCellY) <= range) {
                return true;
            }
        } else if(Math.abs(obj.cellX - obj.enemy.cellX) <= range && Math.abs(obj.cellY - obj.enemy.cellY) <= range) {
            return true;
        }        
        return false;
    }
    
    /**
     * Chooses the dragon's attack animation and up to three shot origin offsets from animID and
     * obj.level (1..3). animID is both a heading 0..7 and the value stored in obj.direction. With
     * no enemy the method logs and returns; in any state other than 8 it returns with nothing
     * changed.
     */
    public static void setAttackRedDragonAnim(Unit obj, int animID)
    {
        if (obj.enemy == null)
        {
            Main.log("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
            return;
        }
        // Outside state 8 the call is silently ignored, so the unit must already be in that state,
        // for example through setBattleState phase 3.
        if (obj.state == 8)
        {
            // animState is set before the switch, so an animID outside 0..7 still leaves animState
            // at 8, with anim and direction unchanged.
            obj.animState = 8;
            switch (animID)
            {
                default:
                    break;

                case 0: // '\0'
                    // Level 3 fills all three shot slots, level 2 fills two and level 1 only slot
                    // 2; unused slots are set to -1 on both axes. Any other level skips every
                    // branch and keeps the previous anim and offsets, yet direction is still
                    // updated below.
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40009);
                        obj.shotX1 = 63;
                        obj.shotY1 = -93;
                        obj.shotX2 = 44;
                        obj.shotY2 = -115;
                        obj.shotX3 = 10;
                        obj.shotY3 = -115;
                        // shotFrame is 4 for every level and every heading in this method.
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39969);
                        // At level 2 the cleared slot is slot 1 for headings 0 to 3 but slot 3 for
                        // headings 4 to 7, as cases 4 to 7 below show.
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 50;
                        obj.shotY2 = -110;
                        obj.shotX3 = 17;
                        obj.shotY3 = -113;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39937);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 49;
                        obj.shotY2 = -112;
                        obj.shotFrame = 4;
                    }
                    // Direction is written after the level chain, so it changes even when no level
                    // matched.
                    obj.direction = animID;
                    break;

                case 1: // '\001'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40010);
                        obj.shotX1 = 50;
                        obj.shotY1 = -48;
                        obj.shotX2 = 80;
                        obj.shotY2 = -61;
                        obj.shotX3 = 89;
                        obj.shotY3 = -77;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39970);
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 61;
                        obj.shotY2 = -55;
                        obj.shotX3 = 74;
                        obj.shotY3 = -71;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39938);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 82;
                        obj.shotY2 = -57;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 2: // '\002'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40008);
                        obj.shotX1 = 22;
                        obj.shotY1 = -19;
                        obj.shotX2 = 51;
                        obj.shotY2 = -27;
                        obj.shotX3 = 69;
                        obj.shotY3 = -49;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39968);
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 51;
                        obj.shotY2 = -27;
                        obj.shotX3 = 72;
                        obj.shotY3 = -49;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39936);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = 52;
                        obj.shotY2 = -22;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 3: // '\003'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40013);
                        obj.shotX1 = -55;
                        obj.shotY1 = -24;
                        obj.shotX2 = -3;
                        obj.shotY2 = -21;
                        obj.shotX3 = 46;
                        obj.shotY3 = -24;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39973);
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -4;
                        obj.shotY2 = -22;
                        obj.shotX3 = 45;
                        obj.shotY3 = -28;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39941);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -4;
                        obj.shotY2 = -22;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 4: // '\004'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40012);
                        obj.shotX1 = -85;
                        obj.shotY1 = -38;
                        obj.shotX2 = -55;
                        obj.shotY2 = -26;
                        obj.shotX3 = -21;
                        obj.shotY3 = -14;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        // From this heading on, level 2 keeps slots 1 and 2 and clears slot 3
                        // instead of slot 1.
                        obj.anim = obj.changeAnim(obj.anim, 39972);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotX1 = -75;
                        obj.shotY1 = -50;
                        obj.shotX2 = -58;
                        obj.shotY2 = -25;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39940);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -55;
                        obj.shotY2 = -24;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 5: // '\005'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40014);
                        obj.shotX1 = -97;
                        obj.shotY1 = -73;
                        obj.shotX2 = -85;
                        obj.shotY2 = -58;
                        obj.shotX3 = -58;
                        obj.shotY3 = -43;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39974);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotX1 = -85;
                        obj.shotY1 = -76;
                        obj.shotX2 = -85;
                        obj.shotY2 = -57;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39942);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -84;
                        obj.shotY2 = -58;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 6: // '\006'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40015);
                        obj.shotX1 = -28;
                        obj.shotY1 = -121;
                        obj.shotX2 = -52;
                        obj.shotY2 = -114;
                        obj.shotX3 = -71;
                        obj.shotY3 = -96;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39975);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotX1 = -18;
                        obj.shotY1 = -116;
                        obj.shotX2 = -55;
                        obj.shotY2 = -114;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39943);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -52;
                        obj.shotY2 = -112;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;

                case 7: // '\007'
                    if (obj.level == 3)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 40011);
                        obj.shotX1 = 51;
                        obj.shotY1 = -104;
                        obj.shotX2 = -1;
                        obj.shotY2 = -129;
                        obj.shotX3 = -58;
                        obj.shotY3 = -106;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 2)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39971);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotX1 = 52;
                        obj.shotY1 = -101;
                        obj.shotX2 = -2;
                        obj.shotY2 = -129;
                        obj.shotFrame = 4;
                    } else
                    if (obj.level == 1)
                    {
                        obj.anim = obj.changeAnim(obj.anim, 39939);
                        obj.shotY3 = -1;
                        obj.shotX3 = -1;
                        obj.shotY1 = -1;
                        obj.shotX1 = -1;
                        obj.shotX2 = -4;
                        obj.shotY2 = -131;
                        obj.shotFrame = 4;
                    }
                    obj.direction = animID;
                    break;
            }
        }
    }
    
    /**
     * Champion idle setter with the same contract as the other idle setters: it reads
     * obj.direction, sets animState to 4 and logs any heading outside 0..7.
     */
    public static void setIdleGoblinChampionAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {          
            case 0: // '\0'
                obj.anim = obj.changeAnim(obj.anim, 18561);
                break;
            case 1: // '\001'
                obj.anim = obj.changeAnim(obj.anim, 18562);
                break;
            case 2: // '\002'
                obj.anim = obj.changeAnim(obj.anim, 18560);
                break;
            case 3: // '\003'
                obj.anim = obj.changeAnim(obj.anim, 18565);
                break;
            case 4: // '\004'
                obj.anim = obj.changeAnim(obj.anim, 18564);
                break;
            case 5: // '\005'
                obj.anim = obj.changeAnim(obj.anim, 18566);
                break;
            case 6: // '\006'
                obj.anim = obj.changeAnim(obj.anim, 18567);
                break;
            case 7: // '\007'
                obj.anim = obj.changeAnim(obj.anim, 18563);
                break;             
             default: Main.log("!!!!!!!!!!setIdleGoblinChampionAnim=" + obj.direction);
        }
    }
  
}
