/*
 * Handles the first button. It stores the entered text, or Boolean true when there is no input
 * field, in activationInput. It then cancels the dialog, waits until it is hidden, and stops the
 * dialog thread's looper.
 */
package com.jalrorel.game.majesty.animation2;

import android.content.DialogInterface;
import android.os.SystemClock;

class PositiveClickListener implements DialogInterface.OnClickListener {
  final DialogThread dialogThread;

  PositiveClickListener(DialogThread dialogThread) {
    this.dialogThread = dialogThread;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    try {
      if (this.dialogThread.hasInput) {
        // The text is read before cancel so the entry is captured.
        ActivationManager.activationInput = ActivationManager.inputField.getText().toString();
      } else {
        ActivationManager.activationInput = new Boolean(true);
      }
      ActivationManager.dialog.cancel();
      while (ActivationManager.dialog.isShowing()) {
        SystemClock.sleep(20);
      }
      ActivationManager.sendStopMessage(ActivationManager.dialogHandler);
    } catch (Exception ex) {}
  }
}
