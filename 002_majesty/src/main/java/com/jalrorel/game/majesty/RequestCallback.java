/*
 * Callback taking a result's id, message, details, time and extra, returning a boolean.
 */
package com.jalrorel.game.majesty;

public interface RequestCallback {
    boolean onResult(int id, String message, String details, long time, String extra);
}
