/*
 * Static helpers that drive enemy units' animation and simple state changes. Each animation setter
 * writes unit.animType first, then swaps unit.animation through unit.changeAnimation using an id
 * picked by one of eight directions (0..7). Walking setters take the direction from
 * getMoveDirection and store it in unit.direction; idle setters only read unit.direction, so a
 * unit keeps facing the way it last walked or attacked. setMoveState(unit, 3) puts a unit into
 * state 8, which is the only state in which setAttackRedDragonAnim changes the unit.
 * isEnemyInRange compares tile distance on each axis separately, so the range is a square around
 * the unit.
 */
package com.jalrorel.game.majesty.animation2;

public class EnemyAnimations implements Updatable {

    /**
     * These static fields are shared by every caller, not kept per unit; the two frame-order
     * arrays start as null, while bounds is created with four entries.
     */
    public static int[] attackFrameOrderA;
    public static int[] attackFrameOrderB;
    public static int[] bounds = new int[4];

    /**
     * Picks the idle animation for unit.direction and does not change the direction. Every
     * direction table in this class uses the same offsets from its smallest id: direction 0 gets
     * +1, 1 gets +2, 2 gets +0, 3 gets +5, 4 gets +4, 5 gets +6, 6 gets +7 and 7 gets +3. Here the
     * smallest id is 18560, so direction 3 gives 18565.
     */
    public static void setIdleGoblinChampionAnim(Unit unit) {
        // animType is written before the switch, so even an out-of-range direction leaves animType
        // at 4.
        unit.animType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 18561);
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 18562);
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 18560);
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 18565);
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 18564);
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 18566);
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 18567);
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 18563);
                break;
            default:
                // For a direction outside 0..7 the previous animation stays in place and only a
                // log line is written.
                Main.logMessage("!!!!!!!!!!setIdleGoblinChampionAnim=" + unit.direction);
        }
    }

    /**
     * Does nothing unless the unit has an enemy and its state is 8; with no enemy it only logs,
     * and with another state it returns silently. The animation id depends on both dir and
     * unit.level, and the direction offsets match the idle tables. The smallest ids are 39936 for
     * level 1, 39968 for level 2 and 40008 for level 3. For example, dir 3 at level 2 gives 39968
     * + 5 = 39973.
     */
    public static void setAttackRedDragonAnim(Unit unit, int dir) {
        if (unit.enemy == null) {
            Main.logMessage("!!!!!!!!!! setAttackRedDragonAnim  obj.enemy == null");
        } else if (unit.state == 8) {

            // Only levels 1, 2 and 3 have branches. For any other level the animation, attack
            // points and attackEffectId are left as they were, but unit.direction is still set to
            // dir.
            int level = unit.level;
            // Set before the direction switch, which has no default case, so a dir outside 0..7
            // changes only animType.
            unit.animType = 8;
            switch (dir) {
                case 0:
                    // Level 3 gives coordinates to all three attack points. Level 2 sets one point
                    // to (-1, -1), and level 1 sets points 1 and 3 to (-1, -1) and gives a
                    // position only to point 2. Every branch sets attackEffectId to 4.
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40009);
                        unit.attackPointX1 = 84;
                        unit.attackPointY1 = -124;
                        unit.attackPointX2 = 59;
                        unit.attackPointY2 = -153;
                        unit.attackPointX3 = 13;
                        unit.attackPointY3 = -153;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39969);
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 66;
                        unit.attackPointY2 = -147;
                        unit.attackPointX3 = 23;
                        unit.attackPointY3 = -151;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39937);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 65;
                        unit.attackPointY2 = -150;
                        unit.attackEffectId = 4;
                    }
                    // The stored direction follows the dir argument, not getMoveDirection, so a
                    // later idle setter keeps facing the attack direction.
                    unit.direction = dir;
                    break;
                case 1:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40010);
                        unit.attackPointX1 = 66;
                        unit.attackPointY1 = -64;
                        unit.attackPointX2 = 107;
                        unit.attackPointY2 = -81;
                        unit.attackPointX3 = 119;
                        unit.attackPointY3 = -103;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39970);
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 81;
                        unit.attackPointY2 = -73;
                        unit.attackPointX3 = 98;
                        unit.attackPointY3 = -95;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39938);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 109;
                        unit.attackPointY2 = -76;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                case 2:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40008);
                        unit.attackPointX1 = 29;
                        unit.attackPointY1 = -26;
                        unit.attackPointX2 = 68;
                        unit.attackPointY2 = -36;
                        unit.attackPointX3 = 92;
                        unit.attackPointY3 = -66;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39968);
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 68;
                        unit.attackPointY2 = -36;
                        unit.attackPointX3 = 96;
                        unit.attackPointY3 = -65;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39936);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = 69;
                        unit.attackPointY2 = -30;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                case 3:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40013);
                        unit.attackPointX1 = -74;
                        unit.attackPointY1 = -32;
                        unit.attackPointX2 = -4;
                        unit.attackPointY2 = -28;
                        unit.attackPointX3 = 61;
                        unit.attackPointY3 = -32;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39973);
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -6;
                        unit.attackPointY2 = -30;
                        unit.attackPointX3 = 60;
                        unit.attackPointY3 = -37;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39941);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -5;
                        unit.attackPointY2 = -29;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                case 4:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40012);
                        unit.attackPointX1 = -114;
                        unit.attackPointY1 = -51;
                        unit.attackPointX2 = -74;
                        unit.attackPointY2 = -35;
                        unit.attackPointX3 = -28;
                        unit.attackPointY3 = -19;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        // From direction 4 on, level 2 sets point 3 to (-1, -1) instead of point 1
                        // and fills points 1 and 2.
                        unit.animation = unit.changeAnimation(unit.animation, 39972);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointX1 = -100;
                        unit.attackPointY1 = -67;
                        unit.attackPointX2 = -77;
                        unit.attackPointY2 = -33;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39940);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -74;
                        unit.attackPointY2 = -32;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                case 5:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40014);
                        unit.attackPointX1 = -130;
                        unit.attackPointY1 = -97;
                        unit.attackPointX2 = -114;
                        unit.attackPointY2 = -77;
                        unit.attackPointX3 = -77;
                        unit.attackPointY3 = -58;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39974);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointX1 = -114;
                        unit.attackPointY1 = -101;
                        unit.attackPointX2 = -114;
                        unit.attackPointY2 = -76;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39942);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -112;
                        unit.attackPointY2 = -77;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                case 6:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40015);
                        unit.attackPointX1 = -37;
                        unit.attackPointY1 = -162;
                        unit.attackPointX2 = -69;
                        unit.attackPointY2 = -152;
                        unit.attackPointX3 = -95;
                        unit.attackPointY3 = -128;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39975);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointX1 = -24;
                        unit.attackPointY1 = -155;
                        unit.attackPointX2 = -74;
                        unit.attackPointY2 = -152;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39943);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -70;
                        unit.attackPointY2 = -149;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
                    break;
                // This is the last case, so falling out of the switch needs no break.
                case 7:
                    if (level == 3) {
                        unit.animation = unit.changeAnimation(unit.animation, 40011);
                        unit.attackPointX1 = 68;
                        unit.attackPointY1 = -139;
                        unit.attackPointX2 = -2;
                        unit.attackPointY2 = -172;
                        unit.attackPointX3 = -77;
                        unit.attackPointY3 = -142;
                        unit.attackEffectId = 4;
                    } else if (level == 2) {
                        unit.animation = unit.changeAnimation(unit.animation, 39971);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointX1 = 69;
                        unit.attackPointY1 = -135;
                        unit.attackPointX2 = -3;
                        unit.attackPointY2 = -172;
                        unit.attackEffectId = 4;
                    } else if (level == 1) {
                        unit.animation = unit.changeAnimation(unit.animation, 39939);
                        unit.attackPointY3 = -1;
                        unit.attackPointX3 = -1;
                        unit.attackPointY1 = -1;
                        unit.attackPointX1 = -1;
                        unit.attackPointX2 = -5;
                        unit.attackPointY2 = -175;
                        unit.attackEffectId = 4;
                    }
                    unit.direction = dir;
            }
        }
    }

    /**
     * Chooses a walking animation for the goblin archer. The ids are 18488 plus the shared
     * direction offsets, eight below the matching idle ids that start at 18496.
     */
    public static void setGoingGoblinArcherAnim(Unit unit) {
        // The direction is computed before any field is touched. Each case then stores the same
        // value in unit.direction, so the idle setter picks the matching pose later.
        int dir = getMoveDirection(unit);

        // animType 5 is set even when dir turns out to be invalid.
        unit.animType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 18489);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 18490);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 18488);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 18493);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 18492);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 18494);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 18495);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 18491);
                unit.direction = 7;
                break;
            default:
                // An invalid direction leaves both the animation and unit.direction unchanged and
                // only logs the value.
                Main.logMessage("!!!!!!!!!!setGoingGoblinArcherAnim=" + dir);
        }
    }

    /**
     * Returns true when the unit's current enemy lies within range tiles on both the x and y axes.
     * With no enemy it returns false. It also returns false when the enemy's state is 6 or the low
     * eight bits of its state equal 12, so a state of 268 (256 + 12) also counts as out of range.
     */
    public static boolean isEnemyInRange(Unit unit, int range) {
        // Enemies with typeId 94 or 95 get one extra tile when attackType is 1. Only the local
        // copy of range grows, so the caller's value is unchanged.
        if ((unit.enemy != null) && ((unit.enemy.typeId == 94) || (unit.enemy.typeId == 95)) &&
                (unit.attackType == 1)) {
            range++;
        }

        // The enemy checks run before any distance test, so a skipped enemy returns false whatever
        // its position.
        if ((unit.enemy != null) && (unit.enemy.state != 6) && ((unit.enemy.state & 255) != 12)) {
            // Some enemies are measured against the stored target point instead of their position
            if (((unit.enemy.category == 3) || (unit.enemy.category == 5) ||
                    (unit.enemy.typeId == 30)) && (unit.targetX != -1) && (unit.targetY != -1)) {
                // For category 3 or 5 or typeId 30, when both target coordinates are set (not -1),
                // the distance is taken from unit.targetX and targetY. If that test fails, the
                // method returns false without falling back to the enemy's own tiles.
                if ((Math.abs(unit.tileX - unit.targetX) <= range) &&
                        (Math.abs(unit.tileY - unit.targetY) <= range)) {
                    return true;
                }
            } else if ((Math.abs(unit.tileX - unit.enemy.tileX) <= range) &&
                    (Math.abs(unit.tileY - unit.enemy.tileY) <= range)) {
                // Example: a unit at (10, 10) and an enemy at (12, 9) differ by 2 and 1, so range
                // 2 gives true and range 1 gives false.
                return true;
            }
        }

        // This is reached for a null or skipped enemy, or when either axis difference exceeds
        // range.
        return false;
    }

    /**
     * Idle animation for the goblin archer, keyed by unit.direction. The smallest id is 18496 and
     * the offsets match the walking table that starts at 18488.
     */
    public static void setIdleGoblinArcherAnim(Unit unit) {
        unit.animType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 18497);
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 18498);
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 18496);
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 18501);
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 18500);
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 18502);
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 18503);
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 18499);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setIdleGoblinArcherAnim=" + unit.direction);
        }
    }

    /**
     * Only state values 1 and 3 do anything; any other value leaves the unit untouched.
     */
    public static void setMoveState(Unit unit, int state) {
        switch (state) {
            case 1:
                // Value 1 drops the current enemy. It then sets state 4, action 1 and moveFlag 1.
                unit.enemy = null;
                unit.state = 4;
                unit.action = 1;
                unit.moveFlag = 1;
                // The wait timer is drawn from Main.randomRange(10, 100) each time, so units
                // switched together do not all wait the same number of ticks.
                unit.waitTimer = Main.randomRange(10, 100);
                break;
            case 3:
                // Value 3 clears the destination to (-1, -1) but keeps unit.enemy. It sets state
                // 8, which setAttackRedDragonAnim requires before it will act.
                unit.destY = -1;
                unit.destX = -1;
                unit.state = 8;
                unit.action = 3;
        }
    }

    /**
     * Walking animation for the goblin shaman, laid out like the archer's. The ids start at 18520,
     * eight below the shaman idle ids that start at 18528.
     */
    public static void setGoingGoblinShamanAnim(Unit unit) {
        int dir = getMoveDirection(unit);

        unit.animType = 5;
        switch (dir) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 18521);
                unit.direction = 0;
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 18522);
                unit.direction = 1;
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 18520);
                unit.direction = 2;
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 18525);
                unit.direction = 3;
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 18524);
                unit.direction = 4;
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 18526);
                unit.direction = 5;
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 18527);
                unit.direction = 6;
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 18523);
                unit.direction = 7;
                break;
            default:
                Main.logMessage("!!!!!!!!!!setGoingGoblinShamanAnim=" + dir);
        }
    }

    // Sets the direction opposite to the given one (directions 0..7)
    public static void flipAnimDirection(Unit unit, int state) {
        // The parameter holds a direction despite its name. For example, 2 becomes 6 and 5 becomes
        // 1. A value outside 0..7 is not checked: -1 becomes 3 and 9 becomes 5.
        if (state <= 3) {
            unit.direction = state + 4;
        } else {
            unit.direction = state - 4;
        }
    }

    /**
     * Idle animation for the goblin shaman, keyed by unit.direction without changing it. The
     * smallest id is 18528, and a direction outside 0..7 only logs while animType is still set to
     * 4.
     */
    public static void setIdleGoblinShamanAnim(Unit unit) {
        unit.animType = 4;
        switch (unit.direction) {
            case 0:
                unit.animation = unit.changeAnimation(unit.animation, 18529);
                break;
            case 1:
                unit.animation = unit.changeAnimation(unit.animation, 18530);
                break;
            case 2:
                unit.animation = unit.changeAnimation(unit.animation, 18528);
                break;
            case 3:
                unit.animation = unit.changeAnimation(unit.animation, 18533);
                break;
            case 4:
                unit.animation = unit.changeAnimation(unit.animation, 18532);
                break;
            case 5:
                unit.animation = unit.changeAnimation(unit.animation, 18534);
                break;
            case 6:
                unit.animation = unit.changeAnimation(unit.animation, 18535);
                break;
            case 7:
                unit.animation = unit.changeAnimation(unit.animation, 18531);
                break;
            default:
                Main.logMessage("!!!!!!!!!!setIdleGoblinShamanAnim=" + unit.direction);
        }
    }
}
