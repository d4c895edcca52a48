/*
 * Sets up and runs the mission map screen, and also manages music track order and a small token
 * counter. initScreen loads the map into an offscreen image, reads marker positions, sizes the
 * mission list, wraps the locked-mission messages, draws border tiles and scrolls to the selected
 * mission. After that, handleMapInput runs each frame: it calls updateScroll to continue any
 * glide, then turns presses, drags and momentum into scrolling or mission selection, and calls
 * updateLabels whenever the selection changes. releaseScreen drops the large buffers. initMusic,
 * shuffleTracks and advanceTrack keep a random play order over consecutive sound ids starting at
 * 70, and checkToken and nextToken share a two-int counter; all of this state is held in static
 * fields.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.util.Vector;

// Mission map screen: the map and mission list setup, the layout and labels of the mission list,
// scrolling on the map, the music track shuffle, and the token check.
public class BattleField implements Updatable {

    public static ObjectList listItems;
    /**
     * Holds four shorts per mission, so the entries for mission i start at i << 2. initScreen
     * fills it and releaseScreen clears it.
     */
    static short[] markerData;

    static int panelMargin;
    static int gridStep;
    static int mapOffsetX;
    static int mapOffsetY;
    static int mapWidth2;
    static int mapHeight2;

    /**
     * updateScroll steps dragStartX/Y by dragScaleX/Y each frame until they pass dragCenterX/Y.
     * initScreen zeroes all six before any scroll starts.
     */
    static int dragStartX;
    static int dragStartY;
    static int dragScaleX;
    static int dragScaleY;

    static int dragCenterX;
    static int dragCenterY;

    static int firstOpenNode;
    static int nodeWidth;
    static int nodeHeight;

    static int leftPanelWidth;
    static int listOffsetY;
    static int columnCount;
    static int columnStep;
    static int rowHeight;
    static int listRight;

    static String titleText;
    static String subtitleText;
    static int detailX;

    static Animation cursorSprite;

    static Animation panelSprite;
    static Image mapImage;
    static int[] nodeBoxX;
    static int[] hScrollBar;

    static int contentHeight;

    static Vector lockedMissionLines;
    static Vector lockedBonusLines;
    static Vector lockedBuyLines;

    /**
     * Holds offsets added to sound id 70 to get the tracks to play. trackIndex points at the track
     * now playing.
     */
    public static int[] trackOrder;
    public static int trackIndex;
    public static boolean musicShuffled;

    /**
     * This is the settings key where advanceTrack keeps its attempt counter as decimal text.
     */
    public static final String attemptsKey = new String(new byte[]{(byte) 102, (byte) 48, (byte) 108, (byte) 114, (byte) 106, (byte) 112});

    static int listTop;
    static int lastSelectedIndex;
    static int lastTouchedNode;

    static boolean dragActive;
    static boolean showBonusPanel;
    /**
     * Set to -1 at startup and after every press on the map that is not handled by the list or a
     * drag.
     */
    static int dragState;

    /**
     * Slot 1 is the counter that nextToken returns and then increments. checkToken compares it
     * with slot 0.
     */
    private static final int[] tokenState = new int[2];

    public static final void initScreen() {
        // fillPercent moves through 0, 50, 70 and 100. Each refresh redraws the loading screen
        // between the slow steps.
        BuildScreen.setupHeader((String) null);
        Effects.state = 2;
        BuildScreen.fillPercent = 0;
        Main.gameLoop.refresh();
        resetState();
        // This is integer division, so 5 packages give 10 each. More than 50 packages give 0.
        int prog = 50 / Animation.packageCount;
        Animation.updateAll(true, prog);
        BuildScreen.fillPercent = 50;
        Main.gameLoop.refresh();
        Graphics g = null;
        // If the jpg fails to load, the exception is swallowed, the map keeps the display size and
        // g stays null for the border drawing further down.
        mapWidth2 = Display.width;
        mapHeight2 = Display.height;
        try {
            Image m_source = Image.createImage("/global_map.jpg");
            mapWidth2 = m_source.getWidth();
            mapHeight2 = m_source.getHeight();
            mapImage = Image.createImage(mapWidth2, mapHeight2);
            g = mapImage.getGraphics();
            g.drawImage(m_source, 0, 0, 20);
        } catch (Exception ex) {
        }
        BuildScreen.fillPercent = 70;
        Main.gameLoop.refresh();
        Effects.loadAnimations("/anims", 41);
        BuildScreen.fillPercent = 70;
        Main.gameLoop.refresh();
        mapOffsetX = 0;
        mapOffsetY = 0;
        dragCenterY = 0;
        dragCenterX = 0;
        dragScaleY = 0;
        dragScaleX = 0;
        dragStartY = 0;
        dragStartX = 0;
        // Four entries per marker: x, y, frame width, frame height.
        markerData = new short[Effects.missionCount << 2];
        // i2 moves four slots at a time and marker_i moves by one. A mission with no "iCoords"
        // entry keeps all four values at zero.
        int i2 = 0;
        int marker_i = 0;
        while (i2 < markerData.length) {
            int[] coords = (int[]) Strings.data.get(new StringBuilder("iCoords").append(marker_i).append("_41994").toString());
            if (coords != null) {
                markerData[i2] = (short) coords[0];
                markerData[i2 + 1] = (short) coords[1];
                markerData[i2 + 2] = (short) Animation.getFrameWidth(41995, marker_i - 1);
                markerData[i2 + 3] = (short) Animation.getFrameHeight(41995, marker_i - 1);
            }
            i2 += 4;
            marker_i++;
        }
        nodeWidth = Animation.getFrameWidth(41995, 0);
        nodeHeight = Animation.getFrameHeight(41995, 0);
        // The default selection is replaced by the first mission whose state is 2, unless that
        // mission is index 1. Any match turns on panelSprite, and handleMapInput ignores input
        // while panelSprite is active.
        lastSelectedIndex = firstOpenNode;
        panelSprite = new Animation(41984);
        panelSprite.setReverse(true);
        panelSprite.setLoop(true);
        panelSprite.setActive(false);
        int i3 = 0;
        while (i3 < Effects.missionStates.length) {
            if (Effects.missionStates[i3][0].get() == 2) {
                if (i3 != 1) {
                    lastSelectedIndex = i3;
                }
                panelSprite.setActive(true);
                break;
            } else {
                i3++;
            }
        }
        columnStep = Animation.getFrameWidth(66, 0);
        rowHeight = Animation.getFrameHeight(66, 0);
        leftPanelWidth = Animation.getFrameWidth(41997, 0) >> 1;
        listOffsetY = (Animation.getFrameHeight(41997, 0) - rowHeight) >> 1;
        int buyWidth = (Effects.font.stringWidth(Strings.get("smLockedBonusMission")) >> 1) + Animation.getFrameWidth(66, 1);
        // columnCount holds a pixel width until the division below. Worked example: width 240,
        // panel 20, step 16, buyWidth 60. That gives 92, then 92/16 = 5, and 5*16-20 = 60 < 68
        // raises it to 6. The two width checks then leave it at 6.
        columnCount = (Display.width - leftPanelWidth - (columnStep << 3));
        if (buyWidth > columnCount - leftPanelWidth) {
            columnCount = buyWidth + leftPanelWidth;
        }
        columnCount /= columnStep;
        if (((columnCount * columnStep) - leftPanelWidth) < buyWidth + (columnStep >> 1)) {
            columnCount++;
        }
        if ((columnCount * columnStep) + leftPanelWidth > Display.width) {
            columnCount--;
        }
        if (Display.width == 240 && ((columnCount * columnStep) + leftPanelWidth) + Animation.getFrameWidth(66, 1) > Display.width) {
            columnCount--;
        }
        listRight = (columnCount * columnStep) + Animation.getFrameWidth(66, 1);
        // This is the middle of the list span plus twice the panel width. For example, listRight
        // 112 and panel 20 give 46 + 40 = 86.
        detailX = ((listRight - leftPanelWidth) >> 1) + (leftPanelWidth << 1);
        listTop = listOffsetY + rowHeight;
        // All three messages wrap to the list width minus one arrow frame. updateLabels shows only
        // the first two wrapped lines.
        lockedMissionLines = Effects.font.wrapText(Strings.get("smLockedMission"), (listRight - leftPanelWidth) - Animation.getFrameWidth(66, 1));
        lockedBonusLines = Effects.font.wrapText(Strings.get("smLockedBonusMission"), (listRight - leftPanelWidth) - Animation.getFrameWidth(66, 1));
        lockedBuyLines = Effects.font.wrapText(Strings.get("smLockedBuyMission"), (listRight - leftPanelWidth) - Animation.getFrameWidth(66, 1));
        cursorSprite = new Animation(41986);
        cursorSprite.setReverse(true);
        nodeBoxX = new int[4];
        hScrollBar = new int[4];
        int[] iArr = nodeBoxX;
        // Both arrays get the width, height and frame count of package 27, and slot 3 gets 0. Each
        // array has its own copy of these values.
        hScrollBar[0] = iArr[0] = Animation.getFrameWidth(27, 0);
        int[] iArr2 = nodeBoxX;
        hScrollBar[1] = iArr2[1] = Animation.getFrameHeight(27, 0);
        int[] iArr3 = nodeBoxX;
        hScrollBar[2] = iArr3[2] = Animation.getFrameCount(27);
        int[] iArr4 = nodeBoxX;
        hScrollBar[3] = 0;
        iArr4[3] = 0;
        dragState = -1;
        panelMargin = Animation.getFrameHeight(0, 0);
        gridStep = Animation.getFrameWidth(73, 0);
        // showBonusPanel is turned on when the space to the right of the list is wider than
        // panelMargin plus one panel frame. This method only ever sets it, never clears it.
        if ((Display.width - leftPanelWidth) - listRight > panelMargin + Animation.getFrameWidth(41997, 1)) {
            showBonusPanel = true;
        }
        BuildScreen.fillPercent = 100;
        Main.gameLoop.refresh();
        Main.sleep(100);
        updateLabels();
        // If a mission is selected, the view scrolls to its marker and then a glide starts,
        // centred on the node. With no selection, the view goes to mission 0's coordinates.
        if (lastSelectedIndex != -1) {
            scrollBy(markerData[lastSelectedIndex << 2], markerData[(lastSelectedIndex << 2) + 1]);
            startScroll(markerData[lastSelectedIndex << 2] - (nodeWidth >> 1), markerData[(lastSelectedIndex << 2) + 1] - (nodeHeight >> 1));
        } else {
            scrollBy(markerData[0], markerData[1]);
        }
        // Border tiles along the top and bottom edges of the map.
        int i3z = 0;
        // One extra tile covers the map edge. For example, a 480-wide map with 32-pixel steps
        // draws 16 tiles, ending at x = 480.
        int i3x = mapWidth2 / gridStep + 1;
        int i3y = mapHeight2 / gridStep + 1;
        int i2x = 0;
        while (i3z < i3x) {
            Animation.drawPackageFrame(g, i2x, 0, 73, 0);
            Animation.drawPackageFrame(g, i2x, mapHeight2, 73, 3);
            i2x += gridStep;
            i3z++;
        }
        // Border tiles along the left and right edges of the map.
        int i2y = 0;
        int row = 0;
        while (row < i3y) {
            Animation.drawPackageFrame(g, 0, i2y, 73, 1);
            Animation.drawPackageFrame(g, mapWidth2, i2y, 73, 2);
            i2y += gridStep;
            row++;
        }
        contentHeight = 0;
        contentHeight = (Animation.getFrameWidth(41990, 0) * 6) + (Effects.font.stringWidth("9999") * 3);
        // This rounds up to the next multiple of columnStep and always adds one step. With step
        // 16, both 100 and 96 become 112.
        contentHeight = (contentHeight / columnStep * columnStep) + columnStep;
        Effects.state = 12;
        // The screen shown next depends on whether mission 1 is in state 2.
        if (Effects.missionStates[1][0].get() == 2) {
            MenuScreen.showScreen(29);
        } else {
            MenuScreen.showScreen(20);
        }
        Effects.startMusic(76);
        Main.collectGarbage();
    }

    public static final void handleMapInput() {
        updateScroll();
        if (!panelSprite.isActive()) {
            // A release (action 1) or a held press (action 0 with holdTime) goes to marker
            // hit-testing. Presses on the list row are excluded.
            if (Pointer.action == 1 || (Pointer.action == 0 && Pointer.holdTime != 0)) {
                if (!handleDrag(false) && !Effects.hitTest(leftPanelWidth << 1, listOffsetY, Pointer.x, Pointer.y, listRight - leftPanelWidth, rowHeight, 1, 1)) {
                    // Markers are scanned from the highest index down, so a higher index wins
                    // where hit boxes overlap. Each box starts half a node before the marker and
                    // is two nodes wide. For example, a 20x20 node at (100,50) has a box from
                    // (90,40) that is 40x40.
                    int marker_i = Effects.missionCount - 1;
                    int marker_i2;
                    // A marker is selected only by a press over the marker touched before;
                    // any other touch on a marker just remembers it.
                    while (true) {
                        if (marker_i < 0) {
                            marker_i = -1;
                            break;
                        }
                        marker_i2 = marker_i << 2;
                        if (!Effects.hitTest(markerData[marker_i2] - (nodeWidth >> 1), markerData[marker_i2 + 1] - (nodeHeight >> 1), Pointer.x, Pointer.y, nodeWidth << 1, nodeHeight << 1, 1, 1)) {
                            marker_i--;
                        } else if (Pointer.action == 0 && lastTouchedNode == marker_i) {
                            Effects.sound.play(20, 0);
                            break;
                        } else {
                            lastTouchedNode = marker_i;
                            marker_i = -1;
                            break;
                        }
                    }
                    marker_i2 = marker_i;
                    if (marker_i2 != -1) {
                        // This is the state of the current selection, or 0 when nothing is
                        // selected.
                        int tmp_mission_p = lastSelectedIndex != -1 ? Effects.missionStates[lastSelectedIndex][0].get() : 0;
                        // missionState is true only for a second press on the selected, unlocked
                        // mission. State 3 opens screen 34 and any other nonzero state switches to
                        // state 13. A new marker, or a mission in state 0, is selected and the
                        // view glides to it.
                        boolean missionState = marker_i2 == lastSelectedIndex && lastSelectedIndex != -1 && lastSelectedIndex < Effects.unlockedMissions;
                        int missionIndex = marker_i2;
                        if (missionState && tmp_mission_p == 3) {
                            MenuScreen.showScreen(34);
                            return;
                        } else if (missionState && tmp_mission_p != 0) {
                            Effects.changeState(13);
                            return;
                        } else {
                            lastSelectedIndex = missionIndex;
                            updateLabels();
                            startScroll(markerData[lastSelectedIndex << 2] - (nodeWidth >> 1), markerData[(lastSelectedIndex << 2) + 1] - (nodeHeight >> 1));
                        }
                    }
                    dragState = -1;
                }
            } else if (Pointer.action == 2 && !Pointer.hasMomentum() && !handleDrag(false)) {
                // A zero lastX or lastY counts as having no previous point, so the first drag
                // event only records the position. Clearing lastTouchedNode means a drag cancels a
                // pending marker press.
                if (!(Pointer.lastX == 0 || Pointer.lastY == 0)) {
                    scrollBy(Pointer.lastX - Pointer.x, Pointer.lastY - Pointer.y);
                    dragActive = false;
                }
                lastTouchedNode = -1;
                Pointer.lastX = Pointer.x;
                Pointer.lastY = Pointer.y;
            }
            // Momentum scrolling is skipped in state 20 or while handleDrag takes the input.
            if (!(Effects.state == 20 || handleDrag(false) || !Pointer.hasMomentum())) {
                scrollBy(Pointer.momentumX, Pointer.momentumY);
                dragActive = false;
            }
        }
    }

    public static final void updateScroll() {
        // Each axis stops once it passes its centre. Example: start 100, step 30, centre 20 gives
        // 70, then 40, then 10. At 10 the step is zeroed, so the frame that overshoots does not
        // scroll that axis.
        if (dragActive) {
            dragStartX -= dragScaleX;
            dragStartY -= dragScaleY;
            if ((dragScaleX > 0 && dragStartX < dragCenterX) || (dragScaleX < 0 && dragStartX > dragCenterX)) {
                dragScaleX = 0;
            }
            if ((dragScaleY > 0 && dragStartY < dragCenterY) || (dragScaleY < 0 && dragStartY > dragCenterY)) {
                dragScaleY = 0;
            }
            if (dragScaleX == 0 && dragScaleY == 0) {
                dragActive = false;
            }
            scrollBy(dragScaleX, dragScaleY);
        }
    }

    public static final void updateLabels() {
        titleText = null;
        subtitleText = null;
        // The cases are checked in this order: no selection, index beyond unlockedMissions, state
        // 3 (buy), any other nonzero state (the mission name, e.g. "sL4" for index 4, plus the
        // current general's score when positive), index 9 in state 0 (bonus), and any other state
        // 0 (locked).
        if (lastSelectedIndex != -1) {
            if (lastSelectedIndex >= Effects.unlockedMissions) {
                titleText = (String) lockedMissionLines.elementAt(0);
                if (lockedMissionLines.size() > 1) {
                    subtitleText = (String) lockedMissionLines.elementAt(1);
                }
            } else {
                int tmp_mission_p = Effects.missionStates[lastSelectedIndex][0].get();
                if (tmp_mission_p == 3) {
                    titleText = (String) lockedBuyLines.elementAt(0);
                    if (lockedBuyLines.size() > 1) {
                        subtitleText = (String) lockedBuyLines.elementAt(1);
                    }
                } else if (tmp_mission_p != 0) {
                    titleText = Strings.get("sL" + lastSelectedIndex);
                    if (Effects.generalScores[Effects.currentGeneral].get() > 0) {
                        subtitleText = Strings.get("mcGeneral") + " " + Strings.get("smScores") + " : " + Effects.generalScores[Effects.currentGeneral].get();
                    }
                } else if (lastSelectedIndex == 9) {
                    titleText = (String) lockedBonusLines.elementAt(0);
                    if (lockedBonusLines.size() > 1) {
                        subtitleText = (String) lockedBonusLines.elementAt(1);
                    }
                } else {
                    titleText = (String) lockedMissionLines.elementAt(0);
                    if (lockedMissionLines.size() > 1) {
                        subtitleText = (String) lockedMissionLines.elementAt(1);
                    }
                }
            }
        } else {
            titleText = Strings.get("smSelectMission");
            subtitleText = null;
        }
    }

    public static final void releaseScreen() {
        // This frees package 41 and the map buffers, and stops track 76, which initScreen started.
        Animation.unloadPackage(41);
        mapImage = null;
        hScrollBar = null;
        nodeBoxX = null;
        markerData = null;
        panelSprite = null;
        cursorSprite = null;
        lockedMissionLines = null;
        Effects.sound.stop(76);
        Main.collectGarbage();
    }

    public static final void initMusic() {
        int musicCount = 0;
        if (Effects.sound.isMissing(70)) {
            musicShuffled = false;
            return;
        }
        // This counts consecutive present ids from 70 to 75, stopping at the first missing one, so
        // there are at most six tracks.
        for (int i = 70; i <= 75; i++) {
            if (Effects.sound.isMissing(i)) {
                break;
            }
            musicCount++;
        }
        if (musicCount != 0) {
            Main.log(new StringBuilder("Music count ").append(musicCount).toString());
            trackOrder = new int[musicCount];
        }
        // musicShuffled is set before the first shuffle. At that point trackOrder is a fresh
        // array, so shuffleTracks compares its first pick with the 0 in the last slot.
        musicShuffled = true;
        Main.log(new StringBuilder("scInit ").append(musicShuffled).toString());
        shuffleTracks();
    }

    public static final void shuffleTracks() {
        if (Effects.sound.isMissing(70)) {
            musicShuffled = false;
            return;
        }
        int value = -1;
        trackIndex = 0;
        for (int i = 0; i < trackOrder.length; i++) {
            boolean valueFound = false;
            int inner_index = 0;
            // The loop draws at least four times per slot. For slots after the first, it stops
            // only when the last draw is absent from the earlier slots, and that draw is kept.
            while (!valueFound || inner_index < 4) {
                value = ResourceReader.randomInt(0, trackOrder.length - 1);
                if (i != 0) {
                    valueFound = true;
                    for (int j = 0; j < i; j++) {
                        if (trackOrder[j] == value) {
                            valueFound = false;
                            break;
                        }
                    }
                } else if (musicShuffled && value == trackOrder[trackOrder.length - 1]) {
                    // Avoid starting the new order with the track that ended the previous one.
                    value = ResourceReader.randomInt(0, trackOrder.length - 1);
                    valueFound = true;
                } else {
                    valueFound = true;
                }
                inner_index++;
            }
            trackOrder[i] = value;
        }
        String builder = "";
        for (int track_i = 0; track_i < trackOrder.length; track_i++) {
            builder = new StringBuilder(String.valueOf(builder)).append(track_i).append(" : ").append(trackOrder[track_i]).append("#\t ").toString();
        }
        Main.log(builder);
        // This resets trackIndex to 0 and starts the first track of the new order.
        Effects.sound.play(trackOrder[trackIndex] + 70, 0);
    }

    public static final void advanceTrack() {
        String maxAttempts = (String) Effects.settings.get(Strings.limitKey);
        // When the limit setting is missing or positive, the stored counter is read. A value above
        // 1 switches to screen 31 and state 11 with no music step. Otherwise the counter is stored
        // again plus one, so "1" becomes "2" and the next call leaves.
        if (maxAttempts == null || Integer.parseInt(maxAttempts) > 0) {
            int attempts = Integer.parseInt((String) Effects.settings.get(attemptsKey));
            if (attempts > 1) {
                MenuScreen.onlineReady = true;
                MenuScreen.showScreen(31);
                Effects.changeState(11);
                return;
            }
            Effects.settings.put(attemptsKey, new StringBuilder().append(attempts + 1).toString());
        }
        if (SoundPlayer.enabled && musicShuffled) {
            int trackId = trackOrder[trackIndex] + 70;
            // The track only advances after the current one has stopped playing. Running past the
            // end reshuffles, which resets trackIndex to 0.
            if (!Effects.sound.isPlaying(trackId)) {
                Effects.sound.stop(trackId);
                trackIndex++;
                if (trackIndex >= trackOrder.length) {
                    shuffleTracks();
                }
                Effects.sound.play(trackOrder[trackIndex] + 70, 0);
            }
        }
    }

    public static final void disableMusic() {
        // This stops advanceTrack from switching tracks. It also makes the next shuffle skip the
        // repeat check for its first pick.
        musicShuffled = false;
    }

    public static final boolean checkToken() {
        int seed = ResourceReader.currentSeed();
        int v = tokenState[0] + seed;
        // The result is false only when both slots are equal and slot 0 plus the seed is not
        // negative. For example, with both slots 0 and seed 5, v is 5 and 5 - 0 = 5, so it returns
        // false. After one nextToken call it returns true.
        return v < 0 || v - tokenState[1] != seed;
    }

    public static final String nextToken() {
        int[] iArr = tokenState;
        int i = iArr[1];
        iArr[1] = i + 1;
        // This returns the counter before the increment, so the first call gives "0".
        return new StringBuilder().append(i).toString();
    }
}
