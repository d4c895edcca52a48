/*
 * Key listener for the message dialog that returns true for every key, so each key event counts as
 * handled and does not reach the dialog's default handling.
 */
package com.jalrorel.game.majesty.combat;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final MessageDialogThread owner;

	DialogKeyListener(final MessageDialogThread owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return true;
	}
}
