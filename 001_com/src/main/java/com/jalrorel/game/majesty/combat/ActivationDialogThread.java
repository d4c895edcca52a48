/*
 * Shows a modal AlertDialog on its own background thread with its own Looper, sharing the dialog,
 * its handler and the optional EditText through static fields of ActivationManager. The thread
 * blocks in Looper.loop() until a quit message from a button listener or dismissDialog arrives. It
 * then clears those fields and drops dialogPending so showDialog can return.
 */
package com.jalrorel.game.majesty.combat;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorel.game.majesty.AppCtrl;

final class ActivationDialogThread extends Thread {

	final String title;
	final String message;
	final boolean useInput;
	final String hint;
	final String[] buttons;

	ActivationDialogThread(String title, String message, boolean useInput,
			String hint, String[] buttons) {
		this.title = title;
		this.message = message;
		this.useInput = useInput;
		this.hint = hint;
		this.buttons = buttons;
	}
	
	@Override
	public void run() {
		// The handler and dialog below bind to this thread's looper, so it must exist first.
		Looper.prepare();
		
		if ( Looper.myLooper() != null ) {
			// handler on this thread's looper; a message to it ends the dialog loop
			ActivationManager.dialogHandler = new DialogMessageHandler( this );
		
	    	AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);

	  	    if ( title != null ) builder.setTitle(title);
	        if ( message != null ) builder.setMessage(message);
		    
		    if ( useInput) {
	        	LinearLayout layout = new LinearLayout(AppCtrl.activity);
	        	layout.setOrientation(LinearLayout.VERTICAL);
	        	if ( hint != null ) {
	        		TextView label = new TextView(layout.getContext());          		
	        		label.setText(hint);
	        		layout.addView(label);
	        	}
	        	ActivationManager.inputField = new EditText(layout.getContext());     	    	
	        	layout.addView(ActivationManager.inputField); 
	        	builder.setView(layout);
	        }
		    
	        // Needs an array of at least two entries; a null entry omits that button, so {"OK",
	        // null} gives one button.
	        if ( buttons[0] != null ) builder.setPositiveButton(buttons[0], new PositiveClickListener( this ) );
	        if ( buttons[1] != null ) builder.setNegativeButton(buttons[1], new NegativeClickListener( this ) );
	        
	        ActivationManager.dialog = builder.create();
	            
	        // Not cancelable, so only a button or dismissDialog closes it, and each also stops the
	        // loop.
	        ActivationManager.dialog.setCancelable(false);
	        
	        ActivationManager.dialog.show();
	        Looper.loop();
	        
	        ActivationManager.dialog = null;
	        ActivationManager.dialogHandler = null;
	        
	        // Cleared last, so showDialog never returns while dialog or dialogHandler still refer
	        // to this thread.
	        ActivationManager.dialogPending = false;		    
		}
	}
}
