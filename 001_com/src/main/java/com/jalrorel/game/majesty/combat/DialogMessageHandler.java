/*
 * Quits its looper on a message with what 0, which ends the dialog thread's Looper.loop().
 */
package com.jalrorel.game.majesty.combat;

import android.os.Handler;
import android.os.Message;

class DialogMessageHandler extends Handler {

	final ActivationDialogThread owner;
	
	DialogMessageHandler ( ActivationDialogThread owner) {
		this.owner = owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
        if ( msg.what == 0x0 ) {
            getLooper().quit();
        }
    }
}
