package com.jalrorel.game.majesty;

/**
 * The overlay's animation clock, in milliseconds since the class was loaded.
 */
public class GameClock
{
    private static final long start = System.currentTimeMillis();

    public static int getElapsedSeconds()
    {
        return (int) (System.currentTimeMillis() - start);
    }

    public static int elapsedSince(int time)
    {
        return getElapsedSeconds() - time;
    }
}
