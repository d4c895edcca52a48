/*
 * Decides the outcome of the current scenario from the objects in a list. planTurn updates each
 * listed object not excluded by its flags and, when goldDelta is 3, scans them against the rule
 * chosen by explorationCode, keeping a counter and two flags. It then combines those results with
 * curDay, lives and option 5 of BuildingRules to set elapsedTicks and planAction, static fields
 * that persist between calls. The scan and the outcome rules run only while elapsedTicks is 0,
 * except that scenario 1 is scanned at any elapsedTicks.
 */
package com.jalrorel.game.majesty.combat;

public class WorldMap implements Updatable {
    /**
     * When ActorManager reports this unit inactive, planTurn sets elapsedTicks to 1 ahead of every
     * rule in its final chain.
     */
    public static Unit hintUnit;

    /**
     * 0 while the scenario is open; planTurn sets 1 or 2 as outcomes and, in scenario 1, does not
     * reset it when it is 1 or 3.
     */
    public static int elapsedTicks;

    /**
     * Selects the scan rule; values 20 to 29 share one rule picked by option 5.
     */
    public static int explorationCode;
    public static int tutorialState;
    /**
     * 0 means no outcome yet; scenario 11's setup needs 0 and sets 16, so it does not repeat while
     * the value stays 16.
     */
    public static int planAction;
    public static boolean alternate;

    /**
     * Compared with day limits 30 and 40 and with the 15-day steps of scenarios 20 to 29.
     */
    public static int curDay;

    /**
     * Compared with 20000-step goals in scenarios 20 to 29, 40000 in scenario 7 and 50000 in
     * scenario 14.
     */
    public static int lives;

    public static int[] cooldowns;

    public static int nextSpawnId;

    static ObjectList deferredObjects;
    /**
     * Scenario 2 ends with planAction 14 once this reaches the last index of deferredObjects.
     */
    static int spawnOffsetX;
    public static int pendingCount;

    /**
     * Checks the objects in the list against the goals of the current scenario
     * and updates its outcome.
     */
    public static void planTurn(ObjectList list, int goldDelta) {
        // Read after the scan by scenarios 4, 5, 11 and 20 to 29.
        int unitCount = 0;
        boolean targetFound = false;
        // Stays true only if no object cleared it, or if no scan ran; true afterwards means
        // nothing in the list kept the scenario open.
        boolean skipFlag = true;

        ObjectList walker = list;
        while (walker != null) {
            GameObject obj = walker.getObject();
            // Only flags equal to exactly 6 or 1048576 are excluded; other values containing those
            // bits still pass.
            if (obj != null && obj.flags != 6 && obj.flags != 1048576) {
                obj.update();
                int type = obj.type;
                // Scenario 1 is scanned even after an outcome so that the reset below can reopen
                // it.
                if (goldDelta == 3 && (elapsedTicks == 0 || (elapsedTicks != 0 && explorationCode == 1))) {
                    switch (explorationCode) {
                        case 0 -> skipFlag = false;
                        case 1 -> {
                            if ((type == 80 || obj.kind == 5) && !ActorManager.isInactive(obj)) {
                                skipFlag = false;
                            }
                        }
                        case 2 -> {
                            // Both branches clear skipFlag, so the type decides only targetFound;
                            // the same holds in scenario 7.
                            if ((type == 89 || type == 91 || type == 90 || type == 93 || type == 71 || type == 72 || type == 73 || type == 74) && !ActorManager.isInactive(obj)) {
                                targetFound = true;
                                skipFlag = false;
                            } else {
                                skipFlag = false;
                            }
                        }
                        case 3 -> {
                            if ((type == 86 || type == 84 || type == 85 || obj.kind == 5) && !ActorManager.isInactive(obj) && obj.stateCode != 1 && obj.stateCode != 3) {
                                skipFlag = false;
                            }
                        }
                        case 4 -> {
                            // Through day 30 every object clears skipFlag; afterwards only an
                            // active type 82 does.
                            if (curDay <= 30 || (curDay > 30 && type == 82 && !ActorManager.isInactive(obj))) {
                                skipFlag = false;
                            }
                            if (obj.kind == 5 && !ActorManager.isInactive(obj)) {
                                unitCount++;
                            }
                        }
                        case 5 -> {
                            if ((type == 83 || type == 75) && !ActorManager.isInactive(obj)) {
                                if (type == 75) unitCount++;
                                skipFlag = false;
                            }
                        }
                        case 6 -> {
                            if (type == 88 && !ActorManager.isInactive(obj)) {
                                skipFlag = false;
                            }
                        }
                        case 7 -> {
                            if ((type == 251 || type == 250) && !ActorManager.isInactive(obj)) {
                                targetFound = true;
                                skipFlag = false;
                            } else {
                                skipFlag = false;
                            }
                        }
                        case 8 -> {
                            if ((type == 76 || type == 26) && !ActorManager.isInactive(obj)) skipFlag = false;
                            if (type == 68 && !ActorManager.isInactive(obj)) {
                                unitCount++;
                                targetFound = true;
                            }
                        }
                        case 9 -> {
                            if (curDay <= 40 || (curDay > 40 && type == 94 && !ActorManager.isInactive(obj))) {
                                skipFlag = false;
                            }
                        }
                        case 10 -> {
                            if (type == 248 && !ActorManager.isInactive(obj)) skipFlag = false;
                        }
                        case 11 -> {
                            if (type == 245 && (obj.flags & 12) != 0) {
                                unitCount++;
                            }
                            if (type == 246) skipFlag = false;
                        }
                        case 12 -> {
                            // Set from nextSpawnId alone, so the last object scanned decides the
                            // flag.
                            if (nextSpawnId >= 1) skipFlag = false;
                            else skipFlag = true;
                        }
                        case 13 -> {
                            if (type == 26 && !ActorManager.isInactive(obj)) skipFlag = false;
                        }
                        case 14 -> {
                            skipFlag = false;
                        }
                        default -> skipFlag = false;
                    }
                    // These scenarios fall to the default case above and then count listed types
                    // only when option 5 is 0.
                    if (explorationCode >= 20 && explorationCode < 30) {
                        if (BuildingRules.selectedOption[5] == 0 && (type == 71 || type == 72 || type == 73 || type == 74 || type == 64 || type == 65 || type == 68 || type == 69 || type == 66 || type == 67 || type == 70)) {
                            unitCount++;
                        }
                        skipFlag = false;
                    }
                }
            }
            walker = walker.next();
        }

        // scenarios 20..29: the goal is chosen by option 5
        if (explorationCode >= 20 && explorationCode < 30) {
            int sceneType = BuildingRules.selectedOption[5];
            // Option values above 8 leave skipFlag as the scan left it.
            if (sceneType == 0) skipFlag = (unitCount == 0);
            else if (sceneType >= 1 && sceneType <= 4) skipFlag = lives >= sceneType * 20000; // thresholds 20k,40k,60k,80k
            else if (sceneType >= 5 && sceneType <= 8) skipFlag = curDay >= (sceneType - 4) * 15; // 15,30,45,60
        }

        // scenario 11: once no matching units remain, every unit of type 88 is set off
        if (explorationCode == 11 && unitCount == 0 && goldDelta == 3 && planAction == 0 && elapsedTicks == 0) {
            planAction = 16;
            // Walks unitList, not the list passed in.
            ObjectList ul = unitList;
            while (ul != null) {
                GameObject go = ul.getObject();
                if (go != null && go.type == 88) {
                    go.mode = 1;
                    ActorManager.revealArea(go.gridX, go.gridY, 4);
                    useMagicOnUnit2((Unit) go, null, 8, 1);
                    ((Unit) go).setOrder(3, null, 100);
                    // A later match can overwrite cameraTarget, so it ends on the last type-88
                    // unit that passed the random check.
                    if (Main.randomBelow(20) < 5) cameraTarget = go;
                }
                ul = ul.next();
            }
        }

        // Resets the counters unless elapsedTicks is 1 or 3, so an elapsedTicks of 2 returns to 0.
        if (goldDelta == 3 && explorationCode == 1 && !skipFlag && (elapsedTicks != 1) && (elapsedTicks != 3)) {
            pendingCount = 0;
            elapsedTicks = 0;
            planAction = 0;
        }

        if (goldDelta == 3 && elapsedTicks == 0) {
            if (explorationCode == 2) {
                // Reaching the last index wins over a missing target; for example size 5 and
                // spawnOffsetX 4 give planAction 14.
                if (deferredObjects != null && spawnOffsetX >= deferredObjects.size() - 1) {
                    planAction = 14;
                    skipFlag = true;
                } else if (!targetFound) {
                    planAction = 15;
                    skipFlag = true;
                }
            } else if (explorationCode == 5) {
                // Runs only when no active type 75 was counted and the first entry is nonzero.
                if (unitCount == 0 && cooldowns[0] != 0) {
                    for (int i = 0; i < cooldowns.length; i++) {
                        if (cooldowns[i] != 0) cooldowns[i] = 0;
                    }
                }
            } else if (explorationCode == 7) {
                if (curDay > 40) {
                    elapsedTicks = 1;
                    // Returning here skips the hintUnit check and the rule chain below.
                    return;
                }
                // 40000 lives takes priority over a missing target, giving planAction 8 rather
                // than 9.
                if (lives >= 40000 || !targetFound) {
                    elapsedTicks = 2;
                    if (lives >= 40000) {
                        planAction = 8;
                        skipFlag = true;
                    } else {
                        if (!targetFound) planAction = 9;
                        skipFlag = true;
                    }
                }
            }

            // Runs after the scenario blocks above, so it can replace an elapsedTicks of 2 they
            // set with 1.
            if (ActorManager.isInactive((GameObject) hintUnit)) {
                elapsedTicks = 1;
            } else if (explorationCode == 4 && unitCount <= 1) {
                elapsedTicks = 1;
                planAction = 7;
            } else if (explorationCode == 8 && !skipFlag && planAction == 0 && elapsedTicks == 0) {
                if (!targetFound) {
                    planAction = 4;
                    elapsedTicks = 2;
                }
            } else if (explorationCode == 14) {
                // Below 50000 lives scenario 14 stays open and never reaches the general rule.
                if (lives >= 50000) elapsedTicks = 2;
            } else {
                if (skipFlag) {
                    // Achievement 106 needs scenario 12 to finish with nextSpawnId below 1 within
                    // 10800 clock units of tutorialState.
                    if (explorationCode == 12 && nextSpawnId < 1 && clock - tutorialState <= 10800) {
                        Dialog.unlockAchievement(106, 1);
                    }
                    // planAction 5 becomes 2 with elapsedTicks 2 when alternate is set, otherwise
                    // 1 with elapsedTicks 1.
                    if (planAction == 5) {
                        planAction = alternate ? 2 : 1;
                        elapsedTicks = alternate ? 2 : 1;
                    } else if (alternate || explorationCode == 8) {
                        planAction = 3;
                        elapsedTicks = 1;
                    } else {
                        // The guard keeps an elapsedTicks of 2 already set by scenario 7.
                        if (elapsedTicks == 0) elapsedTicks = 2;
                    }
                } else {
                    // An object kept the scenario open, so pendingCount and elapsedTicks go back
                    // to 0.
                    pendingCount = 0;
                    elapsedTicks = 0;
                }
            }
        }
    }
    public static ObjectList unitList;

    public static int clock;

    public static ObjectList reserveList;

    /**
     * Scenario 11 points this at one of the type-88 units it sets off.
     */
    public static GameObject cameraTarget = null;

}
