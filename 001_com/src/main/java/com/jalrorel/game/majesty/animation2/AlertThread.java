/*
 * Shows a modal alert on its own thread, which gets its own Looper, and publishes the dialog and a
 * QuitHandler through AuthService statics so that other code can close it. The dialog is not
 * cancelable and takes all key events. run blocks in Looper.loop until the handler quits the
 * looper, and only then clears the shared alert fields.
 */
package com.jalrorel.game.majesty.animation2;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

import com.jalrorel.game.majesty.AppCtrl;

final class AlertThread extends Thread
{
	final String title;
	final String message;
	final String buttonLabel;

	AlertThread(String title, String message, String buttonLabel)
	{
		this.title = title;
		this.message = message;
		this.buttonLabel = buttonLabel;
	}

	@Override
	public void run()
	{
		// prepare must come before the QuitHandler is created, so that the handler binds to this
		// thread's looper; quitting that looper is what ends run.
		Looper.prepare();

		if (Looper.myLooper() != null)
		{
			AuthService.alertHandler = new QuitHandler(this);
			final AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);

			if (title != null)
				builder.setTitle(title);

			if (message != null)
				builder.setMessage(Html.fromHtml(message));

			if (buttonLabel != null)
				builder.setNegativeButton(buttonLabel, new DismissListener(this));

			builder.setOnKeyListener(new BackKeyListener(this));

			AuthService.alertDialog = builder.create();
			AuthService.alertDialog.setCancelable(false);
			AuthService.alertDialog.show();
			// Blocks here until QuitHandler gets message 0; the three statics below are reset only
			// after the loop returns.
			Looper.loop();

			AuthService.alertDialog = null;
			AuthService.alertHandler = null;
			AuthService.alertVisible = false;
		}
	}
}
