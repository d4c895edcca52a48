/*
 * Runs one dialog per thread. Looper.prepare gives the thread a fresh looper, and the dialog, its
 * input field and a DismissHandler are published in GameBootstrap static fields. The click
 * listeners and sendQuitMessage reach the dialog and handler through those fields. Looper.loop
 * returns only after that handler quits the looper.
 */
package com.jalrorel.game.majesty;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the dialog on its own looper thread and keeps it alive until a quit message arrives. It
 * then clears the shared dialog, handler and waiting flag, which releases callers polling in
 * GameBootstrap.
 */
final class ActivationDialogThread extends Thread
{
	final String title;
	final String message;
	final boolean hasInput;
	final String hint;
	final String[] buttonLabels;

	ActivationDialogThread(String title, String msg, boolean inputfield, String hint, String[] buttons)
	{
		this.title = title;
		this.message = msg;
		this.hasInput = inputfield;
		this.hint = hint;
		this.buttonLabels = buttons;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		if (Looper.myLooper() != null)
		{
		    GameBootstrap.handler = new DismissHandler(this);

			AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);
			if (null != this.title)
			    builder.setTitle(this.title);
			if (null != this.message)
			    builder.setMessage(this.message);

			if (this.hasInput)
			{
				LinearLayout ll = new LinearLayout(AppCtrl.activity);
				ll.setOrientation(LinearLayout.VERTICAL);

				if (null != this.hint)
				{
					TextView hint = new TextView(ll.getContext());
					hint.setText(this.hint);
					ll.addView(hint);
				}

				GameBootstrap.inputField = new EditText(ll.getContext());
				ll.addView(GameBootstrap.inputField);
				builder.setView(ll);
			}

			// buttonLabels needs at least two entries; a null entry leaves that button out. Both
			// listeners get this thread so they can tell whether an input field exists.
			if (null != this.buttonLabels[0])
				builder.setPositiveButton(this.buttonLabels[0], new PositiveClickListener(this));

			if (null != this.buttonLabels[1])
				builder.setNegativeButton(this.buttonLabels[1], new NegativeClickListener(this));

			GameBootstrap.dialog = builder.create();
			// Not cancelable, so the back key cannot close it; a button listener must end the
			// loop.
			GameBootstrap.dialog.setCancelable(false);
			GameBootstrap.dialog.show();

			Looper.loop();
			GameBootstrap.dialog = null;
			GameBootstrap.handler = null;
			GameBootstrap.waitingForInput = false;
		}
	}
}
