/*
 * Bridges Android text and click events to a TextInputField: each edit calls onTextEdited, and a
 * click on the field's picker button starts a ContactPickTask while holding the field's input
 * lock.
 */
package com.jalrorel.game.majesty;

import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class TextFieldListener implements TextWatcher, View.OnClickListener {

    final TextInputField textField;

    TextFieldListener(TextInputField textInputField) {
        this.textField = textInputField;
    }

    public void afterTextChanged(Editable s) {
        textField.onTextEdited();
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onClick(View v) {
        synchronized (textField.input) {
            if (v == textField.pickerButton) {
                new ContactPickTask(this).execute();
                // Sleeps 10 ms while still holding the lock after starting the task.
                SystemClock.sleep(10);
            }
        }
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
