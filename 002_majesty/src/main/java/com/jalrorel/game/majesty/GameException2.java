/*
 * Checked exception with an optional message and no state of its own.
 */
package com.jalrorel.game.majesty;

public class GameException2 extends Exception
{
	public GameException2()
	{
	}

	//========================================================================
	public GameException2( String message )
	{
		super( message );
	}
}
