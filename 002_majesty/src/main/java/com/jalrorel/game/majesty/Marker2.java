package com.jalrorel.game.majesty;

/**
 * Empty marker interface; it declares no members.
 */
public interface Marker2
{
}
