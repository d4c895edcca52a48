package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * All screen state is held in static fields, so there is one shared building and unit panel at a
 * time.
 */
public class BuildScreen implements Updatable {

    static int originX;
    static int screenHeight;
    static int offsetX;
    static int mapWidth;
    static int bonusLevel;
    static Animation topPanel;
    static Animation middlePanel;
    static Animation bottomPanel;

    public static String statusText;
    static int listX;
    static int listY;
    static int itemWidth;
    static int footerY;
    static int heldItem;
    static int itemGap;

    static Unit currentEntity;
    static int ownerUnit;
    static int buyCount;

    static int sellCount;
    static int timerFrames;
    static int bannerOffset;

    static int sideBonusB;

    private static int helpFlags;
    private static Image spriteSheet;
    private static Graphics activeScreen;

    private static int buttonHeight;
    private static int contentWidth;
    static int foodRation;
    static int deliveryMinutes;
    static int barThickness;
    private static int resistRowY;
    private static int armorLevel;
    private static String cachedLabel;
    private static int craftedValue;
    private static int bottomSlotY;
    private static int footerY2;
    private static int bottomY;
    private static int detailsY;
    private static int stateFlags;

    private static boolean isSpecialBuilding;
    private static int hintMask;

    public static boolean paused = false;

    public static final byte[] tagBytes = new byte[]{'t', 'r', 'o', 'l', 'l'};

    private static String lastMessage = "";

    /**
     * This is captured during class initialisation, when statusText has no value yet, so it starts
     * as null.
     */
    private static String previousStatus = BuildScreen.statusText;

    /**
     * Hit areas: x, y, width, height, cell type at 4, button state or scroll offset at 6,
     * scrollable content height at 7.
     */
    static int[][] gridCells;
    static int hitAreaCount;

    private static int cardY9;
    private static int cardY10;

    private static int enchantTime;
    private static int cardY11;
    private static int cardY12;

    static int dragDelta;
    static int frameDelay;
    static int stage;
    static boolean active;
    static EntityNode childList;
    static int listX2;

    static Unit focusEntity;

    /**
     * Runs one input frame of the building and unit panel by hit-testing the pointer against every
     * area in gridCells. Returns 0 when the screen stays open or was rebuilt. Returns 2 from the
     * exit paths. Other values pass a tapped cell or list result up to the caller: 3, 4, 240 to
     * 243, 245 and -1.
     */
    static int handleInput() {
        // The three panels advance before any early return, so they keep animating even on frames
        // where this method exits at once.
        topPanel.advanceFrame();
        middlePanel.advanceFrame();
        bottomPanel.advanceFrame();
        if (stage == 0) {
            return 2;
        }
        if (currentEntity != null && currentEntity.kind == 3
                && currentEntity.groupId == 1
                && (currentEntity.statusFlags & 0xff) == 12) {
            switch (stage) {
                case 18:
                    return 2;
                default:
                    break;
            }
        }
        // Stages 5, 6, 7 and 11 are in this list, so the later code that reads currentEntity for
        // those stages is reached only with a non-null entity whose state is not 6.
        if (currentEntity == null || (currentEntity.statusFlags & 0xff) == 6) {
            switch (stage) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                case 15:
                case 17:
                case 18:
                case 19:
                    return 2;
                default:
                    break;
            }

        }
        // Stages 5 and 11 hand over to panel 20 when the entity's state is 11 or 12, instead of
        // showing their own layout.
        if ((stage == 5 || stage == 11)
                && ((currentEntity.statusFlags & 0xff) == 12 || (currentEntity.statusFlags & 0xff) == 11)) {
            openPanel(currentEntity, 20);
            return 0;
        }
        // Show each building's help message once, outside the tutorial
        if (stage == 5 && BattleField.currentLevel != 17) {
            if (currentEntity.typeId == 32 && (BattleField.hintMask & 1) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 1;
            } else if (currentEntity.typeId == 33 && (BattleField.hintMask & 2) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 2;
            } else if (currentEntity.typeId == 34 && (BattleField.hintMask & 4) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 4;
            } else if (currentEntity.typeId == 35 && (BattleField.hintMask & 8) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 8;
            } else if (currentEntity.typeId == 36 && (BattleField.hintMask & 0x10) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x10;
            } else if (currentEntity.typeId == 37 && (BattleField.hintMask & 0x20) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x20;
            } else if (currentEntity.typeId == 38 && (BattleField.hintMask & 0x40) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x40;
            } else if (currentEntity.typeId == 39 && (BattleField.hintMask & 0x80) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x80;
            } else if (currentEntity.typeId == 41 && (BattleField.hintMask & 0x100) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x100;
            } else if (currentEntity.typeId == 43 && (BattleField.hintMask & 0x200) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x200;
            } else if (currentEntity.typeId == 44 && (BattleField.hintMask & 0x400) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x400;
            } else if (currentEntity.typeId == 46 && (BattleField.hintMask & 0x800) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x800;
            } else if (currentEntity.typeId == 48 && (BattleField.hintMask & 0x1000) == 0) {
                MenuScreen.showInfoDialog(Strings.getString("sMessageTitle"), BuildingPlacer.getBuildingHelpText(currentEntity.typeId), 7, 0, true);
                BattleField.hintMask |= 0x1000;
            }
        }
        // Stage 11 rebuilds its layout on every call unless the state is 14 or 17.
        if (stage == 11) {
            if ((currentEntity.statusFlags & 0xff) != 14 && (currentEntity.statusFlags & 0xff) != 17) {
                layoutBuildingPanel(currentEntity);
            }
        } else if (stage == 6) {
            // The list is hit-tested over itemWidth by footerY, and the result 245 from
            // pickBuilding is passed straight up.
            if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, listX, listY, 1, 1, itemWidth, footerY)) {
                int picked = pickBuilding();
                if (picked == 245) {
                    return 245;
                }
            }
        } else if (stage == 7
                && Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, listX, listY, 1, 1, itemWidth, footerY)
                && pickSpell() == 2) {
            openDialog(currentEntity);
            return 0;
        }

        // Stage 10 closes once the selected unit's gold is -1, and stage 9 closes once the
        // highlighted slot is -1. Cells 47 and 55 set the first of these.
        if (stage == 10) {
            if (BattleField.selectedUnit.carriedGold == -1) {
                return 2;
            }
        } else if (stage == 9 && BattleField.counterSlots[BattleField.highlightIndex] == -1) {
            return 2;
        }

        // A new press or event clears the status line, except in the list stages 6, 7 and 14.
        if ((GameCanvas.pointerEvent == 1 || GameCanvas.pointerEvent == 2) && stage != 6 && stage != 7 && stage != 14) {
            statusText = "";
        }

        for (int i = 0; i < hitAreaCount; ++i) {
            int[] area = gridCells[i];
            int cellType = area[4];
            // This runs for every area before its handler. Any text a handler sets without
            // returning is replaced by the next area's label, so after the loop statusText comes
            // from the last area.
            statusText = getSkillLabel(area);
            switch (cellType) {
                case 1: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        // The panel opened depends on the stage: 17 from stage 6, 16 from stages
                        // 13 and 14, and 12 otherwise.
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            if (stage == 6) {
                                openPanel(currentEntity, 17);
                            } else if (stage != 14 && stage != 13) {
                                openPanel(currentEntity, 12);
                            } else {
                                openPanel(currentEntity, 16);
                            }

                            Effects.soundPlayer.play(5, 0);
                            return 0;
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            // area[6] counts 0..2 as a press animation: it rises by one per frame
                            // while held over the area and falls back by one otherwise.
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 2:
                case 21:
                case 22:
                case 46: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            // The tap is consumed here so that whatever runs after this returns
                            // does not handle it again.
                            GameCanvas.pointerHeld = 0;
                            GameCanvas.pointerEvent = 0;
                            Effects.soundPlayer.play(5, 0);
                            if (cellType == 46) {
                                handleInput2();
                                return 0;
                            }
                            if (cellType == 22) {
                                layoutMainMenu(currentEntity);
                                statusText = lastMessage;
                                return 0;
                            }
                            if (cellType == 2) {
                                // The tutorial runs on level 17. menuState - 1 being 8 or 9 means
                                // menuState is 9 or 10, and the step advances only when closing
                                // from stages 9 or 10.
                                if (BattleField.currentLevel == 17
                                        && (BattleField.menuState - 1 == 8 || BattleField.menuState - 1 == 9)
                                        && (stage == 10 || stage == 9)) {
                                    BattleField.advanceTutorial();
                                }
                                // A slot left at exactly 0 is cleared when the screen closes,
                                // rather than kept empty.
                                if (stage == 9 && BattleField.counterSlots[BattleField.highlightIndex] == 0) {
                                    BattleField.clearCounterSlot(BattleField.highlightIndex);
                                }
                                return 2;
                            }

                            openDialog(currentEntity);
                            return 0;
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 3:
                case 4: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        // For these cells area[6] is a plain 0/1 pressed flag. The tapped cell
                        // type is returned for the caller to handle.
                        area[6] = GameCanvas.pointerHeld == 0 ? 0 : 1;
                        if (GameCanvas.pointerHeld == 0 && GameCanvas.pointerEvent != 0) {
                            Effects.soundPlayer.play(5, 0);
                            if (cellType == 3) {
                                return 3;
                            }
                            if (cellType == 4) {
                                return 4;
                            }
                        }
                    } else {
                        area[6] = 0;
                    }
                }
                break;

                case 5: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            // Cell 5 marks the entity as champion and does not return, so the
                            // remaining areas are still processed.
                            BattleField.champion = currentEntity;
                            Effects.soundPlayer.play(5, 0);
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                }
                break;

                case 13:
                case 14:
                case 15:
                case 28:
                case 29:
                case 30:
                case 31:
                case 43:
                case 47:
                case 48:
                case 49:
                case 50:
                case 52:
                case 53:
                case 54:
                case 55:
                case 57:
                case 58:
                case 60:
                case 61:
                case 62:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 240:
                case 241:
                case 242:
                case 243: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        area[6] = GameCanvas.pointerHeld == 0 ? 0 : 1;
                        if (GameCanvas.pointerHeld == 0 && GameCanvas.pointerEvent != 0) {
                            // Cells 240 and 242 play sound 3, cells 241 and 243 play sound 4, and
                            // every other cell here plays sound 5.
                            if (cellType != 242 && cellType != 243 && cellType != 240 && cellType != 241) {
                                Effects.soundPlayer.play(5, 0);
                            } else if (cellType != 242 && cellType != 240) {
                                if (cellType == 243 || cellType == 241) {
                                    Effects.soundPlayer.play(4, 0);
                                }
                            } else {
                                Effects.soundPlayer.play(3, 0);
                            }

                            switch (cellType) {
                                case 13:
                                    setupLayout(currentEntity, 0);
                                    return 0;
                                case 14:
                                    setupLayout(currentEntity, 1);
                                    return 0;
                                case 15:
                                    setupLayout(currentEntity, 2);
                                    return 0;

                                case 28:
                                    // Tapping the mode that is already active switches it off; any
                                    // other tap selects that mode.
                                    if (foodRation == 0 && active) {
                                        active = false;
                                    } else {
                                        setMode(0);
                                    }
                                    break;

                                case 29:
                                    if (foodRation == 1 && active) {
                                        active = false;
                                    } else {
                                        setMode(1);
                                    }
                                    break;

                                case 43:
                                    GameCanvas.pointerHeld = 0;
                                    GameCanvas.pointerEvent = 0;
                                    handleInput2();
                                    BattleField.triggerStage(3);
                                    return 0;

                                case 47:
                                case 55:
                                    // slotMode decides whether the tap acts on the highlighted
                                    // counter slot or on the selected unit. Cell 47 credits the
                                    // held gold to the score before clearing; cell 55 clears
                                    // without crediting.
                                    if (BattleField.slotMode) {
                                        if (cellType == 47) {
                                            BattleField.score += BattleField.counterSlots[BattleField.highlightIndex];
                                        }

                                        BattleField.clearCounterSlot(BattleField.highlightIndex);
                                    } else {

                                        if (cellType == 47) {
                                            BattleField.score += BattleField.selectedUnit.carriedGold;
                                        }

                                        // -1 marks the unit's gold as gone, which stage 10 checks
                                        // at the top of the next call to close the screen. The
                                        // unit is also dropped from listPending.
                                        BattleField.selectedUnit.carriedGold = -1;
                                        BattleField.listPending.remove(BattleField.selectedUnit);

                                        BattleField.selectedUnit = null;
                                    }

                                    GameCanvas.repaintNeeded = false;
                                    return 2;

                                case 48:
                                    openSubPanel();
                                    return 0;

                                case 49:
                                    Effects.nextState = 24;
                                    break;

                                case 50:
                                    // In the tutorial, cell 50 is refused with -1 before menuState
                                    // 9 or while tutorialLockCount is positive.
                                    if (BattleField.currentLevel == 17
                                            && (BattleField.menuState < 9 || BattleField.tutorialLockCount >= 1)) {
                                        return -1;
                                    }
                                    Effects.nextState = 25;
                                    break;

                                case 52:
                                    if (BattleField.slotMode) {
                                        // Gold moves in steps of 100 between the score and either
                                        // the highlighted counter slot or the selected unit. The
                                        // move happens only when the source holds at least 100, so
                                        // the total never changes. For example, score 250 and slot
                                        // 0 become 150 and 100.
                                        if (BattleField.score >= 100) {
                                            BattleField.counterSlots[BattleField.highlightIndex] += 100;
                                            BattleField.score -= 100;
                                        }

                                    } else {
                                        if (BattleField.score >= 100) {
                                            BattleField.selectedUnit.carriedGold += 100;
                                            BattleField.score -= 100;
                                        }
                                    }
                                    break;

                                // This is the reverse transfer of cell 52, guarded the same way,
                                // so neither side goes below zero.
                                case 53:
                                    if (BattleField.slotMode) {
                                        if (BattleField.counterSlots[BattleField.highlightIndex] >= 100) {
                                            BattleField.counterSlots[BattleField.highlightIndex] -= 100;
                                            BattleField.score += 100;
                                        }

                                    } else {
                                        if (BattleField.selectedUnit.carriedGold >= 100) {
                                            BattleField.selectedUnit.carriedGold -= 100;
                                            BattleField.score += 100;
                                        }
                                    }
                                    break;

                                case 54:
                                    if (BattleField.slotMode) {
                                        countSpritesOfType(BattleField.highlightIndex);
                                        setMode(4);
                                    } else {
                                        // The linked count is gathered before setMode(3), and the
                                        // sprite count before setMode(4).
                                        countLinked((Entity) BattleField.selectedUnit);
                                        setMode(3);
                                    }
                                    return 0;

                                case 57:
                                    // The ration rises by 100 only if the score covers the new
                                    // value. The score itself is not reduced here. With score 250,
                                    // a ration of 100 may rise to 200, but 200 cannot rise to 300.
                                    if (BattleField.score >= BattleField.foodRation + 100) {
                                        BattleField.foodRation += 100;
                                    }
                                    break;

                                case 58:
                                    if (BattleField.foodRation >= 100) {
                                        BattleField.foodRation -= 100;
                                    }
                                    break;

                                case 60:
                                    // The drink ration follows the same rule as the food ration: a
                                    // step of 100, capped by the current score, never below zero.
                                    if (BattleField.score >= BattleField.drinkRation + 100) {
                                        BattleField.drinkRation += 100;
                                    }
                                    break;

                                case 61:
                                    if (BattleField.drinkRation >= 100) {
                                        BattleField.drinkRation -= 100;
                                    }
                                    break;

                                case 62:
                                    // This uses the same tutorial advance condition as cell 2.
                                    if (BattleField.currentLevel == 17
                                            && (BattleField.menuState - 1 == 8 || BattleField.menuState - 1 == 9)
                                            && (stage == 10 || stage == 9)) {
                                        BattleField.advanceTutorial();
                                    }

                                    if (stage == 10) {
                                        Effects.soundPlayer.play(7, 0);
                                    } else if (stage == 9) {
                                        // Closing from stage 9 clears an empty slot silently; a
                                        // slot holding gold plays sound 7 instead.
                                        if (BattleField.counterSlots[BattleField.highlightIndex] == 0) {
                                            BattleField.clearCounterSlot(BattleField.highlightIndex);
                                        } else {
                                            Effects.soundPlayer.play(7, 0);
                                        }
                                    }
                                    return 2;

                                case 80:
                                    statusText = Strings.getString("shortTxtMinDelivery");
                                    break;
                                case 81:
                                    // The minimum moves in steps of 25 and is clamped to 0..1000.
                                    currentEntity.minDelivery += 25;
                                    if (currentEntity.minDelivery > 1000) {
                                        currentEntity.minDelivery = 1000;
                                    }
                                    statusText = Strings.getString("shortTxtMinDelivery");
                                    break;
                                case 82:
                                    currentEntity.minDelivery -= 25;
                                    if (currentEntity.minDelivery < 0) {
                                        currentEntity.minDelivery = 0;
                                    }
                                    statusText = Strings.getString("shortTxtMinDelivery");
                                    break;

                                case 83:
                                    statusText = Strings.getString("shortTxtMinCollecting");
                                    break;

                                case 84:
                                    // This is the same 25-step adjustment, clamped to 0..1000.
                                    currentEntity.minCollecting += 25;
                                    if (currentEntity.minCollecting > 1000) {
                                        currentEntity.minCollecting = 1000;
                                    }
                                    statusText = Strings.getString("shortTxtMinCollecting");
                                    break;
                                case 85:
                                    currentEntity.minCollecting -= 25;
                                    if (currentEntity.minCollecting < 0) {
                                        currentEntity.minCollecting = 0;
                                    }
                                    statusText = Strings.getString("shortTxtMinCollecting");
                                    break;
                                case 240:
                                    return 240;
                                case 241:
                                    return 241;
                                case 242:
                                    return 242;
                                case 243:
                                    return 243;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    area[6] = 0;
                    break;
                }
                case 16:
                case 17:
                case 18:

                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            Effects.soundPlayer.play(5, 0);
                            if (cellType == 18) {
                                // Only units outside types 51 to 53 and outside the listed states
                                // can be put into the award dialog.
                                if (currentEntity.typeId != 51 && currentEntity.typeId != 52 && currentEntity.typeId != 53
                                        && (currentEntity.statusFlags & 0xff) != 12
                                        && (currentEntity.statusFlags & 0xff) != 6
                                        && (currentEntity.statusFlags & 0xff) != 11
                                        && (currentEntity.statusFlags & 0xff) != 1048576) {
                                    BattleField.selectedUnit = currentEntity;

                                    // The unit is added only if it is not already in listPending,
                                    // so repeated taps do not make duplicates.
                                    if (BattleField.listPending.find(BattleField.selectedUnit) == null) {
                                        BattleField.listPending.add(BattleField.selectedUnit);

                                    }
                                    BattleField.slotMode = false;
                                    updateOnPress();
                                    Effects.nextState = 22;
                                    Main.log("SET AWARD ATACK DIALOG SET... size: " + BattleField.listPending.size());
                                }
                            } else if (cellType == 16) {
                                // In the tutorial, cell 16 opens the menu only once menuState has
                                // passed 13.
                                if (BattleField.currentLevel != 17 || BattleField.menuState > 13) {
                                    layoutMainMenu(currentEntity);
                                }
                            } else if (cellType == 17 && BattleField.playerUnit != null) {
                                // Without a playerUnit, cell 17 does nothing. Own units of kind 1
                                // other than subType 53 get the dismiss question, and own kind 3
                                // entities get the destroy question; 240 and 241 are the answer
                                // cells.
                                if (currentEntity.kind == 1 && currentEntity.groupId == BattleField.playerUnit.groupId && currentEntity.subType != 53) {
                                    showMessageBox(BuildingPlacer.getBuildingHeaderKey(currentEntity.typeId),
                                            19, Strings.getString("iQstDism"), 240, 241, false);
                                    Effects.soundPlayer.play(5, 0);

                                } else if (currentEntity.kind == 3 && currentEntity.groupId == BattleField.playerUnit.groupId) {
                                    showMessageBox(BuildingPlacer.getBuildingHeaderKey(currentEntity.typeId),
                                            18, Strings.getString("iQstDstr"), 240, 241, false);
                                }
                            }
                            return 0;
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] > 0) {
                                --area[6];
                            }
                        } else if (area[6] < 2) {
                            ++area[6];
                        }
                    } else if (area[6] > 0) {
                        --area[6];
                    }
                    break;

                // Drag-scrolled list: area[6] is the offset, kept between area[3] - area[7] and 0
                case 23:
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])
                            && GameCanvas.pointerHeld != 0) {
                        // For example, a view of 100 and content of 300 keep the offset within
                        // -200..0. When the content is shorter than the view, the second clamp
                        // runs last and leaves the positive value viewHeight - contentHeight.
                        int dragDistance = GameCanvas.pointerY - GameCanvas.dragStartY;
                        int offset = area[6];
                        int contentHeight = area[7];
                        int viewHeight = area[3];
                        int newOffset = dragDistance + offset;
                        if (newOffset > 0) {
                            newOffset = 0;
                        }
                        if (newOffset < viewHeight - contentHeight) {
                            newOffset = viewHeight - contentHeight;
                        }
                        area[6] = newOffset;
                    }
                    break;

                // Cell 27 does nothing for type 33 while both buyCount and sellCount are zero.
                // Otherwise it falls through and shares cell 25's handling, differing only in the
                // cost and the order it writes.
                case 27:
                    if (currentEntity.typeId == 33 && BattleField.buyCount == 0 && BattleField.sellCount == 0) {
                        break;
                    }
                case 25: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            Effects.soundPlayer.play(5, 0);
                            GameCanvas.pointerHeld = 0;
                            GameCanvas.pointerEvent = 0;
                            area[6] = 0;
                            // Limits are checked in a fixed order, global hero count first and
                            // then this building's capacity, so only one message appears per tap.
                            if (BattleField.flagK >= BattleField.spawnLimit) {
                                statusText = Strings.getString("shortTxtMaxHeroes");
                            } else if (currentEntity.heroCount >= currentEntity.heroCapacity) {
                                statusText = Strings.getString("shortTxtMaxGuildHeroes");
                            } else if ((currentEntity.statusFlags & 0xff) == 7
                                    || (currentEntity.statusFlags & 0xff) == 16
                                    || (currentEntity.statusFlags & 0xff) == 15
                                    || (currentEntity.statusFlags & 0xff) == 19
                                    || (currentEntity.statusFlags & 0xff) == 18) {
                                if ((currentEntity.statusFlags & 0xff00) == 0 && currentEntity.heroCount < currentEntity.heroCapacity) {
                                    int cost;
                                    if (cellType == 25) {
                                        cost = BuildingPlacer.getBuildingDelay(currentEntity.typeId);
                                    } else {
                                        cost = BuildingPlacer.getBuildingBonusCost(currentEntity.typeId);
                                    }
                                    if (BattleField.score >= cost) {
                                        BattleField.score -= cost;
                                        currentEntity.statusFlags = currentEntity.statusFlags
                                                & (0xff00 ^ 0xffffffff) | (cellType == 25 ? 256 : 512);
                                        if (currentEntity.typeId == 33) {
                                            BattleField.triggerStage(6);
                                        }
                                    } else {
                                        // The message shows the shortfall: a cost of 300 with a
                                        // score of 120 shows 180.
                                        statusText = Strings.getString("shortTxtNoGold") + " " + (cost - BattleField.score) + " " + Strings.getString("shortTxtGold");
                                    }
                                }
                            }
                        }
                        // For purchase buttons area[6] is 0 when idle and 1 when pressed. The
                        // value 2 marks the button as disabled and is left alone here.
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    break;
                }

                case 34: {
                    // resistCosts is indexed by resistLevel - 1, so resistLevel must be at least
                    // 1. While discountTimer runs, the cost drops 5% with integer truncation: 400
                    // becomes 380, and 123 becomes 116.
                    int upgradeCost = resistCosts[currentEntity.resistLevel - 1];
                    if (BattleField.discountTimer > 0) {
                        upgradeCost = upgradeCost * 95 / 100;
                    }
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            Effects.soundPlayer.play(5, 0);
                            GameCanvas.pointerHeld = 0;
                            GameCanvas.pointerEvent = 0;
                            area[6] = 0;
                            if (currentEntity.resistLevel <= currentEntity.tier && currentEntity.resistLevel < 4 && (currentEntity.statusFlags & 0xff) == 7
                                    && (currentEntity.statusFlags & 0xff00) == 0 && upgradeCost <= BattleField.score) {
                                // 0x300 is written into the order byte, clearing whatever was
                                // there. The purchase requires that byte to be zero and the state
                                // to be 7.
                                currentEntity.statusFlags = (currentEntity.statusFlags & (0xff00 ^ 0xffffffff)) | 0x300;
                                BattleField.score -= upgradeCost;
                            } else if (currentEntity.resistLevel > currentEntity.tier && currentEntity.tier < currentEntity.maxTier) {
                                statusText = Strings.getString("shortTxtNeedUpgradeBsmith");
                            } else if (upgradeCost > BattleField.score) {
                                statusText = Strings.getString("shortTxtNoGold") + " " + (upgradeCost - BattleField.score) + " " + Strings.getString("shortTxtGold");
                            }
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    // The button is drawn disabled (state 2) when the level is above the tier, the
                    // score is short, the other upgrade's order (0x400) is pending, or the state
                    // is not 7. This is set after the tap handling, so it overrides the pressed
                    // value every frame.
                    if (currentEntity.resistLevel > currentEntity.tier || BattleField.score < upgradeCost
                            || (currentEntity.statusFlags & 0xff00) == 1024
                            || (currentEntity.statusFlags & 0xff) != 7) {
                        area[6] = 2;
                    }
                    break;
                }

                case 35: {
                    // armorCosts uses the same rules as resistCosts: armorLevel - 1 is the index,
                    // and the discount is 5% with truncation.
                    int price = armorCosts[currentEntity.armorLevel - 1];
                    if (BattleField.discountTimer > 0) {
                        price = price * 95 / 100;
                    }
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                            Effects.soundPlayer.play(5, 0);
                            GameCanvas.pointerHeld = 0;
                            GameCanvas.pointerEvent = 0;
                            area[6] = 0;
                            if (currentEntity.armorLevel <= currentEntity.tier && currentEntity.armorLevel < 4 && (currentEntity.statusFlags & 0xff) == 7
                                    && (currentEntity.statusFlags & 0xff00) == 0 && price <= BattleField.score) {
                                // 0x400 is the armor order in the same byte that 0x300 uses for
                                // resist, so only one of the two can be pending at a time.
                                currentEntity.statusFlags = (currentEntity.statusFlags & (0xff00 ^ 0xffffffff)) | 0x400;
                                BattleField.score -= price;
                                Main.log("DIALOG: UPGRADE_ARMOR");
                            } else if (currentEntity.armorLevel > currentEntity.tier && currentEntity.tier < currentEntity.maxTier) {
                                statusText = Strings.getString("shortTxtNeedUpgradeBsmith");
                            } else if (price > BattleField.score) {
                                statusText = Strings.getString("shortTxtNoGold") + " " + (price - BattleField.score) + " " + Strings.getString("shortTxtGold");
                            }
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    } else if (area[6] > 0) {
                        area[6] = 0;
                    }
                    // The armor button is disabled under the same rules, except that it checks the
                    // resist order 0x300 (768) instead of its own.
                    if (currentEntity.armorLevel > currentEntity.tier || BattleField.score < price || (currentEntity.statusFlags & 0xff00) == 768 || (currentEntity.statusFlags & 0xff) != 7) {
                        area[6] = 2;
                    }

                    break;
                }

                case 37:

                    if ((currentEntity.tier == 1 && currentEntity.hasFlag(256) && currentEntity.hasFlag(2) ||
                            currentEntity.tier == 2 && currentEntity.hasFlag(512) ||
                            currentEntity.tier == 3 && currentEntity.hasFlag(1024))) {
                        area[6] = 2;
                    }
                    // While the order byte is between 0x1000 and 0x1900, the button stays
                    // disabled. Otherwise a leftover disabled state is reset before hit-testing.
                    if ((currentEntity.statusFlags & 0xff00) >= 4096 && (currentEntity.statusFlags & 0xff00) <= 6400) {
                        area[6] = 2;
                    } else {
                        if (area[6] == 2) area[6] = 0;

                        if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                                Effects.soundPlayer.play(5, 0);
                                GameCanvas.pointerHeld = 0;
                                GameCanvas.pointerEvent = 0;
                                initLayout2();
                                return 0;
                            }
                            if (GameCanvas.pointerHeld == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }

                    }


                    break;


                case 39:
                    if (currentEntity.tier == 1 && currentEntity.hasFlag(32) && currentEntity.hasFlag(2048) && currentEntity.hasFlag(4096) ||
                            currentEntity.tier == 2 && currentEntity.hasFlag(8192) && currentEntity.hasFlag(16384) && currentEntity.hasFlag(32768)) {
                        area[6] = 2;
                    }
                    if ((currentEntity.statusFlags & 0xff00) >= 4096 && (currentEntity.statusFlags & 0xff00) <= 6400) {
                        area[6] = 2;
                    } else {
                        if (area[6] == 2) area[6] = 0;
                        if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                                Effects.soundPlayer.play(5, 0);
                                GameCanvas.pointerHeld = 0;
                                GameCanvas.pointerEvent = 0;
                                initLayout2();
                                return 0;
                            }
                            if (GameCanvas.pointerHeld == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }
                    }

                    break;


                case 42:
                    // A low nibble of 15 disables the upgrade button, and a tap does nothing once
                    // tier has reached maxTier.
                    if (!(Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) || (currentEntity.statusFlags & 0xf) == 15) {
                        if (area[6] > 0) {
                            area[6] = 0;
                        }
                    } else {
                        if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0 && currentEntity.tier < currentEntity.maxTier) {
                            Effects.soundPlayer.play(5, 0);
                            int upgrPrice = BuildingPlacer.getUpgradeCost(currentEntity);
                            // canBuyUpgrade is checked first, so its own message takes precedence
                            // over the gold shortfall.
                            if (!BuildingPlacer.canBuyUpgrade(currentEntity) || upgrPrice > BattleField.score) {
                                if (!BuildingPlacer.canBuyUpgrade(currentEntity)) {
                                    statusText = BuildingPlacer.statusMessage;
                                } else {
                                    statusText = Strings.getString("shortTxtNoGold") + " " + (upgrPrice - BattleField.score) + " " + Strings.getString("shortTxtGold");
                                }
                            } else if ((currentEntity.statusFlags & 0xff) != 18 && (currentEntity.statusFlags & 0xff) != 15) {
                                BattleField.score -= BuildingPlacer.getUpgradeCost(currentEntity);
                                GameCanvas.pointerHeld = 0;
                                GameCanvas.pointerEvent = 0;
                                currentEntity.craftedValue = BuildingPlacer.getBuildingShortValue(currentEntity.typeId, currentEntity.tier);
                                // The low byte is replaced with 0x12, which is 18, one of the
                                // states refused just above. A repeated tap while the upgrade is
                                // running therefore falls through without charging the score a
                                // second time.
                                currentEntity.statusFlags = currentEntity.statusFlags & (0xff ^ 0xffffffff) | 0x12;
                                GameCanvas.repaintNeeded = false;
                                // Upgrading type 32 at tutorial step 11 moves the tutorial on.
                                if (currentEntity.typeId == 32 && BattleField.menuState == 11) {
                                    BattleField.triggerStage(11);
                                }
                                return 0;
                            }
                        }
                        if (GameCanvas.pointerHeld == 0) {
                            if (area[6] == 1) {
                                area[6] = 0;
                            }
                        } else if (area[6] == 0) {
                            area[6] = 1;
                        }
                    }
                    break;

                case 45:
                    if (currentEntity.hasFlag(256)) {
                        if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                            if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0) {
                                Effects.soundPlayer.play(5, 0);
                                // A cooldown of -1 marks the building as ready. The tap restarts
                                // the cooldown at 1200 and credits storedGold once.
                                if (currentEntity.cooldown == -1) {
                                    currentEntity.cooldown = 1200;
                                    // The bonus grows with tier as tier*30*(tier+1) + 90: tier 1
                                    // gives 150, tier 2 gives 270 and tier 3 gives 450.
                                    // doubleBonus doubles it, for example 150 becomes 300.
                                    int bonus = currentEntity.tier * 30 * (currentEntity.tier + 1) + 90;
                                    if (BattleField.doubleBonus > 0) {
                                        bonus <<= 1;
                                    }
                                    currentEntity.storedGold += bonus;
                                }
                            }
                            if (GameCanvas.pointerHeld == 0) {
                                if (area[6] == 1) {
                                    area[6] = 0;
                                }
                            } else if (area[6] == 0) {
                                area[6] = 1;
                            }
                        } else {
                            area[6] = 0;
                        }
                    }
                    break;

                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 71:
                case 72:
                case 73: {
                    // spellIndexOf turns the cell type into the index used for magicCosts and
                    // getButtonState.
                    int magicId = spellIndexOf(cellType);
                    if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0
                            && Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Effects.soundPlayer.play(5, 0);
                        boolean playerLaunch = false;
                        // Type 85 with bit 0x1000 set is passed to getButtonState as a player
                        // launch.
                        if (currentEntity != null && currentEntity.typeId == 85 && (currentEntity.flagBits & 0x1000) != 0) {
                            playerLaunch = true;
                        }
                        if ((BuildScreen.getButtonState(magicId, playerLaunch) & 1) == 0) {
                            statusText = Strings.getString("shortTxtMagicUnavailable");
                        } else if (BattleField.score >= magicCosts[magicId]) {
                            if (currentEntity != null) {
                                if (currentEntity.kind == 2 || currentEntity.kind == 1 || currentEntity.kind == 4) {
                                    // Spells other than cells 66 and 69 refuse an inert target.
                                    // The message is skipped when statusFlags is exactly 10, and
                                    // break leaves without recording lastMessage.
                                    if (cellType != 69 && cellType != 66 && EnemyAnimator.isInert((Entity) currentEntity)) {
                                        if (currentEntity.statusFlags != 10) {
                                            statusText = Strings.getString("shortTxtDeadGoal");
                                        }
                                        break;
                                    }
                                    GameCanvas.pointerHeld = 0;
                                    GameCanvas.pointerEvent = 0;
                                    // The score is charged only when useUnitMagic reports that the
                                    // spell was applied.
                                    if (BattleField.useUnitMagic(currentEntity, null, magicId)) {
                                        BattleField.score -= magicCosts[magicId];
                                        MenuScreen.updateStatProgress(magicId, 1);
                                    }
                                }
                            } else {
                                statusText = Strings.getString("shortChooseGoal");
                            }
                        } else {
                            statusText = Strings.getString("shortTxtNoGold") + " " + (magicCosts[magicId] - BattleField.score) + " " + Strings.getString("shortTxtGold");

                        }
                        // lastMagicId remembers the last spell button tapped. Cells 70, 74 and 75
                        // act only when the same button is tapped twice in a row: the first tap
                        // selects and shows a hint, and the second tap casts.
                        lastMessage = statusText;
                        BattleField.lastMagicId = magicId;
                    }
                    break;
                }
                case 70: {
                    int magicId = spellIndexOf(cellType);
                    if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0
                            && Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Effects.soundPlayer.play(5, 0);
                        if ((BuildScreen.getButtonState(magicId, false) & 1) == 0) {
                            statusText = Strings.getString("shortTxtMagicUnavailable");
                        } else if (BattleField.score >= magicCosts[magicId]) {
                            GameCanvas.pointerHeld = 0;
                            GameCanvas.pointerEvent = 0;
                            // Target the map tile under the screen centre
                            if (BattleField.lastMagicId == magicId) {
                                // This converts the screen point under the centre to isometric
                                // tile coordinates. With px = width/2 + scrollX - halfTileWidth
                                // and py = height/2 + scrollY, X = (px + 2py) / tileWidth and Y =
                                // (2py - px) / tileWidth. For example, px 96, py 80 and tileWidth
                                // 64 give X = 256/64 = 4 and Y = 64/64 = 1.
                                BattleField.selectedX = ((Display.width >> 1) + BattleField.scrollX - BattleField.halfTileWidth
                                        + (((Display.height >> 1) + BattleField.scrollY) << 1)) / BattleField.tileWidth;
                                BattleField.selectedY = ((((Display.height >> 1) + BattleField.scrollY) << 1)
                                        - ((Display.width >> 1) + BattleField.scrollX - BattleField.halfTileWidth)) / BattleField.tileWidth;
                                // The loops step the tile back into 0..mapWidth-1 and
                                // 0..mapHeight-1, so the tileHeights lookups below stay inside the
                                // map.
                                while (BattleField.selectedX < 0) {
                                    BattleField.selectedX++;
                                }
                                while (BattleField.selectedY < 0) {
                                    BattleField.selectedY++;
                                }
                                while (BattleField.selectedX >= BattleField.mapWidth) {
                                    BattleField.selectedX--;
                                }
                                while (BattleField.selectedY >= BattleField.mapHeight) {
                                    BattleField.selectedY--;
                                }
                                // tileHeights stores two rows per map column: row 2x holds a
                                // tile's screen x and row 2x+1 its screen y. halfTileWidth moves x
                                // to the tile's centre.
                                BattleField.selectedScreenX = BattleField.tileHeights[BattleField.selectedX << 1][BattleField.selectedY] + BattleField.halfTileWidth;
                                BattleField.selectedScreenY = BattleField.tileHeights[(BattleField.selectedX << 1) + 1][BattleField.selectedY];
                                Effects.nextState = 27;
                            } else {
                                // The first tap resets the selection, then previews a tile under a
                                // point two thirds across the screen and asks the player to
                                // choose.
                                BattleField.selectedScreenY = -1;
                                BattleField.selectedScreenX = -1;
                                BattleField.selectedY = -1;
                                BattleField.selectedX = -1;
                                statusText = Strings.getString("shortTxtChooseDarkArea");
                                BattleField.selectedX = (Display.width * 2 / 3 + BattleField.scrollX - BattleField.halfTileWidth
                                        + (((Display.height >> 1) + BattleField.scrollY) << 1)) / BattleField.tileWidth;
                                BattleField.selectedY = ((((Display.height >> 1) + BattleField.scrollY) << 1)
                                        - (Display.width * 2 / 3 + BattleField.scrollX - BattleField.halfTileWidth)) / BattleField.tileWidth;
                                while (BattleField.selectedX < 0) {
                                    BattleField.selectedX++;
                                }
                                while (BattleField.selectedY < 0) {
                                    BattleField.selectedY++;
                                }
                                while (BattleField.selectedX >= BattleField.mapWidth) {
                                    BattleField.selectedX--;
                                }
                                while (BattleField.selectedY >= BattleField.mapHeight) {
                                    BattleField.selectedY--;
                                }
                                BattleField.selectedScreenX = BattleField.tileHeights[BattleField.selectedX << 1][BattleField.selectedY] + BattleField.halfTileWidth;
                                BattleField.selectedScreenY = BattleField.tileHeights[(BattleField.selectedX << 1) + 1][BattleField.selectedY];
                            }
                        } else {
                            statusText = Strings.getString("shortTxtNoGold") + " " + (magicCosts[magicId] - BattleField.score) + " " + Strings.getString("shortTxtGold");

                        }
                        lastMessage = statusText;
                        BattleField.lastMagicId = magicId;
                    }
                    break;
                }
                case 74: {
                    int magicId = spellIndexOf(cellType);
                    if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0
                            && Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Effects.soundPlayer.play(5, 0);
                        if ((BuildScreen.getButtonState(magicId, false) & 1) == 0) {
                            statusText = Strings.getString("shortTxtMagicUnavailable");

                        } else if (BattleField.score >= magicCosts[magicId]) {
                            // With no entity, the first tap only asks for an area. A second tap
                            // casts on the tile previewed by the first.
                            if (currentEntity == null) {
                                statusText = Strings.getString("shortTxtChooseArea");
                            }
                            if (currentEntity != null && (currentEntity.kind == 2
                                    || currentEntity.kind == 1
                                    || currentEntity.kind == 4)) {
                                GameCanvas.pointerHeld = 0;
                                GameCanvas.pointerEvent = 0;
                                if (BattleField.lastMagicId == magicId) {
                                    BattleField.score -= magicCosts[magicId];
                                    BattleField.selectedX = currentEntity.tileX;
                                    BattleField.selectedY = currentEntity.tileY;
                                    BattleField.selectedScreenX = BattleField.tileHeights[BattleField.selectedX << 1][BattleField.selectedY] + BattleField.halfTileWidth;
                                    BattleField.selectedScreenY = BattleField.tileHeights[(BattleField.selectedX << 1) + 1][BattleField.selectedY];
                                    BattleField.spawnEffectAt(BattleField.selectedScreenX, BattleField.selectedScreenY, BattleField.selectedX, BattleField.selectedY,
                                            null, 10);
                                    MenuScreen.updateStatProgress(magicId, 1);
                                }
                            } else if (currentEntity == null && BattleField.lastMagicId == magicId) {
                                GameCanvas.pointerHeld = 0;
                                GameCanvas.pointerEvent = 0;
                                if (BattleField.lastMagicId == magicId) {
                                    BattleField.score -= magicCosts[magicId];
                                    BattleField.spawnEffectAt(BattleField.selectedScreenX, BattleField.selectedScreenY, BattleField.selectedX,
                                            BattleField.selectedY, null, 10);
                                    MenuScreen.updateStatProgress(magicId, 1);
                                    statusText = Strings.getString("shortTxtChooseArea");
                                }
                            }
                        } else {
                            statusText = Strings.getString("shortTxtNoGold") + " " + (magicCosts[magicId] - BattleField.score) + " " + Strings.getString("shortTxtGold");
                        }
                        // The first tap computes a preview tile two thirds across the screen,
                        // which the second tap uses when no entity is chosen.
                        if (BattleField.lastMagicId != magicId) {
                            BattleField.selectedX = (Display.width * 2 / 3 + BattleField.scrollX - BattleField.halfTileWidth
                                    + (((Display.height >> 1) + BattleField.scrollY) << 1)) / BattleField.tileWidth;
                            BattleField.selectedY = ((((Display.height >> 1) + BattleField.scrollY) << 1)
                                    - (Display.width * 2 / 3 + BattleField.scrollX - BattleField.halfTileWidth)) / BattleField.tileWidth;
                            BattleField.selectedScreenX = BattleField.tileHeights[BattleField.selectedX << 1][BattleField.selectedY] + BattleField.halfTileWidth;
                            BattleField.selectedScreenY = BattleField.tileHeights[(BattleField.selectedX << 1) + 1][BattleField.selectedY];
                        }
                        lastMessage = statusText;
                        BattleField.lastMagicId = magicId;
                    }
                    break;
                }
                case 75: {
                    int magicId = spellIndexOf(cellType);
                    if (GameCanvas.pointerEvent != 0 && GameCanvas.pointerHeld == 0 && Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])) {
                        Effects.soundPlayer.play(5, 0);
                        GameCanvas.pointerHeld = 0;
                        GameCanvas.pointerEvent = 0;
                        if ((BuildScreen.getButtonState(magicId, false) & 1) != 0) {
                            if (BattleField.score >= magicCosts[11]) {
                                if (BattleField.lastMagicId == magicId && BattleField.useUnitMagic(currentEntity, null, 11)) {
                                    BattleField.score -= magicCosts[11];
                                    statusText = "";
                                    MenuScreen.updateStatProgress(11, 1);
                                } else {
                                    statusText = Strings.getString("shortUseSCharge");
                                }
                            } else {
                                statusText = Strings.getString("shortTxtNoGold") + " " + (magicCosts[magicId] - BattleField.score) + " " + Strings.getString("shortTxtGold");
                            }
                        } else if (BattleField.chargeStage < 3) {
                            statusText = Strings.getString("shortTxtMagicUnavailable");
                        } else {
                            statusText = Strings.getString("shortTxtMagicStillWorking");
                        }
                        lastMessage = statusText;
                        BattleField.lastMagicId = magicId;
                    }
                    break;
                }
                case 108:
                case 109:
                case 110: {
                    if (Effects.hitTest(GameCanvas.pointerX, GameCanvas.pointerY, area[0], area[1], 1, 1, area[2], area[3])
                            && GameCanvas.pointerHeld != 0) {
                        // The drag delta is added to the stored offset, which is then kept within
                        // area[3] - area[7] .. 0. Here the upper clamp runs last, so content
                        // shorter than the view ends at 0.
                        area[6] += GameCanvas.pointerY - GameCanvas.dragStartY;
                        if (area[3] - area[6] > area[7]) {
                            area[6] = area[3] - area[7];
                        }
                        if (area[6] > 0) {
                            area[6] = 0;
                        }
                        break;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        return 0;
    }
}
