package com.jalrorel.game.majesty;

import android.os.Looper;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import java.util.Hashtable;

/**
 * Text field item in the MIDP manner. constraints 0 is any text, 1 e-mail, 2 numeric, 3 phone
 * number (with a button that picks a number from the contacts), 4 URL; the flag 0x10000 (password)
 * hides what is typed.
 */
public class TextInputField extends BasePanel {
	private static final Hashtable tables = new Hashtable();

	protected volatile EditText input = null;
	protected Button pickerButton = null;
	protected int maxLength;
	protected int constraints;

	public TextInputField(String title, String text, int maxSize, int constraints) {
		this.maxLength = maxSize;
		this.constraints = constraints;
		// The EditText is made on the UI thread; this thread waits for it.
		EditTextCreator creator = new EditTextCreator(this);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			creator.run();
		} else {
			AppCtrl.activity.runOnUiThread(creator);
			while (input == null) {
				SystemClock.sleep(5);
			}
		}
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxSize) });
		switch (constraints & 0xFFFF) {
			case 1:
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			case 2:
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 3:
				input.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 4:
				input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
				break;
			default:
				break;
		}
		if ((constraints & 0x10000) != 0) {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		if (text != null) {
			input.setText(text);
		}
		TextFieldListener listener = new TextFieldListener(this);
		input.addTextChangedListener(listener);
		setTitle(title);
		setBodyView(input);
		if ((constraints & 0xFFFF) == 3) {
			pickerButton = new Button(AppCtrl.activity);
			pickerButton.setText("...");
			pickerButton.setOnClickListener(listener);
			container.addView(pickerButton);
		}
	}

	public String getText() {
		return input.getText().toString();
	}

	public void setText(String text) {
		input.setText(text);
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Called by the text watcher after each edit.
	 */
	void onTextEdited() {
		notifyOwner();
	}

	/**
	 * The value table a command stands for in the group's scope; one table per command type,
	 * made empty on first use.
	 */
	static synchronized Object resolveValue(CheckBoxGroup group, Command command) {
		Integer type = new Integer(command.commandType);
		Hashtable table = (Hashtable) tables.get(type);
		if (table == null) {
			table = new Hashtable();
			tables.put(type, table);
		}
		return table;
	}
}
