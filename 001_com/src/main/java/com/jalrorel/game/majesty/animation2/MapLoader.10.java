/*
 * Runs a world-map screen. enter loads the map image into an off-screen buffer, reads node
 * positions into a packed array, sizes the info bar and frames the map with border tiles, then
 * opens a menu. update2 runs once per frame and turns taps and drags into scrolling or node
 * selection, and exit releases what enter built. All state is static, so enter must run before
 * update2, updateScroll or updateInfoText. A second group plays background music: initMusic counts
 * the tracks present, shuffleMusic builds a random play order and checkMusicProgress steps through
 * it while also updating a counter kept in Game.settings.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.util.Vector;

public class MapLoader implements Updatable {
	public static ObjectList effects;

	static int mapPixelWidth, mapHeight;
	static int mapOffsetX, mapOffsetY;
	static int scrollX, scrollY;
	static int dragScaleX, dragScaleY;
	static int dragCenterX, dragCenterY;

	/**
	 * Four shorts per map point (x, y, width, height), so point i starts at index i << 2.
	 */
	static short[] nodeCoords;

	static int initialSelection;
	static int cullMarginX, cullMarginY;
	static int selectedIndex;

	static int lastTappedIndex;

	static int barX, barY, barSegments, barSegmentWidth, cellHeight, barEndX;

	static String infoTitle;
	static String infoSubtitle;
	static int rightPanelX;

	static Animation cursorSprite, cursor2;
	static Image background;
	static int[] footerFrames;
	static int[] footerAltFrames;
	static int barLength;

	static Vector lockedMissions, lockedBonusMissions, lockedBuyMissions;

	static int borderInset;
	static int tileSize;
	static boolean dragActive;
	static boolean hasOverlay;
	static int dragState;

	public static int[] musicOrder;
	/**
	 * Settings key under which checkMusicProgress keeps its counter.
	 */
	public static final String fallbackString = new String(new byte[] { 102, 48, 108, 114, 106, 112 });
	static int edgeMargin;

	public static final void enter() {

		// armorBonusY steps through 0, 50, 70 and 100, with a repaint after each, between the
		// loading stages.
		CityMenuScreen.initTextMetrics((String) null);
		Game.state = 2;
		CityMenuScreen.armorBonusY = 0;
		Main.gameState.repaint();

		clearAll();
		Animation.advanceAll(true, 50 / Animation.packageCount);
		CityMenuScreen.armorBonusY = 50;
		Main.gameState.repaint();

		Graphics gx = null;

		{
			// If the image fails to load, the map keeps the screen size and gx stays null.
			mapPixelWidth = Screen.width;
			mapHeight = Screen.height;
			try {
				Image xxx = Image.load("/global_map.jpg");
				mapPixelWidth = xxx.getWidth();
				mapHeight = xxx.getHeight();
				background = Image.createImage(mapPixelWidth, mapHeight);
				gx = background.getGraphics();
				gx.drawImage(xxx, 0, 0, 20);
			} catch (Exception e) {
			}
		}
		CityMenuScreen.armorBonusY = 70;
		Main.gameState.repaint();

		Game.loadPackage("/anims", 41);
		CityMenuScreen.armorBonusY = 70;
		Main.gameState.repaint();
		mapOffsetX = mapOffsetY = 0;
		dragCenterX = dragCenterY = 0;
		dragScaleX = dragScaleY = 0;
		scrollX = scrollY = 0;
		// Entries whose iCoords resource is missing are skipped and stay zero.
		nodeCoords = new short[Game.mapPointCount << 2];

		for (int i = 0, d = 0; i < nodeCoords.length; i += 4, d++) {
			int[] dd = (int[]) (int[]) Text.resources.get("iCoords" + (d) + "_" + 41994);
			if (dd == null)
				continue;
			nodeCoords[i] = (short) dd[0];
			nodeCoords[i + 1] = (short) dd[1];
			nodeCoords[i + 2] = (short) Animation.getWidth(41995, d - 1);
			nodeCoords[i + 3] = (short) Animation.getHeight(41995, d - 1);
		}
		// The size of frame 0 sets the tap box used in update2: it starts half a frame up and left
		// of a node and is twice the frame size. With a width of 20, the box spans x-10 to x+30.
		cullMarginX = Animation.getWidth(41995, 0);
		cullMarginY = Animation.getHeight(41995, 0);

		selectedIndex = initialSelection;

		cursor2 = new Animation(41984);
		cursor2.setTicking(true);
		cursor2.setPingPong(true);
		cursor2.setPlaying(false);

		// The first mission in state 2 becomes the selection, unless it is index 1, and starts
		// cursor2. update2 ignores input while cursor2 plays.
		for (int index = 0; index < Game.missionStates.length; index++) {
			if (Game.missionStates[index][0].getState() == 2) {
				if (index != 1)
					selectedIndex = index;
				cursor2.setPlaying(true);
				break;
			}
		}

		barSegmentWidth = Animation.getWidth(66, 0);
		cellHeight = Animation.getHeight(66, 0);
		barX = Animation.getWidth(41997, 0) >> 1;
		barY = (Animation.getHeight(41997, 0) - cellHeight) >> 1;
		int charPanelMiddleX = (Game.font.stringWidth(Text.getString("smLockedBonusMission")) >> 1)
				+ Animation.getWidth(66, 1);
		// Fits whole segments into the space left after barX and eight segments. With a width of
		// 240, segments of 16 and barX of 10: 240-10-128 = 102, which gives 6 segments, and the
		// later checks leave that at 6.
		barSegments = Screen.width - barX
				- barSegmentWidth * 8;
		if (charPanelMiddleX > (barSegments - barX))
			barSegments = barX + charPanelMiddleX;
		barSegments = barSegments / barSegmentWidth;
		if ((barSegments * barSegmentWidth) - barX < charPanelMiddleX
				+ (barSegmentWidth >> 1))
			barSegments++;
		if ((barSegments * barSegmentWidth) + barX > Screen.width)
			barSegments--;
		if (Screen.width == 240) {
			if ((barSegments * barSegmentWidth) + (barX)
					+ Animation.getWidth(66, 1) > Screen.width)
				barSegments--;
		}
		// The bar ends after the segments plus the end-cap frame of 66. The locked texts below are
		// wrapped to the inner width of the bar.
		barEndX = barSegments * barSegmentWidth + Animation.getWidth(66, 1);
		rightPanelX = ((barEndX - barX) >> 1) + (barX << 1);
		edgeMargin = barY + cellHeight;
		lockedMissions = Game.font.wrapText(Text.getString("smLockedMission"), barEndX
				- barX - Animation.getWidth(66, 1));
		lockedBonusMissions = Game.font.wrapText(
				Text.getString("smLockedBonusMission"), barEndX - barX
						- Animation.getWidth(66, 1));
		lockedBuyMissions = Game.font.wrapText(Text.getString("smLockedBuyMission"), barEndX
				- barX - Animation.getWidth(66, 1));
		cursorSprite = new Animation(41986);
		cursorSprite.setTicking(true);

		// Each holds width, height and frame count of animation 27, then a zero.
		footerFrames = new int[4];
		footerAltFrames = new int[4];
		footerFrames[0] = footerAltFrames[0] = Animation.getWidth(27, 0);
		footerFrames[1] = footerAltFrames[1] = Animation.getHeight(27, 0);
		footerFrames[2] = footerAltFrames[2] = Animation.countFrames(27);
		footerFrames[3] = footerAltFrames[3] = 0;

		dragState = -1;
		borderInset = Animation.getHeight(0, 0);
		tileSize = Animation.getWidth(73, 0);
		// hasOverlay is set only when the space to the right of the bar is wider than frame 1 of
		// 41997.
		if ((Screen.width - barX - barEndX - borderInset) > Animation.getWidth(
				41997, 1)) {
			hasOverlay = true;
		}
		CityMenuScreen.armorBonusY = 100;
		Main.gameState.repaint();
		Main.sleepMillis(100);
		updateInfoText();

		// Scrolls by the selected node's coordinates and anchors touch at its tap box. With no
		// selection it uses node 0.
		if (selectedIndex != -1) {
			scrollBy(nodeCoords[selectedIndex << 2],
					nodeCoords[(selectedIndex << 2) + 1]);
			setTouchAnchor(nodeCoords[selectedIndex << 2] - (cullMarginX >> 1),
					nodeCoords[(selectedIndex << 2) + 1] - (cullMarginY >> 1));
		} else {
			scrollBy(nodeCoords[0], nodeCoords[1]);
		}

		int x = 0;
		int y = 0;

		int x1 = 0;
		// One extra tile covers the remainder. A width of 500 with 64-pixel tiles gives 7+1 = 8
		// tiles, spanning 512.
		int sax = mapPixelWidth / tileSize + 1;
		int say = mapHeight / tileSize + 1;

		// frame the map with border tiles
		for (int i = 0; i < sax; i++, x += tileSize) {
			Animation.drawFrame(gx, x, 0, 73, 0);
			Animation.drawFrame(gx, x, mapHeight, 73, 3);
		}
		for (int i = 0; i < say; i++, y += tileSize) {
			Animation.drawFrame(gx, x1, y, 73, 1);
			Animation.drawFrame(gx, mapPixelWidth, y, 73, 2);
		}
		barLength = 0;
		barLength = Animation.getWidth(41990, 0) * 6
				+ Game.font.stringWidth("9999") * 3;
		// Rounds up by a whole segment even when the length is already a multiple: with segments
		// of 16, both 100 and 96 become 112.
		barLength = ((barLength / barSegmentWidth) * barSegmentWidth)
				+ barSegmentWidth;

		Game.state = 12;
		// Opens menu 29 when mission 1 is in state 2, and menu 20 otherwise.
		if (Game.missionStates[1][0].getState() == 2) {
			MenuScreen.openMenuById(29);
		} else {
			MenuScreen.openMenuById(20);
		}

		Game.startMusic(76);
		Main.collectGarbage();
	}

	public static final void update2() {
		updateScroll();

		if (!cursor2.isPlaying()) {

			// A tap is action 1, or action 0 with at least one release counted.
			if (TouchInput.action == 1 || (TouchInput.action == 0 && TouchInput.releaseCount != 0)) {
				if (!handleTouchScroll(false)) {
					if (Game.hitTest(barX << 1, barY, TouchInput.pointerX,
							TouchInput.pointerY, barEndX - barX, cellHeight, 1, 1)) {
						// pressed Header

					} else {
						int n = -1;
						// The search runs from the last node down, so a later node wins where tap
						// boxes overlap.
						for (int i = Game.mapPointCount - 1; i >= 0; i--) {
							if (Game.hitTest(nodeCoords[i << 2]
								- (cullMarginX >> 1), nodeCoords[(i << 2) + 1]
									- (cullMarginY >> 1), TouchInput.pointerX,
									TouchInput.pointerY, cullMarginX << 1,
									cullMarginY << 1, 1, 1)) {

								n = i;
								// a second tap on the same node confirms it
								if (TouchInput.action == 0 && lastTappedIndex == n) {
									Game.sound.play(20, 0);
								} else {
									lastTappedIndex = n;
									n = -1;
								}
								break;
							}
						}

						if (n != -1) {
							// With no selection, or a selection past missionCount, state counts as
							// 0, so the tap only moves the selection.
							int state = (selectedIndex != -1 && selectedIndex < Game.missionCount)
									? Game.missionStates[selectedIndex][0].getState() : 0;
							boolean tappedSelection = (n == selectedIndex && selectedIndex != -1 && selectedIndex < Game.missionCount);
							// Tapping the current selection opens menu 34 in state 3 and moves to
							// game state 13 in any other non-zero state.
							if (tappedSelection && state == 3) {
								MenuScreen.openMenuById(34);
								return;
							} else if (tappedSelection
									&& state != 0) {
								Game.setState(13);
								return;
							} else {
								selectedIndex = n;
								updateInfoText();
								setTouchAnchor(
										nodeCoords[selectedIndex << 2]
												- (cullMarginX >> 1),
										nodeCoords[(selectedIndex << 2) + 1]
												- (cullMarginY >> 1));
							}
						}
						dragState = -1;
					}
				}
			} else if (TouchInput.action == 2 && !TouchInput.isDragging()) {
				if (!handleTouchScroll(false)) {
					// The first move after a reset has no previous point, so it only records the
					// pointer position. Clearing lastTappedIndex means a drag breaks a pending
					// double tap.
					if (TouchInput.lastX != 0 && TouchInput.lastY != 0) {
						scrollBy(TouchInput.lastX - TouchInput.pointerX, TouchInput.lastY
								- TouchInput.pointerY);
						dragActive = false;
					}
					lastTappedIndex = -1;
					TouchInput.lastX = TouchInput.pointerX;
					TouchInput.lastY = TouchInput.pointerY;
				}
			}

			// A drag also scrolls here unless Game.state is 20.
			if (Game.state != 20) {
				if (!handleTouchScroll(false) && TouchInput.isDragging()) {
					scrollBy(TouchInput.dragX, TouchInput.dragY);
					dragActive = false;
				}
			}

		}
	}

	public static final void updateScroll() {
		// Each call moves the scroll by one step toward dragCenter, and an axis stops once it
		// passes the centre. Example: scrollX 100, step 30, centre 40 gives 70, 40, then 10, where
		// X stops, so it can overshoot by up to one step.
		if (dragActive) {
			scrollX -= dragScaleX;
			scrollY -= dragScaleY;
			if (dragScaleX > 0 && scrollX < dragCenterX || dragScaleX < 0
					&& scrollX > dragCenterX)
				dragScaleX = 0;
			if (dragScaleY > 0 && scrollY < dragCenterY || dragScaleY < 0
					&& scrollY > dragCenterY)
				dragScaleY = 0;
			if (dragScaleX == 0 && dragScaleY == 0)
				dragActive = false;
			scrollBy(dragScaleX, dragScaleY);
		}
	}

	/**
	 * Title and subtitle come from the first two wrapped lines of a locked text, or from the
	 * mission name and score.
	 */
	public static final void updateInfoText() {
		infoTitle = null;
		infoSubtitle = null;
		if (selectedIndex != -1) {
			if (selectedIndex < Game.missionCount) {
				int m = Game.missionStates[selectedIndex][0].getState();
				if (m == 3) {
					infoTitle = (String) lockedBuyMissions.elementAt(0);
					if (lockedBuyMissions.size() > 1)
						infoSubtitle = (String) lockedBuyMissions.elementAt(1);
				} else if (m != 0) {
					infoTitle = Text.getString("sL" + selectedIndex);
					// The score shown is from the record of Game.currentMission, not the selected
					// node.
					if (Game.records[Game.currentMission]
							.getScore() > 0) {
						infoSubtitle = Text.getString("mcGeneral") + " "
								+ Text.getString("smScores")
								+ " : "
								+ Game.records[Game.currentMission]
										.getScore();
					}
				} else {
					// Index 9 uses the locked bonus text, while all other locked or out-of-range
					// nodes use the plain locked text.
					if (selectedIndex == 9) {
						infoTitle = (String) lockedBonusMissions.elementAt(0);
						if (lockedBonusMissions.size() > 1)
							infoSubtitle = (String) lockedBonusMissions
									.elementAt(1);
					} else {
						infoTitle = (String) lockedMissions.elementAt(0);
						if (lockedMissions.size() > 1)
							infoSubtitle = (String) lockedMissions.elementAt(1);
					}
				}
			} else {
				infoTitle = (String) lockedMissions.elementAt(0);
				if (lockedMissions.size() > 1)
					infoSubtitle = (String) lockedMissions.elementAt(1);
			}
		} else {
			infoTitle = Text.getString("smSelectMission");
			infoSubtitle = null;
		}
	}

	public static final void exit() {
		// Stops track 76, the one enter started.
		Animation.unloadPackage(41);
		background = null;
		footerAltFrames = footerFrames = null;
		nodeCoords = null;
		cursorSprite = cursor2 = null;
		lockedMissions = null;
		Game.sound.stop(76);
		Main.collectGarbage();
	}

	public static final void initMusic() {
		int cnt = 0;
		if (Game.sound.isMissing(70)) {
			musicReady = false;
		} else {
			// Counts consecutive present tracks from 70 up to 75, stopping at the first missing
			// one. Since 70 is present here, cnt is at least 1 and musicOrder gets allocated.
			for (int n = 70; n <= 75; n++) {
				if (Game.sound.isMissing(n))
					break;
				else
					cnt++;
			}
			if (cnt != 0) {
				Main.logMessage("Music count " + cnt);
				musicOrder = new int[cnt];
			}
			musicReady = true;
			Main.logMessage("scInit " + musicReady);
			shuffleMusic();
		}
	}

	public static int musicIndex;
	public static boolean musicReady;

	public static final void shuffleMusic() {
		if (Game.sound.isMissing(70)) {
			musicReady = false;
		} else {
			musicIndex = 0;
			int l = -1;
			for (int n = 0; n < musicOrder.length; n++) {
				boolean filled = false;
				// For slots after the first, at least four draws are made and the loop ends only
				// when the last draw is not yet used, so the array ends as a permutation.
				for (int a = 0; !filled || a < 4; a++) {
					l = Decoder.randomRange(0, musicOrder.length - 1);
					if (n != 0) {
						boolean f = false;
						for (int b = 0; b < n; b++) {
							if (musicOrder[b] == l) {
								f = true;
								break;
							}
						}
						filled = !f;
						continue;
					} else if (musicReady
							&& l == musicOrder[musicOrder.length - 1]) {
						l = Decoder.randomRange(0, musicOrder.length - 1);
						filled = true;
						continue;
					}
					filled = true;
				}
				musicOrder[n] = l;
			}
			String s = "";
			for (int n = 0; n < musicOrder.length; n++) {
				s += n + " : " + musicOrder[n] + "#\t ";
			}
			Main.logMessage(s);
			Game.sound.play(musicOrder[musicIndex] + 70, 0);
		}
	}

	public static final void checkMusicProgress() {
		// While the count setting is missing or positive, the counter is read and raised by one
		// per call. Once it is above 1, the call opens menu 31 and moves to state 11 instead.
		String tS = (String) Game.settings.get(Text.countKey);
		if (tS == null || Integer.parseInt(tS) > 0) {
			int t = Integer.parseInt((String) Game.settings.get(fallbackString));
			if (t > 1) {
				MenuScreen.networkEnabled = true;
				MenuScreen.openMenuById(31);
				Game.setState(11);
				return;
			}
			t++;
			Game.settings.put(fallbackString, t + "");
		}

		if (SoundSettings.enabled && musicReady) {
			int nextTrack = musicOrder[musicIndex]
					+ 70;
			// When the current track has stopped, moves to the next one. After a reshuffle
			// musicIndex is 0, so the call below plays the new first track.
			if (!Game.sound.isPlaying(nextTrack)) {
				Game.sound.stop(nextTrack);
				musicIndex++;
				if (musicIndex >= musicOrder.length) {
					shuffleMusic();
				}
				Game.sound.play(musicOrder[musicIndex] + 70, 0);
			}
		}
	}
	public static final void disableMusic(){
		musicReady=false;
	}

	private static final int[] seedState = new int[2];

	public static final boolean verifySeed() {
		int a = Decoder.currentValue();
		int sum = seedState[0] + a;
		// Returns false only when the sum is non-negative and removing seedState[1] gives back a,
		// which holds when both slots are equal and the sum doesn't overflow.
		if (sum >= 0 && sum - seedState[1] == a)
			return false;
		return true;
	}

	public static final String nextToken() {
		// Returns the current value, then increments it, so the next verifySeed sees the slots
		// differ.
		return String.valueOf(seedState[1]++);
	}

}
