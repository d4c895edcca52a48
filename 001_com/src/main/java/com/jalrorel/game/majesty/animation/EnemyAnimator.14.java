/*
 * Static helpers pick per-direction sprite animations for several enemy unit types and compute a
 * target level from a unit's experience. Idle setters read the direction the unit already faces.
 * Walking setters get a direction from getMoveDirection and write it back to the unit. Attack
 * setters take the direction as an argument and act only when the unit has an enemy and is in
 * state 8; they then store the animation, the attack offsets, the attack frame and the direction.
 * Once past their guards, the setters mark animState (4 idle, 5 walking, 8 attacking) before
 * choosing an animation, so a direction outside 0 to 7 changes nothing except animState.
 */
package com.jalrorel.game.majesty.animation;

/**
 * Holds no fields; each method shown is static and writes only to the Unit passed in, apart from
 * logging through Main.log.
 */
public class EnemyAnimator implements Updatable {

    // Highest level of the other object that the unit's experience already reaches, or -1.
    public static int findLevelUp(Unit u, GameObject or) {
        int result;
        // Units whose kind is 4, 7, 8 or 9 never get a target level and skip every array lookup
        // below.
        if (u.kind == 4 || u.kind == 8 || u.kind == 9 || u.kind == 7) {
            result = -1;
        } else {
            // The threshold of the unit's current level is added to its experience and bonus,
            // which puts total on the same scale as the levelThresholds entries it is compared
            // with. u.level must be at least 1 and or.level at most levelThresholds.length for the
            // indexes to stay in range.
            int total = u.experience + u.bonusExperience + levelThresholds[u.level - 1];
            result = -1;
            // A null other object, or one whose level is not above the unit's, leaves the result
            // at -1, so only strictly higher levels are ever reported.
            if (or != null && u.level < or.level) {
                int candidate = or.level;
                // Scans down from the other object's level and stops at the first threshold that
                // total meets, so the highest qualifying level wins; u.level itself is never
                // tested. With thresholds {0, 100, 300, 600}, u.level 1, experience 250 and bonus
                // 50, total is 300: candidate 4 needs 600 and fails, candidate 3 needs 300 and
                // passes, so 3 is returned.
                while (candidate > u.level) {
                    if (total >= levelThresholds[candidate - 1]) {
                        result = candidate;
                        break;
                    }
                    candidate--;
                }
            }
        }
        // The result is -1 for excluded kinds, for a null or not-higher other object, and when the
        // total reaches no level from u.level + 1 up to or.level.
        return result;
    }

    /**
     * Switches the unit to its idle animation for the direction it already faces and leaves
     * direction unchanged. The ids follow the order used by every table here: direction 2 takes
     * the lowest id (7192), then directions 0, 1, 7, 4, 3, 5 and 6 take the next ids in turn.
     */
    public static void setIdleRangerAnim(Unit u) {
        // animState is set before the switch, so an out-of-range direction still leaves the unit
        // marked idle, keeping its previous animation.
        u.animState = 4;
        switch (u.direction) {
            case 0:
                // switchAnimation receives the current animation and the new id, and its return
                // value replaces u.animation; every setter in this class uses the same call shape.
                u.animation = u.switchAnimation(u.animation, 7193);
                return;
            case 1:
                u.animation = u.switchAnimation(u.animation, 7194);
                return;
            case 2:
                u.animation = u.switchAnimation(u.animation, 7192);
                return;
            case 3:
                u.animation = u.switchAnimation(u.animation, 7197);
                return;
            case 4:
                u.animation = u.switchAnimation(u.animation, 7196);
                return;
            case 5:
                u.animation = u.switchAnimation(u.animation, 7198);
                return;
            case 6:
                u.animation = u.switchAnimation(u.animation, 7199);
                return;
            case 7:
                u.animation = u.switchAnimation(u.animation, 7195);
                return;
            default:
                // The default branch only logs, and a direction outside 0 to 7 is neither clamped
                // nor corrected.
                Main.log("!!!!!!!!!!setIdleRangerAnim=" + u.direction);
                return;
        }
    }

    /**
     * Starts the spider attack animation toward dir and records that direction's attackOffsetX and
     * attackOffsetY, along with an attackFrame of 2 for every direction.
     */
    public static void setAttackSpiderAnim(Unit obj, int dir) {
        // Without an enemy the call logs and returns with the unit untouched, so obj.enemy must be
        // assigned before an attack animation is requested.
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackSpiderAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 15361);
                    // The offsets mirror left to right between paired directions: direction 0
                    // gives (35, -15) and 6 gives (-37, -15), while 1 gives (54, 11) and 5 gives
                    // (-57, 11).
                    obj.attackOffsetX = 35;
                    obj.attackOffsetY = -15;
                    obj.attackFrame = 2;
                    // direction is written only inside a valid case, and the idle setters later
                    // read this value from u.direction.
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 15362);
                    obj.attackOffsetX = 54;
                    obj.attackOffsetY = 11;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 15360);
                    obj.attackOffsetX = 29;
                    obj.attackOffsetY = 41;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 15365);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = 45;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 15364);
                    obj.attackOffsetX = -32;
                    obj.attackOffsetY = 41;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 15366);
                    obj.attackOffsetX = -57;
                    obj.attackOffsetY = 11;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 15367);
                    obj.attackOffsetX = -37;
                    obj.attackOffsetY = -15;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 15363);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = -13;
                    obj.attackFrame = 2;
                    obj.direction = dir;
                    return;
                // An out-of-range dir leaves the animation, offsets, frame and direction as they
                // were, although animState has already become 8.
                default:
                    return;
            }
        }
    }

    /**
     * Picks the minotaur walking animation for the direction returned by getMoveDirection, and
     * stores that direction so a later setIdleMinotaurAnim call faces the same way.
     */
    public static void setGoingMinotaurAnim(Unit obj) {
        int dir = getMoveDirection(obj);
        // animState 5 is written before the direction is checked, so an invalid dir still marks
        // the unit as walking.
        obj.animState = 5;
        switch (dir) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 22545);
                // Unlike the idle setters, the walking setters overwrite obj.direction with the
                // computed value, one case at a time.
                obj.direction = 0;
                return;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 22546);
                obj.direction = 1;
                return;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 22544);
                obj.direction = 2;
                return;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 22549);
                obj.direction = 3;
                return;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 22548);
                obj.direction = 4;
                return;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 22550);
                obj.direction = 5;
                return;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 22551);
                obj.direction = 6;
                return;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 22547);
                obj.direction = 7;
                return;
            default:
                // An invalid dir is logged, and obj.direction keeps its previous value.
                Main.log("!!!!!!!!!!setGoingMINOTAURAnim=" + dir);
                return;
        }
    }

    /**
     * Uses the same guards and per-direction layout as the spider attack, with attackFrame 5;
     * directions 1 and 2 share the offset (36, 50).
     */
    public static void setAttackDWarriorAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackDWarriorAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            obj.animState = 8;
            switch (dir) {
                case 0:
                    // Each case pairs an animation id with its own offsets, and no value is
                    // derived from another, so changing one direction means editing every field in
                    // that case.
                    obj.animation = obj.switchAnimation(obj.animation, 3086);
                    obj.attackOffsetX = 55;
                    obj.attackOffsetY = 2;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 3087);
                    obj.attackOffsetX = 36;
                    obj.attackOffsetY = 50;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 3085);
                    obj.attackOffsetX = 36;
                    obj.attackOffsetY = 50;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 3090);
                    obj.attackOffsetX = 28;
                    obj.attackOffsetY = 49;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 3089);
                    obj.attackOffsetX = -3;
                    obj.attackOffsetY = 49;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 3091);
                    obj.attackOffsetX = -39;
                    obj.attackOffsetY = 50;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 3092);
                    obj.attackOffsetX = -55;
                    obj.attackOffsetY = 2;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 3088);
                    // Direction 7 uses (56, 8), which does not mirror the direction 6 entry of
                    // (-55, 2).
                    obj.attackOffsetX = 56;
                    obj.attackOffsetY = 8;
                    obj.attackFrame = 5;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Idle counterpart of setGoingMinotaurAnim: each idle id is the walking id for the same
     * direction plus 8, so direction 2 walks with 22544 and idles with 22552.
     */
    public static void setIdleMinotaurAnim(Unit u) {
        u.animState = 4;
        // Reads u.direction, which the walking and attack setters in this class write, so the unit
        // keeps its last facing instead of recomputing movement.
        switch (u.direction) {
            case 0:
                u.animation = u.switchAnimation(u.animation, 22553);
                return;
            case 1:
                u.animation = u.switchAnimation(u.animation, 22554);
                return;
            case 2:
                u.animation = u.switchAnimation(u.animation, 22552);
                return;
            case 3:
                u.animation = u.switchAnimation(u.animation, 22557);
                return;
            case 4:
                u.animation = u.switchAnimation(u.animation, 22556);
                return;
            case 5:
                u.animation = u.switchAnimation(u.animation, 22558);
                return;
            case 6:
                u.animation = u.switchAnimation(u.animation, 22559);
                return;
            case 7:
                u.animation = u.switchAnimation(u.animation, 22555);
                return;
            default:
                // As in the other idle setters, the invalid direction is only logged, and
                // animState has already been set to 4.
                Main.log("!!!!!!!!!!setIdleMINOTAURAnim=" + u.direction);
                return;
        }
    }

    /**
     * Uses the same enemy and state 8 guards as the other attack setters, with attackFrame 4 for
     * all eight directions.
     */
    public static void setAttackSkeletAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackSkeletAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 16385);
                    obj.attackOffsetX = 23;
                    obj.attackOffsetY = -35;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 16386);
                    obj.attackOffsetX = 57;
                    obj.attackOffsetY = -10;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 16384);
                    // Directions 2 and 4 share a vertical offset of -5, with horizontal offsets 50
                    // and -52.
                    obj.attackOffsetX = 50;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 16389);
                    obj.attackOffsetX = 1;
                    obj.attackOffsetY = 52;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 16388);
                    obj.attackOffsetX = -52;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 16390);
                    obj.attackOffsetX = -60;
                    obj.attackOffsetY = -10;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 16391);
                    obj.attackOffsetX = -25;
                    obj.attackOffsetY = -35;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 16387);
                    obj.attackOffsetX = -1;
                    // Direction 7 has the largest vertical offset in this table (-61), while
                    // direction 3, at 52, is the only positive one.
                    obj.attackOffsetY = -61;
                    obj.attackFrame = 4;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The spider walking ids 15376 to 15383 sit between the attack block that starts at 15360 and
     * the idle block that starts at 15384, and all three blocks use the same direction order.
     */
    public static void setGoingSpiderAnim(Unit obj) {
        int dir = getMoveDirection(obj);
        // Set before the switch, as in every walking setter, so the state changes even when no
        // animation is chosen.
        obj.animState = 5;
        switch (dir) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 15377);
                obj.direction = 0;
                return;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 15378);
                obj.direction = 1;
                return;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 15376);
                obj.direction = 2;
                return;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 15381);
                obj.direction = 3;
                return;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 15380);
                obj.direction = 4;
                return;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 15382);
                obj.direction = 5;
                return;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 15383);
                obj.direction = 6;
                return;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 15379);
                obj.direction = 7;
                return;
            default:
                // A direction outside 0 to 7 is only logged, and the unit keeps both its animation
                // and its direction.
                Main.log("!!!!!!!!!!setGoingSpiderAnim=" + dir);
                return;
        }
    }

    /**
     * Uses the same guards and layout as the other attack setters, with attackFrame 3; every
     * offset stays within six units of zero.
     */
    public static void setAttackVampireAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackVampireAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 20485);
                    obj.attackOffsetX = 2;
                    obj.attackOffsetY = -2;
                    // attackFrame is the same for all eight directions, so a timing change must be
                    // made in every case.
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 20486);
                    obj.attackOffsetX = 2;
                    obj.attackOffsetY = -3;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 20484);
                    obj.attackOffsetX = 3;
                    obj.attackOffsetY = 0;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 20489);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = -3;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 20488);
                    obj.attackOffsetX = -6;
                    obj.attackOffsetY = 0;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 20490);
                    obj.attackOffsetX = -5;
                    obj.attackOffsetY = -3;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 20491);
                    obj.attackOffsetX = -2;
                    obj.attackOffsetY = -4;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 20487);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = -4;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Each spider idle id is 8 above the walking id from setGoingSpiderAnim for the same
     * direction; direction 2 idles with 15384 and walks with 15376.
     */
    public static void setIdleSpiderAnim(Unit u) {
        u.animState = 4;
        switch (u.direction) {
            case 0:
                u.animation = u.switchAnimation(u.animation, 15385);
                return;
            case 1:
                u.animation = u.switchAnimation(u.animation, 15386);
                return;
            case 2:
                u.animation = u.switchAnimation(u.animation, 15384);
                return;
            case 3:
                u.animation = u.switchAnimation(u.animation, 15389);
                return;
            case 4:
                u.animation = u.switchAnimation(u.animation, 15388);
                return;
            case 5:
                u.animation = u.switchAnimation(u.animation, 15390);
                return;
            case 6:
                u.animation = u.switchAnimation(u.animation, 15391);
                return;
            case 7:
                u.animation = u.switchAnimation(u.animation, 15387);
                return;
            default:
                // The invalid direction is logged with its value, and animState stays at 4.
                Main.log("!!!!!!!!!!setIdleSpiderAnim=" + u.direction);
                return;
        }
    }

    /**
     * Uses the same guards and layout as the other attack setters, with attackFrame 3. Directions
     * 0, 1 and 2 share the offset (31, -1), and directions 4, 5 and 6 share (-34, -1).
     */
    public static void setAttackZombieAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackZombieAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 17409);
                    obj.attackOffsetX = 31;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 17410);
                    obj.attackOffsetX = 31;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 17408);
                    obj.attackOffsetX = 31;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 17413);
                    // Direction 3 is the only entry with a large positive vertical offset (33),
                    // and direction 7 is the only one with a large negative one (-46).
                    obj.attackOffsetX = -8;
                    obj.attackOffsetY = 33;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 17412);
                    obj.attackOffsetX = -34;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 17414);
                    obj.attackOffsetX = -34;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 17415);
                    obj.attackOffsetX = -34;
                    obj.attackOffsetY = -1;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 17411);
                    obj.attackOffsetX = 2;
                    obj.attackOffsetY = -46;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Picks the DWarrior walking animation for the computed direction and stores it on the unit.
     * Walking ids run from 3101 at direction 2 to 3108 at direction 6, and the matching idle ids
     * in setIdleDWarriorAnim are 8 higher.
     */
    public static void setGoingDWarriorAnim(Unit obj) {
        int dir = getMoveDirection(obj);
        // animState is marked as walking before any direction check, matching the other walking
        // setters.
        obj.animState = 5;
        switch (dir) {
            case 0:
                obj.animation = obj.switchAnimation(obj.animation, 3102);
                obj.direction = 0;
                return;
            case 1:
                obj.animation = obj.switchAnimation(obj.animation, 3103);
                obj.direction = 1;
                return;
            case 2:
                obj.animation = obj.switchAnimation(obj.animation, 3101);
                obj.direction = 2;
                return;
            case 3:
                obj.animation = obj.switchAnimation(obj.animation, 3106);
                obj.direction = 3;
                return;
            case 4:
                obj.animation = obj.switchAnimation(obj.animation, 3105);
                obj.direction = 4;
                return;
            case 5:
                obj.animation = obj.switchAnimation(obj.animation, 3107);
                obj.direction = 5;
                return;
            case 6:
                obj.animation = obj.switchAnimation(obj.animation, 3108);
                obj.direction = 6;
                return;
            case 7:
                obj.animation = obj.switchAnimation(obj.animation, 3104);
                obj.direction = 7;
                return;
            default:
                // For an invalid dir the unit's animation and direction stay as they were, and
                // only a log line records the value.
                Main.log("!!!!!!!!!!setGoingDWarriorAnim=" + dir);
                dir = getMoveDirection(obj);
                return;
        }
    }

    /**
     * Uses the same guards and layout as the other attack setters. Its attackFrame of 8 is the
     * highest of any attack setter here, and its offsets reach 87 horizontally.
     */
    public static void setAttackTrollAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackTrollAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 14338);
                    // Directions 0 and 6 share the vertical offset -40 with horizontal offsets 84
                    // and -87; directions 1, 2, 4 and 5 all use -5 vertically.
                    obj.attackOffsetX = 84;
                    obj.attackOffsetY = -40;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 14339);
                    obj.attackOffsetX = 70;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 14337);
                    obj.attackOffsetX = 50;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 3:
                    obj.animation = obj.switchAnimation(obj.animation, 14342);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = 70;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 14341);
                    obj.attackOffsetX = -53;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 14343);
                    obj.attackOffsetX = -73;
                    obj.attackOffsetY = -5;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 14344);
                    obj.attackOffsetX = -87;
                    obj.attackOffsetY = -40;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 14340);
                    obj.attackOffsetX = -1;
                    obj.attackOffsetY = -66;
                    obj.attackFrame = 8;
                    obj.direction = dir;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The DWarrior idle ids run from 3109 at direction 2 to 3116 at direction 6, each 8 above the
     * walking id for the same direction.
     */
    public static void setIdleDWarriorAnim(Unit u) {
        u.animState = 4;
        // The switch uses the stored u.direction and never calls getMoveDirection, so the facing
        // comes from whichever setter last wrote it.
        switch (u.direction) {
            case 0:
                u.animation = u.switchAnimation(u.animation, 3110);
                return;
            case 1:
                u.animation = u.switchAnimation(u.animation, 3111);
                return;
            case 2:
                u.animation = u.switchAnimation(u.animation, 3109);
                return;
            case 3:
                u.animation = u.switchAnimation(u.animation, 3114);
                return;
            case 4:
                u.animation = u.switchAnimation(u.animation, 3113);
                return;
            case 5:
                u.animation = u.switchAnimation(u.animation, 3115);
                return;
            case 6:
                u.animation = u.switchAnimation(u.animation, 3116);
                return;
            case 7:
                u.animation = u.switchAnimation(u.animation, 3112);
                return;
            default:
                // A direction outside 0 to 7 is only logged, and the previous animation stays in
                // place.
                Main.log("!!!!!!!!!!setIdleDWarriorAnim=" + u.direction);
                return;
        }
    }

    /**
     * Uses the same guards and layout as the other attack setters, with attackFrame 3 in every
     * direction.
     */
    public static void setAttackDubolomAnim(Unit obj, int dir) {
        if (obj.enemy == null) {
            Main.log("!!!!!!!!!! setAttackDubolomAnim  obj.enemy == null");
        } else if (obj.state == 8) {
            obj.animState = 8;
            switch (dir) {
                case 0:
                    obj.animation = obj.switchAnimation(obj.animation, 21505);
                    // Directions 0 and 6 share the vertical offset -28, and directions 2 and 4
                    // share 2, with mirrored horizontal offsets of roughly 35.
                    obj.attackOffsetX = 36;
                    obj.attackOffsetY = -28;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 1:
                    obj.animation = obj.switchAnimation(obj.animation, 21506);
                    obj.attackOffsetX = 35;
                    obj.attackOffsetY = -7;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 2:
                    obj.animation = obj.switchAnimation(obj.animation, 21504);
                    obj.attackOffsetX = 34;
                    obj.attackOffsetY = 2;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 3:
                    // Direction 3 uses (-34, 20) and direction 7 uses (29, -9); these two entries
                    // do not follow the mirrored pattern of the others.
                    obj.animation = obj.switchAnimation(obj.animation, 21509);
                    obj.attackOffsetX = -34;
                    obj.attackOffsetY = 20;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 4:
                    obj.animation = obj.switchAnimation(obj.animation, 21508);
                    obj.attackOffsetX = -37;
                    obj.attackOffsetY = 2;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 5:
                    obj.animation = obj.switchAnimation(obj.animation, 21510);
                    obj.attackOffsetX = -38;
                    obj.attackOffsetY = -7;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 6:
                    obj.animation = obj.switchAnimation(obj.animation, 21511);
                    obj.attackOffsetX = -39;
                    obj.attackOffsetY = -28;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                case 7:
                    obj.animation = obj.switchAnimation(obj.animation, 21507);
                    obj.attackOffsetX = 29;
                    obj.attackOffsetY = -9;
                    obj.attackFrame = 3;
                    obj.direction = dir;
                    return;
                // An out-of-range dir returns without touching the animation, offsets, frame or
                // direction, though animState is already 8.
                default:
                    return;
            }
        }
    }
}
