/*
 * Runs two scrolling touch lists that share one set of static fields: a list of buildings to
 * place, and a list of upgrades to buy for the unit in activeSlot. initLayout2 sizes the rows from
 * animation frames and resets scrolling and selection. Both handlers use listTop, scrollOffset and
 * rowHeight from that layout to map a release point to a row, so it must run before either
 * handler. selectBuilding wants two taps on a row, checks the building cap, gold (WorldMap.lives)
 * and a stricter buildability test, and returns 245 with the type in cellSize2.
 * handleSpellPurchase buys on a single tap, takes the gold, writes a code into activeSlot.state
 * and returns 2.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;

/**
 * Every member is static, so only one panel's layout, scroll and selection exist at a time. Each
 * handler reads the values that earlier calls left behind.
 */
public class BattleMagicPanel implements GameConstants {

    /**
     * originX, canvasWidth and screenHeight are inputs to initLayout2. The list is centred inside
     * canvasWidth, starting from originX.
     */
    static int originX;
    static int canvasWidth;
    static int screenHeight;
    /**
     * Text shown to the player. selectBuilding clears it on each release and may then set a
     * refusal reason or a gold shortfall; handleSpellPurchase only sets shortfall messages and
     * never clears it.
     */
    public static String statusText;
    static int itemX;
    static int listTop;
    static int itemWidth;
    static int screenWidth;
    static int itemHeight;
    static int itemGap;
    /**
     * Unit whose state byte and upgrades handleSpellPurchase reads and changes. It is dereferenced
     * without a null check as soon as a release arrives.
     */
    static Unit activeSlot;
    private static Graphics graphics;
    static int scrollX;
    /**
     * Sum of all vertical drag in pixels. It is subtracted when a touch is mapped to a row, so
     * dragging down moves row 0 down with the finger.
     */
    static int scrollOffset;
    /**
     * Row of the last release, or -1 when there is none.
     */
    static int selectedIndex;
    /**
     * Tap counter for the two-tap confirm in selectBuilding: -1 means reset, 0 means one tap, and
     * 1 means confirmed.
     */
    static int expCurrent;
    /**
     * Row image height plus the gap, the divisor that turns a touch position into a row index.
     */
    static int rowHeight;
    /**
     * Building type of the selected row, or -1 after initLayout2.
     */
    static int cellSize2;
    static int panelType;

    private static int selectBuilding() {
        int deltaY;
        // While the finger is down, each call adds the vertical movement since the last sample, so
        // the list follows the drag.
        if (TouchInput.pressed != 0 && (deltaY = TouchInput.y - TouchInput.lastY) != 0) {
            scrollOffset += deltaY;
        }
        // Acts only on the call that reports a release with no press still held.
        if (TouchInput.released == 1 && TouchInput.pressed == 0) {
            Game.sound.play(5, 0);
            // Clears the previous message, so a refusal text lasts only until the next tap.
            statusText = "";
            // Maps the release point to a list row; a tap above the list gives -1, which is no row.
            int listY = TouchInput.y - listTop - scrollOffset;
            int row = listY < 0 ? -1 : listY / rowHeight;
            // a second tap on the same row confirms the choice
            if (selectedIndex != row) {
                // Example: after a tap on row 0, a tap on row 2 resets the counter to -1 and the
                // increment makes it 0. A second tap on row 2 makes it 1, which the checks below
                // accept.
                expCurrent = -1;
            }
            selectedIndex = row;
            expCurrent++;
            if (selectedIndex == row) {
                // Consumes the release, so the next call does not handle the same tap again.
                TouchInput.pressed = 0;
                TouchInput.released = 0;
                TouchInput.longPress = false;
                Main.logDebug("select Building");
                // At 30 or more buildings nothing can be chosen, whatever row was tapped.
                if (WorldMap.buildingCount >= 30) {
                    statusText = Texts.get("shortTxtMaxBuildings");
                    return 0;
                }
                // Counts the types among the 16 slots that pass the looser check (false). This
                // count is the number of rows in the list.
                int bCount = 0;
                for (int slot = 0; slot < 16; slot++) {
                    int buildingType = BuildingRules.getBuildingTypeForSlot(slot);
                    if (BuildingRules.isBuildable(buildingType, false)) {
                        bCount++;
                    }
                }
                int slot = 0;
                // Walks the rows in order. The inner loop skips slots whose type fails the check,
                // so row n maps to the n-th passing slot. It stays inside the 16 slots only while
                // isBuildable gives the same answers as in the counting loop.
                for (int listIndex = 0; listIndex < bCount; listIndex++) {
                    int buildingType;
                    while (true) {
                        buildingType = BuildingRules.getBuildingTypeForSlot(slot);
                        if (BuildingRules.isBuildable(buildingType, false)) {
                            break;
                        }
                        slot++;
                    }
                    // The row is shown under the looser check, but placing the building also needs
                    // this stricter check; a failure produces a reason text below.
                    boolean checkAge = BuildingRules.isBuildable(buildingType, true);
                    if (listIndex == selectedIndex) {
                        // Recorded even when the choice is refused further down.
                        cellSize2 = buildingType;
                        Main.logDebug("building index " + listIndex);
                        // Outside aiMode 17 a building needs enough gold and the stricter check.
                        // In mode 17 only the special case further down can select a row.
                        if (WorldMap.aiMode != 17) {
                            int cost = BuildingRules.getScaledCost(buildingType);
                            if (cost <= WorldMap.lives && checkAge) {
                                // The first time each of these six types is tapped while it is
                                // affordable, a message dialog opens and the type's own bit (8192
                                // up to 262144) is set in hintFlags, so the dialog appears once.
                                // Resetting the counter means two more taps are needed: the next
                                // tap raises it to 0 and the one after to 1.
                                if (buildingType == 46 && (WorldMap.hintFlags & 8192) == 0) {
                                    WorldMap.hintFlags |= 8192;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH9"), 7, 0, true);
                                    expCurrent = -1;
                                } else if (buildingType == 36 && (WorldMap.hintFlags & 16384) == 0) {
                                    WorldMap.hintFlags |= 16384;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH10"), 7, 0, true);
                                    expCurrent = -1;
                                } else if (buildingType == 37 && (WorldMap.hintFlags & 32768) == 0) {
                                    WorldMap.hintFlags |= 32768;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH11"), 7, 0, true);
                                    expCurrent = -1;
                                } else if (buildingType == 38 && (WorldMap.hintFlags & 65536) == 0) {
                                    WorldMap.hintFlags |= 65536;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH12"), 7, 0, true);
                                    expCurrent = -1;
                                } else if (buildingType == 44 && (WorldMap.hintFlags & 131072) == 0) {
                                    WorldMap.hintFlags |= 131072;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH13"), 7, 0, true);
                                    expCurrent = -1;
                                } else if (buildingType == 43 && (WorldMap.hintFlags & 262144) == 0) {
                                    WorldMap.hintFlags |= 262144;
                                    Dialog.show(Texts.get("sMessageTitle"), Texts.get("messageSire") + " " + Texts.get("sLH14"), 7, 0, true);
                                    expCurrent = -1;
                                }
                                // A single tap only highlights the row. Only the second tap, with
                                // the counter at 1, returns the choice.
                                if (expCurrent < 1) {
                                    return 0;
                                }
                                expCurrent = -1;
                                Main.logDebug(" build sel" + listIndex + " id" + buildingType);
                                cellSize2 = buildingType;
                                // 245 tells the caller that a building was chosen; its type is in
                                // cellSize2.
                                return 245;
                            }
                            // The reason text depends on the type and on which related buildings
                            // or counts already exist. Types not listed here leave the text empty.
                            if (!checkAge) {
                                if (buildingType == 42) {
                                    statusText = Texts.get("shortTxtBuildWizardGuild");
                                } else if (buildingType == 48) {
                                    statusText = Texts.get("shortTxtBuildLibrary");
                                } else if (buildingType == 35) {
                                    statusText = Texts.get("shortTxtBuildWizardGuild");
                                } else if (buildingType == 36) {
                                    if (WorldMap.gemCount != 0) {
                                        statusText = Texts.get("shortCryptaAlreadyBuilt");
                                    } else if (WorldMap.potionCount != 0) {
                                        statusText = Texts.get("shortKrolmaAlreadyBuilt");
                                    } else if (WorldMap.hintUnit.level < 2) {
                                        statusText = Texts.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (buildingType == 37) {
                                    if (WorldMap.coinCount != 0) {
                                        statusText = Texts.get("shortAgrellaAlreadyBuilt");
                                    } else if (WorldMap.potionCount != 0) {
                                        statusText = Texts.get("shortKrolmaAlreadyBuilt");
                                    } else if (WorldMap.hintUnit.level < 2) {
                                        statusText = Texts.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (buildingType == 38) {
                                    if (WorldMap.coinCount != 0) {
                                        statusText = Texts.get("shortAgrellaAlreadyBuilt");
                                    } else if (WorldMap.gemCount != 0) {
                                        statusText = Texts.get("shortCryptaAlreadyBuilt");
                                    } else if (WorldMap.hintUnit.level < 2) {
                                        statusText = Texts.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (buildingType == 43) {
                                    if (WorldMap.leverCount != 0) {
                                        statusText = Texts.get("shortDwarfWndAlreadyBuilt");
                                    } else if (WorldMap.baseMultiplier != 0) {
                                        statusText = Texts.get("shortHovelAlreadyBuilt");
                                    } else if (WorldMap.hintUnit.level < 2) {
                                        statusText = Texts.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (buildingType == 44) {
                                    if (WorldMap.bossCount != 0) {
                                        statusText = Texts.get("shortElfBngAlreadyBuilt");
                                    } else if (WorldMap.baseMultiplier != 0) {
                                        statusText = Texts.get("shortHovelAlreadyBuilt");
                                    } else if (WorldMap.hintUnit.level < 2) {
                                        statusText = Texts.get("shortTxtBuildWizardGuild");
                                    } else if (WorldMap.windmillLevel != 3) {
                                        statusText = Texts.get("shortTxtBuildDwarfWindmill");
                                    }
                                } else if (buildingType == 46) {
                                    if (WorldMap.bossCount != 0) {
                                        statusText = Texts.get("shortElfBngAlreadyBuilt");
                                    } else if (WorldMap.leverCount != 0) {
                                        statusText = Texts.get("shortDwarfWndAlreadyBuilt");
                                    }
                                } else if (buildingType == 45) {
                                    statusText = Texts.get("shortTxtBuildDwarfTower");
                                } else {
                                    statusText = "";
                                }
                                // The counter is reset, so once the obstacle is gone the row again
                                // needs two fresh taps.
                                expCurrent = -1;
                            } else if (cost > WorldMap.lives) {
                                expCurrent = -1;
                                statusText = Texts.get("shortTxtNoGold") + " " + (cost - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                            }
                            // Both refusal branches above leave the counter at -1, so a row that
                            // is not affordable and buildable returns 0 here.
                            if (expCurrent < 1) {
                                return 0;
                            }
                            expCurrent = -1;
                        } else if (checkAge && ((buildingType == 33 && WorldMap.chestCount < 1) || (buildingType == 35 && WorldMap.itemCount < 1 && WorldMap.hintStep >= 12))) {
                            Main.logDebug(" build sel" + listIndex + " id" + buildingType);
                            cellSize2 = buildingType;
                            return 245;
                        }
                    }
                    // Moves past the matched slot, so the next row's search starts at the
                    // following slot.
                    slot++;
                }
            } else {
                selectedIndex = row;
            }
        }
        // 0 means nothing was chosen on this call.
        return 0;
    }

    private static void initLayout2() {
        panelType = 7;
        scrollX = 0;
        scrollOffset = 0;
        // -1 in both fields means no row and no building are chosen yet.
        selectedIndex = -1;
        cellSize2 = -1;
        itemHeight = Animation.getFrameHeight(58, 0);
        // The gap is one eighth of the row image height. For a height of 64 the gap is 8 and
        // rowHeight is 72.
        itemGap = itemHeight >>> 3;
        rowHeight = itemHeight + itemGap;
        itemWidth = Animation.getFrameWidth(58, 0);
        // screenWidth is set to the screen height minus the height of frame 0 of animation 59, the
        // same height that listTop uses below.
        screenWidth = screenHeight - Animation.getFrameHeight(59, 0);
        // Subtraction binds before the shift, so this centres the items. With canvasWidth 240,
        // itemWidth 200 and originX 0, itemX is 20.
        itemX = originX + (canvasWidth - itemWidth >> 1);
        // Rows start below the frame of animation 59. Both handlers subtract listTop when they map
        // a touch to a row.
        listTop = Animation.getFrameHeight(59, 0);
        // Entries 2 and 3 of animation 53's bounds size the first slot. Entry 3 also sets the
        // second slot's y, placing it directly below the first.
        int[] bounds = Animation.getBounds(53, 0);
        addSlot(canvasWidth, 0, bounds[2], bounds[3], 21, 47, 0, 0);
        int secondY = 0 + bounds[3];
        addSlot(canvasWidth, secondY, 0, 0, 20, 54, 0, 0);
        offsetRows();
        drawScreen(graphics);
    }

    private static int handleSpellPurchase() {
        // Same drag scrolling as in selectBuilding.
        if (TouchInput.pressed != 0) {
            int deltaY = TouchInput.y - TouchInput.lastY;
            if (deltaY != 0) {
                scrollOffset += deltaY;
            }
        }
        if (TouchInput.released == 1 && TouchInput.pressed == 0) {
            Game.sound.play(5, 0);
            int listY = TouchInput.y - listTop - scrollOffset;
            int row = listY < 0 ? -1 : listY / rowHeight;
            // There is no confirm counter here: one tap on an affordable row buys it.
            selectedIndex = row;
            // A purchase is handled only while the low byte of activeSlot.state is 7. Otherwise
            // the release is ignored and the touch state is left as it is.
            if (selectedIndex == row && (activeSlot.state & 255) == 7) {
                TouchInput.pressed = 0;
                TouchInput.released = 0;
                TouchInput.longPress = false;
                // Rows 0 to 3 cost 200, 300, 750 and 1000 gold. When pageCount > 0 each is cut to
                // 95 percent with integer division, giving 190, 285, 712 and 950. Rows 2 and 3
                // also need level 2 and 3.
                if (activeSlot.type == 41 && (activeSlot.state & 255) == 7) {
                    // A row that hasUpgrade reports as owned, or one below its level requirement,
                    // does nothing and returns 0 with no message.
                    if (selectedIndex == 0 && !activeSlot.hasUpgrade(256)) {
                        int gold = 200;
                        if (WorldMap.pageCount > 0) {
                            gold = (200 * 95) / 100;
                        }
                        if (WorldMap.lives >= gold) {
                            WorldMap.lives -= gold;
                            // -65281 is ~0xFF00, so bits 8 to 15 are replaced while the low byte 7
                            // is kept, and 4096 puts 0x10 there. Example: state 7 becomes 0x1007,
                            // which is 4103. Later rows write 0x11, 0x12 and 0x13, that is 0x10
                            // plus the row.
                            activeSlot.state = activeSlot.state & (-65281) | 4096;
                            Main.logDebug("marketDayEnable");
                            // 2 reports a completed purchase to the caller.
                            return 2;
                        } else {
                            // Example: with 100 gold and the discounted price 190, the shortfall
                            // shown is 90.
                            statusText = Texts.get("shortTxtNoGold") + " " + (gold - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 1 && !activeSlot.hasUpgrade(2)) {
                        int gold2 = (WorldMap.pageCount > 0 ? (300 * 95) / 100 : 300);
                        if (WorldMap.lives >= gold2) {
                            WorldMap.lives -= gold2;
                            activeSlot.state = activeSlot.state & (-65281) | 4352;
                            Main.logDebug("curePotionEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (gold2 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 2 && !activeSlot.hasUpgrade(512) && activeSlot.level >= 2) {
                        int gold3 = (WorldMap.pageCount > 0 ? (750 * 95) / 100 : 750);
                        if (WorldMap.lives >= gold3) {
                            WorldMap.lives -= gold3;
                            activeSlot.state = activeSlot.state & (-65281) | 4608;
                            Main.logDebug("ringProtectionEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (gold3 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 3 && !activeSlot.hasUpgrade(1024) && activeSlot.level >= 3) {
                        int gold4 = (WorldMap.pageCount > 0 ? (1000 * 95) / 100 : 1000);
                        if (WorldMap.lives >= gold4) {
                            WorldMap.lives -= gold4;
                            activeSlot.state = activeSlot.state & (-65281) | 4864;
                            Main.logDebug("amuletOfTeleportationEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (gold4 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    }
                } else if (activeSlot.type == 48 && (activeSlot.state & 255) == 7) {
                    if (selectedIndex == 0 && !activeSlot.hasUpgrade(32)) {
                        if (WorldMap.lives >= 450) {
                            WorldMap.lives -= 450;
                            activeSlot.state = activeSlot.state & (-65281) | 4096;
                            Main.logDebug("fireBlastEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (450 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 1 && !activeSlot.hasUpgrade(2048)) {
                        if (WorldMap.lives >= 225) {
                            WorldMap.lives -= 225;
                            activeSlot.state = activeSlot.state & (-65281) | 4352;
                            Main.logDebug("magicResistEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (225 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 2 && !activeSlot.hasUpgrade(4096)) {
                        if (WorldMap.lives >= 225) {
                            WorldMap.lives -= 225;
                            activeSlot.state = activeSlot.state & (-65281) | 4608;
                            Main.logDebug("teleportEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (225 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 3 && !activeSlot.hasUpgrade(8192) && activeSlot.level >= 2) {
                        if (WorldMap.lives >= 1350) {
                            WorldMap.lives -= 1350;
                            activeSlot.state = activeSlot.state & (-65281) | 4864;
                            Main.logDebug("meteoStormEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (1350 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 4 && !activeSlot.hasUpgrade(16384) && activeSlot.level >= 2) {
                        if (WorldMap.lives >= 450) {
                            WorldMap.lives -= 450;
                            activeSlot.state = activeSlot.state & (-65281) | 5120;
                            Main.logDebug("fireBallEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (450 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    } else if (selectedIndex == 5 && !activeSlot.hasUpgrade(32768) && activeSlot.level >= 2) {
                        if (WorldMap.lives >= 450) {
                            WorldMap.lives -= 450;
                            activeSlot.state = activeSlot.state & (-65281) | 5376;
                            Main.logDebug("fireShieldEnable");
                            return 2;
                        } else {
                            statusText = Texts.get("shortTxtNoGold") + " " + (450 - WorldMap.lives) + " " + Texts.get("shortTxtGold");
                        }
                    }
                }
            } else {
                selectedIndex = row;
            }
        }
        // 0 means no purchase: there was no release, the row had nothing to buy, or the gold was
        // short.
        return 0;
    }

}
