/*
 * Queues an SmsBilling event only for codes 0 and 1 with a non-null param2, passing param1 and
 * whether the code is 0; it returns true for every event, queued or not.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.GameEventListener;

public class SoundEventListener implements GameEventListener {
	@Override
	public boolean onEvent(final int code, final String param1, final String param2, final long param3, final String text) {
		boolean handled;
		switch (code) {
			case 0: {
				handled = true;
				break;
			}
			case 1: {
				handled = true;
				break;
			}
			default: {
				handled = false;
				break;
			}
		}
		if (param2 == null) {
			handled = false;
		}
		if (handled) {
			SmsBilling.queueEvent(param1, code == 0);
		}
		return true;
	}
}
