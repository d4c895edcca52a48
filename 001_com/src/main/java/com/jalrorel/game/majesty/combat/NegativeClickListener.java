/*
 * Handles the Cancel button: records null for input dialogs or Boolean false otherwise, cancels
 * the shared dialog, and waits in 20 ms steps until it is hidden. Then it sends the quit message
 * that ends the dialog thread's loop.
 */
package com.jalrorel.game.majesty.combat;

import android.content.DialogInterface;
import android.os.SystemClock;

class NegativeClickListener implements DialogInterface.OnClickListener  {

	final ActivationDialogThread owner;
	
	NegativeClickListener ( ActivationDialogThread owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		if ( owner.useInput ) {
        	ActivationManager.dialogResult = null;
        }
        else {
        	ActivationManager.dialogResult = new Boolean(false);
        }
        ActivationManager.dialog.cancel();

        while ( ActivationManager.dialog.isShowing() ) {
            SystemClock.sleep(20);
        }
        ActivationManager.sendQuit(ActivationManager.dialogHandler);
    }
}
