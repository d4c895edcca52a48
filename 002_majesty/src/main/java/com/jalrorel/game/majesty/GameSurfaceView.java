/*
 * Base surface view that turns Android input into game input for the GameScreen returned by
 * AppCtrl.getDataHolder(). Key codes go through keyCodeMap, and then through the optional
 * extraKeyMap; touch coordinates are shifted by offsetX and offsetY. Press, release and drag
 * events are delivered one by one, and the thread sleeps briefly after each one. Size and focus
 * changes resize the screen, call the subclass's onUpdate and reattach the screen, while
 * surfaceReady follows the surface lifecycle.
 */
package com.jalrorel.game.majesty;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Optional second mapping, [from, to] pairs, applied after keyCodeMap. It is volatile because
     * it may be replaced from another thread.
     */
    protected static volatile int[][] extraKeyMap = null;
    public int viewWidth = 0;
    public int viewHeight = 0;
    protected Paint paint = new Paint();
    public int offsetX = 0;
    public int offsetY = 0;
    public int marginX = 0;
    public int marginY = 0;
    private final int unusedFlag = 0;
    // Android key code -> game key code
    private final int[][] keyCodeMap = new int[][]{
            {7, 48}, {8, 49}, {9, 50}, {10, 51}, {11, 52},
            {12, 53}, {13, 54}, {14, 55}, {15, 56}, {16, 57},
            {17, 42}, {18, 35}, {19, 19}, {20, 20}, {21, 21},
            {22, 22}, {23, 23}, {4, 1048560}, {82, 1048561},
            {29, 1048562}, {30, 1048563}, {52, 1048564}, {53, 1048565}
    };
    private final int volumeUpKey = 24;
    private final int volumeDownKey = 25;
    /**
     * Scratch fields for key and touch dispatch, reused on every event instead of locals.
     */
    private int mappedKeyCode = 0;
    private int lookupKey = 0;
    private int rawKeyCode = 0;
    private int keyAction = 0;
    private GameScreen keyTarget = null;
    private int gameKey = 0;
    private int touchAction = 0;
    private boolean touchHandled = false;
    private GameScreen touchTarget = null;
    /**
     * Last reported pointer position. Drags are compared against it, and a release resets it to 0.
     */
    private int lastTouchX;
    private int lastTouchY;
    private int moveX = 0;
    private int moveY = 0;
    public SurfaceHolder holder;
    public boolean surfaceReady = false;
    // Set when the keypad cursor moves.
    public static boolean cursorVisible = false;

    /**
     * Returns the game key for an Android key code, or 0 when none maps. For example, Android
     * digit keys 7–16 become the character codes 48–57 ('0'–'9'). The first match in each table
     * wins.
     */
    private int mapKey(int keyCode) {
        this.mappedKeyCode = 0;

        for (int idx = 0; idx < this.keyCodeMap.length; ++idx) {
            if (this.keyCodeMap[idx][0] == keyCode) {
                this.mappedKeyCode = this.keyCodeMap[idx][1];
                break;
            }
        }

        if (extraKeyMap != null) {
            // extraKeyMap is looked up with the already mapped code, or with the raw code when
            // keyCodeMap had no entry. A match there overrides the first result.
            this.lookupKey = this.mappedKeyCode == 0 ? keyCode : this.mappedKeyCode;

            for (int idx = 0; idx < extraKeyMap.length; ++idx) {
                if (extraKeyMap[idx][0] == this.lookupKey) {
                    this.mappedKeyCode = extraKeyMap[idx][1];
                    break;
                }
            }
        }

        return this.mappedKeyCode;
    }

    public GameSurfaceView(Context context) {
        super(context);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.holder = this.getHolder();
        this.holder.addCallback(this);
    }

    protected abstract void onUpdate();

    /**
     * Width and height of -1 mean "use the view's current size". The margins are added on top
     * before the size is passed to the screen.
     */
    public void setViewSize(int width, int height) {
        // The global pixel size can only shrink here. Example: pixelWidth 800, pixelHeight 480 and
        // a new 640x480 give 640x480, but 1024x600 leaves 800x480 in place.
        if (width > 0 && height > 0 && (AppCtrl.pixelHeight > height || AppCtrl.pixelWidth > width)) {
            AppCtrl.pixelWidth = width;
            AppCtrl.pixelHeight = height;
        }

        this.viewWidth = (width > -1 ? width : this.getWidth()) + this.marginX;
        this.viewHeight = (height > -1 ? height : this.getHeight()) + this.marginY;
        GameScreen screen = AppCtrl.getDataHolder();
        if (screen != null) {
            screen.width = this.viewWidth;
            screen.height = this.viewHeight;
            screen.setSize(this.viewWidth, this.viewHeight);
        }

        // onUpdate runs before the screen is reattached, so the subclass sees the new size first.
        this.onUpdate();
        this.refreshScreen();
    }

    public abstract void setScreen(GameScreen screen);

    /**
     * Any exception from attach is swallowed, so a failed reattach never reaches the caller.
     */
    protected void refreshScreen() {
        try {
            GameScreen screen = AppCtrl.getDataHolder();
            if (screen != null) {
                screen.attach();
            }
        } catch (Exception ignored) {
        }

    }

    public void pause() {
        this.surfaceReady = false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = false;
        // Volume keys (24 and 25) return false without any dispatch, so they never reach the game
        // or the view.
        if (event.getKeyCode() != 24 && event.getKeyCode() != 25) {
            // Auto-repeat events are consumed and dropped, so a held key sends only one press.
            if (event.getRepeatCount() > 0) {
                consumed = true;
            } else {
                this.rawKeyCode = event.getKeyCode();
                this.keyAction = event.getAction();
                // Only down (0) and up (1) actions are handled. Without a screen or a mapped key,
                // the event goes to the standard view dispatch after a 20 ms sleep.
                if ((this.keyAction == 0 || this.keyAction == 1) && (this.keyTarget = AppCtrl.getDataHolder()) != null && (this.gameKey = this.mapKey(this.rawKeyCode)) != 0) {
                    if (this.keyAction == 0) {
                        this.keyTarget.onKeyPressed(this.gameKey);
                    } else {
                        this.keyTarget.onKeyReleased(this.gameKey);
                    }

                    SystemClock.sleep(10L);
                    consumed = true;
                } else {
                    SystemClock.sleep(20L);
                    consumed = super.dispatchKeyEvent(event);
                }
            }
        }

        return consumed;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;
        this.touchAction = event.getAction();
        // With no active screen, touches fall back to normal view dispatch.
        if ((this.touchTarget = AppCtrl.getDataHolder()) != null) {
            this.touchHandled = false;
            switch (this.touchAction) {
                case 0:
                    // Screen coordinates are moved into game space by subtracting the offsets.
                    this.lastTouchX = (int) event.getX() - this.offsetX;
                    this.lastTouchY = (int) event.getY() - this.offsetY;
                    this.touchTarget.onPointerPressed(this.lastTouchX, this.lastTouchY);
                    this.touchHandled = true;
                    break;
                case 1:
                    this.lastTouchX = 0;
                    this.lastTouchY = 0;
                    this.touchTarget.onPointerReleased((int) event.getX() - this.offsetX, (int) event.getY() - this.offsetY);
                    this.touchHandled = true;
                    break;
                case 2:
                    this.moveX = (int) event.getX() - this.offsetX;
                    this.moveY = (int) event.getY() - this.offsetY;
                    // A move is reported only when the position has changed since the last report,
                    // so repeated identical move events cause no drags.
                    if (Math.abs(this.moveX - this.lastTouchX) > 0 || Math.abs(this.moveY - this.lastTouchY) > 0) {
                        this.lastTouchX = this.moveX;
                        this.lastTouchY = this.moveY;
                        this.touchTarget.onPointerDragged(this.lastTouchX, this.lastTouchY);
                    }

                    this.touchHandled = true;
                    // Move events sleep 20 ms in total, because the common sleep below also runs.
                    SystemClock.sleep(10L);
                    break;
                // Other actions, such as cancel, are not delivered, and touchHandled stays false,
                // so the event counts as unconsumed.
                default:
                    break;
            }

            SystemClock.sleep(10L);
            consumed = this.touchHandled;
        } else {
            SystemClock.sleep(10L);
            consumed = super.dispatchTouchEvent(event);
        }

        return consumed;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.setViewSize(width, height);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        GameScreen screen = AppCtrl.getDataHolder();
        if (screen != null) {
            screen.focusChanged(focused);
        }

        this.refreshScreen();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceReady = false;
        this.onUpdate();
        this.surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceReady = false;
    }
}
