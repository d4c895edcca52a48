/*
 * Shows an alert dialog from its own thread. run prepares a looper, stores a DialogHandler and the
 * built dialog in DialogState, shows the dialog and blocks in Looper.loop until the handler quits
 * it. It then clears the shared dialog and handler and sets DialogState.running to false. The
 * title, the message (parsed as HTML) and the negative button are each added only when their
 * string is non-null.
 */
package com.jalrorel.game.majesty.combat;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

import com.jalrorel.game.majesty.AppCtrl;

final class MessageDialogThread extends Thread {
	final String title;
	final String message;
	final String negativeLabel;

	MessageDialogThread(final String title, final String message, final String cancel) {
		super();
		this.title = title;
		this.message = message;
		this.negativeLabel = cancel;
	}

	@Override
	public void run() {
		Looper.prepare();
		if (Looper.myLooper() != null) {
			DialogState.handler = new DialogHandler(this);
			final AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);
			if (this.title != null) {
				builder.setTitle(this.title);
			}
			if (this.message != null) {
				builder.setMessage(Html.fromHtml(this.message));
			}
			if (this.negativeLabel != null) {
				builder.setNegativeButton(this.negativeLabel, new DialogClickListener(this));
			}
			builder.setOnKeyListener(new DialogKeyListener(this));
			DialogState.dialog = builder.create();
			// Not cancelable, so touches outside the dialog do not close it.
			DialogState.dialog.setCancelable(false);
			DialogState.dialog.show();
			// Blocks here until a message with what 0 reaches DialogHandler.
			Looper.loop();
			DialogState.dialog = null;
			DialogState.handler = null;
			DialogState.running = false;
		}
	}
}
