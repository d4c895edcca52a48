package com.jalrorel.game.majesty;

/**
 * Receives a command fired on a screen.
 */
public interface CommandListener {

    void commandAction(Command command, Screen screen);
}
