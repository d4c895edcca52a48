/*
 * Shows a panel of share buttons, lets the player pick one by pointer or keys, and turns the pick
 * into a platform request or closes the panel. Callers set texts and bases (setShareTexts,
 * setShareBase, setShareIndex, setShareUrl), then load button images with setShareItems or
 * loadItems, then call start. After that, each frame calls updateSelection and paint, while input
 * arrives through onPointerEvent and onKeyEvent. All state is static and shared: itemRects holds
 * each button's geometry and slide target, and animState blocks selection input while buttons
 * slide in or out. When a slide-out ends or a share button is activated, handleTap builds a
 * URL-encoded request or calls release.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.BaseView;
import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.Image;
import com.jalrorel.game.majesty.ScreenManager;

import java.util.Vector;

public class SocialNetworks {
    /**
     * Holds two images per network: the normal one at the network's index and the highlighted one
     * at that index plus networks.length. The highlighted slot may be null.
     */
    private static Image images[];
    // Per item: 0 x, 1 y, 2 network id, 3 width, 4 height, 5 target x, 6 target y
    public static int itemRects[][];
    /**
     * Network ids in display order, parallel to itemRects. When loadItems is asked for it, the
     * array ends with 255, the close button.
     */
    private static int networks[];
    /**
     * main receives platform requests; game is the current screen, used for its size and for
     * register when a slide ends.
     */
    static GameMain main;
    private static BaseView game;
    /**
     * Selects the slide: 0 moves buttons vertically one after another, and 1 moves even-indexed
     * buttons left and odd ones right together. Mode 1 is kept only when Dialog.currentState is
     * 20.
     */
    private static int animMode;
    /**
     * True while buttons slide in to their laid-out place, false while they slide out.
     */
    private static boolean animReverse;
    /**
     * Pixels per frame: a twentieth of the screen width, with its sign chosen by startAnimation.
     * For example, w = 480 gives 24.
     */
    private static int animStep;
    /**
     * Screen size captured by start; it drives layout, the orientation of key navigation and the
     * slide step.
     */
    private static int w;
    private static int h;
    /**
     * Latest pointer position from onPointerEvent; updateInput copies it into oldpx/oldpy once per
     * frame.
     */
    private static int px;
    private static int py;
    private static int oldpx;
    private static int oldpy;
    /**
     * psmkey from the previous consumed event, so a release shows as psmkey 0 with oldpk non-zero
     * for exactly one frame.
     */
    private static int oldpk;
    private static int pk;
    private static int oldKey;
    private static boolean keyLeft;
    private static boolean keyRight;
    private static boolean keyUp;
    private static boolean keyDown;
    /**
     * Direction and fire flags hold only until the end of the next updateSelection, because
     * clearKeys resets them every frame.
     */
    private static boolean keyFire;
    /**
     * Text to share, built from a base plus index plus language suffix; the URL builders encode
     * it.
     */
    public static String sText;
    public static String sLang;
    private static final String regx = null;
    private static final String templates[] = {"", "http://vkontakte.ru/share.php?url=", "http://m.facebook.com/sharer.php?u=", "https://mobile.twitter.com/home?status=", "http://connect.mail.ru/share?url=", "http://www.google.com/buzz/post?url="};
    private static final String templates_title[] = {"", "&title=", "&t=", "&text=", "&title=", "&message="};
    private static final String templates_img[] = {"", "&image=", "", "", "&imageurl=", "&imageurl="};
    private static final String templates_desc[] = {"", "&description=", "", "", "&description=", ""};
    private static final String templates_img_default[] = {"", "&image=http%3A%2F%2Fwap.gamestudio.example%2Fres%2Fach%2F", "", "", "", ""};
    public static String sIt;
    public static String sBaseVk;
    public static String sBaseAlt;
    public static String sName;
    public static String sTextRaw;
    public static String sTitle;
    public static String sLnk;
    public static boolean ibLnk = false;
    static String shareURLnm = null;
    public static String sTitleText;
    public static String sMessage;
    public static String sDescription;
    public static String sImageUrl;
    public static String sExtra;
    public static String sTags;
    /**
     * sReady is the enable switch from setShareBase, isInit is set by start and cleared by
     * release, and isPreload means loadItems produced a full image set. isReady needs sReady and
     * isInit.
     */
    private static boolean sReady = false;
    private static boolean isInit = false;
    private static boolean isPreload = false;
    /**
     * iReady is the highlighted button, drawn with its highlight image; iSelect is the button
     * armed by a press or fire, and activation needs the two to agree. -1 means none.
     */
    private static int iReady = -1;
    private static int iSelect = -1;
    private static int iShare = -1;
    /**
     * 1 while a slide runs; updateSelection ignores selection input until it returns to 0.
     */
    private static int animState = 0;
    /**
     * In mode 0, listPos is the furthest button already set moving and listDir is the way it
     * advances each frame, which staggers the start of each button.
     */
    private static int listPos = -1;
    private static int listDir = 0;
    /**
     * Set when autoStartAnimation starts the slide-out, so the end of that slide closes the panel
     * instead of sharing.
     */
    private static boolean needCall = false;
    /**
     * Upper-case hex digits used by putHex.
     */
    private static char digs[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Pending pointer event: -1 idle, -2 press already consumed, otherwise the event code that
     * updateInput has not read yet.
     */
    private static int psmevt = -1;
    /**
     * Pointer state as seen by updateSelection: 0 up, 1 pressed, 2 dragging.
     */
    private static int psmkey = -1;

    /**
     * Runs one frame of input and animation. Returns 2 when the panel is not ready, -1 when
     * nothing finished, or the result of handleTap (1 when the panel was closed). Selection input
     * is read only when no slide runs, keys are cleared every frame, and then a running slide
     * advances by one step.
     */
    public static final int updateSelection() {
        if (!isReady()) {
            return 2;
        }
        updateInput();
        autoStartAnimation();
        if (animState == 0) {
            // A press arms the button under the pointer and highlights it.
            if (psmkey == 1) {
                iReady = iSelect = findItemAt(oldpx, oldpy);
            } else if (psmkey == 2) {
                iReady = findItemAt(oldpx, oldpy);
                if (iReady != iSelect) {
                    iSelect = -1;
                }
            } else if (psmkey == 0 && oldpk != 0) {
                if (iSelect != -1 && findItemAt(oldpx, oldpy) == iSelect) {
                    iReady = -1;
                    // Share buttons act at once. The close button (255) first plays the slide-out;
                    // its end calls handleTap with iSelect still set, and handleTap then releases
                    // the panel.
                    if (itemRects[iSelect][2] != 255) {
                        return handleTap();
                    }
                    beginAnimation(animMode, false);
                } else {
                    iReady = -1;
                    iSelect = -1;
                }
            } else if (keyFire && iReady != -1) {
                iSelect = iReady;
            } else if (!keyFire && iReady == iSelect && iReady != -1) {
                if (itemRects[iSelect][2] != 255) {
                    return handleTap();
                }
                beginAnimation(animMode, false);
            } else if ((w > h && keyLeft) || (w < h && keyUp)) {
                iReady--;
                if (iReady < 0) {
                    iReady = itemRects.length - 1;
                }
            } else if ((w > h && keyRight) || (w < h && keyDown)) {
                iReady++;
                if (iReady > itemRects.length - 1) {
                    iReady = 0;
                }
            }
        }
        clearKeys();
        if (animState == 1) {
            switch (animMode) {
                case 0:
                    // Slide-out: buttons 0..listPos move, so each starts one frame after the one
                    // before it.
                    if (listDir > 0) {
                        for (int i = 0; i < listPos + 1; i++) {
                            int[] item = itemRects[i];
                            item[1] = item[1] + animStep;
                            if (animReverse && ((animStep > 0 && itemRects[i][1] > itemRects[i][6]) || (animStep < 0 && itemRects[i][1] < itemRects[i][6]))) {
                                int[] target = itemRects[i];
                                int[] source = itemRects[i];
                                target[1] = source[6];
                                if (i == itemRects.length - 1) {
                                    animState = 0;
                                }
                            } else if (!animReverse && ((animStep < 0 && itemRects[i][1] < itemRects[i][6]) || (animStep > 0 && itemRects[i][1] > itemRects[i][6]))) {
                                if (i == listPos) {
                                    animState = 0;
                                    game.register();
                                    return handleTap();
                                }
                            }
                        }
                    } else {
                        // Slide-in: buttons from the last down to listPos move, so the last starts
                        // first and button 0 last. Each is snapped onto its target y, and the
                        // slide ends when button 0 arrives.
                        for (int i2 = itemRects.length - 1; i2 >= listPos; i2--) {
                            int[] item = itemRects[i2];
                            item[1] = item[1] + animStep;
                            if (animReverse && ((animStep > 0 && itemRects[i2][1] > itemRects[i2][6]) || (animStep < 0 && itemRects[i2][1] < itemRects[i2][6]))) {
                                int[] target = itemRects[i2];
                                int[] source = itemRects[i2];
                                target[1] = source[6];
                                if (i2 == 0) {
                                    animState = 0;
                                }
                            } else if (!animReverse && ((animStep < 0 && itemRects[i2][1] < itemRects[i2][6]) || (animStep > 0 && itemRects[i2][1] > itemRects[i2][6]))) {
                                int[] target = itemRects[i2];
                                int[] source = itemRects[i2];
                                target[1] = source[6];
                                if (i2 == 0) {
                                    animState = 0;
                                    game.register();
                                    return handleTap();
                                }
                            }
                        }
                    }
                    // Widens the moving range by one button per frame, clamped to valid indices.
                    listPos += listDir;
                    if (listPos >= itemRects.length) {
                        listPos = itemRects.length - 1;
                    } else if (listPos < 0) {
                        listPos = 0;
                    }
                    break;
                case 1:
                    for (int i3 = 0; i3 < itemRects.length; i3++) {
                        // Even buttons move with animStep and odd ones against it, so the two sets
                        // part towards the left and right edges or meet from them.
                        int step = i3 % 2 == 0 ? animStep : -animStep;
                        int[] item = itemRects[i3];
                        item[0] = item[0] + step;
                        // Sliding in, each button is snapped to its laid-out x once it passes it;
                        // the slide ends when the last button is placed.
                        if (animReverse && ((step > 0 && itemRects[i3][0] > itemRects[i3][5]) || (step < 0 && itemRects[i3][0] < itemRects[i3][5]))) {
                            int[] target = itemRects[i3];
                            int[] source = itemRects[i3];
                            target[0] = source[5];
                            if (i3 == itemRects.length - 1) {
                                animState = 0;
                            }
                        } else if (!animReverse && ((step < 0 && itemRects[i3][0] < itemRects[i3][5]) || (step > 0 && itemRects[i3][0] > itemRects[i3][5]))) {
                            if (i3 == itemRects.length - 1) {
                                animState = 0;
                                game.register();
                                return handleTap();
                            }
                        }
                    }
                    break;
            }
        }
        return -1;
    }

    /**
     * Returns the first button whose box contains the point, or -1; earlier buttons win where
     * boxes overlap.
     */
    private static final int findItemAt(int x, int y) {
        for (int i = 0; i < itemRects.length; i++) {
            if (hitTest(itemRects[i], x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Linear search returning the first index of aValue, or -1; used to map a network id to its
     * slot in networks and images.
     */
    private static final int indexOfValue(int aValue, int[] anIntList) {
        for (int i = 0; i < anIntList.length; i++) {
            if (aValue == anIntList[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts the bytes toUtf8Bytes will write for chars s..e-1: 1 for chars 1..127, 2 for 0 and
     * for 128..2047, and 3 above that. For example, "aé" gives 3.
     */
    private static int utf8Length(String str, int s, int e) {
        int result = 0;
        while (s < e) {
            char c = str.charAt(s);
            if (c >= 1 && c <= 127) {
                result++;
            } else if (c > 2047) {
                result += 3;
            } else {
                result += 2;
            }
            s++;
        }
        return result;
    }

    /**
     * Points the share text at the first base, followed by the index and the language suffix; for
     * example, base B, ix 3 and sLang "en" give B + "3&lang=en".
     */
    public static final void setShareIndex(int ix) {
        sText = sBaseVk + ix + sLang();
        iShare = ix;
    }

    // Pointer events: 0 released, 1 pressed, 2 dragged; small drags are ignored
    public static final void onPointerEvent(int x, int y, int evt) {
        // psmevt keeps only the latest event that updateInput has not read yet. After a consumed
        // press (-2) or an unread press (1), drags of under 10 pixels on both axes from the last
        // recorded point are dropped, so a shaky tap does not become a drag.
        switch (psmevt) {
            case -2:
                if (evt == 2) {
                    int dx = x - px;
                    int dy = y - py;
                    if (Math.abs(dx) < 10 && Math.abs(dy) < 10) {
                        return;
                    }
                }
                px = x;
                py = y;
                psmevt = evt;
                return;
            case -1:
                px = x;
                py = y;
                psmevt = evt;
                return;
            // A larger drag before the press is read leaves psmevt at 1, so the press is not lost;
            // only the position moves.
            case 1:
                if (evt == 2) {
                    int dx2 = x - px;
                    int dy2 = y - py;
                    if (Math.abs(dx2) < 10 && Math.abs(dy2) < 10) {
                        return;
                    }
                }
                // falls through
            case 0:
                // An unread release that is replaced by a new press or drag becomes a press.
                px = x;
                py = y;
                if (evt != 2) {
                    psmevt = evt;
                    return;
                } else {
                    psmevt = 1;
                    return;
                }
            // During a drag, a press event keeps the drag state; a release or a further drag
            // replaces it.
            case 2:
                px = x;
                py = y;
                if (evt != 1) {
                    psmevt = evt;
                    return;
                } else {
                    psmevt = 2;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Appends %XY built from the two nibbles of the low byte of it; for example, 47 gives %2F. The
     * masks make negative bytes work as well: -61 gives %C3.
     */
    private static void putHex(int it, StringBuffer strbuf) {
        strbuf.append('%');
        strbuf.append(digs[(it & 240) >> 4]);
        strbuf.append(digs[it & 15]);
    }

    /**
     * Sets up a slide: stores each button's target in slots 5 and 6, moves buttons to their start
     * position when sliding in, and sets animState so updateSelection advances the slide. Outside
     * Dialog state 20, mode 0 moves down when sliding out and up when sliding in. In state 20,
     * mode 1 sends even buttons left when sliding out.
     */
    public static final void startAnimation(int am, boolean tsk) {
        if (Dialog.currentState != 20 && am == 1) {
            am = 0;
        }
        animMode = am;
        animReverse = tsk;
        if (Dialog.currentState != 20) {
            animStep = (-w) / 20;
        } else {
            animStep = w / 20;
        }
        if (!animReverse) {
            animStep = -animStep;
        }
        switch (animMode) {
            case 0:
                // Sliding out, mode 0 targets h plus the button height, below the screen. Sliding
                // in, it records the laid-out y as the target and starts the button there. listPos
                // starts at 0 going up when sliding out, and at the last index going down when
                // sliding in.
                for (int i = 0; i < itemRects.length; i++) {
                    if (animReverse) {
                        itemRects[i][5] = itemRects[i][0];
                        itemRects[i][6] = itemRects[i][1];
                    } else {
                        itemRects[i][5] = itemRects[i][0];
                        itemRects[i][6] = h + itemRects[i][4];
                    }
                    if (animReverse) {
                        itemRects[i][1] = h + itemRects[i][4];
                    }
                    if (animReverse) {
                        listPos = itemRects.length - 1;
                    } else {
                        listPos = 0;
                    }
                    if (listPos == 0) {
                        listDir = 1;
                    } else {
                        listDir = -1;
                    }
                }
                break;
            case 1:
                // Mode 1 targets a full button width past the left edge for even buttons and past
                // the right edge for odd ones. Sliding in starts them there and returns them to
                // their laid-out x.
                for (int i2 = 0; i2 < itemRects.length; i2++) {
                    if (animReverse) {
                        itemRects[i2][5] = itemRects[i2][0];
                        itemRects[i2][6] = itemRects[i2][1];
                    } else {
                        if (i2 % 2 == 0) {
                            itemRects[i2][5] = -itemRects[i2][3];
                        } else {
                            itemRects[i2][5] = w + itemRects[i2][3];
                        }
                        itemRects[i2][6] = itemRects[i2][1];
                    }
                    if (animReverse) {
                        if (i2 % 2 == 0) {
                            itemRects[i2][0] = -itemRects[i2][3];
                        } else {
                            itemRects[i2][0] = w + itemRects[i2][3];
                        }
                    }
                    if (animReverse) {
                        listPos = itemRects.length - 1;
                    } else {
                        listPos = 0;
                    }
                    if (listPos == 0) {
                        listDir = -1;
                    } else {
                        listDir = 1;
                    }
                }
                break;
        }
        animState = 1;
    }

    /**
     * Accepts either the canvas-mapped key or a fixed raw key code for each direction and for
     * fire. Each flag takes the pressed state, so a release clears it. pk and oldKey keep the
     * latest two raw codes.
     */
    public static final void onKeyEvent(int keyCode, boolean pressed, BaseView canvas) {
        oldKey = pk;
        pk = keyCode;
        int key = canvas.mapKey(keyCode);
        if (key == 2 || pk == 52) {
            keyLeft = pressed;
        } else if (key == 5 || pk == 54) {
            keyRight = pressed;
        } else if (key == 1 || pk == 50) {
            keyUp = pressed;
        } else if (key == 6 || pk == 56) {
            keyDown = pressed;
        } else if (key == 8 || pk == 53) {
            keyFire = pressed;
        }
    }

    /**
     * Draws nothing until isReady. Buttons are drawn in index order, so later ones sit on top.
     */
    public static final void paint(Graphics g) {
        if (isReady()) {
            for (int i = 0; i < itemRects.length; i++) {
                paintItem(g, itemRects[i], i);
            }
        }
    }

    /**
     * Looks the button's network up in networks to find its image slot and skips buttons whose id
     * is not there. It falls back to the normal image when the highlighted one failed to load.
     */
    private static final void paintItem(Graphics g, int[] it, int index) {
        int i = indexOfValue(it[2], networks);
        if (i != -1) {
            // The highlighted image sits in the second half of images
            if (iReady != index || images[networks.length + i] == null) {
                g.drawImage(images[i], it[0], it[1], 1 | 2);
            } else {
                g.drawImage(images[networks.length + i], it[0], it[1], 1 | 2);
            }
        }
    }

    /**
     * Needs a successful loadItems since the last setShareTexts. It takes the current screen size,
     * lays the buttons out and starts the slide-in, which becomes mode 0 outside Dialog state 20.
     * layoutItems overwrites the positions that layoutByScreen sets.
     */
    public static final void start(GameMain main) {
        if (!isPreload || images == null || itemRects == null || networks == null) {
            System.out.println("ERROR: init SocialNetworks (LockedImage) without call initLockedImage()");
            return;
        }
        needCall = false;
        SocialNetworks.main = main;
        if (SocialNetworks.main == null) {
            System.out.println("ERROR: Main pointer is NULL");
            return;
        }
        // The current screen must be a BaseView, or the cast throws.
        game = (BaseView) ScreenManager.getInstance(main).getCurrent();
        w = game.getWidth();
        h = game.getHeight();
        layoutByScreen();
        layoutItems();
        beginAnimation(1, true);
        iReady = -1;
        isInit = true;
    }

    public static final void setLanguage(String lang) {
        setShareTexts(lang, null, null, null, null, null, null);
    }

    /**
     * Stores the texts used when sharing. It also clears isPreload, so start refuses to run until
     * loadItems runs again; call it before loading items.
     */
    public static final void setShareTexts(String lang, String title, String description, String imgurl, String extra, String tags, String message) {
        sLang = lang;
        isPreload = false;
        sTitleText = title;
        sMessage = message;
        sDescription = description;
        sImageUrl = imgurl;
        sExtra = extra;
        sTags = tags;
    }

    /**
     * Each '1' at position i of it enables network id i+1; for example, "10110" gives {1, 3, 4}.
     * It must have no '1' past its fifth character, since only five ids exist.
     */
    public static final void setShareItems(String it, String prefix, boolean sms) {
        int[] networks = {1, 2, 3, 4, 5};
        int nw = it.length();
        Vector networks_vec = new Vector();
        for (int i = 0; i < nw; i++) {
            if (it.charAt(i) == '1') {
                networks_vec.addElement(new Integer(networks[i]));
            }
        }
        int i2 = networks_vec.size();
        int[] networks_int = new int[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            networks_int[i3] = ((Integer) networks_vec.elementAt(i3)).intValue();
        }
        loadItems(networks_int, prefix, sms);
    }

    /**
     * Keeps the loaded images and layout unless force is set, so start can run again without
     * reloading. It always drops the screen references and marks the panel not ready.
     */
    public static final void release(boolean force) {
        if (!isPreload || force) {
            networks = null;
            images = null;
            itemRects = (int[][]) null;
        }
        main = null;
        game = null;
        System.gc();
        isInit = false;
        needCall = false;
    }

    /**
     * enabled becomes sReady, which isReady and isEnabled report. The template becomes both the
     * current share text and sIt, and the two bases feed setShareIndex and setShareIndexAlt.
     */
    public static final void setShareBase(boolean enabled, String sTemplate, String sBaseVk, String sBaseAlt) {
        sReady = enabled;
        sText = sTemplate;
        sIt = sTemplate;
        SocialNetworks.sBaseVk = sBaseVk;
        SocialNetworks.sBaseAlt = sBaseAlt;
    }

    /**
     * Builds networks, the doubled image array and one itemRects entry per network. Images load
     * from "<prefix>/sn_<id>" and its "_h" variant. A missing normal image discards the whole set
     * and leaves isPreload false, while a missing highlight image is allowed. With null input,
     * nothing is loaded.
     */
    public static final void loadItems(int[] inetworks, String iprefix, boolean isms) {
        isPreload = true;
        if (inetworks != null) {
            if (isms) {
                // 255 is the item that closes the panel
                networks = new int[inetworks.length + 1];
                System.arraycopy(inetworks, 0, networks, 0, inetworks.length);
                networks[networks.length - 1] = 255;
            } else {
                networks = inetworks;
            }
            // Normal images fill slots 0..n-1 and highlighted ones fill n..2n-1.
            images = new Image[networks.length << 1];
            itemRects = new int[networks.length][];
            for (int i = 0; i < networks.length; i++) {
                images[i] = loadImage(iprefix + "/sn_" + networks[i]);
                images[networks.length + i] = loadImage(iprefix + "/sn_" + networks[i] + "_h");
                if (images[i] == null) {
                    System.out.println("ERROR: " + networkName(networks[i]) + " com.jalrorel.game.majesty.Image is NULL");
                    isPreload = false;
                    images = null;
                    itemRects = (int[][]) null;
                    return;
                }
                // createItem reads the image size, so it must run after the null check above.
                itemRects[i] = createItem(networks[i]);
            }
            return;
        }
        System.out.println("ERROR: SocialNetworks data is NULL");
    }

    /**
     * Treats x, y as the button centre and slots 3, 4 as its size, with open edges; for example, x
     * 90 with width 60 accepts 61..119.
     */
    private static final boolean hitTest(int[] it, int px2, int py2) {
        return px2 < it[0] + (it[3] >> 1) && it[0] - (it[3] >> 1) < px2 && py2 < it[1] + (it[4] >> 1) && it[1] - (it[4] >> 1) < py2;
    }

    /**
     * In dialog state 20 the buttons form two columns at the side edges; otherwise they form one
     * row between margins taken from animation frame sizes, resting on the bottom edge.
     */
    public static final void layoutItems() {
        if (Dialog.currentState == 20) {
            // Two columns at the left and right screen edges
            int width1 = 0;
            int height1 = 0;
            int width2 = 0;
            int height2 = 0;
            int w2 = 0;
            int h2 = 0;
            int count1 = 0;
            int count2 = 0;
            int s0 = 0;
            int s1 = h - Animation.getFrameHeight(23, 0);
            for (int i = 0; i < itemRects.length; i++) {
                if (i % 2 == 0) {
                    width1 += itemRects[i][3];
                    height1 += itemRects[i][4];
                    count1++;
                } else {
                    width2 += itemRects[i][3];
                    height2 += itemRects[i][4];
                    count2++;
                }
                if (itemRects[i][3] > w2) {
                    w2 = itemRects[i][3];
                }
                if (itemRects[i][4] > h2) {
                    h2 = itemRects[i][4];
                }
            }
            // Gaps split the free height evenly among count+1 slots per column, and the y1/y2
            // formulas centre the integer remainder. For example, a span of 400 with three 80-high
            // buttons gives spacing 40, y1 starting at 40, and centres at 80, 200 and 320.
            int spacing1 = ((s1 - s0) - height1) / (count1 + 1);
            int spacing2 = ((s1 - s0) - height2) / (count2 + 1);
            int x1 = w2 >> 1;
            int x2 = w - (w2 >> 1);
            int y1 = ((((s1 - s0) - (height1 + ((count1 + 1) * spacing1))) >> 1) + s0) + spacing1;
            int y2 = ((((s1 - s0) - (height2 + ((count2 + 1) * spacing2))) >> 1) + s0) + spacing2;
            for (int i2 = 0; i2 < itemRects.length; i2++) {
                if (i2 % 2 == 0) {
                    itemRects[i2][1] = (itemRects[i2][4] >> 1) + y1;
                    itemRects[i2][0] = x1;
                    y1 += itemRects[i2][4] + spacing1;
                } else {
                    itemRects[i2][1] = (itemRects[i2][4] >> 1) + y2;
                    itemRects[i2][0] = x2;
                    y2 += itemRects[i2][4] + spacing2;
                }
            }
            return;
        }
        // One row along the bottom edge
        int s02 = Animation.getFrameWidth(24, 0);
        int s12 = w - Animation.getFrameWidth(23, 0);
        int width = 0;
        int height = 0;
        int w22 = 0;
        int h22 = 0;
        for (int i3 = 0; i3 < itemRects.length; i3++) {
            width += itemRects[i3][3];
            height += itemRects[i3][4];
            if (itemRects[i3][3] > w22) {
                w22 = itemRects[i3][3];
            }
            if (itemRects[i3][4] > h22) {
                h22 = itemRects[i3][4];
            }
        }
        // The same even split is applied horizontally; for example, margins 40 and 440 with five
        // 60-wide buttons give spacing 16, the 4-pixel remainder halved, and a first centre at 88.
        int spacing = ((s12 - s02) - width) / (networks.length + 1);
        // Places the row so the tallest button touches the bottom edge.
        int y = h - (h22 >> 1);
        int x = ((((s12 - s02) - (width + ((networks.length + 1) * spacing))) >> 1) + s02) + spacing;
        for (int i4 = 0; i4 < itemRects.length; i4++) {
            itemRects[i4][0] = (itemRects[i4][3] >> 1) + x;
            itemRects[i4][1] = y;
            x += itemRects[i4][3] + spacing;
        }
    }

    /**
     * Keeps both the encoded URL and the raw one; buildTwitter starts its status with the raw one.
     */
    public static final void setShareUrl(String url) {
        sName = urlEncode(url);
        sTextRaw = url;
    }

    /**
     * Works like setShareIndex with the second base, and clears iShare.
     */
    public static final void setShareIndexAlt(int ix) {
        sText = sBaseAlt + ix + sLang();
        iShare = -1;
    }

    private static final void beginAnimation(int am, boolean tsk) {
        startAnimation(am, tsk);
    }

    /**
     * Starts the slide-out when the dialog reports a finished press (pressState 2) on pointer item
     * 0 or 19 while the panel is idle in dialog state 12 or 20. It sets needCall so the end of the
     * slide closes the panel, and needCall stops it from starting twice.
     */
    public static final void autoStartAnimation() {
        if (!needCall && Dialog.sceneActive && animState == 0 && Dialog.pressState == 2) {
            switch (Dialog.pointerItem) {
                case 0:
                case 19:
                    if (Dialog.currentState != 12 && Dialog.currentState != 20) {
                        return;
                    }
                    beginAnimation(1, false);
                    needCall = true;
                    iSelect = -1;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * New button record holding the id and the normal image size; layout and startAnimation fill
     * in position and targets later. With duplicate ids, the first matching slot is used.
     */
    private static final int[] createItem(int network) {
        int i = indexOfValue(network, networks);
        int[] it = new int[7];
        it[2] = network;
        it[3] = images[i].getWidth();
        it[4] = images[i].getHeight();
        return it;
    }

    /**
     * Tries the .png file, then the .jpg file, and returns null when both throw.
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
     * Returns the share URL for a network id, or null for id 0 and for ids without a builder.
     */
    private static final String createString(int network) {
        String it = null;
        switch (network) {
            case 0:
                return null;
            case 1:
                return buildVk();
            case 2:
                return buildFacebook();
            case 3:
                return buildTwitter();
            case 4:
                return buildMailRu();
            case 5:
                return buildGoogle();
            default:
                return it;
        }
    }

    public static final boolean isReady() {
        if (!sReady) {
            return false;
        }
        return isInit;
    }

    private static String networkName(int network) {
        switch (network) {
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
        return sReady;
    }

    /**
     * Passes the URL to main.platformRequest. Any exception counts as failure, and handleTap then
     * skips onPlatformRequest.
     */
    private static boolean trySend(String mess) {
        try {
            return main.platformRequest(mess);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Encodes the UTF-8 bytes of string: letters, digits and . - * _ ! are kept, space becomes
     * '+', and every other byte becomes %XY. For example, "a b/é" gives "a+b%2F%C3%A9".
     */
    private static String urlEncode(String string) {
        StringBuffer strbuf = new StringBuffer();
        byte[] bytes = toUtf8Bytes(string);
        int pos = 0;
        while (pos < bytes.length) {
            int next = pos + 1;
            byte ch = bytes[pos];
            if ((ch >= 97 && ch <= 122) || ((ch >= 65 && ch <= 90) || ((ch >= 48 && ch <= 57) || ch == 46 || ch == 45 || ch == 42 || ch == 95 || ch == 33))) {
                strbuf.append((char) ch);
                pos = next;
            } else if (ch == 32) {
                strbuf.append('+');
                pos = next;
            } else if (ch < 128) {
                // Always true for a byte, so every other byte is escaped on its own
                putHex(ch, strbuf);
                pos = next;
            } else if (ch < 224) {
                putHex(ch, strbuf);
                int next2 = next + 1;
                putHex(bytes[next], strbuf);
                pos = next2;
            } else if (ch < 240) {
                putHex(ch, strbuf);
                int next2 = next + 1;
                putHex(bytes[next], strbuf);
                putHex(bytes[next2], strbuf);
                pos = next2 + 1;
            } else {
                pos = next;
            }
        }
        return strbuf.toString();
    }

    /**
     * Acts on the armed button. Returns 1 when the panel was closed, otherwise -1, or 7 in the
     * null-URL case below. needCall is tested first because autoStartAnimation clears iSelect
     * before the slide-out it started ends.
     */
    private static final int handleTap() {
        if (needCall || (iSelect != -1 && itemRects[iSelect][2] == 255)) {
            release(false);
            return 1;
        } else if (indexOfValue(0, networks) != iSelect) {
            Bootstrap.onShare(itemRects[iSelect][2]);
            String url = createString(itemRects[iSelect][2]);
            int sel = iSelect;
            iSelect = -1;
            // With no URL, returns 7 only when the armed slot is where id 7 sits in networks.
            if (url == null) return indexOfValue(7, networks) == sel ? 7 : -1;
            // onPlatformRequest runs only when the platform accepted the request.
            if (trySend(url)) main.onPlatformRequest();
            return -1;
        } else {
            // Network id 0 shares through ShareAction: if it is available, an SMS is tried first,
            // and submit is used when sendSms returns false. shareURLnm is cleared either way.
            if (indexOfValue(0, networks) == iSelect) {
                Bootstrap.onShare(0);
                iSelect = -1;
                ShareAction sa = new ShareAction();
                if (sa.isAvailable()) {
                    if (!SmsSender.sendSms(shareURLnm, sTitleText)) {
                        sa.submit();
                    }
                }
                shareURLnm = null;
                return -1;
            }
            return -1;
        }
    }

    /**
     * Writes each char separately in one to three bytes, as counted by utf8Length, with char 0
     * written as two bytes. For example, 'é' (233) becomes 195, 169.
     */
    private static byte[] toUtf8Bytes(String str) {
        int length = str.length();
        byte[] bytes = new byte[utf8Length(str, 0, length)];
        int j = 0;
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c >= 1 && c <= 127) {
                bytes[j] = (byte) c;
                j++;
            } else if (c == 0 || (c >= 128 && c <= 2047)) {
                int j2 = j + 1;
                bytes[j] = (byte) (((c >> 6) & 31) | 192);
                j = j2 + 1;
                bytes[j2] = (byte) ((c & 63) | 128);
            } else {
                int j3 = j + 1;
                bytes[j] = (byte) (((c >> 12) & 15) | 224);
                int j4 = j3 + 1;
                bytes[j3] = (byte) (((c >> 6) & 63) | 128);
                bytes[j4] = (byte) ((c & 63) | 128);
                j = j4 + 1;
            }
        }
        return bytes;
    }

    /**
     * Centres the buttons in a row on wide screens or in a column on tall ones, with gaps of a
     * quarter of the largest button size. For example, w 480 with five 60-wide buttons gives
     * spacing 15, a leftover of 120, a first centre at 90, then 165.
     */
    private static final void layoutByScreen() {
        int w2 = 0;
        int h2 = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < itemRects.length; i++) {
            width += itemRects[i][3];
            height += itemRects[i][4];
            if (itemRects[i][3] > w2) {
                w2 = itemRects[i][3];
            }
            if (itemRects[i][4] > h2) {
                h2 = itemRects[i][4];
            }
        }
        int x;
        int y;
        if (w >= h) {
            // Landscape: centred row
            int spacing = w2 >> 2;
            int spacing_x = (w - ((networks.length - 1) * spacing)) - width;
            // When buttons and gaps overflow, the gap is recomputed to share out the size left
            // after the buttons.
            if (spacing_x >> 1 < 0) {
                spacing = (w - width) / (networks.length - 1);
            }
            y = h >> 1;
            x = ((w - ((networks.length - 1) * spacing)) - width) >> 1;
            for (int i3 = 0; i3 < itemRects.length; i3++) {
                itemRects[i3][0] = (itemRects[i3][3] >> 1) + x;
                itemRects[i3][1] = y;
                x += itemRects[i3][3] + spacing;
            }
            return;
        }
        // Portrait: centred column
        int spacing2 = h2 >> 2;
        int spacing_y = (h - ((networks.length - 1) * spacing2)) - height;
        if (spacing_y >> 1 < 0) {
            spacing2 = (h - height) / (networks.length - 1);
        }
        y = ((h - ((networks.length - 1) * spacing2)) - height) >> 1;
        int x2 = w >> 1;
        for (int i4 = 0; i4 < itemRects.length; i4++) {
            itemRects[i4][0] = x2;
            itemRects[i4][1] = (itemRects[i4][4] >> 1) + y;
            y += itemRects[i4][4] + spacing2;
        }
    }

    private static final String buildVk() {
        return templates[1] + urlEncode(sText);
    }

    private static final String buildFacebook() {
        return templates[2] + urlEncode(sText);
    }

    /**
     * The status is sTextRaw, a space, and sText without its query string, followed by as many of
     * the fixed tags, in order, as keep it at 136 characters or fewer. For example, a
     * 120-character status takes the first tag (12 characters, 132) but not the second (140).
     */
    private static final String buildTwitter() {
        String[] strend = new String[]{" #gamestudio", " #gaming", " #android"};
        int pos = sText.indexOf("?");
        String url = pos == -1 ? sText : sText.substring(0, pos);
        String status = sTextRaw + " " + url;
        // Append tags while the status stays within 136 characters
        for (int i = 0; i < strend.length; i++) {
            String buf = status + strend[i];
            if (buf.length() <= 136) {
                status = buf;
            } else {
                return "https://mobile.twitter.com/home?status=" + urlEncode(status);
            }
        }
        return "https://mobile.twitter.com/home?status=" + urlEncode(status);
    }

    private static final String buildMailRu() {
        return templates[4] + urlEncode(sText);
    }

    private static final String buildGoogle() {
        return templates[5] + urlEncode(sText);
    }

    /**
     * Language suffix for share texts; empty when no language is set.
     */
    private static final String sLang() {
        return sLang == null ? "" : "&lang=" + sLang;
    }

    /**
     * Copies the pointer position and turns the pending event into psmkey, saving the old value in
     * oldpk. A read release resets psmevt to -1 and a read press sets it to -2, while a drag stays
     * pending and is reread each frame. With nothing pending, oldpk follows psmkey 0, so the
     * release edge in updateSelection lasts one frame.
     */
    private static final void updateInput() {
        if (psmkey != 0) {
            oldpx = px;
            oldpy = py;
        } else {
            oldpx = px;
            oldpy = py;
        }
        if (psmevt != -1 && psmevt != -2) {
            oldpk = psmkey;
            switch (psmevt) {
                case 0:
                    psmkey = 0;
                    break;
                case 1:
                    psmkey = 1;
                    break;
                case 2:
                    psmkey = 2;
                    break;
            }
            if (psmevt == 0) {
                psmevt = -1;
            }
            if (psmevt == 1) {
                psmevt = -2;
                return;
            }
            return;
        }
        if (psmkey == 0) {
            oldpk = psmkey;
        }
    }

    private static final void clearKeys() {
        keyFire = false;
        keyDown = false;
        keyUp = false;
        keyRight = false;
        keyLeft = false;
    }
}
