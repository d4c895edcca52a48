/*
 * Sets animation state on enemy units for eight facing directions, 0 to 7. Each static method
 * writes its results straight into the Unit it is given: an animation class, an animation id
 * returned by the unit's getAnimation (which also receives the current animId), and, for most
 * attack poses, an offset pair and a frame count. The attack setters that take a direction
 * argument log and return when the unit has no enemy, and change fields only while stateCode is 8.
 * The movement setters compute the direction with getFacingDirection and write it back to facing.
 * The idle setters only read facing, so whichever setter last wrote facing decides which idle
 * frame set appears. In every method the eight ids form one consecutive block, ordered by
 * direction 2, 0, 1, 7, 4, 3, 5, 6 from lowest to highest.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Declares no instance fields, so every effect lands on the Unit argument and calls share no state
 * through this class.
 */
public class EnemyAnimations implements Updatable {

    /**
     * Chooses an attack pose from the facing already stored on the unit rather than from an
     * argument, and makes no enemy check first. animClass becomes 8 before stateCode is tested, so
     * a unit in any other state still ends with class 8, while its id, offsets and frame count
     * stay as they were.
     */
    public static void setAttackAnim3(Unit obj) {
        obj.animClass = 8;
        // Only while stateCode is 8 are the id, offsets and frame count replaced; facing is read
        // here but never written.
        if (obj.stateCode == 8) {
            obj.animClass = 8;
            // Facing values outside 0..7 match no case, and there is no default, so nothing more
            // is written and nothing is logged. Example: facing 4 selects 3121 with offset (-12,
            // 28) and 5 frames.
            switch (obj.facing) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 3118);
                    // Directions 0 and 7 share offset (29, 1), directions 1, 2 and 3 share (10,
                    // 28), and 4 and 5 share (-12, 28); only direction 6 has its own pair, (-31,
                    // 1).
                    obj.offsetX = 29;
                    obj.offsetY = 1;
                    obj.frameCount = 5;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 3119);
                    obj.offsetX = 10;
                    obj.offsetY = 28;
                    obj.frameCount = 5;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 3117);
                    obj.offsetX = 10;
                    obj.offsetY = 28;
                    obj.frameCount = 5;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 3122);
                    obj.offsetX = 10;
                    obj.offsetY = 28;
                    obj.frameCount = 5;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 3121);
                    obj.offsetX = -12;
                    obj.offsetY = 28;
                    obj.frameCount = 5;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 3123);
                    obj.offsetX = -12;
                    obj.offsetY = 28;
                    obj.frameCount = 5;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 3124);
                    obj.offsetX = -31;
                    obj.offsetY = 1;
                    obj.frameCount = 5;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 3120);
                    obj.offsetX = 29;
                    obj.offsetY = 1;
                    obj.frameCount = 5;
                    break;
                }
            }
        }
    }
    
    /**
     * Sets the goblin attack pose for the direction passed in and also stores that direction as
     * facing, so a later idle setter starts from it. Every pose here uses 3 frames.
     */
    public static void setAttackGoblinAnim(Unit obj, int a_facing_direction) {
        // A unit with no target is turned away before any field changes. The debug message is
        // logged, and animClass, animId, offsets, frameCount and facing keep their earlier values.
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackGoblinAnim  obj.enemy == null");
            return;
        }
        // Only state code 8 gets the attack pose; in any other state the method returns without
        // logging and leaves the unit untouched.
        if (obj.stateCode == 8) {
            obj.animClass = 8;

            // There is no default branch, so a direction outside 0..7 sets animClass to 8 but
            // keeps the old id, offsets, frame count and facing. Example: direction 7 gives id
            // 18443, offset (-4, -27), 3 frames and facing 7.
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 18441);
                    obj.offsetX = 21;
                    obj.offsetY = -7;
                    obj.frameCount = 3;
                    // facing is written only inside a matched case, so this method can only ever
                    // store a value from 0 to 7.
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 18442);
                    obj.offsetX = 25;
                    obj.offsetY = 5;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 18440);
                    obj.offsetX = 27;
                    obj.offsetY = -1;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 18445);
                    obj.offsetX = 6;
                    obj.offsetY = 24;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 18444);
                    obj.offsetX = -27;
                    obj.offsetY = 0;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 18446);
                    obj.offsetX = -26;
                    obj.offsetY = 0;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 18447);
                    obj.offsetX = -23;
                    obj.offsetY = -7;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 18443);
                    obj.offsetX = -4;
                    obj.offsetY = -27;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Selects the skeleton movement animation, class 5. Unlike the attack setters it takes no
     * direction argument and checks neither the enemy nor stateCode, so it acts in every state.
     */
    public static void setGoingSkeletAnim(Unit obj) {
        // The direction comes from getFacingDirection. Each case writes the same number back to
        // facing, so after a valid call facing equals the computed direction and the idle setter
        // will use it.
        int a_facing_direction = EnemyAnimations.getFacingDirection(obj);
        
        obj.animClass = 5;
        switch (a_facing_direction) {
            case 0: {
                // Movement ids run from 16400 for direction 2 to 16407 for direction 6. The idle
                // block in setIdleSkeletAnim starts 8 higher, at 16408, in the same direction
                // order.
                obj.animId = obj.getAnimation(obj.animId, 16401);
                obj.facing = 0;
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 16402);
                obj.facing = 1;
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 16400);
                obj.facing = 2;
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 16405);
                obj.facing = 3;
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 16404);
                obj.facing = 4;
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 16406);
                obj.facing = 5;
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 16407);
                obj.facing = 6;
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 16403);
                obj.facing = 7;
                break;
            }
            // An out-of-range direction is logged with its value. animClass is already 5 by then,
            // but animId and facing keep their previous values.
            default: {
                Main.logDebug("!!!!!!!!!!setGoingSkeletAnim=" + a_facing_direction);
            }
        }
    }
    
    /**
     * Same guards and flow as setAttackGoblinAnim, with the block 18536..18543 and 3 frames; only
     * the ids and offsets differ for each direction.
     */
    public static void setAttackGoblinChampionAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackGoblinChampionAnim  obj.enemy == null");
            return;
        }
        if (obj.stateCode == 8) {
            obj.animClass = 8;

            // Directions 4 and 5 share offset (-28, -1). Directions 0 and 6 share y at -19 with x
            // of 19 and -21, and direction 7, at (-6, -28), has the largest vertical offset in the
            // set.
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 18537);
                    obj.offsetX = 19;
                    obj.offsetY = -19;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 18538);
                    obj.offsetX = 26;
                    obj.offsetY = -1;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 18536);
                    obj.offsetX = 27;
                    obj.offsetY = -1;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 18541);
                    obj.offsetX = 5;
                    obj.offsetY = 24;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 18540);
                    obj.offsetX = -28;
                    obj.offsetY = -1;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 18542);
                    obj.offsetX = -28;
                    obj.offsetY = -1;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 18543);
                    obj.offsetX = -21;
                    obj.offsetY = -19;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 18539);
                    obj.offsetX = -6;
                    obj.offsetY = -28;
                    obj.frameCount = 3;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Sets the skeleton idle class, 4, from the facing already stored, leaving offsets, frameCount
     * and facing untouched. Because facing is only read, the idle frames match whatever direction
     * the last movement or attack setter stored.
     */
    public static void setIdleSkeletAnim(Unit obj) {
        obj.animClass = 4;
        switch (obj.facing) {
            case 0: {
                obj.animId = obj.getAnimation(obj.animId, 16409);
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 16410);
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 16408);
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 16413);
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 16412);
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 16414);
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 16415);
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 16411);
                break;
            }
            // A facing outside 0..7 is logged. animClass has already changed to 4, but animId is
            // not replaced.
            default: {
                Main.logDebug("!!!!!!!!!!setIdleSkeletAnim=" + obj.facing);
            }
        }
    }

    /**
     * The archer attack uses 5 frames instead of the goblin's 3, with much smaller offsets. The
     * enemy guard, the stateCode 8 check and the facing update work as in the other attack setters
     * that take a direction.
     */
    public static void setAttackGoblinArcherAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackGoblinArcherAnim  obj.enemy == null");
            return;
        }

        if (obj.stateCode == 8) {
            obj.animClass = 8;

            // Example: direction 2 picks the lowest id, 18472, with offset (13, 2). Direction 6
            // picks the highest, 18479, with (-10, -8).
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 18473);
                    obj.offsetX = 9;
                    obj.offsetY = -8;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 18474);
                    obj.offsetX = 11;
                    obj.offsetY = -1;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 18472);
                    obj.offsetX = 13;
                    obj.offsetY = 2;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 18477);
                    obj.offsetX = 1;
                    obj.offsetY = 3;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 18476);
                    obj.offsetX = -14;
                    obj.offsetY = 2;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 18478);
                    obj.offsetX = -13;
                    obj.offsetY = -1;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 18479);
                    obj.offsetX = -10;
                    obj.offsetY = -8;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
                // Direction 7 has the largest vertical offset here, -18, while every other
                // direction stays between -8 and 3.
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 18475);
                    obj.offsetX = -1;
                    obj.offsetY = -18;
                    obj.frameCount = 5;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Same flow as setGoingSkeletAnim, with ids 20500..20507: direction 2 maps to 20500 and
     * direction 6 to 20507. The result is written back to facing for the idle setter.
     */
    public static void setGoingVampireAnim(Unit obj) {
        int a_facing_direction = EnemyAnimations.getFacingDirection(obj);
        
        obj.animClass = 5;
        switch (a_facing_direction) {
            case 0: {
                obj.animId = obj.getAnimation(obj.animId, 20501);
                obj.facing = 0;
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 20502);
                obj.facing = 1;
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 20500);
                obj.facing = 2;
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 20505);
                obj.facing = 3;
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 20504);
                obj.facing = 4;
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 20506);
                obj.facing = 5;
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 20507);
                obj.facing = 6;
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 20503);
                obj.facing = 7;
                break;
            }
            default: {
                Main.logDebug("!!!!!!!!!!setGoingVampireAnim=" + a_facing_direction);
            }
        }
    }

    /**
     * The shaman attack uses 9 frames and never writes offsetX or offsetY, so whatever offsets the
     * last call stored stay on the unit. The enemy guard and the stateCode 8 check come first, as
     * in the other attack setters.
     */
    public static void setAttackGoblinShamanAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackGoblinShamanAnim  obj.enemy == null");
            return;
        }

        if (obj.stateCode == 8) {
            obj.animClass = 8;
            // Example: direction 3 picks 18509 and sets facing to 3. An unknown direction changes
            // nothing except animClass, which is already 8, and nothing is logged.
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 18505);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 18506);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 18504);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 18509);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 18508);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 18510);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 18511);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 18507);
                    obj.frameCount = 9;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Idle counterpart of setGoingVampireAnim. It reads facing and uses ids 20508..20515, eight
     * above the movement block, in the same direction order.
     */
    public static void setIdleVampireAnim(Unit obj) {
        obj.animClass = 4;
        
        switch (obj.facing) {
            case 0:
            	// The chained assignment stores the same getAnimation result in animId twice,
            	// which has the same effect as a single assignment.
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20509);
            	break;
            case 1:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20510);
            	break;
            case 2:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20508);
            	break;
            case 3:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20513);
            	break;
            case 4:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20512);
            	break;
            case 5:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20514);
            	break;
            case 6:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20515);
            	break;
            case 7:
            	obj.animId = obj.animId = obj.getAnimation(obj.animId, 20511);
            	break;
            // A facing outside 0..7 is only logged. As the last branch, the default needs no
            // break, and animId keeps its old value.
            default:
            	Main.logDebug("!!!!!!!!!!setIdleVampireAnim=" + obj.facing);
        }
    }

    /**
     * Golem attack with 6 frames for every direction. The enemy guard, the stateCode 8 check and
     * the facing write follow the other attack setters that take a direction argument.
     */
    public static void setAttackGolemAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackGolemAnim  obj.enemy == null");
            return;
        }

        if (obj.stateCode == 8) { 
            obj.animClass = 8;

            // Example: direction 5 gives id 23566 with offset (-30, 4), while direction 1 gives
            // 23562 with (28, 4). The two share y, and their x values have opposite signs.
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 23561);
                    obj.offsetX = 20;
                    obj.offsetY = -5;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 23562);
                    obj.offsetX = 28;
                    obj.offsetY = 4;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 23560);
                    obj.offsetX = 19;
                    obj.offsetY = 14;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                // Direction 3 is the only case here with a negative x offset and a large positive
                // y offset, (-6, 22); direction 7 has a positive x of 19 with y 0.
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 23565);
                    obj.offsetX = -6;
                    obj.offsetY = 22;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 23564);
                    obj.offsetX = -21;
                    obj.offsetY = 14;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 23566);
                    obj.offsetX = -30;
                    obj.offsetY = 4;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 23567);
                    obj.offsetX = -22;
                    obj.offsetY = -5;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 23563);
                    obj.offsetX = 19;
                    obj.offsetY = 0;
                    obj.frameCount = 6;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Zombie movement, class 5, with ids 17424..17431 picked from getFacingDirection. The idle
     * block in setIdleZombieAnim begins at 17432, directly after this one.
     */
    public static void setGoingZombieAnim(Unit obj) {
        int a_facing_direction = EnemyAnimations.getFacingDirection(obj);
        
        obj.animClass = 5;
        switch (a_facing_direction) {
            case 0: {
                obj.animId = obj.getAnimation(obj.animId, 17425);
                obj.facing = 0;
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 17426);
                obj.facing = 1;
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 17424);
                obj.facing = 2;
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 17429);
                obj.facing = 3;
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 17428);
                obj.facing = 4;
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 17430);
                obj.facing = 5;
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 17431);
                obj.facing = 6;
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 17427);
                obj.facing = 7;
                break;
            }
            // An unknown direction is logged, and animId and facing are left as they were while
            // animClass is already 5.
            default: {
                Main.logDebug("!!!!!!!!!!setGoingZombieAnim=" + a_facing_direction);
            }
        }
    }

    /**
     * Rat attack with 4 frames. No offset in either axis exceeds 20 in size, and the same guards
     * and facing update apply as in the other attack setters.
     */
    public static void setAttackRatAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackRatAnim  obj.enemy == null");
            return;
        }

        if (obj.stateCode == 8) {
            obj.animClass = 8;
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 13321);
                    obj.offsetX = 14;
                    obj.offsetY = -1;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 13322);
                    obj.offsetX = 16;
                    obj.offsetY = 2;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 13320);
                    obj.offsetX = 14;
                    obj.offsetY = 5;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                // Direction 3 is the only case with a zero x offset, (0, 20); direction 6 is the
                // only one with a zero y offset, (-16, 0).
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 13325);
                    obj.offsetX = 0;
                    obj.offsetY = 20;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 13324);
                    obj.offsetX = -16;
                    obj.offsetY = 5;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 13326);
                    obj.offsetX = -18;
                    obj.offsetY = 2;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 13327);
                    obj.offsetX = -16;
                    obj.offsetY = 0;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 13323);
                    obj.offsetX = -1;
                    obj.offsetY = -10;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Idle zombie pose, class 4, from the stored facing. Ids 17432..17439 follow the same
     * direction order as the movement block, and offsets, frameCount and facing are not touched.
     */
    public static void setIdleZombieAnim(Unit obj) {
        obj.animClass = 4;
        switch (obj.facing) {
            case 0: {
                obj.animId = obj.getAnimation(obj.animId, 17433);
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 17434);
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 17432);
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 17437);
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 17436);
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 17438);
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 17439);
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 17435);
                break;
            }
            // A facing outside 0..7 is logged with its value, and animId is left unchanged.
            default: {
                Main.logDebug("!!!!!!!!!!setIdleZombieAnim=" + obj.facing);
            }
        }
    }

    /**
     * Paladin attack with 4 frames and ids 2097..2104. It follows the same order as the other
     * attack setters: first the enemy null check, then the stateCode 8 test, then a per-direction
     * id, offset, frame count and facing.
     */
    public static void setAttackPaladinAnim(Unit obj, int a_facing_direction) {
        if (obj.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackPaladinAnim  obj.enemy == null");
            return;
        }

        if (obj.stateCode == 8) {
            obj.animClass = 8;

            // Directions 0 and 6 share y offset -9, and directions 2 and 4 share y 6, with x at 22
            // on one side and -24 on the other. Example: direction 4 gives 2101 with (-24, 6).
            switch (a_facing_direction) {
                case 0: {
                    obj.animId = obj.getAnimation(obj.animId, 2098);
                    obj.offsetX = 22;
                    obj.offsetY = -9;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 1: {
                    obj.animId = obj.getAnimation(obj.animId, 2099);
                    obj.offsetX = 26;
                    obj.offsetY = 0;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 2: {
                    obj.animId = obj.getAnimation(obj.animId, 2097);
                    obj.offsetX = 22;
                    obj.offsetY = 6;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 3: {
                    obj.animId = obj.getAnimation(obj.animId, 2102);
                    obj.offsetX = -1;
                    obj.offsetY = 19;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 4: {
                    obj.animId = obj.getAnimation(obj.animId, 2101);
                    obj.offsetX = -24;
                    obj.offsetY = 6;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 5: {
                    obj.animId = obj.getAnimation(obj.animId, 2103);
                    obj.offsetX = -28;
                    obj.offsetY = 0;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 6: {
                    obj.animId = obj.getAnimation(obj.animId, 2104);
                    obj.offsetX = -24;
                    obj.offsetY = -9;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
                case 7: {
                    obj.animId = obj.getAnimation(obj.animId, 2100);
                    obj.offsetX = -1;
                    obj.offsetY = -12;
                    obj.frameCount = 4;
                    obj.facing = a_facing_direction;
                    break;
                }
            }
        }
    }

    /**
     * Troll movement, class 5, using getFacingDirection. Id 14353 goes to direction 2, up to 14360
     * for direction 6, and the computed direction is written back to facing.
     */
    public static void setGoingTrollAnim(Unit obj) {
        int a_facing_direction = EnemyAnimations.getFacingDirection(obj);
        
        obj.animClass = 5;
        switch (a_facing_direction) {
            case 0: {
                obj.animId = obj.getAnimation(obj.animId, 14354);
                obj.facing = 0;
                break;
            }
            case 1: {
                obj.animId = obj.getAnimation(obj.animId, 14355);
                obj.facing = 1;
                break;
            }
            case 2: {
                obj.animId = obj.getAnimation(obj.animId, 14353);
                obj.facing = 2;
                break;
            }
            case 3: {
                obj.animId = obj.getAnimation(obj.animId, 14358);
                obj.facing = 3;
                break;
            }
            case 4: {
                obj.animId = obj.getAnimation(obj.animId, 14357);
                obj.facing = 4;
                break;
            }
            case 5: {
                obj.animId = obj.getAnimation(obj.animId, 14359);
                obj.facing = 5;
                break;
            }
            case 6: {
                obj.animId = obj.getAnimation(obj.animId, 14360);
                obj.facing = 6;
                break;
            }
            case 7: {
                obj.animId = obj.getAnimation(obj.animId, 14356);
                obj.facing = 7;
                break;
            }
            // An unknown direction is logged with its value. animClass is already 5, while animId
            // and facing stay as they were.
            default: {
                Main.logDebug("!!!!!!!!!!setGoingTrollAnim=" + a_facing_direction);
            }
        }
    }

}
