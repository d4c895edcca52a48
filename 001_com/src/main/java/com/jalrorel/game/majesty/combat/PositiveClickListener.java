/*
 * Handles the OK button: stores the entered text for input dialogs or Boolean true otherwise,
 * cancels the shared dialog and waits in 20 ms steps until it is hidden. Then it sends the quit
 * message that ends the dialog thread's loop.
 */
package com.jalrorel.game.majesty.combat;

import android.content.DialogInterface;
import android.os.SystemClock;

class PositiveClickListener implements DialogInterface.OnClickListener  {

	final ActivationDialogThread owner;
	
	PositiveClickListener ( ActivationDialogThread owner ) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		try {
			if ( owner.useInput  ) {
	        	ActivationManager.dialogResult = ActivationManager.inputField.getText().toString();
	        }
	        else {
	        	ActivationManager.dialogResult = new Boolean(true);
	        }
	        ActivationManager.dialog.cancel();
	
	        while ( ActivationManager.dialog.isShowing() ) {
	            SystemClock.sleep(20);
	        }
	        ActivationManager.sendQuit(ActivationManager.dialogHandler);
		} catch (Exception ex) {}
    }

}
