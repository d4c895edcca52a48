package com.jalrorel.game.majesty;

/**
 * Receives a named event with two integer parameters.
 */
public interface StringEventListener
{
	public void onEvent( String event, int param1, int param2 );
}
