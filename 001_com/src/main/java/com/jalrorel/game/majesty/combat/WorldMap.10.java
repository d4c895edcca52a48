/*
 * Runs the mission-selection map and its background music. enterMissionMap loads the map picture
 * into an offscreen backdrop, reads each mission's marker position into spriteBounds, sizes the
 * info bar, and moves the camera to the chosen mission. exitMissionMap drops the loaded resources.
 * Each frame, handleInput steps any running scroll through updateScroll, then turns drags and
 * flings into camera moves and taps on markers into selection, with updateTitle rebuilding the bar
 * text. The music half keeps a shuffled play order of tracks in supersPool and moves through it
 * from checkMusicAdvance.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import java.util.Vector;

public class WorldMap implements Updatable {

	public static ObjectList reserveList;
	/**
	 * Four shorts per mission, at index mission << 2: marker x, marker y, frame width and frame
	 * height; mission 3 uses entries 12 to 15.
	 */
	static short[] spriteBounds;
	static int borderSize;
	static int tileSize;
	static int cameraX;
	static int cameraY;
	static int contentWidth;
	static int contentHeight;
	static int dragX;
	static int dragY;
	static int scrollSpeedX;
	static int scrollSpeedY;
	static int dragEndX;
	static int dragEndY;
	static int initialMission;
	static int markerWidth;
	static int markerHeight;
	static int barX;
	static int barY;
	static int panelColumns;
	static int cellWidth;
	static int cellHeight;
	static int barWidth;
	static String titleText;
	static String subtitleText;
	static int textX;
	static Animation cursorSprite;
	static Animation selectorSprite;
	static Image backdrop;
	static int[] footerFrames;
	static int[] footerAltFrames;
	static int barLength;
	static Vector lockedMissionText;
	static Vector lockedBonusText;
	static Vector lockedBuyText;
	public static int[] supersPool;
	/**
	 * Settings key under which checkMusicAdvance keeps a decimal run count.
	 */
	public static final String runCountKey = new String(new byte[]{102, 48, 108, 114, 106, 112});
	static int panelHeight;
	/**
	 * Index of the chosen mission, or -1 when none is chosen.
	 */
	static int selectedMission;
	/**
	 * Mission hit by the last tap; a drag resets it to -1, so a drag between two taps cancels the
	 * second-tap selection.
	 */
	static int tappedMission;
	static boolean isScrolling;
	static boolean autoScroll;
	static int highlightIndex;
	/**
	 * Position in supersPool of the track now playing.
	 */
	public static int superMagicOrMissiles;
	public static boolean musicEnabled;
	/**
	 * Slot 0 is the check value and slot 1 is the counter that nextToken advances.
	 */
	private static final int[] tokenState = new int[2];

	/**
	 * hoverIndex steps through 0, 50, 70 and 100, with a frame refresh after each loading stage.
	 */
	public static final void enterMissionMap() {
		BattleMagicPanel.setDialogText((String) null);
		Game.state = 2;
		BattleMagicPanel.hoverIndex = 0;
		Main.frame.refresh();
		
		reset();
		Animation.advanceAll(true, 50 / Animation.packageCount);
		BattleMagicPanel.hoverIndex = 50;
		Main.frame.refresh();
		
		Graphics gtmp = null;
		// Screen size is the fallback, so layout still has sizes if the map image fails to load.
		contentWidth = Screen.width;
		contentHeight = Screen.height;
		try {
			Image globalMap = Image.createImage("/global_map.jpg");
			contentWidth = globalMap.getWidth();
			contentHeight = globalMap.getHeight();
			backdrop = Image.createImage(contentWidth, contentHeight);
			gtmp = backdrop.getGraphics();
			gtmp.drawImage(globalMap, 0, 0, 20);
		} catch (Exception ae) {
		}
		BattleMagicPanel.hoverIndex = 70;
		Main.frame.refresh();
		
		Game.loadAnimations("/anims", 41);
		BattleMagicPanel.hoverIndex = 70;
		Main.frame.refresh();
		
		cameraX = 0;
		cameraY = 0;
		dragEndY = 0;
		dragEndX = 0;
		scrollSpeedY = 0;
		scrollSpeedX = 0;
		dragY = 0;
		dragX = 0;
		spriteBounds = new short[Game.missionCount << 2];
		int j = 0;
		// i is the mission and j its first slot; a mission with no iCoords entry keeps four zeros,
		// and its size comes from frame i - 1.
		for (int i = 0; j < spriteBounds.length; j += 4, i++) {
			int[] hrnd = (int[]) CombatUtils.resourceTable.get("iCoords" + i + "_" + 41994);
			if (hrnd != null) {
				spriteBounds[j] = (short) hrnd[0];
				spriteBounds[j + 1] = (short) hrnd[1];
				spriteBounds[j + 2] = (short) Animation.getFrameWidth(41995, i - 1);
				spriteBounds[j + 3] = (short) Animation.getFrameHeight(41995, i - 1);
			}
		}
		markerWidth = Animation.getFrameWidth(41995, 0);
		markerHeight = Animation.getFrameHeight(41995, 0);
		selectedMission = initialMission;
		selectorSprite = new Animation(41984);
		selectorSprite.setAdvancing(true);
		selectorSprite.setHoldLastFrame(true);
		selectorSprite.setActive(false);
		// The first mission whose status is 2 activates the selector and becomes selected, unless
		// it is mission 1; if none has status 2, initialMission stays selected.
		for (int i = 0; i < Game.missions.length; i++) {
			if (Game.missions[i][0].getStatus() == 2) {
				if (i != 1) {
					selectedMission = i;
				}
				selectorSprite.setActive(true);
				break;
			}
		}
		cellWidth = Animation.getFrameWidth(66, 0);
		cellHeight = Animation.getFrameHeight(66, 0);
		barX = Animation.getFrameWidth(41997, 0) >> 1;
		// Shift binds looser than minus, so this is (frameHeight - cellHeight) / 2, which centres
		// one cell in the bar frame.
		barY = Animation.getFrameHeight(41997, 0) - cellHeight >> 1;
		int hjts = Game.font.stringWidth(CombatUtils.getText("smLockedBonusMission")) >> 1;
		int k1 = hjts + Animation.getFrameWidth(66, 1);
		// Works out how many cells fit beside the text. With width 320, barX 10, cellWidth 16 and
		// k1 60: 320 - 10 - 128 = 182, k1 is not over 172, 182 / 16 = 11, neither fix-up fires, so
		// there are 11 columns.
		panelColumns = Screen.width - barX - cellWidth * 8;
		if (k1 > panelColumns - barX)
			panelColumns = barX + k1;
		panelColumns /= cellWidth;
		if (panelColumns * cellWidth - barX < k1 + (cellWidth >> 1))
			panelColumns++;
		if (panelColumns * cellWidth + barX > Screen.width)
			panelColumns--;
		if (Screen.width == 240 && panelColumns * cellWidth + barX + Animation.getFrameWidth(66, 1) > Screen.width)
			panelColumns--;
		barWidth = panelColumns * cellWidth + Animation.getFrameWidth(66, 1);
		textX = (barWidth - barX >> 1) + (barX << 1);
		panelHeight = barY + cellHeight;
		// All three locked texts wrap to the bar's inner width; updateTitle shows at most their
		// first two lines.
		lockedMissionText = Game.font.splitLines(CombatUtils.getText("smLockedMission"), barWidth - barX - Animation.getFrameWidth(66, 1));
		lockedBonusText = Game.font.splitLines(CombatUtils.getText("smLockedBonusMission"), barWidth - barX - Animation.getFrameWidth(66, 1));
		lockedBuyText = Game.font.splitLines(CombatUtils.getText("smLockedBuyMission"), barWidth - barX - Animation.getFrameWidth(66, 1));
		cursorSprite = new Animation(41986);
		cursorSprite.setAdvancing(true);
		footerFrames = new int[4];
		footerAltFrames = new int[4];
		// Both arrays start as width, height, sequence length and 0 of animation 27.
		footerAltFrames[0] = footerFrames[0] = Animation.getFrameWidth(27, 0);
		footerAltFrames[1] = footerFrames[1] = Animation.getFrameHeight(27, 0);
		footerAltFrames[2] = footerFrames[2] = Animation.getSequenceLength(27);
		footerAltFrames[3] = footerFrames[3] = 0;

		highlightIndex = -1;
		borderSize = Animation.getFrameHeight(0, 0);
		tileSize = Animation.getFrameWidth(73, 0);
		// autoScroll turns on when the room right of the bar, minus the border, is wider than
		// frame 1 of 41997.
		int k2 = Screen.width - barX - barWidth;
		k2 -= borderSize;
		if (k2 > Animation.getFrameWidth(41997, 1))
			autoScroll = true;
		BattleMagicPanel.hoverIndex = 100;
		Main.frame.refresh();
		Main.sleepMillis(100);
		updateTitle();
		if (selectedMission != -1) {
			scrollCamera(spriteBounds[selectedMission << 2], spriteBounds[(selectedMission << 2) + 1]);
			// The drag target is the marker's top-left corner, half a marker up and left of the
			// stored point.
			startDrag(spriteBounds[selectedMission << 2] - (markerWidth >> 1), spriteBounds[(selectedMission << 2) + 1] - (markerHeight >> 1));
		} else {
			scrollCamera(spriteBounds[0], spriteBounds[1]);
		}
		// Draw the border tiles around the map image
		int i2 = contentWidth / tileSize + 1;
		// The +1 per axis adds one tile past the edge, so a size that is not a tile multiple is
		// still covered.
		int l2 = contentHeight / tileSize + 1;
		int j3 = 0;
		for (int i3 = 0; i3 < i2; i3++) {
			Animation.drawFrame(gtmp, j3, 0, 73, 0);
			Animation.drawFrame(gtmp, j3, contentHeight, 73, 3);
			j3 += tileSize;
		}

		int l3 = 0;
		for (int j4 = 0; j4 < l2; j4++) {
			Animation.drawFrame(gtmp, 0, l3, 73, 1);
			Animation.drawFrame(gtmp, contentWidth, l3, 73, 2);
			l3 += tileSize;
		}

		barLength = 0;
		barLength = Animation.getFrameWidth(41990, 0) * 6 + Game.font.stringWidth("9999") * 3;
		// Floors to a whole cell and then adds one more, so 100 with 16-pixel cells gives 112, and
		// so does 96.
		barLength = barLength / cellWidth * cellWidth + cellWidth;

		Game.state = 12;
		// When mission 1 has status 2, menu 29 opens in place of the usual menu 20.
		if (Game.missions[1][0].getStatus() == 2)
			MenuScreen.showMenuState(29);
		else
			MenuScreen.showMenuState(20);

		Game.loadSound(76);
		Main.gcAndWait();
	}

	public static final void handleInput() {
		updateScroll();
		// Input is ignored while the selector animation is active.
		if (selectorSprite.isActive())
			return;

		// Choose level
		if (TouchInput.state != 1 && (TouchInput.state != 0 || TouchInput.pressTicks == 0)) {
			if (TouchInput.state == 2 && !TouchInput.isFlinging()) {
				if (!handleCornerInput(false)) {
					// Zero means no earlier sample, so the first move only records the position;
					// after that the camera moves by the previous position minus the current one.
					if (TouchInput.lastX != 0 && TouchInput.lastY != 0) {
						int i1 = (TouchInput.lastX - TouchInput.x);
						int k1 = (TouchInput.lastY - TouchInput.y);
						scrollCamera(i1, k1);
						isScrolling = false;
					}

					tappedMission = -1;
					TouchInput.lastX = TouchInput.x;
					TouchInput.lastY = TouchInput.y;
				}
				
			}
		} else if (!handleCornerInput(false)
				&& !Game.hitTest(barX << 1, barY, TouchInput.x, TouchInput.y, barWidth - barX, cellHeight, 1, 1)) {
			
			int loc = -1;
			// Walking from the last mission down makes later markers win where hit boxes overlap.
			for (int k = Game.missionCount - 1; k >= 0; --k) {
				int areaX = spriteBounds[(k << 2)] - (markerWidth >> 1);
				int areaY = spriteBounds[(k << 2) + 1] - (markerHeight >> 1);
				// The hit box is twice the marker size, with its corner half a marker up and left
				// of the stored point.
				int areaW = markerWidth << 1;
				int areaH = markerHeight << 1;
				if (Game.hitTest(areaX, areaY, TouchInput.x, TouchInput.y, areaW, areaH, 1, 1)) {
					// A second tap on the same mission selects it
					if (TouchInput.state == 0 && tappedMission == k) {
						Game.sound.play(20, 0);
						loc = k;
					} else {
						tappedMission = k;
						loc = -1;
					}
					break;
				}
				
			}

			if (loc != -1) {
				// This reads the status of the mission selected before the tap, not the tapped
				// one.
				int tmpType = Game.missions[selectedMission][0].getStatus();
				boolean flag8 = false;
				// flag8 holds only when the already-selected open mission is tapped again: status
				// 3 opens the buy menu, other non-zero statuses switch to screen 13, and status 0
				// just stays selected.
				if (loc == selectedMission && selectedMission != -1 && selectedMission < Game.openMissionCount)
					flag8 = true;
				if (flag8 && tmpType == 3) {// buy
					MenuScreen.showMenuState(34);
					return;
				}
				if (flag8 && tmpType != 0) {
					Game.switchScreen(13);
					return;
				}
				selectedMission = loc;
				updateTitle();
				startDrag(spriteBounds[selectedMission << 2] - (markerWidth >> 1), spriteBounds[(selectedMission << 2) + 1] - (markerHeight >> 1));
			}
			highlightIndex = -1;
		}

		// A fling moves the camera by its deltas unless the game is in state 20 or a corner
		// control took the input.
		if (Game.state != 20 && !handleCornerInput(false)) {
			if (TouchInput.isFlinging()) {
				int bx = TouchInput.flingDx;
				int by = TouchInput.flingDy;
				scrollCamera(bx, by);
				isScrolling = false;
			}
		}
	}

	public static final void updateScroll() {
		// Each axis stops once dragX or dragY passes its end. With dragX 100, speed 8 and end 80,
		// the camera moves 8 at 92 and 8 at 84; at 76 the speed is zeroed first, so that step is
		// not applied.
		if (isScrolling) {
			dragX -= scrollSpeedX;
			dragY -= scrollSpeedY;

			if ((scrollSpeedX > 0 && dragX < dragEndX) || (scrollSpeedX < 0 && dragX > dragEndX)) {
				scrollSpeedX = 0;
			}
			if ((scrollSpeedY > 0 && dragY < dragEndY) || (scrollSpeedY < 0 && dragY > dragEndY)) {
				scrollSpeedY = 0;
			}
			if (scrollSpeedX == 0 && scrollSpeedY == 0) {
				isScrolling = false;
			}
			scrollCamera(scrollSpeedX, scrollSpeedY);
		}
	}

	public static final void updateTitle() {
		titleText = null;
		subtitleText = null;
		// Titles come from the mission status: 3 shows the buy text, 0 the locked text (the bonus
		// text for mission 9), and other statuses the mission name plus the general's score when
		// it is above zero.
		if (selectedMission != -1) {
			if (selectedMission < Game.openMissionCount) {
				int type = Game.missions[selectedMission][0].getStatus();
				switch (type) {
					case 3 :
						titleText = (String) lockedBuyText.elementAt(0);
						if (lockedBuyText.size() > 1)
							subtitleText = (String) lockedBuyText.elementAt(1);
						break;
					case 0 :
						if (selectedMission == 9) {
							titleText = (String) lockedBonusText.elementAt(0);
							if (lockedBonusText.size() > 1)
								subtitleText = (String) lockedBonusText.elementAt(1);
						} else {
							titleText = (String) lockedMissionText.elementAt(0);
							if (lockedMissionText.size() > 1)
								subtitleText = (String) lockedMissionText.elementAt(1);
						}
						break;
					default :
						titleText = CombatUtils.getText("sL" + selectedMission);
						if (Game.generals[Game.currentGeneral].getScore() > 0) {
							subtitleText = CombatUtils.getText("mcGeneral") + " " + CombatUtils.getText("smScores") + " : "
							+ Game.generals[Game.currentGeneral].getScore();
						}
						break;
				}
			} else {
				// Missions beyond openMissionCount always show the locked text.
				titleText = (String) lockedMissionText.elementAt(0);
				if (lockedMissionText.size() > 1)
					subtitleText = (String) lockedMissionText.elementAt(1);
			}
		} else {
			titleText = CombatUtils.getText("smSelectMission");
			subtitleText = null;
		}

	}

	public static final void exitMissionMap() {
		// Only lockedMissionText of the three wrapped texts is cleared here.
		Animation.releasePackage(41);
		backdrop = null;
		footerAltFrames = (footerFrames = null);
		spriteBounds = null;
		cursorSprite = null;
		selectorSprite = null;
		lockedMissionText = null;
		Game.sound.release(76);
		Main.gcAndWait();
	}

	/**
	 * Counts how many tracks from 70 up to 75 are available in a row, stopping at the first
	 * missing one; if 70 is missing, music is turned off.
	 */
	public static final void initMusic() {
		int count = 0;
		if (Game.sound.isUnavailable(70)) {
			musicEnabled = false;
		} else {
			for (int i2 = 70; i2 <= 75; i2++) {
				if (Game.sound.isUnavailable(i2))
					break;
				count++;
			}

			if (count != 0) {
				Main.logDebug("Music count " + count);
				supersPool = new int[count];
			}

			musicEnabled = true;
			Main.logDebug("scInit " + musicEnabled);
			shuffleMusic();
		}
	}

	public static final void shuffleMusic() {
		if (Game.sound.isUnavailable(70)) {
			musicEnabled = false;
		} else {
			superMagicOrMissiles = 0;
			int i = -1;
			for (int j = 0; j < supersPool.length; j++) {
				boolean flag = false;
				// At least four draws are made, and drawing goes on until the last one is
				// accepted. For slots after the first, a draw is accepted only if no earlier slot
				// holds it. For the first slot, a draw equal to the previous order's last track is
				// redrawn once.
				for (int i1 = 0; !flag || i1 < 4; i1++) {
					i = Randomizer.range(0, supersPool.length - 1);
					if (j == 0) {
						if (musicEnabled && i == supersPool[supersPool.length - 1]) {
							i = Randomizer.range(0, supersPool.length - 1);
							flag = true;
							continue;
						}
						flag = true;
						continue;
					}
					boolean flag2 = true;
					for (int j1 = 0; j1 < j; j1++) {
						if (supersPool[j1] == i)
							flag2 = false;
					}

					flag = flag2;
				}

				supersPool[j] = i;
			}

			// Builds a debug line of index : track pairs.
			String pp = "";
			for (int k = 0; k < supersPool.length; k++) {
				pp += k + " : " + supersPool[k] + "#\t ";
			}

			Main.logDebug(pp);
			Game.sound.play(supersPool[superMagicOrMissiles] + 70, 0);
		}
	}

	public static final void checkMusicAdvance() {
	
		// Counts runs in the settings and blocks play once the count passes 1
		String t = (String) Game.settings.get(CombatUtils.settingKey);
		// A missing setting counts as 1. The run count must be present and numeric, or parseInt
		// throws.
		int s = t == null ? 1 : Integer.parseInt(t);
		if (s > 0) {
			int cL = Integer.parseInt((String) Game.settings.get(runCountKey));
			// Stored 0 becomes 1, then 1 becomes 2, and on the next call 2 sends the player to
			// menu 31 and screen 11 with no music step.
			if (cL > 1) {
				MenuScreen.hasProfiles = true;
				MenuScreen.showMenuState(31);
				Game.switchScreen(11);
				return;
			}
			cL++;
			Game.settings.put(runCountKey, "" + cL);
		}
		
		if (SoundManager.enabled && musicEnabled) {
			int id = supersPool[superMagicOrMissiles] + 70;
			// When the current track stops, it is released and the next one in the order plays;
			// running past the end reshuffles, which resets the position to 0.
			if (!Game.sound.isPlaying(id)) {
				Game.sound.release(id);
				superMagicOrMissiles++;
				if (superMagicOrMissiles >= supersPool.length)
					shuffleMusic();
				Game.sound.play(supersPool[superMagicOrMissiles] + 70, 0);
			}
		}
	}

	public static final void stopMusic() {
		musicEnabled = false;
	}

	// True when the token counter no longer matches its check value
	public static final boolean verifyTokenState() {
		int t1 = Randomizer.nextInt();
		int t2 = tokenState[0];
		int t3 = tokenState[1];
		// The random t1 cancels in the subtraction, so the result is true when t1 + check is
		// negative or the check and counter differ; with both at 3 and t1 = 10, 13 - 3 = 10 gives
		// false.
		t2 = t1 + t2;
		return t2 < 0 || t2 - t3 != t1;
	}

	public static final String nextToken() {
		// Returns the counter before it is raised, so the first call gives "0" and leaves the
		// counter at 1.
		int t3 = tokenState[1]++;
		return "" + t3;
	}
}
