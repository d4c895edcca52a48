package com.jalrorel.game.majesty.animation;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * Stores null with an input field, which stops promptActivation, and Boolean false otherwise. Then
 * closes the dialog the same way as the positive button.
 */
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
			ActivationManager.userInput = null;
		else
		    ActivationManager.userInput = new Boolean(false);
		ActivationManager.activationDialog.cancel();
		while (ActivationManager.activationDialog.isShowing())
		{
			SystemClock.sleep(20);
		}
		ActivationManager.sendQuitMessage(ActivationManager.dialogHandler);
	}
}
