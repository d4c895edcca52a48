/*
 * Consumes every key event sent to the dialog by returning true, so the dialog's own key handling,
 * such as back, never runs.
 */
package com.jalrorel.game.majesty.animation;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {

	final DialogThread owner;

	DialogKeyListener( DialogThread owner ) {
		this.owner = owner;    	
    }
	
	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
		return true;
    }

}
