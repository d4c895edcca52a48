/*
 * Handles the second button. An input dialog gets no text (null) and other dialogs get Boolean
 * false; then the dialog is cancelled, the listener waits until it is hidden, and it stops the
 * dialog thread's looper.
 */
package com.jalrorel.game.majesty.animation2;

import android.content.DialogInterface;
import android.os.SystemClock;

class NegativeClickListener implements DialogInterface.OnClickListener {
  final DialogThread dialogThread;

  NegativeClickListener(DialogThread dialogThread) {
    this.dialogThread = dialogThread;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (this.dialogThread.hasInput) {
      ActivationManager.activationInput = null;
    } else {
      ActivationManager.activationInput = new Boolean(false);
    }
    ActivationManager.dialog.cancel();
    while (ActivationManager.dialog.isShowing()) {
      SystemClock.sleep(20);
    }
    ActivationManager.sendStopMessage(ActivationManager.dialogHandler);
  }

}
