/*
 * Shows a row or columns of share-network buttons, slides them on and off screen, and turns a
 * selection into an opened share link or a text message. Setup runs in order: setShareUrls enables
 * the feature, setEnabledNetworks or loadNetworks loads an image pair per network id and builds
 * the items array, and init lays the items out and starts the slide-in. Each frame the host
 * forwards input through onPointerEvent and onKeyEvent, calls tick, and draws with paint. All
 * state is static, so one share panel exists at a time, and tick's return value tells the caller
 * what happened.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.BaseView;
import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import com.jalrorel.game.majesty.ScreenManager;

import java.util.Vector;

public class SocialShare {

	/**
	 * Normal button images fill the first networkIds.length slots, and highlighted variants fill
	 * the second half at the same offset; a highlighted slot may be null.
	 */
	private static Image[] images;
	/**
	 * Network ids in display order, parallel to items; 0xFF marks the extra item that only closes
	 * the panel, and 0 selects the text-message path in handleSelect.
	 */
	private static int[] networkIds;

	// main link to root class
	static GameMain gameMain;
	/**
	 * Read from the display in init; its register() is called when a slide-out finishes.
	 */
	private static BaseView gameCanvas;

	/**
	 * 0 slides items vertically (y toward slot 6), 1 horizontally (x toward slot 5).
	 */
	private static int animMode;
	/**
	 * True for slide-in, which clamps each item at its target; false for slide-out, which ends by
	 * calling handleSelect.
	 */
	private static boolean animIn;
	/**
	 * Pixels moved per tick: a twentieth of the screen width, with the sign set by startAnimation.
	 */
	private static int animStep;
	private static int screenWidth;
	private static int screenHeight;

	// tracks the latest screen coordinates of a pointer event.
	private static int rawX;
	private static int rawY;

	// pending pointer event (0 released, 1 pressed, 2 dragged),
	// -1 when none is pending, -2 after a press was consumed.
	private static int pointerState = -1;

	// will be copies of rawX and rawY.
	private static int pointerX;
	private static int pointerY;

	// selection state from the previous tick.
	private static int prevSelectionState;

	// tracks the two latest keypress events.
	private static int lastKey;
	private static int prevKey;

	// indicates the pressed/released state of each relevant key
	// on the keypad.
	private static boolean keyUpPressed;
	private static boolean keyDownPressed;
	private static boolean keyLeftPressed;
	private static boolean keyRightPressed;
	private static boolean keyFirePressed;

	public static String shareUrl;
	public static String language;
	/**
	 * One record per network id; createItem lists the seven slots. Positions are button centers,
	 * as hitTest and the layouts assume.
	 */
	public static int[][] items;

	private static final String emptyString = null;
	private static final String[] networkBaseUrls = {
		"",
		"http://vkontakte.ru/share.php?url=",
		"http://m.facebook.com/sharer.php?u=",
		"https://mobile.twitter.com/home?status=",
		"http://connect.mail.ru/share?url=",
		"http://www.google.com/buzz/post?url=" };
	private static final String[] titleParams = {
		"",
		"&title=",
		"&t=",
		"&text=",
		"&title=",
		"&message=" };
	private static final String[] imageParams = {
		"",
		"&image=",
		"",
		"",
		"&imageurl=",
		"&imageurl=" };
	private static final String[] descriptionParams = {
		"",
		"&description=",
		"",
		"",
		"&description=",
		"" };
	private static final String[] imageUrlPrefix = {
		"",
		"&image=http%3A%2F%2Fwap.gamestudio.example%2Fres%2Fach%2F",
		"",
		"",
		"",
		"" };
	public static String lastShareUrl = null;
	public static String urlPrefix = null;
	public static String altUrlPrefix = null;
	public static String encodedText = null;
	public static String shareText = null;
	public static String extraText = null;
	public static String pendingLabel = null;
	public static boolean suspended = false;
	static String pendingNetworkName = null;
	public static String shareTitle = null;
	public static String shareMessage = null;
	public static String shareImage = null;
	public static String shareImageUrl = null;
	public static String shareDescription = null;
	public static String shareImageLink = null;
	/**
	 * enabled comes from setShareUrls, ready from init and reset, and isActive needs both;
	 * dataLoaded is set by loadNetworks and cleared by setShareData or a failed image load.
	 */
	private static boolean enabled = false;
	private static boolean ready = false;
	private static boolean dataLoaded = false;

	/**
	 * selectedIndex is the highlighted item and confirmedIndex the item a press or fire armed; a
	 * release acts only when they agree. -1 means none.
	 */
	private static int selectedIndex = -1;
	private static int confirmedIndex = -1;
	private static int shareNetworkId = -1;
	/**
	 * 0 accepts input and 1 runs the animation in tick; startAnimation sets 1, and the animation
	 * loops set 0 back.
	 */
	private static int state = 0;
	/**
	 * For vertical animation, the farthest index started so far in the staggered run; it moves one
	 * step per tick in scrollDir and is kept within the array.
	 */
	private static int scrollIndex = -1;
	private static int scrollDir = 0;
	/**
	 * Set when maybeStartIntro sends the panel off; handleSelect then resets instead of sharing.
	 */
	private static boolean introPlayed = false;

	private static char[] hexDigits = {
		'0','1','2','3','4','5','6','7',
		'8','9','A','B','C','D','E','F' };

	/**
	 * Latest pointer phase copied from pointerState by updateSelectionState: 0 released, 1
	 * pressed, 2 dragged, -1 before any event.
	 */
	private static int selectionState = -1;

	/**
	 * Advances one frame. Returns 2 when inactive, 1 when the panel closed and was reset, 7 when
	 * network id 7 was chosen (it has no link), and -1 otherwise. Input is read first, then the
	 * key flags are cleared so each key event counts for one tick, and the animation step runs
	 * last.
	 */
	public static final int tick() {
		if (!isActive())
			return 2;

		updateSelectionState();
		maybeStartIntro();

		// Handle click events.
		if (state == 0) {
			// A press both highlights and arms the item under the pointer; findItemAt gives -1 on
			// empty space.
			if (selectionState == 1) {
				// Pressed.
				selectedIndex = findItemAt(pointerX, pointerY);

				confirmedIndex = selectedIndex;
			} else {
				if (selectionState == 2) {
					// Dragged.
					selectedIndex = findItemAt(pointerX, pointerY);

					// Dragging off the armed item disarms it, so returning to it later does not
					// re-arm it.
					if (selectedIndex != confirmedIndex) {
						confirmedIndex = -1;
					}
				} else if (selectionState == 0 && prevSelectionState != 0) {
					// Released.
					if (confirmedIndex != -1
							&& findItemAt(pointerX, pointerY) == confirmedIndex) {
						selectedIndex = -1;

						// The 0xFF item slides the panel out in the current mode instead of
						// sharing; handleSelect runs when that animation ends and resets.
						if (items[confirmedIndex][2] != 0xFF) {
							return handleSelect();
						} else {
							animate(animMode, false);
						}
					} else {
						// A release away from the armed item clears both indices.
						selectedIndex = -1;
						confirmedIndex = -1;
					}
				} else if (keyFirePressed && selectedIndex != -1) {
					// Fire key pressed.
					confirmedIndex = selectedIndex;
				} else if (!keyFirePressed && selectedIndex == confirmedIndex
						&& selectedIndex != -1) {
					// Fire key released.
					if (items[confirmedIndex][2] != 0xFF) {
						// Key flags are cleared every tick, so the tick after a fire press sees
						// the flag false with both indices equal, and acts as a release.
						return handleSelect();
					} else {
						animate(animMode, false);
					}
				} else if ((screenWidth > screenHeight && keyUpPressed)
						|| (screenWidth < screenHeight && keyLeftPressed)) {
					// Previous item.
					selectedIndex--;

					// Landscape steps with the up/down flags and portrait with left/right.
					// Stepping wraps: from -1, the decrement gives -2, which also lands on the
					// last item.
					if (selectedIndex < 0) {
						selectedIndex = (items.length - 1);
					}
				} else if ((screenWidth > screenHeight && keyDownPressed)
						|| (screenWidth < screenHeight && keyRightPressed)) {
					// Next item.
					selectedIndex++;

					// Past the end wraps to 0; from -1, "next" gives 0.
					if (selectedIndex > (items.length - 1)) {
						selectedIndex = 0;
					}
				}
			}
		} // if(state == 0)

		// Cleared after input and before animation, so flags that onKeyEvent set between ticks are
		// seen exactly once.
		clearKeyFlags();

		if (state == 1) {
			switch (animMode) {
				// Staggered vertical slide: with scrollDir 1 only items 0..scrollIndex move, with
				// -1 only scrollIndex..last, and scrollIndex widens the range by one each tick, so
				// items start one tick apart.
				case 0:
					if (scrollDir > 0) {
						for (int i = 0; i < scrollIndex + 1; i++) {
							items[i][1] += animStep;
							// On slide-in, an overshoot is clamped to the target, and the run ends
							// when the last index clamps.
							if (animIn
								&& (animStep > 0 && items[i][1] > items[i][6]
									|| animStep < 0 && items[i][1] < items[i][6])) {
								items[i][1] = items[i][6];
								if (i == items.length - 1) {
									state = 0;
								}
							} else if (!animIn
								&& (animStep < 0 && items[i][1] < items[i][6]
									|| animStep > 0 && items[i][1] > items[i][6])
								&& i == scrollIndex) {
								// Slide-out ends once the scrollIndex item passes its off-screen
								// target; e.g. with height 320 and a 40 px item, the target is y
								// 360.
								state = 0;
								gameCanvas.register();
								return handleSelect();
							}
						}
					} else {
						// Same stepping from the last item down to scrollIndex; here the run ends
						// on item 0, the last one to start.
						for (int i = items.length - 1; i >= scrollIndex; i--) {
							items[i][1] += animStep;
							if (animIn
								&& (animStep > 0 && items[i][1] > items[i][6]
									|| animStep < 0 && items[i][1] < items[i][6])) {
								items[i][1] = items[i][6];
								if (i == 0) {
									state = 0;
								}
							} else if (!animIn
								&& (animStep < 0 && items[i][1] < items[i][6]
									|| animStep > 0 && items[i][1] > items[i][6])) {
								items[i][1] = items[i][6];
								if (i == 0) {
									state = 0;
									gameCanvas.register();
									return handleSelect();
								}
							}
						}
					}
					// The clamp keeps scrollIndex a valid index once the whole range is moving.
					scrollIndex += scrollDir;
					if (scrollIndex >= items.length) {
						scrollIndex = items.length - 1;
					} else if (scrollIndex < 0) {
						scrollIndex = 0;
					}
					break;
				case 1:
					// Even items use animStep and odd items its negation, so the two halves move
					// in opposite directions; the run ends on the last item. Example: width 240 on
					// screen 20 slide-in gives +12, so even items come in from the left and odd
					// items from the right.
					for (int i = 0; i < items.length; i++) {
						int step = (i % 2 == 0) ? animStep : -animStep;
						items[i][0] += step;
						if (animIn
							&& (step > 0 && items[i][0] > items[i][5] || step < 0
								&& items[i][0] < items[i][5])) {
							items[i][0] = items[i][5];
							if (i == items.length - 1) {
								state = 0;
							}
						} else if (!animIn
							&& (step < 0 && items[i][0] < items[i][5] || step > 0
								&& items[i][0] > items[i][5])) {
							if (i == items.length - 1) {
								state = 0;
								gameCanvas.register();
								return handleSelect();
							}
						}
					}
					break;
			} // switch(animMode)
		}

		return -1;
	}

	/**
	 * Returns the first item whose box contains the point, or -1.
	 */
	private static final int findItemAt(int x, int y) {
		for (int i = 0; i < items.length; i++) {
			if (hitTest(items[i], x, y)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Linear search: gives the first match on duplicates and -1 when absent.
	 */
	private static final int indexOf(int networkId, int[] array) {
		for (int i = 0; i < array.length; i++) {
			if (networkId == array[i])
				return i;
		}

		return -1;
	}

	/**
	 * Counts the bytes toUtf8 will write: 1 for 0x01-0x7F, 3 above 0x7FF, and 2 otherwise,
	 * including char 0. Both methods must agree, since toUtf8 sizes its array from this count;
	 * e.g. "aé" gives 1+2 = 3.
	 */
	private static int utf8Length(String s, int startIndex, int endIndex) {
		int bytes = 0;

		while (startIndex < endIndex) {
			char ch = s.charAt(startIndex);
			if (ch >= 0x0001 && ch <= 0x007f) {
				bytes++;
			} else if (ch > 0x07ff) {
				bytes += 3;
			} else {
				bytes += 2;
			}
			startIndex++;
		}

		return bytes;
	}

	/**
	 * Builds the share link for the given network id.
	 */
	public static final void setShareNetwork(int networkId) {
		// Example: with urlPrefix "P", id 3 and language "en", the link is "P3&lang=en"; a null
		// prefix becomes the text "null" by string concatenation.
		shareUrl = urlPrefix + networkId + getLangParam();
		shareNetworkId = networkId;
	}

	/**
	 * Queues a pointer event for the next tick.
	 */
	public static final void onPointerEvent(int screenX, int screenY, int eventType) {
		// Merges events between ticks so at most one is pending; updateSelectionState consumes it.
		switch (pointerState) {
			case -1:
				// No event pending
				rawX = screenX;
				rawY = screenY;
				pointerState = eventType;
				break;
			case 1:
				// Pending press; small drags are ignored
				if (eventType == 2) {
					// Example: after a press at (100,100), a drag to (105,108) is dropped because
					// both moves are under 10 px, while a drag to (115,100) moves the point and
					// stays a pending press.
					int dx = screenX - rawX;
					int dy = screenY - rawY;
					if (Math.abs(dx) < 10
						&& Math.abs(dy) < 10) {
						// Drag too small, ignore
						break;
					}
				}
				// Fall through to case 0
			case 0:
				// A release replaces anything pending; a large drag after a pending press is kept
				// as a press, so tick still arms the item.
				rawX = screenX;
				rawY = screenY;
				if (eventType != 2) {
					pointerState = eventType;
				} else {
					// A drag is stored as a press
					pointerState = 1;
				}
				break;
			case -2:
				// Press consumed; small drags are ignored
				if (eventType == 2) {
					// After a consumed press, the same 10 px dead zone is measured from the last
					// stored point.
					int dx = screenX - rawX;
					int dy = screenY - rawY;
					if (Math.abs(dx) < 10
						&& Math.abs(dy) < 10) {
						// Drag too small, ignore
						break;
					}
				}
				rawX = screenX;
				rawY = screenY;
				pointerState = eventType;
				break;
			case 2:
				// Pending drag
				rawX = screenX;
				rawY = screenY;
				// A release overwrites a pending drag, while a press keeps it.
				if (eventType != 1) {
					pointerState = eventType;
				} else {
					// A press during a pending drag keeps the drag
					pointerState = 2;
				}
				break;
		}
	}

	/**
	 * Masking makes a negative byte give the digits of its unsigned form, e.g. -61 (0xC3) gives
	 * "%C3".
	 */
	private static void appendHexByte(int value, StringBuffer buf) {
		buf.append('%');
		buf.append(hexDigits[(value & 0xF0) >> 4]);
		buf.append(hexDigits[value & 0x0F]);
	}

	public static final void startAnimation(int mode, boolean isIn) {
		// Mode 1 is used only on screen 20, and elsewhere every animation falls back to vertical
		// mode 0. Example: width 240 gives 12 px per tick; off screen 20, slide-in moves up (-12)
		// and slide-out moves down (+12).
		animMode = (MenuScreen.screenId != 20 && mode == 1) ? 0 : mode;
		animIn = isIn;
		animStep = (MenuScreen.screenId != 20) ? -screenWidth / 20
			: screenWidth / 20;
		if (!animIn) {
			animStep = -animStep;
		}

		switch (animMode) {
			// Slide-in keeps the laid-out position as target and starts each item below the
			// screen, while slide-out targets below the screen; height 320 and a 40 px item give y
			// 360. The last item leads on slide-in, the first on slide-out.
			case 0: {
				for (int i = 0; i < items.length; i++) {
					if (animIn) {
						items[i][5] = items[i][0];
						items[i][6] = items[i][1];
					} else {
						items[i][5] = items[i][0];
						items[i][6] = screenHeight + items[i][4];
					}
					if (animIn) {
						items[i][1] = screenHeight + items[i][4];
					}
					if (animIn) {
						scrollIndex = items.length - 1;
					} else {
						scrollIndex = 0;
					}
					scrollDir = (scrollIndex == 0) ? 1 : -1;
				}
			}
				break;
			// Even items leave or enter past the left edge and odd items past the right, one item
			// width beyond it.
			case 1: {
				for (int i = 0; i < items.length; i++) {
					if (animIn) {
						items[i][5] = items[i][0];
						items[i][6] = items[i][1];
					} else {
						if (i % 2 == 0) {
							items[i][5] = -items[i][3];
						} else {
							items[i][5] = screenWidth + items[i][3];
						}
						items[i][6] = items[i][1];
					}
					if (animIn) {
						if (i % 2 == 0) {
							items[i][0] = -items[i][3];
						} else {
							items[i][0] = screenWidth + items[i][3];
						}
					}
					if (animIn) {
						scrollIndex = items.length - 1;
					} else {
						scrollIndex = 0;
					}
					scrollDir = (scrollIndex == 0) ? -1 : 1;
				}
			}
				break;
		}

		// Set last; tick ignores input until the run ends.
		state = 1;
	}

	/**
	 * Stores the press or release in the flag for the matching game action from view.mapKey or
	 * digit key; a key matching none leaves every flag unchanged.
	 */
	public static final void onKeyEvent(int keyCode, boolean pressed, BaseView view) {
		prevKey = lastKey;
		lastKey = keyCode;

		int gameAction = view.mapKey(keyCode);
		if (gameAction == 2 || lastKey == '4') {
			keyUpPressed = pressed;
		} else if (gameAction == 5 || lastKey == '6') {
			keyDownPressed = pressed;
		} else if (gameAction == 1 || lastKey == '2') {
			keyLeftPressed = pressed;
		} else if (gameAction == 6 || lastKey == '8') {
			keyRightPressed = pressed;
		} else if (gameAction == 8 || lastKey == '5') {
			keyFirePressed = pressed;
		}
	}

	/**
	 * Draws nothing until isActive.
	 */
	public static final void paint(Graphics g) {
		if (!isActive())
			return;

		for (int i = 0; i < items.length; i++) {
			paintItem(g, items[i], i);
		}
	}

	/**
	 * Items whose id is not in networkIds are skipped; the selected item uses its highlighted
	 * image when one was loaded.
	 */
	private static final void paintItem(Graphics g, int[] item, int index) {
		int idx = indexOf(item[2], networkIds);
		if (idx != -1) {
			if (selectedIndex == index
				&& images[idx + networkIds.length] != null) {
				g.drawImage(images[idx + networkIds.length], item[0], item[1],
					0x01 | 0x02);
			} else {
				g.drawImage(images[idx], item[0], item[1], 0x01 | 0x02);
			}
		}
	}

	/**
	 * Requires a successful loadNetworks since the last setShareData; otherwise it logs and
	 * returns without setting ready. Screen size is read once here, so later layouts and animation
	 * steps use it.
	 */
	public static final void init(GameMain main) {
		if (!dataLoaded || images == null || items == null
			|| networkIds == null) {
			System.out.println("ERROR: " + "init SocialNetworks (LockedImage)"
				+ " without call " + "initLockedImage()");
			return;
		}

		introPlayed = false;
		gameMain = main;
		if (gameMain == null) {
			System.out.println("ERROR: Main pointer is NULL");
			return;
		}
		gameCanvas = (BaseView) (ScreenManager.getDisplay(gameMain))
			.getCurrent();
		screenWidth = gameCanvas.getWidth();
		screenHeight = gameCanvas.getHeight();

		// layoutItems runs second and writes x and y for every item, so its positions become the
		// slide-in targets.
		layoutCentered();
		layoutItems();
		animate(1, true);
		selectedIndex = -1;
		ready = true;
	}

	/**
	 * Stores its argument as the language and clears every other share field.
	 */
	public static final void setUrl(String url) {
		setShareData(url, null, null, null, null, null, null);
	}

	public static final void setShareData(String lang, String title, String image,
		String imageUrl, String description, String imageLink, String message) {
		language = lang;
		// Clearing dataLoaded makes init refuse to run until networks are loaded again.
		dataLoaded = false;

		shareTitle = title;
		shareMessage = message;
		shareImage = image;
		shareImageUrl = imageUrl;
		shareDescription = description;
		shareImageLink = imageLink;
	}

	public static final void setEnabledNetworks(String modeStr, String resPath,
		boolean hasExtra) {
		// Character i of modeStr enables id i+1 when it is '1'; e.g. "10110" enables 1, 3 and 4.
		// Only the first five characters may hold '1', as there are five ids.
		int[] tempNetworks = {
			1, 2, 3, 4, 5 };
		int len = modeStr.length();
		Vector tempVector = new Vector();

		for (int i = 0; i < len; i++) {
			if (modeStr.charAt(i) == '1') {
				tempVector.addElement(new Integer(tempNetworks[i]));
			}
		}

		int[] networks = new int[tempVector.size()];
		for (int i = 0; i < networks.length; i++) {
			networks[i] = ((Integer) tempVector.elementAt(i)).intValue();
		}

		loadNetworks(networks, resPath, hasExtra);
	}

	public static final void reset(boolean keepData) {
		// Arrays are dropped unless data was loaded and keepData is false; handleSelect passes
		// false, so loaded data survives the close.
		if (!dataLoaded || keepData) {
			networkIds = null;
			images = null;
			items = null;
		}

		gameMain = null;
		gameCanvas = null;
		System.gc();

		ready = false;
		introPlayed = false;
	}

	/**
	 * lastShareUrl keeps the link given here.
	 */
	public static final void setShareUrls(boolean isEnabled, String shareUrlVal,
		String urlPrefixVal, String altUrlPrefixVal) {
		enabled = isEnabled;
		shareUrl = shareUrlVal;
		lastShareUrl = shareUrlVal;
		urlPrefix = urlPrefixVal;
		altUrlPrefix = altUrlPrefixVal;
	}

	public static final void loadNetworks(int[] networks, String resPath,
		boolean addTerminator) {
		dataLoaded = true;

		if (networks == null) {
			System.out.println("ERROR: SocialNetworks data is NULL");
			return;
		}
		// The 0xFF terminator item becomes the panel's close button.
		if (addTerminator) {
			networkIds = new int[networks.length + 1];
			System.arraycopy(networks, 0, networkIds, 0, networks.length);
			networkIds[networkIds.length - 1] = 0xFF;
		} else {
			networkIds = networks;
		}

		// Example: ids {1,3} with terminator give networkIds {1,3,0xFF}, six image slots, and slot
		// 4 holds "sn_3_h".
		images = new Image[(networkIds.length << 1)];
		items = new int[networkIds.length][];

		for (int i = 0; i < networkIds.length; i++) {
			images[i] = loadImage(resPath + "/sn_" + networkIds[i]);
			images[networkIds.length + i] = loadImage(resPath + "/sn_"
				+ networkIds[i] + "_h");
			// A missing normal image aborts the whole load; a missing highlighted one is allowed.
			if (images[i] == null) {
				System.out.println("ERROR: " + getNetworkName(networkIds[i])
					+ " com.jalrorel.game.majesty.Image is NULL");
				dataLoaded = false;
				images = null;
				items = null;
				return;
			}
			// Must follow the image load, since createItem reads the image size.
			items[i] = createItem(networkIds[i]);
		}
	}

	/**
	 * Strict bounds around the center: center (100,50) with size 40x20 accepts x 81-119 and y
	 * 41-59. Odd sizes round the half down.
	 */
	private static final boolean hitTest(int[] item, int x, int y) {
		return x < item[0] + (item[3] >> 1)
			&& item[0] - (item[3] >> 1) < x
			&& y < item[1] + (item[4] >> 1)
			&& item[1] - (item[4] >> 1) < y;
	}

	public static final void layoutItems() {
		// Screen 20 uses two columns, even items at the left edge and odd items at the right, each
		// spaced evenly down the height left after UiMetrics.getHeight(23, 0).
		if (MenuScreen.screenId == 20) {
			int contentHeight = screenHeight - UiMetrics.getHeight(23, 0);
			int margin = 0;
			int leftWidth = 0, leftHeight = 0;
			int rightWidth = 0, rightHeight = 0;
			int maxWidth = 0, maxHeight = 0;
			int leftCount = 0, rightCount = 0;

			for (int i = 0; i < items.length; i++) {
				if (i % 2 == 0) {
					leftWidth += items[i][3];
					leftHeight += items[i][4];
					leftCount++;
				} else {
					rightWidth += items[i][3];
					rightHeight += items[i][4];
					rightCount++;
				}
				if (items[i][3] > maxWidth)
					maxWidth = items[i][3];
				if (items[i][4] > maxHeight)
					maxHeight = items[i][4];
			}

			int usableHeight = contentHeight - margin;
			// Example: usableHeight 300 with three 40 px items gives spacing (300-120)/4 = 45,
			// start offset 0, and centers 65, 150 and 235.
			int leftSpacing = (usableHeight - leftHeight) / (leftCount + 1);
			int rightSpacing = (usableHeight - rightHeight) / (rightCount + 1);
			int leftX = maxWidth >> 1;
			int rightX = screenWidth - (maxWidth >> 1);
			int startY = (usableHeight - (leftHeight + (leftCount + 1) * leftSpacing)) >> 1;
			startY += margin;
			int cy = startY + leftSpacing;
			startY = (usableHeight - (rightHeight + (rightCount + 1) * rightSpacing)) >> 1;
			startY += margin;
			int cy2 = startY + rightSpacing;

			for (int i = 0; i < items.length; i++) {
				if (i % 2 == 0) {
					items[i][1] = (items[i][4] >> 1) + cy;
					items[i][0] = leftX;
					cy += items[i][4] + leftSpacing;
				} else {
					items[i][1] = (items[i][4] >> 1) + cy2;
					items[i][0] = rightX;
					cy2 += items[i][4] + rightSpacing;
				}
			}
			return;
		}

		// Other screens get one row along the bottom between the two UiMetrics margins, with equal
		// gaps before, between and after the items.
		int leftMargin = UiMetrics.getWidth(24, 0);
		int rightMargin = UiMetrics.getWidth(23, 0);
		int contentWidth = screenWidth - rightMargin;
		int maxWidth = 0;
		int maxHeight = 0;
		int totalWidth = 0;
		int totalHeight = 0;

		for (int i = 0; i < items.length; i++) {
			totalWidth += items[i][3];
			totalHeight += items[i][4];
			if (items[i][3] > maxWidth)
				maxWidth = items[i][3];
			if (items[i][4] > maxHeight)
				maxHeight = items[i][4];
		}

		contentWidth -= leftMargin;
		// Example: width 240, margins 20 and 20, three 40 px items: contentWidth 200, spacing 20,
		// centers 60, 120 and 180.
		int spacing = (contentWidth - totalWidth) / (networkIds.length + 1);
		int cy = screenHeight - (maxHeight >> 1);
		int cx = leftMargin
			+ (((contentWidth - (networkIds.length + 1) * spacing) - totalWidth) >> 1);
		cx += spacing;
		for (int i = 0; i < items.length; i++) {
			items[i][0] = (items[i][3] >> 1) + cx;
			items[i][1] = cy;
			cx += items[i][3] + spacing;
		}
	}

	/**
	 * Uses the alternate prefix and clears shareNetworkId.
	 */
	public static final void setAltNetwork(int networkId) {
		shareUrl = altUrlPrefix + networkId + getLangParam();
		shareNetworkId = -1;
	}

	private static final void animate(int mode, boolean isIn) {
		startAnimation(mode, isIn);
	}

	/**
	 * Keeps the raw text in shareText, which getTwitterUrl uses.
	 */
	public static final void setEncodedText(String text) {
		encodedText = urlEncode(text);
		shareText = text;
	}

	/**
	 * Starts the slide-out animation once when the menu is in the
	 * matching screen and input state.
	 */
	public static final void maybeStartIntro() {
		// Checked every tick, but it fires once until init or reset clears introPlayed.
		if (!introPlayed && MenuScreen.active && state == 0 && MenuScreen.touchState == 2) {
			if (MenuScreen.pressedKey == 0 || MenuScreen.pressedKey == 19) {
				if (MenuScreen.screenId == 12 || MenuScreen.screenId == 20) {
					animate(1, false);
					introPlayed = true;
					confirmedIndex = -1;
				}
			}
		}
	}

	/**
	 * Positions stay 0 until a layout runs. Requires the id to be in networkIds with its normal
	 * image loaded.
	 */
	private static final int[] createItem(int networkId) {
		int idx = indexOf(networkId, networkIds);

		// layout: [0]=screen x, [1]=screen y, [2]=network id,
		// [3]=image width, [4]=image height, [5]=target x, [6]=target y
		int[] item = new int[7];
		item[2] = networkId;
		item[3] = images[idx].getWidth();
		item[4] = images[idx].getHeight();

		return item;
	}

	/**
	 * Tries ".png" then ".jpg", and returns null when both throw.
	 */
	private static Image loadImage(String path) {
		Image img = null;

		try {
			img = Image.createImage(path + ".png");
		} catch (Exception e) {
			try {
				img = Image.createImage(path + ".jpg");
			} catch (Exception e2) {
			}
		}

		return img;
	}

	/**
	 * Ids 1 to 5 get a link; any other id gives null, which handleSelect treats as having no link.
	 */
	private static final String getShareUrl(int networkId) {
		String url = null;

		switch (networkId) {
			case 1: {
				url = getVkontakteUrl();
				break;
			}
			case 2: {
				url = getFacebookUrl();
				break;
			}
			case 3: {
				url = getTwitterUrl();
				break;
			}
			case 4: {
				url = getMailRuUrl();
				break;
			}
			case 5: {
				url = getGoogleBuzzUrl();
				break;
			}
		}

		return url;
	}

	public static final boolean isActive() {
		if (!enabled)
			return false;

		return ready;
	}

	/**
	 * Used only in the loadNetworks error message.
	 */
	private static String getNetworkName(int networkId) {
		switch (networkId) {
			case 0:
				return "SMS";
			case 1:
				return "VKONTAKTE";
			case 2:
				return "FACEBOOK";
			case 3:
				return "TWITTER";
			case 4:
				return "MAIL MY WORLD";
			case 5:
				return "GOOGLE BUZZ";
			case 6:
				return "ODNOKLASSNIKI";
			default:
				return "UNKNOW SOCIAL";
		}
	}

	public static final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Returns false when the platform request throws.
	 */
	private static boolean openUrl(String url) {
		boolean result = false;

		try {
			result = gameMain.platformRequest(url);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Letters, digits and . - * _ ! stay, a space becomes '+', and every other byte of the UTF-8
	 * form becomes %XX. Example: "a b/" becomes "a+b%2F", and "é" becomes "%C3%A9".
	 */
	private static String urlEncode(String str) {
		StringBuffer buffer = new StringBuffer();
		byte[] bytes = toUtf8(str);

		int i = 0;
		while (i < bytes.length) {
			byte b = bytes[i++];
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')
				|| (b >= '0' && b <= '9') || b == '.' || b == '-' || b == '*'
				|| b == '_' || b == '!') {
				buffer.append((char) b);
			} else if (b == ' ') {
				buffer.append('+');
			} else if (b < 0x0080) {
				appendHexByte(b, buffer);
			} else if (b < 0x00e0) {
				appendHexByte(b, buffer);
				b = bytes[i++];
				appendHexByte(b, buffer);
			} else if (b < 0x00f0) {
				appendHexByte(b, buffer);
				b = bytes[i++];
				appendHexByte(b, buffer);
				b = bytes[i++];
				appendHexByte(b, buffer);
			}
		}

		return buffer.toString();
	}

	/**
	 * Closes and resets when maybeStartIntro sent the panel away or the 0xFF item was chosen,
	 * returning 1. Otherwise it records the share, then opens the link for the chosen id or sends
	 * a text for id 0, and returns -1 or 7.
	 */
	private static final int handleSelect() {
		if (introPlayed || (confirmedIndex != -1
			&& items[confirmedIndex][2] == 0xFF)) {
			reset(false);
			return 1;
		}

		if (indexOf(0, networkIds) != confirmedIndex) {
			AchievementTracker.onShared(items[confirmedIndex][2]);
			String shareUrlVal = getShareUrl(items[confirmedIndex][2]);
			int selected = confirmedIndex;
			// Cleared before any early return, so a failed open leaves nothing armed.
			confirmedIndex = -1;

			if (shareUrlVal == null) {
				// Id 7 has no link, so 7 is returned for the caller to handle.
				if (indexOf(7, networkIds) == selected)
					return 7;
				return -1;
			}
			if (!openUrl(shareUrlVal)) {
				return -1;
			}
			// Reached only after the platform accepted the link.
			gameMain.onShareOpened();
		} else if (indexOf(0, networkIds) == confirmedIndex) {
			AchievementTracker.onShared(0);
			confirmedIndex = -1;
			CloudSync cloudSync = new CloudSync();

			// The text goes out only when cloudSync.isAvailable(); if SmsSender.sendSms returns
			// false, cloudSync.start() runs instead.
			if (cloudSync.isAvailable()) {
				if (!SmsSender.sendSms(pendingNetworkName, shareTitle)) {
					cloudSync.start();
				}
			}

			pendingNetworkName = null;
		}

		return -1;
	}

	/**
	 * Char 0 becomes two bytes, and each UTF-16 unit is encoded on its own, so a surrogate pair
	 * yields two three-byte groups.
	 */
	private static byte[] toUtf8(String str) {
		int len = str.length();
		byte[] bytes = new byte[utf8Length(str, 0, len)];
		int i = 0;

		for (int idx = 0; idx < len; idx++) {
			char ch = str.charAt(idx);
			if (ch >= 0x0001 && ch <= 0x007f) {
				bytes[i++] = (byte) ch;
			} else if ((ch == 0) || (ch >= 0x0080 && ch <= 0x07ff)) {
				bytes[i++] = (byte) ((ch >> 6) & 0x1f | 0xc0);
				bytes[i++] = (byte) (ch & 0x3f | 0x80);
			} else {
				bytes[i++] = (byte) ((ch >> 12) & 0x0f | 0xe0);
				bytes[i++] = (byte) ((ch >> 6) & 0x3f | 0x80);
				bytes[i++] = (byte) (ch & 0x3f | 0x80);
			}
		}

		return bytes;
	}

	/**
	 * Landscape gives a centered row at mid-height with gaps of a quarter of the widest item,
	 * shrunk when the row would overflow; portrait builds the same as a column. Example: width 320
	 * with three 60 px items gives spacing 15, start x 55, and centers 85, 160 and 235.
	 */
	private static final void layoutCentered() {
		int maxWidth = 0, maxHeight = 0;
		int totalWidth = 0, totalHeight = 0;

		for (int i = 0; i < items.length; i++) {
			totalWidth += items[i][3];
			totalHeight += items[i][4];
			if (items[i][3] > maxWidth)
				maxWidth = items[i][3];
			if (items[i][4] > maxHeight)
				maxHeight = items[i][4];
		}

		if (screenWidth >= screenHeight) {
			int spacing = maxWidth >> 2;
			int spaceW = screenWidth - (spacing * (networkIds.length - 1) + totalWidth);
			if (spaceW >> 1 < 0) {
				spacing = (screenWidth - totalWidth) / (networkIds.length - 1);
			}
			int cy = screenHeight >> 1;
			int cx = (screenWidth - ((networkIds.length - 1)
							* spacing + totalWidth)) >> 1;
			for (int i = 0; i < items.length; i++) {
				items[i][0] = (items[i][3] >> 1) + cx;
				items[i][1] = cy;
				cx += items[i][3] + spacing;
			}
		} else {
			int spacing = maxHeight >> 2;
			if ((screenHeight - (spacing * (networkIds.length - 1) + totalHeight)) >> 1 < 0) {
				spacing = (screenHeight - totalHeight) / (networkIds.length - 1);
			}
			int cy = (screenHeight - ((networkIds.length - 1)
							* spacing + totalHeight)) >> 1;
			int cx = screenWidth >> 1;
			for (int i = 0; i < items.length; i++) {
				items[i][0] = cx;
				items[i][1] = (items[i][4] >> 1) + cy;
				cy += items[i][4] + spacing;
			}
		}
	}

	private static final String getVkontakteUrl() {
		return "http://vkontakte.ru/share.php?url="
			+ urlEncode(shareUrl);
	}

	private static final String getFacebookUrl() {
		return "http://m.facebook.com/sharer.php?u="
			+ urlEncode(shareUrl);
	}

	/**
	 * The status is the raw share text plus the link without its query, then the hashtags in order
	 * while the total stays at most 136 chars; e.g. 120 chars takes the 12-char first tag (132)
	 * and stops at the 8-char second (140).
	 */
	private static final String getTwitterUrl() {
		String[] tagPrefixes;
		tagPrefixes = new String[] { " #gamestudio", " #gaming", " #android" };

		int qIdx = shareUrl.indexOf("?");
		String baseUrl = (qIdx == -1) ? shareUrl : shareUrl.substring(0, qIdx);
		String statusText = shareText + " " + baseUrl;

		// Appends tags in order until the next one no longer fits.
		for (int i = 0; i < tagPrefixes.length
			&& statusText.length() + tagPrefixes[i].length() <= 136; i++) {
			statusText += tagPrefixes[i];
		}

		return "https://mobile.twitter.com/home?status="
			+ urlEncode(statusText);
	}

	private static final String getMailRuUrl() {
		return "http://connect.mail.ru/share?url="
			+ urlEncode(shareUrl);
	}

	private static final String getGoogleBuzzUrl() {
		return "http://www.google.com/buzz/post?url="
			+ urlEncode(shareUrl);
	}

	/**
	 * Empty when no language was set.
	 */
	private static final String getLangParam() {
		return language == null ? "" : ("&lang=" + language);
	}

	/**
	 * Copies the pending pointer event into selectionState and consumes it: a release returns
	 * pointerState to -1 and a press to -2, while a drag stays pending. With nothing pending,
	 * prevSelectionState catches up only after a release, so the release edge fires once.
	 */
	private static final void updateSelectionState() {
		// Sync pointer coordinates from raw input
		if (selectionState != 0) {
			pointerX = rawX;
			pointerY = rawY;
		} else {
			pointerX = rawX;
			pointerY = rawY;
		}

		if (pointerState == -1 || pointerState == -2) {
			if (selectionState == 0) {
				prevSelectionState = selectionState;
			}
			return;
		}

		prevSelectionState = selectionState;

		switch (pointerState) {
			case 0: // released
				selectionState = 0;
				break;
			case 1: // pressed
				selectionState = 1;
				break;
			case 2: // dragged
				selectionState = 2;
				break;
		}

		if (pointerState == 0) {
			pointerState = -1;
		}

		if (pointerState == 1) {
			pointerState = -2;
		}
	}

	private static final void clearKeyFlags() {
		keyFirePressed = false;
		keyRightPressed = false;
		keyLeftPressed = false;
		keyDownPressed = false;
		keyUpPressed = false;
	}
}
