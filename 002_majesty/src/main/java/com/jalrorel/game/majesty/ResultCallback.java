/*
 * Callback receiving a result table with the object that produced it.
 */
package com.jalrorel.game.majesty;

import java.util.Hashtable;

public interface ResultCallback
{
    public void onResult(EventTarget caller, Hashtable result);
}
