package com.jalrorel.game.majesty;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * Buttons and keys of the dialog UiTask shows: a button closes it, and every key is consumed.
 */
class DialogListener implements DialogInterface.OnClickListener, DialogInterface.OnKeyListener {

	DialogListener() {
    }
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		UiTask.currentDialog.cancel();
		while( UiTask.currentDialog.isShowing() ) SystemClock.sleep( 20 );
		UiTask.currentDialog = null;
		UiTask.dialogVisible = false;
    }

	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
		return true;
    }

}
