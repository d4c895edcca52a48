/*
 * Central static hub for the game's platform glue. It maps purchase and billing calls to small
 * integer codes and runs startup initialization. It routes two special key codes through the game
 * and menu states and saves the session into an Android Bundle, later replaying it through the
 * BundleHolder that initGameLoader installs. It also drives the news overlay, decodes a Base64
 * plus chained-XOR preference resource, and runs a blocking activation dialog that checks a code
 * over HTTPS and stores the outcome in SharedPreferences. Most state is in static fields shared
 * with Fonts, Dialogs and World, so call order matters: initGameLoader before tryRestore, and
 * dismissDialog only while dialog is non-null.
 */
package com.jalrorel.game.majesty;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public final class GameBootstrap {

    private static BundleHolder restoreState;
    private static Hashtable prefsCache;

    /**
     * Returns 3 only when sendPurchaseRequest returns 3. Any other code yields 1 and is stored in
     * lastResult for getResult, so lastResult keeps the last non-3 code and is not reset by a
     * later 3.
     */
    public static final int queryCode(Object obj, String s) {
        byte res = 3;
        PurchasingManager2 i = (PurchasingManager2) obj;
        int i1 = i.sendPurchaseRequest(s);
        switch (i1) {
            case 3:
                break;
            default:
                res = 1;
                lastResult = i1;
                break;
        }
        return res;
    }

    /**
     * Maps the raw result: 0 and 7 give 3, 1 gives 2, anything else gives 1. The raw value is
     * always stored as text in lastStatus, so result 7 returns 3 and leaves lastStatus "7".
     */
    public static final int queryWithArgs(Object handle, String serviceName, String purchaseCode) {
        byte status = 1;
        ServiceHandle svc = (ServiceHandle) handle;
        int result = svc.requestPurchase(serviceName, purchaseCode);
        switch (result) {
            case 0:
                status = 3;
                break;
            case 1:
                status = 2;
                break;
            case 7:
                status = 3;
                break;
            default:
                status = 1;
                break;
        }
        lastStatus = "" + result;
        return status;
    }

    // Base64-decodes the string, then undoes a chained XOR in which each byte
    // was XORed with the previous raw byte (the first one with initialXor)
    private static DataInputStream decodeBase64Xor(String encoded, byte initialXor) {
        byte result;
        // Build Base64 alphabet: A-Z, a-z, 0-9, +, /
        char[] alphabet = new char[64];
        // Indexed directly by the character code. Characters outside the alphabet but below 128
        // decode as 0, and any character of code 128 or more throws
        // ArrayIndexOutOfBoundsException.
        byte[] decodeTable = new byte[128];
        byte decodeIdx = 0;
        char i;
        for (i = 65; i <= 90; i = (char)(i + 1)) {
            alphabet[decodeIdx++] = i;
        }
        for (i = 97; i <= 122; i = (char)(i + 1)) {
            alphabet[decodeIdx++] = i;
        }
        for (i = 48; i <= 57; i = (char)(i + 1)) {
            alphabet[decodeIdx++] = i;
        }
        alphabet[decodeIdx++] = '+';
        alphabet[decodeIdx++] = '/';
        for (int idx = 0; idx < 64; idx++) {
            decodeTable[alphabet[idx]] = (byte)idx;
        }
        // Strip trailing '=' padding
        char[] chars = encoded.toCharArray();
        int len = chars.length;
        while (len > 0 && chars[len - 1] == '=') {
            len--;
        }
        // Decode: each 4-char group -> 3 bytes (or fewer at end)
        int outLen = (len * 3) / 4;
        byte[] buf = new byte[outLen];
        int ci = 0;
        int bi = 0;
        while (ci < len) {
            byte byte0 = decodeTable[chars[ci++]];
            // Every group consumes at least two characters, so the input must not leave a single
            // character in its last group.
            byte byte1 = decodeTable[chars[ci++]];
            byte byte2 = ci < len ? decodeTable[chars[ci++]] : 0;
            byte byte3 = ci < len ? decodeTable[chars[ci++]] : 0;
            buf[bi++] = (byte)(byte0 << 2 | byte1 >>> 4);
            // The second and third bytes are written only while bi is still below outLen, so a
            // short final group emits one or two bytes. For len 3, outLen is 2: positions 0 and 1
            // are filled and the third is skipped.
            int secondPos = bi < outLen ? bi++ : -1;
            if (secondPos >= 0 && secondPos < outLen) buf[secondPos] = (byte)((byte1 & 15) << 4 | byte2 >>> 2);
            int thirdPos = bi < outLen ? bi++ : -1;
            if (thirdPos >= 0 && thirdPos < outLen) buf[thirdPos] = (byte)((byte2 & 3) << 6 | byte3);
        }
        // XOR pass: each byte XORed with previous raw byte (chained)
        byte prev = initialXor;
        // prev takes the undecoded byte, not the output. For decoded bytes [5, 7] with initialXor
        // 49, the output is [49^5, 5^7] = [52, 2].
        for (int j = 0; j < outLen; j++) {
            result = buf[j];
            buf[j] = (byte)(prev ^ result);
            prev = result;
        }
        // getPref reads this stream as consecutive readUTF key/value pairs.
        return new DataInputStream(new ByteArrayInputStream(buf));
    }

    public static final InputStream openAsset(String name) {
        return AppCtrl.openResource(name);
    }

    /**
     * Strings must load before loadStoreKey and StartupChecker read them. Every exception is
     * swallowed, so a failure at any step leaves sessionId and deviceKey at their initial values
     * 12341 and "fdf".
     */
    public static void init() {
        Fonts.configTable = new Hashtable();
        try {
            GameResources.loadStrings(null);
            loadStoreKey();
            StartupChecker.init(GameResources.strings, new String(World.questSettingsIdMap), xorKey);
            sessionId = StartupChecker.run(GameResources.strings, Fonts.configTable, new String(World.questUnitsCfgIdMap), xorKey);
            deviceKey = new String(StartupChecker.cacheKey);
        } catch (Exception ex) {}
    }

    public static int sessionId = 12341;
    public static String deviceKey = "fdf";
    /**
     * Passed to StartupChecker in init and to UiTask.decodeHex in loadStoreKey.
     */
    private static int xorKey = 147;
    private static volatile boolean initialized;

    
        /**
         * Polled in sleep loops by dismissDialog while another thread changes it; volatile makes
         * those writes visible to the polling thread.
         */
        static volatile AlertDialog dialog;
    
        static volatile Handler handler;
    
        /**
         * Guards only the start of each ActivationDialogThread.
         */
        private static volatile Object lock;
    
        static volatile EditText inputField;
    
        /**
         * Starts at -1 and changes only when queryCode sees a result other than 3.
         */
        public static int lastResult;
        private static String lastStatus;
        private static GameThread overlay;
        /**
         * Used by sendReport as the three map keys for the device id, the device name and the
         * error code.
         */
        static final String deviceIdHeader;
        static final String deviceNameHeader;
        static final String checkErrorHeader;
    static {
            initialized = false;
            dialog = null;
            handler = null;
            lock = new Object();
            inputField = null;
            lastResult = -1;
            lastStatus = "";
            overlay = null;
            deviceIdHeader = new String(new byte[] {
                (byte) 68,
                (byte) 101,
                (byte) 118,
                (byte) 105,
                (byte) 99,
                (byte) 101,
                (byte) 45,
                (byte) 73,
                (byte) 68
            });
            deviceNameHeader = new String(new byte[] {
                (byte) 68,
                (byte) 101,
                (byte) 118,
                (byte) 105,
                (byte) 99,
                (byte) 101,
                (byte) 45,
                (byte) 78,
                (byte) 97,
                (byte) 109,
                (byte) 101
            });
            checkErrorHeader = new String(new byte[] {
                (byte) 67,
                (byte) 104,
                (byte) 101,
                (byte) 99,
                (byte) 107,
                (byte) 45,
                (byte) 69,
                (byte) 114,
                (byte) 114,
                (byte) 111,
                (byte) 114
            });
    }

    /**
     * Ignores every key while Fonts.state is 1 or lower. Only two key codes are handled: the first
     * goes through the overlay, the in-game states and the dialog screens, in that priority; the
     * second pauses the game.
     */
    public static void onKeyEvent(int keyCode, boolean pressed) {
        if ((Fonts.state <= 1)) {
            return;
        }
        if ((keyCode == 1048560)) {
            // A showing overlay logo consumes the key. The press is dropped and only the release
            // refreshes the overlay.
            if ((isOverlayActive() && overlay.isLogoShowing())) {
                if (pressed) {
                    return;
                }

                overlay.refresh();
                return;
            }

            // With no dialog open, state 28 leaves the battle on release, and states 12 and 13
            // forward both press and release as the left soft key. Every other state acts only on
            // release and only while Fonts.isActive().
            if (!Dialogs.active) {
                if ((Fonts.state == 28)) {
                    if (pressed) {
                        return;
                    }

                    Fonts.sound.play(4, 0);
                    Dialogs.selectState = -1;
                    Dialogs.leftPage = 0;
                    Fonts.setState(11);
                    Dialogs.exitBattle();
                    Dialogs.openScreen(3);
                    return;
                }

                if (((Fonts.state == 13) || (Fonts.state == 12))) {
                    CursorController.handleKey(CursorController.keySoftLeft, pressed);
                    return;
                }

                if ((pressed || !Fonts.isActive())) {
                    return;
                }

                switch (Fonts.state) {
                    // States 24 and 25 drop the selected entry, turning a selectionState of 0 into -1
                    // first.
                    case 24:
                    case 25:
                        Fonts.state = 20;
                        if (World.selectedObject != null) {
                            if ((World.selectedObject.selectionState == 0)) {
                                World.selectedObject.selectionState = -1;
                            }

                            World.selectedObject = null;
                        }
                        return;
                    // 26 and 27 break to the shared reset below, which also clears armor, hint,
                    // flash and hitLeft to -1. 22 and 23 only return to state 20.
                    case 26:
                    case 27:
                        break;
                    case 22:
                    case 23:
                        Fonts.state = 20;
                        return;
                    default:
                        return;
                }
                Fonts.state = 20;
                World.armor = -1;
                World.hintY = -1;
                World.hintX = -1;
                World.flashY = -1;
                World.hitLeft = -1;

                return;
            }

            // If any dialog item has ItemTypes.cursorType in field 7, the key moves the cursor on
            // both press and release. Entity 1 is tried first and entity 0 only if that move
            // fails.
            if (hasRecord(7, ItemTypes.cursorType)) {
                if (!CursorController.moveCursorToEntity(1, pressed)) {
                    CursorController.moveCursorToEntity(0, pressed);
                    return;
                }

                return;
            }

            if (pressed) {
                return;
            }

            // With a selection, screen 27 reopens menuKind and does not return. The checks below
            // then see whatever screen openScreen set.
            if ((Dialogs.screenId == 27)) {
                if ((Fonts.selectedIndex == -1)) {
                    return;
                }

                Dialogs.openScreen(Dialogs.menuKind);
            }

            if ((Dialogs.screenId == 1)) {
                resumeFromMenu();
                return;
            }

            // Screen 7 reopens the menu only if some item has 12 in field 4; otherwise it resumes
            // like screen 1.
            if ((Dialogs.screenId == 7)) {
                if (hasRecord(4, 12)) {
                    Dialogs.openScreen(Dialogs.menuKind);
                    return;
                }

                resumeFromMenu();
                return;
            }

            if ((Dialogs.menuKind == 7)) {
                // The second argument is true when no profile name is set.
                Dialogs.layoutMenu(Fonts.menuIndex, (Fonts.profileName == null));
                return;
            }

            if ((Dialogs.menuKind != -1)) {
                Dialogs.openScreen(Dialogs.menuKind);
                return;
            }

            // Last fallback: returns to Dialogs.returnScreen and closes the dialog, but only once
            // Fonts reports loaded.
            if (Fonts.isLoaded()) {
                Fonts.setState(Dialogs.returnScreen);
                Dialogs.active = false;
            }

             return;
        }
        
        if ((keyCode == 1048561)) {
            // The second key acts on release only.
            if (!pressed && Fonts.isActive()) {
                Fonts.pause();
            }
        }
    }

    static void saveState(Bundle bundle) {
        boolean need;
        // Nothing is saved unless the game is active, loaded or in state 12, and nothing is saved
        // when the settings flags contain the character with code 49.
        if ((!(Fonts.isActive() || Fonts.isLoaded() || (Fonts.state == 12)) || (AppSettings.readFlags().indexOf(49) != -1))) need = false;
        else need = true;

        // Always written, so tryRestore can tell an empty save from a real one.
        bundle.putBoolean("need_restore", need);
        if (!need) {
                return;
        }

        bundle.putInt("state", Fonts.state);
        bundle.putString("cur_profile", Fonts.profileName);
        bundle.putBoolean("sound_on", SoundManager.enabled);
        bundle.putBoolean("ach_obt", saveAchievement(bundle));
        // State 12 stores only the record with flag false and skips scores, pausing and the
        // skirmish flag; tryRestore sees state 12 and calls setState(12) instead of setMode.
        if ((Fonts.state == 12)) {
            Fonts.saveRecord("hbrntmP", false);
            return;
        }

        // Blocks until any running purchase ends. The method then sets purchaseActive itself for
        // the pause, reload and save below, and clears it only at the end.
        while (Dialogs.purchaseActive) {
            SystemClock.sleep(10);
        }

        bundle.putBoolean("scores_obt", saveRecords(bundle));
        Fonts.pause();
        Main.gameCanvas.reload();
        Dialogs.purchaseActive = true;
        Hud.setupHeader(null);
        Hud.progress = 0;
        Main.gameCanvas.reload();
        bundle.putBoolean("game_is_skirmish", Fonts.isSkirmish());
        // The record flag is true for a campaign and false for a skirmish. A skirmish additionally
        // clears the "hbrntmS" flag.
        Fonts.saveRecord("hbrntmP", !Fonts.isSkirmish());
        if (Fonts.isSkirmish()) {
            Fonts.clearFlag("hbrntmS");
        }

        Dialogs.purchaseActive = false;
    }

    private static boolean saveRecords(Bundle bundle) {
        boolean save;
        // Scores are saved only with sharing enabled, on screen 12, and with a results array whose
        // first entry is not -1. The return value becomes "scores_obt".
        if (!ShareMenu.isEnabled() || Dialogs.screenId != 12 || Fonts.recordResults == null || Fonts.recordResults[0] == -1) save = false;
        else save = true;

        if (save) {
            bundle.putIntArray("records_res", Fonts.recordResults);
        }

        return save;
    }

    private static boolean saveAchievement(Bundle bundle) {
        boolean save = false;
        // Only screen 20 with sharing enabled keeps the achievement index.
        if (ShareMenu.isEnabled() && Dialogs.screenId == 20) {
            bundle.putInt("last_ach", Dialogs.messageIndex);
            save = true;
        }

        return save;
    }

    private static void restoreRecords(Bundle bundle) {
        Fonts.recordResults = bundle.getIntArray("records_res");
        Dialogs.fromSubmenu = true;
        Dialogs.showScores(Fonts.recordResults);
        // Runs after setMode in tryRestore, so state 21 overrides whatever state setMode chose.
        Fonts.state = 21;
    }

    private static void restoreAchievement(Bundle bundle) {
        Dialogs.messageIndex = bundle.getInt("last_ach");
        // Uses the saved index unchecked, so it must still be inside achievementFlags.
        Fonts.achievementFlags[Dialogs.messageIndex] = -1;
        Dialogs.achUpdated = true;
    }

    public static void initGameLoader() {
        // Must run before tryRestore; with restoreState still null, tryRestore returns false.
        restoreState = new BundleHolder();
        Application.setStateHandler(restoreState);
    }

    /**
     * Returns true only when the holder has a bundle whose need_restore is set. The bundle and
     * holder are cleared afterwards, so a second call returns false.
     */
    public static boolean tryRestore() {
        boolean ok = false;
        if (((restoreState != null) && restoreState.hasState)) {
            Bundle bundle = restoreState.savedState;
            boolean needRestore = bundle.getBoolean("need_restore", false);
            if (needRestore) {
                Fonts.cache[4] = Unit.resolveTag(Main.instance, GameResources.strings, new String(World.questUnitsCfgIdMap), Fonts.cacheId, Fonts.configTable);
                Fonts.profileName = bundle.getString("cur_profile");
                Fonts.restoreFlag("hbrntmP");
                SoundManager.enabled = bundle.getBoolean("sound_on", false);
                boolean achOk = bundle.getBoolean("ach_obt", false);
                if (achOk) {
                    restoreAchievement(bundle);
                }

                if ((bundle.getInt("state") == 12)) {
                    Fonts.setState(12);
                } else {
                    Fonts.restoring = true;
                    boolean isSkirm = bundle.getBoolean("game_is_skirmish");
                    // Builds "hbrntmS" or "hbrntmP", the same names saveState used for the record.
                    Fonts.setMode(new StringBuilder().append("hbrnt").append(isSkirm ? "mS" : "mP").toString());
                    boolean resOk = bundle.getBoolean("scores_obt", false);
                    if (resOk) {
                        restoreRecords(bundle);
                    }
                }

                bundle.clear();
                // Deletes both per-profile sessions. A null profile is appended as the text
                // "null", and a missing record is ignored by clearSession.
                clearSession(new StringBuilder().append("hbrntm").append("P").append(Fonts.profileName).toString());
                clearSession(new StringBuilder().append("hbrntm").append("S").append(Fonts.profileName).toString());
                restoreState.clear();
                ok = true;
            }
        }
        return ok;
    }

    private static void clearSession(String path) {
        try {
            RecordStore.delete(path);
        } catch (Exception ex) {
        }
    }

    public static boolean isNeInstalled() {
        // Scans every installed package for an exact package-name match, so the cost grows with
        // the number of installed apps.
        List<PackageInfo> packages = AppCtrl.activity.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pkg : packages) {
            if (pkg.packageName.equals("com.jalrorel.game.majesty_ne")) {
                return true;
            }
        }
        return false;
    }

    public static void createOverlay() {
        // Creates the overlay at most once and only when the setting enables it; later calls keep
        // the first instance.
        if ((AppSettings.overlayEnabled && (overlay == null))) {
            int[] array = new int[] {0};
            // The news logo sits at the left edge, half way down: on a screen 800 high at y 400.
            overlay = GameThread.startGame(Main.instance, Fonts.gameId, Fonts.buildVersion, Fonts.buildPort, getDeviceProperty(), Fonts.buildProduct, Display.screenWidth, null, Fonts.getLanguage(), array, 0, Display.screenHeight >> 1, 12);

            overlay.setLangPair(new String[] {GameResources.getString("kdBack"), GameResources.getString("ucWap")});
        }
    }

    public static boolean isOverlayActive() {
        // The overlay counts as active only in state 11 on screen 1. Paint, pointer, key and hide
        // calls are all gated by this.
        return ((overlay != null) && (Fonts.state == 11) && (Dialogs.screenId == 1));
    }

    public static boolean isOverlayShowing() {
        boolean overlayShowing = isOverlayActive() && overlay.isLogoShowing();
        return overlayShowing;
    }

    public static void hideOverlay() {
        if (isOverlayActive()) {
            overlay.refresh();
        }
    }

    public static void showOverlayMenu() {
        // Unlike the other overlay calls, this needs only an existing overlay, not the active
        // state.
        if (overlay != null) {
            overlay.changeLanguage(Fonts.getLanguage(), new String[] {GameResources.getString("kdBack"), GameResources.getString("ucWap")});
        }
    }

    /**
     * Scans the first itemCount entries of Dialogs.items, skipping nulls, and stops at the first
     * whose column field0 equals value.
     */
    private static boolean hasRecord(int field0, int value) {
        int count = Dialogs.itemCount;
        for (int i = 0; i < count; i++) {
            int[] record = Dialogs.items[i];
            if ((record != null) && (record[field0] == value)) {
                return true;
            }
        }
        return false;
    }

    public static final void closeHandle(Object handle) {
        // A null handle is ignored; anything else must be a ServiceHandle.
        if (handle != null) {
            ServiceHandle h = (ServiceHandle) handle;
            h.release();
        }
    }

    /**
     * Name passed to NamedMap in sendReport.
     */
    private static final byte[] reportKey = new byte[] { 68, 101, 102, 101, 110, 99, 101, 68, 105, 97, 108, 111, 103 };

    // Encoded system property keys, decoded via Crypto.decode
    private static final byte[] propertyKeyA = new byte[] { 0, 10, 112, 104, 111, 110, 101, 46, 105, 109, 101, 105 };
    private static final byte[] propertyKeyB = new byte[] { 85, 43, 110, 25, 34, 70, 101, 52, 18, 82, 123, 126, 93, 33, 12, 55 };
    private static final byte[] propertyKeyC = new byte[] { 0, 21, 99, 111, 109, 46, 115, 111, 110, 121, 101, 114, 105, 99, 115, 115, 111, 110, 46, 105, 109, 101, 105 };
    private static final byte[] propertyKeyD = new byte[] { 0, 4, 73, 77, 69, 73 };
    private static final byte[] propertyKeyE = new byte[] { 0, 17, 99, 111, 109, 46, 109, 111, 116, 111, 114, 111, 108, 97, 46, 73, 77, 69, 73 };
    private static final byte[] propertyKeyF = new byte[] { 0, 16, 99, 111, 109, 46, 115, 97, 109, 115, 117, 110, 103, 46, 105, 109, 101, 105 };

    /**
     * Forwards to saveState with package access.
     */
    static void access$1300(Bundle bundle) {
        saveState(bundle);
    }

    public static void showMenu(AbstractGraphics g) {
        if (isOverlayActive()) {
            overlay.paint(g, 0);
        }
    }

    /**
     * Returns false without dispatching when the overlay is inactive. Otherwise it reports whether
     * the logo still shows after the event, so the caller can treat the touch as consumed.
     */
    public static boolean handleOverlayPointer(int x, int y, int action) {
        if (!isOverlayActive()) {
            return false;
        }
        // Action 1 dispatches a press, 0 a release and 2 a repeat. Other actions only report the
        // logo state.
        switch (action) {
            case 0:
                overlay.keyReleased(x, y);
                break;
            case 1:
                overlay.keyPressed(x, y);
                break;
            case 2:
                overlay.keyRepeated(x, y);
                break;
        }
        return overlay.isLogoShowing();
    }

    public static final HttpRequest loadResource(String url) throws IOException {
        return (HttpRequest) Connector.open(url, 3);
    }

    public static final Object createPlatform() {
        return BillingManager.getInstance(new ToggleListener());
    }

    public static final boolean isReady() {
        return BillingManager.isSupported();
    }

    public static final Object createHandle() {
        // Returns the kind of handle queryCode casts its argument to.
        return PurchasingManager2.getInstance(new StatusCallback());
    }

    public static final boolean isInitialized() {
        return PurchasingManager2.isReady();
    }

    public static final void releaseGame() {
        PurchasingManager2.stopService();
    }

    public static final int getResult() {
        return lastResult;
    }

    public static final String getLastStatus() {
        return lastStatus;
    }

    /**
     * Plays sound 5, saves the menu state, marks item 41 as pressed, lays out the current menu
     * again and flags it dirty.
     */
    private static void resumeFromMenu() {
        Fonts.sound.play(5, 0);
        Dialogs.saveMenuState();
        Dialogs.pressedItem = 41;
        Dialogs.layoutMenu(Dialogs.currentMenu, false);
        Dialogs.dirtyFlag = true;
    }

    static final void sendReport(String code) {
        // Each header maps to text; the "" + concatenation turns a null id or code into "null".
        NamedMap map = new NamedMap(new String(reportKey));
        map.put(deviceIdHeader, "" + StartupChecker.getDeviceId2());
        map.put(deviceNameHeader, Build.MANUFACTURER+" "+Build.MODEL);
        map.put(checkErrorHeader, "" + code);
        ReportSender.send(map);
    }

    /**
     * Tries six property keys in order and keeps the first value that still has at least two
     * characters after trimming. " 7 " trims to "7", so the next key is tried. An exception stops
     * the search with the last value read, which is then trimmed and dropped if shorter than two.
     */
    public static String getDeviceProperty() {
        String result = null;
        try {
            // Try each property key, keep the first non-trivial value
            result = System.getProperty(UiTask.decodeUtf(propertyKeyA, true));
            if (result == null || result.trim().length() < 2) {
                result = System.getProperty(UiTask.decodeUtf(propertyKeyB, true));
            }

            if (result == null || result.trim().length() < 2) {
                result = System.getProperty(UiTask.decodeUtf(propertyKeyC, true));
            }

            if (result == null || result.trim().length() < 2) {
                result = System.getProperty(UiTask.decodeUtf(propertyKeyD, true));
            }

            if (result == null || result.trim().length() < 2) {
                result = System.getProperty(UiTask.decodeUtf(propertyKeyE, true));
            }

            if (result == null || result.trim().length() < 2) {
                result = System.getProperty(UiTask.decodeUtf(propertyKeyF, true));
            }
        } catch (Exception e) {
            // property read failed
        }

        if (result != null) {
            result = result.trim();
            if (result.length() < 2) {
                result = null;
            }
        }

        return result;
    }


    // Property value retrieval using Base64 + XOR decode
    // Caches decoded values to avoid repeated decoding
    public static String getPref(String key) {
        // The cache is built on the first call only. If the resource is missing or fails to
        // decode, the map stays empty or partial, and later calls never retry.
        if (prefsCache == null) {
            prefsCache = new Hashtable();
            // Fetch the encoded resource
            InputStream stream = AppCtrl.openResource("d_prefs");
            String line = null;
            if (stream != null) {
                try {
                    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(stream));
                    // Only the first line of the resource is decoded.
                    line = reader.readLine();
                } catch (IOException e) {
                }
            }
            if (line != null) {
                try {
                    DataInputStream dis = decodeBase64Xor(line, (byte) 49);
                    // Pairs are read until the buffer is exhausted; a half pair ends in an
                    // exception that keeps the pairs already stored.
                    while (dis.available() > 0) {
                        String k = dis.readUTF();
                        String v = dis.readUTF();
                        prefsCache.put(k, v);
                    }
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        return (String) prefsCache.get(key);
    }

    // Try to load encoded key from game resources
    public static void loadStoreKey() {
        String encoded = GameResources.getStringOrDefault("GPBPK", "");
        // A value of two characters or fewer, including the empty default, clears the cached id
        // instead of decoding it.
        if (encoded.length() > 2) {
            UiTask.cachedDeviceId = new String(UiTask.decodeHex(encoded, xorKey, false));
        } else {
            UiTask.cachedDeviceId = null;
        }
    }

    static Object userInput = null;
    static volatile boolean waitingForInput = false;
    private static final String prefsName = new String(new byte[] { 73, 81, 80, 80, 80, 76, 76, 72 });
    /**
     * checkServer appends the entered code directly after this prefix.
     */
    private static final byte[] serverBase     = { 104, 116, 116, 112, 115, 58, 47, 47, 109, 97, 106, 101, 115, 116, 121, 46, 99, 98, 97, 112, 112, 115, 46, 100, 101, 47 };
    /**
     * checkServer compares the whole response body with this value.
     */
    private static final byte[] validResponse  = { 86, 65, 76, 73, 68 };

	/**
	 * Blocks the caller. Any open dialog is dismissed first, and userInput is reset so a cancel
	 * leaves it null. With buttons, the loop ends only when another thread sets waitingForInput to
	 * false; without buttons, it returns at once.
	 */
	public static void showActivationDialog(String title, String msg, String[] buttons, boolean inputfield, String hint)
	{
		userInput = null;

		if (dialog != null)
		{
			dismissDialog();			
		}		
		if (buttons != null)
		{
			waitingForInput  = true;
		}
		else {
			waitingForInput = false;
		}
		synchronized(lock)
		{
		    new ActivationDialogThread(title, msg, inputfield, hint, buttons).start();
		}		
		while (waitingForInput)
		{
			SystemClock.sleep(20);			
		}
	}
	
	/**
	 * Must be called only while dialog is non-null. It waits until the dialog is hidden,
	 * then until the dialog thread clears the field after its looper quits.
	 */
	public static void dismissDialog()
	{
		dialog.cancel();
		while (dialog.isShowing())
		{			
			SystemClock.sleep(20);
		}
		// The quit message is sent only after the dialog is hidden. The next loop then waits for
		// dialog to become null.
		sendQuitMessage(handler);
		while (dialog != null)
		{
			SystemClock.sleep(20);
		}
	}
	
	/**
	 * Loops by recursion: empty input, a connection error or an invalid code each prompt again,
	 * and every retry adds a stack frame. A cancel leaves userInput null and ends the chain. The
	 * result dialogs pass buttons, so each blocks until acknowledged.
	 */
	public static void promptActivation()
	{		
		showActivationDialog("TECHBLATT APP-Aktivierer", "Den Freischalt-Code für die zusätzlichen Level finden Sie in TECHBLATT Ausgabe 16/2011 (im Handel vom 16.07.2011 bis 29.07.2011 erhältlich)",  new String[] {"OK", "Cancel"}, true, "App-Aktivierer: ");
		if (userInput != null)
		{
			String k = (String) userInput;
			if (k.equals(""))
			{
				promptActivation();
			}
			else
			{
				int rc = checkServer(k);
				switch (rc)
				{
					case 0:		//ok
						Fonts.activated = true;
						// Persists the flag at once, so loadPreferences sees it on the next start.
						savePreferences();				
						showActivationDialog("TECHBLATT APP-Aktivierer", "Freischaltung erfolgreich", new String[] {"OK", null}, false, null);
						break;
					case -1:	//error
						showActivationDialog("TECHBLATT APP-Aktivierer", "Connection error! Try again please." , new String[] {"OK", null}, false, null);
						promptActivation();
						break;
					case 1: //invalid
						showActivationDialog("TECHBLATT APP-Aktivierer", "Freischaltung nicht erfolgreich" , new String[] {"OK", null}, false, null);
						promptActivation();
						break;
				}
			}
		}
	}	
	
    /**
     * Read entire input stream to memory
     */
	public static byte[] readAll(DataInputStream dis) throws IOException
	{
		// Reads in 1024-byte chunks until end of stream; the stream is left open for the caller to
		// close.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = dis.read(buffer)) != -1)
		{
			baos.write(buffer, 0, length);
		}
		return baos.toByteArray();
	}
	/**
	 * Appends the code to the base URL and fetches it over HTTPS. Returns -1 on a non-200 status,
	 * on any exception, or if any server certificate's public key differs from the embedded key.
	 * Returns 0 only when the body equals validResponse exactly, and 1 otherwise. The system
	 * property majesty.activationUrl, when set, replaces the base URL.
	 */
	private static int checkServer(String key)
	{
	
	    HttpsURLConnection c = null;
	    DataInputStream dis = null;
	    try {
	        String base = System.getProperty("majesty.activationUrl");
	        URL url = new URL((base != null ? base : new String(serverBase)) + key);
            c = (HttpsURLConnection) url.openConnection();
            c.setUseCaches(false);
            c.setDoInput(true);
            c.setDoOutput(false);
            // getResponseCode sends the request, so the certificates read below come from that
            // same connection.
            if (c.getResponseCode() != HttpsURLConnection.HTTP_OK)
                return -1;
            
            PublicKey pubkey = CryptoUtil.decodePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA8TS16c/CGmklMp1rXzRsT5/knijS48LK++8FY+rXgiNlzBms6oCMgY3bKHn1klDoaDjge2mFltFxRM7cCmjqt0fXOOx2pYfo9IRnWl32oq3RMeVr8YLmLe/DwiuCP/ATNfivHqLdNQwzl7aw/IRRT1jaxuiKdZ/zVd1Swp+csrL7QGhBWOSPFVjqNFPyO2MLrIH6yErYCvZXmr9sWjufcMuHlatRv5vp/cE/rDI5XxSk+29TanUUa9HUdJMe99C68k+NaAN/7L5hbMi43usPNgNKPNKd2OhbwXZanUuPnmX5GiNNfjhJTcdrT8tlCYZcW2FExtJgc4nOMusCareKgwIDAQAB");
            
            // Every certificate returned, not only the first, must carry the embedded key for the
            // result to avoid -1.
            Certificate[] certificates = c.getServerCertificates();
            for (int i = 0; i < certificates.length; i++)
            {
                if (!pubkey.equals(certificates[i].getPublicKey()))
                {
                    return -1;
                }
            }
	        
            dis = new DataInputStream(c.getInputStream());
	        byte[] response = readAll(dis);	        
	        // Uses the platform default charset. The match must be exact, so a trailing newline in
	        // the body yields 1.
	        String responseStr = new String(response);
	        return responseStr.equals(new String(validResponse)) ? 0 : 1;
        }
        catch (Exception ex)
        {
            return -1;
        }
        finally
        {
            // dis or c can still be null when the method fails early; the resulting exceptions are
            // swallowed here.
            try
            {
                dis.close();
            }
            catch (Exception mex)
            {
            }
            try
            {
                c.disconnect();
            }
            catch (Exception mex)
            {
            }
        }		
	}

	public static void loadPreferences()
	{
		// Reads the single boolean under key "1", defaulting to false when nothing has been saved.
		SharedPreferences prefs = AppCtrl.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Fonts.activated = prefs.getBoolean("1", false);		
	}
	public static void savePreferences()
	{		
		SharedPreferences.Editor ed = AppCtrl.activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		ed.putBoolean("1", Fonts.activated);
		// commit writes synchronously, so the flag is stored before the activation dialog shows.
		ed.commit();
	}

	static void sendQuitMessage(Handler dialogHandler)
	{
	    // Sends what 0 through a Messenger to the dialog thread's handler; a RemoteException is
	    // ignored.
	    Message msg = new Message();
	    msg.what = 0;
	    Messenger messenger = new Messenger(dialogHandler);
	    try
	    {
	        messenger.send(msg);
	    }
	    catch (RemoteException remex)
	    {

	    }
	}	

	/**
	 * Key of the flag World.updateMagic's closing check reads (A's Strings.demoCheckKey, A2's
	 * Text.KEY_GATE_C). Its bytes are in no copy, so it is empty.
	 */
	static final String encodedTag = new String(new byte[] {});
}
