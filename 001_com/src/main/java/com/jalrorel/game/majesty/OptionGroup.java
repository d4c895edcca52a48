/*
 * Wraps an Android RadioGroup as a Widget whose children are one CompoundButton per option: check
 * boxes in mode 2, radio buttons in modes 1 and 4. An option's index is its child position in the
 * group, so counting, inserting and the checked accessors all go through the group's child list.
 * All buttons share one CheckChangeListener, and readChecked and setAllChecked copy states in bulk
 * through isChecked2 and setChecked2.
 */
package com.jalrorel.game.majesty;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class OptionGroup extends Widget{
	
	protected RadioGroup group;
	protected CheckChangeListener listener;
	protected int mode = 0;
	protected int flags = 0;
	protected AchievementSender theme;
	
	public OptionGroup(String label, int mode){
		this(label, mode, new String[0], null);
	}
	
	public OptionGroup(String label, int mode, String[] options, Image[] icons){
		group = new RadioGroup(AppCtrl.activity);
		listener = new CheckChangeListener(this);
		theme = AchievementSender.getInstance();
		
		// allowed modes: exclusive (1), multiple (2), popup (4)
		if ((mode != 1) &&
				(mode != 2) &&
				(mode != 4)){
			throw new IllegalArgumentException();
		}
		// Icons, when given, pair one-to-one with options; a null array gives every option a null
		// icon.
		if ((icons != null) && (icons.length != options.length)){
			throw new IllegalArgumentException();
		}
		this.mode = mode;
		for (int i = 0; i < options.length; i++){
			addOption(options[i], (icons == null ? null : icons[i]));
		}
		setLabel(label);
		setContent(group);
	}
	
	public int getCount(){
		return group.getChildCount();
	}
	
	/**
	 * Appends at the end and returns the new index, so a group holding three options returns 3.
	 */
	public int addOption(String label, Image icon){
		insertOption(getCount(), label, icon);
		return getCount() - 1;
	}
	
	public int readChecked(boolean[] target) {
        if (target == null) {
            throw new NullPointerException();
        }
        // The target may be longer than the option count, and slots past the last option are set
        // false: three options with the second checked and a five-slot target give false, true,
        // false, false, false and return 1.
        if (target.length < getCount()) {
            throw new IllegalArgumentException();
        }

        int count = 0;
        for (int i = 0, n = getCount(); i < target.length; ++i) {
            if (i < n && isChecked2(i)) {
                target[i] = true;
                ++count;
            } else {
                target[i] = false;
            }
        }
        return count;
    }
	
	public void insertOption(int loc, String label, Image image){
		if (label == null) {
            throw new NullPointerException();
        }
		// loc may equal the count, which appends; a smaller value inserts before the option at
		// that index.
		if ((loc < 0) || (loc > getCount())) {
            throw new IndexOutOfBoundsException();
        }
		CompoundButton choice = null;
		// multiple mode uses check boxes, the others radio buttons
		if (mode == 2){
			choice = new CheckBox(AppCtrl.activity);
		}
		else{
			choice = new RadioButton(AppCtrl.activity);
		}
		choice.setText(label);
		choice.setOnCheckedChangeListener(listener);
		group.addView(choice, loc);
	}
	
	public void setChecked2(int index, boolean value){
		if ((index < 0) || (index >= getCount())){
			throw new IndexOutOfBoundsException();
		}
		CompoundButton choice = (CompoundButton) group.getChildAt(index);
		choice.setChecked(value);
	}
	
	
	
	public boolean isChecked2(int index){
		if ((index < 0) || (index >= getCount())){
			throw new IndexOutOfBoundsException();
		}
		CompoundButton choice = (CompoundButton) group.getChildAt(index);
		return choice.isChecked();
	}
	
	public void setAllChecked(boolean[] data){
		if (data == null){
			throw new NullPointerException();
		}
		if (data.length < getCount()){
			throw new IllegalArgumentException();
		}
		boolean flag = false;
		for (int i = 0; i < getCount(); i++){
			setChecked2(i, data[i]);
			if (flag || data[i]){
				flag = true;
			}
			// Outside multiple mode the loop stops after the first true entry and later options
			// stay untouched; with mode 1 and data false, true, true, index 2 is never written.
			if ((mode != 2) && (data[i])){
				break;
			}
		}
		// In a single-choice mode, when no entry was true the first option is checked, so
		// all-false data on three options leaves index 0 checked.
		if ((mode != 2) && 
				(!flag) && (getCount() > 0)){
			setChecked2(0, true);
		}
	}

}
