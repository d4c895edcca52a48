/*
 * Declares no methods; implementing it only tags a type.
 */
package com.jalrorel.game.majesty;

public interface Marker {
}
