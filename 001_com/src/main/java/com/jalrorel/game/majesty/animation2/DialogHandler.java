/*
 * Runs on the dialog thread's looper, and a message with code 0 quits that looper so
 * DialogThread.run can finish its cleanup.
 */
package com.jalrorel.game.majesty.animation2;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler {
  final DialogThread dialogThread;

  DialogHandler(DialogThread dialogThread) {
    this.dialogThread = dialogThread;
  }

  @Override
  public void handleMessage(Message msg) {
    if (msg.what == 0) {
      getLooper().quit();
    }
  }
}
