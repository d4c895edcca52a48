package com.jalrorel.game.majesty;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import com.android.vending.billing.MarketBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The host's side of a run: the phone's http and device id; starts the Application activity through
 * its real lifecycle, gives the game its surface, idles the main looper while the game's own threads run, delivers touches and
 * keys to the game's view and keeps what it draws.
 */
public class Host {

    public static final int WIDTH = 800;
    public static final int HEIGHT = 480;
    /** The phone's device id (IMEI), which READ_PHONE_STATE lets the program read. */
    public static final String DEVICE_ID = "356938035643809";

    /** The phone has the store app, whose billing service the program binds (false: not installed). */
    public boolean storeApp = true;
    /**
     * The edition declares CommonReceiver, through which the program finds the second store (false:
     * an edition without it).
     */
    public boolean secondStore = true;

    public ActivityController<? extends Activity> controller;
    public Activity activity;

    public Host start() throws Exception {
        return start(null);
    }

    /**
     * Starts with the state the activity saved before the system ended its process, as Android
     * hands it to the new process's onCreate (null: a first start).
     */
    @SuppressWarnings("unchecked")
    public Host start(android.os.Bundle savedState) throws Exception {
        Servers.start();
        ShadowLog.stream = System.out;
        // The phone's http, and its device id under the permission the manifest asks for.
        AndroidHttp.install();
        android.app.Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        // The store's billing service, as an installed store app would provide it.
        if (storeApp) {
            shadowOf(context).setComponentNameAndServiceForBindService(
                    new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
                    new MarketBillingService(context));
        } else {
            shadowOf(context).declareActionUnbindable("com.android.vending.billing.MarketBillingService.BIND");
        }
        if (!secondStore) {
            shadowOf(context.getPackageManager()).removeReceiver(new ComponentName(context, CommonReceiver.class));
        }
        HostSurface.screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Class<? extends Activity> app = (Class<? extends Activity>) Class.forName("com.jalrorel.game.majesty.Application");
        controller = Robolectric.buildActivity(app).create(savedState).start().resume().visible();
        activity = controller.get();
        SurfaceView view = gameView();
        if (view != null) {
            SurfaceHolder holder = view.getHolder();
            for (SurfaceHolder.Callback callback : ((HostSurface.Holder) holder).getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
            }
        }
        return this;
    }

    /** Runs the main looper for the given time while the program's threads go on. */
    public void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            phone();
            startedServices();
            Thread.sleep(10);
        }
    }

    /** The result the phone's network gives each SMS part (Activity.RESULT_OK: sent). */
    public int smsResult = Activity.RESULT_OK;
    /** The SMS messages the program has sent, in order. */
    public final java.util.List<ShadowSmsManager.TextMultipartParams> smsSent = new java.util.ArrayList<>();

    /** The phone's part of an SMS: each part's SENT broadcast, with smsResult. */
    private void phone() {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
        if (sent == null) {
            return;
        }
        sms.clearLastSentMultipartTextMessageParams();
        smsSent.add(sent);
        if (sent.getSentIntents() != null) {
            for (PendingIntent pi : sent.getSentIntents()) {
                try {
                    pi.send(RuntimeEnvironment.getApplication(), smsResult, null);
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric only records startService: the intents started for the program's BillingService
     * (the store's broadcasts, forwarded by BillingReceiver) are run here, as Android would.
     */
    private void startedServices() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && BillingService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(BillingService.class, started).create().startCommand(0, ++startId);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private int startId = 0;

    public SurfaceView gameView() {
        return find(activity.getWindow().getDecorView());
    }

    private static SurfaceView find(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = find(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    public void touch(int x, int y) throws InterruptedException {
        touch(() -> new int[] {x, y});
    }

    /** Waits until the frame after the one running now has ended, so a touch or key just given has been handled (at most 3 s). */
    private void frames() throws InterruptedException {
        int end = Fonts.ticks + 3;
        for (long limit = System.currentTimeMillis() + 3000; Fonts.ticks - end < 0 && System.currentTimeMillis() < limit; ) {
            run(10);
        }
    }

    /** A touch on something that moves: put down where it is, lifted where it is by then (screen x, y). */
    public void touch(java.util.function.Supplier<int[]> at) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        View v = gameView();
        int[] p = at.get();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        run(120);
        p = at.get();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, p[0], p[1], 0));
        frames();
    }

    /** A finger put down at one point, moved in ten steps to another and lifted there. */
    public void drag(int x1, int y1, int x2, int y2) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        View v = gameView();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        run(100);
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + i * 50, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
            run(50);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x2, y2, 0));
        frames();
    }

    public void key(int code) throws InterruptedException {
        View v = gameView();
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        run(80);
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames();
    }

    /** A copy of what the game has drawn so far. */
    public Bitmap frame() {
        synchronized (gameView().getHolder()) {
            return HostSurface.screen.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    public File save(String name) throws Exception {
        File f = new File("target/start", name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Ends the lifecycle. The program's onDestroy ends the process (System.exit), as a phone does;
     * the host keeps its own process and takes that call as the end of the run.
     */
    @SuppressWarnings("removal")
    public void stop() {
        controller.pause().stop();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            controller.destroy();
        } catch (SecurityException ended) {
            System.out.println("host: the program ended its process (" + ended.getMessage() + ")");
        } finally {
            System.setSecurityManager(before);
        }
    }
}
