/*
 * Turns key events into cursor movement for the game's screens. handleKeyEvent records held keys
 * and forwards the two soft keys to handleKey, which jumps or glides the cursor between
 * precomputed points in pathPoints. tick runs each frame: it asks checkAndSaveState whether the
 * screen, dialog or HUD state changed and, if so, rebuilds the point list through refreshTargets.
 * It then glides, scrolls or applies inertia according to that state and saves the state snapshot
 * last. All state is static and shared, so a build method must fill pathPoints and pointCount for
 * the current screen before handleKey or tick read them.
 */
package com.jalrorel.game.majesty;

/**
 * Every member is static, so one cursor state is shared by all callers.
 */
public class CursorController {
    // 0: free cursor with edge scrolling, 1: map scrolling, 2: focus on the hovered entity
    private static int cameraMode;
    /**
     * Used in states 13 and 28. A value of 0 means direction keys glide between points, and 1
     * means held keys scroll text. Key 8 presses toggle it in handleKey, and tick reads it.
     */
    private static int actionState;
    /**
     * Glide destination set by setMoveTarget. stepTowardTarget moves the cursor toward it, and the
     * camera-focus branch of handleKey looks up the sprite standing on it.
     */
    private static int targetX;
    private static int targetY;
    /**
     * True from a press until its release, as reported to handleKeyEvent.
     */
    public static boolean keyPressed;
    /**
     * handleKeyEvent forwards dpad-left events to handleKey under this same code, so handleKey
     * only ever tests keySoftLeft.
     */
    public static int keySoftLeft = -6;
    public static int keyDpadLeft = 21;
    /**
     * Dpad-right events are forwarded to handleKey as this code, so handleKey only tests
     * keySoftRight.
     */
    public static int keySoftRight = -7;
    public static int keyDpadRight = 22;
    /**
     * This key code sets key5Held in handleKeyEvent, alongside action 8 and code 53.
     */
    public static int keyFire = 23;
    /**
     * handleKeyEvent writes these flags on both press and release. decelerate reads the 4, 6, 2
     * and 8 flags every frame to grow or decay the speeds.
     */
    public static boolean key4Held = false;
    public static boolean key6Held = false;
    public static boolean key2Held = false;
    public static boolean key5Held = false;
    public static boolean key8Held = false;
    public static boolean key0Held = false;
    public static boolean key3Held = false;
    public static boolean key1Held = false;
    public static boolean key9Held = false;
    public static boolean key7Held = false;
    public static boolean keyStarHeld = false;
    public static boolean keyHashHeld = false;
    /**
     * Code of the most recent key event, whether press or release.
     */
    public static int lastKey = 0;
    /**
     * Key sequence that toggles cheatActivated when it is pressed in order with no other key
     * pressed in between; releases do not interrupt it.
     */
    public static int[] cheatCode = new int[]{52, 49, 51};
    /**
     * Number of cheatCode entries matched so far. It is reset to 0 by any mismatching press and
     * after a full match.
     */
    private static int cheatIndex = 0;
    public static boolean cheatActivated = false;
    /**
     * Candidate cursor positions stored as interleaved pairs, x at index 2i and y at 2i+1, so the
     * 400 slots hold 200 points. Each build method overwrites it from index 0.
     */
    private static int[] pathPoints = new int[400];
    /**
     * Number of valid pairs in pathPoints; moveToNearestPoint scans only this many.
     */
    private static int pointCount = 0;
    /**
     * Index into Dialogs.items of the element scrolled by held keys, or -1 for none.
     */
    private static int targetIndex = -1;
    private static int pendingIndex = -1;
    /**
     * Set by buildPointsFromMap when the dialog has an item with id 0, 1, 19 or 23 (A, B, C and D
     * in that order). handleKey uses them to send the soft keys straight to those items.
     */
    private static boolean hasTargetA = false;
    private static boolean hasTargetB = false;
    private static boolean hasTargetC = false;
    private static boolean hasTargetD = false;
    /**
     * Cursor position in screen pixels; it is handed to Main.gameCanvas on presses and hovers.
     */
    static int cursorX = 0;
    static int cursorY = 0;
    /**
     * Per-axis speeds built up by decelerate. velocityX and velocityY grow while keys 4 and 2 are
     * held and move toward smaller x and y; nudgeX and nudgeY grow with keys 6 and 8 and move
     * toward larger x and y. The net step on an axis is nudge minus velocity.
     */
    private static int velocityY = 0;
    private static int nudgeY = 0;
    private static int velocityX = 0;
    private static int nudgeX = 0;
    /**
     * Mirrors whether soft-left is down in state 20.
     */
    private static boolean touchHeld = false;
    /**
     * Entity the camera follows in cameraMode 2. findSpriteAt sets it, and every soft-left event
     * in state 20 clears it.
     */
    private static MapObject hoveredSprite = null;
    /**
     * Frames left in the camera's ease toward hoveredSprite. findSpriteAt sets it to 4, and tick
     * counts it down to -1.
     */
    private static int snapFrames = -1;
    /**
     * Frames left in the current glide: 3 right after setMoveTarget, and -1 when idle.
     */
    private static int moveFrames = -1;
    /**
     * True while keys in scene stages 6 and 7 move the selected HUD list row instead of hopping
     * between points.
     */
    private static boolean pathFollowing = false;
    /**
     * Snapshot of the UI state as it stood at the end of the last tick, compared field by field in
     * checkAndSaveState.
     */
    private static int lastCursorMode = -1;
    private static boolean lastScreenFlag = false;
    private static int lastScreenState = -1;
    private static int lastSubState = -1;
    private static int lastMenuState = -1;
    private static int lastSceneType = -1;
    private static Unit lastSprite = null;
    /**
     * Soft-left target in scene stages other than 6 and 7. buildPointsFromScene takes it from the
     * last item of type 2, 244, 22, 21 or 46, and it is kept across rebuilds that have no such
     * item.
     */
    private static int fallbackX = -1;
    private static int fallbackY = -1;
    private static int altX = -1;
    private static int altY = -1;
    /**
     * Centres of the scene items of types 4 and 3, or -1 when the last build found none.
     */
    private static int primaryX = 0;
    private static int primaryY = 0;
    private static int secondaryX = 0;
    private static int secondaryY = 0;
    /**
     * Set by handleKey when a key 8 event finds the cursor on the primary or secondary point. The
     * next buildPointsFromScene then puts the cursor back on that point.
     */
    private static boolean snapToPrimary = false;
    private static boolean snapToSecondary = false;
    /**
     * Set by every handleKey call, before any state check.
     */
    static boolean inputReceived = false;

    /**
     * Rebuilds pathPoints for the screen now showing and places the cursor; tick calls it only
     * when checkAndSaveState reports a change. An active dialog takes precedence over Fonts.state,
     * and only dialog sub-state 0 gets points.
     */
    static void refreshTargets() {
        if (Dialogs.active) {
            switch (Dialogs.subState) {
                case 0: {
                    CursorController.buildPointsFromMap();
                    // Cursor starts on the first point built.
                    cursorX = pathPoints[0];
                    cursorY = pathPoints[1];
                    break;
                }
            }
        } else {
            switch (Fonts.state) {
                case 13: {
                    // While the HUD drag value is nonzero, the menu keeps its old points.
                    if (Hud.drag != 0) break;
                    CursorController.setupMenuPoints();
                    break;
                }
                case 22: {
                    CursorController.buildPointsFromScene();
                    break;
                }
                case 28: {
                    CursorController.buildPadPoints();
                    // Minus binds tighter than shift, so this index is (pointCount - 1) * 2, the
                    // last pair, which buildPadPoints fills with the third bottom button. With 4
                    // slots pointCount is 7, so x is read from index 12.
                    cursorX = pathPoints[pointCount - 1 << 1];
                    cursorY = pathPoints[(pointCount - 1 << 1) + 1];
                    break;
                }
            }
        }
    }

    /**
     * Converts a screen position back to map coordinates and marks the first listed entity at
     * exactly that map position as hovered, starting a four-frame camera ease. Entities in phase 6
     * or 7 or in state 6 or 0x100000 are skipped. If nothing matches, hoveredSprite keeps its
     * previous value.
     */
    static void findSpriteAt(int screenX, int screenY) {
        // collectPoints stored mapX - cameraX2, so adding cameraX2 back gives an exact match as
        // long as the camera has not moved in between.
        int worldX = World.cameraX2 + screenX;
        int worldY = World.cameraY + screenY;
        for (ListNode node = World.activeList; node != null; node = node.getNext()) {
            MapObject entity = node.getItem();
            if (entity == null || entity.phase == 6 || entity.phase == 7 || entity.state == 6 || entity.state == 0x100000 || entity.mapX != worldX || entity.mapY != worldY) continue;
            hoveredSprite = entity;
            snapFrames = 4;
            break;
        }
    }

    /**
     * Entry point for raw key events. After notifying GameBootstrap and advancing the cheat
     * sequence, it records the event and then either forwards a soft key to handleKey or sets one
     * held flag. The checks run in order and return at the first match, so a key whose mapped
     * action matches an earlier branch never reaches a later one.
     */
    public static final void handleKeyEvent(int keyCode, boolean pressed, GameScreen keyMap) {
        GameBootstrap.onKeyEvent(keyCode, pressed);
        // Tracks the key sequence in cheatCode; completing it toggles cheatActivated
        if (pressed) {
            // A mismatch resets the count to 0 without retesting the key against the first entry,
            // so the sequence restarts from the next press. Repeating the first code, for example,
            // fails at index 1 and leaves the count at 0.
            if (cheatCode[cheatIndex] == keyCode) {
                ++cheatIndex;
                if (cheatIndex == cheatCode.length) {
                    cheatIndex = 0;
                    cheatActivated = !cheatActivated;
                }
            } else {
                cheatIndex = 0;
            }
        }
        if (pressed) {
            keyPressed = true;
        } else {
            keyPressed = false;
        }
        lastKey = keyCode;
        // Dpad left is handled exactly like soft-left: it also drives keyStarHeld, and handleKey
        // receives keySoftLeft either way.
        if (keyCode == keySoftLeft || keyCode == keyDpadLeft) {
            keyStarHeld = pressed;
            CursorController.handleKey(keySoftLeft, pressed);
            return;
        }
        if (keyCode == keySoftRight || keyCode == keyDpadRight) {
            keyHashHeld = pressed;
            CursorController.handleKey(keySoftRight, pressed);
            return;
        }
        // The GameScreen maps the code to an action, and each branch below accepts either that
        // action or a raw key code.
        int action = keyMap.mapKey(keyCode);
        if (action == 1 || keyCode == 50) {
            key2Held = pressed;
            return;
        }
        if (action == 2 || keyCode == 52) {
            key4Held = pressed;
            return;
        }
        if (action == 5 || keyCode == 54) {
            key6Held = pressed;
            return;
        }
        if (keyCode == 48) {
            key0Held = pressed;
            return;
        }
        if (action == 6 || keyCode == 56) {
            key8Held = pressed;
            return;
        }
        // The fire key, action 8 and code 53 all share key5Held.
        if (action == 8 || keyCode == 53 || keyCode == keyFire) {
            key5Held = pressed;
            return;
        }
        if (keyCode == 51) {
            key3Held = pressed;
            return;
        }
        if (keyCode == 49) {
            key1Held = pressed;
            return;
        }
        if (keyCode == 57) {
            key9Held = pressed;
            return;
        }
        if (keyCode == 55) {
            key7Held = pressed;
            return;
        }
        if (keyCode == 42) {
            keyStarHeld = pressed;
            return;
        }
        // Any other code is ignored beyond the keyPressed and lastKey updates above.
        if (keyCode != 35) return;
        keyHashHeld = pressed;
    }

    /**
     * Searches Dialogs.items for the first item whose column 4 equals elementId and moves the
     * cursor 70% of the way into its box, as a press or a hover. For an origin of 10, item x 40
     * and width 50, x is 10 + 40 + 35 = 85. Returns false, leaving the cursor where it was, when
     * no item matches.
     */
    public static boolean moveCursorToEntity(int elementId, boolean pressed) {
        int index = 0;
        while (index < Dialogs.itemCount) {
            if (Dialogs.items[index][4] != elementId) {
                ++index;
                continue;
            }
            int x = Dialogs.originX + Dialogs.items[index][0] + Dialogs.items[index][2] * 7 / 10;
            int y = Dialogs.originY + Dialogs.items[index][1] + Dialogs.items[index][3] * 7 / 10;
            GameSurfaceView.cursorVisible = true;
            // A press sets the cursor on the canvas and a release only hovers it, so the press and
            // the release of one key reach the canvas at the same point.
            if (pressed) {
                Main.gameCanvas.setCursor(x, y);
            } else {
                Main.gameCanvas.hoverCursor(x, y);
            }
            cursorX = x;
            cursorY = y;
            return true;
        }
        return false;
    }

    /**
     * Returns false when all seven watched fields match the last snapshot; otherwise it applies
     * the transition cursor moves and returns true. The snapshot is written only when save is
     * true. tick calls it unsaved at the start and saved at the end, so when the state still
     * differs at the end the transition moves run again before the snapshot is written.
     */
    private static boolean checkAndSaveState(boolean save) {
        if (Fonts.state == lastCursorMode && Dialogs.screenId == lastScreenState && Dialogs.active == lastScreenFlag && Dialogs.subState == lastSubState && Hud.drag == lastMenuState && Hud.stage == lastSceneType && Hud.currentEntity == lastSprite) {
            return false;
        }
        // Leaving state 13 or 11 for state 20 recentres the cursor; on a 240 by 320 screen it goes
        // to 120, 160.
        if ((lastCursorMode == 13 || lastCursorMode == 11) && Fonts.state == 20) {
            cursorX = Display.screenWidth >> 1;
            cursorY = Display.screenHeight >> 1;
        }
        // When a dialog closes over list stage 6 or 7, the cursor returns to the selected list
        // row, using the same row formula as handleKey.
        if ((Hud.stage == 6 || Hud.stage == 7) && lastScreenFlag && !Dialogs.active) {
            cursorX = Hud.listX + (Hud.itemWidth >> 1);
            cursorY = Hud.listY + Hud.dragDelta + Hud.iconPad + Hud.cellPitch * Hud.selectedIndex + (Hud.bottomLimit >> 1);
        }
        if (save) {
            lastCursorMode = Fonts.state;
            lastScreenState = Dialogs.screenId;
            lastScreenFlag = Dialogs.active;
            lastSubState = Dialogs.subState;
            lastMenuState = Hud.drag;
            lastSceneType = Hud.stage;
            lastSprite = Hud.currentEntity;
        }
        return true;
    }

    /**
     * Per-frame update. It rebuilds points on a state change, then glides, scrolls the held-key
     * target or applies inertia depending on the dialog and Fonts.state. It saves the state
     * snapshot last, so the next frame compares against this one.
     */
    static void tick() {
        if (CursorController.checkAndSaveState(false)) {
            CursorController.refreshTargets();
        }
        if (Dialogs.active && Dialogs.subState == 0) {
            // The dialog item marked by buildPointsFromMap scrolls by velocityY - nudgeY.
            // Horizontal speeds are zeroed so that only keys 2 and 8 count, and the cursor keeps
            // gliding toward its target in the same frame.
            if (targetIndex != -1) {
                CursorController.decelerate();
                velocityX = nudgeX = 0;
                Dialogs.scrollElement(velocityY - nudgeY, Dialogs.items[targetIndex]);
            }
            CursorController.stepTowardTarget();
        } else {
            switch (Fonts.state) {
                case 22: {
                    CursorController.stepTowardTarget();
                    break;
                }
                case 20:
                case 23: 
                case 24: 
                case 25: 
                case 26: 
                case 27: {
                    // Free and map-scroll modes, and state 23 in any mode, move by inertia. Mode 2
                    // instead keeps the camera on hoveredSprite.
                    if (cameraMode == 0 || cameraMode == 1 || Fonts.state == 23) {
                        CursorController.applyInertia();
                        break;
                    }
                    if (cameraMode != 2 || hoveredSprite == null) break;
                    // The focus is set to the sprite's offset from the screen centre.
                    World.focusX = hoveredSprite.mapX - World.cameraX2 - (Display.screenWidth >> 1);
                    World.focusY = hoveredSprite.mapY - World.cameraY - (Display.screenHeight >> 1);
                    if (snapFrames < 0) break;
                    // Eases in over five frames: snapFrames 4, 3, 2, 1 and 0 scale the offset by
                    // 0, 1/4, 2/4, 3/4 and 4/4, so an offset of 80 gives 0, 20, 40, 60 and 80.
                    // Once snapFrames reaches -1, the full offset is applied every frame.
                    World.focusX = World.focusX * (4 - snapFrames) / 4;
                    World.focusY = World.focusY * (4 - snapFrames) / 4;
                    --snapFrames;
                    break;
                }
                case 13: {
                    if (Hud.drag != 0) break;
                    if (actionState == 0) {
                        CursorController.stepTowardTarget();
                        break;
                    }
                    if (actionState != 1) break;
                    // In scroll mode only vertical keys apply, and the text that scrolls depends
                    // on which of the two menu points the cursor sits on.
                    CursorController.decelerate();
                    velocityX = nudgeX = 0;
                    if (cursorX == pathPoints[0] && cursorY == pathPoints[1]) {
                        // Subtracting the net step adds velocityY - nudgeY. The clamps keep
                        // descScroll between descHeight - descTextHeight and 0: a 100-pixel box
                        // over 250 pixels of text allows -150 to 0. The 0 clamp runs last, so text
                        // shorter than its box stays at 0.
                        Hud.descScroll -= -velocityY + nudgeY;
                        if (Hud.descHeight - Hud.descScroll > Hud.descTextHeight) {
                            Hud.descScroll = Hud.descHeight - Hud.descTextHeight;
                        }
                        if (Hud.descScroll > 0) {
                            Hud.descScroll = 0;
                        }
                        break;
                    }
                    if (cursorX == pathPoints[2] && cursorY == pathPoints[3]) {
                        // Same scroll and clamps for the help box, bounded by helpHeight and
                        // helpTextHeight.
                        Hud.helpScroll -= -velocityY + nudgeY;
                        if (Hud.helpHeight - Hud.helpScroll > Hud.helpTextHeight) {
                            Hud.helpScroll = Hud.helpHeight - Hud.helpTextHeight;
                        }
                        if (Hud.helpScroll > 0) {
                            Hud.helpScroll = 0;
                        }
                    }
                    break;
                }
                case 28: {
                    if (actionState == 0) {
                        CursorController.stepTowardTarget();
                        break;
                    }
                    if (actionState != 1) break;
                    CursorController.decelerate();
                    velocityX = nudgeX = 0;
                    // The scroll position moves by velocityY - nudgeY and is then passed to
                    // Dialogs.clamp with bounds 0 and the content height less the view height and
                    // the margin.
                    Dialogs.scrollPos -= -velocityY + nudgeY;
                    Dialogs.scrollPos = Dialogs.clamp(Dialogs.scrollPos, 0, Dialogs.contentHeight - Dialogs.viewHeight - Dialogs.scrollMargin);
                    break;
                }
            }
        }
        // Saving last means that a state change made during this frame's work is detected at the
        // top of the next tick.
        CursorController.checkAndSaveState(true);
    }

    /**
     * Starts a glide to (x, y) that stepTowardTarget completes over the following frames.
     */
    private static void setMoveTarget(int x, int y) {
        targetX = x;
        targetY = y;
        moveFrames = 3;
    }

    /**
     * Handles one logical key: soft-left, soft-right, key 48, key 8, or the direction codes 1, 6,
     * 2 and 5 that moveToNearestPoint understands. State 1 ignores every key.
     */
    public static void handleKey(int key, boolean pressed) {
        inputReceived = true;
        if (Fonts.state == 1) {
            return;
        }
        // Key 48 in state 20 jumps to the centre of the tray icon, and processing then continues
        // below.
        if (key == 48 && Fonts.state == 20) {
            cursorX = Hud.trayX + (Hud.trayIconWidth >> 1);
            cursorY = Hud.trayY + (Hud.trayIconHeight >> 1);
            GameSurfaceView.cursorVisible = true;
            if (pressed) {
                Main.gameCanvas.setCursor(cursorX, cursorY);
            } else {
                Main.gameCanvas.hoverCursor(cursorX, cursorY);
            }
        }
        // This test fails only for key 8 outside the listed cases. That key then presses or hovers
        // at the current cursor, unless a dialog is open in a sub-state other than 0. The listed
        // cases handle key 8 themselves.
        if (Fonts.state == 20 && cameraMode == 2 || Fonts.state == 11 && Dialogs.active && Dialogs.screenId == 25 || key != 8 || Fonts.state == 12 || Fonts.state == 13 || Fonts.state == 28) {
            if (Dialogs.active) {
                // Dialog sub-states other than 0 have no points, so keys are dropped.
                if (Dialogs.subState != 0) {
                    return;
                }
                // Dialogs that contain item 0 or 23 and also item 1 or 19 send soft-left and
                // soft-right to those items, preferring 0 and 1. Every key in such a dialog is
                // handled here.
                if ((hasTargetA || hasTargetD) && (hasTargetB || hasTargetC)) {
                    if (key == keySoftLeft) {
                        CursorController.moveCursorToEntity(hasTargetA ? 0 : 23, pressed);
                        return;
                    }
                    if (key == keySoftRight) {
                        CursorController.moveCursorToEntity(hasTargetB ? 1 : 19, pressed);
                        return;
                    }
                    if (key == 8) {
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                            return;
                        }
                        Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        return;
                    }
                    if (pressed) {
                        CursorController.moveToNearestPoint(key, pressed);
                    }
                    return;
                }
                // Other dialogs get per-screen shortcuts, and screens without one fall through to
                // the Fonts.state handling.
                switch (Dialogs.screenId) {
                    case 1: {
                        if (key == keySoftLeft) {
                            cursorX = Fonts.menuWidth >> 1;
                            // Minus binds tighter than shift, so y is (screenHeight - menuHeight)
                            // / 2; heights of 320 and 40 give 140.
                            cursorY = Display.screenHeight - Fonts.menuHeight >> 1;
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                return;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            return;
                        }
                        break;
                    }
                    case 25: {
                        // Dialog 25 maps soft-left or key 2 to the first point, soft-right or key
                        // 5 to the second, and key 8 to the third, using the pairs
                        // buildPointsFromMap left in pathPoints.
                        if (key == keySoftLeft || key == 2) {
                            cursorX = pathPoints[0];
                            cursorY = pathPoints[1];
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                return;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            return;
                        }
                        if (key == keySoftRight || key == 5) {
                            cursorX = pathPoints[2];
                            cursorY = pathPoints[3];
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                return;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            return;
                        }
                        if (key != 8) return;
                        cursorX = pathPoints[4];
                        cursorY = pathPoints[5];
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                            return;
                        }
                        Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        return;
                    }
                    default:
                        break;
                }
            }
            switch (Fonts.state) {
                case 11: 
                case 21: {
                    // Only presses move the cursor; releases in these states do nothing.
                    if (pressed) {
                        CursorController.moveToNearestPoint(key, pressed);
                    }
                    break;
                }
                case 12: {
                    if (Dialogs.active) {
                        // In dialogs 29 and 20 the cursor is held on the first point, and key 8
                        // presses or hovers there.
                        if (Dialogs.screenId != 29 && Dialogs.screenId != 20) break;
                        if (cursorX != pathPoints[0] || cursorY != pathPoints[1]) {
                            cursorX = pathPoints[0];
                            cursorY = pathPoints[1];
                        }
                        if (key != 8) break;
                        cursorX = pathPoints[0];
                        cursorY = pathPoints[1];
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        break;
                    }
                    // Rebuilding also puts the cursor on World.selectedIndex. A local copy of that
                    // index is stepped, and the field itself is not written here.
                    CursorController.buildPointsFromLayout();
                    int selected = World.selectedIndex;
                    // Keys 2 and 6 go to the node before World.selectedIndex and keys 5 and 1 to
                    // the node after it; at either end nothing moves. A press and its release both
                    // target the same node, because each call starts again from
                    // World.selectedIndex.
                    if (key == 2 || key == 6) {
                        if (selected > 0) {
                            cursorX = pathPoints[--selected << 1];
                            cursorY = pathPoints[(selected << 1) + 1];
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                break;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        }
                        break;
                    }
                    if (key == 5 || key == 1) {
                        if (selected < pointCount - 1) {
                            cursorX = pathPoints[++selected << 1];
                            cursorY = pathPoints[(selected << 1) + 1];
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                break;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        }
                        break;
                    }
                    if (key == 8) {
                        cursorX = pathPoints[selected << 1];
                        cursorY = pathPoints[(selected << 1) + 1];
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        break;
                    }
                    // Soft keys aim at the centres of the bottom-left and bottom-right icons,
                    // whose sizes come from World.leftIconBounds and World.iconBounds. cursorX and
                    // cursorY are left unchanged.
                    if (key == keySoftLeft) {
                        int iconX = World.leftIconBounds[0] >> 1;
                        int iconY = Display.screenHeight - (World.leftIconBounds[1] >> 1);
                        if (pressed) {
                            Main.gameCanvas.setCursor(iconX, iconY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(iconX, iconY);
                        break;
                    }
                    if (key == keySoftRight) {
                        int iconX = Display.screenWidth - (World.iconBounds[0] >> 1);
                        int iconY = Display.screenHeight - (World.iconBounds[1] >> 1);
                        if (pressed) {
                            Main.gameCanvas.setCursor(iconX, iconY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(iconX, iconY);
                    }
                    break;
                }
                case 13: {
                    // Menu keys are ignored while the HUD drag value is nonzero, matching
                    // setupMenuPoints.
                    if (Hud.drag != 0) break;
                    if (key == 8 && pressed) {
                        // Each key 8 press switches between gliding between points and scrolling,
                        // and tick acts on the result.
                        actionState = actionState == 0 ? 1 : 0;
                        break;
                    }
                    if (key == keySoftLeft) {
                        int iconX = World.leftIconBounds[0] >> 1;
                        int iconY = Display.screenHeight - (World.leftIconBounds[1] >> 1);
                        if (pressed) {
                            Main.gameCanvas.setCursor(iconX, iconY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(iconX, iconY);
                        break;
                    }
                    if (key == keySoftRight) {
                        int iconX = Display.screenWidth - (World.iconBounds[0] >> 1);
                        int iconY = Display.screenHeight - (World.iconBounds[1] >> 1);
                        if (pressed) {
                            Main.gameCanvas.setCursor(iconX, iconY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(iconX, iconY);
                        break;
                    }
                    // Direction keys hop between the two points only in mode 0. moveToNearestPoint
                    // is called for releases as well as presses.
                    if (actionState == 0) {
                        CursorController.moveToNearestPoint(key, pressed);
                    }
                    break;
                }
                case 20: {
                    if (Fonts.state != 20) break;
                    if (key == keySoftLeft) {
                        // Each soft-left press cycles the camera through modes 0, 1, 2 and back to
                        // 0. Both press and release drop the hovered sprite.
                        touchHeld = pressed;
                        if (pressed) {
                            ++cameraMode;
                            if (cameraMode > 2) {
                                cameraMode = 0;
                            }
                        }
                        hoveredSprite = null;
                    } else if (key == keySoftRight) {
                        cursorX = Hud.menuButtonX + (Hud.menuButtonWidth >> 1);
                        cursorY = Hud.menuButtonY + (Hud.menuButtonHeight >> 1);
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                        } else {
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        }
                    }
                    // In focus mode, a key 8 press on a hovered sprite opens its dialog and
                    // switches to state 22. Other presses hop to the nearest entity in the key's
                    // direction.
                    if (cameraMode != 2 || !pressed) break;
                    if (key == 8 && hoveredSprite != null) {
                        Hud.openDialog((Unit) hoveredSprite);
                        Fonts.state = 22;
                        break;
                    }
                    if (hoveredSprite != null) {
                        // The search starts from the hovered sprite's screen position rather than
                        // from the cursor, which is held at the screen centre in this mode.
                        cursorX = hoveredSprite.mapX - World.cameraX2;
                        cursorY = hoveredSprite.mapY - World.cameraY;
                    }
                    CursorController.collectPoints();
                    CursorController.moveToNearestPoint(key, pressed);
                    // The glide is cancelled, and findSpriteAt looks up the entity at the target
                    // moveToNearestPoint just set so the camera can follow it. If no entity
                    // qualified, targetX and targetY still hold the previous target.
                    moveFrames = -1;
                    CursorController.findSpriteAt(targetX, targetY);
                    break;
                }
                case 22: {
                    // Stages other than 6 and 7 move between scene points, and soft-left jumps to
                    // the fallback point.
                    if (Hud.stage != 6 && Hud.stage != 7) {
                        if (key == keySoftLeft) {
                            cursorX = fallbackX;
                            cursorY = fallbackY;
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                break;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            break;
                        }
                        if (pressed) {
                            CursorController.moveToNearestPoint(key, pressed);
                        }
                        break;
                    }
                    // In list mode, keys 1 and 6 move the selected row, key 5 leaves the list for
                    // the first scene point, and key 2 (further down) enters the list again.
                    if (pathFollowing) {
                        if (key == 5 && pressed) {
                            pathFollowing = false;
                            cursorX = pathPoints[0];
                            cursorY = pathPoints[1];
                            break;
                        }
                        if (key == 8) {
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                break;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            break;
                        }
                        int rowCount;
                        // The row count bounds the selection. Stage 6 counts how many of the 16
                        // menu entries can be built; stage 7 depends on entity type and
                        // speedFactor, so type 41 at speedFactor 3 gives 4 rows and type 48 at
                        // speedFactor 1 gives 3.
                        if (Hud.stage == 6) {
                            rowCount = 0;
                            for (int i = 0; i < 16; ++i) {
                                if (KingdomMenu.canBuild(KingdomMenu.mapMenuToType(i), false)) {
                                    ++rowCount;
                                }
                            }
                        } else if (Hud.stage == 7) {
                            if (Hud.currentEntity.type == 41) {
                                rowCount = Hud.currentEntity.speedFactor == 2 ? 3 : (Hud.currentEntity.speedFactor == 3 ? 4 : 2);
                            } else if (Hud.currentEntity.type == 48) {
                                rowCount = Hud.currentEntity.speedFactor == 1 ? 3 : 6;
                            } else {
                                rowCount = 0;
                            }
                        } else {
                            rowCount = 0;
                        }
                        // Moves one row and clamps the result to 0..rowCount-1, breaking before
                        // the cursor moves when a clamp applies. With 3 rows and row 2 selected,
                        // key 6 makes it 3, which is clamped back to 2.
                        if ((key == 1 && Hud.selectedIndex >= 0 || key == 6 && Hud.selectedIndex < rowCount) && pressed) {
                            if (key == 1) {
                                --Hud.selectedIndex;
                                Hud.selectionTimer = 0;
                            }
                            if (key == 6) {
                                ++Hud.selectedIndex;
                                Hud.selectionTimer = 0;
                            }
                            if (Hud.selectedIndex < 0) {
                                Hud.selectedIndex = 0;
                                Hud.selectionTimer = 0;
                                break;
                            }
                            if (Hud.selectedIndex >= rowCount) {
                                Hud.selectedIndex = rowCount - 1;
                                Hud.selectionTimer = 0;
                                break;
                            }
                            cursorX = Hud.listX + (Hud.itemWidth >> 1);
                            cursorY = Hud.listY + Hud.dragDelta + Hud.iconPad + Hud.cellPitch * Hud.selectedIndex + (Hud.bottomLimit >> 1);
                            // Scroll the list so the selected row stays visible
                            if (cursorY > Hud.listY + Hud.iconPad + (Hud.footerY >> 1) && Hud.footerY - Hud.dragDelta < rowCount * Hud.cellPitch) {
                                // Shifts the list by one row's pitch per key press, and cursorY is
                                // recomputed with the new offset.
                                Hud.dragDelta -= Hud.cellPitch;
                                cursorY = Hud.listY + Hud.dragDelta + Hud.iconPad + Hud.cellPitch * Hud.selectedIndex + (Hud.bottomLimit >> 1);
                            }
                            // Mirror case: a row above the middle scrolls the list back down, but
                            // never past a dragDelta of 0.
                            if (cursorY < Hud.listY + Hud.iconPad + (Hud.footerY >> 1) && Hud.dragDelta < 0) {
                                Hud.dragDelta += Hud.cellPitch;
                                cursorY = Hud.listY + Hud.dragDelta + Hud.iconPad + Hud.cellPitch * Hud.selectedIndex + (Hud.bottomLimit >> 1);
                            }
                        }
                        break;
                    }
                    if (key == 2 && pressed) {
                        pathFollowing = true;
                        cursorX = Hud.listX + (Hud.itemWidth >> 1);
                        cursorY = Hud.listY + Hud.dragDelta + Hud.iconPad + Hud.cellPitch * Hud.selectedIndex + (Hud.bottomLimit >> 1);
                        break;
                    }
                    if (pressed) {
                        CursorController.moveToNearestPoint(key, pressed);
                    }
                    break;
                }
                case 23: 
                case 24: 
                case 25: 
                case 27: {
                    if (key == keySoftRight) {
                        // Soft-right and soft-left jump to two fixed HUD positions built from Hud
                        // fields; other keys do nothing in these states.
                        cursorX = Hud.buyCount + (Hud.hintWidth >> 1);
                        cursorY = Hud.timerFrames + (Hud.bannerOffset >> 1);
                        GameSurfaceView.cursorVisible = true;
                        if (pressed) {
                            Main.gameCanvas.setCursor(cursorX, cursorY);
                            break;
                        }
                        Main.gameCanvas.hoverCursor(cursorX, cursorY);
                        break;
                    }
                    if (key != keySoftLeft) break;
                    cursorX = Hud.rowX + (Hud.lineCount >> 1);
                    cursorY = Hud.footerOriginY + (Hud.textLineHeight >> 1);
                    GameSurfaceView.cursorVisible = true;
                    if (pressed) {
                        Main.gameCanvas.setCursor(cursorX, cursorY);
                        break;
                    }
                    Main.gameCanvas.hoverCursor(cursorX, cursorY);
                    break;
                }
                case 28: {
                    if (actionState == 0) {
                        if (key == 8) {
                            // A key 8 press on the last pad point enters scroll mode; anywhere
                            // else, key 8 presses or hovers at the cursor.
                            if (pressed && cursorX == pathPoints[pointCount - 1 << 1] && cursorY == pathPoints[(pointCount - 1 << 1) + 1]) {
                                actionState = 1;
                                break;
                            }
                            GameSurfaceView.cursorVisible = true;
                            if (pressed) {
                                Main.gameCanvas.setCursor(cursorX, cursorY);
                                break;
                            }
                            Main.gameCanvas.hoverCursor(cursorX, cursorY);
                            break;
                        }
                        if (pressed) {
                            CursorController.moveToNearestPoint(key, pressed);
                        }
                        break;
                    }
                    // In scroll mode, only a key 8 press returns to point mode.
                    if (actionState == 1 && pressed && key == 8) {
                        actionState = 0;
                    }
                    break;
                }
                default:
                    break;
            }
        } else if (!Dialogs.active || Dialogs.subState == 0) {
            GameSurfaceView.cursorVisible = true;
            if (pressed) {
                Main.gameCanvas.setCursor(cursorX, cursorY);
            } else {
                Main.gameCanvas.hoverCursor(cursorX, cursorY);
            }
            // Remembers whether this key 8 event hit the primary or secondary scene point, so
            // buildPointsFromScene can restore it after a rebuild.
            snapToPrimary = cursorX == primaryX && cursorY == primaryY;
            snapToSecondary = cursorX == secondaryX && cursorY == secondaryY;
        }
    }

    /**
     * Fills pathPoints with the screen positions of active map entities, in list order. It skips
     * phases 6 and 7, states 6, 10 and 0x100000, and entities whose tile lacks bit 1 in
     * World.tileFlags. Positions are camera-relative, so they compare directly with cursorX and
     * cursorY.
     */
    static void collectPoints() {
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        ListNode node = World.activeList;
        while (node != null) {
            MapObject entity = node.getItem();
            if (entity != null && entity.phase != 6 && entity.phase != 7 && entity.state != 6 && entity.state != 0x100000 && entity.state != 10 && (World.tileFlags[entity.tileX][entity.tileY] & 1) != 0) {
                CursorController.pathPoints[pointCount << 1] = entity.mapX - World.cameraX2;
                CursorController.pathPoints[(pointCount << 1) + 1] = entity.mapY - World.cameraY;
                ++pointCount;
            }
            node = node.getNext();
        }
    }

    /**
     * Picks the closest point in the given direction and starts a glide to it. Code 1 accepts
     * points above, 6 below, 2 to the left and 5 to the right, each within 45 degrees either side
     * of the axis. Other codes accept nothing, and with no candidate the cursor does not move.
     */
    private static void moveToNearestPoint(int direction, boolean pressed) {
        int bestDistance = 0;
        int bestY = 0;
        int bestX = 0;
        for (int index = 0; index < pointCount; ++index) {
            int pointX = CursorController.pathPoints[index << 1];
            int pointY = CursorController.pathPoints[(index << 1) + 1];
            int dx = pointX - cursorX;
            int dy = pointY - cursorY;
            // Only points lying within the cone of the pressed direction qualify
            if (direction == 1 && dy < 0 && Math.abs(dx) < -dy || direction == 6 && dy > 0 && Math.abs(dx) < dy
                    || direction == 2 && dx < 0 && Math.abs(dy) < -dx || direction == 5 && dx > 0 && Math.abs(dy) < dx) {
                // Squared distance avoids a square root. The start value 0 doubles as "none
                // found", because a qualifying point always has a nonzero offset on its main axis.
                // For a cursor at (100, 100), point (110, 60) and code 1: dx is 10 and dy is -40,
                // and since 10 < 40 the point qualifies at distance 1700.
                int distance = dx * dx + dy * dy;
                if (distance < bestDistance || bestDistance == 0) {
                    bestDistance = distance;
                    bestY = pointY;
                    bestX = pointX;
                }
            }
        }
        if (bestDistance != 0) {
            CursorController.setMoveTarget(bestX, bestY);
        }
    }

    /**
     * Builds the two points of state 13 at the bottom-right corners of the description and help
     * boxes, offset by Hud.scrollMin; nothing is built while the HUD drag value is nonzero. The
     * cursor resets to the first point, with the glide cancelled and mode 0, only when it shares
     * neither coordinate with either point.
     */
    static void setupMenuPoints() {
        if (Hud.drag != 0) {
            return;
        }
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        CursorController.pathPoints[pointCount << 1] = Hud.descX + Hud.descWidth;
        CursorController.pathPoints[(pointCount << 1) + 1] = Hud.scrollMin + Hud.descOffsetY + Hud.descHeight;
        ++pointCount;
        CursorController.pathPoints[pointCount << 1] = Hud.helpX + Hud.helpWidth;
        CursorController.pathPoints[(pointCount << 1) + 1] = Hud.scrollMin + Hud.helpOffsetY + Hud.helpHeight;
        ++pointCount;
        if (cursorX != pathPoints[0] && cursorY != pathPoints[1] && cursorX != pathPoints[2] && cursorY != pathPoints[3]) {
            cursorX = pathPoints[0];
            cursorY = pathPoints[1];
            moveFrames = -1;
            actionState = 0;
        }
    }

    /**
     * Turns each node's x, y, width, height quadruple in World.nodeCoords into a point 70% across
     * and down, then places the cursor on World.selectedIndex. A node at 20, 30 of size 40 by 10
     * gives the point 48, 37.
     */
    static void buildPointsFromLayout() {
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        for (int i = 0; i < Fonts.nodeCount; ++i) {
            int base = i << 2;
            CursorController.pathPoints[pointCount << 1] = World.nodeCoords[base] + World.nodeCoords[base + 2] * 7 / 10;
            CursorController.pathPoints[(pointCount << 1) + 1] = World.nodeCoords[base + 1] + World.nodeCoords[base + 3] * 7 / 10;
            ++pointCount;
        }
        cursorX = CursorController.pathPoints[World.selectedIndex << 1];
        cursorY = CursorController.pathPoints[(World.selectedIndex << 1) + 1];
    }

    /**
     * Builds one point 70% into each slot of Dialogs.slotPositions, followed by three bottom-row
     * button points: half a button from the left edge, 70% into the rightmost button, and half a
     * button into the second button from the right. onExistingPoint starts from cameraMode == -1
     * and is ANDed with a match against every point. The cursor moves to the first slot only if it
     * stays true.
     */
    static void buildPadPoints() {
        boolean onExistingPoint = cameraMode == -1;
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        // slotPositions holds x, y pairs, so half its length is the slot count.
        int slotCount = Dialogs.slotPositions.length >> 1;
        for (int i = 0; i < slotCount; ++i) {
            CursorController.pathPoints[pointCount << 1] = Dialogs.slotPositions[i << 1] + Dialogs.slotSize * 7 / 10;
            CursorController.pathPoints[(pointCount << 1) + 1] = Dialogs.slotPositions[(i << 1) + 1] + Dialogs.slotSize * 7 / 10;
            onExistingPoint &= cursorX == pathPoints[pointCount << 1] && cursorY == pathPoints[(pointCount << 1) + 1];
            ++pointCount;
        }
        CursorController.pathPoints[pointCount << 1] = Dialogs.buttonWidth * 5 / 10;
        CursorController.pathPoints[(pointCount << 1) + 1] = Display.screenHeight - Dialogs.buttonHeight + Dialogs.buttonHeight * 7 / 10;
        onExistingPoint &= cursorX == pathPoints[pointCount << 1] && cursorY == pathPoints[(pointCount << 1) + 1];
        ++pointCount;
        CursorController.pathPoints[pointCount << 1] = Display.screenWidth - Dialogs.buttonWidth + Dialogs.buttonWidth * 7 / 10;
        CursorController.pathPoints[(pointCount << 1) + 1] = Display.screenHeight - Dialogs.buttonHeight + Dialogs.buttonHeight * 7 / 10;
        onExistingPoint &= cursorX == pathPoints[pointCount << 1] && cursorY == pathPoints[(pointCount << 1) + 1];
        ++pointCount;
        CursorController.pathPoints[pointCount << 1] = Display.screenWidth - (Dialogs.buttonWidth << 1) + Dialogs.buttonWidth * 5 / 10;
        CursorController.pathPoints[(pointCount << 1) + 1] = Display.screenHeight - Dialogs.buttonHeight + Dialogs.buttonHeight * 7 / 10;
        onExistingPoint &= cursorX == pathPoints[pointCount << 1] && cursorY == pathPoints[(pointCount << 1) + 1];
        ++pointCount;
        if (onExistingPoint) {
            cursorX = pathPoints[0];
            cursorY = pathPoints[1];
        }
    }

    /**
     * Rebuilds points from dialog items. Column 4 is read as an id, columns 5 and 6 as flags, and
     * columns 0 to 3 as x, y, width and height. Items whose column 5 is not 1 become points 70%
     * into their box, offset by the dialog origin. Items with 1 in both column 5 and column 6
     * become the scroll target instead, and the last such item wins.
     */
    static void buildPointsFromMap() {
        int[][] elements = Dialogs.items;
        int elementCount = Dialogs.itemCount;
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        hasTargetA = false;
        hasTargetB = false;
        hasTargetC = false;
        hasTargetD = false;
        for (int i = 0; i < elementCount; ++i) {
            int[] element = elements[i];
            if (element[4] == 0) {
                hasTargetA = true;
            }
            if (element[4] == 1) {
                hasTargetB = true;
            }
            if (element[4] == 19) {
                hasTargetC = true;
            }
            if (element[4] == 23) {
                hasTargetD = true;
            }
            if (element[5] != 1) {
                CursorController.pathPoints[pointCount << 1] = Dialogs.originX + element[0] + element[2] * 7 / 10;
                CursorController.pathPoints[(pointCount << 1) + 1] = Dialogs.originY + element[1] + element[3] * 7 / 10;
                ++pointCount;
                continue;
            }
            if (element[6] != 1) continue;
            targetIndex = i;
        }
    }

    /**
     * Rebuilds points from Hud.gridCells for state 22, placing a point at the centre of each item
     * of a listed type; type 45 counts only when the current entity has flag 256. The cursor
     * starts on the first point, moves to a stage-preferred item where one exists, and is then
     * restored to the primary or secondary point if handleKey flagged it.
     */
    static void buildPointsFromScene() {
        // Clears the saved popup type so the next checkAndSaveState call reports a change, unless
        // Dialogs.screenId is itself -1.
        lastScreenState = -1;
        int[][] items = Hud.gridCells;
        int itemCount = Hud.hitAreaCount;
        if (Hud.stage != 6 && Hud.stage != 7) {
            pathFollowing = false;
        } else {
            pathFollowing = true;
        }
        pointCount = 0;
        targetIndex = -1;
        pendingIndex = -1;
        primaryX = -1;
        primaryY = -1;
        secondaryX = -1;
        secondaryY = -1;
        for (int n = 0; n < itemCount; ++n) {
            int[] item = items[n];
            int itemType = item[4];
            switch (itemType) {
                case 1: 
                case 2: 
                case 3: 
                case 4: 
                case 5: 
                case 13: 
                case 14: 
                case 15: 
                case 16: 
                case 17: 
                case 18: 
                case 21: 
                case 22: 
                case 25: 
                case 27: 
                case 28: 
                case 29: 
                case 30: 
                case 31: 
                case 34: 
                case 35: 
                case 37: 
                case 39: 
                case 42: 
                case 43: 
                case 45: 
                case 46: 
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
                case 64: 
                case 65: 
                case 66: 
                case 67: 
                case 68: 
                case 69: 
                case 70: 
                case 71: 
                case 72: 
                case 73: 
                case 74: 
                case 75: 
                case 81: 
                case 82: 
                case 84: 
                case 85: 
                case 96: 
                case 97: 
                case 98: 
                case 99: 
                case 100: 
                case 101: 
                case 102: 
                case 103: 
                case 104: 
                case 105: 
                case 240: 
                case 241: 
                case 242: 
                case 243: 
                case 244: 
                case 245: {
                    if (itemType == 45 && !Hud.currentEntity.hasFlag(256)) break;
                    if (pointCount == 0) {
                        // The centre uses a shift, so odd widths round down: an item at 10 with
                        // width 25 centres at 22.
                        cursorX = item[0] + (item[2] >> 1);
                        cursorY = item[1] + (item[3] >> 1);
                    }
                    CursorController.pathPoints[pointCount << 1] = item[0] + (item[2] >> 1);
                    CursorController.pathPoints[(pointCount << 1) + 1] = item[1] + (item[3] >> 1);
                    // Types 4 and 3 record the primary and secondary points that a key 8 event can
                    // ask to restore.
                    if (itemType == 4) {
                        primaryX = pathPoints[pointCount << 1];
                        primaryY = pathPoints[(pointCount << 1) + 1];
                    } else if (itemType == 3) {
                        secondaryX = pathPoints[pointCount << 1];
                        secondaryY = pathPoints[(pointCount << 1) + 1];
                    }
                    if (itemType == 2 || itemType == 244 || itemType == 22 || itemType == 21 || itemType == 46) {
                        fallbackX = pathPoints[pointCount << 1];
                        fallbackY = pathPoints[(pointCount << 1) + 1];
                    } else if (Hud.stage == 5) {
                        switch (Hud.currentEntity.type) {
                            case 32: {
                                if (itemType != 43) break;
                                cursorX = pathPoints[pointCount << 1];
                                cursorY = pathPoints[(pointCount << 1) + 1];
                                break;
                            }
                            case 33: 
                            case 34: 
                            case 35: 
                            case 36: 
                            case 37: 
                            case 38: 
                            case 43: 
                            case 44: {
                                if (itemType != 25) break;
                                cursorX = pathPoints[pointCount << 1];
                                cursorY = pathPoints[(pointCount << 1) + 1];
                                break;
                            }
                            case 39: {
                                if (itemType != 34) break;
                                cursorX = pathPoints[pointCount << 1];
                                cursorY = pathPoints[(pointCount << 1) + 1];
                                break;
                            }
                            case 41: {
                                if (itemType != 37) break;
                                cursorX = pathPoints[pointCount << 1];
                                cursorY = pathPoints[(pointCount << 1) + 1];
                                break;
                            }
                            case 48: {
                                if (itemType != 39) break;
                                cursorX = pathPoints[pointCount << 1];
                                cursorY = pathPoints[(pointCount << 1) + 1];
                                break;
                            }
                            default:
                                break;
                        }
                    } else if (Hud.stage == 8) {
                        if (itemType == 57) {
                            cursorX = pathPoints[pointCount << 1];
                            cursorY = pathPoints[(pointCount << 1) + 1];
                        }
                    } else if ((Hud.stage == 10 || Hud.stage == 9) && itemType == 52) {
                        cursorX = pathPoints[pointCount << 1];
                        cursorY = pathPoints[(pointCount << 1) + 1];
                    }
                    ++pointCount;
                    break;
                }
                default:
                    break;
            }
        }
        // The flags are cleared once used, so only the first rebuild after the key 8 event
        // restores the point.
        if (snapToPrimary) {
            cursorX = primaryX;
            cursorY = primaryY;
            snapToPrimary = false;
        } else if (snapToSecondary) {
            cursorX = secondaryX;
            cursorY = secondaryY;
            snapToSecondary = false;
        }
    }

    /**
     * Advances the four speeds by one frame. A held key multiplies its speed by 9/8, adding 1
     * whenever rounding would leave it unchanged; a released key scales it by 4/5; each speed is
     * capped at 64. From rest a held key gives 1, 2, 3 and on up to 16, then 18, 20, 22, reaching
     * 64 on the 29th frame. Released from 64, a speed falls 51, 40, 32, 25, 20, 16, 12, 9, 7, 5,
     * 4, 3, 2, 1, 0.
     */
    private static void decelerate() {
        int previous;
        if (key4Held) {
            previous = velocityX;
            velocityX = velocityX * 9 / 8;
            if (velocityX == previous) {
                ++velocityX;
            }
            if (velocityX == 0) {
                ++velocityX;
            }
        } else {
            velocityX = velocityX * 4 / 5;
        }
        if (key6Held) {
            previous = nudgeX;
            nudgeX = nudgeX * 9 / 8;
            if (nudgeX == previous) {
                ++nudgeX;
            }
            if (nudgeX == 0) {
                ++nudgeX;
            }
        } else {
            nudgeX = nudgeX * 4 / 5;
        }
        if (key2Held) {
            previous = velocityY;
            velocityY = velocityY * 9 / 8;
            if (velocityY == previous) {
                ++velocityY;
            }
            if (velocityY == 0) {
                ++velocityY;
            }
        } else {
            velocityY = velocityY * 4 / 5;
        }
        if (key8Held) {
            previous = nudgeY;
            nudgeY = nudgeY * 9 / 8;
            if (nudgeY == previous) {
                ++nudgeY;
            }
            if (nudgeY == 0) {
                ++nudgeY;
            }
        } else {
            nudgeY = nudgeY * 4 / 5;
        }
        if (velocityX > 64) {
            velocityX = 64;
        }
        if (nudgeX > 64) {
            nudgeX = 64;
        }
        if (velocityY > 64) {
            velocityY = 64;
        }
        if (nudgeY > 64) {
            nudgeY = 64;
        }
    }

    /**
     * Moves the cursor or the map by the net speeds from decelerate, and map-scroll mode falls
     * back to free mode outside state 20. In free mode the cursor moves and is kept on screen, and
     * inside an edge band a quarter of each step also scrolls the map. In map-scroll mode or state
     * 23, the whole step scrolls the map and the cursor stays centred.
     */
    private static void applyInertia() {
        int edge;
        CursorController.decelerate();
        if (cameraMode == 1 && Fonts.state != 20) {
            cameraMode = 0;
        }
        if (cameraMode == 0 && Fonts.state != 23) {
            // One eighth of the screen width sets the edge band on both axes.
            edge = Display.screenWidth >> 3;
            cursorX += -velocityX + nudgeX;
            cursorY += -velocityY + nudgeY;
            // Near the screen edges the map scrolls along with the cursor
            if (cursorX < edge && -velocityX + nudgeX < 0 || cursorX >= Display.screenWidth - edge && -velocityX + nudgeX > 0) {
                // Integer division truncates toward zero, so steps of 3 or less scroll nothing. On
                // a 240-wide screen the band is 30 pixels, and a step of -8 at x 20 scrolls the
                // map by -2.
                World.focusX += (-velocityX + nudgeX) / 4;
            }
            if (cursorY < edge && -velocityY + nudgeY < 0 || cursorY >= Display.screenHeight - edge && -velocityY + nudgeY > 0) {
                World.focusY += (-velocityY + nudgeY) / 4;
            }
            if (cursorX < 0) {
                // On screen 20 any overshoot past the left or top edge becomes map scroll before
                // the cursor is held at 0; at the right and bottom edges the cursor is only held.
                if (Fonts.state == 20) {
                    World.focusX += cursorX;
                }
                cursorX = 0;
            }
            if (cursorY < 0) {
                if (Fonts.state == 20) {
                    World.focusY += cursorY;
                }
                cursorY = 0;
            }
            if (cursorX >= Display.screenWidth) {
                cursorX = Display.screenWidth - 1;
            }
            if (cursorY >= Display.screenHeight) {
                cursorY = Display.screenHeight - 1;
            }
        } else if (cameraMode == 1 || Fonts.state == 23) {
            World.focusX += -velocityX + nudgeX;
            World.focusY += -velocityY + nudgeY;
            cursorX = Display.screenWidth >> 1;
            cursorY = Display.screenHeight >> 1;
        } else if (cameraMode == 2) {
            cursorX = Display.screenWidth >> 1;
            cursorY = Display.screenHeight >> 1;
        }
    }

    /**
     * Advances an active glide by one frame, dividing the remaining distance by the frames left.
     * From x 0 to 30 after setMoveTarget, the cursor goes to 15 and then 30. On the third frame it
     * is set exactly to the target and the glide ends with moveFrames at -1, so no rounding
     * remainder is left.
     */
    private static void stepTowardTarget() {
        if (moveFrames >= 0) {
            --moveFrames;
            if (moveFrames != 0) {
                cursorX += (targetX - cursorX) / moveFrames;
                cursorY += (targetY - cursorY) / moveFrames;
            } else {
                cursorX = targetX;
                cursorY = targetY;
                moveFrames = -1;
            }
        }
    }
}
