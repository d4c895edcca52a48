package com.jalrorel.game.majesty;

/**
 * Holds the panel the ObjectDef constructor registers for the running application.
 */
public class AppContext {
	private static Object current = null;

	public static void register(Object value) {
		current = value;
	}

	public static Object current() {
		return current;
	}
}
