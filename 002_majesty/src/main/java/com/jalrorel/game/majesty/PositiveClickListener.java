/*
 * Handles the positive button. For an input dialog it stores the field's text, otherwise Boolean
 * true. It then cancels the dialog, waits until it is hidden, and sends the quit message.
 */
package com.jalrorel.game.majesty;

import android.content.DialogInterface;
import android.os.SystemClock;

class PositiveClickListener implements DialogInterface.OnClickListener
{
	final ActivationDialogThread owner;

	PositiveClickListener(ActivationDialogThread owner)
	{	
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// An exception anywhere in this block is swallowed and skips the remaining steps,
		// including the quit message.
		try
		{
			if(owner.hasInput)
				GameBootstrap.userInput = GameBootstrap.inputField.getText().toString();
			else
	            GameBootstrap.userInput = new Boolean(true);               
            GameBootstrap.dialog.cancel();
            while (GameBootstrap.dialog.isShowing())
            {
                SystemClock.sleep(20);
            }
            GameBootstrap.sendQuitMessage(GameBootstrap.handler);
		}
		catch (Exception ex)
		{
		}
	}
}
