/*
 * Sets enemy creature animation clips and attack data on a Unit, and works out a level-up target
 * from a table of experience thresholds. The setters come in three kinds. Idle setters set
 * animState 4 and pick a clip from the direction already stored on the unit. Going setters set
 * animState 5, take the direction from getFacingDirection and write it back. Attack setters act
 * only on a unit in state 8 with a non-null enemy; they set animState 8, take the direction from
 * the caller, and also store an attack offset and hit frame, while every clip change goes through
 * unit.switchAnimation, whose result replaces unit.animation.
 */
package com.jalrorel.game.majesty.combat;

/**
 * Direction codes 0 to 7 are shared by every setter. Attack setters take the code as a parameter,
 * going setters get it from getFacingDirection, and idle setters read unit.direction without
 * changing it, so idle calls show whatever direction the last going or attack call left.
 */
public class EnemyAnimations implements Updatable {

    // Highest level between the unit's own (exclusive) and the other object's (inclusive)
    // whose threshold the unit's accumulated points reach; -1 if there is none.
    public static int getNextLevel(Unit unit, GameObject gobject) {
        // Units of category 4, 7, 8 or 9 never get a next level; this test runs first, so those
        // units never reach the threshold lookup below.
        if (unit.category == 4 || unit.category == 8 || unit.category == 9 || unit.category == 7) {
            return -1;
        }
        // The sum adds the threshold of the unit's own level to its experience and bonus, putting
        // it on the same scale as the table it is compared with. The index is level - 1, so level
        // must be at least 1 and inside the table, and this read happens even when gobject turns
        // out to be null. Example: level 2, experience 30, bonus 10 and levelThresholds[1] = 100
        // give 140.
        int i1 = unit.experience + unit.bonusExperience + levelThresholds[unit.level - 1];
        // No target when there is no other object or its level is not above the unit's; equal
        // levels also give -1.
        if (gobject == null || unit.level >= gobject.level) {
            return -1;
        }
        // Scanning down from the other object's level returns the highest reachable level first,
        // and the loop stops before the unit's own level, so any result is above it. gobject.level
        // must not exceed the table length. Continuing the example with gobject.level 4:
        // levelThresholds[3] = 200 fails against 140, then levelThresholds[2] = 130 passes, so 3
        // is returned.
        for (int j1 = gobject.level; j1 > unit.level; j1--) {
            if (i1 >= levelThresholds[j1 - 1]) {
                return j1;
            }
        }
        return -1;
    }

    /**
     * Shows the idle clip for the unit's current direction. The eight ids form one block:
     * direction 2 takes the lowest, 7192, then directions 0, 1, 7, 4, 3, 5 and 6 take 7193 to 7199
     * in turn. Every other table in this class follows the same direction order from its own base
     * id.
     */
    public static void setIdleRangerAnim(Unit unit) {
        unit.animState = 4;
        // animState is already 4 when the switch runs, so a direction outside 0 to 7 still marks
        // the unit idle while its previous clip stays; only the debug line records the bad value.
        switch (unit.direction) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 7193);
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 7194);
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 7192);
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 7197);
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 7196);
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 7198);
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 7199);
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 7195);
            break;

        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setIdleRangerAnim=").append(unit.direction).toString());
            break;
        }
    }

    /**
     * Starts the attack facing i1, which also becomes the unit's direction. Besides the clip, each
     * case writes an attack offset and a hit frame of 2, so all four fields change together and
     * always match the chosen clip. Its clip ids run from 15360 for direction 2 in the shared
     * order.
     */
    public static void setAttackSpiderAnim(Unit unit, int i1) {
        // A missing enemy is logged and ends the call before any field is written.
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackSpiderAnim  obj.enemy == null");
            return;
        }
        // Units not in state 8 are left untouched and nothing is logged, so callers must set state
        // 8 before calling.
        if (unit.state != 8) {
            return;
        }
        // animState 8 is written before the direction is checked; for a value outside 0 to 7 the
        // default returns with animState 8 but the old clip, offsets and direction.
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 15361);
            unit.attackOffsetX = 18;
            unit.attackOffsetY = -8;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 15362);
            // Offsets for the two sides roughly mirror each other: direction 1 uses x 29 and
            // direction 5 uses x -30, both with y 6.
            unit.attackOffsetX = 29;
            unit.attackOffsetY = 6;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 15360);
            unit.attackOffsetX = 16;
            unit.attackOffsetY = 22;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 15365);
            unit.attackOffsetX = 0;
            unit.attackOffsetY = 24;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 15364);
            unit.attackOffsetX = -17;
            unit.attackOffsetY = 22;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 15366);
            unit.attackOffsetX = -30;
            unit.attackOffsetY = 6;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 15367);
            unit.attackOffsetX = -20;
            unit.attackOffsetY = -8;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 15363);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -7;
            unit.attackHitFrame = 2;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Moves the unit using the direction computed by getFacingDirection rather than the stored
     * one, then writes that direction back, so a later setIdleMinotaurAnim picks the matching idle
     * clip. Clip ids run from 22544 for direction 2.
     */
    public static void setGoingMinotaurAnim(Unit unit) {
        // The facing is computed once. If it is outside 0 to 7 it is only logged, leaving
        // direction and clip unchanged although animState is already 5.
        int i1 = getFacingDirection(unit);
        unit.animState = 5;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 22545);
            unit.direction = 0;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 22546);
            unit.direction = 1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 22544);
            unit.direction = 2;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 22549);
            unit.direction = 3;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 22548);
            unit.direction = 4;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 22550);
            unit.direction = 5;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 22551);
            unit.direction = 6;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 22547);
            unit.direction = 7;
            break;

        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setGoingMINOTAURAnim=").append(i1).toString());
            break;
        }
    }

    /**
     * Same guards and field writes as the other attack setters, with hit frame 5 for every
     * direction. Several directions share offsets: 1, 2 and 3 all use (10, 28), 4 and 5 use (-12,
     * 28), and 0 and 7 both use (29, 1).
     */
    public static void setAttackDWarriorAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackDWarriorAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            // Clip ids run from 3085 for direction 2, just below this creature's walk block at
            // 3101 and idle block at 3109.
            unit.animation = unit.switchAnimation(unit.animation, 3086);
            unit.attackOffsetX = 29;
            unit.attackOffsetY = 1;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 3087);
            unit.attackOffsetX = 10;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 3085);
            unit.attackOffsetX = 10;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 3090);
            unit.attackOffsetX = 10;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 3089);
            unit.attackOffsetX = -12;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 3091);
            unit.attackOffsetX = -12;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 3092);
            unit.attackOffsetX = -31;
            unit.attackOffsetY = 1;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 3088);
            unit.attackOffsetX = 29;
            unit.attackOffsetY = 1;
            unit.attackHitFrame = 5;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Reads unit.direction, so the clip matches the direction last written by setGoingMinotaurAnim
     * or an attack setter. Its block starts at 22552, right after the walk block's 22544 to 22551.
     */
    public static void setIdleMinotaurAnim(Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 22553);
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 22554);
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 22552);
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 22557);
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 22556);
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 22558);
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 22559);
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 22555);
            break;

        default:
            // Only a debug line marks an unknown direction; animState has already become 4.
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setIdleMINOTAURAnim=").append(unit.direction).toString());
            break;
        }
    }

    /**
     * Attack setter with hit frame 4 and the same enemy and state 8 guards. Its clip ids run from
     * 16384 for direction 2.
     */
    public static void setAttackSkeletAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackSkeletAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 16385);
            unit.attackOffsetX = 12;
            unit.attackOffsetY = -19;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 16386);
            unit.attackOffsetX = 30;
            unit.attackOffsetY = -5;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 16384);
            unit.attackOffsetX = 26;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 16389);
            // Direction 3 has a purely vertical offset (0, 28), and direction 7 a nearly vertical
            // one (-1, -32).
            unit.attackOffsetX = 0;
            unit.attackOffsetY = 28;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 16388);
            unit.attackOffsetX = -28;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 16390);
            unit.attackOffsetX = -32;
            unit.attackOffsetY = -5;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 16391);
            unit.attackOffsetX = -14;
            unit.attackOffsetY = -19;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 16387);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -32;
            unit.attackHitFrame = 4;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Walk setter whose ids run from 15376 for direction 2. It sits between the attack block at
     * 15360 and the idle block at 15384. Like the other going setters, it relies on
     * getFacingDirection returning 0 to 7 and stores that value as unit.direction.
     */
    public static void setGoingSpiderAnim(Unit unit) {
        int i1 = getFacingDirection(unit);
        unit.animState = 5;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 15377);
            unit.direction = 0;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 15378);
            unit.direction = 1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 15376);
            unit.direction = 2;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 15381);
            unit.direction = 3;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 15380);
            unit.direction = 4;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 15382);
            unit.direction = 5;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 15383);
            unit.direction = 6;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 15379);
            unit.direction = 7;
            break;

        // An unknown facing is logged with the computed value, not the stored direction, and the
        // unit keeps its old direction and clip.
        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setGoingSpiderAnim=").append(i1).toString());
            break;
        }
    }

    /**
     * Attack setter with hit frame 3 and clip ids from 20484 for direction 2. The guards match the
     * other attack setters: a null enemy is logged, and a state other than 8 returns silently.
     */
    public static void setAttackVampireAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackVampireAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 20485);
            // Every offset here stays within 2 of zero on each axis, far smaller than those of the
            // other attack setters in this class.
            unit.attackOffsetX = 1;
            unit.attackOffsetY = -1;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 20486);
            unit.attackOffsetX = 1;
            unit.attackOffsetY = -2;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 20484);
            unit.attackOffsetX = 2;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 20489);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -2;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 20488);
            unit.attackOffsetX = -2;
            unit.attackOffsetY = -2;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 20490);
            unit.attackOffsetX = -2;
            unit.attackOffsetY = -1;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 20491);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -2;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 20487);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -2;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Idle setter whose ids run from 15384, eight ids after the walk block. It reads the direction
     * but does not change it, so it depends on an earlier going or attack call having set a valid
     * one.
     */
    public static void setIdleSpiderAnim(Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 15385);
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 15386);
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 15384);
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 15389);
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 15388);
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 15390);
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 15391);
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 15387);
            break;

        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setIdleSpiderAnim=").append(unit.direction).toString());
            break;
        }
    }

    /**
     * Attack setter with hit frame 3 and clip ids from 17408 for direction 2.
     */
    public static void setAttackZombieAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackZombieAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 17409);
            // Directions 0, 1 and 2 share offset (16, 0) and directions 4, 5 and 6 share (-18, 0);
            // only 3 and 7 shift the offset vertically.
            unit.attackOffsetX = 16;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 17410);
            unit.attackOffsetX = 16;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 17408);
            unit.attackOffsetX = 16;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 17413);
            unit.attackOffsetX = -4;
            unit.attackOffsetY = 18;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 17412);
            unit.attackOffsetX = -18;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 17414);
            unit.attackOffsetX = -18;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 17415);
            unit.attackOffsetX = -18;
            unit.attackOffsetY = 0;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 17411);
            unit.attackOffsetX = 1;
            unit.attackOffsetY = -25;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Walk setter whose ids run from 3101 to 3108 in the shared direction order. The facing comes
     * from getFacingDirection and is written back so the idle setter below shows the same
     * direction.
     */
    public static void setGoingDWarriorAnim(Unit unit) {
        int i1 = getFacingDirection(unit);
        unit.animState = 5;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 3102);
            unit.direction = 0;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 3103);
            unit.direction = 1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 3101);
            unit.direction = 2;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 3106);
            unit.direction = 3;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 3105);
            unit.direction = 4;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 3107);
            unit.direction = 5;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 3108);
            unit.direction = 6;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 3104);
            unit.direction = 7;
            break;

        // An unknown facing is logged, and the unit keeps its previous direction and clip while
        // animState is already 5.
        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setGoingDWarriorAnim=").append(i1).toString());
            getFacingDirection(unit);
            break;
        }
    }

    /**
     * Attack setter with hit frame 8, the highest of the attack setters here. It is paired with
     * the widest offsets, reaching x -46 for direction 6. Its clip ids run from 14337 for
     * direction 2.
     */
    public static void setAttackTrollAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackTrollAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 14338);
            // Directions 0 and 6 share y -21 with x 44 and -46, a near mirror pair.
            unit.attackOffsetX = 44;
            unit.attackOffsetY = -21;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 14339);
            unit.attackOffsetX = 37;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 14337);
            unit.attackOffsetX = 26;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 14342);
            unit.attackOffsetX = 0;
            unit.attackOffsetY = 37;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 14341);
            unit.attackOffsetX = -28;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 14343);
            unit.attackOffsetX = -39;
            unit.attackOffsetY = -3;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 14344);
            unit.attackOffsetX = -46;
            unit.attackOffsetY = -21;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 14340);
            unit.attackOffsetX = -1;
            unit.attackOffsetY = -35;
            unit.attackHitFrame = 8;
            unit.direction = i1;
            break;

        default:
            return;
        }
    }

    /**
     * Idle setter whose block runs from 3109 to 3116, directly after the walk block. An unknown
     * direction is logged under this method's own name, so the log shows which setter received it.
     */
    public static void setIdleDWarriorAnim(Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 3110);
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 3111);
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 3109);
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 3114);
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 3113);
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 3115);
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 3116);
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 3112);
            break;

        default:
            Main.logDebug((new StringBuilder()).append("!!!!!!!!!!setIdleDWarriorAnim=").append(unit.direction).toString());
            break;
        }
    }

    /**
     * Attack setter with hit frame 3 and clip ids from 21504 for direction 2. It applies the same
     * null-enemy and state 8 guards before touching the unit.
     */
    public static void setAttackDubolomAnim(Unit unit, int i1) {
        if (unit.enemy == null) {
            Main.logDebug("!!!!!!!!!! setAttackDubolomAnim  obj.enemy == null");
            return;
        }
        if (unit.state != 8) {
            return;
        }
        unit.animState = 8;
        switch (i1) {
        case 0: // '\0'
            unit.animation = unit.switchAnimation(unit.animation, 21505);
            unit.attackOffsetX = 20;
            unit.attackOffsetY = -15;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 1: // '\001'
            unit.animation = unit.switchAnimation(unit.animation, 21506);
            unit.attackOffsetX = 19;
            unit.attackOffsetY = -4;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 2: // '\002'
            unit.animation = unit.switchAnimation(unit.animation, 21504);
            unit.attackOffsetX = 18;
            unit.attackOffsetY = 1;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 3: // '\003'
            unit.animation = unit.switchAnimation(unit.animation, 21509);
            unit.attackOffsetX = -18;
            unit.attackOffsetY = 11;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 4: // '\004'
            unit.animation = unit.switchAnimation(unit.animation, 21508);
            unit.attackOffsetX = -20;
            unit.attackOffsetY = 5;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 5: // '\005'
            unit.animation = unit.switchAnimation(unit.animation, 21510);
            unit.attackOffsetX = -20;
            unit.attackOffsetY = -4;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 6: // '\006'
            unit.animation = unit.switchAnimation(unit.animation, 21511);
            unit.attackOffsetX = -21;
            unit.attackOffsetY = -15;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        case 7: // '\007'
            unit.animation = unit.switchAnimation(unit.animation, 21507);
            // Direction 7 uses (16, -5), close to the direction 1 offset (19, -4) rather than to
            // the near-zero x that several other setters use for direction 7.
            unit.attackOffsetX = 16;
            unit.attackOffsetY = -5;
            unit.attackHitFrame = 3;
            unit.direction = i1;
            break;

        // As in every attack setter, an unknown direction returns with animState already 8 and the
        // rest of the unit unchanged.
        default:
            return;
        }
    }
}
