/*
 * Handles the negative button. For an input dialog it stores null, otherwise Boolean false. It
 * then cancels the dialog, waits in 20 ms steps until the dialog is hidden, and sends the quit
 * message that ends the dialog thread.
 */
package com.jalrorel.game.majesty;

import android.content.DialogInterface;
import android.os.SystemClock;

class NegativeClickListener implements DialogInterface.OnClickListener
{
	final ActivationDialogThread owner;

	NegativeClickListener(ActivationDialogThread owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if(owner.hasInput)
			GameBootstrap.userInput = null;
		else
		    GameBootstrap.userInput = new Boolean(false);
		GameBootstrap.dialog.cancel();
		while (GameBootstrap.dialog.isShowing())
		{
			SystemClock.sleep(20);
		}
		GameBootstrap.sendQuitMessage(GameBootstrap.handler);
	}
}
