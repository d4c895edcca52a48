package com.jalrorel.game.majesty;

/**
 * Minimal handle that callers close when they are done with it.
 */
public interface Connection {
    void close();
}
