package com.jalrorel.game.majesty;

/**
 * Holds the validator the descriptor key of the application name is compared with.
 */
public class Checks {
	public static final Checks validator = new Checks();

	/**
	 * Only the application-name key is accepted.
	 */
	public boolean accepts(Object value) {
		return "MIDlet-Name".equals(value);
	}
}
