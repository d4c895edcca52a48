/*
 * Access check that passes MainScreen's cached state, the argument and a copy prefixed with
 * "majesty: " to GameBootstrap.queryWithArgs.
 */
package com.jalrorel.game.majesty;

class LogSink implements AccessPolicy{

	@Override
	public int check(String p) {
		return GameBootstrap.queryWithArgs(MainScreen.cachedState, p, "majesty: "+p);
	}
}
