package com.jalrorel.game.majesty;

/**
 * Global battle and map state, kept in static fields and shared by every caller.
 */
public class World implements AnimationHolder {

    public static ListNode activeList;
    public static int battleMode;
    public static int battlePhase;
    public static boolean alternate;
    public static int pendingAction;
    public static int cooldowns[];
    public static ListNode deferredList;
    public static int listPos;
    public static int battleSubState;
    static String subtitleText;
    public static ListNode effectList;
    public static Unit player;
    public static boolean paused;
    public static int goalCapacity;
    public static int goalBuffer;
    public static int gold;
    public static int mapWidth;
    public static int mapHeight;
    public static int dayCount;
    public static int dayTicks;
    public static int cameraX;
    public static int cameraY2;
    public static int halfPixelWidth;
    public static int halfPixelHeight;
    public static int tileWidth;
    public static int tileHeight;
    public static int cellSize;
    public static ListNode actionList = new ListNode();
    public static int coinCount = 0;
    public static MapObject autoTarget = null;

    // Walks the entity list and updates the battle phase and sub-state for the current battle mode.
    public static void evaluateUnits(ListNode head, int mode) {
        int blockers = 0;
        int specialFlag = 0;
        // Starts at 1 and any qualifying unit clears it, so an empty list ends the phase. Only
        // mode 3 changes battle state; other modes just refresh entities.
        int endPhase = 1;
        ListNode node = head;
        while (node != null) {
            MapObject next = node.getEntity();
            // Entities in state 6 or 0x100000 are skipped entirely: they are not refreshed and do
            // not count toward any end condition.
            if (next != null && next.state != 6 && next.state != 0x100000) {
                next.refresh();
                // Reduces to battlePhase == 0 || battleMode == 1. Mode 1 keeps scanning after a
                // phase is set, so the step below can reopen it.
                if (mode == 3 && (battlePhase == 0 || (battlePhase != 0 && battleMode == 1))) {
                    switch (battleMode) {
                    // Modes 0, 2, 7 and 14 always clear endPhase here; modes 2 and 7 are decided
                    // later through specialFlag.
                    case 0:
                        endPhase = 0;
                        break;

                    case 1:
                        if (next.type == 80) {
                            if (!Combat.isDefeated(next)) {
                                endPhase = 0;
                            }
                        } else if (next.phase == 5 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 2:
                        if (next.type == 89 || next.type == 91 || next.type == 90 || next.type == 93 || next.type == 71 || next.type == 72 || next.type == 73 || next.type == 74) {
                            if (!Combat.isDefeated(next)) {
                                specialFlag = 1;
                            }
                        }
                        endPhase = 0;
                        break;

                    case 3:
                        if (next.type == 86 || next.type == 84 || next.type == 85 || next.phase == 5) {
                            if (!Combat.isDefeated(next) && next.combatType != 1 && next.combatType != 3) {
                                endPhase = 0;
                            }
                        }
                        break;

                    case 4:
                        // Before day 31 this mode never ends; after that, it ends once no living
                        // type 82 remains.
                        if (dayCount <= 30 || (dayCount > 30 && next.type == 82 && !Combat.isDefeated(next))) {
                            endPhase = 0;
                        }
                        if (next.phase == 5 && !Combat.isDefeated(next)) {
                            blockers++;
                        }
                        break;

                    case 5:
                        if (next.type == 83 || next.type == 75) {
                            if (!Combat.isDefeated(next)) {
                                if (next.type == 75) {
                                    blockers++;
                                }
                                endPhase = 0;
                            }
                        }
                        break;

                    case 6:
                        if (next.type == 88 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 7:
                        if (next.type == 251 || next.type == 250) {
                            if (!Combat.isDefeated(next)) {
                                specialFlag = 1;
                            }
                        }
                        endPhase = 0;
                        break;

                    case 8:
                        if (next.type == 76 || next.type == 26) {
                            if (!Combat.isDefeated(next)) {
                                endPhase = 0;
                            }
                        }
                        if (next.type == 68 && !Combat.isDefeated(next)) {
                            blockers++;
                            specialFlag = 1;
                        }
                        break;

                    case 9:
                        if (dayCount <= 40 || (dayCount > 40 && next.type == 94 && !Combat.isDefeated(next))) {
                            endPhase = 0;
                        }
                        break;

                    case 10:
                        if (next.type == 248 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 11:
                        // Counts type 245 units with state bit 4 or 8 set. Any type 246, defeated
                        // or not, keeps the phase open.
                        if (next.type == 245 && (next.state & 0xc) != 0) {
                            blockers++;
                        }
                        if (next.type == 246) {
                            endPhase = 0;
                        }
                        break;

                    case 12:
                        // This does not depend on the unit, so every unit writes the same value.
                        // With no units it stays 1 whatever goalCapacity holds.
                        if (goalCapacity >= 1) {
                            endPhase = 0;
                        } else {
                            endPhase = 1;
                        }
                        break;

                    case 13:
                        if (next.type == 26 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 14:
                        endPhase = 0;
                        break;

                    case 15:
                        if (next.type == 237 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    case 16:
                        if (next.type == 70 && !Combat.isDefeated(next)) {
                            endPhase = 0;
                        }
                        break;

                    default:
                        endPhase = 0;
                        break;
                    }
                    // In challenge mode the per-mode result is discarded and replaced by the
                    // switch after the loop. Blockers also still include the per-mode counts
                    // above.
                    if (Fonts.isChallengeMode()) {
                        if (KingdomMenu.selectedIndex[5] == 0 && (next.type == 71 || next.type == 72 || next.type == 73 || next.type == 74 || next.type == 64 || next.type == 65 || next.type == 68 || next.type == 69 || next.type == 66 || next.type == 67 || next.type == 70)) {
                            blockers++;
                        }
                        endPhase = 0;
                    }
                }
            }
            node = node.getNext();
        }
        if (Fonts.isChallengeMode()) {
            switch (KingdomMenu.selectedIndex[5]) {
            case 0:
                endPhase = blockers == 0 ? 1 : 0;
                break;

            case 1:
                endPhase = gold < PRICE_STEPS[0] ? 0 : 1;
                break;

            case 2:
                endPhase = gold < PRICE_STEPS[1] ? 0 : 1;
                break;

            case 3:
                endPhase = gold < PRICE_STEPS[2] ? 0 : 1;
                break;

            case 4:
                endPhase = gold < PRICE_STEPS[3] ? 0 : 1;
                break;

            case 5:
                endPhase = dayCount < PERCENT_OPTIONS[0] ? 0 : 1;
                break;

            case 6:
                endPhase = dayCount < PERCENT_OPTIONS[1] ? 0 : 1;
                break;

            case 7:
                endPhase = dayCount < PERCENT_OPTIONS[2] ? 0 : 1;
                break;

            case 8:
                endPhase = dayCount < PERCENT_OPTIONS[3] ? 0 : 1;
                break;

            default:
                endPhase = 1;
                break;
            }
        }
        // Setting sub-state 0x10 makes this run once. It scans activeList, not head.
        if (battleMode == 11 && blockers == 0 && mode == 3 && battleSubState == 0 && battlePhase == 0) {
            battleSubState = 0x10;
            ListNode activeNode = activeList;
            MapObject activeUnit;
            for (; activeNode != null; activeNode = activeNode.getNext()) {
                activeUnit = activeNode.getEntity();
                if (activeUnit != null && activeUnit.type == 88) {
                    activeUnit.damageBonus = 1;
                    Combat.markTile(activeUnit.tileX, activeUnit.tileY, 4);
                    castMagic((Unit) activeUnit, null, 8, 1);
                    ((Unit) activeUnit).takeHit(3, null, 100);
                    // A 5-in-20 (25%) chance per unit. When several units hit, the last one wins.
                    if (Main.randomNonNegative(20) < 5) {
                        autoTarget = activeUnit;
                    }
                }
            }

        }
        // In mode 1, living units send a finished phase back to 0 unless it is 1 or 3.
        if (mode == 3 && battleMode == 1 && endPhase == 0 && battlePhase != 1 && battlePhase != 3) {
            battleSubState = 0;
            battlePhase = 0;
            pendingAction = 0;
        }
        if (mode == 3 && battlePhase == 0) {
            if (battleMode == 2) {
                // This fires once listPos reaches the last index of deferredList.
                if (deferredList != null && listPos >= deferredList.size() - 1) {
                    battleSubState = 14;
                    endPhase = 1;
                } else if (specialFlag == 0) {
                    battleSubState = 15;
                    endPhase = 1;
                }
            } else if (battleMode == 5) {
                // Only cooldowns[0] is tested as the trigger, but every slot is cleared.
                if (blockers == 0 && cooldowns[0] != 0) {
                    int cooldownLen = cooldowns.length;
                    for (int i = 0; i < cooldownLen; i++) {
                        if (cooldowns[i] != 0) {
                            cooldowns[i] = 0;
                        }
                    }

                }
            } else if (battleMode == 7) {
                // The early return skips the player-defeat check below.
                if (dayCount > 40) {
                    battlePhase = 1;
                    return;
                }
                // Reaching 40000 gold takes precedence over specialFlag for the sub-state.
                if (gold >= 40000 || specialFlag == 0) {
                    battlePhase = 2;
                    if (gold >= 40000) {
                        battleSubState = 8;
                        endPhase = 1;
                    } else if (specialFlag == 0) {
                        battleSubState = 9;
                        endPhase = 1;
                    }
                }
            }
            // Player defeat overrides every later branch, but sub-states already set above for
            // modes 2 and 7 are kept.
            if (Combat.isDefeated((MapObject) player)) {
                battlePhase = 1;
            } else if (battleMode == 4 && blockers <= 1) {
                battlePhase = 1;
                battleSubState = 7;
            } else if (battleMode == 8 && endPhase == 0 && battleSubState == 0 && battlePhase == 0) {
                if (specialFlag == 0) {
                    battleSubState = 4;
                    battlePhase = 2;
                }
            } else if (battleMode == 14) {
                if (gold >= 50000) {
                    battlePhase = 2;
                }
            } else if (endPhase != 0) {
                // The achievement is granted when the goal is met within 10800 ticks of
                // goalBuffer.
                if (battleMode == 12 && goalCapacity < 1 && dayTicks - goalBuffer <= 10800) {
                    Dialogs.unlockAchievement(106, 1);
                }
                if (battleSubState == 5) {
                    // With sub-state 5, alternate selects the phase 2 outcome and otherwise phase
                    // 1.
                    if (!alternate) {
                        battleSubState = 1;
                        battlePhase = 1;
                    } else {
                        battleSubState = 2;
                        battlePhase = 2;
                    }
                } else if (!alternate && battleMode != 8) {
                    if (battlePhase == 0) {
                        battlePhase = 2;
                    }
                } else {
                    battleSubState = 3;
                    battlePhase = 1;
                }
            } else {
                // An unfinished check also clears any pending action.
                battlePhase = 0;
                pendingAction = 0;
            }
        }
    }
}
