/*
 * Runs on the dialog thread's looper and quits it when a message with what 0 arrives, letting
 * DialogThread.run clear the shared dialog state.
 */
package com.jalrorel.game.majesty.animation;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {

	final DialogThread owner;
	
    DialogHandler ( DialogThread owner ) {
    	super();
    	this.owner = owner;
    }

	@Override
	public void handleMessage( Message msg ) {
		if ( msg.what == 0 ) getLooper().quit();
    }
	
}
