/*
 * Presents labelled options as a panel whose body is a RadioGroup. Mode 2 makes each option a
 * CheckBox and the other accepted modes, 1 and 4, make it a RadioButton. The group's child views
 * are the only record of the options, so counts, labels and checked states are all read back from
 * those views. Every button shares one CheckChangeListener, which tells the group of each state
 * change. readString walks the labels with its own cursor, independent of the other methods.
 */
package com.jalrorel.game.majesty;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class CheckBoxGroup extends BasePanel
{
    /**
     * Only 1, 2 and 4 pass the constructor's check, and only the value 2 changes behaviour,
     * choosing checkboxes and letting several entries be applied at once.
     */
    protected int selectionMode = 0;
    /**
     * Cursor for readString; it only moves forward and is never reset here, so each label is
     * returned once.
     */
    protected int pendingIndex = 0;
    protected RadioGroup group = new RadioGroup(AppCtrl.activity);
    /**
     * One listener instance is attached to every option button.
     */
    protected CheckChangeListener listener = new CheckChangeListener(this);
    protected Font theme = Font.getDefault();
    
    public CheckBoxGroup(String title, int mode)
    {
        this(title, mode, new String[0], null);
    }
    
    public CheckBoxGroup(String title, int mode, String[] labels, MapImage[] images)
    {
        if ((mode != 1) && (mode != 2) && (mode != 4)) {
            throw new IllegalArgumentException();
        }
        // When images are given there must be exactly one per label, although insertOption does
        // not use the image.
        if ((images != null) && (images.length != labels.length)) {
            throw new IllegalArgumentException();
        }
        this.selectionMode = mode;
        for (int index = 0; index < labels.length; index++) {
            addOption(labels[index], images == null ? null : images[index]);
        }
        setTitle(title);
        setBodyView(this.group);
    }
    
    public int addOption(String label, MapImage image)
    {
        insertOption(getCount(), label, image);
        // Options are always appended, so the new one's index is the count minus one.
        return getCount() - 1;
    }
    
    public int collectChecked(boolean[] outputValues)
    {
        if (outputValues == null) {
            throw new NullPointerException();
        }
        if (outputValues.length < getCount()) {
            throw new IllegalArgumentException();
        }
        int total = getCount();
        int count = 0;
        for (int index = 0; index < outputValues.length; index++) {
            // For indices below total the assignment stores isChecked2 in the slot; only when that
            // stores false, or the index is past the options, is the slot forced to false.
            if ((index >= total) || (!(outputValues[index] = isChecked2(index)))) {
                outputValues[index] = false;
            } else {
                count++;
            }
        }
        return count;
    }
    
    public void insertOption(int position, String label, MapImage image)
    {
        if (label == null) {
            throw new NullPointerException();
        }
        if ((position < 0) || (position > getCount())) {
            throw new IndexOutOfBoundsException();
        }
        CompoundButton button;
        if (this.selectionMode == 2) {
            button = new CheckBox(AppCtrl.activity);
        } else {
            button = new RadioButton(AppCtrl.activity);
        }
        button.setText(label);
        // The listener fires for programmatic changes too, so setChecked2 and setCheckedStates
        // also notify the owner.
        button.setOnCheckedChangeListener(listener);
        group.addView(button, position);
    }
    
    public void setChecked2(int index, boolean value)
    {
        if ((index < 0) || (index >= getCount())) {
            throw new IndexOutOfBoundsException();
        }
        ((CompoundButton) group.getChildAt(index)).setChecked(value);
    }
    
    public void setCheckedStates(boolean[] values)
    {
        if (values == null) {
            throw new NullPointerException();
        }
        if (values.length < getCount()) {
            throw new IllegalArgumentException();
        }
        boolean anyChecked = false;
        // Outside mode 2 the loop stops after the first true entry, so the later options are left
        // as they were. With mode 1 and values false,true,true, option 0 is cleared, option 1 is
        // checked and option 2 is not touched.
        for (int index = 0; index < getCount(); index++)
        {
            setChecked2(index, values[index]);
            anyChecked = (anyChecked) || (values[index]);
            if ((this.selectionMode == 2) || (!values[index])) {
                continue;
            }
            break;
        }
        // In the single-choice modes at least one option stays checked: if every visited entry was
        // false, option 0 is checked, unless there are no options.
        if ((this.selectionMode != 2) && (anyChecked == false) && (getCount() > 0)) {
            setChecked2(0, true);
        }
    }
    
    public boolean isChecked2(int index)
    {
        if ((index < 0) || (index >= getCount())) {
            throw new IndexOutOfBoundsException();
        }
        return ((CompoundButton) group.getChildAt(index)).isChecked();
    }
    
    public int getCount()
    {
        return group.getChildCount();
    }

    /**
     * Reads the option labels in turn, from pendingIndex on; null after the last one.
     */
    public String readString()
    {
        if (pendingIndex >= getCount()) {
            return null;
        }
        // The post-increment moves the cursor past the label just returned.
        return ((CompoundButton) group.getChildAt(pendingIndex++)).getText().toString();
    }

    /**
     * The index of the option labelled key whose checked state is value (a Boolean), or null when
     * there is none.
     */
    public Object lookup(String key, Object value)
    {
        for (int index = 0; index < getCount(); index++) {
            CompoundButton button = (CompoundButton) group.getChildAt(index);
            // Matches only when value is a Boolean equal to the button's state; a String such as
            // "true" never matches.
            if (button.getText().toString().equals(key) && Boolean.valueOf(button.isChecked()).equals(value)) {
                return Integer.valueOf(index);
            }
        }
        return null;
    }
}
