/*
 * Handles the message dialog's negative button: it cancels the shared dialog, polls every 20 ms
 * until it is no longer showing, then calls DialogState.quit with the shared handler.
 */
package com.jalrorel.game.majesty.combat;

import android.content.DialogInterface;
import android.os.SystemClock;

class DialogClickListener implements DialogInterface.OnClickListener {
	final MessageDialogThread owner;

	DialogClickListener(final MessageDialogThread owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		DialogState.dialog.cancel();
		while (DialogState.dialog.isShowing()) {
			SystemClock.sleep(20L);
		}
		DialogState.quit(DialogState.handler);
	}
}
