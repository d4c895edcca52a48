package com.jalrorel.game.majesty;

/**
 * Static helpers that pick a unit's per-facing animation from AnimIds. Facings run 0..7, and each
 * setter stores the result of unit.switchAnim(current, new) in unit.anim. Idle setters use
 * animState 4, going setters 5, and pose setters 13.
 */
public class ObjectFilter implements AnimationHolder {

    /**
     * Idle animation for the current facing. direction is only read, never changed. An
     * out-of-range value is logged and leaves anim as it was.
     */
    public static void setIdleNecromancerAnim(final Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_0);
                break;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_1);
                break;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_2);
                break;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_3);
                break;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_4);
                break;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_5);
                break;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_6);
                break;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.NECROMANCER_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleWizardNecromancerAnim=" + unit.direction);
                break;
            }
        }
    }

    /**
     * This uses the same state value 13 as setIdleWizardPose, but with the no-parts pose and all
     * three part slots cleared to 0. There is no default case, so a direction outside 0..7 changes
     * only animState.
     */
    public static void resetWizardAnim(final Unit unit) {
        unit.animState = 13;
        switch (unit.direction) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_0);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_1);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_2);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_3);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_4);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_5);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_6);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
                return;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_NO_PARTS_7);
                unit.subAnim1 = 0;
                unit.subAnim2 = 0;
                unit.subAnim3 = 0;
            }
        }
    }

    /**
     * Turns the unit toward the next path cell, stores that facing in direction, and starts the
     * matching walk animation.
     */
    public static void setGoingWizardAnim(final Unit unit) {
        // The direction is read before unit.direction is assigned below, so getMoveDirection can
        // still detect a turn and reset moveProgress.
        final int moveDirection = getMoveDirection(unit);
        // animState is set before the switch. An out-of-range direction still marks the unit with
        // state 5, while anim and direction keep their old values.
        unit.animState = 5;
        switch (moveDirection) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_0);
                unit.direction = 0;
                break;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_1);
                unit.direction = 1;
                break;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_2);
                unit.direction = 2;
                break;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_3);
                unit.direction = 3;
                break;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_4);
                unit.direction = 4;
                break;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_5);
                unit.direction = 5;
                break;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_6);
                unit.direction = 6;
                break;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_GOING_7);
                unit.direction = 7;
                break;
            }
            // This is reached only when getMoveDirection returned the stored facing and that
            // facing is outside 0..7. Nothing is assigned to the unit here.
            default: {
                Main.logMessage("!!!!!!!!!!setGoingWizardAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation for the current facing. An out-of-range direction is logged and leaves anim
     * as it was.
     */
    public static void setIdleWizardAnim(final Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_0);
                break;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_1);
                break;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_2);
                break;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_3);
                break;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_4);
                break;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_5);
                break;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_6);
                break;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleWizardAnim=" + unit.direction);
                break;
            }
        }
    }

    /**
     * Pose for the current facing, with its three part animations stored in subAnim1..3. A
     * direction outside 0..7 changes only animState, because no case matches and there is no
     * default.
     */
    public static void setIdleWizardPose(final Unit unit) {
        unit.animState = 13;
        switch (unit.direction) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_0);
                unit.subAnim1 = AnimIds.WIZARD_POSE_0_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_0_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_0_PART3;
                return;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_1);
                unit.subAnim1 = AnimIds.WIZARD_POSE_1_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_1_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_1_PART3;
                return;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_2);
                unit.subAnim1 = AnimIds.WIZARD_POSE_2_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_2_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_2_PART3;
                return;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_3);
                unit.subAnim1 = AnimIds.WIZARD_POSE_3_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_3_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_3_PART3;
                return;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_4);
                unit.subAnim1 = AnimIds.WIZARD_POSE_4_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_4_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_4_PART3;
                return;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_5);
                unit.subAnim1 = AnimIds.WIZARD_POSE_5_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_5_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_5_PART3;
                return;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_6);
                unit.subAnim1 = AnimIds.WIZARD_POSE_6_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_6_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_6_PART3;
                return;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.WIZARD_POSE_7);
                unit.subAnim1 = AnimIds.WIZARD_POSE_7_PART1;
                unit.subAnim2 = AnimIds.WIZARD_POSE_7_PART2;
                unit.subAnim3 = AnimIds.WIZARD_POSE_7_PART3;
            }
        }
    }

    /**
     * Same flow as setGoingWizardAnim: face the next path cell, store that facing in direction,
     * and switch to the matching going animation.
     */
    public static void setGoingRedDragonAnim(final Unit unit) {
        final int moveDirection = getMoveDirection(unit);
        unit.animState = 5;
        switch (moveDirection) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_0);
                unit.direction = 0;
                break;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_1);
                unit.direction = 1;
                break;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_2);
                unit.direction = 2;
                break;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_3);
                unit.direction = 3;
                break;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_4);
                unit.direction = 4;
                break;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_5);
                unit.direction = 5;
                break;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_6);
                unit.direction = 6;
                break;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_GOING_7);
                unit.direction = 7;
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation for the current facing. An out-of-range direction is logged and leaves anim
     * as it was.
     */
    public static void setIdleRedDragonAnim(final Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
            case 0: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_0);
                break;
            }
            case 1: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_1);
                break;
            }
            case 2: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_2);
                break;
            }
            case 3: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_3);
                break;
            }
            case 4: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_4);
                break;
            }
            case 5: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_5);
                break;
            }
            case 6: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_6);
                break;
            }
            case 7: {
                unit.anim = unit.switchAnim(unit.anim, AnimIds.RED_DRAGON_IDLE_7);
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.direction);
                break;
            }
        }
    }

    /**
     * Going animation chosen from three sets by unit.level, with the facing taken from the next
     * path cell.
     */
    public static void setGoingRedDragonAnimByType(final Unit unit) {
        final int moveDirection = getMoveDirection(unit);
        unit.animState = 5;
        switch (moveDirection) {
            case 0: {
                // A level other than 1, 2 or 3 leaves anim unchanged, but direction is still
                // updated below.
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_0);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_0);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_0);
                }
                unit.direction = 0;
                break;
            }
            case 1: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_1);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_1);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_1);
                }
                unit.direction = 1;
                break;
            }
            case 2: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_2);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_2);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_2);
                }
                unit.direction = 2;
                break;
            }
            case 3: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_3);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_3);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_3);
                }
                unit.direction = 3;
                break;
            }
            case 4: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_4);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_4);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_4);
                }
                unit.direction = 4;
                break;
            }
            case 5: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_5);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_5);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_5);
                }
                unit.direction = 5;
                break;
            }
            case 6: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_6);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_6);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_6);
                }
                unit.direction = 6;
                break;
            }
            case 7: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL3_7);
                }
                else if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL2_7);
                }
                else if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.GOING_LEVEL1_7);
                }
                unit.direction = 7;
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setGoingRedDragonAnim=" + moveDirection);
                getMoveDirection(unit);
                break;
            }
        }
    }

    /**
     * Idle animation chosen from three sets by unit.level for the current facing.
     */
    public static void setIdleRedDragonAnimByType(final Unit unit) {
        unit.animState = 4;
        switch (unit.direction) {
            case 0: {
                // Each break leaves the switch. A level other than 1, 2 or 3 leaves anim
                // unchanged, while animState is already 4.
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_0);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_0);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_0);
                    break;
                }
                break;
            }
            case 1: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_1);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_1);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_1);
                    break;
                }
                break;
            }
            case 2: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_2);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_2);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_2);
                    break;
                }
                break;
            }
            case 3: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_3);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_3);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_3);
                    break;
                }
                break;
            }
            case 4: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_4);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_4);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_4);
                    break;
                }
                break;
            }
            case 5: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_5);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_5);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_5);
                    break;
                }
                break;
            }
            case 6: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_6);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_6);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_6);
                    break;
                }
                break;
            }
            case 7: {
                if (unit.level == 3) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL3_7);
                    break;
                }
                if (unit.level == 2) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL2_7);
                    break;
                }
                if (unit.level == 1) {
                    unit.anim = unit.switchAnim(unit.anim, AnimIds.IDLE_LEVEL1_7);
                    break;
                }
                break;
            }
            default: {
                Main.logMessage("!!!!!!!!!!setIdleRedDragonAnim=" + unit.direction);
                break;
            }
        }
    }

    // Facing (0-7) toward the next path cell; each path entry packs i in the high 16 bits and j in the low 16 bits.
    // Resets the move progress when the facing changes.
    public static int getMoveDirection(final Unit unit) {
        int direction;
        // A null or empty path keeps the current facing and leaves moveProgress untouched.
        if (unit.path == null) {
            direction = unit.direction;
        }
        else if (unit.path.length == 0) {
            direction = unit.direction;
        }
        else {
            // The mask after the arithmetic shift keeps nextI in 0..65535 even when the entry's
            // top bit is set. For example, an entry of 0x00060004 gives nextI 6 and nextJ 4.
            // pathIndex must be below path.length here, because the entry is read without a bounds
            // check.
            final int nextI = unit.path[unit.pathIndex] >> 16 & 0xFFFF;
            final int nextJ = unit.path[unit.pathIndex] & 0xFFFF;
            direction = unit.direction;
            // Only the eight neighbouring cells map to a facing. From (i 5, j 5), a next cell of
            // (6, 4) gives 1 and (4, 5) gives 6. The unit's own cell, or any cell farther away,
            // matches no branch and keeps the current facing.
            if (nextJ == unit.posJ && nextI == unit.posI - 1) {
                direction = 6;
            }
            else if (nextJ == unit.posJ - 1 && nextI == unit.posI - 1) {
                direction = 7;
            }
            else if (nextJ == unit.posJ - 1 && nextI == unit.posI) {
                direction = 0;
            }
            else if (nextJ == unit.posJ - 1 && nextI == unit.posI + 1) {
                direction = 1;
            }
            else if (nextJ == unit.posJ && nextI == unit.posI + 1) {
                direction = 2;
            }
            else if (nextJ == unit.posJ + 1 && nextI == unit.posI + 1) {
                direction = 3;
            }
            else if (nextJ == unit.posJ + 1 && nextI == unit.posI) {
                direction = 4;
            }
            else if (nextJ == unit.posJ + 1 && nextI == unit.posI - 1) {
                direction = 5;
            }
            // This compares against the facing still stored on the unit. Callers must compute the
            // direction before overwriting unit.direction, as the going setters do, or a turn
            // would never reset moveProgress.
            if (unit.direction != direction) {
                unit.moveProgress = 0;
            }
        }
        return direction;
    }

    /**
     * Recomputes the path from the unit's cell to (goI, goJ) for its type and restarts it at index
     * 0.
     */
    public static void rebuildPath(final Unit unit) {
        // -1 in either target coordinate means there is no target. The old path and pathIndex are
        // kept as they were.
        if (unit.goI == -1 || unit.goJ == -1) {
            // The cast makes the log show type as a number.
            Main.logMessage("!!!!!!!!!!!!!! rebuildPath   if (obj.go_i == -1 || obj.go_j == -1) ...obj.type=" + (int) unit.type);
        }
        else {
            final int[] path = World.findPath(unit.posI, unit.posJ, unit.goI, unit.goJ, unit.type);
            // A null or empty result is still stored, so getMoveDirection then keeps the current
            // facing. setGoingAnim runs only for a non-empty path.
            if (path == null || path.length == 0) {
                unit.path = path;
                unit.pathIndex = 0;
            }
            else {
                // pathIndex is reset before setGoingAnim, so path[0] is the entry getMoveDirection
                // reads next.
                unit.path = path;
                unit.pathIndex = 0;
                setGoingAnim(unit);
            }
        }
    }

}
