/*
 * Runs a city menu where the player picks a building to construct from a scrollable list, or buys
 * upgrades at a market or library from a second list. initLayout2 sets the layout and selection
 * state that both tap handlers share: row height, list origin, scroll offset and selected row.
 * Each handler first adds any drag to scrollOffset. On a released tap it turns the pointer
 * position into a row index and acts on that row. Results go back to the caller as return codes,
 * and refusals appear as localized messages written into statusText.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;

public class CityMenuScreen implements Updatable {
    static int offsetX;
    static int screenWidth;
    static int screenHeight;
    /**
     * Message line for the menu. The handlers fill it with localized refusals such as a gold
     * shortfall, and selectBuilding clears it on each tap.
     */
    public static String statusText;
    static int listX;
    static int actionRectY;
    static int listWidth;
    static int actionRectH;
    static int armorIndex;
    static int cellGap;
    /**
     * Unit whose upgrade list selectSpell works on. Its type chooses market or library rows, and
     * the low byte of its state must be 7 for any purchase.
     */
    static Unit activeItem;
    private static Graphics canvas;
    static int lineIndex;
    /**
     * Vertical scroll of the list in pixels. Each drag delta is added to it, and it is subtracted
     * when a tap is mapped to a row.
     */
    static int scrollOffset;
    static int selectedIndex;
    /**
     * Tap counter for the selected building row. It is -1 after a reset, 0 after the first tap on
     * a row and 1 on the second tap, which confirms the build.
     */
    static int selectedIndex_2;
    /**
     * Height of one list row: sprite height plus a one-eighth gap. It is the divisor when a tap's
     * y is turned into a row.
     */
    static int rowHeight;
    /**
     * Building type picked by selectBuilding, for the caller to read once 245 is returned. It is
     * -1 after initLayout2.
     */
    static int activeSlot;
    static int mode;

    // Handles drags and taps on the building list; returns 245 when a building is picked, else 0.
    private static int selectBuilding() {
        // While the pointer is held, each frame's vertical movement scrolls the list, so dragging
        // down by 12 pixels adds 12 to scrollOffset.
        if (TouchInput.pressState != 0) {
            final int dy = TouchInput.pointerY - TouchInput.lastPointerY;
            if (dy != 0) {
                scrollOffset = dy + scrollOffset;
            }
        }
        // Only a finished tap selects a row: tapState is 1 and the press has been released.
        if (TouchInput.tapState == 1 && TouchInput.pressState == 0) {
            Game.audio.play(5, 0);
            statusText = "";
            // Tap y relative to the top of the list, minus the scroll, divided by row height. For
            // example, pointerY 300, actionRectY 100, scrollOffset -40 and rowHeight 36 give 240 /
            // 36 = row 6.
            int line = (TouchInput.pointerY - actionRectY - scrollOffset) / rowHeight;
            // Tapping a different row restarts the counter at -1. After the increment below, a
            // fresh row sits at 0 and a repeat tap on it reaches 1.
            if (selectedIndex != line) {
                selectedIndex_2 = -1;
            }
            selectedIndex = line;
            selectedIndex_2++;
            if (selectedIndex == line) {
                // Clearing the touch state consumes the tap so later frames don't handle it again.
                TouchInput.pressState = 0;
                TouchInput.tapState = 0;
                TouchInput.holding = false;
                Main.logMessage("select Building");
                // At 30 buildings any choice is refused and only the limit message is shown.
                if (GameState.buildingCount >= 30) {
                    statusText = Text.get("shortTxtMaxBuildings");
                    return 0;
                }
                // Counts how many of the first 16 unit types pass the listing check; the loop
                // below walks that many rows.
                int listed = 0;
                for (int i = 0; i < 16; i++) {
                    if (BuildPlanner.isBuildable(BuildPlanner.getUnitType(i), false)) {
                        listed++;
                    }
                }
                int i = 0;
                // Maps visible row t to its unit type. i walks the type indices and skips those
                // that fail the listing check, so row t is the t-th listed type.
                for (int t = 0; t < listed; t++) {
                    int dt;
                    // skip to the next listed building type
                    while (true) {
                        dt = BuildPlanner.getUnitType(i);
                        if (BuildPlanner.isBuildable(dt, false)) {
                            break;
                        }
                        i++;
                    }
                    // This stricter check (second argument true) decides whether the listed type
                    // can be built now, not merely shown.
                    boolean isbuildable = BuildPlanner.isBuildable(dt, true);
                    if (t == selectedIndex) {
                        activeSlot = dt;
                        Main.logMessage("building index " + t);
                        // Level 17 uses its own rule below, with no gold check and no second tap.
                        // Every other level charges the cost from getCost.
                        if (GameState.currentLevel != 17) {
                            int sg = BuildPlanner.getCost(dt);
                            if (sg <= GameState.score && isbuildable) {
                                // first selection of some buildings shows a one-time hint
                                if (dt == 46 && (GameState.hintFlags & 0x2000) == 0) {
                                    GameState.hintFlags |= 0x2000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH9"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                } else if (dt == 36 && (GameState.hintFlags & 0x4000) == 0) {
                                    GameState.hintFlags |= 0x4000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH10"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                } else if (dt == 37 && (GameState.hintFlags & 0x8000) == 0) {
                                    GameState.hintFlags |= 0x8000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH11"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                } else if (dt == 38 && (GameState.hintFlags & 0x10000) == 0) {
                                    GameState.hintFlags |= 0x10000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH12"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                } else if (dt == 44 && (GameState.hintFlags & 0x20000) == 0) {
                                    GameState.hintFlags |= 0x20000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH13"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                } else if (dt == 43 && (GameState.hintFlags & 0x40000) == 0) {
                                    GameState.hintFlags |= 0x40000;
                                    Dialog.show(Text.get("sMessageTitle"), Text.get("messageSire") + " " + Text.get("sLH14"), 7, 0, true);
                                    selectedIndex_2 = -1;
                                }
                                // a second tap on the same line confirms
                                if (selectedIndex_2 < 1) {
                                    return 0;
                                }
                                selectedIndex_2 = -1;
                                Main.logMessage(" build sel" + t + " id" + dt);
                                activeSlot = dt;
                                return 245;
                            }
                            // For a type that cannot be built, the status names the reason. For
                            // the exclusive groups (36, 37, 38 and 43, 44, 46) a rival that is
                            // already built is reported before the hero level is checked.
                            if (!isbuildable) {
                                if (dt == 42) {
                                    statusText = Text.get("shortTxtBuildWizardGuild");
                                } else if (dt == 48) {
                                    statusText = Text.get("shortTxtBuildLibrary");
                                } else if (dt == 35) {
                                    statusText = Text.get("shortTxtBuildWizardGuild");
                                } else if (dt == 36) {
                                    if (GameState.cryptaBuilt != 0) {
                                        statusText = Text.get("shortCryptaAlreadyBuilt");
                                    } else if (GameState.krolmaBuilt != 0) {
                                        statusText = Text.get("shortKrolmaAlreadyBuilt");
                                    } else if (GameState.hero.level < 2) {
                                        statusText = Text.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (dt == 37) {
                                    if (GameState.agrellaBuilt != 0) {
                                        statusText = Text.get("shortAgrellaAlreadyBuilt");
                                    } else if (GameState.krolmaBuilt != 0) {
                                        statusText = Text.get("shortKrolmaAlreadyBuilt");
                                    } else if (GameState.hero.level < 2) {
                                        statusText = Text.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (dt == 38) {
                                    if (GameState.agrellaBuilt != 0) {
                                        statusText = Text.get("shortAgrellaAlreadyBuilt");
                                    } else if (GameState.cryptaBuilt != 0) {
                                        statusText = Text.get("shortCryptaAlreadyBuilt");
                                    } else if (GameState.hero.level < 2) {
                                        statusText = Text.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (dt == 43) {
                                    if (GameState.dwarfWindmillBuilt != 0) {
                                        statusText = Text.get("shortDwarfWndAlreadyBuilt");
                                    } else if (GameState.hovelBuilt != 0) {
                                        statusText = Text.get("shortHovelAlreadyBuilt");
                                    } else if (GameState.hero.level < 2) {
                                        statusText = Text.get("shortTxtBuildWizardGuild");
                                    }
                                } else if (dt == 44) {
                                    if (GameState.elfBungalowBuilt != 0) {
                                        statusText = Text.get("shortElfBngAlreadyBuilt");
                                    } else if (GameState.hovelBuilt != 0) {
                                        statusText = Text.get("shortHovelAlreadyBuilt");
                                    } else if (GameState.hero.level < 2) {
                                        statusText = Text.get("shortTxtBuildWizardGuild");
                                    } else if (GameState.dwarfWindmillState != 3) {
                                        statusText = Text.get("shortTxtBuildDwarfWindmill");
                                    }
                                } else if (dt == 46) {
                                    if (GameState.elfBungalowBuilt != 0) {
                                        statusText = Text.get("shortElfBngAlreadyBuilt");
                                    } else if (GameState.dwarfWindmillBuilt != 0) {
                                        statusText = Text.get("shortDwarfWndAlreadyBuilt");
                                    }
                                } else if (dt == 45) {
                                    statusText = Text.get("shortTxtBuildDwarfTower");
                                } else {
                                    statusText = "";
                                }
                                selectedIndex_2 = -1;
                            } else if (sg > GameState.score) {
                                selectedIndex_2 = -1;
                                statusText = Text.get("shortTxtNoGold") + " " + (sg - GameState.score) + " " + Text.get("shortTxtGold");
                            }
                            if (selectedIndex_2 < 1) {
                                return 0;
                            }
                            selectedIndex_2 = -1;
                        } else if (isbuildable && (dt == 33 && GameState.keyCount < 1 || dt == 35 && GameState.enemyCount < 1 && GameState.plot >= 12)) {
                            Main.logMessage(" build sel" + t + " id" + dt);
                            activeSlot = dt;
                            return 245;
                        }
                    }
                    // Step past the matched type so the search for the next row starts at the
                    // following index.
                    i++;
                }
            } else {
                selectedIndex = line;
            }
        }
        return 0;
    }

    /**
     * Sets up the building list layout and selection state, records two screen regions and
     * redraws. rowHeight, set here, is the divisor used when a tap is mapped to a row.
     */
    private static void initLayout2() {
        // Selection -1 means no row is chosen; activeSlot -1 means no building type is picked.
        mode = 7;
        lineIndex = 0;
        scrollOffset = 0;
        selectedIndex = -1;
        activeSlot = -1;
        // Row height comes from sprite 58. A height of 64 gives a gap of 64 >>> 3 = 8 and a
        // rowHeight of 72.
        armorIndex = Sprite.getHeight(58, 0);
        cellGap = armorIndex >>> 3;
        rowHeight = armorIndex + cellGap;
        listWidth = Sprite.getWidth(58, 0);
        // The list starts below sprite 59, since actionRectY is that sprite's height. actionRectH
        // is the rest of the screen height.
        actionRectH = screenHeight - Sprite.getHeight(59, 0);
        // Shift binds looser than subtraction, so this centres the list: screenWidth 480 and
        // listWidth 400 give offsetX + 40.
        listX = offsetX + (screenWidth - listWidth >> 1);
        actionRectY = Sprite.getHeight(59, 0);
        // Entries 2 and 3 of this rect size the first recorded region. The second region is placed
        // directly below it, at y = r[3].
        int r[] = Sprite.getRect2(53, 0);
        recordRegion(screenWidth, 0, r[2], r[3], 21, 47, 0, 0);
        int yy = 0 + r[3];
        recordRegion(screenWidth, yy, 0, 0, 20, 54, 0, 0);
        // offsetEntries and drawScreen run last, after every layout value they may read is set.
        offsetEntries();
        drawScreen(canvas);
    }

    // Handles drags and taps on the upgrade list of a market (type 41) or library (type 48);
    // returns 2 after a purchase, else 0.
    private static int selectSpell() {
        // Same drag scrolling as the building list.
        if (TouchInput.pressState != 0) {
            final int dy = TouchInput.pointerY - TouchInput.lastPointerY;
            if (dy != 0) {
                scrollOffset = dy + scrollOffset;
            }
        }
        if (TouchInput.tapState == 1 && TouchInput.pressState == 0) {
            Game.audio.play(5, 0);
            // Same row mapping as selectBuilding, but here a single tap buys with no confirm tap,
            // and statusText is not cleared.
            int line = (TouchInput.pointerY - actionRectY - scrollOffset) / rowHeight;
            selectedIndex = line;
            // Purchases need the low byte of the unit's state to be 7. Otherwise only
            // selectedIndex changes and the touch state is left as is.
            if (selectedIndex == line && (activeItem.state & 0xff) == 7) {
                TouchInput.pressState = 0;
                TouchInput.tapState = 0;
                TouchInput.holding = false;
                // Market rows 0 to 3 cost 200, 300, 750 and 1000 gold. When marketDiscount is
                // above 0, integer math gives 95 percent: 190, 285, 712 and 950.
                if (activeItem.type == 41 && (activeItem.state & 0xff) == 7) {
                    // A row is offered only while its flag bit on the unit is clear, and rows 2
                    // and 3 also need unit level 2 and 3. A row that fails these checks does
                    // nothing, and the method returns 0.
                    if (selectedIndex == 0 && !activeItem.hasFlag(256)) {
                        int price = 200;
                        if (GameState.marketDiscount > 0) {
                            price = 200 * 95 / 100;
                        }
                        if (GameState.score >= price) {
                            GameState.score -= price;
                            // Clears bits 8 to 15 of the state and writes 0x10 plus the row there,
                            // keeping the low byte. State 0x0007 becomes 0x1007 for row 0 and
                            // 0x1107 for row 1. Returning 2 reports a purchase.
                            activeItem.state = activeItem.state & ~0xff00 | 0x1000;
                            Main.logMessage("marketDayEnable");
                            return 2;
                        }
                        // Without enough gold the shortfall is shown; a price of 190 with 150 gold
                        // shows 40.
                        statusText = Text.get("shortTxtNoGold") + " " + (price - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 1 && !activeItem.hasFlag(2)) {
                        int price = 300;
                        if (GameState.marketDiscount > 0) {
                            price = 300 * 95 / 100;
                        }
                        if (GameState.score >= price) {
                            GameState.score -= price;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1100;
                            Main.logMessage("curePotionEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (price - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 2 && !activeItem.hasFlag(512) && activeItem.level >= 2) {
                        int price = 750;
                        if (GameState.marketDiscount > 0) {
                            price = 750 * 95 / 100;
                        }
                        if (GameState.score >= price) {
                            GameState.score -= price;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1200;
                            Main.logMessage("ringProtectionEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (price - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 3 && !activeItem.hasFlag(1024) && activeItem.level >= 3) {
                        int price = 1000;
                        if (GameState.marketDiscount > 0) {
                            price = 1000 * 95 / 100;
                        }
                        if (GameState.score >= price) {
                            GameState.score -= price;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1300;
                            Main.logMessage("amuletOfTeleportationEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (price - GameState.score) + " " + Text.get("shortTxtGold");
                    }
                } else if (activeItem.type == 48 && (activeItem.state & 0xff) == 7) {
                    if (selectedIndex == 0 && !activeItem.hasFlag(32)) {
                        if (GameState.score >= 450) {
                            GameState.score -= 450;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1000;
                            Main.logMessage("fireBlastEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (450 - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 1 && !activeItem.hasFlag(2048)) {
                        if (GameState.score >= 225) {
                            GameState.score -= 225;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1100;
                            Main.logMessage("magicResistEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (225 - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 2 && !activeItem.hasFlag(4096)) {
                        if (GameState.score >= 225) {
                            GameState.score -= 225;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1200;
                            Main.logMessage("teleportEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (225 - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 3 && !activeItem.hasFlag(8192) && activeItem.level >= 2) {
                        if (GameState.score >= 1350) {
                            GameState.score -= 1350;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1300;
                            Main.logMessage("meteoStormEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (1350 - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 4 && !activeItem.hasFlag(16384) && activeItem.level >= 2) {
                        if (GameState.score >= 450) {
                            GameState.score -= 450;
                            // Same state encoding as the market: row 4 writes 0x14 into bits 8 to
                            // 15.
                            activeItem.state = activeItem.state & ~0xff00 | 0x1400;
                            Main.logMessage("fireBallEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (450 - GameState.score) + " " + Text.get("shortTxtGold");
                    } else if (selectedIndex == 5 && !activeItem.hasFlag(32768) && activeItem.level >= 2) {
                        if (GameState.score >= 450) {
                            GameState.score -= 450;
                            activeItem.state = activeItem.state & ~0xff00 | 0x1500;
                            Main.logMessage("fireShieldEnable");
                            return 2;
                        }
                        statusText = Text.get("shortTxtNoGold") + " " + (450 - GameState.score) + " " + Text.get("shortTxtGold");
                    }
                }
            } else {
                selectedIndex = line;
            }
        }
        // Returns 0 when no tap finished, the unit is not in state 7, the row is unavailable, or
        // gold fell short.
        return 0;
    }
}
