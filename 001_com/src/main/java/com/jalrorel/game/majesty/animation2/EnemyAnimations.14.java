/*
 * Sets a unit's idle, walking and attack animations for several creature types, and works out a
 * level a unit can reach compared with another object. Every setter follows one pattern. It writes
 * a numeric animState (4 in the idle setters, 5 in the going setters, 8 in the attack setters),
 * picks one of eight animation ids by a direction from 0 to 7, and stores the result of the unit's
 * setAnimation back into anim. Going setters get the direction from getMoveDirection and save it
 * in direction. Idle setters only read the direction already saved, so they depend on an earlier
 * going or attack call having set it. Attack setters take the direction as an argument and also
 * store the attack offsets and hitFrame for that pose.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {

    // Highest level between the unit's own and the other's level that the unit's experience reaches, or -1.
    public static int getNextLevel2(Unit unit, GameObject gameObject) {
        // Units whose kind is 4, 7, 8 or 9 never get a level here; they go straight to the last
        // return of -1.
        if (unit.kind != 4 && unit.kind != 8 && unit.kind != 9 && unit.kind != 7) {
            // This puts experience on the same scale as levelThresholds: the threshold of the
            // current level plus experience and bonusExperience. So unit.level must be at least 1,
            // or the index becomes -1. Example with thresholds {0, 100, 300, 600}: a level-2 unit
            // with experience 150 and bonus 60 totals 100 + 150 + 60 = 310.
            int i = unit.experience + unit.bonusExperience + levelThresholds[unit.level - 1];
            // Only an object of strictly higher level can give a result. A null object, or one at
            // or below the unit's level, leaves the result at -1.
            if (gameObject != null && unit.level < gameObject.level) {
                // The scan runs downward from the object's level, so the first threshold met is
                // the highest one, and gameObject.level must not exceed the length of
                // levelThresholds. Continuing the example against a level-4 object: level 4 fails
                // because 310 < 600, and level 3 passes because 310 >= 300, so 3 is returned. The
                // unit's own level 2 is never tested.
                for (int i2 = gameObject.level; i2 > unit.level; i2--) {
                    if (i >= levelThresholds[i2 - 1]) {
                        return i2;
                    }
                }
            }
            // Reached when the total covers no level above the unit's own, up to the object's
            // level.
            return -1;
        }
        return -1;
    }

    /**
     * Sets a ranger's idle pose from its saved direction and leaves that direction unchanged.
     * Here, as in every setter in this class, the eight ids form one consecutive block. The
     * block's offsets go to directions 2, 0, 1, 7, 4, 3, 5, 6 in that order, so direction 2 gets
     * 7192 and direction 6 gets 7199.
     */
    public static void setIdleRangerAnim(Unit obj) {
        // animState is written before the switch. A direction outside 0 to 7 still leaves
        // animState at 4, while anim keeps its previous clip.
        obj.animState = 4;
        switch (obj.direction) {
            case 0:
                // setAnimation receives the current anim as well as the new id, and its result
                // replaces anim. Every branch in this class uses this form, so a new branch should
                // assign the result back the same way.
                obj.anim = obj.setAnimation(obj.anim, 7193);
                break;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 7194);
                break;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 7192);
                break;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 7197);
                break;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 7196);
                break;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 7198);
                break;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 7199);
                break;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 7195);
                break;
            default:
                // An unexpected direction is only logged. It is not corrected, and the earlier
                // clip stays in place.
                Main.logMessage("!!!!!!!!!!setIdleRangerAnim=" + obj.direction);
                return;
        }
    }

    /**
     * Starts a spider's attack toward dir. It records the clip, the attackOffsetX and
     * attackOffsetY that belong to that direction, and a hitFrame of 2, which is the same for
     * every direction.
     */
    public static void setAttackSpiderAnim(Unit obj, int dir) {
        // With no enemy, nothing on the unit changes; the case is only logged.
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackSpiderAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            // dir comes from the caller rather than from getMoveDirection. A value outside 0 to 7
            // returns with animState already set to 8, but with anim, the offsets, hitFrame and
            // direction unchanged.
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 15361);
                    // Offsets for the pairs 0 and 6, 1 and 5, and 2 and 4 share the same y and
                    // mirror x around -2. Here 46 pairs with -4 - 46 = -50 for direction 6, and 72
                    // for direction 1 pairs with -76 for direction 5.
                    obj.attackOffsetX = 46;
                    obj.attackOffsetY = -20;
                    obj.hitFrame = 2;
                    // direction is stored along with the pose, so a later idle call faces the same
                    // way as this attack.
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 15362);
                    obj.attackOffsetX = 72;
                    obj.attackOffsetY = 14;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 15360);
                    obj.attackOffsetX = 39;
                    obj.attackOffsetY = 54;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 15365);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = 60;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 15364);
                    obj.attackOffsetX = -43;
                    obj.attackOffsetY = 54;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 15366);
                    obj.attackOffsetX = -76;
                    obj.attackOffsetY = 14;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 15367);
                    obj.attackOffsetX = -50;
                    obj.attackOffsetY = -20;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 15363);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -17;
                    obj.hitFrame = 2;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Starts the minotaur's walking pose. The direction comes from getMoveDirection and is copied
     * into direction, so a following idle call keeps facing the same way.
     */
    public static void setGoingMinotaurAnim(Unit obj) {
        int rr = getMoveDirection(obj);
        // Set before the switch, so an unexpected direction still gives state 5, with the previous
        // clip and previous direction kept.
        obj.animState = 5;
        switch (rr) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 22545);
                obj.direction = 0;
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 22546);
                obj.direction = 1;
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 22544);
                obj.direction = 2;
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 22549);
                obj.direction = 3;
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 22548);
                obj.direction = 4;
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 22550);
                obj.direction = 5;
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 22551);
                obj.direction = 6;
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 22547);
                obj.direction = 7;
                return;
            default:
                // Only logs; neither anim nor direction is touched for an out-of-range direction.
                Main.logMessage("!!!!!!!!!!setGoingMINOTAURAnim=" + rr);
                return;
        }
    }

    /**
     * Starts a dwarrior attack toward dir, with hitFrame 5 for every direction. The guards match
     * the other attack setters: a missing enemy is logged, and a state other than 8 makes the call
     * a no-op.
     */
    public static void setAttackDWarriorAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackDWarriorAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            obj.animState = 8;
            // The clip block starts at 3085 for direction 2, the lowest id, and follows the same
            // direction order as the dwarrior idle and going setters.
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 3086);
                    obj.attackOffsetX = 74;
                    obj.attackOffsetY = 3;
                    // hitFrame is set again in each branch rather than once before the switch. An
                    // out-of-range dir therefore leaves the previous attack's hitFrame and offsets
                    // on the unit.
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 3087);
                    obj.attackOffsetX = 48;
                    obj.attackOffsetY = 67;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 3085);
                    obj.attackOffsetX = 48;
                    obj.attackOffsetY = 67;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 3090);
                    obj.attackOffsetX = 38;
                    obj.attackOffsetY = 66;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 3089);
                    obj.attackOffsetX = -5;
                    obj.attackOffsetY = 66;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 3091);
                    obj.attackOffsetX = -52;
                    obj.attackOffsetY = 67;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 3092);
                    obj.attackOffsetX = -74;
                    obj.attackOffsetY = 3;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 3088);
                    obj.attackOffsetX = 75;
                    obj.attackOffsetY = 11;
                    obj.hitFrame = 5;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Minotaur idle pose from the saved direction. Its block, 22552 to 22559, directly follows the
     * walking block, 22544 to 22551, and both use the same direction order. So a direction's idle
     * id is always its walking id plus 8.
     */
    public static void setIdleMinotaurAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 22553);
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 22554);
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 22552);
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 22557);
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 22556);
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 22558);
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 22559);
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 22555);
                return;
            default:
                // Logs the bad direction and leaves the earlier clip in place.
                Main.logMessage("!!!!!!!!!!setIdleMINOTAURAnim=" + obj.direction);
                return;
        }
    }

    /**
     * Skeleton attack setter. hitFrame is 4 for every direction, and the same enemy and state
     * guards apply as in the other attack setters.
     */
    public static void setAttackSkeletAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackSkeletAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 16385);
                    // The offsets mirror in pairs as in the spider table. Direction 1 has x 76,
                    // and direction 5 has -4 - 76 = -80, both with y -13. Directions 3 and 7 point
                    // mostly along y, at 69 and -81.
                    obj.attackOffsetX = 30;
                    obj.attackOffsetY = -47;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 16386);
                    obj.attackOffsetX = 76;
                    obj.attackOffsetY = -13;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 16384);
                    obj.attackOffsetX = 66;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 16389);
                    obj.attackOffsetX = 1;
                    obj.attackOffsetY = 69;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 16388);
                    obj.attackOffsetX = -70;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 16390);
                    obj.attackOffsetX = -80;
                    obj.attackOffsetY = -13;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 16391);
                    obj.attackOffsetX = -34;
                    obj.attackOffsetY = -47;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 16387);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -81;
                    obj.hitFrame = 4;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Spider walking pose. Its id block, 15376 to 15383, sits between the attack block starting at
     * 15360 and the idle block starting at 15384, all in the same direction order.
     */
    public static void setGoingSpiderAnim(Unit obj) {
        int rr = getMoveDirection(obj);
        // Written before the switch, so the walking state is recorded even when getMoveDirection
        // returns a value with no clip.
        obj.animState = 5;
        switch (rr) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 15377);
                obj.direction = 0;
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 15378);
                obj.direction = 1;
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 15376);
                obj.direction = 2;
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 15381);
                obj.direction = 3;
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 15380);
                obj.direction = 4;
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 15382);
                obj.direction = 5;
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 15383);
                obj.direction = 6;
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 15379);
                obj.direction = 7;
                return;
            default:
                // Logs the unexpected value; direction keeps whatever it held before.
                Main.logMessage("!!!!!!!!!!setGoingSpiderAnim=" + rr);
                return;
        }
    }

    /**
     * Vampire attack setter with hitFrame 3 for every direction. Each branch sets the clip, both
     * offsets, hitFrame and direction, then returns, so nothing runs after the switch.
     */
    public static void setAttackVampireAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackVampireAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    // Same block layout as the other attack tables: 20484 for direction 2 is the
                    // lowest id, and 20491 for direction 6 is the highest.
                    obj.anim = obj.setAnimation(obj.anim, 20485);
                    obj.attackOffsetX = 3;
                    obj.attackOffsetY = -3;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 20486);
                    obj.attackOffsetX = 2;
                    obj.attackOffsetY = -4;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 20484);
                    obj.attackOffsetX = 4;
                    obj.attackOffsetY = 0;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 20489);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -4;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 20488);
                    obj.attackOffsetX = -5;
                    obj.attackOffsetY = -4;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 20490);
                    obj.attackOffsetX = -6;
                    obj.attackOffsetY = -3;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 20491);
                    obj.attackOffsetX = -3;
                    obj.attackOffsetY = -5;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 20487);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -5;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Spider idle pose from the saved direction. Each id is the walking id for that direction plus
     * 8; for example, direction 0 walks with 15377 and idles with 15385.
     */
    public static void setIdleSpiderAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 15385);
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 15386);
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 15384);
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 15389);
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 15388);
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 15390);
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 15391);
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 15387);
                return;
            default:
                // Logs the unexpected direction and leaves the earlier clip in place.
                Main.logMessage("!!!!!!!!!!setIdleSpiderAnim=" + obj.direction);
                return;
        }
    }

    /**
     * Zombie attack setter with hitFrame 3. Directions 0, 1 and 2 share the offset (41, -1), and
     * 4, 5 and 6 share (-45, -1), so only directions 3 and 7 move the offset along y.
     */
    public static void setAttackZombieAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackZombieAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 17409);
                    obj.attackOffsetX = 41;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 17410);
                    obj.attackOffsetX = 41;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 17408);
                    obj.attackOffsetX = 41;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 17413);
                    obj.attackOffsetX = -11;
                    obj.attackOffsetY = 44;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 17412);
                    obj.attackOffsetX = -45;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 17414);
                    obj.attackOffsetX = -45;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 17415);
                    obj.attackOffsetX = -45;
                    obj.attackOffsetY = -1;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 17411);
                    obj.attackOffsetX = 3;
                    obj.attackOffsetY = -62;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Dwarrior walking pose. The direction from getMoveDirection both picks the clip from the
     * block 3101 to 3108 and is stored for later idle calls.
     */
    public static void setGoingDWarriorAnim(Unit obj) {
        int rr = getMoveDirection(obj);
        // Set before the switch, so an out-of-range direction still leaves animState at 5 while
        // the clip and direction stay as they were.
        obj.animState = 5;
        switch (rr) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 3102);
                obj.direction = 0;
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 3103);
                obj.direction = 1;
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 3101);
                obj.direction = 2;
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 3106);
                obj.direction = 3;
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 3105);
                obj.direction = 4;
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 3107);
                obj.direction = 5;
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 3108);
                obj.direction = 6;
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 3104);
                obj.direction = 7;
                return;
            default:
                // An unexpected direction is logged; anim and direction are left unchanged.
                Main.logMessage("!!!!!!!!!!setGoingDWarriorAnim=" + rr);
                getMoveDirection(obj);
                return;
        }
    }

    /**
     * Troll attack setter. Its hitFrame of 8 is the largest of the attack setters here, and the
     * usual enemy and state guards apply.
     */
    public static void setAttackTrollAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackTrollAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 14338);
                    // The troll's offsets reach furthest. 112 for direction 0 mirrors to -4 - 112
                    // = -116 for direction 6, both at y -53, and direction 3 reaches 93 along y.
                    obj.attackOffsetX = 112;
                    obj.attackOffsetY = -53;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 14339);
                    obj.attackOffsetX = 93;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.anim = obj.setAnimation(obj.anim, 14337);
                    obj.attackOffsetX = 66;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 14342);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = 93;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 14341);
                    obj.attackOffsetX = -70;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 14343);
                    obj.attackOffsetX = -97;
                    obj.attackOffsetY = -7;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 14344);
                    obj.attackOffsetX = -116;
                    obj.attackOffsetY = -53;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 14340);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -88;
                    obj.hitFrame = 8;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Dwarrior idle pose from the saved direction. Its block, 3109 to 3116, directly follows the
     * walking block, 3101 to 3108, so each idle id is the walking id plus 8.
     */
    public static void setIdleDWarriorAnim(Unit obj) {
        obj.animState = 4;
        switch (obj.direction) {
            case 0:
                obj.anim = obj.setAnimation(obj.anim, 3110);
                return;
            case 1:
                obj.anim = obj.setAnimation(obj.anim, 3111);
                return;
            case 2:
                obj.anim = obj.setAnimation(obj.anim, 3109);
                return;
            case 3:
                obj.anim = obj.setAnimation(obj.anim, 3114);
                return;
            case 4:
                obj.anim = obj.setAnimation(obj.anim, 3113);
                return;
            case 5:
                obj.anim = obj.setAnimation(obj.anim, 3115);
                return;
            case 6:
                obj.anim = obj.setAnimation(obj.anim, 3116);
                return;
            case 7:
                obj.anim = obj.setAnimation(obj.anim, 3112);
                return;
            default:
                // Logs the unexpected direction and leaves the earlier clip in place.
                Main.logMessage("!!!!!!!!!!setIdleDWarriorAnim=" + obj.direction);
                return;
        }
    }

    /**
     * Dubolom attack setter with hitFrame 3 for every direction, behind the same enemy and state
     * guards as the other attack setters.
     */
    public static void setAttackDubolomAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackDubolomAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.anim = obj.setAnimation(obj.anim, 21505);
                    // Directions 0 and 6 share y -38 and mirror x around -2: 49 here and -53 for
                    // direction 6.
                    obj.attackOffsetX = 49;
                    obj.attackOffsetY = -38;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.anim = obj.setAnimation(obj.anim, 21506);
                    obj.attackOffsetX = 47;
                    obj.attackOffsetY = -10;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    // The clip block starts at 21504 for direction 2 and ends at 21511 for
                    // direction 6, following the direction order used throughout this class.
                    obj.anim = obj.setAnimation(obj.anim, 21504);
                    obj.attackOffsetX = 46;
                    obj.attackOffsetY = 3;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.anim = obj.setAnimation(obj.anim, 21509);
                    obj.attackOffsetX = -46;
                    obj.attackOffsetY = 27;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.anim = obj.setAnimation(obj.anim, 21508);
                    obj.attackOffsetX = -50;
                    obj.attackOffsetY = 12;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.anim = obj.setAnimation(obj.anim, 21510);
                    obj.attackOffsetX = -50;
                    obj.attackOffsetY = -11;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.anim = obj.setAnimation(obj.anim, 21511);
                    obj.attackOffsetX = -53;
                    obj.attackOffsetY = -38;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.anim = obj.setAnimation(obj.anim, 21507);
                    obj.attackOffsetX = 39;
                    obj.attackOffsetY = -12;
                    obj.hitFrame = 3;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

}
