/*
 * Shows a non-cancelable alert dialog from a looper thread of its own and publishes the dialog and
 * its handler in Store. run prepares the looper, builds the dialog with an HTML-formatted message
 * and an optional negative button, and then blocks in Looper.loop. Once DialogHandler quits the
 * looper, run clears Store.dialog, Store.dialogHandler and Store.dialogVisible.
 */
package com.jalrorel.game.majesty.animation;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

import com.jalrorel.game.majesty.AppCtrl;

final class DialogThread extends Thread {

	final String title;
	final String message;
	final String negativeLabel;

	DialogThread( String title, String message, String negativeLabel ) {
		this.title = title;
		this.message = message;
		this.negativeLabel = negativeLabel;
	}

    @Override
    public void run() {
    	Looper.prepare();
        if ( Looper.myLooper() != null ) {
        	// The handler is created after Looper.prepare, so it is bound to this thread's looper,
        	// and a message with what 0 sent through it ends the loop.
        	Store.dialogHandler = new DialogHandler( this );

            AlertDialog.Builder builder = new AlertDialog.Builder( AppCtrl.activity );
            if ( title != null ) builder.setTitle( title );
            if ( message != null ) builder.setMessage( Html.fromHtml( message ) );

            if ( negativeLabel != null ) builder.setNegativeButton( negativeLabel, new DialogClickListener( this ) );
            builder.setOnKeyListener( new DialogKeyListener( this ) );

            Store.dialog = builder.create();
            Store.dialog.setCancelable( false );
            Store.dialog.show();
            Looper.loop();

            // Reached only after the looper has quit.
            Store.dialog = null;
            Store.dialogHandler = null;
            Store.dialogVisible = false;
        }
    }

}
