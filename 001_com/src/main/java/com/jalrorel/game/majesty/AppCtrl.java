package com.jalrorel.game.majesty;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bridges the Android activity lifecycle to one GameMain instance. It holds the shared static
 * state, starts the game thread once, and forwards pause and resume to the game and to registered
 * listeners.
 */
public class AppCtrl implements Runnable {
    // --- singletons ---
    public static AppCtrl instance;
    public static Activity activity;
    public static GameMain midlet;
    public static GameDisplay display;
    public static Screen commandHandler;
    public static BaseView canvas;

    // --- lifecycle flags ---
    public static boolean started;
    public static boolean paused;
    public static int orientation = -1;

    // --- resource configuration ---
    private static String resourcePrefix = "";
    /**
     * Stays empty unless applyScreenConfig picks an entry. run() loads package + "." + gameName +
     * "Main", so "Foo" gives com.jalrorel.game.majesty.FooMain.
     */
    private static String gameName = "";

    // --- threading ---
    private static Thread thread = null;

    // --- listeners ---
    private static Vector listeners = new Vector();

    // --- screen configuration ---
    private static boolean smallScreen = false;

    // --- activity result synchronization ---
    private static final Object lock = new Object();
    /**
     * Volatile because onActivityResult writes it on the UI thread while startActivityAndWait
     * reads it on the waiting thread.
     */
    private static volatile Intent activityResult = null;
    private static volatile boolean awaitingResult = false;

    // --- encoded strings ---
    private static AchievementSender resolver = null;
    /**
     * Passed through AchievementSender.decode in onCreate; the result is used as a system property
     * name.
     */
    private static byte[] encodedKeyA = new byte[]{
        (byte) 0, (byte) 27, (byte) 119, (byte) 105, (byte) 114,
        (byte) 101, (byte) 108, (byte) 101, (byte) 115, (byte) 115,
        (byte) 46, (byte) 109, (byte) 101, (byte) 115, (byte) 115,
        (byte) 97, (byte) 103, (byte) 105, (byte) 110, (byte) 103,
        (byte) 46, (byte) 115, (byte) 109, (byte) 115, (byte) 46,
        (byte) 115, (byte) 109, (byte) 115, (byte) 99
    };
    /**
     * Passed through AchievementSender.decode in checkLicense and then handed to Painter.verify.
     */
    private static byte[] encodedKeyB = new byte[]{
        (byte) 0, (byte) 27, (byte) 99, (byte) 111, (byte) 109,
        (byte) 46, (byte) 97, (byte) 110, (byte) 100, (byte) 114,
        (byte) 111, (byte) 105, (byte) 100, (byte) 46, (byte) 118,
        (byte) 101, (byte) 110, (byte) 100, (byte) 105, (byte) 110,
        (byte) 103, (byte) 46, (byte) 66, (byte) 73, (byte) 76,
        (byte) 76, (byte) 73, (byte) 78, (byte) 71
    };

    // --- constructor ---
    private final String starterTag = "STARTER_CLS";

    /**
     * Resets every static field so a new activity never sees the game, display or views of an
     * earlier one. A null activity is rejected because every later step calls into it.
     */
    public AppCtrl(Activity act) {
        if(act == null) {
            throw new RuntimeException("activity == null, sex impossible!");
        }
        started = false;
        paused = false;
        instance = this;
        activity = act;
        midlet = null;
        display = null;
        commandHandler = null;
        canvas = null;
    }

    // --- screen classification ---
    private final int classifyScreen(int width, int height) {
        // Returns the index into the ScreenConfig arrays: height below 320 gives 0, exactly 320
        // gives 1, above 320 gives 2. The result is therefore always 0 to 2.
        int mode;
        if(height < 320)
            mode = 0;
        else if(height > 320)
            mode = 2;
        else
            mode = 1;
        // Only these four exact widths set the flag, and the flag is what turns on remapResource
        // in openStream.
        smallScreen = (width == 1366) || (width == 1280) || (width == 1024) || (width == 960);
        return mode;
    }

    // --- external activity dispatch ---
    public static Intent startActivityAndWait(Intent intent) {
        // Blocks the caller, polling every 50 ms, until onActivityResult clears awaitingResult.
        // Android delivers results on the UI thread, so calling this from the UI thread never
        // returns. The lock allows only one outstanding request at a time. Returns the data only
        // on RESULT_OK; otherwise, or on any exception, it returns null.
        synchronized(lock) {
            try {
                activityResult = null;
                awaitingResult = true;
                // Request code 113 must match the check in onActivityResult.
                activity.startActivityForResult(intent, 113);
                while(awaitingResult) {
                    SystemClock.sleep(50);
                }
                return activityResult;
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // --- canvas access ---
    public static final BaseView getCanvas() {
        return canvas;
    }

    // --- resource remapping ---
    public static String remapResource(String name) {
        // Names pass through unchanged until a display exists. The splash image is chosen by exact
        // width, and 960 shares the 1024 file. global_map.jpg and common.dat map to their 1024
        // files at any width. plogo.png at width 960 keeps its own name.
        if(display == null) return name;
        int w = display.width;
        if(name.equals("splash.jpg")) {
            switch(w) {
                case 1024:
                case 960:
                    return "splash1024.jpg";
                case 1280:
                    return "splash1280.jpg";
                case 1366:
                    return "splash1366.jpg";
                default:
                    return name;
            }
        }
        if(name.equals("global_map.jpg")) {
            return "global_map1024.jpg";
        }
        if(name.equals("common.dat")) {
            return "common1024.dat";
        }
        if(name.equals("plogo.png")) {
            switch(w) {
                case 1280:
                case 1366:
                case 1024:
                    return "plogo1024.png";
                default:
                    return name;
            }
        }
        return name;
    }

    // --- listener management ---
    public static void addListener(Tables listener) {
        // Guarded by the same lock that notifyListeners iterates under, so adds from other threads
        // wait until a notification pass ends.
        synchronized(listeners) {
            listeners.addElement(listener);
        }
    }

    /**
     * Calls onResume when resumed is true and onPause otherwise, on each non-null listener in
     * insertion order.
     */
    private static void notifyListeners(boolean resumed) {
        synchronized(listeners) {
            int count = listeners.size();
            if(count > 0) {
                for(int i = 0; i < count; i++) {
                    Object entry = listeners.get(i);
                    if(entry != null) {
                        if(resumed) {
                            ((Tables) entry).onResume();
                        } else {
                            ((Tables) entry).onPause();
                        }
                    }
                }
            }
        }
    }

    // --- resource stream opening ---
    public static InputStream openStream(String name) {
        // Strips one leading '/'; an empty name throws on charAt(0). resolver is null until
        // onCreate, so calling this earlier throws. With prefix "hd/", "/a.png" tries "hd/a.png"
        // and then "a.png". The first non-null stream wins, an exception moves on to the next
        // candidate, and null means none opened.
        InputStream result = null;
        String resolved;
        if(name.charAt(0) == '/') {
            resolved = name.substring(1);
        } else {
            resolved = name;
        }
        if(smallScreen) {
            resolved = remapResource(resolved);
        }
        String[] candidates;
        if(resourcePrefix.length() == 0) {
            candidates = new String[]{resolved};
        } else {
            candidates = new String[]{resourcePrefix + resolved, resolved};
        }
        // Computed from the name as passed in, before the slash is stripped or the name remapped.
        boolean forceContinue = resolver.isResolved(name, (Object) null);
        for(int i = 0; i < candidates.length; i++) {
            try {
                result = ResourceStore.open(candidates[i], forceContinue);
                if(result != null) {
                    break;
                }
            } catch(Exception e) {
                // continue to next candidate
            }
        }
        return result;
    }

    // --- asset file descriptor ---
    public static AssetFileDescriptor openAssetFd(String name) {
        // Uses the same prefix-then-bare fallback as openStream but never remaps. Returns null if
        // no candidate opens.
        AssetFileDescriptor result = null;
        String resolved;
        if(name.charAt(0) == '/') {
            resolved = name.substring(1);
        } else {
            resolved = name;
        }
        String[] candidates;
        if(resourcePrefix.length() == 0) {
            candidates = new String[]{resolved};
        } else {
            candidates = new String[]{resourcePrefix + resolved, resolved};
        }
        for(int i = 0; i < candidates.length; i++) {
            try {
                result = activity.getAssets().openFd(candidates[i]);
                if(result != null) {
                    break;
                }
            } catch(Exception e) {
                // continue to next candidate
            }
        }
        return result;
    }

    // --- garbage collection ---
    public static final void collectGarbage() {
        // Requests a collection, then blocks the caller for 50 ms.
        System.gc();
        try {
            Thread.sleep(50);
        } catch(Exception e) {
            // ignored
        }
    }

    // --- cleanup ---
    private void cleanup() {
        // The display is released before its reference is dropped. The activity reference is kept
        // here; finishActivity clears it after finish().
        started = false;
        instance = null;
        midlet = null;
        if(display != null) {
            display.release();
            display = null;
        }
        commandHandler = null;
        canvas = null;
    }

    /**
     * ObjectFactory is initialized only when Painter.verify accepts the decoded value. Any
     * exception leaves it uninitialized without notice.
     */
    private final void checkLicense() {
        try {
            if(Painter.verify(AchievementSender.decode(encodedKeyB, true))) {
                ObjectFactory.initialize();
            }
        } catch(Exception e) {
            // ignored
        }
    }

    // --- screen configuration ---
    private final void applyScreenConfig() {
        // Runs only when both the prefix and name arrays are non-empty. An array shorter than the
        // chosen index throws; that throw is caught and the setting keeps its default.
        if(ScreenConfig.resourcePrefixes != null && ScreenConfig.resourcePrefixes.length != 0
                && ScreenConfig.gameNames != null && ScreenConfig.gameNames.length != 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int mode = classifyScreen(metrics.widthPixels, metrics.heightPixels);
            if(mode >= 0) {
                if(ScreenConfig.resourcePrefixes != null && ScreenConfig.resourcePrefixes.length > 0) {
                    try {
                        resourcePrefix = ScreenConfig.resourcePrefixes[mode];
                    } catch(Exception e) {
                        // ignored
                    }
                }
                if(ScreenConfig.gameNames != null && ScreenConfig.gameNames.length > 0) {
                    try {
                        gameName = ScreenConfig.gameNames[mode];
                    } catch(Exception e) {
                        // ignored
                    }
                }
                if(ScreenConfig.orientations != null && ScreenConfig.orientations.length > 0) {
                    try {
                        int orient = ScreenConfig.orientations[mode];
                        // Values go straight to setRequestedOrientation, so they must be
                        // ActivityInfo SCREEN_ORIENTATION constants.
                        activity.setRequestedOrientation(orient);
                    } catch(Exception e) {
                        // ignored
                    }
                }
            }
        }
    }

    // --- finish ---
    public void finishActivity() {
        // cleanup runs first. The activity is nulled last because setResult(-1), which is
        // RESULT_OK, and finish() still need it.
        cleanup();
        activity.setResult(-1);
        activity.finish();
        activity = null;
    }

    // --- equals ---
    private boolean equalsCalled = false;

    /**
     * The first call with an empty Hashtable answers by identity and sets equalsCalled. Every
     * other call, including a non-Hashtable argument whose cast fails, blocks in 40 ms steps until
     * midlet is set and then delegates to it.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;
        try {
            if(!equalsCalled && ((Hashtable) obj).size() == 0) {
                equalsCalled = true;
                return super.equals(obj);
            }
        } catch(Exception e) {
            // continue with null-check logic below
        }
        while(midlet == null) {
            SystemClock.sleep(40);
        }
        result = midlet.equals(obj);
        return result;
    }

    // --- activity result ---
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results unless a wait is pending and the code is 113. awaitingResult is cleared
        // last so the result is stored before the waiting loop ends.
        if(awaitingResult && requestCode == 113) {
            if(resultCode == -1) {
                activityResult = data;
            } else {
                activityResult = null;
            }
            awaitingResult = false;
        }
    }

    // --- lifecycle: create ---
    public void onCreate() {
        // Window features must be requested before setContentView: 1 is FEATURE_NO_TITLE and 2 is
        // FEATURE_PROGRESS. Flags 1024 and 128 are FLAG_FULLSCREEN and FLAG_KEEP_SCREEN_ON.
        activity.requestWindowFeature(1);
        activity.requestWindowFeature(2);
        int flags = 0 | 1024 | 128;
        if(flags != 0) {
            activity.getWindow().setFlags(flags, flags);
        }
        // Must run before any resource load or game class lookup, since it sets resourcePrefix and
        // gameName.
        applyScreenConfig();
        resolver = AchievementSender.getInstance();
        display = new AndroidGameDisplay(activity);
        activity.setContentView(display);
        // device/network info
        try {
            // "phone" is Context.TELEPHONY_SERVICE. On any failure the property is simply left
            // unset.
            TelephonyManager tm = (TelephonyManager) activity.getSystemService("phone");
            if(tm != null) {
                System.setProperty(AchievementSender.decode(encodedKeyA, true), tm.getNetworkOperator());
            }
        } catch(Exception e) {
            // ignored
        }
        checkLicense();
    }

    // --- lifecycle: destroy ---
    public void onDestroy() {
        // Ends the whole process after destroying the game, so no static state outlives the
        // activity.
        started = false;
        if(midlet != null) {
            midlet.destroyApp(true);
        }
        ObjectFactory.shutdown();
        cleanup();
        System.exit(0);
    }

    // --- lifecycle: pause ---
    public void onPause() {
        // Does nothing until run() has set started and created the game.
        if(started && midlet != null) {
            midlet.setState(2);
            paused = true;
            notifyListeners(false);
        }
    }

    // --- lifecycle: resume ---
    public void onResume() {
        // Android calls onStart and then onResume, so a restart reaches this path twice. Only the
        // first call ever creates the thread.
        onStart();
    }

    // --- lifecycle: start ---
    public void onStart() {
        // thread is static and never reset, so the game thread starts at most once per process.
        // Priority 10 is Thread.MAX_PRIORITY.
        if(thread == null) {
            thread = new Thread(this);
            thread.setPriority(10);
            thread.start();
        } else if(started && midlet != null) {
            midlet.setState(1);
            paused = false;
            notifyListeners(true);
        }
    }

    // --- lifecycle: stop ---
    public void onStop() {
        // Repeats the pause steps, so after onPause the game gets setState(2) and listeners get
        // onPause a second time.
        onPause();
    }

    // --- Runnable ---
    @Override
    public void run() {
        // wait for display readiness
        while(!display.ready) {
            // display is created in onCreate; this loop polls every 200 ms until it reports ready.
            SystemClock.sleep(200);
        }
        collectGarbage();
        // The lock ensures the game object is created only once.
        synchronized(this) {
            if(midlet == null) {
                GameMain game = null;
                boolean valid = false;
                try {
                    // The class needs a public no-argument constructor for newInstance.
                    Class cls = Class.forName(AppCtrl.class.getPackage().getName() + "." + gameName + "Main");
                    game = (GameMain) cls.newInstance();
                    GameRegistry.current = game;
                    // Loading succeeds only when MIDlet-Vendor equals this literal. Any failure
                    // logs and returns without setting started, so the pause and start handlers
                    // stay inert.
                    if(game != null && game.getProperty("MIDlet-Vendor").equals("ExampleVendor")) {
                        valid = true;
                    }
                    if(!valid) {
                        throw new Exception("mdlerr");
                    }
                } catch(Exception e) {
                    Log.e("STARTER_CLS", "main class is not found!");
                    e.printStackTrace();
                    return;
                }
                if(equalsCalled && game.equals(new Hashtable())) {
                    SystemClock.sleep(1L);
                }
                midlet = game;
            }
            // started becomes true only after the game is running. restoreState then applies any
            // saved bundle once.
            midlet.setState(1);
            started = true;
            Application.restoreState();
        }
    }
}
