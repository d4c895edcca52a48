package com.jalrorel.game.majesty;

/**
 * A stream connection that also reports its content length.
 */
public interface ContentConnection extends StreamConnection {
    long getLength();
}
