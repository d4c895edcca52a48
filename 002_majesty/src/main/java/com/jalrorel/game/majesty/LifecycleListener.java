/*
 * Receives start and stop notifications, one method for each.
 */
package com.jalrorel.game.majesty;

public interface LifecycleListener
{
    public void onStart();

    public void onStop();
}
