/*
 * Runs the game and keeps its on-screen message log. onStart does one-time setup, starts a worker
 * thread and shows the Display, while run waits for the running flag and a current screen,
 * initializes, then calls Effects.update and gameLoop.update about every 40 ms until running is
 * cleared, then tears down and exits. addMessage and clearMessages fill a five-line log that
 * drawMessages paints bottom-up each frame, revealing the newest line one character at a time. All
 * state is static, so the thread and the lifecycle callbacks share it.
 */
package com.jalrorel.game.majesty.animation;

import com.jalrorel.game.majesty.GameMain;
import com.jalrorel.game.majesty.Screen;
import com.jalrorel.game.majesty.ScreenManager;
import com.jalrorel.game.majesty.Graphics;

import java.io.InputStream;
import java.util.Random;

public final class Main extends GameMain implements Runnable {

    public Main()
    {
        // The instance is published and initialized set before onStart, whose one-time setup
        // depends on that flag.
        instance = this;
        initialized = true;
        Effects.textData = new String( (byte[]) Effects.textData );
    }
    public static volatile boolean running;
    public static Main instance;
    public static Thread gameThread;

    /**
     * Gives an inclusive range: min 2 and max 5 take the absolute value modulo 4, plus 2, so 2 to
     * 5.
     */
    public static int randomRange( int min, int max )
    {
        return Math.abs( random.nextInt() ) % ( max - min + 1 ) + min;
    }

    /**
     * A null screen falls back to the main game loop display rather than clearing the current
     * screen.
     */
    public static void setScreen( Screen screen )
    {
        if ( screen == null )
        {
            ScreenManager.getInstance( instance ).setCurrent( gameLoop );
        }
        else
        {
            ScreenManager.getInstance( instance ).setCurrent( screen );
        }
    }

    /**
     * Nothing is drawn unless at least one font exists; lines stack upward from one font height
     * above the bottom, newest first.
     */
    public static void drawMessages( Graphics g )
    {
        if ( Effects.mainFont != null
                || Effects.altFont != null )
        {
            switch ( Effects.state )
            {
                // no messages are drawn in these states
                case 11:
                case 12:
                case 13:
                case 21:
                case 28:
                case 29:
                    break;
                default:
                    if ( messages != null )
                    {
                        BitmapFont f;
                        int fH = ( Effects.mainFont != null ? Effects.mainFont : Effects.altFont ).getHeight();
                        int y = Display.height - fH;
                        // In these states the text area shifts right by the screen width and up by
                        // rotatedOffset.
                        boolean rot = ( Effects.state == 22
                                || Effects.state == 26
                                || Effects.state == 24
                                || Effects.state == 25 );

                        int s = rot
                                ? BuildScreen.bannerHeight + BuildScreen.screenWidth
                                : BuildScreen.bannerHeight;
                        int to = rot ? -BuildScreen.rotatedOffset : 0;

                        for ( int i = messages.length - 1; i >= 0; i-- )
                        {
                            // A set bit i in lineFlags picks altFont for line i; mainFont is used
                            // when the bit is clear, and whichever font exists is used when the
                            // other is null.
                            f = ( ( lineFlags & ( 1 << i ) ) == 0 && Effects.mainFont != null )
                                    || Effects.altFont == null
                                    ? Effects.mainFont
                                    : Effects.altFont;

                            int lW = Display.width - s;
                            int h = f.getHeight();

                            // Only lines wider than the available width are measured as wrapped;
                            // the rest take one font height.
                            if ( f.stringWidth( messages[i] ) > lW )
                            {
                                h = f.wrappedHeight( messages[i], s, to, lW, 0, 0 );
                            }

                            y -= h;
                            // the newest line is revealed one character per frame
                            if ( i == messages.length - 1 && charIndex >= 0 )
                            {
                                charIndex++;

                                if ( charIndex < messages[i].length() )
                                {
                                    f.drawText( g, messages[i].substring( 0, charIndex ),
                                            0, s, y + to, lW, h, 16 | 4 );
                                }
                                else
                                {
                                    charIndex = -1;

                                    f.drawText( g, messages[i],
                                            0, s, y + to, lW, h, 16 | 4 );
                                }
                            }
                            else
                            {
                                f.drawText( g, messages[i],
                                        0, s, y + to, lW, h, 16 | 4 );
                            }
                        }
                    }
                    if ( Effects.altFont != null )
                    {
                    }
                    break;
            }
        }
    }
    /**
     * Bit i flags messages[i] for the alternate font, so its shifts must follow the array's.
     */
    private static int lineFlags = 0;
    /**
     * Index 0 holds the oldest line and the last index the newest.
     */
    private static String[] messages = new String[]
            {
                "", "", "", "", ""
            };
    private static int charIndex = 0;
    static boolean ready = true;

    /**
     * Null messages are ignored; otherwise the reveal restarts, lines move up one slot and the
     * oldest drops out.
     */
    public static void addMessage( String message, boolean isMonster )
    {
        if ( message != null )
        {
            charIndex = 0;
            textOffset = 0;

            for ( int i = 0; i < messages.length - 1; i++ )
            {
                messages[i] = messages[i + 1];
            }
            // Shifting right keeps each flag with its line after the move; a monster line then
            // sets bit 4 (value 16) for the new last slot.
            lineFlags = lineFlags >> 1;
            messages[messages.length - 1] = message;
            if ( isMonster )
            {
                lineFlags |= 1 << ( messages.length - 1 );
            }
        }
    }
    public static int textOffset;

    /**
     * Blanks only non-null entries, but the flags are reset even when the array is null.
     */
    public static void clearMessages()
    {
        if ( messages != null )
        {
            for ( int i = 0, n = messages.length; i < n; i++ )
            {
                if ( messages[i] != null )
                {
                    messages[i] = "";
                }
            }
            charIndex = 0;
            textOffset = 0;
        }
        lineFlags = 0;
    }

    public static final void sleep( int t )
    {
        try
        {
            Thread.sleep( t );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }
    public static long lastFrameTime;
    public static boolean initialized;
    public static Random random;

    /**
     * Yields 0 to i-1: with i = 10, a draw of -37 gives -7 and then 7.
     */
    public static final int randomNonNegative( int i )
    {
        int r = random.nextInt() % i;
        return r < 0 ? -r : r;
    }

    /**
     * The result keeps the draw's sign, so it ranges from -(i-1) to i-1.
     */
    public static final int randomSigned( int i )
    {
        return random.nextInt() % i;
    }
    public static Display gameLoop;

    /**
     * Failures during setup are printed and swallowed, so the loop still starts.
     */
    public static void initGame()
    {
        try
        {
            Statistics.init();
            Effects.init();
        }
        catch ( Exception exception )
        {
            exception.printStackTrace();
        }
    }

    public static void log( String s )
    {
    }

    @Override
    protected void onStart()
    {
        // The flag makes setup run once even if onStart is called again.
        if ( initialized )
        {
            initialized = false;

            ActivationManager.registerCallbacks();
            ActivationManager.loadSettings();
            random = new Random();
            instance = this;
            gameLoop = new Display();
            // The thread can start before running is set, because run spins until running is true
            // and a screen is current.
            gameThread = new Thread( this );
            gameThread.start();
            ScreenManager.getInstance( this ).setCurrent( gameLoop );;

            running = true;
        }
    }

    public static final void collectGarbage()
    {
        System.gc();

        try
        {
            Thread.sleep( 200 );
        }
        catch ( InterruptedException ee )
        {
        }
    }

    @Override
    protected void onStop( boolean unregister )
    {
        // Clearing running ends the loop in run, which then does its own teardown.
        Effects.shutdown();
        running = false;
    }
    public static long frameStart;

    @Override
    protected void onResume()
    {
        Effects.resume();
    }

    public boolean equals( Object obj )
    {
        // A null argument is unequal; otherwise Effects decides, and any exception falls back to
        // the superclass comparison.
        boolean res = true;
        try
        {
            if ( obj == null )
            {
                res = false;
            }
            else
            {
                res = Effects.matches( obj );
            }
        }
        catch ( Exception e )
        {
            res = super.equals( obj );
        }
        return res;
    }

    public void run()
    {
        while ( !running || ScreenManager.getInstance( instance ).getCurrent() == null )
        {
            Thread.yield();
        }
        try
        {
            // A fixed half-second pause comes before the display and game data are initialized.
            Thread.sleep( 500 );
        }
        catch ( InterruptedException e )
        {}

        gameLoop.initialize();
        initGame();

        collectGarbage();

        lastFrameTime = System.currentTimeMillis();

        while ( running )
        {
            try
            {
                try
                {
                    // updateTime first holds the start time and then becomes the time
                    // Effects.update took.
                    Display.updateTime = System.currentTimeMillis();
                    frameStart = Display.updateTime;
                    Effects.update();
                    Display.updateTime = System.currentTimeMillis() - Display.updateTime;
                    Thread.yield();
                    gameLoop.update();
                }
                catch ( Exception e )
                {
                    // Exceptions and Errors are both recorded as state 100 with their text, and
                    // the loop keeps running.
                    Effects.state = 100;
                    Effects.errorText = e.toString();
                    log( "!!!!!ERROR=" + Effects.errorText );
                    e.printStackTrace();
                }
            }
            catch ( Error err )
            {
                Effects.state = 100;
                Effects.errorText = err.toString();
                log( "!!!!!ERROR=" + Effects.errorText );
                err.printStackTrace();
            }
            // keep a frame period of 40 ms
            long dt = 40L - ( System.currentTimeMillis() - lastFrameTime );
            if ( dt > 0 )
            {
                try
                {
                    Thread.sleep( dt );
                }
                catch ( InterruptedException ee )
                {
                }
            }
            else
            {
                Thread.yield();
            }
            lastFrameTime = System.currentTimeMillis();
            // frameStart turns into the full frame length, so a 40 ms frame gives fps 1000 / 40 =
            // 25; zero is skipped to avoid dividing by it.
            frameStart = lastFrameTime - frameStart;
            if ( frameStart != 0 )
            {
                Display.fps = 1000 / frameStart;
            }
        }

        // After the loop the screen is cleared, effects are shut down and onStop runs before the
        // app exits.
        ScreenManager.getInstance( this ).setCurrent( (Screen) null );
        Effects.shutdown();
        gameThread = null;
        System.gc();
        onStop( false );
        exitApp();
    }

    public static final InputStream openResource( String name )
    {
        // Resources are loaded through ActivationManager rather than the class loader.
        return ActivationManager.openAsset( name );
    }
}
