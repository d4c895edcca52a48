package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.BaseView;
import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import com.jalrorel.game.majesty.ScreenManager;

import java.util.Vector;

public class SocialShare {

	// social share variables
	private static Image[] images;
	private static int[] socialIds;
	static GameMain mainRef;
	private static BaseView canvas;

	// animation type
	private static int mode;
	private static boolean reverse;
	private static int step;

	// screen width and height
	private static int width;
	private static int height;

	// touch/pointer variables
	private static int touchDownX;
	private static int touchDownY;
	private static int pointerX;
	private static int pointerY;

	// last state of touch/pointer
	private static int prevState;

	// keyboard variables
	private static int lastKey;
	private static int prevKey;
	private static boolean keyUp;
	private static boolean keyRight;
	private static boolean keyLeft;
	private static boolean keyDown;
	private static boolean keyFire;

	// the link to share
	public static String shareText;

	// the array of slots
	public static int[][] slots;

	// Locale
	public static String language;
	private static final String placeholder = null;
	private static final String[] shareUrls = {
		"", "http://vkontakte.ru/share.php?url=", "http://m.facebook.com/sharer.php?u=", "https://mobile.twitter.com/home?status=",
		"http://connect.mail.ru/share?url=", "http://www.google.com/buzz/post?url="
	};
	private static final String[] titleParams = {"", "&title=", "&t=", "&text=", "&title=", "&message="};
	private static final String[] imageParams = {"", "&image=", "", "", "&imageurl=", "&imageurl="};
	private static final String[] descriptionParams = {"", "&description=", "", "", "&description=", ""};
	private static final String[] imageUrlParams = {
		"", "&image=http%3A%2F%2Fcdn.example%2Fres%2Fach%2F", "", "", "", ""
	};
	// text backup
	public static String textBackup = null;
	public static String urlPrefix = null;
	public static String urlPrefixAlt = null;
	public static String encodedText = null;
	public static String rawText = null;
	public static String extraText = null;
	public static String appId = null;
	public static boolean pendingSend = false;
	static String pendingMessage = null;
	public static String textTitle = null;
	public static String textImage = null;
	public static String textDescription = null;
	public static String textMessage = null;
	public static String textFooter = null;
	public static String textExtra = null;
	// social share state
	private static boolean enabled = false;
	private static boolean started = false;
	private static boolean dataLoaded = false;
	private static int hoverIndex = -1;
	private static int selectedIndex = -1;
	private static int lastShareIndex = -1;
	// animation state
	private static int state = 0;
	private static int scrollIndex = -1;
	private static int scrollDir = 0;
	private static boolean animating = false;
	// hex representation
	private static char[] hexDigits = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	// touch gesture state
	private static int gestureState = -1;
	private static int gestureLast = -1;

	public static final int update() {
		if (!isReady()) {
			return 2;
		}
		updateGesture();
		maybeStartIntro();
		if (state == 0) {
			if (gestureLast == 1) {
				hoverIndex = slotAt(pointerX, pointerY);
				selectedIndex = hoverIndex;
			} else if (gestureLast == 2) {
				hoverIndex = slotAt(pointerX, pointerY);
				if (hoverIndex != selectedIndex) {
					selectedIndex = -1;
				}
			} else if (gestureLast != 0 || prevState == 0) {
				if (keyFire && hoverIndex != -1) {
					selectedIndex = hoverIndex;
				} else if (!keyFire && hoverIndex == selectedIndex && hoverIndex != -1) {
					if (slots[selectedIndex][2] != 255) {
						return handleSelection();
					}
					beginAnimation(mode, false);
				} else if ((width > height && keyUp) || (width < height && keyLeft)) {
					hoverIndex--;
					if (hoverIndex < 0) {
						hoverIndex = slots.length - 1;
					}
				} else if ((width > height && keyRight) || (width < height && keyDown)) {
					hoverIndex++;
					if (hoverIndex > slots.length - 1) {
						hoverIndex = 0;
					}
				}
			} else if (selectedIndex != -1 && slotAt(pointerX, pointerY) == selectedIndex) {
				hoverIndex = -1;
				if (slots[selectedIndex][2] != 255) {
					return handleSelection();
				}
				beginAnimation(mode, false);

			} else {
				hoverIndex = -1;
				selectedIndex = -1;
			}
		}
		clearKeys();
		if (state == 1) {
			int idx;
			int dist;
			switch (mode) {
				case 0:
					if (scrollDir > 0) {
						for (int i = 0; i < scrollIndex + 1; i++) {
							int[] slot = slots[i];
							slot[1] += step;
							if (reverse && ((step > 0 && slot[1] > slot[6]) || (step < 0 && slot[1] < slot[6]))) {
								slot[1] = slot[6];
								if (i == slots.length - 1) {
									state = 0;
								}
							} else if (!reverse && ((step < 0 && slot[1] < slot[6]) || (step > 0 && slot[1] > slot[6]))) {
								if (i == scrollIndex) {
									state = 0;
									canvas.register();
									return handleSelection();
								}
							}
						}
					} else {
						for (int i = slots.length - 1; i >= scrollIndex; i--) {
							int[] slot = slots[i];
							slot[1] += step;
							if (reverse && ((step > 0 && slot[1] > slot[6]) || (step < 0 && slot[1] < slot[6]))) {
								slot[1] = slot[6];
								if (i == 0) {
									state = 0;
								}
							} else if (!reverse && ((step < 0 && slot[1] < slot[6]) || (step > 0 && slot[1] > slot[6]))) {
								slot[1] = slot[6];
								if (i == 0) {
									state = 0;
									canvas.register();
									return handleSelection();
								}
							}
						}
					}
					scrollIndex += scrollDir;
					if (scrollIndex >= slots.length) {
						scrollIndex = slots.length - 1;
					} else if (scrollIndex < 0) {
						scrollIndex = 0;
					}
					break;
				case 1:
					for (int i = 0; i < slots.length; i++) {
						int[] slot = slots[i];
						idx = i;
						dist = ((idx % 2) == 0) ? step : -step;
						slot[0] += dist;
						if (reverse && ((dist > 0 && slot[0] > slot[5]) || (dist < 0 && slot[0] < slot[5]))) {
							slot[0] = slot[5];
							if (i == slots.length - 1) {
								state = 0;
							}
						} else if (!reverse && ((dist < 0 && slot[0] < slot[5]) || (dist > 0 && slot[0] > slot[5]))) {
							if (i == slots.length - 1) {
								state = 0;
								canvas.register();
								return handleSelection();
							}
						}
					}
					break;
			}
		}
		return -1;
	}

	private static final int slotAt(int x, int y) {
		for (int i = 0; i < slots.length; i++) {
			if (inBounds(slots[i], x, y)) {
				return i;
			}
		}
		return -1;
	}

	private static final int indexOf(int val, int[] arr) {
		for (int i = 0; i < arr.length; i++) {
			if (val == arr[i]) {
				return i;
			}
		}
		return -1;
	}

	private static int utf8Length(String s, int from, int to) {
		char c;
		int len = 0;
		while (from < to) {
			c = s.charAt(from);
			if (c >= '\u0001' && c <= '\u007f') {
				len++;
			} else if (c > '\u07ff') {
				len += 3;
			} else {
				len += 2;
			}
			++from;
		}
		return len;
	}

	public static final void selectNetwork(int code) {
		shareText = urlPrefix + code + langSuffix();
		lastShareIndex = code;
	}

	public static final void onPointer(int x, int y, int type) {
		switch (gestureState) {
			case -2:
				if (type != 2) {
					touchDownX = x;
					touchDownY = y;
					gestureState = type;
				} else {
					final int dx = x - touchDownX;
					final int dy = y - touchDownY;
					if (Math.abs(dx) >= 10 || Math.abs(dy) >= 10) {
						touchDownX = x;
						touchDownY = y;
						gestureState = type;
					}
				}
				break;
			case -1:
				touchDownX = x;
				touchDownY = y;
				gestureState = type;
				break;
			case 2:
				touchDownX = x;
				touchDownY = y;
				if (type != 1) {
					gestureState = type;
				} else {
					gestureState = 2;
				}
				break;

			case 1:
				// small drags while pressed are ignored
				if (type == 2) {
					final int dx = x - touchDownX;
					final int dy = y - touchDownY;
					if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
						break;
					}
				}
				// fall through
			case 0:
				touchDownX = x;
				touchDownY = y;
				if (type != 2) {
					gestureState = type;
				} else {
					gestureState = 1;
				}
				break;
		}
	}

	private static void appendPercentByte(int i, StringBuffer buf) {
		buf.append('%');
		buf.append(hexDigits[(i & 0xf0) >> 4]);
		buf.append(hexDigits[i & 0xf]);
	}

	public static final void startAnimation(int type, boolean fast) {
		mode = (Dialog.pageType != 20 && type == 1) ? 0 : type;
		reverse = fast;
		if (Dialog.pageType == 20) {
			step = width / 20;
		} else {
			step = -(width / 20);
		}
		if (!reverse) {
			step = -step;
		}
		switch (mode) {
			case 0: {
				for (int i = 0; i < slots.length; i++) {
					int[] slot = slots[i];
					if (reverse) {
						slot[5] = slot[0];
						slot[6] = slot[1];
					} else {
						slot[5] = slot[0];
						slot[6] = height + slot[4];
					}
					if (reverse) {
						slot[1] = height + slot[4];
					}
					if (reverse) {
						scrollIndex = slots.length - 1;
					} else {
						scrollIndex = 0;
					}
					scrollDir = (scrollIndex == 0) ? 1 : -1;
				}
				break;
			}
			case 1: {
				for (int i = 0; i < slots.length; i++) {
					int[] slot = slots[i];
					if (reverse) {
						slot[5] = slot[0];
						slot[6] = slot[1];
					} else {
						if ((i % 2) == 0) {
							slot[5] = -slot[3];
						} else {
							slot[5] = width + slot[3];
						}
						slot[6] = slot[1];
					}
					if (reverse) {
						if ((i % 2) == 0) {
							slot[0] = -slot[3];
						} else {
							slot[0] = width + slot[3];
						}
					}
					if (reverse) {
						scrollIndex = slots.length - 1;
					} else {
						scrollIndex = 0;
					}
					scrollDir = (scrollIndex == 0) ? -1 : 1;
				}
				break;
			}
		}
		state = 1;
	}

	public static final void onKeyEvent(int keyCode, boolean pressed, BaseView source) {
		prevKey = lastKey;
		lastKey = keyCode;
		final int pointType = source.mapKey(keyCode);
		if (pointType == 2 || lastKey == 52) {
			keyUp = pressed;
		} else if (pointType == 5 || lastKey == 54) {
			keyRight = pressed;
		} else if (pointType == 1 || lastKey == 50) {
			keyLeft = pressed;
		} else if (pointType == 6 || lastKey == 56) {
			keyDown = pressed;
		} else if (pointType == 8 || lastKey == 53) {
			keyFire = pressed;
		}
	}

	public static final void paint(Graphics g) {
		if (!isReady()) {
			return;
		}
		for (int i = 0; i < slots.length; i++) {
			paintSlot(g, slots[i], i);
		}
	}

	private static final void paintSlot(Graphics g, int[] slot, int index) {
		final int idx = indexOf(slot[2], socialIds);
		if (idx == -1) {
			return;
		}
		if (hoverIndex != index || images[idx + socialIds.length] == null) {
			g.drawImage(images[idx], slot[0], slot[1], 1 | 2);
		} else {
			g.drawImage(images[idx + socialIds.length], slot[0], slot[1], 1 | 2);
		}
	}

	public static final void init(GameMain parent) {
		if (!dataLoaded || images == null || slots == null || socialIds == null) {
			System.out.println("ERROR: init SocialNetworks (LockedImage) without call initLockedImage()");
			return;
		}
		animating = false;
		mainRef = parent;
		if (mainRef == null) {
			System.out.println("ERROR: Main pointer is NULL");
			return;
		}
		canvas = (BaseView) ScreenManager.getScreen(mainRef).getView();
		width = canvas.getWidth();
		height = canvas.getHeight();
		layoutSlotsFit();
		layoutSlots();
		beginAnimation(1, true);
		hoverIndex = -1;
		started = true;
	}

	public static final void setLanguage(String lang) {
		setLabels(lang, null, null, null, null, null, null);
	}

	public static final void setLabels(String lang, String title, String desc,
			String msg, String footer, String extra, String image) {
		language = lang;
		dataLoaded = false;
		textTitle = title;
		textImage = image;
		textDescription = desc;
		textMessage = msg;
		textFooter = footer;
		textExtra = extra;
	}

	public static final void setEnabledNetworks(String availability, String imagesPath, boolean skipSms) {
		int[] ids = {
			1, 2, 3, 4, 5
		};
		int[] enabledIds;
		final int len = availability.length();
		Vector avail = new Vector();
		for (int i = 0; i < len; i++) {
			if (availability.charAt(i) == '1') {
				avail.addElement(new Integer(ids[i]));
			}
		}
		enabledIds = new int[avail.size()];
		for (int i = 0; i < enabledIds.length; i++) {
			enabledIds[i] = ((Integer) avail.elementAt(i)).intValue();
		}
		loadNetworks(enabledIds, imagesPath, skipSms);
	}

	public static final void release(boolean full) {
		if (!dataLoaded || full) {
			socialIds = null;
			images = null;
			slots = null;
		}
		mainRef = null;
		canvas = null;
		System.gc();
		started = false;
		animating = false;
	}

	public static final void setShareData(boolean isEnabled, String link, String urlPref, String urlPrefAlt) {
		enabled = isEnabled;
		shareText = link;
		textBackup = link;
		urlPrefix = urlPref;
		urlPrefixAlt = urlPrefAlt;
	}

	public static final void loadNetworks(int[] ids, String path, boolean skipSms) {
		dataLoaded = true;
		if (ids == null) {
			System.out.println("ERROR: SocialNetworks data is NULL");
			return;
		}
		if (skipSms) {
			socialIds = new int[ids.length + 1];
			System.arraycopy(ids, 0, socialIds, 0, ids.length);
			socialIds[socialIds.length - 1] = 255;
		} else {
			socialIds = ids;
		}
		images = new Image[socialIds.length << 1];
		slots = new int[socialIds.length][];
		for (int i = 0; i < socialIds.length; i++) {
			images[i] = loadImage(path + "/sn_" + socialIds[i]);
			images[i + socialIds.length] = loadImage(path + "/sn_" + socialIds[i] + "_h");
			if (images[i] == null) {
				System.out.println("ERROR: " + networkName(socialIds[i]) + " com.jalrorel.game.majesty.Image is NULL");
				dataLoaded = false;
				images = null;
				slots = null;
				return;
			}
			slots[i] = makeSlot(socialIds[i]);
		}
	}

	private static final boolean inBounds(int[] slot, int x, int y) {
		return x < slot[0] + (slot[3] >> 1)
				&& slot[0] - (slot[3] >> 1) < x
				&& y < slot[1] + (slot[4] >> 1)
				&& slot[1] - (slot[4] >> 1) < y;
	}

	public static final void layoutSlots() {
		if (Dialog.pageType == 20) {
			int maxW = 0;
			int maxH = 0;
			int leftH = 0;
			int leftW = 0;
			int rightH = 0;
			int rightW = 0;
			int leftCount = 0;
			int rightCount = 0;
			int startY = 0 + Animation.getFrameHeight(23, 0);
			int availH;
			for (int i = 0; i < slots.length; i++) {
				if ((i % 2) == 0) { // Left column
					leftW += slots[i][3];
					leftH += slots[i][4];
					leftCount++;
				} else { // Right column
					rightW += slots[i][3];
					rightH += slots[i][4];
					rightCount++;
				}
				if (slots[i][3] > maxW) {
					maxW = slots[i][3];
				}
				if (slots[i][4] > maxH) {
					maxH = slots[i][4];
				}
			}
			availH = height - startY;
			int stepY1 = (availH - leftH) / (leftCount + 1);
			int stepY2 = (availH - rightH) / (rightCount + 1);
			int x0 = maxW >> 1;
			int x1 = width - (maxW >> 1);
			int y0 = 0 + ((availH - (leftH + stepY1 * (leftCount + 1))) >> 1) + stepY1;
			int y1 = 0 + ((availH - (rightH + stepY2 * (rightCount + 1))) >> 1) + stepY2;
			for (int i = 0; i < slots.length; i++) {
				if ((i % 2) == 0) {
					slots[i][1] = y0 + (slots[i][4] >> 1);
					slots[i][0] = x0;
					y0 += slots[i][4] + stepY1;
				} else {
					slots[i][1] = y1 + (slots[i][4] >> 1);
					slots[i][0] = x1;
					y1 += slots[i][4] + stepY2;
				}
			}
		} else {
			int x;
			int y;
			int availW;
			int maxW = 0;
			int maxH = 0;
			int sumW = 0;
			int sumH = 0;
			int startX = Animation.getFrameWidth(24, 0);
			availW = width - Animation.getFrameWidth(23, 0);
			for (int i = 0; i < slots.length; i++) {
				sumW += slots[i][3];
				sumH += slots[i][4];
				if (slots[i][3] > maxW) {
					maxW = slots[i][3];
				}
				if (slots[i][4] > maxH) {
					maxH = slots[i][4];
				}
			}
			y = height - (maxH >> 1);
			final int step = (availW - startX - sumW) / (socialIds.length + 1);
			x = startX + ((availW - startX - (sumW + step * (socialIds.length + 1))) >> 1) + step;
			for (int i = 0; i < slots.length; i++) {
				slots[i][0] = x + (slots[i][3] >> 1);
				slots[i][1] = y;
				x += slots[i][3] + step;
			}
		}
	}

	public static final void selectNetworkAlt(int code) {
		shareText = urlPrefixAlt + code + langSuffix();
		lastShareIndex = -1;
	}

	private static final void beginAnimation(int type, boolean instant) {
		startAnimation(type, instant);
	}

	public static final void setShareText(String text) {
		encodedText = urlEncode(text);
		rawText = text;
	}

	public static final void maybeStartIntro() {
		if (!animating && Dialog.active && state == 0 && Dialog.touchState == 2
				&& (Dialog.keyCode == 0 || Dialog.keyCode == 19)
				&& (Dialog.pageType == 12 || Dialog.pageType == 20)) {
			beginAnimation(1, false);
			animating = true;
			selectedIndex = -1;
		}
	}

	private static final int[] makeSlot(int code) {
		final int idx = indexOf(code, socialIds);
		int[] res = new int[7];
		res[2] = code;
		res[3] = images[idx].getWidth();
		res[4] = images[idx].getHeight();
		return res;
	}

	private static Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.load(path + ".png");
		} catch (Exception ex) {
			try {
				image = Image.load(path + ".jpg");
			} catch (Exception ex2) {
			}
		}
		return image;
	}

	private static final String getShareUrl(int network) {
		switch (network) {
			default:
				return null;
			case 0:
				break;
			case 1:
				return vkontakteUrl();
			case 2:
				return facebookUrl();
			case 3:
				return twitterUrl();
			case 4:
				return mailUrl();
			case 5:
				return googleUrl();
		}
		return null;
	}

	public static final boolean isReady() {
		if (!enabled) {
			return false;
		}
		return started;
	}

	private static String networkName(int id) {
		switch (id) {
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

	private static boolean sendShare(String url) {
		boolean result = false;
		try {
			result = mainRef.checkLink(url);
		} catch (Exception ex) {
		}
		return result;
	}

	private static String urlEncode(String in) {
		StringBuffer out = new StringBuffer();
		byte[] bytes = encodeUtf8(in);
		int i = 0;
		while (i < bytes.length) {
			int e = i++;
			byte b1 = bytes[e];
			if ((b1 < 97 || b1 > 122) // a
					&& (b1 < 65 || b1 > 90) // A
					&& (b1 < 48 || b1 > 57) // 0
					&& b1 != 46 // .
					&& b1 != 45 // -
					&& b1 != 42 // *
					&& b1 != 95 // _
					&& b1 != 33) { // !
				if (b1 == 32) {
					out.append('+');
				} else if (b1 < 128) {
					appendPercentByte(b1, out);
				} else if (b1 < 224) {
					appendPercentByte(b1, out);
					e = i++;
					appendPercentByte(bytes[e], out);
				} else if (b1 < 240) {
					appendPercentByte(b1, out);
					e = i++;
					appendPercentByte(bytes[e], out);
					e = i++;
					appendPercentByte(bytes[e], out);
				}
			} else {
				out.append((char) b1);
			}
		}
		return out.toString();
	}

	private static final int handleSelection() {
		String link;
		if (!animating && (selectedIndex == -1 || slots[selectedIndex][2] != 255)) {
			if (indexOf(0, socialIds) != selectedIndex) {
				Statistics.recordEvent(slots[selectedIndex][2]);
				link = getShareUrl(slots[selectedIndex][2]);
				final int sel = selectedIndex;
				selectedIndex = -1;
				if (link == null) {
					if (indexOf(7, socialIds) == sel) {
						return 7;
					}
					return -1;
				}
				if (!sendShare(link)) {
					return -1;
				}
				mainRef.refresh();
			} else if (indexOf(0, socialIds) == selectedIndex) {
				Statistics.recordEvent(0);
				selectedIndex = -1;
				SaveAction saveAction = new SaveAction();
				if (saveAction.isReady() && !SmsSender.sendSms(pendingMessage, textTitle)) {
					saveAction.save();
				}
				pendingMessage = null;
			}
			return -1;
		}
		release(false);
		return 1;
	}

	private static byte[] encodeUtf8(String str) {
		int len = str.length();
		byte[] res = new byte[utf8Length(str, 0, len)];
		int idx = 0;
		for (int i = 0; i < len; i++) {
			char c = str.charAt(i);
			if (c >= '\u0001' && c <= '\u007f') {
				res[idx++] = (byte) c;
				continue;
			}
			if (c == 0 || (c >= '\u0080' && c <= '\u07ff')) {
				int n = idx;
				idx = n + 1;
				res[n] = (byte) (192 | c >> 6 & 31);
				n = idx;
				idx = n + 1;
				res[n] = (byte) (128 | c & 63);
				continue;
			}
			int n = idx;
			idx = n + 1;
			res[n] = (byte) (224 | c >> 12 & 15);
			n = idx;
			idx = n + 1;
			res[n] = (byte) (128 | c >> 6 & 63);
			n = idx;
			idx = n + 1;
			res[n] = (byte) (128 | c & 63);
		}
		return res;
	}

	private static final void layoutSlotsFit() {
		int sumW = 0;
		int sumH = 0;
		int maxW = 0;
		int maxH = 0;
		for (int i = 0; i < slots.length; i++) {
			sumW += slots[i][3];
			sumH += slots[i][4];
			if (slots[i][3] > maxW) {
				maxW = slots[i][3];
			}
			if (slots[i][4] > maxH) {
				maxH = slots[i][4];
			}
		}
		if (width >= height) {
			int step = maxW >> 2;
			int centerY = height >> 1;
			int x = (width - ((socialIds.length - 1) * step + sumW)) >> 2;
			if (x < 0) {
				step = (width - sumW) / (socialIds.length - 1);
			}
			x = (width - ((socialIds.length - 1) * step + sumW)) >> 1;
			for (int i = 0; i < slots.length; i++) {
				slots[i][0] = x + (slots[i][3] >> 1);
				slots[i][1] = centerY;
				x += slots[i][3] + step;
			}
		} else {
			int step = maxH >> 2;
			int y = (height - ((socialIds.length - 1) * step + sumH)) >> 2;
			if (y < 0) {
				step = (height - sumH) / (socialIds.length - 1);
			}
			y = (height - ((socialIds.length - 1) * step + sumH)) >> 1;
			int centerX = width >> 1;
			for (int i = 0; i < slots.length; i++) {
				slots[i][0] = centerX;
				slots[i][1] = y + (slots[i][4] >> 1);
				y += slots[i][4] + step;
			}
		}
	}

	private static final String vkontakteUrl() {
		return shareUrls[1] + urlEncode(shareText);
	}

	private static final String facebookUrl() {
		return shareUrls[2] + urlEncode(shareText);
	}

	private static final String twitterUrl() {
		String tags[] = {" #gamestudio", " #gaming", " #android"};
		String link = shareText;
		int sep = shareText.indexOf("?");
		if (sep != -1) {
			link = shareText.substring(0, sep);
		}
		String slug = rawText + " " + link;
		for (int i = 0; i < tags.length && (slug + tags[i]).length() <= 136; i++) {
			slug = slug + tags[i];
		}
		return shareUrls[3] + urlEncode(slug);
	}

	private static final String mailUrl() {
		return shareUrls[4] + urlEncode(shareText);
	}

	private static final String googleUrl() {
		return shareUrls[5] + urlEncode(shareText);
	}

	private static final String langSuffix() {
		return (language == null) ? "" : ("&lang=" + language);
	}

	private static final void updateGesture() {
		if (gestureLast != 0) {
			pointerY = touchDownY;
			pointerX = touchDownX;
		} else {
			pointerX = touchDownX;
			pointerY = touchDownY;
		}
		if (gestureState != -1 && gestureState != -2) {
			prevState = gestureLast;
			switch (gestureState) {
				case 0:
					gestureLast = 0;
					break;
				case 1:
					gestureLast = 1;
					break;
				case 2:
					gestureLast = 2;
					break;
			}
			if (gestureState == 0) {
				gestureState = -1;
			}
			if (gestureState == 1) {
				gestureState = -2;
			}
		} else if (gestureLast == 0) {
			prevState = gestureLast;
		}
	}

	private static final void clearKeys() {
		keyFire = false;
		keyLeft = false;
		keyRight = false;
		keyUp = false;
		keyDown = false;
	}
}
