/*
 * Runs the mission-selection map screen. load reads node coordinates, HUD layout, sprites and the
 * starting camera position from resource tables, and reports loading progress as it goes. Each
 * call of update2 then runs the lock-icon blink, camera momentum, and taps and drags on nodes, the
 * portal and the HUD. updateSelectedText refreshes the two HUD text lines for selectedIndex, and
 * unload releases what load took. The same class shuffles the music playlist and keeps a
 * settings-backed counter. All state is static, shared with World and with Fonts, Hud and
 * PointerInput, so load must run before update2, and initMusic before shuffleMusic or
 * checkPlayCount.
 */
package com.jalrorel.game.majesty;

import java.util.Vector;

public class BattleState extends World implements AnimationHolder {
    /**
     * Sets up everything update2 and updateSelectedText read without null checks, such as
     * nodeCoords, flagSprite, buyLines and hudOffsets. Hud.progress steps through 0, 50, 70 and
     * 100, and each step is followed by reload so the loading screen repaints.
     */
    public static final void load() {
        Hud.setupHeader((String)null);
        Fonts.state = 2;
        Hud.progress = 0;
        Main.gameCanvas.reload();
        reset();
        // The share passed is 50 / packageCount in integer division, so five packages give 10
        // each.
        Animation.unloadPackages(true, 50 / Animation.packageCount);
        Hud.progress = 50;
        Main.gameCanvas.reload();
        // Screen size is the fallback map size, kept when the image fails to load.
        mapWidth2 = Display.screenWidth;
        mapHeight2 = Display.screenHeight;

        // Any failure here is swallowed, which leaves backdrop unchanged and the map the size of
        // the screen.
        try {
            MapImage image = MapImage.createFromFile("/global_map.jpg");
            mapWidth2 = image.getWidth();
            mapHeight2 = image.getHeight();
            backdrop = image;
        } catch (Exception ignored) {
        }

        Hud.progress = 70;
        Main.gameCanvas.reload();
        // The same globalMapAnim >> 10 package id is released in unload, so the two must stay in
        // step.
        Animation.loadAnimation("/anims", ResourceIds.globalMapAnim >> 10);
        Hud.progress = 70;
        Main.gameCanvas.reload();
        mapOffsetX = 0;
        mapOffsetY = 0;
        centerY = 0;
        centerX = 0;
        scrollStepY = 0;
        scrollStepX = 0;
        cameraY3 = 0;
        cameraX3 = 0;
        // Four shorts per node: x, y, width and height. Node 3 fills indices 12 to 15. A node with
        // no iCoords entry stays all zero.
        nodeCoords = new short[Fonts.nodeCount * 4];

        int index;
        for(int offset = 0; offset < nodeCoords.length; offset += 4) {
            int node = offset >> 2;
            int[] coords = (int[])GameResources.intData.get("iCoords" + node + "_" + ResourceIds.levelSuffix);
            if (coords != null) {
                // Equals offset itself, because offset is always a multiple of 4.
                index = (offset >> 2) * 4;
                nodeCoords[index] = (short)coords[0];
                nodeCoords[1 + index] = (short)coords[1];
                // Size comes from nodeAnim frame node - 1, so node 0 asks for frame -1.
                nodeCoords[2 + index] = (short)Animation.getWidth(ResourceIds.nodeAnim, (offset >> 2) - 1);
                nodeCoords[3 + index] = (short)Animation.getHeight(ResourceIds.nodeAnim, (offset >> 2) - 1);
            }
        }

        if (Fonts.portalEnabled) {
            background = new Animation(ResourceIds.portalAnim);
            if (background != null) {
                background.setAutoUpdate(true);
                background.setActive(true);
            }

            int[] portalCoords = (int[])GameResources.intData.get("iCoordsNEPortal" + ResourceIds.levelSuffix);
            if (portalCoords != null) {
                portalX = portalCoords[0];
                portalY = portalCoords[1];
            }
        }

        cursorWidth = Animation.getWidth(ResourceIds.nodeAnim, 0);
        cursorHeight = Animation.getHeight(ResourceIds.nodeAnim, 0);
        // The default is replaced by the first level whose state is 2. If that level is index 1,
        // the default is kept, but the flag is still activated and the search stops.
        selectedIndex = defaultSelection;
        flagSprite = new Animation(ResourceIds.flagAnim);
        flagSprite.setAutoUpdate(true);
        flagSprite.setLooping(true);
        flagSprite.setActive(false);

        for(index = 0; index < Fonts.levelTable.length; ++index) {
            if (Fonts.levelTable[index][0].getValue() == 2) {
                if (index != 1) {
                    selectedIndex = index;
                }

                flagSprite.setActive(true);
                break;
            }
        }

        columnWidth = Animation.getWidth(ResourceIds.markerAnim, 0);
        hudHeight = Animation.getHeight(ResourceIds.markerAnim, 0);
        hudStartX = Animation.getWidth(ResourceIds.globalMapAnim, 0) >> 1;
        hudY = Animation.getHeight(ResourceIds.globalMapAnim, 0) - hudHeight >> 1;
        int lockedTextWidth = (Fonts.font.getStringWidth(GameResources.getString("smLockedBonusMission")) >> 1) + Animation.getWidth(ResourceIds.markerAnim, 1);
        // Starts as the pixel width left after hudStartX and eight columns, and is widened when
        // the locked text would not fit. Example: width 240, hudStartX 20 and columnWidth 10 give
        // 140. A lockedTextWidth of 60 fits within 120, so columnCount becomes 14.
        int columns = Display.screenWidth - hudStartX - columnWidth * 8;
        if (lockedTextWidth > columns - hudStartX) {
            columns = hudStartX + lockedTextWidth;
        }

        columnCount = columns / columnWidth;
        if (columnCount * columnWidth - hudStartX < lockedTextWidth + (columnWidth >> 1)) {
            ++columnCount;
        }

        if (columnCount * columnWidth + hudStartX > Display.screenWidth) {
            --columnCount;
        }

        // Only 240-pixel-wide screens drop a further column when marker frame 1 would overrun the
        // edge.
        if (Display.screenWidth == 240 && columnCount * columnWidth + hudStartX + Animation.getWidth(ResourceIds.markerAnim, 1) > Display.screenWidth) {
            --columnCount;
        }

        hudRight = columnCount * columnWidth + Animation.getWidth(ResourceIds.markerAnim, 1);
        // Middle of the HUD box, which starts at hudStartX << 1 and is hudRight - hudStartX wide,
        // the same box update2 tests taps against.
        textX = (hudRight - hudStartX >> 1) + (hudStartX << 1);
        lockTextY = hudY + hudHeight;
        // All three texts wrap to the HUD width minus marker frame 1, and updateSelectedText shows
        // at most their first two lines.
        missionLines = Fonts.font.wrapText(GameResources.getString("smLockedMission"), hudRight - hudStartX - Animation.getWidth(ResourceIds.markerAnim, 1));
        bonusLines = Fonts.font.wrapText(GameResources.getString("smLockedBonusMission"), hudRight - hudStartX - Animation.getWidth(ResourceIds.markerAnim, 1));
        buyLines = Fonts.font.wrapText(GameResources.getString("smLockedBuyMission"), hudRight - hudStartX - Animation.getWidth(ResourceIds.markerAnim, 1));
        pointerSprite = new Animation(ResourceIds.buyAnim);
        pointerSprite.setAutoUpdate(true);
        leftIconBounds = new int[4];
        iconBounds = new int[4];
        hudOffsets = new int[4];
        // Both arrays get playerAnim's width, height and frame count, plus a fourth slot set to 0.
        // hudOffsets below uses the same layout for lockAnim.
        leftIconBounds[0] = iconBounds[0] = Animation.getWidth(ResourceIds.playerAnim, 0);
        leftIconBounds[1] = iconBounds[1] = Animation.getHeight(ResourceIds.playerAnim, 0);
        leftIconBounds[2] = iconBounds[2] = Animation.getFrameCount(ResourceIds.playerAnim);
        leftIconBounds[3] = iconBounds[3] = 0;
        hudOffsets[0] = Animation.getWidth(ResourceIds.lockAnim, 0);
        hudOffsets[1] = Animation.getHeight(ResourceIds.lockAnim, 0);
        hudOffsets[2] = Animation.getFrameCount(ResourceIds.lockAnim);
        hudOffsets[3] = 0;
        // Starts the lock icon fully on screen at the right edge, and update2 slides it from
        // there.
        iconOffsetX = Display.screenWidth - hudOffsets[0];
        blinkOn = true;
        blinkTimer = 250;
        dragState = -1;
        // The overlay exists only when billing query 1 is true and neither "levels_2" nor
        // "levels_all" returns true. Its presence also turns on the blink and the locked-mission
        // dialog in update2.
        if (BillingFacade.query(1) && !BillingFacade.callBool(1, "levels_2") && !BillingFacade.callBool(1, "levels_all")) {
            lockOverlay = new Animation(ResourceIds.lockAnim);
            lockOverlay.setAutoUpdate(true);
            lockOverlay.setLooping(true);
            lockOverlay.setActive(true);
        }

        borderSize = Animation.getHeight(ResourceIds.zeroCode, 0);
        gridStep = Animation.getWidth(ResourceIds.backAnim, 0);
        // Only ever set to true here, so a true left over from an earlier load stays.
        if (Display.screenWidth - hudStartX - hudRight - borderSize > Animation.getWidth(ResourceIds.globalMapAnim, 1)) {
            showLockIcon = true;
        }

        Hud.progress = 100;
        Main.gameCanvas.reload();
        Main.sleepMs(100);
        updateSelectedText();
        // If the portal was already seen, or there is none, the camera centres on the selected
        // node, or on node 0 when nothing is selected. Otherwise the camera shows the portal once,
        // then marks it seen and saves "mP".
        if (Fonts.portalShown || background == null) {
            if (selectedIndex != -1) {
                scrollViewport(nodeCoords[selectedIndex * 4], nodeCoords[selectedIndex * 4 + 1]);
                // Centres on the node's point moved up and left by half the cursor size.
                setCameraCenter(nodeCoords[selectedIndex * 4] - (cursorWidth >> 1), nodeCoords[selectedIndex * 4 + 1] - (cursorHeight >> 1));
            } else {
                scrollViewport(nodeCoords[0], nodeCoords[1]);
            }
        } else {
            scrollViewport(portalX, portalY);
            setCameraCenter(portalX + (background.width >> 1), portalY + (background.height >> 1));
            Fonts.portalShown = true;
            Fonts.saveRecord("mP", false);
        }

        lockMessageY = 0;
        lockMessageY = Animation.getWidth(ResourceIds.progressAnim, 0) * 6 + Fonts.font.getStringWidth("9999") * 3;
        // Rounds up to the next multiple of columnWidth and always adds one column. With
        // columnWidth 10, both 95 and 90 become 100.
        lockMessageY = lockMessageY / columnWidth * columnWidth + columnWidth;
        Fonts.state = 12;
        if (Fonts.levelTable[1][0].getValue() == 2) {
            Dialogs.openScreen(29);
        } else {
            Dialogs.openScreen(20);
        }

        Fonts.sound.play(76, -1);
        Main.gcAndPause();
        // One marker only. Case 0 falls through to default, so the new sprite is activated and its
        // coordinates read in the same pass.
        markers = new Animation[1];
        markerCoords = new int[6 * markers.length];

        for(index = 0; index < markers.length; ++index) {
            int[] packCoords;
            switch(index) {
                case 0:
                    markers[index] = new Animation(ResourceIds.packAnim);
                default:
                    if (markers[index] != null) {
                        markers[index].setAutoUpdate(true);
                        markers[index].setActive(true);
                    }

                    packCoords = (int[])GameResources.intData.get("iCoords" + (index + 1) + "Pack_" + ResourceIds.levelSuffix);
                    if (packCoords != null) {
                        markerCoords[index * 6] = packCoords[0];
                        markerCoords[index * 6 + 1] = packCoords[1];
                        // Besides the "iCoords1Pack_" x and y, each entry stores offsetX, offsetY,
                        // width and height from markers[0], six ints in all.
                        markerCoords[index * 6 + 2] = markers[0].offsetX;
                        markerCoords[index * 6 + 3] = markers[0].offsetY;
                        markerCoords[index * 6 + 4] = markers[0].width;
                        markerCoords[index * 6 + 5] = markers[0].height;
                    }
            }
        }
    }

    /**
     * Called every frame. It blinks the lock, applies momentum, then handles input only while
     * flagSprite is inactive.
     */
    public static final void update2() {
        if (lockOverlay != null) {
            // Blink state flips once every 250 calls, and only while lockOverlay exists.
            --blinkTimer;
            if (blinkTimer <= 0) {
                blinkOn = !blinkOn;
                blinkTimer = 250;
            }

            // Moves half the remaining distance per call. With a target of 200, a start at 220
            // goes 210, 205, 203, 202, 201 and stops there, because the halved step reaches 0.
            if (blinkOn && iconOffsetX > Display.screenWidth - hudOffsets[0]) {
                iconOffsetX -= iconOffsetX - (Display.screenWidth - hudOffsets[0]) >> 1;
            } else if (!blinkOn && iconOffsetX < Display.screenWidth - (hudOffsets[0] >> 1)) {
                iconOffsetX -= iconOffsetX - (Display.screenWidth - (hudOffsets[0] >> 1)) >> 1;
            }
        }

        applyMomentum();
        if (!flagSprite.isActive()) {
            // Taps: runs when gestureState is 1, or has just changed to 0.
            if (PointerInput.gestureState == 1 || PointerInput.gestureState == 0 && PointerInput.prevGestureState != 0) {
                // A tap is ignored if handleCursorInput took it or if it lands inside the HUD box.
                if (!handleCursorInput(false) && !Fonts.intersects(hudStartX << 1, hudY, PointerInput.lastX, PointerInput.lastY, hudRight - hudStartX, hudHeight, 1, 1)) {
                    if (background != null && Fonts.intersects(mapOffsetX + portalX, mapOffsetY + portalY, PointerInput.lastX, PointerInput.lastY, background.width, background.height, 1, 1)) {
                        Dialogs.showPortalIntro();
                        return;
                    }

                    int node;
                    // Scans from the highest node down, so later nodes win where hit boxes
                    // overlap. Each hit box is twice the cursor size, starting half a cursor up
                    // and left. A first touch only records lastTouchedNode and sets node to -1. A
                    // release on the same node keeps it and plays sound 20.
                    for(node = Fonts.nodeCount - 1; node >= 0; --node) {
                        if (Fonts.intersects(nodeCoords[node * 4] - (cursorWidth >> 1), nodeCoords[node * 4 + 1] - (cursorHeight >> 1), PointerInput.lastX, PointerInput.lastY, cursorWidth << 1, cursorHeight << 1, 1, 1)) {
                            if (PointerInput.gestureState == 0 && lastTouchedNode == node) {
                                Fonts.sound.play(20, 0);
                            } else {
                                lastTouchedNode = node;
                                node = -1;
                            }
                            break;
                        }
                    }

                    if (node != -1) {
                        // State of the level selected before this tap.
                        int state = Fonts.levelTable[selectedIndex][0].getValue();
                        byte reselect;
                        // Tapping the node that is already selected, inside the unlocked range,
                        // acts on it instead of reselecting. State 3 opens screen 34, and any
                        // other nonzero state moves to state 13.
                        if (node == selectedIndex && selectedIndex != -1 && selectedIndex < Fonts.lockedFrom) {
                            reselect = 1;
                        } else {
                            reselect = 0;
                        }

                        if (reselect != 0 && state == 3) {
                            Dialogs.openScreen(34);
                            return;
                        }

                        if (reselect != 0 && state != 0) {
                            Fonts.setState(13);
                            return;
                        }

                        selectedIndex = node;
                        updateSelectedText();
                        setCameraCenter(nodeCoords[selectedIndex * 4] - (cursorWidth >> 1), nodeCoords[selectedIndex * 4 + 1] - (cursorHeight >> 1));
                        // Selecting a level in state 0 while the overlay exists shows the
                        // locked-mission dialog and forces the blink on, so the icon slides in.
                        if (lockOverlay != null && Fonts.levelTable[selectedIndex][0].getValue() == 0) {
                            Dialogs.showLockedMission(selectedIndex);
                            if (!blinkOn) {
                                blinkOn = true;
                                blinkTimer = 250;
                            }
                        }
                    }

                    dragState = -1;
                }
            } else if (PointerInput.gestureState == 2) {
                // Drag: scrolls by the pointer's movement since the stored point, then stores the
                // new point. A zero curX or curY means there is no reference point yet. Setting
                // cameraDirty to false cancels momentum, and clearing lastTouchedNode keeps a drag
                // from counting as a first touch.
                if (!PointerInput.hasScroll()) {
                    if (!handleCursorInput(false)) {
                        if (PointerInput.curX != 0 && PointerInput.curY != 0) {
                            scrollViewport(PointerInput.curX - PointerInput.lastX, PointerInput.curY - PointerInput.lastY);
                            cameraDirty = false;
                        }

                        lastTouchedNode = -1;
                        PointerInput.curX = PointerInput.lastX;
                        PointerInput.curY = PointerInput.lastY;
                    }
                }
            }

            // Only the mission map itself scrolls: a button that left it (state 11, whose page
            // released the map, or 13) ends its input.
            if (Fonts.state == 12) {
                if (!handleCursorInput(false)) {
                    if (PointerInput.hasScroll()) {
                        // Scroll deltas go to the viewport directly and stop any momentum.
                        scrollViewport(PointerInput.scrollX, PointerInput.scrollY);
                        cameraDirty = false;
                    }
                }
            }
        }
    }

    /**
     * Steps cameraX3 and cameraY3 toward centerX and centerY. An axis's step drops to 0 once it
     * passes its centre, though the viewport has already moved by the old step on earlier calls.
     * Example: 100 toward 80 by 8 goes 92, 84, 76. At 76 the step is cleared, so the viewport
     * moved twice. When both steps are 0, cameraDirty is cleared.
     */
    public static final void applyMomentum() {
        if (cameraDirty) {
            cameraX3 -= scrollStepX;
            cameraY3 -= scrollStepY;
            if (scrollStepX > 0 && cameraX3 < centerX || scrollStepX < 0 && cameraX3 > centerX) {
                scrollStepX = 0;
            }

            if (scrollStepY > 0 && cameraY3 < centerY || scrollStepY < 0 && cameraY3 > centerY) {
                scrollStepY = 0;
            }

            if (scrollStepX == 0 && scrollStepY == 0) {
                cameraDirty = false;
            }

            scrollViewport(scrollStepX, scrollStepY);
        }

    }

    /**
     * Chooses the two HUD lines from selectedIndex and the level's state.
     */
    public static final void updateSelectedText() {
        titleText = null;
        subtitleText = null;
        if (selectedIndex >= 0 && selectedIndex < Fonts.levelTable.length) {
            if (selectedIndex < Fonts.lockedFrom) {
                String message;
                int state = Fonts.levelTable[selectedIndex][0].getValue();
                // State 3 shows the wrapped buy text.
                if (state == 3) {
                    titleText = (String)buyLines.elementAt(0);
                    if (buyLines.size() > 1) {
                        subtitleText = (String)buyLines.elementAt(1);
                    }
                } else if (state != 0) {
                    // Unlocked levels show their "sL" name, and a score line appears only when the
                    // score is above 0.
                    titleText = GameResources.getString("sL" + selectedIndex);
                    if (Fonts.scores[selectedIndex].getValue() > 0) {
                        subtitleText = GameResources.getString("mcGeneral") + " " + GameResources.getString("smScores") + " : " + Fonts.scores[selectedIndex].getValue();
                    }
                } else {
                    message = GameResources.getString("smLockedMission");
                    // Index 9 uses the bonus text. Either text is rewrapped into missionLines,
                    // replacing what load stored there.
                    if (selectedIndex == 9) {
                        message = GameResources.getString("smLockedBonusMission");
                    }

                    missionLines = Fonts.font.wrapText(message, hudRight - hudStartX - Animation.getWidth(ResourceIds.markerAnim, 1));
                    titleText = (String)missionLines.elementAt(0);
                    if (missionLines.size() > 1) {
                        subtitleText = (String)missionLines.elementAt(1);
                    }
                }
            } else {
                // At or past lockedFrom, reuses whatever missionLines holds from load or from the
                // last locked selection.
                titleText = (String)missionLines.elementAt(0);
                if (missionLines.size() > 1) {
                    subtitleText = (String)missionLines.elementAt(1);
                }
            }
        } else {
            // Out of range, including -1, shows the select-mission prompt.
            titleText = GameResources.getString("smSelectMission");
            subtitleText = null;
        }

    }

    public static final void unload() {
        // Releases the package load took and stops sound 76, which load started.
        Animation.releasePackage(ResourceIds.globalMapAnim >> 10);
        backdrop = null;
        iconBounds = null;
        leftIconBounds = null;
        hudOffsets = null;
        lockOverlay = null;
        nodeCoords = null;
        pointerSprite = null;
        flagSprite = null;
        missionLines = null;
        Fonts.sound.stop(76);
        Main.gcAndPause();
    }

    public static int viewX;
    public static int viewY;
    public static int tileCols;
    public static int tileRows;
    public static int[][] tileMap;
    public static Unit[][] unitGrid;
    public static Unit[][] effectGrid;
    public static boolean hudVisible;
    public static int playerProgress = 0;
    // BattleState's own, not World.player (the palace), which a unit whose target is gone must not clear
    // (Unit.updateTick, updateWithGoals).
    public static Unit player;
    /**
     * Starting selectedIndex in load, unless a level other than index 1 has state 2.
     */
    static int defaultSelection;
    /**
     * Position within musicOrder of the current track, whose sound id is 70 plus
     * musicOrder[musicIndex].
     */
    public static int musicIndex;
    public static boolean musicPlaying;

    /**
     * Settings key of the counter that checkPlayCount reads and increments.
     */
    public static final String counterKey = new String(new byte[]{102, 48, 108, 114, 106, 112});
    /**
     * Index 0 is added to the seed in checkIntegrity. Index 1 is compared there and incremented by
     * nextToken.
     */
    private static final int[] integrityCheck = new int[2];

    /**
     * Counts the occupied sound slots in a row from 70, up to 75, so at most six tracks, and sizes
     * musicOrder to that count. A free slot 70 means no music.
     */
    public static final void initMusic() {
        int trackCount = 0;
        if (Fonts.sound.isSlotFree(70)) {
            musicPlaying = false;
        } else {
            for(int slot = 70; slot <= 75 && !Fonts.sound.isSlotFree(slot); ++slot) {
                ++trackCount;
            }

            if (trackCount != 0) {
                Main.logMessage("Music count " + trackCount);
                musicOrder = new int[trackCount];
            }

            musicPlaying = true;
            Main.logMessage("scInit " + musicPlaying);
            shuffleMusic();
        }

    }

    public static final void shuffleMusic() {
        if (Fonts.sound.isSlotFree(70)) {
            musicPlaying = false;
        } else {
            musicIndex = 0;
            int pick = -1;

            // Builds the order by re-rolling. Each slot rolls at least four times and keeps the
            // last roll that does not repeat an earlier slot.
            for(int slot = 0; slot < musicOrder.length; ++slot) {
                byte accepted = 0;

                // re-roll until the pick is not already used earlier in the order
                retry:
                for(int attempt = 0; accepted == 0 || attempt < 4; ++attempt) {
                    pick = Main.randomInRange(0, musicOrder.length - 1);
                    if (slot != 0) {
                        for(int prev = 0; prev < slot; ++prev) {
                            if (musicOrder[prev] == pick) {
                                accepted = 0;
                                continue retry;
                            }
                        }
                    } else if (musicPlaying && pick == musicOrder[musicOrder.length - 1]) {
                        pick = Main.randomInRange(0, musicOrder.length - 1);
                        accepted = 1;
                        continue;
                    }

                    accepted = 1;
                }

                musicOrder[slot] = pick;
            }

            String order = "";

            for(int slot = 0; slot < musicOrder.length; ++slot) {
                order = order + slot + " : " + musicOrder[slot] + "#\t ";
            }

            Main.logMessage(order);
            // Starts the first track in the new order.
            Fonts.sound.play(70 + musicOrder[musicIndex], 0);
        }

    }

    /**
     * If the textC setting is missing or above 0, the counter entry must exist and be numeric,
     * since parseInt throws otherwise. A value above 1 opens screen 31, sets state 11 and returns
     * before any music handling. Otherwise the counter is incremented, so 0 is stored back as 1.
     */
    public static final void checkPlayCount() {
        String flag = (String)Fonts.settings.get(GameResources.textC);
        int value;
        if (flag == null || Integer.parseInt(flag) > 0) {
            String countText = (String)Fonts.settings.get(counterKey);
            value = Integer.parseInt(countText);
            if (value > 1) {
                Dialogs.versionIndex = 8;
                Dialogs.onlineCheck = true;
                Dialogs.openScreen(31);
                Fonts.setState(11);
                return;
            }

            value += 1;
            Fonts.settings.put(counterKey, "" + value);
        }

        if (SoundManager.enabled && musicPlaying) {
            value = musicOrder[musicIndex] + 70;
            // When the current track has ended, moves to the next one. Past the end, shuffleMusic
            // makes a new order and resets musicIndex to 0.
            if (!Fonts.sound.isPlaying(value)) {
                Fonts.sound.stop(value);
                ++musicIndex;
                if (musicIndex >= musicOrder.length) {
                    shuffleMusic();
                }

                Fonts.sound.play(musicOrder[musicIndex] + 70, 0);
            }
        }

    }

    public static final void stopMusic() {
        musicPlaying = false;
    }

    /**
     * Since sum - integrityCheck[1] equals value exactly when both entries are equal, the result
     * is false only when they match and integrityCheck[0] + value is not negative. One nextToken
     * call with index 0 still at 0 makes it true.
     */
    public static final boolean checkIntegrity() {
        int value = RandomUtil.nextSeed();
        int sum = integrityCheck[0] + value;
        return sum < 0 || sum - integrityCheck[1] != value;
    }

    public static final String nextToken() {
        // Returns the counter before incrementing it, so the first call gives "0".
        return "" + integrityCheck[1]++;
    }
}
