/*
 * Passes a position on to the target: when the Link under "ARG_MSG" has cost 2, its width and
 * height go to the target as a PositionListener.
 */
package com.jalrorel.game.majesty;

import java.util.Hashtable;

class ArgMessageHandler implements ResultCallback {
	final NewsBannerScreen owner;

	ArgMessageHandler(NewsBannerScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(EventTarget target, Hashtable args) {
		Link message = (Link)args.get("ARG_MSG");
		if (message.cost == 2) {
			((PositionListener)target).onPosition(message.width, message.height);
		}

	}
}
