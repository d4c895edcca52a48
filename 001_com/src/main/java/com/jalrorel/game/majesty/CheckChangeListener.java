package com.jalrorel.game.majesty;

import android.widget.CompoundButton;

/**
 * Forwards every checked-state change, on or off, to the owning OptionGroup.
 */
class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final OptionGroup owner;

    CheckChangeListener(OptionGroup owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.notifyListener();
    }
}
