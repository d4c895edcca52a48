/*
 * Runs a blocking login or registration form and keeps the entered credentials and service
 * addresses in static fields. runRegistration builds the widgets, shows the form and polls a
 * volatile flag until commandAction clears it, either on OK with acceptable input or on Cancel. It
 * then tears the form down and returns whether the form was not cancelled. On larger screens an
 * option switches between registering, which adds confirm, mail and phone fields, and plain
 * authorization; small screens show only login and password, filled in from Game.
 */
package com.jalrorel.game.majesty.combat;

import com.jalrorel.game.majesty.Command;
import com.jalrorel.game.majesty.CommandListener;
import com.jalrorel.game.majesty.OptionGroup;
import com.jalrorel.game.majesty.Progress;
import com.jalrorel.game.majesty.Screen;
import com.jalrorel.game.majesty.TextField;
import com.jalrorel.game.majesty.TextFieldLite;
import com.jalrorel.game.majesty.Widget;
import com.jalrorel.game.majesty.WidgetListener;

public class RegistrationForm implements CommandListener, WidgetListener {
	/**
	 * Volatile so the polling loop in runRegistration sees the write made in commandAction.
	 */
	private static volatile boolean waiting;
	/**
	 * Positions returned by form.append, used by onWidgetEvent to delete those fields again.
	 */
	private static int confirmFieldId;
	private static int mailFieldId;
	private static int phoneFieldId;
	public static String login;
	public static String password;
	public static String phone;
	public static String mail;
	public static String sessionId;
	private static String okLabel;
	private static String cancelLabel;
	private static String loginLabel;
	private static String passwordLabel;
	private static String mailLabel;
	private static String confirmLabel;
	private static String phoneLabel;
	private static String newUserLabel;
	private static String authLabel;
	private static String registerLabel;
	private static Progress form;
	private static Command okCommand;
	private static Command cancelCommand;
	public static boolean labelsLoaded;
	public static boolean featureEnabled;
	private static OptionGroup dialog;
	private static TextField loginField;
	private static TextFieldLite loginFieldLite;
	private static TextField passwordField;
	private static TextField confirmField;
	private static TextField mailField;
	private static TextField phoneField;
	/**
	 * Checked state of the single new-user option, read from and written to the option group.
	 */
	private static boolean[] result;
	/**
	 * Set to true only on OK in register mode with the new-user option checked; the auth path and
	 * the constructor set it to false.
	 */
	public static boolean loggedIn;
	public static String registerUrl;
	public static String scoresUrl;
	public static String binaryScoresUrl;
	public static String usersApiUrl;
	public static String sessionUrl;
	/**
	 * Set by Cancel and reset by OK; runRegistration returns its negation.
	 */
	private boolean cancelled;

	static {
		labelsLoaded = true;
		featureEnabled = true;
		dialog = null;
		loginField = null;
		loginFieldLite = null;
		passwordField = null;
		confirmField = null;
		mailField = null;
		phoneField = null;
		result = new boolean[1];
		loggedIn = false;
		registerUrl = "http://wap.publisher.example/users/api?action=register";
		scoresUrl = "http://wap.publisher.example/get_scores/?";
		binaryScoresUrl = "http://wap.publisher.example/api/binary/get_scores?";
		usersApiUrl = "http://wap.publisher.example/users/api";
		sessionUrl = "http://wap.publisher.example/api/get_session";
	}

	/**
	 * Each new form starts with loggedIn set to false.
	 */
	public RegistrationForm() {
		this.cancelled = false;
		RegistrationForm.loggedIn = false;
	}

	/**
	 * Label strings are loaded only when labelsLoaded is set; sessionId is set to the value of
	 * Game.getLanguage(). The SocialNetworks setup runs in either case.
	 */
	public static void initLabels() {
		if (RegistrationForm.labelsLoaded) {
			RegistrationForm.okLabel = Text.get("kOk");
			RegistrationForm.cancelLabel = Text.get("kCancel");
			RegistrationForm.loginLabel = Text.get("ucLogin");
			RegistrationForm.passwordLabel = Text.get("ucPassword");
			RegistrationForm.mailLabel = Text.get("ucMail");
			RegistrationForm.confirmLabel = Text.get("ucPasswordConfirm");
			RegistrationForm.phoneLabel = Text.get("ucPhone");
			RegistrationForm.newUserLabel = Text.get("ucNewUser");
			RegistrationForm.authLabel = Text.get("ucAuth");
			RegistrationForm.registerLabel = Text.get("ucReg");
			RegistrationForm.sessionId = Game.getLanguage();
		}
		SocialNetworks.setLanguage(Game.getLanguage());
		SocialNetworks.setShareItems(Text.get("SOCIALNET_LIST"), "/social_networks", false);
	}

	/**
	 * Zero or a negative value only yields; an interrupt ends the sleep early without notice.
	 */
	public static void sleepMillis(final long millis) {
		if (millis <= 0L) {
			Thread.yield();
		}
		else {
			try {
				Thread.sleep(millis);
			}
			catch (InterruptedException ex) {}
		}
	}

	// Builds a string of six 0/1 digits: four game flags followed by two counter checks
	public static String getStatusCode() {
		// Each count is looked up under one of these two keys. A value above 0 gives 1, and so
		// does any failure such as a missing entry or a non-number, since Integer.parseInt throws
		// on both; for example "0" gives 0 and "3" gives 1.
		final String[] mask = { ScoreClient.keyPartOne, new String(Crypto.magic) };
		final int[] result = new int[mask.length];
		for (int i = 0; i < mask.length; i++) {
			try {
				final int num = Integer.parseInt((String)Game.counts.get(mask[i]));
				if (num > 0) {
					result[i] = 1;
				}
			}
			catch (Exception ex) {
				result[i] = 1;
			}
		}
		// For example, flags {1, 0, 0, 2} and results {0, 1} give "100101".
		return "" + ((Game.flags[0] <= 0) ? 0 : 1) + ((Game.flags[1] <= 0) ? 0 : 1) + ((Game.flags[2] <= 0) ? 0 : 1) + ((Game.flags[3] <= 0) ? 0 : 1) + ((result[0] <= 0) ? 0 : 1) + ((result[1] <= 0) ? 0 : 1);
	}

	/**
	 * On OK, the register path needs a non-empty login and password and a matching confirmation;
	 * otherwise it clears the confirm field and keeps waiting. The auth path needs a non-empty
	 * login and password, else nothing changes. Small screens always take the auth path, and the
	 * login comes from Game.playerLogin.
	 */
	@Override
	public void commandAction(final Command command, final Screen screen) {
		final boolean small = Game.isSmallScreen();
		if (command == RegistrationForm.okCommand) {
			this.cancelled = false;
			RegistrationForm.dialog.readChecked(RegistrationForm.result);
			if (!small && RegistrationForm.result[0]) {
				RegistrationForm.loggedIn = true;
				RegistrationForm.login = RegistrationForm.loginField.getText().trim();
				RegistrationForm.password = RegistrationForm.passwordField.getText().trim();
				RegistrationForm.phone = RegistrationForm.phoneField.getText().trim();
				RegistrationForm.mail = RegistrationForm.mailField.getText().trim();
				final String confirm = RegistrationForm.confirmField.getText().trim();
				if (RegistrationForm.login.length() > 0 && RegistrationForm.password.length() > 0 && RegistrationForm.password.equals(confirm)) {
					Game.playerLogin = RegistrationForm.login;
					Game.playerPassword = RegistrationForm.password;
					RegistrationForm.waiting = false;
				}
				else {
					RegistrationForm.confirmField.setText("");
				}
			}
			else {
				RegistrationForm.loggedIn = false;
				RegistrationForm.login = (small ? Game.playerLogin : RegistrationForm.loginField.getText().trim());
				RegistrationForm.password = RegistrationForm.passwordField.getText().trim();
				if (RegistrationForm.login.length() > 0 && RegistrationForm.password.length() > 0) {
					Game.playerLogin = RegistrationForm.login;
					Game.playerPassword = RegistrationForm.password;
					RegistrationForm.waiting = false;
				}
			}
		}
		else if (command == RegistrationForm.cancelCommand) {
			final String s = null;
			RegistrationForm.password = s;
			RegistrationForm.login = s;
			this.cancelled = true;
			RegistrationForm.waiting = false;
		}
	}

	@Override
	public void onWidgetEvent(final Widget widget) {
		if (widget == RegistrationForm.dialog) {
			RegistrationForm.dialog.readChecked(RegistrationForm.result);
			if (RegistrationForm.result[0]) {
				RegistrationForm.form.setTitle(RegistrationForm.registerLabel);
				RegistrationForm.confirmFieldId = RegistrationForm.form.append(RegistrationForm.confirmField);
				RegistrationForm.mailFieldId = RegistrationForm.form.append(RegistrationForm.mailField);
				RegistrationForm.phoneFieldId = RegistrationForm.form.append(RegistrationForm.phoneField);
				RegistrationForm.confirmField.setText("");
				RegistrationForm.mailField.setText("");
				RegistrationForm.phoneField.setText("");
			}
			else {
				RegistrationForm.form.setTitle(RegistrationForm.authLabel);
				RegistrationForm.form.delete(RegistrationForm.phoneFieldId);
				RegistrationForm.form.delete(RegistrationForm.mailFieldId);
				RegistrationForm.form.delete(RegistrationForm.confirmFieldId);
			}
		}
	}

	/**
	 * On larger screens the form opens in register mode with all five fields, and the option
	 * starts checked to match. Small screens get only login and password, filled in from Game.
	 */
	public boolean runRegistration() {
		final boolean small = Game.isSmallScreen();
		RegistrationForm.okCommand = new Command(RegistrationForm.okLabel, 4, 1);
		RegistrationForm.cancelCommand = new Command(RegistrationForm.cancelLabel, 3, 2);
		RegistrationForm.dialog = new OptionGroup(null, 2);
		RegistrationForm.dialog.addOption(RegistrationForm.newUserLabel, null);
		if (small) {
			RegistrationForm.loginFieldLite = new TextFieldLite(RegistrationForm.loginLabel, "");
		}
		else {
			RegistrationForm.loginField = new TextField(RegistrationForm.loginLabel, "", 25, 0);
		}
		RegistrationForm.passwordField = new TextField(RegistrationForm.passwordLabel, "", 25, 65536);
		RegistrationForm.confirmField = new TextField(RegistrationForm.confirmLabel, "", 25, 65536);
		RegistrationForm.mailField = new TextField(RegistrationForm.mailLabel, "", 25, 1);
		RegistrationForm.phoneField = new TextField(RegistrationForm.phoneLabel, "", 25, 3);
		RegistrationForm.form = (small ? new Progress(RegistrationForm.authLabel) : new Progress(RegistrationForm.registerLabel));
		try {
			RegistrationForm.form.append(small ? RegistrationForm.loginFieldLite : RegistrationForm.loginField);
			RegistrationForm.form.append(RegistrationForm.passwordField);
			if (!small) {
				RegistrationForm.form.append(RegistrationForm.dialog);
				// Option starts checked so its state matches the three register fields appended
				// next.
				RegistrationForm.result[0] = true;
				RegistrationForm.dialog.setAllChecked(RegistrationForm.result);
				RegistrationForm.confirmFieldId = RegistrationForm.form.append(RegistrationForm.confirmField);
				RegistrationForm.mailFieldId = RegistrationForm.form.append(RegistrationForm.mailField);
				RegistrationForm.phoneFieldId = RegistrationForm.form.append(RegistrationForm.phoneField);
			}
			else {
				RegistrationForm.loginFieldLite.setText(Game.playerLogin);
				RegistrationForm.passwordField.setText(Game.playerPassword);
			}
			RegistrationForm.form.addCommand(RegistrationForm.okCommand);
			RegistrationForm.form.addCommand(RegistrationForm.cancelCommand);
			RegistrationForm.form.setCommandListener(this);
			RegistrationForm.form.setWidgetListener(this);
		}
		catch (Exception ex) {}
		RegistrationForm.waiting = true;
		Main.switchTo(RegistrationForm.form);
		// block until a command handler clears the flag
		while (RegistrationForm.waiting) {
			sleepMillis(30L);
		}
		// Once unblocked, the screen is cleared and the form and commands are dropped before
		// collection.
		Main.switchTo((Screen) null);
		RegistrationForm.form = null;
		RegistrationForm.cancelCommand = null;
		RegistrationForm.okCommand = null;
		Main.gcAndWait();
		return !this.cancelled;
	}
}
