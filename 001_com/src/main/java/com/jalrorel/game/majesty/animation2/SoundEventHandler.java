/*
 * Turns sound events into queued playback: type 0 plays looping, type 1 plays once, and other
 * types or a null name play nothing. The path, not the name, is queued, and every event is
 * reported as handled.
 */
package com.jalrorel.game.majesty.animation2;

import com.jalrorel.game.majesty.EventCallback;

public class SoundEventHandler implements EventCallback
{
	@Override
	public boolean onEvent(int soundType, String path, String name, long offset, String domain)
	{
		boolean isPlay = false;
		boolean isLoop = false;

		switch (soundType)
		{
			case 0:
				isPlay = true;
				isLoop = true;
				break;
			case 1:
				isPlay = true;
				break;
			default:
				isPlay = false;
		}

		if (name == null)
			isPlay = false;

		if (isPlay)
			PurchaseManager.queueEvent(path, isLoop);

		return true;
	}
}
