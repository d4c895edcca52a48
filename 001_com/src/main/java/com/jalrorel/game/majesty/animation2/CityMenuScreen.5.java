/*
 * Turns pointer input into actions for a menu panel that acts on one selected entity,
 * `activeItem`, using static state shared across calls. `handleInput` first advances three bar
 * sprites and rejects modes or item states that should close the panel. It then scans
 * `actionRegions` from index 0 to `lineIndex`, hit-tests the pointer against each region and
 * dispatches on the region's kind. The handlers spend or refund `MapLoader.score`, change the
 * item's `stateFlags`, aim and cast spells, or switch screens and `Game.nextState`. The return
 * value tells the caller what to do next: 0 stays open, 2 closes, and 3, 4, 240–243, 245 or -1 are
 * passed up unchanged.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.DrawContext;
import com.jalrorel.game.majesty.Image;

/**
 * Holds the panel's layout, selection and animation values as static fields, so every call to
 * `handleInput` sees and changes the same shared state.
 */
public class CityMenuScreen implements Updatable {
    static int panelX;
    static int panelY;
    static int panelWidth;
    static int panelHeight;
    static int titleY;
    static Sprite barLeft;
    static Sprite barRight;
    static Sprite bottomPanel;
    /**
     * `handleInput` overwrites this with `statLabel` for each scanned region before that region's
     * handler may replace it with a more specific message.
     */
    public static String statusText;
    static int listX;
    static int actionRectY;
    static int listWidth;
    static int actionRectH;
    static int scrollY;
    static int scrollMax;
    /**
     * The entity the panel acts on; most region handlers dereference it, and for the listed modes
     * a null value makes `handleInput` return 2 before any region is scanned.
     */
    static Entity activeItem;
    static int iconSize;
    static int textX;
    static int textY;
    static int lineHeight;
    static int selectedRow;
    static int rowCount;
    private static int focusX;
    private static Image iconImage;
    private static DrawContext bufferGraphics;
    private static int cellX;
    private static int gridY;
    /**
     * Compared by kinds 28 and 29: a press on the button for the current `mode2` while `active` is
     * set only clears `active`, otherwise `setMode` is called.
     */
    static int mode2;
    static int buttonWidth;
    static int buttonHeight;
    private static int helpTopic;
    private static int detailIndex;
    private static String labelKey;
    private static int costValue;
    private static int extraY3;
    private static int dialogX;
    private static int dialogY;
    private static int dialogWidth;
    private static int dialogHeight;
    private static boolean dialogVisible;
    private static int dialogType;
    public static boolean isOpen = false;
    public static final byte[] encodedLabel = {116, 114, 111, 108, 108};
    /**
     * Copy of `statusText` saved after every spell-button press; a kind 22 press writes it back
     * into `statusText`.
     */
    private static String pendingMessage = "";
    private static String previousStatus = CityMenuScreen.statusText;
    /**
     * One int array per clickable region: indices 0–3 are the x, y, width and height passed to
     * `Game.hitTest`, index 4 is the kind that `handleInput` switches on, index 6 is per-region
     * state (press animation 0–2, or a scroll offset), and index 7 is the full content height of
     * scroll regions.
     */
    static int[][] actionRegions;
    /**
     * Number of rows of `actionRegions` that `handleInput` scans; rows at or past this index are
     * ignored.
     */
    static int lineIndex;
    private static int blinkTimer;
    private static int animFrame;
    private static int blinkCounter;
    private static int cursorIndex;
    private static int selectedIndex;
    static int itemCount;
    static int lastSelectedSlot;
    /**
     * Selects which screen the panel shows; 0 makes `handleInput` return 2 at once, and several
     * values gate the checks made before the region scan.
     */
    static int mode;
    static boolean active;
    static Widget widget;
    static int lastMode;
    static Entity previousItem;

    
    /**
     * Gets its result by early exits on mode and item state, then by the first region whose click
     * returns; a full scan with no returning click yields 0. Throughout the method a click means
     * `pressedState` is non-zero while `pointerDown` is 0, i.e. the pointer has just been released
     * over the region.
     */
    static int handleInput() {
        int returnCode;
        // The sprites advance before any return, so the bars keep animating even on the call that
        // closes the panel.
        barLeft.advanceFrame();
        barRight.advanceFrame();
        bottomPanel.advanceFrame();
        int[] rect;
        // Mode 0 has nothing to interact with, so the caller is told to close.
        if (mode == 0) {
            returnCode = 2;
        } else {
            // A category 3 item owned by owner 1 whose low state byte is 12 closes the panel only
            // in mode 18; in other modes the checks continue.
            if (activeItem != null && activeItem.category == 3 && activeItem.ownerId == 1 && (activeItem.stateFlags & 255) == 12) {
                switch (mode) {
                    case 18: return 2;
                    default:
                }
            }
            // The low byte of `stateFlags` (mask 255) holds the item's state, and 6 is treated
            // like no item here. Modes 5 and 11 are in this list, so the `activeItem` dereference
            // in the next check is not reached with null.
            if (activeItem == null || (activeItem.stateFlags & 255) == 6) {
                switch (mode) {
                    case 1: case 2: case 3: case 5: case 6: case 7: case 8: case 11: case 12: case 13: case 15: case 17: case 18: case 19:
                        return 2;
                    default:
                }
            }
            // In mode 5 or 11, an item whose state is 12 or 11 is sent to screen 20 instead of
            // being handled here.
            if ((mode == 5 || mode == 11) && ((activeItem.stateFlags & 255) == 12 || (activeItem.stateFlags & 255) == 11)) {
                initScreen(activeItem, 20);
                returnCode = 0;
            } else {
                // Show the help message of each building type only once
                if (mode == 5 && MapLoader.currentLevel != 17) {
                    // Each building type owns one bit of `MapLoader.shownFlags`: 32→1, 33→2, 34→4,
                    // 35→8, 36→16, 37→32, 38→64, 39→128, 41→256, 43→512, 44→1024, 46→2048,
                    // 48→4096. The bit is set right after the message is shown, so a second open
                    // of the same type skips it. For example, opening type 35 with shownFlags 3
                    // shows the help and leaves shownFlags at 11.
                    if (activeItem.typeId == 32 && (MapLoader.shownFlags & 1) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 1;
                    } else if (activeItem.typeId == 33 && (MapLoader.shownFlags & 2) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 2;
                    } else if (activeItem.typeId == 34 && (MapLoader.shownFlags & 4) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 4;
                    } else if (activeItem.typeId == 35 && (MapLoader.shownFlags & 8) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 8;
                    } else if (activeItem.typeId == 36 && (MapLoader.shownFlags & 16) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 16;
                    } else if (activeItem.typeId == 37 && (MapLoader.shownFlags & 32) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 32;
                    } else if (activeItem.typeId == 38 && (MapLoader.shownFlags & 64) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 64;
                    } else if (activeItem.typeId == 39 && (MapLoader.shownFlags & 128) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 128;
                    } else if (activeItem.typeId == 41 && (MapLoader.shownFlags & 256) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 256;
                    } else if (activeItem.typeId == 43 && (MapLoader.shownFlags & 512) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 512;
                    } else if (activeItem.typeId == 44 && (MapLoader.shownFlags & 1024) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 1024;
                    } else if (activeItem.typeId == 46 && (MapLoader.shownFlags & 2048) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 2048;
                    } else if (activeItem.typeId == 48 && (MapLoader.shownFlags & 4096) == 0) {
                        Dialog.showMessage(Text.get("sMessageTitle"), BuildPlanner.getHelpText(activeItem.typeId), 7, 0, true);
                        MapLoader.shownFlags |= 4096;
                    }
                }
                // In mode 11 the panels are rebuilt for the item unless its state is 14 or 17.
                if (mode == 11) {
                    if ((activeItem.stateFlags & 255) != 14 && (activeItem.stateFlags & 255) != 17) {
                        setupPanels(activeItem);
                    }
                } else if (mode == 6) {
                    // In mode 6, a pointer over the list area passes control to `selectBuilding`;
                    // when that returns 245, handleInput returns 245 at once and no region is
                    // scanned.
                    if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, listX, actionRectY, 1, 1, listWidth, actionRectH) && selectBuilding() == 245) {
                        return 245;
                    }
                } else if (mode == 7 && Game.hitTest(Graphics.pointerX, Graphics.pointerY, listX, actionRectY, 1, 1, listWidth, actionRectH) && selectMagicItem() == 2) {
                    // In mode 7, a `selectMagicItem` result of 2 opens the dialog for the item and
                    // ends this call with 0.
                    openDialog(activeItem);
                    return 0;
                }
                
                // Mode 10 closes once the selected unit's `goldStock` is -1, the value written by
                // kinds 47 and 55 when they clear a single unit. Mode 9 closes once the current
                // explore-award slot holds -1.
                if (mode == 10) {
                    if (MapLoader.selectedUnit.goldStock == -1) return 2;
                } else if (mode == 9 && MapLoader.counterSlots[MapLoader.exploreAwardCurrent] == -1) return 2;
                
                // A press in progress clears the status line, except in modes 6, 7 and 14, whose
                // status text is kept.
                if ((Graphics.pressedState == 1 || Graphics.pressedState == 2) && mode != 6 && mode != 7 && mode != 14) {
                    statusText = "";
                }
                // Regions are handled in array order, so when two overlapping regions both react
                // to a click, the earlier one wins if its handler returns.
                for (int regionIndex = 0; regionIndex < lineIndex; regionIndex++) {
                    rect = actionRegions[regionIndex];
                    final int kind = rect[4];
                    statusText = statLabel(rect);
                    switch (kind) {
                    // Kind 1 switches screen on click. Otherwise `rect[6]` counts up to 2 while
                    // the pointer is held over the region and back down to 0 on release or when
                    // the pointer leaves. For example, holding for three calls gives 1, 2, 2, and
                    // releasing then gives 1, 0.
                    case 1:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                // The target screen depends on the current mode: 6 goes to 17, 13
                                // or 14 goes to 16, and any other mode goes to 12.
                                if (mode == 6) initScreen(activeItem, 17);
                                else if (mode == 14 || mode == 13) initScreen(activeItem, 16);
                                else                               initScreen(activeItem, 12);
                                Game.soundManager.play(5, 0);
                                return 0;
                            } else {
                                if (Graphics.pointerDown == 0)
                                    rect[6] = (rect[6] > 0) ? rect[6] - 1 : rect[6];
                                else
                                    rect[6] = (rect[6] < 2) ? rect[6] + 1 : rect[6];
                            }
                        } else {
                            rect[6] = (rect[6] > 0) ? rect[6] - 1 : rect[6];
                        }
                        break;
                    // Every click path in this case returns, so this kind ends the scan when
                    // clicked; it uses the same 0–2 press counter as kind 1 otherwise.
                    case 2: case 21: case 22: case 46:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {

                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                // Both pointer flags are cleared before any of the branches below,
                                // so this release is consumed and is not seen as a click again.
                                Graphics.pointerDown = 0;
                                Graphics.pressedState = 0;
                                Game.soundManager.play(5, 0);
                                
                                if (kind == 46) {
                                    reset2();
                                    return 0;
                                }
                                if (kind == 22) {
                                    setActiveTarget(activeItem);
                                    statusText = pendingMessage;
                                    return 0;
                                }
                                // After the checks for 46 and 22, only kinds 2 and 21 remain; kind
                                // 21 opens the item dialog and kind 2 goes on to close the panel.
                                if (kind != 2) {
                                    openDialog(activeItem);
                                    return 0;
                                }
                                // On level 17, when hintIndex is 9 or 10 (hintIndex - 1 of 8 or 9)
                                // and the mode is 9 or 10, closing also starts the next hint.
                                if (MapLoader.currentLevel == 17 && (MapLoader.hintIndex - 1 == 8 || MapLoader.hintIndex - 1 == 9) && (mode == 10 || mode == 9)) {
                                    MapLoader.startHint();
                                }
                                                            
                                // An explore award with 0 left in its slot is deleted before the
                                // close, so an empty award does not stay in the list.
                                if (mode == 9 && MapLoader.counterSlots[MapLoader.exploreAwardCurrent] == 0) MapLoader.deleteExploreAward(MapLoader.exploreAwardCurrent);
                                return 2;

                            } else if (Graphics.pointerDown == 0) {
                                rect[6] = (rect[6] > 0) ? rect[6] - 1 : rect[6];
                            } else {
                                rect[6] = (rect[6] < 2) ? rect[6] + 1 : rect[6];
                            }
                        } else {
                            rect[6] = (rect[6] > 0) ? rect[6] - 1 : rect[6];
                        }
                        break;
                        
                    // Kind 5 only moves the camera target to the item and does not return, so the
                    // scan continues and the press counter is updated even on the click call.
                    case 5:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                MapLoader.cameraTarget = activeItem;
                                Game.soundManager.play(5, 0);
                            }
                            if (Graphics.pointerDown == 0) {
                                if (rect[6] > 0) {
                                    rect[6]--;
                                }
                            } else if (rect[6] < 2) {
                                rect[6]++;
                            }
                        } else if (rect[6] > 0) {
                            rect[6]--;
                        }
                        break;
                    // Kinds 16–18 act on a click and then return 0 whether or not their conditions
                    // held; without a click they use the 0–2 press counter.
                    case 16:
                    case 17:
                    case 18:
                        if ( Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            if (Graphics.pressedState == 0 || Graphics.pointerDown != 0) {
                                
                                if (Graphics.pointerDown == 0) {
                                    if (rect[6] > 0) {
                                        rect[6]--;
                                    }
                                } else if (rect[6] < 2) {
                                    rect[6]++;
                                }
                            } else {
                                Game.soundManager.play(5, 0);
                                if (kind == 18) {
                                    // Kind 18 refuses types 51–53 and items whose low state byte
                                    // is 12, 6 or 11. Otherwise the item becomes `selectedUnit`,
                                    // is added to `gatherList` only if it is not already there,
                                    // single-unit mode is chosen and the game moves to state 22.
                                    if (activeItem.typeId != 51 && activeItem.typeId != 52 && activeItem.typeId != 53
                                            && (activeItem.stateFlags & 255) != 12
                                            && (activeItem.stateFlags & 255) != 6 && (activeItem.stateFlags & 255) != 11
                                            && (activeItem.stateFlags & 255) != 1048576) {
                                        MapLoader.selectedUnit = activeItem;
                                        
                                        if ((MapLoader.gatherList.find(MapLoader.selectedUnit)) == null) MapLoader.gatherList.add(MapLoader.selectedUnit);
                    
                                        MapLoader.multiSlotMode = false;
                                        setupShopScreen();
                                        Game.nextState = 22;
                                        Main.logMessage("SET AWARD ATACK DIALOG SET... size: " + MapLoader.gatherList.size());
                                    }
                                }

                                else if (kind == 16) {
                                    // On level 17 the target is set only once hintIndex is past
                                    // 13, so this button does nothing earlier in that level.
                                    if (MapLoader.currentLevel != 17 || MapLoader.hintIndex > 13) {
                                        setActiveTarget(activeItem);
                                    }
                                }

                                else if (kind == 17 && MapLoader.hero != null) {

                                    // Kind 17 asks for confirmation: a hero's own category 1 unit
                                    // (other than subType 53) gets the 19 dialog and a category 3
                                    // item gets the 18 dialog. Both pass 240 and 241, the same
                                    // values as the region kinds 240 and 241 handled below.
                                    if (activeItem.category == 1 && activeItem.ownerId == MapLoader.hero.ownerId && activeItem.subType != 53) {
                                        showMessageDialog(BuildPlanner.getHeaderText(activeItem.typeId), 19, Text.get("iQstDism"), 
                                                240, 241, false);
                                        Game.soundManager.play(5, 0);
                                    } else if (activeItem.category == 3 && activeItem.ownerId == MapLoader.hero.ownerId) {
                                        showMessageDialog(BuildPlanner.getHeaderText(activeItem.typeId), 18, Text.get("iQstDstr"),
                                                240, 241, false);
                                    }
                                }
                                return 0;
                            }
                        } else {
                            if (rect[6] > 0) {
                                rect[6]--;
                            }
                        }
                        break;
                    // Kinds 3 and 4 keep `rect[6]` as a plain 0/1 pressed flag and return their
                    // own kind as the code when clicked.
                    case 3: case 4: {
                            if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                    rect[6] = Graphics.pointerDown != 0 ? 1 : 0;

                                    if (Graphics.pointerDown == 0 && Graphics.pressedState != 0) {
                                            Game.soundManager.play(5, 0);

                                            if (kind == 3) {
                                                    return 3;
                                            } else if (kind == 4) {
                                                    return 4;
                                            }
                                    }
                            } else {
                                    rect[6] = 0;
                            }
                    }
                    break;                        
                    // These kinds also use `rect[6]` as a 0/1 pressed flag. Some of them return on
                    // click, while 28, 29, 49, 50 (when not blocked), 52, 53, 57, 58, 60, 61 and
                    // 80–85 break and let the scan continue.
                    case 13: case 14: case 15: case 28: case 29: case 30: case 31: case 43: case 47: case 48: case 49:
                    case 50: case 52: case 53: case 54: case 55: case 57: case 58: case 60: case 61: case 62: case 80: case 81:
                    case 82: case 83: case 84: case 85: case 240: case 241: case 242: case 243:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            rect[6] = Graphics.pointerDown != 0 ? 1 : 0;
                            if (Graphics.pointerDown == 0 && Graphics.pressedState != 0) {
                                // The click sound differs by kind: 240 and 242 play sound 3, 241
                                // and 243 play sound 4, and every other kind in this group plays
                                // sound 5.
                                if (kind == 242 || kind == 243 || kind == 240 || kind == 241) {
                                    if (kind == 242 || kind == 240) {
                                        Game.soundManager.play(3, 0);
                                    } else if (kind == 243 || kind == 241) {
                                        Game.soundManager.play(4, 0);
                                    }
                                } else {
                                    Game.soundManager.play(5, 0);
                                }
                                switch (kind) {
                                    // Kinds 240–243 are returned unchanged, so the caller handles
                                    // those choices.
                                    case 240: return 240;
                                    case 241: return 241;
                                    case 242: return 242;
                                    case 243: return 243;
                                    case 13: 
                                        // Kinds 13, 14 and 15 open sub-screens 0, 1 and 2 of the
                                        // item.
                                        setupScreen(activeItem, 0);
                                        return 0;
                                    case 14: 
                                        setupScreen(activeItem, 1);
                                        return 0;
                                    case 15: 
                                        setupScreen(activeItem, 2);
                                        return 0;
                                    case 28:
                                            if (mode2 == 0 && active) {
                                                    active = false;
                                            } else {
                                                    setMode(0);
                                            }
                                            break;
                                    case 29:
                                            if (mode2 == 1 && active) {
                                                    active = false;
                                            } else {
                                                    setMode(1);
                                            }
                                            break;
                                    case 43:
                                            // The pointer flags are cleared before the reset so
                                            // the release does not trigger anything after it; the
                                            // hint step 3 is then reported as done.
                                            Graphics.pointerDown = 0;
                                            Graphics.pressedState = 0;
                                            reset2();
                                            MapLoader.onHintDone(3);
                                            return 0;                                        
                                        
                                    // Kind 47 adds the held gold to the score before removing the
                                    // slot or unit, while kind 55 removes it with no refund. In
                                    // single-unit mode `goldStock` is set to -1, which makes mode
                                    // 10 close on the next call.
                                    case 47: case 55:
                                        if (MapLoader.multiSlotMode) {
                                            if (kind == 47) MapLoader.score += MapLoader.counterSlots[MapLoader.exploreAwardCurrent];
                                            MapLoader.deleteExploreAward(MapLoader.exploreAwardCurrent);
                                        } else {
                                            if (kind == 47) MapLoader.score += MapLoader.selectedUnit.goldStock;
                                            MapLoader.selectedUnit.goldStock = -1;
                                            MapLoader.gatherList.remove(MapLoader.selectedUnit);
                                            MapLoader.selectedUnit = null;
                                        }
                                        
                                        Graphics.needsRedraw = false;
                                        return 2;
                            

                                    case 48:
                                        layout();
                                        return 0;
                                    case 49:
                                        Game.nextState = 24;
                                        break;
                                    case 50:
                                        // On level 17 this button is blocked while hintIndex is
                                        // below 9 or any quest exists; -1 is returned without
                                        // changing state.
                                        if (MapLoader.currentLevel == 17 && (MapLoader.hintIndex < 9 || MapLoader.questCount >= 1)) {
                                            return -1;
                                        }
                                        Game.nextState = 25;
                                        break;
                                    case 52: 
                                        // Moves gold in steps of 100 from the score into the award
                                        // slot (multi-slot mode) or into the selected unit, only
                                        // when the score covers the whole step. For example, score
                                        // 250 gives the slot +100 and leaves the score at 150;
                                        // score 80 changes nothing.
                                        if (MapLoader.multiSlotMode) 
                                        {
                                            if (MapLoader.score >= 100) {
                                                MapLoader.counterSlots[MapLoader.exploreAwardCurrent] += 100;
                                                MapLoader.score -= 100;
                                            }
                                        } else {
                                            if (MapLoader.score >= 100) {
                                                MapLoader.selectedUnit.goldStock += 100;
                                                MapLoader.score -= 100;
                                            }
                                        }
                                        break;
                                        
                                    case 53: 
                                        // Reverse of kind 52: 100 moves back to the score only
                                        // when the slot or unit holds at least 100, so the stock
                                        // is not pushed below 0.
                                        if (MapLoader.multiSlotMode) {
                                            if (MapLoader.counterSlots[MapLoader.exploreAwardCurrent] >= 100) {
                                                MapLoader.counterSlots[MapLoader.exploreAwardCurrent] -= 100;
                                                MapLoader.score += 100;
                                            }   
                                        } else {
                                            if (MapLoader.selectedUnit.goldStock >= 100) {
                                                MapLoader.selectedUnit.goldStock -= 100;
                                                MapLoader.score += 100;
                                            }
                                            
                                        }
                                        break;
                                        

                                    case 54: {
                                        // In multi-slot mode the items for the current award are
                                        // collected and mode 4 is shown; otherwise the selected
                                        // unit becomes the target and mode 3 is shown.
                                        if (MapLoader.multiSlotMode) {
                                            collectItemsOfType(MapLoader.exploreAwardCurrent);
                                            setMode(4);
                                        } else {
                                            setActiveTarget((GameObject)MapLoader.selectedUnit);
                                            setMode(3);
                                        }
                                        
                                        return 0;
                                    }

                                    case 57:
                                        // A bid rises by 100 only if the score covers the new
                                        // amount. For example, with score 300, bidA 200 becomes
                                        // 300, and the next press fails because 300 < 400. Kinds
                                        // 58 and 61 lower a bid by 100 but not below 0.
                                        if (MapLoader.score >= MapLoader.bidA + 100) MapLoader.bidA += 100;
                                        break;
                                    case 58:
                                        if (MapLoader.bidA >= 100) MapLoader.bidA -= 100;
                                        break;
                                    case 60:
                                        if (MapLoader.score >= MapLoader.bidB + 100) MapLoader.bidB += 100;
                                        break;
                                    case 61:
                                        if (MapLoader.bidB >= 100) MapLoader.bidB -= 100;
                                        break;
                                        
                                    case 62:
                                        // Same level 17 hint step as the kind 2 close above.
                                        if (MapLoader.currentLevel == 17 && (MapLoader.hintIndex - 1 == 8 || MapLoader.hintIndex - 1 == 9) && (mode == 10 || mode == 9)) {
                                            MapLoader.startHint();
                                        }
                                        
                                        // Mode 10 plays sound 7 on close. Mode 9 deletes an empty
                                        // award slot silently and plays sound 7 only when the slot
                                        // still holds gold.
                                        if (mode == 10) Game.soundManager.play(7, 0);
                                        else if (mode == 9) {
                                            if (MapLoader.counterSlots[MapLoader.exploreAwardCurrent] == 0) MapLoader.deleteExploreAward(MapLoader.exploreAwardCurrent);
                                            else Game.soundManager.play(7, 0);
                                        }
                                        return 2;



                                    case 80:
                                            statusText = Text.get("shortTxtMinDelivery");
                                            break;
                                    case 81:
                                            // Delivery and collecting times move in steps of 25
                                            // and are clamped to 0..1000. For example, 990 + 25 =
                                            // 1015 is stored as 1000, and 10 - 25 is stored as 0.
                                            // Kinds 80 and 83 only show the matching hint text.
                                            activeItem.deliveryTime += 25;
                                            if (activeItem.deliveryTime > 1000) activeItem.deliveryTime = 1000;
                                            statusText = Text.get("shortTxtMinDelivery");
                                            break;
                                    case 82:
                                            activeItem.deliveryTime -= 25;
                                            if (activeItem.deliveryTime < 0) activeItem.deliveryTime = 0;
                                            statusText = Text.get("shortTxtMinDelivery");
                                            break;
                                    case 83: statusText = Text.get("shortTxtMinCollecting");
                                            break;
                                    case 84:
                                            activeItem.collectTime += 25;
                                            if (activeItem.collectTime > 1000) activeItem.collectTime = 1000;
                                            statusText = Text.get("shortTxtMinCollecting");
                                            break;
                                    case 85:
                                            activeItem.collectTime -= 25;
                                            if (activeItem.collectTime < 0) activeItem.collectTime = 0;
                                            statusText = Text.get("shortTxtMinCollecting");
                                            break;

                                }
                            }
                        } else {
                            rect[6] = 0;
                        }
                        break;
                    case 23:
                        // Drag scrolling: rect[6] is the offset, clamped between the visible and total height
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3]) && Graphics.pointerDown != 0) {
                            // The offset moves by how far the pointer is from `dragStartY`. It is
                            // clamped to at most 0 and at least `rect[3] - rect[7]`, so with a
                            // 100-pixel view and 300 pixels of content it stays in -200..0.
                            rect[6] = Graphics.pointerY - Graphics.dragStartY + rect[6];

                            if (rect[6] > 0) rect[6] = 0;

                            final int totalHeight = rect[7];

                            if (rect[6] < rect[3] - totalHeight) rect[6] = rect[3] - totalHeight;
                        }
                        break;
                    // For type 33, kind 27 does nothing while both `pendingA` and `pendingB` are
                    // 0; otherwise it falls through and is handled like kind 25.
                    case 27:
                        if (activeItem.typeId == 33 && MapLoader.pendingA == 0 && MapLoader.pendingB == 0) break;
                    case 25:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                Game.soundManager.play(5, 0);
                                Graphics.pointerDown = 0;
                                Graphics.pressedState = 0;
                                rect[6] = 0;
                                
                                // The global hero limit is checked before the per-building limit,
                                // so when both are full only the global message is shown.
                                if (MapLoader.collectedCount >= MapLoader.requiredCount) {
                                    statusText = Text.get("shortTxtMaxHeroes");
                                } else if (activeItem.heroCount >= activeItem.heroCapacity) {
                                    statusText = Text.get("shortTxtMaxGuildHeroes");
                                } else {
                                    // Hiring needs a low state byte of 7, 15, 16, 18 or 19 and an
                                    // empty high byte (mask 0xff00), meaning no other operation is
                                    // queued on the item.
                                    if (((activeItem.stateFlags & 255) == 7 || (activeItem.stateFlags & 255) == 16
                                            || (activeItem.stateFlags & 255) == 15 || (activeItem.stateFlags & 255) == 19 || (activeItem.stateFlags & 255) == 18)
                                                && (activeItem.stateFlags & '\uff00') == 0 && activeItem.heroCount < activeItem.heroCapacity) {
                                            int cost;
                                            // Kind 25 is priced with `getDelay` and kind 27 with
                                            // `getBonus`, both taken from the item's type.
                                            if (kind == 25) cost = BuildPlanner.getDelay(activeItem.typeId);
                                            else cost = BuildPlanner.getBonus(activeItem.typeId);
                                                
                                            if (MapLoader.score >= cost) {
                                                MapLoader.score -= cost;
                                                // The high byte is replaced with 256 for kind 25 or
                                                // 512 for kind 27 and the low byte is kept. For
                                                // example, stateFlags 0x07 becomes 0x107 for kind
                                                // 25.
                                                activeItem.stateFlags = (activeItem.stateFlags & ~0xff00) | (kind == 25 ? 256 : 512);
                                                
                                                if (activeItem.typeId == 33) MapLoader.onHintDone(6);
                                                
                                            } else {
                                                // The message gives the shortfall. For example, cost
                                                // 300 with score 120 shows 180.
                                                statusText = Text.get("shortTxtNoGold") + " " + (cost - MapLoader.score) + " " + Text.get("shortTxtGold");
                                            }
                                        }
                                }
                            }

                            // `rect[6]` is a 0/1 pressed flag here; the press handling above sets
                            // it to 0 on the click call.
                            if (Graphics.pointerDown == 0) {
                                    if (rect[6] == 1)
                                            rect[6] = 0;
                            } else {
                                    if (rect[6] == 0)
                                            rect[6] = 1;
                            }
                        } else if (rect[6] > 0) rect[6] = 0;
                        break;
                    case 34:
                        {
                            // `cellCosts` is indexed by `cellLevel - 1`, so cellLevel must be at
                            // least 1. A positive `discount` takes 5% off with integer division:
                            // 250 becomes 250*95/100 = 237.
                            int discountedPrice = cellCosts[activeItem.cellLevel - 1];
                            
                            if (MapLoader.discount > 0) {
                                discountedPrice = discountedPrice * 95 / 100;
                            }

                            if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                    if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                        Game.soundManager.play(5, 0);
                                        Graphics.pointerDown = 0;
                                        Graphics.pressedState = 0;
                                        rect[6] = 0;
                                        
                                        // The purchase needs a cell level no higher than the
                                        // upgrade level, a level below 4, idle state 7, an empty
                                        // high byte and enough gold. It then queues 768 in the
                                        // high byte. When it fails, the upgrade-level message
                                        // takes priority over the gold message.
                                        if (activeItem.cellLevel <= activeItem.upgradeLevel && activeItem.cellLevel < 4 && (activeItem.stateFlags & 255) == 7 && (activeItem.stateFlags & 65280) == 0 && discountedPrice <= MapLoader.score) {
                                            activeItem.stateFlags = (activeItem.stateFlags & ~65280) | 768;
                                            MapLoader.score -= discountedPrice;
                                        } else if (activeItem.cellLevel > activeItem.upgradeLevel && activeItem.upgradeLevel < activeItem.maxUpgrade) statusText = Text.get("shortTxtNeedUpgradeBsmith");
                                        else if (discountedPrice > MapLoader.score) statusText = Text.get("shortTxtNoGold") + " " + (discountedPrice - MapLoader.score) + " " + Text.get("shortTxtGold");
                                    }


                                    if (Graphics.pointerDown == 0) {
                                            if (rect[6] == 1)
                                                    rect[6] = 0;
                                    } else {
                                            if (rect[6] == 0)
                                                    rect[6] = 1;
                                    }
                            } else if (rect[6] > 0) {
                                    rect[6] = 0;
                            }

                            // Evaluated after the press handling so the drawn state reflects this
                            // call. The button is greyed (2) unless the level is allowed, the
                            // price is affordable, the state is 7 and the high byte is not 1024,
                            // the value kind 35 queues.
                            if (activeItem.cellLevel <= activeItem.upgradeLevel 
                                            && (MapLoader.score >= discountedPrice && (activeItem.stateFlags & 65280) != 1024 && (activeItem.stateFlags & 255) == 7)) {
                            } else rect[6] = 2;
                        }
                        break;
                    case 35:
                        {
                            // Mirror of kind 34 for armor, using `armorCosts[armorLevel - 1]` and
                            // the same 5% integer discount, with 1024 queued in the high byte.
                            int discountedPrice = armorCosts[activeItem.armorLevel - 1];

                            if (MapLoader.discount > 0) {
                                discountedPrice = discountedPrice * 95 / 100;
                            }

                            if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                    Game.soundManager.play(5, 0);
                                    Graphics.pointerDown = 0;
                                    Graphics.pressedState = 0;
                                    rect[6] = 0;
                                    
                                    if (activeItem.armorLevel <= activeItem.upgradeLevel && activeItem.armorLevel < 4 && (activeItem.stateFlags & 255) == 7 && (activeItem.stateFlags & 65280) == 0 && discountedPrice <= MapLoader.score) {
                                        activeItem.stateFlags = (activeItem.stateFlags & ~65280) | 1024;
                                        MapLoader.score -= discountedPrice;
                                        Main.logMessage("DIALOG: UPGRADE_ARMOR");
                                    } else if (activeItem.armorLevel > activeItem.upgradeLevel && activeItem.upgradeLevel < activeItem.maxUpgrade) statusText = Text.get("shortTxtNeedUpgradeBsmith");
                                    else if (discountedPrice > MapLoader.score) statusText = Text.get("shortTxtNoGold") + " " + (discountedPrice - MapLoader.score) + " " + Text.get("shortTxtGold");
                                }

                                if (Graphics.pointerDown == 0) {
                                    if (rect[6] == 1) {
                                        rect[6] = 0;
                                    }
                                } else {
                                    if (rect[6] == 0) {
                                        rect[6] = 1;
                                    }
                                }
                            } else if (rect[6] > 0) {
                                rect[6] = 0;
                            }

                            // Greyed unless the armor level is allowed, the price is affordable,
                            // the state is 7 and the high byte is not 768, the value kind 34
                            // queues.
                            if (activeItem.armorLevel > activeItem.upgradeLevel 
                                            || (!(MapLoader.score >= discountedPrice && (activeItem.stateFlags & 65280) != 768 && (activeItem.stateFlags & 255) == 7))) {
                                rect[6] = 2;
                            }
                        }
                        break;
                    case 37:
                        // Each upgrade level 1–3 has its own set of item flags; when the set for
                        // the current level is present, the button is marked greyed.
                        if ((activeItem.upgradeLevel == 1 && activeItem.hasFlag(256) && activeItem.hasFlag(2)) ||
                                        (activeItem.upgradeLevel == 2 && activeItem.hasFlag(512)) ||
                                        (activeItem.upgradeLevel == 3 && activeItem.hasFlag(1024))) {
                                rect[6] = 2;
                        }

                        // A high byte value between 4096 and 6400 keeps the button greyed and
                        // ignores the pointer.
                        if ((activeItem.stateFlags & 65280) >= 4096 && (activeItem.stateFlags & 65280) <= 6400) {
                            rect[6] = 2;
                        } else {
                            // A 2 left from an earlier call, or set by the flag check above, is
                            // cleared here before the press state is recomputed.
                            if (rect[6] == 2) {
                                rect[6] = 0;
                            }

                            if (!Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                rect[6] = 0;
                                break;
                            }

                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                Game.soundManager.play(5, 0);
                                Graphics.pointerDown = 0;
                                Graphics.pressedState = 0;
                                // The upgrade starts on release and the scan ends with 0; the
                                // pointer flags are cleared first so the same release is not
                                // handled twice.
                                startUpgrade();
                                return 0;
                            } else if (Graphics.pointerDown == 0) {
                                if (rect[6] == 1) {
                                    rect[6] = 0;
                                }
                            } else if (rect[6] == 0) {
                                rect[6] = 1;
                            }
                        }
                        break;
                    case 39:
                        // Same as kind 37, with three flags per level for levels 1 and 2.
                        if ((activeItem.upgradeLevel == 1 && activeItem.hasFlag(32) && activeItem.hasFlag(2048) && activeItem.hasFlag(4096)) ||
                                        (activeItem.upgradeLevel == 2 && activeItem.hasFlag(8192) && activeItem.hasFlag(16384) && activeItem.hasFlag(32768))) {
                            rect[6] = 2;
                        }

                        if ((activeItem.stateFlags & 65280) >= 4096 && (activeItem.stateFlags & 65280) <= 6400) {
                            rect[6] = 2;
                        } else {
                            if (rect[6] == 2) {
                                rect[6] = 0;
                            }

                            if (!Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                rect[6] = 0;
                                break;
                            }

                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                Game.soundManager.play(5, 0);
                                Graphics.pointerDown = 0;
                                Graphics.pressedState = 0;
                                startUpgrade();
                                return 0;
                            } else if (Graphics.pointerDown == 0) {
                                if (rect[6] == 1) {
                                    rect[6] = 0;
                                }
                            } else if (rect[6] == 0) {
                                rect[6] = 1;
                            }
                        }
                        break;
                    case 42:
                        // The button reacts only while the low four bits of `stateFlags` are not
                        // all set (15), and a click counts only while `upgradeLevel` is below
                        // `maxUpgrade`.
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3]) && (activeItem.stateFlags & 15) != 15) {
                            if (Graphics.pressedState != 0 && Graphics.pointerDown == 0 && activeItem.upgradeLevel < activeItem.maxUpgrade) {
                                Game.soundManager.play(5, 0);
                                
                                final int price = BuildPlanner.getPrice(activeItem);
                                
                                // The requirement message is shown before the gold message. A low
                                // state byte of 18 or 15 leaves everything unchanged, including
                                // the score.
                                if (BuildPlanner.checkRequirement(activeItem) && price <= MapLoader.score) {
                                    if ((activeItem.stateFlags & 255) == 18 || (activeItem.stateFlags & 255) == 15) {
                                        // nothing
                                    } else {
                                        MapLoader.score -= BuildPlanner.getPrice(activeItem);
                                        Graphics.pointerDown = 0;
                                        Graphics.pressedState = 0;
                                        // On success the price is taken, the table value for the
                                        // current type and level is stored, the low state byte
                                        // becomes 18, and on type 32 the hint step 11 is completed
                                        // when that hint is active.
                                        activeItem.craftedValue = BuildPlanner.getTableValue(activeItem.typeId, activeItem.upgradeLevel);
                                        activeItem.stateFlags = (activeItem.stateFlags & ~255) | 18;
                                        Graphics.needsRedraw = false;
                                        
                                        if (activeItem.typeId == 32 && MapLoader.hintIndex == 11)
                                            MapLoader.onHintDone(11);
                                        
                                        return 0;
                                    }
                                } else if (!BuildPlanner.checkRequirement(activeItem)) {
                                    statusText = BuildPlanner.message;
                                } else {
                                    statusText = Text.get("shortTxtNoGold") + " " + (price - MapLoader.score) + " " + Text.get("shortTxtGold");
                                }
                            }
                            if (Graphics.pointerDown == 0) {
                                if (rect[6] == 1)
                                    rect[6] = 0;
                            } else {
                                if (rect[6] == 0)
                                    rect[6] = 1;
                            }
                        } else if (rect[6] > 0) {
                            rect[6] = 0;
                        }
                        break;
                    case 45:
                        // Kind 45 is inactive unless the item has flag 256.
                        if (activeItem.hasFlag(256)) {
                            if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                                if (Graphics.pressedState != 0 && Graphics.pointerDown == 0) {
                                    Game.soundManager.play(5, 0);
                                    // A `bonusTimer` of -1 allows a new bonus: the timer is set to
                                    // 1200. Because + binds tighter than <<, the bonus is (90 +
                                    // level*30*(level+1)) shifted left by 1 when `doorCount` > 0.
                                    // For example, level 2 gives 90 + 2*30*3 = 270, or 540 when
                                    // `doorCount` is positive.
                                    if (activeItem.bonusTimer == -1) {
                                        activeItem.bonusTimer = 1200;
                                        activeItem.bonusPoints += 90 + activeItem.upgradeLevel * 30 * (activeItem.upgradeLevel + 1) << (MapLoader.doorCount > 0 ? 1 : 0);
                                    }
                                }
                                if (Graphics.pointerDown == 0) {
                                    if (rect[6] == 1) {
                                        rect[6] = 0;
                                    }
                                } else if (rect[6] == 0) {
                                    rect[6] = 1;
                                }
                            } else {
                                rect[6] = 0;
                            }
                        }
                        break;
                        
                    case 64: case 65: case 66 : case 67: case 68: case 69: case 71: case 72: case 73: {
                        // `keyToIndex` turns the button kind into the spell index used for
                        // `magicCosts`, `buttonEnabledState` and `useMagic`.
                        int type = keyToIndex(kind);
                        
                        if (Graphics.pressedState != 0 && Graphics.pointerDown == 0 && 
                                Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            Game.soundManager.play(5, 0);
                            
                            boolean haveArmor = false;
                            // For an item of type 85, bit 4096 of `flagsB` is passed to
                            // `buttonEnabledState`; bit 0 of its result means the spell can be
                            // used now.
                            if (activeItem != null && activeItem.typeId == 85 && (activeItem.flagsB & 4096) != 0) haveArmor = true;
                            
                            if ((buttonEnabledState(type, haveArmor) & 1) != 0) {
                                if (MapLoader.score >= magicCosts[type]) {
                                    if (activeItem != null) {
                                        if (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4) {
                                            // Inactive targets only take spells 66 and 69; otherwise nothing else is updated
                                            if (kind != 69 && kind != 66 && EnemyAnimations.isInactive((GameObject) activeItem)) {
                                                if (activeItem.stateFlags != 10) {
                                                    statusText = Text.get("shortTxtDeadGoal");
                                                }
                                                break;
                                            }
                                            Graphics.pointerDown = 0;
                                            Graphics.pressedState = 0;
                                            
                                            // Gold is taken and the skill group updated only when
                                            // `useMagic` reports success, so a failed cast costs
                                            // nothing.
                                            if (MapLoader.useMagic(activeItem, null, type)) {
                                                MapLoader.score -= magicCosts[type];
                                                Dialog.updateSkillGroup(type, 1);
                                            }
                                        }
                                    } else {
                                        statusText = Text.get("shortChooseGoal");
                                    }
                                } else {
                                    statusText = Text.get("shortTxtNoGold") + " " + (magicCosts[type] - MapLoader.score)  + " " + Text.get("shortTxtGold");
                                }
                            } else {
                                statusText = Text.get("shortTxtMagicUnavailable");
                            }
                            // Saved on every click that reaches here, whatever the outcome, so the
                            // next press of the same spell sees `pendingMagic == type`.
                            pendingMessage = statusText;
                            MapLoader.pendingMagic = type;
                        }
                    }
                    break;
                    // Kind 70 takes two clicks. The first aims at a point two thirds across the
                    // screen and asks for an area, and the second, with `pendingMagic` already
                    // equal to this spell, aims at the screen centre and moves the game to state
                    // 27. No gold is taken in this handler.
                    case 70: {
                        int type = keyToIndex(kind);
                        
                        if (Graphics.pressedState != 0 && Graphics.pointerDown == 0 &&
                                Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            Game.soundManager.play(5, 0);
                            
                            if ((buttonEnabledState(type, false) & 1) != 0) {
                                if (MapLoader.score >= magicCosts[type]) {
                                    Graphics.pointerDown = 0;
                                    Graphics.pressedState = 0;

                                    // A second press casts at the tile under the screen centre
                                    if (MapLoader.pendingMagic == type) {
                                        // Converts a screen point to map tile indices: with sx =
                                        // screen x + cameraX - offsetX and sy = screen y +
                                        // cameraY, layerX = (sx + 2*sy)/tileWidth and layerY =
                                        // (2*sy - sx)/tileWidth. For example, tileWidth 32, sx 160
                                        // and sy 120 give layerX (160+240)/32 = 12 and layerY
                                        // (240-160)/32 = 2. The loops below clamp both to the map.
                                        MapLoader.layerX = ((Screen.width >> 1) + MapLoader.cameraX - MapLoader.offsetX +
                                                        (((Screen.height >> 1) + MapLoader.cameraY) << 1)) / MapLoader.tileWidth;
                                        
                                        MapLoader.layerY = ((((Screen.height >> 1) + MapLoader.cameraY) << 1) -
                                                        ((Screen.width >> 1) + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

                                        while (MapLoader.layerX < 0)  MapLoader.layerX++;
                                        while (MapLoader.layerY < 0) MapLoader.layerY++;
                                        while (MapLoader.layerX >= MapLoader.mapWidth) MapLoader.layerX--;
                                        while (MapLoader.layerY >= MapLoader.mapHeight) MapLoader.layerY--;
                                        
                                        // `tileHeights` holds two rows per layerX: the even row
                                        // gives the tile's x (with `offsetX` added) and the odd
                                        // row its y, both indexed by layerY.
                                        MapLoader.targetX = MapLoader.tileHeights[MapLoader.layerX << 1][MapLoader.layerY] + MapLoader.offsetX;
                                        MapLoader.targetY = MapLoader.tileHeights[(MapLoader.layerX << 1) + 1][MapLoader.layerY];
                                        Game.nextState = 27;
                                    } else {
                                        MapLoader.targetY = -1;
                                        MapLoader.targetX = -1;
                                        MapLoader.layerY = -1;
                                        MapLoader.layerX = -1;

                                        // The first click only aims the target and sets the
                                        // prompt; the target coordinates are kept in `MapLoader`
                                        // for a later click.
                                        statusText = Text.get("shortTxtChooseDarkArea");
                                        MapLoader.layerX = ((Screen.width * 2) / 3 + MapLoader.cameraX - MapLoader.offsetX + (((Screen.height >> 1) + MapLoader.cameraY) << 1)) / MapLoader.tileWidth;
                                        MapLoader.layerY = ((((Screen.height >> 1) + MapLoader.cameraY) << 1) - ((Screen.width * 2) / 3 + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

                                        while (MapLoader.layerX < 0) MapLoader.layerX++;
                                        while (MapLoader.layerY < 0) MapLoader.layerY++;

                                        while (MapLoader.layerX >= MapLoader.mapWidth) MapLoader.layerX--;
                                        while (MapLoader.layerY >= MapLoader.mapHeight) MapLoader.layerY--;

                                        MapLoader.targetX = MapLoader.tileHeights[MapLoader.layerX << 1][MapLoader.layerY] + MapLoader.offsetX;
                                        MapLoader.targetY = MapLoader.tileHeights[(MapLoader.layerX << 1) + 1][MapLoader.layerY];
                                    }
                                } else {
                                    statusText = Text.get("shortTxtNoGold") + " " + (magicCosts[type] - MapLoader.score)  + " " + Text.get("shortTxtGold");
                                }
                            } else {
                                statusText = Text.get("shortTxtMagicUnavailable");
                            }
                            
                            pendingMessage = statusText;
                            MapLoader.pendingMagic = type;
                        }
                    }
                    break;
                        
                    // Kind 74 also takes two clicks, and gold is taken only on the second. With a
                    // category 1, 2 or 4 item selected, the spell lands on that item's tile. With
                    // no item, it lands on the tile aimed by the first click.
                    case 74: {
                        int type = keyToIndex(kind);
                        
                        if (Graphics.pressedState != 0 && Graphics.pointerDown == 0 && 
                                Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            Game.soundManager.play(5, 0);
                            
                            if ((buttonEnabledState(type, false) & 1) != 0) {
                                if (MapLoader.score >= magicCosts[type]) {
                                    if (activeItem == null ) {
                                            statusText = Text.get("shortTxtChooseArea");
                                    }
                                    if (activeItem != null && (activeItem.category == 2 || activeItem.category == 1 || activeItem.category == 4)) {
                                        Graphics.pointerDown = 0;
                                        Graphics.pressedState = 0;

                                        if (MapLoader.pendingMagic == type) {
                                            MapLoader.score -= magicCosts[type];
                                            MapLoader.layerX = activeItem.tileX;
                                            MapLoader.layerY = activeItem.tileY;
                                            MapLoader.targetX = MapLoader.tileHeights[MapLoader.layerX << 1][MapLoader.layerY] + MapLoader.offsetX;
                                            MapLoader.targetY = MapLoader.tileHeights[(MapLoader.layerX << 1) + 1][MapLoader.layerY];
                                            MapLoader.applyTileMagic(MapLoader.targetX, MapLoader.targetY, MapLoader.layerX, MapLoader.layerY, null, 10);
                                            Dialog.updateSkillGroup(type, 1);
                                        }
                                        
                                    } else if (activeItem == null && MapLoader.pendingMagic == type) {

                                        Graphics.pointerDown = 0;
                                        Graphics.pressedState = 0;

                                        if ( MapLoader.pendingMagic == type) {
                                            MapLoader.score -= magicCosts[type];
                                            
                                            MapLoader.applyTileMagic(MapLoader.targetX, MapLoader.targetY, MapLoader.layerX, MapLoader.layerY, null, 10);
                                            

                                            Dialog.updateSkillGroup(type, 1);
                                            statusText = Text.get("shortTxtChooseArea");
                                            
                                        }
                                        
                                    }
                                } else {
                                    statusText = Text.get("shortTxtNoGold") + " " + (magicCosts[type] - MapLoader.score)  + " " + Text.get("shortTxtGold");
                                }
                            } else {
                                statusText = Text.get("shortTxtMagicUnavailable");
                            }

                            // Re-aiming happens only on a first click, so on the confirming click
                            // the stored target from the previous click is kept.
                            if (MapLoader.pendingMagic != type) {
                                MapLoader.layerX = ((Screen.width * 2) / 3 + MapLoader.cameraX - MapLoader.offsetX + (((Screen.height >> 1) + MapLoader.cameraY) << 1)) / MapLoader.tileWidth;
                                MapLoader.layerY = ((((Screen.height >> 1) + MapLoader.cameraY) << 1) - ((Screen.width * 2) / 3 + MapLoader.cameraX - MapLoader.offsetX)) / MapLoader.tileWidth;

                                while (MapLoader.layerX < 0) MapLoader.layerX++;
                                while (MapLoader.layerY < 0) MapLoader.layerY++;
                                while (MapLoader.layerX >= MapLoader.mapWidth) MapLoader.layerX--;
                                while (MapLoader.layerY >= MapLoader.mapHeight) MapLoader.layerY--;

                                MapLoader.targetX = MapLoader.tileHeights[MapLoader.layerX << 1][MapLoader.layerY] + MapLoader.offsetX;
                                MapLoader.targetY = MapLoader.tileHeights[(MapLoader.layerX << 1) + 1][MapLoader.layerY];
                            }
                            pendingMessage = statusText;
                            MapLoader.pendingMagic = type;
                        }
                    }
                    break;
                    // Kind 75 checks enablement with its own index, but checks the score, casts
                    // and updates the skill group with fixed index 11. The first click shows the
                    // charge prompt; a second click casts through `useMagic` and takes gold only
                    // on success.
                    case 75: {
                        int type = keyToIndex(kind);
                        
                        if (Graphics.pressedState != 0 && Graphics.pointerDown == 0 && 
                                Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3])) {
                            Game.soundManager.play(5, 0);
                            
                            Graphics.pointerDown = 0;
                            Graphics.pressedState = 0;
                            
                            if ((buttonEnabledState(type, false) & 1) != 0) {
                                if (MapLoader.score >= magicCosts[11]) {
                                    if (MapLoader.pendingMagic == type && MapLoader.useMagic(activeItem, null, 11)) {
                                        MapLoader.score -= magicCosts[11];
                                        statusText = "";
                                        Dialog.updateSkillGroup(11, 1);
                                    } else {
                                        statusText = Text.get("shortUseSCharge");
                                    }
                                } else {
                                    statusText = Text.get("shortTxtNoGold") + " " + (magicCosts[type] - MapLoader.score)  + " " + Text.get("shortTxtGold");
                                }
                            } else {
                                // When the spell cannot be used, a `specialMagicState` of 3 or
                                // more shows the still-working message instead of the unavailable
                                // one.
                                if (MapLoader.specialMagicState < 3) {
                                    statusText = Text.get("shortTxtMagicUnavailable");
                                } else {
                                    statusText = Text.get("shortTxtMagicStillWorking");
                                }
                            }
                            pendingMessage = statusText;
                            MapLoader.pendingMagic = type;
                        }
                    }
                    break;

                    // Drag scrolling like kind 23, but the lower bound `rect[3] - rect[7]` is
                    // applied before the upper bound 0, so content shorter than the view leaves
                    // the offset at 0.
                    case 108: case 109: case 110:
                        if (Game.hitTest(Graphics.pointerX, Graphics.pointerY, rect[0], rect[1], 1, 1, rect[2], rect[3]) && Graphics.pointerDown != 0) {
                            rect[6] = Graphics.pointerY - Graphics.dragStartY + rect[6];

                            if (rect[3] - rect[6] > rect[7]) {
                                rect[6] = rect[3] - rect[7];
                            }

                            if (rect[6] > 0) {
                                rect[6] = 0;
                            }
                        }
                        break;
                    }
                }
                
                
                // Reached when no region returned during the scan, including scans where only
                // non-returning buttons were clicked; the panel stays open.
                returnCode = 0;
            }
        }
        return returnCode;
    }
}
