/*
 * Handles the alert's button: cancels the dialog, polls every 20 ms until it stops showing, then
 * asks AuthService to close the alert through the handler AlertThread stored.
 */
package com.jalrorel.game.majesty.animation2;

import android.content.DialogInterface;
import android.os.SystemClock;

class DismissListener implements DialogInterface.OnClickListener
{
	final AlertThread thread;

	DismissListener(AlertThread thread)
	{
		this.thread = thread;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AuthService.alertDialog.cancel();

		while (AuthService.alertDialog.isShowing())
			SystemClock.sleep(20L);

		AuthService.closeAlert(AuthService.alertHandler);
	}
}
