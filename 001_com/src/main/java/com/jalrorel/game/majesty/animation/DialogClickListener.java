package com.jalrorel.game.majesty.animation;

import android.content.DialogInterface;
import android.os.SystemClock;

class DialogClickListener implements DialogInterface.OnClickListener {

	final DialogThread owner;

	DialogClickListener( DialogThread owner ) {
		this.owner = owner;    	
    }
	
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		Store.dialog.cancel();
		while( Store.dialog.isShowing() ) SystemClock.sleep( 20 );
		Store.sendMessage( Store.dialogHandler );
    }

}
