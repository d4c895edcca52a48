/*
 * Runnable that creates an EditText on AppCtrl.activity and stores it in the owner's input field.
 */
package com.jalrorel.game.majesty;

import android.widget.EditText;

class EditTextCreator implements Runnable {

    final TextInputField owner;
    
    EditTextCreator(TextInputField owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.input = new EditText(AppCtrl.activity);
    }
}
