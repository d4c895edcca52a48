package com.jalrorel.game.majesty;

import java.util.Hashtable;

class WindowMessageListener implements ResultCallback
{
	final TiledBorderPanel owner;

	WindowMessageListener(TiledBorderPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(EventTarget target, Hashtable args)
	{
		// As in MessageHandler: only cost 2 (a tap) is forwarded, with the point in width and height.
		Link message = (Link)args.get("ARG_MSG");
		if (message.cost == 2)
		{
			((PositionListener)target).onPosition(message.width, message.height);
		}
	}
}
