/*
 * Handler created on the dialog thread; a message with what 0 quits that thread's looper, which
 * lets MessageDialogThread.run go on and clear the shared state.
 */
package com.jalrorel.game.majesty.combat;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
	final MessageDialogThread owner;

	DialogHandler(final MessageDialogThread owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 0) {
			this.getLooper().quit();
		}
	}
}
