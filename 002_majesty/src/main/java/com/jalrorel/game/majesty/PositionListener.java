package com.jalrorel.game.majesty;

/**
 * Told of a tap at a point in its own coordinates (the CLICK handlers forward cost-2 messages).
 */
public interface PositionListener
{
    public void onPosition(int x, int y);
}
