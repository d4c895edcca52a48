/*
 * Runs the game engine and keeps a five-line on-screen message log. startEngine runs once per
 * construction: it creates the Random, a GameScreen and a worker thread, makes the screen current,
 * and sets running. run waits for running and a current screen, then initializes and loops tick
 * and render at about 40 ms per frame until running is cleared, and then shuts down and exits.
 * pushMessage, drawMessages and clearMessages share the messages array, the messageFlags font
 * bitmask and messageCursor; the static fields are read by both the UI and the game thread.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Graphics;
import com.jalrorel.game.majesty.ScreenManager;

import java.io.InputStream;
import java.util.Random;

public final class Main extends GameMain implements Runnable {

    public static volatile boolean running;
    public static Main instance;
    public static Thread gameThread;
    public static GameScreen gameState;
    public static long lastFrameTime;
    public static boolean initialized;
    public static Random random;
    public static long lastTickTime;
    public static int messageIndex;
    /**
     * Bit i selects the secondary font for messages[i]; pushMessage shifts it together with the
     * slots.
     */
    private static int messageFlags = 0;
    private static String[] messages = new String[]{"", "", "", "", ""};
    /**
     * Count of characters revealed in the newest message; -1 means it is fully shown.
     */
    private static int messageCursor = 0;
    static boolean active = true;

    public Main() {
        instance = this;
        initialized = true;
        // Game.text must hold a byte[] at this point; it is replaced by a String decoded with the
        // platform default charset, so a second construction would throw ClassCastException.
        Game.text = new String((byte[]) (byte[]) Game.text);
    }

    public static int randomRange(final int min, final int max) {
        // The remainder lies in 0..max-min before the shift, e.g. min 3, max 5 gives 3..5; max
        // must be at least min.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    public static void showScreen(final com.jalrorel.game.majesty.Screen screen) {
        // A null screen returns the display to the shared gameState.
        if (screen == null) {
            ScreenManager.getInstance(instance).setCurrent(gameState);
        } else {
            ScreenManager.getInstance(instance).setCurrent(screen);
        }
    }

    public static void drawMessages(final Graphics graphics) {
        if (((Game.primaryFont == null)) && ((Game.secondaryFont == null))) {
            return;
        }
        switch (Game.mode) {
            case 11:
            case 12:
            case 13:
            case 21:
            case 28:
            case 29:
                return;
        }
        if (messages != null) {
            // h starts one line above the bottom edge, and each message's height is subtracted
            // before it is drawn, so older slots stack upward.
            int y = (Game.primaryFont != null ? Game.primaryFont : Game.secondaryFont).getLineHeight();
            int h = GameScreen.height - y;
            // In these modes the text is shifted right by the menu width and up by the menu text
            // height.
            boolean fromTop = ((Game.mode == 22) || (Game.mode == 26) || (Game.mode == 24) || (Game.mode == 25));
            int xpos = (fromTop == false) ? 0 : CityMenuScreen.screenWidth;
            final int dpos = (fromTop == false) ? 0 : -CityMenuScreen.textHeight;
            xpos += CityMenuScreen.animTick;
            // Newest message is at the bottom; lines are stacked upwards.
            for (int i = messages.length - 1; i >= 0; --i) {
                BitmapFont font;
                // The primary font is used when bit i is clear and it exists, or when there is no
                // secondary font; otherwise the secondary font is used.
                if ((messageFlags & (1 << i)) == 0 && Game.primaryFont != null || Game.secondaryFont == null) {
                    font = Game.primaryFont;
                } else {
                    font = Game.secondaryFont;
                }
                int w = GameScreen.width - xpos;
                y = font.getLineHeight();
                // Text wider than the space left is measured as wrapped, so it takes several line
                // heights.
                if (font.stringWidth(messages[i]) > w) {
                    y = font.measureHeight(messages[i], xpos, dpos, w, 0, 0);
                }
                h -= y;
                if ((i == messages.length - 1) && (messageCursor >= 0)) {
                    // Typewriter effect for the newest message.
                    if (++messageCursor < messages[i].length()) {
                        font.drawText(graphics, messages[i].substring(0, messageCursor), 0, xpos, h + dpos, w, y, 16 | 4);
                    } else {
                        messageCursor = -1;
                        font.drawText(graphics, messages[i], 0, xpos, h + dpos, w, y, 16 | 4);
                    }
                } else {
                    font.drawText(graphics, messages[i], 0, xpos, h + dpos, w, y, 16 | 4);
                }
            }
        }
        if (Game.secondaryFont == null) {
        } else {
        }
    }

    public static void pushMessage(final String s, final boolean bl) {
        if (s != null) {
            // Resetting the cursor to 0 restarts the typewriter reveal for the new line; a null
            // string changes nothing.
            messageIndex = messageCursor = 0;
            // Slot 0, the oldest, is dropped and every other slot moves down one place.
            for (int i = 0; i < messages.length - 1; ++i) {
                messages[i] = messages[i + 1];
            }
            messageFlags >>= 1;
            messages[messages.length - 1] = s;
            if (bl) {
                // Bit 4 (value 16) marks the new newest slot for the secondary font.
                messageFlags |= 1 << messages.length - 1;
            }
        }
    }

    public static final void sleepMillis(final int i) {
        try {
            Thread.sleep(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final int randomIndex(final int i) {
        final int x = Main.random.nextInt() % i;
        // The magnitude of the remainder falls in 0..i-1, e.g. -7 % 5 = -2 gives 2; i must not be
        // zero.
        return (x < 0) ? (-x) : x;
    }

    public static void logMessage(final String s) {
        // No-op.
    }

    public static final InputStream openResource(final String paramResourceName) {
        return ActivationManager.openResource(paramResourceName);
    }

    public static final int randomMod(final int i) {
        // The result keeps the sign of the random value, so it lies in -(i-1)..i-1.
        return Main.random.nextInt() % i;
    }

    public static void initSubsystems() {
        try {
            Preloader.load();
            Game.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void collectGarbage() {
        System.gc();
        try {
            Thread.sleep(200L);
        } catch (InterruptedException ex) {
        }
    }

    public static void clearMessages() {
        if (messages != null) {
            for (int i = 0, len = messages.length; i < len; ++i) {
                if (messages[i] != null) {
                    // Slots are blanked rather than nulled, because drawMessages measures and
                    // draws every slot.
                    messages[i] = "";
                }
            }
            messageIndex = messageCursor = 0;
        }
        messageFlags = 0;
    }

    @Override
    protected void startEngine() {
        // The constructor sets initialized, so this body runs only once per Main instance.
        if (initialized) {
            initialized = false;

            ActivationManager.registerStateListener();

            ActivationManager.initAuthentication();

            random = new Random();
            instance = this;
            gameState = new GameScreen();
            gameThread = new Thread(this);
            // The thread starts before running is set, so run spins until the assignment below and
            // the setCurrent call take effect.
            gameThread.start();
            ScreenManager.getInstance(this).setCurrent(gameState);
            running = true;
        }
    }

    @Override
    protected void stopEngine(boolean end) {
        Game.shutdown();
        // Clearing running ends the loop in run on its next check.
        running = false;
    }

    @Override
    protected void pauseGame() {
        Game.pause();
    }

    @Override
    public boolean equals(final Object o) {
        boolean b;
        try {
            // Comparison is delegated to Game.matches; if that throws, identity equality from the
            // superclass is used instead.
            b = ((o == null) ? false : Game.matches(o));
        } catch (Exception ex) {
            b = super.equals(o);
        }
        return b;
    }

    @Override
    public void run() {
        while (!running || ScreenManager.getInstance(this).getCurrent() == null) {
            Thread.yield();
        }
        try {
            // Gives the screen time to appear before initialization starts.
            Thread.sleep(500L);
        } catch (InterruptedException ex2) {
        }
        gameState.initialize();
        initSubsystems();
        Main.collectGarbage();
        lastFrameTime = System.currentTimeMillis();
        while (running) {
            try {
                try {
                    GameScreen.frameTime = System.currentTimeMillis();
                    Main.lastTickTime = GameScreen.frameTime;
                    Game.tick();
                    // frameTime ends up holding only the tick duration; rendering is not included.
                    GameScreen.frameTime = System.currentTimeMillis() - GameScreen.frameTime;
                    Thread.yield();
                    gameState.render();
                } catch (Exception ex) {
                    Game.mode = 100;
                    Game.errorMessage = ex.toString();
                    logMessage("!!!!!ERROR=" + Game.errorMessage);
                    ex.printStackTrace();
                }
            } catch (Error err) {
                Game.mode = 100;
                Game.errorMessage = err.toString();
                logMessage("!!!!!ERROR=" + Game.errorMessage);
                err.printStackTrace();
            }
            // Aim for a 40 ms frame.
            long delay = 40L - (System.currentTimeMillis() - lastFrameTime);
            if (delay > 0L) {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ex3) {
                }
            } else {
                Thread.yield();
            }
            lastFrameTime = System.currentTimeMillis();
            // Reused as the whole frame time, e.g. a tick started at 1000 and a frame ending at
            // 1040 give 40, and 25 fps.
            Main.lastTickTime = lastFrameTime - lastTickTime;
            if (Main.lastTickTime != 0L) {
                GameScreen.fps = 1000L / Main.lastTickTime;
            }
        }
        // Once the loop ends, the screen is cleared, the game is shut down and the application
        // exits.
        ScreenManager.getInstance(this).setCurrent((com.jalrorel.game.majesty.Screen) null);
        Game.shutdown();
        gameThread = null;
        System.gc();
        stopEngine(false);
        exitApplication();
    }
}
