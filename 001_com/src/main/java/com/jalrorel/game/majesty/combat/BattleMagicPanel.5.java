/*
 * Processes one touch update for a command panel tied to the unit or building in activeSlot and
 * returns a code to its caller. It first advances three sprites, then uses screenMode and the
 * slot's state to decide whether to return 2 at once, and shows a one-time introduction for some
 * building kinds. Last, it walks the first buttonCount rows of slotTable, hit-testing the pointer
 * against each row's box. A released tap on a row runs that row's action: spending or moving gold
 * in WorldMap.lives, queuing an order in the slot's state, targeting a spell or queuing a dialog.
 * Status messages travel through defaultText, and each row keeps its press or scroll state in
 * element 6 between calls.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;

/**
 * All panel state lives in static fields, so handleTap always works on one shared panel and
 * nothing belongs to an instance.
 */
public class BattleMagicPanel implements Updatable
{

    static int frameCount;
    static int panelHeight;
    static int panelTop;
    static int textHeight;
    static int titleY;
    /**
     * This sprite and the next two are advanced once per handleTap call.
     */
    static Sprite cornerSprite;
    static Sprite barEndSprite;
    static Sprite itemSheet;
    /**
     * Status line text; handleTap overwrites it for every scanned row with describeSkillSlot's
     * result, and with messages such as the gold shortfall line built from the shortTxtNoGold and
     * shortTxtGold texts.
     */
    public static String defaultText;
    /**
     * Together with gridTop, hitWidth and hitHeight, this forms the box hit-tested in modes 6 and
     * 7 before selectBuilding or handleSpellPurchase runs.
     */
    static int panelX;
    static int gridTop;
    static int hitWidth;
    static int hitHeight;
    static int scrollY;
    static int scrollRange;
    /**
     * Unit the panel acts on. It may be null; in the modes listed at the null check in handleTap
     * the call returns 2 before any button reads it.
     */
    static Unit activeSlot;
    static int rowHeight;
    static int columnWidth;
    static int iconWidth;
    static int iconHeight;
    static int titleHeight;
    static int footerHeight;
    private static int blinkTimer;
    private static Image bufferImage;
    private static Graphics bufferGraphics;
    private static int bufferWidth;
    private static int bufferHeight;
    /**
     * Compared by buttons 28 and 29, which switch it to 0 or 1 through setLayoutState unless it
     * already matches while awaitingConfirm is set.
     */
    static int layoutState;
    static int selectedRow;
    static int selectedColumn;
    private static int hintX;
    private static int hintY;
    private static String hintText;
    private static int hintWidth;
    private static int hintHeight;
    private static int lineCount;
    private static int lineHeight;
    private static int scrollStep;
    private static int scrollLimit;
    private static boolean hintVisible;
    private static int hintTimer;
    public static boolean paused = false;
    public static final byte[] altBytesA = {'t', 'r', 'o', 'l', 'l'};
    /**
     * Holds the last message produced by a spell button; a type 22 button copies it back into
     * defaultText.
     */
    private static String emptyLabel = "";
    private static String savedText = BattleMagicPanel.defaultText;
    /**
     * One int row per button. Elements 0 to 3 are the box passed to the hit test and element 4 is
     * the type that picks the switch case. Element 6 holds a press state (0, 1 or 2) or, for
     * scroll rows, a scroll offset that is zero or negative. Element 7 is the scrolled content
     * height.
     */
    static int[][] slotTable;
    /**
     * Number of leading rows of slotTable that handleTap scans; rows past it are ignored.
     */
    static int buttonCount;
    private static int cursorIndex;
    private static int cursorLimit;
    private static int columnCount;
    private static int rowCount;
    private static int visibleRows;
    static int itemCount;
    static int selectedIndex;
    /**
     * Selects which early exits and mode-specific actions handleTap applies; 0 makes it return 2
     * straight away.
     */
    static int screenMode;
    /**
     * Cleared, instead of calling setLayoutState, when button 28 or 29 is tapped while layoutState
     * already matches it.
     */
    static boolean awaitingConfirm;
    static Widget focusedWidget;
    static int previousMode;
    static Unit previousUnit;


    /**
     * Returns 2 when the panel should be dismissed and 0 when nothing happened or an in-panel
     * action ran. Types 3, 4 and 240 to 243 return their own type, mode 6 returns 245 when
     * selectBuilding reports 245, and button 50 returns -1 when it is refused on campaign level
     * 17. Actions that only break, such as the gold steps or the camera button, do not clear the
     * pointer flags, so later rows in the same scan see the same release.
     */
    static int handleTap()
    {
        // The sprites advance on every call, before any early return, so their animation keeps
        // running even on the call that closes the panel.
        BattleMagicPanel.cornerSprite.update();
        BattleMagicPanel.barEndSprite.update();
        BattleMagicPanel.itemSheet.update();

        int result;

        // Mode 0 skips everything else, including the button scan.
        if (BattleMagicPanel.screenMode == 0) {
            result = 2;
        } else {
            // A slot of unitType 3, owned by owner 1, whose low state byte is 12 closes only mode
            // 18. The low byte (state & 0xff) is compared against status values throughout, while
            // bits 8 to 15 (state & 0xff00) carry the queued order set by the hire and upgrade
            // buttons below.
            if (BattleMagicPanel.activeSlot != null &&
                    BattleMagicPanel.activeSlot.unitType == 3 &&
                    BattleMagicPanel.activeSlot.owner == 1 &&
                    (BattleMagicPanel.activeSlot.state & 0xff) == 12) {
                switch (BattleMagicPanel.screenMode) {
                    case 18:
                        return 2;
                    default:
                        break;
                }
            }
            // With no slot, or with the slot's low state byte at 6, the listed modes return 2.
            // Modes 5 and 11 are both in the list, so the state reads in the next condition, which
            // only happen in those two modes, never see a null slot.
            if (BattleMagicPanel.activeSlot == null || (BattleMagicPanel.activeSlot.state & 0xff) == 6) {
                switch (BattleMagicPanel.screenMode) {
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

            // Modes 5 and 11 go to the else branch when the slot's low state byte is 12 or 11.
            // Every other mode, and those two modes in any other state, takes this branch.
            if (BattleMagicPanel.screenMode != 5 && BattleMagicPanel.screenMode != 11
                    || (BattleMagicPanel.activeSlot.state & 0xff) != 12
                    && (BattleMagicPanel.activeSlot.state & 0xff) != 11) {

                // first visit of a building kind shows its introduction once
                if (BattleMagicPanel.screenMode == 5 && WorldMap.campaignLevel != 17) {
                    // Each kind owns one bit of WorldMap.shownHintFlags: 32→1, 33→2, 34→4 and so
                    // on up to 39→128, then 41→256, 43→512, 44→1024, 46→2048 and 48→4096. The
                    // popup shows only while its bit is clear, and the bit is set right after.
                    // Kinds outside this list show nothing, and the else-if chain shows at most
                    // one popup per call.
                    if (activeSlot.kind == 32 && (WorldMap.shownHintFlags & 1) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 1;
                    } else if (activeSlot.kind == 33
                            && (WorldMap.shownHintFlags & 2) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 2;
                    } else if (activeSlot.kind == 34
                            && (WorldMap.shownHintFlags & 4) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 4;
                    } else if (activeSlot.kind == 35
                            && (WorldMap.shownHintFlags & 8) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 8;
                    } else if (activeSlot.kind == 36
                            && (WorldMap.shownHintFlags & 16) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 16;
                    } else if (activeSlot.kind == 37
                            && (WorldMap.shownHintFlags & 32) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 32;
                    } else if (activeSlot.kind == 38
                            && (WorldMap.shownHintFlags & 64) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 64;
                    } else if (activeSlot.kind == 39
                            && (WorldMap.shownHintFlags & 128) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 128;
                    } else if (activeSlot.kind == 41
                            && (WorldMap.shownHintFlags & 256) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 256;
                    } else if (activeSlot.kind == 43
                            && (WorldMap.shownHintFlags & 512) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 512;
                    } else if (activeSlot.kind == 44
                            && (WorldMap.shownHintFlags & 1024) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 1024;
                    } else if (activeSlot.kind == 46
                            && (WorldMap.shownHintFlags & 2048) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 2048;
                    } else if (activeSlot.kind == 48
                            && (WorldMap.shownHintFlags & 4096) == 0) {
                        MenuScreen.showPopup(Text.get("sMessageTitle"),
                                BuildingRules.getIntroText(activeSlot.kind), 7, 0, true);
                        WorldMap.shownHintFlags |= 4096;
                    }
                }

                // In mode 11 the panels are rebuilt for the slot on every call unless its low
                // state byte is 14 or 17.
                if (BattleMagicPanel.screenMode == 11) {
                    if ((BattleMagicPanel.activeSlot.state & 0xff) != 14
                            && (BattleMagicPanel.activeSlot.state & 0xff) != 17) {
                        buildPanels(BattleMagicPanel.activeSlot);
                    }
                } else if (BattleMagicPanel.screenMode == 6) {
                    // Mode 6: a pointer inside the panelX/gridTop box calls selectBuilding, and a
                    // result of 245 is passed straight up. Any other result falls through to the
                    // button scan.
                    if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY, BattleMagicPanel.panelX,
                            BattleMagicPanel.gridTop, 1, 1,
                            BattleMagicPanel.hitWidth,
                            BattleMagicPanel.hitHeight) && selectBuilding() == 245) {
                        return 245;
                    }
                } else if (BattleMagicPanel.screenMode == 7
                        && Game.intersects(TouchInput.pointerX, TouchInput.pointerY, BattleMagicPanel.panelX,
                        BattleMagicPanel.gridTop, 1, 1,
                        BattleMagicPanel.hitWidth,
                        BattleMagicPanel.hitHeight) && handleSpellPurchase() == 2) {
                    // Mode 7: when the pointer is in the same box and handleSpellPurchase returns
                    // 2, the slot's dialog is opened and the call ends with 0 instead of the
                    // purchase code.
                    openDialog(BattleMagicPanel.activeSlot);
                    return 0;
                }

                // Mode 10 closes once the award target's rewardGold is -1, the value button 47 or
                // 55 writes when it settles an award held in awardTarget. Mode 9 closes when the
                // selected explore flag value is -1.
                if (BattleMagicPanel.screenMode == 10) {
                    if (WorldMap.awardTarget.rewardGold == -1) {
                        return 2;
                    }
                } else if (BattleMagicPanel.screenMode == 9
                        && WorldMap.flagValues[WorldMap.selectedIndex] == -1) {
                    return 2;
                }

                // A release (pointerReleased 1 or 2) clears the status line, except in modes 6, 7
                // and 14.
                if ((TouchInput.pointerReleased == 1 || TouchInput.pointerReleased == 2)
                        && BattleMagicPanel.screenMode != 6 && BattleMagicPanel.screenMode != 7
                        && BattleMagicPanel.screenMode != 14) {
                    BattleMagicPanel.defaultText = "";
                }

                // Rows are scanned in table order. A row whose action returns ends the scan, so
                // rows after it are not visited that call and keep their press state unchanged.
                for (int i = 0; i < BattleMagicPanel.buttonCount; i++) {
                    int[] btnRow = BattleMagicPanel.slotTable[i];
                    int btnType = btnRow[4];
                    // describeSkillSlot gives a skill row's name only for a tap on that row and
                    // the current status text otherwise, so a message set by an earlier row's case
                    // is kept.
                    BattleMagicPanel.defaultText = describeSkillSlot(btnRow);
                    switch (btnType) {
                        // Type 1 reopens the layout with an argument that depends on the current
                        // mode: 17 from mode 6, 16 from modes 13 and 14, and 12 from all others.
                        case 1:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                // A tap counts only when a release is flagged and the pointer is
                                // no longer down. While the pointer is held inside the box, the
                                // counter in element 6 climbs one step per call up to 2. Once the
                                // pointer is released or outside the box, it falls back toward 0
                                // one step per call.
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    if (BattleMagicPanel.screenMode == 6) {
                                        initLayout(BattleMagicPanel.activeSlot, 17);
                                    } else if (BattleMagicPanel.screenMode != 14
                                            && BattleMagicPanel.screenMode != 13) {
                                        initLayout(BattleMagicPanel.activeSlot, 12);
                                    } else {
                                        initLayout(BattleMagicPanel.activeSlot, 16);
                                    }
                                    // The sound plays after the layout switch, and return 0 ends
                                    // the scan.
                                    Game.audio.play(5, 0);
                                    return 0;
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] > 0) btnRow[6]--;
                                    break;
                                }
                                if (btnRow[6] < 2) btnRow[6]++;
                                break;
                            }
                            if (btnRow[6] > 0) btnRow[6]--;
                            break;
                        // Types 2, 21, 22 and 46 clear both pointer flags before acting, so no
                        // later row reacts to the same release. Type 46 starts research, 22 resets
                        // the active slot and restores the last spell message, 21 opens the slot's
                        // dialog, and 2 closes the panel with 2.
                        case 2:
                        case 21:
                        case 22:
                        case 46:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    Game.audio.play(5, 0);
                                    if (btnType == 46) {
                                        initResearch();
                                        return 0;
                                    }
                                    if (btnType == 22) {
                                        setActiveSlot(BattleMagicPanel.activeSlot);
                                        BattleMagicPanel.defaultText = BattleMagicPanel.emptyLabel;
                                        return 0;
                                    }
                                    if (btnType == 2) {
                                        // On campaign level 17, at tutorialStep 9 or 10
                                        // (tutorialStep - 1 of 8 or 9), closing an award screen in
                                        // mode 9 or 10 starts a hint.
                                        if (WorldMap.campaignLevel == 17
                                                && (WorldMap.tutorialStep - 1 == 8
                                                || WorldMap.tutorialStep - 1 == 9)
                                                && (BattleMagicPanel.screenMode == 10
                                                || BattleMagicPanel.screenMode == 9)) {
                                            WorldMap.startHint();
                                        }
                                        // An explore award left at 0 gold is deleted when mode 9
                                        // closes, not kept.
                                        if (BattleMagicPanel.screenMode == 9
                                                && WorldMap.flagValues[WorldMap.selectedIndex] == 0) {
                                            WorldMap.deleteExploreAward(WorldMap.selectedIndex);
                                        }
                                        return 2;
                                    }
                                    openDialog(BattleMagicPanel.activeSlot);
                                    return 0;
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] > 0) btnRow[6]--;
                                    break;
                                }
                                if (btnRow[6] < 2) btnRow[6]++;
                                break;
                            }
                            if (btnRow[6] > 0) btnRow[6]--;
                            break;
                        // Types 3 and 4 only report themselves: element 6 is 1 while the pointer
                        // is held inside the box and 0 otherwise, and a tap returns 3 or 4 for the
                        // caller to handle.
                        case 3:
                        case 4:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {

                                btnRow[6] = (TouchInput.pointerDown == 0) ? 0 : 1;

                                if (TouchInput.pointerDown == 0 && TouchInput.pointerReleased != 0) {
                                    Game.audio.play(5, 0);
                                    if (btnType == 3) {
                                        return 3;
                                    }
                                    if (btnType == 4) {
                                        return 4;
                                    }
                                }
                                break;
                            }
                            btnRow[6] = 0;
                            break;
                        // Type 5 points WorldMap.cameraTarget at the slot but neither returns nor
                        // clears the pointer flags, so later rows still see this release.
                        case 5:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    WorldMap.cameraTarget = BattleMagicPanel.activeSlot;
                                    Game.audio.play(5, 0);
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] > 0) btnRow[6]--;
                                    break;
                                }
                                if (btnRow[6] < 2) btnRow[6]++;
                                break;
                            }
                            if (btnRow[6] > 0) btnRow[6]--;
                            break;
                        // These types share one press model, with element 6 at 1 while held inside
                        // the box and 0 otherwise, and run their action from the inner switch on a
                        // tap. Actions that break keep the scan going; those that return end it.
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
                        case 243:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {

                                btnRow[6] = (TouchInput.pointerDown == 0) ? 0 : 1;

                                if (TouchInput.pointerDown == 0 && TouchInput.pointerReleased != 0) {

                                    // Types 240 and 242 play sound 3, types 241 and 243 play sound
                                    // 4, and every other type in this group plays sound 5.
                                    if (btnType == 242 || btnType == 243 || btnType == 240 || btnType == 241) {
                                        if (btnType == 242 || btnType == 240) {
                                            Game.audio.play(3, 0);
                                        } else if (btnType == 243 || btnType == 241) {
                                            Game.audio.play(4, 0);
                                        }
                                    } else {
                                        Game.audio.play(5, 0);
                                    }

                                    switch (btnType) {
                                        // Types 13, 14 and 15 lay out the panels for the slot with
                                        // index 0, 1 and 2, then end the call.
                                        case 13:
                                            layoutPanels(BattleMagicPanel.activeSlot, 0);
                                            return 0;
                                        case 14:
                                            layoutPanels(BattleMagicPanel.activeSlot, 1);
                                            return 0;
                                        case 15:
                                            layoutPanels(BattleMagicPanel.activeSlot, 2);
                                            return 0;
                                        case 28:
                                            // Tapping the layout button that is already active
                                            // while awaitingConfirm is set only clears the flag.
                                            // Otherwise the layout state is switched, to 0 for
                                            // type 28 and to 1 for type 29.
                                            if (layoutState == 0 && BattleMagicPanel.awaitingConfirm) {
                                                BattleMagicPanel.awaitingConfirm = false;
                                                break;
                                            }
                                            setLayoutState(0);
                                            break;
                                        case 29:
                                            if (layoutState == 1 && BattleMagicPanel.awaitingConfirm) {
                                                BattleMagicPanel.awaitingConfirm = false;
                                                break;
                                            }
                                            setLayoutState(1);
                                            break;
                                        case 43:
                                            // The pointer flags are cleared before research starts
                                            // so the new screen does not react to this release;
                                            // advanceTutorial(3) follows.
                                            TouchInput.pointerDown = 0;
                                            TouchInput.pointerReleased = 0;
                                            initResearch();
                                            WorldMap.advanceTutorial(3);
                                            return 0;
                                        case 47:
                                        case 55:
                                            // Awards live in one of two places: with
                                            // exploreAwardMode set, in
                                            // WorldMap.flagValues[selectedIndex]; otherwise in the
                                            // rewardGold of awardTarget, which is also an entry in
                                            // floorTiles. Type 47 returns the award's gold to
                                            // lives before removing it, and type 55 removes it
                                            // without a refund. For example, an award of 300 with
                                            // lives at 50 leaves lives at 350 after type 47.
                                            if (WorldMap.exploreAwardMode) {
                                                if (btnType == 47) {
                                                    WorldMap.lives += WorldMap.flagValues[WorldMap.selectedIndex];
                                                }
                                                WorldMap.deleteExploreAward(WorldMap.selectedIndex);
                                            } else {
                                                if (btnType == 47) {
                                                    WorldMap.lives += WorldMap.awardTarget.rewardGold;
                                                }
                                                WorldMap.awardTarget.rewardGold = -1;
                                                WorldMap.floorTiles.remove(WorldMap.awardTarget);
                                                WorldMap.awardTarget = null;
                                            }
                                            // Tracking is switched off and 2 is returned, so the
                                            // panel closes right after the award is settled.
                                            TouchInput.tracking = false;
                                            return 2;
                                        case 48:
                                            resetLayout();
                                            return 0;
                                        case 49:
                                            // Types 49 and 50 only queue a dialog (24 or 25)
                                            // through Game.pendingDialog and let the scan
                                            // continue.
                                            Game.pendingDialog = 24;
                                            break;
                                        case 50:
                                            if (WorldMap.campaignLevel == 17
                                                    && (WorldMap.tutorialStep < 9 || WorldMap.questCount >= 1)) {
                                                // On campaign level 17 the button is refused with -1
                                                // before tutorialStep 9, or once questCount reaches
                                                // 1; otherwise dialog 25 is queued.
                                                return -1;
                                            }
                                            Game.pendingDialog = 25;
                                            break;
                                        case 52:
                                            // Types 52 and 53 move gold between lives and the
                                            // award in steps of exactly 100, and only when the
                                            // giving side holds at least 100. With lives at 250
                                            // and an award of 0, two taps of 52 leave lives at 50
                                            // and the award at 200; a third tap does nothing.
                                            if (WorldMap.exploreAwardMode) {
                                                if (WorldMap.lives >= 100) {
                                                    WorldMap.flagValues[WorldMap.selectedIndex] += 100;
                                                    WorldMap.lives -= 100;
                                                }
                                                break;
                                            }
                                            if (WorldMap.lives >= 100) {
                                                WorldMap.awardTarget.rewardGold += 100;
                                                WorldMap.lives -= 100;
                                            }
                                            break;
                                        case 53:
                                            if (WorldMap.exploreAwardMode) {
                                                if (WorldMap.flagValues[WorldMap.selectedIndex] >= 100) {
                                                    WorldMap.flagValues[WorldMap.selectedIndex] -= 100;
                                                    WorldMap.lives += 100;
                                                }
                                                break;
                                            }
                                            if (WorldMap.awardTarget.rewardGold >= 100) {
                                                WorldMap.awardTarget.rewardGold -= 100;
                                                WorldMap.lives += 100;
                                            }
                                            break;
                                        case 54:
                                            if (WorldMap.exploreAwardMode) {
                                                selectAward(WorldMap.selectedIndex);
                                                setLayoutState(4);
                                            } else {
                                                // Type 54 selects the award for editing, with layout
                                                // state 4 for an explore award and 3 for
                                                // awardTarget, and ends the call.
                                                selectEntity((Entity) WorldMap.awardTarget);
                                                setLayoutState(3);
                                            }
                                            return 0;
                                        case 57:
                                            // This step does not take anything from lives;
                                            // reservedGold rises by 100 only while lives covers
                                            // the new total. With lives at 250 and reservedGold at
                                            // 100 it goes to 200, and a further tap would need
                                            // 300, so it stays.
                                            if (WorldMap.lives >= WorldMap.reservedGold + 100) {
                                                WorldMap.reservedGold += 100;
                                            }
                                            break;
                                        case 58:
                                            // Lowering needs at least 100 to remove, so
                                            // reservedGold never goes below 0 here; a value of 50
                                            // stays 50.
                                            if (WorldMap.reservedGold >= 100) {
                                                WorldMap.reservedGold -= 100;
                                            }
                                            break;
                                        case 60:
                                            // bonusGold follows the same rule as reservedGold: a
                                            // raise of 100 needs lives at least equal to the new
                                            // total, and a cut needs at least 100 to remove.
                                            if (WorldMap.lives >= WorldMap.bonusGold + 100) {
                                                WorldMap.bonusGold += 100;
                                            }
                                            break;
                                        case 61:
                                            if (WorldMap.bonusGold >= 100) {
                                                WorldMap.bonusGold -= 100;
                                            }
                                            break;
                                        case 62:
                                            // This is the same hint trigger as type 2. Afterwards
                                            // mode 10 plays sound 7, while mode 9 deletes a
                                            // zero-value explore award or plays sound 7 if the
                                            // award holds gold. The panel then closes with 2.
                                            if (WorldMap.campaignLevel == 17
                                                    && (WorldMap.tutorialStep - 1 == 8
                                                    || WorldMap.tutorialStep - 1 == 9)
                                                    && (BattleMagicPanel.screenMode == 10
                                                    || BattleMagicPanel.screenMode == 9)) {
                                                WorldMap.startHint();
                                            }
                                            if (BattleMagicPanel.screenMode == 10) {
                                                Game.audio.play(7, 0);
                                            } else if (BattleMagicPanel.screenMode == 9) {
                                                if (WorldMap.flagValues[WorldMap.selectedIndex] == 0) {
                                                    WorldMap.deleteExploreAward(WorldMap.selectedIndex);
                                                } else {
                                                    Game.audio.play(7, 0);
                                                }
                                            }
                                            return 2;
                                        case 80:
                                            // Types 80 and 83 only show the help line for
                                            // minDelivery or minCollecting.
                                            BattleMagicPanel.defaultText = Text.get("shortTxtMinDelivery");
                                            break;
                                        case 81:
                                            // minDelivery moves in steps of 25 and is clamped to
                                            // 0..1000. For example, 990 plus 25 gives 1015, which
                                            // is stored as 1000, and 10 minus 25 gives -15, which
                                            // is stored as 0.
                                            BattleMagicPanel.activeSlot.minDelivery += 25;
                                            if (BattleMagicPanel.activeSlot.minDelivery > 1000)
                                                BattleMagicPanel.activeSlot.minDelivery = 1000;
                                            BattleMagicPanel.defaultText = Text.get("shortTxtMinDelivery");
                                            break;
                                        case 82:
                                            BattleMagicPanel.activeSlot.minDelivery -= 25;
                                            if (BattleMagicPanel.activeSlot.minDelivery < 0)
                                                BattleMagicPanel.activeSlot.minDelivery = 0;
                                            BattleMagicPanel.defaultText = Text.get("shortTxtMinDelivery");
                                            break;
                                        case 83:
                                            BattleMagicPanel.defaultText =
                                                    Text.get("shortTxtMinCollecting");
                                            break;
                                        case 84:
                                            // minCollecting uses the same 25-step range of 0 to
                                            // 1000 as minDelivery.
                                            BattleMagicPanel.activeSlot.minCollecting += 25;
                                            if (BattleMagicPanel.activeSlot.minCollecting > 1000)
                                                BattleMagicPanel.activeSlot.minCollecting = 1000;
                                            BattleMagicPanel.defaultText =
                                                    Text.get("shortTxtMinCollecting");
                                            break;
                                        case 85:
                                            BattleMagicPanel.activeSlot.minCollecting -= 25;
                                            if (BattleMagicPanel.activeSlot.minCollecting < 0)
                                                BattleMagicPanel.activeSlot.minCollecting = 0;
                                            BattleMagicPanel.defaultText =
                                                    Text.get("shortTxtMinCollecting");
                                            break;
                                        case 240:
                                            // Types 240 to 243 are returned as they are; the
                                            // showMessage calls of type 17 below pass 240 and 241
                                            // as their button codes.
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
                            // Outside the box the press state drops straight to 0 rather than
                            // stepping down.
                            btnRow[6] = 0;
                            break;
                        // Types 16 to 18 act on a tap and then end the call with 0. Otherwise they
                        // use the same rising and falling press counter as type 1.
                        case 16:
                        case 17:
                        case 18:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);
                                    if (btnType == 18) {
                                        // The award-attack dialog is offered only for slots whose
                                        // kind is not 51, 52 or 53 and whose low state byte is not
                                        // 12, 6 or 11.
                                        if (BattleMagicPanel.activeSlot.kind != 51
                                                && BattleMagicPanel.activeSlot.kind != 52
                                                && BattleMagicPanel.activeSlot.kind != 53
                                                && (BattleMagicPanel.activeSlot.state & 0xff) != 12
                                                && (BattleMagicPanel.activeSlot.state & 0xff) != 6
                                                && (BattleMagicPanel.activeSlot.state & 0xff) != 11
                                                && (BattleMagicPanel.activeSlot.state & 0xff) != 1048576) {
                                            WorldMap.awardTarget = BattleMagicPanel.activeSlot;
                                            // The slot joins floorTiles only when find returns
                                            // null, so repeated taps add no duplicate entry.
                                            // exploreAwardMode is cleared so that the award
                                            // buttons work on awardTarget.rewardGold.
                                            if (WorldMap.floorTiles.find(WorldMap.awardTarget) == null)
                                                WorldMap.floorTiles.add(WorldMap.awardTarget);
                                            WorldMap.exploreAwardMode = false;
                                            prepareAwardDialog();
                                            // Dialog 22 is queued only after prepareAwardDialog
                                            // has run for the new target.
                                            Game.pendingDialog = 22;
                                            Main.logDebug("SET AWARD ATACK DIALOG SET... size: " +
                                                    WorldMap.floorTiles.size());
                                        }
                                    } else if (btnType == 16) {
                                        // On campaign level 17 the slot reset is held back until
                                        // tutorialStep passes 13.
                                        if (WorldMap.campaignLevel != 17 || WorldMap.tutorialStep > 13) {
                                            setActiveSlot(BattleMagicPanel.activeSlot);
                                        }
                                    } else if (btnType == 17 && WorldMap.player != null) {
                                        // Own unitType 1 slots, except templateId 53, get a
                                        // confirmation message with code 19, and own unitType 3
                                        // slots get one with code 18; both offer the button codes
                                        // 240 and 241. Slots of other owners or types get nothing,
                                        // and the branch is skipped entirely when WorldMap.player
                                        // is null.
                                        if (BattleMagicPanel.activeSlot.unitType == 1
                                                && BattleMagicPanel.activeSlot.owner == WorldMap.player.owner
                                                && BattleMagicPanel.activeSlot.templateId != 53) {
                                            showMessage(BuildingRules.getHeader(BattleMagicPanel.activeSlot.kind),
                                                    19,
                                                    Text.get("iQstDism"), 240, 241, false);
                                            Game.audio.play(5, 0);
                                        } else if (BattleMagicPanel.activeSlot.unitType == 3
                                                && BattleMagicPanel.activeSlot.owner == WorldMap.player.owner) {
                                            showMessage(BuildingRules.getHeader(BattleMagicPanel.activeSlot.kind),
                                                    18,
                                                    Text.get("iQstDstr"), 240, 241, false);
                                        }
                                    }
                                    return 0;
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] > 0) btnRow[6]--;
                                    break;
                                }
                                if (btnRow[6] < 2) btnRow[6]++;
                                break;
                            }
                            if (btnRow[6] > 0) btnRow[6]--;
                            break;
                        case 23: {
                            // drag scrolls the list, clamped to its content height
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])
                                    && TouchInput.pointerDown != 0) {
                                // The offset in element 6 moves by the pointer's vertical travel
                                // since the last frame and is kept between btnRow[3] - btnRow[7]
                                // and 0. For example, with a box 200 high, 500 of content, an
                                // offset of -40 and a 20 pixel upward drag, it becomes -60; the
                                // lowest allowed value is -300.
                                int tempBtnY = TouchInput.pointerY - TouchInput.lastPointerY + btnRow[6];
                                if (tempBtnY > 0) tempBtnY = 0;
                                if (tempBtnY < btnRow[3] - btnRow[7])
                                    tempBtnY = btnRow[3] - btnRow[7];
                                btnRow[6] = tempBtnY;
                            }
                            break;
                        }
                        case 27:
                            // Type 27 is skipped entirely for kind 33 while both recruitUnlocks
                            // and trainUnlocks are 0. Otherwise it falls into type 25 and shares
                            // its code, differing only in price and order value.
                            if (BattleMagicPanel.activeSlot.kind == 33 && WorldMap.recruitUnlocks == 0
                                    && WorldMap.trainUnlocks == 0) {
                                break;
                            }
                        case 25:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);
                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    btnRow[6] = 0;

                                    // The checks run in order: the global hero cap, then this
                                    // slot's hero limit, then the slot state. A hire needs a low
                                    // state byte of 7, 15, 16, 18 or 19 and no queued order in
                                    // bits 8 to 15; if the state does not qualify, the tap sets no
                                    // message.
                                    if (WorldMap.heroTotal >= WorldMap.heroCap) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtMaxHeroes");
                                    } else if (BattleMagicPanel.activeSlot.heroCount >=
                                            BattleMagicPanel.activeSlot.heroLimit) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtMaxGuildHeroes");
                                    } else if (((BattleMagicPanel.activeSlot.state & 0xff) == 7
                                            || (BattleMagicPanel.activeSlot.state & 0xff) == 16
                                            || (BattleMagicPanel.activeSlot.state & 0xff) == 15
                                            || (BattleMagicPanel.activeSlot.state & 0xff) == 19
                                            || (BattleMagicPanel.activeSlot.state & 0xff) == 18)
                                            && (BattleMagicPanel.activeSlot.state & 0xff00) == 0
                                            && BattleMagicPanel.activeSlot.heroCount <
                                            BattleMagicPanel.activeSlot.heroLimit) {
                                        int price;
                                        // Type 25 is priced by getBuildTime and type 27 by
                                        // getExtraCost. When gold suffices it is taken from lives
                                        // and the order bits become 256 for type 25 or 512 for
                                        // type 27, which makes the next tap fail the empty-order
                                        // test.
                                        if (btnType == 25) {
                                            price = BuildingRules.getBuildTime(BattleMagicPanel.activeSlot.kind);
                                        } else {
                                            price = BuildingRules.getExtraCost(BattleMagicPanel.activeSlot.kind);
                                        }
                                        if (WorldMap.lives >= price) {
                                            WorldMap.lives -= price;
                                            BattleMagicPanel.activeSlot.state =
                                                    BattleMagicPanel.activeSlot.state & ~0xff00 |
                                                            (btnType == 25 ? 256 : 512);
                                            if (BattleMagicPanel.activeSlot.kind == 33) {
                                                WorldMap.advanceTutorial(6);
                                            }
                                        } else {
                                            // The shortfall is shown as a number; for example, a
                                            // price of 300 with lives at 120 puts 180 between the
                                            // two text pieces.
                                            BattleMagicPanel.defaultText =
                                                    Text.get("shortTxtNoGold") +
                                                            " " + (price - WorldMap.lives) + " " +
                                                            Text.get("shortTxtGold");
                                        }
                                    }
                                }
                                // Element 6 here is only 0 or 1 for the press. It was set to 0 on
                                // the tap, so after a release it stays 0.
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                } else if (btnRow[6] == 0) {
                                    btnRow[6] = 1;
                                }
                            } else if (btnRow[6] > 0) {
                                btnRow[6] = 0;
                            }
                            break;
                        case 34: {
                            // The cost is read at index weaponLevel - 1, so weaponLevel must be at
                            // least 1 and within weaponUpgradeCost. While discountTurns is
                            // positive, the cost is cut by 5% with integer division rounding down:
                            // 1000 gives 950, and 333 gives 316.
                            int cost = weaponUpgradeCost[BattleMagicPanel.activeSlot.weaponLevel - 1];
                            if (WorldMap.discountTurns > 0) cost = cost * 95 / 100;

                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);

                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    btnRow[6] = 0;

                                    // The upgrade needs weaponLevel no higher than the slot level
                                    // and below 4, a low state byte of 7, no queued order and
                                    // enough gold. Otherwise the level-gap message wins when
                                    // weaponLevel exceeds level and level is below maxLevel, and
                                    // the gold shortfall shows only if that does not apply.
                                    if (BattleMagicPanel.activeSlot.weaponLevel <=
                                            BattleMagicPanel.activeSlot.level &&
                                            BattleMagicPanel.activeSlot.weaponLevel < 4 &&
                                            (BattleMagicPanel.activeSlot.state & 0xff) == 7 &&
                                            (BattleMagicPanel.activeSlot.state & 0xff00) == 0 && cost <= WorldMap.lives) {
                                        // queue the weapon upgrade order
                                        BattleMagicPanel.activeSlot.state =
                                                BattleMagicPanel.activeSlot.state & ~0xff00 | 0x300;
                                        WorldMap.lives -= cost;
                                    } else if (BattleMagicPanel.activeSlot.weaponLevel >
                                            BattleMagicPanel.activeSlot.level &&
                                            BattleMagicPanel.activeSlot.level <
                                                    BattleMagicPanel.activeSlot.maxLevel) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNeedUpgradeBsmith");
                                    } else if (cost > WorldMap.lives) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") +
                                                        " " + (cost - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                }

                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                } else if (btnRow[6] == 0) {
                                    btnRow[6] = 1;
                                }
                            } else if (btnRow[6] > 0) {
                                btnRow[6] = 0;
                            }
                            // This runs on every call, even with the pointer elsewhere. The row is
                            // forced to 2 unless weaponLevel is at most level, lives cover the
                            // cost, the low state byte is 7 and the order bits are not 1024.
                            if (BattleMagicPanel.activeSlot.weaponLevel <=
                                    BattleMagicPanel.activeSlot.level && WorldMap.lives >= cost &&
                                    (BattleMagicPanel.activeSlot.state & 0xff00) != 1024
                                    && (BattleMagicPanel.activeSlot.state & 0xff) == 7) {
                                break;
                            }
                            btnRow[6] = 2;
                            break;
                        }
                        // Mirrors type 34 for armor: the cost comes from
                        // armorUpgradeCost[armorLevel - 1] with the same 5% discount, and the
                        // order value is 0x400 (1024) instead of 0x300 (768).
                        case 35: {
                            int cost = armorUpgradeCost[BattleMagicPanel.activeSlot.armorLevel - 1];
                            if (WorldMap.discountTurns > 0) cost = cost * 95 / 100;

                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);

                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    btnRow[6] = 0;

                                    if (BattleMagicPanel.activeSlot.armorLevel <=
                                            BattleMagicPanel.activeSlot.level &&
                                            BattleMagicPanel.activeSlot.armorLevel < 4 &&
                                            (BattleMagicPanel.activeSlot.state & 0xff) == 7 &&
                                            (BattleMagicPanel.activeSlot.state & 0xff00) == 0 && cost <= WorldMap.lives) {
                                        // queue the armor upgrade order
                                        BattleMagicPanel.activeSlot.state =
                                                BattleMagicPanel.activeSlot.state & ~0xff00 | 0x400;
                                        WorldMap.lives -= cost;
                                        Main.logDebug("DIALOG: UPGRADE_ARMOR");
                                    } else if (BattleMagicPanel.activeSlot.armorLevel >
                                            BattleMagicPanel.activeSlot.level &&
                                            BattleMagicPanel.activeSlot.level <
                                                    BattleMagicPanel.activeSlot.maxLevel) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNeedUpgradeBsmith");
                                    } else if (cost > WorldMap.lives) {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") +
                                                        " " + (cost - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                }

                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                } else if (btnRow[6] == 0) {
                                    btnRow[6] = 1;
                                }
                            } else if (btnRow[6] > 0) {
                                btnRow[6] = 0;
                            }
                            // The same forced-2 rule as for weapons, here excluding order bits of
                            // 768.
                            if (BattleMagicPanel.activeSlot.armorLevel <=
                                    BattleMagicPanel.activeSlot.level && WorldMap.lives >= cost &&
                                    (BattleMagicPanel.activeSlot.state & 0xff00) != 768
                                    && (BattleMagicPanel.activeSlot.state & 0xff) == 7) {
                                break;
                            }
                            btnRow[6] = 2;
                            break;
                        }
                        case 37:
                            if (BattleMagicPanel.activeSlot.level == 1 &&
                                    BattleMagicPanel.activeSlot.hasFlag(256) &&
                                    BattleMagicPanel.activeSlot.hasFlag(2)
                                    || BattleMagicPanel.activeSlot.level == 2 &&
                                    BattleMagicPanel.activeSlot.hasFlag(512)
                                    || BattleMagicPanel.activeSlot.level == 3 &&
                                    BattleMagicPanel.activeSlot.hasFlag(1024)) {
                                btnRow[6] = 2;
                            }
                            // While the order bits hold a value from 4096 to 6400, the row is set
                            // to 2 and the hit test is skipped, so taps are ignored.
                            if ((BattleMagicPanel.activeSlot.state & 0xff00) >= 4096 &&
                                    (BattleMagicPanel.activeSlot.state & 0xff00) <= 6400) {
                                btnRow[6] = 2;
                                break;
                            }
                            // Outside that range, a 2 left from an earlier call or from the level
                            // test above is reset to 0 before the press logic runs.
                            if (btnRow[6] == 2) btnRow[6] = 0;
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);

                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    // beginUpgrade runs after the pointer flags are cleared, and
                                    // the call ends with 0.
                                    beginUpgrade();
                                    return 0;
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                    break;
                                }
                                if (btnRow[6] == 0) btnRow[6] = 1;
                                break;
                            }
                            btnRow[6] = 0;
                            break;
                        // Same structure as type 37, with its own flag sets for levels 1 and 2 and
                        // the same 4096 to 6400 lock on the order bits.
                        case 39:
                            if (BattleMagicPanel.activeSlot.level == 1 &&
                                    BattleMagicPanel.activeSlot.hasFlag(32) &&
                                    BattleMagicPanel.activeSlot.hasFlag(2048) &&
                                    BattleMagicPanel.activeSlot.hasFlag(4096)
                                    || BattleMagicPanel.activeSlot.level == 2 &&
                                    BattleMagicPanel.activeSlot.hasFlag(8192) &&
                                    BattleMagicPanel.activeSlot.hasFlag(16384) &&
                                    BattleMagicPanel.activeSlot.hasFlag(32768)) {
                                btnRow[6] = 2;
                            }
                            if ((BattleMagicPanel.activeSlot.state & 0xff00) >= 4096 &&
                                    (BattleMagicPanel.activeSlot.state & 0xff00) <= 6400) {
                                btnRow[6] = 2;
                                break;
                            }
                            if (btnRow[6] == 2) btnRow[6] = 0;
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                    Game.audio.play(5, 0);

                                    TouchInput.pointerDown = 0;
                                    TouchInput.pointerReleased = 0;
                                    beginUpgrade();
                                    return 0;
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                    break;
                                }
                                if (btnRow[6] == 0) btnRow[6] = 1;
                                break;
                            }
                            btnRow[6] = 0;
                            break;
                        // The row ignores the pointer altogether, press state aside, while the low
                        // four bits of state are all set (value 15).
                        case 42:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3]) &&
                                    (BattleMagicPanel.activeSlot.state & 0xf) != 15) {

                                // A tap is accepted only below maxLevel. The upgrade needs
                                // BuildingRules.isUnlocked and gold of at least getPrice. A locked
                                // slot shows BuildingRules.message instead, and an unlocked slot
                                // short of gold shows the shortfall.
                                if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0
                                        && BattleMagicPanel.activeSlot.level < BattleMagicPanel.activeSlot.maxLevel) {
                                    Game.audio.play(5, 0);
                                    int price = BuildingRules.getPrice(BattleMagicPanel.activeSlot);
                                    if (BuildingRules.isUnlocked(BattleMagicPanel.activeSlot)
                                            && price <= WorldMap.lives) {
                                        // A low state byte of 18 or 15 blocks the purchase.
                                        // Setting the low byte to 0x12, which is 18, makes every
                                        // further tap fail this test, so the price is charged
                                        // once. upgradeTime comes from getValueTable for the kind
                                        // and the current level.
                                        if ((BattleMagicPanel.activeSlot.state & 0xff) != 18
                                                && (BattleMagicPanel.activeSlot.state & 0xff) != 15) {
                                            WorldMap.lives -= BuildingRules.getPrice(BattleMagicPanel.activeSlot);

                                            TouchInput.pointerDown = 0;
                                            TouchInput.pointerReleased = 0;

                                            BattleMagicPanel.activeSlot.upgradeTime = BuildingRules.getValueTable(
                                                    BattleMagicPanel.activeSlot.kind,
                                                    BattleMagicPanel.activeSlot.level);
                                            BattleMagicPanel.activeSlot.state =
                                                    BattleMagicPanel.activeSlot.state & ~0xff | 0x12;
                                            TouchInput.tracking = false;

                                            // Upgrading kind 32 at tutorialStep 11 advances the
                                            // tutorial with 11.
                                            if (BattleMagicPanel.activeSlot.kind == 32 && WorldMap.tutorialStep == 11) {
                                                WorldMap.advanceTutorial(11);
                                            }
                                            return 0;
                                        }
                                    } else if (!BuildingRules.isUnlocked(BattleMagicPanel.activeSlot)) {
                                        BattleMagicPanel.defaultText = BuildingRules.message;
                                    } else {
                                        BattleMagicPanel.defaultText = Text.get("shortTxtNoGold") + " " +
                                                (price - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                }
                                if (TouchInput.pointerDown == 0) {
                                    if (btnRow[6] == 1) btnRow[6] = 0;
                                    break;
                                }
                                if (btnRow[6] == 0) btnRow[6] = 1;
                                break;
                            }
                            if (btnRow[6] > 0) btnRow[6] = 0;
                            break;
                        case 45:
                            // Type 45 only acts for slots with flag 256; without the flag the row
                            // is not touched at all, press state included.
                            if (BattleMagicPanel.activeSlot.hasFlag(256)) {
                                if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                        btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                    if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0) {
                                        Game.audio.play(5, 0);
                                        // An effectTimer of -1 starts the effect at 1200, and a
                                        // running timer makes the tap do nothing. The cost level ×
                                        // 30 × (level + 1) + 90 is added to spentGold, not taken
                                        // from lives, and doubled while doubleCostTurns is
                                        // positive: level 2 gives 2 × 30 × 3 + 90 = 270, or 540
                                        // doubled.
                                        if (BattleMagicPanel.activeSlot.effectTimer == -1) {
                                            BattleMagicPanel.activeSlot.effectTimer = 1200;

                                            int cost = BattleMagicPanel.activeSlot.level * 30 *
                                                    (BattleMagicPanel.activeSlot.level + 1) + 90;
                                            if (WorldMap.doubleCostTurns > 0) {
                                                cost <<= 1;
                                            }
                                            BattleMagicPanel.activeSlot.spentGold += cost;
                                        }
                                    }
                                    if (TouchInput.pointerDown == 0) {
                                        if (btnRow[6] == 1) btnRow[6] = 0;
                                        break;
                                    }
                                    if (btnRow[6] == 0) btnRow[6] = 1;
                                    break;
                                }
                                btnRow[6] = 0;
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
                            // For targeted spells, toSpellIndex maps the button type to the index
                            // used for spellCost, computeButtonState and castMagic. Unlike the
                            // buttons above, these rows keep no press state and act only on the
                            // releasing frame inside the box.
                            final int spell = toSpellIndex(btnType);
                            if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0 &&
                                    Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                            btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {

                                Game.audio.play(5, 0);
                                boolean isSimpleMage = false;
                                // A kind 85 slot with ability bit 0x1000 is passed to
                                // computeButtonState as the simple-mage case; bit 0 of the result
                                // must be set for the spell to be usable.
                                if (BattleMagicPanel.activeSlot != null && BattleMagicPanel.activeSlot.kind == 85 &&
                                        (BattleMagicPanel.activeSlot.abilityFlags & 0x1000) != 0) {
                                    isSimpleMage = true;
                                }

                                if ((computeButtonState(spell, isSimpleMage) & 1) != 0) {
                                    if (WorldMap.lives >= spellCost[spell]) {
                                        if (BattleMagicPanel.activeSlot != null) {
                                            // Only unitType 1, 2 or 4 slots are valid targets. Any
                                            // other type makes the tap do nothing beyond the sound
                                            // and the message bookkeeping below.
                                            if (BattleMagicPanel.activeSlot.unitType == 2
                                                    || BattleMagicPanel.activeSlot.unitType == 1
                                                    || BattleMagicPanel.activeSlot.unitType == 4) {
                                                // Dead targets are refused, except for types 66 and
                                                // 69, and the message is suppressed when the whole
                                                // state equals 10. The break leaves only the switch,
                                                // so the scan moves on and neither emptyLabel nor
                                                // selectedSpell is updated on this path.
                                                if (btnType != 69 && btnType != 66 &&
                                                        EnemyAnimations.isDeadTarget((Entity) BattleMagicPanel.activeSlot)) {
                                                    if (BattleMagicPanel.activeSlot.state != 10)
                                                        BattleMagicPanel.defaultText =
                                                                Text.get("shortTxtDeadGoal");
                                                    break;
                                                }
                                                TouchInput.pointerDown = 0;
                                                TouchInput.pointerReleased = 0;
                                                // Gold is taken and the use recorded only when
                                                // castMagic reports success, so a failed cast costs
                                                // nothing.
                                                if (WorldMap.castMagic(BattleMagicPanel.activeSlot,
                                                        null, spell)) {
                                                    WorldMap.lives -= spellCost[spell];
                                                    MenuScreen.recordSpellUse(spell, 1);
                                                }
                                            }
                                        } else {
                                            BattleMagicPanel.defaultText = Text.get("shortChooseGoal");
                                        }
                                    } else {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") + " " + (spellCost[spell]
                                                        - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                } else {
                                    BattleMagicPanel.defaultText =
                                            Text.get("shortTxtMagicUnavailable");
                                }
                                // The final message is kept in emptyLabel for type 22 to restore,
                                // and selectedSpell marks this spell as armed for the two-tap
                                // rows.
                                BattleMagicPanel.emptyLabel = BattleMagicPanel.defaultText;
                                WorldMap.selectedSpell = spell;
                            }
                            break;
                        }
                        // Type 70 works in two taps. On the first tap, when selectedSpell is
                        // another spell, the target marker goes on the tile under a point two
                        // thirds across the screen and the status asks for a dark area. On the
                        // second tap, with the spell already selected, the tile under the screen
                        // centre is chosen and dialog 27 is queued. No gold is taken in this
                        // method.
                        case 70: {
                            final int spell = toSpellIndex(btnType);
                            if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0 &&
                                    Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                            btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                Game.audio.play(5, 0);
                                if ((computeButtonState(spell, false) & 1) != 0) {
                                    if (WorldMap.lives >= spellCost[spell]) {
                                        TouchInput.pointerDown = 0;
                                        TouchInput.pointerReleased = 0;
                                        // Screen-to-tile conversion: with cx = width/2 + cameraX -
                                        // halfTileWidth and cy = height/2 + cameraY, buildX is (cx
                                        // + 2cy) / tileSize and buildY is (2cy - cx) / tileSize.
                                        // The + binds before <<, so all of cy is doubled. On a
                                        // 480×320 screen with the camera at 0, halfTileWidth 16
                                        // and tileSize 32, cx is 224 and cy is 160, giving tile
                                        // 17, 3.
                                        if (WorldMap.selectedSpell == spell) {
                                            // tile under the screen centre, kept inside the map
                                            WorldMap.buildX = ((Screen.width >> 1) + WorldMap.cameraX - WorldMap.halfTileWidth
                                                    + ((Screen.height >> 1) + WorldMap.cameraY << 1)) / WorldMap.tileSize;
                                            WorldMap.buildY = (((Screen.height >> 1) + WorldMap.cameraY << 1)
                                                    - ((Screen.width >> 1) + WorldMap.cameraX - WorldMap.halfTileWidth))
                                                    / WorldMap.tileSize;
                                            // Each loop steps its coordinate one unit at a time
                                            // into 0..mapWidth-1 or 0..mapHeight-1, which amounts
                                            // to clamping; a value of -5 takes five passes to
                                            // reach 0.
                                            while (WorldMap.buildX < 0) {
                                                WorldMap.buildX++;
                                            }
                                            while (WorldMap.buildY < 0) {
                                                WorldMap.buildY++;
                                            }
                                            while (WorldMap.buildX >= WorldMap.mapWidth) {
                                                WorldMap.buildX--;
                                            }
                                            while (WorldMap.buildY >= WorldMap.mapHeight) {
                                                WorldMap.buildY--;
                                            }
                                            // terrainHeights holds two entries per tile column:
                                            // index 2x gives the marker's x, offset by
                                            // halfTileWidth, and index 2x + 1 gives its y, both at
                                            // row buildY.
                                            WorldMap.hintTargetPosX = WorldMap.terrainHeights[WorldMap.buildX << 1][WorldMap.buildY]
                                                    + WorldMap.halfTileWidth;
                                            WorldMap.hintTargetPosY = WorldMap.terrainHeights[(WorldMap.buildX << 1) + 1][WorldMap.buildY];
                                            Game.pendingDialog = 27;
                                        } else {
                                            // The -1 values are overwritten right after by the
                                            // tile two thirds across the screen, clamped into the
                                            // map like the centre tile.
                                            WorldMap.hintTargetPosY = -1;
                                            WorldMap.hintTargetPosX = -1;
                                            WorldMap.buildY = -1;
                                            WorldMap.buildX = -1;
                                            BattleMagicPanel.defaultText = Text.get("shortTxtChooseDarkArea");
                                            // Same conversion as the centre case, but using two
                                            // thirds of the screen width instead of half.
                                            WorldMap.buildX = (Screen.width * 2 / 3 + WorldMap.cameraX - WorldMap.halfTileWidth
                                                    + ((Screen.height >> 1) + WorldMap.cameraY << 1)) / WorldMap.tileSize;
                                            WorldMap.buildY = (((Screen.height >> 1) + WorldMap.cameraY << 1)
                                                    - (Screen.width * 2 / 3 + WorldMap.cameraX - WorldMap.halfTileWidth))
                                                    / WorldMap.tileSize;
                                            while (WorldMap.buildX < 0) {
                                                WorldMap.buildX++;
                                            }
                                            while (WorldMap.buildY < 0) {
                                                WorldMap.buildY++;
                                            }
                                            while (WorldMap.buildX >= WorldMap.mapWidth) {
                                                WorldMap.buildX--;
                                            }
                                            while (WorldMap.buildY >= WorldMap.mapHeight) {
                                                WorldMap.buildY--;
                                            }
                                            WorldMap.hintTargetPosX = WorldMap.terrainHeights[WorldMap.buildX << 1][WorldMap.buildY]
                                                    + WorldMap.halfTileWidth;
                                            WorldMap.hintTargetPosY = WorldMap.terrainHeights[(WorldMap.buildX << 1) + 1][WorldMap.buildY];
                                        }
                                    } else {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") + " " + (spellCost[spell]
                                                        - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                } else {
                                    BattleMagicPanel.defaultText =
                                            Text.get("shortTxtMagicUnavailable");
                                }
                                BattleMagicPanel.emptyLabel = BattleMagicPanel.defaultText;
                                WorldMap.selectedSpell = spell;
                            }
                            break;
                        }
                        // Type 74 is an area spell. With a unitType 1, 2 or 4 slot and the spell
                        // already selected, it is cast at the slot's own tile; with no slot and
                        // the spell selected, it is cast at the marker placed by the previous tap.
                        // The cost is taken before applyEffectAt is called, not on a reported
                        // success as with the targeted spells.
                        case 74: {
                            final int spell = toSpellIndex(btnType);
                            if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0 &&
                                    Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                            btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                Game.audio.play(5, 0);

                                if ((computeButtonState(spell, false) & 1) != 0) {
                                    if (WorldMap.lives >= spellCost[spell]) {
                                        // With no slot the status asks for an area; the same
                                        // prompt is set again after a cast at the marker so the
                                        // next area can be picked.
                                        if (BattleMagicPanel.activeSlot == null) {
                                            BattleMagicPanel.defaultText =
                                                    Text.get("shortTxtChooseArea");
                                        }
                                        if (BattleMagicPanel.activeSlot != null &&
                                                (BattleMagicPanel.activeSlot.unitType == 2 ||
                                                        BattleMagicPanel.activeSlot.unitType == 1 ||
                                                        BattleMagicPanel.activeSlot.unitType == 4)) {
                                            TouchInput.pointerDown = 0;
                                            TouchInput.pointerReleased = 0;
                                            // Casting at the slot's tile needs the spell already
                                            // selected, so the first tap with a slot only arms it.
                                            if (WorldMap.selectedSpell == spell) {
                                                WorldMap.lives -= spellCost[spell];

                                                WorldMap.buildX = BattleMagicPanel.activeSlot.tileX;
                                                WorldMap.buildY = BattleMagicPanel.activeSlot.tileY;

                                                WorldMap.hintTargetPosX =
                                                        WorldMap.terrainHeights[WorldMap.buildX << 1][WorldMap.buildY] +
                                                                WorldMap.halfTileWidth;
                                                WorldMap.hintTargetPosY = WorldMap.terrainHeights[(WorldMap.buildX << 1) +
                                                        1][WorldMap.buildY];

                                                // applyEffectAt receives the marker's screen
                                                // position, its tile and the code 10.
                                                WorldMap.applyEffectAt(WorldMap.hintTargetPosX,
                                                        WorldMap.hintTargetPosY,
                                                        WorldMap.buildX, WorldMap.buildY, null, 10);
                                                MenuScreen.recordSpellUse(spell, 1);
                                            }
                                        } else if (BattleMagicPanel.activeSlot == null &&
                                                WorldMap.selectedSpell == spell) {
                                            TouchInput.pointerDown = 0;
                                            TouchInput.pointerReleased = 0;
                                            if (WorldMap.selectedSpell == spell) {
                                                WorldMap.lives -= spellCost[spell];

                                                WorldMap.applyEffectAt(WorldMap.hintTargetPosX,
                                                        WorldMap.hintTargetPosY,
                                                        WorldMap.buildX, WorldMap.buildY, null, 10);
                                                MenuScreen.recordSpellUse(spell, 1);
                                                BattleMagicPanel.defaultText =
                                                        Text.get("shortTxtChooseArea");
                                            }
                                        }
                                    } else {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") + " " + (spellCost[spell]
                                                        - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                } else {
                                    BattleMagicPanel.defaultText =
                                            Text.get("shortTxtMagicUnavailable");
                                }
                                // Whenever the spell was not yet selected, the marker is placed
                                // two thirds across the screen, ready for the next tap to cast
                                // there.
                                if (WorldMap.selectedSpell != spell) {
                                    WorldMap.buildX = (Screen.width * 2 / 3 + WorldMap.cameraX - WorldMap.halfTileWidth
                                            + ((Screen.height >> 1) + WorldMap.cameraY << 1)) / WorldMap.tileSize;
                                    WorldMap.buildY = (((Screen.height >> 1) + WorldMap.cameraY << 1)
                                            - (Screen.width * 2 / 3 + WorldMap.cameraX - WorldMap.halfTileWidth))
                                            / WorldMap.tileSize;
                                    while (WorldMap.buildX < 0) {
                                        WorldMap.buildX++;
                                    }
                                    while (WorldMap.buildY < 0) {
                                        WorldMap.buildY++;
                                    }
                                    while (WorldMap.buildX >= WorldMap.mapWidth) {
                                        WorldMap.buildX--;
                                    }
                                    while (WorldMap.buildY >= WorldMap.mapHeight) {
                                        WorldMap.buildY--;
                                    }
                                    WorldMap.hintTargetPosX = WorldMap.terrainHeights[WorldMap.buildX << 1][WorldMap.buildY]
                                            + WorldMap.halfTileWidth;
                                    WorldMap.hintTargetPosY = WorldMap.terrainHeights[(WorldMap.buildX << 1) + 1][WorldMap.buildY];
                                }
                                BattleMagicPanel.emptyLabel = BattleMagicPanel.defaultText;
                                WorldMap.selectedSpell = spell;
                            }
                            break;
                        }
                        // Type 75 checks, charges and casts spell index 11, with spellCost[11] and
                        // castMagic(…, 11), whatever toSpellIndex returns for the button.
                        case 75: {
                            final int spell = toSpellIndex(btnType);
                            if (TouchInput.pointerReleased != 0 && TouchInput.pointerDown == 0 &&
                                    Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                            btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])) {
                                Game.audio.play(5, 0);

                                // Unlike the other spell rows, the pointer flags are cleared
                                // before the availability check, so the release is consumed even
                                // when the spell is unavailable.
                                TouchInput.pointerDown = 0;
                                TouchInput.pointerReleased = 0;
                                if ((computeButtonState(spell, false) & 1) != 0) {
                                    if (WorldMap.lives >= spellCost[11]) {
                                        // A cast needs the spell already selected, so the first
                                        // tap only arms it with the shortUseSCharge prompt. A
                                        // second tap casts if castMagic succeeds and then clears
                                        // the status line.
                                        if (WorldMap.selectedSpell == spell
                                                && WorldMap.castMagic(BattleMagicPanel.activeSlot, null, 11)) {
                                            WorldMap.lives -= spellCost[11];
                                            BattleMagicPanel.defaultText = "";
                                            MenuScreen.recordSpellUse(11, 1);
                                        } else {
                                            BattleMagicPanel.defaultText = Text.get("shortUseSCharge");
                                        }
                                    } else {
                                        BattleMagicPanel.defaultText =
                                                Text.get("shortTxtNoGold") + " " + (spellCost[spell]
                                                        - WorldMap.lives) + " " + Text.get("shortTxtGold");
                                    }
                                } else if (WorldMap.chargeState < 3) {
                                    // When the spell is unusable, a chargeState below 3 reports it
                                    // as unavailable, and 3 or more as still working.
                                    BattleMagicPanel.defaultText =
                                            Text.get("shortTxtMagicUnavailable");
                                } else {
                                    BattleMagicPanel.defaultText =
                                            Text.get("shortTxtMagicStillWorking");
                                }
                                BattleMagicPanel.emptyLabel = BattleMagicPanel.defaultText;
                                WorldMap.selectedSpell = spell;
                            }
                            break;
                        }
                        // Types 108 to 110 scroll like type 23 but apply the lower bound before
                        // the upper. The offset is first raised to btnRow[3] - btnRow[7] if it is
                        // below that, then capped at 0. When the content is shorter than the box,
                        // that lower bound is positive and the cap wins, leaving 0.
                        case 108:
                        case 109:
                        case 110:
                            if (Game.intersects(TouchInput.pointerX, TouchInput.pointerY,
                                    btnRow[0], btnRow[1], 1, 1, btnRow[2], btnRow[3])
                                    && TouchInput.pointerDown != 0) {
                                btnRow[6] = TouchInput.pointerY - TouchInput.lastPointerY + btnRow[6];
                                if (btnRow[3] - btnRow[6] > btnRow[7])
                                    btnRow[6] = btnRow[3] - btnRow[7];
                                if (btnRow[6] > 0) btnRow[6] = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Reached when no row returned: any tap was either handled in place or hit
                // nothing.
                result = 0;
            } else {
                // No button rows are scanned on this path; the layout is rebuilt with argument 20
                // and 0 is returned.
                initLayout(BattleMagicPanel.activeSlot, 20);
                result = 0;
            }
        }
        return result;
    }
}
