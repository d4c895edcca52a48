/*
 * Updates every live object in a linked list and, during phase 3, checks each level's win and loss
 * conditions to move the shared `stage` and `action` codes forward. The static fields carry the
 * level number, hero, score, kill and tick counters, flags and camera target between calls, and
 * `updateObjects` both reads and writes them. Inside the loop a per-level switch works out three
 * local tallies. After the loop those tallies, plus score and kill thresholds, decide whether
 * `stage` stays 0, which keeps play going, or changes to another code.
 */
package com.jalrorel.game.majesty.animation2;

public class MapLoader implements Updatable {

    public static ObjectList enemyList;
    public static ObjectList effects;
    public static Unit hero;
    public static int lastTurnTime;
    public static int currentLevel;

    public static int stage;
    public static int action;
    public static boolean introShown;
    public static int counter;

    static ObjectList currentNode;
    static int nodeIndex;
    public static int bossCount;
    public static int[] flags;
    public static int killCount2;
    public static int tickCounter;
    public static int score;
    public static GameObject cameraTarget = null;

    /**
     * `specialsDead` starts true and any object that still holds a level goal clears it.
     * `specialsAlive` starts false and is set by certain live types. Despite its name,
     * `enemiesDead` counts matching objects that are still present. A null `head` skips the loop,
     * so only the post-loop checks run.
     */
    public static void updateObjects(ObjectList head, int phase) {
        int enemiesDead = 0;
        boolean specialsAlive = false;
        boolean specialsDead = true;

        for (ObjectList cur = head; cur != null; cur = cur.getNext()) {
            GameObject curObject = cur.getObject();
            // Objects in state 6 or 1048576 are neither updated nor counted toward any goal.
            if (curObject == null || curObject.state == 6 || curObject.state == 1048576) {
                continue;
            }
            curObject.update();
            // Goal tallying runs only in phase 3 and only while `stage` is 0, except on level 1,
            // where it runs in any stage.
            if (phase == 3 && (stage == 0 || stage != 0 && currentLevel == 1)) {
                switch (currentLevel) {
                    // On levels 0 and 14, and on any level not listed, every tallied object clears
                    // `specialsDead`. Only an empty list leaves it true, so these levels mostly
                    // end through the checks after the loop.
                    case 0:
                        specialsDead = false;
                        break;
                    case 1:
                        if ((curObject.type == 80 || curObject.team == 5) && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        break;
                    // Level 2 always clears `specialsDead` here; its outcome is set after the loop
                    // from `specialsAlive` and node progress.
                    case 2:
                        if ((curObject.type == 89
                                || curObject.type == 91
                                || curObject.type == 90
                                || curObject.type == 93
                                || curObject.type == 71
                                || curObject.type == 72
                                || curObject.type == 73
                                || curObject.type == 74) && !EnemyAnimations.isInactive(curObject)) {
                            specialsAlive = true;
                        }
                        specialsDead = false;
                        break;
                    case 3:
                        if ((curObject.type == 86 || curObject.type == 84 || curObject.type == 85 || curObject.team == 5)
                                && !EnemyAnimations.isInactive(curObject) && curObject.mode != 1 && curObject.mode != 3) {
                            specialsDead = false;
                        }
                        break;
                    case 4:
                        // Until `killCount2` passes 30, every object holds the level open; after
                        // that, only an active type 82 does. Active team 5 objects are counted for
                        // the level 4 check after the loop.
                        if (killCount2 <= 30 || killCount2 > 30 && curObject.type == 82 && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        if (curObject.team == 5 && !EnemyAnimations.isInactive(curObject)) {
                            enemiesDead++;
                        }
                        break;
                    case 5:
                        if ((curObject.type == 83 || curObject.type == 75) && !EnemyAnimations.isInactive(curObject)) {
                            if (curObject.type == 75) {
                                enemiesDead++;
                            }
                            specialsDead = false;
                        }
                        break;
                    case 6:
                        if (curObject.type == 88 && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        break;
                    case 7:
                        if ((curObject.type == 251 || curObject.type == 250) && !EnemyAnimations.isInactive(curObject)) {
                            specialsAlive = true;
                        }
                        specialsDead = false;
                        break;
                    case 8:
                        if ((curObject.type == 76 || curObject.type == 26) && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        if (curObject.type == 68 && !EnemyAnimations.isInactive(curObject)) {
                            enemiesDead++;
                            specialsAlive = true;
                        }
                        break;
                    case 9:
                        // With 40 kills or fewer every object holds the level open, and an active
                        // type 94 holds it open at any kill count.
                        if (killCount2 <= 40 || curObject.type == 94 && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        break;
                    case 10:
                        if (curObject.type == 248 && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        break;
                    case 11:
                        // Type 245 is counted when either bit of mask 0xc is set in its state,
                        // with no inactive check. Type 246 holds the level open whatever its
                        // state.
                        if (curObject.type == 245 && (curObject.state & 0xc) != 0) {
                            enemiesDead++;
                        }
                        if (curObject.type == 246) {
                            specialsDead = false;
                        }
                        break;
                    case 12:
                        // Level 12 ignores the object and follows `bossCount` alone, so a
                        // `bossCount` of 0 makes `specialsDead` true even after earlier objects
                        // cleared it.
                        if (bossCount < 1) {
                            specialsDead = true;
                        } else {
                            specialsDead = false;
                        }
                        break;
                    case 13:
                        if (curObject.type == 26 && !EnemyAnimations.isInactive(curObject)) {
                            specialsDead = false;
                        }
                        break;
                    case 14:
                        specialsDead = false;
                        break;
                    default:
                        specialsDead = false;
                        break;
                }

                // levels 20..29 take their goal from tabItemIndex[5]
                if (currentLevel >= 20 && currentLevel < 30) {
                    // With goal 0 the listed types are counted whether active or not.
                    // `specialsDead` is then cleared and worked out again after the loop.
                    if (BuildPlanner.tabItemIndex[5] == 0) {
                        if (curObject.type == 71 ||
                                curObject.type == 72 ||
                                curObject.type == 73 ||
                                curObject.type == 74 ||
                                curObject.type == 64 ||
                                curObject.type == 65 ||
                                curObject.type == 68 ||
                                curObject.type == 69 ||
                                curObject.type == 66 ||
                                curObject.type == 67 ||
                                curObject.type == 70) {
                            enemiesDead++;
                        }
                    }
                    specialsDead = false;
                }
            }
        }

        // Goal 0 needs a count of zero. Goals 1 to 4 need 20000 score per step, so goal 3 needs
        // 60000. Goals 5 to 8 need 15 kills per step, so goal 6 needs 30. Any other goal value
        // keeps the loop's result, which is false once any object was tallied.
        if (currentLevel >= 20 && currentLevel < 30) {
            int goal = BuildPlanner.tabItemIndex[5];
            if (goal == 0) {
                specialsDead = enemiesDead == 0;
            } else if (goal >= 1 && goal <= 4) {
                specialsDead = score >= goal * 20000;
            } else if (goal >= 5 && goal <= 8) {
                specialsDead = killCount2 >= (goal - 4) * 15;
            }
        }

        // Setting `action` to 16 stops this block from running again while `action` stays 16. It
        // scans `enemyList`, not `head`, and casts each type 88 object to `Unit`. Each such object
        // has a 5 in 20 chance to become the camera target, and a later pick replaces an earlier
        // one.
        if (currentLevel == 11 && enemiesDead == 0 && phase == 3 && action == 0 && stage == 0) {
            action = 16;
            for (ObjectList cur = enemyList; cur != null; cur = cur.getNext()) {
                GameObject kb = cur.getObject();
                if (kb != null && kb.type == 88) {
                    kb.activated = 1;
                    EnemyAnimations.revealArea(kb.tileX, kb.tileY, 4);
                    addMagicToUnit((Unit) kb, null, 8, 1);
                    ((Unit) kb).playAnimation(3, null, 100);
                    if (Main.randomIndex(20) < 5) {
                        cameraTarget = kb;
                    }
                }
            }
        }

        // On level 1, a remaining goal object resets `stage`, `action` and `counter` to 0 unless
        // `stage` is 1 or 3, so the level keeps running.
        if (phase == 3 && currentLevel == 1 &&
                !specialsDead && stage != 1 && stage != 3) {
            action = 0;
            stage = 0;
            counter = 0;
        }
        if (phase == 3 && stage == 0) {
            if (currentLevel == 2) {
                // Reaching the last node, with `nodeIndex` at `size()` minus 1 or beyond, takes
                // precedence and gives action 14. Otherwise, no active listed type gives action
                // 15. Both mark `specialsDead`.
                if (currentNode != null && nodeIndex >= currentNode.size() - 1) {
                    action = 14;
                    specialsDead = true;
                } else if (specialsAlive == false) {
                    action = 15;
                    specialsDead = true;
                }
            } else if (currentLevel == 5) {
                // When no active type 75 remains and `flags[0]` is set, every nonzero flag is
                // cleared.
                if (enemiesDead == 0 && flags[0] != 0) {
                    int l = flags.length;
                    for (int i = 0; i < l; i++) {
                        if (flags[i] != 0) {
                            flags[i] = 0;
                        }
                    }
                }
            } else if (currentLevel == 7) {
                // Above 40 kills the method sets stage 1 and returns at once, skipping the hero
                // check below. A score of 40000 takes precedence over the loss of the special
                // types: it gives action 8 rather than 9.
                if (killCount2 > 40) {
                    stage = 1;
                    return;
                }
                if (score >= 40000 || specialsAlive == false) {
                    stage = 2;
                    if (score >= 40000) {
                        action = 8;
                        specialsDead = true;
                    } else {
                        if (specialsAlive == false) {
                            action = 9;
                        }
                        specialsDead = true;
                    }
                }
            }
            // An inactive hero sets stage 1 ahead of every level goal, even replacing a stage 2
            // set just above, but it leaves `action` as it was.
            if (EnemyAnimations.isInactive((GameObject) hero)) {
                stage = 1;
            } else if (currentLevel == 4 &&
                    enemiesDead <= 1) {
                stage = 1;
                action = 7;
            } else if (currentLevel == 8 &&
                    specialsDead == false && action == 0 && stage == 0) {
                if (specialsAlive == false) {
                    action = 4;
                    stage = 2;
                }
            } else if (currentLevel == 14) {
                // Below 50000 score, level 14 leaves `stage` unchanged rather than resetting it.
                if (score >= 50000) {
                    stage = 2;
                }
            } else if (specialsDead) {
                // boss level finished within 10800 ticks
                if (currentLevel == 12 && bossCount < 1 && tickCounter - lastTurnTime <= 10800) {
                    Achievements.unlock(106, 1);
                }

                // Action 5 picks stage 1 or 2 from `introShown`. Without the intro, any level
                // other than 8 moves to stage 2 only from stage 0. Every other case gives action 3
                // and stage 1.
                if (action == 5) {
                    if (introShown == false) {
                        action = 1;
                        stage = 1;
                    } else {
                        action = 2;
                        stage = 2;
                    }
                } else if (introShown == false && currentLevel != 8) {
                    if (stage == 0) {
                        stage = 2;
                    }
                } else {
                    action = 3;
                    stage = 1;
                }
            } else {
                // An unfinished level resets `stage` and `counter` to 0 on each call.
                stage = 0;
                counter = 0;
            }
        }
    }
}
