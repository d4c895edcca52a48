/*
 * Runs on the dialog thread's looper and quits that looper when a message with what 0 arrives,
 * which lets the thread finish; other messages are ignored.
 */
package com.jalrorel.game.majesty;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler
{
	final ActivationDialogThread owner;

	DismissHandler(ActivationDialogThread owner)
	{	
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			this.getLooper().quit();
		};
	}
}
