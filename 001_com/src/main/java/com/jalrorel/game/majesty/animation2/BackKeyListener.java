/*
 * Consumes every key event the alert dialog receives by returning true, so keys such as Back get
 * no default handling.
 */
package com.jalrorel.game.majesty.animation2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
	final AlertThread thread;

	BackKeyListener(AlertThread thread)
	{
		this.thread = thread;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return true;
	}
}
