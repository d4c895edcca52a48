/*
 * Quits the looper it was created on when it receives message code 0, which ends AlertThread's
 * Looper.loop; other codes are ignored.
 */
package com.jalrorel.game.majesty.animation2;

import android.os.Handler;
import android.os.Message;

class QuitHandler extends Handler
{
	final AlertThread thread;

	QuitHandler(AlertThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void handleMessage(Message message)
	{
		if (message.what == 0)
			getLooper().quit();
	}
}
