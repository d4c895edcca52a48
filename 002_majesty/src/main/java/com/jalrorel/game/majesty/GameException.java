/*
 * Exception type with optional message, passed to GameException2.
 */
package com.jalrorel.game.majesty;

public class GameException extends GameException2 {
	public GameException() {
	}

	public GameException(String message) {
		super(message);
	}
}
