/*
 * Forwards every checked-state change of any button in a CheckBoxGroup to that group's
 * notifyOwner, without passing on which button changed or its new state.
 */
package com.jalrorel.game.majesty;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final CheckBoxGroup owner;

    CheckChangeListener(CheckBoxGroup owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        this.owner.notifyOwner();
    }
}
