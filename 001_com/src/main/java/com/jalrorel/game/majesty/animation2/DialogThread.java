/*
 * Builds and shows an AlertDialog on its own looper thread, from a given title, message, optional
 * labelled input field and up to two buttons. It publishes the handler, dialog and input field
 * through ActivationManager statics so the click listeners and dismissDialog can reach them.
 * Looper.loop blocks until a stop message arrives. Then the thread nulls the dialog and handler
 * and clears dialogPending, which ends showDialog's wait.
 */
package com.jalrorel.game.majesty.animation2;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorel.game.majesty.AppCtrl;

final class DialogThread extends Thread {
  final String title;
  final String message;
  final boolean hasInput;
  final String inputHint;
  final String[] buttonLabels;

  DialogThread(String title, String message, boolean hasInput,
      String inputHint, String[] buttonTitles) {
    super();
    this.title = title;
    this.message = message;
    this.hasInput = hasInput;
    this.inputHint = inputHint;
    this.buttonLabels = buttonTitles;
  }

  @Override
  public void run() {
    Looper.prepare();
    if (Looper.myLooper() != null) {

      ActivationManager.dialogHandler = new DialogHandler(this);
      AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);
      if (title != null) {
        builder.setTitle(title);
      }
      if (message != null) {
        builder.setMessage(message);
      }
      if (hasInput) {
        LinearLayout layout = new LinearLayout(AppCtrl.activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (inputHint != null) {
          final TextView textView = new TextView(layout.getContext());
          textView.setText(inputHint);
          layout.addView(textView);
        }
        ActivationManager.inputField = new EditText(layout.getContext());
        layout.addView(ActivationManager.inputField);
        builder.setView(layout);
      }
      // The label array is read at indexes 0 and 1; a null label leaves that button out.
      if (buttonLabels[0] != null) {
        builder.setPositiveButton(buttonLabels[0], new PositiveClickListener(
            this));
      }
      if (buttonLabels[1] != null) {
        builder.setNegativeButton(buttonLabels[1], new NegativeClickListener(
            this));
      }
      ActivationManager.dialog = builder.create();
      // Not cancelable, so the dialog closes only through a button listener or dismissDialog.
      ActivationManager.dialog.setCancelable(false);
      ActivationManager.dialog.show();
      Looper.loop();
      // Runs only after the looper quits.
      ActivationManager.dialog = null;
      ActivationManager.dialogHandler = null;
      ActivationManager.dialogPending = false;
    }
  }
}
